// Stand-in for the support library's NotificationCompat.Builder, called by its shrunken name:
// n is the notification under construction (n.icon its small icon), d/c set title and text,
// e(true) makes it ongoing, f is the content intent, j and k_2 the custom content and big content
// views, h the style; a() builds a framework Notification from them.
package b.g.c;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class h {
    public final Context context;
    public final String channelId;
    public final Notification n = new Notification();
    public PendingIntent f;
    public RemoteViews j, k_2;
    public b.g.c.j h;
    private CharSequence title, text;
    private boolean ongoing;

    public h(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        n.when = System.currentTimeMillis();
    }

    public h e(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public h d(CharSequence title) {
        // The title and text are kept as given, while the library's builder cuts an over-long
        // title or text to a fixed length.
        this.title = title;
        return this;
    }

    public h c(CharSequence text) {
        this.text = text;
        return this;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(n.icon)
                .setWhen(n.when)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(f)
                .setOngoing(ongoing);
        if (j != null) builder.setCustomContentView(j);
        if (k_2 != null) builder.setCustomBigContentView(k_2);
        if (h != null) builder.setStyle(h.frameworkStyle());
        return builder.build();
    }
}
