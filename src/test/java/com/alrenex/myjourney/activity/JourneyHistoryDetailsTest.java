/*
 * Checks the journey detail map for trips uploaded to a stub server and for a trip kept only in
 * the local database. It covers the polylines, the markers with their icons and info windows, the
 * marker filter check boxes, the map type controls and the written summary. Most tests record a
 * trip from a list of fixes, open it from the journeys list, and build the detail activity from
 * the intent that list started. The helper pass then advances the main looper clock so delayed
 * work runs before the map is read. Each test logs in with a different number while the server is
 * shared by the class.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.map;
import static com.alrenex.myjourney.TestSupport.queuedRequests;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.activity.JourneyListDetailsTest.openOwnJourneys;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.list;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.logInAs;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.offline;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.openList;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.recordTrip;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.tap;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.upload;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.android.volley.Request;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JourneyHistoryDetailsTest {
    /**
     * Each fix is a comma-separated line: time, latitude, longitude, speed, one more number, and a
     * flag that is 1 on the SOS fix. Overspeeding comes out as 2 because only the 80 and 75 KM/HR
     * fixes exceed the 60 limit. Max speed is the 80.
     */
    private static final String[] FIXES = {
            "2024-Mar-05 10:00:00,18.5204,73.8567,10,560,0",  // start, in Pune
            "2024-Mar-05 10:05:00,18.54,73.84,80,570,0",      // over the 60 KM/HR limit
            "2024-Mar-05 10:10:00,18.56,73.83,0,580,0",       // stopped ...
            "2024-Mar-05 10:17:00,18.56,73.83,0,590,0",       // ... 7 min (the stoppage setting is 5)
            "2024-Mar-05 10:20:00,18.58,73.82,30,600,0",
            "2024-Mar-05 10:30:00,18.6,73.81,75,610,1",       // over the limit, with SOS
            "2024-Mar-05 11:00:00,18.6298,73.7997,20,620,0"}; // end, in Pimpri-Chinchwad
    /**
     * Stops here last 2, 7 and 5 minutes. The 2-minute stop stays below the setting and gets no
     * marker. The 7-minute stop and the stop still running at the end each get one, which is why
     * the summary reads 2 stops. The fix at 0,0 must add nothing to the distance, since counting
     * it would add a jump of thousands of kilometres.
     */
    private static final String[] STOPS = {
            "2024-Mar-05 10:00:00,18.5204,73.8567,10,560,0",  // start
            "2024-Mar-05 10:05:00,18.54,73.84,0,570,0",       // stopped ...
            "2024-Mar-05 10:07:00,18.54,73.84,0,570,0",       // ... only 2 min
            "2024-Mar-05 10:10:00,18.56,73.83,30,580,0",
            "2024-Mar-05 10:12:00,0,0,30,580,0",              // a bad fix
            "2024-Mar-05 10:20:00,18.58,73.82,0,590,0",       // stopped ...
            "2024-Mar-05 10:27:00,18.58,73.82,0,590,0",       // ... 7 min
            "2024-Mar-05 10:30:00,18.6,73.81,30,600,0",
            "2024-Mar-05 10:50:00,18.62,73.8,0,610,0",        // stopped ...
            "2024-Mar-05 10:55:00,18.62,73.8,0,615,0",        // ... still at the end
            "2024-Mar-05 11:00:00,18.6298,73.7997,0,620,0"};
    /** Start pin, overspeed dot, stop dot (where the stop began), SOS, end pin. */
    private static final List<String> ROUTE_MARKERS = Arrays.asList("18.5204,73.8567", "18.54,73.84", "18.56,73.83",
            "18.6,73.81", "18.6298,73.7997");
    /**
     * Shared by every test in the class; it is assigned before the first test and stopped after
     * the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Moves the main looper clock forward by the given number of seconds, running each task posted
     * with a delay that falls within that span.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Builds "lat,lng" strings in the map's marker order, so the list compares directly with
     * ROUTE_MARKERS. Each value prints as a Java double, so 18.6 stays "18.6".
     */
    private static List<String> markers(GoogleMap map) {
        List<String> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            markers.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return markers;
    }

    /** The marker icon's width: 50 for the pins, 30 for stop and overspeed dots, 100 for SOS. */
    private static int iconWidth(Marker marker) throws Exception {
        // Reads the icon bitmap through the private fields options, icon and bitmap of the marker
        // objects in use. If one of those fields is renamed, the call fails here with
        // NoSuchFieldException.
        return ((Bitmap) field(field(field(marker, "options"), "icon"), "bitmap")).getWidth();
    }

    /**
     * getDeclaredField searches only the object's own class, so a field inherited from a
     * superclass is not found.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Uploads the trip, opens it from Your Journey's and waits for its plot and its place names. */
    private static JourneyHistoryDetails openUploadedTrip(String mobile, String... fixes) throws Exception {
        // After pass(2) lets delayed loading run, the place-name fields are polled until both are
        // non-empty, so callers can read the summary texts at once.
        logInAs(server, mobile);
        upload(server, recordTrip("Pune Loop", "2024-03-05", fixes));
        YourJourneyActivity journeys = openList(YourJourneyActivity.class, null);
        list(journeys).performItemClick(null, 0, 0);
        JourneyHistoryDetails details = Robolectric.buildActivity(JourneyHistoryDetails.class,
                shadowOf(journeys).getNextStartedActivity()).setup().get();
        pass(2);
        waitFor(() -> !text(details, R.id.summerySourceName).isEmpty() && !text(details, R.id.summeryDestName).isEmpty());
        return details;
    }

    @Test
    public void serverTripShowsRouteMarkersFiltersMapTypesAndSummary() throws Exception {
        JourneyHistoryDetails details = openUploadedTrip("9876503001", FIXES);
        GoogleMap map = map(details, R.id.mapHistory);

        assertEquals(2, map.getPolylines().size());
        PolylineOptions edge = map.getPolylines().get(0), line = map.getPolylines().get(1);
        assertEquals(7, edge.getPoints().size());
        assertEquals(Color.BLUE, edge.getColor());
        assertEquals(7, line.getPoints().size());
        assertEquals(Color.WHITE, line.getColor());
        assertEquals(ROUTE_MARKERS, markers(map));
        assertEquals("Start Point", map.getMarkers().get(0).getTitle());
        assertEquals("Pune Loop", map.getMarkers().get(1).getTitle());
        assertEquals("End Point", map.getMarkers().get(4).getTitle());
        int[] widths = new int[5];
        for (int i = 0; i < 5; i++) {
            widths[i] = iconWidth(map.getMarkers().get(i));
        }
        assertEquals("[50, 30, 30, 100, 50]", Arrays.toString(widths));
        Marker stop = map.getMarkers().get(2);
        stop.showInfoWindow();
        assertEquals("00:07", text(stop.getInfoWindow(), R.id.durationData));
        assertEquals("2024-03-05 10:10:00", text(stop.getInfoWindow(), R.id.startTimeData));

        // The summary panel is read only after one more second has passed. Its times are
        // reformatted from the fixes' 2024-Mar-05 form to 05-Mar-2024.
        pass(1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tripSummeryLL).getVisibility());
        assertEquals("\"Pune Loop\"", text(details, R.id.summeryTripName));
        assertEquals("05-Mar-2024 10:00:00", text(details, R.id.journeyStartTime));
        assertEquals("05-Mar-2024 11:00:00", text(details, R.id.journeyEndTime));
        assertEquals(" Journey By \"CAR\" with Speed limit  \"60KM/HR\" Started from  \"Pune, Maharashtra\" to "
                + "Destination  \"Pimpri-Chinchwad, Maharashtra\"", text(details, R.id.journeyByDemoText));
        assertEquals("Distance travelled  \"13.63 KM \" in \"01 hr : 00 min\" on Avg.Altitude \"610\" Overspeeding \"2\" "
                + "times with Max Speed  \"80 KM/HR\" and Avg. Speed \"32 KM/HR\" and Stopped  \"1\" times for 5 min.",
                text(details, R.id.journeyFromDemoText));

        // Each box switches the map to a filtered set while the polylines stay the same. After
        // stoppage, three markers remain. After overspeed, the four markers other than the stop
        // dot remain. After all markers, the five return in route order.
        tap(details, R.id.stoppageCheckBox);
        assertEquals(3, map.getMarkers().size());
        assertEquals(2, map.getPolylines().size());
        tap(details, R.id.overSpeedCheckBox);
        assertEquals(Arrays.asList("18.5204,73.8567", "18.54,73.84", "18.6,73.81", "18.6298,73.7997"), markers(map));
        tap(details, R.id.allMarkerCheckBox);
        assertEquals(ROUTE_MARKERS, markers(map));

        // Choosing satellite reveals the normal-map button, which switches the map back. The style
        // arrow opens the panel whose hybrid option sets MAP_TYPE_HYBRID.
        tap(details, R.id.satelliteMapImage);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(View.VISIBLE, details.findViewById(R.id.normalMapImage).getVisibility());
        tap(details, R.id.normalMapImage);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        tap(details, R.id.mapStyleArrowText);
        assertEquals(View.VISIBLE, details.findViewById(R.id.mapStyleLL).getVisibility());
        tap(details, R.id.rb_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void eachStopKeepsItsOwnPlaceAndTimesAndABadFixAddsNoDistance() throws Exception {
        JourneyHistoryDetails details = openUploadedTrip("9876503003", STOPS);
        GoogleMap map = map(details, R.id.mapHistory);
        assertEquals(Arrays.asList("18.5204,73.8567", "18.58,73.82", "18.62,73.8", "18.6298,73.7997"), markers(map));
        Marker stop = map.getMarkers().get(1), last = map.getMarkers().get(2);
        stop.showInfoWindow();
        assertEquals("00:07", text(stop.getInfoWindow(), R.id.durationData));
        assertEquals("2024-03-05 10:20:00", text(stop.getInfoWindow(), R.id.startTimeData));
        last.showInfoWindow();
        assertEquals("00:05", text(last.getInfoWindow(), R.id.durationData));
        assertEquals("2024-03-05 10:50:00", text(last.getInfoWindow(), R.id.startTimeData));
        pass(1);
        assertEquals("Distance travelled  \"11.24 KM \" in \"01 hr : 00 min\" on Avg.Altitude \"615\" Overspeeding \"0\" "
                + "times with Max Speed  \"30 KM/HR\" and Avg. Speed \"7 KM/HR\" and Stopped  \"2\" times for 10 min.",
                text(details, R.id.journeyFromDemoText));
    }

    @Test
    public void detailsLeftBeforeTheTripLoadsAskForNothing() throws Exception {
        logInAs(server, "9876503004");
        upload(server, recordTrip("Pune Loop", "2024-03-05", FIXES));
        YourJourneyActivity journeys = openList(YourJourneyActivity.class, null);
        list(journeys).performItemClick(null, 0, 0);
        List<Request<?>> requests = queuedRequests();
        Robolectric.buildActivity(JourneyHistoryDetails.class, shadowOf(journeys).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        pass(2);
        assertEquals(0, requests.size());
    }

    @Test
    public void localTripIsPlottedFromItsStoredFixesOffline() throws Exception {
        logInAs(server, "9876503002");
        recordTrip("Pune Loop", "2024-03-05", FIXES);
        offline();
        JourneyListDetails past = openOwnJourneys("9876503002");
        list(past).getAdapter().getView(0, null, list(past)).findViewById(R.id.trackImg).performClick();
        Intent open = shadowOf(past).getNextStartedActivity();
        JourneyHistoryDetails details = Robolectric.buildActivity(JourneyHistoryDetails.class, open).setup().get();
        GoogleMap map = map(details, R.id.mapHistory);
        tap(details, R.id.stoppageCheckBox);
        pass(2);

        assertEquals(2, map.getPolylines().size());
        assertEquals(7, map.getPolylines().get(0).getPoints().size());
        assertEquals(ROUTE_MARKERS, markers(map));
        // The SOS marker's 100-wide icon shows that the SOS flag of the stored fix was read back.
        assertEquals(100, iconWidth(map.getMarkers().get(3)));
        pass(1);
        assertEquals("05-Mar-2024 10:00:00", text(details, R.id.journeyStartTime));
        assertEquals("05-Mar-2024 11:00:00", text(details, R.id.journeyEndTime));
    }
}
