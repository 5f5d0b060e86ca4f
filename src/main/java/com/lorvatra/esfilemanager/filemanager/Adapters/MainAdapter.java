/*
 * Shows a list of FilesMedia entries in a RecyclerView, either as grid cells or as list rows,
 * depending on the layout type set on the adapter. Binding loads each thumbnail with Glide and
 * wires the taps: while selection mode is on, a tap toggles the item; otherwise it goes to
 * ActionsListener and Callbacks, and a long press starts selecting. Selection state is kept in
 * selectedCount and isSelecting, which notifySelected, selectAll and clearSelected keep in step
 * with the per-item flags and report through ActionsListener. The overflow button opens a
 * bottom-sheet menu that copies, moves, renames, shares, deletes or shows properties of the item
 * at that position. Deleting under internal storage moves the file into a recycle bin folder and
 * saves a RecycleBinPojo record, while other paths are deleted through a DocumentFile.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Comparator.DateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.NameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.SizeComparator;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RenameDialog;
import com.lorvatra.esfilemanager.filemanager.Fragment.RootStorageFragment;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.FileMediaComparators;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingOrder;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.SquareImageView;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts each holder by its view type.
 * The medias list is the only backing store; most mutators notify the view themselves, but addAll
 * and removeAll leave notifying to the caller.
 */
public class MainAdapter extends RecyclerView.Adapter {


    /**
     * Held per adapter instance: the activity this adapter was created with.
     */
    private android.app.Activity context;
    /**
     * Adjusted by plus or minus one on each toggle and overwritten by selectAll and clearSelected;
     * it is meant to match the number of items whose selected flag is set.
     */
    private int selectedCount = 0;
    /**
     * Flips only when selectedCount crosses zero in notifySelected, or when selectAll or
     * clearSelected runs.
     */
    private boolean isSelecting = false;
    /**
     * Decides the view type of every row; the default gives list rows until setType is called.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    private ArrayList<FilesMedia> medias;
    /**
     * Called without a null check on click and in notifySelected, so the constructor must receive
     * a non-null listener.
     */
    private ActionsListener actionsListener;

    /**
     * Starts as NAME; sort() reads it together with sortingOrder, which stays null until
     * changeSortingOrder runs.
     */
    private SortingMode sortingMode;
    /**
     * Static, so the last share intent built by any instance is kept here.
     */
    public static Intent intent;
    private SortingOrder sortingOrder;

    /**
     * May be null; every use is guarded by a null check.
     */
    private Callbacks callbacks;
    private String TAG="MainAdapter";


