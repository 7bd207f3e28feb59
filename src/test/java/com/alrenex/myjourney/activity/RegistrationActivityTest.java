/*
 * Drives the registration screen under Robolectric against a server that is started once for the
 * class and shared by its tests. formController grants location permissions, turns the network
 * provider off and GPS on, then builds and sets up the activity. Further helpers deliver a GPS
 * fix, fill every field with valid values, and tap Sign Up to read back one field's error. The
 * tests follow the validation messages in field order, the GPS prompt, the OTP dialog with a
 * resend, the hand-off to the emergency-contact screen and then to login. They also cover a closed
 * form's location updates, an already registered number and a wrong OTP.
 */
package com.alrenex.myjourney.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.otp;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.snackbarText;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static com.alrenex.myjourney.activity.LoginActivityTest.dialogWith;
import static com.alrenex.myjourney.activity.LoginActivityTest.logIn;
import static com.alrenex.myjourney.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.database.DatabaseRoute;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    /**
     * Static so that one server serves every test in the class; startServer sets it and stopServer
     * stops it.
     */
    private static StubServer server;
    /**
     * Set by formController each time a form opens, so gpsFix and the location-request checks work
     * only after a form has been opened.
     */
    private LocationManager locationManager;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Picks a date in the screen's date picker dialog. */
    static void pickDate(Activity activity, int fieldId, int year, int month, int day) {
        // Tapping the field opens the picker, and idling the main looper lets the dialog show
        // before getLatestDialog reads it.
        activity.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePicker, so pickDate(..., 1990, 0, 5) gives the field
        // text 05-Jan-1990 that the first test checks.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the date listener has filled the field before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<RegistrationActivity> formController() {
        // Permissions and providers are set before the activity is built, so its setup can request
        // updates, and with only GPS enabled the test then finds those requests on the GPS
        // provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup runs create, start and resume, so the returned form is already visible.
        return Robolectric.buildActivity(RegistrationActivity.class).setup();
    }

    private RegistrationActivity openForm() {
        return formController().get();
    }

    /** A GPS fix in Pimpri-Chinchwad. */
    private void gpsFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.6298);
        location.setLongitude(73.7997);
        location.setTime(System.currentTimeMillis());
        // The fix carries the current clock time, and idling the main looper delivers it to the
        // form's listener before the test goes on.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String signUpError(RegistrationActivity form, int fieldId) {
        // Each tap runs validation again; if the field passed, getError is null and toString
        // throws, which fails the test.
        form.findViewById(R.id.btnSignupRegister).performClick();
        return ((TextView) form.findViewById(fieldId)).getError().toString();
    }

    private RegistrationActivity filledForm(String mobile) {
        RegistrationActivity form = openForm();
        gpsFix();
        type(form.findViewById(R.id.nameTextRegister), "Sunil Patil");
        type(form.findViewById(R.id.mobileTextRegister), mobile);
        pickDate(form, R.id.dobTextRegister, 1990, 0, 5);
        type(form.findViewById(R.id.emailTextRegister), "u" + mobile + "@mail.com");
        type(form.findViewById(R.id.passwordTextRegister), "secret1");
        type(form.findViewById(R.id.confirmPasswordTextRegister), "secret1");
        ((CheckBox) form.findViewById(R.id.registercheckbox)).setChecked(true);
        return form;
    }

    @Test
    public void registerVerifyTheOtpThenSkipEmergencyContactsToLogin() throws Exception {
        // Used later to find the registration request and passed to assertHttps at the end.
        List<String> requests = requests();
        RegistrationActivity form = openForm();
        // Errors appear one field at a time in form order: each step corrects the field just
        // checked, so the next tap reports the next field.
        assertEquals("Name is Required !", signUpError(form, R.id.nameTextRegister));
        type(form.findViewById(R.id.nameTextRegister), "Sunil Patil");
        // Five digits fail the ten-digit rule.
        type(form.findViewById(R.id.mobileTextRegister), "98765");
        assertEquals("Enter valid 10 digit mobile Number", signUpError(form, R.id.mobileTextRegister));
        type(form.findViewById(R.id.mobileTextRegister), "9822000001");
        assertEquals("Date of birth is Required.", signUpError(form, R.id.dobTextRegister));
        pickDate(form, R.id.dobTextRegister, 1990, 0, 5);
        assertEquals("05-Jan-1990", ((TextView) form.findViewById(R.id.dobTextRegister)).getText().toString());
        // An address with no dot after the @ is refused, while the mixed-case address with several
        // dotted labels typed next passes.
        type(form.findViewById(R.id.emailTextRegister), "sunil@mail");
        assertEquals("Invalid Email id", signUpError(form, R.id.emailTextRegister));
        type(form.findViewById(R.id.emailTextRegister), "Sunil.P@Mail2.example.co.in");
        type(form.findViewById(R.id.passwordTextRegister), "secret1");
        type(form.findViewById(R.id.confirmPasswordTextRegister), "secret2");
        assertEquals("Password Not Match", signUpError(form, R.id.confirmPasswordTextRegister));
        type(form.findViewById(R.id.confirmPasswordTextRegister), "secret1");
        assertEquals("Click on Check Box", signUpError(form, R.id.registercheckbox));
        ((CheckBox) form.findViewById(R.id.registercheckbox)).setChecked(true);
        // With every field valid but no fix yet, the tap ends in the GPS snackbar and not in a
        // request.
        form.findViewById(R.id.btnSignupRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Turn on your Mobile GPS Loction ", snackbarText(form));

        gpsFix();
        form.findViewById(R.id.btnSignupRegister).performClick();
        // dialogWith waits for the dialog that holds the verify button, which is the OTP dialog.
        Dialog otpDialog = dialogWith(R.id.verifyButton);
        // The GPS fix is the only place the test supplies, and the registration body must carry
        // its city.
        assertTrue(requests.toString(), requests.stream().anyMatch(request -> request.contains("/personalregistration ")
                && request.contains("\"city\":\"Pimpri-Chinchwad\"")));
        // Moves the main looper two minutes ahead before the resend tap; waitFor then expects
        // exactly two SMS to the number, the first code and the resent one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        otpDialog.findViewById(R.id.resendButton).performClick();
        waitFor(() -> server.smsTo("9822000001").size() == 2);
        type(otpDialog.findViewById(R.id.otpText), otp(server, "9822000001"));
        otpDialog.findViewById(R.id.verifyButton).performClick();
        assertEquals("OTP Verified.", waitForAlert());
        pressOk();

        // Pressing OK on the verified alert starts the emergency-contact screen with the caller
        // tag and the number as extras.
        Intent contacts = shadowOf(form).getNextStartedActivity();
        assertEquals(SosActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("REGISTRATION", contacts.getStringExtra("CALL_FROM"));
        assertEquals("9822000001", contacts.getStringExtra("Mobile_Number"));
        // The captured intent is replayed into a real SosActivity so that the skip path can be
        // followed to login.
        SosActivity sos = Robolectric.buildActivity(SosActivity.class, contacts).setup().get();
        sos.findViewById(R.id.skipText).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());

        // logIn gives null here and a message in the wrong-OTP test, so a null result shows the
        // verified user can log in.
        assertNull(logIn("9822000001", "secret1"));
        // The local user record holds the city from the fix, and the district under
        // user_column_one.
        JSONObject user = new DatabaseRoute(RuntimeEnvironment.getApplication()).getUserDetailsFromDb("9822000001");
        assertEquals("Pimpri-Chinchwad", user.getString("city"));
        assertEquals("Pune", user.getString("user_column_one"));
        assertHttps(requests);
    }

    @Test
    public void aClosedFormStopsItsLocationUpdates() {
        ActivityController<RegistrationActivity> form = formController();
        // Setup must have registered at least one GPS update request, and after pause, stop and
        // destroy none may remain.
        assertFalse(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        form.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void registeringAnExistingMobileLeadsToLogin() throws Exception {
        // The number is seeded on the server first, so sign-up meets an existing record.
        TestSupport.seedUser(server, "Sunil Patil", "9822000002", "91", "sunil2@mail.com", "secret1");
        RegistrationActivity form = filledForm("9822000002");
        form.findViewById(R.id.btnSignupRegister).performClick();
        assertEquals("User Already Exist", waitForAlert());
        pressOk();
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefusedAndTheUnverifiedUserCannotLogIn() {
        RegistrationActivity form = filledForm("9822000003");
        form.findViewById(R.id.btnSignupRegister).performClick();
        Dialog otpDialog = dialogWith(R.id.verifyButton);
        // Builds an OTP that differs from the real one by adding one, wrapping at a million and
        // padding to six digits, so 999999 becomes 000000 and 012345 becomes 012346.
        String wrong = String.format("%06d", (Integer.parseInt(otp(server, "9822000003")) + 1) % 1000000);
        type(otpDialog.findViewById(R.id.otpText), wrong);
        otpDialog.findViewById(R.id.verifyButton).performClick();
        assertEquals("Invalid OTP.", waitForAlert());
        pressOk();

        // The failed verification leaves the account unverified, so login is refused with this
        // message.
        assertEquals("User Is Not Verified. Please Register Again.", logIn("9822000003", "secret1"));
    }
}
