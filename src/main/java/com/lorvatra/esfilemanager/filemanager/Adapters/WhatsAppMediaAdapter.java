/*
 * Shows media items as a grid in a RecyclerView, loading each thumbnail with Glide and marking
 * videos with an icon. Selection follows the same scheme as the video grid: a long press outside
 * selection mode toggles an item, taps toggle while the mode is on, and notifySelected keeps
 * selectedCount and the ActionsListener in step. Outside the mode a tap opens a video in
 * PlayerActivity and passes any other item, with the whole list, to Callbacks.onMediaOpen. The
 * list can be re-sorted by name, date or size, and several mutators change it without notifying,
 * leaving that to the caller.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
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
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaDateComparator2;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaNameComparator2;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaSizeComparator2;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingOrder;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Typed to GridViewHolder, so binding reaches the row views without a cast.
 */
public class WhatsAppMediaAdapter extends RecyclerView.Adapter<WhatsAppMediaAdapter.GridViewHolder> {
    public Activity context;
    ActionsListener actionsListener;
    private Callbacks callbacks;
    /**
     * The live backing list; getMedia returns this same list, so changes made through it bypass
     * the adapter's notify calls.
     */
    private ArrayList<Media> mediaPojos;
    /**
     * Set to DESCENDING, with sortingMode set to DATE, in the constructor; changeSortingMode
     * updates only sortingMode.
     */
    private SortingOrder sortingOrder;
    private SortingMode sortingMode;
    private int selectedCount = 0;
    private boolean isSelecting = false;

