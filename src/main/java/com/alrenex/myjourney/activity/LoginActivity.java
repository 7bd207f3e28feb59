/*
 * Runs the login screen and the forgotten-password flow, sending JSON requests to a remote API
 * through Volley. Login takes either a mobile number, with a phone code from the picker where 91
 * allows exactly 10 digits and hides the email choice, or an email address. valid() checks the
 * input, hitLoginAPI posts it, and for an active account the code records login state in
 * DatabaseRoute and SessionManager before opening HomeActivity. Password recovery is a chain of
 * dialogs, each opened by the previous request's success: number entry, OTP sending, OTP entry
 * with a two-minute resend lock, OTP verification, then new-password entry and the update. Every
 * reply must have a statusType of OK before its entity is read. Most messages reuse one
 * AlertDialog and one inflated view, whose image, text and button listener are reset before each
 * show.
 */
package com.alrenex.myjourney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.ProgressDialogeManager;
import com.alrenex.myjourney.manager.SecurityEncryptionManager;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.UserDetails;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.skydoves.elasticviews.ElasticImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity - User enters login credentials and logs in to the application
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Endpoint posted by hitOTPResendAPI when the resend link in the OTP dialog is tapped after
     * its countdown ends.
     */
    private static final String OTP_RESEND_API = "https://api.service.example/personaltrackingapi_v3/otpresend";
    /**
     * Endpoint posted by hitLoginAPI; an OK reply carries an entity array whose first element
     * holds the user's profile values.
     */
    private static final String LOGIN_API = "https://api.service.example/personaltrackingapi_v3/personallogin";
    /**
     * Endpoint posted by hitOtpSendAPI from the forgot-password dialog; a reply text of Exist or
     * the send confirmation opens the OTP dialog.
     */
    private static final String SEND_OTP_API = "https://api.service.example/personaltrackingapi_v3/forgetpasswordcheck";
    /**
     * Endpoint posted by hitOTPVerificationAPI with the typed OTP; only the reply text OTP
     * Verified. moves the user on to the new-password dialog.
     */
    private static final String OTP_VERIFICATION_API = "https://api.service.example/personaltrackingapi_v3/forgetpasswordotpcheck";
    /**
     * Endpoint posted by hitPasswordUpdateAPI with the new password and the OTP that was already
     * verified.
     */
    private static final String UPDATE_PASSWORD_API = "https://api.service.example/personaltrackingapi_v3/forgetpasswordupdatedetails";
    private static final String GET_EMERGENCY_CONTACT_LIST_API = "https://api.service.example/personaltrackingapi_v3/getemergencycontact";

    /**
     * Login inputs. Whichever of txtMobileLogin and emailTextLogin loginBy does not select is
     * cleared when the user switches mode, so the login body carries text in only one identifier
     * field.
     */
    private EditText txtMobileLogin, txtPasswordLogin, emailTextLogin;
    private Button btnLoginLogin, btnSignUpLogin;
    /**
     * rose_footer opens a web page in a browser; forgetPasswordButton starts the recovery dialogs.
     */
    private TextView forgetPasswordButton, rose_footer;
    /**
     * valid() returns false unless this is checked, so no login request is sent with it unticked.
     */
    private CheckBox loginCheckbox;

    private TextInputLayout passwordInputLayout;
    private TextInputLayout mobileInputLayout;
    /**
     * loginByLL holds the mobile/email chooser and is hidden when the login phone code is 91.
     * emailIdLoginLL and mobileNoLoginLL are the two input rows, and every switch in this class
     * leaves exactly one of them visible.
     */
    private LinearLayout loginByLL, emailIdLoginLL, mobileNoLoginLL;

    /**
     * One message dialog and one view shared by most error and success messages. Each caller sets
     * errorImageView, errorDetailMessage and a new yesButton listener, then calls setView and
     * show, so a message overwrites whatever the previous one set.
     */
    Button yesButton;
    AlertDialog builder;
    View alertDialogLL;
    ImageView errorImageView;
    TextView errorText, errorDetailMessage;

    private CountryCodePicker countryCodePickerLogin;
    /**
     * Phone code from the login picker. The string "91" selects the 10-digit rules in valid() and
     * in the picker listener, and the value is sent as countryCode in the login body.
     */
    private String countryCode = "91";

    private DatabaseRoute databaseRoute;
    /**
     * Spinner used by the recovery requests; the login request uses ProgressDialogeManager
     * instead. initInstances makes it non-cancelable.
     */
    private ProgressDialog progressDialog;
    private ElasticImageView mobileNoLoginBy, emailIdLoginBy;
    private SharedPreferences sharedPreferences;
    private String messageOTPFromMobile;
    /**
     * Firebase messaging token, filled in by the asynchronous callback in onCreate and null until
     * that callback runs.
     */
    private String FCM_DEVICE_TOKEN;
    private SessionManager sessionManager;
    /**
     * Per-attempt socket timeout in milliseconds, i.e. 30 s, given to the retry policies of the
     * login and OTP requests.
     */
    private int MY_SOCKET_TIMEOUT_MS = 30000;
    /**
     * Phone code chosen in the forgot-password dialog. It is kept apart from countryCode, so
     * recovery never changes the login screen's rules. It persists between openings of that dialog
     * and decides whether the OTP dialog mentions mobile or email.
     */
    String countryCodeforgot = "91";
    /**
     * Either "MOBILE_NUMBER" or "EMAIL_ID". It selects the checks valid() runs and is sent as
     * loginby in the login body.
     */
    private String loginBy = "MOBILE_NUMBER";
    private String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";

    /**
     * Views are looked up before listeners are attached because setListenersToViews dereferences
     * them. initInstances creates the shared builder that the message methods use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initInstances();
        setListenersToViews();

        // The token arrives asynchronously, and the listener is bound to this activity's
        // lifecycle. A login or OTP request sent before it succeeds carries a null
        // FCM_DEVICE_TOKEN, and org.json's put with a null value leaves that key out of the body.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(LoginActivity.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        FCM_DEVICE_TOKEN = instanceIdResult.getToken();
                    }
                });
    }

    /**
     * Creates the helpers shared by all flows. builder is created once here and reused for every
     * message dialog instead of being rebuilt per message.
     */
    private void initInstances() {
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so a back press cannot hide the spinner while a recovery request is in
        // flight; each response path of those requests dismisses it.
        progressDialog.setCancelable(false);
        sessionManager = SessionManager.getInstance(LoginActivity.this);
        sharedPreferences = getSharedPreferences("LOGIN_CREDENTIAL", MODE_PRIVATE);
        builder = new AlertDialog.Builder(LoginActivity.this).create();
        databaseRoute = new DatabaseRoute(this);
    }

    /**
     * Looks up the screen's views and inflates the reusable message layout. It also registers the
     * country listener that switches the login input between the 10-character mode and the
     * 15-character mode.
     */
    private void initViews() {
        forgetPasswordButton = (TextView) findViewById(R.id.forgetPasswordButton);

        mobileInputLayout = (TextInputLayout) findViewById(R.id.mobileInputLayout);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.passwordInputLayout);

        txtMobileLogin = (EditText) findViewById(R.id.txtMobileLogin);
        // Appends the asteriskred string to the layout's existing hint, so the same label marks
        // the field as required.
        mobileInputLayout.setHint(mobileInputLayout.getHint() + " " + getString(R.string.asteriskred));
        txtPasswordLogin = (EditText) findViewById(R.id.txtPasswordLogin);
        passwordInputLayout.setHint(passwordInputLayout.getHint() + " " + getString(R.string.asteriskred));

        btnLoginLogin = (Button) findViewById(R.id.btnLoginLogin);
        btnSignUpLogin = (Button) findViewById(R.id.btnSignUpLogin);
        loginCheckbox = (CheckBox) findViewById(R.id.loginCheckbox);

        // Inflated once without a parent; this same view is passed to builder.setView by every
        // message that uses the shared dialog.
        alertDialogLL = LayoutInflater.from(LoginActivity.this).inflate(R.layout.alert_dialog, null);
        errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);
        rose_footer = (TextView) findViewById(R.id.rose_footer);

        mobileInputLayout = (TextInputLayout) findViewById(R.id.mobileInputLayout);

        countryCodePickerLogin = (CountryCodePicker) findViewById(R.id.countryCodePickerLogin);
        // Any country pick resets the mode to mobile login and clears the email text. For 91 the
        // chooser is hidden, so email login cannot be picked, and typing is capped at 10
        // characters. Any other code shows the chooser and allows up to 15 characters.
        countryCodePickerLogin.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                loginBy = "MOBILE_NUMBER";
                emailTextLogin.setText("");
                countryCode = selectedCountry.getPhoneCode();
                if (countryCode.equals("91")) {
                    loginByLL.setVisibility(View.GONE);
                    mobileNoLoginLL.setVisibility(View.VISIBLE);
                    emailIdLoginLL.setVisibility(View.GONE);
                    // The LengthFilter stops typing past the limit, while setCounterMaxLength only
                    // changes the counter shown by the TextInputLayout, so both are updated
                    // together.
                    txtMobileLogin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    mobileInputLayout.setCounterMaxLength(10);
                } else {
                    loginByLL.setVisibility(View.VISIBLE);
                    emailIdLoginLL.setVisibility(View.GONE);
                    mobileNoLoginLL.setVisibility(View.VISIBLE);
                    txtMobileLogin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    mobileInputLayout.setCounterMaxLength(15);
                }
                System.out.println("<<<<<<<<<<<<<< COUNTRY CODE==>" + countryCode);
            }
        });
        // Assigned after the country listener above is registered. The listener only reads these
        // fields when a country is picked, which happens after initViews has returned.
        emailTextLogin = (EditText) findViewById(R.id.emailTextLogin);
        mobileNoLoginBy = (ElasticImageView) findViewById(R.id.mobileNoLoginBy);
        emailIdLoginBy = (ElasticImageView) findViewById(R.id.emailIdLoginBy);
        emailIdLoginLL = (LinearLayout) findViewById(R.id.emailIdLoginLL);
        mobileNoLoginLL = (LinearLayout) findViewById(R.id.mobileNoLoginLL);
        loginByLL = (LinearLayout) findViewById(R.id.loginByLL);
    }

    /**
     * Every clickable view here routes to the single onClick below, which branches on the view id.
     */
    private void setListenersToViews() {
        btnLoginLogin.setOnClickListener(this);
        btnSignUpLogin.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        rose_footer.setOnClickListener(this);
        mobileNoLoginBy.setOnClickListener(this);
        emailIdLoginBy.setOnClickListener(this);
    }

    /**
     * Returns false when getActiveNetworkInfo gives null (no network) or the active network is not
     * connected. Each request in this activity is sent only after this check passes at its call
     * site.
     */
    protected boolean isInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Single click handler for the views registered in setListenersToViews, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLoginLogin:
                // valid() also requires the box, so after valid() passes the request is sent only
                // when a connection exists; otherwise the no-internet dialog is shown.
                Boolean checkBox = loginCheckbox.isChecked();
                if (!valid()) {
                    System.out.println("<<<<<<< Checkbox " + checkBox);
                } else {
                    System.out.println("<<<<<<< Checkbox " + checkBox);
                    if (!checkBox)
                        Snackbar.make(findViewById(android.R.id.content), "Please Grant the Check Box Permission ", Snackbar.LENGTH_SHORT).show();
                    else if (isInternetConnection())
                        hitLoginAPI();
                    else
                        internetConnectionErrorDialog();
                }
                break;

            case R.id.btnSignUpLogin:
                // finish removes the login screen, so backing out of RegistrationActivity does not
                // return here.
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                finish();
                break;

            case R.id.forgetPasswordButton:
                showForgetPasswordPopUp();
                break;

            case R.id.rose_footer:
                // ACTION_VIEW with an https Uri lets the system choose a browser to open the page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example")));
                break;

            // Showing the mobile row clears the email text, so the login body's emailid stays
            // empty while logging in by number.
            case R.id.mobileNoLoginBy:
                mobileNoLoginLL.setVisibility(View.VISIBLE);
                emailIdLoginLL.setVisibility(View.GONE);
                loginBy = "MOBILE_NUMBER";
                emailTextLogin.setText("");
                break;
            case R.id.emailIdLoginBy:
                // Showing the email row clears the number, so the login body's mobileno is empty;
                // countryCode is still sent with its last value.
                emailIdLoginLL.setVisibility(View.VISIBLE);
                mobileNoLoginLL.setVisibility(View.GONE);
                loginBy = "EMAIL_ID";
                txtMobileLogin.setText("");
                break;
        }
    }

    /**
     * If There is No Internet Connection Available found then Launch The AlertDailog
     */
    private void internetConnectionErrorDialog() {
        // Uses the shared dialog; the yesButton listener is replaced each time so that it only
        // dismisses this message.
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

    /**
     * To Get The DeVice Unique ID Of Device
     *
     * @return the Android ID of the device
     */
    private String getDeviceUniqueID() {
        // ANDROID_ID is sent as devicetoken in the login and OTP-send bodies and is stored in the
        // session on a successful login.
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Sends the entered credentials to the server and starts a session on success
     */
    private void hitLoginAPI() {
        // This spinner comes from ProgressDialogeManager rather than progressDialog; each branch
        // of both listeners below removes it.
        ProgressDialogeManager.showCustomProgressDialog(LoginActivity.this, "Login.... ", "", false);
        // All three values are trimmed before they go into the body, while valid() measured the
        // untrimmed text.
        String mobileNo = txtMobileLogin.getText().toString().trim();
        String password = txtPasswordLogin.getText().toString().trim();
        String emailId = emailTextLogin.getText().toString().trim();
        System.out.println("><<<<<<<<<<<<<<<<<<<<<<<<<<< LOGIN_API mobileNo==>" + mobileNo + " , Emailid==> " + emailId);
        JSONObject jsonObject = new JSONObject();
        try {
            // Encryption runs before any put, so if it throws, the catch leaves the object empty
            // and the request body is "{}".
            String encryptPassword = SecurityEncryptionManager.encrypt(password);
            jsonObject.put("mobileno", mobileNo);
            jsonObject.put("password", encryptPassword);
            jsonObject.put("devicetoken", getDeviceUniqueID());
            jsonObject.put("fcmdevicetoken", FCM_DEVICE_TOKEN);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("emailid", emailId);
            jsonObject.put("loginby", loginBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a final local so that the anonymous request's getBody can read it when Volley
        // sends the request.
        final String requestBodyOfLogin = jsonObject.toString();

        StringRequest loginRequest = new StringRequest(Request.Method.POST, LOGIN_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<< LOGIN_API response " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A missing statusType, or any other missing key read below, makes getString
                    // or getJSONArray throw. The outer catch then reports Failed To Login.
                    if (responseObject.getString("statusType").equalsIgnoreCase("OK")) {
                        JSONArray entityArray = responseObject.getJSONArray("entity");
                        // An OK status with an empty entity array is reported to the user as a
                        // wrong username and password.
                        if (entityArray != null && entityArray.length() > 0) {
                            // Only the first element is read, and every key listed below must be
                            // present; one missing key sends the flow to the catch instead of
                            // logging in.
                            JSONObject userObject = entityArray.getJSONObject(0);
                            String userName = userObject.getString("username");
                            String userMobileNo = userObject.getString("mobileno");
                            String loginId = userObject.getString("loginid");
                            String activeResponse = userObject.getString("isactiveres");
                            String city = userObject.getString("city");
                            String districtName = userObject.getString("distictname");
                            String stateName = userObject.getString("statename");
                            String countryName = userObject.getString("countryName");
                            String userEmailId = userObject.getString("emailid");
                            String profileImagePath = userObject.getString("profimgpath");
                            String stoppageTime = userObject.getString("stoppagetime");
                            String dob = userObject.getString("dob");
                            String gender = userObject.getString("gender");
                            String userCountryCode = userObject.getString("countryCode");
                            String alternateNumber = userObject.getString("alternatenumber");
                            // Only this exact phrase, ignoring case, counts as an active account.
                            // Any other isactiveres text is shown as the error message, and
                            // nothing is stored.
                            if (activeResponse.equalsIgnoreCase("User Is now Wakeup")) {
                                UserDetails details = new UserDetails();
                                details.setName(userName);
                                details.setMobileNo(userMobileNo);
                                details.setEmailID(userEmailId);
                                details.setCity(city);
                                details.setProfileImage(profileImagePath);
                                // Status "1" marks the user as logged in, the same value written
                                // to the login-status table below.
                                details.setLoginStatus("1");
                                details.setUser_column_one(districtName);
                                details.setUser_column_two(stateName);
                                details.setUser_column_three(countryName);
                                try {
                                    // A count of zero means this number has no login-status row on
                                    // the device yet. Only then do the two reset calls run and the
                                    // row get inserted, so repeat logins with the same number
                                    // leave the existing rows alone.
                                    Cursor loginStatus = databaseRoute.getDataFromLoginStatus(userMobileNo);
                                    if (loginStatus.getCount() == 0) {
                                        databaseRoute.resetAndUpdateAllTripHistoryFlag(userMobileNo);
                                        databaseRoute.resetAndUpdateRawData(userMobileNo);
                                        databaseRoute.insertLoginStatus(userMobileNo, loginId, "1");
                                    }
                                    loginStatus.close();
                                } catch (Exception e) {
                                    System.out.println("<<  TABLE_USER_LOGIN_STATUS Exception e=== " + e.toString());
                                }
                                // The session receives identity, device and Firebase tokens and
                                // profile values. The UserDetails object carrying name, contact,
                                // city and image is stored separately in the database.
                                sessionManager.createSessionForLogin(userName, userMobileNo, loginId,
                                        stoppageTime, getDeviceUniqueID(),
                                        FCM_DEVICE_TOKEN, dob, gender, userCountryCode, alternateNumber);
                                databaseRoute.insertDataToUserDetails(details);
                                // launchHomeActivity finishes this activity before the spinner is
                                // removed, so the success path ends on HomeActivity.
                                launchHomeActivity();
                                ProgressDialogeManager.removeCustomProgressDialog();
                            } else {
                                // Inactive account: the server's own isactiveres text becomes the
                                // message.
                                builder.setView(alertDialogLL);
                                errorImageView.setImageResource(R.drawable.error);
                                errorDetailMessage.setText(activeResponse);
                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        builder.dismiss();
                                    }
                                });
                                builder.show();
                                ProgressDialogeManager.removeCustomProgressDialog();
                            }
                        } else {
                            // Reached when the entity array is empty even though statusType is OK.
                            System.out.println("<<<<<<<<<<<<< LOGIN_API JSONArray " + entityArray);
                            builder.setView(alertDialogLL);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText("Incorrect Username and Password");
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            ProgressDialogeManager.removeCustomProgressDialog();
                        }
                    } else {
                        // Any statusType other than OK is also reported as wrong credentials,
                        // without showing the server's text.
                        System.out.println("<<<<<<<<<<<<< LOGIN_API Exception ");
                        builder.setView(alertDialogLL);
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText("Incorrect Username and Password");
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                        ProgressDialogeManager.removeCustomProgressDialog();
                    }
                } catch (Exception e) {
                    // Malformed JSON and missing keys in the reply land here, including those
                    // thrown inside the success branch.
                    System.out.println("<<<<<<<<<<<<< LOGIN_API Exception " + e);
                    builder.setView(alertDialogLL);
                    errorImageView.setImageResource(R.drawable.error);
                    errorDetailMessage.setText("Failed To Login");
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.dismiss();
                        }
                    });
                    builder.show();
                    ProgressDialogeManager.removeCustomProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley delivers network failures, timeouts after retries and HTTP error statuses
                // here; all of them are shown with one generic message.
                System.out.println("<<<<<<<<<<<<< LOGIN_API VolleyError " + error);
                builder.setView(alertDialogLL);
                errorImageView.setImageResource(R.drawable.error);
                errorDetailMessage.setText("INTERNAL SERVER ERROR");
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                builder.show();
                ProgressDialogeManager.removeCustomProgressDialog();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBodyOfLogin == null ? null : requestBodyOfLogin.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBodyOfLogin, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Each attempt waits up to MY_SOCKET_TIMEOUT_MS, i.e. 30 000 ms, and the retry count and
        // backoff multiplier stay at Volley's defaults.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and calls both listeners on the main thread,
        // which is why they can update views and dialogs directly.
        RequestQueueSingleton.getInstance(LoginActivity.this).addTOoRequestQueue(loginRequest);
    }

    /**
     * To Check And Validate User Enter Data are Correct or Not
     */
    private boolean valid() {
        // Checks run in order, and the first failure sets an error on its field and returns false.
        // Mobile checks apply only for MOBILE_NUMBER and email checks only for EMAIL_ID, while the
        // password and checkbox checks always apply.
        try {
            // TextUtils.isEmpty is true only for null or zero length, so a field holding only
            // spaces passes this check.
            if (loginBy.equalsIgnoreCase("MOBILE_NUMBER") && TextUtils.isEmpty(txtMobileLogin.getText())) {
                txtMobileLogin.setError(" Mobile Number is Required");
                return false;
            } else if (loginBy.equalsIgnoreCase("MOBILE_NUMBER") && countryCode.equals("91") && txtMobileLogin.getText().toString().length() != 10) {
                txtMobileLogin.setError("Enter valid 10 digit mobile Number");
                return false;
            } else if (loginBy.equalsIgnoreCase("MOBILE_NUMBER") && !countryCode.equals("91") && (txtMobileLogin.getText().length() < 10 || txtMobileLogin.getText().length() > 15)) {
                txtMobileLogin.setError("Enter valid mobile Number");
                return false;
            } else if (loginBy.equalsIgnoreCase("MOBILE_NUMBER") && Integer.parseInt(txtMobileLogin.getText().toString().substring(0, 1)) == 0) {
                System.out.println("<<<<<<<<<<  Mobile number FirstDigit ===> " + Integer.parseInt(txtMobileLogin.getText().toString().substring(0, 1)));
                txtMobileLogin.setError("Mobile Number should not start with 0");
                return false;
            } else if (loginBy.equalsIgnoreCase("EMAIL_ID") && TextUtils.isEmpty(emailTextLogin.getText().toString())) {
                emailTextLogin.setError("Email id is Required.");
                return false;
            } else if (loginBy.equalsIgnoreCase("EMAIL_ID") &&
                    emailTextLogin.getText().length() > 0 && !emailTextLogin.getText().toString().matches(emailPattern)) {
                emailTextLogin.setError("Invalid Email id");
                return false;
            } else if (TextUtils.isEmpty(txtPasswordLogin.getText())) {
                txtPasswordLogin.setError("Password is Required");
                return false;
            } else if (txtPasswordLogin.getText().length() < 5) {
                txtPasswordLogin.setError("Password is Greater than 5 letters");
                return false;
            } else if (!loginCheckbox.isChecked()) {
                loginCheckbox.setError("Click on Check Box");
                return false;
            } else
                return true;
        } catch (Exception ex) {
            System.out.println("<<<<<<<<<<<<<<<< Exception ==" + ex.toString());
            return false;
        }
    }

    /**
     * Launch the Home Activity
     */
    private void launchHomeActivity() {
        // finish removes the login screen, so backing out of HomeActivity does not come back here.
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a new number-entry dialog on every call. Its send button applies the same empty,
     * length and leading-zero rules as valid(), but uses countryCodeforgot, then hands the number
     * and this dialog to hitOtpSendAPI.
     */
    private void showForgetPasswordPopUp() {
        View alertLL = LayoutInflater.from(LoginActivity.this).inflate(R.layout.forget_password_popup, null);
        AlertDialog alertBuilder = new AlertDialog.Builder(LoginActivity.this).create();
        EditText mobileNoForgotText = (EditText) alertLL.findViewById(R.id.mobileNoForgotText);
        Button sendButton = (Button) alertLL.findViewById(R.id.sendButton);
        Button cancelButton = (Button) alertLL.findViewById(R.id.cancel_Button);
        TextView counterTextFor = (TextView) alertLL.findViewById(R.id.counterTextFor);
        TextView maxCounterTextFor = (TextView) alertLL.findViewById(R.id.maxCounterTextFor);
        // Only onTextChanged does work, rewriting the counter after each edit.
        mobileNoForgotText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length; after seven digits it reads "7 ", beside " / 10" or "
                // / 15" from the country listener below.
                counterTextFor.setText(mobileNoForgotText.getText().toString().length() + " ");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CountryCodePicker countryCodePicker = (CountryCodePicker) alertLL.findViewById(R.id.countryCodePickerForgot);
        // A pick sets the input cap and the counter's maximum. countryCodeforgot is a field, so
        // the choice also carries into the OTP dialog message and into later openings of this
        // dialog.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCodeforgot = selectedCountry.getPhoneCode();
                if (countryCodeforgot.equals("91")) {
                    mobileNoForgotText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    maxCounterTextFor.setText(" / 10");
                } else {
                    mobileNoForgotText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    maxCounterTextFor.setText(" / 15");
                }
                System.out.println("<<<<<<<<<<<<<< COUNTRY CODE==>" + countryCode);
            }
        });

        // Cancel only closes this dialog; no recovery state is reset.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertBuilder.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String mobileString = mobileNoForgotText.getText().toString();
                    // Checks stop at the first failure, and only a number passing all of them
                    // reaches the network check.
                    if (TextUtils.isEmpty(mobileString)) {
                        mobileNoForgotText.setError("Mobile Number is Required");
                    } else if (countryCodeforgot.equals("91") && mobileNoForgotText.getText().toString().length() != 10) {
                        mobileNoForgotText.setError("Enter valid 10 digit mobile Number");
                    } else if (!countryCodeforgot.equals("91") && (mobileNoForgotText.getText().length() < 10 || mobileNoForgotText.getText().length() > 15)) {
                        mobileNoForgotText.setError("Enter valid mobile Number");
                    } else if (Integer.parseInt(mobileString.toString().substring(0, 1)) == 0) {
                        System.out.println("<<<<<<<<<<  Mobile number FirstDigit ===> " + Integer.parseInt(mobileString.substring(0, 1)));
                        mobileNoForgotText.setError("Mobile Number should not start with 0");
                    } else if (isInternetConnection())
                        hitOtpSendAPI(mobileString, alertBuilder);
                    else
                        internetConnectionErrorDialog();
                } catch (Exception ex) {
                    System.out.println("<<<<<<<<<<<<< Exception ==>" + ex.toString());
                }
            }
        });
        alertBuilder.setView(alertLL);
        // Non-cancelable, so only Cancel or a successful send closes it.
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    /**
     * Requests an OTP from the server for resetting the password
     */
    private void hitOtpSendAPI(String mobileNo, AlertDialog alertBuilder) {
        // Shown here and dismissed on every response path below.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // No password or email is sent; the number, device tokens and countryCodeforgot
            // identify the account.
            jsonObject.put("mobileNo", mobileNo);
            jsonObject.put("devicetoken", getDeviceUniqueID());
            jsonObject.put("fcmdevicetoken", FCM_DEVICE_TOKEN);
            jsonObject.put("coutrycode", countryCodeforgot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<< requestBody " + requestBody);

        StringRequest sendOTPValues = new StringRequest(Request.Method.POST, SEND_OTP_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<< SEND_OTP_API  response " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statusType").equalsIgnoreCase("OK")) {
                        // Here entity is an object with a response text, unlike the login reply's
                        // array.
                        JSONObject entityObject = jsonObject.getJSONObject("entity");
                        String responseS = entityObject.getString("response");
                        // Either reply text opens the OTP dialog. The number dialog is dismissed
                        // first, and the same number is handed on for resend and verification.
                        if (responseS.equalsIgnoreCase("Exist") || responseS.equalsIgnoreCase("send message to successfully")) {
                            alertBuilder.dismiss();
                            showPopDialog(mobileNo);
                            progressDialog.dismiss();
                        } else {
                            // Any other reply text is shown to the user as the error message.
                            System.out.println("<<<<<<<<<<<<<<<<<<<<<<< SEND_OTP_API " + jsonObject);
                            progressDialog.dismiss();
                            builder.setView(alertDialogLL);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(responseS);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                    // Runs after both branches. When statusType is not OK this dismissal is the
                    // only action, and no message is shown.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    System.out.println("<<<<<<<<<<<<<<<<<<<<<<< SEND_OTP_API JSONException" + e);
                    progressDialog.dismiss();
                    alertDialogForExceptionAndError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP errors show the same generic message as a parse
                // failure.
                System.out.println("<<<<<<<<<<<<<<<<<<<<<<< SEND_OTP_API VolleyError" + error);
                progressDialog.dismiss();
                alertDialogForExceptionAndError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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
        };

        // Same 30 s per-attempt timeout as the login request.
        sendOTPValues.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(LoginActivity.this).addTOoRequestQueue(sendOTPValues);
    }

    /**
     * Generic message shared by the OTP send, resend, verification and password update failures;
     * it never shows the server's text.
     */
    private void alertDialogForExceptionAndError() {
        builder.setView(alertDialogLL);
        errorImageView.setImageResource(R.drawable.error);
        errorDetailMessage.setText("Data not Found");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Counts down 120 000 ms in 1 000 ms steps and shows whole seconds left through integer
     * division, so 61 500 ms reads "TIME LEFT : 61". While counting, resend is disabled and
     * recoloured; onFinish hides the counter and re-enables resend.
     */
    public void showOtptimeCounter(TextView otpTimerCounterText, TextView resend) {
        new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                otpTimerCounterText.setVisibility(View.VISIBLE);
                otpTimerCounterText.setText("TIME LEFT : " + millisUntilFinished / 1000);
                resend.setEnabled(false);
                // Color.parseColor reads the #RRGGBB string; one colour is applied while resend is
                // disabled and the other in onFinish when it is enabled again.
                resend.setTextColor(Color.parseColor("#AEABAB"));
            }

            public void onFinish() {
                otpTimerCounterText.setText("Done");
                otpTimerCounterText.setVisibility(View.GONE);
                resend.setEnabled(true);
                resend.setTextColor(Color.parseColor("#1E88E5"));
            }
        }.start();
    }

    /**
     * Set each time showPopDialog builds an OTP dialog; the verify listener reads the typed code
     * through this field.
     */
    EditText otpText;

    /**
     * Builds the OTP entry dialog for mobileNo. countryCodeforgot of 91 says the code went to the
     * mobile number, and any other code says it went to the email.
     */
    private void showPopDialog(String mobileNo) {
        View alertLL = LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_otp, null);
        AlertDialog alertBuilder = new AlertDialog.Builder(LoginActivity.this).create();
        otpText = (EditText) alertLL.findViewById(R.id.otpText);
        TextView otpMessageText = (TextView) alertLL.findViewById(R.id.otpMessageSendText);
        if (countryCodeforgot.equalsIgnoreCase("91"))
            otpMessageText.setText("OTP send on your registered mobile number.");
        else
            otpMessageText.setText("OTP send on your registered email id.");

        TextView otpTimerCounterText = (TextView) alertLL.findViewById(R.id.otpTimerCounterText);

        TextView resend = (TextView) alertLL.findViewById(R.id.resendButton);
        Button verifyButton = (Button) alertLL.findViewById(R.id.verifyButton);
        ImageView redCrossButton = (ImageView) alertLL.findViewById(R.id.redCrossButton);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!! otp read from phone ==  " + messageOTPFromMobile);
        otpTimerCounterText.setVisibility(View.VISIBLE);
        // The countdown starts when the dialog is built, so resend stays disabled for the first
        // two minutes after the OTP is sent.
        showOtptimeCounter(otpTimerCounterText, resend);
        redCrossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The red cross only closes this dialog; the running countdown is not stopped
                // here.
                alertBuilder.dismiss();
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetConnection()) {
                    // The countdown restarts before the request, so resend is locked again while a
                    // new OTP is requested for the same number.
                    showOtptimeCounter(otpTimerCounterText, resend);
                    hitOTPResendAPI(mobileNo);
                } else
                    internetConnectionErrorDialog();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpReceived = otpText.getText().toString();
                System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!! otp read from phone ==  " + messageOTPFromMobile);

                // An empty entry is rejected first, then the length must be exactly 6; "12345"
                // fails. The characters themselves are not checked here.
                if (otpReceived == null || TextUtils.isEmpty(otpReceived))
                    otpText.setError("OTP IS REQUIRED");
                else if (otpReceived.length() != 6)
                    otpText.setError("SIX DIGIT OTP IS REQUIRED");
                else if (isInternetConnection()) {
                    // The OTP dialog is passed along so that only a verified reply closes it.
                    hitOTPVerificationAPI(mobileNo, otpReceived, alertBuilder);
                } else
                    internetConnectionErrorDialog();


            }
        });
        alertBuilder.setView(alertLL);
        // Non-cancelable: only the red cross or a successful verification closes it.
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    /**
     * To Get The User OTP After Resend The OTP from Server
     */
    private void hitOTPResendAPI(String mobileNo) {
        // Shown here and dismissed on every response path below.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileNo", mobileNo);
            // otptype "2" is sent by resend, verification and password update alike.
            jsonObject.put("otptype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();
        System.out.println("<<<<<<< requestBody " + requestBody);
        StringRequest getOTPValues = new StringRequest(Request.Method.POST, OTP_RESEND_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API response " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statusType").equalsIgnoreCase("OK")) {
                        JSONObject entityObject = jsonObject.getJSONObject("entity");
                        String responseS = entityObject.getString("response");
                        // Only this exact phrase, ignoring case, is a silent success; any other
                        // reply text is shown as the error.
                        if (responseS.equalsIgnoreCase("OTP Send to registered mobile number!"))
                            progressDialog.dismiss();
                        else {
                            progressDialog.dismiss();
                            builder.setView(alertDialogLL);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(responseS);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        // A statusType other than OK shows a fixed failure message instead of the
                        // server's text.
                        System.out.println("<<<<<<<<<<<< OTP_RESEND_API  " + jsonObject);
                        progressDialog.dismiss();
                        builder.setView(alertDialogLL);
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText("FAILED TO SEND OTP");
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    System.out.println("<<<<<<<<<<<< OTP_RESEND_API Exception " + e);
                    progressDialog.dismiss();
                    alertDialogForExceptionAndError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<<<<<<<<< OTP_RESEND_API VolleyError " + error);
                // The indefinite Snackbar stays on the screen behind the generic dialog until it
                // is replaced or dismissed.
                Snackbar.make(findViewById(android.R.id.content), "FAILED TO SEND OTP", Snackbar.LENGTH_INDEFINITE).show();
                progressDialog.dismiss();
                alertDialogForExceptionAndError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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
        };

        getOTPValues.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(LoginActivity.this).addTOoRequestQueue(getOTPValues);
    }

    /**
     * To Verify The OTP
     *
     * @param mobileNo    - Mobile Number
     * @param optString   - Entered OTP
     * @param alertDialog - OTP dialog to dismiss on success
     */
    private void hitOTPVerificationAPI(String mobileNo, String optString, AlertDialog alertDialog) {

        // Shown here and dismissed on every response path below.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileNo", mobileNo);
            jsonObject.put("otp", optString);
            jsonObject.put("otptype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();

        StringRequest getOTPValues = new StringRequest(Request.Method.POST, OTP_VERIFICATION_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<< OTP_VERIFICATION_API response " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statusType").equalsIgnoreCase("OK")) {
                        JSONObject entityObject = jsonObject.getJSONObject("entity");
                        String responseS = entityObject.getString("response");
                        // Only this exact phrase, ignoring case, moves on. The OTP dialog closes
                        // and the new-password dialog opens with the same number and OTP, because
                        // the update request must send that OTP again.
                        if (responseS.equalsIgnoreCase("OTP Verified.")) {
                            alertDialog.dismiss();
                            showUpdatePasswordDialog(mobileNo, optString);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            builder.setView(alertDialogLL);
                            errorImageView.setImageResource(R.drawable.error);
                            // A wrong or expired code arrives as other reply text, which is shown
                            // while the OTP dialog stays open for another try.
                            errorDetailMessage.setText(responseS);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        System.out.println("<<<<<<<<<<<< OTP_VERIFICATION_API  " + jsonObject);
                        progressDialog.dismiss();
                        builder.setView(alertDialogLL);
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText("OTP VERIFICATION FAILED ");
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    System.out.println("<<<<<<<<<<<< OTP_VERIFICATION_API Exception " + e);
                    // Parse failures and, below, network errors both show the generic message
                    // while the OTP dialog stays open.
                    alertDialogForExceptionAndError();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("<<<<<<<<<<<< OTP_VERIFICATION_API VolleyError " + error);
                alertDialogForExceptionAndError();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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
        };

        // Same 30 s per-attempt timeout as the other OTP requests.
        getOTPValues.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(LoginActivity.this).addTOoRequestQueue(getOTPValues);
    }

    /**
     * Builds the new-password dialog. Save validates both fields and then passes the number,
     * password, this dialog and the verified OTP to hitPasswordUpdateAPI.
     */
    private void showUpdatePasswordDialog(String mobileNo, String otp) {
        View updatePasswordLL = LayoutInflater.from(LoginActivity.this).inflate(R.layout.update_password, null);
        AlertDialog alertBuilder = new AlertDialog.Builder(LoginActivity.this).create();
        EditText passwordText = (EditText) updatePasswordLL.findViewById(R.id.passwordText);
        EditText confirmPassText = (EditText) updatePasswordLL.findViewById(R.id.confirmPassText);
        Button saveButton = (Button) updatePasswordLL.findViewById(R.id.saveButton);
        Button cancelButton = (Button) updatePasswordLL.findViewById(R.id.cancelUPButton);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertBuilder.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String passwordTString = passwordText.getText().toString();
                String confirmPasswordETS = confirmPassText.getText().toString();
                // Checks in order: password non-empty, at least 5 characters as at login,
                // confirmation non-empty, then an exact case-sensitive match. "abcde" against
                // "abcdE" fails.
                if (TextUtils.isEmpty(passwordTString))
                    passwordText.setError("Password id Required");
                else if (passwordTString.length() < 5)
                    passwordText.setError("Password is Greater than 5 letters");
                else if (TextUtils.isEmpty(confirmPasswordETS))
                    confirmPassText.setError("Password is Required");
                else if (!passwordTString.equals(confirmPasswordETS)) {
                    confirmPassText.setError("Password is not match");
                } else if (isInternetConnection()) {
                    // This dialog is passed along so a successful update closes it.
                    hitPasswordUpdateAPI(mobileNo, passwordTString, alertBuilder, otp);
                } else
                    internetConnectionErrorDialog();
            }
        });

        alertBuilder.setView(updatePasswordLL);
        // Non-cancelable, so only Cancel or a successful update closes it.
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    /**
     * To Update Password
     *
     * @param mobileNo        - Mobile Number
     * @param passwordTString - Entered Password from Edit Text
     * @param alertBuilder    - Alert Dialog to pass Context of alert Dialog
     * @param otp             - Verified OTP
     */
    private void hitPasswordUpdateAPI(String mobileNo, String passwordTString, AlertDialog alertBuilder, String otp) {
        // Shown here and dismissed on every response path below.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The new password goes through the same encrypt call as at login. If it throws before
            // any put, the body sent is "{}".
            String encryptPassword = SecurityEncryptionManager.encrypt(passwordTString);
            jsonObject.put("mobileNo", mobileNo);
            jsonObject.put("password", encryptPassword);
            jsonObject.put("otp", otp);
            jsonObject.put("otptype", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();

        StringRequest getPasswordUpdateResponse = new StringRequest(Request.Method.POST, UPDATE_PASSWORD_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<<<<<<<<<<  UPDATE_PASSWORD_API  response  " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statusType").equalsIgnoreCase("OK")) {
                        JSONObject entityObject = jsonObject.getJSONObject("entity");
                        String responseS = entityObject.getString("response");
                        // Only this exact phrase, ignoring case, counts as success, and it is
                        // shown with the success image.
                        if (responseS.equalsIgnoreCase("Password updated successfully.")) {
                            progressDialog.dismiss();
                            alertBuilder.dismiss();
                            builder.setView(alertDialogLL);
                            // builder is shared, so this non-cancelable setting stays in force for
                            // every later message shown through it.
                            builder.setCancelable(false);
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(responseS);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Acknowledging clears the number and password on the login
                                    // screen; the email field is left as it was.
                                    txtMobileLogin.setText("");
                                    txtPasswordLogin.setText("");
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            System.out.println("<<<<<<<<<<<<UPDATE_PASSWORD_API jsonObject " + jsonObject);
                            progressDialog.dismiss();
                            builder.setView(alertDialogLL);
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(responseS);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        // A statusType other than OK shows the generic message rather than the
                        // server's text.
                        progressDialog.dismiss();
                        alertDialogForExceptionAndError();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    System.out.println("<<<<<<<<<<<<<<<<<<  UPDATE_PASSWORD_API  Exception  " + e);
                    alertDialogForExceptionAndError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("<<<<<<<<<<<<<<<<<<  UPDATE_PASSWORD_API  VolleyError  " + error);
                alertDialogForExceptionAndError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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
        };

        // No retry policy is set on this request, so it uses Volley's default timeout and retries
        // instead of the 30 s used elsewhere.
        RequestQueueSingleton.getInstance(LoginActivity.this).addTOoRequestQueue(getPasswordUpdateResponse);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
