/*
 * Offers three settings rows. Profile switches the host's content through
 * AudienceActivity.selectFragment, while privacy and terms each start their own activity. The cast
 * in onClick means the profile row works only while the host is an AudienceActivity.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.activity.AudPrivacy;
import com.lantatra.songsme.audience.view.ui.activity.AudTermsCondition;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;

/**
 * The audience's Setting tab: Profile opens screen 9, Privacy and Terms their own activities.
 */
public class AudienceSetting extends Fragment implements View.OnClickListener {

    LinearLayout profile, privacy, terms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audience_setting, container, false);
        findview(view);
        return view;
    }

    public void findview(View view) {
        profile = view.findViewById(R.id.profile);
        privacy = view.findViewById(R.id.privacy);
        terms = view.findViewById(R.id.terms);

        // The fragment itself listens to all three rows, and onClick tells them apart by identity.
        profile.setOnClickListener(this);
        privacy.setOnClickListener(this);
        terms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number 9 passed to selectFragment opens the profile screen, which AudienceProfile's
        // comment also calls screen 9.
        if (v == profile) {
            ((AudienceActivity) getActivity()).selectFragment(9);
        } else if (v == privacy) {
            startActivity(new Intent(getActivity(), AudPrivacy.class));
        } else if (v == terms) {
            startActivity(new Intent(getActivity(), AudTermsCondition.class));
        }
    }
}
