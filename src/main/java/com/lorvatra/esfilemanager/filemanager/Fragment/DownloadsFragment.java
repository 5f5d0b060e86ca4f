/*
 * Shows the contents of a download folder, lets the user browse into its subfolders and back up to
 * it, and acts on the files in it. The starting folder comes from newInstance. setPath and
 * setParentalFiles clear the MainAdapter and load the children of a folder on an I/O thread.
 * rearrangeList then adds them back with folders first and files after. Static flags in Constant
 * carry an extract or copy/move that was started on another screen, and onCreateView offers to
 * finish it into the folder now shown. The adapter's selection count decides the menu items, the
 * toolbar title and the navigation icon.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import static com.lorvatra.esfilemanager.filemanager.Constants.Constant.copyOrMoveFile;
import static com.lorvatra.esfilemanager.filemanager.Constants.Constant.copyOrMoveFileList;
import static com.lorvatra.esfilemanager.filemanager.Constants.Constant.delete;
import static com.lorvatra.esfilemanager.filemanager.Constants.Constant.extract_file;
import static com.lorvatra.esfilemanager.filemanager.Constants.Constant.isCopyOrMove;
import static com.lorvatra.esfilemanager.filemanager.Constants.Constant.isExtract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.utils.ZipUtils;
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.MainAdapter;
import com.lorvatra.esfilemanager.filemanager.Comparator.DateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.NameComparator;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CreateNewDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RenameDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.SnackbarUtils;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Important.Provider.CPHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.Musicplayer.PlayMusicDialog;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ir.mahdi.mzip.rar.RarArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements OnBackPressed so the host activity can pass back presses here. Each press first
 * clears any selection, then climbs one folder, and only at the start folder removes the fragment.
 */
public class DownloadsFragment extends Fragment implements OnBackPressed {
    /**
     * Static, so it is shared by every instance. newInstance sets it and onCreate overwrites it
     * with the activity this fragment is attached to, so the most recently attached one wins.
     */
    private static Activity mActivity;
    /**
     * Start folder of this screen, also static and shared. Back navigation stops here, and the
     * title reads "Download" while it is shown. onBackPressed compares it as an absolute path
     * string, while invalidateTitle compares it with File.equals.
     */
    private static String mPath = "";
    /**
     * Folder on screen. Only setPath and setParentalFiles assign it, and only for a folder that
     * exists. Extracts, pastes and new folders all land in whatever it holds when their callback
     * runs.
     */
    public File currentDirectory;
    /**
     * Kept together with mLayoutManager by setRecyclerViewLayoutManager, so the show-as menu item
     * knows which layout to switch to.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MainAdapter adapter;
    private FastScroller fastscroll;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private View rootview;
    private SwipeRefreshLayout swipeContainer;
    private FloatingActionButton fab, fab1;
    /**
     * Every image and video open goes through this ad helper's close callback before the viewer
     * starts.
     */
    private InterstitialAdUtil interstitial;
    /**
     * First visible row, saved when an item is tapped. Each reload in rearrangeList scrolls back
     * to it, so returning to a parent folder lands near the row that was left.
     */
    private int prevPosition = 0;
    /**
     * Kept in a field because the ad close callbacks add extras to it later. Each image or video
     * tap replaces it.
     */
    private Intent intent;

    public DownloadsFragment() {
    }

    /**
     * Stores the activity and path in static fields rather than in the fragment's arguments, so
     * all instances share the last values passed. It must run before the view is created, because
     * onCreateView loads mPath at once.
     */
    public static DownloadsFragment newInstance(Activity activity, String path) {
        DownloadsFragment fragment = new DownloadsFragment();
        mActivity = activity;
        mPath = path;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity passed to newInstance with the one this fragment is actually
        // attached to.
        mActivity = getActivity();
        // Without this, the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(com.lorvatra.esfilemanager.filemanager.R.layout.recycler_view, container, false);
        interstitial = new InterstitialAdUtil(getActivity());
        // The toolbar and the floating button belong to the host activity's layout, not to
        // rootview, so they are looked up through getActivity.
        toolbar = getActivity().findViewById(com.lorvatra.esfilemanager.filemanager.R.id.toolbar);
        toolbar.setTitle("Download");
        fab = getActivity().findViewById(com.lorvatra.esfilemanager.filemanager.R.id.fab);

        // The button is hidden while this list is on screen. The click listener set below only
        // matters if something makes it visible again.
        if (fab.getVisibility() == View.VISIBLE) {
            fab.setVisibility(View.GONE);
        }

        // Must run before setFileListAdpater, because setPath uses the recycler view, the empty
        // layout and the swipe container that are found here.
        initView(rootview);

        // Starts in the linear layout. setFileListAdpater passes mCurrentLayoutManagerType on to
        // setRecyclerViewLayoutManager, which builds the manager that is actually attached.
        mLayoutManager = new LinearLayoutManager(mActivity);
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // Creates the adapter, attaches it and calls setPath on mPath. setPath assigns
        // currentDirectory synchronously if the folder exists, so it is set before either snackbar
        // below can be submitted.
        setFileListAdpater();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(com.lorvatra.esfilemanager.filemanager.R.color.scrollbar_color));

