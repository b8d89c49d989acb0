package com.privenex.office.baseframe.gestureproc;

/**
 * What a gesture processor tells the screen that hosts it. Each touch, key or size event ends up
 * as one message id with four int parameters and an optional object.
 */
public interface EvGestureCallback {

	/** Message ids shared by the screens and the gesture processors. */
	public interface msg {
	}

	public int ActivityMsgProc(int msg, int p1, int p2, int p3, int p4, Object obj);
}
