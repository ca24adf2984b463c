/*
 * Shows one consent document, terms or policy, in a WebView, with a loading view while a page
 * loads and a retry message when the main page fails. onCreate runs setup in a fixed order:
 * inflate the layout, read the intent extras, bind the views and title, configure the WebView,
 * load the document, then listen for connectivity changes; any exception ends the activity. The
 * url is either a Base64-encoded remote url from the extras or a bundled asset chosen by the
 * action. When connectivity returns, the receiver calls onRetry, which hides the retry message and
 * loads the document again.
 */
package galmenix.android.consent;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galmenix.android.GalmenixApp;
import galmenix.android.base.BaseSupportActivity;

public final class ConsentSupportViewerActivity extends BaseSupportActivity {

    private TextView tvTitle;
    private WebView webView;
    private LinearLayout loadingView, layoutMessageRetry;
    private View viewRetry;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * These four fields are filled from the intent in processExtraData and must be set before
     * initViews and initWebview read them.
     */
    private int action;
    private float webViewFontScale;
    private boolean useZoom = false;
    private String docUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the title needs action, the WebView setup needs the font scale and
        // zoom flag, and loading needs the bound views that the WebView callbacks touch.
        try {
            setContentView("ex_activity_viewer");
            processExtraData();
            initViews();
            initWebview();
            loadConsentDocument();
            registerNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches a layout or view id that cannot be resolved by name.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, including the first one right after onCreate; a null
        // WebView means setup failed, so the screen closes.
        if (webView != null) {
            webView.reload();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed first so a connectivity broadcast cannot start a load on a
        // WebView being destroyed.
        unregisterNetworkReceiver();
        destroyWebView();
    }

    private void registerNetworkReceiver() {
        try {
            // This dynamic registration is paired with unregisterNetworkReceiver in onDestroy.
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (networkChangeReceiver != null)
                unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults: font scale 100, zoom off, and action -1, which initViews treats as unknown
            // and finishes on.
            this.webViewFontScale = bundle.getFloat(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_FONT_SCALE, 100);
            this.useZoom = bundle.getBoolean(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_USE_ZOOM, false);
            this.action = bundle.getInt(ConsentViewerConfiguration.CONSENT_ACTION, -1);
            this.docUrl = bundle.getString(ConsentViewerConfiguration.CONSENT_DOCS_URL);
            // Null becomes the empty string, so getDocumentUrl always has a non-null string to
            // test.
            if (TextUtils.isEmpty(docUrl)) {
                this.docUrl = "";
            }
        } else {
            // finish only schedules the close; onCreate still runs the remaining steps with the
            // fields at their Java defaults.
            finish();
        }
    }

    private void initViews() throws Exception {
        tvTitle = findViewById("consent_toolbar_title");
        webView = findViewById("consent_webview");
        loadingView = findViewById("consent_layout_loading");
        layoutMessageRetry = findViewById("consent_layout_message_retry");
        viewRetry = findViewById("consent_tv_retry");
        findViewById("back_button").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An action other than the two known codes finishes the activity, though onCreate carries
        // on with the WebView setup.
        switch (this.action) {
            case ConsentViewerConfiguration.ACTION_VIEW_TOS:
                tvTitle.setText(GalmenixApp.get().getStringId("consent_term_of_services_title"));
                break;
            case ConsentViewerConfiguration.ACTION_VIEW_POLICY:
                tvTitle.setText(GalmenixApp.get().getStringId("consent_privacy_policy_title"));
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Initialize webview instance
     */
    private void initWebview() {
        webView.setInitialScale(63);
        WebSettings webSettings = webView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(false);
        // Network images are blocked, so remote documents load without their images.
        webSettings.setBlockNetworkImage(true);
        webSettings.setNeedInitialFocus(false);

        // set text zoom
        float fontSizeConversion = webViewFontScale * getResources().getConfiguration().fontScale;
        // Text zoom is a percent: the requested scale times the system font scale, truncated to an
        // int, for example 200 x 1.5 gives 300.
        webSettings.setTextZoom((int) (fontSizeConversion));

        webSettings.setBuiltInZoomControls(useZoom);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        // JavaScript must be on for the script injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                // The script hides the elements with ids footer and header; it runs once before
                // and once after the WebView is made visible.
                webView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()");
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()");
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
                // Only main-frame failures switch to the retry message; failed subresources are
                // ignored here.
                if (req.isForMainFrame()) {
                    handleWebViewError(webView);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback reports only main-page errors, so every call switches to the
                // retry message.
                handleWebViewError(view);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsentSupportViewerActivity.this);
                    String message = "SSL Certificate error.";
                    // Error types not listed keep the generic message.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }
                    message += " Do you want to continue anyway?";

                    builder.setTitle("SSL Certificate Error").setMessage(message)
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    }).create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads share one scheme check by passing the url as text to the string
                // version.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // http and https links open in an outside app and return true, so the WebView
                // itself does not navigate; other schemes get the default handling.
                if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }


    /**
     * Retry click listener
     */
    public void onRetry(View view) {
        // Public with a View parameter so it can serve as a click handler; the network receiver
        // also calls it with viewRetry. Offline, the retry message stays shown.
        if (isNetworkAvailable()) {
            layoutMessageRetry.setVisibility(View.GONE);
            loadConsentDocument();
        } else {
            layoutMessageRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * destroy webview
     */

    private void destroyWebView() {
        try {
            if (this.webView == null) {
                return;
            }
            // The WebView is detached from its parent before destroy; any exception, such as a
            // null parent, is swallowed.
            webView.removeAllViews();
            ((ViewManager) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
        } catch (Exception e) {
            // nothing
        }
    }


    /**
     * Resolve the document url: the configured one, else the bundled asset for the action.
     *
     * @return the configured url, the asset url if the file exists in assets, else the empty url
     * @throws IOException if the action has no document
     */
    private String getDocumentUrl() throws IOException {
        // A configured url always wins over the bundled assets.
        if (!TextUtils.isEmpty(docUrl)) {
            return docUrl;
        }

        String fileName = "";
        switch (action) {
            case ConsentViewerConfiguration.ACTION_VIEW_POLICY:
                fileName = "policy.html";
                break;
            case ConsentViewerConfiguration.ACTION_VIEW_TOS:
                fileName = "tos.html";
                break;
        }

        if (TextUtils.isEmpty(fileName)) {
            throw new IOException("File name is empty");
        }

        // Only the root of the assets folder is listed. If the file is absent, docUrl comes back
        // empty, which fails the Base64 check, so loadConsentDocument finishes the activity.
        return Arrays.asList(getResources().getAssets().list("")).contains(fileName) ? "file:///android_asset/" + fileName : docUrl;
    }

    private void loadConsentDocument() {
        try {
            String url = getDocumentUrl();
            // Asset urls load as they are; every other url must be Base64 text that decodes to the
            // real address.
            if (url.startsWith("file:///android_asset/")) {
                webView.loadUrl(url);
            } else {
                // remote urls are passed Base64 encoded
                if (isBase64(url)) {
                    webView.loadUrl(new String(Base64.decode(url, Base64.DEFAULT)));
                } else {
                    throw new IOException("Invalid URL");
                }
            }
        } catch (Exception e) {
            // Any failure, including an unknown action or a url that is not Base64, closes the
            // viewer.
            finish();
        }
    }

    /**
     * Handle webview load errors
     */
    private void handleWebViewError(WebView view) {
        // Blanking the page keeps the WebView's own error page from staying loaded behind the
        // retry message.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        layoutMessageRetry.setVisibility(View.VISIBLE);
    }

    private boolean isBase64(String url) {
        boolean result = false;
        // With both anchors the whole string must match: standard-alphabet Base64 whose length is
        // a multiple of four, with at most two "=" at the end. For example, "abcd" passes, "abc"
        // fails, and "-" or "_" fail.
        String pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        if (m.find()) {
            result = true;
        }
        return result;
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            // A network that is still connecting counts as available; any error reports no
            // network.
            return (networkInfo != null && networkInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This is an inner class so it can call the activity's isNetworkAvailable and onRetry. It
     * reloads on every connectivity broadcast while online, even if the document already loaded.
     */
    final class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (isNetworkAvailable()) {
                onRetry(viewRetry);
            }
        }
    }

}
