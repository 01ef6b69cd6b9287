/*
 * Builds one selection step that lists size and frame-thickness pairs. A pair gets a row only when
 * filterProductVariants returns at least one variant for that size, that thickness and the options
 * chosen earlier. Each row is tagged with the SKU of the first such variant. One shared listener
 * highlights the clicked row, clears the one clicked before it and passes the SKU to the host
 * through onVariantSelected.
 */
package unnamed;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

public class CouchSizeStep extends BaseOptionStep {

	/**
	 * One listener serves all rows; it remembers the last clicked view so only one row keeps the
	 * selection background.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		private View selectedView;

		@Override
		public void onClick(View view) {
			// The highlight is applied first; the earlier row is cleared only when it is a
			// different view, so clicking the same row again keeps it highlighted.
			PreferencesUtil.applyBackground(view, R.drawable.bg_selection_global);
			if (selectedView != null && selectedView != view) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = view;

			String sku = (String) view.getTag();
			host.onVariantSelected(sku);
		}
	};
	private int itemWidth;

	public CouchSizeStep(StepsHost host, List<Option> previousSelection) {
		super(host, previousSelection);

		// Each row is at least half the screen wide, and images are requested at full screen
		// width.
		itemWidth = PreferencesUtil.getScreenWidth(context) / 2;
		imageSize = PreferencesUtil.getScreenWidth(context);
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_custom_step_couch, parent, false);

		Spanned title = Html.fromHtml( context.getString(R.string.step_choose_size_and_thickness, host.getStepIndex(this) + 1));
		TextView titleView = (TextView) view.findViewById(R.id.textview_step_title);
		titleView.setText(title);

		LinearLayout content = (LinearLayout) view.findViewById(R.id.linearlayout_step_content);

		ProductOption sizeOption = ProductOption.findByName(productOptions, "Size");
		ProductOption thicknessOption = ProductOption.findByName(productOptions, "Frame thickness");

		// Slots 0 and 1 are placeholders that the loops overwrite, and the earlier selections
		// follow them, so each filter call tests one size, one thickness and all prior choices.
		// With 3 sizes and 2 thicknesses, 6 pairs are checked and only pairs with matching
		// variants become rows.
		List<Option> selection = new ArrayList<Option>(2 + getSelectedOptions().size());
		// If findByName returns null, or either option has no values, these lines throw.
		selection.add(sizeOption.getValues().get(0));
		selection.add(thicknessOption.getValues().get(0));
		selection.addAll(getSelectedOptions());

		for (Option size : sizeOption.getValues()) {

			selection.set(0, size);

			for (Option thickness : thicknessOption.getValues()) {

				selection.set(1, thickness);

				List<ProductVariant> filteredVariants = ProductVariant.filterProductVariants(productVariants, selection);
				if (PreferencesUtil.isNotEmpty(filteredVariants)) {
					View itemView = createCouchItemView(content,size,thickness,filteredVariants.get(0));
					// The first matching variant stands for the pair: its SKU is what a click
					// sends and its price is what the row shows.
					itemView.setTag(filteredVariants.get(0).getSku());
					itemView.setOnClickListener(clickListener);
					content.addView(itemView);
				}
			}
		}
		return view;
	}

	protected View createCouchItemView(ViewGroup parent, Option size,
			Option thickness, ProductVariant variant) {

		View view = inflater.inflate(R.layout.item_custom_step_couch_item, parent, false);
		view.setMinimumWidth(itemWidth);
		
		MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_image);
		ImageLoader.displayImage(context, size.getImageUrl(), imageView, R.drawable.placeholder_three_dots, imageSize,null);

		// Inch text is used when inches are preferred or the size has no cm value. The same flag
		// picks the thickness text, so thickness shows its cm value only when the size has one.
		boolean inches = showInches || StringUtils.isEmpty(size.getCmValue());

		TextView titleView = (TextView) view.findViewById(R.id.textview_title);
		titleView.setText((inches ? thickness.getValue() : thickness.getCmValue()) + " " + context.getString(R.string.thickness));

		TextView subtitleView = (TextView) view.findViewById(R.id.textview_subtitle);
		subtitleView.setText((inches ? size.getValue() : size.getCmValue()) + " " + context.getString(R.string.print));
		subtitleView.setVisibility(View.VISIBLE);

		// The price appears only when a variant is given and prices are enabled; otherwise the
		// price view keeps the visibility from its layout.
		if (variant != null && isPriceVisible()) {
			TextView priceView = (TextView) view.findViewById(R.id.textview_price);
			priceView.setText(variant.getPriceInfo().getFormattedPrice());
			priceView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Nothing is selected automatically when this step appears.
	 */
	@Override
	public void onStepShown(boolean forward) {}
}
