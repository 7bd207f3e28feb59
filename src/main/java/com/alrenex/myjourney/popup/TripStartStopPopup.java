/*
 * Supplies info window contents for trip start and stop markers by inflating the
 * trip_start_stop_pop_up layout on every call. The marker's tag is not read. The views looked up
 * here are not changed, so the window looks exactly as the layout resource defines it.
 */
package com.alrenex.myjourney.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alrenex.myjourney.R;

public class TripStartStopPopup implements GoogleMap.InfoWindowAdapter{

	private Context context;

	public TripStartStopPopup(Context context) {

		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default frame around getInfoContents.
		return null;
	}

	//trip_start_stop_pop_up
	
	@Override
	public View getInfoContents(Marker marker) {

		
		View v = LayoutInflater.from (context).inflate(R.layout.trip_start_stop_pop_up, null);
		
		TextView tripText= (TextView) v.findViewById(R.id.tripText);
		TextView remarkText=(TextView) v.findViewById(R.id.remarkText);
		Button startButton=(Button) v.findViewById(R.id.startButton);
		Button stopButton=(Button) v.findViewById(R.id.StopButton);
		
		
		
		return v;

	}
	
}
