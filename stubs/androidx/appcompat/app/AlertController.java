// Stand-in for the support library's AlertController; AlertParams holds a dialog builder's
// parameters.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    /**
     * Built without a Context here; the library's AlertParams constructor takes one.
     */
    public static class AlertParams {
        public CharSequence mTitle, mMessage;
        /** first (positive), second (negative) and third (neutral) button: text and listener */
        public CharSequence mPositiveButtonText, mNegativeButtonText, mNeutralButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener, mNeutralButtonListener;
        public boolean mCancelable = true;
        /** content view: a layout id, or the view itself */
        public int mViewLayoutResId;
        public View mView;
    }
}
