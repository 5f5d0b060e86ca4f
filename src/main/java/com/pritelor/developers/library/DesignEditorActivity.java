/*
 * Hosts a photo editing screen where stickers and text stickers are placed over the bitmap held in
 * Glob.selected_image, which is then flattened or saved as a JPEG. Picking a sticker or finishing
 * text adds it to the sticker layer. The "next" action draws the stickered layout into a new
 * bitmap that replaces the image, and "save" draws the square frame and hands the result to a
 * background task that writes it to Pictures and opens CompleteActivity. The next and save menu
 * items are toggled throughout so that next shows while stickers are pending and save shows
 * otherwise. Zoom and scroll are kept in static fields so onResume can restore the view after
 * another screen returns.
 */
package com.pritelor.developers.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.adapter.StickerAdapter;
import com.pritelor.developers.library.adapter.StickerCategotyAdapter;
import com.pritelor.developers.library.constants.Glob;
import com.pritelor.developers.library.data.StickersUtils;
import com.pritelor.developers.library.draw.DrawingActivity;
import com.pritelor.developers.library.edit.widget.GridSpacingItemDecoration;
import com.pritelor.developers.library.edit.widget.ProgressDialogUtils;
import com.pritelor.developers.library.edit.widget.SquareFrame;
import com.pritelor.developers.library.edit.widget.TouchImageView;
import com.pritelor.developers.library.edit.widget.util.AnimationUtils;
import com.pritelor.developers.library.edit.widget.util.Measure;
import com.pritelor.developers.library.stickers.BitmapStickerIcon;
import com.pritelor.developers.library.stickers.DeleteIconEvent;
import com.pritelor.developers.library.stickers.DrawableSticker;
import com.pritelor.developers.library.stickers.FlipHorizontallyEvent;
import com.pritelor.developers.library.stickers.Sticker;
import com.pritelor.developers.library.stickers.StickerView;
import com.pritelor.developers.library.stickers.TextSticker;
import com.pritelor.developers.library.stickers.ZoomIconEvent;
import com.pritelor.developers.library.text.TextDialogFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import jp.wasabeef.recyclerview.animators.LandingAnimator;

/**
 * The activity handles clicks from the tool bar and the sticker picker's close button itself, so
 * every click goes through onClick and is sorted by view id.
 */
