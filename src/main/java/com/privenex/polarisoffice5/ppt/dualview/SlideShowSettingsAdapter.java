/*
 * Supplies the two rows of the slide show settings list from ITEMS. The order of ITEMS fixes which
 * position means which screen. Each row is the platform's single-choice list item, and its text
 * comes from the same resource id that getItem resolves through the activity.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

/**
 * The choices of the slide show settings dialog: row 0 plays the show on this screen, row 1 on the
 * external display (HDMI or Wi-Fi).
 */
public class SlideShowSettingsAdapter extends BaseAdapter
{
	/**
	 * Positions index this array directly, so reordering it changes which row stands for which
	 * screen.
	 */
	private static final int[] ITEMS = { R.string.slide_show_settings_this_device, R.string.slide_show_settings_external_display };

	private final PPTMainActivity mActivity;

	public SlideShowSettingsAdapter(PPTMainActivity activity)
	{
		mActivity = activity;
	}

	@Override
	public int getCount()
	{
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mActivity.getString(ITEMS[position]);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		((TextView)convertView).setText(ITEMS[position]);
		return convertView;
	}
}
