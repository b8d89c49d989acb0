/*
 * TabActivity base that records the locale type and orientation. It forwards a changed locale type
 * to the EvInterface engine and to onLocaleChange, and reapplies the screen mode only when the
 * orientation differs from the stored one. It has no title bar handling. An SdCardEvent receiver
 * for MEDIA_UNMOUNTED on file URIs is registered in onCreate and unregistered in onDestroy. An
 * unmount finishes the activity with RESULT_CANCELED and SdCardUnMounted set to true.
 */
package com.privenex.common.baseactivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;

public abstract class BaseTabActivity extends TabActivity implements
SdCardListener {
    private int m_nLocaleType = 0;
    private int m_nOrientation = 0;
	private SdCardEvent m_oSDReceiver = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //Locale 설정 변경이 있는지 확인을 위해 Locale type을 저장한다.
        m_nLocaleType = Utils.getCurrentLocaleType(getResources());
        m_nOrientation = getResources().getConfiguration().orientation;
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
		// Comparing with the stored type keeps repeated configuration changes with the same locale
		// from reaching the engine and the subclass.
		if ( m_nLocaleType !=nlocale )
		{
		    m_nLocaleType = nlocale;
		    if ( EvInterface.getInterface() != null )
		    {
		        EvInterface.getInterface().ISetLocale(m_nLocaleType);
		    }

		    onLocaleChange(m_nLocaleType);
		}

        // Orientation is compared the same way, so other changes such as a locale switch do not
        // reapply the screen mode.
        if (m_nOrientation != newConfig.orientation)
        {
            m_nOrientation = newConfig.orientation;
            onChangeScreen(m_nOrientation);
        }
        
        
		super.onConfigurationChanged(newConfig);
    }
    
    public abstract void onLocaleChange( int nLocale);
    
    //Screen 이 변경될때 호출된다.
    public void onChangeScreen( int nType )
    {
        Utils.setScreenMode(this.getWindow(), nType);
    }
    
    protected void setResultFromSettingActivity()
    {
    	 // Resyncs the stored orientation with the current configuration, so the next comparison
    	 // uses the real value.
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
		// nowAction is ignored, so any callback from the receiver ends the activity.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
		
	}
}
