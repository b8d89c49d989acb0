package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;

/**
 * Slide show activity: result handling, key and touch input, lifecycle
 * callbacks, and the save and close flows.
 */
public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener,
		EvListener.PptEditorListener, E.EV_MOVE_TYPE, E.EV_PEN_MODE,
		E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType,
        E.EV_DOCEXTENSION_TYPE,
	                            EvListener.EditorListener, E.EV_ERROR_CODE, E.EV_GUI_EVENT{

	private String mSyncFilePath, mSyncAbsolutePath, mSyncFileStorageId, mSyncFileTargetId, mSyncFileId;

	private RelativeLayout mSlideShowMain;
	private EvInterface mEvInterface;
	private boolean m_bIsUseGLES = false;

	private SlideShowSurfaceView mSlideImage;
	private SlideShowGLSurfaceView mSlideGLImage;

	private PointerDrawView mPointerDraw;
    private ImageView mEraserMode;
    private SlideDragNDropAdapter mSlideDragNDropAdapter;

	private ImageView mNextPage;
	private ImageView mPrevPage;
	private ImageView mSlideMode;
	private ImageView mPointerMode;
	private ImageView mMarkerMode;
	private LinearLayout mPointerOption;
	
	private MarkerColorImageView mPointerColor01;
	private MarkerColorImageView mPointerColor02;
	private MarkerColorImageView mPointerColor03;
	private MarkerColorImageView mPointerColor04;
	private MarkerColorImageView mPointerColor05;	
	private MarkerOptionsView mMarkerOption;

	private int mSlideShowMode;
	
	private String mFilePath;
	private String mTempPath;	
	private boolean mbPPSFile;
	private int mInterfaceHandleAddress;

	private int mTotalPageNum;
	private int mSlideShowStartPage;

	private int mSyncFileServiceType ;
	private long mSyncFileUpdatTime;

	private boolean m_bBroadcastMode = false;
	private boolean m_bBroadcastChange = false;
	
	private String mSaveFilePath;
	private boolean	mbSaving;	
	private boolean	mbSaveAndFinish;	
	private boolean	mbChangeDocument;
	private int		mSavedSlideMode;
	
	private VideoView mVideo;
	
	private boolean m_OrientationPortrait;
	
	private boolean m_bRestart;
	
	private int mnPageJump = 0;

	boolean m_bCheckAutoSwitchAndMode = false;

	protected int mInternalCmdType;
	private boolean	mbFinishCalled;
	private boolean m_bByMultipleLauncher = false;
	
	private CloseActionReceiver m_oCloseReceiver;

   	protected TextView mTextView;
   	
   	public boolean mbSlideShowLoadComplete = false;

	private Handler mHandler;

	private HandlerLoop mHandlerLoop;

	private CountDownTimer AutoSwitchTimer;

	private View.OnLayoutChangeListener mOnLayoutChangeListener;

	private void resultWebStorage(int resultCode, Intent data){
		int nID = 0;

		switch(resultCode) {
		// 4098 stores the sync details, refreshes the thumbnail and records the file as recent.
		// 4099 and 4100 only show a toast.
		case 4098:
			mSyncFileServiceType 	= data.getIntExtra("key_sync_service_type", -1);
			mSyncFileUpdatTime 		= data.getLongExtra("key_sync_updatetime", 0);
			mSyncAbsolutePath		= data.getStringExtra("key_sync_current_file");
			mSyncFilePath			= data.getStringExtra("key_sync_file_path");
			mSyncFileStorageId		= data.getStringExtra("key_sync_storage_id");
			mSyncFileTargetId		= data.getStringExtra("key_sync_target_id");
			mSyncFileId				= data.getStringExtra("key_sync_file_id");
			
			getPageThumbnail();

			RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath, 0, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, "");
			break;
		case 4099:
			nID = R.string.fm_err_canceled_by_user;
			break;
		case 4100:
			nID = R.string.fm_err_unknown;
			break;
		default:
			break;
		}

		// nID stays 0 for success and unknown codes, so no toast appears.
		if( nID > 0 )
		{
			Toast.makeText( this, nID, Toast.LENGTH_SHORT ).show();
		}
	}

	private void onResultPassWordActivity(Intent intent){
		String pass = intent.getStringExtra("key_new_file");
		// The value "exit" means the user gave up entering a password.
		if(pass.equals("exit")){ 
			finish();
		}else {
			// reload with the entered password
			mEvInterface.IOpenEx(mFilePath, pass, mTempPath);
		}
	}	
	
	private void onChangeDocument() {
		// A file at the root has no parent, so the stored folder preference is used instead.
		String FilePath = new File(mFilePath).getParent();
		if (FilePath == null)
			FilePath = RuntimeConfig.getInstance().getStringPreference(this, 15, FilePath);
		Intent fileSelectIntent = new Intent(this, FileSelectActivity.class);
		fileSelectIntent.putExtra("key_interanl_mode", 17);
		fileSelectIntent.putExtra( "key_current_folder", FilePath );
		fileSelectIntent.putExtra("key_broadcast_file_path", mFilePath);
		// For a synced file, the cloud folder overwrites the local folder set above.
		if (mSyncFileServiceType != -1) {
			fileSelectIntent.putExtra("key_service_type", mSyncFileServiceType);
			fileSelectIntent.putExtra("key_storage_type", 2);
			fileSelectIntent.putExtra("key_current_folder", mSyncFilePath);
			fileSelectIntent.putExtra("key_file_id", mSyncFileTargetId);
			fileSelectIntent.putExtra("key_account_id", mSyncFileStorageId);
		}
		startActivityForResult(fileSelectIntent, 61);		
	}
	public void onSaveDocument( String mSaveFilePath ) {
		showDialog(11);
		this.mSaveFilePath = mSaveFilePath;
		mbSaving = true;
		// The current mode is recorded before switching to mode 0, so it can be restored once the
		// save ends.
		mSavedSlideMode = mSlideShowMode;		
		onChangeMode(0);		
		mEvInterface.ISaveDocument(mSaveFilePath);
		// The field was just set from the parameter, so this compares the target path with the
		// opened path. Saving under a new path drops the old file from the opened list.
		if(!this.mSaveFilePath.equals(mFilePath)){
    		mEvInterface.DeleteOpenedFileList(mFilePath);
    	}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// a touch outside an open option panel closes the panel
		if( ev.getAction() == MotionEvent.ACTION_DOWN ){
			boolean bOption = false;
			Rect rt = new Rect();

			View v = null;
			// Only one panel is checked, and the pointer panel takes priority over the marker
			// panel.
			if( mPointerOption.getVisibility() == View.VISIBLE ){
				v = (View)mPointerOption;
			}else if( mMarkerOption.getVisibility() == View.VISIBLE ){
				v = (View)mMarkerOption;
			}
			
			if( v != null ){
				v.getGlobalVisibleRect(rt);
				// A touch inside the panel passes through to it. A touch outside closes the panel
				// (mode 3 to 2, 5 to 4) and is consumed, so it never reaches the slide.
				if( rt.contains( (int)ev.getX(), (int)ev.getY() ) ){
					bOption = false;
				}else{
					if( mSlideShowMode == 3 ){
						onChangeMode(2);
					}else if( mSlideShowMode == 5 ){
						onChangeMode(4);
					}
					
					bOption = true;
				}
			}
			
			if( bOption )
				return true;
		}

		return super.dispatchTouchEvent(ev);
	}

    public boolean isUseGLES()
    {
        return m_bIsUseGLES;
    }

	protected void setViewMode(boolean isGL)
	{
			// Requesting the current mode does nothing, so the view switch below runs only on a
			// real change.
			if (m_bIsUseGLES == isGL)
			{
				return;
			}
			else
			{
				m_bIsUseGLES = isGL;
				CMLog.d("SlideShowActivity", "m_bIsUseGLES = "+ m_bIsUseGLES);
			}
			if (m_bIsUseGLES)
			{
				mTextView.setVisibility(View.GONE);
				mSlideGLImage.setVisibility(View.VISIBLE);
				if (IsAutoSwitch()) {
					Message msg = mHandler.obtainMessage(11);
					if (msg != null) {
						mHandler.removeMessages(11);							
					}			
					
					// This flag is set only when auto switch is on and the mode is not slide mode
					// 1.
					if (mSlideShowMode != 1) {
						m_bCheckAutoSwitchAndMode = true;
					} else {
						m_bCheckAutoSwitchAndMode = false;			
					}
				}
			}
			else {
				mSlideImage.setVisibility(View.VISIBLE);
				
				CMLog.d("SlideShowActivity", "mSlideImage.getWidth() = " + mSlideImage.getWidth() +
				"mSlideImage.getHeight() =" + mSlideImage.getHeight());				
				
				// The software view is redrawn before the GL view is hidden, so the slide stays
				// visible.
				mSlideImage.drawAllContents();
				mSlideGLImage.setVisibility(View.INVISIBLE);
				setPageInfo();
			}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean bHandled = true;

		// in case of Slide show load is done or Escape key
		if(mbSlideShowLoadComplete || keyCode == KeyEvent.KEYCODE_ESCAPE){
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// Digit keys build a page number in decimal, so pressing 1 then 2 gives 12. The
				// number is kept across presses until ENTER resets it to 0.
				mnPageJump = mnPageJump * 10 + keyCode - KeyEvent.KEYCODE_0;
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if( !isBroadcastActionBarFocus(keyCode) )
					onClickPage(mPrevPage);
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if( !isBroadcastActionBarFocus(keyCode) )
					onClickPage(mNextPage);
				break;

			case KeyEvent.KEYCODE_ENTER:
				if (mnPageJump == 0) {
					onClickPage(mNextPage);
				} else {
					// A typed number above the slide count is clamped to the last slide. With no
					// digits typed, ENTER advances one slide and then plays with a jump value of
					// 0.
					if (mnPageJump > mTotalPageNum)
						mnPageJump = mTotalPageNum;
				}
				if (mEvInterface.IIsNoneEffect(5, mSlideShowStartPage))
				{
	                CMLog.d( "SlideShowActivity", "changeScreenForSlideShow() in onKeyDown");
					changeScreenForSlideShow();
					mEvInterface.ISlideShowPlay(5, mnPageJump, -1 );
					updateSeekBarPos();
					setPageInfo();
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(5, mnPageJump);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
				mnPageJump = 0;
				break;

			case KeyEvent.KEYCODE_PAGE_UP:
				onClickPage(mPrevPage);
				break;

			case KeyEvent.KEYCODE_PAGE_DOWN:
				onClickPage(mNextPage);
				break;

			case KeyEvent.KEYCODE_ESCAPE:
				onFinish();
				break;
			default:
				break;
			}
			// For keys that get past the gate, the result from super replaces the default true.
			bHandled = super.onKeyDown(keyCode, keyEvent);
		}
		return bHandled;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		if(mEvInterface != null) {
			mEvInterface.SetInterfaceHandleAddress( getInterfaceHandle() );
			mEvInterface.ISetListener(this, this, null, this, null, null);
		}

		Configuration config = getResources().getConfiguration();
		if ( config.orientation == Configuration.ORIENTATION_PORTRAIT )
			m_OrientationPortrait = true;
		else
			m_OrientationPortrait = false;
		
		// The auto-switch timer only drives the non-GL path. It starts only if a next effect
		// exists.
		if (!m_bIsUseGLES) {
			if(mEvInterface !=null && mEvInterface.IIsNextEffect() && IsAutoSwitch()) {
	            AutoSwitchTimer.start();
			}
		}
		CMLog.d("SlideShowActivity", "onResume m_OrientationPortrait = "+ m_OrientationPortrait);
	}
	
	@Override
	protected void onPause() {
		AutoSwitchTimer.cancel();
		if (isUseGLES()){
			if( mEvInterface != null )
				mEvInterface.IStopSlideEffect();
		}
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {		
		
	    if( mHandlerLoop != null ) {
			mHandlerLoop.stopHandlerLoop();
	    }
	    
		if (AutoSwitchTimer != null) {
			AutoSwitchTimer.cancel();
		}
		
		if (mSlideGLImage != null && mSlideGLImage.myRenderer != null) {
			mSlideGLImage.myRenderer.setGlsync(true);
		}	
			
		if (mEvInterface != null)
			mEvInterface.IStopSlideEffect();
		
		super.onStop();
	}	

	@Override
	public void finish() {
		// This flag tells onDestroy that the open-info and current-slide-show reset has already
		// run, so it is not done twice.
		mbFinishCalled = true;
		
		// PPS files clear the app files directory on exit, unless the close came from the multiple
		// launcher.
		if (!m_bByMultipleLauncher && mbPPSFile)
			FileUtils.deleteDirectory(getFilesDir(), false);
		
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		if (mbPPSFile)
			MyApplication.getInstance().setCurrentSlideShow(null);
		super.finish();
	}
	public void fisnishbyMultipleLauncher( int internalcmdType )
	{
		// Only a non-PPS show broadcasts CLOSE with the command type. The flags are set before
		// onFinish so it takes the save-and-finish path.
		if (!mbPPSFile)
		{
			Intent cmd = new Intent();
			cmd.setAction("com.privenex.docmaster.CLOSE");
			cmd.putExtra("INTCMD",internalcmdType);
			sendBroadcast(cmd);
		}
		m_bByMultipleLauncher = true;
		mbSaveAndFinish = true;
		onFinish();
	}
	
	@Override
	protected void onDestroy() {	
		
		CMLog.d("SlideShowActivity", "onDestory");
		
		cancelModeSwitchTimer();
		
		if(mSlideShowMain != null){
			mSlideShowMain.removeOnLayoutChangeListener( mOnLayoutChangeListener );
		}

		if( m_oCloseReceiver != null )
			unregisterReceiver(m_oCloseReceiver);
									
		if (m_bIsUseGLES) {
			if(mSlideGLImage != null) {
				mSlideGLImage.setOnTouchListener(null);
			}
		} else {
			if(mSlideImage != null){
				mSlideImage.setOnTouchListener(null);
			}			
		}
		mVideo = null;

		// Pending message 6 is removed before the loop is killed.
		mHandlerLoop.removeMessages(6);
		mHandlerLoop.killHandlerLoop();
		
		if(mbPPSFile){
			if(m_bBroadcastMode == false)
			{
		 		mSlideDragNDropAdapter.onClear();
		 		mSlideDragNDropAdapter = null;
			}

			// In broadcast mode the engine document is not closed here.
			if (!m_bBroadcastMode)
				mEvInterface.IClose();
	
			// The handle is zeroed after deletion, so it is never deleted twice.
			if (mInterfaceHandleAddress != 0) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0;
				if( !mEvInterface.CheckOpenedFileList(mFilePath)){
					mEvInterface.DeleteOpenedFileList(mFilePath);
				}
			}
		}		

		if ( mSlideGLImage != null )
		{
			Utils.unbindDrawables(mSlideGLImage.getRootView());
		}
		
		if ( mHandler!= null )
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		if ( mPointerDraw != null )
			mPointerDraw.removeAllMessage();
		if ( mSlideImage != null )
			mSlideImage.removeAllMessage();
		if ( mPointerColor01!= null)
			mPointerColor01.removeAllMessage();
		if ( mPointerColor02!= null)
			mPointerColor02.removeAllMessage();
		if ( mPointerColor03!= null)
			mPointerColor03.removeAllMessage();
		if ( mPointerColor04!= null)
			mPointerColor04.removeAllMessage();
		if ( mPointerColor05!= null)
			mPointerColor05.removeAllMessage();

		super.onDestroy();
		
		// This covers destruction without finish(), so the application state is reset exactly
		// once.
		if(mbPPSFile && !mbFinishCalled )
			MyApplication.getInstance().setCurrentSlideShow(null);
		if (!mbFinishCalled)
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		
	}
	
	@Override
	protected void onRestart() {
		
		CMLog.d("SlideShowActivity", "onRestart");
		
		if(mEvInterface != null) {
			// The view size is used when it has been laid out. Otherwise the display size is the
			// fallback.
			if(mSlideImage != null && mSlideImage.getWidth() > 0 && mSlideImage.getHeight() > 0){
				mEvInterface.IChangeScreen(0, mSlideImage.getWidth(), mSlideImage.getHeight());
			}
			else
			{
				Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				mEvInterface.IChangeScreen(0, display.getWidth(), display.getHeight());
			}
		}
		m_bRestart = true;
		super.onRestart();
	}
	
	@Override
	public void onBackPressed(){		
		// Any running engine operation is cancelled before the mode is handled.
		mEvInterface.ICancel();

		// In mode 7, back returns to whichever toolbar mode is selected, checking eraser, slide,
		// pointer and marker in that order. It closes the show only when none is selected.
		if(mSlideShowMode == 7){
			if(mEraserMode.isSelected())
				onChangeMode(6);
			else if(mSlideMode.isSelected())
				onChangeMode(1);
			else if(mPointerMode.isSelected())
				onChangeMode(2);
			else if(mMarkerMode.isSelected())
				onChangeMode(4);
			else
				onCloseSlideShow();
		}
		else if( mSlideShowMode == 3  ){
			onChangeMode(2);
			return;
		} else if( mSlideShowMode == 5  ){
			onChangeMode(4);
			return;
		}else {
			mbSaveAndFinish = true;			
			onCloseSlideShow();
		}
	}
	
	public void onSave() {
		// Save-as is used only when the folder is not savable and the file is not synced (-1 means
		// no sync service).
		if (!FileUtils.isSavableDirectory(this, mFilePath) && mSyncFileServiceType == -1)
		{
			onSaveAsActivity();
		}
		else {
			onSaveDocument(mFilePath);
		}		
	}	
	public void onSaveAsActivity() {
		int contentID = mEvInterface.getDocFileExtentionType(mFilePath);
		int contentType = CheckSaveDocType(contentID);
		
		int mode = contentType + 0;
		
		String externalStorage = EnvironmentUtils.getExternalStorageDirectory(this).toString();
		String filePath = RuntimeConfig.getInstance().getStringPreference(this, 15, externalStorage);
		// A stored root path falls back to external storage.
		if(filePath.equals("/")){
			filePath = externalStorage;
		}
		
		// A broadcast slave names the copy after the room title plus the extension for the save
		// type. Others reuse the current file name.
		if (isBroadcastSlave()) {
			filePath += "/";
			filePath += BroadcastInfo.getInstance().getRoomTitle();
			filePath += FileUtils.getFileExtension(contentType, true);
		}
		else {
			filePath += "/";
			filePath += FileUtils.getFileName(mFilePath);
		}
		

		Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
		saveAsIntent.putExtra("key_filename", contentID);
		saveAsIntent.putExtra("key_current_file", filePath);
		saveAsIntent.putExtra("key_content_mode", mode);
		saveAsIntent.putExtra("key_save_menu", 0);
		saveAsIntent.putExtra("key_broadcast_mode", m_bBroadcastMode);
		saveAsIntent.putExtra("INTCMD", mInternalCmdType);
		startActivityForResult(saveAsIntent, 12);
	}

	public void onCloseSlideShow() {
		if(isUseGLES()){
			mEvInterface.IStopSlideEffect();		
		}
		if(isBroadcastSlave())
		{
			// A broadcast slave is asked to save only when saving is allowed and the document
			// changed.
			if (BroadcastInfo.getInstance().allowSave() && mbChangeDocument)
				showDialog(38);
			else
			{
				if(m_bBroadcastChange)
					Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
				
				onFinish();
			}
		}
		else
		{
			// With no pen data there is nothing to keep, so the show ends at once. Otherwise a PPS
			// file asks with dialog 38 and other files with dialog 37.
			if( mEvInterface.IIsPenDataForSlideShow( ) == 0 ){
				onFinish();
			}else{
				if (mbPPSFile)
					showDialog( 38 );
				else
					showDialog( 37 );
			}
		}
	}

	public int CheckSaveDocType(int docExtensionType)
	{
		int saveDocType = 0;
		// without 2007 saving, the newer types fall through to the older type below them
	    switch( docExtensionType)
		{
			case 19:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 5;
					break;
				}
			case 1:
				saveDocType = 2;
				break;
			case 18:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 4;
					break;
				}
			case 2:
				saveDocType = 1;
				break;
			case 20:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 6;
					break;
				}
			case 5:
				saveDocType = 3;
				break;
			case 40:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 13;
					break;
				}
			case 39:
				saveDocType = 12;
				break;
			default:
				break;
		}
	    return saveDocType;
	}
}
