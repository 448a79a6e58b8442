package com.lantatra.songsme.audience.view.ui.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    public void showToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
