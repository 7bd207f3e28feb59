/*
 * Shows a list of records fetched from a remote service in a RecyclerView. onCreateView inflates
 * the layout, builds the shared error dialog and the progress dialog, registers a broadcast
 * receiver, then checks connectivity and either posts a JSON request or shows the no-connection
 * dialog. The response is parsed into NotificationPojo objects in userList, which are handed to an
 * AddUserAdapter bound to the list. The dialog fields must exist before any request or dialog
 * method runs, since those methods use them directly. The receiver registered during view creation
 * is unregistered in onDestroy.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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

public class LivePersonFragmnet extends Fragment {

    /**
     * Content view of the shared error dialog, inflated once in intiViews and set as the view of
     * builder each time the no-connection dialog is shown.
     */
    private View alertDialogLL;
    private TextView errorText, errorDetailMessage;
    private ImageView errorImageView;
    private Button yesButton, cancelUPButton;
    /**
     * Despite its name this holds an already created AlertDialog, made in initInstances, not an
     * AlertDialog.Builder.
     */
    private AlertDialog builder;
    private ProgressDialog progressDialog;
    private RecyclerView liveUserListRecyclerView;
    private static final String REQUESTED_PERSON_LIVE_DATA = "https://api.service.example/personaltrackingapi_v3/requestedpersonlivedata";
    /**
     * Paging values are sent as strings in the request body; page 1 with 20 items per page is the
     * only page this fragment requests.
     */
    private static final String PAGE_NO = "1", ITEM_PER_PAGE = "20";
    /**
     * Replaced by a new list on every fetch, so an adapter made by an earlier fetch keeps its own
     * old list.
     */
    private ArrayList<NotificationPojo> userList;
    private AddUserAdapter addUserAdapter;
    /**
     * A non-null value marks the receiver as already registered, which registerReceiverToView
     * checks.
     */
    private PersonDetailsReceiver personDetailsReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_live_user, container, false);
        // Order matters: the views and dialogs must exist before the request or the error dialog
        // can use them.
        intiViews(view);
        initInstances();
        registerReceiverToView();
        setListenersToViews();
        if (isInternetConnection()) {
            hitToGetAllUsersLocationData();
        } else {
            internetConnectionErrorDialog();
        }
        return view;
    }

    private void registerReceiverToView() {
            // Returns early so a second onCreateView on the same fragment instance, such as when
            // its view is recreated, does not register a second receiver.
            if (personDetailsReceiver != null) return;
            IntentFilter filter =  new IntentFilter();
            filter.addAction(PersonDetailsReceiver.ACTION_VIEW_DELETE_PERSON);
            // With the default category in the filter, broadcasts carrying no category or only
            // that category still match the action.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            personDetailsReceiver = new PersonDetailsReceiver();
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            ContextCompat.registerReceiver(getActivity(), personDetailsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    protected boolean isInternetConnection() {
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes before isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void internetConnectionErrorDialog() {
        // Reuses the shared dialog views: sets the icon and message and hides the cancel button,
        // so the only action left is the yes button, which just dismisses.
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

    private void intiViews(View view) {
        liveUserListRecyclerView = (RecyclerView) view.findViewById(R.id.liveUserListRecyclerView);
        // A LinearLayoutManager gives a vertical, single-column list.
        liveUserListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout of itself on updates.
        liveUserListRecyclerView.setHasFixedSize(true);
        // Inflated with a null parent because it becomes dialog content rather than part of the
        // fragment layout.
        alertDialogLL = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);
        errorText = alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = alertDialogLL.findViewById(R.id.cancelUPButton);
    }

    private void initInstances() {
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until one of the response or error paths dismisses it.
        progressDialog.setCancelable(false);
        // create() builds the dialog without showing it; internetConnectionErrorDialog sets its
        // view and shows it later.
        builder =  new AlertDialog.Builder(getActivity()).create();
    }

    private void setListenersToViews() {

    }

    private void hitToGetAllUsersLocationData() {
        userList = new ArrayList<>();
        progressDialog.show();
        // Declared final so the anonymous request's getBody override can read it.
        final JSONObject requestBody = new JSONObject();
        try {
            // The first value comes from the stored session login id; param2 and param5 are sent
            // as empty strings.
            requestBody.put("param1", SessionManager.getInstance(getActivity()).getLogin_id());
            requestBody.put("param2", "");
            requestBody.put("param3", PAGE_NO);
            requestBody.put("param4", ITEM_PER_PAGE);
            requestBody.put("param5", "");
            System.out.println("<<<<<<<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA requestBody== >" + requestBody.toString());
        } catch (Exception e) {
            progressDialog.dismiss();
            System.out.println("<<<<<<<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA Exception== >" + e.toString());
        }
        // A StringRequest delivers the raw response text, which onResponse parses by hand into
        // JSON.
        StringRequest  stringRequest = new StringRequest(StringRequest.Method.POST, REQUESTED_PERSON_LIVE_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getActivity returns null once the fragment is detached, so a late response
                // returns without touching any views.
                if (getActivity() == null) return;
                try {
                    System.out.println("<<<<<<<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA response ==> " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when status is missing, sending control to
                    // the INTERNAL SERVER ERROR branch below.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // The list lives at entity.datalist; getJSONArray throws rather than
                        // returning null when either key is missing, which also lands in the
                        // JSONException catch.
                        JSONArray listData = jsonObject.getJSONObject("entity").getJSONArray("datalist");
                        if (listData != null && listData.length()>0) {
                            // Each item has its own try, so an item lacking any of the nineteen
                            // keys is skipped and the rest are kept: three items with the second
                            // missing param7 yield a list of two.
                            for (int i=0; i<listData.length(); i++) {
                                try {
                                    JSONObject singleObject = listData.getJSONObject(i);
                                    NotificationPojo pojo = new NotificationPojo();
                                    pojo.setParam1(singleObject.getString("param1"));
                                    pojo.setParam2(singleObject.getString("param2"));
                                    pojo.setParam3(singleObject.getString("param3"));
                                    pojo.setParam4(singleObject.getString("param4"));
                                    pojo.setParam5(singleObject.getString("param5"));
                                    pojo.setParam6(singleObject.getString("param6"));
                                    pojo.setParam7(singleObject.getString("param7"));
                                    pojo.setParam8(singleObject.getString("param8"));
                                    pojo.setParam9(singleObject.getString("param9"));
                                    pojo.setParam10(singleObject.getString("param10"));
                                    pojo.setParam11(singleObject.getString("param11"));
                                    pojo.setParam12(singleObject.getString("param12"));
                                    pojo.setParam13(singleObject.getString("param13"));
                                    pojo.setParam14(singleObject.getString("param14"));
                                    pojo.setParam15(singleObject.getString("param15"));
                                    pojo.setParam16(singleObject.getString("param16"));
                                    pojo.setParam17(singleObject.getString("param17"));
                                    pojo.setParam18(singleObject.getString("param18"));
                                    pojo.setParam19(singleObject.getString("param19"));
                                    userList.add(pojo);
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    System.out.println("<<<<<<<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA Exception in for ===>" + e.toString());
                                }
                            }
                            // A new adapter is built for each fetch, with a fixed tag string
                            // passed to it alongside the list.
                            addUserAdapter = new AddUserAdapter(getActivity(), userList, "LIVE_PERSON_FRAGMENT");
                            liveUserListRecyclerView.setAdapter(addUserAdapter);
                            addUserAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                            System.out.println("<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA listData Size==>" + listData.length());
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                        System.out.println("<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA status ==>" + status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA JSONException" + e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as onResponse, since a network error can also arrive after the
                // fragment is gone.
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                System.out.println("<<<<<<<<<< REQUESTED_PERSON_LIVE_DATA VolleyError" + error);
                progressDialog.dismiss();
            }
        }) {
            // Overrides the default body so the JSON object is sent as raw UTF-8 bytes instead of
            // form-encoded parameters.
            @Override
            public byte[] getBody() throws AuthFailureError {
                if(requestBody.toString() != null) {
                    try {
                        return requestBody.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
                return null;
            }

            // Declares the body as JSON on every request this fragment sends.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // 30 s initial timeout, one retry, backoff multiplier 1: Volley adds timeout times
        // multiplier before retrying, so the retry waits 30000 + 30000 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        // Queued on the app-wide request queue; Volley delivers the listener callbacks on the main
        // thread, so they can touch views directly.
        RequestQueueSingleton.getInstance(getActivity()).addTOoRequestQueue(stringRequest);
    }

    /**
     * Opens the journey details screen, passing the record under NOTI_POJO and a fixed source tag
     * under CALL_FROM.
     */
    private void launchYoursJourneyActivity(NotificationPojo pojo) {
        Intent intent = new Intent(getActivity(), JourneyListDetails.class);
        intent.putExtra("CALL_FROM", "ADD_USER_ACTIVITY");
        intent.putExtra("NOTI_POJO", pojo);
        startActivity(intent);
    }


    /**
     * Builds a separate dialog from the same layout, so the shared error dialog's views are left
     * untouched.
     */
    private void showRemoveDialog (final NotificationPojo pojo) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        View removeView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null, false);
        ImageView removeImageView = (ImageView) removeView.findViewById(R.id.errorImageView);
        TextView removeText = (TextView) removeView.findViewById(R.id.errorDetailMessage);
        Button yesButtonR = (Button) removeView.findViewById(R.id.yesButton);
        Button cancelButtonR = (Button) removeView.findViewById(R.id.cancelUPButton);
        cancelButtonR.setVisibility(View.VISIBLE);
        removeImageView.setImageResource(R.drawable.ic_cancel);
        // The record's param5 value is shown in the question.
        removeText.setText("Do you want to remove "+ pojo.getParam5());

        cancelButtonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yesButtonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Falls back to the shared no-connection dialog when there is no network.
                if (!isInternetConnection()) {
                    internetConnectionErrorDialog();
                }
            }
        });
        dialog.setView(removeView);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws; the
            // exception is only printed.
            getActivity().unregisterReceiver(personDetailsReceiver);
        } catch (Exception e) {
            System.out.println("onStop Exception==>" + e);
        }
    }

    /**
     * An inner, non-static class, so each receiver is tied to the fragment instance that
     * registered it.
     */
    public class PersonDetailsReceiver extends BroadcastReceiver {

        /**
         * Must match the action used by senders; registerReceiverToView filters on this value.
         */
        public static final String ACTION_VIEW_DELETE_PERSON = "com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the VIEW_DELETE string extra, which is null when the sender did not set
                // it.
                String viewDelete = intent.getStringExtra("VIEW_DELETE");
                System.out.println("<<<<<<<<<<<< PersonDetailsReceiver ==> " + viewDelete);
                // getExtras returns null for an intent without extras; the resulting exception is
                // caught and printed below.
                NotificationPojo pojo = intent.getExtras().getParcelable("NOTI_POJO");
            } catch (Exception e) {
                System.out.println("<<<<<<<<<<<<< MyNotificationLocalReceiver Exception ==> " + e);
            }
        }
    }
}
