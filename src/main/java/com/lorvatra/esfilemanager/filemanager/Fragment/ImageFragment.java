/*
 * Shows the device's images from MediaStore in one RecyclerView that switches between two modes: a
 * 3-column grid of albums, one per image bucket, and a 4-column grid of one album's images. The
 * mode is decided by whether adapterMedia is null, and back, refresh, resume, title, toolbar and
 * menu handling all branch on it. LoadAlbums and LoadPictures run the MediaStore queries on a
 * background thread and fill the adapters on the main thread. A selection in either adapter drives
 * the toolbar title, the navigation icon and which menu items are visible. Copy, move, delete,
 * send and vault act on the current selection, and delete moves files into a recycle bin and
 * records each move. mActivity, mediaWithAds, isEdit and files are static, so every instance
 * shares them.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.utils.CloseUtils;
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.ImageAlbumAdapter;
import com.lorvatra.esfilemanager.filemanager.Adapters.ImageMediaAdapter;
import com.lorvatra.esfilemanager.filemanager.Comparator.AlbumDateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.AlbumNameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.AlbumSizeComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaDateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaNameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaSizeComparator;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Albums;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.Model.AlbumWithAd;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.Model.MediaWithAd;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.GridSpacingItemDecoration;
import com.lorvatra.esfilemanager.filemanager.Utils.Measure;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageFragment extends Fragment implements OnBackPressed {
    /**
     * Static, so all instances share it. In this class the only use is the media-grid click
     * handler, which clears it.
     */
    public static List<String> files = new ArrayList<>();
    /**
     * Holds the list most recently delivered by LoadPictures.onPostExecute. The sort actions sort
     * it in place and feed it back to adapterMedia, and a media delete removes each moved item
     * from it. Because it is static, the latest load from any instance replaces it.
     */
    public static List<MediaWithAd> mediaWithAds;
    /**
     * This static copy can outlive the activity that set it. That is why onCreateView and onResume
     * set it again from getActivity before it is used.
     */
    private static Activity mActivity;
    /**
     * When onResume finds this true, it reloads the current mode once and resets the flag.
     * onCreateView also resets it, because a fresh view loads anyway.
     */
    public static boolean isEdit = false;
    /**
     * These are the only columns getPictures reads. Index 1 (DATA) is the file path, used for the
     * existence check and for removing duplicates.
     */
    private final String[] projection2 = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
    };
    /**
     * Collects the buckets whose directory still exists while LoadAlbums streams them. The
     * subscriber appends to it, so displayAlbums must clear it before starting a new load, or
     * albums would repeat.
     */
    List<Albums> albums = new ArrayList<>();
    /**
     * Replaced with an empty list on each displayMedia call. The vault callback removes the
     * selected items from it.
     */
    List<Media> medias = new ArrayList<>();
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds the latest album and picture tasks started through displayAlbums, displayMedia and the
     * vault callback, so onDestroy can cancel them.
     */
    private LoadAlbums loadAlbums;
    private LoadPictures loadPictures;
    private RecyclerView recyclerView;
    /**
     * Bound to recyclerView once in onCreateView. Later mode switches swap the adapter on that
     * same RecyclerView, so the binding stays valid.
     */
    private FastScroller fastscroll;
    private ProgressBar progressCircular;
    /**
     * Album-grid adapter. setImageLibAdapter replaces it with a new instance on each displayAlbums
     * call.
     */
    private ImageAlbumAdapter adapter;
    private View rootview;
    private Toolbar toolbar;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyIcon;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Non-null only in media mode. Each path back to the album grid sets it to null, and that null
     * check is how every other method tells the two modes apart.
     */
    private ImageMediaAdapter adapterMedia;
    /**
     * Cache of album rows. When it is null or empty, displayAlbums queries MediaStore again;
     * otherwise it reuses these rows. The sort actions reorder it in place, so a later
     * displayAlbums call keeps that order.
     */
    private List<AlbumWithAd> albumWithAds;
    private GridSpacingItemDecoration spacingDecoration;
    /**
     * Each flag lets its grid's spacing decoration be added at most once per fragment instance.
     * RecyclerView stacks every decoration it is given, so adding one on each mode switch would
     * keep widening the gaps.
     */
    private boolean isSpacing = true;
    private boolean isSpacing2 = true;
    /**
     * The album shown in media mode. Refresh, back, resume, the toolbar title and the reloads
     * after delete and vault all read it again.
     */
    private Albums album = null;
    private GridLayoutManager gridLayoutManager;
    /**
     * Created again in each onCreateView. It is used only when a tapped album lies at the storage
     * root.
     */
    InterstitialAdUtil interstitialAdUtil;

    /**
     * Stores the given activity in the static mActivity. No arguments Bundle is set, so the
     * instance itself carries no state.
     */
    public static ImageFragment newInstance(Activity activity) {
        ImageFragment imageFragment = new ImageFragment();
        mActivity = activity;
        return imageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not invoked.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker thread, and getPictures checks for that on each row.
        // A cancelled AsyncTask calls onCancelled rather than onPostExecute, so a stopped load
        // never touches the views.
        if (loadAlbums != null)
            loadAlbums.cancel(true);
        if (loadPictures != null)
            loadPictures.cancel(true);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide every id that initView looks up. The toolbar and the FAB are
        // looked up in the host activity instead, so that activity must contain both ids.
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        interstitialAdUtil = new InterstitialAdUtil(getContext());

        toolbar = getActivity().findViewById(R.id.toolbar);
        mActivity = getActivity();
        ((FloatingActionButton) getActivity().findViewById(R.id.fab)).setVisibility(View.GONE);
        // The same literal that invalidateToolbaralbum sets when no album is selected.
        toolbar.setTitle("Images");
        initView(rootview);

        // A new screen loads here once; an edit made before it opened needs no second load on resume.
        isEdit = false;
        // On a fresh instance albumWithAds is null, so this starts LoadAlbums. If the view is
        // recreated on the same instance, the cached rows are shown without a query.
        displayAlbums();
        // Starts the RecyclerView's layout animation on its next layout pass.
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));

        // In media mode a refresh clears the selection and queries the current album again. In
        // album mode it drops the cached list, so displayAlbums queries MediaStore again.
        swipeContainer.setOnRefreshListener(() -> {

            // Both branches rebuild the adapter. In media mode the selection is cleared first, so
            // the new adapter starts with nothing selected.
            if (adapterMedia != null) {
                adapterMedia.clearSelected();
                displayMedia(album);
            } else {
                albumWithAds = null;
                displayAlbums();
                adapterMedia = null;
            }
            // Stops the swipe spinner at once. The load that follows shows progressCircular
            // instead.
            swipeContainer.setRefreshing(false);
        });


        return rootview;
    }

    /**
     * Switches the RecyclerView to album mode. invalidateTitle and invalidateToolbar act only
     * while adapterMedia is set. onBackPressed and the refresh listener null it only after this
     * call returns, so the toolbar is briefly set for the album being left; onBackPressed then
     * sets the title to Images.
     */
    private void displayAlbums() {
        invalidateTitle();
        invalidateToolbar();
        // Triggers onPrepareOptionsMenu, which reads the selection of whichever adapter is
        // current.
        mActivity.invalidateOptionsMenu();
        setImageLibAdapter();
        if (albumWithAds == null)
            albumWithAds = new ArrayList<>();


        // An empty cache behaves like a missing one. After a load whose buckets all lacked an
        // existing directory, every later call queries MediaStore again.
        if (albumWithAds.size() == 0) {
            // The adapter was just rebuilt, so clear() mostly matters for albums, which the
            // LoadAlbums subscriber appends to.
            adapter.clear();
            albums.clear();
            loadAlbums = new LoadAlbums();
            loadAlbums.execute();
        } else {
            // Reuses the cached rows, including any order applied by a sort action, and runs no
            // query.
            adapter.clear();
            adapter.addAll(albumWithAds);
        }
    }

    private void setImageLibAdapter() {
        // A new decoration is built on each call, but the isSpacing flag lets only the first one
        // reach the RecyclerView.
        spacingDecoration = new GridSpacingItemDecoration(3, Measure.pxToDp(3, mActivity), true);
        recyclerView.setHasFixedSize(true);
        if (isSpacing) {
            recyclerView.addItemDecoration(spacingDecoration);
            isSpacing = false;
        }

        // Each call gets a new 3-column manager. The span lookup set below reads the adapter
        // created in this same call.
        gridLayoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ImageAlbumAdapter(mActivity,
                (album, position) -> {

                    // An album at the storage root, compared case-insensitively, does not enter
                    // media mode. After the interstitial closes, whether or not it failed, its
                    // images are loaded with getPictures on the main thread and the viewer opens
                    // at the first one.
                    if (album.getPath().equalsIgnoreCase("/storage/emulated/0")) {
                        Intent i = new Intent(mActivity, ImageViewerActivity.class);
                        interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                            @Override
                            public void OnClose(boolean isFailed) {
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The image list travels through the DataHolder singleton; only
                                // the start index goes into the intent.
                                List<ImageModel> models = new ArrayList<>();
                                for (MediaWithAd media : getPictures(album.getName())) {
                                    models.add(new ImageModel(media.getMedia().getFile()));
                                }
                                DataHolder.getInstance().setDataList(models);
                                i.putExtra("POSITION", 0);
                                startActivity(i);
                            }
                        });

                    } else {
                        // Any other album opens in this fragment's media grid.
                        this.album = album;
                        displayMedia(album);
                    }
                },
                new ActionsListener() {
                    // All three selection callbacks refresh the menu, title and navigation icon in
                    // the same way, because onPrepareOptionsMenu and the two invalidate methods
                    // read the selection count themselves.
                    @Override
                    public void onItemSelected(int count) {
                        mActivity.invalidateOptionsMenu();
                        invalidateTitleabum();
                        invalidateToolbaralbum();

                    }

                    @Override
                    public void onSelectMode(boolean status) {
                        mActivity.invalidateOptionsMenu();
                        invalidateTitleabum();
                        invalidateToolbaralbum();
                    }

                    @Override
                    public void onSelectionCountChanged(int selection, int max) {
                        mActivity.invalidateOptionsMenu();
                        invalidateTitleabum();
                        invalidateToolbaralbum();
                    }
                });
        // In the 3-column album grid, view type 1 spans 2 columns and type 2 spans 1. For example,
        // a type-1 cell next to a type-2 cell fills one row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                } else if (adapter.getItemViewType(position) == 2) {
                    return 1;
                }
                return -1;
            }
        });
        recyclerView.setAdapter(adapter);


    }

    /**
     * Switches to media mode for the given album. It builds a new adapter and a 4-column grid,
     * then starts LoadPictures for the album's name. The grid stays empty until onPostExecute
     * fills it. Refresh, back with a selection, and resume call this again to reload.
     */
    public void displayMedia(Albums album) {
        this.album = album;
        toolbar.setTitle(album.getName());
        adapterMedia = new ImageMediaAdapter(mActivity, (dataList, position) -> {
            // Builds the viewer list from the tapped adapter's data and skips entries that have no
            // file. Each skipped entry lowers the index by one. For example, with entries A, (no
            // file), B, C and a tap on C at index 3, the list is A, B, C and the index becomes 2.
            files.clear();

            List<ImageModel> models = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getMedia().getFile() != null) {
                    models.add(new ImageModel(dataList.get(i).getMedia().getFile()));
                } else {
                    position--;
                }
            }

            DataHolder.getInstance().setDataList(models);

            Intent i = new Intent(mActivity, ImageViewerActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("POSITION", position);
            startActivity(i);

        }, new ActionsListener() {
            @Override
            public void onItemSelected(int count) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();

            }

            @Override
            public void onSelectMode(boolean status) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }

            @Override
            public void onSelectionCountChanged(int selection, int max) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();

            }
        });

        // Spacing for the 4-column grid. isSpacing2 lets it be added only on the first entry into
        // media mode.
        spacingDecoration = new GridSpacingItemDecoration(4, Measure.pxToDp(2, mActivity), true);
        recyclerView.setHasFixedSize(true);
        if (isSpacing2) {
            recyclerView.addItemDecoration(spacingDecoration);
            isSpacing2 = false;
        }

        gridLayoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // In the 4-column media grid, view type 1 spans 3 columns and type 2 spans 1. getPictures
        // builds every item with type 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapterMedia.getItemViewType(position) == 1) {
                    return 3;
                } else if (adapterMedia.getItemViewType(position) == 2) {
                    return 1;
                }
                return -1;
            }
        });

        recyclerView.setAdapter(adapterMedia);
        // A new empty list, so the vault callback's removeAll works on this album's entries only.
        medias = new ArrayList<>();

        if (progressCircular.getVisibility() == View.GONE)
            progressCircular.setVisibility(View.VISIBLE);

        // Stored so onDestroy can cancel it. onPreExecute repeats the progress check above.
        loadPictures = new LoadPictures(album.getName());
        loadPictures.execute();

    }

    /**
     * Queries the images whose BUCKET_DISPLAY_NAME equals bucket. The query sorts by DATE_ADDED
     * ascending and the cursor is walked from last to first, so the list comes out newest first.
     * Matching is by display name, so folders that share a name are returned together. Each item
     * has view type 1 and wraps the path with its file's lastModified time. Returns null if the
     * thread is interrupted midway.
     */
    public List<MediaWithAd> getPictures(String bucket) {
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection2,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{bucket},
                MediaStore.Images.Media.DATE_ADDED);

        // getCount only sizes the list ahead of time. Rows that are skipped leave it shorter.
        List<MediaWithAd> ret = new ArrayList<>(cursor.getCount());
        Set<String> set = new HashSet<>();
        if (cursor.moveToLast()) {
            do {
                // Thread.interrupted also clears the interrupt flag. Checking it on every row lets
                // cancel(true) stop a long scan early.
                if (Thread.interrupted()) {
                    cursor.close();
                    return null;
                }
                String data = cursor.getString(cursor.getColumnIndex(projection2[1]));
                File file = new File(data);
                // Rows whose file is gone from disk are dropped, and the set stops one path from
                // being added twice.
                if (file.exists() && !set.contains(data)) {
                    ret.add(new MediaWithAd(1, new Media(data, file.lastModified())));
                    set.add(data);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return ret;
    }


    /**
     * Runs one scan of all external images, ordered by DATE_ADDED ascending. The first row seen
     * for each BUCKET_ID becomes that album. The album's cover file, its parent-directory path and
     * its date therefore come from the earliest-added image in the bucket. That date is
     * MediaStore's DATE_MODIFIED, in seconds since the epoch.
     */
    public List<Albums> getImageBuckets(Context context) {
        List<Albums> albums = new ArrayList<>();

        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
        Set<String> set = new HashSet<>();
        final Cursor cursor = context.getContentResolver().query(images,
                projection, // Which columns to return
                null,       // Which rows to return (all rows)
                null,       // Selection arguments (none)
                MediaStore.Images.Media.DATE_ADDED);
        // A null cursor gives an empty list, and LoadAlbums shows that as the empty-state layout.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(cursor.getColumnIndex(projection[0]));
                String bucketId = cursor.getString(cursor.getColumnIndex(projection[1]));
                String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                long date = cursor.getLong(cursor.getColumnIndex(projection[3]));

                File file = new File(path);
                // The album's path is the directory holding this image. LoadAlbums later keeps the
                // album only while that directory exists.
                File file1 = new File(path).getParentFile();

                // one album per bucket
                if (!set.contains(bucketId)) {
                    set.add(bucketId);
                    albums.add(new Albums(bucket, new Media(file, 0), file1.getAbsolutePath(), date, 0));
                }
            }
            cursor.close();
        }
        return albums;
    }


    /**
     * Wraps the list as an Observable that emits each album in order and then completes. A null or
     * empty list completes without emitting anything, and any exception while emitting is sent to
     * onError.
     */
    private Observable<Albums> getAlbumFromStorage(final List<Albums> list) {
        return Observable.create(emitter -> {
            try {
                if (list != null && list.size() > 0) {
                    for (Albums albums : list) {
                        emitter.onNext(albums);
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Handles back in three cases. In media mode with a selection, it clears the selection and
     * reloads the album, staying in media mode. In media mode without a selection, it returns to
     * the album grid using the cache. In album mode, it removes the fragment tagged
     * IMAGE_LIBRARY_FRAGMENT, and an album selection is not cleared first.
     */
    public void onBackPressed() {
        Fragment imageLibraryFragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.IMAGE_LIBRARY_FRAGMENT);

        if (adapterMedia != null) {
            if (adapterMedia.getSelectedCount() > 0) {
                adapterMedia.clearSelected();
                displayMedia(album);
            } else {
                displayAlbums();
                adapterMedia = null;
                toolbar.setTitle("Images");

            }
        } else {
            // If no fragment carries that tag, back does nothing here.
            if (imageLibraryFragment != null) {
                toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                // commit() only schedules the removal; the fragment manager runs it on a later
                // pass of the main thread.
                getActivity().getSupportFragmentManager().beginTransaction().remove(imageLibraryFragment).commit();
                ((HomeActivity) mActivity).updateHomeActionToggle();
            }
        }
    }

    /**
     * Configures the empty state here. Only LoadAlbums shows it, when the bucket scan finds
     * nothing.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        emptyIcon.setImageResource(R.drawable.ic_empty_image);
        emptyText.setText("No image file found");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // A valmenu of 1 selects fragment_library_menu1; any other value selects the other menu.
        // onPrepareOptionsMenu calls setVisible on every id it finds, so both menu files must
        // define all of those ids, or findItem returns null and the call throws.
        if (ImageAlbumAdapter.valmenu == 1) {
            inflater.inflate(R.menu.fragment_library_menu1, menu);
        } else {
            inflater.inflate(R.menu.fragment_library_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Returns true for an existing directory or one that mkdirs creates. Returns false for null,
     * for an existing file that is not a directory, or when creation fails.
     */
    public boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Branches on the same valmenu value as onCreateOptionsMenu. With 1, copy, move, delete,
     * select all and send act on the album adapter's selection; otherwise they act on
     * adapterMedia's. In both branches the sort items choose their list by whether adapterMedia is
     * null. Unhandled ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("menu ", "onOptionsItemSelected: " + ImageAlbumAdapter.valmenu);
        if (ImageAlbumAdapter.valmenu == 1) {
            switch (item.getItemId()) {
                case R.id.action_home:
                    Fragment imageLibraryFragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.IMAGE_LIBRARY_FRAGMENT);
                    if (imageLibraryFragment != null) {
                        toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                        getActivity().getSupportFragmentManager().beginTransaction().remove(imageLibraryFragment).commit();
                        ((HomeActivity) mActivity).updateHomeActionToggle();
                    }
                    return true;
                case R.id.fragment_action_copy:
                    // Copy and move publish the selection through static Constant fields, and the
                    // chosen folder goes to HomeActivity.InternalFragment. Constant.delete is
                    // false for copy and true for move; that is the only difference between the
                    // two cases.
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(adapter.getSelectedFiles());

                    Constant.delete = false;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String File) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, File);
                        }
                    });

                    return true;

                case R.id.fragment_action_delete:
                    actionDeletealbum(getActivity().findViewById(android.R.id.content));
                    return true;

                case R.id.fragment_action_move:
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(adapter.getSelectedFiles());

                    Constant.delete = true;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String File) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, File);
                        }
                    });

                    return true;
                case R.id.fragment_action_select_all:
                    // Toggles the selection: when every item is selected it clears them, otherwise
                    // it selects all. For example, 5 of 5 selected clears; 3 of 5 selected selects
                    // all five.
                    if (adapter.getSelectedCount() == adapter.getItemCount()) {
                        adapter.clearSelected();
                    } else {
                        adapter.selectAll();
                    }
                    return true;
                case R.id.fragment_action_send:
                    actionSendalbum();
                    return true;

                case R.id.fragment_action_sort_by_last_modified:
                    if (adapterMedia != null) {
                        // Sorts the shared list in place and reloads the adapter from it, so the
                        // sorted order is also the one a later delete removes from.
                        Collections.sort(mediaWithAds, new MediaDateComparator());
                        adapterMedia.clear();
                        adapterMedia.addAll(mediaWithAds);
                    } else {
                        // Sorting albumWithAds in place also reorders the cache, so a later
                        // displayAlbums that reuses it keeps this order.
                        Collections.sort(albumWithAds, new AlbumDateComparator());
                        adapter.clear();
                        adapter.addAll(albumWithAds);
                    }
                    return true;
                case R.id.fragment_action_sort_by_name:
                    if (adapterMedia != null) {
                        Collections.sort(mediaWithAds, new MediaNameComparator());
                        adapterMedia.clear();
                        adapterMedia.addAll(mediaWithAds);
                    } else {
                        adapter.clear();
                        Collections.sort(albumWithAds, new AlbumNameComparator());
                        adapter.clear();
                        adapter.addAll(albumWithAds);
                    }

                    return true;
                case R.id.fragment_action_sort_by_size:
                    if (adapterMedia != null) {
                        Collections.sort(mediaWithAds, new MediaSizeComparator());
                        adapterMedia.clear();
                        adapterMedia.addAll(mediaWithAds);
                    } else {
                        Collections.sort(albumWithAds, new AlbumSizeComparator());
                        adapter.clear();
                        adapter.addAll(albumWithAds);
                    }

                    return true;
                default:
                    break;
            }
        } else {
            switch (item.getItemId()) {
                case R.id.action_home:
                    Fragment imageLibraryFragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.IMAGE_LIBRARY_FRAGMENT);
                    if (imageLibraryFragment != null) {
                        toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                        getActivity().getSupportFragmentManager().beginTransaction().remove(imageLibraryFragment).commit();
                        ((HomeActivity) mActivity).updateHomeActionToggle();
                    }
                    return true;
                case R.id.fragment_action_copy:
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(adapterMedia.getSelectedFiles());
                    Constant.delete = false;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String File) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, File);
                        }
                    });

                    return true;

                case R.id.fragment_action_delete:

                    actionDelete(getActivity().findViewById(android.R.id.content));
                    return true;

                case R.id.fragment_action_move:
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(adapterMedia.getSelectedFiles());

                    Constant.delete = true;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String File) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, File);
                        }
                    });

                    return true;
                case R.id.fragment_action_select_all:
                    if (adapterMedia.getSelectedCount() == adapterMedia.getItemCount()) {
                        adapterMedia.clearSelected();
                    } else {
                        adapterMedia.selectAll();
                    }
                    return true;
                case R.id.fragment_action_send:
                    actionSend();
                    return true;


                case R.id.fragment_action_sort_by_last_modified:
                    if (adapterMedia != null) {
                        Collections.sort(mediaWithAds, new MediaDateComparator());
                        adapterMedia.clear();
                        adapterMedia.addAll(mediaWithAds);
                    } else {
                        Collections.sort(albumWithAds, new AlbumDateComparator());
                        adapter.clear();
                        adapter.addAll(albumWithAds);
                    }
                    return true;
                case R.id.fragment_action_sort_by_name:
                    if (adapterMedia != null) {
                        Collections.sort(mediaWithAds, new MediaNameComparator());
                        adapterMedia.clear();
                        adapterMedia.addAll(mediaWithAds);
                    } else {
                        adapter.clear();
                        Collections.sort(albumWithAds, new AlbumNameComparator());
                        adapter.clear();
                        adapter.addAll(albumWithAds);
                    }


                    return true;
                case R.id.fragment_action_sort_by_size:
                    if (adapterMedia != null) {
                        Collections.sort(mediaWithAds, new MediaSizeComparator());
                        adapterMedia.clear();
                        adapterMedia.addAll(mediaWithAds);
                    } else {
                        Collections.sort(albumWithAds, new AlbumSizeComparator());
                        adapter.clear();
                        adapter.addAll(albumWithAds);
                    }


                    return true;

                case R.id.fragment_action_vault:
                    // The vault folder is created if needed before the copy starts. This item
                    // exists only in the media branch, and onPrepareOptionsMenu shows it only in
                    // media mode while something is selected.
                    createOrExistsDir(new File(Constant.VAULT_PATH));
                    CustomProgressDialog.copyMoveFiles(mActivity,
                            null,
                            new File(Constant.VAULT_PATH),
                            adapterMedia.getSelectedFiles(),
                            true,
                            new CustomProgressDialog.Callback() {
                                @Override
                                public void onComplete(boolean success) {
                                    // Runs after the copy finishes. It shows a result toast, drops
                                    // the selected items from medias, clears the selection and
                                    // reloads the album, so the grid shows what MediaStore holds
                                    // afterwards.
                                    ToastUtils.MToast(mActivity, success ? "Images Added" : "Failed to add images");
                                    medias.removeAll(adapterMedia.getSelected());
                                    adapterMedia.clearSelected();
                                    loadPictures = new LoadPictures(album.getName());
                                    loadPictures.execute();
                                    // Redraws the grid with the selection cleared; the reloaded
                                    // list replaces the contents when LoadPictures finishes.
                                    adapterMedia.notifyDataSetChanged();
                                }
                            });
                    return true;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility follows the current selection count, which each adapter's selection callback
        // refreshes through invalidateOptionsMenu. While something is selected, the actions show
        // and Home and sort hide; with nothing selected, the reverse. In album mode only select
        // all and delete can appear; copy, move, send and vault stay hidden.
        if (ImageAlbumAdapter.valmenu == 1) {
            if (adapter != null) {
                int count = adapter.getSelectedCount();
                // Select all appears only once at least one item is selected, so a selection must
                // start with a direct pick.
                menu.findItem(R.id.fragment_action_select_all).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(false);
                menu.findItem(R.id.fragment_action_delete).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_copy).setVisible(false);
                menu.findItem(R.id.fragment_action_move).setVisible(false);
                menu.findItem(R.id.action_home).setVisible(count < 1);
                menu.findItem(R.id.fragment_action_show_as).setVisible(false);
                menu.findItem(R.id.fragment_action_send).setVisible(false);

                menu.findItem(R.id.fragment_action_sort).setVisible(count == 0);
                menu.findItem(R.id.fragment_action_sort_by_name).setVisible(count == 0);
                menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(count == 0);
                menu.findItem(R.id.fragment_action_sort_by_size).setVisible(count == 0);
            } else {
                menu.findItem(R.id.fragment_action_select_all).setVisible(false);
                menu.findItem(R.id.fragment_action_delete).setVisible(false);
                menu.findItem(R.id.fragment_action_vault).setVisible(false);
                menu.findItem(R.id.action_home).setVisible(true);
                menu.findItem(R.id.fragment_action_show_as).setVisible(false);
                menu.findItem(R.id.fragment_action_copy).setVisible(false);
                menu.findItem(R.id.fragment_action_move).setVisible(false);
                menu.findItem(R.id.fragment_action_send).setVisible(false);

                menu.findItem(R.id.fragment_action_sort).setVisible(true);
                menu.findItem(R.id.fragment_action_sort_by_name).setVisible(true);
                menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(true);
                menu.findItem(R.id.fragment_action_sort_by_size).setVisible(true);
            }
        } else {
            if (adapterMedia != null) {
                int count = adapterMedia.getSelectedCount();
                menu.findItem(R.id.fragment_action_select_all).setVisible(count >= 1);
                // In media mode, vault, copy, move and send appear only alongside a selection.
                menu.findItem(R.id.fragment_action_vault).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_delete).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_copy).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_move).setVisible(count >= 1);
                menu.findItem(R.id.action_home).setVisible(count < 1);
                menu.findItem(R.id.fragment_action_show_as).setVisible(false);
                menu.findItem(R.id.fragment_action_send).setVisible(count >= 1);

                menu.findItem(R.id.fragment_action_sort).setVisible(count == 0);
                menu.findItem(R.id.fragment_action_sort_by_name).setVisible(count == 0);
                menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(count == 0);
                menu.findItem(R.id.fragment_action_sort_by_size).setVisible(count == 0);
            } else {
                // No media adapter exists, so the same set shows as with no album adapter.
                menu.findItem(R.id.fragment_action_select_all).setVisible(false);
                menu.findItem(R.id.fragment_action_delete).setVisible(false);
                menu.findItem(R.id.fragment_action_vault).setVisible(false);
                menu.findItem(R.id.action_home).setVisible(true);
                menu.findItem(R.id.fragment_action_show_as).setVisible(false);
                menu.findItem(R.id.fragment_action_copy).setVisible(false);
                menu.findItem(R.id.fragment_action_move).setVisible(false);
                menu.findItem(R.id.fragment_action_send).setVisible(false);

                menu.findItem(R.id.fragment_action_sort).setVisible(true);
                menu.findItem(R.id.fragment_action_sort_by_name).setVisible(true);
                menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(true);
                menu.findItem(R.id.fragment_action_sort_by_size).setVisible(true);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Does nothing outside media mode. With a selection, the title reads the count, e.g. 3
     * selected; with none it shows the app name. Callers run invalidateToolbar right after, and
     * that call replaces the app name with the album name.
     */
    private void invalidateTitle() {
        if (adapterMedia != null) {
            if (adapterMedia.getSelectedCount() > 0) {
                int count = adapterMedia.getSelectedCount();
                toolbar.setTitle(String.format("%s selected", count));
            } else {
                toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            }
        }
    }

    /**
     * The album-mode twin of invalidateTitle. With nothing selected, invalidateToolbaralbum then
     * sets the title to Images.
     */
    private void invalidateTitleabum() {
        if (adapter != null) {
            if (adapter.getSelectedCount() > 0) {

                int count = adapter.getSelectedCount();
                toolbar.setTitle(String.format("%s selected", count));
            } else {
                toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            }
        }
    }

    /**
     * With a selection, the navigation icon becomes a clear button that empties the selection.
     * Without one, it becomes the menu icon, which opens the HomeActivity drawer from the start
     * edge. Needs album to be set when nothing is selected, and needs the host activity to be a
     * HomeActivity.
     */
    private void invalidateToolbar() {

        if (adapterMedia != null) {
            if (adapterMedia.getSelectedCount() > 0) {
                Drawable back = mActivity.getResources().getDrawable(R.drawable.ic_clear);
                toolbar.setNavigationIcon(back);
                toolbar.setNavigationOnClickListener(view -> adapterMedia.clearSelected());

            } else {
                toolbar.setTitle(album.getName());
                Drawable back = mActivity.getResources().getDrawable(R.drawable.ic_menu);
                toolbar.setNavigationIcon(back);
                toolbar.setNavigationOnClickListener(view -> {
                    DrawerLayout drawer = ((HomeActivity) mActivity).drawerLayout;
                    drawer.openDrawer(GravityCompat.START);
                });
            }
        }
    }

    /**
     * The album-mode twin of invalidateToolbar, with the same icons. It also sets the Images title
     * when nothing is selected.
     */
    private void invalidateToolbaralbum() {
        if (adapter != null) {
            if (adapter.getSelectedCount() > 0) {

                Drawable back = mActivity.getResources().getDrawable(R.drawable.ic_clear);
                toolbar.setNavigationIcon(back);
                toolbar.setNavigationOnClickListener(view -> adapter.clearSelected());

            } else {

                toolbar.setTitle("Images");
                Drawable back = mActivity.getResources().getDrawable(R.drawable.ic_menu);
                toolbar.setNavigationIcon(back);
                toolbar.setNavigationOnClickListener(view -> {
                    DrawerLayout drawer = ((HomeActivity) mActivity).drawerLayout;
                    drawer.openDrawer(GravityCompat.START);
                });
            }
        }
    }


    /**
     * Deletes the media grid's current selection; the Snackbar for any error is anchored on the
     * given view.
     */
    public void actionDelete(View view) {
        actionDelete(adapterMedia.getSelected(), view);
    }

    /**
     * Deletes the album grid's current selection, in the same way as actionDelete.
     */
    public void actionDeletealbum(View view) {
        actionDeletealbum(adapter.getSelected(), view);
    }

    /**
     * Delete does not erase files. Each file is moved into the recycle bin folder under its own
     * name, numbered (e.g. 1_a.png) when the bin already holds that name, and a RecycleBinPojo
     * records the original and new paths so the file can be restored.
     */
    private void actionDelete(List<MediaWithAd> files, View view) {
        // The count in the prompt is taken when the dialog opens, e.g. 2 files gives "Are you sure
        // you want to delete 2 files?". Nothing moves until the user confirms.
        DeleteFilesDialog.deleteFile(mActivity, "Are you sure you want to delete " + String.format("%s files?", files.size()),
                new DeleteFilesDialog.Callback() {
                    @Override
                    public void onDeleteDialog() {
                        try {
                            adapterMedia.clearSelected();
                            for (MediaWithAd m : files) {
                                // Only the name of the unique bin file is used; it is joined to
                                // getRecyclerBinPath to form the destination.
                                String name = FileUtils.getUniqueBinFile(m.getMedia().getFile().getName()).getName();
                                String path = m.getMedia().getFile().getAbsolutePath();
                                Log.e("name", "onDeleteDialog: " + name + " " + path);

                                // When a move fails, the item stays in the list and the adapter,
                                // and nothing is recorded.
                                boolean isMoved = com.blankj.utilcode.utils.FileUtils.moveFile(m.getMedia().getFile(), new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name));
                                Log.e("move", "onDeleteDialog: " + isMoved);
                                if (isMoved) {
                                    // The item is removed from both the shared list and the
                                    // adapter, so a later sort cannot bring it back.
                                    mediaWithAds.remove(m);
                                    adapterMedia.removeMedia(m);
                                    Log.e("size", "onDeleteDialog: " + adapterMedia.getItemCount() + "  " + mediaWithAds.size());
                                    // Both the old and the new path are scanned, so MediaStore
                                    // updates its entries for each location.
                                    MediaScannerConnection.scanFile(mActivity, new String[]{path, new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name).getAbsolutePath()}, null, null);
                                    // Saved with false as the last argument; the album delete
                                    // passes true.
                                    RecycleBinPojo fileDataPojo = new RecycleBinPojo(path, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name, false);

                                    fileDataPojo.save();

                                }
                            }
                            Log.e("album name", "onDeleteDialog: " + album.getName());

                            // Once the album has no items left, the view returns to the album
                            // grid. Nulling albumWithAds forces the buckets to be queried again,
                            // so the emptied album disappears. Otherwise the album is reloaded,
                            // so the grid shows what MediaStore still holds.
                            if (adapterMedia.getItemCount() == 0) {

                                adapterMedia = null;
                                albumWithAds = null;

                                displayAlbums();


                            } else {
                                new LoadPictures(album.getName()).execute();
                            }
                        } catch (Exception e) {
                            Log.e("error image", "onDeleteDialog: " + e.getMessage());
                            showMessage(e, view);
                        }

                    }
                });
    }


    /**
     * Moves each selected album into the bin through moveFile, which only acts on an existing
     * directory. An album whose getFile() is not one is left in place and not recorded. The file's
     * name is made unique against the bin before the move, as in the media delete.
     */
    private void actionDeletealbum(final List<AlbumWithAd> files, View view) {
        String message = "Are you sure you want to delete " + String.format("%s files?", files.size());

        DeleteFilesDialog.deleteFile(mActivity, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    adapter.clearSelected();
                    Log.e("size", "onDeleteDialog: " + files.size());
                    for (AlbumWithAd m : files) {
                        File file = m.getAlbum().getFile();
                        String name = FileUtils.getUniqueBinFile(file.getName()).getName();
                        String path = file.getPath();

                        Log.e("path", "onDeleteDialog: " + name + " " + path);

                        if (path.startsWith("/storage/emulated/0/")) {
                            boolean isMoved = moveFile(path, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name);
                            Log.e("move if", "onDeleteDialog: " + isMoved);
                            if (isMoved) {
                                albumWithAds.remove(m);
                                adapter.removeAlbum(m);

                                MediaScannerConnection.scanFile(mActivity, new String[]{path, new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name).getAbsolutePath()}, null, null);
                                RecycleBinPojo fileDataPojo = new RecycleBinPojo(path, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name, true);

                                fileDataPojo.save();

                            }

                        } else {

                            boolean isMoved = moveFile(path, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name);
                            Log.e("move", "onDeleteDialog: " + isMoved);
                            if (isMoved) {
                                albumWithAds.remove(m);
                                adapter.removeAlbum(m);

                                MediaScannerConnection.scanFile(mActivity, new String[]{path, new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name).getAbsolutePath()}, null, null);
                                RecycleBinPojo fileDataPojo = new RecycleBinPojo(path, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name, true);

                                fileDataPojo.save();
                            }
                        }


                    }

                    // The cache is dropped whatever the outcome, so displayAlbums queries the
                    // buckets again and moved folders disappear from the grid.
                    albumWithAds = null;

                    displayAlbums();
                } catch (Exception e) {
                    Log.e("error", "onDeleteDialog: " + e.getMessage());
                    showMessage(e, view);
                }

            }
        });
    }

    /**
     * Creates dst first, then renames each direct child of src into it; subdirectories move whole.
     * File.renameTo generally fails across filesystems, and each child's result is only logged.
     * Returns true whenever src is an existing directory, and false otherwise.
     */
    private Boolean moveFile(String srcfilepath, String destnfilepath) {
        //for moving images file one folder to another

        File src = new File(srcfilepath);
        File dst = new File(destnfilepath);

        // dst is created even when src turns out to be missing.
        if (!dst.exists()) dst.mkdirs();
        if (src.exists() && src.isDirectory()) {
            File[] currentFiles = src.listFiles();
            if (currentFiles != null) {
                for (File file : currentFiles) {
                    File destFile = new File(dst, file.getName());
                    Log.e("path", "moveFile: " + file + " \n   " + destFile);
                    Log.e("exist", "moveFile: " + file.exists() + " \n   " + destFile.exists());
                    boolean b = file.renameTo(destFile);
                    Log.e("rename image ", "moveFile: " + b);
                }
                // File.delete fails on a directory that still has entries, so src goes away only
                // after every child was moved.
                src.delete();
            }
            return true;
        } else {
            Log.e("sourceFolder", "  Folder does not exists");
        }
        return false;
    }

    /**
     * Gets a writable DocumentFile for path from RootStorageFragment and deletes it. The delete
     * result is not checked, and the method returns true.
     */
    public boolean movedata(String path, String name, Context context) {
        DocumentFile destinationFile = RootStorageFragment.getDocumentFileIfAllowedToWrite(new File(path), context);

        destinationFile.delete();
        return true;
    }

    /**
     * Copies src into a new document created inside the DocumentFile for dst, using the MIME type
     * from mime1 and the full destination path as the display name. It copies in 16 KiB chunks,
     * closes both streams in finally, and leaves src in place. Returns true in every case.
     */
    private Boolean moveFile_sdcard(String srcfilepath, String destnfilepath) {

        File src = new File(srcfilepath);
        File dst = new File(destnfilepath);
        DocumentFile outputDirectory = RootStorageFragment.getDocumentFileIfAllowedToWrite(new File(String.valueOf(dst)), mActivity);
        DocumentFile createMem = outputDirectory.createFile(mime1(String.valueOf(src)), destnfilepath);

        OutputStream ot = null;
        InputStream ins = null;
        try {
            ins = new FileInputStream(src);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            ot = mActivity.getContentResolver().openOutputStream(createMem.getUri());
            byte[] buffer = new byte[16384]; // 16 * 1024
            long size = src.length();
            int offset = 0;
            while ((offset = ins.read(buffer)) != -1) {
                ot.write(buffer, 0, offset);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(ins, ot);
        }

        return true;
    }

    /**
     * Takes the extension from the path and maps it to a MIME type, e.g. /pics/a.jpg gives jpg and
     * then image/jpeg. Returns null when the extension has no known type.
     */
    public static String mime1(String path) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = null;
        if (ext != null) {
            type = mime.getMimeTypeFromExtension(ext);
        }
        return type;
    }

    /**
     * Shows the exception's message as a short Snackbar on the given view.
     */
    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String m, View view) {
        Snackbar.make(view, m, Snackbar.LENGTH_SHORT).show();
    }


    public void actionSend() {
        // Shares the selected images through the system chooser for multiple streams. The wildcard
        // type lets any receiving app accept the list.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        intent.setType("*/*");
        ArrayList<Uri> files = new ArrayList<>();

        for (MediaWithAd media : adapterMedia.getSelected()) {

            if (media.getMedia().getFile().isFile()) {
                files.add(Uri.fromFile(media.getMedia().getFile()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    public void actionSendalbum() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        intent.setType("*/*");
        ArrayList<Uri> files = new ArrayList<>();

        // Includes only albums whose getFile() is a regular file.
        for (AlbumWithAd album : adapter.getSelected()) {

            if (album.getAlbum().getFile().isFile()) {
                files.add(Uri.fromFile(album.getAlbum().getFile()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }


    /**
     * Converts dp to whole pixels using the display density, rounding to nearest. For example, 3
     * dp at density 2.0 gives 6 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here because the static copy may hold an older activity.
        mActivity = getActivity();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        // Reloads at most once per edit. In media mode the album is queried again. In album mode
        // displayAlbums reuses the cached rows and queries MediaStore only if the cache is empty.
        if (isEdit) {
            isEdit = false;

            if (adapterMedia != null) {
                adapterMedia.clearSelected();
                displayMedia(album);
            } else {
                displayAlbums();
                adapterMedia = null;
            }
        }

    }

    /**
     * Runs getPictures for one bucket off the main thread. As an inner class it reaches the
     * fragment's views and adapters when done. If the user has already returned to the album grid,
     * the result is still stored in mediaWithAds but not shown.
     */
    public class LoadPictures extends AsyncTask<Void, Void, List<MediaWithAd>> {
        private String bucket;

        public LoadPictures(String bucket) {
            this.bucket = bucket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner; onPostExecute hides it once the list is delivered.
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<MediaWithAd> doInBackground(Void... voids) {
            return getPictures(bucket);
        }

        @Override
        protected void onPostExecute(List<MediaWithAd> list) {
            super.onPostExecute(list);

            // Stored before the adapter check, so the sort actions and delete work on the same
            // list the grid shows.
            mediaWithAds = list;
            if (adapterMedia != null) {
                adapterMedia.clear();
                adapterMedia.addAll(list);
            }

            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Scans the image buckets off the main thread, then filters and sorts them on delivery. Every
     * emission and the completion reach the main thread through observeOn. A scan with no rows
     * shows the empty-state layout instead.
     */
    public class LoadAlbums extends AsyncTask<Void, Void, List<Albums>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
            Log.e("onPreExecute: ", "Start");
        }

        @Override
        protected List<Albums> doInBackground(Void... voids) {
            return getImageBuckets(getActivity());
        }

        @Override
        protected void onPostExecute(List<Albums> albums) {
            super.onPostExecute(albums);
            Log.e("onPostExecute: ", "End");

            // An empty scan result skips the Observable and shows the empty state.
            if (albums.size() > 0) {

                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // Only the emission is subscribed on the io scheduler. observeOn moves the
                // callbacks below, including File.exists, onto the main thread.
                getAlbumFromStorage(albums)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(album -> {
                                    // Buckets whose directory no longer exists are dropped. If all
                                    // are dropped, the grid stays empty without the empty layout,
                                    // and the empty cache makes the next displayAlbums query
                                    // again.
                                    File file = new File(album.getPath());
                                    if (file.exists())
                                        ImageFragment.this.albums.add(album);
                                },
                                throwable -> {
                                },
                                () -> {
                                    // Rebuilt from albums, which displayAlbums cleared before this
                                    // load, so each bucket appears once.
                                    albumWithAds = new ArrayList<>();

                                    for (int i = 0; i < ImageFragment.this.albums.size(); i++) {
                                        albumWithAds.add(new AlbumWithAd(1, ImageFragment.this.albums.get(i)));

                                    }

                                    Collections.sort(albumWithAds, new AlbumDateComparator());
                                    adapter.clear();
                                    adapter.addAll(albumWithAds);
                                });

                // The spinner hides and the list shows right away, before the Observable finishes
                // filling the adapter.
                if (progressCircular.getVisibility() == View.VISIBLE) {
                    progressCircular.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // Nothing was found: the spinner hides and the empty-state layout appears in its
                // place.
                if (progressCircular.getVisibility() == View.VISIBLE) {
                    progressCircular.setVisibility(View.GONE);
                }
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
