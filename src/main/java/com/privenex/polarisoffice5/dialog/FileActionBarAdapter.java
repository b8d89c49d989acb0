/*
 * Feeds a list of FileActionBarItem entries to an Android list view as menu rows. getCount and
 * getItem tolerate a null or empty list. getView reuses or inflates a row, picks a text-only or an
 * icon-and-text layout per item, and overlays a disable button on items whose m_bEnable is false.
 * Icons come from a resource id or from the per-service entries of WebStorageAPI.WSConfigDataList.
 */
package com.privenex.polarisoffice5.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.util.ArrayList;

public class FileActionBarAdapter extends BaseAdapter 
{
	private Context context;
	private LayoutInflater m_oInflater;
	/**
	 * Both constructors replace this with the caller's list, so the adapter shares it; edits made
	 * by the caller show after notifyDataSetChanged.
	 */
	private ArrayList<FileActionBarItem> m_oActionBarList = new ArrayList<FileActionBarItem>();

	private boolean isNavigation = false;
	
	/**
	 * Leaves context unset and isNavigation false.
	 */
	public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> oList) 
	{
		m_oInflater = LayoutInflater.from(context);
		m_oActionBarList = oList;
	}
	public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> oList,boolean isNavi) 
	{
		this.context = context;
		m_oInflater = LayoutInflater.from(context);
		m_oActionBarList = oList;
		
		isNavigation = isNavi;
	}
	@Override
	public int getCount() 
	{		
		// A null list and an empty list both give 0.
		return (m_oActionBarList != null) ? ((m_oActionBarList.isEmpty() == false) ? m_oActionBarList.size() : 0) : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		// Gives null instead of throwing for a null or empty list or a position at or past the
		// end.
		return (m_oActionBarList != null) ? ((m_oActionBarList.isEmpty() == false && m_oActionBarList.size() > position) ? m_oActionBarList.get(position) : null) : null;
	}

	@Override
	public long getItemId(int position) 
	{		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Reuses a recycled row when the list view offers one, so its layouts may still carry
		// visibility set for an earlier item.
		if (convertView == null)
		{
			convertView = m_oInflater.inflate(R.layout.fm_actionbar_listitem, null);		
		}
		
		// No null check here: the list view only asks for positions below getCount, so a null list
		// never reaches this line.
		FileActionBarItem oItem = m_oActionBarList.get(position);
		
		TextView tvText;
		LinearLayout layout;

		// An item with icon 0 and service type -1 gets the text row. An item with icon 0 and
		// service type 2 takes the icon branch and its bitmap from config entry 2, so that index
		// must exist.
		if ( oItem.m_nIconId == 0 && oItem.m_nServiceType == -1)
		{
			layout = (LinearLayout)convertView.findViewById(R.id.popup_menu_text_item);
			// Hides the other layout so a recycled row never shows both.
			convertView.findViewById(R.id.popup_menu_icon_item).setVisibility(View.GONE);
			tvText = (TextView)layout.findViewById(R.id.popup_menu_name);
		}
		else
		{
			layout = (LinearLayout)convertView.findViewById(R.id.popup_menu_icon_item);
			convertView.findViewById(R.id.popup_menu_text_item).setVisibility(View.GONE);
			ImageView ivIcon = (ImageView)layout.findViewById(R.id.popup_menu_icon);
			tvText = (TextView)layout.findViewById(R.id.popup_menu_name);

			if(oItem.m_nIconId != 0)
			{
				ivIcon.setImageResource(oItem.m_nIconId);
			}
			else if(isNavigation == false)
			{
				Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(oItem.m_nServiceType).WSIcon4);
				Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(oItem.m_nServiceType).WSIcon3);

				StateListDrawable drawable = new StateListDrawable();
				drawable.addState(new int[] { android.R.attr.state_pressed }, select);
				drawable.addState(new int[] { -android.R.attr.state_pressed }, normal);
				
				ivIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(oItem.m_nServiceType).WSIcon1);
			}
			else
			{
				ivIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(oItem.m_nServiceType).WSIcon1);
			}
		}

		tvText.setText(oItem.m_strText);
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")){
			tvText.setSelected(true);
		}
		
		ImageButton ibButton = (ImageButton)convertView.findViewById(R.id.popup_menu_item_disable);
		// A disabled item gets the overlay button brought in front of the row's content.
		if (oItem.m_bEnable == true)
		{
			ibButton.setVisibility(View.GONE);			
		}
		else
		{
			ibButton.bringToFront();
			ibButton.setVisibility(View.VISIBLE);	
		}					
		
		// Re-shows the chosen layout, since a recycled row may have hidden it for an earlier item
		// of the other kind.
		layout.setVisibility(View.VISIBLE);
		convertView.setEnabled(oItem.m_bEnable);
		
		return convertView;
	}	
	
}
