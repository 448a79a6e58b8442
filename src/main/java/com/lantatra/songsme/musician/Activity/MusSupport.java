/*
 * Shows a static support screen from its layout; the single back button closes the activity
 * through the shared click listener.
 */
package com.lantatra.songsme.musician.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lantatra.songsme.R;

public class MusSupport extends AppCompatActivity implements View.OnClickListener {
    Button mus_back_support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mus_support);
        findview();
    }

    /**
     * Must run after setContentView so the button can be found in the layout.
     */
    public void findview() {
        mus_back_support = this.findViewById(R.id.mus_back_support);
        mus_back_support.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mus_back_support) {
            this.finish();
        }
    }
}
