/*
 * Tests the Videos library opened from the drawer, using shared LibraryTests helpers to open the
 * screen, read its grid and let it settle. setUp writes three 64-byte videos in two folders with
 * distinct modification times, so the library shows two albums, Trip and Clips, and lists Trip
 * newest first. The tests open albums and play a video, delete videos or whole albums to the
 * recycle bin, check the RecycleBinPojo rows that map each original path to its bin path, and
 * check how Home and Back leave selection mode. tearDown resets the shared LibraryTests state
 * after each test.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.make;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.names;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The Videos library from the drawer, on videos the test writes to external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private HomeActivity home;
    /**
     * The Trip album's folder, used to build the expected original paths.
     */
    private File trip;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        File root = Environment.getExternalStorageDirectory();
        trip = new File(root, "Movies/Trip");
        // Modification times give the order new.mp4, then clip.3gp, then old.mp4, newest first;
        // inside Trip, new.mp4 is child 0 and old.mp4 is child 1, which the tests rely on.
        make("Movies/Trip/old.mp4", 64).setLastModified(1000_000L);
        make("Movies/Trip/new.mp4", 64).setLastModified(3000_000L);
        make("DCIM/Clips/clip.3gp", 64).setLastModified(2000_000L);
        // Returns the activity with the Videos screen already opened from the drawer.
        home = openFromDrawer(R.id.nav_videos);
        settle();
    }

    @After
    public void tearDown() {
        LibraryTests.reset();
    }

    private RecyclerView grid() {
        return LibraryTests.grid(home, Constant.VIDEO_LIBRARY_FRAGMENT);
    }

    private void settle() {
        LibraryTests.settle(home, Constant.VIDEO_LIBRARY_FRAGMENT);
    }

    private void openTripAlbum() {
        // Finds Trip by its label rather than a fixed position, so the test does not depend on
        // album order.
        grid().getChildAt(names(grid()).indexOf("Trip")).performClick();
        settle();
    }

    @Test
    public void videoAlbumsOpenAndATappedVideoPlaysInThePlayer() {
        assertEquals("Videos", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Two albums: Trip and Clips.
        assertEquals(2, grid().getAdapter().getItemCount());
        openTripAlbum();
        assertEquals("Trip", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Inside Trip both videos are listed.
        assertEquals(2, grid().getAdapter().getItemCount());

        grid().getChildAt(0).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // Child 0 is new.mp4 because it is the newest; its absolute path goes to the player under
        // key_file_path.
        assertEquals(new File(trip, "new.mp4").getAbsolutePath(), started.getStringExtra("key_file_path"));
    }

    @Test
    public void deletingSelectedVideosMovesThemToTheRecycleBin() {
        openTripAlbum();
        // Long-clicking child 1 selects old.mp4 and enters selection mode, so the delete action
        // applies to it.
        grid().getChildAt(1).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        // The delete only happens once the confirmation dialog's button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        File binned = new File(FileUtils.getRecyclerBinPath(), "old.mp4");
        assertTrue(binned.exists());
        assertFalse(new File(trip, "old.mp4").exists());
        // The bin row is found by its bin path (to), and its from column must hold the video's
        // original path.
        assertEquals(new File(trip, "old.mp4").getAbsolutePath(), SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq(binned.getAbsolutePath())).querySingle().getFrom());
        // Only new.mp4 is left in the album.
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void deletingAVideoWhoseNameIsInTheRecycleBinKeepsBoth() throws IOException {
        // A 7-byte file already sits in the bin under the same name as the video about to be
        // deleted.
        File earlier = new File(FileUtils.getRecyclerBinPath(), "old.mp4");
        Files.write(earlier.toPath(), new byte[7]);
        openTripAlbum();
        grid().getChildAt(1).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        // The earlier bin file keeps its 7 bytes, so it was not overwritten.
        assertEquals(7, earlier.length());
        assertFalse(new File(trip, "old.mp4").exists());
        // The deleted 64-byte video is found through its own bin row, which points at a different
        // path from the earlier file.
        assertEquals(64, new File(binned(new File(trip, "old.mp4"))).length());
    }

    @Test
    public void deletingTwoAlbumsOfOneNameKeepsBothInTheRecycleBin() throws IOException {
        // A second album named Trip under DCIM holds a 32-byte old.mp4; reopening Videos reloads
        // the grid so it shows both Trip albums.
        make("DCIM/Trip/old.mp4", 32);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_videos, 0);
        settle();
        // The long-click on the first Trip starts selection mode and the click on the last Trip
        // adds the second album, so both are deleted together.
        grid().getChildAt(names(grid()).indexOf("Trip")).performLongClick();
        grid().getChildAt(names(grid()).lastIndexOf("Trip")).performClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        // Each album's bin folder still holds that album's own old.mp4.
        assertEquals(64, new File(binned(trip), "old.mp4").length());
        // The DCIM album's bin folder still holds its own 32-byte file, so neither album's file
        // replaced the other's.
        assertEquals(32, new File(binned(new File(Environment.getExternalStorageDirectory(), "DCIM/Trip")), "old.mp4").length());
    }

    /**
     * Returns the bin path recorded for a given original path, matched against the path the File
     * was built with.
     */
    private static String binned(File album) {
        return SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(album.getPath())).querySingle().getTo();
    }

    @Test
    public void homeInAlbumSelectionModeClosesTheVideosScreen() {
        // The long-click and then the click both land on the Clips album before Home is pressed.
        View album = grid().getChildAt(names(grid()).indexOf("Clips"));
        album.performLongClick();
        album.performClick();
        settle();
        shadowOf(home).clickMenuItem(R.id.action_home);
        settle();

        // Home removes the Videos fragment rather than only leaving selection mode.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT));
    }

    @Test
    public void backWithAnAlbumSelectedClearsTheSelectionFirst() {
        grid().getChildAt(names(grid()).indexOf("Clips")).performLongClick();
        // The first Back only clears the album selection, so the Videos screen and its title stay.
        home.onBackPressed();
        settle();
        assertEquals("Videos", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());

        // The second Back, with nothing selected, closes the Videos screen.
        home.onBackPressed();
        settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT));
    }
}
