/*
 * EventBus event for a finished login; MainActivity's handler treats it only as a signal, and both
 * cookie fields have setters but no getters.
 */
package com.quavifen.people.event;

/**
 * 登录成功后通过EventBus发出的通知
 */
public class LoginNotice {
    private String cookieName;
    private String cookieValue;

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }
}
