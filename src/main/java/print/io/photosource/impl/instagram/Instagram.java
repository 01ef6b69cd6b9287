package print.io.photosource.impl.instagram;

import android.content.Context;

import print.io.photosource.PhotoSource;
import unnamed.PreferencesUtil;

/**
 * Instagram sign-in: a plain stand-in for the sign-in service (its OAuth web page). getAccessToken
 * gives the access token kept from the last sign-in; authorize would sign in again, which the stand-in
 * cannot do, so it reports the sign-in as failed.
 */
public class Instagram {

	/**
	 * The preference key the access token is stored under. getAccessToken returns null before any
	 * sign-in.
	 */
	private static final String ACCESS_TOKEN = "instagram_access_token";

	public static String getAccessToken(Context context) {
		return PreferencesUtil.getPreferences(context).getString(ACCESS_TOKEN, null);
	}

	public static void authorize(Context context, PhotoSource.AuthorizationCompleteCallback callback, String clientId,
			String callbackUri) {
		// Reports not cancelled and not ok, with the reason as cause.
		callback.call(false, false, "Instagram sign-in is not available");
	}
}
