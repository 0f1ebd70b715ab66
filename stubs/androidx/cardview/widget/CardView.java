// Stand-in for the support library's CardView: a framed row container.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed white, ignoring the library's cardBackgroundColor, corner and elevation
        // attributes.
        setBackgroundColor(0xFFFFFFFF);
    }
}
