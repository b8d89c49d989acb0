package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;

import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

/**
 * Signs an account in to its service. Reports to the result handler with what = 10: 1 when the
 * sign-in starts, 5 when it ends, then 0 on success, -7 when cancelled, or the error code.
 */
public class LoginThread extends AbstractThread {

	private int m_nMode = WSDefine.LoginMode.WS_NORMAL;
	private String m_strPassword = "";

	public LoginThread(int type, String szUserID, Handler oHandler) {
		super("LOGIN", oHandler);

		this.threadType = "LOGIN";
		this.serviceType = type;
		this.userId = szUserID;
	}

	/**
	 * One of WSDefine.LoginMode.
	 */
	public void setMode(int mode) {
		m_nMode = mode;
	}

	public void setPassword(String password) {
		m_strPassword = password;
	}

	@Override
	public void run() {
		Context context = getContext();
		WebStorageAPI webManager = WebStorageAPI.getInstance();
		int result = 0;

		this.sendMessage(10, 1, -1, "");

		try {
			if(!webManager.login(context, this.serviceType, this.userId, m_strPassword, m_nMode == WSDefine.LoginMode.WS_REFRESH, this))
				result = -1;
		} catch (WebStorageException e) {
			// A coded failure is reported as its define code, any other as -1.
			if(e.getMessage() != null && e.getMessage().length() > 0)
				result = WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage()));
			else
				result = -1;
		} catch (InterruptedException e) {
			cancel();
		}

		if(isCancel())
			result = -7;

		this.sendMessage(10, 5, -1, "");

		super.done();

		this.sendMessage(10, result, -1, "");
	}
}
