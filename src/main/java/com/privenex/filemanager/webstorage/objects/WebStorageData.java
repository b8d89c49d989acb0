/*
 * Drives one web-storage account by sending each request as an Intent to a service in this app's
 * own package and then blocking the calling thread until a reply wakes it. GetIntent stamps every
 * request with the account's service, user id, tokens and API version and clears the shared
 * isReceive flag. Each blocking method then starts the service and parks on one of five
 * WebStorageListener monitors until resumeWebStorageData runs on that monitor. Replies are read
 * from public fields this class never assigns: the listener's result code, fileInfo, fileInfoList,
 * copyFileInfo, uploadFileInfo and property. Created, copied and uploaded entries become
 * FileListItem objects in static WebStorageAPI slots, while listings and search hits are appended
 * to the caller's list, and a WSTimeOutThread can force a TIMEOUT result for login and file-list
 * requests.
 */
package com.privenex.filemanager.webstorage.objects;

import android.content.Context;
import android.content.Intent;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.util.ArrayList;
import java.util.Iterator;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

/**
 * <pre>
 * 
 * Web Service Account 인증을 위한 Core Class.
 *
 * </pre>
 */

public class WebStorageData {
	
	/**
	 * Log tag for every CMLog call here, including the calls made from the inner timeout thread.
	 */
	public String tag = "WebStorageData";
	/**
	 * Index into WebStorageAPI.WSConfigDataList; it stays -1 until the constructor sets it. It is
	 * sent with every request and copied into the built items, except in getFileList, which
	 * recomputes its own index from action.
	 */
	public int serviceType = -1;
	/**
	 * Credentials and API version that GetIntent copies into every Intent as they stand, so they
	 * go out as null until setAuthToken or setVersion has been called.
	 */
	public String userId = null, authToken1 = null, authToken2 = null, version = null;
	/**
	 * Only stored and returned through setDefaultPath and getDefaultPath; no request here reads
	 * it.
	 */
	public String defaultPath = null;
	/**
	 * Intent action of the account's service, taken from the config list in the constructor;
	 * getFileList also matches it case-insensitively to find its config entry.
	 */
	public String action = null;
	/**
	 * Reply slot that createFolder dereferences after its wait, so it has to be set by the time
	 * wsListener is resumed with SUCCESS.
	 */
	public FileInfoParcel fileInfo;
	/**
	 * Optional copy reply; when it and its inner FileInfo are both non-null, copy turns it into
	 * WebStorageAPI.copyFileItem.
	 */
	public FileInfoParcel copyFileInfo;
	/**
	 * Optional upload reply; when it and its inner FileInfo are both non-null, uploadFile turns it
	 * into WebStorageAPI.uploadFileItem.
	 */
	public FileInfoParcel uploadFileInfo;
	/**
	 * Entries walked by getFileList and search after a successful wait; if it is null there, the
	 * resulting NullPointerException is wrapped in WebStorageException.
	 */
	public ArrayList<FileInfoParcel> fileInfoList;
	/**
	 * Static, so one flag is shared by every instance: it is true only while createFolder waits,
	 * and is lowered on wake and on interruption.
	 */
	public static boolean isCreatingFolder = false;
	/**
	 * Returned by getProperty after a SUCCESS wait; nothing in this class assigns or clears it.
	 */
	public WebFileProperty property = null;
	
	/**
	 * Shared monitor for every blocking request without a listener of its own: folder creation,
	 * listing, delete, copy, move, rename, emptiness check, search, property, registration and the
	 * sync calls. All of them read the same result field.
	 */
	public WebStorageListener wsListener = new WebStorageListener();
	/**
	 * Monitor for login, which the timeout thread resumes for LOGIN requests; the next three give
	 * upload, download and upload-cancel their own monitors and result codes.
	 */
	public WebStorageListener wsLoginListener = new WebStorageListener();
	public WebStorageListener wsUploadListener = new WebStorageListener();
	public WebStorageListener wsDownloadListener = new WebStorageListener();
	public WebStorageListener wsCancelListener = new WebStorageListener();
	
