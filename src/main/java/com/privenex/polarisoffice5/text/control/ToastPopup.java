package com.privenex.polarisoffice5.text.control;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Floating menu over the edit control: the cut/copy/paste bar (TEConstant.Type.TYPE_POPUPWINDOW_TOAST)
 * and the more menu (TYPE_POPUPWINDOW_MOREPOPUP). It is shown at window coordinates; once it is up, the
 * listener gets the position it was shown at.
 */
public class ToastPopup {

	public interface ToastPopupListener {
		void onToastPopupShowFinished(int popupX, int popupY);
	}

	private final EditCtrl		m_EditCtrl;
	private final PopupWindow	m_Popup;
	private final Handler		m_Handler = new Handler();
	private ToastPopupListener	m_Listener = null;

	public ToastPopup(EditCtrl editCtrl) {
		m_EditCtrl = editCtrl;
		m_Popup = new PopupWindow(editCtrl.getContext());
		m_Popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not focusable, so the keyboard and the caret stay with the edit control.
		m_Popup.setFocusable(false);
		m_Popup.setTouchable(true);
	}

	public void setContentView(View contentView) {
		m_Popup.setContentView(contentView);
	}

	public void setListener(ToastPopupListener listener) {
		m_Listener = listener;
	}

	/**
	 * Fixes the more menu's width; its rows then wrap inside it.
	 */
	public void setMorePopupWidth(int nWidth) {
		m_Popup.setWidth(nWidth);
	}

	/**
	 * Shows the popup with its top left corner at (nX, nY) of the window. nType is the
	 * TYPE_POPUPWINDOW_* kind; both kinds are placed the same way.
	 */
	public void showToastPopup(int nType, int nX, int nY) {
		m_Popup.showAtLocation(m_EditCtrl, Gravity.LEFT | Gravity.TOP, nX, nY);
		final int nShownX = nX;
		final int nShownY = nY;
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				if(m_Listener != null && m_Popup.isShowing())
					m_Listener.onToastPopupShowFinished(nShownX, nShownY);
			}
		});
	}

	public PopupWindow getPopup() {
		return m_Popup;
	}

	public boolean isShowing() {
		return m_Popup.isShowing();
	}

	public void dismiss() {
		m_Handler.removeCallbacksAndMessages(null);
		if(m_Popup.isShowing())
			m_Popup.dismiss();
	}

	public void removeAllMessage() {
		m_Handler.removeCallbacksAndMessages(null);
	}
}
