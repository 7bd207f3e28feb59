/*
 * Fetches the signed-in user's group list from a JSON POST endpoint and shows it in a RecyclerView
 * through GroupListAdapter. It also listens for an in-app broadcast asking to leave a group; that
 * broadcast posts the chosen entry's mobile number to a removal endpoint and, once removal
 * succeeds, lets the user reload the list. Both requests share one progress dialog and one
 * AlertDialog built around a single inflated alert_dialog layout, which each message reconfigures
 * before showing. onCreateView wires everything in order: views, then dialogs, then the receiver,
 * then the first fetch.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.GroupListAdapter;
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

public class GroupListFragment extends Fragment {

    /**
     * The first endpoint returns the list; the second removes an entry. Both take a JSON body and
     * answer with JSON.
     */
    private static final String GROUP_LIST_API = "https://api.grouplocator.example/personaltrackingapi_v3/whoaddinggroup";
    private static final String EXIT_FROM_GROUP_API = "https://api.grouplocator.example/personaltrackingapi_v3/removefromgroup";
    /**
     * PAGE_NO is sent as param1 of the list request and is not changed anywhere in this class, so
     * every fetch asks for page "1".
     */
    private static String PAGE_NO = "1",ITEM_PER_PAGE = "20";
    /**
     * Shown when either request starts. It is dismissed in every callback branch that runs after
     * the activity check.
     */
    private ProgressDialog progressDialog;
    /**
     * groupList is replaced with a new empty list at the start of each request, so rows from an
     * earlier fetch never carry over into a new adapter.
     */
    private ArrayList<NotificationPojo> personVerifiedList,groupList;
    private GroupListAdapter groupListAdapter;
    private Spinner typeSpinner;
    private RecyclerView gorupListRecyclerView;
    /**
     * Kept in a field so that registration happens only once and onDestroy can unregister the same
     * instance.
     */
    private ExitFromGroupReceiver exitFromGroupReceiver;

    /**
     * Created once and reused for every message. Each caller sets the image, text and button
     * listener on alertDialogLL before calling show.
     */
    private AlertDialog builder;
    private View alertDialogLL;
    private TextView errorText,errorDetailMessage;
    private ImageView errorImageView;
    private Button yesButton,cancelUPButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // intiViews must run before any dialog is shown, because internetConnectionErrorDialog and
        // the response handlers write into the views it looks up.
        View view = inflater.inflate(R.layout.fragment_group_list,container,false);
        intiViews(view);
        // Must precede hitGroupListApi, which calls progressDialog.show straight away.
        initInstances();
        setListenersToViews();
        registerBroadcastReceiver();
        // When offline, no request is made at all. The dialog's button only closes it, so the list
        // stays empty until the view is created again.
        if (isInternetConnection()) {
            hitGroupListApi();
        } else {
            internetConnectionErrorDialog();
        }
        return view;
    }

    private void registerBroadcastReceiver() {
        // Because the field keeps its value, a later onCreateView on the same fragment instance
        // skips this and keeps the existing registration instead of adding a second receiver.
        if (exitFromGroupReceiver != null) return;
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter1.addAction(ExitFromGroupReceiver.ACTION_EXIT_FROM_GROUP);
        exitFromGroupReceiver = new ExitFromGroupReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), exitFromGroupReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void hitGroupListApi() {

        groupList = new ArrayList<>();
        progressDialog.show();

        JSONObject jsonBody = new JSONObject();

        try {

            // The body sends page number, the literal "10", the session's login id and an empty
            // param4.
            jsonBody.put("param1", PAGE_NO);

            jsonBody.put("param2", "10");

            jsonBody.put("param3", SessionManager.getInstance(getActivity()).getLogin_id());

            jsonBody.put("param4", "");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();

        System.out.println("<<<<<<<<<<< GROUP_LIST_API Request Body = " + requestBody);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,GROUP_LIST_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // A response can arrive after the fragment has left its activity. Without an
                // activity there is no content view for a Snackbar, so the callback returns
                // without doing anything, and the progress dialog is left as it is.
                if (getActivity() == null) return;

                System.out.println("<<<<<<<<<< GROUP_LIST_API response"+s);

                try {
                    JSONObject response = new JSONObject(s);
                    // A missing or non-boolean status throws JSONException and ends in the
                    // INTERNAL SERVER ERROR branch.
                    boolean status = response.getBoolean("status");

                    if (status) {
                        JSONObject entity = response.getJSONObject("entity");
                        JSONArray listData = entity.getJSONArray("dataList");
                        // An empty dataList takes the else branch, which still installs an adapter
                        // over the new empty list, so rows from an earlier fetch disappear before
                        // DATA NOT FOUND is shown.
                        if (listData != null && listData.length() > 0) {
                            for (int i = 0; i < listData.length(); i++) {
                                JSONObject groupObject = listData.getJSONObject(i);
                                NotificationPojo notificationPojo = new NotificationPojo();
                                // Each key is read with getString, which throws if the key is
                                // missing. One bad entry therefore abandons the whole list, sets
                                // no adapter and shows INTERNAL SERVER ERROR. Keys param1 to
                                // param11 and param13 to param15 are copied.
                                notificationPojo.setParam1(groupObject.getString("param1"));
                                notificationPojo.setParam2(groupObject.getString("param2"));
                                notificationPojo.setParam3(groupObject.getString("param3"));
                                notificationPojo.setParam4(groupObject.getString("param4"));
                                notificationPojo.setParam5(groupObject.getString("param5"));
                                notificationPojo.setParam6(groupObject.getString("param6"));
                                notificationPojo.setParam7(groupObject.getString("param7"));
                                notificationPojo.setParam8(groupObject.getString("param8"));
                                notificationPojo.setParam9(groupObject.getString("param9"));
                                notificationPojo.setParam10(groupObject.getString("param10"));
                                notificationPojo.setParam11(groupObject.getString("param11"));
                                notificationPojo.setParam13(groupObject.getString("param13"));

                                notificationPojo.setParam14(groupObject.getString("param14"));
                                notificationPojo.setParam15(groupObject.getString("param15"));
                                groupList.add(notificationPojo);
                            }


                            // A fresh adapter is built on every successful fetch rather than
                            // updating the old one. For example, three entries in dataList give an
                            // adapter over a list of exactly three items.
                            groupListAdapter = new GroupListAdapter(getActivity(),groupList);
                            gorupListRecyclerView.setAdapter(groupListAdapter);
                            groupListAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            gorupListRecyclerView.setAdapter(groupListAdapter = new GroupListAdapter(getActivity(), groupList));
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                            System.out.println("<<<<<<<<<< GROUP_LIST_API listData Size==>" + listData.length());
                            progressDialog.dismiss();
                        }
                    } else {
                        // With status false no new adapter is set, so whatever the RecyclerView
                        // showed before stays on screen.
                        progressDialog.dismiss();
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                        System.out.println("<<<<<<<<<< GROUP_LIST_API status ==>" + status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<<<<<<< GROUP_LIST_API JSONException" + e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // Reached on network failure, timeout after the retry, or an HTTP error status.
                Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                System.out.println("<<<<<<<<<< GROUP_LIST_API VolleyError" + volleyError);
                progressDialog.dismiss();
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON text as UTF-8 bytes. The catch exists only because getBytes
                    // with a charset name declares a checked exception.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Tells the server the body is JSON; without it the POST would go out with
                // Volley's default form content type.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // The first attempt waits 30 s. Volley grows the timeout by timeout × multiplier before
        // retrying, so the single retry waits 60 s, and a dead server is reported after about 90
        // s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(getActivity()).addTOoRequestQueue(stringRequest);
    }

    private void setListenersToViews() {

    }

    protected boolean isInternetConnection() {
        // Reports a connection only when there is an active network that is connected. It says
        // nothing about whether the endpoints can be reached.
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo !=null && networkInfo.isConnected();
    }

    private void internetConnectionErrorDialog() {

        // Only the image and detail text are changed here; errorText keeps whatever the layout or
        // an earlier call left in it.
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");
        builder.setView(alertDialogLL);
        // The dialog cannot be cancelled by back press or an outside touch, so the yes button is
        // the only way to close it.
        builder.setCancelable(false);
        // Every path in this class hides the cancel button, leaving a single-button dialog.
        cancelUPButton.setVisibility(View.GONE);
        // Setting a new listener each time replaces any earlier one, such as the reload action
        // installed after a successful removal.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();

    }

    private void intiViews(View view) {

        gorupListRecyclerView = (RecyclerView)view.findViewById(R.id.gorupListRecyclerView);
        gorupListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size lets RecyclerView skip relayout of the list itself when item contents change.
        gorupListRecyclerView.setHasFixedSize(true);

        // Inflated once with no parent and then reused by setView each time a message is shown.
        alertDialogLL = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog,null);
        errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = (TextView)alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView)alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button)alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = (Button)alertDialogLL.findViewById(R.id.cancelUPButton);
    }

    private void initInstances() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // create() builds the dialog without showing it; callers attach alertDialogLL and call
        // show later.
        builder = new AlertDialog.Builder(getActivity()).create();

    }

    /**
     * Declared as an inner, non-static class so that onReceive can call hitExitFromGroupApi on
     * this fragment instance.
     */
    public class ExitFromGroupReceiver extends BroadcastReceiver {
        public static final String ACTION_EXIT_FROM_GROUP = "com.alrenex.myjourney.ACTION_EXIT_FROM_GROUP";

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Only the value "EXIT", in any letter case, triggers removal; other values are
                // ignored. A missing extra makes equalsIgnoreCase throw, and the catch below
                // swallows that.
                String exitFromGroup = intent.getStringExtra("EXIT_FROM_GROUP");
                System.out.println("<<<<<<<<<<<< PersonDetailsReceiver ==> "+exitFromGroup);
                // The entry to remove travels as a parcelable under "NOTI_POJO". Its param2
                // supplies the mobile number for the request.
                NotificationPojo person = (NotificationPojo) intent.getExtras().getParcelable("NOTI_POJO");

                if (exitFromGroup.equalsIgnoreCase("EXIT")) {
                    hitExitFromGroupApi(person);
                }

            } catch (Exception e) {
                System.out.println("<<<<<<<<<<<<< MyNotificationLocalReceiver Exception ==> "+e);
            }
        }
    }

    private void hitExitFromGroupApi(NotificationPojo person) {

        // Also resets groupList, so the list reload started after a successful removal begins from
        // an empty list.
        groupList = new ArrayList<>();
        progressDialog.show();

        JSONObject jsonBody = new JSONObject();

        try {

            // The body sends mobile number, login id and an empty remark.
            jsonBody.put("mobileno", person.getParam2());

            jsonBody.put("loginid", SessionManager.getInstance(getActivity()).getLogin_id());

            jsonBody.put("remark", "");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();

        System.out.println("<<<<<<<<<<< EXIT_FROM_GROUP_API Request Body = " + requestBody);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,EXIT_FROM_GROUP_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (getActivity() == null) return;

                System.out.println("<<<<<<<<<< EXIT_FROM_GROUP_API response"+s);

                try {
                    JSONObject response = new JSONObject(s);
                    // A missing statusType throws JSONException and ends in the INTERNAL SERVER
                    // ERROR branch.
                    String statusType = response.getString("statusType");

                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONObject entity = response.getJSONObject("entity");
                        String responseMsg = entity.getString("response");
                        // Success is recognised only by this exact message text, ignoring case.
                        // Any other response text is shown with the error image instead.
                        if (responseMsg.equalsIgnoreCase("Successfully deleted.")) {
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(responseMsg);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // When offline, internetConnectionErrorDialog rewrites the
                                    // same dialog and replaces this listener, so the dialog stays
                                    // open showing the connection message.
                                    if (isInternetConnection()) {
                                        hitGroupListApi();
                                        builder.dismiss();
                                    } else {
                                        internetConnectionErrorDialog();
                                    }
                                }
                            });
                            // The same view is attached again on every show, so the dialog always
                            // displays the latest image and text set just above.
                            builder.setView(alertDialogLL);
                            builder.show();
                        }else {
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(responseMsg);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.show();
                        }
                    } else {
                        // Any statusType other than "OK" shows DATA NOT FOUND and leaves the list
                        // unchanged.
                        progressDialog.dismiss();
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_LONG).show();
                        System.out.println("<<<<<<<<<< EXIT_FROM_GROUP_API status ==>" + statusType);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<<<<<<< EXIT_FROM_GROUP_API JSONException" + e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "INTERNAL SERVER ERROR", Snackbar.LENGTH_LONG).show();
                System.out.println("<<<<<<<<<< EXIT_FROM_GROUP_API VolleyError" + volleyError);
                progressDialog.dismiss();
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(getActivity()).addTOoRequestQueue(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Unregisters from the same activity the receiver was registered with. Any failure,
            // such as the receiver never having been registered, is caught and printed.
            getActivity().unregisterReceiver(exitFromGroupReceiver);
        }catch (Exception e){
            System.out.println("<<<<<<<<<<<< Exception in on destroy==> "+e.toString());
        }

    }
}
