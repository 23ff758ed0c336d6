/*
 * Posted runnable that shows the next splash loading frame; advanceFrame posts it again every 600
 * ms.
 */
package app.splash;

class LoadingFrameTask implements Runnable {

    final SplashFragment owner;

    LoadingFrameTask(final SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.advanceFrame();
    }
}
