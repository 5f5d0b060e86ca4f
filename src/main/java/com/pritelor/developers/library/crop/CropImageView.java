/*
 * Keeps two rectangles in view coordinates: where the bitmap is drawn, and the crop frame inside
 * it. resetFrame recomputes both whenever the bitmap, mode or view size changes. Touch moves or
 * resizes the frame, always clamped to the image. cropArea converts the frame back to bitmap
 * pixels for startCrop. startLoad and startCrop each start a new thread, then post results through
 * a main-looper handler, so setImageBitmap and the callbacks run on the UI thread.
 */
package com.pritelor.developers.library.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.pritelor.developers.library.crop.callback.CropCallback;
import com.pritelor.developers.library.crop.callback.LoadCallback;
import com.pritelor.developers.library.crop.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image fitted in the view with a crop frame over it. The frame keeps the ratio of the
 * crop mode (FREE keeps none), moves when dragged inside and resizes from its corners. Loading
 * and cropping run off the main thread; callbacks come back on it.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {
        FIT_IMAGE, SQUARE, FREE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CUSTOM
    }

    /**
     * What the current gesture started on: nothing, the frame's inside, or one of its corners.
     */
    private static final int NONE = 0, MOVE = 1, CORNER = 2;

    private Bitmap mBitmap;
    private CropMode mCropMode = CropMode.FIT_IMAGE;
    /**
     * Used only in CUSTOM mode; the defaults give a square.
     */
    private int mCustomRatioX = 1, mCustomRatioY = 1;
    /**
     * The bitmap's drawn area in view pixels; empty until both a bitmap and a laid-out size exist.
     */
    private final RectF mImageRect = new RectF();
    /**
     * The crop frame in view pixels, kept inside mImageRect by touch handling.
     */
    private final RectF mFrameRect = new RectF();
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper so work posted from the loader and crop threads runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Corner dots are drawn at half this radius; touches count as hitting a corner within 1.5
     * times it (16dp becomes 24dp).
     */
    private final float mHandleRadius;
    /**
     * The smallest width or height a corner drag can make, 40dp.
     */
    private final float mMinFrameSize;
    private int mTouchArea = NONE;
    /**
     * Signs of the grabbed corner: -1 for left or top, +1 for right or bottom. moveCorner uses
     * them to pick the opposite corner and the direction of growth.
     */
    private int mCornerX, mCornerY;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fit-centre drawing matches the math in resetFrame, so the frame lines up with the drawn
        // pixels.
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 16 * density;
        mMinFrameSize = 40 * density;
        mOverlayPaint.setColor(0xAA000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * Keeps its own reference for cropping and resets the frame; the frame stays unset until the
     * view has a size, when onSizeChanged repeats the reset.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        resetFrame();
    }

    /**
     * Setting a custom ratio also switches the mode to CUSTOM, so no separate setCropMode call is
     * needed.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        mCustomRatioX = ratioX;
        mCustomRatioY = ratioY;
        mCropMode = CropMode.CUSTOM;
        resetFrame();
    }

    /**
     * Width over height of the frame, or 0 when the frame is free.
     */
    private float ratio() {
        // Callers reach this only when mBitmap is set; resetFrame and onTouchEvent both return
        // early without it.
        switch (mCropMode) {
            case FIT_IMAGE:
                // Uses the image's own aspect ratio, so the reset frame covers the whole image.
                return (float) mBitmap.getWidth() / mBitmap.getHeight();
            case SQUARE:
                return 1f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_9_16:
                return 9f / 16f;
            case RATIO_16_9:
                return 16f / 9f;
            case CUSTOM:
                return (float) mCustomRatioX / mCustomRatioY;
            default:
                // FREE lands here; 0 tells callers to skip ratio fitting.
                return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size moves the drawn image, so the frame is rebuilt and any user adjustment
        // is lost.
        resetFrame();
    }

    /**
     * Puts the largest frame of the mode's ratio in the middle of the image.
     */
    private void resetFrame() {
        // Without a bitmap or a size there is nothing to fit; mImageRect stays as it was, and
        // onDraw skips drawing while it is still empty.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits the whole bitmap inside the padded area. Example: a 1000x800 view without padding
        // and a 2000x1000 bitmap give scale min(0.5, 0.8) = 0.5, a 1000x500 image and top = (800 -
        // 500) / 2 = 150.
        float scale = Math.min(width / mBitmap.getWidth(), height / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (width - w) / 2, top = getPaddingTop() + (height - h) / 2;
        mImageRect.set(left, top, left + w, top + h);
        float ratio = ratio();
        if (ratio == 0) {
            mFrameRect.set(mImageRect);
        } else {
            // Widest frame of that ratio that fits the image. In the example above, SQUARE gives
            // fw = min(1000, 500 * 1) = 500 and fh = 500, centred at x 250-750 and y 150-650.
            float fw = Math.min(w, h * ratio), fh = fw / ratio;
            mFrameRect.set(mImageRect.centerX() - fw / 2, mImageRect.centerY() - fh / 2,
                    mImageRect.centerX() + fw / 2, mImageRect.centerY() + fh / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        // The four overlay bands cover the image outside the frame: above, below, then left and
        // right of it between the frame's top and bottom, so no area is painted twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrameRect.top, mOverlayPaint);
        canvas.drawRect(mImageRect.left, mFrameRect.bottom, mImageRect.right, mImageRect.bottom, mOverlayPaint);
        canvas.drawRect(mImageRect.left, mFrameRect.top, mFrameRect.left, mFrameRect.bottom, mOverlayPaint);
        canvas.drawRect(mFrameRect.right, mFrameRect.top, mImageRect.right, mFrameRect.bottom, mOverlayPaint);
        mFramePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(mFrameRect, mFramePaint);
        // Draws two vertical and two horizontal lines at one third and two thirds of the frame.
        for (int i = 1; i < 3; i++) {
            float x = mFrameRect.left + mFrameRect.width() * i / 3, y = mFrameRect.top + mFrameRect.height() * i / 3;
            canvas.drawLine(x, mFrameRect.top, x, mFrameRect.bottom, mFramePaint);
            canvas.drawLine(mFrameRect.left, y, mFrameRect.right, y, mFramePaint);
        }
        mFramePaint.setStyle(Paint.Style.FILL);
        // The paint was switched to FILL just above, so these corner dots are solid.
        canvas.drawCircle(mFrameRect.left, mFrameRect.top, mHandleRadius / 2, mFramePaint);
        canvas.drawCircle(mFrameRect.right, mFrameRect.top, mHandleRadius / 2, mFramePaint);
        canvas.drawCircle(mFrameRect.left, mFrameRect.bottom, mHandleRadius / 2, mFramePaint);
        canvas.drawCircle(mFrameRect.right, mFrameRect.bottom, mHandleRadius / 2, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is not consumed and passes to other views.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchArea = NONE;
                // Checks all four corners in order; if several lie within reach of a small frame,
                // the last match, ending with bottom-right, wins.
                for (int cx = -1; cx <= 1; cx += 2) {
                    for (int cy = -1; cy <= 1; cy += 2) {
                        float px = cx < 0 ? mFrameRect.left : mFrameRect.right;
                        float py = cy < 0 ? mFrameRect.top : mFrameRect.bottom;
                        // A touch within 1.5 times mHandleRadius of a corner point counts as
                        // grabbing that corner.
                        if (Math.hypot(x - px, y - py) <= mHandleRadius * 1.5f) {
                            mTouchArea = CORNER;
                            mCornerX = cx;
                            mCornerY = cy;
                        }
                    }
                }
                // A corner hit takes priority; the inside of the frame counts only when no corner
                // was grabbed.
                if (mTouchArea == NONE && mFrameRect.contains(x, y)) {
                    mTouchArea = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchArea == MOVE) {
                    // Clamps the step so no edge crosses the image: dx lies between imageLeft -
                    // frameLeft and imageRight - frameRight. Example: with the frame 10px right of
                    // the image's left edge, a 30px drag left moves it only 10px.
                    float dx = Math.max(mImageRect.left - mFrameRect.left, Math.min(mImageRect.right - mFrameRect.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mFrameRect.top, Math.min(mImageRect.bottom - mFrameRect.bottom, y - mLastY));
                    mFrameRect.offset(dx, dy);
                } else if (mTouchArea == CORNER) {
                    moveCorner(x, y);
                }
                // Redraws on every move, even when no frame area was grabbed.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchArea = NONE;
                break;
        }
        // Updated on every event, including DOWN, so the first MOVE's step is measured from the
        // touch-down point. Only the first pointer's coordinates are read.
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * Drags the touched corner to (x, y) inside the image; the opposite corner stays put.
     */
    private void moveCorner(float x, float y) {
        // The corner opposite the grabbed one stays put while the grabbed corner follows the
        // finger.
        float anchorX = mCornerX < 0 ? mFrameRect.right : mFrameRect.left;
        float anchorY = mCornerY < 0 ? mFrameRect.bottom : mFrameRect.top;
        x = Math.max(mImageRect.left, Math.min(mImageRect.right, x));
        y = Math.max(mImageRect.top, Math.min(mImageRect.bottom, y));
        // Multiplying by the corner's sign makes the size positive on the corner's own side. A
        // drag past the anchor gives a negative value, which is raised to the minimum, so the
        // frame never flips over.
        float w = Math.max(mMinFrameSize, (x - anchorX) * mCornerX);
        float h = Math.max(mMinFrameSize, (y - anchorY) * mCornerY);
        float ratio = ratio();
        if (ratio != 0) {
            // Shrinks whichever side is too long for the ratio. Example: ratio 1 with w = 300 and
            // h = 200 gives 1.5 > 1, so w becomes 200.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        // Builds the frame from the anchor toward the grabbed corner's side, using min and max so
        // left is always left of right.
        RectF frame = new RectF(Math.min(anchorX, anchorX + w * mCornerX), Math.min(anchorY, anchorY + h * mCornerY),
                Math.max(anchorX, anchorX + w * mCornerX), Math.max(anchorY, anchorY + h * mCornerY));
        // If the resized frame would leave the image, for example when the minimum size pushes it
        // past an edge, the move is dropped and the old frame stays.
        if (mImageRect.contains(frame)) {
            mFrameRect.set(frame);
        }
    }

    /**
     * The frame in the bitmap's own pixels.
     */
    private Rect cropArea() {
        // View pixels per bitmap pixel; dividing frame offsets by it maps back. Example: scale 0.5
        // and a frame left 250 past the image's left give bitmap x = 500.
        float scale = mImageRect.width() / mBitmap.getWidth();
        int left = Math.max(0, Math.round((mFrameRect.left - mImageRect.left) / scale));
        int top = Math.max(0, Math.round((mFrameRect.top - mImageRect.top) / scale));
        // Rounding can overshoot by a pixel, so right and bottom are capped at the bitmap's size,
        // keeping the area valid for createBitmap.
        int right = Math.min(mBitmap.getWidth(), Math.round((mFrameRect.right - mImageRect.left) / scale));
        int bottom = Math.min(mBitmap.getHeight(), Math.round((mFrameRect.bottom - mImageRect.top) / scale));
        return new Rect(left, top, right, bottom);
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes on a new thread at full size; try-with-resources closes the stream
                // whether or not decoding works.
                try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri)) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        // A stream that does not decode gives null rather than an exception;
                        // throwing here sends that case to onError too.
                        throw new IllegalArgumentException("not an image: " + sourceUri);
                    }
                    // setImageBitmap touches the view, so it and the success callback run on the
                    // main thread, in that order.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                            callback.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure while opening or decoding the stream reaches the same error
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Crops the frame out of the full-size bitmap and hands it to cropCallback; with a saveUri
     * the result is also written there as JPEG for saveCallback.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        // The bitmap and crop rectangle are read on the calling thread before the worker starts,
        // so a later image change or frame drag does not affect this crop.
        final Bitmap source = mBitmap;
        // Without a bitmap or a laid-out image, area is null; the worker then throws on area.left
        // inside its try, and the request ends in the error callbacks.
        final Rect area = source == null || mImageRect.isEmpty() ? null : cropArea();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the frame's pixels out of the full-size source, not the scaled-down
                    // image on screen.
                    final Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cropped bitmap is posted before the save starts, so cropCallback
                            // can succeed even when the save later fails.
                            cropCallback.onSuccess(cropped);
                        }
                    });
                    if (saveUri != null) {
                        // Writes JPEG at quality 100; the stream is closed when the block exits,
                        // before success is posted.
                        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (Exception saveError) {
                            saveError.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    saveCallback.onError();
                                }
                            });
                            // Returns so a failed save does not also post saveCallback.onSuccess.
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                saveCallback.onSuccess(saveUri);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in the crop step reports to both callbacks, since no file was
                    // written either.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onError();
                            saveCallback.onError();
                        }
                    });
                }
            }
        }).start();
    }
}
