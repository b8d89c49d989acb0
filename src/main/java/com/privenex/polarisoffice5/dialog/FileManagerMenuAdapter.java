/*
 * Builds and draws the entries of an Android file-manager popup menu, with the set of entries
 * chosen by the menu id given at construction: new document types (0), sort fields (6), text
 * charsets (50), view or edit mode (12) and auto-recovery cycle minutes (13). The constructor
 * stores the id, list type and service index and fills the list, and notifyDataSetChanged rebuilds
 * it from the same values. The setters store the current choice (sort field and direction,
 * charset, cycle, view mode), which getView reads to mark the matching row, so callers set them
 * before the list is drawn or refreshed.
 */
package com.privenex.polarisoffice5.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileManagerMenuAdapter extends BaseAdapter {
	private Context m_oContext = null;
	private LayoutInflater m_oInflater = null;
	/**
	 * Rebuilt by initializeList; a row's position in the list view is its index here.
	 */
	private ArrayList<FileManagerMenuItem> m_oItemList = new ArrayList<FileManagerMenuItem>();
	private ColorStateList colorText = null;
	private RuntimeConfig m_oConfig = null;

    /**
     * Selects both which entries initializeList builds and how getView decorates them; an id with
     * no case gives an empty list.
     */
    private int m_nMenuId = 0;
	/**
	 * Read only for the sort menu: 1 adds size, 2 adds size unless the web storage config says
	 * otherwise, 3 to 5 add path or size, and 5 also puts "recent" first.
	 */
	private int m_nListType = 1;
	/**
	 * Index into WebStorageAPI.WSConfigDataList, read only when the menu id is 6 and the list type
	 * is 2.
	 */
	private int m_nServiceType = -1;
	/**
	 * Values 1 to 6 match item ids 30 to 35 in getView's sort case.
	 */
	private int m_nSortField = 1;
	/**
	 * Minutes; getView finds the selected row by formatting this value and comparing the text.
	 */
	private int m_nAutoRecoveryCycle = 2;
	
	private boolean m_bListPopup = false;
	private boolean m_bAscending = true;
	private boolean m_bViewMode = true;
	
	/**
	 * Compared with item names by exact equals, so a null value marks no row.
	 */
	private String m_strCharset;

	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public FileManagerMenuAdapter(Context context, int menuID, int nListType, int nRAID) {
		m_oInflater = LayoutInflater.from(context);
		
		m_oItemList = new ArrayList<FileManagerMenuItem>();
		
		if (context != null) {
			// With vendor FV03, every menu uses the item-name colors; otherwise only the charset
			// list does.
			if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
			{
				colorText = context.getResources().getColorStateList(R.color.cm_list_item_name);
			} else {
				switch (menuID) {
				// charset list
				case 50:
					colorText = context.getResources().getColorStateList(R.color.cm_list_item_name);
					break;
				default:
					colorText = context.getResources().getColorStateList(R.color.cm_sort_list_item_name);
				}
			}
		}

		// initializeList reads the config, context, menu id, list type and service index, so all
		// of them must be assigned before the call below.
		m_oConfig = RuntimeConfig.getInstance();
		m_oContext = context;
		m_nMenuId = menuID;
		m_nListType = nListType;
		m_nServiceType = nRAID;

		initializeList();
	}
	
	public void setSortField(int field) {
		m_nSortField = field;
	}
	
	public void setAscending(boolean ascending){
		m_bAscending = ascending;
	}
	
	public void setCharset(String charset)
	{
		m_strCharset = charset;
	}
	
	public void setAutoRecoveryCycle(int cycle) {
		m_nAutoRecoveryCycle = cycle;
	}
	
	/**
	 * Sets the flag getView uses to choose the cm_menu_item layout (true) or cm_icon_menu_item
	 * (false); it affects only rows drawn afterwards.
	 */
	public void isListPopup( boolean bListPopup) {
		m_bListPopup = bListPopup;
	}
	
	public void setViewMode(boolean bViewMode){
		m_bViewMode = bViewMode;
	}

	@Override
	public int getCount() {
		// Returns 0 when the list is null or empty.
		return m_oItemList != null && !m_oItemList.isEmpty() ? m_oItemList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end of the list.
		return m_oItemList != null && !m_oItemList.isEmpty()
				&& m_oItemList.size() > position ? m_oItemList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so the holder is not
		// stored on the view.
		View v = null;
		
		if(m_bListPopup) {
			v = m_oInflater.inflate(R.layout.cm_menu_item, null);
		} else {
			v = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);
		}

		ViewHolder holder = new ViewHolder();
		holder.m_ivIcon = (ImageView) v.findViewById(R.id.cm_menu_icon);
		holder.m_tvItem = (TextView) v.findViewById(R.id.cm_menu_name);
		holder.m_ivStat = (ImageView) v.findViewById(R.id.cm_menu_stat);

		v.setBackgroundColor(Color.TRANSPARENT);
		holder.m_tvItem.setTextColor(colorText);

		// All three children start hidden, and each case shows only what it uses; an unknown menu
		// id gives a blank row.
		holder.m_ivIcon.setVisibility(View.GONE);
		holder.m_tvItem.setVisibility(View.GONE);
		holder.m_ivStat.setVisibility(View.GONE);

		FileManagerMenuItem item;
		switch (m_nMenuId) {
		
		// new document menu
		case 0:
			
			item = m_oItemList.get(position);
			holder.m_tvItem.setText(item.m_strName);
			holder.m_ivIcon.setBackgroundResource(item.m_nIconId);

			holder.m_tvItem.setVisibility(View.VISIBLE);
			holder.m_ivIcon.setVisibility(View.VISIBLE);
			
			break;
			
		// sort menu
		case 6:
			
			item = m_oItemList.get(position);
			holder.m_tvItem.setText(item.m_strName);
			holder.m_tvItem.setVisibility(View.VISIBLE);
			
			// The direction icon is set on every row but made visible only on the row of the
			// active sort field.
			if(m_bAscending) {
				holder.m_ivStat.setImageResource(R.drawable.fm_ico_sort_ascending);
				holder.m_ivStat.setContentDescription( m_oContext.getString(R.string.dm_sort_asc));
			} else {
				holder.m_ivStat.setImageResource(R.drawable.fm_ico_sort_descending);
				holder.m_ivStat.setContentDescription( m_oContext.getString(R.string.dm_sort_desc));
			}
			
			// show the sort direction icon next to the active sort field
			switch(m_nSortField) {
			case 1:
				if(item.m_nMenuId == 30){
					holder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if(item.m_nMenuId == 31){
					holder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if(item.m_nMenuId == 32){
					holder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if(item.m_nMenuId == 33){
					holder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				if(item.m_nMenuId == 34){
					holder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				if(item.m_nMenuId == 35){
					holder.m_ivStat.setVisibility(View.VISIBLE);
				}
			default:
				
				break;
			}
			holder.m_ivIcon.setVisibility(View.GONE);
			break;
			
		// charset list
		case 50:
			item = m_oItemList.get(position);
			holder.m_tvItem.setText(item.m_strName);
			holder.m_tvItem.setVisibility(View.VISIBLE);
			// For example, if the charset is "windows-949", only that row shows the selection
			// mark.
			if(item.m_strName.equals(m_strCharset)){
				holder.m_ivStat.setVisibility(View.VISIBLE);
				holder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			
			break;
			
		// auto recovery cycle
		case 13:
			// Uses the same string resource as initializeList, so the texts match. For example, a
			// cycle of 2 marks the second row, while a cycle outside 1 to 10 marks none.
			String min = String.format(m_oContext.getString(R.string.cm_setting_auto_recovery_cycle_item), m_nAutoRecoveryCycle);
			item = m_oItemList.get(position);
			holder.m_tvItem.setText(item.m_strName);
			holder.m_tvItem.setVisibility(View.VISIBLE);
			
			if(item.m_strName.equals(min)){
				holder.m_ivStat.setVisibility(View.VISIBLE);
				holder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			
			break;
		// view / edit mode selection
		case 12:
			item = m_oItemList.get(position);
			holder.m_tvItem.setText(item.m_strName);
			holder.m_tvItem.setVisibility(View.VISIBLE);
			// Positions 0 and 1 follow the order initializeList adds them in: view mode, then edit
			// mode.
			if(position == 0 && m_bViewMode){
				holder.m_ivStat.setVisibility(View.VISIBLE);
				holder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			} else if(position == 1 && !m_bViewMode){
				holder.m_ivStat.setVisibility(View.VISIBLE);
				holder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			break;
			
		}
		return v;
	}

	private void initializeList() {
		// Cleared first so that a rebuild from notifyDataSetChanged does not add entries twice.
		m_oItemList.clear();

		switch (m_nMenuId) {
		
		case 0:
			// When USE_DEFAULT_FORMAT is on, only one family is offered, chosen by int preference
			// 11 (default 1): 1 gives ids 21/23/25, any other value gives 20/22/24. Otherwise all
			// six ids 20 to 25 are listed in pairs. The text entry 26 is always added, so the list
			// has 4 or 7 entries.
			if(CMModelDefine.B.USE_DEFAULT_FORMAT()) {
				if (m_oConfig.getIntPreference(m_oContext, 11, 1) == 1) {
					m_oItemList.add(new FileManagerMenuItem(21, R.drawable.ico_file_docx, m_oContext.getString(R.string.po_menu_item_new_doc) + " (2007)"));
					m_oItemList.add(new FileManagerMenuItem(23, R.drawable.ico_file_xlsx, m_oContext.getString(R.string.po_menu_item_new_xls) + " (2007)"));
					m_oItemList.add(new FileManagerMenuItem(25, R.drawable.ico_file_pptx, m_oContext.getString(R.string.po_menu_item_new_ppt) + " (2007)"));
				} else {
					m_oItemList.add(new FileManagerMenuItem(20, R.drawable.ico_file_doc, m_oContext.getString(R.string.po_menu_item_new_doc) + " (97-2003)"));
					m_oItemList.add(new FileManagerMenuItem(22, R.drawable.ico_file_xls, m_oContext.getString(R.string.po_menu_item_new_xls) + " (97-2003)"));
					m_oItemList.add(new FileManagerMenuItem(24, R.drawable.ico_file_ppt, m_oContext.getString(R.string.po_menu_item_new_ppt) + " (97-2003)"));	
				}	
			} else {
				m_oItemList.add(new FileManagerMenuItem(20, R.drawable.ico_file_doc, m_oContext.getString(R.string.po_menu_item_new_doc) + " (97-2003)"));
				m_oItemList.add(new FileManagerMenuItem(21, R.drawable.ico_file_docx, m_oContext.getString(R.string.po_menu_item_new_doc) + " (2007)"));
				m_oItemList.add(new FileManagerMenuItem(22, R.drawable.ico_file_xls, m_oContext.getString(R.string.po_menu_item_new_xls) + " (97-2003)"));
				m_oItemList.add(new FileManagerMenuItem(23, R.drawable.ico_file_xlsx, m_oContext.getString(R.string.po_menu_item_new_xls) + " (2007)"));
				m_oItemList.add(new FileManagerMenuItem(24, R.drawable.ico_file_ppt, m_oContext.getString(R.string.po_menu_item_new_ppt) + " (97-2003)"));
				m_oItemList.add(new FileManagerMenuItem(25, R.drawable.ico_file_pptx, m_oContext.getString(R.string.po_menu_item_new_ppt) + " (2007)"));
			}
			m_oItemList.add(new FileManagerMenuItem(26, R.drawable.ico_file_txt, m_oContext.getString(R.string.po_menu_item_new_txt)));
			break;

		case 6:
			// Only list type 5 puts "recent" first, which moves every later row down one position.
			if(m_nListType == 5) {
				m_oItemList.add(new FileManagerMenuItem(35, -1, m_oContext.getString(R.string.po_menu_item_sort_recent)));
			}
			m_oItemList.add(new FileManagerMenuItem(30, -1, m_oContext.getString(R.string.po_menu_item_sort_name)));
			m_oItemList.add(new FileManagerMenuItem(31, -1, m_oContext.getString(R.string.po_menu_item_sort_date)));

			// For example, list type 1 gives name, date, size, type (4 rows), and list type 5 with
			// paths shown gives recent, name, date, path, type (5 rows); other list types add no
			// middle entry.
			switch (m_nListType) {
			case 1:
				m_oItemList.add(new FileManagerMenuItem(32, -1,
						m_oContext.getString(R.string.po_menu_item_sort_size)));
				break;
			case 2 :
				if (!WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize) {
					m_oItemList.add(new FileManagerMenuItem(32, -1,
							m_oContext.getString(R.string.po_menu_item_sort_size)));
				}
				break;
			case 3:
			case 4:
			case 5:
				if(CMModelDefine.B.SHOW_FILE_PATH() && CMModelDefine.B.SHOW_SORT_PATH()) {
					m_oItemList.add(new FileManagerMenuItem(33, -1,
							m_oContext.getString(R.string.po_menu_item_sort_path)));
				} else {
					m_oItemList.add(new FileManagerMenuItem(32, -1,
							m_oContext.getString(R.string.po_menu_item_sort_size)));
				}
				
				break;
			default:
				break;
			}

			m_oItemList.add(new FileManagerMenuItem(34, -1, m_oContext.getString(R.string.po_menu_item_sort_type)));
			break;

		case 50:
			// The first entry is the platform default charset's display name, followed by fixed
			// Windows code pages; the ids are all -1, so rows are told apart by name.
			m_oItemList.add(new FileManagerMenuItem(-1, -1, Charset.defaultCharset().displayName()));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-932"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-936"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-949"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-950"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1251"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1252"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1253"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1254"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1255"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1256"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1257"));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1258"));
			break;
		case 13:
			// Ten entries, for 1 to 10 minutes, formatted with the same resource getView uses to
			// match the stored cycle.
			for(int i = 1; i < 11; i++ ) {
				String min = String.format(m_oContext.getString(R.string.cm_setting_auto_recovery_cycle_item), i);
				m_oItemList.add(new FileManagerMenuItem(-1, -1, min));
			}
			break;
		case 12:
			m_oItemList.add(new FileManagerMenuItem(-1, -1, m_oContext.getString(R.string.dm_view_mode)));
			m_oItemList.add(new FileManagerMenuItem(-1, -1, m_oContext.getString(R.string.dm_edit_mode)));
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is rebuilt before observers are told, so the redraw sees the new entries; the
		// setters change only row marks, while the entries change only if the vendor config or
		// preference changed.
		initializeList();
		super.notifyDataSetChanged();
	}

	/**
	 * Created for each getView call only to group the three child lookups.
	 */
	private class ViewHolder {
		ImageView m_ivIcon;
		TextView m_tvItem;
		ImageView m_ivStat;
	}
}
