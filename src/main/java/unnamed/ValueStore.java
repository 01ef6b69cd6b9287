package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps {@link StoredValue}s in the SDK's preferences, so they outlive the process.
 */
public class ValueStore {

	private final SharedPreferences preferences;

	public ValueStore(Context context) {
		preferences = PreferencesUtil.getPreferences(context);
	}

	/** The value stored under the key, or null. */
	public StoredValue get(String key) {
		// Presence rests on the string entry alone; a missing time reads as 0, which has already
		// passed.
		if (!preferences.contains(key)) {
			return null;
		}
		return new StoredValue(preferences.getString(key, null), preferences.getLong(key + ".validUntil", 0));
	}

	public void put(String key, StoredValue value) {
		// apply writes to disk later, but get sees the new value at once.
		preferences.edit().putString(key, value.getValue()).putLong(key + ".validUntil", value.getValidUntil()).apply();
	}
}
