/*
 * Scans the device's image library in a background task for files with identical bytes, groups
 * each set of matches and shows the groups in a selectable list, with a percentage chart tracking
 * scan progress. onCreateView wires the views and adapter and starts a DuplicateFinder.
 * Swipe-to-refresh and the delete action both cancel the running finder, clear the adapter and
 * start a new one. Selection changes reported by the adapter through onItemSelect drive the
 * toolbar title, the navigation icon and which menu items are visible. Back handling first clears
 * any selection and only then removes the fragment.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.DuplicateAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.FilemanagerApp;
import com.lorvatra.esfilemanager.filemanager.Model.DuplicateFilePojo;
import com.lorvatra.esfilemanager.filemanager.Model.DuplicatePojo;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.ramijemli.percentagechartview.PercentageChartView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DuplicateImageFragment extends Fragment implements DuplicateAdapter.Callback, OnBackPressed {
    /**
     * Static, so it is shared by every instance; set by newInstance and again in onCreateView, and
     * cleared in onDestroy only if it still points at this fragment's activity, so another
     * instance's activity is left in place.
     */
    private static Activity mActivity;
    /**
     * The scan now running or last run; each refresh or delete cancels it before replacing it with
     * a new task.
     */
    private DuplicateFinder finder;
    private DuplicateAdapter adapter;
    private RecyclerView recyclerView;
    private View rootview;
    private FastScroller fastscroll;
    private RelativeLayout emptyLayout;
    private RelativeLayout parentLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private PercentageChartView percentageChartView;
    private LinearLayout progressBarHorizontal;
    private TextView textTitle;
    private Toolbar toolbar;
    private ProgressBar progressCircular;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Stores the activity in the static field instead of in arguments; onCreateView overwrites it
     * with getActivity().
     */
    public static DuplicateImageFragment newInstance(Activity activity) {
        mActivity = activity;
        return new DuplicateImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootview = layoutInflater.inflate(R.layout.recycler_view2, viewGroup, false);
        mActivity = getActivity();
        // The toolbar belongs to the host activity, so the title and navigation changes made here
        // show on the shared bar.
        toolbar = getActivity().findViewById(R.id.toolbar);
        initView(rootview);
        getActivity().findViewById(R.id.fab).setVisibility(View.GONE);
        toolbar.setTitle("Duplicate Images");
        // The adapter must exist before the finder starts, because onPostExecute passes results to
        // it through refreshLayout.
        setDuplicateAdapter();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        finder = new DuplicateFinder();
        finder.execute();
        // Cancelling first means, under AsyncTask rules, the old scan's onPostExecute does not run
        // after the clear; setRefreshing(false) hides the swipe spinner at once, leaving the chart
        // to show progress.
        swipeContainer.setOnRefreshListener(() -> {
            if (finder != null)
                finder.cancel(true);
            adapter.clear();
            finder = new DuplicateFinder();
            finder.execute();
            swipeContainer.setRefreshing(false);
        });
        return rootview;
    }

    @Override
    public void onDestroy() {
        if (finder != null)
            finder.cancel(true);
        if (mActivity == getActivity())
            mActivity = null;
        super.onDestroy();
    }

    private void initView(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = rootview.findViewById(R.id.recycler_view);
        fastscroll = rootview.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        parentLayout = rootview.findViewById(R.id.parent_layout);
        emptyLayout = rootview.findViewById(R.id.empty_layout);
        emptyIcon = rootview.findViewById(R.id.empty_icon);
        emptyText = rootview.findViewById(R.id.empty_text);
        // The empty-state icon and text are set once here; refreshLayout only toggles the layout's
        // visibility.
        emptyIcon.setImageResource(R.drawable.ic_nav_duplicate);
        progressBarHorizontal = rootview.findViewById(R.id.progress_bar_horizontal);
        percentageChartView = rootview.findViewById(R.id.percentageChartView);
        textTitle = rootview.findViewById(R.id.text_title);
        emptyText.setText("No duplicate file found");
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

    /**
     * With a selection, the first press only clears it; with none, the fragment is found by its
     * tag and removed, and the host must be a HomeActivity for the cast.
     */
    public void onBackPressed() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.DUPLICATE_IMAGE_FRAGMENT);
        if (adapter.getSelectedItemCount() > 0) {
            adapter.clearSelection();
            mActivity.invalidateOptionsMenu();
            invalidateTitle();
            invalidateToolbar();
        } else if (fragment != null) {
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            ((HomeActivity) mActivity).updateHomeActionToggle();
        }
    }

    private void setDuplicateAdapter() {
        adapter = new DuplicateAdapter(mActivity, this);
        invalidateToolbar();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both branches add the list to the adapter and differ only in showing the empty layout when
     * the scan found no groups; nothing happens if the adapter has not been created.
     */
    public void refreshLayout(List<DuplicatePojo> list) {
        if (adapter != null) {
            if (list.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE)
                    emptyLayout.setVisibility(View.GONE);
                adapter.addAll(list);
            } else {
                if (emptyLayout.getVisibility() == View.GONE)
                    emptyLayout.setVisibility(View.VISIBLE);
                adapter.addAll(list);
            }
        }
    }

    @Override
    public void onItemSelect() {
        // Called by the adapter when the selection changes; invalidateOptionsMenu leads to
        // onPrepareOptionsMenu, which swaps the delete and home items.
        mActivity.invalidateOptionsMenu();
        invalidateTitle();
        invalidateToolbar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first replaces any items already in the menu with this fragment's own.
        menu.clear();
        menuInflater.inflate(R.menu.duplicate_delete_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_home:
                onBackPressed();
                return true;
            case R.id.fragment_action_delete:
                // Deletes each file the adapter reports in its duplicate file list, printing and
                // skipping any that throw.
                List<DuplicateFilePojo> images = adapter.getDuplicateFileList();
                for (int i = 0; i < images.size(); i++) {
                    try {
                        FileUtils.deleteFile(new File(images.get(i).getFile().getAbsolutePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < adapter.getDuplicateList().size(); i++) {
                    for (int j = 0; j < adapter.getDuplicateList().get(i).getDuplicateFiles().size(); j++) {
                        adapter.getDuplicateList().get(i).getDuplicateFiles().remove(adapter.getDuplicateList().get(i).getDuplicateFiles().get(j));
                    }
                }
                // After deletion the selection is reset and menu, toolbar and title are refreshed,
                // then the list is rebuilt by a fresh scan instead of being patched.
                adapter.clearSelection();
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
                if (finder != null)
                    finder.cancel(true);
                adapter.clear();
                finder = new DuplicateFinder();
                finder.execute();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Delete is shown only with at least one item selected and home only with none, so just
        // one of the two is visible at a time.
        if (adapter != null) {
            int selectedItemCount = adapter.getSelectedItemCount();
            if (selectedItemCount >= 1)
                menu.findItem(R.id.fragment_action_delete).setVisible(true);
            else
                menu.findItem(R.id.fragment_action_delete).setVisible(false);
            if (selectedItemCount < 1)
                menu.findItem(R.id.action_home).setVisible(true);
            else
                menu.findItem(R.id.action_home).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * For example, three selected items give the title "3 selected"; with none the app name is
     * shown.
     */
    public void invalidateTitle() {
        if (adapter.anySelected()) {
            int selectedItemSize = adapter.getSelectedItemCount();
            toolbar.setTitle(String.format("%s selected", selectedItemSize));
        } else {
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
        }
    }

    /**
     * With a selection the navigation button becomes a clear icon that drops the selection;
     * otherwise it opens the HomeActivity drawer. Since onItemSelect calls this after
     * invalidateTitle, the title ends as "Duplicates" when nothing is selected.
     */
    public void invalidateToolbar() {
        if (adapter.anySelected()) {
            final Drawable abc_ic_ab_back_material = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelection());
        } else {
            toolbar.setTitle("Duplicates");
            final Drawable abc_ic_ab_back_material = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START));
        }
    }

    /**
     * Compares each image with every other by content and returns groups of two or more identical
     * files.
     */
    public class DuplicateFinder extends AsyncTask<Void, Integer, List<DuplicatePojo>> {
        private List<File> repeatedFiles;
        private List<DuplicatePojo> duplicatePojos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBarHorizontal.getVisibility() == View.GONE)
                progressBarHorizontal.setVisibility(View.VISIBLE);
            // Made new on each run so results never carry over between scans.
            duplicatePojos = new ArrayList<>();
        }

        @Override
        protected List<DuplicatePojo> doInBackground(Void... voids) {
            List<File> images = FileUtils.getImageLibrary(FilemanagerApp.getContext());
            // Records the library size, taken before any matches are removed, under
            // INITIAL_MEDIA_SIZE in preferences.
            PreferenceUtils.getInstance().putInt(Constant.INITIAL_MEDIA_SIZE, images.size());
            for (int i = 0; i < images.size(); i++) {
                repeatedFiles = new ArrayList<>();
                repeatedFiles.add(images.get(i));
                // Once the task is cancelled the inner loop does not run, so each remaining outer
                // pass finds no matches and adds no group.
                for (int j = 0; j < images.size() && !isCancelled(); j++) {
                    try {
                        // A match joins the current group and is removed from images so it does
                        // not start a group of its own; j is set to 0 and the loop's increment
                        // makes it 1 before the next comparison against the now shorter list.
                        if (i != j && org.apache.commons.io.FileUtils.contentEquals(images.get(i), images.get(j))) {
                            repeatedFiles.add(images.get(j));
                            images.remove(j);
                            j = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only images with at least one match form a group; the image at index i comes
                // first, followed by its matches in the order found.
                if (repeatedFiles.size() > 1) {
                    List<DuplicateFilePojo> duplicateFilePojos = new ArrayList<>();
                    for (int k = 0; k < repeatedFiles.size(); k++) {
                        DuplicateFilePojo imageFilePojo = new DuplicateFilePojo(repeatedFiles.get(k), false);
                        duplicateFilePojos.add(imageFilePojo);
                    }
                    if (duplicateFilePojos.size() > 0) {
                        DuplicatePojo phoneImagesPojo = new DuplicatePojo(duplicateFilePojos);
                        duplicatePojos.add(phoneImagesPojo);
                    }
                }
                // Uses the current size of images, which shrinks as matches are removed, with
                // integer division: i = 3 with 12 images left gives 3 * 100 / 12 = 25.
                publishProgress(i * 100 / images.size());
                // The group built above holds its own list of DuplicateFilePojo, so clearing
                // repeatedFiles does not empty it.
                repeatedFiles.clear();
            }
            return duplicatePojos;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress reaches the chart only while the task held in the finder field is not
            // cancelled.
            if (finder.isCancelled()) {
                Log.e("isCancelled: ", "TRUE");
            } else {
                if (values[0] != null) {
                    percentageChartView.setProgress(values[0], false);
                }
            }
        }

        @Override
        protected void onPostExecute(List<DuplicatePojo> images) {
            super.onPostExecute(images);
            if (progressBarHorizontal.getVisibility() == View.VISIBLE)
                progressBarHorizontal.setVisibility(View.GONE);
            refreshLayout(images);
        }
    }
}
