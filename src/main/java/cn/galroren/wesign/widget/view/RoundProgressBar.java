/*
 * Draws a grey full ring and a blue arc that starts at twelve o'clock and sweeps by progress over
 * max, with the whole percent in white at the centre. The setters only store values and post a
 * redraw, so onDraw always reads the latest fields.
 */
package cn.galroren.wesign.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the download's progress, with the percentage in its middle.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int max = 100;
    private long progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(long progress) {
        // The value is clamped to 0..max, so 150 with max 100 is drawn as 100%.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is a tenth of the shorter side wide, and the radius keeps one ring width inside
        // that side: a 200px square gives a width of 20 and a radius of 80.
        float ringWidth = Math.min(getWidth(), getHeight()) / 10f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);

        // Integer division truncates, so 2 of 3 shows 66%, and a max of 0 or less shows 0%.
        int percent = max > 0 ? (int) (progress * 100 / max) : 0;
        paint.setColor(Color.rgb(0x1e, 0x5a, 0xa8));
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, -90, 360f * percent / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
