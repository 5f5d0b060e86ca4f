/*
 * Shows a list of Bitmaps entries in a RecyclerView, each row an image with a caption, and reports
 * a tap to a Callback as the row's list index. The adapter keeps a reference to the caller's list
 * rather than a copy, so getItemCount and each bind read that list as it currently stands, and any
 * change to it needs a notify call on the adapter.
 */
package com.pritelor.developers.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.Bitmaps;
import com.pritelor.developers.library.R;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder> {

    private List<Bitmaps> frames;
    private Callback callback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;
        TextView textView;

        public MyViewHolder(View view) {
            super(view);
            frameImage = view.findViewById(R.id.frame_image);
            textView = view.findViewById(R.id.text_view);
        }
    }


    /**
     * callback may be null, in which case taps are ignored.
     */
    public EffectAdapter(List<Bitmaps> frames, Callback callback) {
        this.callback = callback;
        this.frames = frames;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_grid_item_effect, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each bind sets both the image and the name from the same entry, so a recycled holder
        // shows nothing left over from its previous row.
        holder.frameImage.setImageBitmap(frames.get(position).getBitmap());
        holder.textView.setText(frames.get(position).getName());
        // The listener captures the position as it was at bind time; each rebind installs a new
        // listener in place of the old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public interface Callback {
        void onClick(int position);
    }
}
