/*
 * Robolectric tests of the app's cloud video calls with doors: outgoing and incoming calls, their
 * timeouts, the call records they leave, losing the call connection, and the keep-run
 * notification. setUp starts the local backend and fakes an active Wi-Fi network. It then builds
 * the TcService and CloudCallService instances the application has asked the system to start.
 * tearDown destroys them in reverse order and restores UCSCall.remoteAnswers, which one test turns
 * off. Most tests log in through DoorRun.logInToMain, click views to drive the screens, then run
 * the main looper or poll with Backend.waitFor before checking the status text, toasts, the
 * current call id and the record list.
 */
package com.welmelor.app.door;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.global.entity.SessionCache;
import android.support.design.widget.TabLayout;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessDoorActivity;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.service.TcService;
import com.brirolor.call.CloudCallService;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Controllers of the services setUp built, kept so tearDown can destroy them. It starts as an
     * empty list, so tearDown still has a list to walk if setUp throws before assigning it.
     */
    private List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The phone is on Wi-Fi (the app refuses calls on 2G).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // DoorRun.startServices drains the application's queue of started services and builds only
        // intents of these two classes, giving each a start id one above the number already built.
        // Intents for any other class are dropped from the queue.
        services = DoorRun.startServices(TcService.class, CloudCallService.class);
    }

    @After
    public void tearDown() {
        // DoorRun.destroy walks the list backwards, so the service created last is destroyed
        // first.
        DoorRun.destroy(services);
        // remoteAnswers is static, so the false set by the no-answer test would otherwise stay set
        // for every later test in the same run.
        UCSCall.remoteAnswers = true;
    }

    /**
     * The call screen's status line, which the tests compare to tell ringing, talking and error
     * states apart.
     */
    private static String tips(CallVideoActivity call) {
        return ((TextView) call.findViewById(R.id.txt_call_tips)).getText().toString();
    }

    /** Waits for the screen's close after a call ends and lets the system destroy it. */
    private static void closes(ActivityController<CallVideoActivity> controller) throws Exception {
        // Runs the main-looper tasks due in the next two seconds of emulated time. The screen's
        // delayed finish must fall inside that window, or the isFinishing check fails.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(controller.get().isFinishing());
        // Takes the activity through pause, stop and destroy, as the system would after finish.
        controller.pause().stop().destroy();
    }

    /** The rows the call record screen shows on that tab: name and type text. */
    private static List<String> records(int tab) throws Exception {
        // Opens a fresh access screen for each call, so records can be read after the call screen
        // is gone. nextStarted skips any other activities started before the record screen.
        AccessMainActivity access = Robolectric.buildActivity(AccessMainActivity.class).setup().get();
        access.findViewById(R.id.iv_access_record).performClick();
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class,
                DoorRun.nextStarted(CallRecordActivity.class)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tab);
        // As the tests use it, tab 0 lists every record and tab 1 only missed calls.
        tabs.getTabAt(tab).select();
        ListView list = screen.findViewById(R.id.list_call_record);
        List<String> rows = new ArrayList<>();
        // Rows come straight from the adapter with no recycled view, so every item is counted
        // whether or not the list has laid it out. Each entry is the name, one space, then the
        // type text, for example the string checked at the end of the first test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_record_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_record_type)).getText());
        }
        return rows;
    }

    /**
     * Rings the app through the SDK's simulation hook with empty values for the last two
     * arguments. It then runs the main looper so the app can react, and returns the activity it
     * started, or null when it started none.
     */
    private static Intent incomingCall(String from, String type) throws Exception {
        UCSCall.simulateIncomingCall(from, type, "", "");
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void outgoingCallToADoorIsAnsweredAndLeavesARecord() throws Exception {
        DoorRun.logInToMain("13800000001");
        AccessMainActivity access = Robolectric.buildActivity(AccessMainActivity.class).setup().get();
        access.findViewById(R.id.iv_access_door).performClick();
        AccessDoorActivity list = Robolectric.buildActivity(AccessDoorActivity.class,
                DoorRun.nextStarted(AccessDoorActivity.class)).setup().get();
        // Row 1 of the door list is the door called here; its video button starts the outgoing
        // call.
        DoorRun.row(list.findViewById(R.id.lv_door), 1).findViewById(R.id.iv_u9_video).performClick();

        ActivityController<CallVideoActivity> controller = Robolectric.buildActivity(CallVideoActivity.class,
                DoorRun.nextStarted(CallVideoActivity.class)).setup();
        CallVideoActivity call = controller.get();
        // Polls until the status line says the call to that door is connected.
        Backend.waitFor(() -> "正在与小区大门通话".equals(tips(call)));
        // A live call has a non-empty call id; after hang-up the id is the empty string.
        assertTrue(UCSCall.getCurrentCallId().length() > 0);

        // Reads the speaker state instead of assuming it, so the toggle and toast are checked
        // either way. For example, off before the click must be on after it, with the speaker_on
        // toast.
        boolean speaker = CloudCall.isSpeakerphoneOn(call);
        call.findViewById(R.id.iv_call_speaker).performClick();
        assertEquals(!speaker, CloudCall.isSpeakerphoneOn(call));
        assertEquals(call.getString(speaker ? R.string.speaker_off : R.string.speaker_on), ShadowToast.getTextOfLatestToast());

        call.findViewById(R.id.iv_call_unlock).performClick();
        // The unlock result arrives later, so this polls for the toast instead of checking it at
        // once.
        Backend.waitFor(() -> call.getString(R.string.unlock_successful).equals(ShadowToast.getTextOfLatestToast()));

        call.findViewById(R.id.iv_call_hangup).performClick();
        closes(controller);
        assertEquals("", UCSCall.getCurrentCallId());
        // The finished call must leave a record with the door's name, the outgoing type and the
        // opened state.
        assertTrue(records(0).contains("小区大门 呼出 已开门"));
    }

    @Test
    public void anOutgoingCallNobodyAnswersEndsAfterNinetySeconds() throws Exception {
        DoorRun.logInToMain("13800000001");
        // With remoteAnswers off, the simulated door never picks up, so only the screen's own
        // timer can end the call.
        UCSCall.remoteAnswers = false;
        // Builds the dial intent directly, with the extras an outgoing call screen is started
        // with, instead of going through the door list.
        Intent dial = new Intent(RuntimeEnvironment.getApplication(), CallVideoActivity.class)
                .putExtra("is_call_out", true).putExtra("call_client", "door-d0002")
                .putExtra("call_name", "小区大门").putExtra("call_num", "D0002");
        ActivityController<CallVideoActivity> controller = Robolectric.buildActivity(CallVideoActivity.class, dial).setup();
        // At 89 seconds of emulated time the screen is still open; one more second ends it.
        // Together the two checks pin the limit between 89 and 90 seconds.
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertFalse(controller.get().isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The timeout is reported with the call_error_code_300225 string on the status line.
        assertEquals(controller.get().getString(R.string.call_error_code_300225), tips(controller.get()));
        closes(controller);
    }

    @Test
    public void aKnownDoorsCallOpensTheCallScreenAndIsAnswered() throws Exception {
        DoorRun.logInToMain("13800000001");
        // A simulated ring from a door client with type "1" must start the call screen.
        Intent ring = incomingCall("door-d0001", "1");
        assertEquals(CallVideoActivity.class.getName(), ring.getComponent().getClassName());
        // The default passed here is true, so the assertion only passes if the intent itself marks
        // the call as incoming.
        assertFalse(ring.getBooleanExtra("is_call_out", true));
        assertEquals("D0001", ring.getStringExtra("call_num"));

        // The call screen is built from the very intent the app started, so its extras decide what
        // the screen shows.
        ActivityController<CallVideoActivity> controller = Robolectric.buildActivity(CallVideoActivity.class, ring).setup();
        CallVideoActivity call = controller.get();
        // Before answering, the status line shows the request from the door named by the intent.
        assertEquals("1号楼单元门请求通话", tips(call));
        call.findViewById(R.id.iv_call_answer).performClick();
        Backend.waitFor(() -> "正在与1号楼单元门通话".equals(tips(call)));
        call.findViewById(R.id.iv_call_hangup).performClick();
        closes(controller);
        assertTrue(records(0).contains("1号楼单元门 已接来电"));
    }

    @Test
    public void callsFromUnknownCallersOrWithoutVideoOpenNoScreen() throws Exception {
        DoorRun.logInToMain("13800000001");
        // An unknown client id starts no screen, so the next started activity is null.
        assertNull(incomingCall("door-unknown", "1"));
        // Ends the simulated call before the next one rings.
        UCSCall.hangUp("");
        // A known door with type "0" also starts no screen; the test name treats this as a call
        // without video.
        assertNull(incomingCall("door-d0001", "0"));
        UCSCall.hangUp("");
    }

    @Test
    public void anUnansweredDoorCallShowsOnlyInTheMissedTab() throws Exception {
        DoorRun.logInToMain("13800000001");
        ActivityController<CallVideoActivity> controller = Robolectric.buildActivity(CallVideoActivity.class,
                incomingCall("door-d0001", "1")).setup();
        // Lets 180 seconds of emulated time pass without answering, so the ringing screen must
        // close on its own.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        closes(controller);

        List<String> missed = records(1);
        assertFalse(missed.isEmpty());
        // Every row in the missed tab must be this door's missed-call text, so no other record
        // type is listed there.
        for (String row : missed) assertEquals("1号楼单元门 未接来电", row);
        // Tab 0 lists at least as many rows as the missed tab.
        assertTrue(records(0).size() >= missed.size());
    }

    @Test
    public void beingLoggedInElsewhereLogsTheUserOut() throws Exception {
        DoorRun.logInToMain("13800000001");
        // Simulates the SDK reporting a lost connection with code 300207 and the message shown.
        // The app must answer by starting the login screen.
        UCSService.simulateConnectionLost(300207, "账号在其他地方登录");
        Intent login = DoorRun.nextStarted(LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.your_account_login_in_other_places),
                ShadowToast.getTextOfLatestToast());
        // The login intent carries isLogout; the default false means the app must have set it.
        assertTrue(login.getBooleanExtra("isLogout", false));
        // Starting the login screen from that intent is what the next two checks depend on: the
        // account is cleared and the call link is down.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertTrue(SessionCache.get().getAccount().isEmpty());
        assertFalse(CloudCall.isConnected());
    }

    @Test
    public void aDroppedLinkIsReconnectedWithTheAccountsToken() throws Exception {
        DoorRun.logInToMain("13800000001");
        // Simulates a lost connection with a different code; unlike the previous test, this one
        // must not log the user out.
        UCSService.simulateConnectionLost(300318, "无网络");
        // A single looper pass shows the link is down at once.
        ShadowLooper.idleMainLooper();
        assertFalse(CloudCall.isConnected());
        // Within ten more seconds of emulated time, the app's retry must have reconnected.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(CloudCall.isConnected());
    }

    @Test
    public void keepRunNotificationOpensTheDoorScreenItsActionNames() throws Exception {
        // The extra asks TcService for its keep-run start, the branch that posts a foreground
        // notification.
        Intent keepRun = new Intent(RuntimeEnvironment.getApplication(), TcService.class)
                .putExtra(TcService.KEY_START_ACTION, TcService.ACTION_KEEP_RUN_START);
        // Built outside the services list, with flags 0 and start id 9, so this test destroys it
        // itself.
        ServiceController<TcService> tc = Robolectric.buildService(TcService.class, keepRun).create().startCommand(0, 9);
        Notification shown = shadowOf(tc.get()).getLastForegroundNotification();
        // Reads the intent saved inside the notification's PendingIntent, which is what a tap
        // would send.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        // Resolves through the package manager instead of reading the component, so an intent that
        // names only an action still passes if the manifest maps it to AccessDoorActivity.
        assertEquals(AccessDoorActivity.class.getName(),
                tc.get().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        tc.destroy();
    }
}
