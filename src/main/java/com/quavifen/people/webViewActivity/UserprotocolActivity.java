/*
 * Shows a user-agreement page bundled in the app's assets inside a WebView under a back-only title
 * bar. onCreate binds the views, configures and loads the WebView, then wires the back button to
 * finish the activity. Any link the page tries to follow is replaced by a reload of the same asset
 * page, so the user stays on the agreement within this screen.
 */
package com.quavifen.people.webViewActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavifen.people.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @description WebView框架用户协议界面的Activity
 */
public class UserprotocolActivity extends AppCompatActivity {
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private WebView webView_userProtocol;
    private Map<String, String> map = new HashMap<>();//网页加载需要的封装的参数值
    private LinearLayout ll_headback, head_web_ll_back;
    private String CookieValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprotocol);
        initView();
        initWebView();
        bindListener();
    }

    /**
     * @desc 初始化控件
     */
    private void initView() {
        // head_web_ll_back is the area that takes the back tap; headb_im_left only shows the arrow
        // icon inside it.
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("用户协议");

        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        webView_userProtocol = (WebView) findViewById(R.id.webView_userProtocol);
    }

    /**
     * @desc 初始化监听事件
     */
    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whichever screen started this one.
                UserprotocolActivity.this.finish();
            }
        });


    }
    /**
     * 初始化WebView,加载web网页
     */
    private void initWebView() {
        webView_userProtocol.getSettings().setJavaScriptEnabled(true);//设置是否启用JavaScript
        webView_userProtocol.getSettings().setSupportZoom(true);//设置是否支持缩放
        webView_userProtocol.getSettings().setUseWideViewPort(true);//设置使用广视角
        webView_userProtocol.getSettings().setLoadWithOverviewMode(true);//设置是否以概览模式加载页面
        webView_userProtocol.getSettings().setDomStorageEnabled(true);// 开启 localStorage 支持

        //所有跳转都重新加载本地协议页
        webView_userProtocol.setWebViewClient(new WebViewClientBase());

        //WebView加载本地资源
        try {
            webView_userProtocol.loadUrl("file:///android_asset/userProtocol.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 处理WebViewClient帮助WebView去处理一些页面控制和请求通知
     */
    private class WebViewClientBase extends WebViewClient {
        //拦截跳转，始终加载本地协议页
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The requested url is ignored; returning true stops WebView from opening it, and the
            // agreement page loads again in its place.
            view.loadUrl("file:///android_asset/userProtocol.html");
            return true;
        }
        //处理页面完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
