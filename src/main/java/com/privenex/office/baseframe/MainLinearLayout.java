package com.privenex.office.baseframe;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.office.actionbar.MainActionBar;

/**
 * Root layout of the document screens. It tells when the soft keyboard takes part of the screen
 * (the layout shrinks by more than a quarter of its full height), and while a memo is being
 * edited in landscape it hides the main action bar for the keyboard and shows it again after.
 */
public class MainLinearLayout extends LinearLayout {

	private View			mMemoView		= null;
	private MainActionBar	mMainActionBar	= null;
	private int				mFullHeight		= 0;
	private boolean			mbKeyboardShown	= false;

	public MainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMemoView(Context context, View memoView, MainActionBar mainActionBar) {
		mMemoView = memoView;
		mMainActionBar = mainActionBar;
	}

	public boolean isKeaboardShown() {
		return mbKeyboardShown;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new width is a rotation: the full height is measured again.
		if (w != oldw || h > mFullHeight)
			mFullHeight = h;

		boolean bShown = h < mFullHeight - mFullHeight / 4;
		if (bShown == mbKeyboardShown)
			return;
		mbKeyboardShown = bShown;

		if (mMainActionBar != null && mMemoView != null && mMemoView.isShown()
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (bShown)
				mMainActionBar.hide();
			else
				mMainActionBar.show();
		}
	}
}
