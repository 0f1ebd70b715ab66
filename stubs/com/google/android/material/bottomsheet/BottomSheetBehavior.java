// Stand-in for the material library's BottomSheetBehavior: H(view) gives a sheet view's
// behaviour, K(state) keeps the state (x) and shows the sheet (3 expanded, 4 collapsed) or hides
// it (5 hidden).
package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior {
    private static final Map<View, BottomSheetBehavior> BEHAVIOURS = new WeakHashMap<>();
    public final View view;
    public int x = 4;

    private BottomSheetBehavior(View view) {
        this.view = view;
    }

    public static synchronized BottomSheetBehavior H(View view) {
        BottomSheetBehavior behaviour = BEHAVIOURS.get(view);
        if (behaviour == null) {
            behaviour = new BottomSheetBehavior(view);
            BEHAVIOURS.put(view, behaviour);
        }
        return behaviour;
    }

    public void K(int state) {
        x = state;
        view.setVisibility(state == 5 ? View.GONE : View.VISIBLE);
    }
}
