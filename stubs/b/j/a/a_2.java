// Stand-in for the support library's transaction on one fragment manager (q): b adds a fragment to
// a container under a tag, l removes one, d commits; the operations run in order on the main
// thread, after the code that commits, as a real commit does.
package b.j.a;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends r {
    public final k q;

    public a_2(k manager) {
        q = manager;
    }

    public b.j.a.a_2 b(int containerId, Fragment fragment, String tag) {
        fragment.containerId = containerId;
        fragment.tag = tag;
        c(new r.a_2(1, fragment));
        return this;
    }

    public b.j.a.a_2 l(Fragment fragment) {
        c(new r.a_2(3, fragment));
        return this;
    }

    public int d() {
        final List<r.a_2> committed = new ArrayList<>(ops);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (r.a_2 op : committed) {
                    q.execute(op);
                }
            }
        });
        return 0;
    }
}
