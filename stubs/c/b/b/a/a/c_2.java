// Stand-in for the ads library's AdListener, called by its shrunken name: d(error) is told when
// an ad fails to load. Ads are an outside service that is not rebuilt here.
package c.b.b.a.a;

public abstract class c_2 {
    public void d(l error) {
    }
}
