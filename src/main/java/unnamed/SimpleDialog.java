/*
 * Supplies the information layout as the base's view and wires its OK button to this dialog. OK
 * dismisses first and then notifies, and a cancel goes through onCancel; both end in notifyClosed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * A message with one OK button; the caller sets the text (also on the shown dialog). OK and a
 * cancel both report onClosed.
 */
public class SimpleDialog extends MessageDialogBase implements View.OnClickListener {

	public interface Listener {
		void onClosed();
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set, a close goes unreported.
	 */
	private void notifyClosed() {
		if (listener != null) {
			listener.onClosed();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		notifyClosed();
	}

	@Override
	public void onClick(View view) {
		dismiss();
		notifyClosed();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_information, container);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The layout from createView must contain button_ok, or this lookup yields null.
		view.findViewById(R.id.button_ok).setOnClickListener(this);
		return view;
	}
}
