/*
 * Shows the four dictionary languages (Korean, English, Chinese, Japanese) as a settings list and
 * stores one dictionary choice per language. Rows are enabled only when the intent extra
 * "key_interanl_mode" is true. Tapping an enabled row saves its id in m_nDictionary and opens a
 * list dialog of that language's options. Picking an option writes "language base + option index"
 * to an int preference (keys 90 to 93). SetDictionaryAdapter reads the same preferences to show
 * each row's summary. onResume rebuilds the rows, and configuration changes reapply the screen
 * mode, the title and any open dialog.
 */
package com.privenex.polarisoffice5.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.RootActivity;

import java.util.ArrayList;

public class SetDictionaryActivity extends RootActivity {

	// General Item
	public int m_nLocaleCode = 0;
	/**
	 * Last orientation applied through Utils.setScreenMode; onConfigurationChanged compares
	 * against it so the screen mode is reapplied only when the orientation really changes.
	 */
	public int m_nOrientation;
	
	// user interface value.
	private boolean m_bInternalMode = false;
	private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();

	/**
	 * Id of the last tapped row (0 to 3, matching the SET_DICTIONARY constants and the row m_nId
	 * values); showDictionaryDialog and setDictionary both switch on it, so it must be set before
	 * the dialog opens.
	 */
	private int m_nDictionary;
	public static final int SET_DICTIONARY_KO = 0;
	public static final int SET_DICTIONARY_EN = 1;
	public static final int SET_DICTIONARY_ZH = 2;
	public static final int SET_DICTIONARY_JA = 3;

	// list
	private ArrayList<SettingItem> m_oDictionaryList = new ArrayList<SettingItem>();
	private ListView m_lvDictionaryList;
	private SetDictionaryAdapter m_oDictionaryAdapter;
	
	
	// dialog.
	private AlertDialog m_oDictionaryDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity( this );
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if( bundle != null ) {
			// Defaults to false when the extra is absent, and with no extras at all the flag keeps
			// its false initial value; in both cases every row is built disabled and clicks do
			// nothing.
			m_bInternalMode = bundle.getBoolean( "key_interanl_mode", false );
		}
			
		// intent filter
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.docmaster.CLOSE"); 
		
		// layout
		setContentView( R.layout.cm_settings );
		
