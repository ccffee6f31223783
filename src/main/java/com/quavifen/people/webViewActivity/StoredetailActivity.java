/*
 * Shows a merchant detail web page whose address arrives in the "url" extra, with the stored login
 * token as a cookie and an app version header. onCreate creates the CookieSyncManager, calls
 * setparams only when a url was passed, then builds the views and loads the page. The WebView
 * client intercepts links: pay links open PayActivity with the merchant id, or LoginActivity when
 * no token is stored; evaluation links open CommentdetailActivity; tel: links open the dialer; all
 * other links load here with the same header. Activity results are forwarded to UMShareAPI.
 */
package com.quavifen.people.webViewActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.quavifen.people.R;
import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.activity.PayActivity;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情页
 */

public class StoredetailActivity extends AppCompatActivity {
    private WebView webView_storeDetail;
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    //---------设置带参数的url-----------
    private String url;
    private Map<String, String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String CookieValue;
    //---------设置带参数的url-----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_storedetail);
        url = getIntent().getStringExtra("url");//接收传递的url
        // Without a url, neither the cookie nor the header entry is set, so the map stays empty
        // for every later load.
        if (url != null) {
            //设置Cookie与请求头参数
            setparams();
        }
        initView();
        initWebView();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("商家详情");
        ll_headback=(LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_storeDetail = (WebView) findViewById(R.id.webView_storeDetail);
    }

    private void bindListener() {
        //----左上角返回---
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Every activity result is passed on to UMShareAPI, so share flows started from this screen
     * receive their outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initWebView() {
        //开启javascript
        webView_storeDetail.getSettings().setJavaScriptEnabled(true);
        //开启画面缩放
        webView_storeDetail.getSettings().setSupportZoom(true);
        //webview以网页样式来显示(判断网页大小然后显示)
        webView_storeDetail.getSettings().setUseWideViewPort(true);
        //webview以网页整体格式来显示
        webView_storeDetail.getSettings().setLoadWithOverviewMode(true);
        //DOM储存
        webView_storeDetail.getSettings().setDomStorageEnabled(true);
        webView_storeDetail.setWebViewClient(new WebViewClientBase());
        try {
            webView_storeDetail.loadUrl(url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class WebViewClientBase extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("https://m.shop.example/recharge/pay?merchantId=")) {
                // A stored token equal to the empty string counts as logged out. The toast and
                // LoginActivity appear, and no pay screen opens.
                if (SPUtils.getString(StoredetailActivity.this, SPConstants.KEY_CookieName).equals("")) {
                    Toast.makeText(StoredetailActivity.this, "您尚未登录，请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(StoredetailActivity.this, LoginActivity.class));
                } else {
                    //跳转买单界面
                    int last_index = url.lastIndexOf("=");
                    int length=url.length();
                    // The merchant id is the text after the last "=". For a pay url ending in
                    // "merchantId=42", lastIndexOf finds that "=" and the substring "42" is parsed
                    // to 42. The tail must be a plain integer, or Integer.parseInt throws
                    // NumberFormatException.
                    String merchantId = (String) url.subSequence(last_index + 1,length);
                    int Id = Integer.parseInt(merchantId);
                    Intent intent = new Intent(StoredetailActivity.this, PayActivity.class);
                    intent.putExtra("merchantId", Id);
                    startActivity(intent);
                }
            } else if (url.contains("https://m.shop.example/evaluation/detail/")) {
                //跳转评论详情
                Intent intent = new Intent(StoredetailActivity.this, CommentdetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (url.contains("tel:")) {

                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number from the tel: uri filled in; it
                // does not place the call itself.
                Uri data = Uri.parse(url);
                intent.setData(data);
                startActivity(intent);

            } else {
                // Other links keep the version header by passing the map again, and returning true
                // below tells the WebView that the link has been handled.
                view.loadUrl(url, map);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    //设置Cookie与请求头参数
    private void setparams() {
        CookieValue = SPUtils.getString(StoredetailActivity.this, SPConstants.KEY_CookieName);
        map.put("app_version", "android_1.0.1");
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // The token cookie is set only when the url's host matches the shop host, ignoring case,
        // so other sites do not receive it.
        if (isShopHost(url)) {
            cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);//将CookieValue设置为当前网页的Cookie
        }
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(url);
        Log.e("CCCCC", "==WCouponActivity====cookieManager==hasCookie=" + (cookie != null) + "===");
    }

    /**
     * Returns false for null. A url with no host gives a null host, which equalsIgnoreCase treats
     * as no match.
     */
    private static boolean isShopHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "m.shop.example".equalsIgnoreCase(uri.getHost());
    }
}
