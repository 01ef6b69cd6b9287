package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the SDK's dialogs: they draw their own title, so the frame has none, and the theme comes
 * from getStyle().
 */
public class BaseDialogFragment extends DialogFragment {

	/**
	 * The dialog theme; 0 keeps the activity's default dialog theme.
	 */
	protected int getStyle() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set before the dialog is created, which is why this happens in
		// onCreate.
		setStyle(STYLE_NO_TITLE, getStyle());
	}
}
