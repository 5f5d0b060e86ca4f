/*
 * Loads Facebook native ads into a RelativeLayout container through static methods that share one
 * pattern. Each clears the container, registers the test device, creates the ad, attaches a
 * listener and starts an asynchronous load. On success the container becomes visible and the ad
 * view is added; on error it is hidden. Native300, Native400 and both native-banner methods render
 * SDK templates at fixed heights. NativeCustom instead hands the loaded ad to inflateAd, which
 * fills the app's facebook_native_ad_layout from the ad's fields and registers click targets. Only
 * the NativeAd methods take a NativeListener, which hears just onAdFailed.
 */
package com.simple.ads_pro.handle.facebook;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.R;
import com.simple.ads_pro.handle.listener.NativeListener;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.List;

public class FacebookNative {
    private static String TAG = "FbNative";

    /**
     * Renders the ad with the SDK's 300-dp template; clicks are reported to YandexMetrica as a
     * "Native_ad" event.
     */
    public static void Native300(Context context,String adId, RelativeLayout llAdContainer, NativeListener listener) {

        // Earlier content is removed when the request starts, not when it finishes, so the
        // container stays empty until a callback runs.
        if (llAdContainer.getChildCount() > 0) {
            llAdContainer.removeAllViews();
        }

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        NativeAd nativeAd = new NativeAd(context, adId);
        NativeAdListener nativeAdListenerr = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: " + adError.getErrorMessage());
                // Hiding with GONE lets the surrounding layout reclaim the space. The listener may
                // be null, in which case the error is only logged.
                llAdContainer.setVisibility(View.GONE);
                if (listener != null)
                    listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                llAdContainer.setVisibility(View.VISIBLE);
                // Each successful load appends one template view to the container emptied at
                // request time.
                llAdContainer.addView(NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                YandexMetrica.reportEvent("Native_ad");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListenerr)
                .build();
        nativeAd.loadAd(loadAdConfig);
    }

    /**
     * Same flow as Native300 with the 400-dp template, but errors are not logged and clicks are
     * not reported.
     */
    public static void Native400(Context context,String adId, RelativeLayout llAdContainer, NativeListener listener) {

        if (llAdContainer.getChildCount() > 0) {
            llAdContainer.removeAllViews();
        }

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        NativeAd nativeAd = new NativeAd(context, adId);
        NativeAdListener nativeAdListenerr = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                llAdContainer.setVisibility(View.GONE);
                if (listener != null)
                    listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                llAdContainer.setVisibility(View.VISIBLE);
                llAdContainer.addView(NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_400));

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListenerr)
                .build();
        nativeAd.loadAd(loadAdConfig);
    }
    /**
     * llAdCover is an optional placeholder that works opposite to the container: it is shown when
     * loading fails and hidden when the ad arrives.
     */
    public static void NativeCustom(Context context,String adId, RelativeLayout llAdContainer, final View llAdCover, NativeListener listener) {




        if (llAdContainer.getChildCount() > 0) {
            llAdContainer.removeAllViews();
        }

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        NativeAd nativeAd = new NativeAd(context, adId);
        NativeAdListener nativeAdListenerr = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {


                llAdContainer.setVisibility(View.GONE);
                if (listener != null)
                    listener.onAdFailed();
                // Shows the placeholder in place of the hidden container.
                if (llAdCover != null)
                llAdCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed


                if (llAdCover != null)
                    llAdCover.setVisibility(View.GONE);
                llAdContainer.setVisibility(View.VISIBLE);

                if (llAdContainer != null)
                inflateAd(context, nativeAd, llAdContainer, null, R.layout.facebook_native_ad_layout);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                YandexMetrica.reportEvent("Native_ad");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListenerr)
                .build();
        nativeAd.loadAd(loadAdConfig);


    }

    /**
     * Builds the custom native view from a layout resource. The layout must contain a
     * NativeAdLayout with id id_native_fb holding the ad_choices_container, icon, title, media,
     * social context, body, sponsored label and call-to-action ids. A missing id leaves null, and
     * the code below then throws.
     */
    public static void inflateAd(Context context, final NativeAd nativeAd, RelativeLayout llAdContainer, View llAdCover, int nativeAdRelativeLaypout) {


        // Unregister last ad
        nativeAd.unregisterView();

        // Add the NativeAdLayout to your UI
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, and only the view found by id_native_fb is
        // added below. That works when the view is the layout's root, since findViewById also
        // matches the view itself. A nested match would still have a parent, and addView would
        // throw IllegalStateException.
        View adView = inflater.inflate(nativeAdRelativeLaypout, null, false);
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.id_native_fb);

        llAdContainer.setVisibility(View.VISIBLE);
        // Cleared again here because inflateAd is public and can be called without NativeCustom's
        // earlier clearing.
        llAdContainer.removeAllViews();
        llAdContainer.addView(nativeAdLayout);

        // Hides the optional placeholder now that the ad view is in place.
        if (llAdCover != null)
            llAdCover.setVisibility(View.GONE);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        // Anything the layout placed in the choices container is removed, then the AdOptionsView
        // goes in at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Set the Text.
        MediaView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

        // The title view shows the advertiser name, not a headline.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            nativeAdCallToAction.setVisibility(
                 nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action are passed as clickable; the other text views are
        // not in the list.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The SDK fills nativeAdMedia and nativeAdIcon itself from the ad; the text above was set
        // by hand.
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Native-banner variant at 100 dp with no listener parameter. A failure only hides the
     * container, so callers get no notice.
     */
    public static void FacebookNativeBanner100(Context context, String adId, RelativeLayout llAdContainer) {

        if (llAdContainer.getChildCount() > 0) {
            llAdContainer.removeAllViews();
        }

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);

        final NativeBannerAd nativeAd = new NativeBannerAd(context, adId);
        NativeAdListener nativeAdListenerr = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                llAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                llAdContainer.setVisibility(View.VISIBLE);

                llAdContainer.addView(NativeBannerAdView.render(context, nativeAd, NativeBannerAdView.Type.HEIGHT_100));

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        NativeBannerAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListenerr)
                .build();

        nativeAd.loadAd(loadAdConfig);

    }
    /**
     * Same as FacebookNativeBanner100 but rendered with the 120-dp template.
     */
    public static void FacebookNativeBanner120(Context context, String adId, RelativeLayout llAdContainer) {

        if (llAdContainer.getChildCount() > 0) {
            llAdContainer.removeAllViews();
        }

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        final NativeBannerAd nativeAd = new NativeBannerAd(context, adId);
        NativeAdListener nativeAdListenerr = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                llAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                llAdContainer.setVisibility(View.VISIBLE);

                llAdContainer.addView(NativeBannerAdView.render(context, nativeAd, NativeBannerAdView.Type.HEIGHT_120));

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        NativeBannerAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListenerr)
                .build();

        // The load is asynchronous; the method returns before either callback runs.
        nativeAd.loadAd(loadAdConfig);

    }

}