	// timeout 처리.
	public WSTimeOutThread wsTimeOutThread = new WSTimeOutThread(0, 0);
	
	/**
	 * Counts whole seconds on its own thread and, once the count passes MAX_TIMER, writes TIMEOUT
	 * into the matching listener and wakes it. Example with sec 30: the checks at counts 0 through
	 * 30 all pass and each is followed by a one-second sleep, so the check at 31 fires after about
	 * 31 seconds.
	 */
	public class WSTimeOutThread extends Thread{
		int nTimerCnt = 0;
		int MAX_TIMER = 0;
		int request = 0;
		/**
		 * Volatile because onTerminate is called from the thread running resumeWebStorageData,
		 * while run() polls the flag on this thread.
		 */
		volatile boolean isRun = false;
		
		/**
		 * Marks the thread runnable at construction, so an onTerminate that lands before start()
		 * makes run() exit without ticking.
		 */
		public WSTimeOutThread(int sec, int req) {
			MAX_TIMER = sec;
			request = req;
			isRun = true;
		}
		
		/**
		 * Only lowers the flag. A thread in its one-second sleep notices on the next loop check,
		 * so it can linger for up to a second after the reply.
		 */
		private void onTerminate(){
			isRun = false;
		}
		
		@Override
		public void run() {
			
			while(isRun){
				// Strictly greater, so with MAX_TIMER 0 the check fires on the second pass, after
				// one sleep.
				if(nTimerCnt > MAX_TIMER){
					CMLog.d(tag, "WSTimeOutThread ! TIMEOUT!!!! ");
					CMLog.w(tag, "[TIME OUT] Fail to Request ");
					
					// wake up the waiting request with a timeout result
					if( request  == WSMessage.Request.LOGIN) {
						// Any request code other than LOGIN targets wsListener; this thread never
						// wakes the upload, download or cancel listeners.
						wsLoginListener.result = WSMessage.Response.TIMEOUT;
						wsLoginListener.resumeWebStorageData();
					}else{
						wsListener.result = WSMessage.Response.TIMEOUT;
						wsListener.resumeWebStorageData();
					}
					// Fires once and leaves the loop; onTerminate after the loop then lowers
					// isRun.
					nTimerCnt = 0;
					break;
				}

				CMLog.d(tag, "WSTimeOutThread ! check - " + nTimerCnt*1000);
	
				// An interrupt only cuts the sleep short and the counter still advances, so
				// interrupts shorten the timeout instead of ending the thread.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nTimerCnt++;
			}
			onTerminate();
		}
	}
	
	/**
	 * serviceType must be a valid index into WSConfigDataList, or the lookup of the action throws.
	 */
	public WebStorageData(int serviceType, String id){
		this.serviceType = serviceType;
		userId = id;
		action = WebStorageAPI.WSConfigDataList.get(serviceType).WSAction;
	}
	
	/**
	 * Replaces the field with a fresh checker bound to this request's code and starts it. An
	 * earlier checker is not stopped here; it only ends on its own timeout or when some resume
	 * calls onTerminate on whatever the field held at that moment.
	 */
	private void AddTimeOutChecker(int sec, int req){
		if(wsTimeOutThread != null){
			wsTimeOutThread = new WSTimeOutThread(sec, req);
			wsTimeOutThread.start();
		}
		else{
			wsTimeOutThread = null;
		}
	}
	
	public void setAuthToken(String authToken1, String authToken2){
		this.authToken1 = authToken1;
		this.authToken2 = authToken2;
	}
	
	public void setVersion(String _version){
		this.version = _version;
	}
	
