/*
 * Drives the SMS-code login screen against the local backend. setUp types the phone number,
 * requestCode taps the send-code link and reads the code the backend issued for that number, and
 * logInWith types a code and taps login. The tests check three cases: the issued code opens
 * MainActivity and fills SessionCache, another code is refused with no page started, and a short
 * code is rejected before any login request.
 */
package com.welmelor.app.account;


import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a code sent by SMS (the login screen opens in this mode). */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private static final String PHONE = "13800000001";
    private LocalBackend backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both the send-code request and the login read the number from this field, so it is
        // filled once before every test.
        Screens.type(login, R.id.et_login_name, PHONE);
    }

    private String requestCode() throws Exception {
        login.findViewById(R.id.tv_login_sms).performClick();
        // The code is read only after the sent toast appears, so by then the backend has already
        // issued one for PHONE.
        Backend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return backend.accounts.smsCode(PHONE);
    }

    private void logInWith(String code) {
        Screens.type(login, R.id.et_login_pwd, code);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theCodeFromTheMessageLogsIn() throws Exception {
        logInWith(requestCode());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
        assertEquals(PHONE, SessionCache.get().getAccount());
        assertEquals("阳光花园", SessionCache.get().getUserInfo().getCommunityName());
    }

    @Test
    public void anOtherCodeIsRefused() throws Exception {
        String code = requestCode();
        // Adds one modulo 10000 and pads to four digits, so the result always differs from the
        // issued code but keeps its form: "0042" becomes "0043" and "9999" becomes "0000".
        logInWith(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aCodeNotOfFourDigitsIsRefusedBeforeAnyRequest() {
        logInWith("123");
        assertEquals(login.getString(R.string.hint_register_captchas4), ShadowToast.getTextOfLatestToast());
        // Three digits fail the client's length check, so the backend log never records a login
        // request.
        assertFalse(backend.requests.contains("/api/app/login"));
    }
}
