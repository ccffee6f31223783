/*
 * Shows a purchase page from the intent's goods_url in a WebView and turns a JavaScript call from
 * that page into a points-mall order request. The order is then paid either directly on the server
 * or through the Alipay SDK. The page calls jsObject.getMessage with a comma-separated string;
 * getMessage stores the channel and calls payHttp, which posts the order with restPayCb for
 * channel "0" or zfbPayCb for "1". restPayCb opens PaysuccessActivity at once, while zfbPayCb
 * stores the amount and starts pay(); pay() runs PayTask on a background thread and posts the
 * result to mHandler. payChanel2 and actualAmount2 carry the channel and amount across these steps
 * to the success screen.
 */
package com.quavifen.people.webViewActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.R;
import com.quavifen.people.bean.BuyNowBean;
import com.quavifen.people.bean.PayResult;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

//立即购买界面
public class BuynowActivity extends AppCompatActivity {
    private WebView webView_buynow;
    private LinearLayout head_web_ll_back;
    private LinearLayout ll_headback;
    private String CookieValue;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private String url;
    /**
     * Extra headers for loadUrl; setparams puts app_version here before the first load.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    /**
     * payChanel2 is set by getMessage and actualAmount2 by zfbPayCb, both before payment ends;
     * mHandler and restPayCb read them to fill the success screen.
     */
    private String payChanel2, actualAmount2;

