/*
 * Places styled text views over an image inside a RelativeLayout and keeps the list of texts it
 * added. addText inflates each text with a delete button and attaches a touch listener that moves,
 * scales and taps it; editText restyles one of those views later. At most one text shows its box
 * after a touch, because every touch down hides all boxes before showing its own. exportBitmap
 * draws the layout's current state back at the image's own resolution.
 */
package com.pritelor.developers.library.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelor.developers.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts texts over an image inside parentView. Each text can be dragged, pinched (when allowed),
 * tapped to edit, and removed with its delete button while its box is showing.
 */
public class PhotoEditor {

    private final Context mContext;
    private final RelativeLayout mParentView;
    private final ImageView mImageView;
    private final boolean mIsTextPinchZoomable;
    private final Typeface mDefaultTextTypeface;
    /**
     * Texts added here and not yet deleted; its size is the count reported to the listener, and
     * editText accepts only views in it.
     */
    private final List<View> mAddedViews = new ArrayList<>();
    private OnPhotoEditorListener mOnPhotoEditorListener;

    private PhotoEditor(Builder builder) {
        mContext = builder.mContext;
        mParentView = builder.mParentView;
        mImageView = builder.mImageView;
        mIsTextPinchZoomable = builder.mIsTextPinchZoomable;
        mDefaultTextTypeface = builder.mDefaultTextTypeface;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        mOnPhotoEditorListener = listener;
    }

