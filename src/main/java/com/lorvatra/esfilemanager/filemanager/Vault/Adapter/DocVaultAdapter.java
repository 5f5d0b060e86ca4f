/*
 * Shows a list of document entries as RecyclerView rows and handles selecting them and acting on
 * them. Rows are bound from the `medias` list. A tap either toggles the row's selection or is
 * passed to `actionsListener` and `callbacks`. A long press starts selection, and the option
 * button opens a bottom-sheet menu whose actions read `medias` at the row's position when tapped.
 * `notifySelected`, `selectAll` and `clearSelected` all change the shared `selectedCount` and
 * `isSelecting` and report the changes to `actionsListener`. `add`, `addAll(List)` and
 * `updateItemAt` refresh the view themselves, while `addAll(Collection)`, `clear` and `removeAll`
 * only edit the list, so the caller must notify.
 */
package com.lorvatra.esfilemanager.filemanager.Vault.Adapter;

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

public class DocVaultAdapter extends RecyclerView.Adapter<DocVaultAdapter.ListViewHolder> {
    private Callbacks callbacks;
    private ActionsListener actionsListener;
    /**
     * Backing list for every row; adapter positions index straight into it, and every add, remove
     * and update method edits it in place.
     */
    private ArrayList<FilesMedia> medias;

    /**
     * Running total changed only by notifySelected, selectAll and clearSelected rather than
     * recounted from item flags; the getSelected methods use it just as an initial list capacity.
     */
    private int selectedCount = 0;
    /**
     * True from the first selection until the count returns to zero or clearSelected runs; while
     * true, taps toggle selection instead of opening the item.
     */
    private boolean isSelecting = false;
    /**
     * The activity this adapter was constructed with.
     */
    private Activity context;
    private SortingMode sortingMode;
    private SortingOrder sortingOrder;
    /**
     * Only stored by setType and returned by getType; binding and row inflation do not read it.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

    /**
     * onItemClick fires for taps outside selection mode; OnCopyOrMove receives true for a move and
     * false for a copy.
     */
    public interface Callbacks {
        void onItemClick(FilesMedia file);
        void OnCopyOrMove(FilesMedia file, Boolean checked) throws Exception;
    }

