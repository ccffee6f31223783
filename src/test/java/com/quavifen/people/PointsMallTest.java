/*
 * Tests the points mall: the mall tab's links, the goods detail page, the buy page and its order
 * call. Orders are placed by calling the buy page's registered JavaScript interface directly with
 * a comma-separated message, then checking the server's score, balance and stock for item 1. Item
 * 1 starts at stock 5 and the member starts with 500 points and a balance of 100.00.
 */
package com.quavifen.people;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.webViewActivity.BuynowActivity;
import com.quavifen.people.webViewActivity.GoodsdetailActivity;
import com.quavifen.people.webViewActivity.PaysuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsMallTest extends ShopTestBase {
    /**
     * The buy link for item 1. It is both the link tapped on the detail page and the goods_url
     * extra handed to BuynowActivity.
     */
    private static final String BUY_URL = "https://m.pointmall.example/integral/mall/buy?id=1";

    private BuynowActivity openBuyNow() {
        // Logs in first, because ordering needs a member.
        logIn();
        Intent intent = new Intent(app, BuynowActivity.class).putExtra("goods_url", BUY_URL);
        return Robolectric.buildActivity(BuynowActivity.class, intent).setup().get();
    }

    /** The page's order call: scoreItemId,addressId,voucherId,payChannel,quantity. */
    private static void order(BuynowActivity activity, String message) {
        WebView web = (WebView) activity.findViewById(R.id.webView_buynow);
        ((BuynowActivity.MyObiect) shadowOf(web).getJavascriptInterface("jsObject")).getMessage(message);
    }

    @Test
    public void goodsLinkOpensDetailWhoseBuyLinkNeedsLogin() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Index 1 of the drawer is the points mall tab.
        main.drawer_radioGroup.getChildAt(1).performClick();
        until(() -> main.findViewById(R.id.web_pointStore) != null);
        WebView mall = (WebView) main.findViewById(R.id.web_pointStore);
        assertEquals("https://m.pointmall.example/integral/mall", shadowOf(mall).getLastLoadedUrl());
        tap(mall, "https://m.pointmall.example/integral/mall/1");
        Intent detail = started(main);
        assertEquals(GoodsdetailActivity.class.getName(), detail.getComponent().getClassName());

        GoodsdetailActivity goods = Robolectric.buildActivity(GoodsdetailActivity.class, detail).setup().get();
        WebView page = (WebView) goods.findViewById(R.id.webView_goodsDetail);
        assertEquals("https://m.pointmall.example/integral/mall/1", shadowOf(page).getLastLoadedUrl());
        tap(page, BUY_URL);
        // Tapping the buy link logged out opens the login screen. After logIn the same tap opens
        // BuynowActivity with the link passed on.
        assertEquals(LoginActivity.class.getName(), started(goods).getComponent().getClassName());
        logIn();
        tap(page, BUY_URL);
        Intent buy = started(goods);
        assertEquals(BuynowActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(BUY_URL, buy.getStringExtra("goods_url"));
    }

    @Test
    public void orderByBalanceTakesPointsAndMoneyAndShowsSuccess() {
        BuynowActivity activity = openBuyNow();
        assertEquals(BUY_URL, shadowOf((WebView) activity.findViewById(R.id.webView_buynow)).getLastLoadedUrl());
        // Item 1, address 3, voucher 0, payChannel 0 (balance), quantity 2. With 100 points and
        // 10.00 each, the score goes 500 to 300, the balance 100.00 to 80.00 and the stock 5 to 3.
        order(activity, "1,3,0,0,2");
        // The buy page finishes after starting the success screen.
        until(activity::isFinishing);
        Intent success = started(activity);
        assertEquals(PaysuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(300, server.score(1));
        assertEquals("80.00", server.balance(1));
        assertEquals(3, server.stock(1));

        PaysuccessActivity shown = Robolectric.buildActivity(PaysuccessActivity.class, success).setup().get();
        assertEquals("余额", ((TextView) shown.findViewById(R.id.pointStorePay_success_payWay)).getText().toString());
        // The success screen shows the payment way and 2 × 10.00 as "20.0元".
        assertEquals("20.0元", ((TextView) shown.findViewById(R.id.pointStorePay_success_payMoney)).getText().toString());
        shown.findViewById(R.id.pointStorePay_btn_finished).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void buyPageKeepsOnlyItsOwnSiteAndConfirmsAlerts() {
        BuynowActivity activity = openBuyNow();
        WebView web = (WebView) activity.findViewById(R.id.webView_buynow);
        tap(web, "https://m.pointmall.example/integral/mall/address");
        // A link on the mall's own site loads inside the buy page's WebView.
        assertEquals("https://m.pointmall.example/integral/mall/address", shadowOf(web).getLastLoadedUrl());
        tap(web, "https://ads.example/offer");
        // An outside link is not loaded there but handed off as an ACTION_VIEW intent.
        assertEquals("https://m.pointmall.example/integral/mall/address", shadowOf(web).getLastLoadedUrl());
        Intent outside = started(activity);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://ads.example/offer", outside.getDataString());
        boolean[] confirmed = {false};
        // The JsResult records its confirmation in the array, so the check proves that onJsAlert
        // confirms the alert itself.
        JsResult result = new JsResult(done -> confirmed[0] = true);
        shadowOf(web).getWebChromeClient().onJsAlert(web, BUY_URL, "地址已保存", result);
        assertTrue(confirmed[0]);
    }

    @Test
    public void orderByAlipayEndsUnpaid() {
        BuynowActivity activity = openBuyNow();
        // payChannel 1 is Alipay, which ends unpaid, so score and stock stay at 500 and 5.
        order(activity, "1,3,0,1,1");
        untilToast("支付失败");
        assertTrue(ShadowToast.showedToast("请求订单成功"));
        assertEquals(500, server.score(1));
        assertEquals(5, server.stock(1));
    }

    @Test
    public void stockShelfAndPointsRefusalsToast() {
        BuynowActivity activity = openBuyNow();
        // Item 2 is sold out and item 3 is off the shelf.
        order(activity, "2,3,0,0,1");
        untilToast("商品已售完");
        order(activity, "3,3,0,0,1");
        untilToast("商品已下架");
        // Quantity 9 of item 1 exceeds its stock of 5.
        order(activity, "1,3,0,0,9");
        untilToast("库存不足");
        // Item 4 by Alipay is refused for lack of points. After all four refusals the score is
        // still 500.
        order(activity, "4,3,0,1,1");
        untilToast("您当前可用积分不足");
        assertEquals(500, server.score(1));
    }
}
