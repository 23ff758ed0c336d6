/*
 * Tests StoreGuideFragment, which TabThemeActivity shows when apply is pressed with no keyboard
 * installed. Setup empties InstalledPackages and the pending event list, builds the activity,
 * clicks apply and idles, so each test starts with the guide and its install dialog showing.
 * Logged events are read from BaseEvent's private static pendingEvents list by reflection and
 * cleared in setup, so each test sees only its own events.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.ads.apply.AdManager;
import app.event.BaseEvent;
import app.keyboard.theme.InstalledPackages;
import app.keyboard.theme.ThemeManager;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.activity.AdmobInterstitialActivity;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreGuideFragmentTest {

    private TabThemeActivity activity;

    @Before
    public void applyWithoutKeyboard() throws Exception {
        InstalledPackages.getInstance().getPackages().clear();
        events().clear();
        activity = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        activity.findViewById(R.id.btn_apply).performClick();
        // The guide and its dialog are posted, so the looper must run before the tests look for
        // them.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<?> events() throws Exception {
        // A static field, so get takes null instead of an instance.
        Field field = BaseEvent.class.getDeclaredField("pendingEvents");
        field.setAccessible(true);
        return (List<?>) field.get(null);
    }

    private StoreGuideFragment guide() {
        return (StoreGuideFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void installDialogOpensTheStoreOrClosesThroughTheAdToTheReviewPrompt() throws Exception {
        StoreGuideFragment guide = guide();
        AlertDialog dialog = shownDialog();
        // Showing the dialog logs a show event for its layout.
        assertTrue(events().toString().contains("layout=store_page_guide_install_dialog  item=show"));

        // The positive button opens the store page for the keyboard that updateState currently
        // names, and records "gp" as the install source, both on the fragment and in the logged
        // event.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String keyboard = ThemeManager.getInstance().updateState(activity).getPackageName();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=" + keyboard));
        assertEquals("gp", guide.installSource);
        assertTrue(events().toString().matches(".*item=get_it_now .*\"installSource\":\"gp\".*"));

        // Retry without the keyboard shows the dialog again.
        activity.findViewById(R.id.btn_retry).performClick();
        // The negative button logs close and starts the interstitial ad.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(events().toString().contains("item=close"));
        assertEquals(AdmobInterstitialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Acting as if the ad had closed removes the guide and shows the rate prompt.
        AdManager.getInstance().onInterstitialClosed();
        idle();
        assertNull(guide());
        AlertDialog review = shownDialog();
        assertEquals(activity.getString(R.string.rate_theme), shadowOf(review).getMessage().toString());
        // The rate prompt's positive button opens this app's own store page.
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void retryWithTheKeyboardInstalledGoesBackToTheThemePage() {
        // The install dialog is dismissed first so that only the retry path is exercised; once a
        // keyboard is recorded, retry removes the guide.
        shownDialog().dismiss();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.guli.inputmethod";
        shadowOf(activity.getPackageManager()).installPackage(info);
        InstalledPackages.getInstance().addPackage(info.packageName);
        activity.findViewById(R.id.btn_retry).performClick();
        idle();
        assertNull(guide());
    }
}
