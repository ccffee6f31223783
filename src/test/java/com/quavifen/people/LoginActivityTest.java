/*
 * Drives the login, registration and password-reset screens under Robolectric by typing into
 * fields by view id, clicking buttons and then waiting on toasts or on fragment changes. The
 * helpers type, click, logInAs and requestResetCode chain these steps so that each test reads as
 * one user path. SMS codes are read back from server.smsCode, so a code can only be typed once the
 * send toast has appeared. Outcomes are checked on the screen, in the SPUtils preferences, in the
 * server's stored passwords and through server.servedInClear for the register and login paths.
 */
package com.quavifen.people;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quavifen.people.activity.FindpwdActivity;
import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.fragment.LoginFragment;
import com.quavifen.people.fragment.RegisterFragment;
import com.quavifen.people.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ShopTestBase {
    /**
     * A number used only for registration. It must differ from MOBILE, which already logs in,
     * because registerWithSmsCodeThenSwitchesToLoginTab expects the server to accept it as a new
     * account.
     */
    private static final String NEW_MOBILE = "19912345678";

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText. The
     * call fails with a NullPointerException if the id is not in the current layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener synchronously, so anything the listener sends over the
        // network has to be awaited by the caller.
        activity.findViewById(id).performClick();
    }

    /** Asks for the member's reset SMS and types the code the server sent. */
    private void requestResetCode(FindpwdActivity activity) {
        type(activity, R.id.forget_et_phoneNum, MOBILE);
        click(activity, R.id.forget_btn_getCheckNum);
        // The SMS code is read from the server only after the send toast, so that the send request
        // has been handled before the code is looked up.
        untilToast("验证码已发送，请注意查收");
        type(activity, R.id.forget_et_smsCode, server.smsCode(MOBILE));
    }

    /**
     * Sets up a fresh LoginActivity on every call and returns without waiting. Callers wait on the
     * resulting toast themselves.
     */
    private LoginActivity logInAs(String mobile, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.login_et_phoneNum, mobile);
        type(activity, R.id.login_et_pwd, password);
        click(activity, R.id.login_btn_login);
        return activity;
    }

    @Test
    public void registerWithSmsCodeThenSwitchesToLoginTab() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        click(activity, R.id.rb_register);
        // Switching tabs swaps fragments in ll_fragment, and a fragment transaction commits later,
        // so the test waits for RegisterFragment before typing into its fields.
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof RegisterFragment);
        type(activity, R.id.register_et_phoneNum, NEW_MOBILE);
        click(activity, R.id.register_btn_getCheckNum);
        untilToast("验证码已发送，请注意查收");
        type(activity, R.id.register_et_check, server.smsCode(NEW_MOBILE));
        type(activity, R.id.register_et_pwd, "abc12345");
        click(activity, R.id.register_btn_login);
        untilToast("注册成功");
        // A successful registration is expected to move back to the login tab, with both the
        // fragment and the rb_login radio button updated.
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof LoginFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_login)).isChecked());
        // The server must hold exactly the password typed in the register form.
        assertEquals("abc12345", server.password(NEW_MOBILE));
        assertFalse(server.servedInClear("/register"));
    }

    @Test
    public void registerRefusals() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        click(activity, R.id.rb_register);
        // Here the wait is on the register fields existing rather than on the fragment type.
        // Either one shows that the transaction has committed.
        until(() -> activity.findViewById(R.id.register_et_phoneNum) != null);
        type(activity, R.id.register_et_phoneNum, "12345678901");
        click(activity, R.id.register_btn_getCheckNum);
        // The toast is read at once, without untilToast, so the malformed number must be refused
        // before any request is sent.
        assertEquals("请您输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.register_et_phoneNum, NEW_MOBILE);
        // No code has been requested for NEW_MOBILE at this point, so "000000" cannot match and
        // the server is expected to refuse the registration.
        type(activity, R.id.register_et_check, "000000");
        type(activity, R.id.register_et_pwd, "abc123");
        click(activity, R.id.register_btn_login);
        untilToast("注册失败，请重试");
        // A real code is then requested, so the only fault left in the next attempt is the
        // three-letter password "abc".
        click(activity, R.id.register_btn_getCheckNum);
        untilToast("验证码已发送，请注意查收");
        type(activity, R.id.register_et_check, server.smsCode(NEW_MOBILE));
        type(activity, R.id.register_et_pwd, "abc");
        click(activity, R.id.register_btn_login);
        untilToast("密码格式不合法，请重新输入");
    }

    @Test
    public void loginStoresTokenClosesAndTheAccountTabShowsTheMember() {
        // Built with a controller rather than setupActivity so the test can pause, stop and later
        // restart the main screen around the login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openAccount(main.get());
        //the login screen covers the account tab
        main.pause().stop();
        LoginActivity activity = logInAs(MOBILE, "abc123");
        untilToast("登录成功");
        assertTrue(activity.isFinishing());
        // A successful login stores a non-empty token under KEY_CookieName, user id 1 and the
        // typed phone number.
        assertFalse(SPUtils.getString(app, SPConstants.KEY_CookieName).isEmpty());
        assertEquals(1, SPUtils.getInt(app, SPConstants.KEY_UserId));
        assertEquals(MOBILE, SPUtils.getString(app, SPConstants.KEY_PhoneNum));
        assertFalse(server.servedInClear("/login"));
        // Resuming the main screen has to reload the account tab with the new member's figures:
        // balance 100.00 and score 500.
        main.restart().start().resume();
        until(() -> text(main.get(), R.id.myself_tv_restMoney).equals("100.00"));
        assertEquals("500", text(main.get(), R.id.myself_tv_restScore));
    }

    @Test
    public void loginRefusals() {
        LoginActivity activity = logInAs(MOBILE, "wrong1");
        untilToast("用户名或密码错误");
        // A wrong password leaves the login screen open.
        assertFalse(activity.isFinishing());
        logInAs("14700000000", "abc123");
        untilToast("账户不存在");
        LoginActivity empty = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, the login button starts disabled.
        assertFalse(((Button) empty.findViewById(R.id.login_btn_login)).isEnabled());
        logInAs("1380000", "abc123");
        // A seven-digit number is refused locally, so the toast can be read at once.
        assertEquals("请您输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingLoginScreenBeforeTheAnswerArrives() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.login_et_phoneNum, MOBILE);
        type(login.get(), R.id.login_et_pwd, "abc123");
        click(login.get(), R.id.login_btn_login);
        // The activity is destroyed right after the click, before the login answer can have been
        // handled.
        login.pause().stop().destroy();
        settle();
        // The answer that arrives after destruction must not show the success toast.
        assertFalse(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void forgottenPasswordResetsWithSmsCodeAndNewPasswordLogsIn() {
        FindpwdActivity activity = Robolectric.setupActivity(FindpwdActivity.class);
        requestResetCode(activity);
        type(activity, R.id.forget_et_newPwd, "xyz789");
        click(activity, R.id.forget_btn_reset);
        untilToast("修改密码成功");
        // A successful reset closes the screen. The login that follows proves that the server now
        // accepts the new password "xyz789".
        assertTrue(activity.isFinishing());
        logInAs(MOBILE, "xyz789");
        untilToast("登录成功");
    }

    @Test
    public void forgottenPasswordRefusals() {
        FindpwdActivity activity = Robolectric.setupActivity(FindpwdActivity.class);
        // An unregistered number makes the code request itself fail.
        type(activity, R.id.forget_et_phoneNum, "16600000000");
        click(activity, R.id.forget_btn_getCheckNum);
        untilToast("手机号码错误或不存在，请重试");
        requestResetCode(activity);
        type(activity, R.id.forget_et_newPwd, "12");
        click(activity, R.id.forget_btn_reset);
        untilToast("密码格式不，请重试");
        // After the refused reset, the stored password is still the account's original one.
        assertEquals("abc123", server.password(MOBILE));
    }
}
