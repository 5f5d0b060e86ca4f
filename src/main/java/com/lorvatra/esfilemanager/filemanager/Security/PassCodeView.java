/*
 * Builds a vertical layout with a dot row above four rows of three keys. Typed digits are kept in
 * a StringBuilder, and the dots are drawn from its length. Every key press goes through onKey,
 * which appends a digit (up to 4) or removes the last one, redraws the dots and reports the full
 * text to the listener. setPassCode and setError change the text without telling the listener.
 */
package com.lorvatra.esfilemanager.filemanager.Security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvatra.esfilemanager.filemanager.R;

/**
 * A keypad (0-9 and erase) under a row of 4 dots; it takes up to 4 digits and reports the whole
 * text after every key.
 */
public class PassCodeView extends LinearLayout {

    private static final int LENGTH = 4;
    private static final String ERASE = "Del";

    /**
     * The typed code; keys keep it at 0 to 4 digits, but setPassCode can store any string.
     */
    private final StringBuilder passCode = new StringBuilder();
    private final DotsView dotsView;
    /**
     * Eleven slots hold the ten digit keys and Del; the blank cell is not stored.
     */
    private final TextView[] keys = new TextView[11];
    private TextChangeListener textChangeListener;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;

    public PassCodeView(Context context) {
        this(context, null);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emptyDrawable = ContextCompat.getDrawable(context, R.drawable.empty_dot);
        filledDrawable = ContextCompat.getDrawable(context, R.drawable.filled_dot);
        // The same 48 dp height is used for the dot row and for each key row.
        int size = dp(48);
        dotsView = new DotsView(context);
        addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        // Twelve labels fill four rows of three; the empty label is a blank cell to the left of 0.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ERASE};
        LinearLayout row = null;
        int k = 0;
        for (int i = 0; i < labels.length; i++) {
            // A new row starts at i = 0, 3, 6 and 9.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(22);
            key.setText(labels[i]);
            // Width 0 with weight 1 gives each key an equal third of the row.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The blank cell stays in the row to take up space but gets no click listener and no
            // slot in keys.
            if (labels[i].isEmpty()) {
                continue;
            }
            final String label = labels[i];
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(label);
                }
            });
            // After the loop k is 11, so every slot in keys is filled.
            keys[k++] = key;
        }
    }

    private void onKey(String label) {
        if (ERASE.equals(label)) {
            // Erase on an empty code removes nothing but still redraws and reports "" to the
            // listener.
            if (passCode.length() > 0) {
                passCode.deleteCharAt(passCode.length() - 1);
            }
        } else if (passCode.length() < LENGTH) {
            passCode.append(label);
        } else {
            // A fifth digit is dropped with no redraw and no report.
            return;
        }
        dotsView.invalidate();
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(passCode.toString());
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /**
     * An error shakes the dots and clears the entry.
     */
    public void setError(boolean error) {
        if (error) {
            // The dots move 10 dp to the right, and CycleInterpolator(3) swings that offset back
            // and forth three times over 400 ms.
            TranslateAnimation shake = new TranslateAnimation(0, dp(10), 0, 0);
            shake.setDuration(400);
            shake.setInterpolator(new CycleInterpolator(3));
            dotsView.startAnimation(shake);
            // The entry is cleared after the shake starts, so the dots redraw empty while they
            // move.
            setPassCode("");
        }
    }

    public void setPassCode(String code) {
        // Replaces the whole text and redraws the dots, without calling the text listener.
        passCode.setLength(0);
        passCode.append(code);
        dotsView.invalidate();
    }

    public void setKeyTextColor(int color) {
        // Safe from null only because the constructor fills all 11 slots.
        for (TextView key : keys) {
            key.setTextColor(color);
        }
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        dotsView.invalidate();
    }

    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        dotsView.invalidate();
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding. For example, at density 2.0, dp(48) is 96 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private class DotsView extends View {

        DotsView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int dot = dp(14);
            int gap = dp(16);
            // Centres the row of four dots. For example, at density 3 the dot is 42 px and the gap
            // 48 px, so the row is 4×42 + 3×48 = 312 px; on a 1080 px width, left is (1080 − 312)
            // / 2 = 384.
            int left = (getWidth() - LENGTH * dot - (LENGTH - 1) * gap) / 2;
            int top = (getHeight() - dot) / 2;
            for (int i = 0; i < LENGTH; i++) {
                // The first passCode.length() dots are filled. A code longer than 4 set through
                // setPassCode fills all four.
                Drawable drawable = i < passCode.length() ? filledDrawable : emptyDrawable;
                int x = left + i * (dot + gap);
                // The same Drawable instance is reused for several dots, so its bounds are set
                // again before each draw.
                drawable.setBounds(x, top, x + dot, top + dot);
                drawable.draw(canvas);
            }
        }
    }
}
