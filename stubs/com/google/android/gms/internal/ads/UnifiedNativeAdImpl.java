// Stand-in for the ads library's concrete native ad: remoteAd holds its headline and media, icon
// its icon picture; any part may be missing (null).
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class UnifiedNativeAdImpl extends UnifiedNativeAd {
    public final RemoteNativeAd remoteAd;
    public final Icon icon;
    private final String advertiser, body;
    private final Double rating;

    public UnifiedNativeAdImpl(String headline, String advertiser, String body, Double rating, Drawable icon, Drawable media) {
        this.remoteAd = new RemoteNativeAd(headline, media);
        this.icon = icon == null ? null : new Icon(icon);
        this.advertiser = advertiser;
        this.body = body;
        this.rating = rating;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Double getStarRating() {
        return rating;
    }

    /** The ad as the ad service holds it: each call may fail with a RemoteException. */
    public static class RemoteNativeAd {
        private final String headline;
        private final Drawable media;

        RemoteNativeAd(String headline, Drawable media) {
            this.headline = headline;
            this.media = media;
        }

        public Drawable getMediaContent() throws RemoteException {
            return media;
        }

        public String getHeadline() throws RemoteException {
            return headline;
        }
    }

    public static class Icon {
        public final Drawable drawable;

        Icon(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
