/*
 * Lets the user pick a cloud storage service from a list and returns the choice to the caller.
 * onCreate inflates the list layout, builds a CloudListAdapter, sizes the title bar and sets the
 * title. A row click returns RESULT_OK with the row's service type under "key_service_type", while
 * Back returns RESULT_CANCELED. A locale change resets the title and redraws the rows, and an
 * orientation change resizes the title bar.
 */
package com.privenex.polarisoffice5.account;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.RootActivity;

public class CloudListActivity extends RootActivity {

	private int m_nOrientation;
	private int m_nLocaleCode;
	private int m_nTitleId;
	
	private CloudListAdapter m_oCloudAdapter = null;
	
	private LinearLayout m_layoutTitle;
	private TextView m_tvTitle;
	private ListView m_lvCloudList;
	
	/**
	 * Casts the parent to ListView because this listener is only attached to m_lvCloudList.
	 */
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onListItemClick((ListView)parent, view, position, id);
		}
		
	};
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		setContentView(R.layout.cm_icon_menu_list);

		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_lvCloudList = (ListView)findViewById(R.id.cm_menu_list);
		m_lvCloudList.setOnItemClickListener(m_oItemClickListener);
		m_lvCloudList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvCloudList.setVisibility(View.VISIBLE);
		
		m_nOrientation = getResources().getConfiguration().orientation;
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		m_oCloudAdapter = new CloudListAdapter(this);

		onOrientationChanged();
		setTitleBar();
		m_lvCloudList.setAdapter(m_oCloudAdapter);
	}
	
	@Override
    public void onDestroy()
	{
		// reset layout
		if(m_layoutTitle != null)
			Utils.unbindDrawables(m_layoutTitle.getRootView());
		
		super.onDestroy();
    }
	
	@Override
    public void onConfigurationChanged(Configuration _newConfig)
	{
		// get lang
    	int nLocale = Utils.getLocaleType(_newConfig.locale);
    	
    	// check by lang
    	if(m_nLocaleCode != nLocale) {
    		// onLocaleChanged stores the new code, so later callbacks with the same locale do
    		// nothing.
    		onLocaleChanged(nLocale);
    	}
    	
    	// check orientation
    	if(m_nOrientation != _newConfig.orientation)
    		onOrientationChanged();
    	
		super.onConfigurationChanged(_newConfig);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back sets RESULT_CANCELED and finishes, and the event is still passed to the
			// superclass.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		return super.onKeyUp(keyCode, event);

	}
	
	/**
	 * getServiceType yields -1 for a position past the end of the list, and the caller then
	 * receives -1 as the service type.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent result = new Intent();
		result.putExtra("key_service_type", m_oCloudAdapter.getServiceType(position));
		setResult(RESULT_OK, result);
		finish();
	}
	
	private void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		setTitleBar();
		
		// This redraws rows from the items already built; the adapter's list is not rebuilt, so
		// row names keep the text taken from the storage config.
		if(m_oCloudAdapter != null)
			m_oCloudAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Re-reads the orientation from resources and sets the title bar to 48 dp in portrait or 40 dp
	 * otherwise; m_layoutTitle must already be found.
	 */
	private void onOrientationChanged() {
    	m_nOrientation = getResources().getConfiguration().orientation;

		Utils.setScreenMode(getWindow(), m_nOrientation);
    	
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		} else {
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}
	
	private void setTitleBar() {
    	// The title id is fixed, so calling this after a locale change resolves the same string in
    	// the new language.
    	m_nTitleId = R.string.fm_title_select_cloud;
    	
    	if (m_nTitleId > 0) {
    		m_tvTitle.setText(m_nTitleId);
    	}
	}
}
