package com.privenex.polarisoffice5.text.main;

import static com.privenex.polarisoffice5.text.main.TextEditorHarness.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16BE;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.view.View;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.PreviewManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules under the text editor's jobs: charset choice, undo history, replace-all limit, save format. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TextEditorRulesTest {
	@After
	public void closeEditor() {
		close();
	}

	/**
	 * Without a byte order mark, zero bytes at even or odd places mean UTF-16, and so does a mark with none; ICU's
	 * floor guess stands only in the locale's language, where a multi-byte one beats another language's single-byte guess
	 * that is not clear if it holds the language's own letters; ISO-8859-1 reads as windows-1252 and ISO-8859-8-I as
	 * windows-1255; a chosen encoding beats detection.
	 */
	@Test
	public void charsetChoice() throws Exception {
		String text = "Plain ASCII text in sixteen bits.\n";
		assertEquals(text, text(open(write("le.txt", text.getBytes(UTF_16LE)))));
		assertEquals(text, text(open(write("be.txt", text.getBytes(UTF_16BE)))));
		assertEquals("\ud55c\uad6d\uc5b4", text(open(write("bom.txt", "\ufeff\ud55c\uad6d\uc5b4".getBytes(UTF_16LE)))));	// no zero byte
		assertEquals("Noël\n", text(open(write("noel.txt", "Noël\n".getBytes("windows-1252")))));	// not Big5
		assertEquals("שלום\n", text(open(write("he.txt", "שלום\n".getBytes("windows-1255")))));	// not ISO-8859-8-I, which Java lacks
		String latin = "Le café est ouvert après le dîner.\n";
		File file = write("latin1.txt", latin.getBytes(ISO_8859_1));
		TextEditorActivity te = open(file);
		te.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText("–", 1);
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.cm_btn_save);
		assertArrayEquals(("–" + latin).getBytes("windows-1252"), Files.readAllBytes(file.toPath()));
		RuntimeEnvironment.setQualifiers("ko");
		assertEquals("메모\n", text(open(write("memo.txt", "메모\n".getBytes("EUC-KR")))));	// no more than the floor guess
		for (String korean : new String[] { "안녕", "감사합니다", "회의 메모", "내일 오전 열 시에 만나요.", "체크카드 발급" })	// not Greek, Arabic, Cyrillic, Latin
			assertEquals(korean, text(open(write("ko.txt", korean.getBytes("EUC-KR")))));
		for (String russian : new String[] { "Привет\n", "Привет! Как у тебя дела? Сегодня хорошая погода, и мы идём гулять в парк.\n" })
			assertEquals(russian, text(open(write("ru.txt", russian.getBytes("windows-1251")))));
		for (String hebrew : new String[] { "שלום", "שלום עולם\n" })	// not EUC-KR, which reads no Hangul in them
			assertEquals(hebrew, text(open(write("he.txt", hebrew.getBytes("windows-1255")))));
		for (String latin1 : new String[] { "Ação\n", "Noël\n", "Crème brûlée\n", "Ações", "Informações" })
			assertEquals(latin1, text(open(write("latin.txt", latin1.getBytes("windows-1252")))));

		List<String> charsets = new ArrayList<String>();
		for (String name : CharsetDetector.getAllDetectableCharsets())
			if (Charset.isSupported(name))
				charsets.add(name);
		RuntimeConfig.getInstance().setIntPreference(RuntimeEnvironment.getApplication(), 23, charsets.indexOf("ISO-8859-1") + 1);
		byte[] utf8 = "Grüße aus Köln\n".getBytes(UTF_8);
		assertEquals(new String(utf8, ISO_8859_1), text(open(write("fixed.txt", utf8))));
	}

	/** Words typed are undone last first; the history keeps ten steps; a new edit drops what could be redone. */
	@Test
	public void undoHistoryOrderAndLimits() throws Exception {
		TextEditorActivity te = create(new File(docs(), "undo.txt"));
		InputConnection ic = te.getEditCtrl().onCreateInputConnection(new EditorInfo());
		StringBuilder typed = new StringBuilder();
		for (int i = 1; i <= 11; i++) {
			ic.commitText("w" + i + " ", 1);
			typed.append("w").append(i).append(' ');
		}
		View undo = te.findViewById(R.id.te_actionbar_edit_root).findViewById(R.id.btnUndo);
		View redo = te.findViewById(R.id.te_actionbar_edit_root).findViewById(R.id.btnRedo);
		for (int i = 11; i >= 2; i--) {
			assertTrue(undo.isEnabled());
			tap(te, R.id.btnUndo);
			assertEquals(typed.substring(0, typed.indexOf("w" + i + " ")), text(te));
		}
		assertEquals("w1 ", text(te));
		assertFalse("the oldest step fell out of the ten kept", undo.isEnabled());

		tap(te, R.id.btnRedo);
		assertEquals("w1 w2 ", text(te));
		te.getEditCtrl().setSelection(te.getEditCtrl().length());
		ic.commitText("new", 1);
		assertFalse("a new edit drops the redo history", redo.isEnabled());
		tap(te, R.id.btnUndo);
		assertEquals("w1 w2 ", text(te));
	}

	/** Typing on at the end of what an undo left also drops what could be redone. */
	@Test
	public void typingAfterUndoDropsRedo() throws Exception {
		TextEditorActivity te = create(new File(docs(), "redo.txt"));
		InputConnection ic = te.getEditCtrl().onCreateInputConnection(new EditorInfo());
		ic.commitText("ab", 1);
		te.getEditCtrl().setSelection(1);
		ic.commitText("x", 1);
		assertEquals("axb", text(te));
		tap(te, R.id.btnUndo);
		assertEquals("ab", text(te));
		te.getEditCtrl().setSelection(2);
		ic.commitText("c", 1);
		assertEquals("abc", text(te));
		assertFalse("a new edit drops the redo history",
				te.findViewById(R.id.te_actionbar_edit_root).findViewById(R.id.btnRedo).isEnabled());
	}

	/** Replace all stops after 100 replacements and says so; the next run goes on from there. */
	@Test
	public void replaceAllCountsAndLimit() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 150; i++)
			text.append("ab ");
		TextEditorActivity te = open(write("many.txt", text.toString().getBytes(UTF_8)));
		tap(te, R.id.btnFind);
		View bar = te.findViewById(R.id.te_actionbar_edit_root);
		((EditText) bar.findViewById(R.id.edtFind)).setText("ab");
		tap(te, R.id.btnFindOption);
		pickOption(te, R.string.te_findop_replacemode);
		((EditText) bar.findViewById(R.id.edtReplace)).setText("x");

		tap(te, R.id.btnReplaceAll);
		assertEquals(te.getString(R.string.dm_replaceall_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(100, count(text(te), "x "));
		tap(te, R.id.btnReplaceAll);
		assertEquals(String.format(te.getString(R.string.te_replacementcompleted), 50), ShadowToast.getTextOfLatestToast());
		assertEquals(150, count(text(te), "x "));
	}

	/** A new file is written as UTF-16LE with its byte order mark and reads back the same. */
	@Test
	public void newFileSaveRoundTrip() throws Exception {
		File file = new File(docs(), "round.txt");
		TextEditorActivity te = create(file);
		String typed = "Zwölf Boxkämpfer jagen Viktor quer über den großen Sylter Deich.\n한국어도 됩니다.";
		te.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText(typed, 1);
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.cm_btn_save);		// a file never saved asks for its name first
		Intent saveAs = shadowOf(te).getNextStartedActivityForResult().intent;
		assertEquals(file.getPath(), saveAs.getStringExtra("key_current_file"));
		shadowOf(te).receiveResult(saveAs, Activity.RESULT_OK, new Intent().putExtra("key_new_file", file.getPath()));
		settle(te);

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(0xFF);
		expected.write(0xFE);
		expected.write(typed.getBytes(UTF_16LE));
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
		assertEquals(typed, text(open(file)));
	}

	/** A file of several 3000-char blocks: find reaches a later block, and an edit there saves back in place. */
	@Test
	public void multiBlockFindEditSave() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 400; i++)
			text.append(String.format("row %03d of a long file\n", i));
		File file = write("long.txt", text.toString().getBytes(UTF_8));
		TextEditorActivity te = open(file);
		EditCtrl edit = te.getEditCtrl();
		assertEquals(4, edit.getBlockCount());

		tap(te, R.id.btnFind);
		((EditText) te.findViewById(R.id.te_actionbar_edit_root).findViewById(R.id.edtFind)).setText("row 371");
		tap(te, R.id.btnFindNextFind);
		assertEquals("row 371", edit.getMarkedString());
		assertEquals(2, edit.getCurBlock());		// chars 6000 to 9000

		edit.onCreateInputConnection(new EditorInfo()).commitText("ROW 371", 1);
		te.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));	// closes the find bar
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.cm_btn_save);
		String expected = text.toString().replace("row 371", "ROW 371");
		assertEquals(expected, new String(Files.readAllBytes(file.toPath()), UTF_8));
	}

	/** The preview of a file that cannot be read is an empty page, drawn whole or as the first page only. */
	@Test
	public void previewOfAnUnreadableFileIsAnEmptyPage() throws Exception {
		TextEditorActivity te = open(write("shown.txt", "shown".getBytes(UTF_8)));
		String missing = new File(docs(), "gone.txt").getPath();
		Bitmap page = new PreviewManager(te, missing, 0, 400, 1).getPreview();
		assertEquals(400 * 595 / 842 + "x400", page.getWidth() + "x" + page.getHeight());
		PreviewManager first = new PreviewManager(te, missing, 0, 400, 1, true);
		first.makeOnePage();
		assertNotNull(first.getDrawingTool().getThumbNail());
	}

	private static int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
			n++;
		return n;
	}
}
