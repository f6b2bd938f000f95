/*
 * Checks the start and login flow against the backend replacement, which Backend.start resets
 * before each test. It covers the splash screen's choice between login and main, password login
 * reaching the main screen with the backend's four tab names, and a wrong password leaving the
 * user on login with the server's message. It also covers a short phone number being refused
 * before any request is made.
 */
package com.welmelor.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.SplashActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /**
     * Polls through Backend.waitFor until the activity has started another one, so it fails with
     * "timed out" after 10 seconds if none starts.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Builds the main screen from the intent the app produced, so that the intent's extras are
     * what drive the tabs. Each tab's second child is read as its label, and only as many tabs as
     * there are names are checked.
     */
    private static void assertTabs(Intent mainIntent, String... names) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        int[] tabs = {R.id.ll_bottom1, R.id.ll_bottom2, R.id.ll_bottom3, R.id.ll_bottom4};
        for (int i = 0; i < names.length; i++) {
            LinearLayout tab = main.findViewById(tabs[i]);
            assertEquals(names[i], ((TextView) tab.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void startWithoutAccountOpensLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welmelor.app");
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The request log shows the splash screen called the version endpoint on its way to login.
        assertTrue(backend.requests.contains("/api/app/appvr"));
    }

    @Test
    public void startWithStoredAccountLogsInAgainAndOpensMain() throws Exception {
        // Backend.start has logged out, so setting only the account stands for a returning user
        // whose account is stored.
        SessionCache.get().setAccount("13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTabs(main, "首页", "商城", "物业", "我的");
    }

    private LoginActivity typeAndLogin(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_type).performClick(); // the screen opens on SMS-code login
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginOpensMainWithTheBackendsTabs() throws Exception {
        LoginActivity login = typeAndLogin("13800000001", "123456");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000001", SessionCache.get().getAccount());
        assertTabs(main, "首页", "商城", "物业", "我的");
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheBackendsMessage() throws Exception {
        LoginActivity login = typeAndLogin("13800000001", "654321");
        Backend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure message has appeared, no further screen has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void shortPhoneIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = typeAndLogin("1380000", "123456");
        // The toast is checked right after the click without waiting, because the refusal happens
        // before any request; the request log confirms login was never called.
        assertEquals(login.getString(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/api/app/login"));
    }
}
