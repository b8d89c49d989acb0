/*
 * Uploads each item in sourceList to targetItem on a web storage service, sending messages with
 * what 11 through the Handler. run sums the item sizes into the progress unit, checks that the
 * service config list exists, then uploads item by item, stopping on cancel or the first failure.
 * At the end it sends the closing codes, calls cancel on the API and calls done().
 */
package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;

public class UploadThread extends AbstractThread {
	private Context mContext;

	public UploadThread(Context oContext, int type, String szUserID, Handler oHandler) {
			
		super("UPLOAD", oHandler);		

		this.mContext = oContext; 
		this.threadType = "UPLOAD";
		this.serviceType = type;
		this.userId = szUserID;
	}
	
	@Override
	public void run() {
		
		boolean bResult = true;
		int i = 0;
		int temp = 0;
		FileListItem tempItem;
		File tempFileItem;
		long lwholeSize = 0;
		for(i = 0 ; i  < this.sourceList.size() ; i++ ){
			lwholeSize += this.sourceList.get(i).size;
		}
		this.setProgressUnit((int)lwholeSize);
		
		// all upload messages are sent with what = 11; arg1 carries the status or error code
		this.sendMessage(11, 1, sourceList.size(), "");		
		
		// A null or empty config list ends the run with -1 right after the start message, before
		// any upload or API lookup.
		if(WebStorageAPI.WSConfigDataList == null || WebStorageAPI.WSConfigDataList.size() == 0){
			this.sendMessage(11, -1, -1, "");
			super.done();
			return;
		}else{			
			// serviceType is used as an index, so it must be a valid position in WSConfigDataList.
			if(WebStorageAPI.WSConfigDataList.get(this.serviceType).WSPutProgress == false)
				this.sendMessage(11, 8, 0, "");	
		}						
		
		WebStorageAPI webManager = WebStorageAPI.getInstance();

		for(i = 0 ; i  < this.sourceList.size() ; i++ ){
			
			tempItem = this.sourceList.get(i);		
			tempFileItem = new File(tempItem.getAbsolutePath(mContext));
			temp = 0;
			
			this.sendMessage(11, 3, -1, tempFileItem.getName());
			
			if(WebStorageAPI.WSConfigDataList.get(this.serviceType).WSPutProgress){
				this.sendMessage(11, 7, (int)this.sourceList.get(i).size, "");
				this.sendMessage(11, 6, 0, "");
			}
			
			try {		
				bResult = webManager.upload( ((FileAsyncControlHandler)this.resultHandler).activityCtx, this.serviceType, this.userId, tempItem, this.targetItem, this.isSaveUpload, this);
				
			} catch (WebStorageException e) {
				// A non-empty message is parsed as a numeric code and mapped through WSError; a
				// null or empty message gives -1.
				if(e.getMessage()!=null && e.getMessage().length()>0){
					temp = Integer.parseInt(e.getMessage());
					temp = WSError.getErrorDefineCode (((FileAsyncControlHandler)this.resultHandler).activityCtx, temp);
				}else{
					temp = -1;
				}
				bResult = false;
				e.printStackTrace();
			}
			if(isCancel()){
				this.sendMessage(11, -7, -1, "");
				// Setting bResult false here keeps the final success code 0 from following -7.
				bResult = false;
				break;
			}
			if(bResult == false){
				this.sendMessage(11, temp, -1, "");
				break;
			}
			this.sendMessage(11, 4, -1, "");
		}
		
		this.sendMessage(11, 5, -1, "");
		
		if(bResult == true){
			this.sendMessage(11, 0, -1, "");
		}
		// cancel runs after the loop whether the uploads succeeded or not, and before done().
		webManager.cancel();
		
		super.done();
	}
}
