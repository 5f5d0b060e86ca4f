/*
 * Reads the path passed under Glob.SAVED and picks one of two states. A missing or empty path
 * shows the failure text with no image. Any other path is decoded from disk into the image view
 * and shown in the caption. Done only closes the screen.
 */
package com.pritelor.developers.library;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pritelor.developers.library.constants.Glob;

/**
 * After a save: shows the saved image and where it is, or that the save failed (empty path).
 */
public class CompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView imageView = findViewById(R.id.image_view);
        TextView pathText = findViewById(R.id.saved_path);
        toolbar.setTitle("Saved");
        setSupportActionBar(toolbar);

        String path = getIntent().getStringExtra(Glob.SAVED);
        // A null extra means none was sent; both null and empty are treated as a failed save.
        if (path == null || path.isEmpty()) {
            toolbar.setTitle("Not saved");
            pathText.setText(R.string.editor_save_failed);
        } else {
            // BitmapFactory.decodeFile returns null when the file cannot be read or decoded, which
            // leaves the image view empty while the caption still names the path.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            // Fills the path into the editor_saved_to string's format argument.
            pathText.setText(getString(R.string.editor_saved_to, path));
        }
        // Closes only this screen and returns to whichever activity started it.
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
