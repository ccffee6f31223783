package com.quavifen.people.bean;

import java.util.List;

//所有城市
public class AllCityBean {

    private String returnCode;
    private String returnMsg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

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
