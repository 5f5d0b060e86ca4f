/*
 * Shows one image for each sticker category, each decoded from an asset path, and reports the
 * tapped index through StickerCallback.onStickerCategory. It reuses the plain grid item layout and
 * holds the given list by reference. No method replaces the list, so any change to it needs a
 * notify call on the adapter.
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

public class StickerCategotyAdapter extends RecyclerView.Adapter<StickerCategotyAdapter.MyViewHolder> {

    private List<String> frames;

    private Context context;

    private StickerCallback stickerCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        public MyViewHolder(View view) {
            super(view);
            frameImage = view.findViewById(R.id.frame_image);
        }
    }


    public StickerCategotyAdapter(Context context, List<String> frames, StickerCallback stickerCallback) {
        this.context = context;
        this.stickerCallback = stickerCallback;
        this.frames = frames;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_grid_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each bind decodes the asset again, and nothing is cached between binds.
        holder.frameImage.setImageBitmap(drawableFromAssetFilename(frames.get(position)));
        // The listener reports only the bound index, not the path, so the receiver has to map it
        // back to its own category list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerCallback != null) {
                    stickerCallback.onStickerCategory(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    /**
     * Returns a bitmap decoded from the asset at path. An IOException on open is printed, and the
     * null stream still reaches decodeStream, while close runs only for a stream that was opened.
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


    public interface StickerCallback {
        void onStickerCategory(int position);
    }
}