    public void addText(String text, Typeface typeface, TextStyleBuilder styleBuilder) {
        // Inflated without attaching, so the RelativeLayout params below can be set before the
        // view is added.
        final View textRootView = LayoutInflater.from(mContext).inflate(R.layout.view_photo_editor_text, mParentView, false);
        TextView textView = textRootView.findViewById(R.id.tv_photo_editor_text);
        textView.setText(text);
        // A null typeface falls back to the builder's default.
        textView.setTypeface(typeface != null ? typeface : mDefaultTextTypeface);
        styleBuilder.applyStyle(textView);
        textRootView.findViewById(R.id.tv_photo_editor_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the text from both the layout and the list, then reports the count left.
                mParentView.removeView(textRootView);
                mAddedViews.remove(textRootView);
                if (mOnPhotoEditorListener != null) {
                    mOnPhotoEditorListener.onRemoveViewListener(ViewType.TEXT, mAddedViews.size());
                }
            }
        });
        textRootView.setOnTouchListener(new TextTouchListener(textRootView));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every new text starts centred in parentView at its own size.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Hides the other texts' boxes before the new one is added.
        clearHelperBox();
        mParentView.addView(textRootView, params);
        mAddedViews.add(textRootView);
        if (mOnPhotoEditorListener != null) {
            // The reported count includes the new text.
            mOnPhotoEditorListener.onAddViewListener(ViewType.TEXT, mAddedViews.size());
        }
    }

    public void editText(View rootView, String text, Typeface typeface, TextStyleBuilder styleBuilder) {
        TextView textView = rootView.findViewById(R.id.tv_photo_editor_text);
        // Ignored for views not added here or for blank text, so "   " leaves the old text in
        // place.
        if (textView != null && mAddedViews.contains(rootView) && !text.trim().isEmpty()) {
            textView.setText(text);
            textView.setTypeface(typeface != null ? typeface : mDefaultTextTypeface);
            styleBuilder.applyStyle(textView);
        }
    }

    /**
     * Hides every text's box and delete button.
     */
    public void clearHelperBox() {
        for (View view : mAddedViews) {
            showHelperBox(view, false);
        }
    }

    private void showHelperBox(View rootView, boolean show) {
        // Resource 0 clears the background.
        rootView.setBackgroundResource(show ? R.drawable.photo_editor_text_border : 0);
        rootView.findViewById(R.id.tv_photo_editor_remove).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The image with its texts, at the image's own size: what parentView shows over the image,
     * scaled back up to the bitmap's pixels.
     */
    public Bitmap exportBitmap() {
        Drawable drawable = mImageView.getDrawable();
        // Maps the drawable's full size through the image matrix to find where the image appears
        // inside the ImageView, then offsets it by the ImageView's position and padding into
        // parentView's coordinates.
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mImageView.getImageMatrix().mapRect(shown);
        shown.offset(mImageView.getLeft() + mImageView.getPaddingLeft(), mImageView.getTop() + mImageView.getPaddingTop());
        // Only the width ratio is taken, so one factor scales both axes: an image 2000 px wide
        // shown 500 px wide gives 4.
        float scale = drawable.getIntrinsicWidth() / shown.width();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // With the scale, this maps the shown image's top-left corner to the bitmap's origin; e.g.
        // an image shown at (40, 100) moves by (-40, -100) and then grows 4 times, so the shown
        // area fills the 2000 px bitmap.
        canvas.translate(-shown.left, -shown.top);
        // Draws whatever parentView shows, including a text box that is still visible.
        mParentView.draw(canvas);
        return bitmap;
    }

    private class TextTouchListener implements View.OnTouchListener {
        private final View mRootView;
        private final ScaleGestureDetector mScaleDetector;
        private final GestureDetector mGestureDetector;
        private float mLastX, mLastY;

        TextTouchListener(final View rootView) {
            mRootView = rootView;
            mScaleDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scale stays between 0.5 and 10: 8 times a factor of 1.5 would be 12 and is
                    // held at 10.
                    float scale = Math.max(0.5f, Math.min(10f, rootView.getScaleX() * detector.getScaleFactor()));
                    rootView.setScaleX(scale);
                    rootView.setScaleY(scale);
                    return true;
                }
            });
            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap reports the text's current content, colour and typeface so it can be
                    // edited.
                    TextView textView = rootView.findViewById(R.id.tv_photo_editor_text);
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onEditTextChangeListener(rootView, textView.getText().toString(),
                                textView.getCurrentTextColor(), textView.getTypeface());
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mIsTextPinchZoomable) {
                mScaleDetector.onTouchEvent(event);
            }
            // The gesture detector sees every event, so taps work even when pinch is off.
            mGestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    clearHelperBox();
                    // Only the touched text shows its box.
                    showHelperBox(mRootView, true);
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onStartViewChangeListener(ViewType.TEXT);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One-finger moves with no pinch running shift the view by the screen-space
                    // change since the last event; screen coordinates are used because the view
                    // itself moves under the finger.
                    if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                        mRootView.setTranslationX(mRootView.getTranslationX() + event.getRawX() - mLastX);
                        mRootView.setTranslationY(mRootView.getTranslationY() + event.getRawY() - mLastY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onStopViewChangeListener(ViewType.TEXT);
                    }
                    break;
            }
            // When the first finger lifts, the one left on the text is the next drag's start.
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            // getRawX is the screen position of the primary pointer only; adding the local gap to
            // the chosen pointer, times the view's scale, gives that pointer's screen position.
            // This runs for every event, DOWN included, so each move measures from the event
            // before it.
            mLastX = event.getRawX() + (event.getX(index) - event.getX()) * mRootView.getScaleX();
            mLastY = event.getRawY() + (event.getY(index) - event.getY()) * mRootView.getScaleY();
            // Claiming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    }

    public static class Builder {
        private final Context mContext;
        private final RelativeLayout mParentView;
        private ImageView mImageView;
        /**
         * Pinch scaling is on unless turned off.
         */
        private boolean mIsTextPinchZoomable = true;
        private Typeface mDefaultTextTypeface;

        public Builder(Context context, RelativeLayout parentView) {
            mContext = context;
            mParentView = parentView;
        }

        /**
         * Needed by exportBitmap, which reads its drawable and matrix.
         */
        public Builder setImageView(ImageView imageView) {
            mImageView = imageView;
            return this;
        }

        public Builder setPinchTextScalable(boolean textPinchZoomable) {
            mIsTextPinchZoomable = textPinchZoomable;
            return this;
        }

        public Builder setDefaultTextTypeface(Typeface typeface) {
            mDefaultTextTypeface = typeface;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
