package unnamed;

/**
 * Thrown when a text is not the JSON expected.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    /**
     * Wraps Gson's parse failure and keeps it as the cause.
     */
    public JsonException(Throwable cause) {
        super(cause);
    }
}
