/*
 * Shows the images and videos that MediaStore files under the "WhatsApp Images" and "WhatsApp
 * Video" buckets in a four-column grid, with selection, sorting, copy, move, delete-to-recycle-bin
 * and share actions. LoadImages queries both buckets off the main thread, merges the results,
 * sorts them newest first by last-modified time, and then feeds each file through an RxJava
 * Observable into WhatsAppMediaAdapter. The adapter's selection callbacks drive the options menu,
 * the toolbar title and the navigation icon. Static state is shared across instances: mActivity,
 * the files list of paths to drop on resume, and the isEdit flag that forces a reload on resume.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.WhatsAppMediaAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Important.Utils.MimeTypeUtils;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.GridSpacingItemDecoration;
import com.lorvatra.esfilemanager.filemanager.Utils.Measure;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhatsappLibraryFragment extends Fragment implements OnBackPressed {

    /**
     * Used in place of getActivity() by callbacks, dialogs and menu refreshes, including from
     * onBackPressed when this fragment is no longer attached.
     */
    private static Activity mActivity;
    /**
     * getPictures reads index 1 (DATA) of this projection as the file path.
     */
    private final String[] imageProjection = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * getMovies reads index 1 (DATA) of this projection as the file path.
     */
    private final String[] videoProjection = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA
    };
    InterstitialAdUtil interstitialAdUtil;
    private Toolbar toolbar;
    private Toolbar toolbar1;
    private View rootview;
    private boolean isSpacing;
    private Intent intent;
    private WhatsAppMediaAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private FastScroller fastscroll;

    private GridSpacingItemDecoration spacingDecoration;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private ProgressBar progressCircular;

    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Paths put here are removed from the grid on the next onResume by matching Media.getPath(),
     * and the list is then emptied.
     */
    public static List<String> files = new ArrayList<>();
    /**
     * When true at onResume, the grid is cleared and fully reloaded, and the flag is reset to
     * false.
     */
    public static boolean isEdit;
    /**
     * Holds the most recently started load; starting a new load replaces this reference, so
     * onDestroy cancels only the latest one.
     */
    private LoadImages loadImages;

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker thread; getPictures and getMovies poll
        // Thread.interrupted() so they can close their cursor and stop early.
        if (loadImages != null) {
            loadImages.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * mActivity is static and set here and in onCreate, so every instance shares the activity from
     * the most recent call.
     */
    public static WhatsappLibraryFragment newInstance(Activity activity) {
        mActivity = activity;
        return new WhatsappLibraryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        interstitialAdUtil = new InterstitialAdUtil(getContext());
        // The toolbar and FAB belong to the host activity, so they are looked up there, not in
        // rootview.
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        toolbar.setTitle("Whatsapp Media");

        // Must run before setImageLibAdapter and the fast-scroller setup, because both use the
        // views it looks up.
        initView(rootview);

        setImageLibAdapter();

        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        // A new screen loads here once; an edit made before it opened needs no second load on resume.
        isEdit = false;
        loadImages = new LoadImages();
        loadImages.execute();

        // Both the new load and this listener run their UI work on the main thread, and
        // onPostExecute runs later, so clear() here always empties the grid before the fresh items
        // arrive.
        swipeContainer.setOnRefreshListener(() -> {
            loadImages = new LoadImages();
            loadImages.execute();
            adapter.clearSelected();
            adapter.clear();
            swipeContainer.setRefreshing(false);
        });

        return rootview;
    }

    private void setImageLibAdapter() {

        // Tapping an item passes the adapter's media list and the tapped index to saparateTask,
        // which picks the viewer.
        adapter = new WhatsAppMediaAdapter(getActivity(), new WhatsAppMediaAdapter.Callbacks() {
            @Override
            public void onMediaOpen(List<Media> medias, int position) {

                new saparateTask(medias, position).execute();
            }
        }, new ActionsListener() {

            // The adapter null check skips menu and toolbar updates if the callback fires before
            // setImageLibAdapter has assigned the field.
            @Override
            public void onSelectMode(boolean active) {
                if (adapter != null) {
                    mActivity.invalidateOptionsMenu();
                    invalidateTitle();
                    invalidateToolbar();
                }
            }

            // Each change in the selection count rebuilds the menu (through onPrepareOptionsMenu),
            // the "N selected" title and the navigation icon.
            @Override
            public void onSelectionCountChanged(int count, int total) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }

            @Override
            public void onItemSelected(int position) {

            }

        });

        // The decoration is built for the same four columns as the layout manager below.
        spacingDecoration = new GridSpacingItemDecoration(4, Measure.pxToDp(2, mActivity), true);

        recyclerView.setHasFixedSize(true);

        // The decoration is attached only when isSpacing is set, and the flag is then reset so a
        // later call doesn't add the spacing a second time.
        if (isSpacing) {
            recyclerView.addItemDecoration(spacingDecoration);
            isSpacing = false;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Emits one Media per file in list order, then completes; a null or empty list emits only
     * completion, and any exception thrown while wrapping is sent to onError instead.
     */
    private Observable<Media> getMediaFromStorage(List<File> path) {
        return Observable.create(emitter -> {
            try {
                if (path != null && path.size() > 0) {
                    for (final File file : path) {
                        emitter.onNext(new Media(file, 0));
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * When detached (getActivity() is null), the method works through HomeActivity's static
     * activity and fragmentManager: it removes the fragment tagged IMAGE_LIBRARY_FRAGMENT if
     * present, or otherwise the one tagged WHATS_APP, then restores the app-name title and the
     * home toggle.
     */
    public void onBackPressed() {

        if (getActivity() == null) {

            toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);

            Fragment fragment = HomeActivity.fragmentManager.findFragmentByTag(Constant.IMAGE_LIBRARY_FRAGMENT);

            if (fragment != null) {
                toolbar1.setTitle(mActivity.getResources().getString(R.string.app_name));

                HomeActivity.fragmentManager.beginTransaction().remove(fragment).commit();

                ((HomeActivity) HomeActivity.activity).updateHomeActionToggle();
            } else {
                Log.e("datataaa", "elsee");
                fragment = HomeActivity.fragmentManager.findFragmentByTag(Constant.WHATS_APP);

                if (fragment != null) {

                    toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);
                    toolbar1.setTitle(HomeActivity.activity.getResources().getString(R.string.app_name));

                    HomeActivity.fragmentManager.beginTransaction().remove(fragment).commit();
                    ((HomeActivity) HomeActivity.activity).updateHomeActionToggle();
                }
            }
        } else {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.WHATS_APP);

            // Selection takes priority: with items selected, one back press only clears them, and
            // the next one removes the WHATS_APP fragment.
            if (adapter.getSelectedCount() > 0) {
                adapter.clearSelected();
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
                // Selected items are present, so clear them
            } else if (fragment != null) {

                toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);
                toolbar1.setTitle(mActivity.getResources().getString(R.string.app_name));

                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                ((HomeActivity) mActivity).updateHomeActionToggle();
            }
        }


    }

    private void initView(View v) {

        recyclerView = v.findViewById(R.id.recycler_view);
        fastscroll = v.findViewById(R.id.fastscroll);
        progressCircular = v.findViewById(R.id.progress_circular);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        emptyLayout = v.findViewById(R.id.empty_layout);
        emptyIcon = v.findViewById(R.id.empty_icon);
        emptyText = v.findViewById(R.id.empty_text);

        emptyIcon.setImageResource(R.drawable.ic_empty_whatsapp);
        emptyText.setText("No any media available");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items inflated by the activity or by earlier fragments from
        // stacking with this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.fragment_library_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:

                onBackPressed();
                return true;

            // Copy and move fill the same static handoff, Constant.copyOrMoveFileList, with the
            // selected files; after a folder is picked, HomeActivity.InternalFragment is opened
            // with that path.
            case R.id.fragment_action_copy:

                Constant.isCopyOrMove = true;
                // A fresh list is made each time so files from an earlier copy or move aren't
                // carried over.
                Constant.copyOrMoveFileList = new ArrayList<>();

                for (Media mediaList : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(mediaList.getFile());
                }

                Constant.delete = false;
                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String path) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, path);
                    }
                });

                return true;

            case R.id.fragment_action_move:

                Constant.isCopyOrMove = true;
                Constant.copyOrMoveFileList = new ArrayList<>();

                for (Media mediaList : adapter.getSelected()) {
                    Constant.copyOrMoveFileList.add(mediaList.getFile());
                }

                // Setting Constant.delete to true is the only step that differs from the copy
                // branch.
                Constant.delete = true;

                DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                    @Override
                    public void OnResult(String path) {
                        ((HomeActivity) mActivity).InternalFragment(mActivity, path);
                    }
                });

                return true;
            case R.id.fragment_action_delete:

                // The activity's content root serves as the Snackbar anchor for any error raised
                // during deletion.
                actionDelete(((Activity) getActivity()).findViewById(android.R.id.content));
                return true;

            case R.id.fragment_action_sort_by_name:

                adapter.changeSortingMode(SortingMode.NAME);
                return true;

            case R.id.fragment_action_sort_by_last_modified:

                adapter.changeSortingMode(SortingMode.DATE);
                return true;

            case R.id.fragment_action_sort_by_size:

                adapter.changeSortingMode(SortingMode.SIZE);
                return true;

            case R.id.fragment_action_select_all:
                // Toggles: if every item is already selected (for example 12 of 12), the selection
                // is cleared; otherwise all items are selected.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
                return true;
            case R.id.fragment_action_send:

                actionSend();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With one or more items selected, select-all, delete, copy, move and send are shown,
        // while home and the sort entries are hidden; with none selected, the reverse applies.
        // show_as is hidden in every case.
        if (adapter != null) {
            int selectitem = adapter.getSelectedCount();

            menu.findItem(R.id.fragment_action_select_all).setVisible(selectitem >= 1);
            menu.findItem(R.id.fragment_action_delete).setVisible(selectitem >= 1);
            menu.findItem(R.id.action_home).setVisible(selectitem < 1);
            menu.findItem(R.id.fragment_action_copy).setVisible(selectitem >= 1);
            menu.findItem(R.id.fragment_action_move).setVisible(selectitem >= 1);
            menu.findItem(R.id.fragment_action_show_as).setVisible(false);
            menu.findItem(R.id.fragment_action_send).setVisible(selectitem >= 1);
            menu.findItem(R.id.fragment_action_sort).setVisible(selectitem == 0);
            menu.findItem(R.id.fragment_action_sort_by_name).setVisible(selectitem == 0);
            menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(selectitem == 0);
            menu.findItem(R.id.fragment_action_sort_by_size).setVisible(selectitem == 0);
        } else {

            menu.findItem(R.id.fragment_action_select_all).setVisible(false);
            menu.findItem(R.id.fragment_action_delete).setVisible(false);
            menu.findItem(R.id.action_home).setVisible(true);
            menu.findItem(R.id.fragment_action_copy).setVisible(false);
            menu.findItem(R.id.fragment_action_move).setVisible(false);
            menu.findItem(R.id.fragment_action_show_as).setVisible(false);
            menu.findItem(R.id.fragment_action_send).setVisible(false);

            menu.findItem(R.id.fragment_action_sort).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_name).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(true);
            menu.findItem(R.id.fragment_action_sort_by_size).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * For example, 3 selected items give the title "3 selected". Callers run invalidateToolbar
     * right after this, so with no selection the app-name title set here is replaced by "Whatsapp
     * Media".
     */
    private void invalidateTitle() {
        if (adapter.getSelectedCount() > 0) {
            int count = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", count));
        } else {
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
        }
    }

    /**
     * With a selection, the navigation icon becomes a clear button that empties the selection;
     * without one, it opens HomeActivity's drawer from the start edge.
     */
    private void invalidateToolbar() {
        if (adapter.getSelectedCount() > 0) {
            Drawable toolbarDrawable = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(toolbarDrawable);
            toolbar.setNavigationOnClickListener(v -> adapter.clearSelected());
        } else {
            toolbar.setTitle("Whatsapp Media");
            Drawable toolbarDrawable = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(toolbarDrawable);
            toolbar.setNavigationOnClickListener(v -> ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START));
        }
    }

    /**
     * The selection is cleared as soon as the confirmation dialog is requested, before the user
     * answers.
     */
    public void actionDelete(View view) {
        actionDelete(adapter.getSelected(), view);
        adapter.clearSelected();
    }

    private void actionDelete(List<Media> items, View view) {
        // For example, 3 items give "Are you sure you want to delete 3 files?".
        String message = "Are you sure you want to delete " + String.format("%s files?", items.size());
        DeleteFilesDialog.deleteFile(mActivity, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {

                // Tracks whether at least one file reached the bin, so the grid is reloaded only
                // if something actually changed.
                boolean anyMoved = false;
                try {

                    for (Media file : items) {

                        // The target name is taken from the File that FileUtils.getUniqueBinFile
                        // returns for the original name, and it is placed in the recycle-bin
                        // folder.
                        String fileName = FileUtils.getUniqueBinFile(file.getFile().getName()).getName();
                        String currentFolderPath = file.getFile().getAbsolutePath();

                        Log.e("TAG", "onDeleteDialog1: " + currentFolderPath);

                        // Deleting moves the file into the recycle bin
                        if (com.blankj.utilcode.utils.FileUtils.moveFile(file.getFile(), new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + fileName))) {

                            anyMoved = true;

                            // Both the old and the new path are scanned, so MediaStore updates its
                            // entries for the place the file left and the place it arrived.
                            MediaScannerConnection.scanFile(mActivity,
                                    new String[]{currentFolderPath, new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + fileName).getAbsolutePath()},
                                    null,
                                    null);

                            // The record pairs the original path with the bin path, so the file
                            // can be traced back to where it came from.
                            new RecycleBinPojo(currentFolderPath, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + fileName, false).save();
                        }
                    }
                } catch (Exception e) {
                    showMessage(e, view);
                }

                // The list is cleared and reloaded once per batch, not once per moved file.
                if (anyMoved && adapter != null) {
                    adapter.clearSelected();
                    adapter.clear();

                    loadImages = new LoadImages();
                    loadImages.execute();
                }

                // Calling onResume directly reruns the toolbar reset and the pending files and
                // isEdit handling after the batch.
                onResume();
            }
        });
    }

    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (Media file : adapter.getSelected()) {
            if (file.getFile().isFile()) {
                uris.add(Uri.fromFile(file.getFile()));
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(shareIntent);
    }


    /**
     * The query sorts the bucket by DATE_ADDED ascending; walking the cursor from last to first
     * yields the newest entries first. Rows whose file no longer exists on disk are skipped.
     */
    public List<File> getPictures() {

        final List<File> imageFiles;

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{"WhatsApp Images"},
                MediaStore.Images.Media.DATE_ADDED);

        // The list capacity is sized from the cursor's row count, which is an upper bound since
        // missing files are dropped.
        imageFiles = new ArrayList<>(cursor.getCount());

        if (cursor.moveToLast()) {
            do {
                // Returns null when the loading task was cancelled with interruption, closing the
                // cursor first.
                if (Thread.interrupted()) {
                    cursor.close();
                    return null;
                }
                String path = cursor.getString(cursor.getColumnIndex(imageProjection[1]));
                File file = new File(path);
                if (file.exists()) imageFiles.add(file);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return imageFiles;
    }

    /**
     * Lists the folder's direct entries without filtering by type; if the folder is missing, an
     * empty list is returned.
     */
    public static List<File> getWhatsAppImages(Context context) {
        //path to the WhatsApp media folder
        final File parentDirectory = FileUtils.getWhatsAppImagesPath();
        if (!parentDirectory.exists())
            return new ArrayList<>();

        File[] statusImages = parentDirectory.listFiles();
        return new ArrayList<>(Arrays.asList(statusImages));
    }

    public static List<File> getWhatsAppVideos(Context context) {
        //path to the WhatsApp media folder
        final File parentDirectory = FileUtils.getWhatsAppVideosPath();
        if (!parentDirectory.exists())
            return new ArrayList<>();

        File[] statusvideos = parentDirectory.listFiles();
        return new ArrayList<>(Arrays.asList(statusvideos));
    }

    /**
     * Same walk as getPictures, but over the "WhatsApp Video" bucket sorted by DATE_MODIFIED, so
     * the result runs from the most recently modified video to the oldest.
     */
    public List<File> getMovies() {

        final List<File> movies;

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoProjection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{"WhatsApp Video"},
                MediaStore.Video.Media.DATE_MODIFIED);

        movies = new ArrayList<>(cursor.getCount());

        if (cursor.moveToLast()) {
            do {

                if (Thread.interrupted()) {
                    cursor.close();
                    return null;
                }

                String path = cursor.getString(cursor.getColumnIndex(videoProjection[1]));
                File file = new File(path);
                if (file.exists()) {
                    movies.add(file);
                }

            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return movies;
    }


    /**
     * Shows the progress indicator, gathers images followed by videos on a worker thread, then
     * sorts the files and fills the adapter on the main thread.
     */
    public class LoadImages extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<File> doInBackground(Void... voids) {

            List<File> images = getPictures();
            List<File> movies = getMovies();

            List<File> allMedia = new ArrayList<>();

            allMedia.addAll(images);
            allMedia.addAll(movies);

            return allMedia;
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);

            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }

            // Sorting ascending by lastModified and then reversing gives newest first; for
            // example, times 5, 9 and 7 sort to 5, 7, 9 and reverse to 9, 7, 5. This order applies
            // across images and videos together.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });

            // Newest first
            Collections.reverse(files);


            if (files.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // Media objects are built on an io thread and added to the adapter one by one on
                // the main thread. Errors are ignored, and completion clears any selection and
                // hides the progress indicator.
                getMediaFromStorage(files).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(media -> {

                            adapter.add(media);

                        }, throwable -> {

                        }, () -> {
                            adapter.clearSelected();
                            if (progressCircular.getVisibility() == View.VISIBLE) {
                                progressCircular.setVisibility(View.GONE);
                            }
                        });
            } else {
                // An empty result reveals the "No any media available" layout set up in initView.
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Picks a viewer for the tapped item. Images open in ImageViewerActivity with every image in
     * the list, and videos open in PlayerActivity with only their path.
     */
    public class saparateTask extends AsyncTask<Void, Void, Void> {

        List<Media> medias;
        int position = 0;

        public saparateTask(List<Media> medias, int position) {
            this.medias = medias;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {

            MimeTypeUtils.getMimeType(medias.get(position).getPath());
            // pos is the tapped file's index within the images-only list. For example, with medias
            // [video, A, video, B] and position 3, dataList becomes [A, B] and pos becomes 1.
            if (FileUtils.FileType.getFileType(medias.get(position).getFile()) == FileUtils.FileType.IMAGE) {
                List<ImageModel> dataList = new ArrayList<>();
                int pos = 0;

                for (int k = 0; k < medias.size(); k++) {
                    if (FileUtils.FileType.getFileType(medias.get(k).getFile()) == FileUtils.FileType.IMAGE) {
                        dataList.add(new ImageModel(medias.get(k).getFile()));

                        if (medias.get(position).getFile().getAbsolutePath().equals(medias.get(k).getFile().getAbsolutePath())) {
                            pos = dataList.size() - 1;
                        }
                    }
                }


                // The image list goes through the DataHolder singleton, not through the intent;
                // the intent carries only the start index and the tapped file's path.
                DataHolder.getInstance().setDataList(dataList);
                intent = new Intent(mActivity, ImageViewerActivity.class);
                intent.putExtra("POSITION", pos);
                intent.putExtra("DIRECTORY", medias.get(position).getFile().getAbsolutePath());
                startActivity(intent);

            } else if (medias.get(position).isVideo()) {
                intent = new Intent(mActivity, PlayerActivity.class);
                intent.putExtra("key_file_path", medias.get(position).getFile().getAbsolutePath());
                mActivity.startActivity(intent);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }


    /**
     * Resets the navigation icon on every resume, drops grid items whose path appears in the
     * static files list, and reloads everything if isEdit was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));

        if (files.size() > 0) {
            for (int j = 0; j < adapter.getMedia().size(); j++) {
                for (int i = 0; i < files.size(); i++) {
                    // After a removal, later items shift down by one, so j-- makes the loop check
                    // the same index again. For example, with media [a, b, c] and files [b], b is
                    // removed at j=1, j returns to 1 and c is checked next.
                    if (adapter.getMedia().get(j).getPath().equals(files.get(i))) {
                        deleteAtIndex(j);
                        j--;
                        break;
                    }
                }
            }
            // The list is emptied once it has been applied, so the same paths aren't matched again
            // on later resumes.
            files.clear();
        }

        if (isEdit) {
            isEdit = false;
            if (adapter != null) {
                adapter.clearSelected();
                adapter.clear();
                loadImages = new LoadImages();
                loadImages.execute();
            }
        }
    }

    private void deleteAtIndex(int i) {
        adapter.remove(i);
    }
}
