/*
 * Keeps a phone-local SQLite store of GPS route points, trip summaries, a user profile, login
 * status and emergency contacts, with helpers to insert, flag, query and delete them. Route points
 * join to their trip through trip_id. Two 0/1 columns drive the upload flow: online_offline_state,
 * on both points and trips, and history_data, on trips. Readers select rows still at 0, matching
 * updaters set them to 1, and reset methods put them back to 0. Most trip queries are limited to
 * the mobile number cached when the helper is built. Each method opens the database itself;
 * methods returning a Cursor leave closing it to the caller.
 */
package com.alrenex.myjourney.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.EmergencyContactPojo;
import com.alrenex.myjourney.pojo.TripMasterPojo;
import com.alrenex.myjourney.pojo.UserDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schema below is created by onCreate when the database file is first opened, and rebuilt by
 * onUpgrade whenever DATABASE_VERSION is higher than the stored version.
 */
public class DatabaseRoute extends SQLiteOpenHelper {


    private String dbImagePath = null;
    private final ArrayList<DatabaseRoutemodel> routelist_list = new ArrayList<DatabaseRoutemodel>();
    /**
     * Kept only so getJourneyFromTripMaster can reach SessionManager for the current mobile
     * number.
     */
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Owner number read once in the constructor from the LOGIN_CREDENTIAL preferences. It may be
     * null if nothing is stored under MOBILE_NUMBER. String.valueOf then binds the four-letter
     * text "null", which matches no real number. insertDataToTripMasterTable writes this value
     * into a NOT NULL column, so it must be set before a trip is saved.
     */
    private String mobileNo;


    private static final String DATABASE_NAME = "track_trip_db";
    /**
     * Raising this number runs onUpgrade on the next open, which drops and recreates every table.
     * All stored trips, points, contacts, profile and login rows are lost on a version change.
     */
    private static final int DATABASE_VERSION = 15;
    //table name
    private static final String TABLE_ROUTE_LIST = "route_list";
    /**
     * trip_master holds one summary row per trip, and route_list holds many point rows that point
     * back to it through trip_id. No foreign key links them, so deleting from one table never
     * touches the other.
     */
    private static final String TABLE_TRIP_MASTER = "trip_master";
    private static final String TABLE_USER_DETAILS = "user_details";
    private static final String TABLE_USER_LOGIN_STATUS = "user_login_status";
    private static final String TABLE_EMERGENCY_CONTACT = "emergency_contact";

    //Table column names
    //USER DETAILS TABLE COLUMNS

    private static final String KEY_USER_COLUMN_ONE = "user_column_one";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIl_ID = "email_id";
    private static final String KEY_CITY = "city";
    private static final String KEY_MOBILE_NO = "mobile_no";

    private static final String KEY_PROFILE_IMAGE = "profile_image";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_USER_COLUMN_TWO = "user_column_two";
    private static final String KEY_USER_COLUMN_THREE = "user_column_three";

    //USER LOGIN STATUS TABLE COLUMNS

    private static final String KEY_LOGIN_ID = "login_id";

    //EMERGENCY CONTACT TABLE COLUMNS
    private static final String KEY_EMR_USER_NAME = "emr_user_name";
    private static final String KEY_EMR_MOBILE_NO = "emr_mobile_no";
    /**
     * Owner of the contact. Contacts are looked up, checked for duplicates, updated and deleted by
     * the pair of this column and emr_mobile_no.
     */
    private static final String KEY_EMR_OWNERS_MOB_NO = "emr_owner_mobile_no";

    private static final String KEY_EMR_TIME_STAMP = "emr_time_stamp";
    private static final String KEY_EMR_COLUMN_ONE = "emr_column_one";
    private static final String KEY_EMR_COLUMN_TWO = "emr_column_two";
    private static final String KEY_EMR_COLUMN_THREE = "emr_column_three";

    //ROUTE LIST TABLE COLUMNS
    private static final String KEY_ID = "row_id";
    private static final String KEY_TRIP_ID = "trip_id";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    /**
     * Stored as TEXT, so every ORDER BY on it sorts by characters, not by time. With fixed-width
     * stamps this matches time order, but "9:05" would sort after "10:00" because '9' > '1'.
     * Together with trip_id it is the key that the point-flag updates use to find a single point.
     */
    private static final String KEY_TIMESTAMP = "time_stamp";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_SPEED = "speed";
    /**
     * Shared by route_list and trip_master. The queries only compare it with 0 and 1:
     * getOffLineData, getHistoryDataOfSixthTripFromDb and stopTripButNotOnline read rows at 0, and
     * the update methods set them to 1.
     */
    private static final String KEY_ONOFFSTATE = "online_offline_state";
    /**
     * Compared with 0 and set to 1 by updateSosFlagInRouteTableDb. A point inserted with SQL NULL
     * here is never matched by that update's "= 0" test.
     */
    private static final String KEY_SOS_STATUS = "sos_status";
    /**
     * On route_list this column carries the SOS time written by updateSosFlagInRouteTableDb. Every
     * route JSON reader exports it under the key "sostime".
     */
    private static final String KEY_ROUTE_COLUMN_ONE = "route_column_one";
    private static final String KEY_ROUTE_COLUMN_TWO = "route_column_two";
    private static final String KEY_ROUTE_COLUMN_THREE = "route_column_three";

    //TRIP MASTER MASTER TABLE COLUMNS

    private static final String KEY_TRIP_NAME = "trip_name";
    private static final String KEY_TRIP_REMARK = "trip_remark";
    /**
     * Text column used to order trips in paging and to pick the 15 newest trips in
     * getSixthTripFromLocalDb. The same character-order rule as time_stamp applies.
     */
    private static final String KEY_TRIP_START_TIME = "start_time";
    private static final String KEY_TRIP_END_TIME = "end_time";
    /**
     * Written as 0 on insert. updateTripEndTime and updateEndtimeToDB set it to 1 when they record
     * an end time.
     */
    private static final String KEY_TRIP_STATUS = "trip_status";
    /**
     * Written as 0 on insert. updateOnlineTripPushedHistoryData sets it to 1.
     * resetAndUpdateAllTripHistoryFlag and updateHistoryFlag put it back to 0.
     * getSixthTripFromLocalDb only returns trips where it is 1.
     */
    private static final String KEY_HISTORY_DATA = "history_data";

    private static final String KEY_OVER_SPEED = "overspeed";
    private static final String KEY_VEHICLE_TYPE = "vehicle_type";
    private static final String KEY_DISTANCE = "trip_distance";
    private static final String KEY_DURATION = "trip_duration";
    private static final String KEY_MAX_SPEED = "trip_maxspeed";
    private static final String KEY_OVER_SPEED_COUNT = "trip_overspeedcount";
    private static final String KEY_STOPPAGE_COUNT = "trip_stoppagecount";
    private static final String KEY_SOURCE_NAME = "trip_source";
    private static final String KEY_DEST_NAME = "trip_destination";
    /**
     * The three master_column_* fields are free text on insert; updateTripMasterTable later
     * overwrites the first two with numeric values.
     */
    private static final String KEY_MASTER_COLUMN_ONE = "master_column_one";
    private static final String KEY_MASTER_COLUMN_TWO = "master_column_two";
    private static final String KEY_MASTER_COLUMN_THREE = "master_column_three";
    //TABLE CREATE STATEMENT

