/*
 * Wraps a Gson array. size reads the Gson array directly, and iteration wraps each Gson item
 * through wrap as it is reached, so nothing is copied up front.
 */
package unnamed;

import java.util.Iterator;

public class JsonArray extends JsonElement implements Iterable<JsonElement> {

    JsonArray(com.google.gson.JsonArray array) {
        super(array);
    }

    public int size() {
        return ((com.google.gson.JsonArray) element).size();
    }

    @Override
    public Iterator<JsonElement> iterator() {
        final Iterator<com.google.gson.JsonElement> items = ((com.google.gson.JsonArray) element).iterator();
        // remove is not overridden, so it keeps Iterator's default, which throws
        // UnsupportedOperationException.
        return new Iterator<JsonElement>() {
            public boolean hasNext() {
                return items.hasNext();
            }

            public JsonElement next() {
                return wrap(items.next());
            }
        };
    }
}
