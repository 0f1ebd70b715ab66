// Stand-in for the support library's fragment host of an activity: f is its fragment manager.
package b.j.a;

import android.app.Activity;

public class FragmentHost {
    public final k f;

    public FragmentHost(Activity activity) {
        f = new k(activity);
    }
}
