// Stand-in for the support library's DecoratedCustomViewStyle, called by its shrunken name.
package b.g.c;

import android.app.Notification;

public class i extends j {
    @Override
    Notification.Style frameworkStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
