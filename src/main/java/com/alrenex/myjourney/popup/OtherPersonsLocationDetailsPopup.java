/*
 * Builds the whole info window for a marker showing another person's location. getInfoWindow
 * returns a view, so the map's default frame and getInfoContents are not used. The marker's tag
 * must be a NotificationPojo, whose numbered params fill name, mobile, journey name, time, speed
 * and altitude. Any exception, including a tag of another type, is caught and printed, leaving the
 * layout partly filled.
 */
package com.alrenex.myjourney.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.NotificationPojo;

public class OtherPersonsLocationDetailsPopup implements GoogleMap.InfoWindowAdapter {

	private Context context;

	public OtherPersonsLocationDetailsPopup(Context context) {

		this.context = context;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Not reached, because getInfoWindow below never returns null.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		View v = LayoutInflater.from(context).inflate(R.layout.other_persons_location_popup, null);
		
		try
		{
		
			TextView uNameTxt = (TextView) v.findViewById(R.id.userNamePopupText);
			TextView mobileTxt = (TextView) v.findViewById(R.id.userMobileNoPopupText);
			TextView jNameTxt = (TextView) v.findViewById(R.id.journeyNamePopupText);
			TextView timeTxt = (TextView) v.findViewById(R.id.journeyTimePopupText);
			TextView speedTxt = (TextView) v.findViewById(R.id.speedPopupText);
			TextView altiTxt = (TextView) v.findViewById(R.id.altitudePopupText);
			
						
			 // A tag of another type throws ClassCastException here, which is caught below.
			 NotificationPojo notificationPojo= (NotificationPojo) marker.getTag();
			 
			 if(notificationPojo != null)
			 {
				 uNameTxt.setText(notificationPojo.getParam3()); // set user name
				 mobileTxt.setText(notificationPojo.getParam4()); // set mobile no..
				 jNameTxt.setText(notificationPojo.getParam19()); // set journey name ..
				 timeTxt.setText(notificationPojo.getParam8()); // set journey time..
				 // A null param12 appears as "null KM / HR", since string concatenation turns null
				 // into text.
				 speedTxt.setText(notificationPojo.getParam12() +" KM / HR"); // set speed
				
				 // Null, the literal text "null", an empty string and "NA" all count as no
				 // altitude.
				 if(notificationPojo.getParam13() != null && !notificationPojo.getParam13().equalsIgnoreCase("null") && !notificationPojo.getParam13().equalsIgnoreCase("") && !notificationPojo.getParam13().equalsIgnoreCase("NA"))
				 {
					 double altiDourble=Double.parseDouble(notificationPojo.getParam13());
					 // The cast truncates toward zero, so "123.9" shows as 123 and "-4.7" as -4. A
					 // non-numeric value makes parseDouble throw, and the altitude keeps its
					 // layout default.
					 int altiInt=(int)altiDourble;
					 altiTxt.setText(altiInt+""); 
				 }
				 else
				 {
					 altiTxt.setText("");
				 }
			 }

		}
		catch(Exception ex)
		{
			System.out.println("<<<<<<<<<<<<<<<<<< Exception in OtherPersonsLocationDetailsPopup ===>"+ex.toString());
		}
		
		// Returned even after an exception, with only the fields set before the failure.
		return v;
	}

}
