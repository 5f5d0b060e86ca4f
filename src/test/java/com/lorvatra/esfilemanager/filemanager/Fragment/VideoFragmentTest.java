package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The Videos library from the drawer, on videos the test writes to external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private HomeActivity home;
    private ActivityController<HomeActivity> controller;
    private File trip;
    private File clips;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File root = Environment.getExternalStorageDirectory();
        trip = new File(root, "Movies/Trip");
        clips = new File(root, "DCIM/Clips");
        video(new File(trip, "old.mp4"), 1000_000L);
        video(new File(trip, "new.mp4"), 3000_000L);
        video(new File(clips, "clip.3gp"), 2000_000L);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_videos, 0);
        settle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // A live AppCompat activity would be recreated by a later test's night-mode switch.
        controller.destroy();
    }

    private static void video(File file, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        file.setLastModified(modified);
    }

    private RecyclerView grid() {
        return home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT)
                .getView().findViewById(R.id.recycler_view);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT) == null
                ? null : grid();
        if (grid != null) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    private void openTripAlbum() {
        grid().getChildAt(names().indexOf("Trip")).performClick();
        settle();
    }

    @Test
    public void videoAlbumsOpenAndATappedVideoPlaysInThePlayer() {
        assertEquals("Videos", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, grid().getAdapter().getItemCount());
        openTripAlbum();
        assertEquals("Trip", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, grid().getAdapter().getItemCount());

        grid().getChildAt(0).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(trip, "new.mp4").getAbsolutePath(), started.getStringExtra("key_file_path"));
    }

    @Test
    public void deletingSelectedVideosMovesThemToTheRecycleBin() {
        openTripAlbum();
        grid().getChildAt(1).performLongClick();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        settle();

        File binned = new File(FileUtils.getRecyclerBinPath(), "old.mp4");
        assertTrue(binned.exists());
        assertFalse(new File(trip, "old.mp4").exists());
        assertEquals(new File(trip, "old.mp4").getAbsolutePath(), SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq(binned.getAbsolutePath())).querySingle().getFrom());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void homeInAlbumSelectionModeClosesTheVideosScreen() {
        View album = grid().getChildAt(names().indexOf("Clips"));
        album.performLongClick();
        album.performClick();
        settle();
        shadowOf(home).clickMenuItem(R.id.action_home);
        settle();

        assertNull(home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT));
    }

    @Test
    public void backWithAnAlbumSelectedClearsTheSelectionFirst() {
        grid().getChildAt(names().indexOf("Clips")).performLongClick();
        home.onBackPressed();
        settle();
        assertEquals("Videos", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());

        home.onBackPressed();
        settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT));
    }
}
