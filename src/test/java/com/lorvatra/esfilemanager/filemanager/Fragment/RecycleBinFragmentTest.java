/*
 * Tests the recycle bin screen against files placed in the bin folder by hand, each with a
 * RecycleBinPojo row mapping its original path to its binned path. setUp starts HomeActivity
 * through Host and runs Rx io work in place. Each test opens the bin from the drawer and lays the
 * list out so rows have holders. A tap on a row opens a sheet whose recover or delete button acts
 * on that row's file, while a long-press selects rows for the toolbar actions. Checks cover the
 * file on disk, the DBFlow row looked up by binned path, the adapter's count and the toolbar
 * title.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Adapters.MainAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import host.Host;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The recycle bin, opened from HomeActivity's drawer, on files moved into the bin with their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinFragmentTest {

    private HomeActivity home;
    private File storage;
    private File bin;

    @Before
    public void setUp() {
        // The listing walks the bin on the io scheduler; run it in place so the main looper delivers it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Host.prepare();
        storage = Environment.getExternalStorageDirectory();
        // Makes the FileExplorer folder under storage before the bin path is asked for.
        new File(storage, "FileExplorer").mkdirs();
        bin = FileUtils.getRecyclerBinPath();
        home = Host.start(HomeActivity.class);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        Host.destroyStarted();
    }

    /**
     * The binned file takes only the original's last name part, so Music/song.mp3 becomes song.mp3
     * in the bin, and its content is the original path text. The original itself is not created,
     * so only recover brings it into being. These plain-file rows pass false as the last argument,
     * while the folder test passes true.
     */
    private File binFile(String originalPath) throws IOException {
        File original = new File(storage, originalPath);
        File binned = new File(bin, original.getName());
        try (FileOutputStream out = new FileOutputStream(binned)) {
            out.write(originalPath.getBytes());
        }
        new RecycleBinPojo(original.getPath(), binned.getPath(), false).save();
        return original;
    }

    private RecyclerView openBin() {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_recycle_bin, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(Constant.RECYCLE_BIN)
                .getView().findViewById(R.id.recycler_view);
        // measure(0, 0) is an unspecified spec of size 0; the following layout gives the list a
        // 1080 by 1920 frame so row holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Returns null when no row has that to path, which the recover and delete tests expect.
     */
    private static RecycleBinPojo row(File binned) {
        return SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq(binned.getAbsolutePath())).querySingle();
    }

    private void tapAndChoose(RecyclerView list, int position, int button) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The sheet is taken as the most recent dialog, so no other dialog may open between the
        // tap and this call.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromTheDrawerAndListsTheBinnedFilesThatHaveARow() throws IOException {
        binFile("Music/song.mp3");
        // stray.txt sits in the bin with no row, so only song.mp3 is listed.
        new FileOutputStream(new File(bin, "stray.txt")).close();

        RecyclerView list = openBin();

        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name);
        assertEquals("song.mp3", name.getText().toString());
        assertEquals("Recycle bin", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void recoverMovesTheFileBackAndDropsItsRow() throws IOException {
        File original = binFile("Music/song.mp3");
        RecyclerView list = openBin();

        tapAndChoose(list, 0, R.id.recover_button);

        File binned = new File(bin, "song.mp3");
        assertTrue(original.isFile());
        assertFalse(binned.exists());
        assertNull(row(binned));
        // After recover the file is back at Music/song.mp3, the binned copy and its row are gone,
        // and the list is empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void recoverOfAFolderBinnedChildByChildMovesItsChildrenBack() throws IOException {
        File binnedFolder = new File(bin, "Photos");
        binnedFolder.mkdirs();
        new FileOutputStream(new File(binnedFolder, "a.jpg")).close();
        File original = new File(storage, "Photos");
        // A folder's row passes true, and the binned folder holds a.jpg; recover must recreate
        // a.jpg under the original folder and remove the binned folder and its row.
        new RecycleBinPojo(original.getPath(), binnedFolder.getPath(), true).save();
        RecyclerView list = openBin();

        tapAndChoose(list, 0, R.id.recover_button);

        assertTrue(new File(original, "a.jpg").isFile());
        assertFalse(binnedFolder.exists());
        assertNull(row(binnedFolder));
    }

    @Test
    public void recoverFromTheMenuRestoresEverySelectedFile() throws IOException {
        File first = binFile("Music/a.mp3");
        File second = binFile("Music/b.mp3");
        RecyclerView list = openBin();

        // Two long-presses select both rows, and the toolbar counts them as "2 selected" before
        // the recover item restores both.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals("2 selected", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        shadowOf(home).clickMenuItem(R.id.fragment_action_recover);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isFile());
        assertTrue(second.isFile());
        assertNull(row(new File(bin, "a.mp3")));
        assertNull(row(new File(bin, "b.mp3")));
    }

    @Test
    public void deleteForeverRemovesTheFileAndItsRow() throws IOException {
        File original = binFile("Music/song.mp3");
        RecyclerView list = openBin();

        tapAndChoose(list, 0, R.id.delete_button);

        File binned = new File(bin, "song.mp3");
        assertFalse(binned.exists());
        // The original never existed, so delete forever leaves no copy of the file on disk.
        assertFalse(original.exists());
        assertNull(row(binned));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void recoverOfAPlainFileDeletedByTheBrowsersRowMenuPutsItBack() throws IOException {
        File original = new File(storage, "tax-2022.pdf");
        new FileOutputStream(original).close();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_internal_storage, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView browser = home.getSupportFragmentManager().findFragmentByTag(Constant.INTERNAL_STORAGE)
                .getView().findViewById(R.id.recycler_view);
        browser.measure(0, 0);
        browser.layout(0, 0, 1080, 1920);
        MainAdapter files = (MainAdapter) browser.getAdapter();
        int position = 0;
        // Scans the browser's adapter for the new file's position, since the storage root may list
        // other entries before it.
        while (!files.get(position).getFile().equals(original)) {
            position++;
        }
        // The row's option menu opens a sheet; its delete item opens a confirmation whose delete
        // button bins the file through the app's own path, and the bin then lists it.
        browser.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.file_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = openBin();

        tapAndChoose(list, 0, R.id.recover_button);

        File binned = new File(bin, "tax-2022.pdf");
        assertTrue(original.isFile());
        assertFalse(binned.exists());
        assertNull(row(binned));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteForeverFromTheToolbarRemovesTheFileAndRedrawsTheList() throws IOException {
        binFile("Music/a.mp3");
        binFile("Music/b.mp3");
        RecyclerView list = openBin();

        deleteFirstRowFromTheToolbar(list);
        // A second layout rebinds the list after the delete, so the child count reflects the one
        // remaining row.
        list.layout(0, 0, 1080, 1920);

        assertFalse(new File(bin, "a.mp3").exists());
        assertEquals(1, list.getChildCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name);
        assertEquals("b.mp3", name.getText().toString());
    }

    @Test
    public void afterAToolbarDeleteATapActsOnTheTappedRowsFile() throws IOException {
        for (String name : new String[]{"a", "b", "c", "d"}) {
            binFile("Music/" + name + ".mp3");
        }
        RecyclerView list = openBin();
        deleteFirstRowFromTheToolbar(list);
        list.layout(0, 0, 1080, 1920);

        // The row of c.mp3 now sits where b.mp3 was before.
        tapAndChoose(list, 1, R.id.delete_button);

        assertFalse(new File(bin, "c.mp3").exists());
        assertTrue(new File(bin, "b.mp3").exists() && new File(bin, "d.mp3").exists());
    }

    @Test
    public void aNameBinnedAgainAfterADeleteFromTheToolbarIsRecoveredToItsOwnFolder() throws IOException {
        binFile("Music/a.mp3");
        RecyclerView list = openBin();
        deleteFirstRowFromTheToolbar(list);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first a.mp3 and its row are gone; a new a.mp3 from Podcasts takes the same bin name,
        // and recover must follow its own row back to Podcasts, not to Music.
        File original = binFile("Podcasts/a.mp3");
        list = openBin();

        tapAndChoose(list, 0, R.id.recover_button);

        assertTrue(original.isFile());
        assertFalse(new File(storage, "Music/a.mp3").exists());
    }

    @Test
    public void backLeavesTheBinForHome() throws IOException {
        binFile("Music/song.mp3");
        openBin();

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Back removes the bin screen and restores the app name as the toolbar title.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(Constant.RECYCLE_BIN));
        assertEquals(home.getString(R.string.app_name),
                ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /**
     * Selects row 0 by long-press, picks the toolbar delete and confirms it in the dialog; idling
     * after each step lets the posted work finish.
     */
    private void deleteFirstRowFromTheToolbar(RecyclerView list) {
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
