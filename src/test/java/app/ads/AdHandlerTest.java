/*
 * Robolectric tests of the four AdHandler kinds for a state-4 keyboard. Each test checks three
 * things: the code that show() returns, the keyboard launches seen as broadcasts, and the
 * activities started from the test activity. setUp empties the apply-ad queue and the broadcast
 * log, so a test has an ad only after applyAdReady. Closing the ad is simulated through
 * AdManager.onInterstitialClosed or, for the receiver handler, through a close-system-dialogs
 * broadcast.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.ads.apply.AdEventListener;
import app.ads.apply.AdManager;
import app.ads.apply.ApplyAdLoader;
import app.ads.apply.DefaultAdLoader;
import app.keyboard.config.FeatureFlags;
import app.keyboard.theme.StateHolder;
import app.keyboard.type.KeyboardType;

import com.qisi.plugin.activity.AdmobInterstitialActivity;
import com.qisi.plugin.activity.CheckOutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdHandlerTest {

    /** State 4 launches through ThemeBroadcastLauncher: a broadcast whose action is the package. */
    private static final String KEYBOARD = "com.example.keyboard";
    /**
     * The expected started() text for the ad screen. startActivity passes request code -1, so the
     * entry reads as the class name, a space, -1 and a semicolon.
     */
    private static final String INTERSTITIAL = AdmobInterstitialActivity.class.getName() + " -1;";
    private final StateHolder state = new StateHolder(4, KEYBOARD, KeyboardType.MAIN_KEYBOARD);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through create, start and resume, so it can start other
     * activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts how often the shared listener reports an ad close.
     */
    private int closed;
    private final AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdClosed() {
            closed++;
        }
    };

    @Before
    public void setUp() {
        // Turns broadcast launching on so that each keyboard launch shows up in launches().
        FeatureFlags.setThemeBroadcast(true);
        while (ApplyAdLoader.getInstance().takeApplyAdId() != null) ;
        // Clears the broadcast log so each test counts its launches from zero.
        shadowOf(app).clearBroadcastIntents();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void applyAdReady() {
        // Queues the apply units; idling the main looper lets their load callbacks run, so an ad
        // is ready afterwards.
        ApplyAdLoader.getInstance().reload();
        idle();
    }

    /** Launches so far, and how many of them asked for the launch toast. */
    private String launches() {
        // Counts only broadcasts whose action is the keyboard package, plus how many of them carry
        // show_toast set to true. Both counts go into one string so a failed check shows both.
        int all = 0, toast = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (KEYBOARD.equals(intent.getAction())) {
                all++;
                if (intent.getBooleanExtra("show_toast", false)) toast++;
            }
        }
        return all + " launched, " + toast + " with toast";
    }

    /** Activities started so far, as class name and request code. */
    private String started() {
        StringBuilder names = new StringBuilder();
        ShadowActivity.IntentForResult next;
        // Reading takes entries off the queue, so each call sees only starts made since the
        // previous call.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            names.append(next.intent.getComponent().getClassName()).append(' ').append(next.requestCode).append(';');
        }
        return names.toString();
    }

    @Test
    public void defaultHandlerLaunchesAtOnce() {
        applyAdReady();
        // With an ad ready, the default handler still launches at once and starts no ad screen.
        assertEquals(143, new DefaultAdHandler(state).show(activity, "apply"));
        assertEquals("1 launched, 0 with toast", launches());
        assertEquals("", started());
    }

    @Test
    public void interstitialHandlerLaunchesWhenTheAdClosesOrAtOnceWithoutAd() {
        applyAdReady();
        InterstitialAdHandler handler = new InterstitialAdHandler(state, new DefaultAdLoader(), listener);
        // With an ad ready, the launch waits: the ad screen starts and the keyboard launch comes
        // only when the ad closes.
        assertEquals(142, handler.show(activity, "apply"));
        assertEquals("0 launched, 0 with toast", launches());
        assertEquals(INTERSTITIAL, started());
        AdManager.getInstance().onInterstitialClosed();
        assertEquals("1 launched, 0 with toast", launches());

        while (ApplyAdLoader.getInstance().takeApplyAdId() != null) ;
        // Once the queue is drained there is no ad, so the same handler launches at once and
        // returns the other code.
        assertEquals(143, handler.show(activity, "apply"));
        assertEquals("2 launched, 0 with toast", launches());
    }

    @Test
    public void activityHandlerLaunchesOnDismissOrAtOnceWithoutAd() {
        applyAdReady();
        ActivityAdHandler handler = new ActivityAdHandler(state, new DefaultAdLoader(), listener);
        assertEquals(144, handler.show(activity, "apply"));
        assertEquals("0 launched, 0 with toast", launches());
        // Closing the ad reaches the listener, but the launch waits until dismiss() is called.
        AdManager.getInstance().onInterstitialClosed();
        assertEquals(1, closed);
        handler.dismiss();
        assertEquals("1 launched, 0 with toast", launches());

        while (ApplyAdLoader.getInstance().takeApplyAdId() != null) ;
        // A new handler with no ad ready launches at once.
        assertEquals(145, new ActivityAdHandler(state, new DefaultAdLoader(), listener).show(activity, "apply"));
        assertEquals("2 launched, 0 with toast", launches());
    }

    @Test
    public void receiverHandlerLaunchesFirstThenReportsWhenTheUserLeavesTheAd() {
        applyAdReady();
        ReceiverAdHandler handler = new ReceiverAdHandler(state, new DefaultAdLoader(), listener);
        assertEquals(144, handler.show(activity, "apply"));
        // This handler launches before the ad shows and also starts the ad screen.
        assertEquals("1 launched, 0 with toast", launches());
        assertEquals(INTERSTITIAL, started());

        // Simulates the user leaving the ad. The receiver then launches again, this time asking
        // for the toast.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertEquals("2 launched, 1 with toast", launches());
        // The close receiver is gone after the first close.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertEquals("2 launched, 1 with toast", launches());
        // The ad screen was already read at the first check, so nothing new has started.
        assertEquals("", started());
    }

    @Test
    public void receiverHandlerWithoutAdOpensCheckOutForRequest102() {
        ReceiverAdHandler handler = new ReceiverAdHandler(state, new DefaultAdLoader(), listener);
        // No applyAdReady here, so no ad is ready. The handler does both launches at once, one
        // with the toast, and opens CheckOutActivity for result 102.
        assertEquals(145, handler.show(activity, ""));
        assertEquals("2 launched, 1 with toast", launches());
        assertEquals(CheckOutActivity.class.getName() + " 102;", started());
    }
}
