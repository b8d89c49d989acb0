/*
 * Keeps two full-size frames, a menu frame that stays gone until opened and a content frame
 * stacked over it. Opening shifts the content frame right with setTranslationX by getBehindOffset,
 * and closing puts it back at zero. onInterceptTouchEvent records the down point and takes the
 * gesture from the children once a horizontal move passes the touch slop and canSlide allows it.
 * onTouchEvent then decides on ACTION_UP whether to open or close. m_bBehindShowing is the one
 * open/closed state that the show methods, the touch handlers and canSlide all read.
 */
package com.privenex.polarisoffice5.navigation.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu view lying behind the content. showBehind slides the content right by the behind width
 * so the menu shows at the left; showAbove slides it back and tells the OnCloseListener. With
 * sliding enabled a horizontal swipe opens or closes the menu (touch mode above: 0 only from the
 * left margin, 1 anywhere, 2 never), and a tap on the uncovered content closes it.
 */
public class SlidingMenu extends FrameLayout
{
	/**
	 * canSlide treats any other mode value, such as 1, as "anywhere".
	 */
	public static final int TOUCHMODE_MARGIN		= 0;
	public static final int TOUCHMODE_NONE			= 2;

	/**
	 * Width of the left edge strip in dp; canSlide multiplies it by the display density, so at
	 * density 2.0 a swipe on the closed menu must start within 40 px of the left.
	 */
	private static final float MARGIN_DP = 20.0f;

	public interface OnCloseListener
	{
		void onClose();
	}

	private FrameLayout		m_oBehind;
	private FrameLayout		m_oAbove;
	private OnCloseListener	m_oCloseListener	= null;

	private boolean	m_bBehindShowing	= false;
	private boolean	m_bSlidingEnabled	= true;
	private int		m_nTouchModeAbove	= TOUCHMODE_MARGIN;
	/**
	 * Any value not above 0 counts as unset, and getBehindOffset then falls back to a share of the
	 * view width.
	 */
	private int		m_nBehindWidth		= -1;

	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent; both handlers measure dx and dy of later events
	 * from this point.
	 */
	private float	m_fDownX;
	private float	m_fDownY;
	/**
	 * Set once a swipe qualifies; ACTION_UP uses it to tell a swipe from a tap, and UP and CANCEL
	 * clear it.
	 */
	private boolean	m_bDragging			= false;
	private int		m_nTouchSlop;

