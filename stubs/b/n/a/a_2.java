// Stand-in for the support library's LocalBroadcastManager, called by its shrunken name: a(context)
// gives the app's instance, b registers a receiver for a filter, d unregisters it, c sends an
// intent to the receivers registered for its action, delivered on the main thread.
package b.n.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class a_2 {
    private static a_2 instance;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

    private a_2(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized a_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new a_2(app);
        }
        return instance;
    }

    public synchronized void b(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<>();
            receivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void d(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public synchronized boolean c(final Intent intent) {
        boolean sent = false;
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                if (filter.hasAction(intent.getAction())) {
                    final BroadcastReceiver receiver = entry.getKey();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            receiver.onReceive(appContext, intent);
                        }
                    });
                    sent = true;
                    break;
                }
            }
        }
        return sent;
    }
}
