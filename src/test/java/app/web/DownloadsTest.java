/*
 * Drives the main screen's downloads and JavaScript bridge against a local HTTP server that can
 * hold a response at its midpoint. Each test starts a download or a bridge call and waits for the
 * single background executor to drain. It then checks the saved file, the media scanner record,
 * the latest dialog and the download panel. The gate latch, shared between the server thread and
 * the test, decides when the second half of the body is sent.
 */
package app.web;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.util.Base64;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;
import com.webapp.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import executor.TaskExecutor;
import webbridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends ScreenTestBase {
    /**
     * 200,000 bytes, so the hold point is at 100,000 bytes, exactly 50%.
     */
    private final byte[] body = new byte[200_000];
    /**
     * Starts open, so requests made outside startHeldDownload are served in one go; it is volatile
     * because the server thread reads it.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;
    private String base;

    /** Serves /file.bin, holding back its second half until the gate opens, and answers 404 elsewhere. */
    @Before
    public void serve() throws Exception {
        // The fixed seed 7 makes the body the same on every run.
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/file.bin")) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                // Waits at most 5 seconds, so a test that never opens the gate still ends.
                gate.await(5, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length / 2);
            } catch (Exception e) {
                // the app hung up
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        start(false);
    }

    @After
    public void stop() {
        // Opens the gate so no server thread stays held while the server stops.
        gate.countDown();
        server.stop(0);
    }

    private File saved() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "file.bin");
    }

    /**
     * TaskExecutor runs one task at a time in order, so the latch counts down only after every
     * earlier background task has ended. The 10-second limit fails the test instead of letting it
     * hang.
     */
    private static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle(0);
    }

    /** Starts a download held at its middle and waits until the panel shows it half done. */
    private void startHeldDownload() throws InterruptedException {
        gate = new CountDownLatch(1);
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(base + "/file.bin", "", "", "", 0);
        // Polls up to 200 times at 20 ms, about 4 seconds, until the label shows (50%).
        for (int i = 0; i < 200 && !activity.downloadInfoLabel.getText().toString().contains("(50%)"); i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    @Test
    public void pageDownloadShowsProgressSavesTheBytesAndTellsTheUser() throws Exception {
        startHeldDownload();
        assertEquals(VISIBLE, activity.downloadView.getVisibility());
        assertFalse(activity.downloadAddButton.isEnabled());
        // By AppConfig.formatSize, 100,000 bytes is 97.7 KB and 200,000 is 195.3 KB. 195.0 KB is
        // formatSize of 195 × 1024, the whole-KiB count that Request.size keeps.
        assertEquals("file.bin\n" + activity.getString(R.string.download_progress, "97.7 KB/195.3 KB", "50%", "195.0 KB"),
                activity.downloadInfoLabel.getText().toString());
        // Releasing the gate lets the server send the rest, so the download can complete.
        gate.countDown();
        finishBackgroundWork();
        assertArrayEquals(body, Files.readAllBytes(saved().toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved().getAbsolutePath()));
        assertEquals(activity.getString(R.string.download_finished, saved().getPath()),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(GONE, activity.downloadView.getVisibility());
        assertTrue(activity.downloadAddButton.isEnabled());
        assertFalse(activity.downloadPauseButton.isEnabled());
    }

    @Test
    public void pauseStopsTheDownloadAndAddStartsItAgain() throws Exception {
        startHeldDownload();
        // The pause comes while the server is held, so the read that returns once the gate opens
        // ends the download as cancelled and no file is left.
        activity.downloadPauseButton.performClick();
        gate.countDown();
        finishBackgroundWork();
        assertFalse(saved().exists());
        assertEquals(VISIBLE, activity.downloadView.getVisibility());
        assertTrue(activity.downloadAddButton.isEnabled());
        // The gate is already open, so the restarted download of lastDownloadUrl runs straight
        // through.
        activity.downloadAddButton.performClick();
        finishBackgroundWork();
        assertArrayEquals(body, Files.readAllBytes(saved().toPath()));
    }

    @Test
    public void cancelStopsTheDownloadAndHidesThePanel() throws Exception {
        startHeldDownload();
        activity.findViewById(R.id.download_cancel).performClick();
        // Checked before the gate opens: the panel hides at the click, not when the download
        // stops.
        assertEquals(GONE, activity.downloadView.getVisibility());
        gate.countDown();
        finishBackgroundWork();
        assertFalse(saved().exists());
        // No finish dialog appears for a stopped download.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failingAddressSavesNothingAndReportsNoFinish() throws Exception {
        // The server answers 404 here, which DownloadTask turns into a deleted file and onStop.
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(base + "/missing.bin", "", "", "", 0);
        finishBackgroundWork();
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "missing.bin").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void jsBridgeSavesADataUrlOrSaysWhyNotAndSetsTheVideoOrientation() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WebBrowserActivity.storagePermissions);
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebView).getJavascriptInterface("android");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2};
        CountDownLatch busy = new CountDownLatch(1);
        // Occupies the only executor thread, so the bridge's save has to wait in the queue.
        TaskExecutor.getInstance().execute(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // the test ended
            }
        });
        bridge.down("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "picture.png");
        assertTrue("the page's thread saves nothing itself", ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        busy.countDown();
        finishBackgroundWork();
        // The result dialog must be an ordinary application window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
        File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        try {
            assertArrayEquals(png, Files.readAllBytes(file.toPath()));
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(file.getName()));
        } finally {
            file.delete();
        }
        bridge.down("data:image/png;base64,AAAA", "no-extension");
        finishBackgroundWork();
        assertEquals(ObfuscatedStrings.decode(""), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Still one scanned path, so the second call saved nothing that reached the scanner.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());

        activity.setFullScreen(true);
        bridge.getSource("true");
        idle(1000);
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, and the 0 checked below is
        // SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(1, activity.getRequestedOrientation());
        // An unrecognised value is sent before "false", and only the orientation after both is
        // checked.
        bridge.getSource("neither");
        bridge.getSource("false");
        idle(1000);
        assertEquals(0, activity.getRequestedOrientation());
        // openImage is expected to leave the orientation as it was.
        bridge.openImage(HOME);
        assertEquals(0, activity.getRequestedOrientation());
    }
}
