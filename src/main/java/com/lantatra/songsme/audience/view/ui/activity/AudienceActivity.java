/*
 * Hosts the audience side of the app: a three-tab bottom bar and a container where numbered
 * screens are swapped in as fragments. Tabs and adapters call selectFragment or selectFragmentSong
 * with an index, which picks a fragment class, builds it by reflection and hands it to
 * doFragmentTransaction; each fragment is tagged and back-stacked under its simple class name.
 * Back navigation pops that stack and reselects the tab whose fragment becomes visible, and a
 * back-stack listener closes the activity and those below it once the stack is empty.
 * fragmentManager is set on the first transaction, which onCreate always performs before anything
 * reads it.
 */
package com.lantatra.songsme.audience.view.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseActivity;
import com.lantatra.songsme.audience.view.ui.fragment.AudiencePaypal;
import com.lantatra.songsme.audience.view.ui.fragment.AudienceProfile;
import com.lantatra.songsme.audience.view.ui.fragment.AudienceSetting;
import com.lantatra.songsme.audience.view.ui.fragment.RequestHistoryFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongCategoryByYearFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongCategorySearchFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongRequestConfirmationFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongRequestFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongSongSearchFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongSongSearchListFragment;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;

public class AudienceActivity extends BaseActivity implements FragmentInteractionListerner {


