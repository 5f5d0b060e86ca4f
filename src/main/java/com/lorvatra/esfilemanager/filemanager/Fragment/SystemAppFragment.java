/*
 * Lists the device's system apps in a RecyclerView with a fast scroller. onCreateView binds the
 * views, installs an adapter over an empty list and starts Load. Load fetches the app list on a
 * worker through FileUtils.getSystemApp and hands it to the adapter on the UI thread. The host
 * activity is kept in the static mActivity, which the adapter, loader, toolbar setup and back
 * navigation all read; newInstance and onCreate both set it. The options menu hides every file
 * action except home, which acts as back, and onResume restores the drawer navigation icon.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.AppUsageAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.Model.ApkModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SystemAppFragment extends Fragment implements OnBackPressed {


    private View rootview;
    private RecyclerView recyclerView;
    private FastScroller fastscroll;
    private Toolbar toolbar;
    private ProgressBar progressCircular;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Static, so a single value is shared by every instance; whichever of newInstance or onCreate
     * ran last decides which activity is used.
     */
    private static Activity mActivity;
    private AppUsageAdapter adapter;
    private Load load;

    /**
     * Stores the host in a static field that the adapter, loader and toolbar all use. onCreate sets
     * it again to the current host, so a restored fragment uses the recreated activity.
     */
    public static SystemAppFragment newInstance(Activity activity) {
        mActivity = activity;
        return new SystemAppFragment();
    }

    public SystemAppFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the adapter and Load created there use this host.
        mActivity = getActivity();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        toolbar.setTitle("System App");
        initView(rootview);
        // An adapter over an empty list is attached at once; Load later replaces its contents
        // through update.
        setInstalledAdapter(new ArrayList<ApkModel>());
        recyclerView.scheduleLayoutAnimation();
        // The scroller is attached only after the adapter and layout manager are set on the list.
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        load = new Load();
        load.execute();
        // The swipe gesture only stops the refresh indicator; it does not start a new Load.
        swipeContainer.setOnRefreshListener(() -> {
            swipeContainer.setRefreshing(false);
        });

        return rootview;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker if it is still running and skips onPostExecute, so
        // the adapter is not updated after destroy.
        load.cancel(true);
        super.onDestroy();
    }

    public class Load extends AsyncTask<Void, Void, Void> {
        /**
         * Written by doInBackground on the worker and read by onPostExecute on the UI thread;
         * AsyncTask orders these two steps.
         */
        List<ApkModel> apkModelList;

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
            // Starts as an empty list until doInBackground replaces it with the fetched one.
            apkModelList = new ArrayList<>();
        }

        protected Void doInBackground(Void... arg0) {
            apkModelList = FileUtils.getSystemApp(mActivity);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fetched list is handed to the adapter in one call, replacing the empty list it
            // was built with.
            adapter.update(apkModelList);
            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }
        }
    }

    private void setInstalledAdapter(List<ApkModel> file) {
        // All three listener callbacks are empty, so selection events from the adapter have no
        // effect in this fragment.
        adapter = new AppUsageAdapter(
                mActivity, file, new ActionsListener() {

            @Override
            public void onItemSelected(int counts) {

            }

            @Override
            public void onSelectionCountChanged(int count, int mediafilesCount) {

            }

            @Override
            public void onSelectMode(boolean isSelect) {

            }

        });

        // Tells RecyclerView that each item's getItemId is a stable, unique id, so views keep
        // their identity when the list is replaced.
        adapter.setHasStableIds(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse before they go back to the shared
        // recycled pool.
        recyclerView.setItemViewCacheSize(20);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items added by the host or earlier fragments, so only the library
        // menu shows.
        menu.clear();
        menuInflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through the same path as the back key.
        if (item.getItemId() == R.id.action_home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.SYSTEM_APP);
        if (fragment != null) {
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            ((HomeActivity)mActivity).updateHomeActionToggle();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every file action from the library menu is hidden; only home stays visible, since this
        // list offers no file operations.
        menu.findItem(R.id.fragment_action_delete).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(true);
        menu.findItem(R.id.fragment_action_select_all).setVisible(false);
        menu.findItem(R.id.fragment_action_send).setVisible(false);
        menu.findItem(R.id.fragment_action_show_as).setVisible(false);
        menu.findItem(R.id.fragment_action_sort).setVisible(false);
        menu.findItem(R.id.fragment_action_move).setVisible(false);
        menu.findItem(R.id.fragment_action_copy).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateToolbar();
        // The scroller handle color is set again each time the fragment resumes.
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

    /**
     * Resets the shared toolbar to the menu icon and makes it open the drawer at the start edge;
     * the cast needs the host to be a HomeActivity.
     */
    private void invalidateToolbar() {
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_menu);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(v -> ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START));
    }
}
