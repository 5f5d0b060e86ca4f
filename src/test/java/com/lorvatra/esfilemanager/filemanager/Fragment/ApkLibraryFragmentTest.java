/*
 * Robolectric tests that create APK files on emulated storage and open the APK library from the
 * drawer. They check the listing, the ad row, grid mode, install, delete and pull to refresh.
 * LibraryTests.reset runs after each test.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.idle;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.list;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.make;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.names;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.openFromDrawer;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApkLibraryFragmentTest {

    @After
    public void tearDown() {
        LibraryTests.reset();
    }

    @Test
    public void apksListWithAnAdSlotShowAsGridAndInstallOnTap() throws Exception {
        Host.prepare();
        // i runs from 10 to 22, giving 13 files; the two-digit numbers keep name order and number
        // order the same.
        for (int i = 10; i < 23; i++) {
            make("Download/app" + i + ".apk", 100);
        }

        HomeActivity home = openFromDrawer(R.id.nav_apks);
        RecyclerView recyclerView = list(home);
        // 13 files plus one ad row give 14 items. View type 1 at position 12 is that ad, placed
        // after the first 12 files.
        assertEquals(14, recyclerView.getAdapter().getItemCount());
        assertEquals(1, recyclerView.getAdapter().getItemViewType(12));
        assertEquals("app10.apk", names(home).get(0));

        shadowOf(home).clickMenuItem(R.id.fragment_action_show_as);
        recyclerView = list(home);
        GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        // In grid mode the ad takes the full span count, so it fills a whole grid row. names still
        // counts only the 13 files.
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(12));
        assertEquals(13, names(home).size());

        // Tapping an APK starts an install view intent with the APK MIME type, a content URI from
        // the app's .provider authority, and a read grant for the installer.
        row(home, 0).performClick();
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(home.getPackageName() + ".provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anApkAfterTheAdSlotIsDeletedFromItsRowMenu() throws Exception {
        Host.prepare();
        File last = null;
        // When the loop ends, last holds app22.apk, the 13th file.
        for (int i = 10; i < 23; i++) {
            last = make("Download/app" + i + ".apk", 100);
        }

        HomeActivity home = openFromDrawer(R.id.nav_apks);
        // Row 13 sits after the ad at position 12, so it is app22.apk; this checks that positions
        // past the ad map to the right file. The steps are row menu, delete, then confirm, each
        // followed by idle.
        row(home, 13).findViewById(R.id.file_option).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();

        assertFalse(last.exists());
        // One file gone leaves 12 files plus the ad.
        assertEquals(13, list(home).getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        Host.prepare();
        make("Download/first.apk", 100);

        HomeActivity home = openFromDrawer(R.id.nav_apks);
        // This file is created after the list loads, so only the refresh can bring it in.
        make("Download/second.apk", 100);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in the private field mListener. The test reads it
        // by reflection and calls it directly in place of a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        idle();

        assertEquals(Arrays.asList("first.apk", "second.apk"), names(home));
    }
}
