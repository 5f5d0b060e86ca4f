/*
 * Shows the contents of one storage volume as a browsable list or grid, rooted at the static path
 * given to newInstance, and carries out folder creation, deletion, rename, copy, move, extract,
 * share and search on its entries. Directory listings are read with RxJava on the io scheduler,
 * split into folders and files, sorted, and pushed into MainAdapter on the main thread, with
 * setPath and setParentalFiles as the entry points. Pending extract and copy/move requests live in
 * static fields of Constant: item taps and OnCopyOrMove set them and open a directory chooser, and
 * onCreateView offers them as snackbars and clears them on cancel or once the work completes.
 * Paths under the primary volume are changed through java.io.File and FileUtils, while any other
 * path goes through a persisted SAF tree grant found by getDocumentFileIfAllowedToWrite. Each
 * onResume builds a fresh adapter, and the marker fields valsetback, deleteval and videoget decide
 * whether it relists the folder last shown or the root.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.documentfile.provider.DocumentFile;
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
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressCopyDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RenameDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.SnackbarUtils;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Important.Provider.CPHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.Musicplayer.PlayMusicDialog;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtil_SD_CARD;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ir.mahdi.mzip.rar.RarArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnBackPressed so that its onBackPressed, which the home menu action also runs, can
 * unwind an open search, a selection and folder depth one step at a time before the fragment is
 * removed.
 */
public class RootStorageFragment extends Fragment implements OnBackPressed {
    private Toolbar toolbar,toolbar1;
    private FloatingActionButton fab,fab1;
    /**
     * Static, so every instance shares it: set to 1 when the show-as action switches to the grid
     * and back to 0 when it switches to the list.
     */
    public static int gridlist = 0;
    /**
     * Static marker set to 1 just before the image viewer starts; on the next resume
     * setFileListAdpater sees it, relists the folder that was open and resets it to 0.
     */
    public static int valsetback = 0;
    /**
     * First visible adapter position, captured when an item is tapped; rearrangeList scrolls back
     * to it after every load, so the folder just opened also starts at that index.
     */
    private int prevPosition = 0;
    /**
     * Set to 11 when a delete finishes; the next setFileListAdpater relists the current directory
     * instead of the root and puts it back to 0.
     */
    private int deleteval = 0;
    /**
     * 100 at rest, 101 once a video has been handed to PlayerActivity; the next resume relists the
     * current directory and returns it to 100.
     */
    private  int videoget=100;
    private String MyPREFERENCES = "MyData";
    private boolean shouldSearch;
    private View rootview;
    /**
     * Static, so it outlives a single fragment: newInstance sets it and onCreate replaces it with
     * the attached activity. Dialogs, toasts, broadcasts and menu invalidation go through it.
     */
    private static Activity mActivity;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Intent intent;
    /**
     * Root of the volume being browsed. Back navigation stops climbing when currentDirectory's
     * absolute path equals it, and titles fall back to its volume name.
     */
    private static String mPath = "";
    private RelativeLayout emptyLayout;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Layout choice carried across recreation through onSaveInstanceState; onCreateView reads it
     * back and setRecyclerViewLayoutManager applies it once the adapter is built.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;

