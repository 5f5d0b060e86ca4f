/*
 * Shows the contents of the app's recycle bin folder and lets the user recover or permanently
 * delete entries. A file is listed only when a RecycleBinPojo row's to column equals its absolute
 * path; the row's from column holds the path it is restored to. setPath reloads the listing
 * through an RxJava Observable, and it is called again after each completed recover or delete. The
 * adapter's selection state drives the toolbar title, the navigation icon and which menu actions
 * are visible. Recovery moves a file back, deletes its row and asks the media scanner to rescan
 * the restored path.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Adapters.Recyclebin.RecycleBinAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Data.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RecycleBinDialog;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.Utils.StorageHelper;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecycleBinFragment extends Fragment implements OnBackPressed {
    private static Activity mActivity;
    /**
     * Folder last passed to setPath.
     */
    public File currentDirectory;
    private Toolbar toolbar;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;
    private RecycleBinAdapter adapter;
    private RecyclerView recyclerView;
    private FastScroller fastscroll;
    private ProgressBar progressCircular;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Result of the most recent recover move, shared by the menu recover loop and the single-item
     * recover dialog; it is overwritten for each file before being checked.
     */
    private boolean isMoved;
    private View rootview;

    /**
     * The activity is kept in a static field shared by every instance, set here and again in
     * onCreate from the attached activity. The adapter, click listener and dialogs all use it.
     */
    public static RecycleBinFragment newInstance(Activity mActivity) {
        RecycleBinFragment.mActivity = mActivity;
        return new RecycleBinFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever activity newInstance stored with the one this fragment is attached to,
        // so the static field follows the current host.
        mActivity = getActivity();
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        // The toolbar and floating button belong to the host activity, not the inflated layout, so
        // the title, icon and visibility changes made here affect the activity's shared views.
        toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
        FloatingActionButton floatingActionButton = getActivity().findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);
        toolbar.setTitle("Recycle bin");
        // initView must run before setArchivesLibAdapter, because setPath, called from there,
        // reads emptyLayout and the toolbar.
        initView(rootview);
        setArchivesLibAdapter();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        // Pull-to-refresh only stops the spinner; it does not reload the listing.
        swipeContainer.setOnRefreshListener(() -> swipeContainer.setRefreshing(false));
        return rootview;
    }

    public void setPath(File currentFolder) {
        // Creates the bin folder if it does not exist yet, so getChildren below lists an existing
        // folder.
        FileUtils.createOrExistsDir(currentFolder);
        this.currentDirectory = currentFolder;
        Log.e("TAG", "setPath: " + currentFolder);
        // Emptied before reloading so repeated calls do not stack duplicate entries.
        adapter.clear();
        // This first pass decides visibility from the raw child count only. Example: three files
        // with no matching rows hide the empty layout here, then the completion callback finds
        // zero items and shows it again.
        if (com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getChildren(currentFolder).length == 0) {
            if (emptyLayout.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        // The folder is listed on the calling thread, emissions run on the io scheduler and each
        // item is delivered on the main thread, so the database lookup in onNext also runs on the
        // main thread.
        getFileFromStorage(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getChildren(currentFolder))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                            Log.e("media path recycler", "setPath: " + file.getPath());
                            // A file is shown only when a row's to column equals its absolute
                            // path; files in the bin folder without a row stay hidden.
                            RecycleBinPojo recycleBinPojo = SQLite
                                    .select()
                                    .from(RecycleBinPojo.class)
                                    .where(RecycleBinPojo_Table.to
                                            .eq(file.getAbsolutePath()))
                                    .querySingle();
                            Log.e("TAG", "setPath: " + recycleBinPojo);
                            if (recycleBinPojo != null) {
                                adapter.add(file);
                            }
                        },
                        throwable -> {
                        },
                        () -> {
                            // Items are added without per-item notifications, so one refresh here
                            // updates the list after every file has been checked.
                            adapter.notifyDataSetChanged();

                            if (adapter.getItemCount() == 0 && emptyLayout.getVisibility() == View.GONE) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        });
        // Deliveries are posted to the main thread, which is still running this method, so the
        // count logged here and the title below reflect the list before the new items arrive.
        Log.e("count_", "setPath: " + adapter.getItemCount());
        invalidateTitle();
    }

    /**
     * Deletes through the content resolver using the URI from StorageHelper, then also deletes any
     * MediaStore Files entry whose data column equals the path. The deleted flag only records
     * whether the file is gone after the first delete and goes to the log; the method returns true
     * whenever it returns normally.
     */
    public boolean internalDeleteMedia(Context context, String path) {
        boolean deleted = false;
        final File file = new File(path);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Uri uri = StorageHelper.getUriForFile(context, file);
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            if (file.exists()) {
                deleted = false;
            } else {
                deleted = true;
            }
        } catch (Exception ignored) {
        }
        Log.e("hi", "Error when deleting file " + file.getAbsolutePath() + "  " + deleted);
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[] { file.getPath() });
        return true;
    }

    /**
     * Wraps the already-listed array in a cold Observable that emits each entry in order and then
     * completes; a null or empty array completes with no items. Nothing runs until subscribe is
     * called.
     */
    private Observable<File> getFileFromStorage(final File[] mFolderList) {
        Log.e(" size ", "getFileFromStorage: " + mFolderList.length);
        return Observable.create(subscriber -> {
            try {
                if (mFolderList != null && mFolderList.length > 0) {
                    for (File entry : mFolderList) {
                        subscriber.onNext(entry);
                    }
                }
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * The adapter must exist before setPath, which clears and fills it; the RecyclerView is bound
     * to it afterwards, and the completion callback's notifyDataSetChanged covers the items added
     * later.
     */
    private void setArchivesLibAdapter() {
        adapter = new RecycleBinAdapter(mActivity);
        setPath(new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()));
        adapter.setOnItemClickListener(new OnItemClickListener(mActivity));
        // Each selection change refreshes the menu, so onPrepareOptionsMenu shows or hides the
        // delete and recover actions, then updates the title and navigation icon.
        adapter.setOnItemSelectedListener(() -> {
            mActivity.invalidateOptionsMenu();
            invalidateTitle();
            invalidateToolbar();
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        emptyIcon.setImageResource(R.drawable.ic_recycling_bin);
        emptyText.setText("No any file found");
    }

    public void onBackPressed() {
        // The fragment is looked up by the RECYCLE_BIN tag rather than taken as this, so back only
        // closes it when it was added under that tag.
        Fragment browserFragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.RECYCLE_BIN);
        // Back first leaves selection mode; only a back press with nothing selected closes the bin
        // and restores the app title.
        if (adapter.getSelectedItemCount() > 0) {
            adapter.clearSelection();
            mActivity.invalidateOptionsMenu();
            invalidateTitle();
            invalidateToolbar();
        } else if (browserFragment != null) {
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            getActivity().getSupportFragmentManager().beginTransaction().remove(browserFragment).commit();
            ((HomeActivity) mActivity).updateHomeActionToggle();
        }
    }

    /*
     * Menu*/
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the activity or other fragments so only the bin's own actions
        // appear.
        menu.clear();
        inflater.inflate(R.menu.recycle_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.fragment_action_delete:
                actionDelete(getActivity().findViewById(android.R.id.content));
                return true;
            case R.id.fragment_action_recover:
                // Each selected file is restored on its own: an exception thrown for one file is
                // logged and the loop moves on to the next file.
                List<File>  files = adapter.getSelectedItems();
                for (int position = 0; position < files.size(); position++) {
                    try {
                        RecycleBinPojo recycleBinPojo = SQLite
                                .select()
                                .from(RecycleBinPojo.class)
                                .where(RecycleBinPojo_Table.to
                                        .eq(files.get(position).getAbsolutePath()))
                                .querySingle();

                        // valset selects the move routine: true uses the local moveFile below,
                        // which moves a folder's children, false uses the library's moveFile on
                        // the single path.
                        if (recycleBinPojo.getValset()){
                            isMoved = moveFile(recycleBinPojo.getTo(), recycleBinPojo.getFrom());
                        } else {
                            isMoved = com.blankj.utilcode.utils.FileUtils.moveFile(new File(recycleBinPojo.getTo()), new File(recycleBinPojo.getFrom()));
                        }

                        // Only after a successful move is the row deleted and the original path
                        // rescanned. The bin listing is reloaded once after the loop.
                        if (isMoved) {
                            adapter.clearSelection();
                            Log.e("try","try");
                            recycleBinPojo.delete();
                            MediaScannerConnection.scanFile(mActivity, new String[]{recycleBinPojo.getFrom()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("catch",e.getMessage());
                        e.printStackTrace();

                    }

                }
                // Reloaded even when some moves failed, so the list reflects what is still in the
                // bin folder and database.
                setPath(new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * A plain file is moved whole, and the result of that move is returned. For a folder, moves
     * only the direct children of inputPath into outputPath and then tries to delete the source
     * folder, which only works once it is empty. Returns false when the source is missing.
     * Otherwise a folder's move returns false if any individual rename fails.
     */
    private Boolean moveFile(String inputPath, String outputPath) {
        File sourceFolder = new File(inputPath);
        File destinationFolder = new File(outputPath);
        if (sourceFolder.isFile()) return FileUtils.moveFile(sourceFolder, destinationFolder);

        // Check whether destination folder exists
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }
        // Check whether source folder exists
        if (!sourceFolder.exists() || !sourceFolder.isDirectory()) {
            Log.e("sourceFolder", "  Folder does not exists");
            return false;
        }

        // Get list of the files in the folder
        File[] files = sourceFolder.listFiles();
        boolean allMoved = true;
        if (files != null) {
            for (File file : files) {
                // renameTo returns false rather than throwing, for example when source and
                // destination are on different file systems; the loop keeps going so the remaining
                // children are still tried.
                if (!file.renameTo(new File(destinationFolder, file.getName()))) {
                    allMoved = false;
                }
            }
            sourceFolder.delete();
        }

        return allMoved;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        if (adapter != null) {

            // Example: with two items selected both actions are visible; with none selected both
            // are hidden.
            int menuSize = adapter.getSelectedItemCount();
            menu.findItem(R.id.fragment_action_delete).setVisible(menuSize >= 1);
            menu.findItem(R.id.fragment_action_recover).setVisible(menuSize >= 1);

        }
        super.onPrepareOptionsMenu(menu);
    }

    /*
     * Title & Toolbar
     * */

    private void invalidateTitle() {
        String title;
        if (adapter.anySelected()) {
            int size = adapter.getSelectedItemCount();
            // Example: three selected items give the title "3 selected".
            title = String.format("%s selected", size);
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle("Recycle bin");
        }
    }

    private void invalidateToolbar() {
        // In selection mode the navigation icon becomes a clear button; otherwise it opens the
        // host's drawer, which requires the activity to be a HomeActivity.
        if (adapter.anySelected()) {
            Drawable navigation = getResources().getDrawable(R.drawable.ic_clear);

            toolbar.setNavigationIcon(navigation);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelection());
        } else {
            toolbar.setTitle("Recycle bin");
            Drawable navigation = getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(navigation);
            toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START));
        }
    }
    /*
     * Action*/
    public void actionDelete(View view) {
        List<File> items = adapter.getSelectedItems();
        // The selection is cleared right after the dialog is requested, not after the user
        // confirms.
        actionDelete(items, view);
        adapter.clearSelection();
    }

    private void actionDelete(final List<File> files, final View view) {
        // Example: two files produce "Are you sure you want to delete 2 files?".
        String msg = "Are you sure you want to delete " + String.format("%s files?", files.size());
        DeleteFilesDialog.deleteFile(mActivity, msg, new DeleteFilesDialog.Callback() {
            public void onDeleteDialog() {
                // Entries are removed from the adapter before any file is deleted, so an entry
                // leaves the list even if its deletion then fails.
                adapter.removeAll(files);
                try {
                    // An exception stops the loop; files after the failing one keep their rows and
                    // stay on disk, and the message is shown in a Snackbar.
                    for (File file : files) {
                        com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.deleteFile(file);
                        RecycleBinPojo recycleBinPojo = SQLite
                                .select()
                                .from(RecycleBinPojo.class)
                                .where(RecycleBinPojo_Table.to
                                        .eq(file.getAbsolutePath()))
                                .querySingle();
                        // A file without a row is still deleted from disk; only the row deletion
                        // is guarded.
                        if (recycleBinPojo != null) {
                            recycleBinPojo.delete();
                        }
                    }
                } catch (Exception e) {
                    showMessage(e, view);
                }
            }
        });

    }

    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String msg, View view) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        // Only plain files are added, so selected folders are skipped; the items are shared as
        // file URIs built from their paths.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");

        ArrayList<Uri> files = new ArrayList<Uri>();
        List<File> items = adapter.getSelectedItems();
        for (File file : items) {
            if (file.isFile())
                files.add(Uri.fromFile(file));
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /*
     * Sort*/
    private void actionSort(int sort) {
        // Re-sorts the current list and stores the choice under pref_sort.
        adapter.update(sort);
        PreferenceUtils.putInt(mActivity, "pref_sort", sort);
    }
    ///////////////////////////////////////////////////////////////////////////
    // Android Lifecycle Method
    ///////////////////////////////////////////////////////////////////////////

    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, so its icon and click handler are reapplied each
        // time the fragment resumes.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

    /*
     * RecyclerView Click Event*/
    private class OnItemClickListener implements com.lorvatra.esfilemanager.filemanager.Adapters.OnItemClickListener {
        private final Context context;

        private OnItemClickListener(Context context) {
            this.context = context;
        }

        /**
         * In selection mode a click toggles the item; otherwise it opens the recover-or-delete
         * dialog for that file.
         */
        public void onItemClick(int position) {
            final File file = adapter.get(position);

            if (adapter.anySelected()) {
                adapter.toggle(position);
            } else {
                RecycleBinPojo recycleBinPojo = SQLite
                        .select()
                        .from(RecycleBinPojo.class)
                        .where(RecycleBinPojo_Table.to
                                .eq(file.getAbsolutePath()))
                        .querySingle();
                // toString is called on the row directly, so this path expects the clicked file to
                // have a row, as setPath only lists such files.
                Log.e("onRecoverDialog: ", "" + recycleBinPojo.toString());

                // The dialog is only shown on API 21 and above; on older versions a click outside
                // selection mode does nothing further.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                    RecycleBinDialog.recycleBinFile(mActivity, file, new RecycleBinDialog.Callback() {
                        @Override
                        public void onRecoverDialog(File file) {
                            if (recycleBinPojo != null) {
                                // The original parent folder is recreated first, because the move
                                // writes to the from path and needs its directory to exist.
                                File originalDestinationDirectory = (new File(recycleBinPojo.getFrom()).getParentFile());
                                if (!originalDestinationDirectory.exists()) {
                                    originalDestinationDirectory.mkdirs();
                                }
                                try {
                                    Log.e("rcyvideo", String.valueOf(recycleBinPojo.getValset()));
                                    if (recycleBinPojo.getValset()){
                                        isMoved = moveFile(recycleBinPojo.getTo(), recycleBinPojo.getFrom());
                                    } else {
                                        isMoved = com.blankj.utilcode.utils.FileUtils.moveFile(new File(recycleBinPojo.getTo()), new File(recycleBinPojo.getFrom()));
                                    }
                                    // The row deletion, rescan and reload happen only on a
                                    // successful move; on failure the file stays in the bin and
                                    // the list is unchanged.
                                    if (isMoved) {
                                        recycleBinPojo.delete();
                                        MediaScannerConnection.scanFile(mActivity, new String[]{recycleBinPojo.getFrom()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                                        setPath(new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onDeleteDialog(File file) {
                            try {
                                // Permanent deletion removes the bin file and its row, then
                                // rescans the original from path, as recovery does.
                                com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.deleteFile(file);
                                recycleBinPojo.delete();
                                MediaScannerConnection.scanFile(mActivity, new String[]{recycleBinPojo.getFrom()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                                setPath(new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()));
                            } catch (Exception e) {
                                showMessage(e, mActivity.findViewById(android.R.id.content));
                            }
                        }
                    });
                }
            }

        }

        /**
         * A long click starts or extends selection mode by toggling the item, and returning true
         * consumes the event.
         */
        public boolean onItemLongClick(int position) {
            adapter.toggle(position);
            return true;
        }
    }
}
