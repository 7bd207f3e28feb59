/*
 * Keeps the logged-in user's profile values as strings in one private SharedPreferences file. A
 * login call writes ten fields at once, getters read them back with null for any key never
 * written, and a few setters later update single fields. The trip id is written only by its own
 * setter. Every instance opens the same file by name, so a value written through one instance can
 * be read through another.
 */
package com.alrenex.myjourney.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    /**
     * Name of the preference file. Changing it would leave values already saved under the old file
     * unreachable.
     */
    private static final String PREF_NAME = "LOGIN_CREDENTIAL";
    private static final String USER_NAME = "USER_NAME";
    private static final String MOBILE_NUMBER = "MOBILE_NUMBER";
    private static final String LOGIN_ID = "LOGIN_ID";
    private static final String STOPPAGE_TIME = "STOPPAGE_TIME";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String FCM_TOKEN = "FCM_TOKEN";
    private static final String USER_DOB = "USER_DOB";
    private static final String USER_GENDER = "USER_GENDER";
    private static final String USER_COUNTRY_CODE = "USER_COUNTRY_CODE";
    private static final String ALTERNATE_NO = "ALTERNATE_NO";
    private static final String TRIP_ID = "TRIP_ID";

    private SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        // The application context keeps this object from holding on to the caller's context, such
        // as an activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new object on every call instead of sharing one. All of them still read and write
     * the same preference file.
     */
    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public void createSessionForLogin(String userName, String mobileNo, String loginId, String stoppageTime,
                                      String deviceId, String fcmToken, String dob, String gender,
                                      String countryCode, String alternateNo) {
        // All ten values go through one editor and one apply(), so they are stored together.
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new values. Passing null for a value removes that
        // key, and its getter then returns null.
        sharedPreferences.edit()
                .putString(USER_NAME, userName)
                .putString(MOBILE_NUMBER, mobileNo)
                .putString(LOGIN_ID, loginId)
                .putString(STOPPAGE_TIME, stoppageTime)
                .putString(DEVICE_ID, deviceId)
                .putString(FCM_TOKEN, fcmToken)
                .putString(USER_DOB, dob)
                .putString(USER_GENDER, gender)
                .putString(USER_COUNTRY_CODE, countryCode)
                .putString(ALTERNATE_NO, alternateNo)
                .apply();
    }

    public String getUserName() {
        // Returns null when no login has been stored yet, and the other getters below follow the
        // same rule for their own keys.
        return sharedPreferences.getString(USER_NAME, null);
    }

    public String getMobileNumber() {
        return sharedPreferences.getString(MOBILE_NUMBER, null);
    }

    public String getLogin_id() {
        return sharedPreferences.getString(LOGIN_ID, null);
    }

    public String getStoppage() {
        return sharedPreferences.getString(STOPPAGE_TIME, null);
    }

    public String getFcmToken() {
        return sharedPreferences.getString(FCM_TOKEN, null);
    }

    public String getUserDOB() {
        return sharedPreferences.getString(USER_DOB, null);
    }

    public String getUserGender() {
        return sharedPreferences.getString(USER_GENDER, null);
    }

    public String getUserCountryCode() {
        return sharedPreferences.getString(USER_COUNTRY_CODE, null);
    }

    public String getAlternateNo() {
        return sharedPreferences.getString(ALTERNATE_NO, null);
    }

    public void setUserAlternateNo(String value) {
        // Changes only this key and leaves the other login values as they are.
        sharedPreferences.edit().putString(ALTERNATE_NO, value).apply();
    }

    public void setUserDOB(String value) {
        sharedPreferences.edit().putString(USER_DOB, value).apply();
    }

    public void setUserGender(String value) {
        sharedPreferences.edit().putString(USER_GENDER, value).apply();
    }

    public String getTripId() {
        // Stays null until setTripId runs, because the login call never writes this key.
        return sharedPreferences.getString(TRIP_ID, null);
    }

    public void setTripId(String tripId) {
        // Survives a later createSessionForLogin call, since that call does not touch this key.
        sharedPreferences.edit().putString(TRIP_ID, tripId).apply();
    }
}
