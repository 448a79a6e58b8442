/*
 * Supplies the fragments for a tabbed pager, in this order: team search, team requests, then team
 * list. The caller sets the number of tabs. FragmentStatePagerAdapter calls getItem only when it
 * needs a new page, and each call builds a new fragment.
 */
package com.lantatra.songsme.musician.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lantatra.songsme.musician.fragments.MusicianTeamListFrg;
import com.lantatra.songsme.musician.fragments.MusicianTeamRequestsFrg;
import com.lantatra.songsme.musician.fragments.MusicianTeamSearch;

public class MusicianPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public MusicianPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        switch (position) {
            case 0:

                fragment = new MusicianTeamSearch();
                break;

            case 1:

                fragment = new MusicianTeamRequestsFrg();

                break;

            case 2:
                fragment = new MusicianTeamListFrg();
                break;

            // Any position above 2 gets another search page, for example when more than three tabs
            // are asked for.
            default:
                fragment = new MusicianTeamSearch();

        }
        return fragment;
    }

}
