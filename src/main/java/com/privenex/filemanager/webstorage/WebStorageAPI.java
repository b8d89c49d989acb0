/*
 * Keeps one shared entry point for web-storage accounts, where each operation looks up the account
 * data that WebStorage keeps per service type and user id, hands the call to it, and turns its
 * WebStorageException into a boolean or passes it on. An exception whose message is only digits is
 * passed on to the caller, while other failures become false or a new WebStorageException with no
 * message. The overloads of login, upload and download that take a thread store it in
 * runningThread so that the inner overload can check for cancellation after the remote call, and
 * so that cancel, interrupt, logout and clear can act on it. Static fields hold state shared
 * across the app: the configured services, whose list index serves as the service type, plus
 * transfer values and the current sync settings. rename, download and delete rebuild missing
 * account data from the tokens stored by WebAccountManager before they act.
 */
package com.privenex.filemanager.webstorage;

import android.content.Context;
import android.os.Handler;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.parcel.WSMessage;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.auth.AuthenticationException;

public class WebStorageAPI {

	public static final String AUTHTOKEN_BLANK = "<blank>";
	static final String ROOT_PATH = "";
	
	/**
	 * The position of each entry is the service type used everywhere else: getServiceTypeByName
	 * returns the index, and rename, download, delete and upload call get(serviceType). The field
	 * is final, so clearConfigData empties it in place and never replaces it.
	 */
	public static final ArrayList<WebStorageConfigData> WSConfigDataList = new ArrayList<WebStorageConfigData>();
	// 전송 Handler
	public static int preBytes = 0;
	public static int progressUnit = 0;
	public static Handler webHandler = null;
	public static String accountName = "";
	public static String limitSize = "";

	public static FileListItem responseFileItem = null;
	/**
	 * Read by upload when a transfer was cancelled, to choose which item the remote cancel and the
	 * local record check apply to.
	 */
	public static FileListItem uploadFileItem = null;
	public static FileListItem copyFileItem = null;
	
	/**
	 * Set only through setSyncData, which setWebSyncSettings and removeAccountData call;
	 * getSyncStatus reads it.
	 */
	public static WebSyncSettingItem WSSyncData = null;
	
	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static WebStorageAPI instance = null;
	
	// 현재 서비스에 접속한 계정
	private String strAccountId = "";
	// 현재 진행중인 쓰레드
	private AbstractThread runningThread = null;
	
	private WebStorageAPI() {}
	
	public static boolean useSyncFolder(Context context) 
	{
		return false;
	}
	
	public static int getSyncStatus()
	{
		// Reports 0 when no sync settings have been stored yet or after removeAccountData cleared
		// them.
		return WSSyncData == null ? 0 : WSSyncData.syncStatus;
	}
	
	public static void clearConfigData() {
		// After this runs, every service-type index held elsewhere is out of range until the list
		// is refilled.
		if(WSConfigDataList != null)
			WSConfigDataList.clear();
	}
	
