package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Gesture processor that EvBaseView picks for slides in the slide editor: the caret, selection and
 * object editing of the edit processor.
 */
public class EvPptGestureProc extends EvEditGestureProc {

	public EvPptGestureProc(Activity act, View view, EvGestureCallback cbListener) {
		super(act, view, cbListener);
	}
}
