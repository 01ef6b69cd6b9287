/*
 * Parses text with Gson and wraps the resulting tree, turning Gson's parse failures into
 * JsonException.
 */
package unnamed;

import com.google.gson.JsonParseException;

public class JsonParser {

    public JsonElement parse(String json) throws JsonException {
        try {
            return JsonElement.wrap(com.google.gson.JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }
}
