package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Gesture processor that EvBaseView picks for RTF documents opened in the Word screen: the caret,
 * selection and object editing of the edit processor.
 */
public class EvRtfGestureProc extends EvEditGestureProc {

	public EvRtfGestureProc(Activity act, View view, EvGestureCallback cbListener) {
		super(act, view, cbListener);
	}
}
