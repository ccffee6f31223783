/*
 * Hosts a WebView that switches between two pages through a pair of radio buttons and lets those
 * pages upload files. Each switch sets a session token cookie and an app_version header before
 * loading. onCreate prepares and loads the order page, and onClick repeats setparams then
 * initWebView for whichever button was tapped. For uploads, a WebChromeClient stores the page's
 * pending callback in a field and launches a picker activity; onActivityResult then hands back the
 * result and clears that field. There are two callback fields and request codes because 5.0+
 * devices use onShowFileChooser while older ones use the openFileChooser overloads.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class WOrderActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView headb_tv_center;
    private ImageView headb_im_left;
    private LinearLayout head_web_ll_back;
    private LinearLayout ll_headback;

    private RadioButton button_order;
    private RadioButton button_pointStore;

    private WebView webView_order;
    private Map<String,String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    /**
     * Pending pre-5.0 upload callback; it is non-null only between openFileChooser and the
     * matching onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;

    private String url_order = "https://m.shopapp.example/order";
    private String url_pointStore = "https://m.shopapp.example/order/mall";
    private String CookieValue;

    private final static int FILECHOOSER_RESULTCODE = 1;
    public final static int REQUEST_SELECT_FILE = 100;
    /**
     * Pending 5.0+ upload callback, set in onShowFileChooser and consumed once in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branch follows the device API level, which matches the chooser path the WebView
        // used. On API 19, for example, only request code 1 is handled and code 100 is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns the returned intent into a Uri array, or null on cancel. The
                // field is then cleared so the callback is never invoked twice.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                // A cancelled pick or a missing intent sends null, telling the page that no file
                // was chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_worder);
        setparams(url_order);
        initView();
        initWebView(url_order);
        bindListener();
    }

    private void initView(){
        head_web_ll_back = (LinearLayout)findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView)findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        ll_headback = (LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        button_order = (RadioButton)findViewById(R.id.button_order);
        // Selects the order tab to match the page that onCreate loads first.
        button_order.setChecked(true);
        button_pointStore = (RadioButton)findViewById(R.id.button_pointStore);
        button_order.setOnClickListener(this);
        button_pointStore.setOnClickListener(this);
        webView_order = (WebView)findViewById(R.id.webView_order);
    }

    private void bindListener(){
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tap re-sets the cookie for the chosen URL and installs fresh client objects before
        // loading. Putting app_version into map again only replaces the same key, so the header
        // map never grows.
        switch (v.getId()){
            case R.id.button_order:
                setparams(url_order);
                initWebView(url_order);
                break;
            case R.id.button_pointStore:
                setparams(url_pointStore);
                initWebView(url_pointStore);
                break;
        }
    }

    private void initWebView(String url_str){
        webView_order.getSettings().setJavaScriptEnabled(true);
        webView_order.getSettings().setSupportZoom(true);
        webView_order.getSettings().setUseWideViewPort(true);
        webView_order.getSettings().setLoadWithOverviewMode(true);
        webView_order.getSettings().setDomStorageEnabled(true);
        webView_order.setWebViewClient(new WebViewClientBase());
        webView_order.setWebChromeClient(new WebChromeClient() {
            //5.0+
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // A page can open a new chooser while an earlier one is still unanswered;
                // answering the old callback with null keeps the WebView from waiting on it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // No activity handles the picker intent. The stored callback is dropped, and
                    // returning false signals that no chooser was shown.
                    uploadMessage = null;
                    return false;
                }
                return true;

            }

            // These overloads carry no @Override because they are outside the public
            // WebChromeClient API; older WebView versions call the signature they know. All three
            // end here, ignore acceptType and capture, and always ask for images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                openFileChooser(uploadMsg);
            }
        });
        try {
            webView_order.loadUrl(url_str,map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setparams(String url_str){
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        map.put("app_version","android_1.0.1");
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url_str, "_huizhim_m_token="+CookieValue);
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(url_str);
        Log.e("CCCCC","==WOrderActivity====cookieManager==cookie set="+(cookie != null)+"===");
    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every link inside the WebView; these loads go without the extra header map.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
