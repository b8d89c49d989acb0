package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The slide column of the landscape slide manager. A tap selects a slide; a long press picks it
 * up, and dropping it between two other slides moves it there. A thin indicator view marks the
 * gap the slide will drop into.
 */
public class SlideDragNDropListView extends ListView
{
	/**
	 * What the slide lists report. Positions are 0-based.
	 */
	public interface SlideDragNDropListener
	{
		/** A slide was picked up. */
		void onStartAnimation();
		/** The drag is over: index is the slide to select, -1 when no slide moved. */
		void onEndAnimation(int index);
		/** The slide at from now belongs at to, counted in the list after the move. */
		void onDrop(int from, int to);
		void onSelect(View itemView, int index);
		void onMoveNext();
		void onMovePrevious();
	}

	private final SlideDragNDropControl mDrag = new SlideDragNDropControl(this) {
		@Override
		void showIndicator(View indicator, int gap)
		{
			if(getChildCount() == 0)
				return;

			int index = gap - getFirstVisiblePosition();
			int y;
			if(index <= 0)
				y = getChildAt(0).getTop();
			else if(index >= getChildCount())
				y = getChildAt(getChildCount() - 1).getBottom();
			else
				y = getChildAt(index).getTop();

			indicator.setTranslationY(getTop() + y - indicator.getHeight() / 2);
			indicator.setVisibility(View.VISIBLE);
		}
	};

	public SlideDragNDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrag.select(view, position);
			}
		});

		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return mDrag.startDrag(view, position);
			}
		});
	}

	public void setParent(PPTMainActivity parent)
	{
		mDrag.setParent(parent);
	}

	public void setSlideDragNDropListener(SlideDragNDropListener listener)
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

	/**
	 * Brings the slide at position into view.
	 */
	public void setSelectedItem(int position)
	{
		if(position < getFirstVisiblePosition() || position > getLastVisiblePosition())
			setSelection(position);
		invalidateViews();
	}

	/**
	 * Ends a drag without moving anything.
	 */
	public void onStopDrag()
	{
		mDrag.stopDrag();
	}

	private void updateDropGap(int y)
	{
		int gap = getLastVisiblePosition() + 1;
		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if(y < child.getTop() + child.getHeight() / 2)
			{
				gap = getFirstVisiblePosition() + i;
				break;
			}
		}

		// near the ends the column scrolls on by itself
		int edge = getHeight() / 8;
		if(y < edge)
			smoothScrollBy(-edge, 100);
		else if(y > getHeight() - edge)
			smoothScrollBy(edge, 100);

		mDrag.setDropGap(gap);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(mDrag.isDragging())
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!mDrag.isDragging())
			return super.onTouchEvent(ev);

		switch(ev.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			updateDropGap((int)ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			updateDropGap((int)ev.getY());
			mDrag.endDrag(true);
			cancelListTouch(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			mDrag.endDrag(false);
			cancelListTouch(ev);
			break;
		}
		return true;
	}

	/**
	 * Lets the list drop the press it still holds from the long click.
	 */
	private void cancelListTouch(MotionEvent ev)
	{
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mDrag.onKeyDown(keyCode, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