    public WhatsAppMediaAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.callbacks = callbacks;
        this.context = context;
        sortingOrder = SortingOrder.DESCENDING;
        sortingMode = SortingMode.DATE;
        this.actionsListener = actionsListener;
        mediaPojos = new ArrayList<>();
    }

    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View normalView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.whatsapp_grid_row_item, viewGroup, false);

        return new GridViewHolder(normalView);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {

        final Media media = mediaPojos.get(position);

        // The signature is part of Glide's cache key, so a changed item reloads; dontAnimate shows
        // the decoded image without a crossfade.
        RequestOptions requestOptions = new RequestOptions()
                .signature(media.getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(context.getResources().getDrawable(R.drawable.place_holder))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Loads from the path string rather than the File object.
        Glide.with(context).load(media.getPath()).apply((requestOptions)).into((holder.fileImageViewgrid));

        if (media.isSelected()) {
            holder.selectedImageViewgrid.setVisibility(View.VISIBLE);
            holder.layout.setPadding(10, 10, 10, 10);
        } else {
            holder.selectedImageViewgrid.setVisibility(View.GONE);
            holder.layout.setPadding(0, 0, 0, 0);

        }

        // The video icon follows the FileUtils type check on the file, the same check the click
        // handler uses to pick PlayerActivity.
        if (FileUtils.FileType.getFileType(media.getFile()) == FileUtils.FileType.VIDEO) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Positions are read through holder.getAdapterPosition() at click time because rows can
        // shift after binding when items are removed.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selecting()) {
                    // toggleSelected returns the new state, which notifySelected turns into plus
                    // or minus one on the count.
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    actionsListener.onItemSelected(holder.getAdapterPosition());
                    if (FileUtils.FileType.getFileType(media.getFile()) == FileUtils.FileType.VIDEO) {
                        // Videos are played directly, with the path under the key_file_path extra,
                        // and Callbacks is not called for them.
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("key_file_path", media.getPath());
                        context.startActivity(intent);
                    } else {
                        if (callbacks != null) {
                            callbacks.onMediaOpen(mediaPojos, holder.getAdapterPosition());
                        }
                    }
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only starts selection; once the mode is on, changes come from taps.
                if (!selecting()) {
                    notifySelected(media.toggleSelected());
                    notifyItemChanged(holder.getAdapterPosition());

                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mediaPojos == null ? 0 : mediaPojos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Delegates to the default, so all rows share one view type.
        return super.getItemViewType(position);
    }

    /**
     * At count 0 a long press makes the count 1 and starts selection; deselecting that item brings
     * it back to 0 and stops selection. The listener gets the new count and total before any mode
     * change.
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

    /**
     * From API 24 (N) a stream filter is used, below it a loop; both return the selected items in
     * list order, and the loop uses selectedCount only as capacity.
     */
    public ArrayList<Media> getSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new ArrayList<>(mediaPojos.stream().filter(Media::isSelected).collect(Collectors.toList()));
        } else {
            ArrayList<Media> ret = new ArrayList<>(selectedCount);
            for (Media media : mediaPojos
            ) {
                if (media.isSelected()) ret.add(media);
            }
            return ret;
        }
    }

    /**
     * Returns null without scanning when selectedCount is zero; otherwise the first selected item
     * in list order, or null if no flag is set.
     */
    public Media getFirstSelected() {
        if (selectedCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mediaPojos.stream().filter(Media::isSelected).findFirst().orElse(null);
            } else {
                for (Media media : mediaPojos
                ) {
                    if (media.isSelected()) return media;
                }
            }
        }
        return null;
    }

    /**
     * NAME keeps the comparator's order, while DATE and SIZE are reversed after sorting and so
     * come out opposite to their comparator's order; any other mode leaves the order as it is. The
     * whole grid is rebound afterwards.
     */
    public void changeSortingMode(SortingMode sortingMode) {
        this.sortingMode = sortingMode;
        if (sortingMode == SortingMode.NAME) {
            Collections.sort(mediaPojos, new MediaNameComparator2());
        } else if (this.sortingMode == SortingMode.DATE) {
            Collections.sort(mediaPojos, new MediaDateComparator2());
            Collections.reverse(mediaPojos);
        } else if (this.sortingMode == SortingMode.SIZE) {
            Collections.sort(mediaPojos, new MediaSizeComparator2());
            Collections.reverse(mediaPojos);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Media> getMedia() {
        return mediaPojos;
    }

    /**
     * Removes by index and rebinds every row.
     */
    public void remove(int position) {
        mediaPojos.remove(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Only rows whose setSelected(true) returns true are redrawn, but the count is set to the full
     * list size, so with 5 items and 2 already selected it becomes 5.
     */
    public void selectAll() {
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i).setSelected(true)) {
                notifyItemChanged(i);
            }
        }
        selectedCount = mediaPojos.size();
        startSelection();
    }

    /**
     * Returns true only if setSelected(false) returns true for every item; the count resets to
     * zero and selection mode ends either way.
     */
    public boolean clearSelected() {
        boolean ret = true;
        for (int i = 0; i < mediaPojos.size(); i++) {
            boolean r = mediaPojos.get(i).setSelected(false);
            if (r) notifyItemChanged(i);
            ret &= r;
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
     * Items without a file are ignored; an accepted item triggers a full rebind.
     */
    public void add(Media media) {
        if (media.getFile() != null) {
            mediaPojos.add(media);
            notifyDataSetChanged();
        }
    }

    /**
     * Neither addAll overload notifies, so the caller must notify after adding; a List argument
     * resolves to this overload.
     */
    public void addAll(List<Media> list) {
        mediaPojos.addAll(list);
    }

    public void addAll(Collection<Media> list) {
        mediaPojos.addAll(list);
    }

    /**
     * Empties the list from the end, one removal at a time, without notifying.
     */
    public void clear() {
        while (mediaPojos.size() > 0) {
            mediaPojos.remove(mediaPojos.size() - 1);
        }
    }

    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Removes each given item by equality, one matching element per item, without notifying.
     */
    public void removeAll(Collection<Media> list) {
        for (Media item : list) {
            mediaPojos.remove(item);
        }
    }

    /**
     * Looks up the index first because notifyItemRemoved needs the position; the item must already
     * be in the list.
     */
    public void removeSelectedMedia(Media mediaPojo) {
        int position = mediaPojos.indexOf(mediaPojo);
        mediaPojos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the item at position and rebinds every row.
     */
    public void updateItemAt(int position, Media mediaPojo) {
        mediaPojos.set(position, mediaPojo);
        notifyDataSetChanged();
    }

    public Media get(int position) {
        return mediaPojos.get(position);
    }

    public interface Callbacks {
        void onMediaOpen(List<Media> medias, int position);
    }

    /**
     * Holds one grid cell's views; the private constructor means only this adapter builds it, and
     * the tools row is hidden when it is created.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageViewgrid, selectedImageViewgrid, videoIcon;
        private TextView fileName, duration, fileSize;
        private LinearLayout tools;
        private CardView layout;

        private GridViewHolder(@NonNull View view) {
            super(view);
            fileImageViewgrid = view.findViewById(R.id.file_image_view);
            selectedImageViewgrid = view.findViewById(R.id.selected_image_view);
            fileSize = view.findViewById(R.id.file_size);
            fileName = view.findViewById(R.id.file_name);
            duration = view.findViewById(R.id.duration);
            layout = view.findViewById(R.id.layout);
            videoIcon = view.findViewById(R.id.video_icon);
            tools = view.findViewById(R.id.tools);
            tools.setVisibility(View.GONE);

        }
    }

}
