package com.privenex.polarisoffice5.ppt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * The drag of a slide list, shared by the column (SlideDragNDropListView) and the strip
 * (SlideDragNDropHorizontalListView): the editor, the listener, the switches, the slide picked up
 * and the gap it will drop into. The list finds the gap under the finger and places the indicator.
 */
abstract class SlideDragNDropControl
{
	private final AdapterView<?> mList;

	private PPTMainActivity mParent = null;
	private SlideDragNDropListView.SlideDragNDropListener mListener = null;
	private View mIndicator = null;

	private boolean mbDragNDropEnable = true;
	private boolean mbSlideSelectEnable = true;
	private boolean mbSlideMoveEnable = true;

	private boolean mbDragging = false;
	private int mDragFrom = AdapterView.INVALID_POSITION;
	/** Gap the slide will drop into: 0 is before the first slide, getCount() after the last. */
	private int mDropGap = AdapterView.INVALID_POSITION;

	SlideDragNDropControl(AdapterView<?> list)
	{
		mList = list;
	}

	/**
	 * Moves indicator to the list's gap and shows it.
	 */
	abstract void showIndicator(View indicator, int gap);

	/**
	 * Final position of a slide taken from from and dropped into gap: the gaps after it count one
	 * less, because the slide leaves its own place.
	 */
	private static int getDropIndex(int from, int gap)
	{
		return gap > from ? gap - 1 : gap;
	}

	/**
	 * Closes the editor's slide popup, which would point at a slide that is moving.
	 */
	private static void dismissParentPopup(PPTMainActivity parent)
	{
		if(parent != null)
		{
			PopupWindow popup = parent.getPopupmenu();
			if(popup != null && popup.isShowing())
				popup.dismiss();
		}
	}

	void setParent(PPTMainActivity parent)
	{
		mParent = parent;
	}

	void setListener(SlideDragNDropListView.SlideDragNDropListener listener)
	{
		mListener = listener;
	}

	void setIndicator(View indicator)
	{
		mIndicator = indicator;
		if(mIndicator != null)
			mIndicator.setVisibility(View.INVISIBLE);
	}

	void setDragNDropEnable(boolean bEnable)
	{
		mbDragNDropEnable = bEnable;
		if(!bEnable)
			stopDrag();
	}

	void setSlideSelectEnable(boolean bEnable)
	{
		mbSlideSelectEnable = bEnable;
	}

	void setSlideMoveEnable(boolean bEnable)
	{
		mbSlideMoveEnable = bEnable;
	}

	/**
	 * Drops the references to the editor, its listener and the indicator.
	 */
	void release()
	{
		stopDrag();
		mParent = null;
		mListener = null;
		mIndicator = null;
	}

	boolean isDragging()
	{
		return mbDragging;
	}

	/**
	 * A tap on a slide.
	 */
	void select(View view, int position)
	{
		if(mbSlideSelectEnable && mListener != null)
			mListener.onSelect(view, position);
	}

	/**
	 * A long press on a slide: picks it up when dragging is on.
	 */
	boolean startDrag(View view, int position)
	{
		if(!mbDragNDropEnable || mListener == null)
			return false;

		dismissParentPopup(mParent);
		mbDragging = true;
		mDragFrom = position;
		mDropGap = position;
		if(view != null)
			view.setAlpha(0.5f);
		mListener.onStartAnimation();
		moveIndicator();
		return true;
	}

	/**
	 * Ends a drag without moving anything.
	 */
	void stopDrag()
	{
		if(mbDragging)
			endDrag(false);
	}

	void setDropGap(int gap)
	{
		mDropGap = gap;
		moveIndicator();
	}

	private void moveIndicator()
	{
		if(mIndicator != null)
			showIndicator(mIndicator, mDropGap);
	}

	void endDrag(boolean bDrop)
	{
		int from = mDragFrom;
		int to = getDropIndex(from, mDropGap);

		mbDragging = false;
		mDragFrom = AdapterView.INVALID_POSITION;
		mDropGap = AdapterView.INVALID_POSITION;
		if(mIndicator != null)
			mIndicator.setVisibility(View.INVISIBLE);
		for(int i = 0; i < mList.getChildCount(); i++)
			mList.getChildAt(i).setAlpha(1.0f);

		if(mListener == null)
			return;
		if(bDrop && to != from && to >= 0 && to < mList.getCount())
		{
			mListener.onDrop(from, to);
			mListener.onEndAnimation(to);
		}
		else
		{
			mListener.onEndAnimation(-1);
		}
	}

	/**
	 * The arrow keys along the list move to the next or the previous slide.
	 */
	boolean onKeyDown(int keyCode, int nextKey, int previousKey)
	{
		if(mbSlideMoveEnable && mListener != null)
		{
			if(keyCode == nextKey)
			{
				mListener.onMoveNext();
				return true;
			}
			else if(keyCode == previousKey)
			{
				mListener.onMovePrevious();
				return true;
			}
		}
		return false;
	}
}
