package unnamed;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

	/** Shows the activity's window full screen, without the status bar. */
	public static void hideStatusBar(Activity activity) {
		// Flag and mask are the same, so only the fullscreen bit changes.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
