package print.io.photosource;

/**
 * A place the user picks photos from (Flickr, Instagram...). Its navigator lists its folders and photos.
 */
public interface PhotoSource {

	/**
	 * Told when a sign-in to the photo source ends: cancelled by the user, or done with ok or a failure cause.
	 */
	interface AuthorizationCompleteCallback {
		/**
		 * When neither cancelled nor ok is set, cause carries the failure text.
		 */
		void call(boolean cancelled, boolean ok, String cause);
	}
}
