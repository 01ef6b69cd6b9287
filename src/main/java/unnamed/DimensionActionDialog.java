/*
 * Confirms one action on a Dimension. The action label becomes the title, the yes button's text
 * and part of the message. onResult is overridden so that only a yes reaches this dialog's own
 * Listener, together with the product.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;
import print.io.piopublic.Dimension;

/**
 * Asks to confirm an action (its label, e.g. delete) on a product; only a confirmation reaches the
 * listener.
 */
public class DimensionActionDialog extends ConfirmDialog {

	public interface Listener {
		void onActionConfirmed(Dimension product);
	}

	private Listener listener;
	private String type;
	private Dimension product;

	public DimensionActionDialog(Listener listener, String type, Dimension product) {
		this.listener = listener;
		this.type = type;
		this.product = product;
	}

	@Override
	protected void onResult(boolean ok) {
		// A no, a cancel and a null listener all end silently, and ConfirmDialog's own listener is
		// not called from here.
		if (ok && listener != null) {
			listener.onActionConfirmed(product);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(type);
		// The message fills the string resource with the label and the product's toString.
		setMessage(getString(R.string.dimension_action, type, product));
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.button_yes)).setText(type);
		return view;
	}
}
