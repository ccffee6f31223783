/*
 * Shows the agent application page in a WebView and lets the page's file inputs pick files through
 * a system chooser. On Lollipop and later, onShowFileChooser stores uploadMessage and starts the
 * picker with REQUEST_SELECT_FILE. On older systems the openFileChooser overloads store
 * mUploadMessage and start an image picker with FILECHOOSER_RESULTCODE. onActivityResult hands the
 * pick to the callback that matches the running SDK and clears it. Cookie and header setup works
 * as on the other web screens, with setparams run before the page loads.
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

//申请代理

public class AppagentActivity extends AppCompatActivity {
    /**
     * Pending single-file callback for pre-Lollipop pages, set by openFileChooser and then
     * answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the pre-Lollipop picker; onActivityResult compares against it so that
     * unrelated results are ignored.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private Map<String, String> map = new HashMap<>();
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    private WebView webView_appagent;
    private String CookieValue;
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String url = "https://m.shopmall.example/application/agent";
    /**
     * Pending multi-file callback for Lollipop and later, set in onShowFileChooser.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // The branch follows the running SDK, as does the chooser hook the WebView used; on API
        // 21, for example, only uploadMessage is answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results with another request code, or with no pending callback, are ignored.
            if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null) {
                return;
            }
            // parseResult turns the result into an array of URIs, or null on cancel, so the page
            // learns the pick ended even when no file was chosen.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Clearing the callback here stops a later result from answering it a second time.
            uploadMessage = null;

        } else {
            if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
                return;
            }
            // A cancelled pick or a missing intent yields null, so the page still gets an answer.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_appagent);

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
        headb_tv_center.setText("申请代理");
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_appagent = (WebView) findViewById(R.id.webView_appagent);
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
        webView_appagent.getSettings().setJavaScriptEnabled(true);
        webView_appagent.getSettings().setSupportZoom(true);//设置可缩放
        webView_appagent.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView_appagent.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小

        webView_appagent.getSettings().setDomStorageEnabled(true);//开启dom缓存
        webView_appagent.setWebViewClient(new WebViewClientBase());
        webView_appagent.setWebChromeClient(new WebChromeClient() {

                                                // These overloads carry no @Override because older
                                                // WebViews find them by name and signature rather
                                                // than through the public API.
                                                public void openFileChooser(
                                                        ValueCallback<Uri> uploadMsg) {
                                                    mUploadMessage = uploadMsg;
                                                    Intent i = new Intent(
                                                            Intent.ACTION_GET_CONTENT);
                                                    i.addCategory(Intent.CATEGORY_OPENABLE);
                                                    // Only images are offered, whatever accept type the
                                                    // page asked for.
                                                    i.setType("image/*");
                                                    AppagentActivity.this.startActivityForResult(Intent
                                                                    .createChooser(i, "File Chooser"),
                                                            FILECHOOSER_RESULTCODE);

                                                }

                                                // The accept type is ignored, and this overload
                                                // falls back to the image-only picker.
                                                public void openFileChooser(
                                                        ValueCallback<Uri> uploadMsg,
                                                        String acceptType) {
                                                    openFileChooser(uploadMsg);
                                                }

                                                // Both the accept type and the capture hint are
                                                // ignored.
                                                public void openFileChooser(
                                                        ValueCallback<Uri> uploadMsg,
                                                        String acceptType,
                                                        String capture) {
                                                    openFileChooser(uploadMsg);
                                                }

                                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public boolean onShowFileChooser(
                                                        WebView webView,
                                                        ValueCallback<Uri[]> filePathCallback,
                                                        FileChooserParams fileChooserParams) {
                                                    // A callback that is still pending is answered with
                                                    // null before it is replaced, so no earlier request
                                                    // is left waiting.
                                                    if (uploadMessage != null) {
                                                        uploadMessage
                                                                .onReceiveValue(null);
                                                        uploadMessage = null;
                                                    }

                                                    uploadMessage = filePathCallback;

                                                    // createIntent builds the picker intent from the
                                                    // accept types and options that the page's file
                                                    // input declares.
                                                    Intent intent = fileChooserParams
                                                            .createIntent();
                                                    try {
                                                        AppagentActivity.this.startActivityForResult(
                                                                intent,
                                                                REQUEST_SELECT_FILE);
                                                    } catch (ActivityNotFoundException e) {
                                                        // When no app can handle the intent, dropping the
                                                        // callback and returning false tells the WebView
                                                        // that no chooser was shown.
                                                        uploadMessage = null;
                                                        return false;
                                                    }
                                                    // Returning true means the activity now holds the
                                                    // callback and will answer it in onActivityResult.
                                                    return true;
                                                }
                                            }
        );
        try {
            // The app_version header goes only with this first request.
            webView_appagent.loadUrl(url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 必须参数
     */
    private void setparams() {
        // The saved token, or "" if none is stored; the cookie below then carries an empty value.
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, and then the token cookie is set for this page URL.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);   //动态生成Cookie
        cookieSyncManager.sync();
        map.put("app_version", "android_1.0.1");
        String cookie = cookieManager.getCookie(url);
        // Logs only whether a cookie is present, never its value.
        Log.e("CCCCC", "==AppagentActivity====cookie set=" + (cookie != null) + "===");

    }

    /**
     * The page-start and page-finish overrides only call the defaults; the one change is in-app
     * link loading.
     */
    private class WebViewClientBase extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link loads in this same WebView without the header map, and returning true keeps
            // it out of an external browser.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
}
