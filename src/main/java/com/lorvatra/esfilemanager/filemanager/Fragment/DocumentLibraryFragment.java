/*
 * Lists the device's document files in a RecyclerView and lets the user open, select, sort, send,
 * delete, copy, move or vault them, sharing the host activity's toolbar and menu. onCreateView
 * binds the views, picks a list or grid layout, builds the DocumentAdapter and starts a LoadDocs
 * task; the task fetches the files off the main thread, wraps each as a FilesMedia through an
 * Observable, collects them into medias, sorts by name and hands FileWithAd wrappers to the
 * adapter. medias is the shared state that every later sort and layout switch re-reads to refill
 * the adapter, and a new LoadDocs run rebuilds it after refresh, delete or vault. Copy and move
 * hand their files to HomeActivity only through static fields on Constant, set before the
 * directory picker opens.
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
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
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
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Model.FileWithAd;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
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

/**
 * onBackPressed clears an active selection first, and only when nothing is selected removes this
 * fragment from the activity.
 */
public class DocumentLibraryFragment extends Fragment implements OnBackPressed {

    /**
     * Static, so it is shared by every instance; newInstance and onAttach both overwrite it, and
     * the callbacks below cast it to HomeActivity.
     */
    private static Activity mActivity;
    private View rootview;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private DocumentAdapter adapter;
    /**
     * Holds only the most recently started load; onDestroy cancels this one and no earlier task.
     */
    private LoadDocs loadDocs;
    private GridLayoutManager gridLayoutManager;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;
    /**
     * Bundle key under which onSaveInstanceState stores the layout type that onCreateView reads
     * back.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    ProgressBar progressCircular;
    private FastScroller fastscroll;
    private SwipeRefreshLayout swipeContainer;

    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Every loaded document; replaced in onPreExecute, filled by the loader and sorted in place by
     * the sort actions and the layout switch.
     */
    List<FilesMedia> medias = new ArrayList<>();
    /**
     * Rebuilt from medias whenever the adapter is refilled, so it always follows the current order
     * of medias.
     */
    List<FileWithAd> fileWithAds = new ArrayList<>();

    /**
     * Stores the activity in the static field before the fragment exists; onAttach later replaces
     * it with the attaching context.
     */
    public static DocumentLibraryFragment newInstance(Activity activity) {
        mActivity = activity;
        return new DocumentLibraryFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attaching context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected would not be called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        // The toolbar and the floating button belong to the host activity's layout, not this
        // fragment's, so the button is hidden and the shared title replaced while documents are
        // shown.
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        toolbar.setTitle("Documents");
        // Must run before any layout-manager call, because setRecyclerViewLayoutManager
        // dereferences recyclerView.
        initView(rootview);

        // Linear is the default; a saved state from an earlier instance overrides it with the
        // stored type.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // On this first call the RecyclerView has no manager yet, so the restored scroll position
        // is 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        mActivity.invalidateOptionsMenu();
        // Builds the adapter and applies the same layout type a second time, now with the adapter
        // assigned for the grid span lookup.
        setDocumentLibAdapter();
        loadDocs = new LoadDocs();
        loadDocs.execute();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        // Pull-to-refresh drops the selection and every row, then reloads; the swipe spinner stops
        // at once because LoadDocs shows its own progress bar.
        swipeContainer.setOnRefreshListener(() -> {
            adapter.clearSelected();
            adapter.clear();
            loadDocs = new LoadDocs();
            loadDocs.execute();
            swipeContainer.setRefreshing(false);
        });
        return rootview;
    }

