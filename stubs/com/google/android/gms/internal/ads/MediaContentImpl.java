// Stand-in for the ads library's media content: the ad's media picture for MediaView.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

public class MediaContentImpl {
    public final Drawable media;

    public MediaContentImpl(Drawable media) {
        this.media = media;
    }
}
