/*
 * Types "Hello" into a new Word document, then checks that undo and redo, and a cut by Ctrl
 * shortcuts followed by a paste from the caret popup, each remove or restore the whole word.
 */
package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;

import org.junit.Before;
import org.junit.Test;

/** Undo, redo, cut and paste in a Word document. */
public class EditorClipboardTest extends EditorTestDoc {

	@Before
	public void open() throws Exception {
		openWord("clip.docx", "");
		type("Hello");
		settle();
	}

	/** A Ctrl shortcut, as the editing gesture processor hands it on (message 48). */
	private void ctrl(int key) {
		long now = SystemClock.uptimeMillis();
		mWord.ActivityMsgProc(48, 0, 0, 0, 0, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON));
		settle();
	}

	@Test
	public void undoesAndRedoesTyping() {
		Taps.tap(bar(R.id.actionbar_undo));
		settle();
		// One undo must take back all five typed letters at once.
		assertEquals("", text());
		Taps.tap(bar(R.id.actionbar_redo));
		settle();
		assertEquals("Hello", text());
	}

	@Test
	public void cutsAndPastesTheSelection() {
		// Ctrl+A selects everything, so the cut that follows empties the document.
		ctrl(KeyEvent.KEYCODE_A);
		ctrl(KeyEvent.KEYCODE_X);
		assertEquals("", text());

		caret();
		popupItem(R.string.popup_str_paste);
		assertEquals("Hello", text());
	}
}
