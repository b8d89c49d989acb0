/*
 * Two wheels pick the row and column counts; the title bar button returns them and closes the
 * dialog.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Split-cells dialog (request 25): how many rows and columns each selected cell becomes.
 * Returns "rows" and "cols" as strings.
 */
public class SplitCellActivity extends BaseActivity {

	private WheelButton mRows, mCols;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.split_cell);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_split_cells);
		mActionTitleBar.show();

		mRows = (WheelButton) findViewById(R.id.splitcell_row);
		mRows.initLayout(this, 3, 0);
		// Rows go from 1 to 99, starting at 1.
		mRows.addIntData(1, 99, 99, 1, 1, -1, R.string.dm_row, true);
		mCols = (WheelButton) findViewById(R.id.splitcell_col);
		mCols.initLayout(this, 3, 0);
		// Columns go from 1 to 63, starting at 2, so by default each cell splits into two columns.
		mCols.addIntData(1, 63, 63, 1, 2, -1, R.string.dm_column, true);
	}

	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		// The counts are sent as strings, not ints, so the caller must parse them.
		intent.putExtra("rows", Integer.toString(mRows.getIntData()));
		intent.putExtra("cols", Integer.toString(mCols.getIntData()));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
	}
}
