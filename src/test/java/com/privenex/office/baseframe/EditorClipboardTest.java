package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Undo, redo, cut and paste in a Word document. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.privenex.polarisoffice5.MyApplication.class)
public class EditorClipboardTest {

	private WordEditorActivity mWord;
	private EvInterface mEngine;

	@After
	public void close() {
		EditorTestDoc.closeAll();
	}

	@Before
	public void open() throws Exception {
		mWord = EditorTestDoc.openForEdit(EditorTestDoc.make("clip.docx", ""), WordEditorActivity.class).get();
		mEngine = EvInterface.getInterface();
		mWord.getScreenView().onCreateInputConnection(new EditorInfo()).commitText("Hello", 1);
		settle();
	}

	private static void settle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** A Ctrl shortcut, as the editing gesture processor hands it on (message 48). */
	private void ctrl(int key) {
		long now = SystemClock.uptimeMillis();
		mWord.ActivityMsgProc(48, 0, 0, 0, 0, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON));
		settle();
	}

	private String text() {
		mEngine.ISelectAll();
		return mEngine.IGetMarkString();
	}

	@Test
	public void undoesAndRedoesTyping() {
		mWord.findViewById(R.id.actionbar_undo).performClick();
		settle();
		assertEquals("", text());
		mWord.findViewById(R.id.actionbar_redo).performClick();
		settle();
		assertEquals("Hello", text());
	}

	@Test
	public void cutsAndPastesTheSelection() {
		ctrl(KeyEvent.KEYCODE_A);
		ctrl(KeyEvent.KEYCODE_X);
		assertEquals("", text());

		mWord.OnEditPaste();
		settle();
		assertEquals("Hello", text());
	}
}
