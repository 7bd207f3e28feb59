/*
 * Drives the login screen, forgotten-password and change-password flows against a stub server that
 * the class shares, and provides helpers that JourneyRecordingTest reuses. fillLogin builds a
 * LoginActivity and fills it in; pressLogin taps Login and waits for either an alert or Home.
 * logIn chains the two and returns null on success, which callers assert. dialogWith polls for
 * dialogs that appear after background work. Each test seeds its own mobile number so that users
 * on the shared server do not collide.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.alertMessage;
import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.otp;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.manager.SecurityEncryptionManager;
import com.rilixtech.CountryCodePicker;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Throws ClassCastException if the view is not an EditText.
     */
    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The showing dialog that holds the view, once it shows. */
    static Dialog dialogWith(int viewId) {
        // Dialogs can show after network work, so this polls until the latest dialog is showing
        // and holds the view. It returns that dialog, which the caller then drives through its own
        // views.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    static LoginActivity fillLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.txtMobileLogin), mobile);
        type(login.findViewById(R.id.txtPasswordLogin), password);
        ((CheckBox) login.findViewById(R.id.loginCheckbox)).setChecked(true);
        return login;
    }

    /** Taps Login; returns the alert's message, or null when Home opened. */
    static String pressLogin(LoginActivity login) {
        login.findViewById(R.id.btnLoginLogin).performClick();
        // Success finishes LoginActivity and failure shows an alert, so the test waits for
        // whichever comes first. When finishing, the next started activity must be HomeActivity,
        // otherwise the assertion fails.
        waitFor(() -> login.isFinishing() || alertMessage() != null);
        if (!login.isFinishing()) {
            return alertMessage();
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return null;
    }

    static String logIn(String mobile, String password) {
        return pressLogin(fillLogin(mobile, password));
    }

    @Test
    public void launcherOpensTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent for the package must point at LoginActivity, so the app opens on the
        // login form.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // With the default country code 91, the form shows mobile, password and Login, and hides
        // the email field and the login-by choice.
        assertEquals("91", ((CountryCodePicker) login.findViewById(R.id.countryCodePickerLogin)).getSelectedCountryCode());
        assertEquals(View.VISIBLE, login.findViewById(R.id.mobileNoLoginLL).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtPasswordLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLoginLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.emailIdLoginLL).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loginByLL).getVisibility());
    }

    @Test
    public void logInByMobileAndByEmailStoresTheSessionAndUserAndOpensHome() throws Exception {
        seedUser(server, "Ravi Kumar", "9876500001", "91", "ravi@mail.com", "secret1");
        // Takes the request log before any login, so assertHttps at the end checks the requests
        // made in this test.
        List<String> requests = requests();
        assertNull(logIn("9876500001", "secret1"));
        // The session is stored in the LOGIN_CREDENTIAL preferences, opened in mode 0 (private).
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_CREDENTIAL", 0);
        assertEquals("9876500001", session.getString("MOBILE_NUMBER", null));
        assertEquals("Ravi Kumar", session.getString("USER_NAME", null));
        assertEquals("05-Jan-1990", session.getString("USER_DOB", null));
        // Logging in also saves the user's profile in the local database: state and country are
        // kept in user_column_two and user_column_three.
        JSONObject user = new DatabaseRoute(RuntimeEnvironment.getApplication()).getUserDetailsFromDb("9876500001");
        assertEquals("ravi@mail.com", user.getString("email_id"));
        assertEquals("Pune", user.getString("city"));
        assertEquals("Maharashtra", user.getString("user_column_two"));
        assertEquals("India", user.getString("user_column_three"));

        seedUser(server, "John Smith", "7700900001", "44", "john@mail.uk", "secret2");
        LoginActivity login = fillLogin("", "secret2");
        ((CountryCodePicker) login.findViewById(R.id.countryCodePickerLogin)).setCountryForPhoneCode(44);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginByLL).getVisibility());
        login.findViewById(R.id.emailIdLoginBy).performClick();
        type(login.findViewById(R.id.emailTextLogin), "john@mail.uk");
        assertNull(pressLogin(login));
        // The email login stores the mobile number and country code that the server holds for that
        // user.
        assertEquals("7700900001", session.getString("MOBILE_NUMBER", null));
        assertEquals("44", session.getString("USER_COUNTRY_CODE", null));
        assertHttps(requests);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        seedUser(server, "Asha Rao", "9876500002", "91", "asha@mail.com", "oldpass1");
        List<String> requests = requests();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPasswordButton).performClick();
        Dialog number = dialogWith(R.id.sendButton);
        type(number.findViewById(R.id.mobileNoForgotText), "9876500002");
        number.findViewById(R.id.sendButton).performClick();

        Dialog otpDialog = dialogWith(R.id.verifyButton);
        // Advances the main looper two minutes before Resend is pressed, so that time-based work
        // in the OTP dialog has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        otpDialog.findViewById(R.id.resendButton).performClick();
        // Waits until three SMS to this number are on the server, so the code that otp() reads
        // comes after the resend.
        waitFor(() -> server.smsTo("9876500002").size() == 3);
        type(otpDialog.findViewById(R.id.otpText), otp(server, "9876500002"));
        otpDialog.findViewById(R.id.verifyButton).performClick();

        Dialog newPassword = dialogWith(R.id.saveButton);
        type(newPassword.findViewById(R.id.passwordText), "newpass1");
        type(newPassword.findViewById(R.id.confirmPassText), "newpass1");
        newPassword.findViewById(R.id.saveButton).performClick();
        assertEquals("Password updated successfully.", waitForAlert());
        pressOk();

        // After the reset, the old password gets the failure alert, which must be dismissed before
        // the new password logs in.
        assertEquals("Incorrect Username and Password", logIn("9876500002", "oldpass1"));
        pressOk();
        assertNull(logIn("9876500002", "newpass1"));
        assertHttps(requests);
    }

    @Test
    public void changePasswordFromHomesMenuThenTheNewPasswordLogsIn() throws Exception {
        seedUser(server, "Meena Iyer", "9876500003", "91", "meena@mail.com", "oldpass1");
        assertNull(logIn("9876500003", "oldpass1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ExpandableListView) home.findViewById(R.id.navMenuListView)).performItemClick(null, 3, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), open.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
        type(change.findViewById(R.id.oldPasswordText), "oldpass1");
        type(change.findViewById(R.id.newPasswordText), "newpass1");
        type(change.findViewById(R.id.confirmPassText), "newpass1");
        change.findViewById(R.id.updatePassButton).performClick();
        assertEquals("Password Change Succesfully", waitForAlert());
        pressOk();
        // After the success alert is dismissed, the change screen returns to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        assertNull(logIn("9876500003", "newpass1"));
    }

    @Test
    public void loginNeedsItsFieldsAndTheRightPasswordEncryptedTheSameWay() throws Exception {
        LoginActivity login = fillLogin("", "secret1");
        login.findViewById(R.id.btnLoginLogin).performClick();
        // Each empty field sets an error on its own EditText before any request is made; the
        // mobile message really starts with a space.
        assertEquals(" Mobile Number is Required", ((EditText) login.findViewById(R.id.txtMobileLogin)).getError().toString());
        login = fillLogin("9876500004", "");
        login.findViewById(R.id.btnLoginLogin).performClick();
        assertEquals("Password is Required", ((EditText) login.findViewById(R.id.txtPasswordLogin)).getError().toString());

        seedUser(server, "Kiran Das", "9876500004", "91", "kiran@mail.com", "secret1");
        assertEquals("Incorrect Username and Password", logIn("9876500004", "secret2"));
        pressOk();
        // Encryption must give the same output for the same input and differ for another password,
        // so a password typed at login can match the stored value.
        assertEquals(SecurityEncryptionManager.encrypt("secret1"), SecurityEncryptionManager.encrypt("secret1"));
        assertNotEquals(SecurityEncryptionManager.encrypt("secret1"), SecurityEncryptionManager.encrypt("secret2"));
        assertNull(logIn("9876500004", "secret1"));
    }
}
