/*
 * Draws each row of the side navigation from a SideNaviItem list, choosing a title layout or a
 * storage layout for each row, and counts storage rows and cloud rows. insert and remove edit the
 * shared list without calling notifyDataSetChanged, so the caller decides when the list view
 * refreshes. Only row 0, when it is a title and clouds are in use, gets the add icon, and that
 * view is kept for getAddIcon.
 */
package com.privenex.polarisoffice5.navigation;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.util.ArrayList;

/**
 * Rows of the side navigation. The list is the fragment's own list, not a copy, so a row moved by
 * remove/insert while dragging is also moved in the fragment's list that setStorage saves. The
 * browser title row carries the add-cloud icon, which sends message 20 to the navigation handler.
 */
public class SideNaviAdapter extends BaseAdapter
{
	private LayoutInflater			m_oInflater;
	/**
	 * Starts empty so getCount and the counters work before setList is called.
	 */
	private ArrayList<SideNaviItem>	m_oItemList = new ArrayList<SideNaviItem>();
	private Handler					m_oNaviHandler = null;
	private ImageView				m_ivAdd = null;

	public SideNaviAdapter(Context aContext)
	{
		m_oInflater = LayoutInflater.from(aContext);
	}

	public void setList(ArrayList<SideNaviItem> aList)
	{
		// A null list becomes a fresh empty one, so getCount and getView never meet null.
		m_oItemList = aList == null ? new ArrayList<SideNaviItem>() : aList;
		notifyDataSetChanged();
	}

	public void setNavigationHandler(Handler aHandler)
	{
		m_oNaviHandler = aHandler;
	}

	public ImageView getAddIcon()
	{
		return m_ivAdd;
	}

	/**
	 * Local storage and cloud rows, that is every row but the titles.
	 */
	public int getStorageCount()
	{
		int count = 0;
		for (SideNaviItem item : m_oItemList)
		{
			if (!item.m_IsTitle)
				count++;
		}
		return count;
	}

	/**
	 * Counts rows that are neither titles nor local storage, that is the cloud account rows.
	 */
	public int getWebStorageCount()
	{
		int count = 0;
		for (SideNaviItem item : m_oItemList)
		{
			if (!item.m_IsTitle && !item.m_IsBrowser)
				count++;
		}
		return count;
	}

	public void insert(int aPosition, SideNaviItem aItem)
	{
		// No range check here: ArrayList.add accepts positions 0 to size, where size appends, and
		// throws IndexOutOfBoundsException outside that.
		m_oItemList.add(aPosition, aItem);
	}

	public void remove(int aPosition)
	{
		// A position outside the list is ignored rather than thrown.
		if (aPosition >= 0 && aPosition < m_oItemList.size())
			m_oItemList.remove(aPosition);
	}

	@Override
	public int getCount()
	{
		return m_oItemList.size();
	}

	@Override
	public Object getItem(int aPosition)
	{
		return (aPosition >= 0 && aPosition < m_oItemList.size()) ? m_oItemList.get(aPosition) : null;
	}

	@Override
	public long getItemId(int aPosition)
	{
		// The id is the position, so a row's id changes once it is moved.
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent)
	{
		// A new row is inflated on every call and aConvertView is not used, so nothing set on an
		// earlier row, such as the add icon's visibility, carries over.
		View view = m_oInflater.inflate(R.layout.po_navi_item, null);
		SideNaviItem item = m_oItemList.get(aPosition);

		View layoutTitle = view.findViewById(R.id.po_navi_item_title_layout);
		View layoutStorage = view.findViewById(R.id.po_navi_item_storage_layout);
		ImageView ivAdd = (ImageView)view.findViewById(R.id.po_navi_item_add);

		if (item.m_IsTitle)
		{
			layoutTitle.setVisibility(View.VISIBLE);
			layoutStorage.setVisibility(View.GONE);
			((ImageView)view.findViewById(R.id.po_navi_item_title_icon)).setImageResource(item.m_nIconId);
			((TextView)view.findViewById(R.id.po_navi_item_title_text)).setText(item.m_nTitleId);

			// m_ivAdd stays null until row 0 is drawn as a title with clouds in use, and
			// afterwards holds the most recently built icon view.
			if (aPosition == 0 && CMModelDefine.HOME.USE_CLOUDS())
			{
				ivAdd.setVisibility(View.VISIBLE);
				ivAdd.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (m_oNaviHandler != null)
							m_oNaviHandler.sendEmptyMessage(20);
					}
				});
				m_ivAdd = ivAdd;
			}
			else
				ivAdd.setVisibility(View.GONE);
		}
		else
		{
			layoutTitle.setVisibility(View.GONE);
			layoutStorage.setVisibility(View.VISIBLE);
			ImageView ivIcon = (ImageView)view.findViewById(R.id.po_navi_item_storage_icon);
			TextView tvName = (TextView)view.findViewById(R.id.po_navi_item_storage_text);

			if (item.m_IsBrowser)
			{
				ivIcon.setImageResource(item.m_nIconId);
				tvName.setText(item.m_strAccountName);
			}
			else
			{
				// m_nServiceType indexes WSConfigDataList; with no list or an index out of range
				// the icon from the layout stays.
				if (WebStorageAPI.WSConfigDataList != null && item.m_nServiceType >= 0
						&& item.m_nServiceType < WebStorageAPI.WSConfigDataList.size())
					ivIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon1);
				String name = item.m_strNickName;
				// The nickname wins when present; with a null or empty nickname the account name
				// is shown instead.
				if (name == null || name.length() == 0)
					name = item.m_strAccountName;
				tvName.setText(name);
			}
		}
		return view;
	}
}
