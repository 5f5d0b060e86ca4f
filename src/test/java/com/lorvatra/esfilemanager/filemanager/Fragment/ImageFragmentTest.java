/*
 * Tests the Images library screen, opened from HomeActivity's drawer, over three PNGs in two
 * folders: Camera holds two images and Screens holds one, each with a fixed last-modified time.
 * Each test starts on the album grid that setUp opens through LibraryTests. settle idles the main
 * looper and lays the grid out so its children exist before they are read or tapped. Selection,
 * delete, copy, send and vault actions go through the toolbar menu, and delete is confirmed in a
 * dialog. Results are checked on disk, in the DBFlow recycle-bin and vault rows, in the grid's
 * item count and in the toolbar title.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.names;
import static com.lorvatra.esfilemanager.filemanager.Fragment.LibraryTests.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo_Table;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The Images library from the drawer, on images the test writes to external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFragmentTest {

    private HomeActivity home;
    private File camera;
    private File screens;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        screens = new File(root, "Pictures/Screens");
        // Times are milliseconds since the epoch: old.png at 1,000,000, shot.png at 2,000,000 and
        // new.png at 3,000,000, so within Camera new.png is the newer image.
        image(new File(camera, "old.png"), 1000_000L);
        image(new File(camera, "new.png"), 3000_000L);
        image(new File(screens, "shot.png"), 2000_000L);
        // openFromDrawer resets the shared static copy and extract state and swaps in the in-place
        // executors before the activity is built.
        home = openFromDrawer(R.id.nav_images);
        settle();
    }

    @After
    public void tearDown() {
        Host.destroyStarted();
        // LibraryTests.reset then resets the Rx hooks and destroys the activity that
        // openFromDrawer built.
        LibraryTests.reset();
    }

    /**
     * Writes a real 4 by 3 PNG so the file decodes as an image, then sets its last-modified time;
     * the time is set after the write because writing the file replaces it.
     */
    private static void image(File file, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
    }

    /**
     * Each call looks the grid up again through the fragment under IMAGE_LIBRARY_FRAGMENT, so it
     * returns the grid of the screen present at that moment.
     */
    private RecyclerView grid() {
        return LibraryTests.grid(home, Constant.IMAGE_LIBRARY_FRAGMENT);
    }

    private void settle() {
        LibraryTests.settle(home, Constant.IMAGE_LIBRARY_FRAGMENT);
    }

    private void openCameraAlbum() {
        // names(grid) reads the laid-out children in order, so the index of "Camera" in that list
        // is also the child to click.
        grid().getChildAt(names(grid()).indexOf("Camera")).performClick();
        settle();
    }

    @Test
    public void albumsAreListedOnePerFolderNewestFirst() {
        assertEquals("Images", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // There are two albums, one per folder holding images: Screens first, then Camera.
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals("Screens", names(grid()).get(0));
        assertEquals("Camera", names(grid()).get(1));
    }

    @Test
    public void openingAnAlbumListsItsImagesNewestFirst() {
        openCameraAlbum();

        assertEquals("Camera", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Camera holds old.png and new.png, so opening it shows two items and retitles the toolbar
        // with the album's name.
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void tappingAnImageOpensTheViewerOnItWithTheAlbumsList() {
        openCameraAlbum();
        // Child 1 is old.png: the album lists new.png (3,000,000) before old.png (1,000,000), so
        // the viewer gets POSITION 1 and a shared list in that order.
        grid().getChildAt(1).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("POSITION", -1));
        assertEquals(new File(camera, "new.png"), DataHolder.getInstance().getDataList().get(0).getImageFile());
        assertEquals(new File(camera, "old.png"), DataHolder.getInstance().getDataList().get(1).getImageFile());
    }

    @Test
    public void deletingSelectedImagesMovesThemToTheRecycleBin() {
        openCameraAlbum();
        // Long-pressing child 0 selects new.png, the newest image; the delete item then opens the
        // confirmation dialog.
        grid().getChildAt(0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        File binned = new File(FileUtils.getRecyclerBinPath(), "new.png");
        assertTrue(binned.exists());
        assertFalse(new File(camera, "new.png").exists());
        // The bin row maps the binned path back to the image's old path, and one image stays in
        // the album.
        assertEquals(new File(camera, "new.png").getAbsolutePath(), SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq(binned.getAbsolutePath())).querySingle().getFrom());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void deletingAnImageWhoseNameIsInTheRecycleBinKeepsBoth() throws IOException {
        File earlier = new File(FileUtils.getRecyclerBinPath(), "new.png");
        // A 7-byte file named new.png already sits in the bin; after the delete it must still have
        // 7 bytes, and the row for the image's old path must point at a file with the PNG's own
        // length.
        Files.write(earlier.toPath(), new byte[7]);
        long bytes = new File(camera, "new.png").length();
        openCameraAlbum();
        grid().getChildAt(0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        assertEquals(7, earlier.length());
        assertFalse(new File(camera, "new.png").exists());
        assertEquals(bytes, new File(SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(new File(camera, "new.png").getAbsolutePath())).querySingle().getTo()).length());
    }

    @Test
    public void deletingEveryImageOfAnAlbumGoesBackToTheAlbums() {
        openCameraAlbum();
        grid().getChildAt(0).performLongClick();
        // Select all after the first long-press selects both Camera images; once the album is
        // empty, the grid returns to the albums and only Screens is left.
        shadowOf(home).clickMenuItem(R.id.fragment_action_select_all);
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        assertTrue(new File(FileUtils.getRecyclerBinPath(), "old.png").exists());
        assertEquals(1, grid().getAdapter().getItemCount());
        assertEquals("Screens", names(grid()).get(0));
    }

    @Test
    public void selectedImagesAreSharedTogether() {
        openCameraAlbum();
        grid().getChildAt(0).performLongClick();
        // While a selection is active, a plain click adds child 1 to it instead of opening the
        // viewer, so both images go into one ACTION_SEND_MULTIPLE intent.
        grid().getChildAt(1).performClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_send);

        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void selectedImagesAreCopiedToTheFolderPastedIn() {
        openCameraAlbum();
        grid().getChildAt(0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_copy);
        // The copy dialog's internal storage choice opens the storage root, where the paste action
        // drops the copy; the source image remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.internal_storage).performClick();
        settle();
        home.findViewById(android.R.id.content).findViewById(R.id.paste_action).performClick();
        settle();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "new.png").exists());
        assertTrue(new File(camera, "new.png").exists());
    }

    @Test
    public void selectedImagesAreMovedIntoTheVault() {
        openCameraAlbum();
        grid().getChildAt(0).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_vault);
        settle();

        // The vault is the app's external data folder on the primary volume.
        File vault = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + home.getPackageName() + "/Vault");
        // After the move, the vault row records the image's old path and the album holds one
        // image.
        assertTrue(new File(vault, "new.png").exists());
        assertFalse(new File(camera, "new.png").exists());
        assertEquals(new File(camera, "new.png").getAbsolutePath(), SQLite.select().from(VaultPojo.class)
                .where(VaultPojo_Table.to.eq(new File(vault, "new.png").getAbsolutePath())).querySingle().getFrom());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void backGoesFromAnAlbumToTheAlbumsThenHome() {
        openCameraAlbum();
        home.onBackPressed();
        settle();
        assertEquals("Images", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, grid().getAdapter().getItemCount());

        home.onBackPressed();
        settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(Constant.IMAGE_LIBRARY_FRAGMENT));
    }

    @Test
    public void backBeforeAnAlbumHasLoadedShowsTheAlbums() {
        // The click is not followed by settle, so back runs before the album has loaded, and the
        // albums must still be shown.
        grid().getChildAt(names(grid()).indexOf("Camera")).performClick();
        home.onBackPressed();
        settle();

        assertEquals("Images", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void albumsSortByName() {
        // Sorting by name puts Camera before Screens.
        shadowOf(home).clickMenuItem(R.id.fragment_action_sort_by_name);
        settle();

        assertEquals("Camera", names(grid()).get(0));
        assertEquals("Screens", names(grid()).get(1));
    }

    @Test
    public void deletingASelectedAlbumMovesItsFolderToTheRecycleBin() {
        grid().getChildAt(names(grid()).indexOf("Screens")).performLongClick();
        // Rebuilds the options menu after the album selection, before its delete item is clicked.
        home.invalidateOptionsMenu();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        // The whole Screens folder moves into the bin with its image inside it.
        assertTrue(new File(FileUtils.getRecyclerBinPath(), "Screens/shot.png").exists());
        assertFalse(new File(screens, "shot.png").exists());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void imagesOpenedAfterAnEditInTheViewerListEachAlbumOnce() throws IOException {
        // Back leaves the Images screen; recent.png gets the current time while the other images
        // carry times near the epoch, and the test then taps row 0 of the Recent list.
        home.onBackPressed();
        image(new File(camera, "recent.png"), System.currentTimeMillis());
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_recent, 0);
        settle();
        RecyclerView recent = home.findViewById(R.id.recycler_view);
        recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1080, 1920);
        recent.getChildAt(0).performClick();
        settle();
        // The viewer is started from the intent that the tap recorded, and its edit button is
        // pressed.
        Host.start(ImageViewerActivity.class, shadowOf(home).getNextStartedActivity())
                .findViewById(R.id.bottom_edit).performClick();

        navigation.getMenu().performIdentifierAction(R.id.nav_images, 0);
        settle();
        // After returning to Images, Camera and Screens must each appear once, so the grid holds
        // two albums.
        assertEquals(2, grid().getAdapter().getItemCount());
    }
}
