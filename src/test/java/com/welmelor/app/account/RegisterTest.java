/*
 * Drives RegisterActivity both for new users and for binding a community to an existing account.
 * The open helper builds the screen and waits until it has sent the area query and closed its
 * dialog, so a suggested community is in place before any input. Screens.pick selects province,
 * city and community on the picker dialog, and the tests check the joined text, the confirm
 * dialog, the started MainActivity, the backend's comId and SessionCache. The bind tests reach the
 * screen from the login screen or the splash screen and hand the result back to that caller with
 * receiveResult.
 */
package com.welmelor.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.RegisterActivity;
import com.welmelor.app.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with an SMS code and a community, and binding a community to an account without one. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The request path whose arrival open waits for before a test starts typing.
     */
    private static final String QUERY_AREA = "/api/app/base/queryArea";
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /** Opens the screen and waits until the community suggested for the device's position came. */
    private RegisterActivity open(Intent intent) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The condition reads the latest dialog, so setup must already have shown one; it passes
        // once the area query is logged and that dialog has closed.
        Backend.waitFor(() -> backend.requests.contains(QUERY_AREA) && !ShadowDialog.getLatestDialog().isShowing());
        return register;
    }

    private static Dialog openPicker(RegisterActivity register) throws Exception {
        // Remembers the current latest dialog so nextDialog returns a newly shown picker, not the
        // closed loading dialog or an earlier picker.
        Dialog before = ShadowDialog.getLatestDialog();
        register.findViewById(R.id.ll_community).performClick();
        return Screens.nextDialog(before);
    }

    @Test
    public void registeringWithTheCodeAndAPickedCommunityLogsTheNewUserIn() throws Exception {
        String phone = "13700000001";
        // A null intent opens the screen in plain registration mode, with the phone and code
        // fields in use.
        RegisterActivity register = open(null);
        Screens.type(register, R.id.et_register_name, phone);
        register.findViewById(R.id.tv_send_sms).performClick();
        Backend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        Screens.type(register, R.id.et_register_code, backend.accounts.smsCode(phone));
        Dialog picker = openPicker(register);
        // Before any choice, the picker's three spinners already hold the suggested province, city
        // and community, read as one joined string.
        assertEquals("北京市北京市阳光花园", Screens.picked(picker)); // the community nearest to the device
        // Each level is selected and the looper idled so the next spinner is refilled, then the
        // confirm button is tapped.
        Screens.pick(picker, "广东省", "深圳市", "南山花园");
        assertEquals("广东省深圳市南山花园", Screens.text(register, R.id.tv_community));

        register.findViewById(R.id.btn_register).performClick();
        // Registering first asks for confirmation in the common dialog, naming only the community.
        Dialog confirm = Screens.shownDialog(R.id.btn_dialog_confirm);
        assertEquals("确定选择小区：南山花园？",
                ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();

        assertEquals(MainActivity.class.getName(), Screens.nextStarted(register).getComponent().getClassName());
        // The community picked from the three levels is stored as comId "23", and the new user is
        // left logged in.
        assertEquals("23", backend.user(phone).get("comId").getAsString());
        assertEquals(phone, SessionCache.get().getAccount());
        assertEquals("南山花园", SessionCache.get().getUserInfo().getCommunityName());
    }

    @Test
    public void registeringIsRefusedBeforeAnyRequestWithoutPhoneCodeOrCommunity() throws Exception {
        RegisterActivity register = open(null);
        // Checks run in order: phone, then code, then community; each later attempt fills what the
        // earlier one lacked.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma), ShadowToast.getTextOfLatestToast());
        Screens.type(register, R.id.et_register_name, "13700000002");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.please_enter_verification_code), ShadowToast.getTextOfLatestToast());
        Screens.type(register, R.id.et_register_code, "1234");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.please_select_your_community_first), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/api/app/regist"));
    }

    /** Picking a city that has no communities leaves no community chosen, so registering is refused. */
    @Test
    public void aCityWithoutCommunitiesGivesNoCommunityToRegisterWith() throws Exception {
        RegisterActivity register = open(null);
        Screens.type(register, R.id.et_register_name, "13700000003");
        Screens.type(register, R.id.et_register_code, "1234");
        // A full community is picked first, so the second pick has a choice to override.
        Screens.pick(openPicker(register), "广东省", "深圳市", "南山花园");
        // Only two levels are named, so no community is selected and the city alone is confirmed;
        // the screen shows just province and city, and the earlier community no longer counts.
        Screens.pick(openPicker(register), "广东省", "佛山市");
        assertEquals("广东省佛山市", Screens.text(register, R.id.tv_community));
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.please_select_your_community_first), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/api/app/regist"));
    }

    @Test
    public void aRegisteredNumberGetsNoCode() throws Exception {
        RegisterActivity register = open(null);
        // The button's text is captured before sending so it can be compared afterwards.
        String send = Screens.text(register, R.id.tv_send_sms);
        Screens.type(register, R.id.et_register_name, "13800000001");
        register.findViewById(R.id.tv_send_sms).performClick();
        // This number is already registered, so the backend answers with a refusal toast instead
        // of a code.
        Backend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(send, Screens.text(register, R.id.tv_send_sms)); // no count-down
    }

    @Test
    public void anAccountWithoutCommunityBindsOneAndHasItOnTheNextLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_type).performClick();
        Screens.type(login, R.id.et_login_name, "13900000001");
        Screens.type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // A password login for an account without a community starts the bind screen and toasts a
        // request to bind one.
        Intent bind = Screens.nextStarted(login);
        assertEquals(login.getString(R.string.community_null_please_bind_community), ShadowToast.getTextOfLatestToast());

        RegisterActivity register = open(bind);
        // Opened with the bind intent, the phone-number area is hidden; only the community is
        // picked.
        assertEquals(View.GONE, register.findViewById(R.id.rl_register_num).getVisibility());
        Screens.pick(openPicker(register), "北京市", "北京市", "翠湖小区");
        register.findViewById(R.id.btn_register).performClick();
        // In bind mode the register button has no confirm dialog; the screen finishes with
        // RESULT_OK once the backend accepts.
        Backend.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The result is passed to the login activity by hand, since it was not built as the bind
        // screen's caller.
        shadowOf(login).receiveResult(bind, Activity.RESULT_OK, null);

        login.findViewById(R.id.tv_login_type).performClick(); // back to the password
        Screens.type(login, R.id.et_login_pwd, "123456");
        // The second login carries the new community, so it goes to the main screen.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
        assertEquals("翠湖小区", SessionCache.get().getUserInfo().getCommunityName());
    }

    @Test
    public void aStoredAccountWithoutCommunityBindsOneBeforeTheMainScreen() throws Exception {
        // Only the account is stored, with no user info, as if remaining from an earlier run.
        SessionCache.get().setAccount("13900000006");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the bind screen with isBind true for this account.
        Intent bind = Screens.nextStarted(splash);
        assertTrue(bind.getBooleanExtra("isBind", false));
        RegisterActivity register = open(bind);
        Screens.pick(openPicker(register), "广东省", "广州市", "珠江花城");
        register.findViewById(R.id.btn_register).performClick();
        Backend.waitFor(register::isFinishing);
        // Only after the bind screen's result code is handed back does the splash screen start the
        // main screen.
        shadowOf(splash).receiveResult(bind, shadowOf(register).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
        assertEquals("珠江花城", SessionCache.get().getUserInfo().getCommunityName());
    }
}
