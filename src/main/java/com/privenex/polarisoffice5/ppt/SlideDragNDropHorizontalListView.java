package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The slide strip of the portrait slide manager, with the same taps, drags and listener as
 * SlideDragNDropListView: a tap selects a slide, a long press picks it up, and dropping it between
 * two other slides moves it there.
 */
public class SlideDragNDropHorizontalListView extends HorizontalListView
{
	private PPTMainActivity mParent = null;
	private SlideDragNDropListView.SlideDragNDropListener mListener = null;
	private View mIndicator = null;

	private boolean mbDragNDropEnable = true;
	private boolean mbSlideSelectEnable = true;
	private boolean mbSlideMoveEnable = true;

	private boolean mbDragging = false;
	private int mDragFrom = INVALID_POSITION;
	/** Gap the slide will drop into: 0 is before the first slide, getCount() after the last. */
	private int mDropGap = INVALID_POSITION;

	public SlideDragNDropHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setParent(PPTMainActivity parent)
	{
		mParent = parent;
	}

	public void setSlideDragNDropListener(SlideDragNDropListView.SlideDragNDropListener listener)
	{
		mListener = listener;
	}

	public void setSlideIndicatorView(View indicator)
	{
		mIndicator = indicator;
		if(mIndicator != null)
			mIndicator.setVisibility(View.INVISIBLE);
	}

	public void setDragNDropEnable(boolean bEnable)
	{
		mbDragNDropEnable = bEnable;
		if(!bEnable)
			onStopDrag();
	}

	public void setSlideSelectEnable(boolean bEnable)
	{
		mbSlideSelectEnable = bEnable;
	}

	public void setSlideMoveEnable(boolean bEnable)
	{
		mbSlideMoveEnable = bEnable;
	}

	public void setSelectedItem(int position)
	{
		setSelection(position);
	}

	/**
	 * Drops the references to the editor, its listener and the indicator.
	 */
	public void finalizeSlideDragNDropHorizontalListView()
	{
		onStopDrag();
		mParent = null;
		mListener = null;
		mIndicator = null;
		setAdapter(null);
	}

	@Override
	protected void onItemTap(View child, int position)
	{
		if(mbSlideSelectEnable && mListener != null)
			mListener.onSelect(child, position);
	}

	@Override
	protected void onItemLongPress(View child, int position, MotionEvent e)
	{
		if(!mbDragNDropEnable || mListener == null)
			return;

		SlideDragNDropListView.dismissParentPopup(mParent);
		mbDragging = true;
		mDragFrom = position;
		mDropGap = position;
		if(child != null)
			child.setAlpha(0.5f);
		mListener.onStartAnimation();
		showIndicator();
	}

	public void onStopDrag()
	{
		if(mbDragging)
			endDrag(false);
	}

	private void endDrag(boolean bDrop)
	{
		int from = mDragFrom;
		int to = SlideDragNDropListView.getDropIndex(from, mDropGap);

		mbDragging = false;
		mDragFrom = INVALID_POSITION;
		mDropGap = INVALID_POSITION;
		if(mIndicator != null)
			mIndicator.setVisibility(View.INVISIBLE);
		for(int i = 0; i < getChildCount(); i++)
			getChildAt(i).setAlpha(1.0f);

		if(mListener == null)
			return;
		if(bDrop && to != from && to >= 0 && to < getCount())
		{
			mListener.onDrop(from, to);
			mListener.onEndAnimation(to);
		}
		else
		{
			mListener.onEndAnimation(-1);
		}
	}

	private void updateDropGap(int x)
	{
		int itemWidth = getItemWidth();
		if(itemWidth <= 0)
			return;

		// the gap nearest to x
		int gap = (x + mCurrentX + itemWidth / 2) / itemWidth;
		if(gap < 0)
			gap = 0;
		if(gap > getCount())
			gap = getCount();
		mDropGap = gap;

		// near the ends the strip scrolls on by itself
		int edge = getWidth() / 8;
		if(x < edge)
			scrollStrip(mCurrentX - itemWidth / 4);
		else if(x > getWidth() - edge)
			scrollStrip(mCurrentX + itemWidth / 4);

		showIndicator();
	}

	private void showIndicator()
	{
		int itemWidth = getItemWidth();
		if(mIndicator == null || itemWidth <= 0)
			return;

		int x = mDropGap * itemWidth - mCurrentX;
		mIndicator.setTranslationX(getLeft() + x - mIndicator.getWidth() / 2);
		mIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!mbDragging)
			return super.onTouchEvent(event);

		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			updateDropGap((int)event.getX());
			break;
		case MotionEvent.ACTION_UP:
			updateDropGap((int)event.getX());
			endDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(false);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mbSlideMoveEnable && mListener != null)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				mListener.onMoveNext();
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				mListener.onMovePrevious();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
