/*
 * Checks the exit screen that SettingsServer.openExitScreen returns for a given settings map. Yes
 * goes to ThankyouActivity, which finishes itself, and No returns to HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. With the houseAds settings the screen lists three promo apps and fills
 * its native ad slot. Targets are checked through the next started intent on the Robolectric
 * shadow; only the thank-you screen is actually built.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.simple.ads_pro.SettingsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void yesEndsTheApp() throws Exception {
        ExitActivity exit = SettingsServer.openExitScreen(new HashMap<>());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_dialog).getVisibility());

        exit.findViewById(R.id.id_yes).performClick();
        Intent next = shadowOf(exit).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exit.isFinishing());
        // Building the thank-you screen from the intent Yes sent shows that it finishes as soon as
        // it is set up.
        assertTrue(Robolectric.buildActivity(ThankyouActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void noGoesBackHomeWithoutSettings() throws Exception {
        ExitActivity exit = SettingsServer.openExitScreen(new HashMap<>());

        exit.findViewById(R.id.id_no).performClick();
        Intent next = shadowOf(exit).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Bit test on the flags: CLEAR_TOP must be set, and other flags may be set too.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void promoGridListsServedPromoAppsAndNativeAdShows() throws Exception {
        ExitActivity exit = SettingsServer.openExitScreen(SettingsServer.houseAds());

        RecyclerView grid = exit.findViewById(R.id.rvApplist);
        // Lets the adapter's data and the grid's layout settle before items and children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        // Names are read from the laid-out child rows and compared as a set, so their order in the
        // grid does not matter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Calculator", "Flashlight", "Music")), names);
        // Exactly one view sits inside the native ad container.
        assertEquals(1, ((RelativeLayout) exit.findViewById(R.id.id_native)).getChildCount());
    }
}
