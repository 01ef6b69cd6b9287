/*
 * A step flow with no option steps: createStep and getStepTitles return null, and only the summary
 * step, built with 2 and true, remains.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

public class EmptyStepFlow extends VariantStepsBase {

	public EmptyStepFlow(StepsHost host) {
		super(host);
	}

	@Override
	public int getStepCount() {
		return 0;
	}

	@Override
	protected Step createStep(int position, List<Option> oldSelection) {
		return null;
	}
	
	@Override
	public Step createSummaryStep(int position) {
		return new SummaryStep(host, 2, true);
	}

	@Override
	protected List<String> getStepTitles() {
		return null;
	}
}
