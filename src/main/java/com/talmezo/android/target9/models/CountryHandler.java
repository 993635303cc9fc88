/*
 * Plain data holder with a getter and setter pair for each of its two String fields.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one country and its dialling code.
 */
public class CountryHandler {
    /**
     * Both are null until set.
     */
    private String countryName, countryAreaCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryAreaCode() {
        return countryAreaCode;
    }

    public void setCountryAreaCode(String countryAreaCode) {
        this.countryAreaCode = countryAreaCode;
    }
}
