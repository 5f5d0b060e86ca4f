/*
 * Shows a grid of video entries in a RecyclerView, binding each MediaWithAd's Media to a Glide
 * thumbnail, a duration label and a selection marker. Taps and long presses drive a selection
 * mode: a long press outside the mode toggles an item, and notifySelected keeps selectedCount in
 * step and tells the ActionsListener when the mode starts or ends. While selecting, a tap toggles
 * an item; otherwise the tap reports the position to the listener and hands the whole list to
 * Callbacks.onMediaOpen. The selection getters read each Media's own selected flag, while
 * selectedCount is the running tally shared by the click handlers, selectAll and clearSelected.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * casts it to GridViewHolder; the cast holds because onCreateViewHolder only ever builds
 * GridViewHolder.
 */
public class VideoMediaAdapter extends RecyclerView.Adapter {
    public Activity context;
    ActionsListener actionsListener;
    private Callbacks callbacks;
    /**
     * Backing list for every row; positions passed to the notify calls and to the listeners index
     * into it. It starts empty and is filled through addAll.
     */
    private ArrayList<MediaWithAd> mediaPojos;
    /**
     * Running count of selected items, changed by notifySelected, selectAll and clearSelected; the
     * getters use it only as a list capacity and decide membership from each Media's flag.
     */
    private int selectedCount = 0;
    /**
     * True while selection mode is on; it changes only through startSelection and stopSelection,
     * which also tell the listener.
     */
    private boolean isSelecting = false;

    public VideoMediaAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.callbacks = callbacks;
        this.context = context;
        this.actionsListener = actionsListener;

