/*
 * Tests downloads end to end under Robolectric. It covers the page's download dialog,
 * DownloadStarter choosing Dservice1, Dservice2 or a Pending row, the services writing to "NJ
 * Downloads" from a local FileServer, the Download screen's pause, resume, remove and open
 * actions, network retries and the database upgrade. Robolectric does not start services by
 * itself, so runStartedService builds the service from the intent the app queued. Downloads run on
 * other threads, so waitFor polls the Download table while running main-thread work.
 */
package com.dortavan.dortavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.browser.BrowserFragment;
import app.browser.ConnectivityReceiver;
import app.browser.DownloadDatabase;
import app.browser.DownloadLookup;
import app.browser.DownloadStarter;
import app.browser.NetworkMonitor;

import com.dortavan.nj_browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out" after that. Ui.idle(0) runs each
     * turn so main-thread callbacks from the download threads are delivered.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Ui.idle(0);
        }
    }

    /** The named column of the newest row with this title, or null. */
    String row(String title, String column) {
        // Ordering by _id desc and taking the first row gives the newest row for the title. The
        // column name is pasted into the SQL, so it must be a real column.
        try (DownloadDatabase db = new DownloadDatabase(app);
             Cursor c = db.getReadableDatabase().rawQuery("select " + column + " from Download where Title=? order by _id desc", new String[]{title})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static File file(String title) {
        return new File(Environment.getExternalStorageDirectory(), "NJ Downloads/" + title);
    }

    /** Plays the system's part: starts the service that the app asked for. */
    ServiceController<? extends Service> runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // A class name ending in 1 means Dservice1; any other means Dservice2.
        Class<? extends Service> type = intent.getComponent().getClassName().endsWith("1") ? Dservice1.class : Dservice2.class;
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** The starter's intent for a download of 3000 bytes. */
    Intent intent(Class<? extends Service> type, String url, String title) {
        return new Intent(app, type).putExtra("Url", url).putExtra("Title", title).putExtra("Size", "3000");
    }

    /** Starts a download service as the system does with that intent. */
    Service start(Class<? extends Service> type, String url, String title) {
        return Robolectric.buildService(type, intent(type, url, title)).create().startCommand(0, 1).get();
    }

    void insert(String title, String status, String service, String size) {
        try (DownloadDatabase db = new DownloadDatabase(app)) {
            // Rows get url files.example/title, page url page.com/title and a downloaded size of
            // "0"; the details checks later depend on these.
            db.insertDownload(title, "http://files.example/" + title, "http://page.com/" + title, status, service, size, "0", db.getWritableDatabase());
        }
    }

    /** Long-presses a row and picks an entry of its context menu (0 Remove, 1 Details). */
    static AlertDialog menu(View row, int entry) {
        row.performLongClick();
        shadowOf(Ui.dialog()).clickOnItem(entry);
        return Ui.dialog();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) shadowOf(dialog).getView().findViewById(id)).getText().toString();
    }

    /** The page's download dialog, with this name typed and OK pressed. */
    static void downloadFromPage(String url, String name, String mimeType, long size) {
        WebView web = BrowserFragment.webView;
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://page.com/", null);
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA/1", null, mimeType, size);
        ((EditText) shadowOf(Ui.dialog()).getView()).setText(name);
        Ui.click(Ui.dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void pageDownloadRunsTheBuiltInDownloaderToTheEnd() throws Exception {
        try (FileServer server = new FileServer(3000, -1)) {
            Home home = Ui.home();
            // With the downloader on, the file goes to the app's own services instead of
            // DownloadManager.
            BrowserFragment.userSettings.edit().putBoolean("downloader", true).commit();
            List<Long> progress = new ArrayList<>();
            // Collects the "Already Down" byte count of every getdownsize1 progress broadcast.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    progress.add(intent.getLongExtra("Already Down", 0));
                }
            }, new IntentFilter("getdownsize1"));
            downloadFromPage(server.url("f"), "file.bin", "application/octet-stream", 3000);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Service service = runStartedService().get();
            // Service1 runs in the foreground with notification id 1; its result notice is waited
            // for under id 4.
            assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
            waitFor(() -> shadowOf(notifications).getNotification(4) != null);
            assertArrayEquals(server.body, Files.readAllBytes(file("file.bin").toPath()));
            assertEquals("Completed", row("file.bin", "Status"));
            assertEquals("3000", row("file.bin", "TotalSize"));
            assertEquals("http://page.com/", row("file.bin", "PageUrl"));
            assertEquals("Completed", shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TEXT));
            Ui.idle(0);
            // The last progress broadcast reports the full 3000 bytes.
            assertEquals(3000L, (long) progress.get(progress.size() - 1));
            assertEquals("file.bin Task Completed", ShadowToast.getTextOfLatestToast());
            home.findViewById(R.id.download).performClick();
            Download screen = Robolectric.buildActivity(Download.class, shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals("file.bin", ((TextView) Ui.row(screen.doneRecycler, 0).findViewById(R.id.textView)).getText().toString());
        }
    }

    @Test
    public void aSecondDownloadTakesService2AndAThirdWaitsAsPending() throws Exception {
        // The static flag is reset so an earlier test cannot leave it set.
        Dservice1.taskRemoved = false;
        try (FileServer server = new FileServer(3000, 1000)) {
            DownloadStarter starter = new DownloadStarter();
            // The first start takes Service1 because no row is using it.
            assertEquals("Service1", starter.startDownload(app, server.url("1"), "one", "3000", "p"));
            ServiceController<? extends Service> first = runStartedService();
            // The starter chooses from row states, so the next start must wait until "one" is
            // Downloading to find Service1 busy.
            waitFor(() -> "Downloading".equals(row("one", "Status")));
            assertEquals("Service2", new DownloadStarter().startDownload(app, server.url("2"), "two", "3000", "p"));
            Service second = runStartedService().get();
            waitFor(() -> "Downloading".equals(row("two", "Status")));
            // Both services are busy, so "NO" is returned and "three" is left as a Pending row
            // with a toast.
            assertEquals("NO", new DownloadStarter().startDownload(app, server.url("3"), "three", "3000", "p"));
            assertEquals("Pending", row("three", "Status"));
            assertEquals("Please wait for Download Service to get free", ShadowToast.getTextOfLatestToast());

            // Opening the gate lets the server finish both held responses.
            server.gate.countDown();
            waitFor(() -> "Completed".equals(row("one", "Status")) && "Completed".equals(row("two", "Status")));
            waitFor(() -> shadowOf(second).isStoppedBySelf());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Service2's result notice uses id 5.
            assertEquals("Completed", shadowOf(notifications).getNotification(5).extras.getString(Notification.EXTRA_TEXT));
            // Destroying Service1 frees it, and the Pending "three" is then started on it.
            first.destroy();
            Ui.idle(1000);
            runStartedService();
            waitFor(() -> "Completed".equals(row("three", "Status")));
            assertArrayEquals(server.body, Files.readAllBytes(file("three").toPath()));
        }
    }

    @Test
    public void anExistingFileIsResumedWithARangeOrReportedComplete() throws Exception {
        try (FileServer server = new FileServer(3000, -1)) {
            // 1000 of the 3000 bytes already exist on disk.
            file("part.bin").getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file("part.bin"))) {
                out.write(server.body, 0, 1000);
            }
            new DownloadStarter().startDownload(app, server.url("p"), "part.bin", "3000", "p");
            runStartedService();
            waitFor(() -> "Completed".equals(row("part.bin", "Status")));
            // The resume request asks for bytes=1000-, that is from byte 1000 on, and the file is
            // completed to 3000 bytes.
            assertEquals("bytes=1000-", server.ranges.get(0));
            assertArrayEquals(server.body, Files.readAllBytes(file("part.bin").toPath()));

            // A second start for a full-size file only stops the service and shows the toast; the
            // file stays at 3000 bytes.
            new DownloadStarter().startDownload(app, server.url("p"), "part.bin", "3000", "p");
            Service service = runStartedService().get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            Ui.idle(0);
            assertEquals("part.bin Already Exits", ShadowToast.getTextOfLatestToast());
            assertEquals(3000, file("part.bin").length());

            // a server that ignores Range sends the whole file, which then takes the part's place
            server.rangeIgnored = true;
            for (Class<? extends Service> type : List.of(Dservice1.class, Dservice2.class)) {
                String name = type.getSimpleName() + ".bin";
                try (FileOutputStream out = new FileOutputStream(file(name))) {
                    out.write(server.body, 0, 1000);
                }
                Intent intent = intent(type, server.url(name), name);
                // after its process is killed the service is started again with this intent, not a null one
                assertEquals(Service.START_REDELIVER_INTENT, Robolectric.buildService(type, intent).create().get().onStartCommand(intent, 0, 1));
                waitFor(() -> "Completed".equals(row(name, "Status")));
                // A 1000-byte part followed by a full 3000-byte answer must give 3000 bytes, not
                // 4000.
                assertArrayEquals(server.body, Files.readAllBytes(file(name).toPath()));
            }
        }
    }

    @Test
    public void withTheDownloaderOffTheSystemDownloadManagerGetsTheFile() {
        Ui.home();
        // The downloader preference is off, so the system DownloadManager receives the request.
        downloadFromPage("http://files.example/doc", "doc.pdf", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("doc.pdf", shadowOf(request).getTitle().toString());
        assertEquals("http://files.example/doc", shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
        // The User-Agent header comes from onDownloadStart's "UA/1".
        assertTrue(shadowOf(request).getRequestHeaders().contains(new Pair<>("User-Agent", "UA/1")));
    }

    @Test
    public void downloadsScreenPausesAndResumesARunningDownload() throws Exception {
        try (FileServer server = new FileServer(3000, 1000)) {
            new DownloadStarter().startDownload(app, server.url("m"), "movie.bin", "3000", "http://page.com/");
            runStartedService();
            // The server sends 1000 bytes, then holds the rest until the gate opens.
            waitFor(() -> file("movie.bin").length() == 1000);
            Download screen = Robolectric.buildActivity(Download.class).setup().get();
            View row = Ui.row(screen.activeRecycler, 0);
            TextView status = row.findViewById(R.id.ActStatus);
            assertEquals("movie.bin", ((TextView) row.findViewById(R.id.ActDownTitle)).getText().toString());
            assertEquals("Downloading", status.getText().toString());
            // 3000 bytes shows as 2KB: 3000/1024 is about 2.93 and the figure is cut, not rounded.
            assertEquals("2KB", ((TextView) row.findViewById(R.id.ActiveDownTotalsize)).getText().toString());

            // Pause shows Paused at once and stops Dservice1.
            row.findViewById(R.id.ActivePause).performClick();
            assertEquals("Paused", status.getText().toString());
            assertEquals(Dservice1.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            server.gate.countDown();
            waitFor(() -> "Paused".equals(row("movie.bin", "Status")));
            // The paused file keeps the 1000 bytes it had.
            assertEquals(1000, file("movie.bin").length());

            row.findViewById(R.id.ActiveResume).performClick();
            assertEquals("Downloading", status.getText().toString());
            runStartedService();
            waitFor(() -> "Completed".equals(row("movie.bin", "Status")));
            // Resume starts a new service whose request, the second one, continues from byte 1000.
            assertEquals("bytes=1000-", server.ranges.get(1));
            assertArrayEquals(server.body, Files.readAllBytes(file("movie.bin").toPath()));
            Ui.idle(0);
            // The row's progress bar reaches 3000 once the broadcasts are handled.
            assertEquals(3000, ((ProgressBar) row.findViewById(R.id.ActDownProgbar)).getProgress());
        }
    }

    @Test
    public void downloadsScreenShowsRemovesAndOpensRows() throws Exception {
        Ui.home();
        insert("old.zip", "Completed", "RelaxedService", "1500000");
        insert("new.zip", "Completed", "RelaxedService", "5242880");
        insert("active.bin", "Paused", "RelaxedService", "3000");
        // Paused and Downloading rows go to the active list; Completed rows go to the done list.
        insert("running.bin", "Downloading", "Service1", "3000");
        Download screen = Robolectric.buildActivity(Download.class).setup().get();
        Ui.layout(screen.getWindow().getDecorView());
        AlertDialog details = menu(Ui.row(screen.activeRecycler, 0), 1);
        assertEquals("active.bin", text(details, R.id.Down_etitle));
        assertEquals("http://page.com/active.bin", text(details, R.id.Down_epage_url));
        assertEquals("http://files.example/active.bin", text(details, R.id.Down_eurl));
        // The remove dialog is left open while progress broadcasts arrive.
        AlertDialog remove = menu(Ui.row(screen.activeRecycler, 0), 0);
        // A broadcast for running.bin updates its item to 1500 bytes. One for a title that is not
        // listed, gone.bin, changes nothing.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("getdownsize1").putExtra("Title", "running.bin").putExtra("Already Down", 1500L));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("getdownsize2").putExtra("Title", "gone.bin").putExtra("Already Down", 9L));
        Ui.idle(0);
        Ui.click(remove, AlertDialog.BUTTON_POSITIVE);
        Ui.idle(1000);
        assertEquals(null, row("active.bin", "Status"));
        assertEquals("Downloading", row("running.bin", "Status"));
        // The removed row was Paused under RelaxedService, so no service is stopped.
        assertEquals(null, shadowOf(app).getNextStoppedService());
        // After the removal, running.bin is item 0, holding the broadcast size "1500".
        assertEquals("1500", screen.activeItems.get(0).downloadedSize);
        assertEquals(1, screen.activeItems.size());

        View newest = Ui.row(screen.doneRecycler, 0);
        assertEquals("new.zip", ((TextView) newest.findViewById(R.id.textView)).getText().toString());
        // 5242880 bytes is exactly 5 x 1048576, so 5MB. For 1500000 bytes, 1500000/1024 = 1464.8
        // gives 1464KB.
        assertEquals("5MB", ((TextView) newest.findViewById(R.id.textView3)).getText().toString());
        assertEquals("1464KB", ((TextView) Ui.row(screen.doneRecycler, 1).findViewById(R.id.textView3)).getText().toString());
        details = menu(newest, 1);
        assertEquals("http://page.com/new.zip", text(details, R.id.Down_epage_url));
        assertEquals("http://files.example/new.zip", text(details, R.id.Down_eurl));
        Ui.click(menu(Ui.row(screen.doneRecycler, 1), 0), AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, row("old.zip", "Status"));
        // Clicking a completed row loads its url in the browser and finishes the screen.
        Ui.row(screen.doneRecycler, 0).performClick();
        assertEquals("http://files.example/new.zip", shadowOf(BrowserFragment.webView).getLastLoadedUrl());
        assertTrue(screen.isFinishing());

        insert("still.bin", "Paused", "RelaxedService", "3000000000");
        try (DownloadDatabase db = new DownloadDatabase(app)) {
            db.insertDownload("note.txt", "ftp://files.example/note.txt", "", "Completed", "RelaxedService", "10", "10", db.getWritableDatabase());
        }
        screen = Robolectric.buildActivity(Download.class).setup().get();
        // 3000000000 bytes / 1048576 = 2861.02, shown as 2861MB.
        assertEquals("2861MB", ((TextView) Ui.row(screen.activeRecycler, 1).findViewById(R.id.ActiveDownTotalsize)).getText().toString());
        // With activity checks on, starting an activity that nothing handles fails, so clicking
        // note.txt answers with a toast.
        shadowOf(app).checkActivities(true);
        Ui.row(screen.doneRecycler, 0).performClick();
        assertEquals("No app can open the folder", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.delete_all).performClick();
        // Delete all removes the completed rows but keeps the Paused still.bin.
        assertEquals(null, row("new.zip", "Status"));
        assertEquals("Paused", row("still.bin", "Status"));
    }

    @Test
    public void networkErrorRowsRestartWhenANetworkArrives() {
        // The row is inserted before Home starts so the retry has something to find.
        insert("lost.bin", "Network Error", "RelaxedService", "3000");
        Home home = Ui.home();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Home registers one network callback, and it is a NetworkMonitor.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        assertTrue(callback instanceof NetworkMonitor);
        callback.onAvailable(connectivity.getActiveNetwork());
        assertEquals("lost.bin", shadowOf(app).getNextStartedService().getStringExtra("Title"));
        // ConnectivityReceiver restarts the same row when it gets CONNECTIVITY_ACTION.
        new ConnectivityReceiver(home).onReceive(home, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("http://files.example/lost.bin", shadowOf(app).getNextStartedService().getStringExtra("Url"));
    }

    @Test
    public void starterPicksAFreeServiceOrQueues() throws Exception {
        // With an empty table, Service1 is free.
        assertEquals("Service1", new DownloadStarter().startDownload(app, "http://x/a", "a", "3000", "p"));
        insert("a", "Downloading", "Service1", "3000");
        assertEquals("Service2", new DownloadStarter().startDownload(app, "http://x/b", "b", "3000", "p"));
        // A title that is already Downloading is not started twice; its service name is returned
        // with a toast.
        assertEquals("Service1", new DownloadStarter().startDownload(app, "http://x/a", "a", "3000", "p"));
        assertEquals("Task is already in Queue", ShadowToast.getTextOfLatestToast());
        insert("b", "Downloading", "Service2", "3000");
        assertEquals("NO", new DownloadStarter().startDownload(app, "http://x/c", "c", "3000", "p"));
        assertEquals("Pending", row("c", "Status"));
        // A Paused row with a file already on disk, while both services are busy.
        insert("d", "Paused", "RelaxedService", "3000");
        file("d").getParentFile().mkdirs();
        new FileOutputStream(file("d")).close();
        assertEquals("NO", new DownloadStarter().startDownload(app, "http://x/d", "d", "3000", "p"));
        assertEquals("Pending", row("d", "Status"));
        try (DownloadDatabase db = new DownloadDatabase(app)) {
            // The existing row turns Pending instead of getting a second row for "d".
            assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Download", "Title='d'"));
        }
    }

    @Test
    public void lookupFindsTheFirstUnfinishedRowWithTheTitle() {
        insert("a", "Completed", "RelaxedService", "1");
        insert("a", "Paused", "RelaxedService", "1");
        insert("a", "Pending", "RelaxedService", "1");
        // Rows get ids 1, 2 and 3; id 1 is Completed, so the first unfinished row is id 2. An
        // unknown title gives -1.
        assertEquals(2, new DownloadLookup().findDownloadId(app, "a"));
        assertEquals(-1, new DownloadLookup().findDownloadId(app, "b"));
    }

    @Test
    public void upgradeKeepsHistoryAndBookmarksAndRebuildsDownloads() {
        for (int version = 1; version <= 2; version++) {
            app.deleteDatabase("NJDataBase");
            SQLiteDatabase old = app.openOrCreateDatabase("NJDataBase", 0, null);
            old.execSQL("Create Table History (_id Integer Primary Key Autoincrement,Title Text,Url Text,Empty Text)");
            old.execSQL("insert into History (Title, Url) values ('h', 'http://h/')");
            if (version == 2) {
                old.execSQL("Create Table Bookmark (_id Integer Primary Key Autoincrement,Title Text,Url Text,Empty Text)");
                old.execSQL("insert into Bookmark (Title, Url) values ('b', 'http://b/')");
            }
            old.execSQL("Create Table Download (_id Integer Primary Key Autoincrement,Title Text,Url Text)");
            old.execSQL("insert into Download (Title, Url) values ('d', 'http://d/')");
            // Storing a lower version makes the helper run its upgrade on the next open. Version 1
            // has no Bookmark table, version 2 has one with a row.
            old.setVersion(version);
            old.close();
            assertEquals(1, Ui.rows(app, "History"));
            assertEquals(version - 1, Ui.rows(app, "Bookmark"));
            // Download is rebuilt empty, and the insert below checks that it has the columns
            // insertDownload writes.
            assertEquals(0, Ui.rows(app, "Download"));
            insert("new", "Pending", "RelaxedService", "1");
            assertEquals("Pending", row("new", "Status"));
        }
    }

    /**
     * A peer on 127.0.0.1 that answers each request with an HTTP head and 1000 of 3000 bytes, then
     * resets the connection, or else keeps it open until the client gives up and closes it.
     */
    static ServerSocket peer(boolean reset) throws IOException {
        // Port 0 picks a free port; the backlog is 5 and the peer listens on loopback only.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(10000);
                    byte[] buffer = new byte[8192];
                    // Reads one chunk of the request without parsing it; its bytes become the
                    // 1000-byte body.
                    socket.getInputStream().read(buffer);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(buffer, 0, 1000);
                    // With linger on and a time of 0, close sends a reset instead of a normal
                    // close.
                    socket.setSoLinger(reset, 0);
                    while (!reset && socket.getInputStream().read(buffer) != -1) {
                        // until the client gives up and closes
                    }
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread does not keep the test JVM alive after the test.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void aCancelledOrDroppedTaskIsPausedAndAnSslFailureIsANetworkError() throws Exception {
        try (FileServer server = new FileServer(3000, 1000)) {
            start(Dservice2.class, server.url("c"), "cancel.bin");
            waitFor(() -> "Downloading".equals(row("cancel.bin", "Status")));
            // Cancelling the running task while its response is held must leave the row Paused.
            Dservice2.downloadTask.cancel(true);
            server.gate.countDown();
            waitFor(() -> "Paused".equals(row("cancel.bin", "Status")));
        }
        // a thread that throws ends the app; none may, even when a failure comes before the
        // streams of this process were opened
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions are collected rather than ending the test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Dservice1.inputStream = Dservice2.inputStream = null;
        // the https request meets a plain-text answer and fails with an SSLException
        try (ServerSocket plain = peer(false)) {
            // The row is marked Downloading before the start; the failed TLS handshake must turn
            // it into Network Error.
            insert("ssl.bin", "Downloading", "Service1", "3000");
            start(Dservice1.class, "https://127.0.0.1:" + plain.getLocalPort() + "/s", "ssl.bin");
            waitFor(() -> "Network Error".equals(row("ssl.bin", "Status")));
            // Dservice2 is started with no row inserted beforehand; it must still stop itself and
            // leave tls.bin as Network Error.
            Service service = start(Dservice2.class, "https://127.0.0.1:" + plain.getLocalPort() + "/t", "tls.bin");
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            Ui.idle(500);
            assertEquals("Network Error", row("tls.bin", "Status"));
        }
        // the connection is reset after 1000 bytes: the row and notice say Paused, the service ends
        try (ServerSocket dropping = peer(true)) {
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Class<? extends Service> type : List.of(Dservice1.class, Dservice2.class)) {
                String name = type.getSimpleName() + ".bin";
                Service service = start(type, "http://127.0.0.1:" + dropping.getLocalPort() + "/d", name);
                waitFor(() -> "Paused".equals(row(name, "Status")));
                // After a reset the service has stopped itself and left the foreground.
                assertTrue(shadowOf(service).isStoppedBySelf() && shadowOf(service).isForegroundStopped());
                assertEquals("Paused", shadowOf(notifications).getNotification(type == Dservice1.class ? 4 : 5).extras.getString(Notification.EXTRA_TEXT));
            }
        }
        // Gives any late failing thread time to reach the handler before it is restored.
        Thread.sleep(100);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
    }
}
