/*
 * Uses helpers shared with other screen tests (login, seeding, relations, push delivery, journey
 * start and fixes) to drive Home, the member dialog, the journey list and the history map against
 * a server shared by the class. trip uploads a journey through the same API calls the app makes,
 * journeysOf opens another person's journey list as the add-user screen does, and nextSecond
 * spreads fixes over separate clock seconds. The tests check live tracking from a searchable
 * member dialog and a marker that updates in place. They also check SOS selection with its SMS,
 * push and map mark, paging and searching another person's trips, and refusal when a relation is
 * not accepted or the viewer is outside the group.
 */
package com.alrenex.myjourney.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.call;
import static com.alrenex.myjourney.TestSupport.logIn;
import static com.alrenex.myjourney.TestSupport.map;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.row;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.snackbarText;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static com.alrenex.myjourney.activity.GroupTest.count;
import static com.alrenex.myjourney.activity.GroupTest.deliver;
import static com.alrenex.myjourney.activity.GroupTest.mobile;
import static com.alrenex.myjourney.activity.GroupTest.notification;
import static com.alrenex.myjourney.activity.GroupTest.relate;
import static com.alrenex.myjourney.activity.JourneyRecordingTest.fix;
import static com.alrenex.myjourney.activity.JourneyRecordingTest.startJourney;
import static com.alrenex.myjourney.activity.LoginActivityTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.adapter.GroupSelectListDialogAdapter;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.pojo.TripDetailsPojo;
import com.alrenex.myjourney.services.LocationTrackService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Watching a person live from Home, SOS during a journey, and another person's journeys, against the server. */
@RunWith(RobolectricTestRunner.class)
public class WatchAndSosTest {
    /**
     * One instance for the whole class, made in startServer and stopped in stopServer.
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

    private static HomeActivity openHome(JSONObject user) throws Exception {
        // Logs in first so that Home opens with a session, and grants location permissions before
        // the activity is built; the extra idle runs startup work posted to the main looper.
        logIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Marker marker(GoogleMap map, String title) {
        // Linear search by title that returns null when nothing matches, which lets waitFor poll
        // until a marker appears.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** Row {@code position} as the list shows it: the holder it laid out, which it reuses when a search moves the rows. */
    private static View shown(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a row not yet laid out, so any pending
        // layout is run first.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) shown(list, position).findViewById(R.id.groupSelectCheckBox)).isChecked();
    }

