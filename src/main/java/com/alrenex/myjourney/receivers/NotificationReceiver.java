/*
 * Handles the allow and deny taps from a notification. It cancels the notification by the id in
 * the intent. It then forwards the ALLOW_DENY string and the parcelled NotificationPojo to
 * AddUserActivity or PendingRequestActivity, chosen by the DESTINATION extra. Any failure, such as
 * a missing extra, is caught and printed, and no activity starts.
 */
package com.alrenex.myjourney.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrenex.myjourney.activity.AddUserActivity;
import com.alrenex.myjourney.activity.PendingRequestActivity;
import com.alrenex.myjourney.pojo.NotificationPojo;

public class NotificationReceiver extends BroadcastReceiver {

	/** Action for intent filter. */
	public static final String ACTION_ALLOW_DENY = "com.alrenex.myjounrey.ACTION_ALLOW_DENY";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Close the notification after the click action is performed.
			int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notificationId);

			String allow_deny = intent.getStringExtra("ALLOW_DENY");
			System.out.println("<<<<<<<<<<<< NotificationReceiver==> "+allow_deny);
			
			Bundle b = intent.getExtras();
			
			// getExtras returns null when the intent has no extras; the resulting
			// NullPointerException is caught below.
			NotificationPojo notificationPojo=b.getParcelable("NOTI_POJO");

			String location = b.getString("DESTINATION");
			
			// A missing DESTINATION is null and throws here. The match ignores case, and a value
			// matching neither name starts nothing.
			if(location.equalsIgnoreCase("AddUserActivity"))
			{
				
				Intent in = new Intent(context, AddUserActivity.class);
				// NEW_TASK is required to start an activity from a receiver's context, which is
				// not an activity. CLEAR_TOP reuses an existing instance and removes any
				// activities above it.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				in.putExtra("CALL_FROM", "RECEIVER");
				in.putExtra("ALLOW_DENY", allow_deny);
				in.putExtra("NOTI_POJO", notificationPojo);
				context.startActivity(in);
				
			}
			else if(location.equalsIgnoreCase("PendingRequestActivity"))
			{
				
				Intent in = new Intent(context, PendingRequestActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				in.putExtra("CALL_FROM", "RECEIVER");
				in.putExtra("ALLOW_DENY", allow_deny);
				in.putExtra("NOTI_POJO", notificationPojo);
				context.startActivity(in);
				
			}

		} catch (Exception e) {
			System.out.println("MyNotificationAllowDenyActionReceiver Exception==>"+e);
		}

	}

}
