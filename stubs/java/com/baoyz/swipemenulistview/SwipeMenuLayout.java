// Part of the stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served
// by any registry): one row of the list, the adapter's own row with the menu buttons to its right.
// Scrolling the row to the left by up to the menu's width shows the menu.
package com.baoyz.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int position;

    SwipeMenuLayout(SwipeMenu menu, final SwipeMenuListView listView) {
        super(menu.getContext());
        this.menu = menu;
        menuView = new LinearLayout(menu.getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each button shows only the item's title on its background. The library's menu items
            // can also carry an icon, which its menu view draws.
            TextView button = new TextView(menu.getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.menuItemClicked(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (contentView == view) return;
        if (contentView != null) removeView(contentView);
        contentView = view;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, 0);
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) width += item.getWidth();
        return width;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    void setOffset(int offset) {
        // The row jumps straight to the clamped offset. The library's layout animates opening and
        // closing with scrollers.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams lp = contentView.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            height = contentView.getMeasuredHeight();
        }
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (contentView != null) contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
    }
}
