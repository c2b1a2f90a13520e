package com.allen.gesture_lockpsd_demo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the pattern pad, a square as wide as the screen, and puts it into the screen's layout.
 */
@SuppressLint("ViewConstructor")
public class GestureContentView extends ViewGroup {
    private final GestureDrawline gestureDrawline;
    private final int side;

    /**
     * @param isVerify true to check the pattern drawn against passWord, false to report it
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        side = context.getResources().getDisplayMetrics().widthPixels;
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    /** Shows the pad inside the given layout. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(side, side));
    }

    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(side, widthMeasureSpec);
        int height = resolveSize(side, heightMeasureSpec);
        gestureDrawline.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        gestureDrawline.layout(0, 0, r - l, b - t);
    }
}
