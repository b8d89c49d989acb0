/*
 * Opens a Word document holding "Trip", puts the caret in it, and inserts each kind of object
 * through the insert popover or the draw bar, supplying gallery, dialog or finger input as a user
 * would. Each check reads the arguments the editor last passed to a named engine call, or the text
 * before the caret. It therefore asserts what reached the engine, not what is drawn.
 */
package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.panel.EditPanelInsertSymbol;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Inserting into a Word document from the insert popover: picture, symbol, text box, hyperlink, chart. */
public class EditorInsertTest extends EditorTestDoc {

	@Before
	public void open() throws Exception {
		openWord("insert.docx", "Trip");
		caret();
	}

	@Test
	public void insertsThePictureChosenInTheGallery() throws Exception {
		File picture = new File(mWord.getFilesDir(), "photo.png");
		// A real 40 x 30 PNG is written with the desktop image library, so the gallery result
		// points at a file that can be decoded.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);

		popover(R.id.actionbar_insert, 23);
		// Opening the gallery only records the pick intent; the test answers it itself with
		// RESULT_OK and the file's Uri.
		Intent pick = Shadows.shadowOf(mWord).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(mWord).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		settle();

		Object[] told = mEngine.getToldArgs("IImageInsert");
		// A width of 40 shows that the bitmap passed to the engine keeps the file's pixel width.
		assertEquals(40, ((Bitmap) told[1]).getWidth());
		assertEquals(false, told[4]);
	}

	@Test
	public void insertsTheSymbolTappedInTheSymbolPanel() {
		popover(R.id.actionbar_insert, 89);
		EditPanelInsertSymbol symbols = (EditPanelInsertSymbol) mWord.getMainActionBar().getPanelMain().getPanel(16);
		GridView marks = symbols.getGridViewArray()[0];
		// Item 1 of the first symbol grid, so the expected character depends on that grid's order.
		Taps.tapItem(marks, 1);
		settle();

		// One character back from the caret is the symbol just inserted.
		assertEquals("\u2605", mEngine.IGetCaretBeforeString(1));
	}

	@Test
	public void insertsATextBox() {
		popover(R.id.actionbar_insert, 25);
		assertArrayEquals(new Object[] { false }, mEngine.getToldArgs("IInsertTextBox"));
	}

	@Test
	public void insertsAHyperlinkOnlyWithAValidAddress() {
		type("See ");
		popover(R.id.actionbar_insert, 16);
		InsertHyperlinkActivity link = EditorTestDoc.startedDialog(mWord, InsertHyperlinkActivity.class, 20);
		((EditText) link.findViewById(R.id.insert_hyperlink_layer01_edittext)).setText("Itinerary");
		((EditText) link.findViewById(R.id.insert_hyperlink_layer02_edittext)).setText("");
		// With an empty address the confirm button stays disabled, so no link can be sent.
		assertFalse(link.mActionTitleBar.getButton().isEnabled());

		((EditText) link.findViewById(R.id.insert_hyperlink_layer02_edittext)).setText("http://example.org/trip");
		Taps.tap(link.mActionTitleBar.getButton());
		EditorTestDoc.returnResult(mWord, link);

		assertArrayEquals(new Object[] { "Itinerary", "http://example.org/trip" }, mEngine.getToldArgs("IHyperlinkEditor"));
	}

	@Test
	public void keepsTheLinkTextEditedWhenTheScreenComesBack() {
		type("Tour");
		// Selecting all makes the dialog open with the selected word as its link text.
		mEngine.ISelectAll();
		popover(R.id.actionbar_insert, 16);
		Intent started = Shadows.shadowOf(mWord).getNextStartedActivityForResult().intent;
		// The activity is built from the started intent instead of being fetched with
		// startedDialog, so the test holds its controller and can drive pause and resume.
		ActivityController<InsertHyperlinkActivity> link = Robolectric.buildActivity(InsertHyperlinkActivity.class, started).setup();
		EditText text = (EditText) link.get().findViewById(R.id.insert_hyperlink_layer01_edittext);
		assertEquals("Tour", text.getText().toString());
		text.setText("Tour plan");

		link.pause().resume();
		assertEquals("Tour plan", text.getText().toString());
	}

	@Test
	public void insertsTheChartTypeChosen() {
		popover(R.id.actionbar_insert, 19);
		ChartListActivity charts = EditorTestDoc.startedDialog(mWord, ChartListActivity.class, 23);
		GridView grid = (GridView) charts.findViewById(R.id.grid_chart_list);
		Taps.tapItem(grid, 0);
		EditorTestDoc.returnResult(mWord, charts);

		Object[] told = mEngine.getToldArgs("ISetBwpChart");
		assertEquals(0, told[0]);
		assertArrayEquals(new String[] { "Col1", "Col2", "Col3" }, (String[]) told[3]);
	}

	@Test
	public void insertsTheShapeDrawnWithTheFinger() {
		android.view.View drawing = shapeDrawing();
		// These are the corners of a 160 x 120 rectangle. The last point stops 2 px short of the
		// start at (40, 40), which closes the outline.
		float[][] rectangle = { { 40, 40 }, { 200, 40 }, { 200, 160 }, { 40, 160 }, { 40, 42 } };
		long now = android.os.SystemClock.uptimeMillis();
		drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 40, 40, 0));
		for (float[] p : rectangle)
			for (int i = 1; i <= 10; i++)
				drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, p[0], p[1], 0));
		drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 40, 42, 0));
		settle();

		insertOffered();
		// The first expected argument, 1, is what this outline must be turned into; the second is
		// the shape style the editor currently holds.
		assertArrayEquals(new Object[] { 1, mWord.getCurrentShapeStyleNum() }, mEngine.getToldArgs("IInsertShapeStyle"));
	}

	/** The draw bar's shape tool, and the view the finger draws the shape on. */
	private android.view.View shapeDrawing() {
		Taps.tap(bar(R.id.actionbar_draw2));
		settle();
		Taps.tap(bar(R.id.toolbar_draw_shape));
		settle();
		return ((android.view.ViewGroup) mWord.findViewById(R.id.shape_drawing_layout)).getChildAt(0);
	}

	/** Insert, in the popup offered for the shape drawn. */
	private void insertOffered() {
		// The offer is the latest popup window the application opened, and its first child is
		// taken as Insert.
		PopupWindow offer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Taps.tap(((android.view.ViewGroup) offer.getContentView()).getChildAt(0));
		settle();
	}

	@Test
	public void insertsTheCircleDrawnWithTheFinger() {
		android.view.View drawing = shapeDrawing();
		long now = android.os.SystemClock.uptimeMillis();
		drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 180, 120, 0));
		// 72 steps of 5 degrees go once round a circle of radius 60 about (120, 120). Step 1 is at
		// 5 degrees and step 72 at 360, back at the start point (180, 120).
		for (int i = 1; i <= 72; i++)
			drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE,
					(float) (120 + 60 * Math.cos(Math.toRadians(i * 5))), (float) (120 + 60 * Math.sin(Math.toRadians(i * 5))), 0));
		drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 180, 120, 0));
		settle();

		insertOffered();
		assertArrayEquals(new Object[] { 3, mWord.getCurrentShapeStyleNum() }, mEngine.getToldArgs("IInsertShapeStyle"));
	}
}
