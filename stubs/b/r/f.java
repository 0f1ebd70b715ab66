// Stand-in for the ads library's logger, called by its shrunken name: a2 logs an error.
package b.r;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void a2(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
