/*
 * Loads a drawable resource as a bitmap into an arbitrary view with Glide, and reads the screen
 * size in pixels from the display metrics.
 */
package app.util;

import android.content.Context;
import android.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.common.widgets.background.BitmapViewTarget;

public class ImageUtils {
    public static void loadImage(Fragment fragment, int resId, View view) {
        // A resource id of 0 is treated as "no image", and the call returns without touching the
        // view.
        if (fragment == null || resId==0 || view == null) {
            return;
        }
        try {
            BitmapViewTarget target = new BitmapViewTarget(fragment.getActivity(), view);
            // Glide.with(fragment) ties the request to the fragment's lifecycle. Any exception,
            // for example from a detached fragment, is printed and swallowed.
            Glide.with(fragment)
                    .load(resId)
                    .asBitmap()
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both sizes are raw pixels of the current display metrics, so they follow the current
     * orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
