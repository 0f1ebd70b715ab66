// Stand-in for the ads library's concrete native ad, called by its shrunken name: a holds its
// headline (b()) and media (g3()), c_4 its icon (drawable b_4); any part may be missing (null).
package c.b.b.a.e.a;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

public class l4 extends c.b.b.a.a.t.j {
    public final Assets a;
    public final Icon c_4;
    private final String advertiser, body;
    private final Double rating;

    public l4(String headline, String advertiser, String body, Double rating, Drawable icon, Drawable media) {
        this.a = new Assets(headline, media);
        this.c_4 = icon == null ? null : new Icon(icon);
        this.advertiser = advertiser;
        this.body = body;
        this.rating = rating;
    }

    @Override
    public String a() {
        return advertiser;
    }

    @Override
    public String b() {
        return body;
    }

    @Override
    public Double c() {
        return rating;
    }

    public static class Assets {
        private final String headline;
        private final Drawable media;

        Assets(String headline, Drawable media) {
            this.headline = headline;
            this.media = media;
        }

        public Drawable g3() throws RemoteException {
            return media;
        }

        public String b() throws RemoteException {
            return headline;
        }
    }

    public static class Icon {
        public final Drawable b_4;

        Icon(Drawable drawable) {
            b_4 = drawable;
        }
    }
}
