/*
 * Tests the WhatsApp library screen opened from HomeActivity's drawer. setUp writes one image and
 * one video under WhatsApp media folders and a third image outside them, each 16 zero bytes with a
 * set modification time. It also makes AsyncTask and RxJava io work run synchronously, so the list
 * is filled before the tests read it. The list shows the two WhatsApp files newest first, the
 * video at 0 and the image at 1. The tests open each file by type, delete through the confirmation
 * dialog into the recycle bin, and check the RecycleBinPojo rows.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import host.Host;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WhatsappLibraryFragmentTest {

    private HomeActivity home;
    private File image;
    private File video;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The trampoline scheduler replaces io, so work subscribed on io runs on the calling
        // thread and finishes before idle returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        image = write("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 1000L);
        video = write("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 2000L);
        // Outside the WhatsApp folders, so it must not appear in the list.
        write("Pictures/other.jpg", 3000L);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_whatsapp, 0);
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The 16 zero bytes are the content the bin test compares against; setting the modification
     * time decides the list order.
     */
    private static File write(String path, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell at a position, newest first. */
    private android.view.View cell(int position) {
        // Measuring and laying out at 1080 by 1920 creates the view holders;
        // findViewHolderForAdapterPosition finds none for positions that have not been laid out.
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout);
    }

    @Test
    public void listsWhatsAppMediaAndOpensEachByType() {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Two items: other.jpg is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        cell(0).performClick();
        idle();
        // The video at position 0 opens in the player, with its path in key_file_path.
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), player.getStringExtra("key_file_path"));

        cell(1).performClick();
        idle();
        // The image at position 1 opens in the image viewer, with its path in the DIRECTORY extra.
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), viewer.getStringExtra("DIRECTORY"));
    }

    @Test
    public void deleteMovesTheSelectionToTheRecycleBin() {
        // A long-click on the image selects it and enters selection mode for the delete action.
        cell(1).performLongClick();
        idle();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();

        assertFalse(image.exists());
        // The bin row is found by the image's original path; its to path must point at a file that
        // exists.
        RecycleBinPojo row = SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(image.getAbsolutePath())).querySingle();
        assertTrue(new File(row.getTo()).exists());
    }

    @Test
    public void deletingAFileWhoseNameIsInTheBinKeepsBothFiles() throws IOException {
        // A file with the same name already in the bin holds different bytes, so any overwrite
        // would show.
        File earlier = new File(FileUtils.getRecyclerBinPath(), "IMG-1.jpg");
        Files.write(earlier.toPath(), "earlier".getBytes());
        cell(1).performLongClick();
        idle();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();

        // The earlier bin file keeps its own bytes.
        assertArrayEquals("earlier".getBytes(), Files.readAllBytes(earlier.toPath()));
        assertFalse(image.exists());
        RecycleBinPojo row = SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(image.getAbsolutePath())).querySingle();
        // The moved image, found through its own row, still holds the 16 zero bytes that write
        // gave it.
        assertArrayEquals(new byte[16], Files.readAllBytes(new File(row.getTo()).toPath()));
    }

    @Test
    public void deletingSeveralFilesListsTheRestOnce() throws IOException {
        // A third and oldest file makes three items: the video, then IMG-1.jpg, then IMG-2.jpg.
        write("WhatsApp/Media/WhatsApp Images/IMG-2.jpg", 500L);
        cell(1).performLongClick();
        idle();
        shadowOf(home).clickMenuItem(R.id.fragment_action_select_all);
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();

        RecyclerView list = home.findViewById(R.id.recycler_view);
        // After the delete, the adapter holds exactly one item.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
