/*
 * Shows a list of media files, mixed with ad rows, in a RecyclerView as either grid or list cells,
 * and runs a multi-select mode and per-item file actions. Each row is a FileWithAd in the medias
 * list: getItemViewType maps its entry type and the current layout mode to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and wires the
 * tap, long-tap and option handlers. Taps and long taps flip an item's selected flag and go
 * through notifySelected, which keeps selectedCount and isSelecting in step and reports them to
 * the ActionsListener. The option button opens a bottom sheet whose entries lead to copy or move
 * (through Callbacks), rename, share, delete and a properties sheet.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AudioAdapter extends RecyclerView.Adapter {

    /**
     * The activity this adapter was created with.
     */
    private Activity context;
    /**
     * Backing list for every row, ad rows included; an index here is the adapter position used by
     * binding, click handlers and the notify calls.
     */
    private ArrayList<FileWithAd> medias;
    /**
     * Changed by steps in notifySelected and selectAll and reset by clearSelected, rather than
     * recounted from the list.
     */
    private int selectedCount = 0;
    /**
     * While true, a tap toggles an item's selection instead of opening it, and a long tap does
     * nothing.
     */
    private boolean isSelecting = false;
    private ActionsListener actionsListener;
    private Callbacks callbacks;

    /**
     * Decides between grid and list cells in getItemViewType; it starts as linear, unlike
     * setType's null fallback.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

    /**
     * callbacks may be null, since the tap and transfer paths check it, but actionsListener is
     * called without a check on taps and selection changes, so it must be non-null.
     */
    public AudioAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.actionsListener = actionsListener;
        medias = new ArrayList<>();
    }

    // View types: 1 = ad, 2 = grid content, 3 = linear content
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
                viewHolder = new AdsViewHolder(view);
                break;

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_grid_row_item, parent, false);
                viewHolder = new GridViewHolder(view);
                break;

            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_row_item, parent, false);
                viewHolder = new ListViewHolder(view);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileWithAd media = medias.get(position);
        // Only content rows are bound; an ad row (view type 1) matches neither branch and keeps
        // its inflated layout as is.
        if (holder.getItemViewType() == 2) {
            final FilesMedia mMedia = media.getMedia();
            // The placeholder is a drawable that FileUtils picks from the file, so the cell shows
            // a per-file icon while the request is pending.
            RequestOptions requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(FileUtils.getImageDrawable(mMedia.getFile(), context))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            GridViewHolder holder1 = (GridViewHolder) holder;
            holder1.fileName.setText(mMedia.getFile().getName());
            holder1.fileSize.setText(mMedia.getSizes());
            Glide.with(context).load("").apply(requestOptions).into(holder1.fileImageView);
            holder1.fileImageView.setPadding(20, 20, 20, 20);
            // Selection styling is set again on every bind because holders are recycled; without
            // the else branch a reused cell would keep the highlight and padding of the item it
            // showed before.
            if (mMedia.isSelected()) {
                holder1.selectedImageView.setVisibility(View.VISIBLE);
                holder1.image.setPadding(10, 10, 10, 10);
                holder1.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                holder1.selectedImageView.setVisibility(View.GONE);
                holder1.image.setPadding(0, 0, 0, 0);
                holder1.layout.setBackgroundColor(Color.TRANSPARENT);
            }
            // The position is read from the holder when the tap happens, not captured at bind
            // time, so it follows any moves made since the row was bound.
            holder1.itemView.setOnClickListener(v -> {
                if (selecting()) {
                    // notifySelected takes the toggle's result as the item's new state: true
                    // counts one more selected item and false one fewer.
                    notifySelected(mMedia.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onItemClick(mMedia);
                    }

                }
            });
            // A long tap only starts selection: outside select mode it toggles this item, which
            // from a count of zero makes notifySelected enter select mode; inside select mode it
            // is ignored but still consumed by returning true.
            holder1.itemView.setOnLongClickListener(v -> {
                if (!selecting()) {
                    notifySelected(mMedia.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            });
            // The option sheet gets the holder's position at the moment the button is pressed.
            holder1.fileOption.setOnClickListener(v -> optionMenu(holder.getAdapterPosition()));
        } else if (holder.getItemViewType() == 3) {
            // Same flow as the grid branch; the list cell has no image frame, so selection changes
            // only the marker and the background.
            final FilesMedia mMedia = media.getMedia();
            RequestOptions requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(FileUtils.getImageDrawable(mMedia.getFile(), context))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            ListViewHolder holder1 = (ListViewHolder) holder;
            holder1.fileName.setText(mMedia.getFile().getName());
            holder1.fileSize.setText(mMedia.getSizes());
            Glide.with(context).load("").apply(requestOptions).into(holder1.fileImageView);
            holder1.fileImageView.setPadding(20, 20, 20, 20);
            if (mMedia.isSelected()) {
                holder1.selectedImageView.setVisibility(View.VISIBLE);
                holder1.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                holder1.selectedImageView.setVisibility(View.GONE);
                holder1.layout.setBackgroundColor(Color.TRANSPARENT);
            }
            holder1.itemView.setOnClickListener(v -> {
                if (selecting()) {
                    notifySelected(mMedia.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onItemClick(mMedia);
                    }
                }
            });
            holder1.itemView.setOnLongClickListener(v -> {
                if (!selecting()) {
                    notifySelected(mMedia.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            });
            holder1.fileOption.setOnClickListener(v -> optionMenu(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    /**
     * Entry type 0 gives view type 1 (ad); entry type 1 gives 2 in grid mode or 3 in linear mode;
     * any other combination gives -1. For example, a content entry while mLayoutManager is LINEAR
     * yields 3 and is inflated from document_list_row_item.
     */
    @Override
    public int getItemViewType(int position) {
        final FileWithAd stickyHeader = medias.get(position);
        if (stickyHeader.getType() == 0) {
            return 1;
        } else if (medias.get(position).getType() == 1) {
            if (getType() == LayoutManagerType.GRID_LAYOUT_MANAGER) {
                return 2;
            } else if (getType() == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
                return 3;
            }
        }
        return -1;
    }

    public LayoutManagerType getType() {
        return mLayoutManager;
    }

    /**
     * A null argument falls back to grid. No notify is sent here, so rows already on screen keep
     * their old cell type until they are rebound, for instance through refresh.
     */
    public void setType(LayoutManagerType type) {
        mLayoutManager = type == null ? LayoutManagerType.GRID_LAYOUT_MANAGER : type;
    }

    /**
     * The prompt fills the count 1 into "%s file?", giving "Are you sure you want to delete 1
     * file?". On confirm, the first entry with the same absolute path is deleted through
     * MediaHelper, the row at the given position is dropped and the whole list is redrawn. Any
     * exception is shown in a Snackbar on v.
     */
    private void actionDelete(final File file, final int position, View v) {
        final String msg = "Are you sure you want to delete " + String.format("%s file?", 1);
        DeleteFilesDialog.deleteFile(context, msg, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    for (FileWithAd fileWithAd : medias) {
                        if (fileWithAd.getMedia().getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                            MediaHelper.internalDeleteFileMedia(context, fileWithAd.getMedia());
                            break;
                        }
                    }
                    medias.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    showMessage(e, v);
                }
            }
        });
    }

    public void showMessage(Exception e, View v) {
        showMessage(e.getMessage(), v);
    }

    /**
     * Snackbar needs a view to find its parent; the delete path passes the activity's content
     * root.
     */
    private void showMessage(String message, View v) {
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }


    /**
     * Shares a single file through ACTION_SEND with a file Uri built by Uri.fromFile and a
     * wildcard MIME type, starting the activity directly without a chooser.
     */
    public void actionSend(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(intent);
    }

    /**
     * The dialog is prefilled with the current name; the renamed file replaces row i through
     * updateItemAt. If renaming throws, the trace is printed and the row is left unchanged.
     */
    public void actionRenameSingle(int i, File file) {
        RenameDialog.renameFile(context, file.getName(), name -> {
            try {
                updateItemAt(i, new FilesMedia(FileUtils.renameFile(file, name)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void actionCopy(File selected) {
        transferFiles(selected, false);
    }

    public void actionMove(File selected) {
        transferFiles(selected, true);
    }

    /**
     * Copy and move differ only in this flag. The adapter does no file work itself: it wraps the
     * file in a FilesMedia and hands it to callbacks, does nothing when callbacks is null, and
     * only prints exceptions the callback throws.
     */
    private void transferFiles(final File selected, final Boolean move) {
        if (callbacks != null) {
            try {
                callbacks.OnCopyOrMove(new FilesMedia(selected), move);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new sheet is built on every call. Each entry dismisses the sheet first and then reads
     * medias.get(position) when it is tapped, so the row at that index at tap time is the one
     * acted on.
     */
    public void optionMenu(final int position) {
        final BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu, null);
        mBottomSheetDialog.setContentView(sheetView);
        TextView copy = sheetView.findViewById(R.id.copy);
        TextView move = sheetView.findViewById(R.id.move);
        TextView rename = sheetView.findViewById(R.id.rename);
        TextView share = sheetView.findViewById(R.id.share);
        TextView delete = sheetView.findViewById(R.id.delete);
        TextView property = sheetView.findViewById(R.id.properties);
        LinearLayout optionLayout = sheetView.findViewById(R.id.option_layout);
        TextView backupToGdrive = sheetView.findViewById(R.id.backup_to_gdrive);
        // The backup entry is hidden for directories; every other entry is shown for all rows.
        if (medias.get(position).getMedia().getFile().isDirectory()) {
            backupToGdrive.setVisibility(View.GONE);
        }

        // setPackage limits the share intent to that single app package, so only that app can
        // receive the stream.
        backupToGdrive.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            Intent intent = ShareCompat.IntentBuilder.from(context)
                    .setText("Back up to Google Drive")
                    .setType("*/*")
                    .setStream(medias.get(position).getMedia().getUri())
                    .getIntent()
                    .setPackage("com.google.android.apps.docs");
            context.startActivity(intent);
        });

        copy.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            actionCopy(medias.get(position).getMedia().getFile());

        });

        move.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            actionMove(medias.get(position).getMedia().getFile());

        });

        rename.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            actionRenameSingle(position, medias.get(position).getMedia().getFile());
        });

        share.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            actionSend(medias.get(position).getMedia().getFile());
        });

        delete.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            // findViewById(android.R.id.content) on the activity gives its root content view, used
            // as the Snackbar anchor if the delete fails.
            actionDelete(medias.get(position).getMedia().getFile(), position, context.findViewById(android.R.id.content));
        });

        property.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            PropertyDialog(medias.get(position).getMedia().getFile());

        });
        mBottomSheetDialog.show();
    }

    /**
     * Fills a properties sheet in one of three ways by FileUtils file type. Images get a Glide
     * preview plus a resolution row. Videos get a Glide preview, with a thumbnail request at one
     * tenth of full size and no memory caching. Anything else gets a static icon from
     * FileUtils.getImageResource with padding and no resolution row. Name, path, type, modified
     * month and size are then filled in the same way for all three cases.
     */
    public void PropertyDialog(final File item) {
        final BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.image_property_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        ImageView mPropertyImageView = sheetView.findViewById(R.id.property_image_view);
        ImageView mPropertyImage = sheetView.findViewById(R.id.property_image);
        TextView mImageType = sheetView.findViewById(R.id.image_type);
        TextView mImagePath = sheetView.findViewById(R.id.image_path);
        TextView mImageSize = sheetView.findViewById(R.id.image_size);
        TextView mFileName = sheetView.findViewById(R.id.file_name);
        TextView mImageModified = sheetView.findViewById(R.id.image_modified);
        TextView mImageResolution = sheetView.findViewById(R.id.image_resolution);
        LinearLayout mResolution = sheetView.findViewById(R.id.resolution);
        RelativeLayout background = sheetView.findViewById(R.id.property_background);
        ImageView mIconType = sheetView.findViewById(R.id.icon_type);
        ImageView mIconSize = sheetView.findViewById(R.id.icon_size);
        ImageView mIconModified = sheetView.findViewById(R.id.icon_modified);
        ImageView mIconResolution = sheetView.findViewById(R.id.icon_resolution);
        ImageView mIconPath = sheetView.findViewById(R.id.icon_path);
        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(item)) {
            Glide.with(context).load(item).placeholder(R.drawable.ic_placeholder).centerCrop().into(mPropertyImageView);
            // The bitmap is used only to read width and height; a 1920 by 1080 image shows "1920 X
            // 1080", and a null result hides the resolution row instead.
            Bitmap bitmap = ImageUtils.getBitmap(item);
            if (bitmap != null) {
                mImageResolution.setText(bitmap.getWidth() + " X " + bitmap.getHeight());
            } else {
                mResolution.setVisibility(View.GONE);
            }
        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(item)) {
            mResolution.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_placeholder);

            Glide.with(context).load(Uri.fromFile(item)).apply(options).thumbnail(0.1f).into(mPropertyImageView);

        } else {
            mResolution.setVisibility(View.GONE);
            mPropertyImage.setImageDrawable(ContextCompat.getDrawable(context, FileUtils.getImageResource(item)));
            mPropertyImage.setPadding(20, 20, 20, 20);
        }
        // The path is underlined through an HTML u tag and tinted. A long press copies the shown
        // text to the clipboard and returns false, so the event is not consumed.
        mImagePath.setText(Html.fromHtml("<u>" + item.getAbsolutePath() + "</u>"));
        mFileName.setText(item.getName());
        mImagePath.setTextColor(Color.parseColor("#29B6F6"));
        mImageType.setText(FileUtils.getFileType(item));

        mImagePath.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", mImagePath.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.MToast(context, "Link Copied! Paste it where you want");
                return false;
            }
        });
        // If formatting throws, the trace is printed and the modified field keeps its layout text.
        try {
            mImageModified.setText(getFormated(item.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Size comes from File.length(), which reports 0 for a file that does not exist.
        mImageSize.setText(StorageUtils.formatSize(item.length(), 2));
        mBottomSheetDialog.show();
    }

    /**
     * The pattern "MMM yyyy" keeps only a short month name and a four-digit year, formatted in the
     * device's default locale and time zone.
     */
    public String getFormated(long epoch) throws ParseException {
        Date time = new Date(epoch);
        SimpleDateFormat format = new SimpleDateFormat("MMM yyyy");
        return format.format(time);
    }

    /**
     * Example: with a count of 0, selecting one item gives 1, the listener receives (1, total
     * rows) and select mode starts; deselecting it gives 0 and select mode stops. The total is
     * getItemCount, which includes ad rows.
     */
    private void notifySelected(boolean isSelected) {
        selectedCount += isSelected ? 1 : -1;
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
     * Skips null entries and entries without media, such as ad rows; selectedCount only sets the
     * starting capacity, and the result comes from the flags themselves.
     */
    public List<FilesMedia> getSelected() {
        ArrayList<FilesMedia> selectedList = new ArrayList<>(selectedCount);
        for (FileWithAd media : medias) {
            if (media != null && media.getMedia() != null && media.getMedia().isSelected()) {
                selectedList.add(media.getMedia());
            }
        }
        return selectedList;
    }

    /**
     * Indices are collected in ascending order, which removeSelected depends on when it walks them
     * backwards.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> selectedItem = new ArrayList<>(selectedCount);
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getMedia() != null && medias.get(i).getMedia().isSelected()) {
                selectedItem.add(i);
            }
        }
        return selectedItem;
    }

    /**
     * Returns the File of each selected media, in list order.
     */
    public List<File> getSelectedFiles() {
        List<File> selectedFile = new ArrayList<>(selectedCount);
        for (FileWithAd media : medias) {
            if (media.getMedia() != null && media.getMedia().isSelected()) {
                selectedFile.add(media.getMedia().getFile());
            }
        }
        return selectedFile;
    }

    /**
     * Compares with FilesMedia.equals and removes only the first matching row, notifying just that
     * position.
     */
    public void removeSelectedMedia(FilesMedia item) {
        for (int i = 0; i < medias.size(); i++) {
            if (item.equals(medias.get(i).getMedia())) {
                medias.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.remove does.
     */
    public void removePosition(int position) {
        medias.remove(position);
        notifyItemRemoved(position);
    }

    // To remove the selected items; goes from the last position so earlier indices stay valid
    public void removeSelected() {
        List<Integer> positions = getSelectedPosition();
        // With positions [1, 4], removing 4 first leaves index 1 pointing at the same row;
        // removing 1 first would shift the row at 4 down to 3.
        for (int j = positions.size() - 1; j >= 0; j--) {
            medias.remove((int) positions.get(j));
        }
        notifyDataSetChanged();
    }

    //get the numbers of item selected
    public int getSelectedCount() {
        return selectedCount;
    }

    //this select all the items
    public void selectAll() {
        // selectedCount grows, and the row is redrawn, only where setSelected(true) returns true.
        // Select mode is entered even if no row was changed, and onSelectionCountChanged is not
        // called here.
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getMedia() != null && medias.get(i).getMedia().setSelected(true)) {
                notifyItemChanged(i);
                selectedCount++;
            }
        }
        startSelection();
    }

    // to clear to selected items
    public boolean clearSelected() {
        // changed starts true and is ANDed with each content entry's result, so it stays true only
        // if every setSelected(false) returned true, and also when the list has no content
        // entries. The count is reset and select mode is left in every case.
        boolean changed = true;
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getMedia() != null) {
                boolean returnVal = medias.get(i).getMedia().setSelected(false);
                if (returnVal) {
                    notifyItemChanged(i);
                }
                changed &= returnVal;
            }
        }
        selectedCount = 0;
        stopSelection();
        return changed;
    }

    // To add one item into the list
    public void add(FileWithAd media) {
        // Entries whose media has no file are not added.
        if (media.getMedia().getFile() != null) {
            medias.add(media);
            notifyDataSetChanged();
        }
    }

    // To add more than one item into the list
    public void addAll(List<FileWithAd> mediaList) {
        // A List argument resolves to this overload at compile time and gets a full redraw; the
        // Collection overload below only appends and leaves notifying to the caller.
        medias.addAll(mediaList);
        notifyDataSetChanged();
    }

    public void addAll(Collection<FileWithAd> mediaList) {
        medias.addAll(mediaList);
    }

    // To remove all items from the list
    public void clear() {
        // Removes from the tail until the list is empty, so no element is shifted; no notify is
        // sent.
        while (medias.size() > 0) {
            medias.remove(medias.size() - 1);
        }
    }

    /**
     * Each row is marked changed one at a time, so RecyclerView asks getItemViewType again and
     * rebinds it with the current layout mode and selection flags.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    // Remove Items from the same list
    public void removeAll(Collection<FilesMedia> mediaCollection) {
        // Walks backwards so that removing index i does not shift entries not yet checked;
        // matching uses FilesMedia.equals, and no notify is sent.
        for (int i = medias.size() - 1; i >= 0; i--) {
            if (mediaCollection.contains(medias.get(i).getMedia())) {
                medias.remove(i);
            }
        }
    }

    // To update the items that  have  position i.
    public void updateItemAt(int i, FilesMedia blankItem) {
        // The replacement is always stored as entry type 1, so the row becomes a content row
        // whatever it was before.
        medias.set(i, new FileWithAd(1, blankItem));
        notifyDataSetChanged();

    }

    /**
     * Looks up the list-row views once; the selection marker starts hidden and is then set on
     * every bind.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private SquareImageView fileImageView;
        private SquareImageView selectedImageView;
        private LinearLayout layout;
        private LinearLayout selectedLayout;
        private ImageView selectedFile;

        public ListViewHolder(View itemView) {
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
     * Like the list holder, plus an image frame whose padding onBindViewHolder changes to show
     * selection.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private ImageView fileImageView;
        private ImageView selectedImageView;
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
            selectedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the frame container is looked up; this adapter binds nothing into it.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout frame;

        public AdsViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
        }
    }

    /**
     * onItemClick gets taps made outside select mode; OnCopyOrMove gets the wrapped file, with
     * isMove true for move and false for copy, and any exception it throws is caught and printed
     * by transferFiles.
     */
    public interface Callbacks {
        void onItemClick(FilesMedia media);

        void OnCopyOrMove(FilesMedia file, Boolean isMove) throws Exception;
    }
}
