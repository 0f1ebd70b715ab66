// Stand-in for the support library's FragmentManager: findFragmentByTag finds an added fragment
// by its tag, getFragments lists the added fragments.
package androidx.fragment.app;

import java.util.List;

public abstract class FragmentManager {
    public abstract Fragment findFragmentByTag(String tag);

    public abstract List<Fragment> getFragments();
}
