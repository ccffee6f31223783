/*
 * Shows the address management web page in a WebView below a header whose back area closes the
 * screen. onCreate runs setparams before the views exist. That call puts the stored token into a
 * cookie for the page URL and adds the app_version header to map. initWebView then loads the page
 * with that header, and the client keeps every link inside the same WebView.
 */
package com.quavifen.people.webViewActivity;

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
 * 地址管理
 */
public class AddressmanageActivity extends AppCompatActivity {
    /**
     * Extra HTTP headers for the first load; setparams fills it, so setparams must run before
     * initWebView.
     */
    private Map<String, String> map = new HashMap<>();
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    private WebView webView_addressmanage;
    /**
     * The token read from preferences; it is "" when none is stored, and the cookie is then sent
     * with an empty value.
     */
    private String CookieValue;

    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String url = "https://m.shopmall.example/address/manage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be created before setparams calls sync on it.
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_addressmanage);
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
        headb_tv_center.setText("地址管理");
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_addressmanage = (WebView) findViewById(R.id.webView_addressmanage);
    }

    /**
     * 监听
     */
    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 初始化WebView
     */
    private void initWebView() {
        //优化加载  HTML
        webView_addressmanage.getSettings().setJavaScriptEnabled(true);
        webView_addressmanage.getSettings().setSupportZoom(true);//设置可缩放
        webView_addressmanage.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView_addressmanage.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小

        webView_addressmanage.getSettings().setDomStorageEnabled(true);//开启dom缓存
        webView_addressmanage.setWebViewClient(new WebViewClientBase());

        try {
            // The header map applies only to this initial request; pages opened later through
            // shouldOverrideUrlLoading are loaded without it.
            webView_addressmanage.loadUrl(url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 必须参数
     */
    private void setparams(){
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, and only then is the token cookie set for the page
        // URL.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);   //动态生成Cookie
        cookieSyncManager.sync();
        map.put("app_version", "android_1.0.1");
        String cookie = cookieManager.getCookie(url);
        // Only whether a cookie exists is logged, not its value.
        Log.e("CCCCC", "==AddressmanageActivity====cookie set=" + (cookie != null) + "===");
    }

    /**
     * Keeps link navigation inside this WebView; page-finished handling adds nothing to the
     * default.
     */
    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the page in the app rather than
            // handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
