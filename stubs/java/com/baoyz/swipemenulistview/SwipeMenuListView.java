// Stand-in for the SwipeMenuListView library's list (com.baoyz.swipemenulistview, not served by any
// registry): a ListView whose rows slide left under the finger to show a menu that a
// SwipeMenuCreator builds. A tap on a menu button reports the row and the button's index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeOpen(int position);

        void onSwipeClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    private final int touchSlop;
    private float downX, downY;
    private int startOffset;
    private boolean swiping;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void menuItemClicked(SwipeMenuLayout row, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        close(row);
    }

    private void close(SwipeMenuLayout row) {
        if (row == null) return;
        boolean wasOpen = row.isOpen();
        row.setOffset(0);
        if (openRow == row) openRow = null;
        if (wasOpen && onSwipeListener != null) onSwipeListener.onSwipeClose(row.getPosition());
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) return null;
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(downX, downY);
                startOffset = touchedRow == null ? 0 : touchedRow.getScrollX();
                if (openRow != null && openRow != touchedRow) close(openRow);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
        return touchedRow != null && touchedRow.getMenuWidth() > 0 && dx > touchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) return super.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.setOffset(startOffset + (int) (downX - ev.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (touchedRow.getScrollX() > touchedRow.getMenuWidth() / 2) {
                    touchedRow.setOffset(touchedRow.getMenuWidth());
                    openRow = touchedRow;
                    if (onSwipeListener != null) onSwipeListener.onSwipeOpen(touchedRow.getPosition());
                } else {
                    touchedRow.setOffset(startOffset);
                    close(touchedRow);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Puts each row of the given adapter into a SwipeMenuLayout with its own menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                if (row != openRow) row.setOffset(0);
                row.setContentView(adapter.getView(position, row.getContentView(), parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) menuCreator.create(menu);
                row = new SwipeMenuLayout(menu, SwipeMenuListView.this);
                row.setContentView(adapter.getView(position, null, parent));
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports view type 0 and a count of one, whatever the wrapped adapter says.
            // The library's adapter passes the wrapped adapter's view types through.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
