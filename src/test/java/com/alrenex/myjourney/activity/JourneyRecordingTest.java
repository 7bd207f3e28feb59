/*
 * Exercises journey recording end to end under Robolectric against one stub server that the whole
 * class shares. Each test logs a fresh user in through the login helpers and opens Home. It starts
 * a journey through the detail dialog and then runs LocationTrackService itself from the start
 * intent that was captured. It then feeds GPS fixes or inserts route rows directly before pressing
 * Stop. Assertions compare the local route database, the Home views and what the stub server
 * reports through its tripdetail and personaltripgrid calls. Connectivity is switched off and on
 * through the ConnectivityManager shadow to show offline rows being kept and sent later.
 */
package com.alrenex.myjourney.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.alrenex.myjourney.TestSupport.alertMessage;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.activity.LoginActivityTest.dialogWith;
import static com.alrenex.myjourney.activity.LoginActivityTest.logIn;
import static com.alrenex.myjourney.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.database.DatabaseRoutemodel;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.services.LocationTrackService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Recording a journey from Home: start, fixes from GPS, stop, summary and uploads. */
@RunWith(RobolectricTestRunner.class)
public class JourneyRecordingTest {
    /**
     * Shared by every test in the class, so each test seeds its own mobile number to keep its
     * users and trips apart on the server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Started once before any test and stopped once after all of them, so trips from earlier
        // tests stay on the server.
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Seeds a user whose email is built from the mobile number, so a new number also gives a new
     * email, then logs in and expects no alert (null). Location permissions are granted before
     * Home is built, so starting a journey goes straight to the detail dialog; the permission test
     * denies them again to see the prompt.
     */
    private static ActivityController<HomeActivity> openHome(String mobile) throws Exception {
        seedUser(server, "Ravi Kumar", mobile, "91", "r" + mobile + "@mail.com", "secret1");
        assertNull(logIn(mobile, "secret1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs the work Home posted during setup so that its views and session state are ready
        // when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Fills the journey-detail dialog and starts; returns the service start it asked for, or null. */
    static Intent startJourney(HomeActivity home, String name, String speedLimit) {
        // The dialog may appear only after posted work, so dialogWith waits for the showing dialog
        // that holds the name field instead of reading it at once.
        home.findViewById(R.id.startJourneyButton).performClick();
        Dialog dialog = dialogWith(R.id.journeyNameEditText);
        type(dialog.findViewById(R.id.journeyNameEditText), name);
        type(dialog.findViewById(R.id.journeyRemarkEditText), "to work");
        ((Spinner) dialog.findViewById(R.id.vehicleTypeSpinner)).setSelection(3);
        type(dialog.findViewById(R.id.speedLimitEditText), speedLimit);
        dialog.findViewById(R.id.startJourneyDialogButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service instead of running it, so this returns that intent
        // for the caller to run. When Home refuses to start, as with a duplicate name, there is
        // none and the result is null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * Each fix has a fixed altitude of 560 and the current elapsed-realtime stamp, so only
     * latitude, longitude and speed vary between calls.
     */
    static void fix(double latitude, double longitude, float speedMetersPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speedMetersPerSecond);
        location.setAltitude(560);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The shadow hands the location to whatever listeners are registered on the
        // LocationManager, which here are the ones the running service registered.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the service asks for a fix every 10 s
    }

    @Test
    public void aJourneyIsRecordedSentLiveKeptOfflineAndSummedUpWhenItStops() throws Exception {
        // Shares the number 98765100xx with the other tests but ends in 01, so this trip is the
        // only one this user has on the server.
        HomeActivity home = openHome("9876510001").get();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = startJourney(home, "Morning ride", "40");
        String tripId = start.getStringExtra("TRIPID");
        // The service intent carries the trip id, the on/off state 1 for a running trip and the
        // journey name, and Home shows that name straight away.
        assertEquals("1", start.getStringExtra("TRIP_ON_OFF_STATE"));
        assertEquals("Morning ride", start.getStringExtra("inputExtra"));
        assertEquals("Morning ride", ((TextView) home.findViewById(R.id.journeyNameText)).getText().toString());
        assertEquals(tripId, SessionManager.getInstance(app).getTripId());
        // Built by hand from the captured intent because Robolectric does not run a started
        // service on its own; startCommand(0, 1) passes no flags and start id 1.
        ServiceController<LocationTrackService> service = Robolectric.buildService(LocationTrackService.class, start)
                .create().startCommand(0, 1);

        // Two fixes 0.01° of latitude apart. The speed readout comes from the last fix: 15 m/s ×
        // 3.6 = 54 km/h.
        fix(18.5204, 73.8567, 5);
        fix(18.5304, 73.8567, 15);
        assertEquals("54 KM/HR", ((TextView) home.findViewById(R.id.speedText)).getText().toString());
        // The first marker on the Home map should sit at the latest fix, 18.5304.
        assertEquals(18.5304, TestSupport.map(home, R.id.homeMap).getMarkers().get(0).getPosition().latitude, 1e-9);

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the app see itself as offline. The original
        // NetworkInfo is kept so it can be restored at 134.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(18.5404, 73.8567, 0);
        DatabaseRoute databaseRoute = new DatabaseRoute(app);
        // All three fixes are in the trip history, but only the one taken offline is still waiting
        // in the table of rows not yet sent.
        assertEquals(3, databaseRoute.getHistoryOfTrip(tripId).length());
        assertEquals(1, databaseRoute.getHistoryDataOfSixthTripFromDb(tripId).length());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Turning the GPS provider off should make Home show a "GPS is Disabled" snackbar once the
        // looper runs.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS is Disabled", TestSupport.snackbarText(home));

        home.findViewById(R.id.stopJourneyButton).performClick();
        // The service is destroyed by hand after Stop, because Robolectric does not tear down the
        // controller built above when the app stops the service.
        service.destroy();
        assertEquals("Journey Completed", TestSupport.waitForAlert());
        // Stopping clears the trip id from the session, so a new journey can start.
        assertNull(SessionManager.getInstance(app).getTripId());
        // Uploading runs after the alert, so the test polls until no rows are waiting and the
        // newest trip's onlineofflinestate has turned to 1.
        waitFor(() -> databaseRoute.getHistoryDataOfSixthTripFromDb(tripId).length() == 0
                && databaseRoute.getTripPageFromDB(3, 0).getJSONObject(0).getString("onlineofflinestate").equals("1"));
        JSONObject trip = databaseRoute.getJourneyFromTripMaster(tripId);
        // Three fixes 0.01° of latitude apart make two legs of about 1.105 km each, so the
        // distance is 2.21. The maximum speed is 54 km/h, and only that fix is at or above the
        // limit of 40, so the over-speed count is 1.
        assertEquals("2.21", trip.getString("distance"));
        assertEquals("54", trip.getString("maxspeed"));
        assertEquals("1", trip.getString("overspeedcount"));

        JSONArray uploaded = new JSONObject(TestSupport.call(server, "tripdetail",
                new JSONObject().put("mobileno", "9876510001").put("tripid", tripId))).getJSONArray("entity");
        // The server has all three points, including the one recorded offline, so the row that was
        // kept back was uploaded once the network returned.
        assertEquals(3, uploaded.length());
        JSONObject row = new JSONObject(TestSupport.call(server, "personaltripgrid",
                new JSONObject().put("mobileno", "9876510001"))).getJSONObject("entity").getJSONArray("dataList").getJSONObject(0);
        assertEquals("Morning ride", row.getString("tripname"));
        assertEquals("1", row.getString("tripstatus"));
        assertEquals("2.21", row.getString("distance"));

        ListView recent = home.findViewById(R.id.recentJourneyListView);
        assertEquals(1, recent.getAdapter().getCount());
        // Dismissing the Journey Completed alert makes Home open JourneyHistoryDetails for the
        // trip just ended, carrying a TopTripsPojo with the same trip id.
        pressOk();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(JourneyHistoryDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(tripId, ((TopTripsPojo) details.getParcelableExtra("topTripsPojo")).getTripID());
    }

    /** The points the server holds for the trip, as "latitude time". */
    private static List<String> serverPoints(String mobile, String tripId) throws Exception {
        JSONArray points = new JSONObject(TestSupport.call(server, "tripdetail",
                new JSONObject().put("mobileno", mobile).put("tripid", tripId))).getJSONArray("entity");
        List<String> result = new ArrayList<>();
        for (int i = 0; i < points.length(); i++) {
            result.add(points.getJSONObject(i).getString("lattitude") + " " + points.getJSONObject(i).getString("triptime"));
        }
        return result;
    }

    /**
     * Builds the same "latitude time" strings from the phone's route table. It reformats the local
     * yyyy-MMM-dd stamp into the server's yyyy-MM-dd layout so that the two lists can be compared
     * with equals.
     */
    private static List<String> phonePoints(String tripId) throws Exception {
        JSONArray points = new DatabaseRoute(RuntimeEnvironment.getApplication()).getHistoryOfTrip(tripId);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < points.length(); i++) {
            result.add(points.getJSONObject(i).getString("latitude") + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss").parse(points.getJSONObject(i).getString("time_stamp"))));
        }
        return result;
    }

    /** The status of the newest trip the server holds for the mobile: 0 running, 1 ended. */
    private static String serverTripStatus(String mobile) throws Exception {
        // Takes the first entry of dataList as the newest trip.
        return new JSONObject(TestSupport.call(server, "personaltripgrid", new JSONObject().put("mobileno", mobile)))
                .getJSONObject("entity").getJSONArray("dataList").getJSONObject(0).getString("tripstatus");
    }

    @Test
    public void theServerGetsExactlyThePhonesFixesOfTheNextJourneyNotTheLastOneOfThePrevious() throws Exception {
        HomeActivity home = openHome("9876510004").get();
        Intent first = startJourney(home, "Office", "40");
        ServiceController<LocationTrackService> service = Robolectric.buildService(LocationTrackService.class, first)
                .create().startCommand(0, 1);
        fix(18.5204, 73.8567, 5);
        home.findViewById(R.id.stopJourneyButton).performClick();
        service.destroy();
        // Dismisses the Journey Completed alert of the first trip so it cannot be read as the
        // second trip's alert.
        pressOk();
        Thread.sleep(1000); // trip ids are stamped to the second

        Intent second = startJourney(home, "Market", "40");
        String tripId = second.getStringExtra("TRIPID");
        service = Robolectric.buildService(LocationTrackService.class, second).create().startCommand(0, 1);
        fix(18.6204, 73.8567, 5);
        fix(18.6254, 73.8567, 5);
        home.findViewById(R.id.stopJourneyButton).performClick();
        service.destroy();
        assertEquals("Journey Completed", TestSupport.waitForAlert());
        DatabaseRoute databaseRoute = new DatabaseRoute(RuntimeEnvironment.getApplication());
        // Waits until the trip master row marks the history as sent (history_data 1) before
        // comparing the phone's points with the server's.
        waitFor(() -> databaseRoute.getJourneyFromTripMaster(tripId).getString("history_data").equals("1"));
        assertEquals(2, phonePoints(tripId).size());
        assertEquals(phonePoints(tripId), serverPoints("9876510004", tripId));
    }

    @Test
    public void aJourneyStoppedOfflineIsSentWhenHomeResumesOnline() throws Exception {
        ActivityController<HomeActivity> controller = openHome("9876510005");
        HomeActivity home = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = startJourney(home, "Hill road", "40");
        String tripId = start.getStringExtra("TRIPID");
        ServiceController<LocationTrackService> service = Robolectric.buildService(LocationTrackService.class, start)
                .create().startCommand(0, 1);
        fix(18.5204, 73.8567, 5);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(18.5304, 73.8567, 5);
        home.findViewById(R.id.stopJourneyButton).performClick();
        service.destroy();
        pressOk();
        controller.pause();
        // The server still sees the trip as running (0) because the stop happened offline.
        assertEquals("0", serverTripStatus("9876510005"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Resuming Home with the network restored is what sends both points and the ended status,
        // which the test polls for.
        controller.resume();
        waitFor(() -> serverPoints("9876510005", tripId).size() == 2);
        assertEquals(phonePoints(tripId), serverPoints("9876510005", tripId));
        waitFor(() -> serverTripStatus("9876510005").equals("1"));
    }

    /**
     * Writes a route row straight into the database without GPS. The date is fixed and only the
     * time varies; longitude is constant, so distance depends on latitude alone. Altitude is 500 +
     * speed, so the highest altitude belongs to the fastest fix.
     */
    private static void storedFix(DatabaseRoute databaseRoute, String tripId, String time, double latitude, int speed) {
        DatabaseRoutemodel fix = new DatabaseRoutemodel();
        fix.set_trip_id(tripId);
        fix.set_latitude(String.valueOf(latitude));
        fix.set_longitude("73.8567");
        fix.set_timestamp("2024-Mar-05 " + time);
        fix.set_speed(String.valueOf(speed));
        fix.set_altitude(String.valueOf(500 + speed));
        fix.set_onoff_state("1");
        fix.setSos_status("0");
        databaseRoute.insertRoute(fix);
    }

    @Test
    public void theSummaryCountsOverSpeedFixesAndLongEnoughStops() throws Exception {
        HomeActivity home = openHome("9876510002").get();
        // No service is started here: the stored rows alone feed the summary made when Stop is
        // pressed.
        String tripId = startJourney(home, "Errands", "40").getStringExtra("TRIPID");
        DatabaseRoute databaseRoute = new DatabaseRoute(RuntimeEnvironment.getApplication());
        storedFix(databaseRoute, tripId, "10:00:00", 18.52, 0);
        storedFix(databaseRoute, tripId, "10:03:00", 18.52, 1);
        storedFix(databaseRoute, tripId, "10:06:00", 18.52, 0);   // stopped 6 minutes: one stoppage
        storedFix(databaseRoute, tripId, "10:07:00", 18.53, 50);
        storedFix(databaseRoute, tripId, "10:08:00", 18.54, 40);  // at the limit counts as over speed
        storedFix(databaseRoute, tripId, "10:09:00", 18.54, 2);   // a short stop does not count
        storedFix(databaseRoute, tripId, "10:10:00", 18.55, 30);

        home.findViewById(R.id.stopJourneyButton).performClick();
        assertEquals("Journey Completed", TestSupport.waitForAlert());
        JSONObject trip = databaseRoute.getJourneyFromTripMaster(tripId);
        // One stoppage comes from the 10:00–10:06 stop. Over speed counts 50 and 40, since 40
        // equals the limit, giving 2, and the maximum speed is 50.
        assertEquals("1", trip.getString("stoppagecount"));
        assertEquals("2", trip.getString("overspeedcount"));
        assertEquals("50", trip.getString("maxspeed"));
        // 17 matches the whole part of the mean speed, 123 / 7 ≈ 17.6. 550.0 is the highest
        // altitude, 500 + 50.
        assertEquals("17", trip.getString("mastercolumnone"));
        assertEquals("550.0", trip.getString("mastercolumntwo"));
        // Latitude moves 0.03° in all (18.52 to 18.55), which comes to about 3.32 km.
        assertEquals("3.32", trip.getString("distance"));
    }

    @Test
    public void startAsksForLocationFirstAndASecondJourneyWithTheSameNameDoesNotStart() throws Exception {
        HomeActivity home = openHome("9876510003").get();
        Application app = RuntimeEnvironment.getApplication();
        // Denies the permissions that openHome granted, so Start must ask for them first.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        home.findViewById(R.id.startJourneyButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));
        // While permission is pending, the latest dialog is not the journey-detail dialog.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.journeyNameEditText));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Grant results of 0 are PackageManager.PERMISSION_GRANTED, so Home goes on to show the
        // detail dialog, which is then dismissed unused.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        dialogWith(R.id.journeyNameEditText).dismiss();

        startJourney(home, "Evening walk", "10");
        home.findViewById(R.id.stopJourneyButton).performClick();
        pressOk();
        // Takes the details activity that Home opened after the OK, so it does not linger in the
        // started-activity queue.
        shadowOf(home).getNextStartedActivity();

        // Starting again with a name already used starts no service and shows the alert instead.
        // The recent list still holds the single earlier journey.
        assertNull(startJourney(home, "Evening walk", "10"));
        assertEquals("Trip name is already Available", alertMessage());
        assertEquals(1, home.<ListView>findViewById(R.id.recentJourneyListView).getAdapter().getCount());
    }
}
