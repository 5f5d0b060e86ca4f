/*
 * Backs a RecyclerView of recent files held in a SortedList ordered by callback, drawn either as
 * grid tiles or as list rows depending on the layout type. Each bind picks a preview by file kind:
 * Glide for images and videos, embedded cover art read through one shared MediaMetadataRetriever
 * for audio, and a resource icon for anything else. Selection lives in a SparseBooleanArray keyed
 * by adapter position; toggle, select, selectAll and clearSelection each redraw the rows they
 * touch and then call onItemSelectedListener. Taps and long presses go to onItemClickListener,
 * while the option button opens a bottom sheet whose actions look the file up by position when
 * tapped, with copy and move handed to the Callbacks given at construction.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters.Recent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.blankj.utilcode.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Adapters.OnItemClickListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.OnItemSelectedListener;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Dialogs.RenameDialog;
import com.lorvatra.esfilemanager.filemanager.Dialogs.SnackbarUtils;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.SquareImageView;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Items are File objects, and position i in the RecyclerView is index i in files; handlers look
 * the file up by position when they fire rather than keeping the bound File.
 */
public class RecentLibAdapter extends RecyclerView.Adapter {

    /**
     * Receives taps and long presses with the row's current adapter position; it must be set
     * before any row is tapped or long-pressed.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Called after each selection change made through select, selectAll, toggle or clearSelection;
     * it must be set before any of them runs.
     */
    public OnItemSelectedListener onItemSelectedListener;
    /**
     * Kept in the order set by callback; its indexes are the adapter positions used everywhere
     * else, including as keys of selectedItems.
     */
    private SortedList<File> files;
    /**
     * Maps an adapter position to true for each selected row, with unselected positions absent.
     * Keys are positions rather than files; shiftSelectionAfterRemoval renumbers them after a
     * delete.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Read by getItemViewType to choose grid tiles or list rows for every position; rows are the
     * starting choice.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    /**
     * Held per adapter instance: the activity this adapter was created with.
     */
    public Activity context;
    /**
     * Built with this adapter and given to the SortedList as its callback; update(index) also asks
     * it whether that item changed.
     */
    public final Callback callback;
    /**
     * One retriever shared by every bind and long press; each audio row points it at its own file
     * with setDataSource before reading the picture, so it holds whichever file was read last.
     */
    private final MediaMetadataRetriever retriever;
    /**
     * Set only by the constructor and checked for null in copyOrmove before each copy or move.
     */
    private Callbacks callbacks;

