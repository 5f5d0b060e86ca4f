/*
 * Shows the device's videos at two levels in one RecyclerView: a 3-column grid of folders grouped
 * as MediaStore buckets, and after a folder is tapped a 4-column grid of its videos. LoadAlbums
 * and LoadPictures query MediaStore off the main thread and fill the album and video adapters. A
 * non-null videoMediaAdapter marks the video level, and back, refresh, sort and menu code branch
 * on it. Selection changes from either adapter rebuild the toolbar title, the navigation icon and
 * the options menu, whose item set also depends on the static VideoAlbumAdapter.valmenu flag.
 * Delete moves a video, or a folder's contents, into the recycle-bin folder and records each move
 * as a RecycleBinPojo.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.VideoAlbumAdapter;
import com.lorvatra.esfilemanager.filemanager.Adapters.VideoMediaAdapter;
import com.lorvatra.esfilemanager.filemanager.Comparator.AlbumDateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.AlbumNameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.AlbumSizeComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaDateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaNameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaSizeComparator;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Albums;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Important.Provider.HandlingAlbums;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.Model.AlbumWithAd;
import com.lorvatra.esfilemanager.filemanager.Model.MediaWithAd;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.GridSpacingItemDecoration;
import com.lorvatra.esfilemanager.filemanager.Utils.Measure;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class VideoFragment extends Fragment implements OnBackPressed
{

    /**
     * Shared by every instance and used for resources, the drawer, starting activities and the
     * database helper. It must be set before onCreate runs, and onAttach ensures that.
     */
    private static Activity mActivity;
    /**
     * Excluded-folder paths read from the database helper in onCreate.
     */
    ArrayList<String> excuded = new ArrayList();
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Cached album rows behind the album grid. displayAlbums queries MediaStore again only when
     * this is null or empty, so setting it to null forces a fresh load. The sort actions reorder
     * this list in place and then refill the adapter from it.
     */
    private List<AlbumWithAd> albumWithAds;
    /**
     * Albums collected by LoadAlbums whose folder still exists. displayAlbums clears it before
     * each load so that a reload does not append to the previous result.
     */
    List<Albums> albums = new ArrayList<>();
    private FastScroller fastscroll;
    /**
     * The spacing decoration currently attached to recyclerView. Both grid setups remove it before
     * adding their own.
     */
    private GridSpacingItemDecoration spacingDecoration;
    /**
     * Reset by displayMedia. The vault action removes the items it handed over from this list.
     */
    List<Media> medias = new ArrayList<>();
    /**
     * The album last tapped in the album grid. Pull-to-refresh and the vault action reload videos
     * by its name.
     */
    private Albums album = null;
    /**
     * Rows delivered by the last LoadPictures run. Sorting and deleting at the video level work on
     * this list and then refresh the adapter from it.
     */
    private List<MediaWithAd> mediaWithAds;
    /**
     * Index 1, the DATA column, is the file path that getVideos reads for each row.
     */
    private final String[] projection2 = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA};
    private Toolbar toolbar;
    private View rootview;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressCircular;
    private LoadAlbums loadAlbums;
    private LoadPictures loadVideos;
    private VideoAlbumAdapter videoAlbumAdapter;
    /**
     * Assigned by displayMedia and set back to null on the paths that return to the album grid.
     * Back, refresh, sort and menu code test it to tell the two levels apart.
     */
    private VideoMediaAdapter videoMediaAdapter;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;


    /**
     * The activity is kept in a static field, so every instance shares it and each call replaces
     * it. onAttach sets it again to the current host, so a restored fragment uses the recreated
     * activity.
     */
    public static VideoFragment newInstance(Activity activity)
    {
        mActivity = activity;
        return new VideoFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // getActivity returns the host that was just attached, which replaces whatever newInstance
        // stored.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lets this fragment add its own items to the host's toolbar menu through
        // onCreateOptionsMenu.
        setHasOptionsMenu(true);
        // Depends on onAttach having set mActivity; the helper is obtained with its application
        // context.
        excuded = db().getExcludedFolders(mActivity);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);

        // The toolbar belongs to the host activity, not to this layout, so title and icon changes
        // made here stay on it. onBackPressed and action_home set the title back to the app name
        // when they remove the fragment.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Videos");
        // Must run first, because displayAlbums and the lines below use the views that initView
        // finds.
        initView(rootview);
        displayAlbums();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        // On the video level, pull-to-refresh reloads the open album from MediaStore. On the album
        // level it drops the cached list, so displayAlbums queries MediaStore again.
        swipeContainer.setOnRefreshListener(() -> {
            if (videoMediaAdapter != null) {
                // Drops the selection on the adapter that displayMedia is about to replace.
                videoMediaAdapter.clearSelected();
                displayMedia(album);
            } else {
                albumWithAds = null;
                displayAlbums();
                videoMediaAdapter = null;
            }
            // Stops the pull-to-refresh spinner at once. The loads started above show
            // progressCircular instead.
            swipeContainer.setRefreshing(false);
        });
        return rootview;
    }


    /**
     * Album-grid counterpart of invalidateToolbar. With a selection, the navigation button becomes
     * a clear icon whose click drops the selection. Without one, it restores the menu icon that
     * opens the host's drawer and sets the title to Videos. It does nothing while the album
     * adapter is null.
     */
    private void invalidateToolbaralbum() {
        if (videoAlbumAdapter != null) {
            if (videoAlbumAdapter.getSelectedCount() > 0) {
                Drawable mnone = mActivity.getResources().getDrawable(R.drawable.ic_clear);
                toolbar.setNavigationIcon(mnone);
                toolbar.setNavigationOnClickListener(view -> {
                    videoAlbumAdapter.clearSelected();
                });
            } else {
                toolbar.setTitle("Videos");
                Drawable menu = mActivity.getResources().getDrawable(R.drawable.ic_menu);
                toolbar.setNavigationIcon(menu);
                toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START));
            }
        }

    }

    /**
     * Returns the HandlingAlbums instance for the application context. mActivity must already be
     * set.
     */
    private HandlingAlbums db() {
        return HandlingAlbums.getInstance(mActivity.getApplicationContext());
    }


    /**
     * Shows the album grid. The title and toolbar helpers act only on a video adapter, so they
     * matter only when returning from the video level. The menu is invalidated so
     * onPrepareOptionsMenu runs again. A new album adapter is built on every call and filled
     * either by a fresh MediaStore load or from the cached albumWithAds.
     */
    private void displayAlbums() {

        invalidateTitle();
        invalidateToolbar();
        mActivity.invalidateOptionsMenu();


        setImageLibAdapter();
        // A null cache becomes an empty list, so the size check below starts a load.
        if (albumWithAds == null) {
            albumWithAds = new ArrayList<>();

        }
        if (albumWithAds.size() == 0) {
            videoAlbumAdapter.clear();
            // LoadAlbums appends to albums, so it is emptied here to keep the previous run's
            // entries from being listed twice.
            albums.clear();
            loadAlbums = new LoadAlbums();
            loadAlbums.execute();
        } else {
            // Cached rows are reused without a query. For example, after going back from a folder
            // the grid reappears in the last sorted order, because sorting reorders this cache.
            videoAlbumAdapter.clear();
            videoAlbumAdapter.addAll(albumWithAds);
        }


    }


    /**
     * Builds the album adapter and switches recyclerView to a 3-column grid for it. Tapping an
     * album stores it in album and opens its video grid. Every selection event refreshes the menu,
     * the title and the navigation icon.
     */
    private void setImageLibAdapter() {

        videoAlbumAdapter = new VideoAlbumAdapter(mActivity, album -> {

                VideoFragment.this.album = album;
                String folder_path = album.getPath();

                // An album whose folder is the storage root plays its cover video directly in
                // PlayerActivity instead of opening a video grid. The album delete action also
                // skips that folder.
                if(folder_path.equalsIgnoreCase("/storage/emulated/0")){
                    Intent intent = new Intent(mActivity, PlayerActivity.class);
                    intent.putExtra("key_file_path",album.getCover().getPath());
                    mActivity.startActivity(intent);
                }else{
                    displayMedia(album);
                }

        },
                new ActionsListener()
                {

                    @Override
                    public void onItemSelected(int position) {
                        mActivity.invalidateOptionsMenu();
                        // Title first, then toolbar. With nothing selected, invalidateToolbaralbum
                        // overwrites the app-name title with Videos.
                        invalidateTitlealbum();
                        invalidateToolbaralbum();
                    }

                    @Override
                    public void onSelectMode(boolean active) {
                        mActivity.invalidateOptionsMenu();
                        invalidateTitlealbum();
                        invalidateToolbaralbum();
                    }

                    @Override
                    public void onSelectionCountChanged(int count, int position) {
                        mActivity.invalidateOptionsMenu();
                        invalidateTitlealbum();
                        invalidateToolbaralbum();
                    }


                });

        recyclerView.removeItemDecoration(spacingDecoration);
        // A new three-column decoration replaces the one removed above.
        spacingDecoration = new GridSpacingItemDecoration(3,
                Measure.pxToDp(3, mActivity), true);

        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions.
        // Nested scrolling is turned off so the list scrolls by itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Adding a decoration on every call would stack the spacing, so the one attached before is
        // removed above and the new one takes its place.
        recyclerView.addItemDecoration(spacingDecoration);

        gridLayoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // An item of view type 1 takes 2 of the 3 spans, so two such items never share a row (2 +
        // 2 > 3). Type 2 takes 1 span, so three of those fit on one row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (videoAlbumAdapter.getItemViewType(position) == 1) {
                    return 2;
                } else if (videoAlbumAdapter.getItemViewType(position) == 2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        // Setting this adapter replaces the video grid when coming back from a folder.
        recyclerView.setAdapter(videoAlbumAdapter);


    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Switches recyclerView to the 4-column video grid of one album and starts LoadPictures for
     * it. Only the album's display name is passed on, so getVideos matches videos by bucket
     * display name.
     */
    public void displayMedia(Albums albums) {

        // The album name set here lasts until the next selection event. After it, invalidateTitle
        // and invalidateToolbar leave Videos as the title when nothing is selected.
        toolbar.setTitle(albums.getName());

        videoMediaAdapter = new VideoMediaAdapter(mActivity, (mediaWithAds, position) -> {
            // A row whose Media has no File shows a toast instead of starting the player.
            if (mediaWithAds.get(position).getMedia().getFile() != null) {
                Intent intent = new Intent(mActivity, PlayerActivity.class);
                intent.putExtra("key_file_path",mediaWithAds.get(position).getMedia().getFile().getAbsolutePath() );
                mActivity.startActivity(intent);
            } else {
                ToastUtils.MToast(mActivity, "can't open");
            }

        }, new ActionsListener() {
            @Override
            public void onItemSelected(int position) {
                mActivity.invalidateOptionsMenu();
                // Same title-then-toolbar order as in the album grid.
                invalidateTitle();
                invalidateToolbar();
            }

            @Override
            public void onSelectMode(boolean active) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }

            @Override
            public void onSelectionCountChanged(int count, int position) {
                mActivity.invalidateOptionsMenu();
                invalidateTitle();
                invalidateToolbar();
            }
        });


        recyclerView.removeItemDecoration(spacingDecoration);
        spacingDecoration = new GridSpacingItemDecoration(4,
                Measure.pxToDp(2, mActivity), true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The same replace rule as the album grid.
        recyclerView.addItemDecoration(spacingDecoration);

        gridLayoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Type 1 takes 3 of the 4 spans, so two such items never share a row (3 + 3 > 4). Type 2
        // takes 1 span, so four of those fill a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (videoMediaAdapter.getItemViewType(position) == 1)
                {
                    return 3;
                } else if (videoMediaAdapter.getItemViewType(position) == 2)
                {
                    return 1;
                } else
                {
                    return -1;
                }
            }
        });

        // The adapter already exists when the load starts, so LoadPictures adds its result to it
        // rather than only storing the list.
        recyclerView.setAdapter(videoMediaAdapter);

        // medias is reset. The loaded videos themselves arrive in mediaWithAds.
        medias = new ArrayList<>();
        // getVideos runs on a background thread, and the result is applied in onPostExecute on the
        // main thread.
        loadVideos = new LoadPictures(albums.getName());
        loadVideos.execute();

    }


    /**
     * Returns the videos of the bucket whose display name equals path, as type-1 rows. The query
     * sorts by DATE_ADDED ascending and the loop walks from the last row back. For rows added at
     * times 10, 20 and 30, the list therefore comes out as 30, 20, 10. Returns null if the thread
     * is interrupted during the walk.
     */
    public List<MediaWithAd> getVideos(String path)
    {
        // Selection is by BUCKET_DISPLAY_NAME, so folders in different places that share a display
        // name are listed together.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection2, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{path}, MediaStore.Video.Media.DATE_ADDED);
        // Sized for the full row count. Skipped rows only leave spare capacity.
        List<MediaWithAd> mediaList = new ArrayList<>(cursor.getCount());
        HashSet<String> loaded = new HashSet<>();
        // newest first, skipping missing files and duplicate paths
        if (cursor.moveToLast())
        {
            do
            {
                // Thread.interrupted also clears the interrupt flag. The cursor is closed before
                // null is returned.
                if (Thread.interrupted()) {
                    cursor.close();
                    return null;
                }

                String path2 = cursor.getString(cursor.getColumnIndex(projection2[1]));
                File file = new File(path2);
                // loaded holds every path added so far, so only the first occurrence of a path,
                // which is the newest, is kept.
                if (file.exists() && !loaded.contains(path2))
                {
                    mediaList.add(new MediaWithAd(1, new Media(file)));
                    loaded.add(path2);
                }
            }
            while (cursor.moveToPrevious());
        }
        cursor.close();
        return mediaList;

    }

    /**
     * Builds one Albums entry for each MediaStore bucket that has at least one existing video
     * file. Rows arrive in ascending DATE_ADDED order, so the first existing file seen for a
     * bucket, the earliest added, becomes the cover. The album path is that file's parent folder,
     * and the date passed is that file's DATE_MODIFIED. Returns an empty list when the query
     * yields no cursor.
     */
    public List<Albums> getVideoBuckets(Context context)
    {
        List<Albums> list = new ArrayList<>();
        List<String> stringList = new ArrayList<>();

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The four columns are read below by index 0 to 3: bucket name, bucket id, file path and
        // modification time.
        String[] projection = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor c = null;
        c = context.getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_ADDED);


        if (c != null)
        {
            while (c.moveToNext())
            {

                String displayName = c.getString(c.getColumnIndex(projection[0]));
                String bucketId = c.getString(c.getColumnIndex(projection[1]));
                String data = c.getString(c.getColumnIndex(projection[2]));
                long date = c.getLong(c.getColumnIndex(projection[3]));

                File file2 = new File(data);

                File parentFile = new File(data).getParentFile();
                // one album per bucket
                if (file2.exists()) {
                    // stringList is a List, so each contains check scans every bucket id seen so
                    // far.
                    if (!stringList.contains(bucketId)) {
                        stringList.add(bucketId);

                        Log.e("Buckets: ", parentFile.getAbsolutePath());
                        list.add(new Albums(displayName, new Media(file2, 0), parentFile.getAbsolutePath(), date, 0));
                    }
                }
            }
            c.close();
        }

        return list;
    }

    /**
     * Wraps the list in an Observable that emits each album in order and then completes. A null or
     * empty list completes with no items, and an exception while emitting goes to onError.
     */
    private Observable<Albums> getAlbumFromStorage(List<Albums> albums) {
        return Observable.create(e -> {
            try {
                if (albums != null && albums.size() > 0) {
                    for (Albums album : albums) {
                        e.onNext(album);
                    }
                }
                e.onComplete();
            } catch (Exception f) {
                e.onError(f);
            }

        });
    }


    /**
     * Handles back at two levels. In the video grid, back first clears a selection and only on the
     * next press returns to the album grid. In the album grid, back first clears a selection, then
     * removes this fragment (found by its tag) and restores the app-name title and the host's home
     * toggle. If no fragment is found under that tag, back at the album level does nothing here.
     */
    public void onBackPressed()
    {

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT);
        // This local toolbar comes from HomeActivity's static activity field and shadows the
        // toolbar field. The video branch below uses this.toolbar.
        Toolbar toolbar = HomeActivity.activity.findViewById(R.id.toolbar);

        if (videoMediaAdapter != null) {
            if (videoMediaAdapter.getSelectedCount() > 0) {

                videoMediaAdapter.clearSelected();
            } else {
                // displayAlbums shows the cached album rows when there are any, so going back does
                // not query MediaStore again.
                displayAlbums();
                this.toolbar.setTitle("Videos");
                // Cleared only after displayAlbums, which therefore still sees the video adapter
                // while it resets the title and the navigation icon.
                videoMediaAdapter = null;
            }
        } else if (fragment != null) {

            if (videoAlbumAdapter != null) {
                if (videoAlbumAdapter.getSelectedCount() > 0) {

                    videoAlbumAdapter.clearSelected();
                } else {
                    toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                    // commit schedules the removal. It is not applied synchronously.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    ((HomeActivity) mActivity).updateHomeActionToggle();

                }
            }

        }

    }

    /**
     * Finds the views in the inflated layout and sets the empty-state icon and text that
     * LoadAlbums shows when no album is found.
     */
    private void initView(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        emptyIcon.setImageResource(R.drawable.ic_empty_video);
        emptyText.setText("No videos file found");

    }

    /**
     * Picks the menu resource from the static VideoAlbumAdapter.valmenu flag: value 1 inflates
     * fragment_library_menu1, and any other value inflates fragment_library_menu. menu.clear runs
     * first, so items from an earlier inflate are not duplicated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        if(VideoAlbumAdapter.valmenu ==1){
            inflater.inflate(R.menu.fragment_library_menu1, menu);
        }else{
            inflater.inflate(R.menu.fragment_library_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Dispatches toolbar actions using the same valmenu split as onCreateOptionsMenu. Value 1
     * works on the album adapter's selection, and any other value works on the video adapter's.
     * Home, sort and select-all behave alike in both branches, and the vault action is handled
     * only in the second. Unhandled items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (VideoAlbumAdapter.valmenu == 1) {

            switch (item.getItemId()) {
                case R.id.action_home:
                    // The fragment is found by its tag and removed, and the title goes back to the
                    // app name.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT);
                    if (fragment != null) {
                        toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        ((HomeActivity) mActivity).updateHomeActionToggle();
                    }
                    return true;

                case R.id.fragment_action_copy:
                    // Copy hands the selected files to the shared Constant fields: isCopyOrMove
                    // marks a pending operation, and copyOrMoveFileList holds the files. delete is
                    // false here and true for move. The directory picked in the dialog is then
                    // passed to HomeActivity.InternalFragment.
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(videoAlbumAdapter.getSelectedFiles());
                    Constant.delete = false;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String path) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, path);

                        }
                    });
                    return true;

                case R.id.fragment_action_delete:
                    actionDeletealbum(getActivity().findViewById(android.R.id.content));
                    return true;

                case R.id.fragment_action_move:
                    // Same as copy, except delete is set to true.
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(videoAlbumAdapter.getSelectedFiles());
                    Constant.delete = true;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String path) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, path);

                        }
                    });
                    return true;

                case R.id.fragment_action_select_all:
                    // Works as a toggle: when every item is selected it clears the selection, and
                    // otherwise it selects all.
                    if (videoAlbumAdapter.getSelectedCount() == videoAlbumAdapter.getItemCount()) videoAlbumAdapter.clearSelected();
                    else videoAlbumAdapter.selectAll();
                    return true;

                case R.id.fragment_action_send:
                    return true;

                case R.id.fragment_action_sort_by_last_modified:
                    // Sorting follows the level being shown. With a video adapter the cached video
                    // rows are sorted, and otherwise the album rows. The cached list is sorted in
                    // place, so the order lasts until the next load replaces it.
                    if(videoMediaAdapter != null){
                        Collections.sort(mediaWithAds, new MediaDateComparator());
                        videoMediaAdapter.clear();
                        videoMediaAdapter.addAll(mediaWithAds);
                    }
                    else{
                        Collections.sort(albumWithAds, new AlbumDateComparator());
                        videoAlbumAdapter.clear();
                        videoAlbumAdapter.addAll(albumWithAds);
                    }
                    return true;

                case R.id.fragment_action_sort_by_name:
                    if(videoMediaAdapter != null){
                        Collections.sort(mediaWithAds, new MediaNameComparator());
                        videoMediaAdapter.clear();
                        videoMediaAdapter.addAll(mediaWithAds);
                    }else{
                        videoAlbumAdapter.clear();
                        Collections.sort(albumWithAds, new AlbumNameComparator());
                        videoAlbumAdapter.clear();
                        videoAlbumAdapter.addAll(albumWithAds);}

                    return true;

                case R.id.fragment_action_sort_by_size:
                    if(videoMediaAdapter != null){
                        Collections.sort(mediaWithAds, new MediaSizeComparator());
                        videoMediaAdapter.clear();
                        videoMediaAdapter.addAll(mediaWithAds);
                    }else{
                        Collections.sort(albumWithAds, new AlbumSizeComparator());
                        videoAlbumAdapter.clear();
                        videoAlbumAdapter.addAll(albumWithAds);
                    }

                    return true;



            }
        }else{

            switch (item.getItemId()) {
                case R.id.action_home:
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT);
                    if (fragment != null) {
                        toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        ((HomeActivity) mActivity).updateHomeActionToggle();
                    }
                    return true;

                case R.id.fragment_action_copy:
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(videoMediaAdapter.getSelectedFiles());
                    Constant.delete = false;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String path) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, path);

                        }
                    });
                    return true;

                case R.id.fragment_action_delete:
                    actionDelete(getActivity().findViewById(android.R.id.content));
                    return true;

                case R.id.fragment_action_move:
                    Constant.isCopyOrMove = true;
                    Constant.copyOrMoveFileList = new ArrayList<>();
                    Constant.copyOrMoveFileList.addAll(videoMediaAdapter.getSelectedFiles());
                    Constant.delete = true;
                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String path) {
                            ((HomeActivity) mActivity).InternalFragment(mActivity, path);

                        }
                    });
                    return true;

                case R.id.fragment_action_select_all:
                    if (videoMediaAdapter.getSelectedCount() == videoMediaAdapter.getItemCount()) videoMediaAdapter.clearSelected();
                    else videoMediaAdapter.selectAll();
                    return true;

                case R.id.fragment_action_send:
                    actionSend();
                    return true;

                case R.id.fragment_action_sort_by_last_modified:
                    // Same level rule as the sort cases in the album branch.
                    if(videoMediaAdapter != null){
                        Collections.sort(mediaWithAds, new MediaDateComparator());
                        videoMediaAdapter.clear();
                        videoMediaAdapter.addAll(mediaWithAds);
                    }
                    else{
                        Collections.sort(albumWithAds, new AlbumDateComparator());
                        videoAlbumAdapter.clear();
                        videoAlbumAdapter.addAll(albumWithAds);
                    }
                    return true;

                case R.id.fragment_action_sort_by_name:
                    if(videoMediaAdapter != null){
                        Collections.sort(mediaWithAds, new MediaNameComparator());
                        videoMediaAdapter.clear();
                        videoMediaAdapter.addAll(mediaWithAds);
                    }else{
                        videoAlbumAdapter.clear();
                        Collections.sort(albumWithAds, new AlbumNameComparator());
                        videoAlbumAdapter.clear();
                        videoAlbumAdapter.addAll(albumWithAds);}

                    return true;

                case R.id.fragment_action_sort_by_size:
                    if(videoMediaAdapter != null){
                        Collections.sort(mediaWithAds, new MediaSizeComparator());
                        videoMediaAdapter.clear();
                        videoMediaAdapter.addAll(mediaWithAds);
                    }else{
                        Collections.sort(albumWithAds, new AlbumSizeComparator());
                        videoAlbumAdapter.clear();
                        videoAlbumAdapter.addAll(albumWithAds);
                    }

                    return true;

                // Passes the selected videos to CustomProgressDialog.copyMoveFiles with the vault
                // folder as the target, creating that folder first if needed.
                case R.id.fragment_action_vault:

                    FileUtils.createOrExistsDir(new File(Constant.VAULT_PATH));

                    CustomProgressDialog.copyMoveFiles(mActivity, null,  new File(Constant.VAULT_PATH) , videoMediaAdapter.getSelectedFiles()
                                , true, new CustomProgressDialog.Callback() {
                                @Override
                                public void onComplete(boolean isSuccess) {
                                    ToastUtils.MToast(mActivity, isSuccess ? "Videos Added" : "Failed to add videos");
                                    // On completion the handed-over items leave medias and the
                                    // selection is cleared. The open album is then loaded again
                                    // from MediaStore so the grid shows what is left.
                                    medias.removeAll(videoMediaAdapter.getSelectedItems());
                                    videoMediaAdapter.clearSelected();

                                    // The reload runs whether the toast reports success or
                                    // failure.
                                    new LoadPictures(album.getName()).execute();

                                    videoMediaAdapter.notifyDataSetChanged();

                                }
                        });

                    return true;


            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point for the delete item at the album level. It passes the album adapter's current
     * selection.
     */
    public void actionDeletealbum(View view) {
        actionDeletealbum(videoAlbumAdapter.getSelectedItems(), view);
    }

    /**
     * Asks for confirmation, then moves each selected album folder's contents into the recycle bin
     * inside the dialog callback. With three albums selected, the message reads "Are you sure you
     * want to delete 3 files?". Any exception ends the loop and shows its message in a Snackbar on
     * view.
     */
    private void actionDeletealbum(List<AlbumWithAd> files, View view) {


        String message = "Are you sure you want to delete " + String.format("%s files?", files.size());
        DeleteFilesDialog.deleteFile(mActivity, message, () -> {

            try {


                videoAlbumAdapter.clearSelected();

                for (AlbumWithAd file : files) {

                    // Each album folder goes into the recycle-bin folder under its own name, or
                    // 1_Movies when <bin>/Movies is already there. Only a true result
                    // from moveFile removes the album from the list; any video moved is recorded.
                    File sourcePash = new File(file.getAlbum().getPath());
                    String name = com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getUniqueBinFile(sourcePash.getName()).getName();
                    String sourePath = sourcePash.getPath();

                    if (sourcePash.getPath().equalsIgnoreCase("/storage/emulated/0")){

                        // The storage root holds far more than this album, so it is skipped and
                        // stays listed.
                        Log.e("move", "onDeleteDialog: storage root skipped");
                    }else {

                        boolean check = moveFile(sourePath, com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name);
                        Log.e("move", "onDeleteDialog: "+check + " " +new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name).exists());
                        if (check) {
                            albumWithAds.remove(file);
                            videoAlbumAdapter.removeAlbum(file);
                        }
                        // Checks what reached the bin folder. If at least one child arrived, the
                        // move is scanned and recorded, even when moveFile returned false because
                        // some other child stayed behind.
                        String[] moved = new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath(), name).list();
                        if (moved != null && moved.length > 0) {
                            // Scanning both the old and the new path lets MediaStore update its
                            // entries for the source and index the moved files.
                            MediaScannerConnection.scanFile(mActivity, new String[]{ sourePath,new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name).getAbsolutePath()}, null, null);
                            // The third RecycleBinPojo argument is true for album moves here and
                            // false in actionDelete, which records single videos.
                            new RecycleBinPojo(sourePath, com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name, true).save();

                        }




                    }


                }
                // Once the grid is empty, the cache is dropped so displayAlbums queries MediaStore
                // again.
                if (videoAlbumAdapter.getItemCount() == 0) {
                    albumWithAds = null;
                    displayAlbums();

                }
            } catch (Exception e) {
                showMessage(e, view);
            }
        });


    }

    // moves the folder's direct children into the destination folder, then deletes the source folder
    private Boolean moveFile(String inputPath, String outputPath) {

        File sourceFolder = new File(inputPath);
        File destinationFolder = new File(outputPath);

        // mkdirs also creates any missing parents. If it fails, the renames below return false.
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }

        if (sourceFolder.exists() && sourceFolder.isDirectory()) {
            File[] files = sourceFolder.listFiles();
            // allMoved starts true and is ANDed with each rename, so one failed rename makes the
            // result false. A folder with no children returns true.
            boolean allMoved = true;
            if (files != null) {
                for (File file : files) {
                    // File.renameTo only renames and never copies. A child it cannot rename stays
                    // in the source folder.
                    boolean success = file.renameTo(new File(destinationFolder, file.getName()));
                    Log.e("rename video ", "moveFile: "+success);
                    allMoved &= success;
                }
                // delete only succeeds on an empty directory, so the source folder stays whenever
                // any child was left behind.
                sourceFolder.delete();
            }
            return allMoved;
        } else {
            Log.e("sourceFolder", "  Folder does not exists");
            return false;
        }

    }


    /**
     * Shows or hides items for the current level and selection. At album level (valmenu 1), a
     * selection shows only select-all and delete, while copy, move, vault, send and show-as stay
     * hidden. At video level, a selection also shows copy, move, vault and send. In both, home and
     * the sort items appear only when nothing is selected. With no adapter, home and sorting are
     * visible and the selection actions are hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (VideoAlbumAdapter.valmenu == 1) {
            if(videoAlbumAdapter != null){
                int selectedCount = videoAlbumAdapter.getSelectedCount();

                menu.findItem(R.id.fragment_action_select_all).setVisible(selectedCount >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(false);
                menu.findItem(R.id.fragment_action_delete).setVisible(selectedCount >= 1);
                menu.findItem(R.id.fragment_action_copy).setVisible(false);
                menu.findItem(R.id.fragment_action_move).setVisible(false);
                menu.findItem(R.id.action_home).setVisible(selectedCount < 1);
                menu.findItem(R.id.fragment_action_show_as).setVisible(false);
                menu.findItem(R.id.fragment_action_send).setVisible(false);

                menu.findItem(R.id.fragment_action_sort).setVisible(selectedCount == 0);
                menu.findItem(R.id.fragment_action_sort_by_name).setVisible(selectedCount == 0);
                menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(selectedCount == 0);
                menu.findItem(R.id.fragment_action_sort_by_size).setVisible(selectedCount == 0);
            }else{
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
            if (videoMediaAdapter != null) {
                int selectedCount = videoMediaAdapter.getSelectedCount();

                menu.findItem(R.id.fragment_action_select_all).setVisible(selectedCount >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(selectedCount >= 1);
                menu.findItem(R.id.fragment_action_delete).setVisible(selectedCount >= 1);
                menu.findItem(R.id.action_home).setVisible(selectedCount < 1);
                menu.findItem(R.id.fragment_action_copy).setVisible(selectedCount >= 1);
                menu.findItem(R.id.fragment_action_move).setVisible(selectedCount >= 1);
                menu.findItem(R.id.fragment_action_show_as).setVisible(false);
                menu.findItem(R.id.fragment_action_send).setVisible(selectedCount >= 1);

                menu.findItem(R.id.fragment_action_sort).setVisible(selectedCount == 0);
                menu.findItem(R.id.fragment_action_sort_by_name).setVisible(selectedCount == 0);
                menu.findItem(R.id.fragment_action_sort_by_last_modified).setVisible(selectedCount == 0);
                menu.findItem(R.id.fragment_action_sort_by_size).setVisible(selectedCount == 0);
            } else {
                menu.findItem(R.id.fragment_action_select_all).setVisible(false);
                menu.findItem(R.id.fragment_action_delete).setVisible(false);
                menu.findItem(R.id.fragment_action_vault).setVisible(false);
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
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows "N selected" while videos are selected, e.g. "3 selected", and the app name otherwise.
     * It does nothing without a video adapter. Callers run invalidateToolbar right after, which
     * replaces the app name with Videos when nothing is selected.
     */
    private void invalidateTitle() {
        if (videoMediaAdapter != null) {
            if (videoMediaAdapter.getSelectedCount() > 0) {
                int selectedCount = videoMediaAdapter.getSelectedCount();
                toolbar.setTitle(String.format("%s selected", selectedCount));
            } else toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));

        }

    }
    /**
     * Same as invalidateTitle, but for the album adapter.
     */
    private void invalidateTitlealbum() {
        if (videoAlbumAdapter != null) {
            if (videoAlbumAdapter.getSelectedCount() > 0) {
                int selectedCount = videoAlbumAdapter.getSelectedCount();
                toolbar.setTitle(String.format("%s selected", selectedCount));
            } else toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));

        }

    }

    /**
     * With a selection, the navigation button becomes a clear icon whose click drops the
     * selection. Without one, it becomes the menu icon that opens the host's drawer from the start
     * edge, and the title becomes Videos. Each call replaces the previous click listener.
     */
    private void invalidateToolbar() {
        if (videoMediaAdapter != null) {
            if (videoMediaAdapter.getSelectedCount() > 0) {
                Drawable mnone = mActivity.getResources().getDrawable(R.drawable.ic_clear);
                toolbar.setNavigationIcon(mnone);
                toolbar.setNavigationOnClickListener(view -> {
                    videoMediaAdapter.clearSelected();
                });
            } else {
                toolbar.setTitle("Videos");
                Drawable menu = mActivity.getResources().getDrawable(R.drawable.ic_menu);
                toolbar.setNavigationIcon(menu);
                toolbar.setNavigationOnClickListener(view -> ((HomeActivity) mActivity).drawerLayout.openDrawer(Gravity.START));
            }
        }

    }

    /**
     * Entry point for the delete item at the video level. The selection is cleared as soon as
     * actionDelete returns, not inside the confirm callback.
     */
    public void actionDelete(View view) {
        actionDelete(videoMediaAdapter.getSelectedItems(), view);
        videoMediaAdapter.clearSelected();
    }

    /**
     * After confirmation, moves each video into the recycle-bin folder under a name from
     * getUniqueBinFile. Only a successful move removes the row from mediaWithAds and the adapter,
     * rescans both paths and saves a RecycleBinPojo. A failed move leaves the row in place. Any
     * exception ends the loop and shows its message.
     */
    private void actionDelete(List<MediaWithAd> files, View view) {
        String message = "Are you sure you want to delete " + String.format("%s files?", files.size());
        DeleteFilesDialog.deleteFile(mActivity, message, () -> {

            try {
                for (MediaWithAd file : files) {


                    File sourcePash = new File(file.getMedia().getPath());
                    String name = com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getUniqueBinFile(sourcePash.getName()).getName();
                    String sourePath = sourcePash.getAbsolutePath();
                    Log.e("source", "onDeleteDialog: "+sourcePash.getAbsolutePath()+"  "+files.size());
                    // This is the blankj FileUtils.moveFile for single files, not the folder
                    // method of this class.
                    boolean check = FileUtils.moveFile(sourcePash, new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name));
                    Log.e("TAG", "onDeleteDialog: "+check);
                    if (check){
                        mediaWithAds.remove(file);
                        videoMediaAdapter.removeMedia(file);
                        Log.e("TAG", "onDeleteDialog: "+videoMediaAdapter.getItemCount()+" "+mediaWithAds.size()+"  "+files.size());
                        MediaScannerConnection.scanFile(mActivity, new String[]{ sourePath,new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name).getAbsolutePath()}, null, null);
                        new RecycleBinPojo(sourePath, com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath()+"/"+name, false).save();
                    }

                }
                // When the last video is gone, both the video adapter and the album cache are
                // dropped, so displayAlbums shows a freshly queried album grid. Buckets with no
                // existing file are not listed by getVideoBuckets.
                if (videoMediaAdapter.getItemCount() == 0) {
                    videoMediaAdapter = null;
                    albumWithAds = null;
                    displayAlbums();

                }
            } catch (Exception e) {
                Log.e("error", "onDeleteDialog: "+e.getMessage());
                showMessage(e, view);
            }
        });

    }

    /**
     * Shows the exception's message in a short Snackbar anchored to view.
     */
    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String e, View view) {

        Snackbar.make(view, e, Snackbar.LENGTH_SHORT).show();

    }

    public void actionSend() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");

        ArrayList<Uri> uriList = new ArrayList<>();
        for (MediaWithAd item2 : videoMediaAdapter.getSelectedItems()) {

            File sharedFile = new File(item2.getMedia().getPath());
            if (sharedFile.isFile()) {
                uriList.add(Uri.fromFile(sharedFile));
            }

        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        startActivity(shareIntent);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // The fast-scroll handle color is applied again on every resume.
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
    }


    /**
     * Loads album buckets in the background and fills the album grid on the main thread.
     * onPreExecute shows the spinner and doInBackground runs getVideoBuckets. onPostExecute then
     * hides the spinner and either shows the empty layout or passes the albums through
     * getAlbumFromStorage.
     */
    public class LoadAlbums extends AsyncTask<Void, Void, List<Albums>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only if it is hidden. Both loaders share it.
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<Albums> doInBackground(Void... voids) {
            return getVideoBuckets(getActivity());
        }

        @Override
        protected void onPostExecute(List<Albums> albums) {
            super.onPostExecute(albums);
            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }
            // An empty result shows the empty layout. The adapter stays as displayAlbums left it,
            // already cleared.
            if (albums.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }

                // Subscribed on the io scheduler and observed on the main thread, so the per-album
                // callback and the final fill run on the UI thread. Only albums whose folder still
                // exists are kept. On completion they are wrapped as type-1 rows, sorted with
                // AlbumDateComparator and loaded into the adapter.
                getAlbumFromStorage(albums)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(album -> {

                            File file = new File(album.getPath());
                            if (file.exists() ) {
                                VideoFragment.this.albums.add(album);
                            }

                        }, onError -> {
                        }, () -> {
                            // A fresh list replaces the cache, so a sort chosen before this load
                            // finished is not kept.
                            albumWithAds = new ArrayList<>();

                            for (int j = 0; j < VideoFragment.this.albums.size(); j++) {
                                albumWithAds.add(new AlbumWithAd(1, VideoFragment.this.albums.get(j)));
                            }

                            Collections.sort(albumWithAds, new AlbumDateComparator());

                            videoAlbumAdapter.clear();
                            videoAlbumAdapter.addAll(VideoFragment.this.albumWithAds);
                        });
            } else {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Loads the videos of one album by its display name. The result replaces mediaWithAds and
     * refills the video adapter if it is still set. The spinner is hidden either way.
     */
    public class LoadPictures extends AsyncTask<Void, Void, List<MediaWithAd>> {

        private String album;

        public LoadPictures(String album) {
            this.album = album;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<MediaWithAd> doInBackground(Void... voids) {
            return getVideos(album);
        }

        @Override
        protected void onPostExecute(List<MediaWithAd> mediaWithAds) {
            super.onPostExecute(mediaWithAds);
            // Stored even when the adapter is gone, because sort and delete read this list.
            VideoFragment.this.mediaWithAds = mediaWithAds;
            if (videoMediaAdapter != null) {
                videoMediaAdapter.clear();
                videoMediaAdapter.addAll(mediaWithAds);
            }

            if (progressCircular.getVisibility() == View.VISIBLE) {
                progressCircular.setVisibility(View.GONE);
            }
        }
    }



}
