// Stand-in for the support library's SimpleItemAnimator: setSupportsChangeAnimations says whether
// changed rows are animated (this stand-in animates nothing).
package androidx.recyclerview.widget;

public class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    boolean mSupportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        mSupportsChangeAnimations = supportsChangeAnimations;
    }
}
