package com.alrenex.myjourney.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.DashboardListViewAdapter;
import com.alrenex.myjourney.adapter.NavMenuAdapter;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NavMenusPojo;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.pojo.TopTripsPojo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HomeActivity - the hub: drawer menu to every screen, profile edit and the recent journeys
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int ITEMS_PER_PAGE = 3;

    private DrawerLayout drawerLayout;
    private ExpandableListView navMenuListView;
    private TextView profileNameText, profileMobileText, homePageNoText;
    private Button editProfileButton, previousPageButton, nextPageButton;
    private ListView recentJourneyListView;

    private ArrayList<NavMenusPojo> menuList;
    private HashMap<String, ArrayList<NavMenusPojo>> subMenuMap;
    private ArrayList<TopTripsPojo> topTripsPojoArrayList = new ArrayList<>();
    private int currentPage = 1;

    private SessionManager sessionManager;
    private DatabaseRoute databaseRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
        initInstances();
        setListenersToViews();
        setNavigationMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRecentJourneys();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navMenuListView = (ExpandableListView) findViewById(R.id.navMenuListView);
        profileNameText = (TextView) findViewById(R.id.profileNameText);
        profileMobileText = (TextView) findViewById(R.id.profileMobileText);
        editProfileButton = (Button) findViewById(R.id.editProfileButton);
        recentJourneyListView = (ListView) findViewById(R.id.recentJourneyListView);
        previousPageButton = (Button) findViewById(R.id.previousPageButton);
        homePageNoText = (TextView) findViewById(R.id.homePageNoText);
        nextPageButton = (Button) findViewById(R.id.nextPageButton);
    }

    private void initInstances() {
        sessionManager = SessionManager.getInstance(this);
        databaseRoute = new DatabaseRoute(this);
        profileNameText.setText(databaseRoute.getUserDetailsFromDb(sessionManager.getMobileNumber()).optString("name", sessionManager.getUserName()));
        profileMobileText.setText(sessionManager.getMobileNumber());
    }

    private void setListenersToViews() {
        editProfileButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        recentJourneyListView.setOnItemClickListener(this);
    }

    private NavMenusPojo navMenu(String menuName, int menuImage) {
        NavMenusPojo navMenusPojo = new NavMenusPojo();
        navMenusPojo.setMenuName(menuName);
        navMenusPojo.setMenuImage(menuImage);
        return navMenusPojo;
    }

    private void setNavigationMenu() {
        menuList = new ArrayList<>();
        menuList.add(navMenu("Your Journey's", R.drawable.ic_track_journey_how));
        menuList.add(navMenu("Past Journey's", R.drawable.ic_search_how));
        menuList.add(navMenu("Emergency Contact", R.drawable.ic_emr_how));
        menuList.add(navMenu("Change Password", R.drawable.ic_change_pass_how));
        menuList.add(navMenu("Group Creation", R.drawable.group));
        menuList.add(navMenu("How to use", R.drawable.ic_start_journey_how));
        menuList.add(navMenu("Help", R.drawable.ic_bell));
        menuList.add(navMenu("About Us", R.drawable.myjourney_logo));

        ArrayList<NavMenusPojo> groupMenuList = new ArrayList<>();
        groupMenuList.add(navMenu("Add User", R.drawable.ic_add_person_how));
        groupMenuList.add(navMenu("User List", R.drawable.group_pic));
        groupMenuList.add(navMenu("Notifications", R.drawable.ic_bell));
        groupMenuList.add(navMenu("Pending Requests", R.drawable.ic_user_request));
        subMenuMap = new HashMap<>();
        subMenuMap.put(menuList.get(4).getMenuName(), groupMenuList);

        navMenuListView.setAdapter(new NavMenuAdapter(this, menuList, subMenuMap));
        navMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String mobileNo = sessionManager.getMobileNumber();
                Intent intent;
                switch (groupPosition) {
                    case 0:
                        intent = new Intent(HomeActivity.this, YourJourneyActivity.class);
                        break;
                    case 1:
                        NotificationPojo notificationPojo = new NotificationPojo();
                        notificationPojo.setParam5(sessionManager.getUserName());
                        notificationPojo.setParam6(mobileNo);
                        intent = new Intent(HomeActivity.this, JourneyListDetails.class);
                        intent.putExtra("CALL_FROM", "HOME");
                        intent.putExtra("NOTI_POJO", notificationPojo);
                        break;
                    case 2:
                        intent = new Intent(HomeActivity.this, SosActivity.class);
                        intent.putExtra("CALL_FROM", "HOME");
                        intent.putExtra("Mobile_Number", mobileNo);
                        break;
                    case 3:
                        intent = new Intent(HomeActivity.this, ChangePasswordActivity.class);
                        break;
                    case 5:
                        intent = new Intent(HomeActivity.this, HowToUseActivity.class);
                        break;
                    case 6:
                        intent = new Intent(HomeActivity.this, HelpActivity.class);
                        break;
                    case 7:
                        intent = new Intent(HomeActivity.this, AboutUsActivity.class);
                        break;
                    default:
                        // Group Creation expands its sub menu
                        return false;
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(intent);
                return true;
            }
        });
        navMenuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent;
                switch (childPosition) {
                    case 0:
                        intent = new Intent(HomeActivity.this, AddUserActivity.class);
                        intent.putExtra("CALL_FROM", "HOME");
                        break;
                    case 1:
                        intent = new Intent(HomeActivity.this, UserListGroupActivity.class);
                        break;
                    case 2:
                        intent = new Intent(HomeActivity.this, NotificationListActivity.class);
                        break;
                    default:
                        intent = new Intent(HomeActivity.this, PendingRequestActivity.class);
                        intent.putExtra("CALL_FROM", "HOME");
                        break;
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editProfileButton:
                launchUpdateProfileActivity();
                break;
            case R.id.previousPageButton:
                if (currentPage > 1) {
                    currentPage--;
                    loadRecentJourneys();
                }
                break;
            case R.id.nextPageButton:
                if (databaseRoute.getTopFiveTripsFromDB(ITEMS_PER_PAGE, currentPage).length() > 0) {
                    currentPage++;
                    loadRecentJourneys();
                }
                break;
        }
    }

    private void launchUpdateProfileActivity() {
        JSONObject userDetails = databaseRoute.getUserDetailsFromDb(sessionManager.getMobileNumber());
        Intent intent = new Intent(this, UpdateProfileActivity.class);
        intent.putExtra("username", userDetails.optString("name"));
        intent.putExtra("mobileno", userDetails.optString("mobile_no"));
        intent.putExtra("emailid", userDetails.optString("email_id"));
        intent.putExtra("city", userDetails.optString("city"));
        intent.putExtra("district", userDetails.optString("user_column_one"));
        intent.putExtra("state", userDetails.optString("user_column_two"));
        intent.putExtra("country", userDetails.optString("user_column_three"));
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(intent);
    }

    /**
     * Shows one page of three trips from the local database, newest first.
     */
    private void loadRecentJourneys() {
        topTripsPojoArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = databaseRoute.getTopFiveTripsFromDB(ITEMS_PER_PAGE, currentPage - 1);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                TopTripsPojo topTripsPojo = new TopTripsPojo();
                topTripsPojo.setMobileNo(sessionManager.getMobileNumber());
                topTripsPojo.setTripName(object.optString("tripname"));
                topTripsPojo.setRemark(object.optString("tripremark"));
                topTripsPojo.setTripID(object.optString("tripid"));
                topTripsPojo.setTripStartDateTime(object.optString("starttime"));
                topTripsPojo.setTripEndTime(object.optString("endtime"));
                topTripsPojo.setTripOnOffState(object.optString("onlineofflinestate"));
                topTripsPojo.setTripStatus(object.optString("tripstatus"));
                topTripsPojo.setOverSpeed(object.optString("overspeed"));
                topTripsPojo.setVehicleType(object.optString("vehicletype"));
                topTripsPojo.setDistance(object.optString("distance"));
                topTripsPojo.setDuration(object.optString("duration"));
                topTripsPojoArrayList.add(topTripsPojo);
            }
        } catch (Exception e) {
            System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY recent journeys " + e);
        }
        homePageNoText.setText(String.valueOf(currentPage));
        recentJourneyListView.setAdapter(new DashboardListViewAdapter(this, topTripsPojoArrayList, currentPage, "HOME_ACTIVITY"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, JourneyHistoryDetails.class);
        intent.putExtra("topTripsPojo", topTripsPojoArrayList.get(position));
        startActivity(intent);
    }
}
