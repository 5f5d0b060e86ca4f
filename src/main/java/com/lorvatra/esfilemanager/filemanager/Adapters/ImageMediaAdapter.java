/*
 * Shows a grid of image thumbnails, loaded with Glide from a list of MediaWithAd wrappers, and
 * runs a multi-select mode over them. A tap while selecting toggles the item. Otherwise a tap
 * reports the position to the ActionsListener and asks Callbacks to open the media. A long press
 * outside selection mode selects the item and so starts the mode. Each Media holds its own
 * selected flag, while selectedCount and isSelecting mirror it adapter-wide; notifySelected keeps
 * them in step and tells the listener. The getSelected* methods read the per-item flags back in
 * list order.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Model.MediaWithAd;
import com.lorvatra.esfilemanager.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class ImageMediaAdapter extends RecyclerView.Adapter {

    /**
     * Backing list that every RecyclerView position indexes; the mutators below change it
     * directly, and only some of them notify the adapter.
     */
    private ArrayList<MediaWithAd> mediaPojos;
    private Callbacks callbacks;
    public Activity context;

    ActionsListener actionsListener;
    /**
     * Running count kept up by notifySelected, selectAll and clearSelected rather than recounted;
     * the selection getters also use it as an initial list capacity.
     */
    private int selectedCount = 0;
    /**
     * Changed only through startSelection and stopSelection, so the listener always hears
     * onSelectMode when the mode flips.
     */
    private boolean isSelecting = false;

    public ImageMediaAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.callbacks = callbacks;
        this.context = context;
        this.actionsListener = actionsListener;
        mediaPojos = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_row_item, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Media media = mediaPojos.get(position).getMedia();
        // The media's signature becomes part of Glide's cache key, so a changed signature loads a
        // fresh thumbnail instead of a cached one.
        RequestOptions requestOptions = new RequestOptions()
                .signature(media.getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(context.getResources().getDrawable(R.drawable.place_holder))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(media.getPath()).apply(requestOptions);

        requestBuilder.into(((GridViewHolder) holder).fileImageViewgrid);

        // Both branches set the overlay and the 10px inset because holders are recycled and would
        // otherwise keep another row's look.
        if (media.isSelected()) {
            ((GridViewHolder) holder).selectedImageViewgrid.setVisibility(View.VISIBLE);
            ((GridViewHolder) holder).layout.setPadding(10, 10, 10, 10);
        } else {
            ((GridViewHolder) holder).selectedImageViewgrid.setVisibility(View.GONE);
            ((GridViewHolder) holder).layout.setPadding(0, 0, 0, 0);
        }
        ((GridViewHolder) holder).layout.setOnClickListener((v) -> {
            // The position is read from the holder at click time, since inserts or removals after
            // binding may have shifted it.
            if (selecting()) {
                notifySelected(media.toggleSelected());
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                actionsListener.onItemSelected(holder.getAdapterPosition());

                if (callbacks != null) {
                    callbacks.onMediaOpen(mediaPojos, holder.getAdapterPosition());
                }
            }
        });
        ((GridViewHolder) holder).layout.setOnLongClickListener((v) -> {
            // While selecting, a long press is still consumed by returning true, so no click
            // follows, but it changes nothing.
            if (!selecting()) {
                notifySelected(media.toggleSelected());
                notifyItemChanged(holder.getAdapterPosition());
            }
            return true;
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mediaPojos == null ? 0 : mediaPojos.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row has the same type, and onCreateViewHolder ignores viewType.
        return 2;
    }

    /**
     * The boolean is taken as the item's new state: +1 when now selected, -1 when not. Example:
     * count 0, a long press selects an item, count becomes 1 and mode starts; deselecting it gives
     * 0 and mode stops.
     */
    private void notifySelected(boolean selected) {
        selectedCount = selectedCount + (selected ? 1 : -1);
        actionsListener.onSelectionCountChanged(selectedCount,getItemCount());
        if (selectedCount == 0  &&  isSelecting) {
            stopSelection();
        } else if (selectedCount > 0  && !isSelecting) {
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
     * Skips null wrappers and wrappers without media; each hit is returned as a new MediaWithAd
     * built from 1 and the media, not as the original wrapper.
     */
    public List<MediaWithAd> getSelected() {
        List<MediaWithAd> selectedMedia = new ArrayList<>(selectedCount);

        for (MediaWithAd media : mediaPojos) {
            if (media != null) {
                if (media.getMedia() != null) {
                    if (media.getMedia().isSelected()) {
                        selectedMedia.add(new MediaWithAd(1,media.getMedia()));
                    }
                }
            }
        }
        return selectedMedia;
    }
    public void removeMedia(MediaWithAd image) {
        mediaPojos.remove(image);
        notifyDataSetChanged();
    }

    /**
     * Unlike getSelected, there is no null check, so a wrapper with null media throws here.
     */
    public List<File> getSelectedFiles() {
        List<File> selectedMedia = new ArrayList<>(selectedCount);

        for (MediaWithAd media : mediaPojos) {
            if (media.getMedia().isSelected()) {
                selectedMedia.add(media.getMedia().getFile());
            }
        }
        return selectedMedia;
    }

    /**
     * Indices come out in ascending order.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> selectedMediaposition = new ArrayList<>(selectedCount);

        for (int i = 0; i < mediaPojos.size(); i++) {

            if (mediaPojos.get(i).getMedia().isSelected()) {
                selectedMediaposition.add(i);
            }
        }
        return selectedMediaposition;
    }

    /**
     * Returns every media, selected or not; selectedCount only sizes the initial capacity.
     */
    public ArrayList<Media> getMedia() {
        ArrayList<Media> mediaList = new ArrayList<>(selectedCount);

        for (MediaWithAd mediaPojo : mediaPojos) {
            mediaList.add(mediaPojo.getMedia());
        }
        return mediaList;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Counts only items whose setSelected reports a change. Example: 5 items with 2 selected gives
     * count 2+3=5. The listener gets onSelectMode(true) even for an empty list, but no count
     * update.
     */
    public void selectAll() {
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).getMedia() != null) {
                if (mediaPojos.get(i).getMedia().setSelected(true)) {
                    notifyItemChanged(i);
                    selectedCount++;
                }
            }
        }
        startSelection();
    }

    /**
     * Returns true only if every item with media changed, that is, all were selected; 3 items with
     * 1 selected returns false, and an empty list returns true.
     */
    public boolean clearSelected() {
        boolean clearAll = true;
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).getMedia() != null) {
                boolean change = mediaPojos.get(i).getMedia().setSelected(false);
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

    /**
     * Binds the row layout's views once per holder; the tools strip is hidden for every image row.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView fileImageViewgrid;
        private ImageView selectedImageViewgrid;
        private TextView fileName;
        private CardView layout;
        private LinearLayout tools;

        private GridViewHolder(View itemView) {
            super(itemView);

            fileImageViewgrid = itemView.findViewById(R.id.file_image_view);
            selectedImageViewgrid = itemView.findViewById(R.id.selected_image_view);
            fileName = itemView.findViewById(R.id.file_name);
            layout = itemView.findViewById(R.id.layout);
            tools = itemView.findViewById(R.id.tools);
            tools.setVisibility(View.GONE);
        }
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
     * Wrappers whose media has no file are dropped without notice; a null media would throw.
     */
    public void add(MediaWithAd media_pojo) {

        if (media_pojo.getMedia().getFile() != null) {
            mediaPojos.add(media_pojo);
            notifyDataSetChanged();
        }
    }
	public void addAll(List<MediaWithAd> items) {
        mediaPojos.addAll(items);
        notifyDataSetChanged();
    }

	/**
	 * A List argument binds to the List overload, which notifies; this one leaves notifying to the
	 * caller.
	 */
	public void addAll(Collection<MediaWithAd> items) {
        mediaPojos.addAll(items);
    }

	/**
	 * Empties the list from the end without notifying the adapter.
	 */
	public void clear() {
        while (mediaPojos.size() > 0) {
            mediaPojos.remove(mediaPojos.size() - 1);
        }
    }

    /**
     * Rebinds each current row one at a time.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

	public void remove(int position) {
        mediaPojos.remove(position);
        notifyDataSetChanged();
    }

	/**
	 * For each given media, removes at most the first wrapper whose media equals it by
	 * Objects.equals; no notification is sent.
	 */
	public void removeAll(Collection<Media> items) {
        for (Media media : items) {
            for (int i = 0; i < mediaPojos.size(); i++) {
                if (Objects.equals(media, mediaPojos.get(i).getMedia())) {
                    mediaPojos.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * intValue() selects List.remove(int), removal by index; passing the Integer would select
     * remove(Object).
     */
    public void removeSelectedMedia(Integer integer) {

        mediaPojos.remove(integer.intValue());
        notifyItemRemoved(integer);
    }

    public MediaWithAd get(int position) {
        return mediaPojos.get(position);
    }

    /**
     * Receives the whole backing list plus the tapped position.
     */
    public interface Callbacks {
        public void onMediaOpen(List<MediaWithAd> mediaPojos, int position);
    }

}
