/*
 * Builds an editable grid of EditText cells in a TableLayout and keeps a parallel list of rows, so
 * a cell is reached by row and column without walking views. The header row and first column hold
 * names, and the remaining cells hold numbers. onCreate fills the grid, the four buttons grow or
 * shrink it at the last row or column, and the title bar button flattens it into string arrays for
 * the result.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.ArrayList;

/**
 * Chart data sheet (request 24): a table with the series names across the top, the item names
 * down the side and the values inside; rows (items) and columns (series) can be added and
 * removed. It starts with the series count of the selected chart and four items numbered 1, 2,
 * 3 ... row by row. Returns "Serial Name", "Item Name" and "Serial Data" (row by row), with
 * PPT_CHART as given and the chart's type, dimension and bar type.
 */
public class ChartDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Adding is allowed while the count is at most 20, so the grid reaches 21 rows (header and 20
	 * items) and 21 columns (names and 20 series).
	 */
	private static final int MAX_COUNT = 20;

	private TableLayout mTable;
	// mCells.get(row).get(col); row 0 holds the series names, column 0 the item names.
	private final ArrayList<ArrayList<EditText>> mCells = new ArrayList<ArrayList<EditText>>();
	private EV.BWP_CHART mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_data);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_chart_data);
		mActionTitleBar.show();

		mTable = (TableLayout) findViewById(R.id.chart_data_table);
		findViewById(R.id.chart_data_add_row).setOnClickListener(this);
		findViewById(R.id.chart_data_remove_row).setOnClickListener(this);
		findViewById(R.id.chart_data_add_col).setOnClickListener(this);
		findViewById(R.id.chart_data_remove_col).setOnClickListener(this);

		mChart = EvInterface.getInterface().IGetBwpChart();
		// A chart that reports zero or fewer series still gets three columns.
		int serials = mChart.nSerialCnt > 0 ? mChart.nSerialCnt : 3;
		// Builds five rows, the header and four items; each has only its name column until
		// addColumn runs.
		for (int row = 0; row <= 4; row++)
			addRow();
		for (int col = 1; col <= serials; col++)
			addColumn();
		// Values number the cells row by row: with 3 series, row 2 column 1 gets (2-1)*3+1 = 4.
		for (int row = 1; row < mCells.size(); row++)
			for (int col = 1; col < mCells.get(row).size(); col++)
				mCells.get(row).get(col).setText(Integer.toString((row - 1) * serials + col));
	}

	private EditText newCell(String text, boolean number) {
		EditText cell = new EditText(this);
		cell.setEms(4);
		cell.setSingleLine(true);
		cell.setText(text);
		if (number)
			cell.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		return cell;
	}

	private void addRow() {
		int row = mCells.size();
		ArrayList<EditText> cells = new ArrayList<EditText>();
		TableRow tableRow = new TableRow(this);
		// A new row copies the header's column count, and the header itself starts with one cell.
		int cols = row == 0 ? 1 : mCells.get(0).size();
		for (int col = 0; col < cols; col++) {
			EditText cell = newCell(col == 0 ? (row == 0 ? "" : "Item" + row) : "", col > 0);
			if (row == 0 && col == 0)
				cell.setEnabled(false);
			cells.add(cell);
			tableRow.addView(cell);
		}
		mCells.add(cells);
		// The row index in mCells must match the table's child index, which addColumn and the
		// removals rely on.
		mTable.addView(tableRow);
	}

	private void addColumn() {
		int col = mCells.get(0).size();
		for (int row = 0; row < mCells.size(); row++) {
			EditText cell = newCell(row == 0 ? "Col" + col : "", row > 0);
			mCells.get(row).add(cell);
			((TableRow) mTable.getChildAt(row)).addView(cell);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int rows = mCells.size(), cols = mCells.get(0).size();
		// Removing needs more than two rows or columns, so at least one item and one series remain
		// beside the headers.
		if (id == R.id.chart_data_add_row && rows <= MAX_COUNT) {
			addRow();
		} else if (id == R.id.chart_data_remove_row && rows > 2) {
			mCells.remove(rows - 1);
			mTable.removeViewAt(rows - 1);
		} else if (id == R.id.chart_data_add_col && cols <= MAX_COUNT) {
			addColumn();
		} else if (id == R.id.chart_data_remove_col && cols > 2) {
			for (int row = 0; row < rows; row++) {
				mCells.get(row).remove(cols - 1);
				((TableRow) mTable.getChildAt(row)).removeViewAt(cols - 1);
			}
		}
	}

	public void actionTitleBarButtonClick() {
		int rows = mCells.size(), cols = mCells.get(0).size();
		String[] serialNames = new String[cols - 1];
		String[] itemNames = new String[rows - 1];
		// Data is flattened row by row at (row-1)*(cols-1)+col-1: with 3 series, row 2 column 1
		// lands at index 3.
		String[] data = new String[(rows - 1) * (cols - 1)];
		for (int col = 1; col < cols; col++)
			serialNames[col - 1] = mCells.get(0).get(col).getText().toString();
		for (int row = 1; row < rows; row++) {
			itemNames[row - 1] = mCells.get(row).get(0).getText().toString();
			for (int col = 1; col < cols; col++)
				data[(row - 1) * (cols - 1) + col - 1] = mCells.get(row).get(col).getText().toString();
		}

		Intent intent = new Intent();
		intent.putExtra("Serial Name", serialNames);
		intent.putExtra("Item Name", itemNames);
		intent.putExtra("Serial Data", data);
		intent.putExtra("PPT_CHART", getIntent().getBooleanExtra("PPT_CHART", false));
		intent.putExtra("ChartType", mChart.nChartType);
		// Keys are read by name, so their spelling, such as nDimention, must stay as it is.
		intent.putExtra("nDimention", mChart.nDimension);
		intent.putExtra("barType", mChart.nBarType);
		// StyleID is always 0, whatever style the chart had.
		intent.putExtra("StyleID", 0);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Locale changes leave the grid untouched.
	 */
	@Override
	public void onLocaleChange(int nLocale) {
	}
}
