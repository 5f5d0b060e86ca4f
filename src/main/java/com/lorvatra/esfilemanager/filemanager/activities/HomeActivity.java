package com.lorvatra.esfilemanager.filemanager.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.simple.ads_pro.handle.Utils.RemoteData;

/**
 * The launcher: hosts the app's screens (fragments) under one toolbar and reaches each of them
 * from the navigation drawer.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static Activity activity;
    public static FragmentManager fragmentManager;
    public DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments keep their state in static fields set by newInstance, so none is restored.
        super.onCreate(null);
        // A start from the launcher goes through the app lock first; the lock opens this screen again.
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())
                && Security.isPasswordSet()) {
            startActivity(new Intent(this, PasscodeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        Utils.toggleMode();
        activity = this;
        fragmentManager = getSupportFragmentManager();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = findViewById(R.id.fab);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        updateHomeActionToggle();
        new RemoteData(this).refeshData(null);
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Puts the home state back after a fragment removed itself: title, drawer toggle, no fab.
     */
    public void updateHomeActionToggle() {
        toolbar.setTitle(R.string.app_name);
        if (toggle != null) {
            drawerLayout.removeDrawerListener(toggle);
        }
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        fab.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * Shows the fragment in the container in place of the one there, under the tag its Back looks up.
     */
    private void showFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_recycle_bin) {
            showFragment(RecycleBinFragment.newInstance(this), Constant.RECYCLE_BIN);
        } else if (id == R.id.nav_duplicate_images) {
            showFragment(DuplicateImageFragment.newInstance(this), Constant.DUPLICATE_IMAGE_FRAGMENT);
        } else if (id == R.id.nav_storage_analyzer) {
            showFragment(StorageAnalyzerFragment.newInstance(this), Constant.STORAGE_ANALYZER);
        } else if (id == R.id.nav_installed_apps) {
            showFragment(InstalledFragment.newInstance(this), Constant.INSTALLED_APP);
        } else if (id == R.id.nav_system_apps) {
            showFragment(SystemAppFragment.newInstance(this), Constant.SYSTEM_APP);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof OnBackPressed) {
            ((OnBackPressed) fragment).onBackPressed();
            return;
        }
        startActivity(new Intent(this, ExitActivity.class));
    }
}
