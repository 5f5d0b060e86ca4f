/*
 * Shows a list of media files as RecyclerView rows and lets the user open, share, delete or
 * inspect them, or select several at once. Each bound row reads its FilesMedia from the shared
 * medias list, and its click, long-click and option-menu listeners act on that list and on the
 * selection state. A long press starts selection mode, and taps then toggle items; notifySelected
 * keeps selectedCount in step and reports count and mode changes to the ActionsListener. Plain
 * taps outside selection mode go to the ActionsListener and then to the optional Callbacks.
 * Mutators that change medias call the matching notify method themselves, except the
 * Collection-based addAll, removeAll and clear.
 */
package com.lorvatra.esfilemanager.filemanager.Vault.Adapter;

import android.annotation.SuppressLint;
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
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteFilesDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RenameDialog;
import com.lorvatra.esfilemanager.filemanager.Important.MediaHelper;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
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
import java.util.Date;
import java.util.List;

public class AudioVaultAdapter extends RecyclerView.Adapter<AudioVaultAdapter.ListViewHolder> {
    private Activity context;
    private ArrayList<FilesMedia> medias;
    private SortingOrder sortingOrder;
    private SortingMode sortingMode;
    private ActionsListener actionsListener;
    /**
     * Number of currently selected items, changed one at a time by notifySelected, raised by
     * selectAll and reset to zero by clearSelected; it also sizes the lists built by the selection
     * getters.
     */
    private int selectedCount = 0;
    /**
     * True while selection mode is on; row taps then toggle selection instead of opening the item.
     */
    private boolean isSelecting = false;

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private ImageView selectedFile;
        private SquareImageView fileImageView;
        private SquareImageView selectedImageView;
        private LinearLayout layout;
        private LinearLayout selectedLayout;

