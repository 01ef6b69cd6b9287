package unnamed;

/**
 * Answer of HttpUtils.fetchAsync, called on the fetching thread; a failed request reports false
 * with a null body. Serves the Flickr and Instagram navigators alike.
 */
public interface FlickrResponseListener {
    /**
     * Success must be checked before the body is read, since a failure gives null. Views have to
     * be touched through the main thread.
     */
    void onResponse(boolean success, String body);
}
