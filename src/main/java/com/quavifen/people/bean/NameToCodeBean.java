/*
 * Response whose data is one integer code for a city name; a code that is never set stays 0.
 */
package com.quavifen.people.bean;

//城市名字转code
public class NameToCodeBean extends ResultBean<NameToCodeBean.DataBean> {

    public static class DataBean {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
