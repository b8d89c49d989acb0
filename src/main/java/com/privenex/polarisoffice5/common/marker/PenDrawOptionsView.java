package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.privenex.docmaster.R;

/**
 * Options of the pen (free drawing in the editors): four pen types, thickness and colour. While a
 * touch that began inside the options goes on (tracking), a touch outside does not close them.
 */
public class PenDrawOptionsView extends MarkerOptionsView {

	private boolean mbTracking = false;

	public PenDrawOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int typeNames() {
		return R.array.pen_option_types;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mbTracking = true;
		return super.onInterceptTouchEvent(ev);
	}

	public boolean getTrackingMode() {
		return mbTracking;
	}

	public void setTrackingMode(boolean tracking) {
		mbTracking = tracking;
	}
}
