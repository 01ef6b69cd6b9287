/*
 * Represents a remote folder entry in the photo source grid, holding a display name and a path.
 * The adapter inflates the folder layout through createView and gets a holder from
 * createViewHolder. The holder shows the adapter's folder drawable centred, shows the folder
 * title, and hides the overlay and index views.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;

public class DropboxFolderItem extends Folder {

	/**
	 * Returned by getPath; the view code here does not read it.
	 */
	private String path;

	public DropboxFolderItem(String name, String path) {
		// The name is stored in the inherited title field, which update displays.
		title = name;
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.grid_item_photosource_dropbox, parent, false);
	}

	@Override
	public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
		return new DropboxItemViewHolder(view, adapter);
	}

	static class DropboxItemViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {

		private TextView nameView;
		private MyImageView thumbnail;
		private View overlay;
		private TextView indexView;
		private Drawable folderDrawable;

		public DropboxItemViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
			// The drawable is fetched from the adapter once, when the holder is built; the views
			// are also looked up once here, not on each update.
			folderDrawable = adapter.getFolderDrawable();
			thumbnail = (MyImageView) view.findViewById(R.id.imageview_image);
			nameView = (TextView) view.findViewById(R.id.textview_dropbox_folder_name);
			overlay = view.findViewById(R.id.overlay_translucent);
			indexView = (TextView) view.findViewById(R.id.textview_image_index);
		}

		@Override
		public boolean canUpdate(Item item) {
			return item instanceof DropboxFolderItem;
		}

		@Override
		public void update(Item item) {
			DropboxFolderItem folder = (DropboxFolderItem) item;

			thumbnail.setScaleType(ImageView.ScaleType.CENTER);
			thumbnail.setImageDrawable(folderDrawable);
			nameView.setText(folder.title);
			// INVISIBLE rather than GONE keeps these views' space in the layout.
			overlay.setVisibility(View.INVISIBLE);
			indexView.setVisibility(View.INVISIBLE);
		}
	}
}
