/*
 * Shows the license text with agree and disagree buttons, records the answer through RuntimeConfig
 * and closes. onCreate fills the texts and finds the layouts, then onOrientationChanged sizes the
 * title bar and margins for the current orientation and binds both buttons. onConfigurationChanged
 * repeats that layout when the orientation changes and resets every text when the locale changes.
 * Either button sets preference 84 to true, sets 85 to true for agree or false for disagree, and
 * finishes the activity. Key releases reach the base class only when they match the last key
 * pressed.
 */
package com.privenex.common.register;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.RootActivity;

public class LicenseAgreement extends RootActivity
{
	/**
	 * Holds the orientation last laid out by onOrientationChanged; onConfigurationChanged compares
	 * against it to decide whether to lay out again.
	 */
	private int					m_nOrientation		= Configuration.ORIENTATION_UNDEFINED;
	private int					m_nLocaleCode		= 0;
	/**
	 * Last key pressed, or -1 when no press is pending; onKeyUp compares the released key against
	 * it.
	 */
	private int					m_nDownKey			= -1;

	private TextView			m_tvTitle;
	private TextView			m_tvLicenseInfo;
	private LinearLayout		m_layoutTitle		= null;
	private LinearLayout		m_layoutLogoImage	= null;
	private LinearLayout		m_LayoutInfoText	= null;
	private LinearLayout		m_layoutLicense		= null;

	private Button				m_btnAgree			= null;
	private Button				m_btnDisAgree		= null;
	private Toast				m_oToastMsg			= null;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
			Utils.fullScreenActivity( LicenseAgreement.this );

		// Stored so onConfigurationChanged can tell when the locale has changed and the texts need
		// setting again.
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

		setContentView( R.layout.cm_license_agreement );

		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_license_agreement_title);

		m_tvLicenseInfo = (TextView)findViewById(R.id.cm_text_license_info);
		// isChina picks between two license texts; onConfigurationChanged repeats the same choice,
		// so a locale change keeps the variant.
		if( CMModelDefine.isChina() )
			m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement_china);
		else
		m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement);
		// LinkMovementMethod makes links inside the license text respond to taps.
		m_tvLicenseInfo.setMovementMethod( LinkMovementMethod.getInstance() );

		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_layoutLogoImage = (LinearLayout)findViewById(R.id.cm_layout_polaris_logo);
		m_LayoutInfoText = (LinearLayout)findViewById(R.id.cm_layout_info_text);
		m_layoutLicense = (LinearLayout)findViewById(R.id.cm_layout_license_agreement);

		// Must come after the findViewById calls above, since it reads those views' layout params.
		// It is also what looks up the buttons and sets their click listeners.
		onOrientationChanged();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		m_nDownKey = keyCode;
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bRet = true;
		// A release without a matching press is consumed and not forwarded. For example, pressing
		// BACK and then releasing MENU returns true and only resets m_nDownKey.
		if( m_nDownKey != keyCode )
		{
			m_nDownKey = -1;
		}
		else
			switch( keyCode )
		{
			// Menu and search releases are consumed here, so the base class never handles them on
			// this screen.
			case KeyEvent.KEYCODE_MENU:			// Menu
			case KeyEvent.KEYCODE_SEARCH:		// Search
				m_nDownKey = -1;
				break;
			default:
				m_nDownKey = -1;
				bRet = super.onKeyUp(keyCode, event);
				break;
		}
		return bRet;
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		if( m_nOrientation != _newConfig.orientation )
			onOrientationChanged();
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if( m_nLocaleCode != nlocale )
		{
			m_nLocaleCode = nlocale;
			m_tvTitle.setText(R.string.cm_license_agreement_title);
			if( CMModelDefine.isChina() )
				m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement_china);
			else
			m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement);

			// The buttons are non-null here because onOrientationChanged, run from onCreate,
			// assigned them.
			m_btnAgree.setText(R.string.cm_btn_agree);
			m_btnDisAgree.setText(R.string.cm_btn_disagree);
		}
		super.onConfigurationChanged(_newConfig);
	}

	/**
	 * Uses m_tvTitle and the four layouts set in onCreate, so it can only run after them. Each
	 * call also looks up the buttons again and replaces their listeners.
	 */
	public void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation ;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		// set title text margin
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx( this, 13 );
		m_tvTitle.setLayoutParams( layoutParamTitleText );

		// set layout
		FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) m_layoutLicense.getLayoutParams();
		FrameLayout.LayoutParams frameLayoutParamLogo = (FrameLayout.LayoutParams) m_layoutLogoImage.getLayoutParams();
		FrameLayout.LayoutParams frameLayoutParamInfo = (FrameLayout.LayoutParams) m_LayoutInfoText.getLayoutParams();
		// set  Title Height
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();

		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = (int)Utils.dipToPx( this, 48 );
			m_layoutTitle.setLayoutParams( layoutParam );

			// logo Image margin set
			frameLayoutParamLogo.topMargin = (int)Utils.dipToPx( this, 50.5f );
			m_layoutLogoImage.setLayoutParams( frameLayoutParamLogo );
			// Info Text margin set
			frameLayoutParamInfo.topMargin = (int)Utils.dipToPx( this, 105 );
			frameLayoutParamInfo.bottomMargin = (int)Utils.dipToPx( this, 94 );
			m_LayoutInfoText.setLayoutParams( frameLayoutParamInfo );

			// license layout set
			frameLayoutParam.topMargin = layoutParam.height;
			m_layoutLicense.setLayoutParams( frameLayoutParam );
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx( this, 40 );
			m_layoutTitle.setLayoutParams( layoutParam );

			// logo Image margin set
			frameLayoutParamLogo.topMargin = (int)Utils.dipToPx( this, 33.5f );
			m_layoutLogoImage.setLayoutParams( frameLayoutParamLogo );
			// Info Text margin set
			frameLayoutParamInfo.topMargin = (int)Utils.dipToPx( this, 88 );
			frameLayoutParamInfo.bottomMargin = (int)Utils.dipToPx( this, 83.5f );
			m_LayoutInfoText.setLayoutParams( frameLayoutParamInfo );

			// license layout set
			frameLayoutParam.topMargin = layoutParam.height;
			m_layoutLicense.setLayoutParams( frameLayoutParam );

		}

		// set License Agree
		m_btnAgree = (Button)findViewById(R.id.cm_license_btn_agree);
		m_btnAgree.setText(R.string.cm_btn_agree);
		// set License disAgree
		m_btnDisAgree = (Button)findViewById(R.id.cm_license_btn_disagree);
		m_btnDisAgree.setText(R.string.cm_btn_disagree);
		m_btnAgree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RuntimeConfig.getInstance().setBooleanPreference( LicenseAgreement.this, 84, true );
				RuntimeConfig.getInstance().setBooleanPreference( LicenseAgreement.this, 85, true );
				finish();
			}
		});
		m_btnDisAgree.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RuntimeConfig.getInstance().setBooleanPreference( LicenseAgreement.this, 84, true );
				RuntimeConfig.getInstance().setBooleanPreference( LicenseAgreement.this, 85, false );
				finish();
			}
		});
	}

	public void onToastMessage(String message)
	{
		// Created once and then reused, so repeated calls show one Toast and only change its text.
		if( m_oToastMsg == null )
			m_oToastMsg = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		else
			m_oToastMsg.setText( message );

		m_oToastMsg.show();
	}


}
