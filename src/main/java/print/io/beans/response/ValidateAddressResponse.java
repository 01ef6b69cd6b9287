package print.io.beans.response;

/**
 * Answer of the api's "addressvalidation": whether the address can be shipped to.
 */
public class ValidateAddressResponse {

	/**
	 * False by default, so an answer without the flag reads as invalid.
	 */
	private boolean valid;

	public boolean isValid() {
		return valid;
	}
}
