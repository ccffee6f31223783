/*
 * Response whose data holds a single bank card id, kept as a string rather than a number.
 */
package com.quavifen.people.bean;

//银行卡ID
public class BankIdBean extends ResultBean<BankIdBean.DataBean> {

    public static class DataBean {
        private String userBankId;

        public String getUserBankId() {
            return userBankId;
        }
    }
}
