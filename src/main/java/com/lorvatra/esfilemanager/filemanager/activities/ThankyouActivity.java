package com.lorvatra.esfilemanager.filemanager.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reached by Yes on the exit screen: ends the app, with the home screen below it.
 */
public class ThankyouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
