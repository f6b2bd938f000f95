/*
 * Checks the "mine" tab and the home tab of the main screen: the user summary, the bubble notice,
 * the pages and screens the rows open, invitations only where the community offers them, and the
 * weather for the located city. text reads a TextView's string, mine opens tab 3 and waits for the
 * summary, and click performs a click and returns the intent that Screens.nextStarted reports for
 * the activity. Tests that change a user's fields or the static LocationClient.city restore the
 * old values in finally, because every test shares the backend started in setUp.
 */
package com.welmelor.app.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.PersonActivity;
import com.welmelor.app.activity.SuggestActivity;
import com.welmelor.app.activityh5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineAndHomeTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The "mine" tab once its user summary has arrived. */
    private static View mine(MainActivity main) throws Exception {
        // The fourth bottom entry is pager position 3.
        main.findViewById(R.id.ll_bottom4).performClick();
        View mine = Screens.tab(main, 3);
        // The ticket count is the signal that the summary has arrived; before that its text is
        // empty.
        Backend.waitFor(() -> !text(mine, R.id.tv_mine_ticket).isEmpty());
        return mine;
    }

    private static Intent click(MainActivity main, View tab, int id) throws Exception {
        tab.findViewById(id).performClick();
        // Each call returns the intent of the screen opened by this click, so checks can follow
        // one another on the same tab.
        return Screens.nextStarted(main);
    }

    @Test
    public void mineShowsTheUsersSummaryAndOpensTheUsersPages() throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the notice shows once a day
        MainActivity main = Screens.openMain("13800000001");
        View mine = mine(main);
        assertEquals("120", text(mine, R.id.tv_mine_umoney));
        assertEquals("2个", text(mine, R.id.tv_mine_redpacket));
        assertEquals("3张", text(mine, R.id.tv_mine_ticket));
        assertEquals("35分", text(mine, R.id.tv_mine_credit));
        // The unpaid row shows its dot and the refund row's dot stays INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.dot_mine_paynot).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.dot_mine_refund).getVisibility());
        // The bubble is on the main activity, outside the tab, so it is read from the window's
        // decor view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_bubble).getVisibility());
        assertEquals("您有1张优惠券即将过期", text(main.getWindow().getDecorView(), R.id.tv_main_bubble));

        Intent coupons = click(main, mine, R.id.rl_mine_ticket);
        assertEquals(H5Activity.class.getName(), coupons.getComponent().getClassName());
        String url = backend.url() + "view/my/coupon.html?account=13800000001&app=4";
        assertEquals(url, coupons.getStringExtra("url"));
        // Starting H5Activity from the intent checks that the page actually loads its url extra.
        assertEquals(url, Screens.web(Robolectric.buildActivity(H5Activity.class, coupons).setup().get()).getLastLoadedUrl());

        Intent packets = click(main, mine, R.id.rl_mine_redpacket);
        assertEquals(backend.url() + "view/my/packet.html?account=13800000001&app=4", packets.getStringExtra("url"));
        // After the two rows have been opened, the bubble is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_bubble).getVisibility());
    }

    /** The refund row opens the cancelled orders and the finished row the successful ones. */
    @Test
    public void theRefundRowOpensTheCancelledOrdersAndTheFinishedRowTheSuccessfulOnes() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        View mine = mine(main);
        String orders = backend.url() + "view/order/orderlist.html?state=";
        // The state parameter comes first, then account and app are appended.
        assertEquals(orders + "cancel&account=13800000001&app=4", click(main, mine, R.id.rl_mine_refund).getStringExtra("url"));
        assertEquals(orders + "success&account=13800000001&app=4", click(main, mine, R.id.rl_mine_finished).getStringExtra("url"));
    }

    @Test
    public void inviteAFriendOpensItsPageOnlyWhereTheCommunityOffersIt() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        Intent invite = click(main, mine(main), R.id.rl_item_invite);
        assertEquals(backend.url() + "view/my/recommend.html?account=13800000001&app=4", invite.getStringExtra("url"));

        JsonObject user = backend.user("13800000001");
        try {
            user.addProperty("comId", "12"); // a community whose agent offers no invitation
            // A fresh main screen is opened so the changed comId is read.
            MainActivity other = Screens.openMain("13800000001");
            mine(other).findViewById(R.id.rl_item_invite).performClick();
            // No screen opens here; only the toast is waited for.
            Backend.waitFor(() -> other.getString(R.string.proxy_is_not_setting_function).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the community "11" that the other tests expect.
            user.addProperty("comId", "11");
        }
    }

    @Test
    public void mineButtonsOpenTheirScreens() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        View mine = mine(main);
        // The service row opens the dialer with a tel: address rather than placing a call.
        Intent dial = click(main, mine, R.id.item_mine_service);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertEquals(SuggestActivity.class.getName(), click(main, mine, R.id.item_mine_suggest).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(main, mine, R.id.item_mine_about).getComponent().getClassName());
        Intent person = click(main, mine, R.id.tv_mine_person);
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(backend.url() + "view/my/address.html", person.getStringExtra("url"));

        // The cache row's dialog, once confirmed, opens LoginActivity with isLogout set.
        mine.findViewById(R.id.item_mine_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Intent logout = Screens.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("isLogout", false));
    }

    @Test
    public void homeShowsTheWeatherOfTheLocatedCity() throws Exception {
        // LocationClient.city is static, so the old value is saved and restored in finally.
        String city = LocationClient.city;
        try {
            LocationClient.city = "上海市";
            View home = Screens.tab(Screens.openMain("13800000001"), 0);
            // The weather row only becomes VISIBLE once its data has arrived.
            Backend.waitFor(() -> home.findViewById(R.id.ll_family_temp).getVisibility() == View.VISIBLE);
            assertEquals("8°C/10°C", text(home, R.id.tv_family_temp));
        } finally {
            LocationClient.city = city;
        }
    }

    @Test
    public void homeButtonsOpenDoorsAndTheSmartHome() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        View home = Screens.tab(main, 0);
        assertEquals(AccessMainActivity.class.getName(), click(main, home, R.id.tv_family_lock).getComponent().getClassName());
        assertEquals(SmartHomeActivity.class.getName(), click(main, home, R.id.iv_family_setting).getComponent().getClassName());
        ViewPager carousel = home.findViewById(R.id.vp_smart);
        Backend.waitFor(() -> carousel.getAdapter() != null);
        // Clicks each card whose title is the add-gateway text, so Screens.nextStarted then
        // returns the intent of that card's click.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (main.getString(R.string.add_gateway).equals(text(carousel.getChildAt(i), R.id.tv_item_rotate))) {
                carousel.getChildAt(i).findViewById(R.id.ll_item_rotate).performClick(); // the card that adds a gateway
            }
        }
        Intent add = Screens.nextStarted(main);
        assertEquals(SmartHomeActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(3, add.getIntExtra("toPage", 0));

        JsonObject user = backend.user("13800000001");
        try {
            // With an empty roomId the door button opens BindRoomActivity and shows the
            // pending-review toast.
            user.addProperty("roomId", "");
            MainActivity roomless = Screens.openMain("13800000001");
            Intent bind = click(roomless, Screens.tab(roomless, 0), R.id.tv_family_lock);
            assertEquals(BindRoomActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals(roomless.getString(R.string.bind_room_pending_review), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the room "2101" that the other tests expect.
            user.addProperty("roomId", "2101");
        }
    }
}
