package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.common.ChartDataActivity;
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
		((ViewGroup) dialog.findViewById(wheel)).getChildAt(3).performClick();
	}

	private static void done(BaseActivity dialog) {
		dialog.mActionTitleBar.getButton().performClick();
	}

	@Test
	public void insertsATableOfTheChosenSizeAndStyle() {
		popover(R.id.actionbar_insert, 18);

		InsertTableActivity table = EditorTestDoc.startedDialog(mWord, InsertTableActivity.class, 5);
		plus(table, R.id.inserttable_row);
		((ViewGroup) table.findViewById(R.id.inserttable_style)).findViewById(R.id.button_04).performClick();
		settle();
		done(table);
		EditorTestDoc.returnResult(mWord, table);

		assertArrayEquals(new Object[] { 4, 3, 0xff000000, 4 }, mEngine.getToldArgs("ICreateTable"));
	}

	@Test
	public void refusesATableWithoutRowsOrColumns() {
		Object[] before = mEngine.getToldArgs("ICreateTable");
		Intent noRows = new Intent().putExtra("id_inserttable_row", 0).putExtra("id_inserttable_col", 3);
		mWord.OnResultInsertInsertTableActivity(noRows);
		assertSame(before, mEngine.getToldArgs("ICreateTable"));
	}

	@Test
	public void splitsTheSelectedCells() {
		// The cell popup's Split (message 29) opens the split dialog.
		mWord.ActivityMsgProc(29, 0, 0, 0, 0, null);
		SplitCellActivity split = EditorTestDoc.startedDialog(mWord, SplitCellActivity.class, 25);
		plus(split, R.id.splitcell_row);
		done(split);
		EditorTestDoc.returnResult(mWord, split);

		assertArrayEquals(new Object[] { 1, 2, 2 }, mEngine.getToldArgs("ICellMergeSeparate"));
	}

	@Test
	public void setsTheChartDataTyped() {
		// The chart popup's "Data" opens the chart data sheet.
		mWord.OnDataChart();
		ChartDataActivity data = EditorTestDoc.startedDialog(mWord, ChartDataActivity.class, 24);
		data.findViewById(R.id.chart_data_add_row).performClick();
		done(data);
		EditorTestDoc.returnResult(mWord, data);

		Object[] told = mEngine.getToldArgs("ISetBwpChart");
		assertEquals(896, told[0]);
		assertArrayEquals(new String[] { "Item1", "Item2", "Item3", "Item4", "Item5" }, (String[]) told[4]);
		assertEquals(5, told[5]);
		assertEquals(3, told[6]);
	}
}
