package unnamed;

/**
 * A parsed JSON value over Gson's tree; objects and arrays come as JsonObject and JsonArray.
 */
public class JsonElement {

    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    /**
     * Objects and arrays get their subclass so callers can cast; every other value, JSON null
     * included, stays a plain JsonElement.
     */
    static JsonElement wrap(com.google.gson.JsonElement element) {
        if (element.isJsonObject()) {
            return new JsonObject(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return new JsonArray(element.getAsJsonArray());
        }
        return new JsonElement(element);
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
