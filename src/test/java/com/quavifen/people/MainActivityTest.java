/*
 * Checks MainActivity's home page, drawer and location handling under Robolectric. The home
 * fragment's WebView is inspected for its URL, an app_version header and a token cookie. Each
 * drawer radio button has to swap in its own fragment in main_content. The local
 * settle(DrawerLayout) advances the main looper and the drawer's scroll so that its slide can
 * finish between checks.
 */
package com.quavifen.people;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.fragment.FirstpageFragment;
import com.quavifen.people.fragment.MyAttentionFragment;
import com.quavifen.people.fragment.MyselfFragment;
import com.quavifen.people.fragment.PointstoreFragment;
import com.quavifen.people.fragment.StoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShopTestBase {

    private Fragment shown(MainActivity activity) {
        // Returns the fragment currently in main_content, or null if none is attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void startShowsHomePageWithTokenCookie() {
        // Logs in before the activity starts, so the token already exists when the home page sets
        // its cookie.
        String token = logIn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof FirstpageFragment);
        WebView web = (WebView) activity.findViewById(R.id.web_firstPage);
        assertEquals("https://m.shop.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals("android_1.0", shadowOf(web).getLastAdditionalHttpHeaders().get("app_version"));
        // The token must reach the WebView as a cookie named _huizhim_m_token on the home page's
        // origin.
        assertTrue(CookieManager.getInstance().getCookie("https://m.shop.example/").contains("_huizhim_m_token=" + token));
    }

    @Test
    public void drawerOpensAndEachButtonShowsItsFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
        MainActivity.opendrawer();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Class<?>[] tabs = {FirstpageFragment.class, PointstoreFragment.class, StoreFragment.class,
                MyAttentionFragment.class, MyselfFragment.class};
        RadioGroup group = activity.drawer_radioGroup;
        // Runs from the last tab down to the first. The home fragment is already shown at start,
        // so the first click must change the fragment, and the loop ends back on
        // FirstpageFragment.
        for (int i = tabs.length - 1; i >= 0; i--) {
            group.getChildAt(i).performClick();
            Class<?> tab = tabs[i];
            //the merchant tab is left only once its page has loaded, as a user would
            until(() -> tab.isInstance(shown(activity)) && (tab != StoreFragment.class || shadowOf(
                    (WebView) activity.findViewById(R.id.web_store)).getLastLoadedUrl() != null));
        }
        settle(drawer);
        // By the end of the tab clicks, the drawer is expected to have closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Lets the drawer's slide animation run to its end (Robolectric draws no frames by itself). */
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer on toward its settled position, and the idle that follows
        // runs whatever that posts.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceLocationIsKeptForHomeLabelAndMerchantTab() {
        // Gives the device a city and coordinates before the activity is built, so the first
        // location result reaches the home header.
        Launcher.locateDeviceIn("成都市", 30.6586, 104.0648);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView city = (TextView) activity.findViewById(R.id.firsthead_tv_city);
        until(() -> city.getText().toString().equals("成都市"));
        //back from the search screen
        controller.pause().stop().restart().start().resume();
        // The city label must survive a stop and restart without a fresh location.
        assertEquals("成都市", city.getText().toString());
        String url = openMerchantTab(activity);
        assertEquals("https://m.shopapp.example/merchant?latitude=30.6586&longitude=104.0648", url);
        // The merchant page gets the stored coordinates in its query and the city code as a
        // curCity cookie.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("curCity=510100"));
    }
}
