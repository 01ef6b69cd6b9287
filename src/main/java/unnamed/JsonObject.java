package unnamed;

public class JsonObject extends JsonElement {

    JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    /**
     * The array under the key; throws when the key is absent or holds no array.
     */
    public JsonArray getArray(String key) throws JsonException {
        // An absent key gives null from get; a JSON null is present but is no array, so it throws
        // too.
        com.google.gson.JsonElement value = ((com.google.gson.JsonObject) element).get(key);
        if (value == null || !value.isJsonArray()) {
            throw new JsonException("No array under \"" + key + "\"");
        }
        return new JsonArray(value.getAsJsonArray());
    }
}
