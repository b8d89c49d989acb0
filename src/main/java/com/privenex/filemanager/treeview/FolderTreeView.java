package com.privenex.filemanager.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder tree beside the file list. It keeps the tree model; children come from the
 * OnLoadChildrenListener the first time a folder is opened. onMoveFolder and addList may run on a
 * worker thread and only change the model; reconstructAdapter (UI thread) then hands the expanded
 * rows to the adapter.
 */
public class FolderTreeView extends ListView
{
	public interface OnLoadChildrenListener
	{
		List<FolderTreeItem> onLoadChildren(FolderTreeView parent, FolderTreeItem parentItem);
	}

	public interface OnExpandStateChangedListener
	{
		void onShowFolderContents(FolderTreeView parent, FolderTreeItem selectedItem, FolderTreeItem upperItem);
	}

	private FolderTreeItem					m_oRoot				= null;
	private FolderTreeAdapter<FolderTreeItem> m_oTreeAdapter	= null;
	private OnLoadChildrenListener			m_oLoadListener		= null;
	private OnExpandStateChangedListener	m_oExpandListener	= null;
	private boolean							m_bDataChanged		= false;

	public FolderTreeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (adapter instanceof FolderTreeAdapter)
		{
			m_oTreeAdapter = (FolderTreeAdapter<FolderTreeItem>)adapter;
			m_oTreeAdapter.setTreeView(this);
		}
		else
			m_oTreeAdapter = null;
		super.setAdapter(adapter);
	}

	public void setOnLoadChildrenListener(OnLoadChildrenListener aListener)
	{
		m_oLoadListener = aListener;
	}

	public void setOnExpandStateChangedListener(OnExpandStateChangedListener aListener)
	{
		m_oExpandListener = aListener;
	}

	public synchronized void createTree(FolderTreeItem aRoot)
	{
		m_oRoot = aRoot;
		m_oRoot.setParent(null);
		m_bDataChanged = true;
		expand(m_oRoot);
	}

	/**
	 * Puts loaded children under their parent, replacing what that parent held before.
	 */
	public synchronized void addList(List<FolderTreeItem> aChildren)
	{
		if (aChildren == null || aChildren.isEmpty())
			return;
		FolderTreeItem parent = aChildren.get(0).getParent();
		if (parent != null)
		{
			parent.setChildren(aChildren);
			parent.m_bHasChildren = true;
		}
		m_bDataChanged = true;
	}

	public synchronized boolean getDataChanged()
	{
		return m_bDataChanged;
	}

	/**
	 * Opens the tree down to the folder at aPath, loading folders on the way.
	 */
	public synchronized void onMoveFolder(String aPath)
	{
		if (m_oRoot == null || aPath == null)
			return;

		FolderTreeItem item = m_oRoot;
		expand(item);
		while (!item.getAbsolutePath().equals(aPath))
		{
			FolderTreeItem next = null;
			for (FolderTreeItem child : item.getChildren())
			{
				String childPath = child.getAbsolutePath();
				if (aPath.equals(childPath) || aPath.startsWith(childPath.endsWith("/") ? childPath : childPath + "/"))
				{
					next = child;
					break;
				}
			}
			if (next == null)
				break;
			item = next;
			if (!item.getAbsolutePath().equals(aPath))
				expand(item);
		}
		m_bDataChanged = true;
	}

	public synchronized void reconstructAdapter()
	{
		m_bDataChanged = false;
		if (m_oTreeAdapter == null)
			return;
		List<FolderTreeItem> rows = new ArrayList<FolderTreeItem>();
		if (m_oRoot != null)
			flatten(m_oRoot, rows);
		m_oTreeAdapter.setItems(rows);
	}

	/**
	 * Marks the row of the folder at aPath (and, for cloud folders, with file id aFileId) as the
	 * current one and returns its position, or -1 when it is not shown.
	 */
	public int setFocus(String aPath, String aFileId)
	{
		if (m_oTreeAdapter == null)
			return -1;
		int focus = -1;
		for (int i = 0; i < m_oTreeAdapter.getCount(); i++)
		{
			FolderTreeItem item = m_oTreeAdapter.getItem(i);
			if (item.getAbsolutePath().equals(aPath))
			{
				if (focus < 0)
					focus = i;
				if (aFileId != null && aFileId.length() != 0 && aFileId.equals(item.m_strFileId))
				{
					focus = i;
					break;
				}
			}
		}
		m_oTreeAdapter.setFocusPosition(focus);
		return focus;
	}

	/**
	 * Expander tap: closes an open folder, or opens a closed one and shows its content.
	 */
	void toggleExpand(FolderTreeItem aItem)
	{
		boolean opened;
		synchronized (this)
		{
			if (aItem.isExpanded())
			{
				aItem.setExpanded(false);
				opened = false;
			}
			else
				opened = expand(aItem);
			m_bDataChanged = true;
		}
		reconstructAdapter();
		m_oTreeAdapter.notifyDataSetChanged();
		if (opened && m_oExpandListener != null)
			m_oExpandListener.onShowFolderContents(this, aItem, aItem.getParent());
	}

	private boolean expand(FolderTreeItem aItem)
	{
		if (!aItem.isLoaded() && m_oLoadListener != null)
		{
			List<FolderTreeItem> children = m_oLoadListener.onLoadChildren(this, aItem);
			if (children == null)
				return false;
			aItem.setChildren(children);
			aItem.m_bHasChildren = !children.isEmpty();
			aItem.setLoaded(true);
		}
		aItem.setExpanded(true);
		m_bDataChanged = true;
		return true;
	}

	private void flatten(FolderTreeItem aItem, List<FolderTreeItem> aRows)
	{
		aRows.add(aItem);
		if (aItem.isExpanded())
		{
			for (FolderTreeItem child : aItem.getChildren())
				flatten(child, aRows);
		}
	}
}
