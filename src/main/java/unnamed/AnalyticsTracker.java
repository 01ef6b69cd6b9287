package unnamed;

import android.app.Activity;

/**
 * A local tracker: screens and events are written to the log (no analytics service is used).
 */
public class AnalyticsTracker {

	private static final TaggedLogger logger = new TaggedLogger(AnalyticsTracker.class);

	public static void trackScreen(Activity activity, String screenName) {
		// The activity must not be null. Its class's simple name shows in the line, next to the
		// screen name.
		logger.debug("Screen: " + screenName + " (" + activity.getClass().getSimpleName() + ")");
	}

	public static void trackEvent(Activity activity, AnalyticsEvent event) {
		logger.debug("Event: " + event + " (" + activity.getClass().getSimpleName() + ")");
	}
}
