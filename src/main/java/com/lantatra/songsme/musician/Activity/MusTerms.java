/*
 * Shows a static terms screen from its layout; the single back button closes the activity through
 * the shared click listener.
 */
package com.lantatra.songsme.musician.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lantatra.songsme.R;

public class MusTerms extends AppCompatActivity implements View.OnClickListener {
    Button terms_back_mus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mus_terms);
        findview();
    }

    /**
     * Must run after setContentView so the button can be found in the layout.
     */
    public void findview() {
        terms_back_mus = this.findViewById(R.id._terms_back_mus);
        terms_back_mus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == terms_back_mus) {
            this.finish();
        }
    }
}