	public SlidingMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Minimum travel in pixels before a move counts as a swipe, scaled for this device.
		m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		m_oBehind = new FrameLayout(context);
		m_oBehind.setVisibility(View.GONE);
		// Added first so it lies under the content frame; Gravity.LEFT keeps it at the left edge
		// once setBehindWidth narrows it.
		addView(m_oBehind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		m_oAbove = new FrameLayout(context);
		// Added second, so it draws over the menu and receives touches first.
		addView(m_oAbove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View aMenu)
	{
		// Clearing first keeps a single menu view in the frame.
		m_oBehind.removeAllViews();
		m_oBehind.addView(aMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(ViewGroup aContent)
	{
		m_oAbove.removeAllViews();
		m_oAbove.addView(aContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidth(int aWidth)
	{
		m_nBehindWidth = aWidth;
		// The cast holds because the constructor added m_oBehind with FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_oBehind.getLayoutParams();
		lp.width = aWidth;
		m_oBehind.setLayoutParams(lp);
		// While open, the content moves at once to the new width so it stays lined up with the
		// menu's right edge.
		if (m_bBehindShowing)
			m_oAbove.setTranslationX(getBehindOffset());
	}

	public void setTouchModeAbove(int aMode)
	{
		m_nTouchModeAbove = aMode;
	}

	public void setSlidingEnabled(boolean aEnabled)
	{
		m_bSlidingEnabled = aEnabled;
	}

	public void setFitsSysWindows(boolean aFits)
	{
		setFitsSystemWindows(aFits);
		// Asks for the window insets to be dispatched again so the new setting takes effect.
		requestApplyInsets();
	}

	public void showStatusBar(boolean aShow)
	{
		setSystemUiVisibility(aShow ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public void setOnCloseListener(OnCloseListener aListener)
	{
		m_oCloseListener = aListener;
	}

	public boolean isBehindShowing()
	{
		return m_bBehindShowing;
	}

	public void showBehind()
	{
		m_bBehindShowing = true;
		m_oBehind.setVisibility(View.VISIBLE);
		m_oAbove.setTranslationX(getBehindOffset());
	}

	public void showAbove()
	{
		// Read before clearing, so the listener fires only on a real change from open to closed.
		boolean wasShowing = m_bBehindShowing;
		m_bBehindShowing = false;
		m_oAbove.setTranslationX(0);
		m_oBehind.setVisibility(View.GONE);
		if (wasShowing && m_oCloseListener != null)
			m_oCloseListener.onClose();
	}

	/**
	 * The set behind width, or 80 % of this view's width when none was set.
	 */
	private int getBehindOffset()
	{
		if (m_nBehindWidth > 0)
			return m_nBehindWidth;
		// Before the first layout getWidth() is 0, so the screen width is used; e.g. 1080 px gives
		// 1080 * 4 / 5 = 864.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return width * 4 / 5;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			m_fDownX = ev.getX();
			m_fDownY = ev.getY();
			// Cleared on every new gesture so a flag from an earlier gesture cannot carry over.
			m_bDragging = false;
			// A touch on the uncovered content while the menu shows closes it.
			if (m_bBehindShowing && ev.getX() >= getBehindOffset())
				return true;
			break;

		case MotionEvent.ACTION_MOVE:
			// With sliding off, moves go to the children; the close-on-tap path at ACTION_DOWN
			// still works.
			if (!m_bSlidingEnabled)
				break;
			float dx = ev.getX() - m_fDownX;
			float dy = ev.getY() - m_fDownY;
			// Horizontal travel must dominate: with a slop of 16, dx 30 and dy 10 qualifies, while
			// dx 30 and dy 40 leaves the gesture to a scrolling child.
			if (Math.abs(dx) > m_nTouchSlop && Math.abs(dx) > Math.abs(dy) && canSlide(dx))
			{
				m_bDragging = true;
				// Returning true sends the children ACTION_CANCEL and routes the rest of the
				// gesture to onTouchEvent.
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		// Claiming DOWN keeps the MOVE and UP events coming here when no child took the touch.
		case MotionEvent.ACTION_DOWN:
			return true;

		case MotionEvent.ACTION_MOVE:
			// This check lacks the vertical-dominance test of onInterceptTouchEvent.
			if (!m_bDragging && m_bSlidingEnabled && Math.abs(ev.getX() - m_fDownX) > m_nTouchSlop && canSlide(ev.getX() - m_fDownX))
				m_bDragging = true;
			return true;

		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - m_fDownX;
			if (m_bDragging)
			{
				// A swipe to the right opens the menu; any other dx closes it.
				if (dx > 0)
					showBehind();
				else
					showAbove();
			}
			else if (m_bBehindShowing)
				showAbove();
			m_bDragging = false;
			return true;

		case MotionEvent.ACTION_CANCEL:
			m_bDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A right swipe may open the closed menu, a left swipe close the open one.
	 */
	private boolean canSlide(float aDx)
	{
		// An open menu closes only on a leftward dx, whatever the touch mode.
		if (m_bBehindShowing)
			return aDx < 0;
		if (aDx <= 0 || m_nTouchModeAbove == TOUCHMODE_NONE)
			return false;
		if (m_nTouchModeAbove == TOUCHMODE_MARGIN)
			return m_fDownX <= MARGIN_DP * getResources().getDisplayMetrics().density;
		return true;
	}
}
