package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Gesture processor that EvBaseView picks for Word documents (and HWP when it can be edited): the
 * caret, selection and object editing of the edit processor.
 */
public class EvWordGestureProc extends EvEditGestureProc {

	public EvWordGestureProc(Activity act, View view, EvGestureCallback cbListener) {
		super(act, view, cbListener);
	}
}
