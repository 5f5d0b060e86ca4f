/*
 * Acts as the main screen. onCreate may hand off to the passcode screen; otherwise it sets up the
 * toolbar, drawer and storage volumes, then asks for file access. Each drawer selection swaps a
 * fragment, built with this activity, into the container under a Constant tag, or starts another
 * activity. The activity and its FragmentManager are published in static fields for other code.
 * Back goes first to the drawer, then to a fragment that handles Back, and only then to the exit
 * screen.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Fragment.DuplicateImageFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.InstalledFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.RecycleBinFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.StorageAnalyzerFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.SystemAppFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.RootStorageFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.ImageFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.VideoFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.ApkLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.ArchiveLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.AudioLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.DocumentLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.RecentLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.DownloadsFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.WhatsappLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.Usb.SingletonUsbOtg;
import com.lorvatra.esfilemanager.filemanager.Utils.Usb.UsbOtgRepresentation;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.simple.ads_pro.handle.Utils.RemoteData;

import java.io.File;

/**
 * The launcher: hosts the app's screens (fragments) under one toolbar and reaches each of them
 * from the navigation drawer.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate to the latest instance, so other classes can reach the activity and its
     * fragment manager without holding a reference.
     */
    public static Activity activity;
    public static FragmentManager fragmentManager;
    public DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    /**
     * This request code matches the SD-card tree picker's result in onActivityResult.
     */
    private static final int REQUEST_SD_TREE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments keep their state in static fields set by newInstance, so none is restored.
        super.onCreate(null);
        // A start from the launcher goes through the app lock first; the lock opens this screen again.
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())
                && Security.isPasswordSet()) {
            // finish removes this instance, so Back from the lock screen does not return to an
            // unlocked home. Only a fresh launcher start is checked; a recreation or a start with
            // another action skips the lock.
            startActivity(new Intent(this, PasscodeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        Utils.toggleMode();
        // These statics are set only after the lock check, so a locked start leaves them as they
        // were.
        activity = this;
        fragmentManager = getSupportFragmentManager();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = findViewById(R.id.fab);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Builds the drawer toggle and hides the fab before any fragment is shown.
        updateHomeActionToggle();
        // Needs navigationView, found above, to show or hide the SD and OTG entries.
        updateStorageVolumes();
        new RemoteData(this).refeshData(null);
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // From Android 11 (API 30), full file access is a special permission granted on a settings
        // screen, so the user is sent there. Older versions use the runtime storage permissions
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The check above looks only at write access, while read and write are asked for
            // together.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Sets Constant's SD card and USB OTG paths from the mounted volumes (and the OTG device
     * plugged in), and shows their drawer entries only while they are there.
     */
    private void updateStorageVolumes() {
        UsbOtgRepresentation connected = null;
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // If several USB devices are attached, the last one in the map wins. With none, connected
        // stays null and SingletonUsbOtg reports no device.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            connected = new UsbOtgRepresentation(device.getProductId(), device.getVendorId(), null);
        }
        SingletonUsbOtg.getInstance().setConnectedDevice(connected);
        File usb = FileUtils.getUsbDrive();
        // The OTG path comes from FileUtils.getUsbDrive, so OTG_AVAILABLE follows that drive
        // rather than whether a USB device was found above.
        Constant.OTG_PATH = usb != null ? usb.getAbsolutePath() : null;
        Constant.OTG_AVAILABLE = usb != null;
        // The SD fields are cleared first, so a card that was removed since the last call no
        // longer counts.
        Constant.SD_PATH = null;
        Constant.SD_AVAILABLE = false;
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File directory = volume.getDirectory();
            // The first removable, mounted volume that has a directory and is not the OTG drive
            // becomes the SD card; the break ignores any further cards.
            if (volume.isRemovable() && directory != null && Environment.MEDIA_MOUNTED.equals(volume.getState())
                    && !directory.getAbsolutePath().equals(Constant.OTG_PATH)) {
                Constant.SD_PATH = directory.getAbsolutePath();
                Constant.SD_AVAILABLE = true;
                break;
            }
        }
        // Menu visibility follows the flags just computed, so a missing card or drive hides its
        // entry.
        navigationView.getMenu().findItem(R.id.nav_sd_card).setVisible(Constant.SD_AVAILABLE);
        navigationView.getMenu().findItem(R.id.nav_usb_otg).setVisible(Constant.OTG_AVAILABLE);
    }

    /**
     * Opens the storage browser at path, in place of the screen shown.
     */
    public void InternalFragment(Activity activity, String path) {
        // Internal, SD card and OTG browsing all share the INTERNAL_STORAGE tag; only the path
        // differs.
        showFragment(RootStorageFragment.newInstance(activity, path), Constant.INTERNAL_STORAGE);
    }

    /**
     * The SD card is written through a tree grant the user gives once; DirectorySelectionDialog
     * finds it under "URIDATA" in "MyData".
     */
    private void openSdCard() {
        SharedPreferences preferences = getSharedPreferences("MyData", Context.MODE_PRIVATE);
        // An empty stored value means no tree has been granted yet, so the picker opens. Otherwise
        // the browser opens at the SD path straight away.
        if (preferences.getString("URIDATA", "").isEmpty()) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_TREE);
        } else {
            InternalFragment(this, Constant.SD_PATH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result does nothing, which leaves URIDATA empty so the
        // next tap asks again.
        if (requestCode == REQUEST_SD_TREE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // Taking the persistable grant keeps read and write access across restarts. The URI
            // string is stored so openSdCard skips the picker next time.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getSharedPreferences("MyData", Context.MODE_PRIVATE).edit().putString("URIDATA", treeUri.toString()).apply();
            InternalFragment(this, Constant.SD_PATH);
        }
    }

    /**
     * Puts the home state back after a fragment removed itself: title, drawer toggle, no fab.
     */
    public void updateHomeActionToggle() {
        toolbar.setTitle(R.string.app_name);
        // The old toggle is removed before a new one is added, so repeated calls do not stack
        // drawer listeners.
        if (toggle != null) {
            drawerLayout.removeDrawerListener(toggle);
        }
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle icon to match the drawer's current open state.
        toggle.syncState();
        fab.setVisibility(View.GONE);
        // invalidateOptionsMenu makes the options menu be recreated, so it matches the home state.
        invalidateOptionsMenu();
    }

    /**
     * Shows the fragment in the container in place of the one there, under the tag its Back looks up.
     */
    private void showFragment(Fragment fragment, String tag) {
        // commitAllowingStateLoss lets the switch happen even after the activity's state was
        // saved; the change is then lost if the activity is recreated.
        fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Opens the archive list (drawer entry, and Downloads when an extraction is cancelled).
     */
    public void ArchiveFragment(Activity activity) {
        showFragment(ArchiveLibraryFragment.newInstance(activity), Constant.ARCHIVE_LIBRARY_FRAGMENT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every selection, including those that start another activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_internal_storage) {
            // The first entry of FileUtils.getStorageDirectories is taken as internal storage.
            InternalFragment(this, FileUtils.getStorageDirectories().get(0));
        } else if (id == R.id.nav_sd_card) {
            openSdCard();
        } else if (id == R.id.nav_usb_otg) {
            // The OTG entry is visible only while updateStorageVolumes found a drive and set
            // OTG_PATH.
            InternalFragment(this, Constant.OTG_PATH);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_images) {
            showFragment(ImageFragment.newInstance(this), Constant.IMAGE_LIBRARY_FRAGMENT);
        } else if (id == R.id.nav_videos) {
            showFragment(VideoFragment.newInstance(this), Constant.VIDEO_LIBRARY_FRAGMENT);
        } else if (id == R.id.nav_recycle_bin) {
            showFragment(RecycleBinFragment.newInstance(this), Constant.RECYCLE_BIN);
        } else if (id == R.id.nav_downloads) {
            // Downloads opens on the public Downloads directory of primary external storage.
            showFragment(DownloadsFragment.newInstance(this, Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()), Constant.DOWNLOAD);
        } else if (id == R.id.nav_whatsapp) {
            showFragment(WhatsappLibraryFragment.newInstance(this), Constant.WHATS_APP);
        } else if (id == R.id.nav_duplicate_images) {
            showFragment(DuplicateImageFragment.newInstance(this), Constant.DUPLICATE_IMAGE_FRAGMENT);
        } else if (id == R.id.nav_storage_analyzer) {
            showFragment(StorageAnalyzerFragment.newInstance(this), Constant.STORAGE_ANALYZER);
        } else if (id == R.id.nav_installed_apps) {
            showFragment(InstalledFragment.newInstance(this), Constant.INSTALLED_APP);
        } else if (id == R.id.nav_system_apps) {
            showFragment(SystemAppFragment.newInstance(this), Constant.SYSTEM_APP);
        } else if (id == R.id.nav_audio) {
            showFragment(AudioLibraryFragment.newInstance(this), Constant.AUDIO_LIBRARY_FRAGMENT);
        } else if (id == R.id.nav_documents) {
            showFragment(DocumentLibraryFragment.newInstance(this), Constant.DOCUMENT_LIBRARY_FRAGMENT);
        } else if (id == R.id.nav_archives) {
            ArchiveFragment(this);
        } else if (id == R.id.nav_apks) {
            showFragment(ApkLibraryFragment.newInstance(this), Constant.APK_LIBRARY_FRAGMENT);
        } else if (id == R.id.nav_recent) {
            showFragment(RecentLibraryFragment.newInstance(this), Constant.RECNET_LIBRARY_FRAGMENT);
        } else if (id == R.id.nav_vault) {
            // The first time the vault passcode is set; after that it is asked for.
            startActivity(new Intent(this, Security.isPasswordSet() ? PasswordSet2Activity.class : PasswordSetActivity.class));
        }
        // Returning true marks the item as selected in the drawer.
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back before anything else, and nothing more happens on that press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // A shown fragment that implements OnBackPressed takes over Back fully, and this activity
        // does nothing more.
        if (fragment instanceof OnBackPressed) {
            ((OnBackPressed) fragment).onBackPressed();
            return;
        }
        // With no such fragment, Back opens ExitActivity instead of finishing; super.onBackPressed
        // is never called here.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
