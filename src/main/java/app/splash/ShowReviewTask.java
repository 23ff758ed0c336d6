/*
 * Runnable that shows the review prompt for the store guide's current activity when it runs.
 */
package app.splash;

import app.plugin.feature.review.ReviewUtil;

class ShowReviewTask implements Runnable {

    final StoreGuideFragment owner;

    ShowReviewTask(final StoreGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ReviewUtil.showReview(owner.getActivity());
    }
}
