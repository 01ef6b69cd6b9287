/*
 * Message dialog with try-again and cancel buttons that passes the user's choice to an optional
 * TryAgainListener. onCreateView lets the base class build the view and fill in the text, then
 * makes this dialog the click listener of both buttons. onClick routes each click by view id.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * Try again and cancel both dismiss the dialog before telling the listener, and a back-press
 * cancel also reports onCancel.
 */
public class TryAgainDialog extends MessageDialogBase implements View.OnClickListener {

	public static interface TryAgainListener {
		void onTryAgain();
		void onCancel();
	}

	private TryAgainListener listener;

	private void onClickTryAgain() {
		dismiss();

		// The listener is optional; without one, the button only dismisses the dialog.
		if (listener != null) {
			listener.onTryAgain();
		}
	}

	public void setListener(TryAgainListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_try_again) {
			onClickTryAgain();
		}
		else if (id == R.id.button_cancel) {
			onClickCancel();
		}
	}

	private void onClickCancel() {
		dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call inflates through createView and fills in the title and message; the
		// buttons are then looked up in that view, so the layout needs both button ids.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.findViewById(R.id.button_try_again).setOnClickListener(this);
		view.findViewById(R.id.button_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		// With the two-argument inflate, a non-null container becomes the parent and is the view
		// returned.
		return inflater.inflate(R.layout.dialog_try_again, container);
	}
}
