/*
 * Shows a promotion web page in a WebView and opens a native share panel when the page navigates
 * to a custom share URL. onCreate builds a referral link from the stored user id, sets the session
 * token cookie and the app_version header, and loads the page. It then prepares the share image
 * and a listener that reports each share outcome with a toast. The WebViewClient reads u_image,
 * u_shareUrl and umShareListener from the activity, so the share action depends on onCreate having
 * filled them.
 */
package com.quavifen.people.webViewActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.quavifen.people.R;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class WPromotionActivity extends AppCompatActivity {

    private TextView headb_tv_center;
    private ImageView headb_im_left;
    private LinearLayout head_web_ll_back;
    private LinearLayout ll_headback;

    private WebView webView_promotion;
    private Map<String,String> map = new HashMap<>();
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager = CookieManager.getInstance();
    private String url = "https://m.shopapp.example/promotion";
    private String CookieValue;

    private UMImage u_image;
    private String u_shareUrl;
    /**
     * Receives the outcome of a share started from the panel; it is built once in onCreate and
     * reused for every share.
     */
    private UMShareListener umShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_wpromotion);
        // The referral link embeds this id: a stored id of 42 gives a link ending in
        // register?referrer=42.
        int userId = SPUtils.getInt(this, SPConstants.KEY_UserId);
        u_shareUrl = "http://m.shopapp.example/register?referrer="+userId;
        Log.e("DDDDDD","=============u_shareUrl======="+u_shareUrl+"=");
        // Must follow createInstance above, because setparams calls sync on cookieSyncManager.
        setparams();
        initView();
        initWebView();
        bindListener();

        // The share image and listener are assigned after the page starts loading; the
        // WebViewClient reads them only when the page navigates to the share URL.
        u_image=new UMImage(WPromotionActivity.this, R.drawable.logo192);
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat","platform"+platform);
                // Each callback puts the platform in its toast, so the user sees which target
                // succeeded, failed or was cancelled.
                Toast.makeText(WPromotionActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(WPromotionActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                // The throwable is logged only when present; the toast is shown either way.
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(WPromotionActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void initView(){
        head_web_ll_back = (LinearLayout)findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView)findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView)findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("推广管理");
        ll_headback = (LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        webView_promotion = (WebView)findViewById(R.id.webView_promotion);
    }

    private void bindListener(){
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView(){
        webView_promotion.getSettings().setJavaScriptEnabled(true);
        webView_promotion.getSettings().setSupportZoom(true);
        webView_promotion.getSettings().setUseWideViewPort(true);
        webView_promotion.getSettings().setLoadWithOverviewMode(true);
        webView_promotion.getSettings().setDomStorageEnabled(true);
        webView_promotion.setWebViewClient(new WebViewClientBase());
        try {
            webView_promotion.loadUrl(url,map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setparams(){
        CookieValue = SPUtils.getString(this, SPConstants.KEY_CookieName);
        map.put("app_version","android_1.0.1");
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Replaces session cookies with the token cookie for the page URL; a stored value of abc
        // yields _huizhim_m_token=abc.
        cookieManager.setCookie(url, "_huizhim_m_token="+CookieValue);
        cookieSyncManager.sync();
        String cookie = cookieManager.getCookie(url);
        Log.e("CCCCC","==WPromotionActivity====cookieManager==cookie set="+(cookie != null)+"===");
    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("AAAAA","====推广管理=====url=="+url);
            // the page requests the share panel through this custom scheme
            if(url.equals("shopapp://share")){
                // Limits the share panel to these four targets, in this order.
                SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
                // The share carries fixed text and title, the logo image and the referral link.
                // open shows the panel, and results arrive through umShareListener.
                new ShareAction(WPromotionActivity.this).withText("注册即送红包，靠谱的返现app“优选家”，消费返现，零风险，低门槛，高收益，安全便捷")
                        .withTitle("我在用优选家，推荐你也用")
                        .withMedia(u_image)
                        .withTargetUrl(u_shareUrl)
                        .setDisplayList(displaylist)
                        .setCallback(umShareListener).open();
            }else {
                view.loadUrl(url);
            }
            // Both branches return true, so the share URL itself is never loaded and the page
            // stays in place while the panel is open.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

}
