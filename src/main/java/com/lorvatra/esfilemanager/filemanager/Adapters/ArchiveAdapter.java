/*
 * Shows a list of FilesMedia entries in a RecyclerView, either as grid cells or as list rows
 * depending on the stored layout type, and offers per-item actions from a bottom-sheet menu. Copy
 * and move are handed to the Callbacks, while rename, share, delete and a properties sheet are
 * handled here through the project's dialogs and helpers. Long-presses and taps drive a selection
 * mode whose count lives in selectedCount and is reported to the ActionsListener, which also hears
 * when the mode starts or stops. Sorting reorders the backing list in place and then redraws every
 * row, and callers reach that same list through getFileMedias and the add, remove and clear
 * methods.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Comparator.DateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.NameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.SizeComparator;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Uses the raw RecyclerView.Adapter type, so onCreateViewHolder and onBindViewHolder work with the
 * base ViewHolder and cast to GridViewHolder or ListViewHolder according to the view type.
 */
public class ArchiveAdapter extends RecyclerView.Adapter {

    /**
     * The Activity passed to this adapter's constructor.
     */
    private Activity context;

    /**
     * The backing list that every position refers to. Sorting, insertion and removal all change
     * this list directly, so a position handed out earlier can point at a different item
     * afterwards.
     */
    private ArrayList<FilesMedia> medias;
    /**
     * Number of items currently marked selected. notifySelected, selectAll and clearSelected keep
     * it up to date, and it is also used as the initial capacity of the selection lists.
     */
    private int selectedCount = 0;
    /**
     * True while selection mode is active. In that mode a tap toggles an item instead of opening
     * it.
     */
    private boolean isSelecting = false;
    private ActionsListener actionsListener;
    private Callbacks callbacks;

    /**
     * Stored when the order or mode changes, but the reordering itself happens in
     * changeSortingOrder and changeSortingMode, not when these fields are read.
     */
    private SortingOrder sortingOrder;
    private SortingMode sortingMode;
    /**
     * Starts as the linear type, so a new adapter builds list rows (view type 1) until setType is
     * called.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

    /**
     * Receiver for item opens and for copy or move requests. Every call site checks it for null
     * before use.
     */
    public interface Callbacks {
        void onItemClick(FilesMedia item);

        /**
         * isCut is false for copy and true for move, as set by actionCopy and actionMove. Any
         * exception it throws is printed and swallowed by transferFiles.
         */
        void OnCopyOrMove(FilesMedia mediaModel, Boolean isCut) throws Exception;

    }

