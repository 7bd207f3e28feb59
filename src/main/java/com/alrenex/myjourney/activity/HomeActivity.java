/*
 * Runs the home screen of a journey tracker: a drawer leads to the other screens, a paged list
 * shows recent trips from the local database, and a Google map shows the user's position and the
 * positions of watched persons. Starting a journey writes a trip row, keeps its id in tripId and
 * SessionManager, and starts LocationTrackService in the foreground. The service's broadcasts move
 * the map marker and send each stored point live. Stopping computes a summary from the stored
 * points and uploads the trip, and onResume sends any ended trips not yet uploaded. Every request
 * goes through postToServer as a JSON POST, and each follow-up step runs only when the server
 * answers statusType OK.
 */
package com.alrenex.myjourney.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.DashboardListViewAdapter;
import com.alrenex.myjourney.adapter.GroupSelectListDialogAdapter;
import com.alrenex.myjourney.adapter.NavMenuAdapter;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NavMenusPojo;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.pojo.TripMasterPojo;
import com.alrenex.myjourney.popup.OtherPersonsLocationDetailsPopup;
import com.alrenex.myjourney.popup.TripStartStopPopup;
import com.alrenex.myjourney.services.LocationTrackService;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomeActivity - the hub: drawer menu to every screen, profile edit, the recent journeys, recording a journey,
 * SOS to the group and watching another person live
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnMapReadyCallback {
    /**
     * Page size for the recent-journey list; getTripPageFromDB receives it with a zero-based page
     * index.
     */
    private static final int ITEMS_PER_PAGE = 3;
    /**
     * Request code that onRequestPermissionsResult matches before it reopens the journey dialog.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 101;
    /**
     * Every endpoint below receives a JSON body posted by postToServer; the trip and history
     * inserts are chained by uploadEndedTrip, the user-details and live-data lists fill the person
     * dialog, and the SOS endpoint takes the alert.
     */
    private static final String TRIP_INSERT_API = "https://api.tripservice.example/personaltrackingapi_v3/personaltripinsert";
    private static final String TRIP_HISTORY_INSERT_API = "https://api.tripservice.example/personaltrackingapi_v3/personaltriphistoryinsert";
    private static final String GET_USER_DETAILS_API = "https://api.backend.example/personaltrackingapi_v3/androidcustomerdetails";
    private static final String SOS_ALERT_API = "https://api.sosservice.example/personaltrackingapi_v3/sosalertsend";
    private static final String REQUESTED_PERSON_LIVE_DATA = "https://api.service.example/personaltrackingapi_v3/requestedpersonlivedata";

    /**
     * Bound in initViews, which onCreate calls before any other setup reads them.
     */
    private DrawerLayout drawerLayout;
    private ExpandableListView navMenuListView;
    private TextView profileNameText, profileMobileText, homePageNoText, journeyNameText, speedText;
    private Button editProfileButton, previousPageButton, nextPageButton, startJourneyButton, stopJourneyButton, sosButton,
            livePersonsButton;
    private ListView recentJourneyListView;

    /**
     * One inflated alert layout and one AlertDialog, created once and reused by showAlertDialog
     * for every message.
     */
    View alertDialogLL;
    TextView errorDetailMessage;
    ImageView errorImageView;
    Button yesButton;
    AlertDialog builder;

    /**
     * Null until onMapReady runs; locationReceiver checks it before touching markers.
     */
    private GoogleMap googleMap;
    /**
     * Created by the first received point and moved by every later one.
     */
    private Marker currentLocationMarker;
    /**
     * Id of the running journey, or null when none runs; mirrored in SessionManager so a
     * re-created screen resumes it, and used by uploadNextEndedTrip to skip that journey.
     */
    private String tripId;
    /**
     * The person dialog most recently shown; the SOS button and liveTrailsReceiver dismiss it.
     */
    private AlertDialog groupSelectDialog;
    /**
     * Keyed by the tracked person's param4, so tracking the same person again moves the existing
     * marker instead of adding another.
     */
    private final HashMap<String, Marker> watchedPersonMarkers = new HashMap<>();

    /**
     * Drawer groups in display order, and child rows keyed by group name; only the fifth group has
     * children.
     */
    private ArrayList<NavMenusPojo> menuList;
    private HashMap<String, ArrayList<NavMenusPojo>> subMenuMap;
    /**
     * Rows of the page now shown; onItemClick indexes it by list position, so it is always
     * replaced together with the adapter.
     */
    private ArrayList<TopTripsPojo> topTripsPojoArrayList = new ArrayList<>();
    /**
     * One-based page number; loadRecentJourneys turns it into the zero-based index the database
     * expects.
     */
    private int currentPage = 1;

    private SessionManager sessionManager;
    private DatabaseRoute databaseRoute;

    /**
     * Fixes from LocationTrackService: moves the current-location marker, shows the speed and, while a journey
     * runs and the device is online, sends the fix to the server when the service stored it for that journey.
     * A broadcast with only gps_onoff means GPS is off.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String latitude = intent.getStringExtra("latitude");
            if (latitude == null) {
                Snackbar.make(findViewById(android.R.id.content), "GPS is Disabled", Snackbar.LENGTH_LONG).show();
                return;
            }
            String longitude = intent.getStringExtra("logitude");
            String speed = intent.getStringExtra("speed");
            // The speed text arrives already formatted and is shown as it is.
            speedText.setText(speed + " KM/HR");
            // Until the map is ready a point only updates the speed text; the upload below still
            // runs.
            if (googleMap != null) {
                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                if (currentLocationMarker == null) {
                    currentLocationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title("Current location"));
                } else {
                    currentLocationMarker.setPosition(latLng);
                }
                // The info window adapter belongs to the whole map, and liveTrailsReceiver swaps
                // in its own, so it is set again here to bring back the current-location popup.
                googleMap.setInfoWindowAdapter(new TripStartStopPopup(HomeActivity.this));
                currentLocationMarker.showInfoWindow();
            }
            // Only a fix the service stored goes out; before the service has the trip id it stores none, so the trip has no fix yet
            if (tripId != null && isInternetConnection() && databaseRoute.searchLatLng(latitude, longitude, intent.getStringExtra("formattedDate"))
                    && databaseRoute.getLastRecordFromRouteTable(tripId).length() > 0) {
                try {
                    // A live point goes out as a one-element history array with no follow-up
                    // action, so nothing local changes when the server accepts it.
                    JSONObject fix = new JSONObject();
                    fix.put("tripid", tripId);
                    fix.put("latitude", latitude);
                    fix.put("longitude", longitude);
                    fix.put("time_stamp", intent.getStringExtra("formattedDate"));
                    fix.put("altitude", intent.getStringExtra("altitude"));
                    fix.put("speed", speed);
                    fix.put("online_offline_state", "1");
                    fix.put("sosstatus", "0");
                    sendTripHistory(tripId, new JSONArray().put(fix), null);
                } catch (JSONException e) {
                    System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY live fix " + e);
                }
            }
        }
    };

    /**
     * The Track button of a row in the Live Persons dialog: that person's last position as a marker with its info window,
     * one marker per person, moved when the person is tracked again.
     */
    private final BroadcastReceiver liveTrailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationPojo pojo = intent.getParcelableExtra("NOTIFICATION_POJO");
            // Pressing Track closes the person dialog before the marker is drawn.
            groupSelectDialog.dismiss();
            try {
                // param9 and param10 become latitude and longitude; a blank value throws
                // NumberFormatException, which lands in the LOCATION NOT FOUND branch and draws no
                // marker.
                LatLng latLng = new LatLng(Double.parseDouble(pojo.getParam9()), Double.parseDouble(pojo.getParam10()));
                Marker marker = watchedPersonMarkers.get(pojo.getParam4());
                if (marker == null) {
                    marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(pojo.getParam3()));
                    watchedPersonMarkers.put(pojo.getParam4(), marker);
                } else {
                    marker.setPosition(latLng);
                }
                // The tag is replaced on every track, so the marker always carries the person's
                // newest data.
                marker.setTag(pojo);
                // From here on this adapter serves every info window on the map until the next
                // location broadcast resets it.
                googleMap.setInfoWindowAdapter(new OtherPersonsLocationDetailsPopup(HomeActivity.this));
                marker.showInfoWindow();
            } catch (NumberFormatException e) {
                Snackbar.make(findViewById(android.R.id.content), "LOCATION NOT FOUND", Snackbar.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        // The up arrow is handled in onOptionsItemSelected, where it opens the drawer rather than
        // going back.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Views must exist before initInstances writes the profile texts and before listeners are
        // attached.
        initViews();
        initInstances();
        setListenersToViews();
        setNavigationMenu();

        // The map loads asynchronously; googleMap stays null until onMapReady.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.homeMap);
        supportMapFragment.getMapAsync(this);

        // Both receivers are registered not exported, so broadcasts from other apps cannot reach
        // them.
        IntentFilter filter = new IntentFilter("com.rosmerta.route.intent.action.PROCESS_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ContextCompat.registerReceiver(this, locationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter liveTrailsFilter = new IntentFilter("com.alrenex.myjourney.ACTION_LIVE_TRAILS_OF_OTHER_PERSON");
        liveTrailsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ContextCompat.registerReceiver(this, liveTrailsReceiver, liveTrailsFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // A journey started before this screen was re-created is still running
        tripId = sessionManager.getTripId();
        if (tripId != null) {
            // Restores the running-journey controls using the trip name stored in the trip master
            // row.
            showJourneyRunning(databaseRoute.getJourneyFromTripMaster(tripId).optString("tripname"));
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the two registrations in onCreate.
        unregisterReceiver(locationReceiver);
        unregisterReceiver(liveTrailsReceiver);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page so trips changed on other screens appear.
        loadRecentJourneys();
        if (isInternetConnection()) {
            // Starts the upload chain; each accepted trip calls uploadNextEndedTrip again, so on a
            // working connection every ended, unsent trip goes out one after another.
            uploadNextEndedTrip();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer instead of navigating up.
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
        journeyNameText = (TextView) findViewById(R.id.journeyNameText);
        speedText = (TextView) findViewById(R.id.speedText);
        startJourneyButton = (Button) findViewById(R.id.startJourneyButton);
        stopJourneyButton = (Button) findViewById(R.id.stopJourneyButton);
        sosButton = (Button) findViewById(R.id.sosButton);
        livePersonsButton = (Button) findViewById(R.id.livePersonsButton);

        // Inflated once with no parent; showAlertDialog sets this same view on the dialog each
        // time.
        alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);
    }

    private void initInstances() {
        sessionManager = SessionManager.getInstance(this);
        databaseRoute = new DatabaseRoute(this);
        builder = new AlertDialog.Builder(this).create();
        // Shows the name from the local user row, or the session user name when that row has no
        // name.
        profileNameText.setText(databaseRoute.getUserDetailsFromDb(sessionManager.getMobileNumber()).optString("name", sessionManager.getUserName()));
        profileMobileText.setText(sessionManager.getMobileNumber());
    }

    private void setListenersToViews() {
        editProfileButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        startJourneyButton.setOnClickListener(this);
        stopJourneyButton.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        livePersonsButton.setOnClickListener(this);
        recentJourneyListView.setOnItemClickListener(this);
    }

    private NavMenusPojo navMenu(String menuName, int menuImage) {
        NavMenusPojo navMenusPojo = new NavMenusPojo();
        navMenusPojo.setMenuName(menuName);
        navMenusPojo.setMenuImage(menuImage);
        return navMenusPojo;
    }

    /**
     * The switch in onGroupClick relies on this order: positions 0 to 7 follow the add calls, and
     * position 4 is Group Creation.
     */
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
        // Position 4, Group Creation, is the only group given children, so it is the only one that
        // expands.
        subMenuMap.put(menuList.get(4).getMenuName(), groupMenuList);

        navMenuListView.setAdapter(new NavMenuAdapter(this, menuList, subMenuMap));
        navMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String mobileNo = sessionManager.getMobileNumber();
                Intent intent;
                // Positions 0 to 3 and 5 to 7 open a screen; position 4 reaches default and
                // returns false so the list expands it.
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
                // Closes the drawer first so it is shut when the user comes back.
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(intent);
                return true;
            }
        });
        navMenuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent;
                // Only childPosition is checked because only Group Creation has children; position
                // 3, Pending Requests, is handled by default.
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
                // The page cannot go below 1.
                if (currentPage > 1) {
                    currentPage--;
                    loadRecentJourneys();
                }
                break;
            case R.id.nextPageButton:
                // loadRecentJourneys asks for index currentPage - 1, so index currentPage here is
                // the next page; on page 1 this asks for rows 4 to 6 and moves on only if some
                // exist.
                if (databaseRoute.getTripPageFromDB(ITEMS_PER_PAGE, currentPage).length() > 0) {
                    currentPage++;
                    loadRecentJourneys();
                }
                break;
            case R.id.startJourneyButton:
                // LocationTrackService stores nothing without both location permissions
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are asked for together; the dialog opens only from
                    // onRequestPermissionsResult once both are granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                } else {
                    showJourneyDetailDialog();
                }
                break;
            case R.id.stopJourneyButton:
                stopJourney();
                break;
            case R.id.sosButton:
                // The same dialog serves both buttons; listKey names the array in the answer and
                // callFrom decides the dialog's mode.
                loadGroupPersons(GET_USER_DETAILS_API, "listData", "SOS_BUTTON");
                break;
            case R.id.livePersonsButton:
                loadGroupPersons(REQUESTED_PERSON_LIVE_DATA, "datalist", "LIVE_TRACK");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results come in request order; if either permission is denied nothing happens and the
        // user has to press Start again.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showJourneyDetailDialog();
        }
    }

    // function to check whether internet connection is available or not
    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Every message reuses the shared view and dialog; the click listener is replaced on each
     * call, so only the latest onOk runs, after the dialog is dismissed.
     */
    private void showAlertDialog(int imageId, String message, final Runnable onOk) {
        errorImageView.setImageResource(imageId);
        errorDetailMessage.setText(message);
        builder.setView(alertDialogLL);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        builder.show();
    }

    private void showJourneyDetailDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.journey_detail_dialog, null);
        final EditText journeyNameEditText = (EditText) dialogView.findViewById(R.id.journeyNameEditText);
        final EditText journeyRemarkEditText = (EditText) dialogView.findViewById(R.id.journeyRemarkEditText);
        final Spinner vehicleTypeSpinner = (Spinner) dialogView.findViewById(R.id.vehicleTypeSpinner);
        final EditText speedLimitEditText = (EditText) dialogView.findViewById(R.id.speedLimitEditText);
        vehicleTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"WALK", "CYCLE", "BIKE", "CAR"}));
        final AlertDialog journeyDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialogView.findViewById(R.id.startJourneyDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String journeyName = journeyNameEditText.getText().toString().trim();
                String speedLimit = speedLimitEditText.getText().toString().trim();
                // Name and speed limit must not be empty; the remark may be, and the dialog stays
                // open until both fields are filled.
                if (TextUtils.isEmpty(journeyName)) {
                    journeyNameEditText.setError("Journey Name is Required.");
                } else if (TextUtils.isEmpty(speedLimit)) {
                    speedLimitEditText.setError("Speed Limit is Required.");
                } else {
                    journeyDialog.dismiss();
                    startJourney(journeyName, journeyRemarkEditText.getText().toString().trim(),
                            vehicleTypeSpinner.getSelectedItem().toString(), speedLimit);
                }
            }
        });
        journeyDialog.show();
    }

    /**
     * Inserts the trip row before anything starts, so a rejected name leaves tripId, the service
     * and the buttons untouched.
     */
    private void startJourney(String journeyName, String remark, String vehicleType, String speedLimit) {
        Date now = new Date();
        // The id is the mobile number followed by 14 digits of local time, year down to second.
        String newTripId = sessionManager.getMobileNumber() + new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        TripMasterPojo tripMasterPojo = new TripMasterPojo();
        tripMasterPojo.setTripId(newTripId);
        tripMasterPojo.setTripName(journeyName);
        tripMasterPojo.setTripRemark(remark);
        // Stored in the same pattern that updateTripSummary parses with tripTimeFormat.
        tripMasterPojo.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        tripMasterPojo.setEndTime("");
        tripMasterPojo.setOnOfState("0");
        tripMasterPojo.setOverSpeed(speedLimit);
        tripMasterPojo.setVehicleType(vehicleType);
        String result = databaseRoute.insertDataToTripMasterTable(tripMasterPojo);
        // Only this exact message, ignoring case, aborts; any other result from the insert counts
        // as success.
        if (result.equalsIgnoreCase("Trip name is already Available")) {
            showAlertDialog(R.drawable.error, result, null);
            return;
        }
        // Set only after the row exists; the session copy lets onCreate restore the running
        // journey.
        tripId = newTripId;
        sessionManager.setTripId(tripId);
        Intent serviceIntent = new Intent(this, LocationTrackService.class);
        serviceIntent.putExtra("TRIPID", tripId);
        serviceIntent.putExtra("TRIP_ON_OFF_STATE", "1");
        serviceIntent.putExtra("inputExtra", journeyName);
        // Started as a foreground service, with the trip id, state and journey name passed as
        // extras.
        ContextCompat.startForegroundService(this, serviceIntent);
        showJourneyRunning(journeyName);
        // When offline, the trip row is sent only after the trip ends, through uploadEndedTrip.
        if (isInternetConnection()) {
            sendTrip(tripId, null);
        }
    }

    private void showJourneyRunning(String journeyName) {
        journeyNameText.setText(journeyName);
        journeyNameText.setVisibility(View.VISIBLE);
        startJourneyButton.setVisibility(View.GONE);
        stopJourneyButton.setVisibility(View.VISIBLE);
        sosButton.setVisibility(View.VISIBLE);
    }

    /**
     * The id is copied and cleared before any other step, so locationReceiver stops sending live
     * points and uploadNextEndedTrip no longer skips this trip.
     */
    private void stopJourney() {
        stopService(new Intent(this, LocationTrackService.class));
        final String stoppedTripId = tripId;
        tripId = null;
        sessionManager.setTripId(null);
        journeyNameText.setVisibility(View.GONE);
        startJourneyButton.setVisibility(View.VISIBLE);
        stopJourneyButton.setVisibility(View.GONE);
        sosButton.setVisibility(View.GONE);

        // The end time must be written before updateTripSummary, which reads it to compute the
        // duration.
        databaseRoute.updateTripEndTime(stoppedTripId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        updateTripSummary(stoppedTripId);
        if (isInternetConnection()) {
            uploadEndedTrip(stoppedTripId);
        }
        // Refreshes the list so the ended trip appears with its new summary.
        loadRecentJourneys();
        showAlertDialog(R.drawable.succss_image, "Journey Completed", new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomeActivity.this, JourneyHistoryDetails.class);
                // Reads the trip row again after the summary update, so the details screen gets
                // the distance and duration.
                intent.putExtra("topTripsPojo", toTopTripsPojo(databaseRoute.getJourneyFromTripMaster(stoppedTripId)));
                startActivity(intent);
            }
        });
    }

    /**
     * The journey's summary from its stored fixes: distance, duration, max speed, over-speed count (fixes at or
     * above the speed limit), stoppage count (runs of speed <= 2 lasting the session's stoppage minutes or more),
     * average speed and max altitude.
     */
    private void updateTripSummary(String tripId) {
        JSONObject trip = databaseRoute.getJourneyFromTripMaster(tripId);
        JSONArray fixes = databaseRoute.getHistoryOfTrip(tripId);
        // Point time stamps use an abbreviated month name, while trip start and end use a numeric
        // month.
        SimpleDateFormat fixTimeFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        SimpleDateFormat tripTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both values fall back on a parse failure: with MAX_VALUE no point counts as over speed.
        // Because both parses share one try, a bad speed limit also leaves the stoppage time at 5
        // minutes.
        int speedLimit = Integer.MAX_VALUE;
        long stoppageMillis = 5 * 60000L;
        try {
            speedLimit = Integer.parseInt(trip.optString("overspeed"));
            stoppageMillis = Integer.parseInt(sessionManager.getStoppage()) * 60000L;
        } catch (NumberFormatException e) {
            System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY summary " + e);
        }
        // Out-parameter that Location.distanceBetween fills with the straight-line meters between
        // two points.
        float[] meters = new float[1];
        double distance = 0, maxAltitude = 0;
        int maxSpeed = 0, overSpeedCount = 0, stoppageCount = 0, speedSum = 0;
        long duration = 0, stopStart = -1, stopEnd = -1;
        try {
            for (int i = 0; i < fixes.length(); i++) {
                JSONObject fix = fixes.getJSONObject(i);
                int speed = Integer.parseInt(fix.getString("speed"));
                long time = fixTimeFormat.parse(fix.getString("time_stamp")).getTime();
                // Distance is the sum of straight lines between consecutive points, so the first
                // point adds nothing.
                if (i > 0) {
                    JSONObject previous = fixes.getJSONObject(i - 1);
                    Location.distanceBetween(previous.getDouble("latitude"), previous.getDouble("longitude"),
                            fix.getDouble("latitude"), fix.getDouble("longitude"), meters);
                    distance += meters[0];
                }
                maxSpeed = Math.max(maxSpeed, speed);
                // Max altitude starts from the first point's value rather than 0, so a trip whose
                // altitudes are all negative still reports its real maximum.
                maxAltitude = i == 0 ? fix.getDouble("altitude") : Math.max(maxAltitude, fix.getDouble("altitude"));
                speedSum += speed;
                if (speed >= speedLimit) {
                    overSpeedCount++;
                }
                // A stop run begins at the first point with speed 2 or lower and extends to the
                // latest such point.
                if (speed <= 2) {
                    stopStart = stopStart < 0 ? time : stopStart;
                    stopEnd = time;
                }
                // A run closes at the first faster point or at the last point. For example, with
                // 5-minute stoppages, speeds 0, 1, 0 at 0, 3 and 6 minutes then 10 at 7 minutes
                // give a 6-minute run and count 1; the closing point's time is not included.
                if ((speed > 2 || i == fixes.length() - 1) && stopStart >= 0) {
                    stoppageCount += stopEnd - stopStart >= stoppageMillis ? 1 : 0;
                    stopStart = -1;
                }
            }
            // Duration in seconds comes from the trip's start and end times, not from the points.
            duration = (tripTimeFormat.parse(trip.getString("tripendtime")).getTime()
                    - tripTimeFormat.parse(trip.getString("tripstarttime")).getTime()) / 1000;
        } catch (Exception e) {
            System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY summary " + e);
        }
        // For example, 3725 seconds gives 01:02:05.
        String durationText = String.format("%02d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60);
        // Meters become kilometers with two decimals: 12345 m gives round(1234.5) = 1235, so
        // 12.35. The average speed uses integer division and is 0 when there are no points.
        databaseRoute.updateTripMasterTable(tripId, Math.round(distance / 10) / 100.0, durationText, maxSpeed, overSpeedCount,
                stoppageCount, fixes.length() == 0 ? 0 : speedSum / fixes.length(), maxAltitude);
    }

    /**
     * Accepts both page rows and trip master rows: for remark, start and end it reads the first
     * key and falls back to the second when the first is missing.
     */
    private TopTripsPojo toTopTripsPojo(JSONObject object) {
        TopTripsPojo topTripsPojo = new TopTripsPojo();
        topTripsPojo.setMobileNo(sessionManager.getMobileNumber());
        topTripsPojo.setTripName(object.optString("tripname"));
        topTripsPojo.setRemark(object.optString("tripremark", object.optString("remark")));
        topTripsPojo.setTripID(object.optString("tripid"));
        topTripsPojo.setTripStartDateTime(object.optString("starttime", object.optString("tripstarttime")));
        topTripsPojo.setTripEndTime(object.optString("endtime", object.optString("tripendtime")));
        topTripsPojo.setTripStatus(object.optString("tripstatus"));
        topTripsPojo.setOverSpeed(object.optString("overspeed"));
        topTripsPojo.setVehicleType(object.optString("vehicletype"));
        topTripsPojo.setDistance(object.optString("distance"));
        topTripsPojo.setDuration(object.optString("duration"));
        return topTripsPojo;
    }

    /**
     * Sends an ended journey: its unsent fixes, then the trip with its end time and summary, after which the
     * journey counts as fully sent and the next ended journey that is not fully sent follows. The running journey
     * is left alone.
     */
    private void uploadEndedTrip(final String endedTripId) {
        // Points of this trip still unsent; they are sent before the trip row itself.
        final JSONArray offlineFixes = databaseRoute.getHistoryDataOfSixthTripFromDb(endedTripId);
        final Runnable sendEndedTrip = new Runnable() {
            @Override
            public void run() {
                // Each sent point is marked by its time stamp, and only after the server accepts
                // the batch.
                for (int i = 0; i < offlineFixes.length(); i++) {
                    databaseRoute.updateOnOffStatusForRouteListTable(endedTripId, offlineFixes.optJSONObject(i).optString("time_stamp"));
                }
                // The trip row goes out only after its points; a non-OK answer or an error stops
                // the chain here, and the trip is tried again on a later onResume.
                sendTrip(endedTripId, new Runnable() {
                    @Override
                    public void run() {
                        databaseRoute.updateOnlineTripPushedHistoryData(endedTripId);
                        uploadNextEndedTrip();
                    }
                });
            }
        };
        // With no unsent points the history request is skipped and the trip row is sent at once.
        if (offlineFixes.length() > 0) {
            sendTripHistory(endedTripId, offlineFixes, sendEndedTrip);
        } else {
            sendEndedTrip.run();
        }
    }

    private void uploadNextEndedTrip() {
        JSONObject trip = databaseRoute.pushedTripOnServerFromDB().optJSONObject(0);
        // Stops when nothing is left, and never uploads the running journey as if it had ended.
        if (trip != null && !trip.optString("tripid").equals(tripId)) {
            uploadEndedTrip(trip.optString("tripid"));
        }
    }

    private void sendTrip(final String tripId, final Runnable onSaved) {
        // Posts the whole trip master row; on OK the row's state is updated locally before onSaved
        // runs.
        postToServer(TRIP_INSERT_API, databaseRoute.getJourneyFromTripMaster(tripId), whenOk(new Runnable() {
            @Override
            public void run() {
                databaseRoute.updateOnOffStatusForTripMastertable(tripId);
                if (onSaved != null) {
                    onSaved.run();
                }
            }
        }));
    }

    /**
     * The body wraps the points with the owner's mobile number and trip id; onSaved may be null.
     */
    private void sendTripHistory(String tripId, JSONArray fixes, Runnable onSaved) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mobileno", sessionManager.getMobileNumber());
            jsonBody.put("tripid", tripId);
            jsonBody.put("data", fixes);
            postToServer(TRIP_HISTORY_INSERT_API, jsonBody, whenOk(onSaved));
        } catch (JSONException e) {
            System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY trip history " + e);
        }
    }

    /**
     * Loads the persons of my group (SOS_BUTTON) or those I may watch live (LIVE_TRACK) into the selection dialog.
     */
    private void loadGroupPersons(String url, final String listKey, final String callFrom) {
        if (!isInternetConnection()) {
            showAlertDialog(R.drawable.wifi_no, "No Internet Connection", null);
            return;
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("param1", sessionManager.getLogin_id());
            jsonBody.put("param2", "");
            jsonBody.put("param3", "1");
            // The fourth parameter differs by mode; the other values are the same for both lists.
            jsonBody.put("param4", callFrom.equals("SOS_BUTTON") ? "10" : "20");
            jsonBody.put("param5", "");
        } catch (JSONException e) {
            System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY " + url + " JSONException " + e);
        }
        postToServer(url, jsonBody, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<NotificationPojo> persons = new ArrayList<>();
                try {
                    // Rows sit in the answer's entity object under listKey; if parsing fails
                    // midway, the rows read so far are still shown.
                    JSONArray rows = new JSONObject(response).getJSONObject("entity").getJSONArray(listKey);
                    for (int i = 0; i < rows.length(); i++) {
                        persons.add(toNotificationPojo(rows.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY " + listKey + " JSONException " + e);
                }
                // An empty or unreadable answer shows DATA NOT FOUND instead of an empty dialog.
                if (persons.isEmpty()) {
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                } else {
                    showGroupSelectDialog(persons, callFrom);
                }
            }
        });
    }

    /**
     * Copies param1 to param19 as they come; a missing key becomes an empty string.
     */
    private NotificationPojo toNotificationPojo(JSONObject row) {
        NotificationPojo pojo = new NotificationPojo();
        pojo.setParam1(row.optString("param1"));
        pojo.setParam2(row.optString("param2"));
        pojo.setParam3(row.optString("param3"));
        pojo.setParam4(row.optString("param4"));
        pojo.setParam5(row.optString("param5"));
        pojo.setParam6(row.optString("param6"));
        pojo.setParam7(row.optString("param7"));
        pojo.setParam8(row.optString("param8"));
        pojo.setParam9(row.optString("param9"));
        pojo.setParam10(row.optString("param10"));
        pojo.setParam11(row.optString("param11"));
        pojo.setParam12(row.optString("param12"));
        pojo.setParam13(row.optString("param13"));
        pojo.setParam14(row.optString("param14"));
        pojo.setParam15(row.optString("param15"));
        pojo.setParam16(row.optString("param16"));
        pojo.setParam17(row.optString("param17"));
        pojo.setParam18(row.optString("param18"));
        pojo.setParam19(row.optString("param19"));
        return pojo;
    }

    private void showGroupSelectDialog(ArrayList<NotificationPojo> persons, String callFrom) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.group_select_dialog, null);
        // callFrom is passed on to the adapter, and adapter.getSelectedList supplies the persons
        // for an SOS.
        final GroupSelectListDialogAdapter adapter = new GroupSelectListDialogAdapter(this, persons, callFrom);
        RecyclerView groupSelectRecyclerView = (RecyclerView) dialogView.findViewById(R.id.groupSelectRecyclerView);
        groupSelectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupSelectRecyclerView.setAdapter(adapter);
        ((SearchView) dialogView.findViewById(R.id.groupSelectSearchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already runs
                // on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        Button sendSosButton = (Button) dialogView.findViewById(R.id.sendSosButton);
        // The send button exists only in SOS mode; the live mode hides it.
        if (callFrom.equals("SOS_BUTTON")) {
            sendSosButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupSelectDialog.dismiss();
                    sendSos(adapter.getSelectedList());
                }
            });
        } else {
            sendSosButton.setVisibility(View.GONE);
        }
        // Built after the listeners are set and stored in the field the click handler and
        // liveTrailsReceiver dismiss.
        groupSelectDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        groupSelectDialog.show();
    }

    /**
     * Marks the journey's last fix as SOS, sends it again so the server marks it too, and sends the alert to the
     * chosen persons.
     */
    private void sendSos(ArrayList<NotificationPojo> selectedPersons) {
        // Without a stored point this is an empty object: latitude and longitude go out empty, the
        // history resend is skipped, and the alert is still posted.
        JSONObject lastFix = databaseRoute.getLastRecordFromRouteTable(tripId);
        String sosTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The last point is flagged with 1 and the alert time before anything is sent.
        databaseRoute.updateSosFlagInRouteTableDb(tripId, lastFix.optString("time_stamp"), "1", sosTime);
        JSONObject jsonBody = new JSONObject();
        try {
            JSONArray persons = new JSONArray();
            for (NotificationPojo person : selectedPersons) {
                // Each chosen person contributes their param6 to the persons array.
                persons.put(person.getParam6());
            }
            jsonBody.put("mobileno", sessionManager.getMobileNumber());
            jsonBody.put("tripid", tripId);
            jsonBody.put("latitude", lastFix.optString("latitude"));
            jsonBody.put("longitude", lastFix.optString("longitude"));
            jsonBody.put("persons", persons);
            if (lastFix.length() > 0) {
                // The last point is read again after the flag update, so the resent point carries
                // the SOS flag.
                sendTripHistory(tripId, new JSONArray().put(databaseRoute.getLastRecordFromRouteTable(tripId)), null);
            }
        } catch (JSONException e) {
            System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY SOS JSONException " + e);
        }
        postToServer(SOS_ALERT_API, jsonBody, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's entity.response text is shown either way; only the image
                    // depends on statusType being OK.
                    boolean ok = jsonObject.getString("statusType").equals("OK");
                    showAlertDialog(ok ? R.drawable.succss_image : R.drawable.error,
                            jsonObject.getJSONObject("entity").getString("response"), null);
                } catch (JSONException e) {
                    Snackbar.make(findViewById(android.R.id.content), "Internal Server Error", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An answer listener that runs onOk when the server answers statusType OK.
     */
    private Response.Listener<String> whenOk(final Runnable onOk) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A non-OK answer or a null onOk does nothing, so the calling chain stops
                    // quietly.
                    if (new JSONObject(response).getString("statusType").equals("OK") && onOk != null) {
                        onOk.run();
                    }
                } catch (JSONException e) {
                    System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY JSONException " + e);
                }
            }
        };
    }

    private void postToServer(final String url, JSONObject jsonBody, final Response.Listener<String> listener) {
        // The body is turned into a string once here, and getBody sends those bytes.
        final String requestBody = jsonBody.toString();
        System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY " + url + " request " + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY " + url + " response " + response);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<<<<<<<<<<< HOME_ACTIVITY " + url + " VolleyError " + error);
                // An error shows a Snackbar and never calls listener, so no follow-up step runs
                // after a failed request.
                Snackbar.make(findViewById(android.R.id.content), "Internal Server Error", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sent as UTF-8 with a JSON content type, matching the header below.
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Queued on the app-wide queue; the answer arrives later on the listener.
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    private void launchUpdateProfileActivity() {
        // Every extra comes from the local user row; a missing key is passed as an empty string.
        JSONObject userDetails = databaseRoute.getUserDetailsFromDb(sessionManager.getMobileNumber());
        Intent intent = new Intent(this, UpdateProfileActivity.class);
        intent.putExtra("username", userDetails.optString("name"));
        intent.putExtra("mobileno", userDetails.optString("mobile_no"));
        intent.putExtra("emailid", userDetails.optString("email_id"));
        intent.putExtra("city", userDetails.optString("city"));
        // District, state and country are read from the generic user columns one to three.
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
        // A fresh list each time, so the adapter and onItemClick never see rows from another page.
        topTripsPojoArrayList = new ArrayList<>();
        try {
            // currentPage is one-based, so page 1 asks for index 0.
            JSONArray jsonArray = databaseRoute.getTripPageFromDB(ITEMS_PER_PAGE, currentPage - 1);
            for (int i = 0; i < jsonArray.length(); i++) {
                topTripsPojoArrayList.add(toTopTripsPojo(jsonArray.getJSONObject(i)));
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
        // position indexes the list behind the current page, which always matches the adapter
        // shown.
        intent.putExtra("topTripsPojo", topTripsPojoArrayList.get(position));
        startActivity(intent);
    }
}
