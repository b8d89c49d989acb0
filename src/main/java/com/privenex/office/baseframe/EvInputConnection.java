package com.privenex.office.baseframe;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * The IME connection of EvBaseView. The IME edits the view's editable (the text around the
 * document caret), whose change watcher hands each change to the gesture processor; batch edits,
 * composing and commits are reported to the view. While text input is disabled (free draw, table
 * draw), text from the IME is dropped.
 */
public class EvInputConnection extends BaseInputConnection {

	private final EvBaseView	mView;
	private boolean				mbDisableTextInput	= false;

	public EvInputConnection(EvBaseView view) {
		super(view, true);
		mView = view;
	}

	public void setDisableTextInput(boolean set) {
		mbDisableTextInput = set;
	}

	public boolean getDisableTextInput() {
		return mbDisableTextInput;
	}

	@Override
	public Editable getEditable() {
		return mView.getEditableText();
	}

	@Override
	public boolean beginBatchEdit() {
		return mView.beginBatchEdit();
	}

	@Override
	public boolean endBatchEdit() {
		return mView.endBatchEdit();
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		if (mbDisableTextInput)
			return true;
		boolean ret = super.setComposingText(text, newCursorPosition);
		mView.setComposingText(text, text != null ? text.length() : 0);
		return ret;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		if (mbDisableTextInput)
			return true;
		boolean ret = super.commitText(text, newCursorPosition);
		mView.commitText(text, text != null ? text.length() : 0);
		return ret;
	}

	@Override
	public boolean finishComposingText() {
		boolean ret = super.finishComposingText();
		mView.finishComposingText();
		return ret;
	}
}