    // 支付宝支付结果回调
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts and start activities with the result the pay thread sends.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // TextUtils.equals copes with a null status, which then falls into the failure
                    // branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuynowActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(BuynowActivity.this, PaysuccessActivity.class);
                        // payChanel2 holds the channel from the most recent getMessage call.
                        intent.putExtra("payWay", payChanel2);
                        // actualAmount2 is already text, e.g. an amount of 12.5 arrives as "12.5".
                        intent.putExtra("payMoney", "" + actualAmount2);
                        startActivity(intent);
                        // Closes the purchase page so Back from the success screen does not return
                        // to it.
                        finish();
                    } else {
                        Toast.makeText(BuynowActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);

        setContentView(R.layout.activity_buynow);
        Intent intent = getIntent();
        // Used both as the page to load and as the URL the token cookie is stored under.
        url = intent.getStringExtra("goods_url");

        // Must run before initWebView so the cookie and header exist when the page loads.
        setparams();
        initView();
        initWebView();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = findViewById(R.id.head_web_ll_back);
        headb_im_left = findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("立即购买");
        ll_headback = findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_buynow = findViewById(R.id.webView_buynow);
    }

    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        //获取WebSettings
        WebSettings webSettings = webView_buynow.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webView_buynow.setWebViewClient(new WebViewClientBase());
        //拦截JS弹框，打日志后确认
        webView_buynow.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("ttt", "========message=" + message + "====result==" + result);
                result.confirm();
                return true;
            }
        });
        //向JS暴露jsObject
        webView_buynow.addJavascriptInterface(new MyObiect(), "jsObject");
        //加载需要显示的网页
        try {
            webView_buynow.loadUrl(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //WebViewClient帮助WebView去处理一些页面控制和请求通知
    private class WebViewClientBase extends WebViewClient {
        //本站https链接在自己的WebView上加载（页面可调用jsObject），其他链接交给系统浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, an https link on the same host as goods_url loads here, while an http
            // link or a link to another host is handed to another app through ACTION_VIEW.
            Uri link = Uri.parse(url);
            // The goods_url host is parsed again on each link; TextUtils.equals lets a missing
            // host compare without throwing.
            if ("https".equals(link.getScheme()) && TextUtils.equals(link.getHost(), Uri.parse(BuynowActivity.this.url).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, link));
            }
            Log.e("ttt", "====立即购买===url====" + url);

            // Returns true in both branches, so the WebView never follows a link by itself.
            return true;
        }

        //页面加载结束时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    private void setparams() {
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        map.put("app_version", "android_1.0.1");
        this.cookieManager.setAcceptCookie(true);
        // Clears session cookies before the token is written, so only the current token is sent.
        this.cookieManager.removeSessionCookie(); // 移除
        this.cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);
        // Flushes the store so the first load and getCookie see the cookie.
        cookieSyncManager.sync();
        String cookie = this.cookieManager.getCookie(url);
        // Logs only whether a cookie is present, not its value.
        Log.e("CCCCC", "==立即购买====cookieSet=" + (cookie != null) + "===");
    }

    /**
     * Bridge object for page scripts; its methods run on a WebView background thread, not the UI
     * thread.
     */
    public class MyObiect {
        @JavascriptInterface
        public String getMessage(String str) {
            Log.e("tttt", "=====MyObiect=======str1=" + str);
            String scoreItemId = str.split(",")[0];  //积分商城商品id
            String addressId = str.split(",")[1];   //邮寄地址ID
            String voucherId = str.split(",")[2];
            String payChannel = str.split(",")[3]; //支付渠道
            String quantity = str.split(",")[4]; //购买商品数量


            // Stored before the request so either callback can pass the channel to the success
            // screen.
            payChanel2 = payChannel;
            //积分商品支付请求
            payHttp(scoreItemId, addressId, voucherId, payChannel, quantity);

            Log.e("tttt", "=====MyObiect=======str1=" + str + "====scoreItemId="
                    + scoreItemId + "===addressId=" + addressId + "====voucherId=" + voucherId
                    + "===payChannel=" + payChannel + "=====quantity=" + quantity + "==");
            // The page gets back its own input string unchanged.
            return str;
        }
    }

    private void payHttp(String scoreItemId, String addressId, String voucherId, String payChannel, String quantity) {

        // The user id comes from shared preferences, not from the page, and is sent as text.
        int userId = SPUtils.getInt(this, SPConstants.KEY_UserId);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("scoreItemId", scoreItemId);
        params.addBodyParameter("addressId", addressId);
        params.addBodyParameter("voucherId", voucherId);
        params.addBodyParameter("payChannel", payChannel);
        params.addBodyParameter("quantity", quantity);
        // bizType and clientType are fixed values sent with every order.
        params.addBodyParameter("bizType", "2");
        params.addBodyParameter("clientType", "2");

        // Both channels post the same parameters to the same endpoint and differ only in callback;
        // any value other than "0" or "1" returns without a request or a message.
        if (payChannel.equals("0")) {
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/recharge/integral/mall/confirm", params, restPayCb);
        } else if (payChannel.equals("1")) {
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/recharge/integral/mall/confirm", params, zfbPayCb);
        }
    }

    /**
     * Alipay path: a successful order reply carries the amount and an order string to hand to the
     * SDK.
     */
    private RequestCallBack<String> zfbPayCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("FFF", "======积分商城=====支付宝===json=" + json);
            Gson gson = new Gson();
            BuyNowBean reponse = gson.fromJson(json, BuyNowBean.class);
            // Payment starts only when the code is "200" and the message is the exact success
            // text; codes 402 to 405 each get their own toast, and anything else a generic one.
            if (reponse.getReturnCode().equals("200") && reponse.getReturnMsg().equals("操作成功")) {
                double actualAmount = reponse.getData().getActualAmount();//实际扣除的费用
                // Kept in a field because mHandler runs later, after the SDK returns, and needs
                // the amount.
                actualAmount2 = actualAmount + "";

                Toast.makeText(BuynowActivity.this, "请求订单成功", Toast.LENGTH_SHORT).show();
                String reqStr = reponse.getData().getReqStr();
                // reqStr is the signed order string passed unchanged to PayTask.payV2.
                pay(reqStr);
            } else if (reponse.getReturnCode().equals("402")) {
                Toast.makeText(BuynowActivity.this, "商品已售完", Toast.LENGTH_SHORT).show();
            } else if (reponse.getReturnCode().equals("403")) {
                Toast.makeText(BuynowActivity.this, "商品已下架", Toast.LENGTH_SHORT).show();
            } else if (reponse.getReturnCode().equals("404")) {
                Toast.makeText(BuynowActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
            } else if (reponse.getReturnCode().equals("405")) {
                Toast.makeText(BuynowActivity.this, "您当前可用积分不足", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BuynowActivity.this, "请求订单失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(BuynowActivity.this, "请求订单失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Direct path: the server completes the payment itself, so a success reply goes straight to
     * the success screen without an SDK step.
     */
    private RequestCallBack<String> restPayCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("FFF", "======积分商城====立即支付===json=" + json);
            Gson gson = new Gson();
            BuyNowBean reponse = gson.fromJson(json, BuyNowBean.class);
            if (reponse.getReturnCode().equals("200") && reponse.getReturnMsg().equals("操作成功")) {
                // The amount is turned into text when the success screen is opened, e.g. 12.5
                // becomes "12.5".
                double actualAmount = reponse.getData().getActualAmount();//实际扣除的费用

                Intent intent = new Intent(BuynowActivity.this, PaysuccessActivity.class);
                intent.putExtra("payWay", payChanel2);
                intent.putExtra("payMoney", actualAmount + "");
                startActivity(intent);
                // Closes the purchase page once the success screen is started.
                finish();
            } else if (reponse.getReturnCode().equals("402")) {

                Toast.makeText(BuynowActivity.this, "商品已售完", Toast.LENGTH_SHORT).show();
            } else if (reponse.getReturnCode().equals("403")) {

                Toast.makeText(BuynowActivity.this, "商品已下架", Toast.LENGTH_SHORT).show();
            } else if (reponse.getReturnCode().equals("404")) {

                Toast.makeText(BuynowActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
            } else if (reponse.getReturnCode().equals("405")) {

                Toast.makeText(BuynowActivity.this, "您当前可用积分不足", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BuynowActivity.this, "余额支付失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(BuynowActivity.this, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 支付
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the user finishes or leaves the payment flow, so it runs on a new
        // thread rather than the UI thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BuynowActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map travels to mHandler under SDK_PAY_FLAG, which moves its handling
                // back to the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
