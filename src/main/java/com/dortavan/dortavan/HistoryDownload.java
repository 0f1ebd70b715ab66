/*
 * Shows either the History or the Bookmark table from the download database as a list, chosen by
 * the "flag" extra. The list is filled once in onCreate from a query ordered newest first. A swipe
 * or the context menu's remove item deletes a row from both the table and the in-memory list, so
 * the two stay in step. deleteAll empties the table and restarts the activity with the same flag.
 * The database is opened in onCreate and closed in onDestroy.
 */
package com.dortavan.dortavan;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.CompletedDownloadAdapter;
import app.browser.DownloadDatabase;
import app.browser.DownloadItem;

import com.dortavan.nj_browser.R;

import java.util.ArrayList;

public class HistoryDownload extends AppCompatActivity {
    public RecyclerView recyclerView;      //Main recyclerView
    public ArrayList<DownloadItem> items;  //Array list of historyItems to fill the recyclerView
    public DownloadDatabase dbHelper;      //Database
    public SQLiteDatabase database;        //Database instance
    /**
     * Any value other than "History" selects the Bookmark table. The same value also decides which
     * table the swipe, the context menu and deleteAll delete from.
     */
    public String listType;                //Type of list to be shown (History or Bookmark)
    public CompletedDownloadAdapter adapter;//Custom adapter to fill the recyclerView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_download);

        listType=getIntent().getStringExtra("flag");
        dbHelper=new DownloadDatabase(HistoryDownload.this);
        database=dbHelper.getWritableDatabase();
        recyclerView=findViewById(R.id.recycler);
        items = new ArrayList<DownloadItem>();
        adapter=new CompletedDownloadAdapter(this,items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //Filling the recyclerView with data
        Cursor c=null;
        try{
            // The "Empty" column is read back as the item's page url when each DownloadItem is
            // built below.
            String[] Projection={"_id","Title","Url","Empty"};
            //then if we need to show History
            if(listType.equals("History")){
                Toast.makeText(HistoryDownload.this,"History",Toast.LENGTH_SHORT).show();
                // Sorting by _id DESC puts the most recently inserted row at position 0. For
                // example, ids 1, 2 and 3 are shown in the order 3, 2, 1.
                c=database.query("History",Projection,null,null,null,null,"_id DESC");
            }
            //else show Bookmark according to condition
            else{
                Toast.makeText(HistoryDownload.this,"Bookmark",Toast.LENGTH_SHORT).show();
                c=database.query("Bookmark",Projection,null,null,null,null,"_id DESC");
            }
            //Seeking through elements if we didn't get null pointer exception
            if(c!=null)
                c.moveToFirst();
            // On an empty table, moveToFirst finds no row and the first getInt throws. The catch
            // closes the cursor and shows "No data to show".
            do{
                int id=c.getInt(c.getColumnIndex("_id"));
                String title=c.getString(c.getColumnIndex("Title"));
                String url=c.getString(c.getColumnIndex("Url"));
                String pageUrl=c.getString(c.getColumnIndex("Empty"));
                DownloadItem item=new DownloadItem(id,title,url,pageUrl,null);
                items.add(item);
            }while(c.moveToNext());
            c.close();
            // A single full refresh is enough here, because the adapter already holds the items
            // list that the loop filled.
            adapter.notifyDataSetChanged();

        }catch (Exception e){
            if(c!=null) c.close();
            Toast.makeText(HistoryDownload.this,listType+": No data to show",Toast.LENGTH_SHORT).show();
        }

        //Swipe left or right to remove an item from the recyclerView
        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A History row is deleted by its _id, as only its list entry is removed.
                String url=items.get(viewHolder.getAdapterPosition()).url;
                if(listType.equals("History")) {
                    database.delete("History","_id=?",new String[]{""+items.get(viewHolder.getAdapterPosition()).id});
                }
                else{
                    // Bookmark rows are deleted through the helper by url, not by _id.
                    dbHelper.deleteBookmark(url,database);
                }
                items.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            }
        }); itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The menu item id picks the action: 2 removes the entry and 3 shows its details. The
        // group id is used as the item's index in items.
        switch (item.getItemId()){
            case 2:
                //Here we are removing an item
                final DownloadItem chosen=items.get(item.getGroupId());
                AlertDialog.Builder deleteDialog=new AlertDialog.Builder(HistoryDownload.this);
                // The title, message and buttons are assigned straight on the builder's P
                // parameters instead of through setter calls.
                deleteDialog.P.mTitle="Do you want remove this task";
                deleteDialog.P.mMessage=chosen.title;
                deleteDialog.P.mPositiveButtonText="Yes";
                deleteDialog.P.mPositiveButtonListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is looked up again at the group id when Yes is tapped, so the
                        // deletion uses whatever row sits at that index at that moment.
                        String url=items.get(item.getGroupId()).url;
                        if(listType.equals("History")){
                            database.delete("History","_id=?",new String[]{""+items.get(item.getGroupId()).id});
                        }
                        else{
                            dbHelper.deleteBookmark(url,database);
                        }
                        // The list entry is removed only after its database row, so the index
                        // still points at the right item while it is deleted.
                        items.remove(item.getGroupId());
                        adapter.notifyItemRemoved(item.getGroupId());
                    }
                };
                deleteDialog.P.mNegativeButtonText="No";
                deleteDialog.P.mNegativeButtonListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                deleteDialog.show();
                break;

            case 3:
                DownloadItem dItem=items.get(item.getGroupId());
                View layout=getLayoutInflater().inflate(R.layout.down_detail,null,false);
                AlertDialog.Builder detailDialog=new AlertDialog.Builder(HistoryDownload.this);
                detailDialog.setView(layout);
                ((TextView)layout.findViewById(R.id.Down_title)).setText(R.string.Title);
                ((TextView)layout.findViewById(R.id.Down_page_url)).setText(R.string.Page_Url);
                ((TextView)layout.findViewById(R.id.Down_url)).setVisibility(View.GONE);
                ((EditText)layout.findViewById(R.id.Down_etitle)).setText(dItem.title);
                ((EditText)layout.findViewById(R.id.Down_epage_url)).setText(dItem.url);
                ((EditText)layout.findViewById(R.id.Down_eurl)).setVisibility(View.GONE);
                detailDialog.show();
                break;
        }
        // The superclass result is returned even when case 2 or 3 handled the item.
        return super.onContextItemSelected(item);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate. Every database call on this screen must happen
        // before this point.
        dbHelper.close();
    }

    /**
     * This is a public method that takes a View, so it can be bound as a click handler from a
     * layout.
     */
    public void deleteAll(View v){
        if(listType.equals("History")){
            database.execSQL("delete from History");
        }
        else{
            database.execSQL("delete from Bookmark");
        }
        // A new instance with the same flag runs the query again on the now empty table, so it
        // shows "No data to show". finish() then removes the old screen with its stale list.
        Intent i = new Intent(HistoryDownload.this,HistoryDownload.class);
        i.putExtra("flag",listType);
        startActivity(i);
        finish();
    }
}
