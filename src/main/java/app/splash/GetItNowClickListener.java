/*
 * "Get it now" button of the store guide: it refreshes the theme state for the owner's activity.
 * When a state holder comes back, it opens that package in the market with source "acmetheme" and
 * records "gp" as the install source. The click is tracked either way.
 */
package app.splash;

import android.view.View;

import app.util.MarketLauncher;
import app.keyboard.theme.StateHolder;
import app.keyboard.theme.ThemeManager;

class GetItNowClickListener implements View.OnClickListener {

    final StoreGuideFragment owner;

    GetItNowClickListener(final StoreGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        StateHolder stateHolder = ThemeManager.getInstance().updateState(owner.activity);
        if (stateHolder != null) {
            MarketLauncher.showThemeWithSource(stateHolder.getPackageName(), owner.activity, "acmetheme");
            owner.installSource = "gp";
        }
        StoreGuideFragment.trackClick(owner, "get_it_now");
    }
}
