/*
 * Callback pair that lets an implementer hear whether the user allowed or denied a
 * NotificationPojo.
 */
package com.alrenex.myjourney.presenter;

import com.alrenex.myjourney.pojo.NotificationPojo;

public interface NotificationListener {

	public void onAllowNotificationListener(NotificationPojo notificationPojo);

	public void onDenyNotificationListener(NotificationPojo notificationPojo);

}
