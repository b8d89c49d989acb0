package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeEventMacro;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener,
																	EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE,
																	E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO,
																	E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
																	E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE,
																	E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT,
																	E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
//Common View
	protected EvBaseView mView;
	protected MainLinearLayout mMainLinearLayout;
	public EvInterface mEvInterface;										// The Engine Handle
	public MainActionBar mMainActionBar;									// Main case ActionBar
	public EvPrintHelper mEvPrintHelper;
	private EvPowerSaveOption mPowerSaveOption;

//Info
	public int mDocExtensionType;
	public int mDocType;
	protected int mInternalCmdType;
	protected String mTempPath;
	
	/**
	 * Set to true by fisnishbyMultipleLauncher just before finish.
	 */
	boolean m_bByMultipleLauncher;								// 싱글/Multiple tab 구분을 위하여..						
	
	// File Sync 데이터 : 사용하기 전에 mSyncFileServiceType 확인하고 사용할것
	protected String mSyncAbsolutePath;		// Sync File 전체로컬 Path	=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFilePath;			// 내부 DB의 PCPath 		=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileTargetId;		// 스토리지 ID			=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileId;			// File ID				=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileStorageId;	// 스토리지 풀 ID			=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileContentSrc;	// Sync Content Src 	=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	/**
	 * -1 means the document is not in a sync folder, and the other sync fields must not be used.
	 */
	protected int mSyncFileServiceType; 	// 현재 Sync 폴더인지 확인. -1이면 Sync폴더 아님.
	protected long mSyncFileUpdatTime; 		// Sync DB 업데이트 타임
    protected long mSyncFileSize;			// Sync 파일 사이즈


	
