/*
 * Three-step variant flow choosing Shape, then Material, then Size, each through an OptionStep
 * with its own prompt; the titles list keeps the same order.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class ShapeMaterialSizeSteps extends VariantStepsBase {
	public ShapeMaterialSizeSteps(StepsHost host) {
		super(host);
	}

	@Override
	public int getStepCount() {
		return 3;
	}

	@Override
	protected Step createStep(int index, List<Option> options) {
		// A negative index or one of 3 and above returns null.
		if (index == 0) {
			return new OptionStep(host, options, "Shape", R.string.step_choose_shape);
		} else if (index == 1) {
			return new OptionStep(host, options, "Material", R.string.step_choose_material);
		} else if (index == 2) {
			return new OptionStep(host, options, "Size", R.string.step_choose_size);
		} else {
			return null;
		}
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Shape", "Material", "Size");
	}
}
