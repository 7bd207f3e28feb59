/*
 * Bean of seven strings, each with a getter and a setter. It is built empty and then filled, so
 * any field not set stays null. Accessor names keep the underscore spelling of the fields, for
 * example getEmr_mobile_no.
 */
package com.alrenex.myjourney.pojo;

public class EmergencyContactPojo {
    /**
     * The three column fields take any string; nothing here checks their content or format.
     */
    private String column_one;
    private String column_three;
    private String column_two;
    /**
     * The phone-number fields are plain strings, so leading zeros or a plus sign are kept as
     * given.
     */
    private String emr_mobile_no;
    private String emr_onwners_mob_no;
    /**
     * The time stamp is stored as text with no parsing, so its format is whatever the setter
     * receives.
     */
    private String emr_time_stamp;
    private String emr_user_name;

    /**
     * The no-argument constructor allows an empty instance to be filled field by field.
     */
    public EmergencyContactPojo() {
    }

    public String getColumn_one() {
        return column_one;
    }

    public void setColumn_one(String column_one) {
        // The setters store the given reference as is, with no trimming or checks, and the same
        // holds for every setter in this class.
        this.column_one = column_one;
    }

    public String getColumn_three() {
        return column_three;
    }

    public void setColumn_three(String column_three) {
        this.column_three = column_three;
    }

    public String getColumn_two() {
        return column_two;
    }

    public void setColumn_two(String column_two) {
        this.column_two = column_two;
    }

    public String getEmr_mobile_no() {
        return emr_mobile_no;
    }

    public void setEmr_mobile_no(String emr_mobile_no) {
        this.emr_mobile_no = emr_mobile_no;
    }

    public String getEmr_onwners_mob_no() {
        return emr_onwners_mob_no;
    }

    public void setEmr_onwners_mob_no(String emr_onwners_mob_no) {
        this.emr_onwners_mob_no = emr_onwners_mob_no;
    }

    public String getEmr_time_stamp() {
        return emr_time_stamp;
    }

    public void setEmr_time_stamp(String emr_time_stamp) {
        this.emr_time_stamp = emr_time_stamp;
    }

    public String getEmr_user_name() {
        return emr_user_name;
    }

    public void setEmr_user_name(String emr_user_name) {
        this.emr_user_name = emr_user_name;
    }
}
