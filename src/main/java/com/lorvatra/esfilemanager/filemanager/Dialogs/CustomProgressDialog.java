/*
 * Copies or moves a list of files and folders into one destination folder on an AsyncTask while a
 * non-cancelable bottom sheet shows progress. copyMoveFiles builds the sheet and the list of
 * entries; TransferTask copies each entry in order, publishes byte progress with the entry's
 * position, and finally dismisses the sheet and reports the result to the Callback. The task stops
 * at the first failure, so entries before it stay transferred and the later ones are left
 * untouched.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.CloseUtils;
import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.simple.ads_pro.handle.Utils.NativeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies or moves files into a folder behind a non-cancelable progress sheet. A move records each
 * file's source and destination in VaultPojo (the vault restores files from those rows) and then
 * deletes the source.
 */
public class CustomProgressDialog {

    /**
     * Receives true only when every entry was transferred, and false as soon as one entry fails;
     * it runs on the main thread after the sheet is dismissed.
     */
    public interface Callback {
        void onComplete(boolean result);
    }

    /**
     * A null or empty list means srcFile alone; otherwise the list is copied and srcFile ignored.
     */
    public static void copyMoveFiles(Activity activity, File srcFile, File destFile, List<File> fileList, boolean isMove, Callback callback) {
        final BottomSheetDialog bottomSheetDialog = new RoundedBottomSheetDialog(activity);
        final View root = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        bottomSheetDialog.setContentView(root);
        // The user cannot dismiss the sheet, so it closes only in onPostExecute.
        bottomSheetDialog.setCancelable(false);
        TextView title = root.findViewById(R.id.dialog_title);
        TextView progressPercentages = root.findViewById(R.id.progress_percentages);
        TextView totalFiles = root.findViewById(R.id.total_files);
        ProgressBar progressBar = root.findViewById(R.id.progress_bar);
        RelativeLayout frame = root.findViewById(R.id.frame);
        NativeUtil.loadNativeSmall(activity, frame);
        title.setText(isMove ? "Moving file.." : "Coping file..");

        // The task works on this new list, not on the caller's list, so later changes to fileList
        // do not reach it.
        List<File> files = new ArrayList<>();
        if (fileList == null || fileList.size() == 0) {
            files.add(srcFile);
        } else {
            files.addAll(fileList);
        }
        // The views go to the task so that only main-thread callbacks touch them; execute() uses
        // AsyncTask's serial executor, so a second transfer waits until this one ends.
        new TransferTask(activity, files, destFile, isMove, callback, bottomSheetDialog,
                progressBar, progressPercentages, totalFiles).execute();
        bottomSheetDialog.show();
    }

    /**
     * The removable volume is written through java.io as primary storage is (the app holds
     * all-files access).
     */
    public static void copyMoveFiles_SD_Card(Activity activity, File srcFile, File destFile, List<File> fileList, boolean isMove, Callback callback) {
        // Delegates unchanged, so both entry points share the same stop-at-first-failure
        // behaviour.
        copyMoveFiles(activity, srcFile, destFile, fileList, isMove, callback);
    }

    /**
     * doInBackground runs off the main thread and never touches the views; the views change only
     * in onProgressUpdate and onPostExecute.
     */
    static class TransferTask extends AsyncTask<Void, Integer, Boolean> {
        private final Activity activity;
        private final List<File> files;
        private final File destDir;
        private final boolean isMove;
        private final Callback callback;
        private final BottomSheetDialog bottomSheetDialog;
        private final ProgressBar progressBar;
        private final TextView progressPercentages;
        private final TextView totalFiles;

        TransferTask(Activity activity, List<File> files, File destDir, boolean isMove, Callback callback,
                     BottomSheetDialog bottomSheetDialog, ProgressBar progressBar, TextView progressPercentages, TextView totalFiles) {
            this.activity = activity;
            this.files = files;
            this.destDir = destDir;
            this.isMove = isMove;
            this.callback = callback;
            this.bottomSheetDialog = bottomSheetDialog;
            this.progressBar = progressBar;
            this.progressPercentages = progressPercentages;
            this.totalFiles = totalFiles;
        }

        /**
         * Stops at the first file that is missing, already exists at the destination, or fails.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // A null or vanished entry fails the whole batch, although the earlier entries
                // have already been transferred.
                if (file == null || !file.exists()) {
                    return false;
                }
                // Each entry keeps its own name under destDir; a folder becomes destDir/name with
                // its whole tree copied below it.
                File target = new File(destDir, file.getName());
                // An existing target is never overwritten. createOrExistsDir runs for each entry
                // and creates destDir when needed; if it cannot, the task ends with false.
                if (target.exists() || !FileUtils.createOrExistsDir(destDir)) {
                    return false;
                }
                try {
                    // i + 1 is the 1-based entry count, shown as, for example, 2/5 beside the byte
                    // percentage.
                    copy(file, target, i + 1);
                    // Only the top-level target path is handed to the scanner, even when the entry
                    // is a folder.
                    MediaScannerConnection.scanFile(activity, new String[]{target.getAbsolutePath()}, null, null);
                    if (isMove) {
                        // The vault row is saved before the source is deleted, so a failed delete
                        // still leaves a row that points to the copy.
                        new VaultPojo(file.getAbsolutePath(), target.getAbsolutePath()).save();
                        // If this throws, the batch ends with false, while the copy and its row
                        // are kept.
                        MediaHelper.internalDeleteFileMedia(activity, new FilesMedia(file));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        private void copy(File src, File dest, int position) throws IOException {
            // A folder is rebuilt recursively. mkdirs fails if dest already exists, and the exists
            // check in doInBackground rules that out at the top level.
            if (src.isDirectory()) {
                if (!dest.mkdirs()) {
                    throw new IOException("Cannot create " + dest.getName());
                }
                // listFiles gives null for an unreadable folder, which is then copied as an empty
                // folder.
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Children share their parent's position, so the counter stays on the
                        // top-level entry while its tree is copied and the percentage restarts for
                        // each child file.
                        copy(child, new File(dest, child.getName()), position);
                    }
                }
                return;
            }
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(src);
                output = new FileOutputStream(dest);
                // The file is read in 16 KiB chunks, with one progress update published per chunk.
                byte[] buffer = new byte[16 * 1024];
                // The floor of 1 keeps the division below from ever dividing by zero. Example:
                // after 49152 of 163840 bytes, 49152 * 100 / 163840 publishes 30.
                long total = Math.max(src.length(), 1);
                long read = 0;
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                    read += length;
                    publishProgress((int) (read * 100 / total), position);
                }
            } finally {
                // Both streams are closed even after a read or write failure, and the IOException
                // still reaches doInBackground.
                CloseUtils.closeIO(input, output);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the current file's percentage; values[1] is its 1-based position among
            // the top-level entries.
            progressBar.setProgress(values[0]);
            progressPercentages.setText(values[0] + "/100");
            totalFiles.setText(values[1] + "/" + files.size());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The sheet is dismissed whatever the result, before the callback runs.
            bottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }
}
