/*
 * Holds the image being edited in the static sourceBitmap so other activities can read and replace
 * it without passing it through an Intent. onCreate takes the image from Glob.selected_image and
 * onNewIntent may swap in DesignEditorActivity's result. onResume redraws whatever sourceBitmap
 * holds when the screen comes back. Next copies the image back into Glob.selected_image before
 * opening DesignEditorActivity. Back and Up both open a confirmation dialog instead of leaving at
 * once.
 */
package com.pritelor.developers.library;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pritelor.developers.library.constants.Glob;
import com.pritelor.developers.library.crop.CropActivity;

/**
 * The editor's first screen. It shows sourceBitmap, the image every tool reads and writes back,
 * opens the tools, and Next takes the edited image on to DesignEditorActivity.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance and is shared with every class that refers to
     * EditorActivity.sourceBitmap.
     */
    public static Bitmap sourceBitmap;

    private Toolbar toolbar;
    private ImageView imageView;
    /**
     * Each of these views is a tool button; all share this activity's onClick.
     */
    private LinearLayout cropTool, orientationTool, frameTool, splashTool, textTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initView();
        toolbar.setTitle("Editor");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The image viewer hands the picked image over in Glob.selected_image.
        sourceBitmap = Glob.selected_image;
    }

    /**
     * Reached again from DesignEditorActivity's edit tool (launchMode singleTop): its drawings
     * and stickers are in its own sourceBitmap, which becomes this screen's image.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When DesignEditorActivity holds no image, this screen keeps its own, so the view is
        // never set to null on this path.
        if (DesignEditorActivity.sourceBitmap != null) {
            sourceBitmap = DesignEditorActivity.sourceBitmap;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each tool writes its result into sourceBitmap before coming back here.
        imageView.setImageBitmap(sourceBitmap);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.image_view);
        cropTool = findViewById(R.id.crop_tool);
        orientationTool = findViewById(R.id.orientation_tool);
        frameTool = findViewById(R.id.frame_tool);
        splashTool = findViewById(R.id.splash_tool);
        textTool = findViewById(R.id.text_tool);

        cropTool.setOnClickListener(this);
        orientationTool.setOnClickListener(this);
        frameTool.setOnClickListener(this);
        splashTool.setOnClickListener(this);
        textTool.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches on view ids; a click from any other view does nothing.
        int id = v.getId();
        if (id == R.id.crop_tool) {
            startActivity(new Intent(this, CropActivity.class));
        } else if (id == R.id.orientation_tool) {
            startActivity(new Intent(this, OrientationActivity.class));
        } else if (id == R.id.frame_tool) {
            startActivity(new Intent(this, FrameActivity.class));
        } else if (id == R.id.splash_tool) {
            startActivity(new Intent(this, BlackAndWhiteActivity.class));
        } else if (id == R.id.text_tool) {
            startActivity(new Intent(this, TextActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu that holds the Next action handled below.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Next passes the current image on through the static Glob field rather than an Intent
        // extra.
        if (item.getItemId() == R.id.action_next) {
            // DesignEditorActivity starts from Glob.selected_image.
            Glob.selected_image = sourceBitmap;
            startActivity(new Intent(this, DesignEditorActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        // Other items, such as the Up arrow, fall through to the default handling, which ends in
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; only the dialog's confirm button does.
        openDiscardDilog();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same route as Back, so it also has to be confirmed.
        onBackPressed();
        return true;
    }

    /**
     * Builds a new dialog on each call from the dilog_discard layout.
     */
    private void openDiscardDilog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);
        TextView btnSave = dialog.findViewById(R.id.btn_save);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        // The btn_save view confirms leaving: it dismisses the dialog and finishes through the
        // default back handling.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Calls the superclass method directly; calling this class's onBackPressed would
                // open the dialog again instead of leaving.
                EditorActivity.super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // Cancel only closes the dialog and the editor stays open.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog on an activity that is already finishing, since its window may
        // be gone.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
