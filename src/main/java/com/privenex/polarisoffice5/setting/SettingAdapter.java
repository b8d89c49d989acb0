/*
 * Supplies the rows of the general settings list, reusing recycled row views through a ViewHolder
 * stored as the view tag. Title items become category headers. Other items show a title and a
 * summary, taken from the item's m_nSummary or, for certain ids, from a stored preference, the web
 * storage sync data or the app version. Items with a visible check box get their checked state
 * from id-specific preferences. Tapping the box sends the item id as an empty message to the
 * Handler given to the constructor, when that handler is not null.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter{

	private LayoutInflater					m_oInflater;
	private ArrayList<SettingItem>			m_oItemList = new ArrayList<SettingItem>();
	
    /**
     * Linear scan returning the first item with the given m_nId, or null.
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
     * Keeps the caller's list reference; null becomes an empty list.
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
     * Returns null for positions at or past the end.
     */
    public Object getItem(int position) {
        return (m_oItemList != null && !m_oItemList.isEmpty() && m_oItemList.size() > position) ? m_oItemList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final int pos = position;
        final ViewHolder holder;
        // Recycled views keep their previous contents, so each branch below must set every child's
        // visibility and text again.
        if (convertView == null) {
            convertView = m_oInflater.inflate(R.layout.cm_settings_item, null );
            
            // View
            holder = new ViewHolder();
            holder.m_title 			= (TextView)convertView.findViewById( R.id.cm_setting_title );
            holder.m_itemTitle 		= (TextView)convertView.findViewById( R.id.settings_item_title );
            holder.m_itemSummary 	= (TextView)convertView.findViewById( R.id.settings_item_sub_title );
            holder.m_checkBox 		= (CheckBox)convertView.findViewById( R.id.settings_item_selected );
            holder.m_buttonDisable 	= (ImageButton)convertView.findViewById( R.id.settings_item_disable );
            holder.m_flDivider 		= (FrameLayout)convertView.findViewById( R.id.settings_item_divider );

			convertView.setTag( holder );
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
		
		// Set Data
		final SettingItem setting = m_oItemList.get( pos );
		
		// category title.
        if ( setting.m_IsTitle ) {
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText( setting.m_nTitleId );
			
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_itemSummary.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			holder.m_buttonDisable.setVisibility(View.VISIBLE);
			holder.m_flDivider.setVisibility(View.GONE);
	        // Header rows do not respond to clicks.
	        convertView.setClickable(false);
        }
        
        // list item.
        else {
        	holder.m_flDivider.setVisibility(View.VISIBLE);
    		holder.m_title.setVisibility(View.GONE);
    		holder.m_itemTitle.setVisibility(View.VISIBLE);
    		holder.m_itemSummary.setVisibility(View.VISIBLE);
    		holder.m_checkBox.setVisibility(View.VISIBLE);
    		
    	    // color by selected.
    	    holder.m_itemTitle.setTextColor( colorTitle );        	    
    	    holder.m_itemSummary.setTextColor( colorSummary );
			final RuntimeConfig config = RuntimeConfig.getInstance();
    		
    		// SubTitle.
    		holder.m_itemTitle.setText( setting.m_nTitleId);
    		
    		// m_nSummary is a string resource id; 0 or less clears the text so a recycled view
    		// does not show an old summary.
    		if ( setting.m_nSummary > 0 )
    			holder.m_itemSummary.setText( setting.m_nSummary );
    		else
    			holder.m_itemSummary.setText( "" );
    		
    		switch ( setting.m_nId ) {
    		// default format
    		case 0:
    			// Preference 11 defaults to 1; 0 shows the 2003 format string, and any other value
    			// shows the 2007 string.
    			int docType = config.getIntPreference( mContext, 11, 1 );
    			if(docType == 0) {
    				holder.m_itemSummary.setText( R.string.cm_setting_default_format_2003 );
    			} else {
    				holder.m_itemSummary.setText( R.string.cm_setting_default_format_2007 );
    			}
    			break;
    			
            case 4:
                if ( setting.m_bIsEnable ){
                	// Turns the item itself off when the recent file list is empty, so it stays
                	// disabled on later binds until the item is rebuilt.
                	if ( RecentFileManager.getInstance().isEmpty( mContext ) ) {
                		setting.m_bIsEnable = false;
                	}
                }
    			break;
    		case 12:
    			int cycle = WebStorageAPI.WSSyncData.syncPeriod;
    			String summary;
    			// A sync period of 0 shows the manual string; any other value is formatted into
    			// the cycle summary, e.g. 30 fills the string's placeholder with 30.
    			if ( cycle == 0 ) {
    				summary = mContext.getString( R.string.cm_setting_sync_cycle_manual );
    			}
    			else {
    				summary = String.format( mContext.getString( R.string.cm_setting_sync_cycle_summary ), cycle );
    				
    			}
    			holder.m_itemSummary.setText( summary );
    			break;
    		case 14:
    			// Reuses the summary local declared under case 12, since all cases share one
    			// switch scope.
    			summary = String.format( mContext.getString( R.string.cm_setting_sync_size_summary ), WebStorageAPI.WSSyncData.syncMaxSize );
    			holder.m_itemSummary.setText( summary );
    			break;
    		case 21:
    			holder.m_itemSummary.setText( "Version " + Utils.getVersionName( mContext ) );
    			break;
    		}
    		
    		// enable
    		{
	    		holder.m_itemTitle.setEnabled( setting.m_bIsEnable );
	    		holder.m_itemSummary.setEnabled( setting.m_bIsEnable );
	    		holder.m_checkBox.setEnabled( setting.m_bIsEnable );
	    		if ( !setting.m_bIsEnable ) {
	    			holder.m_buttonDisable.bringToFront();
	    			holder.m_buttonDisable.setVisibility(View.VISIBLE);
	    		}
	    		else {
	    			holder.m_buttonDisable.setVisibility(View.GONE);
	    		}
	    		convertView.setEnabled( setting.m_bIsEnable );
    		}
    		
    		
    		// Check.
    		holder.m_checkBox.setVisibility( setting.m_nCheckShow );
			// Only rows with a visible check box get the drawable, the click listener and a
			// checked state.
			if ( setting.m_nCheckShow == View.VISIBLE ) {
	    		holder.m_checkBox.setButtonDrawable(mContext.getResources().getDrawable( R.drawable.btn_check ) );
				// The listener is set again on every bind, so a recycled box acts for its current
				// item.
				holder.m_checkBox.setOnClickListener( new View.OnClickListener() {
					public void onClick( View v ) {
						// The message's what is the item id, so the handler can tell which setting
						// was toggled; with a null handler nothing is sent.
						if ( mHandler != null )
							mHandler.sendEmptyMessage( setting.m_nId );
						// For item 10 the box is set from preference 18 right after the message is
						// sent.
						if(setting.m_nId == 10) {							
							boolean isLoginEnable = config.getBooleanPreference(mContext, 18, false);
	               			if (isLoginEnable)
	               			{
	               				holder.m_checkBox.setChecked(!isLoginEnable);
	               			}
	               			else{
		               			holder.m_checkBox.setChecked(isLoginEnable);
	               			}
						}
					}
				});


				// Ids not listed below leave the box unchecked; each listed id reads its own
				// preference key with its own default.
				boolean isChecked = false;
				switch ( setting.m_nId ) {
                case 1:
                	isChecked = config.getBooleanPreference( mContext, 12, false );
    				break;
                case 2:
                	isChecked = config.getBooleanPreference( mContext, 13, true );
                	break;
    			case 3:
                	isChecked = config.getBooleanPreference( mContext, 14, true );
    				break;
    			case 8:
                	isChecked = config.getBooleanPreference( mContext, 16, true );
    				break;
    			case 10:
                	isChecked = config.getBooleanPreference( mContext, 18, false );
    				break;
    			case 11:
                	isChecked = config.getBooleanPreference( mContext, 80, true );
    				break;
    			case 13:
    		    	// Sync network 0 checks the box and 1 unchecks it; any other value leaves it
    		    	// false.
    		    	switch ( WebStorageAPI.WSSyncData.syncNetwork ) {
    		    	case 0:
    		    		isChecked = true;
    		    		break;
    		    	case 1:
    		    		isChecked = false;
    		    		break;
    		    	}
    		    	break;
    			}
    			holder.m_checkBox.setChecked( isChecked );
			}
        }
        
        return convertView;
    }
	
	
    private ColorStateList 		colorTitle 	= null;
    private ColorStateList 		colorSummary 	= null;
	private Context mContext;
	/**
	 * May be null, in which case check box clicks send no message.
	 */
	private Handler mHandler;
	
    private class ViewHolder {
        TextView m_title;
        TextView m_itemTitle;
        TextView m_itemSummary;
        FrameLayout m_flDivider;
        CheckBox m_checkBox;
        ImageButton	m_buttonDisable;
    }
	
	/**
	 * The handler receives check box clicks, and the context is used for preferences, strings and
	 * resources.
	 */
	public SettingAdapter( Context context, Handler handler ) {
        
        m_oInflater = LayoutInflater.from( context );
        m_oItemList = new ArrayList<SettingItem>(); 
       
        // default colorstatelist.
		if ( context != null ) {
	        colorTitle = context.getResources().getColorStateList(R.color.cm_list_item_name);
	        colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
		}
		
		mContext = context;
		mHandler = handler;
    }
}
