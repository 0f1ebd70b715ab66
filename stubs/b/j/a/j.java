// Stand-in for the support library's FragmentManager, called by its shrunken name: a(tag) finds
// an added fragment by its tag, b() lists the added fragments.
package b.j.a;

import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class j {
    public abstract Fragment a(String tag);

    public abstract List<Fragment> b();
}
