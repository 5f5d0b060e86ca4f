/*
 * Shows album folders in a grid with cover thumbnails and supports a multi-select mode. A tap
 * opens the album, unless selection is active, in which case it toggles that album; a long press
 * outside selection mode selects the album and so starts the mode. notifySelected keeps
 * selectedCount in step and switches the mode on at the first selection and off at the last,
 * reporting both through ActionsListener. Selection getters scan the album list for the albums'
 * own selected flags rather than keeping a separate list.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ImageAlbumAdapter extends RecyclerView.Adapter {
    ActionsListener actionsListener;
    public Activity context;
    private Callbacks callbacks;
    private List<AlbumWithAd> mediaPojos;
    /**
     * True while in multi-select mode; changed only by startSelection and stopSelection.
     */
    private boolean isSelecting = false;
    /**
     * Number of selected albums, moved up or down by notifySelected, counted up by selectAll and
     * reset by clearSelected.
     */
    private int selectedCount = 0;
    /**
     * Shared across instances: set to 0 when an album is opened by a tap and to 1 on a long press.
     */
    public static int valmenu = 1;


    public ImageAlbumAdapter(Activity activity, Callbacks callbacks, ActionsListener actionsListener) {
        this.callbacks = callbacks;
        this.context = activity;
        this.actionsListener = actionsListener;
        mediaPojos = new ArrayList<>();

    }

    public void remove(int pos) {
        mediaPojos.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_grid_row_item, parent, false);

        return new GridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final Albums media = mediaPojos.get(position).getAlbum();
        // The cover's signature keys Glide's cache, so a changed cover loads again instead of
        // reusing the cached image.
        RequestOptions options = new RequestOptions()
                .signature(media.getCover().getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.drawable.place_holder))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (media.getCover().getFile() != null) {
            Glide.with(context)
                    .load(media.getCover().getFile())
                    .apply(options)
                    .into(((GridViewHolder) viewHolder).fileImageView);

        } else {
            Glide.with(context)
                    .load("")
                    .apply(options)
                    .into(((GridViewHolder) viewHolder).fileImageView);
        }

        // The storage root path gets the fixed label "0" instead of the album's name.
        if (media.getPath().equalsIgnoreCase("/storage/emulated/0")) {
            ((GridViewHolder) viewHolder).fileName.setText("0");
        } else {
            ((GridViewHolder) viewHolder).fileName.setText(media.getName());
        }


        if (media.isSelected()) {
            ((GridViewHolder) viewHolder).selectedImageViewgrid.setVisibility(View.VISIBLE);

            // A selected cell is inset by 10 px on each side, and the padding is reset for
            // unselected cells because holders are recycled.
            viewHolder.itemView.setPadding(10, 10, 10, 10);

        } else {
            ((GridViewHolder) viewHolder).selectedImageViewgrid.setVisibility(View.GONE);

            viewHolder.itemView.setPadding(0, 0, 0, 0);

        }

        ((GridViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(viewHolder.getAdapterPosition());
                } else {
                    valmenu = 0;
                    // The listener gets the holder's current adapter position, while onOpenAlbum
                    // gets the position captured at bind time.
                    actionsListener.onItemSelected(viewHolder.getAdapterPosition());


                    if (callbacks != null) {
                        callbacks.onOpenAlbum(media, position);

                    }


                }
            }
        });

        ((GridViewHolder) viewHolder).itemView.setOnLongClickListener(view -> {

            valmenu = 1;
            // In selection mode a long press changes nothing; returning true still consumes it so
            // no tap fires.
            if (!selecting()) {
                notifySelected(media.toggleSelected());
                notifyItemChanged(viewHolder.getAdapterPosition());
            }
            return true;
        });

    }

    public boolean clearSelected() {
        // Starts true and is ANDed with each setSelected result, so it stays true only if every
        // call on a non-null album returned true, or if there were none.
        boolean changed = true;

        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).getAlbum() != null) {
                final boolean ischangd = mediaPojos.get(i).getAlbum().setSelected(false);
                if (ischangd) this.notifyItemChanged(i);
                changed &= ischangd;
            }
        }
        selectedCount = 0;

        stopSelection();
        return changed;
    }

    /**
     * Example: with the count at 0 and true passed in, the count becomes 1 and startSelection
     * runs; with the count at 1 and false, it becomes 0 and stopSelection runs.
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

    public int getSelectedCount() {
        return selectedCount;
    }

    public boolean selecting() {
        return isSelecting;
    }


    @Override
    public int getItemCount() {
        return mediaPojos == null ? 0 : mediaPojos.size();
    }

    /**
     * Builds a circle sized by the avatar_size dimension and filled with the given color.
     */
    private ShapeDrawable getBackground(int color) {

        ShapeDrawable background = new ShapeDrawable(new OvalShape());

        int size = (int) context.getResources().getDimension(R.dimen.avatar_size);

        background.setIntrinsicWidth(size);
        background.setIntrinsicHeight(size);

        background.getPaint().setColor(color);

        return background;
    }


    public void add(AlbumWithAd album) {
        mediaPojos.add(album);
        notifyDataSetChanged();
    }

    public void addAll(List<AlbumWithAd> albums) {
        mediaPojos.addAll(albums);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, unlike the List overload; clear also leaves notifying to the
     * caller.
     */
    public void addAll(Collection<AlbumWithAd> albums) {
        mediaPojos.addAll(albums);
    }

    public void clear() {
        while (mediaPojos.size() > 0) {
            mediaPojos.remove(mediaPojos.size() - 1);
        }
    }

    public void removeSelectedMedia(Integer pos) {
        // intValue() makes this call List.remove(int), removing by index, rather than
        // remove(Object), which would look for an equal Integer.
        mediaPojos.remove(pos.intValue());
        notifyItemRemoved(pos);
    }

    public List<Integer> getSelectedPosition() {
        // Indexes of selected albums in display order; this assumes every entry has a non-null
        // album.
        List<Integer> selections = new ArrayList<>(selectedCount);
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).getAlbum().isSelected()) {
                selections.add(i);
            }
        }
        return selections;
    }

    public List<AlbumWithAd> getSelected() {
        List<AlbumWithAd> selections = new ArrayList<>(selectedCount);
        for (AlbumWithAd album : mediaPojos) {
            if (album != null && album.getAlbum() != null && album.getAlbum().isSelected()) {
                // Each selected album is returned wrapped in a new AlbumWithAd rather than as the
                // stored entry.
                selections.add(new AlbumWithAd(1, album.getAlbum()));
            }
        }
        return selections;
    }


    public List<File> getSelectedFiles() {
        List<File> selections = new ArrayList<>(selectedCount);
        for (AlbumWithAd album : mediaPojos) {
            if (album.getAlbum().isSelected()) {
                // Each selected album is turned into a File for its folder path.
                selections.add(new File(album.getAlbum().getPath()));
            }
        }
        return selections;
    }

    public void removeAlbum(AlbumWithAd album) {
        mediaPojos.remove(album);
        notifyDataSetChanged();
    }

    public void selectAll() {

        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).getAlbum() != null) {
                final boolean changed = mediaPojos.get(i).getAlbum().setSelected(true);
                // Only albums whose flag actually changed are counted, so albums that were already
                // selected are not counted twice.
                if (changed) {
                    this.notifyItemChanged(i);
                    selectedCount++;
                }
            }
        }
        // Enters selection mode even when the list is empty.
        startSelection();

    }

    public Albums get(int position) {
        return mediaPojos.get(position).getAlbum();
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position, so ids change when items move.
        return i;
    }


    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same view type.
        return 2;
    }

    public interface Callbacks {
        void onOpenAlbum(Albums album, int position);
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView;
        private ImageView selectedImageView;
        private TextView fileName;
        private LinearLayout tools;
        private ImageView selectedImageViewgrid;

        private GridViewHolder(View itemView) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.file_image_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
            // Both fields bind the same view id, so hiding selectedImageView below also hides the
            // view that binding toggles as selectedImageViewgrid.
            selectedImageViewgrid = itemView.findViewById(R.id.selected_image_view);
            fileName = itemView.findViewById(R.id.file_name);
            selectedImageView.setVisibility(View.GONE);
            tools = itemView.findViewById(R.id.tools);

        }
    }


}
