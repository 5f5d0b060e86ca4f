/*
 * Rotates and mirrors the bitmap shared through EditorActivity.sourceBitmap. onCreate keeps the
 * original in bitmapSource. myClickHandler switches on the clicked view's id: it rebuilds the
 * shown bitmap from bitmapSource for rotations and from the current result for flips, and stores
 * the result in bitmap. The Next item copies bitmap back to EditorActivity.sourceBitmap and
 * closes, or copies the unchanged source if nothing was tapped. Back and Up open a discard dialog
 * whose save button shows an interstitial ad and closes after the ad is closed.
 */
package com.pritelor.developers.library;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.simple.ads_pro.handle.Utils.BannerUtil;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

public class OrientationActivity extends AppCompatActivity {

    /**
     * Untouched input; every rotation is computed from it.
     */
    Bitmap bitmapSource;
    /**
     * Current result; it stays null until the first rotate or flip.
     */
    Bitmap bitmap;
    /**
     * Angle of the last rotation applied to bitmapSource, kept to 0, 90, 180 or 270.
     */
    int rotation = 0;
    private Toolbar toolbar;
    private FrameLayout imageDisplay;
    private ImageView orientationImage;
    private LinearLayout bottomBar;
    private LinearLayout leftRotate;
    private LinearLayout rightRotate;
    private LinearLayout flipHorizontal;
    private LinearLayout flipVertical;
    InterstitialAdUtil interstitialAdUtil;
    RelativeLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_orientation);

        interstitialAdUtil = new InterstitialAdUtil(this);
        initView();
        toolbar.setTitle("Orientation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BannerUtil.loadBanner(this, banner);

        bitmapSource = EditorActivity.sourceBitmap;
        orientationImage.setImageBitmap(bitmapSource);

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

            // With no edits, bitmap is still null, so the source is passed back unchanged.
            if (bitmap == null) {
                bitmap = bitmapSource;
            }
            EditorActivity.sourceBitmap = bitmap;
            // Calls super directly so the discard dialog is not shown.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void myClickHandler(View view) {
        int id = view.getId();
        // Each left tap adds 90 to the stored angle and rotates bitmapSource by the new total,
        // wrapping 270 to 0. From 270 it rotates by 360, which is the same as 0, and stores 0.
        if (id == R.id.left_rotate) {
            if (rotation == 0) {
                // Rotating from bitmapSource rather than from bitmap means earlier flips are not
                // carried into the result.
                bitmap = RotateBitmap(bitmapSource, rotation + 90);
                orientationImage.setImageBitmap(bitmap);
                rotation = 90;
            } else if (rotation == 90) {
                bitmap = RotateBitmap(bitmapSource, rotation + 90);
                orientationImage.setImageBitmap(bitmap);
                rotation = 180;
            } else if (rotation == 180) {
                bitmap = RotateBitmap(bitmapSource, rotation + 90);
                orientationImage.setImageBitmap(bitmap);
                rotation = 270;
            } else if (rotation == 270) {
                bitmap = RotateBitmap(bitmapSource, rotation + 90);
                orientationImage.setImageBitmap(bitmap);
                rotation = 0;
            }
        } else if (id == R.id.right_rotate) {
            if (rotation == 0) {
                bitmap = RotateBitmap(bitmapSource, 270);
                orientationImage.setImageBitmap(bitmap);
                rotation = 270;
            } else if (rotation == 270) {
                bitmap = RotateBitmap(bitmapSource, 180);
                orientationImage.setImageBitmap(bitmap);
                rotation = 180;
            } else if (rotation == 180) {
                bitmap = RotateBitmap(bitmapSource, 90);
                orientationImage.setImageBitmap(bitmap);
                rotation = 90;
            } else if (rotation == 90) {
                bitmap = RotateBitmap(bitmapSource, 0);
                orientationImage.setImageBitmap(bitmap);
                rotation = 0;
            }
        } else if (id == R.id.flip_horizontal) {
            // Flips start from the current result, so they stack on the latest rotation or flip.
            // Two taps on the same flip give back the previous image.
            if (bitmap == null) {
                bitmap = bitmapSource;
            }
            bitmap = FlipBitmap_hori(bitmap);
            orientationImage.setImageBitmap(bitmap);
        } else if (id == R.id.flip_vertical) {
            if (bitmap == null) {
                bitmap = bitmapSource;
            }
            bitmap = FlipBitmap_vertical(bitmap);
            orientationImage.setImageBitmap(bitmap);
        }
    }

    /**
     * createBitmap with a matrix returns a bitmap sized to the rotated bounds, so an 800x600
     * source rotated by 90 gives 600x800. Filtering is on.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Scales y by -1, which mirrors the image top to bottom. The output has the same size as the
     * input.
     */
    public static Bitmap FlipBitmap_hori(Bitmap src) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup vertical flip
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }

    /**
     * Scales x by -1, which mirrors the image left to right. The output has the same size as the
     * input.
     */
    public static Bitmap FlipBitmap_vertical(Bitmap src) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup horizontal flip
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        imageDisplay = findViewById(R.id.image_display);
        orientationImage = findViewById(R.id.orientation_image);
        bottomBar = findViewById(R.id.bottom_bar);
        leftRotate = findViewById(R.id.left_rotate);
        rightRotate = findViewById(R.id.right_rotate);
        flipHorizontal = findViewById(R.id.flip_horizontal);
        flipVertical = findViewById(R.id.flip_vertical);
        banner = findViewById(R.id.adBanner);
    }
    @Override
    public void onBackPressed() {
        // Back goes through the discard dialog instead of closing directly.
        openDiscardDilog();
    }

    private void openDiscardDilog() {
        final Dialog dialog = new Dialog(OrientationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);

        TextView tvSave = dialog.findViewById(R.id.btn_save);

        RelativeLayout adsContainer = dialog.findViewById(R.id.frame_native);
        TextView tvCancel = dialog.findViewById(R.id.btn_cancel);

        tvSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The activity closes in OnClose whether or not the ad failed.
                // OrientationActivity.super keeps the override from reopening the dialog. Nothing
                // is written to EditorActivity.sourceBitmap on this path.
                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        OrientationActivity.super.onBackPressed();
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
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same discard path as Back.
        onBackPressed();
        return true;
    }
}
