/*
 * Shows a profile web page in a WebView after writing a session token cookie for its URL and
 * adding an app_version request header. A native back button finishes the activity. The
 * WebViewClient intercepts five exact page URLs and opens a native activity for each, while every
 * other link loads in the same WebView. In onCreate the cookie manager must exist before
 * setparams, and the views must be bound before the WebView loads or the back listener is set.
 */
package com.quavifen.people.webViewActivity;

import android.content.Intent;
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

public class WPersonalActivity extends AppCompatActivity {

    private TextView headb_tv_center;
    private ImageView headb_im_left;
    private LinearLayout head_web_ll_back;
    private LinearLayout ll_headback;
    private WebView webView_personal;
    private Map<String,String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String url = "https://m.shopapp.example/personal";
    private String CookieValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setparams calls sync on this instance, so creating it later would make that call throw a
        // NullPointerException.
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_wpersonal);
        setparams();
        initView();
        initWebView();
        bindListener();
    }

    private void initView(){
        head_web_ll_back = (LinearLayout)findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView)findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView)findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("个人资料");
        ll_headback = (LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_personal = (WebView)findViewById(R.id.webView_personal);
    }

    private void bindListener(){
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initWebView(){
        webView_personal.getSettings().setJavaScriptEnabled(true);
        webView_personal.getSettings().setSupportZoom(true);
        webView_personal.getSettings().setUseWideViewPort(true);
        webView_personal.getSettings().setLoadWithOverviewMode(true);
        webView_personal.getSettings().setDomStorageEnabled(true);
        webView_personal.setWebViewClient(new WebViewClientBase());
        try {
            webView_personal.loadUrl(url,map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setparams(){
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        map.put("app_version","android_1.0.1");
        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before the token is written; a stored value of abc becomes
        // the cookie _huizhim_m_token=abc.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "_huizhim_m_token="+CookieValue);
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(url);
        Log.e("CCCCC","==WPersonalActivity====cookieManager==cookie set="+(cookie != null)+"===");
    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matching uses equals, so only the exact string opens a native screen. The same URL
            // with a query string or a trailing slash falls through to the else branch and loads
            // in the WebView.
            if(url.equals("https://m.shopapp.example/address/manage")){
                // Because the method returns true below, the WebView does not navigate, and the
                // profile page stays as it was behind the new activity.
                startActivity(new Intent(WPersonalActivity.this,AddressmanageActivity.class));
            }else if (url.equals("https://m.shopapp.example/bank-card/manage")){
                startActivity(new Intent(WPersonalActivity.this,BankcardmanageActivity.class));
            }else if (url.equals("https://m.shopapp.example/authentication/real-name")){
                startActivity(new Intent(WPersonalActivity.this,RealnameActivity.class));
            }else if (url.equals("https://m.shopapp.example/authentication/merchant")){
                startActivity(new Intent(WPersonalActivity.this,StoremerchantActivity.class));
            }else if (url.equals("https://m.shopapp.example/application/agent")){
                startActivity(new Intent(WPersonalActivity.this,AppagentActivity.class));
            }else {
                view.loadUrl(url);
            }

            Log.e("SSSS","====个人资料======"+url);
            // Every branch returns true. Matched URLs never load in the WebView, and the rest were
            // already loaded with the one-argument loadUrl, which sends no app_version header.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }



}
