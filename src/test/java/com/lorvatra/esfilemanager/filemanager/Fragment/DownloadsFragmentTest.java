/*
 * Drives HomeActivity's Downloads screen end to end under Robolectric. Before each test, a photo
 * and a PDF inside a Papers folder are written into the public Downloads folder. Each test calls
 * openDownloads first, which builds the activity and stores the controller that tearDown destroys.
 * setUp makes AsyncTask work and Rx io work run in place, so idling the main looper is enough to
 * deliver each listing, dialog and file operation. The helpers find a row by file name through the
 * adapter, then lay the list out so a view holder exists for the tap.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Adapters.MainAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private File downloads;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        // AsyncTask bodies run on the calling thread instead of a background executor, so their
        // results are posted to the main looper that idle() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Work scheduled on Rx's io scheduler runs in place on the trampoline; tearDown's
        // RxJavaPlugins.reset undoes this for later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Because write creates the missing Papers parent, the Downloads root lists one file,
        // photo.jpg, and one folder, Papers.
        write(new File(downloads, "photo.jpg"));
        write(new File(downloads, "Papers/report.pdf"));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        controller.destroy();
    }

    /**
     * Creates any missing parent folders, then writes 32 zero bytes, the content the recycle-bin
     * test later compares against.
     */
    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[32]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openDownloads(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the drawer is used.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        idle();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Tapping the drawer's Downloads entry adds the screen under the DOWNLOAD tag that list()
        // looks up.
        navigation.getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        idle();
    }

    private RecyclerView list() {
        RecyclerView recyclerView = HomeActivity.fragmentManager.findFragmentByTag(Constant.DOWNLOAD)
                .getView().findViewById(R.id.recycler_view);
        // Without a measure and layout no rows are bound, and findViewHolderForAdapterPosition
        // would find no holder to click.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    /**
     * Reads names from the adapter's items rather than from laid-out rows, so rows off screen are
     * counted too; for the setup files this gives photo.jpg and Papers.
     */
    private List<String> names() {
        MainAdapter adapter = (MainAdapter) list().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.get(i).getFile().getName());
        }
        return names;
    }

    private View row(String name) {
        // A name that is not listed gives -1 here.
        int position = names().indexOf(name);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(String name) {
        row(name).performClick();
        idle();
    }

    @Test
    public void browsesTheDownloadFolderAndItsSubfolders() {
        openDownloads(new Intent(Intent.ACTION_MAIN));
        assertTrue(names().contains("photo.jpg"));
        assertTrue(names().contains("Papers"));

        tap("Papers");
        assertEquals(List.of("report.pdf"), names());

        // The first back returns from Papers to the Downloads root, where photo.jpg is listed
        // again.
        home.onBackPressed();
        idle();
        assertTrue(names().contains("photo.jpg"));

        // The second back leaves the screen, so no fragment carries the DOWNLOAD tag any more.
        home.onBackPressed();
        idle();
        assertEquals(null, HomeActivity.fragmentManager.findFragmentByTag(Constant.DOWNLOAD));
    }

    @Test
    public void opensAnImageInTheViewer() {
        openDownloads(new Intent(Intent.ACTION_MAIN));
        tap("photo.jpg");

        // Opening the image may record other started activities first; the loop drains the
        // recorded intents until it reaches the viewer's, whose DIRECTORY extra must be the
        // photo's absolute path.
        Intent viewer = shadowOf(home).getNextStartedActivity();
        while (!ImageViewerActivity.class.getName().equals(viewer.getComponent().getClassName())) {
            viewer = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(new File(downloads, "photo.jpg").getAbsolutePath(), viewer.getStringExtra("DIRECTORY"));
    }

    @Test
    public void getContentReturnsThePickedFile() {
        // With ACTION_GET_CONTENT a tap answers the caller instead of opening the file: the result
        // is RESULT_OK with a URI whose path ends in the picked name.
        openDownloads(new Intent(Intent.ACTION_GET_CONTENT));
        tap("photo.jpg");

        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertTrue(shadowOf(home).getResultIntent().getData().getPath().endsWith("photo.jpg"));
    }

    /**
     * A long-press selects the row, the toolbar delete opens a confirmation dialog, and its delete
     * button carries out the delete; idling between steps lets each posted step run.
     */
    private void deletePhotoFromDownloads() {
        openDownloads(new Intent(Intent.ACTION_MAIN));
        row("photo.jpg").performLongClick();
        idle();
        shadowOf(home).clickMenuItem(R.id.action_delete);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();
    }

    @Test
    public void deletedFileIsRecoveredFromTheRecycleBin() {
        File photo = new File(downloads, "photo.jpg");
        deletePhotoFromDownloads();
        assertFalse(photo.exists());

        // Back comes before the drawer is used again; the recycle bin then opens under the
        // RECYCLE_BIN tag.
        home.onBackPressed();
        idle();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_recycle_bin, 0);
        idle();
        RecyclerView bin = HomeActivity.fragmentManager.findFragmentByTag(Constant.RECYCLE_BIN)
                .getView().findViewById(R.id.recycler_view);
        // measure(0, 0) passes an unspecified spec of size 0; the layout call then gives the list
        // a 1080 by 1920 frame so row 0 gets a holder.
        bin.measure(0, 0);
        bin.layout(0, 0, 1080, 1920);
        bin.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.recover_button).performClick();
        idle();
        assertTrue(photo.exists());
    }

    @Test
    public void deletingAFileWhoseNameIsInTheBinKeepsBothFiles() throws IOException {
        // A file named photo.jpg already sits in the bin holding the bytes "earlier", so the
        // deleted photo must land under another path.
        File earlier = new File(FileUtils.getRecyclerBinPath(), "photo.jpg");
        Files.write(earlier.toPath(), "earlier".getBytes());
        File photo = new File(downloads, "photo.jpg");
        deletePhotoFromDownloads();

        assertArrayEquals("earlier".getBytes(), Files.readAllBytes(earlier.toPath()));
        assertFalse(photo.exists());
        // The bin row is found by the photo's old path; its to path must hold the 32 zero bytes,
        // which shows the new copy did not overwrite the earlier file.
        RecycleBinPojo row = SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(photo.getAbsolutePath())).querySingle();
        assertArrayEquals(new byte[32], Files.readAllBytes(new File(row.getTo()).toPath()));
    }

    @Test
    public void aPendingCopyPastedHereKeepsTheOriginal() throws IOException {
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        write(note);
        // The static fields describe a pending copy of note.txt, not a move, since delete is
        // false; they are set before openDownloads, so the pending copy exists when Downloads
        // opens.
        Constant.isCopyOrMove = true;
        Constant.copyOrMoveFile = note;
        Constant.copyOrMoveFileList = new ArrayList<>();
        Constant.delete = false;
        openDownloads(new Intent(Intent.ACTION_MAIN));
        // The paste action is looked up from the activity's content root rather than from the
        // fragment's view.
        home.findViewById(android.R.id.content).findViewById(R.id.paste_action).performClick();
        idle();

        assertTrue(note.exists());
        assertTrue(new File(downloads, "note.txt").exists());
        // After the paste, the source still exists, a copy sits in Downloads, and the pending flag
        // is cleared.
        assertFalse(Constant.isCopyOrMove);
    }

    @Test
    public void extractsATappedZipHereAndAPendingCancelGoesToTheArchives() throws IOException {
        File zip = new File(downloads, "pack.zip");
        // Builds a one-entry zip holding inside.txt with the text "hello".
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("inside.txt"));
            out.write("hello".getBytes());
            out.closeEntry();
        }
        openDownloads(new Intent(Intent.ACTION_MAIN));
        // Tapping the zip and then the paste action extracts its entry into the open folder.
        tap("pack.zip");
        home.findViewById(android.R.id.content).findViewById(R.id.paste_action).performClick();
        idle();
        assertTrue(new File(downloads, "inside.txt").exists());

        // A pending extract is set by hand on the static fields; after back and reopening
        // Downloads, cancel must leave ArchiveLibraryFragment in the container.
        Constant.isExtract = true;
        Constant.extract_file = zip;
        home.onBackPressed();
        idle();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        idle();
        home.findViewById(android.R.id.content).findViewById(R.id.cancel_action).performClick();
        idle();
        assertTrue(HomeActivity.fragmentManager.findFragmentById(R.id.container) instanceof ArchiveLibraryFragment);
    }
}