    public MainAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.actionsListener = actionsListener;
        sortingMode = SortingMode.NAME;
        medias = new ArrayList<>();
    }

    /**
     * View type 0 inflates the grid cell and 1 inflates the list row; any other type would return
     * null, but getItemViewType only yields 0 or 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.root_d_grid_row_item, viewGroup, false);
                viewHolder = new GridViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.root_d_list_row_item, viewGroup, false);
                viewHolder = new ListViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        final FilesMedia media = medias.get(position);
        // An item whose file is null is not bound at all, so its recycled holder keeps whatever it
        // showed before.
        if (media.getFile() != null) {
            if (viewHolder.getItemViewType() == 1) {
                // The placeholder is the file-type drawable from FileUtils, shown until Glide has
                // loaded the item's Uri.
                RequestOptions options = new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(FileUtils.getImageDrawable(media.getFile(), context))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                ListViewHolder viewHolder1 = (ListViewHolder) viewHolder;
                viewHolder1.fileName.setText(media.getFile().getName());
                // Falls back to the text "0 items" when the item carries no size string.
                viewHolder1.fileSize.setText(media.getSizes() != null ? media.getSizes() : "0 items");
                Glide.with(context).load(media.getUri()).
                        apply(options).into(viewHolder1.fileImageView);

                // Both branches set the check mark and the background, because a recycled holder
                // may still show the state of a different item.
                if (media.isSelected()) {
                    viewHolder1.selectedImageView.setVisibility(View.VISIBLE);
                    viewHolder1.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
                } else {
                    viewHolder1.selectedImageView.setVisibility(View.GONE);

                    // Color 0 is fully transparent, which clears the selection tint.
                    viewHolder1.layout.setBackgroundColor(0);
                }
                viewHolder1.itemView.setOnClickListener(v -> {

                    // toggleSelected returns the new state, and notifySelected turns it into plus
                    // or minus one on the count. The position is read when the click happens
                    // because the bound position may be stale by then.
                    if (selecting()) {
                        notifySelected(media.toggleSelected());
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    } else {

                        // The listener receives the current adapter position, while the callback
                        // receives the position captured at bind time.
                        actionsListener.onItemSelected(viewHolder.getAdapterPosition());
                        if (callbacks != null)
                            callbacks.onItemClick(media, position);

                    }
                });
                // Only starts a selection when none is active; returning true consumes the event,
                // so no click follows the long press.
                viewHolder1.itemView.setOnLongClickListener(v -> {
                    if (!selecting()) {
                        notifySelected(media.toggleSelected());
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                    return true;
                });
                viewHolder1.fileOption.setOnClickListener(v -> {


                    // NO_POSITION means the holder is being removed or has not been laid out yet,
                    // so no menu opens.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) optionMenu(pos);


                });


            } else if (viewHolder.getItemViewType() == 0) {
                // The grid branch mirrors the list branch; the only difference is the padding on
                // the image frame while the item is selected.
                RequestOptions options = new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(FileUtils.getImageDrawable(media.getFile(), context))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                GridViewHolder viewHolder1 = (GridViewHolder) viewHolder;
                viewHolder1.fileName.setText(media.getFile().getName());
                viewHolder1.fileSize.setText(media.getSizes() != null ? media.getSizes() : "0 items");
                Glide.with(context).load(media.getUri()).
                        apply(options).into(viewHolder1.fileImageView);
                if (media.isSelected()) {
                    viewHolder1.selectedImageView.setVisibility(View.VISIBLE);
                    // A 10-pixel inset on every side shrinks the selected thumbnail inside its
                    // frame; the else branch resets it to 0.
                    viewHolder1.image.setPadding(10, 10, 10, 10);

                    viewHolder1.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
                } else {
                    viewHolder1.selectedImageView.setVisibility(View.GONE);
                    viewHolder1.image.setPadding(0, 0, 0, 0);
                    viewHolder1.layout.setBackgroundColor(0);
                }
                viewHolder1.itemView.setOnClickListener(v -> {
                    if (selecting()) {
                        notifySelected(media.toggleSelected());
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    } else {
                        actionsListener.onItemSelected(viewHolder.getAdapterPosition());
                        if (callbacks != null)
                            callbacks.onItemClick(media, position);
                    }
                });
                viewHolder1.itemView.setOnLongClickListener(v -> {
                    if (!selecting()) {
                        notifySelected(media.toggleSelected());
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                    return true;
                });
                viewHolder1.fileOption.setOnClickListener(v -> {


                    int pos = viewHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) optionMenu(pos);


                });

            }
        }


    }


    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. setType does not notify, so existing holders keep
        // their layout until the caller rebinds the list.
        if (getType() == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            return 0;
        } else if (getType() == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            return 1;
        }
        // Any other layout type falls back to grid cells.
        return 0;
    }

    public LayoutManagerType getType() {

        return mLayoutManager;
    }

    public void setType(LayoutManagerType layoutManagerType) {


        // A null argument selects the grid layout.
        mLayoutManager = layoutManagerType == null ? LayoutManagerType.GRID_LAYOUT_MANAGER : layoutManagerType;
    }

    /**
     * Looks through every item for the one whose path equals the given file. An image is matched
     * on getFile().getAbsolutePath() and moved with the utilcode moveFile; anything else is
     * matched on getPath() and moved with moveFile in this class. After a successful move, both
     * paths are rescanned, a RecycleBinPojo is saved and the entry at the menu's position is
     * removed. Any exception thrown inside the loop is logged and ends the loop.
     */
    private void actionDelete(File file, View paramView, int position)  {
        // The count is fixed at 1, so the text is always "Are you sure you want to delete 1
        // file?".
        String strMessage = "Are you sure you want to delete "
                + String.format("%s file?", Integer.valueOf(1));
        DeleteFilesDialog.deleteFile(context, strMessage, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {


                    for (FilesMedia obj : medias) {

                        Log.e("size", "onDeleteDialog: "+medias.size());
                        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(obj.getFile())) {

                            Log.e(TAG, "onDeleteDialog: "+obj.getFile().getAbsolutePath()+"  "+file.getAbsolutePath());

                            if (obj.getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                                Log.e("dataaa", "ifff");

                                // Only the name of the unique bin file is used; it is joined to
                                // getRecyclerBinPath to form the destination.
                                String name = FileUtils.getUniqueBinFile(obj.getFile().getName()).getName();
                                String path = obj.getFile().getAbsolutePath();

                                boolean success = com.blankj.utilcode.utils.FileUtils.moveFile(obj.getFile(), new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name));
                                Log.e(TAG, "onDeleteDialog: " + success);
                                if (success) {
                                    // Scans the old and the new path, so the media index drops the
                                    // original entry and picks up the file in the bin.
                                    MediaScannerConnection.scanFile(context, new String[]{path, (new File(FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name)).getAbsolutePath()}, null, null);

                                    // Records the original path and the bin path; the image branch
                                    // passes false here, while the other branch passes true.
                                    new RecycleBinPojo(path, FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + name, false).save();
                                    // Removes by the position passed in from the menu, not by the
                                    // index of the matched obj.
                                    medias.remove(position);
                                    notifyDataSetChanged();


                                }
                            } else {
                                Log.e("dataaa", "else");
                            }

                        } else if (obj.getPath().equals(file.getAbsolutePath())) {
                            // This branch reads its paths from medias.get(position) rather than
                            // from the matched obj.
                            File source = new File(medias.get(position).getPath());
                            File binFile = FileUtils.getUniqueBinFile(source.getName());

                            Boolean success = moveFile(medias.get(position).getPath(), binFile.getAbsolutePath());
                            Log.e(TAG, "onDeleteDialog: " + success);
                            if (success) {
                                MediaScannerConnection.scanFile(context, new String[]{medias.get(position).getPath(), binFile.getAbsolutePath()}, null, null);

                                // Saved with the flag true, unlike the image branch.
                                new RecycleBinPojo(medias.get(position).getPath(), binFile.getAbsolutePath(), true).save();


                                medias.remove(position);
                                notifyDataSetChanged();
                            }else {
                                // When the move reports false, the item is handed to MediaHelper
                                // for deletion instead; a folder's children that did reach the bin
                                // keep a record there.
                                if (source.isDirectory()) {
                                    new RecycleBinPojo(medias.get(position).getPath(), binFile.getAbsolutePath(), true).save();
                                }
                                MediaHelper.internalDeleteFileMedia(context, medias.get(position));


                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onDeleteDialog: " + e.getMessage());
                }
            }

        });
    }
    /**
     * A plain file is renamed to the destination; true when that worked. For an existing
     * directory the destination is created first, each child is renamed into it one level deep
     * (true only when every child moved) and the source directory is deleted afterwards,
     * which File.delete only does once it is empty.
     */
    private Boolean moveFile(String inputPath, String outputPath)  {
        File sourceFolder = new File(inputPath);
        File destinationFolder = new File(outputPath);


        // check weather folder exists
        if (!destinationFolder.exists() && sourceFolder.isDirectory()) {
            destinationFolder.mkdirs();
        }

        if (sourceFolder.isFile()) {
            return sourceFolder.renameTo(destinationFolder);
        } else if (sourceFolder.exists() && sourceFolder.isDirectory()) {
            File[] files = sourceFolder.listFiles();

            boolean moved = true;
            // When listFiles returns null, nothing is moved or deleted and the result stays true.
            if (files != null) {
                for (File file : files) {
                    // Once one child fails, the result stays false; with three children where only
                    // the second fails, the method returns false although the other two were
                    // moved.
                    moved &= file.renameTo(new File(destinationFolder, file.getName()));
                }
                // The return value is ignored, so a folder that still holds children remains in
                // place.
                sourceFolder.delete();
            }
            return moved;
        } else {
            // A source that is neither a file nor an existing directory returns false.
            Log.e("sourceFolder", "  Folder does not exists");
            return false;
        }
    }

    /**
     * Handles paths outside the primary volume. The DocumentFile is resolved before
     * the dialog opens and is deleted outright, with no recycle bin record.
     */
    private void actionDelete1(File file, View paramView, int position) {
        // A null result means no writable DocumentFile was found for the path, and the confirm
        // callback then returns without changing anything.
        DocumentFile documentFile = RootStorageFragment.getDocumentFileIfAllowedToWrite(file, context);
        String strMessage = "Are you sure you want to delete "
                + String.format("%s file?", Integer.valueOf(1));
        DeleteFilesDialog.deleteFile(context, strMessage, new DeleteFilesDialog.Callback() {

            @Override
            public void onDeleteDialog() {
                if (documentFile == null) {
                    return;
                }
                documentFile.delete();
                // Removes the entry at the menu position even though the return value of delete is
                // not checked.
                medias.remove(position);
                notifyDataSetChanged();


            }
        });
    }

    /**
     * Shows the exception's message in a Snackbar on the given view.
     */
    public void showMessage(Exception paramException, View paramView) {
        showMessage(paramException.getMessage(), paramView);
    }

    private void showMessage(String paramString, View paramView) {
        // -1 is Snackbar.LENGTH_SHORT.
        Snackbar.make(paramView, paramString, -1).show();
    }

    /**
     * Builds an ACTION_SEND intent with a file-scheme Uri and the wildcard type, stores it in the
     * static field and starts it from the activity.
     */
    public void actionSend(File mFile) {

        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(mFile));
        context.startActivity(intent);
    }

    /**
     * The dialog is prefilled with the current name. On confirm, the File returned by
     * FileUtils.renameFile is wrapped in a new FilesMedia and replaces the entry at position. Any
     * exception is logged and leaves the list unchanged.
     */
    public void actionRenameSingle(int position, File mFile)  {
        Log.e("TAG", "actionRenameSingle: "+mFile.getPath() );
        RenameDialog.renameFile(context, mFile.getName(), newName -> {
                try{
                    Log.e("new Name", "actionRenameSingle: "+newName);

                    updateItemAt(position,new FilesMedia(FileUtils.renameFile(mFile,newName)));

                }catch (Exception e){
                    Log.e("rename", "actionRenameSingle: "+e.getMessage() );
                    e.printStackTrace();
                }
        });
    }

    /**
     * Copy and move differ only in the flag passed to transferFiles.
     */
    public void actionCopy(File paramArrayList) {
        transferFiles(paramArrayList, false);
    }

    public void actionMove(File paramArrayList) {
        transferFiles(paramArrayList, true);
    }

    /**
     * Does nothing without callbacks. The single file is wrapped in a FilesMedia, and any
     * exception from the callback is printed, reported with a toast and not rethrown.
     */
    private void transferFiles(File paramArrayList, Boolean move) {
        if (callbacks != null) {
            try {
                callbacks.OnCopyOrMove(new FilesMedia(paramArrayList), move);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.MToast(context, move ? "Move failed" : "Copy failed");
            }
        }
    }

    /**
     * Every listener reads medias.get(position) when it is tapped, using the position that was
     * passed when the menu opened. Each action dismisses the sheet first.
     */
    public void optionMenu(int position) {
        final BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu, null);
        dialog.setContentView(view);

        TextView setCopy = view.findViewById(R.id.copy);
        TextView setMove = view.findViewById(R.id.move);
        TextView setRename = view.findViewById(R.id.rename);
        TextView setShare = view.findViewById(R.id.share);
        TextView setDelete = view.findViewById(R.id.delete);
        TextView setProperties = view.findViewById(R.id.properties);
        LinearLayout root = view.findViewById(R.id.option_layout);
        TextView to_gdrive = view.findViewById(R.id.backup_to_gdrive);

        // A directory does not show the Google Drive backup row.
        if(medias.get(position).getFile().isDirectory()){
            to_gdrive.setVisibility(View.GONE);
        }

        to_gdrive.setOnClickListener(v->{
            dialog.dismiss();
            // The share intent is limited to the Google Drive package through setPackage and
            // streams the item's Uri.
            Intent intent = ShareCompat.IntentBuilder.from(context)
                    .setText("Back up to Google Drive")
                    .setType("*/*")
                    .setStream(medias.get(position).getUri())
                    .getIntent()
                    .setPackage("com.google.android.apps.docs");
            context.startActivity(intent);
        });
        setCopy.setOnClickListener(v -> {
            dialog.dismiss();
            actionCopy(medias.get(position).getFile());
        });
        setMove.setOnClickListener(v -> {
            dialog.dismiss();
            actionMove(medias.get(position).getFile());
        });
        setRename.setOnClickListener(v -> {
            dialog.dismiss();
            actionRenameSingle(position,medias.get(position).getFile());
        });
        setShare.setOnClickListener(v -> {
            dialog.dismiss();
            actionSend(medias.get(position).getFile());
        });
        setDelete.setOnClickListener(v -> {
            dialog.dismiss();
            // The trailing slash keeps sibling folders out of the match: with a root of /a/b, the
            // path /a/b/c.txt goes to the recycle bin, while /a/bc/d.txt goes through the
            // DocumentFile path.
            if(medias.get(position).getPath().startsWith(FileUtils.getInternalStorage().getAbsolutePath() + "/")){
                actionDelete(medias.get(position).getFile(),context.findViewById(android.R.id.content),position);

            }else{
                actionDelete1(medias.get(position).getFile(),context.findViewById(android.R.id.content),position);
            }
            Log.e(TAG, "optionMenu: "+medias.get(position).getPath());

        });
        setProperties.setOnClickListener(v -> {
            dialog.dismiss();

            PropertyDialog(medias.get(position).getFile());

        });

        dialog.show();

    }

    /**
     * The sheet changes with the file type. An image is loaded by Glide and gets its pixel size
     * read; a video gets a Glide thumbnail and no resolution row; any other file shows its type
     * icon with padding. Path, name, type, month of modification and total size are filled in for
     * every file.
     */
    public void PropertyDialog(File mFile) {
        final BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_property_sheet, null);
        dialog.setContentView(view);
        ImageView mImageView = view.findViewById(R.id.property_image_view);
        ImageView mimageView = view.findViewById(R.id.property_image);
        TextView setImageType = view.findViewById(R.id.image_type);
        TextView setImagePath = view.findViewById(R.id.image_path);
        TextView setImageSize = view.findViewById(R.id.image_size);
        TextView setFileName = view.findViewById(R.id.file_name);
        TextView setImageModified = view.findViewById(R.id.image_modified);
        TextView setImageResolution = view.findViewById(R.id.image_resolution);
        LinearLayout mBackgroundImage = view.findViewById(R.id.resolution);
        RelativeLayout mRelativeLayout = view.findViewById(R.id.property_background);
        ImageView mImageViewIcontype = view.findViewById(R.id.icon_type);
        ImageView mImageViewIconSize = view.findViewById(R.id.icon_size);
        ImageView mImageViewIconModified = view.findViewById(R.id.icon_modified);
        ImageView mImageViewIconResolution = view.findViewById(R.id.icon_resolution);
        ImageView mImageViewIconsetImagePath = view.findViewById(R.id.icon_path);

        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(mFile)) {

            Glide.with(context)
                    .load(mFile)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(mImageView);
            // The resolution is read from the image bounds of the file. A file that does not
            // decode hides the resolution row.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mFile.getAbsolutePath(), bounds);
            // For a 4000 by 3000 image this reads "4000 X 3000"; when the file does not decode,
            // outWidth stays below 1 and the row is hidden.
            String resolution = bounds.outWidth + " X " + bounds.outHeight;
            setImageResolution.setText(resolution);
            if (bounds.outWidth <= 0) mBackgroundImage.setVisibility(View.GONE);

        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(mFile)) {
            mBackgroundImage.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_placeholder);

            // thumbnail(0.1f) shows a tenth-size version while the full frame loads, and
            // skipMemoryCache keeps this one-off preview out of the memory cache.
            Glide.with(context)
                    .load(Uri.fromFile(mFile))
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(mImageView);

        } else {
            mBackgroundImage.setVisibility(View.GONE);
            mimageView.setImageDrawable(ContextCompat.getDrawable(context, FileUtils.getImageResource(mFile)));
            mimageView.setPadding(20, 20, 20, 20);
        }

        // Wrapping the path in u tags makes it appear underlined, like a link.
        setImagePath.setText(Html.fromHtml("<u>" + mFile.getAbsolutePath() + "</u>"));
        setFileName.setText(mFile.getName());
        setImagePath.setTextColor(Color.parseColor("#29B6F6"));

        setImageType.setText(FileUtils.getFileType(mFile));

        // long press copies the path to the clipboard
        setImagePath.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the shown path text as plain text. Returning false leaves the long press
                // unconsumed.
                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text",setImagePath.getText().toString()));
                ToastUtils.MToast(context,"Link Copied! Paste it where you want");
                return false;
            }
        });


        try {
            // getFormated declares ParseException; if it is thrown, the stack trace is printed and
            // the modified field keeps its layout text.
            setImageModified.setText(getFormated(mFile.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dirSize gives the total in bytes, and StorageUtils.formatSize turns it into the size
        // text, receiving 2 as its second argument.
        setImageSize.setText(StorageUtils.formatSize(dirSize(mFile), 2));

        dialog.show();
    }

    // calculating  file size
    private static long dirSize(File dir) {
        // A missing path gives 0, and a plain file gives its length. A directory sums its files
        // and recurses into subfolders, so a folder with a 100-byte file and a subfolder holding a
        // 50-byte file gives 150. An unreadable directory, where listFiles returns null, adds 0.
        long result = 0;
        if (dir.exists()) {
            if (dir.isFile()) {
                return dir.length();
            }

            File[] fileList = dir.listFiles();

            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // Recursive call if it's a directory
                    if (fileList[i].isDirectory()) {
                        result += dirSize(fileList[i]);
                    } else {
                        // Sum the file size in bytes
                        result += fileList[i].length();
                    }
                }
            }
            return result; // return the file size
        } else {

            return result;
        }


    }

    /**
     * The pattern keeps only the abbreviated month and the four-digit year, using the default
     * locale and time zone; a new formatter is created on each call.
     */
    public String getFormated(long g) throws ParseException {
        Date date = new Date(g);
        String dateFormat = "MMM yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        return formatter.format(date);
    }

    /**
     * Reverses the current list whatever value is passed, so two calls in a row restore the
     * original order; the value is only stored for sort().
     */
    public void changeSortingOrder(SortingOrder sortingOrder) {
        this.sortingOrder = sortingOrder;
        Collections.reverse(medias);
        notifyDataSetChanged();
    }

    /**
     * NAME sorts with NameComparator as is. DATE and SIZE sort and then reverse, so they come out
     * in the reverse of their comparator's order. sortingOrder is not consulted here.
     */
    public void changeSortingMode(SortingMode sortingMode) {
        this.sortingMode = sortingMode;
        if (sortingMode == SortingMode.NAME) {
            Collections.sort(getFileMedias(), new NameComparator());
        } else if (this.sortingMode == SortingMode.DATE) {
            Collections.sort(getFileMedias(), new DateComparator());
            Collections.reverse(getFileMedias());
        } else if (this.sortingMode == SortingMode.SIZE) {
            Collections.sort(getFileMedias(), new SizeComparator());
            Collections.reverse(getFileMedias());
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts with the comparator chosen by both the mode and the order, then redraws every row.
     */
    private void sort() {
        Collections.sort(medias, FileMediaComparators.getComparator(sortingMode, sortingOrder));
        notifyDataSetChanged();
    }

    public void add(FilesMedia media) {
        medias.add(media);
        notifyDataSetChanged();
    }

    /**
     * Starting from 0, selecting one item makes the count 1 and turns selection mode on, and
     * deselecting it brings the count back to 0 and turns it off. The listener hears the new count
     * before the mode changes.
     */
    private void notifySelected(boolean selected) {
        selectedCount += selected ? 1 : -1;
        actionsListener.onSelectionCountChanged(selectedCount, getItemCount());
        if (selectedCount == 0 && isSelecting) {
            stopSelection();
        } else if (selectedCount > 0 && !isSelecting) {
            startSelection();
        }
    }

    private void startSelection() {
        isSelecting = true;
        actionsListener.onSelectMode(true);
    }

    private void stopSelection() {
        isSelecting = false;
        actionsListener.onSelectMode(false);
    }

    public boolean selecting() {
        return isSelecting;
    }

    /**
     * Both branches return a new list in display order; the branch for older API levels also skips
     * null entries and presizes the list to selectedCount.
     */
    public ArrayList<FilesMedia> getSelected() {
        ArrayList<FilesMedia> selected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selected = new ArrayList<>(medias.stream().filter(FilesMedia::isSelected).collect(Collectors.<FilesMedia>toList()));
        } else {
            selected = new ArrayList<>(selectedCount);
            for (FilesMedia media : medias) {
                if (media != null && media.isSelected())
                    selected.add(media);
            }
        }
        return selected;
    }

    /**
     * Returns null whenever selectedCount is 0, without looking at the item flags.
     */
    public FilesMedia getFirstSelected() {
        if (selectedCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return medias.stream().filter(FilesMedia::isSelected).findFirst().orElse(null);
            } else {
                for (FilesMedia media : medias) if (media.isSelected()) return media;
            }
        }
        return null;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it need a notify call
     * from the caller.
     */
    public ArrayList<FilesMedia> getFileMedias() {
        return medias;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Only items for which setSelected returns true are redrawn. The count is set to the list
     * size, and onSelectMode(true) is sent even if selection mode was already on;
     * onSelectionCountChanged is not called.
     */
    public void selectAll() {
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).setSelected(true))
                notifyItemChanged(i);
        }
        selectedCount = medias.size();
        startSelection();
    }

    /**
     * Returns true only when setSelected(false) returned true for every item; an empty list
     * returns true. The count and the mode are reset in every case.
     */
    public boolean clearSelected() {
        boolean cleared = true;
        for (int i = 0; i < medias.size(); i++) {
            boolean clear = medias.get(i).setSelected(false);
            if (clear)
                notifyItemChanged(i);
            cleared &= clear;
        }
        selectedCount = 0;
        stopSelection();
        return cleared;
    }

    /**
     * Appends without notifying, so the caller must refresh the view.
     */
    public void addAll(List<FilesMedia> media) {
        medias.addAll(media);
    }

    public void addAll(Collection<FilesMedia> media) {
        medias.addAll(media);
    }

    public void clear() {
        medias.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row one by one without changing the data.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Removes the first equal entry for each element, without notifying and without adjusting
     * selectedCount.
     */
    public void removeAll(@NonNull Collection<FilesMedia> selected) {
        for (FilesMedia media : selected) medias.remove(media);
    }

    /**
     * For a media not in the list, indexOf returns -1 and remove throws IndexOutOfBoundsException.
     */
    public void removeSelectedMedia(@NonNull FilesMedia media) {
        int position = medias.indexOf(media);
        medias.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Holds the views of one list row; the check mark starts hidden until a selected item is
     * bound.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView selectedImageView;
        private LinearLayout selectedLayout;

        private TextView fileName;
        private TextView fileSize;
        private ImageView selectedFile;
        private ImageView fileOption;
        private SquareImageView fileImageView;

        private LinearLayout layout;

        public ListViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.file_name);
            fileSize = view.findViewById(R.id.file_size);


            fileOption = view.findViewById(R.id.file_option);
            fileImageView = view.findViewById(R.id.file_image_view);
            selectedImageView = view.findViewById(R.id.selected_image_view);

            layout = view.findViewById(R.id.layout);


            selectedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter; the image frame is the view
     * that receives the selection padding.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectedImageView;
        private TextView fileName;
        private TextView fileSize;
        private TextView fileDate;
        private ImageView fileOption;
        private ImageView fileImageView;
        private LinearLayout tools;
        private RelativeLayout layout;
        private FrameLayout image;

        private GridViewHolder(View view) {
            super(view);
            fileImageView = view.findViewById(R.id.file_image_view);
            selectedImageView = view.findViewById(R.id.selected_image_view);
            fileName = view.findViewById(R.id.file_name);
            fileSize = view.findViewById(R.id.file_size);
            fileDate = view.findViewById(R.id.file_date);
            fileOption = view.findViewById(R.id.file_option);
            tools = view.findViewById(R.id.tools);
            layout = view.findViewById(R.id.layout);

            image = view.findViewById(R.id.image);
            selectedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the entry in place and redraws only that row.
     */
    public void updateItemAt(int position, FilesMedia media) {
        Log.e("index", "updateItemAt: " + position);
        medias.set(position,media);
        notifyItemChanged(position);
    }

    public FilesMedia get(int position) {
        return medias.get(position);
    }

    /**
     * OnCopyOrMove may throw; transferFiles catches the exception and shows a toast.
     */
    public interface Callbacks {

        void onItemClick(@NonNull FilesMedia item, int position);

        void OnCopyOrMove(FilesMedia paramArrayList, Boolean move) throws Exception;

    }
}