    public DocVaultAdapter(Activity context, Callbacks callbacks, ActionsListener listener) {
        this.context = context;
        this.callbacks = callbacks;
        this.actionsListener = listener;
        // Default sort is ascending by type.
        this.sortingOrder = SortingOrder.ASCENDING;
        this.sortingMode = SortingMode.TYPE;
        medias = new ArrayList<>();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_list_row_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int i) {

        final FilesMedia media = medias.get(i);
        // The placeholder is the file-type drawable from FileUtils, and it is the only image a row
        // ever shows.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(FileUtils.getImageDrawable(media.getFile(), context))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        holder.fileName.setText(media.getFile().getName());
        holder.fileSize.setText(media.getSizes());

        // Loads nothing, so the file type placeholder is shown as the icon
        Glide.with(context)
                .load("")
                .apply(options)
                .into(holder.fileImageView);

        // Insets the type icon by 20 pixels on each side inside the square image view.
        holder.fileImageView.setPadding(20, 20, 20, 20);

        // Both branches are needed because holders are recycled, so a reused row would otherwise
        // keep the previous item's highlight and check mark.
        if (media.isSelected())
        {
            holder.selectedImageView.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorCardBackground));
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
        }

        // In selection mode, toggleSelected's boolean result is passed as the increment, so
        // selecting two rows makes the count 2, and deselecting both brings it back to 0, which
        // ends selection mode.
        holder.itemView.setOnClickListener(v -> {
            if (selecting()) {
                notifySelected(media.toggleSelected());
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                actionsListener.onItemSelected(holder.getAdapterPosition());
                if (callbacks != null)
                    callbacks.onItemClick(media);
            }
        });


        // A long press only toggles when not already selecting; returning true consumes it so the
        // click listener does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
            if (!selecting()) {
                notifySelected(media.toggleSelected());
                notifyItemChanged(holder.getAdapterPosition());
            }
            return true;
        });

        holder.fileOption.setOnClickListener(v -> {

            // The menu gets the holder's current position, and each menu action indexes medias with
            // it when tapped.
            int position = holder.getAdapterPosition();
            // NO_POSITION appears when the holder is being removed or is not yet laid out, and in
            // that case no menu opens.
            if (position != RecyclerView.NO_POSITION)
                optionMenu(position);

        });

    }


    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default type, so all rows share the single document_list_row_item layout.
        return super.getItemViewType(position);
    }


    public LayoutManagerType getType() {
        return mLayoutManager;
    }

    public void setType(LayoutManagerType type) {
        // A null argument falls back to GRID, even though the field starts out as LINEAR.
        this.mLayoutManager = type == null ? LayoutManagerType.GRID_LAYOUT_MANAGER : type;
    }

    /**
     * The confirmation text becomes "Are you sure you want to delete 1 file?". On confirm, the
     * file is deleted through MediaHelper and row i is removed, and any exception is shown as a
     * Snackbar on the given view.
     */
    private void actionDelete(File file, int i, View coordinatorLayout) {
        String irreversibleMsg = "";
        int msg = 1;
        String confirmationMessage = "Are you sure you want to delete "
                + String.format("%s file?", msg) + irreversibleMsg;

        DeleteFilesDialog.deleteFile(context, confirmationMessage, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {

                    // Matches by absolute path and stops at the first match, so only one entry is
                    // passed to internalDeleteFileMedia.
                    for (FilesMedia filesMedia : medias) {
                        if (filesMedia.getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                            MediaHelper.internalDeleteFileMedia(context, filesMedia);
                            break;
                        }
                    }

                    medias.remove(i);
                    // A full refresh, because removing row i shifts every later position.
                    notifyDataSetChanged();

                } catch (Exception e) {
                    showMessage(e, coordinatorLayout);
                }
            }
        });
    }

    /**
     * Drops selected entries from the list only; files on disk are untouched. With selected
     * positions [1, 3], it removes index 3 and then index 1.
     */
    public void removeSelected() {
        List<Integer> positions = getSelectedPosition();
        // Remove from the end so earlier removals don't shift later positions
        for (int j = positions.size() - 1; j >= 0; j--) {
            int i = positions.get(j);
            medias.remove(i);
            Log.e("TAG", "removeSelected: " + i);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects flagged entries in list order.
     */
    public List<FilesMedia> getSelectedItems() {
        List<FilesMedia> selected = new ArrayList<>(selectedCount);
        for (FilesMedia media : medias) {
            if (media.isSelected()) {
                selected.add(media);
            }
        }
        return selected;
    }


    public void showMessage(Exception e, View coordinatorLayout) {
        // The Snackbar text is the exception's message.
        showMessage(e.getMessage(), coordinatorLayout);
    }


    private void showMessage(String msg, View coordinatorLayout) {
        Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Shares a single file through ACTION_SEND with a file-scheme Uri and a wildcard MIME type,
     * starting the activity directly without a chooser.
     */
    public void actionSend(File file) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        Uri media = Uri.fromFile(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, media);
        context.startActivity(shareIntent);

    }

    /**
     * The dialog returns the new name; FileUtils.renameFile's result is wrapped in a new
     * FilesMedia that replaces position i, and failures are only printed.
     */
    public void actionRenameSingle(int i, File file) {
        RenameDialog.renameFile(context, file.getName(), exName -> {
            try {
                updateItemAt(i, new FilesMedia(FileUtils.renameFile(file, exName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void actionCopy(File file) {
        transferFiles(file,false);
    }

    public void actionMove(File file) {
        transferFiles(file,true);
    }

    /**
     * Passes a fresh FilesMedia wrapper rather than the list entry; nothing happens when callbacks
     * is null, and exceptions are only printed.
     */
    private void transferFiles(File file,Boolean checked) {
        if (callbacks != null)
            try {
                callbacks.OnCopyOrMove(new FilesMedia(file),checked);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * Copy, move and rename are hidden but still wired, so the visible actions are share, delete
     * and properties. Each action dismisses the sheet and then reads medias.get(i) at tap time.
     */
    public void optionMenu(int i){

        final  BottomSheetDialog optionMenu = new RoundedBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu,null);
        optionMenu.setContentView(view);

        TextView copy = view.findViewById(R.id.copy);
        TextView move = view.findViewById(R.id.move);
        TextView rename = view.findViewById(R.id.rename);
        TextView share = view.findViewById(R.id.share);
        TextView delete = view.findViewById(R.id.delete);
        TextView properties = view.findViewById(R.id.properties);
        LinearLayout option_layout = view.findViewById(R.id.option_layout);

        copy.setVisibility(View.GONE);
        copy.setOnClickListener(v -> {
            optionMenu.dismiss();
            actionCopy(medias.get(i).getFile());
        });
        move.setVisibility(View.GONE);
        move.setOnClickListener(v -> {
            optionMenu.dismiss();
            actionMove(medias.get(i).getFile());
        });
        rename.setVisibility(View.GONE);
        rename.setOnClickListener(v -> {
            optionMenu.dismiss();
            actionRenameSingle(i,medias.get(i).getFile());
        });

        share.setOnClickListener(v -> {
            optionMenu.dismiss();
            actionSend(medias.get(i).getFile());
        });
        delete.setOnClickListener(v -> {
            optionMenu.dismiss();
            // The activity's content root is the anchor for any Snackbar reporting a delete
            // failure.
            actionDelete(medias.get(i).getFile(), i, context.findViewById(android.R.id.content));
        });
        properties.setOnClickListener(v -> {
            optionMenu.dismiss();
            PropertyDialog(medias.get(i).getFile());
        });
        optionMenu.show();
    }

    /**
     * Picks one of three previews by file type. Images load into property_image_view and are
     * decoded for resolution, videos get a Glide thumbnail with the resolution row hidden, and
     * other files show their type icon in property_image. The shared fields (path, name, type,
     * date and size) are then filled in.
     */
    public void PropertyDialog(File file) {
        final  BottomSheetDialog propertyDialog = new RoundedBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_property_sheet,null);
        propertyDialog.setContentView(view);

        ImageView imageViewl = view.findViewById(R.id.property_image_view);
        ImageView imageView = view.findViewById(R.id.property_image);
        TextView type = view.findViewById(R.id.image_type);
        TextView path = view.findViewById(R.id.image_path);
        TextView size = view.findViewById(R.id.image_size);
        TextView name = view.findViewById(R.id.file_name);
        TextView modified = view.findViewById(R.id.image_modified);
        TextView resolution = view.findViewById(R.id.image_resolution);
        LinearLayout resoluion_layout = view.findViewById(R.id.resolution);
        RelativeLayout  imageLayout = view.findViewById(R.id.property_background);
        ImageView type_icon = view.findViewById(R.id.icon_type);
        ImageView size_icon = view.findViewById(R.id.icon_size);
        ImageView modified_icon = view.findViewById(R.id.icon_modified);
        ImageView resolution_icon = view.findViewById(R.id.icon_resolution);
        ImageView img_path = view.findViewById(R.id.icon_path);

        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)){
            Glide.with(context)
                    .load(file)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(imageViewl);

            Bitmap bitmap = null;
            // Decodes the whole image just to read its size; a 1920x1080 image shows "1920 X
            // 1080", and a null result from a failed decode hides the row instead.
            bitmap = ImageUtils.getBitmap(file);
            if (bitmap != null) {
                resolution.setText(bitmap.getWidth() + " X " + bitmap.getHeight());
            } else {
                resoluion_layout.setVisibility(View.GONE);
            }
        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)){
            resoluion_layout.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_placeholder);

            Glide.with(context)
                    .load(Uri.fromFile(file))
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(imageViewl);

        } else {
            resoluion_layout.setVisibility(View.GONE);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, FileUtils.getImageResource(file)));
            imageView.setPadding(20, 20, 20, 20);
        }

        // Underlined through HTML and colored blue so the path reads as a link.
        path.setText(Html.fromHtml("<u>"+file.getAbsolutePath()+"</u>"));
        name.setText(file.getName());
        path.setTextColor(Color.parseColor("#29B6F6"));
        type.setText(FileUtils.getFileType(file));
        path.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // toString on the Spanned text gives the plain path without the underline markup.
                ClipData clip = ClipData.newPlainText("text", path.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.MToast(context,"Link Copied! Paste it where you want");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        try {
            // Shows only the abbreviated month and the four-digit year, with no day or time.
            modified.setText(getFormated(file.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        size.setText( StorageUtils.formatSize(file.length(),2));

        propertyDialog.show();
    }

    /**
     * SimpleDateFormat here uses the default locale and time zone, so the month text depends on
     * device settings.
     */
    public String getFormated(long milliSeconds)
            throws ParseException {
        Date date = new Date(milliSeconds);
        return new SimpleDateFormat("MMM yyyy").format(date);
    }


    ///////////////SELECTION/////////////
    private void notifySelected(boolean increment) {
        // The listener receives (selected, total) before the mode changes. A count going from 0 to
        // 1 starts selection, and a count going from 1 to 0 stops it.
        selectedCount += increment ? 1 : -1;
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

    public List<FilesMedia> getSelected() {
        // Skips null entries and keeps list order.
        List<FilesMedia> selected = new ArrayList<>(selectedCount);
        for (FilesMedia d : medias)
            if (d != null && d.isSelected())
                selected.add(d);
        return selected;
    }

    public List<File> getSelectedFiles() {
        // Same scan as getSelected, but returns the underlying File of each entry.
        List<File> selected = new ArrayList<>(selectedCount);
        for (FilesMedia d : medias)
            if (d != null && d.isSelected())
                selected.add(d.getFile());
        return selected;
    }

    /**
     * Indices come out in ascending order; removeSelected depends on this when it walks them
     * backwards.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> selectedPositions = new ArrayList<>(selectedCount);
        for (int i = 0; i < medias.size(); ++i)
            if (medias.get(i) != null && medias.get(i).isSelected())
                selectedPositions.add(i);
        return selectedPositions;
    }

    /**
     * Uses a targeted removal notice so RecyclerView can animate just that row.
     */
    public void removePosition(int position) {
        medias.remove(position);
        notifyItemRemoved(position);
    }

    public void removeSelectedMedia(FilesMedia media) {
        // The item must be in the list (found with equals); otherwise indexOf gives -1 and remove
        // throws.
        int index = medias.indexOf(media);
        medias.remove(index);
        notifyItemRemoved(index);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Increments the count only when setSelected(true) returns true, and turns selection mode on
     * even for an empty list; onSelectionCountChanged is not called.
     */
    public void selectAll() {
        for (int i = 0; i < medias.size(); ++i)
            if (medias.get(i) != null && medias.get(i).setSelected(true)) {
                notifyItemChanged(i);
                selectedCount++;
            }
        startSelection();
    }

    /**
     * Returns true only if every non-null entry reported a change, and true for an empty list. The
     * count resets to zero and selection mode ends whatever the result.
     */
    public boolean clearSelected() {
        boolean result = true;
        for (int i = 0; i < medias.size(); ++i)
            if (medias.get(i) != null) {
                boolean modified = medias.get(i).setSelected(false);
                if (modified)
                    notifyItemChanged(i);
                result &= modified;
            }
        selectedCount = 0;
        stopSelection();
        return result;
    }

    /**
     * Items without a file are silently ignored.
     */
    public void add(FilesMedia item) {
        if (item.getFile() != null) {
            medias.add(item);
            notifyDataSetChanged();
        }
    }

    public void addAll(List<FilesMedia> items) {
        medias.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A List argument resolves to the overload above at compile time; this one adds without
     * notifying RecyclerView.
     */
    public void addAll(Collection<FilesMedia> collection) {
        medias.addAll(collection);
    }

    public void clear() {
        // Empties the list from the end without notifying RecyclerView.
        while (medias.size() > 0)
            medias.remove(medias.size() - 1);
    }


    /**
     * Sends a change notice per row rather than a structural one, so it rebinds rows but cannot
     * reflect items added or removed without a notice.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    public void removeAll(Collection<FilesMedia> newItems) {
        // Removes the first equal entry for each item and does not notify RecyclerView.
        for (FilesMedia item : newItems)
            medias.remove(item);
    }

    /**
     * Caches the row's views once per inflation so binding avoids repeated findViewById calls.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private SquareImageView fileImageView;
        private SquareImageView selectedImageView;
        private LinearLayout layout, selectedLayout;
        private ImageView selectedFile;

        public ListViewHolder(View convertView) {
            super(convertView);
            fileName = convertView.findViewById(R.id.file_name);
            fileSize = convertView.findViewById(R.id.file_size);
            fileOption = convertView.findViewById(R.id.file_option);
            fileImageView = convertView.findViewById(R.id.file_image_view);
            selectedImageView = convertView.findViewById(R.id.selected_image_view);
            layout = convertView.findViewById(R.id.layout);
            // The check mark starts hidden; onBindViewHolder sets it per item afterwards.
            selectedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the entry in place; position must already exist or set throws.
     */
    public void updateItemAt(int position, FilesMedia newItem) {
        medias.set(position, newItem);
        notifyDataSetChanged();
    }
}
