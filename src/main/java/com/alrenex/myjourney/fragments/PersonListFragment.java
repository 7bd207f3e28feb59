/*
 * Shows a list of people fetched from a remote endpoint in a RecyclerView, and reacts to per-row
 * actions that arrive as local broadcasts. onCreateView builds the views and dialogs, registers
 * the receiver, and then either fetches the list or shows a no-connection message. Each broadcast
 * carries a VIEW_DELETE mode and a NotificationPojo, and leads to one of three things: opening the
 * journey details screen, confirming and deleting the person, or posting a watch request. All
 * three network calls are Volley POSTs with JSON bodies. They share one non-cancelable progress
 * dialog and one reusable alert dialog, whose view is refilled with a new image, text and
 * yes-button listener before each show.
 */
package com.alrenex.myjourney.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.activity.JourneyListDetails;
import com.alrenex.myjourney.adapter.AddUserAdapter;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the refresh button. Row actions do not come through
 * this listener but through PersonDetailsReceiver.
 */
public class PersonListFragment extends Fragment implements View.OnClickListener {
    private RecyclerView userListRecyclerView;
    private FloatingActionButton refreshButtonFab;
    /**
     * Shared by all three requests: each request shows it before sending, and every response and
     * error branch dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds an already created AlertDialog, not a Builder. It is reused for every message, so
     * whichever method last set yesButton's listener decides what the next tap does.
     */
    private AlertDialog builder;
    /**
     * Inflated once in intiViews and shared by the no-connection, error and success messages. The
     * fields below point into this same view, so setting them changes what builder shows next.
     */
    private View alertDialogLL;
    private TextView errorText, errorDetailMessage;
    private ImageView errorImageView;
    private Button yesButton, cancelUPButton;
    private static final String GET_USER_DETAILS_API = "https://api.sample-service.example/personaltrackingapi_v3/androidcustomerdetails";
    private static final String SEND_REQUEST_TO_WATCH_JOURNEY = "https://api.sample-service.example/personaltrackingapi_v3/sendrequest";
    /**
     * PAGE_NO is always sent as "1", so only the first page is ever requested.
     */
    private static final String PAGE_NO = "1", ITEM_PER_PAGE = "20";
    private static final String DELETE_USER_API = "https://api.sample-service.example/personaltrackingapi_v3/androiddeletecustomer";
    /**
     * Replaced by a new list at the start of each fetch, so refreshing never appends to earlier
     * results.
     */
    private ArrayList<NotificationPojo> userList;
    private AddUserAdapter addUserAdapter;
    /**
     * Stays null until registerReceiverToView runs. A non-null value is what stops a second
     * registration.
     */
    private PersonDetailsReceiver personDetailsReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        // The order matters: intiViews and initInstances must run before the connectivity check,
        // because internetConnectionErrorDialog uses both the dialog views and builder.
        intiViews(view);
        initInstances();
        // Registered before the first fetch, so actions from rows are received as soon as the list
        // appears.
        registerReceiverToView();
        setListenersToViews();
        if (isInternetConnection()) {
            hitToGetPersonDetailsAPI();
        } else
            internetConnectionErrorDialog();
        return view;
    }

    private void registerReceiverToView() {
        // onCreateView runs again whenever the view is recreated while the fragment instance lives
        // on. This guard keeps the registration to one per instance, and onDestroy undoes it.
        if (personDetailsReceiver != null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PersonDetailsReceiver.ACTION_VIEW_DELETE_PERSON);
        // IntentFilter category matching accepts intents that have no categories. An intent
        // carrying any category other than DEFAULT would not match.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        personDetailsReceiver = new PersonDetailsReceiver();
        // Registered on the hosting activity with RECEIVER_NOT_EXPORTED, so only broadcasts sent
        // from within this app are delivered. The receiver lives as long as the registration, not
        // the fragment view.
        ContextCompat.registerReceiver(getActivity(), personDetailsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Declared as an inner, non-static class so onReceive can call the fragment's private methods
     * directly.
     */
    public class PersonDetailsReceiver extends BroadcastReceiver {
        public static final String ACTION_VIEW_DELETE_PERSON = "com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON";


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The mode is compared case-insensitively: "VIEW" opens details, "DELETE" asks for
                // confirmation, and any other value is treated as a watch request. If the extra is
                // missing, the call on null throws, and the catch below only logs it, so nothing
                // shows on screen.
                String viewDelete = intent.getStringExtra("VIEW_DELETE");
                System.out.println("<<<<<<<<<<<< PersonDetailsReceiver ==> " + viewDelete);
                final NotificationPojo notificationPojo = intent.getExtras().getParcelable("NOTI_POJO");
                if (viewDelete.equalsIgnoreCase("VIEW")) {
                    launchYoursJourneyActivity(notificationPojo);
                } else if (viewDelete.equalsIgnoreCase("DELETE")) {
                    showRemoveDialog(notificationPojo);
                } else {
                    // A param16 of "Accepted" or "Sent" (in any case, so "sent" also matches)
                    // blocks a repeat request. Any other value goes on to the network call.
                    if (notificationPojo.getParam16().equalsIgnoreCase("Accepted") || notificationPojo.getParam16().equalsIgnoreCase("Sent"))
                        showErrorDialog("You have already send request.");
                    else
                        hitToSendRequestForWatchOthersUserCurrentJounrey(notificationPojo);
                }
            } catch (Exception e) {
                // Catches everything, including a missing NOTI_POJO extra. The broadcast is then
                // dropped with only a log line.
                System.out.println("<<<<<<<<<<<<< MyNotificationLocalReceiver Exception ==> " + e);
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. The method returns true
     * only when a network exists and reports itself connected, and it needs an attached activity
     * to reach the system service.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The message has a single choice, so the cancel button is hidden and yes just closes the
     * dialog. errorText is left as it is.
     */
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

    private void intiViews(View view) {
        userListRecyclerView = (RecyclerView) view.findViewById(R.id.userListRecyclerView);
        // Uses a vertical LinearLayoutManager. setHasFixedSize tells RecyclerView that changes to
        // the adapter's content never change its own size.
        userListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userListRecyclerView.setHasFixedSize(true);
        refreshButtonFab = (FloatingActionButton) view.findViewById(R.id.refreshButtonFab);
        // Inflated with a null parent, so the root layout params from the XML only take effect
        // once the view is set on the dialog.
        alertDialogLL = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);
        errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = (Button) alertDialogLL.findViewById(R.id.cancelUPButton);

    }

    private void initInstances() {
        // Not cancelable, so the back key cannot hide it. Only the response paths close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // create() is called once here. Later methods change this single instance rather than
        // building new dialogs.
        builder = new AlertDialog.Builder(getActivity()).create();
    }


    private void setListenersToViews() {
        refreshButtonFab.setOnClickListener(this);
    }

    private void hitToGetPersonDetailsAPI() {
        // A fresh list is made before the request, so the adapter built on success holds only this
        // response's rows.
        userList = new ArrayList<>();
        progressDialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            // The body has param1 = the logged-in id from SessionManager, param2 empty, param3 =
            // PAGE_NO, and param4 = the literal "10".
            jsonBody.put("param1", SessionManager.getInstance(getActivity()).getLogin_id());
            jsonBody.put("param2", "");
            jsonBody.put("param3", PAGE_NO);
            jsonBody.put("param4", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured as a final String so the anonymous getBody below can serialise it.
        final String requestBody = jsonBody.toString();
        System.out.println("<<<<<<<<<<< GET_USER_DETAILS_API Request Body = " + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_USER_DETAILS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getActivity is null if the fragment was detached before the reply arrived.
                // Returning here avoids using a missing activity for the adapter and the Snackbar.
                if (getActivity() == null) return;
                System.out.println("<<<<<<<<<< GET_USER_DETAILS_API response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "status" throws JSONException, which shows
                    // "INTERNAL SERVER ERROR" and leaves the old list on screen.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject entity = jsonObject.getJSONObject("entity");
                        JSONArray listData = entity.getJSONArray("listData");
                        // An empty array takes the else branch. That branch still attaches an
                        // adapter over the empty new list, so rows from an earlier fetch
                        // disappear.
                        if (listData != null && listData.length() > 0) {
                            for (int i = 0; i < listData.length(); i++) {
                                JSONObject listDataJSONObject = listData.getJSONObject(i);
                                NotificationPojo notificationPojo = new NotificationPojo();
                                // All seventeen fields are required. One missing key throws inside
                                // the loop, so no new adapter is attached and the list shown
                                // before stays visible.
                                notificationPojo.setParam1(listDataJSONObject.getString("param1"));
                                notificationPojo.setParam2(listDataJSONObject.getString("param2"));
                                notificationPojo.setParam3(listDataJSONObject.getString("param3"));
                                notificationPojo.setParam4(listDataJSONObject.getString("param4"));
                                notificationPojo.setParam5(listDataJSONObject.getString("param5"));
                                notificationPojo.setParam6(listDataJSONObject.getString("param6"));
                                notificationPojo.setParam7(listDataJSONObject.getString("param7"));
                                notificationPojo.setParam8(listDataJSONObject.getString("param8"));
                                notificationPojo.setParam9(listDataJSONObject.getString("param9"));
                                notificationPojo.setParam10(listDataJSONObject.getString("param10"));
                                notificationPojo.setParam11(listDataJSONObject.getString("param11"));
                                notificationPojo.setParam12(listDataJSONObject.getString("param12"));
                                notificationPojo.setParam13(listDataJSONObject.getString("param13"));
                                notificationPojo.setParam14(listDataJSONObject.getString("param14"));
                                notificationPojo.setParam15(listDataJSONObject.getString("param15"));
                                notificationPojo.setParam16(listDataJSONObject.getString("param16"));
                                notificationPojo.setParam17(listDataJSONObject.getString("param17"));
                                userList.add(notificationPojo);
                            }
                            // A new adapter is built on each successful fetch and tagged
                            // "PERSON_LIST_FRAGMENT" for the adapter's use.
                            addUserAdapter = new AddUserAdapter(getActivity(), userList, "PERSON_LIST_FRAGMENT");
                            userListRecyclerView.setAdapter(addUserAdapter);
                            addUserAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            // The empty-result case: the progress dialog is dismissed before and
                            // after the Snackbar, and an adapter over the empty list replaces the
                            // old one.
                            userListRecyclerView.setAdapter(addUserAdapter = new AddUserAdapter(getActivity(), userList, "PERSON_LIST_FRAGMENT"));
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                            System.out.println("<<<<<<<<<< GET_USER_DETAILS_API listData Size==>" + listData.length());
                            progressDialog.dismiss();
                        }
                    } else {
                        // When status is false, no adapter is replaced, so the earlier list stays
                        // shown under the "DATA NOT FOUND" message.
                        progressDialog.dismiss();
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                        System.out.println("<<<<<<<<<< GET_USER_DETAILS_API status ==>" + status);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<<<<<<< GET_USER_DETAILS_API JSONException" + e1.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Volley calls this once the retry policy is used up, or at once for errors it
                // does not retry.
                Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                System.out.println("<<<<<<<<<< GET_USER_DETAILS_API VolleyError" + error);
                progressDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Overriding getBody makes this StringRequest send the JSON text as UTF-8
                    // bytes instead of form parameters.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Content-Type is passed as a plain request header next to the body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }


        };
        // Timeout 30000 ms, one retry, backoff multiplier 1.0. DefaultRetryPolicy adds timeout
        // times multiplier on each retry, so the retry waits 60000 ms, and a dead endpoint takes
        // about 90 s to reach the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        // The request is handed to a queue shared through RequestQueueSingleton, which is built
        // from the activity context.
        RequestQueueSingleton.getInstance(getActivity()).addTOoRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is wired to this listener, so any other id is ignored.
        if (v.getId() == R.id.refreshButtonFab) {
            // Refreshing repeats the same connectivity check and first-page fetch as onCreateView.
            if (isInternetConnection())
                hitToGetPersonDetailsAPI();
            else
                internetConnectionErrorDialog();
        }
    }


    /**
     * Changes only the image, text and yes listener on the shared view. cancelUPButton keeps
     * whatever visibility the last user of that view gave it.
     */
    private void showErrorDialog(String errorMessage) {
        errorImageView.setImageResource(R.drawable.error);
        errorDetailMessage.setText(errorMessage);
        builder.setView(alertDialogLL);
        builder.setCancelable(false);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends a request to watch another user's current journey. The reply text decides whether the
     * shared dialog shows a success or an error image.
     */
    private void hitToSendRequestForWatchOthersUserCurrentJounrey(final NotificationPojo notificationPojo) {
        final JSONObject requestBody = new JSONObject();
        progressDialog.show();
        try {
            // The body has param1 = the logged-in id, param2 = the pojo's param2, param3 = the
            // pojo's param6, param4 = "Mobile", and param5 = the session user name.
            requestBody.put("param1", SessionManager.getInstance(getActivity()).getLogin_id());
            requestBody.put("param2", notificationPojo.getParam2());
            requestBody.put("param3", notificationPojo.getParam6());
            requestBody.put("param4", "Mobile");
            requestBody.put("param5", SessionManager.getInstance(getActivity()).getUserName());
        } catch (Exception e) {
            System.out.println("<<<<<<<<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY request body Exception ==>" + e.toString());
        }
        System.out.println("<<<<<<<<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY ==>" + requestBody.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SEND_REQUEST_TO_WATCH_JOURNEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                System.out.println("<<<<< SEND_REQUEST_TO_WATCH_JOURNEY response==>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // "entity" is read as a string here. If it is an object or array it is
                        // turned into its JSON text and then goes to the error branch.
                        final String entity = jsonObject.getString("entity");
                        // Success is recognised only by this exact reply text, ignoring case. Any
                        // other entity text is shown to the user as the error message.
                        if (entity.equalsIgnoreCase("Successfully send request.")) {
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            // The same alertDialogLL instance is set again on the same dialog each
                            // time, so the just-changed fields are what appear.
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();

                        } else {
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                            progressDialog.dismiss();
                            System.out.println("<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY  entity==>>" + entity);
                        }
                    } else {
                        // A status of false shows a Snackbar and no dialog, so the user's only
                        // feedback is "DATA NOT FOUND".
                        progressDialog.dismiss();
                        System.out.println("<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY status ==>>" + status);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e1) {
                    progressDialog.dismiss();
                    System.out.println("<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY Exception ==>>" + e1);
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                System.out.println("<<<<< SEND_REQUEST_TO_WATCH_JOURNEY VolleyError==>" + error);
                Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // requestBody is a JSONObject here and is turned into text only when Volley
                    // asks for the body.
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as "application/Json". This header is the only place the content type is
                // stated for this request.
                params.put("Content-Type", "application/Json");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        RequestQueueSingleton.getInstance(getActivity()).addTOoRequestQueue(stringRequest);
    }

    /**
     * Opens JourneyListDetails, passing the row's NotificationPojo as a parcelable extra and
     * "ADD_USER_ACTIVITY" as CALL_FROM so that activity can tell where it was opened from.
     */
    private void launchYoursJourneyActivity(NotificationPojo notificationPojo) {
        Intent intent = new Intent(getActivity(), JourneyListDetails.class);
        intent.putExtra("CALL_FROM", "ADD_USER_ACTIVITY");
        intent.putExtra("NOTI_POJO", notificationPojo);
        startActivity(intent);
    }

    /**
     * Builds its own dialog from a freshly inflated alert_dialog. This keeps the shared
     * alertDialogLL and builder, with their listeners, untouched while the confirmation is open.
     */
    private void showRemoveDialog(final NotificationPojo notificationPojo) {
        final AlertDialog removeDialog = new AlertDialog.Builder(getActivity()).create();
        removeDialog.setCancelable(false);
        View removeDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null, false);
        ImageView errorImageView = (ImageView) removeDialogView.findViewById(R.id.errorImageView);
        TextView errorDetailMessage = (TextView) removeDialogView.findViewById(R.id.errorDetailMessage);
        Button yesButton = (Button) removeDialogView.findViewById(R.id.yesButton);
        Button cancelUPButton = (Button) removeDialogView.findViewById(R.id.cancelUPButton);
        cancelUPButton.setVisibility(View.VISIBLE);
        errorImageView.setImageResource(R.drawable.ic_cancel);
        // The prompt names the person using the pojo's param5.
        errorDetailMessage.setText("Do you want to remove " + notificationPojo.getParam5());
        cancelUPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation is closed before the connectivity check, so with no network the
                // user sees only the shared no-connection dialog.
                removeDialog.dismiss();
                if (isInternetConnection())
                    hitDeletePersonAPI(notificationPojo);
                else
                    internetConnectionErrorDialog();
            }
        });
        removeDialog.setView(removeDialogView);
        removeDialog.show();
    }

    /**
     * Deletes one person. The body has param1 = the pojo's param4, param2 = the pojo's param3, and
     * param3 empty.
     */
    private void hitDeletePersonAPI(final NotificationPojo notificationPojo) {
        progressDialog.show();
        final JSONObject requestBody = new JSONObject();
        try {

            requestBody.put("param1", notificationPojo.getParam4());
            requestBody.put("param2", notificationPojo.getParam3());
            requestBody.put("param3", "");
        } catch (Exception e) {
            System.out.println("<<<<<<<<<<<<<DELETE_USER_API request body Exception ==>" + e.toString());
        }
        System.out.println("<<<<<<<<<<<<< DELETE_USER_API ==>" + requestBody.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DELETE_USER_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                System.out.println("<<<<< DELETE_USER_API response==>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        final String entity = jsonObject.getString("entity");
                        // On the exact text "Successfully deleted." (ignoring case), tapping yes
                        // closes the message and fetches the list again, which is how the removed
                        // row leaves the screen.
                        if (entity.equalsIgnoreCase("Successfully deleted.")) {
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                    // This reload skips the connectivity check that the refresh
                                    // button does, so an offline reload goes straight to the
                                    // Volley error listener.
                                    hitToGetPersonDetailsAPI();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();

                        } else {
                            // Any other entity text is shown as an error, and the list is not
                            // reloaded, so it stays as it was.
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                            progressDialog.dismiss();
                            System.out.println("<<<<<< DELETE_USER_API  entity==>>" + entity);
                        }
                    } else {
                        // A status of false leaves the list unchanged and only shows "DATA NOT
                        // FOUND".
                        progressDialog.dismiss();
                        System.out.println("<<<<<< DELETE_USER_API status ==>>" + status);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e1) {
                    progressDialog.dismiss();
                    System.out.println("<<<<<< DELETE_USER_API Exception ==>>" + e1);
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                System.out.println("<<<<< DELETE_USER_API VolleyError==>" + error);
                Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/Json");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        RequestQueueSingleton.getInstance(getActivity()).addTOoRequestQueue(stringRequest);
    }

    /**
     * The receiver is registered on the activity, not the view, so it is removed here in onDestroy
     * and not when the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, and a detached fragment has no activity. The catch turns both into a log
            // line.
            getActivity().unregisterReceiver(personDetailsReceiver);
        } catch (Exception e) {
            System.out.println("onStop Exception==>" + e);
        }
    }
}
