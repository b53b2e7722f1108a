/*
 * Drives the main browser screen through its buttons, timers, dialogs and key events, and checks
 * the views, loaded addresses, started intents and permission requests that result. Each test
 * starts a new WebBrowserActivity through the base class. The base class restores AppConfig before
 * each test, so a setting changed inside a test holds only for that test. Tests that loop over
 * ENGINES start a new activity for each engine and check both the system and X5 paths. Delayed
 * work such as the splash countdown and the clipboard guard runs only when idle moves the paused
 * main looper forward, so an assertion made before that sees the state before those tasks run.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.webapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.web.camera.activity.CameraActivity;
import common.SessionCache;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestBase {

    @Test
    public void startCountsDownWithConsentThenLoadsHomeInTheChosenView() {
        for (boolean x5 : ENGINES) {
            start(x5);
            // idle(0) runs only the tasks already due, so the splash and the consent layer are
            // still up and the countdown still shows its first value.
            idle(0);
            assertEquals(VISIBLE, activity.findViewById(R.id.splash).getVisibility());
            assertEquals(VISIBLE, activity.lawLayer.getVisibility());
            assertEquals("2", activity.countDownView.getText().toString());
            // After SPLASH_MS the splash is gone. With X5 the system view stays hidden, because
            // page() then returns the view inside the X5 one.
            idle(WebBrowserActivity.SPLASH_MS);
            assertEquals(GONE, activity.findViewById(R.id.splash).getVisibility());
            assertEquals(x5 ? GONE : VISIBLE, activity.systemWebView.getVisibility());
            assertEquals(HOME, shadowOf(page()).getLastLoadedUrl());
        }
    }

    @Test
    public void agreeStoresConsentLoadsSiteAndAsksPermissionsSoALaterStartSkipsTheLayer() {
        start(false);
        // One tap on agree hides the layer, loads HOME and requests storagePermissions.
        click(R.id.law_agree);
        assertEquals(GONE, activity.lawLayer.getVisibility());
        assertEquals(HOME, shadowOf(page()).getLastLoadedUrl());
        assertArrayEquals(WebBrowserActivity.storagePermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // SessionCache is cleared before the second start, yet the layer stays hidden, so the
        // stored consent outlives that cache.
        SessionCache.cache.clear();
        start(false);
        assertEquals(GONE, activity.lawLayer.getVisibility());
    }

    @Test
    public void skipClosesTheLayerOnlyWhenConfirmationIsNotRequired() {
        // lawConfirmRequired is read when skip is clicked, not at start. The first click leaves
        // the layer up, and the same layer closes once the flag is false.
        AppConfig.lawConfirmRequired = true;
        start(false);
        click(R.id.law_skip);
        assertEquals(VISIBLE, activity.lawLayer.getVisibility());
        AppConfig.lawConfirmRequired = false;
        click(R.id.law_skip);
        assertEquals(GONE, activity.lawLayer.getVisibility());
        assertEquals(HOME, shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void termsFrameOpensFromToolbarAndConsentAndCloses() {
        start(false);
        // The toolbar terms button and the consent layer's link must open the same frame, and the
        // frame is closed again before the next opener is tried.
        for (int opener : new int[]{R.id.terms, R.id.law_link}) {
            click(opener);
            assertEquals(VISIBLE, activity.websiteFrame.getVisibility());
            assertEquals(ObfuscatedStrings.decode(""), shadowOf(activity.welcomeWebView).getLastLoadedUrl());
            click(R.id.website_close);
            assertEquals(GONE, activity.websiteFrame.getVisibility());
        }
    }

    @Test
    public void toolbarNavigatesEachEngineAndEnablesBackAsThePageAllows() {
        for (boolean x5 : ENGINES) {
            start(x5);
            WebView page = page();
            // The page-load callbacks fire before the splash ends, so the toolbar is set up with
            // an empty history and back starts out disabled.
            shadowOf(page).performSuccessfulPageLoadClientCallbacks();
            idle(WebBrowserActivity.SPLASH_MS);
            assertFalse(activity.findViewById(R.id.back).isEnabled());
            activity.loadUrl("https://www.example.com/next");
            // The test builds the history itself: two entries with the current one last, so the
            // page can go back but not forward. idle(0) then lets the buttons refresh.
            shadowOf(page).pushEntryToHistory(HOME);
            shadowOf(page).pushEntryToHistory("https://www.example.com/next");
            idle(0);
            assertTrue(activity.findViewById(R.id.back).isEnabled());
            assertFalse(activity.findViewById(R.id.forward).isEnabled());
            click(R.id.back);
            assertEquals(1, shadowOf(page).getGoBackInvocations());
            // performClick calls the listener even on a disabled view, so forward is still invoked
            // here. These clicks check the wiring, not the enabled state.
            click(R.id.forward);
            assertEquals(1, shadowOf(page).getGoForwardInvocations());
            click(R.id.reload);
            assertEquals(1, shadowOf(page).getReloadInvocations());
            click(R.id.home);
            assertEquals(HOME, shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void orientationInfoAndExitDialog() {
        start(false);
        click(R.id.landscape);
        // 0 and 1 are ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(0, activity.getRequestedOrientation());
        click(R.id.portrait);
        assertEquals(1, activity.getRequestedOrientation());
        click(R.id.info);
        assertEquals(activity.getString(R.string.dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(R.id.exit);
        // The negative button must leave the activity running. idle(0) runs whatever the click
        // posted before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        click(R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraButtonOpensTheLivePreviewReleasedOnPause() {
        start(false);
        click(R.id.camera);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a real CameraActivity, and setup() takes it through
        // create, start and resume.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder only stores the callbacks, so surfaceCreated is called here by hand
        // before the preview is checked.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the private field named camera by reflection, so renaming that field breaks this
        // test without a compile error.
        Camera opened = ReflectionHelpers.getField(camera.get(), "camera");
        assertTrue(shadowOf(opened).isPreviewing());
        // Pausing alone must release the camera.
        camera.pause();
        assertTrue(shadowOf(opened).isReleased());
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class BusyCamera {
        /**
         * Replaces the static Camera.open in tests that list this shadow. Every call throws, as
         * when another app holds the camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("camera in use");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraButtonToastsWhenTheCameraCannotOpen() {
        start(false);
        click(R.id.camera);
        // The next started intent has no component, so CameraActivity was not launched by class,
        // and a camera_unavailable toast is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(activity.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressBarLoadsTheTypedAddressAndShowsTheTitle() {
        start(false);
        activity.searchText.setText("https://www.example.com/typed");
        // Only the ACTION_DOWN of Enter is dispatched, so the address bar must act on key down.
        activity.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.example.com/typed", shadowOf(page()).getLastLoadedUrl());
        // A title from the chrome client replaces the typed address in the same field.
        shadowOf(page()).getWebChromeClient().onReceivedTitle(page(), "Example");
        assertEquals("Example", activity.searchText.getText().toString());
    }

    @Test
    public void storageDialogOffersSettingsAskAgainAndDismiss() {
        start(false);
        // Without granted storage permissions the check returns false and shows a dialog.
        // Robolectric denies these permissions until grantPermissions is called.
        assertFalse(activity.checkStoragePermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(ObfuscatedStrings.decode(""), shadowOf(activity).getNextStartedActivity().getAction());
        activity.checkStoragePermission();
        // Each call shows a new dialog, and its neutral button asks for storagePermissions again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertArrayEquals(WebBrowserActivity.storagePermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.checkStoragePermission();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is kept in a local so that its state can still be read after the negative
        // button dismisses it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        shadowOf(activity.getApplication()).grantPermissions(WebBrowserActivity.storagePermissions);
        assertTrue(activity.checkStoragePermission());
    }

    @Test
    public void clipboardGuardKeepsReschedulingItself() {
        start(false);
        // Runs three rounds of 2000 ms, 6000 ms in all. A message or callback is still queued
        // after each round, so the guard reposts itself rather than running once.
        for (int i = 0; i < 3; i++) {
            idle(2000);
            assertTrue(activity.messageHandler.hasMessagesOrCallbacks());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statusBarTakesTheConfiguredColourOrTheX5PagesOwn() {
        // A set statusBarColor is applied to the window at start. With it empty, the X5 run takes
        // x5WebView's background colour once onPageFinished fires.
        AppConfig.statusBarColor = "#336699";
        start(false);
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
        AppConfig.statusBarColor = "";
        start(true);
        activity.x5WebView.setBackgroundColor(Color.RED);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), HOME);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }
}
