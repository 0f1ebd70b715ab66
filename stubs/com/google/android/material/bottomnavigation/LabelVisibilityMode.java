// Stand-in for the material library's LabelVisibilityMode constants.
package com.google.android.material.bottomnavigation;

public final class LabelVisibilityMode {
    public static final int LABEL_VISIBILITY_UNLABELED = 2;
}
