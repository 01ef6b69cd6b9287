package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * A flow of option steps, each choosing one product option, followed by one layout step.
 * Option steps are on level 0 and the layout step on level 1, unless a flow says otherwise.
 */
public abstract class VariantStepsBase implements StepsAdvisor {

	protected StepsHost host;

	public VariantStepsBase(StepsHost host) {
		this.host = host;
	}

	public abstract int getStepCount();

	/** The option step at the position, offering only values that fit the options chosen before it. */
	protected abstract Step createStep(int position, List<Option> options);

	protected abstract List<String> getStepTitles();

	public Step createSummaryStep(int position) {
		// Three columns, names hidden; the position is not used.
		return new SummaryStep(host, 3, false);
	}

	@Override
	public int getOptionStepCount() {
		return getStepCount();
	}

	@Override
	public Step getOptionStep(int index) {
		// Built from the current selection each time it is asked for.
		return createStep(index, host.getSelectedOptions());
	}

	@Override
	public int getBuildStepCount() {
		return 1;
	}

	@Override
	public Step getBuildStep(int index) {
		return createSummaryStep(index);
	}

	@Override
	public int getLevel(int stepIndex) {
		// Indices below the option count are level 0. With 3 option steps, the layout step is
		// index 3, on level 1.
		return stepIndex < getStepCount() ? 0 : 1;
	}
}
