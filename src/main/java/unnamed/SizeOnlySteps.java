/*
 * Single-step variant flow that picks Size through a ListChoiceStep; the step count is 1, the
 * titles list holds only Size, and getLevel places that step on level 0.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class SizeOnlySteps extends VariantStepsBase {
	public SizeOnlySteps(StepsHost stepsHost) {
		super(stepsHost);
	}

	@Override
	public int getStepCount() {
		return 1;
	}

	@Override
	protected Step createStep(int index, List<Option> options) {
		// Any index other than 0 yields null.
		if (index == 0) {
			return new ListChoiceStep(host, options, "Size", R.string.step_choose_size);
		} else {
			return null;
		}
	}

	@Override
	public int getLevel(int index) {
		// Step 0 is on level 0; any other index falls to level 1.
		if(index == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Size");
	}
}
