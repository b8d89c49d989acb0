package com.privenex.polarisoffice5.navigation;

/**
 * One row of the side navigation: a title row (browser, types, favorites, broadcast), a local
 * storage row (m_IsBrowser) or a cloud account row (m_nServiceType, account and nickname).
 */
public class SideNaviItem
{
	public boolean	m_IsTitle			= false;
	public boolean	m_IsBrowser			= false;
	public int		m_nTitleId			= 0;
	public int		m_nIconId			= 0;
	public int		m_nOrientation		= 0;
	public int		m_nServiceType		= -1;
	public String	m_strAccountName	= "";
	public String	m_strNickName		= "";
	public String	m_strPath			= "";
}
