// Stand-in for the ads library's media content, called by its shrunken name: the ad's media
// picture for MediaView.
package c.b.b.a.e.a;

import android.graphics.drawable.Drawable;

public class ji2 {
    public final Drawable media;

    public ji2(Drawable media) {
        this.media = media;
    }
}
