/*
 * Restarts downloads recorded in the Download table by reading each row's title, URL, page URL and
 * total size and passing them to DownloadStarter. retryNetworkErrors goes through every row whose
 * Status is "Network Error". retryPending starts only the first "Pending" row. Each call opens its
 * own writable database and leaves the last row read in the public fields. Exceptions are logged,
 * not thrown.
 */
package app.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DownloadRetrier {
    public DownloadDatabase dbHelper;
    public SQLiteDatabase database;

    /**
     * These hold the values of the last row read and are overwritten for each row.
     */
    public String title, url, pageUrl, totalSize;



    public void retryNetworkErrors(Context context) {
        dbHelper = new DownloadDatabase(context);
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String whereClause = "Status=?";
            // The status is passed as a selection argument for the ? placeholder, not concatenated
            // into the SQL.
            cursor = database.query("" + "Download", new String[]
                            {"Title", "Url", "PageUrl", "TotalSize"}, whereClause, new String[]{"Network Error"},
                    null, null, null);
            if (cursor != null)
                cursor.moveToFirst();
            // This is a do-while, so the first row is read before moveToNext is checked. With no
            // matching rows, that first read throws and the catch below closes the cursor and logs
            // it.
            do {
                title = cursor.getString(cursor.getColumnIndex("Title"));
                url = cursor.getString(cursor.getColumnIndex("Url"));
                pageUrl = cursor.getString(cursor.getColumnIndex("PageUrl"));
                totalSize = cursor.getString(cursor.getColumnIndex("TotalSize"));
                // The three-second sleep below runs on the calling thread, so the caller is
                // blocked for about 3 s per matching row.
                new DownloadStarter().startDownload(context, url, title, totalSize, pageUrl);
                // space out the restarted downloads
                Thread.sleep(3000);
            } while (cursor.moveToNext());
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) cursor.close();
            Log.d("MYApp", e + "Network log");
        }
    }

    public void retryPending(Context context) {
        this.dbHelper = new DownloadDatabase(context);
        this.database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.query(""
                            + "Download", new String[]
                            {"Title", "Url", "PageUrl", "TotalSize"}, "Status=?",
                    new String[]{"Pending"}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // Only the row under the cursor after moveToFirst is read. An empty result throws
            // here, and the catch closes the cursor.
            this.title = cursor.getString(cursor.getColumnIndex("Title"));
            this.url = cursor.getString(cursor.getColumnIndex("Url"));
            this.pageUrl = cursor.getString(cursor.getColumnIndex("PageUrl"));
            this.totalSize = cursor.getString(cursor.getColumnIndex("TotalSize"));
            // The cursor can close before the download starts because the values are already
            // copied into the fields.
            cursor.close();
            new DownloadStarter().startDownload(context, url, title, totalSize, pageUrl);

        } catch (Exception e) {
            if (cursor != null) cursor.close();
            Log.d("MYApp", e + "Pending log");
        }
    }
}
