package com.privenex.common.event;

/**
 * Told by SdCardEvent about media broadcasts; the argument is the intent action, e.g.
 * "android.intent.action.MEDIA_UNMOUNTED".
 */
public interface SdCardListener {
	void isSdCardAction(String nowAction);
}
