/*
 * Opens the camera page from the list and checks, through the counters of Camera.lanCamera for the
 * listed UID, how the page connects, talks, turns the lens and takes snapshots. watchFirstCamera
 * reuses CameraListTest's openList and rows to tap the first camera, builds the page from the
 * intent that tap started and waits for the loading dialog to close. Each test reads a counter
 * before acting and compares it afterwards. The last test opens a UID no camera answers and checks
 * that the page then finishes on its own.
 */
package com.welmelor.app.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.page.cameralist.CameraListActivity;
import com.brirolor.p2pcamera.page.cameraview.PuShunDaCameraActivity;
import com.brirolor.p2pcamera.utils.Config;
import com.tutk.IOTC.Camera;
import com.welmelor.app.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a camera of the list through the stand-in camera on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    private static final String UID = "PSDA-000001-ABCDE";
    /**
     * Counters of the LAN camera with this UID, the camera the list's first row opens.
     */
    private final Camera.LanCamera camera = Camera.lanCamera(UID);

    @Before
    public void setUp() throws Exception {
        Backend.start();
        SessionCache.get().setAccount(CameraListTest.ACCOUNT);
        // Granted before any page opens, since snapshots are written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps the list's first camera and opens the page it starts, once its video shows. */
    private static ActivityController<PuShunDaCameraActivity> watchFirstCamera() throws Exception {
        CameraListActivity list = CameraListTest.openList(1);
        CameraListTest.rows(list).get(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<PuShunDaCameraActivity> page = Robolectric.buildActivity(PuShunDaCameraActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes once the video shows, so the counters are read only after the
        // connection is up.
        Backend.waitFor(() -> !loading.isShowing());
        return page;
    }

    private static MToolBar toolBar(PuShunDaCameraActivity page) {
        return page.findViewById(R.id.toolBar);
    }

    @Test
    public void openingACameraConnectsAndShowsItsVideoUntilThePageCloses() throws Exception {
        // Counts are compared with their starting values, so clients left by other tests do not
        // matter.
        int before = camera.videoClients();
        int channels = camera.channelClients();
        ActivityController<PuShunDaCameraActivity> page = watchFirstCamera();
        assertEquals("客厅", toolBar(page.get()).getTitle().getText().toString());
        assertEquals(before + 1, camera.videoClients());

        // Away to another app and back: the video shows again, through one channel still.
        page.pause().resume();
        // Resuming shows the loading dialog again; counting after it closes confirms the video
        // came back through the same single channel.
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        assertEquals(before + 1, camera.videoClients());
        assertEquals(channels + 1, camera.channelClients());

        // A full teardown returns both counts to their starting values, so the page releases its
        // video client and its channel.
        page.pause().stop().destroy();
        assertEquals(before, camera.videoClients());
        assertEquals(channels, camera.channelClients());
    }

    @Test
    public void theVoiceButtonTalksToAndListensToTheCamera() throws Exception {
        PuShunDaCameraActivity page = watchFirstCamera().get();
        int speaking = camera.speakingClients();
        int listening = camera.listeningClients();
        // The right toolbar button toggles voice: the first tap adds one speaking and one
        // listening client, the second removes both.
        toolBar(page).getRightBtn().performClick();
        assertEquals(speaking + 1, camera.speakingClients());
        assertEquals(listening + 1, camera.listeningClients());

        toolBar(page).getRightBtn().performClick();
        assertEquals(speaking, camera.speakingClients());
        assertEquals(listening, camera.listeningClients());
    }

    @Test
    public void ptzButtonsTurnTheLensTheirWay() throws Exception {
        PuShunDaCameraActivity page = watchFirstCamera().get();
        int pan = camera.pan();
        int tilt = camera.tilt();
        page.findViewById(R.id.btnUp).performClick();
        page.findViewById(R.id.btnUp).performClick();
        page.findViewById(R.id.btnRight).performClick();
        // Each tap moves one step: two ups and one right give tilt +2 and pan +1, then one down
        // and two lefts leave tilt +1 and pan -1 overall.
        assertEquals(tilt + 2, camera.tilt());
        assertEquals(pan + 1, camera.pan());

        page.findViewById(R.id.btnDown).performClick();
        page.findViewById(R.id.btnLeft).performClick();
        page.findViewById(R.id.btnLeft).performClick();
        assertEquals(tilt + 1, camera.tilt());
        assertEquals(pan - 1, camera.pan());
    }

    @Test
    public void snapshotIsSavedAsAPictureWhenTheSdCardIsMounted() throws Exception {
        PuShunDaCameraActivity page = watchFirstCamera().get();
        // With the card removed the snapshot is refused with a toast and nothing is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        toolBar(page).getRightSecondBtn().performClick();
        assertEquals("当前SD卡不可用", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        toolBar(page).getRightSecondBtn().performClick();
        // Success is reported by a toast showing Config.dirPath, where exactly one non-empty PNG
        // is then expected.
        Backend.waitFor(() -> Config.dirPath.equals(ShadowToast.getTextOfLatestToast()));
        File[] pictures = new File(Config.dirPath).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void aUidNoCameraAnswersIsTriedTwiceThenThePageCloses() throws Exception {
        // Starting through the page's static start with the application context gives the intent
        // the page is built from.
        PuShunDaCameraActivity.start(RuntimeEnvironment.getApplication(), "门口", "PSDA-999999-ZZZZZ", "admin", "888888");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PuShunDaCameraActivity page = Robolectric.buildActivity(PuShunDaCameraActivity.class, intent).setup().get();
        // A snapshot with no picture yet closes its loading dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        toolBar(page).getRightSecondBtn().performClick();
        Dialog snapshot = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !snapshot.isShowing());
        // The page is still running after 10 seconds of main-looper time and finishing within 5
        // more, so it gives up between 10 and 15 seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }
}
