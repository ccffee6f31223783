package com.quavifen.people;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.MyApp;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.server.ApiServer;
import com.quavifen.people.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stand-in API server state, logged out, with no city chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class ShopTestBase {
    /**
     * The same number is signed in on the server and stored as the phone number, so the two stay
     * in step.
     */
    protected static final String MOBILE = "13800000000";
    protected ApiServer server;
    protected Application app;

    @Before
    public void resetState() {
        server = ApiServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // City and position are set through static methods, so they are cleared here by hand.
        MyApp.setCityName(null);
        MyApp.setAreaCode(0);
        MyApp.setCurLatitude(0);
        MyApp.setCurLongitude(0);
    }

    /**
     * Stores the server's token as the cookie, with user id 1, and returns the token for tests
     * that call the server directly.
     */
    protected String logIn() {
        String token = server.signIn(MOBILE);
        SPUtils.putValue(app, SPConstants.KEY_CookieName, token);
        SPUtils.putValue(app, SPConstants.KEY_UserId, 1);
        SPUtils.putValue(app, SPConstants.KEY_PhoneNum, MOBILE);
        return token;
    }

    /** Runs the main looper until the condition holds (the server and pay threads answer meanwhile). */
    protected static void until(BooleanSupplier condition) {
        // 500 polls with a 10 ms sleep each give about 5 s, plus idle time, before the test fails.
        for (int i = 0; i < 500; i++) {
            // This runs what other threads have posted to the main looper, such as HttpUtils and
            // LocationClient callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for a second, long enough for the local server to answer what is still in flight. */
    protected static void settle() {
        // The counter is held in an array because a lambda can only capture effectively final
        // locals.
        int[] polls = {0};
        // True on the 101st check: about 100 idles of 10 ms, well inside the 500-poll limit, so
        // settle() never times out.
        until(() -> ++polls[0] > 100);
    }

    protected static void untilToast(String text) {
        // Only the latest toast is compared, so a matching toast that a later one replaces is
        // missed.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses 我的 in the drawer and waits for the account tab. */
    protected static void openAccount(MainActivity main) {
        // This relies on 我的 being the fifth child of the drawer group. Reordering the drawer
        // breaks it.
        main.drawer_radioGroup.getChildAt(4).performClick();
        until(() -> main.findViewById(R.id.myself_tv_restMoney) != null);
    }

    /** Chooses 商户 in the drawer and returns the address of the page the tab loads. */
    protected static String openMerchantTab(MainActivity main) {
        main.drawer_radioGroup.getChildAt(2).performClick();
        // The tab's view appears before its page is loaded, so the wait is for both.
        until(() -> main.findViewById(R.id.web_store) != null
                && shadowOf((WebView) main.findViewById(R.id.web_store)).getLastLoadedUrl() != null);
        return shadowOf((WebView) main.findViewById(R.id.web_store)).getLastLoadedUrl();
    }

    protected static Intent started(Activity activity) {
        // Returns null when no activity was started, so chained getComponent() calls then throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A link tapped in the page, as the WebView hands it to the app's WebViewClient. */
    protected static boolean tap(WebView webView, String url) {
        // Calls the String overload. The result is true when the app handles the link itself
        // instead of letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
