/*
 * Hosts a three-tab pager (search, team requests, my team list) whose tabs and pages stay in step
 * through a pair of listeners. findIds reads the optional notification flag and type from the
 * arguments, builds the tabs and adapter, and only then jumps to a page, because setCurrentItem
 * needs the adapter in place. A notification of type acceptteamrequest, delete_team_member or
 * decline_team_request opens the team list page; sendteamrequest opens the requests page.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatra.songsme.R;

public class MusicianBuildTeamFrg extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set from the "notification" argument; when false the pager stays on its first page.
     */
    boolean notificaion = false;

    Dialog dialog;
    /**
     * Compared case-insensitively against the notification types to choose the start page.
     */
    String type = "";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findIds(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musician_build_team, container, false);
    }

    // Find ids
    private void findIds(View view) {
        if (getArguments() != null) {
            notificaion = getArguments().getBoolean("notification");
            type = getArguments().getString("type");
        }
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.pager);

        // Set tab layout
        setTabLayout();
        // Page indexes match TabsAdapter.getItem: 1 is MusicianTeamRequestsFrg, 2 is
        // MusicianTeamListFrg; any other type leaves page 0.
        if (notificaion) {
            if (type.equalsIgnoreCase("acceptteamrequest")) {
                viewPager.setCurrentItem(2);
            } else if (type.equalsIgnoreCase("delete_team_member")) {
                viewPager.setCurrentItem(2);
            } else if (type.equalsIgnoreCase("decline_team_request")) {
                viewPager.setCurrentItem(2);
            } else if (type.equalsIgnoreCase("sendteamrequest")) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    // Set tab layout
    private void setTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.search)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.team_requests)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.my_team_list)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#FFD101"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#522A14"));

        // The page count comes from the tab count, 3 here, so tabs and pages line up; the child
        // fragment manager scopes the pages to this fragment.
        TabsAdapter tabsAdapter = new TabsAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabsAdapter);

        // Swipes update the selected tab, and the listener below makes tab taps move the pager,
        // keeping both in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // TabsAdapter class
    public class TabsAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public TabsAdapter(FragmentManager fragmentManager, int numberOfTabs) {
            super(fragmentManager);
            this.mNumOfTabs = numberOfTabs;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page fragment; FragmentStatePagerAdapter may destroy and
            // recreate pages as the user moves between them.
            switch (position) {
                case 0:
                    return new MusicianTeamSearch();
                case 1:
                    return new MusicianTeamRequestsFrg();
                case 2:
                    return new MusicianTeamListFrg();
            }
            // Positions outside 0 to 2 fall back to the search page.
            return new MusicianTeamSearch();
        }
    }
}