    //user details table create statement
    private static final String CREATE_USER_DETAILS_TABLE = "CREATE TABLE " + TABLE_USER_DETAILS
            + "(" + KEY_MOBILE_NO + " TEXT PRIMARY KEY NOT NULL," +
            KEY_NAME + " TEXT NOT NULL," +
            KEY_EMAIl_ID + " TEXT," +
            KEY_CITY + " TEXT NOT NULL," +
            KEY_PROFILE_IMAGE + " TEXT," +
            KEY_IS_LOGIN + " TEXT," +
            KEY_USER_COLUMN_ONE + " TEXT," +
            KEY_USER_COLUMN_TWO + " TEXT," +
            KEY_USER_COLUMN_THREE + " TEXT)";

    //login status table create statement

    private static final String CREATE_USER_LOGIN_STATUS_TABLE = "CREATE TABLE " + TABLE_USER_LOGIN_STATUS
            + "(" + KEY_MOBILE_NO + " TEXT PRIMARY KEY NOT NULL," +
            KEY_LOGIN_ID + " TEXT NOT NULL," +
            KEY_IS_LOGIN + " TEXT NOT NUll)";

    //Emergency Contact table create statement
    private static final String CREATE_EMERGENCY_CONTACT_TABLE = "CREATE TABLE " + TABLE_EMERGENCY_CONTACT
            + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
            KEY_EMR_USER_NAME + " TEXT," +
            KEY_EMR_MOBILE_NO + " TEXT," +
            KEY_EMR_OWNERS_MOB_NO + " TEXT," +
            KEY_EMR_TIME_STAMP + " TEXT," +
            KEY_EMR_COLUMN_ONE + " TEXT," +
            KEY_EMR_COLUMN_TWO + " TEXT," +
            KEY_EMR_COLUMN_THREE + " TEXT)";

    //route list table create statement
    private static final String CREATE_UPROUTE_TABLE = "CREATE TABLE " + TABLE_ROUTE_LIST
            + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
            KEY_TRIP_ID + " TEXT," +
            KEY_LATITUDE + " TEXT," +
            KEY_LONGITUDE + " TEXT," +
            KEY_TIMESTAMP + " TEXT," +
            KEY_ALTITUDE + " TEXT," +
            KEY_SPEED + " TEXT," +
            KEY_ONOFFSTATE + " TEXT," +
            KEY_SOS_STATUS + " TEXT," +
            KEY_ROUTE_COLUMN_ONE + " TEXT," +
            KEY_ROUTE_COLUMN_TWO + " TEXT," +
            KEY_ROUTE_COLUMN_THREE + " TEXT)";

    //trip master create table statement

    private static final String CREATE_TRIP_MASTER_TABLE = "CREATE TABLE " + TABLE_TRIP_MASTER
            + "(" + KEY_TRIP_ID + " TEXT PRIMARY KEY NOT NULL," +
            KEY_TRIP_NAME + " TEXT NOT NULL," +
            KEY_TRIP_REMARK + " TEXT," +
            KEY_TRIP_START_TIME + " TEXT," +
            KEY_TRIP_END_TIME + " TEXT," +
            KEY_ONOFFSTATE + " TEXT," +
            KEY_TRIP_STATUS + " TEXT ," +
            KEY_HISTORY_DATA + " TEXT," +
            KEY_MOBILE_NO + " TEXT  NOT NULL," +
            KEY_OVER_SPEED + " TEXT NOT NULL, " +
            KEY_VEHICLE_TYPE + " TEXT NOT NULL," +
            KEY_DISTANCE + " TEXT ," +
            KEY_DURATION + " TEXT," +
            KEY_MAX_SPEED + " TEXT ," +
            KEY_OVER_SPEED_COUNT + " TEXT," +
            KEY_STOPPAGE_COUNT + " TEXT," +
            KEY_SOURCE_NAME + " TEXT," +
            KEY_DEST_NAME + " TEXT," +
            KEY_MASTER_COLUMN_ONE + " TEXT," +
            KEY_MASTER_COLUMN_TWO + " TEXT," +
            KEY_MASTER_COLUMN_THREE + " TEXT)";

    /**
     * The owner number is read only here, so a number saved to preferences after construction is
     * not seen by this instance. Only getJourneyFromTripMaster asks SessionManager on each call.
     */
    public DatabaseRoute(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        sharedPreferences = context.getSharedPreferences("LOGIN_CREDENTIAL", Context.MODE_PRIVATE);
        mobileNo = sharedPreferences.getString("MOBILE_NUMBER", null);
        this.context = context;
    }

    /**
     * The framework calls this only when the database file does not yet exist, and onUpgrade calls
     * it after dropping everything. The statements use plain CREATE TABLE without IF NOT EXISTS,
     * so every table must be gone before it runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //creating required tables
        db.execSQL(CREATE_UPROUTE_TABLE);
        db.execSQL(CREATE_TRIP_MASTER_TABLE);
        db.execSQL(CREATE_USER_DETAILS_TABLE);
        db.execSQL(CREATE_USER_LOGIN_STATUS_TABLE);
        db.execSQL(CREATE_EMERGENCY_CONTACT_TABLE);
    }

    //Upgrading database

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        //on upgrade drop tables again created tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTE_LIST);
        // The version arguments are ignored: every upgrade drops all five tables, whatever the old
        // version was. IF EXISTS lets the drops succeed even when a table is already missing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP_MASTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_LOGIN_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMERGENCY_CONTACT);

        //CREATING TABLES
        onCreate(db);

    }

    /**
     * METHOD TO INSERT DATA INTO TABLE_USER_LOGIN_STATUS
     **/
    public void insertLoginStatus(String mobileno, String loginId, String isLogin) {

        // mobile_no is the primary key of this table. SQLiteDatabase.insert reports a constraint
        // failure by returning -1 instead of throwing, so a second call for the same number leaves
        // the first row as it was, and this method does not report it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_MOBILE_NO, mobileno);
        values.put(KEY_LOGIN_ID, loginId);
        values.put(KEY_IS_LOGIN, isLogin);


        // Prints the full row, login id included, to standard output.
        System.out.println("<<<<<< TABLE_USER_LOGIN_STATUS ==   " + values.toString());

        // The returned row id is not used.
        db.insert(TABLE_USER_LOGIN_STATUS, null, values);

        db.close();
    }

    /**
     * Clears history_data to 0 for every trip of the given owner. After this,
     * pushedTripOnServerFromDB returns those trips again, and getOnlineTripForPushedHistoryData
     * returns the ones whose online_offline_state is 1.
     */
    public void resetAndUpdateAllTripHistoryFlag(String mobile) {
        String selectQuery = "UPDATE "
                + TABLE_TRIP_MASTER
                + " SET " + KEY_HISTORY_DATA + "=" + 0 + " WHERE " + KEY_MOBILE_NO + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The owner is bound as a parameter, so the number is never parsed as SQL. A null argument
        // becomes the text "null".
        db.execSQL(selectQuery, new Object[]{String.valueOf(mobile)});
        db.close();

    }

