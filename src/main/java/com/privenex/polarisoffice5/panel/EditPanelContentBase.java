package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * The content of one edit panel: its layout inflated into a scroll view, the engine command
 * helper it edits with, and up to five anchors (section titles) that the panel head lists and
 * scrolls to.
 */
public abstract class EditPanelContentBase extends LinearLayout implements LocaleChangeListener {

	public static final int ANCHOR_MAX = 5;

	protected EvBaseViewerActivity mEbva = null;
	protected EditPanelCommand mCmd = null;
	protected EditScrollView mEditScrollView = null;

	private final int[] mAnchorIds = new int[ANCHOR_MAX];
	private final int[] mAnchorTextRes = new int[ANCHOR_MAX];

	public EditPanelContentBase(EvBaseViewerActivity ebva, int layout) {
		this(ebva, null, layout);
	}

	public EditPanelContentBase(EvBaseViewerActivity ebva, EditPanelCommand cmd, int layout) {
		super(ebva);
		mEbva = ebva;
		mCmd = cmd;
		setOrientation(VERTICAL);

		mEditScrollView = new EditScrollView(ebva);
		mEditScrollView.setFillViewport(true);
		addView(mEditScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater.from(ebva).inflate(layout, mEditScrollView, true);
	}

	/** Brings the panel's controls in line with the current selection. */
	public abstract void cmdUI();

	/** Drops the messages a panel still has queued; panels with handlers override it. */
	public void removeAllMessage() {
	}

	/** The views (by id) that head the panel's sections; 0 leaves a slot unused. */
	public void setAncherText(int id1, int id2, int id3, int id4, int id5) {
		mAnchorIds[0] = id1;
		mAnchorIds[1] = id2;
		mAnchorIds[2] = id3;
		mAnchorIds[3] = id4;
		mAnchorIds[4] = id5;
	}

	/** The titles of the sections set with setAncherText, slot by slot. */
	public void setAncherTextRes(int res1, int res2, int res3, int res4, int res5) {
		mAnchorTextRes[0] = res1;
		mAnchorTextRes[1] = res2;
		mAnchorTextRes[2] = res3;
		mAnchorTextRes[3] = res4;
		mAnchorTextRes[4] = res5;
		setAnchorTitles();
	}

	private void setAnchorTitles() {
		for (int i = 0; i < ANCHOR_MAX; i++) {
			if (mAnchorIds[i] == 0 || mAnchorTextRes[i] == 0)
				continue;
			View v = findViewById(mAnchorIds[i]);
			if (v instanceof TextView)
				((TextView) v).setText(mAnchorTextRes[i]);
		}
	}

	/** The titles of the visible sections, in order, for the panel head. */
	public ArrayList<Integer> getAnchorTitles() {
		ArrayList<Integer> titles = new ArrayList<Integer>();
		for (int i = 0; i < ANCHOR_MAX; i++) {
			if (isAnchorShown(i))
				titles.add(mAnchorTextRes[i]);
		}
		return titles;
	}

	/** Scrolls to the index-th visible section. */
	public void scrollToAnchor(int index) {
		for (int i = 0; i < ANCHOR_MAX; i++) {
			if (!isAnchorShown(i))
				continue;
			if (index-- == 0) {
				mEditScrollView.smoothScrollTo(0, mEditScrollView.topOf(findViewById(mAnchorIds[i])));
				return;
			}
		}
	}

	private boolean isAnchorShown(int slot) {
		if (mAnchorIds[slot] == 0 || mAnchorTextRes[slot] == 0)
			return false;
		View v = findViewById(mAnchorIds[slot]);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onLocaleChanged() {
		setAnchorTitles();
	}

	/**
	 * The panel's scroll view. Sub titles are the views that start the panel's parts: when the
	 * panel changes height, the part that was at the top stays at the top.
	 */
	public static class EditScrollView extends ScrollView {
		private final ArrayList<View> mSubTitles = new ArrayList<View>();

		public EditScrollView(Context context) {
			super(context);
		}

		public void addSubTitle(View v) {
			if (v != null)
				mSubTitles.add(v);
		}

		/** The top of a view inside the scrolled content. */
		int topOf(View v) {
			int top = 0;
			while (v != null && v != this) {
				top += v.getTop();
				v = (View) v.getParent();
			}
			return top;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (oldh == 0 || h == oldh)
				return;
			View top = null;
			for (View v : mSubTitles) {
				if (v.getVisibility() == View.VISIBLE && topOf(v) <= getScrollY())
					top = v;
			}
			if (top != null) {
				final int y = topOf(top);
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(0, y);
					}
				});
			}
		}
	}
}
