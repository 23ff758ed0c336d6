/*
 * Glide hands the decoded bitmap to onResourceReady, which wraps it in a drawable and makes it the
 * background of the view given at construction.
 */
package com.common.widgets.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target that sets the loaded bitmap as the view's background.
 */
public class BitmapViewTarget extends SimpleTarget<Bitmap> {

    private final View view;

    public BitmapViewTarget(Context context, View view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // The view's resources give the drawable the screen density, so the bitmap is scaled like
        // other resources.
        view.setBackground(new BitmapDrawable(view.getResources(), resource));
    }
}
