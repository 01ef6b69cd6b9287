package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * Yes/no question: the listener gets true for yes, false for no or a cancel, after the dialog is
 * dismissed.
 */
public class ConfirmDialog extends MessageDialogBase implements View.OnClickListener {

	public interface Listener {
		void onResult(MessageDialogBase dialog, boolean ok);
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Reports the answer; a dialog with a listener of its own overrides this.
	 */
	protected void onResult(boolean ok) {
		// Without a listener the answer is dropped.
		if (listener != null) {
			listener.onResult(this, ok);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or a touch outside the dialog counts as no.
		onResult(false);
	}

	@Override
	public void onClick(View view) {
		// Dismissing first means the listener runs with the dialog already closed. Dismissing does
		// not call onCancel, so the answer is reported only once.
		dismiss();
		onResult(view.getId() == R.id.button_yes);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_confirm, container);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Both buttons share this listener. Any click other than yes means no.
		view.findViewById(R.id.button_yes).setOnClickListener(this);
		view.findViewById(R.id.button_no).setOnClickListener(this);
		return view;
	}
}
