package com.lantatra.songsme.audience.view.ui.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lantatra.songsme.WebServices.progresBar;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    private progresBar progress;

    public void showToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The loading dialog; screens that override this keep their own. */
    public void showMainDialog() {
        if (progress == null)
            progress = new progresBar(this);
        if (!isFinishing())
            progress.Show();
    }

    public void hideMainDialog() {
        if (progress != null)
            progress.Dismiss();
    }
}
