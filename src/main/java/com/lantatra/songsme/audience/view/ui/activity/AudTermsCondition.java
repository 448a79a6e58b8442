/*
 * Shows the audience terms-and-conditions screen, closed either by its own back button or by
 * system back.
 */
package com.lantatra.songsme.audience.view.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lantatra.songsme.R;

public class AudTermsCondition extends AppCompatActivity implements View.OnClickListener {
    Button terms_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aud_terms_condition);

        findview();

    }
    /**
     * Called after setContentView so the _terms_back button exists in the inflated layout; the
     * activity handles its clicks.
     */
    public void findview()
    {
        terms_back = findViewById(R.id._terms_back);
        terms_back.setOnClickListener(this);
    }

    /**
     * Only defers to the default, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        if (view==terms_back){
            finish();
        }
    }
}
