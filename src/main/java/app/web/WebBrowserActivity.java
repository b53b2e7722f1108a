/*
 * Builds the app's main screen. onCreate wires both page views, the toolbar buttons, the download
 * panel, the consent layer and a main-thread handler, then keeps one page view through
 * AppConfig.useX5WebView and hides the other. Later calls such as loadUrl and
 * updateNavigationButtons act on whichever view currentWebView points at. Many fields are public
 * because listener and event classes read and write them directly, for example lastDownloadUrl and
 * the download panel views. onActivityResult hands the result for request codes 11 and 10000 to
 * every waiting upload callback of both views, then clears them.
 */
package app.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URISyntaxException;

import com.webapp.R;

import app.compat.CompatHelper;
import app.ui.BrowserClickListener;
import app.ui.CancelDialogListener;
import app.ui.ChooserClickListener;
import app.ui.ClipboardClearTask;
import app.ui.CountdownTimerTask;
import app.ui.DownloadStartListener;
import app.ui.FileChooserClient;
import app.ui.PanelClickListener;
import app.ui.SearchKeyListener;
import app.ui.SystemWebViewClient;
import app.ui.TbsWebViewClient;
import app.web.browser.FileUploadHost;
import app.web.widget.SystemWebView;
import common.SessionCache;
import config.AppConfig;
import util.PixelHelper;
import webbridge.BrowserChromeClient;
import webbridge.BrowserController;
import webbridge.JsBridge;
import webbridge.ProgressPageHolder;

/** The app's one screen: the website in the system or the X5 view, with its toolbar, address bar and panels. */
public class WebBrowserActivity extends Activity {
    /**
     * checkStoragePermission and requestStartupPermissions use this pair, and the tests grant
     * exactly these.
     */
    public static String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final long SPLASH_MS = 3000L;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the length given to the orientation timer that
     * setFullScreen starts.
     */
    private static final long VIDEO_ORIENTATION_MS = 24L * 60 * 60 * 1000;

    /**
     * Both point at this activity once onCreate runs, for listeners that take them from here.
     */
    public Context context;
    public WebBrowserActivity activity;
    public View websiteFrame;
    public WebView welcomeWebView;
    public View lawLayer;
    public TextView countDownView;
    public View downloadView;
    public Button downloadAddButton;
    public Button downloadPauseButton;
    public TextView downloadInfoLabel;
    public EditText searchText;
    public WebView systemWebView;
    public SystemWebView x5WebView;
    public View currentWebView;
    /**
     * The address showWebsite loads; onCreate sets it to AppConfig.homeUrl.
     */
    public String url;
    public Handler messageHandler;
    /**
     * The system view's waiting file-chooser callback; answerUpload answers it and sets it back to
     * null.
     */
    public ValueCallback<Uri[]> systemUploadCallback;
    /**
     * The Uri handed to the upload callbacks when request code 11 returns RESULT_OK.
     */
    public Uri cameraUri;
    public PopupWindow videoPopup;
    public FileUploadHost uploadHost;
    /**
     * Set when DownloadEvent starts a download; the add button starts this address again, and it
     * is null before any download.
     */
    public String lastDownloadUrl;
    private View splash;
    private View backButton;
    private View forwardButton;
    /**
     * Set by the first showWebsite call, so later calls do nothing.
     */
    private boolean websiteShown;
    /**
     * The one orientation timer that setFullScreen keeps; it is null while full screen is off.
     */
    private CountdownTimerTask videoOrientationTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        url = AppConfig.homeUrl;
        setContentView(R.layout.activity_web_browser);
        websiteFrame = findViewById(R.id.website_frame);
        welcomeWebView = findViewById(R.id.welcome_web_view);
        lawLayer = findViewById(R.id.law_layer);
        splash = findViewById(R.id.splash);
        countDownView = findViewById(R.id.count_down);
        downloadView = findViewById(R.id.download_view);
        downloadAddButton = findViewById(R.id.download_add);
        downloadPauseButton = findViewById(R.id.download_pause);
        downloadInfoLabel = findViewById(R.id.download_info);
        searchText = findViewById(R.id.search_text);
        systemWebView = findViewById(R.id.system_web_view);
        x5WebView = findViewById(R.id.x5_web_view);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        View loadingView = findViewById(R.id.loading_view);

        // Only the chosen view stays visible; the other is set GONE, and loadUrl and
        // updateNavigationButtons follow the same choice.
        currentWebView = AppConfig.useX5WebView ? x5WebView : systemWebView;
        (AppConfig.useX5WebView ? systemWebView : x5WebView).setVisibility(View.GONE);

