package com.privenex.broadcast.common;

/**
 * The room of the current broadcast: set by the presenter when the room is created, and on a
 * joined device from the room information the presenter sends. The file path and the password
 * switch are handed over but not kept, as nothing reads them back.
 */
public class BroadcastInfo {

	private static BroadcastInfo mInstance = null;

	private String mRoomTitle;
	private String mPassword;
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
	}

	public boolean allowSave() {
		return mAllowSave;
	}

	public void setAllowSave(boolean allow) {
		mAllowSave = allow;
	}

	public void setFilePath(String path) {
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
