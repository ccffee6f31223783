/*
 * Shows a product detail web page whose address arrives in the "goods_url" extra, sending the
 * stored login token as a cookie and an app version header with the load. onCreate creates the
 * CookieSyncManager before setparams so that its sync call has an instance. setparams runs before
 * initWebView so the cookie and the header map are ready for the first loadUrl. The WebView client
 * then routes link taps: with no stored token it opens LoginActivity, buy links open
 * BuynowActivity, and other links load in place.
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

import com.quavifen.people.R;
import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情页
 */

public class GoodsdetailActivity extends AppCompatActivity {
    private WebView webView_goodsDetail;
    /**
     * Taken from the intent extra and null when the extra is missing; setparams and isShopHost
     * check for null, and initWebView passes it to loadUrl as received.
     */
    private String url;
    //---------设置带参数的url-----------
    private Map<String, String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String CookieValue;
    //---------设置带参数的url-----------
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_goodsdetail);
        url = getIntent().getStringExtra("goods_url");//接收传递的商品url
        setparams();
        initView();
        initWebView();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("商品详情");
        ll_headback=(LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_goodsDetail = (WebView) findViewById(R.id.webView_goodsDetail);
    }

    private void bindListener() {
        //-----左上角箭头点击事件--------
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        //开启javascript
        webView_goodsDetail.getSettings().setJavaScriptEnabled(true);
        //开启画面缩放
        webView_goodsDetail.getSettings().setSupportZoom(true);
        //webview以网页样式来显示(判断网页大小然后显示)
        webView_goodsDetail.getSettings().setUseWideViewPort(true);
        //webview以网页整体格式来显示
        webView_goodsDetail.getSettings().setLoadWithOverviewMode(true);
        //DOM储存
        webView_goodsDetail.getSettings().setDomStorageEnabled(true);
        webView_goodsDetail.setWebViewClient(new WebViewClientBase());
        try {
            webView_goodsDetail.loadUrl(url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class WebViewClientBase extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A stored cookie value equal to the empty string counts as logged out. In that case
            // every link tap shows the toast and opens LoginActivity, and the page itself does not
            // move.
            if (SPUtils.getString(GoodsdetailActivity.this, SPConstants.KEY_CookieName).equals("")) {
                //跳转登录注册页面
                Toast.makeText(GoodsdetailActivity.this, "您还未登录，请登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(GoodsdetailActivity.this, LoginActivity.class));
            } else {
                //跳转立即购买页
                if (url.contains("mall/buy")) {
                    // A url containing "mall/buy" is not loaded here; it goes to BuynowActivity in
                    // the "goods_url" extra.
                    Intent in = new Intent(GoodsdetailActivity.this, BuynowActivity.class);
                    in.putExtra("goods_url", url);
                    startActivity(in);
                } else {
                    //其他url
                    view.loadUrl(url);
                }
            }
            Log.e("ttt", "====商品详情===url====" + url);
            // Every branch returns true, so the WebView never follows a link on its own; only the
            // explicit loadUrl call above moves the page.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    private void setparams() {
        CookieValue = SPUtils.getString(GoodsdetailActivity.this, SPConstants.KEY_CookieName);
        map.put("app_version", "android_1.0.1");
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, then the token cookie is set, then sync writes the
        // cookie store, so the first load sends the fresh token.
        cookieManager.removeSessionCookie();
        // The token is attached only when the url's host matches the shop host, compared ignoring
        // case; a null url or another host gets no cookie.
        if (isShopHost(url)) {
            cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);//将CookieValue设置为当前网页的Cookie
        }
        cookieSyncManager.sync();
        String cookie = url == null ? null : cookieManager.getCookie(url);
        Log.e("CCCCC", "==商品详情====cookieManager==hasCookie=" + (cookie != null) + "===");
    }

    /**
     * Parses the url and compares its host ignoring case. Null input returns false, and a string
     * with no host yields a null host, which equalsIgnoreCase treats as no match.
     */
    private static boolean isShopHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "m.shop.example".equalsIgnoreCase(uri.getHost());
    }
}
