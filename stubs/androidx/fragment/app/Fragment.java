// Stand-in for the support library's Fragment: S sets its arguments, j() gives its host activity,
// M is its layout inflater (M(Bundle) makes it), r is the manager that holds it. The manager asks
// onCreateView for its view each time it is added or attached.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public b.j.a.k r;
    public LayoutInflater M;
    public String tag;
    public int containerId;
    public View view;
    private Bundle arguments;

    public void S(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Context j() {
        return r == null ? null : r.host;
    }

    public LayoutInflater M(Bundle savedInstanceState) {
        M = LayoutInflater.from(j());
        return M;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