    private SwipeRefreshLayout swipeContainer;
    private FastScroller fastscroll;
    private SearchView searchView;
    /**
     * Directory currently listed. It is public and static, and every copy, move, extract and
     * new-folder action writes into whatever it holds at the moment the user confirms.
     */
    public static File currentDirectory;
    private SharedPreferences sharedpreferences;
    private SearchManager searchManager;
    private RecyclerView recyclerView;
    private MainAdapter adapter;
    /**
     * Holds the path of the folder most recently created, used as the data of the media scan
     * broadcast.
     */
    private File file;
   InterstitialAdUtil interstitialAdUtil;
    /**
     * Collects the listing subscriptions made by setPath, setParentalFiles and rearrangeList so
     * that onDestroyView can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * mActivity and mPath are static and not stored in fragment arguments. The most recent
     * newInstance call decides the root for every instance, including one the system recreates;
     * onCreate takes the current activity again.
     */
    public static RootStorageFragment newInstance(Activity activity, String path) {

        mActivity = activity;
        mPath = path;
        Log.e("root path ", "newInstance: "+path );
        return new RootStorageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static mActivity may still point at the activity that called newInstance; taking
        // getActivity here keeps it on the activity this fragment is attached to, including after
        // recreation.
        mActivity = getActivity();
        // Without this, onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected would
        // not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        interstitialAdUtil = new InterstitialAdUtil(getActivity());

        // The toolbar and floating button belong to the activity, not to this layout, so the
        // title, icon and visibility set here are what the whole activity shows; onBackPressed
        // hides the button again when the fragment is removed.
        toolbar = getActivity().findViewById(R.id.toolbar);
        sharedpreferences = mActivity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        fab = getActivity().findViewById(R.id.fab);
        if (fab.getVisibility() == View.GONE) {
            fab.setVisibility(View.VISIBLE);
        }
        Log.e("TAG", "onCreateView: "+mPath );
        // A volume name of "OTG" is displayed as "SD Card"; invalidateTitle applies the same
        // mapping whenever the root is shown again.
        if(FileUtils.getVolumeName(mPath).equals("OTG"))
        {
            toolbar.setTitle("SD Card");

        }
        else
        {
            Log.e("path", "onCreateView: "+mPath+" "+FileUtils.getVolumeName(mPath));
            toolbar.setTitle(FileUtils.getVolumeName(mPath));
        }

        initView(rootview);



        // Starts as a list. A saved type from an earlier instance replaces only the type; the
        // manager itself is installed later by setFileListAdpater during onResume.
        mLayoutManager = new LinearLayoutManager(mActivity);
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // getSerializable yields null when nothing was stored under the key;
            // setRecyclerViewLayoutManager treats a null type as the list layout.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // By Java precedence this reads dy > 0 || (dy < 0 && fab.isShown()): a downward
                // scroll such as dy = 12 always calls hide, an upward one such as dy = -5 only
                // while the button is showing. The button comes back when scrolling goes idle.
                if (dy > 0 || dy < 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fab.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.scheduleLayoutAnimation(); // trigger animations

        // The fast scroller follows this RecyclerView to place its handle.
        fastscroll.setRecyclerView(recyclerView);

        // A pending extract, recorded by a ZIP or RAR tap in onItemClick, is offered here; the
        // directory the user is in when pressing submit becomes the destination.
        if (Constant.isExtract) {//check unzip
            if (Constant.extract_file != null) {
                SnackbarUtils.unArchive(mActivity, getActivity().findViewById(android.R.id.content), "Select extract location", new SnackbarUtils.Callback() {
                    @Override
                    public void onSubmitClick() {
                        if (FileUtils.FileType.getFileType(Constant.extract_file) == FileUtils.FileType.ZIP) {
                            try {
                                // The flags are cleared and the list relisted only when unzipFile
                                // reports success; on false or an IOException they stay set, so
                                // the snackbar is offered again the next time a view is created.
                                if (ZipUtils.unzipFile(Constant.extract_file, currentDirectory)) {
                                    Constant.isExtract = false;
                                    Constant.extract_file = null;
                                    setPath(currentDirectory);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (FileUtils.FileType.getFileType(Constant.extract_file) == FileUtils.FileType.RAR) {
                            // For RAR the flags are cleared and the list relisted straight after
                            // extractArchive, with no result checked.
                            RarArchive.extractArchive(Constant.extract_file, currentDirectory);
                            Constant.isExtract = false;
                            Constant.extract_file = null;
                            setPath(currentDirectory);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        // Cancelling drops the pending request; the archive itself is left
                        // untouched.
                        Constant.isExtract = false;
                        Constant.extract_file = null;
                    }
                });
            }
        }
        // A pending copy or move set by OnCopyOrMove for the tapped item; the count in the message
        // is fixed at 1.
        if (Constant.isCopyOrMove) {//check copy and move
            if (Constant.copyOrMoveFile != null) {
                String paste;
                // Constant.delete true means the files leave their source, so the text says moved;
                // false keeps them and says copied. The same word then picks the helper on submit.
                if (Constant.delete) {
                    paste = "moved";
                } else {
                    paste = "copied";
                }
                String message = String.format(Locale.getDefault(), "%d items waiting to be %s", 1, paste);
                SnackbarUtils.showcopy_move(mActivity, mActivity.findViewById(android.R.id.content), message, new SnackbarUtils.Callbackcopymove() {
                    @Override
                    public void onSubmitClick() {
                        // "copied" uses CustomProgressCopyDialog and "moved" uses
                        // CustomProgressDialog; Constant.delete tells them which it is.
                        if (paste.equalsIgnoreCase("copied")){
                            String path = currentDirectory.toString();
                            Log.e("TAG", "onSubmitClick1: "+path );
                            // Paths under the primary volume use the primary-storage helpers. Any
                            // other path is treated as removable storage and goes through the
                            // SD-card variants.
                            if (path.startsWith(FileUtils.getInternalStorage().getAbsolutePath())){
                                try {
                                    CustomProgressCopyDialog.copyMoveFiles(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.delete, new CustomProgressCopyDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            // Each completion callback of these pending-transfer
                                            // snackbars resets all three Constant fields before
                                            // relisting, whatever success reports, so the same
                                            // request is not offered again.
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);
                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }
                            }else {
                                try {
                                    CustomProgressCopyDialog.copyMoveFiles_Sd_card(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.delete, new CustomProgressCopyDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);
                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }                            }
                        }else {
                            if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())){
                                try {
                                    CustomProgressDialog.copyMoveFiles(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.isCopyOrMove, new CustomProgressDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);
                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }
                            }else {
                                try {
                                    CustomProgressDialog.copyMoveFiles_SD_Card(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.isCopyOrMove, new CustomProgressDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);
                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        // Cancel resets the list to an empty one rather than null, which keeps the
                        // later copyOrMoveFileList.size() checks callable.
                        Constant.isCopyOrMove = false;
                        Constant.copyOrMoveFile = null;
                        Constant.copyOrMoveFileList = new ArrayList<>();
                    }

                    @Override
                    public void onFolderCreateClick() {
                        // Lets the user make a destination folder in the current directory from
                        // the snackbar; the pending transfer stays set while the folder is
                        // created.
                        CreateNewDialog.show(mActivity, new CreateNewDialog.Callback() {
                            @Override
                            public void onCreateNewDialog(String folderName) {
                                try {
                                    // An empty name only shows a toast; nothing is created and
                                    // nothing is relisted.
                                    if (folderName.isEmpty()) {
                                        ToastUtils.MToast(getActivity(), "Please Enter Folder Name");
                                        return;
                                    }

                                    if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())) {
                                        FileUtils.createDirectory(currentDirectory, folderName);
                                        // On API 19 and above a media scan broadcast carries the
                                        // new folder's path so the media store can pick it up.
                                        if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                            Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                            intent.setData(contentUri);
                                            mActivity.sendBroadcast(intent);
                                        } else {//19 below api
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                    Uri.fromFile(RootStorageFragment.this.file));
                                            mActivity.sendBroadcast(intent);
                                        }
                                        setPath(currentDirectory);
                                    } else {

                                        try {
                                            // Outside the primary volume the folder is made
                                            // through the SAF grant. If no grant covers the
                                            // directory the lookup returns null, the next call
                                            // throws, and the catch below only prints it, so no
                                            // folder is made and the list is not relisted.
                                            DocumentFile docuFile = getDocumentFileIfAllowedToWrite(RootStorageFragment.currentDirectory, mActivity);
                                            docuFile = docuFile.createDirectory(folderName);
                                            if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                                Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                                intent.setData(contentUri);
                                                mActivity.sendBroadcast(intent);
                                            } else {//19 below api
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                        Uri.fromFile(RootStorageFragment.this.file));
                                                mActivity.sendBroadcast(intent);
                                            }
                                            Log.e("TAG", "onFolderCreateClick: "+docuFile.getName() );
                                            setPath(currentDirectory);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                });
            }
        }
        // This block tests the selection list rather than the single file, and its message counts
        // the list: four selected items give "4 items waiting to be moved".
        if (Constant.isCopyOrMove) {//check copy and move
            if (Constant.copyOrMoveFileList.size() > 0) {
                String paste;
                if (Constant.delete) {
                    paste = "moved";
                } else {
                    paste = "copied";
                }
                String message = String.format(Locale.getDefault(), "%d items waiting to be %s", Constant.copyOrMoveFileList.size(), paste);
                Log.e("TAG", "onCreateView: "+Constant.copyOrMoveFileList );
                SnackbarUtils.showcopy_move(mActivity, mActivity.findViewById(android.R.id.content), message, new SnackbarUtils.Callbackcopymove() {
                    @Override
                    public void onSubmitClick() {
                        if (paste.equalsIgnoreCase("copied")){
                            String path = currentDirectory.toString();
                            Log.e("TAG", "onSubmitClick2: "+path );
                            if (path.startsWith(FileUtils.getInternalStorage().getAbsolutePath())){
                                try {
                                    CustomProgressCopyDialog.copyMoveFiles(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.delete, new CustomProgressCopyDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);


                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }
                            }else {
                                try {
                                    CustomProgressCopyDialog.copyMoveFiles_Sd_card(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.delete, new CustomProgressCopyDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);

                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }                            }
                        }else {
                            if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())){
                                try {
                                    CustomProgressDialog.copyMoveFiles(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.isCopyOrMove, new CustomProgressDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);

                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }
                            }else {
                                try {
                                    CustomProgressDialog.copyMoveFiles_SD_Card(mActivity, Constant.copyOrMoveFile, currentDirectory, Constant.copyOrMoveFileList, Constant.isCopyOrMove, new CustomProgressDialog.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            Constant.isCopyOrMove = false;
                                            Constant.copyOrMoveFile = null;
                                            Constant.copyOrMoveFileList = new ArrayList<>();
                                            setPath(currentDirectory);
                                        }
                                    });
                                } catch (Exception e) {
                                    showMessage(e, getActivity().findViewById(android.R.id.content));
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        Constant.isCopyOrMove = false;
                        Constant.copyOrMoveFile = null;
                        Constant.copyOrMoveFileList = new ArrayList<>();
                    }

                    @Override
                    public void onFolderCreateClick() {
                        CreateNewDialog.show(mActivity, new CreateNewDialog.Callback() {
                            @Override
                            public void onCreateNewDialog(String folderName) {
                                try {
                                    if (folderName.isEmpty()) {
                                        ToastUtils.MToast(getActivity(), "Please Enter Folder Name");
                                        return;
                                    }
                                    if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())) {
                                        FileUtils.createDirectory(currentDirectory, folderName);
                                        if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                            Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                            intent.setData(contentUri);
                                            mActivity.sendBroadcast(intent);
                                        } else {//19 below api
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                    Uri.fromFile(RootStorageFragment.this.file));
                                            mActivity.sendBroadcast(intent);
                                        }
                                        setPath(currentDirectory);
                                    } else {

                                        try {
                                            DocumentFile docuFile = getDocumentFileIfAllowedToWrite(RootStorageFragment.currentDirectory, mActivity);
                                            docuFile = docuFile.createDirectory(folderName);
                                            if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                                Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                                intent.setData(contentUri);
                                                mActivity.sendBroadcast(intent);
                                            } else {//19 below api
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                        Uri.fromFile(RootStorageFragment.this.file));
                                                mActivity.sendBroadcast(intent);
                                            }
                                            Log.e("TAG", "onFolderCreateClick: "+docuFile.getName() );
                                            setPath(currentDirectory);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });
            }
        }
        // setPath starts the listing asynchronously and switches the spinner on; the next line
        // switches it off as soon as setPath returns, before the listing has finished.
        swipeContainer.setOnRefreshListener(() -> {
            setPath(currentDirectory);
            swipeContainer.setRefreshing(false);
        });
        // The floating button creates a folder in the current directory. Unlike the snackbar
        // variants, the removable-storage branch goes through getFolderDatase, which turns a
        // missing grant into false and so into the permission toast.
        fab.setOnClickListener(v -> {
            CreateNewDialog.show(mActivity, new CreateNewDialog.Callback() {
                @Override
                public void onCreateNewDialog(String folderName) {
                    try {
                        if (folderName.isEmpty()) {
                            ToastUtils.MToast(getActivity(), "Please Enter Folder Name");
                            return;
                        }
                        if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())) {
                            FileUtils.createDirectory(currentDirectory, folderName);
                            if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                intent.setData(contentUri);
                                mActivity.sendBroadcast(intent);
                            } else {//19 below api
                                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.fromFile(RootStorageFragment.this.file));
                                mActivity.sendBroadcast(intent);
                            }
                            setPath(currentDirectory);
                        } else {
                            DocumentFile docuFile = getDocumentFileIfAllowedToWrite(RootStorageFragment.currentDirectory, mActivity);
                            Boolean success = getFolderDatase(docuFile, folderName);
                            // The broadcast is sent whatever getFolderDatase returned; only
                            // relisting depends on success.
                            if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                intent.setData(contentUri);
                                mActivity.sendBroadcast(intent);
                            } else {//19 below api
                                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.fromFile(RootStorageFragment.this.file));
                                mActivity.sendBroadcast(intent);
                            }
                            if (success) {
                                setPath(currentDirectory);
                            } else {
                                ToastUtils.MToast(mActivity, "Permission not Allow");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
        return rootview;
    }

    // Creates the folder and reports whether the new folder has a name
    private Boolean getFolderDatase(DocumentFile docuFile, String folderName) {
        Boolean b = false;
        // A null DocumentFile, meaning no usable grant, is reported as false without any attempt.
        if (docuFile == null) return b;
        docuFile = docuFile.createDirectory(folderName);
        // createDirectory gives null on failure; a non-null result that has a name counts as
        // success.
        if (docuFile != null && docuFile.getName() != null) b = true;
        return b;
    }

    /**
     * Finds a writable DocumentFile for a plain file path by matching it against the persisted
     * tree-URI grants. Only the first grant whose resolved path is the file's path or one of its
     * ancestors is tried. The method returns null when no grant covers the file, when a path
     * segment cannot be found under the grant, or when the target is not writable. Callers on the
     * SD-card branches call methods on the result directly.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File f, Context context) {
        // Only URI grants the app has persisted appear in this list, so a tree picked without a
        // persisted grant cannot be matched.
        List<UriPermission> permission = context.getContentResolver().getPersistedUriPermissions();

        for (int i = 0; i < permission.size(); i++) {
            Uri path = permission.get(i).getUri();
            DocumentFile d = DocumentFile.fromTreeUri(context, path);
            // Maps the tree URI to a filesystem path; a null result means this grant cannot be
            // compared and is skipped.
            String ab = FileUtil_SD_CARD.getFullPathFromTreeUri(path, context);
            // A plain string prefix test, so a root such as /storage/AB12 also matches
            // /storage/AB123/x; the climb below rejects that case when it runs out of parents.
            if (ab != null && f.getAbsolutePath().startsWith(ab)) {
                List<String> arrayList = new ArrayList<>();
                // Climbs one parent at a time until the path equals the grant root exactly. A
                // grant that is not an ancestor of the file is skipped when the climb runs out of
                // parents.
                File p = f;
                while (p != null && !ab.equals(p.getAbsolutePath())) {
                    arrayList.add(p.getName());
                    p = p.getParentFile();
                }
                if (p == null) continue;
                DocumentFile dd = null;
                // No collected segments means the file is the grant root itself, so the tree's own
                // document is used.
                if (arrayList.size() == 0) {
                    dd = DocumentFile.fromTreeUri(context, d.getUri());
                } else {
                    // Segments were collected innermost first, so they are walked from the end.
                    // For root /storage/X and file /storage/X/DCIM/a.jpg the list is [a.jpg,
                    // DCIM]: DCIM is found under the root first, then a.jpg inside it.
                    for (int j = arrayList.size() - 1; j >= 0; j--) {
                        if (dd == null)
                            dd = d.findFile(arrayList.get(j));
                        else
                            dd = dd.findFile(arrayList.get(j));
                    }
                }
                // Writability is checked on the resolved target itself, not on the tree root.
                if (dd != null && dd.canWrite()) return dd;
                else return null;
            }
        }
        return null;
    }

    /**
     * Binds the views of the inflated layout. The empty-state icon and text are fixed here;
     * setPath and setParentalFiles only toggle emptyLayout's visibility.
     */
    private void initView(View rootview) {
        recyclerView = rootview.findViewById(R.id.recycler_view);
        swipeContainer = rootview.findViewById(R.id.swipeContainer);
        fastscroll = rootview.findViewById(R.id.fastscroll);
        emptyLayout = rootview.findViewById(R.id.empty_layout);
        emptyIcon = rootview.findViewById(R.id.empty_icon);
        emptyText = rootview.findViewById(R.id.empty_text);
        emptyIcon.setImageResource(R.drawable.ic_empty_directory);
        emptyText.setText("No file found");
    }

    @Override
    public void onBackPressed() {
        // searchView is assigned only in onCreateOptionsMenu; while it is null the fragment is
        // removed at once through HomeActivity's static fragment manager and activity, without
        // checking search, selection or folder depth.
        if(searchView == null) {
            Fragment fragment = HomeActivity.fragmentManager
                    .findFragmentByTag(Constant.INTERNAL_STORAGE);
            if (fragment != null) {
                fab1 = HomeActivity.activity.findViewById(R.id.fab);
                toolbar1 = HomeActivity.activity.findViewById(R.id.toolbar);
                if (fab1.getVisibility() == View.VISIBLE) {
                    fab1.setVisibility(View.GONE);
                }
                toolbar1.setTitle(mActivity.getResources().getString(R.string.app_name));
                HomeActivity.fragmentManager.beginTransaction().remove(fragment).commit();
                ((HomeActivity) HomeActivity.activity).updateHomeActionToggle();
            }
        } else {
            // Order matters: an open search is closed and the directory relisted first, then an
            // active selection is cleared, then the view climbs one folder, and only at the root
            // is the fragment removed. Each back press performs exactly one of these.
            if(!searchView.isIconified()) {
                searchView.setIconified(true);
                setPath(currentDirectory);
            }else if (adapter.getSelectedCount() > 0) {
                adapter.clearSelected();
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }  else if (!mPath.equals(currentDirectory.getAbsolutePath())) {
                setParentalFiles(currentDirectory.getParentFile());
            } else {
                // Removal finds the fragment by the INTERNAL_STORAGE tag, hides the activity's
                // button and restores the app title before committing the transaction.
                Fragment fragment = getActivity().getSupportFragmentManager()
                        .findFragmentByTag(Constant.INTERNAL_STORAGE);
                if (fragment != null) {
                    if (fab.getVisibility() == View.VISIBLE) {
                        fab.setVisibility(View.GONE);
                    }
                    toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    ((HomeActivity) mActivity).updateHomeActionToggle();
                }
            }
        }
    }

    //set current directory file
    public void setPath(File directory) {
        // A missing directory leaves currentDirectory, the adapter contents and the title
        // unchanged.
        if (!directory.exists()) {
            Toast.makeText(mActivity, "Directory doesn't exist", Toast.LENGTH_SHORT).show();
            return;
        }
        currentDirectory = directory;
        // currentDirectory is updated and the adapter cleared before the asynchronous listing
        // starts, so actions taken while it loads already target the new folder.
        adapter.clear();

        // The empty state is decided synchronously from FileUtils.getChildren, separately from the
        // asynchronous listing below.
        if (FileUtils.getChildren(directory).length == 0) {
            if (emptyLayout.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {

            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        swipeContainer.setRefreshing(true);
        List<FilesMedia> filesMediaList = new ArrayList<>();
        // Children are read on the io scheduler and gathered on the main thread into a local list;
        // only on completion does rearrangeList sort and show them. An error stops the spinner and
        // leaves the adapter empty.
        disposables.add(CPHelper.getChildFromStorage(currentDirectory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (file != null) {
                        filesMediaList.add(new FilesMedia(file));
                    }
                }, (e) -> {
                    Log.wtf("asd", e);
                    swipeContainer.setRefreshing(false);
                }, () -> {
                    rearrangeList(filesMediaList);
                }));
        // Runs immediately, so the title shows the new folder before its entries arrive.
        invalidateTitle();
    }

    /**
     * Second stage of every listing: entries are split into folders and files, each group sorted,
     * and the merged list replayed into the adapter.
     */
    private void rearrangeList(List<FilesMedia> getFromFile) {
        List<FilesMedia> folders = new ArrayList<>();
        List<FilesMedia> files = new ArrayList<>();
        disposables.add(getFilesFromStorage(getFromFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filesMedia -> {
                    // Entries without a File are dropped here, and again when the merged list is
                    // added to the adapter.
                    if (filesMedia.getFile() != null) {
                        if (filesMedia.getFile().isDirectory()) {
                            folders.add(filesMedia);
                        } else {
                            files.add(filesMedia);
                        }
                    }
                }, (e) -> {

                }, () -> {
                    // Folders are ordered by NameComparator; files are sorted by DateComparator
                    // and then reversed, giving the opposite of that comparator's order. Folders
                    // always precede files in the merged list.
                    Collections.sort(folders, new NameComparator());
                    Collections.sort(files, new DateComparator());
                    Collections.reverse(files);
                    List<FilesMedia> filesMediaList = new ArrayList<>();
                    filesMediaList.addAll(folders);
                    filesMediaList.addAll(files);

                    // Items are added one at a time and notifyDataSetChanged waits for completion,
                    // where the selection is cleared, the position in prevPosition is restored and
                    // the spinner stops.
                    disposables.add(getFilesFromStorage(filesMediaList)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(filesMedia -> {
                                if (filesMedia.getFile() != null) {
                                    adapter.add(filesMedia);
                                }
                            }, (e) -> {
                                swipeContainer.setRefreshing(false);
                            }, () -> {
                                adapter.clearSelected();
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(prevPosition);
                                swipeContainer.setRefreshing(false);
                            }));
                }));
    }

    /**
     * Replays a list as an Observable so the adapter is filled through the same scheduler pattern
     * as the listing; a null or empty list completes at once without items.
     */
    private Observable<FilesMedia> getFilesFromStorage(List<FilesMedia> fileMedia) {
        return Observable.create(emitter -> {
            try {
                if (fileMedia != null && fileMedia.size() > 0) {
                    for (FilesMedia fileMedia1 : fileMedia) {
                        emitter.onNext(fileMedia1);
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Performs the same steps as setPath; back navigation and the resume restore branches use it
     * to relist a known directory.
     */
    public void setParentalFiles(File directory) {
        if (!directory.exists()) {
            Toast.makeText(mActivity, "Directory doesn't exist", Toast.LENGTH_SHORT).show();
            return;
        }
        currentDirectory = directory;
        adapter.clear();

        if (FileUtils.getChildren(directory).length == 0) {
            if (emptyLayout.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {

            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        swipeContainer.setRefreshing(true);
        List<FilesMedia> filesMediaList = new ArrayList<>();
        disposables.add(CPHelper.getChildFromStorage(currentDirectory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (file != null) {
                        filesMediaList.add(new FilesMedia(file));
                    }
                }, (e) -> {
                    Log.wtf("asd", e);
                    swipeContainer.setRefreshing(false);
                }, () -> {
                    rearrangeList(filesMediaList);
                }));
        invalidateTitle();
    }

    /**
     * Runs on every onResume: it builds a new MainAdapter with the tap, copy/move and selection
     * callbacks, installs the layout manager, and then picks which directory to load from the
     * marker fields.
     */
    private void setFileListAdpater() {
        adapter = new MainAdapter(getActivity(), new MainAdapter.Callbacks() {
            @Override
            public void onItemClick(FilesMedia filesMedia, int pos) {
                // A tap while the search field has focus first closes the keyboard and drops
                // focus, and shouldSearch is set false so selection changes refresh the menu
                // again.
                if(shouldSearch) {
                    shouldSearch = false;
                    hideKeyboard(getActivity());
                    searchView.clearFocus();
                }
                if (filesMedia != null) {
                    // While any item is selected this callback returns without opening anything.
                    if (adapter.getSelectedCount() > 0) {
                        return;
                    }

                    // The first visible row is saved so rearrangeList can scroll back to it after
                    // the next load.
                    if (mLayoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager lLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        prevPosition = lLayoutManager.findFirstVisibleItemPosition();
                    } else if (mLayoutManager instanceof GridLayoutManager) {
                        GridLayoutManager lLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        prevPosition = lLayoutManager.findFirstVisibleItemPosition();
                    }

                    if (filesMedia.getFile() != null) {
                        if (filesMedia.getFile().isDirectory()) {
                            // An unreadable folder is not opened; only a toast is shown.
                            if (filesMedia.getFile().canRead()) {
                                Log.e("setPath: ","call8" );
                                setPath(filesMedia.getFile());
                            } else {
                                ToastUtils.MToast(mActivity, "Cannot open directory");
                            }
                        } else {

                            // When the activity was started with ACTION_GET_CONTENT, any tapped
                            // file is returned as the result with its MIME type and the activity
                            // finishes, ahead of all type-specific handling.
                            if (Intent.ACTION_GET_CONTENT.equals(getActivity().getIntent().getAction())) {
                                Intent data = new Intent();
                                data.setDataAndType(Uri.fromFile(filesMedia.getFile()), FileUtils.getMimeType(filesMedia.getFile()));
                                getActivity().setResult(Activity.RESULT_OK, data);
                                getActivity().finish();
                            } else if (FileUtils.FileType.getFileType(filesMedia.getFile()) == FileUtils.FileType.ZIP) {
                                // On API 21 and above an archive tap records the pending extract
                                // and opens the directory chooser, whose result goes to
                                // HomeActivity.InternalFragment; the extract itself is offered
                                // later by onCreateView. Below API 21 the tap does nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Constant.isExtract = true;
                                    Constant.extract_file = filesMedia.getFile();
                                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                                        @Override
                                        public void OnResult(String result) {
                                           ((HomeActivity) mActivity).InternalFragment(mActivity, result);
                                       }
                                    });
                                }
                            } else if (FileUtils.FileType.getFileType(filesMedia.getFile()) == FileUtils.FileType.RAR) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Constant.isExtract = true;
                                    Constant.extract_file = filesMedia.getFile();
                                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                                        @Override
                                        public void OnResult(String result) {
                                            ((HomeActivity) mActivity).InternalFragment(mActivity, result);
                                        }

                                    });
                                }
                            } else if (FileUtils.FileType.getFileType(filesMedia.getFile()) == FileUtils.FileType.IMAGE) {
                                // Builds the viewer list from image entries only, in adapter
                                // order, and finds the tapped image's index within it. With
                                // entries [folder, a.jpg, b.txt, c.png] and c.png tapped, the list
                                // is [a.jpg, c.png] and position is 1.
                                Log.e("hiii","image");
                                List<ImageModel> imageModelList = new ArrayList<>();
                                int position = 0;
                                for (int i = 0; i < adapter.getFileMedias().size(); i++) {
                                    if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(adapter.getFileMedias().get(i).getFile())) {
                                        imageModelList.add(new ImageModel(adapter.getFileMedias().get(i).getFile()));
                                        if (filesMedia.getFile().getAbsolutePath().equals(adapter.getFileMedias().get(i).getFile().getAbsolutePath())) {
                                            position = imageModelList.size() - 1;

                                        }
                                    }
                                }
                                // The image list travels through DataHolder's shared instance
                                // rather than the intent; only position and path go as extras.
                                DataHolder.getInstance().setDataList(imageModelList);
                                intent = new Intent(mActivity, ImageViewerActivity.class);
                                int finalPos = position;
                                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                                    @Override
                                    public void OnClose(boolean isFailed) {
                                        // The viewer starts whether the interstitial closed or
                                        // failed, since isFailed is not checked. valsetback is set
                                        // first so the next resume relists this folder instead of
                                        // the root.
                                        valsetback = 1;
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("POSITION", finalPos);
                                        intent.putExtra("DIRECTORY", filesMedia.getFile().getAbsolutePath());
                                        startActivity(intent);
                                    }
                                });



                            } else if (FileUtils.FileType.getFileType(filesMedia.getFile()) == FileUtils.FileType.VIDEO) {
                                intent = new Intent(mActivity, PlayerActivity.class);
                                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                                    @Override
                                    public void OnClose(boolean isFailed) {
                                        // Marks that a video was opened so the next resume relists
                                        // the current folder; the player is started from the
                                        // activity.
                                        videoget=101;
                                        intent.putExtra("key_file_path", filesMedia.getFile().getAbsolutePath());
                                        mActivity.startActivity(intent);
                                    }
                                });
                            } else if (FileUtils.FileType.getFileType(filesMedia.getFile()) == FileUtils.FileType.AUDIO) {
                                PlayMusicDialog playMusicDialog = new PlayMusicDialog();
                                // Audio plays in a dialog over this screen, so no marker is set
                                // and the screen is not left.
                                playMusicDialog.PlayMusic(mActivity, filesMedia.getFile(), false);
                            } else {
                                try {
                                    // Any other type goes to an external viewer chosen by MIME
                                    // type; when startActivity throws, for example with no
                                    // matching app, a toast names the file.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(filesMedia.getFile()), FileUtils.getMimeType(filesMedia.getFile()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtils.MToast(mActivity, String.format("Cannot open %s", FileUtils.getName(filesMedia.getFile())));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void OnCopyOrMove(FilesMedia filesMedia, Boolean type) throws Exception {
                // The whole selection is stored with the tapped item: copyOrMoveFile feeds the
                // single-item snackbar and copyOrMoveFileList the list snackbar in onCreateView.
                // type becomes Constant.delete, true for a move.
                List<File> fileList = new ArrayList<>();
                for (FilesMedia filesMedia1 : adapter.getSelected()) {
                    fileList.add(filesMedia1.getFile());
                }
                // With a null item nothing is stored and no chooser opens, though the selection
                // list was already built.
                if(filesMedia != null) {
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFile = filesMedia.getFile();
                    Constant.copyOrMoveFileList = fileList;
                    Constant.delete = type;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String result) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, result);
                        }

                    });
                }
            }
        }, new ActionsListener() {
            @Override
            public void onItemSelected(int selectedItemCount) {

            }

            @Override
            public void onSelectionCountChanged(int selectedItemCount, int selectedItemTotal) {
                // Skipping invalidateOptionsMenu while the search field has focus keeps
                // onCreateOptionsMenu from clearing the menu and building a new search view
                // mid-query; title and toolbar still update.
                if (!shouldSearch) {
                    mActivity.invalidateOptionsMenu();
                }
                invalidateTitle();
                invalidateToolbar();
            }

            @Override
            public void onSelectMode(boolean hasSelectMode) {
                // The null check covers calls made before the adapter field is assigned, since
                // invalidateTitle and invalidateToolbar both read it.
                if (adapter != null) {
                    if (!shouldSearch) {
                        mActivity.invalidateOptionsMenu();
                    }
                    invalidateTitle();
                    invalidateToolbar();
                }
            }
        });
        // Applies the saved or toggled layout type before any load starts.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setAdapter(adapter);
        // A set MainAdapter.intent means the current folder should be relisted; the branch that
        // relists sets it back to null so the next resume does not take it again.
        if (MainAdapter.intent != null) {
            if (currentDirectory.getAbsoluteFile() == null) {
                setPath(new File(mPath));
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                }

            } else {
                setParentalFiles(currentDirectory.getAbsoluteFile());
                MainAdapter.intent = null;
                // After relisting, the layout manager and the adapter's item type are both set
                // again from mCurrentLayoutManagerType so rows and manager agree.
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (MainAdapter.intent == null) {
            // With no marker set, each resume opens the root at mPath even if a subfolder was
            // shown. Example: returning from the image viewer with DCIM open, valsetback is 1,
            // DCIM is relisted and valsetback goes to 0; a later resume with no marker lands on
            // the root.
            if (valsetback == 0 && deleteval==0 && videoget==100) {
                setPath(new File(mPath));
            } else {
                // If no directory was ever listed, the marker cannot be honoured and the root
                // opens instead; the marker stays set for the next resume.
                if (currentDirectory==null)
                {
                    setPath(new File(mPath));
                    if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        if (adapter != null) {
                            adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                        setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        if (adapter != null) {
                            adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
               else if (valsetback==1) {
                    if (currentDirectory.getAbsoluteFile() == null) {
                        setPath(new File(mPath));
                        if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        setParentalFiles(currentDirectory.getAbsoluteFile());
                        valsetback = 0;
                        if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }else if (deleteval==11)
                {
                    if (currentDirectory.getAbsoluteFile() == null) {
                        setPath(new File(mPath));
                        if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        setParentalFiles(currentDirectory.getAbsoluteFile());

                        deleteval=0;
                        if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }else if (videoget==101)
                {
                    if (currentDirectory.getAbsoluteFile() == null) {
                        setPath(new File(mPath));
                        if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        setParentalFiles(currentDirectory.getAbsoluteFile());
                        videoget=100;
                        if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                            setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                            if (adapter != null) {
                                adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Hides the soft keyboard for the activity's window. When nothing has focus a new View is
     * created so there is a view to ask for a window token.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View view = act.getCurrentFocus();
        if(view == null) view = new View(act);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Switches between a three-column grid and a list while keeping about the same place in the
     * data.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            // The cast works for both managers this class installs, since GridLayoutManager
            // extends LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        // A null type, as from a bundle without the key, falls back to the list layout.
        if (layoutManagerType == null) {
            layoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // mCurrentLayoutManagerType is updated alongside the manager; the show-as action
                // and onSaveInstanceState both read it.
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

    /**
     * Orders entries case-insensitively by containing folder, keying a directory by its own path
     * and a file by its parent, so a directory sorts with its own contents. A tie between a
     * directory and a file falls back to their parents, and same-kind ties to names. Example:
     * folder /a/b and file /a/b/c.txt both key to /a/b; their parents /a and /a/b then put the
     * folder first.
     */
    private static class ItemFileNameComparator implements Comparator<FilesMedia> {

        @Override
        public int compare(FilesMedia lhs, FilesMedia rhs) {
            File lhsFile = lhs.getFile();
            File rhsFile = rhs.getFile();
            String lhsStr = lhsFile.isDirectory() ? lhsFile.getPath() : lhsFile.getParent();
            String rhsStr = rhsFile.isDirectory() ? rhsFile.getPath() : rhsFile.getParent();
            int comparison = lhsStr.toLowerCase().compareTo(
                    rhsStr.toLowerCase());
            if (comparison != 0) {
                return comparison;
            }
            if (lhsFile.isDirectory() != rhsFile.isDirectory()) {
                lhsStr = lhsFile.getParent();
                rhsStr = rhsFile.getParent();
                return lhsStr.toLowerCase().compareTo(
                        rhsStr.toLowerCase());
            }
            lhsStr = lhsFile.getName();
            rhsStr = rhsFile.getName();
            return lhsStr.toLowerCase().compareTo(
                    rhsStr.toLowerCase());
        }
    }

    public void actionDelete(View rootView) {
        // The selection is fetched before clearSelected runs; clearing happens as soon as
        // deleteFile returns, not after the user confirms.
        actionDelete(adapter.getSelected(), rootView);
        adapter.clearSelected();
    }

    /**
     * Confirms, then removes each item. Items under the primary volume go to the recycle bin and
     * are recorded in RecycleBinPojo with their original and bin paths, so they can be restored
     * later. Items elsewhere are deleted through their SAF DocumentFile with no bin record.
     */
    private void actionDelete(@NonNull final List<FilesMedia> filesMedias, View rootView) {
        // The prompt counts every selected item, folders included, as in "Are you sure you want to
        // delete 3 files?".
        String string =   "Are you sure you want to delete " + String.format("%s files?", filesMedias.size());
        DeleteFilesDialog.deleteFile(mActivity, string, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    for (FilesMedia oldFiles : filesMedias) {
                        // Items under the primary volume are moved into the bin; the SAF branch
                        // below deletes outright and keeps no record.
                        if (oldFiles.getPath().startsWith(FileUtils.getInternalStorage().getAbsolutePath())) {
                            File file = new File(oldFiles.getPath());
                            // getUniqueBinFile picks a bin path from the file's name; that path is
                            // stored in the bin record next to the original path.
                            String binPath = FileUtils.getUniqueBinFile(file.getName()).getAbsolutePath();
                            if (moveFile(oldFiles.getPath(), binPath)) {
                                // Both old and new paths are scanned so the media store can drop
                                // the original entry and index the binned one.
                                MediaScannerConnection.scanFile(mActivity, new String[]{oldFiles.getPath(),
                                                new File(binPath).getAbsolutePath()},
                                        null, null);
                                RecycleBinPojo recycleBinPojo = new RecycleBinPojo(oldFiles.getPath(), binPath, true);
                                recycleBinPojo.save();

                            } else {
                                // When the move into the bin fails, the item is deleted through
                                // MediaHelper and no bin record is written, so it cannot be
                                // restored.
                                MediaHelper.internalDeleteFileMedia(mActivity, oldFiles);
                            }
                        } else {
                            DocumentFile documentFile = getDocumentFileIfAllowedToWrite(oldFiles.getFile(), mActivity);
                            if (documentFile != null) {
                                documentFile.delete();
                            } else {
                                // Without a covering writable grant the item stays and a toast
                                // appears; the loop continues with the next item.
                                ToastUtils.MToast(mActivity, "Permission not Allow");
                            }
                        }
                    }
                    // Marks the delete so the next resume relists this folder. Every passed item
                    // is removed from the adapter whatever its own outcome; an exception anywhere
                    // skips both steps and is swallowed by the empty catch.
                    deleteval=11;
                    adapter.removeAll(filesMedias);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Moves a file or directory into the recycle bin: a file is renamed to the target, a
     * directory has each direct child renamed into it and is then removed. It returns true for
     * any existing directory and for a file that moved. Otherwise actionDelete deletes the item
     * through MediaHelper instead of binning it.
     */
    private Boolean moveFile(@NonNull String inputFile, @NonNull String outputFile) {

        String sourceFolder = inputFile;
        String targetFolder = outputFile;
        File source = new File(sourceFolder);
        File target = new File(targetFolder);
        // Only a directory source gets a pre-created target; creating one for a file would leave
        // renameTo facing an existing directory.
        if (!target.exists() && source.isDirectory()) {
            target.mkdirs();
        }

        boolean success = false;
        if (source.isFile()) {
            success = source.renameTo(target);
        } else if (source.exists() && source.isDirectory()) {
            File[] files = source.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each child's rename result is ignored; the source is then deleted, and
                    // File.delete removes a directory only if it ended up empty.
                    f.renameTo(new File(target, f.getName()));
                }
                source.delete();
            }

            success = true;
        } else {
            Log.e("sourceFolder", "  Folder does not exists");
        }
        return success;
    }

    public void actionRename(View rootView) {
        final List<FilesMedia> filesMedias = adapter.getSelected();
        RenameDialog.renameFile(mActivity, new RenameDialog.Callback() {
            @Override
            public void onRenameDialog(String name) {
                adapter.clearSelected();
                try {
                    // One item gets the name as typed; several get a number padded to the digit
                    // count of the selection size. For 12 items the format is " (%02d)", giving
                    // name (01) to name (12); for 3 items " (%01d)", giving name (1) to name (3).
                    if (filesMedias.size() == 1) {
                        FilesMedia fileMedia = filesMedias.get(0);
                        // The adapter position is looked up by equality before each rename, and
                        // that row is replaced with a FilesMedia for the renamed file.
                        int pos = adapter.getFileMedias().indexOf(fileMedia);
                        File newFile = FileUtils.renameFile(fileMedia.getFile(), name);
                        adapter.updateItemAt(pos, new FilesMedia(newFile));
                    } else {
                        String format = " (%0" + String.valueOf(filesMedias.size()).length() + "d)";
                        for (int i = 0; i < filesMedias.size(); i++) {
                            File oldFile = filesMedias.get(i).getFile();
                            int pos = adapter.getFileMedias().indexOf(filesMedias.get(i));
                            File newFile = FileUtils.renameFile(oldFile, name + String.format(format, i + 1));
                            adapter.updateItemAt(pos, new FilesMedia(newFile));
                        }
                    }
                } catch (Exception e) {
                    // A failure stops the remaining renames and shows the exception message in a
                    // snackbar; renames already done stay.
                    showMessage(e, rootView);
                }
            }
        });

    }

    public void actionCopy(View rootView) {
        // The selection is taken out before clearing; false requests a copy.
        final ArrayList<FilesMedia> filesMedias = adapter.getSelected();
        adapter.clearSelected();
        transferFiles(filesMedias, false, rootView);
    }

    public void actionMove(View rootView) {
        // The selection is taken out before clearing; true requests a move.
        final ArrayList<FilesMedia> filesMedias = adapter.getSelected();
        adapter.clearSelected();
        transferFiles(filesMedias, true, rootView);
    }

    /**
     * Offers a copy/move into the directory shown when the user confirms. Only API 21 and above
     * get the snackbar; on older versions nothing happens. Each completion reloads the list shown.
     */
    private void transferFiles(@NonNull final List<FilesMedia> filesMedias, Boolean type, View rootView) {
        String paste;
        if (type) {
            paste = "moved";
        } else {
            paste = "copied";
        }
        // Two selected items with type true give "2 items waiting to be moved".
        String message = String.format(Locale.getDefault(), "%d items waiting to be %s", filesMedias.size(), paste);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SnackbarUtils.showcopy_move(mActivity, rootView, message, new SnackbarUtils.Callbackcopymove() {
                @Override
                public void onSubmitClick() {
                    // Files are gathered at submit time from the list captured when the action
                    // began, and the destination is whatever directory is open at that moment.
                    List<File> fileList = new ArrayList<>();
                    for (FilesMedia filesMedia1 : filesMedias) {
                        fileList.add(filesMedia1.getFile());
                    }
                    if (paste.equalsIgnoreCase("copied")){
                        if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())){
                            try {
                                // A null single file is passed; the list carries every item. In
                                // this method a copy to the primary volume runs through
                                // CustomProgressDialog and a copy elsewhere through
                                // CustomProgressCopyDialog's SD-card variant, while moves use
                                // CustomProgressDialog on both.
                                CustomProgressDialog.copyMoveFiles(mActivity, null, currentDirectory, fileList, type, new CustomProgressDialog.Callback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        // Completion only relists; there is no shared pending
                                        // state to reset because the file list lives in this
                                        // closure.
                                        setPath(currentDirectory);
                                    }
                                });
                            } catch (Exception e) {
                                showMessage(e, getActivity().findViewById(android.R.id.content));
                            }
                        }else {

                            try {
                                CustomProgressCopyDialog.copyMoveFiles_Sd_card(mActivity, null, currentDirectory, fileList, type, new CustomProgressCopyDialog.Callback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        setPath(currentDirectory);
                                    }
                                });
                            } catch (Exception e) {
                                showMessage(e, getActivity().findViewById(android.R.id.content));
                            }
                        }
                    }else {
                        if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())){
                            try {
                                CustomProgressDialog.copyMoveFiles(mActivity, null, currentDirectory, fileList, type, new CustomProgressDialog.Callback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        setPath(currentDirectory);
                                    }
                                });
                            } catch (Exception e) {
                                showMessage(e, getActivity().findViewById(android.R.id.content));
                            }
                        }else {
                            try {
                                CustomProgressDialog.copyMoveFiles_SD_Card(mActivity, null, currentDirectory, fileList, type, new CustomProgressDialog.Callback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        setPath(currentDirectory);
                                    }
                                });
                            } catch (Exception e) {
                                showMessage(e, getActivity().findViewById(android.R.id.content));
                            }
                        }
                    }
                }

                // Cancel does nothing: the request is held only by this snackbar's callback, so
                // dismissing it discards the request.
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onFolderCreateClick() {
                    CreateNewDialog.show(mActivity, new CreateNewDialog.Callback() {
                        @Override
                        public void onCreateNewDialog(String folderName) {
                            try {
                                if (folderName.isEmpty()) {
                                    ToastUtils.MToast(getActivity(), "Please Enter Folder Name");
                                    return;
                                }
                                if (currentDirectory.toString().startsWith(FileUtils.getInternalStorage().getAbsolutePath())) {
                                    FileUtils.createDirectory(currentDirectory, folderName);
                                    if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                        Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                        intent.setData(contentUri);
                                        mActivity.sendBroadcast(intent);
                                    } else {//19 below api
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                Uri.fromFile(RootStorageFragment.this.file));
                                        mActivity.sendBroadcast(intent);
                                    }
                                    setPath(currentDirectory);
                                } else {

                                    try {
                                        DocumentFile docuFile = getDocumentFileIfAllowedToWrite(RootStorageFragment.currentDirectory, mActivity);
                                        docuFile = docuFile.createDirectory(folderName);
                                        if (Build.VERSION.SDK_INT >= 19) {//19 or above api
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            RootStorageFragment.this.file = new File(new File(currentDirectory, folderName).getAbsolutePath());
                                            Uri contentUri = Uri.fromFile(RootStorageFragment.this.file);
                                            intent.setData(contentUri);
                                            mActivity.sendBroadcast(intent);
                                        } else {//19 below api
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                    Uri.fromFile(RootStorageFragment.this.file));
                                            mActivity.sendBroadcast(intent);
                                        }
                                        Log.e("TAG", "onFolderCreateClick: "+docuFile.getName() );
                                        setPath(currentDirectory);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        }
    }

    public void showMessage(@NonNull Exception e, View rootView) {
        // Shows the exception's message as a short snackbar on the given view.
        showMessage(e.getMessage(), rootView);
    }

    private void showMessage(@NonNull String message, View rootView) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend() {
        // Only regular files are shared; selected folders are skipped. They go as file URIs with a
        // wildcard type so any receiving app can be chosen.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        ArrayList<Uri> arrayList = new ArrayList<>();
        for (FilesMedia filesMedia : adapter.getSelected()) {
            if (filesMedia.getFile().isFile()) {
                arrayList.add(Uri.fromFile(filesMedia.getFile()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        startActivity(intent);
    }

    /**
     * Title priority: a selection count such as "3 selected", then the current folder's name when
     * below the root, then the volume name of mPath with "OTG" shown as "SD Card".
     */
    private void invalidateTitle() {
        //change the title
        if (adapter.getSelectedCount() > 0) {
            int selectedCount = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", selectedCount));
        } else if (currentDirectory != null && !currentDirectory.equals(new File(mPath))) {
            toolbar.setTitle(FileUtils.getName(currentDirectory));
        } else   {
            if(FileUtils.getVolumeName(mPath).equals("OTG")) {
                toolbar.setTitle("SD Card");
            } else {
                toolbar.setTitle(FileUtils.getVolumeName(mPath));
            }
        }
    }
    /**
     * The navigation icon follows the selection: with items selected it clears the selection,
     * otherwise it opens the activity's drawer. The listener is replaced on every call.
     */
    private void invalidateToolbar() {
        if (adapter.getSelectedCount() > 0) {
            Drawable icon = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelected());
        } else {
            Drawable icon = mActivity.getResources().getDrawable(R.drawable.ic_menu);
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears items added by the activity or an earlier build before inflating, so each rebuild
        // starts from R.menu.action alone.
        menu.clear();
        menuInflater.inflate(R.menu.action, menu);
        searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        //Get searchItem
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        SearchView.SearchAutoComplete search = searchView.findViewById(R.id.search_src_text);
        search.setHintTextColor(Color.WHITE);
        search.setTextColor(Color.WHITE);
        // Tracks focus of the search field; shouldSearch gates menu invalidation in the selection
        // callbacks and keyboard closing in onItemClick.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                shouldSearch = true;
            } else {
                shouldSearch = false;
            }
        });
        // Only the folder's name is captured, once per menu build, so searches use the folder that
        // was open when the menu was last built; selection changes outside search rebuild it.
        String currentDir = currentDirectory.getName();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("onQueryTextSubmit", ": " + query);

                if (!query.equals("")) {
                    adapter.clear();
                    // searchFilesName is evaluated on the calling main thread before subscribeOn
                    // applies; only wrapping the results into FilesMedia runs on the io scheduler.
                    // Results are appended after the adapter is cleared.
                    getFileFromStorage(FileUtils.searchFilesName(mActivity, query, currentDir))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(filesMedia -> {

                                if (filesMedia.getFile() != null) {
                                    adapter.add(filesMedia);
                                }

                            }, (e) -> {

                            }, () -> {

                                adapter.clearSelected();
                            });
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each non-empty change runs a new search; clearing the text does nothing, so the
                // last results stay until back closes the search and relists the folder.
                if (!newText.equals("")) {
                    adapter.clear();
                    getFileFromStorage(FileUtils.searchFilesName(mActivity, newText, currentDir))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(filesMedia -> {
                                if (filesMedia.getFile() != null) {
                                    adapter.add(filesMedia);
                                }
                            }, (e) -> {

                            }, () -> {

                                adapter.clearSelected();
                            });
                    Log.e("onQueryTextChange", ": " + newText);

                }else {
                    Log.e("onQueryTextChange: ","call" );
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Wraps each File in a FilesMedia and emits them in list order; null or empty input completes
     * immediately.
     */
    private Observable<FilesMedia> getFileFromStorage(List<File> arrayList) {
        return Observable.create(emitter -> {
            try {
                if (arrayList != null && arrayList.size() > 0) {
                    for (File list : arrayList) {
                        FilesMedia filesMedia = new FilesMedia(list);
                        emitter.onNext(filesMedia);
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

        switch (item.getItemId()) {
            case R.id.action_copy:
                actionCopy(getActivity().findViewById(android.R.id.content));
                break;
            case R.id.action_delete:
                actionDelete(getActivity().findViewById(android.R.id.content));
                break;
            case R.id.action_home:
                // The home action behaves exactly like the back key.
                onBackPressed();
                break;
            case R.id.action_move:
                actionMove(getActivity().findViewById(android.R.id.content));
                break;

            case R.id.action_rename:
                actionRename(getActivity().findViewById(android.R.id.content));
                break;
            // The search item's action view handles input itself, so selecting the item is only
            // consumed.
            case R.id.action_search:
                break;

            case R.id.action_select_all:
                // Select-all toggles: when every item is already selected it clears the selection
                // instead.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
                break;
            case R.id.action_send:
                actionSend();
                break;
            case R.id.action_show_as:
                // Toggles between list and grid, updating the icon and title to offer the other
                // layout, the static gridlist flag, and the adapter's item type so rows match the
                // new manager.
                if (LayoutManagerType.LINEAR_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    gridlist = 1;
                    item.setIcon(R.drawable.ic_menu_show_as_list);
                    item.setTitle(getResources().getString(R.string.action_show_as_list));
                    setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                } else if (LayoutManagerType.GRID_LAYOUT_MANAGER == mCurrentLayoutManagerType) {
                    gridlist = 0;
                    item.setIcon(R.drawable.ic_menu_show_as_grid);
                    item.setTitle(getResources().getString(R.string.action_show_as_grid));
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                    if (adapter != null) {
                        adapter.setType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                        adapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.action_sort_by_last_modified:
                // Sorting of the loaded entries is handed to the adapter's sorting mode.
                adapter.changeSortingMode(SortingMode.DATE);
                break;
            case R.id.action_sort_by_name:
                adapter.changeSortingMode(SortingMode.NAME);
                break;
            case R.id.action_sort_by_size:
                adapter.changeSortingMode(SortingMode.SIZE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Before the first onResume builds an adapter, the menu keeps its inflated defaults.
        if (adapter != null) {
            int selectedCount = adapter.getSelectedCount();

            // Selection actions appear with one or more items selected, home and sort with none.
            // Rename is always hidden, so actionRename is not offered from this menu, and the
            // fragment_action items are hidden on this screen.
            menu.findItem(R.id.action_select_all).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_delete).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_home).setVisible(!(selectedCount >= 1));
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.action_show_as).setVisible(true);
            menu.findItem(R.id.action_copy).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_move).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_send).setVisible(selectedCount >= 1);
            menu.findItem(R.id.action_sort).setVisible(selectedCount == 0);

            menu.findItem(R.id.fragment_action_delete).setVisible(false);
            menu.findItem(R.id.fragment_action_send).setVisible(false);
            menu.findItem(R.id.fragment_action_show_as).setVisible(false);
            menu.findItem(R.id.fragment_action_sort).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on each resume, which also decides which folder to load;
        // invalidateToolbar comes after because it reads the adapter.
        setFileListAdpater();
        invalidateToolbar();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the layout type is saved; the folder comes back through the static currentDirectory
        // and mPath.
        outState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the listing subscriptions but leaves the container usable, so a view
        // created later for this fragment can add new ones.
        disposables.clear();
        super.onDestroyView();
    }

}