		// language
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );	

		// orientation.
		onOrientationChanged();
		
		// title.
		TextView oTitle = (TextView)findViewById( R.id.cm_setting_title );
		// The title text is a resource id, so onLocaleChanged sets it again to pick up the new
		// language.
		oTitle.setText( R.string.cm_setting_dictionary );
		
		// ListView
		m_lvDictionaryList = (ListView)findViewById(R.id.cm_setting_list);
		// The adapter starts empty; rows are filled by setSettingList in onResume, which runs
		// before the list is first shown.
		m_oDictionaryAdapter = new SetDictionaryAdapter(this);
		m_lvDictionaryList.setAdapter( m_oDictionaryAdapter );
		m_lvDictionaryList.setOnItemClickListener(m_oDictionaryClickListener);
		m_lvDictionaryList.setSelector( getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvDictionaryList.setDivider(null);
		
	}	// end of onCreate.
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Rebuilding on every resume refreshes the enabled state, and the notify makes the adapter
		// re-read the stored preferences for the summaries.
		setSettingList();
		m_oDictionaryAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses a still-showing dialog before the activity's window goes away.
		if ( m_oDictionaryDialog != null && m_oDictionaryDialog.isShowing() ) {
			m_oDictionaryDialog.dismiss();
		}
		super.onDestroy();
	}
	
	// Set : Setting Item List
	private void setSettingList() {
		
		// Clearing first keeps repeated onResume calls from appending duplicate rows; the adapter
		// holds this same list object after setList.
		m_oDictionaryList.clear();
		
		// korea
		{
			SettingItem settingItem = new SettingItem();
			// The row id is what both the click listener and the adapter switch on; here 0 selects
			// preference key 90 and base 0.
			settingItem.m_nId = 0; 
			settingItem.m_nTitleId = R.string.cm_dictionary_korea;
			settingItem.m_bIsEnable = m_bInternalMode;
			m_oDictionaryList.add( settingItem );
		}
		// english
		{
			SettingItem settingItem = new SettingItem();
			settingItem.m_nId = 1; 
			settingItem.m_nTitleId = R.string.cm_dictionary_english;
			settingItem.m_bIsEnable = m_bInternalMode;
			m_oDictionaryList.add( settingItem );
		}
		// chinese
		{
			SettingItem settingItem = new SettingItem();
			settingItem.m_nId = 2; 
			settingItem.m_nTitleId = R.string.cm_dictionary_chinese;
			settingItem.m_bIsEnable = m_bInternalMode;
			m_oDictionaryList.add( settingItem );
		}
		// japanese
		{
			SettingItem settingItem = new SettingItem();
			settingItem.m_nId = 3; 
			settingItem.m_nTitleId = R.string.cm_dictionary_japanese;
			settingItem.m_bIsEnable = m_bInternalMode;
			m_oDictionaryList.add( settingItem );
		}

		m_oDictionaryAdapter.setList( m_oDictionaryList );
	}
	
	// Set Dictionary
	private AdapterView.OnItemClickListener 	m_oDictionaryClickListener 	= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores positions past the end of the row list.
			if (position < m_oDictionaryList.size()){
				SettingItem item = m_oDictionaryList.get( position );
				
				// set item
				if (item.m_bIsEnable){
					m_nDictionary = item.m_nId;
					showDictionaryDialog();
				}
			}
		}
	};
	
	
	
	// Locale : Screen for languages displayed.
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		
		// Checks for changes in language.
		int nLocale = Utils.getLocaleType( _newConfig.locale );
		// Only a change in locale type triggers a refresh.
		if ( m_nLocaleCode != nLocale ) {
			onLocaleChanged( nLocale );
		}
		
		// Adjust the screen size when screen was changed.
		if ( m_nOrientation != _newConfig.orientation ) {
			onOrientationChanged();
		}
		
		super.onConfigurationChanged( _newConfig );
	}
	private void onLocaleChanged( int _nLocale ) {
		// Reads the locale type back from the current resources rather than from the argument.
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		
		// dialog.
		if ( m_oDictionaryDialog != null && m_oDictionaryDialog.isShowing() ) {
			// Re-creating the dialog reloads its title and items in the new language;
			// showDictionaryDialog dismisses the old dialog first.
			showDictionaryDialog();
		}
		
		// title.
		TextView oTitle;
		oTitle = (TextView)findViewById(R.id.cm_setting_title);
		oTitle.setText( R.string.cm_setting_dictionary );
	}
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode( getWindow(), m_nOrientation);
	}
	
	
	private void showDictionaryDialog() {
		
		// Closes any previous dialog so only one is open at a time.
		if ( m_oDictionaryDialog != null && m_oDictionaryDialog.isShowing() ) {
			m_oDictionaryDialog.dismiss();
		}
		
		String[] strItems = null;
		// Korean is the fallback title; if m_nDictionary were outside 0 to 3, strItems would stay
		// null.
		int nTitle = R.string.cm_dictionary_korea;
		switch (m_nDictionary) {
		case SET_DICTIONARY_KO:
			nTitle = R.string.cm_dictionary_korea;
			strItems = new String[] {
					getString(R.string.cm_dictionary_ko_ko_summary),
					getString(R.string.cm_dictionary_ko_en_summary),
					getString(R.string.cm_dictionary_ko_zh_summary),
					getString(R.string.cm_dictionary_ko_ja_summary),
			};
			break;
		case SET_DICTIONARY_EN:
			nTitle = R.string.cm_dictionary_english;
			strItems = new String[] {
					getString(R.string.cm_dictionary_en_ko_summary),
					getString(R.string.cm_dictionary_en_en_summary),
					getString(R.string.cm_dictionary_en_zh_summary),
					getString(R.string.cm_dictionary_en_ja_summary),
			};
			break;
		case SET_DICTIONARY_ZH:
			nTitle = R.string.cm_dictionary_chinese;
			// Chinese offers two options and Japanese three, so the option index runs 0 to 1 and 0
			// to 2 for those languages.
			strItems = new String[] {
					getString(R.string.cm_dictionary_zh_ko_summary),
					getString(R.string.cm_dictionary_zh_en_summary),
			};
			break;
		case SET_DICTIONARY_JA:
			nTitle = R.string.cm_dictionary_japanese;
			strItems = new String[] {
					getString(R.string.cm_dictionary_ja_ko_summary),
					getString(R.string.cm_dictionary_ja_en_summary),
					getString(R.string.cm_dictionary_ja_ja_summary),
			};
			break;
		}
		
		m_oDictionaryDialog = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
		.setTitle( nTitle )
		.setItems( strItems, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped index into strItems. AlertDialog list items close the
					// dialog after this runs.
					setDictionary( which );
				}
			})
			.create();
		
		// Touches outside the dialog do not dismiss it.
		m_oDictionaryDialog.setCanceledOnTouchOutside(false);
		
		m_oDictionaryDialog.show();
	}
	
	// stored value : language base (0/10/20/30) + selected item index
	private void setDictionary(int type) {
		// Example: on the English row, choosing the second option (which = 1) stores 10 + 1 = 11
		// under key 91, and the adapter shows that as cm_dictionary_en_en_summary.
		switch(m_nDictionary) {
		case SET_DICTIONARY_KO:
			m_oConfig.setIntPreference(this, 90, 0 + type);
			break;
		case SET_DICTIONARY_EN:
			m_oConfig.setIntPreference(this, 91, 10 + type);
			break;
		case SET_DICTIONARY_ZH:
			m_oConfig.setIntPreference(this, 92, 20 + type);
			break;
		case SET_DICTIONARY_JA:
			m_oConfig.setIntPreference(this, 93, 30 + type);
			break;
		}
		
		// Redraws the rows so the changed summary is read back from the preference.
		m_oDictionaryAdapter.notifyDataSetChanged();
	}
}
