package print.io.beans;

/**
 * Codes of the currencies the code treats by name; payments are made in USD.
 */
public enum CurrencyCode {
	USD;

	public String getCode() {
		return name();
	}

	public boolean equalsCode(String code) {
		// The comparison ignores case, and a null code gives false.
		return name().equalsIgnoreCase(code);
	}
}
