/*
 * Helpers shared by the Robolectric tests. They build Home and run its looper, find a tab's
 * fragment by tag and press dialog buttons. They also count and seed rows in the download database
 * and send a synthetic swipe to a list. Helpers that change the UI then run the main looper, so
 * posted work has run before a test asserts. Fragment commits and dialog callbacks are examples of
 * such work.
 */
package com.dortavan.dortavan;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserFragment;
import app.browser.DownloadDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Test helpers: drive the screens as a user would. */
final class Ui {
    private Ui() {
    }

    /** Home after its delayed start-up work has run. */
    static Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // 1100 ms of looper time runs start-up work posted with a delay of up to that much, which
        // is how a served ad is already placed when home() returns.
        idle(1100);
        return home;
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static BrowserFragment tab(int id) {
        // Tabs are tagged with String.valueOf(id), so tab 0 has the tag "0". An unknown id returns
        // null.
        return (BrowserFragment) Home.fragmentManager.findFragmentByTag(String.valueOf(id));
    }

    static AlertDialog dialog() {
        // Robolectric's latest shown alert dialog, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // idle(0) runs the tasks that are due now, which includes anything the button's listener
        // posted.
        idle(0);
    }

    static long rows(Context context, String table) {
        // Each call opens and closes its own helper, so no database handle outlives the call.
        try (DownloadDatabase db = new DownloadDatabase(context)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
        }
    }

    static void insert(Context context, String table, String title, String url) {
        try (DownloadDatabase db = new DownloadDatabase(context)) {
            // Title and url are bound as arguments; table goes into the SQL text as given, so it
            // must name a table with Title and Url columns.
            db.getWritableDatabase().execSQL("insert into " + table + " (Title, Url) values (?, ?)", new Object[]{title, url});
        }
    }

    static View row(RecyclerView list, int position) {
        // Reads the first child of the list as a ViewGroup and returns its child at position, so
        // position indexes that group, not the adapter.
        return ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(position);
    }

    /** A finger drag from the middle of a row to the left, by most of its width. */
    static void swipe(RecyclerView list, int position) {
        View row = row(list, position);
        // x = 300 starts near the right edge of the 320-wide layout that layout() gives.
        float y = row.getTop() + row.getHeight() / 2f, x = 300;
        long t = SystemClock.uptimeMillis();
        // Each step pairs an action with an offset used as both milliseconds and pixels. For
        // example, the move at 250 is sent at t+250 ms and x = 50, and the lift happens at x = 20
        // after 280 ms.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 280}}) {
            MotionEvent e = MotionEvent.obtain(t, t + step[1], step[0], x - step[1], y, 0);
            list.dispatchTouchEvent(e);
            // Recycling returns each event to MotionEvent's pool once the list has handled it.
            e.recycle();
        }
        idle(0);
    }

    static void layout(View root) {
        // An exact 320x470 measure and layout gives views real bounds without a window, and
        // swipe's coordinates assume that width.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }
}
