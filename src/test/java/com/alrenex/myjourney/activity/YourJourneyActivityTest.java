/*
 * Drives the journey list screen under Robolectric against a StubServer started once for the
 * class. Each test logs in its own mobile number, records trips in the local database and uploads
 * some of them with the two calls Home makes, then opens YourJourneyActivity and checks its rows.
 * Online, the list shows server trips ten to a page, newest first, with forward and back paging
 * and search by name or picked day. After offline(), it lists the locally stored trips instead.
 * logInAs must run before recordTrip, because each trip id starts with the session's mobile
 * number.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.call;
import static com.alrenex.myjourney.TestSupport.queuedRequests;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.snackbarText;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.database.DatabaseRoutemodel;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.pojo.TripMasterPojo;
import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YourJourneyActivityTest {
    /**
     * Shared by every test in the class; each test logs in a different number so their trips never
     * mix.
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

    /** Registers "Ravi Kumar" with that number and logs in through the login screen. */
    static void logInAs(StubServer server, String mobile) throws Exception {
        // The email is built from the number, so each seeded user gets a distinct one.
        seedUser(server, "Ravi Kumar", mobile, "91", "r" + mobile + "@mail.com", "secret1");
        // The test goes on only if logIn returns null; the session it leaves holds the mobile
        // number that recordTrip reads.
        assertNull(LoginActivityTest.logIn(mobile, "secret1"));
    }

    /**
     * Records a trip from 10:00 to 11:00 on that day (yyyy-MM-dd) in the local database as Home does: the
     * trip, its fixes ("time,latitude,longitude,speed,altitude,sos"), the end time and the summary. Returns its id.
     */
    static String recordTrip(String name, String day, String... fixes) {
        DatabaseRoute db = new DatabaseRoute(RuntimeEnvironment.getApplication());
        // The id is the mobile, the day without dashes, then 100000 for 10:00:00: 9876501001 on
        // 2024-01-01 gives 987650100120240101100000, as the first test expects. Two trips by one
        // user on one day would share an id, so the tests record one per day.
        String id = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getMobileNumber()
                + day.replace("-", "") + "100000";
        TripMasterPojo trip = new TripMasterPojo();
        trip.setTripId(id);
        trip.setTripName(name);
        trip.setTripRemark("");
        trip.setStartTime(day + " 10:00:00");
        // Left empty until the fixes are stored; updateTripEndTime then sets it to 11:00:00.
        trip.setEndTime("");
        trip.setOnOfState("0");
        trip.setOverSpeed("60");
        trip.setVehicleType("CAR");
        db.insertDataToTripMasterTable(trip);
        for (String fix : fixes) {
            // A fix with fewer than six comma-separated fields throws
            // ArrayIndexOutOfBoundsException on f[5]; the tests here pass none.
            String[] f = fix.split(",");
            DatabaseRoutemodel point = new DatabaseRoutemodel();
            point.set_trip_id(id);
            point.set_timestamp(f[0]);
            point.set_latitude(f[1]);
            point.set_longitude(f[2]);
            point.set_speed(f[3]);
            point.set_altitude(f[4]);
            point.setSos_status(f[5]);
            point.set_onoff_state("1");
            db.insertRoute(point);
        }
        db.updateTripEndTime(id, day + " 11:00:00");
        // These summary values are fixed, so every recorded trip carries the same totals.
        db.updateTripMasterTable(id, 12.35, "01:00:00", 80, 2, 1, 45, 610);
        return id;
    }

    /** Uploads a recorded trip and its fixes with the two calls Home makes. */
    static void upload(StubServer server, String tripId) throws Exception {
        DatabaseRoute db = new DatabaseRoute(RuntimeEnvironment.getApplication());
        call(server, "personaltripinsert", db.getJourneyFromTripMaster(tripId));
        // The mobile is taken as the id's first ten characters, which holds for the ten-digit
        // numbers these tests log in with.
        call(server, "personaltriphistoryinsert", new JSONObject().put("tripid", tripId)
                .put("mobileno", tripId.substring(0, 10)).put("data", db.getHistoryOfTrip(tripId)));
    }

    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen takes its offline path; this lasts for the rest of the
        // test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static String row(ListView list, int position, int id) {
        // Builds the row fresh from the adapter with no recycled view, so it also works for rows
        // the ListView has not laid out, such as row 10.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so results that need no network
        // can be asserted straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the query into the search field and taps its submit button. */
    static void search(Activity activity, String query) {
        ((EditText) activity.findViewById(R.id.search_src_text)).setText(query);
        tap(activity, R.id.search_go_btn);
    }

    /** Picks the day in the calendar's date picker (month 0-based); returns what it wrote in the search field. */
    static String pickDay(Activity activity, int year, int month, int day) {
        tap(activity, R.id.calenderImg);
        // The calendar tap must leave a DatePickerDialog as the latest dialog, or this cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Confirming lets the screen write the day into the search field; month 2, day 5 of 2024
        // comes back as "2024-03-05".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, R.id.search_src_text);
    }

    /** Opens a journey list screen and waits for its first page. */
    static <T extends Activity> T openList(Class<T> screen, Intent intent) {
        // setup() creates, starts, resumes and shows the activity, which starts loading the first
        // page.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A null adapter means no page has been shown yet.
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.journeyListView);
    }

    @Test
    public void serverTripsListTenAPageNewestFirstAndARowOpensItsDetails() throws Exception {
        logInAs(server, "9876501001");
        // Twelve trips on 1 to 12 January give a full first page of ten and a second page of two.
        for (int day = 1; day <= 12; day++) {
            upload(server, recordTrip("Trip " + day, String.format("2024-01-%02d", day)));
        }
        YourJourneyActivity journeys = openList(YourJourneyActivity.class, null);
        ListView list = list(journeys);
        assertEquals(10, list.getAdapter().getCount());
        // Newest first: row 0 has the latest start, shown as day-Mon-year and time.
        assertEquals("Trip 12", row(list, 0, R.id.tripNameText));
        assertEquals("12-Jan-2024 10:00:00", row(list, 0, R.id.tripStartText));
        assertEquals("12-Jan-2024 11:00:00", row(list, 0, R.id.tripEndText));

        tap(journeys, R.id.nextButtonText);
        // Page two holds Trip 2 then Trip 1, so Trip 1 is row 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2", text(journeys, R.id.pageNoText));
        assertEquals("Trip 1", row(list, 1, R.id.tripNameText));

        // Clicking that row must open the details screen with the trip as a parcel, whose id
        // matches recordTrip's for 2024-01-01.
        list.performItemClick(null, 1, 0);
        Intent details = shadowOf(journeys).getNextStartedActivity();
        assertEquals(JourneyHistoryDetails.class.getName(), details.getComponent().getClassName());
        TopTripsPojo trip = details.getParcelableExtra("topTripsPojo");
        assertEquals("987650100120240101100000", trip.getTripID());
        assertEquals("9876501001", trip.getMobileNo());
    }

    @Test
    public void forwardStopsAtTheLastPageAndBackAtTheFirst() throws Exception {
        logInAs(server, "9876501002");
        // 21 trips make pages of 10, 10 and 1: Trip 21 to 12, Trip 11 to 2, then Trip 1.
        for (int day = 1; day <= 21; day++) {
            upload(server, recordTrip("Trip " + day, String.format("2024-01-%02d", day)));
        }
        YourJourneyActivity journeys = openList(YourJourneyActivity.class, null);
        ListView list = list(journeys);
        tap(journeys, R.id.nextButtonText);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // After the first step through nextButtonText, addText goes forward and removeText goes
        // back.
        tap(journeys, R.id.addText);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("3", text(journeys, R.id.pageNoText));

        // Forward on the last page keeps page 3; the wait passes at once because the count is
        // already 1, so the checks below carry this step.
        tap(journeys, R.id.addText);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("3", text(journeys, R.id.pageNoText));
        assertEquals("Trip 1", row(list, 0, R.id.tripNameText));
        assertFalse(journeys.findViewById(R.id.addText).isEnabled());

        tap(journeys, R.id.removeText);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("2", text(journeys, R.id.pageNoText));
        assertEquals("Trip 11", row(list, 0, R.id.tripNameText));
        assertTrue(journeys.findViewById(R.id.addText).isEnabled());

        tap(journeys, R.id.removeText);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("1", text(journeys, R.id.pageNoText));
        assertEquals("Trip 21", row(list, 0, R.id.tripNameText));
        // On page one, back is disabled and the single next button returns in place of the paging
        // row.
        assertFalse(journeys.findViewById(R.id.removeText).isEnabled());
        assertEquals(View.VISIBLE, journeys.findViewById(R.id.nextButtonText).getVisibility());
        assertEquals(View.GONE, journeys.findViewById(R.id.nextButtonLL).getVisibility());
    }

    @Test
    public void leavingCancelsTheLoadAnEmptyPageEmptiesTheListAndEveryOfflineMatchOpens() throws Exception {
        logInAs(server, "9876501004");
        // Day 1 stays local only, so the server holds ten trips (days 2 to 11) and the local
        // database holds eleven.
        for (int day = 1; day <= 11; day++) {
            String trip = recordTrip("Trip " + day, String.format("2024-01-%02d", day));
            if (day > 1) {
                upload(server, trip);
            }
        }
        // Taken before the activity is built; requests.get(0) is then checked as the page request
        // that create started.
        List<Request<?>> requests = queuedRequests();
        // Destroyed without resuming, the screen must cancel its pending request and leave the
        // latest dialog hidden.
        Robolectric.buildActivity(YourJourneyActivity.class).create().destroy();
        assertTrue(requests.get(0).isCanceled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        YourJourneyActivity journeys = openList(YourJourneyActivity.class, null);
        ListView list = list(journeys);
        assertEquals(10, list.getCount());
        // Ten server trips fill page one exactly, so the next page comes back empty: the list is
        // cleared and a snackbar reports it.
        tap(journeys, R.id.nextButtonText);
        waitFor(() -> "DATA NOT FOUND".equals(snackbarText(journeys)));
        assertEquals(0, list.getCount());

        offline();
        // Offline, "trip" matches all eleven local trips, including the day 1 trip that was never
        // uploaded.
        YourJourneyActivity offline = openList(YourJourneyActivity.class, null);
        search(offline, "trip");
        ListView found = list(offline);
        assertEquals(11, found.getAdapter().getCount());
        // Row 10 lies past the first ten rows and must still open details for its local trip.
        found.performItemClick(null, 10, 0);
        TopTripsPojo trip = shadowOf(offline).getNextStartedActivity().getParcelableExtra("topTripsPojo");
        assertEquals(row(found, 10, R.id.tripNameText), trip.getTripName());
    }

    @Test
    public void searchByNameAndPickedDayOnTheServerThenOfflineInTheLocalTrips() throws Exception {
        logInAs(server, "9876501003");
        // Two trips reach the server; Office Run on 7 March stays local, so only the offline list
        // shows it.
        upload(server, recordTrip("Pune Loop", "2024-03-05"));
        upload(server, recordTrip("Goa Drive", "2024-03-06"));
        recordTrip("Office Run", "2024-03-07");
        YourJourneyActivity journeys = openList(YourJourneyActivity.class, null);
        ListView list = list(journeys);
        assertEquals(2, list.getAdapter().getCount());
        // The name match ignores case here: "goa" finds Goa Drive.
        search(journeys, "goa");
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.tripNameText).equals("Goa Drive"));
        assertEquals("2024-03-05", pickDay(journeys, 2024, 2, 5));
        // Submitting with the picked day in the field filters by start date, which leaves only
        // Pune Loop.
        tap(journeys, R.id.search_go_btn);
        waitFor(() -> row(list, 0, R.id.tripNameText).equals("Pune Loop"));
        assertEquals(1, list.getAdapter().getCount());
        search(journeys, "bike");
        // A search with no server match shows this snackbar, spelled in other casing than the
        // empty-page one.
        waitFor(() -> "Data Not Found".equals(snackbarText(journeys)));

        offline();
        YourJourneyActivity offline = openList(YourJourneyActivity.class, null);
        ListView local = list(offline);
        // Opening offline toasts the lost connection and lists the three local trips, newest
        // first.
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, local.getAdapter().getCount());
        assertEquals("Office Run", row(local, 0, R.id.tripNameText));
        // Paging needs the network, so offline the next tap only shows a snackbar, which is
        // checked without waiting.
        tap(offline, R.id.nextButtonText);
        assertEquals("Please check your Internet Connection", snackbarText(offline));
        search(offline, "office");
        // Offline search and date filtering finish within the tap's looper idle, so no waitFor is
        // needed.
        assertEquals(1, local.getAdapter().getCount());
        assertEquals("2024-03-06", pickDay(offline, 2024, 2, 6));
        tap(offline, R.id.search_go_btn);
        assertEquals(1, local.getAdapter().getCount());
        assertEquals("Goa Drive", row(local, 0, R.id.tripNameText));
        search(offline, "bike");
        // An offline search with no match shows a toast rather than a snackbar.
        assertEquals("No Match found", ShadowToast.getTextOfLatestToast());
    }
}
