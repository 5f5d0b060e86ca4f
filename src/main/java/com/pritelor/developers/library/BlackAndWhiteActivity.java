/*
 * Lets the user turn a picture black and white and paint color back into chosen areas. Two stacked
 * ImageViewTouchAndDraw views do the work. The lower one shows a full-color or full-gray bitmap.
 * The upper one shows an editable overlay that starts as a gray copy, and finger strokes drawn
 * with a zero-alpha DST_IN paint cut holes in it so the lower layer shows through. Switching tools
 * through drawMode first merges both layers into a new overlay, so later strokes reveal color
 * (mode 1) or gray (mode 2). The Next action composites the layers into
 * EditorActivity.sourceBitmap and closes the screen.
 */
package com.pritelor.developers.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.simple.ads_pro.handle.Utils.BannerUtil;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.pritelor.developers.library.blur.android.ImageViewTouchAndDraw;
import com.pritelor.developers.library.blur.utils.ResizeImage;
import com.pritelor.developers.library.edit.widget.util.SnakeUtil;

public class BlackAndWhiteActivity extends AppCompatActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * blurImage is the lower layer (color or gray base); blurImage1 is the upper overlay that
     * receives touches and shows this.bitmap.
     */
    private ImageViewTouchAndDraw blurImage ,blurImage1;
    private LinearLayout blurZoom, blurApplyBlur, blurEraser, brush, blurIntensityLayout,brushSizeLayout;
    private Toolbar toolbar;
    private RelativeLayout parentlayout, view;
    private FrameLayout bottomBar;
    private int screenWidth, screenHeight;
    private int imageViewWidth = 0, imageViewHeight = 0;
    private Context context;
    RelativeLayout banner;
    /**
     * When true, onTouch pans and zooms both views instead of painting.
     */
    boolean isZoomRequired = false;
    private ImageView brushIcon,closebtn;
    /**
     * Overlay bitmap that strokes erase through pcanvas; it is replaced whenever combinedTopImage
     * merges the layers.
     */
    private Bitmap bitmap = null;
    private Bitmap myCombinedBitmap = null;
    private Canvas myCombineCanvas = null;
    private int blrValue = 0;
    private SeekBar blurSeekbar,brushsizeSeekbar;
    private float mX, mY;
    private final float TOUCH_TOLERANCE = 1;
    private Paint mPaint;
    private Path tmpPath;
    /**
     * Static, so the chosen width survives into the next instance of this screen in the same
     * process; onCreate restores the seekbar from it.
     */
    private static int brushwidth=30;
    private Canvas pcanvas;
    /**
     * Full-color version of the picture, kept before topImage is replaced by its gray copy.
     */
    private Bitmap Colorized = null;
    private Bitmap topImage = null;
    private Bitmap saveShareBitamp = null;
    /**
     * Set by initFunction so the first drawMode call resets the views without merging layers,
     * since no displayed bitmaps exist yet.
     */
    private boolean isFirstTimeLaunch = false;
    private int currentMode = 1;
    /**
     * True while the brush-size panel is active, letting the shared blur seekbar callback also
     * change brushwidth.
     */
    private boolean brushsize = false;
    InterstitialAdUtil interstitialAdUtil;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_black_and_white);
        interstitialAdUtil = new InterstitialAdUtil(this);

        initView();
        context = this;
        toolbar.setTitle("Splash");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BannerUtil.loadBanner(BlackAndWhiteActivity.this, banner);






        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;


        // The source image is rescaled against the screen width; its resulting size fixes the size
        // of every overlay bitmap created later.
        topImage = new ResizeImage(getApplicationContext()).getBitmap(EditorActivity.sourceBitmap, screenWidth);

        if (topImage == null) {
            SnakeUtil.show(this,"Image not supported");
            finish();
            // Return so nothing below touches the null bitmap after finish().
            return;
        }
        imageViewWidth = topImage.getWidth();
        imageViewHeight = topImage.getHeight();

        blurZoom=findViewById(R.id.blur_zoom);
        blurApplyBlur=findViewById(R.id.blur_apply_blur);
        blurIntensityLayout = findViewById(R.id.blur_intensity_layout);
        brushSizeLayout = findViewById(R.id.brush_size_layout);
        closebtn = findViewById(R.id.closebtn);
        // Only the upper view listens, because it lies on top and holds the paintable overlay.
        blurImage1.setOnTouchListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        int wid = display.getHeight();
        int hit = display.getWidth();

        // square drawing area as wide as the screen
        view.getLayoutParams().width = hit;
        view.getLayoutParams().height = hit;


        brush = findViewById(R.id.brush);
      brush.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Opening the brush panel also turns off zoom, so the next touches paint.
              brushSizeLayout.setVisibility(View.VISIBLE);
              blurIntensityLayout.setVisibility(View.INVISIBLE);
              brushsize = true;
              isZoomRequired  = false;
          }
      });


        // The panel maps progress 0..100 to widths 30..130. Restoring the saved width this way
        // puts, for example, a width of 50 at progress 20.
        brushsizeSeekbar.setProgress(brushwidth - 30);
        brushsizeSeekbar.setMax(100);
        brushSizeLayout.setVisibility(View.INVISIBLE);
        brushsizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // The new width takes effect at the next stroke, because touch_start copies
                // brushwidth into mPaint.
                brushwidth = progress + 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurSeekbar =  findViewById(R.id.blur_seekbar);
        blurSeekbar.setOnSeekBarChangeListener(this);
        blurSeekbar.setProgress(30);
        blurSeekbar.setMax(100);
        blurIntensityLayout.setVisibility(View.GONE);
        // Keep the color image in Colorized before topImage becomes gray. This must run before
        // initFunction, which copies topImage into the overlay.
        topImage = Colorized=topImage;
        topImage = loadGrayBitmap(topImage);



        initFunction();

        blurApplyBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushSizeLayout.setVisibility(View.INVISIBLE);
                isZoomRequired = false;
                // Selecting a tool highlights it and clears the other two backgrounds.
                blurApplyBlur.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                blurZoom.setBackgroundResource(0);
                blurEraser.setBackgroundResource(0);
                // Mode 1 merges the current layers and puts the color image underneath, so strokes
                // reveal color.
                drawMode(1,1);

            }
        });
        blurEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushSizeLayout.setVisibility(View.INVISIBLE);
                brushsize = false;
                isZoomRequired = false;
                blurEraser.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                blurZoom.setBackgroundResource(0);
                blurApplyBlur.setBackgroundResource(0);
                // Mode 2 merges the current layers and puts the gray image underneath, so strokes
                // restore gray.
                drawMode(1,2);
               blurIntensityLayout.setVisibility(View.GONE);


            }
        });
        blurZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushSizeLayout.setVisibility(View.INVISIBLE);
                brushsize = false;
                blurZoom.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                blurEraser.setBackgroundResource(0);
                blurApplyBlur.setBackgroundResource(0);
                blurIntensityLayout.setVisibility(View.GONE);
                // Only the flag changes here; later touches are routed to pan and zoom by onTouch.
                if (!isZoomRequired) {
                    isZoomRequired = true;
                }
            }
        });

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brushSizeLayout.setVisibility(View.GONE);
            }
        });
    }


    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        parentlayout = findViewById(R.id.parentlayout);
        view =  findViewById(R.id.view);
        blurImage = findViewById(R.id.blur_image);
        blurImage1 = findViewById(R.id.blur_image1);

        bottomBar = findViewById(R.id.bottom_bar);
        blurZoom = findViewById(R.id.blur_zoom);
        blurApplyBlur = findViewById(R.id.blur_apply_blur);
        blurEraser = findViewById(R.id.blur_eraser);
        brush = findViewById(R.id.brush);
        brushIcon = findViewById(R.id.brush_icon);
        blurIntensityLayout = findViewById(R.id.blur_intensity_layout);
        blurSeekbar = findViewById(R.id.blur_seekbar);
        brushSizeLayout = findViewById(R.id.brush_size_layout);
        brushsizeSeekbar = findViewById(R.id.brushsize_seekbar);
        banner = findViewById(R.id.adBanner);
    }

    /**
     * Flattens bitmap, then bitmap2 on top, into one image at the view-image size, then copies the
     * result into this.bitmap and rebinds pcanvas to it. Later strokes therefore erase the merged
     * picture and reveal whatever base drawMode puts underneath.
     */
    protected void combinedTopImage(Bitmap bitmap, Bitmap bitmap2) {

        if (myCombinedBitmap != null) {
            // Releases the previous merged bitmap's pixels before allocating a new one of the same
            // size.
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(bitmap, 0, 0, null);
        myCombineCanvas.drawBitmap(bitmap2, 0, 0, null);
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            this.bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        // The new canvas starts with an identity matrix; onTouch sets the view-to-bitmap matrix
        // again before drawing.
        pcanvas = new Canvas();
        pcanvas.setBitmap(this.bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }


    /**
     * Returns the nine matrix entries, indexed by Matrix constants such as MSCALE_X and MTRANS_X.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues;
    }

    public boolean onTouch(View v, MotionEvent event) {
        ImageViewTouchAndDraw ivTouch = (ImageViewTouchAndDraw) v;
        ivTouch.setScaleType(ImageView.ScaleType.MATRIX);
        blurImage.setScaleType(ImageView.ScaleType.MATRIX);
        // In zoom mode the same event goes to both views in IMAGE mode so they pan and zoom
        // together and stay aligned; drawMode(1,1) also merges the layers and brings back the
        // color base.
        if (isZoomRequired) {
            try {
                blurImage.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                blurImage1.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                blurImage.onTouchEvent(event);
                drawMode(1,1);
                return ivTouch.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                // A malformed gesture is dropped, not propagated.
                return false;
            }
        }

        // map view coordinates back into bitmap coordinates
        Matrix inverseMatrix = new Matrix();
        Matrix m = new Matrix(ivTouch.getImageMatrix());

        inverseMatrix.reset();
        // For example, with an image matrix of scale 2 and translation (100, 50), a touch at (300,
        // 250) becomes (200, 200) after the translate and (100, 100) after the 0.5 scale, which is
        // the bitmap pixel under the finger.
        float[] mValues = getMatrixValues(m);
        m.invert(m);
        float[] mInverseValues = getMatrixValues(m);
        inverseMatrix.postTranslate(-mValues[Matrix.MTRANS_X], -mValues[Matrix.MTRANS_Y]);
        inverseMatrix.postScale(mInverseValues[Matrix.MSCALE_X], mInverseValues[Matrix.MSCALE_Y]);
        // Strokes are scaled by this matrix too, so at zoom 2 a 30-pixel brush covers 15 bitmap
        // pixels and still looks 30 pixels wide on screen.
        pcanvas.setMatrix(inverseMatrix);
        float curX = event.getX();
        float curY = event.getY();
        // The values 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        switch (event.getAction()) {
            case 0:
                touch_start(event.getX(), event.getY());
                break;
            case 1:
                touch_up();
                break;
            case 2:{
                touch_move(curX, curY);
            }
            break;
        }
        // Reassigning the overlay makes the view redraw with the new stroke.
        ivTouch.setImageBitmap(this.bitmap);
        return true;
    }



    /**
     * Mode 1 puts Colorized under the overlay and mode 2 puts the gray topImage under it. A
     * nonzero combine first merges what is currently shown into a new overlay; other mode values
     * only merge.
     */
    public void drawMode(int combine, int mode) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;

            switch (mode) {
                case 1:
                    blurImage.setImageBitmapReset(this.Colorized, true, null);
                    blurImage1.setImageBitmapReset(this.bitmap, true, null);
                    break;
                case 2:
                    blurImage.setImageBitmapReset(this.topImage, true, null);
                    blurImage1.setImageBitmapReset(this.bitmap, true, null);
                    break;
            }
        }
        else {
            if (combine != 0) {
                // The merge reads the bitmaps the two views currently display, so it captures the
                // screen as the user sees it.
                combinedTopImage(((BitmapDrawable) blurImage.getDrawable()).getBitmap(), ((BitmapDrawable) blurImage1.getDrawable()).getBitmap());
            }
            switch (mode) {
                case 1:
                    blurImage.setImageBitmapReset(this.Colorized, false, null);
                    blurImage1.setImageBitmapReset(this.bitmap, false, null);
                    blurImage1.setOnTouchListener(this);
                    break;
                case 2:
                    blurImage.setImageBitmapReset(this.topImage, false, null);
                    blurImage1.setImageBitmapReset(this.bitmap, false, null);
                    blurImage1.setOnTouchListener(this);
                    break;

            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            // super.onBackPressed is used so that closing after saving skips the discard dialog in
            // this class's onBackPressed.
            EditorActivity.sourceBitmap=createFinalImage();
            super.onBackPressed();

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the eraser paint: a zero-alpha source with DST_IN keeps destination alpha times zero
     * inside the stroke, clearing overlay pixels. The blur mask feathers the edge, and round joins
     * and caps keep strokes smooth. The overlay starts as a copy of the gray topImage.
     */
    public void initFunction() {
        this.mPaint = new Paint();
        this.mPaint.setAlpha(0);
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(brushwidth);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        this.mPaint.setFilterBitmap(false);
        this.tmpPath = new Path();
        this.bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        this.pcanvas = new Canvas();
        this.pcanvas.setBitmap(bitmap);
        this.pcanvas.drawBitmap(this.topImage, 0, 0, null);
        this.isFirstTimeLaunch = true;
        // currentMode is 1, so the screen opens with color under the gray overlay and nothing
        // revealed yet.
        drawMode(0, currentMode);
    }





    // luminance-weighted grayscale copy of the bitmap
    private Bitmap loadGrayBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Each color row's weights add up to 1.0, so white stays white, while pure red (255,
            // 0, 0) becomes about 54 in every channel. The alpha row passes alpha through
            // unchanged.
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return bm;
        }
        else {
            return null;
        }
    }


    private void touch_start(float x, float y) {
        this.tmpPath.reset();
        this.tmpPath.moveTo(x, y);
        this.mX = x;
        this.mY = y;
        // The width is read at each stroke start, so width changes apply to the next stroke, not
        // the current one.
        this.mPaint.setStrokeWidth(brushwidth);
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - this.mX);
        float dy = Math.abs(y - this.mY);
        // Moves under 1 pixel on both axes are ignored, which avoids drawing zero-length segments.
        if (dx >= this.TOUCH_TOLERANCE || dy >= this.TOUCH_TOLERANCE) {
            // Each segment curves from the last midpoint through the previous point to the new
            // midpoint. For example, a previous point of (10, 10) and a new point of (14, 10)
            // draws up to (12, 10). The path is then reset to that midpoint, so each move draws
            // only its own piece.
            this.tmpPath.quadTo(this.mX, this.mY, (this.mX + x) / 2, (this.mY + y) / 2);
            this.pcanvas.drawPath(this.tmpPath, this.mPaint);
            this.tmpPath.reset();
            this.tmpPath.moveTo((this.mX + x) / 2, (this.mY + y) / 2);
            this.mX = x;
            this.mY = y;
        }
    }


    private void touch_up() {
        this.tmpPath.reset();
    }

    /**
     * Draws the lower view's bitmap and then the overlay at the origin, into a new bitmap sized
     * like topImage. Any earlier result is recycled first.
     */
    public Bitmap createFinalImage() {
        if (this.saveShareBitamp != null && !this.saveShareBitamp.isRecycled()) {
            this.saveShareBitamp.recycle();
            this.saveShareBitamp = null;
            System.gc();
        }
        this.saveShareBitamp = Bitmap.createBitmap(this.topImage.getWidth(), this.topImage.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap backgroundBitmap = ((BitmapDrawable) this.blurImage.getDrawable()).getBitmap();
        Canvas c = new Canvas();
        c.setBitmap(this.saveShareBitamp);
        c.drawBitmap(backgroundBitmap, 0, 0, null);
        c.drawBitmap(this.bitmap, 0, 0, null);
        return this.saveShareBitamp;
    }


    @Override
    public void onBackPressed() {
        // Back closes an open panel first; with no panel open it asks before discarding.
        if (blurIntensityLayout.getVisibility() == View.VISIBLE) {
            blurIntensityLayout.setVisibility(View.GONE);
        } else if(brushSizeLayout.getVisibility() == View.VISIBLE){
            brushSizeLayout.setVisibility(View.GONE);
        }
        else {
            openDiscardDilog();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void openDiscardDilog() {




        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);

        TextView btnSave = dialog.findViewById(R.id.btn_save);
        RelativeLayout frame_dua_native = dialog.findViewById(R.id.frame_native);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The activity closes in the ad callback whether or not the ad failed, so a failed
                // ad does not keep the user on this screen.
                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {

                        BlackAndWhiteActivity.super.onBackPressed();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog for an activity that is finishing would fail, so it is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This one seekbar callback serves both purposes: with the brush panel active it sets a
        // width of progress plus 10, and it always stores the progress as blrValue.
        if(brushsize){
            brushwidth = progress+10;

        }
        blrValue = progress;


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A released value of 0 is raised to 1 before the layers are merged and the color base is
        // shown.
        if (blrValue == 0) {
            blrValue = 1;
        }
        drawMode(1,1);

    }
}
