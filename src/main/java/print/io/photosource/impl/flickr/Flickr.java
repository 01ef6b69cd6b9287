package print.io.photosource.impl.flickr;

import android.content.Context;
import android.os.Bundle;

import print.io.PIO;
import unnamed.FlickrResponseListener;
import unnamed.HttpUtils;

/**
 * Calls to Flickr's REST API (JSON, no callback), at the address the config gives
 * (PIOConfig.getFlickrApiUrl, Flickr's own by default). Pages are one-based. The answer goes to the
 * listener off the main thread. Signing the calls with the consumer secret and the user's token is
 * the sign-in service's part: here a plain stand-in sends the consumer key and asks for the user "me".
 */
public class Flickr {

	/**
	 * Asks Flickr to add the original format and the original-size URL to each photo.
	 */
	private static final String PHOTO_EXTRAS = "original_format,url_o";

	public static void getPhotosets(int page, int perPage, Context context, FlickrResponseListener listener,
			String consumerKey, String consumerSecret) {
		// The album list needs no photo extras, so no parameters are passed.
		call("flickr.photosets.getList", null, page, perPage, listener, consumerKey);
	}

	public static void getPhotosetPhotos(String photosetId, int page, int perPage, Context context,
			FlickrResponseListener listener, String consumerKey, String consumerSecret) {
		Bundle params = new Bundle();
		params.putString("photoset_id", photosetId);
		params.putString("extras", PHOTO_EXTRAS);
		call("flickr.photosets.getPhotos", params, page, perPage, listener, consumerKey);
	}

	public static void getPhotos(int page, int perPage, Context context, FlickrResponseListener listener,
			String consumerKey, String consumerSecret) {
		Bundle params = new Bundle();
		params.putString("extras", PHOTO_EXTRAS);
		call("flickr.people.getPhotos", params, page, perPage, listener, consumerKey);
	}

	private static void call(String method, Bundle params, int page, int perPage, FlickrResponseListener listener,
			String consumerKey) {
		// Methods without their own parameters get only the common ones set below.
		if (params == null) {
			params = new Bundle();
		}
		params.putString("method", method);
		params.putString("api_key", consumerKey);
		params.putString("user_id", "me");
		// Sent as text. For example, page 2 with perPage 50 asks for items 51 to 100.
		params.putString("page", String.valueOf(page));
		params.putString("per_page", String.valueOf(perPage));
		params.putString("format", "json");
		// Asks for bare JSON instead of a JSONP function wrapper, so the answer parses directly.
		params.putString("nojsoncallback", "1");
		HttpUtils.fetchAsync(PIO.getConfig().getFlickrApiUrl(), params, listener);
	}
}
