/*
 * Lets the user draw over the bitmap shared in DesignEditorActivity.sourceBitmap. onCreate shows
 * that bitmap behind a DrawingView, sets default brush sizes, and wires up the tool buttons, the
 * color strip and the size seek bar. onClick switches brushes, opens the size or color panel
 * inside extraTools, and keeps the undo and redo buttons in step with the view's stacks. The Next
 * menu item stores the exported drawing back into sourceBitmap and leaves. Back and the toolbar's
 * up arrow go through a discard dialog instead.
 */
package com.pritelor.developers.library.draw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.DesignEditorActivity;
import com.pritelor.developers.library.R;
import com.pritelor.developers.library.adapter.ColorPickerAdapter;
import com.pritelor.developers.library.data.ColorUtils;
import com.pritelor.developers.library.draw.brushes.BrushSettings;
import com.pritelor.developers.library.draw.drawing.DrawingView;
import com.pritelor.developers.library.edit.widget.SquareFrame;
import com.pritelor.developers.library.edit.widget.TouchImageView;

/**
 * Activity to draw
 */
public class DrawingActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private SquareFrame contentView;
    private DrawingView drawingView;
    private TouchImageView imageView;
    private LinearLayout bottomBar, drawPenTool, drawCalligraphyTool, drawEraserTool;
    private ImageView drawUndoTool, drawRedoTool;
    private LinearLayout drawPenSizeTool, drawColorTool;

    /**
     * Obtained from drawingView in onCreate. All brush, size and color choices are written here,
     * so it must be set before any click or seek-bar callback can run.
     */
    private BrushSettings settings;
    private LinearLayout brushSizeLayout, brushColorLayout;
    private RelativeLayout extraTools;
    private SeekBar seekBarSize;

    /**
     * Last color picked from the strip; the brush receives the same value through settings.
     */
    private int currentColor;
    private RecyclerView colorRecyclerView;

    private boolean isDiscard = false;

    /**
     * Shrinks v to zero scale and alpha over 250 ms, then sets it GONE, and only acts when v is
     * VISIBLE. If v is not yet laid out or is in an editor preview, the animation is skipped and v
     * is hidden at once. The zero alpha left behind is what lets showView's alpha check bring the
     * panel back.
     */
    public static void hideView(final View v) {
        if (v.getVisibility() == View.VISIBLE) {
            if (ViewCompat.isLaidOut(v) && !v.isInEditMode()) {
                v.animate().scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setDuration(250L).
                        setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        // Keeps the view visible while it shrinks.
                        v.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationEnd(Animator animation) {
                        // The view leaves the layout only after the animation ends, so the shrink
                        // can be seen.
                        v.setVisibility(View.GONE);
                    }

                    public void onAnimationCancel(Animator animation) {
                    }
                });
            } else {
                v.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        // Must run first, because every field used below is bound there.
        initView();

        toolbar.setTitle("Draw");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow, enabled just above, white to match the title.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        drawingView.setUndoAndRedoEnable(true);
        // The editor's current image is the backdrop, and strokes are drawn in drawingView on top
        // of it.
        imageView.setImageBitmap(DesignEditorActivity.sourceBitmap);

        settings = drawingView.getBrushSettings();
        // Default size fractions for brush slots 0, 2 and 4, on the same 0 to 1 scale that the
        // seek bar produces.
        settings.setBrushSize(0, 0.1f);
        settings.setBrushSize(2, 0.25f);
        settings.setBrushSize(4, 0.25f);

        // Nothing can be undone or redone yet.
        drawUndoTool.setEnabled(false);
        drawRedoTool.setEnabled(false);

        // Each stroke enables undo at full alpha and disables redo, dimming it to 0.5, the alpha
        // used throughout for a disabled button.
        drawingView.setOnDrawListener(new DrawingView.OnDrawListener() {
            @Override
            public void onDraw() {
                isDiscard = true;
                drawUndoTool.setEnabled(true);
                drawUndoTool.setAlpha(1.0f);
                drawRedoTool.setEnabled(false);
                drawRedoTool.setAlpha(0.5f);
            }
        });

        drawingView.clear();
        // The seek-bar listener is attached further down, so this does not call
        // setSelectedBrushSize. The slider value is applied only on the first brush click or
        // slider move.
        seekBarSize.setProgress(25);

        drawPenTool.setOnClickListener(this);
        drawCalligraphyTool.setOnClickListener(this);
        drawEraserTool.setOnClickListener(this);
        drawUndoTool.setOnClickListener(this);
        drawRedoTool.setOnClickListener(this);
        drawPenSizeTool.setOnClickListener(this);
        drawColorTool.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(layoutManager);
        colorRecyclerView.setHasFixedSize(true);
        // The adapter shows the 21 colors from ColorUtils in their listed order.
        ColorPickerAdapter adapter = new ColorPickerAdapter(this, ColorUtils.getColors(this));
        adapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                currentColor = colorCode;
                // The chosen int color goes straight to the brush settings.
                settings.setColor(colorCode);
            }
        });
        colorRecyclerView.setAdapter(adapter);

        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress to a fraction, so progress 25 becomes 0.25, matching the defaults
                // set above.
                settings.setSelectedBrushSize(i / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Binds every field to the layout set in onCreate. An id missing from activity_drawing leaves
     * its field null.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        contentView = findViewById(R.id.content_view);
        drawingView = findViewById(R.id.drawing_view);
        imageView = findViewById(R.id.image_view);
        bottomBar = findViewById(R.id.bottom_bar);
        drawPenTool = findViewById(R.id.draw_pen_tool);
        drawCalligraphyTool = findViewById(R.id.draw_calligraphy_tool);
        drawEraserTool = findViewById(R.id.draw_eraser_tool);
        drawUndoTool = findViewById(R.id.draw_undo_tool);
        drawRedoTool = findViewById(R.id.draw_redo_tool);
        drawPenSizeTool = findViewById(R.id.draw_pen_size_tool);
        drawColorTool = findViewById(R.id.draw_color_tool);
        brushSizeLayout = findViewById(R.id.brush_size_layout);
        seekBarSize = findViewById(R.id.seek_bar_size);
        extraTools = findViewById(R.id.extra_tools);
        brushColorLayout = findViewById(R.id.brush_color_layout);
        colorRecyclerView = findViewById(R.id.color_recycler_view);
    }

    /**
     * Each brush button selects its brush, applies the current slider value (progress 40 gives
     * 0.40), and collapses the extra-tools panel. Undo and redo reread both stacks after the
     * operation. For example, after undoing the only stroke, undo dims to 0.5 and is disabled,
     * while redo becomes enabled at full alpha.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.draw_pen_tool) {
            settings.setSelectedBrush(BrushSettings.PEN);
            settings.setSelectedBrushSize(seekBarSize.getProgress() / 100.0f);
            defaultLayoutVisibility();
        } else if (view.getId() == R.id.draw_calligraphy_tool) {
            settings.setSelectedBrush(BrushSettings.CALLIGRAPHY);
            settings.setSelectedBrushSize(seekBarSize.getProgress() / 100.0f);
            defaultLayoutVisibility();
        } else if (view.getId() == R.id.draw_eraser_tool) {
            settings.setSelectedBrush(BrushSettings.ERASER);
            settings.setSelectedBrushSize(seekBarSize.getProgress() / 100.0f);
            defaultLayoutVisibility();
        } else if (view.getId() == R.id.draw_pen_size_tool) {
            sizeChooser();
        } else if (view.getId() == R.id.draw_color_tool) {
            colorChooser();
        } else if (view.getId() == R.id.draw_undo_tool) {
            drawingView.undo();
            // Button states are derived from the stacks instead of being toggled, so they stay
            // correct after any sequence of undo and redo.
            drawUndoTool.setEnabled(!drawingView.isUndoStackEmpty());
            drawUndoTool.setAlpha(drawingView.isUndoStackEmpty() ? 0.5f : 1.0f);
            drawRedoTool.setEnabled(!drawingView.isRedoStackEmpty());
            drawRedoTool.setAlpha(!drawingView.isRedoStackEmpty() ? 1.0f : 0.5f);
        } else if (view.getId() == R.id.draw_redo_tool) {
            drawingView.redo();
            drawUndoTool.setEnabled(!drawingView.isUndoStackEmpty());
            drawUndoTool.setAlpha(drawingView.isUndoStackEmpty() ? 0.5f : 1.0f);
            drawRedoTool.setEnabled(!drawingView.isRedoStackEmpty());
            drawRedoTool.setAlpha(!drawingView.isRedoStackEmpty() ? 1.0f : 0.5f);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the Next action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            // Writes the export into the shared static, where the editor can pick it up after this
            // activity closes.
            DesignEditorActivity.sourceBitmap = drawingView.exportDrawing();
            // Calls the superclass directly, skipping this class's onBackPressed, which would open
            // the discard dialog.
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the panel inside extraTools to the size bar and reveals extraTools. The alpha check
     * also reopens a panel that hideView left at zero alpha or stopped partway.
     */
    private void sizeChooser() {
        if (brushColorLayout.getVisibility() == View.VISIBLE) {
            brushColorLayout.setVisibility(View.GONE);
        }
        if (brushSizeLayout.getVisibility() == View.GONE) {
            brushSizeLayout.setVisibility(View.VISIBLE);
        }
        if (extraTools.getVisibility() == View.GONE || extraTools.getAlpha() < 1.0F) {
            showView(extraTools);
        }
    }

    /**
     * The counterpart of sizeChooser: shows the color strip, hides the size bar, and reveals
     * extraTools under the same alpha check.
     */
    private void colorChooser() {
        if (brushColorLayout.getVisibility() == View.GONE) {
            brushColorLayout.setVisibility(View.VISIBLE);
        }
        if (brushSizeLayout.getVisibility() == View.VISIBLE) {
            brushSizeLayout.setVisibility(View.GONE);
        }
        if (extraTools.getVisibility() == View.GONE || extraTools.getAlpha() < 1.0F) {
            showView(extraTools);
        }
    }

    /**
     * Collapses extraTools with the shrink animation. Both inner layouts are hidden at once, so
     * the panel shrinks while empty.
     */
    private void defaultLayoutVisibility() {
        if (extraTools.getVisibility() == View.VISIBLE) {
            hideView(extraTools);
        }
        if (brushColorLayout.getVisibility() == View.VISIBLE) {
            brushColorLayout.setVisibility(View.GONE);
        }
        if (brushSizeLayout.getVisibility() == View.VISIBLE) {
            brushSizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Grows v from zero scale and alpha over 250 ms. Only acts when v is not VISIBLE or is still
     * partly faded.
     */
    public void showView(final View v) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() < 1.0F) {
            // Views that are not yet laid out, or are in an editor preview, jump straight to full
            // size and alpha.
            if (ViewCompat.isLaidOut(v) && !v.isInEditMode()) {
                // Starts from zero so the growth is visible even when a hide left the view partly
                // scaled.
                v.setAlpha(0.0F);
                v.setScaleY(0.0F);
                v.setScaleX(0.0F);
                v.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(250L).
                        setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        // Visibility is switched when the animation starts, so a GONE view appears
                        // as it begins to grow.
                        v.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(1.0F);
                v.setScaleY(1.0F);
                v.setScaleX(1.0F);
            }

        }

    }

    /**
     * Back never leaves directly. The user leaves only through the dialog's save button or the
     * Next action.
     */
    @Override
    public void onBackPressed() {
        openDiscardDilog();
    }

    /**
     * Builds the discard dialog. btn_save closes the activity without exporting, so the drawing is
     * not written to sourceBitmap, while btn_cancel only dismisses the dialog and stays on the
     * canvas.
     */
    private void openDiscardDilog() {
        final Dialog dialog = new Dialog(DrawingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);
        TextView btn_save = dialog.findViewById(R.id.btn_save);
        RelativeLayout frame_native = dialog.findViewById(R.id.frame_native);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reaches AppCompatActivity's back handling, because calling this class's override
                // would just reopen the dialog.
                DrawingActivity.super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Does not show the dialog when the activity is already finishing and its window may be
        // going away.
        if (!isFinishing())
            dialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow follows the same discard path as the back key.
        onBackPressed();
        return true;
    }
}
