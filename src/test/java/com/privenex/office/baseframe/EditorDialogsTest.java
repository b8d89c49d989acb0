/*
 * Opens a Word document holding "Budget" and drives the table, split-cell and chart data dialogs
 * as a user would. Each dialog is fetched once the editor starts it, filled in, confirmed with its
 * title bar button, and its result handed back to the editor. The checks then read what the editor
 * told the engine, or what the engine reports about the current table.
 */
package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;

import org.junit.Before;
import org.junit.Test;

/** The editor's dialogs (table, split cells, chart data) and what the editor makes of their answers. */
public class EditorDialogsTest extends EditorTestDoc {

	@Before
	public void open() throws Exception {
		openWord("dialogs.docx", "Budget");
	}

	/** The "+" of a number picker. */
	private static void plus(Activity dialog, int wheel) {
		// Child 3 of the picker's layout is taken as its "+", so this depends on the picker's
		// child order.
		Taps.tap(((ViewGroup) dialog.findViewById(wheel)).getChildAt(3));
	}

	private static void done(BaseActivity dialog) {
		// The title bar's button confirms the dialog and sets the result that the test then hands
		// back.
		Taps.tap(dialog.mActionTitleBar.getButton());
	}

	@Test
	public void insertsATableOfTheChosenSizeAndStyle() {
		popover(R.id.actionbar_insert, 18);

		InsertTableActivity table = EditorTestDoc.startedDialog(mWord, InsertTableActivity.class, 5);
		plus(table, R.id.inserttable_row);
		Taps.tap(((ViewGroup) table.findViewById(R.id.inserttable_style)).findViewById(R.id.button_04));
		settle();
		done(table);
		EditorTestDoc.returnResult(mWord, table);

		// The arguments are compared whole, so any change to the dialog's default size, the step
		// of "+" or the style buttons changes this expectation.
		assertArrayEquals(new Object[] { 4, 3, 0xff000000, 4 }, mEngine.getToldArgs("ICreateTable"));
	}

	@Test
	public void refusesATableWithoutRowsOrColumns() {
		// Taken first so the check can use identity: a refused answer must leave the last recorded
		// arguments object as it was.
		Object[] before = mEngine.getToldArgs("ICreateTable");
		Intent noRows = new Intent().putExtra("id_inserttable_row", 0).putExtra("id_inserttable_col", 3);
		// The result handler is called directly with 0 rows and 3 columns, without going through
		// the dialog.
		mWord.OnResultInsertInsertTableActivity(noRows);
		assertSame(before, mEngine.getToldArgs("ICreateTable"));
	}

	@Test
	public void splitsTheCellTapped() {
		popover(R.id.actionbar_insert, 18);
		InsertTableActivity table = EditorTestDoc.startedDialog(mWord, InsertTableActivity.class, 5);
		// The table is taken at the dialog's defaults, which the size check below counts on being
		// 3 x 3.
		done(table);
		EditorTestDoc.returnResult(mWord, table);
		// A tap in the table puts the caret in a cell; its popup selects the cell, whose popup splits it.
		EditorTestDoc.tap(mWord, 150, 80);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.popup_str_select_cell);
		EditorTestDoc.tap(mWord, 150, 80);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_split);
		SplitCellActivity split = EditorTestDoc.startedDialog(mWord, SplitCellActivity.class, 25);
		plus(split, R.id.splitcell_row);
		done(split);
		EditorTestDoc.returnResult(mWord, split);

		// Cut into 2 x 2, the cell gives its 3 x 3 table a row and a column more.
		int[] size = new int[2];
		mEngine.IGetCurrentTableMaxRowColInfo_Editor(size);
		assertArrayEquals(new int[] { 4, 4 }, size);
	}

	@Test
	public void setsTheChartDataTyped() {
		popover(R.id.actionbar_insert, 19);
		ChartListActivity charts = EditorTestDoc.startedDialog(mWord, ChartListActivity.class, 23);
		Taps.tapItem((GridView) charts.findViewById(R.id.grid_chart_list), 0);
		EditorTestDoc.returnResult(mWord, charts);
		// The chart popup's "Data sheet" opens the chart data sheet.
		EditorTestDoc.tap(mWord, 150, 150);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_data_sheet);
		ChartDataActivity data = EditorTestDoc.startedDialog(mWord, ChartDataActivity.class, 24);
		// With one row added, the expected names run to Item5; told[5] matches those five names,
		// and told[6] matches the three columns, Col1 to Col3, seen on insertion.
		Taps.tap(data.findViewById(R.id.chart_data_add_row));
		done(data);
		EditorTestDoc.returnResult(mWord, data);

		Object[] told = mEngine.getToldArgs("ISetBwpChart");
		assertEquals(896, told[0]);
		assertArrayEquals(new String[] { "Item1", "Item2", "Item3", "Item4", "Item5" }, (String[]) told[4]);
		assertEquals(5, told[5]);
		assertEquals(3, told[6]);
	}
}
