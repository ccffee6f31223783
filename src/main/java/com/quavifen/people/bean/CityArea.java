/*
 * Plain mutable holder pairing a city name with a district name and its numeric code; unlike MyApp
 * it is an ordinary instance, with null names and a code of 0 until set.
 */
package com.quavifen.people.bean;

/**
 * 选中的城市与区县
 */
public class CityArea {
    private String CityName;
    private String AreaName;
    private int AreaCode;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public int getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(int areaCode) {
        AreaCode = areaCode;
    }
}