	/**
	 * 
	* @Method Name : isWebServiceExist 
	* @Method 설명 : 동일한 웹스토리지 서비스가 있는지를 확인하고 있을 경우 true를, 없는 경우에는 false를 반환한다. 
	 */
	public static boolean isWebServiceExist(WebStorageConfigData webconfigData) {
		boolean isExist = false;
		
		for(int i =0; i<WSConfigDataList.size(); i++) {
			// Services are matched by WSName alone, so two configs with the same name count as
			// duplicates even if their other fields differ.
			if(webconfigData.WSName.equals(WSConfigDataList.get(i).WSName)) {
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}
	
	/**
	 * Returns the index of the first config whose WSName equals the name, matched
	 * case-sensitively, for example 1 for "B" in a list [A, B]. It returns -1 for a null or
	 * unknown name.
	 */
	public static int getServiceTypeByName(String serviceName)
	{
		for(int i=0; i<WSConfigDataList.size(); i++) 
		{
			if(serviceName != null && serviceName.equals(WSConfigDataList.get(i).WSName))
				return i;
		}
		
		return -1;
	}
	
	public void setAccountId(String strAccountId)
	{
		this.strAccountId = strAccountId;
	}
	
	public String getAccountId()
	{
		return strAccountId;
	}
	
	public static WebStorageAPI getInstance()
	{
		if(instance == null)
			instance = new WebStorageAPI();
		return instance;
	}
	
	/**
	 * compareTo(...) == 0 is an exact, case-sensitive match, so "login" or any unknown type gives
	 * null, the same as a null type.
	 */
	public AbstractThread createThreadByType(Context oContext, String type, int serviceType, String userId, Handler handle)
	{
		if(type == null)
			return null;
		
		if(type.compareTo("LOGIN") == 0)
			return new LoginThread(serviceType, userId, handle);
		else if(type.compareTo("UPLOAD") == 0)
		{
			return new UploadThread(oContext, serviceType, userId, handle);
		}else if(type.compareTo("DOWNLOAD") == 0)
			return new DownloadThread(oContext, serviceType, userId, handle);
		return null;
	}
	
	/**
	 * 
	* @Method Name : checkThreadAlive 
	* @Method 설명 : 현재 쓰레드가 실행 중인지를 판단한다.
	 */
	public boolean checkThreadAlive()
	{
		if(runningThread != null)
		{
			// A thread that has not finished counts as alive even if it has been cancelled.
			if(runningThread.isDone() == false)
				return true;
			// Drops the finished thread. logout and clear test the field directly, so a finished
			// thread left in it would make them cancel and refuse.
			runningThread = null;
		}
		
		return false;
	}
	
	/**
	 * 
	* @Method Name : checkLoginThreadAlive 
	* @Method 설명 : 현재 로그인 쓰레드가 실행 중인지를 판단한다.
	 */
	public boolean checkLoginThreadAlive()
	{
		// Short-circuit evaluation means getName is reached only when checkThreadAlive has
		// confirmed runningThread is non-null; the thread is identified by its name.
		if(checkThreadAlive() && runningThread.getName().compareTo("LOGIN") == 0)
			return true;
		return false;
	}
	
	// 서비스를 종료한다. 
	public void closeService(Context context, int serviceType, String userId)
	{
		// cancel sets the flag that login, upload and download check once their remote call
		// returns. cancelServiceAction then stops the remote action for the account.
		cancel();
		interrupt();
		cancelServiceAction(context, serviceType, userId);
	}
	
	
	/**
	 * 
	* @Method Name : cancel 
	* @Method 설명 : 현재 실행 중인 쓰레드를 취소한다.
	 */
	public void cancel()
	{
		if(runningThread != null)
		{
			runningThread.cancel();
		}
	}
	
	/**
	 * 
	* @Method Name : interrupt 
	* @Method 설명 : 현재 실행 중인 쓰레드를 인터럽트한다.
	 */
	public void interrupt()
	{
		if(runningThread != null)
		{
			runningThread.interrupt();
		}
	}
	
	
	/**
	 * 
	* @Method Name : cancelServiceAction 
	* @Method 설명 : 진행 중인 웹스토리지 작업을 취소한다. 
	 */
	public boolean cancelServiceAction(Context context, int serviceType, String userId)
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		// Returns false without doing anything when no data exists for this service and user.
		WebStorageData webData = webStorage.getData(serviceType, userId);
		if(webData != null)
		{
			try {
				webData.cancelAction(context);
				// The listener is resumed only after cancelAction succeeds; if cancelAction
				// throws, the listener is left as it was and the method returns false.
				webData.wsListener.resumeWebStorageData();
				return true;
			} catch (WebStorageException e) {
				
			}
		}
		return false;
	}
	
	/**
	 * 
	* @Method Name : uploadCancelAction 
	* @Method 설명 : 업로드 취소 처리를 진행한다.
	 */
	public boolean uploadCancelAction(Context context, int serviceType, String userId, String itemID, String remoteFile, boolean isDir, boolean bDelete) {
		
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		
		try {
			webData.uploadCancel(context, itemID, remoteFile, isDir, bDelete);
			// Resumes wsCancelListener rather than the wsListener used by cancelServiceAction.
			webData.wsCancelListener.resumeWebStorageData();
			return true;
		} catch (WebStorageException e) {
		}
		
		return false;
	}
	
	public boolean login(Context context, int serviceType, String userId, String password, boolean bRefresh, AbstractThread thread) throws WebStorageException, InterruptedException
	{
		// Stored before the call so that the inner login can see the thread's cancel flag.
		runningThread = thread;

		boolean result = false;
		try {
			result = login(context, serviceType, userId, password, bRefresh);
		}
		catch(WebStorageException e)
		{
			throw e;
		}
		catch(InterruptedException e)
		{
			throw e;
		}
		
		// Reached only on a normal return; when an exception propagates, runningThread keeps the
		// thread until checkThreadAlive finds it done.
		runningThread = null;
		
		return result;
	}
	
	public boolean login(Context context, int serviceType, String userId, String password, boolean bRefresh) throws WebStorageException, InterruptedException
	{
		// Success is assumed, and becomes false only on an authentication failure, a FAILURE
		// response code, or cancellation.
		boolean isSuccessed = true;
		   
		if(userId == null) {
			return false;
		}
		
		if(password == null)
			password = "";
		
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
	
		// The remote login runs only when there is no account data or the data has no first token;
		// an account that already holds a token returns true without contacting the server, unless
		// the thread was cancelled.
		if(webData == null || (webData != null && webData.authToken1 == null))
		{ 
			try 
			{
				webStorage.login(context, serviceType, userId, password);
			} 
			catch (AuthenticationException authException) 
			{
				isSuccessed = false;  
			} 
			catch (InterruptedException e) 
			{
				throw e;
			}
			catch (WebStorageException e) 
			{
				// A message equal to the FAILURE response code counts as a failed login, giving
				// false; any other message, including null, is passed on to the caller.
				if(e.getMessage() != null && e.getMessage().equals(Integer.toString(WSMessage.Response.FAILURE))) 
				{
					isSuccessed = false;
				}
				else
				{
					throw e;
				}
			}
		}
		
		// Cancellation overrides a successful login, so a login that completed after cancel still
		// reports false.
		if(runningThread != null && runningThread.isCancel())
			isSuccessed = false;
		
		return isSuccessed;
	}

	public boolean logout(Context context, int serviceType, String userId)
	{
		// While any thread is recorded, logout only cancels it and returns false; the caller has
		// to try again once the thread is gone.
		if(runningThread != null)
		{
			runningThread.cancel();
			return false;
		}

		boolean result = true;
		WebStorage webStorage = WebStorage.getInstance(context);

		WebStorageData webData = webStorage.getData(serviceType, userId);
	
		if(webData != null)
		{ 
			try {
				// A failed remote logout only sets the result to false; the local data is still
				// removed on the next step.
				webData.logout(context);
			} catch (WebStorageException e) {
				result = false;
			}
		}
			
		// Runs whether or not account data existed or the remote logout succeeded.
		webStorage.removeData(serviceType, userId);
		
		return result;
	}
	
	/**
	 * 
	* @Method Name : clear 
	* @Method 설명 : 로그인 된 모든 웹스토리지 계정을 삭제하는 함수이다.
	 */
	public boolean clear(Context context)
	{
		// Same guard as logout: a recorded thread is cancelled and nothing is cleared.
		if(runningThread != null)
		{
			runningThread.cancel();
			return false;
		}
	
		WebStorage webStorage = WebStorage.getInstance(context);
		// Removes the data of every logged-in account, not just one service.
		webStorage.clearData();
		
		return true;
	}
	
	public boolean createFolder(Context context, int serviceType, String userId, String parentId, String parentPath, String strPath) throws WebStorageException
	{
		boolean result = false;
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		if(webData == null)
			return result;
		
		try {
			// An IllegalArgumentException leaves the result false, as does a WebStorageException
			// with a null or non-numeric message; only a numeric message is passed on.
			webData.createFolder(context, parentId, parentPath, strPath);
			result = true;
		} catch (IllegalArgumentException e) {
		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				 return false;
			else
				throw e;
		}
		
		return result;
	}
	
	public boolean rename(Context context, int serviceType, String userId, String itemId, String oldPath, String newPath, boolean bFolder) throws WebStorageException
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// No data in memory: the account is rebuilt from the stored account list, using the tokens
		// of the last entry whose name and service type both match. If no entry matches, the data
		// is created with null tokens.
		if(webData == null)
		{
			String accessToken = null;
			String accessTokenHash = null;

			// Checked before get(serviceType), so an empty config list returns false instead of
			// indexing into it.
			if(WebStorageAPI.WSConfigDataList == null || WebStorageAPI.WSConfigDataList.size() == 0) 
				return false;

			WebAccountManager accountManager = WebAccountManager.getInstance(context);
			ArrayList<WebAccountListItem> webAccountList = accountManager.getWebAccountList(WebStorageAPI.WSConfigDataList.get(serviceType).WSName);
			if (webAccountList == null || webAccountList.size() == 0)
				return false;

			for(int i=0; i<webAccountList.size(); i++)
			{
				if(webAccountList.get(i).name.equals(userId) && webAccountList.get(i).serviceType == serviceType)
				{
					accessToken = webAccountList.get(i).authToken1;
					accessTokenHash = webAccountList.get(i).authToken2;
				}
			}

			webStorage.createData(userId, accessToken, accessTokenHash, serviceType);
			webData = webStorage.getData(serviceType, userId);
		}

		boolean result = false;

		// The comparison ignores case, so renaming "a.txt" to "A.TXT" returns false without
		// calling the server. The account data may already have been rebuilt at this point.
		if(oldPath.equalsIgnoreCase(newPath))
			return false;
		
		try {
			webData.rename(context, itemId, oldPath, newPath, bFolder);
			result = true;
		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				 return false;
			else
				throw e;
		}
		
		return result;
	}
	
