/*
 * Defines a four-step variant flow for metal prints. Backing, surface and shape are picked through
 * OptionStep, and size through MetalPrintSizeStep. Each step is built with the host and the
 * options already selected.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class MetalPrintOptionsFactory extends VariantStepsBase {
	public MetalPrintOptionsFactory(StepsHost host) {
		super(host);
    }

	@Override
	public int getStepCount() {
	    return 4;
	}

	@Override
	protected Step createStep(int position, List<Option> previousSelection) {
		if (position == 0) {
			return new OptionStep(host, previousSelection, "Backing", R.string.step_choose_backing);
		} else if (position == 1) {
			return new OptionStep(host, previousSelection, "Surface", R.string.step_choose_surface);
		} else if (position == 2) {
			return new OptionStep(host, previousSelection, "Shape", R.string.step_choose_shape);
		} else if (position == 3) {
			return new MetalPrintSizeStep(host, previousSelection, "Metal Print Size", R.string.step_choose_size);
		}
		
	    return null;
	}

	@Override
    public int getLevel(int position) {
		// Positions 0 to 2 are plain option steps (level 0), position 3 is the size step (level 1),
		// anything else gives 2.
		return position == 0 || position == 1 || position == 2 ? 0 :
			position == 3 ? 1 : 2;
    }

	@Override
    protected List<String> getStepTitles() {
	    // These titles match the names passed to createStep for positions 0 to 3, in the same
	    // order.
	    return Arrays.asList("Backing", "Surface", "Shape", "Metal Print Size");
    }
}
