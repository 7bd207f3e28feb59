/*
 * Runs a sign-up screen that collects name, mobile number with country code, date of birth, email,
 * password, gender and a consent checkbox, then confirms the number with a one-time code.
 * LocationManager callbacks keep latitude and longitude current, while a Google API client only
 * checks the device location settings. Pressing sign-up runs a fixed chain: GPS check, field
 * validation, a non-zero fix, a connectivity check, a city lookup tried at most three times, then
 * the registration POST. A success reply opens the OTP dialog; its resend and verify calls reuse
 * the mobileNo saved by registration, and a verified code opens SosActivity.
 */
package com.alrenex.myjourney.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.manager.SecurityEncryptionManager;
import com.alrenex.myjourney.receivers.GPSLocationBroadcastReceiver;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces route four kinds of events into this one activity: the sign-up button
 * and date-of-birth field go to onClick, location fixes to onLocationChanged, Google API
 * connection events to the empty onConnected and onConnectionSuspended, and gender choices to
 * onCheckedChanged.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, RadioGroup.OnCheckedChangeListener {
    /**
     * Registration, OTP resend and OTP verification each POST a JSON body to their own endpoint
     * and expect a reply with a top-level "statusType" field.
     */
    private static final String REGISTRATION_API = "https://api.service.example/personaltrackingapi_v3/personalregistration";
    private static final String OTP_RESEND_API = "https://api.service.example/personaltrackingapi_v3/otpresend";
    private static final String OTP_VERIFICATION_API = "https://api.service.example/personaltrackingapi_v3/personalotpverification";
    private static final String TAG = "LocationActivity";
    private TextInputLayout cityInputLayoutR, emailIdInputLayoutR, dobTextInputLayoutR, rePasswordInputLayoutR, nameInputLayoutR, mobileInputLayoutR, passwordInputLayoutR;
    private Button btnLoginRegister, btnSignupRegister;
    private EditText dobTextRegister, cityTextRegister, nameTextRegister, emailTextRegister, mobileTextRegister, passwordTextRegister, confirmPasswordTextRegister;
    private String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
    /**
     * Two digits, three letters and four digits separated by hyphens, the shape DatePickerFragment
     * writes with "dd-MMM-yyyy", for example "07-Mar-1990".
     */
    private String dateFormatPattern = "([0-9]{2})-([A-Za-z]{3})-([0-9]{4})";
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    /**
     * Request code given to startResolutionForResult when the settings check asks the user to turn
     * location on; onActivityResult only forwards it to super.
     */
    private static final int REQUEST_LOCATION = 10001;
    private GoogleApiClient mGoogleApiClient;
    private GPSLocationBroadcastReceiver gpsLocationBroadcastReceiver;
    /**
     * One progress dialog shared by all three network calls: each call shows it first and each
     * response, error and exception path dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * One message dialog reused for no-internet, error and success messages; its content is always
     * alertDialogLL, and yesButton gets a new listener before every show, so the last caller
     * decides what the button does.
     */
    private AlertDialog builder;
    /**
     * Builder used only by the GPS-disabled prompt; each show() on it builds and shows a new
     * dialog.
     */
    private AlertDialog.Builder alertDialog;
    private CheckBox registerCheckbox;
    /**
     * INTERVAL (10 000 ms) and FASTEST_INTERVAL (5 000 ms) only shape the LocationRequest sent to
     * the settings check in enableLoc; the real updates come from getLatLongFromMap with its own
     * intervals.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    /***** SOCKET TIMEOUT : PROCESS TAKES TIME FOR API CONNECTION SO USED VOLLEY ERROR SOCKET TIME OUT*****/
    private static final int MY_SOCKET_TIMEOUT_MS = 30000;
    /**
     * Both start at 0.0 and change only in onLocationChanged, so onClick treats an exact 0.0 in
     * either one as "no fix yet".
     */
    private double longitude, latitude;
    /**
     * Not assigned in this class, so it keeps the default 0 and the settings request sets no
     * minimum displacement.
     */
    private static int DISPLACEMENT;
    /**
     * Filled asynchronously by the Firebase success listener in onCreate; a registration sent
     * before that listener runs carries null for "fcmdevicetoken".
     */
    private String FCM_DEVICE_TOKEN = null;
    /**
     * Matched in onRequestPermissionsResult to tell the location permission reply apart from other
     * requests.
     */
    private static final int REQUEST_FOR_PERMISSION = 200;
    /**
     * Inflated once with no parent and handed to builder by setView each time a message is shown,
     * so the text and image set on its children carry over between messages.
     */
    View alertDialogLL;
    TextView errorText, errorDetailMessage;
    Button yesButton;
    ImageView errorImageView;
    private EditText countyCodeText;
    private CountryCodePicker ccp;
    /**
     * Reassigned each time showPopDialog inflates a new OTP layout; the verify listener reads
     * whichever field was set last.
     */
    EditText otpText;
    private String codeOtp;
    private String messageOTPFromMobile;
    private SmsVerifyCatcher smsVerifyCatcher;
    /**
     * Starts as "91" and is updated by the country picker; valid(), the OTP dialog text and the
     * registration body all read it, so the default decides the mobile-length rule until the user
     * picks a country.
     */
    private String countryCode = "91";
    private boolean gpsStatus;
    /**
     * Set only by a good city lookup and not cleared between sign-up attempts, so a city from an
     * earlier attempt is still sent if a later lookup fails.
     */
    private String cityOfCustomer = null;
    /**
     * Counts failed city lookups in one sign-up attempt; onClick resets it to 0, and
     * getAddressSourceAPI stops retrying once it reaches 3.
     */
    private int cityLookupTries;
    private static final String LOCATION_ADDRESS_API = "https://203.0.113.10/location/location.asmx/LocationService?";
    /**
     * Saved by hitRegistrationApi and read later by the OTP resend and verification calls, so
     * those calls use the number that was registered even if the field is edited afterwards.
     */
    private String mobileNo;
    private RadioGroup genderRadioGroup;
    private RadioButton maleRadioButton, femaleRadioButton, othersRadioButton;
    /**
     * Kept in step with the radio group by onCheckedChanged and sent as the "gender" value; it is
     * reset to "Male" after a successful registration.
     */
    private String gender = "Male";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters: views must exist before listeners are attached, and
        // initInstances must create gpsLocationBroadcastReceiver before registerReceiverForGps
        // registers it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initViews();
        initInstances();
        registerReceiverForGps();
        setListenersToViews();
        // Builds mGoogleApiClient, which onDestroy disconnects, and asks the user to turn location
        // on if settings need it.
        enableLoc();
        System.out.println("<<<<<<<<<<<<<<< Checked Permission===>" + checkPermission());
        // Only fine location is checked here; if it is missing, the permission reply in
        // onRequestPermissionsResult starts location updates instead.
        if (!checkPermission()) {
            requestPermissionsData();
        } else {
            getLatLongFromMap();
        }
        // The token arrives asynchronously; because the listener is tied to this activity, the
        // Tasks API removes it when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(RegistrationActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                FCM_DEVICE_TOKEN = instanceIdResult.getToken();
                System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<  FCM Token Of device is RegistrationActivity ==== " + FCM_DEVICE_TOKEN);
            }
        });
    }

    /**
     * Only the sign-up button, the date-of-birth field and the gender group are wired to this
     * activity; onClick switches on their view ids.
     */
    private void setListenersToViews() {
        btnSignupRegister.setOnClickListener(this);
        dobTextRegister.setOnClickListener(this);
        genderRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initInstances() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");
        alertDialog = new AlertDialog.Builder(this);
        // Anonymous subclass of the shared GPS receiver: its enabled hook only shows a snackbar,
        // and its disabled hook also shows an alert whose Ok button opens the system location
        // settings.
        gpsLocationBroadcastReceiver = new GPSLocationBroadcastReceiver() {
            @Override
            protected void onNetworkEnabled() {
                Snackbar.make(findViewById(android.R.id.content), "GPS is Enabled",
                        Snackbar.LENGTH_SHORT).show();
            }

            @Override
            protected void onNetworkDissabled() {
                Snackbar.make(findViewById(android.R.id.content), "GPS is Disabled",
                        Snackbar.LENGTH_SHORT).show();
                alertDialog.setTitle("Alert").setMessage("Please Enable GPS ").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).show();
            }
        };

        // Created empty and given its content with setView just before each show.
        builder = new AlertDialog.Builder(this).create();
    }

    // Registers the receiver for location provider changes.
    private void registerReceiverForGps() {
        // Listens for location provider changes; the receiver is registered in onCreate and
        // unregistered in onDestroy, so it lives as long as the activity.
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction("android.intent.action.PROVIDER_CHANGED");
        registerReceiver(gpsLocationBroadcastReceiver, intentFilter);
    }

    private void initViews() {
        mobileInputLayoutR = (TextInputLayout) findViewById(R.id.mobileInputLayoutR);
        nameTextRegister = (EditText) findViewById(R.id.nameTextRegister);
        emailTextRegister = (EditText) findViewById(R.id.emailTextRegister);
        mobileTextRegister = (EditText) findViewById(R.id.mobileTextRegister);
        passwordTextRegister = (EditText) findViewById(R.id.passwordTextRegister);
        confirmPasswordTextRegister = (EditText) findViewById(R.id.confirmPasswordTextRegister);
        btnSignupRegister = (Button) findViewById(R.id.btnSignupRegister);
        registerCheckbox = (CheckBox) findViewById(R.id.registercheckbox);

        // initiatilize Alert dailog Layout here
        alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        // These views live inside alertDialogLL, not in the activity layout, so they are looked up
        // on that inflated view.
        errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);

        // initialize dob input fields
        dobTextInputLayoutR = (TextInputLayout) findViewById(R.id.dobTextInputLayoutR);
        dobTextRegister = (EditText) findViewById(R.id.dobTextRegister);

        genderRadioGroup = (RadioGroup) findViewById(R.id.genderRadioGroup);
        maleRadioButton = (RadioButton) findViewById(R.id.maleRadioButton);
        femaleRadioButton = (RadioButton) findViewById(R.id.femaleRadioButton);
        othersRadioButton = (RadioButton) findViewById(R.id.othersRadioButton);

        ccp = (CountryCodePicker) findViewById(R.id.ccp);

        // Picking a country stores its phone code and changes the allowed input length: "91" caps
        // the mobile field at 10 characters, any other code at 15, and setFilters replaces the
        // whole filter list each time.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = selectedCountry.getPhoneCode();
                if (countryCode.equals("91")) {
                    mobileTextRegister.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    mobileInputLayoutR.setCounterMaxLength(10);
                } else {
                    mobileTextRegister.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    mobileInputLayoutR.setCounterMaxLength(15);
                }
                System.out.println("<<<<<<<<<<<<<< COUNTRY CODE==>" + countryCode);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Sign-up runs a chain in which each failed step stops the flow: GPS provider on, all
        // fields valid and the box checked, a non-zero fix, a network connection, then the city
        // lookup that ends in registration.
        switch (v.getId()) {
            case R.id.btnSignupRegister:
                try {
                    if (statusCheck()) {
                        boolean checkRegistercheck = registerCheckbox.isChecked();
                        // valid() runs first in the &&, so it sets its field errors, including the
                        // checkbox error, even when the box is unchecked.
                        if (valid() && checkRegistercheck) {
                            if (latitude != 0.0 && longitude != 0.0) {
                                if (isInternetConnection()) {
                                    // Each press starts a fresh round of up to three city lookups.
                                    cityLookupTries = 0;
                                    getAddressSourceAPI(latitude, longitude);
                                } else {
                                    internetConnectionErrorDialog();
                                }
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), "Please Turn on your Mobile GPS Loction ",
                                        Snackbar.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        // GPS is off, so the settings check is run again, which can show the
                        // system dialog to turn location on.
                        enableLoc();
                    }
                } catch (Exception e) {
                    System.out.println("<<<< Exception ==> " + e.toString());
                }
                break;
            case R.id.dobTextRegister:
                // The fragment writes the chosen date straight into dobTextRegister through its
                // onDateSet.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Date");
                break;
        }
    }

    private void setDateTimeField() {

        // Opens a picker on today's date in GMT with today as the latest allowed day, and writes
        // the choice as "dd-MMM-yyyy" into the date-of-birth field after clearing it.
        final Calendar newCalendar = Calendar.getInstance();
        dobTextRegister.setText("");
        newCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        int yearFrom = newCalendar.get(Calendar.YEAR);
        int monthFrom = newCalendar.get(Calendar.MONTH);
        int dayFrom = newCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                String fromDate = sdf.format(newCalendar.getTime());
                dobTextRegister.setText(fromDate);

            }

        }, yearFrom, monthFrom, dayFrom);
        // newCalendar still holds today here, since onDateSet runs only after the dialog is shown.
        fromDatePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        fromDatePickerDialog.show();
    }

    /**
     * Reverse-geocodes the fix into a city name and always ends in exactly one hitRegistrationApi
     * call: on a usable name, after the third unusable reply, on a JSON parse error, or on a
     * network error. Trace: tries starts at 0; unusable reply one makes it 1 and retries, reply
     * two makes it 2 and retries, reply three makes it 3 and registers with city "NA".
     */
    private void getAddressSourceAPI(final double latitude, final double longitude) {
        // The coordinates are joined as Java double text, for example 12.9716 and 77.5946 give
        // "latitude=12.9716&longitude=77.5946".
        String url = LOCATION_ADDRESS_API + "latitude=" + latitude + "&longitude=" + longitude;
        System.out.println("??????????????????????? LOCATION_ADDRESS_DATA_API request =" + url);
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("??????????????????????? LOCATION_ADDRESS_DATA_API response =" + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Expects the reply shape {"Location":[{"location":"<city>"}]}; a missing key
                    // or an empty array throws JSONException and goes to the catch, which still
                    // registers.
                    JSONArray jsonArray = responseObject.getJSONArray("Location");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String cityName = jsonObject.getString("location");
                    // Empty text and this exact server error message count as no city and trigger
                    // a retry while tries remain.
                    if (cityName != null && !cityName.equalsIgnoreCase("") && !cityName.equalsIgnoreCase("Object reference not set to an instance of an object.")) {
                        cityOfCustomer = cityName;
                        System.out.println("??????????????????????? LOCATION_ADDRESS_DATA_API cityOfCustomer =" + cityOfCustomer);
                        hitRegistrationApi();
                    } else if (++cityLookupTries < 3) {
                        getAddressSourceAPI(latitude, longitude);
                    } else {
                        hitRegistrationApi();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hitRegistrationApi();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hitRegistrationApi();
            }
        });
        // Volley's policy here is a 30 s first timeout and one retry; with multiplier 1.0 the
        // timeout grows by itself, so the retry waits 60 s.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        // Queued on the shared queue from RequestQueueSingleton, and the reply arrives through the
        // listeners above.
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(mStringRequest);
    }

    private void internetConnectionErrorDialog() {
        // Shows the shared message dialog with the no-network image and text; its button only
        // closes it, so the user must press the action again.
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


    protected boolean isInternetConnection() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports connected; it does not prove that
        // the servers can be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean valid() {

        // Checks the fields in a fixed order and stops at the first failure, setting an error on
        // that field and returning false, so only one error shows at a time; any exception also
        // returns false.
        try {
            if (TextUtils.isEmpty(nameTextRegister.getText())) {
                nameTextRegister.setError("Name is Required !");
                return false;
            } else if (nameTextRegister.length() < 5) {
                nameTextRegister.setError("Name Required more than 5 characters.");
                return false;
            } else if (TextUtils.isEmpty(mobileTextRegister.getText().toString())) {
                mobileTextRegister.setError(" Mobile Number is Required");
                return false;
            } else if (countryCode.equals("91") && mobileTextRegister.getText().toString().length() != 10) {
                mobileTextRegister.setError("Enter valid 10 digit mobile Number");
                return false;
            } else if (!countryCode.equals("91") && (mobileTextRegister.getText().length() < 10 || mobileTextRegister.getText().length() > 15)) {
                mobileTextRegister.setError("Enter valid mobile Number");
                return false;
            } else if (Integer.parseInt(mobileTextRegister.getText().toString().substring(0, 1)) == 0) {
                System.out.println("<<<<<<<<<<  Mobile number FirstDigit ===> " + Integer.parseInt(mobileTextRegister.getText().toString().substring(0, 1)));
                mobileTextRegister.setError("Mobile Number should not start with 0");
                return false;
            } else if (TextUtils.isEmpty(dobTextRegister.getText().toString())) {
                dobTextRegister.setError("Date of birth is Required.");
                return false;
            } else if (dobTextRegister.getText().length() > 0 && !dobTextRegister.getText().toString().matches(dateFormatPattern)) {
                System.out.println("<<<<<<<<<<<<<<<<<<  DATE OF BIRTH == >" + !dobTextRegister.getText().toString().matches(dateFormatPattern));
                dobTextRegister.setError("Please enter valid date format.");
                return false;
            } else if (TextUtils.isEmpty(emailTextRegister.getText().toString())) {
                emailTextRegister.setError("Email id is Required.");
                return false;
            } else if (emailTextRegister.getText().length() > 0 && !emailTextRegister.getText().toString().matches(emailPattern)) {
                emailTextRegister.setError("Invalid Email id");
                return false;
            } else if (TextUtils.isEmpty(passwordTextRegister.getText())) {
                passwordTextRegister.setError("Password is Required");
                return false;
            } else if (passwordTextRegister.getText().length() < 5) {
                passwordTextRegister.setError("Password is Greater than 5 letters");
                return false;
            } else if (TextUtils.isEmpty(confirmPasswordTextRegister.getText())) {
                confirmPasswordTextRegister.setError("Password is Required");
                confirmPasswordTextRegister.setFocusable(true);
                return false;
            } else if (passwordTextRegister.getText().length() != confirmPasswordTextRegister.getText().length()) {
                confirmPasswordTextRegister.setError("Password Not Match");
                confirmPasswordTextRegister.setFocusable(true);
                return false;
            } else if (!passwordTextRegister.getText().toString().trim().equals(confirmPasswordTextRegister.getText().toString().trim())) {
                confirmPasswordTextRegister.setError("Password Not Match");
                confirmPasswordTextRegister.setFocusable(true);
                return false;
            } else if (!registerCheckbox.isChecked()) {
                registerCheckbox.setError("Click on Check Box");
                return false;
            }
        } catch (Exception ex) {
            System.out.println("exception e==>" + ex.toString());
            return false;
        }

        return true;
    }

    private String getDeviceUniqueID() {
        // The device's ANDROID_ID, sent as the "devicetoken" value.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void hitRegistrationApi() {
        // Reached from network callbacks, which can arrive after the activity is gone; returning
        // early avoids showing dialogs on a destroyed window.
        if (isDestroyed()) {
            return;
        }
        dialog.show();
        String nameSrt = nameTextRegister.getText().toString().trim();
        mobileNo = mobileTextRegister.getText().toString().trim();
        String emailId = emailTextRegister.getText().toString().trim();
        String passwordStr = passwordTextRegister.getText().toString().trim();
        String passwordEncrypted = null;
        try {
            // If encryption throws, passwordEncrypted stays null and the request is still sent
            // with that null value.
            passwordEncrypted = SecurityEncryptionManager.encrypt(passwordStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String latitudeStr = String.valueOf(latitude);
        String longitudeStr = String.valueOf(longitude);
        /**** here we are passing all parameter in to HashMap ****/
        Map<String, String> params = new HashMap<>();
        params.put("name", nameSrt);
        params.put("mobileNo", mobileNo);
        params.put("emailId", emailId);
        // An empty or "null" city, or no lookup result at all, is sent as "NA".
        if (cityOfCustomer != null && !cityOfCustomer.equalsIgnoreCase("") && !cityOfCustomer.equalsIgnoreCase("null")) {
            params.put("city", cityOfCustomer);
        } else {
            params.put("city", "NA");
        }
        params.put("password", passwordEncrypted);
        params.put("lattitude", latitudeStr);
        params.put("longitude", longitudeStr);
        params.put("devicetoken", getDeviceUniqueID());
        params.put("fcmdevicetoken", FCM_DEVICE_TOKEN);
        params.put("coutrycode", countryCode);
        params.put("gender", gender);
        params.put("dob", dobTextRegister.getText().toString());
        // The map is turned into one JSON object whose text becomes the raw POST body through
        // getBody below.
        JSONObject jsonObject = new JSONObject(params);
        final String requestBody = jsonObject.toString();
        // The body carries the password, so it is not logged.
        System.out.println("<<<<<<< REGISTRATION_API requestBody prepared");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, REGISTRATION_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                System.out.println("<<<<<<<<<<<< REGISTRATION_API response " + responseString);
                // The response can arrive after the user has left the screen, so nothing is shown
                // on a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    String statusType = responseObject.getString("statusType");
                    // Success needs statusType "OK" and a non-empty "entity" array; the text in
                    // entity[0].response then picks one of three outcomes, and every other shape
                    // shows "Registration Failed.".
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONArray responseArray = responseObject.getJSONArray("entity");
                        if (responseArray != null && responseArray.length() > 0) {
                            JSONObject jsonObject = responseArray.getJSONObject(0);
                            String result = jsonObject.getString("response");
                            // An existing account gets a dialog that cannot be cancelled, and its
                            // button opens LoginActivity and finishes this screen.
                            if (result.equalsIgnoreCase("User Already Exist")) {
                                errorImageView.setImageResource(R.drawable.error);
                                errorDetailMessage.setText(result);
                                builder.setCancelable(false);
                                builder.setView(alertDialogLL);
                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                        builder.dismiss();
                                    }
                                });
                                builder.show();
                                dialog.dismiss();
                            } else if (result.equalsIgnoreCase("Successfully Registered!")) {
                                // Checking the male button also fires onCheckedChanged, which sets
                                // gender to "Male" again; the other fields keep their text for the
                                // OTP step.
                                gender = "Male";
                                maleRadioButton.setChecked(true);
                                dobTextRegister.setText("");
                                showPopDialog();
                                dialog.dismiss();
                            } else {
                                errorImageView.setImageResource(R.drawable.error);
                                errorDetailMessage.setText(result);
                                builder.setCancelable(false);
                                builder.setView(alertDialogLL);
                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        builder.dismiss();
                                    }
                                });
                                builder.show();
                                dialog.dismiss();
                            }
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Registration Failed.",
                                    Snackbar.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "Registration Failed.",
                                Snackbar.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } catch (Exception exception) {
                    Snackbar.make(findViewById(android.R.id.content), "Registration Failed.",
                            Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<< Exception " + exception);
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<< VolleyError " + error);
                Snackbar.make(findViewById(android.R.id.content), "Registration Failed.",
                        Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }) {
            // Declares the body as JSON so the server reads the raw bytes from getBody.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Content-Type", "application/json");
                return hashMap;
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
        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(mStringRequest);

    }

    private void getLatLongFromMap() {
        // Both location permissions are needed on API 23 and later, or the method returns without
        // requesting updates; otherwise it uses the network provider every 5 s if enabled, else
        // GPS every 1 s, both with no minimum distance, and delivers fixes to onLocationChanged.
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 23 &&
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            } else {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);
                } else {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
                }
            }

        } catch (Exception ex) {
            System.out.println("EXception in Location ===>" + ex.toString());
        }
    }


    private void requestPermissionsData() {
        // The reply arrives in onRequestPermissionsResult with REQUEST_FOR_PERMISSION.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FOR_PERMISSION);
    }

    private boolean checkPermission() {
        // Checks only fine location, while getLatLongFromMap also checks coarse location before it
        // starts updates.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * After permission Result this function is called
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which matches the single permission that
        // requestPermissionsData asks for.
        if (requestCode == REQUEST_FOR_PERMISSION && permissions.length > 0) {
            boolean gps_current_location_accepted = grantResults[0]
                    == PackageManager.PERMISSION_GRANTED;
            if (gps_current_location_accepted) {
                getLatLongFromMap();
            } else {
                Toast.makeText(this, "Permission Denied ",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /*********
     * Function for show a pop with OTP verification manually
     *************/
    private void showPopDialog() {
        // Builds a fresh OTP dialog each time; the dialog cannot be cancelled, so only the cross
        // button or a successful verification closes it.
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_otp, null);
        final AlertDialog alertBuilder = new AlertDialog.Builder(this).create();
        otpText = (EditText) view1.findViewById(R.id.otpText);
        TextView otpMessageText = (TextView) view1.findViewById(R.id.otpMessageSendText);
        // Code "91" tells the user the code went by SMS; every other country code says it went by
        // email.
        if (countryCode.equalsIgnoreCase("91")) {
            otpMessageText.setText("OTP send on your registered mobile number.");
        } else {
            otpMessageText.setText("OTP send on your registered email id.");
        }
        final TextView otpTimerCounterText = (TextView) view1.findViewById(R.id.otpTimerCounterText);
        final TextView resendButton = (TextView) view1.findViewById(R.id.resendButton);
        Button verifyButton = (Button) view1.findViewById(R.id.verifyButton);
        ImageView redCrossButton = (ImageView) view1.findViewById(R.id.redCrossButton);
        otpTimerCounterText.setVisibility(View.VISIBLE);
        // Starts the two-minute countdown right away, so resend stays disabled until it ends.
        showOtptimeCounter(otpTimerCounterText, resendButton);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!! otp read from phone ==  " + messageOTPFromMobile);
        redCrossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBuilder.dismiss();
            }
        });
        // Resend is enabled only after a countdown finishes, so pressing it starts a new countdown
        // after the last one has ended and sends a new code to the registered mobileNo.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetConnection()) {
                    showOtptimeCounter(otpTimerCounterText, resendButton);
                    hitOTPResendAPI(mobileNo);
                } else {
                    internetConnectionErrorDialog();
                }
            }
        });
        // The code must be exactly 6 characters: an empty field shows "OTP IS REQUIRED" and any
        // other length shows the six-digit error, both without a network call.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = otpText.getText().toString();
                if (otp != null && !TextUtils.isEmpty(otp)) {
                    if (otp.length() != 6) {
                        otpText.setError("SIX DIGIT OTP IS REQUIRED");
                    } else {
                        if (isInternetConnection()) {
                            hitOTPVerificationAPI(otp, alertBuilder);
                        } else {
                            internetConnectionErrorDialog();
                        }
                    }
                } else {
                    otpText.setError("OTP IS REQUIRED");
                }
            }
        });
        alertBuilder.setView(view1);
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    /** Function for showing OTP time CountDown */
    public void showOtptimeCounter(final TextView otpTimerCounterText, final TextView resendButton) {
        // Counts down 120 000 ms in 1 000 ms ticks and shows whole seconds by integer division, so
        // 119 500 ms left shows 119; each tick keeps resend disabled and grey, and onFinish hides
        // the counter and turns resend blue and clickable.
        new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                otpTimerCounterText.setVisibility(View.VISIBLE);
                otpTimerCounterText.setText("TIME LEFT : " + millisUntilFinished / 1000);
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
    /******** HIT THE OTP REGISTERED API WHEN USER CLICK ON RESEND OTP BUTTON *****/

    private void hitOTPResendAPI(String mobileNo) {
        // Sends {"mobileNo":..., "otptype":"1"}; on success it only closes the progress dialog,
        // and failures show "FAILED TO SEND OTP".
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileNo", mobileNo);
            jsonObject.put("otptype", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<< requestBody " + requestBody);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, OTP_RESEND_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API response " + responseString);
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    String statusType = responseObject.getString("statusType");
                    if (statusType.equalsIgnoreCase("OK")) {
                        // Here "entity" is read as an object, not the array the registration reply
                        // uses; a different shape throws and ends in the failure snackbar.
                        JSONObject entity = responseObject.getJSONObject("entity");
                        String result = entity.getString("response");
                        dialog.dismiss();
                    } else {
                        System.out.println("<<<<<<<<<<<< OTP_RESEND_API  ");
                        Snackbar.make(findViewById(android.R.id.content), "FAILED TO SEND OTP",
                                Snackbar.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } catch (Exception exception) {
                    System.out.println("<<<<<<<<<<<< OTP_RESEND_API Exception " + exception);
                    Snackbar.make(findViewById(android.R.id.content), "FAILED TO SEND OTP",
                            Snackbar.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API VolleyError " + error);
                Snackbar.make(findViewById(android.R.id.content), "FAILED TO SEND OTP",
                        Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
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
        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(mStringRequest);
    }
    /******** FUNCTION FOR OTP VERIFICATION API  *****/

    private void hitOTPVerificationAPI(String otp, final AlertDialog alertBuilder) {
        // Sends the lowercase "mobileno" key with the typed code; only the exact reply text "OTP
        // Verified." (compared without case) counts as success.
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", mobileNo);
            jsonObject.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();
        // The body carries the OTP, so it is not logged.
        System.out.println("<<<<<<< requestBody prepared");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, OTP_VERIFICATION_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                System.out.println("<<<<<<<<<<<< OTP_VERIFICATION_API response " + responseString);
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    String statusType = responseObject.getString("statusType");
                    if (statusType.equalsIgnoreCase("OK")) {
                        JSONObject entity = responseObject.getJSONObject("entity");
                        String otpResult = entity.getString("response");
                        if (otpResult.equalsIgnoreCase("OTP Verified.")) {
                            // The OTP dialog is closed before the success message, so the two
                            // dialogs never stack.
                            alertBuilder.dismiss();
                            System.out.println("<<<<<<<<<<<< OTP_VERIFICATION_API response " + otpResult);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(otpResult);
                            builder.setCancelable(false);
                            builder.setView(alertDialogLL);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the number again from the field and passes it to
                                    // SosActivity along with CALL_FROM "REGISTRATION", then
                                    // finishes this screen.
                                    mobileNo = mobileTextRegister.getText().toString().trim();
                                    builder.dismiss();
                                    Intent i = new Intent(RegistrationActivity.this, SosActivity.class);
                                    i.putExtra("CALL_FROM", "REGISTRATION");
                                    i.putExtra("Mobile_Number", mobileNo);
                                    startActivity(i);
                                    finish();
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            dialog.dismiss();
                        } else {
                            // Any other reply text, such as a wrong code, is shown while the OTP
                            // dialog stays open for another try.
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(otpResult);
                            builder.setCancelable(false);
                            builder.setView(alertDialogLL);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            dialog.dismiss();
                        }
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "OTP VERIFICATION FAILED",
                                Snackbar.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                } catch (Exception exception) {
                    // The catch and error handlers below reuse the resend label in their log text
                    // even though they belong to verification.
                    System.out.println("<<<<<<<<<<<< OTP_RESEND_API Exception " + exception);
                    Snackbar.make(findViewById(android.R.id.content), "OTP VERIFICATION FAILED",
                            Snackbar.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API VolleyError " + error);
                Snackbar.make(findViewById(android.R.id.content), "OTP VERIFICATION FAILED",
                        Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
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
        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        RequestQueueSingleton.getInstance(this).addTOoRequestQueue(mStringRequest);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites both coordinates, so the sign-up press uses the latest fix; a null
        // location leaves the last values in place.
        if (location != null) {
            try {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                System.out.println("lantlong =====>>>>" + latitude + ", " + longitude);
            } catch (Exception ex) {
                System.out.println(" <<<<<<<<<<<< " + ex.toString());
            }
        }
    }

    /**
     * Kept empty because LocationListener requires it; provider changes are handled by the
     * broadcast receiver instead.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from onCreate: the receiver, the LocationManager updates started in
        // getLatLongFromMap, and the client that enableLoc always builds.
        unregisterReceiver(gpsLocationBroadcastReceiver);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    public boolean statusCheck() {
        // Checks only the GPS provider, even when getLatLongFromMap is getting fixes from the
        // network provider.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * A public static nested fragment, so the framework can recreate it without an outer activity
     * instance; it reaches the date field through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
            // Latest date is 1 January of five years before the current year; another 80 years
            // back gives the earliest. With current year Y, the range is 1 Jan Y-85 to 1 Jan Y-5.
            c.add(Calendar.YEAR, -5);
            c.set(Calendar.MONTH, Calendar.JANUARY);
            c.set(Calendar.DAY_OF_MONTH, 1);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.YEAR,-80);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Looks up the field on the host activity, so this fragment works only inside a layout
            // that contains dobTextRegister.
            EditText editText = (EditText) getActivity().findViewById(R.id.dobTextRegister);
            Calendar cal = Calendar.getInstance();
            // Clearing to the epoch first removes the current time's milliseconds, so the chosen
            // day is set at exactly midnight before formatting.
            cal.setTimeInMillis(0);
            cal.set(year, month, day, 0, 0, 0);
            Date chosenDate = cal.getTime();
            // Writes "dd-MMM-yyyy", the shape valid() checks with dateFormatPattern, for example
            // "07-Mar-1990".
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = sdf.format (chosenDate);
            editText.setText(formattedDate);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Also receives the REQUEST_LOCATION settings result, which is only passed to super and
        // does not restart location updates.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void enableLoc() {
        // Any earlier client is disconnected first, so repeated calls from onClick leave one
        // connected client for onDestroy to close.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult)
                    {

                    }
                }).build();
        mGoogleApiClient.connect();

        // This request is used only to ask whether settings allow high-accuracy updates every 10 s
        // (5 s at the fastest); it does not start any updates.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient

        // The reply decides the next step: SUCCESS and SETTINGS_CHANGE_UNAVAILABLE do nothing, and
        // RESOLUTION_REQUIRED shows the system dialog to turn location on.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(RegistrationActivity.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Kept empty because the interface requires it; the settings check is handled through its own
     * PendingResult callback.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    // radio group listener

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This will get the radiobutton in the radiogroup that is checked
        if(checkedId==R.id.maleRadioButton){
            // Maps the checked button to the text sent as "gender"; an id that matches none of the
            // three leaves the previous value.
            gender ="Male";
        }
        else if(checkedId==R.id.femaleRadioButton){
            gender ="Female";
        }
        else if(checkedId==R.id.othersRadioButton){
            gender ="Others";
        }
    }
}
