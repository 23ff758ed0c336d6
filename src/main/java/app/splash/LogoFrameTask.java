package app.splash;

/**
 * Posted on the handler to show the next loading frame.
 */
class LogoFrameTask implements Runnable {

    final SplashFragment owner;

    LogoFrameTask(final SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.advanceFrame();
    }
}
