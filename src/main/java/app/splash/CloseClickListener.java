/*
 * Close button of the store guide: passes the click to StoreGuideFragment.trackClick with the
 * label "close" and does nothing else.
 */
package app.splash;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final StoreGuideFragment owner;

    CloseClickListener(final StoreGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        StoreGuideFragment.trackClick(owner, "close");
    }
}
