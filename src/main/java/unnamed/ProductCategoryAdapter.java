/*
 * List adapter that shows each ProductCategory as a single text row with its name. The overrides
 * supply the row layout and a holder whose bind reads the category at the given position through
 * getItemAt.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.ProductCategory;

public class ProductCategoryAdapter extends BaseItemAdapter<ProductCategory>
{
	public ProductCategoryAdapter(Context context, List<ProductCategory> values) {
		super(context, values);
	}

	@Override
	protected View createItemView(LayoutInflater inflater, ViewGroup parent)
	{
		// attachToRoot is false, so the row comes back unattached and the list adds it to the
		// parent itself.
		return inflater.inflate(R.layout.item_category, parent, false);
	}

	@Override
	protected ViewHolder createViewHolder(View view)
	{
		return new CategoryViewHolder(view);
	}

	class CategoryViewHolder implements ViewHolder
	{
		private TextView nameView;

		public CategoryViewHolder( View view)
		{
			nameView = (TextView) view.findViewById(R.id.textview_category_name);
		}

		@Override
		public void bind(int position)
		{
			ProductCategory category = getItemAt(position);

			nameView.setText( category.getName());
		}
	}

}
