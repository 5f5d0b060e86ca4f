/*
 * Backs a RecyclerView list of installed apps, binding each ApkModel to an app_list_row and giving
 * each row a popup of app actions carried out by APKUtils. Two list references are kept: apkList
 * is what is shown and arraylist is the full source searched when filtering. The constructor and
 * update point both at the same list, while filter and ValueFilter replace apkList with a narrowed
 * list. Clearing the selection deselects rows, resets the count and reports leaving selection mode
 * to the ActionsListener.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvatra.esfilemanager.filemanager.Model.ApkModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.APKUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.SquareImageView;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.MyViewHolder> {
    /**
     * Created lazily by getFilter on first use and reused on every later call.
     */
    ValueFilter valueFilter;
    /**
     * Rows currently displayed; onBindViewHolder, getItemCount and the popup actions all index
     * into this list.
     */
    private List<ApkModel> apkList;
    private Activity context;
    /**
     * Unfiltered source searched by both filter paths; it is the same object as apkList until a
     * filter assigns a new list to apkList.
     */
    private List<ApkModel> arraylist;
    /**
     * clearSelected resets this to zero.
     */
    private int selectedCount = 0;
    private ActionsListener actionsListener;
    private boolean isSelecting = false;

    /**
     * Both list fields start as the same object, so add, addAll and clear also change the source
     * that filtering searches.
     */
    public AppUsageAdapter(Activity context, List<ApkModel> apkList, ActionsListener actionsListener) {
        this.context = context;
        this.apkList = apkList;
        this.actionsListener = actionsListener;
        this.arraylist = apkList;
    }

    /**
     * Deselects every displayed row and returns true only if each setSelected(false) call returned
     * true, so an empty list yields true. Only rows whose call returned true are redrawn.
     */
    public boolean clearSelected() {
        boolean b = true;
        for (int i = 0; i < apkList.size(); i++) {
            boolean result = apkList.get(i).setSelected(false);

            if (result) {
                notifyItemChanged(i);
            }
            b &= result;
        }

        selectedCount = 0;

        // Selection mode ends in every case, even when some rows returned false.
        stopSelection();
        return b;
    }

    private void stopSelection() {
        isSelecting = false;
        actionsListener.onSelectMode(false);
    }

    /**
     * Neither addAll overload notifies the adapter, so the caller must trigger a refresh before
     * the new rows are drawn.
     */
    public void addAll(List<ApkModel> modelList) {
        apkList.addAll(modelList);
    }

    public void addAll(Collection<ApkModel> modelList) {
        apkList.addAll(modelList);
    }

    public void clear() {
        apkList.clear();
        notifyDataSetChanged();
    }

    public void add(ApkModel apkModel) {
        apkList.add(apkModel);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        ApkModel apkModel = apkList.get(position);

        holder.appImageView.setImageDrawable(apkModel.getAppIcon());
        holder.appName.setText(apkModel.getAppName());
        holder.appVersion.setText(apkModel.getVersion());
        holder.appPackage.setText(apkModel.getPackageName());
        holder.appDate.setText(apkModel.getInstalledDate());
        holder.appSize.setText(apkModel.getSize());
        holder.appOption.setOnClickListener(v -> {

            ImageOptionMenu(context, v, position);
        });

    }

    /**
     * Formats a millisecond timestamp as two-digit month and day and four-digit year, separated by
     * slashes.
     */
    public String getDate(long timeStamp) {
        return DateFormat.format("MM/dd/yyyy", new Date(timeStamp)).toString();
    }

    /**
     * Colors the whole title with text_color by spanning from index 0 to the title's length.
     */
    private void setMenuTextColor(MenuItem item, String title) {
        SpannableString spanString = new SpannableString(title);
        spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color)), 0, spanString.length(), 0);
        item.setTitle(spanString);
    }

    /**
     * Builds the row's menu, recolors each entry, then passes the chosen action to APKUtils with
     * that row's package name.
     */
    public void ImageOptionMenu(Activity activity, View v, int position) {
        PopupMenu popup = new PopupMenu(activity, v);
        popup.inflate(R.menu.menu_context_installed_app);
        setMenuTextColor(popup.getMenu().findItem(R.id.action_open), "Open");
        setMenuTextColor(popup.getMenu().findItem(R.id.action_backup), "Backup");
        setMenuTextColor(popup.getMenu().findItem(R.id.action_uninstall), "Uninstall");
        setMenuTextColor(popup.getMenu().findItem(R.id.action_property), "Property");
        setMenuTextColor(popup.getMenu().findItem(R.id.action_play_store), "Play store");
        setMenuTextColor(popup.getMenu().findItem(R.id.action_share), "Share");

        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_backup:
                    // Backup shows the path of the returned file in a toast and also logs it.
                    File saved = APKUtils.saveAPK(activity, apkList.get(position).getPackageName());
                    ToastUtils.MToast(activity, saved.getPath());
                    Log.e("fileee", saved.getPath());
                    break;
                case R.id.action_uninstall:
                    APKUtils.uninstallAPK(activity, apkList.get(position).getPackageName());
                    break;
                case R.id.action_share:
                    APKUtils.shareApp(activity, apkList.get(position).getPackageName());
                    break;
                case R.id.action_play_store:
                    APKUtils.playStoreIntent(activity, apkList.get(position).getPackageName());
                    break;
                case R.id.action_property:
                    APKUtils.infoScreen(activity, apkList.get(position).getPackageName());
                    break;
                case R.id.action_open:
                    APKUtils.openApp(activity, apkList.get(position).getPackageName());
                    break;
            }
            // Returning false reports the click as not consumed.
            return false;
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return apkList == null ? 0 : apkList.size();
    }

    /**
     * Points both references at the given list, which drops any active filter.
     */
    public void update(List<ApkModel> list) {
        this.apkList = list;
        arraylist = list;
        notifyDataSetChanged();
    }

    /**
     * Keeps only apps whose name equals the text ignoring case, so "camera" keeps "Camera" but not
     * "Camera Pro". Empty text copies every source row into a new list, after which add, addAll
     * and clear no longer touch arraylist.
     */
    public void filter(String charText) {

        apkList = new ArrayList<>();

        if (charText.length() == 0) {
            apkList.addAll(arraylist);
        } else {
            Log.e("dataaa", String.valueOf(arraylist.size()));
            for (ApkModel wp : arraylist) {
                Log.e("dataaaa", wp.getAppName());
                Log.e("dataaaa1", charText);
                if (wp.getAppName().equalsIgnoreCase(charText)) {
                    apkList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    // Every row gets its own view type, so views are never recycled across positions.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once so binding only has to set their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView appImageView;
        private TextView appName, appPackage, appVersion, appDate, appSize;
        private ImageView appOption;

        public MyViewHolder(View view) {

            super(view);

            appImageView = view.findViewById(R.id.app_image_view);
            appName = view.findViewById(R.id.app_name);
            appPackage = view.findViewById(R.id.app_package);
            appVersion = view.findViewById(R.id.app_version);
            appDate = view.findViewById(R.id.app_date);
            appSize = view.findViewById(R.id.app_size);
            appOption = view.findViewById(R.id.app_option);
        }
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<ApkModel> filterList = new ArrayList<>();
                Log.e("sizeeee", String.valueOf(arraylist.size()));
                // This loop only logs each source name and changes no state.
                for (int i = 0; i < arraylist.size(); i++) {

                    Log.e("dsatatta", arraylist.get(i).getAppName());

                }
                for (ApkModel wp : arraylist) {

                    Log.e("datatattaa1", String.valueOf(wp.getAppName()));
                    Log.e("datatattaa2", String.valueOf(constraint.toString()));
                    if (wp.getAppName().equalsIgnoreCase(constraint.toString())) {
                        filterList.add(wp);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint returns arraylist itself, so after publishing,
                // apkList and arraylist are the same object again.
                results.count = arraylist.size();
                results.values = arraylist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            apkList = (List<ApkModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
