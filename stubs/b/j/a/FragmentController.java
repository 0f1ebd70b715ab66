// Stand-in for the support library's fragment controller of an activity: a.f is the manager.
package b.j.a;

import android.app.Activity;

public class FragmentController {
    public final FragmentHost a;

    public FragmentController(Activity activity) {
        a = new FragmentHost(activity);
    }
}
