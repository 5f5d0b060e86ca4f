/*
 * Shows a title and keypad and passes every complete 4-digit entry to onSuccess without checking
 * it; the caller decides whether it is right and calls runWrongAnimation1 to reject it. A static
 * field follows the most recently constructed or attached instance so that static method can reach
 * it, and it is cleared when that instance detaches. onFail is never called here.
 */
package com.lorvatra.esfilemanager.filemanager.PasswordSetData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.Security.PassCodeView;

/**
 * Asks for the passcode: once 4 digits are entered they go to onSuccess for the caller to check.
 * runWrongAnimation1 shakes and clears the view shown last.
 */
public class PasscodeView1 extends LinearLayout {

    /**
     * Set in the constructor and on attach, and cleared on detach only while it still points to
     * the detaching view, so an older view leaving does not clear a newer one.
     */
    private static PasscodeView1 current;
    private final PassCodeView passCodeView;
    private PasscodeViewListener listener;

    public PasscodeView1(Context context) {
        this(context, null);
    }

    public PasscodeView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setText("Enter passcode");
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passCodeView = new PassCodeView(context);
        addView(passCodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // An entry completed while no listener is set is dropped and not sent later.
                if (text.length() == 4 && listener != null) {
                    listener.onSuccess(text);
                }
            }
        });
        current = this;
    }

    public void setListener(PasscodeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no instance is current; otherwise the dots shake and the entry is cleared.
     */
    public static void runWrongAnimation1() {
        if (current != null) {
            current.passCodeView.setError(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        current = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The identity check keeps a newer view current when an older one detaches.
        if (current == this) {
            current = null;
        }
        super.onDetachedFromWindow();
    }

    public interface PasscodeViewListener {
        void onFail(String msg);

        void onSuccess(String text);
    }
}
