/*
 * Picks the first screen from the keyboard state ThemeManager reports. States 0 and 1 get the
 * install splash, any other state gets the normal splash, placed in the content view. Back is
 * offered to the install splash's exit dialog first.
 */
package com.qisi.plugin.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import app.keyboard.theme.ThemeManager;
import app.splash.SplashFragment;
import app.splash.SplashInstallFragment;

/**
 * Launcher screen: the install splash while no keyboard is there, else the splash page.
 */
public class SplashActivity extends Activity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int state = ThemeManager.getInstance().updateState(this).getState();
        fragment = state == 0 || state == 1 ? SplashInstallFragment.newInstance() : SplashFragment.newInstance();
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is used up only when the install splash says it showed its exit dialog; otherwise
        // the activity closes as usual.
        if (fragment instanceof SplashInstallFragment && ((SplashInstallFragment) fragment).showExitDialog()) {
            return;
        }
        super.onBackPressed();
    }
}
