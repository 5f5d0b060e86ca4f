/*
 * Keeps an ordered list of stickers drawn over the layout's children, with the last one on top,
 * and one selected sticker that touch gestures change through its matrix. A touch down picks
 * either a corner icon of the selected sticker or the topmost sticker under the finger, then saves
 * that sticker's matrix. Each later move rebuilds the matrix from that saved copy plus the offset,
 * scale or turn since the down. Icons hand their moves back through zoomAndRotateCurrentSticker
 * and zoomFinished, which rely on the centre, distance and angle saved at that down. The listener
 * hears of adds, removes, taps, flips and finished drags and zooms.
 */
package com.pritelor.developers.library.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over its children. Touching a sticker selects it (border and corner icons);
 * one finger drags it, two fingers zoom and rotate it, a second tap in quick succession is a
 * double tap. Constrained keeps each sticker's centre inside the view.
 */
public class StickerView extends FrameLayout {

    /**
     * Gesture modes, set on a down or a second finger and reset to NONE when a finger lifts; ICON
     * means a corner icon owns the gesture.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3;
    /**
     * Milliseconds between two taps that still count as a double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final List<Sticker> mStickers = new ArrayList<>();
    private final List<BitmapStickerIcon> mIcons = new ArrayList<>();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker's matrix as it was when the current gesture began; every move starts
     * again from it, so offsets never add up from move to move.
     */
    private final Matrix mDownMatrix = new Matrix();
    /**
     * Scratch matrix reused for each move's result.
     */
    private final Matrix mMoveMatrix = new Matrix();
    /**
     * Pivot for scale and rotation: the sticker's centre for the icon, the point between two
     * fingers for a pinch.
     */
    private final PointF mMidPoint = new PointF();
    /**
     * Distance in pixels a finger must travel before a touch counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private Sticker mHandlingSticker;
    private BitmapStickerIcon mCurrentIcon;
    private boolean mLocked;
    private boolean mConstrained;
    private int mCurrentMode = NONE;
    /**
     * Down position, and the finger distance and angle in degrees at gesture start, which each
     * move compares against.
     */
    private float mDownX, mDownY, mOldDistance, mOldRotation;
    private boolean mMoved;
    /**
     * Event time of the last tap on a sticker, for double-tap timing.
     */
    private long mLastClickTime;
    private OnStickerOperationListener mListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.WHITE);
        // A 2 dp border, e.g. 6 px on a density-3 screen.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public StickerView setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        mConstrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        mListener = listener;
        return this;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        mIcons.clear();
        mIcons.addAll(icons);
        invalidate();
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, 1);
    }

    /**
     * Adds the sticker in the middle of the view at half the view's size, once the view is laid
     * out; position 1 is that middle place.
     */
    public void addSticker(final Sticker sticker, int position) {
        // Before the first layout getWidth and getHeight are 0, which would scale the sticker to
        // nothing, so the add is posted to run later on the view's thread.
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
    }

    private void addStickerImmediately(Sticker sticker) {
        // Fits the sticker inside half the view, keeping its aspect: a 200 x 100 sticker in a 1000
        // x 800 view gets min(5, 8) / 2 = 2.5, i.e. 500 x 250.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Centres the scaled sticker: with the numbers above, (1000 - 500) / 2 = 250 and (800 -
        // 250) / 2 = 275.
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        sticker.setMatrix(matrix);
        // The new sticker becomes selected and, being added last, is drawn on top and found first
        // by findSticker.
        mHandlingSticker = sticker;
        mStickers.add(sticker);
        if (mListener != null) {
            mListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Redraws a sticker that changed; a sticker not yet shown takes the selected one's place.
     */
    public boolean replace(Sticker sticker) {
        // A sticker already in the list only needs a redraw.
        if (!mStickers.contains(sticker)) {
            if (mHandlingSticker == null) {
                return false;
            }
            // The newcomer takes the selected sticker's matrix and its place in the drawing order;
            // with nothing selected there is no place to take, so false is returned.
            sticker.setMatrix(mHandlingSticker.getMatrix());
            mStickers.set(mStickers.indexOf(mHandlingSticker), sticker);
            mHandlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        // A sticker not in the list is ignored and no listener call is made.
        if (!mStickers.remove(sticker)) {
            return false;
        }
        if (mHandlingSticker == sticker) {
            mHandlingSticker = null;
        }
        if (mListener != null) {
            mListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return mHandlingSticker != null && remove(mHandlingSticker);
    }

    /**
     * Clears without calling onStickerDeleted for each sticker.
     */
    public void removeAllStickers() {
        mStickers.clear();
        mHandlingSticker = null;
        invalidate();
    }

    /**
     * Deselects, so no border or icon is drawn.
     */
    public void clearHandlingStickers() {
        mHandlingSticker = null;
        invalidate();
    }

    public void flipCurrentSticker() {
        if (mHandlingSticker != null) {
            // preScale acts in the sticker's own coordinates, so it mirrors about the sticker's
            // centre and the sticker stays where it is on screen.
            mHandlingSticker.getMatrix().preScale(-1, 1, mHandlingSticker.getWidth() / 2f, mHandlingSticker.getHeight() / 2f);
            if (mListener != null) {
                mListener.onStickerFlipped(mHandlingSticker);
            }
            invalidate();
        }
    }

    /**
     * Scales and turns the selected sticker about its centre as the finger moves the zoom icon.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // Uses the pivot, distance, angle and matrix saved when the icon was touched down, so it
        // must follow an ACTION_DOWN on an icon; e.g. a finger going from 100 to 150 px off the
        // centre and from 0 to 90 degrees scales by 1.5 and turns by 90 degrees.
        if (mHandlingSticker != null) {
            float distance = distance(mMidPoint.x, mMidPoint.y, event.getX(), event.getY());
            float rotation = rotation(mMidPoint.x, mMidPoint.y, event.getX(), event.getY());
            mMoveMatrix.set(mDownMatrix);
            mMoveMatrix.postScale(distance / mOldDistance, distance / mOldDistance, mMidPoint.x, mMidPoint.y);
            mMoveMatrix.postRotate(rotation - mOldRotation, mMidPoint.x, mMidPoint.y);
            mHandlingSticker.setMatrix(mMoveMatrix);
            invalidate();
        }
    }

    public void zoomFinished() {
        if (mHandlingSticker != null && mListener != null) {
            mListener.onStickerZoomFinished(mHandlingSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers sit on top of them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        // Border and icons show only for a selected sticker while editing is unlocked.
        if (mHandlingSticker != null && !mLocked) {
            float[] p = mHandlingSticker.getMappedBoundPoints();
            // The four lines join the first corner to the second and third, and the fourth to the
            // second and third, so the first and fourth corners are diagonal.
            canvas.drawLine(p[0], p[1], p[2], p[3], mBorderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], mBorderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], mBorderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], mBorderPaint);
            positionIcons();
            for (BitmapStickerIcon icon : mIcons) {
                icon.draw(canvas);
            }
        }
    }

    private void positionIcons() {
        // An icon's gravity picks a corner: gravity g reads the pair at 2g and 2g + 1, e.g.
        // gravity 2 sits at p[4], p[5].
        float[] p = mHandlingSticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : mIcons) {
            icon.setPosition(p[icon.getGravity() * 2], p[icon.getGravity() * 2 + 1]);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (mHandlingSticker == null) {
            return null;
        }
        // Places the icons at the sticker's current corners first, since it may have moved since
        // the last draw.
        positionIcons();
        for (BitmapStickerIcon icon : mIcons) {
            if (icon.isTouched(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Walks from the end because later stickers are drawn on top, so the one seen under the
        // finger wins.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches go to the normal FrameLayout handling and stickers do not react.
        if (mLocked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mCurrentIcon = findIcon(x, y);
                if (mCurrentIcon != null) {
                    // The sticker's centre becomes the pivot, and the finger's distance and angle
                    // from it are the baseline for the icon's moves.
                    mCurrentMode = ICON;
                    PointF center = mHandlingSticker.getMappedCenterPoint();
                    mMidPoint.set(center.x, center.y);
                    mOldDistance = distance(center.x, center.y, x, y);
                    mOldRotation = rotation(center.x, center.y, x, y);
                    mDownMatrix.set(mHandlingSticker.getMatrix());
                    mCurrentIcon.onActionDown(this, event);
                } else {
                    // Touching empty space deselects.
                    mHandlingSticker = findSticker(x, y);
                    if (mHandlingSticker == null) {
                        mCurrentMode = NONE;
                        invalidate();
                        // Returning false on ACTION_DOWN means this view receives no more events
                        // for this gesture.
                        return false;
                    }
                    mCurrentMode = DRAG;
                    mDownMatrix.set(mHandlingSticker.getMatrix());
                    if (mListener != null) {
                        mListener.onStickerTouchedDown(mHandlingSticker);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger during an icon gesture is ignored; otherwise the pinch baseline
                // is taken from the first two pointers, with the pivot fixed at their midpoint at
                // this moment.
                if (mHandlingSticker != null && mCurrentMode != ICON) {
                    mCurrentMode = ZOOM_WITH_TWO_FINGER;
                    mMidPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mOldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mOldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mDownMatrix.set(mHandlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == ICON) {
                    mCurrentIcon.onActionMove(this, event);
                } else if (mCurrentMode == DRAG && mHandlingSticker != null) {
                    // Once the finger leaves the slop square mMoved stays true, so the sticker
                    // then follows even small moves until the finger lifts.
                    if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                        mMoved = true;
                    }
                    if (mMoved) {
                        mMoveMatrix.set(mDownMatrix);
                        // The offset is measured from the down point and applied to the down
                        // matrix, so the result is the total drag, not a sum of steps.
                        mMoveMatrix.postTranslate(x - mDownX, y - mDownY);
                        mHandlingSticker.setMatrix(mMoveMatrix);
                        if (mConstrained) {
                            constrainSticker(mHandlingSticker);
                        }
                    }
                } else if (mCurrentMode == ZOOM_WITH_TWO_FINGER && mHandlingSticker != null && event.getPointerCount() > 1) {
                    // Scale is the current finger distance over the starting one, e.g. 300 / 200 =
                    // 1.5; the turn is the change in angle, and a change across ±180 degrees such
                    // as 170 to -170 gives -340, the same as turning 20 degrees.
                    float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float rotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mMoveMatrix.set(mDownMatrix);
                    mMoveMatrix.postScale(distance / mOldDistance, distance / mOldDistance, mMidPoint.x, mMidPoint.y);
                    mMoveMatrix.postRotate(rotation - mOldRotation, mMidPoint.x, mMidPoint.y);
                    mHandlingSticker.setMatrix(mMoveMatrix);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mCurrentMode == ZOOM_WITH_TWO_FINGER && mHandlingSticker != null && mListener != null) {
                    mListener.onStickerZoomFinished(mHandlingSticker);
                }
                // Lifting either finger ends the gesture, so the finger left on screen does not
                // drag until a new down.
                mCurrentMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentMode == ICON) {
                    mCurrentIcon.onActionUp(this, event);
                } else if (mCurrentMode == DRAG && mHandlingSticker != null && mListener != null) {
                    // A touch that never passed the slop is a tap.
                    if (mMoved) {
                        mListener.onStickerDragFinished(mHandlingSticker);
                    } else {
                        mListener.onStickerClicked(mHandlingSticker);
                        // E.g. taps ending at 1000 and 1250 ms are 250 ms apart, under 300, so the
                        // second also counts as a double tap; the time is updated on each tap, so
                        // a third at 1450 counts again.
                        if (event.getEventTime() - mLastClickTime < DOUBLE_TAP_TIMEOUT) {
                            mListener.onStickerDoubleTapped(mHandlingSticker);
                        }
                        mLastClickTime = event.getEventTime();
                    }
                }
                mCurrentMode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    private void constrainSticker(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        // Moves the sticker just far enough to bring its centre back inside the view: a centre at
        // x = -30 moves right by 30, one 20 px past the right edge moves left by 20, and a centre
        // already inside stays put.
        float dx = center.x < 0 ? -center.x : center.x > getWidth() ? getWidth() - center.x : 0;
        float dy = center.y < 0 ? -center.y : center.y > getHeight() ? getHeight() - center.y : 0;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Angle of the line from the first point to the second, in degrees from -180 to 180, with
        // y pointing down as on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
