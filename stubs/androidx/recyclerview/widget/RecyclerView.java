// Stand-in for the support library's RecyclerView: a scrolling column with one row per adapter
// item, made by onCreateViewHolder and filled by onBindViewHolder, rebound on each notify call.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener touchOwner;
    private final ItemAnimator itemAnimator = new SimpleItemAnimator();
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.views.remove(this);
        }
        this.adapter = adapter;
        // A null adapter throws here, while the library accepts null and shows no rows.
        adapter.mObservable.views.add(this);
        rows.removeAllViews();
        holders.clear();
        rebindAll();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // The rows turn horizontal, but as a ScrollView this still scrolls only up and down, while
        // the library's horizontal LinearLayoutManager scrolls sideways.
        rows.setOrientation(layoutManager.orientation == LinearLayoutManager.HORIZONTAL
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    /** Scrolls so that the row at position (or the last row) shows. */
    public void smoothScrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!holders.isEmpty()) {
                    smoothScrollTo(0, holders.get(Math.min(position, holders.size() - 1)).itemView.getTop());
                }
            }
        });
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The holder of the row under (x, y), in this view's coordinates, or null. */
    public ViewHolder findHolderUnder(float x, float y) {
        for (ViewHolder holder : holders) {
            View v = holder.itemView;
            float top = v.getTop() - getScrollY();
            if (y >= top && y < top + v.getHeight() && x >= v.getLeft() && x < v.getRight()) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, ev)) {
                touchOwner = listener;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchOwner != null) {
            touchOwner.onTouchEvent(this, ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchOwner = null;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    private void bind(int position) {
        ViewHolder holder = holders.get(position);
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    private void rebindAll() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            rows.removeViewAt(rows.getChildCount() - 1);
        }
        while (holders.size() < count) {
            // Keeps one holder for every item and never recycles, unlike the library, which makes
            // only enough holders for the rows on screen and reuses them; viewType is always 0,
            // and getItemViewType is never asked.
            ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            holders.add(holder);
            rows.addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            bind(i);
        }
    }

    private void rebindRange(int start, int count) {
        for (int i = start; i < start + count && i < holders.size(); i++) {
            bind(i);
        }
    }

    private void removeRow(int position) {
        if (position < 0 || position >= holders.size()) {
            rebindAll();
            return;
        }
        holders.remove(position);
        rows.removeViewAt(position);
        for (int i = position; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    /** A row's holder: getAdapterPosition() gives its position in the adapter. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** A list's item animator; every list here has a SimpleItemAnimator. */
    public abstract static class ItemAnimator {
    }

    /** The adapter's observers: all items changed, a range changed, one removed. */
    static class AdapterDataObservable {
        final List<RecyclerView> views = new ArrayList<>();

        void notifyChanged() {
            // Rebinds every row at once, while the library only marks the data stale and rebinds
            // on its next layout pass.
            for (RecyclerView v : new ArrayList<>(views)) v.rebindAll();
        }

        void notifyItemRangeChanged(int start, int count) {
            for (RecyclerView v : new ArrayList<>(views)) v.rebindRange(start, count);
        }

        void removed(int position) {
            for (RecyclerView v : new ArrayList<>(views)) v.removeRow(position);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.removed(position);
        }
    }
}
