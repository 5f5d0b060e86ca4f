/*
 * Robolectric tests for four tools reached from HomeActivity's drawer: duplicate images, storage
 * analyzer, installed apps and system apps. Each test first writes files to emulated external
 * storage or registers packages with the shadow package manager, then starts the activity and
 * opens the tool, so the tool finds that data when it loads. setUp makes AsyncTask work run
 * inline, and idle drains the main looper after each step so the assertions see finished work. The
 * list checks read the shared RecyclerView after forcing a layout, because child rows exist only
 * once the list has been laid out.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Adapters.DuplicateAdapter;
import com.lorvatra.esfilemanager.filemanager.Model.DuplicateFilePojo;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The tools reached from the drawer: duplicate images, storage analyzer, installed and system apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Set by startHome and null until then, so every test must call startHome before any helper
     * that looks up views.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        Host.prepare();
        // Running each AsyncTask body on the calling thread makes background loads and deletes
        // finish before the next statement, with their posted results left for idle to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void startHome() {
        // setup() moves the activity through create, start, resume and visible; the idle that
        // follows runs any work those steps posted.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private void open(int drawerItem) {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Fires the drawer item's handler as a tap would, without opening the drawer, then drains
        // the looper so the chosen screen is built.
        navigation.getMenu().performIdentifierAction(drawerItem, 0);
        idle();
    }

    private static void idle() {
        // Under Robolectric's paused looper, posted messages wait in the queue; idle runs every
        // message that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The path is relative to the external storage root; missing parent folders are created, and
     * an existing file is overwritten.
     */
    private static File write(String path, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM alone decides which list the package appears in: installed apps for 0,
        // system apps when set.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The source APK is expected at "<label>.apk" in the storage root, which is why the backup
        // test writes Notes.apk there before installing.
        info.applicationInfo.publicSourceDir = new File(Environment.getExternalStorageDirectory(), label + ".apk").getPath();
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // Registers an icon with the shadow package manager for this package.
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    private RecyclerView list() {
        return home.findViewById(R.id.recycler_view);
    }

    @Test
    public void duplicateImagesGroupsAPairAndDeletesTheChosenCopy() throws IOException {
        // The two files with equal bytes form the only duplicate pair; other.jpg has different
        // content, so it joins no group.
        File first = write("Pictures/a.jpg", new byte[]{1, 2, 3, 4});
        File copy = write("DCIM/a_copy.jpg", new byte[]{1, 2, 3, 4});
        write("Pictures/other.jpg", new byte[]{9, 9});
        startHome();

        open(R.id.nav_duplicate_images);

        DuplicateAdapter adapter = (DuplicateAdapter) list().getAdapter();
        // One group, and that group holds both copies.
        assertEquals(1, adapter.getDuplicateList().size());
        assertEquals(2, adapter.getDuplicateList().get(0).getDuplicateFiles().size());
        DuplicateFilePojo chosen = adapter.getDuplicateList().get(0).getDuplicateFiles().get(0);
        // The selection is made on the model and in the adapter's selected list directly, not
        // through clicks on rows.
        chosen.setSelect(true);
        adapter.getDuplicateFileList().add(chosen);
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        assertFalse(chosen.getFile().exists());
        // Exactly one of the pair survives: the != makes this an exclusive-or of the two exists()
        // results.
        assertTrue(first.exists() != copy.exists());
    }

    @Test
    public void pullToRefreshDropsTheDuplicateSelectionSoDeleteRemovesNothing() throws IOException {
        File first = write("Pictures/a.jpg", new byte[]{1, 2, 3, 4});
        File copy = write("DCIM/a_copy.jpg", new byte[]{1, 2, 3, 4});
        startHome();
        open(R.id.nav_duplicate_images);
        RecyclerView list = list();
        // Measuring and laying out the list creates its child rows; before that getChildAt(0)
        // would find nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.image_items)).getChildAt(0).performClick();

        // The click on the first image of the first group has already selected one copy; the
        // refresh that follows must drop that selection.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // The private listener is read by reflection and called directly, which stands in for a
        // pull-to-refresh gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        shadowOf(home).clickMenuItem(R.id.fragment_action_delete);
        idle();
        // Both files are still present, so the delete after the refresh had nothing selected.
        assertTrue(first.exists() && copy.exists());
    }

    @Test
    public void storageAnalyzerShowsTheSizesByKind() throws IOException {
        // Sizes are chosen for exact output: 2048 bytes show as "2.00 KB" under images and 1024 as
        // "1.00 KB" under audio.
        write("Pictures/a.jpg", new byte[2048]);
        write("Music/b.mp3", new byte[1024]);
        startHome();

        open(R.id.nav_storage_analyzer);

        assertEquals("2.00 KB", ((TextView) home.findViewById(R.id.phone_storage_images_size)).getText().toString());
        assertEquals("1.00 KB", ((TextView) home.findViewById(R.id.phone_storage_audios_size)).getText().toString());
        // Total storage depends on the runtime environment, so only the " total" suffix is
        // checked.
        assertTrue(((TextView) home.findViewById(R.id.phone_storage_total_memory)).getText().toString().endsWith(" total"));
    }

    /**
     * The rows on screen, by the package name each shows.
     */
    private java.util.Map<String, android.view.View> rows() {
        // Only rows laid out inside the 320 by 4000 area are included; when two rows show the same
        // package text, the later one replaces the earlier one in the map.
        RecyclerView list = list();
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        java.util.Map<String, android.view.View> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.app_package)).getText().toString(), row);
        }
        return rows;
    }

    @Test
    public void installedAndSystemAppsAreListedApartAndSearchedByName() {
        // Two user apps and one system app, so each list has something it must show and something
        // it must hide.
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        install("com.example.phone", "Phone", true);
        startHome();

        open(R.id.nav_installed_apps);
        assertTrue(rows().containsKey("com.example.maps"));
        assertTrue(rows().containsKey("com.example.notes"));
        // The system app is kept out of the installed apps list.
        assertFalse(rows().containsKey("com.example.phone"));

        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                        .findItem(R.id.action_search).getActionView();
        // Setting the query without submitting fires the text-change path, which filters by label;
        // "Notes" matches one app.
        search.setQuery("Notes", false);
        idle();
        // The whole key set is compared, so Maps must be filtered out, not merely Notes kept.
        assertEquals(java.util.Set.of("com.example.notes"), rows().keySet());

        // Reopening from the drawer switches to system apps, where only FLAG_SYSTEM packages show.
        open(R.id.nav_system_apps);
        assertTrue(rows().containsKey("com.example.phone"));
        assertFalse(rows().containsKey("com.example.notes"));
    }

    @Test
    public void appRowMenuBacksUpAndUninstalls() throws IOException {
        // Written at the sourceDir that install assigns to the "Notes" label, so the backup has a
        // file to copy.
        write("Notes.apk", new byte[]{7, 7, 7});
        install("com.example.notes", "Notes", false);
        startHome();
        open(R.id.nav_installed_apps);

        rows().get("com.example.notes").findViewById(R.id.app_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the backup item, as a tap on that menu entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_backup));
        // The backup is named after the package, not the label, under FileExplorer/ApkBackup.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FileExplorer/ApkBackup/com.example.notes.apk").exists());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_uninstall));
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        // Intents started before the uninstall request are skipped until one with ACTION_DELETE
        // appears.
        while (!Intent.ACTION_DELETE.equals(uninstall.getAction())) {
            uninstall = shadowOf(home).getNextStartedActivity();
        }
        // The uninstall targets the package through a package: URI.
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }
}
