/*
 * Shows a bottom sheet with a progress bar that the user cannot cancel, while an AsyncTask copies
 * files in the background, then reports the outcome through Callback. copyMoveFiles picks the
 * task: with no list, one source file is copied into a destination directory; with a list, each
 * file is copied back to the original path stored in its VaultPojo row. Progress flows from
 * publishProgress in the background to onProgressUpdate on the UI thread, then to the static
 * setProgress or setFilesProgress. Those methods write to static views that copyMoveFiles sets, so
 * it must run first. In move mode the source's media entry is removed after a full copy, and
 * onPostExecute dismisses the sheet before calling the callback.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.CloseUtils;
import com.blankj.utilcode.utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.VaultPojo_Table;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.simple.ads_pro.handle.Utils.NativeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CustomVaultProgressDialog {
    /**
     * These are static, so they hold the views of the most recently inflated progress sheet, and
     * both progress setters write to that sheet. Before any copyMoveFiles call they are null.
     */
    private static ProgressBar progressBar;
    private static TextView progressPercentages, totalFiles;

    public interface Callback {
        void onComplete(boolean complete);
    }

    /**
     * A null or empty fileList runs MoveFileTask on srcFile alone. Otherwise MoveFilesTask runs
     * over the list, and neither srcFile nor destFile is used for the copying, only in the log
     * line. The task starts before show(), and the result reaches the callback only after the
     * sheet is dismissed.
     */
    public static void copyMoveFiles(Activity activity, File srcFile,
                                     File destFile, List<File> fileList, boolean isMove, Callback callback) {
        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        mBottomSheetDialog.setContentView(view);
        // Because the sheet is not cancellable, it stays up until the task's onPostExecute
        // dismisses it.
        mBottomSheetDialog.setCancelable(false);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        progressPercentages = view.findViewById(R.id.progress_percentages);
        totalFiles = view.findViewById(R.id.total_files);
        RelativeLayout frame = view.findViewById(R.id.frame);
        progressBar = view.findViewById(R.id.progress_bar);

        NativeUtil.loadNativeSmall(activity, frame);
        Log.e("vault", "copyMoveFiles: " + srcFile + " " + destFile + " "
                + (fileList != null && !fileList.isEmpty() ? fileList.get(0).getPath() : null));
        if (isMove) {
            dialogTitle.setText("Moving file..");
        } else {
            dialogTitle.setText("Coping file..");
        }
        if (fileList == null || fileList.size() == 0)
            new MoveFileTask(activity, srcFile, destFile, isMove, callback, mBottomSheetDialog).execute();
        else if (fileList.size() > 0) {

            new MoveFilesTask(activity, fileList, destFile, isMove, callback, mBottomSheetDialog).execute();
        }
        mBottomSheetDialog.show();
    }

    /**
     * Takes a percent from 0 to 100 as computed in doInBackground, and the bar and the "i/100"
     * label share it.
     */
    public static void setProgress(int i) {
        progressBar.setProgress(i);
        progressPercentages.setText(i + "/100");
    }

    /**
     * Works like setProgress and also sets a files label: for example, "2/5" means the second of
     * five files is being copied.
     */
    public static void setFilesProgress(int i, int filesSize, int totalCount) {
        progressBar.setProgress(i);
        progressPercentages.setText(i + "/100");
        totalFiles.setText(filesSize + "/" + totalCount);
    }


    /**
     * Copies one srcFile into the destFile directory under the same name and reports byte
     * progress. It returns true only after a full copy. When the target already exists as a
     * regular file, it returns false without writing anything.
     */
    static class MoveFileTask extends AsyncTask<Boolean, String, Boolean> {

        private Activity activity;
        private File srcFile;
        private File destFile;
        private boolean isMove;
        private Callback callback;
        private final BottomSheetDialog mBottomSheetDialog;


        public MoveFileTask(Activity activity, File srcFile, File destFile, boolean isMove, Callback callback, BottomSheetDialog mBottomSheetDialog) {
            this.activity = activity;
            this.srcFile = srcFile;
            this.destFile = destFile;
            this.isMove = isMove;
            this.callback = callback;
            this.mBottomSheetDialog = mBottomSheetDialog;
        }

        /**
         * Makes sure the path exists as a regular file by creating its parent directories and then
         * an empty file. It returns false for null, for a failed parent or file creation, or on an
         * IOException.
         */
        public boolean createOrExistsFile(final File file) {
            if (file == null) return false;
            // 如果存在，是文件则返回true，是目录则返回false
            if (file.exists()) return file.isFile();
            if (!FileUtils.createOrExistsDir(file.getParentFile())) return false;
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

        /**
         * Every failure path ends at the final return false, including an IOException caught
         * during the copy and a source that is missing or is a directory.
         */
        @Override
        protected Boolean doInBackground(Boolean... voids) {
            InputStream in = null;

            if (srcFile != null) {
                File myDirectory = new File(destFile + "/" + srcFile.getName());

                if (srcFile != null && srcFile.exists() && srcFile.isFile()) {
                    BufferedOutputStream out = null;
                    File dest = new File(destFile + "/" + srcFile.getName());
                    // Copying happens only when the target path is not already a regular file. An
                    // existing target file skips straight to return false, so it is never
                    // overwritten.
                    if (!new File(destFile + "/" + srcFile.getName()).exists()
                            || !new File(destFile + "/" + srcFile.getName()).isFile()) {
                        if (FileUtils.createOrExistsDir(new File(destFile + "/" + srcFile.getName()).getParentFile())) {
                            try {
                                in = new FileInputStream(srcFile);
                                dest = new File(destFile + "/" + srcFile.getName());
                                // If the target is a directory or cannot be created, the input
                                // stream already opened is closed before returning false.
                                if (!createOrExistsFile(new File(destFile + "/" + srcFile.getName()))) {
                                    CloseUtils.closeIO(in);
                                    return false;
                                } else {
                                    try {
                                        out = new BufferedOutputStream(new FileOutputStream(dest, false));
                                        byte[] buf = new byte[1024];
                                        int len;
                                        long bytesCopied = 0;
                                        // The length is read once before the loop, and each
                                        // progress value is the bytes copied over this length.
                                        long fileSize = srcFile.length();

                                        while ((len = in.read(buf, 0, buf.length)) != -1) {
                                            bytesCopied += len;
                                            // For example, a 2,500-byte file read in 1,024-byte
                                            // chunks publishes 40, 81, then 100. Each value is
                                            // published before its chunk is written.
                                            publishProgress("" + (int) (bytesCopied * 100 / fileSize));
                                            out.write(buf, 0, len);
                                        }
                                        out.flush();
                                        out.close();
                                        // The source's media entry is removed only after the copy
                                        // is flushed and closed, so a failed copy leaves the
                                        // source in place.
                                        if (isMove) {
                                            MediaHelper.internalDeleteFileMedia(activity, new FilesMedia(srcFile));
                                        }
                                        return true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.e("IOException", ": " + e);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        CloseUtils.closeIO(in, out);
                                    }
                                }
                            } catch (FileNotFoundException e) {
                                Log.e("FileNotFoundException", ": " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Runs on the UI thread with the percent string sent by publishProgress.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            setProgress(Integer.parseInt(values[0]));
        }

        /**
         * Dismisses the sheet first, then hands the result to the callback.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mBottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(aBoolean);
            }
        }
    }


    /**
     * Restores vault files. For each file it finds the VaultPojo row whose to column equals the
     * file's absolute path, then copies the file to that row's from path. destFile is stored but
     * never read. The task stops at the first failure with false, leaving earlier files already
     * restored, and returns true once the last file is handled.
     */
    static class MoveFilesTask extends AsyncTask<Boolean, String, Boolean> {

        private Activity activity;
        private List<File> fileList;
        private File destFile;
        private boolean isMove;
        private Callback callback;
        private final BottomSheetDialog mBottomSheetDialog;
        /**
         * The 1-based index of the file being processed. It is written on the background thread
         * and read in onProgressUpdate for the files label.
         */
        private int fileCount = 0;


        public MoveFilesTask(Activity activity, List<File> fileList, File destFile, boolean isMove, Callback callback, BottomSheetDialog mBottomSheetDialog) {
            this.activity = activity;
            this.fileList = fileList;
            this.destFile = destFile;
            this.isMove = isMove;
            this.callback = callback;
            this.mBottomSheetDialog = mBottomSheetDialog;
        }

        /**
         * The same check as MoveFileTask's helper, but it also logs the IOException message.
         */
        public boolean createOrExistsFile(final File file) {
            if (file == null) return false;
            // 如果存在，是文件则返回true，是目录则返回false
            if (file.exists()) return file.isFile();
            if (!FileUtils.createOrExistsDir(file.getParentFile())) return false;
            try {
                return file.createNewFile();
            } catch (IOException e) {
                Log.e("err cc", "createOrExistsFile: " + e.getMessage());
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... voids) {
            InputStream in = null;
            for (int i = 0; i < fileList.size(); i++) {
                Log.e("dest path", "doInBackground: " + fileList.get(i).getPath());
                fileCount = i + 1;
                // querySingle yields the single matching row, or null when no row has this path as
                // its to value.
                VaultPojo pojo = SQLite.select()
                        .from(VaultPojo.class)
                        .where(VaultPojo_Table.to.eq(fileList.get(i).getAbsolutePath()))
                        .querySingle();
                // A file with no row has no place to go back to, so it stays in the vault.
                if (pojo == null) {
                    // A skipped last file still ends the task with true, even when no file at all
                    // was copied.
                    if (fileList.size() == fileCount)
                        return true;
                    continue;
                }

                File file = fileList.get(i);
                // The restore target is the from path stored in the row.
                File dest = new File(pojo.getFrom());

                Log.e("ssss", "doInBackground: " + file.getPath() + " \n " + dest.getPath());
                if (file != null) {
                    if (file.exists() && file.isFile()) {
                        // As in MoveFileTask, a target that already exists as a regular file ends
                        // the whole task with false instead of being overwritten.
                        if (!dest.exists() || !dest.isFile()) {
                            if (FileUtils.createOrExistsDir(dest.getParentFile())) {
                                try {
                                    in = new FileInputStream(file);
                                    dest = new File(pojo.getFrom());
                                    if (!createOrExistsFile(dest)) {
                                        Log.e("if try2", "doInBackground: " + createOrExistsFile(dest) + "  ex " + dest.exists());
                                        CloseUtils.closeIO(in);
                                        return false;
                                    } else {
                                        BufferedOutputStream out = null;
                                        try {
                                            Log.e("path", "doInBackground: " + pojo.getFrom() + "\n  " +
                                                    pojo.getTo());
                                            // Opens the from path again with append off, writing
                                            // over the empty file just created.
                                            out = new BufferedOutputStream(new FileOutputStream(new File(pojo.getFrom()), false));
                                            byte[] buf = new byte[1024];
                                            int len;
                                            long bytesCopied = 0;
                                            long fileSize = file.length();
                                            while ((len = in.read(buf, 0, buf.length)) != -1) {
                                                bytesCopied += len;
                                                // The percent is per file, so the bar starts over
                                                // for each file while the files label moves forward.
                                                publishProgress("" + (int) (bytesCopied * 100 / fileSize));
                                                out.write(buf, 0, len);
                                            }
                                            out.flush();
                                            out.close();
                                            in.close();
                                            Log.e("ss move", "doInBackground: " + isMove);
                                            // In move mode, after a full copy, three things
                                            // happen: the vault copy's media entry is removed, the
                                            // restored path goes to the media scanner, and the
                                            // database row is deleted. In copy mode both the vault
                                            // file and its row stay.
                                            if (isMove) {
                                                MediaHelper.internalDeleteFileMedia(activity, new FilesMedia(file));
                                                MediaScannerConnection.scanFile(activity, new String[]{pojo.getFrom()}, null,
                                                        (path, uri) -> {
                                                        });
                                                if (pojo != null) {
                                                    pojo.delete();
                                                }
                                            }
                                            // Only the last file returns here; earlier files go on
                                            // to the next loop pass.
                                            if (fileList.size() == fileCount)
                                                return true;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Log.e("IOException 1", ": " + e.getMessage());
                                            CloseUtils.closeIO(in, out);
                                            return false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("IOException 2", ": " + e.getMessage());
                                            CloseUtils.closeIO(in, out);
                                            return false;
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    Log.e("FileNotFoundException 3", ": " + e.getMessage());
                                    e.printStackTrace();
                                    return false;
                                }
                            } else {
                                Log.e("if 4", "doInBackground: " + dest.getParentFile());
                                return false;
                            }
                        } else {
                            Log.e("if 3", "doInBackground: " + dest.exists() + " " + dest.isFile());
                            return false;
                        }
                    } else {
                        Log.e("if 2", "doInBackground: " + file.exists() + " " + file.isFile());
                        return false;
                    }
                } else {
                    Log.e("if 1", "doInBackground: " + new File(pojo.getFrom()));
                    return false;
                }
            }
            // Reached for an empty list.
            return false;
        }

        /**
         * Pairs the per-file percent with fileCount and the list size. For example, 50 percent on
         * the third of four files shows "50/100" and "3/4".
         */
        @Override
        protected void onProgressUpdate(String... values) {
            setFilesProgress(Integer.parseInt(values[0]), fileCount, fileList.size());
        }

        /**
         * Dismisses the sheet first, then passes the result to the callback.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.e("bln", "onPostExecute: " + aBoolean);
            mBottomSheetDialog.dismiss();
            if (callback != null) {
                callback.onComplete(aBoolean);
            }
        }
    }

}
