/*
 * Tests the install page that SplashActivity shows when InstalledPackages is empty, which
 * noKeyboard ensures before each test. The tests cover the page title, the store link opened by
 * its install button, the exit dialog on back, the reminder notification service, push data passed
 * in the "data" extra, and moving on once a keyboard appears. The helpers launch the activity,
 * click a dialog button and run queued main-looper work, and find the fragment in
 * android.R.id.content to press its install button and read the URL that is opened.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import app.keyboard.theme.InstalledPackages;
import app.keyboard.theme.ThemeManager;

import com.ikeyboard.theme.dark.cross.R;
import com.kikatech.theme.core.config.model.KeyboardInfo;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.service.KeyboardInstallNotificationService;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashInstallFragmentTest {

    @Before
    public void noKeyboard() {
        InstalledPackages.getInstance().getPackages().clear();
    }

    private static ActivityController<SplashActivity> launch(Intent intent) {
        // A null intent gives the launch with no push data.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static void clickAndIdle(AlertDialog dialog, int button) {
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Click handlers post work to the main looper, so it is idled before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String installAndOpenedUrl(Activity activity, String title) {
        SplashInstallFragment page = (SplashInstallFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(title, ((TextView) page.installView.findViewById(R.id.tv_install_title)).getText().toString());
        page.installView.findViewById(R.id.btn_install).performClick();
        // The install button starts an activity whose data string is the store URL.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void installOpensTheOfferedKeyboardStorePageAndBackShowsTheExitDialogOnce() {
        // The download ranking puts a keyboard first that showTheme does not link to the store.
        KeyboardInfo first = new KeyboardInfo();
        first.appPkgName = "com.emoji.ikeyboard";
        // A one-entry ranking makes that package the keyboard the page offers.
        ThemeManager.getInstance().notifyKeyboardsChanged(RuntimeEnvironment.getApplication(), Collections.singletonList(first));
        SplashActivity activity = launch(null).get();
        assertEquals("https://play.google.com/store/apps/details?id=com.emoji.ikeyboard",
                installAndOpenedUrl(activity, activity.getString(R.string.install_keyboard)));

        // The first back press shows the exit dialog; its negative button closes the dialog
        // without finishing the activity.
        activity.onBackPressed();
        clickAndIdle(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        // A second back press shows no new dialog, so the exit dialog appears only once per
        // activity.
        activity.onBackPressed();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exitFinishesAndTheReminderStaysUntilTheInstallSplashIsBack() {
        SplashActivity activity = launch(null).get();
        activity.onBackPressed();
        // A back press alone already marks an install as pending, before any choice is made in the
        // dialog.
        assertTrue(KeyboardInstallNotificationService.isInstallPending(activity));
        clickAndIdle(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // The positive exit started the reminder service; running it by hand posts exactly one
        // notification.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(KeyboardInstallNotificationService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        // Launching the splash again removes that notification.
        launch(null);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushDataShowsThePushAndOpensItsPackage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("data", "{\"title\":\"New keyboard\",\"pkgName\":\"com.example.keyboard\"}");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.keyboard",
                installAndOpenedUrl(launch(intent).get(), "New keyboard"));
    }

    @Test
    public void pushDataThatIsNotJsonShowsTheDefaultPage() {
        // A value that does not parse as JSON falls back to the default install title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("data", "not json");
        SplashActivity activity = launch(intent).get();
        SplashInstallFragment page = (SplashInstallFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(activity.getString(R.string.install_keyboard),
                ((TextView) page.installView.findViewById(R.id.tv_install_title)).getText().toString());
    }

    @Test
    public void resumingWithTheKeyboardInstalledGoesOnToTheThemePage() {
        ActivityController<SplashActivity> controller = launch(null);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.guli.inputmethod";
        // The keyboard is recorded only after launch, so the page notices it on the next resume,
        // which moves on to TabThemeActivity.
        shadowOf(controller.get().getPackageManager()).installPackage(info);
        InstalledPackages.getInstance().addPackage(info.packageName);
        controller.pause().resume();
        assertEquals(TabThemeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
