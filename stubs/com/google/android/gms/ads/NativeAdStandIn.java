// Stand-in for the ads library's ad loader. No ad service is rebuilt: this hands out only the ad
// that a test or a try served to it (serve), and tells the listener of a failure when none was.
package com.google.android.gms.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class NativeAdStandIn {
    private static UnifiedNativeAd served;

    private NativeAdStandIn() {
    }

    /** The ad handed to every later request; null serves none. */
    public static synchronized void serve(UnifiedNativeAd ad) {
        served = ad;
    }

    public static void load(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded, AdListener listener) {
        UnifiedNativeAd ad;
        synchronized (NativeAdStandIn.class) {
            ad = served;
        }
        if (ad != null) {
            // Calls onLoaded at once on the caller's thread, while the library delivers a loaded
            // ad later, on the main thread.
            onLoaded.onUnifiedNativeAdLoaded(ad);
        } else {
            listener.onAdFailedToLoad(new LoadAdError(3, "No ad to show."));
        }
    }
}
