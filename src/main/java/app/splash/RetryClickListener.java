/*
 * Retry button of the store guide: each click calls the owner's retry method.
 */
package app.splash;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final StoreGuideFragment owner;

    RetryClickListener(final StoreGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        owner.retry();
    }
}
