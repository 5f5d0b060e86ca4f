/*
 * Lets the user write a text and pick its colour and font in a full-screen dialog, then passes all
 * three to a TextEditor on Done. The text and colour travel in the fragment arguments; the
 * typeface is set straight on the instance, and when it is missing the dialog loads a bundled
 * default font from assets. The colour and font pickers update both the stored choice and the edit
 * field, so the preview matches what Done reports.
 */
package com.pritelor.developers.library.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.R;
import com.pritelor.developers.library.adapter.ColorPickerAdapter;
import com.pritelor.developers.library.adapter.FontAdapter;
import com.pritelor.developers.library.data.ColorUtils;
import com.pritelor.developers.library.data.FontUtils;

/**
 * Full-screen dialog to write a text and choose its colour and font; Done hands them on.
 */
public class TextDialogFragment extends DialogFragment {

    public static final String TAG = TextDialogFragment.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";
    /**
     * Asset path of the font used when no typeface is given.
     */
    private static final String DEFAULT_FONT = "fonts/google_sans_medium.ttf";

    private EditText mAddTextEditText;
    /**
     * Current colour choice, read when Done is pressed.
     */
    private int mColorCode;
    /**
     * Current font choice, read when Done is pressed.
     */
    private Typeface mTypeface;
    private TextEditor mTextEditor;

    public interface TextEditor {
        void onDone(String inputText, int colorCode, Typeface typeface);
    }

    public static TextDialogFragment show(AppCompatActivity appCompatActivity, String inputText, int colorCode, Typeface typeface) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextDialogFragment fragment = new TextDialogFragment();
        fragment.setArguments(args);
        // A Typeface cannot go into a Bundle, so it is set on the instance; a fragment recreated
        // by the system starts without it and shows the default font.
        fragment.mTypeface = typeface;
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public static TextDialogFragment show(AppCompatActivity appCompatActivity) {
        // A new text: empty, white, default font.
        return show(appCompatActivity, "", Color.WHITE, null);
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the check skips that
        // case.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        TextView addTextDone = view.findViewById(R.id.add_text_done);
        RecyclerView colorRecyclerView = view.findViewById(R.id.add_text_color_picker);
        RecyclerView fontRecyclerView = view.findViewById(R.id.add_text_font_picker);

        // White if the colour argument is missing.
        mColorCode = requireArguments().getInt(EXTRA_COLOR_CODE, Color.WHITE);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(requireContext().getAssets(), DEFAULT_FONT);
        }
        mAddTextEditText.setText(requireArguments().getString(EXTRA_INPUT_TEXT));
        mAddTextEditText.setTextColor(mColorCode);
        mAddTextEditText.setTypeface(mTypeface);

        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(requireContext(), ColorUtils.getColors(requireContext()));
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                // Keeps the picked colour for Done and shows it in the field.
                mColorCode = colorCode;
                mAddTextEditText.setTextColor(colorCode);
            }
        });
        colorRecyclerView.setAdapter(colorPickerAdapter);

        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FontAdapter fontAdapter = new FontAdapter(requireContext(), FontUtils.getFonts());
        fontAdapter.setOnFontPickerClickListener(new FontAdapter.OnFontPickerClickListener() {
            @Override
            public void onFontPickerClickListener(String fontPath) {
                // Loads a new Typeface from the asset path on each pick.
                mTypeface = Typeface.createFromAsset(requireContext().getAssets(), fontPath);
                mAddTextEditText.setTypeface(mTypeface);
            }
        });
        fontRecyclerView.setAdapter(fontAdapter);

        addTextDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current text, colour and typeface; with no listener set the dialog
                // just closes.
                dismiss();
                if (mTextEditor != null) {
                    mTextEditor.onDone(mAddTextEditText.getText().toString(), mColorCode, mTypeface);
                }
            }
        });
    }
}
