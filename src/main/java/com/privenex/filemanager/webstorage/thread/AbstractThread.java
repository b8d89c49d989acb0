package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;

import java.util.ArrayList;

/**
 * Base of the web storage worker threads (login, upload, download, service checker). The thread
 * name is its type ("LOGIN", "UPLOAD", "DOWNLOAD", "SVC_CHECKER"). Results go to resultHandler as
 * what = operation, arg1 = result code, arg2 = extra value, obj = text.
 */
public class AbstractThread extends Thread {

	public String threadType = null;
	public int serviceType = -1;
	public String userId = null;

	public ArrayList<FileListItem> sourceList = null;
	public String targetPath = null;
	public FileListItem targetItem = null;
	public boolean isSaveUpload = false;

	public Handler resultHandler = null;

	private volatile boolean m_bCancel = false;
	private volatile boolean m_bDone = false;

	public AbstractThread(String name, Handler handler) {
		super(name);
		resultHandler = handler;
	}

	/**
	 * The screen behind the result handler, or null when the handler carries none.
	 */
	protected Context getContext() {
		if(resultHandler instanceof FileAsyncControlHandler)
			return ((FileAsyncControlHandler)resultHandler).activityCtx;
		return null;
	}

	/**
	 * Starts the thread once the user has allowed the cloud connection: preference 18 records the
	 * answer, and the prompt check in start() is skipped.
	 */
	public void startThread() {
		Context context = getContext();
		if(context != null)
			RuntimeConfig.getInstance().setBooleanPreference(context, 18, true);
		super.start();
	}

	/**
	 * A thread that talks to the service first shows the cloud-connection prompt of its screen
	 * (the add-account and file-sync screens) when one is still due; the screen's
	 * onAllowCloudConnection then calls startThread. The service checker only counts time and
	 * never asks.
	 */
	@Override
	public synchronized void start() {
		Context context = getContext();
		if(context != null && !"SVC_CHECKER".equals(threadType) && Utils.isShowCloudConnectionPopup(context)) {
			if(context instanceof AddAccountActivity) {
				((AddAccountActivity)context).showCloudConnectionDialog();
				return;
			} else if(context instanceof FileSyncActivity) {
				((FileSyncActivity)context).showCloudConnectionDialog();
				return;
			}
		}
		super.start();
	}

	public void sendMessage(int what, int result, int extValue, String obj) {
		if(resultHandler == null)
			return;

		Message msg = resultHandler.obtainMessage(what, result, extValue, obj);
		resultHandler.sendMessage(msg);
	}

	/**
	 * Total size of the transfer, the unit the progress reports are measured against.
	 */
	public void setProgressUnit(int unit) {
		WebStorageAPI.progressUnit = unit;
	}

	public void setSourceList(ArrayList<FileListItem> list) {
		sourceList = list;
	}

	public void setTargetPath(String path) {
		targetPath = path;
	}

	public void setTargetItem(FileListItem item) {
		targetItem = item;
	}

	public void setIsSaveUpload(boolean saveUpload) {
		isSaveUpload = saveUpload;
	}

	public void cancel() {
		m_bCancel = true;
	}

	public boolean isCancel() {
		return m_bCancel;
	}

	public void done() {
		m_bDone = true;
	}

	public boolean isDone() {
		return m_bDone;
	}
}
