package unnamed;

/**
 * A stored string with the time (in milliseconds) until which it is valid.
 */
public class StoredValue {

	private final String value;
	private final long validUntil;

	public StoredValue(String value, long validUntil) {
		this.value = value;
		this.validUntil = validUntil;
	}

	public String getValue() {
		return value;
	}

	public long getValidUntil() {
		return validUntil;
	}

	/** True while its time has not passed. */
	public boolean isValid() {
		// Strict: at exactly validUntil the value is already invalid, and a time of 0 has always
		// passed.
		return System.currentTimeMillis() < validUntil;
	}
}
