/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived takes the
 * JSON text held under "onclick", reads its Base64 "data" field and decodes it to a UTF-8 JSON
 * object. sendNotificationToAPP copies twenty-one string fields from that object into a
 * NotificationPojo and picks one of four builders based on the third field. Every builder posts on
 * the same channel id, creates that channel first on Android 8.0 and later, and derives the
 * notification id from the clock. Two builders add a pair of action buttons whose broadcasts go to
 * NotificationReceiver, while the others open an activity or a URI; a failure at any step is
 * caught and logged, and the message is dropped.
 */
package com.alrenex.myjourney.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.activity.AddUserActivity;
import com.alrenex.myjourney.activity.HomeActivity;
import com.alrenex.myjourney.activity.PendingRequestActivity;
import com.alrenex.myjourney.pojo.NotificationPojo;
import com.alrenex.myjourney.receivers.NotificationReceiver;

import java.util.Base64;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Channel name shown in system settings on Android 8.0 and later, always paired with
     * CHANNEL_ID when the channel is built.
     */
    public static final String CHANNEL_NAME = "ChannelOne";
    /**
     * One channel id is shared by all four builders, so the lights, colour and vibration set by
     * whichever builder runs first apply to every later notification.
     */
    private static final String CHANNEL_ID = "com.alrenex.myjourney.fcm.id";

    public MyFirebaseMessagingService() {
    }

    /**
     * Expects a two-level payload: the data map's "onclick" value is JSON text, and that text's
     * "data" field is Base64 of a second JSON object carrying the params.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {

            System.out.println("<<<<<<<<<<<<<<<<<<<<<<remoteMessage  jsonResponse=== " + remoteMessage.getData().toString());
            // The data map is copied entry by entry, so any value text is kept as it is. Only the
            // "onclick" entry is read; every other key is ignored.
            JSONObject notificationJson = new JSONObject(remoteMessage.getData());
            // getString throws JSONException when "onclick" is absent, which jumps to the catch
            // below and drops the message without a notification.
            String encryptedData = notificationJson.getString("onclick");
            // The "onclick" value is itself JSON text, so it is parsed a second time to reach its
            // "data" field.
            JSONObject object = new JSONObject(encryptedData);
            String encodedData = object.getString("data");

            byte[] decodedDataByte = null;
            // java.util.Base64 exists only from API 26, so older devices use android.util.Base64.
            // The basic java decoder rejects characters outside the Base64 alphabet, such as line
            // breaks, while the android DEFAULT decoder skips them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decodedDataByte = Base64.getDecoder().decode(encodedData);
            } else {
                decodedDataByte = android.util.Base64.decode(encodedData, android.util.Base64.DEFAULT);
            }
            // The decoded bytes are read as UTF-8 JSON text and passed on unchanged; the checked
            // encoding exception this call declares is covered by the catch below.
            String jsonEncryptedData = new String(decodedDataByte, "utf-8");
            System.out.println("<<<<<<<<<<<<<<<<<<<<<<remoteMessage  jsonEncryptedData=== " + jsonEncryptedData);

            sendNotificationToAPP(jsonEncryptedData);

        } catch (Exception ex) {
            // A missing key, bad Base64 or bad JSON anywhere above ends here with only a stack
            // trace; the message is not retried.
            ex.printStackTrace();
        }
    }

    /**
     * Parses the decoded text, fills a NotificationPojo and routes it by param3. The comparisons
     * ignore case, so "add customer" reaches the same builder as "Add Customer".
     */
    private void sendNotificationToAPP(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);

            // Each of param1 to param21 is read with getString. A payload missing any one of them
            // throws before routing, and no notification appears even if the routing needs only a
            // few of the fields.
            NotificationPojo notificationPojo = new NotificationPojo();
            notificationPojo.setParam1(jsonObject.getString("param1"));
            notificationPojo.setParam2(jsonObject.getString("param2"));
            notificationPojo.setParam3(jsonObject.getString("param3"));
            notificationPojo.setParam4(jsonObject.getString("param4"));
            notificationPojo.setParam5(jsonObject.getString("param5"));
            notificationPojo.setParam6(jsonObject.getString("param6"));
            notificationPojo.setParam7(jsonObject.getString("param7"));
            notificationPojo.setParam8(jsonObject.getString("param8"));
            notificationPojo.setParam9(jsonObject.getString("param9"));
            notificationPojo.setParam10(jsonObject.getString("param10"));

            notificationPojo.setParam11(jsonObject.getString("param11"));
            notificationPojo.setParam12(jsonObject.getString("param12"));
            notificationPojo.setParam13(jsonObject.getString("param13"));
            notificationPojo.setParam14(jsonObject.getString("param14"));
            notificationPojo.setParam15(jsonObject.getString("param15"));
            notificationPojo.setParam16(jsonObject.getString("param16"));
            notificationPojo.setParam17(jsonObject.getString("param17"));
            notificationPojo.setParam18(jsonObject.getString("param18"));
            notificationPojo.setParam19(jsonObject.getString("param19"));
            notificationPojo.setParam20(jsonObject.getString("param20"));
            notificationPojo.setParam21(jsonObject.getString("param21"));

                /*
               param1 = title
               param2 = message
               param3 = is_action
               */

            if (notificationPojo.getParam3().equalsIgnoreCase("Add Customer")) {
                // Handle user based on verification code  allow and deny
                sendNotificationToVerifyUser(notificationPojo);

            } else if (notificationPojo.getParam3().equalsIgnoreCase("Emergency Alert")) {
                // Driver will send SOS to User
                sendEmergencySosNotification(notificationPojo);

            } else if (notificationPojo.getParam3().equalsIgnoreCase("Send Request Notification")) {
                // When user will send request to others Users for watching live trip accept and reject
                sendNotificationToSendRequestToUserForWatchingLiveTrip(notificationPojo);
            } else {
                // Any param3 that matches none of the three labels, including an empty string,
                // falls through to the plain notification.
                sendNormalNotification(notificationPojo);
            }


        } catch (Exception ex) {
            // Exceptions thrown by the three builders that do not catch their own also end up
            // here, because they are called inside this try.
            ex.printStackTrace();
            System.out.print("<<<<<<<<<<<<<<<<<<<<  Firebase notification >>>>>>>>>>>>==>" + ex.toString());
        }
    }

    /**
     * Posts an alert whose tap fires ACTION_VIEW on param4 as a URI, so the app that handles that
     * URI's scheme opens it. Unlike the other builders, this one catches its own exceptions.
     */
    private void sendEmergencySosNotification(NotificationPojo notificationPojo) {
        try {
            // Casting the millisecond clock to int keeps its low 32 bits, so the id may be
            // negative. Two alerts posted a second apart get different ids and both stay on screen
            // instead of one replacing the other.
            int notificationID = (int) System.currentTimeMillis();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse accepts any text without checking it; whether some app can open it is only
            // settled when the notification is tapped.
            intent.setData(Uri.parse(notificationPojo.getParam4()));

            // With request code 0 and FLAG_UPDATE_CURRENT, alerts share one PendingIntent only
            // when their URIs match, because the intent data takes part in PendingIntent matching.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_bell)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.myjourney_logo))
                    .setContentTitle(notificationPojo.getParam1())
                    .setContentText(notificationPojo.getParam2())
                    .setColor(Color.RED)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationPojo.getParam2()));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0; on older versions the builder's
            // own settings are used directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                // The pattern alternates off and on times in milliseconds, starting with a 100 ms
                // wait, and runs 2800 ms in total.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationCompat.setChannelId(CHANNEL_ID);
                // Creating a channel whose id already exists does not reset it, so light and
                // vibration changes made here after the first creation have no effect.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationID, notificationCompat.build());
        } catch (Exception e) {
            // Only the exception text is printed, and the method returns normally to
            // sendNotificationToAPP.
            System.out.println("<<<<<<<,  Emergency Notification Exception ==>" + e.toString());
        }
    }

    /**
     * Opens HomeActivity with the whole NotificationPojo attached under "NOTI_POJO", so that
     * screen receives all twenty-one params.
     */
    private void sendNormalNotification(NotificationPojo notificationPojo) {

        Intent intent = new Intent(MyFirebaseMessagingService.this, HomeActivity.class);
        intent.putExtra("NOTI_POJO", notificationPojo);

        int notificationID = (int) System.currentTimeMillis();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity that is already running in the task and
        // hands it this intent instead of starting a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using notificationID as the request code gives each notification its own PendingIntent,
        // so a newer message cannot overwrite the extras of an older one still on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_bell)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.myjourney_logo))
                .setContentTitle(notificationPojo.getParam1())
                .setContentText(notificationPojo.getParam2())
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationPojo.getParam2()));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel setup is repeated in each builder, so whichever builder runs first on a
        // device creates the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationCompat.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // notify is the last step, so an exception anywhere above means nothing is shown.
        notificationManager.notify(notificationID, notificationCompat.build());
    }

    /**
     * Shows an add-customer request with Allow and Deny buttons that each broadcast to
     * NotificationReceiver, while a tap on the body opens AddUserActivity.
     */
    private void sendNotificationToVerifyUser(NotificationPojo notificationPojo) {

        Intent intent = new Intent(MyFirebaseMessagingService.this, AddUserActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "CALL_FROM" is the only extra on the body intent; the pojo travels only with the two
        // button broadcasts.
        intent.putExtra("CALL_FROM", "NOTIFICATION");

        int notificationID = (int) System.currentTimeMillis();
        // Request code 0 makes every verify notification share one body PendingIntent. Its intent
        // and extras are identical each time, so FLAG_UPDATE_CURRENT leaves it as it was.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent1 = new Intent(MyFirebaseMessagingService.this, NotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("NOTI_POJO", notificationPojo);
        // The Allow and Deny intents carry the same DESTINATION, pojo and NOTIFICATION_ID and
        // differ only in the ALLOW_DENY value.
        bundle.putString("DESTINATION", "AddUserActivity");

        intent1.setAction("com.alrenex.myjounrey.ACTION_ALLOW_DENY");
        // NOTIFICATION_ID equals the id passed to notify below, so each broadcast carries the id
        // of the notification it came from.
        intent1.putExtra("NOTIFICATION_ID", notificationID);
        intent1.putExtra("ALLOW_DENY", "ALLOW");
        intent1.putExtras(bundle);
        // Allow and Deny take this notification's own codes (notificationID, notificationID + 1), so
        // each button keeps its own extras.
        PendingIntent allowDenyPendingIntet1 = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, notificationID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent intent2 = new Intent(MyFirebaseMessagingService.this, NotificationReceiver.class);
        intent2.setAction("com.alrenex.myjounrey.ACTION_ALLOW_DENY");
        intent2.putExtra("NOTIFICATION_ID", notificationID);
        intent2.putExtra("ALLOW_DENY", "DENY");
        Bundle bundle2 = new Bundle();
        bundle2.putString("DESTINATION", "AddUserActivity");
        bundle2.putParcelable("NOTI_POJO", notificationPojo);
        intent2.putExtras(bundle2);
        PendingIntent allowDenyPendingIntet2 = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, notificationID + 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);


        // Action buttons appear in the order they are added, Allow first and then Deny.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_bell)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.myjourney_logo))
                .setContentTitle(notificationPojo.getParam1())
                .setContentText(notificationPojo.getParam2())
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_allow, "Allow", allowDenyPendingIntet1)
                .addAction(R.drawable.ic_deny, "Deny", allowDenyPendingIntet2)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationPojo.getParam2()));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationCompat.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationID, notificationCompat.build());


    }

    /**
     * Uses the same layout as the verify builder for a request to watch a live trip. The body
     * opens PendingRequestActivity, and the buttons send ACCEPT or REJECT with DESTINATION set to
     * "PendingRequestActivity".
     */
    private void sendNotificationToSendRequestToUserForWatchingLiveTrip(NotificationPojo notificationPojo) {

        Intent intent = new Intent(MyFirebaseMessagingService.this, PendingRequestActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CALL_FROM", "NOTIFICATION");

        int notificationID = (int) System.currentTimeMillis();
        // Request code 0 is also used in the verify builder, but the target activity differs, so
        // the two body PendingIntents stay separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent1 = new Intent(MyFirebaseMessagingService.this, NotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("NOTI_POJO", notificationPojo);
        bundle.putString("DESTINATION", "PendingRequestActivity");
        intent1.setAction("com.alrenex.myjounrey.ACTION_ALLOW_DENY");
        intent1.putExtra("NOTIFICATION_ID", notificationID);
        // The action string is the same one the verify builder uses; ALLOW_DENY here is ACCEPT or
        // REJECT, not ALLOW or DENY.
        intent1.putExtra("ALLOW_DENY", "ACCEPT");
        intent1.putExtras(bundle);
        PendingIntent allowDenyPendingIntet1 = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, notificationID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = new Intent(MyFirebaseMessagingService.this, NotificationReceiver.class);
        intent2.setAction("com.alrenex.myjounrey.ACTION_ALLOW_DENY");
        intent2.putExtra("NOTIFICATION_ID", notificationID);
        intent2.putExtra("ALLOW_DENY", "REJECT");
        Bundle bundle2 = new Bundle();
        bundle2.putString("DESTINATION", "PendingRequestActivity");
        bundle2.putParcelable("NOTI_POJO", notificationPojo);
        intent2.putExtras(bundle2);
        // notificationID + 1 keeps REJECT apart from ACCEPT, because the two intents are otherwise
        // equal under intent matching, and extras do not count.
        PendingIntent allowDenyPendingIntet2 = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, notificationID + 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        // The button labels match the ALLOW_DENY values sent, ACCEPT and then REJECT.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_bell)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.myjourney_logo))
                .setContentTitle(notificationPojo.getParam1())
                .setContentText(notificationPojo.getParam2())
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_allow, "ACCEPT", allowDenyPendingIntet1)
                .addAction(R.drawable.ic_deny, "REJECT", allowDenyPendingIntet2)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationPojo.getParam2()));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationCompat.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Reusing the ids carried in the broadcasts is the only link between a button press and
        // this notification; nothing else is stored.
        notificationManager.notify(notificationID, notificationCompat.build());


    }
}
