package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The mode button of the slide show and broadcast bars: its icon, and under it a bar in the
 * marker's colour once one is set.
 */
public class MarkerModeImageView extends ImageView {

	private final Paint mPaint = new Paint();
	private boolean mbHasColor = false;

	public MarkerModeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		mbHasColor = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mbHasColor) {
			int h = getHeight();
			canvas.drawRect(getWidth() / 4f, h - h / 8f, getWidth() * 3 / 4f, h, mPaint);
		}
	}
}
