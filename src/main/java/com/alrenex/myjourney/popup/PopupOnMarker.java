/*
 * Fills the default info window with trip details from the TripDetailsPojo tag: name, id, start
 * and end time, speed with a unit, altitude and stop duration. The end-time and stop-duration rows
 * are hidden when their values are missing. A missing or wrong tag throws inside the try block,
 * which only prints the stack trace, so the new layout is returned with whatever was filled by
 * then.
 */
package com.alrenex.myjourney.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.TripDetailsPojo;

public class PopupOnMarker implements GoogleMap.InfoWindowAdapter {

	private Context context;

	public PopupOnMarker(Context context) {

		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {

		View v = LayoutInflater.from(context).inflate(R.layout.show_popup_on_marker, null);
		try
		{
			TextView tripNmae=(TextView)v.findViewById(R.id.tripNamData);
			TextView tripId=(TextView)v.findViewById(R.id.tripIdData);
			TextView startTime=(TextView)v.findViewById(R.id.startTimeData);
			TextView endTime=(TextView)v.findViewById(R.id.endTimeData);
			TextView speed=(TextView)v.findViewById(R.id.speedData);
			TextView altitude=(TextView)v.findViewById(R.id.altitudeData);
			TextView duration=(TextView)v.findViewById(R.id.durationData);
			
			
			LinearLayout stopDur=(LinearLayout)v.findViewById(R.id.stopDurationLL);
			
			LinearLayout endtme=(LinearLayout)v.findViewById(R.id.endTimeLL);
			
			// A null tag makes the next line throw NullPointerException; a different type throws
			// ClassCastException here. Both are caught below.
			TripDetailsPojo pojo=(TripDetailsPojo) marker.getTag();
			tripNmae.setText(pojo.getTripName());
			tripId.setText(pojo.getTripID());
			startTime.setText(pojo.getTripStartDateTime());
			endTime.setText(pojo.getTripEndTime());
			// A null speed appears as "null KM/HR".
			speed.setText(pojo.getSpeed()+" "+"KM/HR");
			altitude.setText(pojo.getAltitude());
			duration.setText(pojo.getDuration());
			
			
			// Null is tested first so equalsIgnoreCase is never called on null; the end-time row
			// is hidden for null or empty.
			if(pojo.getTripEndTime()==null)
			{
				endtme.setVisibility(View.GONE);
			}
			else if(pojo.getTripEndTime().equalsIgnoreCase(""))
			{
				endtme.setVisibility(View.GONE);
			}
			// The duration row is hidden for null, "0" or empty. The match is on exact text, so
			// "00" or "0.0" still shows.
			if(pojo.getDuration()==null)
			{
				stopDur.setVisibility(View.GONE);
				
			}
			else if(pojo.getDuration().equalsIgnoreCase("0"))
			{
				stopDur.setVisibility(View.GONE);
			}
			else if(pojo.getDuration().equalsIgnoreCase(""))
			{
				stopDur.setVisibility(View.GONE);
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return v;
	}
}
