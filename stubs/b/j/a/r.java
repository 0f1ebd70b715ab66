// Stand-in for the support library's FragmentTransaction, called by its shrunken name: a list of
// operations (a_2: op code and fragment) that c(op) adds to.
package b.j.a;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class r {
    final List<a_2> ops = new ArrayList<>();

    public static class a_2 {
        public final int op;
        public final Fragment fragment;

        public a_2(int op, Fragment fragment) {
            this.op = op;
            this.fragment = fragment;
        }
    }

    public void c(a_2 op) {
        ops.add(op);
    }
}
