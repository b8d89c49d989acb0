/*
 * Runs a file browser screen over local or account-backed storage, driven by the Intent extras
 * that set storage type, path, file id and account credentials. Account login is deferred:
 * fileOperationLogin stores the credentials in fields, and onPostAction posts m_runAction on
 * m_oHandler, which later applies them through setStorageType and reloads the list. Row taps,
 * context menus and onActivityResult open documents, extract zips, search, upload and download by
 * starting other activities and handling their results. onDestroy saves the current path to
 * preferences and StoragePathManager. In landscape a nested touch listener lets the user drag or
 * tap to resize or fold a folder tree pane.
 */
package com.privenex.polarisoffice5.browser;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.io.File;
import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

public class OfficeFileBrowser extends OfficeFileBaseActivity
{
	private String tag = "OfficeFileBrowser";
	private static final int DEFAULT_TREE_LAYOUT_RATE = 3;
	/**
	 * Action codes for the one-argument onPostAction: LOGIN, LOGOUT and CLOSE are handled by
	 * m_runAction, while WEBOPEN and RENAME are passed on to the base class instead of being
	 * posted.
	 */
	static final int FMACTION_NONE 					= 0;
	static final int FMACTION_WEB_STORAGE_LOGIN		= 1;
	static final int FMACTION_WEB_STORAGE_LOGOUT	= 2;
	static final int FMACTION_WEB_STORAGE_UPLOAD	= 11;
	static final int FMACTION_WEB_STORAGE_WEBOPEN	= 14;
	static final int FMACTION_WEB_STORAGE_RENAME	= 15;
	static final int FMACTION_WEB_STORAGE_CLOSE		= 99;

	// UI
	private OnTreeSliderDragListener mTreeSliderDragListener;

	/**
	 * Outermost activity in the getParent chain, used as the context for the login progress
	 * dialog.
	 */
	private Context m_oRootContext = null;

	/**
	 * Action code read by m_runAction when it runs, not when it was posted, so if two posts are
	 * pending both runs see the last code stored.
	 */
	private int		m_nAction = FMACTION_NONE;
	private Runnable	m_runAction = null;
	/**
	 * Created with the activity, so posted runnables run on its thread; all pending callbacks are
	 * removed in onDestroy.
	 */
	private Handler	m_oHandler = new Handler();
	/**
	 * Destination folder item for an upload, built in onActivityResult and passed with
	 * FMACTION_WEB_STORAGE_UPLOAD.
	 */
	private FileListItem m_oActionItem = null;
	/**
	 * Storage type applied when the login action runs; fileOperationLogin sets it to 2 and
	 * m_runAction resets it to FMACTION_NONE afterwards.
	 */
	private int		m_nLoginType = FMACTION_NONE;
	/**
	 * Path from the launching Intent, applied again after login because setStorageType runs first
	 * and the path must be set afterwards.
	 */
	private String	m_strGoToPath = null;
	/**
	 * Credentials copied by fileOperationLogin and handed to setStorageType when the posted login
	 * action runs.
	 */
	private String	m_strAccountId = "";
	private String	m_strAccountToken1 = "";
	private String	m_strAccountToken2 = "";
	private int			m_nAccountType = -1;
	/**
	 * When true, the next successful updateScreen shows a "list created" toast and clears the
	 * flag, so the toast appears once.
	 */
	private boolean		m_bIsRefresh = false;
	/**
	 * True between onResume and onPause; isSdCardAction refreshes at once only when this is set,
	 * otherwise it sets m_bNeedToUpdateSDList.
	 */
	private boolean		m_bResume = false;


	/**
	 * Authentication-failure dialog from createDialog(400), kept so onDestroy can dismiss it.
	 */
	private AlertDialog m_oFailAccessAccountPopup = null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// Set before super.onCreate so list type 1 is already in place while the base class sets
		// up.
		m_nListType = 1;
		super.onCreate(savedInstanceState);
		// Deferred action body. LOGIN applies the stored account, redraws the title, resets the
		// login type, reopens the requested path and reloads. LOGOUT only clears m_nServiceType to
		// -1. CLOSE reloads and dismisses the progress dialog.
		m_runAction = new Runnable()
		{
			@Override
			public void run()
			{
				switch (m_nAction)
				{
					case FMACTION_WEB_STORAGE_LOGIN:
						setStorageType(m_nLoginType, m_strAccountId, m_strAccountToken1, m_strAccountToken2, m_nAccountType);
						setTitleBar();
						m_nLoginType = FMACTION_NONE;
						// The requested path is reapplied only when non-empty; otherwise the list
						// opens at whatever path setStorageType left.
						if(m_strGoToPath != null && m_strGoToPath.length() != 0)
							setCurPath(m_strGoToPath, false);
						onUpdateList();
						break;
					case FMACTION_WEB_STORAGE_LOGOUT:
						m_nServiceType = -1;
						break;
					case FMACTION_WEB_STORAGE_CLOSE:
						onUpdateList();
						onCloseThread();
						break;
				}
			}
		};

		// Walks up the parent chain; after the loop m_oRootContext is the top activity, or this
		// one when it has no parent.
		for(Activity oActivity = this; oActivity != null; oActivity = oActivity.getParent())
		{
			m_oRootContext = oActivity;
		}

