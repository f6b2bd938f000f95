/*
 * Checks how MainActivity builds its bottom tabs from navigation bar data, when web tabs load
 * their pages, the web home used when there are no tabs, and the web bridge's home call. setUp
 * starts the backend before each test, and pages() reads which fragment class sits at each pager
 * position through the fragment pager adapter's tags. Tests that change backend.data or a user's
 * fields put the old values back in finally, since later tests share that data.
 */
package com.welmelor.app.main;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.Family2Fragment;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.fragment.MineFragment;
import com.welmelor.app.fragment.WulianFragment;
import com.welmelor.app.ui.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /**
     * Looks up "android:switcher:<viewpager id>:<i>" for positions 0 to count-1; a position with
     * no fragment makes getClass throw a NullPointerException.
     */
    private static List<Class<?>> pages(MainActivity main, int count) {
        List<Class<?>> types = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            types.add(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getClass());
        }
        return types;
    }

    @Test
    public void mainShowsTheTabsOfGetIndexAndAWebTabLoadsItsPageForTheUser() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        assertEquals(Arrays.asList(Family2Fragment.class, H5Fragment.class, H5Fragment.class, MineFragment.class), pages(main, 4));
        // containsAll ignores the order and any other requests that were made.
        assertTrue(backend.requests.containsAll(Arrays.asList("/api/app/hardware/getAccount", "/api/app/hardware/getMachineOfUser")));

        // The third bottom entry is pager position 2, a web tab that loads its page when it is
        // shown.
        main.findViewById(R.id.ll_bottom3).performClick();
        assertEquals(backend.url() + "view/property/propertycosts.html?account=13800000001&app=4&isshowback=0",
                Screens.web(Screens.tab(main, 2)).getLastLoadedUrl());
        // Tab 1 was never shown, so its web view has loaded nothing.
        assertNull("a web tab loads when it is first shown", Screens.web(Screens.tab(main, 1)).getLastLoadedUrl());
    }

    @Test
    public void onlyTwoOrFourEntriesBuildTheBottomBarAndAZigbeeHomeGetsTheGatewayTab() throws Exception {
        Screens.openMain("13800000001");
        JsonArray bars = new JsonArray();
        // Three entries: the first two set up the two-tab case, and the third makes a count that
        // is neither two nor four.
        for (String[] bar : new String[][]{{"首页", "ufamily"}, {"我的", "mine"}, {"商城", "view/product/product.html"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", bar[0]);
            o.addProperty("url", bar[1]);
            bars.add(o);
        }
        Intent three = new Intent().putExtra("navigationBar", bars.toString());
        // With three entries the bottom bar is not shown, as the last assertion checks.
        MainActivity none = Robolectric.buildActivity(MainActivity.class, three).setup().get();
        // Dropping index 2 leaves two entries, a count the bar accepts.
        bars.remove(2);
        Intent two = new Intent().putExtra("navigationBar", bars.toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, two).setup().get();
        assertEquals(Arrays.asList(Family2Fragment.class, MineFragment.class), pages(main, 2));
        // With two tabs the second bottom slot is hidden, and the fourth slot's label shows the
        // second entry.
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom2).getVisibility());
        assertEquals("我的", ((TextView) ((LinearLayout) main.findViewById(R.id.ll_bottom4)).getChildAt(1)).getText().toString());
        // putExtra changes the same intent, so this screen has both entries plus isZigbee, which
        // puts WulianFragment first.
        MainActivity zigbee = Robolectric.buildActivity(MainActivity.class, two.putExtra("isZigbee", true)).setup().get();
        assertEquals(Arrays.asList(WulianFragment.class, MineFragment.class), pages(zigbee, 2));

        // Only VISIBLE is ruled out, so GONE and INVISIBLE both pass.
        assertNotEquals(View.VISIBLE, none.findViewById(R.id.ll_main_bottom).getVisibility());
    }

    @Test
    public void withoutTabsTheWebHomeOpensOnTheMainPageAndTheAppCallsIntoIt() throws Exception {
        // Saved first, so finally can put the navigation bars back.
        JsonElement navBars = backend.data.get("navBars");
        JsonObject user = backend.user("13800000001");
        try {
            // An empty navBars list together with indexType "1" makes start open H5MainActivity.
            backend.data.add("navBars", new JsonArray());
            user.addProperty("indexType", "1");
            Activity home = Screens.start("13800000001");
            assertEquals(H5MainActivity.class, home.getClass());
            assertEquals(backend.url() + "/main/indexApp?account=13800000001&app=4", Screens.web(home).getLastLoadedUrl());

            // Posting on the EventBus and idling the main looper delivers the event before the
            // evaluated JavaScript is read.
            EventBus.getDefault().post(new MsgEvent(103, "head/1.png", "王'五"));
            ShadowLooper.idleMainLooper();
            // The single quote in the name comes out as \' so the JavaScript string literal stays
            // closed.
            assertEquals("javascript:refreshHeadImage('head/1.png','王\\'五')", Screens.web(home).getLastEvaluatedJavascript());

            // Back before a page has loaded asks to press again, and a second Back closes the screen.
            // A web view has no current address until the first page starts to show; Robolectric's has one at once.
            ReflectionHelpers.setField(Screens.web(home), "originalUrl", null);
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The first Back only shows the press-again toast; the second finishes the activity.
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(home.getString(R.string.press_again_once_exit), ShadowToast.getTextOfLatestToast());
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(home.isFinishing());
        } finally {
            // Restores the saved navigation bars and the user's indexType "0".
            backend.data.add("navBars", navBars);
            user.addProperty("indexType", "0");
        }
    }

    @Test
    public void aPagesHomeButtonBringsTheMainScreenBackToItsFirstTab() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        // The second bottom entry moves the pager to position 1.
        main.findViewById(R.id.ll_bottom2).performClick();
        NoScrollViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        // goHome is called through the bridge of tab 1's web view; idling the main looper lets the
        // tab switch run before the pager is read.
        Screens.bridge(Screens.web(Screens.tab(main, 1))).goHome();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_bottom1).isSelected());
    }
}
