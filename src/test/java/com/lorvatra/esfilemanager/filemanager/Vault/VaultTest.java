package com.lorvatra.esfilemanager.filemanager.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.activities.AppLockTest;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.PasswordSet2Activity;
import com.lorvatra.esfilemanager.filemanager.activities.PasswordSetActivity;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the activity; each is destroyed after the test, so a later night-mode switch finds none alive. */
    static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type).setup()
                : Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        controllers.clear();
    }

    private static final String DEVICE_VAULT_PATH = Constant.VAULT_PATH;
    private File vault;

    @Before
    public void setUp() {
        Host.prepare();
        // The vault path is /storage/emulated/0/...; on the host that volume is Robolectric's.
        vault = new File(Environment.getExternalStorageDirectory(),
                DEVICE_VAULT_PATH.substring("/storage/emulated/0/".length()));
        vault.mkdirs();
        Constant.VAULT_PATH = vault.getAbsolutePath();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        Constant.VAULT_PATH = DEVICE_VAULT_PATH;
        ShadowPausedAsyncTask.reset();
    }

    private static Intent openFromDrawer(HomeActivity home) {
        NavigationView navigationView = home.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(R.id.nav_vault, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Drawer entry Vault, the unlock screen with the passcode, then the vault. */
    private static VaultActivity unlockVault() {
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

    private static RecyclerView showTab(VaultActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private File make(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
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
        assertEquals(PasswordSetActivity.class.getName(), intent.getComponent().getClassName());

        PasswordSetActivity set = start(PasswordSetActivity.class, intent);
        AppLockTest.type(set, "1357");
        AppLockTest.type(set, "1357");

        assertTrue(Security.checkVaultPassword("1357"));
        Intent vault = shadowOf(set).getNextStartedActivity();
        assertEquals(VaultActivity.class.getName(), vault.getComponent().getClassName());
        VaultActivity activity = start(VaultActivity.class, vault);
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void unlockScreenRefusesAWrongPasscode() {
        Security.setVaultPassword("1357");
        HomeActivity home = start(HomeActivity.class);
        Intent intent = openFromDrawer(home);
        assertEquals(PasswordSet2Activity.class.getName(), intent.getComponent().getClassName());

        PasswordSet2Activity unlock = start(PasswordSet2Activity.class, intent);
        AppLockTest.type(unlock, "2468");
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
        assertEquals(2, showTab(activity, 3).getAdapter().getItemCount());
    }

    @Test
    public void restoreMovesTheFileBackToWhereItCameFrom() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File hidden = make(vault, "a.png");
        File origin = new File(pictures, "a.png");
        new VaultPojo(origin.getAbsolutePath(), hidden.getAbsolutePath()).save();
        VaultActivity activity = unlockVault();
        showTab(activity, 0);

        shadowOf(activity).clickMenuItem(R.id.fragment_action_select_all);
        shadowOf(activity).clickMenuItem(R.id.fragment_action_vault);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(origin.isFile());
        assertFalse(hidden.exists());
        assertEquals(0, showTab(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void restoreLeavesAFileWithoutRowInTheVault() throws IOException {
        File hidden = make(vault, "c.mp3");
        VaultActivity activity = unlockVault();
        RecyclerView audio = showTab(activity, 2);

        audio.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(activity).clickMenuItem(R.id.fragment_action_vault);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(hidden.isFile());
        assertEquals(1, showTab(activity, 2).getAdapter().getItemCount());
    }

    @Test
    public void documentsTabSharesItsSelection() throws IOException {
        make(vault, "d.pdf");
        make(vault, "e.txt");
        VaultActivity activity = unlockVault();
        showTab(activity, 3);

        shadowOf(activity).clickMenuItem(R.id.fragment_action_select_all);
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
        settings.findViewById(R.id.btn_chgpassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Security.isPasswordSet());
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
