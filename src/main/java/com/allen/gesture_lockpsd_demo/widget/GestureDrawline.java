package com.allen.gesture_lockpsd_demo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.allen.gesture_lockpsd_demo.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad: draws the points and the line through the ones the finger passes, and on
 * lifting the finger reports the code, the point numbers 1 to 9 in the order passed. In verify
 * mode the code is checked against the stored one instead.
 */
@SuppressLint("ViewConstructor")
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** A pattern was drawn (set mode). */
        void onGestureCodeInput(String inputCode);

        /** The pattern drawn equals the stored one (verify mode). */
        void checkedSuccess();

        /** The pattern drawn differs from the stored one (verify mode). */
        void checkedFail();
    }

    /** One point of the pad: its number and its state, one of Constants.POINT_STATE_*. */
    private static final class GesturePoint {
        final int num;
        int state = Constants.POINT_STATE_NORMAL;

        GesturePoint(int num) {
            this.num = num;
        }
    }

    private static final int COLOR_NORMAL = Color.rgb(0x9E, 0x9E, 0x9E);
    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_WRONG = Color.rgb(0xC7, 0x0C, 0x1E);

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final List<GesturePoint> points = new ArrayList<>();
    private final List<GesturePoint> lineList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;
    /** False from the moment a pattern is reported until clearDrawlineState resets the pad. */
    private boolean drawEnable = true;
    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            for (GesturePoint point : points) point.state = Constants.POINT_STATE_NORMAL;
            lineList.clear();
            drawEnable = true;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        for (int i = 1; i <= 9; i++) points.add(new GesturePoint(i));
    }

    private float blockWidth() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(GesturePoint point) {
        return ((point.num - 1) % 3 + 0.5f) * blockWidth();
    }

    private float centerY(GesturePoint point) {
        return ((point.num - 1) / 3 + 0.5f) * blockWidth();
    }

    /** The point whose circle holds (x, y), or null. */
    private GesturePoint pointAt(float x, float y) {
        float radius = blockWidth() * 0.3f;
        for (GesturePoint point : points) {
            float dx = x - centerX(point), dy = y - centerY(point);
            if (dx * dx + dy * dy <= radius * radius) return point;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable) return true;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lineList.clear();
                addPoint(pointAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(pointAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                if (!lineList.isEmpty()) finishPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(GesturePoint point) {
        if (point != null && !lineList.contains(point)) {
            point.state = Constants.POINT_STATE_SELECTED;
            lineList.add(point);
        }
    }

    private void finishPattern() {
        drawEnable = false;
        StringBuilder code = new StringBuilder();
        for (GesturePoint point : lineList) code.append(point.num);
        String inputCode = code.toString();
        if (!isVerify) {
            callBack.onGestureCodeInput(inputCode);
        } else if (inputCode.equals(passWord)) {
            callBack.checkedSuccess();
        } else {
            callBack.checkedFail();
        }
    }

    /**
     * Clears the pattern after the delay, showing it as wrong meanwhile; a delay of 0 clears it at
     * once.
     */
    public void clearDrawlineState(long delayTime) {
        removeCallbacks(reset);
        if (delayTime > 0) {
            for (GesturePoint point : lineList) point.state = Constants.POINT_STATE_WRONG;
            invalidate();
            postDelayed(reset, delayTime);
        } else {
            reset.run();
        }
    }

    private int colorOf(int state) {
        return state == Constants.POINT_STATE_WRONG ? COLOR_WRONG
                : state == Constants.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = blockWidth() * 0.3f;
        paint.setStrokeWidth(radius / 6);
        for (GesturePoint point : points) {
            paint.setColor(colorOf(point.state));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(point), centerY(point), radius, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX(point), centerY(point), radius / 3, paint);
        }
        for (int i = 0; i < lineList.size(); i++) {
            GesturePoint from = lineList.get(i);
            paint.setColor(colorOf(from.state));
            if (i + 1 < lineList.size()) {
                GesturePoint to = lineList.get(i + 1);
                canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
            } else if (drawEnable) {
                canvas.drawLine(centerX(from), centerY(from), touchX, touchY, paint);
            }
        }
    }
}
