package print.io.piopublic;

/**
 * The SDK screens a setting can name (vendor logo, country selection).
 */
public enum Screen {
	/**
	 * Declaration order is the order values() returns.
	 */
	OPTIONS,
	PAYMENT
}
