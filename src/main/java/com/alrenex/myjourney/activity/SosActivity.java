/*
 * Manages a phone owner's emergency contacts against a remote JSON service and keeps a local
 * database copy for offline viewing. Adding is blocked once three contacts are loaded. Every
 * network call is a Volley POST with a JSON body. Add, update and remove write to the local
 * database only after the server reports success, and the user's OK tap then refetches the list.
 * One inflated form view and one message view serve every flow, so each path resets button
 * visibility and listeners before showing. Edit and delete requests arrive as in-app broadcasts,
 * which store the chosen contact's id and number in fields that the update call reads later.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.EmergencyContactAdapter;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.EmergencyContactPojo;
import com.alrenex.myjourney.pojo.UserDetails;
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
 * Acts as its own click listener, and onClick dispatches by view id for both the activity's
 * buttons and the buttons inside the add/edit form.
 */
public class SosActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView sosContactListView;
    private Button addContactButton, refreshButton;
    private LinearLayout skipLL;
    /**
     * These views belong to the shared message layout, and each flow overwrites their text, image
     * and listeners before showing builder.
     */
    TextView errorDetailMessage, errorText;
    ImageView errorImageView;
    /**
     * builder is the single message and confirmation dialog, and addContactBuilder hosts the
     * add/edit form. Both are created empty in initInstances and get their content through setView
     * each time they are shown.
     */
    private AlertDialog builder, addContactBuilder;
    /**
     * Each layout is inflated once in initViews, so field text and listeners persist between shows
     * unless a flow resets them.
     */
    private View alertDialogLL, showAddContactPopUp;
    private DatabaseRoute databaseRoute;
    private EditText mobileNoEditText, nameEditText, emrRemarkEditText, emrEmailEditText;
    private Button saveContactButton, updateContactButton, yesButton, cancelUPButton;
    private ImageView cancelDialogButton, emrPhoneBookButton;
    private String updateName;
    private ArrayList<EditText> arrayList;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private int index = 1;
    /**
     * Holds the contacts from the latest load. Its size decides whether another contact may be
     * added, and each fetch, update or remove replaces it with a fresh list.
     */
    private ArrayList<UserDetails> userDetailsArrayList;
    private EmergencyContactAdapter emergencyContactAdapter;
    private UpdateRemoveContactBroadCastReceiver contactBroadCastReceiver;
    /**
     * ownersMobileNo comes from the launching intent and is sent with every request.
     * userAddedCustId and updateMobiileNo are set by an UPDATE broadcast and read by
     * hitUpdateContactAPI.
     */
    private String ownersMobileNo, userAddedCustId, updateMobiileNo;
    /**
     * Each of the four endpoints takes a POST with a JSON body and answers with a statusType field
     * plus an entity that holds the result.
     */
    private static final String GET_EMERGENCY_CONTACT_LIST_API = "https://api.sosservice.example/personaltrackingapi_v3/getemergencycontact";
    private static final String ADD_EMERGENCY_CONTACT_NO_API = "https://api.sosservice.example/personaltrackingapi_v3/sospersoninsert";
    private static final String UPDATE_EMERGENCY_CONTACT_API = "https://api.sosservice.example/personaltrackingapi_v3/upateemergencycontact";
    private static final String REMOVE_EMERGENCY_CONTACT_API = "https://api.sosservice.example/personaltrackingapi_v3/removeemergencycontact";
    /**
     * These request codes let the permission callback and the picker result recognise their own
     * replies.
     */
    private static final int PERMISSION_CONTACT_REQUEST = 5678;
    private static final int RESULT_PICK_CONTACT = 1234;
    private TextView counterTextEmr, maxCounterTextEmr, skipText;
    private CountryCodePicker countryCodePickereEmr;
    /**
     * Holds the phone code of the selected country without a plus sign. "91" means exactly 10
     * digits and no email. Any other code allows 10 to 15 digits and requires an email.
     */
    private String countryCode = "91";
    private String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";


    /**
     * The order matters because getDataFomAnotherActivity uses the views, the dialogs and the
     * database helper. It therefore runs after initViews and initInstances, and after the receiver
     * is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Emergency Contact");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
        initInstances();
        setListenersToViews();
        registerBroadcastReceiver();
        getDataFomAnotherActivity();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // and the catch lets teardown still reach super.onDestroy.
        try {
            unregisterReceiver(contactBroadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reads the launch extras and chooses the first screen. From registration, it shows the skip
     * row and opens an empty add form at once. For any other caller, it hides skip and loads the
     * list, online or from the local database.
     */
    private void getDataFomAnotherActivity() {
        try {

            Intent i = getIntent();
            String call_from = i.getStringExtra("CALL_FROM");
            ownersMobileNo = i.getStringExtra("Mobile_Number");

            System.out.println("<<<<<<<<<<<<<< callFrom==>" + call_from);
            System.out.println("<<<<<<<<<<<<<<<<<< ownersMobileNo==>" + ownersMobileNo);

            // A missing CALL_FROM extra makes this comparison throw. The catch below only logs it,
            // so neither branch runs.
            if (call_from.equalsIgnoreCase("REGISTRATION")) {
                skipLL.setVisibility(View.VISIBLE);
                showAddEmergencyContactDialog();
            } else {
                skipLL.setVisibility(View.GONE);
                if (isInternetConnection()) {
                    getEmergencyContactListApi();
                } else {
                    // no connection: load emergency contacts from the local database
                    getEmergecyContactFromDB();
                }
            }
        } catch (Exception error) {
            System.out.println("<<<<<<<<<<<<<<<< SOS_ATCTIVITY " + error);
        }

    }

    /**
     * Builds the list from the locally stored JSON rows, which carry no id, email or country code.
     * A row that lacks one of the read keys throws inside the loop and is skipped on its own.
     */
    private void getEmergecyContactFromDB() {
        userDetailsArrayList = new ArrayList<>();
        JSONArray jsonArray = databaseRoute.getEmergencyContactFromLocalDb(ownersMobileNo);

        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UserDetails userDetails = new UserDetails();
                        // The remark goes into user_column_one, the same slot the server's remark
                        // uses, so the adapter sees both sources alike.
                        userDetails.setName(jsonObject.getString("emrUserName"));
                        userDetails.setMobileNo(jsonObject.getString("emrMobileNo"));
                        userDetails.setOwnersMobileNo(jsonObject.getString("emrOwnersMobNo"));
                        userDetails.setOwnersMobileNo(jsonObject.getString("emrOwnersMobNo"));
                        userDetails.setUser_column_one(jsonObject.getString("emrRemark"));
                        userDetailsArrayList.add(userDetails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter for each load replaces whatever the list showed before.
                emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList);
                sosContactListView.setAdapter(emergencyContactAdapter);
                emergencyContactAdapter.notifyDataSetChanged();
            } else {
                // Only when an adapter already exists is it replaced by one over the empty list,
                // which clears rows left from an earlier load.
                if (emergencyContactAdapter != null) {
                    sosContactListView.setAdapter(emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList));
                }
                // "Data Not Found" is informational, so the cancel button of the shared message
                // view is hidden and only OK remains.
                errorImageView.setImageResource(R.drawable.error);
                errorDetailMessage.setText("Data Not Found");
                cancelUPButton.setVisibility(View.GONE);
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
        } else {
            // A null array from the database is handled the same way as an empty one.
            if (emergencyContactAdapter != null) {
                sosContactListView.setAdapter(emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList));
            }
            errorImageView.setImageResource(R.drawable.error);
            errorDetailMessage.setText("Data Not Found");
            cancelUPButton.setVisibility(View.GONE);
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
    }

    /**
     * Inflates the add/edit form with no parent, because it is attached to addContactBuilder
     * later. It also wires the counter and the country picker, which change how the number field
     * is limited.
     */
    private void initViews() {

        showAddContactPopUp = LayoutInflater.from(this).inflate(R.layout.add_emergency_contact_dialog, null);
        mobileNoEditText = showAddContactPopUp.findViewById(R.id.mobileNoEditText);
        nameEditText = showAddContactPopUp.findViewById(R.id.nameEditText);
        saveContactButton = showAddContactPopUp.findViewById(R.id.saveContactButton);
        cancelDialogButton = showAddContactPopUp.findViewById(R.id.cancelDialogButton);
        updateContactButton = showAddContactPopUp.findViewById(R.id.updateContactButton);
        emrPhoneBookButton = showAddContactPopUp.findViewById(R.id.emrPhoneBookButton);

        counterTextEmr = showAddContactPopUp.findViewById(R.id.counterTextEmr);
        maxCounterTextEmr = showAddContactPopUp.findViewById(R.id.maxCounterTextEmr);

        emrEmailEditText = showAddContactPopUp.findViewById(R.id.emrEmailEditText);
        countryCodePickereEmr = showAddContactPopUp.findViewById(R.id.countryCodePickereEmr);

        // Shows the typed length beside the maximum label. For example, seven digits show "7 "
        // next to " / 10".
        TextWatcher counterTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counterTextEmr.setText(mobileNoEditText.getText().toString().length() + " ");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mobileNoEditText.addTextChangedListener(counterTextWatcher);


        // Switching country changes the rules that isValid applies. Code "91" hides email and caps
        // input at 10 characters. Any other code shows email and caps input at 15, so picking code
        // "44" shows " / 15".
        countryCodePickereEmr.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {

            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = selectedCountry.getPhoneCode();

                if (countryCode.equals("91")) {
                    emrEmailEditText.setVisibility(View.GONE);
                    mobileNoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    maxCounterTextEmr.setText(" / 10");
                } else {
                    emrEmailEditText.setVisibility(View.VISIBLE);
                    mobileNoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    maxCounterTextEmr.setText(" / 15");
                }

                System.out.println("<<<<<<<<<<<<<< COUNTRY CODE==>" + countryCode);
            }
        });

        // The list, the buttons and the skip row come from the activity layout. The message view
        // is a second inflated layout that every dialog shares.
        sosContactListView = findViewById(R.id.sosContactListView);
        emrRemarkEditText = showAddContactPopUp.findViewById(R.id.EmrRemarkEditText);
        addContactButton = findViewById(R.id.addContactButton);
        alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        errorText = alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = alertDialogLL.findViewById(R.id.yesButton);
        cancelUPButton = alertDialogLL.findViewById(R.id.cancelUPButton);
        refreshButton = findViewById(R.id.refreshButton);
        skipText = findViewById(R.id.skipText);
        skipLL = findViewById(R.id.skipLL);
    }

    /**
     * The progress dialog cannot be cancelled, so the user cannot leave it while a request is
     * pending, and only the request callbacks dismiss it. Both alert dialogs start without
     * content.
     */
    private void initInstances() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        sessionManager = SessionManager.getInstance(this);
        builder = new AlertDialog.Builder(this).create();
        addContactBuilder = new AlertDialog.Builder(this).create();
        arrayList = new ArrayList<>();
        userDetailsArrayList = new ArrayList<>();
        databaseRoute = new DatabaseRoute(this);
    }

    /**
     * Every button, including those inside the add form, routes to onClick.
     */
    private void setListenersToViews() {
        updateContactButton.setOnClickListener(this);
        cancelDialogButton.setOnClickListener(this);
        saveContactButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
        emrPhoneBookButton.setOnClickListener(this);
    }

    /**
     * Listens for ACTION_FOR_REMOVE_UPDATE_CONTACT with the default category.
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    private void registerBroadcastReceiver() {
        IntentFilter emergencyContact = new IntentFilter();
        emergencyContact.addAction(UpdateRemoveContactBroadCastReceiver.ACTION_FOR_REMOVE_UPDATE_CONTACT);
        emergencyContact.addCategory(Intent.CATEGORY_DEFAULT);
        contactBroadCastReceiver = new UpdateRemoveContactBroadCastReceiver();
        ContextCompat.registerReceiver(this, contactBroadCastReceiver, emergencyContact, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addContactButton:
                try {
                    System.out.println("<<<<<<<<<<<<<<<<<  userDetailsArrayList Size===" + " " + userDetailsArrayList.size());
                    // More than two loaded entries means three already exist, so a fourth add
                    // shows a message instead of the form. The count reflects the last fetch or
                    // local load.
                    if (userDetailsArrayList.size() > 2) {
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText("You are not add more than 3 contact");
                        builder.setView(alertDialogLL);
                        builder.setCancelable(false);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        showAddEmergencyContactDialog();
                    }
                } catch (Exception e) {
                    System.out.println("Contact adding Exception=" + e.toString());
                }
                break;
            // Saving needs a valid form and a connection. When offline, nothing is stored locally
            // and a no-connection message appears instead.
            case R.id.saveContactButton:
                if (isValid()) {
                    if (isInternetConnection()) {
                        hitAddEmergencyContactApi();
                    } else {
                        internetConnectionErrorDialog();
                    }
                }
                break;
            // Uses the same gate as save, but the request edits the contact chosen by the last
            // UPDATE broadcast.
            case R.id.updateContactButton:
                if (isValid()) {
                    if (isInternetConnection()) {
                        hitUpdateContactAPI();
                    } else {
                        internetConnectionErrorDialog();
                    }
                }
                break;
            case R.id.cancelDialogButton:
                // Closing the form keeps its text. The next add clears it in
                // showAddEmergencyContactDialog.
                addContactBuilder.dismiss();
                break;
            case R.id.refreshButton:
                // When offline, refresh does nothing and shows no message.
                if (isInternetConnection()) {
                    getEmergencyContactListApi();
                }
                break;
            case R.id.skipText:
                // finish removes this screen, so pressing back from login does not return here.
                startActivity(new Intent(SosActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.emrPhoneBookButton:
                try {
                    checkReadContactPermission();
                } catch (Exception error) {
                    System.out.println("<<<<<<<<<<<<<<<<<<<<< Exception phoneBookButton ==> " + error.toString());
                }
                break;
        }
    }

    private void checkReadContactPermission() {
        // On API 23 and above, the picker opens at once if READ_CONTACTS is already granted.
        // Otherwise the system prompt appears and onRequestPermissionsResult continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(SosActivity.this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSION_CONTACT_REQUEST);

            } else {

                picContactFromPhoneBook();
            }
        }
    }

    /**
     * Picking from the phone data URI returns a single phone row, which contactPicked then reads.
     */
    private void picContactFromPhoneBook() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

            startActivityForResult(intent, RESULT_PICK_CONTACT);

        } catch (Exception error) {
            System.out.println("<<<<<<<<<<<<<<<<<<<<< Exception picContactFromPhoneBook ==> " + error.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // A grant goes straight on to the picker. A denial, including a dismissed prompt, only
            // shows a toast.
            case PERMISSION_CONTACT_REQUEST:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    picContactFromPhoneBook();
                } else {

                    Toast.makeText(SosActivity.this, "Permission Denied. We can't read contacts.", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result and is only logged. A result with RESULT_OK but
        // another request code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_PICK_CONTACT) {
                contactPicked(data);
            }
        } else {
            System.out.println("<<<<<<<<<<<<< onActivityResult Failed to pick contact ===> ");
        }
    }

    /**
     * Copies the picked contact's name and number into the form and removes a leading "+91". For
     * example, "+91 98765 43210" becomes "+919876543210" and then "9876543210". Any other number
     * is kept as it is, so a different plus prefix stays and isValid later rejects its non-digit
     * first character.
     */
    private void contactPicked(Intent data) {
        try {
            Cursor cursor = null;

            Uri uri = data.getData();
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

            String phoneNumber = cursor.getString(phoneIndex);
            String personName = cursor.getString(nameIndex);
            cursor.close();

            // Spaces are removed first so that the prefix check and the later digit checks see a
            // compact number.
            phoneNumber = phoneNumber.replace(" ", "");

            // A number shorter than three characters makes substring throw. The catch logs it, and
            // the form keeps its previous text.
            String firstDigit = phoneNumber.substring(0, 3);

            if (firstDigit.equalsIgnoreCase("+91")) {
                nameEditText.setText(personName);
                mobileNoEditText.setText(phoneNumber.substring(3));
            } else {
                nameEditText.setText(personName);
                mobileNoEditText.setText(phoneNumber);
            }


        } catch (Exception error) {
            System.out.println("<<<<<<<<<<<<<<<<<<<<< Exception contactPicked  ==> " + error.toString());
            error.printStackTrace();
        }
    }

    /**
     * Turns the shared form into an add form. It clears the fields, shows save and hides update.
     * The country is reset to "91" in both the field and the picker, so validation starts with the
     * 10-digit rules.
     */
    private void showAddEmergencyContactDialog() {

        nameEditText.setText("");
        mobileNoEditText.setText("");
        emrEmailEditText.setText("");
        emrRemarkEditText.setText("");
        countryCode = "91";
        countryCodePickereEmr.setCountryForPhoneCode(91);

        saveContactButton.setVisibility(View.VISIBLE);
        updateContactButton.setVisibility(View.GONE);

        addContactBuilder.setView(showAddContactPopUp);
        addContactBuilder.setCancelable(false);
        addContactBuilder.show();
    }

    /**
     * Runs the checks in order, and the first failure sets an error on its field and returns
     * false. With country "91", "9876543210" passes, "987654321" fails on length and "0876543210"
     * fails on the leading zero. With another code, any length from 10 to 15 passes.
     */
    private boolean isValid() {

        String name = nameEditText.getText().toString();
        String mobile = mobileNoEditText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            nameEditText.setError("Please enter name.");
            return false;
        } else if (name.length() < 5) {
            nameEditText.setError("Name required 5 or more letters.");
            return false;
        } else if (TextUtils.isEmpty(mobile)) {
            mobileNoEditText.setError("Please enter mobile number.");
            return false;
        } else if (countryCode.equals("91") && mobileNoEditText.getText().toString().length() != 10) {
            mobileNoEditText.setError("Enter valid 10 digit mobile Number");
            return false;
        } else if (!countryCode.equals("91") && (mobileNoEditText.getText().length() < 10 || mobileNoEditText.getText().length() > 15)) {
            mobileNoEditText.setError("Enter valid mobile Number");
            return false;
        } else if (!Character.isDigit(mobile.charAt(0))) {
            mobileNoEditText.setError("Enter valid mobile Number");
            return false;
        } else if (Integer.parseInt(mobileNoEditText.getText().toString().substring(0, 1)) == 0) {
            System.out.println("<<<<<<<<<<  Mobile number FirstDigit ===>" + " " + Integer.parseInt(mobileNoEditText.getText().toString().substring(0, 1)));
            mobileNoEditText.setError("Mobile Number should not start with 0");
            return false;
        } else if (mobile.equalsIgnoreCase(ownersMobileNo)) {
            mobileNoEditText.setError("Please enter another mobile number except registered mobile number.");
            return false;
        } else if (!countryCode.equals("91") && TextUtils.isEmpty(emrEmailEditText.getText().toString())) {
            emrEmailEditText.setError("Enter valid email id.");
            return false;
        } else if (!countryCode.equals("91") && emrEmailEditText.getText().length() > 0 && !emrEmailEditText.getText().toString().matches(emailPattern)) {
            emrEmailEditText.setError("Enter valid email id.");
            return false;
        }
        return true;
    }

    /**
     * Reuses the shared message dialog without resetting its cancelable flag or the cancel button,
     * so both keep whatever the previous message set.
     */
    private void internetConnectionErrorDialog() {
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");
        builder.setView(alertDialogLL);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reports only that an active network is connected, not that the service answers. An
     * unreachable server still ends in the Volley error listener.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts the owner's number under "mobileno" and rebuilds the list from entity. Each item whose
     * response contains "Succsess" becomes a contact, and any other item shows its message. Empty
     * or non-OK results show a message and, if a list was shown, replace it with an empty one.
     */
    private void getEmergencyContactListApi() {
        progressDialog.show();
        // Starts a fresh list so that contacts from earlier loads do not mix with this response.
        userDetailsArrayList = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", ownersMobileNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<<<<<<<< GET_EMERGENCY_CONTACT_LIST_API requestBody " + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_EMERGENCY_CONTACT_LIST_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("<<<<<<<<<<<<< GET_EMERGENCY_CONTACT_LIST_API response " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String statusType = jsonObject.getString("statusType");
                    if (statusType.equalsIgnoreCase("OK")) {
                        // A missing or non-array entity throws JSONException, which the catch
                        // below reports as JSON EXCEPTION.
                        JSONArray jsonArray = jsonObject.getJSONArray("entity");

                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String resp = object.getString("response");
                                    // "Succsess" is matched exactly as spelled here, so the server
                                    // text must contain that substring for the item to be kept.
                                    if (resp.contains("Succsess")) {
                                        UserDetails userDetails = new UserDetails();
                                        userDetails.setName(object.getString("personname"));
                                        userDetails.setMobileNo(object.getString("personmobileno"));
                                        // The SOS intervals arrive as strings and are stored
                                        // without conversion.
                                        userDetails.setSosDisableButtonInterval(object.getString("sosdisablebuttoninterval"));
                                        userDetails.setSosLiveDataSendInterval(object.getString("soslivedatasendinterval"));
                                        userDetails.setOwnersMobileNo(object.getString("mobileno"));
                                        userDetails.setId(object.getString("id"));
                                        // Email and country code are kept alongside the remark
                                        // because the edit form needs them later.
                                        userDetails.setUser_column_one(object.getString("remark"));
                                        userDetails.setEmailID(object.getString("emailid"));
                                        userDetails.setCountryCode(object.getString("countryCode"));


                                        userDetailsArrayList.add(userDetails);
                                    } else {
                                        // Every failing item shows the same dialog, so the last
                                        // message set is the one seen. Its OK button clears the
                                        // collected list.
                                        errorImageView.setImageResource(R.drawable.error);
                                        errorDetailMessage.setText(resp);
                                        builder.setView(alertDialogLL);
                                        builder.setCancelable(false);
                                        yesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                userDetailsArrayList.clear();
                                                builder.dismiss();
                                            }
                                        });
                                        builder.show();
                                        progressDialog.dismiss();
                                    }
                                }

                                // Successful items are shown even when other items in the same
                                // reply failed.
                                progressDialog.dismiss();
                                emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList);
                                sosContactListView.setAdapter(emergencyContactAdapter);
                                emergencyContactAdapter.notifyDataSetChanged();


                            } else {
                                if (emergencyContactAdapter != null) {
                                    sosContactListView.setAdapter(emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList));
                                }
                                errorImageView.setImageResource(R.drawable.error);
                                errorDetailMessage.setText("Data Not Found");
                                builder.setView(alertDialogLL);
                                builder.setCancelable(false);
                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        builder.dismiss();
                                    }
                                });
                                builder.show();
                                progressDialog.dismiss();
                            }
                        } else {
                            if (emergencyContactAdapter != null) {
                                sosContactListView.setAdapter(emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList));
                            }
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText("Data Not Found");
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }
                    } else {
                        if (emergencyContactAdapter != null) {
                            sosContactListView.setAdapter(emergencyContactAdapter = new EmergencyContactAdapter(SosActivity.this, userDetailsArrayList));
                        }
                        errorImageView.setImageResource(R.drawable.error);
                        // A statusType other than OK is shown to the user as the message text
                        // itself.
                        errorDetailMessage.setText(statusType);
                        builder.setView(alertDialogLL);
                        builder.setCancelable(false);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // Covers a malformed reply, a missing statusType, or an item that lacks one of
                    // the read keys.
                    e.printStackTrace();
                    System.out.println("<<<<<<<<<<<<< GET_EMERGENCY_CONTACT_LIST_API VolleyError " + e.toString());
                    errorImageView.setImageResource(R.drawable.error);
                    errorDetailMessage.setText("JSON EXCEPTION");
                    builder.setView(alertDialogLL);
                    builder.setCancelable(false);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retry, shows the same generic
                // message.
                errorImageView.setImageResource(R.drawable.error);
                errorDetailMessage.setText("INTERNAL SERVER ERROR");
                System.out.println("<<<<<<<<<<<<< GET_EMERGENCY_CONTACT_LIST_API VolleyError " + error.toString());
                builder.setView(alertDialogLL);
                builder.setCancelable(false);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
                progressDialog.dismiss();
            }
        }) {
            // StringRequest would otherwise build its body from getParams. This override sends the
            // JSON text as UTF-8 bytes instead.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Tells the server to read the body as JSON.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        //create a RetryPolicy to be used in StringRequest
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
        // The policy gives a 30 s timeout, one retry and a multiplier of 1.0. After a timeout, the
        // retry's timeout grows by 30000 × 1.0 to 60000 ms, so a silent server can hold the
        // progress dialog for about 90 s before the error listener runs.
        stringRequest.setRetryPolicy(retryPolicy);
        // The shared queue runs the request off the main thread and delivers both listeners back
        // on it, which is why the listeners touch views directly.
        RequestQueueSingleton.getInstance(SosActivity.this).addTOoRequestQueue(stringRequest);
    }

    /**
     * Sends the validated form to the server. The same values are captured in a pojo before
     * sending, so the local insert on success stores what was submitted.
     */
    private void hitAddEmergencyContactApi() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        final EmergencyContactPojo emergencyContactPojo = new EmergencyContactPojo();
        emergencyContactPojo.setEmr_onwners_mob_no(ownersMobileNo);
        emergencyContactPojo.setEmr_mobile_no(mobileNoEditText.getText().toString());
        emergencyContactPojo.setEmr_user_name(nameEditText.getText().toString());
        emergencyContactPojo.setColumn_one(emrRemarkEditText.getText().toString());
        emergencyContactPojo.setColumn_two("");
        emergencyContactPojo.setColumn_three("");
        // The extra columns and the timestamp are set to empty strings.
        emergencyContactPojo.setEmr_time_stamp("");

        try {
            jsonObject.put("mobileno", ownersMobileNo);
            jsonObject.put("personmobileno", mobileNoEditText.getText().toString());
            jsonObject.put("personname", nameEditText.getText().toString());
            jsonObject.put("remark", emrRemarkEditText.getText().toString());
            jsonObject.put("email", emrEmailEditText.getText().toString());
            // countryCode is the bare phone code, for example "91".
            jsonObject.put("countryCode", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("<<<<<<<<<<<<<<<<<<<< ADD_EMERGENCY_CONTACT_NO_API RequestBody=== " + e.toString());
        }

        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<<<<<<<<<< ADD_EMERGENCY_CONTACT_NO_API RequestBody == " + requestBody);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ADD_EMERGENCY_CONTACT_NO_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<<<< ADD_EMERGENCY_CONTACT_NO_API response == " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusType = jsonObject.getString("statusType");
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONObject object = jsonObject.getJSONObject("entity");
                        String resp = object.getString("response");
                        // Success is detected by the text "Successfully" inside the server's
                        // message, and that message is also shown to the user.
                        if (resp.contains("Successfully")) {

                            // The local copy is written only after the server accepts, so the
                            // offline list mirrors confirmed contacts.
                            String resp1 = databaseRoute.insertEmergencyContact(emergencyContactPojo);
                            System.out.println("MMMMMM  <<<<<<<< resp= " + resp1);

                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(resp);
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            cancelUPButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The OK tap refetches the list, closes the form and resets it
                                    // to an empty "91" form, so the next add starts clean.
                                    getEmergencyContactListApi();
                                    addContactBuilder.dismiss();
                                    nameEditText.setText("");
                                    mobileNoEditText.setText("");
                                    emrEmailEditText.setText("");
                                    emrRemarkEditText.setText("");
                                    countryCode = "91";
                                    countryCodePickereEmr.setCountryForPhoneCode(91);
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();

                        } else {
                            cancelUPButton.setVisibility(View.GONE);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(resp);
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }
                    } else {
                        cancelUPButton.setVisibility(View.GONE);
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText(statusType);
                        builder.setView(alertDialogLL);
                        builder.setCancelable(false);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks statusType, entity or response, ends
                    // up here.
                    cancelUPButton.setVisibility(View.GONE);
                    errorImageView.setImageResource(R.drawable.error);
                    errorDetailMessage.setText("INTERNAL SERVER ERROR");
                    builder.setView(alertDialogLL);
                    builder.setCancelable(false);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.show();
                    e.printStackTrace();
                    System.out.println("<<<<<<<<<<<<<<< ADD_EMERGENCY_CONTACT_NO_API  JSONException == " + e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses reach this listener. The form
                // stays open with its text so the user can try again.
                cancelUPButton.setVisibility(View.GONE);
                progressDialog.dismiss();
                System.out.println("<<<<<<<<<<<<<<< ADD_EMERGENCY_CONTACT_NO_API  VolleyError == " + error.toString());
                errorImageView.setImageResource(R.drawable.error);
                errorDetailMessage.setText("INTERNAL SERVER ERROR");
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
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueueSingleton.getInstance(SosActivity.this).addTOoRequestQueue(stringRequest);

    }

    private void printAlltext() {
        System.out.println("<<<<<<<<<<<<<<<<  edit 1 == " + nameEditText.getText().toString() + "  MobileNo==" + mobileNoEditText.getText().toString());
        for (int i = 0; i < arrayList.size(); i++) {
            System.out.println(" <<<<<<<<<<<  edit " + (i + 2) + "=== " + arrayList.get(i).getText().toString());
        }

    }

    /**
     * Sends the form together with the server id from the last UPDATE broadcast. On success, it
     * updates the local copy using the number the contact had before editing, then clears the
     * stored selection.
     */
    private void hitUpdateContactAPI() {
        progressDialog.show();
        userDetailsArrayList = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();
        final EmergencyContactPojo emergencyContactPojo = new EmergencyContactPojo();
        emergencyContactPojo.setEmr_user_name(nameEditText.getText().toString());
        emergencyContactPojo.setEmr_mobile_no(mobileNoEditText.getText().toString());
        emergencyContactPojo.setEmr_onwners_mob_no(ownersMobileNo);
        emergencyContactPojo.setColumn_one(emrRemarkEditText.getText().toString());
        try {
            jsonObject.put("mobileno", ownersMobileNo);
            jsonObject.put("personmobileno", mobileNoEditText.getText().toString());
            jsonObject.put("personname", nameEditText.getText().toString());
            // userAddedCustId is the id received with the UPDATE broadcast, and it ties this
            // request to the contact being edited.
            jsonObject.put("id", userAddedCustId);
            jsonObject.put("remark", emrRemarkEditText.getText().toString());
            jsonObject.put("emailid", emrEmailEditText.getText().toString());
            jsonObject.put("countryCode", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<<<<<<<< UPDATE_EMERGENCY_CONTACT_API requestBody " + requestBody);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_EMERGENCY_CONTACT_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<< UPDATE_EMERGENCY_CONTACT_API response " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String statusType = jsonObject.getString("statusType");
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONObject object = jsonObject.getJSONObject("entity");
                        String resp = object.getString("response");
                        if (resp.contains("Successfully")) {

                            // updateMobiileNo still holds the old number here. It must be passed
                            // before the fields are cleared below, because the edited number may
                            // differ from it.
                            databaseRoute.updateEmergencyContact(emergencyContactPojo, updateMobiileNo);
                            updateName = "";
                            updateMobiileNo = "";
                            userAddedCustId = "";
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(resp);
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The OK tap closes the form and refetches the list, so the
                                    // edited values appear.
                                    addContactBuilder.dismiss();
                                    getEmergencyContactListApi();
                                    nameEditText.setText("");
                                    mobileNoEditText.setText("");
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(resp);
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
                    } else {
                        progressDialog.dismiss();
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText(statusType);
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

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    System.out.println("<<<<<<<<<<<<<<< UPDATE_EMERGENCY_CONTACT_API  JSONException == " + e.toString());
                    errorImageView.setImageResource(R.drawable.error);
                    errorDetailMessage.setText("JSON ERROR");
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<<<<<<<<<<<< UPDATE_EMERGENCY_CONTACT_API  VolleyError == " + error.toString());
                errorImageView.setImageResource(R.drawable.error);
                errorDetailMessage.setText("INTERNAL SERVER ERROR");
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
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueueSingleton.getInstance(SosActivity.this).addTOoRequestQueue(stringRequest);


    }


    /**
     * Sends only the owner's number and the contact id. On success, it deletes the local copy
     * using the contact's number and the owner's number.
     */
    private void hitContactRemoveApi(final String name, final String mobile, final String id, final String emailId, final String countryCodeData) {
        progressDialog.show();
        userDetailsArrayList = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", ownersMobileNo);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REMOVE_EMERGENCY_CONTACT_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<< REMOVE_EMERGENCY_CONTACT_API response " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String statusType = jsonObject.getString("statusType");
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONObject object = jsonObject.getJSONObject("entity");
                        String resp = object.getString("response");
                        if (resp.contains("Successfully")) {
                            // The local delete runs only after the server confirms the removal.
                            databaseRoute.deleteEmergencyContact(mobile, ownersMobileNo);
                            progressDialog.dismiss();
                            // The confirmation had the cancel button visible, so it is hidden
                            // again now that the dialog shows a result.
                            cancelUPButton.setVisibility(View.GONE);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(resp);
                            builder.setView(alertDialogLL);
                            builder.setCancelable(false);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The OK tap refetches the list, so the removed contact
                                    // disappears from it.
                                    getEmergencyContactListApi();
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            cancelUPButton.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(resp);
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
                    } else {
                        progressDialog.dismiss();
                        cancelUPButton.setVisibility(View.GONE);
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText(statusType);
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

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    System.out.println("<<<<<<<<<<<<<<< REMOVE_EMERGENCY_CONTACT_API  JSONException == " + e.toString());
                    errorImageView.setImageResource(R.drawable.error);
                    errorDetailMessage.setText("JSON ERROR");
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<<<<<<<<<<<< REMOVE_EMERGENCY_CONTACT_API  VolleyError == " + error.toString());
                errorImageView.setImageResource(R.drawable.error);
                errorDetailMessage.setText("INTERNAL SERVER ERROR");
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
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueueSingleton.getInstance(SosActivity.this).addTOoRequestQueue(stringRequest);

    }


    /**
     * Turns the shared form into an edit form filled from the broadcast extras, with save hidden
     * and update shown.
     */
    private void updateEmergencyContact(String name, String mobile, String remark, String emailId, String countryCodeData) {
        try {
            // When the message dialog is on screen, the form dialog is dismissed before it is
            // refilled and shown again.
            if (builder.isShowing()) {
                addContactBuilder.dismiss();
            }

            saveContactButton.setVisibility(View.GONE);
            updateContactButton.setVisibility(View.VISIBLE);
            nameEditText.setText(name);
            mobileNoEditText.setText(mobile);

            // null, "null", an empty string and "NA" all count as no country and fall back to
            // "91". Any other value is parsed for the picker, so "44" sets the picker to code 44.
            if (countryCodeData != null && !countryCodeData.equalsIgnoreCase("null") && !countryCodeData.equalsIgnoreCase("") && !countryCodeData.equalsIgnoreCase("NA")) {
                // countryCode is set before parsing, so a non-numeric value stays in it even when
                // parseInt throws and the catch leaves the form unshown.
                countryCode = countryCodeData;
                int _countryCode = Integer.parseInt(countryCodeData);
                countryCodePickereEmr.setCountryForPhoneCode(_countryCode);
            } else {
                countryCode = "91";
                countryCodePickereEmr.setCountryForPhoneCode(91);
            }

            // Remark and email follow the same placeholder rules, so a stored "NA" shows as an
            // empty field.
            if (remark != null && !remark.equalsIgnoreCase("null") && !remark.equalsIgnoreCase("") && !remark.equalsIgnoreCase("NA"))
                emrRemarkEditText.setText(remark);
            else
                emrRemarkEditText.setText("");

            if (emailId != null && !emailId.equalsIgnoreCase("null") && !emailId.equalsIgnoreCase("") && !emailId.equalsIgnoreCase("NA"))
                emrEmailEditText.setText(emailId);
            else
                emrEmailEditText.setText("");


            // This is the same view as the add form, so the values set here replace whatever an
            // earlier add left.
            addContactBuilder.setView(showAddContactPopUp);
            addContactBuilder.setCancelable(false);
            addContactBuilder.show();

        } catch (Exception e) {
            System.out.println("<<<<<<<<<<<<<<<  Exception in showing edit dilaog.==>" + e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * An inner, non-static class, so onReceive can use the activity's dialogs and fields directly.
     * It is registered in onCreate and removed in onDestroy.
     */
    public class UpdateRemoveContactBroadCastReceiver extends BroadcastReceiver {

        /**
         * Senders must use this exact action string for the intent filter to match.
         */
        public static final String ACTION_FOR_REMOVE_UPDATE_CONTACT = "action.update_remove_contact";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects updateRemoveState plus the contact's name, mobileno, id, remark, emailid and
            // countryCode as string extras.
            String update_remove_button_contact = intent.getStringExtra("updateRemoveState");
            final String name = intent.getStringExtra("name");
            final String mobileno = intent.getStringExtra("mobileno");
            final String id = intent.getStringExtra("id");
            String remark = intent.getStringExtra("remark");
            final String emailId = intent.getStringExtra("emailid");
            final String countryCodeData = intent.getStringExtra("countryCode");


            // Only "UPDATE" and "REMOVE" trigger an action, compared case-insensitively. Any other
            // value is ignored.
            if (update_remove_button_contact.equalsIgnoreCase("UPDATE")) {

                // These values are stored for hitUpdateContactAPI, which runs later when the user
                // taps update in the form.
                userAddedCustId = id;
                updateName = name;
                updateMobiileNo = mobileno;

                updateEmergencyContact(name, mobileno, remark, emailId, countryCodeData);
            } else if (update_remove_button_contact.equalsIgnoreCase("REMOVE")) {
                // The delete confirmation is the only use of the message dialog with the cancel
                // button visible, and cancel only dismisses it.
                errorImageView.setImageResource(R.drawable.ic_cancel);
                errorDetailMessage.setText("Do you want to delete this contact");
                cancelUPButton.setVisibility(View.VISIBLE);
                cancelUPButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirming leaves this dialog open. The remove callbacks then rewrite
                        // and reshow the same dialog with the result.
                        hitContactRemoveApi(name, mobileno, id, emailId, countryCodeData);
                    }
                });
                builder.setView(alertDialogLL);
                builder.show();
            }

        }

    }

}
