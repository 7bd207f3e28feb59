/*
 * Checks the home screen using only a local session and a local user record, with no server. It
 * covers the navigation drawer entries and the intents they start, the edit-profile button, and
 * the paging of recent journeys from the local trip table. The @Before method writes the session
 * and the UserDetails row that Home reads for the profile name, the past-journey extras and the
 * profile intent. The click helper selects a drawer row by flat position and returns whatever
 * activity that row started.
 */
package com.alrenex.myjourney.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.pojo.TopTripsPojo;
import com.alrenex.myjourney.pojo.TripMasterPojo;
import com.alrenex.myjourney.pojo.UserDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The same number is used for the session, the user row, the expected extras and the trip ids,
     * so these all have to agree.
     */
    private static final String MOBILE = "9876543210";

    @Before
    public void logIn() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createSessionForLogin("Ravi Kumar", MOBILE,
                "1001", "5", "device", null, "05-Jan-1990", "Male", "91", "NA");
        UserDetails user = new UserDetails();
        user.setName("Ravi Kumar");
        user.setMobileNo(MOBILE);
        user.setEmailID("ravi@mail.com");
        user.setCity("Pune");
        user.setUser_column_one("Pune");
        user.setUser_column_two("Maharashtra");
        user.setUser_column_three("India");
        new DatabaseRoute(RuntimeEnvironment.getApplication()).insertDataToUserDetails(user);
    }

    /**
     * Flat positions count visible group headers plus the children of any expanded group. The same
     * position can therefore mean a different entry once a group opens. The main looper is idled
     * so the click's handlers run before the started intent is read. The result is null when the
     * row started nothing.
     */
    private Intent click(HomeActivity home, ExpandableListView menu, int flatPosition) {
        menu.performItemClick(null, flatPosition, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView menu = home.findViewById(R.id.navMenuListView);
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.profileNameText)).getText().toString());

        // Positions 0 to 3 are leaf entries. Past Journey's passes the user's own name and number
        // as param5 and param6 of a NotificationPojo. SOS passes the number as Mobile_Number.
        assertEquals(YourJourneyActivity.class.getName(), click(home, menu, 0).getComponent().getClassName());
        Intent past = click(home, menu, 1);
        assertEquals(JourneyListDetails.class.getName(), past.getComponent().getClassName());
        assertEquals("HOME", past.getStringExtra("CALL_FROM"));
        NotificationPojo own = past.getParcelableExtra("NOTI_POJO");
        assertEquals("Ravi Kumar", own.getParam5());
        assertEquals(MOBILE, own.getParam6());
        Intent sos = click(home, menu, 2);
        assertEquals(SosActivity.class.getName(), sos.getComponent().getClassName());
        assertEquals("HOME", sos.getStringExtra("CALL_FROM"));
        assertEquals(MOBILE, sos.getStringExtra("Mobile_Number"));
        assertEquals(ChangePasswordActivity.class.getName(), click(home, menu, 3).getComponent().getClassName());

        // Group Creation expands: its four children follow it, then How to use, Help, About Us
        assertEquals(null, click(home, menu, 4));
        // Every position from here on holds only while the group at 4 stays expanded; collapsing
        // it would shift each later entry up by four.
        Intent addUser = click(home, menu, 5);
        assertEquals(AddUserActivity.class.getName(), addUser.getComponent().getClassName());
        assertEquals("HOME", addUser.getStringExtra("CALL_FROM"));
        assertEquals(UserListGroupActivity.class.getName(), click(home, menu, 6).getComponent().getClassName());
        assertEquals(NotificationListActivity.class.getName(), click(home, menu, 7).getComponent().getClassName());
        Intent pending = click(home, menu, 8);
        assertEquals(PendingRequestActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("HOME", pending.getStringExtra("CALL_FROM"));
        assertEquals(HowToUseActivity.class.getName(), click(home, menu, 9).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), click(home, menu, 10).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(home, menu, 11).getComponent().getClassName());

        // The edit button's intent carries the stored email and the three location columns, which
        // shows that the UserDetails row written in @Before was read back.
        home.findViewById(R.id.editProfileButton).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ravi@mail.com", profile.getStringExtra("emailid"));
        assertEquals("Pune", profile.getStringExtra("district"));
        assertEquals("Maharashtra", profile.getStringExtra("state"));
        assertEquals("India", profile.getStringExtra("country"));
    }

    @Test
    public void recentJourneysPageThroughTheLocalTripsAndOpenTheirDetails() {
        DatabaseRoute databaseRoute = new DatabaseRoute(RuntimeEnvironment.getApplication());
        for (int day = 1; day <= 4; day++) {
            TripMasterPojo trip = new TripMasterPojo();
            // A trip id is the number followed by a yyyyMMddHHmmss stamp. Day 1 gives the number
            // plus 20240301100000, which the detail intent is checked against at the end.
            trip.setTripId(MOBILE + "2024030" + day + "100000");
            trip.setTripName("Trip " + day);
            trip.setStartTime("2024-03-0" + day + " 10:00:00");
            trip.setEndTime("2024-03-0" + day + " 11:00:00");
            trip.setOverSpeed("60");
            trip.setVehicleType("CAR");
            trip.setDistance("12.35");
            trip.setDuration("01:00:00");
            databaseRoute.insertDataToTripMasterTable(trip);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView recent = home.findViewById(R.id.recentJourneyListView);
        assertEquals(3, recent.getAdapter().getCount());
        View row = recent.getAdapter().getView(0, null, recent);
        assertEquals("Trip 4", ((TextView) row.findViewById(R.id.tripNameText)).getText().toString());
        assertEquals("12.35 KM", ((TextView) row.findViewById(R.id.distanceHomeText)).getText().toString());

        home.findViewById(R.id.nextPageButton).performClick();
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("2", ((TextView) home.findViewById(R.id.homePageNoText)).getText().toString());
        home.findViewById(R.id.nextPageButton).performClick();
        // A second next press on the last page leaves the page number at 2.
        assertEquals("2", ((TextView) home.findViewById(R.id.homePageNoText)).getText().toString());

        // Row 0 of page two is the oldest trip, so the detail intent's TopTripsPojo carries the
        // day-1 id and the session's number.
        recent.performItemClick(null, 0, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(JourneyHistoryDetails.class.getName(), details.getComponent().getClassName());
        TopTripsPojo trip = details.getParcelableExtra("topTripsPojo");
        assertEquals(MOBILE + "20240301100000", trip.getTripID());
        assertEquals(MOBILE, trip.getMobileNo());
    }
}
