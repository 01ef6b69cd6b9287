package print.io.beans;

/**
 * Codes of the countries the code treats by name.
 */
public enum CountryCode {
	US;

	public boolean equalsCode(String code) {
		// The comparison ignores case, and a null code gives false.
		return name().equalsIgnoreCase(code);
	}
}
