/*
 * Two-step variant flow: an OptionStep for Size with a size-and-shape prompt, then a
 * ListChoiceStep for Pack Size. getLevel places both on level 0.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class SizeAndPackSteps extends VariantStepsBase {
	public SizeAndPackSteps(StepsHost stepsHost) {
		super(stepsHost);
	}

	@Override
	public int getStepCount() {
		return 2;
	}

	@Override
	protected Step createStep(int index, List<Option> options) {
		if (index == 0) {
			return new OptionStep(host, options, "Size", R.string.step_choose_size_and_shape);
		} else if (index == 1) {
			// The second step shows the same options list as a list choice rather than an
			// OptionStep.
			return new ListChoiceStep(host, options, "Pack Size", R.string.step_choose_pack_size);
		} else {
			return null;
		}
	}

	@Override
	public int getLevel(int index) {
		switch (index) {
		case 0:
		case 1:
			// Both real steps share level 0; anything else gets 1.
			return 0;
		default:
			return 1;
		}
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Size", "Pack Size");
	}
}
