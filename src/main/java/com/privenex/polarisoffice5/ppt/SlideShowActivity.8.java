package com.privenex.polarisoffice5.ppt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Engine callbacks for a slide show. The engine may be shared, so it is rebound to this document's
 * handle and listeners whenever the window regains focus.
 */
public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_MOVE_TYPE, E.EV_PEN_MODE,
		E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE, E.EV_GUI_EVENT
{
	// sync file information
	private String		mSyncAbsolutePath;
	private String		mSyncFileId;
	private String		mSyncFilePath;
	private String		mSyncFileStorageId;
	private String		mSyncFileTargetId;
	private int			mSyncFileServiceType;
	private long		mSyncFileUpdatTime;

	private EvInterface	mEvInterface;
	private int			mEvDocHandle;

	private String		mFilePath;
	private boolean		mbSlideShow;
	private int			mSlideShowStartPage;
	private boolean		mbChangeDocument;

	// error and close alert popup
	private AlertDialog	mErrorAndClosePopup;

	// confirm message popup
	private AlertDialog	mConformMsgPopup;

	private int			m_nBroadcastAttendee;

	private String		mSaveFilePath;
	private String		mThumbnailPath;
	private String		mThumbnailFileName;

	private int		mDlgId;

	// ( event - handler )
	private Handler			mHandler;
	private HandlerLoop			mHandlerLoop;

	/**
	 * Posts message 6 every 400 ms while running. After killHandlerLoop, startHandlerLoop no
	 * longer posts anything. stopHandlerLoop only drops the pending message.
	 */
	public class HandlerLoop extends Handler
	{
		boolean isDie = false;

		public void startHandlerLoop()
		{
			if( !isDie )
			{
				sendEmptyMessageDelayed( 6, 400 );
			}
		}

		public void stopHandlerLoop()
		{
			removeMessages( 6 );
		}

		public void killHandlerLoop()
		{
			isDie = true;
		}

		public boolean isFinish()
		{
			// True once the last progress value equals the seek bar maximum. mLastProgress starts
			// at 1, so a bar whose max is 1 counts as finished from the start.
			return mLastProgress == mPreviewSeekBar.getMax();
		}
		
		int		mLastProgress = 1;
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		// The engine may have been pointed at another handle or listener set while focus was away,
		// so both are restored before the screen is resized to the slide view.
		if( hasFocus == true )
		{
			mEvInterface.SetInterfaceHandleAddress( mEvDocHandle );
			mEvInterface.ISetListener( this, this, null, this, null, null );
			mEvInterface.IChangeScreen( 1, mSlideImage.getWidth(), mSlideImage.getHeight() );
		}

		super.onWindowFocusChanged( hasFocus );
	}

	@Override
	public void onLocaleChange( int nLocale )
	{
		if( isBroadcastMaster() == true )
		{
		    setBroadcastInfo(m_nBroadcastAttendee);
		}
		switch( mDlgId )
		{
		case 37:
			mConformMsgPopup.setTitle( R.string.dm_slide_show_marker_annotation );
			mConformMsgPopup.setMessage( getString( R.string.dm_slide_show_draw_conform ) );
			Button positiveBtn1 = mConformMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE );
			positiveBtn1.setText( R.string.cm_btn_yes );
			Button negativeBtn1 = mConformMsgPopup.getButton( AlertDialog.BUTTON_NEGATIVE );
			negativeBtn1.setText( R.string.cm_btn_no );
			break;
		case 38:
			mConformMsgPopup.setMessage( getString( R.string.dm_slide_show_save_conform ) );
			Button positiveBtn = mConformMsgPopup.getButton( AlertDialog.BUTTON_POSITIVE );
			positiveBtn.setText( R.string.cm_btn_yes );
			Button negativeBtn = mConformMsgPopup.getButton( AlertDialog.BUTTON_NEGATIVE );
			negativeBtn.setText( R.string.cm_btn_no );
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLoadFail( int nErrorCode )
	{
		cancelModeSwitchTimer();
		
		// Codes -5 and -22 open the password screen instead of an error dialog. Only -22 passes
		// true for REFAIL.
		if( nErrorCode == -5 || -22 == nErrorCode )
		{
			if( -22 == nErrorCode )
			{// v5 표준
				OnPassWordActivity( true );
			}
			else
			{
				OnPassWordActivity( false );
			}
		}
		else
		{
			// Any code not listed below falls back to the generic open error message.
			int nStrID = R.string.dm_file_open_err;

			switch( nErrorCode )
			{
				case -3:
				case -2:
					// 지원하지 않는 EScript 파일 형식입니다.
					nStrID = R.string.dm_file_open_err_unsupport_file;
					break;
				case -5:
					// 입력한 암호가 일치하지 않습니다.
					nStrID = R.string.dm_open_password_error;
					break;
				case -1:
					// 메모리가 부족합니다.
					if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV05" ) == true ){
						nStrID = R.string.cm_not_enough_memory_htc;
					} else {
						nStrID = R.string.dm_file_open_err;
					}
					break;
				case -7:
					nStrID = R.string.dm_document_edit_protect;
					break;
				case -33:
					nStrID = R.string.po_already_open;
					break;
			}
			AlertErrorAndCloseDlg( nStrID );
		}
	}

	/**
	 * Both the OK button and cancelling close the activity. Touching outside the dialog does not
	 * cancel it.
	 */
	protected void AlertErrorAndCloseDlg( int contentStringId )
	{
		String content = getResources().getString( contentStringId );
		AlertDialog.Builder ab = new AlertDialog.Builder( SlideShowActivity.this, CMModelDefine.I.DIALOG_THEME() );
		ab.setMessage( content );
		ab.setCancelable( true );
		ab.setPositiveButton( getResources().getString( R.string.cm_btn_ok ), new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which )
			{
				onFinish();
			}
		} );
		ab.setOnCancelListener( new DialogInterface.OnCancelListener() {
			public void onCancel( DialogInterface dialog )
			{
				onFinish();
			}
		} );
		ab.setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				// The first press of the search key is consumed so it cannot act behind the
				// dialog. Repeats are passed on.
				if( keyCode == KeyEvent.KEYCODE_SEARCH )
				{
					if( event.getRepeatCount() == 0 )
					{
						return true;
					}
				}
				return false;
			}
		} );

		mErrorAndClosePopup = ab.create();
		mErrorAndClosePopup.setCanceledOnTouchOutside( false );
		mErrorAndClosePopup.show();

	}

	protected void OnPassWordActivity( boolean bReFail )
	{
		// password 설정 화면으로 이동
		Intent intent = new Intent( this, PasswordActivity.class );
		intent.putExtra( "REFAIL", bReFail );
		// The result comes back with request code 30.
		startActivityForResult( intent, 30 );
	}

	@Override
	public void OnCloseDoc()
	{

	}

	@Override
	public void OnPageMove( int nCurrentPage, int nTotalPage, int nErrorCode )
	{

	}

	@Override
	public void OnProgressStart( int EV_PROGRESS_TYPE )
	{

	}

	@Override
	public void OnProgress( int EV_PROGRESS_TYPE, int nProgressValue )
	{

	}

	@Override
	public void OnTerminate()
	{
		finish();
	}

	@Override
	public void OnSearchMode( int EEV_SEARCH_TYPE, int nCurrentPage, int nTotalPage, int nReplaceAllCount )
	{

	}

	@Override
	public Bitmap GetThumbnailBitmap( int nPageNum, int w, int h )
	{
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap( int nPageNum )
	{

	}

	@Override
	public Bitmap GetPageThumbnailBitmap( int nPageNum, int w, int h )
	{
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail( int nPageNum )
	{
		// DB index 하도록 한다.
		CMLog.d( "SlideShowActivity", "OnDrawGetPageThumbnail()" );
		// Without a thumbnail path nothing is read and nothing is written to the database.
		if( mThumbnailPath == null || mThumbnailPath.length() == 0 )
		{
			return;
		}

		FileInputStream fileInputStream = null;

		// 썸네일(임시파일)을 읽어온다.
		try
		{
			fileInputStream = new FileInputStream( mThumbnailPath + mThumbnailFileName );
		}
		catch( FileNotFoundException e )
		{
			e.printStackTrace();
			CMLog.w( "SlideShowActivity", "Tried to get a thumbnail from \"" + mThumbnailPath + "\"" );

			return;
		}

		int numberBytes;
		try
		{
			// The buffer is sized from available(), so the whole thumbnail file is read into one
			// array.
			numberBytes = fileInputStream.available();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			try
			{
				// Every failure path closes the stream before returning, and no database row is
				// written in that case.
				if( null != fileInputStream )
					fileInputStream.close();
			}
			catch( IOException e1 )
			{
				e1.printStackTrace();
			}
			return;
		}

		// 읽기
		byte[] byteArray = new byte[numberBytes];
		try
		{
			fileInputStream.read( byteArray );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			// fileInputStream.close 먼저 해주고 에러 발생시 return
			try
			{
				fileInputStream.close();
			}
			catch( IOException e1 )
			{
				e1.printStackTrace();
			}
			return;
		}

		// close
		try
		{
			fileInputStream.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		// db에 정보 저장
		EV.SUMMARY_DATA mSummarydata = mEvInterface.IGetSummaryData();

		String title = mSummarydata.szTitle; // 문서 title
		String author = mSummarydata.szAuthor; // 문서 작성자
		String last_editor = mSummarydata.szModifiedBy; // 문서 최신 저장자
		int page = mSummarydata.nPage;
		int word = mSummarydata.nWords;

		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance( this );

		// A service type of -1 marks a local file, which is keyed by mFilePath. Otherwise the sync
		// path, update time and storage id are stored.
		if( mSyncFileServiceType != -1 )
		{
			thumbnailMgr.InsertFileInfoToDB( mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, byteArray, title, author, last_editor, page, word );
		}
		else
		{
			thumbnailMgr.InsertFileInfoToDB( mFilePath, byteArray, title, author, last_editor, page, word );
		}

		return;
	}
	@Override
	public Bitmap GetBitmap( int w, int h, boolean isNotUsedSmoothRender )
	{
		Bitmap bitmap = null;
		
		// Outside slide show mode the engine gets null. The first bitmap request also marks
		// loading as complete.
		if( mbSlideShow == true )
		{
			processLoadComplete();

			CMLog.d( "SlideShowActivity", "GetBitmap =  width = " + w + " height= " + h );

			bitmap = mSlideImage.getBitmap( w, h );

		}
		return bitmap;
	}

	boolean			m_bIsLastSlide;
	
	@Override
	public void OnDrawBitmap( int nCallId, int bShowAutomap )
	{
		CMLog.d( "SlideShowActivity", "OnDrawBitmap = " + nCallId + " mbSlideShow = " + mbSlideShow + " m_bIsUseGLES = " + m_bIsUseGLES );
		
		updateSeekBarPos();
		if( mbSlideShow == true )
		{
			if( m_bIsUseGLES == true )
			{
				mSlideGLImage.drawAllContents();
				// The auto-advance message 11 fires 3000 ms later. It is scheduled once per arming
				// of m_bCheckAutoSwitchAndMode, because the flag is cleared right after.
				if( IsAutoSwitch() && m_bCheckAutoSwitchAndMode)
				{
					mHandler.sendEmptyMessageDelayed( 11, 3000 );
					m_bCheckAutoSwitchAndMode = false;
				}
			}
			else
			{
				mSlideImage.drawAllContents();
				// The non-GLES path drives the 400 ms loop instead of the one-shot timer.
				mHandlerLoop.startHandlerLoop();
			}
			mHandler.sendEmptyMessage( 5 );
		}
	}

	int				m_bSlideModeState;
	boolean			m_bDoubleCheckLastSlide;
	boolean			m_bCheckAutoSwitchAndMode;
	
	@Override
	public void OnPptSlideShowEffectEnd( int nSubType )
	{
		CMLog.d( "SlideShowActivity", "OnPptSlideShowEffectEnd  = " + mSlideImage.getVisibility() );
		
		// Only sub type 0 is handled. A visible slide view gets message 3 at once. Otherwise
		// message 1 follows after 150 ms.
		if( nSubType == 0 )
		{
			if( mSlideImage.getVisibility() == View.VISIBLE )
			{
				mHandler.sendEmptyMessage( 3 );
			}
			else
			{
				mHandler.sendEmptyMessageDelayed( 1, 150 );
			}
			
			mHandler.sendEmptyMessage( 5 );
		}
	}

	@Override
	public void OnPrintMode( String strPrintFile )
	{

	}

	@Override
	public void OnPrintedCount( int nTotalCount )
	{

	}

	@Override
	public void OnTextToSpeachString( String strTTS )
	{

	}

	@Override
	public String OnGetResID( int nStrID )
	{
		return "";
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY setValue )
	{

	}

	@Override
	public Bitmap GetPrintBitmap( int w, int h )
	{
		return null;
	}

	@Override
	public void OnPrintCompleted( int zoomScale )
	{

	}

	@Override
	public void OnBFinalDrawBitmap( int nReserved )
	{

	}
	
	@Override
	public void OnEditCopyCut( int caller, int nType, int nResult, String text, String data, int nMode )
	{
	}

	@Override
	public void OnSaveDoc( int bOk )
	{
		CMLog.e( "SlideShowActivity", "OnSaveDoc - POPUP_DIALOG_SAVE_PROGRESS" );
		
		// Steps run in this order: close progress dialog 11, clear the flags, adopt the new path,
		// then restore the mode, start any sync, scan the file, and finally finish if requested.
		DlgFactory.getInstance().dismisProgress( this, 11 );
		
		mbSaving = false;
		mbChangeDocument = false;
		
		if( mSaveFilePath != null )
		{
			// Saving under a different path makes it the current file and records it in the recent
			// list.
			if( !mSaveFilePath.equals( mFilePath ) )
			{
				mFilePath = mSaveFilePath;
				RecentFileManager recent = RecentFileManager.getInstance();
				recent.InsertFileInfoToDB( this, mFilePath );
			}
		}
		if( FileUtils.isSavableDirectory( this, mFilePath ) )
		{
			mHandler.sendEmptyMessage( 9 );
		}
		if (!mbSaveAndFinish) {
			// The mode saved before saving is restored only when the activity stays open. Message
			// 202 is sent in both cases.
			mSlideHandler.sendMessage( mSlideHandler.obtainMessage( 201, mSavedSlideMode, 0 ) );
		}
		mSlideHandler.sendEmptyMessage( 202 );
		// Sync 파일 저장인경우.
		if( mSyncFileServiceType != -1 )
		{
			Intent saveAsIntent = new Intent( this, FileSyncActivity.class );
			saveAsIntent.putExtra( "key_current_file", mFilePath );
			saveAsIntent.putExtra( "key_sync_file_path", mSyncFilePath );
			saveAsIntent.putExtra( "key_sync_file_id", mSyncFileId );
			saveAsIntent.putExtra( "key_sync_target_id", mSyncFileTargetId );
			saveAsIntent.putExtra( "key_sync_storage_id", mSyncFileStorageId );
			saveAsIntent.putExtra( "key_sync_service_type", mSyncFileServiceType );
			
			// A synced file is handed to the sync screen with request code 50 and the sync
			// identifiers.
			startActivityForResult( saveAsIntent, 50 );
		}
		onMediaDBBroadCast(mFilePath);
		
		if (mbSaveAndFinish) {
			// Finishing is posted to the main looper so it runs after this callback returns.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onFinish();
				}
			});
		}
	}

	@Override
	public void OnBookMarkEditorMode()
	{

	}

	@Override
	public void OnEditOrViewMode( int bEditMode, int EV_EDITMODETYPE )
	{
		
	}

	@Override
	public void OnNewDoc( int bOk )
	{

	}

	@Override
	public void OnHidAction( int EEV_HID_ACTION )
	{

	}

	@Override
	public void OnInsertTableMode()
	{

	}

	@Override
	public void OnIMEInsertMode()
	{

	}

	@Override
	public void OnUndoOrRedo( boolean bUndo, int nAction, int nPage1, int nPage2 )
	{

	}

	@Override
	public void OnCoreNotify( int nNotifyCode )
	{
		// Notify code 14 stops the running effect and posts message 8. It also sets
		// m_bDoubleCheckLastSlide.
		if( nNotifyCode == 14 ) 
		{
			m_bDoubleCheckLastSlide = true;
			mEvInterface.IStopSlideEffect();

			mHandler.sendEmptyMessage( 8 );
		}
	}

	@Override
	public void OnCoreNotify2( int nNotifyCode, int nData )
	{

	}
	
	@Override
	public void OnSpellCheck( String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex )
	{
		
	}

	@Override
	public void OnPptDrawSlidesBitmap( int pageNum )
	{
		if( CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW() )
		{
			CMLog.d( "SlideShowActivity", "notifyDataSetChanged" );
			mSlideDragNDropAdapter.notifyDataSetChanged();
			View child = mPreviewImageFrameLayout.getChildAt( 0 );
			if( child != null )
			{
				child.invalidate();
			}
		}
	}

	@Override
	public Bitmap GetChartThumbnailBitmap( int index, int w, int h )
	{
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail( int index )
	{

	}

	@Override
	public void OnInsertFreeformShapes()
	{

	}

	@Override
	public void OnFlick( int nRetData )
	{

	}

	@Override
	public void OnPptInsertchart( int nPPTChartStatus )
	{

	}
	
	private int 		mSavedSlideMode;

	public boolean OnTouchTheScreen()
	{
		// Touches always advance before loading completes. Afterwards they advance only when the
		// current slide's transition allows advancing on click.
		boolean bGoNext = !mbSlideShowLoadComplete;
		
		if( mbSlideShowLoadComplete == true )
		{
			EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mEvInterface.IGetConfig().nCurPage );
	
			if( slideShowEffect.bAdvClick == 1 )
			{
				bGoNext = true;
			}
		}
		return bGoNext;
	}
	
	public boolean IsAutoSwitch()
	{
		boolean bAutoSwitch = false;

		// Reads the current page's transition, while getTranstionInfo reads the start page's.
		EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mEvInterface.IGetConfig().nCurPage );

		if( slideShowEffect.bAdvTime == 1 )
		{
			bAutoSwitch = true;
		}

		return bAutoSwitch;
	}

	//슬라이드 시작 
	public boolean getTranstionInfo()
	{
		boolean autoSwitch = false;

		EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mSlideShowStartPage );
		
		CMLog.d( "SlideShowActivity", "getTranstionInfo Start : " + slideShowEffect.nAdvTime );

		if( slideShowEffect.bAdvTime == 1 )
			autoSwitch = true;

		return autoSwitch;
	}

	private void setSlideVisibility()
	{
		mSlideImage.setVisibility( View.VISIBLE );
		mSlideShowFinished.setVisibility( View.GONE );
		mLastSlideImage.setVisibility( View.GONE );
		mTextView.setVisibility( View.VISIBLE );
		// Restores the mode that setLastSlideVisibility stored in m_bSlideModeState.
		onChangeMode( m_bSlideModeState );
		m_bIsLastSlide = false;
		// If the current page has an effect, the screen is re-laid out and the page is replayed
		// with play type 5.
		if( !mEvInterface.IIsNoneEffect( 1, 0 ) )
		{
			CMLog.d( "SlideShowActivity", "changeScreenForSlideShow() in setSlideVisibility nonEffect" );
			changeScreenForSlideShow();
			mEvInterface.ISlideShowPlay( 5, mEvInterface.IGetConfig().nCurPage, -1, true );
		}

		if( isBroadcastMaster() )
		{
			mLayoutImageMode.setVisibility( View.VISIBLE );
		}
	}
	
	private void setLastSlideVisibility()
	{
		mSlideImage.setVisibility( View.GONE );
		mSlideShowFinished.setVisibility( View.VISIBLE );
		mLastSlideImage.setVisibility( View.VISIBLE );
		mTextView.setVisibility( View.GONE );

		// The current mode is remembered so setSlideVisibility can return to it after the end
		// screen.
		m_bSlideModeState = mSlideShowMode;
		onChangeMode(SlideShowMode.SHOW_END_MODE);
		m_bIsLastSlide = true;

		if( isBroadcastMaster() )
		{
			mLayoutImageMode.setVisibility( View.GONE );
		}
	}

	public String getOpenFilePath()
	{
		return mFilePath;
	}
	
	public boolean isEngineOccupied()
	{
		// True only while the engine's active handle is this activity's document handle.
		return ( mEvInterface.getJNIInterfaceHandleValue() == mEvDocHandle );
	}
	
	private boolean mbSaveAndFinish;
	
	public void ppsOnSave()
	{
		// mbSaveAndFinish tells OnSaveDoc to close the activity after saving and to skip restoring
		// the slide mode.
		onSave();
		mbSaveAndFinish = true;
	}
	
	public void setPageInfo()
	{
		if( CMModelDefine.B.USE_PAGE_NUMBER_IN_SLIDESHOW() == false )
			return;

		if( mEvInterface == null || mTextView == null )
			return;

		if( isUseGLES() == true ) // for opengl
			return;
	
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
	
		int nCurPage = info.nCurPage;
		int nToatlPage = info.nTotalPages;
	
		// The label is not updated while the engine reports no page. Otherwise it reads, for
		// example, "3 / 12".
		if( nCurPage <= 0 || nToatlPage <= 0 )
			return;
	
		String pageInfo = Integer.toString(nCurPage) + " / " + Integer.toString(nToatlPage);
	
		if( mTextView.getVisibility() == View.GONE || mTextView.getVisibility() == View.INVISIBLE )
		{
			mTextView.setVisibility( View.VISIBLE );
		}
	
		mTextView.setText( pageInfo );
	}

	private Handler	mSlideHandler;
	public boolean mbSlideShowLoadComplete;
	public void processLoadComplete()
	{
		// One-way flag: nothing here sets it back to false.
		if( mbSlideShowLoadComplete == false )
		{
			mbSlideShowLoadComplete = true;
		}
	}

	// asks the media scanner to pick up the saved file
	public void onMediaDBBroadCast( String fileName )
	{
		Context context = getApplicationContext();
		context.sendBroadcast( new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse( "file://" + fileName ) ) );
	}

	/**
	 * Consecutive mode values 0 to 9. SHOW_END_MODE is set while the end screen is shown.
	 */
	public class SlideShowMode
	{
		public static final int 	NONE_MODE				= 0;
		public static final int 	SLIDE_MODE 				= NONE_MODE+1;
		public static final int 	POINTER_MODE 			= NONE_MODE+2;
		public static final int 	POINTER_OPTION_MODE		= NONE_MODE+3;
		public static final int 	MARKER_MODE 			= NONE_MODE+4;
		public static final int 	MARKER_OPTION_MODE		= NONE_MODE+5;
		public static final int 	ERASER_MODE 			= NONE_MODE+6;
		public static final int 	SELECT_MODE 			= NONE_MODE+7;
		public static final int 	SHOW_END_MODE			= NONE_MODE+8;
		public static final int 	SINGLE_MODE 			= NONE_MODE+9;
	};

	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			String action = intent.getAction();

			if( action != null && action.equals( "com.privenex.docmaster.CLOSE" ) == true )
			{
				int nCmd = intent.getIntExtra( "INTCMD", -1 );
				// Only a close broadcast whose INTCMD matches this activity's command type
				// finishes it. A missing extra reads as -1.
				if( nCmd == mInternalCmdType )
				{
					finish();
				}
			}
		}
	}
	
	protected int					mInternalCmdType;

	protected TextView			mTextView;
	
	private boolean				m_bIsUseGLES;

	private SlideShowSurfaceView			mSlideImage;
	private SlideShowGLSurfaceView			mSlideGLImage;
	
	private SurfaceView				mLastSlideImage;
	private TextView				mSlideShowFinished;
	
	private LinearLayout				mLayoutImageMode;
	
	private SeekBar					mPreviewSeekBar;
	
	private FrameLayout				mPreviewImageFrameLayout;
	private SlideDragNDropAdapter	mSlideDragNDropAdapter;

	private int		mSlideShowMode;

	private boolean	mbSaving;

	/**
	 * Each array holds seven visibility values, one per control, for the matching mode. The
	 * show-end state hides all seven.
	 */
	public static class SlideShowStatus
	{
		public static final int[] SLIDE_STATUS = { View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE };
		public static final int[] POINTER_STATUS = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE };
		public static final int[] POINTER_OPTION_STATUS = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE };
		public static final int[] MARKER_STATUS = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE };
		public static final int[] MARKER_OPTION_STATUS = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE };
		public static final int[] ERASER_STATUS = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE };
		public static final int[] SELECT_STATUS = { View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE };
		public static final int[] SHOW_END_STATUS = { View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE };
	};
}
