package app.browser;

/**
 * The only override, d, has an empty body.
 */
public class AdLoadListener extends c.b.b.a.a.c_2 {
    public AdLoadListener(BrowserFragment owner) {

    }

    @Override
    public void d(c.b.b.a.a.l l) {
    }
}
