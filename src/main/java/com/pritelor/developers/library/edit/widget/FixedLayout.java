/*
 * Frame layout that, after each measure, sizes and centres a texture view so a bitmap fits inside
 * the measured area, then passes that fitted rectangle to curves and blur controls. The bitmap,
 * texture view and both controls are supplied through setters. Until a bitmap is set, measuring
 * does nothing extra. Once a bitmap is set, the texture view and both controls must also be set,
 * because fixLayout reads all of them. An orientation of 90 or 270 swaps the bitmap's width and
 * height before fitting.
 */
package com.pritelor.developers.library.edit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pritelor.developers.library.edit.AndroidUtilities;
import com.pritelor.developers.library.edit.PhotoFilterBlurControl;
import com.pritelor.developers.library.edit.PhotoFilterCurvesControl;

public class FixedLayout extends FrameLayout {
    private PhotoFilterBlurControl blurControl;
    private PhotoFilterCurvesControl curvesControl;
    private Bitmap bitmap;
    private int orientation = 0;
    private TextureView textureView;

    public FixedLayout(Context context) {
        super(context);
    }

    public FixedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the raw spec sizes whatever their mode, after the normal measure has run.
        fixLayout(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setBitmap(Bitmap bitmap2) {
        bitmap = bitmap2;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    public void setTextureView(TextureView value) {
        textureView = value;
    }

    public void setBlurControl(PhotoFilterBlurControl value) {
        blurControl = value;
    }

    public void setCurvesControl(PhotoFilterCurvesControl value) {
        curvesControl = value;
    }

    private void fixLayout(int viewWidth, int viewHeight) {
        if (bitmap == null) {
            return;
        }
        int height;
        // Subtracting 28 dp here and adding 14 dp back in the left margin leaves 14 dp on each
        // side.
        viewWidth -= AndroidUtilities.dp(28);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            height = AndroidUtilities.statusBarHeight;
        } else {
            height = 0;
        }
        // The usable height excludes 154 dp plus, on Lollipop and later, the status bar height.
        viewHeight -= AndroidUtilities.dp(154) + height;
        float bitmapW, bitmapH;
        if (orientation % 360 == 90 || orientation % 360 == 270) {
            bitmapW = bitmap.getHeight();
            bitmapH = bitmap.getWidth();
        } else {
            bitmapW = bitmap.getWidth();
            bitmapH = bitmap.getHeight();
        }
        float scaleX = viewWidth / bitmapW;
        float scaleY = viewHeight / bitmapH;
        float scale;
        // The smaller of the two factors wins, so the image fills one dimension, and scale holds
        // the fitted height rather than a factor. Example: a 1000x800 area with a 2000x1000 bitmap
        // gives scaleX 0.5 and scaleY 0.8, so the width becomes 1000 and the height ceil(1000*0.5)
        // = 500.
        if (scaleX > scaleY) {
            scale = viewHeight;
            bitmapW = (int) Math.ceil(bitmapW * scaleY);
        } else {
            scale = (int) Math.ceil(bitmapH * scaleX);
            bitmapW = viewWidth;
        }
        // Centres the fitted box in the reduced area and adds back the side and top offsets. In
        // the example, the left margin is 0 + dp(14) and the top is 150 + dp(14) plus the status
        // bar.
        int width = (int) Math.ceil((viewWidth - bitmapW) / 2 + AndroidUtilities.dp(14));
        int height2 = (int) Math.ceil((viewHeight - scale) / 2 + AndroidUtilities.dp(14) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? AndroidUtilities.statusBarHeight : 0));
        // The texture view's parent must use RelativeLayout params, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        layoutParams.leftMargin = width;
        layoutParams.topMargin = height2;
        layoutParams.width = (int) bitmapW;
        layoutParams.height = (int) scale;
        // The curves control gets its top without the status bar offset.
        curvesControl.setActualArea(width, height2 - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? AndroidUtilities.statusBarHeight : 0), layoutParams.width, layoutParams.height);
        // Both controls' heights then become the reduced height plus 28 dp, which also requires
        // RelativeLayout params on each control.
        blurControl.setActualAreaSize(layoutParams.width, layoutParams.height);
        ((RelativeLayout.LayoutParams) blurControl.getLayoutParams()).height = AndroidUtilities.dp(28) + viewHeight;
        ((RelativeLayout.LayoutParams) curvesControl.getLayoutParams()).height = viewHeight + AndroidUtilities.dp(28);
        Log.e("fixLayout", ": " + width + ":" + height2);
    }

}
