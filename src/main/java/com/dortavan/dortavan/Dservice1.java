package com.dortavan.dortavan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.browser.DownloadDatabase;
import app.browser.DownloadLookup;
import app.browser.DownloadRetrier;
import app.browser.Service1AlreadyExistsToast;
import app.browser.Service1CompletedToast;

import b.g.c.h;
import b.g.c.i;
import b.g.c.j;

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
 * Foreground service that downloads one file into "NJ Downloads" on external storage and records
 * its state in the "Download" table. An existing file is resumed from its current length. The
 * static task and stream fields let Download cancel the running task.
 */
public class Dservice1 extends Service {

    public static FileOutputStream outputStream;
    public static InputStream inputStream;
    public DownloadDatabase dbHelper;
    public SQLiteDatabase database;
    public String url,title,sizeText,pageUrl;
    public long downloadedBytes=0;
    public static long totalSize;
    public static DownloadTask downloadTask;
    public NotificationManager notificationManager;
    public h notificationBuilder;
    public RemoteViews remoteViews;
    public PendingIntent pendingIntent;
    /**
     * canResume chooses between "Paused" and "Network Error" in onCancelled. taskRemoved
     * suppresses the retry scheduled in onDestroy.
     */
    public static boolean canResume,taskRemoved=false;

    public class DownloadTask extends AsyncTask<Void, Integer, Void> {
        public final Dservice1 service = Dservice1.this;
        @Override
        public Void doInBackground(Void... voids) {
            HttpURLConnection httpConn=null;//declared here so that the I/O failure catch can release it
            try {
                //input url for download
                URL serverUrl=new URL(url);
                httpConn = (HttpURLConnection) serverUrl.openConnection();
                httpConn.setRequestMethod("GET");

                //check folder for download if not then folder will be created
                File downloadFolder=new File(Environment.getExternalStorageDirectory().getPath() + "/NJ Downloads");
                if(!downloadFolder.exists()){
                    downloadFolder.mkdir();
                }

                //check file to be downloaded is already exists or not
                File downloadFile=new File(downloadFolder,title);
                // Rejects titles that resolve outside the folder, such as "../x". The trailing
                // separator keeps a sibling like "NJ Downloads2/x" from passing a plain prefix
                // test.
                if(!downloadFile.getCanonicalPath().startsWith(downloadFolder.getCanonicalPath()+File.separator)){
                    throw new IOException("Invalid file name: "+title);
                }
                if(downloadFile.exists()){

                    downloadedBytes=downloadFile.length();//get downloaded bytes
                    // Must be added before getContentLength, which connects, after which request
                    // properties can no longer be set. Example: 300000 bytes on disk asks for
                    // "bytes=300000-".
                    httpConn.addRequestProperty("Range", "bytes=" + downloadedBytes + "-");//add header for downloading remaining
                    // A remaining length of 500 bytes or less is treated as an already existing
                    // file: a toast is shown and the service is stopped.
                    if(httpConn.getContentLength()<=500){
                        new Handler(Looper.getMainLooper()).post(new Service1AlreadyExistsToast(this));
                        stopForeground(true);
                        stopSelf();
                        return null;
                    }
                    else{//look up an existing download entry with this title
                        DownloadLookup lookup = new DownloadLookup();
                        int n=lookup.findDownloadId(getBaseContext(),title);
                        // Append mode, so the remaining bytes land after those already on disk. A
                        // server that ignores Range answers 200 with the whole file, which then
                        // replaces the bytes on disk.
                        boolean wholeFile=httpConn.getResponseCode()==HttpURLConnection.HTTP_OK;
                        if(wholeFile) downloadedBytes=0;
                        outputStream=new FileOutputStream(downloadFile,!wholeFile);
                        //not present in active download
                        if(n==-1){
                            // A title not found gets a new row; a found row only has its service
                            // switched to this one.
                            dbHelper.insertDownload(title,url,pageUrl,"Downloading","Service1",""+totalSize,""+downloadedBytes,database);
                        }
                        //present in active download list
                        else{
                            dbHelper.updateDownloadService(n,"Service1",database);
                        }
                    }
                }
                else{//file not present for download so it will be started from begiing
                    outputStream=new FileOutputStream(downloadFile);
                    // getContentLength gives -1 when the server sends no length.
                    long contentLength=httpConn.getContentLength();
                    dbHelper.insertDownload(title,url,pageUrl,"Downloading","Service1",""+contentLength,downloadedBytes+"",database);
                }

                inputStream=httpConn.getInputStream();
                byte[] buffer=new byte[1024];
                int bufferLength=0;
                long time=new Date().getTime();
                // read returns -1 at end of stream, which ends the loop.
                while ( (bufferLength = inputStream.read(buffer)) >0 ){
                    if (isCancelled()) return null;//paused or removed from the Downloads screen
                    outputStream.write(buffer,0,bufferLength);
                    downloadedBytes+=bufferLength;
                    long aftertime=new Date().getTime();
                    // Progress goes out at most every 500 ms. Example: 512000 of 1024000 bytes
                    // sets the bar to 50. totalSize must not be zero, or the division throws.
                    if (aftertime - time > 500) {
                        remoteViews.setProgressBar(R.id.Not_progress, 100, (int) (downloadedBytes * 100 / totalSize), false);
                        notificationBuilder.j = remoteViews;
                        notificationManager.notify(1, notificationBuilder.a());
                        //notify that data is changed
                        Intent intent=new Intent();
                        intent.putExtra("Already Down",downloadedBytes);
                        intent.putExtra("Title",title);
                        intent.setAction("getdownsize1");
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                        time=aftertime;
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Service1CompletedToast(this));

                //notify that data is changed
                Intent intent=new Intent();
                intent.putExtra("Already Down",downloadedBytes);
                intent.putExtra("Title",title);
                intent.setAction("getdownsize1");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                //mark the download as completed
                dbHelper.updateRelaxedDownload("Service1","Completed",""+downloadedBytes,database);
                // The progress notice (id 1) is dropped, and completion is posted under id 4 so
                // the two never share an id.
                notificationManager.cancel(1);
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                stopForeground(true);
                stopSelf();
                //show completed
                notificationBuilder=new h(getBaseContext(),"Downloads");
                notificationBuilder.n.icon = R.drawable.ic_stat_name;
                notificationBuilder.d(title);
                notificationBuilder.c("Completed");
                notificationBuilder.f=pendingIntent;
                notificationManager.notify(4,notificationBuilder.a());
            } catch (SSLException exception) {
                canResume=false;
                taskRemoved=true;
                downloadTask.cancel(true);
            }
            catch (IOException e) {
                // Other I/O failures, such as a dropped connection, cancel this task, so onCancelled
                // records "Paused" and closes the streams, and stop the service, whose onDestroy
                // retries pending rows. The connection is released here, as a failed answer such
                // as a 404 leaves it open with no input stream to close.
                canResume=true;
                taskRemoved=false;
                e.printStackTrace();
                if(httpConn!=null) httpConn.disconnect();
                cancel(true);
                stopSelf();}

            return null;
        }


        //Runs after the task is cancelled; records the paused or network error state.
        @Override
        public void onCancelled() {
            super.onCancelled();
            // canResume is true unless an SSL failure cleared it. A cancel from Download is
            // therefore recorded as "Paused", and the service is left for stopService to end.
            if(canResume){
                notificationManager.cancel(1);
                stopForeground(true);

                //notify data about maintain status
                notificationBuilder=new h(getBaseContext(),"Downloads");
                notificationBuilder.n.icon = R.drawable.ic_stat_name;
                notificationBuilder.d(title);
                notificationBuilder.c("Paused");
                notificationBuilder.f=pendingIntent;
                notificationManager.notify(4,notificationBuilder.a());

                dbHelper.updateRelaxedDownload("Service1","Paused",""+downloadedBytes,database);
                // onCancelled runs on the main thread, and closing the streams may do I/O, so it
                // is done on a worker thread.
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
            else{
                notificationManager.cancel(1);
                stopForeground(true);
                stopSelf();

                //notify data about maintain status
                notificationBuilder=new h(getBaseContext(),"Downloads");
                notificationBuilder.n.icon = R.drawable.ic_stat_name;
                notificationBuilder.d(title);
                notificationBuilder.c("Network Error");
                notificationBuilder.f=pendingIntent;
                notificationManager.notify(4,notificationBuilder.a());

                dbHelper.updateRelaxedDownload("Service1","Network Error",""+downloadedBytes,database);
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



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // An AsyncTask can run only once, so each service instance creates its own task here and
        // runs it in onStartCommand.
        downloadTask=new DownloadTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        canResume=true;
        dbHelper=new DownloadDatabase(Dservice1.this);
        database=dbHelper.getWritableDatabase();
        url=intent.getStringExtra("Url");
        title=intent.getStringExtra("Title");
        sizeText=intent.getStringExtra("Size");
        // "Size" must be a decimal byte count; null or other text makes parseLong throw. Example:
        // "3145728" is 3072 KB and shows as "3MB".
        totalSize=Long.parseLong(sizeText);

        long sizeInLong=totalSize/1024;//calculate file size
        String sizeLabel;
        if(sizeInLong>=2000){
            sizeLabel=(sizeInLong/1024)+"MB";
        }
        else{
            sizeLabel=sizeInLong+"KB";
        }

        pageUrl=intent.getStringExtra("Pageurl");
        notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_ONE_SHOT lets the notification open Download only once.
        pendingIntent=PendingIntent.getActivity(this,1,new Intent(this,Download.class),PendingIntent.FLAG_ONE_SHOT);

        remoteViews=new RemoteViews(getPackageName(),R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.Not_title,title);
        remoteViews.setTextViewText(R.id.Not_Size,sizeLabel);
        remoteViews.setTextViewText(R.id.Not_Status,"Downloading...");
        remoteViews.setProgressBar(R.id.Not_progress,100,0,false);

        notificationBuilder=new h(this,"Downloads");
        notificationBuilder.e(true);
        notificationBuilder.n.icon = R.drawable.ic_stat_name;
        notificationBuilder.f=pendingIntent;
        notificationBuilder.k_2 = notificationBuilder.j= remoteViews;
        j customStyle = new i();
        if (notificationBuilder.h != customStyle) {
            notificationBuilder.h = customStyle;
            customStyle.d(notificationBuilder);
        }
        Notification notification=notificationBuilder.a();
        notificationManager.notify(1,notification);

        //start actual download
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Uses id 1, the same as the progress notice above, so later notify(1, ...) calls update
        // the foreground notice.
        startForeground(1,notification);

        // If the process is killed, the system starts the service again with this same intent, so
        // the download resumes from the file on disk; a sticky restart would bring a null intent.
        return START_REDELIVER_INTENT;
    }

    //retry pending downloads shortly after, unless the task was removed
    @Override
    public void onDestroy() {
        super.onDestroy();

        Handler handler=new Handler(getMainLooper());
        // The retry runs a second after the service is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(taskRemoved==false){
                    new DownloadRetrier().retryPending(Dservice1.this);
                }

            }
        },1000);

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Set when the user removes the app's task, so the delayed retry in onDestroy is skipped.
        taskRemoved=true;
    }

}
