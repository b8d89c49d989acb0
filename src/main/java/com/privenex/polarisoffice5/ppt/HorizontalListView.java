package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its rows out side by side and scrolls sideways: the slide strip of the
 * portrait slide manager. Rows are all of one size; the list reports its scroll state to an
 * AbsListView.OnScrollListener the way a ListView does, with a null view.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter mAdapter = null;
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private AbsListView.OnScrollListener mOnScrollListener = null;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private int mFirstPosition = 0;
	/** Row to bring into view once the strip has its size, INVALID_POSITION for none. */
	private int mPendingSelection = INVALID_POSITION;
	/** Scroll offset of the strip in pixels; the first row starts at 0. */
	protected int mCurrentX = 0;
	private boolean mDataChanged = false;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mCurrentX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if(!mScroller.isFinished())
					mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				scrollStrip(mCurrentX + (int)distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				mScroller.fling(mCurrentX, 0, (int)-velocityX, 0, 0, getMaxScrollX(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = pointToPosition((int)e.getX());
				if(position != INVALID_POSITION)
					onItemTap(getChildAt(position - mFirstPosition), position);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = pointToPosition((int)e.getX());
				if(position != INVALID_POSITION)
					onItemLongPress(getChildAt(position - mFirstPosition), position, e);
			}
		});
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		mOnScrollListener = listener;
	}

	private void setScrollState(int state)
	{
		if(mScrollState != state)
		{
			mScrollState = state;
			if(mOnScrollListener != null)
				mOnScrollListener.onScrollStateChanged(null, state);
		}
	}

	@Override
	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if(mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if(mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);

		removeAllViewsInLayout();
		mRecycled.clear();
		mFirstPosition = 0;
		mCurrentX = 0;
		requestLayout();
	}

	@Override
	public int getCount()
	{
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	public int getFirstVisiblePosition()
	{
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition()
	{
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	/**
	 * Scrolls the strip so that the row at position is fully shown.
	 */
	@Override
	public void setSelection(int position)
	{
		int itemWidth = getItemWidth();
		if(itemWidth <= 0 || getWidth() == 0 || position < 0)
		{
			mPendingSelection = position;
			requestLayout();
			return;
		}

		scrollStrip(getScrollToShow(position, itemWidth));
	}

	/**
	 * The least scroll that shows the whole row at position.
	 */
	private int getScrollToShow(int position, int itemWidth)
	{
		int left = position * itemWidth;
		if(left < mCurrentX)
			return left;
		if(left + itemWidth > mCurrentX + getWidth())
			return left + itemWidth - getWidth();
		return mCurrentX;
	}

	/**
	 * Width of one row, measured on the first row; 0 while the list has no row.
	 */
	protected int getItemWidth()
	{
		if(getChildCount() > 0)
			return getChildAt(0).getWidth();
		if(mAdapter == null || mAdapter.getCount() == 0)
			return 0;

		View child = mAdapter.getView(0, mRecycled.poll(), this);
		measureRow(child);
		mRecycled.offer(child);
		return child.getMeasuredWidth();
	}

	protected int getMaxScrollX()
	{
		int max = getCount() * getItemWidth() - getWidth();
		return max > 0 ? max : 0;
	}

	protected void scrollStrip(int x)
	{
		int max = getMaxScrollX();
		if(x > max)
			x = max;
		if(x < 0)
			x = 0;
		if(x != mCurrentX)
		{
			mCurrentX = x;
			requestLayout();
		}
	}

	/**
	 * @return the position of the row at x (in this view), or INVALID_POSITION
	 */
	public int pointToPosition(int x)
	{
		int itemWidth = getItemWidth();
		if(itemWidth <= 0)
			return INVALID_POSITION;

		int position = (x + mCurrentX) / itemWidth;
		if(x < 0 || position >= getCount())
			return INVALID_POSITION;
		return position;
	}

	/**
	 * A tap on a row. The plain list reports it as an item click.
	 */
	protected void onItemTap(View child, int position)
	{
		performItemClick(child, position, mAdapter.getItemId(position));
	}

	protected void onItemLongPress(View child, int position, MotionEvent e)
	{
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The rows hold no controls, so the strip takes every touch.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = mGesture.onTouchEvent(event);
		int action = event.getActionMasked();
		if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished())
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return handled;
	}

	@Override
	public void computeScroll()
	{
		if(mScroller.computeScrollOffset())
		{
			scrollStrip(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
		else if(mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	private void measureRow(View child)
	{
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		LayoutParams lp = child.getLayoutParams();
		if(lp != null && lp.width > 0)
			widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With a wrapped height the strip is as high as one row.
		if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0)
		{
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			measureRow(child);
			mRecycled.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	/**
	 * Lays out the rows that meet the visible part of the strip, reusing the views of the rows
	 * that left it.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if(mAdapter == null)
			return;

		if(mDataChanged)
		{
			mDataChanged = false;
			for(int i = 0; i < getChildCount(); i++)
				mRecycled.offer(getChildAt(i));
			removeAllViewsInLayout();
		}

		int count = mAdapter.getCount();
		int itemWidth = getItemWidth();
		if(count == 0 || itemWidth <= 0)
		{
			removeAllViewsInLayout();
			mFirstPosition = 0;
			invalidate();
			return;
		}

		if(mPendingSelection != INVALID_POSITION && getWidth() > 0)
		{
			mCurrentX = getScrollToShow(mPendingSelection, itemWidth);
			mPendingSelection = INVALID_POSITION;
		}
		int max = getMaxScrollX();
		if(mCurrentX > max)
			mCurrentX = max;

		int first = mCurrentX / itemWidth;
		int last = Math.min(count - 1, (mCurrentX + getWidth() - 1) / itemWidth);

		// Rows that left the visible part go back for reuse; the others are bound again, since
		// their content may have changed.
		for(int i = 0; i < getChildCount(); i++)
			mRecycled.offer(getChildAt(i));
		removeAllViewsInLayout();

		mFirstPosition = first;
		int childTop = getPaddingTop();
		for(int position = first; position <= last; position++)
		{
			View child = mAdapter.getView(position, mRecycled.poll(), this);
			LayoutParams lp = child.getLayoutParams();
			if(lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, lp, true);
			measureRow(child);
			int childLeft = position * itemWidth - mCurrentX;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
		invalidate();
	}
}
