package com.quavifen.people.bean;

//下单结果，reqStr为交给支付宝的订单信息
public class OrderBean {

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
        private String reqStr;

        public String getReqStr() {
            return reqStr;
        }
    }
}
