/*
 * Shows video albums as a grid of cover thumbnails with names, and runs the same multi-select mode
 * as the image adapter. A tap while selecting toggles the album. Otherwise a tap reports the
 * position and hands the album to Callbacks.onOpenAlbum. A long press outside selection mode
 * selects the album and so starts the mode. The per-album selected flag lives on Albums, and
 * notifySelected keeps selectedCount and isSelecting in step with it. The static valmenu records
 * whether the last gesture was an open or a long press.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Albums;
import com.lorvatra.esfilemanager.filemanager.Model.AlbumWithAd;
import com.lorvatra.esfilemanager.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoAlbumAdapter extends RecyclerView.Adapter {
    // 0 after an album was opened, 1 after a long press
    public static int valmenu = 1;
    private List<AlbumWithAd> albumList;
    private Callbacks callbacks;
    ActionsListener actionsListener;
    public Activity context;
    private int selectedCount = 0;
    private boolean isSelecting = false;

    public VideoAlbumAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.callbacks = callbacks;
        this.context = context;
        this.actionsListener = actionsListener;
        albumList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_row_item, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Each row shows one album, and its cover media drives both the thumbnail and the cache
        // signature.
        Albums media = albumList.get(position).getAlbum();

        RequestOptions options = new RequestOptions()
                .signature(media.getCover().getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.drawable.place_holder))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // The else branch still sends a request into the same view, so a recycled holder's earlier
        // cover request is replaced.
        if (media.getCover().getFile() != null) {
            Glide.with(context).load(media.getCover().getFile()).apply(options).into(((GridViewHolder) viewholder).fileImageView);
        } else {
            Glide.with(context).load("").apply(options).into(((GridViewHolder) viewholder).fileImageView);

        }
        // An album whose path matches this storage root, ignoring case, gets a fixed label instead
        // of its name.
        if (media.getPath().equalsIgnoreCase("/storage/emulated/0")) {
            ((GridViewHolder) viewholder).fileName.setText("0");
        } else {
            ((GridViewHolder) viewholder).fileName.setText(media.getName());
        }
        // Padding goes on the whole item view here, and both branches reset it for recycled
        // holders.
        if (media.isSelected()) {
            ((GridViewHolder) viewholder).selectedImageViewgrid.setVisibility(View.VISIBLE);
            viewholder.itemView.setPadding(10, 10, 10, 10);
        } else {
            ((GridViewHolder) viewholder).selectedImageViewgrid.setVisibility(View.GONE);
            viewholder.itemView.setPadding(0, 0, 0, 0);
        }

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(viewholder.getAdapterPosition());
                } else {

                    // Set before the callback runs, so code reached from onOpenAlbum already sees
                    // 0.
                    valmenu = 0;

                    actionsListener.onItemSelected(viewholder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onOpenAlbum(media);
                    }
                }
            }
        });
        // valmenu becomes 1 on every long press, even in selection mode, where the selection
        // itself is left alone.
        viewholder.itemView.setOnLongClickListener(v -> {
            valmenu = 1;
            if (!selecting()) {
                notifySelected(media.toggleSelected());
                notifyItemChanged(viewholder.getAdapterPosition());
            }
            return true;
        });
    }

    /**
     * Returns the original wrappers in list order; a wrapper with a null album throws.
     */
    public List<AlbumWithAd> getSelectedItems() {
        List<AlbumWithAd> selected_item = new ArrayList<>(selectedCount);

        for (AlbumWithAd media : albumList) {
            if (media.getAlbum().isSelected()) {
                selected_item.add(media);
            }
        }
        return selected_item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return 2;
    }

    public void remove(int position) {
        albumList.remove(position);
        notifyDataSetChanged();
    }

    public void removeAlbum(AlbumWithAd albumPojo) {
        albumList.remove(albumPojo);
        notifyDataSetChanged();
    }

    /**
     * Each selected album becomes a File built from its folder path.
     */
    public List<File> getSelectedFiles() {
        List<File> selectedMedia = new ArrayList<>(selectedCount);

        for (AlbumWithAd selected : albumList) {
            if (selected.getAlbum().isSelected()) {
                selectedMedia.add(new File(selected.getAlbum().getPath()));
            }
        }
        return selectedMedia;
    }

    /**
     * intValue() forces removal by index, not by object.
     */
    public void removeSelectedMedia(Integer integer) {

        albumList.remove(integer.intValue());
        notifyItemRemoved(integer);
    }

    public List<Integer> getSelectedPosition() {
        List<Integer> selectedAlbumPositions = new ArrayList<>(selectedCount);

        for (int i = 0; i < albumList.size(); i++) {

            if (albumList.get(i).getAlbum().isSelected()) {
                selectedAlbumPositions.add(i);
            }
        }
        return selectedAlbumPositions;

    }

    /**
     * Checks only the wrapper for null, not its album; the count rises only where setSelected
     * reports a change, and the mode starts even if nothing changed.
     */
    public void selectAll() {
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i) != null) {
                if (albumList.get(i).getAlbum().setSelected(true)) {
                    notifyItemChanged(i);
                    selectedCount++;
                }
            }
        }
        startSelection();
    }

    public boolean selecting() {
        return isSelecting;
    }

    private void notifySelected(boolean selected) {
        selectedCount = selectedCount + (selected ? 1 : -1);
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

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView;
        private ImageView selectedImageView;
        private TextView fileName;
        /**
         * Looked up with the same id as selectedImageView, so both fields point to one view; the
         * constructor hides it, and binding then sets it per selection.
         */
        private ImageView selectedImageViewgrid;
        private TextView duration;

        private GridViewHolder(View itemView) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.file_image_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
            fileName = itemView.findViewById(R.id.file_name);
            selectedImageViewgrid = itemView.findViewById(R.id.selected_image_view);
            selectedImageView.setVisibility(View.GONE);
            duration = itemView.findViewById(R.id.duration);
            duration.setVisibility(View.GONE);
        }
    }

    public void add(AlbumWithAd media) {
        albumList.add(media);
        notifyDataSetChanged();
    }

    public void addAll(List<AlbumWithAd> items) {
        albumList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Unlike the image adapter's Collection overload, this one notifies the adapter.
     */
    public void addAll(Collection<AlbumWithAd> items) {
        albumList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list from the end without notifying the adapter.
     */
    public void clear() {
        while (albumList.size() > 0) {
            albumList.remove(albumList.size() - 1);
        }
    }

    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Returns true only if every non-null wrapper's album changed, so one album that was already
     * unselected makes it false; the count is reset to 0 either way.
     */
    public boolean clearSelected() {
        boolean clearAll = true;
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i) != null) {
                boolean change = albumList.get(i).getAlbum().setSelected(false);
                if (change) {
                    notifyItemChanged(i);
                }
                clearAll = clearAll & change;
            }
        }
        selectedCount = 0;
        stopSelection();
        return clearAll;
    }

    private ShapeDrawable getBackground(int color) {
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        int avatarSize = (int) context.getResources().getDimension(R.dimen.avatar_size);
        background.setIntrinsicHeight(avatarSize);
        background.setIntrinsicWidth(avatarSize);
        background.getPaint().setColor(color);
        return background;
    }

    /**
     * Receives the tapped album itself rather than a position.
     */
    public interface Callbacks {
        void onOpenAlbum(Albums album_pojo);
    }
}
