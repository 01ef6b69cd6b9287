package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

/**
 * Asks whether to drop a free-shipping coupon for a shipping method it does not cover; yes drops it.
 */
public class InfoDialog extends ConfirmDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(getString(R.string.info));
		// The message is fixed. The answer reaches the listener set through ConfirmDialog.
		setMessage(getString(R.string.coupon_free_shipping_only));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
