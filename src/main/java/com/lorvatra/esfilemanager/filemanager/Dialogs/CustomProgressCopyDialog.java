/*
 * Copies or moves files into a target directory while a non-cancelable bottom-sheet dialog shows
 * progress. Two static entry points build the dialog, store its progress views in static fields
 * and start one of the nested AsyncTask classes. Each task's background loop publishes percent
 * strings; the main-thread handlers pass them to setProgress or setFilesProgress, and
 * onPostExecute dismisses the dialog before handing the boolean result to Callback. The
 * File-stream tasks write with FileOutputStream and ask the media scanner to index each new file,
 * while the DocumentFile tasks write through the ContentResolver into a tree the app may write to.
 * Because the views are static, progress always lands in the most recently opened dialog.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.utils.CloseUtils;
import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo;
import com.lorvatra.esfilemanager.filemanager.Fragment.RootStorageFragment;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.simple.ads_pro.handle.Utils.NativeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers use the two entry points and the nested task classes without
 * creating an instance.
 */
public class CustomProgressCopyDialog {

    /**
     * These views are set by each entry point before its task starts. They stay null until
     * copyMoveFiles or copyMoveFiles_Sd_card has run, so setProgress or setFilesProgress called
     * earlier throws a NullPointerException.
     */
    private static TextView progressPercentages;
    private static ProgressBar progressBar;
    /**
     * Only setFilesProgress writes this counter, so the single-file tasks leave it as the layout
     * defines it.
     */
    private static TextView totalFiles;

    /**
     * srcFile is used only when fileList is null or empty. destFile is the target directory, and
     * each copied file lands at destFile + "/" + its own name. isMove sets the title and, in the
     * list task, whether a VaultPojo row is saved.
     */
    public static void copyMoveFiles(Activity activity, File srcFile, File destFile, List<File> fileList, boolean isMove, Callback callback) {

        final BottomSheetDialog bottomSheetDialog = new RoundedBottomSheetDialog(activity);
        final View root = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        bottomSheetDialog.setContentView(root);
        // The user cannot dismiss the sheet; it closes only in a task's onPostExecute.
        bottomSheetDialog.setCancelable(false);
        TextView filename = root.findViewById(R.id.dialog_title);
        progressPercentages = root.findViewById(R.id.progress_percentages);
        totalFiles = root.findViewById(R.id.total_files);
        RelativeLayout parentLayout = root.findViewById(R.id.frame);
        progressBar = root.findViewById(R.id.progress_bar);
        NativeUtil.loadNativeSmall(activity, parentLayout);

        if (isMove) {
            filename.setText("Moving file..");
        } else {
            filename.setText("Coping file..");
        }

        // An empty or null list means single-file mode with srcFile; otherwise the whole list is
        // copied and srcFile is ignored.
        if (fileList == null || fileList.size() == 0) {
            new MoveFileTask(activity, srcFile, destFile, isMove, callback, bottomSheetDialog).execute();
        } else {
            if (fileList.size() > 0) {
                new MoveFilesTask(activity, fileList, destFile, isMove, callback, bottomSheetDialog).execute();
            }
        }

        // execute returns at once, but onPostExecute is posted to the main thread and cannot run
        // before this call ends, so even an instant failure dismisses a sheet that is already
        // showing.
        bottomSheetDialog.show();

    }

    /**
     * Same dialog setup as copyMoveFiles. A list goes to the DocumentFile-based MoveFilesTask1,
     * while a single file still uses the File-stream MoveFileTask.
     */
    public static void copyMoveFiles_Sd_card(Activity activity, File srcFile, File destFile, List<File> fileList, boolean isMove, Callback callback) {

        final BottomSheetDialog bottomSheetDialog = new RoundedBottomSheetDialog(activity);
        final View root = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        bottomSheetDialog.setContentView(root);
        bottomSheetDialog.setCancelable(false);
        TextView filename = root.findViewById(R.id.dialog_title);
        progressPercentages = root.findViewById(R.id.progress_percentages);
        totalFiles = root.findViewById(R.id.total_files);
        RelativeLayout parentLayout = root.findViewById(R.id.frame);
        progressBar = root.findViewById(R.id.progress_bar);
        NativeUtil.loadNativeSmall(activity, parentLayout);

        if (isMove) {
            filename.setText("Moving file..");
        } else {
            filename.setText("Coping file..");
        }
        LinearLayout linearLayout = root.findViewById(R.id.parent_layout);
        if (fileList == null || fileList.size() == 0) {
            new MoveFileTask(activity, srcFile, destFile, isMove, callback, bottomSheetDialog).execute();
        } else {
            if (fileList.size() > 0) {
                new MoveFilesTask1(activity, fileList, destFile, isMove, callback, bottomSheetDialog).execute();
            }
        }

        bottomSheetDialog.show();

    }

