/*
 * Shows the download screen as two lists built from the Download table: rows whose Status is
 * anything but Completed go in the active list, and Completed rows go in the done list, highest
 * _id first. Row buttons pause or resume active downloads, either by cancelling the running
 * service's task or by handing the item to DownloadStarter. A context menu opens delete and detail
 * dialogs for either list. While the screen is started, two local broadcast receivers take
 * progress reports ("getdownsize1", "getdownsize2") and write the reported byte count into the
 * active row with the same title. The lists, the database handle and the selection fields are
 * shared by the menu handler, the adapter callbacks and the receivers.
 */
package com.dortavan.dortavan;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.browser.ActiveDownloadAdapter;
import app.browser.ActiveDownloadItem;
import app.browser.CompletedDownloadAdapter;
import app.browser.DownloadDatabase;
import app.browser.DownloadItem;
import app.browser.DownloadStarter;
import app.browser.PageListener;

import com.dortavan.nj_browser.R;

import java.util.ArrayList;

public class Download extends AppCompatActivity {

    public DownloadDatabase dbHelper;
    public SQLiteDatabase database;
    public RecyclerView activeRecycler,doneRecycler;
    /**
     * Last active row touched by the menu, a pause/resume callback or a receiver; each of them
     * overwrites it, so code that runs later copies it into a local first.
     */
    public ActiveDownloadItem selectedItem=null;
    public ArrayList<ActiveDownloadItem> activeItems;
    public ArrayList<DownloadItem> doneItems;
    public ActiveDownloadAdapter activeAdapter;
    public CompletedDownloadAdapter doneAdapter;
    public BroadcastReceiver service1Receiver,service2Receiver;
    /**
     * Last byte count reported by each service, kept only until the receiver copies it into a
     * local.
     */
    public long service1DownloadedSize,service2DownloadedSize;
    /**
     * Loop index shared by both receivers; it equals activeItems.size() after a search that finds
     * no row.
     */
    public int currentIndex;
    public DownloadItem selectedDone;

