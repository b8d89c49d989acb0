/*
 * Shows an about screen with a title, a version line, an info text and a clickable logo. onCreate
 * sets the content view, builds the version string and records the locale, then calls
 * onOrientationChanged. That method looks up the views, fills the title and version, and sets the
 * title height and top margins for the current orientation. onConfigurationChanged runs the layout
 * again when the orientation value changes, and reloads the title and info texts when the locale
 * changes. A key-up is handled only when it matches the last key-down this activity saw.
 */
package com.privenex.polarisoffice5;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;

public class OfficeProductInfo extends RootActivity {
	
	// Config value
	private int m_nOrientation;
	/**
	 * Locale code read through Utils; onConfigurationChanged compares it with the new
	 * configuration's locale to spot a locale change.
	 */
	private int m_nLocaleCode;
	/**
	 * Key code of the last key-down seen, or -1 when no key-down is pending; onKeyUp uses it to
	 * pair key-ups with key-downs.
	 */
	private int m_nDownKey;
	
	// UI Objects
	private LinearLayout m_layoutTitle;
	private TextView m_tvTitle;
	private ScrollView m_scrollInfo;
	private LinearLayout m_layoutLogo;
	private TextView m_tvVersion;
	private TextView m_tv_about_info;
	private ImageView m_ivLogo;
	
	// toast
	private Toast m_oToastMsg;
	/**
	 * Built once in onCreate and written into the version view each time onOrientationChanged
	 * runs.
	 */
	private String m_strVersion;
	
	public OfficeProductInfo(){
		m_nOrientation	= 0;
		m_nLocaleCode	= 0;
		// -1 means no key-down has been recorded yet.
		m_nDownKey		= -1;
		m_oToastMsg = null;
		
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		setContentView(R.layout.po_product_info);
		// onOrientationChanged reads this string, so it must be set before that call below.
		m_strVersion= "version "+Utils.getVersionName(this);
		m_nLocaleCode = Utils.getCurrentLocaleType(this.getResources());
		// First layout pass; it also stores m_nOrientation, which later configuration changes are
		// compared against.
		onOrientationChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		m_nDownKey = keyCode;

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// ignore key-ups whose key-down was not seen here
		if (m_nDownKey != keyCode) {
			// Cleared so the next key press starts a fresh pair.
			m_nDownKey = -1;
			return true;
		}
		
		boolean ret = true;

		switch ( keyCode ) {
			// MENU and SEARCH key-ups are consumed here: ret stays true and the superclass never
			// sees them.
			case KeyEvent.KEYCODE_MENU :
			case KeyEvent.KEYCODE_SEARCH :
				m_nDownKey = -1;
				break;
			default :
				m_nDownKey = -1;
				ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		
		// onOrientationChanged stores the new orientation, so the layout runs again only when the
		// value actually differs.
		if (m_nOrientation != _newConfig.orientation) {
			onOrientationChanged();
		}
		
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		// A locale change reloads only the title and info texts from resources; the version string
		// is left unchanged.
		if (m_nLocaleCode != nlocale) {
			m_nLocaleCode = nlocale;
			m_tvTitle.setText(R.string.cm_setting_about);
			m_tv_about_info.setText(R.string.cm_msg_about_info);
		}
		
		super.onConfigurationChanged(_newConfig);
	}
	
	public void onOrientationChanged() {
		
		// Stored for the comparison in onConfigurationChanged.
		m_nOrientation = this.getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_setting_about);
		m_scrollInfo = (ScrollView) findViewById(R.id.scroll_about_info);
		m_layoutLogo = (LinearLayout) findViewById(R.id.ll_polaris_logo);
		m_tvVersion = (TextView) findViewById(R.id.tv_about_version);
		m_tvVersion.setText(m_strVersion);
		m_tv_about_info = (TextView) findViewById(R.id.tv_about_info);
		m_ivLogo = (ImageView) findViewById(R.id.iv_about_privenex_logo);
		// A new listener is attached on every call; the URL is read from a string resource when
		// the logo is clicked.
		m_ivLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.cm_privenex_homepage))); 
			    startActivity(i); 
			}
		});
		
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		// 13dp left margin for the title in every orientation.
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13f);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		LinearLayout.LayoutParams mainLogoParam = (LinearLayout.LayoutParams)m_layoutLogo.getLayoutParams();
		LinearLayout.LayoutParams subLogoParam = (LinearLayout.LayoutParams)m_ivLogo.getLayoutParams();
		LinearLayout.LayoutParams scrollParam = (LinearLayout.LayoutParams) m_scrollInfo.getLayoutParams();
		// Portrait uses a 48dp title bar, logo margins of 30.5dp and 36dp and a 42dp scroll
		// margin; any other orientation uses 40, 25.5, 21 and 18.5dp.
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this,48f);
			m_layoutTitle.setLayoutParams(layoutParam);
			mainLogoParam.topMargin = Utils.dipToPixel(this,30.5f);
			m_layoutLogo.setLayoutParams(mainLogoParam);
			subLogoParam.topMargin = Utils.dipToPixel(this,36f);
			m_ivLogo.setLayoutParams(subLogoParam);
			scrollParam.topMargin = Utils.dipToPixel(this,42f);
			m_scrollInfo.setLayoutParams(scrollParam);
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this,40f);
			m_layoutTitle.setLayoutParams(layoutParam);
			mainLogoParam.topMargin = Utils.dipToPixel(this,25.5f);
			m_layoutLogo.setLayoutParams(mainLogoParam);
			subLogoParam.topMargin = Utils.dipToPixel(this,21f);
			m_ivLogo.setLayoutParams(subLogoParam);
			scrollParam.topMargin = Utils.dipToPixel(this,18.5f);
			m_scrollInfo.setLayoutParams(scrollParam);
		}
	}
	
	/**
	 * One Toast object is reused, so repeated calls change its text and show it again instead of
	 * creating a new one each time.
	 */
	public void onToastMessage(String message) {
		
		if (m_oToastMsg == null) {
			m_oToastMsg = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			m_oToastMsg.setText(message);
		}
		
		m_oToastMsg.show();
	}
}
