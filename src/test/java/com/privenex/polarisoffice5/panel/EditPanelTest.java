package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EditorTestDoc;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The property panel and the insert panels of the Word editor, on a document the test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.privenex.polarisoffice5.MyApplication.class)
public class EditPanelTest {

	private WordEditorActivity mWord;

	@After
	public void close() {
		EditorTestDoc.closeAll();
	}

	@Before
	public void open() throws Exception {
		mWord = EditorTestDoc.openForEdit(EditorTestDoc.make("panel.docx", "Report"), WordEditorActivity.class).get();
	}

	private void settle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Taps an item of the popover that an action bar button opened. */
	private void tapPopoverItem(int actionBarButton, int item) {
		mWord.findViewById(actionBarButton).performClick();
		settle();
		PopupWindow popover = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popover.getContentView().findViewById(item).performClick();
		settle();
	}

	@Test
	public void formatsTypedTextFromThePropertyPanel() {
		mWord.getScreenView().onCreateInputConnection(new EditorInfo()).commitText(" draft", 1);
		mWord.findViewById(R.id.actionbar_property).performClick();
		settle();
		EditPanelMain panel = mWord.getMainActionBar().getPanelMain();
		assertTrue(panel.isShown());
		assertEquals(1, panel.getPanelType());

		View tab = (View) panel.getPanel(1);
		tab.findViewById(R.id.text_bold).performClick();
		((ViewGroup) tab.findViewById(R.id.text_align)).findViewById(R.id.button_02).performClick();
		settle();

		EvInterface engine = EvInterface.getInterface();
		assertEquals(0x400, engine.IGetFontAttInfo_Editor().nFontAtt & 0x400);
		assertEquals(2, engine.IGetParaAttInfo_Editor().nHAlignType);
	}

	@Test
	public void insertsTheShapeTappedInTheInsertPanel() {
		tapPopoverItem(R.id.actionbar_insert, 17);
		EditPanelMain panel = mWord.getMainActionBar().getPanelMain();
		assertEquals(17, panel.getPanelType());

		GridView shapes = ((EditPanelInsertShape) panel.getPanel(17)).getGridViewArray()[1];
		shapes.performItemClick(null, 2, 2);
		settle();

		assertArrayEquals(new Object[] { 3, 0 }, EvInterface.getInterface().getToldArgs("IInsertShapeStyle"));
		assertFalse(panel.isShown());
	}
}
