/*
 * Binds a list of in-progress download records to RecyclerView rows, each showing title, status, a
 * readable total size and a progress bar. Each row holder sends pause and resume taps, with the
 * row's adapter position, to a shared PageListener. It also adds Remove and Details items to its
 * card's context menu, grouped by that position. The adapter keeps the list reference it was
 * given, so changes made to that list elsewhere show once the RecyclerView is notified.
 */
package app.browser;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavan.nj_browser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActiveDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Static holder, so it reaches no adapter state and gets the listener through its constructor.
     */
    public static class ActiveDownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public TextView titleView;
        public TextView sizeView;
        public TextView statusView;
        public ProgressBar progressBar;
        public ImageButton pauseButton;
        public ImageButton resumeButton;
        public CardView cardView;
        /**
         * Held weakly, so the holders alone do not keep the listener reachable.
         */
        public WeakReference<PageListener> listenerRef;

        public ActiveDownloadHolder(View itemView, PageListener pageListener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ActDownTitle);
            sizeView = itemView.findViewById(R.id.ActiveDownTotalsize);
            statusView = itemView.findViewById(R.id.ActStatus);
            progressBar = itemView.findViewById(R.id.ActDownProgbar);
            pauseButton = itemView.findViewById(R.id.ActivePause);
            resumeButton = itemView.findViewById(R.id.ActiveResume);
            cardView = itemView.findViewById(R.id.ActCardview);
            listenerRef = new WeakReference<PageListener>(pageListener);
            pauseButton.setOnClickListener(this);
            resumeButton.setOnClickListener(this);
            cardView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the pause and resume buttons register this listener, so any click that is not
            // on pause is handled as resume.
            if (view.getId()== pauseButton.getId()) {
                listenerRef.get().onItemPaused(getAdapterPosition());
            }
               else
                listenerRef.get().onItemResumed(getAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The menu group id carries the row position, so the selection handler can tell which
            // row was chosen. Item ids 0 and 1 differ from the 2 and 3 used by the
            // completed-downloads list.
            contextMenu.add(getAdapterPosition(), 0, 0, "Remove");
            contextMenu.add(getAdapterPosition(), 1, 0, "Details");
        }
    }

    public ArrayList<ActiveDownloadItem> items;
    public LayoutInflater inflater;
    public PageListener clickListener;

    public ActiveDownloadAdapter(ArrayList<ActiveDownloadItem> items, Context context, PageListener pageListener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = pageListener;
    }

    @Override
    public ActiveDownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activerecyclelayout, parent, false);
        ActiveDownloadHolder activeDownloadHolder = new ActiveDownloadHolder(view, clickListener);
        return activeDownloadHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveDownloadHolder activeDownloadHolder = (ActiveDownloadHolder) holder;
        ActiveDownloadItem activeDownloadItem = items.get(position);
        activeDownloadHolder.titleView.setText(activeDownloadItem.title);
        activeDownloadHolder.statusView.setText(activeDownloadItem.status);
        // Both values are stored as strings of byte counts. parseLong throws on empty or
        // non-numeric text.
        long totalSize = Long.parseLong(activeDownloadItem.totalSize);
        long progress = Long.parseLong(activeDownloadItem.downloadedSize);
        // The bar takes int values, so sizes beyond int range (about 2 GB) are shown in KB.
        int shift = totalSize > Integer.MAX_VALUE ? 10 : 0;

        // Example: a total of 3,000,000,000 bytes is above Integer.MAX_VALUE, so shift is 10 and
        // max becomes 2,929,687. A progress of 1,500,000,000 becomes 1,464,843, which keeps the
        // same ratio.
        activeDownloadHolder.progressBar.setMax((int) (totalSize >> shift));
        // Integer division truncates. For example, 1,500,000 bytes gives 1464 KB, which is shown
        // as KB, while 5,000,000 bytes gives 4882 KB and then 4 MB.
        long sizeInKb = totalSize / 1024;
        String sizeString = "";
        // sizes from 2000 KB upwards are shown in MB
        if (sizeInKb >= 2000) {
            long sizeInMb = sizeInKb / 1024;
            sizeString = sizeInMb + "MB";
        } else
            sizeString = sizeInKb + "KB";

        activeDownloadHolder.sizeView.setText(sizeString);
        // Progress is set after the max, because ProgressBar clamps progress to the current max.
        activeDownloadHolder.progressBar.setProgress((int) (progress >> shift));
    }

    @Override
    public int getItemCount() {
        // The count follows the live list the adapter was given.
        return items.size();
    }
}