        // Another screen left an archive waiting to be extracted. The snackbar asks the user to
        // confirm extracting it into the folder shown here.
        if (isExtract && extract_file != null) {
            SnackbarUtils.unArchive(mActivity,
                    getActivity().findViewById(android.R.id.content),
                    "Select extract location",
                    new SnackbarUtils.Callback() {
                        @Override
                        public void onSubmitClick() {
                            // The file type is checked again when the user submits. For ZIP, the
                            // pending flags are cleared only when unzipFile returns true, so a
                            // failed unzip leaves the extract pending.
                            if (FileUtils.FileType.getFileType(extract_file) == FileUtils.FileType.ZIP) {
                                try {
                                    if (ZipUtils.unzipFile(extract_file, currentDirectory)) {
                                        isExtract = false;
                                        extract_file = null;
                                        Log.e("setPath: ", "call1");
                                        setPath(currentDirectory);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e("ZipUtils", ": " + e);
                                }
                            } else if (FileUtils.FileType.getFileType(extract_file) == FileUtils.FileType.RAR) {
                                RarArchive rarArchive = new RarArchive();
                                RarArchive.extractArchive(extract_file, currentDirectory);
                                isExtract = false;
                                extract_file = null;
                                Log.e("setPath: ", "call2");
                                setPath(currentDirectory);
                            }
                        }

                        // Cancel hands control back to HomeActivity's archive screen. isExtract
                        // and extract_file stay set.
                        @Override
                        public void onCancelClick() {
                            ((HomeActivity) mActivity).ArchiveFragment(mActivity);
                        }
                    });
        }

        // Case of a single pending file with no list. The count in the message is fixed at 1, and
        // delete picks the verb: delete true gives "1 items waiting to be moved".
        if (isCopyOrMove && copyOrMoveFile != null && (copyOrMoveFileList == null || copyOrMoveFileList.isEmpty())) {
            String operation = delete ? "moved" : "copied";
            String message = String.format(Locale.getDefault(), "%d items waiting to be %s", 1, operation);
            SnackbarUtils.show(mActivity,
                    mActivity.findViewById(android.R.id.content),
                    message,
                    new SnackbarUtils.Callback() {
                        @Override
                        public void onSubmitClick() {
                            try {
                                // Passes copyOrMoveFile with an empty list. Whatever value
                                // onComplete receives, the pending flags are cleared and the
                                // current folder is reloaded.
                                CustomProgressDialog.copyMoveFiles(mActivity, copyOrMoveFile, currentDirectory,
                                        new ArrayList<>(),
                                        delete,
                                        new CustomProgressDialog.Callback() {
                                            @Override
                                            public void onComplete(boolean flag) {
                                                isCopyOrMove = false;
                                                copyOrMoveFile = null;
                                                setPath(currentDirectory);
                                                Log.e("setPath: ", "call3");
                                            }
                                        });
                            } catch (Exception e) {
                                // A thrown exception becomes a snackbar with its message. The
                                // pending flags stay set, so the offer appears again the next time
                                // this view is created.
                                showMessage(e, getActivity().findViewById(android.R.id.content));
                            }
                        }

                        // Cancel does nothing, so the operation stays pending for the next visit.
                        @Override
                        public void onCancelClick() {

                        }
                    });
        }

        // Case of several pending files. When the list has entries, the single-file case above was
        // skipped, so at most one of the two snackbars appears.
        if (isCopyOrMove && copyOrMoveFileList.size() > 0) {
            String operation = delete ? "moved" : "copied";
            // The count comes from the list; for example three selected files with delete false
            // give "3 items waiting to be copied".
            String message = String.format(Locale.getDefault(), "%d items waiting to be %s", copyOrMoveFileList.size(), operation);
            SnackbarUtils.show(mActivity,
                    mActivity.findViewById(android.R.id.content),
                    message,
                    new SnackbarUtils.Callback() {
                        @Override
                        public void onSubmitClick() {
                            try {
                                CustomProgressDialog.copyMoveFiles(mActivity, copyOrMoveFile, currentDirectory,
                                        copyOrMoveFileList,
                                        delete,
                                        new CustomProgressDialog.Callback() {
                                            @Override
                                            public void onComplete(boolean flag) {
                                                isCopyOrMove = false;
                                                copyOrMoveFile = null;
                                                // Reset to a new empty list rather than null, so the
                                                // isEmpty check in the single-file case above still
                                                // works on the next pending operation.
                                                copyOrMoveFileList = new ArrayList<>();
                                                setPath(currentDirectory);
                                                Log.e("setPath: ", "call3");
                                            }
                                        });
                            } catch (Exception e) {
                                showMessage(e, getActivity().findViewById(android.R.id.content));
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        }

        // Pull-to-refresh reloads the current folder. It does nothing before any folder has been
        // loaded.
        swipeContainer.setOnRefreshListener(() -> {
            if (currentDirectory != null) {
                setPath(currentDirectory);
            }
            // Runs after setPath has turned the spinner on, so the spinner hides at once. The
            // reload keeps going in the background and adds its rows when done.
            swipeContainer.setRefreshing(false);
        });

        // The button opens a name dialog and creates a folder of that name inside
        // currentDirectory. The list is then reloaded; an error is only printed.
        fab.setOnClickListener(v ->
                CreateNewDialog.show(mActivity,
                        name -> {
                            try {
                                // Uses currentDirectory as it is when the name is confirmed, not
                                // when the button was pressed.
                                FileUtils.createDirectory(currentDirectory, name);
                                Log.e("setPath: ", "call4");
                                setPath(currentDirectory);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }));

        return rootview;
    }

    /**
     * Despite the name, it returns a MIME type guessed from the file's first bytes by
     * URLConnection.guessContentTypeFromStream. It returns null when the type is not recognised or
     * reading fails. The stream is closed by try-with-resources.
     */
    public static String getFileExtFromBytes(File f) {
        try (BufferedInputStream iStream = new BufferedInputStream(new FileInputStream(f))) {
            // guessContentTypeFromStream returns null for streams without mark support, which is
            // why the FileInputStream is wrapped in a BufferedInputStream.
            return URLConnection.guessContentTypeFromStream(iStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the list views inside this fragment's own layout and sets the placeholder shown for
     * empty folders.
     */
    private void initView(View root) {
        recyclerView = root.findViewById(R.id.recycler_view);
        swipeContainer = root.findViewById(R.id.swipeContainer);
        fastscroll = root.findViewById(R.id.fastscroll);
        emptyLayout = root.findViewById(R.id.empty_layout);
        emptyIcon = root.findViewById(R.id.empty_icon);
        emptyText = root.findViewById(R.id.empty_text);
        // The icon and text are fixed here, once. setPath and setParentalFiles only switch the
        // placeholder between visible and gone.
        emptyIcon.setImageResource(R.drawable.ic_empty_directory);
        emptyText.setText("No file found");
    }

    /**
     * Order of checks on each press: clear a selection, then leave the fragment at the start
     * folder, else go to the parent folder.
     */
    @Override
    public void onBackPressed() {
        // getActivity returns null once the fragment is detached. That branch repeats the same
        // steps through HomeActivity's static activity and fragment manager, without the selection
        // step.
        if (getActivity() != null) {
            // While items are selected, a press only clears the selection and refreshes the menu,
            // title and navigation icon; the folder does not change.
            if (adapter.getSelectedCount() > 0) {
                adapter.clearSelected();
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            } else {
                // Leaves the fragment when nothing has loaded yet, or when the absolute path of
                // the current folder equals mPath exactly, as strings. It removes the fragment
                // tagged Constant.DOWNLOAD, restores the app name and hides the button.
                if (currentDirectory == null || mPath.equals(currentDirectory.getAbsolutePath())) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.DOWNLOAD);
                    if (fragment != null) {
                        Toolbar toolbar = ((Toolbar) HomeActivity.activity.findViewById(com.lorvatra.esfilemanager.filemanager.R.id.toolbar));
                        if (fab.getVisibility() == View.VISIBLE) {
                            fab.setVisibility(View.GONE);
                        }
                        toolbar.setTitle(mActivity.getResources().getString(com.lorvatra.esfilemanager.filemanager.R.string.app_name));
                        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        ((HomeActivity) mActivity).updateHomeActionToggle();
                    }
                    // Returns so that the parent navigation below is skipped once the fragment has
                    // been removed.
                    return;
                }
                // Climbs one level. requireNonNull throws when the current folder has no parent,
                // such as the file system root.
                File parent = currentDirectory.getParentFile();
                Objects.requireNonNull(parent);
                setParentalFiles(parent);
            }
        } else {
            // Same exit test as the attached branch, using the static fragment manager because
            // getActivity is unavailable.
            if (currentDirectory == null || mPath.equals(currentDirectory.getAbsolutePath())) {
                Fragment fragment = HomeActivity.fragmentManager.findFragmentByTag(Constant.DOWNLOAD);
                if (fragment != null) {
                    Toolbar toolbar = ((Toolbar) HomeActivity.activity.findViewById(com.lorvatra.esfilemanager.filemanager.R.id.toolbar));
                    fab1 = HomeActivity.activity.findViewById(R.id.fab);
                    if (fab1.getVisibility() == View.VISIBLE) {
                        fab1.setVisibility(View.GONE);
                    }
                    toolbar.setTitle(HomeActivity.activity.getResources().getString(com.lorvatra.esfilemanager.filemanager.R.string.app_name));
                    HomeActivity.fragmentManager.beginTransaction().remove(fragment).commit();
                    ((HomeActivity) HomeActivity.activity).updateHomeActionToggle();
                }
                return;
            }
            File parent = currentDirectory.getParentFile();
            Objects.requireNonNull(parent);
            setParentalFiles(parent);
        }
    }

    /**
     * Loads a folder into the list. A folder that does not exist only shows a toast and leaves
     * currentDirectory and the list untouched.
     */
    public void setPath(File dir) {
        if (dir.exists()) {
            Log.e("TAG", "setPath: " + dir);
            // Assigned before the load starts, so callbacks that read currentDirectory already see
            // the new folder while its rows are still loading.
            currentDirectory = dir;
            // Clears the old rows first so they never mix with the new folder's rows.
            adapter.clear();

            // The empty placeholder is decided right away from FileUtils.getChildren, before the
            // async load returns. A folder with no children shows it; any other folder hides it.
            if (FileUtils.getChildren(currentDirectory).length == 0) {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            // Turned off by the error handler below or by the final step of rearrangeList.
            swipeContainer.setRefreshing(true);
            // Only the subscriber callbacks touch this list, and observeOn delivers them on the
            // main thread, so no locking is needed.
            List<FilesMedia> filesMedia = new ArrayList<>();

            // The storage query runs on an I/O thread; each item and the final signal arrive on
            // the main thread.
            CPHelper.getChildFromStorage(currentDirectory)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                                // Files and folders are collected; rearrangeList puts the folders
                                // first.
                                if (file != null) {
                                    filesMedia.add(new FilesMedia(file));
                                }
                            },
                            error -> {
                                Log.wtf("asd", error);
                                swipeContainer.setRefreshing(false);
                            },
                            () -> rearrangeList(filesMedia));
            // The title follows currentDirectory immediately and does not wait for the rows.
            invalidateTitle();

            // Redraws the list as it is now, which is empty after the clear above. The rows appear
            // when rearrangeList adds them.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // currentDirectory keeps its previous folder in this case.
            Toast.makeText(mActivity, "Directory doesn't exist", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs two passes. The first splits the loaded items into folders and files. The second feeds
     * them into the adapter in their new order. For example, [b.txt, A/, c.jpg] becomes A/ first,
     * then the two files in the reverse of DateComparator's order.
     */
    private void rearrangeList(List<FilesMedia> allFilesMediaList) {
        List<FilesMedia> directories = new ArrayList<>();
        List<FilesMedia> files = new ArrayList<>();
        // Emits from an in-memory list only; subscribeOn moves that emission off the main thread.
        getFilesFromStorage(allFilesMediaList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                            // Items whose File is null are dropped. Each remaining one goes to
                            // exactly one group by isDirectory.
                            if (file.getFile() != null) {
                                if (file.getFile().isDirectory()) {
                                    directories.add(file);
                                } else {
                                    files.add(file);
                                }
                            }
                        },
                        e -> {
                        },
                        () -> {
                            // Folders are ordered by NameComparator.
                            Collections.sort(directories, new NameComparator());
                            // Files are sorted by DateComparator and then reversed, which puts
                            // them in the reverse of that comparator's order.
                            Collections.sort(files, new DateComparator());
                            // Reversal must come after the sort, or the sort would undo it.
                            Collections.reverse(files);
                            List<FilesMedia> filesMedias = new ArrayList<>();
                            filesMedias.addAll(directories);
                            filesMedias.addAll(files);
                            // Folders come before files because directories were added to this
                            // list first.
                            getFilesFromStorage(filesMedias)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(file -> {
                                                if (file.getFile() != null) {
                                                    adapter.add(file);
                                                }
                                            },
                                            e -> swipeContainer.setRefreshing(false),
                                            () -> {
                                                // Runs only after every row has been added. It drops
                                                // any stale selection, redraws, scrolls back to
                                                // prevPosition and stops the spinner.
                                                adapter.clearSelected();
                                                adapter.notifyDataSetChanged();
                                                // If prevPosition is past the end of a shorter list,
                                                // RecyclerView simply has no such row to reach.
                                                recyclerView.scrollToPosition(prevPosition);
                                                swipeContainer.setRefreshing(false);
                                            });
                        });
    }

    /**
     * Wraps a list as an Observable that emits each element in order and then completes. A null or
     * empty list completes without items, and an exception during emission becomes onError.
     */
    private Observable<FilesMedia> getFilesFromStorage(List<FilesMedia> fileMedias) {
        return Observable.create(emitter -> {
            try {

                // Guards against null so that case completes instead of throwing.
                if (fileMedias != null && fileMedias.size() > 0) {
                    for (FilesMedia fileMedia : fileMedias) {
                        emitter.onNext(fileMedia);
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Same load as setPath, used when climbing to a parent folder. It does not make the final
     * notifyDataSetChanged call, and the list is still redrawn when rearrangeList finishes.
     */
    public void setParentalFiles(File dir) {
        if (dir.exists()) {
            currentDirectory = dir;
            adapter.clear();

            if (FileUtils.getChildren(currentDirectory).length == 0) {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            swipeContainer.setRefreshing(true);
            List<FilesMedia> filesMedia = new ArrayList<>();

            CPHelper.getChildFromStorage(currentDirectory)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                                if (file != null) {
                                    filesMedia.add(new FilesMedia(file));
                                }
                            },
                            error -> {
                                Log.wtf("asd", error);
                                swipeContainer.setRefreshing(false);
                            },
                            () -> rearrangeList(filesMedia));
            invalidateTitle();
        } else {
            Toast.makeText(mActivity, "Directory doesn't exist", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds the adapter with two callback sets: one for taps and copy/move requests, one for
     * selection changes. It then attaches the adapter and loads mPath. initView must have run
     * first.
     */
    private void setFileListAdpater() {
        adapter = new MainAdapter(getActivity(), new MainAdapter.Callbacks() {
            @Override
            public void onItemClick(FilesMedia mediaObject, int position) {
                // Taps open items only when nothing is selected; with a selection active, this
                // callback does nothing.
                if (adapter.getSelectedCount() <= 0) {
                    // The check uses the field, but the position is read from the manager attached
                    // to the recycler view. setRecyclerViewLayoutManager always sets both, so they
                    // match.
                    if (mLayoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        prevPosition = mLayoutManager.findFirstVisibleItemPosition();
                    } else if (mLayoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        prevPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    }
                    // Folders open in place through setPath, and only if they can be read.
                    if (mediaObject.getFile().isDirectory()) {
                        if (mediaObject.getFile().canRead()) {
                            Log.e("setPath: ", "call8");
                            setPath(mediaObject.getFile());
                        } else {
                            ToastUtils.MToast(mActivity, "Cannot open directory");
                        }
                    } else {
                        // When the activity was started with GET_CONTENT, tapping a file returns
                        // its file Uri and MIME type as the result and closes the activity instead
                        // of opening the file.
                        if ("android.intent.action.GET_CONTENT".equals(getActivity().getIntent().getAction())) {
                            Intent result = new Intent();
                            result.setDataAndType(Uri.fromFile(mediaObject.getFile()), FileUtils.getMimeType(mediaObject.getFile()));
                            getActivity().setResult(Activity.RESULT_OK, result);
                            getActivity().finish();
                        } else if (FileUtils.FileType.getFileType(mediaObject.getFile()) == FileUtils.FileType.ZIP) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                SnackbarUtils.unArchive(mActivity,
                                        getActivity().findViewById(android.R.id.content),
                                        "Select extract location",
                                        new SnackbarUtils.Callback() {

                                            @Override
                                            public void onSubmitClick() {
                                                // The type is checked again inside the callback. The
                                                // unzip result is not checked, and the folder is
                                                // reloaded whenever no IOException is thrown.
                                                if (FileUtils.FileType.getFileType(mediaObject.getFile()) == FileUtils.FileType.ZIP) {
                                                    try {
                                                        ZipUtils.unzipFile(mediaObject.getFile(), currentDirectory);
                                                        Log.e("setPath: ", "call9");
                                                        setPath(currentDirectory);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        Log.e("ZipUtils", ": " + e);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                            }
                        } else if (FileUtils.FileType.getFileType(mediaObject.getFile()) == FileUtils.FileType.RAR) {
                            // A RAR gets the same Lollipop-only prompt. It extracts into
                            // currentDirectory, then reloads.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                SnackbarUtils.unArchive(mActivity,
                                        getActivity().findViewById(android.R.id.content),
                                        "Select extract location",
                                        new SnackbarUtils.Callback() {
                                            @Override
                                            public void onSubmitClick() {
                                                RarArchive rarArchive = new RarArchive();
                                                RarArchive.extractArchive(mediaObject.getFile(), currentDirectory);
                                                Log.e("setPath: ", "call10");
                                                setPath(currentDirectory);
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                            }
                        } else if (FileUtils.FileType.getFileType(mediaObject.getFile()) == FileUtils.FileType.IMAGE) {
                            // Collects every image row in display order. currentPosition is the
                            // tapped file's index in this image-only list, not in the adapter. For
                            // example, rows [Folder, a.jpg, b.txt, c.png] with c.png tapped give
                            // [a.jpg, c.png] and position 1.
                            List<ImageModel> imageList = new ArrayList<>();
                            int currentPosition = 0;
                            for (int i = 0; i < adapter.getFileMedias().size(); i++) {
                                FilesMedia mediaObject1 = adapter.getFileMedias().get(i);
                                if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(mediaObject1.getFile())) {
                                    imageList.add(new ImageModel(adapter.getFileMedias().get(i).getFile()));
                                    // Compares absolute paths, so the match holds even if the
                                    // FilesMedia objects are different instances.
                                    if (mediaObject.getFile().getAbsolutePath().equals(adapter.getFileMedias().get(i).getFile().getAbsolutePath())) {
                                        currentPosition = imageList.size() - 1;
                                    }
                                }
                            }
                            // The image list goes to the viewer through the DataHolder singleton
                            // rather than as intent extras. The viewer receives only the position
                            // and path.
                            DataHolder.getInstance().setDataList(imageList);
                            intent = new Intent(mActivity, ImageViewerActivity.class);
                            // A final copy is needed because the anonymous callback can only
                            // capture effectively final locals.
                            int finalCurrentPosition = currentPosition;
                            // The viewer starts from the ad's close callback whether or not the ad
                            // failed, because isFailed is not checked. The extras are added only
                            // when that callback runs.
                            interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                                @Override
                                public void OnClose(boolean isFailed) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("POSITION", finalCurrentPosition);
                                    intent.putExtra("DIRECTORY", mediaObject.getFile().getAbsolutePath());
                                    startActivity(intent);
                                }
                            });
                        } else if (FileUtils.FileType.getFileType(mediaObject.getFile()) == FileUtils.FileType.VIDEO) {
                            // Videos also wait for the ad to close, then start the player with the
                            // path under "key_file_path".
                            intent = new Intent(mActivity, PlayerActivity.class);
                            interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                                @Override
                                public void OnClose(boolean isFailed) {
                                    intent.putExtra("key_file_path", mediaObject.getFile().getAbsolutePath());
                                    mActivity.startActivity(intent);
                                }
                            });

                        } else if (FileUtils.FileType.getFileType(mediaObject.getFile()) == FileUtils.FileType.AUDIO) {
                            // Audio plays in a dialog on this screen, with no ad and no new
                            // activity.
                            new PlayMusicDialog().PlayMusic(mActivity, mediaObject.getFile(), false);
                        } else {
                            // Any other type goes to the system's ACTION_VIEW with a file Uri and
                            // the MIME type from FileUtils.
                            try {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(Uri.fromFile(mediaObject.getFile()), FileUtils.getMimeType(mediaObject.getFile()));
                                startActivity(it);
                            } catch (Exception e) {
                                // Any exception from building or starting that intent, such as no
                                // app accepting it, ends in a "Cannot open name" toast.
                                ToastUtils.MToast(mActivity, String.format("Cannot open %s", FileUtils.getName(mediaObject.getFile())));
                            }
                        }
                    }
                }
            }

            // Records a copy or move that another screen will finish. The selected files are
            // gathered first, but nothing is stored when the file argument is null.
            @Override
            public void OnCopyOrMove(FilesMedia file, Boolean flag) throws Exception {
                // The whole current selection is gathered, not only the item passed in.
                List<File> files = new ArrayList<>();
                for (FilesMedia f : adapter.getSelected()) {
                    files.add(f.getFile());
                }
                if (file != null) {
                    // The shared flags are set before the folder dialog opens, so they remain
                    // pending even if the dialog is closed without a choice.
                    isCopyOrMove = true;
                    copyOrMoveFile = file.getFile();
                    copyOrMoveFileList = files;
                    delete = flag;
                    // The chosen path is opened through HomeActivity.InternalFragment. The pending
                    // flags in Constant stay set until a screen that reads them, like onCreateView
                    // here, completes the operation.
                    DirectorySelectionDialog.show(mActivity,
                            new DirectorySelectionDialog.Callback() {
                                @Override
                                public void OnResult(String path) {
                                    ((HomeActivity)mActivity).InternalFragment(mActivity, path);
                                }
                            });
                }
            }
        }, new ActionsListener() {
            // A change in the selection count refreshes menu visibility, the "n selected" title
            // and the navigation icon together.
            @Override
            public void onSelectionCountChanged(int count, int oldCount) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }

            @Override
            public void onItemSelected(int position) {

            }

            // Entering or leaving select mode needs the same three refreshes.
            @Override
            public void onSelectMode(boolean isSelectMode) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }
        });
        // The layout manager is attached before the adapter, so the first rows are laid out with
        // it.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setAdapter(adapter);

        // Starts the first load. mPath must already hold the start folder.
        setPath(new File(mPath));
    }

    /**
     * Swaps the list between linear and 3-column grid layouts and keeps the scroll position. For
     * example, with item 12 as the top fully visible row, the new layout scrolls to item 12.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        // The cast works for both layouts because GridLayoutManager extends LinearLayoutManager.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        // mLayoutManager and mCurrentLayoutManagerType are always set together, as the tap handler
        // and the show-as toggle rely on.
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // 3 is the grid's column count.
                mLayoutManager = new GridLayoutManager(getActivity(), 3);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            // Any type other than grid or linear falls back to linear.
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        }

        // Must come after the switch so the new manager is attached before scrolling.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Clears the selection as soon as the confirm dialog is requested, before the user answers.
     * The files to delete were already passed along.
     */
    public void actionDelete(final View view) {
        actionDelete(adapter.getSelected(), view);
        adapter.clearSelected();
    }

    /**
     * Builds a message such as "Are you sure you want to delete 3 file(s)?". Files are moved into
     * the recycle bin under the same name, or a numbered one such as 1_a.txt when the bin already
     * holds that name, rather than removed.
     */
    private void actionDelete(final List<FilesMedia> files, final View view) {

        String message = "Are you sure you want to delete ";
        message += String.format("%s file(s)?", files.size());

        // Nothing is moved or removed until the user confirms in the dialog.
        DeleteFilesDialog.deleteFile(mActivity, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                // files.get(0) needs a non-empty list. The delete menu item is only visible when
                // at least one item is selected.
                Log.e("delete", "onDeleteDialog: " + files.size() + "  " + files.get(0).getPath());
                // Rows leave the adapter before any move runs, so a file whose move fails still
                // vanishes from the list until the next reload.
                adapter.removeAll(files);
                adapter.notifyDataSetChanged();
                try {
                    for (FilesMedia deleteFile : files) {
                        File cause = new File(deleteFile.getPath());
                        // A bin name is chosen separately for each file, before its move.
                        String binName = FileUtils.getUniqueBinFile(cause.getName()).getName();
                        Log.e("file path", "onDeleteDialog: " + cause.getPath() + "  " + cause.getName());
                        // Each file is moved into the recycler bin folder under binName. A false
                        // result skips the media scan and the database record for that file.
                        boolean isDelete = com.blankj.utilcode.utils.FileUtils.moveFile(deleteFile.getPath(), FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + binName);
                        Log.e("TAG", "onDeleteDialog: " + isDelete);
                        if (isDelete) {
                            // Both the old path and the bin path are scanned, so the media index
                            // sees the file leave one place and appear in the other.
                            MediaScannerConnection.scanFile(getActivity(),
                                    new String[]{deleteFile.getPath(), new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + binName).getAbsolutePath()}, null, null);
                            // Stores the original path and the bin path so the move can be traced
                            // later. The false flag is passed as is.
                            RecycleBinPojo recycleBinPojo = new RecycleBinPojo(deleteFile.getPath(), FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + binName, false);
                            recycleBinPojo.save();
                            Log.e("str", "onDeleteDialog: " + recycleBinPojo.toString());
                        }
                    }
                } catch (Exception e) {
                    // The first exception ends the loop. Files after it stay where they were but
                    // are already gone from the list.
                    Log.e("error download", "onDeleteDialog: " + e.getMessage());
                    showMessage(e, view);
                }
            }
        });
    }

    /**
     * One selected file is renamed to the given name. Several files get a numbered suffix,
     * zero-padded to the number of digits in the count. For example, 12 files named "pic" become
     * "pic (01)" up to "pic (12)".
     */
    public void actionRename(final View view) {
        // The selection is captured before the dialog opens, because the callback clears it.
        final List<FilesMedia> files = adapter.getSelected();

        RenameDialog.renameFile(mActivity, newName -> {
            // Clears the selection before renaming; the files list captured above stays the
            // working set.
            adapter.clearSelected();
            try {
                if (files.size() == 1) {
                    FilesMedia selectedFile = files.get(0);
                    // The row index is found before renaming, and updateItemAt replaces that row
                    // in place without a full reload.
                    int position = adapter.getFileMedias().indexOf(selectedFile);
                    File file = FileUtils.renameFile(selectedFile.getFile(), newName);
                    adapter.updateItemAt(position, new FilesMedia(file));
                } else {
                    // The width comes from the count's digits: 12 files give "%02d", 100 files
                    // give "%03d".
                    String suffix = " (%0" + String.valueOf(files.size()).length() + "d)";
                    for (int i = 0; i < files.size(); i++) {
                        File file = files.get(i).getFile();
                        int position = adapter.getFileMedias().indexOf(files.get(i));
                        int num = i + 1;
                        // Numbering follows selection order, starting at 1.
                        File newFile = FileUtils.renameFile(file, newName + String.format(suffix, num));
                        adapter.updateItemAt(position, new FilesMedia(newFile));
                    }
                }
            } catch (Exception e) {
                showMessage(e, view);
            }
        });
    }

    /**
     * Copy: move is false. The selection is cleared before the confirm snackbar appears.
     */
    public void actionCopy(final View view) {
        ArrayList<FilesMedia> array = adapter.getSelected();
        adapter.clearSelected();
        transferFiles(array, false, view);
    }

    /**
     * Move: the same path as copy, with move set to true.
     */
    public void actionMove(final View view) {
        ArrayList<FilesMedia> array = adapter.getSelected();
        adapter.clearSelected();
        transferFiles(array, true, view);
    }


    /**
     * Shows a snackbar with the count and verb. The paste target is currentDirectory when the user
     * submits, so the user can browse to another folder first.
     */
    private void transferFiles(final List<FilesMedia> files, final Boolean move, final View view) {
        String operation = move ? "moved" : "copied";
        String message = String.format(Locale.getDefault(), "%d items waiting to be %s", files.size(), operation);

        // Below Lollipop, no snackbar is shown and nothing is transferred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SnackbarUtils.show(mActivity,
                    view,
                    message,
                    new SnackbarUtils.Callback() {
                        @Override
                        public void onSubmitClick() {
                            // Built only on submit, from the FilesMedia list captured at selection
                            // time.
                            List<File> filesss = new ArrayList<>();
                            for (FilesMedia f : files) {
                                filesss.add(f.getFile());
                            }
                            try {
                                // null means no single pending file; the list carries every file
                                // to transfer.
                                CustomProgressDialog.copyMoveFiles(mActivity, null,
                                        currentDirectory, filesss,
                                        move, new CustomProgressDialog.Callback() {
                                            @Override
                                            public void onComplete(boolean flag) {
                                                Log.e("setPath: ", "call12");
                                                setPath(currentDirectory);
                                            }
                                        });
                            } catch (Exception e) {
                                showMessage(e, view);
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        }
    }

    /**
     * Shows the exception's message as a short snackbar anchored to the given view.
     */
    public void showMessage(final Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    /**
     * The view is used by Snackbar.make to find a parent to show the bar in.
     */
    private void showMessage(final String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        final ArrayList<Uri> fileUris = new ArrayList<>();
        // Only regular files become file Uris; folders in the selection are left out. A selection
        // of only folders sends an empty list.
        for (FilesMedia file : adapter.getSelected()) {
            if (file.getFile().isFile())
                fileUris.add(Uri.fromFile(file.getFile()));
        }
        // The Uris go under EXTRA_STREAM, the key that send intents carry content in.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        startActivity(intent);
    }

    /**
     * With a selection, the title shows the count, for example "2 selected". Otherwise it shows
     * "Download" at the start folder or before any load, and the folder's name elsewhere.
     */
    private void invalidateTitle() {
        if (adapter.getSelectedCount() > 0) {
            final int selected = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", selected));
        } else {
            // File.equals compares the path strings, so new File(mPath) matches only when
            // currentDirectory was built from the same path text.
            if (currentDirectory == null || currentDirectory.equals(new File(mPath))) {
                toolbar.setTitle("Download");
            } else {
                toolbar.setTitle(FileUtils.getName(currentDirectory));
            }
        }
    }

    /**
     * The navigation icon follows the selection: a clear icon that drops the selection, or the
     * menu icon that opens HomeActivity's drawer from the start edge.
     */
    private void invalidateToolbar() {
        if (adapter.getSelectedCount() > 0) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(drawable);
            // The listener is replaced on every call, so the icon and its action always match.
            toolbar.setNavigationOnClickListener(v -> adapter.clearSelected());
        } else {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(drawable);
            // HomeActivity's drawerLayout must already exist when the icon is tapped.
            toolbar.setNavigationOnClickListener(v -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the host or an earlier fragment put in the shared menu before inflating
        // this screen's menu.
        menu.clear();
        inflater.inflate(R.menu.action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Like getFilesFromStorage, but takes plain Files and wraps each one in a new FilesMedia as it
     * is emitted. A null or empty list completes without items.
     */
    private Observable<FilesMedia> getFileFromStorage(List<File> files) {
        return Observable.create(emitter -> {
            try {

                // A null list completes instead of throwing.
                if (files != null && files.size() > 0) {
                    for (File file : files) {
                        emitter.onNext(new FilesMedia(file));
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled id returns true. Only ids not listed reach super.
        switch (item.getItemId()) {
            case R.id.action_select_all:
                // Select-all toggles. For example, with 5 rows all selected it clears them; with 3
                // of 5 selected it selects all 5.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
                break;
            case R.id.action_copy:
                actionCopy(getActivity().findViewById(android.R.id.content));
                break;
            case R.id.action_move:
                actionMove(getActivity().findViewById(android.R.id.content));
                break;
            // Sorting is left to the adapter's sorting mode; this fragment does not reload the
            // folder.
            case R.id.action_sort_by_name:
                adapter.changeSortingMode(SortingMode.NAME);
                break;
            case R.id.action_sort_by_last_modified:
                adapter.changeSortingMode(SortingMode.DATE);
                break;
            case R.id.action_sort_by_size:
                adapter.changeSortingMode(SortingMode.SIZE);
                break;
            // The icon and title are set to the option that switches back, and the adapter is told
            // the new type so rows use the matching item layout.
            case R.id.action_show_as:
                // Which way to switch is read from mCurrentLayoutManagerType, which
                // setRecyclerViewLayoutManager updates.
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
                break;
            case R.id.action_send:
                actionSend();
                break;
            case R.id.action_delete:
                actionDelete(getActivity().findViewById(android.R.id.content));
                break;
            case R.id.action_rename:
                actionRename(getActivity().findViewById(android.R.id.content));
                break;
            // Home behaves the same as the back button.
            case R.id.action_home:
                onBackPressed();
                break;
            // Search is consumed and does nothing.
            case R.id.action_search:
                break;
            // Ids this screen does not handle go to the default handling.
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Before the adapter exists, the menu stays as inflated. With at least one selection,
        // select-all, delete, copy, move and send show, and home and sort hide; with none
        // selected, the reverse applies.
        if (adapter != null) {
            int selectedCount = adapter.getSelectedCount();

            menu.findItem(R.id.action_select_all).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_delete).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_home).setVisible(selectedCount < 1);
            // Rename, search and every fragment_ item are hidden in both states; show-as is always
            // visible.
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_show_as).setVisible(true);
            menu.findItem(R.id.action_copy).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_move).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_send).setVisible(selectedCount >= 1);

            // Sort shows only when nothing is selected.
            menu.findItem(R.id.action_sort).setVisible(selectedCount == 0);

            //fragment
            menu.findItem(R.id.fragment_action_delete).setVisible(false);
            menu.findItem(R.id.fragment_action_send).setVisible(false);
            menu.findItem(R.id.fragment_action_show_as).setVisible(false);
            menu.findItem(R.id.fragment_action_sort).setVisible(false);
        }
        // The call to super comes after all visibility changes.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the host activity, so this puts back this screen's navigation
        // icon and listener each time the fragment resumes.
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

    /**
     * Orders items by their folder, case-insensitively. A folder is keyed by its own path and a
     * file by its parent's path. Ties between a folder and a file compare parents; otherwise names
     * decide.
     */
    private static class ItemFileNameComparator implements Comparator<FilesMedia> {
        @Override
        public int compare(FilesMedia lhs, FilesMedia rhs) {
            File lhsFile = lhs.getFile();
            File rhsFile = rhs.getFile();
            // A folder sorts with its contents, because it is keyed by its own path and its files
            // by their parent path.
            String lhsStr = lhsFile.isDirectory() ? lhsFile.getPath() : lhsFile.getParent();
            String rhsStr = rhsFile.isDirectory() ? rhsFile.getPath() : rhsFile.getParent();
            // Both keys are lowercased, so "/A" and "/a" give the same key.
            int result = lhsStr.toLowerCase().compareTo(rhsStr.toLowerCase());
            if (result != 0) {
                return result;
            }
            // Example: folder /a/B and file /a/B/x.txt both key to "/a/b". Their parents "/a" and
            // "/a/b" then put the folder first.
            if (lhsFile.isDirectory() != rhsFile.isDirectory()) {
                return lhsFile.getParent().toLowerCase().compareTo(rhsFile.getParent().toLowerCase());
            }
            // Same folder and same kind: plain name order, ignoring case.
            return lhsFile.getName().toLowerCase().compareTo(rhsFile.getName().toLowerCase());
        }
    }

}
