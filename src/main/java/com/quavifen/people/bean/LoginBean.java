/*
 * Login response: data carries a cookie name and value, the user id and the mobile number, all as
 * strings; the cookie pair has the same shape as the two fields LoginNotice holds.
 */
package com.quavifen.people.bean;

//登录结果
public class LoginBean extends ResultBean<LoginBean.DataBean> {

    public static class DataBean {
        private String cookieName;
        private String cookieValue;
        private String userId;
        private String mobile;

        public String getCookieName() {
            return cookieName;
        }

        public String getCookieValue() {
            return cookieValue;
        }

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
