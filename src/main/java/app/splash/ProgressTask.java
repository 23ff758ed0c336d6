/*
 * Posted runnable that raises splash progress by one percent; advanceProgress posts it again until
 * progress reaches 100.
 */
package app.splash;

class ProgressTask implements Runnable {

    final SplashFragment owner;

    ProgressTask(final SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.advanceProgress();
    }
}
