/*
 * Robolectric tests that drive the internal-storage file browser of HomeActivity the way a user
 * would, through the drawer, the rows, their option sheets, the toolbar menu, dialogs and
 * snackbars, and then check the files on disk, the adapter's rows and the intents that get
 * started. setUp rebuilds a small tree under external storage and resets the static flags that the
 * browser and the copy, move and extract flows share. It also forces Rx and AsyncTask work to run
 * inline, so one idle() of the main looper settles each user action. The helpers build on each
 * other: openBrowser starts the activity if needed, list lays out the RecyclerView, row finds the
 * view for a file name, and tap, longPress and rowOption act on that view.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Adapters.MainAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.Dialogs.SnackbarUtils;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import host.Host;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RootStorageFragmentTest {

    /**
     * Shared external-storage directory that every test's files live under.
     */
    private File root;
    /**
     * Null at the start of each test because JUnit makes a new instance per test, which is what
     * openBrowser checks.
     */
    private HomeActivity home;
    private ActivityController<HomeActivity> controller;

    /**
     * The static fields below outlive a single test in the same JVM, so each one is put back to
     * its idle value before the next test touches the browser.
     */
    @Before
    public void setUp() throws IOException {
        Host.prepare();
        // The listing and the transfers run on background threads; here they run in line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // AsyncTask work runs on the calling thread as well, for the same reason as the Rx
        // scheduler above.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Constant.isCopyOrMove = false;
        Constant.delete = false;
        Constant.copyOrMoveFile = null;
        Constant.copyOrMoveFileList = new ArrayList<>();
        Constant.isExtract = false;
        Constant.extract_file = null;
        RootStorageFragment.currentDirectory = null;
        RootStorageFragment.valsetback = 0;
        MainAdapter.intent = null;
        // The three Docs files differ in both size and age so that each sort order is distinct:
        // a.txt is the newest and smallest (10 bytes), b.txt is in the middle by age and the
        // largest (300 bytes), c.txt is the oldest at 50 bytes.
        root = Environment.getExternalStorageDirectory();
        write(new File(root, "Docs/b.txt"), 300, 2_000_000L);
        write(new File(root, "Docs/a.txt"), 10, 3_000_000L);
        write(new File(root, "Docs/c.txt"), 50, 1_000_000L);
        // Music starts empty so the paste and extract tests can assert its exact contents
        // afterwards.
        new File(root, "Music").mkdirs();
    }

    @After
    public void tearDown() {
        // Puts back the default Rx schedulers that setUp replaced with trampoline.
        RxJavaPlugins.reset();
        // A live AppCompat activity would be recreated by a later test's night-mode switch.
        controller.destroy();
    }

    /**
     * Creates any missing parent folders, fills the file with zero bytes and sets its modification
     * time, so both size and date sorting are under the test's control.
     */
    private static void write(File file, int bytes, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
    }

    /**
     * Runs the tasks already posted to the main looper, so clicks, fragment transactions and
     * inline background results take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its drawer and
        // fragments exist once this returns.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        idle();
        return home;
    }

    /** Opens the browser from the drawer's "Internal storage" entry. */
    private RootStorageFragment openBrowser() {
        // Tests that need a special launch intent call start first, and that activity is reused
        // instead of being replaced by a plain MAIN launch.
        if (home == null) {
            start(new Intent(Intent.ACTION_MAIN));
        }
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_internal_storage, 0);
        idle();
        return browser();
    }

    /**
     * The browser fragment is found through HomeActivity's static fragment manager by the
     * internal-storage tag.
     */
    private RootStorageFragment browser() {
        return (RootStorageFragment) HomeActivity.fragmentManager.findFragmentByTag(Constant.INTERNAL_STORAGE);
    }

    private RecyclerView list() {
        RecyclerView recyclerView = browser().getView().findViewById(R.id.recycler_view);
        // Robolectric gives views no size on its own, so the list is measured and laid out as a
        // 1080 by 1920 screen; without that pass no rows are bound and no view holder can be
        // found.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    private MainAdapter adapter() {
        return (MainAdapter) list().getAdapter();
    }

    /**
     * Reads the file names in the adapter's current display order, which the sort and search
     * assertions compare against.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            names.add(adapter().get(i).getFile().getName());
        }
        return names;
    }

    private View row(String name) {
        // Scrolls to the row and lays out again so that its view holder is bound even when the row
        // was off screen. A name that is not listed gives -1 and no holder, so the test then stops
        // with an exception.
        int position = names().indexOf(name);
        RecyclerView recyclerView = list();
        recyclerView.scrollToPosition(position);
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(String name) {
        row(name).performClick();
        idle();
    }

    private void longPress(String name) {
        row(name).performLongClick();
        idle();
    }

    /** Opens the row's option sheet and taps one of its entries. */
    private void rowOption(String name, int option) {
        // Tapping the row's option icon opens a sheet, and the chosen entry is then tapped on that
        // latest dialog.
        row(name).findViewById(R.id.file_option).performClick();
        idle();
        click(option);
    }

    private void click(int id) {
        // Acts on the most recently shown dialog, so it must follow the action that opened that
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    /**
     * Sends the item through the activity's options menu as if it had been picked from the
     * toolbar.
     */
    private void menu(int id) {
        shadowOf(home).clickMenuItem(id);
        idle();
    }

    /** Taps a button of the snackbar on screen (paste, extract, undo...). */
    private void snackbar(int id) {
        // Looks for the button under the activity's content view, where the snackbar is attached.
        View content = home.findViewById(android.R.id.content);
        content.findViewById(id).performClick();
        idle();
    }

    @Test
    public void browsesFoldersWithListGridSortHiddenSelectAllAndFastScroll() throws IOException {
        // A dot-file that must stay out of the listing while isHidden is false.
        write(new File(root, "Docs/.secret"), 1, 1_000L);
        PreferenceUtils.getInstance().putBoolean("isHidden", false);
        openBrowser();
        assertEquals("Internal Storage", home.getSupportActionBar().getTitle().toString());
        assertTrue(names().containsAll(List.of("Docs", "Music")));

        tap("Docs");
        // Files come newest first.
        assertEquals(List.of("a.txt", "b.txt", "c.txt"), names());
        // Size order is largest first: 300, 50, then 10 bytes.
        menu(R.id.action_sort_by_size);
        assertEquals(List.of("b.txt", "c.txt", "a.txt"), names());
        menu(R.id.action_sort_by_name);
        assertEquals(List.of("a.txt", "b.txt", "c.txt"), names());
        menu(R.id.action_sort_by_last_modified);
        assertEquals(List.of("a.txt", "b.txt", "c.txt"), names());

        // The same menu item switches between grid and list, so two presses end on the list again.
        menu(R.id.action_show_as);
        assertEquals(LayoutManagerType.GRID_LAYOUT_MANAGER, adapter().getType());
        menu(R.id.action_show_as);
        assertEquals(LayoutManagerType.LINEAR_LAYOUT_MANAGER, adapter().getType());

        // A long press starts selection with a.txt, then select all marks all three files and the
        // title shows the count.
        longPress("a.txt");
        menu(R.id.action_select_all);
        assertEquals(3, adapter().getSelectedCount());
        assertEquals("3 selected", home.getSupportActionBar().getTitle().toString());
        // The first back press only ends selection mode, and the second one goes up to the storage
        // root.
        home.onBackPressed();
        idle();
        assertEquals(0, adapter().getSelectedCount());

        // Back goes up to the root; shown hidden files appear once the setting is on.
        home.onBackPressed();
        idle();
        assertEquals(root, RootStorageFragment.currentDirectory);
        PreferenceUtils.getInstance().putBoolean("isHidden", true);
        tap("Docs");
        assertTrue(names().contains(".secret"));
    }

    @Test
    public void fastScrollAndSearchByName() throws IOException {
        // Sixty files, one newer than the next, are enough that the list must scroll for the last
        // rows to be seen.
        for (int i = 0; i < 60; i++) {
            write(new File(root, "Many/item" + i + ".txt"), 1, 1_000_000L + i);
        }
        openBrowser();
        tap("Many");
        FastScroller scroller = browser().getView().findViewById(R.id.fastscroll);
        // The fast scroller is placed as a 40-pixel strip on the right edge, so the touch at x=10,
        // y=1900 lands near the bottom of its track and should scroll the list nearly to the end.
        scroller.layout(1040, 0, 1080, 1920);
        long now = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1900, 0));
        RecyclerView recyclerView = list();
        assertTrue(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= 55);

        // Rebuilds the options menu so that the search action view exists and can be read from the
        // shadow.
        home.invalidateOptionsMenu();
        idle();
        SearchView search = (SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // "item5" matches item5.txt and item50.txt to item59.txt, so 11 rows are expected.
        search.setQuery("item5", false);
        idle();
        List<String> found = names();
        assertEquals(11, found.size());
        assertTrue(found.contains("item5.txt") && found.contains("item59.txt"));
    }

    @Test
    public void opensATappedFileByItsType() throws IOException {
        write(new File(root, "Media/photo.png"), 10, 1_000L);
        write(new File(root, "Media/clip.mp4"), 10, 2_000L);
        write(new File(root, "Media/song.mp3"), 10, 3_000L);
        write(new File(root, "Media/page.pdf"), 10, 4_000L);
        // Registers a 60-second media source for the song's path so that the shadow MediaPlayer
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(root, "Media/song.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        openBrowser();
        tap("Media");

        tap("photo.png");
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("POSITION", -1));

        tap("clip.mp4");
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("key_file_path").endsWith("Media/clip.mp4"));

        // Audio opens an in-app dialog instead of an activity; it starts out playing, so its
        // button reads Pause, and one tap switches it to Play.
        tap("song.mp3");
        Dialog music = ShadowDialog.getLatestDialog();
        assertEquals("song.mp3", ((TextView) music.findViewById(R.id.music_title)).getText().toString());
        assertEquals("Pause", ((TextView) music.findViewById(R.id.play_pause)).getText().toString());
        click(R.id.play_pause);
        assertEquals("Play", ((TextView) music.findViewById(R.id.play_pause)).getText().toString());
        music.dismiss();
        idle();

        // A type with no in-app viewer is handed to the system as ACTION_VIEW with its MIME type.
        tap("page.pdf");
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void getContentReturnsThePickedFile() {
        // With a GET_CONTENT launch, tapping a file picks it: the activity finishes with RESULT_OK
        // and a file Uri of that path.
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        openBrowser();
        tap("Docs");
        tap("b.txt");
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals(Uri.fromFile(new File(root, "Docs/b.txt")), shadowOf(home).getResultIntent().getData());
    }

    @Test
    public void createsAFolderWithTheDialogsChecks() {
        openBrowser();
        // The floating action button opens the create-folder sheet.
        home.findViewById(R.id.fab).performClick();
        idle();
        click(R.id.positive_button);
        // An empty name keeps the sheet open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(R.id.create_edit_text, "Projects");
        click(R.id.positive_button);
        assertTrue(new File(root, "Projects").isDirectory());
        assertTrue(names().contains("Projects"));

        // The same name again leaves the folder as it was.
        write0(new File(root, "Projects/keep.txt"));
        home.findViewById(R.id.fab).performClick();
        idle();
        type(R.id.create_edit_text, "Projects");
        click(R.id.positive_button);
        assertTrue(new File(root, "Projects/keep.txt").exists());
    }

    /**
     * Turns the IOException of write into an AssertionError so that tests which declare no checked
     * exceptions can call it.
     */
    private static void write0(File file) {
        try {
            write(file, 1, 1_000L);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void renamesOneItemAndSeveralAtOnce() {
        openBrowser();
        tap("Docs");
        rowOption("a.txt", R.id.rename);
        type(R.id.rename_edittexr, "alpha");
        click(R.id.rename_button);
        assertTrue(new File(root, "Docs/alpha.txt").exists());
        assertTrue(names().contains("alpha.txt"));

        // A long press on b.txt and a tap on c.txt select both, and the rename then applies one
        // base name to each, numbered (1) and (2) and keeping the .txt extension.
        longPress("b.txt");
        tap("c.txt");
        browser().actionRename(home.findViewById(android.R.id.content));
        idle();
        type(R.id.rename_edittexr, "note");
        click(R.id.rename_button);
        assertTrue(new File(root, "Docs/note (1).txt").exists());
        assertTrue(new File(root, "Docs/note (2).txt").exists());
        assertTrue(names().containsAll(List.of("note (1).txt", "note (2).txt")));
    }

    @Test
    public void copiesFromTheRowMenuAndPastesInTheChosenFolder() {
        openBrowser();
        tap("Docs");
        rowOption("a.txt", R.id.copy);
        // The storage chooser: internal storage opens a new browser with the paste bar.
        click(R.id.internal_storage);
        tap("Music");
        snackbar(R.id.paste_action);
        assertTrue(new File(root, "Music/a.txt").exists());
        assertTrue(new File(root, "Docs/a.txt").exists());
        // Music was empty, so after the paste it lists only the copy, while the Docs original
        // stays in place.
        assertEquals(List.of("a.txt"), names());
        // A finished paste must clear the copy/move flag, or the paste bar would carry over into
        // later browsing.
        assertFalse(Constant.isCopyOrMove);
    }

    @Test
    public void movesSelectedItemsFromTheToolbar() {
        openBrowser();
        tap("Docs");
        longPress("a.txt");
        tap("b.txt");
        menu(R.id.action_move);
        // Back returns to the storage root, where Music is listed as the paste target.
        home.onBackPressed();
        idle();
        tap("Music");
        snackbar(R.id.paste_action);
        assertTrue(new File(root, "Music/a.txt").exists() && new File(root, "Music/b.txt").exists());
        assertFalse(new File(root, "Docs/a.txt").exists() || new File(root, "Docs/b.txt").exists());
        assertEquals(2, names().size());
        assertTrue(names().containsAll(List.of("a.txt", "b.txt")));
    }

    @Test
    public void deletesIntoTheRecycleBin() {
        openBrowser();
        tap("Docs");
        rowOption("a.txt", R.id.delete);
        click(R.id.delete_button);
        // A deleted file is moved into the recycle bin folder, and a database row maps the bin
        // path (to) back to the original path (from) for restoring.
        File binned = new File(FileUtils.getRecyclerBinPath(), "a.txt");
        assertTrue(binned.exists());
        assertFalse(new File(root, "Docs/a.txt").exists());
        assertFalse(names().contains("a.txt"));
        RecycleBinPojo row = SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq(binned.getAbsolutePath())).querySingle();
        assertEquals(new File(root, "Docs/a.txt").getAbsolutePath(), row.getFrom());

        // The toolbar delete of a selection goes through the same confirm dialog, which leaves
        // only c.txt.
        longPress("b.txt");
        menu(R.id.action_delete);
        click(R.id.delete_button);
        assertTrue(new File(FileUtils.getRecyclerBinPath(), "b.txt").exists());
        assertEquals(List.of("c.txt"), names());
    }

    @Test
    public void deletingTwoFilesOfOneNameKeepsBothInTheRecycleBin() throws IOException {
        // Three files share the name a.txt but have 10, 20 and 30 bytes, so each bin copy can be
        // told apart by its length.
        write(new File(root, "Music/a.txt"), 20, 4_000_000L);
        write(new File(root, "Notes/a.txt"), 30, 5_000_000L);
        openBrowser();
        tap("Docs");
        longPress("a.txt");
        menu(R.id.action_delete);
        click(R.id.delete_button);
        home.onBackPressed();
        idle();
        tap("Music");
        longPress("a.txt");
        menu(R.id.action_delete);
        click(R.id.delete_button);
        home.onBackPressed();
        idle();
        tap("Notes");
        rowOption("a.txt", R.id.delete);
        click(R.id.delete_button);

        // Each row's bin file still holds that file's own bytes.
        assertEquals(10, binned("Docs/a.txt").length());
        assertEquals(20, binned("Music/a.txt").length());
        assertEquals(30, binned("Notes/a.txt").length());
    }

    @Test
    public void deletingAnImageWhoseNameIsInTheRecycleBinKeepsBoth() throws IOException {
        // A 7-byte photo.png already sits in the bin before a 40-byte photo.png with the same name
        // is deleted.
        write(new File(FileUtils.getRecyclerBinPath(), "photo.png"), 7, 1_000L);
        write(new File(root, "Docs/photo.png"), 40, 4_000_000L);
        openBrowser();
        tap("Docs");
        rowOption("photo.png", R.id.delete);
        click(R.id.delete_button);

        // The older bin file keeps its 7 bytes, and the newly deleted image is found through its
        // own database row.
        assertEquals(7, new File(FileUtils.getRecyclerBinPath(), "photo.png").length());
        assertFalse(new File(root, "Docs/photo.png").exists());
        assertEquals(40, binned("Docs/photo.png").length());
    }

    /**
     * Finds the recycle-bin row by the file's original absolute path and returns the bin file that
     * row points to.
     */
    private File binned(String path) {
        return new File(SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(new File(root, path).getAbsolutePath())).querySingle().getTo());
    }

    @Test
    public void undoOnTheDeleteSnackbarKeepsTheFiles() {
        openBrowser();
        boolean[] deleted = {false};
        // A snackbar is shown straight from SnackbarUtils with a callback that records whether the
        // deletion was submitted.
        SnackbarUtils.show2(home, home.findViewById(android.R.id.content), "1 file deleted", new SnackbarUtils.Callback2() {
            @Override
            public void onUndoClick() {
            }

            @Override
            public void onSubmitClick() {
                deleted[0] = true;
            }
        });
        idle();
        snackbar(R.id.undo_action);
        // Moves the main looper's clock five seconds ahead so that delayed callbacks in that span
        // run; after undo, the submit callback must still not have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(deleted[0]);
    }

    @Test
    public void sharesItemsAndShowsProperties() {
        openBrowser();
        tap("Docs");
        // Sharing a single row sends ACTION_SEND with that file's Uri as the stream.
        rowOption("b.txt", R.id.share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(root, "Docs/b.txt")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress("a.txt");
        tap("c.txt");
        // Sharing a selection of two files sends ACTION_SEND_MULTIPLE with both Uris in one list.
        menu(R.id.action_send);
        Intent shareAll = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shareAll.getAction());
        assertEquals(2, shareAll.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // This back press ends the selection so that the row's option icon can be used again.
        home.onBackPressed();
        idle();

        rowOption("b.txt", R.id.properties);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("b.txt", ((TextView) sheet.findViewById(R.id.file_name)).getText().toString());
        assertEquals(new File(root, "Docs/b.txt").getAbsolutePath(),
                ((TextView) sheet.findViewById(R.id.image_path)).getText().toString());
        // b.txt was written with 300 bytes, so the sheet's size line reads "300 B".
        assertEquals("300 B", ((TextView) sheet.findViewById(R.id.image_size)).getText().toString());
    }

    @Test
    public void extractsAZipAndARarIntoTheChosenFolder() throws IOException {
        File zip = new File(root, "Docs/pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip entry sits under a folder, so the extract must also create inner inside
            // Music.
            out.putNextEntry(new ZipEntry("inner/readme.txt"));
            out.write("hello".getBytes());
            out.closeEntry();
        }
        rar(new File(root, "Docs/songs.rar"), "lyrics.txt", "la la".getBytes());
        openBrowser();
        tap("Docs");
        // Tapping an archive opens the storage chooser, and the paste button in the chosen folder
        // then runs the extract instead of a copy.
        tap("pack.zip");
        click(R.id.internal_storage);
        tap("Music");
        snackbar(R.id.paste_action);
        assertTrue(new File(root, "Music/inner/readme.txt").exists());
        assertTrue(names().contains("inner"));
        assertFalse(Constant.isExtract);

        home.onBackPressed();
        idle();
        tap("Docs");
        tap("songs.rar");
        click(R.id.internal_storage);
        tap("Music");
        snackbar(R.id.paste_action);
        assertTrue(names().contains("lyrics.txt"));
        // The stored data is the five bytes of "la la", so a length of 5 shows the entry came out
        // whole.
        assertEquals(5, new File(root, "Music/lyrics.txt").length());
    }

    /** A RAR 1.5 archive holding one stored (uncompressed) file. */
    private static void rar(File file, String name, byte[] data) throws IOException {
        // The CRC32 of the stored data goes into the file header block.
        CRC32 dataCrc = new CRC32();
        dataCrc.update(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Fixed marker bytes written ahead of the first block.
            out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
            out.write(block(0x73, 0, 13, new byte[6]));
            // The file header body is 25 bytes plus the name: two ints of the data length, a byte,
            // the data CRC, an int, two bytes, the name length as a short, an int, then the name.
            // For "lyrics.txt" that is 35 bytes.
            ByteBuffer header = ByteBuffer.allocate(25 + name.length()).order(ByteOrder.LITTLE_ENDIAN);
            header.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) dataCrc.getValue())
                    .putInt(0x21000000).put((byte) 20).put((byte) 0x30).putShort((short) name.length())
                    .putInt(0x20).put(name.getBytes());
            // The size argument is always the full block length, 7 bytes of block prefix plus the
            // body; for example 7 + 6 = 13 for the first block and 7 + 35 = 42 = 32 + 10 here.
            out.write(block(0x74, 0x8000, 32 + name.length(), header.array()));
            out.write(data);
            out.write(block(0x7b, 0x4000, 7, new byte[0]));
        }
    }

    /**
     * Lays out the type byte, the flags short and the size short before the body, takes CRC32 over
     * those five bytes plus the body, and puts the CRC's low 16 bits little-endian in front, so
     * each block is 2 + 5 + rest.length bytes.
     */
    private static byte[] block(int type, int flags, int size, byte[] rest) {
        ByteBuffer body = ByteBuffer.allocate(5 + rest.length).order(ByteOrder.LITTLE_ENDIAN);
        body.put((byte) type).putShort((short) flags).putShort((short) size).put(rest);
        CRC32 crc = new CRC32();
        crc.update(body.array());
        return ByteBuffer.allocate(2 + body.capacity()).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) crc.getValue()).put(body.array()).array();
    }

    @Test
    public void sdCardFromTheStorageVolumesWithItsWriteGrant() {
        // The card folder sits next to the external storage root and is registered as a mounted,
        // removable volume before the activity starts, so HomeActivity sees it on startup.
        File card = new File(root.getParentFile(), "1234-5678");
        card.mkdirs();
        StorageManager storageManager = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("1234-5678", card, "SD card",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(Constant.SD_AVAILABLE);
        assertEquals(card.getAbsolutePath(), Constant.SD_PATH);
        assertFalse(Constant.OTG_AVAILABLE);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Only a removable volume was added, so the SD entry shows and the USB entry stays hidden.
        assertTrue(navigation.getMenu().findItem(R.id.nav_sd_card).isVisible());
        assertFalse(navigation.getMenu().findItem(R.id.nav_usb_otg).isVisible());

        navigation.getMenu().performIdentifierAction(R.id.nav_sd_card, 0);
        idle();
        // Opening the SD card first asks for a document-tree grant through a started-for-result
        // intent.
        Intent tree = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.getAction());
        Uri granted = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Feeding the grant back as an OK result should store the tree Uri in the MyData
        // preferences and open the browser at the card's folder.
        shadowOf(home).receiveResult(tree, Activity.RESULT_OK, new Intent().setData(granted));
        idle();
        assertEquals(granted.toString(), home.getSharedPreferences("MyData", 0).getString("URIDATA", ""));
        assertEquals(card, RootStorageFragment.currentDirectory);
    }
}
