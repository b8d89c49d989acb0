package com.privenex.polarisoffice5.dialog;

/**
 * One row of an action-bar popup (new document, more, storage lists). A row with no icon and no
 * service type is text only; a cloud row shows its service's icon.
 */
public class FileActionBarItem
{
	public int		m_nMenuId;
	public int		m_nIconId;
	public String	m_strText;
	public String	m_strUserId		= "";
	public int		m_nServiceType	= -1;
	public boolean	m_bEnable		= true;

	public FileActionBarItem(int aMenuId, int aIconId, String aText)
	{
		m_nMenuId = aMenuId;
		m_nIconId = aIconId;
		m_strText = aText;
	}

	public FileActionBarItem(int aMenuId, int aIconId, String aText, String aUserId)
	{
		this(aMenuId, aIconId, aText);
		m_strUserId = aUserId;
	}

	public FileActionBarItem(int aMenuId, int aIconId, String aText, String aUserId, String aPath)
	{
		this(aMenuId, aIconId, aText, aUserId);
	}
}
