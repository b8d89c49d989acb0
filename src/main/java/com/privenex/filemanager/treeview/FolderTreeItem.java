package com.privenex.filemanager.treeview;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One folder of the folder tree. m_strPath is the parent folder and m_strName the folder's own
 * name; the root and storage entries keep their whole path in m_strPath, and a storage entry's
 * m_strName is only its label.
 */
public class FolderTreeItem
{
	public String	m_strPath		= "";
	public String	m_strName		= "";
	public long		m_nUpdateTime	= 0;
	public boolean	m_bHasChildren	= true;
	public int		m_nServiceType	= -1;
	public String	m_strUserId		= "";
	public String	m_strFileId		= "";

	private FolderTreeItem			m_oParent	= null;
	private List<FolderTreeItem>	m_oChildren	= new ArrayList<FolderTreeItem>();
	private boolean					m_bLoaded	= false;
	private boolean					m_bExpanded	= false;
	private boolean					m_bSDCard	= false;
	private Bitmap					m_oSDIcon	= null;

	public String getAbsolutePath()
	{
		if (m_bSDCard || m_strName == null || m_strName.length() == 0)
			return m_strPath;
		if (m_strPath.endsWith("/"))
			return m_strPath + m_strName;
		return m_strPath + "/" + m_strName;
	}

	/**
	 * The label shown in the tree: the folder name, or the whole path for the root.
	 */
	public String getDisplayName()
	{
		if (m_strName == null || m_strName.length() == 0)
			return m_strPath;
		return m_strName;
	}

	public void setParent(FolderTreeItem aParent)
	{
		m_oParent = aParent;
	}

	public FolderTreeItem getParent()
	{
		return m_oParent;
	}

	public int getDepth()
	{
		int depth = 0;
		for (FolderTreeItem item = m_oParent; item != null; item = item.m_oParent)
			depth++;
		return depth;
	}

	public void setLoaded(boolean aLoaded)
	{
		m_bLoaded = aLoaded;
	}

	public boolean isLoaded()
	{
		return m_bLoaded;
	}

	public void setExpanded(boolean aExpanded)
	{
		m_bExpanded = aExpanded;
	}

	public boolean isExpanded()
	{
		return m_bExpanded;
	}

	public void setSDCard(boolean aSDCard)
	{
		m_bSDCard = aSDCard;
	}

	public boolean isSDCard()
	{
		return m_bSDCard;
	}

	public void setSDIcon(Bitmap aIcon)
	{
		m_oSDIcon = aIcon;
	}

	public Bitmap getSDIcon()
	{
		return m_oSDIcon;
	}

	public List<FolderTreeItem> getChildren()
	{
		return m_oChildren;
	}

	/**
	 * Children are kept in name order, ignoring case.
	 */
	void setChildren(List<FolderTreeItem> aChildren)
	{
		m_oChildren = new ArrayList<FolderTreeItem>(aChildren);
		Collections.sort(m_oChildren, new Comparator<FolderTreeItem>()
		{
			@Override
			public int compare(FolderTreeItem a, FolderTreeItem b)
			{
				return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
			}
		});
	}
}
