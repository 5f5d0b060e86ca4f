/*
 * Lists the APK files found on the device and lets the user open, select, delete, share, copy,
 * move or add them to a vault folder. The LoadDocs task fetches the files off the main thread, an
 * Observable wraps each one in FilesMedia, and on completion the name-sorted medias list is
 * rebuilt as fileWithAds, with a placeholder entry at fixed intervals, and handed to the
 * DocumentAdapter. Selection state lives in the adapter, and its ActionsListener callbacks drive
 * the options menu, the toolbar title and the navigation icon. Copy and move pass the chosen files
 * through static fields on Constant before HomeActivity opens the destination path.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.DocumentAdapter;
import com.lorvatra.esfilemanager.filemanager.Comparator.DateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.NameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.SizeComparator;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.FilemanagerApp;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Model.FileWithAd;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.APKUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkLibraryFragment extends Fragment implements OnBackPressed {

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Static, so it is shared by every instance of this fragment; the value seen is whichever
     * activity last called newInstance or onCreate.
     */
    private static Activity mActivity;
    /**
     * Sorted source list for every rebuild of the adapter contents; the sort menu items sort it in
     * place and re-derive fileWithAds from it.
     */
    List<FilesMedia> medias = new ArrayList<>();
    /**
     * What the adapter actually shows: medias in order, with a FileWithAd(0, null) entry inserted
     * at every 13th position.
     */
    List<FileWithAd> fileWithAds = new ArrayList<>();
    /**
     * Saved in onSaveInstanceState and read back in onCreateView, so the list or grid choice
     * survives recreation.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    private View rootview;
    private RecyclerView recyclerView;
    private FastScroller fastscroll;
    private ProgressBar progressCircular;
    private SwipeRefreshLayout swipeContainer;
    private TextView emptyText;
    private ImageView emptyIcon;
    private RelativeLayout emptyLayout;
    private DocumentAdapter adapter;
    private LoadDocs loadDocs;
    private GridLayoutManager gridLayoutManager;
    private Toolbar toolbar;


    /**
     * The activity is kept in a static field, set here and refreshed in onCreate from the
     * attached activity. Adapter callbacks, dialogs and the HomeActivity casts all go through
     * it.
     */
    public static ApkLibraryFragment newInstance(Activity mContext) {
        mActivity = mContext;
        return new ApkLibraryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever activity newInstance stored with the one this fragment is actually
        // attached to.
        mActivity = getActivity();
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment
        // at all.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        // The toolbar and the floating button belong to the host activity, not to this layout, so
        // they are shared with other screens and must be reset here and in onResume.
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        toolbar.setTitle("Apks");
        initView(rootview);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        // Without saved state the list view is the default; after recreation the stored grid or
        // list choice wins.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        setDocumentLibAdapter();

        // Plays the layout animation on the first layout pass; the items arrive later through
        // adapter.addAll.
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));

        // The task is kept in a field so onDestroy can cancel the most recently started load.
        loadDocs = new LoadDocs();
        loadDocs.execute();

        // Refresh drops the current selection and all rows before reloading, so no selected
        // position points at a row that is about to disappear.
        swipeContainer.setOnRefreshListener(() -> {
            adapter.clearSelected();
            adapter.clear();
            loadDocs = new LoadDocs();
            loadDocs.execute();
            // The spinner is turned off at once because loading progress is shown by
            // progressCircular inside LoadDocs instead.
            swipeContainer.setRefreshing(false);
        });

        return rootview;
    }

    /**
     * The adapter needs mActivity set first, since it is passed as its context; the two callback
     * objects route item clicks and selection changes back into this fragment.
     */
    private void setDocumentLibAdapter() {
        adapter = new DocumentAdapter(mActivity, new DocumentAdapter.Callbacks() {
            @Override
            public void onItemClick(FilesMedia media) {
                // A file the app cannot read gets a short toast and no further action.
                if (!media.getFile().canRead()) {
                    Toast.makeText(getActivity(), "Do not have read access", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (media != null)
                    APKUtils.installAPK(mActivity, media.getFile());
            }

            @Override
            public void OnCopyOrMove(FilesMedia media, Boolean isCopyOrMove) throws Exception {
                // These static Constant fields carry the single file and the copy-or-move flag to
                // whatever screen HomeActivity opens next; isCopyOrMove tells it a transfer is
                // pending.
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFile = media.getFile();
                Constant.delete = isCopyOrMove;
                // Once the user picks a folder, HomeActivity is asked to show that path, where the
                // pending transfer from Constant is picked up.
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String resultPath) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, resultPath);
                    }
                });
            }
        }, new ActionsListener() {
            @Override
            public void onSelectMode(boolean isEnabled) {
                // Each selection change refreshes three things together: which menu items are
                // visible, the navigation icon, and the title with the selected count.
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onItemSelected(int selectedCount) {
            }

            @Override
            public void onSelectionCountChanged(int selectedCount, int count) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }
        });
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // cancel(true) makes AsyncTask skip onPostExecute, so a load still running when the
        // fragment dies does not touch its views.
        loadDocs.cancel(true);
        super.onDestroy();
    }

    /**
     * One run fetches the APK list, then hands it to an Rx pipeline that fills medias and the
     * adapter; a new instance is created for every load because an AsyncTask can run only once.
     */
    @SuppressWarnings("WeakerAccess")
    public class LoadDocs extends AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list per load keeps a refresh from adding the same files a second time.
            medias = new ArrayList<>();
            if (progressCircular.getVisibility() == View.GONE)
                progressCircular.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // Runs on the AsyncTask background thread, so the file scan does not block the UI.
            return com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getAPKLibrary(FilemanagerApp.getContext());
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            if (progressCircular.getVisibility() == View.VISIBLE)
                progressCircular.setVisibility(View.GONE);
            if (files.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE)
                    emptyLayout.setVisibility(View.GONE);
                // The wrapping into FilesMedia runs on an io thread, while each item, the error
                // handler and the completion handler run on the main thread, so medias and the
                // adapter are only touched there.
                getDocumentFromStorage(files).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(media -> {
                            // Entries whose file is null are dropped and never reach the list; an
                            // error ends the stream without calling the completion handler, so
                            // nothing is added to the adapter.
                            if (media.getFile() != null)
                                medias.add(media);
                        }, e -> {}, () -> {
                            fileWithAds = new ArrayList<>();
                            Collections.sort(medias, new NameComparator());
                            // Worked example with 25 files: i 0 to 11 take files 0 to 11, i 12
                            // gives a placeholder and adsIndex 1, i 13 to 24 take files 12 to 23,
                            // i 25 gives a second placeholder, and i 26 takes file 24, so the list
                            // holds 27 entries. With exactly 12 files the loop stops at i 12 and
                            // adds no placeholder.
                            int adsIndex = 0;

                            // Every 13th slot holds an ad placeholder instead of a file
                            for (int i = 0; i < (medias.size() + adsIndex); i++) {
                                if (i == 0) {
                                    // The i == 0 branch keeps the first slot a file even though (0
                                    // + 1) % 13 is not zero anyway; the loop bound grows with
                                    // adsIndex so every file still gets a slot after each
                                    // placeholder.
                                    fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                                } else if (((i + 1) % 13) == 0) {
                                    adsIndex++;
                                    fileWithAds.add(new FileWithAd(0, null));
                                } else {
                                    fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                                }
                            }
                            // The whole interleaved list goes to the adapter in one call only
                            // after all items have arrived and been sorted.
                            adapter.addAll(fileWithAds);
                        });
            } else if (emptyLayout.getVisibility() == View.GONE)
                emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emits one FilesMedia per file in list order and then completes; a null or empty list
     * completes with no items.
     */
    private Observable<FilesMedia> getDocumentFromStorage(List<File> files) {
        return Observable.create(emitter -> {
            try {
                if (files != null) {
                    if (files.size() > 0) {
                        for (final File s : files) {
                            emitter.onNext(new FilesMedia(s));
                        }
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                // An exception thrown while building a FilesMedia stops emission and is passed to
                // the subscriber's error handler instead of onComplete.
                emitter.onError(e);
            }
        });
    }

    /**
     * Must run before anything that uses these views; onCreateView calls it before the layout
     * manager and adapter are set up.
     */
    private void initView(View rootview) {
        recyclerView = rootview.findViewById(R.id.recycler_view);
        fastscroll = rootview.findViewById(R.id.fastscroll);
        progressCircular = rootview.findViewById(R.id.progress_circular);
        swipeContainer = rootview.findViewById(R.id.swipeContainer);
        emptyLayout = rootview.findViewById(R.id.empty_layout);
        emptyIcon = rootview.findViewById(R.id.empty_icon);
        emptyText = rootview.findViewById(R.id.empty_text);

        emptyIcon.setImageResource(R.drawable.ic_empty_doc);
        emptyText.setText("No document file found");
    }


    public void onBackPressed() {

        // The fragment is looked up by the tag it was added under, so removal only happens if it
        // was added with Constant.APK_LIBRARY_FRAGMENT.
        Fragment fg = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.APK_LIBRARY_FRAGMENT);

        // With a selection active, back only clears the selection and leaves the fragment in
        // place; a second back press then removes it.
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelected();
            mActivity.invalidateOptionsMenu();
            invalidateTitle();
            invalidateToolbar();
        } else if (fg != null) {
            // Restores the app-wide title before this fragment goes away, then asks HomeActivity
            // to refresh its navigation toggle.
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            getActivity().getSupportFragmentManager().beginTransaction().remove(fg).commit();
            ((HomeActivity) mActivity).updateHomeActionToggle();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps menu items from the activity or an earlier fragment from mixing
        // with this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_home:
                onBackPressed();
                return true;
            case R.id.fragment_action_select_all:
                // Acts as a toggle: if every adapter item is already selected it deselects all,
                // otherwise it selects all.
                if (adapter.getSelectedCount() == adapter.getItemCount())
                    adapter.clearSelected();
                else
                    adapter.selectAll();
                return true;
            case R.id.fragment_action_delete:
                actionDelete(getActivity().findViewById(android.R.id.content));
                return true;
            case R.id.fragment_action_vault:
                // The vault folder is created if missing before files are copied into it.
                FileUtils.createOrExistsDir(new File(Constant.VAULT_PATH));
                CustomProgressDialog.copyMoveFiles(mActivity, null, new File(Constant.VAULT_PATH), adapter.getSelectedFiles(), true, new CustomProgressDialog.Callback() {
                    @Override
                    public void onComplete(boolean isComplete) {
                        ToastUtils.MToast(mActivity, isComplete ? "Added" : "Failed to add");
                        List<Integer> selectedPosition = adapter.getSelectedPosition();
                        // Positions are removed from the last to the first so earlier indices stay
                        // valid; removing 2 and then 5 front-to-back would hit the row that moved
                        // up into slot 5.
                        for (int i = selectedPosition.size() - 1; i >= 0; i--) {
                            adapter.removePosition(selectedPosition.get(i));
                        }
                        adapter.clearSelected();
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            case R.id.fragment_action_send:
                actionSend();
                return true;
            case R.id.fragment_action_copy:
                Constant.isCopyOrMove = true;
                // A new list per action, so files from an earlier pending transfer are not carried
                // over.
                Constant.copyOrMoveFileList = new ArrayList<>();
                for (FilesMedia file : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(file.getFile());
                }
                // delete false marks this as a copy; the move branch below sets it to true and is
                // otherwise identical.
                Constant.delete = false;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String resultPath) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, resultPath);
                    }
                });
                return true;
            case R.id.fragment_action_move:
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFileList = new ArrayList<>();
                for (FilesMedia file : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(file.getFile());
                }
                Constant.delete = true;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String resultPath) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, resultPath);
                    }
                });
                return true;

            // Every sort re-sorts medias in place, empties the adapter and rebuilds the
            // interleaved list with the same 13-slot rule as LoadDocs.
            case R.id.fragment_action_sort_by_name:
                adapter.clear();
                fileWithAds = new ArrayList<>();
                Collections.sort(medias, new NameComparator());
                // Declared in this case but visible to the later cases of the same switch block,
                // which is why they only reassign it.
                int adsIndex = 0;


                for (int i = 0; i < (medias.size() + adsIndex); i++) {
                    if (i == 0) {
                        fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                    } else if (((i + 1) % 13) == 0) {
                        adsIndex++;
                        fileWithAds.add(new FileWithAd(0, null));
                    } else {
                        fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                    }
                }

                adapter.addAll(fileWithAds);
                return true;
            case R.id.fragment_action_sort_by_size:
                adapter.clear();
                fileWithAds = new ArrayList<>();
                // Only the comparator differs from the name sort; the placeholder positions stay
                // the same because they depend only on the count of files.
                Collections.sort(medias, new SizeComparator());

                adsIndex = 0;
                for (int i = 0; i < (medias.size() + adsIndex); i++) {
                    if (i == 0) {
                        fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                    } else if (((i + 1) % 13) == 0) {
                        adsIndex++;
                        fileWithAds.add(new FileWithAd(0, null));
                    } else {
                        fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                    }
                }

                adapter.addAll(fileWithAds);
                return true;
            case R.id.fragment_action_sort_by_last_modified:
                adapter.clear();
                fileWithAds = new ArrayList<>();
                // Sorts with DateComparator, then rebuilds the adapter contents in the same way as
                // the other sort items.
                Collections.sort(medias, new DateComparator());

                adsIndex = 0;

                for (int i = 0; i < (medias.size() + adsIndex); i++) {
                    if (i == 0) {
                        fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                    } else if (((i + 1) % 13) == 0) {
                        adsIndex++;
                        fileWithAds.add(new FileWithAd(0, null));
                    } else {
                        fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                    }
                }

                adapter.addAll(fileWithAds);
                return true;
            case R.id.fragment_action_show_as:
                // The item's icon and title are set to the layout that the next press will switch
                // to, not the one now shown.
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    item.setIcon(R.drawable.ic_menu_show_as_list);
                    item.setTitle(getResources().getString(R.string.action_show_as_list));
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.clear();
                        // The adapter is told the new layout type so it can pick its item views;
                        // the rows are rebuilt in name order, so an earlier size or date sort is
                        // replaced.
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        fileWithAds = new ArrayList<>();
                        Collections.sort(medias, new NameComparator());
                        adsIndex = 0;

                        for (int i = 0; i < (medias.size() + adsIndex); i++) {
                            if (i == 0) {
                                fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                            } else if (((i + 1) % 13) == 0) {
                                adsIndex++;
                                fileWithAds.add(new FileWithAd(0, null));
                            } else {
                                fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                            }
                        }
                        adapter.addAll(fileWithAds);
                    }
                } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    item.setIcon(R.drawable.ic_menu_show_as_grid);
                    item.setTitle(getResources().getString(R.string.action_show_as_grid));
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.clear();
                        adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        fileWithAds = new ArrayList<>();
                        Collections.sort(medias, new NameComparator());
                        adsIndex = 0;


                        for (int i = 0; i < (medias.size() + adsIndex); i++) {
                            if (i == 0) {
                                fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                            } else if (((i + 1) % 13) == 0) {
                                adsIndex++;
                                fileWithAds.add(new FileWithAd(0, null));
                            } else {
                                fileWithAds.add(new FileWithAd(1, medias.get(i - adsIndex)));
                            }
                        }
                        adapter.addAll(fileWithAds);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (adapter != null) {
            // Actions on a selection are shown only while at least one item is selected, while the
            // home and sort entries are shown only with no selection; show-as and the three sort
            // options are always visible.
            int selectCount = adapter.getSelectedCount();
            (menu.findItem(R.id.fragment_action_select_all)).setVisible(selectCount >= 1);
            (menu.findItem(R.id.fragment_action_delete)).setVisible(selectCount >= 1);
            (menu.findItem(R.id.fragment_action_vault)).setVisible(selectCount >= 1);
            (menu.findItem(R.id.action_home)).setVisible(selectCount < 1);
            (menu.findItem(R.id.fragment_action_copy)).setVisible(selectCount >= 1);
            (menu.findItem(R.id.fragment_action_move)).setVisible(selectCount >= 1);
            (menu.findItem(R.id.fragment_action_show_as)).setVisible(true);
            (menu.findItem(R.id.fragment_action_send)).setVisible(selectCount >= 1);
            (menu.findItem(R.id.fragment_action_sort)).setVisible(selectCount == 0);
            (menu.findItem(R.id.fragment_action_sort_by_name)).setVisible(true);
            (menu.findItem(R.id.fragment_action_sort_by_last_modified)).setVisible(true);
            (menu.findItem(R.id.fragment_action_sort_by_size)).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void invalidateTitle() {
        if (adapter.getSelectedCount() > 0) {
            int selectSize = adapter.getSelectedCount();
            // With three items selected the title reads 3 selected.
            toolbar.setTitle(String.format("%s selected", selectSize));
        } else {
            toolbar.setTitle("Apks");
        }
    }


    private void invalidateToolbar() {

        // With a selection the navigation icon becomes a clear button that drops the selection;
        // otherwise it is the menu icon that opens HomeActivity's drawer from the start edge.
        if (adapter.getSelectedCount() > 0) {
            Drawable action = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(action);
            View.OnClickListener onClickListener = v -> adapter.clearSelected();
            toolbar.setNavigationOnClickListener(onClickListener);
        } else {
            toolbar.setTitle("Apks");

            Drawable action = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(action);

            View.OnClickListener onClickListener = v -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START);

            toolbar.setNavigationOnClickListener(onClickListener);
        }
    }

    public void actionDelete(final View view) {
        // Selection is cleared right away, but the deletion itself only runs later from the dialog
        // callback, using the list passed here.
        actionDelete(adapter.getSelected(), view);
        adapter.clearSelected();
    }

    private void actionDelete(final List<FilesMedia> files, final View view) {
        String s = "Are you sure you want to delete ";
        // For four files the prompt reads: Are you sure you want to delete 4 files?
        String q = s + String.format("%s files?", files.size());

        DeleteFilesDialog.deleteFile(mActivity, q, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                // Files are deleted one by one; if one throws, the rest are skipped, those already
                // deleted stay deleted, the list is not reloaded and the message is shown in a
                // Snackbar.
                try {
                    for (FilesMedia f : files) {
                        MediaHelper.internalDeleteFileMedia(mActivity, f);
                    }
                    // After deleting, the adapter is emptied and the library is loaded again from
                    // disk rather than removing rows one by one.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    loadDocs = new LoadDocs();
                    loadDocs.execute();
                } catch (final Exception e) {
                    showMessage(e, view);
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void showMessage(final Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    @SuppressWarnings("WeakerAccess")
    private void showMessage(final String m, View view) {
        // Shown on the view passed in, which for menu-driven deletes is the activity's content
        // view.
        final Snackbar s = Snackbar.make(view, m, Snackbar.LENGTH_SHORT);
        s.show();
    }


    public void actionSend() {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type lets any receiving app accept the mixed set of files.
        send.setType("*/*");

        ArrayList<Uri> uris = new ArrayList<>();

        for (FilesMedia file : adapter.getSelected()) {
            // Only regular files are shared; directories or missing paths are skipped, and each
            // file goes out as a file Uri.
            if (file.getFile().isFile()) {
                uris.add(Uri.fromFile(file.getFile()));
            }
        }

        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(send);
    }


    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // GridLayoutManager extends LinearLayoutManager, so this cast works for both layouts; the
        // first fully visible position is kept so the swap does not jump back to the top.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                gridLayoutManager = new GridLayoutManager(mActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                // Type 1 items take all three columns, so they show as full-width rows, and type 2
                // items take one column each.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adapter.getItemViewType(position) == 1)
                            return 3;
                        else if (adapter.getItemViewType(position) == 2)
                            return 1;
                        return -1;
                    }
                });
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
            case LINEAR_LAYOUT_MANAGER:
                // A new LinearLayoutManager is made each time because a layout manager cannot be
                // attached to two RecyclerViews and the old one has just been detached.
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(mLayoutManager);
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(mLayoutManager);

        }
        // Scrolls back to the position captured before the swap; 0 when no layout manager was set
        // yet.
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Written before calling super so the layout type is part of the state that onCreateView
        // reads back.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared toolbar may have been changed while this fragment was in the background, so
        // its icon and click handler are reapplied to match the current selection.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }


}
