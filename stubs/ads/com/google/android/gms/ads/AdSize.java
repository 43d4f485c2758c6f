// Stand-in for the ads SDK's AdSize (no SDK is served here): only the size GoogleAds uses.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
