/*
 * Hosts the points mall page in an embedded WebView. onCreateView creates the CookieSyncManager
 * first, then setParams stores the saved login token as a cookie for the mall address and prepares
 * an extra request header. Only then does initWebView configure the WebView and load the page with
 * that header, so the first page request already carries the token. Tapped product-detail
 * addresses are handed to GoodsdetailActivity, and every other address stays inside this WebView.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quavifen.people.R;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;
import com.quavifen.people.webViewActivity.GoodsdetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分商城界面
 */
public class PointstoreFragment extends Fragment {
    private ImageView headpointStore_im_left;
    private WebView web_pointStore;
    private String CookieValue;
    private CookieSyncManager cookieSyncManager;
    /**
     * CookieManager is a process-wide singleton, so the cookie set here is visible to every
     * WebView in the app.
     */
    private CookieManager cookieManager = CookieManager.getInstance();
    private String webView_url = "https://m.pointmall.example/integral/mall";
    /**
     * Extra HTTP headers that loadUrl sends on the first page load only. Later navigations loaded
     * through shouldOverrideUrlLoading do not send them.
     */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pointstore, container, false);
        // Must exist before setParams runs, because setParams calls sync on it.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        initView(view);
        // setParams clears every session cookie, then sets the token cookie. If initWebView ran
        // first, the page would load without the cookie.
        setParams();
        initWebView();
        bindListener();
        return view;
    }


    private void initView(View view) {
        headpointStore_im_left = (ImageView) view.findViewById(R.id.headpointStore_im_left);
        web_pointStore = (WebView) view.findViewById(R.id.web_pointStore);
    }

    private void bindListener() {
        //打开侧边栏
        headpointStore_im_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.opendrawer();
            }
        });
    }

    //展示webView
    private void initWebView() {
        web_pointStore.getSettings().setJavaScriptEnabled(true);//使用js，特效多
        web_pointStore.getSettings().setSupportZoom(true);//支持缩放
        web_pointStore.getSettings().setUseWideViewPort(true);//网页自适应屏幕
        web_pointStore.getSettings().setLoadWithOverviewMode(true);
        web_pointStore.getSettings().setDomStorageEnabled(true);//使用localStorage存储信息.
        web_pointStore.setWebViewClient(new WebViewClientBase());//本地起的一个客户端。你的响应，都交给本地处理。避免调用android底层浏览器

        try {
            web_pointStore.loadUrl(webView_url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //给Href设置参数
    private void setParams() {
        //Cookie
        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);

        //添加参数
        map.put("app_version", "android_1.0.1");//手机系统标识

        //setAcceptCookie 是用来设置WebView是否接受Cookie的。如果是False则拒绝，如果True就是接收Cookie。
        cookieManager.setAcceptCookie(true);
        //清除会话cookie
        cookieManager.removeSessionCookie();
        //传入url和具体cookie项目：格式是key+“=”+value
        cookieManager.setCookie(webView_url, "_huizhim_m_token=" + CookieValue);
        //cookie 同步管理
        cookieSyncManager.sync();
        //查看是否存入cookie，便于观察
        String cookie = cookieManager.getCookie(webView_url);

        // Logs only whether a cookie is now stored for the address, not its value.
        Log.e("CCCCC", "==积分商城====" + "==cookieManager==cookie=" + (cookie != null ? "set" : "null") + "===");
    }


    /**
     * Keeps navigation inside the app and sets how certificate errors are handled.
     */
    private class WebViewClientBase extends WebViewClient {
        //这个是重写的方法。系统的WebView就是调用的这个方法。
        //如果return false，url转给本地浏览器处理。Chrome，qq，UC等
        //如果return true：那么本次响应在WebView中处理。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //商品详情页在新界面中打开
            if (url.contains("https://m.pointmall.example/integral/mall/")){
                Intent intent = new Intent(getContext(), GoodsdetailActivity.class);
                intent.putExtra("goods_url", url);
                startActivity(intent);
            }else {
                view.loadUrl(url);
            }
            Log.e("ttt", "=======积分商城=====url===" + url + "?");
            // Returning true for every address means the WebView never continues a navigation by
            // itself. Addresses under the mall path with a trailing slash open in
            // GoodsdetailActivity with the address in the goods_url extra, and all others are
            // loaded here explicitly.
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel(); // 证书无效时停止加载
        }

    }


}
