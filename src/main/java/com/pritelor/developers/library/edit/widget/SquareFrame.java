/*
 * Frame layout that always measures itself and its children as a square, taking one side length
 * from the incoming specs.
 */
package com.pritelor.developers.library.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrame extends FrameLayout {

    public SquareFrame(Context context) {
        super(context);
    }

    public SquareFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalSize;
        // 1073741824 is MeasureSpec.EXACTLY. A positive exact width wins. Otherwise, a positive
        // exact height, or a width at least as large as the height, picks the height. Example:
        // AT_MOST 500 by AT_MOST 300 gives 300.
        if (widthMode == 1073741824 && widthSize > 0) {
            finalSize = widthSize;
        } else {
            if (heightMode == 1073741824 && heightSize > 0 || widthSize >= heightSize) {
                finalSize = heightSize;
            } else {
                finalSize = widthSize;
            }
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY);
        // Passing the same spec for both dimensions is what forces the square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
