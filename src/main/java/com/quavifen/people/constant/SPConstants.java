/*
 * Preference key names passed to SPUtils; the token key's text is also the cookie name
 * FirstpageFragment writes.
 */
package com.quavifen.people.constant;

public class SPConstants {
    public static String KEY_CookieName = "_huizhim_m_token";
    public static String KEY_UserId = "userId";
    public static String KEY_PhoneNum = "phoneNum";
    public static String KEY_RestMoney = "restMoney";

}
