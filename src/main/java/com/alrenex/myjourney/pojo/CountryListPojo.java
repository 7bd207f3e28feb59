/*
 * Plain mutable holder for three strings, filled one by one through setters after the empty
 * constructor. Each field is null until it is set.
 */
package com.alrenex.myjourney.pojo;

public class CountryListPojo {
    private String param1;
    private String param2;
    private String param3;

    public CountryListPojo() {
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }
}
