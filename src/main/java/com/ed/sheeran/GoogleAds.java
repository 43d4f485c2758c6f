/*
 * Ad control shared by all screens through static state. setup fetches a JSON settings object over
 * HTTP with OkHttp. On success, the UI thread stores it into the banner and interstitial settings,
 * then creates or reuses the interstitial and fills the activity's banner container. Until a
 * response is applied, both settings stay disabled, so showInterstitial and showBanner do nothing.
 * The interstitial instance and the tap counter persist across screens.
 */
package com.ed.sheeran;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAds {
    static void setup(final Activity activity) {
        Request request = new Request.Builder()
                .url(System.getProperty("googleads.url", URL))
                .get()
                .build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure, the error is only logged and the previous settings,
                // initially disabled, stay in force.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // Reading and parsing happen on OkHttp's background thread. Only the ad
                        // and view work is posted to the activity's UI thread.
                        String json = response.body().string().trim();

                        JSONObject object = new JSONObject(json);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Settings must be applied first so setupInterstitial and
                                // showBanner see the new enabled flags and IDs.
                                setupSetting(object);
                                setupInterstitial(activity);
                                showBanner(activity, R.id.admob);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached for non-2xx responses and after a JSON parse error.
                response.close();
            }
        });
    }

    static void setupSetting(JSONObject object) {
        // Missing keys give empty IDs.
        banner.id = object.optString("banner_ads_id", "");
        interstitial.id = object.optString("interstitial_ads_id", "");

        // Enabled needs both a non-empty ID and a true flag. For example, {"banner_ads_id":"x"}
        // without banner_ads_enabled leaves banners off.
        banner.enabled = !banner.id.isEmpty() && object.optBoolean("banner_ads_enabled", false);
        interstitial.enabled = !interstitial.id.isEmpty() && object.optBoolean("interstitial_ads_enabled", false);
    }

    static void setupInterstitial(Context context) {
        // An existing ad with the same unit ID is kept, so repeated setup calls do not reload it.
        // A changed ID replaces it. The application context keeps the static ad from holding an
        // activity.
        if (interstitial.enabled && (interstitialAd == null || !interstitialAd.getAdUnitId().equals(interstitial.id))) {
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(interstitial.id);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloads after each close so a later show has a ready ad.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // Shows an interstitial on every second call
    static void showInterstitial() {
        // The counter advances only while interstitials are enabled, due to short-circuit
        // evaluation. For example, current goes from 0 to 1 with no ad, then 1 to 2 and an ad
        // shows. If the ad is not loaded yet, that even-numbered turn passes with no ad.
        if (interstitial.enabled && ++current % 2 == 0) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    static void showBanner(Activity activity, int parentViewId) {
        ViewGroup parent = activity.findViewById(parentViewId);
        // Clearing first means repeated setup calls never stack banners. When banners are
        // disabled, the container ends up empty.
        parent.removeAllViews();

        if (banner.enabled) {
            AdView view = new AdView(activity);
            view.setAdUnitId(banner.id);
            view.setAdSize(AdSize.SMART_BANNER);
            view.loadAd(new AdRequest.Builder().build());

            parent.addView(view);
        }
    }

    /**
     * One ad kind's unit ID and on/off flag, empty and off until setupSetting runs.
     */
    static class Setting {
        public String id = "";
        public boolean enabled = false;
    }

    private static final String URL = "http://203.0.113.1/api/apps.php?id=YOUR_APP_ID";

    /**
     * One tap counter shared by every screen.
     */
    private static int current = 0;

    private static InterstitialAd interstitialAd;

    private static Setting banner = new Setting();
    private static Setting interstitial = new Setting();
}
