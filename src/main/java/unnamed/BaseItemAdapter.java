/*
 * Backs an Android list with a List<T> and reuses row views by keeping a view holder in each row's
 * tag. Subclasses supply createItemView to inflate a row and createViewHolder to wrap it. getView
 * calls both only when it gets no recycled view, then binds the holder to the position. Items are
 * replaced through setItems, which notifies the list, or updateItems with silent set to true,
 * which does not; the list-taking constructor uses the silent form.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
	
	public static interface ViewHolder {
		/**
		 * The holder receives only the position, not the item.
		 */
		void bind(int position);
	}
	
	protected abstract View createItemView(LayoutInflater inflater, ViewGroup parent);
	protected abstract ViewHolder createViewHolder(View view);
	
	protected List<T> items;
	protected Context context;
	private LayoutInflater inflater;
	
	public BaseItemAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<T>(0);
	}
	
	public BaseItemAdapter(Context context, List<T> items) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		updateItems(items, true);		
	}
	
	public void setItems(List<T> items) {
		updateItems(items, false);
	}
	
	/**
	 * A null list becomes an empty one, so getCount never sees null. The list is stored by
	 * reference, so later changes to the caller's list show up here without a notify.
	 */
	public void updateItems(List<T> items, boolean silent) {
		if (items == null) {
			items = new ArrayList<T>(0);
		}
		this.items = items;
		if (!silent) {
			notifyDataSetChanged();
		}
	}
	
	public T getItemAt(int index) {
		return items.get(index);
	}
	
	public List<T> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// For a new row, inflate it, create its holder and store the holder as the tag, so
		// recycled views skip both steps.
		if (convertView == null) {
			convertView = createItemView(inflater, parent);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			// A recycled view must carry a holder made by this adapter's createViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.bind(position);
		return convertView;
	}
}
