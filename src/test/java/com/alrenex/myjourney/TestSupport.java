package com.alrenex.myjourney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.manager.SecurityEncryptionManager;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Shared by the tests: the stand-in server, waiting for Volley's answers, reading dialogs and Snackbars. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server and points the app's request queue at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty("myjourney.server", server.baseUrl());
        return server;
    }

    /** From now on, each request the app queues as "URL body", the URL as the app wrote it (before the server setting). */
    public static List<String> requests() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                try {
                    byte[] body = request.getBody();
                    requests.add(request.getUrl() + (body == null ? "" : " " + new String(body, StandardCharsets.UTF_8)));
                } catch (AuthFailureError e) {
                    throw new AssertionError(e);
                }
            }
        });
        return requests;
    }

    /** The app's Volley queue, behind RequestQueueSingleton. */
    public static RequestQueue requestQueue() throws Exception {
        Field field = RequestQueueSingleton.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        return (RequestQueue) field.get(RequestQueueSingleton.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** From now on, each request the app queues, to see whether a screen cancelled it. */
    public static List<Request<?>> queuedRequests() throws Exception {
        List<Request<?>> requests = new CopyOnWriteArrayList<>();
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requests.add(request);
            }
        });
        return requests;
    }

    /** Fails unless requests were sent and every one of them over HTTPS. */
    public static void assertHttps(List<String> requests) {
        if (requests.isEmpty() || !requests.stream().allMatch(request -> request.startsWith("https://"))) {
            throw new AssertionError("not all over HTTPS: " + requests);
        }
    }

    /** Runs the main looper until the condition holds: Volley answers arrive there from its own threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the app's shared alert dialog once it shows, waiting for it. */
    public static String waitForAlert() {
        waitFor(() -> alertMessage() != null);
        return alertMessage();
    }

    /** Waits until the shared alert dialog shows that message (a dialog may show another one first). */
    public static void waitForAlert(String expected) {
        try {
            waitFor(() -> expected.equals(alertMessage()));
        } catch (AssertionError e) {
            throw new AssertionError("alert \"" + expected + "\" not shown; showing: " + alertMessage());
        }
    }

    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.errorDetailMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Presses OK on the shared alert dialog. */
    public static void pressOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the Snackbar on the activity's screen, or null. */
    public static String snackbarText(Activity activity) {
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The six-digit OTP in the newest SMS to that number. */
    public static String otp(StubServer server, String mobile) {
        Matcher matcher = Pattern.compile("\\d{6}").matcher(server.lastSms(mobile));
        matcher.find();
        return matcher.group();
    }

    /** Registers a user near Pune and verifies it with the OTP from the outbox, over HTTP as the app does. */
    public static void seedUser(StubServer server, String name, String mobile, String countryCode, String email,
                                String password) throws Exception {
        call(server, "personalregistration", new JSONObject().put("name", name).put("mobileNo", mobile)
                .put("emailId", email).put("city", "NA").put("password", SecurityEncryptionManager.encrypt(password))
                .put("lattitude", "18.5204").put("longitude", "73.8567").put("coutrycode", countryCode)
                .put("gender", "Male").put("dob", "05-Jan-1990"));
        call(server, "personalotpverification", new JSONObject().put("mobileno", mobile).put("otp", otp(server, mobile)));
    }

    private static long seeded;

    /** Registers and verifies a user with a new mobile number and logs in over HTTP; returns the login answer. */
    public static JSONObject seedUser(StubServer server, String name) throws Exception {
        String mobile = String.valueOf(9100000000L + ++seeded);
        seedUser(server, name, mobile, "91", mobile + "@mail.com", "secret123");
        return new JSONObject(call(server, "personallogin", "mobileno", mobile, "password",
                SecurityEncryptionManager.encrypt("secret123"), "loginby", "MOBILE_NUMBER", "fcmdevicetoken", "fcm-" + mobile))
                .getJSONArray("entity").getJSONObject(0);
    }

    /** Stores the session LoginActivity stores for that login answer. */
    public static void logIn(JSONObject user) throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createSessionForLogin(user.getString("username"),
                user.getString("mobileno"), user.getString("loginid"), user.getString("stoppagetime"), "device",
                "fcm-" + user.getString("mobileno"), user.getString("dob"), user.getString("gender"),
                user.getString("countryCode"), user.getString("alternatenumber"));
    }

    /** POSTs the key/value pairs as a JSON body to an API call of the server, as another device would; returns the answer. */
    public static String call(StubServer server, String api, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return call(server, api, body);
    }

    public static String call(StubServer server, String api, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/personaltrackingapi_v3/" + api)
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8")) {
            return answer.useDelimiter("\\A").next();
        }
    }

    /** Row {@code position} of a list as its adapter binds it (lists need not be laid out). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The map stand-in of the screen's map fragment, once the fragment hands it over. */
    public static GoogleMap map(FragmentActivity screen, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
