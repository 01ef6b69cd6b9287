/*
 * Defines a seven-step variant chooser in which each step is an OptionStep choosing one attribute
 * with its own prompt string. The order is Gender, Size, Color, Print, Model, Brand, Underbase.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class SevenStepVariantSteps extends VariantStepsBase {
	public SevenStepVariantSteps(StepsHost stepsHost) {
		super(stepsHost);
	}

	@Override
	public int getStepCount() {
		return 7;
	}

	@Override
	protected Step createStep(int index, List<Option> options) {
		// Indexes 0 to 6 follow getStepCount and the order of getStepTitles; any index outside
		// that range yields null.
		if (index == 0) {
			return new OptionStep(host, options, "Gender", R.string.step_choose_gender);
		} else if (index == 1) {
			return new OptionStep(host, options, "Size", R.string.step_choose_size);
		} else if (index == 2) {
			return new OptionStep(host, options, "Color", R.string.step_choose_color);
		} else if (index == 3) {
			return new OptionStep(host, options, "Print", R.string.step_choose_print);
		} else if (index == 4) {
			return new OptionStep(host, options, "Model", R.string.step_choose_model);
		} else if (index == 5) {
			return new OptionStep(host, options, "Brand", R.string.step_choose_brand);
		} else if (index == 6) {
			return new OptionStep(host, options, "Underbase", R.string.step_choose_underbase);
		} else {
			return null;
		}
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Gender", "Size", "Color", "Print", "Model", "Brand", "Underbase");
	}
}
