package unnamed;

public class PersistedValue {

	private final ValueStore store;
	private final String key;
	private StoredValue value;
	private final Long validUntil;

	protected PersistedValue(ValueStore store, String key, Long validUntil) {
		this.store = store;
		this.key = key;
		this.validUntil = validUntil;
		// Read once here; setValue keeps what it writes to the store.
		this.value = store.get(key);
	}

	public String getValue() {
		return value.getValue();
	}

	public void setValue(String newHashValue) {
		// Stores the time as the long beside the new string; a null time would throw here.
		value = new StoredValue(newHashValue, validUntil.longValue());
		store.put(key, value);
	}
	
	public boolean hasValue() {
		return value != null && value.isValid();
	}
}
