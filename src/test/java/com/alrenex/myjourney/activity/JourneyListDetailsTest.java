/*
 * Checks the past-journeys list in its two entry modes. One is the user's own trips, opened as
 * Home's menu opens them. The other is another person's trips, opened with CALL_FROM
 * ADD_USER_ACTIVITY. The tests cover offline paging, the remove and add controls and text search
 * over the local database, and opening a trip's details from the track button. They also cover the
 * no-connection alert followed by a refresh once online, and a date search against the stub server
 * and then offline. The login, recording, upload and list helpers come from
 * YourJourneyActivityTest.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.snackbarText;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.list;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.logInAs;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.offline;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.openList;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.pickDay;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.recordTrip;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.row;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.search;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.tap;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.activity.YourJourneyActivityTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.pojo.TopTripsPojo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JourneyListDetailsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Past Journey's as Home's menu opens it: the user's own name and number. */
    static JourneyListDetails openOwnJourneys(String mobile) {
        NotificationPojo own = new NotificationPojo();
        own.setParam5("Ravi Kumar");
        own.setParam6(mobile);
        return openList(JourneyListDetails.class, new Intent(RuntimeEnvironment.getApplication(), JourneyListDetails.class)
                .putExtra("CALL_FROM", "HOME").putExtra("NOTI_POJO", own));
    }

    @Test
    public void ownTripsOfflinePageAndSearchInTheLocalDatabaseAndTrackOpensTheDetails() throws Exception {
        logInAs(server, "9876502001");
        for (int day = 1; day <= 12; day++) {
            recordTrip("Trip " + day, String.format("2024-01-%02d", day));
        }
        offline();
        JourneyListDetails past = openOwnJourneys("9876502001");
        ListView list = list(past);
        assertEquals("Ravi Kumar Journey's", text(past, R.id.personNameJourneyText));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Trip 12", row(list, 0, R.id.journeyNameText));
        assertEquals("From : 12-Jan-2024 10:00:00", row(list, 0, R.id.startTimeText));
        assertEquals("Speed Limit : 60 KM/HR", row(list, 0, R.id.overSpeedLimitText));
        assertEquals("12.35 KM", row(list, 0, R.id.distanceText));
        assertEquals("01 hr 00 min", row(list, 0, R.id.durationText));
        assertEquals("2", row(list, 0, R.id.overSpeedText));

        tap(past, R.id.nextButtonText);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", text(past, R.id.pageNoText));
        assertEquals("Trip 2", row(list, 0, R.id.journeyNameText));
        // Pressing remove on page 2 returns to page 1 with ten rows and the next button shown.
        // Going to page 2 again and pressing add gives an empty list, the DATA NOT FOUND snackbar
        // and a disabled add button.
        tap(past, R.id.removeText);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("1", text(past, R.id.pageNoText));
        assertEquals(View.VISIBLE, past.findViewById(R.id.nextButtonText).getVisibility());
        tap(past, R.id.nextButtonText);
        tap(past, R.id.addText);
        assertEquals("DATA NOT FOUND", snackbarText(past));
        assertEquals(0, list.getCount());
        assertFalse(past.findViewById(R.id.addText).isEnabled());

        // A lower-case query still finds Trip 7. Its id is the number plus 20240107100000, because
        // recordTrip starts each trip at 10:00 on the given day.
        search(past, "trip 7");
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.trackImg).performClick();
        Intent details = shadowOf(past).getNextStartedActivity();
        assertEquals(JourneyHistoryDetails.class.getName(), details.getComponent().getClassName());
        TopTripsPojo trip = details.getParcelableExtra("topTripsPojo");
        assertEquals("987650200120240107100000", trip.getTripID());
        assertEquals("Trip 7", trip.getTripName());
    }

    @Test
    public void aPersonsListOpenedOfflineLoadsOnRefreshOnceOnline() throws Exception {
        logInAs(server, "9876502003");
        upload(server, recordTrip("Pune Loop", "2024-03-05"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        offline();
        NotificationPojo person = new NotificationPojo();
        person.setParam3("Ravi Kumar");
        person.setParam4("9876502003");
        JourneyListDetails past = Robolectric.buildActivity(JourneyListDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                JourneyListDetails.class).putExtra("CALL_FROM", "ADD_USER_ACTIVITY").putExtra("NOTI_POJO", person)).setup().get();
        assertEquals("No Internet Connection", waitForAlert());
        pressOk();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(past, R.id.refreshButton);
        // The adapter may still be null until the refreshed load completes, so the test polls for
        // it before reading row 0.
        waitFor(() -> list(past).getAdapter() != null);
        assertEquals("Pune Loop", row(list(past), 0, R.id.journeyNameText));
    }

    @Test
    public void pickedDayFindsThatDaysTripsOnTheServerAndOffline() throws Exception {
        logInAs(server, "9876502002");
        upload(server, recordTrip("Pune Loop", "2024-03-05"));
        upload(server, recordTrip("Goa Drive", "2024-03-06"));
        JourneyListDetails past = openOwnJourneys("9876502002");
        ListView list = list(past);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2024-03-05", pickDay(past, 2024, 2, 5));
        tap(past, R.id.search_go_btn);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Pune Loop", row(list, 0, R.id.journeyNameText));

        offline();
        pickDay(past, 2024, 2, 6);
        tap(past, R.id.search_go_btn);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Goa Drive", row(list, 0, R.id.journeyNameText));
    }
}
