/*
 * Shows the audience privacy screen; its back button closes the activity.
 */
package com.lantatra.songsme.audience.view.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lantatra.songsme.R;

public class AudPrivacy extends AppCompatActivity implements View.OnClickListener {
    Button backBtn_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aud_privacy);

        findview();
    }

    /**
     * Must run after setContentView, because the button is looked up in that layout; the activity
     * itself is the click listener.
     */
    public void findview() {

        backBtn_privacy= findViewById(R.id.backBtn_privacy);
        backBtn_privacy.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Reference check against the one wired button.
        if (view == backBtn_privacy){
            finish();

        }
    }
}