	public void search(Context context, int serviceType, String userId,  String strQuery, ArrayList<FileListItem> fileList)
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		if(webData == null)
			return;

		try {
			// Every WebStorageException is swallowed, so the caller cannot tell a failed search
			// from one with no results, apart from what ends up in fileList.
			webData.search(context, strQuery, fileList);
		} catch (WebStorageException e) {
		}
	}
	
	public boolean upload(Context context, int serviceType, String userId, FileListItem localFile, FileListItem remoteFile, boolean bFirstUpload, AbstractThread thread) throws WebStorageException
	{
		// Same pattern as the threaded login: the inner upload reads this thread's cancel flag
		// after the transfer.
		runningThread = thread;

		boolean result = false;
		try {
			result = upload(context, serviceType, userId, localFile, remoteFile, bFirstUpload);
		}
		catch(WebStorageException e)
		{
			throw e;
		}
		
		runningThread = null;
		
		return result;
	}
	
	
	public boolean upload(Context context, int serviceType, String userId, FileListItem localFile, FileListItem remoteFile, boolean bFirstUpload) throws WebStorageException
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		if(webData == null)
			return false;

		try {
			webData.uploadFile(context, localFile, remoteFile);
		} catch (WebStorageException e) {
			// Errors without a numeric code are replaced by a WebStorageException with no message;
			// only numbered errors reach the caller unchanged.
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				 throw new WebStorageException(); 
			else
				throw e;
		}

		// The transfer has returned but the thread was cancelled. When uploadFileItem is set, the
		// remote upload is cancelled for it, and the method returns false either way.
		if(runningThread != null && runningThread.isCancel())
		{
			if(uploadFileItem != null)
			{
				boolean bDelete = false;
				WebFileManager webDBManager = WebFileManager.getInstance(context);
				// web_Filemanager에 해당 로컬 파일의 정보가 존재하지 않는경우
				if(!webDBManager.isExistWebFile(serviceType, userId, uploadFileItem.getAbsolutePath(context)))
					bDelete = true;

				uploadCancelAction(context, serviceType, userId, uploadFileItem.fileId, uploadFileItem.getAbsolutePath(context), uploadFileItem.isFolder, bDelete);
			}
			return false;
		}
		else
		{
			if(bFirstUpload)
			{
				// For a first upload to a service flagged WSNoOverWrite, delete is called with the
				// remote file's parent id and path; a WebStorageException thrown by delete
				// propagates out of upload.
				if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(serviceType).WSNoOverWrite == true && bFirstUpload == true) 
					delete(context, serviceType, userId, remoteFile.parentFileId, remoteFile.path, false);
				
				WebFileManager webDBManager = WebFileManager.getInstance(context);
				// The saved-file record for the parent id and path is then removed from the local
				// database for every first upload.
				webDBManager.deleteSaveFile(serviceType, userId, remoteFile.parentFileId, remoteFile.path);
			}
		}
		return true;
	}

	// 다운로드 쓰레드 관련
	public boolean download(Context context, int serviceType, String userId, FileListItem remoteFile, String localFile, AbstractThread thread) throws WebStorageException
	{
		// Same pattern as the threaded upload.
		runningThread = thread;
		
		boolean result = false;
		try {
			result = download(context, serviceType, userId, remoteFile, localFile);
		}
		catch(WebStorageException e)
		{
			throw e;
		}
		
		runningThread = null;
		
		return result;
	}
	
	public boolean download(Context context, int serviceType, String userId, FileListItem remoteFile, String localFile) throws WebStorageException
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Rebuilds missing account data from the stored tokens in the same way as rename, but
		// without checking that the config list is non-empty.
		if(webData == null) { // 계정인증안됨. 재수행.
			String accessToken = null;
			String accessTokenHash = null;

			WebAccountManager accountManager = WebAccountManager.getInstance(context);
			ArrayList<WebAccountListItem> webAccountList = accountManager.getWebAccountList(WebStorageAPI.WSConfigDataList.get(serviceType).WSName);
			if (webAccountList == null || webAccountList.size() == 0)
				return false;

			for(int i=0; i<webAccountList.size(); i++) 
			{
				if(webAccountList.get(i).name.equals(userId) && webAccountList.get(i).serviceType == serviceType)
				{
					accessToken = webAccountList.get(i).authToken1;
					accessTokenHash = webAccountList.get(i).authToken2;
				}
			}

			webStorage.createData(userId, accessToken, accessTokenHash, serviceType);
			webData = webStorage.getData(serviceType, userId);
		}

		// Concatenation turns a null localFile into "null", which has no slash, so the method
		// returns false instead of throwing.
		String lastFilePath = "" + localFile;
		int index = lastFilePath.lastIndexOf("/");
		if(index == -1)
			return false;

		String lastFolderPath = lastFilePath.substring(0, index + 1);
		String lastFileName = lastFilePath.substring(index + 1);
		// Splitting at the last slash and joining again gives back the same path:
		// "/sdcard/Download/a.txt" becomes "/sdcard/Download/" plus "a.txt". downloadFile writes
		// to this path.
		String strTmpPath = lastFolderPath + lastFileName;

		boolean result = false;
		try {

			 webData.downloadFile(context, remoteFile, strTmpPath);
		} catch (IllegalArgumentException e) {
			return result;
		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				 throw new WebStorageException();
			else
				throw e;
		}
		
		// A cancelled download deletes whatever was written to the download path before returning
		// false.
		if(runningThread != null && runningThread.isCancel())
		{
			// 다운로드가 중간에 취소 되었기 때문에 해당 로컬 파일은 삭제한다.
			if(strTmpPath != null) {
				File deleteFile = new File(strTmpPath);			 
				deleteFile.delete();
			}
			return false;
		}
		else
		{
			File file = new File(strTmpPath);			
			File dstFile = new File(localFile);			
			
			// 임시 경로와 대상 경로가 같으면 rename 없이 성공으로 처리한다.
			if(strTmpPath.equalsIgnoreCase(localFile))
				result = true;
			else
				result = file.renameTo(dstFile);
		}
		
		return result;
	}
	
	public void getFileList(Context context, int serviceType, String userId,  String parentId, String parentPath, ArrayList<FileListItem> fileList) throws WebStorageException
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// With no account data this returns quietly, leaving fileList untouched.
		if(webData == null)
			return;

		try {
			webData.getFileList(context, parentId, parentPath, fileList);
		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				 throw new WebStorageException();
			else
				throw e;
		}
	}
	
	/**
	 * Rebuilds missing account data from the stored tokens like rename. Only failures with a
	 * numeric message are passed on; all others give false.
	 */
	public boolean delete(Context context, int serviceType, String userId, String itemId, String strPath, boolean bFolder) throws WebStorageException
	{

		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		if(webData == null)
		{
			String accessToken = null;
			String accessTokenHash = null;

			WebAccountManager accountManager = WebAccountManager.getInstance(context);
			ArrayList<WebAccountListItem> webAccountList = accountManager.getWebAccountList(WebStorageAPI.WSConfigDataList.get(serviceType).WSName);
			if (webAccountList == null || webAccountList.size() == 0)
				return false;

			for(int i=0; i<webAccountList.size(); i++)
			{
				if(webAccountList.get(i).name.equals(userId) && webAccountList.get(i).serviceType == serviceType)
				{
					accessToken = webAccountList.get(i).authToken1;
					accessTokenHash = webAccountList.get(i).authToken2;
				}
			}

			webStorage.createData(userId, accessToken, accessTokenHash, serviceType);
			webData = webStorage.getData(serviceType, userId);
		}

		boolean result = false;
		try {
			webData.delete(context, itemId, strPath, bFolder);
			result = true;
		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				 result = false;
			else
				throw e;
		}
		
		return result;
	}
	
	/**
	 * 
	* @Method Name : copy 
	* @Method 설명 : Paste 기능을 제공한다. 
	 */
	public boolean copy(Context context, int serviceType, String userId,  String itemId, String strPath, long size, String targetId, String targetPath) throws WebStorageException
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Unlike delete, copy does not rebuild missing account data and simply returns false.
		if(webData == null)
			return false;

		boolean result = false;
		try {
			webData.copy(context, itemId, strPath, size, targetId, targetPath);
			result = true;
 		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				  result = false;
			else
				throw e;
		}
		
		return result;
	}
	
	/**
	 * 
	* @Method Name : move 
	* @Method 설명 : Cut 기능을 제공한다. 
	 */
	public boolean move(Context context, int serviceType, String userId,  String itemId, String strPath, String targetId, String targetPath, boolean isFolder) throws WebStorageException
	{
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Like copy, move returns false when there is no account data rather than rebuilding it.
		if(webData == null)
			return false;

		boolean result = false;
		try {
			webData.move(context, itemId, strPath, targetId, targetPath, isFolder);
			result = true;
 		} catch (WebStorageException e) {
			if(e.getMessage() == null || !isDigit(e.getMessage()))
				  result = false;
			else
				throw e;
		}
		
		
		return result;
	}
	
	/**
	 * Returns true only for a non-empty string made entirely of digits, for example true for "404"
	 * and false for "" or "40a". The callers use it to tell numbered server responses, which they
	 * pass on, from other failures. Character.isDigit also accepts non-ASCII digits.
	 */
	private boolean isDigit(String val)
	{
		if(val.length() == 0)
			return false;
		
		for(int i=0; i< val.length(); i++) {
			char ch = val.charAt(i);
			if(Character.isDigit(ch) == false)
				return false;
		}
		
		return true;
	}
	
	/**
	 * 
	* @Method Name : cutExtension 
	* @Method 설명 : 
	* Ex) "A.test.txt" -> "A.test"
	 */
	public static String cutExtension(String fileName)
	{
		if(fileName == null)
			return "";
		
        // Names shorter than 5 characters are returned unchanged even if they contain a dot, so
        // "a.tx" stays "a.tx".
        int lIndex = fileName.lastIndexOf(".");
        if(lIndex != -1 && fileName.length() >= 5)
        {
        	int length = fileName.length();
    		// length-(length-lIndex) equals lIndex, so everything from the last dot onward is
    		// removed: "A.test.txt" gives "A.test", and ".bashrc" gives "".
    		fileName = fileName.substring( 0, length-(length-lIndex) );
        }
        
        return fileName;
	}
	
	public static String cutFileName(String fileName)
	{
		if(fileName == null)
			return "";
		
		// Returns the text after the last dot, that is the extension: "A.test.txt" gives "txt",
		// "a." gives "", and a name with no dot gives "".
		int index = fileName.lastIndexOf(".");
        if(index < 0)
        	return "";
        return  fileName.substring(index+1);
	}
	
	/**
	 * 
	* @Method Name : isEmpty 
	* @Method 설명 : isEmpty 요청이 예외 없이 수행되면 true를 반환한다.
	 */
	public boolean isEmpty(Context context, int serviceType, String userId, String itemId, String strPath) {
		
		boolean isEmpty = false;
		
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Missing account data also gives false, the same as a failed request.
		if(webData != null) {
			try {
				webData.isEmpty(context, itemId, strPath);
				isEmpty = true;
			} catch (WebStorageException e) {
				isEmpty = false;
			}
		}
		
		return isEmpty;
	}

	/**
	 * 
	* @Method Name : getProperty 
	* @Method 설명 : item 정보를 이용해서 폴더 속성, 파일 속성 정보를 제공해준다.
	 */
	public WebFileProperty getProperty(Context context, String userId, FileListItem item, int entryNo) {
		WebFileProperty property = null;
		
		WebStorage webStorage = WebStorage.getInstance(context);
		// The account is looked up with item.serviceType, so the item's own service decides which
		// data is used. Both missing data and a failure give null.
		WebStorageData webData = webStorage.getData(item.serviceType, userId);
		if(webData == null)
			return property;
		
		try {
			property = webData.getProperty(context, item, entryNo);
		} catch (WebStorageException e) {
			property = null;
		}
		return property;
	}
	
	public boolean registerAccount(Context context, int serviceType, String userId,  String password)
	{
        // new account register
		boolean bRet = false;
		if(userId == null)
			return bRet;
	
		if(password == null)
			password = "";
		
		boolean isFirstLogin = false;
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Data created here exists only for this registration and is removed in the finally block
		// whatever the outcome. Data that already existed is left in place.
		if(webData == null)
		{
			isFirstLogin = true;
			webData = webStorage.createData(userId, null, null, serviceType);
		}
		
		try {
			webData.registerAccount(context, password);
			bRet = true;
		} catch (WebStorageException e) {
		}
		finally {
			// 등록을 위해 새로 만든 계정 데이터는 삭제처리한다. 
			if(isFirstLogin) {
				try {
					webData.removeAccountData(context);
				} catch (WebStorageException e) {
					// A failure to remove the temporary data is only printed and does not change
					// the returned result.
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}
	
	public void setWebSyncSettings(Context context, int serviceType, String userId, String authToken1, String authToken2, WebSyncSettingItem item) {
		
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Creates the account data with the given tokens when it is missing and leaves it
		// registered afterwards.
		if(webData == null)
			webData = webStorage.createData(userId, authToken1, authToken2, serviceType);
		
		try {
			 webData.setWebSyncSettings(context, item);
		}catch (WebStorageException e) {

			return;
		}

		// The shared WSSyncData changes only when the remote call succeeded; on failure the method
		// returns before reaching this line.
		setSyncData(item);
	}
	
	public WebSyncSettingItem getWebSyncSettings(Context context, int serviceType, String userId, String authToken1, String authToken2) {
		
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Missing data is created with the given tokens. The result is null when the request
		// fails.
		if(webData == null)
			webData = webStorage.createData(userId, authToken1, authToken2, serviceType);
		
		WebSyncSettingItem data = null;
		try {
			 data = webData.getWebSyncSettings(context);
		}catch (WebStorageException e) {
		}
		
		return data;
	}
	
	/**
	 * 
	* @Method Name : AddAccountInfo 
	* @Method 설명 : 로그인된 계정 데이터에 동기화 경로 정보를 추가한다.
	 */
	public boolean AddAccountInfo(Context context, int serviceType, String userId, String authToken1, String authToken2, String accountInfo) {
		
		boolean bRet = false;
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// No data is rebuilt here: without logged-in data this returns false.
		if(webData == null)
			return bRet;
		
		try {
			 webData.AddAccountInfo(context, accountInfo);
			 bRet = true;
		}catch (WebStorageException e) {
		}
		
		return bRet;
	}
	
	/**
	 * 
	* @Method Name : removeAccountData 
	* @Method 설명 : 계정 데이터를 삭제하고 동기화 설정을 초기화한다.
	 */
	public boolean removeAccountData(Context context, int serviceType, String userId, String authToken1, String authToken2) {
		
		WebStorage webStorage = WebStorage.getInstance(context);
		WebStorageData webData = webStorage.getData(serviceType, userId);
		// Missing data is created with the given tokens so that the stored account can still be
		// removed.
		if(webData == null)
			 webData = webStorage.createData(userId, authToken1, authToken2, serviceType);	
		
		boolean bRet = false;
		try {
			 webData.removeAccountData(context);
		}catch (WebStorageException e) {

			// On failure the data stays registered and WSSyncData keeps its value.
			return bRet;
		}
		
		webStorage.removeData(serviceType, userId);
		// Clearing the shared settings makes getSyncStatus report 0 again.
		setSyncData(null);
		
		return true;
	}
	
	public void startSync(Context context, int serviceType, String userId, String authToken1, String authToken2) {
	}
	
	public void cancelSync(Context context, int serviceType, String userId, String authToken1, String authToken2) {
	}
	
	public void updateSyncStatus(Context context, int serviceType, String userId, String authToken1, String authToken2) {
	}
	
	/**
	 * Replaces the sync settings shared by every caller of getSyncStatus; null clears them.
	 */
	public static void setSyncData(WebSyncSettingItem data) {
		WSSyncData = data;
	}
}
