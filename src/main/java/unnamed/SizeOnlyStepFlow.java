/*
 * A flow with one step, which picks the "Size" option; any position other than 0 gets no step. The
 * summary step and levels are not overridden here, so they come from VariantStepsBase.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class SizeOnlyStepFlow extends VariantStepsBase {

	public SizeOnlyStepFlow(StepsHost host) {
		super(host);
	}

	@Override
	public int getStepCount() {
		return 1;
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Size");
	}

	@Override
	protected Step createStep(int position, List<Option> oldSelection) {
		
		if (position == 0) {
			return new OptionStep(host, oldSelection, "Size", R.string.step_choose_size);
		}
		else {
			return null;
		}
	}
}
