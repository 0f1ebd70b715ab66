// Stand-in for the support library's transaction on one fragment manager (mManager): add adds a
// fragment to a container under a tag, remove removes one, commit commits; the operations run in
// order on the main thread, after the code that commits, as a real commit does.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BackStackRecord extends FragmentTransaction {
    public final FragmentManagerImpl mManager;

    public BackStackRecord(FragmentManagerImpl manager) {
        mManager = manager;
    }

    public BackStackRecord add(int containerId, Fragment fragment, String tag) {
        fragment.containerId = containerId;
        fragment.tag = tag;
        addOp(new Op(OP_ADD, fragment));
        return this;
    }

    public BackStackRecord remove(Fragment fragment) {
        addOp(new Op(OP_REMOVE, fragment));
        return this;
    }

    public int commit() {
        final List<Op> committed = new ArrayList<>(mOps);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Op op : committed) {
                    mManager.execute(op);
                }
            }
        });
        // Always 0 here; the library returns the back-stack index, or -1 when not added to it.
        return 0;
    }
}
