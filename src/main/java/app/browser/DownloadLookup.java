/*
 * Finds the _id of a Download row whose Status is not Completed and whose Title equals the given
 * title, and returns -1 when none matches.
 */
package app.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DownloadLookup {
    public DownloadDatabase helper;
    public SQLiteDatabase database;

    public int findDownloadId(Context context,String title){
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();

        helper = new DownloadDatabase(context);
        // Each call opens a new helper and database and replaces both fields.
        database = helper.getWritableDatabase();

        try {
            Cursor c = database.query(
                    "Download",
                    new String[]{"_id","Title"},
                    "Status!=?",
                    new String[]{"Completed"},
                    null,
                    null,
                    null
            );
            titles.clear();ids.clear();
            if (c != null) {
                c.moveToFirst();
            }
            // The loop reads a row before checking that one exists, so an empty result throws; the
            // catch swallows it and the method returns -1.
            do {
                titles.add(c.getString(c.getColumnIndex("Title")));
                ids.add(c.getInt(c.getColumnIndex("_id")));
            } while (c.moveToNext());
            c.close();
            if(!titles.isEmpty()) {
                for(int i=0;i<titles.size();i++) {
                    // Titles are compared in query order, so when titles repeat, the id of the
                    // earliest returned row wins.
                    if (titles.get(i).equals(title)) {
                        return ids.get(i);
                    }
                }
            }
        } catch (Exception e) {

        }
        return -1;
    }
}
