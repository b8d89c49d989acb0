package com.privenex.polarisoffice5.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Navigation list whose cloud rows can be moved. A long press calls start with the pressed row
 * and the rows it may move between; the drag button then turns drag mode on. The finger's row on
 * release is the drop target: inside the bounds the row is removed (RemoveListener) and dropped
 * there (DropListener); anywhere else DropFailListener is told.
 */
public class SideNaviListView extends ListView
{
	public interface DropListener
	{
		void drop(int to);
	}

	public interface RemoveListener
	{
		void remove(int which);
	}

	public interface DropFailListener
	{
		void dropFail();
	}

	private DropListener		m_oDropListener		= null;
	private RemoveListener		m_oRemoveListener	= null;
	private DropFailListener	m_oDropFailListener	= null;

	private boolean	m_bDragMode		= false;
	private int		m_nDragIndex	= -1;
	private int		m_nBottomBound	= -1;
	private int		m_nTopBound		= -1;
	private int		m_nTarget		= -1;

	public SideNaviListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDragListener(DropListener aListener)
	{
		m_oDropListener = aListener;
	}

	public void setRemoveListener(RemoveListener aListener)
	{
		m_oRemoveListener = aListener;
	}

	public void setDropFailListener(DropFailListener aListener)
	{
		m_oDropFailListener = aListener;
	}

	/**
	 * Records the row that may be dragged and the rows it may be dropped on (aTop..aBottom).
	 */
	public void start(int aIndex, int aBottom, int aTop, boolean aDropRequest)
	{
		m_nDragIndex = aIndex;
		m_nBottomBound = aBottom;
		m_nTopBound = aTop;
		m_nTarget = aIndex;
	}

	public void setDragMode(boolean aDragMode)
	{
		m_bDragMode = aDragMode;
	}

	public boolean getDragMode()
	{
		return m_bDragMode;
	}

	/**
	 * Marks the dragged row.
	 */
	public void showDragView()
	{
		View row = getChildAt(m_nDragIndex - getFirstVisiblePosition());
		if (row != null)
			row.setSelected(true);
	}

	public void stopDrag()
	{
		m_nDragIndex = -1;
		m_nTarget = -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (m_bDragMode && m_nDragIndex >= 0)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!m_bDragMode || m_nDragIndex < 0)
			return super.onTouchEvent(ev);

		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			m_nTarget = pointToPosition((int)ev.getX(), (int)ev.getY());
			break;

		case MotionEvent.ACTION_UP:
			m_nTarget = pointToPosition((int)ev.getX(), (int)ev.getY());
			int from = m_nDragIndex;
			int to = m_nTarget;
			m_bDragMode = false;
			stopDrag();
			if (to != INVALID_POSITION && to >= m_nTopBound && to <= m_nBottomBound && to != from)
			{
				if (m_oRemoveListener != null)
					m_oRemoveListener.remove(from);
				if (m_oDropListener != null)
					m_oDropListener.drop(to);
			}
			else if (m_oDropFailListener != null)
				m_oDropFailListener.dropFail();
			break;

		case MotionEvent.ACTION_CANCEL:
			m_bDragMode = false;
			stopDrag();
			if (m_oDropFailListener != null)
				m_oDropFailListener.dropFail();
			break;
		}
		return true;
	}
}
