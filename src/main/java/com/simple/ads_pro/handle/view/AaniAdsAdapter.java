/*
 * RecyclerView adapter that shows a list of AppsListItem entries as promotion rows.
 * onCreateViewHolder inflates the adsitem layout into a MyHolder, which looks up its child views
 * once. onBindViewHolder then fills in the name and icon for the item at a position and sets a
 * click handler. Tapping a row opens the app's store page, trying the market scheme first and a
 * web URL if no app handles it.
 */
package com.simple.ads_pro.handle.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.simple.ads_pro.R;
import com.simple.ads_pro.model.AppsListItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AaniAdsAdapter extends RecyclerView.Adapter<AaniAdsAdapter.MyHolder> {

    /**
     * The backing list is read on each bind and for the count. It is held by reference, not
     * copied, so outside changes show only after a notify call.
     */
    List<AppsListItem> adsResponces;
    /**
     * Used by the click handler to start the store intent.
     */
    Context context;

    public AaniAdsAdapter(Context context, List<AppsListItem> adsResponces) {
        this.adsResponces = adsResponces;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adsitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        AppsListItem adsResponce = adsResponces.get(position);
        MyHolder myHolder = (MyHolder) holder;
        myHolder.appname.setText(adsResponce.getAppName());
        myHolder.appname.setHorizontallyScrolling(true);
        // With horizontal scrolling, a repeat limit of -1 makes a marquee of a long name loop
        // forever instead of stopping.
        myHolder.appname.setMarqueeRepeatLimit(-1);
        // NO_STORE keeps the icon out of Picasso's memory cache, and the placeholder shows while
        // the icon loads.
        Picasso.get().load(adsResponce.getAppIcon()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into(myHolder.logo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Underscores in the stored package name become dots, so com_example_app opens
                // com.example.app.
                String pkgName = adsResponce.getAppPackagename().replace("_", ".");
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                    // NEW_TASK is needed for startActivity to work when context is not an
                    // Activity.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);

                } catch (ActivityNotFoundException e) {
                    // No store app installed, open the store page in a browser
                    Intent marketIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                    marketIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent1);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return adsResponces.size();
    }

    /**
     * Holds the row's child views, which are found once per inflated row and reused on every later
     * bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {


        ImageView logo;
        TextView appname;
        TextView download;
        TextView rate;

        public MyHolder(@NonNull View itemView) {
            super(itemView);


            logo = itemView.findViewById(R.id.imgLogo);
            appname = itemView.findViewById(R.id.txtName);
            rate = itemView.findViewById(R.id.tv_rate);
            download = itemView.findViewById(R.id.id_download);

        }
    }
}
