// Stand-in for the ads library's MediaView: shows the ad's media picture, or nothing.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.MediaContentImpl;

public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public void setMediaContent(MediaContentImpl content) {
        // Shows a still picture only, while the library's MediaView is a FrameLayout that can also
        // play the ad's video.
        setImageDrawable(content == null ? null : content.media);
        setVisibility(content == null ? GONE : VISIBLE);
    }
}
