/*
 * Binds a list of BroadcastData rows to list items, letting the network type choose the second
 * line's text; setNetworkType swaps the list and the type together and refreshes the view.
 */
package com.privenex.polarisoffice5.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.docmaster.R;

import java.util.ArrayList;

/**
 * The rooms found on the network the join screen shows: on Wi-Fi the room title, when it opened,
 * how many follow it and whether it asks a password; over Bluetooth the device name and address.
 */
public class BroadcastListAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<BroadcastData> mList;
	private int mNetworkType;

	public BroadcastListAdapter(Context context, ArrayList<BroadcastData> list, int networkType) {
		mContext = context;
		mList = list;
		mNetworkType = networkType;
	}

	/**
	 * List and type are both replaced before notifyDataSetChanged, so the next redraw uses the new
	 * pair.
	 */
	public void setNetworkType(ArrayList<BroadcastData> list, int networkType) {
		mList = list;
		mNetworkType = networkType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a room when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given and inflates only otherwise.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bc_broadcast_list_item, parent, false);

		BroadcastData data = mList.get(position);
		((TextView)convertView.findViewById(R.id.bc_list_item_title)).setText(data.getTitle());
		String info;
		if (mNetworkType == BCDefine.NetworkType.WIFI) {
			int format = data.usePassword() ? R.string.bc_list_item_wifi_info_password : R.string.bc_list_item_wifi_info;
			// On Wi-Fi the format string is picked by usePassword and filled with the created date
			// and then the user count.
			info = mContext.getString(format, data.getCreatedDate(), data.getUserCount());
		} else {
			info = data.getAccessInfo();
		}
		((TextView)convertView.findViewById(R.id.bc_list_item_info)).setText(info);
		return convertView;
	}
}
