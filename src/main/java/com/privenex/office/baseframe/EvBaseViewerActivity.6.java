package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.print.NativePdfExportPrintAdapter;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener , EvListener.ViewerListener,
EvGestureCallback,EvPrintHelper.OnPrintListener,EvGestureCallback.msg,
									E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE,
									E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT,
									E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE,
									E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE,
									E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE 
									, E.EV_THUMBNAIL_OPTION_TYPE
{
	public EvInterface mEvInterface = null;

	//부모클래스 View를 쓴다면 이곳에 바인딩
	protected EvBaseView mView = null;

	public int	m_nEdgeWidth;
	public int	m_nEdgeHeight;
	
	protected String mstrOpenFilePath;
	
	protected boolean	mbLoadComplete = false;
	protected boolean	mbLoadFail = false;

	boolean m_bByMultipleLauncher;

	///////////////////////////////////////////////////////////////////////
	// 공통
	///////////////////////////////////////////////////////////////////////
	private boolean  mbStartFindText = false;
	private int      mViewSearchMode = 0;
	private EditText mFindText = null;

	protected boolean mbSaveing = false;
	protected boolean mbSaveAndFinish = false;
	protected boolean mbFinishCalled = false;
	
	protected int	mInternalCmdType;

	protected QuickScrollView mQuickScroll = null;

	///////////////////////////////////////////////////////////////////////
	// Message
	///////////////////////////////////////////////////////////////////////
	static protected final String searchResultCode = new String("SEARCH_RESULT_CODE");
	static protected final String searchContent = new String("SEARCH_CONTENT");
	static protected final String dialogId = new String("DIALOG_ID");

	protected static AlertDialog mErrorAndClosePopup = null;

	private  String	 mPrintFilePath;
	private  int     mPrintPageCount;
	private  int     mPrintCurPage;
	private  AlertDialog mPrintProgressPopup;


	///////////////////////////////////////////////////////////////////////
	// 공통
	///////////////////////////////////////////////////////////////////////
	private TextView mPrintProgressText;
	private ProgressBar mProgress;

	public EvPrintHelper	mEvPrintHelper = null;

	// action bar
	public	MainActionBar				mMainActionBar;

	private String mPrintPath;
	
	protected String mTempPath;
	public int mDocType;
	
	private int	m_nPrintStartPage;
	private int	m_nPrintEndPage;
	
	protected boolean	m_bBroadcastMode;
	protected boolean	m_bBroadcastChange; //broadcast로 viwer변경시 Temp폴더를 흰수행않기위해

	private int			m_nLastPosX;
	private int			m_nLastPosY;
	private int			m_nLastWidth;
	
	protected int		mSyncFileServiceType;
	
	protected NativePdfExportPrintAdapter mNativePdfExportPrintAdapter;
	protected boolean mbIsCloudPrint;
	
	protected boolean bEncryptDoc;

	protected DictionaryPanelMain m_DictionaryPanel;
	
	protected Handler mGetPageThumbnailHandler;
	
	protected int mnSaveThumbOption;

	public boolean mIsContentSearch;
	
	protected boolean mIsShowSmartArtAlert;
	private boolean mIsCheckContainSmartArt;
	private HashMap<Integer, Boolean> mSmartHashMap;

	private boolean mbScroll;
	Runnable RunnableUpdateMainActionBar;
	public final Handler messageHandler;
	private PointerDrawView mPointerView;

	/**
	 * Builds a message for messageHandler carrying up to two int extras. A null key leaves that
	 * value out of the bundle, so a reader asking for it gets Bundle's default of 0.
	 */
	protected Message fillMsg( int key, String dataKey1, int data1, String dataKey2, int data2 )
	{    
		Message message = messageHandler.obtainMessage();
	    message.what = key;

	    Bundle bundle = new Bundle();
	    if ( dataKey1 != null )
	        bundle.putInt( dataKey1, data1 );
	    
	    if ( dataKey2 != null )
	        bundle.putInt( dataKey2, data2 );
	    
	    message.setData( bundle );
	    return message;
	}

	@Override
	public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount)
	{
		Message msg;

		CMLog.d("EvBaseViewerActivity", "OnSearchMode nReuslt = " + nResult);
		// Results 0 and 2 post the same failure payload (code 2 with the fail string) but leave
		// different values in mViewSearchMode. Unlisted results post nothing and leave the mode
		// unchanged.
		switch ( nResult )
		{
			case 1:
				mViewSearchMode = 1;
				messageHandler.sendMessage( fillMsg( 1, searchResultCode, 1, null, 0 ) );

				// IME가 화면을 가리는 것을 방지하기 위해...
				EvUtil.hideIme( this, mFindText.getWindowToken() );
				break;
			case 3:
				mViewSearchMode = 3;
				// Result 3 posts no payload, only message 2 after an 800 ms delay.
				messageHandler.sendEmptyMessageDelayed( 2, 800 );
				break;
			case 16:
				mViewSearchMode = 16;
				messageHandler.sendMessage( fillMsg( 1, searchResultCode, 16, searchContent, R.string.dm_result_search_end ) );
				break;
			case 2:
				Toast.makeText( this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT ).show();
				mViewSearchMode = 2;
				msg = fillMsg( 1, searchResultCode, 2, searchContent, R.string.dm_result_search_fail );
				messageHandler.sendMessage( msg );
				break;
			case 0:
				// 검색 실패
				Toast.makeText( this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT ).show();
				mViewSearchMode = 0;
				msg = fillMsg( 1, searchResultCode, 2, searchContent, R.string.dm_result_search_fail );
				messageHandler.sendMessage( msg );
				break;
			case 80:
				mViewSearchMode = 80;
				msg = fillMsg( 1, searchResultCode, 2, searchContent, R.string.dm_replaceall_exceed_limit );
				messageHandler.sendMessage( msg );
				break;
			case 49:	// Replace All의 결과
				CMLog.d("EvBaseViewerActivity", "nReplaceAllCount = " + nReplaceAllCount);
				messageHandler.sendMessage( fillMsg( 1, searchResultCode, 49, searchContent, nReplaceAllCount) );
				break;
			case 50: 	// 검색을 시작하라
				messageHandler.sendMessage(fillMsg(1, searchResultCode, 50, searchContent, 1));
				break;
			case 51: 	// 치환을 시작한다.
				messageHandler.sendMessage(fillMsg(1, searchResultCode, 51, searchContent, 1));
				break;
		}
		// Set after every result, including ones not matched by the switch.
		mbStartFindText = true;
	}
	
	/**
	 * Print-mode termination restores the engine's initial heap size and leaves print mode without
	 * showing the dialog. Any other termination posts dialog message 9. Both paths then run the
	 * delayed error handling.
	 */
	@Override
	public void OnTerminate() 
	{		
		// PrintMode에서 종료된 경우
		if( mView != null && mView.isPrintMode() )
		{
			mEvPrintHelper = null;
			mEvPrintHelper =null;
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			removeDialog(27);
			mView.setPrintMode( false );
		}			
		else
		{
			messageHandler.sendMessage( fillMsg( 3, dialogId, 9, null, 0 ) );			
		}
			
		// Bound to the main looper so the error dialog runs on the UI thread whichever thread
		// calls this. The inner Handler created inside run() is therefore on the main looper too.
		Handler h = new Handler( Looper.getMainLooper() );
		h.postDelayed( new Runnable()
		{
			public void run()
			{
				// A termination while saving reports a truncated document. Otherwise the load is
				// marked failed, a memory error is shown, and progress dialog 10 is dismissed 2
				// seconds later.
				if( mbSaveing )
				{
					AlertErrorAndCloseDlg( R.string.dm_open_document_truncated );
					mbSaveing = false;
				}
				else
				{
					mbLoadFail = true;
					
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10 );
						}
					}, 2000);
					AlertErrorAndCloseDlg( R.string.dm_extract_err_memory );
				}
			}
		}, 100 );
	}

	@Override
	public Bitmap GetBitmap( int w, int h, boolean isNotUsedSmoothRender )
	{
		// Runs on every bitmap request, before the view renders the bitmap.
		processLoadComplete( );
		
		return mView.getBitmap( w, h, isNotUsedSmoothRender );
	}

	@Override
	public Bitmap GetPrintBitmap( int w, int h )
	{
		return mView.getPrintBitmap( w, h );
	}

	@Override
	public void OnPrintCompleted( int zoomScale )
	{
		CMLog.w("EvBaseViewerActivity", "print complete - zoom : " + zoomScale );
		try {
			// Always writes to the same file under the SD root's print folder, so each completed
			// print overwrites the last result. PNG is lossless, so the quality argument of 100
			// has no effect.
			java.io.OutputStream out = new java.io.FileOutputStream(CMDefine.OfficeDefaultPath.getInstance( this ).SDROOT_PATH() + "/print/resultPrint.PNG");
			mView.mPrintResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void OnBFinalDrawBitmap(int nReserved) {
		
	}
	
	@Override
	public void OnDrawBitmap( int nCallId, int bShowAutomap )
	{
		// Callback 2 forces view mode 1 for document type 38 in any mode. For types 1, 2 and 3 it
		// does so only in viewer mode.
		if(nCallId == 2 && mDocType == 38)
		{
			ChangeViewMode( 1 );
		}

		if(nCallId == 2 && ( ( mDocType == 1 || mDocType == 3 || mDocType == 2 ) && IsViewerMode() ) )
		{
			ChangeViewMode( 1 );
		}

		if( RunnableUpdateMainActionBar != null )
			runOnUiThread(RunnableUpdateMainActionBar);
		
		// Stored before the redraw is posted, so drawAllContents on the UI thread sees this call
		// id.
		mView.mCallBackID = nCallId;
		CMLog.d("EvBaseViewerActivity", "Called OnDrawBitmap");
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mView.drawAllContents();
			}
		});
		if( nCallId == 44 )
		{
			// For callback 44, a PDF viewer acting as broadcast master does a full redraw; every
			// other case redraws the edit page bitmap.
			if( this instanceof PDFViewerActivity && isBroadcastMaster() )
			{
				mEvInterface.IReDraw();
			}
			else
			{
				mEvInterface.IEditPageRedrawBitmap();
			}
			
		}
		else
		{
			if( (nCallId == 27 || nCallId == 61) && mbScroll && ( !isBroadcastSlave() || isBroadcastSingle() ) )
			{
				//QuickScroll Scroll Bar drag event scroll -> Scroll일 때 show() 한다.
				mQuickScroll.show( mView.getHeight() );		
			}
			
			if( isBroadcastMaster() )
			{
				EV.SCREEN_INFO screenInfo = mEvInterface.IGetScreenPos();
				
				// The view position is sent only when it changes. The last values are stored even
				// when the width is 0, so a zero-width position is recorded but never sent.
				if( screenInfo != null && ( m_nLastPosX != screenInfo.nX || m_nLastPosY != screenInfo.nY || m_nLastWidth != screenInfo.nWidth ) )
				{
					m_nLastPosX = screenInfo.nX;
					m_nLastPosY = screenInfo.nY;
					m_nLastWidth = screenInfo.nWidth;
					
					if( screenInfo.nWidth > 0 )
						ServerCommandManager.getInstance().sendViewPosition( screenInfo.nX, screenInfo.nY, screenInfo.nWidth );
				}
				
				if(mPointerView != null ) {
					mPointerView.setZoom( mEvInterface.IGetConfig().nZoomRatio );
				}
			}

			if( m_bBroadcastMode )
			{
				EV.SCROLLINFO_EDITOR scrollEditor = mEvInterface.IGetScrollInfo_Editor();
				// A negative scroll position is the blank margin beside the page. For example,
				// nCurPosX of -24 gives an edge width of 24, and any value of 0 or above gives 0.
				if( scrollEditor.nCurPosX < 0 )
				{
					m_nEdgeWidth = scrollEditor.nCurPosX * -1;
				}
				else
				{
					m_nEdgeWidth = 0;
				}
				
				if( scrollEditor.nCurPosY < 0 )
				{
					m_nEdgeHeight = scrollEditor.nCurPosY * -1;
				}
				else
				{
					m_nEdgeHeight = 0;
				}
				
				if(mPointerView != null ) {
					mPointerView.setEdge( m_nEdgeWidth, m_nEdgeHeight );
				}			
			}
			
			if(nCallId == 262)
			{
				// Holds mSyncObject while comparing the private bitmap with the view size. Any
				// mismatch in width or height sends message 0 to the view's handler.
				synchronized (mView.mSyncObject) {
					Bitmap privateBitmap = mView.getPrivateBitmap();
					if(privateBitmap != null)
					{
						if((mView.getWidth() != privateBitmap.getWidth()) || (mView.getHeight() != privateBitmap.getHeight()))
						{
							mView.mHandler.sendEmptyMessage(0);			
						}
					}	
				}				
			}	
			
			//smart art 여부 확인
			if(mIsCheckContainSmartArt){
				onCheckSmartArt(mEvInterface.EV().getConfigInfo().nCurPage);
			}
		}
	}
	
	/**
	 * Pages already in mSmartHashMap are skipped. A page with no entry triggers
	 * checkContainSmartart unless a save-and-finish is pending or the alert is already showing.
	 * This method only reads the map.
	 */
	private void onCheckSmartArt(int nPage){
		if(mSmartHashMap == null){
			mSmartHashMap = new HashMap<Integer, Boolean>();
		}
		Boolean isSmartArt = null;
		isSmartArt = mSmartHashMap.get(nPage);
		if(isSmartArt == null){
			if(!mbSaveAndFinish && !mIsShowSmartArtAlert){
				checkContainSmartart();
			}
		}
		
	}

	protected void ChangeViewMode(int mode)
	{
		// Screen mode is applied even when the engine or view is missing and the mode change is
		// skipped.
		Utils.setScreenMode( getWindow(), getResources().getConfiguration().orientation );

		if(mEvInterface == null || (EvBaseView)getmView() == null)
			return;
		
		// Broadcast mode passes 0 for the fourth and fifth arguments; normal mode passes 1.
		if( m_bBroadcastMode )
		{
			mEvInterface.IChangeViewMode( mode
										, ((EvBaseView)getmView()).getBitmapWidth()
										, ((EvBaseView)getmView()).getBitmapHeight()
										, 0
										, 0
										, 1	);
		}
		else
		{
			mEvInterface.IChangeViewMode( mode
					, ((EvBaseView)getmView()).getBitmapWidth()
					, ((EvBaseView)getmView()).getBitmapHeight()
					, 1
					, 1
					, 1	);
		}
	}

	@Override
	public void OnPrintMode( final String strPrintFile )
	{
		// Print callbacks are ignored once mEvPrintHelper is null.
		if( mEvPrintHelper != null )
		{
			// Vendor FV13 hands the callback to the print helper instead of handling it here.
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
			{
				if( mEvPrintHelper != null )
					mEvPrintHelper.OnPrintMode(strPrintFile);
			}
			else
			{
				// A null file means printing was cancelled: the engine is cancelled, the viewer is
				// requested again and print mode is left.
				if( strPrintFile == null )
				{
					mEvPrintHelper = null;
					
					messageHandler.sendMessage( fillMsg( 11, null, 0, null, 0 ) );	
					EvInterface.getInterface().ICancel();

					// 인쇄 작업이 취소되는 경우. viewrequest를 보내준다..
					RequestViewerPrint();
					mPrintFilePath = null;

					mView.setPrintMode( false );
				}
				else
				{
					// Progress stops at the page count. For example, with 5 pages and the current
					// page at 5, nothing changes.
					if( mPrintPageCount > mPrintCurPage )
					{
						mPrintCurPage++;
						mPrintProgressText.setText( String.format("%s (%d/%d)", getString(R.string.dm_progress_printing), mPrintCurPage, mPrintPageCount) );
						mProgress.setProgress(mPrintCurPage);
					}
				}
			}
		}
	}

	@Override
	public void OnPrintedCount( int nTotalCount )
	{
		if( mEvPrintHelper != null )
		{
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
			{
				if( mEvPrintHelper != null ){
					mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
					mEvPrintHelper.OnPrintedCount(nTotalCount);
				}
			}
			else
			{
				// Cleared first so later print callbacks are ignored.
				mEvPrintHelper = null;
				
				if (mPrintProgressPopup != null)
					mPrintProgressPopup.dismiss();
					
				removeDialog( 26 );
				
				// Zero printed pages shows the no-content dialog instead of starting a print app.
				if( nTotalCount == 0 )
				{
					//프로그래스 창 제거
					messageHandler.sendMessage( fillMsg( 11, null, 0, null, 0 ) );	
										
					mPrintFilePath = null;
					
					//alert창 노출
					DialogManager dialog = DialogManager.instance();
					dialog.show(this, DialogManager.DialogType.PRINT_NO_CONTENT);
				}
				else
				{	
					// 프린트 완료 후 native mode 모드로 되돌리기..
					if( nTotalCount == mPrintCurPage )
						mView.setPrintMode( false );
					
					try
					{
						if(CMModelDefine.isEpsonPrinter()){	//Epson printer
							Intent intent = null;
							
							// This print app receives the folder and the names of every file
							// directly inside it.
							int file_type = 3;
							String folder_name = mPrintFilePath;
							ArrayList<String> arrayFilePath = FileUtils.getArrayChildFileName(folder_name);
							
							intent = new Intent("com.epson.mobilephone.samsungprint.photo");
							intent.putExtra("FILE_TYPE", file_type);
							intent.putExtra("FOLDER_NAME", folder_name);
							intent.putExtra("FILE_NAME", arrayFilePath);
							intent.putExtra("MEDIA_TYPE", 0);
							intent.putExtra("MEDIA_SIZE",  0);
							intent.putExtra("COLOR_MODE", 0);
							intent.putExtra("LAYOUT_TYPE", 1);
							intent.putExtra("PACKAGE_NAME", getPackageName());
							
							startActivityForResult(intent, 15);
						} else {
							Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
							intent.putExtra( Intent.EXTRA_STREAM, Uri.parse( mPrintFilePath ) );
							intent.putExtra( Intent.EXTRA_TITLE, "Polaris Office 5" );
							
							// Vendor FV03 passes the file name, path and page range through the
							// shortcut extras. The range is reset to 0 afterwards so the next
							// print starts clean.
							if( CMModelDefine.S.CURRENT_VENDOR().equals("FV03") )
							{
								intent.putExtra( Intent.EXTRA_SUBJECT , FileUtils.getFileName(mstrOpenFilePath) );
								intent.putExtra( Intent.EXTRA_SHORTCUT_NAME , mstrOpenFilePath );
								intent.putExtra( Intent.EXTRA_SHORTCUT_ICON , m_nPrintStartPage);
								intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE , m_nPrintEndPage);
								intent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, true );
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK  );
								m_nPrintStartPage = 0;
								m_nPrintEndPage = 0;
							}
							
							startActivityForResult( intent, 15 );
						}
					}
					catch( ActivityNotFoundException e )
					{
						messageHandler.sendMessage( fillMsg( 11, null, 0, null, 0 ) );
					}
					
					mPrintFilePath = null;
				}
			}
		}
	}

	@Override
	public void OnTextToSpeachString( final String strTTS )
	{
	}
	
	private void doPrintPdfDocument()
	{
		String PRINT_SERVICE = null;
		
		try 
		{
			// PRINT_SERVICE is looked up by reflection
			Field field = Context.class.getField( "PRINT_SERVICE" );
	        try 
	        {
	            Object obj = field.get( null );
	            PRINT_SERVICE = obj.toString();
	            
	        } 
	        catch (IllegalAccessException e) 
	        {
	            e.printStackTrace();
	        } 
	        catch (IllegalArgumentException e) 
	        {
	            e.printStackTrace();
	        }
	        
	    } 
	    catch (NoSuchFieldException e) 
	    {
	    	e.printStackTrace();
	    }
		
		if ( PRINT_SERVICE == null )
			return;

		mbIsCloudPrint = true;
		
		PrintManager printManager = (PrintManager) getSystemService( PRINT_SERVICE );
	    // Always color, ISO A4, with no minimum margins.
	    PrintAttributes mPrintAttributes = new PrintAttributes.Builder()
	    										.setColorMode( PrintAttributes.COLOR_MODE_COLOR )
	    										.setMediaSize( PrintAttributes.MediaSize.ISO_A4 )
	    										.setMinMargins( PrintAttributes.Margins.NO_MARGINS )
	    										.build();
		printManager.print( "Document Print", mNativePdfExportPrintAdapter, mPrintAttributes );		
	}
	
	@Override
	public void finish() 
	{
		CMLog.d("EvBaseViewerActivity", "Called finish");
		mIsContentSearch = false;
		// mbFinishCalled makes the cleanup run at most once. Content search is reset, and the
		// current viewer and open info are cleared on every call.
		if ( !mbFinishCalled && mEvInterface != null )
		{
			mbFinishCalled = true;
			if( mbSaveAndFinish )
			{
				if(!mbLoadFail && mbLoadComplete)
				{
					CMLog.w("EvBaseViewerActivity", "finish() :: Call getPageThumbnail()");
					// A thumbnail is saved only for a completed, unfailed load with sync type -1
					// and a document type other than 5.
					if(mSyncFileServiceType == -1 && mDocType != 5){
						getPageThumbnail(mnSaveThumbOption);
					}
				}
				mbLoadFail = false;
				mbSaveAndFinish = false;			
			}
			else 
			{
				// Without save-and-finish, a thumbnail is made only for an unmodified, unencrypted
				// document in a savable directory.
				if( FileUtils.isSavableDirectory( this, mstrOpenFilePath ) && !mEvInterface.IDocumentModified_Editor() && mSyncFileServiceType == -1 && !bEncryptDoc && mDocType != 5 )
					getPageThumbnail(mnSaveThumbOption);
			}
		
			mErrorAndClosePopup = null;
			
			if( m_DictionaryPanel != null )
				m_DictionaryPanel.removeAllMessage();
			
			if( mMainActionBar != null )
				mMainActionBar.removeAllMessage();
			
			if(mGetPageThumbnailHandler != null){
				mGetPageThumbnailHandler.removeCallbacksAndMessages(null);
			}
			
			if( mEvInterface != null )
			{
				// The document is closed before its native interface handle is freed. Nulling
				// mEvInterface afterwards lets later callers see that the engine is gone.
				mEvInterface.IClose();
				mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
				
				//Memory free
				if( mView != null && mView.getInterfaceHandleAddress() != 0 )
					mEvInterface.deleteInterfaceHandle( mView.getInterfaceHandleAddress() );
				
				mEvInterface = null;
			}

			// The temp directory is emptied unless it is the office root itself or the viewer is
			// being switched by broadcast.
			if( !CMDefine.OfficeDefaultPath.getInstance( this ).OFFICE_ROOT_PATH().equals( mTempPath ) && !m_bBroadcastChange )
			{
				FileUtils.deleteAllFilesInDirectory( mTempPath );
			}

			// The app's files directory is kept when launched by the multiple launcher.
			if( !m_bByMultipleLauncher ){
				FileUtils.deleteDirectory( this.getFilesDir() , false);
			}
			FileUtils.deleteDirectory( mPrintPath ,false);
			
		}
		
		MyApplication.getInstance().setCurrentViewer(null);
	
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		
		
		super.finish();
	}	
}
