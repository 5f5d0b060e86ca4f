/*
 * Shows the device's audio files in a RecyclerView and lets the user select them and act on them
 * from the toolbar menu: play, send, delete, copy, move, add to the vault, sort, and switch
 * between list and grid. LoadAudios fetches the file list off the UI thread. Its onPostExecute
 * wraps each File in a FilesMedia through an RxJava Observable, sorts by name and hands the
 * adapter a FileWithAd list. The field medias is the master list. Every sort and layout switch
 * rebuilds the adapter's rows from it, and every reload replaces it. Selection events from the
 * adapter refresh the options menu, the toolbar navigation icon and the title together.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.AudioAdapter;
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
import com.lorvatra.esfilemanager.filemanager.Musicplayer.PlayMusicDialog;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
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
 * Implements OnBackPressed so that a back press first clears any selection, and only removes this
 * fragment once nothing is selected.
 */
public class AudioLibraryFragment extends Fragment implements OnBackPressed {
    /**
     * Bundle key under which onSaveInstanceState stores the current layout type and onCreateView
     * reads it back.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Master list of loaded audio. Sorting and layout switching rebuild the adapter from it, and
     * LoadAudios.onPreExecute replaces it with an empty list before each load.
     */
    List<FilesMedia> medias = new ArrayList<>();
    /**
     * Wrapper list handed to the adapter. It is rebuilt from medias each time, with every entry
     * created with type 1.
     */
    List<FileWithAd> fileWithAds = new ArrayList<>();

    /**
     * Static, so it is shared by all instances. newInstance sets it, and onCreate overwrites it
     * with the current host. Dialogs, menu invalidation and the HomeActivity casts all use it.
     */
    private static Activity mActivity;
    private View rootview;
    private FastScroller fastscroll;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private GridLayoutManager gridLayoutManager;
    ProgressBar progressCircular;
    private AudioAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private Toolbar toolbar;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Updated only inside setRecyclerViewLayoutManager. The show-as toggle reads it to pick the
     * other layout, and it is saved across recreation.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds only the most recently started load. Each refresh or reload replaces it, and onDestroy
     * cancels whichever task it holds at that moment.
     */
    private LoadAudios loadAudios;

    public AudioLibraryFragment() {
    }

