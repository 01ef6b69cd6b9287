package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;

/**
 * Tells that the coupon cannot be used; one OK button, which reports true (a cancel reports false).
 */
public class NoticeDialog extends ConfirmDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(getString(R.string.notice));
		setMessage(getString(R.string.coupon_not_applicable));
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.button_yes)).setText(R.string.dialog_ok);
		// With the no button gone, only a cancel reports false.
		view.findViewById(R.id.button_no).setVisibility(View.GONE);
		return view;
	}
}
