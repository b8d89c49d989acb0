/*
 * The viewer calls show with its view height as the document scrolls. show reads the engine's
 * scroll info, places the thumb and restarts a hide timer on the handler. A drag works the other
 * way: it turns the thumb's movement into engine scroll steps, using the view height stored by the
 * last show. The view adds itself to the activity's content the first time it is shown, and
 * QuickScrollFinalize takes it out again.
 */
package com.privenex.polarisoffice5.common;

import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * Fast-scroll thumb at the right edge of the document. show places it by the engine's scroll
 * position while the document scrolls and hides it shortly after; dragging it scrolls the
 * document by the matching share of its height.
 */
public class QuickScrollView extends ImageView
{
	private static final int HIDE_DELAY = 1500;
	private static final float THUMB_WIDTH_DP = 32.0f;
	private static final float THUMB_HEIGHT_DP = 48.0f;

	private EvBaseViewerActivity	m_oActivity;
	private Handler					m_oHandler = new Handler();
	/**
	 * Set by show; while it is still 0, a drag does not scroll.
	 */
	private int						m_nViewHeight = 0;
	private float					m_fLastY;

	private Runnable m_oHideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hide();
		}
	};

	public QuickScrollView(EvBaseViewerActivity aActivity)
	{
		super(aActivity);
		m_oActivity = aActivity;
		setImageResource(R.drawable.fm_scroll_thumb);
		setScaleType(ScaleType.FIT_XY);
		setVisibility(GONE);
	}

	/**
	 * Shows the thumb at the document's current scroll position within a view aViewHeight high.
	 */
	public void show(int aViewHeight)
	{
		EvInterface engine = EvInterface.getInterface();
		if (m_oActivity == null || engine == null || aViewHeight <= 0)
			return;
		EV.SCROLLINFO_EDITOR info = engine.IGetScrollInfo_Editor();
		if (info == null || info.nHeight <= aViewHeight)
			return;

		m_nViewHeight = aViewHeight;
		// The thumb is added once, 32 × 48 dp at the top right; later calls only move it.
		if (getParent() == null)
		{
			float density = getResources().getDisplayMetrics().density;
			m_oActivity.addContentView(this, new FrameLayout.LayoutParams((int)(THUMB_WIDTH_DP * density),
					(int)(THUMB_HEIGHT_DP * density), Gravity.TOP | Gravity.RIGHT));
		}

		// Example: document 3000 px high, view 1000, nCurPosY 500 gives ratio 500 / 2000 = 0.25,
		// so a 96 px thumb sits 0.25 × (1000 − 96) = 226 px down. The clamp keeps it inside the
		// view if the position overshoots.
		float ratio = (float)info.nCurPosY / (info.nHeight - aViewHeight);
		ratio = Math.max(0, Math.min(1, ratio));
		setTranslationY(ratio * (aViewHeight - getThumbHeight()));
		setVisibility(VISIBLE);
		bringToFront();

		// Removing the callback before posting leaves a single pending hide, so the thumb
		// disappears 1500 ms after the last show.
		m_oHandler.removeCallbacks(m_oHideRunnable);
		m_oHandler.postDelayed(m_oHideRunnable, HIDE_DELAY);
	}

	public void hide()
	{
		m_oHandler.removeCallbacks(m_oHideRunnable);
		setVisibility(GONE);
	}

	public void QuickScrollFinalize()
	{
		hide();
		if (getParent() instanceof FrameLayout)
			((FrameLayout)getParent()).removeView(this);
		// With the activity gone, later show calls return early.
		m_oActivity = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		EvInterface engine = EvInterface.getInterface();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			m_oHandler.removeCallbacks(m_oHideRunnable);
			// Raw screen Y is used because the thumb's own translation changes while it is
			// dragged.
			m_fLastY = event.getRawY();
			return true;

		case MotionEvent.ACTION_MOVE:
			if (engine != null && m_nViewHeight > getThumbHeight())
			{
				EV.SCROLLINFO_EDITOR info = engine.IGetScrollInfo_Editor();
				float dy = event.getRawY() - m_fLastY;
				m_fLastY = event.getRawY();
				// The thumb's travel stands for the document's scrollable height.
				int docDy = (int)(dy * (info.nHeight - m_nViewHeight) / (m_nViewHeight - getThumbHeight()));
				// Example: a 10 px drag with document 3000, view 1000 and thumb 96 gives 10 × 2000
				// / 904 = 22 px. Fractions are truncated, and a move that comes to 0 is not sent.
				if (docDy != 0)
					engine.IScroll(6, 0, 0, docDy, 0);
			}
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_oHandler.postDelayed(m_oHideRunnable, HIDE_DELAY);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int getThumbHeight()
	{
		// Before layout the height is still 0, so the 48 dp size is used instead.
		return getHeight() > 0 ? getHeight() : (int)(THUMB_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}
}
