/*
 * Builds strokes from touch events and paints them into an offscreen layer over whatever the
 * parent draws beneath. Each stroke copies the brush settings when the finger goes down. While the
 * finger is moving, the stroke is kept apart; when the finger lifts, it goes on the undo stack and
 * the redo stack is emptied. Undo and redo move whole strokes between the two stacks, and only
 * after setUndoAndRedoEnable(true). exportDrawing renders the parent, not this view alone.
 */
package com.pritelor.developers.library.draw.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritelor.developers.library.draw.brushes.BrushSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer the finger draws on with the selected brush: pen (round line), calligraphy
 * (flat nib held at 45 degrees) or eraser (clears strokes, never the image below). Strokes can
 * be undone and redone.
 */
public class DrawingView extends View {

    /**
     * Brush size 0 maps to the minimum width and 1 to the maximum, both in dp.
     */
    private static final float MIN_WIDTH_DP = 2f, MAX_WIDTH_DP = 60f;

    private final BrushSettings mBrushSettings = new BrushSettings();
    /**
     * Strokes that are finished, in drawing order; onDraw paints them first to last, so later
     * strokes cover earlier ones.
     */
    private final List<Stroke> mUndoStack = new ArrayList<>();
    private final List<Stroke> mRedoStack = new ArrayList<>();
    private Stroke mCurrentStroke;
    /**
     * False by default, so undo and redo do nothing until this is enabled; clear() works either
     * way.
     */
    private boolean mUndoAndRedoEnable;
    private OnDrawListener mOnDrawListener;
    /**
     * The previous touch point, used by the next MOVE as the start of a segment.
     */
    private float mLastX, mLastY;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDrawListener {
        void onDraw();
    }

    /**
     * Its paint is set up once in newStroke, so later changes to the brush settings do not alter
     * strokes already drawn.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean calligraphy;
        float width;
    }

    public BrushSettings getBrushSettings() {
        return mBrushSettings;
    }

    public void setUndoAndRedoEnable(boolean enable) {
        mUndoAndRedoEnable = enable;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    /**
     * Drops both stacks but not a stroke in progress, which is still drawn and is added when the
     * finger lifts.
     */
    public void clear() {
        mUndoStack.clear();
        mRedoStack.clear();
        invalidate();
    }

    public void undo() {
        if (mUndoAndRedoEnable && !mUndoStack.isEmpty()) {
            // Moves the newest stroke so that redo can restore exactly that stroke.
            mRedoStack.add(mUndoStack.remove(mUndoStack.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (mUndoAndRedoEnable && !mRedoStack.isEmpty()) {
            mUndoStack.add(mRedoStack.remove(mRedoStack.size() - 1));
            invalidate();
        }
    }

    public boolean isUndoStackEmpty() {
        return mUndoStack.isEmpty();
    }

    public boolean isRedoStackEmpty() {
        return mRedoStack.isEmpty();
    }

    /**
     * What the parent shows (the image below with the strokes on it), as one bitmap.
     */
    public Bitmap exportDrawing() {
        // Casts the parent to View and draws it at its own size, so siblings such as the image
        // beneath end up in the bitmap.
        View content = (View) getParent();
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The eraser's CLEAR mode wipes pixels only inside this layer, so it removes earlier
        // strokes without touching what is drawn under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : mUndoStack) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (mCurrentStroke != null) {
            canvas.drawPath(mCurrentStroke.path, mCurrentStroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    private Stroke newStroke() {
        Stroke stroke = new Stroke();
        int brush = mBrushSettings.getSelectedBrush();
        float density = getResources().getDisplayMetrics().density;
        // For example, size 0.5 gives 2 + 58 × 0.5 = 31 dp, which is 62 px at density 2.
        stroke.width = (MIN_WIDTH_DP + (MAX_WIDTH_DP - MIN_WIDTH_DP) * mBrushSettings.getSelectedBrushSize()) * density;
        stroke.calligraphy = brush == BrushSettings.CALLIGRAPHY;
        stroke.paint.setColor(mBrushSettings.getColor());
        stroke.paint.setStrokeCap(Paint.Cap.ROUND);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        stroke.paint.setStrokeWidth(stroke.width);
        // Calligraphy strokes are made of closed nib shapes, so they are filled rather than
        // outlined.
        stroke.paint.setStyle(stroke.calligraphy ? Paint.Style.FILL : Paint.Style.STROKE);
        if (brush == BrushSettings.ERASER) {
            // With CLEAR the colour has no effect; the stroke only erases.
            stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return stroke;
    }

    /**
     * The flat nib sweeps a parallelogram from the last point to this one.
     */
    private void addNibSegment(Path path, float x0, float y0, float x1, float y1, float width) {
        // Half the width along the nib's 45 degree direction. With width 20 this gives about
        // (7.07, −7.07), because screen y grows downward.
        float ox = (float) (width / 2 * Math.cos(Math.PI / 4)), oy = (float) (-width / 2 * Math.sin(Math.PI / 4));
        // The sign of the cross product of the movement and the nib offset picks the order of the
        // corners. Every segment then winds the same way, so overlaps stay filled under the path's
        // winding rule. A move along the nib gives 0 and a shape with no area, which is the thin
        // part of the line.
        if ((x1 - x0) * oy - (y1 - y0) * ox < 0) {
            ox = -ox;
            oy = -oy;
        }
        path.moveTo(x0 + ox, y0 + oy);
        path.lineTo(x1 + ox, y1 + oy);
        path.lineTo(x1 - ox, y1 - oy);
        path.lineTo(x0 - ox, y0 - oy);
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentStroke = newStroke();
                if (mCurrentStroke.calligraphy) {
                    // A 0.1 px segment, so that a tap with no movement still leaves a nib mark.
                    addNibSegment(mCurrentStroke.path, x, y, x, y + 0.1f, mCurrentStroke.width);
                } else {
                    mCurrentStroke.path.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN before it is not consumed.
                if (mCurrentStroke == null) {
                    return false;
                }
                if (mCurrentStroke.calligraphy) {
                    addNibSegment(mCurrentStroke.path, mLastX, mLastY, x, y, mCurrentStroke.width);
                } else {
                    // Uses the previous point as the control and ends at the midpoint between the
                    // points, which gives a smooth curve through the samples.
                    mCurrentStroke.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentStroke == null) {
                    return false;
                }
                if (!mCurrentStroke.calligraphy) {
                    // Each curve ends at a midpoint, so this line reaches the point where the
                    // finger lifted.
                    mCurrentStroke.path.lineTo(x, y);
                }
                mUndoStack.add(mCurrentStroke);
                // A new stroke makes the undone strokes unreachable, so they are discarded.
                mRedoStack.clear();
                mCurrentStroke = null;
                if (mOnDrawListener != null) {
                    mOnDrawListener.onDraw();
                }
                break;
            default:
                // Any other action is consumed without touching the stroke, the last point or the
                // display.
                return true;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }
}
