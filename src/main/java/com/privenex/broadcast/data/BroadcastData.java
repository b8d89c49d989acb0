package com.privenex.broadcast.data;

/**
 * One room in the join list: a presenter found on the Wi-Fi subnet (its address and the room it
 * reports) or a device found by Bluetooth discovery (its address and name; the device type is
 * not kept).
 */
public class BroadcastData {

	private String mAccessInfo;
	private String mTitle;
	private boolean mUsePassword = false;
	private String mCreatedDate = "";
	private short mUserCount = 0;

	public BroadcastData(String ipAddress, String subject, boolean usePassword, String createdDate, short userCount) {
		mAccessInfo = ipAddress;
		mTitle = subject;
		mUsePassword = usePassword;
		mCreatedDate = createdDate;
		mUserCount = userCount;
	}

	public BroadcastData(String deviceAddress, int deviceType, String deviceName) {
		mAccessInfo = deviceAddress;
		// A device without a name is listed under its address.
		mTitle = (deviceName != null) ? deviceName : deviceAddress;
	}

	public String getAccessInfo() {
		return mAccessInfo;
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean usePassword() {
		return mUsePassword;
	}

	public String getCreatedDate() {
		return mCreatedDate;
	}

	public short getUserCount() {
		return mUserCount;
	}
}
