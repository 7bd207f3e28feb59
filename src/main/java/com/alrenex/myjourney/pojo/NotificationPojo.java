/*
 * Carries twenty-one strings, param1 to param21, that are set one by one and can be passed between
 * Android components inside a Parcel. writeToParcel writes them in numeric order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Parcel string calls
 * carry null, so unset fields arrive as null.
 */
package com.alrenex.myjourney.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationPojo implements Parcelable {
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    private String param6;
    private String param7;
    private String param8;
    private String param9;
    private String param10;
    private String param11;
    private String param12;
    private String param13;
    private String param14;
    private String param15;
    private String param16;
    private String param17;
    private String param18;
    private String param19;
    private String param20;
    private String param21;

    /**
     * The empty constructor leaves all twenty-one fields null until the setters fill them.
     */
    public NotificationPojo() {
    }

    /**
     * Values in a Parcel have no names, only positions, so each read must match the write at the
     * same step. Swapping two lines here would silently put param2's value into param1.
     */
    protected NotificationPojo(Parcel in) {
        param1 = in.readString();
        param2 = in.readString();
        param3 = in.readString();
        param4 = in.readString();
        param5 = in.readString();
        param6 = in.readString();
        param7 = in.readString();
        param8 = in.readString();
        param9 = in.readString();
        param10 = in.readString();
        param11 = in.readString();
        param12 = in.readString();
        param13 = in.readString();
        param14 = in.readString();
        param15 = in.readString();
        param16 = in.readString();
        param17 = in.readString();
        param18 = in.readString();
        param19 = in.readString();
        param20 = in.readString();
        // param21 is read last because it is written last. A new field must be appended at the
        // same place in both this constructor and writeToParcel.
        param21 = in.readString();
    }

    /**
     * The platform looks up this public static field by the name CREATOR to rebuild objects of
     * this class from a Parcel.
     */
    public static final Creator<NotificationPojo> CREATOR = new Creator<NotificationPojo>() {
        @Override
        public NotificationPojo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes exactly twenty-one strings from
            // the parcel's current position.
            return new NotificationPojo(in);
        }

        @Override
        public NotificationPojo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, used when a Parcel
            // holds an array of these objects.
            return new NotificationPojo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero marks that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Worked example: with param1 set to "a" and param2 left null, the parcel holds "a", then
        // null, and so on. Reading it back gives param1 "a" and param2 null.
        dest.writeString(param1);
        dest.writeString(param2);
        dest.writeString(param3);
        dest.writeString(param4);
        dest.writeString(param5);
        dest.writeString(param6);
        dest.writeString(param7);
        dest.writeString(param8);
        dest.writeString(param9);
        dest.writeString(param10);
        dest.writeString(param11);
        dest.writeString(param12);
        dest.writeString(param13);
        dest.writeString(param14);
        dest.writeString(param15);
        dest.writeString(param16);
        dest.writeString(param17);
        dest.writeString(param18);
        dest.writeString(param19);
        dest.writeString(param20);
        // Written last, so it is the last value the Parcel constructor reads.
        dest.writeString(param21);
    }

    public String getParam1() {
        return param1;
    }

    /**
     * Setters store the reference as given, with no checks. The same holds for every setter below.
     */
    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public String getParam6() {
        return param6;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }

    public String getParam7() {
        return param7;
    }

    public void setParam7(String param7) {
        this.param7 = param7;
    }

    public String getParam8() {
        return param8;
    }

    public void setParam8(String param8) {
        this.param8 = param8;
    }

    public String getParam9() {
        return param9;
    }

    public void setParam9(String param9) {
        this.param9 = param9;
    }

    public String getParam10() {
        return param10;
    }

    public void setParam10(String param10) {
        this.param10 = param10;
    }

    public String getParam11() {
        return param11;
    }

    public void setParam11(String param11) {
        this.param11 = param11;
    }

    public String getParam12() {
        return param12;
    }

    public void setParam12(String param12) {
        this.param12 = param12;
    }

    public String getParam13() {
        return param13;
    }

    public void setParam13(String param13) {
        this.param13 = param13;
    }

    public void setParam14(String param14) {
        this.param14 = param14;
    }

    public void setParam15(String param15) {
        this.param15 = param15;
    }

    public String getParam16() {
        return param16;
    }

    public void setParam16(String param16) {
        this.param16 = param16;
    }

    public void setParam17(String param17) {
        this.param17 = param17;
    }

    public void setParam18(String param18) {
        this.param18 = param18;
    }

    public String getParam19() {
        return param19;
    }

    public void setParam19(String param19) {
        this.param19 = param19;
    }

    public void setParam20(String param20) {
        this.param20 = param20;
    }

    public String getParam21() {
        return param21;
    }

    public void setParam21(String param21) {
        this.param21 = param21;
    }
}
