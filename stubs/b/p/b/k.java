// Stand-in for the support library's ItemTouchHelper, called by its shrunken name: once attached
// to a RecyclerView (i), a horizontal drag on a row past half its width calls the callback's
// h(holder, direction), direction 4 left or 8 right, where the callback's swipe flags allow it.
package b.p.b;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class k implements RecyclerView.OnItemTouchListener {
    public final g callback;
    private float downX, downY;
    private RecyclerView.b0 holder;

    public k(g callback) {
        this.callback = callback;
    }

    public void i(RecyclerView recyclerView) {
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
                int direction = dx < 0 ? 4 : 8;
                if (Math.abs(dx) >= holder.itemView.getWidth() / 2f && (callback.swipeFlags & direction) != 0) {
                    callback.h(holder, direction);
                }
                holder = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.itemView.setTranslationX(0);
                holder = null;
                break;
        }
    }

    /** The callback: g(rv, holder, target) a move, h(holder, direction) a swipe. */
    public abstract static class g {
        public final int dragFlags, swipeFlags;

        public g(int dragFlags, int swipeFlags) {
            this.dragFlags = dragFlags;
            this.swipeFlags = swipeFlags;
        }

        public abstract boolean g(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target);

        public abstract void h(RecyclerView.b0 viewHolder, int direction);
    }
}
