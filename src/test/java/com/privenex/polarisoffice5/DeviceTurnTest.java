package com.privenex.polarisoffice5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;

import com.privenex.office.baseframe.EditorTestDoc;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorTest;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerTest;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** An open document, edited, keeps its screen and its edits when the device turns to landscape and back. */
public class DeviceTurnTest extends EditorTestDoc {

	/**
	 * Turns the device to landscape and back, as the system tells the screen, and the document's
	 * surface takes the turned size; it must stay the one screen.
	 */
	private static void turn(ActivityController<? extends EvBaseViewerActivity> screen) {
		EvBaseViewerActivity before = screen.get();
		for (String side : new String[] { "+land", "+port" }) {
			RuntimeEnvironment.setQualifiers(side);
			Configuration turned = RuntimeEnvironment.getApplication().getResources().getConfiguration();
			screen.configurationChange(new Configuration(turned));
			EvBaseView view = before.getScreenView();
			boolean land = turned.orientation == Configuration.ORIENTATION_LANDSCAPE;
			for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, land ? 400 : 320, land ? 320 : 400);
			settle();
			assertSame(before, screen.get());
			assertEquals(turned.orientation, before.getResources().getConfiguration().orientation);
		}
		assertFalse(before.isFinishing());
	}

	@Test
	public void sheetBeingEditedKeepsItsCells() throws Exception {
		ActivityController<SheetEditorActivity> screen = openForEdit(SheetEditorTest.makeXlsx(), SheetEditorActivity.class);
		SheetEditorActivity sheet = screen.get();
		// A1 typed through the formula bar with the keyboard's Done; the keypad stays up.
		SheetEditorTest.tap(sheet, 0, 0, 2);
		sheet.getFunctionEdit().setText("pear");
		sheet.getFunctionEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertTrue(sheet.getSheetKeypad().isShowing());

		turn(screen);

		SheetEditorTest.tap(sheet, 0, 0, 1);
		assertEquals("pear", sheet.getFunctionEdit().getText().toString());
	}

	@Test
	public void wordDocumentKeepsItsTyping() throws Exception {
		ActivityController<WordEditorActivity> screen = openForEdit(make("turn.docx", ""), WordEditorActivity.class);
		mWord = screen.get();
		mEngine = EvInterface.getInterface();
		type("Goals");
		settle();

		turn(screen);

		assertEquals("Goals", text());
	}

	/** The PDF screen lays its annotation panel out again for each side. */
	@Test
	public void pdfKeepsItsScreen() throws Exception {
		turn(open(PDFViewerTest.makePdf("turn.pdf"), PDFViewerActivity.class));
	}
}
