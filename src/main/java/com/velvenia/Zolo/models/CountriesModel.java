package com.velvenia.Zolo.models;

/**
 * One country of the shipped list (res/raw/countries.json): name, ISO code and dial code.
 */
public class CountriesModel {

    private String name;
    private String iso;
    private String code;

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public String getCode() {
        return code;
    }
}
