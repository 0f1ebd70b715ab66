// Stand-in for the support library's base activity, called by its shrunken name: an Activity
// that holds its fragment manager (g_2.a.f).
package b.b.c;

import android.app.Activity;

import b.j.a.FragmentController;

public class e extends Activity {
    public final FragmentController g_2 = new FragmentController(this);
}
