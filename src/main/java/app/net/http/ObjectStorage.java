package app.net.http;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects as files in the app's files directory.
 */
public class ObjectStorage {

    /**
     * A write error is ignored; the file then holds nothing loadObject accepts.
     */
    public static void saveObject(Context context, String fileName, Object value) {
        ObjectOutputStream out = null;
        try {
            // Overwrites any earlier file of this name.
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(value);
        } catch (Exception ignored) {
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    /**
     * Returns the stored object, or null when the file is missing, unreadable or of another type.
     */
    public static Object loadObject(Context context, String fileName, Class<?> type) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file gives null without opening a stream.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object value = in.readObject();
            // An object of another class counts as absent, so callers need only check for null.
            return type.isInstance(value) ? value : null;
        } catch (Exception e) {
            // Read and deserialization errors, a class no longer present among them, also give
            // null.
            return null;
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }
}