        public ListViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileOption = itemView.findViewById(R.id.file_option);
            fileImageView = itemView.findViewById(R.id.file_image_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
            layout = itemView.findViewById(R.id.layout);
            // Rows start without the selection marker; onBindViewHolder shows it again for
            // selected items.
            selectedImageView.setVisibility(View.GONE);
        }
    }


    public AudioVaultAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.actionsListener = actionsListener;
        this.sortingOrder = SortingOrder.ASCENDING;
        this.sortingMode = SortingMode.TYPE;
        // The list starts empty and is filled later through add or addAll.
        this.medias = new ArrayList<>();
    }


    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself when it lays it out.
        View listItem = layoutInflater.inflate(R.layout.document_list_row_item, parent, false);

        //Pass the view to View Holder
        return new ListViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        FilesMedia filesMedia = medias.get(position);

        // The placeholder is picked per file by FileUtils, so each row's icon depends on the file
        // it shows.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(FileUtils.getImageDrawable(filesMedia.getFile(), context))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        holder.fileName.setText(filesMedia.getFile().getName());
        holder.fileSize.setText(filesMedia.getSizes());

        Glide.with(context)
                .load("")
                .apply(requestOptions)
                .into(holder.fileImageView);

        holder.fileImageView.setPadding(20, 20, 20, 20);

        // Both branches set visibility and background because holders are recycled, and a row
        // reused from a selected item would otherwise keep its marker and highlight.
        if (filesMedia.isSelected()) {
            holder.selectedImageView.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorCardBackground));
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
        }

        //listener
        holder.itemView.setOnClickListener(v -> {
            // The listener is built at bind time, but getAdapterPosition is read at click time so
            // the index reflects any inserts or removals made since binding.
            if (selecting()) {
                //update selected files and notify UI
                notifySelected(filesMedia.toggleSelected());
                //update holder at position in adapter
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                //update selected index
                actionsListener.onItemSelected(holder.getAdapterPosition());
                if (callbacks != null)
                    callbacks.onItemClick(filesMedia);
            }
        });

        // A long press only toggles when selection mode is off; the first toggle makes
        // selectedCount 1 and notifySelected then turns selection mode on.
        holder.itemView.setOnLongClickListener(v -> {
            if (!selecting()) {
                notifySelected(filesMedia.toggleSelected());
                //update holder at position in adapter
                notifyItemChanged(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            return true;
        });

        holder.fileOption.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // A row removed or not yet laid out reports NO_POSITION, and opening the menu for it
            // would index medias with -1.
            if (adapterPosition != RecyclerView.NO_POSITION)
                optionMenu(adapterPosition);
        });


    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base adapter, so every row uses the same view type and the same layout.
        return super.getItemViewType(position);
    }

    /**
     * Starts as a linear list; the adapter only stores this value for callers to read back.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

    public LayoutManagerType getType() {
        return mLayoutManager;
    }


    public void setType(LayoutManagerType type) {
        // A null argument selects the grid layout, not the linear default the field starts with.
        this.mLayoutManager = type == null ? LayoutManagerType.GRID_LAYOUT_MANAGER : type;
    }



    private void actionDelete(File mFile, int position, View view) {
        // The count is fixed at 1 because this path deletes exactly one file.
        String message = String.format("Are you sure you want to delete " + "%s file?", 1);
        DeleteFilesDialog.deleteFile(context, message, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    // Finds the entry whose absolute path matches the chosen file and deletes only
                    // the first match.
                    for (FilesMedia filesMedia : medias) {
                        if (filesMedia.getFile().getAbsolutePath().equals(mFile.getAbsolutePath())) {
                            MediaHelper.internalDeleteFileMedia(context, filesMedia);
                            break;
                        }
                    }
                    // Removes by index (the int overload), using the position captured when the
                    // menu opened.
                    medias.remove(position);
                    notifyDataSetChanged();

                } catch (Exception e) {
                    // Any exception from the deletion is shown as a Snackbar anchored to the given
                    // view.
                    showMessage(e, view);
                }
            }
        });

    }

    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String message, View view) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void actionSend(File filesMedia) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets any app that accepts ACTION_SEND offer to receive the file.
        intent.setType("*/*");


        // The stream is a file URI built straight from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filesMedia));
        context.startActivity(intent);
    }

    public void actionRenameSingle(int position, File filesMedia) {
        RenameDialog.renameFile(context, filesMedia.getName(), name -> {
            try {
                // rename a single document
                File file = FileUtils.renameFile(filesMedia, name);
                // update list
                updateItemAt(position, new FilesMedia(file));
            } catch (Exception e) {
                // A failed rename is only logged; the list keeps the old entry.
                e.printStackTrace();
            }
        });
    }


    public void removeSelected() {
        List<Integer> positions = getSelectedPosition();
        // Walks the ascending positions from last to first so removing one does not shift the ones
        // still to go: with [1, 3], removing 3 then 1 hits the right items, while removing 1 first
        // would move the old index 3 to 2.
        for (int i = positions.size() - 1; i >= 0; i--) {
            // Unboxing into an int makes remove use the index overload instead of remove(Object).
            int position = positions.get(i);
            medias.remove(position);
            Log.e("TAG", "removeSelected: " + position);
        }
        notifyDataSetChanged();
    }

    public List<FilesMedia> getSelectedItems() {
        // selectedCount only sets the starting capacity; the list holds however many entries
        // report selected. Unlike getSelected, this loop does not skip null entries.
        List<FilesMedia> slectedItemList = new ArrayList<>(selectedCount);
        for (FilesMedia media : medias)
            if (media.isSelected()) {
                slectedItemList.add(media);
            }

        return slectedItemList;
    }


    public void actionCopy(File fileMedia) {
        // Copy passes false to transferFiles and move passes true; both just forward to the
        // Callbacks.
        transferFiles(fileMedia, false);
    }

    public void actionMove(File filesMedia) {
        transferFiles(filesMedia, true);
    }

    private void transferFiles(File selected, Boolean move) {
        // With no Callbacks registered, copy and move do nothing.
        if (callbacks != null)
            try {
                // The file is wrapped in a new FilesMedia, and any exception thrown by the
                // callback is only logged.
                callbacks.OnCopyOrMove(new FilesMedia(selected), move);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private Callbacks callbacks;

    /**
     * Host hooks: onItemClick gets plain taps outside selection mode, and OnCopyOrMove gets the
     * file plus true for move or false for copy.
     */
    public interface Callbacks {
        void onItemClick(FilesMedia filesMedia);

        void OnCopyOrMove(FilesMedia copyMoverDir, Boolean move) throws Exception;
    }

    /**
     * Every action reads medias.get(position) when it is tapped, using the row's index when the
     * menu opened. Copy, move, rename and the Drive backup entry are hidden here, so only share,
     * delete and properties are shown.
     */
    public void optionMenu(int position) {
        final BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu, null);
        dialog.setContentView(sheetView);
        TextView copy = sheetView.findViewById(R.id.copy);
        TextView move = sheetView.findViewById(R.id.move);
        TextView rename = sheetView.findViewById(R.id.rename);
        TextView share = sheetView.findViewById(R.id.share);
        TextView delete = sheetView.findViewById(R.id.delete);
        TextView tvProperties = sheetView.findViewById(R.id.properties);
        LinearLayout ll = sheetView.findViewById(R.id.option_layout);
        // Each menu entry's click handler dismisses the sheet before running its action.
        TextView backUpToGD = sheetView.findViewById(R.id.backup_to_gdrive);

        backUpToGD.setVisibility(View.GONE);
        backUpToGD.setOnClickListener(v -> {
            dialog.dismiss();

            // setPackage limits the share intent to one app package instead of showing a chooser.
            Intent i = ShareCompat.IntentBuilder
                    .from(context)
                    .setText("Back up to Google Drive")
                    .setType("*/*")
                    .setStream(medias.get(position).getUri())
                    .getIntent()
                    .setPackage("com.google.android.apps.docs");
            context.startActivity(i);

        });
        copy.setVisibility(View.GONE);
        copy.setOnClickListener(v -> {
            dialog.dismiss();
            actionCopy(medias.get(position).getFile());
        });

        move.setVisibility(View.GONE);
        move.setOnClickListener(v -> {
            dialog.dismiss();
            actionMove(medias.get(position).getFile());
        });

        rename.setVisibility(View.GONE);
        rename.setOnClickListener(v -> {
            dialog.dismiss();
            actionRenameSingle(position, medias.get(position).getFile());
        });

        share.setOnClickListener(v -> {
            dialog.dismiss();
            actionSend(medias.get(position).getFile());
        });

        delete.setOnClickListener(v -> {
            dialog.dismiss();
            // The activity's content view is passed as the Snackbar anchor for any delete error.
            actionDelete(medias.get(position).getFile(), position,
                    context.findViewById(android.R.id.content));


        });


        tvProperties.setOnClickListener(v -> {
            dialog.dismiss();
            PropertyDialog(medias.get(position).getFile());

        });
        dialog.show();
    }

    public void PropertyDialog(File imageFile) {
        BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.image_property_sheet, null);
        dialog.setContentView(sheetView);

        ImageView imageView = sheetView.findViewById(R.id.property_image_view);

        ImageView audioView = sheetView.findViewById(R.id.property_image);


        TextView imageType = sheetView.findViewById(R.id.image_type);
        TextView imagePath = sheetView.findViewById(R.id.image_path);
        TextView imageSize = sheetView.findViewById(R.id.image_size);
        TextView imageName = sheetView.findViewById(R.id.file_name);
        TextView imageModified = sheetView.findViewById(R.id.image_modified);
        TextView imageResolution = sheetView.findViewById(R.id.image_resolution);
        LinearLayout resolutionLL = sheetView.findViewById(R.id.resolution);
        RelativeLayout backgroundLayout = sheetView.findViewById(R.id.property_background);

        ImageView typeIcon = sheetView.findViewById(R.id.icon_type);
        ImageView sizeIcon = sheetView.findViewById(R.id.icon_size);
        ImageView modifiedIcon = sheetView.findViewById(R.id.icon_modified);
        ImageView resolutionIcon = sheetView.findViewById(R.id.icon_resolution);
        ImageView pathIcon = sheetView.findViewById(R.id.icon_path);


        // The preview depends on file type: images show the picture and its pixel size, videos a
        // scaled thumbnail, and other files a type icon.
        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(imageFile)) {

            Glide.with(context)
                    .load(imageFile)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(imageView);

            // The full bitmap is decoded only to read its width and height for the resolution row.
            Bitmap bitmap = ImageUtils.getBitmap(imageFile);

            // Shown as width and height joined by " X ".
            imageResolution.setText(bitmap.getWidth() + " X " + bitmap.getHeight());
        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(imageFile)) {
            // Videos and other files have no resolution row.
            resolutionLL.setVisibility(View.GONE);

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_placeholder);

            Glide.with(context).load(Uri.fromFile(imageFile))
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(imageView);
        } else {
            resolutionLL.setVisibility(View.GONE);
            // Audio and other files get the icon FileUtils maps to their type, drawn in a separate
            // ImageView from the one images and videos use.
            audioView.setImageDrawable(ContextCompat.getDrawable(context, FileUtils.getImageResource(imageFile)));
            audioView.setPadding(20, 20, 20, 20);
        }
        // The path is wrapped in u tags so Html renders it underlined, styled like a link.
        imagePath.setText(Html.fromHtml("<u>" + imageFile.getAbsolutePath() + "</u>"));
        imageName.setText(imageFile.getName());
        imagePath.setTextColor(Color.parseColor("#29B6F6"));
        imageType.setText(FileUtils.getFileType(imageFile));
        imagePath.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing the path copies its visible text to the clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", imagePath.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.MToast(context, "Link Copied! Paste it where you want");
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // can still react.
                return false;
            }
        });


        try {
            // Only month and year of the last-modified time are shown.
            imageModified.setText(getFormated(imageFile.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The byte length is formatted by StorageUtils with 2 as the second argument.
        imageSize.setText(StorageUtils.formatSize(imageFile.length(), 2));

        dialog.show();
    }

    /**
     * The format is built with the default locale and time zone, which lint flags, hence the
     * suppression.
     */
    @SuppressLint("SimpleDateFormat")
    public String getFormated(long lastModified) throws ParseException {
        Date date = new Date(lastModified);
        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
        // Gives the abbreviated month name and a four-digit year, with day and time dropped.
        return formatter.format(date);
    }


    /**
     * The flag is taken as the item's new state: true adds one, false takes one away. Starting at
     * 0, a long press that selects makes the count 1 and starts selection mode; untoggling that
     * item brings it back to 0 and stops it.
     */
    private void notifySelected(boolean selected) {
        selectedCount += selected ? 1 : -1;
        // The listener gets the new count before any mode change, along with the total item count.
        actionsListener.onSelectionCountChanged(selectedCount, getItemCount());

        if (selectedCount == 0 && isSelecting)
            stopSelection();
        else if (selectedCount > 0 && !isSelecting)
            startSelection();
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
     * Same as getSelectedItems, but it skips null entries.
     */
    public List<FilesMedia> getSelected() {
        List<FilesMedia> items = new ArrayList<>(selectedCount);
        for (FilesMedia media : medias)
            if (media != null && media.isSelected()) {
                items.add(media);
            }

        return items;
    }

    /**
     * Returns the File behind each selected entry in list order, skipping null entries.
     */
    public List<File> getSelectedFiles() {
        List<File> files = new ArrayList<>(selectedCount);
        for (FilesMedia selectedMedia : medias)
            if (selectedMedia != null && selectedMedia.isSelected())
                files.add(selectedMedia.getFile());
        return files;
    }

    /**
     * Positions come out in ascending order, which removeSelected needs for its back-to-front
     * walk.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> files = new ArrayList<>(selectedCount);
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i) != null && medias.get(i).isSelected())
                files.add(i);
        }
        return files;
    }



    /**
     * position must be a valid index; unlike the bulk removals, only that one row is animated out.
     */
    public void removePosition(int position) {
        medias.remove(position);
        notifyItemRemoved(position);
    }

    public void removeSelectedMedia(FilesMedia filesMedia) {
        // The media must be in the list: indexOf gives -1 for a missing item and remove(-1)
        // throws.
        int position = medias.indexOf(filesMedia);
        medias.remove(position);
        notifyItemRemoved(position);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void selectAll() {
        for (int i = 0; i < medias.size(); i++)
            if (medias.get(i) != null && medias.get(i).setSelected(true)) {
                notifyItemChanged(i);
                selectedCount++;
            }

        // Selection mode is switched on even when nothing was counted, for example on an empty
        // list.
        startSelection();
    }

    public boolean clearSelected() {
        boolean cleared = true;

        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i) != null) {
                // The result of setSelected(false) decides both the redraw and the return value.
                boolean flag = medias.get(i).setSelected(false);
                if (flag) notifyItemChanged(i);
                // The result stays true only if every non-null entry returned true; an empty list
                // gives true.
                cleared = cleared & flag;
            }
        }

        // The count and mode are reset without calling onSelectionCountChanged, so listeners only
        // hear onSelectMode(false).
        selectedCount = 0;
        stopSelection();
        return cleared;
    }


    public void add(FilesMedia media) {
        // Media without a backing File are silently dropped.
        if (media.getFile() != null) {
            medias.add(media);
            notifyDataSetChanged();
        }
    }

    public void addAll(List<FilesMedia> documents) {
        // A List argument picks this overload, which refreshes the view; the Collection overload
        // below does not.
        this.medias.addAll(documents);
        notifyDataSetChanged();
    }

    public void addAll(Collection<FilesMedia> documents) {
        // The caller must notify the adapter after this, since the list changes without a redraw.
        this.medias.addAll(documents);
    }

    public void clear() {
        // Empties the list from the end without notifying the adapter.
        while (medias.size() > 0)
            medias.remove(medias.size() - 1);
    }

    public void refresh() {
        // Redraws each row one by one without changing the data.
        for (int i = 0; i < getItemCount(); i++)
            notifyItemChanged(i);
    }


    public void removeAll(Collection<FilesMedia> documents) {
        // Uses remove(Object), so matching depends on FilesMedia equality, and no notification
        // follows.
        for (FilesMedia document : documents)
            medias.remove(document);
    }


    public void updateItemAt(int position, FilesMedia document) {
        // The index must already exist, since set does not append, and the whole list is redrawn.
        medias.set(position, document);
        notifyDataSetChanged();
    }



}
