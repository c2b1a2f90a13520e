/*
 * Checks GestureContentView's two modes by drawing patterns through real touch events on a
 * laid-out 3×3 pad. In verify mode a drawn code is compared with the stored one and reported as
 * checkedSuccess or checkedFail. In set mode the drawn code goes to onGestureCodeInput. pad builds
 * and lays out the view, and draw turns a digit string into a down, moves and an up. Every
 * callback is appended to calls in order.
 */
package com.allen.gesture_lockpsd_demo.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureContentViewTest {
    private final List<String> calls = new ArrayList<>();

    private final GestureDrawline.GestureCallBack callBack = new GestureDrawline.GestureCallBack() {
        @Override
        public void onGestureCodeInput(String inputCode) {
            calls.add("input " + inputCode);
        }

        @Override
        public void checkedSuccess() {
            calls.add("success");
        }

        @Override
        public void checkedFail() {
            calls.add("fail");
        }
    };

    /**
     * The view is attached to a container that is measured and laid out at exactly 600×900, so its
     * point children have real sizes before any touch.
     */
    private GestureContentView pad(boolean isVerify, String passWord) {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        GestureContentView view = new GestureContentView(context, isVerify, passWord, callBack);
        view.setParentView(container);
        container.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 600, 900);
        return view;
    }

    /** Drags a finger through the points with the given numbers (1 to 9, row by row). */
    private static void draw(GestureContentView view, String code) {
        // One block is a third of the first child's width. Digit n sits at the centre of column
        // (n-1)%3 and row (n-1)/3. For example, with a block of 200, '5' gives n=4 and lands at
        // (300, 300).
        float block = view.getChildAt(0).getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int n = code.charAt(i) - '1';
            // The first digit is a DOWN and the others are MOVEs. After the last digit an UP at
            // the same point ends the gesture, and the event times rise by 1 ms each.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (n % 3 + 0.5f) * block, y = (n / 3 + 0.5f) * block;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == code.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void verifyAcceptsTheStoredPatternAndRefusesAnother() {
        GestureContentView view = pad(true, "1235");
        draw(view, "1236");
        // The pad waits for the screen to clear it before it takes a new pattern.
        draw(view, "1235");
        // A delay of 0 clears the pad at once, so the next "1235" is taken. Only one fail and one
        // success are recorded, because the draw made before this clear was ignored.
        view.clearDrawlineState(0L);
        draw(view, "1235");
        assertEquals(List.of("fail", "success"), calls);
    }

    @Test
    public void setModeReportsTheCodeDrawn() {
        GestureContentView view = pad(false, "");
        // In set mode the code drawn comes back whole as a string, including points that are not
        // adjacent in the grid.
        draw(view, "74123");
        assertEquals(List.of("input 74123"), calls);
    }
}
