/*
 * Splash screen that waits for an open ad and then launches the theme store tab activity. If an ad
 * is already ready when the view is created, it navigates at once. Otherwise it starts an ad load
 * and three tasks on one Handler: a frame loop, a progress counter up to 100 and a timeout. The
 * load callback and the ad_loaded broadcast cancel the tasks and navigate; the timeout navigates
 * with the skip flag. openMainScreen starts the store activity and finishes the splash activity,
 * and onDestroyView removes the receivers and tasks.
 */
package app.splash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ImageUtils;
import app.util.NetworkUtils;
import app.sync.BoolFlags;
import app.ads.apply.ApplyAdLoader;
import app.ads.apply.OpenAdLoader;

import com.ikeyboard.theme.dark.cross.R;
import app.ads.apply.AdManager;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import java.util.Random;

public class SplashFragment extends Fragment {

    /**
     * Status milestones are drawn once per process: milestone1 falls in 20..54 and milestone2 in
     * 55..79, so milestone1 is always the lower one and the counter reaches both on its way to
     * 100.
     */
    private static final int milestone1 = new Random().nextInt(35) + 20;
    private static final int milestone2 = new Random().nextInt(25) + 55;

    private ImageView logoView;

    private ImageView loadingView;

    private TextView statusText;

    private ProgressBar progressBar;

    private TextView progressText;

    private int frameIndex = 0;

    private int[] loadingFrames = {
            R.drawable.loading1, R.drawable.loading2,
            R.drawable.loading3, R.drawable.loading4,
            R.drawable.loading5
    };

    private int progress = 0;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; frameTask,
     * progressTask and timeoutTask all run there.
     */
    private Handler handler = new Handler();
    private Runnable frameTask = new LoadingFrameTask(this);
    private Runnable progressTask = new ProgressTask(this);

    private OpenAdLoader loader;

    /**
     * Set in onViewCreated from the network state: online it is 70 ms per step with a 7000 ms
     * timeout, offline 30 ms with 3000 ms. In both cases 100 steps take about as long as the
     * timeout.
     */
    private int progressDelay, timeoutDelay;

    private LocalBroadcastManager broadcastManager;
    private AdResultReceiver adReceiver;

