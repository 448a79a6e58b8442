/*
 * Shows a fixed text. The view is inflated and its one TextView is filled once from a static
 * string, so a later change to that string shows only when the view is created again.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatra.songsme.R;
import com.lantatra.songsme.model.bean.config.Constants;

/**
 * Screen 6: shows the payment details kept in Constants.PAYMENT_DETAILS.
 */
public class AudiencePaypal extends Fragment {

    TextView payment_details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audience_paypal, container, false);
        payment_details = view.findViewById(R.id.payment_details);
        payment_details.setText(Constants.PAYMENT_DETAILS);
        return view;
    }
}
