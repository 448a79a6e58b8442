/*
 * Hosts the musician side of the app. A side drawer and a three-tab bottom bar both route through
 * selectDrawerItem, which maps an index to a fragment class and hands it to
 * doFragmentTransactionmusician to replace the content frame. Each screen is tagged and stacked
 * under its simple class name, so reopening a screen drops it and everything above it before
 * pushing it again. onBackPressed re-selects the bottom tab that matches whichever screen becomes
 * visible. On create the activity reads notification extras, fills the drawer header from cached
 * preferences, then refreshes them from the profile API; the availability switch and the logout
 * row each make one server call.
 */
package com.lantatra.songsme.musician;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.Services.MyService;
import com.lantatra.songsme.audience.view.ui.activity.GetStartedActivity;
import com.lantatra.songsme.audience.view.ui.base.BaseActivity;
import com.lantatra.songsme.audience.view.ui.fragment.AboutFragment;
import com.lantatra.songsme.bean.UserDetail;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.adapter.DrawerMenuItemAdapter;
import com.lantatra.songsme.musician.fragments.MusicianBuildTeamFrg;
import com.lantatra.songsme.musician.fragments.MusicianHistoryFrg;
import com.lantatra.songsme.musician.fragments.MusicianMySonglistFrg;
import com.lantatra.songsme.musician.fragments.MusicianProfile;
import com.lantatra.songsme.musician.fragments.MusicianSetting;
import com.lantatra.songsme.musician.fragments.MusicianSongRequestDetailsFrg;
import com.lantatra.songsme.musician.fragments.MusicianSongRequestFrg;
import com.lantatra.songsme.musician.interfaces.DrawerInteractionListener;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
import com.lantatra.songsme.musician.models.DrawerItem;
import com.lantatra.songsme.musician.models.GetOnlineStatus;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianActivity extends BaseActivity implements DrawerInteractionListener, FragmentInteractionListerner {


    // Drawer Layout
    private DrawerLayout drawerLayout;
    private RecyclerView drawerRecycleView;
    private FrameLayout contentView;
    private NavigationView navigationView;
    //during fragment transaction
    public final int MY_SONG_REQ_DETAIL_INDEX = -2;
    private final int request_history_index = -4;
    private final int BUILD_TEAM_INDEX = 0;
    private final int MY_SONG_REQ_INDEX = 1;
    // bottom tab layout
    private TabLayout bottomTabLayout;

    DrawerInteractionListener drawerInteractionListener;
    TextView earningamount, username;
    CircleImageView profileimage, profileImg;
    Dialog dialog;
    Switch availabilitySwitch;
    /**
     * Fetched lazily on the first transaction. onBackPressed reads it directly, which works
     * because onCreate always opens a screen first.
     */
    FragmentManager fragmentManager = null;
    boolean flag = false;
    private boolean isBackPressed = false;
    private boolean isBackPressedOnce = false;
    private List<Integer> tabsInBack = new ArrayList<>();
    /**
     * Read once from the launching intent, and type stays empty unless that intent had the
     * notificaion extra. Both values feed every later opening of index 0, not just the first.
     */
    boolean notificaion = false;
    String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_musician);
        if (getIntent().hasExtra("notificaion")) {
            notificaion = getIntent().getBooleanExtra("notificaion", false);
            type = getIntent().getStringExtra("type");
        }
        // Order matters: findIds sets the switch from the cached status before callswitch attaches
        // its listener, so that first setChecked sends no availability request.
        findIds();
        userprofileapi();
        createMenuList();
        // Must run before selectDrawerItem, because index 1 selects a tab and relies on the tab
        // listener to open the screen. Adding the first tab also selects it, so the bar starts on
        // tab 0.
        createBottomTabs();
        callswitch();
        Toast.makeText(this, "Swipe from LEFT to RIGHT to open the left menu.", Toast.LENGTH_LONG).show();
        // A notification of type postsongrequest, in any letter case, lands on Song requests;
        // everything else starts on Build Team.
        if (type.equalsIgnoreCase("postsongrequest")) {
            selectDrawerItem(MY_SONG_REQ_INDEX);
        } else {
            selectDrawerItem(BUILD_TEAM_INDEX);
        }
        if (drawerInteractionListener != null)
            drawerInteractionListener.openDrawer();
    }


    private void findIds() {
        earningamount = findViewById(R.id.earningAmountTxt);
        username = findViewById(R.id.usernameTxt1);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerRecycleView = findViewById(R.id.recycler_menu_items);
        navigationView = findViewById(R.id.nav_view);
        profileImg = findViewById(R.id.profileImgcircle);
        contentView = findViewById(R.id.content_frame);
        bottomTabLayout = findViewById(R.id.tab_layout);
        availabilitySwitch = findViewById(R.id.availabilitySwitch);
        username.setText(MyApp.userPreference.getusername());
        earningamount.setText("$ " + MyApp.userPreference.getearning());
        Glide.with(this).load(MyApp.userPreference.getprofileimage()).into(profileImg);
        // Only the exact string "1" counts as available; any other cached value leaves the switch
        // off.
        if (MyApp.userPreference.getprofilestatus().equals("1")) {
            availabilitySwitch.setChecked(true);
        } else {
            availabilitySwitch.setChecked(false);
        }
    }

    public void callswitch() {
        // Every change of checked state sends a request with "active" or "inactive", whether it
        // comes from the user or from a later setChecked call.
        availabilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    callprofileavail("active");
                } else {
                    callprofileavail("inactive");
                }
                Log.e("isChecked", isChecked + "");
            }
        });
    }

    /**
     * Shows the shared progress dialog, sends the user id and the given word, and hides the dialog
     * on any reply or failure. The server's "response" text is toasted whether "status" is true or
     * false. A reply without a body only hides the dialog, and a failure toasts the exception
     * message.
     */
    public void callprofileavail(final String availability) {
        showMainDialog();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> call = service.profileavailability(MyApp.userPreference.getUserId(), availability);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                if (response.body() != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.optBoolean("status", false)) {
                            String value = jsonObject.optString("response");
                            Log.e("responsevalue", value + "");
                            Toast.makeText(MusicianActivity.this, value + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MusicianActivity.this, "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }


            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                Toast.makeText(MusicianActivity.this, t.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void createBottomTabs() {

        // Tab positions 0, 1 and 2 are what onTabSelected switches on, so reordering these lines
        // changes which screen each tab opens.
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(R.drawable.build_team).setText("Build Team"));
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(R.drawable.song_requests).setText("Song requests"));
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(R.drawable.history).setText("History"));


        bottomTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps go through selectDrawerItem, so tabs and drawer rows share one path.
                // Tapping the tab that is already selected reaches onTabReselected and does
                // nothing.
                switch (tab.getPosition()) {

                    case 0:
                        selectDrawerItem(BUILD_TEAM_INDEX);
                        break;

                    case 1:
                        selectDrawerItem(MY_SONG_REQ_INDEX);
                        break;

                    case 2:
                        selectDrawerItem(request_history_index);
                        break;

                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps an index to a fragment class, creates it with the no-argument constructor, attaches
     * arguments if any, commits it and closes the drawer. Drawer rows pass their list position 0
     * to 8 in createMenuList order; row 2, the global song mode row, has no case and falls to
     * default, which opens the profile. Example: the Team row (4) while tab 1 is selected selects
     * tab 0, whose handler calls back with 0 and opens Build Team.
     */
    public void selectDrawerItem(int position) {
        Fragment fragment = null;
        Class fragmentClass = null;
        Bundle bundle = null;
        switch (position) {
            case request_history_index:
                fragmentClass = MusicianHistoryFrg.class;
                break;


            case MY_SONG_REQ_DETAIL_INDEX:
                fragmentClass = MusicianSongRequestDetailsFrg.class;
                break;

            case BUILD_TEAM_INDEX:
                if (notificaion) {
                    bundle = new Bundle();
                    bundle.putBoolean("notification", notificaion);
                    bundle.putString("type", type);
                }
                fragmentClass = MusicianBuildTeamFrg.class;
                break;
            case MY_SONG_REQ_INDEX:
                fragmentClass = MusicianSongRequestFrg.class;
                // Selecting tab 1 when it isn't already selected fires onTabSelected, which calls
                // this method again with index 1. By then the tab is selected, so that inner call
                // opens the screen and this one stops, and the nesting stops at one level.
                if (bottomTabLayout.getSelectedTabPosition() != 1) {
                    bottomTabLayout.getTabAt(1).select();
                    return;
                }
                break;
            case 3:
                fragmentClass = MusicianMySonglistFrg.class;
                break;
            case 4:
                fragmentClass = MusicianBuildTeamFrg.class;
                // Same pattern as case 1: selecting tab 0 keeps the bottom bar in step with the
                // drawer choice, and its handler opens this screen through index 0.
                if (bottomTabLayout.getSelectedTabPosition() != 0) {
                    bottomTabLayout.getTabAt(0).select();
                    return;
                }
                break;
            case 5:
                fragmentClass = MusicianProfile.class;
                break;
            case 6:
                fragmentClass = MusicianSetting.class;
                break;

            case 7:
                fragmentClass = AboutFragment.class;
                break;

            // Logout opens no screen here; onlinestatus("0") ends the session once the server
            // agrees.
            case 8:
                onlinestatus("0");
                break;
            default:
                fragmentClass = MusicianProfile.class;
        }


        try {
            // newInstance needs a public no-argument constructor on the class; any exception here
            // is only printed.
            fragment = (Fragment) fragmentClass.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Position 8 has no screen, so the transaction and the drawer close are both skipped for
        // it.
        if (position != 8) {

            doFragmentTransactionmusician(fragment, fragmentClass);
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Tag and back-stack name are both the simple class name, so each screen class holds at most
     * one back-stack entry. Example: with the stack [Build Team, Song requests, History], opening
     * Song requests pops Song requests and History, leaving [Build Team], then pushes a fresh Song
     * requests.
     */
    private void doFragmentTransactionmusician(Fragment fragment, Class fragmentClass) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (fragmentManager.findFragmentByTag(fragmentClass.getSimpleName()) != null) {
            // if the fragment exists, pop it and everything above it from the back stack.
            fragmentManager.popBackStack(fragmentClass.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // A listener is registered each time this runs. Whenever the back stack reaches zero
        // entries it calls finishAffinity, which ends this activity and those below it in the
        // task.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    finishAffinity();
            }
        });
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in content_frame, and addToBackStack lets a back
        // press restore it.
        fragmentTransaction.replace(R.id.content_frame, fragment, fragmentClass.getSimpleName());
        fragmentTransaction.addToBackStack(fragmentClass.getSimpleName());


        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {


        // With one entry or none, back closes the activity instead of popping, so the first screen
        // is never popped away to leave an empty frame.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            if (flag && fragmentManager.getBackStackEntryCount() > 1) {
                flag = false;
                Log.e("jn", "onBackPressed: kmkm");
            }
            // The base back handling pops the top entry; the lookups below then find which of the
            // three tab screens is now visible.
            super.onBackPressed();
            Log.e("khj", "onBackPressed: bck");

            Fragment homeFragment = fragmentManager.findFragmentByTag(MusicianBuildTeamFrg.class.getSimpleName());
            Fragment songRequestFragment = fragmentManager.findFragmentByTag(MusicianSongRequestFrg.class.getSimpleName());
            Fragment historyFragment = fragmentManager.findFragmentByTag(MusicianHistoryFrg.class.getSimpleName());

            // Selecting a tab that is not already selected fires onTabSelected, which reopens that
            // screen through selectDrawerItem, dropping its entry and pushing a new one; if the
            // tab is already selected, nothing reopens. If none of the three screens is visible,
            // as with the detail screen, the bar keeps its current tab.
            if (homeFragment != null) {
                if (homeFragment.isVisible()) {
                    bottomTabLayout.getTabAt(0).select();
                    Log.e("dfdf", "onBackPressed: current: " + homeFragment.getTag());
                    flag = true;
                }
            }
            if (songRequestFragment != null) {
                if (songRequestFragment.isVisible()) {
                    bottomTabLayout.getTabAt(1).select();
                    Log.e("dfdf", "onBackPressed: current: " + songRequestFragment.getTag());
                    flag = true;
                }
            }
            if (historyFragment != null) {
                if (historyFragment.isVisible()) {
                    bottomTabLayout.getTabAt(2).select();
                    Log.e("dfdf", "onBackPressed: current: " + historyFragment.getTag());
                    flag = true;
                }
            }
        }
    }

    /**
     * Row order sets the position passed to selectDrawerItem, so it must stay in step with the
     * cases there. Inserting a row shifts every index after it.
     */
    private void createMenuList() {
        List<DrawerItem> orderedList = new ArrayList<DrawerItem>();


        orderedList.add(new DrawerItem(getString(R.string.home)));
        orderedList.add(new DrawerItem(getString(R.string.song_requests)));
        // Row 2 is built with the switch flag set and turned on.
        DrawerItem drawerItem = new DrawerItem(getString(R.string.global_song_mode));
        drawerItem.setSwitchOn(true);
        drawerItem.setSwitch(true);
        orderedList.add(drawerItem);
        orderedList.add(new DrawerItem(getString(R.string.my_songs)));
        orderedList.add(new DrawerItem(getString(R.string.team)));
        orderedList.add(new DrawerItem(getString(R.string.profile)));
        orderedList.add(new DrawerItem(getString(R.string.settings)));
        orderedList.add(new DrawerItem(getString(R.string.about)));
        orderedList.add(new DrawerItem(getString(R.string.logout)));
        DrawerMenuItemAdapter madapter = new DrawerMenuItemAdapter(this, orderedList);
        drawerRecycleView.setLayoutManager(new LinearLayoutManager(this));
        drawerRecycleView.setAdapter(madapter);
        madapter.setOnItemSelectedListener(new DrawerMenuItemAdapter.DrawerItemClickListener() {
            @Override
            public void onClick(int position) {
                selectDrawerItem(position);
            }
        });

    }

    @Override
    public void openDrawer() {
        earningamount.setText("$ " + MyApp.userPreference.getearning());
        username.setText(MyApp.userPreference.getusername());
        Glide.with(this).load(MyApp.userPreference.getprofileimage()).into(profileImg);

        drawerLayout.openDrawer(Gravity.LEFT);

    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void openFragment(Fragment fragment, Class fragmentClass) {
        doFragmentTransactionmusician(fragment, fragmentClass);
    }

    @Override
    public void popFragment() {
        onBackPressed();
    }

    @Override
    public Activity activityInstance() {
        return this;
    }


    /**
     * One dialog is built lazily and reused by both API calls. The title feature is requested
     * before setContentView, which Android requires, and showing is skipped once the activity is
     * finishing.
     */
    public void showMainDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void hideMainDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("tag", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("tag", "onStop");
        if (isFinishing()) {
            Log.e("tag", "finish");
        } else {
            Log.e("tag", "not finish");
        }
        // Each stop starts MyService with "0" under this extra key, and onResume sends "1" under
        // the same key, so the service gets one value each time the activity is hidden or shown.
        Intent intent = new Intent(MusicianActivity.this, MyService.class);
        intent.putExtra("2131755015", "0");
        startService(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("tag", "onResume");
        Intent intent = new Intent(MusicianActivity.this, MyService.class);
        intent.putExtra("2131755015", "1");
        startService(intent);

    }

    /**
     * Shows the progress dialog and fetches the profile by user id. On status true it copies the
     * fields into one UserDetail shared by both Constants slots, caches name, earnings, picture
     * and global mode in preferences, redraws the drawer list and refreshes the header. A failure
     * only logs.
     */
    public void userprofileapi() {

        showMainDialog();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> call = service.userprofile(MyApp.userPreference.getUserId());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // An error reply has no body; the header then keeps the values cached in preferences.
                if (response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optBoolean("status", false)) {
                        JSONObject object = jsonObject.optJSONObject("response");
                        String firstname = object.optString("firstname");
                        String lastName = object.optString("lastname");
                        String profileimage = object.optString("profile_picture");
                        String about = object.optString("about");
                        String city = object.optString("city");
                        String dateofbirth = object.optString("birthday");
                        String instrument = object.optString("instrument");
                        String email_id = object.optString("email");
                        String phone_number = object.optString("phone_number");
                        String earnings = object.optString("earnings");
                        String gmode = object.optString("musician_global_song_mode");
                        UserDetail userDetail = new UserDetail();
                        userDetail.setProfilepic(profileimage);
                        userDetail.setFirstname(firstname);
                        userDetail.setLastname(lastName);
                        userDetail.setDob(dateofbirth);
                        userDetail.setEmail(email_id);
                        userDetail.setAbout(about);
                        userDetail.setPhone_number(phone_number);
                        userDetail.setInstrument(instrument);
                        Constants.AudUSER_DETAIL = userDetail;

                        // Name is stored as first and last name joined by one space, so "A" and
                        // "B" become "A B".
                        MyApp.userPreference.setusername(firstname + " " + lastName);
                        Constants.USER_DETAIL = userDetail;
                        MyApp.userPreference.setearning(earnings);
                        MyApp.userPreference.setprofileimage(profileimage);
                        MyApp.userPreference.setGobal(gmode);
                        drawerRecycleView.getAdapter().notifyDataSetChanged();
                        // An empty picture URL falls back to the bundled avatar drawable.
                        if (profileimage.isEmpty()) {
                            Glide.with(MusicianActivity.this).load(R.drawable.avtaar).into(profileImg);
                        } else {
                            Glide.with(MusicianActivity.this).load(profileimage).into(profileImg);
                        }
                        username.setText(firstname + " " + lastName);
                        earningamount.setText("$ " + earnings);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("tag", "Failure");
            }
        });

    }


    /**
     * Sends the user id, the current latitude and longitude from the app's location tracker, and
     * the given status. Only a reply with status true clears the stored preferences, opens
     * GetStartedActivity and closes every activity in this task. A false reply or a failure only
     * logs, so the user stays signed in.
     */
    public void onlinestatus(String onlinestatus) {
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GetOnlineStatus> call = service.getonlinestatus(MyApp.userPreference.getUserId(), MyApp.getInstance().getLocationTrack().getLatitude(), MyApp.getInstance().getLocationTrack().getLongitude(), onlinestatus);
        call.enqueue(new Callback<GetOnlineStatus>() {
            @Override
            public void onResponse(Call<GetOnlineStatus> call, Response<GetOnlineStatus> response) {
                GetOnlineStatus getOnlineStatus = response.body();
                if (getOnlineStatus != null && getOnlineStatus.getStatus()) {
                    Log.e("updateStatus", getOnlineStatus.getResponse() + "" + onlinestatus);
                    MyApp.userPreference.clearPreference();
                    startActivity(new Intent(MusicianActivity.this, GetStartedActivity.class));
                    finishAffinity();
                }

            }

            @Override
            public void onFailure(Call<GetOnlineStatus> call, Throwable t) {
                Log.e("updateStatus", t + "" + onlinestatus);

            }
        });
    }
}
