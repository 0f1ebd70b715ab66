// Stand-in for the material library's BottomSheetBehavior: from(view) gives a sheet view's
// behaviour, setState keeps the state and shows the sheet (expanded or collapsed) or hides it.
package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final Map<View, BottomSheetBehavior> BEHAVIOURS = new WeakHashMap<>();
    public final View view;
    private int state = STATE_COLLAPSED;

    private BottomSheetBehavior(View view) {
        this.view = view;
    }

    public static synchronized BottomSheetBehavior from(View view) {
        // Makes a behaviour for any view, while the library's from throws IllegalArgumentException
        // unless the view is a child of a CoordinatorLayout and has this behaviour set.
        BottomSheetBehavior behaviour = BEHAVIOURS.get(view);
        if (behaviour == null) {
            behaviour = new BottomSheetBehavior(view);
            BEHAVIOURS.put(view, behaviour);
        }
        return behaviour;
    }

    public void setState(int state) {
        this.state = state;
        view.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
    }

    public int getState() {
        return state;
    }
}
