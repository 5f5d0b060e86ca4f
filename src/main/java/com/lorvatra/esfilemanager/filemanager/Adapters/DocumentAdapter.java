/*
 * Backs a RecyclerView that shows document files as grid or list rows, mixed with ad rows, from
 * one list of FileWithAd entries. getItemViewType turns each entry's type and the current layout
 * mode into a view-type code, and onCreateViewHolder and onBindViewHolder switch on that code to
 * build and fill the matching holder. The adapter holds a selection state, a counter and a mode
 * flag, which click handlers update through notifySelected and which actionsListener is told
 * about. Each file row's option button opens a bottom sheet whose actions (copy, move, rename,
 * share, delete, properties, backup) work on the entry at the position captured when the sheet
 * opened. Bulk list edits come through add, addAll, remove and update methods, some of which
 * refresh the view and some of which leave that to the caller.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RenameDialog;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Model.FileWithAd;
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
import java.util.Date;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter {
    /**
     * Each adapter instance keeps its own activity.
     */
    private Activity context;
    private static final String TAG = "DocumentAdapter";

    /**
     * Optional receiver of item clicks and copy or move requests; every use below is null-checked,
     * unlike actionsListener, which is called directly and so must be non-null.
     */
    private Callbacks callbacks;
    private ActionsListener actionsListener;
    /**
     * Backing list for all rows; entries of type 0 are ad rows and type 1 are file rows, and the
     * null checks on getMedia() in the selection methods allow for entries without media.
     */
    private ArrayList<FileWithAd> medias;
    /**
     * Chooses between grid and list layouts for file rows; it starts as linear and only changes
     * through setType.
     */
    private LayoutManagerType mLayoutManager;
    private boolean isSelecting;
    /**
     * Running count of selected file rows, changed by one per toggle in notifySelected and
     * bulk-adjusted by selectAll and clearSelected rather than recomputed from the list.
     */
    private int selectedCount;

    /**
     * Starts with an empty list, in linear layout, with no selection; nothing is shown until add
     * or addAll fills medias.
     */
    public DocumentAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.selectedCount = 0;
        this.isSelecting = false;
        this.mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        this.context = context;
        this.callbacks = callbacks;
        this.actionsListener = actionsListener;
        medias = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The codes match getItemViewType: 1 builds an ad row, 2 a grid file row and 3 a list file
        // row; any other code, such as the -1 getItemViewType returns for an unknown entry type,
        // falls through and yields null.
        switch (viewType) {
            case 1: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view,
                        parent, false);
                return new AdsViewHolder(itemView);
            }
            case 2: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_grid_row_item,
                        parent, false);
                return new GridViewHolder(itemView);
            }
            case 3: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_row_item,
                        parent, false);
                return new ListViewHolder(itemView);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileWithAd fileWithAd = medias.get(position);
        // Ad rows get no binding here; their holder only looks up its frame view.
        if (holder.getItemViewType() == 1) {

        } else if (holder.getItemViewType() == 3) {
            FilesMedia item = fileWithAd.getMedia();
            // The request options carry a placeholder drawable chosen per file by
            // FileUtils.getImageDrawable, and they decode in ARGB_8888 with animation and
            // transformation turned off.
            RequestOptions requestOption = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(FileUtils.getImageDrawable(item.getFile(), context))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.fileName.setText(item.getFile().getName());
            listViewHolder.fileSize.setText(item.getSizes());
            Glide.with(context)
                    .load("")
                    .apply(requestOption)
                    .into(listViewHolder.fileImageView);
            listViewHolder.fileImageView.setPadding(20, 20, 20, 20);
            // A recycled holder may still show the previous item's look, so both branches set the
            // tick visibility and background explicitly.
            if (item.isSelected()) {
                listViewHolder.selectedImageView.setVisibility(View.VISIBLE);
                listViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                listViewHolder.selectedImageView.setVisibility(View.GONE);
                listViewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
            }
            // The position is read from the holder at click time rather than from the bind-time
            // position, so it follows rows that moved after binding; in selection mode a tap
            // toggles the item, otherwise it is reported as an item click.
            listViewHolder.itemView.setOnClickListener(v -> {
                if (selecting()) {
                    // toggleSelected's result is passed on as the new state, so notifySelected can
                    // add or subtract one from the count.
                    notifySelected(item.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onItemClick(item);
                    }
                }
            });

            // Long press only starts or extends a selection when selection mode is off; once in
            // selection mode, plain taps do the toggling. It always returns true to consume the
            // event.
            listViewHolder.itemView.setOnLongClickListener(v ->
            {
                if (!selecting()) {
                    notifySelected(item.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            });

            listViewHolder.fileOption.setOnClickListener(v -> {
                // The holder can report NO_POSITION while its row is being removed or re-laid out;
                // the check keeps optionMenu from indexing medias with -1.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    optionMenu(holder.getAdapterPosition());
                }
            });
        } else if (holder.getItemViewType() == 2) {
            FilesMedia item = fileWithAd.getMedia();
            RequestOptions requestOption = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(FileUtils.getImageDrawable(item.getFile(), context))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.fileName.setText(item.getFile().getName());
            gridViewHolder.fileSize.setText(item.getSizes());
            Glide.with(context)
                    .load("")
                    .apply(requestOption)
                    .into(gridViewHolder.fileImageView);
            gridViewHolder.fileImageView.setPadding(20, 20, 20, 20);
            // The grid row also insets its image frame by 10 px while selected and resets the
            // padding to 0 otherwise, so a recycled cell never keeps the inset.
            if (item.isSelected()) {
                gridViewHolder.selectedImageView.setVisibility(View.VISIBLE);
                gridViewHolder.image.setPadding(10, 10, 10, 10);
                gridViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                gridViewHolder.selectedImageView.setVisibility(View.GONE);
                gridViewHolder.image.setPadding(0, 0, 0, 0);
                gridViewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
            }
            gridViewHolder.itemView.setOnClickListener(v -> {
                if (selecting()) {
                    notifySelected(item.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onItemClick(item);
                    }
                }
            });
            gridViewHolder.itemView.setOnLongClickListener(v ->
            {
                if (!selecting()) {
                    notifySelected(item.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            });
            gridViewHolder.fileOption.setOnClickListener(v -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    optionMenu(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps entry type to view-type code: type 0 gives 1 (ad), and type 1 gives 2 in grid mode
        // or 3 in linear mode. For example, a file entry in linear mode yields 3, which builds a
        // ListViewHolder.
        if (medias.get(position).getType() == 0) {
            return 1;
        } else if (medias.get(position).getType() == 1) {
            if (getType() == LayoutManagerType.GRID_LAYOUT_MANAGER) {
                Log.e(TAG, "getItemViewType: GRID_LAYOUT_MANAGER");
                return 2;
            } else if (getType() == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
                Log.e(TAG, "getItemViewType: LINEAR_LAYOUT_MANAGER");
                return 3;
            }
        }
        return -1;
    }

    public LayoutManagerType getType() {
        return mLayoutManager;
    }

    public void setType(LayoutManagerType mLayoutManager) {
        // A null layout type is replaced with grid, while the constructor's default is linear.
        // Callers still need to notify the adapter so rows are rebuilt with the new view types.
        this.mLayoutManager = mLayoutManager == null ? LayoutManagerType.GRID_LAYOUT_MANAGER : mLayoutManager;
    }

    /**
     * Asks for confirmation with a fixed count of one, which gives the prompt "Are you sure you
     * want to delete 1 file?". Only after the user confirms is the file deleted and the row
     * removed.
     */
    private void actionDelete(final File file, final int pos, final View view) {
        final int size = 1;
        final String toast = String.format("%s file?", size);
        String string = "Are you sure you want to delete " + toast;

        DeleteFilesDialog.deleteFile(context, string, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    // The media handed to MediaHelper is found by comparing absolute paths. Only
                    // the first match is deleted, and then the row at pos is removed from the
                    // list.
                    for (FileWithAd fileWithAd : medias) {
                        if (fileWithAd.getMedia() != null && fileWithAd.getMedia().getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                            MediaHelper.internalDeleteFileMedia(context, fileWithAd.getMedia());
                            break;
                        }
                    }
                    medias.remove(pos);
                    // A full refresh follows the removal, so every visible row rebinds against the
                    // shifted positions.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    // Any failure in deletion or removal is shown as a Snackbar on the given view;
                    // optionMenu passes the activity's content view.
                    showMessage(e, view);
                }
            }
        });
    }

    public void showMessage(Exception e, View r) {
        // Shows the exception's message text in a short Snackbar.
        showMessage(e.getMessage(), r);
    }

    private void showMessage(String message, View r) {
        Snackbar.make(r, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend(File file) {
        // Builds a send intent with a wildcard MIME type and a file scheme URI made from the path,
        // then starts it from the held activity.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(sendIntent);
    }

    public void actionRenameSingle(final int pos, final File file) {
        // The rename dialog starts with the current name. On confirm, the row at pos is replaced
        // with a new FilesMedia for the renamed file, and failures are only printed.
        RenameDialog.renameFile(context, file.getName(), str -> {
            try {
                updateItemAt(pos, new FilesMedia(FileUtils.renameFile(file, str)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void actionCopy(File path) {
        transferFiles(path, false);
    }

    public void actionMove(File path) {
        transferFiles(path, true);
    }

    /**
     * Copy and move share this path: the file is wrapped in a FilesMedia and isMove is passed to
     * OnCopyOrMove, true for move and false for copy. Nothing happens without callbacks, and any
     * exception from the callback is printed, not rethrown.
     */
    private void transferFiles(File path, Boolean isMove) {
        if (callbacks != null) {
            try {
                callbacks.OnCopyOrMove(new FilesMedia(path), isMove);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static holder for grid cells; its views are looked up once here and reused on
     * every bind.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView fileImageView;
        private ImageView selectedImageView;
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private LinearLayout tools;
        private RelativeLayout layout;
        private FrameLayout image;

        private GridViewHolder(View itemView) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.file_image_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileOption = itemView.findViewById(R.id.file_option);
            tools = itemView.findViewById(R.id.tools);
            layout = itemView.findViewById(R.id.layout);
            image = itemView.findViewById(R.id.image);
            // The selection tick starts hidden; onBindViewHolder shows it again for selected
            // items.
            selectedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Static holder for list rows; the list layout uses SquareImageView for its icon and tick.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectedFile;
        private LinearLayout selectedLayout;
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private SquareImageView fileImageView, selectedImageView;
        private LinearLayout layout;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileOption = itemView.findViewById(R.id.file_option);
            fileImageView = itemView.findViewById(R.id.file_image_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
            layout = itemView.findViewById(R.id.layout);
            selectedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for ad rows. It only keeps a reference to the frame container; onBindViewHolder puts
     * nothing into it.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout frame;

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
        }
    }

    public interface Callbacks {
        public void onItemClick(FilesMedia f);

        /**
         * The Boolean is true for a move and false for a copy, as passed by transferFiles.
         */
        public void OnCopyOrMove(FilesMedia source, Boolean afterCopy) throws Exception;
    }

    /**
     * Opens a bottom sheet of actions for the row at pos. Every action dismisses the sheet first
     * and then reads medias.get(pos) when tapped, so pos must still point at the same entry at
     * that moment.
     */
    public void optionMenu(int pos) {
        final BottomSheetDialog RoundBottomSheetDialog = new RoundedBottomSheetDialog(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu, null);
        RoundBottomSheetDialog.setContentView(inflate);
        TextView copy = inflate.findViewById(R.id.copy);
        TextView move = inflate.findViewById(R.id.move);
        TextView rename = inflate.findViewById(R.id.rename);
        TextView share = inflate.findViewById(R.id.share);
        TextView delete = inflate.findViewById(R.id.delete);
        TextView properties = inflate.findViewById(R.id.properties);
        LinearLayout layout = inflate.findViewById(R.id.option_layout);
        TextView back_up = inflate.findViewById(R.id.backup_to_gdrive);
        // Drive backup is offered only for plain files; it is hidden for directories.
        if (medias.get(pos).getMedia().getFile().isDirectory()) {
            back_up.setVisibility(View.GONE);
        }
        back_up.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            // Shares the item's content URI with a wildcard type, limited by setPackage to the
            // Google Drive app; startActivity runs with no check that the package is installed.
            Intent shareIntent = ShareCompat.IntentBuilder.from(context).setText("Back up to Google Drive").setType("*/*").setStream(medias.get(pos).getMedia().getUri()).getIntent().setPackage("com.google.android.apps.docs");
            context.startActivity(shareIntent);
        });
        copy.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            actionCopy(medias.get(pos).getMedia().getFile());
        });
        move.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            actionMove(medias.get(pos).getMedia().getFile());
        });
        rename.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            actionRenameSingle(pos, medias.get(pos).getMedia().getFile());
        });
        share.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            actionSend(medias.get(pos).getMedia().getFile());
        });
        delete.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            // Passes the activity's content view so a deletion error can be shown as a Snackbar.
            actionDelete(medias.get(pos).getMedia().getFile(), pos, context.findViewById(android.R.id.content));
        });
        properties.setOnClickListener(v -> {
            RoundBottomSheetDialog.dismiss();
            PropertyDialog(medias.get(pos).getMedia().getFile());
        });
        RoundBottomSheetDialog.show();
    }

    /**
     * Fills a property sheet for the file. The preview depends on the file type that
     * FileUtils.FileType.getFileType reports: images load into one view with a resolution line,
     * videos show a reduced thumbnail, and other types show a static icon in a second view.
     */
    public void PropertyDialog(File file) {

        final BottomSheetDialog RoundBottomSheetDialog = new RoundedBottomSheetDialog(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.image_property_sheet, null);

        RoundBottomSheetDialog.setContentView(inflate);

        ImageView image = inflate.findViewById(R.id.property_image_view);
        ImageView images = inflate.findViewById(R.id.property_image);
        TextView type = inflate.findViewById(R.id.image_type);
        TextView path = inflate.findViewById(R.id.image_path);
        TextView size = inflate.findViewById(R.id.image_size);
        TextView name = inflate.findViewById(R.id.file_name);
        TextView modified = inflate.findViewById(R.id.image_modified);
        TextView resolution = inflate.findViewById(R.id.image_resolution);
        LinearLayout resolution_layout = inflate.findViewById(R.id.resolution);
        RelativeLayout layout = inflate.findViewById(R.id.property_background);
        ImageView type_icon = inflate.findViewById(R.id.icon_type);
        ImageView size_icon = inflate.findViewById(R.id.icon_size);
        ImageView modified_icon = inflate.findViewById(R.id.icon_modified);
        ImageView resolution_icon = inflate.findViewById(R.id.icon_resolution);
        ImageView path_icon = inflate.findViewById(R.id.icon_path);

        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {

            Glide.with(context)
                    .load(file)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(image);

            // Reads the resolution by decoding the full bitmap on the calling thread. A 4000 by
            // 3000 image shows "4000 X 3000", and if decoding returns null the resolution row is
            // hidden instead.
            Bitmap bm = ImageUtils.getBitmap(file);
            if (bm != null) {
                resolution.setText(bm.getWidth() + " X " + bm.getHeight());
            } else {
                resolution_layout.setVisibility(View.GONE);
            }

        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
            resolution_layout.setVisibility(View.GONE);
            // Video frames skip the memory cache, and thumbnail(0.1f) first shows a version at one
            // tenth of the size while the full frame loads.
            RequestOptions requestOption = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_placeholder);
            Glide.with(context)
                    .load(Uri.fromFile(file))
                    .apply(requestOption)
                    .thumbnail(0.1f)
                    .into(image);
        } else {

            resolution_layout.setVisibility(View.GONE);
            // Non-media files get a static drawable picked by extension through
            // FileUtils.getImageResource, placed in the second image view with 20 px padding.
            images.setImageDrawable(ContextCompat.getDrawable(context,
                    FileUtils.getImageResource(file)));
            images.setPadding(20, 20, 20, 20);
        }

        // The path is wrapped in underline markup through Html.fromHtml so it reads as a link, and
        // the long-press handler below copies this displayed text.
        path.setText(Html.fromHtml("<u>" + file.getAbsolutePath() + "</u>"));
        name.setText(file.getName());
        path.setTextColor(Color.parseColor("#29B6F6"));
        type.setText(FileUtils.getFileType(file));

        path.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the shown path as plain text to the primary clip and confirms with a
                // toast; returning false leaves the long press unconsumed.
                ClipData clip = ClipData.newPlainText("text", path.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.MToast(context, "Link Copied! Paste it where you want");
                return false;
            }
        });

        try {
            modified.setText(getFormated(file.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The size comes from file.length(), which for a directory is not the total size of its
        // contents.
        size.setText(StorageUtils.formatSize(file.length(), 2));
        RoundBottomSheetDialog.show();
    }

    /**
     * Formats a millisecond timestamp as an abbreviated month name and a four-digit year, using a
     * new formatter in the default locale on each call.
     */
    public String getFormated(long date) throws ParseException {
        Date d = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        return simpleDateFormat.format(d);
    }

    // -------------------Selection--------------------------------------------------------
    private void notifySelected(boolean selected) {
        // Example: with nothing selected, a long press makes toggleSelected return true, the count
        // goes 0 to 1 and selection mode starts. A tap that deselects that item returns the count
        // to 0 and ends the mode.
        selectedCount += selected ? 1 : -1;
        // Reports the new count against the total row count, which includes ad rows.
        actionsListener.onSelectionCountChanged(selectedCount, getItemCount());
        if (selectedCount == 0 && isSelecting) {
            stopSelection();
        } else if (selectedCount > 0 && !isSelecting) {
            startSelection();
        }
    }

    /**
     * Flips the mode flag, then tells the listener, so a listener calling selecting() sees the new
     * state.
     */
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

    // -------------------Selection--------------------------------------------------------
    public List<FilesMedia> getSelected() {
        // The list is sized from selectedCount, but its contents come from scanning each entry's
        // own selected flag, so the counter and the result can differ if the flags were changed
        // elsewhere.
        List<FilesMedia> selected = new ArrayList<>(selectedCount);
        for (FileWithAd fileWithAd : medias) {
            if (fileWithAd != null && fileWithAd.getMedia() != null && fileWithAd.getMedia().isSelected()) {
                selected.add(fileWithAd.getMedia());
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Counts only items whose setSelected(true) returns true, skips ad entries without media, and
     * enters selection mode even when nothing was counted.
     */
    public void selectAll() {
        for (int pos = 0; pos < medias.size(); pos++) {
            if (medias.get(pos).getMedia() != null && medias.get(pos).getMedia().setSelected(true)) {
                notifyItemChanged(pos);
                selectedCount++;
            }
        }
        startSelection();
    }

    public List<File> getSelectedFiles() {
        List<File> selected = new ArrayList<>(selectedCount);
        // The log line calls getSelectedPosition, which makes one more full scan of the list
        // before the files are gathered.
        Log.e("selected", "getSelectedFiles: " + selectedCount + " " + medias.size() + " " + getSelectedPosition());
        for (FileWithAd fileWithAd : medias) {
            if (fileWithAd.getMedia() != null) {
                Log.e("file", "getSelectedFiles: " + fileWithAd.getMedia().getPath());
                Log.e("file", "getSelectedFiles: " + fileWithAd.getMedia().isSelected());
                if (fileWithAd.getMedia().isSelected()) {
                    selected.add(fileWithAd.getMedia().getFile());
                }
            }
        }
        return selected;
    }

    /**
     * Returns indices into medias, ad rows included in the numbering, in ascending order.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> selectedPos = new ArrayList<>(selectedCount);
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getMedia() != null && medias.get(i).getMedia().isSelected()) {
                selectedPos.add(i);
            }
        }
        Log.e("pos size", "getSelectedPosition: " + selectedPos.size());
        return selectedPos;
    }

    /**
     * Removes one row with an item-removed notification, so the RecyclerView can animate the
     * change instead of rebinding every row.
     */
    public void removePosition(int position) {
        medias.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Matches rows by FilesMedia.equals, removes only the first match and returns; if nothing
     * matches, the list is left unchanged.
     */
    public void removeSelectedMedia(final FilesMedia f) {
        for (int index = 0; index < medias.size(); index++) {
            if (f.equals(medias.get(index).getMedia())) {
                medias.remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    /**
     * Returns true only if every media entry's setSelected(false) returned true; an empty list
     * yields true. The counter is then forced to 0 and selection mode ends whatever the result.
     */
    public boolean clearSelected() {
        boolean success = true;
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getMedia() != null) {
                boolean isSelected = medias.get(i).getMedia().setSelected(false);
                if (isSelected) {
                    notifyItemChanged(i);
                }
                success &= isSelected;
            }
        }
        selectedCount = 0;
        stopSelection();
        return success;
    }

    /**
     * The entry and its media must not be null, since getFile() is called on them; entries whose
     * file is null are dropped silently.
     */
    public void add(FileWithAd d) {
        if (d.getMedia().getFile() != null) {
            medias.add(d);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the backing list with a new list holding a copy of the given entries, then
     * refreshes all rows. Called with a List, Java picks this overload over the Collection one.
     */
    public void addAll(List<FileWithAd> fileFileWithAdList) {
        medias = new ArrayList<>();
        medias.addAll(fileFileWithAdList);
        notifyDataSetChanged();
    }

    /**
     * Appends without any notification; the caller must notify the adapter before the new rows
     * appear.
     */
    public void addAll(Collection<FileWithAd> files) {
        medias.addAll(files);
    }

    /**
     * Empties the list by removing from the end one entry at a time; no change is reported to the
     * RecyclerView.
     */
    public void clear() {
        while (medias.size() > 0) {
            medias.remove(medias.size() - 1);
        }
    }

    /**
     * Rebinds each row in place without changing the data, for example after selection flags are
     * changed outside the adapter.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * For each given media, removes the first row equal to it; the selection counter is not
     * touched and no notification is sent.
     */
    public void removeAll(Collection<FilesMedia> selected) {
        for (FilesMedia paths : selected) {
            for (int i = 0; i < medias.size(); i++) {
                if (paths.equals(medias.get(i).getMedia())) {
                    medias.remove(i);
                    break;
                }
            }
        }
    }

    public void updateItemAt(int index, FilesMedia media) {
        // The replacement is always wrapped as type 1, a file row, so getItemViewType turns it
        // into a grid or list cell before the full refresh.
        medias.set(index, new FileWithAd(1, media));
        notifyDataSetChanged();
    }
}
