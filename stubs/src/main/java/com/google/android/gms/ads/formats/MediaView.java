package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's media view, placed in layouts; the stand-in ads carry no media,
 * so it stays an empty frame.
 */
public class MediaView extends FrameLayout {

    /**
     * Layout constructor only; the service's view also takes a lone context.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