    /**
     * Resets online_offline_state to 0 on every route point whose trip belongs to the given owner.
     * The IN subquery finds the trip ids in trip_master. Afterwards getOffLineData and
     * getHistoryDataOfSixthTripFromDb return those points again.
     */
    public void resetAndUpdateRawData(String mobile) {
        String selectQuery = "UPDATE "
                + TABLE_ROUTE_LIST
                + " SET " + KEY_ONOFFSTATE + "=" + 0 + " WHERE " + KEY_TRIP_ID + " in (select " + KEY_TRIP_ID + " from " + TABLE_TRIP_MASTER + " where " + KEY_MOBILE_NO + "=?)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery, new Object[]{String.valueOf(mobile)});
        db.close();
    }

    /**
     * Returns an open Cursor that the caller must close. It is empty when no row has that number,
     * and null if building or running the query throws; the exception is only printed.
     */
    public Cursor getDataFromLoginStatus(String mobileno) {
        Cursor cursor = null;
        try {

            String countQuery = "SELECT  * FROM " + TABLE_USER_LOGIN_STATUS + " where " + KEY_MOBILE_NO + " =?";
            SQLiteDatabase db = this.getWritableDatabase();
            // The database is left open because the returned cursor still reads from it.
            cursor = db.rawQuery(countQuery, new String[]{String.valueOf(mobileno)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * METHOD TO INSERT DATA INTO CONTACT TABLE
     **/
    public String insertEmergencyContact(EmergencyContactPojo contactPojo) {
        // Refuses a second row with the same contact number and owner number, and returns a text
        // message in either case. The same contact number under a different owner is stored as a
        // new row. For example, contact 111 for owners A and B gives two rows.
        String result;
        String countQuery = "SELECT  * FROM " + TABLE_EMERGENCY_CONTACT + " WHERE " + KEY_EMR_MOBILE_NO +
                " =?" + " and " + KEY_EMR_OWNERS_MOB_NO + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(contactPojo.getEmr_mobile_no()),
                String.valueOf(contactPojo.getEmr_onwners_mob_no())});

        // Any matching row counts as a duplicate, so moveToFirst alone decides which branch runs.
        if (cursor.moveToFirst()) {
            result = "Contact is already Available---== " + contactPojo.getEmr_mobile_no();

        } else {

            ContentValues values = new ContentValues();

            values.put(KEY_EMR_USER_NAME, contactPojo.getEmr_user_name());
            values.put(KEY_EMR_MOBILE_NO, contactPojo.getEmr_mobile_no());
            values.put(KEY_EMR_OWNERS_MOB_NO, contactPojo.getEmr_onwners_mob_no());
            values.put(KEY_EMR_TIME_STAMP, contactPojo.getEmr_time_stamp());
            values.put(KEY_EMR_COLUMN_ONE, contactPojo.getColumn_one());
            values.put(KEY_EMR_COLUMN_TWO, contactPojo.getColumn_two());
            values.put(KEY_EMR_COLUMN_THREE, contactPojo.getColumn_three());

            // row_id is an INTEGER PRIMARY KEY that is not put into the values, so SQLite assigns
            // the next id itself.
            db.insert(TABLE_EMERGENCY_CONTACT, null, values);
            System.out.println(" insert data --==" + values.toString());
            result = "Successfully Inserted. " + contactPojo.getEmr_mobile_no();
        }

        cursor.close();
        db.close();
        return result;

    }


    /**
     * The first argument is compared with emr_mobile_no and the second with emr_owner_mobile_no,
     * so arguments passed in the other order match a different pair. A pair with no row deletes
     * nothing and raises no error.
     */
    public void deleteEmergencyContact(String mobileNo, String emergencyMobileNo) {
        String deleteQuery = "DELETE FROM " + TABLE_EMERGENCY_CONTACT
                + " WHERE " + KEY_EMR_MOBILE_NO
                + " = ?" + " and " + KEY_EMR_OWNERS_MOB_NO
                + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // The database is closed right after the delete runs.
        db.execSQL(deleteQuery, new Object[]{String.valueOf(mobileNo), String.valueOf(emergencyMobileNo)});
        db.close();
    }

    /**
     * Finds the row by the old contact number emrMobileNo and the owner number taken from the
     * pojo. It then overwrites the name, the number and column one with the pojo values, so a
     * contact can change its number. For example, an old number 111 and a pojo number 222 turn the
     * 111 row into 222. Time stamp and columns two and three stay as they were.
     */
    public void updateEmergencyContact(EmergencyContactPojo contactPojo, String emrMobileNo) {
        String query = "UPDATE " + TABLE_EMERGENCY_CONTACT
                + " SET " + KEY_EMR_USER_NAME + "=?, " + KEY_EMR_MOBILE_NO + "=?" +
                ", " + KEY_EMR_COLUMN_ONE + "=?" +
                " WHERE " + KEY_EMR_MOBILE_NO + "=?"
                + " and " + KEY_EMR_OWNERS_MOB_NO + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns each null getter result into the text "null", so a missing name is
        // stored as that word and not as SQL NULL.
        db.execSQL(query, new Object[]{String.valueOf(contactPojo.getEmr_user_name()),
                String.valueOf(contactPojo.getEmr_mobile_no()),
                String.valueOf(contactPojo.getColumn_one()),
                String.valueOf(emrMobileNo),
                String.valueOf(contactPojo.getEmr_onwners_mob_no())});
        db.close();
    }


    /**
     * Returns every contact of the given owner as a JSONArray, in whatever order SQLite returns
     * rows. emr_column_one is exported under the key "emrRemark". The database handle is opened
     * but not closed here; only the cursor is closed.
     */
    public JSONArray getEmergencyContactFromLocalDb(String mobile) {

        String selectQuery = "select * from " + TABLE_EMERGENCY_CONTACT + " where " + KEY_EMR_OWNERS_MOB_NO + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobile)});


        JSONArray result = new JSONArray();
        int count = 0;
        // Each row is turned into a JSONObject, and the array index advances only after a row is
        // added. A row whose put throws is skipped, and the next row takes its index.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("rowId", cursor.getString(cursor.getColumnIndex(KEY_ID)));
                        jsonObject.put("emrUserName", cursor.getString(cursor.getColumnIndex(KEY_EMR_USER_NAME)));
                        jsonObject.put("emrMobileNo", cursor.getString(cursor.getColumnIndex(KEY_EMR_MOBILE_NO)));
                        jsonObject.put("emrOwnersMobNo", cursor.getString(cursor.getColumnIndex(KEY_EMR_OWNERS_MOB_NO)));
                        jsonObject.put("emrTimeStamp", cursor.getString(cursor.getColumnIndex(KEY_EMR_TIME_STAMP)));
                        jsonObject.put("emrRemark", cursor.getString(cursor.getColumnIndex(KEY_EMR_COLUMN_ONE)));

