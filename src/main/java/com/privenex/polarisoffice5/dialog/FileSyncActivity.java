/*
 * Moves one file between the device and a web storage account, then returns a result code to the
 * activity that started it. onCreate reads the sync extras; with no local source path it downloads
 * the remote file into the temp directory, otherwise it uploads the local file into a remote
 * folder. In both cases m_oPostItem holds the remote item and the selected list holds the source,
 * and the transfer starts from a posted Runnable on the main handler. A WebStorageAPI thread runs
 * the transfer through a FileAsyncControlHandler wrapping an OfficeFileUpdateHandler. The public
 * progress and outcome methods drive the dialog and set the result, and a ServiceChecker thread
 * counts down the shared m_nServiceLife while a transfer is pending.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;
import com.privenex.polarisoffice5.OfficeFileUpdateHandler;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.RootActivity;

import java.io.File;
import com.privenex.polarisoffice5.define.PODefine;

public class FileSyncActivity extends RootActivity{
	private	String	tag = "FileSyncActivity";

	/**
	 * Set to this activity in onCreate and used as the context for the progress dialog, the upload
	 * handler and the failure alert.
	 */
	private	Context					m_oRootContext 		= null;		//	다이얼로그 컨텍스트
	/**
	 * Created with the activity on the main thread, so posted Runnables run there; onDestroy
	 * removes anything still pending.
	 */
	private	Handler					m_oHandler = new Handler();
	/**
	 * At most one checker is kept here; AddServiceChecker starts it and stopProgressing or a
	 * cancel stops it.
	 */
	private	ServiceChecker			serviceChecker = null;
	private	FileManagerProgressDialog	 	m_oProgressDialog = null;
	private	FileListItem			m_oPostItem = null;
	private	FileSelectedList 		m_oSelectedList = null;
	private	Toast 					m_oToastMsg = null;

	/**
	 * Assigned only in the download branch of onCreate, so during an upload it stays 0 until the
	 * first configuration change.
	 */
	public	int						m_nLocaleCode = 0;

	/**
	 * Stays 0 unless startProgressing(int) ran; onLocaleChanged then falls back to the upload
	 * message, and the cancel handlers use it to tell a download from an upload.
	 */
	private int						m_strProgressDialogTitleID = 0;
							
	private	String 					m_strToastMsg = null;		//	Toast Msg Text
	private	String					m_strAbsolutePath = null;	//	CMDefine.FileInfo Absolute Path
	private	String					m_strCurPath = null;
	private	String					m_strSourceFile = null;	//	CMDefine.FileInfo Absolute Path
	private	long					m_lUpdateTime = 0;		//	CMDefine.FileInfo Last Updated Time
	private	long					m_lFileSize = 0;		//	CMDefine.FileInfo Size
	private	String					m_strFileId = null;
	private	String					m_strTargetId = null;
	private	String					m_strStorageId = null;
	private String					m_strContentsrc = null;
	
	/**
	 * Countdown shared with ServiceChecker: it loses 1 per period and is never reset, so with 3000
	 * ms periods a run gives up after about 10 × 3 s = 30 s.
	 */
	private	int						m_nServiceLife = 10;
	private	int						m_nServiceType = -1;
	/**
	 * Copied into the type field of both the remote source item and the upload target.
	 */
	private	int						m_nStorageType = 2;	//	WebStorage type
	/**
	 * Value 17 makes onDownload hand the downloaded path back as a result instead of opening the
	 * file.
	 */
	private	int						m_nInternalMode = 0;	//	Invoke Mode
	/**
	 * Inverted before use: the upload is flagged as a save-upload only when this is false.
	 */
	private boolean					m_bSaveAs = false;		//	SaveAs Mode

	/**
	 * At most one of these two threads is created per run, depending on the branch onCreate took.
	 */
	private DownloadThread 			m_oDownLoadThread = null;
	private	UploadThread 			m_oUploadThread = null;

	/**
	 * Local path the download writes to, built from the temp directory and the remote file's full
	 * name.
	 */
	private String					m_strDownloadFile = null;
	/**
	 * Set only after a download call is accepted; onDownload reads its update time.
	 */
	private FileListItem			m_oDownloadItem = null;
	/**
	 * Default for an empty current path, and the marker for an upload to the root, whose target
	 * keeps a null folder id.
	 */
	private String					WS_ROOT_PATH = "/";	//	WebStorage Root Path
	private	FileManagerDialog			m_oFileDialog	= null;
	/**
	 * Starts whichever transfer thread exists; with neither created it does nothing.
	 */
	public	void onAllowCloudConnection()
	{
		if( m_oDownLoadThread != null )
			m_oDownLoadThread.startThread();
		else if( m_oUploadThread != null )
			m_oUploadThread.startThread();
	}
	/**
	 * Ends the activity without setting a result here, so the caller sees the default result.
	 */
	public	void onCancelCloudConnection()
	{
		finish();
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CMLog.d(tag, "onCreate()");
		// Must be called before setContentView further down, because Android rejects window
		// features once content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Nothing to sync without extras, so the activity ends at once and sets no result.
		if( extras == null ) {
			finish();
			return;
		}

		m_strSourceFile       = extras.getString( "key_current_file" );							//	SmartPhone Local Absolute Path
		m_strAbsolutePath     = extras.getString( "key_sync_current_file" );				//	WebStorage CMDefine.FileInfo Path
		m_strCurPath          = extras.getString( "key_sync_file_path" );					//	WebStorage Current Path
		m_strTargetId         = extras.getString( "key_sync_target_id" );					//	WebStorage Id of Current Path
		m_strFileId           = extras.getString( "key_sync_file_id" );					//	WebStorage CMDefine.FileInfo ID
		m_strStorageId        = extras.getString( "key_sync_storage_id" );					//	WebStorage Account ID
		m_strContentsrc		  = extras.getString( "key_contentsrc" );				//	WebStorage Content Source
		m_nServiceType        = extras.getInt(    "key_sync_service_type", -1);			//	WebStorage Service Type
		m_lUpdateTime         = extras.getLong(   "key_sync_updatetime", 0);				//	WebStorage File Last Updated time
		m_lFileSize           = extras.getLong(   "key_sync_size", 0);				//	WebStorage CMDefine.FileInfo Size
		m_nInternalMode       = extras.getInt(    "key_interanl_mode", 0);					//	Invoke Mode
		m_bSaveAs             = extras.getBoolean("key_saveas", false);	//	SaveAs Command

		// An empty or missing remote path means the storage root.
		if( m_strCurPath == null || m_strCurPath.length() == 0 ) {
			m_strCurPath = WS_ROOT_PATH;
		}
		m_oRootContext = this;			

		m_oSelectedList = new FileSelectedList();
		m_oSelectedList.clear();

		// No local source path: the remote file at key_sync_current_file is downloaded, so that
		// extra must be present, since lastIndexOf is called on it directly.
		if (m_strSourceFile == null) {					// WebStorage file source
			FileListItem source = new FileListItem();
			source.path        = m_strCurPath;			//	WebStorage file path
			source.serviceType = m_nServiceType;		//	Remote File service type
			source.accountId   = m_strStorageId;		//	Remote File account id
			source.fileId      = m_strFileId;			//	Remote File Id
			source.updateTime  = m_lUpdateTime;			//	Remote File Last Updated Time
			source.type        = m_nStorageType;		//	Remote File Storage Type
			source.contentSrc  = m_strContentsrc;
			// The name splits at the last slash and then the last dot, e.g. "/docs/report.v2.docx"
			// gives name "report.v2" and ext "docx"; "/docs/README" gives name "README" and an
			// empty ext.
			int slashIdx = m_strAbsolutePath.lastIndexOf("/");
			String strFullFileName=m_strAbsolutePath.substring(slashIdx+1);
			int dotIdx=strFullFileName.lastIndexOf(".");
			String strName= dotIdx >= 0 ? strFullFileName.substring(0, dotIdx) : strFullFileName;
			String strExt= dotIdx >= 0 ? strFullFileName.substring(dotIdx+1) : "";
			source.name = strName;						//	CMDefine.FileInfo Short Name
			source.ext  = strExt;						//	CMDefine.FileInfo Extension
			m_oPostItem = source;						//	CMDefine.FileInfo Source
			// FileManager reads the transfer source from this list, which setItemList hands over
			// later.
			m_oSelectedList.add( source );

			m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

			// Posting lets onCreate return and the content view be set before the transfer logic
			// runs.
			m_oHandler.post( new Runnable() {
				@Override
				public void run() {
					CMLog.d( tag, "m_runAction run()" );
					fileOperationWebLoad();
				}
			});
		} else {										// SmartPhone Local file source
			// Local source: the file is uploaded into the remote folder described by the sync
			// extras.
			File file = new File( m_strSourceFile );
			FileListItem source = new FileListItem();
			source.path        = file.getParent();			// Local File Absolute Path
			source.name        = WebStorageAPI.cutExtension(file.getName());	//	CMDefine.FileInfo Short Name
			source.ext         = WebStorageAPI.cutFileName(file.getName());	//	CMDefine.FileInfo Extension
			source.updateTime  = file.lastModified();		//	CMDefine.FileInfo Last Updated Time
			m_oSelectedList.add( source );

			FileListItem target = new FileListItem();
			// A root target keeps a null folder id. For any other path the folder id comes from
			// the stored web folder record when one is found, else from the intent.
			if((m_strCurPath != null) && (m_strCurPath.equalsIgnoreCase(WS_ROOT_PATH))){
				target.fileId      = null;
			}else{
				WebFileManager webMgr = WebFileManager.getInstance( this );
				FileListItem webTarget = webMgr.getWebFolder( m_nServiceType, m_strStorageId, m_strCurPath, m_strTargetId );
				if ( webTarget != null)
					target.fileId      = webTarget.fileId;	//	WebStorage folder ID
				else
					target.fileId      = m_strTargetId;	//	WebStorage folder ID
			}
			target.isFolder    = true;
			target.accountId   = m_strStorageId;			//	WebStorage Account ID
			target.path        = m_strCurPath;				//	WebStorage folder path
			target.type        = m_nStorageType;			//	Remote File Storage Type
			target.serviceType = m_nServiceType;
			// The parent id field here carries the remote id of the file being synced, taken from
			// key_sync_file_id.
			target.parentFileId = m_strFileId;
			// Unlike the download branch, the post item here is the destination folder; the upload
			// code reads its service type, storage type, account and path.
			m_oPostItem = target;							//	Upload folder item

			m_oHandler.post( new Runnable() {
				@Override
				public void run() {
					CMLog.d( tag, "m_runAction run()" );
					uploadWebStorage();
				}
			});
		}
		setContentView(R.layout.cm_dummy_view);
	}

	/**
	 * Pending posts are removed first so a queued transfer start or toast cannot run on a
	 * destroyed activity. Open dialogs are then dismissed so their windows do not stay attached.
	 */
	@Override
	protected void onDestroy() {
		CMLog.d(tag, "onDestroy()");
		
		if( m_oHandler != null )
			m_oHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
		
		if(m_oFileDialog != null)
			m_oFileDialog.dismiss();
		
		if( m_oProgressDialog != null )
			m_oProgressDialog.dismiss();
	}
	
	@Override
    protected void onPause()
    {
       CMLog.d(tag, "onPause()");
       super.onPause(); 
    }
    
	@Override
	protected void onResume() 
	{
		CMLog.d(tag, "onResume()");
		super.onResume();	
	}

	@Override
	public void onConfigurationChanged (Configuration _newConfig)
	{
		// Dialog text is reloaded only when the locale code actually differs from the recorded
		// one.
		int nLocale = Utils.getLocaleType( _newConfig.locale );
		if ( m_nLocaleCode != nLocale )
		{
			onLocaleChanged( nLocale );
		}
		super.onConfigurationChanged( _newConfig );
	}	
	
	public void showCloudConnectionDialog()
	{
		// Each call builds a new network dialog and replaces the reference that onLocaleChanged
		// and onDestroy use.
		m_oFileDialog	= new FileManagerDialog( this, null );
		m_oFileDialog.useNetworkDlg();	
	}
	
	private void onLocaleChanged( int nLocale )
	{
		m_nLocaleCode = nLocale;
		if ( m_oProgressDialog != null && m_oProgressDialog.isShowing() )
		{		
			// The positive button exists because both startProgressing variants set it before
			// showing the dialog.
			m_oProgressDialog.setMessage( getString( m_strProgressDialogTitleID != 0 ? m_strProgressDialogTitleID : R.string.fm_msg_progress_web_upload) );
			m_oProgressDialog.getButton( AlertDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_cancel );
			
		}		
		if ( m_oFileDialog != null && m_oFileDialog.isShowing() )
		{
			m_oFileDialog.onShow();		
		}
	}
	
	/**
	 * Download path: ensure the temp directory, refuse when another web storage thread is alive or
	 * the network is down, then hand the thread to FileManager. Early exits toast and finish
	 * without setting a result.
	 */
	private void fileOperationWebLoad()
	{
		m_oDownloadItem = null;
		m_oSelectedList.setMode( 0 );

		File file = null;
		file = new File( CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH() );

		FileListItem dest = new FileListItem();
		dest.path = file.getAbsolutePath();

		// mkdirs may fail, so existence is checked again rather than trusting the call.
		if( !file.exists() ) {
			file.mkdirs();
		}

		if( !file.exists() ) {
			onToastMessage( getString(R.string.fm_err_webstorgae_download) );
			finish();
		}
		else {
			// For example, a temp directory "/t" and a full name "a.docx" give "/t/a.docx".
			m_strDownloadFile = file.getAbsolutePath() + "/" + m_oPostItem.getFullFileName();

			WebStorageAPI webApi = WebStorageAPI.getInstance();
			// Only one web storage thread may run at a time.
			if( webApi.checkThreadAlive() ) {
				onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
				finish();
			}
			else {
				if ( !Utils.isNetworkConnected(this) )
				{
					onToastMessage( getString( R.string.cm_err_network_connect ) );
					finish();
				}
				else{			
					FileManager fileMgr = FileManager.getInstance( this );
					m_oSelectedList.setUserInfo( m_oPostItem.accountId, "" );
					m_oSelectedList.setMode( 0 );
					fileMgr.setItemList( m_oSelectedList );				

					OfficeFileUpdateHandler officeHandler = new OfficeFileUpdateHandler(this, m_oPostItem.serviceType, m_oPostItem.type, m_oPostItem.accountId, m_oPostItem.path );
					officeHandler.setDownloadMode( 1 );

					FileAsyncControlHandler	fileHandler = new FileAsyncControlHandler( this, null, officeHandler );
					// The handler is also stored in WebStorageAPI's static field; only the
					// download path does this.
					WebStorageAPI.webHandler = fileHandler;

					m_oDownLoadThread = (DownloadThread)webApi.createThreadByType(this, "DOWNLOAD", m_oPostItem.serviceType, 
							m_oPostItem.accountId, fileHandler);

					// Zero means the download was accepted; any other value is an error code that
					// FileError turns into a message.
					int result = fileMgr.download( m_oDownLoadThread, fileHandler, dest, m_oPostItem.serviceType , true );

					if( result == 0 )
						m_oDownloadItem = m_oPostItem;
					else {
						String errMessage = FileError.getErrorMessage( this, result );
						onToastMessage( errMessage );				
						setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
						finish();
						return;
					}
					// The checker is started only after a successful download call.
					AddServiceChecker(3000, fileHandler);
				}
			}
		}
	}

	/**
	 * Stamps the downloaded file with the remote update time, which requires that
	 * fileOperationWebLoad accepted the download. On failure it only finishes, setting no result
	 * here.
	 */
	public void onDownload( boolean isSuccess )
	{
		File file = new File( m_strDownloadFile );
		file.setLastModified( m_oDownloadItem.updateTime );

		Intent result = new Intent();
		if (isSuccess == true) {
			if (m_nInternalMode == 17)
			{
				result.putExtra("key_broadcast_file_path", m_strDownloadFile );
				// The sync extras are added only when the service type was supplied, since -1 is
				// the default for a missing one.
				if (m_nServiceType != -1) 
				{
					result.putExtra( "key_sync_current_file", m_strAbsolutePath );
					result.putExtra( "key_sync_file_path", m_strCurPath );
					result.putExtra( "key_sync_target_id", m_strTargetId );
					result.putExtra( "key_sync_file_id", m_strFileId );
					result.putExtra( "key_sync_storage_id", m_strStorageId );
					result.putExtra( "key_contentsrc", m_strContentsrc);
					result.putExtra( "key_sync_service_type", m_nServiceType );
					result.putExtra( "key_sync_updatetime", m_lUpdateTime );
					result.putExtra( "key_sync_size", m_lFileSize );
				}
				
				setResult(RESULT_OK, result);
			}
			else
			{
				openWebStorage();
			}
		}
		finish();
	}
	
	/**
	 * Opens the downloaded copy through OfficeLauncherActivity and passes on the same sync keys
	 * read in onCreate, so the launched activity gets the file's remote identity.
	 */
	private void openWebStorage() {
		Intent intent;

		intent = new Intent( this, OfficeLauncherActivity.class );

		intent.putExtra( "INTCMD", 0 );
		intent.putExtra( "key_filename", m_strDownloadFile );
		intent.putExtra("key_sync_current_file", m_strAbsolutePath );
		intent.putExtra("key_sync_file_path", m_strCurPath );
		intent.putExtra("key_sync_target_id", m_strTargetId );
		intent.putExtra("key_sync_file_id", m_strFileId );
		intent.putExtra("key_sync_storage_id", m_strStorageId );
		intent.putExtra("key_contentsrc", m_strContentsrc);
		intent.putExtra("key_sync_service_type", m_nServiceType );
		intent.putExtra("key_sync_updatetime", m_lUpdateTime );
		intent.putExtra("key_sync_size", m_lFileSize );

		startActivity(intent);
	}

	/**
	 * Upload path. Unlike the download path, its busy and network failures also set
	 * RESULT_FILE_SYNC_FAIL before finishing.
	 */
	private void uploadWebStorage()
	{
		CMLog.d(tag, "uploadWebStorage()");
		WebStorageAPI webApi = WebStorageAPI.getInstance();
		if( webApi.checkThreadAlive() ) {
			onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
			setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
			finish();
		}
		else {
			if ( !Utils.isNetworkConnected(this) )
			{
				onToastMessage( getString( R.string.cm_err_network_connect ) );
				setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
				finish();
			}
			else{	
				FileManager fileMgr = FileManager.getInstance( this );
				m_oSelectedList.setUserInfo( m_strStorageId, "" );
				m_oSelectedList.setMode( 0 );
				fileMgr.setItemList( m_oSelectedList );

				OfficeFileUpdateHandler officeHandler = new OfficeFileUpdateHandler(this, m_oPostItem.serviceType, m_oPostItem.type, m_oPostItem.accountId, m_oPostItem.path );
				officeHandler.setDownloadMode( 1 );
				// Both this flag and the last upload argument are true for a normal save and false
				// for save-as.
				officeHandler.setIsSaveUpload(m_bSaveAs == false);

				FileAsyncControlHandler	fileHandler = new FileAsyncControlHandler( m_oRootContext, null, officeHandler );
				m_oUploadThread = (UploadThread)webApi.createThreadByType(this, "UPLOAD", m_oPostItem.serviceType, 
						m_oPostItem.accountId, fileHandler );
				int result = fileMgr.upload( m_oUploadThread, fileHandler, m_oPostItem, !m_bSaveAs );
				if( result != 0 ) {
					String errMessage = FileError.getErrorMessage( this, result );
					onToastMessage( errMessage );
					setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
					finish();
					return;
				}
				// Reached only when the upload call succeeded.
				AddServiceChecker(3000, fileHandler);
			}
		}

	}
	/**
	 * The first call creates and starts a checker. A call while one is held clears the field
	 * instead, leaving that thread to end on its own.
	 */
	protected void AddServiceChecker(int milSec, Handler serviceHandler)
	{
		if( serviceChecker == null )
		{
			serviceChecker = new ServiceChecker(milSec,serviceHandler);
			serviceChecker.start();
		}
		else
			serviceChecker = null;
	}
	/**
	 * Sleeps MAX_TIMER ms per pass while decrementing the activity's m_nServiceLife. At 0 it logs,
	 * and only for an upload sends message 11 through the handler before stopping. For example,
	 * with 3000 ms and a life of 10, ten sleeps pass before the eleventh pass sees 0.
	 */
	protected class ServiceChecker extends AbstractThread
	{
		int MAX_TIMER= 0;
		boolean isRun = false;
		public ServiceChecker(int milSec,Handler serviceHandler) {
			super("SVC_CHECKER",serviceHandler);
			threadType = "SVC_CHECKER";
			MAX_TIMER = milSec;
			isRun = true;
		}
		/**
		 * Clearing isRun stops the loop only at its next check, so a sleeping thread finishes its
		 * current sleep first. Both run and stopProgressing call this, so it can run twice.
		 */
		public void onTerminate()
		{
			isRun = false;
			super.done();
		}
		@Override
		public void run() {
			while(isRun)
			{
				if(m_nServiceLife > 0)
				{
					try {
						m_nServiceLife--;
						Thread.sleep(MAX_TIMER);
					} catch (InterruptedException e) {
						e.printStackTrace();
						isRun = false;
					}
				}
				else{	
					CMLog.d( tag, "Service is Not Running ");
					if( m_strSourceFile != null )
						sendMessage(11,10,0,"");					
					break;	
				}
			}
			onTerminate();
		}

	}

	/**
	 * Shows one spinner dialog with the upload message; a call while one exists does nothing. The
	 * Cancel button and dialog cancel both stop the web transfer and return
	 * RESULT_FILE_SYNC_CANCEL. Non-system keys are swallowed. The screen stays on until
	 * stopProgressing clears the flag.
	 */
	public void startProgressing()
	{
		if(m_oProgressDialog == null)
		{
			if( android.os.Build.VERSION.SDK_INT >= 14 )
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME() );
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			
			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					WebStorageAPI webApi = WebStorageAPI.getInstance();
					webApi.cancel();

					setResult(PODefine.Result.RESULT_FILE_SYNC_CANCEL); // Office에 취소 이유 전달
					finish();
				}
			});
			m_oProgressDialog.setOnCancelListener(new OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					WebStorageAPI webApi = WebStorageAPI.getInstance();
					webApi.cancel();

					setResult(PODefine.Result.RESULT_FILE_SYNC_CANCEL); // Office에 취소 이유 전달
					finish();
				}			
			});

			m_oProgressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if( Utils.isSystemKey( keyCode ) == false )
					{
						return true;
					}
					else
						return false;
				}

			});
			m_oProgressDialog.show();

			// 끄기전에는 화면 안꺼지게 한다.
			getWindow().addFlags( LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}


	/**
	 * Same as the no-argument variant, but records the title for locale changes and cancel
	 * handling. Its cancel also interrupts the checker, and for the web load title deletes the
	 * office root directory. The key listener consumes every key, so only the button can cancel.
	 */
	public void startProgressing(int aTitleID)
	{
		if(m_oProgressDialog == null)
		{
			m_strProgressDialogTitleID = aTitleID;
			if( android.os.Build.VERSION.SDK_INT >= 14 )
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME() );
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			
			
			m_oProgressDialog.setMessage(getString(aTitleID));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					WebStorageAPI webApi = WebStorageAPI.getInstance();
					webApi.cancel();
					if(serviceChecker != null)
					{
						serviceChecker.interrupt();
					}

					if( m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load )
					{						
						CMDefine.OfficeDefaultPath defaultPath = CMDefine.OfficeDefaultPath.getInstance(FileSyncActivity.this);
						FileUtils.deleteDirectory( defaultPath.OFFICE_ROOT_PATH(), false ); 
					}

					setResult(PODefine.Result.RESULT_FILE_SYNC_CANCEL); // Office에 취소 이유 전달
					finish();
				}
			});
			m_oProgressDialog.setOnCancelListener(new OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					WebStorageAPI webApi = WebStorageAPI.getInstance();
					webApi.cancel();
					if(serviceChecker != null)
					{
						serviceChecker.interrupt();
					}					
					if( m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load )
					{
						CMDefine.OfficeDefaultPath defaultPath = CMDefine.OfficeDefaultPath.getInstance(FileSyncActivity.this);
						FileUtils.deleteDirectory( defaultPath.OFFICE_ROOT_PATH(), false ); 
					}

					setResult(PODefine.Result.RESULT_FILE_SYNC_CANCEL); // Office에 취소 이유 전달
					finish();
				}			
			});

			m_oProgressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}

			});
			m_oProgressDialog.show();

			// 끄기전에는 화면 안꺼지게 한다.
			getWindow().addFlags( LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}

	/**
	 * Nulling the dialog lets a later startProgressing build a new one. If dismiss throws, the
	 * exception is ignored and the reference is kept.
	 */
	public void stopProgressing()
	{
		if(serviceChecker != null)
		{
			serviceChecker.onTerminate();
		}
		
		// 화면 꺼져도 된다.
		getWindow().clearFlags( LayoutParams.FLAG_KEEP_SCREEN_ON );

		if(m_oProgressDialog != null)
		{
			try
			{
				m_oProgressDialog.dismiss();

				m_oProgressDialog = null;
			}
			catch ( Exception e ) {}
		}
	}

	/**
	 * The progress setters do nothing while no dialog is shown.
	 */
	public void setProgressUnit(int aValue)
	{
		if(m_oProgressDialog != null)
		{			
			m_oProgressDialog.setProgressUnit(aValue);
		}
	}

	public void incrementProgressing(int aIncValue, String aMSG)
	{
		if(m_oProgressDialog != null)
		{					
			// A null or empty message leaves the current text in place.
			if(aMSG != null && aMSG.length() != 0)
				m_oProgressDialog.setMessage(aMSG);
			m_oProgressDialog.incrementProgressBy(aIncValue);
		}	
	}

	public void setValueProgressing(int aValue, String aMSG)
	{
		if(m_oProgressDialog != null)
		{
			if(aMSG != null && aMSG.length() != 0)
				m_oProgressDialog.setMessage(aMSG);
			m_oProgressDialog.setProgress(aValue);
		}	
	}

	/**
	 * The result extras come from WebStorageAPI's static upload item. Without that item the caller
	 * gets RESULT_FILE_SYNC_FAIL_REFRESH and an empty intent. The activity finishes in both cases.
	 */
	public void progSuccess()
	{
		if ( CMModelDefine.B.SHOW_SUCCESS_RESULT() )
		{
			onToastMessage( getString( R.string.fm_msg_success_upload ) );
		}
		Intent result = new Intent();

		if( WebStorageAPI.uploadFileItem != null ) {
			result.putExtra( "key_sync_current_file", WebStorageAPI.uploadFileItem.getAbsolutePath( this ) );
			result.putExtra( "key_sync_file_path", WebStorageAPI.uploadFileItem.path );
			result.putExtra( "key_sync_target_id", WebStorageAPI.uploadFileItem.parentFileId  );
			result.putExtra( "key_sync_file_id", WebStorageAPI.uploadFileItem.fileId );
			result.putExtra( "key_sync_storage_id", WebStorageAPI.uploadFileItem.accountId );
			result.putExtra( "key_contentsrc", WebStorageAPI.uploadFileItem.contentSrc);
			result.putExtra( "key_sync_service_type", WebStorageAPI.uploadFileItem.serviceType );
			result.putExtra( "key_sync_updatetime", WebStorageAPI.uploadFileItem.updateTime );
			result.putExtra( "key_sync_size", WebStorageAPI.uploadFileItem.size );
			
			setResult(PODefine.Result.RESULT_FILE_SYNC_OK, result);
		}
		else {
			setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL_REFRESH, result);
		}
		
		finish();
	}

	/**
	 * A null or empty message is ignored and the activity stays open. A download ends at once with
	 * RESULT_FILE_SYNC_FAIL. An upload first shows the message in an alert that touches outside
	 * cannot close; OK or Back then sets the same result and finishes.
	 */
	public void progFail(String aMSG)
	{
		if(aMSG == null || aMSG.length() == 0)
			return;
		else if ( m_strSourceFile == null ) {
			setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
			finish();
		}
		else {
			AlertDialog.Builder alert;
			
			if( android.os.Build.VERSION.SDK_INT >=  14 )
				alert =  new AlertDialog.Builder(m_oRootContext, CMModelDefine.I.DIALOG_THEME() );
			else
				alert =  new AlertDialog.Builder(m_oRootContext);
			alert.setMessage(aMSG);
			alert.setPositiveButton(
					R.string.cm_btn_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {			
							setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
							finish();
						}
					});			
			
			alert.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_BACK: { 
							dialog.dismiss();
							setResult(PODefine.Result.RESULT_FILE_SYNC_FAIL); // Office에 실패 이유 전달
							finish();
							break;
						}
					}
					return false;
				}
			});
			
			
			AlertDialog dialog =  alert.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}


	/**
	 * One Toast is reused, so a new message replaces the shown text instead of stacking. The text
	 * is read when the Runnable runs, so two messages posted before it runs both show the later
	 * one.
	 */
	protected	Runnable	m_runToastMsg = new Runnable() {
		public void run() {
			if( m_oToastMsg == null )
				m_oToastMsg = Toast.makeText( FileSyncActivity.this, m_strToastMsg, Toast.LENGTH_SHORT );
			else
				m_oToastMsg.setText( m_strToastMsg );

			m_oToastMsg.show();
		}
	};

	/**
	 * Null or empty messages are dropped; the rest are shown from the main handler, so any thread
	 * may call this.
	 */
	public void onToastMessage( String strMsg )
	{
		m_strToastMsg = strMsg;
		if( m_strToastMsg != null && m_strToastMsg.length() != 0 )
			m_oHandler.post( m_runToastMsg );
	}
}
