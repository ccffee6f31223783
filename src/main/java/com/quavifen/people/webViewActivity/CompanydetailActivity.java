/*
 * Shows a fixed company introduction page from the app's bundled assets in a WebView, under a
 * header bar whose back area closes the activity. onCreate inflates the layout, then calls
 * initView to find the views, initWebView to configure and load the page, and bindListener to
 * attach the back handler. initWebView and bindListener use the views that initView looks up, so
 * initView must run first.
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

/**
 * 公司简介页
 */

public class CompanydetailActivity extends AppCompatActivity {
    private WebView webView_companyDetail;
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companydetail);
        initView();
        initWebView();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("公司简介");
        ll_headback=(LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_companyDetail = (WebView) findViewById(R.id.webView_companyDetail);
    }

    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * JavaScript, zoom, wide viewport, overview fit and DOM storage are all set before the first
     * loadUrl, so the page is laid out and scripted with these settings from its first load.
     */
    private void initWebView() {
        //开启javascript
        webView_companyDetail.getSettings().setJavaScriptEnabled(true);
        //开启画面缩放
        webView_companyDetail.getSettings().setSupportZoom(true);
        //webview以网页样式来显示(判断网页大小然后显示)
        webView_companyDetail.getSettings().setUseWideViewPort(true);
        //webview以网页整体格式来显示
        webView_companyDetail.getSettings().setLoadWithOverviewMode(true);
        //DOM储存
        webView_companyDetail.getSettings().setDomStorageEnabled(true);
        webView_companyDetail.setWebViewClient(new WebViewClientBase());
        try {
            webView_companyDetail.loadUrl("file:///android_asset/companyDetail.html");//加载公司简介地址
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps every navigation on this one page. Any link the page follows reloads the same bundled
     * asset instead of the link target, and returning true tells the WebView that the load has
     * been handled.
     */
    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl("file:///android_asset/companyDetail.html");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
