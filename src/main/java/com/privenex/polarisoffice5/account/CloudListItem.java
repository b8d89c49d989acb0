package com.privenex.polarisoffice5.account;

import android.graphics.Bitmap;

/**
 * One cloud service row of CloudListActivity: its service type, icon and name.
 */
public class CloudListItem {
	public int m_nServiceType = -1;
	public Bitmap m_bmIcon = null;
	public String m_strName = null;

	public CloudListItem(int serviceType, Bitmap icon, String name) {
		m_nServiceType = serviceType;
		m_bmIcon = icon;
		m_strName = name;
	}
}
