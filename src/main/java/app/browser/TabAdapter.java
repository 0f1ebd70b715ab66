/*
 * Lists open tabs as numbered cards, taking titles and ids from two parallel lists. The row count
 * comes from the id list and the text from the title list, so both lists must stay the same
 * length. A static selectedIndex, shared by all adapter instances, marks the highlighted card.
 * Tapping a card updates it, rebinds every row, and asks a Home instance to show that tab id and
 * collapse its sheet.
 */
package app.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavan.nj_browser.R;
import com.dortavan.dortavan.Home;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

    public final List<String> tabTitles;
    public final List<Integer> tabIds;
    public final Context context;
    /**
     * Static, so it outlives any one adapter. It starts at 0, which highlights the first tab until
     * a tap changes it.
     */
    public static int selectedIndex;

    public TabAdapter(Context context, List<Integer> tabIds, List<String> tabTitles) {

        this.context = context;
        this.tabIds = tabIds;
        this.tabTitles = tabTitles;
    }

    @Override

    public TabAdapter.TabHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.recycler_tab, parent, false);
        return new TabHolder(v);

    }

    @Override

    public void onBindViewHolder(TabAdapter.TabHolder tabHolder, int i) {
        String title = tabTitles.get(i);
        // Numbering starts at 1. For example, position 0 with title "News" shows as "1  News".
        int newIndex = i + 1;
        tabHolder.titleView.setText(newIndex + "  " + title);
        // Both branches set background and text color, because recycled views would otherwise keep
        // the styling from an earlier bind.
        if (selectedIndex == i) {
            tabHolder.cardView.setBackgroundResource(R.drawable.tab_gradient);
            tabHolder.titleView.setTextColor(Color.WHITE);
        } else {
            tabHolder.cardView.setBackgroundColor(Color.WHITE);
            tabHolder.titleView.setTextColor(Color.parseColor("#FF9933"));
        }

    }

    @Override

    public int getItemCount() {
        return tabIds.size();
    }

    public class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public CardView cardView;

        public TabHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.textView);
            cardView = v.findViewById(R.id.cardview);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            int id = tabIds.get(position);
            selectedIndex = position;
            // Rebinding every row clears the old highlight as well as drawing the new one.
            TabAdapter.this.notifyDataSetChanged();
            Home home = new Home();
            home.showTab(id);
            home.collapseSheet();

        }
    }
}