    /**
     * Copies one file to destFile/<name> with plain streams and reports byte progress through
     * setProgress. The result is true only when the whole file was written and the scan broadcast
     * was sent.
     */
    static class MoveFileTask extends AsyncTask<Boolean, String, Boolean> {

        private File srcFile;
        private File destFile;
        private boolean isMove;
        private Callback callback;
        private final BottomSheetDialog bottomSheetDialog;
        private Activity activity;

        public MoveFileTask(Activity activity, final File srcFile, final File destFile, boolean isMove, Callback callback, BottomSheetDialog bottomSheetDialog) {
            this.activity = activity;
            this.srcFile = srcFile;
            this.destFile = destFile;
            this.isMove = isMove;
            this.callback = callback;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        /**
         * Returns true when the path ends up as a regular file. A null argument returns false, and
         * so does an existing directory of that name. Missing parents are created first, and an
         * IOException from createNewFile returns false.
         */
        public boolean createOrExistsFile(final File file) {
            if (file == null) {
                return false;
            }
            if (file.exists()) {
                return file.isFile();
            }
            if (!FileUtils.createOrExistsDir(file.getParentFile())) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Boolean... voids) {

            // With a null srcFile nothing is tried, and the method falls through to return false.
            if (srcFile != null) {
                File destFile_ = new File(destFile + "/" + srcFile.getName());
                if (!srcFile.exists() || !srcFile.isFile()) {
                    return false;
                }
                // An existing regular file at the target fails the copy instead of being
                // overwritten.
                if (new File(destFile + "/" + srcFile.getName()).exists() && new File(destFile + "/" + srcFile.getName()).isFile()) {
                    return false;
                }
                // The parent of destFile/<name> is destFile itself, so this creates the target
                // directory when it is missing.
                if (!FileUtils.createOrExistsDir(new File(destFile + "/" + srcFile.getName()).getParentFile())) {
                    return false;
                }

                InputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(srcFile);
                    if (createOrExistsFile(new File(destFile + "/" + srcFile.getName()))) {
                        // append is false, so a file that createOrExistsFile just made is
                        // truncated before writing.
                        output = new BufferedOutputStream(new FileOutputStream(new File(destFile + "/" + srcFile.getName()), false));
                        byte[] buffer = new byte[1024];
                        int length;
                        long A = 0;
                        // The percentage counts bytes read so far. For a 2500-byte file the
                        // updates are 1024*100/2500 = 40, then 81, then 100. An empty file reads
                        // -1 at once, so the division by its zero length never runs.
                        while ((length = input.read(buffer, 0, 1024)) != -1) {
                            A += length;
                            long aa = (A * 100) / srcFile.length();
                            publishProgress("" + (int) (aa));
                            output.write(buffer, 0, length);
                        }
                        output.flush();
                        // From KitKat on, the new file is queued for a media scan. Older versions
                        // get a media-mounted broadcast for the file URI instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(new File(new File(destFile + "/" + srcFile.getName()).getAbsolutePath()));
                            mediaScanIntent.setData(contentUri);
                            activity.sendBroadcast(mediaScanIntent);
                        } else {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(new File(destFile + "/" + srcFile.getName()).getAbsolutePath()))));
                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    Log.e("FileNotFoundException", ": " + e);
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("IOException", ": " + e);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the try, including the returns inside it, so both
                    // streams are closed each time.
                    CloseUtils.closeIO(input, output);
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread. The percent string from publishProgress is parsed back to
            // an int for the static views.
            setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the callback runs, so a callback that opens another
            // dialog is not stacked under this one.
            bottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }

    /**
     * Receives the task's final result on the main thread, after the progress sheet has been
     * dismissed.
     */
    public interface Callback {
        void onComplete(boolean result);
    }

    /**
     * Writes the percentage to the shared bar and label as "N/100", for example "40/100".
     */
    public static void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressPercentages.setText(progress + "/100");
    }