    /**
     * These int constants share names with the imported fragment classes: case labels use the
     * ints, while AudienceSetting.class and AudienceProfile.class refer to the fragments.
     */
    private final int AudienceSetting = 2;
    private final int AudienceProfile = 9;
    private TabLayout bottomTabLayout;
    FrameLayout contentView;
    /**
     * Set when a back press lands on a tab's fragment; cleared by a later back press while more
     * than one entry remains.
     */
    boolean flag = false;
    FragmentManager fragmentManager = null;
    boolean notificaion = false;
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience);
        // type stays empty unless the intent carries the notificaion extra, so a normal launch
        // opens screen 0.
        if (getIntent().hasExtra("notificaion")) {
            notificaion = getIntent().getBooleanExtra("notificaion", false);
            type = getIntent().getStringExtra("type");
        }
        findids();
        createBottomTabs();
        // An accepted or declined request notification opens history. Selecting tab 1 also fires
        // the tab listener, so index 1 is requested again: the first transaction runs now, so that
        // request finds it and replaces it instead of stacking a second history entry.
        if(type.equalsIgnoreCase("update_song_request_accept") || type.equalsIgnoreCase("update_song_request_declined")){
            selectFragment(1);
            fragmentManager.executePendingTransactions();
            bottomTabLayout.getTabAt(1).select();
        }
        else {
            selectFragment(0);
        }

    }

    /**
     * Maps a screen index to a fragment class: 0 requests, 1 history, 2 settings, 4 to 10 the
     * search, payment, confirmation, by-year, profile and list screens; 3 and any unknown index
     * fall back to SongRequestFragment. Reflection failures are printed, not rethrown.
     */
    public void selectFragment(int position) {
        Fragment fragment = null;
        Class fragmentClass = null;
        switch (position) {
            case 0:
                fragmentClass = SongRequestFragment.class;
                break;
            case 1:
                fragmentClass = RequestHistoryFragment.class;
                break;
            case AudienceSetting:
                fragmentClass = AudienceSetting.class;
                break;
            case 4:
                fragmentClass = SongCategorySearchFragment.class;
                break;
            case 5:
                fragmentClass = SongSongSearchFragment.class;
                break;
            case 6:
                fragmentClass = AudiencePaypal.class;
                break;
            case 7:
                fragmentClass = SongRequestConfirmationFragment.class;
                break;
            case 8:
                fragmentClass = SongCategoryByYearFragment.class;
                break;

            case AudienceProfile:
                fragmentClass = AudienceProfile.class;
                break;

            case 10:
                fragmentClass = SongSongSearchListFragment.class;
                break;
            default:
                fragmentClass = SongRequestFragment.class;
                break;
        }

        try {
            // newInstance needs a public no-argument constructor on each fragment class.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        doFragmentTransaction(fragment, fragmentClass);
    }

    /**
     * Same index table as selectFragment, but the Bundle is attached as the new fragment's
     * arguments so screens such as 10 can read the chosen category.
     */
    public void selectFragmentSong(int position, Bundle b) {
        Fragment fragment = null;
        Class fragmentClass = null;
        switch (position) {
            case 0:
                fragmentClass = SongRequestFragment.class;
                break;
            case 1:
                fragmentClass = RequestHistoryFragment.class;
                break;
            case AudienceSetting:
                fragmentClass = AudienceSetting.class;
                break;
            case 4:
                fragmentClass = SongCategorySearchFragment.class;
                break;
            case 5:
                fragmentClass = SongSongSearchFragment.class;
                break;
            case 6:
                fragmentClass = AudiencePaypal.class;
                break;
            case 7:
                fragmentClass = SongRequestConfirmationFragment.class;
                break;
            case 8:
                fragmentClass = SongCategoryByYearFragment.class;
                break;
            case AudienceProfile:
                fragmentClass = AudienceProfile.class;
                break;
            case 10:
                fragmentClass = SongSongSearchListFragment.class;
                break;
            default:
                fragmentClass = SongRequestFragment.class;
                break;
        }

        try {
            fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doFragmentTransaction(fragment, fragmentClass);
    }

    /**
     * Because tags and back-stack names are the simple class name, reopening a screen first pops
     * its existing entry and everything above it (POP_BACK_STACK_INCLUSIVE), then adds it again on
     * top. Example: with stack requests, history, settings, opening history pops history and
     * settings, leaving requests, history.
     */
    private void doFragmentTransaction(Fragment targetFragment, Class fragmentClass) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        Fragment mFragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
        if (mFragment != null)
            fragmentManager.popBackStack(fragmentClass.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A new listener is registered on every call; whenever the stack count drops to zero,
        // finishAffinity closes this activity and those below it in the same task.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    finishAffinity();
            }
        });
        fragmentManager.beginTransaction().replace(R.id.audience_target_layout, targetFragment, fragmentClass.getSimpleName()).addToBackStack(fragmentClass.getSimpleName()).commit();

    }


    @Override
    public void onBackPressed() {
        // With one entry or none, back finishes the activity instead of popping, so this path
        // never leaves the container empty.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            if (flag) {
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    flag = false;
                    Log.e("jn", "onBackPressed: kmkm");

                }
            }
            // Pops the top entry; the checks below then find which tab fragment is now shown and
            // select its tab so the bottom bar matches the screen. Selecting a different tab fires
            // onTabSelected, which calls selectFragment for that index and so pops and re-adds
            // that fragment.
            super.onBackPressed();

         Log.e("khj", "onBackPressed: bck");
            Fragment requestFrag = fragmentManager.findFragmentByTag("SongRequestFragment");
            Fragment historyFrag = fragmentManager.findFragmentByTag("RequestHistoryFragment");
            Fragment audieceFrag = fragmentManager.findFragmentByTag("AudienceSetting");
            if (requestFrag != null && requestFrag.isVisible()) {
                bottomTabLayout.getTabAt(0).select();
                Log.e("dfdf", "onBackPressed: current: " + requestFrag.getTag());
                flag = true;
            }
            if (historyFrag != null && historyFrag.isVisible()) {
                bottomTabLayout.getTabAt(1).select();
                Log.e("dfdf", "onBackPressed: current: " + historyFrag.getTag());
                flag = true;

            }

            if (audieceFrag != null && audieceFrag.isVisible()) {
                bottomTabLayout.getTabAt(2).select();
                Log.e("dfdf", "onBackPressed: current: " + audieceFrag.getTag());
                flag = true;

            }
        }
    }

    /**
     * Tab positions 0, 1 and 2 line up with selectFragment indices 0, 1 and 2. The listener is
     * added after the tabs, so TabLayout's automatic selection of the first added tab does not
     * open a fragment; onCreate does that itself.
     */
    private void createBottomTabs() {
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(R.drawable.song_requests).setText("Song requests"));
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(R.drawable.history).setText("History"));
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(R.drawable.setting).setText("Setting"));
        bottomTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so tapping it again keeps the shown
            // fragment.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void findids() {
        this.bottomTabLayout = findViewById(R.id.bottomTabLayout);
        this.contentView = findViewById(R.id.audience_target_layout);
    }

    /**
     * Entry point for FragmentInteractionListerner callers; unlike selectFragment it places the
     * fragment in content_frame, not audience_target_layout.
     */
    @Override
    public void openFragment(Fragment fragment, Class className) {
        doFragmentTransactionmusician(fragment, className);
    }

    /**
     * Routes through onBackPressed so the finish rule and tab syncing apply.
     */
    @Override
    public void popFragment() {
        onBackPressed();
    }


    /**
     * Same pop-then-add logic and back-stack listener as doFragmentTransaction, sharing the same
     * tag names, so a screen added here also replaces an earlier entry of the same class from the
     * other container.
     */
    private void doFragmentTransactionmusician(Fragment targetFragment, Class fragmentClass) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        Fragment mFragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
        if (mFragment != null)
            fragmentManager.popBackStack(fragmentClass.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    finishAffinity();
            }
        });
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, targetFragment, fragmentClass.getSimpleName());
        ft.addToBackStack(fragmentClass.getSimpleName());
        ft.commit();
    }

    @Override
    public Activity activityInstance() {
        return AudienceActivity.this;
    }

}
