/*
 * Checks the account tab of MainActivity: the figures loaded for a logged-in member, the bonus
 * unit backgrounds and where each entry leads. ENTRIES and SCREENS are parallel arrays, so the
 * view at ENTRIES[i] has to start SCREENS[i] when logged in. The same views must show a login
 * toast and open LoginActivity when logged out.
 */
package com.quavifen.people;

import android.view.View;

import com.quavifen.people.activity.AddmoneyActivity;
import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.SettingActivity;
import com.quavifen.people.webViewActivity.AnnouncementActivity;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyselfFragmentTest extends ShopTestBase {
    /**
     * Twelve clickable views, in the same order as SCREENS. Reordering or adding to one array
     * without the other breaks eachEntryOpensItsScreenWhenLoggedIn.
     */
    private static final int[] ENTRIES = {R.id.headTwo_im_right2, R.id.myself_tv_plus, R.id.myself_tv_withdraw,
            R.id.myself_im_coupon, R.id.myself_im_transaction, R.id.myself_im_promotion, R.id.myself_im_order,
            R.id.myself_im_personal, R.id.myself_im_integral, R.id.myself_im_bonus, R.id.myself_im_help,
            R.id.myself_ll_agentRetail};
    private static final Class<?>[] SCREENS = {AnnouncementActivity.class, AddmoneyActivity.class,
            WithdrawActivity.class, WCouponActivity.class, WTransactionActivity.class, WPromotionActivity.class,
            WOrderActivity.class, WPersonalActivity.class, WIntegralActivity.class, WBonusActivity.class,
            WHelpActivity.class, WAgentActivity.class};

    /**
     * Sets up a fresh MainActivity and moves it to the account tab through the base class's
     * openAccount.
     */
    private MainActivity openAccount() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        openAccount(activity);
        return activity;
    }

    @Test
    public void showsAccountFiguresBonusUnitsByStatusAndAgentRow() {
        logIn();
        MainActivity activity = openAccount();
        // The balance text is the signal that the account answer has arrived, so the other fields
        // are read only after it.
        until(() -> text(activity, R.id.myself_tv_restMoney).equals("100.00"));
        assertFalse(server.servedInClear("/user/account"));
        assertEquals(MOBILE, text(activity, R.id.myself_tv_nickName));
        assertEquals("10", text(activity, R.id.myself_tv_bonus));
        assertEquals("500", text(activity, R.id.myself_tv_restScore));
        assertEquals("80", text(activity, R.id.myself_tv_examineScore));
        int[] units = {R.id.bonusUnit_0, R.id.bonusUnit_1, R.id.bonusUnit_2, R.id.bonusUnit_3, R.id.bonusUnit_4,
                R.id.bonusUnit_5, R.id.bonusUnit_6, R.id.bonusUnit_7, R.id.bonusUnit_8, R.id.bonusUnit_9};
        // The expected backgrounds for the ten units: three status_0, then four status_1, then
        // three status_2.
        int[] looks = {R.drawable.status_0, R.drawable.status_0, R.drawable.status_0, R.drawable.status_1,
                R.drawable.status_1, R.drawable.status_1, R.drawable.status_1, R.drawable.status_2,
                R.drawable.status_2, R.drawable.status_2};
        for (int i = 0; i < units.length; i++) {
            // getCreatedFromResId compares the drawable's source resource id rather than its
            // pixels.
            assertEquals(looks[i], shadowOf(activity.findViewById(units[i]).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myself_ll_agentRetail).getVisibility());
    }

    @Test
    public void eachEntryOpensItsScreenWhenLoggedIn() {
        logIn();
        MainActivity activity = openAccount();
        // The settings icon is checked separately and is not among the twelve entries.
        activity.findViewById(R.id.headTwo_im_right1).performClick();
        assertEquals(SettingActivity.class.getName(), started(activity).getComponent().getClassName());
        for (int i = 0; i < ENTRIES.length; i++) {
            activity.findViewById(ENTRIES[i]).performClick();
            assertEquals(SCREENS[i].getName(), started(activity).getComponent().getClassName());
        }
    }

    @Test
    public void eachEntryAsksForLoginWhenLoggedOut() {
        MainActivity activity = openAccount();
        for (int id : ENTRIES) {
            // Clears earlier toasts, so the toast checked is the one from this click and not one
            // left from the previous entry.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("您尚未登录，请登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        }
    }
}
