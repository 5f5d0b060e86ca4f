/*
 * Opens SettingsActivity the way a user does, from the Settings item of HomeActivity's navigation
 * drawer. It checks that the show-hidden and dark-mode switches store their preferences. It also
 * checks that the security tool asks for a stored passcode before starting SecurityActivity, and
 * starts it directly when none is set.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import static host.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void destroyActivities() {
        Host.destroyStarted();
    }

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * Fires the drawer's Settings item, asserts that it started SettingsActivity and starts that
     * intent through Host.start; the home screen stays running.
     */
    private SettingsActivity openSettingsFromDrawer() {
        HomeActivity home = start(HomeActivity.class);
        NavigationView navigationView = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's action as a tap would, without opening the
        // drawer.
        navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return start(SettingsActivity.class, intent);
    }

    @Test
    public void showHiddenAndDarkModeSwitchesAreStored() {
        SettingsActivity settings = openSettingsFromDrawer();
        settings.findViewById(R.id.switch_show_hidden).performClick();
        settings.findViewById(R.id.switch_dark_mode).performClick();

        assertTrue(PreferenceUtils.getInstance().getBoolean("isHidden"));
        assertTrue(PreferenceUtils.getInstance().getBoolean("darkMode", false));
        // Dark mode changes AppCompat's process-wide default night mode as well as the stored
        // flag.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * A wrong passcode dismisses the prompt without starting anything. A second tap opens a new
     * prompt, read as the latest dialog, and the right passcode there starts SecurityActivity.
     */
    @Test
    public void securityOpensAfterTheRightPasscodeOnly() {
        Security.setVaultPassword("1357");
        SettingsActivity settings = openSettingsFromDrawer();

        settings.findViewById(R.id.tool_security).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt lives in its own window, so keys are searched from the dialog's decor view
        // rather than the activity's.
        AppLockTest.type(prompt.getWindow().getDecorView(), "2468");
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.tool_security).performClick();
        AppLockTest.type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1357");
        // Runs any work still pending before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void securityOpensWithoutPromptWhenNoPasscodeIsSet() {
        SettingsActivity settings = openSettingsFromDrawer();
        settings.findViewById(R.id.tool_security).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), intent.getComponent().getClassName());
    }
}
