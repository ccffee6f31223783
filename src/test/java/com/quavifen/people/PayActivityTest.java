/*
 * Exercises PayActivity and AddmoneyActivity for a logged-in member whose balance starts at
 * 100.00. The typed amount decides which payment row is visible: balance when the amount fits,
 * Alipay (zfb) when it does not. Balance payments show a success panel and lower the server
 * balance. Alipay orders are created but end unpaid, leaving the balance unchanged.
 */
package com.quavifen.people;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavifen.people.activity.AddmoneyActivity;
import com.quavifen.people.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayActivityTest extends ShopTestBase {

    /**
     * Logs in, opens payment for merchant 1 and waits until the balance label shows the account's
     * 100.00.
     */
    private PayActivity openPay() {
        logIn();
        Intent intent = new Intent(app, PayActivity.class).putExtra("merchantId", 1);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        TextView rest = (TextView) activity.findViewById(R.id.pay_balance_tv_restMoney);
        until(() -> rest.getText().toString().equals("账户余额：100.00元"));
        return activity;
    }

    @Test
    public void amountWithinBalancePaysByBalance() {
        PayActivity activity = openPay();
        ((EditText) activity.findViewById(R.id.editText_pay)).setText("30");
        // 30 is within the 100.00 balance, so only the balance row is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_ll_balance).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pay_ll_zfb).getVisibility());
        activity.findViewById(R.id.pay_btn_pay).performClick();
        // Paying with no method selected only warns.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pay_ll_balance).performClick();
        activity.findViewById(R.id.pay_btn_pay).performClick();
        View success = activity.findViewById(R.id.pay_ll_successPart);
        until(() -> success.getVisibility() == View.VISIBLE);
        assertEquals("30元", ((TextView) activity.findViewById(R.id.pay_success_payMoney)).getText().toString());
        // The server balance drops from 100.00 by 30 to 70.00.
        assertEquals("70.00", server.balance(1));
    }

    @Test
    public void amountAboveBalanceOffersAlipayWhichEndsUnpaid() {
        PayActivity activity = openPay();
        ((EditText) activity.findViewById(R.id.editText_pay)).setText("150");
        // 150 exceeds the 100.00 balance, so only the Alipay row is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_ll_zfb).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pay_ll_balance).getVisibility());
        activity.findViewById(R.id.pay_ll_zfb).performClick();
        activity.findViewById(R.id.pay_btn_pay).performClick();
        untilToast("支付失败");
        assertTrue(ShadowToast.showedToast("请求订单成功"));
        // The order request succeeds but the payment fails, so the success panel stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pay_ll_successPart).getVisibility());
        assertEquals("100.00", server.balance(1));
    }

    @Test
    public void emptyAmountWarnsAndALoneDecimalPointCountsAsNoAmountYet() {
        PayActivity activity = openPay();
        activity.findViewById(R.id.pay_ll_balance).performClick();
        activity.findViewById(R.id.pay_btn_pay).performClick();
        // With a method selected but no amount typed, the amount warning is shown.
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editText_pay)).setText(".");
        // A lone "." is treated as no amount yet, so the balance row stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_ll_balance).getVisibility());
    }

    @Test
    public void topUpMakesAnOrderThatEndsUnpaid() {
        logIn();
        AddmoneyActivity activity = Robolectric.setupActivity(AddmoneyActivity.class);
        activity.findViewById(R.id.add_btn_add).performClick();
        // Top-up checks the amount first and the method second, before any order is made.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.add_edt_addMoney)).setText("50");
        activity.findViewById(R.id.add_btn_add).performClick();
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.add_ll_zfb).performClick();
        activity.findViewById(R.id.add_btn_add).performClick();
        untilToast("支付失败");
        assertTrue(ShadowToast.showedToast("请求订单成功"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.add_ll_successPart).getVisibility());
        // Like Alipay payment, the top-up ends unpaid and leaves the balance at 100.00.
        assertEquals("100.00", server.balance(1));
    }
}
