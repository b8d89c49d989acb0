/*
 * The constructor builds a row of four buttons tagged with their label ids. showAtLocation starts
 * a 4 s auto-dismiss timer and dismiss cancels it, so each showing gets its own timer.
 */
package com.privenex.polarisoffice5.common;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;

/**
 * The menu shown on a long press in selected table cells: insert cells, delete cells, merge and
 * split. It closes itself after a few seconds without a choice.
 */
public class TouchTableMenuWindow extends PopupWindow implements View.OnClickListener {

	private static final long AUTO_DISMISS_MS = 4000;

	private final EvBaseEditorActivity mActivity;
	private final LinearLayout mMenu;
	private final Handler mHandler = new Handler();
	private final Runnable mDismiss = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public TouchTableMenuWindow(EvBaseEditorActivity activity) {
		super(activity);
		mActivity = activity;
		mMenu = new LinearLayout(activity);
		mMenu.setBackgroundResource(R.drawable.panel_button_bg);
		int[] labels = { R.string.dm_insert, R.string.cm_btn_delete, R.string.dm_merge, R.string.dm_split };
		for (int label : labels) {
			Button b = new Button(activity);
			b.setText(label);
			// The tag is how onClick tells the buttons apart.
			b.setTag(label);
			b.setOnClickListener(this);
			mMenu.addView(b);
		}
		setContentView(mMenu);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	/** The menu's width and height. */
	public Point calcSize() {
		// Measured without limits so the caller can learn the size, and place the menu, before
		// showing it.
		mMenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return new Point(mMenu.getMeasuredWidth(), mMenu.getMeasuredHeight());
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		mHandler.postDelayed(mDismiss, AUTO_DISMISS_MS);
	}

	@Override
	public void onClick(View v) {
		// Closing first also cancels the pending auto-dismiss.
		dismiss();
		int label = (Integer) v.getTag();
		// Insert, merge and split go to the activity's message handler with their own codes, while
		// delete calls OnDeleteCells directly. Any other tag falls through to split.
		if (label == R.string.dm_insert)
			mActivity.ActivityMsgProc(40, 0, 0, 0, 0, null);
		else if (label == R.string.cm_btn_delete)
			mActivity.OnDeleteCells();
		else if (label == R.string.dm_merge)
			mActivity.ActivityMsgProc(25, 0, 0, 0, 0, null);
		else
			mActivity.ActivityMsgProc(29, 0, 0, 0, 0, null);
	}

	@Override
	public void dismiss() {
		// Removing the timer keeps it from closing a later showing.
		removeAllMessage();
		super.dismiss();
	}

	public void removeAllMessage() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
