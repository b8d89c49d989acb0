package com.privenex.common.baseactivity;

import android.os.Bundle;

import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;

/**
 * Keeps its own engine handle and listener set and re-applies them, because a single EvInterface
 * is shared between activities.
 */
public class BaseSwitchableActivity extends BaseActivity
{
	protected int mInterfaceHandle = 0;		//현재 접근하는 Interface 핸들
	protected EvInterface mEvInterface;
	//기본설정 (SwitchActivity에서 사용)
	private EvListener.ViewerListener mDvListener = null;
	private EvListener.EditorListener mEvListener = null;
	private EvListener.WordEditorListener mEvWordListener = null;
	private EvListener.PptEditorListener mEvPptListener = null;
	private EvListener.SheetEditorListener mEvSheetListener = null;
	private EvListener.PdfViewerListener mEvPdfViewerListener = null;
	
	/**
	 * Takes a snapshot of the engine's current listeners. Nothing is read while mEvInterface is
	 * null.
	 */
	private void getEvLister()
	{
		if(mEvInterface != null)
		{
			mDvListener = mEvInterface.IGetDvLister();
			mEvListener = mEvInterface.IGetEvLister();
			mEvWordListener = mEvInterface.IGetEvWLister();
			mEvPptListener = mEvInterface.IGetEvPLister();
			mEvSheetListener = mEvInterface.IGetEvSLister();
			mEvPdfViewerListener = mEvInterface.IGetEvPDFLister();
		}
	}
	
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		// Reuses the existing interface or creates one from the app data directory. The handle and
		// listeners in effect at this point are recorded before super.onCreate.
		mEvInterface = EvInterface.getInterface();
		if ( mEvInterface == null )
		{
			mEvInterface = EvInterface.getInterface(Utils.getDataDir(getApplicationContext()));
		}
		mInterfaceHandle = mEvInterface.getJNIInterfaceHandleValue();
		
		//기본 Listener를 설정한다.
		getEvLister();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		
		if ( mEvInterface != null )
		{
			//JNIInterface Handle 값 설정
			//getInterface()로 핸들 값 설정하면 현재 Activity의 Handle 값과 다를 수 있다.
			//그렇기 때문에 activity가 resume될때 Listener와 함께 JNIInterface값 설정해 준다.
			//ActivityLifecycle를 제어하지 않으면, 모든 처리들은 그전 Activity의 Lifecycle이 종료된 다음에
			//설정된다. 따라서 ActivityLifecycle를 따라가는 것이 안전하다.
			mEvInterface.SetInterfaceHandleAddress(mInterfaceHandle);
			mEvInterface.ISetListener(mDvListener, mEvListener, mEvWordListener, mEvPptListener, mEvSheetListener, mEvPdfViewerListener);
		}
		super.onResume();
	}
	/**
	 * Required by BaseActivity. This class does no locale handling of its own.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
	    if(hasFocus && mEvInterface != null)
	    {
			//JNIInterface Handle 값 설정
			//getInterface()로 핸들 값 설정하면 현재 Activity의 Handle 값과 다를 수 있다.
			//그렇기 때문에 focus를 얻을 때 Listener와 함께 JNIInterface값 설정해 준다.
			mEvInterface.SetInterfaceHandleAddress(mInterfaceHandle);
			mEvInterface.ISetListener(mDvListener, mEvListener, mEvWordListener, mEvPptListener, mEvSheetListener, mEvPdfViewerListener);
	    }
	    super.onWindowFocusChanged(hasFocus);
	}
	
}