    /**
     * For example progress 40, totalCoutn 2 and listSize 5 show "40/100" on the label and "2/5" on
     * the file counter.
     */
    public static void setFilesProgress(int progress, int totalCoutn, int listSize) {
        progressBar.setProgress(progress);
        progressPercentages.setText(progress + "/" + "100");
        totalFiles.setText(totalCoutn + "/" + listSize);
    }

    /**
     * Copies each listed file to destFile/<name> in order with plain streams. Any failed check
     * stops the batch with false, and files copied before it stay in place.
     */
    static class MoveFilesTask extends AsyncTask<Boolean, String, Boolean> {

        private List<File> fileList;
        private File destFile;
        private boolean isMove;
        private Callback callback;
        private final BottomSheetDialog bottomSheetDialog;
        private Activity activity;
        /**
         * One-based index of the file being copied, written by the background loop and read by
         * onProgressUpdate to show "k/n".
         */
        private int fileCount = 0;

        public MoveFilesTask(Activity activity, final List<File> fileList, final File destFile, boolean isMove, Callback callback, BottomSheetDialog bottomSheetDialog) {
            this.activity = activity;
            this.fileList = fileList;
            this.destFile = destFile;
            this.isMove = isMove;
            this.callback = callback;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        public boolean createOrExistsFile(final File file) {
            if (file == null) {
                return false;
            }
            if (file.exists()) {
                return file.isFile();
            }
            if (!FileUtils.createOrExistsDir(file.getParentFile())) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Boolean... voids) {

            for (int i = 0; i < fileList.size(); i++) {
                // fileCount is set before the copy starts, so every progress update for the third
                // file shows 3.
                fileCount = i + 1;
                File file = fileList.get(i);
                // A null entry ends the whole batch rather than being skipped.
                if (file == null) {
                    return false;
                }
                File destFile_ = new File(destFile + "/" + file.getName());
                if (!file.exists() || !file.isFile()) {
                    return false;
                }
                // A name clash stops the batch; neither this file nor any later one is copied.
                if (new File(destFile + "/" + file.getName()).exists() && new File(destFile + "/" + file.getName()).isFile()) {
                    return false;
                }
                if (!FileUtils.createOrExistsDir(new File(destFile + "/" + file.getName()).getParentFile())) {
                    return false;
                }

                InputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(file);
                    if (createOrExistsFile(new File(destFile + "/" + file.getName()))) {
                        output = new BufferedOutputStream(new FileOutputStream(new File(destFile + "/" + file.getName()), false));
                        byte[] buffer = new byte[1024];
                        int length;
                        long A = 0;
                        while ((length = input.read(buffer, 0, 1024)) != -1) {
                            A += length;
                            long aa = (A * 100) / file.length();
                            publishProgress("" + (int) (aa));
                            output.write(buffer, 0, length);
                        }

                        output.flush();
                        // The streams are closed here so the data is on disk before the scan
                        // broadcast. closeIO in finally still runs afterwards.
                        output.close();
                        input.close();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(new File(new File(destFile + "/" + file.getName()).getAbsolutePath()));
                            mediaScanIntent.setData(contentUri);
                            activity.sendBroadcast(mediaScanIntent);
                        } else {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(new File(destFile + "/" + file.getName()).getAbsolutePath()))));
                        }

                        // For a move, the source and target absolute paths are saved as a
                        // VaultPojo row. The source file is not touched here.
                        if (isMove) {
                            new VaultPojo(file.getAbsolutePath(), new File(destFile + "/" + file.getName()).getAbsolutePath()).save();
                        }

