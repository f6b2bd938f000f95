/*
 * Drives the about page against the backend replacement. It covers publishing a newer release and
 * following the update dialog through DownloadService to the saved file and the install intent, a
 * download that fails, the no-update case and the user agreement link. Services the app starts are
 * drained from Robolectric's queue until DownloadService turns up. That service is then created
 * and run by hand, because Robolectric only records started services. tearDown withdraws any
 * published release so the shared backend offers no update to the next test.
 */
package com.welmelor.app.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirolor.global.Constants;
import com.google.gson.JsonObject;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import localbackend.LocalBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about page's update check, the download with its progress and install, the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private LocalBackend backend;
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The backend is shared by every test in the JVM, so a release left published would change
        // the update check elsewhere.
        backend.accounts.withdraw();
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        byte[] apk = new byte[300 * 1024];
        // A fixed seed makes the bytes repeatable; the same array is compared with the downloaded
        // file below.
        new Random(7).nextBytes(apk);
        File release = File.createTempFile("WelmeLor-2", ".apk");
        release.deleteOnExit();
        Files.write(release.toPath(), apk);
        // Publishes version "2" with this note and file; the update check then offers it in a
        // dialog.
        backend.accounts.publish("2", "修复了开门的问题", release.getPath());
        // The app keeps the download path it read first (Constants), as on a device: this test's
        // external storage is made that one.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.DOWNLOAD_PATH).getParentFile().toPath());
        Screens.forgetFileProviderRoots();

        about.findViewById(R.id.rl_update).performClick();
        // The dialog that holds btn_ok shows the published note as its content.
        Dialog dialog = Screens.shownDialog(R.id.btn_ok);
        assertEquals("修复了开门的问题", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();

        Intent start;
        do { // the app's own services started before
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals("ACTION_START", start.getAction());
        // The recorded intent is delivered by hand as start id 1, since Robolectric does not run
        // the service itself.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        TextView percent = dialog.findViewById(R.id.pro_text);
        // Both the dialog's percent text and the completion toast must appear, so the main looper
        // keeps running until the download has fully finished.
        Backend.waitFor(() -> "100%".equals(percent.getText().toString())
                && "WelmeLor.apk下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        // The file at the install path must match the published bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(Constants.DOWNLOAD_INSTALL_PATH).toPath()));

        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI under the app's own authority rather than a
        // file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.welmelor.app", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/WelmeLor.apk"));
    }

    /** A download that fails shows the network message and lets the update dialog's buttons work again. */
    @Test
    public void aFailedDownloadFreesTheUpdateDialog() throws Exception {
        // Withdrawing first leaves the edited appvr record below as the only source of the
        // release.
        backend.accounts.withdraw();
        JsonObject release = backend.data.getAsJsonObject("appvr");
        // The record is copied before editing and its keys are written back in finally, so the
        // shared backend data is restored even when an assertion fails.
        JsonObject kept = release.deepCopy();
        try {
            release.addProperty("appvr", "2");
            release.addProperty("vurl", backend.url() + "download/missing.apk"); // not served: 404
            about.findViewById(R.id.rl_update).performClick();
            Dialog dialog = Screens.shownDialog(R.id.btn_ok);
            dialog.findViewById(R.id.btn_ok).performClick();
            // Tapping ok makes the button unclickable while the download runs; after the failure
            // it must be clickable again.
            assertFalse(dialog.findViewById(R.id.btn_ok).isClickable());
            Intent start;
            do { // the app's own services started before
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            Backend.waitFor(() -> about.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(dialog.findViewById(R.id.btn_ok).isClickable());
        } finally {
            for (String key : kept.keySet()) release.add(key, kept.get(key));
        }
    }

    @Test
    public void theInstalledVersionIsTheLatest() throws Exception {
        about.findViewById(R.id.rl_update).performClick();
        // With no release published, the update check ends in the already-latest toast.
        Backend.waitFor(() -> about.getString(R.string.is_already_latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUserAgreementOpensInTheWebPage() {
        about.findViewById(R.id.item_user_agreement).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // Only the end of the URL is checked, because the base comes from the backend address,
        // whose port is chosen when it starts.
        assertTrue(page.getStringExtra("url").endsWith("/view/my/agreement.html"));
    }
}
