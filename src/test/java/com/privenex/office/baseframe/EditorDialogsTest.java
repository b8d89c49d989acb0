package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The editor's dialogs (table, split cells, rotate, chart data) and what the editor makes of their answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.privenex.polarisoffice5.MyApplication.class)
public class EditorDialogsTest {

	private WordEditorActivity mWord;
	private EvInterface mEngine;

	@After
	public void close() {
		EditorTestDoc.closeAll();
	}

	@Before
	public void open() throws Exception {
		mWord = EditorTestDoc.openForEdit(EditorTestDoc.make("dialogs.docx", "Budget"), WordEditorActivity.class).get();
		mEngine = EvInterface.getInterface();
	}

	private static void settle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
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
		mWord.findViewById(R.id.actionbar_insert).performClick();
		settle();
		PopupWindow popover = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popover.getContentView().findViewById(18).performClick();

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
	public void rotatesAndFlipsTheObjectAsChosen() {
		// The object popup's Rotate (message 37) opens the rotate dialog with the current angle.
		mWord.ActivityMsgProc(37, 0, 0, 0, 0, null);
		RotateObjActivity rotate = EditorTestDoc.startedDialog(mWord, RotateObjActivity.class, 28);
		ViewGroup presets = (ViewGroup) rotate.findViewById(R.id.rotate_presets);
		presets.findViewById(R.id.button_01).performClick();
		presets.findViewById(R.id.button_03).performClick();
		settle();
		done(rotate);
		EditorTestDoc.returnResult(mWord, rotate);

		EV.SHAPE_SIZE size = (EV.SHAPE_SIZE) EvShapeInterfaceUtil.getShapeInfo(mEngine, 16384).get(16384);
		assertEquals(90, size.nRotation);
		assertTrue(size.bFlip);
		assertFalse(size.bMirror);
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

	@Test
	public void groupsTheSelectedObjects() {
		// The popup's Group on several objects (message 38).
		mWord.ActivityMsgProc(38, 0, 0, 0, 0, null);
		assertArrayEquals(new Object[] { 1 }, mEngine.getToldArgs("ISetFrameGroup"));
	}
}