    /** Uploads a trip of the person as their app does: fixes {latitude, speed} a minute apart from 10:00 that day. */
    private static void trip(JSONObject person, String name, String day, boolean ended, double[]... fixes) throws Exception {
        // The trip id is the number followed by the day, so a second upload for the same person
        // and day reuses the id, as the live test does to add a third fix.
        String tripId = mobile(person) + day;
        call(server, "personaltripinsert", "mobileno", mobile(person), "tripid", tripId, "tripname", name,
                "overspeed", "40", "vehicletype", "CAR", "tripstarttime", day + " 10:00:00", "tripendtime", ended ? day + " 10:30:00" : "");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < fixes.length; i++) {
            rows.put(new JSONObject().put("latitude", String.valueOf(fixes[i][0])).put("longitude", "73.8567")
                    .put("time_stamp", day + " 10:0" + i + ":00").put("speed", String.valueOf((int) fixes[i][1])).put("altitude", "560.7"));
        }
        call(server, "personaltriphistoryinsert", new JSONObject().put("mobileno", mobile(person)).put("tripid", tripId).put("data", rows));
    }

    private static JourneyListDetails journeysOf(JSONObject person) throws Exception {
        // The row carries the person's name in param3 and number in param4, and it is passed as
        // the NOTI_POJO extra with the ADD_USER_ACTIVITY caller tag.
        NotificationPojo row = new NotificationPojo();
        row.setParam3(person.getString("username"));
        row.setParam4(mobile(person));
        return Robolectric.buildActivity(JourneyListDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                JourneyListDetails.class).putExtra("CALL_FROM", "ADD_USER_ACTIVITY").putExtra("NOTI_POJO", row)).setup().get();
    }

    private static String tripName(ListView list, int position) {
        // Asks the adapter for a new row view instead of a shown one, so it works whether or not
        // the ListView has laid out.
        return text(list.getAdapter().getView(position, null, list), R.id.journeyNameText);
    }

    /** Waits for the next second of the clock the tracking service stamps fixes with, so fixes keep their order. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps in 10 ms steps until the whole-second value changes.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(10);
        }
    }

    @Test
    public void livePersonsAreSearchedAndTrackedOnHomesMap() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        // An Accepted relation makes the second user appear in the first user's live dialog,
        // unlike the Sent and Rejected ones in the last-but-one test.
        relate(server, ravi, asha, "Accepted");
        List<String> requests = requests();
        // An ongoing trip with two fixes; the marker should sit at the later one, 18.5304 at 36
        // km/h, stamped 10:01.
        trip(asha, "School run", "2024-03-05", false, new double[]{18.5204, 20}, new double[]{18.5304, 36});
        HomeActivity home = openHome(ravi);

        home.findViewById(R.id.livePersonsButton).performClick();
        Dialog dialog = dialogWith(R.id.groupSelectRecyclerView);
        RecyclerView list = dialog.findViewById(R.id.groupSelectRecyclerView);
        assertEquals("Asha Verma", text(row(list, 0), R.id.userNameDialogText));
        assertEquals(mobile(asha), text(row(list, 0), R.id.userMobileNoDialogText));
        SearchView search = dialog.findViewById(R.id.groupSelectSearchView);
        // A name that matches no one empties the list, while part of the number, from its sixth
        // digit on, matches the one member again.
        search.setQuery("meera", false);
        waitFor(() -> count(list) == 0);
        search.setQuery(mobile(asha).substring(5), false);
        waitFor(() -> count(list) == 1);

        // Live track closes the dialog and puts the member's marker on Home's map.
        row(list, 0).findViewById(R.id.liveTrackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Marker marker = marker(map(home, R.id.homeMap), "Asha Verma");
        assertEquals(18.5304, marker.getPosition().latitude, 1e-9);
        assertEquals(mobile(asha), ((NotificationPojo) marker.getTag()).getParam4());
        View window = marker.getInfoWindow();
        assertEquals("Asha Verma", text(window, R.id.userNamePopupText));
        assertEquals(mobile(asha), text(window, R.id.userMobileNoPopupText));
        assertEquals("School run", text(window, R.id.journeyNamePopupText));
        // The info window shows the latest fix, and altitude 560.7 is shown by its whole part,
        // 560.
        assertEquals("2024-03-05 10:01:00", text(window, R.id.journeyTimePopupText));
        assertEquals("36 KM / HR", text(window, R.id.speedPopupText));
        assertEquals("560", text(window, R.id.altitudePopupText));

        // Uploading again for the same day reuses the trip id and adds a third fix; tracking again
        // must move the existing marker and not add a second, so the Marker object held from
        // before reports the new place.
        trip(asha, "School run", "2024-03-05", false, new double[]{18.5204, 20}, new double[]{18.5304, 36}, new double[]{18.5404, 44});
        home.findViewById(R.id.livePersonsButton).performClick();
        RecyclerView again = dialogWith(R.id.groupSelectRecyclerView).findViewById(R.id.groupSelectRecyclerView);
        row(again, 0).findViewById(R.id.liveTrackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map(home, R.id.homeMap).getMarkers().stream().filter(m -> "Asha Verma".equals(m.getTitle())).count());
        assertEquals(18.5404, marker.getPosition().latitude, 1e-9);
        assertEquals("44 KM / HR", text(marker.getInfoWindow(), R.id.speedPopupText));
        assertHttps(requests);
    }

    @Test
    public void sosDuringAJourneyAlertsTheChosenMembersTextsTheContactsAndMarksTheFix() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        JSONObject meera = seedUser(server, "Meera Iyer");
        relate(server, ravi, asha, "Verified");
        relate(server, ravi, meera, "Verified");
        // Takes any pushes already queued, so the checks after the SOS see only its pushes.
        server.takePushes(mobile(asha));
        server.takePushes(mobile(meera));
        // Registers the emergency contact who should receive the SOS text.
        call(server, "sospersoninsert", "mobileno", mobile(ravi), "personname", "Sunil Kumar", "personmobileno", "9800000001");
        HomeActivity home = openHome(ravi);
        Intent start = startJourney(home, "Evening ride", "40");
        // The service is started with the journey's start intent so that fixes are recorded
        // against that trip.
        ServiceController<LocationTrackService> service = Robolectric.buildService(LocationTrackService.class, start)
                .create().startCommand(0, 1);
        fix(18.5204, 73.8567, 5);
        // Placing fixes in separate seconds keeps their order, since the service stamps fixes by
        // the second.
        nextSecond();
        fix(18.5304, 73.8567, 15);

        home.findViewById(R.id.sosButton).performClick();
        Dialog dialog = dialogWith(R.id.groupSelectRecyclerView);
        RecyclerView list = dialog.findViewById(R.id.groupSelectRecyclerView);
        assertEquals(2, count(list));
        GroupSelectListDialogAdapter adapter = (GroupSelectListDialogAdapter) list.getAdapter();
        // selectAll and deselectAll are checked through the shown rows and the adapter's selection
        // list before a single member is ticked.
        adapter.selectAll();
        assertTrue(checked(list, 0) && checked(list, 1));
        adapter.deselectAll();
        assertFalse(checked(list, 0) || checked(list, 1));
        assertTrue(adapter.getSelectedList().isEmpty());
        SearchView search = dialog.findViewById(R.id.groupSelectSearchView);
        search.setQuery("asha", false);
        waitFor(() -> count(list) == 1);
        // Ticks the only row left by the search; the next search reuses that row holder for the
        // other member, whose box must show unticked.
        shown(list, 0).findViewById(R.id.groupSelectCheckBox).performClick();
        search.setQuery("meera", false);
        waitFor(() -> text(shown(list, 0), R.id.userNameDialogText).equals("Meera Iyer"));
        assertFalse("Meera's row shows Asha's tick", checked(list, 0));
        dialog.findViewById(R.id.sendSosButton).performClick();
        assertEquals("SOS Sent Successfully.", waitForAlert());
        pressOk();

        // The link holds the last fix before the SOS, 18.5304, with the fixed longitude.
        String link = "https://maps.google.com/maps?q=18.5304,73.8567";
        assertEquals("SOS from Ravi Kumar (" + mobile(ravi) + "): I need help. Location: " + link + " near Pune.",
                server.lastSms("9800000001"));
        // Only the ticked member gets a push, and delivering it posts an SOS notification whose
        // tap opens the same map link.
        assertTrue(server.takePushes(mobile(meera)).isEmpty());
        deliver(server.takePushes(mobile(asha)));
        Intent tap = shadowOf(notification("SOS Alert").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse(link), tap.getData());

        nextSecond();
        // A third fix after the SOS; the wait below polls the server until all three are stored,
        // then the journey is stopped.
        fix(18.5404, 73.8567, 5);
        String tripId = start.getStringExtra("TRIPID");
        JSONObject body = new JSONObject().put("mobileno", mobile(ravi)).put("tripid", tripId);
        waitFor(() -> new JSONObject(call(server, "tripdetail", body)).getJSONArray("entity").length() == 3);
        home.findViewById(R.id.stopJourneyButton).performClick();
        // Destroys the service after the stop tap, then waits for the completion alert.
        service.destroy();
        waitForAlert("Journey Completed");
        pressOk();
        JourneyHistoryDetails details = Robolectric.buildActivity(JourneyHistoryDetails.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The history screen gets two seconds of looper time, then the map is polled until its End
        // Point marker appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GoogleMap map = map(details, R.id.mapHistory);
        waitFor(() -> marker(map, "End Point") != null);
        // The SOS fix is marked with the trip name as title and is tagged with SOS status "1".
        Marker sos = marker(map, "Evening ride");
        assertEquals(18.5304, sos.getPosition().latitude, 1e-9);
        assertEquals("1", ((TripDetailsPojo) sos.getTag()).getSosstatus());
    }

    @Test
    public void anotherPersonsJourneysArePagedSearchedAndShownOnTheMap() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Verified");
        // Eleven ended trips with no fixes, one a day, then a twelfth with three fixes, so there
        // are twelve trips.
        for (int day = 1; day <= 11; day++) {
            trip(asha, "Trip " + day, String.format("2024-03-%02d", day), true);
        }
        trip(asha, "Trip 12", "2024-03-12", true, new double[]{18.5204, 20}, new double[]{18.5304, 30}, new double[]{18.5404, 25});
        logIn(ravi);

        JourneyListDetails journeys = journeysOf(asha);
        ListView list = journeys.findViewById(R.id.journeyListView);
        // The first page shows ten rows with the newest trip first, and the next page holds the
        // other two, with Trip 1 second.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("Asha Verma Journey's", text(journeys, R.id.personNameJourneyText));
        assertEquals("Trip 12", tripName(list, 0));
        journeys.findViewById(R.id.nextButtonText).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Trip 1", tripName(list, 1));

        ((SearchView) journeys.findViewById(R.id.tripDetailSearchView)).setQuery("trip 1", true);
        // Submitting "trip 1" matches Trip 1, 10, 11 and 12, four rows, with the newest first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Trip 12", tripName(list, 0));
        // The track icon opens that trip's history, whose start and end markers are the first and
        // last of its three fixes.
        list.getAdapter().getView(0, null, list).findViewById(R.id.trackImg).performClick();
        JourneyHistoryDetails details = Robolectric.buildActivity(JourneyHistoryDetails.class,
                shadowOf(journeys).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GoogleMap map = map(details, R.id.mapHistory);
        waitFor(() -> marker(map, "End Point") != null);
        assertEquals(18.5204, marker(map, "Start Point").getPosition().latitude, 1e-9);
        assertEquals(18.5404, marker(map, "End Point").getPosition().latitude, 1e-9);
    }

    @Test
    public void rulePersonsWhoHaveNotAcceptedAreNotLive() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        // Sent and Rejected relations do not count as live, so the live tap ends in the no-data
        // snackbar.
        relate(server, ravi, seedUser(server, "Asha Verma"), "Sent");
        relate(server, ravi, seedUser(server, "Meera Iyer"), "Rejected");
        HomeActivity home = openHome(ravi);
        home.findViewById(R.id.livePersonsButton).performClick();
        waitFor(() -> "DATA NOT FOUND".equals(snackbarText(home)));
    }

    @Test
    public void ruleAViewerOutsideTheGroupIsRefusedTheJourneys() throws Exception {
        JSONObject asha = seedUser(server, "Asha Verma");
        trip(asha, "School run", "2024-03-05", true);
        // A third user with no relation to the trip's owner logs in; the list screen shows the
        // refusal and never gets an adapter.
        logIn(seedUser(server, "Dev Sharma"));
        JourneyListDetails journeys = journeysOf(asha);
        waitFor(() -> "FORBIDDEN".equals(snackbarText(journeys)));
        assertNull(journeys.<ListView>findViewById(R.id.journeyListView).getAdapter());
    }
}
