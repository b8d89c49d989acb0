/*
 * Collects page setup choices and returns them as the activity result. The four panel lists and
 * the four margin wheels report changes through one Handler, which records in mMask the groups the
 * user touched. The margin-type list also refills the wheels from a preset. The action bar button
 * packs every current value, plus mMask, into the result intent and finishes.
 */
package com.privenex.polarisoffice5.word;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelList;

/**
 * Page layout (request 33): margins (a preset, or custom top, bottom, left and right in mm),
 * orientation, paper size and columns, for this section or all pages. Returns the PAPER_* values
 * and in MASK which of them the user set: 1 margins, 2 columns, 4 orientation, 8 size.
 */
public class PageLayoutActivity extends BaseActivity {

	public static final int MASK_MARGIN = 1, MASK_COLUMN = 2, MASK_ORIENTATION = 4, MASK_SIZE = 8;
	// Margin presets (normal, narrow, moderate, wide) in mm: top/bottom, left/right.
	private static final int[][] MARGIN_PRESETS = { { 25, 25 }, { 13, 13 }, { 25, 19 }, { 25, 51 } };
	/**
	 * Index of the custom entry, one past the last preset, so showMargins shows the per-side
	 * wheels for it.
	 */
	private static final int MARGIN_CUSTOM = 4;
	/**
	 * Message code for the margin wheels; kept apart from the MASK_* codes the lists send, so that
	 * a wheel change is not taken as a margin-type pick.
	 */
	private static final int MSG_MARGIN_VALUE = 16;

	private PanelList mMarginType, mOrientation, mSize, mColumns;
	private WheelButton[] mMargins = new WheelButton[4];
	private CheckBox mAllPage;
	private int mMask = 0;

	/**
	 * Each list sends its own MASK_* value as msg.what, so OR-ing what builds the mask directly. A
	 * wheel change (16) counts as a margin change (1); e.g. moving the left wheel, then picking an
	 * orientation, gives 1 | 4 = 5.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 minus one is used as the preset index, so an arg1 of 3 applies the third preset
			// (moderate: 25 and 19).
			if (msg.what == MASK_MARGIN)
				showMargins(msg.arg1 - 1);
			mMask |= msg.what == MSG_MARGIN_VALUE ? MASK_MARGIN : msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_page_layout);
		mActionTitleBar.show();

		mMarginType = initList(R.id.page_layout_margin_type, R.layout.panel_list_row5, 5, R.array.page_layout_margins, MASK_MARGIN);
		mOrientation = initList(R.id.page_layout_orientation, R.layout.panel_list_row2, 2, R.array.page_layout_orientations, MASK_ORIENTATION);
		mSize = initList(R.id.page_layout_size, R.layout.panel_list_row5, 5, R.array.page_layout_sizes, MASK_SIZE);
		mColumns = initList(R.id.page_layout_columns, R.layout.panel_list_row4, 4, R.array.page_layout_columns, MASK_COLUMN);

		int[] ids = { R.id.page_layout_top, R.id.page_layout_bottom, R.id.page_layout_left, R.id.page_layout_right };
		int[] titles = { R.string.page_layout_top, R.string.page_layout_bottom, R.string.page_layout_left, R.string.page_layout_right };
		for (int i = 0; i < 4; i++) {
			mMargins[i] = (WheelButton) findViewById(ids[i]);
			mMargins[i].initLayout(this, 3, 0);
			mMargins[i].addIntData(0, 100, 101, 1, 25, -1, titles[i], true);
			mMargins[i].addHandler(mHandler, MSG_MARGIN_VALUE);
		}
		mAllPage = (CheckBox) findViewById(R.id.page_layout_all_pages);

		mMarginType.setSelection(0);
		mOrientation.setSelection(0);
		mSize.setSelection(0);
		mColumns.setSelection(0);
		showMargins(0);
	}

	private PanelList initList(int id, int layout, int count, int texts, int what) {
		PanelList list = (PanelList) findViewById(id);
		list.initializeTextArray(layout, count, texts);
		list.addHandler(mHandler, what);
		return list;
	}

	/** A preset sets the margins; custom lets the user set each. */
	private void showMargins(int type) {
		// Top and bottom share column 0 and left and right share column 1. Custom (4) and
		// out-of-range types leave the wheels as they are.
		if (type >= 0 && type < MARGIN_PRESETS.length) {
			mMargins[0].setData(MARGIN_PRESETS[type][0], false);
			mMargins[1].setData(MARGIN_PRESETS[type][0], false);
			mMargins[2].setData(MARGIN_PRESETS[type][1], false);
			mMargins[3].setData(MARGIN_PRESETS[type][1], false);
		}
		findViewById(R.id.page_layout_custom).setVisibility(type == MARGIN_CUSTOM ? View.VISIBLE : View.GONE);
	}

	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		// The margins are sent even when MASK lacks bit 1; the receiver decides from MASK what to
		// apply.
		intent.putExtra("PAPER_TOP", mMargins[0].getIntData());
		intent.putExtra("PAPER_BOTTOM", mMargins[1].getIntData());
		intent.putExtra("PAPER_LEFT", mMargins[2].getIntData());
		intent.putExtra("PAPER_RIGHT", mMargins[3].getIntData());
		intent.putExtra("PAPER_MARGINTYPE", mMarginType.getSelection());
		intent.putExtra("PAPER_ORIENTATIONTYPE", mOrientation.getSelection());
		intent.putExtra("PAPER_SIZETYPE", mSize.getSelection());
		// Selection is zero-based while the column count is not: selection 0 sends 1 column.
		intent.putExtra("PAPER_COLUMN", mColumns.getSelection() + 1);
		intent.putExtra("PAPER_ALLPAGE", mAllPage.isChecked() ? 1 : 0);
		intent.putExtra("MASK", mMask);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
	}
}