public class DesignEditorActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Static so it outlives this instance and is visible outside the class; onResume reads it back
     * together with zoomScale.
     */
    public static PointF scrollPosition = new PointF();
    /**
     * Stays at the float default of 0 until a zoom is recorded, and onResume treats 0 as "nothing
     * to restore".
     */
    public static float zoomScale;
    /**
     * These are null until onCreateOptionsMenu runs, so every callback that toggles them assumes
     * the menu already exists.
     */
    public static MenuItem item,saveitem;
    private ImageView alphabetImageView;
    private LinearLayout bottomBar;
    private HorizontalScrollView mirrorRatioHorizontalScrollView;
    private TouchImageView imageView;
    /**
     * The image being edited; it is replaced by the flattened capture whenever stickers are
     * committed, and onResume shows it again.
     */
    public static Bitmap sourceBitmap;
    private SquareFrame squareFrame;
    private RelativeLayout contentView;
    private ProgressBar progressCircular;
    private LinearLayout drawTool, editTool, textTool, stickerTool;
    private RecyclerView categoryRecyclerView;
    private RecyclerView itemRecyclerView;
    private ProgressBar progress;
    private StickerView stickerView;
    private RelativeLayout stickersLayout,stickerViewLayout;
    private RelativeLayout topLayout;
    private View groupDivider;
    private ImageView fileClose;
    private StickerCategotyAdapter adapterCategory;
    private TextView stickerCategoryText;
    private StickerAdapter adapterSticker;
    private boolean isDoublTapEnables=false;

    /**
     * Views are bound first because the toolbar and recycler views are configured right after. The
     * menu items are not touched here, since the options menu is created later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_editor);
        initView();
        toolbar.setTitle("Edit");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        // Tints the back arrow white, which depends on the layout giving the toolbar a navigation
        // icon.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Choosing a category swaps the list inside the existing sticker adapter instead of
        // calling setAdapter again, so the grid decoration and animator are set up only once.
        adapterCategory = new StickerCategotyAdapter(DesignEditorActivity.this,
                StickersUtils.getStickerCategory(),
                new StickerCategotyAdapter.StickerCallback() {
                    @Override
                    public void onStickerCategory(int position) {
                        adapterSticker.updateList(StickersUtils.getSticker(position));
                    }
                });
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(DesignEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(adapterCategory);
        // Fills the sticker grid with category 0 at start.
        setAdapter(0);

        // The image comes from Glob.selected_image and is shown before the sticker layer is
        // configured.
        sourceBitmap =Glob.selected_image;
        imageView.setImageBitmap(sourceBitmap);
        initStickerView();
    }

    /**
     * Binds every view from the layout, then routes the four tools and the close button to this
     * activity's onClick.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        squareFrame = findViewById(R.id.square_frame);
        contentView = findViewById(R.id.content_view);
        imageView = findViewById(R.id.image_view);
        alphabetImageView = findViewById(R.id.alphabet_image_view);
        progressCircular = findViewById(R.id.progress_circular);
        bottomBar=findViewById(R.id.bottom_bar);
        mirrorRatioHorizontalScrollView=findViewById(R.id.mirror_ratio_horizontalScrollView);
        editTool=findViewById(R.id.edit_tool);
        textTool=findViewById(R.id.text_tool);
        stickerTool=findViewById(R.id.sticker_tool);
        stickerView = findViewById(R.id.sticker_view);
        stickersLayout =  findViewById(R.id.stickers_layout);
        topLayout =  findViewById(R.id.top_layout);
        fileClose =  findViewById(R.id.file_close);
        stickerCategoryText =  findViewById(R.id.sticker_category_text);
        categoryRecyclerView =  findViewById(R.id.category_recycler_view);
        groupDivider = findViewById(R.id.group_divider);
        itemRecyclerView =  findViewById(R.id.item_recycler_view);
        progress =  findViewById(R.id.progress);
        drawTool=findViewById(R.id.draw_tool);
        stickerViewLayout=findViewById(R.id.sticker_view_layout);


        editTool.setOnClickListener(this);
        textTool.setOnClickListener(this);
        stickerTool.setOnClickListener(this);
        fileClose.setOnClickListener(this);
        drawTool.setOnClickListener(this);
    }

    /**
     * Meant to be called once: each call adds another GridSpacingItemDecoration, so repeated calls
     * would stack the spacing.
     */
    private void setAdapter(int position) {

        stickerCategoryText.setText((CharSequence) StickersUtils.getStickerName().get(position));
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3,
                Measure.pxToDp(3, this),
                true);
        // A three-column grid with a spacing value taken from Measure.pxToDp, matching the span
        // count of the layout manager below.
        itemRecyclerView.addItemDecoration(itemDecoration);
        itemRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        itemRecyclerView.setItemAnimator(AnimationUtils.getItemAnimator(
                new LandingAnimator(new OvershootInterpolator(1f))));
        itemRecyclerView.setHasFixedSize(true);
        itemRecyclerView.scheduleLayoutAnimation();
        itemRecyclerView.setItemViewCacheSize(20);
        adapterSticker = new StickerAdapter(DesignEditorActivity.this,
                StickersUtils.getSticker(position),
                new StickerAdapter.StickerCallback() {
                    @Override
                    public void onSticker(Bitmap bitmap, String content) {
                        // Picking a sticker closes the picker and shows next in place of save
                        // before the asset is loaded into the sticker layer.
                        hideView(stickersLayout);
                        item.setVisible(true);
                        saveitem.setVisible(false);

                        addSticker(content);
                    }
                });
        itemRecyclerView.setAdapter(adapterSticker);
    }

    /**
     * Places three corner icons on the selected sticker (delete at left top, resize at right
     * bottom, flip at right top) and listens to sticker events to keep the menu in step with the
     * layer.
     */
    private void initStickerView() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,R.drawable.ic_sticker_delete), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,R.drawable.ic_sticker_resize), BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,R.drawable.ic_sticker_flip), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {

                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // When the last sticker is deleted, the layer is hidden and the menu goes back to
                // save, since nothing is left to flatten.
                if(stickerView.getStickerCount()==0){
                    hideView(stickerView);
                    item.setVisible(false);
                    saveitem.setVisible(true);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Double tapping a text sticker reopens the text dialog prefilled with its current
                // text, color and typeface, and the edit is applied to that same sticker.
                if (sticker instanceof TextSticker) {
                    showView(stickerView);

                    TextDialogFragment.show(DesignEditorActivity.this,
                            ((TextSticker) sticker).getText(),
                            ((TextSticker) sticker).getTextColor(),
                            ((TextSticker) sticker).getTypeface()
                    ).setOnTextEditorListener(
                            new TextDialogFragment.TextEditor() {
                                @Override
                                public void onDone(String inputText, int color, Typeface typeface) {
                                    // Blank or whitespace-only input is ignored, so the sticker
                                    // keeps its old text and the menu is left as it was.
                                    if (!inputText.trim().equals("")) {
                                        item.setVisible(true);
                                        saveitem.setVisible(false);

                                        replaceSticker(sticker, inputText, color, typeface);
                                    }
                                }
                            });

                }
            }
        });
    }

    /**
     * Callers only pass stickers already checked to be TextSticker; the new values are set on the
     * sticker and then handed to replace so the layer redraws it.
     */
    private void replaceSticker(Sticker sticker, String inputText, int color, Typeface typeface) {
        ((TextSticker) sticker).setText(inputText);
        ((TextSticker) sticker).setTextColor(color);
        ((TextSticker) sticker).setTypeface(typeface);
        stickerView.replace(sticker);
    }

    /**
     * Text, color, typeface and alignment are all set before resizeText, so the sizing sees the
     * final content.
     */
    public void addTextSticker(String inputText, int color, Typeface typeface) {
        TextSticker sticker = new TextSticker(DesignEditorActivity.this);
        sticker.setText(inputText);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }

    /**
     * content is a path inside the app's assets; the decoded drawable is added to the layer, and
     * the menu switches to next only when loading succeeds.
     */
    public void addSticker(String content) {
        Drawable drawable = null;
        try {
            InputStream ims = getAssets().open(content);
            drawable = Drawable.createFromStream(ims, null);
            ims.close();
            stickerView.addSticker(new DrawableSticker(drawable),1);
            item.setVisible(true);
            saveitem.setVisible(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on a visible view. It shrinks and fades the view over 250 ms and sets it GONE when
     * the animation ends, which leaves its scale and alpha at 0 afterward.
     */
    public void hideView(final View dottLayout) {
        if (dottLayout.getVisibility() == View.VISIBLE) {

            // A view that has not been laid out yet, or one shown in the layout editor, is hidden
            // at once without animation.
            if (ViewCompat.isLaidOut(dottLayout) && !dottLayout.isInEditMode()) {
                dottLayout.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .alpha(0f)
                        .setDuration(250)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                dottLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                               dottLayout.setVisibility(View.GONE);

                            }
                        });
            } else {

               // Only visibility changes here, so scale and alpha keep whatever values they had.
               dottLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Acts only on a view that is not visible, and grows and fades it back in over 250 ms.
     */
    public void showView(final View dottLayout) {
        if (dottLayout.getVisibility() != View.VISIBLE) {

            if (ViewCompat.isLaidOut(dottLayout) && !dottLayout.isInEditMode()) {
                // Starts from 0 because hideView leaves the view at full scale only when it
                // skipped the animation; resetting keeps the growth the same in both cases.
                dottLayout.setAlpha(0f);
                dottLayout.setScaleY(0f);
                dottLayout.setScaleX(0f);
                // View.animate returns the same animator for the view, so this setListener
                // replaces the one hideView set, and the finished show is not followed by a GONE
                // from a hide listener.
                dottLayout.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(250)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                dottLayout.setVisibility(View.VISIBLE);

                            }

                        });
            } else {
                // The non-animated path resets alpha and scale to 1 because an earlier animated
                // hide may have left them at 0.
                dottLayout.setVisibility(View.VISIBLE);
                dottLayout.setAlpha(1f);
                dottLayout.setScaleY(1f);
                dottLayout.setScaleX(1f);
            }
        }
    }
    /**
     * Each tool is identified by view id; an id that matches none of the branches does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.edit_tool){
            Intent i=new Intent(DesignEditorActivity.this, EditorActivity.class);
            // With CLEAR_TOP, if EditorActivity is already in the back stack, the activities above
            // it are finished and that instance is brought forward.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(v.getId()==R.id.text_tool){
            TextDialogFragment.show(DesignEditorActivity.this)
                    .setOnTextEditorListener(
                            new TextDialogFragment.TextEditor() {
                                @Override
                                public void onDone(String inputText, int color, Typeface typeface) {
                                    // Empty or whitespace-only text adds nothing and leaves the
                                    // menu as it was.
                                    if (!inputText.trim().equals("")) {
                                        showView(stickerView);
                                        item.setVisible(true);
                                        saveitem.setVisible(false);

                                        addTextSticker(inputText, color, typeface);
                                    }
                                }
                            });
        }else if(v.getId()==R.id.sticker_tool){
            // While the picker is open, both menu items are hidden; they come back through the
            // close button or through picking a sticker.
            item.setVisible(false);
            saveitem.setVisible(false);
            showView(stickerView);
            showView(stickersLayout);
        }else if(v.getId()==R.id.file_close){
            hideView(stickersLayout);
            // Closing the picker gives back next while stickers are pending, save otherwise.
            item.setVisible(stickerView.getStickerCount()>0);
            saveitem.setVisible(stickerView.getStickerCount()==0);
        }else if(v.getId()==R.id.draw_tool){
            // Stores the current zoom and scroll in the static fields before leaving, so onResume
            // can put the image back in the same place when the user returns.
            zoomScale  =imageView.getCurrentZoom();
            scrollPosition = imageView.getScrollPosition();
            startActivity(new Intent(getApplicationContext(), DrawingActivity.class));
        }
    }

    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Both menu resources are inflated into one menu. Next starts hidden and save visible because
     * there are no stickers yet.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_main, menu);
        getMenuInflater().inflate(R.menu.save_main, menu);
        item=menu.findItem(R.id.action_next);
        saveitem=menu.findItem(R.id.action_save);
        item.setVisible(false);
        saveitem.setVisible(true);
        return true;
    }

    /**
     * Next works in one of three ways depending on the sticker layer, and save always captures the
     * square frame.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_next) {
            // With stickers present, the whole stickered layout is drawn into a bitmap that
            // becomes the new image, then the layer is emptied and hidden.
            if(stickerView.getStickerCount()>0){
                // Runs before the capture, and removeAllStickers only after it, so the order
                // matters. The capture becomes the image, stickers flattened into it.
                stickerView.clearHandlingStickers();
                sourceBitmap = getBitmapFromView(stickerViewLayout);
                imageView.setImageBitmap(sourceBitmap);
                stickerView.removeAllStickers();
                hideView(stickerView);
                menuItem.setVisible(false);
                saveitem.setVisible(true);
            }else if(stickerView.getVisibility() ==View.VISIBLE && stickerView.getStickerCount()==0){
                stickerView.setVisibility(View.GONE);
                menuItem.setVisible(false);
                saveitem.setVisible(true);
                zoomScale  =imageView.getCurrentZoom();
                scrollPosition = imageView.getScrollPosition();
                Bitmap b=getBitmapFromView(squareFrame);
                SaveImageAsync save=new SaveImageAsync(this, b);
                save.execute();
            }else {

                // Otherwise the current drawable is taken as the image, which relies on it being a
                // BitmapDrawable as set by setImageBitmap, and the alphabet image view is shown.
                sourceBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                imageView.setImageBitmap(sourceBitmap);
                menuItem.setVisible(false);
                saveitem.setVisible(true);
                alphabetImageView.setVisibility(View.VISIBLE);
            }
            return true;
        }else if(id == R.id.action_save){
            zoomScale  =imageView.getCurrentZoom();
            scrollPosition = imageView.getScrollPosition();
            Bitmap b=getBitmapFromView(squareFrame);
            SaveImageAsync save=new SaveImageAsync(this, b);
            save.execute();
            return  true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Runs on every return to this screen, so the static sourceBitmap (possibly changed elsewhere)
     * is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageView.setImageBitmap(sourceBitmap);
        // A zoomScale of 0 means no zoom was ever stored, so the view keeps its default zoom and
        // scroll.
        if (zoomScale !=0) {
            imageView.setZoom(zoomScale );
            imageView.setScrollPosition(scrollPosition.x, scrollPosition.y);
        }
        imageView.invalidate();

    }
    /**
     * Renders the view and its children into an ARGB_8888 bitmap of the view's current size. The
     * view must be laid out, since Bitmap.createBitmap rejects a width or height of 0.
     */
    public Bitmap getBitmapFromView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.getBackground();
        v.draw(c);
        return returnedBitmap;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Pending stickers or a visible layer open the dialog in clearing mode. Only when neither is
     * present does the dialog ask about leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(stickerView.getStickerCount()>0||stickerView.getVisibility()==View.VISIBLE){
            openDiscardDilog(false);
        }else{
            openDiscardDilog(true);
        }
    }
    /**
     * The btn_save view acts as confirm and btn_cancel only closes the dialog. back chooses
     * whether confirming leaves the screen or just throws away the stickers.
     */
    private void openDiscardDilog(final boolean back) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);
        TextView tv_no = dialog.findViewById(R.id.btn_save);
        RelativeLayout frameNative = dialog.findViewById(R.id.frame_native);


        TextView tv_yes = dialog.findViewById(R.id.btn_cancel);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(back){
                    // Calls the superclass directly, because calling this class's onBackPressed
                    // would open the dialog again.
                    DesignEditorActivity.super.onBackPressed();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else {
                    // Clears the layer and both sticker views and returns the menu to save,
                    // leaving the user on this screen.
                    stickerView.removeAllStickers();
                    hideView(stickersLayout);
                    hideView(stickerView);
                    item.setVisible(false);
                    saveitem.setVisible(true);
                }
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

      // Skips showing the dialog while the activity is finishing, since its window can no longer
      // host one.
      if (!isFinishing())
            dialog.show();
    }

    /**
     * Shows a percentage dialog, writes the bitmap as a JPEG file on a background thread, then
     * scans the file and opens CompleteActivity with its path.
     */
    public class SaveImageAsync extends AsyncTask<String, String, String> {
        private Context mContext;
        private Bitmap mBitmap;
        private ProgressDialogUtils progressDialogUtils;

        private String path = "";

        public SaveImageAsync(Context context, Bitmap bitmap) {
            this.mContext=context;
            this.mBitmap=bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the work starts, starting at "0%".
            progressDialogUtils = new ProgressDialogUtils(DesignEditorActivity.this, "0%");
            progressDialogUtils.show();
        }

        /**
         * Compresses the whole image into memory first, so its total size is known and the copy
         * loop can report progress against it.
         */
        @Override
        protected String doInBackground(String... params) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting, and any alpha channel is dropped by the
            // format.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] data = bytes.toByteArray();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            // Files go into a WordArt folder under the public Pictures directory. mkdir creates
            // only that last folder, so the Pictures directory must already exist.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WordArt");

            if (!folder.exists()) {
                folder.mkdir();
            }
            Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String formattedDate = simpleDateFormat.format(c.getTime());
            // The name is "word_art" followed by the time in yyyy-MM-dd HH-mm-ss form, so two
            // saves within the same second use the same name.
            File imageFile = new File(folder, "word_art" + formattedDate + ".jpg");
            try (OutputStream output = new FileOutputStream(imageFile)) {

                byte[] buf = new byte[128];
                int len;
                int progress = 0;

                // copy in small chunks so the dialog can show percentage written
                while ((len = inputStream.read(buf)) > 0) {
                    progress += len;
                    // The percentage is bytes written so far over the total, in integer division:
                    // with 1000 bytes of data, the first 128-byte chunk gives 12800 / 1000 = 12,
                    // and the last chunk reaches 100.
                    publishProgress(Integer.toString((progress * 100) / data.length));
                    output.write(buf, 0, len);
                }
                output.close();
                // path is set only after the write loop finishes without an exception; if opening
                // or writing fails, path stays at its initial value.
                if (imageFile.getAbsolutePath() != null) {
                    path = imageFile.getAbsolutePath();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The result is unused; onPostExecute reads the path field instead.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread with each string from publishProgress, parsed back to an int
            // for the dialog.
            ProgressDialogUtils.setProgress(Integer.parseInt(values[0]));

        }

        /**
         * Dismisses the progress dialog, asks the media scanner to index the new file so it shows
         * up in media apps, and opens CompleteActivity with the path under the Glob.SAVED key.
         */
        @Override
        protected void onPostExecute(String result) {

            progressDialogUtils.dismiss();
            progressDialogUtils = null;
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{path}, null,
                    null);
            Intent i=new Intent(DesignEditorActivity.this, CompleteActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(Glob.SAVED, path);
            startActivity(i);
        }
    }
}
