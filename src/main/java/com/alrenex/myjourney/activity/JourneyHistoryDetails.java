/*
 * Shows one recorded trip on a map, with markers for its start, end, stops and overspeed points
 * and a text summary of distance, speeds, altitude and stops. The trip arrives in the launching
 * intent. After a delay, its points come from a JSON POST when a network is connected, or from the
 * local DatabaseRoute otherwise. Either loader fills the parallel lists latLongList and
 * tripDetailsPojoList and hands them to getTripOnMAp. getTripOnMAp walks the points once to place
 * markers, add up totals and start two reverse-geocoding requests for the place names, then
 * schedules setTripSummeryValue to build the text a second later from those shared fields. The
 * marker filter radio group redraws from the lists and marker lists left by the last pass, so it
 * relies on a load having finished.
 */
package com.alrenex.myjourney.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.pojo.TripDetailsPojo;
import com.alrenex.myjourney.popup.PopupOnMarker;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the map, the marker filters and the map-type controls. Most fields are working state
 * shared across the loaders, getTripOnMAp, addmarker and setTripSummeryValue, so the order of
 * calls among those methods decides what each one sees.
 */
public class JourneyHistoryDetails extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    private RadioGroup vehicleType;
    private SupportMapFragment supportMapFragment;
    private TextView journeyStartTime, journeyEndTime;
    TextView summeryDestName, summerySourceName, journeyByDemoText;
    /**
     * topTripsPojo is the trip read from the intent. topTripMasterPojoAllMarkerOnClick is the trip
     * last passed to a loader, kept so the "all markers" filter can run getTripOnMAp again with
     * the same trip.
     */
    private TopTripsPojo topTripsPojo, topTripMasterPojoAllMarkerOnClick;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    private DatabaseRoute databaseRoute;
    /**
     * Set during the getTripOnMAp walk: sourcePoint is the first kept point, destinationPoint the
     * last one, and middlePoint the point being handled.
     */
    LatLng middlePoint, sourcePoint, destinationPoint;
    /**
     * Holds the marker added most recently. addmarker appends whatever this holds to
     * allVehicleMarker after each call.
     */
    private Marker vehicleMarker;
    private LinearLayout tripSummeryLL;
    private GoogleMap mGoogleMap = null;
    private TextView summeryTripName;
    TextView journeyFromDemoText;
    private AlertDialog.Builder builder;
    private LinearLayout backText;
    private ImageView normalMapImage, satelliteMapImage;
    /**
     * Rebuilt by every getTripOnMAp pass and fed only the points that pass the positive-coordinate
     * check, so the camera fits those points.
     */
    private LatLngBounds.Builder latLngBoundsBuilder;
    LatLngBounds.Builder bld;
    /**
     * latLongList and tripDetailsPojoList run in parallel: index i of one matches index i of the
     * other. Both loaders parse the coordinates before adding to either list, which keeps the two
     * the same length.
     */
    private ArrayList<LatLng> latLongList;
    private ArrayList<TripDetailsPojo> tripDetailsPojoList;
    ArrayList<Marker> allVehicleMarker;
    private RadioButton stoppageCheckBox, overSpeedCheckBox, allMarkerCheckBox;
    private RadioGroup allDataMarkerRG;
    /**
     * Both marker lists are replaced by each getTripOnMAp pass and then read by the stoppage and
     * overspeed filters. They hold the same pojo objects as tripDetailsPojoList, not copies,
     * except for the stop added at the last point.
     */
    ArrayList<TripDetailsPojo> stoppageMakerList;
    ArrayList<TripDetailsPojo> overSpeedMarkerList;
    private PolylineOptions polylineOptions;
    private int totalStoppageDuration;
    /**
     * Loaded in initViews and played by onClick when the map-style panel is shown or hidden.
     */
    private Animation moveHideMapTypeAnim;
    private Animation moveShowMapTypeAnim;
    private Animation moveHideMapTypeAnim_25;
    private LinearLayout mapStyleLL;
    private ImageView mapStyleArrowText;
    /**
     * addmarker sets tripStartTime for the start pin, and tripEndTime and durationOfTrip for the
     * end pin. setTripSummeryValue reads them, writes "NA" where they are missing and clears them
     * when it finishes.
     */
    private String tripStartTime, tripEndTime, durationOfTrip;
    private String locationNameSource, locationNameDest, sourceName, destinationName;
    /**
     * The base query ends with the longitude key and no "=". Both address methods append "=" +
     * longitude + "&lat=" + latitude to it.
     */
    private String SOS_LOCATION_NAME_API = "https://nominatim.openstreetmap.org/reverse?format=json&lon";

    /**
     * These totals are reset at the start of every getTripOnMAp pass and read afterwards by
     * setTripSummeryValue.
     */
    private int totalOverSpeedCount = 0;
    private int totalStoppageCount = 0;
    private int maxSpeed = 0;
    /**
     * Kilometres. distance() returns values in kilometres and getTripOnMAp adds them up here.
     */
    double totalDistance = 0;
    /**
     * Used only by onMapReady to frame the camera before a trip is drawn.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(23.63936, 68.14712),
            new LatLng(28.20453, 97.34466));
    private static final String TRIP_DETAILS_API = "https://api.journeylog.example/personaltrackingapi_v3/tripdetail";
    /**
     * Copied from the trip's overspeed value at the start of each pass and parsed as a number for
     * every moving middle point.
     */
    private String overSpeedLimit = null;
    /**
     * State of the map-style panel: 0 means hidden and 1 means shown. onClick flips it.
     */
    private int checkVisibility = 0;
    /**
     * Whole km/h, set at the last kept point as totalSpeed divided by the point count minus one,
     * with the fraction dropped by the int cast.
     */
    private int avgSpeed = 0;

    /**
     * Highest altitude seen in the pass. It starts from the first kept point's altitude and only
     * grows. The summary prints it after the "Avg.Altitude" label.
     */
    private double maxAltitude = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_details);
        // getMapAsync returns at once; onMapReady supplies mGoogleMap later on the main thread.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapHistory);
        supportMapFragment.getMapAsync(this);

        ActionBar ab = getSupportActionBar();
        // Colours the action bar and turns on the up arrow, which onOptionsItemSelected handles.
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        ab.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The trip is a Parcelable stored under the "topTripsPojo" key; everything below is loaded
        // from it.
        topTripsPojo = intent.getParcelableExtra("topTripsPojo");

        // initInstances has to run before any loader, because hitTripDetailsAPI shows
        // progressDialog and addmarker appends to allVehicleMarker.
        initViews();
        initInstances();
        setListeners();
        // getTripOnMAp uses mGoogleMap, which is set only in onMapReady. The 2 s delay gives the
        // asynchronous map time to arrive before loading starts, but it does not check that it
        // has. A screen left before then loads nothing.
        new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the load when the activity has been destroyed during the delay, so no
                    // map or view work runs on a dead screen.
                    if (isDestroyed()) {
                        return;
                    }
                    System.out.println("<<<<<<<<<<< Trip Details Mobile=-" + topTripsPojo.getMobileNo());
                    getHistoryOfTrip(topTripsPojo);
                }
            },
            2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button. The method still returns the superclass
        // result for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the source of the points: network when a connection is active, the local database
     * otherwise. A null trip does nothing. Any exception here is swallowed with no message,
     * leaving the map showing only the initial framing.
     */
    private void getHistoryOfTrip(TopTripsPojo topTripMasterPojo) {
        try {
            if (topTripMasterPojo != null) {
                if (isInternetConnection()) {
                    hitTripDetailsAPI(topTripMasterPojo);
                } else {
                    getHistoryDataOfTrip(topTripMasterPojo);
                }
            }
        } catch (Exception e) {
        }
    }

    protected boolean isInternetConnection() {
        // This is true only when there is an active network that reports itself connected. It does
        // not test that the trip server can be reached, so an unreachable server goes to the
        // Volley error path, not the offline path.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    private void initViews() {
        tripSummeryLL = findViewById(R.id.tripSummeryLL);
        journeyStartTime = findViewById(R.id.journeyStartTime);
        summeryDestName = findViewById(R.id.summeryDestName);
        summerySourceName = findViewById(R.id.summerySourceName);
        journeyEndTime = findViewById(R.id.journeyEndTime);
        journeyByDemoText = findViewById(R.id.journeyByDemoText);
        summeryTripName = findViewById(R.id.summeryTripName);
        journeyFromDemoText = findViewById(R.id.journeyFromDemoText);
        backText = findViewById(R.id.backText);
        normalMapImage = findViewById(R.id.normalMapImage);
        satelliteMapImage = findViewById(R.id.satelliteMapImage);
        allDataMarkerRG = findViewById(R.id.allDataMarkerRG);
        stoppageCheckBox = findViewById(R.id.stoppageCheckBox);
        overSpeedCheckBox = findViewById(R.id.overSpeedCheckBox);
        allMarkerCheckBox = findViewById(R.id.allMarkerCheckBox);
        // Each filter clears the map and redraws the start pin, one marker subset, the route and
        // the end pin. It reads the lists filled by the last getTripOnMAp pass, so it does nothing
        // while the trip is loading or when it has no points.
        allDataMarkerRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Ignores filter changes until a load has produced at least one point, so index 0
                // and the last index below exist.
                if (tripDetailsPojoList == null || tripDetailsPojoList.isEmpty()) {
                    return;
                }
                if (checkId == R.id.stoppageCheckBox) {
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                    }
                    // The start pin comes from index 0 of the full list. This call and the end pin
                    // below both pass through addmarker, which writes to the pojo it is given.
                    LatLng sourcePoint = new LatLng(Double.parseDouble(tripDetailsPojoList.get(0).getLatitude()),
                            Double.parseDouble(tripDetailsPojoList.get(0).getLongitude()));
                    // This source call sets tripStartTime, which the destination call below uses
                    // for the trip duration, so the start pin must be added first.
                    addmarker(sourcePoint, tripDetailsPojoList.get(0), "source");
                    // The icon is decoded and scaled to 30 by 30 pixels once, outside the loop,
                    // and every stop marker shares it.
                    Bitmap  mDot = BitmapFactory.decodeResource(getResources(), R.drawable.icons_yellow);
                    Bitmap mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 30, 30, false);

                    for (int i = 0; i < stoppageMakerList.size(); i++) {
                        LatLng stopPoint = new LatLng(Double.parseDouble(stoppageMakerList.get(i).getLatitude()),
                                Double.parseDouble(stoppageMakerList.get(i).getLongitude()));

                        Marker stoppageMarker = mGoogleMap.addMarker(
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)).position(stopPoint));

                        // The tag ties each marker to its stop's pojo, which carries the stop's
                        // start time, end time and duration.
                        stoppageMarker.setTag(stoppageMakerList.get(i));
                        // The map keeps one info-window click listener, so setting it on every
                        // pass of the loop leaves the same behaviour as setting it once: a click
                        // shows the window again.
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                marker.showInfoWindow();
                            }
                        });
                    }

                    // The route has to be drawn again because clear() removed it along with the
                    // markers.
                    drawPolylines();

                    LatLng destinationPoint = new LatLng(
                            Double.parseDouble(tripDetailsPojoList.get(tripDetailsPojoList.size() - 1).getLatitude()),
                            Double.parseDouble(tripDetailsPojoList.get(tripDetailsPojoList.size() - 1).getLongitude()));

                    addmarker(destinationPoint, tripDetailsPojoList.get(tripDetailsPojoList.size() - 1),
                        "destination");

                } else if (checkId == R.id.overSpeedCheckBox) {
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                    }
                    LatLng sourcePoint = new LatLng(Double.parseDouble(tripDetailsPojoList.get(0).getLatitude()),
                            Double.parseDouble(tripDetailsPojoList.get(0).getLongitude()));
                    addmarker(sourcePoint, tripDetailsPojoList.get(0), "source");
                    // Same steps as the stoppage branch, with blue icons for the overspeed points
                    // found by the last pass.
                    Bitmap mDot  = BitmapFactory.decodeResource(getResources(), R.drawable.icons_blue);
                    Bitmap mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 30, 30, false);
                    for (int i = 0; i < overSpeedMarkerList.size(); i++) {
                        LatLng stopPoint = new LatLng(Double.parseDouble(overSpeedMarkerList.get(i).getLatitude()),
                                Double.parseDouble(overSpeedMarkerList.get(i).getLongitude()));

                        Marker overSpeedMarker = mGoogleMap.addMarker(
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)).position(stopPoint));

                        overSpeedMarker.setTag(overSpeedMarkerList.get(i));
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                marker.showInfoWindow();
                            }
                        });
                    }

                    drawPolylines();

                    LatLng destinationPoint = new LatLng(
                            Double.parseDouble(tripDetailsPojoList.get(tripDetailsPojoList.size() - 1).getLatitude()),
                            Double.parseDouble(tripDetailsPojoList.get(tripDetailsPojoList.size() - 1).getLongitude()));

                    addmarker(destinationPoint, tripDetailsPojoList.get(tripDetailsPojoList.size() - 1),
                        "destination");

                } else if (checkId == R.id.allMarkerCheckBox) {
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                    }
                    // Runs the full walk again with the stored trip. That also resets the totals,
                    // starts both address requests again and schedules a new summary, unlike the
                    // two filters above.
                    getTripOnMAp(latLongList, tripDetailsPojoList, topTripMasterPojoAllMarkerOnClick);
                }
            }
        });
        mapStyleLL = findViewById(R.id.mapStyleLL);
        mapStyleArrowText = findViewById(R.id.mapStyleArrowText);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_views);
        RadioButton rb_normal = (RadioButton) findViewById(R.id.rb_normal);
        RadioButton rb_hybrid = (RadioButton) findViewById(R.id.rb_hybrid);
        // Switches the map type. It uses mGoogleMap directly, so it relies on onMapReady having
        // already run.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_normal) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (checkedId == R.id.rb_satellite) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (checkedId == R.id.rb_hybrid) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        // The "_25" hide animation plays on the arrow only; the panel itself uses the plain hide
        // animation. See onClick.
        moveShowMapTypeAnim = AnimationUtils.loadAnimation(this, R.anim.move_to_show);
        moveHideMapTypeAnim = AnimationUtils.loadAnimation(this, R.anim.move_to_hide);
        moveHideMapTypeAnim_25 = AnimationUtils.loadAnimation(this, R.anim.move_to_hide_25);
    }

    /**
     * Draws the route as two polylines over the same points: blue at width 8 and white at width 2.
     * It uses the whole latLongList, so points that getTripOnMAp skips for failing the
     * positive-coordinate check are still joined into the line.
     */
    private void drawPolylines() {
        polylineOptions = new PolylineOptions();
		polylineOptions.color(Color.BLUE);
		polylineOptions.width(8);
        polylineOptions.addAll(latLongList);
        mGoogleMap.addPolyline(polylineOptions);

        polylineOptions = new PolylineOptions();
		polylineOptions.color(Color.parseColor("#ffffff"));
		polylineOptions.width(2);
        polylineOptions.addAll(latLongList);
        mGoogleMap.addPolyline(polylineOptions);
    }

    private void initInstances() {
        // Creates the helpers used later: the local route store for offline loads, the session
        // settings that give the stoppage minutes, the progress dialog and the marker list.
        databaseRoute = new DatabaseRoute(this);
        sessionManager = new SessionManager(this);
        progressDialog = new ProgressDialog(this);
        builder = new AlertDialog.Builder(this);
        allVehicleMarker = new ArrayList<>();
    }

    /**
     * One listener, this activity's onClick, serves the back text, the panel arrow and the two
     * map-type images.
     */
    private void setListeners() {
        backText.setOnClickListener(this);
        mapStyleArrowText.setOnClickListener(this);
        normalMapImage.setOnClickListener(this);
        satelliteMapImage.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for every later drawing call. Until this runs mGoogleMap is null, and the
        // delayed load in onCreate does not wait for it.
        mGoogleMap = googleMap;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Frames BOUNDS_INDIA with padding of 10% of the screen width; for example, a width of
        // 1080 px gives 108 px. Passing the width and height lets the move work before the map has
        // been laid out.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(BOUNDS_INDIA, width, height, (int) (width * 0.10)));
    }

    private void hitTripDetailsAPI(TopTripsPojo topTripMasterPojo) {
        // Stored first so the "all markers" filter can redraw this trip. Both lists are then
        // replaced, so an earlier load's points are dropped before the response arrives.
        topTripMasterPojoAllMarkerOnClick = topTripMasterPojo;
        tripDetailsPojoList = new ArrayList<>();
        progressDialog.show();
        latLongList = new ArrayList<>();

        String mobileNo = topTripMasterPojo.getMobileNo();
        // The body is a JSON object holding the mobile number and trip id. If put throws, the
        // request still goes out with whichever keys were set.
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("mobileno", mobileNo);
            jsonBodyObj.put("tripid", topTripMasterPojo.getTripID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBodyObj.toString();
        System.out.println("<<<<<<< requestBody TripDetail" + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, TRIP_DETAILS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<< TRIP_DETAILS_API response " + response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    String statusType = jobj.getString("statusType");
                    // Anything other than an "OK" status, compared without regard to case, shows
                    // "DATA NOT FOUND". A missing "entity" array throws into the catch below,
                    // which shows the same message.
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONArray jsonArray = jobj.getJSONArray("entity");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each point has its own try, so a point with a missing key or an
                                // unparsable coordinate is skipped and the rest still load. The
                                // coordinates are parsed before either add, so a skipped point
                                // leaves both lists unchanged.
                                try {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    TripDetailsPojo tripDetailsPojo = new TripDetailsPojo();
                                    tripDetailsPojo.setAltitude(jsonObject.getString("altitude"));
                                    // The server spells the latitude key "lattitude". The offline
                                    // table uses "latitude", so the two parsers differ here.
                                    tripDetailsPojo.setLatitude(jsonObject.getString("lattitude"));
                                    tripDetailsPojo.setLongitude(jsonObject.getString("longitude"));
                                    tripDetailsPojo.setTripID(jsonObject.getString("tripid"));
                                    // Each point's own timestamp goes into the start-time field.
                                    // getTripOnMAp reads it as the time of that point.
                                    tripDetailsPojo.setTripStartDateTime(jsonObject.getString("triptime"));
                                    tripDetailsPojo.setSpeed(jsonObject.getString("speed"));
                                    tripDetailsPojo.setSosstatus(jsonObject.getString("sosstatus"));
                                    tripDetailsPojo.setTripName(topTripMasterPojo.getTripName());
                                    tripDetailsPojo.setRemark(topTripMasterPojo.getRemark());
                                    // Every point carries the trip's end time, with null turned
                                    // into "". addmarker later uses the last point's value as the
                                    // trip end.
                                    if (topTripMasterPojo.getTripEndTime() == null) {
                                        tripDetailsPojo.setTripEndTime("");
                                    } else if (topTripMasterPojo.getTripEndTime().equalsIgnoreCase("")) {
                                        tripDetailsPojo.setTripEndTime("");
                                    } else {
                                        tripDetailsPojo.setTripEndTime(topTripMasterPojo.getTripEndTime());
                                    }
                                    Double latitute = Double.parseDouble(jsonObject.getString("lattitude"));
                                    Double longitute = Double.parseDouble(jsonObject.getString("longitude"));
                                    LatLng latLng = new LatLng(latitute, longitute);
                                    tripDetailsPojoList.add(tripDetailsPojo);
                                    latLongList.add(latLng);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Draws the points that parsed, then hides the progress dialog. If
                            // getTripOnMAp throws, the outer catch hides it and shows "DATA NOT
                            // FOUND".
                            getTripOnMAp(latLongList, tripDetailsPojoList, topTripMasterPojo);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND",
                                Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND",
                            Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND",
                        Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout, a connection failure or an error status from the server all end here
                // with the same message.
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody,
                        "utf-8");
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
        // Waits up to 30 s per try and keeps Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the callbacks above on the main thread, so they can touch views and the
        // map directly.
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Offline loader. It reads the saved rows for the trip id and builds the same two lists as the
     * online path. A null or empty result does nothing and shows no message.
     */
    private void getHistoryDataOfTrip(TopTripsPojo topTripMasterPojo) {
        topTripMasterPojoAllMarkerOnClick = topTripMasterPojo;
        latLongList = new ArrayList<>();
        tripDetailsPojoList = new ArrayList<>();
        JSONArray jsonArray = databaseRoute.getHistoryOfTrip(topTripMasterPojo.getTripID());
        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                // One try wraps the whole loop here, so a single bad row stops the load: nothing
                // is drawn and "DATA NOT FOUND" shows, unlike the online loader, which skips bad
                // points.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = (JSONObject) jsonArray.get(i);
                        TripDetailsPojo tripDetailsPojo = new TripDetailsPojo();
                        tripDetailsPojo.setAltitude(jobj.getString("altitude"));
                        tripDetailsPojo.setLatitude(jobj.getString("latitude"));
                        tripDetailsPojo.setLongitude(jobj.getString("longitude"));
                        tripDetailsPojo.setTripID(jobj.getString("tripid"));
                        // The local table keeps each point's time under "time_stamp". It goes into
                        // the same field the server's "triptime" fills.
                        tripDetailsPojo.setTripStartDateTime(jobj.getString("time_stamp"));
                        tripDetailsPojo.setSpeed(jobj.getString("speed"));
                        tripDetailsPojo.setSosstatus(jobj.getString("sosstatus"));
                        tripDetailsPojo.setTripName(topTripMasterPojo.getTripName());
                        tripDetailsPojo.setRemark(topTripMasterPojo.getRemark());
                        if (topTripMasterPojo.getTripEndTime() == null || topTripMasterPojo.getTripEndTime().equalsIgnoreCase("")) {
                            tripDetailsPojo.setTripEndTime("");
                        } else {
                            tripDetailsPojo.setTripEndTime(topTripMasterPojo.getTripEndTime());
                        }

                        // The coordinates are parsed before either add, so a row that fails leaves
                        // the two lists the same length.
                        LatLng latLng = new LatLng(Double.parseDouble(jobj.getString("latitude")),
                            Double.parseDouble(jobj.getString("longitude")));
                        latLongList.add(latLng);
                        tripDetailsPojoList.add(tripDetailsPojo);
                    }
                    getTripOnMAp(latLongList, tripDetailsPojoList, topTripMasterPojo);

                } catch (Exception e) {
                    System.out.println("<<<<<<<<<<<<< TRIP_DETAILS_API Exception " + e);
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds the summary text from the fields left by getTripOnMAp and addmarker, and from the
     * place-name views. Those views may still be empty if the geocoding replies have not arrived
     * within the one-second delay. A time stored as the text "null", as well as null or "", counts
     * as missing and shows "NA".
     */
    private void setTripSummeryValue(TopTripsPojo topTripMasterPojo) {
        try {
            // hr and min hold two-character parts of durationOfTrip, or "00" when it is missing.
            String hr = null, min = null;
            journeyStartTime.setText("");
            journeyEndTime.setText("");
            journeyByDemoText.setText("");
            journeyFromDemoText.setText("");
            summeryTripName.setText("");
            if (tripStartTime != null) {
                if (tripStartTime.equalsIgnoreCase("null")) {
                    tripStartTime = "NA";
                    journeyStartTime.setText("NA");
                } else if (tripStartTime.equalsIgnoreCase("")) {
                    tripStartTime = "NA";
                    journeyStartTime.setText("NA");
                } else {
                    journeyStartTime.setText(parseDateToddMMyyyy(tripStartTime));
                }
            } else {
                tripStartTime = "NA";
                journeyStartTime.setText("NA");
            }

            if (tripEndTime != null) {
                if (tripEndTime.equalsIgnoreCase("null")) {
                    tripEndTime = "NA";
                    journeyEndTime.setText("NA");
                } else if (tripEndTime.equalsIgnoreCase("")) {
                    tripEndTime = "NA";
                    journeyEndTime.setText("NA");
                } else {
                    journeyEndTime.setText(parseDateToddMMyyyy(tripEndTime));
                }
            } else {
                tripEndTime = "NA";
                journeyEndTime.setText("NA");
            }

            if (durationOfTrip != null) {
                if (durationOfTrip.equalsIgnoreCase("null")) {
                    durationOfTrip = "NA";
                    hr = "00";
                    min = "00";
                } else if (durationOfTrip.equalsIgnoreCase("")) {
                    durationOfTrip = "NA";
                    hr = "00";
                    min = "00";
                } else {
                    // durationOfTrip comes from convertMillisecToHourMinurtes in the form "HH:MM".
                    // For example, "01:25" gives hr "01" and min "25".
                    hr = durationOfTrip.substring(0, 2);
                    min = durationOfTrip.substring(3, 5);
                }
            } else {
                durationOfTrip = "NA";
                hr = "00";
                min = "00";
            }

            try {
                summeryTripName.setText("\"" + topTripMasterPojo.getTripName() + "\"");
                String journeyByDemoData = " Journey By \"" + topTripMasterPojo.getVehicleType()
                    + "\" with Speed limit  \"" + topTripMasterPojo.getOverSpeed() + "KM/HR\" Started from  " + "\""
                    + summerySourceName.getText().toString() + "\" to Destination  " + "\""
                    + summeryDestName.getText().toString() + "\"";

                journeyByDemoText.setText(journeyByDemoData);

                // A duration under one hour shows minutes only; otherwise hours and minutes are
                // shown.
                if (hr.equalsIgnoreCase("00")) {
                    // Stop time is the stop count multiplied by the stoppage setting, not the
                    // measured stop lengths. For example, 3 stops with a setting of 5 read as 15
                    // min. A setting that does not parse as a whole number throws into the catch
                    // below.
                    int toatlStopageTimeSet = totalStoppageCount * Integer.parseInt(sessionManager.getStoppage());
                    int avgAlt = (int) maxAltitude;
                    String journeyFromDemoData = "Distance travelled" + " \""
                        + roundDecimalPoint(totalDistance, 2) + " KM " + "\"" + " in " + "\"" + min
                        + " min\" on Avg.Altitude " + '"' + avgAlt + "\"" + " Overspeeding " + "\"" + totalOverSpeedCount
                        + "\" times with Max Speed  " + "\"" + maxSpeed + " KM/HR\"" + " and Avg. Speed " + "\""
                        + avgSpeed + " KM/HR\"" + " and Stopped  " + "\"" + totalStoppageCount + "\" times for "
                        + toatlStopageTimeSet + " min.";

                    journeyFromDemoText.setText(journeyFromDemoData);
                } else {
                    int toatlStopageTimeSet = totalStoppageCount * Integer.parseInt(sessionManager.getStoppage());
                    int avgAlt = (int) maxAltitude;

                    String journeyFromDemoData = "Distance travelled" + "  \""
                        + roundDecimalPoint(totalDistance, 2) + " KM " + "\"" + " in " + "\"" + hr + " hr : " + min
                        + " min\" on Avg.Altitude " + '"' + avgAlt + "\"" + " Overspeeding " + "\"" + totalOverSpeedCount
                        + "\" times with Max Speed  " + "\"" + maxSpeed + " KM/HR\"" + " and Avg. Speed " + "\""
                        + avgSpeed + " KM/HR\"" + " and Stopped  " + "\"" + totalStoppageCount + "\" times for "
                        + toatlStopageTimeSet + " min.";

                    journeyFromDemoText.setText(journeyFromDemoData);
                }
            } catch (Exception e) {
                // Fill the whole summary once more, then log what went wrong
                if (tripStartTime != null && !tripStartTime.equalsIgnoreCase("null")
                        && !tripStartTime.equalsIgnoreCase("")) {
                    journeyStartTime.setText(parseDateToddMMyyyy(tripStartTime));
                } else {
                    tripStartTime = "NA";
                    journeyStartTime.setText("NA");
                }
                if (tripEndTime != null && !tripEndTime.equalsIgnoreCase("null")
                        && !tripEndTime.equalsIgnoreCase("")) {
                    journeyEndTime.setText(parseDateToddMMyyyy(tripEndTime));
                } else {
                    tripEndTime = "NA";
                    journeyEndTime.setText("NA");
                }

                summeryTripName.setText("\"" + topTripMasterPojo.getTripName() + "\"");
                String journeyByDemoData = " Journey By \"" + topTripMasterPojo.getVehicleType()
                    + "\" with Speed limit  \"" + topTripMasterPojo.getOverSpeed() + "KM/HR\" Started from  " + "\""
                    + summerySourceName.getText().toString() + "\" to Destination  " + "\""
                    + summeryDestName.getText().toString() + "\"";

                journeyByDemoText.setText(journeyByDemoData);

                // If the same step throws again here, the exception goes to the outer catch. That
                // catch skips showing the panel and clearing the fields below.
                if (hr.equalsIgnoreCase("00")) {
                    int toatlStopageTimeSet = totalStoppageCount * Integer.parseInt(sessionManager.getStoppage());
                    int avgAlt = (int) maxAltitude;
                    String journeyFromDemoData = " Distance travelled" + "  \""
                        + roundDecimalPoint(totalDistance, 2) + " KM " + "\"" + " in " + "\"" + min
                        + " min\" on Avg.Altitude " + '"' + avgAlt + "\"" + " Overspeeding " + "\"" + totalOverSpeedCount
                        + "\" times with Max Speed  " + "\"" + maxSpeed + " KM/HR\"" + " and Avg. Speed " + "\""
                        + avgSpeed + " KM/HR\"" + " and Stopped  " + "\"" + totalStoppageCount + "\" times for "
                        + toatlStopageTimeSet + " min.";

                    journeyFromDemoText.setText(journeyFromDemoData);
                } else {
                    int toatlStopageTimeSet = totalStoppageCount * Integer.parseInt(sessionManager.getStoppage());
                    int avgAlt = (int) maxAltitude;

                    String journeyFromDemoData = " Distance travelled" + "  \""
                        + roundDecimalPoint(totalDistance, 2) + " KM " + "\"" + " in " + "\"" + hr + " hr : " + min
                        + " min\" on Avg.Altitude " + '"' + avgAlt + "\"" + " Overspeeding " + "\"" + totalOverSpeedCount
                        + "\" times with Max Speed  " + "\"" + maxSpeed + " KM/HR\"" + " and Avg. Speed " + "\""
                        + avgSpeed + " KM/HR\"" + " and Stopped  " + "\"" + totalStoppageCount + "\" times for "
                        + toatlStopageTimeSet + " min.";

                    journeyFromDemoText.setText(journeyFromDemoData);
                }
                System.out.println("@@@@@@@@@@@@@@@@@@@@ Exception in Summary" + e.toString());
            }

            // Shows the panel, then clears the values read above. A later pass starts from null
            // times and an empty duration, which read as "NA" unless addmarker sets them again.
            tripSummeryLL.setVisibility(View.VISIBLE);
            totalStoppageCount = 0;
            totalStoppageCount = 0;
            totalDistance = 0;
            durationOfTrip = "";
            sourceName = null;
            destinationName = null;
            tripEndTime = null;
            tripStartTime = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks a pattern from the text before the first dash. Four characters there means a year
     * first, with "MMM" when the next part has three characters and "MM" otherwise; anything else
     * is read as day-month-year. Month names and the time zone follow the device defaults. Any
     * failure, including a null argument, which throws in split, returns null.
     */
    public java.util.Date parseDateDemo(String dateStr) {
        java.util.Date date = null;
        try {
            String pattern = null;
            String[] parts = dateStr.split("-");
            if (parts[0].length() == 4) {
                if (parts[1].length() == 3) {
                    pattern = "yyyy-MMM-dd HH:mm:ss";
                } else {

                    pattern = "yyyy-MM-dd HH:mm:ss";
                }
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                SimpleDateFormat outSdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                if (null != dateStr) {
                    date = sdf.parse(dateStr);
                }

            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                if (null != dateStr) {
                    date = sdf.parse(dateStr);
                }
            }

        } catch (Exception e) {
            System.out.println("<<<<<<<<<<<<<<<<<< Exception in date Parsing");

        }

        return date;
    }

    /**
     * Uses the same pattern choice as parseDateDemo and returns the time as day-month-year text. A
     * parse failure returns null. A null argument throws from split before the null check is
     * reached, so callers test for null first.
     */
    public String parseDateToddMMyyyy(String strDate) {
        String pattern = null;
        String[] parts = strDate.split("-");
        String outDate = null;
        if (parts[0].length() == 4) {
            if (parts[1].length() == 3) {
                pattern = "yyyy-MMM-dd HH:mm:ss";
            } else {

                pattern = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            SimpleDateFormat outSdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            if (null != strDate) {
                try {
                    outDate = outSdf.format(sdf.parse(strDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            if (null != strDate) {
                try {
                    outDate = sdf.format(sdf.parse(strDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return outDate;

    }

    /**
     * Scales, rounds half up with Math.round, and scales back. For example, 12.3456 with 2 places
     * becomes 1234.56, then 1235, then 12.35. Negative places throw.
     */
    public double roundDecimalPoint(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Returns kilometres. distanceTo gives metres, so 1500 m returns 1.5. The float value drops
     * precision beyond about seven digits.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // The Location objects only hold coordinates for distanceTo; the empty provider name has
        // no effect on the result.
        Location locationA = new Location("");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);

        Location locationB = new Location("");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);

        float distance = 0;
        distance = locationA.distanceTo(locationB) / 1000;
        return distance;
    }

    private void getTripOnMAp(ArrayList<LatLng> latLongList, ArrayList<TripDetailsPojo> tripDetailsPojoList,
            TopTripsPojo topTripMasterPojo) {

        // overSpeedLimit is parsed as a double for every moving point, so a non-numeric limit
        // makes every moving point fail its overspeed check.
        overSpeedLimit = topTripMasterPojo.getOverSpeed();
        // Resets every total so that a second pass, such as the "all markers" filter, does not add
        // to the first.
        totalStoppageDuration = 0;
        totalOverSpeedCount = 0;
        totalStoppageCount = 0;
        maxSpeed = 0;
        avgSpeed = 0;
        maxAltitude = 0;
        totalDistance = 0;

        // The popup adapter is set before any marker is added. addmarker sets a new one again for
        // each pin.
        PopupOnMarker adapter = new PopupOnMarker(this);
        mGoogleMap.setInfoWindowAdapter(adapter);
        latLngBoundsBuilder = new LatLngBounds.Builder();
        // New marker lists per pass, so the stoppage and overspeed filters see only this pass's
        // points.
        stoppageMakerList = new ArrayList<>();
        overSpeedMarkerList = new ArrayList<>();

        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }

        double totalSpeed = 0;
        // totalStopageMilisec is the length of the open stop, measured from its first slow point
        // to its latest slow point. stopageStartTime is that first point's time in milliseconds.
        long totalStopageMilisec = 0, stopageStartTime = 0;
        // Non-null while a stop is open. It holds the position of the stop's first slow point,
        // where the stop marker is placed.
        LatLng stopageMarkerDataLatLon = null;
        String stoppageEndTimeString = null;
        String stoppageStartTimeString = null;
        boolean sourceAdded = false;
        // points seen in the current stop; 0 while the vehicle is moving
        int stopPointCount = 0;
        // At most one SOS icon is drawn per pass. Later SOS points get the normal icon.
        boolean sos_alreadyShowed = false;

        for (int i = 0; i < latLongList.size(); i++) {
            try {
                double lati = latLongList.get(i).latitude;
                double logi = latLongList.get(i).longitude;
                // Only points with both coordinates above zero are counted, marked or used to fit
                // the camera; others are skipped here but still appear in the route line. If no
                // point passes, build() at the camera step below throws out of this method.
                if ((lati > 0) && (logi > 0)) {
                    latLngBoundsBuilder.include(latLongList.get(i));


                    try {
                        // Each kept point adds the straight-line distance to the next point, unless
                        // that next point is itself filtered out above.
                        if (i < latLongList.size() - 1) {
                            double startLati = lati;
                            double startLongi = logi;
                            double endLati = latLongList.get(i + 1).latitude;
                            double endLongi = latLongList.get(i + 1).longitude;
                            if ((endLati > 0) && (endLongi > 0)) {
                                totalDistance = totalDistance + distance(startLati, startLongi, endLati, endLongi);
                            }
                            // Adds the speed of every kept point except the last one. The average
                            // at the last point divides by the full list size minus one, so
                            // skipped points lower it. For example, speeds of 10, 20, 30 and 40
                            // before the last of 5 points give 100 / 4 = 25.
                            totalSpeed = totalSpeed + Double.parseDouble(tripDetailsPojoList.get(i).getSpeed());
                        }
                    } catch (Exception e) {
                        System.out.println("############# Exception in totalSpeed == " + e);
                    }

                    // The first kept point becomes the start pin even when it is not at index 0.
                    // Its speed is not checked for stops or overspeed, and its altitude becomes
                    // the first maxAltitude.
                    if (!sourceAdded) {
                        sourcePoint = new LatLng(lati, logi);
                        getAddressSourceAPI(lati, logi);
                        maxAltitude = Double.parseDouble(tripDetailsPojoList.get(i).getAltitude());
                        addmarker(sourcePoint, tripDetailsPojoList.get(i), "source");
                        sourceAdded = true;
                    } else if (i == latLongList.size() - 1) {
                        getAddressDestAPI(lati, logi);
                        destinationPoint = new LatLng(lati, logi);

                        // A stop still open at the end is closed here without the minimum-minutes
                        // check that stops closed by movement must pass.
                        if (stopageMarkerDataLatLon != null) {
                            // The stop gets its own copy of the last point, whose object the end pin
                            // below fills with the trip's start time and duration.
                            TripDetailsPojo lastPoint = tripDetailsPojoList.get(i);
                            TripDetailsPojo tripDetailsDataSS = new TripDetailsPojo();
                            tripDetailsDataSS.setTripName(lastPoint.getTripName());
                            tripDetailsDataSS.setTripID(lastPoint.getTripID());
                            tripDetailsDataSS.setSpeed(lastPoint.getSpeed());
                            tripDetailsDataSS.setAltitude(lastPoint.getAltitude());
                            tripDetailsDataSS.setLatitude(lastPoint.getLatitude());
                            tripDetailsDataSS.setLongitude(lastPoint.getLongitude());
                            System.out.println("<<<<<<<<<<<<<<< Stop marker " + stopageMarkerDataLatLon + " Start time"
                                + stopageStartTime);
                            Bitmap  mDot = BitmapFactory.decodeResource(getResources(), R.drawable.icons_yellow);
                            Bitmap mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 30, 30, false);
                            vehicleMarker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(stopageMarkerDataLatLon)
                                    .title(tripDetailsDataSS.getTripName()).anchor(0.5f, 1)
                                    .icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)));

                            // The stop's measured length, formatted as "HH:MM".
                            String duration = convertMillisecToHourMinurtes(totalStopageMilisec);
                            tripDetailsDataSS.setDuration(duration);
                            tripDetailsDataSS.setTripEndTime(tripDetailsPojoList.get(i).getTripEndTime());
                            tripDetailsDataSS.setTripStartDateTime(stoppageStartTimeString);
                            stoppageMakerList.add(tripDetailsDataSS);
                            vehicleMarker.setTag(tripDetailsDataSS);
                            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    marker.showInfoWindow();
                                }
                            });
                            stopageMarkerDataLatLon = null;
                            stopPointCount = 0;
                        }

                        // The count is the list size minus one. It is never zero here, because a
                        // one-point list takes the source branch at index 0.
                        int divideSpeed = tripDetailsPojoList.size() - 1;
                        avgSpeed = (int) (totalSpeed / divideSpeed);
                        System.out.println("<<<<<<<<<<<<<<<< avgSpeed===>"
                            + avgSpeed + " , maxAltitude==> " + roundDecimalPoint(maxAltitude, 4));
                        addmarker(destinationPoint, tripDetailsPojoList.get(i), "destination");
                    } else if ((i > 0) && (i < latLongList.size() - 1)) {

                        middlePoint = new LatLng(lati, logi);
                        TripDetailsPojo tripDetailsData = tripDetailsPojoList.get(i);

                        try {
                            String dateStart = tripDetailsData.getTripStartDateTime();
                            // An unparsable time makes parseDateDemo return null, so getTime
                            // throws. The catch below then skips this point's stop and speed
                            // handling.
                            java.util.Date logTIme = parseDateDemo(dateStart);
                            long miliSecondTime = logTIme.getTime();
                            double altiVal = Double.parseDouble(tripDetailsData.getAltitude());
                            if (altiVal > maxAltitude) {
                                maxAltitude = altiVal;
                            }

                            double speed = Double.parseDouble(tripDetailsData.getSpeed());

                            // A speed of 2 or less counts as stopped; anything faster counts as
                            // moving.
                            if (speed <= 2) {
                                // The first slow point opens a stop: it adds one to the count,
                                // records the start time and position, and resets the measured
                                // length.
                                if (stopPointCount == 0) {
                                    totalStoppageCount++;
                                    stoppageStartTimeString = tripDetailsPojoList.get(i).getTripStartDateTime();
                                    stopageMarkerDataLatLon = middlePoint;
                                    stopPointCount = stopPointCount + 1;
                                    stopageStartTime = miliSecondTime;
                                    totalStopageMilisec = 0;
                                } else {
                                    // Each later slow point stretches the stop to its own time.
                                    // For example, slow points at 0, 3 and 7 min leave 420000 ms.
                                    totalStopageMilisec = miliSecondTime - stopageStartTime;
                                    stoppageEndTimeString = dateStart;
                                }
                            } else {
                                // A moving point at or over the limit counts as overspeed. For
                                // example, a limit of 60 with a speed of 60 counts. maxSpeed is
                                // updated in both branches, with the fraction dropped, so 64.8
                                // gives 64.
                                if (speed >= Double.parseDouble(overSpeedLimit)) {
                                    if (speed >= maxSpeed) {
                                        maxSpeed = (int) speed;
                                    }
                                    totalOverSpeedCount++;
                                    Bitmap mDot, mDotMarkerBitmap;
                                    if (tripDetailsData.getSosstatus().equalsIgnoreCase("1") && !sos_alreadyShowed) {
                                        mDot = BitmapFactory.decodeResource(getResources(), R.drawable.sos_marker);
                                        mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 100, 100, false);
                                        sos_alreadyShowed = true;
                                    } else {
                                        mDot = BitmapFactory.decodeResource(getResources(), R.drawable.icons_blue);
                                        mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 30, 30, false);
                                    }
                                    vehicleMarker = mGoogleMap.addMarker(new MarkerOptions().position(middlePoint)
                                            .title(tripDetailsData.getTripName()).anchor(0.5f, 1)
                                            .icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)));
                                    // A point's duration is null unless this or an earlier pass
                                    // set it. Null becomes ""; anything else is replaced by the
                                    // open stop's raw millisecond count as text.
                                    if (tripDetailsData.getDuration() == null) {
                                        tripDetailsData.setDuration("");
                                    } else {
                                        tripDetailsData.setDuration(String.valueOf(totalStopageMilisec));
                                    }
                                    tripDetailsData.setTripEndTime("");
                                    // The pojo is shared with tripDetailsPojoList, so the changes
                                    // above stay on that point for later passes and filters.
                                    overSpeedMarkerList.add(tripDetailsData);
                                    vehicleMarker.setTag(tripDetailsData);
                                    mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                        @Override
                                        public void onInfoWindowClick(Marker marker) {
                                            marker.showInfoWindow();
                                        }
                                    });
                                } else {
                                    if (speed >= maxSpeed) {
                                        maxSpeed = (int) speed;
                                    }
                                }

                                // A stop is closed only once the vehicle moves again (speed above
                                // 2). It gets a marker only if it lasted at least the stoppage
                                // setting in minutes. For example, a 7 min stop with a setting of
                                // 5 gives a marker whose duration reads "00:07". A shorter stop is
                                // closed without a marker and taken off totalStoppageCount.
                                if (stopageMarkerDataLatLon != null) {
                                    // The stop length is counted in whole minutes, so 4 min 59 s
                                    // counts as 4 against the setting.
                                    long seconds = totalStopageMilisec / 1000;
                                    long minutes = (seconds / 60);

                                    if (minutes >= Integer.parseInt(sessionManager.getStoppage())) {
                                        Bitmap mDot, mDotMarkerBitmap;
                                        if (tripDetailsData.getSosstatus().equalsIgnoreCase("1") && !sos_alreadyShowed) {
                                            mDot = BitmapFactory.decodeResource(getResources(), R.drawable.sos_marker);
                                            mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 100, 100, false);
                                            sos_alreadyShowed = true;
                                        } else {
                                            mDot = BitmapFactory.decodeResource(getResources(), R.drawable.icons_yellow);
                                            mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 30, 30, false);
                                        }
                                        // The marker goes where the stop began, but the pojo
                                        // attached is the moving point that closed the stop, with
                                        // its duration and times overwritten by the stop's. If
                                        // that point was also marked for overspeed above, both
                                        // lists now hold the same object with the stop's values.
                                        vehicleMarker = mGoogleMap.addMarker(new MarkerOptions()
                                                .position(stopageMarkerDataLatLon)
                                                .title(tripDetailsData.getTripName()).anchor(0.5f, 1)
                                                .icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)));

                                        String duration = convertMillisecToHourMinurtes(totalStopageMilisec);
                                        tripDetailsData.setDuration(duration);
                                        tripDetailsData.setTripEndTime(stoppageEndTimeString);
                                        tripDetailsData.setTripStartDateTime(stoppageStartTimeString);
                                        stoppageMakerList.add(tripDetailsData);
                                        vehicleMarker.setTag(tripDetailsData);
                                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                            @Override
                                            public void onInfoWindowClick(Marker marker) {
                                                marker.showInfoWindow();
                                            }
                                        });
                                        stopageMarkerDataLatLon = null;
                                        stopPointCount = 0;
                                    } else {
                                        // A stop shorter than the setting is dropped, and the
                                        // count added when it opened is taken back.
                                        totalStoppageCount--;
                                        stopageMarkerDataLatLon = null;
                                        stopPointCount = 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one middle point is logged and the walk goes on with
                            // the next point.
                            System.out.println("<<<<<<<<<<<<<< Exception in  middle  Marker ploting " + e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                System.out.print("<<<<<<<<<<<<<<<<<<<<<<<   extception in marker plot  " + e.toString());
                // Any failure outside the per-point handling ends the walk. Points processed so
                // far keep their markers, and the route and camera steps below still run.
                break;
            }
        }

        // Draws the route the same way as drawPolylines, after the markers.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        polylineOptions.width(8);
        polylineOptions.addAll(latLongList);
        mGoogleMap.addPolyline(polylineOptions);

        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#ffffff"));
        polylineOptions.width(2);
        polylineOptions.addAll(latLongList);
        mGoogleMap.addPolyline(polylineOptions);
        // Fits the camera to the kept points with 200 px of padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 200);
        mGoogleMap.animateCamera(cameraUpdate);

        // The summary waits one second so the two address requests can fill the place-name views.
        // If they have not replied by then, it uses whatever text those views hold.
        new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTripSummeryValue(topTripMasterPojo);
                }
            },
            1000);
    }


    private void getAddressSourceAPI(double lati, double longi) {
        sourceName = null;
        // Builds the reverse-geocoding query from the base string. The longitude goes first
        // because the base ends with the longitude key.
        String url = SOS_LOCATION_NAME_API + "=" + longi + "&lat=" + lati;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("??????????????????????? LOCATION_ADDRESS_DATA_API response =" + response);
                try {
                    JSONObject jall = new JSONObject(response);
                    String display_name = jall.getString("display_name");
                    // Shows at most the first 35 characters of the place name. A 50-character name
                    // is cut to 35; a shorter one is shown whole.
                    display_name = display_name.substring(0, Math.min(35, display_name.length()));
                    summerySourceName.setText(display_name);
                } catch (JSONException e) {
                    // A reply without "display_name" and a failed request both show "NA" as the
                    // start place.
                    summerySourceName.setText("NA");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("??????????????????????? LOCATION_ADDRESS_DATA_API VolleyError =" + error);
                summerySourceName.setText("NA");
            }
        });
        // Waits up to 20 s per try, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    private void getAddressDestAPI(double lati, double longi) {
        destinationName = null;
        // Same query as getAddressSourceAPI, for the end point; the reply fills the destination
        // view.
        String url = SOS_LOCATION_NAME_API + "=" + longi + "&lat=" + lati;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("??????????????????????? LOCATION_ADDRESS_DATA_API response =" + response);
                try {
                    JSONObject jall = new JSONObject(response);
                    String display_name = jall.getString("display_name");
                    display_name = display_name.substring(0, Math.min(35, display_name.length()));
                    summeryDestName.setText(display_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    summeryDestName.setText("NA");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                summeryDestName.setText("NA");
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Adds the start pin ("source") or the end pin ("destination") and records the times the
     * summary uses. Any other type adds nothing. Both pins are 50 by 50 pixels, anchored at the
     * bottom centre so the tip sits on the point.
     */
    public void addmarker(LatLng latLng, TripDetailsPojo tripDetailsData, String MarkerType) {
        try {

            if (MarkerType.equalsIgnoreCase("source")) {
                Bitmap mDot = BitmapFactory.decodeResource(getResources(), R.drawable.pin_g_0);
                Bitmap mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 50, 50, false);

                vehicleMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title("Start Point").anchor(
                    0.5f, 1).icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)));
                // The start pin's popup gets an empty duration when none is set, and its end time
                // is cleared on the shared pojo.
                if (tripDetailsData.getDuration() == null) {
                    tripDetailsData.setDuration("");
                }
                tripDetailsData.setTripEndTime("");
                PopupOnMarker adapter = new PopupOnMarker(this);
                mGoogleMap.setInfoWindowAdapter(adapter);
                vehicleMarker.setTag(tripDetailsData);
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.showInfoWindow();
                    }
                });
                // The start pin's point time becomes the trip start for the end pin's duration and
                // for the summary.
                tripStartTime = tripDetailsData.getTripStartDateTime();
            } else if (MarkerType.equalsIgnoreCase("destination")) {
                Bitmap mDot = BitmapFactory.decodeResource(getResources(), R.drawable.pin_r_0);
                Bitmap mDotMarkerBitmap = Bitmap.createScaledBitmap(mDot, 50, 50, false);

                vehicleMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title("End Point").anchor(
                    0.5f, 1).icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap)));

                // The end pin's pojo shows the trip's start time. Its own end time is the trip end
                // copied in by the loaders, which is "" when the trip has none.
                tripDetailsData.setTripStartDateTime(tripStartTime);
                tripEndTime = tripDetailsData.getTripEndTime();
                // The duration is the end time minus the start time. If either fails to parse,
                // parseDateDemo returns null and getTime throws. The catch leaves durationOfTrip
                // as it was, which is null before any pass and "" after a summary has run.
                try {
                    String dateStart = tripStartTime;
                    java.util.Date logTIme = parseDateDemo(dateStart);
                    long miliSecondTime = logTIme.getTime();
                    dateStart = tripEndTime;
                    java.util.Date logTIme2 = parseDateDemo(dateStart);
                    long miliSecondTime2 = logTIme2.getTime();
                    durationOfTrip = convertMillisecToHourMinurtes(miliSecondTime2 - miliSecondTime);

                    tripDetailsData.setDuration(durationOfTrip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PopupOnMarker adapter = new PopupOnMarker(this);
                mGoogleMap.setInfoWindowAdapter(adapter);
                vehicleMarker.setTag(tripDetailsData);
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.showInfoWindow();
                    }
                });
            }

        } catch (Exception r) {
        }
        // Appends whatever vehicleMarker holds. After a failed or unknown call, that is the
        // previous marker or null.
        allVehicleMarker.add(vehicleMarker);
    }

    /**
     * Formats milliseconds as zero-padded hours and leftover minutes; seconds are dropped. For
     * example, 5,400,000 ms is 1 hour and 90 - 60 = 30 minutes, giving "01:30". Hours of 100 or
     * more print three digits.
     */
    private String convertMillisecToHourMinurtes(long milliSeconds) {
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSeconds),
            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(milliSeconds)));

        return hms;
    }

    @Override
    public void onClick(View view) {
        // The back text closes the screen. The arrow toggles the map-style panel. The two images
        // switch between normal and satellite maps.
        switch (view.getId()) {
            case R.id.backText:
                finish();
                break;
            case R.id.mapStyleArrowText:
                // Shows the panel when checkVisibility is 0 and hides it otherwise. The visibility
                // is set right after the animation starts, and the flag records the new state.
                if (checkVisibility == 0) {
                    mapStyleLL.startAnimation(moveShowMapTypeAnim);
                    mapStyleArrowText.startAnimation(moveShowMapTypeAnim);
                    mapStyleLL.setVisibility(View.VISIBLE);
                    checkVisibility = 1;
                } else {
                    mapStyleLL.startAnimation(moveHideMapTypeAnim);
                    mapStyleArrowText.startAnimation(moveHideMapTypeAnim_25);
                    mapStyleLL.setVisibility(View.GONE);
                    checkVisibility = 0;
                }
                break;
            case R.id.normalMapImage:
                // Each image hides itself and shows the other, so only the map type not in use is
                // offered. These calls also need onMapReady to have run.
                normalMapImage.setVisibility(View.GONE);
                satelliteMapImage.setVisibility(View.VISIBLE);
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.satelliteMapImage:
                normalMapImage.setVisibility(View.VISIBLE);
                satelliteMapImage.setVisibility(View.GONE);
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
        }
    }
}