    /**
     * Starts with an empty list, ascending order and type mode. No sort runs here, so items keep
     * the order in which they are added.
     */
    public ArchiveAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.actionsListener = actionsListener;
        this.sortingOrder = SortingOrder.ASCENDING;
        this.sortingMode = SortingMode.TYPE;
        this.medias = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType values come from getItemViewType: 0 inflates the grid cell and 1 inflates
        // the list row. getItemViewType returns only those two values, so the null branch is not
        // reached from this adapter.
        switch (viewType) {
            case 0:
                View GridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_grid_row_item, parent, false);
                return new GridViewHolder(GridView);
            case 1:
                View ListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_row_item, parent, false);
                return new ListViewHolder(ListView);
            default:
                return null;
        }


    }


    /**
     * The list branch and the grid branch bind the same data and listeners. The grid branch also
     * pads the image frame of selected cells.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder.getItemViewType() == 1) {
            FilesMedia media = medias.get(position);
            // The placeholder is the file-type drawable from FileUtils, decoded as ARGB_8888 and
            // shown without crossfade or transformation.
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(FileUtils.getImageDrawable(media.getFile(), context))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.fileName.setText(media.getFile().getName());
            listViewHolder.fileSize.setText(media.getSizes());
            Glide.with(context).load("").apply(options).into(listViewHolder.fileImageView);
            // Padding is reapplied on every bind because recycled rows keep whatever padding they
            // had before.
            listViewHolder.fileImageView.setPadding(20, 20, 20, 20);
            // Both states set visibility and background explicitly, because a recycled row would
            // otherwise keep the selected look of its previous item.
            if (media.isSelected()) {
                listViewHolder.selectedImageView.setVisibility(View.VISIBLE);
                listViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));

            } else {
                listViewHolder.selectedImageView.setVisibility(View.GONE);
                listViewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
            }
            // The listeners read holder.getAdapterPosition() when they run rather than the bound
            // position, so they stay correct after inserts or removals shift rows without a
            // rebind. actionsListener is called without a null check, unlike callbacks.
            listViewHolder.itemView.setOnClickListener(view -> {
                if (selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onItemClick(media);
                    }
                }
            });
            // Returning true consumes the long-press, so the tap listener does not also fire.
            // During selection mode a long-press does nothing but is still consumed.
            listViewHolder.itemView.setOnLongClickListener(view -> {
                if (!selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            });

            // The menu gets the position current at the moment of the click, and every menu action
            // then reads medias at that index.
            listViewHolder.fileOption.setOnClickListener(view -> optionMenu(holder.getAdapterPosition()));

        } else if (holder.getItemViewType() == 0) {
            FilesMedia media = medias.get(position);
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(FileUtils.getImageDrawable(media.getFile(), context))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.fileName.setText(media.getFile().getName());
            gridViewHolder.fileSize.setText(media.getSizes());
            Glide.with(context).load("").apply(options).into(gridViewHolder.fileImageView);
            gridViewHolder.fileImageView.setPadding(20, 20, 20, 20);
            if (media.isSelected()) {
                gridViewHolder.selectedImageView.setVisibility(View.VISIBLE);
                // Padding the image frame by 10 pixels on each side shrinks the thumbnail so the
                // selection mark and highlight show around it. Unselected cells reset it to zero.
                gridViewHolder.image.setPadding(10, 10, 10, 10);
                gridViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));

            } else {
                gridViewHolder.selectedImageView.setVisibility(View.GONE);
                gridViewHolder.image.setPadding(0, 0, 0, 0);
                gridViewHolder.layout.setBackgroundColor(Color.TRANSPARENT);

            }
            gridViewHolder.itemView.setOnClickListener(view -> {
                if (selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onItemClick(media);
                    }

                }
            });

            gridViewHolder.itemView.setOnLongClickListener(view -> {
                if (!selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            });
            gridViewHolder.fileOption.setOnClickListener(view -> optionMenu(holder.getAdapterPosition()));

        }
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. The selection
     * mark starts hidden and is then shown or hidden on every bind.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView;
        private ImageView selectedImageView;
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private RelativeLayout layout;
        private LinearLayout tools;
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
     * A static nested holder for list rows. Only the views looked up in the constructor are filled
     * in; the other fields stay null.
     */
    static public class ListViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView fileImageView;
        private SquareImageView selectedImageView;
        private TextView fileName;
        private TextView fileSize;
        private ImageView fileOption;
        private LinearLayout selectedLayout;
        private ImageView selectedFile;
        private LinearLayout layout;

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

    @Override
    public int getItemCount() {
        return medias.size();
    }

    /**
     * Maps the adapter-wide layout type to a view type, so every row shares the same type. The
     * grid type gives 0, the linear type gives 1, and any other value falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {

        if (getType() == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            return 0;
        } else if (getType() == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            return 1;
        }
        return 0;
    }

    public LayoutManagerType getType() {
        return mLayoutManager;
    }

    /**
     * A null argument selects the grid layout. The caller must still rebind or reattach rows for
     * the new view type to take effect.
     */
    public void setType(LayoutManagerType type) {
        if (type == null) {
            mLayoutManager = LayoutManagerType.GRID_LAYOUT_MANAGER;
        } else {
            mLayoutManager = type;
        }
    }


    /**
     * position is the index captured when the menu opened, and file is the item at that index
     * then.
     */
    private void actionDelete(File file, View view, int position) {

        // String.format fills in the constant 1, so the prompt always reads as deleting one file.
        String str = "Are you sure you want to delete " + String.format("%s file?", 1);
        DeleteFilesDialog.deleteFile(context, str, new DeleteFilesDialog.Callback() {
            @Override
            public void onDeleteDialog() {
                try {
                    // Finds the first entry whose absolute path matches and deletes it through
                    // MediaHelper. Paths are compared as strings, so two File objects for the same
                    // path match.
                    for (FilesMedia mediaModel : medias) {
                        if (mediaModel.getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                            MediaHelper.internalDeleteFileMedia(context, mediaModel);
                            break;
                        }
                    }
                    // The row is removed by index even if no path matched in the loop. An
                    // exception from the delete skips this step and is shown as a Snackbar on the
                    // given view.
                    medias.remove(position);
                    notifyDataSetChanged();

                } catch (Exception e) {
                    showMessage(e, view);
                }

            }
        });

    }

    /**
     * Shows the exception's message, not its type, in a short Snackbar anchored to the given view.
     */
    public void showMessage(Exception e, View view) {
        showMessage(e.getMessage(), view);
    }

    private void showMessage(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void actionSend(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(intent);
    }

    /**
     * FileUtils.renameFile produces the renamed File, which is wrapped in a new FilesMedia and put
     * at the same index. updateItemAt then redraws the whole list. Failures are only printed, and
     * the list is left unchanged.
     */
    public void actionRenameSingle(int position, File file) {
        RenameDialog.renameFile(context, file.getName(), newname -> {
            try {
                updateItemAt(position, new FilesMedia(FileUtils.renameFile(file, newname)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    public void actionCopy(File file) {
        transferFiles(file, false);
    }

    public void actionMove(File file) {
        transferFiles(file, true);
    }

    /**
     * Wraps the file in a new FilesMedia instead of passing the listed entry. Nothing happens when
     * callbacks is null.
     */
    private void transferFiles(File file, Boolean cut) {
        if (callbacks != null) {
            try {
                callbacks.OnCopyOrMove(new FilesMedia(file), cut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh bottom sheet on every call. Each option dismisses the sheet first and then
     * acts on medias.get(position) as it is when the option is tapped.
     */
    public void optionMenu(int position) {
        BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu, null);
        dialog.setContentView(view);
        TextView copy = view.findViewById(R.id.copy);
        TextView move = view.findViewById(R.id.move);
        TextView rename = view.findViewById(R.id.rename);
        TextView share = view.findViewById(R.id.share);
        TextView delete = view.findViewById(R.id.delete);
        TextView property = view.findViewById(R.id.properties);
        LinearLayout option_layout = view.findViewById(R.id.option_layout);
        TextView backup_to_gdrive = view.findViewById(R.id.backup_to_gdrive);

        // Directories hide the backup option, so only regular files can be sent to it.
        if (medias.get(position).getFile().isDirectory()) {
            backup_to_gdrive.setVisibility(View.GONE);
        }

        backup_to_gdrive.setOnClickListener(view1 -> {
            dialog.dismiss();

            // Sends the item's own Uri (from getUri, not a file URI built here) as the stream.
            // setPackage limits the intent to that one app.
            Intent sendIntent = ShareCompat.IntentBuilder.from(context)
                    .setText("Back up to Google Drive")
                    .setType("*/*")
                    .setStream(medias.get(position).getUri())
                    .getIntent()
                    .setPackage("com.google.android.apps.docs");

            context.startActivity(sendIntent);
        });


        copy.setOnClickListener(view1 -> {
            dialog.dismiss();
            actionCopy(medias.get(position).getFile());

        });
        move.setOnClickListener(view1 -> {
            dialog.dismiss();
            actionMove(medias.get(position).getFile());

        });
        rename.setOnClickListener(view1 -> {
            dialog.dismiss();
            actionRenameSingle(position, medias.get(position).getFile());

        });
        share.setOnClickListener(view1 -> {
            dialog.dismiss();
            actionSend(medias.get(position).getFile());

        });
        delete.setOnClickListener(view1 -> {
            dialog.dismiss();
            // Snackbar messages for a failed delete are anchored to the activity's content view,
            // because the sheet has already been dismissed.
            actionDelete(medias.get(position).getFile(), context.findViewById(android.R.id.content), position);

        });
        property.setOnClickListener(view1 -> {
            dialog.dismiss();
            PropertyDialog(medias.get(position).getFile());

        });


        dialog.show();
    }

    /**
     * Fills a property sheet for any file type. The preview and resolution row depend on the type
     * that FileUtils.FileType detects, and the name, path, type, modified date and size are set
     * for every file.
     */
    public void PropertyDialog(File file) {
        BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_property_sheet, null);
        dialog.setContentView(view);


        ImageView property_image_view = view.findViewById(R.id.property_image_view);
        ImageView property_image = view.findViewById(R.id.property_image);
        TextView image_type = view.findViewById(R.id.image_type);
        TextView image_path = view.findViewById(R.id.image_path);
        TextView image_size = view.findViewById(R.id.image_size);
        TextView file_name = view.findViewById(R.id.file_name);
        TextView image_modified = view.findViewById(R.id.image_modified);
        TextView image_resolution = view.findViewById(R.id.image_resolution);
        LinearLayout resolution = view.findViewById(R.id.resolution);
        RelativeLayout property_background = view.findViewById(R.id.property_background);
        ImageView icon_type = view.findViewById(R.id.icon_type);
        ImageView icon_size = view.findViewById(R.id.icon_size);
        ImageView icon_modified = view.findViewById(R.id.icon_modified);
        ImageView icon_resolution = view.findViewById(R.id.icon_resolution);
        ImageView icon_path = view.findViewById(R.id.icon_path);

        // For images the file is shown through Glide and only its header is decoded to read its
        // width and height. Other types hide the resolution row.
        if (FileUtils.FileType.IMAGE == (FileUtils.FileType.getFileType(file))) {
            Glide.with(context)
                    .load(file)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(property_image_view);
            // inJustDecodeBounds makes decodeFile read only the header dimensions without
            // allocating pixels. For a 4000 by 3000 image, the text becomes "4000 X 3000".
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            // When decoding fails, the bounds stay non-positive and the resolution row is hidden
            // instead of showing zeros.
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                image_resolution.setText(bounds.outWidth + " X " + bounds.outHeight);
            } else {
                resolution.setVisibility(View.GONE);
            }
        } else if (FileUtils.FileType.VIDEO == (FileUtils.FileType.getFileType(file))) {
            resolution.setVisibility(View.GONE);
            // Video previews skip the memory cache. thumbnail(0.1f) first shows a tenth-size
            // version while the full frame loads.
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
                    .into(property_image_view);

        } else {
            resolution.setVisibility(View.GONE);
            // For non-media files, the static type icon goes into the second image view, padded so
            // it does not fill the frame.
            property_image.setImageDrawable(ContextCompat.getDrawable(context, FileUtils.getImageResource(file)));
            property_image.setPadding(20, 20, 20, 20);
        }

        // The path is underlined through HTML markup and colored blue.
        image_path.setText(Html.fromHtml("<u>" + file.getAbsolutePath() + "</u>"));
        file_name.setText(file.getName());
        image_path.setTextColor(Color.parseColor("#29B6F6"));
        image_type.setText(FileUtils.getFileType(file));
        image_path.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long-press copies the displayed path text to the clipboard. Returning false
                // leaves the event unconsumed.
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", image_path.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.MToast(context, "Link Copied! Paste it where you want");
                return false;
            }
        });

        try {
            // Only month and year are shown. A failure is printed, and the field is left with its
            // layout text.
            image_modified.setText(getFormated(file.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        image_size.setText(StorageUtils.formatSize(file.length(), 2));

        dialog.show();

    }

    /**
     * Formats the millisecond timestamp as a short month name and a four-digit year in the default
     * locale. Day and time are dropped, so two files changed in the same month show the same text.
     */
    public String getFormated(long actualCreatedTimeInMillis) throws ParseException {
        Date date = new Date(actualCreatedTimeInMillis);
        SimpleDateFormat dateFormatTo = new SimpleDateFormat("MMM yyyy");
        return dateFormatTo.format(date);
    }

    /**
     * Reverses the current list on every call, whatever order is passed. Passing the same order
     * twice therefore restores the earlier sequence, so callers must call it only when the
     * direction really changes.
     */
    public void changeSortingOrder(SortingOrder sortingOrder) {
        this.sortingOrder = sortingOrder;
        Collections.reverse(medias);
        notifyDataSetChanged();
    }

    /**
     * Name sorts with NameComparator as is, while date and size sort and then reverse, giving the
     * opposite of each comparator's order. Any other mode, such as type, leaves the list as it is
     * but still redraws.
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
     * Collections.binarySearch needs medias to be in the order DateComparator defines, or the
     * computed index is arbitrary. Equal dates keep the index of a matching element, so the new
     * item goes in front of it.
     */
    public int add(FilesMedia data) {
        int pos = Collections.binarySearch(medias, data, new DateComparator());
        // a negative result encodes the insertion point as -(pos) - 1
        if (pos < 0) pos ^= -1;
        medias.add(pos, data);
        notifyItemInserted(pos);
        return pos;
    }

    /**
     * Adds 1 for a newly selected item and 1 less for a deselected one, then reports the count
     * against the total. A count falling to 0 leaves selection mode, and a first selection enters
     * it. With one item selected, deselecting it gives 0 and calls stopSelection.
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

    /**
     * startSelection and stopSelection keep isSelecting in step with the listener's select-mode
     * state. Every change to the mode goes through these two methods.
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

    /**
     * Both branches return a new list holding the selected entries in list order. The stream path
     * is used on API 24 and above.
     */
    public ArrayList<FilesMedia> getSelected() {
        ArrayList<FilesMedia> selected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selected = new ArrayList<>(medias.stream().filter(FilesMedia::isSelected).collect(Collectors.toList()));
        } else {
            selected = new ArrayList<>(selectedCount);
            for (FilesMedia media : medias) if (media.isSelected() && media != null) selected.add(media);
        }
        return selected;
    }

    /**
     * Returns null without scanning when the count is 0. Otherwise it returns the earliest
     * selected entry in the current list order.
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
     * Gives the File of each selected entry in list order, sized up front by selectedCount.
     */
    public List<File> getSelectedFiles() {
        List<File> selected = new ArrayList<>(selectedCount);
        for (FilesMedia media : medias) if (media.isSelected()) selected.add(media.getFile());
        return selected;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it bypass every notify
     * call.
     */
    public ArrayList<FilesMedia> getFileMedias() {
        return medias;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Redraws only the rows whose setSelected(true) call returns true. The count is then set to
     * the list size, and selection mode starts even when the list is empty.
     */
    public void selectAll() {
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).setSelected(true)) {
                notifyItemChanged(i);
            }
        }
        selectedCount = medias.size();
        startSelection();
    }

    /**
     * Returns true only if setSelected(false) returned true for every item, and also returns true
     * for an empty list. stopSelection is called even if selection mode was not active, so the
     * listener always hears false.
     */
    public boolean clearSelected() {
        boolean isSelected = true;
        for (int i = 0; i < medias.size(); i++) {
            boolean changed = medias.get(i).setSelected(false);
            if (changed) {
                notifyItemChanged(i);
            }
            isSelected &= changed;
        }
        selectedCount = 0;
        stopSelection();
        return isSelected;
    }

    /**
     * addAll and removeAll change the list without any notify call, so the caller must refresh the
     * view afterwards.
     */
    public void addAll(List<FilesMedia> items) {
        medias.addAll(items);
    }

    public void addAll(Collection<FilesMedia> items) {
        medias.addAll(items);
    }

    public void clear() {
        medias.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row one by one, which reapplies the selection look without changing the list.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Each item is removed by equals, and only its first match is removed.
     */
    public void removeAll(Collection<FilesMedia> items) {
        for (FilesMedia item : items) {
            medias.remove(item);
        }
    }

    /**
     * An item that is not in the list gives index -1, and the remove then throws an
     * IndexOutOfBoundsException.
     */
    public void removeSelectedMedia(FilesMedia data) {
        int pos = medias.indexOf(data);
        medias.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Replaces the entry in place and redraws the whole list rather than a single row.
     */
    public void updateItemAt(int index, FilesMedia data) {
        medias.set(index, data);
        notifyDataSetChanged();
    }

    public FilesMedia get(int position) {
        return medias.get(position);
    }
}
