/*
 * Loads the signed-in user's recent Instagram media as Photo items for the generic photo-source
 * navigator. onLoadMedia clears the shared photos list and calls loadPage, which starts an
 * asynchronous request with the stored access token and blocks on an AsyncLoadMediaResult until
 * the response callback marks it ready. The callback parses each page with parsePhoto, follows
 * next_url links by reusing itself, and hands over the whole list once no next page remains. An
 * OAuth token error on the first attempt triggers authorization and one nested reload; other
 * failures end with a message instead of items.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.photosource.impl.instagram.Instagram;
import print.io.photosource.impl.instagram.InstagramPhotoSource;

public class InstagramNavigator extends DefaultPhotoSourceNavigator<InstagramPhotoSource> {

	/**
	 * Accumulates photos across every page of one load; onLoadMedia clears it, and the final
	 * result hands over this same list.
	 */
	private List<Photo> photos = new ArrayList<Photo>();

	public InstagramNavigator(InstagramPhotoSource photoSource, PhotoSourceNavigatorHolder parent) {
		super(photoSource, parent);
	}

	/**
	 * Blocks the calling thread in waitOnResult, so every path through the callback must call
	 * ready, or the caller waits forever.
	 */
	private LoadMediaResult loadPage(final Folder folder, final int start, final int limit, final int loginAttemptNumber) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		Bundle params = new Bundle();
		params.putString("access_token", Instagram.getAccessToken(activity));
		// start and limit are not sent with the request; the first page is always the newest
		// media.
		HttpUtils.fetchAsync("https://api.instagram.com/v1/users/self/media/recent", params, new FlickrResponseListener() {
			@Override
			public void onResponse(boolean success, String response) {
				if (success) {
					try {
						JSONObject root = new JSONObject(response);
						JSONObject pagination = root.optJSONObject("pagination");
						String nextUrl = null;
						if (pagination != null) {
							nextUrl = pagination.optString("next_url", null);
						}
						JSONObject meta = root.optJSONObject("meta");
						if (meta == null) {
							// A missing meta block is not an answer; the waiting caller gets a
							// retry message.
							result.setMessage(activity.getString(R.string.please_try_again));
							result.ready();
							return;
						}
						int code = meta.optInt("code");
						if (code == 200) {
							JSONArray media = root.optJSONArray("data");
							if (media != null) {
								for (int i = 0; i < media.length(); i++) {
									Photo photo = parsePhoto(media.optJSONObject(i));
									if (photo != null) {
										photos.add(photo);
									}
								}
							}
							if (nextUrl != null) {
								// While paused the next page is not fetched; the waiting caller
								// gets a retry message.
								if (!isPaused) {
									// Passing this same listener means each following page runs
									// through this code again, adding to photos until a response
									// has no next_url.
									HttpUtils.fetchAsync(nextUrl, null, this);
								} else {
									result.setMessage(activity.getString(R.string.please_try_again));
									result.ready();
								}
							} else {
								result.setItems(photos);
								result.ready();
							}
						} else {
							final String errorType = meta.optString("error_type");
							final String errorMessage = meta.optString("error_message");
							// loginAttemptNumber starts at 0, so only the first attempt triggers
							// authorization; the nested reload runs with 1, and a second token
							// error there ends with the error message.
							if (errorType != null && errorType.equals("OAuthAccessTokenException") && loginAttemptNumber < 1) {
								Instagram.authorize(activity, new PhotoSource.AuthorizationCompleteCallback() {
									@Override
									public void call(boolean cancelled, boolean ok, String cause) {
										if (!cancelled) {
											if (ok) {
												// The nested loadPage blocks inside the
												// authorization callback until the reload finishes,
												// and its result replaces this one.
												result.setResult(loadPage(folder, start, limit, loginAttemptNumber + 1));
											} else {
												result.setMessage(activity.getString(R.string.please_try_again));
											}
										}
										// A cancelled authorization still releases the waiting
										// caller, with neither items nor a message set.
										result.ready();
									}
								}, photoSource.getClientId(), photoSource.getCallbackUri());
							} else {
								result.setMessage(errorMessage);
								result.ready();
							}
						}
					} catch (JSONException e) {
						// A parse error logs the raw response and gives a retry message.
						AppLogger.warn(response);
						e.printStackTrace();
						result.setMessage(activity.getString(R.string.please_try_again));
						result.ready();
					}
				} else {
					result.setMessage(activity.getString(R.string.please_try_again));
					result.ready();
				}
			}
		});
		return result.waitOnResult();
	}

	private Photo parsePhoto(JSONObject item) {
		Photo photo = null;
		// Entries whose type is not "image" yield null and are skipped by the caller; an image
		// entry without an images block still yields an empty Photo.
		if (item != null && "image".equals(item.optString("type"))) {
			photo = new Photo();
			JSONObject images = item.optJSONObject("images");
			if (images != null) {
				JSONObject thumbnail = images.optJSONObject("thumbnail");
				if (thumbnail != null) {
					photo.setThumbnailUrl(thumbnail.optString("url"));
				}
				JSONObject standardResolution = images.optJSONObject("standard_resolution");
				if (standardResolution != null) {
					photo.setImageUrl(standardResolution.optString("url"));
					photo.setWidth(standardResolution.optInt("width"));
					photo.setHeight(standardResolution.optInt("height"));
				}
			}
		}
		return photo;
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int offset, int limit) {
		// Clears before reloading; the offset and limit arguments do not limit what is fetched.
		photos.clear();
		return loadPage(folder, offset, limit, 0);
	}
}
