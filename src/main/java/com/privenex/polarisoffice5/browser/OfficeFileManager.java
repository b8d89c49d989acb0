/*
 * Runs a screen that acts on the items in the inherited selection list: move, copy, delete,
 * download, send, or copy into the sync folder, for local files (storage type 1) or a web storage
 * account (type 2). Button clicks go to the fileOperation methods, which either open
 * FileSelectActivity to pick a destination or show a delete dialog; the chosen folder comes back
 * through onActivityResult. That method checks the destination for name clashes, then raises the
 * overwrite popup from createDialog, calls fileOperationPaste, or calls onPostAction. onPostAction
 * stores an action code and target item in fields, then posts m_runAction, which later runs the
 * upload, download or close step. Copy, move and delete run on FileAsyncController threads, and
 * progress is reported through handlers bound to the outermost parent activity.
 */
package com.privenex.polarisoffice5.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.OfficeFileUpdateHandler;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.privenex.polarisoffice5.define.PODefine;

public class OfficeFileManager  extends FileBaseActivity implements SdCardListener,TEConstant.Flag
{		
	
	private String tag = "OfficeFileManager" ;
	/**
	 * Set in onCreate to the outermost activity in the getParent() chain. It is passed to every
	 * OfficeFileUpdateHandler and FileAsyncControlHandler this class builds.
	 */
	private Context m_oRootContext = null;

	/**
	 * Filled in onCreate and read there for the saved sort field and sort direction of the list.
	 */
	private RuntimeConfig			m_oSetting;
	
	// for Handler Object
	private int m_nAction					= 0;
	/**
	 * Holds the id createDialog was last called with. The popup's Yes listener reads it when
	 * clicked, not when the popup is built, to choose between pasting and downloading.
	 */
	private int m_nPopupType				= 0;
	/**
	 * Built in onCreate and posted only by onPostAction. It switches on m_nAction at the moment it
	 * runs.
	 */
	private Runnable m_runAction			= null;
	/**
	 * Created during field initialisation, so posted runnables run on the thread that built the
	 * activity. Pending posts are removed in onDestroy.
	 */
	private Handler m_oHandler				= new Handler();
	/**
	 * Destination item given to upload or download. Only the two-argument onPostAction sets it, so
	 * the one-argument form reuses whatever item was stored last.
	 */
	private FileListItem m_oPostItem		= null;
	/**
	 * Destination folder built by onActivityResult or fileOperationCopySync. The overwrite popup
	 * passes it on to fileOperationPaste or onPostAction when the user answers Yes.
	 */
	private FileListItem m_oActionItem		= null;
	
	// Basic Object
	private SdCardEvent m_oSDReceiver		= new SdCardEvent();
	/**
	 * Kept in fields so that onLocaleChanged can rewrite their texts while they are showing.
	 * m_oFileDialog is also paused, resumed and dismissed along with the activity lifecycle.
	 */
	private AlertDialog m_oDuplicatePopup	= null;
	private AlertDialog m_oDownloadPopup	= null;
	private FileManagerDialog m_oFileDialog	= null;
	
	// Interanl Mode Value
	private int m_nListType					= -1;
	
	//웹스토리지 다운로드 시 사용할 계정 정보
	private String m_strAccountId = null;
	
	/**
	 * Values for m_nAction. m_runAction acts only on DOWNLOAD, UPLOAD and CLOSE; any other code
	 * reaches its default branch and does nothing.
	 */
	static final int FMACTION_NONE					= 0x0000;
	static final int FMACTION_WEB_STORAGE_DELETE	= 0x0001;
	static final int FMACTION_WEB_STORAGE_DOWNLOAD	= 0x0002;
	static final int FMACTION_WEB_STORAGE_UPLOAD	= 0x0003;
	static final int FMACTION_WEB_STORAGE_CLOSE		= 0x0063;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// m_nAction is read when this runs, so if two posts are queued before the first one runs,
		// both act on the value set last.
		m_runAction = new Runnable()
		{
			public void run()
			{
				switch(m_nAction)
				{
					case FMACTION_WEB_STORAGE_DOWNLOAD:
						downloadWebStorage();
					break;
					case FMACTION_WEB_STORAGE_UPLOAD:
						uploadWebStorage();
					break;
					case FMACTION_WEB_STORAGE_CLOSE:
						onCloseThread();
					break;
				
					default:
					break;
				}
			}
		};
		
		// Walks up getParent() until it returns null, so m_oRootContext ends as the topmost
		// activity, or as this one when there is no parent.
		Activity oActivity = this;
		while(oActivity != null)
		{
			m_oRootContext = oActivity;
			oActivity = oActivity.getParent();
		}

		// The receiver is unregistered in onDestroy. Its events arrive in isSdCardAction.
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		m_nTitleId = R.string.po_title_manage;
		
		// The title shows the current selection count. With exactly 1 item the singular string is
		// formatted with 1; with 0 or 3 items the plural string is used.
		String sMsg = "";
		if ( m_oSelectedList.size() == 1 )
			sMsg = String.format( getString( R.string.fm_msg_item_select_singular ) , m_oSelectedList.size() );
		else	
			sMsg = String.format( getString( R.string.fm_msg_item_select_plural ) , m_oSelectedList.size() );
		
		m_tvTitle.setText( sMsg );
		m_tvTitle.setVisibility( View.VISIBLE );
		
		m_btnTitle.setVisibility( View.GONE );
		
		m_btnTitleMenuSelectAll.setVisibility( View.VISIBLE );
		
		m_layoutTitleBar.setVisibility( View.VISIBLE );
		
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// A missing extra counts as storage type 1. Only type 2 reads account, token and
			// service-type extras.
			int nType = bundle.getInt("key_storage_type", 1);
			
