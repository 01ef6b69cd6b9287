package unnamed;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Yes/no question with a styled message whose links can be followed.
 */
public class SpannedDialog extends ConfirmDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super returns, once messageView is bound; without it, links in the text do not
		// respond to taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}
}
