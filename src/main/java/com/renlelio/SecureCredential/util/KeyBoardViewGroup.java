/*
 * Builds a 3-by-4 keypad whose ten digit buttons show 0 to 9 in an order shuffled with
 * SecureRandom, followed by two text buttons. init adds twelve child buttons in a fixed order.
 * onFinishInflate measures them once and derives one cell size from the first button. onMeasure
 * then requests that grid size, and onLayout places the children row by row in the order they were
 * added. The one-argument constructor calls onFinishInflate itself, while inflation from XML has
 * the framework call it, so in both paths the sizes exist before the first measure.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class KeyBoardViewGroup extends ViewGroup {
	private static final int COLUMNS = 3;
	private static final int ROWS = 4;
	private static final int NUM_BUTTON = COLUMNS * ROWS;

	private View[] mButtons = new View[NUM_BUTTON];
	private int mButtonWidth;
	private int mButtonHeight;
	private int mPaddingLeft;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingBottom;
	private int mWidth;
	private int mHeight;
	private int mWidthInc;
	private int mHeightInc;
	private Context mContext;

	public KeyBoardViewGroup(Context context) {
		super(context);
		mContext = context; init();
		onFinishInflate();
	}

	public KeyBoardViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init(){

		// randomNumber(10) yields the ten distinct values 0 to 9, each exactly once, so every
		// digit lands on one button and only their positions vary between instances.
		List<Integer> numlist = randomNumber(10);
		Button btn0 = new Button(mContext);
		btn0.setGravity(Gravity.CENTER);
		btn0.setText(String.valueOf(numlist.get(0)));
		// getTextSize returns pixels, so passing COMPLEX_UNIT_PX keeps the unit and enlarges the
		// default text by exactly 10 px.
		btn0.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn0.getTextSize()+10);
		addView(btn0);

		Button btn1 = new Button(mContext);
		btn1.setText(String.valueOf(numlist.get(1)));
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn1.getTextSize()+10);

		addView(btn1);
		Button btn2 = new Button(mContext);
		btn2.setText(String.valueOf(numlist.get(2)));
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn2.getTextSize()+10);
		addView(btn2);
		Button btn3 = new Button(mContext);
		btn3.setText(String.valueOf(numlist.get(3)));
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn3.getTextSize()+10);
		addView(btn3);
		Button btn4 = new Button(mContext);
		btn4.setText(String.valueOf(numlist.get(4)));
		btn4.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn4.getTextSize()+10);
		addView(btn4);
		Button btn5 = new Button(mContext);
		btn5.setText(String.valueOf(numlist.get(5)));
		btn5.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn5.getTextSize()+10);
		addView(btn5);
		Button btn6 = new Button(mContext);
		btn6.setText(String.valueOf(numlist.get(6)));
		btn6.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn6.getTextSize()+10);
		addView(btn6);
		Button btn7 = new Button(mContext);
		btn7.setText(String.valueOf(numlist.get(7)));
		btn7.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn7.getTextSize()+10);
		addView(btn7);
		Button btn8 = new Button(mContext);
		btn8.setText(String.valueOf(numlist.get(8)));
		btn8.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn8.getTextSize()+10);
		addView(btn8);
		Button btn9 = new Button(mContext);
		btn9.setText(String.valueOf(numlist.get(9)));
		btn9.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn9.getTextSize()+10);
		addView(btn9);
		// Children 9, 10 and 11 form the bottom row, so these two text buttons sit in its middle
		// and right cells beside the tenth digit; they keep the default text size.
		Button btn10 = new Button(mContext);
		btn10.setText("退格");
		addView(btn10);
		Button btn11 = new Button(mContext);
		btn11.setText("完成");
		addView(btn11);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All cell sizes are computed once here, after inflation from XML or at the end of the
		// one-argument constructor. onMeasure and onLayout
		// read these fields and do not compute them.
		final View[] buttons = mButtons;
		for (int i = 0; i < NUM_BUTTON; i++) {
			// Relies on exactly twelve children added by init in this order, so mButtons[i] is
			// grid cell i in row-major order.
			buttons[i] = getChildAt(i);
			buttons[i].measure(MeasureSpec.UNSPECIFIED,
					MeasureSpec.UNSPECIFIED);
		}
		View view = buttons[0];
		// The first button alone sets the cell size for all twelve. Example: measured 88x48 with
		// zero padding gives a 118x48 cell, mWidthInc 118, mWidth 354 and mHeight 192.
		mButtonWidth = view.getMeasuredWidth() + 30;
		mButtonHeight = view.getMeasuredHeight();
		mPaddingLeft = this.getPaddingLeft();
		mPaddingRight = this.getPaddingRight();
		mPaddingTop = this.getPaddingTop();
		mPaddingBottom = this.getPaddingBottom();
		// The group's padding is applied around every cell rather than once around the grid, so
		// the step between cells includes both sides' padding.
		mWidthInc = mButtonWidth + mPaddingLeft + mPaddingRight;
		mHeightInc = mButtonHeight + mPaddingTop + mPaddingBottom;
		mWidth = mWidthInc * COLUMNS;
		mHeight = mHeightInc * ROWS;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final View[] buttons = mButtons;
		int i = 0;
		int x, y;
		// The grid is aligned to the bottom, with any spare height above the first row. Example: a
		// height of 300, mHeight 192 and no padding give rows at y = 108, 156, 204 and 252, and
		// the last row ends at 300.
		y = bottom - top - mHeight + mPaddingTop;
		for (int row = 0; row < ROWS; ++row) {
			// x restarts at the left padding on each row, so spare width stays on the right.
			x = mPaddingLeft;
			for (int col = 0; col < COLUMNS; ++col) {
				View button = buttons[i];
				button.layout(x, y, x + mButtonWidth, y + mButtonHeight);
				++i;
				x += mWidthInc;
			}
			y += mHeightInc;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are not measured here; they keep their sizes from onFinishInflate, and layout
		// gives them the cell bounds.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize returns the grid size under UNSPECIFIED, the spec size under EXACTLY, and
		// the smaller of the two under AT_MOST.
		int width = resolveSize(mWidth, widthMeasureSpec);
		int height = resolveSize(mHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** Returns 10 distinct random numbers in the range [0, i) in random order. */
	protected List<Integer> randomNumber(int i) {
		List<Integer> list = new ArrayList<Integer>();
		SecureRandom random = new SecureRandom();
		int randomNum;
		// Rejection sampling: draw, check the list for a duplicate by linear scan, and keep only
		// new values. The loop stops only once ten distinct values are held, so the argument must
		// be at least 10.
		do {
			randomNum = random.nextInt(i);
			boolean isHave = false;
			for (int j = 0; j < list.size(); j++) {
				if (randomNum == list.get(j)) {
					isHave = true;
					break;
				}
			}
			if (!isHave) {
				list.add(randomNum);
			}
		} while (list.size() != 10);
		return list;
	}
}
