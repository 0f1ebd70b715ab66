/*
 * Decides which of two download services runs a new download, or queues it as pending. It reads
 * the unfinished Download rows and stops if the same title is already Downloading. It marks each
 * service named on an unfinished row as busy, then starts the first free service with an Intent
 * carrying URL, title, size and page URL. When both are busy it makes an empty file for the title
 * and records a Pending row under RelaxedService. It returns the service used, or "NO" when the
 * download is queued.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.dortavan.dortavan.Dservice1;
import com.dortavan.dortavan.Dservice2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadStarter {
    @SuppressLint("StaticFieldLeak")
    public static Dservice1 service1;
    @SuppressLint("StaticFieldLeak")
    public static Dservice2 service2;

    public DownloadDatabase helper;
    public SQLiteDatabase database;

    /**
     * Busy flags: a service counts as free unless its flag is "ocupied", so any other starting
     * value means free.
     */
    public String service1Status = "hello",service2Status = "hello";

    public String startDownload(Context context, String url, String title, String size, String pageurl){
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> services = new ArrayList<>();
        ArrayList<String> statuses = new ArrayList<>();

        helper = new DownloadDatabase(context);
        database = helper.getWritableDatabase();

        Cursor c = null;
        try {
            c = database.query(
                    "Download",
                    new String[]{"Title", "Service", "Status"},
                    "Status!=?",
                    new String[]{"Completed"},
                    null,
                    null,
                    null
            );
            titles.clear();services.clear();statuses.clear();
            if (c != null) {
                c.moveToFirst();
            }
            // With no unfinished rows, the first read throws. The catch closes the cursor and
            // prints it, so both services stay free.
            do {
                titles.add(c.getString(c.getColumnIndex("Title")));
                services.add(c.getString(c.getColumnIndex("Service")));
                statuses.add(c.getString(c.getColumnIndex("Status")));
            } while (c.moveToNext());
            c.close();
            if(!titles.isEmpty()){
                for(int i=0;i<titles.size();i++){
                    // Only a title that is unfinished and also Downloading returns early, giving
                    // the service already handling it; a Pending row with the same title falls
                    // through.
                    if(titles.get(i).equals(title) && statuses.get(i).equals("Downloading")){
                        Toast.makeText(context,"Task is already in Queue",Toast.LENGTH_SHORT).show();
                        return services.get(i);
                    }
                }
            }
            if(!services.isEmpty()){
                for(int i=0;i<services.size();i++){
                    // Every unfinished row marks its named service busy whatever its status; rows
                    // naming RelaxedService or any other name match no case.
                    switch (services.get(i)){
                        case "Service1": service1Status = "ocupied";break;
                        case "Service2": service2Status = "ocupied";break;
                    }
                }
            }
        } catch (Exception e) {
            if (c != null) c.close();
            e.printStackTrace();
        }

        // Service1 is preferred, and Service2 is used only when Service1 is busy.
        if (!service1Status.equals("ocupied")){
            service1 = new Dservice1();
            Intent i = new Intent(context,Dservice1.class);
            i.putExtra("Url",url);
            i.putExtra("Title",title);
            i.putExtra("Size",size);
            i.putExtra("Pageurl",pageurl);
            context.startService(i);
            return "Service1";
        } else if(!service2Status.equals("ocupied")){
            service2 = new Dservice2();
            Intent i = new Intent(context,Dservice2.class);
            i.putExtra("Url",url);
            i.putExtra("Title",title);
            i.putExtra("Size",size);
            i.putExtra("Pageurl",pageurl);
            context.startService(i);
            return "Service2";
        } else {
            // Queued files go in the "NJ Downloads" folder under external storage, named by the
            // title.
            File mainDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/NJ Downloads");
            File file = new File(mainDirectory, title);

            // A new title gets a fresh Pending row. If the file already exists, the unfinished row
            // with that title is reused if there is one; otherwise a row is added.
            if (!file.exists()){
                if (isInsideDirectory(mainDirectory, file)) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The row is inserted even when the file was not created, e.g. when the path falls
                // outside the folder or creation fails.
                helper.insertDownload(title,url,pageurl,"Pending","RelaxedService",size,"0",database);
            } else {
                int id = new DownloadLookup().findDownloadId(context,title);
                if(id != -1){
                    ContentValues values = new ContentValues();
                    values.put("Service", "RelaxedService");
                    values.put("Status", "Pending");
                    database.update("Download", values, "_id=?", new String[]{""+id});
                } else {
                    helper.insertDownload(title, url, pageurl, "Pending", "RelaxedService", size, "0", database);
                }
            }

            Toast.makeText(context,"Please wait for Download Service to get free",Toast.LENGTH_SHORT).show();
            return "NO";
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * The trailing separator keeps a sibling folder such as "NJ Downloads2" from matching. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
