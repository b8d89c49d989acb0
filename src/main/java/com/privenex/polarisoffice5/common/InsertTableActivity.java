/*
 * Collects the row count, column count and table style for a new table and returns them when the
 * title bar is confirmed. The wheels are read only at that moment, while the style list reports
 * changes through mStyleHandler.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice5.panel.kit.PanelList;

/**
 * Insert-table dialog (request 5): rows, columns and one of the six table styles, starting at
 * the "style_num" extra. Returns id_inserttable_row, id_inserttable_col and id_inserttable_style.
 */
public class InsertTableActivity extends BaseActivity {

	private WheelButton mRows, mCols;
	private PanelList mStyles;
	/**
	 * Style number starting at 1; the list position shown is this value minus one.
	 */
	private int mStyle = 1;

	private final Handler mStyleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stores the list's arg1 as it arrives; until a message comes, the style from the
			// intent stands.
			mStyle = msg.arg1;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_table);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_table);
		mActionTitleBar.show();

		mRows = (WheelButton) findViewById(R.id.inserttable_row);
		mRows.initLayout(this, 3, 0);
		mRows.addIntData(1, 99, 99, 1, 3, -1, R.string.dm_row, true);
		mCols = (WheelButton) findViewById(R.id.inserttable_col);
		mCols.initLayout(this, 3, 0);
		mCols.addIntData(1, 63, 63, 1, 3, -1, R.string.dm_column, true);

		// Without a "style_num" extra, style 1 is selected, which is list position 0.
		mStyle = getIntent().getIntExtra("style_num", 1);
		mStyles = (PanelList) findViewById(R.id.inserttable_style);
		mStyles.initializeTextArray(R.layout.panel_list_row6, 6, R.array.insert_table_styles);
		mStyles.addHandler(mStyleHandler, 0);
		mStyles.setSelection(mStyle - 1);
	}

	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		// Read from the wheels now, so the values returned are whatever the wheels show at
		// confirmation.
		intent.putExtra("id_inserttable_row", mRows.getIntData());
		intent.putExtra("id_inserttable_col", mCols.getIntData());
		intent.putExtra("id_inserttable_style", mStyle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		// Only the style list is reloaded here for a new locale.
		mStyles.onLocaleChanged();
	}
}