		// Get Intent
		Intent oIntent = this.getIntent();
		Bundle oBundle = oIntent.getExtras();
		// Without extras every field keeps its default and no login starts.
		if(oBundle != null)
		{
			// get storage type
			int nStorageType = oBundle.getInt("key_storage_type", 1);

			// get service type
			int nServiceType = oBundle.getInt("key_service_type", -1);

			// Login Action
			boolean bIsAccount = oBundle.getBoolean("key_is_account");
			String strAccountId = oBundle.getString("key_account_id");
			String strToken1 = oBundle.getString("key_account_token1");
			String strToken2 = oBundle.getString("key_account_token2");
			// The storage type from the extras is applied before the path, and the branch below
			// tests the field m_nStorageType rather than the local nStorageType.
			setStorageType(nStorageType, strAccountId, strToken1, strToken2, nServiceType);
			m_strActionBarStorageName = oBundle.getString("key_account_nickname");

			// Builds an account item from the extras so storage type 2 can log in the same way a
			// tapped account row does.
			WebAccountListItem oItem = new WebAccountListItem();
			oItem.name = strAccountId;
			oItem.authToken1 = strToken1;
			oItem.authToken2 = strToken2;
			oItem.serviceType = nServiceType;
			oItem.isAccount = bIsAccount;

			// get storage path
			String strPath = oBundle.getString( "key_storage_path" );
			String strFileId = oBundle.getString("key_file_id");
			// A missing or empty path leaves the current path as it is, and also skips the focus
			// file and root-path settings.
			if(strPath != null && strPath.length() != 0)
			{
				m_strGoToPath = strPath;
				// remote or local
				if (m_nStorageType == 1){
					setCurPath(strPath, true);
				}
				else{
					setCurPath(strPath, false);
					setCurFileId(strFileId);
				}
				// set last current focus path
				setCurFile(oBundle.getString("key_storage_file"));

				// set save key value (root path or current path)
				if(oIntent.getBooleanExtra("key_is_root", false))
					setRootPath(strPath);
			}

			// set listview mode
			if (nStorageType == 1)
				m_nListType  = 1;
			else if(nStorageType == 2){
				m_nListType = 2;
				fileOperationLogin(oItem);
			}
		}

		// set select mode
		setSelectMode(0);
		// Internal mode 1 is what makes onDestroy save the current path.
		m_nInternalMode = 1;

		// get sort type
		int nSortType = m_oSetting.getIntPreference(this, 31, 1);
		boolean bAscending = m_oSetting.isAscending(this, 31, nSortType);
		m_oFileAdapter.setSortField(nSortType);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setShowFavorite(true);
		// Runs the orientation logic once at start so the tree or path layout matches the current
		// screen.
		onOrientationChanged();

		// Storage type 0 begins with an empty list here.
		if(m_nStorageType == 0)
			m_oFileList = new ArrayList<FileListItem>();

