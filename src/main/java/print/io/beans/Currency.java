package print.io.beans;

/**
 * A currency prices are shown in, e.g. code "USD", symbol "$".
 */
public class Currency {

	private String code;
	private String symbol;

	/**
	 * @return the currency saved as JSON, or null when the value is empty or cannot be read.
	 */
	public static Currency fromJson(String json) {
		// This never throws. On null, getCurrency falls back to USD.
		return BeanJson.parse(json, Currency.class);
	}

	public String getCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}
}
