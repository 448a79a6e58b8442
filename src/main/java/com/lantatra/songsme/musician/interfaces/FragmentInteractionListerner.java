/*
 * Host contract that supplies its Activity, pops the top fragment, and opens a given fragment
 * together with a Class argument.
 */
package com.lantatra.songsme.musician.interfaces;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface FragmentInteractionListerner {
    Activity activityInstance();
    void popFragment();
    void openFragment(Fragment fragment, Class cls);
}
