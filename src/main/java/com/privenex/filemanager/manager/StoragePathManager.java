package com.privenex.filemanager.manager;

import java.util.HashMap;

/**
 * The last folder shown per storage for this run of the app, keyed by storage name (an SD card
 * name, or "WSName<>account" for a cloud account). The home screen clears it when it starts.
 */
public class StoragePathManager
{
	private static StoragePathManager m_oInstance = null;

	private final HashMap<String, String> m_oPathMap = new HashMap<String, String>();

	public static synchronized StoragePathManager getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new StoragePathManager();
		return m_oInstance;
	}

	public synchronized String getStoragePath(String aStorageName)
	{
		return m_oPathMap.get(aStorageName);
	}

	public synchronized void setStoragePath(String aStorageName, String aPath)
	{
		m_oPathMap.put(aStorageName, aPath);
	}

	public synchronized void clearStoragePath()
	{
		m_oPathMap.clear();
	}
}
