/*
 * Runs as a foreground service that records GPS positions for a trip. onCreate opens the route
 * database and starts two location sources, both feeding onLocationChanged: a fused Play Services
 * client when Play Services is available, and a LocationManager GPS listener. onStartCommand
 * supplies the trip id and an on/off state from the starting intent and posts the ongoing
 * notification. Each GPS fix is broadcast within the app, both as a text summary and as separate
 * fields. It is also stored in the route database when the state and connectivity allow. onDestroy
 * removes both listeners through stopUsingGPS.
 */
package com.alrenex.myjourney.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.activity.HomeActivity;
import com.alrenex.myjourney.database.DatabaseRoute;
import com.alrenex.myjourney.database.DatabaseRoutemodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements both the framework and the Play Services LocationListener interfaces, so one
 * onLocationChanged serves both sources. The Play Services callbacks drive the fused client's
 * connection.
 */
public class LocationTrackService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, com.google.android.gms.location.LocationListener {

    /**
     * Extra key for the readable location summary in the process-response broadcast.
     */
    public static final String DRIVER_LOCATION = "driver_address";
    /**
     * Extra key used only by onProviderDisabled.
     */
    public static final String GPS_ONOFF = "gps_onoff";
    /**
     * In milliseconds; used by both the fused request and the LocationManager GPS request.
     */
    private static final long UPDATE_INTERVAL = 10000; /* 10 secs */
    private static final long FASTEST_INTERVAL = 10000; /* 10 secs */
    /**
     * Minimum movement in meters, applied to fused updates only. The LocationManager request
     * passes 0, so GPS updates arrive on time alone.
     */
    private static final int DISPLACEMENT = 10; // 10 meters
    private DatabaseRoute databaseRoute;
    /**
     * Set from the start intent and written into every stored point. It stays null until
     * onStartCommand runs.
     */
    private String tripID;
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private IBinder myBinder = new MyLocationBinder();

    private LocationManager locationManager;
    private String provider;
    private Location mCurrentLocation;
    /**
     * Trip state from the start intent. Null blocks all database writes. While online, only "1"
     * allows writes; while offline, any non-null value does.
     */
    private String isConnectionOnOff;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before either location source starts, so the first callbacks already find it
        // set.
        databaseRoute = new DatabaseRoute(this);

