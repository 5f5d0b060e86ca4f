/*
 * Loads the stored settings from TinyDB. When ads are not OFF and the promo list has entries, it
 * inflates a promo layout, fills it from the first listed app and makes that view the container's
 * only child. The three public loaders differ only in layout: Long and Big use the native layout,
 * and Small uses the banner one. The install button opens the app's store page.
 */
package com.simple.ads_pro.handle.aaniads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.R;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.model.AppItem;
import com.simple.ads_pro.model.AppsListItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * House native ads: a promo app from the stored settings, picked at random, fills the container.
 * With no promo app the container is left as it is.
 */
public class AaniNative {

    public static void loadNativeAdLong(Context context, RelativeLayout container) {
        show(context, container, R.layout.aani_native);
    }

    public static void loadNativeAdBig(Context context, RelativeLayout container) {
        show(context, container, R.layout.aani_native);
    }

    public static void loadNativeAdSmall(Context context, RelativeLayout container) {
        show(context, container, R.layout.aani_banner);
    }

    /**
     * Inflates the layout into the container and fills it from a random promo app. The banner
     * image, description and rating are filled where the layout has them.
     */
    static void show(final Context context, RelativeLayout container, int layout) {
        // A null item, a missing status or status OFF each return here and leave the container
        // untouched.
        AppItem appItem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);
        if (appItem == null || appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF")) {
            return;
        }
        List<AppsListItem> apps = appItem.getAppsListItems();
        if (apps.isEmpty()) {
            return;
        }
        // Uses the first entry of the list.
        final AppsListItem app = apps.get(0);
        // The view is inflated with attachToRoot false so it can be filled before the old children
        // are removed and it is added.
        View adView = LayoutInflater.from(context).inflate(layout, container, false);
        ((TextView) adView.findViewById(R.id.tv_title)).setText(app.getAppName());
        // The banner layout may lack the description and rating views; findViewById then returns
        // null and the step is skipped.
        TextView description = adView.findViewById(R.id.tv_subdescription);
        if (description != null) {
            description.setText(app.getAppDescription());
        }
        RatingBar rating = adView.findViewById(R.id.app_start);
        if (rating != null) {
            rating.setRating(app.getAppRating());
        }
        // Image load errors are swallowed so the text part of the ad still shows. NO_STORE keeps
        // these images out of Picasso's memory cache.
        try {
            Picasso.get().load(app.getAppIcon()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into((ImageView) adView.findViewById(R.id.iv_icon));
            ImageView banner = adView.findViewById(R.id.iv_banner);
            if (banner != null) {
                Picasso.get().load(app.getAppBanner()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into(banner);
            }
        } catch (Exception e) {
        }
        adView.findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Underscores in the stored package name become dots, so com_example_app opens the
                // page of com.example.app.
                openStore(context, app.getAppPackagename().replace("_", "."));
            }
        });
        // The old children are removed first, so a repeat call replaces the ad instead of stacking
        // a second one. The container is then made visible in case it started hidden.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    static void openStore(Context context, String pkgName) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)).addFlags(flags));
        } catch (ActivityNotFoundException e) {
            // When no app handles market: links, the same package page is opened over https
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)).addFlags(flags));
        }
    }
}
