package com.privenex.polarisoffice5.setting;

import android.view.View;

/**
 * One row of a settings list: a category title, or a setting with its id, title, optional summary
 * (a string id, or a stored code for the dictionary rows) and check box visibility.
 */
public class SettingItem
{
	public boolean	m_IsTitle		= false;
	public int		m_nId			= -1;
	public int		m_nTitleId		= 0;
	public int		m_nSummary		= 0;
	public int		m_nCheckShow	= View.GONE;
	public boolean	m_bIsEnable		= true;
}
