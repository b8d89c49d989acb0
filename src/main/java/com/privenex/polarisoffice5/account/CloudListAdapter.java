/*
 * Supplies the rows of the cloud service list from the static WebStorageAPI.WSConfigDataList,
 * which is copied into m_oItemList once, when the adapter is built. getView recycles row views
 * through a ViewHolder tag and fills in each row's icon and name. getServiceType lets the activity
 * map a clicked position back to a service type, and returns -1 outside the list.
 */
package com.privenex.polarisoffice5.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;

import java.util.ArrayList;

public class CloudListAdapter extends BaseAdapter {
	
	private ArrayList<CloudListItem> m_oItemList = new ArrayList<CloudListItem>();
	private LayoutInflater m_oInflater;
	
	private ColorStateList colorText = null;
	
	private class ViewHolder {
		ImageView m_ivIcon;
		TextView m_tvItem;
		ImageView m_ivStat;
	}

	public CloudListAdapter(Context context) {
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<CloudListItem>();

		if(context != null) colorText = context.getResources().getColorStateList(R.color.cm_list_item_name);

		initializeList();
	}
	
	/** Adapter inherited.
	 *  override this
	 */
	@Override
	public int getCount() {

		// A missing or empty list reports 0 rows, so the ListView draws nothing.
		return (m_oItemList == null || m_oItemList.isEmpty()) ?
				0 : m_oItemList.size();
	}

	/** Adapter inherited.
	 *  override this
	 */
	@Override
	public Object getItem(int position) {

		return (m_oItemList == null || m_oItemList.isEmpty() || m_oItemList.size() <= position) ?
				null : m_oItemList.get(position);
	}

	/** Adapter inherited.
	 *  override this
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/** Adapter inherited.
	 *  override this
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// With no recycled row, a new one is inflated and its child views are cached in a
		// ViewHolder tag; recycled rows reuse that tag and skip the lookups.
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);

			holder = new ViewHolder(); 
			holder.m_ivIcon = (ImageView)convertView.findViewById(R.id.cm_menu_icon);
			holder.m_tvItem = (TextView)convertView.findViewById(R.id.cm_menu_name);
			holder.m_ivStat = (ImageView)convertView.findViewById(R.id.cm_menu_stat);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setBackgroundColor(Color.TRANSPARENT);

		CloudListItem item = m_oItemList.get(position);

		// icon
		holder.m_ivIcon.setImageBitmap(item.m_bmIcon);

		// text
		holder.m_tvItem.setText(item.m_strName);
		holder.m_tvItem.setTextColor(colorText);

		// Visibility is reset on every call because a recycled row may come from any earlier
		// position; the status icon is always hidden.
		holder.m_ivIcon.setVisibility(View.VISIBLE);
		holder.m_tvItem.setVisibility(View.VISIBLE);
		holder.m_ivStat.setVisibility(View.GONE);

		return convertView;
	}
	
	public int getServiceType(int position) {
		return (m_oItemList == null || m_oItemList.isEmpty() || m_oItemList.size() <= position) ?
				-1 : m_oItemList.get(position).m_nServiceType;
	}
	
	private void initializeList() {
		m_oItemList.clear();

		if(WebStorageAPI.WSConfigDataList != null) {
				
			// Later changes to WSConfigDataList show only in a new adapter. Each row gets its
			// index i as the first argument, so the third config entry becomes item 2.
			int nSize = WebStorageAPI.WSConfigDataList.size();
			for(int i=0; i<nSize; i++) {
				WebStorageConfigData webData = WebStorageAPI.WSConfigDataList.get(i);
				m_oItemList.add(new CloudListItem(i, webData.WSIcon1, webData.WSName));
			}
		}
	}
}
