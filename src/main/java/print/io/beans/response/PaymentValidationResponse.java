package print.io.beans.response;

/**
 * Answer of the api's "paymentvalidation": whether the PayPal payment of an order is valid.
 */
public class PaymentValidationResponse {

	/**
	 * False by default, so an answer without the flag reads as invalid.
	 */
	private boolean valid;

	public boolean isValid() {
		return valid;
	}
}