    /**
     * The Callback must exist before the SortedList, which takes it at construction. Selection
     * starts empty, and no files are shown until add or addAll is called.
     */
    public RecentLibAdapter(final Activity context, Callbacks callbacks) {

        this.callbacks = callbacks;
        this.context = context;
        this.callback = new Callback(context, RecentLibAdapter.this);
        this.files = new SortedList<>(File.class, callback);
        selectedItems = new SparseBooleanArray();
        retriever = new MediaMetadataRetriever();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType: 0 inflates a grid tile and 1 a list row. That
        // method produces no other value, so the null return is not reached through it.
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_grid_row_item, viewGroup, false);
                return new GridViewHolder(v);
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_list_row_item, viewGroup, false);
                return new ListViewHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The file is read at bind position i, while the click handlers below read
        // getAdapterPosition when they fire, because rows can move after binding.
        final File file = files.get(i);
        // Shared by the video and audio loads: results skip Glide's memory cache, may use its disk
        // cache, and show ic_placeholder while loading.
        RequestOptions myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_placeholder);
        // Type 1 is a list row built by ListViewHolder.
        if (viewHolder.getItemViewType() == 1) {

            // Previews depend on the file kind from FileUtils: images and videos load through
            // Glide, audio tries its embedded cover art, and anything else gets its type icon with
            // 20px padding.
            if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {

                Glide.with(context)
                        .load(file)
                        .placeholder(R.drawable.ic_placeholder)
                        .centerCrop()
                        .into(((ListViewHolder) viewHolder).fileImageViewlist);


            } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
                // thumbnail(0.1f) first shows a request at a tenth of the target size while the
                // full frame loads.
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .apply(myOptions)
                        .thumbnail(0.1f)
                        .into(((ListViewHolder) viewHolder).fileImageViewlist);

            }
            else if (FileUtils.FileType.AUDIO == FileUtils.FileType.getFileType(file)) {

                // When the file has no embedded picture, art is null and reading its length
                // throws. That case, like a setDataSource failure, ends in the catch below, which
                // shows the type icon.
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    byte[] art = retriever.getEmbeddedPicture();
                    Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                    // decodeByteArray returns null for bytes it cannot decode, and that case shows
                    // the icon as well.
                    if (songImage != null) {
                        Glide.with(context)
                                .load(songImage)
                                .apply(myOptions)
                                .thumbnail(0.1f)
                                .into(((ListViewHolder) viewHolder).fileImageViewlist);

                    } else {
                        Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                        ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                        ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                    }
                } catch (Exception e) {
                    Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                    ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                    ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                }
            }
            else {
                // The icon from getImageResource is tinted with the color from getColorResource
                // before it is shown.
                Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, FileUtils.getColorResource(file)));
                ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
            }

            ((ListViewHolder) viewHolder).fileName.setText(file.getName());
            // getFormated declares ParseException, so the call has to be wrapped; if it fails, the
            // date text keeps whatever the recycled holder showed before.
            try {
                ((ListViewHolder) viewHolder).fileDate.setText(getFormated(file.lastModified()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ((ListViewHolder) viewHolder).fileSize.setText(FileUtils.getSize(context, file));

            ((ListViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position reported is the row's current one, not the i it was bound at.
                    onItemClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            });

            ((ListViewHolder) viewHolder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // The listener runs before getSelected is read. Any selection change it
                    // makes is therefore drawn on this row at once.
                    onItemClickListener.onItemLongClick(viewHolder.getAdapterPosition());
                    if (getSelected(viewHolder.getAdapterPosition())) {
                        ((ListViewHolder) viewHolder).selectedImageViewlist.setVisibility(View.VISIBLE);
                        ((ListViewHolder) viewHolder).layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
                    } else {
                        ((ListViewHolder) viewHolder).selectedImageViewlist.setVisibility(View.GONE);
                        // When the row ends up unselected, its preview is loaded again by the same
                        // kind rules as at bind, and the background is cleared after the branch.
                        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {
                            Glide.with(context)
                                    .load(file)
                                    .placeholder(R.drawable.ic_placeholder)
                                    .centerCrop()
                                    .into(((ListViewHolder) viewHolder).fileImageViewlist);

                        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
                            Glide.with(context)
                                    .load(Uri.fromFile(file))
                                    .apply(myOptions)
                                    .thumbnail(0.1f)
                                    .into(((ListViewHolder) viewHolder).fileImageViewlist);

                        } else if (FileUtils.FileType.AUDIO == FileUtils.FileType.getFileType(file)) {
                            // Here only a RuntimeException from the retriever is caught, and art
                            // is null-checked afterwards, so a file without a picture reaches the
                            // icon branch without throwing.
                            byte[] art;
                            try {
                                retriever.setDataSource(file.getAbsolutePath());
                                art = retriever.getEmbeddedPicture();
                            } catch (RuntimeException e) {
                                art = null;
                            }
                            // Only a non-null picture reaches the decode and the Glide load.
                            if (art != null) {
                                Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                                Glide.with(context)
                                        .load(songImage)
                                        .apply(myOptions)
                                        .thumbnail(0.1f)
                                        .into(((ListViewHolder) viewHolder).fileImageViewlist);
                            } else {
                                Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                                ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                                ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                            }
                        } else {
                            Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                            ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                            ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                        }
                        ((ListViewHolder) viewHolder).layout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
            });

            ((ListViewHolder) viewHolder).fileOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position is read at tap time, so the sheet acts on the row's current
                    // file even if other rows were added or removed since the bind.
                    optionMenu(viewHolder.getAdapterPosition());
                }
            });

            // Selection is drawn from selectedItems on every bind, because a recycled holder may
            // still carry the mark and background of another row.
            if (getSelected(i)) {
                ((ListViewHolder) viewHolder).selectedImageViewlist.setVisibility(View.VISIBLE);
                ((ListViewHolder) viewHolder).layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                ((ListViewHolder) viewHolder).selectedImageViewlist.setVisibility(View.GONE);
                if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {
                    Glide.with(context)
                            .load(file)
                            .placeholder(R.drawable.ic_placeholder)
                            .centerCrop()
                            .into(((ListViewHolder) viewHolder).fileImageViewlist);

                } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
                    Glide.with(context)
                            .load(Uri.fromFile(file))
                            .apply(myOptions)
                            .thumbnail(0.1f)
                            .into(((ListViewHolder) viewHolder).fileImageViewlist);

                } else if (FileUtils.FileType.AUDIO == FileUtils.FileType.getFileType(file)) {
                    // Same fallbacks as in the first audio branch: any exception, including the
                    // one from a missing picture, shows the type icon.
                    try {
                        retriever.setDataSource(file.getAbsolutePath());
                        byte[] art = retriever.getEmbeddedPicture();
                        Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                        if (songImage != null) {
                            Glide.with(context)
                                    .load(songImage)
                                    .apply(myOptions)
                                    .thumbnail(0.1f)
                                    .into(((ListViewHolder) viewHolder).fileImageViewlist);

                        } else {
                            Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                            ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                            ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                        }
                    } catch (Exception e) {
                        Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                        ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                        ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                    }


                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                    ((ListViewHolder) viewHolder).fileImageViewlist.setImageDrawable(drawable);
                    ((ListViewHolder) viewHolder).fileImageViewlist.setPadding(20, 20, 20, 20);
                }
                ((ListViewHolder) viewHolder).layout.setBackgroundColor(Color.TRANSPARENT);
            }

        } else if (viewHolder.getItemViewType() == 0) {

            // Grid tiles use zero padding for real previews and 16px for icons. Every branch sets
            // the padding, because a recycled tile may carry either value.
            if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {
                Glide.with(context)
                        .load(file)
                        .placeholder(R.drawable.ic_placeholder)
                        .centerCrop()
                        .into(((GridViewHolder) viewHolder).fileImageViewgrid);
                ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
            } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .apply(myOptions)
                        .thumbnail(0.1f)
                        .into(((GridViewHolder) viewHolder).fileImageViewgrid);
                ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
            } else if (FileUtils.FileType.AUDIO == FileUtils.FileType.getFileType(file)) {
                // Padding is reset to zero before the cover art loads so the art fills the tile; a
                // missing picture throws into the catch and shows the icon.
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    byte[] art = retriever.getEmbeddedPicture();
                    Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                    if (songImage != null) {
                        ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                        Glide.with(context)
                                .load(songImage)
                                .apply(myOptions)
                                .thumbnail(0.1f)
                                .into(((GridViewHolder) viewHolder).fileImageViewgrid);

                    } else {
                        Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                        ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                        ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                    }


                } catch (Exception e) {
                    Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                    ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                    ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                }
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
            }

            ((GridViewHolder) viewHolder).fileName.setText(file.getName());
            // Same wrapped date call as the list row.
            try {
                ((GridViewHolder) viewHolder).fileDate.setText(getFormated(file.lastModified()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ((GridViewHolder) viewHolder).fileSize.setText(FileUtils.getSize(context, file));
            ((GridViewHolder) viewHolder).fileOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    optionMenu(viewHolder.getAdapterPosition());
                }
            });

            ((GridViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            });

            ((GridViewHolder) viewHolder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                // Same order as in the list row: the listener runs first, then the tile is drawn
                // from the selection state it leaves behind.
                public boolean onLongClick(View view) {
                    onItemClickListener.onItemLongClick(viewHolder.getAdapterPosition());
                    if (getSelected(viewHolder.getAdapterPosition())) {
                        ((GridViewHolder) viewHolder).selectedImageViewgrid.setVisibility(View.VISIBLE);
                        ((GridViewHolder) viewHolder).layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
                    } else {
                        ((GridViewHolder) viewHolder).selectedImageViewgrid.setVisibility(View.GONE);
                        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {
                            Glide.with(context)
                                    .load(file)
                                    .placeholder(R.drawable.ic_placeholder)
                                    .centerCrop()
                                    .into(((GridViewHolder) viewHolder).fileImageViewgrid);
                            ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
                            Glide.with(context)
                                    .load(Uri.fromFile(file))
                                    .apply(myOptions)
                                    .thumbnail(0.1f)
                                    .into(((GridViewHolder) viewHolder).fileImageViewgrid);
                            ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                        } else if (FileUtils.FileType.AUDIO == FileUtils.FileType.getFileType(file)) {
                            try {
                                retriever.setDataSource(file.getAbsolutePath());
                                byte[] art = retriever.getEmbeddedPicture();
                                Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                                if (songImage != null) {
                                    ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                                    Glide.with(context)
                                            .load(songImage)
                                            .apply(myOptions)
                                            .thumbnail(0.1f)
                                            .into(((GridViewHolder) viewHolder).fileImageViewgrid);

                                } else {
                                    Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                                    ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                                    ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                                }

                            } catch (Exception e) {
                                Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                                ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                                ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                            }

                        } else {
                            Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, FileUtils.getColorResource(file)));
                            ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                            ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                        }
                        ((GridViewHolder) viewHolder).layout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
            });


            // When selected, the tile shows the check mark and the select_layout_color background;
            // otherwise the preview is loaded again and the background is made transparent.
            if (getSelected(i)) {
                ((GridViewHolder) viewHolder).selectedImageViewgrid.setVisibility(View.VISIBLE);
                ((GridViewHolder) viewHolder).layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                ((GridViewHolder) viewHolder).selectedImageViewgrid.setVisibility(View.GONE);
                if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {
                    Glide.with(context)
                            .load(file)
                            .placeholder(R.drawable.ic_placeholder)
                            .centerCrop()
                            .into(((GridViewHolder) viewHolder).fileImageViewgrid);
                    ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
                    Glide.with(context)
                            .load(Uri.fromFile(file))
                            .apply(myOptions)
                            .thumbnail(0.1f)
                            .into(((GridViewHolder) viewHolder).fileImageViewgrid);
                    ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                } else if (FileUtils.FileType.AUDIO == FileUtils.FileType.getFileType(file)) {
                    // art is null-checked here, so an audio file without a picture reaches the
                    // icon branch without an exception.
                    byte[] art;
                    try {
                        retriever.setDataSource(file.getAbsolutePath());
                        art = retriever.getEmbeddedPicture();
                    } catch (RuntimeException e) {
                        art = null;
                    }
                    if (art != null) {
                        Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                        ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(0, 0, 0, 0);
                        Glide.with(context)
                                .load(songImage)
                                .apply(myOptions)
                                .thumbnail(0.1f)
                                .into(((GridViewHolder) viewHolder).fileImageViewgrid);

                    } else {
                        Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                        ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                        ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                    }


                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getImageResource(file));
                    ((GridViewHolder) viewHolder).fileImageViewgrid.setImageDrawable(drawable);
                    ((GridViewHolder) viewHolder).fileImageViewgrid.setPadding(16, 16, 16, 16);
                }
                ((GridViewHolder) viewHolder).layout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty SortedList gives zero rows.
        return (null != files ? files.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the whole list switches between tiles and rows
        // together. A layout type other than the two checked falls back to 0, the grid tile.
        final int gridLayout = 0, listLayout = 1;
        if (getType() == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            return gridLayout;
        } else if (getType() == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            return listLayout;
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener){
        this.onItemSelectedListener = onItemSelectedListener;
    }
    public LayoutManagerType getType() {
        return mLayoutManager;
    }

    /**
     * A null type becomes GRID_LAYOUT_MANAGER. Rows already on screen keep their old holders until
     * they are rebound, for example by refresh.
     */
    public void setType(LayoutManagerType type) {
        if (type == null) {
            type = LayoutManagerType.GRID_LAYOUT_MANAGER;
        }
        mLayoutManager = type;
    }

    /**
     * SortedList.add places the file at the spot callback's ordering gives it.
     */
    public void add(File file) {
        files.add(file);
    }

    /**
     * The batch forms let SortedList sort the new files once and merge them into the existing
     * ones.
     */
    public void addAll(File... files) {
        this.files.addAll(files);
    }

    /**
     * A List argument resolves here, as the more specific overload, rather than to the Collection
     * form.
     */
    public void addAll(List<File> files) {
        this.files.addAll(files);
    }

    /**
     * Add all contained files to the adapter
     * @param files files to be added to the adapter
     */
    public void addAll(Collection<File> files) {
        this.files.addAll(files);
    }

    /**
     * Remove all contained files from the adapter
     */
    public void clear() {
        // Removing from the end means no remaining item has to shift at each step. selectedItems
        // is not touched, so callers that reuse positions must clear selection themselves.
        while(files.size() > 0) {
            files.removeItemAt(files.size() - 1);
        }
    }


    public void refresh() {
        // notifyItemChanged on each row makes RecyclerView rebind it and ask getItemViewType
        // again, so a changed layout type or selection is redrawn.
        int n = getItemCount();
        for (int i = 0; i < n; i++) {
            notifyItemChanged(i);
        }
    }
    /**
     * Remove the given files from the adapter
     * @param files files to be removed from the adapter
     */
    public void removeAll(Collection<File> files) {
        // Each file is removed through SortedList.remove, and files not in the list are passed
        // over. Selection keys are not shifted here.
        for (File file : files) {
            this.files.remove(file);
        }
    }

    /**
     * Update an item contained within the adapter
     * @param index index of the item to be updated
     * @param file file to replace the existing file at index
     */
    public void updateItemAt(int index, File file) {
        // SortedList.updateItemAt replaces the item and may move it to keep the order;
        // notifyDataSetChanged then rebinds every row. Selection stays keyed by the old index.
        files.updateItemAt(index, file);
        notifyDataSetChanged();
    }

    /**
     * Throws for an index outside 0 to size-1, as SortedList.get does.
     */
    public File get(int index) {
        return files.get(index);
    }

    public void clearSelection() {
        // Positions are collected before clearing, because afterwards getSelected is false
        // everywhere and the marked rows could not be found to redraw.
        ArrayList<Integer> selectedIndexes = getSelectedPositions();
        selectedItems.clear();
        for (Integer i : selectedIndexes) {
            notifyItemChanged(i);
        }

        // The listener is told once, after all rows are queued for redraw.
        onItemSelectedListener.onItemSelected();
    }

    /**
     * If the callback reports a change for the given index, re-add all
     * items so the list is sorted again.
     */
    public void update(int index) {
        // getItems takes a snapshot before clear empties the list, and addAll re-sorts those same
        // instances. selectedItems is left as it is, keyed by the old positions.
        if (callback.update(index)) {
            ArrayList<File> files = getItems();
            clear();
            addAll(files);
        }
    }

    /**
     * Programmatically select the files at the prescribed positions in this adapter
     * @param positions positions in list to set as "selected"
     */
    public void select(ArrayList<Integer> positions) {
        // The previous selection is dropped first. For example, positions [4, 1] leave keys 1 and
        // 4 selected: append still accepts the smaller key after the larger one.
        selectedItems.clear();
        for (int i : positions) {
            selectedItems.append(i, true);
            notifyItemChanged(i);
        }
        onItemSelectedListener.onItemSelected();
    }


    public void selectAll() {
        // Every non-null position from 0 to size-1 is marked and redrawn, and positions that were
        // already selected stay selected.
        for (int i = 0; i < files.size(); ++i) {
            if (files.get(i) != null) {
                selectedItems.append(i, true);
                notifyItemChanged(i);
            }
        }
        onItemSelectedListener.onItemSelected();
    }

    /**
     * Flips one position. delete removes the key so getSelected falls back to false, and append
     * stores it again. The row is redrawn before the listener hears of the change.
     */
    public void toggle(int position) {
        if (getSelected(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.append(position, true);
        }

        notifyItemChanged(position);
        onItemSelectedListener.onItemSelected();
    }


    /**
     * Equals the number of selected rows, since only true values are ever stored.
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns -1 when SortedList does not find the file.
     */
    public int indexOf(File file) {
        return files.indexOf(file);
    }

    public boolean anySelected() {
        return selectedItems.size() > 0;
    }

    @Override
    public long getItemId(int i) {
        // The id follows the file, so rows keep their ids when others are added, removed or sorted.
        return files.get(i).hashCode();
    }


    /**
     * Renumbers selection after the row at index is removed: keys below stay, the key equal to
     * index is dropped, and keys above move down by one. For example, {1, 3, 5} with index 3
     * becomes {1, 4}. A negative index, as indexOf gives for a missing file, changes nothing.
     */
    private void shiftSelectionAfterRemoval(int index) {
        if (index < 0) return;
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int k = 0; k < selectedItems.size(); k++) {
            int key = selectedItems.keyAt(k);
            if (key < index) shifted.put(key, true);
            else if (key > index) shifted.put(key - 1, true);
        }
        selectedItems = shifted;
    }

    /**
     * SparseBooleanArray.get returns false for absent keys, so a position that was never selected,
     * or one outside the list, reads as unselected.
     */
    private boolean getSelected(int position) {
        return selectedItems.get(position);
    }

    /**
     * Get all physical file instances associated with items selected in the
     * adapter. If no items are selected, this will return an empty list.
     * @return A list of all files that are currently selected in the adapter
     */
    public ArrayList<File> getSelectedItems() {
        // Only positions from 0 to getItemCount()-1 are checked, so keys past the end are ignored;
        // files come back in list order.
        ArrayList<File> selectedItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); ++i) {
            if (getSelected(i)) {
                selectedItems.add(get(i));
            }
        }
        return selectedItems;
    }

    public List<File> getList(){
        // Each entry is a new File built from the held file's absolute path, so callers get
        // path-equal objects rather than the instances kept in files.
        List<File> filess = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
           filess.add(new File(files.get(i).getAbsolutePath()));
        }
        return filess;

    }

    /**
     * @return A list of the exact file instances in the adapter
     */
    private ArrayList<File> getItems() {
        // Unlike getList, these are the very objects held by files; update relies on this when it
        // re-adds them.
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < getItemCount(); ++i) {
            files.add(get(i));
        }
        return files;
    }

    /**
     * Get a list of the currently selected item indexes
     * @return a list of item indexes selected in the adapter
     */
    public ArrayList<Integer> getSelectedPositions() {
        // Positions come back in ascending order, checked the same way as in getSelectedItems.
        ArrayList<Integer> selectedItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); ++i) {
            if (getSelected(i)) {
                selectedItems.add(i);
            }
        }

        return selectedItems;
    }

    /**
     * Views of a list row; the selection mark starts hidden, and bind shows it when the position
     * is selected.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        private TextView fileName, fileSize, fileDate;
        public ImageView fileOption;
        private LinearLayout layout;
        private SquareImageView fileImageViewlist, selectedImageViewlist;
        private ImageView selectedFile;
        private LinearLayout selectedLayout;

        public ListViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.file_name);
            fileSize = view.findViewById(R.id.file_size);
            fileDate = view.findViewById(R.id.file_date);
            fileOption = view.findViewById(R.id.file_option);
            layout = view.findViewById(R.id.layout);
            fileImageViewlist = view.findViewById(R.id.file_image_view_list);
            selectedImageViewlist = view.findViewById(R.id.selected_image_view_list);
            selectedImageViewlist.setVisibility(View.GONE);
        }
    }

    /**
     * Views of a grid tile; as an inner class it keeps a reference to this adapter. The selection
     * mark starts hidden until bind shows it.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView fileName, fileSize, fileDate;
        public ImageView fileOption;
        private RelativeLayout layout;
        private LinearLayout tools;
        private ImageView fileImageViewgrid, selectedImageViewgrid;

        public GridViewHolder(View view) {
            super(view);
            fileImageViewgrid = view.findViewById(R.id.file_image_view_grid);
            selectedImageViewgrid = view.findViewById(R.id.selected_image_view_grid);
            fileName = view.findViewById(R.id.file_name);
            layout = view.findViewById(R.id.layout);
            fileSize = view.findViewById(R.id.file_size);
            fileDate = view.findViewById(R.id.file_date);
            fileOption = view.findViewById(R.id.file_option);
            tools = view.findViewById(R.id.tools);
            selectedImageViewgrid.setVisibility(View.GONE);
        }
    }

    /**
     * i is fixed when the sheet opens, and each action reads files.get(i) when tapped, so the file
     * is looked up at that moment. Each action dismisses the sheet before it runs.
     */
    public void optionMenu(final int i) {
        View view;
        final BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(context);
        view = LayoutInflater.from(context).inflate(R.layout.recycler_view_option_menu, null);
        mBottomSheetDialog.setContentView(view);

        TextView copy = view.findViewById(R.id.copy);
        TextView move = view.findViewById(R.id.move);
        TextView rename = view.findViewById(R.id.rename);
        TextView share = view.findViewById(R.id.share);
        TextView delete = view.findViewById(R.id.delete);
        TextView properties = view.findViewById(R.id.properties);
        LinearLayout option_layout = view.findViewById(R.id.option_layout);



        // The backup entry of the shared menu layout is always hidden here.
        TextView backup = view.findViewById(R.id.backup_to_gdrive);
        backup.setVisibility(View.GONE);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                actionCopy(files.get(i));
            }
        });

        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                actionMove(files.get(i));
            }
        });

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // Rename also gets i, so that its result can replace the item at that index.
                actionRenameSingle(i,files.get(i));
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                actionSend(files.get(i));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                actionDelete(files.get(i), context.findViewById(android.R.id.content));
            }
        });

        properties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Shows the properties sheet for the same file.
                PropertyDialog(files.get(i));
            }
        });

        mBottomSheetDialog.show();

    }

    /**
     * The MMM yyyy pattern keeps only the abbreviated month and the year, in the default locale,
     * so day and time are dropped; a new SimpleDateFormat is made on each call.
     */
    public String getFormated(long time) throws ParseException {
        Date d = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
        return dateFormat.format(d);
    }

    /**
     * Builds a solid oval of the given color, sized avatar_size in both directions; the int cast
     * truncates the pixel dimension.
     */
    private ShapeDrawable getBackground(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        int size = (int) context.getResources().getDimension(R.dimen.avatar_size);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);

        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Shows a sheet with a preview, name, underlined path, type, modified month and size. Images
     * and videos load into property_image_view, while other files set their icon on
     * property_image; only images keep the resolution row.
     */
    public void PropertyDialog(final File file) {
        View view;
        final BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(context);
        view = LayoutInflater.from(context).inflate(R.layout.image_property_sheet, null);
        mBottomSheetDialog.setContentView(view);

        final ImageView property_image_view = view.findViewById(R.id.property_image_view);
        ImageView property_image = view.findViewById(R.id.property_image);
        final TextView image_type = view.findViewById(R.id.image_type);
        final TextView image_path = view.findViewById(R.id.image_path);
        final TextView image_size = view.findViewById(R.id.image_size);
        TextView file_name = view.findViewById(R.id.file_name);
        TextView image_modified = view.findViewById(R.id.image_modified);
        TextView image_resolution = view.findViewById(R.id.image_resolution);
        LinearLayout resolution = view.findViewById(R.id.resolution);

        if (FileUtils.FileType.IMAGE == FileUtils.FileType.getFileType(file)) {
            Glide.with(context)
                    .load(file)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(property_image_view);


            // Only the bounds are decoded to read its width and height, for example "1920 X
            // 1080". A file that does not decode hides the resolution row.
            final BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            image_resolution.setText(bounds.outWidth + " X " + bounds.outHeight);
            if (bounds.outWidth <= 0) resolution.setVisibility(View.GONE);
        } else if (FileUtils.FileType.VIDEO == FileUtils.FileType.getFileType(file)) {
            resolution.setVisibility(View.GONE);
            // The same Glide options as the adapter's video rows, with a tenth-size thumbnail
            // shown first.
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_placeholder);

            Glide.with(context)
                    .load(Uri.fromFile(file))
                    .apply(myOptions)
                    .thumbnail(0.1f)
                    .into(property_image_view);

        } else {
            resolution.setVisibility(View.GONE);
            property_image.setImageDrawable(ContextCompat.getDrawable(context, FileUtils.getImageResource(file)));
        }
        // The path is wrapped in u tags so that Html.fromHtml renders it underlined, and it is
        // then colored like a link.
        image_path.setText(Html.fromHtml("<u>" + file.getAbsolutePath() + "</u>"));
        file_name.setText(file.getName());
        image_path.setTextColor(Color.parseColor("#29B6F6"));
        image_type.setText(FileUtils.getFileType(file));

        image_path.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Long-pressing the path copies its shown text to the clipboard; returning false
                // leaves the long press unconsumed.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", image_path.getText().toString());
                clipboard.setPrimaryClip(clipData);
                ToastUtils.MToast(context, "Link Copied! Paste it where you want");
                return false;
            }
        });

        try {
            image_modified.setText(getFormated(file.lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The size is file.length() in bytes, formatted by StorageUtils.
        image_size.setText(StorageUtils.formatSize(file.length(), 2));

        mBottomSheetDialog.show();
    }

    /**
     * Offers the same actions as optionMenu in a popup anchored at v; files.get(position) is read
     * when an item is picked. Returning false leaves the click unconsumed.
     */
    public void ImageOptionMenu( final Activity activity, final View v, final int position){
        PopupMenu popup = new PopupMenu(activity, v);
        popup.inflate(R.menu.menu_context_root);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_property:
                        PropertyDialog(files.get(position));
                        break;

                    case R.id.action_share:
                        actionSend(files.get(position));
                        break;
                    case R.id.action_copy:
                        actionCopy(files.get(position));
                        break;
                    case R.id.action_move:
                        actionMove(files.get(position));
                        break;
                    case R.id.action_rename:
                        actionRenameSingle(position,files.get(position));
                        break;
                    case R.id.action_delete:
                        actionDelete(files.get(position), activity.findViewById(android.R.id.content));
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * The row is removed at once, and the file on disk is deleted only when the snackbar's submit
     * action fires; undo puts the file back into the sorted list.
     */
    private void actionDelete(final File file, final View view){
        File newDir = file;
        // newDir becomes the parent unless the file is the first entry of
        // FileUtils.getStorageDirectories(); below it is used only to decide whether undo re-adds
        // the file.
        if (!file.getAbsolutePath().equals(FileUtils.getStorageDirectories().get(0))) {
            newDir = file.getParentFile();
        }

        final File finalNewDir = newDir;
        // indexOf must run before remove: afterwards the file is gone, and the index needed to
        // shift the selection would be -1.
        int removedIndex = files.indexOf(file);
        files.remove(file);
        shiftSelectionAfterRemoval(removedIndex);

        String deleted = file.getName() + "deleted";
        SnackbarUtils.show2(context,context.findViewById(android.R.id.content), deleted,  new SnackbarUtils.Callback2() {
            @Override
            public void onSubmitClick() {
                // Errors from the deletion are logged, the row is restored and the user is told.
                try {
                    FileUtils.deleteFile( file);
                } catch (Exception e) {

                    Log.e("RecycleBinAdapter", ": " + e);
                    add(file);
                    ToastUtils.MToast(context, "Could not delete " + file.getName());
                }
            }
            @Override
            public void onUndoClick() {
                if (finalNewDir != null) add(file);
            }
        });
    }

    public void actionSend(File file) {
        // Sends the file as an EXTRA_STREAM file URI with a wildcard MIME type; startActivity
        // throws ActivityNotFoundException if no app handles SEND.
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
        context.startActivity(share);
    }

    public void actionRenameSingle(final int position, final File file) {
        // The dialog starts with the current name. On confirm, the File returned by
        // FileUtils.renameFile replaces the entry at position through updateItemAt; if renaming
        // throws, the error is printed and the list is left as it was.
        RenameDialog.renameFile(context, file.getName(), newFileName -> {
            try {
                updateItemAt(position,FileUtils.renameFile(file, newFileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });



    }

    public void actionCopy(File source) {
         // Copy is passed as action false.
         copyOrmove(source,false);
    }

    public void actionMove(File source) {
         // Move is passed as action true.
         copyOrmove(source,true);
    }

    /**
     * action true means move and false means copy. Without callbacks this does nothing. Exceptions
     * from the callback are printed, reported with a toast and not rethrown.
     */
    private void copyOrmove(File source,Boolean action){
        if (callbacks != null) {
            try {
                callbacks.OnCopyOrMove(source,action);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.MToast(context, action ? "Move failed" : "Copy failed");
            }
        }
    }

    /**
     * Implemented by the owner to carry out a copy or move of source, with action true for a move;
     * any exception it throws is reported by copyOrmove as a failed copy or move.
     */
    public interface Callbacks {
        void OnCopyOrMove(File source,Boolean action) throws Exception;
    }
}