        mediaPojos = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // A single fixed view type, so every row uses the one grid layout and onCreateViewHolder
        // can ignore its type argument.
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View normalView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_grid_row_item, viewGroup, false);
        return new GridViewHolder(normalView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MediaWithAd media = mediaPojos.get(position);
        Log.e("mediapath==", String.valueOf(media.getMedia()));
        final Media mData = media.getMedia();

        Log.e("pathname==", mData.getPath());
        // The signature goes into Glide's cache key, so an item with a new signature is reloaded
        // instead of served from the cache; the placeholder shows until decoding finishes.
        RequestOptions requestOptions = new RequestOptions()
                .signature(mData.getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.drawable.place_holder))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (mData.getFile() != null) {
            Glide.with(context)
                    .load(Uri.fromFile(mData.getFile()))
                    .apply((requestOptions))
                    .into(((GridViewHolder) holder).fileImageView);
        } else {
            // Issuing a request into the view even without a file lets Glide replace whatever
            // request the recycled holder carried from its earlier item.
            Glide.with(context)
                    .load("")
                    .apply((requestOptions))
                    .into(((GridViewHolder) holder).fileImageView);
        }

        GridViewHolder b = (GridViewHolder) holder;
        b.duration.setText(mData.getVideoDuration());

        if (mData.isVideo()) {
            b.duration.setText(mData.getVideoDuration());
            b.duration.setVisibility(View.VISIBLE);
        } else {
            b.duration.setVisibility(View.GONE);
        }
        // Selection is drawn from the Media flag on each bind, so notifyItemChanged after a toggle
        // is enough to redraw it; the 10-pixel padding insets the card while selected.
        if (mData.isSelected()) {
            b.selectedImageView.setVisibility(View.VISIBLE);
            b.layout.setPadding(10, 10, 10, 10);
        } else {
            b.selectedImageView.setVisibility(View.GONE);
            b.layout.setPadding(0, 0, 0, 0);
        }
        // The handlers read holder.getAdapterPosition() at click time rather than the bound
        // position, because rows can shift after binding when items are removed.
        b.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecting()) {
                    // toggleSelected returns the new state; notifySelected adds or subtracts one
                    // and ends selection mode if this was the last selected item.
                    notifySelected(mData.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    // Outside selection mode the listener hears of the tap first, then Callbacks
                    // receives the full list and the position to open.
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (callbacks != null) {
                        callbacks.onMediaOpen(mediaPojos, holder.getAdapterPosition());
                    }
                }
            }
        });

        b.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only starts selection; once the mode is on it does nothing, and
                // further changes come from taps.
                if (!selecting()) {
                    notifySelected(mData.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());

                }
                // Returning true consumes the long press so the click listener does not also fire
                // for the same gesture.
                return true;
            }
        });

    }

    /**
     * Reads the duration in milliseconds for the media at path and formats it as h:mm:ss or mm:ss:
     * 3725000 ms gives 3725 s, that is 1 hour, 2 minutes, 5 seconds and the text 1:02:05, while
     * 65000 ms gives 01:05. Any exception while reading or parsing is printed and "00:00" is
     * returned, as it is when no duration is found.
     */
    public String getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String time = "";

            if (!TextUtils.isEmpty(path))
                retriever.setDataSource(context, Uri.parse(path));

            //get Length
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (TextUtils.isEmpty(duration))
                return "00:00";
            long dur = Long.parseLong(duration);
            long seconds = dur / 1000;
            long second = (seconds) % 60;
            long minute = ((seconds) / 60) % 60;
            long hour = ((seconds) / (60 * 60)) % 24;
            if (hour != 0) {
                time = String.format("%d:%02d:%02d", hour, minute, second);
            } else
                time = String.format("%02d:%02d", minute, second);

            return time;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in finally so it is freed on every path, including the
            // early returns; a failure while releasing is only printed.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "00:00";
    }

    @Override
    public int getItemCount() {
        return mediaPojos == null ? 0 : mediaPojos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface Callbacks {
        void onMediaOpen(List<MediaWithAd> medias, int position);
    }

    /**
     * Holds the views of one grid row; the constructor is private, so only this adapter creates
     * it. The selection marker and the tools row start hidden, and binding then sets the marker's
     * visibility.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView, selectedImageView;
        private TextView fileName, duration;
        private LinearLayout tools;
        private CardView layout;

        private GridViewHolder(@NonNull View view) {
            super(view);
            fileImageView = view.findViewById(R.id.file_image_view);
            selectedImageView = view.findViewById(R.id.selected_image_view);
            fileName = view.findViewById(R.id.file_name);
            duration = view.findViewById(R.id.duration);
            layout = view.findViewById(R.id.layout);
            selectedImageView.setVisibility(View.GONE);
            tools = view.findViewById(R.id.tools);
            tools.setVisibility(View.GONE);

        }
    }

    /**
     * Static formatter from milliseconds; unlike getDuration it pads the hour to two digits, so
     * 3725000 ms gives 01:02:05 and 65000 ms gives 01:05. The hour is taken modulo 24.
     */
    public static String convertMillieToHMmSs(long millie) {

        long seconds = (millie / 1000);
        long second = (seconds) % 60;
        long minute = ((seconds) / 60) % 60;
        long hour = ((seconds) / (60 * 60)) % 24;


            if (hour > 0) {
                return String.format("%02d:%02d:%02d", hour, minute, second);
            } else {
                return String.format("%02d:%02d", minute, second);
            }


    }

    /**
     * Keeps selectedCount and the mode in step: at count 0 a long press selects one item, the
     * count becomes 1 and selection starts; tapping that item again brings the count to 0 and
     * selection stops. The listener receives the new count and the total item count before any
     * mode change.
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

    public List<MediaWithAd> getSelectedItems() {
        // selectedCount only sets the initial capacity; membership comes from each Media's
        // isSelected flag, in list order.
        List<MediaWithAd> ret = new ArrayList<>(selectedCount);
        for (MediaWithAd media : mediaPojos
        ) {
            if (media.getMedia().isSelected()) ret.add(media);
        }
        return ret;
    }

    /**
     * Returns indices into the current list in ascending order, so they stay valid only until the
     * list changes.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> ret = new ArrayList<>(selectedCount);
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).getMedia().isSelected()) {
                ret.add(i);
            }
        }
        return ret;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Rows whose setSelected(true) call returns true are redrawn and counted; selection mode is
     * then started even if nothing was counted.
     */
    public void selectAll() {
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i) != null && mediaPojos.get(i).getMedia().setSelected(true)) {
                notifyItemChanged(i);
                selectedCount++;
            }
        }
        startSelection();
    }

    public List<File> getSelectedFiles() {
        List<File> ret = new ArrayList<>(selectedCount);
        for (MediaWithAd model : mediaPojos
        ) {
            if (model.getMedia().isSelected()) ret.add(new File(model.getMedia().getPath()));
        }
        return ret;
    }

    /**
     * Returns true only when every non-null item's setSelected(false) returns true; whatever the
     * result, the count is reset to zero and selection mode ends.
     */
    public boolean clearSelected() {
        boolean ret = true;
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i) != null) {
                boolean r = mediaPojos.get(i).getMedia().setSelected(false);
                if (r) notifyItemChanged(i);
                ret &= r;
            }
        }
        selectedCount = 0;
        stopSelection();
        return ret;
    }

    private ShapeDrawable getBackground(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        int size = (int) context.getResources().getDimension(R.dimen.avatar_size);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Removes by index and notifies only that row, so the others move into place without a full
     * rebind.
     */
    public void remove(int position) {
        mediaPojos.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Removes by equality and rebinds every row, since the removed index is not known here.
     */
    public void removeMedia(MediaWithAd media) {
        mediaPojos.remove(media);
        notifyDataSetChanged();
    }

    public void addAll(List<MediaWithAd> list) {
        mediaPojos.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A List argument resolves to the List overload, which notifies; this Collection overload
     * changes the data without notifying, so the caller must notify afterwards.
     */
    public void addAll(Collection<MediaWithAd> list) {
        mediaPojos.addAll(list);
    }

    /**
     * Empties the list without notifying the RecyclerView; callers need to notify, or follow with
     * an add that notifies.
     */
    public void clear() {
        mediaPojos.clear();
    }

    /**
     * Notifies each row one by one, so every visible item rebinds its thumbnail and selection
     * state.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    public void removeSelectedMedia(Integer mediaPojo) {
        // remove by index, not by object
        mediaPojos.remove(mediaPojo.intValue());
        // Passing the Integer here unboxes to the same index that was just removed.
        notifyItemRemoved(mediaPojo);
    }
}
