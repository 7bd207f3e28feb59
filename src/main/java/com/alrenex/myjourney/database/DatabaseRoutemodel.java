/*
 * Holds one recorded route point as a plain mutable bean: a numeric row id plus location,
 * altitude, speed, timestamp, trip id, on/off state, SOS status and three extra route columns.
 * Every value but the row id is kept as a string, with one getter and one setter per field and no
 * validation or conversion.
 */
package com.alrenex.myjourney.database;

public class DatabaseRoutemodel {

    /**
     * This is the only numeric field. Every other value is stored as text, so parsing coordinates
     * or speed into numbers is left to callers, and a null string is kept as null.
     */
    private int _row_id;
    private String _trip_id;
    private String _longitude;
    private String _latitude;
    private String _altitude;
    private String _timestamp;
    private String _speed;
    private String _onoff_state;
    private String sos_status;
    /**
     * These three columns are carried through unchanged; nothing here gives them a meaning.
     */
    private String route_column_one;
    private String route_column_two;
    private String route_column_three;

    /**
     * Leaves every string null and the row id 0, so the object can be filled field by field with
     * the setters.
     */
    public DatabaseRoutemodel() {

    }

    /**
     * The arguments come in a different order from the fields: latitude before longitude, and trip
     * id after speed and before on/off state. A call that swaps two neighbouring strings still
     * compiles but stores them in the wrong fields.
     */
    public DatabaseRoutemodel(int _row_id, String _latitude, String _longitude, String _timestamp, String _speed, String _trip_id, String _onoff_state, String _altitude, String sos_status,String route_column_one, String route_column_two, String route_column_three) {
        this._row_id = _row_id;
        this._latitude = _latitude;
        this._longitude = _longitude;
        this._timestamp = _timestamp;
        this._speed = _speed;
        this._trip_id = _trip_id;
        this._onoff_state = _onoff_state;
        this._altitude = _altitude;
        this.sos_status = sos_status;
        this.route_column_one = route_column_one;
        this.route_column_two = route_column_two;
        this.route_column_three = route_column_three;
    }

    public int get_row_id() {
        return _row_id;
    }

    public void set_row_id(int _row_id) {
        this._row_id = _row_id;
    }

    public String get_latitude() {
        return _latitude;
    }

    public void set_latitude(String _latitude) {
        this._latitude = _latitude;
    }

    public String get_longitude() {
        return _longitude;
    }

    public void set_longitude(String _longitude) {
        this._longitude = _longitude;
    }

    public String get_timestamp() {
        return _timestamp;
    }

    public void set_timestamp(String _timestamp) {
        this._timestamp = _timestamp;
    }

    public String get_speed() {
        return _speed;
    }

    public void set_speed(String _speed) {
        this._speed = _speed;
    }

    public String get_trip_id() {
        return _trip_id;
    }

    public void set_trip_id(String _trip_id) {
        this._trip_id = _trip_id;
    }

    public String get_onoff_state() {
        return _onoff_state;
    }

    public void set_onoff_state(String _onoff_state) {
        this._onoff_state = _onoff_state;
    }

    public String get_altitude() {
        return _altitude;
    }

    public void set_altitude(String _altitude) {
        this._altitude = _altitude;
    }

    public String getSos_status() {
        return sos_status;
    }

    public void setSos_status(String sos_status) {
        this.sos_status = sos_status;
    }

    public String getRoute_column_one() {
        return route_column_one;
    }

    public void setRoute_column_one(String route_column_one) {
        this.route_column_one = route_column_one;
    }

    public String getRoute_column_two() {
        return route_column_two;
    }

    public void setRoute_column_two(String route_column_two) {
        this.route_column_two = route_column_two;
    }

    public String getRoute_column_three() {
        return route_column_three;
    }

    public void setRoute_column_three(String route_column_three) {
        this.route_column_three = route_column_three;
    }
}
