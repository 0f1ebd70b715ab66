// Stand-in for the support library's concrete FragmentManager: keeps the added fragments and puts
// their views into (or takes them out of) their container in the host activity.
package b.j.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class k extends j {
    public final Activity host;
    final List<Fragment> added = new ArrayList<>();

    public k(Activity host) {
        this.host = host;
    }

    @Override
    public Fragment a(String tag) {
        for (Fragment f : added) {
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public List<Fragment> b() {
        return new ArrayList<>(added);
    }

    /** Runs one committed operation: 1 add, 3 remove, 6 detach, 7 attach. */
    void execute(r.a_2 op) {
        Fragment f = op.fragment;
        switch (op.op) {
            case 1:
                f.r = this;
                added.add(f);
                attachView(f);
                break;
            case 3:
                detachView(f);
                added.remove(f);
                f.r = null;
                break;
            case 6:
                detachView(f);
                break;
            case 7:
                if (added.contains(f) && f.view == null) {
                    attachView(f);
                }
                break;
        }
    }

    void attachView(Fragment f) {
        ViewGroup container = host.findViewById(f.containerId);
        LayoutInflater inflater = f.M != null ? f.M : f.M(null);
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
