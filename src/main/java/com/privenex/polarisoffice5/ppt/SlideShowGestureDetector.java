package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a slide show surface into the gestures SlideShowGestureProc acts on:
 * down, move, up, tap, double tap and fling.
 */
public class SlideShowGestureDetector implements View.OnTouchListener
{
	public interface SlideShowGestureDetectorListener
	{
		boolean onTouchDown(MotionEvent e);
		boolean onTouchUp(MotionEvent e);
		boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
		boolean onSingleTapConfirmed(MotionEvent e);
		boolean onDoubleTap(MotionEvent e);
		/** The second tap of a double tap was lifted. */
		boolean onDoubleTapConfirmed(MotionEvent e);
		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	private SlideShowGestureDetectorListener mListener;
	private GestureDetector mGestureDetector;
	/**
	 * Set while drawing with the pen: every move goes on at once, however small, and a drag is
	 * not taken for a tap or a fling.
	 */
	private boolean mbAlwaysInMoveRegion = false;
	private MotionEvent mDownEvent = null;
	private float mLastX;
	private float mLastY;

	/**
	 * @param bLongPressEnabled whether holding a finger still counts as a long press, which ends
	 * the tap
	 */
	public SlideShowGestureDetector(Activity activity, SlideShowGestureDetectorListener listener, boolean bLongPressEnabled)
	{
		mListener = listener;
		mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mListener != null && mListener.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mListener != null && mListener.onDoubleTap(e);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				if(mListener != null && e.getActionMasked() == MotionEvent.ACTION_UP)
					return mListener.onDoubleTapConfirmed(e);
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if(mbAlwaysInMoveRegion || mListener == null)
					return false;
				return mListener.onTouchMove(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if(mbAlwaysInMoveRegion || mListener == null)
					return false;
				return mListener.onFling(e1, e2, velocityX, velocityY);
			}
		});
		mGestureDetector.setIsLongpressEnabled(bLongPressEnabled);
	}

	public void SetAlwaysInMoveRegion(boolean bAlways)
	{
		mbAlwaysInMoveRegion = bAlways;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(mListener == null)
			return false;

		boolean bRet = true;
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			if(mDownEvent != null)
				mDownEvent.recycle();
			mDownEvent = MotionEvent.obtain(event);
			mLastX = event.getX();
			mLastY = event.getY();
			mListener.onTouchDown(event);
			mGestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			mGestureDetector.onTouchEvent(event);
			if(mbAlwaysInMoveRegion && mDownEvent != null)
				mListener.onTouchMove(mDownEvent, event, mLastX - event.getX(), mLastY - event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A fling is reported before the up, so the up can tell a fling from a tap.
			mGestureDetector.onTouchEvent(event);
			mListener.onTouchUp(event);
			break;
		default:
			bRet = mGestureDetector.onTouchEvent(event);
			break;
		}
		return bRet;
	}

	/**
	 * Forgets the gesture under way, so no tap or double tap follows from it.
	 */
	public void cancel()
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		mGestureDetector.onTouchEvent(cancel);
		cancel.recycle();
	}

	public void GestureDetectorFinalize()
	{
		mListener = null;
		if(mDownEvent != null)
		{
			mDownEvent.recycle();
			mDownEvent = null;
		}
	}
}
