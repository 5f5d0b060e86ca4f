/*
 * Tests the vault: first-visit passcode setup, unlocking, four tabs (images, videos, audio,
 * documents), restore, share, open, delete with undo, and settings. Files are written straight
 * into Constant.VAULT_PATH. unlockVault sets a passcode, follows the drawer's intent to the unlock
 * screen, types the code and starts VaultActivity from the intent that screen sends. showTab
 * switches the pager and returns the shown tab's list after laying it out. AsyncTasks run inline,
 * and tearDown resets the Rx and AsyncTask overrides.
 */
package com.lorvatra.esfilemanager.filemanager.Vault;

import static host.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.AppLockTest;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.PasswordSet2Activity;
import com.lorvatra.esfilemanager.filemanager.activities.PasswordSetActivity;

import host.Host;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    @After
    public void destroyActivities() {
        Host.destroyStarted();
    }

    private File vault;

    @Before
    public void setUp() {
        Host.prepare();
        // The vault folder is created before each test so make can write hidden files into it.
        vault = new File(Constant.VAULT_PATH);
        vault.mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The vault entry starts a separate activity; the returned intent shows which screen it chose,
     * the passcode setup screen or the unlock screen.
     */
    private static Intent openFromDrawer(HomeActivity home) {
        NavigationView navigationView = home.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(R.id.nav_vault, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Drawer entry Vault, the unlock screen with the passcode, then the vault. */
    private static VaultActivity unlockVault() {
        // With a passcode stored, the drawer leads to the unlock screen instead of first-time
        // setup.
        Security.setVaultPassword("1357");
        HomeActivity home = start(HomeActivity.class);
        PasswordSet2Activity unlock = start(PasswordSet2Activity.class,
                openFromDrawer(home));
        AppLockTest.type(unlock, "1357");
        VaultActivity vault = start(VaultActivity.class,
                shadowOf(unlock).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return vault;
    }

    /**
     * Tabs map as 0 images, 1 videos, 2 audio, 3 documents. Switching without smooth scroll makes
     * the change immediate, and the shown tab is the fragment whose menu is visible. If no
     * fragment is found, an AssertionError is thrown.
     */
    private static RecyclerView showTab(VaultActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                return laidOut(fragment.getView().findViewById(R.id.recycler_view));
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact measure specs make the list lay out its rows, so view holders exist for the
        // positions the tests click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private File make(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A .png gets a real 4 by 4 PNG so it decodes as an image; every other name gets three
            // bytes.
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{1, 2, 3});
            }
        }
        return file;
    }

    @Test
    public void firstVisitSetsThePasscodeAndOpensTheVault() {
        HomeActivity home = start(HomeActivity.class);
        Intent intent = openFromDrawer(home);
        // No passcode is set yet, so the drawer opens the setup screen.
        assertEquals(PasswordSetActivity.class.getName(), intent.getComponent().getClassName());

        PasswordSetActivity set = start(PasswordSetActivity.class, intent);
        // The code is typed twice, once to enter it and once to confirm it.
        AppLockTest.type(set, "1357");
        AppLockTest.type(set, "1357");

        assertTrue(Security.checkVaultPassword("1357"));
        Intent vault = shadowOf(set).getNextStartedActivity();
        assertEquals(VaultActivity.class.getName(), vault.getComponent().getClassName());
        VaultActivity activity = start(VaultActivity.class, vault);
        // The vault pager has four tabs.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void unlockScreenRefusesAWrongPasscode() {
        Security.setVaultPassword("1357");
        HomeActivity home = start(HomeActivity.class);
        Intent intent = openFromDrawer(home);
        // A passcode is set, so the drawer opens the unlock screen instead.
        assertEquals(PasswordSet2Activity.class.getName(), intent.getComponent().getClassName());

        PasswordSet2Activity unlock = start(PasswordSet2Activity.class, intent);
        AppLockTest.type(unlock, "2468");
        // A wrong code keeps the unlock screen open and starts nothing.
        assertFalse(unlock.isFinishing());
        assertNull(shadowOf(unlock).getNextStartedActivity());
    }

    @Test
    public void tabsListTheHiddenFilesByKind() throws IOException {
        make(vault, "a.png");
        make(vault, "b.mp4");
        make(vault, "c.mp3");
        make(vault, "d.pdf");
        make(vault, "e.txt");
        VaultActivity activity = unlockVault();

        assertEquals(1, showTab(activity, 0).getAdapter().getItemCount());
        assertEquals(1, showTab(activity, 1).getAdapter().getItemCount());
        assertEquals(1, showTab(activity, 2).getAdapter().getItemCount());
        // The documents tab holds both the PDF and the text file.
        assertEquals(2, showTab(activity, 3).getAdapter().getItemCount());
    }

    @Test
    public void restoreMovesTheFileBackToWhereItCameFrom() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File hidden = make(vault, "a.png");
        File origin = new File(pictures, "a.png");
        // The VaultPojo row pairs the original path with the hidden path; restore reads it to know
        // where the file goes back to.
        new VaultPojo(origin.getAbsolutePath(), hidden.getAbsolutePath()).save();
        VaultActivity activity = unlockVault();
        showTab(activity, 0);

        shadowOf(activity).clickMenuItem(R.id.fragment_action_select_all);
        // On the vault screen, the vault action restores the selected files.
        shadowOf(activity).clickMenuItem(R.id.fragment_action_vault);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(origin.isFile());
        assertFalse(hidden.exists());
        // The restored image leaves the images tab.
        assertEquals(0, showTab(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void restoreLeavesAFileWithoutRowInTheVault() throws IOException {
        // No VaultPojo row is saved for this file.
        File hidden = make(vault, "c.mp3");
        VaultActivity activity = unlockVault();
        RecyclerView audio = showTab(activity, 2);

        audio.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(activity).clickMenuItem(R.id.fragment_action_vault);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(hidden.isFile());
        // With no row, the file stays hidden and is still listed.
        assertEquals(1, showTab(activity, 2).getAdapter().getItemCount());
    }

    @Test
    public void documentsTabSharesItsSelection() throws IOException {
        make(vault, "d.pdf");
        make(vault, "e.txt");
        VaultActivity activity = unlockVault();
        showTab(activity, 3);

        shadowOf(activity).clickMenuItem(R.id.fragment_action_select_all);
        // Sending two selected documents produces ACTION_SEND_MULTIPLE with two streams.
        shadowOf(activity).clickMenuItem(R.id.fragment_action_send);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<?> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
    }

    @Test
    public void vaultSettingsClearsThePasscodeAndAsksForANewOne() {
        VaultActivity activity = unlockVault();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VaultSettingActivity.class.getName(), intent.getComponent().getClassName());

        VaultSettingActivity settings = start(VaultSettingActivity.class, intent);
        // Changing the password clears the stored passcode and then opens the setup screen.
        settings.findViewById(R.id.btn_chgpassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Security.isPasswordSet());
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioAddedFromItsScreenLeavesTheLibraryAndRestoreBringsItBack() throws IOException {
        File song = make(new File(Environment.getExternalStorageDirectory(), "Music"), "song.mp3");
        // The audio library loads on the io scheduler, so the trampoline makes it finish
        // synchronously.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        HomeActivity home = start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_audio, 0);
        idle();
        RecyclerView library = laidOut(home.findViewById(R.id.recycler_view));
        // A long-click selects the song; the vault action then hides it.
        library.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        shadowOf(home).clickMenuItem(R.id.fragment_action_vault);
        idle();

        // The file is moved into the vault under the same name.
        File hidden = new File(vault, "song.mp3");
        assertTrue(hidden.isFile());
        assertFalse(song.exists());
        assertEquals(0, laidOut(home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The test saves no VaultPojo itself, yet the restore below puts the song back in Music.
        VaultActivity activity = unlockVault();
        showTab(activity, 2).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.fragment_action_vault);
        idle();

        assertTrue(song.isFile());
        assertFalse(hidden.exists());
    }

    @Test
    public void tappingAHiddenFileOpensItByKind() throws IOException {
        make(vault, "a.png");
        make(vault, "b.mp4");
        File song = make(vault, "c.mp3");
        make(vault, "d.pdf");
        // Registering a 3000 ms duration for the song's path lets the shadow media player prepare
        // it when the audio dialog opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        VaultActivity activity = unlockVault();

        // On the image and video tabs the click goes to the inner layout view; on the audio and
        // document tabs it goes to the row itself.
        showTab(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        idle();
        assertEquals(ImageViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        showTab(activity, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        idle();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(new File(vault, "b.mp4").getAbsolutePath(), player.getStringExtra("key_file_path"));

        showTab(activity, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Audio plays in a dialog titled with the file name, not in a separate activity.
        assertEquals("c.mp3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.music_title)).getText().toString());

        showTab(activity, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A document opens through a generic ACTION_VIEW whose data path is the hidden file.
        assertEquals(new File(vault, "d.pdf").getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void deletedImagesLeaveTheListAtOnceAndTheDiskWhenTheSnackbarEnds() throws IOException {
        File image = make(vault, "a.png");
        VaultActivity activity = unlockVault();
        showTab(activity, 0);

        shadowOf(activity).clickMenuItem(R.id.fragment_action_select_all);
        shadowOf(activity).clickMenuItem(R.id.fragment_action_delete);
        idle();
        // After the delete, the list shows no rows at once, while the file stays on disk.
        assertEquals(0, showTab(activity, 0).getChildCount());

        // Ten seconds runs past the snackbar's display time, which is when the file is removed
        // from disk.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(image.exists());
    }

    @Test
    public void audioTabDeletesItsOwnSelection() throws IOException {
        File song = make(vault, "c.mp3");
        VaultActivity activity = unlockVault();
        showTab(activity, 2).findViewHolderForAdapterPosition(0).itemView.performLongClick();

        shadowOf(activity).clickMenuItem(R.id.fragment_action_delete);
        // On the audio tab, the delete also lands on disk after the same wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(song.exists());
        assertEquals(0, showTab(activity, 2).getAdapter().getItemCount());
    }

    @Test
    public void documentRowSheetSharesTheFileAndShowsItsProperties() throws IOException {
        File document = make(vault, "d.pdf");
        VaultActivity activity = unlockVault();
        View row = showTab(activity, 3).findViewHolderForAdapterPosition(0).itemView;

        // The row's option button opens a sheet; its share entry sends the single file with
        // ACTION_SEND.
        row.findViewById(R.id.file_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(document.getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // The sheet is opened a second time, because choosing share used up the first one.
        row.findViewById(R.id.file_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.properties).performClick();
        idle();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("d.pdf", ((TextView) properties.findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void undoPutsDeletedImagesBackAndKeepsTheirFiles() throws IOException {
        File image = make(vault, "a.png");
        VaultActivity activity = unlockVault();
        showTab(activity, 0);

        shadowOf(activity).clickMenuItem(R.id.fragment_action_select_all);
        shadowOf(activity).clickMenuItem(R.id.fragment_action_delete);
        idle();
        // Undo is pressed before the snackbar ends, so the delete never reaches the disk.
        activity.findViewById(R.id.undo_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(image.isFile());
        // The image is listed again after the undo.
        assertEquals(1, showTab(activity, 0).getChildCount());
    }
}
