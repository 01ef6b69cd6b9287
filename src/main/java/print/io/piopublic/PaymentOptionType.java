package print.io.piopublic;

/**
 * The ways of paying the host app can offer on the payment screen.
 */
public enum PaymentOptionType {
	/**
	 * PayPal needs no card data; see Payment.
	 */
	PAY_PAL,
	CREDIT_CARD
}
