package com.dortavan.dortavan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import b.g.c.h;
import b.g.c.i;
import b.g.c.j;

import app.browser.DownloadDatabase;
import app.browser.DownloadLookup;
import app.browser.DownloadRetrier;
import app.browser.Service2AlreadyExistsToast;
import app.browser.Service2CompletedToast;

import com.dortavan.nj_browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.SSLException;

/**
 * Foreground service that downloads one file into "NJ Downloads" under external storage. If the
 * file already exists it resumes by appending, tracks the row tagged "Service2" in
 * DownloadDatabase, and broadcasts progress with action "getdownsize2".
 */
public class Dservice2 extends Service {
    //When set, pending downloads are not restarted after the service is destroyed
    public static boolean noRetry= false;
    //When false, a cancelled task reports a network error instead of a pause
    public static boolean paused= true;
    public DownloadDatabase dbHelper;
    public SQLiteDatabase database;
    public h notificationBuilder;
    public String url,title,sizeText,pageUrl;
    public RemoteViews remoteViews;
    public static FileOutputStream outputStream;
    public static InputStream inputStream;
    public NotificationManager notificationManager;
    public long downloadedBytes=0;
    /**
     * Static and shared by every instance. It is the divisor for the progress percentage, so it
     * must be the full file size and must not be zero.
     */
    public static long totalSize;
    public PendingIntent contentIntent;
    /**
     * An AsyncTask executes only once, so each service instance can run one download. onCreate
     * makes a new task for each instance.
     */
    public static DownloadTask downloadTask;

