package print.io;

import android.app.Activity;
import android.content.Intent;

import unnamed.StringUtils;

/**
 * Hands the product selection on to the steps after the options, which are the host app's.
 */
public class PIOActivity {

	/**
	 * Starts the host app activity named in the config with the selection extras, for result with
	 * request code 49153: its RESULT_OK closes the calling screen too.
	 */
	public static void startNextStep(Activity activity, Intent intent) {
		// If no config was ever set or saved, this is null and the call throws a
		// NullPointerException.
		String hostAppActivity = PIO.getRestoredPIOConfig(activity).getHostAppActivity();
		// A null or empty name fails here with a readable message, before setClassName is reached.
		if (StringUtils.isEmpty(hostAppActivity)) {
			throw new RuntimeException("HostAppActivity not set. Set host app activity using PIOConfig.setHostAppActivity().");
		}
		intent.setClassName(activity, hostAppActivity);
		activity.startActivityForResult(intent, 49153);
	}
}
