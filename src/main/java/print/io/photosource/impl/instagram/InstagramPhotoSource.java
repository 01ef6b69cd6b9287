package print.io.photosource.impl.instagram;

import print.io.photosource.PhotoSource;

/**
 * Instagram as a photo source: the app's client id and the sign-in callback URI registered with it.
 */
public class InstagramPhotoSource implements PhotoSource {

	private String clientId;
	private String callbackUri;

	/**
	 * Both are kept as given. For the OAuth sign-in to redirect back, the callback URI must equal
	 * the registered one.
	 */
	public InstagramPhotoSource(String clientId, String callbackUri) {
		this.clientId = clientId;
		this.callbackUri = callbackUri;
	}

	public String getClientId() {
		return clientId;
	}

	public String getCallbackUri() {
		return callbackUri;
	}
}
