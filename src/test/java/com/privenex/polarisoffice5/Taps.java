package com.privenex.polarisoffice5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import org.robolectric.Shadows;

/**
 * A user's tap. View.performClick runs a disabled view's listener too, so a test that calls it can
 * pass where a user cannot act: every tap of a job test goes through here, and fails on a view that
 * is not shown, not enabled or wholly outside its window (past the screen's edge). A list's row is
 * checked as shown and enabled only: a user scrolls to it.
 */
public final class Taps {
	private Taps() {}

	public static void tap(View aView) {
		check(aView);
		aView.performClick();
	}

	public static void longPress(View aView) {
		check(aView);
		aView.performLongClick();
	}

	/** A tap as a touch down and up, for a view that acts on its touch listener, not on clicks. */
	public static void touch(View aView) {
		check(aView);
		long now = SystemClock.uptimeMillis();
		aView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A tap on row aPosition of a list or grid (its row view, when that is laid out, must be shown and enabled). */
	public static void tapItem(AdapterView<?> aList, int aPosition) {
		check(aList);
		if (aList.getAdapter() instanceof ListAdapter)
			assertTrue("row " + aPosition + " is not enabled", ((ListAdapter) aList.getAdapter()).isEnabled(aPosition));
		View row = aList.getChildAt(aPosition - aList.getFirstVisiblePosition());
		if (row != null)
		{
			assertTrue("row " + aPosition + " is not shown", row.isShown());
			assertTrue("row " + aPosition + " is not enabled", row.isEnabled());
		}
		aList.performItemClick(row, aPosition, aList.getAdapter().getItemId(aPosition));
	}

	private static void check(View aView) {
		assertNotNull("no such view", aView);
		String name = aView.toString();
		assertTrue(name + " is not shown", aView.isShown());
		assertTrue(name + " is not enabled", aView.isEnabled());
		// a window just shown (a dialog, a popup) is laid out on the main looper's next pass
		if (!aView.isLaidOut() || aView.isLayoutRequested())
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		// as a user scrolls a panel or a list to what is below its visible part
		aView.requestRectangleOnScreen(new Rect(0, 0, aView.getWidth(), aView.getHeight()), true);
		assertTrue(aView + " is outside the screen", aView.getGlobalVisibleRect(new Rect()));
	}
}
