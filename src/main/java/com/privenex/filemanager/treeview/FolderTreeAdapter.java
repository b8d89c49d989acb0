/*
 * Binds the rows that FolderTreeView hands over through setItems, one folder per row. Each row
 * gets a left padding that grows with the folder's depth, an expander that calls back into the
 * tree view, an SD-card or folder icon, and a highlight when its position equals the focus set by
 * FolderTreeView.setFocus.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.docmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the folder tree: the expanded part of the tree, flattened in display order by
 * FolderTreeView.reconstructAdapter. Each row is indented by its depth and has an expander when
 * the folder has sub folders; the focused row is the folder shown in the file list.
 */
public class FolderTreeAdapter<T extends FolderTreeItem> extends BaseAdapter
{
	/**
	 * Indent per tree level, in dp; converted to pixels with the display density in getView.
	 */
	private static final float INDENT_DP = 16.0f;

	private LayoutInflater		m_oInflater;
	private Context				m_oContext;
	/**
	 * Replaced as a whole by setItems; the list passed in is used as it is, not copied.
	 */
	private List<T>				m_oItems		= new ArrayList<T>();
	private FolderTreeView		m_oTreeView		= null;
	/**
	 * Row to highlight; -1 highlights none.
	 */
	private int					m_nFocus		= -1;
	private int					m_nViewWidth	= 0;
	private int					m_nMinViewWidth	= 0;

	public FolderTreeAdapter(Context aContext)
	{
		m_oContext = aContext;
		m_oInflater = LayoutInflater.from(aContext);
	}

	/**
	 * Package-private; FolderTreeView calls it from setAdapter so that expander taps can reach
	 * toggleExpand.
	 */
	void setTreeView(FolderTreeView aTreeView)
	{
		m_oTreeView = aTreeView;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged afterwards, as toggleExpand does.
	 */
	void setItems(List<T> aItems)
	{
		m_oItems = aItems;
	}

	void setFocusPosition(int aPosition)
	{
		m_nFocus = aPosition;
	}

	/**
	 * Notifies because every shown row's minimum width depends on this value.
	 */
	public void setViewWidth(int aWidth)
	{
		m_nViewWidth = aWidth;
		notifyDataSetChanged();
	}

	/**
	 * No notify here; the new minimum applies from the next bind.
	 */
	public void setMinViewWidth(int aWidth)
	{
		m_nMinViewWidth = aWidth;
	}

	@Override
	public int getCount()
	{
		return m_oItems.size();
	}

	@Override
	public T getItem(int aPosition)
	{
		// An out-of-range position yields null instead of throwing, unlike getView.
		return (aPosition >= 0 && aPosition < m_oItems.size()) ? m_oItems.get(aPosition) : null;
	}

	@Override
	public long getItemId(int aPosition)
	{
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent)
	{
		if (aConvertView == null)
			aConvertView = m_oInflater.inflate(R.layout.fm_tree_item, null);

		final T item = m_oItems.get(aPosition);
		ImageView ivExpand = (ImageView)aConvertView.findViewById(R.id.tree_item_expand);
		ImageView ivIcon = (ImageView)aConvertView.findViewById(R.id.tree_item_icon);
		TextView tvName = (TextView)aConvertView.findViewById(R.id.tree_item_name);

		float density = m_oContext.getResources().getDisplayMetrics().density;
		// For example, depth 2 at density 2.0 gives 2 × 16 × 2 = 64 px of left padding; the root,
		// at depth 0, gets none.
		aConvertView.setPadding((int)(item.getDepth() * INDENT_DP * density), 0, 0, 0);
		// The larger of the two widths, so a row is never narrower than the set minimum.
		aConvertView.setMinimumWidth(Math.max(m_nViewWidth, m_nMinViewWidth));

		// Rows are recycled, so both branches set the expander's listener: without the null in the
		// else branch, a reused row could still toggle the folder it showed before.
		if (item.m_bHasChildren)
		{
			ivExpand.setVisibility(View.VISIBLE);
			ivExpand.setImageResource(item.isExpanded() ? R.drawable.po_type_ico_up : R.drawable.po_type_ico_down);
			ivExpand.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (m_oTreeView != null)
						m_oTreeView.toggleExpand(item);
				}
			});
		}
		else
		{
			ivExpand.setVisibility(View.INVISIBLE);
			ivExpand.setOnClickListener(null);
		}

		// An SD-card entry without its own bitmap falls back to the plain folder icon.
		if (item.isSDCard() && item.getSDIcon() != null)
			ivIcon.setImageBitmap(item.getSDIcon());
		else
			ivIcon.setImageResource(R.drawable.ico_file_folder_nosub);

		tvName.setText(item.getDisplayName());
		// Both the selected state and the background are set every time, so a recycled row does
		// not keep another row's highlight.
		aConvertView.setSelected(aPosition == m_nFocus);
		aConvertView.setBackgroundResource(aPosition == m_nFocus ? R.drawable.list_check_selector : 0);
		return aConvertView;
	}
}
