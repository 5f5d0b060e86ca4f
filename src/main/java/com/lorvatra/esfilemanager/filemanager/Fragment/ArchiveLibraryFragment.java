/*
 * Shows the archive files found on the device in a RecyclerView and lets the user select them to
 * extract, copy, move, delete, send or add to the vault. onCreateView builds the views and
 * adapter, then starts LoadArchives: it fetches the file list on a background thread, and each
 * File is wrapped as FilesMedia through an RxJava stream and added to the adapter on the main
 * thread, finishing with a date sort. Adapter selection callbacks rebuild the options menu,
 * toolbar icon and title, all of which depend on the selected count. Copy, move and extract write
 * static Constant fields, then open a directory picker whose result is handed to
 * HomeActivity.InternalFragment. The static mActivity is the activity used by every callback.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.ArchiveAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveLibraryFragment extends Fragment implements OnBackPressed {

    private RecyclerView   recyclerView;
    private Toolbar        toolbar;
    /**
     * Second toolbar reference, set only when onBackPressed runs while the fragment has no
     * attached activity.
     */
    private Toolbar        toolbar1;
    private ProgressBar    progressCircular;
    private ImageView      emptyIcon;
    private TextView       emptyText;
    /**
     * Shown when the scan returns no files and hidden when it returns any; its icon and text are
     * set once in initView.
     */
    private RelativeLayout emptyLayout;
    private FastScroller fastscroll;
    /**
     * Static, so every instance shares the activity most recently set in newInstance or onCreate,
     * and all callbacks below use that one.
     */
    private static Activity      mActivity;
    /**
     * Bundle key under which onSaveInstanceState stores the current layout type so onCreateView
     * can restore it.
     */
    private static final String            KEY_LAYOUT_MANAGER  = "layoutManager";
    protected RecyclerView.LayoutManager   mLayoutManager;
    /**
     * Kept in step with mLayoutManager by setRecyclerViewLayoutManager; the show-as menu action
     * reads it to decide which way to switch.
     */
    protected LayoutManagerType            mCurrentLayoutManagerType;
    private ArchiveAdapter adapter;
    private View           rootview;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Current scan task; a swipe refresh cancels it and replaces it with a new one, and onDestroy
     * cancels whichever is current.
     */
    private LoadArchives loadArchives;
    /**
     * Subscription that feeds scan results into the adapter; disposed on refresh and in onDestroy
     * so results from an old scan stop arriving.
     */
    private Disposable archiveDisposable;

    public static ArchiveLibraryFragment newInstance(Activity activity) {
        ArchiveLibraryFragment fragment = new ArchiveLibraryFragment();
        // Stored before the fragment is attached; onCreate later overwrites it with the attached
        // activity.
        mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        // The floating action button belongs to the activity and is hidden while this list is
        // shown.
        FloatingActionButton block = getActivity().findViewById(R.id.fab);
        block.setVisibility(View.GONE);
        toolbar.setTitle("Archives");
        initView(rootview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // After a rotation the saved layout type replaces the linear default, so a grid view stays
        // a grid.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }
        // initView must already have run, because this reads and sets recyclerView's layout
        // manager.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        setArchivesLibAdapter();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));

        // A new scan starts every time the view is created, so returning to the fragment reloads
        // the list from storage.
        loadArchives = new LoadArchives();
        loadArchives.execute();
        swipeContainer.setOnRefreshListener(
                () -> {
                    adapter.clearSelected();
                    adapter.clear();
                    loadArchives.cancel(true);
                    if (archiveDisposable != null) {
                        archiveDisposable.dispose();
                    }
                    loadArchives = new LoadArchives();
                    loadArchives.execute();
                    swipeContainer.setRefreshing(false);
                }
        );
        return rootview;
    }

    private void setArchivesLibAdapter() {
        adapter = new ArchiveAdapter(mActivity, new ArchiveAdapter.Callbacks() {
            @Override
            public void onItemClick(FilesMedia filesMedia) {
                // Tapping an item marks an extract as pending through the static Constant fields,
                // then the chosen destination directory is opened in HomeActivity's internal
                // storage fragment, which reads those fields.
                Constant.isExtract = true;
                Constant.extract_file = filesMedia.getFile();
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String s) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, s);
                    }
                });
            }

            @Override
            public void OnCopyOrMove(FilesMedia filesMedia, Boolean flag) throws Exception {
                // isCopyOrMove marks the paste as pending; the flag sets delete (move).
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFile = filesMedia.getFile();
                Constant.delete = flag;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String s) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, s);
                    }
                });
            }
        }, new ActionsListener() {
            @Override
            public void onSelectMode(boolean isActive) {
                // Entering or leaving selection mode rebuilds the menu through
                // onPrepareOptionsMenu and switches the toolbar between its selection and normal
                // states.
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onSelectionCountChanged(int count, int total) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onItemSelected(int position) {

            }
        });
        // Applies the layout type again, here the one onCreateView just set, before attaching the
        // adapter.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // loadArchives is set in onCreateView, so this relies on a view having been created before
        // the fragment is destroyed.
        loadArchives.cancel(true);
        if (archiveDisposable != null) {
            archiveDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Scans for archives off the main thread: onPreExecute shows the spinner, doInBackground runs
     * the scan, and onPostExecute hides the spinner and either shows the empty layout or streams
     * the files into the adapter.
     */
    public class LoadArchives extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // The scan runs on the AsyncTask's worker thread because walking storage is slow and
            // must stay off the main thread.
            return com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.listArchive(mActivity);
        }

        @Override
        protected void onPostExecute(List<File> archiveFileList) {
            super.onPostExecute(archiveFileList);


            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }
            // For example, a scan that finds 4 archives hides the empty layout and streams 4
            // items; a scan that finds 0 shows the empty layout and adds nothing.
            if (archiveFileList.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }

                // Wrapping each File runs on the io scheduler, and adding to the adapter runs on
                // the main thread because adapter changes update views.
                archiveDisposable = getArchiveromStorage(archiveFileList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                archive -> {
                                    // Items whose file is null are dropped before they reach the
                                    // adapter.
                                    if (archive.getFile() != null) {
                                        adapter.add(archive);
                                    }
                                },
                                throwable -> {
                                },
                                () -> {
                                    // On completion the selection is reset and the full list is
                                    // sorted newest first by date.
                                    adapter.clearSelected();
                                    adapter.changeSortingMode(SortingMode.DATE);
                                });
            } else {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Emits one FilesMedia per File, in list order, on the subscribing thread, then completes. A
     * null or empty list completes with no items, and an exception thrown while wrapping a file
     * ends the stream through onError.
     */
    private Observable<FilesMedia> getArchiveromStorage(final List<File> archiveFileList) {
        return Observable.create(emitter -> {
            try {
                if (archiveFileList != null && archiveFileList.size() > 0) {
                    for (File file : archiveFileList) {
                        emitter.onNext(new FilesMedia(file));
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Looks up every view in the inflated layout and sets the empty-state icon and text;
     * onCreateView calls this before any other step that uses these views.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        emptyIcon.setImageResource(R.drawable.ic_empty_archive);
        emptyText.setText("No archive file found");
    }

    /**
     * Back works in two steps: with items selected it only clears the selection; with none
     * selected it resets the title to the app name and removes this fragment by its tag. When no
     * activity is attached, HomeActivity's static fragment manager and activity are used instead
     * of getActivity().
     */
    public void onBackPressed() {
        if (getActivity() == null) {
            Fragment fragment = HomeActivity.fragmentManager.findFragmentByTag(Constant.ARCHIVE_LIBRARY_FRAGMENT);
            toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);
            if (adapter.getSelectedCount() > 0) {
                adapter.clearSelected();
                HomeActivity.activity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            } else if (fragment != null) {
                toolbar1.setTitle(HomeActivity.activity.getResources().getString(R.string.app_name));
                HomeActivity.fragmentManager.beginTransaction().remove(fragment).commit();
                ((HomeActivity) HomeActivity.activity).updateHomeActionToggle();
            }
        } else {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.ARCHIVE_LIBRARY_FRAGMENT);
            if (adapter.getSelectedCount() > 0) {
                adapter.clearSelected();
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            } else if (fragment != null) {
                toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                ((HomeActivity) mActivity).updateHomeActionToggle();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so only the
        // library menu is shown.
        menu.clear();
        inflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The home action is handled as a back press, which clears the selection or closes the
        // fragment.
        if (i != R.id.action_home) {
            switch (i) {
                case R.id.fragment_action_copy:
                    // Copy stores the selected files in a new static list; delete is false for
                    // copy and true for move. The paste happens in the internal storage fragment
                    // opened for the chosen directory.
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    for (FilesMedia list : adapter.getSelected()) {
                        Constant.copyOrMoveFileList.add(list.getFile());
                    }
                    Constant.delete = false;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String s) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, s);
                        }
                    });
                    return true;
                case R.id.fragment_action_delete:
                    // The activity's content view is passed as the anchor for any Snackbar that
                    // reports a deletion error.
                    actionDelete(getActivity().findViewById(android.R.id.content));
                    return true;
                case R.id.fragment_action_move:
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    for (FilesMedia list : adapter.getSelected()) {
                        Constant.copyOrMoveFileList.add(list.getFile());
                    }
                    Constant.delete = true;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String s) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, s);
                        }
                    });
                    return true;

                default:
                    switch (i) {
                        case R.id.fragment_action_select_all:
                            // Acts as a toggle: with 5 of 5 items selected it clears the
                            // selection; with 3 of 5 it selects all 5.
                            if (adapter.getSelectedCount() == adapter.getItemCount()) {
                                adapter.clearSelected();
                            } else {
                                adapter.selectAll();
                            }
                            return true;
                        case R.id.fragment_action_send:
                            actionSend();
                            return true;
                        case R.id.fragment_action_show_as:
                            // The menu item's icon and title switch to describe the layout you
                            // would go back to, and the adapter is told the new type so it redraws
                            // items for that layout.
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
                        default:
                            switch (i) {
                                case R.id.fragment_action_sort_by_last_modified:
                                    adapter.changeSortingMode(SortingMode.DATE);
                                    return true;
                                case R.id.fragment_action_sort_by_name:
                                    adapter.changeSortingMode(SortingMode.NAME);
                                    return true;
                                case R.id.fragment_action_sort_by_size:
                                    adapter.changeSortingMode(SortingMode.SIZE);
                                    return true;

                                case R.id.fragment_action_vault:
                                    // The vault directory is created if missing before the
                                    // selected files are copied there.
                                    FileUtils.createOrExistsDir(new File(Constant.VAULT_PATH));
                                    CustomProgressDialog.copyMoveFiles(mActivity, null,
                                            new File(Constant.VAULT_PATH), adapter.getSelectedFiles(),
                                            true, new CustomProgressDialog.Callback() {
                                                @Override
                                                public void onComplete(boolean value) {
                                                    ToastUtils.MToast(mActivity, value ? "Added" : "Failed to add");
                                                    // The selected items are removed from the adapter
                                                    // and the selection is cleared whether the callback
                                                    // reports success or failure; only the toast text
                                                    // changes.
                                                    for (FilesMedia filesMedia : adapter.getSelected()) {
                                                        adapter.removeSelectedMedia(filesMedia);
                                                    }
                                                    adapter.clearSelected();
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });

                                    return true;

                                default:
                                    // Ids not handled here fall through to the default Fragment
                                    // handling.
                                    return super.onOptionsItemSelected(item);
                            }
                    }
            }
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (adapter != null) {
            // With at least one item selected, the actions that act on a selection are shown and
            // the home item is hidden; with none selected, the sort submenu and home item are
            // shown. Show-as and the three sort options stay visible in both cases.
            int i = adapter.getSelectedCount();
            menu.findItem(R.id.fragment_action_select_all).setVisible(i >= 1);
            menu.findItem(R.id.fragment_action_delete).setVisible(i >= 1);
            menu.findItem(R.id.fragment_action_vault).setVisible(i >= 1);
            menu.findItem(R.id.action_home).setVisible(i < 1);
            menu.findItem(R.id.fragment_action_copy).setVisible(i >= 1);
            menu.findItem(R.id.fragment_action_move).setVisible(i >= 1);
            menu.findItem(R.id.fragment_action_show_as).setVisible(true);
            menu.findItem(R.id.fragment_action_send).setVisible(i >= 1);
            menu.findItem(R.id.fragment_action_sort).setVisible(i == 0);
            menu.findItem(R.id.fragment_action_sort_by_name).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_size).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }



    private void invalidateTitle() {
        // For example, 3 selected items give the title "3 selected"; 0 restores "Archives".
        if (adapter.getSelectedCount() > 0) {
            int count = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", count));
        } else {
            toolbar.setTitle("Archives");
        }
    }


    private void invalidateToolbar() {
        // With a selection, the navigation icon becomes a clear button that drops the selection;
        // without one, it becomes the menu icon that opens the activity's drawer from the start
        // edge.
        if (adapter.getSelectedCount() > 0) {
            Drawable d = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(d);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelected());

        } else {
            toolbar.setTitle("Archives");
            Drawable d = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(d);
            toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START));

        }
    }

    /**
     * Opens the delete confirmation for the currently selected items and then clears the selection
     * straight away, before the user answers.
     */
    public void actionDelete(final View rootView) {
        actionDelete(adapter.getSelected(), rootView);
        adapter.clearSelected();
    }

    /**
     * The items leave the adapter and the files on disk are deleted only inside onDeleteDialog.
     */
    private void actionDelete(final List<FilesMedia> list, final View view) {
        // For example, 3 selected items give "Are you sure you want to delete 3 files?".
        String message = "Are you sure you want to delete " + String.format("%s files?", list.size());
        DeleteFilesDialog.deleteFile(mActivity, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                // Items leave the adapter before deletion starts; if one deletion throws, the loop
                // stops there and the error message is shown in a Snackbar on the given view.
                adapter.removeAll(list);
                try {
                    for (FilesMedia filesMedia : list) {
                        MediaHelper.internalDeleteFileMedia(mActivity, filesMedia);
                    }
                } catch (Exception e) {
                    showMessage(e, view);
                }
            }
        });
    }

    public void showMessage(Exception e, View rootView) {
        showMessage(e.getMessage(), rootView);
    }

    /**
     * The message comes from Exception.getMessage and is shown as a short Snackbar on the given
     * view.
     */
    private void showMessage(String message, View rootView) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (FilesMedia currentMedia : adapter.getSelected()) {
            if (currentMedia.getFile().isFile()) {
                uris.add(Uri.fromFile(currentMedia.getFile()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(intent);
    }

    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Keeps the first fully visible position across the switch; GridLayoutManager extends
        // LinearLayoutManager, so the cast works for both types. For example, if item 6 is the
        // first fully visible grid cell, the new linear list scrolls to item 6.
        int scrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // The grid uses 3 columns; any other type falls back to a linear list.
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
        // Stores only the layout type; the items themselves are reloaded from storage when the
        // view is recreated.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity and other screens can change it, so its navigation
        // icon and listener are reapplied for the current selection whenever the fragment resumes.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

}
