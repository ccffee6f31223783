/*
 * Covers merchant search, the merchant tab, home-page link routing, merchant detail links and the
 * followed-merchants tab. Tests tap WebView links through the inherited tap helper and read the
 * resulting launch intent with started. They assert which activity is opened and which url or
 * merchantId extra it carries. Search results are read through the list adapter, whose items are
 * SearchStorelistBean.DataBean objects.
 */
package com.quavifen.people;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.MyApp;
import com.quavifen.people.activity.PayActivity;
import com.quavifen.people.activity.SearchstoreActivity;
import com.quavifen.people.bean.SearchStorelistBean;
import com.quavifen.people.fragment.FirstpageFragment;
import com.quavifen.people.fragment.StoreFragment;
import com.quavifen.people.webViewActivity.CommentdetailActivity;
import com.quavifen.people.webViewActivity.StoredetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantTest extends ShopTestBase {

    /**
     * Joins the name of every adapter item with single spaces and trims the end, so two items "A"
     * and "B" give "A B" and an empty list gives "". It fails with ClassCastException if an item
     * is not a DataBean.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((SearchStorelistBean.DataBean) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void searchListsTheCitysMatchesAsOneTypesAndOpensTheMerchant() {
        // Sets the city before the activity starts so that the search is made for that city.
        MyApp.setCityName("杭州市");
        SearchstoreActivity activity = Robolectric.setupActivity(SearchstoreActivity.class);
        EditText search = (EditText) activity.findViewById(R.id.searchStore_ed_search);
        ListView list = (ListView) activity.findViewById(R.id.searchStore_listView);
        //the city code arrives while the user types; each keystroke after it searches that city only
        int[] polls = {0};
        until(() -> {
            // The query is retyped on polls 0, 20, 40 and so on, so that a keystroke comes after
            // the city code has arrived.
            if (polls[0]++ % 20 == 0) {
                search.setText("咖啡");
            }
            return names(list).equals("湖畔咖啡馆");
        });
        // Building a row view checks that the adapter binds the name into store_tv_name, not only
        // that it holds the item.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("湖畔咖啡馆", ((TextView) row.findViewById(R.id.store_tv_name)).getText().toString());
        search.setText("");
        // An empty query is expected to list four merchants.
        until(() -> list.getAdapter().getCount() == 4);
        // A null view is enough because the item listener is expected to use only the position.
        list.performItemClick(null, 0, 0);
        Intent intent = started(activity);
        assertEquals(StoredetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.mall.example/merchant/detail/1", intent.getStringExtra("url"));
    }

    @Test
    public void merchantTabLoadsCityPageAndOpensDetailAndSearch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String url = openMerchantTab(main);
        //no location: the default city's coordinates
        assertEquals("https://m.shopapp.example/merchant?latitude=30.28596&longitude=120.174779", url);
        assertTrue(CookieManager.getInstance().getCookie(url).contains("curCity=330100"));
        // A detail link is not loaded in the tab but opens StoredetailActivity with the link as
        // its url extra.
        tap((WebView) main.findViewById(R.id.web_store), "https://m.shopapp.example/merchant/detail/3");
        Intent detail = started(main);
        assertEquals(StoredetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://m.shopapp.example/merchant/detail/3", detail.getStringExtra("url"));
        main.findViewById(R.id.headstore_im_right1).performClick();
        assertEquals(SearchstoreActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void leavingMerchantTabBeforeItsCityCodeArrives() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Index 2 is the merchant tab in the drawer order used by MainActivityTest. Clicking index
        // 0 straight after leaves that tab before its city request can answer.
        main.drawer_radioGroup.getChildAt(2).performClick();
        main.drawer_radioGroup.getChildAt(0).performClick();
        // Lets the pending answer arrive, which must not pull the screen away from the home
        // fragment.
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FirstpageFragment);
    }

    @Test
    public void homePageOpensItsLinksAndMerchantLinkSwitchesToMerchantTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView home = (WebView) main.findViewById(R.id.web_firstPage);
        tap(home, "https://m.shop.example/news/3");
        // A news link on the home page's own site is loaded in place.
        assertEquals("https://m.shop.example/news/3", shadowOf(home).getLastLoadedUrl());
        tap(home, "https://m.shop.example/merchant?type=2");
        // A merchant link instead switches the drawer to the merchant tab.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof StoreFragment);
    }

    @Test
    public void merchantPageRoutesPayEvaluationAndPhoneLinks() {
        Intent intent = new Intent(app, StoredetailActivity.class).putExtra("url", "https://m.shop.example/merchant/detail/1");
        StoredetailActivity page = Robolectric.buildActivity(StoredetailActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView_storeDetail);
        assertEquals("https://m.shop.example/merchant/detail/1", shadowOf(web).getLastLoadedUrl());
        tap(web, "https://m.shop.example/recharge/pay?merchantId=1");
        // A pay link while logged out opens the login screen instead of payment.
        assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());
        logIn();
        tap(web, "https://m.shop.example/recharge/pay?merchantId=12");
        Intent pay = started(page);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Once logged in, the merchantId query value reaches PayActivity as an int extra, with -1
        // meaning it was missing.
        assertEquals(12, pay.getIntExtra("merchantId", -1));
        tap(web, "https://m.shop.example/evaluation/detail/5");
        Intent comments = started(page);
        assertEquals(CommentdetailActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("https://m.shop.example/evaluation/detail/5", comments.getStringExtra("url"));
        tap(web, "tel:057188880000");
        Intent dial = started(page);
        // A tel: link becomes a dial intent carrying the same URI, not a WebView load.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880000", dial.getDataString());
    }

    @Test
    public void myAttentionLoadsWithCookieOpensMerchantAndGoesBackHome() {
        String token = logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.drawer_radioGroup.getChildAt(3).performClick();
        // The followed-merchants fragment at drawer index 3 is added asynchronously, so the test
        // waits for its WebView.
        until(() -> main.findViewById(R.id.web_myAttention) != null);
        WebView web = (WebView) main.findViewById(R.id.web_myAttention);
        assertEquals("https://m.app.example/user-follow", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://m.app.example/user-follow").contains(token));
        tap(web, "https://m.app.example/merchant/detail/2");
        assertEquals(StoredetailActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.head_web_ll_back).performClick();
        // The header back button is expected to return to the home fragment.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FirstpageFragment);
    }
}
