/*
 * Draws one colour swatch. A colour of 0 is drawn as white with a red diagonal, and any other
 * colour is drawn opaque, with a grey or blue border that is thicker when the view is selected.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch. Colour 0 means "no colour" and shows as a white square crossed in red; a
 * selected swatch gets a thick frame.
 */
public class ColorView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor = 0;

	public ColorView(Context context) {
		super(context);
	}

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public int getColor() {
		return mColor;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Redraws so the border switches between its selected and normal look.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		if (mColor == 0) {
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, w, h, mPaint);
			mPaint.setColor(Color.RED);
			mPaint.setStrokeWidth(2);
			canvas.drawLine(0, h, w, 0, mPaint);
		} else {
			// The alpha bits are forced on, so a colour with transparency still fills the square
			// solidly.
			mPaint.setColor(mColor | 0xff000000);
			canvas.drawRect(0, 0, w, h, mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		// Stroke style draws only the outline over the fill, 6 pixels wide when selected and 1
		// otherwise.
		mPaint.setColor(isSelected() ? Color.rgb(0, 120, 215) : Color.GRAY);
		mPaint.setStrokeWidth(isSelected() ? 6 : 1);
		canvas.drawRect(0, 0, w, h, mPaint);
	}
}
