/*
 * Supplies the fragments for a tabbed pager. The page count is fixed by the constructor argument,
 * and getItem builds a fresh fragment for the requested index.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lantatra.songsme.audience.view.ui.fragment.SongRequestFragment;
import com.lantatra.songsme.musician.fragments.MusicianTeamListFrg;
import com.lantatra.songsme.musician.fragments.MusicianTeamRequestsFrg;
import com.lantatra.songsme.musician.fragments.MusicianTeamSearch;

public class AudiencePagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public AudiencePagerAdapter(FragmentManager fm,int mNumOfTabs) {
        super(fm);
        this.mNumOfTabs= mNumOfTabs;

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int i) {
        // Indices 0 to 2 map to the song request, team request and team list screens; any other
        // index, for example 3 when four tabs are set, yields MusicianTeamSearch.
        switch (i) {
            case 0:
                return new SongRequestFragment();

            case 1:
                return new MusicianTeamRequestsFrg();

            case 2:
                return new MusicianTeamListFrg();
        }
        return new MusicianTeamSearch();
    }
}
