// Stand-in for the ads SDK's AdListener (no SDK is served here): only what GoogleAds calls.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
