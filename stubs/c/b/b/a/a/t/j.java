// Stand-in for the ads library's UnifiedNativeAd, called by its shrunken name: a() advertiser,
// b() body, c() star rating; a_2 is told when one has loaded.
package c.b.b.a.a.t;

public abstract class j {
    public abstract String a();

    public abstract String b();

    public abstract Double c();

    public interface a_2 {
        void a(j ad);
    }
}
