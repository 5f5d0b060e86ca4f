/*
 * Lets the user place styled text over the bitmap shared through EditorActivity.sourceBitmap.
 * onCreate shows that bitmap in imageView and builds a PhotoEditor on contentView, with pinch
 * scaling and a default font loaded from assets. The add_text control opens TextDialogFragment and
 * adds the result as new text. The editor listener reopens the same dialog with an existing text's
 * values and rewrites that view. Next exports the editor's bitmap, while Back and Up open a
 * discard dialog that loads a small native ad and closes the activity on save.
 */
package com.pritelor.developers.library;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.simple.ads_pro.handle.Utils.NativeUtil;
import com.pritelor.developers.library.edit.widget.SquareFrame;
import com.pritelor.developers.library.text.OnPhotoEditorListener;
import com.pritelor.developers.library.text.PhotoEditor;
import com.pritelor.developers.library.text.TextDialogFragment;
import com.pritelor.developers.library.text.TextStyleBuilder;
import com.pritelor.developers.library.text.ViewType;

public class TextActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SquareFrame parentLayout;
    private ImageView imageView;
    private LinearLayout subEffect;
    private LinearLayout addText;
    private LinearLayout opacitySticker;
    private ImageView alphabetView;
    private RelativeLayout contentView;
    /**
     * Built in onCreate. Both text dialogs and the Next item use it, so it must exist before any
     * of them run.
     */
    private PhotoEditor mPhotoEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_text);

        initView();
        toolbar.setTitle("Text");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This line comes after setDisplayHomeAsUpEnabled(true), the call that supplies the
        // navigation icon tinted here.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        imageView.setImageBitmap(EditorActivity.sourceBitmap);



        // Typeface.createFromAsset throws if the font file is missing from assets, which would
        // stop onCreate here.
        mPhotoEditor = new PhotoEditor.Builder(this, contentView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .setDefaultTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_medium.ttf"))

                .setImageView(imageView)
                .build(); // build photo editor sdk


        mPhotoEditor.setOnPhotoEditorListener(new OnPhotoEditorListener() {

            @Override
            public void onEditTextChangeListener(final View rootView, final String text, final int colorCode, final Typeface typeface) {
                TextDialogFragment textEditorDialogFragment = TextDialogFragment.show(TextActivity.this, text, colorCode, typeface);
                textEditorDialogFragment.setOnTextEditorListener(new TextDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode, Typeface typeface) {
                        // The color and typeface chosen in the dialog go into a new style builder.
                        // editText then applies the new text and style to rootView, the view
                        // passed in, instead of adding another view.
                        TextStyleBuilder styleBuilder = new TextStyleBuilder();
                        styleBuilder.withTextColor(colorCode);
                        styleBuilder.setFontface(typeface);
                        styleBuilder.withTextFont(typeface);


                        mPhotoEditor.editText(rootView, inputText, typeface, styleBuilder);
                    }
                });
            }

            // The add, remove and view-change callbacks are empty; only text editing is handled.
            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

            }

            @Override
            public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {

            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {

            }
        });


        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog with no preset text, for a new label.
                TextDialogFragment textDialogFragment = TextDialogFragment.show(TextActivity.this);
                textDialogFragment.setOnTextEditorListener(new TextDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String string, @ColorInt int colorCode, Typeface typeface) {
                        // Input that is empty after trimming, such as three spaces, is dropped and
                        // nothing is added.
                        if (!string.trim().equals("")) {

                            TextStyleBuilder styleBuilder = new TextStyleBuilder();
                            styleBuilder.withTextColor(colorCode);
                            styleBuilder.setFontface(typeface);
                            styleBuilder.withTextFont(typeface);



                            // Adds a new text view to the editor with the chosen typeface and
                            // style.
                            mPhotoEditor.addText(string, typeface, styleBuilder);
                        }
                    }
                });

            }
        });
    }

    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        parentLayout = findViewById(R.id.parent_layout);
        imageView = findViewById(R.id.image_view);
        subEffect = findViewById(R.id.sub_effect);
        addText = findViewById(R.id.add_text);
        opacitySticker = findViewById(R.id.opacity_sticker);
        alphabetView = findViewById(R.id.alphabet_view);
        contentView = findViewById(R.id.content_view);
    }

    /**
     * Loads a small native ad into the dialog's frame_native container. Save closes the activity
     * at once, with no interstitial.
     */
    private void openDiscardDilog() {
        final Dialog dialog = new Dialog(TextActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);

        TextView tvSave = dialog.findViewById(R.id.btn_save);

        RelativeLayout adsContainer = dialog.findViewById(R.id.frame_native);
        NativeUtil.loadNativeSmall(this, adsContainer);
        TextView tvCancel = dialog.findViewById(R.id.btn_cancel);

        tvSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();


                // TextActivity.super skips the overridden onBackPressed, which would reopen this
                // dialog. Leaving this way writes nothing to EditorActivity.sourceBitmap.
                TextActivity.super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_next) {
            // clearHelperBox runs before exportBitmap, so the export is taken after the helper
            // boxes are cleared. super.onBackPressed then closes without going through the discard
            // dialog.
            mPhotoEditor.clearHelperBox();
            // The image with its texts goes back through EditorActivity.sourceBitmap.
            EditorActivity.sourceBitmap = mPhotoEditor.exportBitmap();
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back shows the discard dialog instead of closing.
        openDiscardDilog();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through the same dialog as Back.
        onBackPressed();
        return true;
    }
}
