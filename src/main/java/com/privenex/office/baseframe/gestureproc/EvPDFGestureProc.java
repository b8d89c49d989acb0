package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Gesture processor that EvBaseView picks for PDF documents: the page scrolling, zooming and text
 * selection of the view processor.
 */
public class EvPDFGestureProc extends EvViewGestureProc {

	public EvPDFGestureProc(Activity act, View view, EvGestureCallback cbListener) {
		super(act, view, cbListener);
	}
}
