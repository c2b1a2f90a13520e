/*
 * Shows four draggable handle buttons over a rectangle and draws the quadrilateral joining their
 * centers, plus a dashed 4x4 grid inside it. On the first draw the handles are placed once, either
 * at the rectangle's corners or at positions read from the corners array and scaled by corners[8]
 * / scaling, then clamped. Each drag moves one handle by the pointer's raw delta, keeps its center
 * inside the rectangle, writes that center into the matching CoreView and redraws. setRect and
 * setCorners must be called before the first draw or drag, and setScaling too when corners holds
 * nonzero values, because onDraw and onTouch read these fields directly.
 */
package cn.galroren.wesign.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.galroren.wesign.R;

public class CutView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Raw screen position of the previous touch event, so each ACTION_MOVE applies only the
     * movement since the last event.
     */
    private int lastX;
    private int lastY;
    private Button pointOne;
    private Button pointTwo;
    private Button pointThree;
    private Button pointFour;
    /**
     * Becomes true after the first onDraw has placed the handles, so later draws keep the
     * positions set by dragging.
     */
    private boolean location = false;

    /**
     * Bounds the handle centers are kept inside, in this view's coordinates; it also offsets the
     * scaled corner values.
     */
    private Rect rect;
    /**
     * Flat array read as x,y pairs for the handles plus a multiplier at index 8, so it needs at
     * least nine entries unless every entry is zero.
     */
    private double[] corners;
    private float scaling;

    /**
     * Receive the current center of handles one to four; onTouch and the first onDraw update them,
     * and callers read them through the getters.
     */
    CoreView coreView1 = new CoreView();
    CoreView coreView2 = new CoreView();
    CoreView coreView3 = new CoreView();
    CoreView coreView4 = new CoreView();

    /**
     * Stores the rectangle by reference and returns the same object.
     */
    public Rect setRect(Rect rect) {
        this.rect = rect;
        return rect;
    }

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the lines and grid would never be drawn.
        setWillNotDraw(false);

        // Inflating with this as root attaches the layout's children here, so the four buttons are
        // found inside this view.
        View view = View.inflate(context, R.layout.four_point, this);

        pointOne = (Button) view.findViewById(R.id.point1);
        pointTwo = (Button) view.findViewById(R.id.point2);
        pointThree = (Button) view.findViewById(R.id.point3);
        pointFour = (Button) view.findViewById(R.id.point4);

        // All four handles share one listener; onTouch tells them apart by comparing v against
        // each field.
        pointOne.setOnTouchListener(this);
        pointTwo.setOnTouchListener(this);
        pointThree.setOnTouchListener(this);
        pointFour.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_MOVE are handled; every event returns true so the handle
        // keeps receiving the rest of the gesture.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Raw coordinates are used because the handle moves under the finger, which would
                // shift event positions relative to the handle.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;

                // Each clamp lets the handle overhang the rectangle by half its size, so its
                // center stops on the edge and the size is kept. Example: rect.left 0, width 40, a
                // drag to left -30 gives left -20, right 20, center 0.
                if (left < rect.left - v.getWidth() / 2) {
                    left = rect.left - v.getWidth() / 2;
                    right = left + v.getWidth();
                }
                if (top < rect.top - v.getHeight() / 2) {
                    top = rect.top - v.getHeight() / 2;
                    bottom = top + v.getHeight();
                }
                if (right > rect.right + v.getWidth() / 2) {
                    right = rect.right + v.getWidth() / 2;
                    left = right - v.getWidth();
                }
                if (bottom > rect.bottom + v.getHeight() / 2) {
                    bottom = rect.bottom + v.getHeight() / 2;
                    top = bottom - v.getHeight();
                }
                v.layout(left, top, right, bottom);
                // Updated only after layout, so the next move measures from this event even when
                // the clamp stopped the handle.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                // The same center that getCenterX and getCenterY would report after this layout,
                // recorded in the CoreView for this handle.
                int coreX = (left + right) / 2;
                int coreY = (top + bottom) / 2;

                if (v == pointOne) {
                    coreView1.setGetX(coreX);
                    coreView1.setGetY(coreY);
                } else if (v == pointTwo) {
                    coreView2.setGetX(coreX);
                    coreView2.setGetY(coreY);
                } else if (v == pointThree) {
                    coreView3.setGetX(coreX);
                    coreView3.setGetY(coreY);
                } else if (v == pointFour) {
                    coreView4.setGetX(coreX);
                    coreView4.setGetY(coreY);
                }
                // Redraws the moved handle and this view so the outline and grid follow it.
                v.postInvalidate();
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Initial placement runs only once, on the first draw after the rectangle and corners are
        // set.
        if (!location) {
            int totalNum = 0;
            // Counts zero entries; an empty array also counts as all zero, since 0 equals its
            // length.
            for (int i = 0; i < corners.length; i++) {
                if (corners[i] == 0) {
                    totalNum++;
                }
            }
            // With no corner data the handles sit flush inside the rectangle's corners, and the
            // bottom pair is raised 100 pixels above rect.bottom.
            if (totalNum == corners.length) {
                pointOne.layout(rect.left, rect.top, rect.left + pointOne.getWidth(),
                        rect.top + pointOne.getHeight());
                pointTwo.layout(rect.right - pointTwo.getWidth(), rect.top, rect.right,
                        rect.top + pointTwo.getHeight());
                pointThree.layout(rect.right - pointThree.getWidth(),
                        rect.bottom - pointThree.getHeight() - 100, rect.right,
                        rect.bottom - 100);
                pointFour.layout(rect.left, rect.bottom - pointFour.getHeight() - 100,
                        rect.left + pointFour.getWidth(), rect.bottom - 100);
            } else {
                // Handle one is centered at (corners[0], corners[1]) times corners[8] / scaling,
                // shifted by the rectangle's origin. Example: corners[0] 100, corners[8] 2,
                // scaling 4, width 40, rect.left 10 gives left 40, right 80, center 60.
                int pointOneLeft = (int) (corners[0] * corners[8] / scaling) - pointOne.getWidth()
                        / 2 + rect.left;
                int pointOneTop = (int) (corners[1] * corners[8] / scaling)
                        - pointOne.getHeight() / 2 + rect.top;
                int pointOneRight = (int) (corners[0] * corners[8] / scaling) + pointOne.getWidth()
                        / 2 + rect.left;
                int pointOneBottom = (int) (corners[1] * corners[8] / scaling)
                        + pointOne.getHeight() / 2 + rect.top;

                // Left is kept within rect.left - w/2 to rect.right - w/2, so the left edge alone
                // never puts the center outside the rectangle; right and bottom are clamped
                // separately below.
                if (pointOneLeft < rect.left - pointOne.getWidth() / 2) {
                    pointOneLeft = rect.left - pointOne.getWidth() / 2;
                } else if (pointOneLeft > rect.right - pointOne.getWidth() / 2) {
                    pointOneLeft = rect.right - pointOne.getWidth() / 2;
                }

                if (pointOneTop < rect.top - pointOne.getHeight() / 2) {
                    pointOneTop = rect.top - pointOne.getHeight() / 2;
                } else if (pointOneTop > rect.bottom - pointOne.getHeight() / 2) {
                    pointOneTop = rect.bottom - pointOne.getHeight() / 2;
                }

                if (pointOneRight > rect.right + pointOne.getWidth() / 2) {
                    pointOneRight = rect.right + pointOne.getWidth() / 2;
                } else if (pointOneRight < rect.left + pointOne.getWidth() / 2) {
                    pointOneRight = rect.left + pointOne.getWidth() / 2;
                }

                if (pointOneBottom > rect.bottom + pointOne.getHeight() / 2) {
                    pointOneBottom = rect.bottom + pointOne.getHeight() / 2;
                } else if (pointOneBottom < rect.top + pointOne.getHeight() / 2) {
                    pointOneBottom = rect.top + pointOne.getHeight() / 2;
                }
                pointOne.layout(pointOneLeft, pointOneTop, pointOneRight, pointOneBottom);

                // Handle two takes its center from corners[2] and corners[3], using the same
                // scaling and clamping as handle one.
                int pointTwoLeft = (int) (corners[2] * corners[8] / scaling) - pointTwo.getWidth()
                        / 2 + rect.left;
                int pointTwoTop = (int) (corners[3] * corners[8] / scaling)
                        - pointTwo.getHeight() / 2 + rect.top;
                int pointTwoRight = (int) (corners[2] * corners[8] / scaling) + pointTwo.getWidth()
                        / 2 + rect.left;
                int pointTwoBottom = (int) (corners[3] * corners[8] / scaling)
                        + pointTwo.getHeight() / 2 + rect.top;

                if (pointTwoLeft < rect.left - pointTwo.getWidth() / 2) {
                    pointTwoLeft = rect.left - pointTwo.getWidth() / 2;
                } else if (pointTwoLeft > rect.right - pointTwo.getWidth() / 2) {
                    pointTwoLeft = rect.right - pointTwo.getWidth() / 2;
                }

                if (pointTwoTop < rect.top - pointTwo.getHeight() / 2) {
                    pointTwoTop = rect.top - pointTwo.getHeight() / 2;
                } else if (pointTwoTop > rect.bottom - pointTwo.getHeight() / 2) {
                    pointTwoTop = rect.bottom - pointTwo.getHeight() / 2;
                }

                if (pointTwoRight > rect.right + pointTwo.getWidth() / 2) {
                    pointTwoRight = rect.right + pointTwo.getWidth() / 2;
                } else if (pointTwoRight < rect.left + pointTwo.getWidth() / 2) {
                    pointTwoRight = rect.left + pointTwo.getWidth() / 2;
                }

                if (pointTwoBottom > rect.bottom + pointTwo.getHeight() / 2) {
                    pointTwoBottom = rect.bottom + pointTwo.getHeight() / 2;
                } else if (pointTwoBottom < rect.top + pointTwo.getHeight() / 2) {
                    pointTwoBottom = rect.top + pointTwo.getHeight() / 2;
                }
                pointTwo.layout(pointTwoLeft, pointTwoTop, pointTwoRight, pointTwoBottom);

                // Handle three reads corners[6] and corners[7], and handle four below reads
                // corners[4] and corners[5]; this order decides which point each handle starts on.
                int pointThreeLeft = (int) (corners[6] * corners[8] / scaling) - pointThree.getWidth()
                        / 2 + rect.left;
                int pointThreeTop = (int) (corners[7] * corners[8] / scaling)
                        - pointThree.getHeight() / 2 + rect.top;
                int pointThreeRight = (int) (corners[6] * corners[8] / scaling) + pointThree.getWidth()
                        / 2 + rect.left;
                int pointThreeBottom = (int) (corners[7] * corners[8] / scaling)
                        + pointThree.getHeight() / 2 + rect.top;

                if (pointThreeLeft < rect.left - pointThree.getWidth() / 2) {
                    pointThreeLeft = rect.left - pointThree.getWidth() / 2;
                } else if (pointThreeLeft > rect.right - pointThree.getWidth() / 2) {
                    pointThreeLeft = rect.right - pointThree.getWidth() / 2;
                }

                if (pointThreeTop < rect.top - pointThree.getHeight() / 2) {
                    pointThreeTop = rect.top - pointThree.getHeight() / 2;
                } else if (pointThreeTop > rect.bottom - pointThree.getHeight() / 2) {
                    pointThreeTop = rect.bottom - pointThree.getHeight() / 2;
                }

                if (pointThreeRight > rect.right + pointThree.getWidth() / 2) {
                    pointThreeRight = rect.right + pointThree.getWidth() / 2;
                } else if (pointThreeRight < rect.left + pointThree.getWidth() / 2) {
                    pointThreeRight = rect.left + pointThree.getWidth() / 2;
                }

                if (pointThreeBottom > rect.bottom + pointThree.getHeight() / 2) {
                    pointThreeBottom = rect.bottom + pointThree.getHeight() / 2;
                } else if (pointThreeBottom < rect.top + pointThree.getHeight() / 2) {
                    pointThreeBottom = rect.top + pointThree.getHeight() / 2;
                }
                pointThree.layout(pointThreeLeft, pointThreeTop, pointThreeRight, pointThreeBottom);

                int pointFourLeft = (int) (corners[4] * corners[8] / scaling) - pointFour.getWidth()
                        / 2 + rect.left;
                int pointFourTop = (int) (corners[5] * corners[8] / scaling)
                        - pointFour.getHeight() / 2 + rect.top;
                int pointFourRight = (int) (corners[4] * corners[8] / scaling) + pointFour.getWidth()
                        / 2 + rect.left;
                int pointFourBottom = (int) (corners[5] * corners[8] / scaling)
                        + pointFour.getHeight() / 2 + rect.top;

                if (pointFourLeft < rect.left - pointFour.getWidth() / 2) {
                    pointFourLeft = rect.left - pointFour.getWidth() / 2;
                } else if (pointFourLeft > rect.right - pointFour.getWidth() / 2) {
                    pointFourLeft = rect.right - pointFour.getWidth() / 2;
                }

                if (pointFourTop < rect.top - pointFour.getHeight() / 2) {
                    pointFourTop = rect.top - pointFour.getHeight() / 2;
                } else if (pointFourTop > rect.bottom - pointFour.getHeight() / 2) {
                    pointFourTop = rect.bottom - pointFour.getHeight() / 2;
                }

                if (pointFourRight > rect.right + pointFour.getWidth() / 2) {
                    pointFourRight = rect.right + pointFour.getWidth() / 2;
                } else if (pointFourRight < rect.left + pointFour.getWidth() / 2) {
                    pointFourRight = rect.left + pointFour.getWidth() / 2;
                }

                if (pointFourBottom > rect.bottom + pointFour.getHeight() / 2) {
                    pointFourBottom = rect.bottom + pointFour.getHeight() / 2;
                } else if (pointFourBottom < rect.top + pointFour.getHeight() / 2) {
                    pointFourBottom = rect.top + pointFour.getHeight() / 2;
                }
                pointFour.layout(pointFourLeft, pointFourTop, pointFourRight, pointFourBottom);

            }
            // Records the placed centers in the CoreViews so callers see the starting positions
            // before any drag.
            coreView1.setGetX(getCenterX(pointOne));
            coreView1.setGetY(getCenterY(pointOne));
            coreView2.setGetX(getCenterX(pointTwo));
            coreView2.setGetY(getCenterY(pointTwo));
            coreView3.setGetX(getCenterX(pointThree));
            coreView3.setGetY(getCenterY(pointThree));
            coreView4.setGetX(getCenterX(pointFour));
            coreView4.setGetY(getCenterY(pointFour));
            // Asks for one more draw pass after the handles were moved; that pass skips placement
            // because location is set just below.
            invalidate();
            location = true;
        }
        // Runs on every draw, after any placement, so the lines use the handles' current layout.
        drawToCanvas(canvas);
    }

    /**
     * Draws the closed outline 1-2-3-4-1 between handle centers with a solid 5-pixel anti-aliased
     * stroke, then the grid.
     */
    private void drawToCanvas(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5f);
        paint.setARGB(255, 41, 171, 192);
        drawLine(getCenterX(pointOne), getCenterY(pointOne), getCenterX(pointTwo),
                getCenterY(pointTwo), canvas, paint);
        drawLine(getCenterX(pointTwo), getCenterY(pointTwo), getCenterX(pointThree),
                getCenterY(pointThree), canvas, paint);
        drawLine(getCenterX(pointThree), getCenterY(pointThree), getCenterX(pointFour),
                getCenterY(pointFour), canvas, paint);
        drawLine(getCenterX(pointFour), getCenterY(pointFour), getCenterX(pointOne),
                getCenterY(pointOne), canvas, paint);
        drawDottedLine(canvas);

    }

    /**
     * Each grid line joins points at the same fraction along two opposite edges, so the grid
     * follows any quadrilateral, not only rectangles.
     */
    private void drawDottedLine(Canvas canvas) {
        int x1 = getCenterX(pointOne);
        int y1 = getCenterY(pointOne);
        int x2 = getCenterX(pointTwo);
        int y2 = getCenterY(pointTwo);
        int x3 = getCenterX(pointThree);
        int y3 = getCenterY(pointThree);
        int x4 = getCenterX(pointFour);
        int y4 = getCenterY(pointFour);

        Paint paintDot = new Paint();
        paintDot.setARGB(255, 41, 171, 192);
        paintDot.setStrokeWidth(3f);
        paintDot.setStyle(Paint.Style.STROKE);
        paintDot.setAntiAlias(true);
        // Dashes of 10 pixels on and 20 off, starting one pixel into the pattern.
        PathEffect effects = new DashPathEffect(new float[] {
                10, 20, 10, 20
        }, 1);
        paintDot.setPathEffect(effects);

        // 纵向分割线3条
        canvas.drawLine(x1 * 0.75f + x2 * 0.25f, y1 * 0.75f + y2 * 0.25f, x3 * 0.25f + x4
                * 0.75f, y3 * 0.25f + y4 * 0.75f,
                paintDot);
        // Middle vertical line joins the midpoints of edge 1-2 and edge 4-3. Example: corners
        // (0,0), (400,0), (400,400), (0,400) give a line from (200,0) to (200,400).
        canvas.drawLine(x1 * 0.5f + x2 * 0.5f, y1 * 0.5f + y2 * 0.5f, x3 * 0.5f + x4
                * 0.5f, y3 * 0.5f + y4 * 0.5f, paintDot);
        canvas.drawLine(x1 * 0.25f + x2 * 0.75f, y1 * 0.25f + y2 * 0.75f, x3 * 0.75f + x4
                * 0.25f, y3 * 0.75f + y4 * 0.25f,
                paintDot);

        // 横向分割线3条
        canvas.drawLine(x1 * 0.75f + x4 * 0.25f, y1 * 0.75f + y4 * 0.25f, x2 * 0.75f + x3
                * 0.25f, y2 * 0.75f + y3 * 0.25f,
                paintDot);
        // Middle horizontal line joins the midpoints of edge 1-4 and edge 2-3; the lines above and
        // below it use fractions 1/4 and 3/4.
        canvas.drawLine(x1 * 0.5f + x4 * 0.5f, y1 * 0.5f + y4 * 0.5f, x2 * 0.5f + x3 * 0.5f, y2
                * 0.5f + y3 * 0.5f, paintDot);
        canvas.drawLine(x1 * 0.25f + x4 * 0.75f, y1 * 0.25f + y4 * 0.75f, x2 * 0.25f + x3
                * 0.75f, y2 * 0.25f + y3 * 0.75f,
                paintDot);

    }

    private void drawLine(int x1, int y1, int x2, int y2, Canvas canvas, Paint paint) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * Integer center from the view's current layout; an odd width rounds down, so width 41 at left
     * 10 gives 30.
     */
    private int getCenterX(View view) {
        int left = view.getLeft();
        return (view.getWidth() / 2 + left);
    }

    private int getCenterY(View view) {
        int top = view.getTop();
        return (view.getHeight() / 2 + top);
    }

    /**
     * Copies the view's layout params, sets left and top margins to x and y, and sets right and
     * bottom margins to x and y plus the params' width and height, which are negative constants
     * for MATCH_PARENT or WRAP_CONTENT.
     */
    public static void setLayout(View view, int x, int y) {
        MarginLayoutParams margin = new MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns the stored array itself, so changes made through it affect the next initial
     * placement.
     */
    public double[] getCorners() {
        return corners;
    }

    public void setCorners(double[] corners) {
        this.corners = corners;
    }

    public float getScaling() {
        return scaling;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public CoreView getCoreView1() {
        return coreView1;
    }

    /**
     * Replacing a CoreView redirects later updates from onTouch and onDraw to the new object; the
     * old one keeps its last values.
     */
    public void setCoreView1(CoreView coreView1) {
        this.coreView1 = coreView1;
    }

    public CoreView getCoreView2() {
        return coreView2;
    }

    public void setCoreView2(CoreView coreView2) {
        this.coreView2 = coreView2;
    }

    public CoreView getCoreView3() {
        return coreView3;
    }

    public void setCoreView3(CoreView coreView3) {
        this.coreView3 = coreView3;
    }

    public CoreView getCoreView4() {
        return coreView4;
    }

    public void setCoreView4(CoreView coreView4) {
        this.coreView4 = coreView4;
    }

}
