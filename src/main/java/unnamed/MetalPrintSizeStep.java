package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * A step choosing the size of a metal print, each with its picture and price.
 */
public class MetalPrintSizeStep extends OptionStep {

	public MetalPrintSizeStep(StepsHost host, List<Option> previousSelection, String optionName, int titleId) {
		super(host, previousSelection, optionName, titleId);
	}

	@Override
	protected View createItemView(ViewGroup parent, Option option, ProductVariant variant) {
		// Just the row layout differs from the other option steps; the picture and price come
		// through inflateItemView.
		return inflateItemView(R.layout.item_custom_step_metal_print_size_item, parent, option, variant);
	}
}
