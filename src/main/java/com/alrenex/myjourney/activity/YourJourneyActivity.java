/*
 * Shows the signed-in user's past trips ten rows at a time, from a JSON POST endpoint when a
 * network is connected and from the local DatabaseRoute store when not, and lets the user search
 * them by name or by a date picked from a calendar dialog. Each loader turns JSON rows into
 * TopTripsPojo objects, replaces topTripsPojoArrayList and binds a new DashboardListViewAdapter to
 * it. onItemClick reads the tapped row from that same list, so list and adapter must be rebuilt
 * together. currentPage, pageNoText and totalPages carry the paging state between the click
 * handlers and the server response. Every network request is tagged with the activity so onDestroy
 * can cancel whatever is still queued.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.alrenex.myjourney.adapter.DashboardListViewAdapter;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list taps, button clicks and search submissions, so the list,
 * buttons and search box all feed the same shared fields.
 */
public class YourJourneyActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        SearchView.OnQueryTextListener {

    private SessionManager sessionManager;
    private ListView journeyListView;
    private SearchView journeySearchView;
    private ProgressDialog progressDialog;
    /**
     * Rows behind the current adapter. Every load assigns a new list, and onItemClick indexes into
     * whichever list was assigned last.
     */
    private ArrayList<TopTripsPojo> topTripsPojoArrayList;
    private DatabaseRoute databaseRoute;
    private static final String RECENT_TOP_TRIPS_API = "https://api.tripservice.example/personaltrackingapi_v3/personaltripgrid";
    private static final String HIT_SEARCH_BY_TRIP_API = "https://api.tripservice.example/personaltrackingapi_v3/tripsearch";
    private EditText searchViewEditText;
    private DashboardListViewAdapter dashboardListViewAdapter;
    private ImageView calenderImg;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    private int year,month,dayOfMonth;

    private ImageView refreshButton;

    private TextView nextButtonText, removeText, pageNoText;
    private TextView addText;
    /**
     * One-based page number sent to the server. The offline loaders pass currentPage - 1 to the
     * local query instead.
     */
    private int currentPage = 1;
    private final int ITEMS_PER_PAGE = 10;

