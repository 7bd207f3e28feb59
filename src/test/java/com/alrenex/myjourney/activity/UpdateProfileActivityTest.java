/*
 * Exercises the profile-editing screen opened from Home, against a server shared by the class.
 * openFromHome seeds and logs in a user, taps edit on Home, replays the intent Home started into
 * the profile screen, and waits for the country, state, district and city lists in turn. select
 * finds an entry by its label and picks it, and update taps Update, accepts the alert and builds
 * the Home screen that follows. A nested content provider answers the gallery lookup with a
 * temporary JPEG so the photo upload can be tested. One test changes places, name, birth date,
 * gender, alternate number and photo, then checks session preferences, the local database, the
 * photo the server stored and Home; the other picks a different country and types its places into
 * text fields.
 */
package com.alrenex.myjourney.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.alrenex.myjourney.TestSupport.assertHttps;
import static com.alrenex.myjourney.TestSupport.pressOk;
import static com.alrenex.myjourney.TestSupport.requests;
import static com.alrenex.myjourney.TestSupport.seedUser;
import static com.alrenex.myjourney.TestSupport.text;
import static com.alrenex.myjourney.TestSupport.waitFor;
import static com.alrenex.myjourney.TestSupport.waitForAlert;
import static com.alrenex.myjourney.activity.LoginActivityTest.logIn;
import static com.alrenex.myjourney.activity.LoginActivityTest.type;
import static com.alrenex.myjourney.activity.RegistrationActivityTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.TestSupport;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.pojo.CountryListPojo;
import com.rilixtech.CountryCodePicker;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StoreView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileActivityTest {
    /**
     * One instance for the whole class, made in startServer and stopped in stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Robolectric's own Spinner.setSelection calls the listener at once and again after layout
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Clears the property set in startServer so that later test classes in the same process
        // get the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** The gallery's side of a picked image: the file behind its content Uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets the file
         * before the pick, and query fails with a NullPointerException if it is unset.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever Uri is asked for, returns one row with a single DATA column holding the
            // temporary file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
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

    private static String label(Spinner spinner, int position) {
        Object item = spinner.getAdapter().getItem(position);
        // Country entries are CountryListPojo objects whose getParam2 is the name shown, while
        // items in the other lists are compared by toString.
        return item instanceof CountryListPojo ? ((CountryListPojo) item).getParam2() : item.toString();
    }

    /** Waits until the list shows with that first entry (the lists load one after the other). */
    private static void waitForList(Activity screen, int spinnerId, String first) {
        Spinner spinner = screen.findViewById(spinnerId);
        // While a list loads, the adapter may be null or still hold the previous list, so the wait
        // is for the expected first entry and not just for a non-empty list.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0 && label(spinner, 0).equals(first));
    }

    private static void select(Activity screen, int spinnerId, String entry) {
        Spinner spinner = screen.findViewById(spinnerId);
        int position = 0;
        // Scans from position zero; a missing entry runs past the end, getItem throws and the test
        // fails.
        while (!label(spinner, position).equals(entry)) {
            position++;
        }
        // With real spinner selection on, the listener fires once, after the idle, and may start
        // loading the next list down.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UpdateProfileActivity openFromHome(String mobile) throws Exception {
        // Seeds the user and logs in before Home is built, so Home opens with a session.
        seedUser(server, "Ravi Kumar", mobile, "91", "r" + mobile + "@mail.com", "secret1");
        assertNull(logIn(mobile, "secret1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.editProfileButton).performClick();
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The lists load one after the other, so they are awaited from the top down.
        waitForList(profile, R.id.countrySpinner, "India");
        waitForList(profile, R.id.stateSpinner, "Maharashtra");
        waitForList(profile, R.id.districtSpinner, "Pune");
        waitForList(profile, R.id.citySpinner, "Pune");
        return profile;
    }

    /** Taps Update, answers OK and returns the Home screen it opens. */
    private HomeActivity update(UpdateProfileActivity profile) {
        profile.findViewById(R.id.updateProfileButton).performClick();
        assertEquals("Profile Succesfully Updated", waitForAlert());
        pressOk();
        // The intent Home is started with after OK is replayed into a new HomeActivity, so the
        // caller can read what Home now shows.
        Intent home = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs
    public void editFromHomeUpdatesPlaceDobGenderNumberAndPhotoEverywhere() throws Exception {
        List<String> requests = requests();
        UpdateProfileActivity profile = openFromHome("9833000001");
        assertEquals("Ravi Kumar", text(profile, R.id.updateNameText));
        assertEquals("9833000001", text(profile, R.id.updateMobileNoText));
        assertEquals("r9833000001@mail.com", text(profile, R.id.updateEmailText));
        assertEquals("05-Jan-1990", text(profile, R.id.updateDobText));
        assertEquals(8, ((Spinner) profile.findViewById(R.id.countrySpinner)).getAdapter().getCount());
        // For the default country the state spinner shows and the free-text state field is hidden;
        // the second test checks the reverse.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.updateStateLL).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.updateStateTextLayout).getVisibility());

        // Choosing a state reloads the district and city lists, and each wait confirms the new
        // first entry before the next selection, so a stale list is never searched.
        select(profile, R.id.stateSpinner, "Karnataka");
        waitForList(profile, R.id.districtSpinner, "Bengaluru Urban");
        waitForList(profile, R.id.citySpinner, "Bengaluru");
        select(profile, R.id.districtSpinner, "Mysuru");
        waitForList(profile, R.id.citySpinner, "Mysuru");
        select(profile, R.id.citySpinner, "Nanjangud");
        type(profile.findViewById(R.id.updateNameText), "Ravi K Sharma");
        // Month 1 is February, which gives 10-Feb-1991 in the session below.
        pickDate(profile, R.id.updateDobText, 1991, 1, 10);
        select(profile, R.id.genderSpinner, "Female");
        type(profile.findViewById(R.id.updateAlternateMobileNoText), "9123456789");

        // Storage permissions are granted before the capture tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Gallery.photo = File.createTempFile("photo", ".jpg");
        Gallery.photo.deleteOnExit();
        // Writes a 3000 by 2000 JPEG for the provider to hand back; the server later holds a copy
        // 750 pixels wide, so the photo is scaled before it is stored.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.photo);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Item 1 of the chooser list that opens is the gallery option, as the ACTION_PICK check
        // below confirms.
        profile.findViewById(R.id.capureImageButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers a picked image as the gallery result; the screen queries its Uri and gets the
        // temporary file's path.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        HomeActivity home = update(profile);
        // Session values live in the LOGIN_CREDENTIAL preferences, opened in private mode (0).
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_CREDENTIAL", 0);
        assertEquals("10-Feb-1991", session.getString("USER_DOB", null));
        assertEquals("Female", session.getString("USER_GENDER", null));
        assertEquals("9123456789", session.getString("ALTERNATE_NO", null));
        JSONObject user = new DatabaseRoute(RuntimeEnvironment.getApplication()).getUserDetailsFromDb("9833000001");
        assertEquals("Ravi K Sharma", user.getString("name"));
        // The record stores the place levels as city, then district, state and country in
        // user_column_one to user_column_three.
        assertEquals("Nanjangud", user.getString("city"));
        assertEquals("Mysuru", user.getString("user_column_one"));
        assertEquals("Karnataka", user.getString("user_column_two"));
        assertEquals("India", user.getString("user_column_three"));
        assertEquals("/personaltrackingapi_v3/profileimage/9833000001.jpg", user.getString("profile_image"));
        // Decodes the image bytes the server stored for the number to check their width.
        assertEquals(750, ImageIO.read(new ByteArrayInputStream(StoreView.photo(server, "9833000001"))).getWidth());
        assertEquals("Ravi K Sharma", text(home, R.id.profileNameText));
        assertHttps(requests);
    }

    @Test
    public void anotherCountryTypesItsPlacesInsteadOfTheIndianLists() throws Exception {
        UpdateProfileActivity profile = openFromHome("9833000002");
        // Choosing this country hides the state and city spinners and shows free-text fields.
        select(profile, R.id.countrySpinner, "United Kingdom");
        assertEquals(View.GONE, profile.findViewById(R.id.updateStateLL).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.updateCityLL).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.updateStateTextLayout).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.updateCityTextLayout).getVisibility());
        type(profile.findViewById(R.id.updateStateText), "England");
        type(profile.findViewById(R.id.updateDistrictText), "Greater London");
        type(profile.findViewById(R.id.updateCityText), "London");
        ((CountryCodePicker) profile.findViewById(R.id.countryCodePickerUpdatePro)).setCountryForPhoneCode(44);
        // The alternate number is typed after the code picker is moved off the default code.
        type(profile.findViewById(R.id.updateAlternateMobileNoText), "7700900123");

        // update still expects the success alert and builds Home, but this test checks only the
        // stored record.
        update(profile);
        JSONObject user = new DatabaseRoute(RuntimeEnvironment.getApplication()).getUserDetailsFromDb("9833000002");
        assertEquals("London", user.getString("city"));
        assertEquals("Greater London", user.getString("user_column_one"));
        assertEquals("England", user.getString("user_column_two"));
        assertEquals("United Kingdom", user.getString("user_column_three"));
    }
}
