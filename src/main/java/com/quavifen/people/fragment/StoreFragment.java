/*
 * Shows a merchant web page in a WebView, built around the device's location. onCreateView reads
 * the coordinates and city name from MyApp, or uses default values when the city is null, builds
 * webView_url, and posts the city name to the region code endpoint. Only when that reply succeeds
 * does cityCallback3 store cityCode and call initWebView. initWebView sets the token and curCity
 * cookies and loads the page with an app_version header. WebViewClientBase keeps merchant list
 * pages in this WebView, opens detail pages in StoredetailActivity and cancels the load on SSL
 * errors.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.R;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.MyApp;
import com.quavifen.people.activity.SearchstoreActivity;
import com.quavifen.people.bean.NameToCodeBean;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;
import com.quavifen.people.webViewActivity.StoredetailActivity;

import java.util.HashMap;
import java.util.Map;

public class StoreFragment extends Fragment {

    private WebView webView;
    private int areaCode;
    private String cityName;
    private double curLongitude;
    private double curLatitude;
    private String CookieValue;
    private String webView_url;
    /**
     * Holds the extra request headers. It is filled in initWebView and reused for the first load
     * and for merchant links followed in shouldOverrideUrlLoading.
     */
    private Map<String, String> map = new HashMap<String, String>();

    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager;
    /**
     * Filled from the region code reply and sent as the curCity cookie; it stays 0 until that
     * reply succeeds.
     */
    private int cityCode;
    private LinearLayout ll_headback;
    private ImageView headstore_im_left;
    private TextView headb_tv_center;
    private ImageView headb_im_left;
    private ImageView headb_im_right;
    private ImageView store_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_store, container, false);
        // The sync manager is created here so that initWebView can call sync on it later.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        cookieManager = CookieManager.getInstance();

        curLongitude = MyApp.getCurLongitude();
        curLatitude = MyApp.getCurLatitude();
        cityName = MyApp.getCityName();

        initView(view);

        // Both branches send the city lookup; the else branch first replaces the coordinates and
        // city with fixed defaults.
        if (cityName != null) {
            httpNameToCode();
        } else {
            // 未取得定位城市时使用默认城市
            curLongitude = 120.174779;
            curLatitude = 30.28596;
            cityName = "杭州市";
            httpNameToCode();
        }
        // This is assigned after the lookup has been sent; initWebView reads it once the callback
        // runs. With the defaults it ends in "?latitude=30.28596&longitude=120.174779".
        webView_url = "https://m.shopapp.example/merchant?latitude=" + curLatitude + "&longitude=" + curLongitude;
        Log.e("QQ","=====webView_url===="+webView_url+"=====cityName====="+cityName);

        bindListener();

        return view;

    }

    private void initView(View view) {
        headstore_im_left = (ImageView) view.findViewById(R.id.headstore_im_left);
        store_search = (ImageView) view.findViewById(R.id.headstore_im_right1);
        webView = (WebView) view.findViewById(R.id.web_store);

    }


    private void bindListener() {
        headstore_im_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.opendrawer();


            }
        });
        store_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),SearchstoreActivity.class));
            }
        });

    }

    private void initWebView() {
        // Reads the stored token from preferences through SPUtils under KEY_CookieName and uses it
        // as the value of the token cookie.
        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);

        // 随请求头发送的版本号
        map.put("app_version", "android_1.0");
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed before the two setCookie calls below, so only the new token
        // and city cookies are added for webView_url.
        cookieManager.removeSessionCookie();//移除
        cookieManager.setCookie(webView_url, "_huizhim_m_token=" + CookieValue);//添加cookie
        cookieManager.setCookie(webView_url, "curCity=" + cityCode);

        cookieSyncManager.sync();//同步操作

        Log.e("CCCCC", "==StoreFragment====cookie synced");
        Log.e("QQQ", "=CookieName====" + SPConstants.KEY_CookieName + "===cityCode==="+cityCode);
        // Turns on JavaScript, zoom, wide viewport and DOM storage for the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//是否支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClientBase());
        // Any exception from loadUrl is only printed, so the WebView then stays empty.
        try {
            webView.loadUrl(webView_url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private RequestCallBack<String> cityCallback3 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Guards against a reply that arrives after the fragment is detached. onFailure only
            // logs, so it needs no such guard.
            if (!isAdded()) return;//标签已切走
            String json = responseInfo.result;
            Log.e("AAAAAA","========城市的名字转CODE==="+"json===="+json+"========");

            NameToCodeBean bean = new Gson().fromJson(json, NameToCodeBean.class);

            // On any reply other than code "200" with the exact message, initWebView is never
            // called and the page is not loaded.
            if (bean.getReturnCode().equals("200") && bean.getReturnMsg().equals("获取数据成功")) {
                cityCode = bean.getData().getCode();
                initWebView();

            } else {
                Log.e("AAAAAA","=======获取数据失败=======");
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("AAAAAA","=======数据加载失败，请检查网络状态======"+"e="+e+"====s=="+s);

        }
    };
    public void httpNameToCode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", cityName);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shopapp.example/region/get-code", params, cityCallback3);
    }

    private void setparams() {

        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        cookieManager.setCookie(webView_url, "_huizhim_m_token=" + CookieValue);
        cookieManager.setCookie(webView_url, "app_version=android_1.0.1");

        cookieSyncManager.sync();

        Log.e("CCCCC", "==StoreFragment====cookie synced===");
    }


    private class WebViewClientBase extends WebViewClient {

        /**
         * Returning true stops the WebView from loading any URL by itself. Detail URLs open a new
         * activity, the exact position URL is ignored, other merchant URLs are loaded again with
         * the headers, and all other URLs are dropped. The detail check must come first, because a
         * URL such as ".../merchant/detail/12" also contains the merchant prefix.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("https://m.shopapp.example/merchant/detail/")) {//商户详情页在新页面打开
                Intent intent = new Intent(getContext(), StoredetailActivity.class);
                intent.putExtra("url", url);
                Log.e("SSSSSSSSSSSS",url);
                startActivity(intent);
            } else if (url.equals("https://m.shopapp.example/position")) {

            } else if (url.contains("https://m.shopapp.example/merchant")) {
                view.loadUrl(url, map);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling cancel stops the load on any SSL error, whatever the error.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }
}
