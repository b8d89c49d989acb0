package com.privenex.polarisoffice5.text.main;

import static com.privenex.polarisoffice5.text.main.TextEditorHarness.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorJobsTest {
	private static final String KOREAN = "한글로 쓴 문서를 여는 시험입니다. 편집기는 파일의 문자 집합을 알아내어 바르게 보여 주어야 합니다.\n"
			+ "두 번째 줄에도 한국어 문장이 이어집니다. 확인하겠습니다.\n";
	private static final String FRENCH = "L'élève déjà arrivé à l'école prend un café crème très chaud.\n"
			+ "Où êtes-vous allés cet été? Ça va, merci beaucoup à vous, garçon!\n";

	@After
	public void closeEditor() {
		close();
	}

	@Test
	public void opensUtf8AndLegacyCharsetsDecodedAndNewFileEmpty() throws Exception {
		assertEquals(KOREAN, text(open(write("utf8.txt", KOREAN.getBytes(UTF_8)))));
		assertEquals(KOREAN, text(open(write("euckr.txt", KOREAN.getBytes("EUC-KR")))));
		assertEquals(FRENCH, text(open(write("latin1.txt", FRENCH.getBytes(ISO_8859_1)))));
		String cp1252 = "Prix \u2013 12 \u20ac, \u201cfrais\u201d et l\u2019\u0153uvre d\u00e9j\u00e0 vendue.\n";
		assertEquals(cp1252, text(open(write("cp1252.txt", cp1252.getBytes("windows-1252")))));
		assertEquals("Caf\u00e9\n", text(open(write("short.txt", "Caf\u00e9\n".getBytes("windows-1252")))));	// too short for ICU to name it
		String[] few = { "Wir fahren nach Zürich und dann weiter an den Bodensee.", "Le café est ouvert après le dîner." };
		for (String one : few)
			assertEquals(one, text(open(write("few.txt", one.getBytes(UTF_8)))));
		// The "ü" after the dots is cut by the end of the 9000 bytes sampled.
		String cut = few[0] + ".".repeat(8999 - few[0].getBytes(UTF_8).length) + "über";
		String shown = text(open(write("cut.txt", cut.getBytes(UTF_8))));	// its first block
		assertTrue(shown.length() > 1000 && cut.startsWith(shown));

		TextEditorActivity created = create(new File(docs(), "brand new.txt"));
		assertEquals("", text(created));
		assertTrue(created.getEditCtrl().isNewFile());
		assertEquals("brand new.txt", created.getTitle().toString());
	}

	/** Types through the input method; cuts, pastes and copies from the popup over the selection or caret; undoes and redoes. */
	@Test
	public void typeSelectCutCopyPasteUndoRedo() throws Exception {
		TextEditorActivity te = create(new File(docs(), "edit.txt"));
		EditCtrl edit = te.getEditCtrl();
		InputConnection ic = edit.onCreateInputConnection(new EditorInfo());
		ic.commitText("Small ", 1);
		ic.commitText("cat\n", 1);
		ic.commitText("sleeps\n", 1);
		assertEquals("Small cat\nsleeps\n", text(te));

		press(te, 2, true);
		assertEquals("Small", edit.getMarkedString());
		popupItem(te, R.id.tvCut);
		assertEquals(" cat\nsleeps\n", text(te));
		assertEquals("Small", clipboard());

		// On the empty last line a long press selects no word and puts the caret there; it is
		// held right of the text, since the caret's handle (at the start) reaches over it.
		pressAt(te, edit.length(), edit.getWidth() - 40, true);
		popupItem(te, R.id.tvPaste);
		assertEquals(" cat\nsleeps\nSmall", text(te));

		String[] undone = { " cat\nsleeps\n", "Small cat\nsleeps\n", "Small cat\n" };
		for (String expected : undone) {
			tap(te, R.id.btnUndo);
			assertEquals(expected, text(te));
		}
		String[] redone = { "Small cat\nsleeps\n", " cat\nsleeps\n", " cat\nsleeps\nSmall" };
		for (String expected : redone) {
			tap(te, R.id.btnRedo);
			assertEquals(expected, text(te));
		}

		press(te, 2, true);
		popupItem(te, R.id.tvCopy);
		assertEquals("cat", clipboard());
		assertEquals(" cat\nsleeps\nSmall", text(te));
	}

	/** Finds with match case and whole word from the find bar, then replaces one and all from the replace bar. */
	@Test
	public void findAndReplaceWithMatchCaseAndWholeWord() throws Exception {
		TextEditorActivity te = open(write("find.txt", "cat Cat concat cat\nthe CAT and the cat\n".getBytes(UTF_8)));
		EditCtrl edit = te.getEditCtrl();
		edit.setSelection(0);
		tap(te, R.id.btnFind);
		View bar = te.findViewById(R.id.te_actionbar_edit_root);
		assertFalse("an empty find field is refused", bar.findViewById(R.id.btnFindNextFind).isEnabled());
		((EditText) bar.findViewById(R.id.edtFind)).setText("cat");
		assertTrue(bar.findViewById(R.id.btnFindNextFind).isEnabled());

		tap(te, R.id.btnFindNextFind);
		assertSelection(edit, 0, 3);
		tap(te, R.id.btnFindNextFind);
		assertSelection(edit, 4, 7);			// "Cat": case is ignored

		tap(te, R.id.btnFindOption);
		pickOption(te, R.string.te_findop_matchcase);
		tap(te, R.id.btnFindOption);
		pickOption(te, R.string.te_findop_matchwholeword);
		tap(te, R.id.btnFindNextFind);
		assertSelection(edit, 15, 18);			// not "concat"
		tap(te, R.id.btnFindPrevFind);
		assertSelection(edit, 0, 3);

		tap(te, R.id.btnFindOption);
		pickOption(te, R.string.te_findop_replacemode);
		assertEquals(3, te.getShowMode());
		EditText replaceWith = (EditText) bar.findViewById(R.id.edtReplace);
		assertEquals("cat", ((EditText) bar.findViewById(R.id.edtReplaceFind)).getText().toString());
		replaceWith.setText("dog");
		edit.setSelection(0);
		tap(te, R.id.btnReplaceNextFind);
		assertSelection(edit, 0, 3);
		tap(te, R.id.btnReplace);
		assertEquals("dog Cat concat cat\nthe CAT and the cat\n", text(te));
		assertSelection(edit, 15, 18);			// the next match is selected

		tap(te, R.id.btnReplaceAll);
		assertEquals("dog Cat concat dog\nthe CAT and the dog\n", text(te));
		assertEquals(String.format(te.getString(R.string.te_replacementcompleted), 2), ShadowToast.getTextOfLatestToast());
	}

	/** Saves an edited EUC-KR file in place, in EUC-KR, then saves it as a new name through SaveAsActivity; a "€" typed into a Latin file is saved too. */
	@Test
	public void saveInItsCharsetAndSaveAs() throws Exception {
		File file = write("save.txt", KOREAN.getBytes("EUC-KR"));
		TextEditorActivity te = open(file);
		EditCtrl edit = te.getEditCtrl();
		edit.setSelection(edit.length());
		edit.onCreateInputConnection(new EditorInfo()).commitText("끝.", 1);
		assertTrue(edit.isChanged());

		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.cm_btn_save);
		assertArrayEquals((KOREAN + "끝.").getBytes("EUC-KR"), Files.readAllBytes(file.toPath()));
		assertFalse(edit.isChanged());

		File copy = new File(docs(), "copy.txt");
		Intent saveAs = saveAs(te, copy.getPath());
		assertEquals(SaveAsActivity.class.getName(), saveAs.getComponent().getClassName());
		assertEquals(file.getPath(), saveAs.getStringExtra("key_current_file"));
		assertArrayEquals((KOREAN + "끝.").getBytes("EUC-KR"), Files.readAllBytes(copy.toPath()));
		assertEquals("copy.txt", te.getTitle().toString());

		File latin = write("latin.txt", "Crème brûlée\n".getBytes("windows-1252"));
		te = open(latin);
		assertEquals("Crème brûlée\n", text(te));
		te.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText("€", 1);
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.cm_btn_save);
		assertEquals("€Crème brûlée\n", text(open(latin)));
	}

	/** A save over a path that cannot be written is refused with a message and writes nothing. */
	@Test
	public void saveToUnwritablePathIsRefused() throws Exception {
		TextEditorActivity te = open(write("keep.txt", "keep".getBytes(UTF_8)));
		File nowhere = new File(docs(), "missing/folder/x.txt");
		saveAs(te, nowhere.getPath());
		assertEquals(te.getString(R.string.te_dlgAccessDenied), ShadowToast.getTextOfLatestToast());
		assertFalse(nowhere.exists());
	}

	/** A save whose write fails (here on a full disk) says so; the edits stay marked as unsaved, and saving them on leaving keeps the editor open. */
	@Test
	public void saveThatFailsToWriteIsReported() throws Exception {
		TextEditorActivity te = open(write("full.txt", "keep".getBytes(UTF_8)));
		te.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText("more ", 1);
		saveAs(te, "/dev/full");	// no room left
		assertEquals(te.getString(R.string.te_dlgAccessDenied), ShadowToast.getTextOfLatestToast());
		assertTrue(te.getEditCtrl().isChanged());

		te.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));	// asks to save the changes
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		settle(te);
		assertFalse("the edits are not closed away", te.isFinishing());
		assertEquals("more keep", text(te));
	}

	/** Preferences change font size and theme, and a new encoding decodes the file again. */
	@Test
	public void preferencesChangeFontThemeAndEncoding() throws Exception {
		byte[] bytes = KOREAN.getBytes("EUC-KR");
		TextEditorActivity te = open(write("prefs.txt", bytes));
		tap(te, R.id.btnProperties);
		Intent request = shadowOf(te).getNextStartedActivityForResult().intent;
		assertEquals(PreferencesActivity.class.getName(), request.getComponent().getClassName());

		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, request).setup().get();
		Spinner fontSize = (Spinner) prefs.findViewById(R.id.te_pref_font_size);
		fontSize.setSelection(indexOf(fontSize, "16"));
		((RadioGroup) prefs.findViewById(R.id.te_pref_theme)).check(R.id.te_pref_theme_black);
		Spinner encoding = (Spinner) prefs.findViewById(R.id.te_pref_encoding);
		encoding.setSelection(indexOf(encoding, "ISO-8859-1"));
		Taps.tap(prefs.findViewById(R.id.te_pref_ok));
		assertTrue(prefs.isFinishing());

		shadowOf(te).receiveResult(request, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
		settle(te);
		EditCtrl edit = te.getEditCtrl();
		assertEquals(32 * te.getResources().getDisplayMetrics().density, edit.getTextSize(), 0.01f);
		assertEquals(te.getResources().getColor(R.color.te_textcolor_black), edit.getCurrentTextColor());
		assertEquals(2, edit.getBackgroundTheme());
		assertEquals(new String(bytes, ISO_8859_1), text(te));
	}

	/** Reads the text aloud sentence by sentence through TextToSpeech; the TTS bar pauses, plays and ends it. */
	@Test
	public void readsAloudThroughTextToSpeech() throws Exception {
		TextEditorActivity te = open(write("tts.txt", "First sentence. Second one!\nLast line.\n".getBytes(UTF_8)));
		te.optionPopupItemEvent(2, null);		// the menu's read aloud item (this vendor hides it)
		assertEquals(4, te.getShowMode());
		assertTrue(te.findViewById(R.id.te_tts_bar).isShown());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);		// the engine is ready
		assertEquals("First sentence. ", tts.getLastSpokenText());
		assertEquals(16, te.getEditCtrl().getTTSSelectEnd());

		// The screen's next frame lays the bar out, its button now showing pause, while the
		// sentence is still spoken (the engine tells its end after it): the user taps then.
		View playPause = te.findViewById(R.id.te_tts_playpause);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(playPause.isLayoutRequested());
		Taps.tap(playPause);	// pause
		assertFalse(te.getTTSManager().isPlay());
		assertTrue(tts.isStopped());
		settle(te);
		assertEquals(1, tts.getSpokenTextList().size());
		Taps.tap(playPause);	// play: the sentence again, then on
		settle(te);
		assertEquals(Arrays.asList("First sentence. ", "First sentence. ", "Second one!\n", "Last line.\n"),
				tts.getSpokenTextList());
		assertFalse("the end stops the reading", te.getTTSManager().isPlay());

		tap(te, R.id.btnDone);
		assertEquals(1, te.getShowMode());
		assertTrue(tts.isShutdown());
	}

	/**
	 * The print item hands the text to the platform print framework, which has it laid out on A4
	 * pages (writing the PDF needs the platform's native PDF library, which the host lacks).
	 */
	@Test
	@Config(shadows = PrintFramework.class)
	public void printsThroughThePrintFramework() throws Exception {
		TextEditorActivity te = open(write("print.txt", lines(61)));
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.dm_print);
		assertNotNull("handed to the print framework", PrintFramework.adapter);
		assertEquals(PrintAttributes.MediaSize.ISO_A4, PrintFramework.attributes.getMediaSize());

		assertEquals(2, laidOutPages());		// 31 lines a page
	}

	/** A short list of many one-letter lines is counted line by line, so its second page is printed too. */
	@Test
	@Config(shadows = PrintFramework.class)
	public void printsEveryLineOfAShortList() throws Exception {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < 40; i++)
			list.append("x\n");
		TextEditorActivity te = open(write("list.txt", list.toString().getBytes(UTF_8)));
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.dm_print);
		assertEquals(2, laidOutPages());		// 40 lines, 31 a page
	}

	/** The page count the print framework's layout of the handed-over text reports. */
	private static int laidOutPages() {
		PrintDocumentAdapter adapter = PrintFramework.adapter;
		final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		adapter.onStart();
		adapter.onLayout(null, PrintFramework.attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override public void onLayoutFinished(PrintDocumentInfo i, boolean changed) { info[0] = i; }
		}, new Bundle());
		adapter.onFinish();
		return info[0].getPageCount();
	}

	/** Ctrl+P renders the pages through the text print engine and hands them to the print service app. */
	@Test
	public void printKeyRendersPagesForThePrintService() throws Exception {
		TextEditorActivity te = open(write("print2.txt", lines(61)));
		View find = te.findViewById(R.id.te_actionbar_edit_root).findViewById(R.id.btnFind);
		find.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON));
		Intent sent = null;
		for (int i = 0; i < 200 && sent == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			sent = shadowOf(te).getNextStartedActivity();
		}
		assertNotNull("handed to the print service", sent);
		assertEquals("com.sec.android.app.mobileprint.PRINT", sent.getAction());
		assertEquals(te.PATH_PRINTSTORAGE, sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		String[] pages = new File(te.PATH_PRINTSTORAGE).list();
		assertEquals(2, pages.length);		// 48 lines a page
		assertTrue(new File(te.PATH_PRINTSTORAGE, "printPage1.png").length() > 0);
	}

	/** Send from the file menu shares the saved file; an unsaved change is refused with a notice. */
	@Test
	public void sendSharesTheFile() throws Exception {
		DocScreens.addSendTarget(new ComponentName("org.example.mail", "org.example.mail.Compose"), "message/rfc822");
		TextEditorActivity te = open(write("send.txt", "to be sent".getBytes(UTF_8)));

		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.te_sendEmail);
		Intent chooser = shadowOf(te).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("send.txt", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		assertEquals("to be sent", new String(Files.readAllBytes(new File(te.getCacheDir(), "send.txt").toPath()), UTF_8));

		te.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText("!", 1);
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.te_sendEmail);
		assertNull(shadowOf(te).getNextStartedActivityForResult());
		assertEquals(te.getString(R.string.dm_save_sendfile),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A word selected by a long press goes to a web search or to the encyclopedia from the popup's search. */
	@Test
	public void searchesTheWebForTheSelection() throws Exception {
		TextEditorActivity te = open(write("search.txt", "read about Zürich today".getBytes(UTF_8)));
		Intent[] sent = new Intent[2];
		for (int row = 0; row < 2; row++) {		// web search, then the encyclopedia
			press(te, 13, row == 0);		// a long press selects the word; a tap on the selection reopens its popup
			assertEquals("Zürich", te.getEditCtrl().getMarkedString());
			popupItem(te, R.id.tvMore);
			PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Taps.tap(more.getContentView().findViewById(R.id.tvSearch));
			Taps.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), row);
			sent[row] = shadowOf(te).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_WEB_SEARCH, sent[0].getAction());
		assertEquals("Zürich", sent[0].getStringExtra("query"));
		assertEquals(Intent.ACTION_VIEW, sent[1].getAction());
		assertEquals("http://en.wikipedia.org/wiki/Z%C3%BCrich", sent[1].getDataString());
	}

	private static byte[] lines(int count) {
		StringBuilder lines = new StringBuilder();
		for (int i = 1; i <= count; i++)
			lines.append("Line ").append(i).append(" of the printed text\n");
		return lines.toString().getBytes(UTF_8);
	}

	/** The host's print framework: takes the job the editor hands over. */
	@Implements(android.print.PrintManager.class)
	public static class PrintFramework {
		static PrintDocumentAdapter adapter;
		static PrintAttributes attributes;

		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
			adapter = documentAdapter;
			attributes = printAttributes;
			return null;
		}
	}

	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (item.equals(spinner.getItemAtPosition(i)))
				return i;
		throw new AssertionError("no " + item);
	}

	private static void assertSelection(EditCtrl edit, int start, int end) {
		assertEquals(start + ".." + end, edit.getSelectBegin() + ".." + edit.getSelectEnd());
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Touches the character at offset; held, until the long press fires. */
	private static void press(TextEditorActivity te, int offset, boolean held) throws Exception {
		EditCtrl edit = te.getEditCtrl();
		pressAt(te, offset, edit.getLayout().getPrimaryHorizontal(offset) + edit.getTotalPaddingLeft() + 2, held);
	}

	/** Touches the line of offset at x. */
	private static void pressAt(TextEditorActivity te, int offset, float x, boolean held) throws Exception {
		EditCtrl edit = te.getEditCtrl();
		Layout layout = edit.getLayout();
		float y = (layout.getLineTop(layout.getLineForOffset(offset)) + layout.getLineBottom(layout.getLineForOffset(offset))) / 2f
				+ edit.getTotalPaddingTop() - edit.getScrollY();
		long down = SystemClock.uptimeMillis();
		edit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
		edit.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle(te);
	}

	/** Taps an item of the cut/copy/paste popup over the selection. */
	private static void popupItem(TextEditorActivity te, int id) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Taps.touch(popup.getContentView().findViewById(id));
		settle(te);
	}
}