        // The controller wraps the system view with the progress bar and loading view. The
        // browser-mode client, the chrome client and the JavaScript bridge all share it.
        BrowserController controller = new BrowserController(this, systemWebView, progressBar, loadingView);
        systemWebView.getSettings().setJavaScriptEnabled(true);
        // In browser mode the client gets kind 1 with the controller; otherwise it gets kind 0
        // with this activity.
        systemWebView.setWebViewClient(AppConfig.browserMode ? new SystemWebViewClient(1, controller) : new SystemWebViewClient(0, this));
        systemWebView.setWebChromeClient(new BrowserChromeClient(controller));
        // Pages reach the bridge as the global object named android; the tests fetch it by the
        // same name.
        systemWebView.addJavascriptInterface(new JsBridge(controller), "android");
        // One listener serves both the system view's downloads and the add button below.
        DownloadStartListener downloads = new DownloadStartListener(this);
        systemWebView.setDownloadListener(downloads);

        uploadHost = new FileUploadHost(this);
        // The X5 view gets the same kind choice, with a ProgressPageHolder in place of the
        // controller.
        x5WebView.setWebViewClient(AppConfig.browserMode
                ? new TbsWebViewClient(1, new ProgressPageHolder(this, x5WebView, progressBar)) : new TbsWebViewClient(0, this));
        // X5 file-chooser requests go through uploadHost, whose callbacks answerUpload answers
        // later.
        x5WebView.setWebChromeClient(new FileChooserClient(uploadHost));
        x5WebView.setDrawingCacheEnabled(true);

        searchText.setOnKeyListener(new SearchKeyListener(this));
        // Each pair is a view id and the kind number handed to BrowserClickListener. Every id must
        // exist in the layout, or findViewById returns null and setOnClickListener throws.
        int[][] actions = {{R.id.website_close, 0}, {R.id.download_cancel, 1}, {R.id.download_pause, 2}, {R.id.landscape, 3},
            {R.id.back, 4}, {R.id.forward, 5}, {R.id.portrait, 6}, {R.id.reload, 7}, {R.id.home, 8}, {R.id.exit, 9},
            {R.id.camera, 10}, {R.id.info, 11}, {R.id.law_agree, 12}, {R.id.terms, 13}, {R.id.law_link, 14}};
        for (int[] action : actions) {
            findViewById(action[0]).setOnClickListener(new BrowserClickListener(this, action[1]));
        }
        findViewById(R.id.law_skip).setOnClickListener(new PanelClickListener(this, false, 0));
        // Restarts the last address with null user agent, content disposition and mime type and a
        // zero length.
        downloadAddButton.setOnClickListener(v -> downloads.onDownloadStart(lastDownloadUrl, null, null, null, 0));

        String key = ObfuscatedStrings.decode("");
        // The same key is read first from SessionCache, then from a private preferences file (mode
        // 0). Either one holding "true" counts as agreed and hides the consent layer.
        boolean agreed = "true".equals(SessionCache.cache.get(key))
                || "true".equals(getSharedPreferences(ObfuscatedStrings.decode(""), 0).getString(key, null));
        lawLayer.setVisibility(agreed ? View.GONE : View.VISIBLE);

