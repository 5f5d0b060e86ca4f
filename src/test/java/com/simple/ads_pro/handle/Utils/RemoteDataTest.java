/*
 * Tests the app's remote settings fetch against SettingsServer. A normal start stores the ad type
 * and the promo lists, and a fetch that only gets 404 answers reports false and removes settings
 * stored earlier.
 */
package com.simple.ads_pro.handle.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.SettingsServer;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.model.AppItem;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest {

    @Test
    public void startFetchesAndStoresSettingsAndPromoLists() throws Exception {
        Host.prepare();
        new SettingsServer(SettingsServer.houseAds());
        // Setting up the home screen is what starts the fetch; the test does no call of its own.
        Robolectric.buildActivity(HomeActivity.class).setup();

        AppItem item = SettingsServer.awaitSettings();
        assertEquals("ABADS", item.getAdType());
        // The expected counts come from the files under stubs/houseads: five apps in the settings'
        // list and three in the second promo list.
        assertEquals(5, item.getAppsListItems().size());
        assertEquals(3, new RemoteData(RuntimeEnvironment.getApplication()).getPromoApps2().size());
    }

    @Test
    public void failedFetchClearsStoredSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppItem stored = new AppItem();
        stored.setAdStatus("ON");
        new TinyDB(app).putObject(AppClass.DATAOBJECT, stored);
        // An empty map makes every request return 404.
        new SettingsServer(new HashMap<>());

        final Boolean[] answer = {null};
        new RemoteData(app).refeshData(bol -> answer[0] = bol);
        // Unlike awaitSettings, this loop has no deadline; it pumps the main looper until the
        // callback has given an answer.
        while (answer[0] == null) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, answer[0]);
        // The object put there before the fetch must be gone after the failure.
        assertNull(new TinyDB(app).getObject(AppClass.DATAOBJECT, AppItem.class));
    }
}
