package com.privenex.polarisoffice5.common;

import java.util.HashMap;

/**
 * The app's own clipboard, shared by the Word, Sheet and Slide screens. It keeps one byte block
 * per format ("text", "html", "imgpath") and the name of the screen that copied them.
 * Open("set", caller) starts a new content that Close() publishes; Open("get", ...) reads the
 * published one.
 */
public class BrClipboardManager {

	private static final HashMap<String, byte[]>	sData	= new HashMap<String, byte[]>();
	private static String							sCaller	= "";

	private HashMap<String, byte[]>	mPending	= null;
	private String					mCaller		= null;

	public void Open(String mode, String caller) {
		if ("set".equals(mode)) {
			mPending = new HashMap<String, byte[]>();
			mCaller = caller != null ? caller : "";
		} else {
			mPending = null;
		}
	}

	public byte[] GetData(String format) {
		synchronized (sData) {
			return sData.get(format);
		}
	}

	public void SetData(String format, byte[] data) {
		if (mPending != null)
			mPending.put(format, data);
	}

	/** Clears the clipboard; Close() then publishes the empty content. */
	public void Empty() {
		if (mPending != null)
			mPending.clear();
	}

	public String GetCaller() {
		synchronized (sData) {
			return sCaller;
		}
	}

	public void Close() {
		if (mPending == null)
			return;
		synchronized (sData) {
			sData.clear();
			sData.putAll(mPending);
			sCaller = mCaller;
		}
		mPending = null;
	}
}