    /**
     * Creates the adapter with two listeners: one for item clicks and copy or move, one for
     * selection changes that redraw the menu, toolbar and title.
     */
    private void setDocumentLibAdapter() {
        adapter = new DocumentAdapter(mActivity, new DocumentAdapter.Callbacks() {
            @Override
            public void onItemClick(FilesMedia media) {
                // Unreadable entries only produce a toast; readable directories fall through both
                // branches and do nothing.
                if (!media.getFile().canRead()) {
                    Toast.makeText(getActivity(), "Do not have read access", Toast.LENGTH_SHORT).show();
                } else {
                    if (media.getFile().isFile()) {
                        File fileR = new File(media.getPath());
                        Intent docIntent = new Intent(Intent.ACTION_VIEW);
                        docIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        docIntent.setDataAndType(FileProvider.getUriForFile(mActivity, getActivity().getApplicationContext().getPackageName() + ".provider", fileR), "application/*");
                        docIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(docIntent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.MToast(mActivity, "can't open");
                        }
                    }
                }
            }

            @Override
            public void OnCopyOrMove(FilesMedia filesMedia, Boolean isCopyOrMove) throws Exception {
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFile = filesMedia.getFile();
                Constant.delete = isCopyOrMove;
                // The chosen directory path is passed to HomeActivity.InternalFragment; what to do
                // there is carried only by the Constant fields set just above.
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String path) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, path);
                    }
                });

            }
        }, new ActionsListener() {
            @Override
            public void onSelectMode(boolean showActions) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onSelectionCountChanged(int count, int selectedCount) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onItemSelected(int selectedCount) {

            }
        });

        // Re-applied now that adapter is assigned, since the grid span lookup reads it during
        // layout.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background fetch and keeps onPostExecute from running
        // against a destroyed view.
        loadDocs.cancel(true);
        super.onDestroy();
    }

    /**
     * Inner class, so its callbacks write straight into the fragment's medias, adapter and views
     * on the main thread.
     */
    public class LoadDocs extends AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list per load keeps results from an earlier load out of this one.
            medias = new ArrayList<>();
            progressCircular.setVisibility(View.VISIBLE);

        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // Runs on a worker thread; the whole document list is gathered here before any row is
            // shown.
            return com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getAllDocuments(getActivity());
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            Log.e("file size", "onPostExecute: " + files.size());
            // An empty result skips the Observable entirely and shows the empty layout with the
            // progress bar hidden.
            if (files.size() > 0) {

                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // Wrapping runs on the io scheduler and delivery on the main thread, so medias is
                // only ever appended to on the main thread; items with a null file are dropped.
                getDocumentFromStorage(files)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(filesMedia -> {
                                    if (filesMedia.getFile() != null) {
                                        medias.add(filesMedia);
                                    }
                                },
                                throwable -> {

                                },
                                () -> {

                                    // Runs once after the last item: sorts by name, wraps each
                                    // entry and pushes the whole list to the adapter in one call.
                                    fileWithAds = new ArrayList<>();
                                    Collections.sort(medias, new NameComparator());
                                    for (int i = 0; i < medias.size() + 0; i++) {
                                        fileWithAds.add(new FileWithAd(1, medias.get(i)));
                                    }
                                    adapter.addAll(fileWithAds);
                                    adapter.notifyDataSetChanged();

                                    // The progress bar is hidden 100 ms after the rows are added;
                                    // the null check covers a view already released.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressCircular != null) {
                                                progressCircular.setVisibility(View.GONE);
                                            }
                                        }
                                    }, 100);
                                    Log.e("adapter count", "onPostExecute: " + adapter.getItemCount());
                                });
            } else {
                if (progressCircular != null)
                    progressCircular.setVisibility(View.GONE);
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    /**
     * Emits one FilesMedia per file in list order and then completes; a null or empty list
     * completes with no items, and an exception from the FilesMedia constructor ends the stream
     * through onError, dropping the remaining files.
     */
    private Observable<FilesMedia> getDocumentFromStorage(List<File> dataImage) {
        return Observable.create(emitter -> {
            try {
                if (dataImage != null && dataImage.size() > 0) {
                    for (File dataSnapshot : dataImage) {
                        FilesMedia filesMedia = new FilesMedia(dataSnapshot);
                        emitter.onNext(filesMedia);
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Binds the views from the inflated layout and sets the document-specific icon and text of the
     * empty state.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        emptyIcon.setImageResource(R.drawable.ic_empty_doc);
        emptyText.setText("No document file found");
    }


    /**
     * With a selection, back only clears it and redraws menu, title and navigation; otherwise the
     * fragment tagged DOCUMENT_LIBRARY_FRAGMENT is removed and the app name restored; if no such
     * tag is found nothing happens.
     */
    public void onBackPressed() {
        Fragment myFragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.DOCUMENT_LIBRARY_FRAGMENT);
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelected();
            mActivity.invalidateOptionsMenu();
            invalidateTitle();
            invalidateToolbar();
        } else if (myFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(myFragment).commit();
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            ((HomeActivity) mActivity).updateHomeActionToggle();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops items the activity or an earlier fragment added, leaving only this
        // fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home item behaves exactly like a back press.
            case R.id.action_home: {
                onBackPressed();
                return true;
            }

            case R.id.fragment_action_select_all: {
                Log.e("size", "onOptionsItemSelected: " + adapter.getSelectedCount()+"  "+adapter.getItemCount());

                // Toggles: with 5 items and 5 selected it clears the selection; with 3 of 5
                // selected it selects all.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
                return true;
            }
            case R.id.fragment_action_delete: {
                // The activity's content view serves as the anchor for the error snackbar.
                View view = getActivity().findViewById(android.R.id.content);
                actionDelete(view);
                return true;
            }
            case R.id.fragment_action_send: {
                actionSend();
                return true;
            }
            case R.id.fragment_action_show_as: {
                // The item's icon and title are set to offer the other layout; the adapter is then
                // cleared, switched to the new type and refilled with medias re-sorted by name, so
                // a previous date or size order is lost.
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    item.setIcon(R.drawable.ic_menu_show_as_list);
                    item.setTitle(getResources().getString(R.string.action_show_as_list));
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.clear();
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        fileWithAds = new ArrayList<>();
                        Collections.sort(medias, new NameComparator());
                        for (int i = 0; i < medias.size() + 0; i++) {
                            fileWithAds.add(new FileWithAd(1, medias.get(i)));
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
                        for (int i = 0; i < medias.size() + 0; i++) {
                            fileWithAds.add(new FileWithAd(1, medias.get(i)));
                        }
                        adapter.addAll(fileWithAds);
                    }
                }
                return true;
            }
            case R.id.fragment_action_move: {
                Constant.isCopyOrMove = true;
                // Bulk move: the selected files go into a fresh static list and delete is set true
                // before the directory picker opens.
                Constant.copyOrMoveFileList = new ArrayList<>();
                for (FilesMedia filesMedia : adapter.getSelected()) {

                    Constant.copyOrMoveFileList.add(filesMedia.getFile());
                }
                Constant.delete = true;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String path) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, path);
                    }
                });
                return true;
            }
            case R.id.fragment_action_copy: {
                Constant.isCopyOrMove = true;
                // Bulk copy follows the same steps as move, with delete set false.
                Constant.copyOrMoveFileList = new ArrayList<>();
                for (FilesMedia filesMedia : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(filesMedia.getFile());
                }
                Constant.delete = false;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String path) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, path);
                    }
                });
                return true;
            }
            case R.id.fragment_action_sort_by_last_modified: {
                adapter.clear();
                fileWithAds = new ArrayList<>();
                // Sorting in place changes medias itself, so the date order lasts until another
                // sort or a layout switch re-sorts by name.
                Collections.sort(medias, new DateComparator());
                for (int i = 0; i < medias.size() + 0; i++) {
                    fileWithAds.add(new FileWithAd(1, medias.get(i)));
                }
                adapter.addAll(fileWithAds);
                return true;
            }
            case R.id.fragment_action_sort_by_size: {
                adapter.clear();
                fileWithAds = new ArrayList<>();
                Collections.sort(medias, new SizeComparator());
                for (int i = 0; i < medias.size() + 0; i++) {
                    fileWithAds.add(new FileWithAd(1, medias.get(i)));
                }
                adapter.addAll(fileWithAds);
                return true;
            }

            case R.id.fragment_action_vault: {
                // Makes sure the vault directory exists, then copies the selected files into it
                // with the flag set true.
                FileUtils.createOrExistsDir(new File(Constant.VAULT_PATH));
                CustomProgressDialog.copyMoveFiles(mActivity, null, new File(Constant.VAULT_PATH), adapter.getSelectedFiles(), true, new CustomProgressDialog.Callback() {
                    @Override
                    public void onComplete(boolean isCompleted) {
                        ToastUtils.MToast(mActivity, isCompleted ? "Added" : "Failed to add");
                        // After the transfer the selected entries are removed from medias and the
                        // selection cleared, then a new load rebuilds the list from storage.
                        medias.removeAll(adapter.getSelected());
                        adapter.clearSelected();
                        adapter.clear();
                        loadDocs = new LoadDocs();
                        loadDocs.execute();
                        adapter.notifyDataSetChanged();

                    }
                });
                return true;
            }
            case R.id.fragment_action_sort_by_name: {
                adapter.clear();
                fileWithAds = new ArrayList<>();
                Collections.sort(medias, new NameComparator());
                for (int i = 0; i < medias.size() + 0; i++) {
                    fileWithAds.add(new FileWithAd(1, medias.get(i)));
                }
                adapter.addAll(fileWithAds);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Selection actions appear only with at least one item selected, while home and the sort
        // submenu appear only with none; with 2 selected, delete, vault, copy, move, send and
        // select-all show and home and sort are hidden.
        if (adapter != null) {
            int selectedCount = adapter.getSelectedCount();
            menu.findItem(R.id.fragment_action_select_all).setVisible(selectedCount >= 1);
            menu.findItem(R.id.fragment_action_delete).setVisible(selectedCount >= 1);
            menu.findItem(R.id.fragment_action_vault).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_home).setVisible(selectedCount < 1);
            menu.findItem(R.id.fragment_action_copy).setVisible(selectedCount >= 1);
            menu.findItem(R.id.fragment_action_move).setVisible(selectedCount >= 1);
            menu.findItem(R.id.fragment_action_show_as).setVisible(true);
            menu.findItem(R.id.fragment_action_send).setVisible(selectedCount >= 1);
            menu.findItem(R.id.fragment_action_sort).setVisible(selectedCount == 0);
            menu.findItem(R.id.fragment_action_sort_by_name).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_size).setVisible(true);

        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows the selected count as the title, such as "3 selected", and falls back to "Documents"
     * with no selection.
     */
    private void invalidateTitle() {
        if (adapter.getSelectedCount() > 0) {
            int count = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", count));
        } else {
            toolbar.setTitle("Documents");
        }
    }

    /**
     * With a selection the navigation icon becomes a clear button that drops the selection;
     * otherwise it becomes the menu icon and opens HomeActivity's drawer from the start edge.
     */
    private void invalidateToolbar() {
        if (adapter.getSelectedCount() > 0) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationOnClickListener(v -> {
                adapter.clearSelected();
            });
        } else {
            toolbar.setTitle("Documents");
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationOnClickListener(view -> {
                ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START);
            });
        }
    }

    /**
     * The selection is cleared right after the confirmation dialog is shown, before the user
     * answers.
     */
    public void actionDelete(View view) {
        actionDelete(adapter.getSelected(), view);
        adapter.clearSelected();
    }

    /**
     * Builds the prompt from the count, so 4 files give "Are you sure you want to delete 4
     * files?"; on confirm each file goes through MediaHelper, then the list is cleared and
     * reloaded.
     */
    private void actionDelete(final List<FilesMedia> files, View view) {
        String message = "Are you sure you want to delete "
                + String.format("%s files?", files.size());
        DeleteFilesDialog.deleteFile(mActivity, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    for (FilesMedia filesMedia : files) {
                        MediaHelper.internalDeleteFileMedia(mActivity, filesMedia);
                    }
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    loadDocs = new LoadDocs();
                    loadDocs.execute();

                } catch (Exception e) {
                    // An exception stops the loop at the failing file, skips the reload and shows
                    // its message in a snackbar on the given view.
                    showMessage(e, view);
                }
            }
        });
    }

    /**
     * Shows only the exception's message text in a short snackbar.
     */
    public void showMessage(Exception ex, View view) {
        showMessage(ex.getMessage(), view);
    }

    private void showMessage(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        ArrayList<Uri> files = new ArrayList<Uri>();

        for (FilesMedia filesMedia : adapter.getSelected()) {
            if (filesMedia.getFile().isFile())
                files.add(Uri.fromFile(filesMedia.getFile()));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /**
     * Reads the first fully visible position from the current manager before swapping it in and
     * scrolls back there; the cast also works for the grid manager, since GridLayoutManager
     * extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // Three columns; the span lookup lets some rows fill the whole width.
                gridLayoutManager = new GridLayoutManager(mActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // view type 1 takes the full row, view type 2 a single cell
                        if (adapter.getItemViewType(position) == 1)
                            return 3;
                        else if (adapter.getItemViewType(position) == 2)
                            return 1;
                        else
                            return -1;
                    }
                });
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(mLayoutManager);
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(mLayoutManager);
        }
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the current layout type so a recreated fragment restores list or grid in
        // onCreateView.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shared with the host activity, so its navigation icon and listener are
        // set again each time this fragment resumes.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }
}
