/*
 * Fetches one page of notifications for the logged-in user from a remote JSON endpoint and shows
 * them in a vertical RecyclerView. onCreate builds the views and dialogs, then checks
 * connectivity: if online it posts the request, and if offline it shows the reusable alert dialog
 * instead. The Volley callbacks parse each "listData" entry into a NotificationPojo, or fall back
 * to a Snackbar, and every outcome dismisses the shared progress dialog. Requests are tagged with
 * the activity so onDestroy can cancel any pending call before the screen goes away.
 */
package com.alrenex.myjourney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.NotificationAdapter;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is set up in a fixed order: views first, then dialog instances, then the network
 * call, because the call and the offline dialog both use fields those steps fill.
 */
public class NotificationListActivity extends AppCompatActivity {
    /**
     * Replaced with a new empty list at the start of every request, so a repeated fetch never
     * appends onto the old results.
     */
    private ArrayList<NotificationPojo> notificationList;
    private RecyclerView notiListRecyclerView;

    //API
    private static final String NOTIFICATION_LIST_API = "https://api.tracking.example/personaltrackingapi_v3/androidallcustomerdetails";
    /**
     * Sent as param3 and param4, so the request always asks for the first page of at most 20
     * items.
     */
    private static final String PAGE_NO = "1";
    private static final String ITEM_PER_PAGE = "20";

    /**
     * Created anew after each successful, non-empty response and attached to the RecyclerView at
     * that point.
     */
    private NotificationAdapter notificationAdapter;

    /**
     * Shown when a request starts and dismissed on every response path, on error and in onDestroy;
     * it is not cancelable, so the user waits for one of those.
     */
    private ProgressDialog progressDialog;

    /**
     * Layout inflated once and reused as the content of the alert dialog for the offline message.
     */
    private View alertDialogLL;
    private Button yesButton, cancelUPButton;
    private TextView errorText, errorDetailMessage;
    private ImageView errorImageView;
    /**
     * Holds an AlertDialog already created from its Builder, so its view and cancelable flag are
     * set directly on the dialog.
     */
    private AlertDialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Notification List");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must come before the connectivity check, because both branches below use progressDialog,
        // builder and the inflated dialog views.
        intiViews();
        initInstances();
        setListenersToViews();

