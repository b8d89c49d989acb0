/*
 * Routes progress and result messages from file operations (upload, download, delete, copy, move)
 * to whichever screen hosts it, picking the callback by the runtime type of the stored context.
 * msg.what selects the phase (start, unit, value, end, success, cancel, fail), arg1 names the
 * operation, arg2 carries a number and obj carries an Integer, path, message or item. The setters
 * hold state that later messages read: setDownloadMode changes how download start and success are
 * handled, and setMoveFolderItem must run before a move message arrives. UPDATE_WEB2WEB messages
 * skip the UI and update the local web file database through WebFileManager.
 */
package com.privenex.polarisoffice5;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.browser.OfficeFileManager;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;

import java.io.File;

/**
 * Each case tests the stored context with instanceof, so one handler serves both sync dialogs and
 * file-list activities without knowing which it got.
 */
public class OfficeFileUpdateHandler extends Handler {

	// Message types (msg.what)
	private static final int UPDATE_WEB_CHECK_ID = 0;
	private static final int UPDATE_PROG_START = 1;
	private static final int UPDATE_PROG_UNIT = 2;
	private static final int UPDATE_PROG_VALUE = 3;
	private static final int UPDATE_PROG_MSG = 4;
	private static final int UPDATE_TYPE_SUB_PROG_USE = 5;
	private static final int UPDATE_PROG_SUB_START = 6;
	private static final int UPDATE_PROG_SUB_VALUE = 7;
	private static final int UPDATE_PROG_END = 8;
	private static final int UPDATE_PROG_SUCCESS = 9;
	private static final int UPDATE_PROG_CANCEL = 10;
	private static final int UPDATE_PROG_FAIL = 11;
	private static final int UPDATE_WEB2WEB = 12;

	// Operations (msg.arg1)
	private static final int UPDATE_TYPE_DELETE = 2;
	/**
	 * Operation codes in arg1 share values with message types in what (5 is both
	 * UPDATE_TYPE_SUB_PROG_USE and UPDATE_TYPE_SQLITE_MOVE), so a code only has meaning next to
	 * its what.
	 */
	private static final int UPDATE_WEB_COPY = 4;
	private static final int UPDATE_TYPE_SQLITE_MOVE = 5;
	private static final int UPDATE_TYPE_UPLOAD = 11;
	private static final int UPDATE_TYPE_DOWNLOAD = 12;

	/**
	 * When downloadMode equals this, download start and success go to FileSyncActivity instead of
	 * the file-list path.
	 */
	private static final int DOWNLOAD_SYNC = 1;

	private Context context;
	private int storageType;
	private int downloadMode;
	private int serviceType;
	/**
	 * Destination used by the move case; if setMoveFolderItem was not called first, the moved item
	 * gets a null parent id and path.
	 */
	private String moveFolderId;
	private String moveFolderPath;
	private String storageId;
	private String curPath;
	private boolean isSaveUpload = false;
	
	/**
	 * storageId is the account key passed to every web database insert and the move delete in the
	 * UPDATE_WEB2WEB branch.
	 */
	public OfficeFileUpdateHandler(Context context, int serviceType, int storageType, String storageId, String curPath){
		this.context = context;
		this.serviceType = serviceType;
		this.storageType = storageType;
		this.storageId = storageId;
		this.curPath = curPath;
	}

	public void setMoveFolderItem(String fileId, String path) {
		this.moveFolderId = fileId;
		this.moveFolderPath = path;
	}
	public void setDownloadMode(int downloadMode) {
		this.downloadMode = downloadMode;
	}
	
