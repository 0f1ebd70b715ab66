// Stand-in for the support library's FragmentTransaction: a list of operations (Op: command and
// fragment) that addOp adds to.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentTransaction {
    public static final int OP_ADD = 1;
    public static final int OP_REMOVE = 3;
    public static final int OP_DETACH = 6;
    public static final int OP_ATTACH = 7;

    final List<Op> mOps = new ArrayList<>();

    public static class Op {
        public final int mCmd;
        public final Fragment mFragment;

        public Op(int cmd, Fragment fragment) {
            mCmd = cmd;
            mFragment = fragment;
        }
    }

    public void addOp(Op op) {
        // Only appends the op, while the library also copies the transaction's current enter and
        // exit animations onto it.
        mOps.add(op);
    }
}