		// selvas
		if ( DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1 )
			startSyncThread();
		setTitleBar();
	}

	@Override
	public void onPause()
	{
		// Cleared before the base pause so SD card events arriving while paused are deferred
		// rather than handled.
		m_bResume = false;
		onPauseDialog();
		super.onPause();
	}

	/**
	 * Forwards the pause only to a file dialog that is on screen.
	 */
	public void onPauseDialog()
	{
		if(m_oFileDialog != null && m_oFileDialog.isShowing())
			m_oFileDialog.onPause();
	}

	@Override
	public void onResume()
	{
		CMLog.w(tag, "onResume -----------");
		// Extension display comes from runtime preference key 13, defaulting to shown.
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));

		// folderpath check
		if(m_nStorageType != 2)
		{
			File oFile = new File(m_strCurPath);
			if(!oFile.exists())
			{
				// 열린상태의 메뉴를 닫는다.
				closeContextMenu();
				initState();
			}
		}

		// Unlike onPauseDialog, the dialog is resumed whether or not it is showing.
		if(m_oFileDialog != null) m_oFileDialog.onResume();

		m_bResume = true;
		super.onResume();
	}

	@Override
	protected void updateList()
	{
		// Same on-disk check as onResume, but a null current path is skipped, before the base
		// class reloads.
		if(m_nStorageType != 2)
		{
			if(m_strCurPath != null)
			{
				File oFile = new File(m_strCurPath);
				if(!oFile.exists())
				{
					initState();
				}
			}
		}
		super.updateList();
	}

	@Override
	public void onDestroy()
	{
		// Dialogs are dismissed here so none stays attached to the window of the destroyed
		// activity.
		if(m_oFailAccessAccountPopup != null)
			m_oFailAccessAccountPopup.dismiss();

		if(m_oFileDialog != null)
			m_oFileDialog.dismiss();

		if(m_oWebProgress != null)
			m_oWebProgress.dismiss();

		// save mRootPath or mCurPath
		StoragePathManager oPathManager = StoragePathManager.getInstance();
		// Paths are saved only in internal mode 1. Preference key 3 always gets the current path;
		// key 4 gets a storage descriptor.
		if(m_nInternalMode == 1)
		{
			m_oSetting.setStringPreference(this, 3, m_strCurPath);
			if(m_nStorageType == 1)
			{
				m_oSetting.setStringPreference(this, 4, "Local<>");
				// The path is stored under the name of the first card whose path prefixes the
				// current path; later matches are ignored because of the break.
				for(int i = 0; i < m_oSDCardList.size(); i++)
				{
					String strSDCardPath = m_oSDCardList.get(i).path;
					if(m_strCurPath.startsWith(strSDCardPath))
					{
						String strSDCardtName = m_oSDCardList.get(i).name;
						oPathManager.setStoragePath(strSDCardtName, m_strCurPath);
						break;
					}
				}
			}
			else
			{
				// Needs a non-empty config list and a service type of 0 or more. Example: service
				// "S", storage id "a", null file id gives key-4 value "S<>a<>" and storage path
				// "S<>a" mapped to "<path><>".
				if(WebStorageAPI.WSConfigDataList.size() > 0 && m_nServiceType >= 0)
				{
					String strServiceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;

					// A null file id becomes "" so the concatenated strings never contain the text
					// "null".
					if(m_strCurFileId == null)
						m_strCurFileId = "";
					m_oSetting.setStringPreference(this, 4, 
								strServiceName+"<>"+m_strStorageId+"<>"+m_strCurFileId);		// [WSName]<>[StorageID]<>[FileID]
					oPathManager.setStoragePath(strServiceName+"<>"+m_strStorageId, 
								m_strCurPath+"<>"+m_strCurFileId);			// [WSName]<>[StorageID], [RootPath]<>[FileID]
				}
			}
		}
		// Drops pending runnables, such as a posted login action or the delayed SD card refresh,
		// so none runs after destroy.
		if(m_oHandler != null)
			m_oHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves storage type and path; onRestoreInstanceState reuses only the path, and only for
		// storage type 1.
		outState.putInt("key_storage_type", m_nStorageType);
		outState.putString("key_storage_path", m_strCurPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle saveInstanceState)
	{
		if(saveInstanceState != null)
		{
			// Missing state defaults to type 0, so only a saved type of 1 restores the path.
			int nStorageType = saveInstanceState.getInt("key_storage_type", 0);
			if(nStorageType == 1)
			{
				String strPath = saveInstanceState.getString("key_storage_path");
				setCurPath(strPath, true);
			}
		}
		super.onRestoreInstanceState(saveInstanceState);
	}

	@Override
	public void onBackPressed()
	{
		// Back is handled in this order: close the sliding menu; in select mode 1 save scroll
		// state and go back; go back when the path list is visible or finish-on-back is off;
		// otherwise finish.
		if(m_oSlidingMenu.isBehindShowing())
		{
			m_oSlidingMenu.showAbove();
		}
		else if(getSelectMode() == 1)
		{
			// The first visible row; its index and pixel top are saved for the current depth so
			// the list can be restored at the same scroll position.
			View oViewItem = m_lvFileList.getChildAt(0);
			if(oViewItem != null)
			{
				FileListItem oItem = (FileListItem)oViewItem.getTag(R.integer.tag_file_item);
				// current state save
				m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(oItem));
				m_oMapItemTop.put(m_nCurDepth, oViewItem.getTop());
			}
			super.onBackPressed();

		}
		else if(m_lvPathList.getVisibility() == View.VISIBLE || !CMModelDefine.B.USE_FINISH_BACKKEY())
			super.onBackPressed();
		else
		{
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int nKeyCode, KeyEvent oEvent)
	{
		boolean bDispatch = false;
		switch(nKeyCode)
		{
			// The search key opens a search for every storage type except 0, and is consumed in
			// every case.
			case KeyEvent.KEYCODE_SEARCH:
				if(m_nStorageType != 0)
					fileOperationSearch(0, "");
				bDispatch = true;
				break;
			default:
				bDispatch = super.onKeyUp(nKeyCode, oEvent);
				break;
			}
		return bDispatch;
	}

	@Override
	public void onCreateContextMenu( ContextMenu oMenu, View oView, ContextMenu.ContextMenuInfo oMenuInfo)
	{
		// Saves the pressed row's position and top offset for the current depth before building
		// the menu.
		AdapterView.AdapterContextMenuInfo oInfo = (AdapterView.AdapterContextMenuInfo)oMenuInfo;
		// current state save
		m_oMapItemIdx.put(m_nCurDepth, oInfo.position);
		m_oMapItemTop.put(m_nCurDepth, oInfo.targetView.getTop());

		FileListItem oItem = (FileListItem)oInfo.targetView.getTag(R.integer.tag_file_item);
		// Stored so onContextItemSelected can act on this item without reading the menu info
		// again.
		m_oSelectedItem = oItem;

		// The ".." parent folder row gets no menu.
		if(oItem.isFolder && oItem.name.compareTo("..") == 0)
			return;

		// The whole menu resource is inflated, and the branches below set each entry's visibility
		// by item type, folder or file, and storage conditions.
		oMenu.clear();
		MenuInflater oInflater = this.getMenuInflater();
		oInflater.inflate(R.menu.po_fm_context_menu, oMenu);

		// Type 0 rows are cast to account items; only rows with isAccount set show account
		// removal.
		if(oItem.type == 0)
		{
			WebAccountListItem oWebItem = (WebAccountListItem)oItem;
			if(oWebItem.isAccount)
			{
				oMenu.setHeaderTitle(oItem.name);
				MenuItem mnItem = oMenu.findItem(R.id.fm_account_remove);
				mnItem.setVisible(true);
			}
		}
		else
		{
			// Outside select mode 0 the inflated menu is left unadjusted for non-account items.
			if (getSelectMode() == 0)
			{
				// sync folder인 경우
				if ( oItem.isSyncFolder )
					oMenu.setHeaderTitle(getString(R.string.fm_name_sync_folder));
				else
					oMenu.setHeaderTitle(oItem.getFullFileName());

				MenuItem mnItem;
				// Type 1 items always offer info, copy, move and delete; folders then add sync
				// options or rename, files add extract for zip, rename, send and maybe broadcast.
				if(oItem.type == 1)
				{
					mnItem = oMenu.findItem(R.id.fm_file_info);
					mnItem.setVisible(true);
					mnItem = oMenu.findItem(R.id.fm_file_copy);
					mnItem.setVisible(true);
					mnItem = oMenu.findItem(R.id.fm_file_move);
					mnItem.setVisible(true);
					mnItem = oMenu.findItem(R.id.fm_file_delete);
					mnItem.setVisible(true);
					if(oItem.isFolder)
					{	
						if ( oItem.isSyncFolder )
						{
							// A sync status of 0 offers starting a sync; any other status offers
							// cancelling it instead.
							if(WebStorageAPI.getSyncStatus() == 0)
							{
								mnItem = oMenu.findItem(R.id.fm_sync_folder);
								mnItem.setVisible(true);
							}
							else
							{
								mnItem = oMenu.findItem(R.id.fm_sync_cancel);
								mnItem.setVisible(true);
							}
						}
						else
						{
							mnItem = oMenu.findItem(R.id.fm_folder_rename);
							mnItem.setVisible(true);
						}
					}
					else
					{
						if ( oItem.ext.equalsIgnoreCase("zip") )
						{
							mnItem = oMenu.findItem(R.id.fm_file_extract);
							mnItem.setVisible(true);
						}
						mnItem = oMenu.findItem(R.id.fm_file_rename);
						mnItem.setVisible(true);
						mnItem = oMenu.findItem(R.id.fm_file_send);
						mnItem.setVisible(true);
						if(CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oItem.ext))
						{
							mnItem = oMenu.findItem(R.id.fm_file_broadcast);
							mnItem.setVisible(true);
						}
						else
						{
							mnItem = oMenu.findItem(R.id.fm_file_broadcast);
							mnItem.setVisible(false);
						}
					}
					// For paths where CMModelDefine.isKkExternalFile is true, rename, move and
					// delete are hidden again, overriding the choices above.
					if (CMModelDefine.isKkExternalFile(oItem.path) )
					{
						mnItem = oMenu.findItem(R.id.fm_folder_rename);
						mnItem.setVisible(false);
						mnItem = oMenu.findItem(R.id.fm_file_rename);
						mnItem.setVisible(false);
						mnItem = oMenu.findItem(R.id.fm_file_move);
						mnItem.setVisible(false);
						mnItem = oMenu.findItem(R.id.fm_file_delete);
						mnItem.setVisible(false);
					}
				}
				else
				{
					// Items of other types: copy is offered only for files, and move is set only
					// for the service named by DeviceConfig.GoogleDrive, hidden when its config
					// has WSNoSize.
					oMenu.setHeaderTitle(oItem.getFullFileName());
					mnItem = oMenu.findItem(R.id.fm_file_info);
					mnItem.setVisible(true);
					if(oItem.isFolder)
					{
						mnItem = oMenu.findItem(R.id.fm_file_copy);
						mnItem.setVisible(false);
					}
					else
					{
						mnItem = oMenu.findItem(R.id.fm_file_copy);
						mnItem.setVisible(true);
					}

					if(m_nServiceType != -1 && WebStorageAPI.WSConfigDataList != null && 
							WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.GoogleDrive.getServiceName())){
						
						if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize){
							mnItem = oMenu.findItem(R.id.fm_file_move);
							mnItem.setVisible(false);
						} else {
							mnItem = oMenu.findItem(R.id.fm_file_move);
							mnItem.setVisible(true);
						}
					}
					
					mnItem = oMenu.findItem(R.id.fm_file_delete);
					mnItem.setVisible(true);
					if(oItem.isFolder)
					{
						mnItem = oMenu.findItem(R.id.fm_folder_rename);
						mnItem.setVisible(true);
					}
					else
					{
						mnItem = oMenu.findItem(R.id.fm_file_rename);
						mnItem.setVisible(true);
						// Broadcast shows when the flags are on and either the extension or the
						// web extension is supported; both halves share the same two flag checks.
						if((CMModelDefine.B.USE_CLOUD_BROADCAST() && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oItem.ext)) ||
								(CMModelDefine.B.USE_CLOUD_BROADCAST() && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oItem.webExt)))
						{
							mnItem = oMenu.findItem(R.id.fm_file_broadcast);
							mnItem.setVisible(true);
						}
						else
						{
							mnItem = oMenu.findItem(R.id.fm_file_broadcast);
							mnItem.setVisible(false);
						}
					}
				}
				// use External SD Card
				if(DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType)) && m_nStorageType == 1)
				{
					mnItem = oMenu.findItem(R.id.fm_folder_rename);
					mnItem.setVisible(false);

					mnItem = oMenu.findItem(R.id.fm_file_copy);
					mnItem.setVisible(false);
					mnItem = oMenu.findItem(R.id.fm_file_move);
					mnItem.setVisible(false);
					mnItem = oMenu.findItem(R.id.fm_file_delete);
					mnItem.setVisible(false);
				}
				// Without an SD card the download entry stays visible but is disabled.
				if(!FileUtils.isSdcard(this))
				{
					mnItem = oMenu.findItem(R.id.fm_file_download);
					mnItem.setEnabled(false);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem oItem )
	{
		FileListItem selectItem;
		// Normally set by onCreateContextMenu; the menu info fallback covers a menu opened without
		// it.
		if ( m_oSelectedItem == null ) {
			AdapterView.AdapterContextMenuInfo oInfo = (AdapterView.AdapterContextMenuInfo)oItem.getMenuInfo();
			selectItem = (FileListItem)oInfo.targetView.getTag(R.integer.tag_file_item);
			m_oSelectedItem = selectItem;
		} else {
			selectItem = m_oSelectedItem;
		}

		switch( oItem.getItemId() )
		{
			case R.id.fm_file_download:
				fileOperationDownload(selectItem);
				break;
			case R.id.fm_file_extract:
				// Dialog 100 is not handled in createDialog here, so it goes to the base class.
				createDialog(100);
				break;
			case R.id.fm_account_remove:
				// Account removal works on a one-item selection list made from the chosen row.
				m_oSelectedList.clear();
				m_oSelectedList.add(selectItem);
				m_oFileDialog = new FileManagerDialog(this, m_oSelectedList.get(0));
				m_oFileDialog.removeAccountDlg(selectItem.name);
				break;
			case R.id.fm_sync_folder:
				m_oFileDialog = new FileManagerDialog(this, null);
				m_oFileDialog.selvasSyncDlg();
				break;
			case R.id.fm_sync_cancel:
				onSyncCancel();
				break;
			// Other items go to the base class; handled cases return true so the menu event stops
			// here.
			default:
				return super.onContextItemSelected(oItem);
		}
		return true;
	}

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		FileListItem oItem = getFileItem(position);
		if(oItem == null)
		{
			return;
		}
		// In storage type 0 a tap logs into the account in that row instead of opening it.
		if(m_nStorageType == 0)
		{
			fileOperationLogin((WebAccountListItem)oItem);
		}
		else
		{
			// current state save
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());

			if(getSelectMode() != 0)
			{
				super.onListItemClick(l, v, position, id);
			}
			else
			{
				m_oSelectedItem = oItem;
				if(oItem.isFolder)
				{
					super.onListItemClick(l, v, position, id);
				}
				else
				{
					// Type 1 files: supported non-zip files open in OfficeLauncherActivity and are
					// recorded as recent, unsupported ones go to onUnknownExt, zips open dialog
					// 100.
					if(oItem.type == 1)
					{
						if(oItem.isFolder || !oItem.ext.equalsIgnoreCase("zip"))
						{
							String strPath = oItem.getAbsolutePath(this);
							if(oItem.isSupported())
							{
								// Orientation is locked before the viewer starts, while the file
								// path is passed with INTCMD 0.
								lockScreenOrientation();
								Intent oIntent = new Intent(this, OfficeLauncherActivity.class);
								oIntent.putExtra("INTCMD", 0);
								oIntent.putExtra("key_filename", strPath);
								this.startActivityForResult(oIntent, PODefine.Request.DIALOG_OPEN_DOCUMENT);
								RecentFileManager oRecentManager;
								oRecentManager = RecentFileManager.getInstance();
								oRecentManager.InsertFileInfoToDB(this, strPath);
							}
							else
								onUnknownExt(strPath);
						}
						else
							createDialog(100);
					}
					else
							super.onListItemClick(l, v, position, id);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent oIntent)
	{
		// The base class sees every result first; request codes not matched below, such as the
		// download folder request, are handled only there.
		super.onActivityResult(requestCode, resultCode, oIntent);

		switch( requestCode )
		{
			case PODefine.Request.DIALOG_OPEN_DOCUMENT:		// returned from the viewer
				// After the viewer closes the list reloads, except when a cloud service is active
				// and the cloud connection popup is showing.
				if(m_nServiceType != -1 && Utils.isShowCloudConnectionPopup(this)){
					// the cloud connection popup is shown; don't refresh
				} else {
					onUpdateList();
				}
				break;
				
			case PODefine.Request.DIALOG_OPEN_EXTRACT:
				if( resultCode == Activity.RESULT_OK )
				{
					String strZipFile = oIntent.getStringExtra("key_zip_file");
					String strCharset = oIntent.getStringExtra("key_zip_charset");
					boolean bMove = oIntent.getBooleanExtra("key_zip_move", false);
					unzip(strZipFile, strCharset, bMove);
				}
				break;
			case PODefine.Request.DIALOG_OPEN_SEARCH:
				if(resultCode == Activity.RESULT_OK)
				{
					String strPath = oIntent.getStringExtra("key_storage_path");
					CMLog.w(tag, "[OnActivityResult ] - DIALOG_OPEN_SEARCH : strPath : "+strPath);
					if(strPath != null && strPath.length() != 0)
					{
						// Search results navigate like onCreate: type 1 sets the path with true,
						// type 2 with false, and other types only set the focus file and id.
						if (m_nStorageType == 1)
							setCurPath(strPath, true);
						else if(m_nStorageType == 2)
							setCurPath(strPath, false);
						setCurFile(oIntent.getStringExtra("key_storage_file"));
						setCurFileId(oIntent.getStringExtra("key_file_id"));

						onUpdateList();
					}
				}
				break;
			case PODefine.Request.DIALOG_UPLOAD_FILE:
				if( resultCode == Activity.RESULT_OK && oIntent != null )
				{
					ArrayList<String> oSelectList = oIntent.getStringArrayListExtra("key_select_files");
					// set select list
					m_oSelectedList.clear();
					boolean bExist = false;
					// Builds one item per picked file. For destination "/Docs" and file "a.docx"
					// the check path is "/Docs/a.docx"; at "/" no extra slash is added.
					for(int i = 0; i < oSelectList.size(); i++)
					{
						File oFile = new File(oSelectList.get(i));
						FileListItem oItem = new FileListItem();
						oItem.path = oFile.getParent();
						oItem.name = WebStorageAPI.cutExtension(oFile.getName());
						oItem.ext = WebStorageAPI.cutFileName(oFile.getName());
						oItem.updateTime = oFile.lastModified();
						oItem.size = oFile.length();
						m_oSelectedList.add(oItem);
						
						// check folder exist
						String strFullPath;
						if(m_strCurPath.equals("/"))
							strFullPath = "/";
						else
							strFullPath = m_strCurPath+"/";
						if(FileManager.isExist(strFullPath + oItem.getFullFileName(),
												false,
												this,
												m_nServiceType,
												m_strStorageId))
						{
							// Stops at the first name already present, leaving the selection list
							// holding the files up to that one.
							bExist = true;
							break;
						}
					}
					FileListItem oTargetItem = new FileListItem();
					// At the storage root the target folder has a null file id; elsewhere it comes
					// from WebFileManager and stays unset when the lookup returns null.
					if(m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType)))
					{
						oTargetItem.fileId = null;
					}
					else
					{
						// file id get
						WebFileManager oManager = WebFileManager.getInstance(this);
						FileListItem oWebItem = oManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, m_strCurFileId);
						if(oWebItem != null)
							oTargetItem.fileId = oWebItem.fileId;
					}

					oTargetItem.isFolder = true;
					oTargetItem.path = m_strCurPath;
					oTargetItem.type = m_nStorageType;

					// An empty list falls back to the current service type for the target.
					if(m_oFileList.size() == 0)
						oTargetItem.serviceType = m_nServiceType;
					else
						oTargetItem.serviceType = m_oFileList.get(0).serviceType;

					m_oActionItem = oTargetItem;

					// A duplicate shows error -3 and clears the update state set by onUpload;
					// otherwise the upload is started with the target folder.
					if(bExist)
					{
						onToastMessage(FileError.getErrorMessage(this, -3));
						setUpdateState(false);
					}
					else
					{
						onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
					}
				}
				else if(resultCode == Activity.RESULT_CANCELED)
				{
					setUpdateState(false);
				}
				break;
			// Request 4136 reloads the list and 4137 calls onUpdateMedia, each only on RESULT_OK.
			case 4136:
				if(resultCode == Activity.RESULT_OK)
					onUpdateList();
				break;
			case 4137:
				if(resultCode == Activity.RESULT_OK){
					onUpdateMedia();
				}
				break;
			case PODefine.Request.DIALOG_INPUT_PASSWORD:
				if(resultCode == Activity.RESULT_OK && oIntent != null)
				{
					String strPassWord = oIntent.getStringExtra("key_input_filedhint");
					// The typed password is handed to unzipProgressHandler as message code 4.
					Message msg = new Message();
					msg.what = 4;
					msg.obj  = strPassWord;
					unzipProgressHandler.sendMessage(msg);
					
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onButtonClick(View oButton)
	{
		super.onButtonClick(oButton);
	}

	@Override
	public void onOrientationChanged()
	{
		m_nOrientation = this.getResources().getConfiguration().orientation;
		switch(m_nStorageType)
		{
			case 1:
			case 2:
				// For storage types 1 and 2, landscape outside multi-window shows the folder tree
				// and attaches a new drag listener sized to the current display width; otherwise
				// the select-folder path bar is shown.
				if(m_nOrientation == Configuration.ORIENTATION_LANDSCAPE && !isInMultiWindowMode())
				{
					setShowFolderPath(false);
					setShowFolderTree(true);
					setShowSelectFolderPath(false);
					mTreeSliderDragListener = new OnTreeSliderDragListener(this, 
							m_tvFileTree, m_lvFileList, m_layoutTree, m_layoutListFileTree);
					m_layoutFileTree.setOnTouchListener(mTreeSliderDragListener);
					m_layoutListFileTree.setOnTouchListener(mTreeSliderDragListener);
				}
				else
				{
					setShowFolderPath(false);
					setShowFolderTree(false);
					setShowSelectFolderPath(true);
				}
				break;
			default:
				break;
		}
		super.onOrientationChanged();
	}

	@Override
	public void onLocaleChanged(int nLocale)
	{
		// A showing dialog redraws itself so its text follows the new locale.
		m_nLocaleCode = nLocale;
		if(m_oFileDialog != null)
		{
			if(m_oFileDialog.isShowing())
				m_oFileDialog.onShow();
		}
		super.onLocaleChanged(nLocale);
	}

	@Override
	public void onUpload()
	{
		// Without a network only a toast appears; otherwise update state is set, and
		// onActivityResult clears it on cancel or on a duplicate name.
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			setUpdateState(true);
			Intent oIntent = new Intent(this, FileSelectActivity.class);
			// The file picker starts at the root path for storage type 1 in internal mode 14.
			oIntent.putExtra("key_current_folder", getRootPath(1));
			oIntent.putExtra("key_interanl_mode", 14);
			oIntent.putExtra("key_service_type", m_nServiceType);
			this.startActivityForResult(oIntent, PODefine.Request.DIALOG_UPLOAD_FILE);
		}
	}

	@Override
	public void createDialog(int nId)
	{
		switch (nId)
		{
			// Authentication failure dialog. OK returns RESULT_MOVE_STORAGE with list type 1 and
			// the last path saved for the first SD card, falling back to preference 15, then
			// finishes.
			case 400:
			{
				String strTitle = getString(R.string.po_dlg_title_account);
				String strMessage = getString(R.string.po_msg_fail_authentication);
				DialogInterface.OnClickListener oCloseListener = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface oInterface, int nButton)
					{
						RuntimeConfig oConfig = RuntimeConfig.getInstance();
						String strLastPath = StoragePathManager.getInstance().getStoragePath(m_oSDCardList.get(0).name);
						if(strLastPath == null) strLastPath = oConfig.getStringPreference(OfficeFileBrowser.this, 15,null);

						Intent oIntent = new Intent();
						oIntent.putExtra("key_list_type", 1);
						oIntent.putExtra("key_file_path", strLastPath);
						setResult(PODefine.Result.RESULT_MOVE_STORAGE, oIntent);
						finish();
					}
				};

				m_oFailAccessAccountPopup = new AlertDialog.Builder(OfficeFileBrowser.this, CMModelDefine.I.DIALOG_THEME())
			        .setIcon(R.drawable.ico_share)
			        .setTitle(strTitle)
			        .setMessage(strMessage)
			        .setPositiveButton(R.string.cm_btn_ok, oCloseListener)
			        .create();
				m_oFailAccessAccountPopup.setCanceledOnTouchOutside(false);
				// Shown only when the activity is not finishing, and not dismissed by an outside
				// touch.
				if(!this.isFinishing()) m_oFailAccessAccountPopup.show();
			}
			break;
			default:
				super.createDialog(nId);
				break;
		}
	}

	@Override
	public void onPostAction(int nAction)
	{
		
		// Other actions are stored and run later by m_runAction on m_oHandler, after the caller
		// has returned.
		if(nAction != FMACTION_WEB_STORAGE_WEBOPEN && 
				nAction != FMACTION_WEB_STORAGE_RENAME)
		{
			m_nAction = nAction;
			m_oHandler.post(m_runAction);
		}
		else
		{
			super.onPostAction(nAction);
		}
	}
	@Override
	public void onCloseThread()
	{
		// Clears the field after dismissing, so a second call does nothing.
		if(m_oWebProgress != null)
		{
			if(m_oWebProgress.isShowing())
				m_oWebProgress.dismiss();
			m_oWebProgress = null;
		}
	}

	/** 
	 * OfficeFileBrowser의 모든 File Operation중 Login - Authorization 연동 과정을 담당한다.
	 * 	만약 인증이 이미 이뤄졌다면 바로 List를 가져온다.
	 * @param oItem : WebStorage에 필요정보와 Service Name이 담겨서 들어온다.
	 */	
	private void fileOperationLogin(WebAccountListItem oItem)
	{
		// Credentials are stored in fields because the login itself runs later in m_runAction,
		// which reads them there.
		m_strAccountId = oItem.name;
		m_strAccountToken1 = oItem.authToken1;
		m_strAccountToken2 = oItem.authToken2;
		m_nLoginType = 2;
		m_nAccountType = oItem.serviceType;

		CMLog.d(tag,"fileOperation Login - [Account ID] "+oItem.name+" [ServiceType] "+oItem.serviceType+" [IsAccount] "+oItem.isAccount);

		// Without a network a toast appears, the progress dialog is turned off and no login is
		// posted.
		if (!Utils.isNetworkConnected(this)){
			onToastMessage(getString(R.string.cm_err_network_connect));
			offProgressDlg();
		} else {
			m_oSelectedItem = oItem.clone();
			// An item without an account opens AddAccountActivity for its service type instead of
			// logging in.
			if(!oItem.isAccount){
				Intent oIntent = new Intent(this, AddAccountActivity.class);
				oIntent.putExtra("key_service_type", oItem.serviceType);
				this.startActivityForResult(oIntent, PODefine.Request.DIALOG_ADD_ACCOUNT);
			} else {
				m_oWebProgress = new ProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
				m_oWebProgress.setCanceledOnTouchOutside(false);
				m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_login));
				// System keys pass through; Back cancels by finishing the whole activity; every
				// other key is consumed while the dialog shows.
				m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						boolean bDispatch = true;
						if(Utils.isSystemKey(keyCode))
							bDispatch = false;
						else if(keyCode == KeyEvent.KEYCODE_BACK)
						{
							onToastMessage(getString(R.string.fm_err_canceled_by_user));
							finish();
						}
						return bDispatch;
					}
				});
				m_oWebProgress.show();
				// Posting the login after showing the dialog lets m_runAction apply storage type 2
				// and reload the list.
				onPostAction(FMACTION_WEB_STORAGE_LOGIN);
			}
		}
	}

	private void fileOperationDownload(FileListItem oItem)
	{
		// A null item reuses the current selection list.
		if(oItem != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(oItem);
		}
		// Any folder in the selection aborts the download with a toast.
		for(int i = 0; i < m_oSelectedList.size(); i++)
		{
			if(m_oSelectedList.get(i).isFolder)
			{
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			// Picks a local destination folder in internal mode 15; the result is handled by the
			// base class.
			m_oSelectedList.setMode(0);
			Intent oIntent = new Intent(this, FileSelectActivity.class);
			oIntent.putExtra("key_current_folder", getRootPath(1));
			oIntent.putExtra("key_interanl_mode", 15);
			oIntent.putExtra("key_service_type", m_nServiceType);
			this.startActivityForResult(oIntent, PODefine.Request.DIALOG_DOWNLOAD_FOLDER);
		}
	}

	private void fileOperationSearch(int nType, String strKeyword)
	{
		Intent oIntent = new Intent(this, SearchListActivity.class);
		// The search covers the whole current storage from its root; a keyword is sent only for
		// search type 0.
		oIntent.putExtra("key_search_path", getRootPath(m_nStorageType));
		oIntent.putExtra("key_search_type", nType);
		oIntent.putExtra("key_service_type", m_nServiceType);
		switch(nType)
		{
			case 0:
				oIntent.putExtra("key_search_key", strKeyword);
				break;
			default:
				break;
		}
		oIntent.putExtra("key_account_id", m_strStorageId);
		oIntent.putExtra("key_storage_type", m_nStorageType);
		this.startActivityForResult(oIntent, PODefine.Request.DIALOG_OPEN_SEARCH);
	}

	@Override
	protected void makeRootList()
	{
		// The logout is posted, so m_nServiceType is reset to -1 only after the base class has
		// built the root list.
		onPostAction(FMACTION_WEB_STORAGE_LOGOUT);
		super.makeRootList();
	}

	@Override
	public void isSdCardAction(String action)
	{
		// Only storage type 1 reacts; the open dialog is told the card was removed.
		if (m_nStorageType == 1)
		{
			if (m_oFileDialog != null && m_oFileDialog.isShowing())
				m_oFileDialog.onSDCardRemoved();
			if(m_nStorageType != 2)
			{
				File oFile = new File(m_strCurPath);
				if(!oFile.exists())
				{
					// 열린상태의 메뉴를 닫는다.
					closeContextMenu();
					initState();
				}

				// If the item whose menu may be open no longer exists, the menu is closed.
				if(m_oSelectedItem != null)
				{
					File oSelectedItemFile = new File(m_oSelectedItem.getAbsolutePath(this));
					if(!oSelectedItemFile.exists())
					{
						// 열린상태의 메뉴를 닫는다.
						closeContextMenu();
					}
				}
			}

			// When resumed, the card list, navigation panel, list and tree are rebuilt after 1000
			// ms; the tree adapter is reset and the tree shown again in landscape.
			if(m_bResume)
			{
				m_oHandler.postDelayed( new Runnable(){
					@Override
					public void run()
					{
						makeSDCardList();

						m_oNaviFragment.fill();
						onUpdateList();

						m_oTreeAdapter = null;
						if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE )
						{
							setShowFolderTree(true);
						}
					}
				}, 1000);
			}
			else
				m_bNeedToUpdateSDList = true;
		}
	}

	@Override
	public void updateScreen()
	{
		// For storage type 2, if the service name matches entry 1 or 0 of CLOUD_SERVICE_NAME and
		// the system has no account of the matching type, the activity finishes.
		if(m_nStorageType == 2){
			Account[] accounts = null;
			
			AccountManager am = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
			
			if(WebStorageAPI.WSConfigDataList != null){
				if (WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[1])) {
					accounts = am.getAccountsByType("com.dropbox.android.account");
				} else if (WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[0])) {
					accounts = am.getAccountsByType("com.google");
				}
				
				if(null != accounts && 0 == accounts.length ) {
					finish();
					return ;
				}
			}
		}
		
		// A failed web list shows dialog 400; BadTokenException is caught when the window can no
		// longer show dialogs.
		if(m_bFailToMakeWebFileList)
		{
			try{
				createDialog(400);
			}catch(WindowManager.BadTokenException e){
				e.printStackTrace();
			}
		}
		else
		{
			// update path title
			setTitleBar();
			super.updateScreen();
			if(m_bIsRefresh)
			{
				onToastMessage(getString(R.string.po_msg_list_created));
				m_bIsRefresh = false;
			}
		}
	}

	/**
	 * Resizes the tree pane while dragging and folds or unfolds it on a short tap. For a 1280 px
	 * display: max width 640, min 320, adapter minimum view width 426.
	 */
	private static class OnTreeSliderDragListener implements View.OnTouchListener{
		/**
		 * Raw x at touch down; moves that return to this x are ignored.
		 */
		int mPrevX;
		int mMaxLandWidth;
		int mMinLandWidth;
		View mTreeView;
		View mListView;
		View mTreeSliderView;
		View mListSliderView;
		private Context mContext;
		private final int STANDARD_TIME = 500;
		private FolderTreeAdapter<?> mTreeAdapter;
		/**
		 * Last tree width set by a drag or recorded on folding; 0 until then, and unfolding then
		 * uses the maximum width.
		 */
		private int mLandWidth;
		
		/**
		 *	OnTreeSliderDragListener 생성자.
		 * a_activity : 한 화면 중 tree view와 list view가 공존하는 경우를 전제함.
		 * a_treeView : 전제될 화면구조에서 이름 그대로 tree view.
		 * a_listView : 전제될 화면구조에서 이름그대로 list view.
		 * a_treesliderView : 전제될 화면구조에서 tree view와 list view 사이의 영역.
		 * a_listsliderView : 전제될 화면구조에서 tree view와 list view 사이의 영역.
		 */
		public OnTreeSliderDragListener( Activity a_activity, View a_treeView, View a_listView, View 
				a_treesliderView, View a_listsliderView){
			mTreeView = a_treeView;
			mListView = a_listView;
			mTreeSliderView = a_treesliderView;
			mListSliderView = a_listsliderView;
			mContext = a_activity;
			
			int width = a_activity.getWindowManager().getDefaultDisplay().getWidth();
			
			mMaxLandWidth = (int)(width / 2.0);			
			mMinLandWidth = (int)(width / 4.0);
			mLandWidth = 0;
			
			// Assumes the tree view is a ListView; the minimum view width is set only when its
			// adapter exists.
			mTreeAdapter = (FolderTreeAdapter<?>)((ListView)mTreeView).getAdapter();
			if(mTreeAdapter != null)
				mTreeAdapter.setMinViewWidth(width/3);
		}
		
		@Override
		public boolean onTouch(View a_view, MotionEvent a_event){
			boolean ret = true;
			// Down marks the view pressed, move resizes, up or cancel unpresses and may toggle;
			// other actions return false.
			switch(a_event.getAction()){
			case MotionEvent.ACTION_DOWN:
				a_view.setPressed(true);
				mPrevX = (int)a_event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				updateTreeSlider( a_view , (int)a_event.getRawX() );				
				break;
			// Touch Up
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				a_view.setPressed(false);
				showTreeSlider( a_view , a_event );
				break;
			default:
				ret = false;
				break;
			}
			return ret;
		}
		
		private void updateTreeSlider(View a_view, int a_width){
			
			// The raw x is used as the new tree width. Below the minimum or above the maximum only
			// the slider icon changes; within range, e.g. x=500 on 1280 px, the tree becomes 500
			// px and the adapter 500 minus 15 dp.
			if( a_width != mPrevX && mTreeSliderView.getVisibility() != View.GONE ){
				ImageView ivSlider = (ImageView)a_view.findViewById(R.id.file_tree_on);
				
				if( a_width < mMinLandWidth ){
					if( ivSlider != null )
						ivSlider.setBackgroundResource(R.drawable.fm_tree_slider_min);
				}
				else if( a_width > mMaxLandWidth ){
					if( ivSlider != null )
						ivSlider.setBackgroundResource(R.drawable.fm_tree_slider_max);
				}
				else{
					if( ivSlider != null )
						ivSlider.setBackgroundResource(R.drawable.fm_tree_slider);
					
					ViewGroup.LayoutParams lpTree = null;
					lpTree = mTreeView.getLayoutParams();
					
					lpTree.width = a_width;
					
					mTreeView.setLayoutParams(lpTree);
					int margin = Utils.dipToPixel(mContext, 15);
					mLandWidth = a_width;
					mTreeAdapter.setViewWidth(mLandWidth-margin);
					
				}
			}
		}
		
		private void showTreeSlider( View a_view, MotionEvent a_event ){
			// a short tap toggles the tree
			if( (a_event.getEventTime() - a_event.getDownTime()) < STANDARD_TIME ){
				
				ViewGroup.LayoutParams lpTree = null;
				lpTree = mTreeView.getLayoutParams();
				// Unfolding restores the last width or the maximum, gives the adapter the full
				// width, shows the tree slider and removes the list padding.
				if( mTreeSliderView.getVisibility() == View.GONE ){
					if(mLandWidth > 0){
						lpTree.width = mLandWidth;
					}else{
						lpTree.width = mMaxLandWidth;
					}
					mTreeAdapter.setViewWidth(lpTree.width);
					
					mTreeSliderView.setVisibility(View.VISIBLE);
					mListSliderView.setVisibility(View.GONE);
					mListView.setPadding(0, 0, 0, 0);
					mTreeView.setLayoutParams(lpTree);
				}
				else{
					// Folding remembers the current width, pads the list by 15 dp and brings the
					// list slider to the front.
					int margin = Utils.dipToPixel(mContext, 15);
					mLandWidth = lpTree.width;
					mTreeAdapter.setViewWidth(mLandWidth-margin);
					
					mTreeSliderView.setVisibility(View.GONE);
					mListSliderView.setVisibility(View.VISIBLE);
					mListView.setPadding(margin, 0, 0, 0);
					
					mListSliderView.bringToFront();
				}
			}
		}
	}
}
