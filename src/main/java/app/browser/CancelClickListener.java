/*
 * Dialog button handler that cancels the clicked dialog; the constructor ignores its host
 * argument.
 */
package app.browser;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(BrowserFragment host) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
