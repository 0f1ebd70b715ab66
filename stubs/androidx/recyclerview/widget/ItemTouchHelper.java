// Stand-in for the support library's ItemTouchHelper: once attached to a RecyclerView
// (attachToRecyclerView), a horizontal drag on a row past half its width calls the callback's
// onSwiped(holder, direction), direction LEFT or RIGHT, where the callback's swipe flags allow it.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    public final SimpleCallback callback;
    private float downX, downY;
    private RecyclerView.ViewHolder holder;

    public ItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            holder = rv.findHolderUnder(downX, downY);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && holder != null) {
            float dx = Math.abs(e.getX() - downX);
            return dx > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop() && dx > Math.abs(e.getY() - downY);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (holder == null) {
            return;
        }
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                holder.itemView.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                holder.itemView.setTranslationX(0);
                int direction = dx < 0 ? LEFT : RIGHT;
                // Only the drag distance counts here. The library also takes a fast enough fling
                // as a swipe even when it is shorter than half the row, which this stub never
                // does.
                if (Math.abs(dx) >= holder.itemView.getWidth() / 2f && (callback.swipeFlags & direction) != 0) {
                    callback.onSwiped(holder, direction);
                }
                holder = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.itemView.setTranslationX(0);
                holder = null;
                break;
        }
    }

    /** The callback: onMove(rv, holder, target) a move, onSwiped(holder, direction) a swipe. */
    public abstract static class SimpleCallback {
        public final int dragFlags, swipeFlags;

        public SimpleCallback(int dragFlags, int swipeFlags) {
            this.dragFlags = dragFlags;
            this.swipeFlags = swipeFlags;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }
}
