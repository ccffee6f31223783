/*
 * Shows the merchant-verification web page inside a WebView under a back-only title bar, and
 * passes the saved login token to the page as a cookie and an app_version value as a request
 * header. onCreate runs setparams first to write the cookie and fill the header map. It then binds
 * the views, configures and loads the WebView, and wires the back button. File inputs on the page
 * open a system picker, and onActivityResult hands the picker's result to whichever stored
 * callback matches the request code and the device's API level.
 */
package com.quavifen.people.webViewActivity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
 * @description WebView框架商家认证界面的Activity
 */
public class StoremerchantActivity extends AppCompatActivity {
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private WebView webView_storemerchant;
    /**
     * Sent as extra HTTP request headers on the first load only; links followed later through
     * WebViewClientBase are loaded without them.
     */
    private Map<String, String> map = new HashMap<>();//网页加载需要的封装的参数值
    private CookieSyncManager cookieSyncManager;//同步Cookie
    private CookieManager cookieManager = CookieManager.getInstance();//初始化CookieManager
    private LinearLayout ll_headback, head_web_ll_back;
    /**
     * Used both as the first page loaded and as the address the token cookie is bound to, so the
     * two always stay in step.
     */
    private String url = "https://m.portal.example/authentication/merchant";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setparams, which calls sync() on this instance; with the lines swapped
        // that call throws NullPointerException.
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_storemerchant);
        // Runs before initWebView so the cookie and the header map are ready when loadUrl fires;
        // it touches no views, so it can run ahead of initView.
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
        headb_tv_center.setText("商家认证");

        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        webView_storemerchant = (WebView) findViewById(R.id.webView_storemerchant);
    }

    /**
     * @desc 初始化监听事件
     */
    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoremerchantActivity.this.finish();
            }
        });


    }

    /**
     * 初始化WebView,加载web网页
     */
    private void initWebView() {
        webView_storemerchant.getSettings().setJavaScriptEnabled(true);//设置是否启用JavaScript
        webView_storemerchant.getSettings().setSupportZoom(true);//设置是否支持缩放
        webView_storemerchant.getSettings().setUseWideViewPort(true);//设置使用广视角
        webView_storemerchant.getSettings().setLoadWithOverviewMode(true);//设置是否以概览模式加载页面
        webView_storemerchant.getSettings().setDomStorageEnabled(true);// 开启 localStorage 支持

        webView_storemerchant.setWebViewClient(new WebViewClientBase());
        // Without this chrome client, file inputs on the page have no way to open a picker.
        webView_storemerchant.setWebChromeClient(new WebChromeClient() {

            //处理网页的上传文件问题(5.0以下)
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Older WebViews call these openFileChooser overloads by name, without @Override;
                // all three end here, ignore the accept type and capture hints, and always ask for
                // images, and onActivityResult answers the stored callback under
                // FILECHOOSER_RESULTCODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                StoremerchantActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }


            //处理网页的上传文件问题(5.0以上)
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // WebView expects each chooser callback to be answered; a callback still pending
                // is completed with null, which the page sees as a cancel, before the new one
                // replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    return false;
                }
                return true;
            }

        });

        //WebView加载web资源
        try {
            webView_storemerchant.loadUrl(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //网页的上传文件问题
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the Lollipop-and-later path; null while no request is waiting.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The values 100 and 1 keep the two chooser paths apart in onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branch is chosen by the running API level, not by the request code alone: on
        // Lollipop and later only REQUEST_SELECT_FILE is handled, and below it only
        // FILECHOOSER_RESULTCODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult gives null on cancel or when no data comes back, so resultCode
                // RESULT_CANCELED reaches the page as an empty selection.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // Any resultCode other than RESULT_OK, or a missing intent, delivers null; otherwise
            // the page gets the single picked Uri.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * @desc 处理WebViewClient帮助WebView去处理一些页面控制和请求通知
     */
    private class WebViewClientBase extends WebViewClient {
        /*
        *  处理页面载入
        */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        //处理页面打开方式
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link is loaded again in this same WebView without the header map, so only the
            // first page receives app_version.
            view.loadUrl(url);
            return true;
        }

        /*
         *  处理页面完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * @desc 同步Cookie值
     */
    private String CookieValue;
    /**
     * Reads the stored token, clears session cookies, writes the token as the _huizhim_m_token
     * cookie for url and syncs it, then adds the app_version header.
     */
    private void setparams() {
        CookieValue = SPUtils.getString(StoremerchantActivity.this, SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);//允许接收Cookie
        // Drops cookies that have no expiry, so an older token cannot linger once the current one
        // is written below.
        cookieManager.removeSessionCookie();//移除
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);
        cookieSyncManager.sync();//同步
        //设置想要h5获取的参数
        map.put("app_version", "android_1.0.1");
        String cookie = cookieManager.getCookie(url);

        // Logs only whether the token and the read-back cookie are non-null, never their values.
        Log.e("CCCCC", "==RealnameActivity====CookieValue set="+(CookieValue != null)+"==cookieManager==cookie set="+(cookie != null)+"===");
    }
}
