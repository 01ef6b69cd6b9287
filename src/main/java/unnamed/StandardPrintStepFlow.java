/*
 * Four option steps in a fixed order: side, size, paper type, pack size. Each is an OptionStep for
 * the option of that name and receives the previous selection. Positions past 3 get no option
 * step, and the summary step is built with 2 and true.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class StandardPrintStepFlow extends VariantStepsBase {

	public StandardPrintStepFlow(StepsHost host) {
		super(host);
	}

	@Override
	public int getStepCount() {
		return 4;
	}

	@Override
	protected List<String> getStepTitles() {
		// Each title matches the option name passed to the step at the same position in
		// createStep.
		return Arrays.asList("Side", "Size", "Paper Type", "Pack Size");
	}

	@Override
	protected Step createStep(int position, List<Option> oldSelection) {
		
		if (position == 0) {
			return new OptionStep(host, oldSelection, "Side", R.string.step_choose_single_double_sided);
		}
		else if (position == 1) {
			return new OptionStep(host, oldSelection, "Size", R.string.step_choose_size);
		}
		else if (position == 2) {
			return new OptionStep(host, oldSelection, "Paper Type", R.string.step_choose_paper_type);
		}
		else if (position == 3) {
			return new OptionStep(host, oldSelection, "Pack Size", R.string.step_choose_pack_size);
		}
		else {
			return null;
		}
	}
	
	@Override
	public Step createSummaryStep(int position) {
		return new SummaryStep(host, 2, true);
	}

	@Override
	public int getLevel(int position) {
		// Positions 0 to 3 are the option steps and anything past them is level 1.
		if( position <= 3){
			return 0;
		}
		else{
			return 1;
		}
	}
}
