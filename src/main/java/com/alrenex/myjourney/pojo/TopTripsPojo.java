/*
 * Holds one trip's summary as nineteen strings, including number-like values such as speeds,
 * distance, altitude and counts, so any maths needs the caller to parse them first. The object can
 * be written into a Parcel and rebuilt through CREATOR, and both directions walk the fields in the
 * same fixed order. Fields never set stay null and pass through the Parcel as null.
 */
package com.alrenex.myjourney.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TopTripsPojo implements Parcelable {
    /**
     * Speed, distance, duration and altitude are kept as text with no unit or number format
     * enforced here.
     */
    private String avgSpeed;
    private String destinationlocation;
    private String distance;
    private String duration;
    private String maxAltitude;
    private String maxspeed;
    private String mobileNo;
    private String overSpeed;
    /**
     * Both count fields are strings too, so a value such as "3" must be parsed before it can be
     * compared or added.
     */
    private String overSpeedCount;
    private String remark;
    private String sourcelocation;
    private String stoppagecount;
    /**
     * The start and end times are stored as given, with no parsing or ordering check between them.
     */
    private String tripEndTime;
    private String tripID;
    private String tripName;
    private String tripStartDateTime;
    private String vehicleType;
    /**
     * The on/off state and the status are two separate fields, and nothing here keeps them
     * consistent with each other.
     */
    private String tripOnOffState;
    private String tripStatus;

    /**
     * The empty constructor leaves every field null until its setter runs.
     */
    public TopTripsPojo() {
    }

    /**
     * Reads the nineteen strings in exactly the order writeToParcel writes them, starting at
     * avgSpeed and ending at tripStatus. Moving a single line would shift every value after it
     * into the wrong field.
     */
    protected TopTripsPojo(Parcel in) {
        avgSpeed = in.readString();
        destinationlocation = in.readString();
        distance = in.readString();
        duration = in.readString();
        maxAltitude = in.readString();
        maxspeed = in.readString();
        mobileNo = in.readString();
        overSpeed = in.readString();
        overSpeedCount = in.readString();
        remark = in.readString();
        sourcelocation = in.readString();
        stoppagecount = in.readString();
        tripEndTime = in.readString();
        tripID = in.readString();
        tripName = in.readString();
        tripStartDateTime = in.readString();
        vehicleType = in.readString();
        tripOnOffState = in.readString();
        // tripStatus is the last value written, so it must stay the last value read.
        tripStatus = in.readString();
    }

    /**
     * The platform finds this public static field by its name CREATOR when it unparcels a trip.
     */
    public static final Creator<TopTripsPojo> CREATOR = new Creator<TopTripsPojo>() {
        @Override
        public TopTripsPojo createFromParcel(Parcel in) {
            // Rebuilds the object by reading nineteen strings from the parcel's current position.
            return new TopTripsPojo(in);
        }

        @Override
        public TopTripsPojo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, used when a Parcel
            // holds an array of trips.
            return new TopTripsPojo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero marks that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor relies on. A new field
        // must be added at the same place in both methods.
        dest.writeString(avgSpeed);
        dest.writeString(destinationlocation);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(maxAltitude);
        dest.writeString(maxspeed);
        dest.writeString(mobileNo);
        dest.writeString(overSpeed);
        dest.writeString(overSpeedCount);
        dest.writeString(remark);
        dest.writeString(sourcelocation);
        dest.writeString(stoppagecount);
        dest.writeString(tripEndTime);
        dest.writeString(tripID);
        dest.writeString(tripName);
        dest.writeString(tripStartDateTime);
        dest.writeString(vehicleType);
        dest.writeString(tripOnOffState);
        // Written last, so it is the final value the Parcel constructor reads.
        dest.writeString(tripStatus);
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        // Setters store the reference as given, with no checks. The same holds for every setter
        // below.
        this.avgSpeed = avgSpeed;
    }

    public String getDestinationlocation() {
        return destinationlocation;
    }

    public void setDestinationlocation(String destinationlocation) {
        this.destinationlocation = destinationlocation;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(String maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public String getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(String maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(String overSpeed) {
        this.overSpeed = overSpeed;
    }

    public String getOverSpeedCount() {
        return overSpeedCount;
    }

    public void setOverSpeedCount(String overSpeedCount) {
        this.overSpeedCount = overSpeedCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSourcelocation() {
        return sourcelocation;
    }

    public void setSourcelocation(String sourcelocation) {
        this.sourcelocation = sourcelocation;
    }

    public String getStoppagecount() {
        return stoppagecount;
    }

    public void setStoppagecount(String stoppagecount) {
        this.stoppagecount = stoppagecount;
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

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setTripOnOffState(String tripOnOffState) {
        this.tripOnOffState = tripOnOffState;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }
}
