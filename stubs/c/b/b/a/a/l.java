// Stand-in for the ads library's LoadAdError, called by its shrunken name.
package c.b.b.a.a;

public class l {
    public final int code;
    public final String message;

    public l(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
