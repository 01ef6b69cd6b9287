package print.io.beans;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonException;
import unnamed.JsonMapper;

/**
 * The beans' JSON: JsonMapper's upper-camel-case mapping, seen through org.json where the callers use it.
 */
public class BeanJson {

	/** Maps an org.json object onto a bean; a mapping failure is a JSONException. */
	public static <T> T read(JSONObject json, Class<T> type) throws JSONException {
		try {
			// Mapping goes through the text, so the keys of the JSONObject must be the names the
			// mapper expects.
			return new JsonMapper().fromJson(json.toString(), type);
		} catch (JsonException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/** Parses a bean saved as JSON; null for an empty or unreadable value. */
	public static <T> T parse(String json, Class<T> type) {
		try {
			// A null value returns null without calling the mapper.
			return json == null ? null : new JsonMapper().fromJson(json, type);
		} catch (JsonException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String write(Object bean) {
		return new JsonMapper().toJson(bean);
	}

	public static JSONObject toJSONObject(Object bean) {
		try {
			// This is a round trip through text, so the object holds the mapper's key names.
			return new JSONObject(write(bean));
		} catch (JSONException e) {
			// the mapper always writes an object
			throw new IllegalStateException(e);
		}
	}
}
