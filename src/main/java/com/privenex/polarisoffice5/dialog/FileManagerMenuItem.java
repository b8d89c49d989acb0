package com.privenex.polarisoffice5.dialog;

/**
 * One row of a FileManagerMenuAdapter list (sort fields, new documents, charsets ...).
 */
public class FileManagerMenuItem
{
	public int		m_nMenuId;
	public int		m_nIconId;
	public String	m_strName;

	public FileManagerMenuItem(int aMenuId, int aIconId, String aName)
	{
		m_nMenuId = aMenuId;
		m_nIconId = aIconId;
		m_strName = aName;
	}
}
