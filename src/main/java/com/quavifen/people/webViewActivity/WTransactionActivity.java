/*
 * Opens an in-app web page of transaction details and sends the user's stored login token with it
 * as a cookie. onCreate first creates the cookie sync manager. Then setparams adds the token
 * cookie and an app_version header, initView binds the title bar and WebView, initWebView loads
 * the page, and bindListener makes the back area close the screen. The cookie and header map must
 * be ready before the page loads, because the extra headers go out only with that first request.
 */
package com.quavifen.people.webViewActivity;

import android.annotation.SuppressLint;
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

import com.quavifen.people.R;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易明细
 */

public class WTransactionActivity extends AppCompatActivity {
    private WebView webView_transaction;
    private LinearLayout head_web_ll_back;
    /**
     * Extra HTTP headers for the first page load, filled by setparams.
     */
    private Map<String, String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String url = "https://m.portal.example/transaction";
    private String CookieValue;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setparams, which calls sync on this instance; otherwise the field
        // would still be null there.
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_wtransaction);
        setparams();//设置param参数
        // initView assigns the WebView and back-area fields, so it has to come before initWebView
        // and bindListener, which use them.
        initView();
        initWebView();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("资金明细");
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_transaction = (WebView) findViewById(R.id.webView_transaction);
    }

    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //启动js
        webView_transaction.getSettings().setJavaScriptEnabled(true);
        webView_transaction.getSettings().setSupportZoom(true);
        webView_transaction.getSettings().setUseWideViewPort(true);
        webView_transaction.getSettings().setLoadWithOverviewMode(true);
        webView_transaction.getSettings().setDomStorageEnabled(true);
        //防止webView调用系统浏览器打开网页
        webView_transaction.setWebViewClient(new WebViewClientBase());

        try {
            // Sends map as additional request headers for this load only; links later reloaded by
            // WebViewClientBase go out without them.
            webView_transaction.loadUrl(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setparams() {
        //设置param参数
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        map.put("app_version", "android_1.0.1");
        cookieManager.setAcceptCookie(true);
        // Clears session cookies before the token is added, so only the token written next is left
        // for the page in this session.
        cookieManager.removeSessionCookie();
        // Stores the token for the page url; if the stored value is null, string concatenation
        // writes the text null as the value.
        cookieManager.setCookie(url, "_huizhim_m_token" + "=" + CookieValue);

        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(url);
        // Logs only whether any cookie is now stored for the url, not the cookie itself.
        Log.e("CCCCC", "==WTransactionActivity====hasCookie=" + (cookie != null) + "===");

    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads the requested link in this same view and returns true, so the WebView handles
            // it instead of another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
