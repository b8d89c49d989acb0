/*
 * Keeps one process-wide registry of WebStorageData objects, keyed by the service's WSName from
 * WebStorageAPI.WSConfigDataList joined to the login id with "<!!>"; for example, name N and login
 * u give the key N<!!>u. login and createData reuse an existing entry or make a new one and then
 * store it, while getData reads entries and removeData and clearData drop them.
 */
package com.privenex.filemanager.webstorage.service;

import android.content.Context;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;
import java.util.HashMap;

import org.apache.http.auth.AuthenticationException;

public class WebStorage {
	private static WebStorage instance = null;
	private String tag = "WebStorage";

	boolean bRunService = false;
	private HashMap<String, WebStorageData> wsDataMap = new HashMap<String, WebStorageData>();

	private WebStorage(Context oContext)
	{
		File dir = new File(CMDefine.OfficeDefaultPath.getInstance(oContext).TEMP_PATH());
 		if(!dir.exists())
 			dir.mkdirs();
	}

	/**
	 * Only the first call's context is used, to create the temp directory; later calls ignore
	 * their argument.
	 */
	public static WebStorage getInstance(Context oContext)
	{
		if(instance == null)
		{
			instance = new WebStorage(oContext);
		}
		return instance;
	}

	public WebStorageData login(Context context, int nServiceType, String sLoginId, String sPasswd) throws AuthenticationException, InterruptedException, WebStorageException
	{
		String key = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName + "<!!>" + sLoginId;

		WebStorageData webStorageData = wsDataMap.get(key);
		if(webStorageData == null)
			webStorageData = new WebStorageData(nServiceType, sLoginId);
		// The entry is stored before login runs, so it stays in the map even when login throws.
		wsDataMap.put(key, webStorageData);

		webStorageData.login(context, sPasswd);
		return webStorageData;
	}

	public WebStorageData createData(String loginId, String authToken1, String authToken2, int servicetype)
	{
		WebStorageData webStorageData = null;
		try
		{
			// If the config list is null, nothing is stored and null is returned; an out-of-range
			// type also returns null through the catch.
			if(WebStorageAPI.WSConfigDataList != null)
			{
				String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + loginId;

				webStorageData = wsDataMap.get(key);
				if(webStorageData == null)
					webStorageData = new WebStorageData(servicetype, loginId);

				webStorageData.setAuthToken(authToken1, authToken2);

				wsDataMap.put(key, webStorageData);
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			return null;
		}

		return webStorageData;
	}

	public WebStorageData getData(int servicetype, String loginId)
	{
		WebStorageData webStorageData = null;

		// A negative type or a null id is only logged and returns null; a type that raises
		// IndexOutOfBoundsException is swallowed and also returns null.
		if(servicetype < 0 || loginId == null)
		{
			CMLog.d(tag, "WebStorageData - servicetype : " + servicetype + " userId" + loginId);
		}
		else if(WebStorageAPI.WSConfigDataList != null)
		{
			try
			{
				String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + loginId;
				webStorageData = wsDataMap.get(key);
			}
			catch(IndexOutOfBoundsException e)
			{}
		}

		return webStorageData;
	}

	public void removeData(int servicetype, String loginId)
	{
		if(WebStorageAPI.WSConfigDataList != null)
		{
			// Unlike getData, an out-of-range type here is not caught, so the exception reaches
			// the caller.
			String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + loginId;
			wsDataMap.remove(key);
		}
	}

	public void clearData()
	{
		wsDataMap.clear();
	}
}
