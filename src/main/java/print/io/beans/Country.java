package print.io.beans;

/**
 * A country orders can ship to, e.g. code "US", name "United States".
 */
public class Country {

	private String code;
	private String name;

	/**
	 * @return the country saved as JSON, or null when the value is empty or cannot be read.
	 */
	public static Country fromJson(String json) {
		// This never throws, because parse turns any failure into null.
		return BeanJson.parse(json, Country.class);
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/** The name, as the spinner adapters show it. */
	@Override
	public String toString() {
		// Returns null when the saved JSON had no name.
		return name;
	}
}
