/*
 * Holds one alert's data as plain strings for NotifcationAlertPopup, which reads the vehicle
 * number, GPS time, speed, ignition, vehicle type, direction and title when a marker is tagged
 * with an instance. Every field starts null and is set one at a time through its setter, with no
 * checks or conversion. Coordinates and radius stay text, so a caller must parse them before using
 * them as numbers.
 */
package com.alrenex.myjourney.popup;

/**
 * Mutable and unsynchronized, so an instance should be fully filled before it is attached to a
 * marker.
 */
public class NotificationPopup {

	private String vehicleNo;
	private String latitude;
	private String longitude;
	private String gpsdatetime;
	private String unitid;
	private String title;
	private String value;
	private String ignition;
	private String speed;
	private String vehtype;
	private String direction;
	private String geofencelatitude;
	/**
	 * Pairs with geofencelatitude; its getter and setter use this same spelling, so callers must
	 * too.
	 */
	private String geofenceongitude;
	private String geofencename;
	private String geofenceid;
	private String geofenceradius;

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getGpsdatetime() {
		return gpsdatetime;
	}

	/**
	 * Kept as received text; the alert popup shows it without any formatting.
	 */
	public void setGpsdatetime(String gpsdatetime) {
		this.gpsdatetime = gpsdatetime;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIgnition() {
		return ignition;
	}

	public void setIgnition(String ignition) {
		this.ignition = ignition;
	}

	public String getSpeed() {
		return speed;
	}

	/**
	 * Shown by the alert popup exactly as stored, with no unit appended.
	 */
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getVehtype() {
		return vehtype;
	}

	public void setVehtype(String vehtype) {
		this.vehtype = vehtype;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getGeofencelatitude() {
		return geofencelatitude;
	}

	public void setGeofencelatitude(String geofencelatitude) {
		this.geofencelatitude = geofencelatitude;
	}

	public String getGeofencename() {
		return geofencename;
	}

	public void setGeofencename(String geofencename) {
		this.geofencename = geofencename;
	}

	public String getGeofenceongitude() {
		return geofenceongitude;
	}

	public void setGeofenceongitude(String geofenceongitude) {
		this.geofenceongitude = geofenceongitude;
	}


    public String getGeofenceid() {
		return geofenceid;
	}

	public void setGeofenceid(String geofenceid) {
		this.geofenceid = geofenceid;
	}

	public String getGeofenceradius() {
		return geofenceradius;
	}

	public void setGeofenceradius(String geofenceradius) {
		this.geofenceradius = geofenceradius;
	}
	
	

}
