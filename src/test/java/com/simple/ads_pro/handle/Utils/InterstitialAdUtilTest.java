/*
 * Checks what pressing No on the exit screen does with each ad type the settings can name:
 * Facebook, AdMob and house ads. Each test serves its own settings through SettingsServer, opens
 * the exit screen and clicks No. It then requires that the home screen is started again and the
 * exit screen is finishing. The house-ad tests also drive the promo screen's close and install
 * buttons, and the last test calls loadAaniInter directly with a settings object that has no
 * status.
 */
package com.simple.ads_pro.handle.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.ExitActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.SettingsActivity;
import com.simple.ads_pro.SettingsServer;
import com.simple.ads_pro.handle.view.AaniInterstialActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * The interstitial before leaving the exit screen by No: the home screen comes back with each
 * network choice. (No settings at all: ExitActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdUtilTest {

    /**
     * Idling first runs any navigation posted by the click or the ad callback; only then is the
     * started intent checked.
     */
    private static void assertGoesHome(ExitActivity exit) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(exit).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    /**
     * Opens the exit screen with the given bodies and presses No on it.
     */
    private static ExitActivity clickNo(Map<String, String> bodies) throws Exception {
        ExitActivity exit = SettingsServer.openExitScreen(bodies);
        exit.findViewById(R.id.id_no).performClick();
        return exit;
    }

    @Test
    public void facebookWithoutFillGoesOn() throws Exception {
        // The settings name FACEBOOK as ad type; whatever the ad load does here, No must still
        // lead home.
        assertGoesHome(clickNo(SettingsServer.adType("FACEBOOK")));
    }

    @Test
    public void facebookWaitShowsOnItsOwnScreen() throws Exception {
        ExitActivity exit = SettingsServer.openExitScreen(SettingsServer.adType("FACEBOOK"));
        // A second activity goes through its whole life before the click, and the assertion below
        // requires that the wait dialog is still attached to the exit screen.
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        exit.findViewById(R.id.id_no).performClick();
        // The dialog's context wraps the activity, so its base context is compared by identity
        // with the exit screen.
        assertSame(exit, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertGoesHome(exit);
    }

    @Test
    public void admobWithoutFillGoesOn() throws Exception {
        assertGoesHome(clickNo(SettingsServer.adType("ADMOB")));
    }

    @Test
    public void houseAdShowsPromoAppAndCloseGoesOn() throws Exception {
        ExitActivity exit = clickNo(SettingsServer.houseAds());
        // The intent started by No is replayed to build the house-ad screen itself.
        AaniInterstialActivity ad = Robolectric.buildActivity(AaniInterstialActivity.class,
                shadowOf(exit).getNextStartedActivity()).setup().get();
        String title = ((TextView) ad.findViewById(com.simple.ads_pro.R.id.tv_title)).getText().toString();
        // The title must be one of five app names; the message passed to assertTrue is the title,
        // so a failure prints what was shown.
        assertTrue(title, Arrays.asList("Notes", "Weather", "Calculator", "Flashlight", "Music").contains(title));

        // Closing the ad must finish it and still return to home.
        ad.findViewById(com.simple.ads_pro.R.id.iv_close).performClick();
        assertTrue(ad.isFinishing());
        assertGoesHome(exit);
    }

    @Test
    public void houseAdInstallOpensStoreAndGoesOn() throws Exception {
        ExitActivity exit = clickNo(SettingsServer.houseAds());
        AaniInterstialActivity ad = Robolectric.buildActivity(AaniInterstialActivity.class,
                shadowOf(exit).getNextStartedActivity()).setup().get();

        ad.findViewById(com.simple.ads_pro.R.id.btn_install).performClick();
        assertGoesHome(exit);
        // The install button starts a store intent from the ad screen, checked after the home
        // screen came back.
        assertTrue(shadowOf(ad).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example."));
    }

    @Test
    public void houseAdWithoutPromoAppsGoesOn() throws Exception {
        Map<String, String> bodies = SettingsServer.houseAds();
        // Both promo lists are served empty, so there is no app to show and No goes straight home.
        bodies.put("/promo1.json", "{\"app\":[]}");
        bodies.put("/promo2.json", "{\"app\":[]}");
        assertGoesHome(clickNo(bodies));
    }

    @Test
    public void houseAdWithoutStatusReportsFailureAndClosesAtOnce() throws Exception {
        Map<String, String> bodies = SettingsServer.houseAds();
        // Removes the status entry with its trailing comma, which leaves the JSON valid and makes
        // getAdStatus null.
        bodies.put("/settings.json", bodies.get("/settings.json").replace("\"ad_status\": \"ON\",", ""));
        Host.prepare();
        new SettingsServer(bodies);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(SettingsServer.awaitSettings().getAdStatus());

        // A one-element array lets the lambda record the callback's value.
        final Boolean[] failed = {null};
        InterstitialAdUtil.loadAaniInter(home, isFailed -> failed[0] = isFailed);
        // The check runs right after the call with no looper idling, so the failure must be
        // reported within loadAaniInter itself.
        assertEquals(true, failed[0]);
        // Built without an intent, the house-ad screen is expected to finish during setup.
        assertTrue(Robolectric.buildActivity(AaniInterstialActivity.class).setup().get().isFinishing());
    }
}
