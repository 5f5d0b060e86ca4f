package com.pritelor.developers.library.text;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Colour and typeface to give a text; what is not set is left as it is.
 */
public class TextStyleBuilder {

    private Integer mTextColor;
    private Typeface mTypeface;

    public TextStyleBuilder withTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public TextStyleBuilder setFontface(Typeface typeface) {
        mTypeface = typeface;
        return this;
    }

    public TextStyleBuilder withTextFont(Typeface typeface) {
        mTypeface = typeface;
        return this;
    }

    void applyStyle(TextView textView) {
        if (mTextColor != null) {
            textView.setTextColor(mTextColor);
        }
        if (mTypeface != null) {
            textView.setTypeface(mTypeface);
        }
    }
}
