package com.lorvatra.esfilemanager.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.Utils.Security;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Presses the keypad keys of the digits, as a user does. */
    public static void type(Activity activity, String digits) {
        type(activity.getWindow().getDecorView(), digits);
    }

    public static void type(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, String.valueOf(digit),
                    View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void securityScreenSetsThePasscodeEnteredTwice() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        type(security, "1357");
        type(security, "1357");

        assertTrue(Security.isPasswordSet());
        assertTrue(Security.checkPassword("1357"));
        assertTrue(security.isFinishing());
    }

    @Test
    public void securityScreenRefusesTwoDifferentEntries() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        type(security, "1357");
        type(security, "2468");

        assertFalse(Security.isPasswordSet());
        assertFalse(security.isFinishing());
    }

    @Test
    public void securityScreenRemovesThePasscode() {
        Security.setVaultPassword("1357");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findViewById(com.lorvatra.esfilemanager.filemanager.R.id.btn_remove_passcode).performClick();

        assertFalse(Security.isPasswordSet());
        assertFalse(Security.checkPassword("1357"));
    }

    @Test
    public void appStartOpensTheLockWhichOpensHomeOnTheRightPasscodeOnly() {
        Security.setVaultPassword("1357");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity start = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        assertTrue(start.isFinishing());
        Intent lock = shadowOf(start).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());

        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, lock).setup().get();
        type(passcode, "2468");
        assertFalse(passcode.isFinishing());
        assertNull(shadowOf(passcode).getNextStartedActivity());

        type(passcode, "1357");
        assertTrue(passcode.isFinishing());
        Intent home = shadowOf(passcode).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity unlocked = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertFalse(unlocked.isFinishing());
        assertNull(shadowOf(unlocked).getNextStartedActivity());
    }

    @Test
    public void appStartsWithoutLockWhenNoPasscodeIsSet() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity start = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        assertFalse(start.isFinishing());
    }
}
