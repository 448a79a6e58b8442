/*
 * Inflates the layout with no logic of its own. attachToRoot is false because the fragment manager
 * adds the view to the container itself.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatra.songsme.R;

/**
 * The drawer's About page: a static text about the app.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
