package com.quavifen.people.bean;

//银行卡ID
public class BankIdBean {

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
        private String userBankId;

        public String getUserBankId() {
            return userBankId;
        }
    }
}
