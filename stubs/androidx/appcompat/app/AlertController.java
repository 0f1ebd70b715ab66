// Stand-in for the support library's AlertController; b_2 holds a dialog builder's parameters.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    public static class b_2 {
        /** title and message */
        public CharSequence d, f;
        /** first (positive), second (negative) and third (neutral) button: text and listener */
        public CharSequence g, i, k;
        public DialogInterface.OnClickListener h, j, l;
        public boolean m = true;
        /** content view: a layout id, or the view itself */
        public int q;
        public View r;
    }
}
