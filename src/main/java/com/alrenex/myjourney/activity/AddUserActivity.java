/*
 * Lets the logged-in user keep a list of up to ten people. It loads the list from a backend, adds
 * a new person after checking the name and phone number, and reacts to view, delete and
 * watch-request broadcasts. Every backend call is a Volley POST with a JSON body, and the reply is
 * read from a boolean status plus an entity string that is matched against a fixed success text. A
 * shared progress dialog covers each wait, and one reusable AlertDialog shows results, so each
 * caller sets its image, message and button listener first. Opened with CALL_FROM set to RECEIVER,
 * the screen skips the initial load and sends an allow or deny answer for a notification record.
 */
package com.alrenex.myjourney.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.alrenex.myjourney.adapter.AddUserAdapter;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the add, phone-book and refresh buttons; onClick dispatches on
 * the clicked view's id.
 */
public class AddUserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Backend endpoints. Each is sent as a POST whose body is a JSON object with param1, param2
     * and so on, and whose reply carries status and entity.
     */
    private static final String GET_USER_DETAILS_API = "https://api.backend.example/personaltrackingapi_v3/androidcustomerdetails";
    private static final String ADD_USER_API = "https://api.backend.example/personaltrackingapi_v3/insertcustomerandapi";
    private static final String OTP_RESEND_API = "https://api.backend.example/personaltrackingapi_v3/andinsertcustomerotp";
    private static final String OTP_VERIFICATION_API = "https://api.backend.example/personaltrackingapi_v3/androidcheckotpcodecustomer";
    private static final String DELETE_USER_API = "https://api.backend.example/personaltrackingapi_v3/androiddeletecustomer";
    private static final String SEND_REQUEST_TO_WATCH_JOURNEY = "https://api.backend.example/personaltrackingapi_v3/sendrequest";
    private static final String VERIFY_CUSTOMER_BY_FCM = "https://api.backend.example/personaltrackingapi_v3/verifycustomerbyfcm";
    private EditText userMobileNoEditText,userNameEditText,userRemark;
    private ProgressDialog progressDialog;
    private FloatingActionButton refreshButtonFabButton;
    /**
     * builder is the one dialog reused for most results and errors. alertDialogLL is the view
     * placed in it, and the image, message, yes and cancel fields below point into that view, so
     * each new message overwrites the last one.
     */
    private AlertDialog builder;
    private View alertDialogLL;
    private Button yesButton, cancelUPButton,addUserButton;
    private ImageView errorImageView,phoneBookButton;
    private TextView errorText, errorDetailMessage,counterTextGroup,maxCounterTextGroup;
    private RecyclerView userRecyclerView;
    /**
     * A fresh list replaces this one at the start of every load. Its size is the count that
     * onClick checks against the ten-person cap.
     */
    private ArrayList<NotificationPojo> userList;
    /**
     * Request codes that tell the contact-picker result and the contacts-permission answer apart
     * when they come back to this activity.
     */
    private static final int RESULT_PICK_CONTACT = 1234;
    private static final int PERMISSION_CONTACT_REQUEST = 5678;
    private AddUserAdapter addUserAdapter;
    private CardView personListCardView;
    private PersonDetailsReceiver personDetailsReceiver;
    /**
     * Sent as param5 of the add request. isValid refuses to submit while it is null, empty or the
     * text null. It starts as FCM and is set back to FCM after a successful add or OTP
     * verification.
     */
    private String verifyByString="FCM";
    private CountryCodePicker countryCodePickerGroup;
    /**
     * Phone code last reported by the picker, sent as param11 when adding a person. The default of
     * 91 matches the ten-character rule that isValid and the length filter apply to that code.
     */
    private String countryCode="91";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add Person");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Order matters. initViews finds the widgets that setListenersToView wires up, and
        // initInstances creates the progress dialog and shared builder that the receiver's
        // handlers and every request use.
        initViews();
        initInstances();
        setListenersToView();
        registerBroadcastReceiver();

        Intent intent=getIntent();
        // A launch from a notification answer carries CALL_FROM RECEIVER, a NOTI_POJO record and
        // ALLOW_DENY. ALLOW (any case) is sent as verify, and any other value is sent as deny.
        if(intent.getStringExtra("CALL_FROM").equalsIgnoreCase("RECEIVER")){
            // A screen re-created (e.g. rotated) with the same intent does not send the answer again.
            if(savedInstanceState != null) return;
            final NotificationPojo notificationPojo=intent.getParcelableExtra("NOTI_POJO");
            String ALLOW_DENY = intent.getStringExtra("ALLOW_DENY");
            System.out.println("<<<<<<<<<<  AddUserActivity ALLOW_DENY === " + ALLOW_DENY);
            if (ALLOW_DENY.equalsIgnoreCase("ALLOW")) {
                hitAllowDenyRequestNotificationAPI(notificationPojo, "verify");
            } else{
                hitAllowDenyRequestNotificationAPI(notificationPojo, "deny");
            }
        }
        else {
            // With no active network the list is not requested and a snackbar is shown. The
            // refresh button uses the dialog form of this message instead.
            if(isInternetConnection()){
                hitToGetPersonDetailsAPI();
            }else{
                Snackbar.make(findViewById(android.R.id.content),"NO INTERNET CONNECTION.",Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Listens only for the view/delete action. RECEIVER_NOT_EXPORTED keeps broadcasts from other
     * apps out of this receiver. onDestroy unregisters it.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PersonDetailsReceiver.ACTION_VIEW_DELETE_PERSON);
        // register the receiver with the intent filter
        personDetailsReceiver = new PersonDetailsReceiver();
        ContextCompat.registerReceiver(this, personDetailsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Fetches the user's people and rebuilds the list card. userList is replaced before the
     * request goes out, so until a successful reply refills it, the count seen by the add button's
     * cap is zero.
     */
    private void hitToGetPersonDetailsAPI() {
        userList=new ArrayList<>();
        progressDialog.show();
        JSONObject request=new JSONObject();
        try{
            // param1 is the session login id, param2 is sent empty, and param3 and param4 are sent
            // as 1 and 10.
            request.put("param1", SessionManager.getInstance(AddUserActivity.this).getLogin_id());
            request.put("param2","");
            request.put("param3","1");
            request.put("param4","10");

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Serialised once here and captured by getBody below, so later edits to request would not
        // reach the server.
        final String requestBody = request.toString();
        System.out.println("<<<<<<<<<<< GET_USER_DETAILS_API Request Body = "+requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_USER_DETAILS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< GET_USER_DETAILS_API response"+response);
                try {
                    JSONObject object =new JSONObject(response);

                    JSONObject entityObject;
                    JSONObject listDataObject;

                    // The list card is hidden in three cases: status false, an empty listData and
                    // a failed parse. The first two show DATA NOT FOUND and the third shows
                    // INTERNAL SERVER ERROR.
                    boolean status=object.getBoolean("status");
                    if(status){
                        entityObject=object.getJSONObject("entity");
                        JSONArray listDataarray=entityObject.getJSONArray("listData");
                        if(listDataarray!=null && listDataarray.length()>0) {
                            // Each row is copied key by key, param1 through param17, into a
                            // NotificationPojo. getString throws on a missing key, which jumps to
                            // the catch below, so rows already added stay in userList but no
                            // adapter is set for them.
                            for (int i = 0; i < listDataarray.length(); i++) {
                                listDataObject = listDataarray.getJSONObject(i);
                                NotificationPojo notificationPojo = new NotificationPojo();
                                notificationPojo.setParam1(listDataObject.getString("param1"));
                                notificationPojo.setParam2(listDataObject.getString("param2"));
                                notificationPojo.setParam3(listDataObject.getString("param3"));
                                notificationPojo.setParam4(listDataObject.getString("param4"));
                                notificationPojo.setParam5(listDataObject.getString("param5"));
                                notificationPojo.setParam6(listDataObject.getString("param6"));
                                notificationPojo.setParam7(listDataObject.getString("param7"));
                                notificationPojo.setParam8(listDataObject.getString("param8"));
                                notificationPojo.setParam9(listDataObject.getString("param9"));
                                notificationPojo.setParam10(listDataObject.getString("param10"));
                                notificationPojo.setParam11(listDataObject.getString("param11"));
                                notificationPojo.setParam12(listDataObject.getString("param12"));
                                notificationPojo.setParam13(listDataObject.getString("param13"));
                                notificationPojo.setParam14(listDataObject.getString("param14"));
                                notificationPojo.setParam15(listDataObject.getString("param15"));
                                notificationPojo.setParam16(listDataObject.getString("param16"));
                                notificationPojo.setParam17(listDataObject.getString("param17"));
                                userList.add(notificationPojo);
                            }
                            personListCardView.setVisibility(View.VISIBLE);
                            // A new adapter is built on every successful load, tagged
                            // ADD_USER_ACTIVITY and given the freshly filled userList.
                            addUserAdapter = new AddUserAdapter(AddUserActivity.this, userList,"ADD_USER_ACTIVITY");
                            userRecyclerView.setAdapter(addUserAdapter);
                            addUserAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        }else{
                            personListCardView.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                            System.out.println("<<<<<<<<<< GET_USER_DETAILS_API listData Size==>"+listDataarray.length());
                            progressDialog.dismiss();
                        }
                    }else{
                        personListCardView.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                        System.out.println("<<<<<<<<<< GET_USER_DETAILS_API status ==>"+status);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<<<<<<< GET_USER_DETAILS_API JSONException"+e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                personListCardView.setVisibility(View.GONE);
                Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
                System.out.println("<<<<<<<<<< GET_USER_DETAILS_API VolleyError"+error);
                progressDialog.dismiss();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // requestBody comes from toString on a JSONObject, so it is never null here.
                    // The null branch is never taken, and the string is sent as UTF-8 bytes.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        // Volley's policy here means a 30000 ms timeout and at most one retry with backoff
        // multiplier 1.0. A timed-out first attempt is retried once with the timeout grown to
        // 30000 + 30000 × 1.0 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Queued on the app-wide request queue. The listeners run later on the main thread, which
        // is why they can touch views and dialogs directly.
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }

    private void initViews() {
        refreshButtonFabButton=findViewById(R.id.refreshButtonFabButton);

        userRecyclerView=findViewById(R.id.userRecyclerView);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddUserActivity.this);
        userRecyclerView.setLayoutManager(linearLayoutManager);
        userRecyclerView.setHasFixedSize(true);

        userNameEditText=findViewById(R.id.userNameEditText);
        userMobileNoEditText=findViewById(R.id.userMobileNoEditText);
        userRemark=findViewById(R.id.userRemark);
        addUserButton=findViewById(R.id.addUserButton);
        phoneBookButton=findViewById(R.id.phoneBookButton);
        personListCardView=findViewById(R.id.personListCardView);

        // alert_dialog is inflated once with no parent and kept for the shared builder. The image,
        // message and button fields below are found inside this view, not in the activity layout.
        alertDialogLL = LayoutInflater.from(AddUserActivity.this).inflate(R.layout.alert_dialog, null);
        errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = (Button) alertDialogLL.findViewById(R.id.cancelUPButton);
        counterTextGroup = (TextView) findViewById(R.id.counterTextGroup);
        maxCounterTextGroup = (TextView) findViewById(R.id.maxCounterTextGroup);


        countryCodePickerGroup = (CountryCodePicker)findViewById(R.id.countryCodePickerGroup);

        // Only onTextChanged acts. It writes the current character count, which sits next to the
        // max label, so seven typed digits read "7  / 10".
        TextWatcher inputTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                counterTextGroup.setText(userMobileNoEditText.getText().toString().length() + " ");
            }
        };
        userMobileNoEditText.addTextChangedListener(inputTextWatcher);
        // The picker's code sets both the field's maximum and its label: 91 allows 10 characters
        // and every other code allows 15. setFilters replaces any filters set before.
        countryCodePickerGroup.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country country) {
                countryCode=country.getPhoneCode();
                if (countryCode.equals("91")) {
                    userMobileNoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    maxCounterTextGroup.setText(" / 10");
                } else {
                    userMobileNoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    maxCounterTextGroup.setText(" / 15");
                }
                System.out.println("<<<<<<<<<<<<<< COUNTRY CODE==>"+countryCode);
            }
        });

    }

    /**
     * The progress dialog cannot be cancelled by the user, so each response and error path in the
     * request methods dismisses it itself.
     */
    private void initInstances() {
        progressDialog = new ProgressDialog(AddUserActivity.this);
        progressDialog.setCancelable(false);
        builder = new AlertDialog.Builder(AddUserActivity.this).create();
        userList = new ArrayList<>();
    }

    /**
     * All three buttons route to onClick, which tells them apart by view id.
     */
    private void setListenersToView() {
        addUserButton.setOnClickListener(this);
        phoneBookButton.setOnClickListener(this);
        refreshButtonFabButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.phoneBookButton:
                try {
                    // Any exception from the permission check or the picker launch is caught and
                    // only logged.
                    checkReadContactPermission();
                }catch (Exception e){
                    System.out.println("<<<<<<<<<<<<<<<<<<<<< Exception phoneBookButton ==> "+e.toString());
                }
                break;

            case R.id.refreshButtonFabButton:
                // Unlike onCreate, the refresh button reports a missing network with the shared
                // dialog rather than a snackbar.
                if (isInternetConnection()) {
                    hitToGetPersonDetailsAPI();
                } else {
                    internetConnectionErrorDialog();
                }
                break;

            case R.id.addUserButton:
                try{
                    // Checks run in this order: form validation, then network, then the ten-person
                    // cap. A successful add does not touch userList, so the cap count changes only
                    // after the next load fills the list.
                    if(isValid()) {
                        if (isInternetConnection()) {
                            if(userList.size()<10) {
                                hitAddUserAPI();
                            }else{
                                Snackbar.make(findViewById(android.R.id.content), "Not able to add more than 10 Person ", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            internetConnectionErrorDialog();
                        }
                    }
                }catch (Exception e){
                    System.out.println("<<<< Exception in onclick AddUserButton =="+e.toString());
                }
                break;
        }
    }

    /**
     * Acts only on API 23 (M) and above. There it either asks for READ_CONTACTS, whose answer
     * arrives in onRequestPermissionsResult, or opens the picker straight away when the permission
     * is already held.
     */
    private void checkReadContactPermission() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // No explanation needed; request the permission
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSION_CONTACT_REQUEST);

            } else {
                // Permission has already been granted
                picContactFromPhoneBook();
            }
        }
    }

    /**
     * Picking from the Phone content URI makes the result point at a single phone row. That row
     * has both the NUMBER and DISPLAY_NAME columns that contactPicked reads.
     */
    private void picContactFromPhoneBook() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, RESULT_PICK_CONTACT);
        }catch (Exception e){
            System.out.println("<<<<<<<<<<<<<<<<<<<<< Exception picContactFromPhoneBook ==> "+e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only PERMISSION_CONTACT_REQUEST is handled. A grant opens the picker, while a denial or
        // an empty result array shows a toast and leaves the form unchanged.
        switch (requestCode) {
            case PERMISSION_CONTACT_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, pick a contact
                    picContactFromPhoneBook();

                } else {

                    // permission denied
                    Toast.makeText(this, "Permission Denied. We can't read contacts.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Any non-OK result, such as a cancelled pick, is only logged. An OK result with another
        // request code is ignored.
        if (resultCode == RESULT_OK) {
            if (reqCode == RESULT_PICK_CONTACT){
                contactPicked(data);
            }
        }
        else {
            System.out.println("<<<<<<<<<<<<< onActivityResult Failed to pick contact ===> ");
        }
    }

    /**
     * Fills the name and mobile fields from the picked phone row. Any failure is caught and logged
     * and leaves both fields as they were, including a missing row or a number shorter than three
     * characters, where substring throws.
     */
    private void contactPicked(Intent data) {
        try {
            // getData() method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            //Query the content uri
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            // column index of the phone number
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // column index of the contact name
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String phone = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            cursor.close();
            //exclude spaces between mobile number
            String number = phone.replace(" ", "");

            // Example: "+91 98765 43210" becomes "+919876543210", loses its first three characters
            // and fills the field as "9876543210". A number with any other prefix is kept whole,
            // plus sign included.
            if(number.substring(0,3).equalsIgnoreCase("+91")){
                userNameEditText.setText(name);
                userMobileNoEditText.setText(number.substring(3));
            }else{
                userNameEditText.setText(name);
                userMobileNoEditText.setText(number);
            }

        }catch (Exception e){
            System.out.println("<<<<<<<<<<<<<<<<<<<<< Exception contactPicked  ==> "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the new person to the add endpoint and, on the success text, clears the form. The list
     * is not reloaded here. Validation and the network and cap checks are done by the caller in
     * onClick.
     */
    private void hitAddUserAPI() {
        progressDialog.show();
        JSONObject addUserRequestJson =new JSONObject();
        NotificationPojo notificationPojo=new NotificationPojo();
        try{
            notificationPojo.setParam1(userNameEditText.getText().toString());
            notificationPojo.setParam2(userMobileNoEditText.getText().toString());
            notificationPojo.setParam3(SessionManager.getInstance(AddUserActivity.this).getLogin_id());
            notificationPojo.setParam5(userNameEditText.getText().toString());

            notificationPojo.setParam4(verifyByString);
            // Request layout: param1 "0", param2 name, param3 number, param4 login id, param5
            // verifyByString, param6 "Mobile", params 7–9 the session's user name, mobile number
            // and FCM token, param10 remark, param11 country code, param12 empty.
            addUserRequestJson.put("param1", "0");
            addUserRequestJson.put("param2", userNameEditText.getText().toString());
            addUserRequestJson.put("param3", userMobileNoEditText.getText().toString());
            addUserRequestJson.put("param4", SessionManager.getInstance(AddUserActivity.this).getLogin_id());
            addUserRequestJson.put("param5", verifyByString);
            addUserRequestJson.put("param6","Mobile");
            addUserRequestJson.put("param7", SessionManager.getInstance(AddUserActivity.this).getUserName());
            addUserRequestJson.put("param8", SessionManager.getInstance(AddUserActivity.this).getMobileNumber());
            addUserRequestJson.put("param9", SessionManager.getInstance(AddUserActivity.this).getFcmToken());
            // getText().toString() always returns a string, so this branch only filters out a
            // blank remark or the literal text null. In both cases param10 is sent empty.
            if(userRemark.getText().toString()!=null && !userRemark.getText().toString().equalsIgnoreCase("") && !userRemark.getText().toString().equalsIgnoreCase("null")) {
                addUserRequestJson.put("param10", userRemark.getText().toString());
            }else{
                addUserRequestJson.put("param10", "");
            }
            addUserRequestJson.put("param11", countryCode);
            addUserRequestJson.put("param12", "");

        }catch (Exception e){
            System.out.println("<<<<< Exception "+e.toString());
        }

        // trim only strips whitespace around the serialised JSON. The JSON text itself is
        // unchanged.
        final String requestBody = addUserRequestJson.toString().trim();
        System.out.println("<<<<< ADD_USER_API requestBody==>"+requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ADD_USER_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<< ADD_USER_API response==>"+response);
                try{
                    JSONObject addUserJson =new JSONObject(response);
                    boolean status=addUserJson.getBoolean("status");
                    if(status){
                        String entity=addUserJson.getString("entity");
                        // Success requires status true and an entity equal to "Successfully
                        // saved." in any case. The form fields are cleared and verifyByString is
                        // reset, while any other entity is shown as-is in the shared error dialog.
                        if(entity.equalsIgnoreCase("Successfully saved.")){
                            progressDialog.dismiss();
                            userMobileNoEditText.setText("");
                            userNameEditText.setText("");
                            userRemark.setText("");
                            verifyByString="FCM";
                        }else{
                            progressDialog.dismiss();
                            // The shared dialog is prepared for a single OK button. The cancel
                            // button is hidden and OK only dismisses it.
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                            System.out.println("<<<<<< ADD_USER_API  entity==>>"+entity);
                        }
                    }else{
                        progressDialog.dismiss();
                        System.out.println("<<<<<< ADD_USER_API status ==>>"+status);
                        Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    System.out.println("<<<<<< ADD_USER_API Exception ==>>"+e);
                    Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< ADD_USER_API VolleyError==>"+error);
                Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  headers = new HashMap<>();
                    headers.put("Content-Type","application/Json");
                    return headers;
                }
        }
        ;
        // Same 30 s timeout and single retry as the list request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }


    /**
     * True only when an active network exists and reports itself connected. A device with no
     * network at all gets null and false.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(AddUserActivity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows the shared dialog with the no-network image and text and a single OK button that only
     * dismisses it.
     */
    private void internetConnectionErrorDialog() {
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
     * Returns at the first failing check and sets the error on that field. Example with code 91:
     * "9876543210" and a six-letter name pass every field check, "987654321" fails the exact-ten
     * rule, and "0876543210" fails the leading-zero rule.
     */
    private boolean isValid() {

        if (TextUtils.isEmpty(userNameEditText.getText().toString())) {
            userNameEditText.setError("Person is required.");
            return false;
        }else if(userNameEditText.getText().toString().length()<6){
            userNameEditText.setError("Person is must be greater than 5 letters.");
            return false;
        }
        else if (TextUtils.isEmpty(userMobileNoEditText.getText().toString())) {
            userMobileNoEditText.setError("Mobile number is required.");
            return false;
        } else if(countryCode.equals("91") && userMobileNoEditText.getText().toString().length() != 10){
            userMobileNoEditText.setError("Enter valid 10 digit mobile Number");
            return false;
        } else if(!countryCode.equals("91") && (userMobileNoEditText.getText().length()<10 || userMobileNoEditText.getText().length()>15)){
            userMobileNoEditText.setError("Enter valid mobile Number");
            return false;
        } else if(!Character.isDigit(userMobileNoEditText.getText().charAt(0))){
            userMobileNoEditText.setError("Enter valid mobile Number");
            return false;
        } else if(Integer.parseInt(userMobileNoEditText.getText().toString().substring(0, 1))==0){
            System.out.println("<<<<<<<<<<  Mobile number FirstDigit ===> "+Integer.parseInt(userMobileNoEditText.getText().toString().substring(0, 1)));
            userMobileNoEditText.setError("Mobile Number should not start with 0");
            return false;
        }else if(userMobileNoEditText.getText().toString().equalsIgnoreCase(SessionManager.getInstance(AddUserActivity.this).getMobileNumber())){
            userMobileNoEditText.setError("Please enter another mobile number except registered mobile number.");
            return false;
        }else if(verifyByString!=null && !verifyByString.equalsIgnoreCase("null") && !verifyByString.equalsIgnoreCase("")) {
            return true;
        }else{
            Snackbar.make(findViewById(android.R.id.content),"Please select the verification option.",Snackbar.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled, by going back. Every item still reaches the superclass
        // handler afterwards.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a separate OTP dialog for the given record. It is not the shared builder, so result
     * dialogs can appear over it while it stays open. The countdown starts as soon as the dialog
     * is built, and only the red cross or a successful verification closes it.
     */
    private void showPopDialog(final NotificationPojo notificationPojo){
        LayoutInflater inflater = LayoutInflater.from(AddUserActivity.this);
        View view = inflater.inflate(R.layout.layout_otp, null);
        final AlertDialog alertBuilder = new AlertDialog.Builder(AddUserActivity.this).create();
        final EditText otpText =  view.findViewById(R.id.otpText);
        final TextView otpTimerCounterText=  view.findViewById(R.id.otpTimerCounterText);
        final TextView resendButton=  view.findViewById(R.id.resendButton);
        final Button verifyButton=  view.findViewById(R.id.verifyButton);
        ImageView redCrossButton=view.findViewById(R.id.redCrossButton);
        otpTimerCounterText.setVisibility(View.VISIBLE);
        // Starts the first 30-second wait, which keeps the resend button disabled until it ends.
        showOtptimeCounter(otpTimerCounterText,resendButton);
        redCrossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBuilder.dismiss();
            }
        });


        // onTick disables this button and onFinish enables it again. A resend therefore normally
        // starts its new 30-second wait and OTP request only after the previous wait has ended.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInternetConnection()){
                    showOtptimeCounter(otpTimerCounterText,resendButton);
                    hitOTPResendAPI(notificationPojo);

                }else {
                    internetConnectionErrorDialog();
                }

            }
        });


        // The code must be exactly six characters before any network call. Empty input and wrong
        // lengths each get their own field error.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpCode = otpText.getText().toString();
                if (otpCode == null || TextUtils.isEmpty(otpCode)) {
                    otpText.setError("OTP IS REQUIRED");
                } else if (otpCode.length() != 6) {
                    otpText.setError("SIX DIGIT OTP IS REQUIRED");
                } else {
                    if(isInternetConnection()){
                        hitOTPVerifyAPI(notificationPojo,otpCode,alertBuilder);
                    }else {
                        internetConnectionErrorDialog();
                    }
                }
            }
        });
        alertBuilder.setView(view);
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }


    /**
     * Counts down 30 s, ticking about once a second. A tick with 12500 ms left shows "Time Left
     * :12" because of integer division. The finish hides the counter and re-enables resend in its
     * blue colour.
     */
    public void showOtptimeCounter(final TextView otpTimerCounterText, final TextView resendButton){
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                otpTimerCounterText.setVisibility(View.VISIBLE);
                otpTimerCounterText.setText("Time Left :" + millisUntilFinished / 1000);
                resendButton.setEnabled(false);
                resendButton.setTextColor(Color.parseColor("#AEABAB"));
            }

            public void onFinish() {
                otpTimerCounterText.setText("Done");
                otpTimerCounterText.setVisibility(View.GONE);
                resendButton.setEnabled(true);
                resendButton.setTextColor(Color.parseColor("#1E88E5"));

            }

        }.start();
    }

    /**
     * Asks the server to send another OTP for the record. param2 to param4 are the record's param1
     * to param3, which hitAddUserAPI fills with name, number and login id.
     */
    private void hitOTPResendAPI(NotificationPojo notificationPojo) {
        progressDialog.show();
        JSONObject request =new JSONObject();
         try{
         request.put("param1","0");
         request.put("param2",notificationPojo.getParam1());
         request.put("param3",notificationPojo.getParam2());
         request.put("param4",notificationPojo.getParam3());
         request.put("param5","");
         request.put("param6","Mobile");
         request.put("param7","OTP");
         }catch (JSONException e){
             e.printStackTrace();
         }
        final String requestBody = request.toString();
        System.out.println("<<<<<<< requestBody "+requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OTP_RESEND_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API response "+response);
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if(status){
                        String entity = jsonObject.getString("entity");
                        // On the success text only the progress dialog closes. Any other entity is
                        // shown in the shared dialog, which this path does not make
                        // non-cancelable.
                        if(entity.equalsIgnoreCase("Successfully saved.")){
                            progressDialog.dismiss();
                        }else{
                            progressDialog.dismiss();
                            builder.setView(alertDialogLL);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        }


                    }else{
                        System.out.println("<<<<<<<<<<<< OTP_RESEND_API  "+jsonObject);
                        progressDialog.dismiss();
                        builder.setView(alertDialogLL);
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText("FAILED TO SEND OTP");
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                    }
                }catch (Exception e){
                    System.out.println("<<<<<<<<<<<< OTP_RESEND_API Exception "+e);
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API VolleyError "+error);
                Snackbar.make(findViewById(android.R.id.content),"FAILED TO SEND OTP",Snackbar.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        }    ;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }


    /**
     * Checks the typed OTP against the server for the record, using the same param2 to param4
     * layout as the resend request with the code in param5. alertBuilder is passed in so that
     * success can close the OTP dialog.
     */
    private void hitOTPVerifyAPI(final NotificationPojo notificationPojo, final String otpCode, final AlertDialog alertBuilder) {
        progressDialog.show();
        JSONObject request =new JSONObject();
       try {
           request.put("param1", "0");
           request.put("param2", notificationPojo.getParam1());
           request.put("param3", notificationPojo.getParam2());
           request.put("param4", notificationPojo.getParam3());
           request.put("param5", otpCode);
       }catch (Exception e){
           System.out.println("<<<<<<<<<<<<<OTP_VERIFICATION_API request body Exception ==>"+e.toString());
       }
        System.out.println("<<<<<<<<<<<<< OTP_VERIFICATION_API ==>"+request.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OTP_VERIFICATION_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<< OTP_VERIFICATION_API response==>"+response);
                try{
                    JSONObject jsonObject =new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if(status){
                        String entity=jsonObject.getString("entity");
                        // On success the OTP dialog and progress dialog close, name and number are
                        // cleared and verifyByString is reset. The list is then reloaded, which
                        // shows a new progress dialog.
                        if(entity.equalsIgnoreCase("Successfully verified.")){
                            alertBuilder.dismiss();
                            progressDialog.dismiss();
                            userMobileNoEditText.setText("");
                            userNameEditText.setText("");
                            verifyByString="FCM";
                            hitToGetPersonDetailsAPI();
                        }else{
                            // A wrong or expired code comes back as a non-success entity and is
                            // shown over the still-open OTP dialog, so the user can retry.
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                            System.out.println("<<<<<< OTP_VERIFICATION_API  entity==>>"+entity);
                        }
                    }else{
                        progressDialog.dismiss();
                        System.out.println("<<<<<< OTP_VERIFICATION_API status ==>>"+status);
                        Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    System.out.println("<<<<<< OTP_VERIFICATION_API Exception ==>>"+e);
                    Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< OTP_VERIFICATION_API VolleyError==>"+error);
                Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Unlike the list and add requests, the body is serialised from request when
                    // Volley asks for it, at send time.
                    return request == null ? null : request.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("Content-Type","application/Json");
                return headers;
            }
        }
                ;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }



    /**
     * Deletes the person described by the record. param1 is the record's param4, param2 its param3
     * and param3 is empty. The caller has already asked for confirmation.
     */
    private void hitDeletePersonAPI(NotificationPojo notificationPojo) {
        progressDialog.show();
        JSONObject request =new JSONObject();
        try {
            request.put("param1", notificationPojo.getParam4());
            request.put("param2", notificationPojo.getParam3());
            request.put("param3", "");
        }catch (Exception e){
            System.out.println("<<<<<<<<<<<<<DELETE_USER_API request body Exception ==>"+e.toString());
        }
        System.out.println("<<<<<<<<<<<<< DELETE_USER_API ==>"+request.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DELETE_USER_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<< DELETE_USER_API response==>"+response);
                try{
                    JSONObject jsonObject =new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if(status){
                        String entity=jsonObject.getString("entity");
                        // On the success text a success image is shown, and its OK button both
                        // closes the dialog and reloads the list, so the deleted row disappears
                        // only after that tap.
                        if(entity.equalsIgnoreCase("Successfully deleted.")){
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                    hitToGetPersonDetailsAPI();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                        }else {
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                            progressDialog.dismiss();
                            System.out.println("<<<<<< DELETE_USER_API  entity==>>"+entity);
                        }
                    }else{
                        progressDialog.dismiss();
                        System.out.println("<<<<<< DELETE_USER_API status ==>>"+status);
                        Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    System.out.println("<<<<<< DELETE_USER_API Exception ==>>"+e);
                    Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< DELETE_USER_API VolleyError==>"+error);
                Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return request == null ? null : request.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("Content-Type","application/Json");
                return headers;
            }
        }
                ;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Shows a message in the shared dialog with the error image and an OK button that only
     * dismisses it. The cancel button's visibility is left as the last caller set it.
     */
    private void showErrorDialog(String message) {
        errorImageView.setImageResource(R.drawable.error);
        errorDetailMessage.setText(message);
        builder.setView(alertDialogLL);
        builder.setCancelable(false);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks the server to send a watch request to the person in the record. The request carries the
     * login id, the record's param2 and param6, "Mobile" and the session user name.
     */
    private void hitToSendRequestForWatchOthersUserCurrentJounrey(NotificationPojo notificationPojo){
         progressDialog.show();
        JSONObject request =new JSONObject();
        try {
            request.put("param1", SessionManager.getInstance(AddUserActivity.this).getLogin_id());
            request.put("param2", notificationPojo.getParam2());
            request.put("param3", notificationPojo.getParam6());
            request.put("param4", "Mobile");
            request.put("param5", SessionManager.getInstance(AddUserActivity.this).getUserName());
        }catch (Exception e){
            System.out.println("<<<<<<<<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY request body Exception ==>"+e.toString());
        }
        System.out.println("<<<<<<<<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY ==>"+request.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SEND_REQUEST_TO_WATCH_JOURNEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<< SEND_REQUEST_TO_WATCH_JOURNEY response==>"+response);
                try{
                    JSONObject jsonObject =new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if(status){
                        String entity=jsonObject.getString("entity");
                        // Only "Successfully send request." in any case counts as success. Both
                        // branches show the entity in the shared dialog, with a success or error
                        // image, and neither reloads the list.
                        if(entity.equalsIgnoreCase("Successfully send request.")){
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                        }else {
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            builder.show();
                            progressDialog.dismiss();
                            System.out.println("<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY  entity==>>"+entity);
                        }
                    }else{
                        progressDialog.dismiss();
                        System.out.println("<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY status ==>>"+status);
                        Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    System.out.println("<<<<<< SEND_REQUEST_TO_WATCH_JOURNEY Exception ==>>"+e);
                    Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< SEND_REQUEST_TO_WATCH_JOURNEY VolleyError==>"+error);
                Snackbar.make(findViewById(android.R.id.content),"INTERNAL SERVER ERROR",Snackbar.LENGTH_LONG).show();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return request == null ? null : request.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("Content-Type","application/Json");
                return headers;
            }
        }
                ;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Opens the journey details screen with CALL_FROM ADD_USER_ACTIVITY and the record passed as a
     * parcelable under NOTI_POJO.
     */
    private void launchYoursJourneyActivity(NotificationPojo notificationPojo) {
        Intent intent = new Intent(AddUserActivity.this,JourneyListDetails.class);
        intent.putExtra("CALL_FROM","ADD_USER_ACTIVITY");

        intent.putExtra("NOTI_POJO",notificationPojo);

        AddUserActivity.this.startActivity(intent);
    }


    /**
     * Sends the user's answer to a request notification. param1 is the record's param21, followed
     * by the login id, the FCM token and verify or deny.
     */
    private void hitAllowDenyRequestNotificationAPI(NotificationPojo notificationPojo, String allowDenyString) {
        progressDialog.show();
        JSONObject request=new JSONObject();
        try{
            request.put("param1",notificationPojo.getParam21());
            request.put("param2", SessionManager.getInstance(AddUserActivity.this).getLogin_id());
            request.put("param3", SessionManager.getInstance(AddUserActivity.this).getFcmToken());
            request.put("param4", allowDenyString);

        }catch (Exception e){
            System.out.println("<<<<<<<<<< Exception =="+e.toString());
        }
        System.out.println("<<<<<<<<<< VERIFY_CUSTOMER_BY_FCM requestBody =="+request.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, VERIFY_CUSTOMER_BY_FCM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< VERIFY_CUSTOMER_BY_FCM response =="+response.toString());
                try{
                    JSONObject jsonObject =new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if(status){
                        String entity=jsonObject.getString("entity");
                        System.out.println("<<<<<< VERIFY_CUSTOMER_BY_FCM  entity==>>"+entity);
                        // Both "Successfully verified." and "Successfully denied." count as
                        // success. Their dialog's OK reloads the list, while other entities get an
                        // OK that only dismisses.
                        if(entity.equalsIgnoreCase("Successfully verified.") || entity.equalsIgnoreCase("Successfully denied.")){
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                    hitToGetPersonDetailsAPI();
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }else{
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entity);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }

                    }else{
                        progressDialog.dismiss();
                        // With status false the snackbar shows the boolean itself, that is the
                        // text "false".
                        Snackbar.make(findViewById(android.R.id.content),status+"",Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    System.out.println("<<<<<< VERIFY_CUSTOMER_BY_FCM Exception ==>>"+e);
                    Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<< VERIFY_CUSTOMER_BY_FCM VolleyError==>"+error);
                Snackbar.make(findViewById(android.R.id.content),"DATA NOT FOUND",Snackbar.LENGTH_LONG).show();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return request == null ? null : request.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("Content-Type","application/Json");
                return headers;
            }
        }
                ;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueueSingleton.getInstance(AddUserActivity.this).addTOoRequestQueue(stringRequest);
    }



    //This method call on delete item from personList
    private void showRemoveDialog(final NotificationPojo notificationPojo) {
        // Builds a separate dialog from a fresh alert_dialog view, so this confirm prompt with its
        // visible cancel button does not overwrite the shared builder's views. The delete result
        // will be shown in that shared dialog.
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(
                AddUserActivity.this).create();
        alertDialogBuilder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(AddUserActivity.this);
        View convertView = inflater.inflate(R.layout.alert_dialog, null, false);
        ImageView errorImageView = convertView.findViewById(R.id.errorImageView);
        TextView errorDetailMessage = convertView.findViewById(R.id.errorDetailMessage);
        Button yesButton = convertView.findViewById(R.id.yesButton);
        Button cancelUPButton = convertView.findViewById(R.id.cancelUPButton);
        cancelUPButton.setVisibility(View.VISIBLE);
        errorImageView.setImageResource(R.drawable.ic_cancel);
        // The record's param5 is the name shown in the prompt. hitAddUserAPI fills param5 with the
        // person's name.
        errorDetailMessage.setText("Do you want to remove " + notificationPojo.getParam5());
        cancelUPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm prompt closes before the request, so the progress dialog and result
                // dialog that follow appear on their own.
                alertDialogBuilder.dismiss();
                if (isInternetConnection()) {
                    hitDeletePersonAPI(notificationPojo);
                }else{
                    internetConnectionErrorDialog();

                }

            }
        });
        alertDialogBuilder.setView(convertView);
        alertDialogBuilder.show();
    }


    /**
     * Inner, non-static class, so it can reach the activity's dialogs and request methods.
     */
    public class PersonDetailsReceiver extends BroadcastReceiver {

        /**
         * The action this activity registers for. Broadcasts must carry VIEW_DELETE and a
         * parcelable NOTI_POJO extra.
         */
        public final static String ACTION_VIEW_DELETE_PERSON = "com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String VIEW_DELETE_STRING = intent.getStringExtra("VIEW_DELETE");
                System.out.println("<<<<<<<<<<<< PersonDetailsReceiver ==> " + VIEW_DELETE_STRING);
                NotificationPojo notificationPojo = intent.getExtras().getParcelable("NOTI_POJO");
                // VIEW (any case) does nothing here. DELETE asks for confirmation, and any other
                // value is treated as a watch request.
                if (!VIEW_DELETE_STRING.equalsIgnoreCase("VIEW")) {
                    if (VIEW_DELETE_STRING.equalsIgnoreCase("DELETE")) {
                        showRemoveDialog(notificationPojo);
                    } else {
                        // A record whose param16 is Accepted or Sent (any case) gets a message
                        // instead of a second request. Any other value sends the watch request.
                        if(notificationPojo.getParam16().equalsIgnoreCase("Accepted") || notificationPojo.getParam16().equalsIgnoreCase("Sent")){
                            showErrorDialog("You have already send request.");
                        }
                        else {
                            hitToSendRequestForWatchOthersUserCurrentJounrey(notificationPojo);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("<<<<<<<<<<<<< MyNotificationLocalReceiver Exception ==> " + e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // unregisterReceiver throws when the receiver is not registered, so the call is
            // wrapped and any failure is only logged.
            unregisterReceiver(personDetailsReceiver);
        }catch (Exception e){
            System.out.println("onStop Exception==>"+e);
        }
    }


}
