/*
 * Downloads each item in sourceList from a web storage service into targetPath on a background
 * thread, reporting through the Handler with messages whose what is 12. run first sums the item
 * sizes into the progress unit, then for each item sends status messages, calls
 * WebStorageAPI.download and stops on cancel or the first failure. sourceList, targetPath,
 * serviceType and resultHandler are fields of AbstractThread that run reads, so they must be set
 * before the thread starts, and resultHandler must be a FileAsyncControlHandler.
 */
package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;

public class DownloadThread extends AbstractThread {
	
    private String tag = "DownloadThread";

    private Context mContext;
	

	public DownloadThread(Context oContext, int type, String szUserID, Handler oHandler ) {

		super("DOWNLOAD", oHandler);
	
		this.mContext = oContext; 
		this.threadType = "DOWNLOAD";
		this.serviceType = type;
		this.userId = szUserID;
	}

	@Override
	public void run() {			

		boolean bResult = true;
		WebStorageAPI webManager = WebStorageAPI.getInstance();

		CMLog.d(tag, "Download Thread start -------------");
		
		int i = 0;
		File tempFileItem;
		String tempFilePath;
		FileListItem tempItem;
		int temp = 0;
		
		long lwholeSize = 0;
		for(i = 0 ; i  < this.sourceList.size() ; i++ ){
			lwholeSize += this.sourceList.get(i).size;
		}	
		// The summed size is cast to int, so a total above Integer.MAX_VALUE wraps; for example,
		// items of 1000, 2000 and 500 give a unit of 3500.
		this.setProgressUnit((int)lwholeSize);
		
		// all download messages are sent with what = 12; arg1 carries the status or error code
		this.sendMessage(12, 1, sourceList.size(), "");		
		// When the service's config has WSGetProgress false, code 8 is sent once here instead of
		// codes 7 and 6 for each file.
		if(WebStorageAPI.WSConfigDataList.get(this.serviceType).WSGetProgress == false)
			this.sendMessage(12, 8, 0, "");	
		
		for(i = 0 ; i  < this.sourceList.size() ; i++ ){
			tempItem = this.sourceList.get(i);
			tempFileItem = new File(tempItem.getAbsolutePath(mContext));
			temp = 0;
			
			this.sendMessage(12, 3, -1, tempFileItem.getName());
			if(WebStorageAPI.WSConfigDataList.get(this.serviceType).WSGetProgress){
				this.sendMessage(12, 7, (int)this.sourceList.get(i).size, "");
				this.sendMessage(12, 6, 0, "");
			}
			
			tempFilePath = this.targetPath + "/" + tempFileItem.getName();
			try {
				bResult = webManager.download( ((FileAsyncControlHandler)this.resultHandler).activityCtx, this.serviceType,this.userId, tempItem, tempFilePath, this);
			} catch (WebStorageException e) {
				// A non-empty message is parsed as a numeric code and mapped through WSError; a
				// non-numeric message makes parseInt throw NumberFormatException, which this catch
				// does not handle, and a null or empty one gives -1.
				if(e.getMessage()!=null && e.getMessage().length()>0){
					temp = Integer.parseInt(e.getMessage());
					temp = WSError.getErrorDefineCode (((FileAsyncControlHandler)this.resultHandler).activityCtx, temp);
				}else{
					temp = -1;
				}
				bResult = false;
				e.printStackTrace();
			}
			// Cancellation is checked only after download returns, so the current item completes
			// before -7 is sent.
			if(isCancel()){
				this.sendMessage(12, -7, -1, "");
				break;
			}
			
			if(bResult == false){
				// A false return without an exception leaves temp at 0, which becomes -1 so the
				// error code differs from the final code 0.
				if(temp == 0) temp = -1;
				this.sendMessage(12, temp, -1, "");
				break;
			}
			// Code 4 carries the local source path and the target path joined by a colon in the
			// message text.
			this.sendMessage(12, 4, -1, tempItem.getAbsolutePath(mContext) + ":" + tempFilePath);
		}
		// Code 5 is sent after the loop on every path, including cancel and failure; code 0
		// follows done() only while bResult is still true.
		this.sendMessage(12, 5, -1, "");
		
		super.done();
		
		if(bResult){
			this.sendMessage(12, 0, -1, "");
		}
		
		CMLog.d(tag, "Thread is dead ------------- result : " + bResult);
	}		
}
