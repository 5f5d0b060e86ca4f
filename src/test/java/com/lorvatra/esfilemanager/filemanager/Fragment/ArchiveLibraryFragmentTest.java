/*
 * Robolectric test of the archive library. A zip on emulated storage is listed, tapped, sent to
 * internal storage and extracted by the paste action.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.idle;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.names;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.openFromDrawer;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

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
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ArchiveLibraryFragmentTest {

    @After
    public void tearDown() {
        LibraryTests.reset();
    }

    @Test
    public void tappedZipIsExtractedInTheChosenFolderAndTheBrowserOpensThere() throws Exception {
        Host.prepare();
        File root = Environment.getExternalStorageDirectory();
        File zip = new File(root, "Download/pack.zip");
        zip.getParentFile().mkdirs();
        // The zip has one entry, inner/readme.txt holding five bytes, so extraction has to create
        // a folder as well as a file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("inner/readme.txt"));
            out.write("hello".getBytes());
            out.closeEntry();
        }

        // Only pack.zip is listed, the one archive on storage.
        HomeActivity home = openFromDrawer(R.id.nav_archives);
        assertEquals(Collections.singletonList("pack.zip"), names(home));

        // Tapping the zip opens a folder chooser. Picking internal storage switches the container
        // to RootStorageFragment.
        row(home, 0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.internal_storage).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RootStorageFragment);
        // The paste action, found in the activity's content view, starts the extraction into the
        // shown folder.
        home.findViewById(android.R.id.content).findViewById(R.id.paste_action).performClick();
        idle();

        // The entry lands under the storage root, and the refreshed listing shows its inner
        // folder.
        assertTrue(new File(root, "inner/readme.txt").exists());
        assertTrue(names(home).contains("inner"));
    }
}
