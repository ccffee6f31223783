/*
 * Typed response for the full city list: each entry carries a numeric code, a name and an index
 * letter whose first character SortAdapter uses to group rows.
 */
package com.quavifen.people.bean;

import java.util.List;

//所有城市
public class AllCityBean extends ResultBean<List<AllCityBean.DataBean>> {

    public static class DataBean {
        private int code;
        private String name;
        private String letter;//首字母

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getLetter() {
            return letter;
        }
    }
}
