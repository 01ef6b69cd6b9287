package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Maps JSON to beans and back; bean field countryCode is the key "CountryCode", as the server writes.
 */
public class JsonMapper {

    /**
     * UPPER_CAMEL_CASE applies both ways, so reading and writing use the same capitalised keys.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    /**
     * Gson's unchecked parse errors come out as the checked JsonException, like every other
     * failure here.
     */
    public <T> T map(JsonElement json, Class<T> type) throws JsonException {
        try {
            return gson.fromJson(json.element, type);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Throws for text that is not JSON of the type; null text gives null.
     */
    public <T> T fromJson(String json, Class<T> type) throws JsonException {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
