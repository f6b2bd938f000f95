/*
 * Checks that the home tab's infrared radio shows the account's infrared gateways as carousel
 * cards. The test adds one infrared host to the backend's hosts list for the account, opens the
 * main screen and reaches the nested page through the tags that fragment pager adapters give their
 * pages. It reads every card title and expects the host first and the add card last. The finally
 * block removes the host again, so later tests see the backend's hosts unchanged.
 */
package com.welmelor.app.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.fragment.InfraredGatewayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab's infrared radio shows the infrared gateway page (InfraredGatewayFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeInfraredTest {

    @Test
    public void infraredRadioShowsTheAccountsInfraredGateways() throws Exception {
        LocalBackend backend = Backend.start();
        // hosts returns the array the backend serves, so adding to it changes the next response.
        JsonArray hosts = backend.smartHome.hosts("13800000001");
        JsonObject infrared = new JsonObject();
        infrared.addProperty("id", "901");
        infrared.addProperty("device_name", "客厅红外");
        infrared.addProperty("device_num", "IR0001");
        infrared.addProperty("dtid", "2");
        hosts.add(infrared);
        try {
            MainActivity main = Screens.openMain("13800000001");
            ViewGroup home = (ViewGroup) Screens.tab(main, 0);
            home.findViewById(R.id.rb_family_infrared).performClick();
            ViewPager pages = home.findViewById(R.id.ivp_family);
            // Clicking the infrared radio moves the inner pager to page 1.
            assertEquals(1, pages.getCurrentItem());
            // Tags take the form "android:switcher:<pager id>:<position>": the outer pager's page
            // 0 is the home tab, and its child fragment manager holds the inner pager's page 1.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
                    .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.ivp_family + ":1");
            assertTrue(page instanceof InfraredGatewayFragment);
            ViewPager cards = page.getView().findViewById(R.id.vp_smart);
            // Waits until every adapter page is laid out as a child, so the loop below reads all
            // cards.
            Backend.waitFor(() -> cards.getAdapter() != null && cards.getChildCount() == cards.getAdapter().getCount());
            List<String> names = new ArrayList<>();
            for (int i = 0; i < cards.getChildCount(); i++) {
                names.add(((TextView) cards.getChildAt(i).findViewById(R.id.tv_item_rotate)).getText().toString());
            }
            // One card per host, then the card that adds an infrared gateway.
            assertEquals(Arrays.asList("客厅红外", main.getString(R.string.add_infrared_gateway)), names);
        } finally {
            hosts.remove(infrared);
        }
    }
}