    /**
     * Derived from TOTAL_NUM_ITEMS by getTotalPages after each successful server page. It stays 0
     * until the first one arrives, and the addText handler compares against it.
     */
    private int totalPages = 0;
    /**
     * Filled from the server's "totalcount" string, so it is only known after a successful online
     * load.
     */
    private int TOTAL_NUM_ITEMS = 0;
    /**
     * nextButtonRL wraps the paging controls. nextButtonText is shown on page 1 and nextButtonLL
     * once the user has moved past it, and the click handlers keep only one of them visible.
     */
    private RelativeLayout nextButtonRL;
    private LinearLayout nextButtonLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_journey);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Past Journey's");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Views must exist before listeners are attached, and the session, dialog and database
        // must exist before either loader below runs, hence this order.
        initViews();

        initInstances();

        setListenersToViews();

        // Offline: show trips stored locally; online: load the first page from the server
        if (!isInternetConnection()) {
            Toast.makeText(getApplicationContext(), "No internet connection!", Toast.LENGTH_LONG).show();
            // currentPage is still 1 here, so the local store is asked for page 0.
            topFiveTrips(currentPage - 1);
        } else {
            hitRecentTopTripAPI(currentPage);
        }

    }

    @Override
    protected void onDestroy() {
        // Both request builders tag their request with this activity, so this drops any request
        // still pending and its listener never touches views of a destroyed screen. The dialog is
        // dismissed so its window is not left attached.
        RequestQueueSingleton.getInstance(this).cancelAll(this);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        journeySearchView = (SearchView) findViewById(R.id.journeySearchView);
        journeySearchView.setSubmitButtonEnabled(true);
        journeySearchView.setQueryHint("Search Journey by Name or Date");
        // The submit button of the SearchView is tinted white and given a white search icon.
        ImageView searchButton = (ImageView) journeySearchView.findViewById(R.id.search_go_btn);
        searchButton.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        searchButton.setImageResource(R.drawable.ic_search_white);

        int id = journeySearchView.getContext().getResources().getIdentifier(String.valueOf(R.id.search_src_text), null, null);
        searchViewEditText = (EditText) journeySearchView.findViewById(id);
        // Caps the search text at 30 characters. The filter also applies to text set by the date
        // picker, whose ten-character dates fit.
        searchViewEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        journeyListView = (ListView) findViewById(R.id.journeyListView);
        calenderImg = (ImageView) findViewById(R.id.calenderImg);

        refreshButton = (ImageView) findViewById(R.id.refreshButton);

        nextButtonText = (TextView) findViewById(R.id.nextButtonText);
        nextButtonRL = (RelativeLayout) findViewById(R.id.nextButtonRL);

        nextButtonLL = (LinearLayout) findViewById(R.id.nextButtonLL);
        removeText = (TextView) findViewById(R.id.removeText);
        pageNoText = (TextView) findViewById(R.id.pageNoText);
        addText = (TextView) findViewById(R.id.addText);
    }

    private void initInstances() {
        sessionManager = new SessionManager(YourJourneyActivity.this);
        progressDialog = new ProgressDialog(YourJourneyActivity.this);
        databaseRoute = new DatabaseRoute(YourJourneyActivity.this);
    }

    private void setListenersToViews() {
        journeySearchView.setOnQueryTextListener(this);
        nextButtonText.setOnClickListener(this);
        addText.setOnClickListener(this);
        removeText.setOnClickListener(this);
        calenderImg.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    /**
     * Loads one page of trips from the local store and binds it. Local rows carry no mobile
     * number, so the session's number is stamped on each row. Any exception, such as a row missing
     * one of these keys, only dismisses the dialog.
     */
    private void topFiveTrips(int pageNo) {

        progressDialog.show();
        String mobileNumber = sessionManager.getMobileNumber();

        // The old list is emptied and the adapter notified before a new list is assigned, so the
        // view stops showing the previous rows while this page is read.
        if (topTripsPojoArrayList != null) {
            topTripsPojoArrayList.clear();
        }
        if (dashboardListViewAdapter != null)
            dashboardListViewAdapter.notifyDataSetChanged();
        topTripsPojoArrayList = new ArrayList();

        try {
            // Page size comes first and the page index second.
            JSONArray jsonArray = databaseRoute.getTripPageFromDB(ITEMS_PER_PAGE, pageNo);

            if (jsonArray != null && jsonArray.length() > 0) {

                // Any non-empty local page shows the paging bar, and an empty one hides it below.
                nextButtonRL.setVisibility(View.VISIBLE);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = (JSONObject) jsonArray.get(i);

                    TopTripsPojo topTripsPojo = new TopTripsPojo();
                    topTripsPojo.setMobileNo(mobileNumber);
                    topTripsPojo.setTripName(object.getString("tripname"));
                    topTripsPojo.setRemark(object.getString("tripremark"));
                    topTripsPojo.setTripID(object.getString("tripid"));
                    topTripsPojo.setTripStartDateTime(object.getString("starttime"));
                    topTripsPojo.setTripEndTime(object.getString("endtime"));
                    topTripsPojo.setTripOnOffState(object.getString("onlineofflinestate"));
                    topTripsPojo.setTripStatus(object.getString("tripstatus"));
                    topTripsPojo.setOverSpeed(object.getString("overspeed"));
                    topTripsPojo.setVehicleType(object.getString("vehicletype"));

                    topTripsPojoArrayList.add(topTripsPojo);
                }
                progressDialog.dismiss();
                // The adapter receives currentPage and the "YOUR_JOURNEY_ACT" marker along with
                // the rows.
                dashboardListViewAdapter = new DashboardListViewAdapter(YourJourneyActivity.this, topTripsPojoArrayList,currentPage,"YOUR_JOURNEY_ACT");
                journeyListView.setAdapter(dashboardListViewAdapter);
                journeyListView.setOnItemClickListener(this);
            }else{

                nextButtonRL.setVisibility(View.GONE);

                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
        }
    }


    /**
     * Ceiling division of the total by ITEMS_PER_PAGE. For example, 23 items give 23 % 10 = 3 > 0,
     * so 2 + 1 = 3 pages. 20 items give 2 pages, and 0 items give 0.
     */
    private int getTotalPages() {
        return ((TOTAL_NUM_ITEMS % ITEMS_PER_PAGE) > 0) ? ((TOTAL_NUM_ITEMS / ITEMS_PER_PAGE) + 1) : (TOTAL_NUM_ITEMS / ITEMS_PER_PAGE);
    }

    /**
     * Requests one page from the server with body {mobileno, pageno, itemsPerPage} and rebuilds
     * the list when the status is OK. Totals and rows sit under "entity", with the rows in
     * "entity.dataList". A non-numeric "totalcount" or any missing key throws into the catch
     * below, which reports "DATA NOT FOUND".
     */
    private void hitRecentTopTripAPI(final int pageNo) {

        progressDialog.show();
        if(topTripsPojoArrayList != null)
            topTripsPojoArrayList.clear();
        if(dashboardListViewAdapter != null)
            dashboardListViewAdapter.notifyDataSetChanged();
        topTripsPojoArrayList = new ArrayList();

        final String mobileNumber = sessionManager.getMobileNumber();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", mobileNumber);
            jsonObject.put("pageno", pageNo);
            jsonObject.put("itemsPerPage", ITEMS_PER_PAGE);
        } catch (JSONException e) {
            // If a put fails, the body is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, RECENT_TOP_TRIPS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("<<<<<<<<<<<<< RECENT_TOP_TRIPS_API response "+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusType = jsonObject.getString("statusType");

                    if(statusType.equalsIgnoreCase("OK")) {

                        JSONObject outerObj = jsonObject.getJSONObject("entity");

                        TOTAL_NUM_ITEMS = Integer.parseInt(outerObj.getString("totalcount"));
                        totalPages = getTotalPages();

                        outerObj.getString("response");

                        JSONArray jsonArray = outerObj.getJSONArray("dataList");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            // Only page 1 toggles the paging bar, shown when rows come back and
                            // hidden when none do. Later pages leave it visible so the user can
                            // still step back.
                            if(pageNo == 1)
                              nextButtonRL.setVisibility(View.VISIBLE);

                            // The page label is set here only when rows arrived. The click
                            // handlers also set it right after sending the request.
                            pageNoText.setText(""+pageNo);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = (JSONObject) jsonArray.get(i);

                                TopTripsPojo topTripsPojo = new TopTripsPojo();
                                // Server rows use different keys from local ones ("remark",
                                // "tripstart_datetime", "tripend_datetime"), and no online/offline
                                // state is set on them.
                                topTripsPojo.setMobileNo(object.getString("mobileno"));
                                topTripsPojo.setTripName(object.getString("tripname"));
                                topTripsPojo.setRemark(object.getString("remark"));
                                topTripsPojo.setTripID(object.getString("tripid"));
                                topTripsPojo.setTripStartDateTime(object.getString("tripstart_datetime"));
                                topTripsPojo.setTripEndTime(object.getString("tripend_datetime"));
                                topTripsPojo.setTripStatus(object.getString("tripstatus"));
                                topTripsPojo.setOverSpeed(object.getString("overspeed"));
                                topTripsPojo.setVehicleType(object.getString("vehicletype"));

                                topTripsPojoArrayList.add(topTripsPojo);
                            }
                            progressDialog.dismiss();
                            dashboardListViewAdapter = new DashboardListViewAdapter(YourJourneyActivity.this, topTripsPojoArrayList,pageNo,"YOUR_JOURNEY_ACT");
                            journeyListView.setAdapter(dashboardListViewAdapter);
                            journeyListView.setOnItemClickListener(YourJourneyActivity.this);

                        }else{
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG);
                            snackbar.show();

                            if(pageNo == 1)
                                nextButtonRL.setVisibility(View.GONE);
                        }

                    }else{
                        progressDialog.dismiss();
                        // Any non-OK status is shown to the user verbatim.
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), statusType, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Overridden so the JSON string is sent as the raw UTF-8 request body,
                    // matching the Content-Type header added below.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // Uses a 30 s timeout and one retry. Volley grows the timeout by the multiplier on retry,
        // so the second attempt gets 30 s + 30 s × 1.0 = 60 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        stringRequest.setTag(YourJourneyActivity.this);
        // addTOoRequestQueue is the queue's own method name on the shared singleton.
        RequestQueueSingleton.getInstance(YourJourneyActivity.this).addTOoRequestQueue(stringRequest);
    }

    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, for example in airplane mode, as
        // well as when the active one is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Cases 0 to 9 match one page of ITEMS_PER_PAGE rows, and each does the same lookup. A
        // position of 10 or more (an offline search lists every match) takes the same lookup as
        // case 9. If the list is shorter than the position, the get throws and the exception is
        // only printed.
        switch (position){
            case 0:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 4:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 5:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 6:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 7:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 8:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 9:
            default:
                try{
                    getDetailsOfSelectedTrips(topTripsPojoArrayList.get(position));
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hands the whole selected row to the detail screen under the "topTripsPojo" key. This
     * putExtra overload requires TopTripsPojo to be Parcelable or Serializable.
     */
    private void getDetailsOfSelectedTrips(TopTripsPojo selectedTopTripsPojo) {

            Intent intent = new Intent(YourJourneyActivity.this, JourneyHistoryDetails.class);
            intent.putExtra("topTripsPojo", selectedTopTripsPojo);
            startActivity(intent);
    }

    /**
     * Clears the search field and opens a date picker seeded with today's date. Picking a date
     * only fills the search text, and the user still has to submit to run the search.
     */
    private void setDateTimeField() {

        calendar = Calendar.getInstance();
        searchViewEditText.setText("");
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Fills the search field with the picked date as yyyy-MM-dd
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence month + 1, and any month or day below 10
                // gets a leading zero. For example, month 2 and day 5 produce year + "-03-05", and
                // month 10 and day 12 produce year + "-11-12".
                if (dayOfMonth < 10 && month + 1 < 10)
                    searchViewEditText.setText(year + "-" + "0" + (month + 1) + "-" + "0" + dayOfMonth);
                else if (dayOfMonth >= 10 && month + 1 < 10)
                    searchViewEditText.setText(year + "-" + "0" + (month + 1) + "-" + dayOfMonth);
                else if (dayOfMonth < 10 && month + 1 >= 10)
                    searchViewEditText.setText(year + "-" + (month + 1) + "-" + "0" + dayOfMonth);
                else
                    searchViewEditText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, year, month, dayOfMonth);
        // Dates after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.calenderImg:
                setDateTimeField();
                break;

            case R.id.refreshButton:

                // Refresh drops any search text. Offline it reloads the local page for currentPage
                // - 1. Online it returns to page 1 and restores the single next button.
                searchViewEditText.setText("");
                if(!isInternetConnection()){
                    topFiveTrips(currentPage - 1);
                }else{

                    nextButtonText.setVisibility(View.VISIBLE);
                    nextButtonLL.setVisibility(View.GONE);
                    currentPage = 1;
                    topTripsPojoArrayList.clear();
                    hitRecentTopTripAPI(currentPage);
                    pageNoText.setText("" + currentPage);
                }

                break;

            case R.id.nextButtonText:

                if (isInternetConnection()) {

                    nextButtonText.setVisibility(View.GONE);
                    nextButtonLL.setVisibility(View.VISIBLE);
                    // Continues from the page number displayed in the label. For example, a label
                    // of "1" requests page 2 and then shows "2".
                    currentPage = Integer.parseInt("" + pageNoText.getText().toString());
                    currentPage += 1;

                    topTripsPojoArrayList.clear();
                    hitRecentTopTripAPI(currentPage);
                    pageNoText.setText("" + currentPage);

                    removeText.setEnabled(true);
                } else
                    Snackbar.make(findViewById(android.R.id.content), "Please check your Internet Connection", Snackbar.LENGTH_LONG).show();

                break;

            case R.id.addText:
                if (isInternetConnection()) {

                    // Moves forward only when currentPage is strictly between 1 and totalPages. At
                    // the last page it reloads that page and disables addText. On page 1 neither
                    // branch runs unless totalPages is 1. For example, with totalPages 3, page 2
                    // goes to 3, and page 3 reloads 3.
                    if (currentPage > 1 && currentPage < totalPages) {

                        topTripsPojoArrayList.clear();
                        currentPage += 1;

                        removeText.setEnabled(true);
                        // The label is not set here, so it changes only when the response brings
                        // rows.
                        hitRecentTopTripAPI(currentPage);

                    }else if(currentPage == totalPages) {
                        topTripsPojoArrayList.clear();
                        hitRecentTopTripAPI(currentPage);
                        addText.setEnabled(false);
                    }

                }
                else {
                    Snackbar.make(findViewById(android.R.id.content), "Please check your Internet Connection", Snackbar.LENGTH_LONG).show();
                }

                break;

            case R.id.removeText:

                if (isInternetConnection()) {

                    // The page is decremented before the check. From page 3 it loads 2. From page
                    // 2 it drops to 1, loads page 1, disables removeText and swaps the paging
                    // controls back to the single next button.
                    currentPage -= 1;
                    if(currentPage > 1) {
                        topTripsPojoArrayList.clear();
                        addText.setEnabled(true);
                        hitRecentTopTripAPI(currentPage);

                    }else{
                        topTripsPojoArrayList.clear();
                        addText.setEnabled(true);
                        hitRecentTopTripAPI(currentPage);
                        removeText.setEnabled(false);
                        addText.setEnabled(true);
                        nextButtonLL.setVisibility(View.GONE);
                        nextButtonText.setVisibility(View.VISIBLE);
                    }
                }else
                    Snackbar.make(findViewById(android.R.id.content), "Please check your Internet Connection", Snackbar.LENGTH_LONG).show();

                break;

        }
    }

    /**
     * Sends {mobileno, searchby} to the search endpoint. Unlike the paged call, "entity" here is
     * the row array itself, and no custom retry policy is set.
     */
    private void hitSearchByTrip(final String searchTripName) {

        progressDialog.show();

        final String mobileNumber = sessionManager.getMobileNumber();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", mobileNumber);
            jsonObject.put("searchby", searchTripName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HIT_SEARCH_BY_TRIP_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                System.out.println("<<<<<<<<<<<<<<<<<< HIT_SEARCH_BY_TRIP_API response "+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusType = jsonObject.getString("statusType");

                    if (statusType.equalsIgnoreCase("OK")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("entity");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            // The previous list is replaced only when matches arrive. An empty or
                            // failed search leaves the earlier rows on screen.
                            if(topTripsPojoArrayList != null)
                                topTripsPojoArrayList.clear();
                            topTripsPojoArrayList = new ArrayList();

                            // Show at most 10 search results
                            if(jsonArray.length() <= 10){
                                int sizeResult = jsonArray.length();
                                parseSearchByJsonData(jsonArray, sizeResult);
                            }else{
                                parseSearchByJsonData(jsonArray, 10);
                            }

                        } else{
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                // The final dismiss runs after every path through the try above.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data Not Found", Snackbar.LENGTH_LONG);
                snackbar.show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        stringRequest.setTag(YourJourneyActivity.this);
        RequestQueueSingleton.getInstance(YourJourneyActivity.this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Reads the first sizeResult rows only. A row that throws, for example because it lacks
     * "tripTimeStamp", is skipped and the loop goes on with the rest. The adapter is then built
     * with currentPage although the results are not a server page.
     */
    private void parseSearchByJsonData(JSONArray jsonArray, int sizeResult) {

        for (int i = 0; i < sizeResult; i++) {
            try {
                JSONObject object = (JSONObject) jsonArray.get(i);

                TopTripsPojo topTripsPojo = new TopTripsPojo();
                topTripsPojo.setMobileNo(object.getString("mobileno"));
                topTripsPojo.setTripName(object.getString("tripname"));
                topTripsPojo.setRemark(object.getString("remark"));
                topTripsPojo.setTripID(object.getString("tripid"));
                topTripsPojo.setTripStartDateTime(object.getString("tripTimeStamp"));
                topTripsPojo.setTripEndTime(object.getString("tripEndStamp"));
                topTripsPojo.setTripStatus(object.getString("tripstatus"));
                topTripsPojo.setOverSpeed(object.getString("overspeed"));
                topTripsPojo.setVehicleType(object.getString("vehicletype"));

                topTripsPojoArrayList.add(topTripsPojo);
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }

        progressDialog.dismiss();
        dashboardListViewAdapter = new DashboardListViewAdapter(YourJourneyActivity.this, topTripsPojoArrayList,currentPage,"YOUR_JOURNEY_ACT");
        journeyListView.setAdapter(dashboardListViewAdapter);
        journeyListView.setOnItemClickListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // An empty submission only shows a message and sends no request.
        if (TextUtils.isEmpty(query)) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Trip Name IS Required.", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else
            getSearchData(query);

        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    private void getSearchData(String query) {

        try {
            if (isInternetConnection()) {

                hitSearchByTrip(query);

            } else {

                // Offline: search the locally stored trips
                progressDialog.show();
                // Unlike the online search, every local match is listed with no limit of ten,
                // which is how list positions past 9 can reach onItemClick.
                JSONArray jsonArray = databaseRoute.getRecordBySearch(query);

                if (jsonArray != null && jsonArray.length() > 0) {

                    // A new list is assigned only when matches exist. With no match, the earlier
                    // rows stay on screen and only a toast appears.
                    topTripsPojoArrayList = new ArrayList();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                            JSONObject object = (JSONObject) jsonArray.get(i);

                            TopTripsPojo topTripsPojo = new TopTripsPojo();
                            topTripsPojo.setMobileNo(sessionManager.getMobileNumber());
                            topTripsPojo.setTripName(object.getString("tripname"));
                            topTripsPojo.setRemark(object.getString("tripremark"));
                            topTripsPojo.setTripID(object.getString("tripid"));
                            topTripsPojo.setTripStartDateTime(object.getString("starttime"));
                            topTripsPojo.setTripEndTime(object.getString("endtime"));
                            topTripsPojo.setTripOnOffState(object.getString("onlineofflinestate"));
                            topTripsPojo.setTripStatus(object.getString("tripstatus"));
                            topTripsPojo.setOverSpeed(object.getString("overspeed"));
                            topTripsPojo.setVehicleType(object.getString("vehicletype"));

                            // Rows that fail to parse are skipped without any message.
                            topTripsPojoArrayList.add(topTripsPojo);
                        } catch (Exception e) {
                        }
                    }
                    progressDialog.dismiss();
                    dashboardListViewAdapter = new DashboardListViewAdapter(YourJourneyActivity.this, topTripsPojoArrayList,currentPage,"YOUR_JOURNEY_ACT");
                    journeyListView.setAdapter(dashboardListViewAdapter);
                    journeyListView.setOnItemClickListener(this);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(YourJourneyActivity.this, "No Match found", Toast.LENGTH_LONG).show();
                }
            }
            // Covers both branches. Any exception thrown above, including from the local query, is
            // swallowed by the empty catch.
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone triggers nothing, since searches run only on submit.
        return false;
    }

}