                        // Success is reported only once the last file has been copied. For a
                        // three-file list that happens when fileCount reaches 3.
                        if (fileList.size() == fileCount) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    Log.e("FileNotFoundException", ": " + e);
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("IOException", ": " + e);
                    return false;
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(input, output);
                }
            }

            // Reached when the loop ends without the last-file success check, for example when the
            // last file threw a non-IO exception.
            return false;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Combines the current percentage with the one-based file index and the list size.
            setFilesProgress(Integer.parseInt(values[0]), fileCount, fileList.size());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            bottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }

    /**
     * List copy into a directory reached through a DocumentFile tree, written via the
     * ContentResolver rather than File streams. The callback receives true only when every file in
     * the list has been copied.
     */
    static class MoveFilesTask1 extends AsyncTask<Boolean, String, Boolean> {

        private List<File> fileList;
        private File destFile;
        private boolean isMove;
        private Callback callback;
        private BottomSheetDialog bottomSheetDialog;
        private Activity activity;
        /**
         * One-based index of the current file, read by onProgressUpdate for the "k/n" counter.
         */
        private int fileCount = 0;
        /**
         * The document created for the file currently being copied. It is replaced on every pass
         * of the loop.
         */
        private DocumentFile destDocFile;
        private boolean copy = false;


        public MoveFilesTask1(Activity activity, final List<File> fileList, final File destFile, boolean isMove, Callback callback, BottomSheetDialog bottomSheetDialog) {
            this.activity = activity;
            this.fileList = fileList;
            this.destFile = destFile;
            this.isMove = isMove;
            this.callback = callback;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        /**
         * Same rules as MoveFileTask.createOrExistsFile: null and directories give false, and
         * missing parents are created before createNewFile.
         */
        public boolean createOrExistsFile(final File file) {
            if (file == null) {
                return false;
            }
            if (file.exists()) {
                return file.isFile();
            }
            if (!FileUtils.createOrExistsDir(file.getParentFile())) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Boolean... voids) {

            for (int i = 0; i < fileList.size(); i++) {
                // The writable tree is looked up again for each file. A null result means no write
                // access, and the batch stops with false.
                DocumentFile destDocumentFile = RootStorageFragment.getDocumentFileIfAllowedToWrite(new File(String.valueOf(destFile)), this.activity);
                if (destDocumentFile == null) {
                    return false;
                }
                // The MIME type comes from the file's URI extension and is null when MimeTypeMap
                // knows no mapping.
                String file_extension = MoveFileTask1.mime1(fileList.get(i).toURI().toString());
                fileCount = i + 1;
                File file = fileList.get(i);

                // A name clash stops the batch. The replace/rename prompt is shown (on the main
                // thread), and this file and all later ones are not copied.
                if (new File(destFile + "/" + file.getName()).exists() && new File(destFile + "/" + file.getName()).isFile()) {
                    // The prompt must be built on the main thread, so it is posted there while
                    // this background method goes on and returns.
                    activity.runOnUiThread(() -> SnackbarUtils.showcopy_replace(activity, activity.findViewById(android.R.id.content), "Replace Image or Rename?", new SnackbarUtils.Callbackcopymove_replace() {
                        @Override
                        public void onCancelClick() {
                            // Cancel clears the shared pending copy/move state, so no file or list
                            // stays queued.
                            Constant.isCopyOrMove = false;
                            Constant.copyOrMoveFile = null;
                            Constant.copyOrMoveFileList = new ArrayList<>();
                        }

                        @Override
                        public void onSubmitClick() {

                        }

                        @Override
                        public void onrenameCreateClick() {
                            // Rename asks for a new name and applies it to the existing document
                            // found by the source file's name in the target tree.
                            RenameDialog.renameFile(activity, file.getName(), new RenameDialog.Callback() {
                                @Override
                                public void onRenameDialog(String name) {
                                    String main_file_name = file.getName();
                                    try {
                                        // The existing target takes the entered name and keeps its
                                        // extension. For example, "a.jpg" renamed "a1" becomes "a1.jpg".
                                        destDocumentFile.findFile(main_file_name).renameTo(name + (main_file_name.indexOf(".") > 0 ? main_file_name.substring(main_file_name.lastIndexOf(".")) : ""));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }));
                    // The method returns right after posting the prompt and does not wait for a
                    // choice. onPostExecute reports false while the prompt may still be open.
                    return false;
                }

                // The document is created from the MIME type and the source name. A null result,
                // meaning creation failed, stops the batch.
                destDocFile = destDocumentFile.createFile(file_extension, fileList.get(i).getName());
                if (destDocFile == null) {
                    return false;
                }

                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(file);
                        out = new BufferedOutputStream(getOutputStream(activity, destDocFile));

                        //transfer bytes from in to out
                        byte[] buf = new byte[16 * 1024];
                        int len;
                        long read = 0;
                        long totalSize = file.length();
                        while ((len = in.read(buf)) != -1) {
                            read += len;
                            // With 16 KB reads, a 40000-byte file reports 16384*100/40000 = 40,
                            // then 81, then 100.
                            int progress = (int) (read * 100 / totalSize);
                            publishProgress("" + progress);
                            out.write(buf, 0, len);
                        }
                        // For a move, the VaultPojo row is saved before the stream is flushed. The
                        // target path is built from destFile, not from the document URI.
                        if (isMove) {
                            new VaultPojo(file.getAbsolutePath(), new File(destFile + "/" + file.getName()).getAbsolutePath()).save();
                        }

                        out.flush();
                        // The explicit flush and close make sure the provider gets all bytes
                        // before the next file. closeIO in finally runs again afterwards.
                        out.close();
                        in.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        CloseUtils.closeIO(in, out);
                    }

            }
            // Reached only when every file passed all checks and copied without an IOException.
            return true;
        }

        /**
         * Opens a write stream for the document's URI through the content resolver. It throws
         * FileNotFoundException when the provider cannot open it, and callers treat that as a
         * failed copy.
         */
        public static OutputStream getOutputStream (Context context, DocumentFile destDocFile) throws FileNotFoundException {
            return context.getContentResolver().openOutputStream (destDocFile.getUri());

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Same counter display as MoveFilesTask, using this task's fileCount.
            setFilesProgress(Integer.parseInt(values[0]), fileCount, fileList.size());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            bottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }

    /**
     * Copies one file into the writable document tree for destFile. When isMove is set, the source
     * is deleted through MediaHelper after the bytes are written.
     */
    static class MoveFileTask1 extends AsyncTask<Boolean, String, Boolean> {

        private File srcFile;
        private File destFile;
        private boolean isMove;
        private Callback callback;
        private BottomSheetDialog bottomSheetDialog;
        private Activity activity;

        public MoveFileTask1(Activity activity, final File srcFile, final File destFile, boolean isMove, Callback callback, BottomSheetDialog bottomSheetDialog) {
            this.activity = activity;
            this.srcFile = srcFile;
            this.destFile = destFile;
            this.isMove = isMove;
            this.callback = callback;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        public boolean createOrExistsFile(final File file) {
            if (file == null) {
                return false;
            }
            if (file.exists()) {
                return file.isFile();
            }
            if (!FileUtils.createOrExistsDir(file.getParentFile())) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Boolean... voids) {

            DocumentFile destDocumentFile = RootStorageFragment.getDocumentFileIfAllowedToWrite(new File(String.valueOf(destFile)), this.activity);
            // mime1 may return null, in which case createFile receives a null MIME type.
            String file_extension = mime1(this.srcFile.toURI().toString());
            DocumentFile destDocFile = destDocumentFile.createFile(file_extension, this.srcFile.getName());
            InputStream in;
            OutputStream out = null;
            // The input is opened separately, so a missing source returns false before any output
            // stream exists.
            try {
                in = new FileInputStream(srcFile);
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", ": " + e);
                e.printStackTrace();
                return false;
            }
            try {
                // Bytes go through the content resolver to the created document's URI instead of a
                // File path.
                out = activity.getContentResolver().openOutputStream(destDocFile.getUri());
                byte[] buf = new byte[16 * 1024];
                int len;
                long read = 0;
                long totalSize = srcFile.length();
                while ((len = in.read(buf)) != -1) {
                    read += len;
                    // The percentage uses the source length read once before the loop, for example
                    // 8192 of 16384 bytes gives 50.
                    int progress = (int) (read * 100 / totalSize);
                    publishProgress("" + progress);
                    out.write(buf, 0, len);
                }
                // The source is deleted only after the copy loop finishes, so a failed read or
                // write leaves it in place.
                if (isMove) {
                    MediaHelper.internalDeleteFileMedia(this.activity, new FilesMedia(srcFile));
                }
                // The finally block still runs after this return, so the streams are closed before
                // onPostExecute sees true.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOException", ": " + e);
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Logs the target directory path on every exit, whether the copy succeeded or not.
                Log.e("ContentValues", "doInBackground: " + destFile.getPath());
                CloseUtils.closeIO(in, out);
            }
            return false;
        }


        /**
         * Maps the extension in a URI string to a MIME type through Android's MimeTypeMap, for
         * example ".../photo.jpg" to "image/jpeg". It returns null when no mapping is known.
         */
        public static String mime1(String uri) {
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return type;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Single-file progress only updates the bar and percentage label, not the file
            // counter.
            setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismisses the sheet before the callback so the caller sees the final result with the
            // dialog already gone.
            bottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }
}
