package unnamed;

/**
 * Tells a body that cannot be an answer to any call. Refusals the server words in an answer
 * (HadError, Errors) are the caller's to read.
 */
public class ResponseValidator {

    public static boolean hasError(String body) {
        // Whitespace-only counts as empty; any other text passes, even if it is not JSON.
        return body == null || body.trim().length() == 0;
    }
}
