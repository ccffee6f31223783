/*
 * Fixed addresses for the app: a web base for pages shown in WebViews and an API base for server
 * calls, with every other address built by appending a path to one of them. Both bases end in "/",
 * so the appended paths start without one, and changing a base moves every address built on it.
 */
package com.quavifen.people.constant;

public class CommonConstant {

    public static final String APP_ID = "";

    /*********************H5链接**********************************/

    public static final String WebView_URL = "https://m.shop.example/";
    /**
     * Every constant from here to the help-center page is built on the web base; FirstpageFragment
     * writes the same base and merchant address as literal strings, so changing WebView_URL does
     * not change that fragment.
     */
    public static final String WebOrderPointStore_URL = WebView_URL + "order/mall";//积分商城页面
    public static final String WebOrder_URL = WebView_URL + "order";//优惠单
    public static final String WebPersonal_URL = WebView_URL + "personal";
    public static final String WebIntegral_URL = WebView_URL + "integral";
    public static final String WebCoupon_URL = WebView_URL + "coupon";
    public static final String WebBonus_URL = WebView_URL + "bonus";
    public static final String WebPromotion_URL = WebView_URL + "promotion";
    public static final String WebTransaction_URL = WebView_URL + "transaction";
    public static final String WebHelpCenter_URL = WebView_URL + "help-center";



    /*********************接口链接**********************************/
   public static final String URL = "https://api.shop.example/";
    /**
     * The interface section mixes bases: this address and the one after StoreDetail_pay_URL use
     * the API base, while StoreDetail_pay_URL uses the web base.
     */
    public static final String WebMyself_URL = URL + "user/account";//获取个人界面数据
    public static final String StoreDetail_pay_URL = WebView_URL + "recharge/pay";
    public static final String NameToCode_URL = URL + "region/get-code";


    public static final String GetSmsCode_URL = URL + "sendsms";//获取验证码
    public static final String Register_URL = URL + "register";
    public static final String Login_URL = URL + "login";//登录
    public static final String ChangePwd_URL = URL + "password/forget";
    public static final String Searchstore_URL = URL + "merchant/list";//搜索 商户
    /**
     * Ends in "/" so a caller appends an id, e.g. CommentDetail_URL + "42" gives
     * .../evaluation/detail/42; StoreDetail_URL works the same way.
     */
    public static final String CommentDetail_URL = WebView_URL + "evaluation/detail/";//评价
    public static final String StoreDetail_URL = WebView_URL + "merchant/detail/";//商户 一级
    public static final String Notice_URL = WebView_URL + "announcement";//公告
    public static final String MyselfAgent_URL = WebView_URL + "agent";//推广
    /**
     * Same address that FirstpageFragment's client intercepts and sends to the drawer's merchant
     * tab instead of loading.
     */
    public static final String Store_URL = WebView_URL + "merchant";//二级
    public static final String CHARGE_URL = URL + "recharge/confirm";//扫码支付
    public static final String PointStore_URL = WebView_URL + "integral/mall";//积分商城
    public static final String PointStorePay_URL = URL + "recharge/integral/mall/confirm";//积分商城支付界面
    public static final String AllCity_URL = URL + "region/city-all";//请求支持的城市信息
    public static final String AreaInCity_URL = URL + "region";//城市中的所有区域
    public static final String AppAgent_URL = WebView_URL + "application/agent";//申请成为经纪人
    public static final String Withdraw_URL = WebView_URL + "withdrawal";//提现
    public static final String BankCardManage_URL = WebView_URL + "bank-card/manage";//银行卡管理
    /**
     * Ends in "?id=", so a caller appends the card id as the query value.
     */
    public static final String BankCardEdit_URL = WebView_URL + "bank-card/edit?id=";//银行卡新增/编辑
    public static final String GetBankId_URL = URL + "user/bank";
    public static final String AddressManage_URL = WebView_URL + "address/manage";//收货地址管理
    public static final String MyAttention_URL = WebView_URL + "user-follow";//我的关注
    public static final String RealName_URL = WebView_URL + "authentication/real-name";//实名认证
    public static final String AuthenticationMerchant_URL = WebView_URL + "authentication/merchant";//商户认证


}