        // Without Play Services, mLocationClient stays null and only the LocationManager GPS
        // listener runs. The null checks in stopUsingGPS and onDestroy depend on this.
        if (isGooglePlayServicesAvailable()) {

            mLocationClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mLocationRequest = new LocationRequest();
            mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Connection is asynchronous, so updates are requested later, in onConnected.
            mLocationClient.connect();
        }
        // This runs before onStartCommand, so tripID and isConnectionOnOff are still null here. A
        // last known fix passed on now is broadcast but not stored.
        geCurrentLocationOfUser();
    }

    /**
     * Registers for GPS updates through LocationManager and pushes the last known GPS fix through
     * onLocationChanged right away. On M and later it returns without doing anything when either
     * fine or coarse location permission is missing.
     */
    private void geCurrentLocationOfUser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Creating an empty criteria object
        Criteria criteria = new Criteria();
        // Getting the name of the provider that meets the criteria
        provider = locationManager.getBestProvider(criteria, false);
        locationManager.isProviderEnabled(provider);
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< provider Data === " + provider);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // GPS updates are requested whatever provider getBestProvider chose. That name is only
        // logged and reused by onProviderDisabled; with enabledOnly false, it may name a disabled
        // provider.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, this);
        // Null when GPS has no cached fix; the first point then waits for a live update.
        mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (mCurrentLocation != null) {
            System.out.println("Provider " + provider + " has been selected.");
            onLocationChanged(mCurrentLocation);
        } else {
            System.out.println("Provider " + provider + " Location not available.");
        }
    }

    /**
     * Any status other than SUCCESS counts as unavailable.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Shared by createNotificationChannel and the notification built on O and later.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    /**
     * Each call replaces tripID and isConnectionOnOff, so a new start intent changes the trip that
     * later points are stored under.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // After a restart the system delivers the last start intent again, so the trip id and
            // state come back and the notification is posted anew.
            tripID = intent.getStringExtra("TRIPID");
            isConnectionOnOff = intent.getStringExtra("TRIP_ON_OFF_STATE");
            String input = intent.getStringExtra("inputExtra");
            System.out.println("<<<<<<<<<<<<<<<<<<<< onStartCommand TRIP ID =>" + tripID);
            createNotificationChannel();

            Intent notificationIntent = new Intent(this, HomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the notification opens HomeActivity; SINGLE_TOP reuses an instance already
            // on top instead of stacking another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("My Journey ")
                        .setContentText(input)
                        .setSmallIcon(R.drawable.myjourney_logo)
                        .setContentIntent(pendingIntent)
                        .build();
                // Id 1 is used on every call, so a repeated start updates the one notification
                // rather than adding another.
                startForeground(1, notification);
            } else {
                // Before O no channel exists, so the builder takes no channel id and the priority
                // is set on the notification itself.
                NotificationCompat.Builder notificationBuilder = null;
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle("My Journey")
                        .setContentText(input)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setSmallIcon(R.drawable.myjourney_logo)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                Notification notification = notificationBuilder.build();
                startForeground(1, notification);
            }
            return START_REDELIVER_INTENT;
        } catch (Exception e) {
            // A null intent makes getStringExtra throw here. The error is printed, no notification
            // is posted for that call, and START_REDELIVER_INTENT is still returned.
            System.out.println("@@@@@@@@@@@@@ onStartCommand ==> " + e.toString());
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Called on every start; on O and later the notification built in onStartCommand needs this
     * channel to exist.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Every bind gets the same binder, whose getService returns this instance for direct calls
     * such as stopUsingGPS.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Empty, so if the fused client fails to connect, the LocationManager GPS listener is the only
     * source left.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        // On M and later this returns only when both fine and coarse permissions are missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Uses the request built in onCreate: high accuracy, a 10 second interval and a 10 meter
        // minimum movement.
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
    }

    /**
     * The broadcast carries the provider field, the name chosen in geCurrentLocationOfUser, not
     * the provider passed in. It is null when that method returned early for lack of permission.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.rosmerta.route.intent.action.PROCESS_RESPONSE");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(GPS_ONOFF, this.provider);
        // Limits delivery to receivers inside this app's package.
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * Serves both location sources and the direct call in geCurrentLocationOfUser; a null location
     * is ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mCurrentLocation = location;
            try {
                String provider = location.getProvider();
                // Only fixes whose provider name equals gps, ignoring case, are broadcast or
                // stored. Others just replace mCurrentLocation.
                if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                    double latitude = mCurrentLocation.getLatitude();
                    double longitude = mCurrentLocation.getLongitude();
                    System.out.println("<<<<<<<@@@@@@@ provider ran == " + provider);
                    Calendar calendar = Calendar.getInstance();
                    // MMM writes the month as abbreviated text in the default locale. Seconds are
                    // the finest unit, and this string is what the duplicate search below
                    // compares.
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
                    String formattedDate = formater.format(calendar.getTime());

                    // getSpeed is in meters per second; multiplying by 3600 and dividing by 1000
                    // gives km/h, and the int cast truncates. For example, 5.5 m/s gives 19800 /
                    // 1000 = 19.8, which is kept as 19.
                    int speedval = (int) ((mCurrentLocation.getSpeed() * 3600) / 1000);
                    double altitude = mCurrentLocation.getAltitude();
                    // speedval is already a whole number, so rounding returns it unchanged.
                    int speed = Math.round(speedval);
                    String msg2 = " speed" + speed + " \nLatitude: " + mCurrentLocation.getLatitude() +
                            "\nLongitude: " + mCurrentLocation.getLongitude() + "\nTimestamp: " + formattedDate;
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.rosmerta.route.intent.action.PROCESS_RESPONSE");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(DRIVER_LOCATION, msg2);
                    // Every value travels as a string; the coordinates use the keys latitude and
                    // logitude.
                    broadcast.putExtra("latitude", String.valueOf(latitude));
                    broadcast.putExtra("logitude", String.valueOf(longitude));
                    broadcast.putExtra("speed", String.valueOf(speed));
                    broadcast.putExtra("altitude", String.valueOf(altitude));
                    broadcast.putExtra("formattedDate", formattedDate);
                    broadcast.setPackage(getPackageName());
                    sendBroadcast(broadcast);

                    Log.d("Route App", msg2);
                    try {
                        // For points recorded here, sos_status is always "0" and the three extra
                        // route columns are empty.
                        DatabaseRoutemodel databaseRoutemodel = new DatabaseRoutemodel();
                        databaseRoutemodel.set_speed(String.valueOf(speed));
                        databaseRoutemodel.set_altitude(String.valueOf(altitude));
                        databaseRoutemodel.set_latitude(String.valueOf(latitude));
                        databaseRoutemodel.set_longitude(String.valueOf(longitude));
                        databaseRoutemodel.set_timestamp(formattedDate);
                        databaseRoutemodel.set_trip_id(tripID);
                        databaseRoutemodel.setSos_status("0");
                        databaseRoutemodel.setRoute_column_one("");
                        databaseRoutemodel.setRoute_column_two("");
                        databaseRoutemodel.setRoute_column_three("");
                        // A null state, as for the fix fed during onCreate, stores nothing.
                        if (isConnectionOnOff != null) {
                            if (isOnline(this)) {
                                // While online, only state "1" stores points; any other value
                                // skips storage.
                                if (isConnectionOnOff.equalsIgnoreCase("1") && databaseRoute != null) {
                                    // searchLatLng gets the same latitude, longitude and timestamp
                                    // strings as the new row; a true result skips the insert.
                                    boolean exists = databaseRoute.searchLatLng(String.valueOf(latitude), String.valueOf(longitude), formattedDate);
                                    if (!exists) {
                                        databaseRoutemodel.set_onoff_state("1");
                                        databaseRoute.insertRoute(databaseRoutemodel);
                                        System.out.println("Insert Online data");
                                    } else {
                                        Log.d("Route App Online", "Already exist co-ordinate Online");
                                        System.out.println("Error in Inserting Online data");
                                    }
                                    Log.e("LTrace", "Online Connected ");
                                }
                            } else {
                                if (databaseRoute != null) {
                                    // Offline rows are marked "0", and they are stored for any
                                    // non-null state.
                                    databaseRoutemodel.set_onoff_state("0");
                                    boolean exists = databaseRoute.searchLatLng(String.valueOf(latitude), String.valueOf(longitude), formattedDate);
                                    if (!exists) {
                                        databaseRoute.insertRoute(databaseRoutemodel);
                                        System.out.println("Insert ofline data");
                                    } else {
                                        Log.d("Route App", "Already exist co-ordinate Off-line");
                                        System.out.println("Error in Inserting ofline data");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A storage failure is printed and swallowed after the broadcast has
                        // already gone out.
                        e.printStackTrace();
                        System.out.println("<<<<<<<<<<< onLocationChanged Error in Inserting ofline data" + e.toString());
                    }
                }
            } catch (Exception e) {
                System.out.println("@@@@@@@@@@@@@@@@@  Exception in Location service ==>" + e.toString());
                Log.d("Route App .....", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before disconnect, because fused updates are removed only while the client is
        // still connected.
        stopUsingGPS();
        if (mLocationClient != null) mLocationClient.disconnect();
        Log.i("nrda application", "nrda , service stopped...");
        System.out.println("<<<<<<<<<<<<<< Service is killed");
    }

    /**
     * Public, so a bound caller can stop tracking without destroying the service. Each removal is
     * skipped when its source never started.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            Log.i("nrda application", "nrda , remove locationManager...");
        }
        if (mLocationClient != null && mLocationClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
    }

    public class MyLocationBinder extends Binder {
        public LocationTrackService getService() {
            return LocationTrackService.this;
        }
    }

    /**
     * Online only when an active network exists and reports connected. A null ConnectivityManager
     * throws the caught NullPointerException and yields false.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }
}
