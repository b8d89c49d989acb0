package com.privenex.polarisoffice5.text.control;

import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.privenex.polarisoffice5.text.manager.TEConstant;

/**
 * Gestures of the edit control, which keeps touches from TextView: a tap moves the caret (or
 * reopens the popup over a tapped selection), a long press selects the word under the finger and
 * shows the cut/copy/paste popup, a drag scrolls the text or, when it started on a selection
 * handle, moves that end of the selection, and a fling hands its speed to the control's scroller.
 */
public class EditGestureDetector extends GestureDetector.SimpleOnGestureListener implements TEConstant.Size {
	private final EditCtrl m_EditCtrl;

	public EditGestureDetector(EditCtrl editCtrl) {
		m_EditCtrl = editCtrl;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		m_EditCtrl.setIsScrolling(false);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int nX = (int)e.getX();
		int nY = (int)e.getY();
		if(m_EditCtrl.isTextSelection() && m_EditCtrl.isFitSelectText(nX, nY)) {
			m_EditCtrl.showToastPopup(e.getX(), e.getY());
		} else {
			m_EditCtrl.dismissPopupNotHideKeyboard();
			m_EditCtrl.setSelection(m_EditCtrl.getTouchOffset(nX, nY));
			if(m_EditCtrl.getShowMode() == TEConstant.Type.TYPE_SHOW_TITLE_MODE)
				m_EditCtrl.showSoftKeyboard();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// A handle held still is not a long press on the text.
		if(m_EditCtrl.isSelStartDown() || m_EditCtrl.isSelEndDown())
			return;
		m_EditCtrl.setIsLongTapEvent(true);
		m_EditCtrl.setSelectWord((int)e.getX(), (int)e.getY());
		if(m_EditCtrl.isTextSelection())
			m_EditCtrl.sendDictionaryMessage(m_EditCtrl.getMarkedString());
		m_EditCtrl.showDelayToastPopup();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		m_EditCtrl.setIsScrolling(true);
		if(m_EditCtrl.isSelStartDown() || m_EditCtrl.isSelEndDown()) {
			moveSelectBound((int)e2.getX(), (int)e2.getY());
		} else {
			Layout layout = m_EditCtrl.getLayout();
			if(layout != null) {
				int nMaxY = layout.getHeight() + m_EditCtrl.getTotalPaddingTop() + m_EditCtrl.getTotalPaddingBottom()
						- m_EditCtrl.getHeight();
				int nY = Math.max(0, Math.min(m_EditCtrl.getScrollY() + (int)distanceY, Math.max(0, nMaxY)));
				m_EditCtrl.scrollTo(0, nY);
			}
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(!m_EditCtrl.isSelStartDown() && !m_EditCtrl.isSelEndDown()) {
			m_EditCtrl.flickProcess(-(int)velocityY);
			m_EditCtrl.invalidate();
		}
		return true;
	}

	/**
	 * The start handle hangs above its line and the end handle below it, so the finger is taken
	 * half a handle nearer the text. An end dragged past the other one swaps the handles; a caret
	 * handle moves the caret.
	 */
	private void moveSelectBound(int nX, int nY) {
		int nBegin = m_EditCtrl.getSelectBegin();
		int nEnd = m_EditCtrl.getSelectEnd();
		if(nBegin == nEnd) {
			m_EditCtrl.setSelection(m_EditCtrl.getTouchOffset(nX, nY - SIZE_SELECTIONIMAGE_HEIGHT / 2));
		} else if(m_EditCtrl.isSelStartDown()) {
			int nPos = m_EditCtrl.getTouchOffset(nX, nY + SIZE_SELECTIONIMAGE_HEIGHT / 2);
			if(nPos < nEnd) {
				m_EditCtrl.setSelection(nPos, nEnd);
			} else if(nPos > nEnd) {
				m_EditCtrl.selDownChange();
				m_EditCtrl.setSelection(nEnd, nPos);
			}
		} else {
			int nPos = m_EditCtrl.getTouchOffset(nX, nY - SIZE_SELECTIONIMAGE_HEIGHT / 2);
			if(nPos > nBegin) {
				m_EditCtrl.setSelection(nBegin, nPos);
			} else if(nPos < nBegin) {
				m_EditCtrl.selDownChange();
				m_EditCtrl.setSelection(nPos, nBegin);
			}
		}
	}
}
