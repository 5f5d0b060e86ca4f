/*
 * Reads the settings URL from default preferences, then on a new thread downloads the settings
 * JSON and the two promo list JSON files it names, parses them with Gson and attaches both lists
 * to the settings item. The answer goes to GetOnData: isSucess with the filled item, or isFailed
 * if any step throws. Nothing is cached, and each call starts its own thread.
 */
package com.simple.ads_pro.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.simple.ads_pro.R;
import com.simple.ads_pro.model.AppItem;
import com.simple.ads_pro.model.ResponseAppList;
import com.simple.ads_pro.model.ResponseAppList2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the ad settings and the two promo lists they name from the settings server, off the
 * main thread, and answers on the main thread. The settings URL is the setting KEY_SETTINGS_URL,
 * by default R.string.ads_settings_url; promo list URLs may be relative to it.
 */
public class AppPackage {
    public static final String KEY_SETTINGS_URL = "ads_settings_url";

    private final Gson gson = new Gson();

    public void getData(Context context, final GetOnData getOnData) {
        final String settingsUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_SETTINGS_URL, context.getString(R.string.ads_settings_url));
        // The handler is bound to the main looper, so both callbacks run on the main thread
        // whatever thread calls getData.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppItem item;
                try {
                    URL base = new URL(settingsUrl);
                    item = gson.fromJson(get(base), AppItem.class);
                    // new URL(base, ...) resolves each promo path against the settings URL, so a
                    // bare file name lands in the same folder and an absolute URL is used as is.
                    ResponseAppList list1 = gson.fromJson(get(new URL(base, item.getPromoApp1())), ResponseAppList.class);
                    ResponseAppList2 list2 = gson.fromJson(get(new URL(base, item.getPromoApp2())), ResponseAppList2.class);
                    // A missing app field becomes an empty list, so on success neither promo list
                    // is null.
                    item.setPromoAppsListItems1(list1.getApp() != null ? list1.getApp() : new ArrayList<>());
                    item.setPromoAppsListItems2(list2.getApp() != null ? list2.getApp() : new ArrayList<>());
                } catch (Exception e) {
                    // Every failure ends here and leads to isFailed, including an error status,
                    // bad JSON, or a null parse result from an empty body.
                    item = null;
                }
                final AppItem result = item;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            getOnData.isSucess(result);
                        } else {
                            getOnData.isFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private static String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting and reading each time out after 10000 ms, so a stalled server ends in an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole body is read, so a UTF-8 character split
            // across two 8192-byte reads stays intact.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
