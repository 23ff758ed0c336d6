/*
 * Base for fragments built from a layout id: onCreateView inflates getLayoutId into rootView, and
 * onViewCreated then calls initViews, so subclasses can look views up with findView. Visibility
 * reaches onVisibilityChanged by two paths: onStart and onStop while the user-visible hint is set,
 * and setUserVisibleHint while the fragment is resumed. The host activity is kept from onAttach,
 * and a main-looper Handler from onCreate serves delayed work.
 */
package app.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qisi.plugin.manager.App;

public abstract class BaseFragment extends Fragment {
    protected Handler handler;
    protected Activity activity;
    protected View rootView;

    /**
     * init views
     * */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * get layout id
     * */
    protected abstract int getLayoutId();

    /**
     * when visibility changed
     * */
    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * rootView is only set in onCreateView, so calls before that throw a NullPointerException.
     */
    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    protected Context getAppContext() {
        return App.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // setUserVisibleHint skips a hint set while the fragment is not resumed, so this reports
        // it when the fragment starts.
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint()) {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                onVisibilityChanged(true);
            } else {
                onVisibilityChanged(false);
            }
        }
    }

    /**
     * finish
     */
    protected void finishActivity() {
        activity.finish();
    }

    public void postDelayedTask(Runnable task, long delay) {
        // Covers calls made before onCreate has created the handler; the task always runs on the
        // main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(task, delay);
    }
}
