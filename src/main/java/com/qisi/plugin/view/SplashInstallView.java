/*
 * Runs an endless Y-axis spin on the install icon and exposes the title text and the
 * install-button listener. The animator is made on first use and reused after that. Resuming
 * before any start begins the spin.
 */
package com.qisi.plugin.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikeyboard.theme.dark.cross.R;

/**
 * The install splash: a turning icon, a title and the install button.
 */
public class SplashInstallView extends LinearLayout {

    /**
     * Null until the first start. Pause and resume depend on this to tell "never started" apart.
     */
    private ValueAnimator animator;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the icon's turn from the beginning.
     */
    public void startAnimation() {
        if (animator == null) {
            // One turn is 0 to 360 degrees in 1200 ms, repeated without end. The icon is looked up
            // here, so the layout's children must already be present.
            animator = ObjectAnimator.ofFloat(findViewById(R.id.iv_install_icon), "rotationY", 0, 360)
                    .setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // start() on an animator that already exists restarts it from 0 degrees rather than
        // continuing.
        animator.start();
    }

    public void pauseAnimation() {
        if (animator != null) {
            // Before the first start there is no animator, so pausing does nothing.
            animator.pause();
        }
    }

    /**
     * Resumes the turn, or starts it the first time.
     */
    public void resumeAnimation() {
        if (animator == null) {
            startAnimation();
        } else {
            animator.resume();
        }
    }

    /**
     * Sets the default title from the install_keyboard string.
     */
    public void showDefaultLayout() {
        setTitle(getContext().getString(R.string.install_keyboard));
    }

    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_install_title)).setText(title);
    }

    public void setInstallListener(OnClickListener listener) {
        // Only the button gets the listener; taps elsewhere on the view do nothing.
        findViewById(R.id.btn_install).setOnClickListener(listener);
    }
}
