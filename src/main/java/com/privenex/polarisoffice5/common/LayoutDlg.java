package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privenex.docmaster.R;

import java.util.ArrayList;

/**
 * The Word layout menu: header and footer (0), bookmark (1), footnote (2), endnote (3) and, where
 * the list has a fifth flag, hyperlink (4). Each flag enables its row; the chosen row goes to the
 * event handler as what = the event, arg1 = the row.
 */
public class LayoutDlg extends EventListDlg {

	public LayoutDlg(Activity activity, int eventType, ArrayList<Boolean> data) {
		this(activity, 0, eventType, data);
	}

	public LayoutDlg(Activity activity, int theme, int eventType, final ArrayList<Boolean> data) {
		super(activity, theme, eventType);
		setTitle(R.string.dm_layout);

		String[] all = activity.getResources().getStringArray(R.array.layout_dlg_items);
		String[] items = new String[Math.min(all.length, data.size())];
		System.arraycopy(all, 0, items, 0, items.length);

		setList(activity, new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
			@Override
			public boolean isEnabled(int position) {
				return data.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				v.setEnabled(data.get(position));
				return v;
			}
		});
	}
}
