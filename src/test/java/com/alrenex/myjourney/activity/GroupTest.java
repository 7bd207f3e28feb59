/*
 * Robolectric tests that drive the app's group features (adding persons, group and watch requests,
 * their pushes, the user list tabs, the notification list and pending requests) against one
 * StubServer shared by the whole class. seedUser creates accounts, relate walks an owner and a
 * person through the server's request steps up to a named state, and logIn switches which user the
 * app acts as. deliver hands the pushes the server queued for a mobile number to
 * MyFirebaseMessagingService so that real notifications are posted, and press runs a notification
 * button through NotificationReceiver to get the screen it starts. A test normally calls relate
 * first, then logIn as the receiving user, then deliver, because the pushes are handled on that
 * user's phone. Screens are driven by clicks, and results are read from alerts, snackbars and list
 * rows through the waiting helpers in TestSupport.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.call;
import static com.alrenex.myjourney.TestSupport.logIn;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.queuedRequests;
import static com.alrenex.myjourney.TestSupport.requestQueue;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.row;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.snackbarText;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.receivers.NotificationReceiver;
import com.alrenex.myjourney.services.MyFirebaseMessagingService;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.firebase.messaging.RemoteMessage;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** My group, watch requests, their pushes, the user list, notifications and pending requests, with several users. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * One server serves every test in the class and is never reset between tests, so each test
     * seeds new users and finds its data by those users' own mobile numbers and login ids.
     */
    private static StubServer server;
    /**
     * The Robolectric application. Its shadow records the activities and broadcasts the app
     * starts, and press and the tests read them from there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Started once before the first test and stopped once after the last, so server state
        // built by one test remains while the others run.
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A seeded user's mobile number. It keys that user's queued pushes on the server and is also
     * the text expected in list rows. getString throws if the field is missing, which fails the
     * test.
     */
    static String mobile(JSONObject user) throws Exception {
        return user.getString("mobileno");
    }

    /**
     * The seeded user's login id, which the server calls take as the acting or target user.
     */
    private static String id(JSONObject user) throws Exception {
        return user.getString("loginid");
    }

    /** Brings owner and person (on their own phones) to a relation state: Requested, Verified, Denied, Sent, Accepted, Rejected. */
    static void relate(StubServer server, JSONObject owner, JSONObject person, String state) throws Exception {
        // Registers the person under the owner's login id, which by itself gives the "Requested"
        // state. Each later state builds on the earlier steps, so the method stops at the first
        // step that reaches the asked state. For example, "Sent" runs add, verify and sendrequest,
        // then returns.
        call(server, "insertcustomerandapi", "param2", person.getString("username"), "param3", mobile(person),
                "param4", id(owner), "param11", "91");
        if (state.equals("Requested")) {
            return;
        }
        // The owner's mobile and the person's id are sent with "deny" only for "Denied". Every
        // state past this point (Sent, Accepted, Rejected) also goes through "verify".
        call(server, "verifycustomerbyfcm", "param1", mobile(owner), "param2", id(person),
                "param4", state.equals("Denied") ? "deny" : "verify");
        if (state.equals("Denied") || state.equals("Verified")) {
            return;
        }
        call(server, "sendrequest", "param1", id(owner), "param3", mobile(person));
        if (state.equals("Sent")) {
            return;
        }
        // The person's answer to a watch request needs that request's record, so the owner's
        // customer list is read back and the row whose param6 equals the person's mobile supplies
        // the param4 value.
        JSONArray rows = new JSONObject(call(server, "androidcustomerdetails", "param1", id(owner)))
                .getJSONObject("entity").getJSONArray("listData");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("param6").equals(mobile(person))) {
                // Any state that gets this far other than "Accepted", meaning "Rejected" or an
                // unknown string, calls rejectedrequest. If no row matches the mobile, nothing is
                // answered and relate returns without error.
                call(server, state.equals("Accepted") ? "acceptrequest" : "rejectedrequest", "param1", id(person),
                        "param2", rows.getJSONObject(i).getString("param4"));
            }
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume before returning it. The
        // CALL_FROM extra is set to HOME on every screen opened this way.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("CALL_FROM", "HOME")).setup().get();
    }

    /**
     * Fills the name and mobile fields and clicks add. The outcome arrives asynchronously, so
     * callers then wait for the mobile field to clear, for an alert or for a snackbar.
     */
    private static void addPerson(AddUserActivity add, String name, String mobile) {
        ((EditText) add.findViewById(R.id.userNameEditText)).setText(name);
        ((EditText) add.findViewById(R.id.userMobileNoEditText)).setText(mobile);
        add.findViewById(R.id.addUserButton).performClick();
    }

    static int count(RecyclerView list) {
        // Returns zero while no adapter is set yet, so waitFor conditions can poll a list before
        // its data has loaded without a null pointer.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View rowWith(RecyclerView list, int id, String text) {
        // Linear scan that returns the first row whose view with that id shows exactly the text.
        // The failure message lists every row's text so a mismatch is visible.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (text(row, id).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Collects the text of the given view from each row, in adapter order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Hands the user's queued pushes to the app's messaging service as FCM would; the app numbers notifications by the
     *  clock, which stands still under Robolectric, so it moves a millisecond per push. */
    private static void deliver(JSONObject user) throws Exception {
        // Takes every push queued on the server for this user's mobile and delivers them in the
        // order returned.
        deliver(server.takePushes(mobile(user)));
    }

    static void deliver(List<Map<String, String>> pushes) {
        // One service instance is created per batch, and every push in the batch goes through it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (Map<String, String> data : pushes) {
            // Advancing the paused main-looper clock before each push gives every notification its
            // own id. Without it, pushes in the same batch would share an id and each would
            // replace the previous one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            service.onMessageReceived(new RemoteMessage(data));
        }
    }

    private static List<Notification> notifications() {
        // All notifications currently posted on the app's NotificationManager, read from its
        // Robolectric shadow.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static Notification notification(String title) {
        // Matches the title exactly and returns the first match. A notification without a title
        // would throw on toString.
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static Notification notificationWith(String text) {
        // Matches by a substring of the body text. It is used where several notifications share a
        // title, such as finding a request by the requester's mobile.
        for (Notification n : notifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(text)) {
                return n;
            }
        }
        throw new AssertionError("no notification with " + text);
    }

    /** Taps a notification button: its broadcast goes to NotificationReceiver; returns the screen it starts. */
    private Intent press(Notification notification, String button) {
        // Finds the action with exactly that title and unwraps its PendingIntent into the saved
        // Intent. It calls the receiver directly rather than broadcasting, then returns the next
        // activity the app started, which is null if the receiver started none.
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(button)) {
                new NotificationReceiver().onReceive(app, shadowOf(action.actionIntent).getSavedIntent());
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no button " + button);
    }

    private static String requested(JSONObject owner) throws Exception {
        // Must match the app's list wording character for character, including the missing space
        // after the comma, because rowWith and contains compare whole strings.
        return "Mobile number " + mobile(owner) + " requested to add in his group,He will able to track your all upcoming journey.";
    }

    private static String liveRequested(JSONObject owner) throws Exception {
        // Same exact-text rule as requested, for the incoming watch-request message.
        return "Mobile number " + mobile(owner) + " requested to watch your live journey, Are you allow him to track your live journey.";
    }

    /** Taps a button of the notification row showing that message and checks the server's answer. */
    private static void tap(RecyclerView list, String message, int button, String answer) {
        // The row is found by its full message text, so the tapped button belongs to that request
        // and not to whichever row is first.
        rowWith(list, R.id.notiMessageText, message).findViewById(button).performClick();
        // Idling runs the work the click posted on the main thread before the wait for the alert
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answer, waitForAlert());
        // Dismissing the alert is needed so that the next waitForAlert reads a new dialog and not
        // this one again.
        pressOk();
    }

    @Test
    public void aRegisteredPersonIsAddedListedAndPushed() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        logIn(ravi);
        // Starts recording request URLs before the screen opens, so assertHttps at the end covers
        // every call the screen made.
        List<String> requests = requests();
        AddUserActivity add = open(AddUserActivity.class);
        // A new user has nobody in the group yet, so the first load ends with this snackbar.
        // Waiting for it keeps the add call from overlapping the initial load.
        waitFor(() -> "DATA NOT FOUND".equals(snackbarText(add)));

        addPerson(add, "Asha Verma", mobile(asha));
        // The mobile field is cleared once the add succeeds, so an empty field marks success.
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.userMobileNoEditText).isEmpty());
        deliver(asha);
        notification("Group Request");
        // The list is reloaded with the refresh button so that it includes the person just added.
        add.findViewById(R.id.refreshButtonFabButton).performClick();
        RecyclerView list = add.findViewById(R.id.userRecyclerView);
        waitFor(() -> count(list) == 1);
        assertEquals("Asha Verma", text(row(list, 0), R.id.userNameText));
        assertEquals(mobile(asha), text(row(list, 0), R.id.userMobileNoText));
        // The row's button still reads "Request" because no watch request has been sent to this
        // person yet.
        assertEquals("Request", text(row(list, 0), R.id.requestSendButton));
        assertHttps(requests);
    }

    @Test
    public void aPersonIsAddedOnlineOnAScreenOpenedOffline() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        logIn(ravi);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Keeps the current network info so it can be put back after the screen opens.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline while the screen is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AddUserActivity add = open(AddUserActivity.class);
        // Connectivity is restored before the add, so the add must still reach the server even
        // though the screen started offline.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        addPerson(add, "Asha Verma", mobile(asha));
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.userMobileNoEditText).isEmpty());
        deliver(asha);
        notification("Group Request");
    }

    @Test
    public void allowOnAnAddCustomerPushVerifiesAndTheOwnersPushOpensHome() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        // The "Requested" step queues a group-request push for Asha.
        relate(server, ravi, asha, "Requested");
        // The push is handled on the receiving phone, so the app acts as Asha from here on.
        logIn(asha);
        deliver(asha);
        Notification request = notification("Group Request");
        assertEquals("Ravi Kumar (" + mobile(ravi) + ") requested to add you in his group. He will be able to track"
                + " all your upcoming journeys.", request.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Allow resolves to AddUserActivity, the button also clears the notification, and running
        // that screen with the returned intent performs the verify.
        Intent allow = press(request, "Allow");
        assertEquals(AddUserActivity.class.getName(), allow.getComponent().getClassName());
        assertTrue(notifications().isEmpty());
        Robolectric.buildActivity(AddUserActivity.class, allow).setup();
        assertEquals("Successfully verified.", waitForAlert());

        // A second person verified for Ravi queues another push to him, so the accepted
        // notification is found by its text rather than its title.
        relate(server, ravi, seedUser(server, "Meera Iyer"), "Verified");
        deliver(ravi);
        // The body's content intent opens HomeActivity and carries the message in the NOTI_POJO
        // extra.
        Intent tap = shadowOf(notificationWith("Asha Verma accepted").contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Asha Verma accepted your group request.", tap.<NotificationPojo>getParcelableExtra("NOTI_POJO").getParam2());
    }

    @Test
    public void denyOnAnAddCustomerPushDeniesAndItsBodyOpensTheList() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Requested");
        logIn(asha);
        deliver(asha);
        Notification request = notification("Group Request");
        // Opening the notification body shows Asha's own person list, which is empty, so the
        // empty-data snackbar appears.
        AddUserActivity body = Robolectric.buildActivity(AddUserActivity.class,
                shadowOf(request.contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> "DATA NOT FOUND".equals(snackbarText(body)));

        // The Deny intent performs the denial when its screen is set up, and the server then
        // queues a denied push for Ravi.
        Robolectric.buildActivity(AddUserActivity.class, press(request, "Deny")).setup();
        assertEquals("Successfully denied.", waitForAlert());
        deliver(ravi);
        notification("Group Request Denied");
    }

    @Test
    public void aWatchRequestIsSentOnceAndAcceptedFromItsPush() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Verified");
        // Takes Asha's group-request push off the server, so the later deliver hands her only
        // pushes from the watch request.
        server.takePushes(mobile(asha));
        logIn(ravi);
        AddUserActivity add = open(AddUserActivity.class);
        RecyclerView list = add.findViewById(R.id.userRecyclerView);
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        // The row reference is kept, and the second click on the same row must be refused with an
        // alert instead of sending a second request.
        row.findViewById(R.id.requestSendButton).performClick();
        assertEquals("Successfully send request.", waitForAlert());
        pressOk();
        row.findViewById(R.id.requestSendButton).performClick();
        assertEquals("You have already send request.", waitForAlert());
        pressOk();

        logIn(asha);
        deliver(asha);
        // ACCEPT resolves to PendingRequestActivity, and setting that screen up performs the
        // accept.
        Intent accept = press(notification("Live Journey Request"), "ACCEPT");
        assertEquals(PendingRequestActivity.class.getName(), accept.getComponent().getClassName());
        Robolectric.buildActivity(PendingRequestActivity.class, accept).setup();
        assertEquals("Successfully accepted request.", waitForAlert());
        pressOk();

        // Back as Ravi, the refresh reloads the list. The button then reads "Accepted", and
        // tapping it still only reports the request as already sent.
        logIn(ravi);
        add.findViewById(R.id.refreshButtonFabButton).performClick();
        waitFor(() -> "Accepted".equals(text(row(list, 0), R.id.requestSendButton)));
        row(list, 0).findViewById(R.id.requestSendButton).performClick();
        assertEquals("You have already send request.", waitForAlert());
    }

    @Test
    public void rejectFromAWatchRequestPushAndItsBodyOpensPendingRequests() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Sent");
        logIn(asha);
        deliver(asha);
        Notification request = notification("Live Journey Request");
        // The notification body opens the pending-request screen, which lists Ravi's watch request
        // as one of its rows.
        PendingRequestActivity body = Robolectric.buildActivity(PendingRequestActivity.class,
                shadowOf(request.contentIntent).getSavedIntent()).setup().get();
        RecyclerView list = body.findViewById(R.id.requestNotiRecyclerView);
        waitFor(() -> count(list) > 0);
        assertTrue(texts(list, R.id.notiMessageText).contains("Mobile number " + mobile(ravi)
                + " requested to watch your live journey, Are you allow him to track your live journey."));

        // The REJECT intent rejects the request once its screen is set up, and Ravi then receives
        // the rejected push.
        Robolectric.buildActivity(PendingRequestActivity.class, press(request, "REJECT")).setup();
        assertEquals("Successfully rejected request.", waitForAlert());
        deliver(ravi);
        notification("Live Journey Request Rejected");
    }

    @Test
    public void pushesWithMoreDataShowAndEachNotificationsButtonsActOnItsOwnRequest() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject dev = seedUser(server, "Dev Sharma");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Requested");
        relate(server, dev, asha, "Sent");
        List<Map<String, String>> pushes = server.takePushes(mobile(asha));
        // Extra text is appended to the first push's title, so this notification no longer matches
        // "Group Request" exactly and can only be found by its body. The second group request is
        // then the one found by title.
        pushes.get(0).put("title", "Group Request, My Journey");
        deliver(pushes); // Ravi's and Dev's group requests, then Dev's watch request
        // Each notification's Deny intent must carry its own request's data: Ravi's mobile here
        // and Dev's below, not the data of whichever push came last.
        Intent deny = press(notificationWith(mobile(ravi)), "Deny");
        assertEquals("DENY", deny.getStringExtra("ALLOW_DENY"));
        assertEquals(mobile(ravi), deny.<NotificationPojo>getParcelableExtra("NOTI_POJO").getParam21());
        deny = press(notification("Group Request"), "Deny");
        assertEquals(AddUserActivity.class.getName(), deny.getComponent().getClassName());
        assertEquals(mobile(dev), deny.<NotificationPojo>getParcelableExtra("NOTI_POJO").getParam21());
        // The watch-request notification's ACCEPT sends its own ALLOW_DENY value.
        assertEquals("ACCEPT", press(notification("Live Journey Request"), "ACCEPT").getStringExtra("ALLOW_DENY"));
    }

    @Test
    public void notificationScreensLeftBeforeTheAnswerCancelTheirRequestAndCloseTheirProgress() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Sent");
        logIn(asha);
        deliver(asha);
        // The requests the app queues from here on. Both screens below add to it.
        List<Request<?>> requests = queuedRequests();
        // create() alone starts the reject call and shows its progress dialog. Destroying before
        // the looper runs leaves the request unanswered.
        ActivityController<PendingRequestActivity> reject = Robolectric.buildActivity(PendingRequestActivity.class,
                press(notification("Live Journey Request"), "REJECT")).create();
        Dialog rejecting = ShadowDialog.getLatestDialog();
        reject.destroy();
        // The notification list likewise starts loading in create and shows a loading dialog
        // before it is destroyed.
        ActivityController<NotificationListActivity> list = Robolectric.buildActivity(NotificationListActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        list.destroy();

        // Exactly two requests were queued, both are cancelled, and both dialogs are closed, so
        // neither screen is left with a live call or an open dialog after it is gone.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).isCanceled());
        assertTrue(requests.get(1).isCanceled());
        assertFalse(rejecting.isShowing());
        assertFalse(loading.isShowing());
    }

    @Test
    public void aPersonIsRemovedFromMyList() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Verified");
        // Clears Asha's earlier pushes so the later deliver(asha) includes the removal push.
        server.takePushes(mobile(asha));
        logIn(ravi);
        AddUserActivity add = open(AddUserActivity.class);
        RecyclerView list = add.findViewById(R.id.userRecyclerView);
        waitFor(() -> count(list) == 1);
        // The click opens a confirmation alert first. Idling lets it appear before waitForAlert
        // reads it.
        row(list, 0).findViewById(R.id.userRemoveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to remove Asha Verma", waitForAlert());
        pressOk();
        // Pressing OK on the confirmation runs the delete, which is followed by its own result
        // alert.
        assertEquals("Successfully deleted.", waitForAlert());
        pressOk();
        // The person card is hidden once the list is empty.
        waitFor(() -> add.findViewById(R.id.personListCardView).getVisibility() == View.GONE);
        deliver(asha);
        notification("Removed From Group");
    }

    @Test
    public void rulesPersonNotRegisteredAndAtMostTenPersons() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        // Nine requested persons fill the list to one below the limit the test checks.
        for (int i = 1; i <= 9; i++) {
            relate(server, ravi, seedUser(server, "Person " + i), "Requested");
        }
        JSONObject tenth = seedUser(server, "Tenth Person");
        logIn(ravi);
        AddUserActivity add = open(AddUserActivity.class);
        RecyclerView list = add.findViewById(R.id.userRecyclerView);
        waitFor(() -> count(list) == 9);

        // This number belongs to no seeded user, and the test expects the not-registered alert for
        // it.
        addPerson(add, "Nobody Known", "9555555555");
        assertEquals("Person Is Not Registered.", waitForAlert());
        pressOk();
        addPerson(add, "Tenth Person", mobile(tenth));
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.userMobileNoEditText).isEmpty());
        add.findViewById(R.id.refreshButtonFabButton).performClick();
        // Ten rows is the most the screen accepts.
        waitFor(() -> count(list) == 10);
        addPerson(add, "Eleventh Person", mobile(seedUser(server, "Eleventh Person")));
        // The snackbar text must match exactly, including its trailing space.
        waitFor(() -> "Not able to add more than 10 Person ".equals(snackbarText(add)));
    }

    @Test
    public void aGroupRequestIsResolvedOnceByVerifyOrCancel() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        JSONObject meera = seedUser(server, "Meera Iyer");
        relate(server, ravi, asha, "Requested");
        relate(server, ravi, meera, "Requested");
        logIn(ravi);
        RecyclerView list = open(PendingRequestActivity.class).findViewById(R.id.requestNotiRecyclerView);
        waitFor(() -> count(list) == 2);

        // Cancelling Asha's request removes her row, leaving only Meera's.
        tap(list, "You have send request to Asha Verma", R.id.notiCancelButton, "Successfully cancelled.");
        waitFor(() -> count(list) == 1);
        // Meera verifies through the server directly while her row is still on screen, so Ravi's
        // cancel then finds no pending request.
        call(server, "verifycustomerbyfcm", "param1", mobile(ravi), "param2", id(meera), "param4", "verify");
        tap(list, "You have send request to Meera Iyer", R.id.notiCancelButton, "No Pending Request Found.");

        logIn(asha);
        deliver(asha);
        // Asha's Allow arrives after Ravi cancelled, so the verify finds nothing pending and
        // reports it.
        Robolectric.buildActivity(AddUserActivity.class, press(notification("Group Request"), "Allow")).setup();
        assertEquals("No Pending Request Found.", waitForAlert());
    }

    @Test
    public void personListTabSendsARequestAndRemovesTheLastPerson() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        relate(server, ravi, seedUser(server, "Asha Verma"), "Verified");
        logIn(ravi);
        List<String> requests = requests();
        UserListGroupActivity users = Robolectric.buildActivity(UserListGroupActivity.class).setup().get();
        waitFor(() -> count(users.findViewById(R.id.userListRecyclerView)) == 1);
        ViewPager pager = users.findViewById(R.id.viewPager);
        // Switching to the third tab and back makes the first tab build its view again. The wait
        // lets the third tab's loading dialog close first.
        pager.setCurrentItem(2, false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pager.setCurrentItem(0, false); // Person List's view is made again
        RecyclerView list = users.findViewById(R.id.userListRecyclerView);
        waitFor(() -> count(list) == 1);

        row(list, 0).findViewById(R.id.requestSendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Successfully send request.", waitForAlert());
        // Exactly one recorded entry contains the sendrequest path, so one click sends one
        // request.
        assertEquals(1, requests.stream().filter(request -> request.contains("/sendrequest ")).count());
        pressOk();
        row(list, 0).findViewById(R.id.userRemoveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to remove Asha Verma", waitForAlert());
        pressOk();
        assertEquals("Successfully deleted.", waitForAlert());
        pressOk();
        // Removing the last person empties the list.
        waitFor(() -> count(list) == 0);
        assertHttps(requests);
    }

    @Test
    public void livePersonTabListsWhoAcceptedAndViewOpensTheirJourneys() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        JSONObject asha = seedUser(server, "Asha Verma");
        relate(server, ravi, asha, "Accepted");
        // Meera's request is only sent and not accepted, so she must not appear in the live list.
        relate(server, ravi, seedUser(server, "Meera Iyer"), "Sent");
        logIn(ravi);
        List<String> requests = requests();
        UserListGroupActivity users = Robolectric.buildActivity(UserListGroupActivity.class).setup().get();
        RecyclerView live = users.findViewById(R.id.liveUserListRecyclerView);
        waitFor(() -> count(live) == 1);
        assertEquals("Asha Verma", text(row(live, 0), R.id.userNameText));
        assertEquals(mobile(asha), text(row(live, 0), R.id.userMobileNoText));

        row(live, 0).findViewById(R.id.viewJourneyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // View opens the journey list for the chosen person, whose mobile is carried in NOTI_POJO.
        Intent journeys = shadowOf(app).getNextStartedActivity();
        assertEquals(JourneyListDetails.class.getName(), journeys.getComponent().getClassName());
        NotificationPojo person = journeys.getParcelableExtra("NOTI_POJO");
        assertEquals(mobile(asha), person.getParam4());
        // No second activity was started by the click.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertHttps(requests);
    }

    @Test
    public void groupsTabListsMyGroupsAndExitLeavesOneThenNone() throws Exception {
        JSONObject asha = seedUser(server, "Asha Verma");
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        // Asha is verified into both Ravi's and Dev's groups, so the groups tab lists two.
        relate(server, ravi, asha, "Verified");
        relate(server, seedUser(server, "Dev Sharma"), asha, "Verified");
        // Drops Ravi's earlier pushes so the later deliver(ravi) shows the exit notification.
        server.takePushes(mobile(ravi));
        logIn(asha);
        List<String> requests = requests();
        UserListGroupActivity users = Robolectric.buildActivity(UserListGroupActivity.class).setup().get();
        ViewPager pager = users.findViewById(R.id.viewPager);
        // The tab is visited, left and visited again, so the rows are read from a view built a
        // second time.
        pager.setCurrentItem(2, false);
        waitFor(() -> count(users.findViewById(R.id.gorupListRecyclerView)) == 2);
        pager.setCurrentItem(0, false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pager.setCurrentItem(2, false); // Groups' view is made again
        RecyclerView groups = users.findViewById(R.id.gorupListRecyclerView);
        waitFor(() -> count(groups) == 2);
        assertEquals(mobile(ravi), text(rowWith(groups, R.id.userNameText, "Ravi Kumar"), R.id.userMobileNoText));

        rowWith(groups, R.id.userNameText, "Ravi Kumar").findViewById(R.id.userExitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Successfully deleted.", waitForAlert());
        // One exit sends exactly one removefromgroup request.
        assertEquals(1, requests.stream().filter(request -> request.contains("/removefromgroup ")).count());
        pressOk();
        waitFor(() -> count(groups) == 1);
        assertEquals("Dev Sharma", text(row(groups, 0), R.id.userNameText));
        row(groups, 0).findViewById(R.id.userExitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Successfully deleted.", waitForAlert());
        pressOk();
        waitFor(() -> count(groups) == 0);
        deliver(ravi);
        notification("Group Exit");
        assertHttps(requests);
    }

    /** From now on, the URL of each request whose answer the app has handled. */
    private static List<String> answeredUrls() throws Exception {
        // The listener may add entries on a different thread from the test thread that reads them,
        // so a copy-on-write list is used.
        List<String> urls = new CopyOnWriteArrayList<>();
        requestQueue().addRequestEventListener((request, event) -> {
            // Only finished requests are counted, which covers answered, failed and cancelled
            // requests alike.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    @Test
    public void theUserListClosedBeforeItsListsArriveStaysQuiet() throws Exception {
        logIn(seedUser(server, "Ravi Kumar"));
        List<String> answered = answeredUrls();
        // Per the comment, the server holds its answers until the screen is destroyed, so every
        // answer arrives after the activity is gone.
        synchronized (server) { // the server answers once the screen is gone
            ActivityController<UserListGroupActivity> users = Robolectric.buildActivity(UserListGroupActivity.class).setup();
            ((ViewPager) users.get().findViewById(R.id.viewPager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            users.pause().stop().destroy();
        }
        // Opening the third tab makes three requests in total. Waiting until all three finish
        // means their late answers are handled inside the test.
        waitFor(() -> answered.size() == 3);
    }

    @Test
    public void theUserListTurnedAfterVisitingGroupsClosesCleanly() throws Exception {
        logIn(seedUser(server, "Ravi Kumar"));
        ActivityController<UserListGroupActivity> users = Robolectric.buildActivity(UserListGroupActivity.class).setup();
        ViewPager pager = users.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        // Each wait lets the visited tab's loading dialog close before the pager moves on.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pager.setCurrentItem(0, false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After recreate, the Groups tab comes back without its view, and the screen must still
        // close without error.
        users.recreate(); // the phone is turned: Groups comes back without its view
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        users.pause().stop().destroy();
    }

    @Test
    public void notificationListWordsEveryStatusFromBothSides() throws Exception {
        JSONObject me = seedUser(server, "Ravi Kumar");
        // Every state is built in both directions, with me as owner and as person, so each state
        // yields a message from each side.
        String[] states = {"Requested", "Verified", "Denied", "Sent", "Accepted", "Rejected"};
        JSONObject[] others = new JSONObject[states.length];
        for (int i = 0; i < states.length; i++) {
            others[i] = seedUser(server, states[i] + " Person");
            relate(server, me, others[i], states[i]);
            relate(server, others[i], me, states[i]);
        }
        logIn(me);
        List<String> requests = requests();
        RecyclerView list = open(NotificationListActivity.class).findViewById(R.id.notiListRecyclerView);
        // The whole list for these relations is 18 rows. The loop then maps each message to its
        // date text.
        waitFor(() -> count(list) == 18);
        Map<String, String> dates = new HashMap<>();
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            dates.put(text(row, R.id.notiMessageText), text(row, R.id.receivingDate));
        }
        String[] expected = {
                "You have send request to Requested Person", requested(others[0]),
                "Verified Person accept your request.", "You have given permission to Verified Person for watching your Journey.",
                "Denied Person denied your request.", "You have denied Denied Person request.",
                "You have send request to Sent Person for tack his live journey.", liveRequested(others[3]),
                "Accepted Person accept your request for tack his live journey.",
                "You have given permission to Accepted Person for watching your live journey.",
                "Rejected Person reject your request.", "You have rejected Rejected Person request."};
        for (String message : expected) {
            assertTrue(message + " in " + dates.keySet(), dates.containsKey(message));
        }
        // These are the denied and rejected messages from both sides, and their date text must
        // start with four digits and a dash.
        for (int i : new int[]{4, 5, 10, 11}) {
            assertTrue(expected[i], dates.get(expected[i]).matches("\\d{4}-.+"));
        }
        // The incoming request row shows the requester's name and a visible button area for
        // answering.
        View incoming = rowWith(list, R.id.notiMessageText, expected[1]);
        assertEquals("Requested Person", text(incoming, R.id.notiPersonNameText));
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.buttonLayout).getVisibility());
        assertHttps(requests);
    }

    @Test
    public void pendingRequestsAllowDenyCancelAcceptAndRejectAct() throws Exception {
        JSONObject me = seedUser(server, "Ravi Kumar");
        JSONObject allowed = seedUser(server, "Allowed Person");
        JSONObject denied = seedUser(server, "Denied Person");
        JSONObject accepted = seedUser(server, "Accepted Person");
        JSONObject rejected = seedUser(server, "Rejected Person");
        // Two incoming group requests, one outgoing group request and two incoming watch requests
        // give the seven rows.
        relate(server, allowed, me, "Requested");
        relate(server, denied, me, "Requested");
        relate(server, me, seedUser(server, "Cancelled Person"), "Requested");
        relate(server, accepted, me, "Sent");
        relate(server, rejected, me, "Sent");
        logIn(me);
        List<String> requests = requests();
        RecyclerView list = open(PendingRequestActivity.class).findViewById(R.id.requestNotiRecyclerView);
        waitFor(() -> count(list) == 7);

        tap(list, requested(allowed), R.id.notiAllowButton, "Successfully verified.");
        // After allow or deny, the row's message changes to the answered wording rather than
        // disappearing.
        waitFor(() -> texts(list, R.id.notiMessageText).contains("You have given permission to Allowed Person for watching your Journey."));
        tap(list, requested(denied), R.id.notiDenyButton, "Successfully denied.");
        waitFor(() -> texts(list, R.id.notiMessageText).contains("You have denied Denied Person request."));
        tap(list, "You have send request to Cancelled Person", R.id.notiCancelButton, "Successfully cancelled.");
        // A cancelled request leaves the list entirely.
        waitFor(() -> !texts(list, R.id.notiMessageText).contains("You have send request to Cancelled Person"));
        tap(list, liveRequested(accepted), R.id.notiAcceptButton, "Successfully accepted request.");
        tap(list, liveRequested(rejected), R.id.notiRejectButton, "Successfully rejected request.");
        List<Intent> rowActions = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        // Keeps only the broadcasts sent by row actions. Each of the five taps sends one, and each
        // must be limited to this app's package.
        rowActions.removeIf(sent -> !"com.alrenex.ACTION_VERIFY_DENY".equals(sent.getAction()));
        assertEquals(5, rowActions.size());
        rowActions.forEach(sent -> assertEquals("the person's record goes to this app only", app.getPackageName(), sent.getPackage()));

        RecyclerView reopened = open(PendingRequestActivity.class).findViewById(R.id.requestNotiRecyclerView);
        // Reopening shows six rows, because the cancelled request is gone while the answered watch
        // requests remain with their new wording.
        waitFor(() -> count(reopened) == 6);
        List<String> messages = texts(reopened, R.id.notiMessageText);
        assertTrue(messages.toString(), messages.contains("You have given permission to Accepted Person for watching your live journey."));
        assertTrue(messages.toString(), messages.contains("You have rejected Rejected Person request."));
        assertHttps(requests);
    }
}
