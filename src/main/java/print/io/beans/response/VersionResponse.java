package print.io.beans.response;

/**
 * Answer of the api's "version": the current SDK version.
 */
public class VersionResponse {

	/**
	 * Stays null unless the answer sets it.
	 */
	private String version;

	public String getVersion() {
		return version;
	}
}
