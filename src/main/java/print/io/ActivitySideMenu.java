package print.io;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Locale;

import print.io.beans.Cart;
import print.io.beans.Country;
import print.io.beans.Currency;

import unnamed.DialogFactory;
import unnamed.PreferencesUtil;
import unnamed.TaggedLogger;

/**
 * Base of the SDK screens: the config, the cart, the chosen country, currency and language (kept
 * in the preferences), the connection state and a shared progress dialog.
 */
public class ActivitySideMenu extends FragmentActivity {

	/**
	 * These fallbacks are used when nothing, or nothing readable, is saved under COUNTRY or
	 * CURRENCY. They are written with upper-camel-case keys, as the mapper reads them.
	 */
	private static final String DEFAULT_COUNTRY = "{\"Code\":\"US\",\"Name\":\"United States\"}";
	private static final String DEFAULT_CURRENCY = "{\"Code\":\"USD\",\"Symbol\":\"$\"}";

	protected LayoutInflater inflater;
	protected TaggedLogger logger = new TaggedLogger(getClass());

	private Cart cart;
	/**
	 * Declared volatile so that a read from another thread sees the latest value written on the UI
	 * thread.
	 */
	private volatile boolean inForeground;
	/**
	 * This is null until the first resume, so the first resume never counts as a change.
	 */
	private String session;
	private ProgressDialog progressDialog;
	private int progressCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
	}

	@Override
	protected void onResume() {
		super.onResume();
		inForeground = true;
		// The country, currency and language as saved now; a change since the last resume is a new session.
		SharedPreferences preferences = preferences();
		// An unset country or currency is compared as the empty string, not as the default. Saving
		// the default value explicitly therefore still counts as a change.
		String current = preferences.getString("COUNTRY", "") + '|' + preferences.getString("CURRENCY", "") + '|' + getLanguage();
		boolean changed = session != null && !session.equals(current);
		session = current;
		if (changed) {
			onSessionChanged();
		}
	}

	@Override
	protected void onPause() {
		inForeground = false;
		super.onPause();
	}

	/**
	 * Called from onResume when the saved country, currency or language changed since the last resume.
	 */
	protected void onSessionChanged() {
		logger.debug("Country, currency or language changed.");
	}

	public PIOConfig getConfig() {
		return PIO.getRestoredPIOConfig(this);
	}

	public Cart getCart() {
		// The cart is read once. A cart saved by another screen is only seen here after
		// refreshCart.
		if (cart == null) {
			refreshCart();
		}
		return cart;
	}

	public void saveCart() {
		// apply writes in the background. Callers in this screen keep using the in-memory cart.
		preferences().edit().putString("CART", getCart().toJson()).apply();
	}

	/** Reads the cart again from the preferences. */
	public void refreshCart() {
		// Cart.fromJson never returns null, so cart is set after this.
		cart = Cart.fromJson(preferences().getString("CART", null));
	}

	public Country getCountry() {
		return getSelectedCountry();
	}

	public Country getSelectedCountry() {
		Country country = Country.fromJson(preferences().getString("COUNTRY", ""));
		return country != null ? country : Country.fromJson(DEFAULT_COUNTRY);
	}

	public Currency getCurrency() {
		Currency currency = Currency.fromJson(preferences().getString("CURRENCY", ""));
		return currency != null ? currency : Currency.fromJson(DEFAULT_CURRENCY);
	}

	/** The language code, the device language unless one was saved. */
	public String getLanguage() {
		// Without a saved value this is the device language at call time, so a device language
		// change also starts a new session at the next resume.
		return preferences().getString("LANGUAGE", Locale.getDefault().getLanguage());
	}

	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows the progress dialog; may be called from any thread. Each call is paired with a
	 * {@link #hideProgress()}, the dialog goes when the last one came.
	 */
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// progressCount is only touched on the UI thread, so it needs no lock. Only the
				// first of several overlapping calls opens the dialog, which cannot be cancelled.
				if (progressCount++ == 0) {
					progressDialog = ProgressDialog.show(ActivitySideMenu.this, null, null, true, false);
				}
			}
		});
	}

	public void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A hide without a matching show is ignored, so the count never drops below zero.
				if (progressCount > 0 && --progressCount == 0) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	/** True between onResume and onPause. */
	public boolean isInForeground() {
		return inForeground;
	}

	/** False once the screen is finishing. */
	public Boolean isActive() {
		return Boolean.valueOf(!isFinishing());
	}

	/** The cart is the host app's screen: closing this one goes back to it. */
	public void onClickShoppingCart(View v) {
		finish();
	}

	/** Screens with a Help button override this; ActivityPaymentMethod's override needs it here. */
	public void onClickHelp(View v) {
	}

	private SharedPreferences preferences() {
		return PreferencesUtil.getPreferences(this);
	}
}
