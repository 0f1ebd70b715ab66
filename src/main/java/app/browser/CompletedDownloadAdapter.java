/*
 * Shows finished downloads as RecyclerView rows with title, URL and stored size text. Tapping a
 * card either passes a web URL to a new BrowserFragment and finishes the hosting activity, or asks
 * the system to open the downloads folder. Long-pressing adds Remove and Details menu items
 * grouped by row position. The holder is an inner class, so it reads the adapter's list and
 * context directly.
 */
package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavan.nj_browser.R;

import java.io.File;
import java.util.ArrayList;

public class CompletedDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Non-static, so it can use the enclosing adapter's items and context.
     */
    public class CompletedDownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public final TextView titleView;
        public final TextView urlView;
        public final TextView sizeView;
        public CardView cardView;

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            String url = items.get(position).url;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                new BrowserFragment().loadUrl(url);
                ((Activity) context).finish();
            } else {
                // not a web address: open the downloads folder instead
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/NJ Downloads");
                // The folder is the external storage root plus "/NJ Downloads".
                Uri uri = Uri.fromFile(dir);
                Intent open = new Intent(Intent.ACTION_VIEW);
                open.setDataAndType(uri, "resource/folder");
                // If no installed app accepts this intent, a toast says so.
                try {
                    view.getContext().startActivity(open);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(view.getContext(), "No app can open the folder", Toast.LENGTH_SHORT).show();
                }
            }
        }

        public CompletedDownloadHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            urlView = itemView.findViewById(R.id.textView2);
            sizeView = itemView.findViewById(R.id.textView3);
            cardView = itemView.findViewById(R.id.DoneCardView);
            cardView.setOnClickListener(this);
            cardView.setOnCreateContextMenuListener(this);
        }


        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Ids 2 and 3 keep these choices apart from the active list's 0 and 1.
            contextMenu.add(getAdapterPosition(), 2, 0, "Remove");
            contextMenu.add(getAdapterPosition(), 3, 0, "Details");
        }
    }

    public final ArrayList<DownloadItem> items;
    public final Context context;
    public final LayoutInflater inflater;

    public CompletedDownloadAdapter(Context context, ArrayList<DownloadItem> items) {

        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CompletedDownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.recycler_layout, parent, false);
        CompletedDownloadHolder h = new CompletedDownloadHolder(v);
        return h;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompletedDownloadHolder h = (CompletedDownloadHolder) holder;
        DownloadItem item = this.items.get(position);
        h.titleView.setText(item.title);
        h.urlView.setText(item.url);
        // The size text is shown as stored, with no KB or MB formatting.
        h.sizeView.setText(item.size);
    }

    @Override

    public int getItemCount() {
        return this.items.size();
    }
}
