/*
 * Shows the bank-card management web page in a WebView with the stored login token set as a
 * cookie, and asks the server for the user's bank-card id so the header's right button can open
 * the edit page. onCreate fixes the order: setparams writes the cookie and the app_version header
 * before initWebView loads the page, and then http() posts the token. The request's callback fills
 * bankId and labels the button. A click on that button reuses the same WebView: setparams2 sets
 * the cookie for the edit URL, and initWebView reloads. bankId is the state shared between the
 * callback and the click listener.
 */
package com.quavifen.people.webViewActivity;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.R;
import com.quavifen.people.bean.BankIdBean;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/*
银行卡管理界面
 */
@SuppressWarnings("deprecation")
public class BankcardmanageActivity extends AppCompatActivity {
    private WebView webView_bankcardmanage;
    private LinearLayout head_web_ll_back;
    private LinearLayout ll_headback;
    private String CookieValue;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout headb_ll_right;
    private TextView headb_tv_right;
    /**
     * Extra HTTP headers passed to each loadUrl call; setparams and setparams2 both put
     * app_version here, so a second call overwrites the same key rather than adding one.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Stays empty until the bank-id request returns the expected code and message; while it is
     * empty the edit click does nothing.
     */
    private String bankId = "";
    private CookieSyncManager cookieSyncManager;
    /**
     * getInstance returns the process-wide cookie store, so the token cookie written here is
     * shared with every WebView in the app.
     */
    private CookieManager cookieManager = CookieManager.getInstance();
    /**
     * Both the page loaded on start and the URL under which setparams stores the token cookie.
     */
    private String url = "https://m.shop.example/bank-card/manage";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before setparams, which calls cookieSyncManager.sync() and would
        // otherwise find the field still null.
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_bankcardmanage);
        // Runs before initWebView so the cookie and header already exist when the first load goes
        // out.
        setparams();
        initView();
        initWebView(url);
        // Runs after initView because its callback writes into headb_ll_right and headb_tv_right.
        http();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = findViewById(R.id.head_web_ll_back);
        headb_im_left = findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("银行卡管理");

        headb_ll_right = findViewById(R.id.headb_ll_right);
        headb_tv_right = findViewById(R.id.headb_tv_right);

        ll_headback = findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_bankcardmanage = findViewById(R.id.webView_bankcardmanage);

    }

    private void bindListener() {
        //返回
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //右边编辑按钮
        headb_ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive before the bank-id callback has filled bankId.
                if (!bankId.equals("")) {
                    String url = "https://m.shop.example/bank-card/edit?id=" + bankId;
                    // Cookies are stored per URL, so the edit page needs its own token cookie
                    // before it is loaded.
                    setparams2(url);
                    // Re-applies the settings and a new client to the same WebView, then loads the
                    // edit page with the same header map.
                    initWebView(url);

                    headb_ll_right.setVisibility(View.INVISIBLE);//隐藏右边按钮，防止二次点击
                }
            }
        });
    }

    //初始化webView
    private void initWebView(String urlToLoad) {
        //获取WebSettings
        WebSettings webSettings = webView_bankcardmanage.getSettings();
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
        // Without a client, followed links would leave this WebView; see shouldOverrideUrlLoading
        // below.
        webView_bankcardmanage.setWebViewClient(new WebViewClientBase());
        //加载需要显示的网页
        try {
            // The header map goes only with this top-level load; any exception is printed and the
            // screen stays open.
            webView_bankcardmanage.loadUrl(urlToLoad, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //WebViewClient帮助WebView去处理一些页面控制和请求通知
    private class WebViewClientBase extends WebViewClient {
        //希望所有的链接都在自己的WebView上加载，而不是调用系统自带的浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links followed here are loaded without the header map, so only loads started by
            // initWebView carry app_version; returning true stops the WebView from also handling
            // the link itself.
            view.loadUrl(url);
            return true;
        }

        //页面加载结束时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void setparams() {
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        // Clears session cookies (those with no expiry) before the token is written, so a token
        // left from an earlier screen does not linger.
        cookieManager.removeSessionCookie(); // 移除
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);
        // Flushes the cookie store so the following load and getCookie see the new value.
        cookieSyncManager.sync();
        map.put("app_version", "android_1.0.1");
        String cookie = cookieManager.getCookie(url);
        // Logs only whether a cookie exists for the URL, never its value.
        Log.e("CCCCC", "==BankcardmanageActivity====cookieSet=" + (cookie != null) + "===");
    }

    /**
     * Same steps as setparams, but the cookie is keyed on the given edit URL instead of the url
     * field.
     */
    private void setparams2(String url) {
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie(); // 移除
        cookieManager.setCookie(url, "_huizhim_m_token=" + CookieValue);
        cookieSyncManager.sync();
        map.put("app_version", "android_1.0.1");
        String cookie = cookieManager.getCookie(url);
        Log.e("CCCCC", "==BankcardmanageActivity==editUrl==cookieSet=" + (cookie != null) + "===");
    }

    private void http() {
        RequestParams params = new RequestParams();
        String cookie = SPUtils.getString(this, SPConstants.KEY_CookieName);
        // The same stored token goes as a POST body field instead of a cookie.
        params.addBodyParameter("token", cookie);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/user/bank", params, BankIDCb);
    }

    //回调
    private RequestCallBack<String> BankIDCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("SSSSS", "======银行卡ID回调======json====" + json);
            Gson gson = new Gson();
            BankIdBean response = gson.fromJson(json, BankIdBean.class);
            // bankId is taken only when the code is "200" and the message is the exact success
            // text; any other reply leaves bankId empty and the button without a label.
            if (response.getReturnCode().equals("200")) {
                if (response.getReturnMsg().equals("获取数据成功")) {
                    bankId = response.getData().getUserBankId();
                    headb_ll_right.setEnabled(true);
                    headb_tv_right.setText("编辑");
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed request only shows a toast; bankId stays empty, so the edit button stays
            // inert.
            Toast.makeText(BankcardmanageActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };


}
