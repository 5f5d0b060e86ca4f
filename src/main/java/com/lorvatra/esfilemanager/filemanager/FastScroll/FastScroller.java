/*
 * Draws a rounded grey handle inside a frame meant to sit beside a RecyclerView and keeps the two
 * in step. The scroll listener moves the handle to the list's scroll fraction while no drag is
 * under way. A touch on the frame marks the handle selected, moves it under the finger and scrolls
 * the list to the matching item. Dragging scrolls nothing until setRecyclerView has attached a
 * list.
 */
package com.lorvatra.esfilemanager.filemanager.FastScroll;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle on the list's right edge: it follows the list's scrolling, and dragging it scrolls the
 * list in proportion.
 */
public class FastScroller extends FrameLayout {
    /**
     * The handle's selected state marks an ongoing drag, which keeps list scroll events from
     * moving the handle away from the finger.
     */
    private final View handle;
    private final GradientDrawable handleShape = new GradientDrawable();
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            if (!handle.isSelected()) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                // range is 0 or less when the whole list fits, which pins the handle at the top
                // instead of dividing by zero. Example: offset 500 of range 2000 gives 0.25.
                float proportion = range <= 0 ? 0f : rv.computeVerticalScrollOffset() / (float) range;
                setHandlePosition(proportion);
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = new View(context);
        handleShape.setCornerRadius(4 * density);
        handleShape.setColor(0xFF9E9E9E);
        handle.setBackground(handleShape);
        // The handle is 8 by 48 dp, converted with the screen density, and sits at the frame's top
        // until the first scroll or touch moves it.
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The listener is removed from the previous list, so only the current list moves the
        // handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setHandleColor(int color) {
        handleShape.setColor(color);
        handle.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handle.setSelected(true);
                // The touch's Y over the frame height gives the fraction, so the frame's height
                // stands for the whole list; a frame of zero height yields 0.
                float proportion = getHeight() <= 0 ? 0f : event.getY() / getHeight();
                setHandlePosition(proportion);
                scrollListTo(proportion);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setHandlePosition(float proportion) {
        // Touches above or below the frame give fractions outside 0 to 1, hence the clamp. The
        // handle travels over the frame height minus its own, e.g. 0.5 in a 1000 px frame with a
        // 126 px handle puts its top at 437.
        proportion = Math.max(0f, Math.min(1f, proportion));
        handle.setY(proportion * (getHeight() - handle.getHeight()));
    }

    private void scrollListTo(float proportion) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        proportion = Math.max(0f, Math.min(1f, proportion));
        // A fraction of 1.0 would give itemCount, so the index is capped at the last item.
        // Example: 0.5 of 41 items gives item 20.
        int position = Math.min(itemCount - 1, (int) (proportion * itemCount));
        recyclerView.scrollToPosition(position);
    }
}
