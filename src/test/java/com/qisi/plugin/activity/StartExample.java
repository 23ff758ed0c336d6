/*
 * Runs the app's launch path end to end and prints it instead of asserting. The servers start
 * once, a keyboard package is installed, and SplashActivity gets eight seconds of looper time. The
 * page it starts is then built from its intent. Both screens are printed as indented view trees.
 */
package com.qisi.plugin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.keyboard.theme.InstalledPackages;

import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.DownloadSortServer;
import stubs.server.StatsServer;

/**
 * The host's part, as the README's start command runs it: the stand-in servers up, a keyboard on
 * the device, SplashActivity launched, the looper run, and each screen printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The returned server is neither kept nor stopped here.
        StatsServer.start();
        // Publishes the download-sort server's base URL as the downloadsort.url system property.
        System.setProperty("downloadsort.url", DownloadSortServer.start(DownloadSortServer.DATA_FILE).baseUrl());
    }

    @Test
    public void run() {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.guli.inputmethod";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);
        InstalledPackages.getInstance().addPackage(keyboard.packageName);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("-> " + next.getComponent().getClassName() + " " + next.getExtras());
        // Building the page from the splash's own intent carries its extras into TabThemeActivity.
        print(Robolectric.buildActivity(TabThemeActivity.class, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Hidden views are skipped together with all their children. A group gets its own line only if
     * it is a TextView; otherwise only its children print, and each level is indented two more
     * spaces even when the group has no line. Any TextView counts as having text, since its quoted
     * string is never empty.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!(view instanceof ViewGroup) || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
