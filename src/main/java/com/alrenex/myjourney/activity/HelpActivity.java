/*
 * Lets a signed-in user send a help query to a remote service and shows the outcome in a dialog. A
 * tap on the submit button runs three steps in order: isValid checks the text,
 * isInternetConnection checks for a network, and hitHelpAPI posts the session's mobile number and
 * the query as JSON through the shared Volley queue. Every outcome, including the offline case,
 * reuses one AlertDialog and one inflated layout built in onCreate. Each outcome sets the image,
 * the message and a fresh listener on the dialog's button before calling show. So initViews and
 * initInstances must run before any click can reach hitHelpAPI.
 */
package com.alrenex.myjourney.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.singleton.RequestQueueSingleton;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText userQuery;
	private Button userQuerySubmitButton;

	private static final String USER_QUERY_API = "https://api.tracking-service.example/personaltrackingapi_v3/helpcompalintinsert";

	/**
	 * The alert layout is inflated once, and the dialog's field views are looked up in it. Every
	 * outcome then edits these same views instead of building a new dialog.
	 */
	View alertDialogLL;
	TextView errorText, errorDetailMessage;
	ImageView errorImageView;
	Button yesButton;
	/**
	 * This dialog is created once and reused for every result. Whatever setView or setCancelable
	 * did for one outcome is still in effect for the next.
	 */
	AlertDialog builder;
	private ProgressDialog progressDialog;
	private SessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The order matters: views must exist before listeners attach, and the dialog must exist
		// before any click can show it.
		initViews();
		initInstances();
		setListenersToViews();
	}

	private void initViews() {
		userQuery = (EditText) findViewById(R.id.userQuery);
		userQuerySubmitButton = (Button) findViewById(R.id.userQuerySubmitButton);

		alertDialogLL = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
		errorText = (TextView) alertDialogLL.findViewById(R.id.errorText);
		errorDetailMessage = (TextView) alertDialogLL.findViewById(R.id.errorDetailMessage);
		errorImageView = (ImageView) alertDialogLL.findViewById(R.id.errorImageView);
		yesButton = (Button) alertDialogLL.findViewById(R.id.yesButton);
	}

	private void initInstances() {
		progressDialog = new ProgressDialog(this);
		sessionManager = SessionManager.getInstance(this);
		builder = new AlertDialog.Builder(this).create();
	}

	private void setListenersToViews() {
		userQuerySubmitButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled; clicks from any other view id fall through with no
		// effect.
		switch (v.getId()) {
			case R.id.userQuerySubmitButton:
				if (isValid()) {
					if (isInternetConnection()) {
						hitHelpAPI();
					} else {
						internetConnectionErrorDialog();
					}
				}
				break;
		}
	}

	/**
	 * The progress dialog is shown first and is dismissed in each response path. The one exception
	 * is when the activity was already destroyed.
	 */
	private void hitHelpAPI() {
		progressDialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException from put is only logged. The request is still sent with whatever
			// fields were added before the failure.
			jsonObject.put("mobileno", sessionManager.getMobileNumber());
			jsonObject.put("remark", userQuery.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("<<<<<<<<<<<<<<< USER_QUERY_API RequestBody JSONException == " + e.toString());
		}
		final String requestBody = jsonObject.toString();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, USER_QUERY_API, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("<<<<<<<<<<<<<<< USER_QUERY_API response == " + response);
				// The response can arrive after the user has left the screen. Returning here skips
				// touching views and showing a dialog for a destroyed activity.
				if (isDestroyed()) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					String statusType = jsonObject.getString("statusType");
					// A body that is not JSON, or one missing statusType, entity or response,
					// throws JSONException. That lands in the catch below and shows the generic
					// server error.
					if (statusType.equalsIgnoreCase("OK")) {
						JSONObject entity = jsonObject.getJSONObject("entity");
						String responseMessage = entity.getString("response");
						// Success is recognised only by this exact server message, ignoring case.
						// Any other response text is shown as an error with the server's own
						// wording.
						if (responseMessage.equalsIgnoreCase("Thanks for writing us our team will be reach at you asap for your assistance.")) {
							errorImageView.setImageResource(R.drawable.succss_image);
							errorDetailMessage.setText(responseMessage);
							builder.setView(alertDialogLL);
							builder.setCancelable(false);
							// On success the button clears the field, opens HomeActivity and
							// finishes this screen, so Back does not return to the sent query.
							yesButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									userQuery.setText("");
									startActivity(new Intent(HelpActivity.this, HomeActivity.class));
									finish();
									builder.dismiss();
								}
							});
							builder.show();
							progressDialog.dismiss();
						} else {
							errorImageView.setImageResource(R.drawable.error);
							errorDetailMessage.setText(responseMessage);
							builder.setView(alertDialogLL);
							builder.setCancelable(false);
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
						// A statusType other than OK is shown as-is as the message.
						errorImageView.setImageResource(R.drawable.error);
						errorDetailMessage.setText(statusType);
						builder.setView(alertDialogLL);
						builder.setCancelable(false);
						yesButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								builder.dismiss();
							}
						});
						builder.show();
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					errorImageView.setImageResource(R.drawable.error);
					errorDetailMessage.setText("INTERNAL SERVER ERROR");
					builder.setView(alertDialogLL);
					builder.setCancelable(false);
					yesButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							builder.dismiss();
						}
					});
					builder.show();
					e.printStackTrace();
					System.out.println("<<<<<<<<<<<<<<< USER_QUERY_API  JSONException == " + e.toString());
					progressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("<<<<<<<<<<<<<<< USER_QUERY_API VolleyError == " + error.toString());
				// The same destroyed check as in onResponse guards the dialog.
				if (isDestroyed()) {
					return;
				}
				progressDialog.dismiss();
				errorImageView.setImageResource(R.drawable.error);
				errorDetailMessage.setText("INTERNAL SERVER ERROR");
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
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		// A 30000 ms timeout with one retry. Volley grows the timeout by the 1.0 multiplier, so
		// the retry waits up to 60000 ms, for about 90 s in total before onErrorResponse.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		RequestQueueSingleton.getInstance(this).addTOoRequestQueue(stringRequest);
	}

	/**
	 * Cancelable is not set here, so the dialog keeps whatever a previous response set. Before any
	 * response it keeps the dialog default.
	 */
	private void internetConnectionErrorDialog() {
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

	protected boolean isInternetConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// There is no active network when getActiveNetworkInfo returns null, so the null check
		// comes first. The method is also false when a network exists but is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private boolean isValid() {
		String userQueryData = userQuery.getText().toString();
		// An empty field gets the "required" error. Otherwise length counts every character,
		// spaces included: "help me!" has 8 and is rejected, while "need help!" has 10 and passes.
		if (TextUtils.isEmpty(userQueryData)) {
			userQuery.setError("Query is Required.");
			return false;
		} else if (userQueryData.length() < 10) {
			userQuery.setError("Required 10 or more letters.");
			return false;
		}
		return true;
	}

}
