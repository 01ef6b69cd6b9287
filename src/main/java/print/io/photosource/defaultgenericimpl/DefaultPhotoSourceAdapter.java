package print.io.photosource.defaultgenericimpl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;
import unnamed.PreferencesUtil;

/**
 * The grid of a photo source (S): shows the loaded folders and photos, four to a row. Each item makes
 * its own cell and view holder; a recycled cell is reused only when its holder can show the item.
 */
public class DefaultPhotoSourceAdapter<S extends PhotoSource> extends BaseAdapter {

	public interface ItemViewHolder {
		boolean canUpdate(Item item);

		void update(Item item);
	}

	private Context context;
	private LayoutInflater inflater;
	private Drawable folderDrawable;
	private int columnWidth;
	private List<Item> items = new ArrayList<Item>();
	private List<Photo> selectedPhotos = new ArrayList<Photo>();

	public DefaultPhotoSourceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		folderDrawable = context.getResources().getDrawable(R.drawable.folder);
		// A quarter of the screen width, e.g. 1080 px gives 270. Thumbnails are loaded at this
		// size.
		columnWidth = PreferencesUtil.getScreenWidth(context) / 4;
	}

	/**
	 * Appends a loaded page.
	 */
	public void addItems(List<? extends Item> page) {
		// Pages are appended in call order. Nothing removes duplicates.
		items.addAll(page);
		notifyDataSetChanged();
	}

	public Drawable getFolderDrawable() {
		return folderDrawable;
	}

	public Context getContext() {
		return context;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	/**
	 * The picked photos in picking order; a photo cell shows the overlay and its place in this list.
	 */
	public List<Photo> getSelectedPhotos() {
		// The live list, not a copy. Changes show on the next getView.
		return selectedPhotos;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id. Since items are only ever appended, an item keeps its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		View view = convertView;
		// A recycled cell's tag is its holder. A view without one gets a new cell.
		ItemViewHolder holder = view != null ? (ItemViewHolder) view.getTag() : null;
		// A holder that cannot show this kind of item forces a fresh view instead of reuse.
		if (holder == null || !holder.canUpdate(item)) {
			view = item.createView(inflater, parent);
			holder = item.createViewHolder(view, this);
			view.setTag(holder);
		}
		holder.update(item);
		return view;
	}
}
