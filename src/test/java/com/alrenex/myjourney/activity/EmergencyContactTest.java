/*
 * Drives the emergency-contact screen end to end against a local server that the whole class
 * shares. Each test seeds a new owner over HTTP, so contacts never carry over between tests, and
 * may insert contacts on the server directly. It then opens SosActivity with the owner's number
 * and a CALL_FROM mode and works its list, form dialog and shared alert. Volley answers reach the
 * main looper from other threads, so every check after a request polls through waitFor or
 * waitForAlert. PhoneBook answers contact-picker queries with one fixed row.
 */
package com.alrenex.myjourney.activity;

import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.call;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.rilixtech.CountryCodePicker;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/** Emergency contacts (SosActivity) from Home's menu and in registration mode. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {
    /**
     * Started once in startServer and stopped in stopServer; all tests share it, which is why each
     * one seeds its own owner.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each call registers a new user with the next number from TestSupport's counter (first
     * 9100000001, then 9100000002), so the owner starts with no contacts.
     */
    private static String owner() throws Exception {
        return seedUser(server, "Ravi Kumar").getString("mobileno");
    }

    private SosActivity open(String owner, String callFrom) {
        // CALL_FROM selects the screen's mode ("HOME" or "REGISTRATION" here), and Mobile_Number
        // is the owner whose contacts it loads.
        Intent intent = new Intent(app, SosActivity.class).putExtra("CALL_FROM", callFrom).putExtra("Mobile_Number", owner);
        return Robolectric.buildActivity(SosActivity.class, intent).setup().get();
    }

    private static void seedContact(String owner, String name, String number) throws Exception {
        // Inserts through the API as another device would, so an open screen sees the contact only
        // when it next fetches the list.
        call(server, "sospersoninsert", "mobileno", owner, "personname", name, "personmobileno", number, "countryCode", "91");
    }

    /** Fills the open contact form and returns it. */
    private static Dialog form(String name, String number) {
        // Relies on the contact form being the latest dialog, so call it right after the click
        // that opens the form.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) form.findViewById(R.id.mobileNoEditText)).setText(number);
        return form;
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void contactsAreAddedListedRefreshedAndKeptForOfflineUse() throws Exception {
        String owner = owner();
        List<String> requests = requests();
        SosActivity sos = open(owner, "HOME");
        // The new owner has no contacts, so the first fetch ends in this alert; pressing OK clears
        // it before the add button is used.
        assertEquals("Data Not Found", waitForAlert());
        pressOk();

        sos.findViewById(R.id.addContactButton).performClick();
        Dialog form = form("Asha Verma", "9123456780");
        ((EditText) form.findViewById(R.id.EmrRemarkEditText)).setText("SISTER");
        form.findViewById(R.id.saveContactButton).performClick();
        assertEquals("Successfully Added.", waitForAlert());
        pressOk();
        ListView list = sos.findViewById(R.id.sosContactListView);
        waitFor(() -> count(list) == 1);
        assertEquals("Asha Verma", text(row(list, 0), R.id.nameText));
        assertEquals("9123456780", text(row(list, 0), R.id.mobileNoText));
        // The remark typed in capitals comes back in title case, so the screen reformats it before
        // showing it.
        assertEquals("Sister", text(row(list, 0), R.id.emrRemarkText));

        seedContact(owner, "Dev Sharma", "9123456781");
        // The contact inserted on the server appears only after refresh, taking the count from 1
        // to 2.
        sos.findViewById(R.id.refreshButton).performClick();
        waitFor(() -> count(list) == 2);

        // With no active network, the newly opened screen shows its stored list. That list holds
        // only the contact saved through the form, not the one fetched on refresh.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ListView stored = open(owner, "HOME").findViewById(R.id.sosContactListView);
        assertEquals(1, count(stored));
        assertEquals("Asha Verma", text(row(stored, 0), R.id.nameText));
        // Checks the URLs as the app built them, before the queue's rewrite, so the https check
        // covers the app's own addresses.
        assertHttps(requests);
    }

    @Test
    public void aContactIsEditedAndRemoved() throws Exception {
        String owner = owner();
        seedContact(owner, "Asha Verma", "9123456780");
        SosActivity sos = open(owner, "HOME");
        ListView list = sos.findViewById(R.id.sosContactListView);
        waitFor(() -> count(list) == 1);

        row(list, 0).findViewById(R.id.editButton).performClick();
        // Runs pending main-looper work so the edit form is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Asha Verma", text(form.getWindow().getDecorView(), R.id.nameEditText));
        assertEquals("9123456780", text(form.getWindow().getDecorView(), R.id.mobileNoEditText));
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Asha Sharma");
        form.findViewById(R.id.updateContactButton).performClick();
        assertEquals("Successfully Updated.", waitForAlert());
        pressOk();
        // Polled because the list reloads only after the update answer comes back.
        waitFor(() -> "Asha Sharma".equals(text(row(list, 0), R.id.nameText)));

        row(list, 0).findViewById(R.id.removeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removal first asks for confirmation in the same shared alert dialog, and OK there
        // confirms the delete.
        assertEquals("Do you want to delete this contact", waitForAlert());
        pressOk();
        // The expected-text form of waitForAlert is used because an earlier alert may still be
        // showing. After removal, the reload finds nothing and shows Data Not Found.
        waitForAlert("Successfully Removed.");
        pressOk();
        waitForAlert("Data Not Found");
        assertEquals(0, count(list));
    }

    @Test
    public void registrationModeOpensTheFormAsksEmailAbroadAndSkipsToLogin() throws Exception {
        String owner = owner();
        SosActivity sos = open(owner, "REGISTRATION");
        // In registration mode the skip row shows and the form opens at once, without tapping add.
        assertEquals(View.VISIBLE, sos.findViewById(R.id.skipLL).getVisibility());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        EditText email = form.findViewById(R.id.emrEmailEditText);
        assertEquals(View.GONE, email.getVisibility());
        form.findViewById(R.id.cancelDialogButton).performClick();
        assertFalse(form.isShowing());
        sos.findViewById(R.id.addContactButton).performClick();
        // The same dialog object shows again, so the screen reuses one form rather than building a
        // new one per tap.
        assertTrue(form.isShowing());

        ((CountryCodePicker) form.findViewById(R.id.countryCodePickereEmr)).setCountryForPhoneCode(44);
        // Country code 44 reveals the email field, and saving then requires a valid email,
        // reported as a field error.
        assertEquals(View.VISIBLE, email.getVisibility());
        form("John Smith", "7700900123").findViewById(R.id.saveContactButton).performClick();
        assertEquals("Enter valid email id.", email.getError().toString());
        email.setText("john@mail.com");
        form.findViewById(R.id.saveContactButton).performClick();
        assertEquals("Successfully Added.", waitForAlert());
        // Read back from the server to confirm that the email and the chosen country code were
        // stored with the contact.
        JSONObject stored = new JSONObject(call(server, "getemergencycontact", "mobileno", owner))
                .getJSONArray("entity").getJSONObject(0);
        assertEquals("john@mail.com", stored.getString("emailid"));
        assertEquals("44", stored.getString("countryCode"));
        pressOk();

        sos.findViewById(R.id.skipText).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sos.isFinishing());
    }

    @Test
    public void phoneBookPickerFillsNameAndNumber() throws Exception {
        // Contacts permission is granted and PhoneBook is registered under the contacts authority,
        // so the picked row is read from it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
        SosActivity sos = open(owner(), "HOME");
        waitForAlert();
        pressOk();
        sos.findViewById(R.id.addContactButton).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.emrPhoneBookButton).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(sos).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        shadowOf(sos).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        // PhoneBook gives the number with a +91 prefix and spaces, yet the form shows ten plain
        // digits, so the screen strips the country code and spacing.
        assertEquals("Meera Nair", text(form.getWindow().getDecorView(), R.id.nameEditText));
        assertEquals("9988776655", text(form.getWindow().getDecorView(), R.id.mobileNoEditText));
    }

    @Test
    public void rulesDuplicateAndOwnNumberRefusedAndAtMostThree() throws Exception {
        String owner = owner();
        seedContact(owner, "Asha Verma", "9123456780");
        seedContact(owner, "Dev Sharma", "9123456781");
        SosActivity sos = open(owner, "HOME");
        ListView list = sos.findViewById(R.id.sosContactListView);
        waitFor(() -> count(list) == 2);

        sos.findViewById(R.id.addContactButton).performClick();
        Dialog form = form("Asha Again", "9123456780");
        form.findViewById(R.id.saveContactButton).performClick();
        // A number already in the owner's list is refused with an alert, while the checks below
        // report field errors.
        assertEquals("Contact Already Exist.", waitForAlert());
        pressOk();
        EditText number = form.findViewById(R.id.mobileNoEditText);
        number.setText("+447700900");
        form.findViewById(R.id.saveContactButton).performClick();
        assertEquals("Enter valid mobile Number", number.getError().toString());
        number.setText(owner);
        form.findViewById(R.id.saveContactButton).performClick();
        assertEquals("Please enter another mobile number except registered mobile number.", number.getError().toString());
        number.setText("9123456782");
        form.findViewById(R.id.saveContactButton).performClick();
        assertEquals("Successfully Added.", waitForAlert());
        pressOk();
        waitFor(() -> count(list) == 3);

        sos.findViewById(R.id.addContactButton).performClick();
        // With three contacts stored, a further tap on add ends in this refusal.
        assertEquals("You are not add more than 3 contact", waitForAlert());
    }

    /** The phone book: one contact, whatever is asked. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any query, whatever the URI, projection or selection, gets this one row. The write
            // methods below change nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+91 99887 76655", "Meera Nair"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
