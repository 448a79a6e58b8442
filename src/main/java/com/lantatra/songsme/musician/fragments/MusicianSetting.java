/*
 * Settings screen with three rows, support, privacy and terms, each starting its own activity.
 * findview binds the rows and registers this fragment as their click listener while the view is
 * inflated. onClick finds the tapped row by reference comparison and starts the matching activity.
 */
package com.lantatra.songsme.musician.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.Activity.MusPrivacy;
import com.lantatra.songsme.musician.Activity.MusSupport;
import com.lantatra.songsme.musician.Activity.MusTerms;

public class MusicianSetting extends Fragment implements View.OnClickListener {

    LinearLayout terms, privacy, support;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_musician_setting, container, false);
        // Listeners are attached before the view is returned, so the rows respond as soon as they
        // are shown.
        findview(view);
        return view;
    }


    public void findview(View view) {
        terms = view.findViewById(R.id.terms);
        privacy = view.findViewById(R.id.privacy);
        support = view.findViewById(R.id.support);

        support.setOnClickListener(this);
        privacy.setOnClickListener(this);
        terms.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference; a view other than these three starts nothing.
        if (v == support) {
            Intent intent = new Intent(getActivity(), MusSupport.class);
            startActivity(intent);
        } else if (v == privacy) {
            Intent intent = new Intent(getActivity(), MusPrivacy.class);
            startActivity(intent);
        } else if (v == terms) {
            Intent intent = new Intent(getActivity(), MusTerms.class);
            startActivity(intent);
        }

    }
}
