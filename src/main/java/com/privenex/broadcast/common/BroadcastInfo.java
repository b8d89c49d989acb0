package com.privenex.broadcast.common;

/**
 * The room of the current broadcast: set by the presenter when the room is created, and on a
 * joined device from the room information the presenter sends.
 */
public class BroadcastInfo {

	private static BroadcastInfo mInstance = null;

	private String mRoomTitle;
	private String mPassword;
	private String mFilePath;
	private boolean mUsePassword;
	private boolean mAllowSave;
	private boolean mUseWiFi;
	private boolean mUseBluetooth;

	private BroadcastInfo() {
		initInfo();
	}

	public static synchronized BroadcastInfo getInstance() {
		if (mInstance == null)
			mInstance = new BroadcastInfo();
		return mInstance;
	}

	public void initInfo() {
		mRoomTitle = "";
		mPassword = "";
		mFilePath = null;
		mUsePassword = false;
		mAllowSave = false;
		mUseWiFi = false;
		mUseBluetooth = false;
	}

	public String getRoomTitle() {
		return mRoomTitle;
	}

	public void setRoomTitle(String title) {
		mRoomTitle = title;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setUsePassword(boolean use) {
		mUsePassword = use;
	}

	public boolean allowSave() {
		return mAllowSave;
	}

	public void setAllowSave(boolean allow) {
		mAllowSave = allow;
	}

	public void setFilePath(String path) {
		mFilePath = path;
	}

	public boolean useWiFi() {
		return mUseWiFi;
	}

	public void setUseWiFi(boolean use) {
		mUseWiFi = use;
	}

	public boolean useBluetooth() {
		return mUseBluetooth;
	}

	public void setUseBluetooth(boolean use) {
		mUseBluetooth = use;
	}
}
