package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import print.io.R;

/**
 * Reports to analytics how many steps the options screen shows once they are laid out.
 */
public class OptionsShownTask implements Runnable {

	private Activity activity;

	public OptionsShownTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs after layout, so the child count is the steps shown; a missing PRODUCT_ID is sent
		// as -1.
		ViewGroup stepsContainer = (ViewGroup) activity.findViewById(R.id.linerlayout_steps_container);
		AnalyticsTracker.trackEvent(activity, new AnalyticsEvent("Product Options", "Options Shown",
				String.valueOf(activity.getIntent().getIntExtra("PRODUCT_ID", -1)), stepsContainer.getChildCount()));
	}
}
