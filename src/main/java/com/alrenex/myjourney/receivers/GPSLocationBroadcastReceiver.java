/*
 * Turns location provider change broadcasts into two subclass callbacks. onNetworkDissabled is
 * called when both the GPS and network providers are off, and onNetworkEnabled when either one is
 * on. Broadcasts with other actions are ignored.
 */
package com.alrenex.myjourney.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public abstract class GPSLocationBroadcastReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("android.location.PROVIDERS_CHANGED".equals(intent.getAction())){
			  LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			  boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			  boolean enabledWiFi = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			  // For example, GPS off with network on still calls onNetworkEnabled.
			  if (!enabledGPS && !enabledWiFi){
				  onNetworkDissabled();
			  }else{
				  onNetworkEnabled();
			  } 
		}
	}
	
	protected abstract void onNetworkDissabled();
	protected abstract void onNetworkEnabled();

}
