package com.lantatra.songsme.audience.view.ui.base;

import android.support.v4.app.Fragment;

import com.lantatra.songsme.WebServices.progresBar;

/**
 * Common base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    private progresBar progress;

    /** The loading dialog; screens that override this keep their own. */
    public void showMainDialog() {
        if (progress == null)
            progress = new progresBar(getContext());
        if (!getActivity().isFinishing())
            progress.Show();
    }

    public void hideMainDialog() {
        if (progress != null)
            progress.Dismiss();
    }
}