    private boolean disableGoToMain = false;
    private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);
    private ValueAnimator rotateAnimator;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    private void startRotation() {
        rotateAnimator = ObjectAnimator
                .ofFloat(loadingView, "rotationY", 0, 360)
                .setDuration(1200);

        // Endless 1.2 s spin around the Y axis; cancelAnimations stops it.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    private void initAds() {
        if (BoolFlags.APPLY_AD_ENABLED) {
            ApplyAdLoader.getInstance().reload();
        }
    }

    private void scheduleFrame() {
        // Removing the task first keeps at most one pending copy, so scheduling it again never
        // runs two loops side by side.
        handler.removeCallbacks(frameTask);
        handler.postDelayed(frameTask, 600);
    }

    private void scheduleTimeout() {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutDelay);
    }

    private void scheduleProgress() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, progressDelay);
    }

    final void advanceFrame() {
        // Cycles through the five frames: at index 4, (4 + 1) % 5 gives 0.
        frameIndex = (frameIndex + 1) % loadingFrames.length;
        loadingView.setImageResource(loadingFrames[frameIndex]);
        scheduleFrame();
    }

    final void advanceProgress() {
        // Rescheduling stops at 100, so the counter ends there even if no ad arrives; the timeout
        // handles navigation.
        if (progress >= 100) return;

        progress++;
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");

        // Each equality check fires only once because progress rises by exactly one per step; with
        // milestone1 = 30, for example, the status text changes at 30%.
        if (progress == milestone1) {
            statusText.setText(R.string.check_progress_2);
        } else if (progress == milestone2) {
            statusText.setText(R.string.check_progress_3);
        }
        scheduleProgress();
    }

    protected void cancelAnimations() {
        handler.removeCallbacks(frameTask);
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(timeoutTask);
        // The tasks are removed before the fields are cleared, since removeCallbacks needs the
        // same Runnable instance that was posted.
        frameTask = null;
        progressTask = null;
        timeoutTask = null;
        // rotateAnimator is created in onCreateView, so this expects the view to exist.
        rotateAnimator.cancel();
        loadingView.clearAnimation();
    }

    /**
     * Handles the actions registered in registerAdReceiver: ad_loaded stops the splash loop and
     * navigates, while ad_failed_to_load changes nothing and leaves the timeout to move on.
     */
    private class AdResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch(action) {
                case "ad_loaded":
                    cancelAnimations();
                    navigateToMain();
                    break;
                case "ad_failed_to_load":
                    break;
            }
        }
    }

    private void registerAdReceiver() {
        // The instance is kept so that unregisterAdReceiver can remove the same object later.
        if (adReceiver == null) {
            adReceiver = new AdResultReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");

        broadcastManager.registerReceiver(adReceiver, filter);
    }

    private void registerCloseReceiver() {
        // unregisterCloseReceiver nulls closeDialogReceiver, so after that call this does nothing.
        if (closeDialogReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getActivity().registerReceiver(closeDialogReceiver, intentFilter);
        }
    }

    private void showLogo() {
        logoView.setImageResource(R.drawable.ic_icon);
    }

    protected void startLoad() {
        // Each call builds a new loader keyed "splash"; onPause releases it.
        loader = new OpenAdLoader("splash");
        loader.setCallback(new LoaderCallback(this));
        loader.load();
    }

    protected void unregisterAdReceiver() {
        if (adReceiver != null) {
            try {
                broadcastManager.unregisterReceiver(adReceiver);
                // The field is cleared only after a successful unregister; an exception leaves it
                // set and is ignored.
                adReceiver = null;
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    private void unregisterCloseReceiver() {
        if (closeDialogReceiver != null) {
            try {
                getActivity().unregisterReceiver(closeDialogReceiver);
                closeDialogReceiver = null;
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        ImageUtils.loadImage(this, R.drawable.splash_bg, rootView);
        logoView = (ImageView) rootView.findViewById(R.id.iv_keyboard_logo);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        progressText = (TextView) rootView.findViewById(R.id.tv_progress);

        showLogo();

        startRotation();

        // Must be set before onViewCreated, which registers the ad receiver through it.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onViewCreated: both receivers are removed and the loop tasks are cancelled each
        // time the view goes away.
        unregisterAdReceiver();
        unregisterCloseReceiver();
        cancelAnimations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loader is released and dropped on every pause; only onViewCreated creates a new one.
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments mean false, which is also the getBoolean default.
            disableGoToMain = arguments.getBoolean("ARGUMENT_KEY_DISABLE_GO_TO_MAIN");
        } else {
            disableGoToMain = false;
        }

        registerCloseReceiver();

        // Only when online does the fragment listen for ad broadcasts and load an ad; offline it
        // shows a toast and runs only the shorter progress loop and timeout.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            progressDelay = 70;
            timeoutDelay = 7000;
            // The receiver is registered before the readiness check; when an ad is already ready,
            // it is unregistered again and the method returns before any task is scheduled.
            registerAdReceiver();
            if(isAdReady()) {
                cancelAnimations();
                unregisterAdReceiver();
                navigateToMain();
                return;
            }
            startLoad();
            initAds();
        } else {
            progressDelay = 30;
            timeoutDelay = 3000;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }

        // Reached in both network cases; the frame loop, progress and timeout then run until a
        // load result, the broadcast or the timeout ends them.
        scheduleFrame();
        scheduleProgress();
        scheduleTimeout();
    }

    boolean navigated;
    /**
     * Ad id set by LoaderCallback.onAdLoaded and passed to the main screen as ad_id when it is not
     * empty.
     */
    String adId;

    protected boolean isAdReady() {
        return AdManager.getInstance().isReadyToShow();
    }

    /**
     * Field initializers run before the constructor body, so timeoutTask exists before
     * onViewCreated schedules it, although it is declared after the methods that use it.
     */
    protected Runnable timeoutTask = new ForceNextTask(this);

    protected void navigateToMain() {
        openMainScreen(false);
    }

    final void openMainScreen(boolean skip) {
        // CloseDialogReceiver sets navigated when the home key leaves the splash page.
        if (!navigated) {
            // The close-dialog receiver is removed first, so it stops reacting once the splash
            // screen is leaving.
            unregisterCloseReceiver();

            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, TabThemeActivity.class);
                Intent callerIntent = activity.getIntent();
                // Push data is forwarded only when all three extras are present; openType is
                // always rewritten to SmartCross, and showAlert defaults to true.
                if (callerIntent.hasExtra("data")
                        && callerIntent.hasExtra("openType")
                        && callerIntent.hasExtra("showAlert")) {
                    intent.putExtra("data",
                            callerIntent.getStringExtra("data"));
                    intent.putExtra("openType",
                            "SmartCross");
                    intent.putExtra("showAlert",
                            callerIntent.getBooleanExtra("showAlert", true));
                }

                // skip is true only on the timeout path through ForceNextTask; the ad paths pass
                // false.
                if (skip) {
                    intent.putExtra("skip_splash", true);
                }

                if (!TextUtils.isEmpty(adId)) {
                    intent.putExtra("ad_id", adId);
                }

                // NEW_TASK plus CLEAR_TOP reuses a TabThemeActivity already in the task and clears
                // the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (BoolFlags.LOCAL_PUSH_ENABLED) {
                    intent.putExtra("IS_LOCAL_PUSH",
                            callerIntent.getBooleanExtra("IS_LOCAL_PUSH", false));
                }
                startActivity(intent);

                activity.finish();
            }
        }
    }

}
