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
	private final SlideDragNDropControl mDrag = new SlideDragNDropControl(this) {
		@Override
		void showIndicator(View indicator, int gap)
		{
			int itemWidth = getItemWidth();
			if(itemWidth <= 0)
				return;

			int x = gap * itemWidth - mCurrentX;
			indicator.setTranslationX(getLeft() + x - indicator.getWidth() / 2);
			indicator.setVisibility(View.VISIBLE);
		}
	};

	public SlideDragNDropHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setParent(PPTMainActivity parent)
	{
		mDrag.setParent(parent);
	}

	public void setSlideDragNDropListener(SlideDragNDropListView.SlideDragNDropListener listener)
	{
		mDrag.setListener(listener);
	}

	public void setSlideIndicatorView(View indicator)
	{
		mDrag.setIndicator(indicator);
	}

	public void setDragNDropEnable(boolean bEnable)
	{
		mDrag.setDragNDropEnable(bEnable);
	}

	public void setSlideSelectEnable(boolean bEnable)
	{
		mDrag.setSlideSelectEnable(bEnable);
	}

	public void setSlideMoveEnable(boolean bEnable)
	{
		mDrag.setSlideMoveEnable(bEnable);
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
		mDrag.release();
		setAdapter(null);
	}

	@Override
	protected void onItemTap(View child, int position)
	{
		mDrag.select(child, position);
	}

	@Override
	protected void onItemLongPress(View child, int position, MotionEvent e)
	{
		mDrag.startDrag(child, position);
	}

	public void onStopDrag()
	{
		mDrag.stopDrag();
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

		// near the ends the strip scrolls on by itself
		int edge = getWidth() / 8;
		if(x < edge)
			scrollStrip(mCurrentX - itemWidth / 4);
		else if(x > getWidth() - edge)
			scrollStrip(mCurrentX + itemWidth / 4);

		mDrag.setDropGap(gap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!mDrag.isDragging())
			return super.onTouchEvent(event);

		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			updateDropGap((int)event.getX());
			break;
		case MotionEvent.ACTION_UP:
			updateDropGap((int)event.getX());
			mDrag.endDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			mDrag.endDrag(false);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mDrag.onKeyDown(keyCode, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
