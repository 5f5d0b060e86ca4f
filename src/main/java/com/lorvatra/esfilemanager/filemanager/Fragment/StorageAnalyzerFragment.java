/*
 * Shows a breakdown of internal storage use by category. onCreateView binds the labels, hides the
 * host's floating button, retitles the shared toolbar and starts StorageAnalyzerTask. The task
 * puts placeholder text in every label on the UI thread. It then fills the static category totals
 * in StorageAnalyzerUtil and the fragment's total and free fields on the worker. Finally it
 * formats them into the labels and hides the progress bar. Back handling removes the fragment by
 * its tag and restores the app-name title.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageAnalyzerUtil;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A simple {@link Fragment} subclass.
 */
public class StorageAnalyzerFragment extends Fragment implements OnBackPressed {

    private TextView phoneStorageUsedMemory, phoneStorageTotalMemory;
    private TextView phoneStorageImagesSize, phoneStorageVideosSize;
    private TextView phoneStorageAudiosSize, phoneStorageDocumentsSize;
    private TextView phoneStorageOtherSize, phoneStorageSystemAppsSize;
    private TextView phoneStorageInstalledAppSize;
    private View rootview;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Both byte counts are written on the worker in doInBackground and read in onPostExecute; they
     * stay 0 until a scan completes.
     */
    private long total = 0;
    private long free = 0;

    /**
     * The activity is not kept: the fragment uses the host it is attached to.
     */
    public static StorageAnalyzerFragment newInstance(Activity activity) {
        return new StorageAnalyzerFragment();
    }

    public StorageAnalyzerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_storage_analyzer, container, false);
        // The toolbar and button belong to the host activity's layout, not this fragment's view,
        // so they are looked up through getActivity; the title set here outlives the fragment,
        // which is why onBackPressed resets it.
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        initView(rootview);
        toolbar.setTitle("Storage");
        // Must come after initView, because onPreExecute writes to the labels it binds. Each new
        // view starts a new scan, and the field keeps only the latest task for onDestroy to
        // cancel.
        storageAnalyzerTask = new StorageAnalyzerTask();
        storageAnalyzerTask.execute();
        return rootview;
    }

    private StorageAnalyzerTask storageAnalyzerTask;

    /**
     * An inner class, so it reads and writes the fragment's labels and total/free fields directly.
     */
    public class StorageAnalyzerTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured in onPreExecute on the UI thread so that doInBackground can pass it along
         * without calling getActivity from the worker.
         */
        private FragmentActivity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity = getActivity();
            phoneStorageTotalMemory.setText("calculating..");
            phoneStorageUsedMemory.setText("calculating..");
            phoneStorageImagesSize.setText("calculating..");
            phoneStorageVideosSize.setText("calculating..");
            phoneStorageAudiosSize.setText("calculating..");
            phoneStorageDocumentsSize.setText("calculating..");
            phoneStorageInstalledAppSize.setText("calculating..");
            phoneStorageSystemAppsSize.setText("calculating..");
            phoneStorageOtherSize.setText("calculating..");
            // Only a GONE bar is shown; an INVISIBLE one is left as it is.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The category totals are static fields shared by every run. Zeroing them here, on the
            // serial worker after any earlier scan has finished, starts each scan at 0 instead of on
            // top of the last scan's totals.
            StorageAnalyzerUtil.IMAGE_SIZE = 0;
            StorageAnalyzerUtil.VIDEO_SIZE = 0;
            StorageAnalyzerUtil.AUDIO_SIZE = 0;
            StorageAnalyzerUtil.DOCUMENT_SIZE = 0;
            StorageAnalyzerUtil.SYSTEM_APP = 0;
            StorageAnalyzerUtil.INSTALLED_APP = 0;
            StorageAnalyzerUtil.OTHER_SIZE = 0;
            StorageAnalyzerUtil.getImagesSize(activity);
            StorageAnalyzerUtil.getVideosSize(activity);
            StorageAnalyzerUtil.getAudiosSize(activity);
            // Documents and the remaining "other" total come from walking the internal storage
            // root rather than from the activity.
            StorageAnalyzerUtil.getDocumentAndOtherSize(FileUtils.getInternalStorage());
            StorageAnalyzerUtil.getAppSize(activity);
            // Total and free are both queried for the same internal storage path, so the used
            // figure below compares two numbers from one filesystem.
            total = StorageUtils.getTotalInternalMemorySizeLong(FileUtils.getInternalStorage().getAbsolutePath());
            free = StorageUtils.getAvailableExternalMemorySizeLong(FileUtils.getInternalStorage().getAbsolutePath());
            return null;
        }

        /**
         * Runs on the UI thread after the scan; AsyncTask skips it for a cancelled task, which
         * then leaves the labels at "calculating..".
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            phoneStorageImagesSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.IMAGE_SIZE, 2));
            phoneStorageVideosSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.VIDEO_SIZE, 2));
            phoneStorageAudiosSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.AUDIO_SIZE, 2));
            phoneStorageDocumentsSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.DOCUMENT_SIZE, 2));
            phoneStorageInstalledAppSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.INSTALLED_APP, 2));
            phoneStorageSystemAppsSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.SYSTEM_APP, 2));
            phoneStorageOtherSize.setText(StorageUtils.formatSize(StorageAnalyzerUtil.OTHER_SIZE, 2));
            // Used space is derived rather than measured: with total 64 GB and free 20 GB, the
            // label shows the formatted size of 44 GB followed by " used".
            phoneStorageUsedMemory.setText(StorageUtils.formatSize(total - free, 2) + " used");
            phoneStorageTotalMemory.setText(StorageUtils.formatSize(total, 2) + " total");
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (storageAnalyzerTask != null) {
            // cancel(true) interrupts the worker if it is still scanning and stops onPostExecute
            // from running after the fragment is gone.
            storageAnalyzerTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Does nothing unless this fragment was added under Constant.STORAGE_ANALYZER. The cast below
     * needs the host activity to be a HomeActivity.
     */
    public void onBackPressed() {
        // The fragment is found by its tag rather than using this instance, so whichever fragment
        // holds that tag is removed.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.STORAGE_ANALYZER);
        if (fragment != null) {
            toolbar.setTitle(getActivity().getResources().getString(R.string.app_name));
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            ((HomeActivity) getActivity()).updateHomeActionToggle();
        }
    }

    /**
     * Every label and the progress bar must be bound here before the task starts, since
     * onPreExecute and onPostExecute use them without null checks.
     */
    private void initView(View view) {
        phoneStorageUsedMemory = view.findViewById(R.id.phone_storage_used_memory);
        phoneStorageTotalMemory = view.findViewById(R.id.phone_storage_total_memory);
        phoneStorageImagesSize = view.findViewById(R.id.phone_storage_images_size);
        phoneStorageVideosSize = view.findViewById(R.id.phone_storage_videos_size);
        phoneStorageAudiosSize = view.findViewById(R.id.phone_storage_audios_size);
        phoneStorageDocumentsSize = view.findViewById(R.id.phone_storage_documents_size);
        phoneStorageSystemAppsSize = view.findViewById(R.id.phone_storage_system_apps_size);
        phoneStorageInstalledAppSize = view.findViewById(R.id.phone_storage_installed_app_size);
        phoneStorageOtherSize = view.findViewById(R.id.phone_storage_other_size);
        progressBar = view.findViewById(R.id.progress_bar);
    }
}
