/*
 * Holds a user's profile and settings as string fields. These cover id, name, email, mobile number
 * with a separate country code, city, profile image, login status, an owner's mobile number, two
 * SOS intervals and three generic columns. Each setter stores its argument unchanged and each
 * getter returns it as stored, so empty or malformed input passes through untouched. Fields never
 * set read as null.
 */
package com.alrenex.myjourney.pojo;

public class UserDetails {
    private String city;
    private String countryCode;
    private String emailID;
    private String id;
    private String loginStatus;
    private String mobileNo;
    private String name;
    private String profileImage;
    private String user_column_one;
    private String user_column_three;
    private String user_column_two;
    private String ownersMobileNo;
    /**
     * Both SOS intervals are kept as text; the class gives them no unit or range, so whoever reads
     * them must parse and check them.
     */
    private String sosDisableButtonInterval;
    private String sosLiveDataSendInterval;

    /**
     * Creates an empty profile, with every field null until set.
     */
    public UserDetails() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUser_column_one() {
        return user_column_one;
    }

    public void setUser_column_one(String user_column_one) {
        this.user_column_one = user_column_one;
    }

    public String getUser_column_three() {
        return user_column_three;
    }

    public void setUser_column_three(String user_column_three) {
        this.user_column_three = user_column_three;
    }

    public String getUser_column_two() {
        return user_column_two;
    }

    public void setUser_column_two(String user_column_two) {
        this.user_column_two = user_column_two;
    }

    public void setOwnersMobileNo(String ownersMobileNo) {
        this.ownersMobileNo = ownersMobileNo;
    }

    public void setSosDisableButtonInterval(String sosDisableButtonInterval) {
        this.sosDisableButtonInterval = sosDisableButtonInterval;
    }

    public void setSosLiveDataSendInterval(String sosLiveDataSendInterval) {
        this.sosLiveDataSendInterval = sosLiveDataSendInterval;
    }
}
