/*
 * Supplies the contents of a Google Maps marker info window for alert markers. getInfoWindow
 * returns null, so the map keeps its default frame and calls getInfoContents. That method fills
 * seven text fields from a NotificationPopup stored as the marker's tag, so the tag must be set
 * before the window opens.
 */
package com.alrenex.myjourney.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alrenex.myjourney.R;

public class NotifcationAlertPopup implements GoogleMap.InfoWindowAdapter{

	private Context context;

	public NotifcationAlertPopup(Context context) {

		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map fall back to getInfoContents inside its default window
		// frame.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {

		
		// Inflated with a null parent, so a new view is built each time the window is shown.
		View v = LayoutInflater.from (context).inflate(R.layout.alert_track_vehicle_popup, null);
		
	
		TextView mtxt_vehicleno=(TextView)v.findViewById(R.id.txt_vehicleno);
		TextView mtxt_timestamp=(TextView)v.findViewById(R.id.txt_timestamp);
		TextView mtxt_speed=(TextView)v.findViewById(R.id.txt_speed);
		TextView mtxt_Ignition=(TextView)v.findViewById(R.id.txt_ignition);
		TextView mtxt_vehtype=(TextView)v.findViewById(R.id.txt_vehicletype);
		TextView mtxt_Direction=(TextView)v.findViewById(R.id.txt_direction);
		TextView mtxt_alert_type=(TextView)v.findViewById(R.id.txt_alert_type);
		
	
		
		Object tag=marker.getTag();
		// Only an exact NotificationPopup class matches, not a subclass. For any other tag, or
		// none, the layout is returned with its default texts.
		if (tag != null && tag.getClass().equals(NotificationPopup.class))
		{
			NotificationPopup mNotificationPopup = (NotificationPopup) tag;
		
			if(mNotificationPopup != null)
			{
				mtxt_vehicleno.setText(mNotificationPopup.getVehicleNo());
				mtxt_timestamp.setText(mNotificationPopup.getGpsdatetime());
				mtxt_speed.setText(mNotificationPopup.getSpeed());
				mtxt_Ignition.setText(mNotificationPopup.getIgnition());
				mtxt_vehtype.setText(mNotificationPopup.getVehtype());
				mtxt_Direction.setText(mNotificationPopup.getDirection());
				// The alert-type field shows the title; the value field is not displayed here.
				mtxt_alert_type.setText(mNotificationPopup.getTitle());
			}
			
		}
		
		
		return v;

	}
	
}
