/*
 * Tests the Recent screen, opened from HomeActivity's drawer, on small files that
 * LibraryTests.make writes under external storage. Each test calls Host.prepare, writes its files,
 * and then opens the screen. openFromDrawer stores the activity controller that tearDown destroys
 * through LibraryTests.reset. Rows are read through names(home) and tapped through row(home,
 * position), both of which lay the list out first.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.idle;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.make;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.names;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.openFromDrawer;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentLibraryFragmentTest {

    @After
    public void tearDown() {
        LibraryTests.reset();
    }

    @Test
    public void filesOfTheLastTwoDaysListNewestFirstAndOpenByType() throws Exception {
        Host.prepare();
        long now = System.currentTimeMillis();
        File older = make("Documents/older.txt", 10);
        // Ages from now: newest.txt 1 minute, photo.png 30 minutes, older.txt 60 minutes and
        // stale.txt 3 days.
        older.setLastModified(now - 60 * 60 * 1000L);
        File newest = make("Documents/newest.txt", 10);
        newest.setLastModified(now - 60 * 1000L);
        File photo = make("DCIM/photo.png", 10);
        photo.setLastModified(now - 30 * 60 * 1000L);
        File stale = make("Documents/stale.txt", 10);
        stale.setLastModified(now - 3 * 24 * 60 * 60 * 1000L);

        HomeActivity home = openFromDrawer(R.id.nav_recent);
        shadowOf(home).clickMenuItem(R.id.fragment_action_sort_by_last_modified);
        // Sorted by last modified, the three recent files are listed newest first and stale.txt is
        // absent.
        assertEquals(Arrays.asList("newest.txt", "photo.png", "older.txt"), names(home));

        // A text file opens through ACTION_VIEW with its file URI and the text/plain type.
        row(home, 0).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(newest), view.getData());
        assertEquals("text/plain", view.getType());

        // Row 1 is photo.png; the viewer gets POSITION 0 although the row is at 1, and photo.png
        // is the only image among the rows.
        row(home, 1).performClick();
        idle();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("POSITION", -1));
    }

    @Test
    public void selectedRecentFileIsMovedToTheChosenFolder() throws Exception {
        Host.prepare();
        File note = make("Documents/note.txt", 10);
        File root = Environment.getExternalStorageDirectory();

        HomeActivity home = openFromDrawer(R.id.nav_recent);
        row(home, 0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_move);
        idle();
        // The move dialog's internal storage choice opens the storage root; the paste there moves
        // the note, so the source is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.internal_storage).performClick();
        idle();
        home.findViewById(android.R.id.content).findViewById(R.id.paste_action).performClick();
        idle();

        assertFalse(note.exists());
        assertTrue(new File(root, "note.txt").exists());
    }

    @Test
    public void afterUndoTheLongPressedRowIsTheOneDeleted() throws Exception {
        Host.prepare();
        File pic = make("DCIM/r_pic.png", 10);
        File song = make("Music/r_song.mp3", 10);
        File text = make("Documents/r_text.txt", 10);

        HomeActivity home = openFromDrawer(R.id.nav_recent);
        row(home, 0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        // Undo restores the row deleted from position 0, so all three files must show again in
        // their old order.
        home.findViewById(R.id.undo_action).performClick();
        idle();
        assertEquals(Arrays.asList("r_pic.png", "r_song.mp3", "r_text.txt"), names(home));

        row(home, 1).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        // Idles the main looper for 10 simulated seconds so that any delayed work posted by the
        // delete runs before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(song.exists());
        assertTrue(pic.exists() && text.exists());
    }

    @Test
    public void deletingAnotherRowFromItsMenuKeepsTheSelectionOnItsFile() throws Exception {
        Host.prepare();
        File pic = make("DCIM/r_pic.png", 10);
        File song = make("Music/r_song.mp3", 10);
        File text = make("Documents/r_text.txt", 10);

        HomeActivity home = openFromDrawer(R.id.nav_recent);
        assertEquals(Arrays.asList("r_pic.png", "r_song.mp3", "r_text.txt"), names(home));
        // The long-press selects row 1, r_song.mp3; row 0's own menu then deletes r_pic.png, and
        // the toolbar delete must still act on the song.
        row(home, 1).performLongClick();
        row(home, 0).findViewById(R.id.file_option).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(pic.exists() || song.exists());
        assertTrue(text.exists());
    }
}
