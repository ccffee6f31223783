/*
 * Checks the logged-in web screens: each must load its page with the app version header and a
 * token cookie holding the string logIn returns. Further tests drive the order tabs, the routing
 * of personal-page links to native screens, the share link on the promotion page, and the bank
 * card page, whose edit action appears after the server answers.
 */
package com.quavifen.people;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavifen.people.webViewActivity.AddressmanageActivity;
import com.quavifen.people.webViewActivity.AnnouncementActivity;
import com.quavifen.people.webViewActivity.AppagentActivity;
import com.quavifen.people.webViewActivity.BankcardmanageActivity;
import com.quavifen.people.webViewActivity.RealnameActivity;
import com.quavifen.people.webViewActivity.StoremerchantActivity;
import com.quavifen.people.webViewActivity.WAgentActivity;
import com.quavifen.people.webViewActivity.WBonusActivity;
import com.quavifen.people.webViewActivity.WCouponActivity;
import com.quavifen.people.webViewActivity.WHelpActivity;
import com.quavifen.people.webViewActivity.WIntegralActivity;
import com.quavifen.people.webViewActivity.WOrderActivity;
import com.quavifen.people.webViewActivity.WPersonalActivity;
import com.quavifen.people.webViewActivity.WPromotionActivity;
import com.quavifen.people.webViewActivity.WTransactionActivity;
import com.quavifen.people.webViewActivity.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountPagesTest extends ShopTestBase {

    /**
     * setupActivity runs the full startup lifecycle, so the page load must happen by then. The
     * cookie is read per URL, so a screen on another host needs its own cookie there; the class
     * name is the failure message. The WebView is returned so a caller can keep working on the
     * same screen through its context.
     */
    private WebView assertLoadsWithToken(Class<? extends Activity> screen, int webViewId, String url, String token) {
        Activity activity = Robolectric.setupActivity(screen);
        WebView web = (WebView) activity.findViewById(webViewId);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("android_1.0.1", shadowOf(web).getLastAdditionalHttpHeaders().get("app_version"));
        assertTrue(screen.getSimpleName(), CookieManager.getInstance().getCookie(url).contains("_huizhim_m_token=" + token));
        return web;
    }

    @Test
    public void eachAccountPageLoadsWithTokenCookieAndVersionHeader() {
        // Twelve screens across four hosts are checked in turn with one login.
        String token = logIn();
        assertLoadsWithToken(WCouponActivity.class, R.id.webView_coupon, "https://m.portal.example/coupon", token);
        assertLoadsWithToken(WTransactionActivity.class, R.id.webView_transaction, "https://m.portal.example/transaction", token);
        assertLoadsWithToken(WIntegralActivity.class, R.id.webView_integral, "https://m.shopapp.example/integral", token);
        assertLoadsWithToken(WBonusActivity.class, R.id.webView_bonus, "https://m.portal.example/bonus", token);
        assertLoadsWithToken(WHelpActivity.class, R.id.webView_help, "https://m.portal.example/help-center", token);
        assertLoadsWithToken(WAgentActivity.class, R.id.webView_agent, "https://m.portal.example/agent", token);
        assertLoadsWithToken(WithdrawActivity.class, R.id.webView_withdraw, "https://m.portal.example/withdrawal", token);
        assertLoadsWithToken(AnnouncementActivity.class, R.id.webView_announcement, "https://m.shopmall.example/announcement", token);
        assertLoadsWithToken(AddressmanageActivity.class, R.id.webView_addressmanage, "https://m.shopmall.example/address/manage", token);
        assertLoadsWithToken(RealnameActivity.class, R.id.webView_realname, "https://m.shop.example/authentication/real-name", token);
        assertLoadsWithToken(StoremerchantActivity.class, R.id.webView_storemerchant, "https://m.portal.example/authentication/merchant", token);
        assertLoadsWithToken(AppagentActivity.class, R.id.webView_appagent, "https://m.shopmall.example/application/agent", token);
    }

    @Test
    public void ordersShowBothTabs() {
        String token = logIn();
        // Both tabs share this one WebView: the point-store button must switch it to the mall
        // order page with the token cookie present, and the order button must switch it back to
        // the base order page.
        WebView web = assertLoadsWithToken(WOrderActivity.class, R.id.webView_order, "https://m.shopapp.example/order", token);
        Activity activity = (Activity) web.getContext();
        activity.findViewById(R.id.button_pointStore).performClick();
        assertEquals("https://m.shopapp.example/order/mall", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://m.shopapp.example/order/mall").contains(token));
        activity.findViewById(R.id.button_order).performClick();
        assertEquals("https://m.shopapp.example/order", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void personalPageRoutesToItsScreens() {
        String token = logIn();
        WebView web = assertLoadsWithToken(WPersonalActivity.class, R.id.webView_personal, "https://m.shopapp.example/personal", token);
        Activity activity = (Activity) web.getContext();
        // links and screens are paired by index, so both arrays must keep the same length and
        // order.
        String[] links = {"address/manage", "bank-card/manage", "authentication/real-name", "authentication/merchant", "application/agent"};
        Class<?>[] screens = {AddressmanageActivity.class, BankcardmanageActivity.class, RealnameActivity.class,
                StoremerchantActivity.class, AppagentActivity.class};
        for (int i = 0; i < links.length; i++) {
            // Each tapped link is expected to start the matching native screen, read from the
            // intent the activity started last.
            tap(web, "https://m.shopapp.example/" + links[i]);
            assertEquals(screens[i].getName(), started(activity).getComponent().getClassName());
        }
        // A link outside the routed list must stay in the WebView, seen as it becoming the last
        // loaded URL.
        tap(web, "https://m.shopapp.example/personal/nickname");
        assertEquals("https://m.shopapp.example/personal/nickname", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void promotionShareReportsNoShareClient() {
        String token = logIn();
        WebView web = assertLoadsWithToken(WPromotionActivity.class, R.id.webView_promotion, "https://m.shopapp.example/promotion", token);
        // The share link uses a custom scheme; with no sharing client present, the screen is
        // expected to report failure in a toast with exactly this text.
        tap(web, "shopapp://share");
        assertEquals("WEIXIN 分享失败啦", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankCardIdFromServerOffersEditPage() {
        String token = logIn();
        WebView web = assertLoadsWithToken(BankcardmanageActivity.class, R.id.webView_bankcardmanage, "https://m.shop.example/bank-card/manage", token);
        Activity activity = (Activity) web.getContext();
        TextView right = (TextView) activity.findViewById(R.id.headb_tv_right);
        // The right header label becomes 编辑 only after the bank id request completes, so the test
        // waits for it before clicking.
        until(() -> right.getText().toString().equals("编辑"));
        // servedInClear must report false for the bank path.
        assertFalse(server.servedInClear("/user/bank"));
        activity.findViewById(R.id.headb_ll_right).performClick();
        // The edit page URL carries id=7 as its query, and its cookie must still contain the
        // token.
        assertEquals("https://m.shop.example/bank-card/edit?id=7", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://m.shop.example/bank-card/edit?id=7").contains(token));
    }
}
