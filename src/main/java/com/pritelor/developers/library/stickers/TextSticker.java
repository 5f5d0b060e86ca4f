/*
 * Wraps a string as a sticker: a StaticLayout built from the text, paint and alignment gives both
 * the drawing and the sticker's width and height. Setters that change line breaking drop the
 * layout, and the next draw or size query rebuilds it through resizeText.
 */
package com.pritelor.developers.library.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text laid out in lines no wider than most of the screen; the sticker is the size of its text.
 */
public class TextSticker extends Sticker {

    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * 80% of the screen width in pixels, e.g. 864 on a 1080 px wide screen.
     */
    private final int mMaxWidth;
    private String mText = "";
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Null means stale; layout() rebuilds it on demand.
     */
    private StaticLayout mStaticLayout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mMaxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        mTextPaint.setTextSize(32 * density);
        mTextPaint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        mText = text;
        mStaticLayout = null;
    }

    public String getText() {
        return mText;
    }

    public void setTextColor(int color) {
        // Colour does not change line widths, so the layout is kept.
        mTextPaint.setColor(color);
    }

    public int getTextColor() {
        return mTextPaint.getColor();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        mStaticLayout = null;
    }

    public Typeface getTypeface() {
        return mTextPaint.getTypeface();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        mAlignment = alignment;
        mStaticLayout = null;
    }

    /**
     * Lays the text out again, so the sticker's size follows its text.
     */
    public void resizeText() {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(mText, mTextPaint));
        // Narrow text gets its exact width so the sticker hugs it; wider text, e.g. 1000 px
        // against 864, wraps at 864; empty text still gets a width of 1.
        width = Math.max(1, Math.min(width, mMaxWidth));
        mStaticLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, width)
                .setAlignment(mAlignment).build();
    }

    private StaticLayout layout() {
        if (mStaticLayout == null) {
            resizeText();
        }
        return mStaticLayout;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The sticker's matrix places the layout, whose origin is its top-left corner; restore
        // undoes it for whatever is drawn next.
        canvas.concat(getMatrix());
        layout().draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return layout().getWidth();
    }

    @Override
    public int getHeight() {
        return layout().getHeight();
    }
}
