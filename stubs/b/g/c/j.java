// Stand-in for the support library's NotificationCompat.Style, called by its shrunken name:
// d(builder) binds the style to a builder.
package b.g.c;

import android.app.Notification;

public abstract class j {
    public h builder;

    public void d(h builder) {
        if (this.builder != builder) {
            this.builder = builder;
            if (builder != null && builder.h != this) {
                builder.h = this;
            }
        }
    }

    abstract Notification.Style frameworkStyle();
}
