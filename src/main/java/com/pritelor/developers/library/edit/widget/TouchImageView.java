/*
 * Keeps two values, a zoom and the image point shown at the middle of the view. fitImage turns
 * them into the image matrix. Pinch and double-tap change the zoom through zoomAround, which keeps
 * the focus point still. A one-finger drag moves the centre point. Each change ends in fitImage,
 * which clamps the translation and writes the clamped centre back, so the stored values always
 * match what is shown.
 */
package com.pritelor.developers.library.edit.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its image in the centre and lets the user pinch, pan and double-tap zoom.
 * The zoom is relative to the fitted size (1 = fitted); the scroll position is the image point,
 * as a fraction of its width and height, shown at the middle of the view. A new image starts
 * fitted again. A single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * The zoom is a multiple of the fitted scale, so 1 is the fitted image and 5 is five times
     * that.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private Matrix mMatrix;
    private float mCurrentZoom = 1f;
    private float mCenterX = 0.5f, mCenterY = 0.5f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * The previous touch point, used to get the pixel distance of each pan step.
     */
    private float mLastX, mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        // Needed so that the matrix passed to setImageMatrix is used.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so it multiplies the
                // current zoom.
                zoomAround(mCurrentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap can no longer follow, so a double-tap does not also
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom. At exactly 1 it goes to 2.5, and at any other zoom it returns
                // to 1.
                zoomAround(mCurrentZoom == MIN_ZOOM ? DOUBLE_TAP_ZOOM : MIN_ZOOM, e.getX(), e.getY());
                return true;
            }
        });
        // With no image or no size yet, this returns early; onSizeChanged and setImageDrawable
        // apply the layout later.
        fitImage();
    }

    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    public void setZoom(float zoom) {
        // Out-of-range values are clamped, so setZoom(10) gives 5.
        mCurrentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        fitImage();
    }

    public PointF getScrollPosition() {
        return new PointF(mCenterX, mCenterY);
    }

    /**
     * The values pass through fitImage, which clamps them, so an edge of a zoomed image cannot be
     * pulled inside the view.
     */
    public void setScrollPosition(float focusX, float focusY) {
        mCenterX = focusX;
        mCenterY = focusY;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image drops the old zoom and scroll position.
        mCurrentZoom = MIN_ZOOM;
        mCenterX = 0.5f;
        mCenterY = 0.5f;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan handling, so a pinch can mark itself in
        // progress.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch under way, so a pinch does not also drag
                // the image.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    float scale = imageScale();
                    if (scale > 0) {
                        // Divides by the displayed width to turn pixels into a fraction. With an
                        // image 1000 px wide at scale 0.5, a 50 px drag to the right lowers the
                        // centre by 0.1.
                        mCenterX -= (event.getX() - mLastX) / (getDrawable().getIntrinsicWidth() * scale);
                        mCenterY -= (event.getY() - mLastY) / (getDrawable().getIntrinsicHeight() * scale);
                        fitImage();
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first pointer lifts, the one at index 1 is tracked instead. The next
                // delta then starts from a finger still down, and the image does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        return true;
    }

    /**
     * Zooms keeping the image point under (focusX, focusY) in place.
     */
    private void zoomAround(float zoom, float focusX, float focusY) {
        float scale = imageScale();
        if (scale <= 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
        // The focus point's offset from the view's middle, in image fractions, added to the
        // centre. This gives the image point under the finger.
        float pointX = mCenterX + (focusX - getWidth() / 2f) / (dw * scale);
        float pointY = mCenterY + (focusY - getHeight() / 2f) / (dh * scale);
        mCurrentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        scale = imageScale();
        // Solves the same relation at the new scale, so that point stays under the finger.
        mCenterX = pointX - (focusX - getWidth() / 2f) / (dw * scale);
        mCenterY = pointY - (focusY - getHeight() / 2f) / (dh * scale);
        fitImage();
    }

    /**
     * Screen pixels per image pixel at the current zoom, or 0 while there is no image or size.
     */
    private float imageScale() {
        Drawable drawable = getDrawable();
        // Any missing image, intrinsic size or view size gives 0, which makes callers skip their
        // work.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        // Fits the image by the tighter axis. A 2000×1000 image in a 1080×1920 view gives
        // min(0.54, 1.92) = 0.54, and zoom 2 makes that 1.08.
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight()) * mCurrentZoom;
    }

    /**
     * Applies zoom and scroll position, keeping the image over the whole view where it is larger
     * than the view and centred where it is smaller.
     */
    private void fitImage() {
        // setImageDrawable can run from the superclass constructor, which happens before mMatrix
        // is assigned.
        if (mMatrix == null) {
            return;
        }
        float scale = imageScale();
        if (scale <= 0) {
            return;
        }
        float w = getDrawable().getIntrinsicWidth() * scale;
        float h = getDrawable().getIntrinsicHeight() * scale;
        // The unclamped translation puts the centre point at the view's middle.
        float tx = clampTranslation(getWidth() / 2f - mCenterX * w, getWidth(), w);
        float ty = clampTranslation(getHeight() / 2f - mCenterY * h, getHeight(), h);
        // Writes the clamped position back. Without this, dragging past an edge would keep moving
        // the centre while the picture stayed still.
        mCenterX = (getWidth() / 2f - tx) / w;
        mCenterY = (getHeight() / 2f - ty) / h;
        // Scales first, then translates, so tx and ty are in view pixels.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(tx, ty);
        setImageMatrix(mMatrix);
    }

    private static float clampTranslation(float translation, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            // Content that fits is centred, whatever the scroll position.
            return (viewSize - contentSize) / 2f;
        }
        // Keeps the translation between viewSize − contentSize and 0. With a 1080 px view and 2160
        // px content, that is −1080 to 0, so both edges stay outside the view.
        return Math.max(viewSize - contentSize, Math.min(0, translation));
    }
}
