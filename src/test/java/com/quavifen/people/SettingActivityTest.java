/*
 * Robolectric tests for the settings and about screens. The first test logs in, then drives
 * SettingActivity's clear-cache, about, switch and exit controls, checking the cache folder, the
 * activity started, the switch's selected state and the stored session. The second test checks
 * AboutActivity's version text and the two pages its links open. It then checks that each of those
 * pages loads its bundled HTML asset and that the asset carries the expected title.
 */
package com.quavifen.people;

import android.webkit.WebView;
import android.widget.TextView;

import com.quavifen.people.activity.AboutActivity;
import com.quavifen.people.activity.SettingActivity;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;
import com.quavifen.people.webViewActivity.CompanydetailActivity;
import com.quavifen.people.webViewActivity.UserprotocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ShopTestBase {

    @Test
    public void clearCacheAboutSwitchAndLogout() throws Exception {
        // Stores a server token, user id 1 and the phone number, so the exit button has a session
        // to clear.
        logIn();
        File cached = new File(app.getCacheDir(), "pages/page.html");
        // mkdirs returns false when the folder already exists, so this needs a cache folder
        // without a pages folder yet. createNewFile runs only after mkdirs succeeds.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.setting_tv_clearCache).performClick();
        assertFalse(cached.exists());
        // An empty listing proves the pages folder was removed too, not only the file inside it.
        assertEquals(0, app.getCacheDir().list().length);

        activity.findViewById(R.id.setting_tv_about).performClick();
        // started takes the next intent off the shadow's queue, so each check reads the activity
        // launched by the click just before it.
        assertEquals(AboutActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.setting_btn_switch).performClick();
        assertTrue(activity.findViewById(R.id.setting_btn_switch).isSelected());
        // The second click must clear the state again, which shows the button toggles rather than
        // only turning on.
        activity.findViewById(R.id.setting_btn_switch).performClick();
        assertFalse(activity.findViewById(R.id.setting_btn_switch).isSelected());

        activity.findViewById(R.id.setting_btn_exit).performClick();
        assertEquals("", SPUtils.getString(app, SPConstants.KEY_CookieName));
        assertEquals(0, SPUtils.getInt(app, SPConstants.KEY_UserId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensCompanyAndAgreementPages() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.about_tv_version)).getText().toString());
        activity.findViewById(R.id.about_tv_company).performClick();
        assertEquals(CompanydetailActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.about_tv_protocol).performClick();
        assertEquals(UserprotocolActivity.class.getName(), started(activity).getComponent().getClassName());

        assertAssetPage(Robolectric.setupActivity(CompanydetailActivity.class).findViewById(R.id.webView_companyDetail), "companyDetail.html", "公司简介");
        assertAssetPage(Robolectric.setupActivity(UserprotocolActivity.class).findViewById(R.id.webView_userProtocol), "userProtocol.html", "用户协议");
    }

    private void assertAssetPage(android.view.View webView, String asset, String title) throws Exception {
        assertEquals("file:///android_asset/" + asset, shadowOf((WebView) webView).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open(asset)) {
            // Reads the whole asset as UTF-8 so the Chinese titles compare correctly; readAllBytes
            // needs a Java 9 or later test runtime.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
    }
}
