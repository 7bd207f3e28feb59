/*
 * Shows the logged-in user's pending requests and sends the user's answers to those requests to a
 * remote service. On creation it either answers a request passed in the launching intent or loads
 * the first page of requests into a RecyclerView. While the screen is alive, a local broadcast
 * receiver accepts a request plus an answer and sends it to one of three endpoints: verify, accept
 * or reject. Each network call goes through the shared Volley queue tagged with this activity and
 * shows the shared blocking progress dialog. Each call reports its outcome through a single reused
 * alert dialog or a Snackbar. onDestroy cancels the tagged requests and unregisters the receiver.
 */
package com.alrenex.myjourney.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class PendingRequestActivity extends AppCompatActivity {

    /**
     * Paging values go into the list request as strings: PAGE_NO as param3 and ITEM_PER_PAGE as
     * param4. Nothing here changes them, so only the first page of twenty requests is ever
     * fetched.
     */
    private static String ITEM_PER_PAGE = "20";
    private static String PAGE_NO = "1";

    /**
     * Each of the four endpoints is called with POST and a JSON body whose keys run param1, param2
     * and so on. The meaning of each key is set per call below.
     */
    private static final String PENDING_REQUEST_CUSTOMER_API = "https://api.tracker.example/personaltrackingapi_v3/androidallcustomerdetails";
    private static final String VERIFY_CUSTOMER_BY_FCM = "https://api.tracker.example/personaltrackingapi_v3/verifycustomerbyfcm";
    private static final String ACCEPT_REQUEST_FOR_LIVE_TRIP = "https://api.tracker.example/personaltrackingapi_v3/acceptrequest";
    private static final String REJECT_REQUEST_FOR_LIVE_TRIP = "https://api.tracker.example/personaltrackingapi_v3/rejectedrequest";

    /**
     * One progress dialog is shared by every call. It is non-cancelable, so each response path and
     * each error path must dismiss it, or the screen stays blocked.
     */
    private ProgressDialog progressDialog;
    private Spinner typeSpinner;
    private RecyclerView requestNotiRecyclerView;
    /**
     * A fresh list is created at the start of every list load and handed to a new adapter. Rows
     * from an earlier load are therefore never mixed with rows from a new one.
     */
    private ArrayList<NotificationPojo> personVerifiedList;

    //Dialog
    private AlertDialog builder;
    /**
     * This inflated layout is the content of the one AlertDialog. Each result path sets its icon
     * and message, hides the cancel button and replaces the yes-button listener before showing it.
     * Whichever response arrives last decides what the dialog shows and what its button does.
     */
    private View alertDialogLL;
    private TextView errorText, errorDetailMessage;
    private ImageView errorImageView;
    private Button yesButton, cancelUPButton;

    //LocalReceiver
    private MyNotificationLocalReceiver myNotificationLocalReceiver;
    /**
     * The adapter is replaced on every list load instead of being updated in place.
     */
    private NotificationAdapter notificationAdapter;

    /**
     * The order in onCreate matters. Views, the progress dialog and the alert dialog must exist
     * before any request is sent, because every request shows the progress dialog and every
     * response fills the dialog views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_request);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Notification List");
        // The action bar colour is parsed from a hex string at runtime.
        supportActionBar.setBackgroundDrawable( new ColorDrawable(Color.parseColor("#0C50B0")));
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        intiViews();
        initInstances();
        setListenersToViews();
        registerBroadcastReceiver();

        Intent intent = getIntent();
        // The value "RECEIVER" means the intent also carries a request object under NOTI_POJO and
        // an answer under ALLOW_DENY.
        String callFrom = intent.getStringExtra("CALL_FROM");
        System.out.println("<<<<<<<<<<  AddUserActivity ALLOW_DENY callFrom=== " + callFrom);

        // The comparison ignores case, so "receiver" takes this branch as well.
        if(callFrom.equalsIgnoreCase("RECEIVER")){
            // A screen re-created (e.g. rotated) with the same intent does not send the answer again.
            if(savedInstanceState != null) return;
            // Only "ACCEPT" (in any case) leads to the accept call. Any other answer, including
            // "REJECT" or an unexpected word, leads to the reject call. In this path the list is
            // not loaded.
            NotificationPojo notificationPojo = intent.getParcelableExtra("NOTI_POJO");
            String allowDeny = intent.getStringExtra("ALLOW_DENY");
            System.out.println("<<<<<<<<<<  AddUserActivity ALLOW_DENY === " + allowDeny);
            if(allowDeny.equalsIgnoreCase("ACCEPT")){
                hitToAcceptRequestOfSenderUser(notificationPojo);
            }else{
                hitToRejectRequestOfSenderUser(notificationPojo);
            }


        }else{
            // When the screen is opened normally, it loads the first page of pending requests.
            getVerifiedPersonListByAPI("");
        }




    }

    //hitToRejectRequestOfSenderUser call
    private void hitToRejectRequestOfSenderUser(final NotificationPojo notificationPojo) {
        // The blocking progress dialog appears before the reject request is queued. The response
        // listener and the error listener below each dismiss it on every path.
        progressDialog.show();

        // Body keys for a reject: param1 is the login id and param2 and param3 are the request
        // object's param4 and param5. param4 is the fixed text "Mobile", param5 is the session
        // user name and param6 is empty. The object is final so the anonymous getBody below can
        // read it.
        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("param1", SessionManager.getInstance(PendingRequestActivity.this).getLogin_id());
            requestBody.put("param2", notificationPojo.getParam4());
            requestBody.put("param3", notificationPojo.getParam5());
            requestBody.put("param4", "Mobile");
            requestBody.put("param5", SessionManager.getInstance(PendingRequestActivity.this).getUserName());
            requestBody.put("param6", "");

        } catch (Exception e) {
            System.out.println("<<<<<<<<<< Exception ==" + e.toString());
        }
        System.out.println("<<<<<<<<<< REJECT_REQUEST_FOR_LIVE_TRIP requestBody ==" + requestBody.toString());

        // Volley delivers both listeners on the main thread, so they can update views and dialogs
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, REJECT_REQUEST_FOR_LIVE_TRIP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< REJECT_REQUEST_FOR_LIVE_TRIP response ==" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "status" is missing or is not a boolean. That case
                    // lands in the catch below and shows INTERNAL SERVER ERROR.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String entity = jsonObject.getString("entity");
                        System.out.println("<<<<<< REJECT_REQUEST_FOR_LIVE_TRIP  entity==>>" + entity);
                        // Success is decided by matching the server's text exactly, ignoring case.
                        // "Successfully rejected request." shows the success icon. Any other text
                        // is still shown, but with the error icon.
                        if (entity.equalsIgnoreCase("Successfully rejected request.")) {

                            // The same view is set again on every show, because it is the single
                            // content view shared by all results.
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            // The yes-button listener is replaced each time, so an earlier
                            // result's action does not carry over. Here it only closes the dialog.
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();

                                }
                            });
                            builder.show();
                            // The progress dialog is closed after the result dialog is shown, so
                            // the screen is never left without feedback in between.
                            progressDialog.dismiss();
                        } else {
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();

                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }


                    } else {
                        progressDialog.dismiss();
                        // This branch runs only when status is false, so status + "" always shows
                        // the text "false".
                        Snackbar.make(findViewById(android.R.id.content), status + "", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any parse failure ends here: the response is not JSON, or the "status" or
                    // "entity" keys are missing or have the wrong type.
                    progressDialog.dismiss();
                    System.out.println("<<<<<< REJECT_REQUEST_FOR_LIVE_TRIP Exception ==>>" + e);
                    Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< REJECT_REQUEST_FOR_LIVE_TRIP VolleyError==>" + error);
                Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
            }
        }) {
            // Volley sends these bytes as the POST body. requestBody is final and set when
            // declared, so its JSON text is sent as UTF-8 unless the charset lookup throws.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The content type is sent as an explicit header next to the JSON body.
                headers.put("Content-Type", "application/Json");
                return headers;
            }
        };
        // Each attempt gets a 30000 ms timeout and one retry, with a backoff multiplier of 1.
        // DefaultRetryPolicy adds timeout × multiplier before the retry, so the second attempt
        // waits 60000 ms. The error listener can therefore fire after about 90 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // The tag is the activity itself, so cancelAll(this) in onDestroy finds and cancels this
        // request.
        request.setTag(PendingRequestActivity.this);
        RequestQueueSingleton.getInstance(PendingRequestActivity.this).addTOoRequestQueue(request);


    }

    //hitToAcceptRequestOfSenderUser call
    private void hitToAcceptRequestOfSenderUser(final NotificationPojo notificationPojo) {
        // Accepting follows the same flow as rejecting, with two differences: the body has no
        // param6, and success is matched against a different server text.
        progressDialog.show();

        // The body keys match the reject call: login id, the request's param4 and param5, the
        // fixed "Mobile" and the user name.
        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("param1", SessionManager.getInstance(PendingRequestActivity.this).getLogin_id());
            requestBody.put("param2", notificationPojo.getParam4());
            requestBody.put("param3", notificationPojo.getParam5());
            requestBody.put("param4", "Mobile");
            requestBody.put("param5", SessionManager.getInstance(PendingRequestActivity.this).getUserName());

        } catch (Exception e) {
            System.out.println("<<<<<<<<<< Exception ==" + e.toString());
        }
        System.out.println("<<<<<<<<<< ACCEPT_REQUEST_FOR_LIVE_TRIP requestBody ==" + requestBody.toString());

        StringRequest request = new StringRequest(Request.Method.POST, ACCEPT_REQUEST_FOR_LIVE_TRIP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< ACCEPT_REQUEST_FOR_LIVE_TRIP response ==" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "status" throws and is reported below as INTERNAL
                    // SERVER ERROR.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String entity = jsonObject.getString("entity");
                        System.out.println("<<<<<< ACCEPT_REQUEST_FOR_LIVE_TRIP  entity==>>" + entity);
                        // Only "Successfully accepted request." (ignoring case) shows the success
                        // icon. Any other entity text appears with the error icon.
                        if (entity.equalsIgnoreCase("Successfully accepted request.")) {

                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            // After an accept, the dialog button only closes the dialog. The list
                            // is not reloaded.
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();

                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        } else {
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();

                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }


                    } else {
                        progressDialog.dismiss();
                        // Reached only when status is false, so the Snackbar reads "false".
                        Snackbar.make(findViewById(android.R.id.content), status + "", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or missing keys in the accept response end here.
                    progressDialog.dismiss();
                    System.out.println("<<<<<< ACCEPT_REQUEST_FOR_LIVE_TRIP Exception ==>>" + e);
                    Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< ACCEPT_REQUEST_FOR_LIVE_TRIP VolleyError==>" + error);
                Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/Json");
                return headers;
            }
        };
        // The retry policy matches the other calls: 30 s for the first attempt, then 60 s for the
        // single retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // The activity tag lets onDestroy cancel this request if the screen closes first.
        request.setTag(PendingRequestActivity.this);
        RequestQueueSingleton.getInstance(PendingRequestActivity.this).addTOoRequestQueue(request);


    }

    // Called on home (up) click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow acts like the back button. With no break, the switch falls through
        // to super for every item, including home.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerBroadcastReceiver() {
        // The receiver listens for only one action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyNotificationLocalReceiver.ACTION_VERIFY_DENY);
        myNotificationLocalReceiver = new MyNotificationLocalReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. The receiver is
        // registered here in onCreate and unregistered in onDestroy, so it lives exactly as long
        // as the activity instance.
        ContextCompat.registerReceiver(this, myNotificationLocalReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setDataToSpinner() {
        final ArrayList<String> arrayList = new ArrayList();
        arrayList.add("BOTH");
        arrayList.add("FCM");
        arrayList.add("OTP");
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrayList);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isInternetConnection()) {
                    if (i == 0) {
                        getVerifiedPersonListByAPI("");
                    } else {
                        getVerifiedPersonListByAPI(arrayList.get(i));
                    }
                } else {
                    internetConnectionErrorDialog();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling by this activity's tag stops Volley from delivering queued responses. Those
        // responses would otherwise touch dialogs and views of a destroyed screen.
        RequestQueueSingleton.getInstance(this).cancelAll(this);
        // Dismissing before super.onDestroy keeps the progress dialog window from outliving the
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // any failure is only printed.
        try {
            unregisterReceiver(myNotificationLocalReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a default network exists and reports itself connected.
     * getActiveNetworkInfo returns null with no network, which gives false.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        return isConnected;
    }

    private void internetConnectionErrorDialog() {
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");
        builder.setView(alertDialogLL);
        builder.setCancelable(false);
        cancelUPButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();

            }
        });
        builder.show();
    }

    private void getVerifiedPersonListByAPI(String type) {

        // The progress dialog is shown and the row list is replaced before the request goes out.
        progressDialog.show();
        personVerifiedList = new ArrayList<>();

        // List request body: param1 is the login id, param2 is empty, param3 is the page number
        // ("1") and param4 is the page size ("20").
        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("param1", SessionManager.getInstance(PendingRequestActivity.this).getLogin_id());
            requestBody.put("param2", "");
            requestBody.put("param3", PAGE_NO);
            requestBody.put("param4", ITEM_PER_PAGE);
        } catch (Exception e) {
            System.out.println("<<<<<<<<<< Exception ==" + e.toString());
        }
        System.out.println("<<<<<<<<<< PENDING_REQUEST_CUSTOMER_API requestBody ==" + requestBody.toString());

        StringRequest request = new StringRequest(Request.Method.POST, PENDING_REQUEST_CUSTOMER_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< PENDING_REQUEST_CUSTOMER_API response ==" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    // The expected success shape is {status: true, entity: {listData: [...]}}. A
                    // missing "entity" or "listData" throws and is reported as INTERNAL SERVER
                    // ERROR.
                    if (status) {
                        JSONObject entityObj = jsonObject.getJSONObject("entity");
                        JSONArray jsonArray = entityObj.getJSONArray("listData");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Every element must carry keys param1 through param16. getString
                            // throws on a missing key, so one incomplete element stops the loop.
                            // The catch then runs, and no rows from this load are shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                NotificationPojo notificationPojo = new NotificationPojo();
                                notificationPojo.setParam1(jsonObject1.getString("param1"));
                                notificationPojo.setParam2(jsonObject1.getString("param2"));
                                notificationPojo.setParam3(jsonObject1.getString("param3"));
                                notificationPojo.setParam4(jsonObject1.getString("param4"));
                                notificationPojo.setParam5(jsonObject1.getString("param5"));
                                notificationPojo.setParam6(jsonObject1.getString("param6"));
                                notificationPojo.setParam7(jsonObject1.getString("param7"));
                                notificationPojo.setParam8(jsonObject1.getString("param8"));
                                notificationPojo.setParam9(jsonObject1.getString("param9"));
                                notificationPojo.setParam10(jsonObject1.getString("param10"));
                                notificationPojo.setParam11(jsonObject1.getString("param11"));
                                notificationPojo.setParam12(jsonObject1.getString("param12"));
                                notificationPojo.setParam13(jsonObject1.getString("param13"));
                                notificationPojo.setParam14(jsonObject1.getString("param14"));
                                notificationPojo.setParam15(jsonObject1.getString("param15"));
                                notificationPojo.setParam16(jsonObject1.getString("param16"));

                                personVerifiedList.add(notificationPojo);

                            }

                            // The progress dialog is closed before the adapter is attached to the
                            // rows collected above.
                            progressDialog.dismiss();

                            // A new adapter over the new list replaces the old one in the
                            // RecyclerView.
                            notificationAdapter = new NotificationAdapter(PendingRequestActivity.this, personVerifiedList);
                            requestNotiRecyclerView.setAdapter(notificationAdapter);
                            notificationAdapter.notifyDataSetChanged();
                        } else {
                            progressDialog.dismiss();
                            System.out.println("<<<<<< PENDING_REQUEST_CUSTOMER_API size ==>>" + jsonArray.length());
                            requestNotiRecyclerView.setAdapter(notificationAdapter = new NotificationAdapter(PendingRequestActivity.this, personVerifiedList));
                            Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        // When status is false, only the progress dialog is closed. No message
                        // appears, and the adapter already in the RecyclerView is left as it was.
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    System.out.println("<<<<<< PENDING_REQUEST_CUSTOMER_API Exception ==>>" + e);
                    Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< PENDING_REQUEST_CUSTOMER_API VolleyError==>" + error);
                Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/Json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        request.setTag(PendingRequestActivity.this);
        RequestQueueSingleton.getInstance(PendingRequestActivity.this).addTOoRequestQueue(request);

    }

    private void intiViews() {

        // The list is laid out vertically. setHasFixedSize tells the RecyclerView that its own
        // size does not depend on the adapter's contents.
        requestNotiRecyclerView = (RecyclerView) findViewById(R.id.requestNotiRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PendingRequestActivity.this);
        requestNotiRecyclerView.setLayoutManager(linearLayoutManager);
        requestNotiRecyclerView.setHasFixedSize(true);

        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        // The dialog layout is inflated with no parent so it can be handed to the AlertDialog
        // through setView. The fields below all point into this one view.
        alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        errorText = alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = alertDialogLL.findViewById(R.id.cancelUPButton);
    }

    private void setListenersToViews() {

    }

    private void initInstances() {
        // The progress dialog cannot be dismissed by back or outside taps. Only the code closes
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The AlertDialog is created once here and reused for every result. This must run before
        // any network call, because every result path calls setView and show on it.
        builder = new AlertDialog.Builder(this).create();

    }

    private void hitAllowDenyRequestNotificationAPI(NotificationPojo notificationPojo, String allowDenyCancel) {

        // This verification call handles the ALLOW, DENY and CANCEL answers passed in from the
        // broadcast receiver.
        progressDialog.show();

        final JSONObject requestBody = new JSONObject();
        try {
            // Body keys: param1 is the request's param6, param2 is the login id, param3 is the
            // stored FCM token and param4 is the answer ("verify", "deny" or "cancel").
            requestBody.put("param1", notificationPojo.getParam6());
            requestBody.put("param2", SessionManager.getInstance(PendingRequestActivity.this).getLogin_id());
            requestBody.put("param3", SessionManager.getInstance(PendingRequestActivity.this).getFcmToken());
            requestBody.put("param4", allowDenyCancel);

        } catch (Exception e) {
            System.out.println("<<<<<<<<<< Exception ==" + e.toString());
        }
        System.out.println("<<<<<<<<<< VERIFY_CUSTOMER_BY_FCM requestBody ==" + requestBody.toString());

        StringRequest request = new StringRequest(Request.Method.POST, VERIFY_CUSTOMER_BY_FCM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< VERIFY_CUSTOMER_BY_FCM response ==" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "status" throws and is reported as INTERNAL SERVER
                    // ERROR.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String entity = jsonObject.getString("entity");
                        System.out.println("<<<<<< VERIFY_CUSTOMER_BY_FCM  entity==>>" + entity);
                        // Any of three server texts counts as success, one per answer. For
                        // example, a deny answered with "Successfully denied." shows the success
                        // icon.
                        if (entity.equalsIgnoreCase("Successfully verified.") ||
                                entity.equalsIgnoreCase("Successfully denied.") ||
                                entity.equalsIgnoreCase("Successfully cancelled.")) {

                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            // On success, closing the dialog reloads the list so the answered
                            // request's new state appears. That reload shows the progress dialog
                            // again.
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                    getVerifiedPersonListByAPI("");
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        } else {
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            // On an unrecognised entity text, the button only closes the dialog
                            // and the list is left unchanged.
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();

                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }


                    } else {
                        progressDialog.dismiss();
                        // Shown only when status is false, so the text is "false".
                        Snackbar.make(findViewById(android.R.id.content), status + "", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or missing keys in the verification response end here.
                    progressDialog.dismiss();
                    System.out.println("<<<<<< VERIFY_CUSTOMER_BY_FCM Exception ==>>" + e);
                    Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< VERIFY_CUSTOMER_BY_FCM VolleyError==>" + error);
                Snackbar.make(findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/Json");
                return headers;
            }
        };
        // The timeout and retry match the other calls: one retry, with the timeout growing from 30
        // s to 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // The activity tag lets onDestroy cancel this request.
        request.setTag(PendingRequestActivity.this);
        RequestQueueSingleton.getInstance(PendingRequestActivity.this).addTOoRequestQueue(request);


    }

    /**
     * This is an inner (non-static) class, so onReceive can call the enclosing activity's request
     * methods directly. onReceive runs on the main thread, where those methods show dialogs.
     */
    public class MyNotificationLocalReceiver extends BroadcastReceiver {
        /**
         * A sender must use exactly this action string, or the filter registered in
         * registerBroadcastReceiver will not match.
         */
        public static final String ACTION_VERIFY_DENY = "com.alrenex.ACTION_VERIFY_DENY";

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast carries the request under NOTI_POJO and the answer word under
            // ALLOW_DENY, the same extras onCreate reads.
            NotificationPojo notificationPojo = intent.getParcelableExtra("NOTI_POJO");
            String allowDeny = intent.getStringExtra("ALLOW_DENY");
            System.out.println("<<<<<<<<<<  MyNotificationLocalReceiver ALLOW_DENY === " + allowDeny);
            // The answer word is matched ignoring case. ALLOW, DENY and CANCEL go to the
            // verification call as "verify", "deny" and "cancel", and ACCEPT and REJECT go to
            // their own calls. For example, "deny" sends param4 = "deny". A word matching none of
            // the five does nothing.
            if (allowDeny.equalsIgnoreCase("ALLOW")) {
                hitAllowDenyRequestNotificationAPI(notificationPojo, "verify");
            } else if (allowDeny.equalsIgnoreCase("DENY")) {
                hitAllowDenyRequestNotificationAPI(notificationPojo, "deny");
            } else if (allowDeny.equalsIgnoreCase("CANCEL")) {
                hitAllowDenyRequestNotificationAPI(notificationPojo, "cancel");
            } else if (allowDeny.equalsIgnoreCase("ACCEPT")) {
                hitToAcceptRequestOfSenderUser(notificationPojo);
            } else if (allowDeny.equalsIgnoreCase("REJECT")) {
                hitToRejectRequestOfSenderUser(notificationPojo);
            }
        }
    }
}
