/*
 * Shows a grid of sticker images decoded from asset paths. On a tap it hands the callback a
 * freshly decoded bitmap together with its path. Unlike the frame grid, the list can be swapped
 * through updateList, which redraws every row.
 */
package com.pritelor.developers.library.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    private List<String> frames;

    private Context context;

    private StickerCallback callback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        public MyViewHolder(View view) {
            super(view);
            frameImage = view.findViewById(R.id.image_view);
        }
    }


    public StickerAdapter(Context context, List<String> frames, StickerCallback callback) {
        this.callback = callback;
        this.context = context;
        this.frames = frames;
    }

    /**
     * Replaces the list reference and rebinds all rows; the new list is used as given, not copied.
     */
    public void updateList(List<String> frames) {
        this.frames = frames;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_grid_item_sticker, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The image set here is decoded separately from the one sent on click, so the two are
        // distinct Bitmap objects.
        holder.frameImage.setImageBitmap(drawableFromAssetFilename(frames.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position captured at bind time indexes frames only when the click
                    // happens, so it reads whichever list is current then; the asset is decoded a
                    // second time here.
                    callback.onSticker(drawableFromAssetFilename(frames.get(position)), frames.get(position));
                }
            }
        });
    }

    /**
     * Decodes the same way as FrameAdapter does. A failed open is printed and leaves the stream
     * null, and only a stream that was opened is closed.
     */
    private Bitmap drawableFromAssetFilename(String path) {
        AssetManager assets = context.getAssets();
        InputStream is = null;
        try {
            is = assets.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap imgDrawable = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgDrawable;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public interface StickerCallback {
        void onSticker(Bitmap bitmap, String path);
    }

}
