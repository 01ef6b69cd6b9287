package print.io.beans.response;

/**
 * Answer of the api's "userinfo": the partner the recipe belongs to.
 */
public class UserInfoResponse {

	/**
	 * Stays null unless the answer sets it.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
