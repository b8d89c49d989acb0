package com.privenex.polarisoffice5.viewer.pdfbookmark;

import com.privenex.office.evengine.EV;

/**
 * One row of the PDF table of contents: an outline entry the engine listed, with its depth in
 * the tree and whether its children are shown below it.
 */
public class TreeElement
{
	private long mItem;
	private String mTitle;
	private String mUrl;
	private int mBookmarkType;
	private boolean mHasChild;
	private int mLevel = 0;
	private boolean mExpanded = false;

	public TreeElement(EV.PDF_BOOKMARK_LIST_ITEM item)
	{
		mItem = item.item;
		mTitle = item.szTitle;
		mUrl = item.szUrl;
		mBookmarkType = item.nBookmarkType;
		mHasChild = item.bHasChild;
	}

	/** The engine's handle of the outline entry. */
	public long getItem()
	{
		return mItem;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getUrl()
	{
		return mUrl;
	}

	/** 0: a place in the document, 3: a link to a URI. */
	public int getBookmarkType()
	{
		return mBookmarkType;
	}

	public boolean hasChild()
	{
		return mHasChild;
	}

	public int getLevel()
	{
		return mLevel;
	}

	public void setLevel(int level)
	{
		mLevel = level;
	}

	public boolean isExpanded()
	{
		return mExpanded;
	}

	public void setExpanded(boolean expanded)
	{
		mExpanded = expanded;
	}
}