        // Handles messages on the main thread whichever thread sends them. Message 0 hides the
        // loading view, and every message returns true, so none is passed on.
        messageHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 0) {
                loadingView.setVisibility(View.GONE);
            }
            return true;
        });
        // Posted, not run at once, so it runs on the main looper after onCreate returns.
        messageHandler.post(new ClipboardClearTask(this, messageHandler, 0));

        TextView popupText = new TextView(this);
        popupText.setText(R.string.video_popup);
        popupText.setTextColor(Color.WHITE);
        popupText.setBackgroundColor(Color.DKGRAY);
        // Padding is in pixels: 24 left and right, 12 top and bottom.
        popupText.setPadding(24, 12, 24, 12);
        videoPopup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty setting leaves the status bar alone. Any other value must parse with
        // Color.parseColor, or it throws IllegalArgumentException and onCreate fails.
        if (!"".equals(AppConfig.statusBarColor)) {
            PixelHelper.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        // Because this runs in onCreate, a true AppConfig.fullScreen starts the orientation timer
        // at launch.
        setFullScreen(AppConfig.fullScreen);
        // Every value except the exact string "false" gives portrait; "False" also gives portrait,
        // since equals is case-sensitive.
        setRequestedOrientation(!AppConfig.portraitMode.equals("false")
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Started last, once every view and listener above is in place.
        new CountdownTimerTask(this, SPLASH_MS, 1000, 0).start();
    }

    /**
     * Only the current view loads; the hidden one keeps whatever it already had.
     */
    public void loadUrl(String address) {
        if (currentWebView == x5WebView) {
            x5WebView.loadUrl(address);
        } else {
            systemWebView.loadUrl(address);
        }
    }

    /** Hides the splash and opens the home address, the first time only. */
    public void showWebsite() {
        if (websiteShown) {
            return;
        }
        websiteShown = true;
        splash.setVisibility(View.GONE);
        loadUrl(url);
    }

    public void setSearchQuery(String text) {
        searchText.setText(text);
    }

    /**
     * Enabling depends only on the current view's history at the time of the call, so the buttons
     * stay as they are until this is called again.
     */
    public void updateNavigationButtons() {
        boolean x5 = currentWebView == x5WebView;
        backButton.setEnabled(x5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    /**
     * OK hands ChooserClickListener kind 5 and cancel hands it kind 4.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.ok, new ChooserClickListener(this, 5))
                .setNegativeButton(R.string.cancel, new ChooserClickListener(this, 4))
                .show();
    }

    public void requestStartupPermissions() {
        CompatHelper.requestPermissions(this, storagePermissions);
    }

    /** True when storage may be written; else asks the user how to go on. */
    public boolean checkStoragePermission() {
        // AppConfig.hasPermissions returns false as soon as one of the two is missing.
        if (AppConfig.hasPermissions(this, storagePermissions)) {
            return true;
        }
        // The dialog goes through runOnUiThread, so background callers can use this method. The
        // method returns false at once, without waiting for the user's choice.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(R.string.storage_permission_message)
                .setPositiveButton(R.string.settings, new ChooserClickListener(this, 0))
                .setNeutralButton(R.string.ask_again, new ChooserClickListener(this, 2))
                .setNegativeButton(R.string.cancel, new ChooserClickListener(this, 1))
                .show());
        return false;
    }

    /**
     * Picking an item goes to ChooserClickListener kind 3; backing out goes to
     * CancelDialogListener.
     */
    public void showOptionsDialog() {
        new AlertDialog.Builder(this)
                .setItems(R.array.upload_options, new ChooserClickListener(this, 3))
                .setOnCancelListener(new CancelDialogListener(this))
                .show();
    }

    /**
     * Answers every waiting upload callback with null, as for a cancelled choice.
     */
    public void clearUploadCallbacks() {
        answerUpload(null);
    }

    /** Hands the chosen file (or null) to whichever upload callback waits, and forgets them all. */
    private void answerUpload(Uri chosen) {
        // Array callbacks get a one-element array; a null choice gives them null rather than an
        // empty array.
        Uri[] chosenArray = chosen == null ? null : new Uri[]{chosen};
        if (systemUploadCallback != null) {
            systemUploadCallback.onReceiveValue(chosenArray);
        }
        if (uploadHost.uploadCallbackArray != null) {
            uploadHost.uploadCallbackArray.onReceiveValue(chosenArray);
        }
        if (uploadHost.uploadCallback != null) {
            uploadHost.uploadCallback.onReceiveValue(chosen);
        }
        // Cleared after answering, so the same callback is never answered twice.
        systemUploadCallback = null;
        uploadHost.uploadCallbackArray = null;
        uploadHost.uploadCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 11 and 10000 are upload results; any other code is left to the super
        // call.
        if (requestCode != 11 && requestCode != 10000) {
            return;
        }
        if (resultCode != RESULT_OK) {
            clearUploadCallbacks();
        } else {
            // Code 11 answers with cameraUri and ignores the intent. Code 10000 takes the intent's
            // Uri, and a null intent gives null.
            answerUpload(requestCode == 11 ? cameraUri : data == null ? null : data.getData());
        }
    }

    /** Full screen on or off; while on, the orientation follows MainApplication.videoPortrait. */
    public void setFullScreen(boolean on) {
        // Cancelling first keeps at most one timer, so turning full screen on twice does not leave
        // two running.
        if (videoOrientationTimer != null) {
            videoOrientationTimer.cancel();
            videoOrientationTimer = null;
        }
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Kind 1, lasting VIDEO_ORIENTATION_MS.
            videoOrientationTimer = new CountdownTimerTask(this, VIDEO_ORIENTATION_MS, 1000, 1);
            videoOrientationTimer.start();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The web addresses that the page views load themselves. */
    public static boolean isAppScheme(WebBrowserActivity activity, String address) {
        return address.startsWith("http://") || address.startsWith("https://");
    }

    public static void openUrlInBrowser(Context context, String address) {
        try {
            // Any app that handles ACTION_VIEW for the address may open it; if none does, the
            // address is dropped silently.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (ActivityNotFoundException e) {
            // no browser: the address stays unopened
        }
    }

    public static void launchIntentUri(WebBrowserActivity activity, String address) {
        try {
            // Intent.URI_INTENT_SCHEME turns an intent: URI into the intent it describes. A
            // malformed URI or a missing handler ends silently.
            activity.startActivity(Intent.parseUri(address, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // nothing can open it
        }
    }
}
