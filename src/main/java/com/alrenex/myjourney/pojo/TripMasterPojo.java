/*
 * Carries one trip's summary as a bean of string fields. These cover source and destination names,
 * distance, duration, start and end times, speed figures (maximum speed, over-speed and its
 * count), stoppage count, id, name, remark, vehicle type, an on/off state and three generic
 * columns. There is no logic: each getter returns exactly what its setter last stored, and a value
 * never set reads as null. Because counts and speeds are text too, nothing here checks their range
 * or format. Comparisons or arithmetic need a parse first, and that parse must handle null.
 */
package com.alrenex.myjourney.pojo;

public class TripMasterPojo {
    private String destName;
    private String distance;
    private String duration;
    private String endTime;
    private String master_column_one;
    private String master_column_three;
    private String master_column_two;
    private String maxSpeed;
    private String onOfState;
    private String overSpeed;
    /**
     * Kept as text like every other field, so an unset count reads null rather than 0.
     */
    private String overSpeedCount;
    private String sourceName;
    private String startTime;
    private String stoppageCount;
    private String tripId;
    private String tripName;
    private String tripRemark;
    private String vehicleType;

    /**
     * Creates an empty summary, with every field null until set.
     */
    public TripMasterPojo() {
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMaster_column_one() {
        return master_column_one;
    }

    public void setMaster_column_one(String master_column_one) {
        this.master_column_one = master_column_one;
    }

    public String getMaster_column_three() {
        return master_column_three;
    }

    public void setMaster_column_three(String master_column_three) {
        this.master_column_three = master_column_three;
    }

    public String getMaster_column_two() {
        return master_column_two;
    }

    public void setMaster_column_two(String master_column_two) {
        this.master_column_two = master_column_two;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getOnOfState() {
        return onOfState;
    }

    public void setOnOfState(String onOfState) {
        this.onOfState = onOfState;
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

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStoppageCount() {
        return stoppageCount;
    }

    public void setStoppageCount(String stoppageCount) {
        this.stoppageCount = stoppageCount;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTripRemark() {
        return tripRemark;
    }

    public void setTripRemark(String tripRemark) {
        this.tripRemark = tripRemark;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
