/*
 * Defines a four-step variant wizard for phone cases. Both the step count and the step titles come
 * from TITLES, and createStep builds the step for a given position. The first step is a
 * phone-model step, and the color, style and hardness steps are generic option steps.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

/**
 * Steps for phone cases: phone model, case color, case style and hardness.
 */

public class CaseWizard extends VariantStepsBase {

    /**
     * Order matters: index i is both the step's title and the position createStep handles, so a
     * new title needs a matching branch there.
     */
    private static final String[] TITLES = new String[] {"Phone Model for Case", "Case Color", "Case Style", "Hardness"};

    public CaseWizard(StepsHost host) {
        super(host);
    }

    @Override
    public int getStepCount() {
        return TITLES.length;
    }

    @Override
    protected Step createStep(int position, List<Option> options) {
        if (position == 0) {
            return new PhoneModelStep(host, options, TITLES[0], R.string.step_choose_phone_type);
        } else if (position == 1) {
            return new OptionStep(host, options, TITLES[1], R.string.step_choose_case_color);
        } else if (position == 2) {
            return new OptionStep(host, options, TITLES[2], R.string.step_choose_case_style);
        } else if (position == 3) {
            return new OptionStep(host, options, TITLES[3], R.string.step_choose_case_hardness);
        }
        // Positions outside 0 to 3 yield null.
        return null;
    }

    @Override
    protected List<String> getStepTitles() {
        return Arrays.asList(TITLES);
    }
}
