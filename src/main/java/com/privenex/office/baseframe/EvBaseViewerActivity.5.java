package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public abstract class EvBaseViewerActivity extends BaseActivity	implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener,
																						   EvGestureCallback.msg,
																						   E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO,
																						   E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
																						   EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE,
																						   E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
																						   E.EV_THUMBNAIL_OPTION_TYPE
{
	protected static final String dialogId = new String("DIALOG_ID");

	public		EvInterface		mEvInterface;
	protected	EvBaseView		mView;
	public		MainActionBar	mMainActionBar;
	protected 	PenDrawOptionsView mPenDrawOption;
	
	protected				boolean				mbLoadComplete;
	protected				boolean				mbLoadFail;

	protected 	String				mSyncAbsolutePath;
	protected 	String				mSyncFileStorageId;
	protected 	long				mSyncFileUpdatTime;

	public 		EvPrintHelper		mEvPrintHelper;
	protected	int						mInternalCmdType;

	protected boolean	mbSaveAndFinish	;
	
	private Handler	mBroadcastHandler;			// message handler for Broadcast

	protected boolean	mbIsPaused;					// 현재 액티비티가 pause 중인지 확인
	public 	  int 		mAutoSaveTest;

	private AlertDialog	mPrintPrevDlg;

	protected LinearLayout mBroadcastTitle;
 	protected LinearLayout mBroadcastInfo;
	private LinearLayout	mModeOption;
	private LinearLayout	mPointerOption;
	
	private int			mLoadFailStrID;
	protected boolean 	m_bBroadcastMode;
	
	protected String	mstrOpenFilePath;					// 열려는 파일명
	protected String	mstrRequestThumbnailPath;
	protected boolean 	mRequestThumbnailOnSave;

	protected boolean	bEncryptDoc;
	public int		mDocType;
	
	protected int		mnSaveThumbOption;
	
	protected String	mThumbnailPath;
	protected String	mThumbnailFileName;

	public Bitmap		mThumbnailChart[];
	private Bitmap		mThumbnail;
	
	public boolean  mIsContentSearch;
	
	protected boolean mCheckOriginalKeep;
	
	protected int mSyncFileServiceType;
	protected static AlertDialog mErrorAndClosePopup = null;
	
    public final Handler messageHandler;

    /**
     * Both OK and cancel finish the activity. Back cancels, but a touch outside does not. The key
     * listener consumes only the first press of the search key and lets other keys through.
     */
    protected void AlertErrorAndCloseDlg(int resId)
    {
    	String content = getResources().getString(resId);
 		AlertDialog.Builder ab = new AlertDialog.Builder(EvBaseViewerActivity.this, CMModelDefine.I.DIALOG_THEME());
 		ab.setMessage(content);
 		ab.setCancelable(true);
 		ab.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				finish();
 			}
 		});
 		
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		ab.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0));
			}
			
		});		
 		mErrorAndClosePopup = ab.create();
 		mErrorAndClosePopup.setCanceledOnTouchOutside(false);
 		mErrorAndClosePopup.show();
    }

	@Override
	public void onChangeScreen(int orientation) {
		
		// The option panels sit directly under the title bar, so their topMargin must equal the
		// title height: 48 dp in portrait and 40 dp in landscape.
		if (orientation == 1) // 세로
		{
			if(mBroadcastTitle != null)
			{
				LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)mBroadcastTitle.getLayoutParams();
				titleParams.height = Utils.dipToPixel(this, 48);
				
				if(isBroadcastMaster()) {
					LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)mBroadcastInfo.getLayoutParams();
					infoParams.height = Utils.dipToPixel(this, 40);
					
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mModeOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 0);
					layoutParams.topMargin = Utils.dipToPixel(this, 48);
					
					layoutParams = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 48);
	
					layoutParams = (FrameLayout.LayoutParams)mPointerOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 48);
				}
			}
			
			CMLog.d("EvBaseViewerActivity", "onChangeScreen ORIENTATION_PORTRAIT" );
		}
		else
		{
			if(mBroadcastTitle != null)
			{
				LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)mBroadcastTitle.getLayoutParams();
				titleParams.height = Utils.dipToPixel(this, 40);

				if(isBroadcastMaster()) {
					LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)mBroadcastInfo.getLayoutParams();
					infoParams.height = Utils.dipToPixel(this, 30);
					
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mModeOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 0);
					layoutParams.topMargin = Utils.dipToPixel(this, 40);
					
					layoutParams = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 40);
	
					layoutParams = (FrameLayout.LayoutParams)mPointerOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 40);
				}
			}
	
			CMLog.d("Plasma Activity", "onChangeScreen ORIENTATION_LANDSCAPE" );
		}
		
		if(mMainActionBar != null) {
			mMainActionBar.dismissMenuPopup();
		}
		
		// Only the broadcast master sends its orientation to clients.
		if(isBroadcastMaster())
			ServerCommandManager.getInstance().sendOrientation(orientation);			
	}
	
    @Override
    public void OnCloseDoc() {
        mbLoadComplete = false;
    }

    @Override
    public Bitmap GetThumbnailBitmap(int pagenum, int width, int height) {
        CMLog.w("EvBaseViewerActivity", "GetThumbnailBitmap()");
        return null;
    }

    @Override
    public void OnDrawThumbnailBitmap(int pageNum) {
        CMLog.w("EvBaseViewerActivity", "OnDrawThumbnailBitmap()");
    }

    @Override
    public Bitmap GetPageThumbnailBitmap(int pagenum, int width, int height) {
    	// Bitmap.createBitmap rejects a zero width or height, so null is returned instead. RGB_565
    	// uses 2 bytes per pixel, so 200x300 takes 120,000 bytes. mThumbnail keeps only the latest
    	// bitmap.
    	if(width == 0 || height == 0)
    		return null;
        CMLog.d("EvBaseViewerActivity", "GetPageThumbnailBitmap Page = " + pagenum + " Width = " + width + " Height = " + height);
   	    mThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
   	    return mThumbnail;
    }

    @Override
    public void OnDrawGetPageThumbnail(int page) {
    	CMLog.d("EvBaseViewerActivity", "OnDrawGetPageThumbnail()" );
    	CMLog.d("EvBaseViewerActivity", "mstrOpenFilePath = "+mstrOpenFilePath);
    	CMLog.d("EvBaseViewerActivity", "mstrRequestThumbnailPath = "+mstrRequestThumbnailPath);
		// template copies in the cache are recorded under the opened file's path
		if (mstrRequestThumbnailPath.startsWith(Utils.getDataCacheDir(this)+"/template")) {
			mstrRequestThumbnailPath = mstrOpenFilePath;
		}
		
    	// The template path rewrite above has already happened even when there is no thumbnail
    	// file to store.
    	if (mThumbnailPath == null || mThumbnailPath.length() == 0) {
			return ;
		}

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mThumbnailPath + mThumbnailFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CMLog.w("EvBaseViewerActivity", "Tried to get a thumbnail from \"" + mThumbnailPath + "\"");
            return;
        }
        
        // Every read failure closes the stream and returns before the database is touched. The
        // buffer is sized from available() and filled by a single read.
        int length = 0;
        try {
            length = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            return;
        }

        byte[] buffer = new byte[length];
        try {
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            return;
        }
		try {
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The current summary fields are stored in the same database row as the thumbnail bytes.
		EV.SUMMARY_DATA summaryData = mEvInterface.IGetSummaryData();
		String oldTitle = summaryData.szTitle;
		String oldAuthor = summaryData.szAuthor;
		String oldLastEdit = summaryData.szModifiedBy;
		int oldPage = summaryData.nPage;
		int oldWords = summaryData.nWords;

		ThumbnailManager mTMgr = ThumbnailManager.getInstance(this);
		
		// A synced file is recorded under its sync path, update time and storage id, and only when
		// WebStorage config entries exist. If none exist, nothing is stored. A local file is
		// recorded under mstrRequestThumbnailPath.
		if (mSyncFileServiceType != -1) {
			if (WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0)
				mTMgr.InsertFileInfoToDB(mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, buffer, oldTitle, oldAuthor, oldLastEdit, oldPage, oldWords);
		}
		else {
			mTMgr.InsertFileInfoToDB(mstrRequestThumbnailPath, buffer, oldTitle, oldAuthor, oldLastEdit, oldPage, oldWords);
		}

		// The sheet-type flag (mDocType 2) is not cleared in processLoadComplete, so it is cleared
		// here once the thumbnail is stored. The current zoom ratio is then re-applied through
		// ISetZoom. A save that finishes the activity (mbSaveAndFinish) leaves the flag and zoom
		// untouched.
		if (mDocType == 2 && mRequestThumbnailOnSave && !mbSaveAndFinish) {
			mRequestThumbnailOnSave = false;
			EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
			mEvInterface.ISetZoom( 0, ci.nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0 );
		}
	}

    @Override
	public Bitmap GetChartThumbnailBitmap(int index, int width, int height) 
	{
		if(width == 0 || height == 0)
   			return null;
		
		// mThumbnailChart must already hold more than index slots, or this throws.
		mThumbnailChart[index] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		return mThumbnailChart[index];
	}
	
    @Override
	public void OnDrawGetChartThumbnail(int index)
	{
	}

    public void processLoadComplete() {
        boolean firstShowed = false;
        // The first-load block runs once per opened document, because OnCloseDoc resets
        // mbLoadComplete. firstShowed records that this call was the first, and it gates the
        // action bar setup below.
        if ( mbLoadComplete == false) {
            firstShowed = true;
            mbLoadComplete = true;
            
            checkProtectDocument();

            /** 용량부족 메세지 */
            if ( CMModelDefine.S.CURRENT_VENDOR().equals("FV13")
            		&& mSyncFileServiceType == -1		// Local 인 경우 체크
            		&& !FileUtils.isSufficientStorage(this, mstrOpenFilePath) )	// storage의 여유공간 없을 때
        		onToastMessage((String) getResources().getString(R.string.fm_err_insufficient_storage_acer), Gravity.BOTTOM);
            
            if(mbIsPaused == false)
            {
            	setDeviceResolution();
            }
            if ( mPrintPrevDlg != null && mPrintPrevDlg.isShowing() ) {
                removeDialog(27);
            }

			if(mIsContentSearch == false)
			{
				// progress 제거
				DlgFactory.getInstance().dismisProgress(this, 9);
			}
            mView.OnLoadComplete();

            // Later ISetViewMode calls override this autofit mode. Preference 14 defaults to true
            // when unset.
            if( CMModelDefine.B.USE_SETTING_AUTOFIT() && 
            		RuntimeConfig.getInstance().getBooleanPreference(this, 14, true) && 
            		mDocType != 2){
            	mEvInterface.ISetViewMode(4);
			}
            
			if (mInternalCmdType == 1) 
			{
				if(mDocType == 3)
				{
					mEvInterface.ISetViewMode(4);
				}
				else if(mDocType == 1)
				{
					// On FV05 the mode is changed only at density 360 dpi or below. Above that,
					// the mode set earlier stays.
					if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") )
					{
						if(Utils.getDensityDpi(this) <= 360)
							mEvInterface.ISetViewMode(1);
					}
					else
					{
						mEvInterface.ISetViewMode(1);
					}
				}
			}       

        	ThumbnailManager mTMgr = ThumbnailManager.getInstance(this);
        	
        	// A page thumbnail is regenerated only when the file changed since it was recorded,
        	// the command type is 0 or -1 and the document is not encrypted.
        	if(mTMgr.isModified(mstrOpenFilePath)){
				if (mInternalCmdType == 0 ||
						mInternalCmdType == -1)
				{
					CMLog.w("EvBaseViewerActivity", "prcessLoadComplete : Document was modified, Call getPageThumbnail()");
					if (!bEncryptDoc)
						getPageThumbnail();
				}
			}
        }
		
		// This runs on every load-complete call, not only the first, so a reload after a save
		// still refreshes the thumbnail. Every type except 2 drops the flag here, while type 2
		// keeps it until OnDrawGetPageThumbnail. Only local files (service type -1) request the
		// thumbnail.
		if (mRequestThumbnailOnSave) {
			CMLog.w("EvBaseViewerActivity", "prcessLoadComplete : Saved, Call getPageThumbnail()");
			if (mDocType != 2) {
				mRequestThumbnailOnSave = false;
			}
			if (mSyncFileServiceType == -1 )
				getPageThumbnail(mnSaveThumbOption);
		}

		// Action bar mode is set only on the first show, for types 1 and 3, and for 6 when HWP
		// editing is supported.
		if( firstShowed && (mDocType == 1 || mDocType == 3 || ( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && mDocType == 6 ) ))
		{
			MainActionBar mab = getMainActionBar();
			if( mab != null )
			{
				naviScreenActionbar(mab.mFirstSet);
				mab.changeActionBarMode(mab.mFirstSet == 1, false);
			}
		}
		
	}
	
	public void naviScreenActionbar(int mActionBarType) {
		// In broadcast mode the action bar is left unchanged.
		if( m_bBroadcastMode )
			return;
		if ( mAutoSaveTest == 4 || !mCheckOriginalKeep ) {
		}
	}
	
    @Override
    public void OnTotalLoadComplete() {
    	if(mMainActionBar != null)
    		mMainActionBar.setOnTotalLoadComplete();
    	long start = System.currentTimeMillis();
    	CMLog.v("***", "setOnTotalLoadComplete:"+start);
		if( isBroadcastSlave() ) {
			// The broadcast handler is registered and the client resumed on the main thread 500 ms
			// after the full load.
			Handler toastHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					ClientCommandManager.getInstance().setBroadcastHandler(mBroadcastHandler);
					ClientCommandManager.getInstance().resumeClient(); // waiting중인 broadcast message 처리 
				}
			};
			toastHandler.sendEmptyMessageDelayed(0, 500);
		}
		
		if(mIsContentSearch == true)
		{
			// Types 1 and 3 wait 1000 ms before content search, and all others wait 500 ms.
			switch(getDocType())
			{
				case 1:
				case 3:
					ShowContentSearch(1000);
					break;
				default:
					ShowContentSearch(500);
					break;
			}
		}
    }

    @Override
    @Deprecated
    public void OnProgress(int progress, int param) { }

    @Override
    @Deprecated
    public void OnProgressStart(int param) { }

    @Override
    public void OnLoadFail(int errCode) {

        mbLoadFail = true;

        // A failure while printing restores the initial heap size, removes print dialog 27 and
        // leaves print mode. Otherwise the message carries id 9, the same progress id
        // processLoadComplete dismisses.
        if ( mView != null && mView.isPrintMode() ) {
            mEvPrintHelper = null;
            mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
            removeDialog(27);
            mView.setPrintMode(false);
        }
        else {
			// error 발생 시
			Message myMsg = fillMsg(3, dialogId, 9, null, 0);
			messageHandler.sendMessage(myMsg);
        }

        // Codes not listed, including -22, keep this default message.
        int nStrID = R.string.dm_file_open_err;
        
        switch(errCode)
        {
	        case -33:
	        	nStrID = R.string.po_already_open;
	            break;
	        case -4:
	        case 0:
	        	nStrID = R.string.dm_file_open_err;
	            break;
	        case -2:
	        	nStrID = R.string.dm_file_open_err;
	            break;
	        case -3:
	        	nStrID = R.string.dm_file_open_err_unsupport_file;
	            break;
	        case -5:
	        	nStrID = R.string.dm_open_password_error;
	            break;
	        case -1:
        		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
        			nStrID = R.string.cm_not_enough_memory_htc;
        		else
       				nStrID = R.string.dm_file_open_err;
	            break;
	        case -7:
	        	nStrID = R.string.dm_document_edit_protect;
	            break;
		}
        
        // Password errors return before the recent-file removal and the error dialog. -22 opens
        // the password screen with true and -5 with false. In auto-save test mode (4), a line is
        // logged, preference 214 is set to 1 and the activity finishes, and execution then
        // continues to the code below.
        if(errCode == -5 || -22 == errCode) {
        	if(mAutoSaveTest != 4) {
        		// password 입력 시 
        		if(-22 == errCode) {
        			OnPassWordActivity(true);
        			return;
        		}
            	OnPassWordActivity(false);
            	return;
        	} else {
        		String pathString, saveString;
                int index;
        		// The path must contain '/', or substring throws. For "/sdcard/a/b.docx",
        		// pathString is "/sdcard/a" and saveString is "/b.docx", keeping the slash.
        		index = mstrOpenFilePath.lastIndexOf('/');	                		
        		pathString = mstrOpenFilePath.substring(0, index);
				saveString = mstrOpenFilePath.substring(index, mstrOpenFilePath.length());
        		
            	FileWriter fwSaveStart = null;
    			try {
    				// With true the writer appends, so earlier log lines are kept.
    				fwSaveStart = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
    				fwSaveStart.append("[AutoSave][" + saveString + "][Can't save document type]\n");
    			} catch (IOException e) {
    				e.printStackTrace();
    			}finally {
    				try {
				        if(fwSaveStart != null)
    					    fwSaveStart.close();
    			    } catch (IOException e) {
    				    e.printStackTrace();
    			    }
    			}
    			
    			RuntimeConfig config = RuntimeConfig.getInstance();
    			config.setIntPreference(this, 214, 1);// 1 file
    			
    			finish();
        	}
        }
		
        // The file that failed is removed from the recent list under the thumbnail request path.
        RecentFileManager recentFileMang = RecentFileManager.getInstance();
        recentFileMang.deleteFile(this, mstrRequestThumbnailPath);
        mLoadFailStrID = nStrID;

        AlertErrorAndCloseDlg(nStrID);
    }

    @Override
    public void OnPageMove(int arg0, int arg1, int arg2) {
        // Paging type 6 shows a loading toast before the page info timer restarts.
        if (arg2 == 6)
        {
            Toast.makeText(this, getResources().getText(R.string.dm_progress_loading), Toast.LENGTH_SHORT).show();
        }
		mView.mCallBackID = 11;
    	getScreenView().setPageInfoTimer(); 
    }

    /**
     * Ids not listed return null.
     */
    @Override
    public String OnGetResID(int strId) {
        String tMemo = null;

        switch (strId) {
            case 1:
                tMemo = getResources().getString(R.string.po_new_ppt_add_title);
                break;
            case 2:
                tMemo = getResources().getString(R.string.po_new_ppt_add_subtitle);
                break;
            case 4:
                tMemo = getResources().getString(R.string.dm_text_input);
                break;
            case 3:
                tMemo = getResources().getString(R.string.po_new_ppt_add_text);
                break;
        }
        return tMemo;
    }
}