	public void setIsSaveUpload( boolean flag ){
		isSaveUpload = flag;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only BadTokenException is caught, which is thrown when a dialog or alert is shown for a
		// window that is already gone; other exceptions propagate.
		try{
			int updateType = msg.what;
			int operation = msg.arg1;
			int nExtValue = msg.arg2;
			Object msgObj = 	msg.obj;
			boolean isActivityFinish = false;
	
			WebFileManager webManager = WebFileManager.getInstance(context);
	
			// parent stays null unless the context is a FileBaseActivity, so every use of it sits
			// behind an instanceof check on context.
			FileBaseActivity parent = null;
			if(context instanceof FileBaseActivity){
				parent = (FileBaseActivity)context;
			}
			// This flag reaches stopProgressing only on end and success; cancel and fail always
			// pass false.
			if(context instanceof OfficeFileManager) 
				isActivityFinish = true;
	
			switch(updateType)
			{
			case UPDATE_WEB_CHECK_ID:
				if(context instanceof FileBaseActivity) { 
					parent.onInitState();
				}
				break;
					
			case UPDATE_PROG_START:
				if(operation == UPDATE_TYPE_DOWNLOAD && downloadMode == DOWNLOAD_SYNC) {
					if(context instanceof FileSyncActivity) { 
						FileSyncActivity syncAct =(FileSyncActivity)context; 
						syncAct.startProgressing(R.string.fm_msg_progress_web_load);
					}
				} else {
					if(context instanceof FileSyncActivity) { 
						FileSyncActivity syncAct =(FileSyncActivity)context; 
						syncAct.startProgressing();
					} else if(context instanceof FileBaseActivity) {
						// msgObj must be an Integer here; unboxing a null obj throws
						// NullPointerException, which the catch below does not handle.
						parent.startProgressing(operation, nExtValue, (Integer)msgObj);
					}
				}
				break;
			case UPDATE_PROG_UNIT:
				if(context instanceof FileBaseActivity) { 
					parent.setProgressUnit(nExtValue);
				} else if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.setProgressUnit(nExtValue);
				}
				break;
			case UPDATE_PROG_VALUE:
				String strMessage = "";
	
				// Only the last path segment is shown, e.g. "/sdcard/Docs/a.docx" gives "a.docx";
				// any non-String obj leaves the text empty.
				if( msgObj instanceof String ) {
					File file = new File((String)msgObj);
					strMessage = file.getName();
				}
	
				if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.incrementProgressing(nExtValue, strMessage);
				} else if(context instanceof FileBaseActivity) { 
					parent.incrementProgressing(nExtValue, strMessage);
				}
				break;
			case UPDATE_PROG_MSG:
				if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.setValueProgressing(nExtValue, (String)msgObj);
				} else if(context instanceof FileBaseActivity) { 
					parent.setValueProgressing(nExtValue, (String)msgObj);
				}
				break;
			// Sub-progress messages are ignored unless the host is a FileBaseActivity.
			case UPDATE_TYPE_SUB_PROG_USE:
				if(context instanceof FileBaseActivity) {
					parent.setSubProgressUse(nExtValue);
				} 
				break;
			case UPDATE_PROG_SUB_START:
				if(context instanceof FileBaseActivity) {
					parent.startSubProgressing(nExtValue);
				} 
				break;	
			case UPDATE_PROG_SUB_VALUE:
				if(context instanceof FileBaseActivity) {
					parent.setValueProgressingSub(nExtValue);
				} 
				break;
			case UPDATE_PROG_END:
				if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.stopProgressing();
				} else if(context instanceof FileBaseActivity) { 
					parent.stopProgressing(isActivityFinish);
				}
				break;
			case UPDATE_PROG_SUCCESS:
	
				if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.stopProgressing();
				} else if(context instanceof FileBaseActivity) { 
					parent.stopProgressing(isActivityFinish);
				}
				
				// After progress stops, the operation picks the follow-up: uploads toast and
				// refresh the list, sync downloads report to the sync screen, other downloads and
				// all remaining operations refresh media.
				switch(operation)
				{				
				case UPDATE_TYPE_UPLOAD: 
					
					if(context instanceof FileBaseActivity) { 
						
						if (CMModelDefine.B.SHOW_SUCCESS_RESULT()) { 
							parent.onToastMessage(context.getString(R.string.fm_msg_success_upload));	
						} 
						
						parent.onUpdateList();
						
					} else if(context instanceof FileSyncActivity) { 
						FileSyncActivity syncAct =(FileSyncActivity)context; 
						syncAct.progSuccess();
					}
	
					break;
				case UPDATE_TYPE_DOWNLOAD: 
					if(downloadMode == DOWNLOAD_SYNC) {
						if(context instanceof FileSyncActivity) { 
							FileSyncActivity syncAct =(FileSyncActivity)context; 
							syncAct.onDownload(true);
						}
					} else {
						if(context instanceof FileBaseActivity) { 
							if (CMModelDefine.B.SHOW_SUCCESS_RESULT()) {
								parent.onToastMessage(context.getString(R.string.fm_msg_success_download));
							}
							parent.onUpdateMedia();
						}
						
					}
					break;
					
	
				default:
					if(context instanceof FileBaseActivity) { 
						parent.onUpdateMedia();
					}
	
					break;
				}
				
				// Every successful operation except upload closes the file management screen when
				// the host is an OfficeFileBaseActivity.
				if(operation != UPDATE_TYPE_UPLOAD) {
					if(context instanceof OfficeFileBaseActivity) { 
						if(context instanceof OfficeFileBaseActivity) { 
							OfficeFileBaseActivity base = (OfficeFileBaseActivity)context; 
							base.fileManageClose();
						}
					}
				}
				
				break;
	
			case UPDATE_PROG_CANCEL:
				if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.stopProgressing();
				} else if(context instanceof FileBaseActivity) { 
					parent.stopProgressing(false);
				}
				// Download and upload cancels skip the list refresh; a cancelled delete (arg1 2)
				// refreshes it.
				if(context instanceof FileBaseActivity) {					
					
					if(operation != UPDATE_TYPE_DOWNLOAD && operation != UPDATE_TYPE_UPLOAD) {
						
						parent.onUpdateList();
						
					}
				}
	
				if(operation != UPDATE_TYPE_UPLOAD) {
					if(context instanceof FileBaseActivity) { 
						if(context instanceof OfficeFileBaseActivity) { 
							OfficeFileBaseActivity base = (OfficeFileBaseActivity)context; 
							base.fileManageClose();
						}
					}
				}
		
				break;
			case UPDATE_PROG_FAIL:
				// A sync host gets progFail and the break ends handling here, so it never sees the
				// alert or the branches below.
				if(context instanceof FileSyncActivity) { 
					FileSyncActivity syncAct =(FileSyncActivity)context; 
					syncAct.stopProgressing();
					syncAct.progFail((String)msgObj);
					break;
				} else if(context instanceof FileBaseActivity) { 
					parent.stopProgressing(false);
				}
	
				// Always true at this point because the sync case has already broken out.
				if(!(context instanceof FileSyncActivity)) { 
					// The alert appears only for a non-null, non-empty message.
					if((String)msgObj != null && ((String)msgObj).length() != 0) { 
						Utils.showAlert(context, "", (String)msgObj); 
					} 
				} 
	
				// Delete and upload failures refresh the list; any other operation refreshes media
				// unless it is a download, and the screen closes either way.
				if(operation == UPDATE_TYPE_DELETE || operation == UPDATE_TYPE_UPLOAD)
				{
					if(context instanceof FileBaseActivity) 
					{ 
						parent.onUpdateList();			
					}
					
					if(context instanceof OfficeFileBaseActivity) { 
						OfficeFileBaseActivity base = (OfficeFileBaseActivity)context; 
						base.fileManageClose();
					} else if(context instanceof FileSyncActivity) { 
						FileSyncActivity syncAct =(FileSyncActivity)context; 
						syncAct.progFail((String)msgObj);
					}
				}
				else 
				{ 
					if(operation != UPDATE_TYPE_DOWNLOAD && operation != UPDATE_TYPE_UPLOAD) {
						
						if(context instanceof FileBaseActivity) { 
	
							parent.onUpdateMedia(); 
						} 
					} 
					
					if(context instanceof FileBaseActivity) { 
						if(context instanceof OfficeFileBaseActivity) { 
							OfficeFileBaseActivity base = (OfficeFileBaseActivity)context; 
							base.fileManageClose();
						}
					}
				}
	
	
				break;
			// Mirrors a finished remote operation in the local web file database without touching
			// the progress UI.
			case UPDATE_WEB2WEB:
				switch(operation)
				{
				case UPDATE_TYPE_DELETE:
					FileListItem deleteItem = (FileListItem)msgObj;
					// Only items whose type is 2 are removed from the database.
					if(deleteItem.type == 2)
						webManager.deleteFile((FileListItem)msgObj, deleteItem.accountId);
					break;
				case UPDATE_WEB_COPY:
					// Copy and upload read the item from static fields on WebStorageAPI rather
					// than from msgObj.
					if(WebStorageAPI.copyFileItem != null)
						webManager.insertWebFile(WebStorageAPI.copyFileItem, this.storageId);
					break;
				// A move is a delete followed by a reinsert under moveFolderId and moveFolderPath,
				// with the favorite mark cleared.
				case UPDATE_TYPE_SQLITE_MOVE:
					FileListItem moveItem = (FileListItem)msgObj;
					webManager.deleteFile(moveItem, this.storageId);
					moveItem.isFavorite = false;
					moveItem.parentFileId = moveFolderId;
					moveItem.path = moveFolderPath;					
					webManager.insertWebFile(moveItem, this.storageId);
					break;
				case UPDATE_TYPE_UPLOAD:
					webManager.insertWebFile(WebStorageAPI.uploadFileItem, this.storageId);
					break;
				case UPDATE_TYPE_DOWNLOAD:
					// msgObj holds "sourcePath:targetPath"
					String path = (String)msgObj;
					// Splits at the first colon, e.g. "/a/b.doc:/c/b.doc" gives source "/a/b.doc"
					// and target "/c/b.doc"; with no colon indexOf returns -1 and substring
					// throws.
					int index = path.indexOf(":");
					String srcPath = path.substring(0, index);
					String targetPath = path.substring(index + 1);
					MediaItem mediaItem = new MediaItem(srcPath);
					mediaItem.dbAction = 1;
					mediaItem.setTargetPath(targetPath);
					FileBaseActivity.onAddMedia(mediaItem);
					break;

				default:
					break;
				}
				
				break;
			default:		
				break;
			}
		}catch( WindowManager.BadTokenException e){
			// The message is dropped after the stack trace is printed.
			e.printStackTrace();
		}
	}

}
