package print.io.beans.response;

/**
 * Why an order was refused.
 */
public class OrderError {

	/**
	 * Null when the api gives no message.
	 */
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