//Activity or Popup
	protected boolean mbFinishCalled;	
	/**
	 * Static, so it is shared across viewer instances; finishEx resets it to null.
	 */
	protected static AlertDialog mErrorAndClosePopup = null;	
	
	protected boolean m_bBroadcastChange;
	protected String mstrSampleDocPath;
	protected DictionaryPanelMain m_DictionaryPanel;
	protected EvClipboardHelper mClipBoard;

	/**
	 * Broadcasts the close action with the command type, then sets m_bByMultipleLauncher before
	 * finishing.
	 */
	public void fisnishbyMultipleLauncher(int internalcmdType)
	{
		Intent intent = new Intent();
		intent.setAction("com.privenex.docmaster.CLOSE");
		intent.putExtra("INTCMD", internalcmdType);
		sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		this.finish();
	}
	public void finishEx()
	{
		CMLog.d("EvBaseViewerActivity", "Called finishEx");
		// The popup reference is static and shared by all viewer instances, so it is cleared here
		// to avoid keeping a dialog from a finished activity.
		mErrorAndClosePopup = null;
		
		MyApplication.getInstance().setCurrentViewer(null);
		super.finish();
	}

	private String	mPrintPath;										// printpath
	private int m_nPrintMaxPage;
	protected QuickScrollView mQuickScroll;								// 빠른이동
	protected String mstrOpenFilePath;	
	protected boolean m_bBroadcastMode;

	@Override
	protected void onDestroy()
	{
		// Cleared before super.onDestroy, so the layout is no longer referenced while the base
		// class tears down.
		mMainLinearLayout = null;
		super.onDestroy();
		
		CMLog.d("EvBaseViewerActivity", "onDestroy");

		// 열렸던 팝업윈도우를 종료한다.
		dismissPopupWindow();
		
		mPowerSaveOption = null;		

		if(mQuickScroll != null)
		{
			mQuickScroll.QuickScrollFinalize();
			mQuickScroll = null;
		}

		if( mMainActionBar != null ) {
			mMainActionBar.MainActionBarFinalize();
			mMainActionBar = null;			
		}
		
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() ) {
			CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();
		}
		
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ) ) {		
			if( m_DictionaryPanel != null ) {
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		
		
		// finish 처리되지 않은 경우 엔진을 닫고 핸들을 해제한다.
		if(!mbFinishCalled && mEvInterface != null)
		{
			mEvInterface.IClose();
			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
			if(mView.getInterfaceHandleAddress() != 0)
				mEvInterface.deleteInterfaceHandle(mView.getInterfaceHandleAddress());
			mEvInterface = null;
		}
		
		if( mClipBoard != null ) {
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}

		// cancel broadcasting
		if (m_bBroadcastMode)
			terminateBroadcastMode();
		
		// finishEx already clears the current viewer. Here it is cleared, and the open info reset,
		// only when that path did not run.
		if(!mbFinishCalled){
			MyApplication.getInstance().setCurrentViewer(null);
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		}
		

		// Unbinding drawables from the root view before the GC request lets view bitmaps be
		// released.
		Utils.unbindDrawables(findViewById(R.id.root_view));
		System.gc();
	}
	
	// 다른 창에 갔다가 돌아 왓을때.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		
		// setEvListener needs an engine interface, so one is created if it was dropped. The handle
		// address is attached before the listener is set and before the print and request-code
		// handling below uses the engine.
		if(mEvInterface == null) { // setEvListener() 하기 위해서는 mEvInterface 생성이 필요하다
			mEvInterface = EvInterface.getInterface(Utils.getDataDir(this));
		}
		
		if(mEvInterface != null)
			mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
			
		setEvListener();
		
		// SD CARD UnMount Action..
		if ( data != null && data.getBooleanExtra("SdCardUnMounted", false) == true ) {
			CMLog.d("EvBaseViewerActivity", "OnActivityReult SdCardUnMounted");
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}
		
		// 프린터 실행 후 돌아왔을때
		if( requestCode == 15 ) {
			EvInterface.getInterface().ICancel();
			RequestViewerPrint();
		}
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) 
			{
				case 13:
					setResultFromSettingActivity();
					break;
					
				case 60:	// broadcasting intent
					onStartBroadcast();
					break;
					
				case 6:	//request thumbnail list
					RequestThumbnail(data);
					break;
					
				case 30:	//request password list
					// Set before the reopen, so it is already true when the engine handles
					// IOpenEx.
					bEncryptDoc = true;
					onResultPassWordActivity(data);
					break;
					
				case 61: // broadcast 문서 변경
	                String strPath = data.getStringExtra("key_broadcast_file_path");
	                BCConfig.setFilePath(strPath);   // 현재 broadcast 중인 파일 경로를 갱신
	                ServerCommandManager.getInstance().sendChangeDocument(); // 슬레이브 단말들에 문서 변경을 알린다.

	                Intent intent = new Intent(this, OfficeLauncherActivity.class);
	                intent.putExtra("key_filename", strPath);
	                intent.putExtra("key_broadcast_mode", true);
	                intent.putExtra("key_broadcast_master", true);
	                
	                // The service type is read first. -1 means a non-sync document: the sync
	                // fields keep their old values and are not forwarded to the launcher.
	                mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);	// -1 (default) : non-sync 문서
	                if(mSyncFileServiceType != -1){	
	                    mSyncAbsolutePath	= data.getStringExtra("key_sync_current_file");          
	                    mSyncFilePath		= data.getStringExtra("key_sync_file_path");         
	                    mSyncFileTargetId	= data.getStringExtra("key_sync_target_id");         
	                    mSyncFileId			= data.getStringExtra("key_sync_file_id");           
	                    mSyncFileStorageId	= data.getStringExtra("key_sync_storage_id");
	                    mSyncFileContentSrc	= data.getStringExtra("key_contentsrc");           
	                    mSyncFileServiceType= data.getIntExtra("key_sync_service_type", -1);	// -1 (default) : non-sync 문서            
	                    mSyncFileUpdatTime  = data.getLongExtra("key_sync_updatetime", 0);
	                    mSyncFileSize		= data.getLongExtra("key_sync_size", 0);
	                    
	                    intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
	                    intent.putExtra("key_sync_file_path",mSyncFilePath);
	                    intent.putExtra("key_sync_target_id", mSyncFileTargetId);
	                    intent.putExtra("key_sync_file_id", mSyncFileId);
	                    intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
	                    intent.putExtra("key_contentsrc",mSyncFileContentSrc); 
	                    intent.putExtra("key_sync_service_type",mSyncFileServiceType);
	                    intent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
	                    intent.putExtra("key_sync_size", mSyncFileSize);
	                }
	                startActivity( intent );

                    // The new launcher activity is already started, and the flag is true by the
                    // time onEndBroadcast runs.
                    m_bBroadcastChange = true;
	                onEndBroadcast();
					break;
			}
		}
		
		// Vendor-only request codes are checked after the generic switch, and each case checks the
		// result code itself.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
		{
			switch (requestCode) {
				case 7369332: {
					if( mEvPrintHelper != null ) {
						mEvPrintHelper.onRequestViewerPrint(true, false);
					}
					break;
				}
				case 6516850: {
					switch (resultCode) {
						case RESULT_OK:
							if( mEvPrintHelper != null ) {
								mEvPrintHelper.setChooseIntent(data);
								showDialog(30);
							}
							break;
						default:
							if( mEvPrintHelper != null ) {
								mEvPrintHelper.onRequestViewerPrint(true, false);
							}
							break;
					}
					break;
				}
			}
		}
	}
	
	public void onReflow()
	{
		mEvInterface.ISetViewMode(5);
	}

	protected boolean bEncryptDoc = false;
	private void onResultPassWordActivity(Intent data)
	{
		String pass = data.getStringExtra("key_new_file");		

		// The string "exit" ends the viewer. Any other value is used as the password to reopen the
		// file with the temp path.
		if(pass.equals("exit")){
			finish();
		}
		else {
			mEvInterface.IOpenEx(mstrOpenFilePath, pass,mTempPath);
		}
	}
	

	public void RequestThumbnail(Intent data )
	{
		mEvInterface.ISetListener(this, null, null , null, null, null);	
		// Defaults to -1 when the extra is absent, and the value is passed to IMovePage unchanged.
		int nPageNum = data.getIntExtra("THUMBNAIL_GOTO", -1);
		mEvInterface.IMovePage(6, nPageNum);
	}
	
	public void ReqeustViewerBookClip(Intent data)
	{
		EV.BOOK_CLIP 	a_Clip;		
		a_Clip = mEvInterface.EV().getBookClip();
		a_Clip.szFilePath = data.getStringExtra("FILEPATH");
		a_Clip.szClipName = data.getStringExtra("CLIPNAME");
		CMLog.d("EvBaseViewerActivity", "a_Clip.szFilePath  = " + a_Clip.szFilePath + " a_Clip.szClipName = " +a_Clip.szClipName);
		mEvInterface.IApplyBookClip(a_Clip);
	}
 
	/* 프린트 하려는 뷰어화면을 요청하는 함수  */
	public void RequestViewerPrint()
	{	
		// Every vendor except FV13 clears the print directory. FV13 instead resets m_nPrintMaxPage
		// below.
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
            FileUtils.deleteDirectory(mPrintPath, false);
        }
		
		if(mEvInterface == null || mEvInterface == null)
			return;

		int bLandScape = 0;
		
		// The engine takes orientation as an int: 1 for landscape, 0 otherwise.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			bLandScape = 1;
		
		// Print가 다시 시작되기 전에 m_nPrintMaxPage 값을 0으로 초기화
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			m_nPrintMaxPage = 0;
		}
		
		// 출력영역을 초기화 한다.
		mView.setPrintMode(false);

		// Doc types 1 and 3 redraw through the page bitmap. Other types first push the current
		// view size and orientation to the engine, then redraw.
		if(mDocType != 1 && mDocType != 3)
		{
			// 화면 크기를 다시 설정한다
			mEvInterface.IChangeScreen(bLandScape, mView.getWidth(), mView.getHeight());			
			// 다시 화면을 그린다.  
			EvInterface.getInterface().IReDraw();
		
		}
		else
			EvInterface.getInterface().IEditPageRedrawBitmap();		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }	
    
    public void fileOperationInfo()	// 공통의 메뉴를 실행시 핸들러
	{
    	Intent intent = new Intent( this, FileInfoActivity.class);
    	intent.putExtra("INTCMD", mInternalCmdType);
		intent.putExtra( "key_doc_open_info", true );
		
		// Internal command type 3 reports the sample document path instead of the opened file.
		if( mInternalCmdType == 3)
		{
			intent.putExtra( "key_current_file", mstrSampleDocPath );
		}
		else
			intent.putExtra( "key_current_file", mstrOpenFilePath );
		
		// Page and word counts are sent only for doc types 1 and 6.
		if(mDocType == 1 || mDocType == 6 )
		{
			EV.SUMMARY_DATA summaryData = mEvInterface.IGetSummaryData();
			intent.putExtra( "key_current_file_doc_type", mDocType );
			intent.putExtra( "key_current_file_doc_page", summaryData.nPage );
			intent.putExtra( "key_current_file_doc_words", summaryData.nWords );
		}
		startActivity( intent );
	}
	/* Help activity  web  */
	public void	onHelp()
	{
		final ChinaNetworkCheck checknetwork = new ChinaNetworkCheck( this);
		checknetwork.onStartNetworkCheck( new ChinaNetworkCheck.OnChinaNetworkCheckListner() {
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onAgree() {
				String strUrl = NoticeNotifyManager.getHelpUrl(EvBaseViewerActivity.this);
				// When the notice manager gives no URL, the help URL from resources is used.
				if(strUrl == null){
					strUrl = getString(R.string.po_url_help);
				}
				
				if(CMModelDefine.B.USE_WEB_VIEW()){
					Intent intent = new Intent(EvBaseViewerActivity.this, OfficeWebView.class);
					intent.putExtra("key_web_title", R.string.po_web_title_help);
					intent.putExtra("key_web_url", strUrl);
					startActivity(intent);
				} else{
					Intent intent = null;
					intent = new Intent(Intent.ACTION_VIEW);
					
					// If no activity can open the URL, the exception is only logged and nothing is
					// shown.
					try{
						Uri uri = Uri.parse(strUrl);
						intent.setData(uri);
						startActivity(intent);
					} catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	@Override public boolean onPrepareOptionsMenu( Menu menu )
	{
		boolean bResult = true;
		
		if( CMModelDefine.B.USE_EVENT_MACRO() ) {
			menu.clear();
			// The menu is rebuilt every time. The "Bind" item, id 0, is added only while no macro
			// is recording, and onOptionsItemSelected handles that id.
			if( !OfficeEventMacro.isRecording )
				menu.add( 0, 0, 0, "Bind" );
		}
		else {
			bResult = super.onPrepareOptionsMenu( menu );
		}
		
		return bResult;
	}
	
	@Override
	public boolean onMenuOpened( int featureId, Menu menu )  
	{
		boolean bResult = super.onMenuOpened( featureId, menu );
		
		return bResult;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
		boolean result = true;

		if( CMModelDefine.B.USE_EVENT_MACRO() ) {
			switch( item.getItemId() ) {
				case 0:
					Intent intent = new Intent( this, OfficeEventMacro.class );
					intent.putExtra( "eventmacro_binding", true );
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity( intent );
					break;
					
				default: 
					result = super.onOptionsItemSelected( item );
			}
		}
		else
			result = super.onOptionsItemSelected( item );

		return result;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		switch( id )
		{			
			// removeDialog drops these ids from the activity's managed dialog cache, so a later
			// showDialog builds them anew.
			case 26:
			case 28:
			case 30:
			case 32:
			case 57:
				removeDialog( id );
				break;
			default:
				break;		
		}
		
	}
	
	/** 
	 * 설정된 최소/최대 배율 안에 있는 zoom 값들을 배열로 반환한다.
	 */
	protected int[] getZoomValueArray() {
		Vector<Integer> zoomValueVector = new Vector<Integer>();
		// 가능한 모든 ZOOM 값들.
		int [] zoomList = {25, 50, 75, 100, 125, 200, 300,400};
		// Config 정보 호출
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		// for문을 돌면서  zoomList와 Config값을 비교해서 포함된(Config 값 안에 있는)항목들만 zoomValueVector 추가.
		for(int i=0; i<zoomList.length; i++)
		{
			if( zoomList[i] >= info.nMinZoom && zoomList[i] <= info.nMaxZoom) {
				zoomValueVector.add(zoomList[i]);
			}
		}
		// Vector형태의 zoomValueVector을 int의 array 형태로 전환.  
		int zoomValueArray[] = new int [zoomValueVector.size()];
		
		for(int i=0; i<zoomValueVector.size(); i++)
			zoomValueArray[i] = zoomValueVector.get(i);
	
		return zoomValueArray;
	}

	private AlertDialog mZoomMenu;
	/**
	 * The label and value vectors are filled in step, so the tapped index picks the matching
	 * value. The values 0 and 1 mark the fit entries and can't clash with a percentage, since the
	 * smallest step is 25.
	 */
	public void onZoomMenu( boolean isToolbar )
	{	
		// 툴바가 아닌 경우 fit 메뉴를 추가한다 
		Vector<String> zoomStringVector = new Vector<String>(); 
		Vector<Integer> zoomValueVector = new Vector<Integer>(); 
		
		if( !isToolbar ) {
			switch (getDocExtensionType()) {
				case 1:
				case 19:
					zoomStringVector.add(getString(R.string.dm_fit_slide));
					zoomValueVector.add(0);
				break;
	
				case 5:
				case 20:
				case 38:
					zoomStringVector.add(	getString(R.string.dm_fit_width_height));
					zoomValueVector.add(	0);
					break;
					
				case 12:
					break;
			
				default:
					zoomStringVector.add(getString(R.string.dm_fit_page));
					zoomValueVector.add(0);
					break;				
			}

			if(mDocExtensionType != 12)
			{
				zoomStringVector.add(getString(R.string.dm_fittowidth));
				zoomValueVector.add(1);
			}
		}

		int validZoomValueArray[] = getZoomValueArray();
		int zoomList[] = 			new int []{25, 50, 75, 100, 125, 200, 300, 400};
		for(int index=0; index<zoomList.length; index++)
		{
			// binarySearch is valid here only because getZoomValueArray keeps the ascending order
			// of its fixed list. Each step is also cross-checked against the configured min/max
			// range.
			int validZoomIndex = Arrays.binarySearch(validZoomValueArray, zoomList[index]);
			if(validZoomIndex >= 0)
			{
				zoomStringVector.add(Integer.toString(validZoomValueArray[validZoomIndex]) + "%");
				zoomValueVector.add(validZoomValueArray[validZoomIndex]);
			}
		}
						
		String [] zoomMenuString = new String[zoomStringVector.size()];
		zoomStringVector.toArray(zoomMenuString);
		
		final Integer [] zoomValue =  new Integer[zoomValueVector.size()];
		zoomValueVector.toArray(zoomValue);
		
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		String zoomTitle = getString(R.string.dm_zoom) + " - " + info.nZoomRatio + "%";
		mZoomMenu = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() ).setTitle(zoomTitle)		
				.setItems( zoomMenuString, new DialogInterface.OnClickListener() {	 
					@Override public void onClick( DialogInterface dialog, int which ) {				 
						if( which < zoomValue.length ) {
							int zoomLevel = zoomValue[which];							

							switch(zoomLevel) {
								case 0:
									mEvInterface.ISetViewMode(4);
								break;
							
								case 1:
									mEvInterface.ISetViewMode(1);
								break;
							
								default:
									mEvInterface.ISetZoom(	0,
																			zoomLevel,
																			0, 0, 0, 0, 0, 0, 0, 0, 0);	
								break;
							}
						}
					}// onClick				
				} )	// Click Listener
				.create();
		
		// Only a choice or the back key closes the zoom list; touching outside does not.
		mZoomMenu.setCanceledOnTouchOutside(false);
		mZoomMenu.show();
		
	}	
	
	// ==============================================================================
	// 1. public method 
	// ============================================================================== 
	public void onSendFilePath( boolean  bPdf , int type)
	{
		
		if( bPdf )
		{
			Intent exportToPdf = new Intent( this, ExportToPdf.class );
			
			// If the open file's folder is not savable, the same file name is used under the
			// external storage root. For example, /a/b/doc.docx becomes <root>/doc.docx.
			String savePath = new String(mstrOpenFilePath);
			if(!FileUtils.isSavableDirectory(this, mstrOpenFilePath))
			{
				final String LOCAL_ROOT_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
				savePath = LOCAL_ROOT_PATH+"/"+FileUtils.getFileName(mstrOpenFilePath);				
			}
			
			exportToPdf.putExtra("key_filename", mDocExtensionType );
			exportToPdf.putExtra( "key_current_file", savePath );
			exportToPdf.putExtra( "key_content_mode", type );
			exportToPdf.putExtra("PDFSaveToEmail", true);
			exportToPdf.putExtra("INTCMD", this.getInternalCmdType());
			startActivityForResult( exportToPdf, 29 );
		}
		else
		{
			File f = new File(mstrOpenFilePath);
			Uri uri = Uri.fromFile(f);
			
			// With no '.' in the path, lastIndexOf gives -1 and substring(0) returns the whole
			// path as the extension.
			int idx_exe = mstrOpenFilePath.lastIndexOf('.');
			String temp = mstrOpenFilePath.substring(idx_exe + 1);

			Intent intent = new Intent(Intent.ACTION_SEND);
			String mimeType = FileUtils.getMimeTypeFromExtension(temp.toLowerCase());
			// An unknown extension falls back to "application/<ext>". "application/mspowerpoint"
			// is then remapped to the vnd.ms-powerpoint type.
			if( mimeType == null )
				mimeType = "application/" + temp.toLowerCase();
			
			if (mimeType.compareToIgnoreCase("application/mspowerpoint") == 0) {
				mimeType = "application/vnd.ms-powerpoint";
			}

			intent.setType(mimeType);
			
			// Only for FV03 and plain text: the file's text, read with a limit of 2000, is added
			// as a message body next to the stream.
			if (mimeType.compareToIgnoreCase("text/plain") == 0 && CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))	{
				String text = FileUtils.getTextFromFile(getApplicationContext(), mstrOpenFilePath, 2000);
				intent.putExtra("sms_body", text);
				intent.putExtra("PolarisOfficeMode", true);
			}
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			CharSequence title = getString(R.string.po_menu_title_send);

			Intent wrapperIntent = Intent.createChooser(intent, title);
			startActivity(wrapperIntent);
		}
	}
}
