/*
 * Option step that differs from OptionStep only in the layout of each option's item view. It
 * inflates the small square layout through inflateItemView, passing the same parent, option and
 * variant.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * Option Step that uses small square itemViews for each Option.
 */

public class SquareSmallOptionStep extends OptionStep {

    public SquareSmallOptionStep(StepsHost host, List<Option> previousSelection, String optionName, int titleId) {
        super(host, previousSelection, optionName, titleId);
    }

    @Override
    protected View createItemView(ViewGroup parent, Option option, ProductVariant productVariant) {
        return inflateItemView(R.layout.item_custom_step_list_item_square_small, parent, option, productVariant);
    }
}
