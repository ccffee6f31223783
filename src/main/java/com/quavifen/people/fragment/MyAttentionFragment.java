/*
 * Shows the user's follow list in a WebView, signed in with the token saved by the login screen.
 * onCreateView reads the stored token and gets the cookie managers, and initView finds the views.
 * initWebView then writes the token cookie, configures the WebView and loads the page with an
 * extra app_version header. Inside the page, merchant detail links open StoredetailActivity, and
 * every other link is reloaded in place with the same header.
 */
package com.quavifen.people.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;
import com.quavifen.people.webViewActivity.StoredetailActivity;

import java.util.HashMap;
import java.util.Map;

public class MyAttentionFragment extends Fragment {

    private LinearLayout head_web_ll_back, ll_headback;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private String webView_url = "https://m.app.example/user-follow";
    private WebView webView;
    private CookieManager cookieManager;
    private CookieSyncManager cookieSyncManager;
    private String CookieValue = null;
    /**
     * Extra request headers passed to every loadUrl call, filled in initWebView.
     */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_attention, container, false);

        // Reads the value LoginFragment saved under KEY_CookieName after a successful login.
        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);
        // 1、同步管理器管理Cookie
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        cookieManager = CookieManager.getInstance();

        // initView must run before initWebView, which uses the webView it assigns; the cookie
        // managers above must also exist before initWebView writes the cookie.
        initView(view);
        bindListener();
        initWebView();

        return view;
    }

    private void initView(View view) {
        head_web_ll_back = (LinearLayout) view.findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) view.findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) view.findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("我的关注");
        ll_headback = (LinearLayout) view.findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        webView = (WebView) view.findViewById(R.id.web_myAttention);
    }


    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首页
                ((MainActivity) getContext()).drawer_radioGroup.getChildAt(0).performClick();
            }
        });

    }

    private void initWebView() {
        map.put("app_version", "android_1.0");
        //借助CookieManager设置Cookie信息,在加载Url前先写入信息到同步管理器
        cookieManager.setAcceptCookie(true);
        // Clears session cookies left from earlier loads before the token is written.
        cookieManager.removeSessionCookie();
        // Written before loadUrl so the first request already carries the token; a null
        // CookieValue is concatenated as the text null.
        cookieManager.setCookie(webView_url, "_huizhim_m_token=" + CookieValue);//写入信息
        cookieSyncManager.sync();   // 3、刷新
        String cookie = cookieManager.getCookie(webView_url);
        // Logs only whether a cookie exists for the URL, not its contents.
        Log.e("CCCCC", "==MyAttentionFragment====cookieSet=" + (cookie != null) + "===");

        webView.getSettings().setJavaScriptEnabled(true);/*设置使用够执行JS脚本*/
        webView.getSettings().setSupportZoom(true);/*设置支持缩放*/

        // 启用内置缩放控件
        webView.getSettings().setBuiltInZoomControls(true);
        // 支持viewport
        webView.getSettings().setUseWideViewPort(true);
        // 页面缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);

        /*用HTML5开启本地DOM存储*/
        webView.getSettings().setDomStorageEnabled(true);
        // 设置导入localstorage
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClientBase());
        try {
            // Any exception from loadUrl is printed, and the fragment keeps an unloaded WebView.
            webView.loadUrl(webView_url, map);
            Log.e("=======", "====我的关注=====webView_url======" + webView_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class WebViewClientBase extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /*商家详情链接打开APP内部的页面，其余链接在当前WebView中加载*/
            if (url.contains("https://m.app.example/merchant/detail/")) {
                // Because the method returns true below, the WebView never loads this link itself;
                // StoredetailActivity receives it as the url extra.
                Intent intent = new Intent(getContext(), StoredetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                // Loading manually instead of returning false keeps the app_version header on
                // in-page navigations.
                view.loadUrl(url, map);
            }
            Log.e("AAAAAA", "===我的关注=====url==" + url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }
    }
}
