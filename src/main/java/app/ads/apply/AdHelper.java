package app.ads.apply;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ResourceStrings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.qisi.plugin.activity.AdmobInterstitialActivity;
import com.qisi.plugin.manager.App;

/**
 * Builds and shows native ads and launches the interstitial activities; a native ad must already
 * be held for either launch.
 */
public class AdHelper {

    private NativeAd nativeAd;

    /**
     * Nothing is requested when the banner key resolves to an empty or null unit id; the listener
     * then gets no callback.
     */
    public static void loadBannerAd(final AdEventListener adEventListener) {
        String bannerUnitId = resolveAdUnitId("banner_ad_unit_id");
        if(!TextUtils.isEmpty(bannerUnitId)) {
            AdManager.getInstance().preloadInterstitial(App.getContext(), "apply", bannerUnitId, false, new AdCallbackAdapter(adEventListener));
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public static boolean showBrandInterstitial(final Context context) {
        // Only launches when a native ad is held, so callers get false and can fall back to
        // another ad.
        if (getInstance().getNativeAd() != null) {
            final Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            // NEW_TASK lets this start from a non-activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Null or empty keys give null without looking anything up; other keys are resolved through
     * ResourceStrings.
     */
    public static String resolveAdUnitId(String unitIdName) {
        if (TextUtils.isEmpty(unitIdName)) {
            return null;
        }
        return ResourceStrings.get(App.getContext(), unitIdName);

    }

    private static AdHelper instance;

    /**
     * Lazy and unsynchronised, so first use should come from one thread, normally the main thread.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Starts loading a native ad; an out-of-range AdChoices placement falls back to bottom left.
     */
    public static AdLoader.Builder loadNativeAd(final Context context,
                                                String unitId,
                                                final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener,
                                                final NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener,
                                                final AdListener adListener,
                                                int choicesPlacement) {

        // Values outside the top-left to bottom-left range, for example -1 or 4, become bottom
        // left.
        if (choicesPlacement < NativeAdOptions.ADCHOICES_TOP_LEFT || choicesPlacement > NativeAdOptions.ADCHOICES_BOTTOM_LEFT) {
            choicesPlacement = NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        builder.forAppInstallAd(appInstallAdLoadedListener)
                .forContentAd(contentAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(false)
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .setAdChoicesPlacement(choicesPlacement)
                        .build())
                .build()
                .loadAd(new AdRequest.Builder().build());

        // The returned builder has already started its load; building it again sends a second
        // request.
        return builder;
    }

    public static boolean showInterstitial(final Context context) {
        if (getInstance().getNativeAd() != null) {
            final Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the ad is neither an app-install nor a content ad, or when any view lookup
     * or cast throws.
     */
    public static View buildNativeAdView(Context context, Object ad, View itemView) {

        View result = null;
        try {
            // The item view fills the ad view it is added to next.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            NativeAdView adView = null;
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAdView installAdView = new NativeAppInstallAdView(context);
                adView = installAdView;
                // The item view must be inside the ad view before its children are registered as
                // asset views.
                adView.addView(itemView);

                // Locate the view that will hold the headline, set its text, and call the
                // NativeAppInstallAdView's setHeadlineView method to register it.
                TextView headlineView = (TextView) itemView.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeAppInstallAd) ad).getHeadline());

                // Locate the view that will hold the icon, set its drawable, and call the
                // NativeAppInstallAdView's setIconView method to register it.
                ImageView iconView = (ImageView) itemView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image nativeAdIcon = ((NativeAppInstallAd) ad).getIcon();
                // The icon is optional in the layout and in the ad, so a missing view or image is
                // skipped.
                if (nativeAdIcon != null && iconView != null) {
                    iconView.setImageDrawable(nativeAdIcon.getDrawable());
                }


                // Locate the view that will hold the call to action button, set its text, and
                // call the NativeAppInstallAdView's setCallToActionView method to register it.
                TextView callToActionView = (TextView) itemView.findViewById(R.id.nativeAdCallToAction);
                // Unlike the icon, these lookups are not null-checked; a layout lacking one throws
                // and the method returns null.
                callToActionView.setText(((NativeAppInstallAd) ad).getCallToAction());

                // Locate the view that will hold the body copy, set its text, and call the
                // NativeAppInstallAdView's setBodyView method to register it.
                TextView bodyView = (TextView) itemView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) ad).getBody());

                installAdView.setHeadlineView(headlineView);
                installAdView.setIconView(iconView);
                installAdView.setCallToActionView(callToActionView);
                installAdView.setBodyView(bodyView);

                // Unlike the content-ad branch, this media view is found in the item view and
                // keeps its current visibility.
                MediaView mediaView = (MediaView) itemView.findViewById(R.id.nativeAdMedia);
                mediaView.setOnHierarchyChangeListener(new ImageBoundsListener());
                installAdView.setMediaView(mediaView);

                // Register the native ad object with the ad view.
                adView.setNativeAd((NativeAppInstallAd) ad);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAdView contentAdView = new NativeContentAdView(context);
                adView = contentAdView;
                adView.addView(itemView);

                // Locate the view that will hold the headline, set its text, and call the
                // NativeContentAdView's setHeadlineView method to register it.
                TextView headlineView = (TextView) itemView.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeContentAd) ad).getHeadline());

                ImageView iconView = (ImageView) itemView.findViewById(R.id.nativeAdIcon);
                // Content ads carry a logo instead of an icon; it fills the same icon view.
                NativeAd.Image nativeAdIcon = ((NativeContentAd) ad).getLogo();
                if (nativeAdIcon != null && iconView != null) {
                    iconView.setImageDrawable(nativeAdIcon.getDrawable());
                }

                // Locate the view that will hold the call to action button, set its text, and
                // call the NativeContentAdView's setCallToActionView method to register it.
                TextView callToActionView = (TextView) itemView.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeContentAd) ad).getCallToAction());

                // Locate the view that will hold the body copy, set its text, and call the
                // NativeContentAdView's setBodyView method to register it.
                TextView bodyView = (TextView) itemView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) ad).getBody());

                contentAdView.setHeadlineView(headlineView);
                contentAdView.setLogoView(iconView);
                contentAdView.setCallToActionView(callToActionView);
                contentAdView.setBodyView(bodyView);


                // Found through the ad view, which now contains the item view, so the same media
                // view is returned.
                MediaView mediaView = (MediaView) adView.findViewById(R.id.nativeAdMedia);
                mediaView.setOnHierarchyChangeListener(new ImageBoundsListener());

                mediaView.setVisibility(View.VISIBLE);
                contentAdView.setMediaView(mediaView);

                // Register the native ad object with the ad view.
                adView.setNativeAd((NativeContentAd) ad);
            }
            result = adView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
