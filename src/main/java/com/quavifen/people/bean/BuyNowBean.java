/*
 * Point-store purchase response: data carries the amount actually charged as a double and a
 * request string, the same field OrderBean carries.
 */
package com.quavifen.people.bean;

//积分商城下单结果
public class BuyNowBean extends ResultBean<BuyNowBean.DataBean> {

    public static class DataBean {
        private double actualAmount;//实际扣除的费用
        private String reqStr;

        public double getActualAmount() {
            return actualAmount;
        }

        public String getReqStr() {
            return reqStr;
        }
    }
}
