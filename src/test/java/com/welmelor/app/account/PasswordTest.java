/*
 * Drives the password screens through Robolectric against the LocalBackend from Backend.start().
 * The tests fill fields with Screens.type, tap the commit buttons, and check the results in four
 * places: toasts, the intents the screens start, SessionCache, and the backend's stored users and
 * request log. The reset flow runs from the login screen to the forget screen and back: ask for a
 * code, read it from backend.accounts, commit, then log in with the new password on the same login
 * activity. The validation tests check that each bad input is refused with a toast and that no
 * request path reaches the backend.
 */
package com.welmelor.app.account;

import android.app.Activity;
import android.content.Intent;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.MD5Utils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.ForgetPwdActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.ModifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Resetting or setting the password with an SMS code, and changing it with the old one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Set by setUp from that test's own Backend.start() call; tests read SMS codes, stored users
     * and the request log through it.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /**
     * All three fields are set before the click because the commit handler reads them when it
     * runs; each call overwrites what the previous call typed.
     */
    private static void typeNew(ForgetPwdActivity forget, String code, String pwd, String again) {
        Screens.type(forget, R.id.et_forget_code, code);
        Screens.type(forget, R.id.et_forget_pwd, pwd);
        Screens.type(forget, R.id.et_forget_pwd_verify, again);
        forget.findViewById(R.id.btn_forget_commit).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndLogsIn() throws Exception {
        String phone = "13900000003";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login-type switch is tapped first and the forget link second; the intent the link
        // starts is then used to build the forget screen, so it gets the same extras the app
        // passed.
        login.findViewById(R.id.tv_login_type).performClick();
        login.findViewById(R.id.tv_login_forgetpwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, Screens.nextStarted(login)).setup().get();
        // In this mode the title reads as a reset ("forgot password"), unlike the set-password
        // title checked in theMainScreenAsksAUserWithoutPasswordToSetOne.
        assertEquals("忘记密码", Screens.text(forget, R.id.tv_title));
        Screens.type(forget, R.id.et_forget_name, phone);
        forget.findViewById(R.id.tv_forget_send_sms).performClick();
        // Waits for the toast saying the code was sent before reading the code, since the backend
        // holds a code for the phone only after it handled the send request.
        Backend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        typeNew(forget, backend.accounts.smsCode(phone), "654321", "654321");
        // The forget screen finishing is the sign that the backend accepted the new password.
        Backend.waitFor(forget::isFinishing);

        // Uses the same login activity built at the start; the forget intent was already taken by
        // nextStarted, so the next started intent checked here is the one the login click
        // produced.
        Screens.type(login, R.id.et_login_name, phone);
        Screens.type(login, R.id.et_login_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aNewPasswordIsCheckedBeforeAnyRequest() {
        // Built with no intent, so there is no login screen behind it; only the local checks are
        // exercised.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        Screens.type(forget, R.id.et_forget_name, "13900000003");
        // The three checks run in order. "12" fails the code check. With "1234" the code passes
        // and the 5-character "65432" fails the password check. With a valid "654321" only the
        // mismatching confirmation "654312" is left to fail.
        typeNew(forget, "12", "654321", "654321");
        assertEquals(forget.getString(R.string.hint_register_captchas4), ShadowToast.getTextOfLatestToast());
        typeNew(forget, "1234", "65432", "65432");
        assertEquals(forget.getString(R.string.hint_register_password), ShadowToast.getTextOfLatestToast());
        typeNew(forget, "1234", "654321", "654312");
        assertEquals(forget.getString(R.string.mi_ma_inconsistent), ShadowToast.getTextOfLatestToast());
        // Checked once after all three attempts, so the request log proves none of them reached
        // the backend.
        assertFalse(backend.requests.contains("/api/app/user/forgetPwd"));
    }

    @Test
    public void theMainScreenAsksAUserWithoutPasswordToSetOne() throws Exception {
        // Screens.logIn fills SessionCache with this account and the backend's user record without
        // going through the login screen.
        Screens.logIn(backend, "13900000005");
        // MainActivity gets its tabs as a JSON array of two entries, each with a name and a url.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigationBar", "[{\"name\":\"首页\",\"url\":\"ufamily\"},{\"name\":\"我的\",\"url\":\"mine\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The main screen shows the common dialog for a user without a password; confirming it
        // starts the set-password intent checked next.
        Screens.confirm();
        Intent set = Screens.nextStarted(main);
        assertTrue(set.getBooleanExtra("modifyPwd", false));
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, set).setup().get();
        assertEquals("设置密码", Screens.text(forget, R.id.tv_title));
        // In set mode the phone field is prefilled with the session account.
        assertEquals("13900000005", Screens.text(forget, R.id.et_forget_name));
    }

    private static void typeChange(ModifyPwdActivity modify, String old, String pwd, String again) {
        Screens.type(modify, R.id.et_pwd_old, old);
        Screens.type(modify, R.id.et_pwd, pwd);
        Screens.type(modify, R.id.et_pwd_confirm, again);
        modify.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void thePasswordIsChangedWithTheOldOne() throws Exception {
        Screens.logIn(backend, "13900000004");
        // Screens.logIn sets no password, so the cached one is set by hand; the old-password check
        // is answered without a request, so it compares against this value.
        SessionCache.get().setPwd("123456");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        typeChange(modify, "123456", "abcdef", "abcdef");
        Backend.waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.pwd_change_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", SessionCache.get().getPwd());
        // The backend stores the upper-case MD5 digest from MD5Utils.str2MD5Up, while SessionCache
        // keeps the plain new password.
        assertEquals(MD5Utils.str2MD5Up("abcdef"), backend.user("13900000004").get("pwd").getAsString());
    }

    @Test
    public void aChangeIsCheckedBeforeAnyRequest() {
        Screens.logIn(backend, "13900000004");
        SessionCache.get().setPwd("123456");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // A wrong old password ("123457" against the cached "123456") is the first check.
        typeChange(modify, "123457", "abcdef", "abcdef");
        assertEquals(modify.getString(R.string.old_pwd_not_true), ShadowToast.getTextOfLatestToast());
        // With the old password right, the 5-character "abcde" fails the new-password rule.
        typeChange(modify, "123456", "abcde", "abcde");
        assertEquals(modify.getString(R.string.hint_register_password_new), ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused next.
        typeChange(modify, "123456", "123456", "123456");
        assertEquals(modify.getString(R.string.old_pwd_not_and_new_pwd_inconsistent), ShadowToast.getTextOfLatestToast());
        // The last case passes every other check and differs only in the confirmation, "abcdeg"
        // against "abcdef".
        typeChange(modify, "123456", "abcdef", "abcdeg");
        assertEquals(modify.getString(R.string.register_pass_error), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/api/app/user/updUser"));
    }
}
