package com.privenex.polarisoffice5.common;

import android.graphics.Rect;

import com.privenex.office.baseframe.EvBaseEditorActivity;

/**
 * Looks up a word reported by the engine's spell check. This model has no spelling dictionary
 * (spell checking is off in CMModelDefine), so a word asked about from its popup (mode 1) gets
 * no suggestions and a word checked in the background (mode 0) is left as it is.
 */
public class SpellCheckThread extends Thread {

	private final EvBaseEditorActivity mActivity;
	private String mWord = null;
	private Rect mRect = new Rect();
	private int mMode = 0;
	private volatile boolean mbClosed = false;

	public SpellCheckThread(EvBaseEditorActivity activity) {
		mActivity = activity;
	}

	public void setWord(String word, int len, int wordClass, int pageNum, int objectID, int noteNum, int paraIndex,
			int colIndex) {
		mWord = word;
	}

	public void setRect(Rect rect) {
		mRect = rect;
	}

	public void runSpellCheckThread(int mode) {
		mMode = mode;
		start();
	}

	@Override
	public void run() {
		if (mMode != 1 || mWord == null || mbClosed)
			return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mbClosed)
					mActivity.showSpellPopup(mRect, mWord, new String[] { "" });
			}
		});
	}

	public void closeSpellCheckThread() {
		mbClosed = true;
	}
}
