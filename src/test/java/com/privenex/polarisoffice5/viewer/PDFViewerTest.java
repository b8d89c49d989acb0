/*
 * Drives the PDF viewer through Robolectric the way a user would. Documents are built as raw PDF
 * text and opened through the launcher. Tests then tap, pinch and drag them and pick from menus
 * and popups, and read the results back from the engine interface. writePdf numbers objects by
 * position and writes the cross-reference table; the locked-document test uses it too. onScreen
 * turns page points into view pixels for the touch helpers, and the gesture helpers end with idle
 * so that queued work runs before the engine is queried.
 */
package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.ColorView;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.viewer.pdfbookmark.PDFBookmarkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PDFViewerTest {

	/** A two-page PDF: text on both pages, an outline (with a child and a web entry) and a link on page 1. */
	public static File makePdf(String name) throws Exception {
		// Object 3 is page 1 and holds link annotation 11. The outline lists Introduction, with
		// Website as its child, then Chapter two. Rects are in PDF points from the page bottom:
		// the link at y 700..720 on an 842-high page lies at 122..142 from the top, the values
		// followLink uses.
		return writePdf(name, new String[] {
			"<< /Type /Catalog /Pages 2 0 R /Outlines 7 0 R >>",
			"<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 595 842] >>",
			"<< /Type /Page /Parent 2 0 R /Contents 5 0 R /Annots [11 0 R] >>",
			"<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>",
			stream("BT /F1 12 Tf 40 790 Td (Hello PDF world) Tj ET BT 40 775 Td (Second line) Tj ET"),
			stream("BT /F1 12 Tf 40 790 Td (Chapter two text) Tj ET"),
			"<< /Type /Outlines /First 8 0 R /Last 9 0 R /Count 2 >>",
			"<< /Title (Introduction) /Parent 7 0 R /Next 9 0 R /Dest [3 0 R /Fit] /First 10 0 R /Last 10 0 R >>",
			"<< /Title (Chapter two) /Parent 7 0 R /Prev 8 0 R /Dest [4 0 R /Fit] >>",
			"<< /Title (Website) /Parent 8 0 R /A << /S /URI /URI (http://example.com/) >> >>",
			"<< /Type /Annot /Subtype /Link /Rect [40 700 200 720] /A << /S /URI /URI (http://example.com/link) >> >>",
		});
	}

	static File writePdf(String name, String[] objs) throws Exception {
		// Array entry i becomes object i + 1, so the first entry must be the catalog that /Root 1
		// 0 R names. Each offset is taken before its object is appended, and the 9-char header
		// puts object 1 at offset 9. Char counts equal byte counts because every char is written
		// as one ISO-8859-1 byte.
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objs.length; i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		// The table has one entry more than there are objects. Entry 0 is the free-list head, then
		// there is one 20-byte line per object, with the offset padded to ten digits and Locale.US
		// keeping the digits ASCII.
		pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets)
			pdf.append(String.format(Locale.US, "%010d 00000 n \n", off));
		pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		// The file goes under the app's external files folder and overwrites any earlier file of
		// that name.
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(pdf.toString().getBytes("ISO-8859-1"));
		}
		return f;
	}

	private static String stream(String s) {
		// /Length counts chars, which matches the byte count only for text within ISO-8859-1, the
		// charset writePdf uses.
		return "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream";
	}

	static void idle() {
		DocScreens.idle();
	}

	/** Opens the file through the launcher and returns the PDF screen it starts, with its page drawn. */
	static PDFViewerActivity open(File pdf) {
		// The launcher must start the PDF screen, and that intent is then used to build the
		// screen.
		Intent started = shadowOf(DocScreens.launch(pdf.getPath())).getNextStartedActivity();
		assertEquals(PDFViewerActivity.class.getName(), started.getComponent().getClassName());
		return DocScreens.open(PDFViewerActivity.class, started);
	}

	@After
	public void closeScreens() {
		DocScreens.closeAll();
	}

	/** Picks a command of the action bar's menu, as a user does. */
	static void menu(PDFViewerActivity a, int cmd) {
		menu(a, a.getMainActionBar().getActionBarMenu(), cmd);
	}

	/** Picks a command of the popover an action bar button opens. */
	static void menu(PDFViewerActivity a, View button, int cmd) {
		Taps.tap(button);
		idle();
		// The command is found by id in the popover's content view, so cmd is a view id within
		// that popover.
		Taps.tap(a.getMainActionBar().getPopupMenu().getContentView().findViewById(cmd));
		idle();
	}

	static void touch(View v, int action, int x, int y, long time) {
		// The event is recycled right after dispatch, so the receiving view cannot keep hold of
		// it.
		MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap on the document at a view point; the tap is confirmed after the double tap wait. */
	static void tap(PDFViewerActivity a, int x, int y) {
		View v = a.findViewById(R.id.EvBaseView);
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, x, y, t);
		touch(v, MotionEvent.ACTION_UP, x, y, t + 50);
		DocScreens.settle();
		idle();
	}

	/** A slow drag on the document from (x1, y1) to (x2, y2). */
	static void drag(PDFViewerActivity a, int x1, int y1, int x2, int y2) {
		View v = a.findViewById(R.id.EvBaseView);
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, x1, y1, t);
		// Ten moves 100 ms apart, each a tenth further along. Integer division rounds every point
		// toward the start: from x 0 to 55 the first move lands at 5. UP comes at 1100 ms, 100 ms
		// after the last move.
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, t + 100 * i);
		touch(v, MotionEvent.ACTION_UP, x2, y2, t + 1100);
		idle();
	}

	/** Two fingers on the document moving apart: from 100 px to 200 px between them. */
	static void pinchOut(PDFViewerActivity a) {
		View v = a.findViewById(R.id.EvBaseView);
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second finger needs its own pointer id, 1; the first keeps the default 0.
		props[1].id = 1;
		for (int step = 0; step <= 11; step++) {
			// half grows by 5 over ten steps from 50 to 100 and holds at 100 on step 11. The
			// fingers at 240 ± half therefore move from 190/290 to 140/340, from 100 px apart to
			// 200.
			int half = 50 + Math.min(step, 10) * 5;
			MotionEvent.PointerCoords[] xy = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			xy[0].x = 240 - half;
			xy[1].x = 240 + half;
			xy[0].y = xy[1].y = 400;
			// Step 0 puts the second finger, index 1, down and step 11 lifts it; the steps between
			// move both. The pointer index goes in the action's index bits.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: step == 11 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			if (step == 0)
				touch(v, MotionEvent.ACTION_DOWN, (int) xy[0].x, 400, t);
			// Event times are t + 10, 30 and so on to t + 230, 20 ms apart, all sharing down time
			// t.
			MotionEvent e = MotionEvent.obtain(t, t + 20 * step + 10, action, 2, props, xy, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		touch(v, MotionEvent.ACTION_UP, 190, 400, t + 300);
		idle();
	}

	/** Where page points of a page stand on the screen. */
	static int[] onScreen(int page, int left, int top, int right, int bottom) {
		// Page y counts down from the page top. A PDF y of 720 on an 842-high page is passed here
		// as 122.
		int[] r = new int[4];
		EvInterface.getInterface().IPDFMapRectToView(page, left, top, right, bottom, 0, r);
		return r;
	}

	/** The view of the latest popup window with that id (a command) or text. */
	static View inPopup(int id, String text) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		// An id of 0 means search by text; otherwise the text is ignored. The assertion message
		// names both, so a failed lookup shows what was wanted.
		View v = id != 0 ? p.getContentView().findViewById(id) : withText(p.getContentView(), text);
		assertNotNull(id + " " + text, v);
		return v;
	}

	static View withText(View v, String text) {
		// Depth-first in child order, returning the first match, so an earlier view beats a later
		// one with the same text. It returns null when nothing matches, which hideAll relies on.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks the command that reads text in the popup over the document. */
	static void choose(String text) {
		Taps.tap(inPopup(0, text));
		idle();
	}

	/** Starts annotating: the insert button shows the annotation toolbar; then its tool button. */
	static void tool(PDFViewerActivity a, int toolId) {
		// The insert button also closes the annotation toolbar, as drawRectangle uses it to do, so
		// it is tapped only when the toolbar is not already showing.
		if (a.getMainActionBar().getToolbarFreeDraw().getVisibility() != View.VISIBLE)
			Taps.tap(a.getMainActionBar().getActionBarInsert());
		idle();
		Taps.tap(a.getMainActionBar().getActionBarView().findViewById(toolId));
		idle();
	}

	static EV.PDF_ANNOT_ITEM annot(int i) {
		// Fills a fresh item for the annotation at index i in the engine's order; the tests read
		// nType and pText from it.
		EV.PDF_ANNOT_ITEM item = new EV.PDF_ANNOT_ITEM();
		EvInterface.getInterface().IGetPDFAnnotationListItem(i, item);
		return item;
	}

	@Test
	public void view() throws Exception {
		File f = makePdf("view.pdf");
		PDFViewerActivity a = open(f);
		EvInterface engine = EvInterface.getInterface();
		// The engine recorded the path it was told to open, and that must be the file the launcher
		// was given.
		assertEquals(f.getPath(), engine.getToldArgs("IOpen")[0]);
		assertEquals(2, engine.IGetConfig().nTotalPages);

		int zoom = engine.IGetConfig().nZoomRatio;
		pinchOut(a);
		assertTrue(engine.IGetConfig().nZoomRatio > zoom);

		// Command 150 toggles page mode. The screen goes to 0 while the engine is told 2, then
		// back to 1, told 1.
		menu(a, 150);
		assertEquals(0, a.getPageMode());
		assertEquals(2, engine.getToldArgs("ISetPageMode")[0]);
		menu(a, 150);
		assertEquals(1, a.getPageMode());
		assertEquals(1, engine.getToldArgs("ISetPageMode")[0]);

		// Command 56 toggles text reflow both on the screen and in the engine's config.
		menu(a, 56);
		assertTrue(a.getReflowText());
		assertEquals(1, engine.IGetConfig().nReflowState);
		menu(a, 56);
		assertEquals(0, engine.IGetConfig().nReflowState);
	}

	@Test
	public void findText() throws Exception {
		PDFViewerActivity a = open(makePdf("find.pdf"));
		// The view bar shows one Find, and it opens the find bar.
		ArrayList<View> finds = new ArrayList<View>();
		// Views are matched by content description, so exactly one Find must carry that
		// description in the whole window.
		a.getWindow().getDecorView().findViewsWithText(finds, a.getString(R.string.cm_action_bar_find), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, finds.size());
		Taps.tap(finds.get(0));
		// A second of main-looper time passes so that the find bar is up before text is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((EditText) a.findViewById(R.id.find_edit)).setText("chapter two");
		Taps.tap(a.findViewById(R.id.find_next_button));
		idle();
		// The query is lower case, but the mark holds the document's own "Chapter two", found on
		// page 2.
		assertEquals("Chapter two", EvInterface.getInterface().IGetMarkString());
		assertEquals(2, EvInterface.getInterface().IGetConfig().nCurPage);
	}

	@Test
	public void followLink() throws Exception {
		PDFViewerActivity a = open(makePdf("link.pdf"));
		// The link covers page points 40..200 x 122..142 of page 1.
		int[] r = onScreen(1, 40, 122, 200, 142);
		tap(a, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
		choose(a.getString(R.string.dm_run_hyperlink));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/link", view.getDataString());
	}


	@Test
	public void tableOfContents() throws Exception {
		PDFViewerActivity a = open(makePdf("toc.pdf"));
		menu(a, 99);
		Intent toc = shadowOf(a).getNextStartedActivity();
		PDFBookmarkActivity b = Robolectric.buildActivity(PDFBookmarkActivity.class, toc).setup().get();
		ListView list = (ListView) b.findViewById(R.id.toc_list_view);
		// A ListView has no child rows until laid out; populateItems creates them so that
		// getChildAt works.
		shadowOf(list).populateItems();
		// The top entries, each followed by its children.
		assertEquals(3, list.getChildCount());
		String[] titles = { "Introduction", "Website", "Chapter two" };
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.toc_item_text)).getText().toString());

		// Row 2 is Chapter two. Tapping it finishes the bookmark screen, whose result is then
		// passed back by hand.
		Taps.tap(list.getChildAt(2).findViewById(R.id.toc_item_text));
		assertTrue(b.isFinishing());
		shadowOf(a).receiveResult(toc, Activity.RESULT_OK, shadowOf(b).getResultIntent());
		idle();
		assertEquals(2, EvInterface.getInterface().IGetConfig().nCurPage);
	}

	@Test
	public void markUpText() throws Exception {
		PDFViewerActivity a = open(makePdf("markup.pdf"));
		// Each text tool marks up the line a stroke crosses: highlight, underline, strikeout.
		int[] tools = { 132, 133, 134 }, types = { 2, 3, 12 };
		for (int i = 0; i < 3; i++) {
			tool(a, R.id.toolbar_freedraw_Text);
			Taps.tap(inPopup(tools[i], null));
			// i % 2 picks the line: 47 is 5 points above the first baseline (842 - 790 = 52) and
			// 62 is 5 above the second (842 - 775 = 67). At i = 2 the stroke crosses the first
			// line again.
			int[] line = onScreen(1, 45, 47 + 15 * (i % 2), 120, 47 + 15 * (i % 2));
			drag(a, line[0], line[1], line[2], line[3]);
			assertEquals(i + 1, EvInterface.getInterface().IGetPDFAnnotationCount());
			assertEquals(types[i], annot(i).nType);
			assertEquals(i % 2 == 0 ? "Hello PDF world" : "Second line", annot(i).pText);
		}
	}

	@Test
	public void drawShapesAndNotes() throws Exception {
		PDFViewerActivity a = open(makePdf("draw.pdf"));
		EvInterface engine = EvInterface.getInterface();
		tool(a, R.id.toolbar_freedraw_Shape);
		Taps.tap(inPopup(135, null));
		int[] box = onScreen(1, 100, 300, 200, 400);
		drag(a, box[0], box[1], box[2], box[3]);
		assertEquals(16, annot(0).nType);

		tool(a, R.id.toolbar_freedraw_FreeLine);
		// The free line runs from 20 to 60 px below the rectangle's bottom edge, off the
		// rectangle.
		drag(a, box[0], box[3] + 20, box[2], box[3] + 60);
		assertEquals(1, annot(1).nType);

		tool(a, R.id.toolbar_freedraw_StickyNote);
		// A zero-size page rectangle gives the single view point where the note is placed.
		int[] spot = onScreen(1, 300, 500, 300, 500);
		tap(a, spot[0], spot[1]);
		assertEquals(3, engine.IGetPDFAnnotationCount());
		assertEquals(13, annot(2).nType);
		// The new note opens for its text, which stays when the note closes.
		assertEquals(View.VISIBLE, a.findViewById(R.id.pdf_annot_view).getVisibility());
		a.getAnnotText().setText("Check this");
		a.onBackPressed();
		assertEquals("Check this", annot(2).pText);
	}

	/** A rectangle drawn with the shape tool over page points 100,300 to 200,400 of page 1 (or 100,20 to 200,100 of page 2); the tools then closed. */
	static void drawRectangle(PDFViewerActivity a, int page) {
		tool(a, R.id.toolbar_freedraw_Shape);
		Taps.tap(inPopup(135, null));
		int[] box = page == 1 ? onScreen(1, 100, 300, 200, 400) : onScreen(2, 100, 20, 200, 100);
		drag(a, box[0], box[1], box[2], box[3]);
		// A second tap on insert hides the annotation toolbar, so later taps on the document
		// select annotations instead of drawing.
		Taps.tap(a.getMainActionBar().getActionBarInsert());
		idle();
	}

	static ColorView swatch(PDFViewerActivity a, int color) {
		// The swatches are the children of the colour panel's first child. The failure message
		// gives the colour in hex, for example ff0000ff.
		ViewGroup palette = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ColorSelection)).getChildAt(0);
		for (int i = 0; i < palette.getChildCount(); i++)
			if (((ColorView) palette.getChildAt(i)).getColor() == color)
				return (ColorView) palette.getChildAt(i);
		throw new AssertionError("no swatch " + Integer.toHexString(color));
	}

	@Test
	public void editPropertiesAndDelete() throws Exception {
		PDFViewerActivity a = open(makePdf("props.pdf"));
		drawRectangle(a, 1);
		int[] box = onScreen(1, 100, 300, 200, 400);
		// The tap lands on the rectangle's left edge at half its height.
		tap(a, box[0], (box[1] + box[3]) / 2);
		choose(a.getString(R.string.popup_str_pdf_annotation_property));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pdf_annot_property).getVisibility());
		Taps.tap(swatch(a, 0xff0000ff));
		a.onBackPressed();

		// Chosen again, the rectangle shows the colour it was given.
		tap(a, box[0], (box[1] + box[3]) / 2);
		choose(a.getString(R.string.popup_str_pdf_annotation_property));
		assertEquals(0xff0000ff, ((CommonPanelColor) a.findViewById(R.id.ColorSelection)).getColor());
		a.onBackPressed();

		tap(a, box[0], (box[1] + box[3]) / 2);
		choose(a.getString(R.string.cm_btn_delete));
		assertEquals(0, EvInterface.getInterface().IGetPDFAnnotationCount());
	}

	@Test
	public void annotationList() throws Exception {
		PDFViewerActivity a = open(makePdf("list.pdf"));
		drawRectangle(a, 1);
		drawRectangle(a, 2);
		menu(a, 103);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PDFAnnotListActivity.class.getName(), intent.getComponent().getClassName());
		PDFAnnotListActivity list = Robolectric.buildActivity(PDFAnnotListActivity.class, intent).setup().get();
		// Rows sit inside the list view's first child, one per annotation; row 1 is the page 2
		// rectangle.
		ViewGroup rows = (ViewGroup) ((ViewGroup) list.findViewById(R.id.annot_list_view)).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		assertEquals(list.getString(R.string.pdf_annot_page, 2), ((TextView) rows.getChildAt(1).findViewById(R.id.annot_item_page)).getText().toString());

		// Delete mode: check the first row and delete it.
		Taps.tap(list.mActionTitleBar.getButton());
		Taps.tap(rows.getChildAt(0));
		Taps.tap(list.findViewById(R.id.annot_list_delete));
		// The delete waits out a second of main-looper time before the engine count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, EvInterface.getInterface().IGetPDFAnnotationCount());
		rows = (ViewGroup) ((ViewGroup) list.findViewById(R.id.annot_list_view)).getChildAt(0);
		assertEquals(1, rows.getChildCount());
		// The remaining row is the page 2 rectangle, so the checked first row held page 1's.
		assertEquals(2, ((PDFAnnotListItemView) rows.getChildAt(0)).getData().nPageNum);

		// A tap on the row goes to its page.
		Taps.tap(rows.getChildAt(0));
		assertTrue(list.isFinishing());
		idle();
		assertEquals(2, EvInterface.getInterface().IGetConfig().nCurPage);
	}

	@Test
	public void hideAll() throws Exception {
		PDFViewerActivity a = open(makePdf("hide.pdf"));
		drawRectangle(a, 1);
		int[] box = onScreen(1, 100, 300, 200, 400);
		// Command 53 toggles whether annotations are shown.
		menu(a, 53);
		assertFalse(a.getAnnotShow());
		// Hidden, the rectangle is not there to tap: the tap offers a note at the place instead.
		tap(a, box[0], (box[1] + box[3]) / 2);
		// No Delete in the latest popup shows that the tap did not select the hidden rectangle.
		assertNull(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), a.getString(R.string.cm_btn_delete)));
		menu(a, 53);
		assertTrue(a.getAnnotShow());
		tap(a, box[0], (box[1] + box[3]) / 2);
		assertNotNull(inPopup(0, a.getString(R.string.cm_btn_delete)));
	}

	@Test
	public void saveWithAnnotations() throws Exception {
		// One page with two notes.
		File f = writePdf("save.pdf", new String[] {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 595 842] >>",
			"<< /Type /Page /Parent 2 0 R /Annots [4 0 R 5 0 R] >>",
			"<< /Type /Annot /Subtype /Text /Rect [100 700 120 720] /Contents (First note) >>",
			"<< /Type /Annot /Subtype /Text /Rect [300 700 320 720] /Contents (Second note) >>",
		});
		PDFViewerActivity a = open(f);
		// Annotations shown, the first note, edited, is left by NEXT for the second and come back to by PREV.
		menu(a, 53);
		// The first note's Rect of 700..720 in PDF points becomes 122..142 counted from the page
		// top.
		int[] note = onScreen(1, 100, 122, 120, 142);
		tap(a, (note[0] + note[2]) / 2, (note[1] + note[3]) / 2);
		choose(a.getString(R.string.popup_str_pdf_edit_annotation));
		a.getAnnotText().setText("First, edited");
		Taps.tap(a.findViewById(R.id.annot_next_btn));
		idle();
		assertEquals("Second note", a.getAnnotText().getText().toString());
		Taps.tap(a.findViewById(R.id.annot_prev_btn));
		idle();
		assertEquals("First, edited", a.getAnnotText().getText().toString());
		a.onBackPressed();
		drawRectangle(a, 1);
		// Drawing marks the document as changed, and save command 1 on the save popover must clear
		// that mark.
		assertTrue(EvInterface.getInterface().IPDFUpdated());
		menu(a, a.getMainActionBar().getActionBarSave(), 1);
		assertFalse(EvInterface.getInterface().IPDFUpdated());

		// Opened again, the file holds the rectangle.
		a.finish();
		idle();
		open(f);
		// Two notes plus the rectangle: annot(0) is the edited first note and annot(2) the
		// rectangle, with the type 16 the shape tool gave it in drawShapesAndNotes.
		assertEquals(3, EvInterface.getInterface().IGetPDFAnnotationCount());
		assertEquals("First, edited", annot(0).pText);
		assertEquals(16, annot(2).nType);
	}

	@Test
	public void saveAs() throws Exception {
		File f = makePdf("orig.pdf");
		long size = f.length();
		PDFViewerActivity a = open(f);
		drawRectangle(a, 1);
		// Save command 3 opens the save-as screen instead of writing the file.
		menu(a, a.getMainActionBar().getActionBarSave(), 3);
		Intent saveAs = shadowOf(a).getNextStartedActivity();
		assertEquals(SaveAsActivity.class.getName(), saveAs.getComponent().getClassName());
		// The save-as screen takes the new name.
		SaveAsActivity s = Robolectric.buildActivity(SaveAsActivity.class, saveAs).setup().get();
		((EditText) s.findViewById(R.id.saveas_editname)).setText("copy");
		Taps.tap(s.mActionTitleBar.getButton());
		Intent result = shadowOf(s).getResultIntent();
		File copy = new File(result.getStringExtra("key_new_file"));
		// Only "copy" was typed; the save-as screen adds the .pdf extension.
		assertEquals("copy.pdf", copy.getName());
		shadowOf(a).receiveResult(saveAs, shadowOf(s).getResultCode(), result);
		idle();
		// The original keeps its length, while the copy holds the rectangle as a Square
		// annotation.
		assertEquals(size, f.length());
		assertTrue(new String(java.nio.file.Files.readAllBytes(copy.toPath()), "ISO-8859-1").contains("/Subtype /Square"));
	}

	@Test
	public void documentWithoutOutlineOrAnnotations() throws Exception {
		// A one-page document with no outline and no annotations, with its MediaBox on the page
		// rather than on the page tree.
		PDFViewerActivity a = open(writePdf("plain.pdf", new String[] {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>",
		}));
		menu(a, 99);
		PDFBookmarkActivity b = Robolectric.buildActivity(PDFBookmarkActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, b.findViewById(R.id.pdf_toc_empty_layout).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.pdf_toc_list_layout).getVisibility());

		menu(a, 103);
		PDFAnnotListActivity list = Robolectric.buildActivity(PDFAnnotListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.annot_list_empty).getVisibility());
		// With nothing to list, the button that enters delete mode is disabled.
		assertFalse(list.mActionTitleBar.getButton().isEnabled());
	}
}
