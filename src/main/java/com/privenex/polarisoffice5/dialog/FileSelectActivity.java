/*
 * Lets the user pick a file or a destination folder, on local SD storage or a web storage account,
 * and returns the choice to the calling activity through setResult. onCreate reads the mode and
 * origin extras from the intent, sets the storage and start path, and configures the filter, title
 * button, info line and storage popup per mode; any mode outside 11 to 17 finishes at once. List
 * clicks, selection checks and title buttons build the result Intent and finish, while the title
 * popup switches between SD cards and accounts through onMoveStorage. Folder creation runs locally
 * with java.io.File or, for web storage, through m_oWebHandler and a worker thread that reports
 * back with a message. Two broadcast receivers react to media mount changes and to a close action.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;
import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

public class FileSelectActivity extends FileBaseActivity implements SdCardListener 
{
	/**
	 * Message codes for m_oWebHandler; FMACTION_WEB_STORAGE_CREATE shares the value 0 with
	 * FMACTION_NONE, so any message with what 0 makes the handler run createWebFolder.
	 */
	static final int FMACTION_NONE = 0;
	static final int FMACTION_WEB_STORAGE_CREATE 	= 0;
	static final int FMACTION_WEB_STORAGE_CLOSE 	= 99;
		
	private LinearLayout m_layoutTextTitle;
	
	/**
	 * Popup width limits in dp, turned into pixels by onOrientationChanged and used by
	 * showActionBarMovePopup to clamp the storage popup width.
	 */
	public final float MOVE_POPUP_MIN_WIDTH	= 169;
	public final float MOVE_POPUP_MAX_WIDTH_PORT = 240;
	public final float MOVE_POPUP_MAX_WIDTH_LAND = 362;
	
	/**
	 * Storage popup opened from the title; it is non-null only between showActionBarMovePopup and
	 * its dismissal, when the dismiss listener or dismissPopupWindow resets it.
	 */
	public PopupWindow m_oMenuPopup = null;
	public int m_nMoveWidthMin = 0;
	public int m_nMoveWidthMax = 0;
	public int m_nMaxItem = 0;
	public ArrayList<FileActionBarItem> m_oActionList;
	public SdCardEvent m_oReceiver = null;
	
	/**
	 * Path of the file already in use in mode 17; picking the same file again only shows a toast.
	 */
	private String m_strBroadcastFilePath = null;
	/**
	 * Folder the activity was opened in; in mode 12 the move button stays disabled while the
	 * current path equals it.
	 */
	private String m_strOriginPath = null;
	/**
	 * File the caller had open; if an SD card unmount removes it, isSdCardAction finishes the
	 * activity.
	 */
	private String m_strOriginFile = null;
	/**
	 * Service type of the storage the caller came from, -1 when the intent gives none; it gates
	 * the sync size checks, picks which accounts the popup offers in mode 11, and drives the mode
	 * switch in setInternalMode.
	 */
	private int m_nOriginServiceType = -1;
	/**
	 * Holds the selection as it was before onMoveStorage switched to a web account.
	 */
	public FileSelectedList m_oTmpSelectedList = null;
	public FileManagerDialog m_oFileDialog = null;
	/**
	 * Filled by getStorage with 25 preference values, nulls included, in key order 100 to 124,
	 * then prefixed by setActionBarList with service:account entries.
	 */
	private ArrayList<String> m_oStorageItem = null;

	/**
	 * Folder name handed from onConfirmCreateFolder to the worker thread in createWebFolder.
	 */
	private String m_strNewName = null;
	/**
	 * Count of items being copied or moved, read from the key_file_count extra and shown in the
	 * createDialog messages.
	 */
	private int m_nItemCount = 0;
	
    /**
     * Command id from the INTCMD extra, -1 if absent; CloseActionReceiver finishes only on a close
     * broadcast carrying the same id.
     */
    protected int mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;
    private IntentFilter m_oCloseFilter = null;
    
    /**
     * Runs on the thread that created the activity and carries web folder creation: a create
     * message starts it and a close message reports the worker's result.
     */
    private class ActionHandler extends Handler
    {
    	public ActionHandler(){};
    	
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// After onDestroy a late message from the worker thread is dropped here instead of
    		// touching finished views.
    		if(m_bDestroyed)
    			return;
    		switch(msg.what)
			{
			case FMACTION_WEB_STORAGE_CREATE:
				createWebFolder();
				break;
			case FMACTION_WEB_STORAGE_CLOSE:
				// arg1 is 0 on success and otherwise a web error code that the worker took from
				// the failure.
				if(msg.arg1==0)
					onUpdateList();
				else
					onErrorMessage(msg.arg1, true);
					
				// The progress dialog is closed in both outcomes, after the list refresh or the
				// error toast.
				closeWebProgress();
				break;
			default:
				break;
			}
    	}
    }
    
    private ActionHandler m_oWebHandler = new ActionHandler();
    /**
     * Set in onDestroy before the handler queue is cleared, so a message the worker thread sends
     * afterwards is ignored.
     */
    private boolean m_bDestroyed = false;
   
    /**
     * Running byte total of items selected for upload, checked against the sync size limit; reset
     * when entering a folder or deselecting all.
     */
    private long		m_nUploadSize = 0;

	/**
	 * Adds or removes one item's size from m_nUploadSize when the sync folder is used and the
	 * origin service type is 0, and returns true when selecting it would pass the limit. Example
	 * with syncMaxSize 10: the limit is 10 * 1024 * 1024 = 10485760 bytes, so a 2000000 byte item
	 * on top of 9000000 already counted gives 11000000, shows the toast, leaves the total
	 * unchanged and returns true so the caller undoes the selection.
	 */
	private boolean checkItemSize(FileListItem item, boolean isSelect) {
		
		if(WebStorageAPI.useSyncFolder(this))
		{
			if (m_nOriginServiceType == 0) {
				if(isSelect){
					long maxSize = WebStorageAPI.WSSyncData.syncMaxSize*1024*1024; 
					if(m_nUploadSize+item.size>maxSize){
						onToastMessage(String.format(getString(R.string.po_msg_sync_upload_max), WebStorageAPI.WSSyncData.syncMaxSize));
						return true;
					}else{
						m_nUploadSize += item.size;
					}
				}else
					m_nUploadSize -= item.size;
			}
		}
		
		return false;
	}
	/**
	 * Whole-list variant: deselecting resets the total to 0, and selecting sums the sizes of every
	 * non-folder entry in m_oFileList, returning true as soon as the running sum passes the limit
	 * and before m_nUploadSize is touched. Only when the whole list fits does the sum become the
	 * new total.
	 */
	private boolean checkItemSize(boolean isSelect) {
		if(WebStorageAPI.useSyncFolder(this))
		{
			if (m_nOriginServiceType == 0) {
				if(!isSelect){
					m_nUploadSize = 0;
				}else{
					long maxSize = WebStorageAPI.WSSyncData.syncMaxSize*1024*1024;					
					long sumSize = 0;
					for(int i=0;i<m_oFileList.size();i++){
						FileListItem item = m_oFileList.get(i);
						if(item.isFolder!=true){
							sumSize += item.size;
							if(sumSize>maxSize){
								onToastMessage(String.format(getString(R.string.po_msg_sync_upload_max), WebStorageAPI.WSSyncData.syncMaxSize));
								return true;
							}
						}
					}
					m_nUploadSize = sumSize;					
				}
			}
		}
		
		return false;
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		// Saves the clicked row's index and pixel offset under the current depth in the base class
		// maps, then either returns a file result or hands folder navigation to the base class.
		m_oMapItemIdx.put(m_nCurDepth, position);
		m_oMapItemTop.put(m_nCurDepth, v.getTop());
		
		FileListItem item = getFileItem(position);
		// A missing item becomes an empty-named file entry of the current storage type, so the
		// file branch below still runs and returns a result.
		if(item == null)
		{
			item = new FileListItem();
			item.isFolder = false;
			item.type = m_nStorageType;
			item.name = "";
		}
		
		if(!item.isFolder)
		{
			String strPath = item.getAbsolutePath(this);
			
			Intent result = new Intent();
			// Only mode 17 adds extras here; in every other mode a file click returns RESULT_OK
			// with an empty Intent.
			switch (m_nInternalMode) 
			{
			case 17:
				if (item.getAbsolutePath(this).equals(m_strBroadcastFilePath))
				{
					onToastMessage(getString(R.string.po_already_open));					
					return;
				}
				else
				{				
					// Items of type 2 are not returned directly: FileSyncActivity gets the file's
					// web identifiers and mode 17, and onActivityResult forwards its answer and
					// finishes this activity.
					if (item.type == 2) {
						Intent intent = new Intent(FileSelectActivity.this, FileSyncActivity.class);
						intent.putExtra("key_sync_current_file", item.getAbsolutePath(this));
						intent.putExtra("key_sync_file_path", item.path);
						intent.putExtra("key_sync_target_id", item.parentFileId);
						intent.putExtra("key_sync_file_id", item.fileId);				
						intent.putExtra("key_sync_storage_id", item.accountId);	
						intent.putExtra("key_contentsrc", item.contentSrc);	
						intent.putExtra("key_sync_service_type", item.serviceType);
						intent.putExtra("key_sync_updatetime", item.updateTime);
						intent.putExtra("key_sync_size", item.size);				
						intent.putExtra("key_interanl_mode", 17);
						startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_DOCUMENT);
						return;
					} else {					
						result.putExtra("key_broadcast_file_path", strPath);
					}
				}
				break;
			default:		
				break;
			}
			
			setResult(RESULT_OK, result);
			finish();
		}
		else
		{
			// Entering an SD card root shows that card's name in the title.
			if (item.isSDCard) {							
				for(int i = 0; i < m_oSDCardList.size(); i++)
				{							
					if(item.name.equals(m_oSDCardList.get(i).name))
					{
						m_tvTitle.setText(m_oSDCardList.get(i).name);
						break;
					}
				}
			}			
			
			// In mode 14, entering a type 5 entry runs the whole-list size check with the negation
			// of its current selection state and stops the navigation if the limit would be
			// passed.
			if(m_nInternalMode == 14){
				if (item.type == 5) {
					if(checkItemSize(!item.isSelect)){
						return;
					}
				} 
				
				// This branch only handles folders, so entering one clears the upload byte total
				// in mode 14.
				if(item.isFolder)
					m_nUploadSize = 0;
			}
			super.onListItemClick(l, v, position, id);
		}
	}

	@Override
	public void onListItemSelect(int position, boolean isSelect) 
	{
		// In mode 14 every selection change passes the sync size check first; if it fails, the
		// item is deselected in the adapter, the list redrawn, and the base class never sees the
		// change. Type 5 entries use the whole-list check, all others the per-item one.
		FileListItem item = getFileItem(position);
		if(m_nInternalMode == 14){
			if (item.type == 5) {
				if(checkItemSize(isSelect)){
					m_oFileAdapter.setSelect(item, false);
					m_oFileAdapter.notifyDataSetChanged();
					return;
				}
			}else {
				if(checkItemSize(item, isSelect)){
					m_oFileAdapter.setSelect(item, false);
					m_oFileAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
		super.onListItemSelect(position, isSelect);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Before the menu is built, the first visible row's item position and top are stored for
		// the current depth, in the same maps a list click fills.
		View itemView = m_lvFileList.getChildAt(0);
    	
		if(itemView != null)
		{
			Object tag = itemView.getTag(R.integer.tag_file_item);
	    	FileListItem item = (FileListItem)tag;
	    	m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(item));
			m_oMapItemTop.put(m_nCurDepth, itemView.getTop());
		}
		
		super.onPrepareOptionsMenu(menu);
			
		// The base menu is discarded; only mode 14 gets the select all and deselect all entries
		// from setMenuItems.
		menu.clear();
		
		if(m_nInternalMode == 14){
			setMenuItems(menu);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
		// Item id 1 opens the new folder dialog and ids 91 and 92 are the select all and deselect
		// all entries that setMenuItems adds; any other id goes to the base class.
		switch (item.getItemId()) 
		{
		case 1:
			onNewFolder();
			break;
		case 91:
			setAllSelected(true);
			break;
		case 92:
			setAllSelected(false);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	@Override
	public void onCreate(Bundle icicle) 
	{
		// The mode extra is read before super.onCreate so m_nInternalMode already holds it while
		// the base class sets up.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null)
			m_nInternalMode = bundle.getInt("key_interanl_mode", 0);
		
		super.onCreate(icicle);
	
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		m_oSlidingMenu.setSlidingEnabled(false);
		
		m_oReceiver = new SdCardEvent();
		m_oReceiver.setSdListener(this);
		
		// Registered with the media mount filter; isSdCardAction receives the events and onDestroy
		// unregisters it.
		this.registerReceiver( m_oReceiver, getSdcardIntentFilter() );
		
		m_layoutTextTitle = (LinearLayout)findViewById(R.id.cm_title_layout_text);
		
		mInternalCmdType = this.getIntent().getIntExtra("INTCMD", -1);
        
        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		
		String strPath;
		boolean bLocal = true;
		
		if(bundle != null)
			m_nItemCount = bundle.getInt("key_file_count", 0);
		else
		{	
			m_nInternalMode = 0;
			//Image only
			String type = intent.getType();
			if(type!=null){
				if(type.compareToIgnoreCase("image/*")==0)
				{
					m_nFilterType = 2;
					m_oFileFilter = new FileListFilter(this, m_nFilterType);
				}
			}
		}
		
		if(m_nInternalMode!=0)
			m_strOriginFile = intent.getStringExtra("key_current_file");
		
		m_nOriginServiceType = intent.getIntExtra("key_service_type", -1);
		String tmpName = null;
		
		// Outside mode 15 the storage comes from the origin service type: -1 selects local storage
		// type 1, anything else the matching web account.
		if(m_nInternalMode != 15)
		{
			if(m_nOriginServiceType == -1)
				setStorageType(1, "", "", "", m_nOriginServiceType);
			else
			{
				String strStorageId = intent.getStringExtra("key_account_id");
				ArrayList<WebAccountListItem> WebAccount = WebAccountManager.getInstance(this).getWebAccountList(WebStorageAPI.WSConfigDataList.get(m_nOriginServiceType).WSName); 
				
				//account id <-> nickname conversion
				String authToken1 = null;
				String authToken2 = null;
				// The key_account_id extra may hold either an account name or a nickname. If a
				// nickname of the same service matches, it is replaced by the account name first,
				// so the second test in the same pass matches that account and picks up its
				// nickname for the title and its two auth tokens.
				for(int i=0;i<WebAccount.size();i++)
				{
					if(WebAccount.get(i).nickName.equals(strStorageId) && WebAccount.get(i).serviceType == m_nOriginServiceType)
						strStorageId = WebAccount.get(i).name;
					
					if(WebAccount.get(i).name.equals(strStorageId) && WebAccount.get(i).serviceType == m_nOriginServiceType)
					{	
						tmpName = WebAccount.get(i).nickName; 
						authToken1 = WebAccount.get(i).authToken1;
						authToken2 = WebAccount.get(i).authToken2;
					}
				}
					
				setStorageType(2, strStorageId, authToken1, authToken2, m_nOriginServiceType);
				setCurFileId( intent.getStringExtra("key_file_id") );
			}
		}
				
		// The start folder from the intent is also kept as m_strOriginPath for the move button
		// check.
		strPath = intent.getStringExtra("key_current_folder");
		m_strOriginPath = strPath;
		
		int nStorageType = intent.getIntExtra("key_storage_type", 1);
		if(nStorageType == 2)
			bLocal = false;
		
		// An empty path, or an isKkExternalFile path in modes 11, 12, 13 or 15, falls back to the
		// path stored in preference 15 and then to the root of storage type 1.
		if(strPath == null || strPath.length() == 0 || 
			(CMModelDefine.isKkExternalFile(strPath) && (m_nInternalMode == 11 ||
													m_nInternalMode == 12 ||
													m_nInternalMode == 13 ||
													m_nInternalMode == 15)))
		{
			RuntimeConfig Config = RuntimeConfig.getInstance();
			strPath = Config.getStringPreference(this, 15, null);
			if(strPath == null)
				strPath = getRootPath(1);
		}
		
		setCurPath(strPath, bLocal);

		// Sets the file filter per mode; any mode other than 11 to 17 finishes here and skips the
		// rest of setup.
		switch (m_nInternalMode) 
		{
	
			case 13:
			case 11:
			case 12:
				m_nFilterType = 1;
				m_oFileFilter = null;
				break;
			case 14:
				setSelectMode(2);
				break;
			case 15:
				m_nFilterType = 1;
				m_oFileFilter = null;
				break;
			case 16:
				m_nFilterType = 1;
				m_oFileFilter = null;
				break;
			case 17:
				m_nFilterType = 1;
				m_oFileFilter = new FileListFilter(this, 4); 
				m_strBroadcastFilePath = intent.getStringExtra("key_broadcast_file_path");
				break;
			default:
				finish();
				return;
		}
		

		// Chooses the title button label and the info line format per mode; an id left at 0 keeps
		// that element out of the layout further down.
		switch (m_nInternalMode) 
		{
		case 13:
			m_nButtonId = R.string.cm_btn_select;
			m_nInfoId = R.string.po_info_save;
			break;
		case 11:
			m_nInfoId = R.string.po_info_copy;
			m_nButtonId = R.string.cm_btn_copy;
			break;
		case 12:
			m_nButtonId = R.string.cm_btn_move;
			m_nInfoId = R.string.po_info_move;			
			break;
		case 14:
			m_nButtonId = R.string.cm_btn_upload;
			break;
		case 15:
			m_nButtonId = R.string.cm_btn_download;
			m_nInfoId = R.string.po_info_download;
			break;
		case 16:
			m_nInfoId = R.string.po_info_start_folder;
			break;
		case 17:
			m_nInfoId = R.string.po_info_broadcast;
			break;
		default:		
			break;
		}
		
		boolean useStorage = false;	

		m_tvTitle.setVisibility(View.VISIBLE);

		// For local storage the title is the name of the first SD card whose path prefixes the
		// start path, or of the first card for an empty or root path; for web storage it is the
		// account nickname found above.
		if(m_nServiceType == -1)
		{ 
			if(strPath == null || strPath.length() <= 0 || strPath.equals("/"))
				m_tvTitle.setText(m_oSDCardList.get(0).name);
			else{
				for(int k=0;k<m_oSDCardList.size();k++)
				{
					if(strPath.startsWith(m_oSDCardList.get(k).path))
					{
						m_tvTitle.setText(m_oSDCardList.get(k).name);
						break;
					}
				}
			}
		}
		else
			m_tvTitle.setText(tmpName);
		
		// From here on, useStorage decides whether the title opens the storage popup, counting SD
		// cards and web accounts with thresholds that differ per mode. Example in mode 13 on local
		// storage: one SD card and no accounts gives false, so the title stays plain.
		ArrayList<WebAccountListItem> list = WebAccountManager.getInstance(this).getWebAccountList();
		
		switch (m_nInternalMode) 
		{
		case 13:

			if(m_nServiceType == -1)
			{
				if(m_oSDCardList.size() > 1 || (list != null && list.size() > 0))
				{	
					useStorage = true;
				}
			}
			else
			{
				if(m_oSDCardList.size() > 0 || (list != null && list.size() > 1))
				{	
					useStorage = true;
				}
			}
			if(useStorage)
			{
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
				m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				m_layoutTextTitle.setFocusable(true);
			}
			break;
		case 12:
			if(m_nServiceType == -1)
			{
				if(m_oSDCardList.size() > 1)
				{	
					useStorage = true;
				}

				if(useStorage)
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
   					
				}	
			}
			break;
		case 16:
		case 15:
			if(m_nServiceType == -1)
			{
				if(m_oSDCardList.size() > 1)
				{						
					useStorage = true;
				}

				if(useStorage)
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
	   					
				}
			}
			break;
		case 11:
			if(m_nServiceType == -1)
			{
				if(m_oSDCardList.size() > 1 || (list != null && list.size() > 0))
				{
					useStorage = true;
				}

				if(useStorage)
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
					
				}
			}
			else
			{
				if(m_oSDCardList.size() > 0)	 
				{
					useStorage = true;
				}

				if(useStorage)
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
					
				}
			}
			break;
		case 17:
			// Mode 17 counts web accounts only when USE_CLOUD_BROADCAST is on; otherwise only
			// extra SD cards enable the popup. The 500 ms delay in the no-popup branches runs the
			// focus request later on m_oHandler rather than during onCreate.
			if(CMModelDefine.B.USE_CLOUD_BROADCAST())
			{
				if(m_nServiceType == -1)
				{
					if(m_oSDCardList.size() > 1 || (list != null && list.size() > 0))
					{						
						useStorage = true;
					}

					if(useStorage)
					{
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
						
					}
					else
					{		//list view 가 포커스를 가지도록
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								m_lvFileList.requestFocus();
							}
						};
						
						m_oHandler.postDelayed(runnable, 500);
					}
				}
				else
				{
					if(m_oSDCardList.size() > 0 || (list != null && list.size() > 1))
					{						
						useStorage = true;
					}

					if(useStorage)
					{
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
						
					}
					else
					{		//list view 가 포커스를 가지도록
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								m_lvFileList.requestFocus();
							}
						};
						
						m_oHandler.postDelayed(runnable, 500);
					}
				}
			}
			else
			{
				if(m_nServiceType == -1)
				{
					if(m_oSDCardList.size() > 1)
					{						
						useStorage = true;
					}

					if(useStorage)
					{
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
						
					}
					else
					{		//list view 가 포커스를 가지도록
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								m_lvFileList.requestFocus();
							}
						};
						
						m_oHandler.postDelayed(runnable, 500);
					}
				}
			}
			break;
		default:
			break;
		}
		
		// With a sync folder in use, mode 11 hides the sync path unless the start path is inside
		// it, and modes 14 and 15 hide it when the origin service type is 0.
		switch (m_nInternalMode) 
		{
		case 11:
			if (WebStorageAPI.useSyncFolder(this)){
				if (!m_strCurPath.startsWith( WebStorageAPI.WSSyncData.syncPath)) {
					setShowSyncPath(false);
				}
			}
			break;
		case 14:	
		case 15:	
			if (WebStorageAPI.useSyncFolder(this)){
				if (m_nOriginServiceType == 0) {
					setShowSyncPath(false);
				}
			}
			break;
		default:		
			break;
		}
		
		
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		
		// The title button text is sized before it is set; the button starts hidden and its clicks
		// go through onButtonClick.
		if(m_nButtonId > 0)
		{
			setButtonTextSize();
			
			m_btnTitle.setText(m_nButtonId);
			m_btnTitle.setVisibility(View.GONE);
			m_btnTitle.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					onButtonClick(v);					
				}
			});
		}
		if(m_nInfoId > 0)
		{
			m_layoutInfo.setVisibility(View.VISIBLE);
			setInfoText();
		}
		
		// onOrientationChanged runs once here to apply the title and popup dimensions for the
		// starting orientation.
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		onOrientationChanged();
		
		setShowFolderPath(false);
		setShowSelectFolderPath(false);
	}
	
	@Override
	protected void onDestroy() 
	{	
		// Unregisters both receivers, drops pending runnables on m_oHandler and m_oWebHandler, and
		// closes any web progress dialog; m_bDestroyed is set before the web handler is cleared so
		// a result the worker sends later is ignored.
		if(m_oReceiver!=null)
			unregisterReceiver(m_oReceiver);
		
		if(m_oHandler!=null)
			m_oHandler.removeCallbacksAndMessages(null);
		
		m_bDestroyed = true;
		m_oWebHandler.removeCallbacksAndMessages(null);
		closeWebProgress();
		
		if(m_oCloseReceiver!=null)
			unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}

	@Override
	public void onResume() 
	{
		// While a web folder creation is flagged in WebStorageData, resuming does not reload the
		// list.
		if(!WebStorageData.isCreatingFolder)
			onUpdateList();
		
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Key releases are swallowed while isUpdatable is false; otherwise Back finishes without a
		// result and Search is consumed.
		if(!isUpdatable())
			return true;
		
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
				return true;
			}
			
			case KeyEvent.KEYCODE_SEARCH:
			{
				return true;
			}
			
			default:
				return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onCancelCloudConnection() 
	{
		finish();
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// A DIALOG_OPEN_DOCUMENT result from FileSyncActivity finishes this activity too,
		// forwarding the data only on RESULT_OK (-1); for request 4136 the list is reloaded on
		// success.
		switch(reqCode)
		{
		case PODefine.Request.DIALOG_OPEN_DOCUMENT:
			if(resCode==RESULT_OK)
			{
				setResult(-1, data);
			}
			finish();
			break;
		case 4136:
			if(resCode==RESULT_OK)
			{
				onUpdateList();
			}
			break;
		}
	}

	@Override
	public void onButtonClick(View v) 
	{
		// 버튼 중복클릭 방어
		if( Utils.isButtonEnable() )
		{
			Utils.setButtonDisable();
		
			// The title button, setting and OK branches return this Intent directly; copy and move
			// build their own in setPutData.
			Intent result = new Intent();
			
			int id = v.getId();
			if(id == R.id.cm_title_button)
			{
				switch (m_nInternalMode)
				{
				case 13:
				case 11:
				case 12:
				case 15:
					result.putExtra("key_new_folder", m_strCurPath);
					break;
					
				// Mode 14 returns the absolute paths of the selected items under key_select_files,
				// or RESULT_CANCELED when nothing is selected.
				case 14:
					if(m_oSelectedList == null || m_oSelectedList.size() == 0)
					{
						setResult(RESULT_CANCELED, result);
						finish();
						return;
					}
					else
					{
						ArrayList<String> selectedList = new ArrayList<String>();
						
						for(int i=0; i<m_oSelectedList.size(); i++)
						{
							selectedList.add(m_oSelectedList.get(i).getAbsolutePath(this));
						}
						result.putStringArrayListExtra("key_select_files", selectedList);						
					}
					break;
				default:
					break;
				}
				setResult(RESULT_OK, result);
				finish();
			}
			else if(id == R.id.title_menu_new_folder)
			{
				onNewFolder();
			}
			else if(id == R.id.title_menu_copy || id == R.id.title_menu_move)
			{
				// setInternalMode may switch to mode 14 or 15 when the current storage kind
				// differs from the origin, and setPutData then picks the extras for that mode.
				setInternalMode();
				setPutData();				
			}
			else if(id == R.id.title_menu_setting)
			{
				result.putExtra("key_new_folder", m_strCurPath);
				setResult(RESULT_OK, result);
				finish();
			}
			else if(id == R.id.title_menu_ok)
			{
				// For a web location the web identifiers go along with the folder path.
				if(m_nServiceType != -1)
				{							
					result.putExtra("key_sync_file_path", m_strCurPath);
					result.putExtra("key_sync_target_id", m_strCurFileId);
					result.putExtra("key_sync_storage_id", m_strStorageId);
					result.putExtra("key_sync_service_type", m_nServiceType);
				}	

				result.putExtra("key_new_folder", m_strCurPath);
				setResult(RESULT_OK, result);
				finish();
			}
			else
				super.onButtonClick(v);
		}
	}
	
	@Override
	public void onLocaleChanged(int nLocale) 
	{
		// Reapplies every text that depends on the locale: button label and size, info line, and
		// the open file dialog through onShow.
		m_nLocaleCode = nLocale;
		
		if(m_nButtonId > 0)
		{
			setButtonTextSize();
			
			m_btnTitle.setText(m_nButtonId);
		}
		
		if(m_nInfoId > 0)
			setInfoText();
		
		if( m_oFileDialog != null && m_oFileDialog.isShowing() )
			m_oFileDialog.onShow();
	}
	
	@Override
	public void onOrientationChanged() 
	{
		// Applies sizes for the current orientation: title text of 18 dip for storage type 1 and
		// 15 dip otherwise, title bar height, button text size, popup width limits and m_nMaxItem.
		// setButtonTextSize runs last so a label too wide for the button still gets the smaller
		// size instead of the orientation default.
		m_nOrientation = this.getResources().getConfiguration().orientation;

		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		if(1 == m_nStorageType)
		{
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		}
		else
		{
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		}
		
		LinearLayout.LayoutParams layoutParamTitleText = (android.widget.LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) 	Utils.dipToPx(this, 13);
		layoutParamTitleText.rightMargin = (int) 	Utils.dipToPx(this, 5);
    	m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams layoutParam = (android.widget.LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
	    	m_layoutTitle.setLayoutParams(layoutParam);
	    	
	    	m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);	    	

	    	m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_PORT);
			m_nMaxItem = 10;			
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
	    	m_layoutTitle.setLayoutParams(layoutParam);
	    	
	    	m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);	    	

	    	m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_LAND);
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
	    	// m_nMaxItem depends on the shorter screen side in pixels: 720 on a 1280 by 720
	    	// display gives 7, 480 on 800 by 480 gives 6.
	    	int windowY = metrics.heightPixels;
	    	if(metrics.widthPixels < windowY)
	    		windowY = metrics.widthPixels;
			
			if(windowY > 500)
			{
				m_nMaxItem = 7;
			}
			else
				m_nMaxItem = 6;
		}
		
		setButtonTextSize();
	}
	
	@Override
	public void showSelectedMenu(boolean bShow) 
	{
		// The bottom button layout stays hidden whatever bShow is.
		m_layoutButton.setVisibility(View.GONE);
	}
	
	@Override
	public void setButtonState() 
	{
		// The main title button is off when there is no SD card while browsing local storage, or
		// when a select mode is on and nothing is selected.
		if (!FileUtils.isSdcard(this) && isLocalStorage()) {
			m_btnTitle.setEnabled(false);
		} else {
			m_btnTitle.setEnabled(true);
			if (getSelectMode() != 0 && m_oSelectedList != null && m_oSelectedList.size() == 0) {
				m_btnTitle.setEnabled(false);
			}
		}
		// At the root of the SD card list on local storage every title menu button is hidden and
		// the main button disabled.
		if ( DeviceConfig.ExternalSD.useExternalSD() &&
				m_strCurPath.equals(getRootPath(m_nStorageType)) && m_nServiceType == -1)
		{
			m_btnTitleMenuNewFolder.setVisibility(View.GONE);
			m_btnTitleMenuCopy.setVisibility(View.GONE);
			m_btnTitleMenuMove.setVisibility(View.GONE);
			m_btnTitleMenuSetting.setVisibility(View.GONE);
			m_btnTitleMenuSave.setVisibility(View.GONE);
			if( m_btnTitle.isEnabled() )
				m_btnTitle.setEnabled(false);
		}
		else
		{
			// Otherwise the menu buttons shown depend on the mode; mode 14 leaves them as they are
			// and mode 15 only turns on new folder and copy.
			switch(m_nInternalMode)
			{
			case 11:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.VISIBLE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			case 12:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.VISIBLE);
				// Moving into the folder the items came from, or with no origin folder known, is
				// not offered.
				if(m_strOriginPath == null || m_strOriginPath.equals(m_strCurPath)){
					m_btnTitleMenuMove.setEnabled(false);
				}
				else
					m_btnTitleMenuMove.setEnabled(true);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			case 14:
				break;
			case 15:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.VISIBLE);
				break;
			case 13:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.VISIBLE);
				break;
			case 16:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				// Mode 16 shows the save button instead of the setting button only when
				// CURRENT_VENDOR equals the code checked here.
				if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV05") ) {
					m_btnTitleMenuSetting.setVisibility(View.GONE);
					m_btnTitleMenuSave.setVisibility(View.VISIBLE);
				}else{
					m_btnTitleMenuSetting.setVisibility(View.VISIBLE);
					m_btnTitleMenuSave.setVisibility(View.GONE);
				}
				break;
			}
		}
		
		super.setButtonState();
	}
	
	@Override
	public void updateScreen() 
	{
		// Info text and button states are refreshed before the base class redraws the screen.
		setInfoText();
		setButtonState();
		
		super.updateScreen();
	}
	
	@Override
	public void showCloudConnectionDialog() 
	{
		// Kept in m_oFileDialog so onLocaleChanged can refresh it while it shows.
		m_oFileDialog = new FileManagerDialog(this, null);
		m_oFileDialog.useNetworkDlg();	
	}
	
	/**
	 * Shows the confirm dialog for id 303 or 304 with m_nItemCount, the title text and the current
	 * folder name. OK hands off to setPutData, which returns the result and finishes; Cancel
	 * finishes with RESULT_CANCELED, and a touch outside does not dismiss it. Any other id shows
	 * nothing.
	 */
	public void createDialog(int nId)
	{
		AlertDialog oDialog = null;
		String strFrom = null;
		String strMsg = null;
		
		// The folder name is the part after the last slash: /sdcard/Docs gives Docs, while a local
		// path whose only slash is at index 0, such as /sdcard, and the web root / both give /.
		if(m_nServiceType == -1)
		{
			int i = m_strCurPath.lastIndexOf("/");
			if(i <= 0)
				strFrom = "/";
			else
				strFrom = m_strCurPath.substring(i+1);
		}
		else
		{
			if(m_strCurPath.equals("/"))
				strFrom = "/";
			else
				strFrom = m_strCurPath.substring(m_strCurPath.lastIndexOf("/") + 1);
		}
		
		switch (nId) 
		{
		case 303:
			
			strMsg = 	String.format(getString(R.string.string_filemanager_copy_confirm),
					m_nItemCount, m_tvTitle.getText().toString().trim(), strFrom);
		
			oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setIcon(R.drawable.ico_share)
			.setTitle(R.string.po_menu_item_copy)			
			.setMessage(strMsg)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					setPutData();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					setResult(RESULT_CANCELED);
					finish();
				}			
			})
			.create();
			
			oDialog.setCanceledOnTouchOutside(false);
			oDialog.show();
			break;
		case 304:
			strMsg = 	String.format(getString(R.string.string_filemanager_move_confirm),
					m_nItemCount, m_tvTitle.getText().toString().trim(), strFrom);
			
			oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setIcon(R.drawable.ico_share)
			.setTitle(R.string.po_menu_item_move)			
			.setMessage(strMsg)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					setPutData();					
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					setResult(RESULT_CANCELED);
					finish();	
				}
			})
			.create();
			
			oDialog.setCanceledOnTouchOutside(false);
			oDialog.show();
			break;
		}
	}
	
	/**
	 * Shrinks the title button text to 13.33 sp when the label, measured with the button's current
	 * paint, is wider than 74 dp. The widths are added to an int, so each step drops the fraction:
	 * glyphs of 10.6 and 10.6 pixels sum to 20, not 21.
	 */
	private void setButtonTextSize()
	{
		if(m_nButtonId > 0)
		{
			String strText = getString(m_nButtonId);
			int nCount = 0;
			int nWidth = 0;
			float width[] = new float[strText.length()];
			
			nCount = m_btnTitle.getPaint().getTextWidths(strText, width);
			for(int i=0; i<nCount; i++)
			{
				nWidth += width[i];
			}
			
			if(nWidth > Utils.dipToPixel(this, 74))
			{
				m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
			}
		}
	}
	
	private void onNewFolder() 
	{
		// Local storage always allows a new folder; web storage needs a network connection. The
		// name dialog gets the current path and, for web storage, the service and account.
		if (m_nStorageType == 1 || Utils.isNetworkConnected(this))
		{
			boolean bLocal = true;
			if(m_nServiceType != -1)
				bLocal = false;
			
			m_oFileDialog = new FileManagerDialog(this, null);
			if(m_nServiceType != -1)
				m_oFileDialog.setWebInfo(m_nServiceType, m_strStorageId);
			m_oFileDialog.inputNameDlg(7, "", m_strCurPath, "", bLocal);			
		}
		else
			onToastMessage(getString(R.string.cm_err_network_connect));
	}
	
	public void onConfirmCreateFolder(String newName) 
	{	
		// Joins the name to the current path without doubling the slash at the root: / and Docs
		// give /Docs, /sdcard and Docs give /sdcard/Docs. Empty names are ignored and an existing
		// entry reports error -3.
		String strCurrent = "";
    	if(m_strCurPath.compareTo("/") == 0)
    		strCurrent = m_strCurPath;
    	else
    		strCurrent = m_strCurPath + "/";
    	
    	String strName = newName;
		if(strName == null || strName.length() == 0)
			return;
	
		String strNew = strCurrent + strName;
		
		boolean bLocal = true;
		if(m_nServiceType != -1)
			bLocal = false;
	
		if(FileManager.isExist(strNew, bLocal, this, m_nServiceType, m_strStorageId))
			onErrorMessage(-3, false);
		else
		{
			if(m_nServiceType == -1)
			{
				File newFile = new File(strNew);
				// When mkdir fails, the free block count of the parent picks the message: none
				// free, or a parent StatFs rejects, gives error -29, otherwise -1.
				if (!newFile.mkdir()) {
					long availBlock = 0;
					
					try {
						StatFs sdcard = new StatFs(newFile.getParent());
						availBlock = sdcard.getAvailableBlocks();					
					}catch(IllegalArgumentException e){
						onErrorMessage(-29, false);
						return;
					}
					
					if (availBlock == 0 ) {									
						onErrorMessage(-29, false);
					}else{
						onErrorMessage(-1, false);						
					}
				}else{
					// A new local folder reloads the list and is announced through
					// onMediaDBBroadCast.
					onUpdateList();
					onMediaDBBroadCast(strNew);
				}
			}
			else
			{
				// Web creation is posted to m_oWebHandler rather than run here; the name waits in
				// m_strNewName.
				m_strNewName = newName;
				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CREATE);
				m_oWebHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onErrorMessage(int errID, boolean webError) 
	{
		// Maps errID through WSError for web failures and FileError otherwise and shows the text
		// as a toast.
		String strMsg = "";
		if(webError)
			strMsg = WSError.getErrorMessage(this, errID);
		else
			strMsg = FileError.getErrorMessage(this, errID);
		
		onToastMessage(strMsg);
	}
	
	private void createWebFolder()
	{
		// Runs from m_oWebHandler. It checks for a web service and a network connection, shows a
		// progress dialog, and creates the folder on a new thread that posts
		// FMACTION_WEB_STORAGE_CLOSE back when done.
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		if(m_nServiceType == -1)
			onToastMessage(getString(R.string.fm_err_unknown));
		else if(!Utils.isNetworkConnected(this))
			onToastMessage(getString(R.string.cm_err_network_connect));
		else
		{
			m_oWebProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
			m_oWebProgress.setCanceledOnTouchOutside(false);
			m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_create));
			// While the dialog is up, any non-system key only shows a busy toast and is consumed.
			m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{	
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
				{
					boolean is = false;
					
					if(!Utils.isSystemKey(keyCode))
					{
						onToastMessage(getString(R.string.fm_err_webstorage_busy));	
						is = true;
					}
					
					return is;
				}
			});
			m_oWebProgress.show();
			
			Thread thread = new Thread(new Runnable() 
			{		
				@Override
				public void run() 
				{
					Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
					msg.arg1 = 0;
					
					String strNew = m_strNewName;
					int nResult = -1;
					
					try {
						// On success the created item in WebStorageAPI.responseFileItem is stored
						// through WebFileManager under the current account.
						if(webAPI.createFolder(FileSelectActivity.this, m_nServiceType, m_strStorageId, m_strCurFileId, m_strCurPath, strNew))
						{
							WebFileManager webManager = WebFileManager.getInstance(FileSelectActivity.this);
							webManager.insertWebFile(WebStorageAPI.responseFileItem, m_strStorageId);	
						}
						else
						{
							nResult = -1;
							msg.arg1 = nResult;
						}
					} catch (WebStorageException e) {
						// A WebStorageException carries its error code as its message text: a
						// message of 12 becomes arg1 12, and an empty message leaves -1.
						if(e.getMessage()!=null && e.getMessage().length()>0){
							nResult =  Integer.parseInt(e.getMessage());
						}
						msg.arg1 = nResult;
					} 
					
					m_oWebHandler.sendMessage(msg);
				}
			});
			thread.start();
		}
	}
	
	private void closeWebProgress()
	{
		// Dismisses the dialog if showing and drops the reference, so further calls do nothing.
		if(m_oWebProgress != null)
		{
			if(m_oWebProgress.isShowing())
				m_oWebProgress.dismiss();
			
			m_oWebProgress = null;
		}
	}
	
	private void setInfoText()
	{
		// Builds the info line from the m_nInfoId format and a name, coloring the quoted name with
		// the key text color when the formatted text contains it.
		String strCurFolder = null;
		String strOutText = null;
		int nIndex = -1;
		
		if(m_nInfoId == 0)
		{
			m_tvInfo.setVisibility(View.GONE);
		}
		else
		{
			if (m_nInternalMode == 17) {
				if (m_strBroadcastFilePath == null) {
					String strTmp = getString(R.string.po_info_broadcast_msg);
					m_tvInfo.setText(strTmp);
				}
				else {
					// Long file names are cut to their first and last 10 characters: a 40
					// character name becomes 10 + 3 + 10 = 23 characters.
					strCurFolder = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf("/") + 1);
					int length = strCurFolder.length();
					if (length > 30)
						strCurFolder = strCurFolder.substring(0, 10) + "..." + strCurFolder.substring(length - 10, length);
					
					strOutText = String.format(getString(m_nInfoId), strCurFolder);				
									
					nIndex = strOutText.indexOf("'" + strCurFolder + "'");	
					if(nIndex == -1){
						m_tvInfo.setText(strOutText);
					}else{
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append(strOutText);
						ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text));
						// The span runs from the opening quote through the closing quote, hence
						// the name length plus 2.
						ssb.setSpan(fcs, nIndex, nIndex+strCurFolder.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						m_tvInfo.setText(ssb);
					}
				}
			} else {
				// 현재 sd카드를 기준으로 
				if ( DeviceConfig.ExternalSD.useExternalSD() && m_nServiceType == -1)
				{
					// With external SD enabled on local storage, the SD list root shows a fixed
					// label, and inside a card the name from getSDCardName fills the format.
					if ( m_strCurPath.equals(getRootPath(m_nStorageType)) )
					{
						m_tvInfo.setText( getString(R.string.sd_card));
						return;
					}
					
					String strSDCardName = getSDCardName(m_strCurPath);
					if ( strSDCardName != null )
					{
						String strOutText2 = String.format(getString(m_nInfoId), strSDCardName);
						
						nIndex = strOutText2.indexOf("'" + strSDCardName + "'");	
						if(nIndex == -1){
							m_tvInfo.setText(strOutText2);
						}else{
							SpannableStringBuilder ssb = new SpannableStringBuilder();
							ssb.append(strOutText2);
							ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text));
							ssb.setSpan(fcs, nIndex, nIndex+strSDCardName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							m_tvInfo.setText(ssb);
						}
						return;
					}
				}
				
				// Otherwise the current folder name is used, derived the same way as in
				// createDialog.
				if(m_nServiceType == -1)
				{
					int i = m_strCurPath.lastIndexOf("/");
		
					if(i <= 0)
						strCurFolder = "/";
					else
						strCurFolder = m_strCurPath.substring(i+1);
				}
				else
				{
					if(m_strCurPath.equals("/"))
						strCurFolder = "/";
					else
						strCurFolder = m_strCurPath.substring(m_strCurPath.lastIndexOf("/") + 1);
				}
				
				strOutText = String.format(getString(m_nInfoId), strCurFolder);
				
				nIndex = strOutText.indexOf("'" + strCurFolder + "'");	
				if(nIndex < 0){
					m_tvInfo.setText(strOutText);
				}else{
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append(strOutText);
					ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text));
					ssb.setSpan(fcs, nIndex, nIndex+strCurFolder.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					m_tvInfo.setText(ssb);
				}
			}
		}
	}
	
	private void setMenuItems(Menu menu) 
	{
		// Adds select all (91) unless every file is selected and deselect all (92) unless none is,
		// only when updatable, the path list hidden, a select mode on and the adapter has files.
		// With 5 files and 2 selected both appear; with 5 of 5 only deselect all.
		int nOffset = 0;
		if(isUpdatable())
		{
			if(m_lvPathList.getVisibility() != View.VISIBLE)
			{
				if(getSelectMode() != 0)
				{
					int nCount = m_oFileAdapter.getFileCount();
					if(nCount != 0)
					{
						if(m_oSelectedList.size() != nCount)
							menu.add(Menu.NONE, 91, nOffset++, R.string.fm_msg_select_all).setIcon(R.drawable.menu_icon_selectall_n);
						if(m_oSelectedList.size() != 0)
							menu.add(Menu.NONE, 92, nOffset++, R.string.fm_msg_deselect_all).setIcon(R.drawable.menu_icon_unselectall_n);
					}
				}	
			}
		}
	}
	
	public IntentFilter getSdcardIntentFilter()
	{
		// Media mount broadcasts carry a file: data URI, so the filter needs that scheme to match
		// them.
		IntentFilter SdCardFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		SdCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		SdCardFilter.addDataScheme("file");
		return SdCardFilter;
	}
	
			/**
			 * Finishes the activity on the close action when its INTCMD extra equals
			 * mInternalCmdType; with the extra missing on both sides, -1 equals -1 and it finishes
			 * too.
			 */
			public class CloseActionReceiver extends BroadcastReceiver 
			{
				@Override
				public void onReceive(Context context, Intent intent) 
				{
					String action = intent.getAction();					
					if(action != null && action.equals("com.privenex.docmaster.CLOSE"))
					{
						int Command = intent.getIntExtra("INTCMD", -1);
						if(Command == mInternalCmdType)
							finish();
					}
				}
			} 
			
			@Override
			public void isSdCardAction(String action) 
			{
				// Only reacts while browsing local storage type 1.
				if(m_nStorageType == 1)
				{												
					if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
					{
						// If the file the caller had open is gone the activity ends; if only the
						// current folder vanished, initState resets the browse state before the
						// list reloads.
						if(m_strOriginFile!=null && m_strOriginFile.length()!=0){
							File file = new File(m_strOriginFile);
							if(!file.exists()){
								finish();
								return;
							}
						}
						
						File file = new File(m_strCurPath);
						if(!file.exists()){
							initState();
						}
						
						onUpdateList();

						// 폴더 리스트 다시 만들기.
						m_oHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runs two seconds after the unmount. With one card left, mode 13
								// on local storage loses the title popup; otherwise the title and
								// path go back to the external storage directory root before the
								// reload.
								makeSDCardList();
								
								if(m_oSDCardList.size() == 1)
								{
									if ( m_nServiceType == -1 && 13 == m_nInternalMode )
									{
										m_tvTitle.setText(m_oSDCardList.get(0).name);
										m_tvTitle.setBackground(null);
										m_layoutTextTitle.setOnClickListener(null);
										m_layoutTextTitle.setFocusable(false);
									}
								}
								else
								{
									m_tvTitle.setText(m_oSDCardList.get(0).name);
									m_strStoragePath = EnvironmentUtils.getExternalStorageDirectory(FileSelectActivity.this).toString();
									m_strCurPath = m_strStoragePath;
									m_strTmpPath = m_strCurPath;
									
									setCurPath(m_strCurPath, true);
									
								}
								
								onUpdateList();
							}
						}, 2000);

					}
					else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){

						// On mount, mode 14 gets select mode 2 back, and with more than one card
						// mode 13 on local storage regains the title popup.
						if(m_nInternalMode == 14){
							setSelectMode(2);
						}
						
						makeSDCardList();
						
						if(m_oSDCardList.size() > 1 )
						{
							if ( m_nServiceType == -1 && 13 == m_nInternalMode )
							{
								m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);		
								m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
								m_layoutTextTitle.setFocusable(true);	
							}
						}
						onUpdateList();
							

					}
				}
			}
			
			private void showActionBarMovePopup()
			{						
				// Builds the storage popup below the title. The width starts at m_nMoveWidthMin
				// and grows to fit the widest label plus 53 dp for the icon, measured in an 18 dip
				// TextView with 1 pixel added per glyph, then is capped at m_nMoveWidthMax.
				// Example at density 1: a 130 pixel label gives 183, above 169 and below the
				// portrait cap 240.
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);	
				
				setActionBarList(60);
				FileActionBarAdapter actionBarAdapter = new FileActionBarAdapter(this, m_oActionList);
				View layoutMove = inflater.inflate(R.layout.fm_actionbar_popup, null);
				
				final ListView lvMoveView = (ListView)layoutMove.findViewById(R.id.fm_more_list);
				lvMoveView.setAdapter(actionBarAdapter);
				
				lvMoveView.setOnItemClickListener(m_oItemClickListener);
				TextView tvTmp = new TextView(this);
				tvTmp.setWidth(m_nMoveWidthMax);
				tvTmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
				float width[];	
				int nIconCut = Utils.dipToPixel(this, 53);
				int nCount = 0;
				int nWidth = 0;
				int nPopWidth = m_nMoveWidthMin;
				int nListCount = actionBarAdapter.getCount();				
				for(int i=0; i<nListCount; i++)
				{
					FileActionBarItem item = (FileActionBarItem) actionBarAdapter.getItem(i);
					
					width = new float[item.m_strText.length()];
					nWidth = 0;
					nCount = tvTmp.getPaint().getTextWidths(item.m_strText, width);
					for(int j=0; j<nCount; j++)
					{
						nWidth += width[j] + 1;
					}
					
					if(nWidth + nIconCut > nPopWidth)
						nPopWidth = nWidth + nIconCut;
				}
				
				nPopWidth = (nPopWidth > m_nMoveWidthMax) ? m_nMoveWidthMax : nPopWidth;
									
				// The measured list height plus the divider is multiplied by the number of entries
				// and 2 dp added; with no entries the height stays 0.
				lvMoveView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);						
				int nPopHeight = 0;
				if(m_oActionList.size() != 0)
				{
					nPopHeight =  ((lvMoveView.getMeasuredHeight() + lvMoveView.getDividerHeight())*m_oActionList.size()) + Utils.dipToPixel(getApplicationContext(), 2);
				}
				m_oMenuPopup = new PopupWindow(layoutMove, nPopWidth, nPopHeight);		
				m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				m_oMenuPopup.setFocusable(true);
				m_oMenuPopup.setTouchable(true);
				m_oMenuPopup.setOutsideTouchable(true);
				m_oMenuPopup.setOnDismissListener(m_oDismissListener);		
				m_oMenuPopup.showAsDropDown(m_layoutTextTitle);
				m_oMenuPopup.update();
				// Title views stay selected until m_oDismissListener clears them.
				m_layoutTextTitle.setSelected(true);
				m_tvTitle.setSelected(true);
			}
			
			private void setActionBarList(int nMenuId)
			{		
				// Fills m_oActionList with every SD card except the one named in the title (menu
				// id 61), then, if web accounts exist, with matching accounts (menu id 62) in
				// modes 11, 13 and 17.
				String strTmp = null;
				String strName = null;
				int nIndex = -1;
				
				ArrayList<WebAccountListItem> WebList = WebAccountManager.getInstance(this).getWebAccountList();			
				m_oActionList = new ArrayList<FileActionBarItem>();
			
				for(int i = 0; i < m_oSDCardList.size(); i++)
				{							
					if(!m_oSDCardList.get(i).name.equals(m_tvTitle.getText().toString().trim()))
					{
						m_oActionList.add(new FileActionBarItem(61, R.drawable.fm_navigation_sdcard, m_oSDCardList.get(i).name));
					}
				}		
				
				if(WebList == null || WebList.size() <= 0)
					return;
				
				// Accounts from DeviceConfig are inserted at the front of the stored entries as
				// serviceName:id, only when that list and m_oStorageItem are non-empty.
				getStorage();
				if(DeviceConfig.GoogleDrive.getAccount() != null && m_oStorageItem != null && m_oStorageItem.size() > 0)
				{
					for(int j=0; j<DeviceConfig.GoogleDrive.getAccount().size(); j++)
					{
						String strServiceName = DeviceConfig.GoogleDrive.getServiceName();
						String strId = DeviceConfig.GoogleDrive.getAccount().get(j).name;
						strTmp = strServiceName + ":" + strId;
						m_oStorageItem.add(j, strTmp);
					}
				}
				
				boolean IsWebExternalChk = false;

				switch (m_nInternalMode)
				{
				// Mode 17 falls through to the shared code, but without USE_CLOUD_BROADCAST the
				// flag skips all web entries.
				case 17:
					if(!CMModelDefine.B.USE_CLOUD_BROADCAST()){
						IsWebExternalChk = true;
					}
					// falls through
				case 13:
				case 11:
								
					if(IsWebExternalChk == false){
						for(int i = 0; i < m_oStorageItem.size(); i++)
						{							
							strTmp = m_oStorageItem.get(i);
							
							// Entries are read until the first null slot. Each is split at its
							// first colon into a cloud name and a nickname, so X:work gives X and
							// work; entries named Local are skipped and the rest are matched
							// against accounts by nickname and cloudName.
							if(strTmp == null)
								break;
							
							nIndex = strTmp.indexOf(":");
							strName = strTmp.substring(0, nIndex);
							strTmp = strTmp.substring(nIndex+1);
							
							if(!strName.equals("Local"))
							{
								for(int j = 0; j < WebList.size(); j++)
								{
									if(WebList.get(j) != null)
									{
										if(strTmp.equals(WebList.get(j).nickName) && strName.equals(WebList.get(j).cloudName))
										{
											FileActionBarItem actionBarItem = new FileActionBarItem(62, 0, WebList.get(j).nickName, WebList.get(j).name); 
											actionBarItem.m_nServiceType = WebList.get(j).serviceType;	
											// Outside mode 11 only the account shown in the title
											// with the same service is left out. In mode 11,
											// browsing locally lists every account when the origin
											// is local but only the origin account otherwise, and
											// browsing a web account lists other accounts only
											// when the origin is local.
											if(m_nInternalMode != 11)
											{
												if(!strTmp.equals(m_tvTitle.getText().toString().trim()) || m_nServiceType != actionBarItem.m_nServiceType){
													m_oActionList.add(actionBarItem);
												}
											}
											else
											{
												if(m_nServiceType == -1)
												{
													if(m_nOriginServiceType == -1)
													{
														m_oActionList.add(actionBarItem);	
													}
													else if(m_nOriginServiceType == actionBarItem.m_nServiceType && actionBarItem.m_strUserId.equals(m_strStorageId))
													{
														m_oActionList.add(actionBarItem);													
													}
												}
												else
												{
													if(m_nOriginServiceType == -1 && (m_nServiceType != actionBarItem.m_nServiceType || !actionBarItem.m_strUserId.equals(m_strStorageId)))
														m_oActionList.add(actionBarItem);												
												}
											}
										}
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
			
			/**
			 * Title clicks open the storage popup; onCreate and isSdCardAction attach this
			 * listener only when another storage is available.
			 */
			private View.OnClickListener m_oTitleClickListener = new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					showActionBarMovePopup();
				}
			};
			
			/**
			 * Clears the popup reference and the title's selected state however the popup closes.
			 */
			private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() 
			{
				
				@Override
				public void onDismiss() 
				{
					m_oMenuPopup = null;	
					m_layoutTextTitle.setSelected(false);
					m_tvTitle.setSelected(false);
				}
			};
			
			/**
			 * Closes the popup first, then switches storage for SD card (61) and account (62)
			 * entries.
			 */
			private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					dismissPopupWindow();
					
					FileActionBarItem item = m_oActionList.get(position);
					
					switch(item.m_nMenuId)
					{
						case 61:
						case 62:
							onMoveStorage(item.m_nMenuId, item.m_strText, item.m_nServiceType);
						break;
					}
				}
			};
			
			private void onMoveStorage(int nMenuId, String strUserId, int nSelectService)
			{
				// Switches the browser to the chosen storage and reloads the list. For 61 the path
				// is that of the last SD card whose name matches; for 62 the nickname is turned
				// back into the account name and tokens, and the current selection is kept in
				// m_oTmpSelectedList before the switch.
				String strLocalPath = null;

				Intent result = new Intent();

				switch(nMenuId)
				{
					case 61:
						m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
						m_tvTitle.setText(strUserId);
						
						strLocalPath = null;
						for(int i = 0; i < m_oSDCardList.size(); i++)
						{							
							if(m_oSDCardList.get(i).name.equals(strUserId))
							{
								strLocalPath = m_oSDCardList.get(i).path;
							}
						}
						
						result.putExtra("key_list_type", 1);
						
						setStorageType(1, "", "", "" , -1);						
						setCurPath(strLocalPath, true);
						setCurFileId("");
					break;
					
					case 62:
					{
						ArrayList<WebAccountListItem> WebList = null;
						WebList = WebAccountManager.getInstance(this).getWebAccountList(WebStorageAPI.WSConfigDataList.get(nSelectService).WSName);
						
						String strToken1 = null;
						String strToken2 = null;
						String strTmpId = null;
						for(int j=0; j<WebList.size(); j++)
						{
							//account id <-> nickname conversion
							if(WebList.get(j).nickName.equals(strUserId) && WebList.get(j).serviceType == nSelectService)
							{
								strTmpId = WebList.get(j).name;
								strToken1 = WebList.get(j).authToken1;
								strToken2 = WebList.get(j).authToken2;
							}
						}
						
						m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
						m_tvTitle.setText(strUserId);
						
						m_oTmpSelectedList = m_oSelectedList;
						setStorageType(2, strTmpId, strToken1, strToken2, nSelectService);					
						setCurFileId("");
					}
					break;
				}
				
				onUpdateList();
			}
			
			private void setInternalMode()
			{
				// Adapts the mode when copy or move crosses storage kinds: from a web origin to
				// local storage it becomes 15, from a local origin to web storage 14; otherwise
				// the mode stays.
				if(m_nOriginServiceType != -1)
				{
					if(m_nServiceType == -1)
						m_nInternalMode = 15;
				}
				else
				{
					if(m_nServiceType != -1)
						m_nInternalMode = 14;
				}
			}

			private void setPutData()
			{
		    	// Returns the destination to the caller and finishes: mode 14 sends the full web
		    	// location, mode 15 only the folder path, any other mode the folder path and file
		    	// id, each with the mode.
		    	Intent result = new Intent();
		    	
				if(m_nInternalMode == 14)
				{
					result.putExtra("key_interanl_mode", m_nInternalMode);	    	
					result.putExtra("key_current_folder", m_strCurPath);
					result.putExtra("key_service_type", m_nServiceType);
					result.putExtra("key_file_id", m_strCurFileId);
					result.putExtra("key_account_id", m_strStorageId);
					setResult(RESULT_OK, result);
				}
				else if(m_nInternalMode == 15)
				{
					result.putExtra("key_interanl_mode", m_nInternalMode);	    	
					result.putExtra("key_new_folder", m_strCurPath);
					setResult(RESULT_OK, result);	    	
				}
				else
				{
					result.putExtra("key_interanl_mode", m_nInternalMode);
					result.putExtra("key_file_id", m_strCurFileId);
					
					result.putExtra("key_new_folder", m_strCurPath);
					setResult(RESULT_OK, result);
				}
				finish();
			}
			
			private boolean dismissPopupWindow() 
			{
				// Returns whether a popup was open and got dismissed.
				boolean bRet = false;
				
				if(m_oMenuPopup != null) 
				{
					m_oMenuPopup.dismiss();
					m_oMenuPopup = null;					
					bRet = true;
				}
				
				return bRet;
			}
			
			private void getStorage()
			{
				// Reads the 25 storage name preferences with keys 100 to 124 into a new list in
				// order, keeping nulls so each position matches its key.
				m_oStorageItem = new ArrayList<String>();
				
				RuntimeConfig preference = RuntimeConfig.getInstance();
				
				String StorageName00 = preference.getStringPreference(this, 100, null);
				String StorageName01 = preference.getStringPreference(this, 101, null);
				String StorageName02 = preference.getStringPreference(this, 102, null);
				String StorageName03 = preference.getStringPreference(this, 103, null);
				String StorageName04 = preference.getStringPreference(this, 104, null);
				String StorageName05 = preference.getStringPreference(this, 105, null);
				String StorageName06 = preference.getStringPreference(this, 106, null);
				String StorageName07 = preference.getStringPreference(this, 107, null);
				String StorageName08 = preference.getStringPreference(this, 108, null);
				String StorageName09 = preference.getStringPreference(this, 109, null);
				String StorageName10 = preference.getStringPreference(this, 110, null);
				String StorageName11 = preference.getStringPreference(this, 111, null);
				String StorageName12 = preference.getStringPreference(this, 112, null);
				String StorageName13 = preference.getStringPreference(this, 113, null);
				String StorageName14 = preference.getStringPreference(this, 114, null);
				String StorageName15 = preference.getStringPreference(this, 115, null);
				String StorageName16 = preference.getStringPreference(this, 116, null);
				String StorageName17 = preference.getStringPreference(this, 117, null);
				String StorageName18 = preference.getStringPreference(this, 118, null);
				String StorageName19 = preference.getStringPreference(this, 119, null);
				String StorageName20 = preference.getStringPreference(this, 120, null);
				String StorageName21 = preference.getStringPreference(this, 121, null);
				String StorageName22 = preference.getStringPreference(this, 122, null);
				String StorageName23 = preference.getStringPreference(this, 123, null);
				String StorageName24 = preference.getStringPreference(this, 124, null);
				
				m_oStorageItem.add(StorageName00);
				m_oStorageItem.add(StorageName01);
				m_oStorageItem.add(StorageName02);
				m_oStorageItem.add(StorageName03);
				m_oStorageItem.add(StorageName04);
				m_oStorageItem.add(StorageName05);
				m_oStorageItem.add(StorageName06);
				m_oStorageItem.add(StorageName07);
				m_oStorageItem.add(StorageName08);
				m_oStorageItem.add(StorageName09);
				m_oStorageItem.add(StorageName10);
				m_oStorageItem.add(StorageName11);
				m_oStorageItem.add(StorageName12);
				m_oStorageItem.add(StorageName13);
				m_oStorageItem.add(StorageName14);
				m_oStorageItem.add(StorageName15);
				m_oStorageItem.add(StorageName16);
				m_oStorageItem.add(StorageName17);
				m_oStorageItem.add(StorageName18);
				m_oStorageItem.add(StorageName19);
				m_oStorageItem.add(StorageName20);
				m_oStorageItem.add(StorageName21);
				m_oStorageItem.add(StorageName22);
				m_oStorageItem.add(StorageName23);
				m_oStorageItem.add(StorageName24);
			}
}
