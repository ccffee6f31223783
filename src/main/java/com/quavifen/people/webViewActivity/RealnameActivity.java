/*
 * Loads a fixed real-name verification page in a WebView with the stored login token cookie and an
 * app version header, and lets the page pick images from the device for upload. setparams runs in
 * onCreate after the CookieSyncManager instance exists and before initWebView, so the cookie is
 * synced and the header map is filled before the first load. When the page asks for a file, the
 * WebChromeClient stores the page's callback in a field and starts a picker for a result.
 * onActivityResult later hands the chosen file back through that callback and clears it.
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
 * 实名认证页
 */
public class RealnameActivity extends AppCompatActivity {
    private WebView webView_realname;
    private String url = "https://m.shop.example/authentication/real-name";
    //---------设置带参数的url-----------
    private Map<String, String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String CookieValue;
    //---------设置带参数的url-----------
    //--------web页面上传图片设置------
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array form of the upload callback, used on Lollipop and later, while mUploadMessage serves
     * older WebView versions with a single Uri. Each is set when a picker starts and set back to
     * null once answered.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request codes that match a picker result to its callback: 100 for the Lollipop path and 1
     * for the older path.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    //--------web页面上传图片设置------
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Lollipop and later only request 100 is answered. parseResult turns the result into a
        // Uri array, or null when the picker was cancelled. Each callback is answered once and
        // then cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a null intent reports null to the page; for example, backing out
            // of the picker gives RESULT_CANCELED and so null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_realname);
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
        headb_tv_center.setText("实名认证");
        ll_headback=(LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_realname=(WebView)findViewById(R.id.webView_realname);
    }
    private void bindListener() {
        //----左上角返回事件---
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initWebView() {
        //开启javascript
        webView_realname.getSettings().setJavaScriptEnabled(true);
        //开启画面缩放
        webView_realname.getSettings().setSupportZoom(true);
        //webview以网页样式来显示(判断网页大小然后显示)
        webView_realname.getSettings().setUseWideViewPort(true);
        //webview以网页整体格式来显示
        webView_realname.getSettings().setLoadWithOverviewMode(true);
        //DOM储存
        webView_realname.getSettings().setDomStorageEnabled(true);
        webView_realname.setWebViewClient(new WebViewClientBase());
        // Older WebView versions call the openFileChooser overloads by name rather than through an
        // override. All three lead to the one-argument version, which ignores the accept type and
        // capture hints and asks only for images.
        webView_realname.setWebChromeClient(new WebChromeClient() {
            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                RealnameActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }
            // For Android >= 5.0
            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier request is answered with null first, so
                // a new chooser never leaves an older one unanswered.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // createIntent builds the picker from the page's own chooser parameters. If no app
                // can handle it, the stored callback is dropped and returning false tells the
                // WebView that no chooser was shown.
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
        try {
            webView_realname.loadUrl(url,map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same WebView without the version header map, and
            // returning true marks the navigation as handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    private void setparams() {
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // The cookie is set for the fixed page url with no host check.
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);//将CookieValue设置为当前网页的Cookie
        cookieSyncManager.sync();
        map.put("app_version", "android_1.0.1");
        String cookie = cookieManager.getCookie(url);
        Log.e("CCCCC", "==RealnameActivity====cookieManager==hasCookie=" + (cookie != null) + "===");
    }
}
