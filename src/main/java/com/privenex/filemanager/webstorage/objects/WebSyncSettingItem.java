package com.privenex.filemanager.webstorage.objects;

/**
 * Sync settings of the account that keeps a sync folder: its id, tokens and local folder, with
 * network mode, period and maximum size (SyncDefine values) and the last reported sync status.
 */
public class WebSyncSettingItem {
	public String syncID = null;
	public String syncToken1 = null;
	public String syncToken2 = null;
	public String syncPath = null;
	public int syncNetwork = 0;
	public int syncPeriod = 0;
	public int syncMaxSize = 0;
	public int syncStatus = 0;

	public WebSyncSettingItem() {
	}

	public WebSyncSettingItem(String id, String token1, String token2, String path) {
		syncID = id;
		syncToken1 = token1;
		syncToken2 = token2;
		syncPath = path;
	}

	public void setTokens(String token1, String token2) {
		syncToken1 = token1;
		syncToken2 = token2;
	}
}
