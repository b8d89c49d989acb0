/*
 * ListActivity base with the same locale, orientation and SD-card unmount handling as
 * BaseActivity, except that it updates the title bar only on an actual change. Its locale refresh
 * runs after a locale type change, and its height is reset with the new orientation after an
 * orientation change. An SdCardEvent receiver is registered in onCreate and unregistered in
 * onDestroy. An unmount finishes the activity with RESULT_CANCELED and SdCardUnMounted set to
 * true.
 */
package com.privenex.common.baseactivity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;

public abstract class BaseListActivity extends ListActivity  implements
SdCardListener 
{
    private int m_nLocaleType = 0;
    private int m_nOrientation = 0;
	private SdCardEvent		m_oSDReceiver = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //Locale 설정 변경이 있는지 확인을 위해 Locale type을 저장한다.
        m_nLocaleType = Utils.getCurrentLocaleType(getResources());
        m_nOrientation = getResources().getConfiguration().orientation;
        // Called before super.onCreate, so unless mActionTitleBar is already set, only the screen
        // mode is applied here.
        onChangeScreen(m_nOrientation);
        
        m_oSDReceiver = new SdCardEvent();
    	m_oSDReceiver.setSdListener(this);
    	this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
   	
        super.onCreate(savedInstanceState);
       
        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
        	Utils.fullScreenActivity(this);
    }
    
    public IntentFilter getSdcardIntentFilter()
	{
     	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		intentFilter.addDataScheme("file");
		return intentFilter;
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        //Local이 변경되면 m_nLocaleType를 다시 설정한다.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		if ( m_nLocaleType !=nlocale )
		{
		    m_nLocaleType = nlocale;
		    // The engine locale is set only if an EvInterface already exists; onLocaleChange runs
		    // either way.
		    if ( EvInterface.getInterface() != null )
		    {
		        EvInterface.getInterface().ISetLocale(m_nLocaleType);
		    }

		    onLocaleChange(m_nLocaleType);

			if ( mActionTitleBar != null)
				mActionTitleBar.onLocaleChanged();
		}

		if (m_nOrientation != newConfig.orientation)
		{
			m_nOrientation = newConfig.orientation;
			onChangeScreen(m_nOrientation);
			
			if ( mActionTitleBar != null)
				mActionTitleBar.changeActionTitleBarHeight(m_nOrientation);
		}
		
		super.onConfigurationChanged(newConfig);
    }
    
    public abstract void onLocaleChange( int nLocale);
    
    //Screen 이 변경될때 호출된다.
    public void onChangeScreen( int nType )
    {
        Utils.setScreenMode(this.getWindow(), nType);
        if ( nType == Configuration.ORIENTATION_PORTRAIT && mActionTitleBar != null )
			mActionTitleBar.show();
    }

    protected void setResultFromSettingActivity()
    {
    	 // Resyncs the stored orientation, so a later change is detected against the actual
    	 // current value.
    	 m_nOrientation = getResources().getConfiguration().orientation;
    }
    
	@Override
	protected void onDestroy()
	{
		this.unregisterReceiver(m_oSDReceiver);
		System.gc();
		super.onDestroy();
	}
    
    public void onPivotLock(int nMode) {}
    
	@Override
	public void isSdCardAction(String nowAction)
	{
		// nowAction is ignored, so any receiver callback ends the activity.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();		
	}
    
    protected ActionTitleBar mActionTitleBar = null;
}