                        // result.put(count, ...) writes at an explicit index. Because count rises
                        // only on success, the array keeps no empty slots.
                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * METHOD TO INSERT DATA INTO TABLE ROUTE_LIST
     **/
    public void insertRoute(DatabaseRoutemodel routeModel) {

        // Adds one point row per call and never checks for an existing point; searchLatLng can
        // look for an identical position and time stamp first. row_id is assigned by SQLite.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_TRIP_ID, routeModel.get_trip_id());
        values.put(KEY_LATITUDE, routeModel.get_latitude());
        values.put(KEY_LONGITUDE, routeModel.get_longitude());
        values.put(KEY_TIMESTAMP, routeModel.get_timestamp());
        values.put(KEY_ALTITUDE, routeModel.get_altitude());
        values.put(KEY_SPEED, routeModel.get_speed());
        values.put(KEY_ONOFFSTATE, routeModel.get_onoff_state());
        values.put(KEY_SOS_STATUS, routeModel.getSos_status());
        values.put(KEY_ROUTE_COLUMN_ONE, routeModel.getRoute_column_one());
        values.put(KEY_ROUTE_COLUMN_TWO, routeModel.getRoute_column_two());
        values.put(KEY_ROUTE_COLUMN_THREE, routeModel.getRoute_column_three());


        // An insert failure returns -1 and is not reported to the caller.
        db.insert(TABLE_ROUTE_LIST, null, values);


        db.close();

    }

    /**
     * METHOD TO INSERT DATA INTO TABLE TABLE_TRIP_MASTER
     **/

    public String insertDataToTripMasterTable(TripMasterPojo masterPojo) {

        // Saves a new trip unless one with the same trip name already exists. The name check is
        // not limited to the owner, so a name used by any stored owner is refused. The result is
        // one of two fixed messages.
        String result;
        // Only trip_name is checked here. trip_id is the primary key, and insert enforces that on
        // its own by returning -1 on a clash.
        String countQuery = "SELECT  * FROM " + TABLE_TRIP_MASTER + " WHERE " + KEY_TRIP_NAME + "=? ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(masterPojo.getTripName())});

        if (cursor.moveToFirst()) {

            result = "Trip name is already Available";
        } else {

            ContentValues values = new ContentValues();

            values.put(KEY_TRIP_ID, masterPojo.getTripId());
            values.put(KEY_TRIP_NAME, masterPojo.getTripName());
            values.put(KEY_TRIP_REMARK, masterPojo.getTripRemark());
            values.put(KEY_TRIP_START_TIME, masterPojo.getStartTime());
            values.put(KEY_TRIP_END_TIME, masterPojo.getEndTime());
            values.put(KEY_ONOFFSTATE, masterPojo.getOnOfState());
            // New trips always start with trip_status 0 and history_data 0, whatever the pojo
            // holds. The later update methods depend on these values to move the trip forward.
            values.put(KEY_TRIP_STATUS, 0);
            values.put(KEY_HISTORY_DATA, 0);
            // The owner comes from the cached field, not from the pojo. A trip is therefore saved
            // under the number that was in preferences when this helper was built.
            values.put(KEY_MOBILE_NO, mobileNo);
            values.put(KEY_OVER_SPEED, masterPojo.getOverSpeed());
            values.put(KEY_VEHICLE_TYPE, masterPojo.getVehicleType());
            values.put(KEY_DISTANCE, masterPojo.getDistance());
            values.put(KEY_DURATION, masterPojo.getDuration());
            values.put(KEY_MAX_SPEED, masterPojo.getMaxSpeed());
            values.put(KEY_OVER_SPEED_COUNT, masterPojo.getOverSpeedCount());
            values.put(KEY_STOPPAGE_COUNT, masterPojo.getStoppageCount());
            values.put(KEY_SOURCE_NAME, masterPojo.getSourceName());
            values.put(KEY_DEST_NAME, masterPojo.getDestName());
            values.put(KEY_MASTER_COLUMN_ONE, masterPojo.getMaster_column_one());
            values.put(KEY_MASTER_COLUMN_TWO, masterPojo.getMaster_column_two());
            values.put(KEY_MASTER_COLUMN_THREE, masterPojo.getMaster_column_three());

            db.insert(TABLE_TRIP_MASTER, null, values);

            result = "Trip save Successfully";
        }

        cursor.close();
        db.close();
        return result;

    }


    /**
     * METHOD TO INSERT DATA INTO USER DETAILS MASTER TABLE TABLE_USER_DETAILS
     **/

