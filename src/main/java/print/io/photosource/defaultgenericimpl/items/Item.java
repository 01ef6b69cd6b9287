/*
 * Cells are made per item. The adapter calls createView and createViewHolder only when a recycled
 * cell's holder refuses the item, and subclasses may override both to give their own cell. The
 * default holder looks up its five views once at creation. Each update then rebinds all of them,
 * so nothing a previous item set is left over when a cell is reused for another folder or photo.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import unnamed.ImageLoader;

/**
 * An entry of a photo source: a folder or a photo. It makes its own grid cell; the default cell shows
 * the thumbnail (the folder drawable when there is none), a folder's title, and a picked photo's
 * overlay and place.
 */
public abstract class Item {

	protected String thumbnailUrl;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.grid_item_photosource, parent, false);
	}

	public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
		return new ItemViewHolder(view, adapter);
	}

	static class ItemViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {

		private DefaultPhotoSourceAdapter<?> adapter;
		private MyImageView thumbnail;
		private TextView nameView;
		private View overlay;
		private TextView indexView;

		ItemViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
			this.adapter = adapter;
			thumbnail = (MyImageView) view.findViewById(R.id.imageview_image);
			thumbnail.setLoadingView(view.findViewById(R.id.progress));
			nameView = (TextView) view.findViewById(R.id.textview_name);
			overlay = view.findViewById(R.id.overlay_translucent);
			indexView = (TextView) view.findViewById(R.id.textview_image_index);
		}

		@Override
		public boolean canUpdate(Item item) {
			// Only Album and Photo pass. An item of any other Folder subclass gets a freshly
			// inflated cell instead of reusing this one.
			return item instanceof Album || item instanceof Photo;
		}

		@Override
		public void update(Item item) {
			// CENTER_CROP fills the square cell with the remote thumbnail, which is requested at
			// one column width. CENTER shows the folder drawable at its own size.
			if (item.thumbnailUrl != null) {
				thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.displayImage(adapter.getContext(), item.thumbnailUrl, thumbnail, R.drawable.placeholder_three_dots,
						adapter.getColumnWidth(), null);
			} else {
				thumbnail.setScaleType(ImageView.ScaleType.CENTER);
				thumbnail.setImageDrawable(adapter.getFolderDrawable());
			}
			// Setting null clears a title left behind by a recycled folder cell.
			nameView.setText(item instanceof Folder ? ((Folder) item).title : null);
			// The position comes from indexOf, which compares with equals. It is -1 when the photo
			// is not picked, and that hides both the overlay and the number.
			int index = adapter.getSelectedPhotos().indexOf(item);
			overlay.setVisibility(index >= 0 ? View.VISIBLE : View.INVISIBLE);
			indexView.setVisibility(index >= 0 ? View.VISIBLE : View.INVISIBLE);
			// The number is one-based: the third picked photo has index 2 and shows "3". It is
			// written even when hidden, so an unpicked cell holds an invisible "0".
			indexView.setText(String.valueOf(index + 1));
		}
	}
}
