/*
 * Order response whose data is only the payment request string; unlike BuyNowBean it carries no
 * amount.
 */
package com.quavifen.people.bean;

//下单结果，reqStr为交给支付宝的订单信息
public class OrderBean extends ResultBean<OrderBean.DataBean> {

    public static class DataBean {
        private String reqStr;

        public String getReqStr() {
            return reqStr;
        }
    }
}
