package app.codec;

import android.content.Context;

/**
 * Uploads one word data file; the bytes count towards today's word total.
 */
public class WordEncoder {

    public static boolean encode(Context context, byte[] data) {
        // Same upload as events, sent with type "word"; only the total it adds to differs.
        if (!EventEncoder.upload(data, "word")) {
            return false;
        }
        EventEncoder.addToTotal(context, "DAY_WORD_DATA_TOTAL", data.length);
        return true;
    }
}
