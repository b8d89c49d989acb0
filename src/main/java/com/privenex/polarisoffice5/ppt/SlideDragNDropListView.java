package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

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

	private PPTMainActivity mParent = null;
	private SlideDragNDropListener mListener = null;
	private View mIndicator = null;

	private boolean mbDragNDropEnable = true;
	private boolean mbSlideSelectEnable = true;
	private boolean mbSlideMoveEnable = true;

	private boolean mbDragging = false;
	private int mDragFrom = INVALID_POSITION;
	/** Gap the slide will drop into: 0 is before the first slide, getCount() after the last. */
	private int mDropGap = INVALID_POSITION;

	public SlideDragNDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mbSlideSelectEnable && mListener != null)
					mListener.onSelect(view, position);
			}
		});

		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return onStartDrag(view, position);
			}
		});
	}

	/**
	 * Final position of a slide taken from from and dropped into gap: the gaps after it count one
	 * less, because the slide leaves its own place.
	 */
	static int getDropIndex(int from, int gap)
	{
		return gap > from ? gap - 1 : gap;
	}

	/**
	 * Closes the editor's slide popup, which would point at a slide that is moving.
	 */
	static void dismissParentPopup(PPTMainActivity parent)
	{
		if(parent != null)
		{
			PopupWindow popup = parent.getPopupmenu();
			if(popup != null && popup.isShowing())
				popup.dismiss();
		}
	}

	public void setParent(PPTMainActivity parent)
	{
		mParent = parent;
	}

	public void setSlideDragNDropListener(SlideDragNDropListener listener)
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

	/**
	 * Brings the slide at position into view.
	 */
	public void setSelectedItem(int position)
	{
		if(position < getFirstVisiblePosition() || position > getLastVisiblePosition())
			setSelection(position);
		invalidateViews();
	}

	private boolean onStartDrag(View view, int position)
	{
		if(!mbDragNDropEnable || mListener == null)
			return false;

		dismissParentPopup(mParent);
		mbDragging = true;
		mDragFrom = position;
		mDropGap = position;
		view.setAlpha(0.5f);
		mListener.onStartAnimation();
		showIndicator();
		return true;
	}

	/**
	 * Ends a drag without moving anything.
	 */
	public void onStopDrag()
	{
		if(mbDragging)
			endDrag(false);
	}

	private void endDrag(boolean bDrop)
	{
		int from = mDragFrom;
		int to = getDropIndex(from, mDropGap);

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
		mDropGap = gap;

		// near the ends the column scrolls on by itself
		int edge = getHeight() / 8;
		if(y < edge)
			smoothScrollBy(-edge, 100);
		else if(y > getHeight() - edge)
			smoothScrollBy(edge, 100);

		showIndicator();
	}

	private void showIndicator()
	{
		if(mIndicator == null || getChildCount() == 0)
			return;

		int index = mDropGap - getFirstVisiblePosition();
		int y;
		if(index <= 0)
			y = getChildAt(0).getTop();
		else if(index >= getChildCount())
			y = getChildAt(getChildCount() - 1).getBottom();
		else
			y = getChildAt(index).getTop();

		mIndicator.setTranslationY(getTop() + y - mIndicator.getHeight() / 2);
		mIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(mbDragging)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!mbDragging)
			return super.onTouchEvent(ev);

		switch(ev.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			updateDropGap((int)ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			updateDropGap((int)ev.getY());
			endDrag(true);
			cancelListTouch(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(false);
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
		if(mbSlideMoveEnable && mListener != null)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				mListener.onMoveNext();
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
			{
				mListener.onMovePrevious();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
