package app.net.http;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * zlib (Deflater) compression of record buffers before they are encrypted.
 */
public class DeflateUtil {

    /**
     * Returns the compressed bytes, or null when the input is null.
     */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The initial capacity is only a guess: 1000 input bytes start a 564-byte buffer, which
        // grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        // Frees the native zlib memory at once instead of at finalization.
        deflater.end();
        return out.toByteArray();
    }
}
