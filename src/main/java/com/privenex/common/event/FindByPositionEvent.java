package com.privenex.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the model's "find by position" broadcast; hands every broadcast to its listener.
 */
public class FindByPositionEvent extends BroadcastReceiver {

	private FindByPositionListener m_oListener = null;

	public void setFindByPositionListener(FindByPositionListener listener) {
		m_oListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (m_oListener != null)
			m_oListener.isFindByPositionAction(context, intent);
	}
}
