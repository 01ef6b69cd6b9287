package unnamed;

public class PersistedValue {

	private final ValueStore store;
	private final String key;
	private StoredValue value;
	private final Long defaultValue;

	protected PersistedValue(ValueStore store, String key, Long defaultValue) {
		this.store = store;
		this.key = key;
		this.defaultValue = defaultValue;
		// Read once here; setValue keeps what it writes to the store.
		this.value = store.get(key);
	}

	public String getValue() {
		return value.getValue();
	}

	public void setValue(String newHashValue) {
		// Stores the default as the long beside the new string; a null default would throw here.
		value = new StoredValue(newHashValue, defaultValue.longValue());
		store.put(key, value);
	}
	
	public boolean hasValue() {
		return value != null && value.isValid();
	}
}
