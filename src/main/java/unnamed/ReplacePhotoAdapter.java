package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.imageloader.MyImageView;

/**
 * Adapter for the choose photo screen when replacing the photo.
 * Displays all the photos in a grid, and keeps track of which one is selected.
 * So far there is no support for multi-select mode.
 */

public class ReplacePhotoAdapter<F extends GenericPhoto> extends GenericPhotoAdapter<F> {

    private F selectedPhoto = null;

    public ReplacePhotoAdapter(Context context) {
        super(context);
    }

    /**
     * The grid shows six columns; the column width this gives is passed to the image loader in bind.
     */
    @Override
    protected int getColumnCount() {
        return 6;
    }

    /**
     * Throws if position is outside items; every row is redrawn so the old highlight clears.
     */
    public void selectPosition(int position) {
        selectedPhoto = items.get(position);
        notifyDataSetChanged();
    }

    public void setSelectedPhoto(F photo) {
        selectedPhoto = photo;
        notifyDataSetChanged();
    }

    public F getSelectedPhoto() {
        return selectedPhoto;
    }

    public void clearSelection() {
        selectedPhoto = null;
        notifyDataSetChanged();
    }

    /**
     * A null item list counts as empty.
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, this assumes items is non-null.
        F item = items.get(position);
        PhotoViewHolder viewHolder;
        View view;

        // Recycled rows keep their holder in the view tag, so each row is inflated only once.
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_item_replace_photo, parent, false);
            viewHolder = new PhotoViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (PhotoViewHolder) view.getTag();
        }
        viewHolder.bind(item);
        return view;
    }

    /**
     * Holds one grid cell's views and shows the selection overlay on the selected photo.
     */
    class PhotoViewHolder {

        private MyImageView imageView;
        private View overlayView;

        public PhotoViewHolder(View view) {
            imageView = (MyImageView) view.findViewById(R.id.imageview_image);
            overlayView = view.findViewById(R.id.overlay_translucent);
        }

        public void bind(F photo) {
            String photoPath = cacheDir.getAbsolutePath()+ File.separatorChar + photo.getUniqueId() + ".jpg";
            ImageLoader.displayImage(getContext(), photoPath, imageView, R.drawable.placeholder_three_dots, columnWidth, null);
            // Selection is matched by reference, so an equal but different photo object is not
            // highlighted.
            if (selectedPhoto == photo) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
