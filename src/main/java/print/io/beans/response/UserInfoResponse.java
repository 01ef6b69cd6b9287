package print.io.beans.response;

/**
 * Answer of the api's "userinfo": the partner the recipe belongs to.
 */
public class UserInfoResponse {

	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
