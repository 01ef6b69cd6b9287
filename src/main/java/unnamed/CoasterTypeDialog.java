/*
 * Shows a two-choice dialog and reports the pick as a number. The view with id
 * textview_4_different gives 4, and textview_1_duplicate gives 1. onCreateView routes both views
 * to this fragment's onClick, which closes the dialog before passing the number to the listener
 * set through setListener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

public class CoasterTypeDialog extends BaseDialogFragment implements View.OnClickListener {

	private Listener listener;

	public interface Listener {

		public void onTypeSelected(int size);

	}

	private void selectAndDismiss(int size) {
		dismiss();
		// With no listener set, the choice is dropped once the dialog has closed.
		if (listener != null) listener.onTypeSelected(size);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_coasters_type, container);
		v.findViewById(R.id.textview_4_different).setOnClickListener(this);
		v.findViewById(R.id.textview_1_duplicate).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.textview_4_different) {
			selectAndDismiss(4);
		} else if (id == R.id.textview_1_duplicate) {
			selectAndDismiss(1);
		}
	}

}
