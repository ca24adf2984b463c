/*
 * Runs the app's networked parts under Robolectric against a local HTTP server that serves copies
 * of two JSON files from a temporary folder. These parts are the CyneDorApp config fetch, the
 * LatestRelease update check, the consent document viewer and the ad views. Before each test the
 * files are copied, the server is started, the system properties are pointed at its port and the
 * app's singletons are rebuilt. After each test the server stops and the earlier property values
 * are put back. Tests change what the server answers by rewriting the copies with edit, and force
 * a refetch by zeroing the stored validity time with expire and then starting MainActivity again.
 */
package com.fenletia.audiomusic.editor;

import static com.fenletia.audiomusic.editor.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorListener;
import com.cynedor.app.CyneDorNode;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import appmake.support.SupportApp;
import com.sun.net.httpserver.HttpServer;
import galmenix.android.act.LauncherActivity;
import galmenix.android.consent.ConsentSdk;
import galmenix.android.ltl.LatestRelease;
import galmenix.android.ltl.LatestReleaseInfo;
import io.reactivex.observers.TestObserver;
import galmenix.android.view.ad.HomeAdsView;
import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import standin.StandInServer;
import unnamed.AdWrapper;

/** The online parts against the stand-in server, started here on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePartsTest {
    /**
     * A new folder for each test holds the served files, so edits never reach the fixtures under
     * stubs/standin.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpServer server;
    /**
     * These hold the values the two properties had before startServer, as returned by
     * System.setProperty, so stopServer can restore them for later test classes.
     */
    private String configUrl, ltlUrl;

    @Before
    public void startServer() throws Exception {
        // Files.copy fails if the target exists; the folder is fresh for each test, so it never
        // does here.
        for (String name : new String[]{"config.json", "latest.json"}) {
            Files.copy(new File("stubs/standin", name).toPath(), new File(data.getRoot(), name).toPath());
        }
        // Port 0 lets the system pick a free port, and getAddress().getPort() reads back the one
        // actually bound, so both URLs below use the real port.
        server = StandInServer.start(0, data.getRoot());
        configUrl = System.setProperty("cynedor.url", "http://localhost:" + server.getAddress().getPort() + "/config");
        ltlUrl = System.setProperty("ltl.url", "http://localhost:" + server.getAddress().getPort() + "/latest.json");
        // The singletons are rebuilt only after both properties point at this server.
        restartApp();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
        System.setProperty("cynedor.url", configUrl);
        System.setProperty("ltl.url", ltlUrl);
    }

    /** The app's process starts anew: its singletons are made again from this test's application. */
    private static void restartApp() throws Exception {
        // Reflection clears each class's static instance field so that SupportApp.initialize
        // builds new ones from this test's application. The null target is ignored because the
        // field is static, and a class without the field throws NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{CyneDorApp.class, LatestRelease.class, ConsentSdk.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SupportApp.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * The file is checked to contain the text before replacing it, so a fixture that no longer
     * matches fails here with that text as the message instead of quietly serving the old content.
     * Every occurrence is replaced.
     */
    private void edit(String file, String from, String to) throws Exception {
        File path = new File(data.getRoot(), file);
        String text = new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8);
        assertTrue(from, text.contains(from));
        Files.write(path.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds a new MainActivity and runs it through its start-up lifecycle, which is how the tests
     * below trigger another fetch or update check.
     */
    private static void startMainAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * commit writes synchronously, so the next start already reads 0 as the stored validity time
     * and treats its cached answer as expired.
     */
    private static void expire(String prefs) {
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit().putLong("hit_valid_time", 0).commit();
    }

    /** What a fetch with its own listener hears. */
    private static class Heard implements CyneDorListener {
        JSONObject config;
        Throwable error;

        @Override
        public void onFetching() {
        }

        @Override
        public void onFetchSuccess(JSONObject record) {
            config = record;
        }

        @Override
        public void onFetchFailure(Throwable ex, int status) {
            error = ex;
        }
    }

    @Test
    public void aFetchWithItsOwnListenerAlsoWritesTheNodes() throws Exception {
        Heard heard = new Heard();
        CyneDorApp.fetch(heard);
        waitFor(() -> heard.config != null);
        // This netPriority value is the one in the copied config.json, and the next test edits the
        // same text.
        assertEquals("gad,fan,dfp", CyneDorApp.get().getNode1().getString("netPriority", ""));
        assertFalse(CyneDorApp.mustFetch());
    }

    @Test
    public void theMainScreensStartFetchesTheConfigWhichIsKeptUntilItExpires() throws Exception {
        Activity main = ScreensTest.startMain();
        CyneDorNode node1 = CyneDorApp.get().getNode1();
        waitFor(() -> !node1.isEmpty());
        assertTrue(node1.getString("gad_nt_home", "").startsWith("E."));
        assertEquals("ca-app-pub-0000000000000000/1000000004", node1.getEString("gad_nt_home"));
        assertEquals("NATIVE", CyneDorApp.getNode(main, "node2").getString("extra_ad_splash_type", ""));
        assertFalse(CyneDorApp.mustFetch());

        // Before it expires the server is not asked again; nodes that were lost come back from the cache.
        edit("config.json", "\"gad,fan,dfp\"", "\"fan,gad\"");
        // With node1 emptied in memory and the server already serving the edited value, getting
        // back the old value proves the refill came from the local cache.
        node1.clearAll();
        startMainAgain();
        waitFor(() -> !node1.isEmpty());
        assertEquals("gad,fan,dfp", node1.getString("netPriority", ""));

        // After expiry the next start asks the server again, so the edited value "fan,gad" finally
        // appears.
        expire("app.cynedor");
        startMainAgain();
        waitFor(() -> "fan,gad".equals(node1.getString("netPriority", "")));
    }

    @Test
    public void aConfigThatCannotBeReadLeavesTheNodesEmptyAndIsFetchedAgainOnTheNextStart() throws Exception {
        // Swapping the opening brace for a bracket turns the body into a JSON array, so it can no
        // longer be read as a config object.
        edit("config.json", "{\n  \"node0\"", "[\n  \"node0\"");
        ScreensTest.startMain();
        // This start has no listener of its own, so the failure is detected through the log tag
        // instead.
        waitFor(() -> ShadowLog.getLogsForTag("CyneDorApp").stream().anyMatch(log -> log.msg.startsWith("Fetch failed")));
        CyneDorNode node1 = CyneDorApp.get().getNode1();
        assertTrue(node1.isEmpty() && CyneDorApp.mustFetch());
        Heard heard = new Heard();
        CyneDorApp.fetch(heard);
        waitFor(() -> heard.error != null);
        // The fetch must fail with a real read error, not a NoSuchElementException.
        assertFalse(heard.error.toString(), heard.error instanceof NoSuchElementException);

        // The config is restored; because mustFetch stayed true, the next start fetches it and
        // node1 fills.
        edit("config.json", "[\n  \"node0\"", "{\n  \"node0\"");
        startMainAgain();
        waitFor(() -> !node1.isEmpty());
    }

    @Test
    public void theUpdateDialogOpensTheStoreAndFollowsTheServedVersionTheTestModeAndTheCache() throws Exception {
        Activity main = ScreensTest.startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // The first dialog cannot be cancelled because node2 is still empty when it is shown.
        assertFalse("forced before node2 is fetched", shadowOf(update).isCancelable());
        update.findViewById(R.id.tlt_update_button).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later launch check
        // sees only newer intents.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(update.isShowing());

        // node2 now says not forced; the served version 1 is the app's own, but the test mode adds one.
        waitFor(() -> !CyneDorApp.getNode(main, "node2").isEmpty());
        startMainAgain();
        // This waits for a different dialog instance, not the one already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(second).isCancelable());
        second.dismiss();

        // Version 0 is served: the cached answer still offers the update until the cache expires.
        edit("latest.json", "\"version\": 1", "\"version\": 0");
        startMainAgain();
        waitFor(() -> ShadowDialog.getLatestDialog() != second);
        ShadowDialog.getLatestDialog().dismiss();
        // The dismissed dialog is still the latest one, so cached refers to the dialog raised from
        // the cached answer.
        Dialog cached = ShadowDialog.getLatestDialog();
        expire("latest_release_pref");
        startMainAgain();
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("latest_release_pref", 0)
                .getString("last_version_info", "").contains("\"version\":0"));
        // After expiry the stored answer holds version 0 and no new dialog appears, so the latest
        // dialog is still the cached one.
        assertSame(cached, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePolicyLinksOpenTheViewerOnEachBundledDocumentWithRetryAndBack() throws Exception {
        AppHost.setUpDevice();
        Activity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the looper clock six seconds so the launcher screen shows its policy text.
        AppHost.idle(Duration.ofSeconds(6));
        TextView policy = splash.findViewById(R.id.appadx_text_policy);
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        String[][] documents = {{"Terms of Service", "tos.html"}, {"Privacy Policy", "policy.html"}};
        // The first link opens Terms of Service and the second opens Privacy Policy, matching the
        // order of documents.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(policy);
            Activity viewer = AppHost.launchNext();
            assertEquals(documents[i][0], ((TextView) viewer.findViewById(R.id.consent_toolbar_title)).getText().toString());
            WebView page = viewer.findViewById(R.id.consent_webview);
            assertEquals("file:///android_asset/" + documents[i][1], shadowOf(page).getLastLoadedUrl());

            WebViewClient client = shadowOf(page).getWebViewClient();
            // The four-argument callback is given -2, which is WebViewClient.ERROR_HOST_LOOKUP,
            // for the page just loaded.
            client.onReceivedError(page, -2, "offline", shadowOf(page).getLastLoadedUrl());
            assertTrue(viewer.findViewById(R.id.consent_layout_message_retry).isShown());
            // Retry hides the message and loads the same asset URL again.
            viewer.findViewById(R.id.consent_tv_retry).performClick();
            assertFalse(viewer.findViewById(R.id.consent_layout_message_retry).isShown());
            assertEquals("file:///android_asset/" + documents[i][1], shadowOf(page).getLastLoadedUrl());
            client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
            client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            assertTrue(page.isShown() && !viewer.findViewById(R.id.consent_layout_loading).isShown());

            // The back button must finish the viewer so the next loop pass launches a new one.
            viewer.findViewById(R.id.back_button).performClick();
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void theUpdateCheckWithItsCacheOffAnswersFromTheCacheWithAnError() throws Exception {
        Field instance = LatestRelease.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The second Options argument turns the cache off, and fromCache then fails with
        // IllegalStateException instead of emitting.
        LatestRelease.config(RuntimeEnvironment.getApplication(), new LatestRelease.Options("key", false));
        TestObserver<LatestReleaseInfo> answer = LatestRelease.get().fromCache().test();
        answer.await(5, TimeUnit.SECONDS);
        answer.assertError(IllegalStateException.class);
    }

    @Test
    public void theViewerKeepsAPageWhosePartFailsAndNeverProceedsOnABadCertificate() throws Exception {
        ConsentSdk.instance().viewTermsOfService(RuntimeEnvironment.getApplication());
        Activity viewer = AppHost.launchNext();
        WebView page = viewer.findViewById(R.id.consent_webview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        String shown = shadowOf(page).getLastLoadedUrl();

        // A script of the page fails: of its request only isForMainFrame is asked.
        WebResourceRequest script = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? false : null);
        client.onReceivedError(page, script, null);
        assertTrue(page.isShown() && !viewer.findViewById(R.id.consent_layout_message_retry).isShown());
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());

        // One slot for each handler call, proceed then cancel; an array lets the anonymous class
        // write them.
        boolean[] answered = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answered[0] = true;
            }

            @Override
            public void cancel() {
                answered[1] = true;
            }
        };
        // Both validity dates are the epoch, in line with the SSL_EXPIRED error below.
        SslCertificate certificate = new SslCertificate("example.com", "example.com", new Date(0), new Date(0));
        client.onReceivedSslError(page, handler, new SslError(SslError.SSL_EXPIRED, certificate, "https://example.com/tos.html"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the dialog button posted before the handler's
        // answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("proceeded", answered[0]);
        assertTrue("cancelled", answered[1]);
    }

    @Test
    public void anAdWrapperWithoutAnAdViewIsNotLoadingAndNamesNoAdapter() {
        AdWrapper ads = new AdWrapper();
        assertFalse(ads.isLoading());
        assertEquals(null, ads.getAdapterName());
        assertEquals(null, ads.getAdapterClassName());
    }

    @Test
    public void aDocumentUrlFromTheConfigOpensOnlyWhenBase64() throws Exception {
        // NO_WRAP keeps the encoded URL free of line breaks, so it can be placed inside the JSON
        // string as is.
        String tos = Base64.encodeToString("https://example.com/tos.html".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        edit("config.json", "\"extra_tos\": \"\"", "\"extra_tos\": \"" + tos + "\"");
        edit("config.json", "\"extra_pol\": \"\"", "\"extra_pol\": \"https://example.com/policy.html\"");
        Activity main = ScreensTest.startMain();
        waitFor(() -> !CyneDorApp.getNode(main, "node2").isEmpty());
        // ConsentSdk is rebuilt after node2 holds both URLs, so the viewer calls below read the
        // edited values.
        restartApp();

        Application app = RuntimeEnvironment.getApplication();
        ConsentSdk.instance().viewTermsOfService(app);
        Activity viewer = AppHost.launchNext();
        assertEquals("https://example.com/tos.html", shadowOf((WebView) viewer.findViewById(R.id.consent_webview)).getLastLoadedUrl());
        ConsentSdk.instance().viewPrivacyPolicy(app);
        // The policy URL was put in as plain text, not Base64, so its viewer finishes at once.
        assertTrue(AppHost.launchNext().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theNativeAdViewsSitInTheAdContainersAndTakeNoRoomWithoutAnAd() throws Exception {
        Activity main = ScreensTest.startMain();
        ViewGroup ads = main.findViewById(R.id.ln_ads);
        assertTrue(ads.isShown());
        assertTrue(ads.getChildAt(0) instanceof HomeAdView);
        assertTrue(((ViewGroup) main.findViewById(R.id.ll_ads)).getChildAt(0) instanceof HomeAdsView);
        // A height of 0 shows the container takes no room while no ad has loaded.
        assertEquals(0, ads.getHeight());

        Activity list = ScreensTest.tap(main, R.id.tab_file_list);
        ViewGroup banner = list.findViewById(R.id.ll_ads_banner);
        assertTrue(banner.getChildAt(0) instanceof ListAudioAdView);
        assertEquals(0, banner.getHeight());
    }
}
