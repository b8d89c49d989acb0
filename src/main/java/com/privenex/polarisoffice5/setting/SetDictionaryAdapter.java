/*
 * Supplies the rows of the dictionary settings list, building a fresh row view on every getView
 * call. A SettingItem marked as a title becomes a fixed-height category header with every other
 * child hidden. Any other item shows its title resource and a summary. The summary comes from the
 * int preference selected by the item's id (keys 90 to 93), which is mapped to a summary string.
 * Each item's m_bIsEnable sets the enabled state of its text, check box and row, and shows an
 * overlay button on disabled rows. The item list is replaced wholesale through setList.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;

import java.util.ArrayList;

public class SetDictionaryAdapter extends BaseAdapter{

	private LayoutInflater					m_oInflater;
	/**
	 * Holds the caller's list itself, since setList assigns the reference rather than copying, so
	 * edits by the activity show up on the next notify.
	 */
	private ArrayList<SettingItem>			m_oItemList = new ArrayList<SettingItem>();
	private Context m_oContext;
	
	
    /**
     * Linear scan returning the first item whose m_nId matches, or null for an empty list or no
     * match.
     */
    public SettingItem getItemById(int nId) {
        if (m_oItemList == null || m_oItemList.isEmpty()) return null;
        for (int i = 0; i < m_oItemList.size(); i++) {
            SettingItem item = m_oItemList.get(i);
            if (item.m_nId == nId) return item;
        }
        return null;
    }

    /**
     * A null argument becomes an empty list, so getCount and getView never see null.
     */
    public void setList(ArrayList<SettingItem> list) {
        m_oItemList = list;
        if (m_oItemList == null) {
            m_oItemList = new ArrayList<SettingItem>();
        }
    }

    public int getCount() {
        return m_oItemList != null && !m_oItemList.isEmpty() ? m_oItemList.size() : 0;
    }

    /**
     * Returns null for positions at or past the end rather than throwing.
     */
    public Object getItem(int position) {
        return (m_oItemList != null && !m_oItemList.isEmpty() && m_oItemList.size() > position) ? m_oItemList.get(position) : null;
    }

    public long getItemId(int position) {
        // Row ids are just list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Inflates a new row each call; convertView is not reused, so the holder tag set below is
        // not read back in this adapter.
        View itemView = m_oInflater.inflate(R.layout.cm_settings_item, null );
        
        // View
        ViewHolder holder 	= new ViewHolder();
        holder.m_title 			= (TextView)itemView.findViewById( R.id.cm_setting_title );
        holder.m_itemTitle 		= (TextView)itemView.findViewById( R.id.settings_item_title );
        holder.m_itemSummary 	= (TextView)itemView.findViewById( R.id.settings_item_sub_title );
        holder.m_checkBox 		= (CheckBox)itemView.findViewById( R.id.settings_item_selected );
        holder.m_buttonDisable 	= (ImageButton)itemView.findViewById( R.id.settings_item_disable );
        holder.m_flDivider 		= (FrameLayout)itemView.findViewById( R.id.settings_item_divider );

		itemView.setTag( holder );
		
		// Set Data
		SettingItem setting = m_oItemList.get(position);
		
		// category title.
        if ( setting.m_IsTitle ) {
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText( setting.m_nTitleId );
			
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_itemSummary.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			holder.m_buttonDisable.setVisibility(View.GONE);
			holder.m_flDivider.setVisibility(View.GONE);
	        itemView.setClickable(false);
	        
	        // title layout.
			float fCategoryHeight = Utils.dipToPixel(m_oContext, 25.33f); // 20/0.79
	        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(    
	            AbsListView.LayoutParams.MATCH_PARENT, (int)fCategoryHeight);
	        itemView.setLayoutParams(layoutParam);
        }
        
        // list item.
        else {
        	holder.m_flDivider.setVisibility(View.VISIBLE);
        	
    	    // color by selected.
    	    holder.m_itemTitle.setTextColor( colorTitle );        	    
    	    holder.m_itemSummary.setTextColor( colorSummary );
    	    RuntimeConfig config0 = RuntimeConfig.getInstance();
    		
    		// SubTitle.
    		holder.m_itemTitle.setText( setting.m_nTitleId);
    		
    		// summary code : language base (0/10/20/30) + selected item index
    		switch ( setting.m_nId ) {
    		case 0:
    			setting.m_nSummary = config0.getIntPreference( m_oContext, 90, 0 );
    			break;
    		case 1:
    			setting.m_nSummary = config0.getIntPreference( m_oContext, 91, 10 );
    			break;
    		case 2:
    			setting.m_nSummary = config0.getIntPreference( m_oContext, 92, 20 );
    			break;
    		case 3:
    			setting.m_nSummary = config0.getIntPreference( m_oContext, 93, 30 );
    			break;
    		}
    		
    		// Codes outside the listed ones leave the summary text as inflated from the layout.
    		switch(setting.m_nSummary) {
    		case 0:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ko_ko_summary);
    			break;
    		case 1:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ko_en_summary);
    			break;
    		case 2:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ko_zh_summary);
    			break;
    		case 3:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ko_ja_summary);
    			break;
    		case 10:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_en_ko_summary);
    			break;
    		case 11:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_en_en_summary);
    			break;
    		case 12:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_en_zh_summary);
    			break;
    		case 13:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_en_ja_summary);
    			break;
    		case 20:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_zh_ko_summary);
    			break;
    		case 21:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_zh_en_summary);
    			break;
    		case 30:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ja_ko_summary);
    			break;
    		case 31:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ja_en_summary);
    			break;
    		case 32:
    			holder.m_itemSummary.setText( R.string.cm_dictionary_ja_ja_summary);
    			break;
    				
    		}
    		
    		// Check.
    		holder.m_checkBox.setVisibility( setting.m_nCheckShow );

    		// enable
    		{
	    		holder.m_itemTitle.setEnabled( setting.m_bIsEnable );
	    		holder.m_itemSummary.setEnabled( setting.m_bIsEnable );
	    		holder.m_checkBox.setEnabled( setting.m_bIsEnable );
	    		// Disabled rows bring the disable button in front of the row's other children
	    		// before showing it.
	    		if ( !setting.m_bIsEnable ) {
	    			holder.m_buttonDisable.bringToFront();
	    			holder.m_buttonDisable.setVisibility(View.VISIBLE);
	    		}
	    		else {
	    			holder.m_buttonDisable.setVisibility(View.GONE);
	    		}
	    		// Disabling the whole row view as well as its children keeps the row's enabled
	    		// state in step with the item.
	    		itemView.setEnabled( setting.m_bIsEnable );
    		}
        }
        
        return itemView;
    }
    
    private class ViewHolder {
        TextView m_title;
        TextView m_itemTitle;
        TextView m_itemSummary;
        FrameLayout m_flDivider;
        CheckBox m_checkBox;
        ImageButton	m_buttonDisable;
    }

    
    /**
     * Loaded in the constructor from the list item colour resources; they stay null when the
     * context is null.
     */
    private ColorStateList 		colorTitle 	= null;
    private ColorStateList 		colorSummary 	= null;
	
	
	
	
/**
 * The context is kept for preference reads and dip conversion in getView.
 */
public SetDictionaryAdapter( Context context ) {
        
        m_oInflater = LayoutInflater.from( context );
        m_oItemList = new ArrayList<SettingItem>(); 
       
        // default colorstatelist.
		if ( context != null ) {
	        colorTitle = context.getResources().getColorStateList(R.color.cm_list_item_name);
	        colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
		}
		m_oContext = context;
    }
}
