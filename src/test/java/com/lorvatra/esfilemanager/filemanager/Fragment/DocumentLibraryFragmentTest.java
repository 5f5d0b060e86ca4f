/*
 * Robolectric tests of the document library. They check which files it lists and opening one
 * through the file provider. They also cover the row menu's share, backup, delete and copy, and
 * moving a selected file into the vault.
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

import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DocumentLibraryFragmentTest {

    @After
    public void tearDown() {
        LibraryTests.reset();
    }

    @Test
    public void documentsListTheirTypesAndOpenThroughTheFileProvider() throws Exception {
        Host.prepare();
        // Documents come from more than one folder; the mp3 checks that other types stay out.
        make("Documents/report.pdf", 40);
        make("Download/notes.txt", 10);
        make("Music/song.mp3", 10);

        HomeActivity home = openFromDrawer(R.id.nav_documents);
        // Files are listed by name, so notes.txt comes before report.pdf whatever folder each is
        // in.
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), names(home));

        // Row 1 is report.pdf. Opening it uses a content URI from the app's .provider authority
        // with a read grant, not a file URI.
        row(home, 1).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(home.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void rowMenuSharesBacksUpToDriveAndDeletesOneFile() throws Exception {
        Host.prepare();
        File report = make("Documents/report.pdf", 40);

        HomeActivity home = openFromDrawer(R.id.nav_documents);
        // The row menu is opened again before each action, with idle before the dialog is read.
        row(home, 0).findViewById(R.id.file_option).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share and backup both send a file URI; backup also sets a target package on the intent.
        assertEquals(Uri.fromFile(report), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row(home, 0).findViewById(R.id.file_option).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.backup_to_gdrive).performClick();
        Intent backup = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, backup.getAction());
        assertEquals("com.google.android.apps.docs", backup.getPackage());
        assertEquals(Uri.fromFile(report), backup.getParcelableExtra(Intent.EXTRA_STREAM));

        row(home, 0).findViewById(R.id.file_option).performClick();
        idle();
        // Delete opens a confirm dialog, and its delete button removes the file and the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();
        assertFalse(report.exists());
        assertTrue(names(home).isEmpty());
    }

    @Test
    public void rowMenuCopyLeavesAPendingCopyForTheChosenFolder() throws Exception {
        Host.prepare();
        File report = make("Documents/report.pdf", 40);

        HomeActivity home = openFromDrawer(R.id.nav_documents);
        row(home, 0).findViewById(R.id.file_option).performClick();
        idle();
        // Copy records a pending operation in static fields of Constant and opens a folder
        // chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        idle();

        assertTrue(Constant.isCopyOrMove);
        // The expected pending copy is isCopyOrMove set to true, delete set to false, and
        // copyOrMoveFile holding the report.
        assertFalse(Constant.delete);
        assertEquals(report, Constant.copyOrMoveFile);
        // The latest dialog holds internal_storage, which shows the folder chooser is up.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.internal_storage) != null);
    }

    @Test
    public void selectedDocumentGoesIntoTheVaultAndLeavesTheList() throws Exception {
        Host.prepare();
        File report = make("Documents/report.pdf", 40);
        make("Documents/notes.txt", 10);
        HomeActivity home = openFromDrawer(R.id.nav_documents);
        // Row 1 is report.pdf, since notes.txt sorts first.
        row(home, 1).performLongClick();
        idle();
        // The vault action moves the file: the original is gone, a file of the same name sits in
        // VAULT_PATH, and its row leaves the list.
        shadowOf(home).clickMenuItem(R.id.fragment_action_vault);
        idle();

        assertFalse(report.exists());
        assertTrue(new File(Constant.VAULT_PATH, "report.pdf").exists());
        assertEquals(Collections.singletonList("notes.txt"), names(home));
    }
}
