/*
 * Lets the user lay a frame image from assets over the bitmap shared through
 * EditorActivity.sourceBitmap. onCreate reads that bitmap and fills a horizontal list from
 * FrameUtils.getFrameThumbs(). Tapping an item loads the matching asset, scales it to the source
 * size and shows the source with the frame drawn on top. The Next menu item writes the shown
 * bitmap back to EditorActivity.sourceBitmap and closes. Back and Up open a discard dialog whose
 * save button shows an interstitial ad and closes once the ad reports it has closed.
 */
package com.pritelor.developers.library;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simple.ads_pro.handle.Utils.BannerUtil;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.pritelor.developers.library.adapter.FrameAdapter;
import com.pritelor.developers.library.data.FrameUtils;

import java.io.IOException;
import java.io.InputStream;

public class FrameActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private FrameLayout imageDisplay;
    private ImageView orientationImage;
    private ImageView frameImage;
    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    private FrameAdapter adapter;
    /**
     * Source bitmap read from EditorActivity.sourceBitmap in onCreate. Each frame is drawn over
     * this one, so picking another frame replaces the previous frame rather than stacking on it.
     */
    private Bitmap bmp;
    /**
     * Last chosen frame, scaled to the width and height of bmp.
     */
    private Bitmap bm;
    InterstitialAdUtil interstitialAdUtil;
    RelativeLayout banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_frame);

        interstitialAdUtil = new InterstitialAdUtil(this);

        initView();
        toolbar.setTitle("Frame");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BannerUtil.loadBanner(this, banner);

        bmp = EditorActivity.sourceBitmap;
        orientationImage.setImageBitmap(bmp);


        adapter = new FrameAdapter(this, FrameUtils.getFrameThumbs(), new FrameAdapter.Callback() {
            @Override
            public void onClick(int position) {

                // Adapter positions start at 0 and asset names start at 1: position 0 loads
                // frame/frame/frame_1.png, and position 4 loads frame_5.png.
                String fileName = "frame/frame/frame_" + (position + 1) + ".png";
                // Scaling the frame to the source's width and height makes it cover the whole
                // image when it is drawn at the origin.
                bm = resized(drawableFromAssetFilename(fileName), bmp.getWidth(), bmp.getHeight());

                orientationImage.setImageBitmap(overlay(bmp, bm));

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        imageDisplay = findViewById(R.id.image_display);
        orientationImage = findViewById(R.id.orientation_image);
        frameImage = findViewById(R.id.frame_image);
        recyclerView = findViewById(R.id.recycler_view);
        bottomBar = findViewById(R.id.bottom_bar);
        banner = findViewById(R.id.adBanner);

    }
    /**
     * Returns a new bitmap with the size and config of bg. bg is drawn first and fg over it, both
     * at the top-left corner with identity matrices, so any part of fg beyond bg's bounds is cut
     * off.
     */
    private Bitmap overlay(Bitmap bg, Bitmap fg) {

        Bitmap bmOverlay = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bg, new Matrix(), null);
        canvas.drawBitmap(fg, new Matrix(), null);
        return bmOverlay;

    }


    /**
     * Filtering is on (the true flag) and the aspect ratio is not kept, so a 500x500 frame for an
     * 800x600 image becomes 800x600.
     */
    public Bitmap resized(Bitmap bitmap, int width, int height) {

        return Bitmap.createScaledBitmap(bitmap, width, height, true);

    }

    /**
     * Opens an asset by path and decodes it. An IOException on open is only printed, and
     * decodeStream is then given a null stream. The stream is closed after decoding if it was
     * opened.
     */
    private Bitmap drawableFromAssetFilename(String filename) {

        InputStream is = null;
        AssetManager assets = getAssets();
        try {
            is = assets.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_next) {

            // The cast to BitmapDrawable holds because this class only fills orientationImage
            // through setImageBitmap. Calling super.onBackPressed directly skips this class's
            // override, so the discard dialog does not open.
            EditorActivity.sourceBitmap = ((BitmapDrawable) orientationImage.getDrawable()).getBitmap();
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it goes through the discard dialog.
        openDiscardDilog();
    }

    private void openDiscardDilog() {
        final Dialog dialog = new Dialog(FrameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);

        TextView tvSave = dialog.findViewById(R.id.btn_save);

        RelativeLayout adsContainer = dialog.findViewById(R.id.frame_native);
        TextView tvCancel = dialog.findViewById(R.id.btn_cancel);

        tvSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The activity closes in OnClose for both a shown and a failed ad, because
                // isFailed is not checked.
                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        // FrameActivity.super bypasses the overridden onBackPressed, which would
                        // only reopen this dialog.
                        FrameActivity.super.onBackPressed();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is not shown once the activity is finishing, since its window could not be
        // attached then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up follows the same discard path as Back.
        onBackPressed();
        return true;
    }
}
