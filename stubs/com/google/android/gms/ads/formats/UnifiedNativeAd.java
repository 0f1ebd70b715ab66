// Stand-in for the ads library's UnifiedNativeAd: its advertiser, body and star rating;
// OnUnifiedNativeAdLoadedListener is told when one has loaded.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract Double getStarRating();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
