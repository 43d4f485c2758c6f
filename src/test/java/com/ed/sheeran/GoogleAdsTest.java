/*
 * Tests GoogleAds against a local HTTP server that answers every request with a fixed status and
 * body, using the stub AdView and InterstitialAd in place of the ads SDK. An interstitial counts
 * as shown when the stub logs under the "InterstitialAd" tag. The settings come by a real HTTP
 * request, so until sleeps in real time between idles of the main looper until a condition holds.
 * setUp clears GoogleAds' static settings and gives every track a duration, since navigation opens
 * the player screen.
 */
package com.ed.sheeran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdsTest {
    /**
     * org.json accepts the single quotes; both ads are on, with ids b1 and i1.
     */
    private static final String BOTH = "{'banner_ads_id':'b1','banner_ads_enabled':true,"
            + "'interstitial_ads_id':'i1','interstitial_ads_enabled':true}";

    /**
     * Created by serve; tearDown stops it, so every test must call serve before it ends.
     */
    private HttpServer server;
    /**
     * Counts requests across every server a test starts, so a test can wait for the next fetch.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // GoogleAds' state is static and outlives a test: each starts with ads off.
        GoogleAds.setupSetting(new JSONObject());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Answers every request with status and body on loopback, and points GoogleAds there. */
    private void serve(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // body.length() is the byte count only because every body here is ASCII.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        // Set on each call, so a later serve points the URL at the new server's port.
        System.setProperty("googleads.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/apps.php?id=1");
    }

    static void until(BooleanSupplier done) throws Exception {
        // At most 250 rounds of 20 ms, about 5 s; a timeout returns quietly and leaves the failure
        // to the caller's assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ViewGroup admob(Activity activity) {
        return activity.findViewById(R.id.admob);
    }

    private static int shown() {
        // Each stub show() logs one line under this tag, and Robolectric clears the logs between
        // tests.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void enabledAdsShowOneBannerOnEachScreenAndAnInterstitialEverySecondNavigation() throws Exception {
        serve(200, BOTH);
        Activity main = AppTest.launch();
        until(() -> admob(main).getChildCount() > 0);
        AdView banner = (AdView) admob(main).getChildAt(0);
        assertEquals("b1", banner.getAdUnitId());
        // A second setup must replace the banner rather than add one: a different child, still
        // only one.
        GoogleAds.setup(main);
        until(() -> admob(main).getChildAt(0) != banner);
        assertEquals(1, admob(main).getChildCount());

        int[] shows = {shown(), 0, 0, 0};
        AppTest.click(main, 0);
        shows[1] = shown();
        Intent more = AppTest.click(main, 10);
        shows[2] = shown();
        // Built without an index, used only for a third navigation.
        Robolectric.buildActivity(Activity_2.class).setup().get().onNextClick(null);
        shows[3] = shown();
        // Each two navigations in a row show one: 0, 1, 0 or 1, 0, 1.
        assertEquals(1, shows[2] - shows[0]);
        assertEquals(1, shows[3] - shows[1]);

        Activity links = Robolectric.buildActivity(Activity_3.class, more).setup().get();
        until(() -> admob(links).getChildCount() > 0);
        assertEquals("b1", ((AdView) admob(links).getChildAt(0)).getAdUnitId());
    }

    @Test
    public void aMissingKeyAFalseFlagOrAnEmptyIdLeavesThatAdOff() throws Exception {
        // An empty settings body keeps the launch's own fetch from enabling ads before the cases
        // below.
        serve(200, "{}");
        Activity main = AppTest.launch();
        // The four cases: flags missing, flags false, ids missing, ids empty (b1 and i1 become
        // '').
        String[] settings = {"{'banner_ads_id':'b1','interstitial_ads_id':'i1'}", BOTH.replace("true", "false"),
            "{'banner_ads_enabled':true,'interstitial_ads_enabled':true}", BOTH.replaceAll("'[bi]1'", "''")};
        for (String setting : settings) {
            // What setup does on the main thread once the settings arrive, then two navigations.
            GoogleAds.setupSetting(new JSONObject(setting));
            GoogleAds.setupInterstitial(main);
            GoogleAds.showBanner(main, R.id.admob);
            GoogleAds.showInterstitial();
            GoogleAds.showInterstitial();

            assertEquals(setting, 0, admob(main).getChildCount());
            assertEquals(setting, 0, shown());
        }
    }

    @Test
    public void aFailedFetchLeavesAdsOffAndTheAppRunning() throws Exception {
        // A 500 carrying valid settings, a 200 that is not JSON, and a stopped server whose
        // connection fails.
        for (String failure : new String[] {"500", "not json", "down"}) {
            serve(failure.equals("500") ? 500 : 200, failure.equals("not json") ? failure : BOTH);
            if (failure.equals("down")) {
                server.stop(0);
            }
            int before = requests.get();
            Activity main = AppTest.launch();
            // For "down" no request arrives, so this runs out its roughly 5 s wait.
            until(() -> requests.get() > before);
            // Gives a late response time to be handled before checking that no banner appeared.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(failure, 0, admob(main).getChildCount());
            // Navigation must still work with ads off.
            assertEquals(Activity_2.class.getName(), AppTest.click(main, 0).getComponent().getClassName());
            server.stop(0);
        }
    }
}
