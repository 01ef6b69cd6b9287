/*
 * Base for dialogs that show a title and a message, which can be set before or after the view
 * exists. Each setter stores the value and, once the view exists, also writes it straight to the
 * view. onCreateView finds both text views in the layout from the subclass's createView and
 * replays the stored title and message.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;

public abstract class MessageDialogBase extends BaseDialogFragment {

	private String message, title;
	private Spanned spannedMessage;
	protected TextView messageView, titleView;
	
	protected abstract View createView(LayoutInflater inflater, ViewGroup container);
	
	private void updateMessage() {
		// When both kinds were set before the view existed, the plain-text message wins over the
		// styled one.
		if (message != null) {
			messageView.setText(message);
		}
		else if (spannedMessage != null) {
			messageView.setText(spannedMessage);
		}
	}
	
	public void setMessage(Spanned message) {
		spannedMessage = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}
	
	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			// The title view is hidden when the title is null or empty; onCreateView calls
			// setTitle, so this also applies when the view is first built.
			PreferencesUtil.setVisible(StringUtils.isNotEmpty(title), titleView);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container);
		// The subclass layout needs both ids; updateMessage writes to messageView without a null
		// check.
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		messageView = (TextView) view.findViewById(R.id.dialog_message);
		setTitle(title);
		updateMessage();
		
		return view;
	}
}
