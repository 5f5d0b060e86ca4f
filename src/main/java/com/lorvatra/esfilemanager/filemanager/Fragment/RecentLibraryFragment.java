/*
 * Shows the device's recent files in a list or grid inside the host activity. onCreateView binds
 * the views, sets up the adapter and layout manager, then starts a Load task; it reads the files
 * off the main thread and fills the adapter. Selecting rows changes the menu, title and navigation
 * icon. The menu actions delete with an undo snackbar, send, copy or move through static Constant
 * fields and DirectorySelectionDialog, sort, or switch between list and grid. A static activity
 * field is shared by every instance, and listeners and dialogs read it. initView must run before
 * any code that touches the views, and the adapter must exist before a Load finishes.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.Recent.RecentLibAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Data.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.SnackbarUtils;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentLibraryFragment extends Fragment implements RecentLibAdapter.Callbacks, OnBackPressed {
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Shared by every instance of this fragment: newInstance writes it, and each onCreateView
     * writes it again, so it holds whichever host created a view last.
     */
    private static Activity mActivity;
    InterstitialAdUtil interstitialAdUtil;
    /**
     * The layout in use now; onSaveInstanceState saves it, and the show-as action reads it to
     * decide which layout comes next.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rebuilt on each image click from the images now in the adapter, then handed to the viewer
     * through DataHolder.
     */
    List<ImageModel> imageList;
    private boolean isSpacing = true;
    private Intent intent;
    private Toolbar toolbar, toolbar1;
    private ImageView emptyIcon;
    private TextView emptyText;
    private boolean flagDecoration = false;
    private RecentLibAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressCircular;
    private RelativeLayout parentLayout;
    private View rootview;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds only the latest Load; a refresh replaces it, so onDestroy cancels only that task.
     */
    private Load load;
    private RelativeLayout emptyLayout;
    private FastScroller fastscroll;
    private List<File> mFiles;

    public RecentLibraryFragment() {
        // Required empty public constructor
    }

    public static RecentLibraryFragment newInstance(Activity mActivityy) {

        // The activity is kept in a static field shared by every instance; onCreateView replaces it
        // with the fragment's current host, and listeners, dialogs and the background load use it.
        mActivity = mActivityy;
        return new RecentLibraryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the options-menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        mActivity = getActivity();

        interstitialAdUtil = new InterstitialAdUtil(getContext());

        // The toolbar and fab belong to the host activity, not to this fragment's layout, so the
        // title and navigation set here stay on the shared toolbar.
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        toolbar.setTitle("Recents");

        // initView must come first, because every line below reads a view it binds.
        initView(rootview);

        // Linear is the default; a saved bundle overrides it, so a recreated fragment keeps the
        // grid the user chose.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }

        // setArchivesLibAdapter applies the same layout manager again; that second call reads its
        // scroll position from the manager set here.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        setArchivesLibAdapter();

        recyclerView.scheduleLayoutAnimation();

        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));

        // The task starts only after the adapter exists, because onPostExecute clears it and fills
        // it.
        load = new Load();
        load.execute();

        // A pull starts a fresh Load and hides the swipe spinner at once, so the progress bar
        // alone shows that loading is under way.
        swipeContainer.setOnRefreshListener(() -> {
            load = new Load();
            load.execute();

            swipeContainer.setRefreshing(false);
        });

        return rootview;
    }

    @Override
    public void onDestroy() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a task that ends
        // late does not touch the adapter of a destroyed view.
        load.cancel(true);
        super.onDestroy();
    }

    private void setArchivesLibAdapter() {
        adapter = new RecentLibAdapter(getActivity(), this);
        // The listener gets the activity as its context and uses it to launch viewers for
        // non-image files.
        adapter.setOnItemClickListener(new OnItemClickListener(mActivity));
        // Any change in selection refreshes the menu, title and navigation icon together, so they
        // always agree with the selected count.
        adapter.setOnItemSelectedListener(() -> {
            mActivity.invalidateOptionsMenu();
            invalidateTitle();
            invalidateToolbar();
        });
        adapter.setHasStableIds(true);

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnCopyOrMove(File file, Boolean isCopyOrMove) throws Exception {

        // The Constant fields are set before the dialog opens, so they are already in place when
        // the chosen path comes back.
        Constant.isCopyOrMove = true;
        Constant.copyOrMoveFile = file;
        Constant.delete = isCopyOrMove;

        DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {

            @Override
            public void OnResult(String path) {

                ((HomeActivity) mActivity).InternalFragment(mActivity, path);

            }
        });
    }

    /**
     * The empty-state icon and text are set once here. Load only toggles whether the empty layout
     * is visible.
     */
    private void initView(View rootview) {

        recyclerView = rootview.findViewById(R.id.recycler_view);
        fastscroll = rootview.findViewById(R.id.fastscroll);
        parentLayout = rootview.findViewById(R.id.parent_layout);
        progressCircular = rootview.findViewById(R.id.progress_circular);
        swipeContainer = rootview.findViewById(R.id.swipeContainer);
        emptyLayout = rootview.findViewById(R.id.empty_layout);
        emptyIcon = rootview.findViewById(R.id.empty_icon);
        emptyText = rootview.findViewById(R.id.empty_text);

        emptyIcon.setImageResource(R.drawable.ic_recent_list);
        emptyText.setText("No recent file found");

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first removes items the activity or an earlier fragment added, so only this
        // fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * With no host attached, the fragment is found by tag through HomeActivity's static manager
     * and removed. With a host, a press while rows are selected only clears the selection. A later
     * press removes the fragment and restores the app name as the title.
     */
    public void onBackPressed() {

        if (getActivity() == null) {

            Fragment fragment = HomeActivity.fragmentManager.findFragmentByTag(Constant.RECNET_LIBRARY_FRAGMENT);

            toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);

            if (fragment != null) {

                toolbar1.setTitle(HomeActivity.activity.getResources().getString(R.string.app_name));
                HomeActivity.fragmentManager.beginTransaction().remove(fragment).commit();
                ((HomeActivity) HomeActivity.activity).updateHomeActionToggle();
            }
        } else {

            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.RECNET_LIBRARY_FRAGMENT);

            toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);

            // The selection check exists only in the attached branch; while detached, a press
            // always removes the fragment.
            if (adapter.getSelectedItemCount() > 0) {
                adapter.clearSelection();
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            } else if (fragment != null) {

                toolbar1.setTitle(mActivity.getResources().getString(R.string.app_name));
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                ((HomeActivity) mActivity).updateHomeActionToggle();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                onBackPressed();
                return true;
            case R.id.fragment_action_delete:
                // The undo snackbar is anchored to the activity's content view, not to this
                // fragment's layout.
                actionDelete(getActivity().findViewById(android.R.id.content));
                return true;
            case R.id.fragment_action_select_all:

                // Select-all works as a toggle: if every row is already selected, pressing it
                // again clears the selection.
                if (adapter.getSelectedItemCount() == adapter.getItemCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }

                return true;
            case R.id.fragment_action_send:
                actionSend();

                return true;
            case R.id.fragment_action_copy:
            case R.id.fragment_action_move:
                // As in the other libraries: the selection waits in Constant, delete marks a move.
                Constant.isCopyOrMove = true;
                // The whole selection goes into copyOrMoveFileList, while the single-file callback
                // above uses copyOrMoveFile.
                Constant.copyOrMoveFileList = adapter.getSelectedItems();
                Constant.delete = item.getItemId() == R.id.fragment_action_move;
                DirectorySelectionDialog.show(mActivity, path -> ((HomeActivity) mActivity).InternalFragment(mActivity, path));
                return true;

            case R.id.fragment_action_show_as:

                // The item always offers the layout not in use: after switching to grid, it shows
                // the "show as list" icon and title. The adapter is told the new type and redrawn
                // so its rows match.
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    item.setIcon(R.drawable.ic_menu_show_as_list);
                    item.setTitle(getResources().getString(R.string.action_show_as_list));
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);

                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }

                } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    item.setIcon(R.drawable.ic_menu_show_as_grid);
                    item.setTitle(getResources().getString(R.string.action_show_as_grid));
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);

                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;

            // Sort codes: 0 is name, 1 is last modified, 2 is size; actionSort also stores the
            // code in the preference "pref_sort".
            case R.id.fragment_action_sort_by_name:
                actionSort(0);
                return true;
            case R.id.fragment_action_sort_by_last_modified:
                actionSort(1);
                return true;
            case R.id.fragment_action_sort_by_size:
                actionSort(2);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Before onCreateView the adapter is null, so the menu stays exactly as inflated.
        if (adapter != null) {

            int selectedItems = adapter.getSelectedItemCount();

            // With one or more rows selected, delete, send, copy and move appear, and home and
            // sort are hidden; with none selected, it is the reverse. Show-as is always visible,
            // and vault is always hidden.
            menu.findItem(R.id.fragment_action_delete).setVisible(selectedItems >= 1);
            menu.findItem(R.id.action_home).setVisible(selectedItems < 1);
            menu.findItem(R.id.fragment_action_show_as).setVisible(true);
            menu.findItem(R.id.fragment_action_send).setVisible(selectedItems >= 1);
            menu.findItem(R.id.fragment_action_copy).setVisible(selectedItems >= 1);

            menu.findItem(R.id.fragment_action_move).setVisible(selectedItems >= 1);
            menu.findItem(R.id.fragment_action_sort).setVisible(selectedItems == 0);
            // Recent has no vault action.
            menu.findItem(R.id.fragment_action_vault).setVisible(false);

        }

        super.onPrepareOptionsMenu(menu);
    }

    private void invalidateTitle() {
        if (adapter.anySelected()) {
            int size = adapter.getSelectedItemCount();
            // For example, three selected rows give the title "3 selected".
            toolbar.setTitle(String.format("%s selected", size));
        } else {
            // Callers run invalidateToolbar right after this, and with nothing selected it sets
            // the title to "Recents". So the app name here is replaced at once.
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
        }
    }

    private void invalidateToolbar() {
        if (adapter.anySelected()) {
            // While rows are selected, the navigation icon is a cross that clears the selection.
            // Otherwise it is the menu icon and opens the drawer.
            Drawable crossIcon = getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(crossIcon);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelection());
        } else {
            toolbar.setTitle("Recents");
            Drawable drawableMenu = getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(drawableMenu);
            toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START));
        }
    }

    /**
     * The selection is read before it is cleared, and the private overload removes those rows and
     * sets up the undo.
     */
    public void actionDelete(View view) {

        actionDelete(adapter.getSelectedItems(), view);
        adapter.clearSelection();
    }

    /**
     * Removal is deferred: the rows leave the list at once, but files are only deleted when the
     * snackbar reports submit, and undo puts the same rows back. If one delete throws, its message
     * is shown and the remaining files are still deleted.
     */
    private void actionDelete(final List<File> files, final View view) {
        // The rows leave the adapter at once, before the snackbar shows, so the list looks updated
        // while the user can still undo.
        adapter.removeAll(files);

        // The count is the number of selected entries; for example, two files give "2 files
        // deleted".
        final String message = String.format("%s files deleted", files.size());

        SnackbarUtils.show2(mActivity, mActivity.findViewById(android.R.id.content), message, new SnackbarUtils.Callback2() {
            @Override
            public void onSubmitClick() {
                // Each failed delete shows its message in a snackbar on the given view, and the
                // loop moves on to the next file.
                for (File file : files) {
                    try {
                        FileUtils.deleteFile(file);
                    } catch (Exception e) {
                        showMessage(e, view);
                    }
                }
            }

            @Override
            public void onUndoClick() {
                adapter.addAll(files);
            }
        });
    }

    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String message, View view) {
        Snackbar.make(view,
                message,
                Snackbar.LENGTH_SHORT
        ).show();
    }

    /**
     * Only regular files are added, so selected folders are skipped. The file URIs go out as one
     * multiple-send intent with the wildcard type.
     */
    public void actionSend() {

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");

        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : adapter.getSelectedItems()) {
            if (file.isFile()) {
                uris.add(Uri.fromFile(file));
            }
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(intent);
    }

    /**
     * onPreExecute shows the progress bar, and doInBackground reads the recent files off the main
     * thread. onPostExecute then swaps the adapter's contents and shows either the list or the
     * empty layout. fileList is written in the background and read only in onPostExecute, and
     * AsyncTask orders the two.
     */
    public class Load extends AsyncTask<Void, Void, Void> {
        List<File> fileList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            fileList = FileUtils.getRecentFiles(mActivity);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing first keeps a refresh from adding the same files twice.
            adapter.clear();

            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }

            // An empty result leaves the adapter empty and shows the empty layout with its icon
            // and text.
            if (fileList.size() > 0) {

                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }

                adapter.addAll(fileList);
            } else {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The adapter re-sorts first, then the choice is stored for later use.
     */
    private void actionSort(int sortType) {
        adapter.update(sortType);
        PreferenceUtils.putInt(mActivity, "pref_sort", sortType);
    }

    /**
     * A GridLayoutManager is a LinearLayoutManager, so the cast below works in both layouts. The
     * first fully visible row is kept, so switching layouts does not jump back to the top.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // Three columns in grid mode.
                mLayoutManager = new GridLayoutManager(getActivity(), 3);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shared with the activity, so its title and navigation are set again
        // whenever this fragment resumes.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

    /**
     * Handles taps on rows. In selection mode, a tap toggles the row. Otherwise an image opens in
     * the app's viewer with its sibling images, and any other file goes to a system handler.
     */
    private class OnItemClickListener implements com.lorvatra.esfilemanager.filemanager.Adapters.OnItemClickListener {

        private final Context context;

        private OnItemClickListener(Context context) {

            this.context = context;
        }

        @Override
        public void onItemClick(int position) {

            final File file = adapter.get(position);

            // While any row is selected, a tap toggles that row and opens nothing.
            if (adapter.anySelected()) {
                adapter.toggle(position);
            } else {

                if (FileUtils.FileType.getFileType(file) == FileUtils.FileType.IMAGE) {


                    // The index counts images only. For example, with the list [doc, img1, pdf,
                    // img2] and img2 tapped, imageList is [img1, img2] and the index is 1.
                    int a = 0;
                    imageList = new ArrayList<>();
                    for (int i = 0; i < adapter.getList().size(); i++) {


                        if (FileUtils.FileType.getFileType(adapter.getList().get(i)) == FileUtils.FileType.IMAGE) {

                            imageList.add(new ImageModel(adapter.getList().get(i)));

                            if (file.getAbsolutePath().equals(adapter.getList().get(i).getAbsolutePath())) {
                                a = imageList.size() - 1;
                            }
                        }


                    }
                    // The viewer gets the image list through DataHolder, and the intent carries
                    // only the position and the tapped path.
                    DataHolder.getInstance().setDataList(imageList);
                    intent = new Intent(mActivity, ImageViewerActivity.class);


                    final int finalPos = a;
                    // The viewer starts once the interstitial reports closed, whether isFailed is
                    // true or false.
                    interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                        @Override
                        public void OnClose(boolean isFailed) {
                            // The flags and extras are set inside the ad callback, just before the
                            // viewer starts.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("POSITION", finalPos);
                            intent.putExtra("DIRECTORY", file.getAbsolutePath());
                            startActivity(intent);

                        }

                    });

                } else {

                    // Other files open with ACTION_VIEW and their MIME type. If no app can handle
                    // the type, a toast names the file.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ToastUtils.MToast(mActivity, String.format("Cannot open %s", FileUtils.getName(file)));
                    }
                }

            }
        }

        @Override
        public boolean onItemLongClick(int position) {
            // A long press toggles the row, which enters selection mode when it is the first one
            // selected, and returns true to consume the press.
            adapter.toggle(position);
            return true;
        }
    }
}
