/*
 * Robolectric test of the UDP door intercom. UDPService, started against a StandInDoorUnit
 * listening on a local port, must register with the unit and take one call from it exactly once.
 * The test points the login preference remoteIp at the unit, fakes Wi-Fi and a ringtone the media
 * player can load, and resets the static CallParameters.CALL_BUSY flag. It then counts the frames
 * the unit received.
 */
package com.welmelor.app.lan;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welmelor.app.Backend;
import com.welmelor.app.smarthome.udp.UDPService;
import com.welmelor.app.smarthome.udp.until.CallParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import localdevice.StandInDoorUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door intercom over UDP. The intercom peer is the login setting "remoteIp", pointed at the
 * stand-in door unit on 127.0.0.14:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {

    @Test
    public void theServiceRegistersWithTheDoorUnitAndAnswersItsCallOnce() throws Exception {
        // The finally block stops the unit even when an assertion fails, so its socket does not
        // stay open into later tests.
        StandInDoorUnit door = new StandInDoorUnit().start("127.0.0.14", 7800);
        try {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("remoteIp", "127.0.0.14").commit();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // the emulated phone's ringtone
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
            // CALL_BUSY is static, so it is set false here; the later true can then only come from
            // this call being taken.
            CallParameters.CALL_BUSY = false;
            Robolectric.buildService(UDPService.class).create();
            // Polls until the unit has recorded a phone, meaning the service has registered with
            // it.
            Backend.waitFor(() -> door.phone != null);

            // acked at once: the door unit does not resend, and the phone takes the call once
            assertTrue(door.call());
            Backend.waitFor(() -> door.received.contains("0/272"));
            assertTrue(CallParameters.CALL_BUSY);
            // Waits one second before counting, so any duplicate or resent frame would already
            // have arrived.
            Thread.sleep(1000);
            assertEquals(0, count(door, "0/273"));
            assertEquals(1, count(door, "0/272"));
            assertEquals(1, count(door, "32776/0"));
        } finally {
            door.stop();
        }
    }

    private static int count(StandInDoorUnit door, String frame) {
        // Counts exact matches of the frame string while holding the received list's lock.
        synchronized (door.received) {
            int n = 0;
            for (String heard : door.received) if (heard.equals(frame)) n++;
            return n;
        }
    }
}
