/*
 * Runs one file operation on a background thread and reports its final result code to a
 * FileAsyncControlHandler. The constructor fixes the operation, target, overwrite flag and
 * handler, and addPathList gathers search paths before the thread starts. start may instead open a
 * cloud connection dialog for delete and search, while startThread sets a preference and skips
 * that check. run then calls the matching FileManager method and sends the result as arg1.
 */
package com.privenex.filemanager.async;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.util.ArrayList;

public class FileAsyncController extends Thread {
    private boolean m_bOverwrite = false;
	private int m_nOperation = -1;
    private FileAsyncControlHandler		m_oResultHandler = null;
    private FileListItem 				m_oTargetItem = null;
	private ArrayList<String>			m_oPathList = null;
	private Context mContext;

    public FileAsyncController(Context oContext, int operation, FileListItem targetItem, FileAsyncControlHandler resultHandler, boolean bOverwrite) {
    	mContext = oContext;
    	m_nOperation = operation;
    	m_oTargetItem = targetItem;
    	m_oResultHandler = resultHandler;
    	m_bOverwrite = bOverwrite;
    }
    /**
     * Paths are used only by search (20); the list is created on the first add, so it stays null
     * if none is added.
     */
    public void addPathList (String strItem)
	{
		if (m_oPathList == null) m_oPathList = new ArrayList<String>();
		m_oPathList.add(strItem);
	}
    public void startThread() {
    	// Sets boolean preference 18 on the handler's context first; calling super.start bypasses
    	// the cloud popup check in the overridden start.
    	RuntimeConfig.getInstance().setBooleanPreference( m_oResultHandler.activityCtx, 18, true);
    	super.start();
    }

    /**
     * For delete and search on a cloud item (serviceType above -1), the activity's cloud dialog
     * may be shown instead; run then never executes and the handler gets no message. The context
     * must be an Activity, or the cast throws ClassCastException.
     */
    @Override
    public synchronized void start () {
    	// delete and search may first need the cloud connection popup
    	if (m_nOperation == 2 || m_nOperation == 20) {
    		if (Utils.isShowCloudConnectionPopup(m_oResultHandler.activityCtx)
    				&& m_oTargetItem!= null && m_oTargetItem.serviceType > -1) {
    			if ((Activity) m_oResultHandler.activityCtx  instanceof OfficeFileBaseActivity) {
    				OfficeFileBaseActivity parent = (OfficeFileBaseActivity) m_oResultHandler.activityCtx;
    				parent.showCloudConnectionDialog();
    			} else if ((Activity) m_oResultHandler.activityCtx  instanceof SearchListActivity) {
    				SearchListActivity parent = (SearchListActivity) m_oResultHandler.activityCtx;
    				parent.showCloudConnectionDialog();
    			} else {
    				super.start();
    			}
    		} else {
    			super.start();
    		}
    	} else {
    		super.start();
    	}
    }

	/**
	 * Only raises m_bCancel on the object that FileManager.getInstance returns; nothing here
	 * clears it.
	 */
	public void Cancel () {
    	FileManager.getInstance(mContext).m_bCancel = true;
    }

    @Override
    public void run(){
        // Starts at -1, so copy or move with no target still reports -1, which the handler turns
        // into an error message in its default branch.
        int nResult = -1;
        Message msg = new Message();
        msg.what = m_nOperation;

        switch(m_nOperation){
            case 0:
            case 1:
            	if (m_oTargetItem != null) {
            		nResult = FileManager.getInstance(mContext).paste( m_oResultHandler, m_oTargetItem, m_bOverwrite, m_nOperation);
            	}
                break;
            case 2: nResult = FileManager.getInstance(mContext).delete( m_oResultHandler);
                break;
            case 4:
            case 5: nResult = FileManager.getInstance(mContext).webPaste( m_oResultHandler, m_oTargetItem, m_nOperation);
                break;
            case 20: nResult = FileManager.getInstance(mContext).search( m_oResultHandler, m_oTargetItem, m_oPathList);
            default: break;
        }
        // Only arg1 is set, so the handler sees arg2 as 0 and obj as null in this final message.
        if(m_oResultHandler != null){
            msg.arg1 = nResult;
            m_oResultHandler.sendMessage(msg);
        }
    }
}