    public String insertDataToUserDetails(UserDetails details) {

        // Saves the profile unless a row with the same number and the same name exists, and
        // returns a text message. Both values must match for the duplicate branch.
        String result;
        // The check is a pair match, while mobile_no alone is the primary key. The final say on
        // uniqueness rests with the insert.
        String countQuery = "SELECT  * FROM " + TABLE_USER_DETAILS + " WHERE " + KEY_MOBILE_NO + "=?" +
                " and " + KEY_NAME + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(details.getMobileNo()),
                String.valueOf(details.getName())});

        if (cursor.moveToFirst()) {
            result = "user is already Available";


        } else {

            ContentValues values = new ContentValues();

            values.put(KEY_NAME, details.getName());
            values.put(KEY_CITY, details.getCity());
            values.put(KEY_MOBILE_NO, details.getMobileNo());
            values.put(KEY_EMAIl_ID, details.getEmailID());
            values.put(KEY_PROFILE_IMAGE, details.getProfileImage());
            values.put(KEY_IS_LOGIN, details.getLoginStatus());
            values.put(KEY_USER_COLUMN_ONE, details.getUser_column_one());
            values.put(KEY_USER_COLUMN_TWO, details.getUser_column_two());
            values.put(KEY_USER_COLUMN_THREE, details.getUser_column_three());

            db.insert(TABLE_USER_DETAILS, null, values);

            result = "user Record save Successfully";
        }

        cursor.close();
        db.close();
        return result;

    }


    /**
     * CHECKS WHETHER A ROUTE POINT WITH THE GIVEN POSITION AND TIME STAMP EXISTS IN TABLE ROUTE_LIST
     **/

    public Boolean searchLatLng(String latitude, String longitude, String timeStamp) {
        // Returns true if at least one point has exactly these three text values, and false
        // otherwise. Matching is plain string equality, so "12.34" and "12.340" count as different
        // points. Only the cursor is closed; the database stays open.
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean isPresent = false;

        // No trip_id condition, so a point from any trip with the same values counts as present.
        String query = "Select * from " + TABLE_ROUTE_LIST + " WHERE " + KEY_LATITUDE + " = ?" +
                " AND " + KEY_LONGITUDE + " = ?" + " and " + KEY_TIMESTAMP + " = ? ";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(latitude), String.valueOf(longitude),
                String.valueOf(timeStamp)});

        // The loop walks every match, but isPresent is already true after the first one, so the
        // result only depends on whether a first row exists.
        if (cursor.moveToFirst()) {
            do {
                isPresent = true;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return isPresent;
    }

    /**
     * Returns a Cursor over at most 10 points of one trip that still have online_offline_state 0,
     * sorted by time_stamp text from first to last. The caller must close it. It returns null if
     * both attempts to run the query fail.
     */
    public Cursor getOffLineData(String trip_id) {

        String countQuery = "";
        String[] args = new String[]{String.valueOf(trip_id)};
        Cursor cursor = null;
        try {
            // LIMIT 10 gives fixed-size batches. With 25 pending points and each batch set to 1
            // afterwards, the calls return 10, 10, 5 and then an empty cursor. Points not set to 1
            // are returned again on the next call.
            countQuery = " SELECT  * FROM "
                    + TABLE_ROUTE_LIST + " WHERE " + KEY_ONOFFSTATE + "=0" + " and " + KEY_TRIP_ID + "=?" + " ORDER BY " + KEY_TIMESTAMP
                    + " ASC LIMIT 10 ";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(countQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed first attempt is retried once with the same SQL and arguments. An error
            // from the retry is ignored, so cursor stays null.
            try {
                cursor = this.getWritableDatabase().rawQuery(countQuery, args);
            } catch (Exception e2) {
            }
        }
        // Callers must handle a null return as well as an empty cursor.
        return cursor;
    }

    /**
     * No row is removed. The method sets online_offline_state to 1 on every point of this trip
     * with this exact time stamp, whatever the current value. It returns a success message, or
     * null if anything throws.
     */
    public String deleteUpdatedData(String tripId, String timeStamp) {

        String result;
        try {

            // Several points may share a trip id and time stamp, and all of them are set to 1
            // together.
            String countQuery = " update "
                    + TABLE_ROUTE_LIST + " set " + KEY_ONOFFSTATE + " = 1 where "
                    + KEY_TRIP_ID + " =? and "
                    + KEY_TIMESTAMP + " =?";

            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(countQuery, new Object[]{String.valueOf(tripId), String.valueOf(timeStamp)});

            db.close();

            result = "Deleted Successfully....!";
        } catch (Exception e) {
            e.printStackTrace();
            // null is the only failure signal; the exception itself is only printed.
            result = null;
        }
        return result;
    }

    /**
     * Moves a trip from 0 to 1 only. A trip already at 1, or an unknown trip id, leaves the table
     * unchanged without error.
     */
    public void updateOnOffStatusForTripMastertable(String tripId) {
        String selectQuery = "UPDATE "
                + TABLE_TRIP_MASTER
                + " SET " + KEY_ONOFFSTATE + "=" + 1 + " WHERE " + KEY_ONOFFSTATE + "=" + 0 + " AND " + KEY_TRIP_ID + "=?";
        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        //execute query
        db.execSQL(selectQuery, new Object[]{String.valueOf(tripId)});

        //close connection
        db.close();

    }

    /**
     * Like deleteUpdatedData, but only rows still at 0 are changed, so repeating the call for the
     * same point has no further effect.
     */
    public void updateOnOffStatusForRouteListTable(String tripId, String timeStamp) {

        String selectQuery = "UPDATE "
                + TABLE_ROUTE_LIST
                + " SET " + KEY_ONOFFSTATE + "=" + 1 + " WHERE " + KEY_ONOFFSTATE + "=" + 0 + " AND "
                + KEY_TRIP_ID + "=? and "
                + KEY_TIMESTAMP + "=?";
        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        //execute query
        db.execSQL(selectQuery, new Object[]{String.valueOf(tripId), String.valueOf(timeStamp)});

        //close connection
        db.close();
    }

    /**
     * Records the end time and sets trip_status to 1, but only while trip_status is 0. The first
     * call for a trip sets the end time, and later calls change nothing because the status is
     * already 1.
     */
    public void updateTripEndTime(String tripId, String endTime) {

        String selectQuery = "UPDATE "
                + TABLE_TRIP_MASTER
                + " SET " + KEY_TRIP_END_TIME + "=?,"
                + KEY_TRIP_STATUS + "=" + 1 + " WHERE " + KEY_TRIP_ID + "=?" + " and " + KEY_TRIP_STATUS + "=" + 0;
        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        //execute query
        db.execSQL(selectQuery, new Object[]{String.valueOf(endTime), String.valueOf(tripId)});

        //close connection
        db.close();
    }

    /**
     * Returns one page of the owner's trips, newest start_time first, as a JSONArray. offset is a
     * page number, not a row count, so it is multiplied by limit. For example, limit 10 with
     * offset 2 skips 20 rows and returns rows 21 to 30.
     */
    public JSONArray getTripPageFromDB(int limit, int offset) {
        // limit and offset are ints, so adding them straight into the SQL text yields only numeric
        // literals. A negative limit means no limit in SQLite.
        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where " + KEY_MOBILE_NO + "=?"
                + "  order by " + KEY_TRIP_START_TIME + " DESC LIMIT " + limit + " offset " + (offset * limit);

        SQLiteDatabase db = this.getWritableDatabase();
        // Uses the cached owner field, not a parameter.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobileNo)});
        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("tripremark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("starttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("endtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("onlineofflinestate", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Returns every point of one trip in whatever order SQLite gives, with no ORDER BY.
     * online_offline_state is included so the caller can tell uploaded points from pending ones.
     */
    public JSONArray getHistoryOfTrip(String tripId) {

        String selectQuery = "select * from " + TABLE_ROUTE_LIST + " where " + KEY_TRIP_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tripId)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("latitude", cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
                        jsonObject.put("longitude", cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
                        jsonObject.put("time_stamp", cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP)));
                        jsonObject.put("altitude", cursor.getString(cursor.getColumnIndex(KEY_ALTITUDE)));
                        jsonObject.put("online_offline_state", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                        jsonObject.put("speed", cursor.getString(cursor.getColumnIndex(KEY_SPEED)));
                        jsonObject.put("sosstatus", cursor.getString(cursor.getColumnIndex(KEY_SOS_STATUS)));
                        jsonObject.put("sostime", cursor.getString(cursor.getColumnIndex(KEY_ROUTE_COLUMN_ONE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns every trip of the cached owner whose online_offline_state is still 0. Its JSON uses
     * keys such as "remark", "tripstarttime" and "mobileno", unlike the "tripremark" and
     * "starttime" keys of the paging and search readers, so consumers must expect the right set.
     */
    public JSONArray stopTripButNotOnline() {

        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where " + KEY_ONOFFSTATE + "=0" + " and " + KEY_MOBILE_NO + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobileNo)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("remark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("tripstarttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("tripendtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Returns at most one trip, as an array of 0 or 1 elements, whose state is 1 but whose
     * history_data is still 0. Calling updateOnlineTripPushedHistoryData for that trip lets the
     * next call move on to another one. This reader omits the distance and duration keys.
     */
    public JSONArray getOnlineTripForPushedHistoryData() {

        // With no ORDER BY, which qualifying trip comes back first is up to SQLite.
        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where " + KEY_ONOFFSTATE + "=1"
                + " and " + KEY_HISTORY_DATA + " = 0 " + " and " + KEY_MOBILE_NO + "=?" + " limit 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobileNo)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("remark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("tripstarttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("tripendtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Sets history_data to 1 for the trip with no owner or state condition. Running it twice, or
     * for an unknown id, changes nothing further and raises no error.
     */
    public void updateOnlineTripPushedHistoryData(String tripId) {

        String selectQuery = "UPDATE "
                + TABLE_TRIP_MASTER
                + " SET " + KEY_HISTORY_DATA + "=" + 1 + " where " + KEY_TRIP_ID + "=?";
        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        //execute query
        db.execSQL(selectQuery, new Object[]{String.valueOf(tripId)});

        //close connection
        db.close();

    }


    /**
     * Returns every trip of the cached owner, unsorted, with the same key set as
     * getRecordBySearch.
     */
    public JSONArray getAllRecordFrom() {

        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where" +
                " " + KEY_MOBILE_NO + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobileNo)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("tripremark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("starttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("endtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("onlineofflinestate", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Finds the owner's trips whose name contains the input, compared in lower case, or whose
     * start_time text contains the input. For example, "lake" matches a trip named "Lake Ride". In
     * LIKE, a % or _ typed in the input acts as a wildcard, so "_" matches any trip with a
     * non-empty name.
     */
    public JSONArray getRecordBySearch(String inputData) {

        // The parentheses around the two LIKE branches make the owner filter apply to both.
        // Without them, a start_time match would return trips of any owner.
        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " "
                + " where (lower(" + KEY_TRIP_NAME + ") like lower ( '%' || ? || '%')"
                + " or CAST(" + KEY_TRIP_START_TIME + " AS TEXT) like '%' || ? || '%' )"
                + " and " + KEY_MOBILE_NO + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The same input is bound twice, once for each ? in the two LIKE patterns; the owner
        // number is the third argument.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(inputData), String.valueOf(inputData),
                String.valueOf(mobileNo)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("tripremark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("starttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("endtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("onlineofflinestate", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Returns at most one trip of the cached owner that still has work pending, meaning either
     * flag is 0. A trip is chosen when its points are not uploaded or when its history is not
     * pushed. The array is empty once every trip has both flags at 1.
     */
    public JSONArray pushedTripOnServerFromDB() {

        // OR inside parentheses and then AND with the owner; removing the parentheses would let
        // any 0-state trip of another owner through.
        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where (" + KEY_ONOFFSTATE + "=0"
                + " OR " + KEY_HISTORY_DATA + " = 0) " + " and " + KEY_MOBILE_NO + "=?" + " limit 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobileNo)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("remark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("tripstarttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("tripendtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Returns trips already marked history_data 1 that are not among the 15 newest trips by
     * start_time, newest first. For example, with 18 stored trips all at 1, the 3 oldest come
     * back. The subquery ranks trips across all owners, and the outer query has no owner filter. A
     * trip still at 0 uses up one of the 15 places but is never returned.
     */
    public JSONArray getSixthTripFromLocalDb() {

        // already pushed trips that are older than the 15 latest ones
        String selectQuery = "select * from " + TABLE_TRIP_MASTER
                + " where " + KEY_HISTORY_DATA + " = 1"
                + " and " + KEY_TRIP_ID + " not in "
                + "( select " + KEY_TRIP_ID + " from " + TABLE_TRIP_MASTER
                + " order by " + KEY_TRIP_START_TIME + " desc limit 15)"
                + "order by " + KEY_TRIP_START_TIME + " desc";

        SQLiteDatabase db = this.getWritableDatabase();
        // No ? placeholders appear in this query, so the argument array is null.
        Cursor cursor = db.rawQuery(selectQuery, null);


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("remark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("tripstarttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("tripendtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Returns only the trip's points still at online_offline_state 0, in SQLite's own order.
     * Points already at 1 are left out.
     */
    public JSONArray getHistoryDataOfSixthTripFromDb(String trip) {

        String selectQuery = "select * from " + TABLE_ROUTE_LIST
                + " where " + KEY_ONOFFSTATE + " = 0 and " + KEY_TRIP_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(trip)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("latitude", cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
                        jsonObject.put("longitude", cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
                        jsonObject.put("time_stamp", cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP)));
                        jsonObject.put("altitude", cursor.getString(cursor.getColumnIndex(KEY_ALTITUDE)));
                        jsonObject.put("online_offline_state", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                        jsonObject.put("speed", cursor.getString(cursor.getColumnIndex(KEY_SPEED)));
                        jsonObject.put("sosstatus", cursor.getString(cursor.getColumnIndex(KEY_SOS_STATUS)));
                        jsonObject.put("sostime", cursor.getString(cursor.getColumnIndex(KEY_ROUTE_COLUMN_ONE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes every point of the trip, whether uploaded or not. Any read through
     * getHistoryDataOfSixthTripFromDb has to happen first, because the rows are gone afterwards.
     * The trip_master row stays until deleteSixthTripFromDB runs.
     */
    public void deleteHistoryDataOfSixthTripFromDB(String trip_id) {
        String deleteQuery = "DELETE FROM " + TABLE_ROUTE_LIST + " WHERE "
                + KEY_TRIP_ID + " =?";

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery, new Object[]{String.valueOf(trip_id)});
        db.close();
    }


    /**
     * Removes only the trip_master row. Its points stay in route_list unless
     * deleteHistoryDataOfSixthTripFromDB is called too.
     */
    public void deleteSixthTripFromDB(String trip_id) {
        String deleteQuery = "DELETE FROM " + TABLE_TRIP_MASTER + " WHERE "
                + KEY_TRIP_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery, new Object[]{String.valueOf(trip_id)});
        db.close();
    }

    /**
     * Returns the greatest time_stamp text among the trip's points, or null when the trip has no
     * points. Greatest is by character order, so this is the latest time only for fixed-width
     * stamps.
     */
    public String getLastRecoerdTImeStampToUpdateTripEndTime(String tripId) {
        String result = null;
        String query = "select " + KEY_TIMESTAMP
                + " from " + TABLE_ROUTE_LIST
                + " where " + KEY_TRIP_ID + " =?" + " ORDER BY " + KEY_TIMESTAMP + " DESC LIMIT 1";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tripId)});

        // LIMIT 1 means this loop runs at most once, so result is that single row's value.
        if (cursor.moveToFirst()) {
            do {
                String timeStamp = cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP));
                result = timeStamp;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }


    /**
     * Deletes the trip_master row only; points for the same id stay in route_list.
     */
    public void deleteRecord(String tripid) {

        String deleteQuery = "DELETE FROM " + TABLE_TRIP_MASTER + " WHERE " + KEY_TRIP_ID + " =?";
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<  deleteQuery " + deleteQuery);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        sqLiteDatabase.execSQL(deleteQuery, new Object[]{String.valueOf(tripid)});
        sqLiteDatabase.close();
    }

    /**
     * Deletes all points of the trip; the trip_master row is untouched.
     */
    public void deleteRecordRoutelist(String tripid) {

        String deleteQuery = "DELETE FROM " + TABLE_ROUTE_LIST + " WHERE " + KEY_TRIP_ID + " = ?";
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<  deleteQuery " + deleteQuery);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        sqLiteDatabase.execSQL(deleteQuery, new Object[]{String.valueOf(tripid)});
        sqLiteDatabase.close();
    }

    /**
     * Writes one of the two end_time markers that updateEndtimeToDB and
     * getAllRecoredsWhoesEndTimeNotUpdated look for, but only for the single trip_id written into
     * the SQL. Any other trip is unaffected.
     */
    public void resetEndtimeToDB() {

        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        // The trip id is a fixed literal, so the statement has no arguments.
        String query = "UPDATE " + TABLE_TRIP_MASTER
                + " SET " + KEY_TRIP_END_TIME + " ='' where " + KEY_TRIP_ID + "='90000000012020-02-18 09:41:05'";
        //execute query
        db.execSQL(query);
        //close connection
        db.close();
    }

    /**
     * Writes the four-letter text 'null', which is not SQL NULL. It is the second marker that
     * updateEndtimeToDB matches, again for one fixed trip id.
     */
    public void resetEndtimeToDB1() {

        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        // Quoted 'null' is stored as text. This is why the readers compare against the string and
        // do not use IS NULL.
        String query = "UPDATE " + TABLE_TRIP_MASTER
                + " SET " + KEY_TRIP_END_TIME + " ='null' where " + KEY_TRIP_ID + "='90000000012020-02-14 10:41:23'";
        //execute query
        db.execSQL(query);
        //close connection
        db.close();
    }

    /**
     * Sets the end time and trip_status 1 only when end_time holds one of the two text markers. A
     * real SQL NULL end time matches neither = test, because comparisons with NULL are never true,
     * so such a trip is not updated here.
     */
    public void updateEndtimeToDB(String tripId, String endTime) {
        // Only endTime and tripId are bound; trip_status is written as the literal 1.
        String query = "UPDATE " + TABLE_TRIP_MASTER
                + " SET " + KEY_TRIP_END_TIME + " =?"
                + ", " + KEY_TRIP_STATUS + "=" + 1 + " " +
                " where (" + KEY_TRIP_END_TIME + " ='' or " +
                KEY_TRIP_END_TIME + "='null') and " +
                KEY_TRIP_ID + "=?";

        //return database instance
        SQLiteDatabase db = this.getWritableDatabase();

        //execute query
        db.execSQL(query, new Object[]{String.valueOf(endTime), String.valueOf(tripId)});
        //close connection
        db.close();

    }

    /**
     * Returns at most one of the owner's trips whose end_time holds a text marker;
     * updateEndtimeToDB uses the same markers. Trips whose end_time is SQL NULL are not selected.
     */
    public JSONArray getAllRecoredsWhoesEndTimeNotUpdated() {

        // limit 1 with no ORDER BY hands back one pending trip per call. After updateEndtimeToDB
        // fills that trip's end time, the next call returns another.
        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where (" + KEY_TRIP_END_TIME + "=''" + " or " + KEY_TRIP_END_TIME + "='null') " + " and " + KEY_MOBILE_NO + "=?" + " limit 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobileNo)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                        jsonObject.put("remark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                        jsonObject.put("tripstarttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                        jsonObject.put("tripendtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                        jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                        jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                        jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                        jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                        jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                        jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                        jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                        jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                        jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                        jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                        jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                        jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                        jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                        jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Overwrites every profile column of the row whose mobile_no equals the cached owner field.
     * The pojo's own mobile number is not used to find the row. If no row has that number, nothing
     * changes.
     */
    public void updateProfilePicture(UserDetails profileDetails) {

        String query = "UPDATE " + TABLE_USER_DETAILS
                + " SET " + KEY_NAME + "=?,"
                + KEY_EMAIl_ID + "=?,"
                + KEY_CITY + "=?,"
                + KEY_PROFILE_IMAGE + "=?,"
                + KEY_IS_LOGIN + "=?,"
                + KEY_USER_COLUMN_ONE + "=?,"
                + KEY_USER_COLUMN_TWO + "=?,"
                + KEY_USER_COLUMN_THREE + "=?"
                + " where " + KEY_MOBILE_NO + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // Every value goes through String.valueOf, so a null field is stored as the text "null"
        // rather than being left unchanged.
        db.execSQL(query, new Object[]{
                String.valueOf(profileDetails.getName()),
                String.valueOf(profileDetails.getEmailID()),
                String.valueOf(profileDetails.getCity()),
                String.valueOf(profileDetails.getProfileImage()),
                String.valueOf(profileDetails.getLoginStatus()),
                String.valueOf(profileDetails.getUser_column_one()),
                String.valueOf(profileDetails.getUser_column_two()),
                String.valueOf(profileDetails.getUser_column_three()),
                String.valueOf(mobileNo)});
        db.close();
    }

    /**
     * Returns the profile for the given number as one JSONObject. It is empty when no row matches.
     * Since mobile_no is the primary key, at most one row is read.
     */
    public JSONObject getUserDetailsFromDb(String mobile) {

        String selectQuery = "select * from " + TABLE_USER_DETAILS + " where " + KEY_MOBILE_NO + " =?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobile)});


        JSONObject jsonObject = new JSONObject();
        // The null and empty checks come first, so a missing profile yields an empty object rather
        // than an exception.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String value = cursor.getString(0);


                try {
                    jsonObject.put("name", cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                    jsonObject.put("mobile_no", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                    jsonObject.put("email_id", cursor.getString(cursor.getColumnIndex(KEY_EMAIl_ID)));
                    jsonObject.put("city", cursor.getString(cursor.getColumnIndex(KEY_CITY)));
                    jsonObject.put("profile_image", cursor.getString(cursor.getColumnIndex(KEY_PROFILE_IMAGE)));
                    jsonObject.put("is_login", cursor.getString(cursor.getColumnIndex(KEY_IS_LOGIN)));
                    jsonObject.put("user_column_one", cursor.getString(cursor.getColumnIndex(KEY_USER_COLUMN_ONE)));
                    jsonObject.put("user_column_two", cursor.getString(cursor.getColumnIndex(KEY_USER_COLUMN_TWO)));
                    jsonObject.put("user_column_three", cursor.getString(cursor.getColumnIndex(KEY_USER_COLUMN_THREE)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jsonObject;
    }

    /**
     * Sets history_data back to 0 for one trip id fixed in the SQL text. pushedTripOnServerFromDB
     * and getOnlineTripForPushedHistoryData can then select that trip again.
     */
    public void updateHistoryFlag() {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE " + TABLE_TRIP_MASTER + " SET "
                + KEY_HISTORY_DATA + " =0 " + " where "
                + KEY_TRIP_ID + "='" + "900000000120200628141110" + "'";
        //execute query
        db.execSQL(query);
        //close connection
        db.close();
    }

    /**
     * Resets online_offline_state to 0 on every point of the same fixed trip id. getOffLineData
     * then returns those points again in batches of 10.
     */
    public void updateHistoryFlagOfRowData() {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE " + TABLE_ROUTE_LIST + " SET "
                + KEY_ONOFFSTATE + " =0 " + " where "
                + KEY_TRIP_ID + "='" + "900000000120200628141110" + "'";
        //execute query
        db.execSQL(query);
        //close connection
        db.close();

    }


    /**
     * Runs the same query and builds the same keys as getHistoryOfTrip: every point of the trip in
     * SQLite's order.
     */
    public JSONArray getAllRowRecordFromRouteListTable(String tripId) {


        String selectQuery = "select * from " + TABLE_ROUTE_LIST + " where " + KEY_TRIP_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tripId)});


        JSONArray result = new JSONArray();
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                        jsonObject.put("latitude", cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
                        jsonObject.put("longitude", cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
                        jsonObject.put("time_stamp", cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP)));
                        jsonObject.put("altitude", cursor.getString(cursor.getColumnIndex(KEY_ALTITUDE)));
                        jsonObject.put("online_offline_state", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                        jsonObject.put("speed", cursor.getString(cursor.getColumnIndex(KEY_SPEED)));
                        jsonObject.put("sosstatus", cursor.getString(cursor.getColumnIndex(KEY_SOS_STATUS)));
                        jsonObject.put("sostime", cursor.getString(cursor.getColumnIndex(KEY_ROUTE_COLUMN_ONE)));

                        result.put(count, jsonObject);
                        count++;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Writes the computed summary for one trip. Only duration and tripId are bound; the numeric
     * arguments are concatenated into the SQL text. A trip id with no row updates nothing and
     * raises no error.
     */
    public void updateTripMasterTable(String tripId, double distance,String duration, int maxSpeed, int overSpeedCount,
                                      int stoppageCount, int masterColumnOne, double masterColumnTwo) {

        // Numbers become literals through Java's string conversion. For example, distance 12.5 and
        // maxSpeed 80 produce "trip_distance=12.5,trip_maxspeed=80", which these TEXT columns
        // store as "12.5" and "80". A NaN or infinite double would appear as NaN or Infinity,
        // which SQLite reads as column names, and the statement fails.
        String query = "UPDATE " + TABLE_TRIP_MASTER
                + " SET " + KEY_DISTANCE + "=" + distance + ","
                + KEY_DURATION + "=?" + ","
                + KEY_MAX_SPEED + "=" + maxSpeed + ","
                + KEY_OVER_SPEED_COUNT + "=" + overSpeedCount + ","
                + KEY_STOPPAGE_COUNT + "=" + stoppageCount + ","
                + KEY_MASTER_COLUMN_ONE + "=" + masterColumnOne + ","
                + KEY_MASTER_COLUMN_TWO + "=" + masterColumnTwo

                + " WHERE " + KEY_TRIP_ID + "=?";

        System.out.println("<<<<<<<<<<<<<<<< updateTripMasterTable == >" + query);
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument order must follow the ? order in the SQL: duration first, then tripId.
        db.execSQL(query, new Object[]{String.valueOf(duration), String.valueOf(tripId)});
        db.close();

    }

    /**
     * Returns one trip as a JSONObject, or an empty object if none matches. The owner number comes
     * from SessionManager on each call, not from the cached field. trip_id is the primary key, so
     * at most one row is read.
     */
    public JSONObject getJourneyFromTripMaster(String trip_id) {
        String selectQuery = "select * from " + TABLE_TRIP_MASTER + " where " + KEY_TRIP_ID + "=?" + " and " + KEY_MOBILE_NO + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        // The query needs both the trip id and the session's number to match. A trip saved under
        // another number is not returned even when its id is correct.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(trip_id),
                String.valueOf(SessionManager.getInstance(context).getMobileNumber())});


        JSONObject jsonObject = new JSONObject();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String value = cursor.getString(0);


                try {
                    jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                    jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                    jsonObject.put("tripname", cursor.getString(cursor.getColumnIndex(KEY_TRIP_NAME)));
                    jsonObject.put("remark", cursor.getString(cursor.getColumnIndex(KEY_TRIP_REMARK)));
                    jsonObject.put("tripstarttime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_START_TIME)));
                    jsonObject.put("tripendtime", cursor.getString(cursor.getColumnIndex(KEY_TRIP_END_TIME)));
                    jsonObject.put("history_data", cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATA)));
                    jsonObject.put("tripstatus", cursor.getString(cursor.getColumnIndex(KEY_TRIP_STATUS)));
                    jsonObject.put("overspeed", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED)));
                    jsonObject.put("vehicletype", cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_TYPE)));
                    jsonObject.put("distance", cursor.getString(cursor.getColumnIndex(KEY_DISTANCE)));
                    jsonObject.put("duration", cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                    jsonObject.put("maxspeed", cursor.getString(cursor.getColumnIndex(KEY_MAX_SPEED)));
                    jsonObject.put("overspeedcount", cursor.getString(cursor.getColumnIndex(KEY_OVER_SPEED_COUNT)));
                    jsonObject.put("stoppagecount", cursor.getString(cursor.getColumnIndex(KEY_STOPPAGE_COUNT)));
                    jsonObject.put("sourcename", cursor.getString(cursor.getColumnIndex(KEY_SOURCE_NAME)));
                    jsonObject.put("destname", cursor.getString(cursor.getColumnIndex(KEY_DEST_NAME)));
                    jsonObject.put("mastercolumnone", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_ONE)));
                    jsonObject.put("mastercolumntwo", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_TWO)));
                    jsonObject.put("mastercolumnthree", cursor.getString(cursor.getColumnIndex(KEY_MASTER_COLUMN_THREE)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jsonObject;
    }

    /**
     * Returns the trip's point with the greatest time_stamp text as a JSONObject. The object is
     * empty when the trip has no points.
     */
    public JSONObject getLastRecordFromRouteTable(String tripId) {
        // desc limit 1 returns only the single greatest time_stamp. Two points with the same stamp
        // leave the choice between them to SQLite.
        String selectQuery = "select * from " + TABLE_ROUTE_LIST + " where " + KEY_TRIP_ID + "=? order by " + KEY_TIMESTAMP + " desc limit 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tripId)});

        JSONObject jsonObject = new JSONObject();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String value = cursor.getString(0);

                try {

                    jsonObject.put("tripid", cursor.getString(cursor.getColumnIndex(KEY_TRIP_ID)));
                    jsonObject.put("latitude", cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
                    jsonObject.put("longitude", cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
                    jsonObject.put("time_stamp", cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP)));
                    jsonObject.put("altitude", cursor.getString(cursor.getColumnIndex(KEY_ALTITUDE)));
                    jsonObject.put("online_offline_state", cursor.getString(cursor.getColumnIndex(KEY_ONOFFSTATE)));
                    jsonObject.put("speed", cursor.getString(cursor.getColumnIndex(KEY_SPEED)));
                    jsonObject.put("sosstatus", cursor.getString(cursor.getColumnIndex(KEY_SOS_STATUS)));
                    jsonObject.put("sostime", cursor.getString(cursor.getColumnIndex(KEY_ROUTE_COLUMN_ONE)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jsonObject;
    }

    /**
     * For the point with this trip id and time stamp, sets sos_status to 1 and stores sosTime in
     * route_column_one, but only while sos_status is 0. The first SOS time is kept, and later
     * calls for the same point change nothing.
     */
    public void updateSosFlagInRouteTableDb(String tripId, String timeStamp, String sosStatus, String sosTime) {

        // The = 0 guard also skips points whose sos_status is SQL NULL, because NULL never equals
        // 0.
        String query = "UPDATE " + TABLE_ROUTE_LIST
                + " SET " + KEY_SOS_STATUS + " = " + 1 + ", " + KEY_ROUTE_COLUMN_ONE + "=?"
                + " where " + KEY_SOS_STATUS + " =" + 0 + " and " + KEY_TRIP_ID + "=?"
                + " and " + KEY_TIMESTAMP + " =?";
        System.out.println("@@@@@@@@@@@ updateSosFlagInRouteTableDb updateSosFlagInRouteTableDb   " + query);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query, new Object[]{String.valueOf(sosTime), String.valueOf(tripId), String.valueOf(timeStamp)});
        db.close();

    }

    /**
     * Empties route_list for every trip and owner; trip_master rows stay.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(TABLE_ROUTE_LIST, null, null);

        db.close();
    }

    /**
     * Empties trip_master for every owner; their points remain in route_list unless deleteAll is
     * called as well.
     */
    public void deleteMasterAll() {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(TABLE_TRIP_MASTER, null, null);

        db.close();
    }

}
