package com.lorvatra.esfilemanager.filemanager.Vault;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;

/**
 * The vault: one VaultFragment tab per kind of hidden file, under the toolbar its menu uses.
 */
public class VaultActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Image", "Video", "Audio", "Document"};
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // VaultFragment keeps its activity in a static field set by newInstance, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_vault);
        Utils.toggleMode();
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        toolbar.setTitle(R.string.navigation_vault);
        setSupportActionBar(toolbar);

        viewPager.setAdapter(new VaultPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only the shown tab gets the options menu, so the menu acts on that tab's list.
     */
    private class VaultPagerAdapter extends FragmentPagerAdapter {

        VaultPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            VaultFragment fragment = VaultFragment.newInstance(VaultActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("title", TITLES[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
