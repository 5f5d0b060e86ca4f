/*
 * Lists the files kept in the vault folder (Constant.VAULT_PATH) for one category, chosen by the
 * "title" argument, and lets the user open, select, share, delete or restore them. SetAllData
 * lists the folder through a category filter and wraps each file in Media (Image, Video) or
 * FilesMedia (Audio, Document). It then builds a fresh adapter for that tab and installs it in the
 * RecyclerView. It runs when the view is created, on swipe-to-refresh, and after a restore or an
 * audio or document delete. Adapter selection callbacks call invalidateOptionsMenu and the toolbar
 * and title helpers, so the menu and toolbar follow the selected count. Menu actions go to
 * whichever adapter is non-null, checked in the order audioAdapter, docAdapter, adapter.
 */
package com.lorvatra.esfilemanager.filemanager.Vault;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dialogs.CustomVaultProgressDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DirectorySelectionDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.SnackbarUtils;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Important.Filter.ApkFilter;
import com.lorvatra.esfilemanager.filemanager.Important.Filter.ArchiveFilter;
import com.lorvatra.esfilemanager.filemanager.Important.Filter.AudioFilter;
import com.lorvatra.esfilemanager.filemanager.Important.Filter.DocumentFilter;
import com.lorvatra.esfilemanager.filemanager.Important.Filter.ImageFileFilter;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.Musicplayer.PlayMusicDialog;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.GridSpacingItemDecoration;
import com.lorvatra.esfilemanager.filemanager.Utils.Measure;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.Vault.Adapter.AudioVaultAdapter;
import com.lorvatra.esfilemanager.filemanager.Vault.Adapter.DocVaultAdapter;
import com.lorvatra.esfilemanager.filemanager.Vault.Adapter.ImageVaultAdapter;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;
import com.google.android.material.snackbar.Snackbar;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VaultFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; each newInstance call sets it to 1.
     */
    public static int valget;
    /**
     * Files handed to the restore step; each restore first replaces it with the selection of the
     * current tab's adapter.
     */
    List<File> filesMain = new ArrayList<>();
    InterstitialAdUtil interstitialAdUtil;
    private RelativeLayout bannerContainer;
    private Toolbar toolbar;
    private ProgressBar progressCircular;
    private View view;
    private SwipeRefreshLayout swipeContainer;
    private FastScroller fastScroll;
    private GridSpacingItemDecoration spacingDecoration;
    /**
     * Stays true only until SetAllData first adds the spacing decoration. Refreshes rebuild the
     * adapter but reuse the same RecyclerView, so adding the decoration again on each refresh
     * would stack another decoration and widen the gaps.
     */
    private boolean isSpacing = true;
    private RecyclerView recyclerView;
    /**
     * In one instance the title never changes, so only the adapter of that tab is ever built. The
     * menu and delete code relies on the other two staying null to tell the tabs apart.
     */
    private ImageVaultAdapter adapter;
    private AudioVaultAdapter audioAdapter;
    private DocVaultAdapter docAdapter;
    private List<Media> medias;
    private List<FilesMedia> filesMedia;
    /**
     * Result of the latest listing, replaced on each SetAllData call.
     */
    private File[] files;
    /**
     * Static host activity used by callbacks and helpers; newInstance sets it and onCreate
     * overwrites it with the activity the fragment is attached to.
     */
    private static Activity mActivity;
    /**
     * Stores the activity and sets valget, but sets no arguments. The caller must supply a bundle
     * with a "title" string before the view is created, since SetAllData and the menu code call
     * equals on it.
     */
    public static VaultFragment newInstance(Activity activity) {
        mActivity = activity;
        valget = 1;
        Log.e("dattaaa", "dataaaa1");
        return new VaultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigns the static so it points at the current host, not whatever activity was passed
        // to an earlier newInstance call.
        mActivity = getActivity();
        // Without this the framework would not call onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_vault, container, false);
        interstitialAdUtil = new InterstitialAdUtil(getContext());

        // The toolbar belongs to the host activity's layout, not to fragment_vault. The invalidate
        // helpers later change its title and navigation icon.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.navigation_vault);

        // Must run before onViewCreated, which uses swipeContainer, and before SetAllData, which
        // uses recyclerView.
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SetAllData runs synchronously on the main thread, so the spinner can be stopped right
        // after it returns.
        swipeContainer.setOnRefreshListener(() -> {
            SetAllData();
            swipeContainer.setRefreshing(false);
        });

        SetAllData();
    }

    /**
     * Rebuilds the list for the current tab from disk. Each call creates a new adapter and sets it
     * on the RecyclerView, so any selection held by the previous adapter is dropped. The title is
     * compared exactly and case-sensitively; a title that matches none of the branches leaves the
     * RecyclerView untouched.
     */
    public void SetAllData() {
        File file = new File(Constant.VAULT_PATH);

        if (getArguments().getString("title").equals("Image")) {

            medias = new ArrayList<>();

            // The same filter class is used with false here and true in the Video branch; the flag
            // alone decides which files each tab lists.
            files = file.listFiles(new ImageFileFilter(false));

            // listFiles returns null when the folder does not exist or cannot be read. medias then
            // stays empty and an empty grid is shown.
            if (files == null) {
                Log.e("call", "if");
            } else {
                for (File file1 : files) {
                    medias.add(new Media(file1));
                }
            }

            adapter = new ImageVaultAdapter(mActivity, new ImageVaultAdapter.Callbacks() {
                @Override
                public void onMediaOpen(List<Media> medias, int position) {
                    // Builds a list of image files only and maps the tapped position onto it.
                    // Example: medias is [x.jpg, y, z.jpg] with y not classed as IMAGE and
                    // position 2; imageList becomes [x.jpg, z.jpg] and selectedIndex becomes 1.
                    List<ImageModel> imageList = new ArrayList<>();
                    int selectedIndex = 0;

                    for (int i = 0; i < medias.size(); i++) {
                        ImageModel imageModel;
                        if (FileUtils.FileType.getFileType(medias.get(i).getFile()) == FileUtils.FileType.IMAGE) {
                            imageModel = new ImageModel(medias.get(i).getFile());
                            imageList.add(imageModel);

                            // Matches by absolute path instead of index, because skipped non-image
                            // entries shift every later index in imageList.
                            if (medias.get(position).getFile().getAbsolutePath().equals(medias.get(i).getFile().getAbsolutePath())) {
                                selectedIndex = imageList.size() - 1;
                            }
                        }
                    }
                    // The viewer receives the image list through the DataHolder singleton; only
                    // the start index travels in the intent.
                    DataHolder.getInstance().setDataList(imageList);

                    // Stored in the field before the interstitial is shown, because OnClose reads
                    // the field later.
                    intent = new Intent(mActivity, ImageViewerActivity.class);

                    // Copied into a final local because an anonymous class can only capture
                    // effectively final variables, and selectedIndex is reassigned in the loop.
                    int finalPos = selectedIndex;
                    interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                        @Override
                        public void OnClose(boolean isFailed) {
                            intent.putExtra("POSITION", finalPos);
                            startActivity(intent);
                        }
                    });
                }
            }, new ActionsListener() {
                @Override
                public void onItemSelected(int itemCount) {
                }

                @Override
                public void onSelectMode(boolean selectMode) {
                    // The helpers dereference adapter, so they only run once it has been assigned.
                    if (adapter != null) {
                        mActivity.invalidateOptionsMenu();
                        invalidateToolbarImage();
                        invalidateTitleImage();
                    }
                }

                @Override
                public void onSelectionCountChanged(int selectionCount, int allCount) {
                    // The menu, the navigation icon and the title are all recomputed from the
                    // adapter's current selected count.
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarImage();
                    invalidateTitleImage();
                }
            });

            // The three spans here must match the GridLayoutManager span count below, or the item
            // gaps would not line up with the columns.
            spacingDecoration = new GridSpacingItemDecoration(3, Measure.pxToDp(2, mActivity), true);
            recyclerView.setHasFixedSize(true);
            // The decoration is added only on the first call; later refreshes keep the one already
            // on the RecyclerView.
            if (isSpacing) {
                recyclerView.addItemDecoration(spacingDecoration);
                isSpacing = false;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            // Items are added after the adapter is attached, so the grid shows them straight away.
            adapter.addAll(medias);

        } else if (getArguments().getString("title").equals("Video")) {

            medias = new ArrayList<>();

            files = file.listFiles(new ImageFileFilter(true));

            if (files != null) {
                for (File file1 : files) {
                    medias.add(new Media(file1));
                }
            }

            adapter = new ImageVaultAdapter(mActivity, new ImageVaultAdapter.Callbacks() {
                @Override
                public void onMediaOpen(List<Media> medias, int position) {
                    // The video player receives only the absolute path of the tapped file, under
                    // "key_file_path"; the rest of the list is not passed.
                    intent = new Intent(mActivity, PlayerActivity.class);
                    interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                        @Override
                        public void OnClose(boolean isFailed) {
                            // position indexes the medias list that the adapter passes in, not the
                            // field of the same name.
                            intent.putExtra("key_file_path", medias.get(position).getFile().getAbsolutePath());
                            mActivity.startActivity(intent);
                        }
                    });
                }
            }, new ActionsListener() {
                @Override
                public void onItemSelected(int itemCount) {
                }

                @Override
                public void onSelectMode(boolean selectMode) {
                    if (adapter != null) {
                        mActivity.invalidateOptionsMenu();
                        invalidateToolbarImage();
                        invalidateTitleImage();
                    }
                }

                @Override
                public void onSelectionCountChanged(int selectionCount, int allCount) {
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarImage();
                    invalidateTitleImage();
                }
            });

            spacingDecoration = new GridSpacingItemDecoration(3, Measure.pxToDp(2, mActivity), true);
            recyclerView.setHasFixedSize(true);
            if (isSpacing) {
                recyclerView.addItemDecoration(spacingDecoration);
                isSpacing = false;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.addAll(medias);

        } else if (getArguments().getString("title").equals("Audio")) {

            // Audio and document tabs use FilesMedia wrappers and a linear list instead of Media
            // and a grid.
            filesMedia = new ArrayList<>();

            files = file.listFiles(new AudioFilter());

            if (files != null) {
                for (File file1 : files) {
                    filesMedia.add(new FilesMedia(file1));
                }
            }

            audioAdapter = new AudioVaultAdapter(mActivity, new AudioVaultAdapter.Callbacks() {
                @Override
                public void onItemClick(FilesMedia filesMedia) {
                    // Files not classed as AUDIO by FileUtils are ignored on tap.
                    if (FileUtils.FileType.getFileType(filesMedia.getFile()) == FileUtils.FileType.AUDIO) {
                        new PlayMusicDialog().PlayMusic(mActivity, filesMedia.getFile(), true);
                    }
                }

                @Override
                public void OnCopyOrMove(FilesMedia filesMedia, Boolean isMovable) throws Exception {
                    // The copy or move request is passed to other screens through static fields on
                    // Constant. isCopyOrMove and delete both take isMovable, so a move also sets
                    // delete to true and a copy sets it to false.
                    Constant.isCopyOrMove = isMovable;
                    Constant.copyOrMoveFile = filesMedia.getFile();
                    Constant.delete = isMovable;

                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        // The chosen path is opened in HomeActivity, below the vault, which closes.
                        @Override
                        public void OnResult(String path) {
                            ((HomeActivity) HomeActivity.activity).InternalFragment(HomeActivity.activity, path);
                            mActivity.finish();
                        }
                    });
                }
            }, new ActionsListener() {
                @Override
                public void onItemSelected(int itemCount) {
                    // All three selection events refresh the menu, the navigation icon and the
                    // title from audioAdapter.
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarAudio();
                    invalidateTitleAudio();
                }

                @Override
                public void onSelectMode(boolean selectMode) {
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarAudio();
                    invalidateTitleAudio();
                }

                @Override
                public void onSelectionCountChanged(int selectionCount, int allCount) {
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarAudio();
                    invalidateTitleAudio();
                }
            });
            // A fresh LinearLayoutManager replaces any manager set by an earlier call.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(audioAdapter);
            audioAdapter.addAll(filesMedia);

        } else if (getArguments().getString("title").equals("Document")) {

            filesMedia = new ArrayList<>();

            files = file.listFiles(new DocumentFilter());

            if (files != null) {
                for (File file1 : files) {
                    filesMedia.add(new FilesMedia(file1));
                }
            }

            docAdapter = new DocVaultAdapter(mActivity, new DocVaultAdapter.Callbacks() {
                @Override
                public void onItemClick(FilesMedia filesMedia) {
                    // Asks the system for any app that can view the file, typed by the MIME type
                    // FileUtils derives from the file. FLAG_ACTIVITY_NEW_TASK starts that app in
                    // its own task.
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setDataAndType(Uri.fromFile(filesMedia.getFile()), FileUtils.getMimeType(filesMedia.getFile()));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        // Shown when no installed app handles the view intent for this MIME type;
                        // the fragment stays as it is.
                        ToastUtils.MToast(mActivity, String.format("Cannot open %s", FileUtils.getName(filesMedia.getFile())));
                    }
                }

                @Override
                public void OnCopyOrMove(FilesMedia filesMedia, Boolean isMovable) throws Exception {
                    Constant.isCopyOrMove = isMovable;
                    Constant.copyOrMoveFile = filesMedia.getFile();
                    // Same hand-off as in the audio tab: a move sets both isCopyOrMove and delete.
                    Constant.delete = isMovable;

                    DirectorySelectionDialog.show(mActivity, new DirectorySelectionDialog.Callback() {
                        @Override
                        public void OnResult(String path) {
                            ((HomeActivity) HomeActivity.activity).InternalFragment(HomeActivity.activity, path);
                            // Closes the vault activity once HomeActivity has been told to open
                            // the chosen path.
                            mActivity.finish();
                        }
                    });
                }
            }, new ActionsListener() {
                @Override
                public void onItemSelected(int itemCount) {
                    // Same refresh as the audio tab, driven by docAdapter's selected count.
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarDoc();
                    invalidateTitleDoc();
                }

                @Override
                public void onSelectMode(boolean selectMode) {
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarDoc();
                    invalidateTitleDoc();
                }

                @Override
                public void onSelectionCountChanged(int selectionCount, int allCount) {
                    mActivity.invalidateOptionsMenu();
                    invalidateToolbarDoc();
                    invalidateTitleDoc();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(docAdapter);
            docAdapter.addAll(filesMedia);

        } else if (getArguments().getString("title").equals("Archive")) {

            files = file.listFiles(new ArchiveFilter());

        } else if (getArguments().getString("title").equals("Apk")) {

            files = file.listFiles(new ApkFilter());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already added by the host activity, so only menu_vault's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_vault, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shared by the image open, video open and settings paths; each sets it just before showing
     * the interstitial whose callback reads it.
     */
    private Intent intent;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.fragment_action_send:
                actionSend();
                return true;

            case R.id.fragment_action_select_all:
                // Works as a toggle: when every item is already selected it clears the selection,
                // otherwise it selects all. Each tab works on its own adapter.
                if (audioAdapter != null) {
                    // Example: with 4 of 4 items selected the selection is cleared; with 2 of 4
                    // all four become selected.
                    if (audioAdapter.getSelectedCount() == audioAdapter.getItemCount()) {
                        audioAdapter.clearSelected();
                    } else {
                        audioAdapter.selectAll();
                    }
                } else if (docAdapter != null) {
                    if (docAdapter.getSelectedCount() == docAdapter.getItemCount()) {
                        docAdapter.clearSelected();
                    } else {
                        docAdapter.selectAll();
                    }
                } else if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
                return true;

            case R.id.fragment_action_delete:
                // The activity's content view is the anchor for the snackbar shown by the delete.
                actionDelete(getActivity().findViewById(android.R.id.content));
                return true;

            case R.id.fragment_action_vault:

                // If no adapter matches the title, filesMain keeps the value from the last
                // restore.
                if (getArguments().getString("title").equals("Image")) {
                    if (adapter != null) {
                        filesMain = adapter.getSelectedFiles();
                    }
                } else if (getArguments().getString("title").equals("Video")) {
                    if (adapter != null) {
                        filesMain = adapter.getSelectedFiles();
                    }
                } else if (getArguments().getString("title").equals("Audio")) {
                    if (audioAdapter != null) {
                        filesMain = audioAdapter.getSelectedFiles();
                    }
                } else if (getArguments().getString("title").equals("Document")) {
                    if (docAdapter != null) {
                        filesMain = docAdapter.getSelectedFiles();
                    }
                }

                // The selected files and the vault folder go to
                // CustomVaultProgressDialog.copyMoveFiles, which shows progress and reports back
                // through onComplete.
                CustomVaultProgressDialog.copyMoveFiles(mActivity, null, new File(Constant.VAULT_PATH), filesMain, true, new CustomVaultProgressDialog.Callback() {
                    @Override
                    public void onComplete(boolean complete) {
                        // The complete flag is not read, so the toast and list update run whatever
                        // value it carries.
                        if (getArguments().getString("title").equals("Image")) {

                            ToastUtils.MToast(mActivity, "Images Restored");
                            // medias is trimmed using the current selection before removeSelected
                            // runs on the adapter.
                            medias.removeAll(adapter.getSelectedItems());
                            adapter.removeSelected();
                            if (adapter != null) {
                                adapter.clearSelected();
                                adapter.notifyDataSetChanged();
                            }

                        } else if (getArguments().getString("title").equals("Video")) {
                            ToastUtils.MToast(mActivity, "Videos Restored");
                            medias.removeAll(adapter.getSelectedItems());
                            adapter.removeSelected();
                            if (adapter != null) {
                                adapter.clearSelected();
                                adapter.notifyDataSetChanged();
                            }

                        } else if (getArguments().getString("title").equals("Audio")) {
                            ToastUtils.MToast(mActivity, "Audios Restored");
                            filesMedia.removeAll(audioAdapter.getSelectedItems());
                            audioAdapter.removeSelected();
                            if (audioAdapter != null) {
                                audioAdapter.clearSelected();
                                audioAdapter.notifyDataSetChanged();
                            }

                        } else if (getArguments().getString("title").equals("Document")) {
                            ToastUtils.MToast(mActivity, "Documents Restored");
                            filesMedia.removeAll(docAdapter.getSelectedItems());
                            docAdapter.removeSelected();
                            if (docAdapter != null) {
                                docAdapter.clearSelected();
                                docAdapter.notifyDataSetChanged();
                            }
                        }
                        // Reloads the tab from disk, replacing the adapter, so the list ends up
                        // matching the folder's contents after the restore.
                        SetAllData();
                    }
                });
                return true;

            case R.id.action_settings:
                // Opens the vault settings screen once the interstitial closes, then finishes the
                // host activity.
                intent = new Intent(getContext(), VaultSettingActivity.class);
                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                return true;

            case R.id.action_home:
                // Home behaves the same as pressing back.
                mActivity.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Example: with 0 selected only Home is visible; with 2 selected Select All, Vault, Delete
        // and Send are shown and Home is hidden. When the tab's adapter is still null the menu
        // stays as inflated.
        if (getArguments().getString("title").equals("Image")) {
            if (adapter != null) {
                int count = adapter.getSelectedCount();

                menu.findItem(R.id.fragment_action_select_all).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_delete).setVisible(count >= 1);
                menu.findItem(R.id.action_home).setVisible(count < 1);
                menu.findItem(R.id.fragment_action_send).setVisible(count >= 1);
            }
        } else if (getArguments().getString("title").equals("Video")) {
            if (adapter != null) {
                int count = adapter.getSelectedCount();

                menu.findItem(R.id.fragment_action_select_all).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_delete).setVisible(count >= 1);
                menu.findItem(R.id.action_home).setVisible(count < 1);
                menu.findItem(R.id.fragment_action_send).setVisible(count >= 1);
            }
        } else if (getArguments().getString("title").equals("Audio")) {
            if (audioAdapter != null) {
                int count = audioAdapter.getSelectedCount();

                menu.findItem(R.id.fragment_action_select_all).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_delete).setVisible(count >= 1);
                menu.findItem(R.id.action_home).setVisible(count < 1);
                menu.findItem(R.id.fragment_action_send).setVisible(count >= 1);
            }
        } else if (getArguments().getString("title").equals("Document")) {
            if (docAdapter != null) {
                int count = docAdapter.getSelectedCount();

                menu.findItem(R.id.fragment_action_select_all).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_vault).setVisible(count >= 1);
                menu.findItem(R.id.fragment_action_delete).setVisible(count >= 1);
                menu.findItem(R.id.action_home).setVisible(count < 1);
                menu.findItem(R.id.fragment_action_send).setVisible(count >= 1);
            }
        } else {
            // Tabs other than the four handled above never show the selection actions.
            menu.findItem(R.id.fragment_action_select_all).setVisible(false);
            menu.findItem(R.id.fragment_action_vault).setVisible(false);
            menu.findItem(R.id.fragment_action_delete).setVisible(false);
            menu.findItem(R.id.action_home).setVisible(true);
            menu.findItem(R.id.fragment_action_send).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Chooses the adapter in the same order as the menu: audio, then document, then the image or
     * video adapter. The selection is cleared after its list has been handed to the delete step.
     */
    public void actionDelete(View view) {
        // Works on the selection of the adapter of this tab.
        if (audioAdapter != null) {
            actionDeleteFiles(audioAdapter.getSelected(), view);
            audioAdapter.clearSelected();
            return;
        }
        if (docAdapter != null) {
            actionDeleteFiles(docAdapter.getSelected(), view);
            docAdapter.clearSelected();
            return;
        }
        actionDelete(adapter.getSelected(), view);
        adapter.clearSelected();
    }

    /**
     * Used by the image and video tabs. Items leave the grid at once, but files are removed from
     * storage only when the snackbar's submit action fires. Undo puts the same Media objects back
     * into the adapter. The first exception stops the loop, so later files in the list stay on
     * disk, and its message is shown in a snackbar.
     */
    private void actionDelete(final List<Media> files, final View view) {
        adapter.removeAll(files);
        adapter.notifyDataSetChanged();
        // Example: 3 items gives "3 files deleted".
        String msg = String.format("%s files deleted", files.size());
        SnackbarUtils.show2(mActivity, view, msg, new SnackbarUtils.Callback2() {
            @Override
            public void onSubmitClick() {
                try {
                    for (Media file : files) {
                        MediaHelper.internalDeleteFileMedia(mActivity, new FilesMedia(file.getFile()));
                    }
                } catch (Exception e) {
                    showMessage(e, view);
                }
            }

            @Override
            public void onUndoClick() {
                adapter.addAll(files);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The audio and document tabs: the files are deleted when the snackbar's submit action fires,
     * and the list is then read again from disk.
     */
    private void actionDeleteFiles(final List<FilesMedia> files, final View view) {
        // The list is not changed before submit, which is why undo has nothing to restore here.
        String msg = String.format("%s files deleted", files.size());
        SnackbarUtils.show2(mActivity, view, msg, new SnackbarUtils.Callback2() {
            @Override
            public void onSubmitClick() {
                try {
                    for (FilesMedia file : files) {
                        MediaHelper.internalDeleteFileMedia(mActivity, file);
                    }
                } catch (Exception e) {
                    showMessage(e, view);
                }
                // Runs after the try/catch, so the list is reloaded even when a delete fails
                // partway and shows whichever files remain.
                SetAllData();
            }

            @Override
            public void onUndoClick() {
            }
        });
    }

    public void showMessage(Exception e, View view) {
        // The exception's message becomes the snackbar text.
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String msg, View view) {
        // The snackbar is anchored on the given view and shown for the short duration.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void actionSend() {
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");

        ArrayList<Uri> uris = new ArrayList<>();
        // The same adapter order as the other actions decides whose selection is sent.
        List<File> selected = audioAdapter != null ? audioAdapter.getSelectedFiles()
                : docAdapter != null ? docAdapter.getSelectedFiles() : adapter.getSelectedFiles();
        for (File file : selected) {
            // Directories and missing paths fail isFile and are left out, so the shared list can
            // be shorter than the selection.
            if (file.isFile()) {
                uris.add(Uri.fromFile(file));
            }
        }
        // URIs are added in the adapter's selection order.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        startActivity(intent);
    }

    /**
     * With a selection, the navigation icon becomes a clear icon that empties the selection.
     * Without one, it becomes a back arrow that calls onBackPressed and the title returns to
     * "Vault".
     */
    private void invalidateToolbarImage() {
        if (adapter.getSelectedCount() > 0) {
            Drawable clearImg = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(clearImg);
            toolbar.setNavigationOnClickListener(view -> adapter.clearSelected());
        } else {
            toolbar.setTitle("Vault");
            Drawable backImg = mActivity.getResources().getDrawable(R.drawable.ic_arrow_back);
            toolbar.setNavigationIcon(backImg);
            toolbar.setNavigationOnClickListener(view -> mActivity.onBackPressed());
        }
    }

    /**
     * Example: 2 selected items give the title "2 selected"; 0 gives "Vault".
     */
    private void invalidateTitleImage() {
        if (adapter.getSelectedCount() > 0) {
            int selectedCount = adapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", selectedCount));
        } else {
            toolbar.setTitle("Vault");
        }
    }

    /**
     * Same as invalidateToolbarImage, driven by audioAdapter.
     */
    private void invalidateToolbarAudio() {
        if (audioAdapter.getSelectedCount() > 0) {
            Drawable clearImg = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(clearImg);
            toolbar.setNavigationOnClickListener(view -> audioAdapter.clearSelected());
        } else {
            toolbar.setTitle("Vault");
            Drawable backImg = mActivity.getResources().getDrawable(R.drawable.ic_arrow_back);
            toolbar.setNavigationIcon(backImg);
            toolbar.setNavigationOnClickListener(view -> mActivity.onBackPressed());
        }
    }

    /**
     * Same as invalidateTitleImage, driven by audioAdapter.
     */
    private void invalidateTitleAudio() {
        if (audioAdapter.getSelectedCount() > 0) {
            int selectedCount = audioAdapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", selectedCount));
        } else {
            toolbar.setTitle("Vault");
        }
    }

    /**
     * Same as invalidateToolbarImage, driven by docAdapter.
     */
    private void invalidateToolbarDoc() {
        if (docAdapter.getSelectedCount() > 0) {
            Drawable clearImg = mActivity.getResources().getDrawable(R.drawable.ic_clear);
            toolbar.setNavigationIcon(clearImg);
            toolbar.setNavigationOnClickListener(view -> docAdapter.clearSelected());
        } else {
            toolbar.setTitle("Vault");
            Drawable backImg = mActivity.getResources().getDrawable(R.drawable.ic_arrow_back);
            toolbar.setNavigationIcon(backImg);
            toolbar.setNavigationOnClickListener(view -> mActivity.onBackPressed());
        }
    }

    /**
     * Same as invalidateTitleImage, driven by docAdapter.
     */
    private void invalidateTitleDoc() {
        if (docAdapter.getSelectedCount() > 0) {
            int selectedCount = docAdapter.getSelectedCount();
            toolbar.setTitle(String.format("%s selected", selectedCount));
        } else {
            toolbar.setTitle("Vault");
        }
    }

    /**
     * Binds the layout's views to fields. The fast scroller is attached to the same RecyclerView
     * that SetAllData fills later.
     */
    private void initView(View view) {
        fastScroll = view.findViewById(R.id.fast_scroll);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Schedules the layout animation to run on the RecyclerView's next layout pass.
        recyclerView.scheduleLayoutAnimation();
        fastScroll.setRecyclerView(recyclerView);
        progressCircular = view.findViewById(R.id.progress_circular);
        bannerContainer = view.findViewById(R.id.banner_container);
    }
}
