/*
 * Shows a review-detail page whose address comes from the intent's url extra, first setting the
 * stored token as a cookie when an address is given. onCreate runs setparams only for a non-null
 * url, then binds the views, loads the page with the header map and wires the back button. Its
 * WebViewClient cancels every link, so the view never leaves the first page.
 */
package com.quavifen.people.webViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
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

/*
评价详情界面
 */
public class CommentdetailActivity extends AppCompatActivity {
    private WebView webView_commentdetail;
    private LinearLayout head_web_ll_back;
    private LinearLayout ll_headback;
    private String CookieValue;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private String url;
    /**
     * Header map for loadUrl; it is filled only when setparams runs, so a missing url extra means
     * a load with no app_version header.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_commentdetail);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // setparams keys the cookie on url, so it is skipped when the extra is missing and no
        // cookie or header is set.
        if (url != null) {
            setparams();
        }
        initView();
        initWebView();
        bindListener();

    }

    private void initView() {
        head_web_ll_back = findViewById(R.id.head_web_ll_back);
        headb_im_left = findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("评价详情");
        ll_headback = findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_commentdetail = findViewById(R.id.webView_commentdetail);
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
        WebSettings webSettings = webView_commentdetail.getSettings();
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
        // Refers to this class's own nested client, which differs from the clients of the other
        // web screens.
        webView_commentdetail.setWebViewClient(new CommentdetailActivity.WebViewClientBase());

        //加载需要显示的网页
        try {
            // Any exception from the load is printed and the screen stays open with an empty view.
            webView_commentdetail.loadUrl(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //WebViewClient帮助WebView去处理一些页面控制和请求通知
    private class WebViewClientBase extends WebViewClient {
        //拦截所有链接跳转，只打日志
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true without calling loadUrl cancels the navigation, so tapping a link
            // only writes the target URL to the log.
            Log.e("AAAAA", "====评价详情====url====" + url);
            return true;
        }

        //页面加载结束时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Same cookie steps as the other web screens: read the stored token and write it as the page's
     * cookie.
     */
    private void setparams() {
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        map.put("app_version", "android_1.0.1");
        cookieManager.setAcceptCookie(true);
        // Clears session cookies first, so an older session-only token is not sent with this page.
        cookieManager.removeSessionCookie(); // 移除
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);
        // Flushes the store so the load and getCookie below see the new cookie.
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(url);
        // Logs only whether a cookie exists for the URL, never the token itself.
        Log.e("CCCCC", "==CommentdetailActivity====cookieSet=" + (cookie != null) + "===");
    }
}
