/*
 * Shows the help-center web page inside a WebView under a back-only title bar, and passes the
 * saved login token to the page as a cookie. onCreate creates the cookie syncer, then runs
 * setparams, which writes the token cookie for url and adds an app_version entry to the header
 * map. Then it binds the views, loads url with that map and makes the back button finish the
 * activity. Links the page follows stay inside the same WebView.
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
 * @description WebView框架的Activity
 */
public class WHelpActivity extends AppCompatActivity {
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private WebView webView_help;
    /**
     * Passed as request headers to the first loadUrl only; the link handler reloads pages without
     * them.
     */
    private Map<String, String> map = new HashMap<>();//网页加载需要的封装的参数值
    private CookieSyncManager cookieSyncManager;//同步Cookie
    private CookieManager cookieManager = CookieManager.getInstance();//初始化CookieManager
    private LinearLayout ll_headback, head_web_ll_back;
    /**
     * Both the first page shown and the address the token cookie is stored under.
     */
    private String url = "https://m.portal.example/help-center";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before setparams, whose sync() call would otherwise hit a null field.
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_whelpcenter);
        // Runs before initWebView so the first request already has the cookie and header; since it
        // uses no views, running it before initView is fine.
        setparams();
        initView();
        initWebView();
        bindListener();
    }

    /**
     * @desc 初始化控件
     */
    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("帮助中心");

        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        webView_help = (WebView) findViewById(R.id.webView_help);
    }

    /**
     * @desc 初始化监听事件
     */
    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WHelpActivity.this.finish();
            }
        });

    }

    /**
     * 初始化WebView,加载web网页
     */
    private void initWebView() {
        webView_help.getSettings().setJavaScriptEnabled(true);//设置是否启用JavaScript
        webView_help.getSettings().setSupportZoom(true);//设置是否支持缩放
        webView_help.getSettings().setUseWideViewPort(true);//设置使用广视角
        webView_help.getSettings().setLoadWithOverviewMode(true);//设置是否以概览模式加载页面
        webView_help.getSettings().setDomStorageEnabled(true);// 开启 localStorage 支持

        //在WebView内部处理页面跳转
        webView_help.setWebViewClient(new WebViewClientBase());

        //WebView加载web资源
        try {
            // The map turns into a request header, app_version: android_1.0.1, on this load only.
            webView_help.loadUrl(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 处理WebViewClient帮助WebView去处理一些页面控制和请求通知
     */
    private class WebViewClientBase extends WebViewClient {
        //在当前WebView中打开链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because this load has no header map, pages opened from links do not get app_version.
            view.loadUrl(url);
            return true;
        }

        //处理页面完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * @desc 同步Cookie值
     */
    private String CookieValue;
    private void setparams() {
        CookieValue = SPUtils.getString(WHelpActivity.this, SPConstants.KEY_CookieName);

        //设置想要h5获取的参数
        map.put("app_version", "android_1.0.1");
        //以下是把Token写入网页的cookie，网页需要借助WebView的cookie机制拿到该值
        cookieManager.setAcceptCookie(true);//允许接收Cookie
        // Removes cookies without an expiry so an old token does not sit beside the new one.
        cookieManager.removeSessionCookie();//移除
        // The token is appended as plain name=value with no expiry, so the cookie lasts only until
        // the next session-cookie clear.
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);
        cookieSyncManager.sync();//同步
        // Fetched back only to report in the log whether the cookie is now set.
        String cookie = cookieManager.getCookie(url);

        // Logs true or false for the token and the cookie, not their values.
        Log.e("CCCCC", "==WHelpActivity====CookieValue set="+(CookieValue != null)+"==cookieManager==cookie set="+(cookie != null)+"===");
    }
}
