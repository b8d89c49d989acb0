/*
 * Base activity that records the locale type and orientation at creation. On a configuration
 * change it refreshes the title bar and passes a new locale type to the EvInterface engine and to
 * the subclass's onLocaleChange. It reapplies the screen mode only when the orientation really
 * changes. An SdCardEvent receiver for MEDIA_UNMOUNTED on file URIs is registered in onCreate and
 * unregistered in onDestroy; when it fires, the activity finishes with RESULT_CANCELED and the
 * extra SdCardUnMounted set to true.
 */
package com.privenex.common.baseactivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.RootActivity;

public abstract class BaseActivity extends RootActivity implements SdCardListener
{
	static final int DOWNLOAD_SUCCESS			= 0;
	static final int DOWNLOAD_CANCEL			= 1;
	static final int DOWNLOAD_LATEST_VERSION	= 2;
	static final int DOWNLOAD_NETWORK_ERROR		= 3;
	static final int DOWNLOAD_CONFIRM_ERROR		= 4;

	private int m_nLocaleType = 0;
	private int m_nOrientation = 0;
	private SdCardEvent m_oSDReceiver = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //Locale 설정 변경이 있는지 확인을 위해 Locale type을 저장한다.
        m_nLocaleType = Utils.getCurrentLocaleType(getResources());
        m_nOrientation = getResources().getConfiguration().orientation;
        // Runs before super.onCreate, so unless mActionTitleBar was already set, only the screen
        // mode is applied and the title bar is not shown.
        onChangeScreen(m_nOrientation);
        
        m_oSDReceiver = new SdCardEvent();
    	m_oSDReceiver.setSdListener(this);
    	this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
    	
		super.onCreate(savedInstanceState);

        long lStart = System.currentTimeMillis();
        CMLog.v("***","BaseActivity start:" + lStart);
        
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
	
		// Title Bar다시 그려야 한다.
		if ( mActionTitleBar != null)
		{
			// The title bar is refreshed on every configuration change, before and regardless of
			// the locale and orientation checks.
			mActionTitleBar.onLocaleChanged();
			mActionTitleBar.changeActionTitleBarHeight();
		}
        //Local이 변경되면 m_nLocaleType를 다시 설정한다.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// Only a changed locale type reaches the engine and onLocaleChange. The engine call is
		// skipped when no EvInterface exists yet.
		if ( m_nLocaleType != nlocale )
		{
		    m_nLocaleType = nlocale;
		    if ( EvInterface.getInterface() != null )
		    {
		        EvInterface.getInterface().ISetLocale(m_nLocaleType);
		    }
		    onLocaleChange(m_nLocaleType);
		}

		// Orientation 값이 서로 다를때만 변경해야 한다.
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
        if ( nType == Configuration.ORIENTATION_PORTRAIT && mActionTitleBar != null )
			mActionTitleBar.show();
    }
    
    protected void setResultFromSettingActivity()
    {
    	 // Resyncs the stored orientation with the current configuration, so the next
    	 // onConfigurationChanged compares against it.
    	 m_nOrientation = getResources().getConfiguration().orientation;
    }
    
    
    public void onPivotLock(int nMode) {}
    
    /** Called when the button of the screen's title bar (ActionTitleBar) is pressed. */
    public void actionTitleBarButtonClick() {}
    
	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(m_oSDReceiver);
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public synchronized void isSdCardAction(String nowAction)
	{
		// nowAction is ignored, so any callback from the receiver ends the activity.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	
	public ActionTitleBar mActionTitleBar = null;
	public int getOrientation()
	{
		return m_nOrientation;
	}
}
