/*
 * Draws a CompoundButton as a rounded track with a knob whose place, position from 0 to 1, follows
 * the checked state. A tap toggles the button and so reaches setChecked, which slides the knob
 * with a ValueAnimator or moves it at once. onDraw reads only position and is the single point
 * where the animator and setChecked meet.
 */
package cn.galroren.wesign.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a sliding knob: blue and knob right when on,
 * grey and knob left when off. A tap toggles it; the knob slides for the animation duration (0
 * moves it at once).
 */
public class SwitchButtonView extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private long animationDuration = 300;
    /** 0 knob left (off) to 1 knob right (on). */
    private float position;
    private ValueAnimator animator;

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackground(null);
        // This matches the knob to the checked state that the superclass set during construction,
        // without animation.
        position = isChecked() ? 1 : 0;
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    @Override
    public void setChecked(boolean checked) {
        // The change is checked before super updates the state, so setting the same value again
        // leaves the knob and any running slide alone.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        float target = checked ? 1 : 0;
        // Cancelling a running slide lets the new one start where the knob stopped, so a quick
        // second tap at 0.4 slides back from 0.4 to 0.
        if (animator != null) {
            animator.cancel();
        }
        // A view without a window has no frames to animate, so the knob jumps to its end.
        if (animationDuration <= 0 || !isAttachedToWindow()) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target).setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The view asks for 50x30 dp, which is 150x90 px at density 3, unless the parent's spec
        // fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        float radius = height / 2;
        track.set(0, 0, width, height);
        // The colour flips at the halfway point of the slide instead of blending.
        paint.setColor(position > 0.5f ? Color.rgb(0x1e, 0x5a, 0xa8) : Color.rgb(0xbb, 0xbb, 0xbb));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre runs from radius to width minus radius, so 150x90 gives 45 when off
        // and 105 when on. Its radius is 0.4 of the height, which leaves a tenth of the height as
        // a margin.
        float knobX = radius + (width - 2 * radius) * position;
        canvas.drawCircle(knobX, radius, radius - height / 10, paint);
    }
}
