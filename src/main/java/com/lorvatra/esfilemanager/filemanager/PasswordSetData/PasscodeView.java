/*
 * Puts a title above a PassCodeView keypad and runs a two-step passcode entry. The first complete
 * 4-digit code is stored and the keypad cleared; the second complete code is compared with it. A
 * match clears the stored code and hands the code to onSuccess. A mismatch clears it, shakes and
 * empties the keypad and reports onFail, so entry starts again at the first step.
 */
package com.lorvatra.esfilemanager.filemanager.PasswordSetData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.Security.PassCodeView;

/**
 * Sets a passcode: 4 digits, then the same 4 again. Matching entries go to onSuccess, a mismatch
 * to onFail and the entry starts over.
 */
public class PasscodeView extends LinearLayout {

    private final TextView titleView;
    private final PassCodeView passCodeView;
    private PasscodeViewListener listener;
    /**
     * null while waiting for the first entry; holds that entry while waiting for the confirmation.
     */
    private String firstCode;

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setText("Enter a new passcode");
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passCodeView = new PassCodeView(context);
        addView(passCodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // PassCodeView never lets the text grow past 4 digits, but erasing a digit and
                // typing again brings it back to 4 and calls onCodeEntered once more.
                if (text.length() == 4) {
                    onCodeEntered(text);
                }
            }
        });
    }

    private void onCodeEntered(String text) {
        if (firstCode == null) {
            firstCode = text;
            // setPassCode does not notify the text listener, so clearing the keypad here does not
            // start a new entry.
            passCodeView.setPassCode("");
            titleView.setText("Enter the passcode again");
        } else if (firstCode.equals(text)) {
            // After a match the keypad keeps its 4 dots, and the next complete entry is taken as a
            // new first code.
            firstCode = null;
            if (listener != null) {
                listener.onSuccess(text);
            }
        } else {
            firstCode = null;
            // setError also empties the entry, so the user retypes from the first step.
            passCodeView.setError(true);
            titleView.setText("Passcodes did not match. Enter a new passcode");
            if (listener != null) {
                listener.onFail("Passcodes did not match");
            }
        }
    }

    public void setListener(PasscodeViewListener listener) {
        this.listener = listener;
    }

    public interface PasscodeViewListener {
        void onFail(String msg);

        void onSuccess(String text);
    }
}
