/*
 * Splash timeout task: opens the main screen with the skip flag set.
 */
package app.splash;

class ForceNextTask implements Runnable {

    final SplashFragment owner;

    ForceNextTask(final SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openMainScreen(true);
    }
}