    /**
     * Removes every Completed row from the table, then recreates the activity so that onCreate
     * reads both lists again from the database; active rows are untouched.
     */
    public void deleteAll(View view){
        database.delete("Download","Status=?",new String[]{"Completed"});
        recreate();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        //delete active
        if(item.getItemId()==0){
            // The menu's group id is used as the row's index in its list, and the item id picks
            // the action: 0 deletes an active row, 1 shows its details, 2 deletes a done row, 3
            // shows its details.
            selectedItem=activeItems.get(item.getGroupId());
            // Copied into a final local so the Yes handler acts on this row even if a receiver or
            // callback changes selectedItem while the dialog is open.
            final ActiveDownloadItem chosen=selectedItem;
            AlertDialog.Builder deleteDialog=new AlertDialog.Builder(Download.this);
            // The builder's params are filled in directly: a question as title, the download title
            // as message, and Yes/No buttons.
            AlertController.AlertParams params=deleteDialog.P;
            //question text and the item's title
            params.mTitle="Do you want remove this task";
            params.mMessage=selectedItem.title;
            params.mPositiveButtonText="Yes";
            params.mPositiveButtonListener=(dialog, which) -> {
                // A running download is stopped by cancelling that service's static task and
                // stopping the service; a row with any other service name is only deleted.
                if(chosen.service.equals("Service1")){
                    Dservice1.downloadTask.cancel(true);
                    stopService(new Intent(Download.this,Dservice1.class));
                }
                else if(chosen.service.equals("Service2")){
                    Dservice2.downloadTask.cancel(true);
                    stopService(new Intent(Download.this,Dservice2.class));
                }
                // The table row is deleted a second later on the main thread, while the list row
                // goes at once. For Service1, cancelling makes the task's onCancelled write a
                // Paused status for that service, and the delay gives that write time to happen
                // before the delete.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dbHelper.deleteDownload(chosen.id,database);
                    }
                },1000);
                // Removing shifts later rows up one place; notifyItemRemoved keeps the adapter's
                // positions in line with the list.
                activeItems.remove(item.getGroupId());
                activeAdapter.notifyItemRemoved(item.getGroupId());
            };
            params.mNegativeButtonText="No";
            params.mNegativeButtonListener=(dialog, which) -> {
                dialog.dismiss();
            };
            deleteDialog.show();
        }
        //detail active
        else if(item.getItemId()==1){
            // Shows the row's title, page URL and URL in editable fields; nothing in the dialog
            // writes edits back.
            selectedItem=activeItems.get(item.getGroupId());
            View detailView=getLayoutInflater().inflate(R.layout.down_detail,null,false);
            AlertDialog.Builder detailDialog=new AlertDialog.Builder(Download.this);
            detailDialog.setView(detailView);
            TextView title=detailView.findViewById(R.id.Down_title);
            title.setText(R.string.Title);
            TextView page=detailView.findViewById(R.id.Down_page_url);
            page.setText(R.string.Page_Url);
            TextView url=detailView.findViewById(R.id.Down_url);
            url.setText(R.string.Url);
            EditText etitle=detailView.findViewById(R.id.Down_etitle);
            etitle.setText(selectedItem.title);
            EditText epage=detailView.findViewById(R.id.Down_epage_url);
            epage.setText(selectedItem.pageUrl);
            EditText eurl=detailView.findViewById(R.id.Down_eurl);
            eurl.setText(selectedItem.url);
            detailDialog.show();
        }
        //delete done
        else if(item.getItemId()==2){
            selectedDone=doneItems.get(item.getGroupId());
            AlertDialog.Builder deleteDialog=new AlertDialog.Builder(Download.this);
            AlertController.AlertParams params=deleteDialog.P;
            //question text and the item's title
            params.mTitle="Do you want remove this task";
            params.mMessage=selectedDone.title;
            params.mPositiveButtonText="Yes";
            params.mPositiveButtonListener=(dialog, which) -> {
                // Completed rows have no running service, so the table row is deleted at once.
                dbHelper.deleteDownload(selectedDone.id,database);
                doneItems.remove(item.getGroupId());
                doneAdapter.notifyItemRemoved(item.getGroupId());
            };
            params.mNegativeButtonText="No";
            params.mNegativeButtonListener=(dialog, which) -> {
                dialog.dismiss();
            };
            deleteDialog.show();
        }
        //detail done
        else if(item.getItemId()==3){
            selectedDone=doneItems.get(item.getGroupId());
            View detailView=getLayoutInflater().inflate(R.layout.down_detail,null,false);
            AlertDialog.Builder detailDialog=new AlertDialog.Builder(Download.this);
            detailDialog.setView(detailView);
            TextView title=detailView.findViewById(R.id.Down_title);
            title.setText(R.string.Title);
            TextView page=detailView.findViewById(R.id.Down_page_url);
            page.setText(R.string.Page_Url);
            TextView url=detailView.findViewById(R.id.Down_url);
            url.setText(R.string.Url);
            EditText etitle=detailView.findViewById(R.id.Down_etitle);
            etitle.setText(selectedDone.title);
            EditText epage=detailView.findViewById(R.id.Down_epage_url);
            epage.setText(selectedDone.pageUrl);
            EditText eurl=detailView.findViewById(R.id.Down_eurl);
            eurl.setText(selectedDone.url);
            detailDialog.show();
        }
        // Every item, handled above or not, is also passed to the superclass, whose result is
        // returned.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // One writable handle is opened here and used by every read, update and delete on this
        // screen.
        dbHelper=new DownloadDatabase(Download.this);
        database=dbHelper.getWritableDatabase();
        LinearLayout divider=findViewById(R.id.divider);
        activeItems=new ArrayList<>();
        doneItems=new ArrayList<>();
        activeRecycler=findViewById(R.id.activerecyle);
        //adapter for active list
        activeAdapter=new ActiveDownloadAdapter(activeItems, Download.this, new PageListener() {
            @Override
            public void onItemResumed(int position) {
                selectedItem=activeItems.get(position);
                // Resume does nothing for a row already Downloading. Otherwise DownloadStarter is
                // asked to start it and returns the service name it used, or "NO" when it could
                // not start one, in which case the row waits as Pending.
                if(!selectedItem.status.equals("Downloading")){
                    DownloadStarter downloadStarter=new DownloadStarter();
                    String service=downloadStarter.startDownload(getApplicationContext(),selectedItem.url,selectedItem.title,selectedItem.totalSize,selectedItem.pageUrl);
                    if(!service.equals("NO")){
                        selectedItem.service=service;
                        selectedItem.status="Downloading";
                    }
                    else{
                        selectedItem.status="Pending";
                    }

                    // A range of one, so only the pressed row is redrawn.
                    activeAdapter.notifyItemRangeChanged(position,1);
                }

            }

            @Override
            public void onItemPaused(int position) {
                selectedItem=activeItems.get(position);
                // A Downloading row is paused by cancelling its service's task. For Service1 the
                // task's onCancelled stores Paused in the table, so only the in-memory status
                // changes here; a row with another service name also just changes in memory.
                if(selectedItem.status.equals("Downloading")){
                    switch (selectedItem.service){
                        case "Service1":{
                            Dservice1.downloadTask.cancel(true);
                            stopService(new Intent(Download.this,Dservice1.class));
                            break;
                        }
                        case "Service2":{
                            Dservice2.downloadTask.cancel(true);
                            stopService(new Intent(Download.this,Dservice2.class));
                            break;
                        }
                    }
                    selectedItem.status="Paused";
                }
                else if(!selectedItem.status.equals("Paused")){
                    // A row that is neither running nor Paused, such as a Pending one, is paused
                    // in the table directly and moved to RelaxedService. Example: row 7, Pending,
                    // becomes Service=RelaxedService and Status=Paused.
                    ContentValues values=new ContentValues();
                    values.put("Service","RelaxedService");
                    values.put("Status","Paused");
                    database.update("Download",values,"_id=?",new String[]{""+selectedItem.id});
                    selectedItem.status="Paused";
                }
                // A row already Paused falls through both branches and is only redrawn.
                activeAdapter.notifyItemRangeChanged(position,1);
            }
        });

        //vertical, not reversed
        activeRecycler.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL,false));
        ((SimpleItemAnimator)activeRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off above because Dservice1 sends progress as often as
        // every 500 ms or so, and each report redraws a row, which would otherwise flash.
        activeRecycler.setAdapter(activeAdapter);

        doneRecycler=findViewById(R.id.donerecycle);
        doneRecycler.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL,false));
        // The completed adapter holds the same list object that the query below fills, so
        // notifyDataSetChanged is enough to show the rows.
        doneAdapter=new CompletedDownloadAdapter(Download.this,doneItems);
        doneRecycler.setAdapter(doneAdapter);

        Cursor cursor=null;
        try {
            // Reads every row whose Status is not Completed, in the table's own order; TotalSize
            // and DownloadSize are read as text and kept as strings on each item.
            String[] projection = {"_id", "Title", "Url", "PageUrl", "Service", "Status", "TotalSize", "DownloadSize"};
            String selection = "Status!=?";
            String[] selectionArgs = {"Completed"};

            cursor=database.query("Download",projection,selection,selectionArgs,null,null,null);
            // Cleared before filling so the list holds only the rows from this query.
            activeItems.clear();
            if(cursor!=null){
                cursor.moveToFirst();
            }

            // An empty result leaves moveToFirst false, so the first read throws into the catch
            // below, which closes the cursor and hides the active list.
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String url = cursor.getString(cursor.getColumnIndex("Url"));
                String pageurl = cursor.getString(cursor.getColumnIndex("PageUrl"));
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                String service = cursor.getString(cursor.getColumnIndex("Service"));
                String totalSize = cursor.getString(cursor.getColumnIndex("TotalSize"));
                String downloadSize = cursor.getString(cursor.getColumnIndex("DownloadSize"));
                ActiveDownloadItem activeDownloadItem=new ActiveDownloadItem(id,title,url,pageurl,status,service,totalSize,downloadSize);
                activeItems.add(activeDownloadItem);
            } while ( cursor.moveToNext());

            cursor.close();
            activeAdapter.notifyDataSetChanged();

        }
        catch (Exception e){
            if(cursor!=null) cursor.close();
            activeRecycler.setVisibility(View.GONE);
            e.printStackTrace();
        }

        try {
            String[] columns = {"_id", "Title", "PageUrl", "TotalSize", "Url"};
            String selection = "Status=?";
            String[] selectionArgs = {"Completed"};

            // Highest _id first. An empty result fails on the first read, as the active query
            // does, but here the error is only logged and the done list stays visible and empty.
            cursor = database.query("Download", columns, selection, selectionArgs, null, null, "_id DESC");
            if(cursor!=null){
                cursor.moveToFirst();
            }
            doneItems.clear();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String url = cursor.getString(cursor.getColumnIndex("Url"));
                String pageUrl = cursor.getString(cursor.getColumnIndex("PageUrl"));
                String size = cursor.getString(cursor.getColumnIndex("TotalSize"));

                // TotalSize holds a byte count as text. A non-numeric value throws into the catch,
                // which closes the cursor, and stops reading further rows. Example: 5242880 bytes
                // is 5120 KB, which reaches 2000 and shows as "5MB"; 1500000 bytes shows as
                // "1464KB". Integer division truncates both steps.
                long sizeInLong = Long.parseLong(size) / 1024;
                String sizeText;

                if (sizeInLong >= 2000) {
                    sizeText = (sizeInLong / 1024) + "MB";
                } else {
                    sizeText = sizeInLong + "KB";
                }
                doneItems.add(new DownloadItem(id, title, url, sizeText, pageUrl));
            } while (cursor.moveToNext());

            cursor.close();
            doneAdapter.notifyDataSetChanged();
        }
        catch (Exception e){
            if(cursor!=null) cursor.close();
            Log.d("MYAPP",e+" ffff");
        }

        //progress updates from the first download service
        service1Receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Runs when Dservice1 broadcasts "getdownsize1", which it does during its copy
                // loop and once more at the end; a missing extra yields the default shown.
                service1DownloadedSize=intent.getLongExtra("Already Down",123456);
                String title=intent.getStringExtra("Title");

                // Items are matched by title, so with duplicate titles only the first match is
                // updated, and a title that matches no item is ignored.
                for(currentIndex=0;currentIndex<activeItems.size();currentIndex++){
                    selectedItem=activeItems.get(currentIndex);
                    if(selectedItem.title.equals(title)){
                        break;
                    }
                }
                // currentIndex reaches size() only when the loop ran to the end without a match,
                // which includes an empty list.
                if(currentIndex==activeItems.size()){
                    return;
                }
                // The row, index and size are fixed now because the posted Runnable runs later, by
                // which time other broadcasts may have moved the shared fields.
                final ActiveDownloadItem row=selectedItem;
                final int index=currentIndex;
                final long size=service1DownloadedSize;
                // Posting to the RecyclerView puts the change and the redraw on a later turn of
                // the main thread's message queue, and notifyItemChanged redraws just that row.
                activeRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored as a decimal string, the same form DownloadSize has when read
                        // from the table. Example: 3145728 reported bytes becomes "3145728".
                        row.downloadedSize=""+size;
                        activeAdapter.notifyItemChanged(index);
                    }
                });


            }
        };
        //progress updates from the second download service, shown in the active list
        service2Receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Same title matching and row update as service1Receiver, for broadcasts with the
                // action "getdownsize2".
                service2DownloadedSize=intent.getLongExtra("Already Down",123456);
                String title=intent.getStringExtra("Title");

                for(currentIndex=0;currentIndex<activeItems.size();currentIndex++){
                    selectedItem=activeItems.get(currentIndex);
                    if(selectedItem.title.equals(title)){
                        break;
                    }
                }
                if(currentIndex==activeItems.size()){
                    return;
                }
                final ActiveDownloadItem row=selectedItem;
                final int index=currentIndex;
                final long size=service2DownloadedSize;
                activeRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        row.downloadedSize=""+size;
                        activeAdapter.notifyItemChanged(index);
                    }
                });


            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(Download.this).unregisterReceiver(service1Receiver);
        LocalBroadcastManager.getInstance(Download.this).unregisterReceiver(service2Receiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here stops row updates while the screen is stopped; onStart registers both
        // receivers again.
        LocalBroadcastManager.getInstance(Download.this).unregisterReceiver(service1Receiver);
        LocalBroadcastManager.getInstance(Download.this).unregisterReceiver(service2Receiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Progress sent while the screen is stopped never reaches these items; the rows show it
        // only once they are rebuilt from the table, as in onCreate.
        LocalBroadcastManager.getInstance(Download.this).registerReceiver(service1Receiver,new IntentFilter("getdownsize1"));
        LocalBroadcastManager.getInstance(Download.this).registerReceiver(service2Receiver,new IntentFilter("getdownsize2"));
    }
}
