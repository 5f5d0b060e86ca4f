/*
 * Shows groups of duplicate files as rows, each holding a strip of thumbnails, and tracks which
 * files the user has picked for action. The list of groups is set by addAll and rendered row by
 * row in onBindViewHolder. Clicking a thumbnail flips that file's select flag and adds or removes
 * the file in duplicateFileList, which the selection getters read. Callback.onItemSelect fires
 * after each toggle and after clearSelection, so the host can refresh its count.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorvatra.esfilemanager.filemanager.Model.DuplicateFilePojo;
import com.lorvatra.esfilemanager.filemanager.Model.DuplicatePojo;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DuplicateAdapter extends RecyclerView.Adapter<DuplicateAdapter.MyViewHolder> {
    /**
     * Groups shown as rows; addAll keeps the caller's list by reference, so the caller's later
     * changes to it show up here.
     */
    private List<DuplicatePojo> duplicateList;
    /**
     * Files currently picked across all groups; kept in step with each file's select flag by the
     * click handler and clearSelection.
     */
    private List<DuplicateFilePojo> duplicateFileList;
    private Callback callback;
    public Activity context;

    public DuplicateAdapter(Activity context, Callback callback) {
        this.context = context;
        this.callback = callback;
        duplicateList = new ArrayList<>();
        duplicateFileList = new ArrayList<>();
    }

    /**
     * A directory yields its child count, such as "3 items" for three children, or null when the
     * children cannot be listed; a file yields its length as a short human-readable size.
     */
    public static String getSize(Context context, File item) {
        if (item.isDirectory()) {
            File[] children = FileUtils.getChildren(item);
            if (children == null) {
                return null;
            }
            int count = children.length;
            return String.format("%s items", count);
        } else {
            return Formatter.formatShortFileSize(context, item.length());
        }
    }

    public interface Callback {
        void onItemSelect();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView duplicateFile;
        private LinearLayout imageItems;

        public MyViewHolder(View view) {
            super(view);

            duplicateFile = view.findViewById(R.id.duplicate_file);
            imageItems = view.findViewById(R.id.image_items);


        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.duplicate_list_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {
        final DuplicatePojo duplicatePojo = duplicateList.get(pos);
        // Holders are recycled, so thumbnails from an earlier group must be dropped before this
        // group's are added, or they would pile up.
        holder.imageItems.removeAllViews();

        for (int i = 0; i < duplicatePojo.getDuplicateFiles().size(); i++) {
            // Each pass overwrites the title, so the row ends up showing the name of the last file
            // in the group.
            holder.duplicateFile.setText(duplicatePojo.getDuplicateFiles().get(i).getFile().getName());
            // Copy of the loop index that the click lambda can capture.
            int finalI = i;
//addView for multiple views
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.duplicate_image_row_item, null);

            final SquareImageView fileImageView = view.findViewById(R.id.file_image_view);
            final SquareImageView selectedImageView = view.findViewById(R.id.selected_image_view);
            // The selected marker and the size label are shown in turn: a selected file shows the
            // marker and hides its size.
            selectedImageView.setVisibility(duplicatePojo.getDuplicateFiles().get(i).isSelect() ? View.VISIBLE : View.GONE);
            final TextView fileSize = view.findViewById(R.id.file_size);
            fileSize.setVisibility(duplicatePojo.getDuplicateFiles().get(i).isSelect() ? View.GONE : View.VISIBLE);

            Glide.with(context)
                    .load(duplicatePojo.getDuplicateFiles().get(i).getFile())
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .into(fileImageView);


            fileSize.setText(getSize(context,duplicatePojo.getDuplicateFiles().get(i).getFile()));

            // Toggles this one file: updates its flag, the shared selection list and both overlay
            // views directly, without rebinding the row.
            view.setOnClickListener(v -> {

                if (!duplicatePojo.getDuplicateFiles().get(finalI).isSelect()) {

                    selectedImageView.setVisibility(View.VISIBLE);
                    duplicatePojo.getDuplicateFiles().get(finalI).setSelect(true);
                    duplicateFileList.add(duplicatePojo.getDuplicateFiles().get(finalI));
                    fileSize.setVisibility(View.GONE);


                } else {

                    selectedImageView.setVisibility(View.GONE);
                    duplicatePojo.getDuplicateFiles().get(finalI).setSelect(false);
                    duplicateFileList.remove(duplicatePojo.getDuplicateFiles().get(finalI));
                    fileSize.setVisibility(View.VISIBLE);

                }

                if (callback != null)
                    callback.onItemSelect();



            });

            holder.imageItems.addView(view);

        }


    }

    @Override
    public int getItemCount() {
        return duplicateList.size();
    }

    public void addAll(List<DuplicatePojo> duplicateList) {
        this.duplicateList = duplicateList;
        // The earlier selection refers to the old groups, so it is emptied.
        duplicateFileList.clear();
        notifyDataSetChanged();
    }


    public void clear() {
        duplicateList.clear();
        duplicateFileList.clear();
        notifyDataSetChanged();
    }

    public List<DuplicatePojo> getDuplicateList() {
        return duplicateList;
    }

    public void clearSelection() {

        // Resets every file's flag so rebound rows no longer show the marker.
        for (int j = 0; j < duplicateList.size(); j++) {
            for (int k = 0; k < duplicateList.get(j).getDuplicateFiles().size(); k++) {
                if (duplicateList.get(j).getDuplicateFiles().get(k).isSelect) {
                    duplicateList.get(j).getDuplicateFiles().get(k).setSelect(false);

                }
            }
        }

        duplicateFileList.clear();
        if (callback != null)
            callback.onItemSelect();


        for (int j = 0; j < duplicateList.size(); j++) {
            for (int k = 0; k < duplicateList.get(j).getDuplicateFiles().size(); k++) {
                Log.e("clearSelection", ": " + duplicateList.get(j).getDuplicateFiles().get(k).getFile().getAbsolutePath());

            }
        }

        // Rebinds all rows so the cleared flags show on screen.
        notifyDataSetChanged();

    }

    public List<DuplicateFilePojo> getDuplicateFileList() {
        return duplicateFileList;
    }

    public boolean anySelected() {
        return duplicateFileList.size() > 0;
    }

    public int getSelectedItemCount() {
        return duplicateFileList.size();
    }


}
