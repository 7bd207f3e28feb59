/*
 * Shows one person's past journeys as a list paged ten at a time. Pages come from the server when
 * online, or from the local trip database when opened from home without a connection. onCreate
 * reads the intent extras that pick whose trips to show, then starts the first load. The paging
 * buttons and the search box change the shared currentPage, totalPages and topTripsPojoArrayList,
 * then call a loader. Each loader rebuilds the list, wraps it in a new PastJourneyListAdapter and
 * sets that on the ListView. While a load runs, the shared progressDialog is on screen.
 */
package com.alrenex.myjourney.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.PastJourneyListAdapter;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for search submits, button clicks and row taps.
 * setListenersToViews and the loaders register it, and onClick tells the buttons apart by view id.
 */
public class JourneyListDetails extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchView tripDetailSearchView;
    private EditText searchViewEditText;
    private ListView journeyListView;
    private ImageView calenderImg, refreshButton;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * Today's date, used as the picker's starting point; month is zero-based, as Calendar returns
     * it.
     */
    private int year, month, dayOfMonth;
    private NotificationPojo notificationPojo;

    /**
     * nextButtonText is the lone "next" shown on page 1. removeText, pageNoText and addText form
     * the previous / label / next group inside nextButtonLL, and the label's text is parsed back
     * as the current page number.
     */
    private Button nextButtonText, pageNoText, removeText, addText;
    /**
     * Wraps the whole paging row. It is shown when page 1 returns data and hidden when page 1
     * comes back empty.
     */
    private RelativeLayout nextButtonRL;
    private LinearLayout nextButtonLL;
    /**
     * One-based page number. The server request sends it unchanged, while the database is asked
     * for currentPage - 1, so page 1 reads database page 0.
     */
    private int currentPage = 1;
    private final int ITEMS_PER_PAGE = 10;
    /**
     * Recomputed only from the server's totalcount, so during offline paging it keeps its last
     * server value, or 0 if no server page has loaded.
     */
    private int totalPages = 0;
    private int TOTAL_NUM_ITEMS = 0;

    /**
     * Each loader replaces this with a new list, so a clear() made just before a load empties the
     * list the previous adapter was given, not the one the next adapter gets.
     */
    private ArrayList<TopTripsPojo> topTripsPojoArrayList;

    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private PastJourneyListAdapter pastJourneyListAdapter;
    private DatabaseRoute databaseRoute;
    /**
     * callFrom "HOME" means the user's own trips and is the only mode that can fall back to the
     * database. mobileNoCallFrom and personCheck are sent with every server request.
     */
    private String callFrom = null, mobileNoCallFrom, nameCallFrom, personCheck;
    private TextView personNameJourneyText;
    private AlertDialog builder;
    /**
     * alertDialogLL is inflated once and shared by every connection dialog; the TextViews,
     * ImageView and Button below are children of it.
     */
    private View alertDialogLL;
    private TextView errorText, errorDetailMessage;
    private Button yesButton;
    private ImageView errorImageView;
    /**
     * Both endpoints take a JSON POST body and answer with a statusType string and an entity
     * object.
     */
    private static final String RECENT_TOP_TRIPS_API = "https://api.tripdata.example/personaltrackingapi_v3/personaltripgridupdate";
    private static final String HIT_SEARCH_BY_TRIP_API = "https://api.tripdata.example/personaltrackingapi_v3/tripsearch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_list_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Past Journey's");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initViews must run first because the other two steps and the loaders use the views it
        // finds. initInstances creates the progress dialog, database helper and list before any
        // load needs them.
        initViews();
        initInstances();
        setListenersToViews();


        // CALL_FROM picks whose journeys to show, and NOTI_POJO carries that person's name and
        // mobile number in different params per mode.
        Intent intent = getIntent();
        callFrom = intent.getStringExtra("CALL_FROM");
        notificationPojo = (NotificationPojo) intent.getParcelableExtra("NOTI_POJO");

        // For example, CALL_FROM "HOME" reads the mobile number from param6 and the name from
        // param5 and sends userCheck "SELF". Any other value reads param4 and param3 and sends
        // "OTHERS".
        if (callFrom.equalsIgnoreCase("HOME")){
            mobileNoCallFrom = notificationPojo.getParam6();
            nameCallFrom = notificationPojo.getParam5();
            personCheck = "SELF";
        }else {
            mobileNoCallFrom = notificationPojo.getParam4();
            nameCallFrom = notificationPojo.getParam3();
            personCheck = "OTHERS";
        }
        personNameJourneyText.setText(""+nameCallFrom+" Journey's");
        // HOME without a connection reads database page 0. With a connection, any mode asks the
        // server for page 1. A non-HOME screen with no connection only gets the error dialog, and
        // the list stays empty.
        if (callFrom.equalsIgnoreCase("HOME") && !isInternetConnection()) {
            topFiveTrips(notificationPojo, currentPage-1);
        }else if (isInternetConnection()){
            hitRecentTopTripAPI(notificationPojo, currentPage);
        }else{
            internetConnectionErrorDialog();
        }



    }

    /**
     * Builds a new non-cancelable dialog each time around the shared layout, so only yesButton
     * closes it. Its listener is replaced here, so it always dismisses the newest dialog.
     */
    private void internetConnectionErrorDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(JourneyListDetails.this).create();
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A view can have only one parent. The shared layout stays attached to the last dialog, so
        // it must be removed from there before setView, or adding it again throws.
        if (alertDialogLL.getParent() != null) ((android.view.ViewGroup) alertDialogLL.getParent()).removeView(alertDialogLL);
        alertDialog.setView(alertDialogLL);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * True only when there is an active network and it reports connected. With no active network,
     * getActiveNetworkInfo returns null, which counts as offline.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; the item is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        tripDetailSearchView = (SearchView) findViewById(R.id.tripDetailSearchView);
        // With the submit button on, searches start only from onQueryTextSubmit; typing alone does
        // nothing.
        tripDetailSearchView.setSubmitButtonEnabled(true);
        tripDetailSearchView.setQueryHint("Search Journey by Name or Date");

        // Tints the SearchView's submit icon white and swaps in a white search drawable.
        ImageView icon = (ImageView) tripDetailSearchView.findViewById(R.id.search_go_btn);
        icon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        icon.setImageResource(R.drawable.ic_search_white);

        int searchViewSrcTextId = tripDetailSearchView.getContext().getResources().getIdentifier(String.valueOf(R.id.search_src_text), null, null);
        searchViewEditText = (EditText) tripDetailSearchView.findViewById(searchViewSrcTextId);
        // Queries are capped at 30 characters, which also holds the yyyy-MM-dd text the date
        // picker writes.
        searchViewEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        journeyListView = (ListView) findViewById(R.id.journeyListView);
        calenderImg = (ImageView) findViewById(R.id.calenderImg);
        refreshButton = (ImageView) findViewById(R.id.refreshButton);
        nextButtonText = (Button) findViewById(R.id.nextButtonText);
        nextButtonRL = (RelativeLayout) findViewById(R.id.nextButtonRL);
        nextButtonLL = (LinearLayout) findViewById(R.id.nextButtonLL);
        removeText = (Button) findViewById(R.id.removeText);
        pageNoText = (Button) findViewById(R.id.pageNoText);
        addText = (Button) findViewById(R.id.addText);
        personNameJourneyText = (TextView) findViewById(R.id.personNameJourneyText);

        // Inflated without a parent so the same view can later be handed to each AlertDialog.
        alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null, false);
        errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);
    }

    private void initInstances() {
        sessionManager = new SessionManager(JourneyListDetails.this);
        progressDialog = new ProgressDialog(JourneyListDetails.this);
        databaseRoute = new DatabaseRoute(JourneyListDetails.this);
        topTripsPojoArrayList = new ArrayList<TopTripsPojo>();
    }

    private void setListenersToViews() {
        // Every clickable control shares the activity as its listener; onClick routes on the view
        // id.
        tripDetailSearchView.setOnQueryTextListener(this);
        nextButtonText.setOnClickListener(this);
        addText.setOnClickListener(this);
        removeText.setOnClickListener(this);
        calenderImg.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // An empty submit only shows a Snackbar; any other text goes to getSearchData, which
        // chooses database or server.
        if (TextUtils.isEmpty(s)) {
            Snackbar.make(findViewById(android.R.id.content), "Journey Name IS Required.", Snackbar.LENGTH_LONG).show();
        } else {
            getSearchData(notificationPojo, s);
        }
        // Returning false lets the SearchView also run its default submit handling after this
        // listener.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // No filtering while typing; results change only on submit.
        return false;
    }

    /**
     * Opens a date picker starting at today and writes the chosen day into the search field as
     * yyyy-MM-dd, the form the stored start times begin with. Only submitting the query actually
     * starts a search.
     */
    private void setDateTimeField() {
        // A fresh Calendar each time, so the picker always opens on today rather than on the last
        // date picked.
        calendar = Calendar.getInstance();
        searchViewEditText.setText("");
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(JourneyListDetails.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                String pickedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                searchViewEditText.setText(pickedDate);
                searchViewEditText.setText(pickedDate);
            }
        }, year, month, dayOfMonth);

        // Dates after now cannot be picked, since no journey can start in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calenderImg:
                setDateTimeField();
                break;

            // Online, refresh always restarts at page 1 with the single next button. Offline for
            // HOME, it reloads the current page instead.
            case R.id.refreshButton:
                try {
                    searchViewEditText.setText("");
                    // Same connectivity order as onCreate: the HOME offline check comes first, so
                    // the database path is never used online.
                    if (callFrom.equalsIgnoreCase("HOME") && !isInternetConnection()){
                        topFiveTrips(notificationPojo, currentPage-1);
                    }else if (isInternetConnection()){
                        nextButtonText.setVisibility(View.VISIBLE);
                        nextButtonLL.setVisibility(View.GONE);
                        currentPage = 1;
                        topTripsPojoArrayList.clear();
                        hitRecentTopTripAPI(notificationPojo, currentPage);
                        pageNoText.setText("" + currentPage);
                    }else{
                        internetConnectionErrorDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nextButtonText:
                // Moves one page forward from the number shown on the label and swaps the lone
                // next button for the full paging group. For example, label "1" gives currentPage
                // 2, which asks the server for pageno 2 or the database for page 1.
                if (callFrom.equalsIgnoreCase("HOME") && !isInternetConnection()){
                    nextButtonText.setVisibility(View.GONE);
                    nextButtonLL.setVisibility(View.VISIBLE);
                    // The label, not the field, is the source of truth here, so the label and
                    // currentPage must stay in step.
                    String pageNo = pageNoText.getText().toString();
                    currentPage = Integer.parseInt(pageNo);
                    currentPage = currentPage + 1;
                    topTripsPojoArrayList.clear();
                    topFiveTrips(notificationPojo, currentPage-1);
                    pageNoText.setText("" + currentPage);
                    removeText.setEnabled(true);
                }else if (isInternetConnection()){
                    nextButtonText.setVisibility(View.GONE);
                    nextButtonLL.setVisibility(View.VISIBLE);
                    String pageNo = pageNoText.getText().toString();
                    currentPage = Integer.parseInt(pageNo);
                    currentPage = currentPage + 1;
                    topTripsPojoArrayList.clear();
                    hitRecentTopTripAPI(notificationPojo, currentPage);
                    pageNoText.setText("" + currentPage);
                    removeText.setEnabled(true);
                }else{
                    internetConnectionErrorDialog();
                }
                break;

            case R.id.removeText:
                if (callFrom.equalsIgnoreCase("HOME") && !isInternetConnection()){
                    // Goes back one page. Above page 1, only the list reloads. At page 1 or below,
                    // the previous button is also disabled and the lone next button comes back.
                    // For example, currentPage 2 becomes 1, so the else branch reloads page 1 and
                    // resets the controls.
                    currentPage = currentPage - 1;
                    // The page label is not set in this case; the loader updates it when the
                    // reloaded page has rows.
                    if (currentPage > 1) {
                        topTripsPojoArrayList.clear();
                        addText.setEnabled(true);
                        addText.setVisibility(View.VISIBLE);
                        topFiveTrips(notificationPojo, currentPage-1);
                    }else {
                        topTripsPojoArrayList.clear();
                        addText.setEnabled(true);
                        addText.setVisibility(View.VISIBLE);
                        topFiveTrips(notificationPojo, currentPage-1);
                        removeText.setEnabled(false);
                        nextButtonLL.setVisibility(View.GONE);
                        nextButtonText.setVisibility(View.VISIBLE);
                    }
                }else if (isInternetConnection()){
                    currentPage = currentPage - 1;
                    if (currentPage > 1) {
                        topTripsPojoArrayList.clear();
                        addText.setEnabled(true);
                        addText.setVisibility(View.VISIBLE);
                        hitRecentTopTripAPI(notificationPojo, currentPage);
                    }else {
                        topTripsPojoArrayList.clear();
                        addText.setEnabled(true);
                        addText.setVisibility(View.VISIBLE);
                        hitRecentTopTripAPI(notificationPojo, currentPage);
                        removeText.setEnabled(false);
                        nextButtonLL.setVisibility(View.GONE);
                        nextButtonText.setVisibility(View.VISIBLE);
                    }
                }else{
                    internetConnectionErrorDialog();
                }

                break;

            case R.id.addText:
                // Offline, forward paging only runs past page 1. It stops when topFiveTrips gets
                // an empty page and disables addText.
                if (callFrom.equalsIgnoreCase("HOME") && !isInternetConnection()){
                    if (currentPage > 1) {
                        topTripsPojoArrayList.clear();
                        removeText.setEnabled(true);
                        currentPage = currentPage + 1;
                        topFiveTrips(notificationPojo, currentPage-1);
                    }
                } else if (isInternetConnection()){
                    // Online paging is bounded by totalPages. For example, with 23 items
                    // totalPages is 3. From page 2 the click loads page 3. A further click finds
                    // currentPage == totalPages, reloads page 3 and hides and disables addText.
                    // Page 1 and pages beyond totalPages do nothing.
                    if (currentPage > 1 && currentPage < totalPages) {
                        topTripsPojoArrayList.clear();
                        removeText.setEnabled(true);
                        currentPage = currentPage + 1;
                        hitRecentTopTripAPI(notificationPojo, currentPage);

                    } else if (currentPage == totalPages) {
                        topTripsPojoArrayList.clear();
                        addText.setVisibility(View.GONE);
                        hitRecentTopTripAPI(notificationPojo, currentPage);
                        addText.setEnabled(false);
                    }
                }else{
                    internetConnectionErrorDialog();
                }
                break;
        }
    }

    /**
     * Ceiling division of TOTAL_NUM_ITEMS by ITEMS_PER_PAGE. For example, 23 items gives 23 / 10 =
     * 2 with remainder 3, so 3 pages. 20 items gives exactly 2, and 0 items gives 0.
     */
    private int getTotalPages() {
        if (TOTAL_NUM_ITEMS % ITEMS_PER_PAGE > 0) {
            return TOTAL_NUM_ITEMS / ITEMS_PER_PAGE + 1;
        } else {
            return TOTAL_NUM_ITEMS / ITEMS_PER_PAGE;
        }
    }

    /**
     * Asks the server for one page and, when it has rows, replaces the list adapter. pageNo is
     * one-based and is also the number written to the label and passed to the adapter. The request
     * runs in the background, so callers' control updates happen before the response arrives.
     */
    private void hitRecentTopTripAPI(NotificationPojo notificationPojo, final int pageNo) {
        progressDialog.show();
        // Refreshes the old adapter so a list the caller just cleared shows as empty during the
        // request.
        if (pastJourneyListAdapter != null) pastJourneyListAdapter.notifyDataSetChanged();
        topTripsPojoArrayList = new ArrayList<TopTripsPojo>();

        final JSONObject jo = new JSONObject();
        try {
            // The login id comes from the SessionManager singleton, not the instance made in
            // initInstances. itemsPerPage and pageno are sent as JSON numbers.
            jo.put("loginid", SessionManager.getInstance(JourneyListDetails.this).getLogin_id());
            jo.put("mobileno", mobileNoCallFrom);
            jo.put("pageno", pageNo);
            jo.put("itemsPerPage",ITEMS_PER_PAGE);
            jo.put("userCheck",personCheck);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jo.toString();
        System.out.println("<<<<<<<RECENT_TOP_TRIPS_API requestBody " + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RECENT_TOP_TRIPS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<< RECENT_TOP_TRIPS_API response " + response);
                try {
                    JSONArray jsonArryData = null;
                    JSONObject jsonObject = new JSONObject(response);
                    String statusType = jsonObject.getString("statusType");

                    // Any statusType other than OK (ignoring case) is shown to the user as is.
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONObject jsonObjEntity = jsonObject.getJSONObject("entity");

                        // totalcount arrives as a string and is parsed. A non-number throws and
                        // the outer catch shows "DATA NOT FOUND".
                        TOTAL_NUM_ITEMS = Integer.parseInt(jsonObjEntity.getString("totalcount"));
                        totalPages = getTotalPages();
                        // The value is not used, but entity must carry a response key or getString
                        // throws into the outer catch.
                        jsonObjEntity.getString("response");
                        jsonArryData = jsonObjEntity.getJSONArray("dataList");

                        if (jsonArryData != null && jsonArryData.length() > 0) {
                            // Only page 1 decides whether the paging row is shown, so later pages
                            // never hide it.
                            if (pageNo == 1) {
                                nextButtonRL.setVisibility(View.VISIBLE);
                            }
                            pageNoText.setText("" + pageNo);

                            for (int i = 0; i < jsonArryData.length(); i++) {
                                JSONObject jsonObjTrip = (JSONObject) jsonArryData.get(i);
                                TopTripsPojo topTripsPojo = new TopTripsPojo();
                                // a trip that fails to parse is logged and skipped
                                try {
                                    topTripsPojo.setMobileNo(jsonObjTrip.getString("mobileno"));
                                    topTripsPojo.setTripName(jsonObjTrip.getString("tripname"));
                                    topTripsPojo.setRemark(jsonObjTrip.getString("remark"));
                                    topTripsPojo.setTripID(jsonObjTrip.getString("tripid"));
                                    topTripsPojo.setTripStartDateTime(jsonObjTrip.getString("tripstart_datetime"));
                                    topTripsPojo.setTripEndTime(jsonObjTrip.getString("tripend_datetime"));
                                    topTripsPojo.setTripStatus(jsonObjTrip.getString("tripstatus"));
                                    topTripsPojo.setOverSpeed(jsonObjTrip.getString("overspeed"));
                                    topTripsPojo.setVehicleType(jsonObjTrip.getString("vehicletype"));
                                    topTripsPojo.setDistance(jsonObjTrip.getString("distance"));
                                    topTripsPojo.setDuration(jsonObjTrip.getString("duration"));
                                    topTripsPojo.setMaxspeed(jsonObjTrip.getString("maxspeed"));
                                    topTripsPojo.setOverSpeedCount(jsonObjTrip.getString("overspeedcount"));
                                    topTripsPojo.setStoppagecount(jsonObjTrip.getString("stoppagecount"));
                                    topTripsPojo.setSourcelocation(jsonObjTrip.getString("sourcelocation"));
                                    topTripsPojo.setDestinationlocation(jsonObjTrip.getString("destinationlocation"));

                                    // Average speed and altitude are stored as an empty string
                                    // when the server sends null, "null" or "".
                                    String avgSpeedCheck = jsonObjTrip.getString("avgspeed");
                                    if (avgSpeedCheck != null && !avgSpeedCheck.equalsIgnoreCase("null") && !avgSpeedCheck.equalsIgnoreCase("")) {
                                        topTripsPojo.setAvgSpeed(avgSpeedCheck);
                                    } else {
                                        topTripsPojo.setAvgSpeed("");
                                    }
                                    String altitudeCheck = jsonObjTrip.getString("altitude");
                                    if (altitudeCheck != null && !altitudeCheck.equalsIgnoreCase("null") && !altitudeCheck.equalsIgnoreCase("")) {
                                        topTripsPojo.setMaxAltitude(altitudeCheck);
                                    } else {
                                        topTripsPojo.setMaxAltitude("");
                                    }

                                    topTripsPojoArrayList.add(topTripsPojo);

                                } catch (Exception e) {
                                    System.out.println("<<<<<<<<<<<<RECENT_TOP_TRIPS_API Exception == "+e.toString());
                                    continue;
                                }
                            }

                            progressDialog.dismiss();

                            // The adapter is built only after the loop, from the rows that parsed;
                            // rows missing a key were skipped by the catch above.
                            pastJourneyListAdapter = new PastJourneyListAdapter(JourneyListDetails.this, topTripsPojoArrayList, pageNo);
                            journeyListView.setAdapter(pastJourneyListAdapter);
                            journeyListView.setOnItemClickListener(JourneyListDetails.this);

                        } else {
                            progressDialog.dismiss();
                            // An empty page 1 hides the paging row. An empty later page leaves the
                            // row and the previous adapter on screen.
                            if (pageNo == 1) {
                                nextButtonRL.setVisibility(View.GONE);
                            }
                            Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), statusType, Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    System.out.println("<<<<<<<<<<<<< RECENT_TOP_TRIPS_API Exception " + e);
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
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

        // 30 s timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Loads one page of the user's own trips from the local database. The page label and adapter
     * use the field currentPage, not currentPageNo. Local rows use different column names, for
     * example tripremark, starttime, and mastercolumnone and mastercolumntwo for average speed and
     * altitude. There is no per-row catch, so one bad row abandons the whole page and the adapter
     * is left unchanged.
     */
    private void topFiveTrips(NotificationPojo notificationPojo, int currentPageNo) {
        progressDialog.show();
        // Local rows are always labelled with param6, the caller's own number in HOME mode, since
        // only HOME reaches this path.
        String mobileNoParam = notificationPojo.getParam6();
        if (pastJourneyListAdapter != null) pastJourneyListAdapter.notifyDataSetChanged();
        topTripsPojoArrayList = new ArrayList<TopTripsPojo>();

        try {

            // ITEMS_PER_PAGE rows from page currentPageNo; callers pass currentPage - 1, so page 1
            // reads database page 0.
            JSONArray jsonArray = databaseRoute.getTripPageFromDB(ITEMS_PER_PAGE, currentPageNo);

            if (jsonArray != null && jsonArray.length() > 0) {

                if (currentPage == 1) {
                    nextButtonRL.setVisibility(View.VISIBLE);
                }
                pageNoText.setText("" + currentPage);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjTrip = (JSONObject) jsonArray.get(i);

                    TopTripsPojo topTripsPojo = new TopTripsPojo();
                    topTripsPojo.setMobileNo(mobileNoParam);
                    topTripsPojo.setTripName(jsonObjTrip.getString("tripname"));
                    topTripsPojo.setRemark(jsonObjTrip.getString("tripremark"));
                    topTripsPojo.setTripID(jsonObjTrip.getString("tripid"));
                    topTripsPojo.setTripStartDateTime(jsonObjTrip.getString("starttime"));
                    topTripsPojo.setTripEndTime(jsonObjTrip.getString("endtime"));
                    topTripsPojo.setTripOnOffState(jsonObjTrip.getString("onlineofflinestate"));
                    topTripsPojo.setTripStatus(jsonObjTrip.getString("tripstatus"));
                    topTripsPojo.setOverSpeed(jsonObjTrip.getString("overspeed"));
                    topTripsPojo.setVehicleType(jsonObjTrip.getString("vehicletype"));
                    topTripsPojo.setDistance(jsonObjTrip.getString("distance"));
                    topTripsPojo.setDuration(jsonObjTrip.getString("duration"));
                    topTripsPojo.setMaxspeed(jsonObjTrip.getString("maxspeed"));
                    topTripsPojo.setOverSpeedCount(jsonObjTrip.getString("overspeedcount"));
                    topTripsPojo.setStoppagecount(jsonObjTrip.getString("stoppagecount"));
                    topTripsPojo.setAvgSpeed(jsonObjTrip.getString("mastercolumnone"));
                    topTripsPojo.setMaxAltitude(jsonObjTrip.getString("mastercolumntwo"));
                    topTripsPojoArrayList.add(topTripsPojo);
                }
                progressDialog.dismiss();
                pastJourneyListAdapter = new PastJourneyListAdapter(JourneyListDetails.this, topTripsPojoArrayList, currentPage);
                journeyListView.setAdapter(pastJourneyListAdapter);
                journeyListView.setOnItemClickListener(this);

            } else {
                // An empty page disables forward paging, which is what ends offline paging in the
                // addText handler.
                addText.setEnabled(false);
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure only closes the progress dialog; no message is shown.
            progressDialog.dismiss();
        }


    }

    /**
     * Offline in HOME mode, the local database is searched with the raw query text; otherwise the
     * server is searched, or the error dialog is shown. Any exception from either path is
     * swallowed.
     */
    private void getSearchData(NotificationPojo notificationPojo, String searchBy) {
        try {
            if (callFrom.equalsIgnoreCase("HOME") && !isInternetConnection()){

                progressDialog.show();
                JSONArray jsonArray = databaseRoute.getRecordBySearch(searchBy);
                if (jsonArray != null && jsonArray.length() > 0) {
                    topTripsPojoArrayList = new ArrayList<TopTripsPojo>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObjTrip = (JSONObject) jsonArray.get(i);

                            TopTripsPojo topTripsPojo = new TopTripsPojo();
                            // Local search results take the session's mobile number, where the
                            // page loader uses param6.
                            topTripsPojo.setMobileNo(sessionManager.getMobileNumber());
                            topTripsPojo.setTripName(jsonObjTrip.getString("tripname"));
                            topTripsPojo.setRemark(jsonObjTrip.getString("tripremark"));
                            topTripsPojo.setTripID(jsonObjTrip.getString("tripid"));
                            topTripsPojo.setTripStartDateTime(jsonObjTrip.getString("starttime"));
                            topTripsPojo.setTripEndTime(jsonObjTrip.getString("endtime"));
                            topTripsPojo.setTripOnOffState(jsonObjTrip.getString("onlineofflinestate"));
                            topTripsPojo.setTripStatus(jsonObjTrip.getString("tripstatus"));
                            topTripsPojo.setOverSpeed(jsonObjTrip.getString("overspeed"));
                            topTripsPojo.setVehicleType(jsonObjTrip.getString("vehicletype"));
                            topTripsPojo.setDistance(jsonObjTrip.getString("distance"));
                            topTripsPojo.setDuration(jsonObjTrip.getString("duration"));
                            topTripsPojo.setMaxspeed(jsonObjTrip.getString("maxspeed"));
                            topTripsPojo.setOverSpeedCount(jsonObjTrip.getString("overspeedcount"));
                            topTripsPojo.setStoppagecount(jsonObjTrip.getString("stoppagecount"));
                            topTripsPojo.setAvgSpeed(jsonObjTrip.getString("mastercolumnone"));
                            topTripsPojo.setMaxAltitude(jsonObjTrip.getString("mastercolumntwo"));
                            topTripsPojoArrayList.add(topTripsPojo);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    progressDialog.dismiss();
                    // The adapter gets currentPage, the page shown before the search, even though
                    // these are search results.
                    pastJourneyListAdapter = new PastJourneyListAdapter(JourneyListDetails.this, topTripsPojoArrayList, currentPage);
                    journeyListView.setAdapter(pastJourneyListAdapter);
                    pastJourneyListAdapter.notifyDataSetChanged();
                    journeyListView.setOnItemClickListener(this);

                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                }
            }else if (isInternetConnection()){
                // The server search always asks for page 1 of at most ten results and does not
                // change currentPage or the paging controls.
                hitSearchByTrip(notificationPojo,searchBy);
            }else{
                internetConnectionErrorDialog();
            }

        } catch (Exception e) {

        }


    }

    /**
     * Sends the query to the search endpoint; the response is parsed into at most ITEMS_PER_PAGE
     * rows, which replace the list adapter.
     */
    private void hitSearchByTrip(NotificationPojo notificationPojo, String searchBy) {
        progressDialog.show();
        notificationPojo.getParam6();

        JSONObject jo = new JSONObject();
        try {
            jo.put("loginid", SessionManager.getInstance(JourneyListDetails.this).getLogin_id());
            jo.put("mobileno", mobileNoCallFrom);
            jo.put("userCheck", personCheck);
            jo.put("searchby", searchBy);
            // Here pageno and itemsPerPage are strings, while the page loader sends numbers.
            jo.put("pageno","1");
            jo.put("itemsPerPage","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jo.toString();
        System.out.println("<<<<<<< HIT_SEARCH_BY_TRIP_API  requestBody " + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HIT_SEARCH_BY_TRIP_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<<<<<<< HIT_SEARCH_BY_TRIP_API response "+response);
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String statusTyep = jsonObject.getString("statusType");

                    if (statusTyep.equalsIgnoreCase("OK")) {
                        JSONObject jsonObjEntity = jsonObject.getJSONObject("entity");
                        // Results are read from entity.arrlist rather than the dataList used by
                        // the page loader.
                        JSONArray jsonArray = jsonObjEntity.getJSONArray("arrlist");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (topTripsPojoArrayList != null) {
                                topTripsPojoArrayList.clear();
                            }
                            topTripsPojoArrayList = new ArrayList<TopTripsPojo>();
                            // Caps the rows shown at ITEMS_PER_PAGE. For example, 14 results parse
                            // only indexes 0 to 9, and 7 results parse all 7.
                            if (jsonArray.length() <= ITEMS_PER_PAGE) {
                                int length = jsonArray.length();
                                parseSearchByJsonData(jsonArray, length);
                            } else {
                                parseSearchByJsonData(jsonArray, ITEMS_PER_PAGE);
                            }

                        } else {
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    System.out.println("<<<<<<<<<<<<<<<<<< HIT_SEARCH_BY_TRIP_API Exception "+e.toString());

                    Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG).show();
                }
                // Closes the dialog on every path, including after parseSearchByJsonData has
                // already closed it.
                progressDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<<<<<<<<<<<<<<< HIT_SEARCH_BY_TRIP_API VolleyError "+error);
                Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(JourneyListDetails.this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Appends the first length rows to topTripsPojoArrayList, so the caller must first reset it to
     * an empty list. Then it sets a new adapter. length must not exceed jsonArray.length(), which
     * the caller guarantees.
     */
    private void parseSearchByJsonData(JSONArray jsonArray, int length) {
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObjTrip = (JSONObject) jsonArray.get(i);
                TopTripsPojo topTripsPojo = new TopTripsPojo();
                topTripsPojo.setMobileNo(jsonObjTrip.getString("mobileno"));
                topTripsPojo.setTripName(jsonObjTrip.getString("tripname"));
                topTripsPojo.setRemark(jsonObjTrip.getString("remark"));
                topTripsPojo.setTripID(jsonObjTrip.getString("tripid"));
                // Search rows carry their start and end under tripTimeStamp and tripEndStamp, not
                // tripstart_datetime and tripend_datetime.
                topTripsPojo.setTripStartDateTime(jsonObjTrip.getString("tripTimeStamp"));
                topTripsPojo.setTripEndTime(jsonObjTrip.getString("tripEndStamp"));
                topTripsPojo.setTripStatus(jsonObjTrip.getString("tripstatus"));
                topTripsPojo.setOverSpeed(jsonObjTrip.getString("overspeed"));
                topTripsPojo.setVehicleType(jsonObjTrip.getString("vehicletype"));
                topTripsPojo.setDistance(jsonObjTrip.getString("distance"));
                topTripsPojo.setDuration(jsonObjTrip.getString("duration"));
                topTripsPojo.setMaxspeed(jsonObjTrip.getString("maxspeed"));
                topTripsPojo.setOverSpeedCount(jsonObjTrip.getString("overspeedcount"));
                topTripsPojo.setStoppagecount(jsonObjTrip.getString("stoppagecount"));
                topTripsPojo.setSourcelocation(jsonObjTrip.getString("sourcelocation"));
                topTripsPojo.setDestinationlocation(jsonObjTrip.getString("destinationlocation"));
                // Unlike the page loader, avgspeed and altitude are kept exactly as sent, so a
                // "null" text value reaches the adapter.
                topTripsPojo.setAvgSpeed(jsonObjTrip.getString("avgspeed"));
                topTripsPojo.setMaxAltitude(jsonObjTrip.getString("altitude"));

                topTripsPojoArrayList.add(topTripsPojo);
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }

        progressDialog.dismiss();
        // The adapter always receives currentPage as its page argument, so search results use the
        // page number shown before the search.
        pastJourneyListAdapter = new PastJourneyListAdapter(JourneyListDetails.this, topTripsPojoArrayList, currentPage);
        journeyListView.setAdapter(pastJourneyListAdapter);
        pastJourneyListAdapter.notifyDataSetChanged();
        journeyListView.setOnItemClickListener(this);
    }

    /**
     * Every loader registers this handler on the list, but row taps have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
