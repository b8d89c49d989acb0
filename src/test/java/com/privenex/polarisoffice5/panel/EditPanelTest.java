/*
 * Robolectric tests of the Word editor's property panel and insert panels. Before each test,
 * openWord opens panel.docx through EditorTestDoc and caret places the caret. Each test then acts
 * through the action bar, its panels and popups, and checks the state the engine reports. Insert
 * tests open a panel type through popover. The table and chart tests run the started dialog and
 * hand its result back, then tap the inserted object and open its property panel. After each test
 * the dictionary definition is reset.
 */
package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.Taps;
import com.privenex.office.baseframe.EditorTestDoc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The property panel and the insert panels of the Word editor, on a document the test makes. */
public class EditPanelTest extends EditorTestDoc {

	@Before
	public void open() throws Exception {
		openWord("panel.docx", "Report");
		caret();
	}

	@After
	public void forgetTheDictionary() {
		// The dictionary app a test installed is gone with the test.
		CMModelDefine.Diotek.initialize();
	}

	@Test
	public void searchesTheMarkedWordInADictionaryOfATwoPartVersion() throws Exception {
		DocScreens.installDictionary("4.1");
		// The document opens again with the dictionary there.
		close();
		openWord("lexicon.docx", "Report");
		caret();
		type(" lexicon");
		settle();

		// A finger held on the word marks it; More, then Search, lists the dictionary last.
		EV.CARET_INFO at = mEngine.IGetCaretInfo_Editor();
		View view = mWord.getScreenView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.nX - 4, at.nY + at.nHeight / 2, 0));
		// Two settles between down and up make the press a long one, which marks the word.
		settle();
		settle();
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.nX - 4, at.nY + at.nHeight / 2, 0));
		settle();
		popupItem(R.string.popup_str_more);
		popupItem(R.string.popup_str_search);
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		// The search list has three entries, and the dictionary is the last one, at index 2.
		assertEquals(3, search.getListView().getAdapter().getCount());
		Taps.tapItem(search.getListView(), 2);
		settle();
		assertTrue(mWord.getDictionaryPanelMain().isShown());
	}

	@Test
	public void formatsTypedTextFromThePropertyPanel() {
		type(" draft");
		Taps.tap(bar(R.id.actionbar_property));
		settle();
		// The property button opens the panel of type 1, and its panel 1 holds the text controls
		// used below.
		EditPanelMain panel = mWord.getMainActionBar().getPanelMain();
		assertTrue(panel.isShown());
		assertEquals(1, panel.getPanelType());

		View tab = (View) panel.getPanel(1);
		Taps.tap(tab.findViewById(R.id.text_bold));
		Taps.tap(tab.findViewById(R.id.text_italic));
		// button_02 of the alignment group gives nHAlignType 2.
		Taps.tap(((ViewGroup) tab.findViewById(R.id.text_align)).findViewById(R.id.button_02));
		settle();

		EvInterface engine = EvInterface.getInterface();
		// Italic keeps the bold set before it.
		assertEquals(0x600, engine.IGetFontAttInfo_Editor().nFontAtt & 0x700);
		assertEquals(2, engine.IGetParaAttInfo_Editor().nHAlignType);
	}

	@Test
	public void insertsTheShapeTappedInTheInsertPanel() {
		popover(R.id.actionbar_insert, 17);
		// popover with 17 opens the panel that is read below as the shape panel.
		EditPanelMain panel = mWord.getMainActionBar().getPanelMain();
		assertEquals(17, panel.getPanelType());

		GridView shapes = ((EditPanelInsertShape) panel.getPanel(17)).getGridViewArray()[1];
		// Item 2 of shape grid 1 reaches the engine as IInsertShapeStyle with 3 and 0, and the
		// panel closes after the insert.
		Taps.tapItem(shapes, 2);
		settle();

		assertArrayEquals(new Object[] { 3, 0 }, EvInterface.getInterface().getToldArgs("IInsertShapeStyle"));
		assertFalse(panel.isShown());
	}

	@Test
	public void stylesTheTableTappedFromItsPanel() {
		popover(R.id.actionbar_insert, 18);
		InsertTableActivity insert = EditorTestDoc.startedDialog(mWord, InsertTableActivity.class, 5);
		// Confirming with the title bar button and returning the result inserts the table that the
		// tap below lands in.
		Taps.tap(insert.mActionTitleBar.getButton());
		EditorTestDoc.returnResult(mWord, insert);
		// A tap in the table puts the caret in a cell; its popup selects the cell.
		EditorTestDoc.tap(mWord, 150, 80);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.popup_str_select_cell);
		Taps.tap(bar(R.id.actionbar_property));
		settle();

		EditPanelTableStyle styles = (EditPanelTableStyle) mWord.getMainActionBar().getPanelMain().getPanel(11);
		// Picking style5 and ticking the head row read back from the engine as style 5 and option
		// 1, and style5 stays shown as selected.
		Taps.tap(styles.findViewById(R.id.style5));
		((CheckBox) styles.findViewById(R.id.checkTableHeadRow)).setChecked(true);

		EV.TABLE_STYLE_INFO table = EvInterface.getInterface().IGetTableStyleInfo();
		assertEquals(5, table.nID);
		assertEquals(1, table.nOption);
		assertTrue(styles.findViewById(R.id.style5).isSelected());
	}

	@Test
	public void changesTheChartTypeFromItsPanel() {
		popover(R.id.actionbar_insert, 19);
		ChartListActivity charts = EditorTestDoc.startedDialog(mWord, ChartListActivity.class, 23);
		// The first chart of the list is inserted. Its property panel then shows chart 01
		// selected, and choosing chart 03 gives chart type 1 with bar type 0.
		Taps.tapItem((GridView) charts.findViewById(R.id.grid_chart_list), 0);
		EditorTestDoc.returnResult(mWord, charts);
		EditorTestDoc.tap(mWord, 150, 150);
		Taps.tap(bar(R.id.actionbar_property));
		settle();

		View chartPanel = (View) mWord.getMainActionBar().getPanelMain().getPanel(10);
		assertTrue(chartPanel.findViewById(R.id.ico_insert_chart_01).isSelected());
		Taps.tap(chartPanel.findViewById(R.id.ico_insert_chart_03));

		EV.BWP_CHART chart = EvInterface.getInterface().IGetBwpChart();
		assertEquals(1, chart.nChartType);
		assertEquals(0, chart.nBarType);
	}
}
