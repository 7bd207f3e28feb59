// Stand-in for the rilixtech country-code picker's Country: a name and its phone code.
package com.rilixtech;

public class Country {
    private final String phoneCode;
    private final String name;

    Country(String phoneCode, String name) {
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    String getName() {
        return name;
    }
}
