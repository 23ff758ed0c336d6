package app.net.http;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class StreamUtil {

    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Close errors are swallowed, so a finally block cannot replace the real outcome.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
