package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A styled message with one OK button and followable links; its Listener is SimpleDialog's.
 */
public class SpannedMessageDialog extends SimpleDialog {

	public SpannedMessageDialog(Spanned message, Listener listener) {
		setMessage(message);
		setListener(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super returns, when messageView is bound; without a movement method, links in
		// the message ignore taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}
}
