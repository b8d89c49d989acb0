/*
 * Robolectric tests of the Word editor activity, opened through the launcher, covering opening,
 * find and replace, commands on marked text, paging and zoom, speech, the bars, mail and printing.
 * Helpers stand in for the user: menu taps an item of whichever action bar is in use, while
 * longPress, drag, wheel and ctrlKey build touch, mouse and key input. Engine calls are checked by
 * reading back, through EvInterface.getToldArgs, the arguments a named call was given.
 * DocScreens.settle runs between steps, so each reaction has happened before the next lookup.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.speech.tts.TextToSpeech;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.gestureproc.EvRtfGestureProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.print.HostPrintManager;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class WordEditorActivityTest {

	/**
	 * Runs after every test, so no open screen or installed dictionary state reaches the next
	 * test.
	 */
	@After
	public void closeScreens() {
		DocScreens.closeAll();
		// The dictionary app a test installed is gone with the test.
		CMModelDefine.Diotek.initialize();
	}

	/**
	 * The launcher picks the activity for the file; the assert fails here if it picked something
	 * else, before DocScreens.open is given the intent.
	 */
	private WordEditorActivity openWord(File file) {
		OfficeLauncherActivity launcher = DocScreens.launch(file.getPath());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WordEditorActivity.class.getName(), next.getComponent().getClassName());
		return DocScreens.open(WordEditorActivity.class, next);
	}

	@Test
	public void opensDocxWithPageTitleAndRecentEntry() throws Exception {
		File docx = DocScreens.docx("report.docx", 3);
		WordEditorActivity word = openWord(docx);

		EvBaseView view = word.getScreenView();
		Bitmap page = view.getPrivateBitmap();
		assertNotNull(page);
		// The alpha byte is forced opaque, so the centre pixel matches Color.WHITE whatever alpha
		// it was stored with.
		assertEquals(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2) | 0xFF000000);
		TextView title = (TextView) word.findViewById(R.id.actionbar_view_root).findViewById(R.id.actionbar_title);
		assertEquals("report.docx", title.getText().toString());
		// The loop ORs over every recent entry, so the test passes when any entry's full file name
		// matches, whatever its position in the list.
		boolean recent = false;
		for (FileListItem item : RecentFileManager.getInstance().getRecentFiles(RuntimeEnvironment.getApplication()))
			recent |= docx.getName().equals(item.getFullFileName());
		assertTrue(recent);
	}

	@Test
	public void opensRtfWithItsGestureProcessor() throws Exception {
		WordEditorActivity rtf = openWord(DocScreens.file("letter.rtf", "{\\rtf1\\ansi Dear reader.}"));
		assertTrue(rtf.getScreenView().mGestureProc instanceof EvRtfGestureProc);
		assertNotNull(rtf.getScreenView().getPrivateBitmap());
	}

	/**
	 * Settling after the tap lets the UI react before the caller looks up the next view.
	 */
	private static void click(View root, int id) {
		Taps.tap(root.findViewById(id));
		DocScreens.settle();
	}

	@Test
	public void findsAndReplacesTheTypedWords() throws Exception {
		WordEditorActivity word = openWord(DocScreens.docx("find.docx", 1));
		EvInterface engine = EvInterface.getInterface();
		// Replacing is offered only while editing.
		menu(word, 280);

		// Item 4 shows the find bar; Next hands the typed word to ISearchStart as its first
		// argument.
		menu(word, 4);
		assertEquals(View.VISIBLE, word.findViewById(R.id.find_bar).getVisibility());
		((EditText) word.findViewById(R.id.find_edit)).setText("world");
		click(word.getWindow().getDecorView(), R.id.find_next_button);
		assertEquals("world", engine.getToldArgs("ISearchStart")[0]);

		// The match button opens a popup of search options; the option button in it reveals the
		// replace bar.
		click(word.getWindow().getDecorView(), R.id.find_match_button);
		PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(options.getContentView(), R.id.ListSearchOptionButton);
		assertEquals(View.VISIBLE, word.findViewById(R.id.replace_bar).getVisibility());
		((EditText) word.findViewById(R.id.replace_dst_edit)).setText("earth");
		click(word.getWindow().getDecorView(), R.id.replaceall_btn);
		// Only three arguments are checked: index 0 is the find word, index 3 the replacement, and
		// index 4 the value 2 that Replace all passes.
		Object[] replace = engine.getToldArgs("ISetReplace");
		assertEquals("world", replace[0]);
		assertEquals("earth", replace[3]);
		assertEquals(2, replace[4]);
	}

	@Test
	public void actsOnTheMarkedWordOrLink() throws Exception {
		// A text/plain send target gives the Share command an activity to resolve, and the
		// dictionary install makes the dictionary search work later in the test.
		DocScreens.addSendTarget(new ComponentName("org.example.notes", "org.example.notes.Share"), "text/plain");
		DocScreens.installDictionary("4.1.0");

		WordEditorActivity word = openWord(DocScreens.docx("links.docx", 1));
		menu(word, 280);
		// Text goes in as a soft keyboard would commit it. The caret is captured after each
		// phrase, so each long press can aim at the last word typed before it.
		InputConnection ime = word.getScreenView().onCreateInputConnection(new EditorInfo());
		EvInterface engine = EvInterface.getInterface();
		ime.commitText("Visit www.example.org", 1);
		EV.CARET_INFO link = engine.IGetCaretInfo_Editor();
		ime.commitText(" or call 555 123 4567", 1);
		EV.CARET_INFO phone = engine.IGetCaretInfo_Editor();
		ime.commitText(" about the lexicon", 1);
		EV.CARET_INFO lexicon = engine.IGetCaretInfo_Editor();
		DocScreens.settle();

		longPress(word, link);
		assertEquals("www.example.org", engine.IGetMarkString());
		more(word, 23);
		Intent view = shadowOf(word).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.org", view.getDataString());

		// A call asks for the phone permission first; here the user has given it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// The spaces are dropped from the dial number, so "555 123 4567" becomes tel:5551234567.
		longPress(word, phone);
		more(word, 26);
		Intent dial = shadowOf(word).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234567", dial.getDataString());

		longPress(word, lexicon);
		assertEquals("lexicon", engine.IGetMarkString());
		more(word, 30);
		// Share starts a chooser, and the ACTION_SEND it offers rides in the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(word).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("lexicon", share.getStringExtra(Intent.EXTRA_TEXT));

		longPress(word, lexicon);
		more(word, 80);
		// Row 0 of the search list is the web search.
		Taps.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		Intent web = shadowOf(word).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
		assertEquals("lexicon", web.getStringExtra(SearchManager.QUERY));

		// The third search is the dictionary: its panel shows the word and hands it to the app.
		longPress(word, lexicon);
		more(word, 80);
		Taps.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);
		DocScreens.settle();
		assertTrue(word.getDictionaryPanelMain().isShown());
		View root = word.getWindow().getDecorView();
		assertNotNull(withText(root, "lexicon"));
		// The panel's Open button is found by its label text, since the test uses no id for it.
		Taps.tap(withText(root, word.getString(R.string.cm_btn_open)));
		Intent lookUp = shadowOf(word).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, lookUp.getAction());
		// The lookup is bound to the dictionary package rather than offered to any app that can
		// search.
		assertEquals(DictionaryPanelMain.DICTIONARY_PACKAGE, lookUp.getPackage());
		assertEquals("lexicon", lookUp.getStringExtra(SearchManager.QUERY));
	}

	/** A finger held on the text just before the caret point given. */
	private static void longPress(WordEditorActivity word, EV.CARET_INFO at) {
		View view = word.getScreenView();
		// The touch lands 4 pixels left of the caret, inside the preceding character, and halfway
		// down its line; for example, nY 100 with nHeight 20 gives y 110.
		int x = at.nX - 4, y = at.nY + at.nHeight / 2;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The test settles twice between down and up, so work queued by the down runs while the
		// finger is still held.
		DocScreens.settle();
		DocScreens.settle();
		// The up event reuses down time t, so the view sees it as the end of the same gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		DocScreens.settle();
	}

	/** The command bar over the marked text shows; its last button, More, opens the list with the command. */
	private static void more(WordEditorActivity word, int command) {
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bar.isShowing());
		ViewGroup buttons = (ViewGroup) bar.getContentView();
		// Checking Cut first and More last makes a reordered bar fail here instead of tapping the
		// wrong button.
		assertEquals(word.getString(R.string.popup_str_cut), ((TextView) buttons.getChildAt(0)).getText().toString());
		assertEquals(word.getString(R.string.popup_str_more), ((TextView) buttons.getChildAt(buttons.getChildCount() - 1)).getText().toString());
		Taps.tap(buttons.getChildAt(buttons.getChildCount() - 1));
		DocScreens.settle();
		// The More list is now the latest popup window, and command is the id of an item inside
		// it.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), command);
	}

	private static TextView withText(View v, String text) {
		// contentEquals compares against any CharSequence, so styled label text still matches;
		// Button and other TextView subclasses count too.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return (TextView) v;
		// The search is depth-first and returns the first match in child order. It yields null
		// when nothing matches, which callers catch with assertNotNull.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void goesToAPageAndZoomsFromTheMenu() throws Exception {
		WordEditorActivity word = openWord(DocScreens.docx("pages.docx", 3));
		EvInterface engine = EvInterface.getInterface();
		// Page Down from the first page makes the engine's current page 2.
		word.getScreenView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		DocScreens.settle();
		assertEquals(2, engine.IGetConfig().nCurPage);

		// Nothing in the screens opens the zoom list yet; it is the frame's own menu.
		word.onZoomMenu(false);
		AlertDialog zoom = (AlertDialog) ShadowDialog.getLatestDialog();
		// nZoomRatio is divided by 100 for the title, so a ratio of 20000 reads as "200%".
		assertEquals(word.getString(R.string.dm_zoom) + " - " + engine.IGetConfig().nZoomRatio / 100 + "%", shadowOf(zoom).getTitle().toString());
		ListView steps = zoom.getListView();
		assertEquals(10, steps.getAdapter().getCount());
		assertEquals(word.getString(R.string.dm_fittowidth), steps.getAdapter().getItem(1));
		assertEquals("25%", steps.getAdapter().getItem(2));
		assertEquals("400%", steps.getAdapter().getItem(9));
		// Row 7 sets the ratio to 20000, which the title's rule shows as 200%.
		Taps.tapItem(zoom.getListView(), 7);
		DocScreens.settle();
		assertEquals(20000, engine.IGetConfig().nZoomRatio);
	}

	/** Opens the action bar's menu (of the bar in use) and picks the item. */
	private static void menu(WordEditorActivity word, int item) {
		// Both bars hold a view with id actionbar_menu, so the search starts from the root of the
		// bar in use.
		int bar = word.IsViewerMode() ? R.id.actionbar_view_root : R.id.actionbar_edit_root;
		click(word.findViewById(bar), R.id.actionbar_menu);
		click(word.getMainActionBar().getPopupMenu().getContentView(), item);
	}

	/**
	 * A Ctrl shortcut from a hardware keyboard. A device's key map gives no character for Ctrl
	 * combinations, so the view's text listener passes them to the gesture processor; the test
	 * host's key map would type the letter, so the key goes to the processor as on a device.
	 */
	private static void ctrlKey(WordEditorActivity word, int keyCode) {
		// The key is built with zero down and event times, no repeat, and META_CTRL_ON as its meta
		// state.
		word.getScreenView().mGestureProc.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, KeyEvent.META_CTRL_ON));
		DocScreens.settle();
	}

	@Test
	public void readsTheDocumentAloudWithTheSpeechBar() throws Exception {
		WordEditorActivity word = openWord(DocScreens.docx("speech.docx", 1));
		menu(word, 280);
		InputConnection ime = word.getScreenView().onCreateInputConnection(new EditorInfo());
		ime.commitText("Hello world. Second line.", 1);
		DocScreens.settle();

		// Ctrl+W opens the speech bar and the title bar above it.
		ctrlKey(word, KeyEvent.KEYCODE_W);
		assertEquals(View.VISIBLE, word.findViewById(R.id.tts_bar).getVisibility());
		assertTrue(word.mActionTitleBar.isShow());
		ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The shadow engine never calls onInit by itself, so the test reports success by hand; the
		// first sentence is spoken after that.
		voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Hello world.", voice.getLastSpokenText());
		Taps.tap(word.findViewById(R.id.tts_next));
		assertEquals("Second line.", voice.getLastSpokenText());
		// A tap while speaking stops the voice, but the speech bar stays visible.
		Taps.tap(word.findViewById(R.id.tts_playpause));
		DocScreens.settle();
		assertTrue(voice.isStopped());
		assertEquals(View.VISIBLE, word.findViewById(R.id.tts_bar).getVisibility());

		// Play says the line again; after the last line the speech mode ends.
		click(word.getWindow().getDecorView(), R.id.tts_playpause);
		// The second sentence appears twice because Play repeats the current line before speech
		// mode ends.
		assertEquals(Arrays.asList("Hello world.", "Second line.", "Second line."), voice.getSpokenTextList());
		assertTrue(voice.isShutdown());
		assertEquals(View.GONE, word.findViewById(R.id.tts_bar).getVisibility());
		assertTrue(!word.mActionTitleBar.isShow());
	}

	@Test
	public void pagesZoomsKeepsAThumbnailAndSwitchesToEditing() throws Exception {
		File docx = DocScreens.docx("view.docx", 3);
		WordEditorActivity word = openWord(docx);
		EvInterface engine = EvInterface.getInterface();
		assertEquals(1, engine.IGetConfig().nCurPage);

		// Dragging from y 700 to y 40 moves the page up, far enough to make page 2 current.
		drag(word.getScreenView(), 240, 700, 40);
		assertEquals(2, engine.IGetConfig().nCurPage);

		int zoom = engine.IGetConfig().nZoomRatio;
		// A vertical scroll of 1 with Ctrl held raises the zoom ratio.
		word.onGenericMotionEvent(wheel(1f, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
		DocScreens.settle();
		assertTrue(engine.IGetConfig().nZoomRatio > zoom);

		// The thumbnail store already has an image for the opened file.
		assertNotNull(ThumbnailManager.getInstance(word).getThumbnail(word, docx));

		menu(word, 119);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ViewSettEventDlg);
		ShadowDialog.getLatestDialog().dismiss();

		menu(word, 280);
		assertTrue(!word.IsViewerMode());
		assertTrue(word.findViewById(R.id.actionbar_edit_root).isShown());

		// The edit bar's Draw button opens the draw toolbar, in the shape tool.
		click(word.findViewById(R.id.actionbar_edit_root), R.id.actionbar_draw2);
		assertTrue(word.findViewById(R.id.toolbar).isShown());
		assertTrue(word.findViewById(R.id.toolbar_draw_shape).isSelected());
		// Its labels read whole within the bar.
		ViewGroup tools = (ViewGroup) word.findViewById(R.id.toolbar);
		// A shown label fits when its top, plus the padding above its text, plus the laid-out text
		// height, is no more than the bar's height. For example, a top of 4, padding of 6 and text
		// of 30 exactly fit a bar 40 high.
		for (int i = 0; i < tools.getChildCount(); i++) {
			TextView tool = (TextView) tools.getChildAt(i);
			if (tool.isShown())
				assertTrue(tool.getText() + " is cut", tool.getTop() + tool.getTotalPaddingTop() + tool.getLayout().getHeight() <= tools.getHeight());
		}
	}

	@Test
	public void editBarFitsTheScreenWithUndoAndRedo() throws Exception {
		WordEditorActivity word = openWord(DocScreens.docx("bar.docx", 1));
		menu(word, 280);
		// An edit is committed in edit mode before the bar's buttons are checked.
		word.getScreenView().onCreateInputConnection(new EditorInfo()).commitText("Minutes", 1);
		DocScreens.settle();
		ViewGroup bar = (ViewGroup) word.findViewById(R.id.actionbar_edit_actionbar);
		// Undo and Redo show, and each button shows its picture or word.
		for (int id : new int[] { R.id.actionbar_undo, R.id.actionbar_redo, R.id.actionbar_draw2, R.id.actionbar_insert, R.id.actionbar_property }) {
			assertTrue(bar.findViewById(id).isShown());
			assertNotNull(((ImageButton) bar.findViewById(id)).getDrawable());
		}

		// Menu lies inside the screen and opens the edit menu (WordDialogsTest taps it as Done in footer editing).
		click(bar, R.id.actionbar_menu);
		View items = word.getMainActionBar().getPopupMenu().getContentView();
		// These are the same item ids the other tests tap: 280 switches to editing, 4 finds, 9
		// opens the page layout and 119 opens the view settings.
		for (int item : new int[] { 280, 4, 9, 119 })
			assertTrue(items.findViewById(item).isShown());
	}

	/** A finger drag up the page, in steps. */
	private static void drag(View view, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Ten moves follow the down event, spaced 30 ms apart, each covering a tenth of the
		// distance. From 700 to 40, the first move lands at 700 + (-660) * 1 / 10 = 634.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		// The up event comes at t+2000, well after the last move at t+300.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, toY, 0));
		DocScreens.settle();
	}

	private static MotionEvent wheel(float v, int meta) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, v);
		// The event is a single-pointer mouse ACTION_SCROLL with the given meta state, a precision
		// of 1 on both axes, and its value only on AXIS_VSCROLL.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, props, coords, meta, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
	}

	@Test
	public void sendsTheDocumentOrItsPdfByMail() throws Exception {
		// A message/rfc822 target gives the mail send a package to resolve. sendBy returns the
		// attachment for each kind: row 0 the .docx, row 1 a .pdf.
		DocScreens.addSendTarget(new ComponentName("org.example.mail", "org.example.mail.Compose"), "message/rfc822");
		WordEditorActivity word = openWord(DocScreens.docx("send.docx", 2));

		assertTrue(sendBy(word, 0).getPath().endsWith("send.docx"));
		assertTrue(sendBy(word, 1).getPath().endsWith("send.pdf"));
	}

	/** Save menu, send by e-mail, then the kind of attachment; returns the attachment sent. */
	private static Uri sendBy(WordEditorActivity word, int kind) {
		click(word.findViewById(R.id.actionbar_view_root), R.id.actionbar_save);
		// Item 88 of the Save menu is send by e-mail, and its dialog lists the kinds of
		// attachment.
		click(word.getMainActionBar().getPopupMenu().getContentView(), 88);
		Taps.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), kind);
		DocScreens.settle();
		Intent chooser = shadowOf(word).getNextStartedActivity();
		// The chooser carries the ACTION_SEND in EXTRA_INTENT. That intent is pinned to the
		// registered mail package, and its EXTRA_STREAM is the attachment Uri.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("org.example.mail", send.getPackage());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	@Config(shadows = HostPrintManager.class)
	public void printsThroughThePrintFramework() throws Exception {
		WordEditorActivity word = openWord(DocScreens.docx("print.docx", 2));
		click(word.findViewById(R.id.actionbar_view_root), R.id.actionbar_save);
		// Item 81 of the Save menu starts printing.
		click(word.getMainActionBar().getPopupMenu().getContentView(), 81);
		// The first print asks to allow network use (this vendor).
		Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		DocScreens.settle();
		PrintDocumentAdapter job = HostPrintManager.sAdapter;
		assertNotNull(job);

		// The host lays the document out and has it written.
		PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		// One-element arrays let the anonymous callbacks hand results back, since captured locals
		// cannot be reassigned.
		final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		job.onStart();
		// Old attributes and extras are passed as null. The assert right after expects the page
		// count before onLayout returns.
		job.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override public void onLayoutFinished(PrintDocumentInfo i, boolean changed) { info[0] = i; }
		}, null);
		assertEquals(2, info[0].getPageCount());
		File out = new File(word.getCacheDir(), "printed.pdf");
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		final boolean[] written = new boolean[1];
		job.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
			@Override public void onWriteFinished(PageRange[] pages) { written[0] = true; }
		});
		// The test settles before reading the flag, since writing may finish through queued work.
		DocScreens.settle();
		assertTrue(written[0]);
		// ISO-8859-1 maps each byte to one char, so the file's first four bytes read as "%PDF",
		// the start of every PDF file.
		assertEquals("%PDF", new String(java.nio.file.Files.readAllBytes(out.toPath()), 0, 4, "ISO-8859-1"));
	}
}
