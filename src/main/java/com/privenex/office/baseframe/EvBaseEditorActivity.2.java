package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.panel.EditPanelInsertSymbol;
import com.privenex.polarisoffice5.panel.EditPanelShapeReplace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements
					EvListener.EditorListener,
					E.EV_BORDER_STYLE,
					E.EV_BORDER_TYPE,
					E.EV_MASK_ATT,
					E.EV_EDIT_OBJECT_TYPE,
					E.EV_WORD_CELL_MERGE_SEP,
					E.EV_CELL_INSERT_DELETE,
					E.EV_CELL_INSERT_MODE,
					E.EV_CELL_DELETE_MODE,
					E.EV_CARET_MARK,
					E.EV_BULLETNUMBER_TYPE,
					E.EV_BULLET_NUMBERING,
					E.EV_PARAGRAPH_ALIGN,
					E.EV_INDENTATION,
					E.EV_REPLACE_TYPE,
					E.EV_ERROR_CODE,
					E.EV_STATUS,
					E.EV_EDIT_CURSOR_MODE,
					E.EV_CLIPBOARD_MODE,
					E.EV_REDO_UNDO,
					E.EV_PARAGRAPH_MASK,
					E.EV_CHART_BAR_TYPE,
					E.EV_SHEET_CHART_SERIES,
					E.EV_SHEET_CHART_LEGEND,
					E.EV_SHEET_CHART_AXIS,
					E.EV_SHEET_CHART_TYPE,
					E.EV_SHEET_CHART_STYLE,
					E.EV_IMAGE_MASK,
					E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
					E.EV_ROTATE_TYPE,
					E.EV_PEN_MODE,
					E.EV_SELECT_CELL_MODE,
					E.EV_DOC_TYPE,
					E.EV_FLICK_MODE,
					E.EV_SAVE_OPTION {
	private int m_nPopupType;
	protected Locale mCurrentLocale;
	private int m_nErrMsgId;
	private AlertDialog mMsgPopup;
	
	boolean mIsDifType;
	boolean mIsBackPressSave;
	private boolean mbSaveAs;
	private boolean mbPdfExport;
	private Handler mNewOpenHandler;
	
	private String mFileSaveAs;
	protected boolean mSaveWebStorage;
	protected boolean mSaveAsWebStorage;
	boolean mSetForceDocumentModifiedOnNextSaveAs;
	
	@Override
	public void OnCoreNotify(int nNotifyCode)
	{
		CMLog.v("OnCoreNotify", "code = " + nNotifyCode);
		switch (nNotifyCode)
		{
			case 1:
				Toast.makeText(this, R.string.multi_selection_limit_message, Toast.LENGTH_SHORT).show();
				break;
			case 3:
			case 4:
				mMainActionBar.setPassWordStyle();
				break;
			case 5:
				// Multi-selection mode is toggled only in edit mode. In viewer mode these
				// notifications are ignored.
				if (!mIsViewerMode) {
					Toast.makeText(this, R.string.toastpopup_single_select, Toast.LENGTH_SHORT).show();
					mView.mGestureProc.mIsMultiSelectionMode = false;
				}
				break;
			case 6:
				if (!mIsViewerMode) {
					Toast.makeText(this, R.string.toastpopup_multi_select, Toast.LENGTH_SHORT).show();
					mView.mGestureProc.mIsMultiSelectionMode = true;
				}
				break;
			case 7:
				// Leaving cropping mode swaps the title bar back to the main action bar.
				if (mView.mGestureProc.mIsCroppingMode) {
					mView.mGestureProc.mIsCroppingMode = false;
					if (mActionTitleBar.isShow())
						mActionTitleBar.hide();
					if (mMainActionBar != null)
						mMainActionBar.show();
				}
				break;
			case 11:
				Toast.makeText(this, R.string.dm_not_support_3drotation_and_3dbevel, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(this, R.string.dm_not_support_3dbevel, Toast.LENGTH_SHORT).show();
				break;

			case 13:
				Toast.makeText(this, R.string.header_footer_textover_message, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void OnCoreNotify2(int nNotifyCode, int nData)
	{
	}
	
	/**
	 * Returns false only when there is no sync info. A synced document returns true even offline,
	 * where only the toast is shown, so OnSave stops without saving locally.
	 */
	private boolean checkWebStorage() {
		if (mSyncFilePath == null || mSyncFileStorageId == null)
			return false;
		else if(!Utils.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.cm_err_network_connect), Toast.LENGTH_SHORT).show();
		} else {
			if (mView.GetOpenType() != 0) {
				OnSaveAs();
			} else {
				SaveDocument(mstrOpenFilePath);
			}
			// Set after the save starts so the upload is picked up once the save finishes.
			mSaveWebStorage = true;
		}
		return true;
	}

	private void uploadWebStorage() {
		final Intent saveAsIntent = new Intent(this, FileSyncActivity.class);

		String path = "";
		if (mSaveAsWebStorage)
			path = mFileSaveAs;
		else
			path = mstrOpenFilePath;

		if (mbPdfExport) {
			path = mstrPdfExportFilePath;
		}
		saveAsIntent.putExtra("key_current_file", path);
		saveAsIntent.putExtra("key_sync_file_path", mSyncFilePath);
		saveAsIntent.putExtra("key_sync_file_id", mSyncFileId);
		saveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
		saveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
		saveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
		saveAsIntent.putExtra("key_saveas", mSaveAsWebStorage);

		startActivityForResult(saveAsIntent, 50);
		
		// A back-press save keeps mSaveWebStorage set. mSaveAsWebStorage is always cleared.
		if (!mIsBackPressSave) {
			mSaveWebStorage = false;
		}
		
		mSaveAsWebStorage = false;
	}
	
	private void resultWebStorage(int resultCode, Intent intent) {
		switch (resultCode) {
			case 4098:
				mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
				mSyncFilePath = intent.getStringExtra("key_sync_file_path");
				mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
				mSyncFileId = intent.getStringExtra("key_sync_file_id");
				mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
				mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
				mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
				mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
				mSyncFileSize = intent.getLongExtra("key_sync_size", 0);
				getPageThumbnail();
				RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath,
						mSyncFileSize,
						mSyncFileUpdatTime,
						mSyncFileServiceType, 
						mSyncFileStorageId,
						mSyncFileId,
						mSyncFileTargetId,
						mSyncFileContentSrc);
				// Favorites are updated only for the service whose name matches the first
				// CLOUD_SERVICE_NAME entry.
				if ((WebStorageAPI.WSConfigDataList.get(mSyncFileServiceType).WSName)
						.equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[0])) {
					FavoriteListManager favorite = FavoriteListManager.getInstance(this);
					favorite.UpdateFileInfoToDB(mSyncAbsolutePath,
							mSyncFileSize,
							mSyncFileUpdatTime,
							mSyncFileServiceType, 
							mSyncFileStorageId,
							mSyncFileId, 
							mSyncFileTargetId, 
							mSyncFileContentSrc);
				}
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
					SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", MODE_MULTI_PROCESS);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("key_is_uploaded_file", true);
					edit.commit();
				}
				m_nErrMsgId = 0;
				break;
			case 4099:
				m_nErrMsgId = R.string.fm_err_canceled_by_user;
				break;
			case 4100:
				m_nErrMsgId = R.string.fm_err_unknown;
				break;
			case 4101:
				m_nErrMsgId = 0;
				break;
		}
		
		// A result code not listed above leaves m_nErrMsgId at its previous value.
		if (m_nErrMsgId > 0) {
			onToastMessage(m_nErrMsgId);
		}
		
		if(mIsBackPressSave) {
			// Posted so the thumbnail is taken in a later pass of this thread's message loop
			// rather than inside the result callback.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getPageThumbnail();
				}
			});
		}
	}


	
	// 저장하기 
	public void OnSave(Handler newOpenHandler) {
		//new 생성자로 넘어온 Handler를 Member 변수에 넣는다.
		mNewOpenHandler = newOpenHandler;
		
		// On FV13, a local document (service type -1) without enough storage clears
		// mbSaveAndFinish and aborts before any dialog or save starts.
		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && 
				mSyncFileServiceType == -1 && 
				!FileUtils.isSufficientStorage(this, mstrOpenFilePath)) {
			mbSaveAndFinish = false;
			onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER);
			return;
		} 
		else if (checkWebStorage())
			return;
		
		this.getWindow().setSoftInputMode(18);
		
		// Any of these conditions turns a plain save into save-as.
		if (mView.GetOpenType() != 0
				|| !FileUtils.isSavableDirectory(this, mstrOpenFilePath)
				|| mCheckOriginalKeep || bEncryptDoc ) {
			OnSaveAs();
			return;
		}
		
		onCheckTypeSave();
		
		if (!CMModelDefine.B.SAVE_2007()) {
			if(mIsDifType) {
				// Any popup still showing is closed before dialog 25 is opened.
				if(mMsgPopup != null && mMsgPopup.isShowing()) {
					mMsgPopup.dismiss();
				}
				showDialog(25);
				return;
			}
		} else {
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && !mIsDifType && mEvInterface.IIsComplexColumn()) {
				mbSaveAs = false;
				showDialog(31);
				return;
			}
		}
		
		SaveDocument(mstrOpenFilePath);
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ){
		
		if (mCurrentLocale != newConfig.locale) {
			mCurrentLocale = newConfig.locale;
			onLocaleChanged();
		}		
		
		{
			// Column counts are redone only for panels whose grid already exists. Panels 16, 17
			// and 19 are handled before super runs.
			EditPanelInsertSymbol symbolPanel = (EditPanelInsertSymbol)mMainActionBar.mPanelEditMain.getPanel(16);
			if(symbolPanel != null && symbolPanel.getGridViewArray() != null)
				symbolPanel.setColumns();
			
			EditPanelInsertShape shapePanel = (EditPanelInsertShape)mMainActionBar.mPanelEditMain.getPanel(17);
			if(shapePanel != null && shapePanel.getGridViewArray() != null)
				shapePanel.setColumns();
			
			EditPanelShapeReplace replacePanel = (EditPanelShapeReplace)mMainActionBar.mPanelEditMain.getPanel(19);
			if(replacePanel != null && replacePanel.getGridViewArray() != null)
				replacePanel.setColumns();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	private void onLocaleChanged() {
		if (mMsgPopup != null && mMsgPopup.isShowing()) {
			switch (m_nPopupType) {
				case 24:
					mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform));
					break;
				case 25:
					mMsgPopup.setMessage(getString(R.string.dm_save_officex_to_office));
					break;
				case 31:
					mMsgPopup.setMessage(getString(R.string.dm_lose_column_information));
					break;
				case 59:
					mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform_error));
					mMsgPopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText(R.string.cm_btn_cancel);
					mMsgPopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText(R.string.cm_btn_done);
					// Returns early, so the title, the neutral button and the broadcast text below
					// are left untouched for this popup.
					return;
				default:
					break;
			}
			
			mMsgPopup.setTitle(R.string.cm_btn_save);
			mMsgPopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText(R.string.cm_btn_cancel);
			mMsgPopup.getButton( DialogInterface.BUTTON_NEUTRAL ).setText(R.string.dm_discard);
			mMsgPopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText(R.string.cm_btn_ok);
			
			if (m_nPopupType == 24 && isBroadcastSlave()) {
				String strMessage = "";
				if (m_bBroadcastChange)
					strMessage = getString(R.string.bc_msg_change_document) + 
								"\n" + getString(R.string.bc_msg_change_document_save);
				else
					strMessage = getString(R.string.bc_msg_save_confirm);
				mMsgPopup.setMessage(strMessage);
			}

			// Popup 52 is closed and the mail action is started again instead of being relabelled.
			if (m_nPopupType == 52) {
				mMsgPopup.dismiss();
				mMsgPopup = null;
				m_nPopupType = 0;
				
				//! Resend ActionSendMail()
				onActionSendMail();
			} else if (m_nPopupType == 54) {
				mMsgPopup.setTitle(R.string.popup_str_search);
				
				if (mMsgPopup.getListView() != null) {
					if (mMsgPopup.getListView().getAdapter() instanceof ImageInsertAdapter) {
						ImageInsertAdapter adapter = (ImageInsertAdapter)mMsgPopup.getListView().getAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	private String backUpFileLengthCheck(final String filePath){
		
		int nIndex = filePath.lastIndexOf('.');	//확장자 검사위해서...
		String tempName = filePath.substring(0, nIndex);
		String tempExt = filePath.substring(nIndex+1);
		String filename = tempName + "_backup." + tempExt;
		File tempFile = new File(filename);

		int nIndexSeparator = filename.lastIndexOf('/'); 		//절대게경에 Directory의 위치를 확인한다.
		// The count includes the leading '/', so the name itself is one character shorter.
		int fileNameLength = filename.length() - nIndexSeparator; 			//짤라내야할 파일 길이 
		int nMAX_LENGTH = FMDefine.MAX_FILENAME_LENGTH+5;  		// 전체 길이 비교위해서 나의 길이에 5를 더해준다. ("( 5 ).pptx" )
		
		/**
		 * 	해당파일이름이 기 존재하거나 최대 길이보다 클 경우 
		 */
		if (tempFile.exists()  || fileNameLength >= nMAX_LENGTH ) {
			// Tries suffixes (1) through (999). If all of them exist, an empty string is returned.
			for (int i = 1; i < 1000; i++) { // 존재하지 않는 파일 이름을 찾는다
				// 기존파일이있으면 현재 숫자를 붙여서 새로만든다.
				String preFix = String.format("(%d)", i);
				String fileName = tempFile.getName();
				String fileExt = "";
				nMAX_LENGTH = FMDefine.MAX_FILENAME_LENGTH+5;
				
				if (!tempFile.isDirectory()) {
					int index = fileName.lastIndexOf('.');
					if (index > 0 || fileName.length() - index <= 5) {
						fileExt = fileName.substring(index);
						fileName = fileName.substring(0, index);
					}//if
				}else{
					nMAX_LENGTH = FMDefine.MAX_FILENAME_LENGTH;
				}//if
				
				// When negative, the stem is cut so that stem, suffix and extension fit within
				// nMAX_LENGTH.
				int nOverSize = nMAX_LENGTH - (fileName + preFix + fileExt).length();

				// 파일이름의 길이가 최대 길이보다 큰 경우
				if(nOverSize < 0){
					//GetMaxTest --> "( ).ext"
					fileName = fileName.substring(0, nMAX_LENGTH -  (preFix + fileExt).length());
				}//if
				
				File tempTestFile = new File(tempFile.getParent() + "/" + fileName+ "_backup"+ preFix + fileExt);
				if (tempTestFile.exists())
					continue;
				
				return tempTestFile.getAbsolutePath();// 존재하지 않는 파일 이름으로 반환
			}//for
			return "";
		}else{
			return tempFile.getAbsolutePath();
		}		
	}
	
	protected void SaveDocument( String strSaveFile){
		/*
		 * 1. SaveDocument()고 했을때!
		 * 		- 최초에 열었을때 원본을 복사해서 원본복사 파일로 만든다
		 * 
		 */
		showDialog(11);
		
		lockScreenOrientation();
		
		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
		}
		
		// The backup copy is made before the empty-path check below and whatever copyFile returns,
		// so the save continues even when no backup was written.
		if((mView.GetOpenType() == 0 || mView.GetOpenType() == 4)
			&& RuntimeConfig.getInstance().getBooleanPreference(this, 12, false)
			&& !CMModelDefine.isKkExternalFile(mstrOpenFilePath)
			) {
			final File sourceFile = new File(mstrOpenFilePath);
			
			String targetFileName = null;
			//파일길이 체크
			int nIndex = mstrOpenFilePath.lastIndexOf('.');	//확장자 검사위해서...
			//파일명 길이가 확장자를 벗어나거나..
			if (nIndex > 0 && (nIndex > (mstrOpenFilePath.length()-6)) && nIndex != mstrOpenFilePath.length()-1) {
				targetFileName = backUpFileLengthCheck(mstrOpenFilePath);
			}
			else targetFileName = mstrOpenFilePath + ".bak";
			
			final File targetFile = new File(targetFileName);
			copyFile(sourceFile, targetFile);
		}
		
		// Releases the orientation lock taken above and posts message 3 for dialog 11 before
		// giving up.
		if (strSaveFile == null || strSaveFile.length() == 0) {
			Message msg = fillMsg( 3, dialogId, 11, null, 0 );
			messageHandler.sendMessage(msg);
			
			unlockScreenOrientation();
			
			onToastMessage(R.string.fm_property_no_save);
			return;
		}
		
		mbSaveing = true;
		setIsRunSaveDocument(true);
		onBeforeSave();
		mEvInterface.ISaveDocument(strSaveFile, 2);
	}
	
	private boolean copyFile(File sourceFile, File targetFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcIn = null;
		FileChannel fcOut = null;
		
		int freeBlock;
		int blockSize;
		final int CHANNEL_BUFFER_SIZE = 64 * 1024;
		final int HUGE_FILE_SIZE = 5 * 1024 * 1024;
		boolean bCloseFailed = false;
		
		try {
			StatFs sf = new StatFs(targetFile.getParent());
			freeBlock = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
		} catch (IllegalArgumentException e) {
			targetFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}

		try {
			fis = new FileInputStream(sourceFile);
			fcIn = fis.getChannel();

			long inLen = fcIn.size();
			
			fos = new FileOutputStream(targetFile);
			fcOut = fos.getChannel();
			// Headroom needed for the backup: 1.5x the source up to 5 MB, otherwise the source
			// plus a flat 2.5 MB. For example, a 2 MB file needs 3 MB and a 10 MB file needs 12.5
			// MB.
			long realSize = inLen > HUGE_FILE_SIZE ? inLen + HUGE_FILE_SIZE / 2 : inLen + inLen/2;
			
			// Compares in whole blocks. With 4096-byte blocks, a 3 MB requirement needs 768 free
			// blocks. When space is short, the target is deleted and no toast is shown.
			if (freeBlock < (realSize/blockSize)) {
				targetFile.delete();
				return false;
			}
			
			// Write channel to byte buffer
	        	
	        	long nIdx = 0;
	        	long nPart = 0;
	        	while (nIdx < inLen) {
	        		// Copies at most 64 KB per call from position nIdx and advances by the count
	        		// actually transferred.
	        		nIdx += fcIn.transferTo(nIdx, CHANNEL_BUFFER_SIZE, fcOut);
	        		nPart++;
	        	}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		} finally {
			// A close failure makes the copy report false even if every byte was written. The
			// media scan broadcast then does not run.
			try {
				if (fcIn != null)
					fcIn.close();
				if (fis != null)
					fis.close();
				if (fcOut != null)
					fcOut.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				bCloseFailed = true;
			}
		}
		
		if (bCloseFailed)
			return false;
		
		if(Build.VERSION.SDK_INT >= 11) {
			onMediaDBBroadCast(targetFile.toString());
		}
		
		return true;
	}
	
	// Shows the saved-as file name in the title bar.
	private void TitleRename()
	{
		if (mFileSaveAs != null) {
			mMainActionBar.setTitle( FileUtils.getFileName(mFileSaveAs) );
			// Adopts the saved-as path and recomputes the extension type. The path is cleared so
			// the rename applies only once per save-as.
			mstrOpenFilePath = mFileSaveAs;
			
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
			mMainActionBar.showTitle(true);
			mFileSaveAs = null;
		} else if (CMModelDefine.B.USE_STANDARD_UI() && !mEvInterface.IDocumentModified_Editor()) {
			mMainActionBar.showTitle(true);
		}
	}
	
	public void OnSaveAsDocument( String newPath, boolean bSavePendraw )
	{
		Bundle isSaveAs = new Bundle();
		isSaveAs.putBoolean("SAVE_AS", true);
		showDialog(11, isSaveAs);
		lockScreenOrientation();
		mbSaveing = true;
		mbIsSavedAs = true;
		// Kept until TitleRename makes it the open path.
		mFileSaveAs = newPath;

		onBeforeSave();
		
		// Forces the modified flag, except on the first save-as after the flag was cleared.
		if (mSetForceDocumentModifiedOnNextSaveAs) 
			mEvInterface.ISetForceDocumentModified(true);
		else 
			mSetForceDocumentModifiedOnNextSaveAs = true;
		
		setIsRunSaveDocument(true);
		
		// Option 2 is the one SaveDocument uses. Without pen drawing, option 0 is used.
		if (bSavePendraw) {
			mEvInterface.ISaveDocument(newPath, 2);
		} else{
			mEvInterface.ISaveDocument(newPath, 0);
		}
		
		// mstrOpenFilePath still holds the old path here, so the opened-file list swaps the old
		// entry for the new one.
		mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mEvInterface.AddOpendFileList(newPath, mTempPath);

	}
}
