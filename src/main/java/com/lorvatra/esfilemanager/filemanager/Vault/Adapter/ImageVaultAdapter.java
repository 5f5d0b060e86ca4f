/*
 * Backs a RecyclerView grid of vault media, loading each thumbnail with Glide and tracking a
 * multi-select mode. The adapter owns one list of Media, and every bind, selection query, sort and
 * removal reads or changes that list; each Media carries its own selected flag. selectedCount and
 * isSelecting follow those flags. A long press on an idle grid selects an item and enters
 * selection mode, later taps toggle items, and reaching zero selected leaves the mode; each change
 * is reported to the ActionsListener. Outside selection mode a tap reports the position and hands
 * the whole list to Callbacks.onMediaOpen.
 */
package com.lorvatra.esfilemanager.filemanager.Vault.Adapter;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaDateComparator2;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaNameComparator2;
import com.lorvatra.esfilemanager.filemanager.Comparator.MediaSizeComparator2;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingMode;
import com.lorvatra.esfilemanager.filemanager.Important.Sort.SortingOrder;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ImageVaultAdapter extends RecyclerView.Adapter<ImageVaultAdapter.GridViewHolder> {

    /**
     * Backing list for the grid, created empty in the constructor. getMedia hands out this same
     * list, so changes made through it show up here without any notify call.
     */
    private ArrayList<Media> mediaPojos;
    /**
     * Running count kept in step with the selected flags by notifySelected, selectAll and
     * clearSelected. It also sizes the selection lists and gates getFirstSelected.
     */
    private int selectedCount = 0;
    /**
     * True while the grid is in selection mode; it changes only through startSelection and
     * stopSelection, which also tell the ActionsListener.
     */
    private boolean isSelecting = false;
    private Callbacks callbacks;
    public Activity context;
    private SortingOrder sortingOrder;
    private SortingMode sortingMode;
    ActionsListener actionsListener;

    /**
     * Starts with an empty list and date-descending sort settings. callbacks may be null because
     * the tap handler checks it, but actionsListener must not be, since it is called without a
     * check.
     */
    public ImageVaultAdapter(Activity context, Callbacks callbacks, ActionsListener actionsListener) {
        this.callbacks = callbacks;
        this.context = context;
        this.sortingOrder = SortingOrder.DESCENDING;
        this.sortingMode = SortingMode.DATE;
        this.actionsListener = actionsListener;

        mediaPojos = new ArrayList<>();

    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whatsapp_grid_row_item, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        final Media mediaPojo = mediaPojos.get(position);
        // The Media's signature becomes part of Glide's cache key, so a changed signature forces a
        // fresh load instead of a cached thumbnail for the same path.
        RequestOptions requestOptions = new RequestOptions()
                .signature(mediaPojo.getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(context.getResources().getDrawable(R.drawable.place_holder))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(context)
                .load(mediaPojo.getPath())
                .apply(requestOptions)
                .into(holder.fileImageViewgrid);

        // Selected cells show the check overlay and get 10 px padding on each side, which shrinks
        // the card inside its slot. Unselected cells reset both, which matters because recycled
        // holders keep whatever was last bound.
        if (mediaPojo.isSelected()) {
            holder.selectedImageViewgrid.setVisibility(View.VISIBLE);
            holder.layout.setPadding(10, 10, 10, 10);
        } else {
            holder.selectedImageViewgrid.setVisibility(View.GONE);
            holder.layout.setPadding(0, 0, 0, 0);
        }

        // The play badge shows only when the file type resolves to VIDEO.
        holder.videoIcon.setVisibility(FileUtils.FileType.getFileType(mediaPojo.getFile()) == FileUtils.FileType.VIDEO ? View.VISIBLE : View.GONE);

        // While selecting, a tap toggles this item; otherwise the tap reports the item and opens
        // the list at the holder's current adapter position.
        holder.layout.setOnClickListener(view -> {
            if (selecting()) {
                // toggleSelected returns the new state, which notifySelected turns into +1 or -1
                // on the count; the item is then redrawn so its overlay and padding follow.
                notifySelected(mediaPojo.toggleSelected());
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                // getAdapterPosition is read at tap time rather than captured at bind time, so it
                // stays correct after items above were inserted or removed.
                actionsListener.onItemSelected(holder.getAdapterPosition());
                if (callbacks != null) {
                    callbacks.onMediaOpen(mediaPojos, holder.getAdapterPosition());
                }
            }
        });

        // A long press only starts a selection from idle: with nothing selected, the toggle makes
        // the count 1 and notifySelected enters selection mode. During selection it changes
        // nothing but still returns true, consuming the event so no click follows.
        holder.layout.setOnLongClickListener(view -> {
            if (!selecting()) {
                notifySelected(mediaPojo.toggleSelected());
                notifyItemChanged(holder.getAdapterPosition());
            }
            return true;
        });


    }

    @Override
    public int getItemCount() {
        return mediaPojos == null ? 0 : mediaPojos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Trace: with the count at 0, an item toggles on, the count becomes 1 and selection starts;
     * toggling it off gives 0 and selection stops. The listener hears the new count and the total
     * before any mode change.
     */
    private void notifySelected(boolean isSelected) {
        selectedCount = selectedCount + (isSelected ? 1 : -1);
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

    /**
     * Walks the list in order, so selected items come back in grid order; selectedCount only sets
     * the initial capacity.
     */
    public List<Media> getSelectedItems() {
        ArrayList<Media> selected = new ArrayList<>(selectedCount);
        for (Media info : mediaPojos) {
            if (info.isSelected()) {
                selected.add(info);
            }
        }
        return selected;
    }

    public boolean selecting() {
        return isSelecting;
    }

    /**
     * From API 24 on a stream filter is used, and older versions loop by hand; both give the
     * selected items in list order.
     */
    public ArrayList<Media> getSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new ArrayList<>(mediaPojos.stream().filter(Media::isSelected).collect(Collectors.toList()));
        } else {
            ArrayList<Media> selected = new ArrayList<>(selectedCount);
            for (Media checked : mediaPojos) {
                if (checked.isSelected()) {
                    selected.add(checked);
                }
            }
            return selected;
        }


    }

    /**
     * Skips null entries and returns the File of each selected Media in list order.
     */
    public List<File> getSelectedFiles() {
        List<File> selected = new ArrayList<>(selectedCount);
        for (Media checked : mediaPojos) {
            if (checked != null && checked.isSelected()) {
                selected.add(checked.getFile());
            }
        }
        return selected;
    }


    /**
     * Indices come back in ascending order, which removeSelected relies on when it deletes from
     * the end.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> selected = new ArrayList<>(selectedCount);
        for (int i = 0; i < mediaPojos.size(); i++) {
            if (mediaPojos.get(i) != null && mediaPojos.get(i).isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    public void removePosition(int position) {
        mediaPojos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A single notifyDataSetChanged after all removals redraws the whole grid, since every later
     * item's position has shifted.
     */
    public void removeSelected() {
        List<Integer> selectedPositions = getSelectedPosition();
        // Remove by index from the end so earlier indices stay valid
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            int mediaPojoIndex = selectedPositions.get(i);
            // mediaPojoIndex is a primitive int, so this calls remove(int) and deletes by index
            // rather than looking up an Integer object.
            mediaPojos.remove(mediaPojoIndex);
            Log.e("TAG", "removeSelected: " + mediaPojoIndex);

        }
        notifyDataSetChanged();
    }

    public Media getFirstSelected() {
        // Returns null whenever selectedCount is 0, without scanning the flags.
        if (selectedCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mediaPojos.stream().filter(Media::isSelected).findFirst().orElse(null);
            } else {
                for (Media checked : mediaPojos) {
                    if (checked.isSelected()) {
                        return checked;
                    }
                }
            }
        }
        return null;
    }



    /**
     * NAME keeps the comparator's order. DATE and SIZE sort and then reverse, giving the opposite
     * of their comparator's order. Any other mode leaves the order as it is but still redraws.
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


    /**
     * Looks up the row's views once per inflated row; the tools bar is hidden here and
     * onBindViewHolder never shows it.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView fileImageViewgrid;
        private ImageView selectedImageViewgrid;
        private TextView fileSize;
        private TextView fileName;
        private TextView duration;
        private CardView layout;
        private ImageView videoIcon;
        private LinearLayout tools;


        private GridViewHolder(View v) {
            super(v);
            fileImageViewgrid = v.findViewById(R.id.file_image_view);
            selectedImageViewgrid = v.findViewById(R.id.selected_image_view);
            fileSize = v.findViewById(R.id.file_size);
            fileName = v.findViewById(R.id.file_name);
            duration = v.findViewById(R.id.duration);
            layout = v.findViewById(R.id.layout);
            videoIcon = v.findViewById(R.id.video_icon);

            tools = v.findViewById(R.id.tools);
            tools.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the whole backing list and the tapped index when an item is opened outside
     * selection mode.
     */
    public interface Callbacks {
        void onMediaOpen(List<Media> mediaPojos, int index);

    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<Media> getMedia() {
        return mediaPojos;
    }

    public void remove(int position) {
        mediaPojos.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows an index rather than a particular item.
        return position;
    }


    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Only items whose setSelected reports a change are redrawn. The count is then set to the list
     * size, and selection mode starts even when the list is empty.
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
     * Returns true only if every item's flag changed, so a single item that was already unselected
     * makes it false; an empty list gives true. The count and mode are reset either way.
     */
    public boolean clearSelected() {
        boolean success = true;
        for (int i = 0; i < mediaPojos.size(); i++) {
            boolean changed = mediaPojos.get(i).setSelected(false);
            if (changed) {
                notifyItemChanged(i);
            }
            success &= changed;
        }
        selectedCount = 0;
        stopSelection();
        return success;
    }

    /**
     * Builds an oval sized by the avatar_size dimension in the given color.
     */
    private ShapeDrawable getBackground(int color) {
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        int avatarSize = (int) context.getResources().getDimension(R.dimen.avatar_size);
        background.setIntrinsicWidth(avatarSize);
        background.setIntrinsicHeight(avatarSize);
        background.getPaint().setColor(color);
        return background;
    }


    /**
     * Media with no file are dropped without notice.
     */
    public void add(Media entity) {
        if (entity.getFile() != null) {
            mediaPojos.add(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * Both addAll overloads append without notifying the view, unlike add.
     */
    public void addAll(List<Media> entities) {
        mediaPojos.addAll(entities);
    }

    public void addAll(Collection<Media> entities) {
        mediaPojos.addAll(entities);
    }

    /**
     * Empties the list from the end one element at a time, without notifying the view.
     */
    public void clear() {
        while (mediaPojos.size() > 0) {
            mediaPojos.remove(mediaPojos.size() - 1);
        }
    }

    /**
     * Redraws every row in place without changing the data.
     */
    public void refresh() {
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }


    /**
     * Removes by equals, one occurrence per entry, without notifying.
     */
    public void removeAll(Collection<Media> entities) {
        for (Media e : entities) {
            mediaPojos.remove(e);
        }
    }

    public void removeSelectedMedia(Media entity) {
        // If the entity is not in the list, indexOf gives -1 and remove throws
        // IndexOutOfBoundsException.
        int index = mediaPojos.indexOf(entity);
        mediaPojos.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Replaces the item in place and redraws the whole grid.
     */
    public void updateItemAt(int index, Media item) {
        mediaPojos.set(index, item);
        notifyDataSetChanged();
    }

    public Media get(int index) {
        return mediaPojos.get(index);
    }


}
