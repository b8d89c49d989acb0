/*
 * Backs a grid of template cells. The caller fills the list through addList and clearList. getView
 * binds the item at each position: it looks the thumbnail up in TemplateManager by "path/name",
 * sizes it from the parent's width divided by the column count, and labels it.
 */
package com.privenex.filemanager.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.manager.TemplateManager;

import java.util.ArrayList;

/**
 * Template grid of TemplateListActivity: a thumbnail from TemplateManager and the template's name
 * per cell. setCount gives the number of columns, so a cell's thumbnail spans one column: a page
 * shape for documents and sheets, a slide shape for presentations (content type 5).
 */
public class TemplateListAdapter extends BaseAdapter {

	private TemplateListActivity m_oActivity = null;
	private LayoutInflater m_oInflater = null;
	private ArrayList<TemplateListItem> m_oItemList = new ArrayList<TemplateListItem>();
	private int m_nContentType = 0;
	/**
	 * Two columns until setCount gives the real number; it is the divisor of the cell width, so it
	 * must not be zero.
	 */
	private int m_nColumnCount = 2;

	public TemplateListAdapter(TemplateListActivity activity, int nContentType) {
		m_oActivity = activity;
		m_oInflater = LayoutInflater.from(activity);
		m_nContentType = nContentType;
	}

	public void addList(TemplateListItem item) {
		m_oItemList.add(item);
	}

	public void clearList() {
		m_oItemList.clear();
	}

	/**
	 * Notifies so that cells already shown are rebound with heights based on the new column width.
	 */
	public void setCount(int nColumnCount) {
		m_nColumnCount = nColumnCount;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_oItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_oItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = m_oInflater.inflate(R.layout.fm_template_item, parent, false);

		TemplateListItem item = m_oItemList.get(position);
		ImageView ivThumb = (ImageView)convertView.findViewById(R.id.fm_template_item_thumb);
		TextView tvName = (TextView)convertView.findViewById(R.id.fm_template_item_name);

		// The same "path/name" form that TemplateListItem describes as TemplateManager's key.
		String strKey = item.path + "/" + item.name;
		TemplateManager manager = TemplateManager.getInstance(m_oActivity);
		if (manager.isTemplate(strKey))
			ivThumb.setImageResource(manager.getTemplateThumb(strKey));

		// For example, a 720 px parent with 2 columns gives 360; a slide is then 270 px high and a
		// page 480 px. Before layout the parent's width is 0, so the height is left as the layout
		// sets it.
		int nWidth = parent.getWidth() / m_nColumnCount;
		if (nWidth > 0) {
			ViewGroup.LayoutParams param = ivThumb.getLayoutParams();
			param.height = (m_nContentType == 5) ? nWidth * 3 / 4 : nWidth * 4 / 3;
			ivThumb.setLayoutParams(param);
		}

		// "Blank" is shown by its localized label. Other names lose their extension, so
		// "Report.docx" shows as "Report"; since idx must be above 0, a name such as ".hidden"
		// stays whole.
		if (item.name.equals("Blank")) {
			tvName.setText(R.string.fm_template_blank);
		} else {
			int idx = item.name.lastIndexOf('.');
			tvName.setText(idx > 0 ? item.name.substring(0, idx) : item.name);
		}
		return convertView;
	}
}
