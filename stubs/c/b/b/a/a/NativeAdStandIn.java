// Stand-in for the ads library's ad loader. No ad service is rebuilt: this hands out only the ad
// that a test or a try served to it (serve), and tells the listener of a failure when none was.
package c.b.b.a.a;

import c.b.b.a.a.t.j;

public final class NativeAdStandIn {
    private static j served;

    private NativeAdStandIn() {
    }

    /** The ad handed to every later request; null serves none. */
    public static synchronized void serve(j ad) {
        served = ad;
    }

    public static void load(j.a_2 onLoaded, c_2 listener) {
        j ad;
        synchronized (NativeAdStandIn.class) {
            ad = served;
        }
        if (ad != null) {
            onLoaded.a(ad);
        } else {
            listener.d(new l(3, "No ad to show."));
        }
    }
}
