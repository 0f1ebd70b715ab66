// Stand-in for the support library's Fragment: setArguments sets its arguments, getContext() gives
// its host activity, mLayoutInflater is its layout inflater (performGetLayoutInflater makes it),
// mFragmentManager is the manager that holds it. The manager asks onCreateView for its view each
// time it is added or attached.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public FragmentManagerImpl mFragmentManager;
    public LayoutInflater mLayoutInflater;
    public String tag;
    public int containerId;
    public View view;
    private Bundle arguments;

    public void setArguments(Bundle args) {
        // Stores the arguments with no check, unlike the library, which throws
        // IllegalStateException when the fragment is already added and its state has been saved.
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Context getContext() {
        return mFragmentManager == null ? null : mFragmentManager.host;
    }

    public LayoutInflater performGetLayoutInflater(Bundle savedInstanceState) {
        mLayoutInflater = LayoutInflater.from(getContext());
        return mLayoutInflater;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
