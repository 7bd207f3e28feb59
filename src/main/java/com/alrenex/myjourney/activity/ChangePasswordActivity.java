/*
 * Lets a logged-in user change their password: the update button runs isValid, which reads and
 * checks the three fields into member strings, then checks connectivity and calls
 * hitResetPasswordAPI. That method encrypts the old and new passwords with
 * SecurityEncryptionManager and posts them as JSON with the stored mobile number through
 * RequestQueueSingleton, and Volley callbacks show the outcome. One inflated alert layout and one
 * AlertDialog are shared by every message, so each path sets the image, text and button listener
 * before showing it. The progress dialog shown at send time is dismissed on every outcome.
 */
package com.alrenex.myjourney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.manager.SecurityEncryptionManager;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText oldPasswordText,newPasswordText,confirmPassText;
    private Button updatePassButton;
    /**
     * Filled by isValid from the text fields; hitResetPasswordAPI reads oldPass and newPass, so
     * isValid must run before each request.
     */
    private String oldPass,newPass,confirmPass;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    private String mobileNo;
    Button yesButton;
    TextView errorText,errorDetailMessage;
    ImageView errorImageView;
    /**
     * Root of the alert layout inflated once in initViews; the dialog widgets above live inside it
     * and builder hosts it for every message.
     */
    View alertDialogLL;
    AlertDialog builder;
    /**
     * Endpoint that receives the change-password JSON POST.
     */
    private final String CHANGE_PASSWORD_API="https://api.tracker.example/personaltrackingapi_v3/changepassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
        initInstances();
        setListenersToViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, and the event still goes to super.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        oldPasswordText=(EditText)findViewById(R.id.oldPasswordText);
        newPasswordText=(EditText)findViewById(R.id.newPasswordText);
        confirmPassText=(EditText)findViewById(R.id.confirmPassText);
        updatePassButton=(Button)findViewById(R.id.updatePassButton);

        // Inflated with no parent so it can be set as the dialog's content view later.
        alertDialogLL=LayoutInflater.from(this).inflate(R.layout.alert_dialog,null);
        errorText=(TextView)alertDialogLL.findViewById(R.id.errorText);
        errorDetailMessage=(TextView)alertDialogLL.findViewById(R.id.errorDetailMessage);
        errorImageView=(ImageView) alertDialogLL.findViewById(R.id.errorImageView);
        yesButton=(Button)alertDialogLL.findViewById(R.id.yesButton);

    }

    private void initInstances() {

        progressDialog=new ProgressDialog(this);
        // Created once and shown again for each message, so settings such as setCancelable stay in
        // effect for later shows.
        builder=new AlertDialog.Builder(this).create();

        sharedPreferences=getSharedPreferences("LOGIN_CREDENTIAL",Context.MODE_PRIVATE);
        // Value saved under MOBILE_NUMBER in the LOGIN_CREDENTIAL preferences; null when nothing
        // is stored, and it is sent as the mobileno field.
        mobileNo=sharedPreferences.getString("MOBILE_NUMBER",null);

    }

    private void setListenersToViews() {
        updatePassButton.setOnClickListener(this);
    }

    // function to check whether internet connection is available or not
    protected boolean isInternetConnection(){

        ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info=connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports being connected; with no active
        // network the info is null, which gives false.
        if (info!=null && info.isConnected()){
            return true;
        }else {
            return false;
        }
    }

    // function to show internet connection error dialog
    private void internetConnectionErrorDialog() {
        // set image and text msg
        errorImageView.setImageResource(R.drawable.wifi_no);
        errorDetailMessage.setText("No Internet Connection");

        //set the view on alertdialog
        builder.setView(alertDialogLL);
        // The listener is replaced on each show because the same button serves every dialog.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updatePassButton:
                // Validation runs first so the password fields are read and checked before any
                // connectivity check or request.
                if (isValid()){
                    if (isInternetConnection()){
                        //hit the api to change the password
                        hitResetPasswordAPI();
                    }else {
                        internetConnectionErrorDialog();
                    }

                }
        }

    }

    private void hitResetPasswordAPI() {

        // Shown before the request is built; every callback path below dismisses it.
        progressDialog.show();
        final JSONObject jsonBody=new JSONObject();
        try {
            // Both passwords are sent as returned by SecurityEncryptionManager; any exception
            // while encrypting or putting is printed and the request still goes out with the
            // fields put so far.
            String encryptedOldPass=SecurityEncryptionManager.encrypt(oldPass);
            String encryptedNewPass=SecurityEncryptionManager.encrypt(newPass);
            jsonBody.put("mobileno",mobileNo);
            jsonBody.put("oldpassword",encryptedOldPass);
            jsonBody.put("newpassword",encryptedNewPass);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Held in a final local so the anonymous request's getBody can read it.
        final String requestBody=jsonBody.toString();
        System.out.println("<<<<<<<<<<< CHANGE_PASSWORD_API Request Body of change Password prepared");

        StringRequest stringRequest=new StringRequest(Request.Method.POST, CHANGE_PASSWORD_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("<<<<<<<<<< CHANGE_PASSWORD_API response"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String statusType=jsonObject.getString("statusType");
                    // Only statusType OK leads into the entity; any other value is shown as the
                    // error message itself.
                    if (statusType.equals("OK")){
                        JSONObject entityJsonObject=jsonObject.getJSONObject("entity");
                        String entityResponse=entityJsonObject.getString("response");
                        System.out.println("<<<<<<<<<< CHANGE_PASSWORD_API entityResponse"+entityResponse);

                        // Success is detected by an exact text match on entity.response; any other
                        // text is shown in the error dialog as received.
                        if (entityResponse.equals("Password Change Succesfully")){
                            // Display alert dialog
                            // set image and text msg
                            errorImageView.setImageResource(R.drawable.succss_image);
                            errorDetailMessage.setText(entityResponse);

                            // Not cancelable, so the user must press the button, which clears the
                            // fields and moves to HomeActivity.
                            builder.setCancelable(false);
                            //set the view on alertdialog
                            builder.setView(alertDialogLL);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    oldPasswordText.setText("");
                                    newPasswordText.setText("");
                                    confirmPassText.setText("");

                                    // launchHomeActivity finishes this activity, so the dialog is
                                    // dismissed as the screen closes.
                                    launchHomeActivity();
                                    builder.dismiss();
                                }
                            });
                            builder.show();

                            progressDialog.dismiss();
                        }else {
                            errorImageView.setImageResource(R.drawable.error);
                            errorDetailMessage.setText(entityResponse);
                            builder.setView(alertDialogLL);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                            progressDialog.dismiss();
                        }



                    }else {
                        errorImageView.setImageResource(R.drawable.error);
                        errorDetailMessage.setText(statusType);
                        builder.setView(alertDialogLL);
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
                    // Reached when the reply is not JSON or lacks statusType, entity or response;
                    // the user only sees a generic snackbar.
                    e.printStackTrace();
                    Snackbar.make(findViewById(android.R.id.content),"Internal Server Error",Snackbar.LENGTH_LONG).show();
                    System.out.println("<<<<<<<<<< CHANGE_PASSWORD_API JSONException"+e);
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley network failures, timeouts and error HTTP statuses all end here with the
                // same snackbar.
                Snackbar.make(findViewById(android.R.id.content),"Internal Server Error",Snackbar.LENGTH_LONG).show();
                System.out.println("<<<<<<<<<< CHANGE_PASSWORD_API VolleyError"+error);
                progressDialog.dismiss();

            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON text as UTF-8 bytes; if that charset were unsupported, the
                    // failure is logged and no body is sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<String, String>();
                // Declares the body as JSON for the server.
                headers.put("Content-Type","application/json");
                return headers;
            }
        };
        // Queued on the shared queue; the callbacks run later on the main thread, after this
        // method has returned.
        RequestQueueSingleton.getInstance(ChangePasswordActivity.this).addTOoRequestQueue(stringRequest);



    }

    private boolean isValid() {

        // The fields are read here and kept in members for the request.
        oldPass=oldPasswordText.getText().toString();
        newPass=newPasswordText.getText().toString();
        confirmPass=confirmPassText.getText().toString();

        // Checks run in order and stop at the first failure, setting the error on that field; only
        // a length under 5 fails, so 5 characters pass.
        if (TextUtils.isEmpty(oldPass)){
            oldPasswordText.setError("Password is Required.");
            return false;
        }else
        if (oldPass.length()<5){
            oldPasswordText.setError("Password Required more than 5 characters.");
            return false;
        }else
        if (TextUtils.isEmpty(newPass)){
            newPasswordText.setError("New Password is Required.");
            return false;
        }else
        if (newPass.length()<5){
            newPasswordText.setError("Password Required more than 5  characters.");
            return false;
        }else
        if (TextUtils.isEmpty(confirmPass)){
            confirmPassText.setError("New Password is Required.");
            return false;
        }else
        if (confirmPass.length()<5){
            confirmPassText.setError("Password Required more than 5 characters.");
            return false;
        }else
        if (confirmPass.length()!=newPass.length()){
            confirmPassText.setError("Password not Match.");
            return false;
        }else
        if (!confirmPass.equals(newPass)){
            confirmPassText.setError("Password not Match.");
            return false;
        }
        return true;
    }

    private void launchHomeActivity() {
        // finish removes this screen, so pressing back on the home screen does not return to the
        // form.
        Intent i=new Intent(this,HomeActivity.class);
        startActivity(i);
        finish();
    }
}
