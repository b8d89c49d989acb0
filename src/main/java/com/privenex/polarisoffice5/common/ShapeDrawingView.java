/*
 * Touch events build a stroke path and a list of sample points. When the finger lifts, recognize
 * turns them into a shape type, or 0 for none. A pending shape blocks further drawing until the
 * popup's Insert or Cancel calls resetInsertShapeState. onDraw shows the raw stroke in grey and
 * the recognised shape in blue, over the bounds the recognizer computed.
 */
package com.privenex.polarisoffice5.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;

import java.util.ArrayList;

/**
 * Shape drawing over the page: a stroke drawn with the finger is taken for a line, a rectangle
 * or an oval, shown, and offered in a small popup; Insert gives that shape (in the activity's
 * shape style) to the engine, Cancel drops it.
 */
public class ShapeDrawingView extends View {

	// Engine shape types, as in the insert-shape panel.
	private static final int SHAPE_RECTANGLE = 1, SHAPE_OVAL = 3, SHAPE_LINE = 20;

	private final EvBaseEditorActivity mActivity;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStroke = new Path();
	/**
	 * Every sample of the current stroke; recognize reads all of them, and onDraw takes a line's
	 * ends from the first and last.
	 */
	private final ArrayList<PointF> mPoints = new ArrayList<PointF>();
	private int mStyle = 1;
	/**
	 * 0 while nothing is recognised, otherwise one of the shape constants.
	 */
	private int mShape = 0;
	/**
	 * Filled by recognize and drawn for rectangles and ovals.
	 */
	private final RectF mBounds = new RectF();
	private PopupWindow mPopup = null;

	public ShapeDrawingView(EvBaseEditorActivity activity) {
		super(activity);
		mActivity = activity;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		initShapeDrawing(activity.getCurrentShapeStyleNum());
	}

	public void initShapeDrawing(int style) {
		mStyle = style;
		resetInsertShapeState();
	}

	/** A recognised shape is waiting for Insert or Cancel. */
	public boolean isInsertShape() {
		return mShape != 0;
	}

	public void resetInsertShapeState() {
		dismissPopup();
		mShape = 0;
		mStroke.reset();
		mPoints.clear();
		invalidate();
	}

	public void dismissPopup() {
		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
		mPopup = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches are swallowed while a shape waits, so the stroke behind it cannot change.
		if (isInsertShape())
			return true;
		float x = e.getX(), y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStroke.reset();
			mPoints.clear();
			mStroke.moveTo(x, y);
			mPoints.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			mStroke.lineTo(x, y);
			mPoints.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_UP:
			mPoints.add(new PointF(x, y));
			mShape = recognize();
			if (mShape == 0)
				resetInsertShapeState();
			else
				showPopup();
			break;
		}
		invalidate();
		return true;
	}

	/** Line when the stroke keeps close to the straight line between its ends; else rectangle or oval. */
	private int recognize() {
		PointF first = mPoints.get(0), last = mPoints.get(mPoints.size() - 1);
		mBounds.set(first.x, first.y, first.x, first.y);
		for (PointF p : mPoints)
			mBounds.union(p.x, p.y);
		float diagonal = (float) Math.hypot(mBounds.width(), mBounds.height());
		// A stroke whose bounds have a diagonal under 20 px counts as a tap and gives no shape.
		if (diagonal < 20)
			return 0;

		float length = (float) Math.hypot(last.x - first.x, last.y - first.y);
		float maxOff = 0;
		for (PointF p : mPoints) {
			float off = length == 0 ? 0
					: Math.abs((last.x - first.x) * (first.y - p.y) - (first.x - p.x) * (last.y - first.y)) / length;
			maxOff = Math.max(maxOff, off);
		}
		// A line needs ends more than half the diagonal apart, with no point off by a tenth of it.
		// A stroke from (0,0) to (100,0) drifting at most 5 px has a diagonal of about 100, so 100
		// > 50 and 5 < 10. A closed loop fails because its ends meet.
		if (length > diagonal / 2 && maxOff < diagonal / 10)
			return SHAPE_LINE;

		// A rectangle's stroke runs along the bounds; an oval cuts the corners.
		float cornerBandX = mBounds.width() / 10, cornerBandY = mBounds.height() / 10;
		int nearCorners = 0;
		for (PointF p : mPoints) {
			boolean nearX = p.x - mBounds.left < cornerBandX || mBounds.right - p.x < cornerBandX;
			boolean nearY = p.y - mBounds.top < cornerBandY || mBounds.bottom - p.y < cornerBandY;
			if (nearX && nearY)
				nearCorners++;
		}
		// A point counts only when it lies within a tenth of both the width and the height of a
		// corner. A rectangle needs at least one point in eight there, e.g. 10 of 80.
		return nearCorners * 8 >= mPoints.size() ? SHAPE_RECTANGLE : SHAPE_OVAL;
	}

	/**
	 * A new popup is built for each recognised shape and shown at the bottom centre of the window.
	 */
	private void showPopup() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setBackgroundColor(Color.WHITE);
		Button insert = new Button(getContext());
		insert.setText(R.string.dm_insert);
		insert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mEvInterface.IInsertShapeStyle(mShape, mStyle);
				resetInsertShapeState();
				// Insert also ends drawing mode in the activity; Cancel only clears, so another
				// shape can be drawn.
				mActivity.endShapeDrawing(true);
			}
		});
		Button cancel = new Button(getContext());
		cancel.setText(R.string.cm_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetInsertShapeState();
			}
		});
		bar.addView(insert);
		bar.addView(cancel);
		mPopup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.GRAY);
		canvas.drawPath(mStroke, mPaint);
		mPaint.setColor(Color.rgb(0, 120, 215));
		if (mShape == SHAPE_LINE) {
			PointF first = mPoints.get(0), last = mPoints.get(mPoints.size() - 1);
			canvas.drawLine(first.x, first.y, last.x, last.y, mPaint);
		} else if (mShape == SHAPE_RECTANGLE) {
			canvas.drawRect(mBounds, mPaint);
		} else if (mShape == SHAPE_OVAL) {
			canvas.drawOval(mBounds, mPaint);
		}
	}
}
