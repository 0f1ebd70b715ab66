/*
 * SQLite helper for a database at schema version 3 with History, Download and Bookmark tables,
 * plus write helpers for Download and Bookmark rows. Each write method takes an SQLiteDatabase the
 * caller has already opened instead of opening one itself, so the caller controls when it is
 * obtained. Sizes are kept in Text columns.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabase extends SQLiteOpenHelper {
    public DownloadDatabase(Context context) {
        // Raising the version above 3 makes onUpgrade run on existing installs, so each new step
        // must be added there, guarded by the old version.
        super(context,"NJDataBase",null,3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("Create Table History (_id Integer Primary Key Autoincrement,Title Text,Url Text,Empty Text)");
        // TotalSize and DownloadSize are Text, so callers pass numbers as strings, e.g. "0" for
        // nothing downloaded yet.
        db.execSQL("Create Table Download (_id Integer Primary Key Autoincrement,Title Text,Url Text,PageUrl Text,Status Text,Service Text,TotalSize Text,DownloadSize Text)");
        db.execSQL("Create Table Bookmark (_id Integer Primary Key Autoincrement,Title Text,Url Text,Empty Text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are guarded by oldVersion, so upgrading from 1 to 3 runs both steps in
        // order.
        if(oldVersion < 2){
            db.execSQL("Create Table Bookmark (_id Integer Primary Key Autoincrement,Title Text,Url Text,Empty Text)");
        }
        if(oldVersion < 3){
            // Dropping Download discards every stored download row before the table is recreated.
            db.execSQL("DROP TABLE IF EXISTS Download;");
            db.execSQL("Create Table Download (_id Integer Primary Key Autoincrement,Title Text,Url Text,PageUrl Text,Status Text,Service Text,TotalSize Text,DownloadSize Text)");
        }
    }

    public void insertDownload(String title, String url, String pageurl, String status, String service, String size, String downloadSize, SQLiteDatabase database){
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("Url", url);
        values.put("PageUrl", pageurl);
        values.put("Service", service);
        values.put("Status",status);
        values.put("TotalSize",size);
        values.put("DownloadSize",downloadSize);

        database.insert("Download",null, values);
    }

    public void deleteDownload(int id, SQLiteDatabase database){
        database.delete("Download",
                "_id=?",
                new String[]{id+""});
    }

    /**
     * Assigns a service to the row with this id and marks it Downloading in a single update.
     */
    public void updateDownloadService(int id, String service, SQLiteDatabase database){
        ContentValues values = new ContentValues();
        values.put("Service", service);
        values.put("Status","Downloading");
        database.update("Download",values,
                "_id=?",
                new String[]{id+""});
    }

    /**
     * Matches every row whose Service equals the given name and sets Service to RelaxedService on
     * all of them, so after this call those rows no longer match that name.
     */
    public void updateRelaxedDownload(String service, String status, String downloadSize, SQLiteDatabase database){
        ContentValues values = new ContentValues();
        values.put("Service", "RelaxedService");
        values.put("Status",status);
        values.put("DownloadSize",downloadSize);
        database.update("Download",values,"Service=?",new String[]{service});
    }

    public void deleteBookmark(String url, SQLiteDatabase database){
        database.delete("Bookmark","Url=?",new String[]{url});
    }
}
