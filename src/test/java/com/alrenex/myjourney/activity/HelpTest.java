/*
 * Drives the help screens under Robolectric against a stub server that is started once for the
 * class. It covers the query form's validation and submission, a query form closed before its
 * reply arrives, the How to use grid and its detail pages, the About us list, and the token
 * callback of the messaging service. The query tests seed and log in a user on the stub server,
 * then read what it stored through StoreView. The How to use and About us tests need no server.
 * The static arrays hold the expected texts and view ids in the order the grid and the detail
 * pages use.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.alertMessage;
import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.logIn;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.row;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.services.FirebaseIDService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Collections;

import stubserver.StoreView;
import stubserver.StubServer;

/** Help, How to use, About us and the FCM token service. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Expected grid labels in adapter order. The index doubles as the POSITION extra of the detail
     * page, so TOPICS[2] opens detail position 2. Trailing spaces are part of the expected text,
     * because assertEquals compares exactly.
     */
    private static final String[] TOPICS = {"Start Journey", "Stop Journey", "SOS Journey", "Search Journey",
            "Past Journey", "Add Person In Group", "Group List", "Add Emergency Contact ", "Emergency Contact List",
            "Notification List", "Update Profile ", "Change Password"};
    /**
     * Expected first group header of each detail page, one per POSITION value from 0 to 11. The
     * detail loop runs over this array, so a topic added to TOPICS without a header here is never
     * opened.
     */
    private static final String[] HEADERS = {"How to start your journey ?", "How to stop your journey ?",
            "How to start your sos journey ?", "How to search journey's ?", "How to watch your past journey's ?",
            "How to add person in group ?", "How to see how many person's added in group ?",
            "How to add emergency contact ?", "How to see emergency contact List ?", "How to see notifications ?",
            "How to update profile ?", "How to change your password ?"};
    /**
     * Ids of up to six step texts in a detail page's child view. STEPS[i] pairs with PICTURES[i],
     * so the two arrays must keep the same length and order.
     */
    private static final int[] STEPS = {R.id.howSubHeaderOneText, R.id.howSubHeaderTwoText, R.id.howSubHeaderThreeText,
            R.id.howSubHeaderFourText, R.id.howSubHeaderFiveText, R.id.howSubHeaderSixText};
    private static final int[] PICTURES = {R.id.imageOne, R.id.imageTwo, R.id.imageThree, R.id.imageFour,
            R.id.imageFive, R.id.imageSix};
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

    @Test
    public void aQueryOfTenOrMoreLettersIsStoredAndThanked() throws Exception {
        JSONObject ravi = seedUser(server, "Ravi Kumar");
        logIn(ravi);
        // Taken before the screen is built; the same list is handed to assertHttps once the query
        // has gone out.
        List<String> requests = requests();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        EditText query = help.findViewById(R.id.userQuery);
        View submit = help.findViewById(R.id.userQuerySubmitButton);

        submit.performClick();
        assertEquals("Query is Required.", query.getError().toString());
        query.setText("Too short");
        submit.performClick();
        assertEquals("Required 10 or more letters.", query.getError().toString());
        assertTrue(StoreView.complaints(server).isEmpty());

        query.setText("Where are my past journeys?");
        submit.performClick();
        assertEquals("Thanks for writing us our team will be reach at you asap for your assistance.", waitForAlert());
        // The stored entry is the user's mobile number, a colon and a space, then the query text,
        // and it is the only complaint on record.
        assertEquals(Collections.singletonList(ravi.getString("mobileno") + ": Where are my past journeys?"),
                StoreView.complaints(server));
        pressOk();
        assertEquals(HomeActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
        assertHttps(requests);
    }

    @Test
    public void leavingBeforeTheAnswerArrivesShowsNoDialog() throws Exception {
        JSONObject meera = seedUser(server, "Meera Iyer");
        logIn(meera);
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        ((EditText) help.get().findViewById(R.id.userQuery)).setText("Please call me back today");
        help.get().findViewById(R.id.userQuerySubmitButton).performClick();
        help.pause().stop().destroy();

        waitFor(() -> StoreView.complaints(server).contains(meera.getString("mobileno") + ": Please call me back today"));
        // The complaint being stored does not mean the reply has been handled yet. The pause gives
        // it time to be posted before idle() drains the main looper, so the null check sees the
        // result of that handling.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alertMessage());
    }

    @Test
    public void howToUseGridOpensEachTopicWithItsStepsAndPictures() {
        HowToUseActivity grid = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        RecyclerView topics = grid.findViewById(R.id.howeRecyclerView);
        assertEquals(TOPICS.length, topics.getAdapter().getItemCount());
        for (int i = 0; i < TOPICS.length; i++) {
            assertEquals(TOPICS[i], text(row(topics, i), R.id.useText));
        }
        // The third cell must start HowToUseDetailActivity with POSITION 2.
        topics.getChildAt(2).performClick();
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(HowToUseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("POSITION", -1));

        for (int topic = 0; topic < HEADERS.length; topic++) {
            HowToUseDetailActivity steps = Robolectric.buildActivity(HowToUseDetailActivity.class,
                    new Intent().putExtra("POSITION", topic)).setup().get();
            ExpandableListView list = steps.findViewById(R.id.expandableListView);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            assertEquals(HEADERS[topic], text(adapter.getGroupView(0, true, null, list), R.id.howToUseHeaderText));
            // Each topic's steps sit in one child view of group 0. Not every step slot is used, so
            // only visible step texts are counted, and each must start with "Step" and show a
            // bitmap in its paired picture.
            View child = adapter.getChildView(0, 0, true, null, list);
            int shown = 0;
            for (int i = 0; i < STEPS.length; i++) {
                TextView step = child.findViewById(STEPS[i]);
                if (step.getVisibility() == View.VISIBLE) {
                    shown++;
                    assertTrue(step.getText().toString().startsWith("Step"));
                    ImageView picture = child.findViewById(PICTURES[i]);
                    // The failure message names the topic and the step counted from 1. For
                    // example, slot index 1 of topic 0 reports "How to start your journey ? step
                    // 2".
                    assertNotNull(HEADERS[topic] + " step " + (i + 1), ((BitmapDrawable) picture.getDrawable()).getBitmap());
                }
            }
            // Every topic must show at least two visible steps.
            assertTrue(HEADERS[topic], shown >= 2);
        }
    }

    @Test
    public void aboutUsListsItsTexts() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        RecyclerView list = about.findViewById(R.id.aboutUsRecyclerViewOne);
        String[] lines = about.getResources().getStringArray(R.array.about_us_array);
        assertEquals(lines.length, list.getAdapter().getItemCount());
        for (int i = 0; i < lines.length; i++) {
            assertEquals(lines[i], text(row(list, i), R.id.aboutUsText));
        }
    }

    @Test
    public void firebaseIdServicePrintsANewToken() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the byte buffer without an explicit flush.
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.buildService(FirebaseIDService.class).create().get().onNewToken("token-42");
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("Token Of device is ==== FirebaseIDService token-42"));
    }
}
