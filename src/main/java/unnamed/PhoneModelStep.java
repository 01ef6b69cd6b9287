/*
 * Option step whose rows are inflated by OptionStep's inflateItemView with the phone-model item
 * layout. The host, previous selection, option name and title go to OptionStep unchanged, so
 * selection is handled there.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * A step choosing the phone model, each with its picture.
 */
public class PhoneModelStep extends OptionStep {

	public PhoneModelStep(StepsHost host, List<Option> previousSelection, String optionName, int titleId) {
		super(host, previousSelection, optionName, titleId);
	}

	@Override
	protected View createItemView(ViewGroup parent, Option option, ProductVariant variant) {
		return inflateItemView(R.layout.item_custom_step_phone_model_item, parent, option, variant);
	}
}