        // Only one path runs: the offline dialog does not retry the request when it is closed.
        if(isInternetConnection())
        {
            hitNotificationListAPI();
        }
        else
        {
            internetConnectionErrorDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) and
     * otherwise reports whether that network is connected.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reuses the inflated alert layout with a no-wifi image, hides the cancel button and makes the
     * dialog non-cancelable, so the yes button is the only way to close it.
     */
    private void internetConnectionErrorDialog()
    {
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");
        builder.setView(alertDialogLL);
        builder.setCancelable(false);
        cancelUPButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts a JSON body keyed param1 to param4 and fills notificationList from the response;
     * results reach the UI only through the listener callbacks on the main thread.
     */
    private void hitNotificationListAPI() {
        progressDialog.show();

        notificationList = new ArrayList<>();
        final JSONObject requestBody = new JSONObject();
        // A failure while building the body is only printed, and the request is still sent with
        // whatever fields were already added.
        try{
            // param1 carries the stored login id; param2 is sent as an empty string.
            requestBody.put("param1", SessionManager.getInstance(this).getLogin_id());
            requestBody.put("param2", "");
            requestBody.put("param3", PAGE_NO);
            requestBody.put("param4", ITEM_PER_PAGE);
        }catch (Exception e)
        {
            System.out.println("<<<<<<<<<< Exception =="+e.toString());
        }

        System.out.println("<<<<<<<<<< NOTIFICATION_LIST_API requestBody =="+requestBody.toString());

        StringRequest request = new StringRequest(Request.Method.POST, NOTIFICATION_LIST_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("<<<<<<<<<< NOTIFICATION_LIST_API response =="+response.toString());

                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // A false "status" only dismisses the progress dialog, with no message
                            // shown.
                            if(jsonObject.getBoolean("status"))
                            {
                                // A missing "entity" or "listData" key throws here and ends in the
                                // catch below, which shows the server error Snackbar.
                                final JSONObject entityObject = jsonObject.getJSONObject("entity");
                                final JSONArray listDataArray = entityObject.getJSONArray("listData");

                                if(listDataArray != null && listDataArray.length() > 0)
                                {
                                    for(int i =0; i < listDataArray.length(); i++)
                                    {
                                        // Every field is read with getString, so one entry missing
                                        // any of param1 to param16 throws and aborts the whole
                                        // list; entries already added stay in notificationList but
                                        // no adapter is attached.
                                        final JSONObject listDataObject = listDataArray.getJSONObject(i);
                                        final NotificationPojo pojo = new NotificationPojo();
                                        pojo.setParam1(listDataObject.getString("param1"));
                                        pojo.setParam2(listDataObject.getString("param2"));
                                        pojo.setParam3(listDataObject.getString("param3"));
                                        pojo.setParam4(listDataObject.getString("param4"));
                                        pojo.setParam5(listDataObject.getString("param5"));
                                        pojo.setParam6(listDataObject.getString("param6"));
                                        pojo.setParam7(listDataObject.getString("param7"));
                                        pojo.setParam8(listDataObject.getString("param8"));
                                        pojo.setParam9(listDataObject.getString("param9"));
                                        pojo.setParam10(listDataObject.getString("param10"));
                                        pojo.setParam11(listDataObject.getString("param11"));
                                        pojo.setParam12(listDataObject.getString("param12"));
                                        pojo.setParam13(listDataObject.getString("param13"));
                                        pojo.setParam14(listDataObject.getString("param14"));
                                        pojo.setParam15(listDataObject.getString("param15"));
                                        pojo.setParam16(listDataObject.getString("param16"));
                                        notificationList.add(pojo);
                                    }
                                    // Reached only after all entries parsed; the adapter is then
                                    // built over the filled list and attached.
                                    progressDialog.dismiss();
                                    notificationAdapter = new NotificationAdapter(NotificationListActivity.this, notificationList);
                                    notiListRecyclerView.setAdapter(notificationAdapter);
                                    notificationAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // An empty listData array counts as success with no rows, so
                                    // the user gets a DATA NOT FOUND Snackbar instead of the
                                    // server error one.
                                    progressDialog.dismiss();
                                    System.out.println("<<<<<< NOTIFICATION_LIST_API size ==>>" +listDataArray.length());
                                    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                            "DATA NOT FOUND",
                                            Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            }
                            else
                            {
                                progressDialog.dismiss();
                            }

                        }catch (Exception e)
                        {
                            progressDialog.dismiss();
                            System.out.println("<<<<<< NOTIFICATION_LIST_API Exception ==>>" +e);
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                    "INTERNAL SERVER ERROR",
                                    Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        "Internal Server Error",
                        Snackbar.LENGTH_SHORT);
                snackbar.show();

                System.out.println("<<<<<<<<<< NOTIFICATION_LIST_API VolleyError" +error);

            }
        }) {

            // Serialises the JSON object to UTF-8 bytes as the POST body; if the encoding is
            // unsupported, the error is logged and the body is null.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            // Replaces the request headers with just a JSON Content-Type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type","application/json");
                return headerMap;
            }
        };

        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The activity is the tag so onDestroy can cancel by it; Volley does not deliver callbacks
        // for cancelled requests, so the listeners never touch a destroyed activity.
        request.setTag(NotificationListActivity.this);
        RequestQueueSingleton.getInstance(NotificationListActivity.this).addTOoRequestQueue(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops a late response from using views after destruction; the dialog is
        // then dismissed so it is not left attached to a finished window.
        RequestQueueSingleton.getInstance(this).cancelAll(this);
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void intiViews() {
        notiListRecyclerView = findViewById(R.id.notiListRecyclerView);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        notiListRecyclerView.setLayoutManager(manager);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        notiListRecyclerView.setHasFixedSize(true);


        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null root, so it is not attached anywhere until the dialog's setView
        // uses it.
        alertDialogLL = inflater.inflate(R.layout.alert_dialog, null);
        errorText = alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage= alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = alertDialogLL.findViewById(R.id.cancelUPButton);
    }

    private void initInstances()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // create() returns the dialog without showing it; it is shown only from
        // internetConnectionErrorDialog.
        builder = new AlertDialog.Builder(NotificationListActivity.this).create();
    }

    private void setListenersToViews()
    {

    }
}
