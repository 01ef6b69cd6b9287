/*
 * A selection step for one named product option, shown as a horizontal row of values.
 * createStepView finds the option by name. It adds a view for each value where
 * filterProductVariants, given that value plus the earlier steps' options, returns at least one
 * variant. One shared listener highlights the clicked view and reports the option to the host. On
 * the last step it also reports the SKU of the first variant matching all selected options. Moving
 * forward onto a step with a single value selects that value automatically.
 */
package unnamed;

import android.graphics.Color;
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

public class OptionStep extends BaseOptionStep {

	protected View.OnClickListener optionClickListener = new View.OnClickListener() {

		private View selectedView;
		// Kept so that clicking the same option again is not reported a second time, unless the
		// host says this is the last step of its level.
		private Option selectedOption;

		@Override
		public void onClick(View view) {

			// Update the selected style
			PreferencesUtil.applyBackground(view, R.drawable.bg_selection_global);
	    	if (selectedView != null && selectedView != view) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = view;
			
			// Update the host with the selection change
			Option option = (Option) view.getTag();
			// Reference comparison works because each tag is an Option object taken from the
			// option's value list.
			if (option != selectedOption || host.isLastStepOfLevel(OptionStep.this)) {
				host.onOptionsSelected(OptionStep.this, option);
				selectedOption = option;
			}

			// On the last step, pass the SKU of the first matching variant to the host
			if (isLastStep()) {
				// Filters by the whole selection, not only this step's option; if no variant
				// matches, no SKU is sent.
				List<ProductVariant> filteredVariants = ProductVariant.filterProductVariants(productVariants, getSelectedOptions());
				if (PreferencesUtil.isNotEmpty(filteredVariants)) {
					host.onVariantSelected(filteredVariants.get(0).getSku());
				}
			}
		}
	};
	/**
	 * Both values build up across createStepView calls and are read by onStepShown.
	 */
	private int optionCount;
	private View firstOptionView;

	public OptionStep(StepsHost host, String optionName, int titleId) {
		super(host, null, optionName, titleId);
	}

	public OptionStep(StepsHost host, List<Option> previousSelection, String optionName, int titleId) {
		super(host,previousSelection, optionName, titleId);
	}

	@Override
	public View createView(ViewGroup parent) {
		return createHorizontalStep(parent, getTitle(), optionName);
	}

	protected View createHorizontalStep(ViewGroup parent, Spanned title, String optionName) {
		return createStepView(R.layout.item_custom_step_horizontal_list, parent, title, optionName);
	}

	protected View createStepView(int layout, ViewGroup parent, Spanned title, String optionName) {
		View view = inflater.inflate(layout, parent, false);

		TextView titleView = (TextView) view.findViewById(R.id.textview_step_title);
		titleView.setText(title);
		
		LinearLayout content = (LinearLayout) view.findViewById(R.id.linearlayout_step_content);

		List<Option> previousSelection = getPreviousOptions();
		ProductOption productOption = ProductOption.findByName(productOptions, optionName);
		setProductOption(productOption);

		// Slot 0 is overwritten with each candidate value and the earlier selections follow it.
		// With earlier selections [A] and values [x, y], the filter sees [x, A] and then [y, A].
		List<Option> selection = new ArrayList<Option>(1 + previousSelection.size());
		// The option must be found and must have at least one value, or this line throws.
		selection.add(productOption.getValues().get(0));
		selection.addAll(previousSelection);

		for (Option option : productOption.getValues()) {

			selection.set(0, option);
			
			List<ProductVariant> productVariants = ProductVariant.filterProductVariants(this.productVariants, selection);
			if (PreferencesUtil.isNotEmpty(productVariants)) {

				View itemView;
				// Only the last step passes the first matching variant to createItemView; earlier
				// steps pass null.
				if (isLastStep()) {
					itemView = createItemView(content, option, productVariants.get(0));
				}
				else {
					itemView = createItemView(content, option, null);
				}

				itemView.setTag(option);
				itemView.setOnClickListener(optionClickListener);

				content.addView(itemView);
				optionCount++;

				if (firstOptionView == null) {
					firstOptionView = itemView;
				}
			}
		}
		return view;
	}

	@Override
	public void onStepShown(boolean forward) {
		if (forward) {
			// A single value on a step that is not last is clicked automatically 300 ms after the
			// step appears going forward. Going back skips this, and on the last step the user
			// must still tap.
			if (optionCount == 1 && !isLastStep()) {
				firstOptionView.postDelayed(new Runnable() {
					@Override
					public void run() {
						optionClickListener.onClick(firstOptionView);
					}
				}, 300);
			}
		}
	}
}
