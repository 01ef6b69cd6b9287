package unnamed;

import android.net.Uri;

public class UrlUtils {

	/** The path part of the URL, "" when it has none. */
	public static String getPath(String url) {
		// Both null input and a URL without a path give "", never null.
		String path = url == null ? null : Uri.parse(url).getPath();
		return path == null ? "" : path;
	}
}
