/*
 * Logs in before each test and writes an empty file into the cache directory, then drives each way
 * the app logs out. The paths are the person page's logout button, clearing the cache on the mine
 * tab, a kick reported by the cloud call service, and a reply carrying code 31. Each path must
 * lead to the login screen. assertLogsOut builds that screen from the app's own intent and checks
 * four things: the session account is empty, the cache file is gone, push is stopped and the login
 * name field is blank.
 */
package com.welmelor.app.account;

import android.app.Activity;
import android.content.Intent;

import com.brirolor.call.CloudCallService;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.p2pcamera.page.cameralist.CameraListActivity;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.PersonActivity;
import com.welmelor.app.service.TcService;
import com.welmelor.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out ends the session, stops push and clears the app's files. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private File cached;

    @Before
    public void setUp() throws Exception {
        Screens.logIn(Backend.start(), "13800000001");
        cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        // An empty file is enough, since only its existence is checked after logout.
        new FileOutputStream(cached).close();
    }

    /** Opens the login screen the way the app asked for it and checks that it logged out. */
    private void assertLogsOut(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Either null or an empty string counts as no account.
        assertTrue(SessionCache.get().getAccount() == null || SessionCache.get().getAccount().isEmpty());
        assertFalse(cached.exists());
        assertTrue(JPushInterface.isPushStopped(login));
        assertEquals("", Screens.text(login, R.id.et_login_name));
    }

    private static Intent confirm(Activity activity) throws Exception {
        // The shown dialog is confirmed first, and then the activity that the confirm started is
        // read from this activity.
        Screens.confirm();
        return Screens.nextStarted(activity);
    }

    @Test
    public void fromThePersonPage() throws Exception {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        person.findViewById(R.id.btn_logout).performClick();
        assertLogsOut(confirm(person));
    }

    @Test
    public void clearingTheCacheOnTheMineTab() throws Exception {
        // The navigationBar extra gives the main screen two tabs, so the second bottom slot is the
        // mine tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigationBar", "[{\"name\":\"首页\",\"url\":\"ufamily\"},{\"name\":\"我的\",\"url\":\"mine\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.ll_bottom2).performClick();
        // Waits until the mine tab's cache item exists in the view tree before tapping it.
        Backend.waitFor(() -> main.findViewById(R.id.item_mine_cache) != null);
        main.findViewById(R.id.item_mine_cache).performClick();
        assertLogsOut(confirm(main));
    }

    @Test
    public void aKickFromTheCloudCallPlatform() throws Exception {
        Robolectric.buildService(TcService.class).create();
        // A smart-home module screen left open under the kick closes with the logout.
        CameraListActivity cameras = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        CloudCallService sdk = Robolectric.buildService(CloudCallService.class).create().get();
        // As the platform reports it when the account logs in on another device.
        sdk.onConnectionFailed(new com.yzxtcp.data.UcsReason(300207, "kicked"));
        // The login screen is started from the application, not from a screen, so it is read from
        // the application's queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isLogout", false));
        assertLogsOut(intent);
        // The camera list screen must already be closing by the time the login screen is checked.
        assertTrue(cameras.isFinishing());
        Backend.waitFor(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyWithCode31() {
        // Utils.isState returns false for "31" and starts the login screen as a side effect.
        assertFalse(Utils.isState("31"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent names the login screen by action only, so its class is set before the screen
        // is built from it.
        assertEquals("com.welmelor.app.activity.LoginActivity", intent.getAction());
        assertTrue(intent.getBooleanExtra("isLogout", false));
        intent.setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
        assertLogsOut(intent);
    }
}
