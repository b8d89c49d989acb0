package com.privenex.polarisoffice5.text.control;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * Input method connection of the edit control. The IME edits the control's own text, and the
 * control's composing flag follows the composition: it is raised while composing text is set and
 * lowered once the text is committed or the composition is finished, so EditCtrl.changedText can
 * fold the steps of one composition into a single buffer replace.
 */
public class EditableInputConnection extends BaseInputConnection {
	private final EditCtrl m_EditCtrl;

	public EditableInputConnection(EditCtrl editCtrl) {
		super(editCtrl, true);
		m_EditCtrl = editCtrl;
	}

	@Override
	public Editable getEditable() {
		return m_EditCtrl.getText();
	}

	@Override
	public boolean beginBatchEdit() {
		m_EditCtrl.beginBatchEdit();
		return true;
	}

	@Override
	public boolean endBatchEdit() {
		m_EditCtrl.endBatchEdit();
		return true;
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		m_EditCtrl.setComposingFlag(true);
		return super.setComposingText(text, newCursorPosition);
	}

	/**
	 * The commit replaces the composing text while the flag is still up, then ends the
	 * composition.
	 */
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		boolean bResult = super.commitText(text, newCursorPosition);
		m_EditCtrl.setComposingFlag(false);
		return bResult;
	}

	@Override
	public boolean finishComposingText() {
		boolean bResult = super.finishComposingText();
		m_EditCtrl.setComposingFlag(false);
		return bResult;
	}
}
