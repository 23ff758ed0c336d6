/*
 * Declares resume, pause, create and destroy hooks for an implementer to receive.
 */
package app.lifecycle;

public interface LifecycleCallbacks {

    void onResume();

    void onPause();

    void onCreate();

    void onDestroy();
}