	/**
	 * Builds the base Intent shared by every request. type indexes WSDefine.Action.NAME: callers
	 * pass 1 for login, logout and registration, 2 for file operations and 3 for sync.
	 */
	private Intent GetIntent(Context net, int type){
	    Intent intent = new Intent(action);
		// Cleared here, before startService, so a reply that lands before pauseWebStorageData is
		// still seen by the wait.
		isReceive = false;
		intent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[type]);
		intent.putExtra("com.privenex.filemanager.webstorage.SERVICE", serviceType);		
		intent.putExtra("com.privenex.filemanager.webstorage.LOGINID", userId);
		intent.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1", authToken1);
		intent.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2", authToken2);
		intent.putExtra("com.privenex.filemanager.webstorage.API_VERSION", version);
		return intent;
	}
	
	/**
	 * Sends LOGIN with the password, then blocks on wsLoginListener. Any result but SUCCESS,
	 * TIMEOUT included, becomes a WebStorageException whose message is the numeric code. Unlike
	 * the other methods, InterruptedException is passed through unwrapped.
	 */
	public void login(Context net, String password) throws WebStorageException, InterruptedException{
		
		CMLog.w(tag, "Login - userId : " + userId + " serviceType : " + serviceType);
		
	  	Intent intent = GetIntent(net, 1);
	  	// setPackage limits delivery to a service inside this app's own package.
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.LOGIN);
		intent.putExtra("com.privenex.filemanager.webstorage.PASSWORD", password);

        // The service is started before the checker and the wait; a reply arriving in between
        // still counts because GetIntent already cleared isReceive.
        net.startService(intent);
		
		try{
			
			// timeout 처리.
			if(!WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth)
				AddTimeOutChecker(30, WSMessage.Request.LOGIN);
			
			// Ends on the reply or, for non-OAuth services, on the 30-second checker resuming
			// wsLoginListener; for OAuth services no checker runs, so this wait has no limit.
			wsLoginListener.pauseWebStorageData();

			if(wsLoginListener.result != WSMessage.Response.SUCCESS)
				throw new WebStorageException(Integer.toString(wsLoginListener.result));
			
        } catch (InterruptedException e) {
        	throw e;
        }
	}
	
	/**
	 * Fire-and-forget: no wait and no result check.
	 */
	public void logout(Context net) throws WebStorageException {
		Intent intent = GetIntent(net, 1);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.LOGOUT);
		net.startService(intent);
	}
	
	/**
	 * Sends the parent's id and path with the new folder name in PATH2 and waits on wsListener. On
	 * success, fileInfo's entry becomes WebStorageAPI.responseFileItem with fileId as its parent.
	 */
	public void createFolder(Context net, String fileId, String path, String folder) throws WebStorageException {
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.CREATE_FOLDER);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH2", folder);
		net.startService(intent);
		
		// Raised only after the request is sent, and lowered on both the normal wake and the
		// interrupted path.
		isCreatingFolder = true;
		try {
			wsListener.pauseWebStorageData();
			isCreatingFolder = false;
			// Three outcomes: SUCCESS continues, FAILURE throws a bare exception, and any other
			// code throws one carrying that code.
			if (wsListener.result != WSMessage.Response.FAILURE && wsListener.result != WSMessage.Response.SUCCESS)// error_processing
			    throw new WebStorageException(Integer.toString(wsListener.result));
			else if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			// fileInfo has to be non-null here; only a null inner FileInfo skips building the
			// response item.
			if(fileInfo.getFileInfo() != null){
				setResponseFileItem(fileInfo.getFileInfo(), fileId);
			}
			
		}catch (InterruptedException e) {
			isCreatingFolder = false;
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends CANCEL_ACTION with no target details and does not wait.
	 */
	public void cancelAction(Context net) throws WebStorageException {
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.CANCEL_ACTION);
		net.startService(intent);
	}
	
	/**
	 * Same request code as cancelAction but naming a target; isAdd travels under the ISDELETE key.
	 * It waits on wsCancelListener and ignores the result, so only an interruption throws.
	 */
	public void uploadCancel(Context net, String targetId, String path, boolean isFolder, boolean isAdd) throws WebStorageException {
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.CANCEL_ACTION);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);

		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		intent.putExtra("com.privenex.filemanager.webstorage.ISDELETE", isAdd);
		net.startService(intent);
		
		try {
			wsCancelListener.pauseWebStorageData();
		}catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends the local file's absolute path as FILE_PATH plus the destination folder's id and path,
	 * then waits on wsUploadListener. A reported remote entry becomes WebStorageAPI.uploadFileItem
	 * under targetItem's id.
	 */
	public void uploadFile(Context net, FileListItem fileListItem, FileListItem targetItem) throws WebStorageException {
		
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.UPLOAD);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetItem.fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", targetItem.path);
		intent.putExtra("com.privenex.filemanager.webstorage.FILE_PATH", fileListItem.getAbsolutePath(net));
		net.startService(intent);
		
		try {
			wsUploadListener.pauseWebStorageData();
			if (wsUploadListener.result != WSMessage.Response.FAILURE && wsUploadListener.result != WSMessage.Response.SUCCESS)// error_processing
			    throw new WebStorageException(Integer.toString(wsUploadListener.result));
			else if ( wsUploadListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			
			if(uploadFileInfo != null  && uploadFileInfo.getFileInfo() != null)
				setUploadFileItem(uploadFileInfo.getFileInfo(), targetItem.fileId);
			
		}catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Maps a FileInfo into a fresh WebStorageAPI.uploadFileItem, replacing any earlier one; a null
	 * or empty parent id is stored as "".
	 */
	public void setUploadFileItem(FileInfo fileInfo, String parentFileId) {
		
		WebStorageAPI.uploadFileItem = new FileListItem();
		WebStorageAPI.uploadFileItem.accountId = userId;
		WebStorageAPI.uploadFileItem.fileId = fileInfo.id;
		if(parentFileId == null || parentFileId.length() == 0)
			WebStorageAPI.uploadFileItem.parentFileId = "";
		else
			WebStorageAPI.uploadFileItem.parentFileId = parentFileId;
		WebStorageAPI.uploadFileItem.isFolder = fileInfo.isFolder;
		WebStorageAPI.uploadFileItem.type = 2;
		WebStorageAPI.uploadFileItem.size = fileInfo.size;
		WebStorageAPI.uploadFileItem.serviceType = serviceType;
		WebStorageAPI.uploadFileItem.updateTime = fileInfo.updateTime;
		WebStorageAPI.uploadFileItem.contentSrc = fileInfo.contentSrc;
		WebStorageAPI.uploadFileItem.path = fileInfo.parentPath;
		
		
		// name and ext are first split from the full name. For a folder the name is then
		// overwritten with the whole name; for a file, setWebName receives the name and
		// exportFormat.
		WebStorageAPI.uploadFileItem.name = WebStorageAPI.cutExtension(fileInfo.name);
		WebStorageAPI.uploadFileItem.ext = WebStorageAPI.cutFileName(fileInfo.name);
		WebStorageAPI.uploadFileItem.webExt = WebStorageAPI.cutFileName(fileInfo.exportFormat);
		
		
		if(WebStorageAPI.uploadFileItem.isFolder)
			WebStorageAPI.uploadFileItem.name = fileInfo.name;
		else
			WebStorageAPI.uploadFileItem.setWebName(fileInfo.name, fileInfo.exportFormat);
		
		WebStorageAPI.uploadFileItem.path = fileInfo.parentPath;
	}
	
	/**
	 * Same mapping as setUploadFileItem, but into WebStorageAPI.responseFileItem; only
	 * createFolder calls it.
	 */
	private void setResponseFileItem(FileInfo fileInfo, String parentFileId) {
		WebStorageAPI.responseFileItem = new FileListItem();
		WebStorageAPI.responseFileItem.accountId = userId;
		WebStorageAPI.responseFileItem.fileId = fileInfo.id;
		if(parentFileId == null || parentFileId.length() == 0)
			WebStorageAPI.responseFileItem.parentFileId = "";
		else
			WebStorageAPI.responseFileItem.parentFileId = parentFileId;
		WebStorageAPI.responseFileItem.isFolder = fileInfo.isFolder;
		WebStorageAPI.responseFileItem.type = 2;
		WebStorageAPI.responseFileItem.size = fileInfo.size;
		WebStorageAPI.responseFileItem.serviceType = serviceType;
		WebStorageAPI.responseFileItem.updateTime = fileInfo.updateTime;
		WebStorageAPI.responseFileItem.contentSrc = fileInfo.contentSrc;
		WebStorageAPI.responseFileItem.path = fileInfo.parentPath;
		
		
		WebStorageAPI.responseFileItem.name = WebStorageAPI.cutExtension(fileInfo.name);
		WebStorageAPI.responseFileItem.ext = WebStorageAPI.cutFileName(fileInfo.name);
		WebStorageAPI.responseFileItem.webExt = WebStorageAPI.cutFileName(fileInfo.exportFormat);
		
		
		if(WebStorageAPI.responseFileItem.isFolder)
			WebStorageAPI.responseFileItem.name = fileInfo.name;
		else
			WebStorageAPI.responseFileItem.setWebName(fileInfo.name, fileInfo.exportFormat);
		
		WebStorageAPI.responseFileItem.path = fileInfo.parentPath;
	}
	
	/**
	 * Sends what the service needs to fetch the remote file to newPath: id, real path, content
	 * source, both extensions and size. It then waits on wsDownloadListener. FAILURE is checked
	 * first and then any other non-SUCCESS code, with the same outcomes as the other methods.
	 */
	public void downloadFile(Context net, FileListItem fileListItem, String newPath) throws WebStorageException {
		
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.DOWNLOAD);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileListItem.fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", fileListItem.getRealPath());
		intent.putExtra("com.privenex.filemanager.webstorage.FILE_PATH", newPath);
		intent.putExtra("com.privenex.filemanager.webstorage.CONTENT_SOURCE", fileListItem.contentSrc);
		intent.putExtra("com.privenex.filemanager.webstorage.EXT", fileListItem.ext);
		intent.putExtra("com.privenex.filemanager.webstorage.EXT2", fileListItem.webExt);
		intent.putExtra("com.privenex.filemanager.webstorage.SIZE", fileListItem.size);
		
		net.startService(intent);

		try {
			wsDownloadListener.pauseWebStorageData();
			if ( wsDownloadListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			else if (wsDownloadListener.result != WSMessage.Response.SUCCESS)// error_processing
			    throw new WebStorageException(Integer.toString(wsDownloadListener.result));
			
		}catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Requests one folder's children, starts a 30-second checker and waits on wsListener. On
	 * success each fileInfoList entry becomes a FileListItem appended to listDataChild. The list
	 * is not cleared first, so earlier entries stay ahead of the new ones.
	 */
	public void getFileList(Context net, String fileId, String path, ArrayList<FileListItem> listDataChild) throws WebStorageException {

		CMLog.w(tag, "getFileList - fileId : " + fileId + " pathe : " + path);
		
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.GET_FILE_LIST);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
		net.startService(intent);
		
		// timeout 처리.
		AddTimeOutChecker(30, WSMessage.Request.GET_FILE_LIST);
		
		try {

			// Ends on the reply or on TIMEOUT from the checker; the next branch turns TIMEOUT into
			// an exception carrying that code.
			wsListener.pauseWebStorageData();
			
			if (wsListener.result != WSMessage.Response.FAILURE && wsListener.result != WSMessage.Response.SUCCESS)// error_processing
				throw new WebStorageException(Integer.toString(wsListener.result));
			else if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			
			// This local variable shadows the field. It takes the first config index whose action
			// matches this instance's action case-insensitively; if entries 0 and 2 both matched,
			// 0 would be used. It is stored on every item, and its WSName feeds the favorite
			// lookup.
			int serviceType = -1;
			for(int i=0; i<WebStorageAPI.WSConfigDataList.size(); ++i) {
				if(action.equalsIgnoreCase(WebStorageAPI.WSConfigDataList.get(i).WSAction)) {
					serviceType = i;
					break;
				}
			}
			String strServiceName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
			
			Iterator<FileInfoParcel> it = fileInfoList.iterator();
			FavoriteListManager favoriteMgr = FavoriteListManager.getInstance(net);
			
			while(it.hasNext()) {
				FileInfoParcel fileListParcel = it.next();
				FileInfo responseInfo = fileListParcel.getFileInfo();
			
				FileListItem fileListItem = new FileListItem();
				fileListItem.fileId = responseInfo.id;
				// A null or empty fileId is stored as an empty parent id.
				if(fileId == null || fileId.length() == 0)
					fileListItem.parentFileId = "";
				else
					fileListItem.parentFileId = fileId;
				fileListItem.accountId = userId;
				fileListItem.isFolder = responseInfo.isFolder;
				fileListItem.type = 2;
				fileListItem.size = responseInfo.size;
				fileListItem.serviceType = serviceType;
				fileListItem.updateTime = responseInfo.updateTime;
				// Fills in missing values: null or empty contentSrc becomes "", and null or empty
				// parentPath becomes "/".
				fileListItem.contentSrc = responseInfo.contentSrc==null||responseInfo.contentSrc.length()==0 ? "" : responseInfo.contentSrc;
				fileListItem.path = responseInfo.parentPath==null||responseInfo.parentPath.equals("") ? "/" : responseInfo.parentPath;
				
				CMLog.d("WebStorageData", "itemName : " + fileListItem.name + " FileInfo.name : " + responseInfo.name);
				// Folder names are kept whole; file names go through setWebName with the export
				// format.
				if(fileListItem.isFolder)
					fileListItem.name = responseInfo.name;
				else{
					fileListItem.setWebName(responseInfo.name, responseInfo.exportFormat);
				}
				
				// One favorite lookup per entry, keyed by the item's absolute path, the user id
				// and the service name.
				fileListItem.isFavorite = favoriteMgr.isAddedWebFavorite(fileListItem.getAbsolutePath(net), userId, strServiceName); 
						
				listDataChild.add(fileListItem);
			}
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		} catch (NullPointerException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends the target's id, path and folder flag, waits on wsListener, and uses the same
	 * three-way result check as createFolder.
	 */
	public void delete(Context net ,String fileId, String path, boolean isFolder) throws WebStorageException{
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.DELETE);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			
			if (wsListener.result != WSMessage.Response.FAILURE && wsListener.result != WSMessage.Response.SUCCESS){// error_processing
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			else if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends the source id, path and size with the target id and PATH2 target. On success,
	 * copyFileInfo, if present, becomes WebStorageAPI.copyFileItem with targetId as its parent.
	 */
	public void copy(Context net, String fileId, String path, long size, String targetId, String target) throws WebStorageException{
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.COPY);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
		intent.putExtra("com.privenex.filemanager.webstorage.TARGETID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH2", target);
		intent.putExtra("com.privenex.filemanager.webstorage.SIZE", size);
		
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			
			if (wsListener.result != WSMessage.Response.FAILURE && wsListener.result != WSMessage.Response.SUCCESS)// error_processing
				throw new WebStorageException(Integer.toString(wsListener.result));
			else if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			if(copyFileInfo != null  && copyFileInfo.getFileInfo() != null)
				setCopyFileItem(copyFileInfo.getFileInfo(), targetId);
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Same FileInfo mapping as the other builders, into WebStorageAPI.copyFileItem; only copy
	 * calls it.
	 */
	private void setCopyFileItem(FileInfo fileInfo, String parentFileId) {
		
		WebStorageAPI.copyFileItem = new FileListItem();
		WebStorageAPI.copyFileItem.accountId = userId;
		WebStorageAPI.copyFileItem.fileId = fileInfo.id;
		if(parentFileId == null || parentFileId.length() == 0)
			WebStorageAPI.copyFileItem.parentFileId = "";
		else
			WebStorageAPI.copyFileItem.parentFileId = parentFileId;
		WebStorageAPI.copyFileItem.isFolder = fileInfo.isFolder;
		WebStorageAPI.copyFileItem.type = 2;
		WebStorageAPI.copyFileItem.size = fileInfo.size;
		WebStorageAPI.copyFileItem.serviceType = serviceType;
		WebStorageAPI.copyFileItem.updateTime = fileInfo.updateTime;
		WebStorageAPI.copyFileItem.contentSrc = fileInfo.contentSrc;
		WebStorageAPI.copyFileItem.path = fileInfo.parentPath;
		
		
		WebStorageAPI.copyFileItem.name = WebStorageAPI.cutExtension(fileInfo.name);
		WebStorageAPI.copyFileItem.ext = WebStorageAPI.cutFileName(fileInfo.name);
		WebStorageAPI.copyFileItem.webExt = WebStorageAPI.cutFileName(fileInfo.exportFormat);
		
		
		if(WebStorageAPI.copyFileItem.isFolder)
			WebStorageAPI.copyFileItem.name = fileInfo.name;
		else
			WebStorageAPI.copyFileItem.setWebName(fileInfo.name, fileInfo.exportFormat);
		
		WebStorageAPI.copyFileItem.path = fileInfo.parentPath;
	}
	
	/**
	 * Like copy, but sends a folder flag instead of a size and builds no item from the reply.
	 */
	public void move(Context net, String fileId, String source, String targetId, String target, boolean isFolder) throws WebStorageException{
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.MOVE);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", source);
		intent.putExtra("com.privenex.filemanager.webstorage.TARGETID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH2", target);
		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			
			if (wsListener.result != WSMessage.Response.FAILURE && wsListener.result != WSMessage.Response.SUCCESS){// error_processing
				throw new WebStorageException(Integer.toString(wsListener.result));
			}else if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * The new path goes in PATH2 and no TARGETID is sent; no item is built from the reply.
	 */
	public void rename(Context net, String fileId, String source, String target, boolean isFolder) throws WebStorageException{
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.RENAME);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", source);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH2", target);
		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			
			if (wsListener.result != WSMessage.Response.FAILURE && wsListener.result != WSMessage.Response.SUCCESS){// error_processing
				throw new WebStorageException(Integer.toString(wsListener.result));
			}else if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Only FAILURE throws. Any other code returns normally, leaving the outcome in
	 * wsListener.result.
	 */
	public void isEmpty(Context net, String fileId, String path) throws WebStorageException{
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.IS_EMPTY);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			
			if ( wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Always searches from "/". Hits use the raw contentSrc and parentPath, without the defaults
	 * getFileList fills in, and are appended to searchDataChild.
	 */
	public void search(Context net, String keyWord, ArrayList<FileListItem> searchDataChild) throws WebStorageException{
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SEARCH);
		intent.putExtra("com.privenex.filemanager.webstorage.SEARCH_TEXT", keyWord);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", "/");
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			// Anything but 4000 throws, so a failed search adds nothing. Parent id and account id
			// are left unset on search results.
			if ( wsListener.result != WSMessage.Response.SUCCESS){
		    	throw new WebStorageException();
		    }
			
			Iterator<FileInfoParcel> it = fileInfoList.iterator();
			
			while(it.hasNext()) {
				FileInfoParcel fileListParcel = it.next();
				FileInfo responseInfo = fileListParcel.getFileInfo();
			
				FileListItem fileListItem = new FileListItem();
				fileListItem.fileId = responseInfo.id;
				fileListItem.isFolder = responseInfo.isFolder;
				fileListItem.type = 2;
				fileListItem.path = responseInfo.parentPath;
				fileListItem.size = responseInfo.size;
				fileListItem.serviceType = serviceType;
				fileListItem.updateTime = responseInfo.updateTime;
				fileListItem.contentSrc = responseInfo.contentSrc;
				
				if(fileListItem.isFolder)
					fileListItem.name = responseInfo.name;
				else{
					fileListItem.setWebName(responseInfo.name, responseInfo.exportFormat);
				}
				searchDataChild.add(fileListItem);
			}
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		} catch (NullPointerException e) {
			throw new WebStorageException(e);
		}
	}
	
	
	/**
	 * Sends the item's id and absolute path with an entry number, waits, and throws on anything
	 * but SUCCESS.
	 */
	public WebFileProperty getProperty(Context net, FileListItem parentItem, int entry) throws WebStorageException {
		Intent intent = GetIntent(net, 2);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.GET_PROPERTY);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", parentItem.fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", parentItem.getAbsolutePath(net));
		intent.putExtra("com.privenex.filemanager.webstorage.ENTRY_NO", entry);
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if( wsListener.result != WSMessage.Response.SUCCESS ){
				throw new WebStorageException();
			}
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
		
		// Returns whatever property holds at this moment; it is not reset between calls.
		return property;
	}
	
	/************************************************************************************************************************************/
	//		WebSync
	/************************************************************************************************************************************/
	public void registerAccount(Context net, String password) throws WebStorageException {
		
		// Uses action index 1 like login, but waits on wsListener with no checker; a non-SUCCESS
		// code is formatted with %d into the exception message.
		Intent intent = GetIntent(net, 1);
		intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.REGISTER_ACCOUNT);
		intent.putExtra("com.privenex.filemanager.webstorage.PASSWORD", password);
		
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != WSMessage.Response.SUCCESS)
				throw new WebStorageException(String.format("%d",wsListener.result));
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends the local sync path; only FAILURE throws, so other codes return normally.
	 */
	public void AddAccountInfo(Context net, String syncPath) throws WebStorageException {
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_ADD_ACCOUNT);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_PATH", syncPath);
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Asks the service to drop this account's sync data; only FAILURE throws.
	 */
	public void removeAccountData(Context net) throws WebStorageException {
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_REMOVE_ACCOUNT);
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends network, period and maximum size from the item; only FAILURE throws.
	 */
	public void setWebSyncSettings(Context net, WebSyncSettingItem webSyncSettingItem) throws WebStorageException{
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_SET_CONFIG);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", webSyncSettingItem.syncNetwork);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", webSyncSettingItem.syncPeriod);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", webSyncSettingItem.syncMaxSize);
		
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends SYNC_GET_CONFIG and waits on wsListener; FAILURE throws.
	 */
	public WebSyncSettingItem getWebSyncSettings(Context net) throws WebStorageException {
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_GET_CONFIG);
		net.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == WSMessage.Response.FAILURE){
		    	throw new WebStorageException();
		    }
			return null;
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Fire-and-forget: sync progress is not awaited here.
	 */
	public void startSync(Context net) throws WebStorageException {
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_START);
		net.startService(intent);
	}
	
	/**
	 * Fire-and-forget cancel, with no wait.
	 */
	public void cancelSync(Context net) throws WebStorageException {
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_CANCEL);
		net.startService(intent);
	}
	
	/**
	 * Fire-and-forget status request, with no wait.
	 */
	public void updateSyncStatus(Context net) throws WebStorageException {
		
		Intent intent = GetIntent(net, 3);
	  	intent.setPackage(net.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SYNC_GET_STATUS);
		net.startService(intent);
	}
	
	public String getDefaultPath(){
		return defaultPath;
	}
	
	public void setDefaultPath(String path){
		defaultPath = path;
	}
	
	// blocks the caller until the service reports a result
	public class WebStorageListener extends Thread{
		/**
		 * Starts as FAILURE, so a listener that is never resumed reads as failed. It is not reset
		 * between requests, so each wait sees the last value written.
		 */
		public int result = WSMessage.Response.FAILURE;
		// Resumes so far, so a waiter woken by one leaves even when another request is built, and
		// clears the flag, before the waiter runs again.
		private int resumeCount = 0;
		
		/**
		 * The flag is cleared when the request is built, so a reply that arrives before this call is kept. Each
		 * caller starts the service first and then pauses here. The loop keeps waiting through
		 * spurious wakeups until the flag is set or resumeWebStorageData has run on this listener.
		 */
		public synchronized void pauseWebStorageData() throws InterruptedException {
			int resumeCountAtPause = resumeCount;
		   	while(!isReceive && resumeCount == resumeCountAtPause){
		   		wait();
		    }
		}
		
		/**
		 * Sets the shared isReceive flag, bumps this listener's count and stops the checker
		 * currently held in wsTimeOutThread. Both methods synchronize on the listener, so the
		 * count, wait and notify stay consistent.
		 */
		public synchronized void resumeWebStorageData() {
			isReceive = true;
			resumeCount++;
			
			// timeout 처리.
			wsTimeOutThread.onTerminate();
			// notify rather than notifyAll, so at most one thread waiting on this listener wakes.
			notify();
		}
	}
	
	/**
	 * One flag on the outer object, shared by all five listeners: GetIntent clears it and a resume
	 * on any listener sets it.
	 */
	private boolean isReceive = false;
}