    public int onStartCommand(Intent intent, int flags, int startId) {

        dbHelper= new DownloadDatabase(this);
        database=dbHelper.getWritableDatabase();
        url=intent.getStringExtra("Url");
        title=intent.getStringExtra("Title");
        sizeText = intent.getStringExtra("Size");
        // Throws NumberFormatException if the "Size" extra is missing or not a whole number.
        totalSize= Long.parseLong(sizeText);
        String size;
        // Integer division truncates. For example, 3,000,000 bytes is 2929 KB, which is at least
        // 2000, so it shows "2MB"; 1,500,000 bytes shows "1464KB".
        if(totalSize/1024>=2000){               //Converting size from kb to mb if more then 2000 kb
            long sizeInMb=(totalSize/1024)/1024;
            size=sizeInMb+"MB";
        }
        else{
            size=(totalSize/1024)+"KB";
        }
        pageUrl= intent.getStringExtra("Pageurl");
        notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        contentIntent= PendingIntent.getActivity(this,2,new Intent(this,Download.class),PendingIntent.FLAG_ONE_SHOT);
        remoteViews=new RemoteViews(getPackageName(),R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.Not_title,title);
        remoteViews.setTextViewText(R.id.Not_Size, size);
        remoteViews.setTextViewText(R.id.Not_Status,"Downloading...");
        remoteViews.setProgressBar(R.id.Not_progress,100,0,false);

        notificationBuilder=new h(this,"Downloads");

        notificationBuilder.e(true);
        notificationBuilder.n.icon = R.drawable.ic_stat_name;
        notificationBuilder.f = contentIntent;
        notificationBuilder.k_2 = notificationBuilder.j = remoteViews;

        // Displays the progress bar for the first time.
        j style = new i();
        if (notificationBuilder.h != style) {
            notificationBuilder.h = style;
            style.d(notificationBuilder);
        }
        Notification notification=notificationBuilder.a();
        // The progress notification uses id 2, and startForeground reuses it. The completed, paused
        // and error notifications use id 5, so cancel(2) and stopForeground leave them visible.
        notificationManager.notify(2,notification);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        startForeground(2,notification);
        // If the process is killed, the system starts the service again with this same intent, so
        // the download resumes from the file on disk; a sticky restart would bring a null intent.
        return START_REDELIVER_INTENT;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
    public void onCreate(){
        super.onCreate();
        downloadTask = new DownloadTask();
    }
    public void onDestroy(){
        super.onDestroy();
        final Handler handler=new Handler(getMainLooper());
        // The runnable fires one second after destroy, so it reads noRetry as it stands then, not
        // at destroy time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!noRetry)
                {
                    DownloadRetrier d1=new DownloadRetrier();
                    d1.retryPending(Dservice2.this);
                }
            }
        },1000);
    }
    public void onTaskRemoved(Intent intent){
        super.onTaskRemoved(intent);
        // Static, so it also stops the retry for later downloads. In this class only an
        // IOException sets it back to false.
        noRetry=true;
    }

    public class DownloadTask extends AsyncTask<Void, Void, Void>
    {
        public final Dservice2 service = Dservice2.this;
        @Override
        public Void doInBackground(Void... voids) {
            HttpURLConnection conn = null;//declared here so that the I/O failure catch can release it
            try {
                URL myUrl = new URL(url);
                conn = (HttpURLConnection) myUrl.openConnection();
                conn.setRequestMethod("GET");
                File path= new File(Environment.getExternalStorageDirectory().getPath()+"/NJ Downloads");
                if(!path.exists())
                    path.mkdir();
                File file= new File(path,title);
                // Refuses any title that resolves outside the folder, such as "../x". The folder
                // path itself is also refused. Cancelling ends in onCancelled's "Network Error"
                // branch with no retry.
                if(!file.getCanonicalPath().startsWith(path.getCanonicalPath()+File.separator))
                {
                    paused=false;
                    noRetry=true;
                    downloadTask.cancel(true);
                    return null;
                }
                long fileSize;
                if(file.exists()){
                    downloadedBytes=file.length();
                    // The Range header must be added before getContentLength, because that call
                    // opens the connection. After that, request properties can no longer be set.
                    conn.addRequestProperty("Range", "bytes=" + downloadedBytes+"-");
                    long tempSize=conn.getContentLength();
                    // With Range set, this is the number of bytes remaining. A value of 500 or
                    // less, including -1 for an unknown length, is treated as already downloaded.
                    if(tempSize<=500)
                    {
                        notificationManager.cancel(2);
                    new Handler(Looper.getMainLooper()).post(new Service2AlreadyExistsToast(this));
                    stopForeground(true);
                    stopSelf();
                    return null;
                    }
                    else{
                        DownloadLookup d1=new DownloadLookup();
                        int id=d1.findDownloadId(getBaseContext(),title);
                        // Append mode keeps the existing bytes, so the write continues at
                        // downloadedBytes. A server that ignores Range answers 200 with the whole
                        // file, which then replaces the bytes on disk.
                        boolean wholeFile=conn.getResponseCode()==HttpURLConnection.HTTP_OK;
                        if(wholeFile) downloadedBytes=0;
                        outputStream=new FileOutputStream(file,!wholeFile);
                        if(id!=-1)
                            dbHelper.updateDownloadService(id,"Service2",database);
                        else
                            dbHelper.insertDownload(title, url, pageUrl, "Downloading", "Service2", totalSize + "", downloadedBytes + "", database);
                    }
                }
                else {
                    outputStream=new FileOutputStream(file);
                    fileSize=conn.getContentLength();
                    dbHelper.insertDownload(title, url, pageUrl, "Downloading", "Service2", fileSize + "", downloadedBytes + "", database);
                }
                inputStream=conn.getInputStream();

                byte[] buffer = new byte[1024];			//Initliase buffer
                int bufferLength;						//Variable to stripe length in every iteration
                long timer=new Date().getTime();		//For computing progress in every 500 mili sec
                // read returns -1 at end of stream, which ends the loop.
                while((bufferLength = inputStream.read(buffer))>0 ){
                    if (isCancelled()) return null;//paused or removed from the Downloads screen
                    outputStream.write(buffer, 0, bufferLength);		//Writing the buffer
                    downloadedBytes+=bufferLength;
                    long c=new Date().getTime();
                    // Updates are throttled to at most one every 500 ms. downloadedBytes includes
                    // bytes from earlier runs, so 1,048,576 of 4,194,304 shows 25.
                    if(c-timer>500){
                        timer=c;
                        remoteViews.setProgressBar(R.id.Not_progress,100,(int)(downloadedBytes*100/totalSize),false);
                        notificationBuilder.j =remoteViews;
                        notificationManager.notify(2,notificationBuilder.a());
                        Intent progressIntent=new Intent();
                        // Carries the cumulative byte count, not the size of this chunk.
                        progressIntent.putExtra("Already Down",downloadedBytes);
                        progressIntent.putExtra("Title",title);
                        progressIntent.setAction("getdownsize2");
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(progressIntent);
                    }

                }

                new Handler(Looper.getMainLooper()).post(new Service2CompletedToast(this));

                Intent doneIntent=new Intent();
                doneIntent.putExtra("Already Down",downloadedBytes);
                doneIntent.putExtra("Title",title);
                doneIntent.setAction("getdownsize2");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(doneIntent);

                dbHelper.updateRelaxedDownload("Service2","Completed",downloadedBytes+"",database);
                // When the loop is finished, updates the notification
                notificationManager.cancel(2);

                notificationBuilder = new h(getBaseContext(), "Downloads");
                notificationBuilder.n.icon = R.drawable.ic_stat_name;
                notificationBuilder.d(title);
                // Removes the progress bar
                notificationBuilder.c("Completed");
                notificationBuilder.f = contentIntent;;
                notificationManager.notify(5,notificationBuilder.a());
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                stopForeground(true);
                stopSelf();

            }catch(SSLException e)
            {
                paused=false;
                noRetry=true;
                downloadTask.cancel(true);
            }catch (IOException e) {
                // A dropped connection or a failed write cancels this task, so onCancelled records
                // "Paused" and closes the streams, and the service stops, so its destroy retries
                // pending rows. The connection is released here, as a failed answer such as a 404
                // leaves it open with no input stream to close.
                paused=true;
                noRetry=false;
                e.printStackTrace();
                if(conn!=null) conn.disconnect();
                cancel(true);
                stopSelf();
            }
            return null;
        }
        /**
         * Runs on the main thread after cancel. paused decides whether the user sees "Paused" or
         * "Network Error".
         */
        public void onCancelled ()
        {
            super.onCancelled();

            if(paused)
            {
                notificationManager.cancel(2);
                // The paused branch leaves the foreground state without calling stopSelf.
                stopForeground(true);

                notificationBuilder=new h(getBaseContext(),"Downloads");
                notificationBuilder.n.icon = R.drawable.ic_stat_name;
                notificationBuilder.d(title);
                // Removes the progress bar
                notificationBuilder.c("Paused");
                notificationBuilder.f = contentIntent;
                notificationManager.notify(5,notificationBuilder.a());

                dbHelper.updateRelaxedDownload("Service2","Paused",downloadedBytes+"",database);
            }
            else
            {
                notificationManager.cancel(2);
                stopForeground(true);
                stopSelf();

                notificationBuilder=new h(getBaseContext(),"Downloads");
                notificationBuilder.n.icon = R.drawable.ic_stat_name;
                notificationBuilder.d(title);
                // Removes the progress bar
                notificationBuilder.c("Network Error");
                notificationBuilder.f = contentIntent;
                notificationManager.notify(5,notificationBuilder.a());

                Handler handler=new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dbHelper.updateRelaxedDownload("Service2","Network Error",downloadedBytes+"",database);
                    }
                },500);
            }

            // Because this runs on the main thread, the stream closes are done on a worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Null when the first download of this process failed before opening them.
                        if(outputStream!=null){
                            outputStream.flush();
                            outputStream.close();
                        }
                        if(inputStream!=null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }
}
