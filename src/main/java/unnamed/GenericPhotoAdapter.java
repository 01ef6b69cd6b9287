/*
 * Base grid adapter for photo items of any GenericPhoto subtype; subclasses fill the shared items
 * list and build the views. The constructor prepares the external cache directory, the layout
 * inflater and a column width equal to screen width divided by getColumnCount, which is 4 unless
 * overridden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import print.io.Constants;
import print.io.beans.GenericPhoto;

public abstract class GenericPhotoAdapter<F extends GenericPhoto> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected int columnWidth;
	protected File cacheDir;
	protected List<F> items;
	private Context context;

	public GenericPhotoAdapter(Context context) {
		this.context = context;
		cacheDir = context.getExternalFilesDir(Constants.Directories.CACHE_DIR);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getColumnCount is called from the superclass constructor, so an override runs before the
		// subclass's own fields are set.
		this.columnWidth = PreferencesUtil.getScreenWidth(context) / getColumnCount();
		items = new ArrayList<F>();
	}

	protected int getColumnCount() {
		return 4;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Matching uses the model's equals; a null model or no match returns null.
	 */
	public F findMatch(F model) {
		if (model != null) {
			for (F item : items) {
				if (model.equals(item)) {
					return item;
				}
			}
		}
		return null;
	}
	
	public Context getContext() {
		return context;
	}
	
	public List<F> getItems() {
		return items;
	}
	
}
