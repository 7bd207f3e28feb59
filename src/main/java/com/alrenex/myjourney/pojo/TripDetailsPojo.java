/*
 * Holds one trip's recorded values as plain strings: position (latitude, longitude, altitude),
 * speed, duration, SOS status, trip id and name, start and end times, and a remark. Every field is
 * a String, so numbers and times stay in whatever text form the caller sets, and readers must
 * parse them. A field that was never set reads as null. The no-argument constructor and the
 * setters let an instance be built empty and then filled field by field.
 */
package com.alrenex.myjourney.pojo;

public class TripDetailsPojo {
    private String altitude;
    private String duration;
    private String latitude;
    private String longitude;
    private String sosstatus;
    private String speed;
    private String tripEndTime;
    private String tripID;
    private String tripName;
    private String tripStartDateTime;
    private String remark;

    /**
     * Leaves every field null. Values arrive only through the setters.
     */
    public TripDetailsPojo() {
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getSosstatus() {
        return sosstatus;
    }

    public void setSosstatus(String sosstatus) {
        this.sosstatus = sosstatus;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTripStartDateTime() {
        return tripStartDateTime;
    }

    public void setTripStartDateTime(String tripStartDateTime) {
        this.tripStartDateTime = tripStartDateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
