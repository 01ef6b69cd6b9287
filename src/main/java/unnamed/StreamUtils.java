/*
 * Reads a whole input stream into a string, in UTF-8 unless another charset is named.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readStream(InputStream in) throws IOException {
        return readStream(in, "UTF-8");
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static String readStream(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding after all bytes are in keeps multi-byte characters that are split between reads
        // whole.
        return out.toString(charset);
    }
}
