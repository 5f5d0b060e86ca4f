/*
 * Shows recycle-bin files in a RecyclerView, keeping them in a SortedList. Its Callback ranks the
 * files and reports each insert, move and removal back to this adapter, so add, addAll, removeAll
 * and clear need no explicit notify. Selection lives apart from the list, in a SparseBooleanArray
 * keyed by position. toggle, select and clearSelection change it, redraw the affected rows and
 * then call the OnItemSelectedListener, which must be set first. Binding loads a Glide thumbnail
 * for images, GIFs and videos, or a type icon otherwise, and highlights selected rows.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters.Recyclebin;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Adapters.OnItemClickListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.OnItemSelectedListener;
import com.lorvatra.esfilemanager.filemanager.Constants.LayoutManagerType;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.SquareImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.ListViewHolder> {
    /**
     * Used for Glide requests, for resource lookups and by Callback to read the sort preference.
     */
    public Activity context;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Only stored here and returned by getType; binding does not read it.
     */
    private LayoutManagerType mLayoutManager = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    /**
     * The same instance the SortedList sorts with, so update can change its criterion in place.
     */
    private Callback callback;
    private SortedList<File> files;
    /**
     * Maps a row position to true. toggle deletes keys rather than storing false, so size counts
     * only selected rows.
     */
    private SparseBooleanArray selectedItems;

    public RecycleBinAdapter(Activity context) {
        this.context = context;
        callback = new Callback(context, this);
        // SortedListAdapterCallback turns each SortedList change into a notifyItem call on this
        // adapter.
        files = new SortedList<File>(File.class, callback);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Defers to the base class, so every row uses one view type and onCreateViewHolder ignores its
     * int argument.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_list_row_item, viewGroup, false);
        return new ListViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ListViewHolder listViewHolder, final int i) {
        final File file = files.get(i);
        final Media m = new Media(file);
        // The placeholder is the file's type icon, shown until a media thumbnail decodes. The same
        // options serve every load below.
        final RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(FileUtils.getImageResource(file))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (m.isGif() || m.isImage() || m.isVideo()) {
            Glide.with(context).load(m.getUri()).apply(options).into(listViewHolder.fileImageViewlist);
        }
        listViewHolder.fileName.setText(m.getFile().getName());
        listViewHolder.fileSize.setText(FileUtils.getSize(context,file));





        // The position is read when the row is tapped. A listener must be set before the first tap,
        // because the field is dereferenced without a check.
        listViewHolder.itemView.setOnClickListener(v -> {
            // NO_POSITION means the row is being removed or its layout is pending, so the tap is
            // dropped.
            int position = listViewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(position);
        });
        listViewHolder.itemView.setOnLongClickListener(view -> {
            int position = listViewHolder.getAdapterPosition();
            // Returning false leaves the long press unconsumed.
            if (position == RecyclerView.NO_POSITION)
                return false;
            onItemClickListener.onItemLongClick(position);
            // The state is read after onItemLongClick returns, so a toggle done by the listener
            // shows at once.
            if (getSelected(position)) {
                listViewHolder.selectedImageViewlist.setVisibility(View.VISIBLE);
                listViewHolder.selectedImageViewlist.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected));
                listViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            } else {
                listViewHolder.selectedImageViewlist.setVisibility(View.GONE);
                if (m.isGif() || m.isImage() || m.isVideo()) {
                    Glide.with(context).load(m.getUri()).apply(options).into(listViewHolder.fileImageViewlist);
                } else {
                    Glide.with(context).load(FileUtils.getImageResource(file)).apply(options).into(listViewHolder.fileImageViewlist);
                }
                // Colour 0 is transparent, which removes the selection tint.
                listViewHolder.layout.setBackgroundColor(0);
            }
            return true;
        });

        // Recycled holders keep the previous row's badge and tint, so both branches reset them for
        // position i.
        if ((getSelected(i))) {
            listViewHolder.selectedImageViewlist.setVisibility(View.VISIBLE);
            listViewHolder.selectedImageViewlist.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected));
            listViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_layout_color));
            // Selected media rows keep the thumbnail requested above; only non-media rows switch
            // to the type icon.
            if (!(m.isGif() || m.isImage() || m.isVideo())) {
                Glide.with(context).load(FileUtils.getImageResource(file)).apply(options).into(listViewHolder.fileImageViewlist);
            }
        } else {
            listViewHolder.selectedImageViewlist.setVisibility(View.GONE);
            if (m.isGif() || m.isImage() || m.isVideo()) {
                Glide.with(context).load(m.getUri()).apply(options).into(listViewHolder.fileImageViewlist);
            } else {
                Glide.with(context).load(FileUtils.getImageResource(file)).apply(options).into(listViewHolder.fileImageViewlist);
            }
            listViewHolder.layout.setBackgroundColor(0);
        }
    }


    /**
     * Builds an oval filled with color, sized to avatar_size converted to pixels and truncated to
     * int.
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
     * The id is the position, so it belongs to the row slot and not to a particular file.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {


        private TextView fileName;
        private ImageView fileOption;
        private ImageView selectedFile;
        private TextView fileSize;
        private TextView fileDate;
        private SquareImageView fileImageViewlist;
        private SquareImageView selectedImageViewlist;
        private LinearLayout selectedLayout;
        LinearLayout layout;
        public ListViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            fileName = v.findViewById(R.id.file_name);
            fileSize = v.findViewById(R.id.file_size);
            fileDate = v.findViewById(R.id.file_date);
            fileOption = v.findViewById(R.id.file_option);
            fileImageViewlist = v.findViewById(R.id.file_image_view_list);
            selectedImageViewlist = v.findViewById(R.id.selected_image_view_list);
            // The badge and the option icon start hidden; binding shows the badge only for
            // selected rows.
            selectedImageViewlist.setVisibility(View.GONE);
            fileOption.setVisibility(View.GONE);
        }
    }
    public LayoutManagerType getType() {
        return mLayoutManager;
    }

    public void setType(LayoutManagerType mLayoutManager) {
        // A null type becomes GRID_LAYOUT_MANAGER, although the field starts as
        // LINEAR_LAYOUT_MANAGER.
        if (mLayoutManager == null)
            mLayoutManager = LayoutManagerType.GRID_LAYOUT_MANAGER;

        this.mLayoutManager = mLayoutManager;

    }
    /**
     * Formats epoch milliseconds as an abbreviated month and a four-digit year, in the default
     * locale and time zone.
     */
    public String getFormated(long mlong) throws ParseException {
        Date date = new Date(mlong);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        return simpleDateFormat.format(date);
    }

    /**
     * SortedList places the file by Callback's order. A file equal to one already held replaces it
     * instead of adding a second row.
     */
    public void add(File file) {
        files.add(file);
    }

    public void addAll(File... files) {
        this.files.addAll(files);
    }

    public void addAll(List<File> files) {
        this.files.addAll(files);
    }

    public void addAll(Collection<File> files) {
        this.files.addAll(files);
    }

    public void clear() {
        // Removes from the tail so the remaining indices stay valid. Each removal notifies the
        // adapter through Callback, and selection keys are left as they are.
        while (files.size() > 0)
            files.removeItemAt(files.size() - 1);
    }

    /**
     * Rebinds every row one index at a time, so selection badges and thumbnails are redrawn.
     */
    public void refresh() {
        for (int j = 0; j < getItemCount(); j++) {
            notifyItemChanged(j);
        }
    }

    /**
     * SortedList finds each file by Callback's compare and equality; a file it does not hold is
     * skipped.
     */
    public void removeAll(Collection<File> files) {
        for (File file : files)
            this.files.remove(file);
    }

    /**
     * SortedList.updateItemAt may move the file to a new sorted index and notifies that move.
     * notifyDataSetChanged then rebinds every row as well.
     */
    public void updateItemAt(int i, File file) {
        files.updateItemAt(i, file);
        notifyDataSetChanged();
    }

    public File get(int i) {
        return files.get(i);
    }

    public void clearSelection() {
        // Positions are collected before clearing so that exactly the formerly selected rows are
        // redrawn.
        ArrayList<Integer> list = getSelectedPositions();
        selectedItems.clear();
        for (Integer in : list)
            notifyItemChanged(in);
        onItemSelectedListener.onItemSelected();
    }

    /**
     * SortedList does not reorder the items it holds when the comparator changes. They are
     * therefore copied out, removed and re-added under the new criterion, while selection keys
     * stay on the old positions.
     */
    public void update(int criteria) {
        if (callback.update(criteria)) {
            ArrayList<File> files = getItems();
            clear();
            addAll(files);
        }
    }

    public void select(ArrayList<Integer> positions) {
        // Replaces the whole selection; only the positions in the new list are redrawn.
        selectedItems.clear();
        for (int position : positions) {
            selectedItems.append(position, true);
            notifyItemChanged(position);
        }
        onItemSelectedListener.onItemSelected();
    }

    /**
     * For example, calling toggle(3) twice first adds key 3 (count 1), then deletes it (count 0).
     */
    public void toggle(int position) {
        if (getSelected(position))
            selectedItems.delete(position);
        else
            selectedItems.append(position, true);
        notifyItemChanged(position);
        onItemSelectedListener.onItemSelected();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public int indexOf(File file) {
        return files.indexOf(file);
    }

    public boolean anySelected() {
        return selectedItems.size() > 0;
    }

    /**
     * SparseBooleanArray.get returns false for a position that was never selected.
     */
    private boolean getSelected(int position) {
        return selectedItems.get(position);
    }

    public ArrayList<File> getSelectedItems() {
        // Walks positions in ascending order, so files come back in sorted order. Keys at or
        // beyond getItemCount are skipped.
        ArrayList<File> items = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++)
            if (getSelected(i))
                items.add(get(i));
        return items;
    }
    public List<File> getList() {
        List<File> list=new ArrayList<>();

        for (int i=0;i<files.size();i++)
        {
            // Each entry is a new File built from the absolute path, so the returned list is
            // independent of this adapter's SortedList.
            list.add(new File(files.get(i).getAbsolutePath()));
        }
        return list;
    }

    private ArrayList<File> getItems() {
        // Snapshot used by update before clear empties the list.
        ArrayList<File> items = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++)
            items.add(get(i));
        return items;
    }

    public ArrayList<Integer> getSelectedPositions() {
        // Positions come back ascending and are limited to indices below getItemCount.
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++)
            if (getSelected(i))
                positions.add(i);
        return positions;
    }
}
