/*
 * Checks the WebViewClient and WebChromeClient that the main screen installs on its page view. It
 * covers which addresses stay in the app, the progress bar and address bar in browser mode, SSL
 * errors, JS dialogs, uploads, page permission requests and full-screen video. The clients are
 * taken from page() through the Robolectric shadow and called directly with hand-made arguments,
 * so no real page load runs. Tests that loop over ENGINES repeat the checks on the view inside X5
 * as well as on the system view. AppConfig flags set at the top hold for both passes, because the
 * base class restores them only before each test.
 */
package app.web;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.webapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import config.AppConfig;
import webbridge.PopupShowTask;

@RunWith(RobolectricTestRunner.class)
public class PageClientsTest extends ScreenTestBase {

    @Test
    public void appModeKeepsAllowedPagesAndSendsOtherAddressesOutOnEachEngine() {
        AppConfig.allowedUrlKeywords = "example";
        for (boolean x5 : ENGINES) {
            start(x5);
            WebView page = page();
            WebViewClient client = shadowOf(page).getWebViewClient();
            client.onPageFinished(page, HOME);
            assertEquals(ObfuscatedStrings.decode("") + ObfuscatedStrings.decode(""), shadowOf(page).getLastEvaluatedJavascript());
            // By 5000 ms after the page finished, the loading view is hidden.
            idle(5000);
            assertEquals(GONE, activity.findViewById(R.id.loading_view).getVisibility());
            assertFalse(client.shouldOverrideUrlLoading(page, request("https://www.EXAMPLE.com/a")));
            assertTrue(client.shouldOverrideUrlLoading(page, request("https://other.org/")));
            Intent outside = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals("https://other.org/", outside.getDataString());
            assertTrue(client.shouldOverrideUrlLoading(page, request("tel:123")));
            assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void browserModeAnimatesProgressShowsAddressAndCancelsSslErrorsOnEachEngine() {
        // In browser mode every address stays in the view, so shouldOverrideUrlLoading returns
        // false even without an allowed keyword.
        AppConfig.browserMode = true;
        for (boolean x5 : ENGINES) {
            start(x5);
            WebView page = page();
            WebViewClient client = shadowOf(page).getWebViewClient();
            ProgressBar bar = activity.findViewById(R.id.progress_bar);
            // onPageStarted writes the address into the search field and shows the progress bar.
            client.onPageStarted(page, "https://other.org/", null);
            assertEquals("https://other.org/", activity.searchText.getText().toString());
            assertFalse(client.shouldOverrideUrlLoading(page, request("https://other.org/")));
            assertEquals(VISIBLE, bar.getVisibility());
            // The bar advances with no progress events from the page: 400 ms after the start it
            // reads 95, and only onPageFinished hides it.
            idle(400);
            assertEquals(95, bar.getProgress());
            client.onPageFinished(page, "https://other.org/");
            assertEquals(GONE, bar.getVisibility());
            boolean[] cancelled = {false};
            // The handler overrides only cancel, and a null SslError is passed, so the test checks
            // only that the client cancels.
            client.onReceivedSslError(page, new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            }, null);
            assertTrue(cancelled[0]);
        }
    }

    @Test
    public void jsAlertAndConfirmShowTheMessageAndAnswerThePage() {
        start(false);
        WebChromeClient chrome = shadowOf(page()).getWebChromeClient();
        // The JsResult gets an empty receiver, so its answer is read back only through getResult
        // and the shadow.
        JsResult alertResult = new JsResult(result -> { });
        chrome.onJsAlert(page(), HOME, "Hello <b>", alertResult);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The message appears as given, markup included, in the app's own dialog layout.
        assertEquals("Hello <b>", ((TextView) alert.findViewById(R.id.content_text)).getText().toString());
        // The sure button closes the dialog and also confirms the result.
        alert.findViewById(R.id.sure).performClick();
        assertFalse(alert.isShowing());
        assertTrue(alertResult.getResult());
        JsResult confirmResult = new JsResult(result -> { });
        chrome.onJsConfirm(page(), HOME, "Sure?", confirmResult);
        // For a confirm, the cancel button answers the page with a cancelled result.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(shadowOf(confirmResult).wasCancelled());
    }

    @Test
    public void uploadHandsThePhotoOrImageToThePageAndCancelClearsItOnEachEngine() {
        for (boolean x5 : ENGINES) {
            start(x5);
            List<Uri[]> chosen = new ArrayList<>();
            WebChromeClient chrome = shadowOf(page()).getWebChromeClient();
            // chosen::add serves as the ValueCallback, so each chooser's answer is appended in
            // order, and a null answer is kept as a null entry.
            chrome.onShowFileChooser(page(), chosen::add, null);
            // Item 0 takes a photo. Its result comes back OK with no data intent, and the page
            // receives activity.cameraUri.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent photo = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(photo, Activity.RESULT_OK, null);
            assertArrayEquals(new Uri[]{activity.cameraUri}, chosen.get(0));
            assertEquals("content://com.webapp/files/", activity.cameraUri.toString().replaceAll("[0-9]+$", ""));
            chrome.onShowFileChooser(page(), chosen::add, null);
            // Item 1 opens a picker, and the page receives the Uri from the result's data.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
            assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, chosen.get(1));
            chrome.onShowFileChooser(page(), chosen::add, null);
            // Cancelling the choice dialog still answers the page, with null. idle(0) runs the
            // posted cancel handling first.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            idle(0);
            assertNull(chosen.get(2));
        }
    }

    @Test
    public void pagePermissionRequestIsGranted() {
        start(false);
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        // The grant receives the same resources the request asked for.
        shadowOf(page()).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(HOME);
            }

            @Override
            public String[] getResources() {
                return asked;
            }

            @Override
            public void grant(String[] resources) {
                granted.add(resources);
            }

            @Override
            public void deny() {
            }
        });
        assertArrayEquals(asked, granted.get(0));
    }

    @Test
    public void fullScreenVideoShowsOnTheDecorWithThePlayPopupAndHidesAgain() {
        start(false);
        WebChromeClient chrome = shadowOf(page()).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view is attached to the window's decor view, the system web view is hidden
        // and FLAG_FULLSCREEN is set.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(GONE, activity.systemWebView.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Entering full screen also writes one log line under the EventDispatcher tag. The video
        // popup shows until PopupShowTask.SHOW_MS has passed.
        assertEquals("event 332341", ShadowLog.getLogsForTag("EventDispatcher").get(0).msg);
        assertTrue(activity.videoPopup.isShowing());
        idle(PopupShowTask.SHOW_MS);
        assertFalse(activity.videoPopup.isShowing());
        // Hiding undoes each step: the view is detached, the page's hide callback runs, the web
        // view comes back and the fullscreen flag is cleared.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(VISIBLE, activity.systemWebView.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
