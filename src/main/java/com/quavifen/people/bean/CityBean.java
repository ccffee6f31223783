package com.quavifen.people.bean;

import java.util.List;

//城市及其区县
public class CityBean {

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
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            private int code;
            private String name;

            public int getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return "ChildrenBean{code=" + code + ", name='" + name + "'}";
            }
        }
    }
}
