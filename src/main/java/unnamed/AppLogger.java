package unnamed;

import android.util.Log;

/**
 * Logging helpers for the fixed "PictureApp" tag, with debug output split up so long text is not
 * cut off by the log.
 */
public class AppLogger {

    private static final String TAG = "PictureApp";


    /**
     * Outputs with tag "PictureApp".
     *
     * @param data
     *         The data as an object, its toString will be printed.
     */
    public static void debug(Object data) {
        debugChunked(TAG, data);
    }

    /**
     * Outputs with tag "PictureApp".
     *
     * @param message
     *         The message.
     */
    public static void warn(String message) {
        warnWithTag(TAG, message);
    }

    /**
     * Outputs with tag "PictureApp".
     *
     * @param message
     *         The message.
     */
    public static void error(String message) {
        errorWithTag(TAG, message);
    }

    /**
     * Prints a string split at newlines, or, when it is longer than 4000 characters, in chunks of 90 characters.
     */
    public static void debugChunked(String tag, Object data) {
        // Null data is logged as the text "null" rather than throwing.
        String dataString = data == null ? "null" : data.toString();
        // Texts up to 4000 characters are split at newlines; longer ones in fixed 90-character
        // pieces.
        int chunkThreshold = dataString.length() > 4000 ? 90 : -1;
        if (chunkThreshold == -1) {
            // print line by line.
            int start = 0;
            int len = dataString.length();
            int index = 0;
            while (index < len) {
                // Searching from start + 1 skips the newline that starts the current piece, so
                // each logged piece after the first begins with its newline.
                index = dataString.indexOf("\n", start + 1);
                if (index == -1) {
                    break;
                }
                Log.d(tag, dataString.substring(start, index));
                start = index;
            }
            // Always logs the tail, including the whole text when it has no newline and an empty
            // string for empty input.
            Log.d(tag, dataString.substring(start, len));
        } else {
            // Never true here, since this branch is only taken for texts over 4000 characters.
            if (dataString.length() < chunkThreshold) {
                // print it all.
                Log.d(tag, dataString);
            } else {
                // chunks
                int start = 0;
                // For 4010 characters this logs 44 pieces of 90 (3960 characters), leaving 50 for
                // the tail.
                while ((start + chunkThreshold) <= dataString.length()) {
                    Log.d(tag, dataString.substring(start, start + chunkThreshold));
                    start += chunkThreshold;
                }
                // print the rest
                Log.d(tag, dataString.substring(start));
            }
        }
    }

    public static void verboseWithTag(String tag, String message) {
        Log.v(tag, message == null ? "null" : message);
    }

    public static void warnWithTag(String tag, String message) {
        Log.w(tag, message);
    }

    public static void errorWithTag(String tag, String message) {
        Log.e(tag, message);
    }
}
