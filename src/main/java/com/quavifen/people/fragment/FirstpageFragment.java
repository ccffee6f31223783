/*
 * Home tab: a fragment whose WebView shows the mobile site, under a header for the drawer, store
 * search and city choice. onCreateView registers with EventBus, copies the stored login token into
 * a cookie for the site base and then loads the page with an app_version header. Location fixes
 * (BDLocation) and manual picks (CityArea) arrive through EventBus and update cityName, areaCode
 * and the coordinates, which the search and city buttons pass on in their intents. The
 * WebViewClient sends the three merchant-list addresses to the host activity's drawer tab instead
 * of loading them, and loads any other address in place.
 */
package com.quavifen.people.fragment;

import android.content.Context;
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

import com.baidu.location.BDLocation;
import com.quavifen.people.R;
import com.quavifen.people.activity.LocationActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.MyApp;
import com.quavifen.people.activity.SearchstoreActivity;
import com.quavifen.people.bean.CityArea;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FirstpageFragment extends Fragment {
    private Context context;
    private ImageView firsthead_im_left;
    private LinearLayout firsthead_bg_center;
    private TextView firsthead_tv_city;
    private ImageView firsthead_im_right1;
    private WebView web_firstPage;
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager;
    /**
     * True while the city label follows location fixes; a CityArea event sets it false, and only
     * onDestroy sets it back.
     */
    private boolean isLocation = true;
    private String cityName, areaName;
    private int areaCode;
    private double curLongitude, curLatitude;
    private String webView_url = "https://m.shop.example/";
    /**
     * Extra request headers for the first loadUrl only; putting the same key again on view
     * recreation replaces the value, so the map keeps one entry.
     */
    private Map<String, String> map = new HashMap<>();
    private String CookieValue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each recreated view registers once;
        // events posted before this are not delivered here.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_firstpage, container, false);
        // createInstance must come before the sync() below.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        cookieManager = CookieManager.getInstance();
        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);
        map.put("app_version", "android_1.0");
        cookieManager.setAcceptCookie(true);
        // Drops session cookies first, so the token cookie set next comes from the currently
        // stored value.
        cookieManager.removeSessionCookie();//清空操作
        cookieManager.setCookie(webView_url, "_huizhim_m_token=" + CookieValue);
        // Flushes the cookie before initWebView issues the first load.
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(webView_url);
        // Logs only whether a cookie is present, not its value.
        Log.e("CCCCC", "==FirstPager====cookie set=" + (cookie != null) + "===");
        // initView must run before initWebView and bindListener, which both use the views it
        // finds.
        initView(view);
        initWebView();
        bindListener();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from LocationActivity, so a non-null city from MyApp takes over the
        // label; without one the label shows the placeholder text.
        if (MyApp.getCityName() != null) {
            firsthead_tv_city.setText(MyApp.getCityName());
            Log.e("ttt", "==========首页=====onResume==MyApp.getCityName()===" + MyApp.getCityName());
        } else {
            firsthead_tv_city.setText("定位");
            Log.e("ttt", "==========首页=====onResume=====");
        }

    }

    private void initView(View view) {
        firsthead_im_left = (ImageView) view.findViewById(R.id.firsthead_im_left);
        firsthead_bg_center = (LinearLayout) view.findViewById(R.id.firsthead_bg_center);
        firsthead_tv_city = (TextView) view.findViewById(R.id.firsthead_tv_city);
        firsthead_im_right1 = (ImageView) view.findViewById(R.id.firsthead_im_right1);
        web_firstPage = (WebView) view.findViewById(R.id.web_firstPage);
    }

    private void bindListener() {
        firsthead_im_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.opendrawer();
            }
        });
        firsthead_bg_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fields as they are; before any event arrives these are null, 0, 0.0
                // and 0.0.
                Intent intent = new Intent(getContext(), SearchstoreActivity.class);
                intent.putExtra("cityName", cityName);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("curLongitude", curLongitude);
                intent.putExtra("curLatitude", curLatitude);
                startActivity(intent);
            }
        });

        firsthead_tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LocationActivity.class);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                Log.e("AAAAAA", "=========cityName=========" + cityName);
            }
        });
    }

    private void initWebView() {
        // 启用javascript
        web_firstPage.getSettings().setJavaScriptEnabled(true);
        web_firstPage.getSettings().setSupportZoom(true);
        //设置此属性，可任意比例缩放。
        web_firstPage.getSettings().setUseWideViewPort(true);
        // Wide viewport together with overview mode zooms out to fit the page width; DOM storage
        // below lets the page's scripts keep local data.
        web_firstPage.getSettings().setLoadWithOverviewMode(true);
        web_firstPage.getSettings().setDomStorageEnabled(true);
        web_firstPage.setWebViewClient(new WebViewClientBase());
        // A failure to start the load is printed and otherwise ignored, leaving the WebView empty.
        try {
            web_firstPage.loadUrl(webView_url, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, picking the one
     * whose parameter type matches the posted event. The fields are overwritten by every fix, even
     * after a manual pick; only the label is guarded by isLocation. E.g. pick city A, then a fix
     * reports city B: the label still shows A, but the cityName sent to search becomes B.
     */
    public void onEventMainThread(BDLocation location) {
        cityName = location.getCity();
        curLongitude = location.getLongitude();
        curLatitude = location.getLatitude();
        if (isLocation) {
            if (cityName != null) {
                // On the first fix that carries a city, the host's location client is stopped;
                // this cast requires the host activity to be MainActivity.
                firsthead_tv_city.setText(cityName);
                ((MainActivity) getContext()).mLocationClient.stop();
            } else {
                // A fix without a city leaves the client running, so later fixes can still fill
                // the label.
                firsthead_tv_city.setText("定位");
            }
            Log.e("ttt", "========传回来定位的实体类==========cityName=" + cityName + "======");
        }
    }

    public void onEventMainThread(CityArea cityArea) {
        // Since isLocation was just cleared, the check below always passes and the label always
        // shows the picked city.
        isLocation = false;
        cityName = cityArea.getCityName();
        areaName = cityArea.getAreaName();
        areaCode = cityArea.getAreaCode();
        if (!isLocation) {
            firsthead_tv_city.setText(cityName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flag so a fragment instance reused after destroy follows location fixes
        // again.
        isLocation = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Client that routes link clicks inside the home page.
     */
    private class WebViewClientBase extends WebViewClient {

        /**
         * Returning true in every branch means the WebView never loads a URL on its own; the
         * fragment either clicks drawer child 2 or calls loadUrl itself, without the app_version
         * header map. E.g. ".../merchant?type=3" matches the contains test and switches tabs,
         * while ".../merchant/detail/5" matches none and loads in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 商户页面交给抽屉中的商户标签处理，其他链接在本页打开
            if (url.equals("https://m.shop.example/merchant")) {
                ((MainActivity) getContext()).drawer_radioGroup.getChildAt(2).performClick();
                Log.e("UUUUU", "=====FirstPage========/merchant========" + url);
            } else if (url.contains("https://m.shop.example/merchant?type=")) {
                ((MainActivity) getContext()).drawer_radioGroup.getChildAt(2).performClick();
                Log.e("UUUUU", "=====FirstPage========/merchant?type========" + url);
            } else if (url.equals("https://m.shop.example/merchant?isRecommend=1")) {
                ((MainActivity) getContext()).drawer_radioGroup.getChildAt(2).performClick();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels the load on any certificate error, so such a page stays empty with no prompt.
        handler.cancel();
    }

    /**
     * Called for each resource request on a WebView background thread; it only logs and returns
     * the default, so loading goes on unchanged.
     */
    @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.e("AAAAAAA", "====BB===="+request.toString());
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Refreshes the site cookies from storage: it re-reads the stored token and sets it together
     * with an app_version cookie.
     */
    private void setparams() {
        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(webView_url, "_huizhim_m_token=" + CookieValue);
        // A separate setCookie call because each call sets one cookie; the different name adds
        // app_version without replacing the token.
        cookieManager.setCookie(webView_url, "app_version=android_1.0.1");
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(webView_url);
        Log.e("CCCCC", "==FirstPager=setparams===cookie set=" + (cookie != null) + "===");
    }
}
