/*
 * Keeps the chosen city name, coordinates and district code in static fields shared by the whole
 * process; MainActivity's location listener writes the city and coordinates. Readers get null, 0.0
 * or 0 until a setter has run, and nothing is persisted beyond the process.
 */
package com.quavifen.people.activity;

import android.app.Application;

/**
 * 应用入口，保存当前选择的城市、区县编码与经纬度
 */
public class MyApp extends Application {
    private static String cityName;
    private static double curLatitude;//纬度
    private static double curLongitude;//经度
    private static int areaCode;

    public static String getCityName() {
        return cityName;
    }

    public static void setCityName(String cityName) {
        MyApp.cityName = cityName;
    }

    public static double getCurLatitude() {
        return curLatitude;
    }

    public static void setCurLatitude(double curLatitude) {
        MyApp.curLatitude = curLatitude;
    }

    public static double getCurLongitude() {
        return curLongitude;
    }

    public static void setCurLongitude(double curLongitude) {
        MyApp.curLongitude = curLongitude;
    }

    public static int getAreaCode() {
        return areaCode;
    }

    public static void setAreaCode(int areaCode) {
        MyApp.areaCode = areaCode;
    }
}
