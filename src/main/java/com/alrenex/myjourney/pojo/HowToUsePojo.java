/*
 * Holds one int and two strings set after an empty construction. The int reads as 0 when never
 * set, while the strings read as null.
 */
package com.alrenex.myjourney.pojo;

public class HowToUsePojo {
    private int param1;
    private String param6;
    private String param7;

    public HowToUsePojo() {
    }

    public int getParam1() {
        return param1;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public String getParam6() {
        return param6;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }

    public void setParam7(String param7) {
        this.param7 = param7;
    }
}
