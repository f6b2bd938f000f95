/*
 * Drives TestActivity, the screen that sets the API and web base addresses, and checks both the
 * Config fields and what SPUtils stores. Saving, reopening the screen, refusing an empty address
 * and recovering the built-in addresses are each one test.
 */
package com.welmelor.app.account;


import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.app.ConfigType;
import com.brirolor.global.Config;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The app's own setting of its server addresses (TestActivity). */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    /**
     * Distinct from the built-in addresses, so a successful save visibly changes Config.
     */
    private static final String API = "http://127.0.0.5:8080/";
    private static final String WEB = "http://127.0.0.6:8080/";
    private TestActivity settings;

    @Before
    public void setUp() throws Exception {
        // The backend is started though unused here.
        Backend.start();
        settings = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Both fields are typed before the save click, which reads them together.
     */
    private void save(String api, String web) {
        Screens.type(settings, R.id.et_base_url, api);
        Screens.type(settings, R.id.et_web_base_url, web);
        settings.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void savedAddressesAreUsedAndShownAgain() throws Exception {
        save(API, WEB);
        assertEquals(API, Config.BASE_URL);
        assertEquals(WEB, Config.H5BASE_URL);
        // A save also updates the API host in AppGlobal's configuration.
        assertEquals(API, AppGlobal.getConfiguration(ConfigType.API_HOST));

        // A newly built screen shows the saved values and toasts that both addresses are
        // initialized.
        TestActivity again = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(API, Screens.text(again, R.id.et_base_url));
        assertEquals(WEB, Screens.text(again, R.id.et_web_base_url));
        assertEquals("api和web已初始化", ShadowToast.getTextOfLatestToast());
        // btn_2 leads on to the login screen.
        again.findViewById(R.id.btn_2).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void anEmptyAddressIsRefused() {
        String api = Config.BASE_URL;
        // An empty web address refuses the whole save: the valid API address is neither applied to
        // Config nor stored.
        save(API, "");
        assertEquals(api, Config.BASE_URL);
        assertEquals(api, SPUtils.get().getString("api"));
    }

    @Test
    public void recoveringGoesBackToTheBuiltInAddresses() {
        save(API, WEB);
        // Recovering restores the built-in addresses in Config and in the field, and clears the
        // stored "api" value.
        settings.findViewById(R.id.btn_recover).performClick();
        assertEquals("http://api.example/", Config.BASE_URL);
        assertEquals("http://web.example/", Config.H5BASE_URL);
        assertEquals("", SPUtils.get().getString("api"));
        assertEquals("http://api.example/", Screens.text(settings, R.id.et_base_url));
    }
}
