/*
 * Robolectric tests of the audio library opened from the drawer. They cover sorting and playback,
 * sharing and deleting everything through select all, and how back leaves selection mode before it
 * closes the screen.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.idle;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.make;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.names;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.openFromDrawer;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioLibraryFragmentTest {

    @After
    public void tearDown() {
        LibraryTests.reset();
    }

    @Test
    public void audioListsByNameSortsBySizeAndPlaysTheTappedSong() throws Exception {
        Host.prepare();
        // The sizes are 10 and 300 bytes, so name order and size order are opposite. notes.txt
        // checks that non-audio files stay out of the list.
        File small = make("Music/beta.mp3", 10);
        make("Music/alpha.mp3", 300);
        make("Documents/notes.txt", 5);
        // Registers beta.mp3 with Robolectric's media player shadow, with a 3000 ms duration and
        // no preparing delay, since beta is the row tapped after the size sort.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(small.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        HomeActivity home = openFromDrawer(R.id.nav_audio);
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3"), names(home));

        shadowOf(home).clickMenuItem(R.id.fragment_action_sort_by_size);
        // Ascending size puts beta (10 bytes) before alpha (300 bytes).
        assertEquals(Arrays.asList("beta.mp3", "alpha.mp3"), names(home));

        row(home, 0).performClick();
        idle();
        // The player is a dialog whose title shows the tapped file's name.
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        assertEquals("beta.mp3", ((TextView) player.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void selectAllSharesAndDeletesTheFilesAndTheRows() throws Exception {
        Host.prepare();
        File a = make("Music/alpha.mp3", 30);
        File b = make("Music/beta.mp3", 20);

        HomeActivity home = openFromDrawer(R.id.nav_audio);
        // A long click enters selection mode with one row selected; select all then takes both
        // rows.
        row(home, 0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_select_all);
        shadowOf(home).clickMenuItem(R.id.fragment_action_send);
        Intent send = shadowOf(home).getNextStartedActivity();
        // Both files go as file URIs under EXTRA_STREAM, in list order: alpha, then beta.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Delete acts on the same selection and asks for confirmation before both files and rows
        // go.
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(names(home).isEmpty());
    }

    @Test
    public void backClearsTheSelectionFirstThenClosesTheScreen() throws Exception {
        Host.prepare();
        make("Music/alpha.mp3", 30);

        HomeActivity home = openFromDrawer(R.id.nav_audio);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        row(home, 0).performLongClick();
        // In selection mode the toolbar title shows the count of selected rows.
        assertEquals("1 selected", toolbar.getTitle().toString());

        // The first back only leaves selection mode: the title returns to Audios and the fragment
        // stays.
        home.onBackPressed();
        idle();
        assertEquals("Audios", toolbar.getTitle().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AudioLibraryFragment);

        // The second back pops the fragment, which leaves the container empty and sets the app
        // name as the title.
        home.onBackPressed();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(home.getString(R.string.app_name), toolbar.getTitle().toString());
    }
}