    /**
     * Stores the activity in the static field before the fragment exists. onCreate later replaces
     * it with getActivity().
     */
    public static AudioLibraryFragment newInstance(Activity activity) {
        mActivity = activity;
        return new AudioLibraryFragment();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the host so mActivity points at the current activity after a recreation, not
        // the one passed to newInstance.
        mActivity = getActivity();
        // Without this, the framework would not call onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar and the floating button belong to the host activity, not this layout, so
        // they are looked up through getActivity(). The button is hidden while this fragment is
        // shown.
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab;
        fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        toolbar.setTitle("Audios");
        // initView must run first because every later step uses the views it binds, recyclerView
        // above all.
        initView(rootview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // On recreation, the saved layout type replaces the default linear type before it is
        // applied.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        mActivity.invalidateOptionsMenu();
        // The adapter is created before the load starts because the load's completion step adds
        // its rows to this adapter.
        setImageLibAdapter();
        loadAudios = new LoadAudios();
        loadAudios.execute();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        // Pull-to-refresh drops the selection and all rows, then starts a new load. The swipe
        // spinner is stopped right away, so the ProgressBar shown by LoadAudios is the only
        // indicator while loading.
        swipeContainer.setOnRefreshListener(() -> {
            adapter.clearSelected();
            adapter.clear();
            loadAudios = new LoadAudios();
            loadAudios.execute();
            swipeContainer.setRefreshing(false);
        });

        return rootview;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background work. AsyncTask then does not call onPostExecute
        // for this task, so its UI steps are skipped after destruction.
        loadAudios.cancel(true);
        super.onDestroy();

    }


    /**
     * Builds the adapter with two listeners. Callbacks handles a tap on a row and the single-file
     * copy/move action. ActionsListener refreshes the menu, navigation icon and title on every
     * selection event. The layout manager is then re-applied, and the adapter is attached to the
     * list.
     */
    private void setImageLibAdapter() {
        adapter = new AudioAdapter(mActivity, new AudioAdapter.Callbacks() {
            @Override
            public void onItemClick(FilesMedia media) {
                // Only files that FileUtils classifies as AUDIO open the player; a tap on any
                // other file does nothing.
                FileUtils.FileType type = FileUtils.FileType.getFileType(media.getFile());
                if (type == FileUtils.FileType.AUDIO) {
                    PlayMusicDialog playMusicDialog = new PlayMusicDialog();
                    playMusicDialog.PlayMusic(mActivity, media.getFile(), true);
                }
            }

            @Override
            public void OnCopyOrMove(FilesMedia file, Boolean isCopyOrMove) throws Exception {
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFile = file.getFile();
                Constant.delete = isCopyOrMove;
                // Once a folder is chosen, its path is passed to HomeActivity.InternalFragment.
                // The pending file remains in the Constant fields.
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String currentSource) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, currentSource);
                    }
                });
            }
        }, new ActionsListener() {
            // All three selection events run the same three refreshes, so the menu, navigation
            // icon and title always reflect the current selection count.
            @Override
            public void onItemSelected(int selectionCount) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onSelectMode(boolean isSelectMode) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }

            @Override
            public void onSelectionCountChanged(int selectionCount, int selectionMax) {
                mActivity.invalidateOptionsMenu();
                invalidateToolbar();
                invalidateTitle();
            }
        });
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Cold Observable that emits one FilesMedia per File, in list order, then completes. A null or
     * empty list completes with no items. An exception thrown while wrapping ends the stream
     * through onError, after any items already emitted.
     */
    private Observable<FilesMedia> getAudioFromStorage(List<File> list) {
        return Observable.create(emitter -> {
            try {
                if (list != null && list.size() > 0) {
                    for (File file : list) {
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
     * Binds the views from the recycler_view layout and sets the empty-state icon and text once.
     * These stay hidden until a load finds no files.
     */
    private void initView(View rootview) {
        recyclerView = rootview.findViewById(R.id.recycler_view);
        fastscroll = rootview.findViewById(R.id.fastscroll);
        progressCircular = rootview.findViewById(R.id.progress_circular);
        swipeContainer = rootview.findViewById(R.id.swipeContainer);
        emptyLayout = rootview.findViewById(R.id.empty_layout);
        emptyIcon = rootview.findViewById(R.id.empty_icon);
        emptyText = rootview.findViewById(R.id.empty_text);

        emptyIcon.setImageResource(R.drawable.ic_empty_audio);
        emptyText.setText("No audio file found");
    }

    /**
     * Three-phase load. onPreExecute resets medias and shows the spinner on the UI thread,
     * doInBackground reads the audio list, and onPostExecute fills the adapter or shows the empty
     * state.
     */
    public class LoadAudios extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replacing the list here, on the UI thread, means results from an earlier load are
            // not mixed into the new one.
            medias = new ArrayList<>();
            progressCircular.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // Runs off the UI thread and uses the application context, so this query does not
            // touch the fragment.
            return FileUtils.getAudioLibrary(FilemanagerApp.getContext());
        }

        @Override
        protected void onPostExecute(List<File> list) {
            super.onPostExecute(list);
            Log.e("file size", "onPostExecute: " + list.size());
            // A non-empty list hides the empty state and streams the files into medias. An empty
            // list hides the spinner and shows the empty state instead.
            if (list.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // subscribeOn(io) runs the wrapping on an IO thread, while observeOn(mainThread)
                // delivers each item on the UI thread, so medias is only changed there. Items
                // whose getFile() is null are skipped. If the stream errors, the completion block
                // does not run and no rows are added for this load.
                getAudioFromStorage(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fileMedia -> {
                    if (fileMedia.getFile() != null) {
                        medias.add(fileMedia);
                    }
                }, throwable -> {

                }, () -> {
                    // Completion step: sorts medias by name, wraps each entry with type 1 in
                    // sorted order, and pushes the whole list to the adapter. For example, three
                    // files give three FileWithAd rows at positions 0 to 2.
                    fileWithAds = new ArrayList();
                    Collections.sort(medias, new NameComparator());

                    for (int i = 0; i < medias.size(); i++) {
                        fileWithAds.add(new FileWithAd(1, medias.get(i)));
                    }
                    adapter.addAll(fileWithAds);
                    adapter.notifyDataSetChanged();
                    // The spinner is hidden 100 ms after the rows are added, posted on the main
                    // looper. The null check guards the field at that later time.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressCircular != null)
                                progressCircular.setVisibility(View.GONE);
                        }
                    }, 100);
                    Log.e("audio count", "onPostExecute: " + adapter.getItemCount());
                });
            } else {
                // Empty result: the spinner is hidden and the empty layout is shown, each only if
                // it is not already in that state.
                if (progressCircular.getVisibility() == View.VISIBLE) {
                    progressCircular.setVisibility(View.GONE);
                }
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A back press with a selection only clears it and refreshes the menu, title and toolbar. With
     * no selection, it looks this fragment up by its AUDIO_LIBRARY_FRAGMENT tag, resets the title
     * to the app name, removes the fragment and tells HomeActivity to update its home toggle. If
     * no fragment carries that tag, nothing happens.
     */
    public void onBackPressed() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.AUDIO_LIBRARY_FRAGMENT);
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only the library
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each handled item returns true. Unknown items fall through to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.action_home:
                onBackPressed();
                return true;
            case R.id.fragment_action_send:
                actionSend();
                return true;
            case R.id.fragment_action_vault:
                // Makes sure the vault folder exists, then hands the selected files to
                // CustomProgressDialog with the vault folder as the target.
                com.blankj.utilcode.utils.FileUtils.createOrExistsDir(new File(Constant.VAULT_PATH));
                CustomProgressDialog.copyMoveFiles(mActivity, null, new File(Constant.VAULT_PATH), adapter.getSelectedFiles(), true, new CustomProgressDialog.Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        // Whatever the outcome, a toast reports it. Then the selected items are
                        // taken out of medias, the selection and rows are cleared, and the list is
                        // reloaded from storage.
                        ToastUtils.MToast(mActivity, isSuccess ? "Audio Added" : "Failed to add audio");
                        medias.removeAll(adapter.getSelected());
                        adapter.clearSelected();
                        adapter.clear();
                        loadAudios = new LoadAudios();
                        loadAudios.execute();
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            case R.id.fragment_action_delete:
                // The activity's content view is passed in as the anchor for any Snackbar that
                // reports a delete error.
                actionDelete(getActivity().findViewById(android.R.id.content));
                return true;
            case R.id.fragment_action_copy:
                // Copy: every selected file goes into the shared Constant list with delete false.
                // A folder picker follows, and the chosen path is passed to HomeActivity.
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFileList = new ArrayList<>();
                for (FilesMedia trackMedia : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(trackMedia.getFile());
                }
                Constant.delete = false;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String currentSource) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, currentSource);
                    }
                });
                return true;
            case R.id.fragment_action_move:
                // Move: the same steps as copy, except that delete is set to true.
                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFileList = new ArrayList<>();
                for (FilesMedia trackMedia : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(trackMedia.getFile());
                }
                Constant.delete = true;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String currentSource) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, currentSource);
                    }
                });
                return true;
            // Toggles between list and grid. The icon and title are switched to offer the other
            // layout, and the rows are rebuilt from medias sorted by name, so any date or size
            // order in place before is replaced by name order.
            case R.id.fragment_action_show_as:
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    menuItem.setIcon(R.drawable.ic_menu_show_as_list);
                    menuItem.setTitle(getResources().getString(R.string.action_show_as_list));
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.clear();
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        fileWithAds = new ArrayList();
                        Collections.sort(medias, new NameComparator());

                        for (int i = 0; i < medias.size() + 0; i++) {
                            fileWithAds.add(new FileWithAd(1, medias.get(i)));
                        }
                        adapter.addAll(fileWithAds);
                    }
                } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    menuItem.setIcon(R.drawable.ic_menu_show_as_grid);
                    menuItem.setTitle(getResources().getString(R.string.action_show_as_grid));
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.clear();
                        adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        fileWithAds = new ArrayList();
                        Collections.sort(medias, new NameComparator());

                        for (int i = 0; i < medias.size() + 0; i++) {
                            fileWithAds.add(new FileWithAd(1, medias.get(i)));
                        }
                        adapter.addAll(fileWithAds);
                    }
                }
                return true;
            case R.id.fragment_action_select_all:
                Log.e("selext audio", "onOptionsItemSelected: " + adapter.getItemCount() + " " + adapter.getItemCount());
                // Acts as a toggle. With 5 rows and 5 selected, it clears the selection; with 3 of
                // 5 selected, it selects all.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
                return true;
            // Each sort case reorders medias in place with its comparator, then rebuilds the
            // wrapper list and the adapter rows in that order. The new order stays in medias until
            // the next sort, layout switch or reload.
            case R.id.fragment_action_sort_by_last_modified:
                adapter.clear();
                fileWithAds = new ArrayList();
                Collections.sort(medias, new DateComparator());

                for (int i = 0; i < medias.size() + 0; i++) {
                    fileWithAds.add(new FileWithAd(1, medias.get(i)));
                }
                adapter.addAll(fileWithAds);
                return true;
            case R.id.fragment_action_sort_by_size:
                adapter.clear();
                fileWithAds = new ArrayList();
                Collections.sort(medias, new SizeComparator());

                for (int i = 0; i < medias.size() + 0; i++) {
                    fileWithAds.add(new FileWithAd(1, medias.get(i)));
                }
                adapter.addAll(fileWithAds);
                return true;
            case R.id.fragment_action_sort_by_name:
                adapter.clear();
                fileWithAds = new ArrayList();
                Collections.sort(medias, new NameComparator());

                for (int i = 0; i < medias.size() + 0; i++) {
                    fileWithAds.add(new FileWithAd(1, medias.get(i)));
                }
                adapter.addAll(fileWithAds);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility follows the selection count. Selection actions appear at one or more
        // selected, Home only with none, the sort group only at zero, and show-as always. The
        // whole block is skipped while the adapter is still null.
        if (adapter != null) {
            int selectionCount = adapter.getSelectedCount();
            menu.findItem(R.id.fragment_action_select_all).setVisible(selectionCount >= 1);
            menu.findItem(R.id.fragment_action_delete).setVisible(selectionCount >= 1);
            menu.findItem(R.id.fragment_action_vault).setVisible(selectionCount >= 1);
            menu.findItem(R.id.action_home).setVisible(selectionCount < 1);
            menu.findItem(R.id.fragment_action_copy).setVisible(selectionCount >= 1);
            menu.findItem(R.id.fragment_action_move).setVisible(selectionCount >= 1);
            menu.findItem(R.id.fragment_action_show_as).setVisible(true);
            menu.findItem(R.id.fragment_action_send).setVisible(selectionCount >= 1);
            menu.findItem(R.id.fragment_action_sort).setVisible(selectionCount == 0);
            menu.findItem(R.id.fragment_action_sort_by_name).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_size).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows the count while items are selected, for example "2 selected", and the plain "Audios"
     * title otherwise.
     */
    private void invalidateTitle() {
        if (adapter.getSelectedCount() > 0) {

            int selectionCount = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", selectionCount));
        } else {
            toolbar.setTitle("Audios");
        }
    }

    /**
     * With a selection, the navigation icon becomes a clear button that drops the selection.
     * Without one, it shows the menu icon, which opens HomeActivity's drawer from the start edge.
     */
    private void invalidateToolbar() {
        if (adapter.getSelectedCount() > 0) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelected());
        } else {
            toolbar.setTitle("Audios");
            Drawable iconMenu = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(iconMenu);
            toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START));
        }

    }

    /**
     * Opens the confirmation dialog for the adapter's selected items, then clears the selection
     * straight away without waiting for the user to confirm.
     */
    public void actionDelete(View currentView) {
        actionDelete(adapter.getSelected(), currentView);
        adapter.clearSelected();
    }

    /**
     * The message includes the count; three items give "Are you sure you want to delete 3 files?".
     * Nothing changes unless the dialog calls onDeleteDialog.
     */
    private void actionDelete(final List<FilesMedia> snapshot, final View currentView) {
        String message = "Are you sure you want to delete "
                + String.format("%s files?", snapshot.size());
        DeleteFilesDialog.deleteFile(mActivity, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                // Rows are removed, the files are deleted, then the list is reloaded.
                adapter.removeAll(snapshot);
                adapter.clearSelected();
                adapter.clear();
                // The loop sits inside a single try, so the first file that fails stops the loop.
                // The remaining files are not deleted, and the error is shown in a Snackbar.
                try {
                    for (FilesMedia trackMedia : snapshot) {
                        MediaHelper.internalDeleteFileMedia(mActivity, trackMedia);
                    }
                } catch (Exception e) {
                    showMessage(e, currentView);
                }
                // The reload runs whether or not a delete failed, so the list reflects what is
                // actually left on storage.
                loadAudios = new LoadAudios();
                loadAudios.execute();
            }
        });
    }

    /**
     * Shows the exception's message in a short Snackbar on the given view.
     */
    public void showMessage(Exception e, View currentView) {
        showMessage(e.getMessage(), currentView);
    }

    private void showMessage(String message, View currentView) {
        Snackbar.make(currentView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (FilesMedia trackMedia : adapter.getSelected()) {
            File file = trackMedia.getFile();
            if (file.isFile()) {
                uris.add(Uri.fromFile(file));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(intent);
    }

    /**
     * Remembers the first fully visible position, installs the requested layout manager, then
     * scrolls back to that position. The cast works for both layout types because
     * GridLayoutManager extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // Three columns. Each row's span comes from the adapter's view type for its
                // position.
                gridLayoutManager = new GridLayoutManager(mActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adapter.getItemViewType(position) == 1) {
                            return 4;
                        } else if (adapter.getItemViewType(position) == 2) {
                            return 1;
                        }
                        return -1;
                    }
                });
                // Recording the type here keeps the show-as toggle and the saved state in step
                // with the layout actually installed.
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(mLayoutManager);
                break;

            default:
                // Any other value falls back to the linear list.
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                recyclerView.setLayoutManager(mLayoutManager);
        }

        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the current layout type so onCreateView can restore it after recreation.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the host activity, so the navigation icon and its click action
        // are set again from the current selection every time the fragment resumes.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }
}
