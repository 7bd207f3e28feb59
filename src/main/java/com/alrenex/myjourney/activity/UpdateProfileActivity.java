/*
 * Lets a signed-in user edit their profile (name, email, alternate number, date of birth, gender,
 * location and photo) and post it as JSON to a profile update endpoint. onCreate finds the views,
 * fills them from the launching intent and SessionManager, then fetches the country list. Choosing
 * India in the country spinner chains state, district and city list requests, each filling the
 * next spinner; any other country swaps those spinners for free-text fields. The chosen names live
 * in shared fields that the list requests use to put the saved value first and that the submit
 * step sends. A camera or gallery photo becomes a Base64 JPEG in profileImage, and a successful
 * reply updates the session and DatabaseRoute before moving to the home screen.
 */
package com.alrenex.myjourney.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.CountryAdapter;
import com.alrenex.myjourney.adapter.GenderAdapter;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.CountryListPojo;
import com.alrenex.myjourney.pojo.UserDetails;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick below serves the photo button, the update button and the date-of-birth field, so
 * each view registered in setListenersToViews must have a case there.
 */
public class UpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView capureImageButton;
    private EditText updateEmailText,updateNameText,updateMobileNoText;

    private Bitmap bitmapImage;
    private Button updateProfileButton;
    private byte[] imageByteArrayExistanceUser;
    /**
     * Holds the Base64 text of the most recent camera or gallery image, which is copied straight
     * into profileImage.
     */
    private String imageByteArrayBase_64_stringExistanceUser;
    private SharedPreferences sharedPreferences;
    /**
     * userName, userMobileNo, userEmailId and userCity are refreshed by isValid just before each
     * submit, and hitUpdateProfileAPI reads them. mobileNo comes from the saved login credentials
     * in initInstances. profileImage is empty or null until a photo is chosen.
     */
    private String userCity, mobileNo, userName,userMobileNo,userEmailId,profileImage;
    /**
     * A single AlertDialog is reused for every message. Each use rebinds alertDialogLL as its view
     * and replaces the yes button's listener, so settings such as setCancelable(false) carry over
     * to later messages.
     */
    private AlertDialog builder;
    private View alertDialogLL;
    private TextView errorText,errorDetailMessage;
    private ImageView errorImageView;
    private Button yesButton;
    private ProgressDialog progressDialog;
    private ImageView proImage;
    private DatabaseRoute databaseRoute;
    private EditText updateCityText,updateDistrictText,updateStateText,updateDobText;
    private Spinner citySpinner,districtSpinner,stateSpinner,countrySpinner;
    private LinearLayout updateCityLL,updateDistrictLL,updateStateLL;
    TextInputLayout updateCityTextLayout,updateDistrictTextLayout,updateStateTextLayout;
    private CountryCodePicker countryCodePickerUpdatePro;
    /**
     * Starts as "91". It is overwritten by setDataToViews from the session and by the picker's
     * change listener, then drives the alternate number length rules and is sent as param11.
     */
    private String countryCode="91",alternateMobileNo;
    /**
     * Each list is replaced with a new ArrayList at the start of its request, so a spinner always
     * holds the result of its latest successful reply.
     */
    private ArrayList<CountryListPojo> cityList,districtList,stateList,countryList;
    /**
     * The order of this list is the order the gender spinner shows, and the spinner starts on
     * index 0. setGenderToSpinner reorders it so the saved gender comes first.
     */
    ArrayList<String> genderList;
    private Spinner genderSpinner;
    private String genderData;
    private final String UPDATE_PROFILE_API="https://api.service.example/personaltrackingapi_v3/profileupdate";
    private final String CITY_LIST_API="https://api.service.example/personaltrackingapi_v3/citylist";
    private final String DISTRICT_LIST_API="https://api.service.example/personaltrackingapi_v3/districtlist";
    private final String STATE_LIST_API="https://api.service.example/personaltrackingapi_v3/statelist";
    private final String COUNTRY_LIST_API="https://api.service.example/personaltrackingapi_v3/countrycodelist";
    /**
     * Seeded from the intent extras in setDataToViews and overwritten by each spinner selection
     * or, for non-India countries, by the text fields on submit. The list requests compare replies
     * against these names, and the update request sends them.
     */
    private String countryNameData,districtNameData,stateNameData,cityNameData;
    /**
     * Stays null until the asynchronous token fetch succeeds. JSONObject.put drops a key whose
     * value is null, so a submit made before then sends no param10.
     */
    private String FCM_DEVICE_TOKEN;
    private TextInputLayout updateAltMobNoInputText;
    private EditText updateAlternateMobileNoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initInstances creates genderList and progressDialog, which
        // setDataToViews and hitCountryListAPI use. setDataToViews must run before the country
        // request because the country reply reads countryNameData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Returns at once; the token arrives later through the success listener.
        getFCMToken();
        System.out.println("@@@@@@@@@@@@@@@@@@@@ Device token === "+getDeviceUniqueID());
        initViews();
        initInstances();
        setListenersToViews();
        setDataToViews();
        hitCountryListAPI();

    }
    private void getFCMToken()
    {
        // The activity-scoped overload of addOnSuccessListener removes the listener when the
        // activity stops. On failure nothing is stored and the token stays null.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this,
                new OnSuccessListener<InstanceIdResult>() {

                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        FCM_DEVICE_TOKEN = instanceIdResult.getToken();
                        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<  FCM Token Of device is LoginActivity ==== "+FCM_DEVICE_TOKEN);
                    }
                });
    }

    // Get the user device unique ID
    private String getDeviceUniqueID()
    {
        // ANDROID_ID is a per-device string from secure settings. It is sent as param9 of the
        // update request.
        String device_unique_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        return device_unique_id;
    }

    /**
     * Wraps three strings in a CountryListPojo for CountryAdapter. The selection listener reads
     * param2 as the place name, and the next request sends param1 as the parent id.
     */
    private CountryListPojo getPojoValue(String param1, String param2, String param3)
    {
        CountryListPojo countryListPojo = new CountryListPojo();
        countryListPojo.setParam1(param1);
        countryListPojo.setParam2(param2);
        countryListPojo.setParam3(param3);
        return countryListPojo;
    }

    /**
     * Binds a place list to a spinner and installs a listener whose behaviour depends on the tag
     * in name. Android fires onItemSelected for a spinner's initial position once the adapter is
     * set, so index 0 is acted on without any user touch. The chain runs country (India) to the
     * state request, state to the district request, district to the city request, and city only
     * stores its name.
     */
    private void setAdapterAndItemSelectListeners(final Spinner spinner,final ArrayList<CountryListPojo> countryListPojos, final String name)
    {
        try {
            CountryAdapter countryAdapter = new CountryAdapter(this, countryListPojos);
            spinner.setAdapter(countryAdapter);
            countryAdapter.notifyDataSetChanged();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The tags are compared without regard to case and must match the strings
                        // passed by the four list methods: COUNTRY_API, STATE_API, DISTRICT_API
                        // and CITY_API.
                        if(name.equalsIgnoreCase("COUNTRY_API")) {
                            System.out.println("<<<<<<<<<<<<<<<<<<<<<<arrayList.get(position).getParam2()===>" + countryListPojos.get(position).getParam2());
                            // Only a country whose name is India uses the linked spinners. The
                            // three text fields are hidden and the state list is requested.
                            if (countryListPojos.get(position).getParam2().equalsIgnoreCase("India")) {
                                updateStateTextLayout.setVisibility(View.GONE);
                                updateDistrictTextLayout.setVisibility(View.GONE);
                                updateCityTextLayout.setVisibility(View.GONE);
                                updateStateLL.setVisibility(View.VISIBLE);
                                updateDistrictLL.setVisibility(View.VISIBLE);
                                updateCityLL.setVisibility(View.VISIBLE);
                                // The state request body carries only the login id, so the chosen
                                // country entry is passed here but not sent.
                                hitStateListAPI(countryListPojos.get(position));
                                countryNameData = countryListPojos.get(position).getParam2();
                                System.out.println("<<<<<<<<<<<<<  CountryNameData===>"+countryNameData);
                            } else {
                                // For any other country the spinners are hidden and the text
                                // fields are shown, prefilled with the names currently held. This
                                // lets values from the intent or from earlier spinner picks be
                                // edited by hand.
                                countryNameData = countryListPojos.get(position).getParam2();
                                updateStateLL.setVisibility(View.GONE);
                                updateCityLL.setVisibility(View.GONE);
                                updateDistrictLL.setVisibility(View.GONE);
                                updateStateTextLayout.setVisibility(View.VISIBLE);
                                updateDistrictTextLayout.setVisibility(View.VISIBLE);
                                updateCityTextLayout.setVisibility(View.VISIBLE);
                                updateStateText.setText(stateNameData);
                                updateDistrictText.setText(districtNameData);
                                updateCityText.setText(cityNameData);
                            }
                        }
                        else if(name.equalsIgnoreCase("STATE_API"))
                        {
                            // The district request sends the chosen state's param1. stateNameData
                            // is set on the next line, but because the request is asynchronous it
                            // is already set before the district reply starts the city request,
                            // which reads it as param4.
                            hitDistrictListAPI(countryListPojos.get(position));
                            stateNameData = countryListPojos.get(position).getParam2();
                            System.out.println("<<<<<<<<<<<<<  stateNameData===>"+stateNameData);
                        }
                        else if(name.equalsIgnoreCase("DISTRICT_API"))
                        {
                            // The city request sends this district's param1 as param5.
                            // districtNameData is updated after the call, before the reply
                            // arrives.
                            hitCityListAPI(countryListPojos.get(position));
                            districtNameData = countryListPojos.get(position).getParam2();
                            System.out.println("<<<<<<<<<<<<<  districtNameData===>"+districtNameData);
                        }
                        else if(name.equalsIgnoreCase("CITY_API"))
                        {
                            // This is the last link of the chain; the city name is only stored for
                            // submit.
                            cityNameData = countryListPojos.get(position).getParam2();
                            System.out.println("<<<<<<<<<<<<<  cityNameData===>"+cityNameData);
                        }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        catch (Exception e)
        {
            // Any failure while binding the adapter or listener is only printed, and the spinner
            // keeps whatever state it reached.
            System.out.println("<<<<<<<<<<<<<<<  exception ==>"+e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow behaves like the back key.
        if(id==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the form from two sources. Name, mobile, email and the location names come from intent
     * extras; alternate number, date of birth, gender and country code come from SessionManager.
     * Any exception is printed, which stops the remaining steps.
     */
    private void setDataToViews()
    {
        try {
            Intent intent = getIntent();
            updateNameText.setText(intent.getStringExtra("username"));
            updateMobileNoText.setText(intent.getStringExtra("mobileno"));
            updateEmailText.setText(intent.getStringExtra("emailid"));
            updateCityText.setText(intent.getStringExtra("city"));

            String userDOB = SessionManager.getInstance(this).getUserDOB();
            String userGender = SessionManager.getInstance(this).getUserGender();
            String alternateNo = SessionManager.getInstance(this).getAlternateNo();

            // The strings "null" and "NA" (in any case) and the empty string are treated as no
            // stored value, the same as null, and leave the field blank.
            if (alternateNo != null
                    && !alternateNo.equalsIgnoreCase("null")
                    && !alternateNo.equalsIgnoreCase("NA")
                    && !alternateNo.equalsIgnoreCase("")) {
                updateAlternateMobileNoText.setText(alternateNo);
            }
            else
            {
                updateAlternateMobileNoText.setText("");
            }
            if (userDOB != null
                    && !userDOB.equalsIgnoreCase("null")
                    && !userDOB.equalsIgnoreCase("NA")
                    && !userDOB.equalsIgnoreCase("")) {
                // Stored dates may be year-first or day-first; parseDateFormate turns both into
                // the dd-MMM-yyyy form the date picker writes.
                updateDobText.setText(parseDateFormate(userDOB));
            }
            else
            {
                updateDobText.setText("");
            }
            setGenderToSpinner(userGender);
            // These names seed the initial spinner picks: each list reply moves the entry whose
            // name matches them to the top.
            countryNameData = intent.getStringExtra("country");
            districtNameData = intent.getStringExtra("district");
            stateNameData = intent.getStringExtra("state");
            cityNameData = intent.getStringExtra("city");

            if (SessionManager.getInstance(this).getUserCountryCode() != null
                    && !SessionManager.getInstance(this).getUserCountryCode().equalsIgnoreCase("")) {
                // The session may hold either the word India or a numeric phone code. India is
                // mapped to "91", and any other value must parse as an int. For example, a stored
                // "44" selects phone code 44 in the picker, while a non-numeric value throws and
                // reaches the catch below.
                if (SessionManager.getInstance(this).getUserCountryCode().equalsIgnoreCase("India")) {
                    countryCode = "91";
                } else {
                    countryCode = SessionManager.getInstance(this).getUserCountryCode();
                }
                int cCode = Integer.parseInt(countryCode);
                countryCodePickerUpdatePro.setCountryForPhoneCode(cCode);
            } else {
                // With no stored code the picker falls back to phone code 91.
                countryCode = "91";
                countryCodePickerUpdatePro.setCountryForPhoneCode(91);
            }
        }
        catch (Exception e)
        {
            System.out.println("<<<<<<<<<<<<<Update profile setDataToViews  Exception in ==>"+e.toString());
        }

    }

    /**
     * Puts the saved gender first so the spinner opens on it, then binds the list and records each
     * selection in genderData. The match is case-sensitive against the list entries.
     */
    private void setGenderToSpinner(String userGender)
    {
        if (userGender != null
                && !userGender.equalsIgnoreCase("null")
                && !userGender.equalsIgnoreCase("NA")
                && !userGender.equalsIgnoreCase("")) {
            if(genderList.contains(userGender)){
            int pos = genderList.indexOf(userGender);
            // Position 0 needs no swap. For example, with Male, Female, Others and a saved value
            // of Others at position 2, position 2 gets Male and position 0 gets Others, giving
            // Others, Female, Male.
            if(pos>0) {
                ArrayAdapter<String> arrayAdapter;
                // Move the saved gender to the top, keeping the entry it replaces in its old slot
                genderList.set(pos,genderList.get(0));
                genderList.set(0,userGender);
                arrayAdapter = new ArrayAdapter<String>(UpdateProfileActivity.this, android.R.layout.simple_spinner_dropdown_item, genderList);
                genderSpinner.setAdapter(arrayAdapter);
                arrayAdapter.notifyDataSetChanged();
            }
        }}
        // The GenderAdapter replaces any ArrayAdapter set just above, but both wrap the same list,
        // so the reordered order is what is shown.
        GenderAdapter genderAdapter = new GenderAdapter(UpdateProfileActivity.this, genderList);
        genderSpinner.setAdapter(genderAdapter);
        genderAdapter.notifyDataSetChanged();
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match list indices, so this reads the shown label. The initial
                // automatic selection also runs this handler, so genderData holds position 0's
                // value even if the user never touches the spinner, and a toast appears each time.
                genderData = genderList.get(position);
                Toast.makeText(UpdateProfileActivity.this, genderData,Toast.LENGTH_SHORT).show();
                System.out.println("<<<<<<<<<<<<<<<<<<<< Gender data= "+genderData);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    /**
     * Looks up all form views. The message dialog layout is inflated once without a parent and its
     * child views are kept, so every later message only changes their content.
     */
    private void initViews()
    {
        updateNameText = findViewById(R.id.updateNameText);
        updateMobileNoText = findViewById(R.id.updateMobileNoText);
        updateEmailText = findViewById(R.id.updateEmailText);
        capureImageButton = findViewById(R.id.capureImageButton);
        updateProfileButton = findViewById(R.id.updateProfileButton);
        updateAlternateMobileNoText = findViewById(R.id.updateAlternateMobileNoText);
        citySpinner = findViewById(R.id.citySpinner);
        districtSpinner = findViewById(R.id.districtSpinner);
        stateSpinner = findViewById(R.id.stateSpinner);
        countrySpinner = findViewById(R.id.countrySpinner);
        alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        errorText = alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = alertDialogLL.findViewById(R.id.yesButton);
        proImage  = findViewById(R.id.proImage);
        updateCityLL = findViewById(R.id.updateCityLL);
        updateDistrictLL = findViewById(R.id.updateDistrictLL);
        updateStateLL = findViewById(R.id.updateStateLL);
        updateCityText = findViewById(R.id.updateCityText);
        updateDistrictText = findViewById(R.id.updateDistrictText);
        updateStateText = findViewById(R.id.updateStateText);
        updateCityTextLayout = findViewById(R.id.updateCityTextLayout);
        updateDistrictTextLayout = findViewById(R.id.updateDistrictTextLayout);
        updateStateTextLayout = findViewById(R.id.updateStateTextLayout);
        updateDobText = findViewById(R.id.updateDobText);
        countryCodePickerUpdatePro = findViewById(R.id.countryCodePickerUpdatePro);
        updateAltMobNoInputText = findViewById(R.id.updateAltMobNoInputText);
        // When the picker's country changes, the alternate number's maximum length and the
        // layout's counter follow the new phone code: 10 characters for "91" and 15 for any other.
        // setFilters replaces all existing input filters on the field.
        countryCodePickerUpdatePro.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = selectedCountry.getPhoneCode();
                if(countryCode.equals("91"))
                {
                    updateAlternateMobileNoText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
                    updateAltMobNoInputText.setCounterMaxLength(10);
                }
                else
                {
                    updateAlternateMobileNoText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15)});
                    updateAltMobNoInputText.setCounterMaxLength(15);
                }
                System.out.println("<<<<<<<<<<<<<< COUNTRY CODE==>"+countryCode);
            }
        });
        genderSpinner = findViewById(R.id.genderSpinner);
    }

    private void initInstances() {
        // One progress dialog is shared by every request; each request shows it and each reply or
        // error path dismisses it.
        progressDialog = new ProgressDialog(this);
        // create() builds the AlertDialog once here so the same instance can be reused for all
        // messages.
        builder = new AlertDialog.Builder(this).create();
        // mobileNo is null when no MOBILE_NUMBER was saved at login, which makes isValid fail on
        // the mobile check.
        sharedPreferences = getSharedPreferences("LOGIN_CREDENTIAL", MODE_PRIVATE);
        mobileNo = sharedPreferences.getString("MOBILE_NUMBER", null);
        databaseRoute = new DatabaseRoute(this);
        // Default order before setGenderToSpinner may move the saved value to the front.
        genderList = new ArrayList<>();
        genderList.add("Male");
        genderList.add("Female");
        genderList.add("Others");
    }

    // Add the onclick event to the different view
    private void setListenersToViews() {
        // All three views route to this activity's onClick(View), which switches on the view id.
        capureImageButton.setOnClickListener(this);
        updateProfileButton.setOnClickListener(this);
        updateDobText.setOnClickListener(this);
    }

    // Method to check Internet Connection
    protected boolean isInternetConnection() {
        // This reports only whether an active network is connected; it does not contact the
        // server.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Turns the shared dialog into a no-connection message. setView is repeated because other
     * messages use the same view.
     */
    private void internetConnectionErrorDialog(){
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");
        builder.setView(alertDialogLL);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Each id here must also have been given this listener in setListenersToViews.
        switch (view.getId())
        {
            case R.id.capureImageButton:
                selectImage();
                break;

            case R.id.updateProfileButton:
                try {
                    // isValid also fills userName, userEmailId and alternateMobileNo, which the
                    // code below and hitUpdateProfileAPI read.
                    if (isValid()) {
                        UserDetails userDetails = new UserDetails();
                        // For India the names come from the spinners. For other countries the text
                        // fields are read and written back into the shared name fields, so the
                        // request's params 3, 7 and 8 carry the typed text.
                        if(countryNameData.equalsIgnoreCase("India")) {
                            userDetails.setCity(cityNameData);
                            userDetails.setUser_column_one(districtNameData);
                            userDetails.setUser_column_two(stateNameData);
                            userDetails.setUser_column_three(countryNameData);
                        }
                        else
                        {
                            cityNameData = updateCityText.getText().toString();
                            districtNameData = updateDistrictText.getText().toString();
                            stateNameData = updateStateText.getText().toString();
                            userDetails.setCity(cityNameData);
                            userDetails.setUser_column_one(districtNameData);
                            userDetails.setUser_column_two(stateNameData);
                            userDetails.setUser_column_three(countryNameData);
                        }
                        // The UserDetails object is only sent to DatabaseRoute after a successful
                        // reply; the request body itself is built from the activity fields.
                        userDetails.setName(userName);
                        userDetails.setEmailID(userEmailId);
                        userDetails.setProfileImage(profileImage);
                        userDetails.setLoginStatus("1");
                        // With no connection nothing is sent, and the no-internet dialog is shown
                        // instead.
                        if (isInternetConnection()) {
                            hitUpdateProfileAPI(userDetails);
                        } else {
                            internetConnectionErrorDialog();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception on this path is printed and no request is made.
                    System.out.println("<<<<<<<< Exception====>"+e.toString());
                }
                break;
            case R.id.updateDobText:
                // The DOB field opens a date picker; the chosen date is written back into the
                // field by the fragment.
                DatePickerFragmentUpdateProfile dialogFragment = new DatePickerFragmentUpdateProfile();
                dialogFragment.show(getSupportFragmentManager(), "Date");
                break;
        }
    }

    // Method called after taking picture from camera and selection from local storage intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result is routed by request code alone. Both handlers do nothing when data is
            // null.
            if (requestCode == IMAGE_REQUEST) {
                captureImageFromCamera(data);
            } else if (requestCode == PICK_IMAGE_REQUEST) {
                picDataFromGallery(data);
            }
        }
        catch (Exception e)
        {
            System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< Exception in OnActivityResult=="+e.toString());
        }
    }

    // Method to get the the bytes array of Bitmap
    private byte[] getBytesFromBitmap(Bitmap bitmap) {
        // JPEG at quality 70; the bytes become the Base64 upload text.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    // Validation of the the Desired Data
    private boolean isValid(){
        try {
            userName = updateNameText.getText().toString();
            // The mobile number sent comes from the session, not from the on-screen field.
            userMobileNo = SessionManager.getInstance(this).getMobileNumber();
            userCity = updateCityText.getText().toString();
            userEmailId = updateEmailText.getText().toString();
            alternateMobileNo = updateAlternateMobileNoText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            updateNameText.setError("Name is Required.");
            return false;
        }
        // User name Must be more than 5 characters
        if (userName.length() < 5) {
            updateNameText.setError("Name Required more than 5 characters.");
            return false;
        }
        // Check if user Mobile number is valid or not
        if (TextUtils.isEmpty(mobileNo)) {
            updateMobileNoText.setError("Mobile Number is Required.");
            return false;
        }
        if (TextUtils.isEmpty(updateDobText.getText().toString())) {
            updateDobText.setError("Enter Date of Birth.");
            return false;
        }

        // An empty alternate number is allowed. With code "91" it must be exactly 10 digits;
        // otherwise 10 to 15. For example, "98765" under 91 fails, and a 12-digit number passes
        // only under another code.
        if(countryCode.equals("91")) {
            if (alternateMobileNo.length()>0 && alternateMobileNo.length() != 10) {
                updateAlternateMobileNoText.setError("Enter 10 Digit Mobile Number.");
                return false;
            }
        }
        else
        {
            if (alternateMobileNo.length()>0 && (alternateMobileNo.length() < 10 || alternateMobileNo.length() > 15)) {
                updateAlternateMobileNoText.setError("Enter valid Mobile Number.");
                return false;
            }
        }

        if(alternateMobileNo.length()>0)
        {
            // Only the first character is parsed. "0…" is rejected, and a non-digit first
            // character throws NumberFormatException, which the catch below turns into false.
            Integer mobileNoIntegerValue = Integer.parseInt(updateAlternateMobileNoText.getText().toString().substring(0,1));
            if(mobileNoIntegerValue == 0)
            {
                System.out.println("<<<<<<<<<<  Mobile number FirstDigit ===> "+mobileNoIntegerValue);
                updateAlternateMobileNoText.setError("Mobile Number should not start with 0");
                return false;
            }
        }

        if(TextUtils.isEmpty(userEmailId))
        {
            updateEmailText.setError("EmailId is Required.");
            return false;
        }
        // User EmailId Must be more than 8 characters
        if(userEmailId.length() < 8)
        {
            updateEmailText.setError("EmailId Required Required more than 8 characters.");
            return false;
        }

        if(updateEmailText.getText().length()>0
                && !updateEmailText.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+"))
        {
            updateEmailText.setError("Invalid Email ID");
            return false;
        }
        // The typed city is checked only when the selected city name is Other in any case; then it
        // needs at least 3 characters.
        if(cityNameData.equalsIgnoreCase("Other") && TextUtils.isEmpty(userCity))
        {
            updateCityText.setError("City is Required.");
            return false;
        }

        if(cityNameData.equalsIgnoreCase("Other") && userCity.length() < 3)
        {
            updateCityText.setError(" City Required more than 3 characters.");
            return false;
        }

            return true;
        }
        catch (Exception e)
        {
            System.out.println("<<<<<<<<<<< Update Profile Exception == "+e.toString());
        }
        return false;
    }

    /************************************************** City List *******************************************************************************************/
    private void hitCityListAPI(final CountryListPojo countryListPojo)
    {
        // The city list is rebuilt on every district pick. The body sends the login id, the
        // current state name as param4 and the district's param1 as param5.
        cityList = new ArrayList<>();
        progressDialog.show();
        final JSONObject requestBodyData = new JSONObject();
        try
        {
            requestBodyData.put("param1","");
            requestBodyData.put("param2","");
            requestBodyData.put("param3",SessionManager.getInstance(this).getLogin_id());
            requestBodyData.put("param4",stateNameData);
            requestBodyData.put("param5",countryListPojo.getParam1());
        }
        catch (Exception e)
        {
            System.out.println("CITY_LIST_API requestBodyData Exception"+e);
        }
        System.out.println("CITY_LIST_API requestBodyData"+requestBodyData.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CITY_LIST_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("CITY_LIST_API response"+response);
                try
                {
                    JSONObject responseEntity = new JSONObject(response);
                    boolean status = responseEntity.getBoolean("status");
                    // Only a true status with a non-empty entity array fills the spinner. A false
                    // status shows the text "false", while an empty array, a parse error or a
                    // network error shows DATA NOT FOUND and leaves the spinner as it was.
                    if(status) {
                        JSONArray jsonArray = responseEntity.getJSONArray("entity");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                try {
                                    String param2 = jsonObject.getString("param2");
                                    // The entry matching the saved city, ignoring case, goes to
                                    // index 0 so the spinner opens on it. For example, a reply of
                                    // A, B, C with B saved gives B, A, C. If several match, the
                                    // last one ends up first.
                                    if(param2.equalsIgnoreCase(cityNameData))
                                    {
                                        cityList.add(0,getPojoValue(jsonObject.getString("param1"),jsonObject.getString("param2"),jsonObject.getString("param3")));
                                    }
                                    else
                                    {
                                        cityList.add(getPojoValue(jsonObject.getString("param1"),jsonObject.getString("param2"),jsonObject.getString("param3")));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }

                            progressDialog.dismiss();
                            setAdapterAndItemSelectListeners(citySpinner,cityList,"CITY_API");
                        }
                        else
                        {
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), ""+status, Snackbar.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                    System.out.println("CITY_LIST_API Exception"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("CITY_LIST_API VolleyError"+error);
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
            }
        })
        {
            // The JSON is sent as UTF-8 bytes with a JSON Content-Type header. Volley otherwise
            // treats a StringRequest body as form data.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBodyData == null ? null : requestBodyData.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        // 30-second timeout, one retry, and Volley's default backoff multiplier; the same policy
        // is used by every request here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is added to the queue held by RequestQueueSingleton, and its reply is
        // handled by the listeners above.
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    /************************************************** District List *******************************************************************************************/

    private void hitDistrictListAPI(final CountryListPojo countryListPojo)
    {
        // Rebuilt on each state pick; the body sends the login id and the chosen state's param1 as
        // param4.
        districtList = new ArrayList<>();
        progressDialog.show();
       final  JSONObject requestBodyData = new JSONObject();
        try
        {
            requestBodyData.put("param1","");
            requestBodyData.put("param2","");
            requestBodyData.put("param3",SessionManager.getInstance(this).getLogin_id());
            requestBodyData.put("param4",countryListPojo.getParam1());
        }
        catch (Exception e)
        {
            System.out.println("DISTRICT_LIST_API requestBodyData Exception"+e);
        }
        System.out.println("DISTRICT_LIST_API requestBodyData"+requestBodyData.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DISTRICT_LIST_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DISTRICT_LIST_API response"+response);
                try
                {
                    JSONObject responseEntity = new JSONObject(response);
                    boolean status = responseEntity.getBoolean("status");
                    if(status) {
                        JSONArray jsonArray = responseEntity.getJSONArray("entity");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String param2 = jsonObject.getString("param2");
                                    // The saved district name, ignoring case, is moved to index 0
                                    // so the spinner's initial selection keeps it and then starts
                                    // the city request for it.
                                    if(param2.equalsIgnoreCase(districtNameData))
                                    {
                                        districtList.add(0,getPojoValue(jsonObject.getString("param1"),jsonObject.getString("param2"),jsonObject.getString("param3")));
                                    }
                                    else
                                    {
                                        districtList.add(getPojoValue(jsonObject.getString("param1"),jsonObject.getString("param2"),jsonObject.getString("param3")));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            progressDialog.dismiss();
                            // Binding starts the automatic selection of index 0, which requests
                            // the cities of that district.
                            setAdapterAndItemSelectListeners(districtSpinner,districtList,"DISTRICT_API");
                        }
                        else
                        {
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), ""+status, Snackbar.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    progressDialog.dismiss();
                    System.out.println("DISTRICT_LIST_API Exception"+e);
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("DISTRICT_LIST_API VolleyError"+error);
                Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBodyData == null ? null : requestBodyData.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        // Same JSON body, headers and retry policy as the other list requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    /************************************************** State List *******************************************************************************************/

    private void hitStateListAPI(final CountryListPojo countryListPojo)
    {
        // The body holds only the login id. The reply's entries are matched against stateNameData
        // so the saved state opens first.
        stateList = new ArrayList<>();
        progressDialog.show();
        final JSONObject requestBodyData = new JSONObject();
        try
        {
            requestBodyData.put("param1","");
            requestBodyData.put("param2","");
            requestBodyData.put("param3",SessionManager.getInstance(this).getLogin_id());
        }
        catch (Exception e)
        {
            System.out.println("STATE_LIST_API requestBodyData Exception"+e);
        }
        System.out.println("STATE_LIST_API requestBodyData"+requestBodyData.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STATE_LIST_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("STATE_LIST_API response"+response);
                try
                {
                    JSONObject responseEntity = new JSONObject(response);
                    boolean status = responseEntity.getBoolean("status");
                    if(status) {
                        JSONArray jsonArray = responseEntity.getJSONArray("entity");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String param2 = jsonObject.getString("param2");
                                    // The saved state, compared ignoring case, is placed at index
                                    // 0, which selects it and chains into its district request.
                                    if(param2.equalsIgnoreCase(stateNameData))
                                    {
                                        stateList.add(0,getPojoValue(jsonObject.getString("param1"),jsonObject.getString("param2"),jsonObject.getString("param3")));
                                    }
                                    else
                                    {
                                        stateList.add(getPojoValue(jsonObject.getString("param1"),jsonObject.getString("param2"),jsonObject.getString("param3")));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            progressDialog.dismiss();
                            // Reached only when the reply had at least one entry, so the state
                            // spinner always gets a non-empty list here.
                            setAdapterAndItemSelectListeners(stateSpinner,stateList,"STATE_API");
                        }
                        else
                        {
                            // The state spinner keeps whatever adapter it had before.
                            stateList.clear();
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), ""+status, Snackbar.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e)
                {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                    System.out.println("STATE_LIST_API Exception"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("STATE_LIST_API VolleyError"+error);
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBodyData == null ? null : requestBodyData.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }
    /************************************************** country List *******************************************************************************************/

    private void hitCountryListAPI()
    {
        // Called once from onCreate. Reply items map param1 to param1, the item's param3 to param2
        // and its param2 to param3, so the pojo's param2 holds the name that the selection
        // listener compares with India.
        progressDialog.show();
        countryList = new ArrayList<>();
        final JSONObject requestBodyData = new JSONObject();
        try
        {
            requestBodyData.put("param1","");
            requestBodyData.put("param2","");
            requestBodyData.put("param3",SessionManager.getInstance(this).getLogin_id());
        }
        catch (Exception e)
        {
            System.out.println("COUNTRY_LIST_API requestBodyData Exception"+e);
        }
        System.out.println("COUNTRY_LIST_API requestBodyData"+requestBodyData.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, COUNTRY_LIST_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("COUNTRY_LIST_API response"+response);
                try
                {
                    JSONObject responseEntity = new JSONObject(response);
                    boolean status = responseEntity.getBoolean("status");
                    if(status) {
                        JSONArray jsonArray = responseEntity.getJSONArray("entity");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            // This loop has no per-item try, so one malformed item stops the whole
                            // list and shows DATA NOT FOUND.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // With no saved country ("NA"), India is put first; otherwise the
                                // saved country name is matched, ignoring case. The entry placed
                                // at index 0 is selected automatically on binding and decides
                                // whether the spinner chain or the text fields are shown.
                                if(countryNameData.equalsIgnoreCase("NA")) {
                                    String param3 = jsonObject.getString("param3");
                                    if(param3.equalsIgnoreCase("India"))
                                    {
                                        CountryListPojo countryListPojo = new CountryListPojo();
                                        countryListPojo.setParam1(jsonObject.getString("param1"));
                                        String param2 = jsonObject.getString("param2");
                                        countryListPojo.setParam2(jsonObject.getString("param3"));
                                        countryListPojo.setParam3(param2);
                                        countryList.add(0,countryListPojo);
                                    }
                                    else
                                    {
                                        CountryListPojo countryListPojo = new CountryListPojo();
                                        countryListPojo.setParam1(jsonObject.getString("param1"));
                                        String param2 = jsonObject.getString("param2");
                                        countryListPojo.setParam2(jsonObject.getString("param3"));
                                        countryListPojo.setParam3(param2);
                                        countryList.add(countryListPojo);
                                    }
                                }
                                else
                                {
                                    String param3 = jsonObject.getString("param3");
                                    if(param3.equalsIgnoreCase(countryNameData))
                                    {
                                        CountryListPojo countryListPojo = new CountryListPojo();
                                        countryListPojo.setParam1(jsonObject.getString("param1"));
                                        String param2 = jsonObject.getString("param2");
                                        countryListPojo.setParam2(jsonObject.getString("param3"));
                                        countryListPojo.setParam3(param2);
                                        countryList.add(0,countryListPojo);
                                    }
                                    else
                                    {
                                        CountryListPojo countryListPojo = new CountryListPojo();
                                        countryListPojo.setParam1(jsonObject.getString("param1"));
                                        String param2 = jsonObject.getString("param2");
                                        countryListPojo.setParam2(jsonObject.getString("param3"));
                                        countryListPojo.setParam3(param2);
                                        countryList.add(countryListPojo);
                                    }
                                }
                            }

                            progressDialog.dismiss();
                            // Binding runs the COUNTRY_API branch for index 0 right away.
                            setAdapterAndItemSelectListeners(countrySpinner,countryList,"COUNTRY_API");
                        }
                        else
                        {
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), ""+status, Snackbar.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e)
                {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
                    System.out.println("COUNTRY_LIST_API Exception"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("COUNTRY_LIST_API VolleyError"+error);
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "DATA NOT FOUND", Snackbar.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBodyData == null ? null : requestBodyData.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        // Same timeout and retry settings as the list requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }
    /************************************************** Update Profile *******************************************************************************************/

    // Hitting the user information update API call
    private void hitUpdateProfileAPI(final UserDetails userDetails)
    {

        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param1",userName);
            jsonObject.put("param2",userMobileNo);
            jsonObject.put("param3",cityNameData);
            jsonObject.put("param4",userEmailId);
            jsonObject.put("param5","0");
            jsonObject.put("param6","0");
            jsonObject.put("param7",districtNameData);
            jsonObject.put("param8",stateNameData);
            jsonObject.put("param9",getDeviceUniqueID());
            jsonObject.put("param10",FCM_DEVICE_TOKEN);
            jsonObject.put("param11",countryCode);
            jsonObject.put("param12",alternateMobileNo);
            // Base64.DEFAULT inserts line breaks, so they are stripped before sending. With no new
            // photo, or a null, "null", "NA" or empty value, param13 is sent empty.
            if(profileImage != null && !profileImage.equalsIgnoreCase("") && !profileImage.equalsIgnoreCase("null") && !profileImage.equalsIgnoreCase("NA")) {
                jsonObject.put("param13", profileImage.trim().replaceAll("\n", "").replaceAll("\r", ""));
            }
            else
            {
                jsonObject.put("param13","");
            }
            jsonObject.put("param14",genderData);
            // The date goes out as shown in the field, in dd-MMM-yyyy form.
            jsonObject.put("param15",updateDobText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized once here, so edits made while the request is pending are not
        // sent.
        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<<<<<< UPDATE_PROFILE_API Request Body = "+requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_PROFILE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< UPDATE_PROFILE_API response"+response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String statusType = responseObject.getString("statusType");
                    // Success needs both statusType OK and the exact response text below; any
                    // other text is shown in an error dialog, and a non-OK statusType shows the
                    // statusType itself.
                    if(statusType.equals("OK")) {
                        JSONObject jsonObject = responseObject.getJSONObject("entity");
                        String responseMessage = jsonObject.getString("response");
                        if (responseMessage.equals("Profile Succesfully Updated")) {
                            // The server's image path replaces the Base64 text in userDetails
                            // before it is stored through DatabaseRoute, and the session gets the
                            // alternate number, the date normalized by parseDateFormate and the
                            // returned gender.
                            String imagePath = jsonObject.getString("imagepath");
                            userDetails.setProfileImage(imagePath);
                            SessionManager.getInstance(UpdateProfileActivity.this).setUserAlternateNo(updateAlternateMobileNoText.getText().toString());
                            SessionManager.getInstance(UpdateProfileActivity.this).setUserDOB(parseDateFormate(jsonObject.getString("dob")));
                            SessionManager.getInstance(UpdateProfileActivity.this).setUserGender(jsonObject.getString("gender"));
                            databaseRoute.updateProfilePicture(userDetails);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(responseMessage);
                            // Not cancelable, so the user must press the button, which clears
                            // profileImage and moves to the home screen.
                            builder.setCancelable(false);
                            builder.setView(alertDialogLL);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    profileImage = "";
                                    launchHomeActivity();
                                    builder.dismiss();
                                }
                            });
                            // Showing a dialog for a destroyed activity would throw, so a reply
                            // that arrives after the screen is gone shows nothing.
                            if (!isDestroyed()) {
                                builder.show();
                            }
                            progressDialog.dismiss();
                        } else {
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(responseMessage);
                            builder.setView(alertDialogLL);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            if (!isDestroyed()) {
                                builder.show();
                            }
                            progressDialog.dismiss();
                        }
                    }
                    else
                    {
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText(statusType);
                        builder.setView(alertDialogLL);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });
                        if (!isDestroyed()) {
                            builder.show();
                        }
                        progressDialog.dismiss();
                    }
                }
                catch (JSONException e)
                {
                    // A reply that is not the expected JSON shows Internal Server Error and hides
                    // the progress dialog.
                    e.printStackTrace();
                    Snackbar.make(findViewById(android.R.id.content), "Internal Server Error", Snackbar.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(findViewById(android.R.id.content), "Internal Server Error", Snackbar.LENGTH_SHORT).show();
                System.out.println("<<<<<<<<<< UPDATE_PROFILE_API VolleyError"+error);
                progressDialog.dismiss();
            }
        })
        {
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
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
    }

    /**
     * finish() removes this screen, so back from home does not return to the form.
     */
    private void launchHomeActivity() {
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Distinct codes let onActivityResult tell camera from gallery results and let
     * onRequestPermissionsResult tell the camera request from the gallery one.
     */
    private int IMAGE_REQUEST = 1000, PERMISSION_CAMERA_REQUEST = 1001,PERMISSION_WRITE_REQUEST = 1003,PICK_IMAGE_REQUEST=1002;
    private void selectImage() {
        // Options are matched by their label text in the click handler, so changing a label here
        // means changing it there too.
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    if (options[item].equals("Take Photo")) {
                        checkCameraPermission(IMAGE_REQUEST);
                    } else if (options[item].equals("Choose from Gallery")) {
                        pickImageFromGallery(PICK_IMAGE_REQUEST);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    System.out.println("<<<<<<<<<<<<<<<< on item Select ==> "+e.toString());
                }
            }
        });
        builder.show();
    }

    public void checkCameraPermission(int imageRequest) {
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above both CAMERA and READ_EXTERNAL_STORAGE must already be granted to
            // open the camera.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera(imageRequest);
            }
            else {
                // The answer arrives in onRequestPermissionsResult under
                // PERMISSION_CAMERA_REQUEST, which then opens the camera if the first permission
                // was granted.
                requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_CAMERA_REQUEST);
            }
        }
    }

    public void takePhotoFromCamera(int requestCode) {
        // With no output URI, the camera app returns only a small thumbnail bitmap in the "data"
        // extra, which captureImageFromCamera reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCode);
    }

    private void pickImageFromGallery(int imageRequest) {
        // Both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE must be granted; otherwise, on API
        // 23 and above, both are requested under PERMISSION_WRITE_REQUEST.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            getPictureFromGallery(imageRequest);
        }
        else {
            if (Build.VERSION.SDK_INT >= 23){
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_REQUEST);
            }
        }
    }

    private void getPictureFromGallery(int imageRequest){
        try{
            // The result comes back to onActivityResult under PICK_IMAGE_REQUEST as a content URI.
            Intent pickIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent,imageRequest);
        }
        catch (Exception e)
        {
            System.out.println("<<<<<  Exception getPictureFromGallery==>"+e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only grantResults[0] is checked: CAMERA for the camera request, and
            // WRITE_EXTERNAL_STORAGE for any other code, which is treated as the gallery request.
            // An empty result array throws and is only printed.
            if (requestCode == PERMISSION_CAMERA_REQUEST) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhotoFromCamera(IMAGE_REQUEST);
                    Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPictureFromGallery(PICK_IMAGE_REQUEST);
                    Toast.makeText(this, "Write permission granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Write permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("<<<<<  Exception AddTaskActivity==>"+e.toString());
        }
    }

    // Method to get the the desired image from the local storage while clicking on the pick from gallery
    private void picDataFromGallery(Intent data) {
        if (data != null) {
            try {
                // Get the Image from data
                Uri selectedImage = data.getData();
                // The file path is read from the MediaStore DATA column of the picked image's row.
                String[] picturePathColumn = new String[] { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage, picturePathColumn, null, null, null);
                cursor.moveToFirst();
                String pictureFilePath;
                try {
                    pictureFilePath = cursor.getString(cursor.getColumnIndex(picturePathColumn[0]));
                } finally {
                    cursor.close();
                }
                File file1 = new File(pictureFilePath);
                // The Glide preview is loaded only if the file exists; the encoding below runs
                // either way.
                if ((file1 != null )&&(file1.exists())) {
                    Glide.with(UpdateProfileActivity.this)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .placeholder(R.drawable.person_image)
                                            .error(R.drawable.person_image))
                            .load(file1.toString())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(proImage);
                    System.out.println("<<<<<<<<<<<<<<@@@@@@ pictureFilePath  ==> "+pictureFilePath);
                }
                // Decoded at most 1024 pixels on its longer side, as a profile picture needs no more.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pictureFilePath, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                    options.inSampleSize *= 2;
                }
                // The shrunk bitmap is JPEG-compressed at quality 70 and Base64-encoded into
                // profileImage for the next submit.
                imageByteArrayBase_64_stringExistanceUser = Base64.encodeToString(getBytesFromBitmap(BitmapFactory.decodeFile(pictureFilePath, options)), Base64.DEFAULT);
                profileImage = imageByteArrayBase_64_stringExistanceUser;
                System.out.println("picDataFromGallery imageByteString==>"+imageByteArrayBase_64_stringExistanceUser);
            }
            catch (Exception e)
            {
                System.out.println("Exception picDataFromGallery ==>"+e.toString());
            }
        }
    }

    // Method to get the the desired image taken from the camera
    private void captureImageFromCamera(Intent data) {
        try {
            if (data != null) {
                // Get the image from camera
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                byte[] stream = getBytesFromBitmap(bitmap);
                Uri uri = getImageUri(getApplicationContext(), bitmap);
                File finalFile = new File(getRealPathFromURI(uri));
                if (finalFile != null) {
                    Glide.with(UpdateProfileActivity.this)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .placeholder(R.drawable.user_profile)
                                            .error(R.drawable.user_profile))
                            .load(finalFile.toString()).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(proImage);
                }
                // The upload text comes from the thumbnail bytes, not from the saved file.
                imageByteArrayBase_64_stringExistanceUser = Base64.encodeToString(stream, Base64.DEFAULT);
                System.out.println("captureImageFromCamera imageByteString ==>" + imageByteArrayBase_64_stringExistanceUser);
                profileImage = imageByteArrayBase_64_stringExistanceUser;

            }
            else
            {
                System.out.println(" <<<<<<<<<<<<<<<<<<<<< captureImageFromCamera==>"+data);
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception captureImageFromCamera ==>"+e.toString());
        }
    }

    // Convert Uri to local path
    public String getRealPathFromURI(Uri contentUri) {
        // Returns the DATA column of the first row for the URI, or "" when there is no resolver or
        // no cursor.
        if ((getContentResolver() != null)) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String pathValue = cursor.getString(idx);
                cursor.close();
                return pathValue;
            }
            return "";
        }
        return "";
    }

    /// Method to get the Uri from Bitmap
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared images collection under the title "Title"
        // and returns its content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * A static nested fragment, so the system can recreate it without an outer instance; it
     * reaches the form through getActivity().
     */
    public static class DatePickerFragmentUpdateProfile extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);

            // The latest date allowed is 1 January of the year five years back, and the earliest
            // is 80 years before that. For a current year Y, that gives 1 January Y-5 to 1 January
            // Y-85.
            calendar.add(Calendar.YEAR,-5);
            calendar.set(Calendar.MONTH,Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            calendar.add(Calendar.YEAR,-80);

            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The field is looked up in the host activity's layout, so this fragment works only on
            // a screen with updateDobText.
            EditText updateDobText = (EditText) getActivity().findViewById(R.id.updateDobText);
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            // Zeroing the time first clears milliseconds, leaving midnight of the chosen day.
            cal.setTimeInMillis(0);
            cal.set(year, month, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            // DatePicker months are zero-based, so year 1990, month 4 and day 7 give 07-May-1990
            // in the default locale.
            SimpleDateFormat month_date = new SimpleDateFormat("dd-MMM-yyyy");
            String dateOfBirth = month_date.format(chosenDate);
            updateDobText.setText(dateOfBirth);
        }

    }

    /**
     * Normalizes a date string to dd-MMM-yyyy. A four-character first part means year first, with
     * a three-letter month part read as a month name and any other length as digits, so 1990-05-07
     * becomes 07-May-1990. Otherwise the text is parsed and reformatted as dd-MMM-yyyy, so
     * 7-May-1990 becomes 07-May-1990. A parse failure returns null.
     */
    public String parseDateFormate(String date)
    {
        String[] dateArr = date.split("-");
        int lengthOfYear = dateArr[0].length();
        SimpleDateFormat replaceFormate = null;
        String newDate = null;
        if(lengthOfYear == 4)
        {
            int monthLen = dateArr[1].length();
            String yyyymmdd=null;
            if(monthLen == 3) {
                yyyymmdd = "yyyy-MMM-dd";
            }
            else
            {
                yyyymmdd = "yyyy-MM-dd";
            }
            replaceFormate = new SimpleDateFormat(yyyymmdd);
            SimpleDateFormat date_month = new SimpleDateFormat("dd-MMM-yyyy");

            if (date != null) {
                try {
                    newDate = date_month.format(replaceFormate.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            String ddmmmyyyy = "dd-MMM-yyyy";
            replaceFormate = new SimpleDateFormat(ddmmmyyyy);
            if (date != null) {
                try {
                    newDate = replaceFormate.format(replaceFormate.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return newDate;
    }

}
