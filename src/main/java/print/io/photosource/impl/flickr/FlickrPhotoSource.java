package print.io.photosource.impl.flickr;

import print.io.photosource.PhotoSource;

/**
 * Flickr as a photo source: the app's consumer key and secret from Flickr.
 */
public class FlickrPhotoSource implements PhotoSource {

	private String consumerKey;
	private String consumerSecret;

	/**
	 * Both come from the app's Flickr registration. The Flickr calls send the key as api_key.
	 */
	public FlickrPhotoSource(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}
}
