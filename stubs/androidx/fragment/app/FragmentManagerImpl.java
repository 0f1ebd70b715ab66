// Stand-in for the support library's concrete FragmentManager: keeps the added fragments and puts
// their views into (or takes them out of) their container in the host activity.
package androidx.fragment.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManagerImpl extends FragmentManager {
    public final Activity host;
    final List<Fragment> added = new ArrayList<>();

    public FragmentManagerImpl(Activity host) {
        this.host = host;
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        // Searches from the first added fragment and throws on a null tag, while the library
        // searches from the most recently added one, then its other active fragments, and gives
        // null for a null tag.
        for (Fragment f : added) {
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    /** Runs one committed operation: add, remove, detach or attach. */
    void execute(FragmentTransaction.Op op) {
        Fragment f = op.mFragment;
        switch (op.mCmd) {
            case FragmentTransaction.OP_ADD:
                f.mFragmentManager = this;
                added.add(f);
                attachView(f);
                break;
            case FragmentTransaction.OP_REMOVE:
                detachView(f);
                added.remove(f);
                f.mFragmentManager = null;
                break;
            case FragmentTransaction.OP_DETACH:
                detachView(f);
                break;
            case FragmentTransaction.OP_ATTACH:
                if (added.contains(f) && f.view == null) {
                    attachView(f);
                }
                break;
        }
    }

    void attachView(Fragment f) {
        ViewGroup container = host.findViewById(f.containerId);
        LayoutInflater inflater = f.mLayoutInflater != null ? f.mLayoutInflater : f.performGetLayoutInflater(null);
        f.view = f.onCreateView(inflater, container, null);
        if (f.view != null && container != null) {
            container.addView(f.view);
        }
    }

    void detachView(Fragment f) {
        if (f.view != null && f.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) f.view.getParent()).removeView(f.view);
        }
        f.view = null;
    }
}
