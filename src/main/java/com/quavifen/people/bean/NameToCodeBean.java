package com.quavifen.people.bean;

//城市名字转code
public class NameToCodeBean {

    private String returnCode;
    private String returnMsg;
    private DataBean data;

    public DataBean getData() {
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

        public int getCode() {
            return code;
        }
    }
}
