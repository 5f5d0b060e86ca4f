/*
 * Drives the app's passcode lock through its screens under Robolectric. SecurityActivity stores a
 * passcode when the same digits are typed twice, and removes it with a button. When a passcode is
 * stored, HomeActivity started from the launcher hands off to PasscodeActivity. The lock then
 * opens home on the right digits or on a matching fingerprint. Host.prepare runs before each test
 * and Host.destroyStarted after it, around activities started with Host.start. The static type
 * helpers press keypad keys by their text, and SettingsTest reuses them for its passcode dialog.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import static host.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.Utils.Security;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @After
    public void destroyActivities() {
        Host.destroyStarted();
    }

    /** Presses the keypad keys of the digits, as a user does. */
    public static void type(Activity activity, String digits) {
        // Searches the whole window from its decor view, so keys anywhere in the layout are found.
        type(activity.getWindow().getDecorView(), digits);
    }

    public static void type(View root, String digits) {
        // Digits are pressed one at a time in string order. A digit with no key showing exactly
        // that text is skipped without failing the test.
        for (char digit : digits.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any text that contains the digit, ignoring case, so other
            // labels can come back too. The equality check below keeps only a key whose whole text
            // is the digit, and the break presses it once.
            root.findViewsWithText(found, String.valueOf(digit),
                    View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                    break;
                }
            }
        }
        // Runs the work the clicks posted to the main looper, such as a screen finishing or
        // starting another, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * Typing the same four digits twice is both the entry and its confirmation; the screen then
     * stores the passcode and finishes.
     */
    @Test
    public void securityScreenSetsThePasscodeEnteredTwice() {
        SecurityActivity security = start(SecurityActivity.class);
        type(security, "1357");
        type(security, "1357");

        assertTrue(Security.isPasswordSet());
        assertTrue(Security.checkPassword("1357"));
        assertTrue(security.isFinishing());
    }

    /**
     * A second entry that differs from the first stores nothing and leaves the screen open.
     */
    @Test
    public void securityScreenRefusesTwoDifferentEntries() {
        SecurityActivity security = start(SecurityActivity.class);
        type(security, "1357");
        type(security, "2468");

        assertFalse(Security.isPasswordSet());
        assertFalse(security.isFinishing());
    }

    @Test
    public void securityScreenRemovesThePasscode() {
        Security.setVaultPassword("1357");
        SecurityActivity security = start(SecurityActivity.class);
        security.findViewById(com.lorvatra.esfilemanager.filemanager.R.id.btn_remove_passcode).performClick();

        assertFalse(Security.isPasswordSet());
        assertFalse(Security.checkPassword("1357"));
    }

    /**
     * The launcher intent makes HomeActivity finish and start the lock, and the lock ignores a
     * wrong code. On the right code the lock sends a HomeActivity intent. That intent is started
     * again to check that it does not lead back to the lock.
     */
    @Test
    public void appStartOpensTheLockWhichOpensHomeOnTheRightPasscodeOnly() {
        Security.setVaultPassword("1357");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity start = start(HomeActivity.class, launcher);
        assertTrue(start.isFinishing());
        Intent lock = shadowOf(start).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());

        PasscodeActivity passcode = start(PasscodeActivity.class, lock);
        type(passcode, "2468");
        assertFalse(passcode.isFinishing());
        assertNull(shadowOf(passcode).getNextStartedActivity());

        type(passcode, "1357");
        assertTrue(passcode.isFinishing());
        Intent home = shadowOf(passcode).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity unlocked = start(HomeActivity.class, home);
        assertFalse(unlocked.isFinishing());
        assertNull(shadowOf(unlocked).getNextStartedActivity());
    }

    @Test
    public void appStartsWithoutLockWhenNoPasscodeIsSet() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity start = start(HomeActivity.class, launcher);
        assertFalse(start.isFinishing());
    }

    /**
     * The lock is started only after USE_FINGERPRINT is granted, hardware is reported present and
     * one fingerprint is enrolled. authenticationSucceeds then reports a match to the
     * authentication the lock began.
     */
    @Test
    public void aMatchingFingerprintOpensHomeFromTheLock() {
        Security.setVaultPassword("1357");
        Security.setFingerprintUnlock(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        PasscodeActivity passcode = start(PasscodeActivity.class);
        fingerprints.authenticationSucceeds();

        assertTrue(passcode.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(passcode).getNextStartedActivity().getComponent().getClassName());
    }
}