			if(nType == 2)
			{
				String webStogeID		= bundle.getString("key_file_id");
				String webAccountId		= bundle.getString("key_account_id");
				String webAuthToken1	= bundle.getString("key_account_token1");
				String webAuthToken2	= bundle.getString("key_account_token2");
				int nServiceType = bundle.getInt("key_service_type", -1);
				
				setStorageType(nType, webAccountId, webAuthToken1, webAuthToken2, nServiceType);
				setCurFileId(webStogeID);
				
				// Placeholder folder holding only the web folder id. If the id is null or empty,
				// fileId is left at its default.
				FileListItem webFolder = new FileListItem(); 
				if(webStogeID != null && webStogeID.length() != 0)
					webFolder.fileId	= webStogeID;
				
				m_oSelectedItem = webFolder;
			}
			
			m_nListType = bundle.getInt("key_list_type", -1);
			
			String strFolderPath = bundle.getString("key_storage_path");
			// A missing or empty path leaves the current path unchanged. The second argument is
			// true only for storage type 1.
			if(strFolderPath != null && strFolderPath.length() != 0)
				setCurPath( strFolderPath, nType == 1 );
			
			// For list type 4 the list is built from the file paths in key_select_files, which the
			// caller must supply. Paths that do not exist are skipped. The parent folder becomes
			// path, and name and ext come from WebStorageAPI.cutExtension and cutFileName applied
			// to the file name.
			if(m_nListType == 4)
			{
				ArrayList<String> filePathList = intent.getStringArrayListExtra("key_select_files");
				m_oFileList = new ArrayList<FileListItem>();
				
				for (int i = 0; i < filePathList.size(); ++i) 
				{
					File tempfile = new File(filePathList.get(i));
					if(tempfile.exists())
					{
						FileListItem fileItem = new FileListItem();
						fileItem.isFolder = false;
						fileItem.path = tempfile.getParent();
						fileItem.name = WebStorageAPI.cutExtension(tempfile.getName());
						fileItem.ext = WebStorageAPI.cutFileName(tempfile.getName());
						fileItem.updateTime = tempfile.lastModified();
						fileItem.size = tempfile.length();
						m_oFileList.add(fileItem);
					}
				}
			}
		}
		
		m_nInternalMode = 5;
		
		// 저장된 리스트 기패값으로 설정. 없다면 초기값.
		m_oSetting = RuntimeConfig.getInstance();
		// Sort field comes from preference 31, defaulting to 1; the ascending flag is then read
		// for that same field.
		int nSortField = m_oSetting.getIntPreference(this, 31, 1);
		boolean isAscending = m_oSetting.isAscending(this, 31, nSortField);
		
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(isAscending);
		m_oFileAdapter.setShowFavorite(true);
		
		setSelectMode(1);
		
		// Adapter - Showing Options
		setShowFolderPath( false );
		setShowSelectFolderPath( false );
		
		// Layout sizes are set before the first load. onUpdateList reaches the updateList
		// override, which chooses the data source by list type.
		onOrientationChanged();
		onUpdateList();
		
		// List types 5 and 4 hide the move, copy and send buttons, leaving the other operations
		// available.
		if ( m_nListType == 5 || m_nListType == 4 )
		{
			m_layoutMove.setVisibility(View.GONE);
			m_layoutCopy.setVisibility(View.GONE);
			m_layoutSend.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs from m_runAction after onActivityResult has rebuilt m_oSelectedList and posted the
	 * destination folder as m_oPostItem. If a web storage thread is already running, it shows the
	 * busy message and clears the update state. With no network it shows a toast and returns.
	 * Otherwise it tags the selection with m_strAccountId, sets mode 0, and passes the list to
	 * FileManager.upload.
	 */
	private void uploadWebStorage()
	{
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		if ( webAPI.checkThreadAlive() )
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			setUpdateState(false);
		}
		else
		{
			if(Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			
			FileManager oManager = FileManager.getInstance(this);
			m_oSelectedList.setUserInfo(m_strAccountId,"");
			m_oSelectedList.setMode(0);
			oManager.setItemList(m_oSelectedList);

			// UI Handler Instance
			OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strAccountId, m_strCurPath);
			FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
			// The handler is also stored in the static WebStorageAPI.webHandler before the upload
			// starts.
			WebStorageAPI.webHandler  = handler;
			int nResult = oManager.upload(null, handler, m_oPostItem, false); 
			// A non-zero result is turned into a message by FileError and shown as a toast.
			if(nResult != 0)
			{
				String strErrorMessage = FileError.getErrorMessage(this, nResult);
				onToastMessage(strErrorMessage);
			}
			// The service checker is added with 3000 whether or not upload returned an error.
			AddServiceChecker( 3000 , handler );
		}
	}
	
	
	public void onPause()
	{
		// Any showing file dialog is paused before the base class pauses.
		onPauseDialog();
		
		super.onPause();
	}	
	
	/**
	 * List type 5 rebuilds m_oFileList from the favorites store. List type 4 keeps the list built
	 * in onCreate and only refreshes the view. Both are skipped while isUpdatable() is false and
	 * set the update state before onPostUpdate. Every other list type uses the base loader.
	 */
	@Override
	protected void updateList()
	{
		if(m_nListType == 5)
		{
			if (isUpdatable() == true)
			{
				setUpdateState(true);
				reloadFavoriteFiles();
				onPostUpdate();
			}
		}
		else if(m_nListType == 4)
		{
			if (isUpdatable() == true)
			{
				setUpdateState(true);
				onPostUpdate();
			}	
		}
		else
			super.updateList();
	}
	
	/**
	 * Replaces m_oFileList with a new list instead of clearing it. Items come back from
	 * FavoriteListManager in the adapter's current ascending order, and each is marked as a
	 * favorite.
	 */
	private void reloadFavoriteFiles()
	{
		boolean isAscending = m_oFileAdapter.isAscending();
		m_oFileList = new ArrayList<FileListItem>();
		
		FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(this);
		List<FileListItem> favoriteFileList = favoriteListManager.getFavoriteFiles(isAscending);
		for (FileListItem fileItem : favoriteFileList) 
		{
			fileItem.isFavorite = true;
			m_oFileList.add(fileItem); 
		}
	}
	
	public void onPauseDialog()
	{
		if( m_oFileDialog != null )
			if( m_oFileDialog.isShowing() )
				m_oFileDialog.onPause();
	}
	
	@Override
	public void onResume()
	{
		CMLog.w( tag, "onResume -----------" );
		
		// File extensions are shown according to preference 13, which defaults to true.
		setShowExt( RuntimeConfig.getInstance().getBooleanPreference(this, 13 , true ) );
		
		if ( m_oFileDialog != null )
			m_oFileDialog.onResume();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed and the SD receiver unregistered before the base teardown.
		// Removing every callback afterwards stops a queued m_runAction from running on the
		// destroyed activity.
		if( m_oFileDialog != null)
			m_oFileDialog.dismiss();
		
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		
		super.onDestroy();
        
        if(m_oHandler != null)
        	m_oHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Storage type and current path are saved; onRestoreInstanceState reads them back.
		outState.putInt("key_storage_type", m_nStorageType);
		
		outState.putString("key_storage_path", m_strCurPath);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle saveInstanceState)
	{
		if(saveInstanceState != null)
		{
			// A missing type reads as 0 and restores nothing. Only storage type 1 gets its path
			// back here; web storage state is not restored by this method.
			int nType = saveInstanceState.getInt("key_storage_type", 0);
			if(nType == 1)
			{
				String strFolderPath = saveInstanceState.getString("key_storage_path");
				setCurPath( strFolderPath, true );
			}
		}
		
		super.onRestoreInstanceState(saveInstanceState);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bRet;
		switch(keyCode)
		{
			// The search key is consumed and goes no further.
			case KeyEvent.KEYCODE_SEARCH:
				bRet = true;
				break;
				
			case KeyEvent.KEYCODE_BACK:
				// Back finishes the activity and is then also passed to the base handler.
				finish();
				// falls through to the default handling
				
			default:
				bRet = super.onKeyUp(keyCode, event);
				break;
		}
		
		return bRet;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = false;
		
		// The menu is built only when m_nCurDepth equals m_nTmpDepth; otherwise this returns false
		// and Android shows no menu. It first records the adapter position and top offset of the
		// first visible row for the current depth, in the same maps that onListItemClick fills.
		if (m_nCurDepth == m_nTmpDepth)
		{
			View v = m_lvFileList.getChildAt(0);
			if(v != null)
			{			
				FileListItem oItem = (FileListItem) v.getTag(R.integer.tag_file_item);
				m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(oItem));
				m_oMapItemTop.put(m_nCurDepth, v.getTop());
			}
			menu.clear();
			setMenuItems(menu);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		boolean bRet = true;
		if (item == null)
			bRet = super.onOptionsItemSelected(item);
		else
		{
			// Ids 91 and 92 are the select-all and deselect-all entries added by setMenuItems. A
			// null item, or any other id, goes to the base class.
			switch(item.getItemId())
			{
				case 91:
					setAllSelected(true);
					break;
					
				case 92:
					setAllSelected(false);
					break;
					
				default:
					bRet = super.onOptionsItemSelected(item);
					break;
			}
		}			
		
		return bRet;
	}
	
	@Override
	public void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		
		LinearLayout.LayoutParams layoutParamTitleText;
		layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		// The title text gets a 13dp left margin. The title bar is 48dp tall in portrait and 40dp
		// for any other orientation value.
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams( layoutParamTitleText );
			
		LinearLayout.LayoutParams layoutParam;
		layoutParam		= (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams( layoutParam );
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams( layoutParam );
		}
	}
	
	@Override
    protected void onListItemClick(ListView  l, View v, int position, long id)
    {
		FileListItem oItem = getFileItem( position );
		// Rows with no file item are ignored. Otherwise the clicked position and its top offset
		// are stored for the current depth before the base class handles the click.
		if ( oItem == null )
			return;
		
		m_oMapItemIdx.put( m_nCurDepth, position );
		m_oMapItemTop.put( m_nCurDepth, v.getTop() );
		
		super.onListItemClick(l, v, position, id);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Move and copy requests share one branch and split on key_interanl_mode from the picker
		// result: 14 is a web upload destination, 15 a download destination, and anything else,
		// including a missing value read as 0, goes to the paste branch.
		switch(requestCode)
		{
			case PODefine.Request.DIALOG_MOVE_FOLDER:
			case PODefine.Request.DIALOG_COPY_FOLDER:
				if(resultCode == Activity.RESULT_OK && data != null)
				{
					int nMode = data.getIntExtra("key_interanl_mode", 0);
					switch(nMode)
					{
						case 14:	//web storage upload
							if(resultCode == Activity.RESULT_OK)
							{	
								int serviceType = data.getIntExtra("key_service_type", -1);
								String strFolderPath = data.getStringExtra("key_current_folder");
								String accountid = data.getStringExtra("key_account_id");
								String fileid = data.getStringExtra("key_file_id");
								// Kept for uploadWebStorage and its update handler, which run
								// later from m_runAction.
								m_strAccountId = accountid;
								
								// collect the absolute paths of the selected items
								List<String> tempList = new ArrayList<String>();
								for(int i = 0 ;  i< m_oSelectedList.size(); i++)
								{
									tempList.add(m_oSelectedList.get(i).getAbsolutePath(this));
								}
								
								m_oSelectedList.clear();
								
								boolean bExist = false;
								for(int i = 0; i< tempList.size(); ++i)//리스트 요소 수만큼 
								{
									File file = new File(tempList.get(i));
									
									FileListItem upitem = new FileListItem();
									upitem.path = file.getParent();
									upitem.name = WebStorageAPI.cutExtension(file.getName());
									upitem.ext = WebStorageAPI.cutFileName(file.getName());
									upitem.updateTime = file.lastModified();
									upitem.size = file.length();
									m_oSelectedList.add(upitem);
									
									//하나라도 존재하면 
									String strPath = strFolderPath.equals("/") ? "/" : (strFolderPath + "/");
									// The loop stops at the first clash, which also stops
									// refilling the list. In that case the upload is not posted.
									if(FileManager.isExist(strPath + upitem.getFullFileName(), false, this, serviceType, accountid) == true)
									{
										bExist = true;
										break;
									}
								}
								
								FileListItem item = new FileListItem();
								// At the web root the destination gets a null fileId. Otherwise
								// the id is looked up through WebFileManager and stays at its
								// default if no folder is found.
								if(strFolderPath.equalsIgnoreCase( getRootPath(2)))
								{
									item.fileId = null;
								}
								else
								{
									WebFileManager webfilemanager = WebFileManager.getInstance(this);
									FileListItem res = webfilemanager.getWebFolder(serviceType, accountid, strFolderPath, fileid);
									if(res != null)
										item.fileId = res.fileId;
								}
								item.isFolder = true;
								item.path = strFolderPath;
								item.type = 2;
								item.serviceType = serviceType;
								m_oActionItem = item;
						
								// Uploads have no overwrite prompt: a clash shows the message for
								// error code -3 and clears the update state. Otherwise the folder
								// item is posted and becomes m_oPostItem.
								if(bExist == true)
								{
									onToastMessage(FileError.getErrorMessage(this, -3));
									setUpdateState(false);
											
								}
								else
									onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
							}
							else
							{
								if(resultCode == Activity.RESULT_CANCELED)
								{
									setUpdateState(false);
								}
							}
							
							break;
		
						default:
						{
							String strFolderPath = data.getStringExtra("key_new_folder");
							
							// This check runs only when the chosen folder differs from the current
							// path. Local items are tested with the plain isExist; web items use
							// the activity's service type and storage id. A local clash also
							// stores the folder in m_oActionItem for the popup.
							if(m_strCurPath.compareTo(strFolderPath) != 0)
							{
								boolean bExist = false;
								setUpdateState(true);
								
								for(int i = 0; i < m_oSelectedList.size(); ++i)
								{
									FileListItem oSelectedItem = m_oSelectedList.get(i);
									if(m_nStorageType == 1)
									{
										String strName = strFolderPath + "/" + oSelectedItem.getFullFileName();
										if(FileManager.isExist(strName) == true)
										{
											
											m_oActionItem = new FileListItem();
											m_oActionItem.path = strFolderPath;
											bExist = true;
											break;
										}
									}
									else
									{
										String strPath = strFolderPath.equals("/") ? "/" : (strFolderPath + "/");
										String strName = strPath + oSelectedItem.getFullFileName();
										if(FileManager.isExist(strName, false, this, m_nServiceType, m_strStorageId) == true)
										{
											bExist = true;
											break;
										}
									}
								}
								
								// A local clash asks before overwriting: popup 201 for a move, 200
								// for a copy, and both paste with overwrite on Yes. A web clash
								// shows the -3 message instead. The break leaves the block before
								// the paste below.
								if(bExist == true)
								{
									if(m_nStorageType == 1)
									{
										if(requestCode == PODefine.Request.DIALOG_MOVE_FOLDER)
											createDialog( 201 );
										else
											createDialog( 200 );
									}
									else
									{
										onToastMessage(FileError.getErrorMessage(this, -3));
										setUpdateState(false);
									}
									break;
								}
							}
							else if(m_oSelectedList.getMode() == 2 || m_nStorageType == 2)
							{
								if(m_oSelectedList.getMode() == 2)
									onToastMessage( this.getBaseContext().getResources().getString(R.string.fm_err_same_folder));
								else
									onToastMessage(FileError.getErrorMessage(this, -3));
								break;
							}
							
							FileListItem paste;
							// For local storage the folder path is split into parent and name, so
							// "/sdcard/Docs" gives path "/sdcard" and name "Docs". serviceType
							// keeps FileListItem's default, which fileOperationPaste compares with
							// -1.
							if(m_nStorageType == 1)
							{
								File file = new File(strFolderPath);
								paste = new FileListItem();
								paste.path = file.getParent();
								paste.name = file.getName();
							}
							else
							{
								paste = new FileListItem();
								paste.serviceType = m_nServiceType;
								paste.path = strFolderPath;
								paste.fileId = data.getStringExtra("key_file_id");
								
							}
							fileOperationPaste( paste , true );
						}
						break;
					
						// Checks each selected name against the local destination. A clash opens
						// popup 301, whose Yes posts the download; with no clash the download is
						// posted at once.
						case 15:
							if (resultCode == Activity.RESULT_OK && data != null)
							{
								String strFolderPath = data.getStringExtra("key_new_folder");
								m_oActionItem = new FileListItem();
								m_oActionItem.path = strFolderPath;
								
								boolean bExist = false;
								
								for(int i = 0; i < m_oSelectedList.size(); ++i)
								{
									FileListItem oSelectedItem = m_oSelectedList.get(i);
									String strName = strFolderPath + "/" + oSelectedItem.getFullFileName();
									if(FileManager.isExist(strName) == true)
									{
										bExist = true;
										break;
									}
								}
								
								if (bExist)
									createDialog( 301 );
								else
									onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD , m_oActionItem );
							}
						break;
					}
				}
				break;
			
			case PODefine.Request.DIALOG_DOWNLOAD_FOLDER:
				// Same clash check as internal mode 15 above: a clash opens popup 301, otherwise
				// the download is posted to the chosen folder.
				if(resultCode == Activity.RESULT_OK && data != null)
				{
					String  path 	= data.getStringExtra("key_new_folder");
					m_oActionItem	= new FileListItem();
					m_oActionItem.path = path;
					
					boolean bExist = false;
					for(int i = 0; i < m_oSelectedList.size(); ++i)
					{
						FileListItem oSelectedItem = m_oSelectedList.get(i);
						String strName = path + "/" + oSelectedItem.getFullFileName();
						if(FileManager.isExist(strName) == true)
						{
							bExist = true;
							break;
						}
					}
					
					if (bExist)
						createDialog( 301 );
					else
						onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
				}
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public void onButtonClick(View v)
	{
		// While Utils reports buttons disabled, the click is dropped. Otherwise buttons are
		// disabled before the operation is dispatched.
		if (Utils.isButtonEnable() == false)
			return;
		else
			Utils.setButtonDisable();
		
		int nId = v.getId();
		
		if ( nId == R.id.file_btn_move )
		{
			// 파일작업 - 이동
			fileOperationMove(null);
		}
		else if ( nId == R.id.file_btn_copy )
		{
			// 파일작업 - 복사 ( 즉시 )
			fileOperationCopy(null);
		}
		else if ( nId == R.id.file_btn_delete )
		{
			// 파일작업 - 삭제
			fileOperationDelete(null);
		}
		else if ( nId == R.id.file_btn_download )
		{
			// 파일작업 - 다운로드
			fileOperationDownload(null);
		}
		else if ( nId == R.id.file_btn_copysync )
		{
			// 파일작업 - 동기화
			fileOperationCopySync();
		}
		else if ( nId == R.id.file_btn_send )
		{
			// 파일작업 - 보내기
			fileOperationSend(null);
		}
		else if ( nId == R.id.title_menu_select_all )
		{
			// Toggle: if the list is non-empty and every row is selected, all are deselected;
			// otherwise all are selected. With 5 rows and 5 selected it deselects; with 0 rows it
			// selects.
			int nCount = m_oFileAdapter.getCount();
			if ( nCount != 0 && m_oSelectedList.size() == nCount )
				setAllSelected( false );
			else
				setAllSelected( true );
		}
		else
		{
			super.onButtonClick( v );
		}	
	}
	
	@Override
	public void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		
		// Any showing dialog gets its texts rewritten with strings for the new locale before the
		// base class handles the change.
		closeContextMenu();
		
		if( m_oFileDialog != null )
			if( m_oFileDialog.isShowing() )
				 m_oFileDialog.onShow();
	
		if( m_oDuplicatePopup != null )
		{
			if( m_oDuplicatePopup.isShowing() )
			{
				String sMainMsg = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
			
				m_oDuplicatePopup.setTitle( R.string.cm_notification_title );
				m_oDuplicatePopup.setMessage( sMainMsg );
				m_oDuplicatePopup.getButton( AlertDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
				m_oDuplicatePopup.getButton( AlertDialog.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
			}
		}
		
		if( m_oDownloadPopup != null )
		{
			if( m_oDownloadPopup.isShowing() )
			{
				// The download popup's message is rebuilt from m_oSelectedItem, the same item
				// createDialog(300) formatted it with.
				String sMainMsg = String.format(getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName());
			
				m_oDownloadPopup.setTitle( R.string.cm_notification_title );
				m_oDownloadPopup.setMessage( sMainMsg );
				m_oDownloadPopup.getButton( AlertDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
				m_oDownloadPopup.getButton( AlertDialog.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
			}
		}
		
		super.onLocaleChanged( nLocale );
	}
	
	/**
	 * m_oSelectedList must not be empty, because the first item chooses the update context. If
	 * that item has a service type above -1 and the activity has none (-1), the handler uses the
	 * item's service type, storage type 2, and the item's account and path; otherwise it uses the
	 * activity's own storage fields. The controller then starts operation 2, and
	 * TextEditorActivity.updateTextInfo is told code 1 for the same list.
	 */
	public void onConfirmDelete()
	{
		FileAsyncControlHandler fileAsyncControlHandler;
		OfficeFileUpdateHandler uiUpdateHandler;
		
		if(m_oSelectedList.get(0).serviceType > -1)
		{
			if(m_nServiceType == -1)
				uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_oSelectedList.get(0).serviceType, 2,  m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).path);
			else
				uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
		}
		else
			uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
		
		fileAsyncControlHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(this, 2, null, fileAsyncControlHandler, false);
		m_oAsyncController.start();
		
		TextEditorActivity.updateTextInfo(this.getApplicationContext(), 1, m_oSelectedList, null);
	}
	
	/**
	 * Only the action code changes; m_oPostItem keeps its previous value. Both overloads run
	 * m_runAction later on m_oHandler's thread, not inside this call.
	 */
	public void onPostAction(int nAction)
	{
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}
	
	public void onPostAction(int action, FileListItem item)
	{
		m_nAction = action;
		m_oPostItem = item;
		m_oHandler.post(m_runAction);
	}
	
	
	
	/**
	 * m_oWebProgress must be non-null when this runs. It is dismissed only if showing, and then
	 * the reference is dropped.
	 */
	public void onCloseThread()
	{
		if (m_oWebProgress.isShowing() == true)
			m_oWebProgress.dismiss();
		
		m_oWebProgress = null;
	}
	
	private boolean isOperationExist()
	{
		// False for a null or empty selection, which makes fileOperationPaste return without doing
		// anything.
		return (m_oSelectedList == null || m_oSelectedList.size() == 0) ? false : true;
	}
	
	private void createDialog(int nId)
	{
		// Ids 101, 200, 201, 301 and 302 share one overwrite popup; m_nPopupType records which id
		// opened it. Id 300 builds a download confirmation for m_oSelectedItem and shows nothing
		// if that item is null. Any other id does nothing.
		switch(nId)
		{
			case 101:
			case 200:
			case 201:
			case 301:
			case 302:
					m_nPopupType = nId;
					
					String sMainMsg = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);					
					m_oDuplicatePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
							.setIcon( R.drawable.ico_share )
							.setTitle( R.string.cm_notification_title )
							.setMessage( sMainMsg )
							.setPositiveButton( R.string.cm_btn_yes,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											// Yes pastes with overwrite for 200 and 201, and posts
											// the download for 301. For 101 and 302 Yes does
											// nothing.
											switch(m_nPopupType)
											{
												case 200:
												case 201:
													fileOperationPaste(m_oActionItem, true);
												break;
											
												case 301:
													onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
												break;
												default:
													break;
											}
										}
									}
							)
							.setNegativeButton( R.string.cm_btn_no,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
												setUpdateState(false);
										}
									}
							)
							.setOnKeyListener(
									new DialogInterface.OnKeyListener()
									{
										// Runs for every key event on the popup, not only back,
										// and clears the update state. Returning false lets the
										// dialog's own key handling continue.
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
										{
											setUpdateState(false);
											return false;
										}
									}
							)
							.create();
	
					m_oDuplicatePopup.setCanceledOnTouchOutside( false );
					m_oDuplicatePopup.show();
			break;
	
			case 300:
				if(m_oSelectedItem != null)
				{
					sMainMsg = String.format(getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName());
					m_oDownloadPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
							.setIcon( R.drawable.ico_share )
							.setTitle( R.string.cm_notification_title )
							.setMessage( sMainMsg )
							.setPositiveButton( R.string.cm_btn_ok,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which) 
	        							{									
											// OK downloads only m_oSelectedItem, which replaces
											// the selection inside fileOperationDownload.
											fileOperationDownload( m_oSelectedItem );
	        							}
	        						}
							)
							.setNegativeButton( R.string.cm_btn_cancel, null )
							.create();
					m_oDownloadPopup.setCanceledOnTouchOutside( false );
					m_oDownloadPopup.show();
				}
			break;
				
			default:
			break;
		}
		
		return;
	}
	
	private void fileOperationMove(FileListItem item)
	{
		// A non-null item replaces the whole selection with that single item. Non-local selections
		// (type other than 1) need the network and are tagged with the storage id.
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
	
		if(m_oSelectedList.getType() != 1)
		{
			if(Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			else
				m_oSelectedList.setUserInfo(m_strStorageId,"");
		}
		
		// Mode 2 is read back in onActivityResult to choose popup 201 and the same-folder message.
		m_oSelectedList.setMode(2);

		Intent intent = new Intent(this, FileSelectActivity.class);
	
		// Web account id and tokens go to the picker only for storage type 2.
		if(m_nStorageType == 2)
		{
			intent.putExtra("key_file_id", m_strCurFileId);
			intent.putExtra("key_account_id", m_strStorageId);
			intent.putExtra("key_account_token1", m_strStorageToken1);
			intent.putExtra("key_account_token2", m_strStorageToken2);
		}
		
		intent.putExtra("key_current_folder", m_strCurPath);
		intent.putExtra("key_storage_type", m_nStorageType);
		intent.putExtra("key_service_type", m_nServiceType);
		intent.putExtra("key_interanl_mode", 12);
		
	
		startActivityForResult(intent, PODefine.Request.DIALOG_MOVE_FOLDER);
	}
	
	private void fileOperationCopy(FileListItem item)
	{
		// For web storage whose service config has WSNoSize set, copy goes through the download
		// path instead. The config list is indexed by m_nServiceType.
		if((m_nStorageType == 2) && (WebStorageAPI.WSConfigDataList != null) &&(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize == true))
		{
			fileOperationDownload(null);
		}
		else
		{
			if(item != null)
			{
				m_oSelectedList.clear();
				m_oSelectedList.add(item);
			}
			
			if(m_oSelectedList.getType() != 1)
			{
				if(Utils.isNetworkConnected(this) == false)
				{
					onToastMessage(getString(R.string.cm_err_network_connect));
					return;
				}
				else
					m_oSelectedList.setUserInfo(m_strStorageId,"");
				
			}
			
			// Copy uses mode 1 and picker mode 11, and returns under the copy request code.
			m_oSelectedList.setMode(1);
	
			Intent intent = new Intent(this, FileSelectActivity.class);
		
			if(m_nStorageType == 2)
			{
				intent.putExtra("key_file_id", m_strCurFileId);
				intent.putExtra("key_account_id", m_strStorageId);
				intent.putExtra("key_account_token1", m_strStorageToken1);
				intent.putExtra("key_account_token2", m_strStorageToken2);
			}
			intent.putExtra("key_current_folder", m_strCurPath);
			intent.putExtra("key_storage_type", m_nStorageType);
			intent.putExtra("key_service_type", m_nServiceType);
			intent.putExtra("key_interanl_mode", 11);
			
		
			startActivityForResult(intent, PODefine.Request.DIALOG_COPY_FOLDER);
		}
	}
	
	
	private void fileOperationSend(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		
		Intent intent_send = new Intent(Intent.ACTION_SEND_MULTIPLE);
		try
		{
			List<String> fullPathList = new ArrayList<String>();
			for(int i = 0; i < m_oSelectedList.size();i++)
			{
				String fullPath = m_oSelectedList.get(i).getAbsolutePath(this);
				fullPathList.add(fullPath);
				
				// The extension is taken from the last dot in the full path, or is empty if there
				// is none. It is used only when no MIME type is known, so "notes.XYZ" gives
				// "application/xyz".
				int nIndex = fullPath.lastIndexOf('.');
				String strExt = nIndex < 0 ? "" : fullPath.substring(nIndex + 1);
								
				CMDefine.MimeInfo mi = Utils.getMimeInfo(this, fullPath);
				// If any item has no MIME info, the whole send stops with an error toast.
				if (mi == null)
				{		
					onToastMessage(getString(R.string.fm_err_unknown));
					return;				
				}
				
				if (mi.mimeType == null)
					mi.mimeType	= "application/" + strExt.toLowerCase();
	
				// text/plain is sent as "application/text". On models where CMModelDefine says so,
				// the file text, read by FileUtils.getTextFromFile with argument 2000, is also
				// added as extra text.
				if (mi.mimeType.compareToIgnoreCase("text/plain") == 0)
				{
					mi.mimeType = "application/text";
					
					if(CMModelDefine.Diotek.isSendTextFileAsExtraText( this ))
					{
						String strText = FileUtils.getTextFromFile(this.getApplicationContext(), fullPath, 2000);
						intent_send.putExtra(CMModelDefine.Diotek.getExtraAppName(), "PolarisOffice");
						intent_send.putExtra(CMModelDefine.Diotek.getExtraTextKey(), true);
						intent_send.putExtra(Intent.EXTRA_TEXT, strText);
					}
				}
				
				// 예 text/plain
				intent_send.setType(mi.mimeType);
			}
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			
			for(String path : fullPathList){
				File imageFileToShare = new File(path);
				Uri uri = Uri.fromFile(imageFileToShare);
				uriList.add(uri);
			}

			intent_send.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uriList);
			Intent wrapperIntent = Intent.createChooser(intent_send, getString(R.string.po_menu_title_send));
			
			// Failures to start the chooser are handled by this inner catch with a generic error
			// toast.
			try
			{
				startActivity(wrapperIntent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				onToastMessage(getString(R.string.fm_err_unknown));
			}
		}
		catch(ActivityNotFoundException e)
		{	
			e.printStackTrace();
			onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
			return;
		}
	}
	private void fileOperationCopySync()
	{
		// Copies into the configured sync folder in mode 1, creating the folder if it is missing.
		m_oSelectedList.setMode(1);

		String strFolderPath = WebStorageAPI.WSSyncData.syncPath;
		File file = new File(strFolderPath);
		if(file.exists() == false)
			file.mkdirs();
		
		//동기화 체크
		boolean bExist = false;
		for(int i = 0; i < m_oSelectedList.size(); ++i)
		{
			FileListItem oSelectedItem = m_oSelectedList.get(i);
			String strName = strFolderPath + "/" + oSelectedItem.getFullFileName();
			if(FileManager.isExist(strName) == true)
			{
				m_oActionItem = new FileListItem();
				m_oActionItem.path = strFolderPath;
				bExist = true;
				break;
			}
		}
		
		// A clash opens popup 200, whose Yes pastes into m_oActionItem with overwrite. Otherwise
		// the sync path is split into parent and name, and the paste runs at once.
		if(bExist == true)
		{
			createDialog( 200 );
		}
		else
		{
			File file2 = new File(strFolderPath);
			FileListItem paste = new FileListItem();
			paste.path = file2.getParent();
			paste.name = file2.getName();
			fileOperationPaste(paste, true );
		}
	}
	
	private void fileOperationPaste(FileListItem item, boolean overwrite)
	{
		// Used only by the local branches, to tell TextEditorActivity where the files went.
		String strFullName = item.path + "/" + item.name;

		if(isOperationExist() == false)
			return;
		
		FileManager oManager = FileManager.getInstance(this);
		oManager.setItemList(m_oSelectedList);
		
		// serviceType -1 selects the local operations 0 (copy mode 1) and 1 (move mode 2), each
		// followed by a TextEditorActivity update with code 2 or 3. Any other service type uses
		// operations 4 and 5 with no text-info update. Other modes do nothing. Each controller
		// thread runs at minimum priority.
		if(item.serviceType == -1)
		{
			switch(m_oSelectedList.getMode())
			{
				case 1:
					OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler(m_oRootContext, item , uiUpdateHandler);
					m_oAsyncController = new FileAsyncController(this, 0, item, fileAsyncControlHandler, overwrite);
					m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
					m_oAsyncController.start();
					
					TextEditorActivity.updateTextInfo(this.getApplicationContext(), 2, m_oSelectedList, strFullName);
					break;
					
				case 2:
					OfficeFileUpdateHandler uiUpdateHandler2 = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler fileAsyncControlHandler2 = new FileAsyncControlHandler(m_oRootContext, item , uiUpdateHandler2);
					m_oAsyncController = new FileAsyncController(this, 1, item, fileAsyncControlHandler2, overwrite);
					m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
					m_oAsyncController.start();					
					
					TextEditorActivity.updateTextInfo(this.getApplicationContext(), 3, m_oSelectedList, strFullName);
					break;
					
				default:
					break;
			}
		}
		else
		{
			switch(m_oSelectedList.getMode())
			{
				case 1:
					OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler(m_oRootContext, item, uiUpdateHandler);
					m_oAsyncController = new FileAsyncController(this, 4, item, fileAsyncControlHandler, overwrite);
					m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
					m_oAsyncController.start();
					break;
					
				case 2:
					OfficeFileUpdateHandler uiUpdateHandler2 = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler fileAsyncControlHandler2 = new FileAsyncControlHandler(m_oRootContext, item, uiUpdateHandler2);
					m_oAsyncController = new FileAsyncController(this, 5, item, fileAsyncControlHandler2, overwrite);
					m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
					m_oAsyncController.start();
					
					break;
					
				default:
					break;
			}
		}
	}
	
	private void fileOperationDelete(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
	
		// Mode 0 and the list are set on FileManager before the confirmation dialog opens.
		m_oSelectedList.setMode(0);
		
		FileManager oManager = FileManager.getInstance(this);
		oManager.setItemList(m_oSelectedList);
		
		if(m_oSelectedList.getType() != 1)
		{
			if(Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			else
			{
				// When the activity has no storage id, the first item's account id is used.
				if(m_strStorageId == null || m_strStorageId.length() == 0)
					m_oSelectedList.setUserInfo(m_oSelectedList.get(0).accountId,"");
				else
					m_oSelectedList.setUserInfo(m_strStorageId,"");
			}
		}
		
		// The dialog is built from the first selected item and the count, so the selection must
		// not be empty.
		m_oFileDialog = new FileManagerDialog(this, m_oSelectedList.get(0));
		m_oFileDialog.deleteDlg(m_oSelectedList.size());
	}
	
	private void fileOperationDownload(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		
		int nCount = m_oSelectedList.size();
		// A single folder in the selection cancels the whole download with a message.
		for(int i = 0; i < nCount; ++i)
		{
			FileListItem oSelectedItem = m_oSelectedList.get(i); 
			if(oSelectedItem.isFolder == true)
			{
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}
		
		
		if(Utils.isNetworkConnected(this) == false)
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			m_oSelectedList.setMode(0);

			// The picker opens at the local root in mode 15. Its result returns under the download
			// request code, where the clash check and onPostAction happen.
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 15);
			intent.putExtra("key_service_type", m_nServiceType);
			
			startActivityForResult(intent, PODefine.Request.DIALOG_DOWNLOAD_FOLDER);
		}
	}
	
	/**
	 * Runs from m_runAction with m_oPostItem as the local destination. A busy web thread only
	 * shows a toast. The selection is tagged with m_strStorageId, while the update handler is
	 * built with m_strAccountId. A non-zero result becomes an error toast, and the service checker
	 * is added with 1000 either way.
	 */
	private void downloadWebStorage()
	{
		
		WebStorageAPI webAPI  = WebStorageAPI.getInstance();
		if( webAPI.checkThreadAlive() )
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		}
		else
		{
			if(Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}

			FileManager oManager = FileManager.getInstance(this);
			m_oSelectedList.setUserInfo(m_strStorageId,"");
			m_oSelectedList.setMode(0);
			
			oManager.setItemList(m_oSelectedList);
		
			//UI Handler Instance
			OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strAccountId, m_strCurPath);
			FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
			WebStorageAPI.webHandler  = handler;
			int nResult = oManager.download(null, handler, m_oPostItem, m_nServiceType, true);
			
			if(nResult != 0)
			{
				String strErrorMessage = FileError.getErrorMessage(this, nResult);
				onToastMessage(strErrorMessage);
			}
			AddServiceChecker( 1000 , handler );
		}
	}
	
	public IntentFilter getSdcardIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
	    intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
	    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
	    intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
	    intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
	    intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
	    intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
	    intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
	    
	    // Android media broadcasts carry a file: data URI, and a filter with no data scheme would
	    // not match them.
	    intentFilter.addDataScheme("file");
	    
	    return intentFilter;
	}
	
	@Override
	public void isSdCardAction(String action) 
	{		
		// Only storage type 1 reacts, and the action string is not examined. If the current folder
		// is gone, the activity finishes. Otherwise the context menu closes when the selected item
		// has disappeared, and the list reloads.
		if (m_nStorageType == 1)
		{			
			if( m_oFileDialog != null)
				if( m_oFileDialog.isShowing() )
					m_oFileDialog.onSDCardRemoved();
					
			File file = new File(m_strCurPath);
			if ( file.exists() == false )
			{
				finish();
			}
			else
			{
				if (m_oSelectedItem != null)
				{
					file = new File( m_oSelectedItem.getAbsolutePath(this) );
					if (file.exists() == false)
						closeContextMenu();
				}
			
				onUpdateList();
			}
		}		
	}
	
	private void setMenuItems(Menu menu)
	{
		// No entries are added while an update is running or the path list is showing.
		if (isUpdatable() == false || m_lvPathList.getVisibility() == View.VISIBLE)
			return;
		
		int nItems = 0;					
		int mode = getSelectMode();
				
		// In any select mode other than 0, with rows present, select all is offered unless every
		// row is selected, and deselect all unless none are. With 5 rows and 2 selected, both
		// appear, ordered 0 and 1.
		if(mode != 0)
		{
			int nCount = m_oFileAdapter.getCount();
			if(nCount != 0)
			{
				if(m_oSelectedList.size() != nCount)
				{						
					menu.add(0, 91, nItems++, R.string.fm_msg_select_all).setIcon(R.drawable.menu_icon_selectall_n);
				}
				if(m_oSelectedList.size() != 0)
				{
					menu.add(0, 92, nItems++, R.string.fm_msg_deselect_all).setIcon(R.drawable.menu_icon_unselectall_n);
				}			
			}
		}	
		return;
	}
}
