/*
 * Lists every document found by a background search of external storage, then lets the user open,
 * send, inspect or locate them. Each search passes through updateList, which keeps a three-state
 * cycle in m_nStatus: NONE checks whether the stored list is stale, CONFIRM starts searchList, and
 * FINISH rebuilds and sorts the results in removeList. searchList runs a FileAsyncController whose
 * messages come back through uiUpdateHandler to drive the progress dialog, add items and end the
 * search. m_bFinish is false only while a search runs; updateList skips its work during that time,
 * and item messages that arrive once it is true are dropped.
 */
package com.privenex.polarisoffice5.types;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import java.io.File;
import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

public class AllTypesListActivity extends OfficeFileBaseActivity
{
	/**
	 * The tag is used for every log call in this activity.
	 */
	private String tag = "AllTypesListActivity";
	
	private static final int SEARCH_STATUS_NONE = 0;
	private static final int SEARCH_STATUS_CONFIRM = 1;
	private static final int SEARCH_STATUS_FINISH = 2;
	
	private static final int MESSAGE_CONFIRM_UPDATE = 100;

	private String SEARCH_PATH;
		
	private int	m_nContentType;
	/**
	 * -1 is local storage, as in the base class; another value is a cloud service, whose search
	 * first asks before using the network.
	 */
	private int m_nServiceType = -1;
	
	/**
	 * Builds and shows the "list needs updating" confirmation on the UI thread. updateList posts
	 * to it only on SDK versions below 11, and only after a search has already run.
	 */
	private Handler m_oListHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			if( msg == null) return;
			switch (msg.what)
			{
				case MESSAGE_CONFIRM_UPDATE:
					m_oConfirmDialog = new AlertDialog.Builder(AllTypesListActivity.this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.cm_notification_title)
						.setMessage(R.string.po_msg_types_update)
						.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Yes clears the list and starts a new search through refreshList.
								refreshList();
							}
						})
						.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								// No keeps the current list and clears the updating state.
								setUpdateState(false);
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
								boolean isEscape = true;
								switch (keyCode) {
									case KeyEvent.KEYCODE_SEARCH: // Search key is consumed.
										break;
									case KeyEvent.KEYCODE_BACK: // Back key cancels the dialog.
										arg0.cancel();
										setUpdateState(false);
										break;
									default:
										isEscape = false;
								}
								return isEscape;
							}
						}).create();
	
					// The dialog can only close through its buttons or the back key, so the update
					// state is always reset.
					m_oConfirmDialog.setCanceledOnTouchOutside(false);
					m_oConfirmDialog.show();
					break;
			}
		}
	};

	private int m_nStatus = SEARCH_STATUS_NONE;
	private AlertDialog m_oConfirmDialog = null;
	private ProgressDialog m_oProgressDialog = null;
	/**
	 * The first search shows the create message; removeList switches this to the update message
	 * for later searches.
	 */
	private int m_nTitleId = R.string.fm_msg_progress_create;
	
	/**
	 * Becomes true at the first refreshList, so a later stale list asks before searching again on
	 * older SDKs.
	 */
	private boolean m_bSearch = false;
	/**
	 * True whenever no search is running; cancelling the progress dialog or pressing back also
	 * sets it, which stops the handler from adding more items.
	 */
	private boolean m_bFinish = true;
	private boolean m_bResume = false;
	
	private Context m_oRootContext = null;

	@Override
	public void onCreate(Bundle icicle)
	{
		CMLog.d(tag, "onCreate()");
		super.onCreate(icicle);
		
		SEARCH_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
		
		RuntimeConfig.getInstance().initializeSetting( this );
		
		m_nListType = 3;

		// The root context is the top-most parent activity
		Activity oActivity = this;
		// Walks up the parent chain until getParent returns null, so the progress dialog in
		// startProgressing is attached to the outermost activity.
		do
		{
			m_oRootContext = oActivity;
		} while( ( oActivity = oActivity.getParent()) != null);
		m_nContentType = 11;
		
		setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_all);

		if(m_oFileAdapter == null)
			m_oFileAdapter = new FileListAdapter( this );
		
		// The saved sort field and direction are restored into the adapter before any search fills
		// it.
		int nSortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField());
		boolean bIsAscending = m_oSetting.isAscending(this, 32, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bIsAscending);
		m_oFileAdapter.setShowFavorite(true);
		m_oFileAdapter.setListType(m_nListType);
		
		onOrientationChanged();
		
		setTitleBar();
	}
		
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		CMLog.d(tag, "onListItemClick()");
		FileListItem oItem = getFileItem( position );
		String strPath = oItem.getAbsolutePath( this );
		
		// Supported files open in the launcher and are recorded as recent; any other extension
		// goes to onUnknownExt.
		if ( oItem.isSupported() )
		{  
			Intent intent = new Intent( this, OfficeLauncherActivity.class );
			intent.putExtra( "INTCMD", 0 );
			intent.putExtra( "key_filename", oItem.getAbsolutePath( this ) );
			startActivity( intent );
			RecentFileManager oRecent = RecentFileManager.getInstance();
			oRecent.InsertFileInfoToDB(this, oItem.getAbsolutePath( this ));
		}
		else
			onUnknownExt(strPath);
	}
	
	@Override
	public void onResume()
	{
		CMLog.d(tag, "onResume()");
		showEmptyScreen( m_oFileAdapter.getCount() == 0);
		
		setShowExt( RuntimeConfig.getInstance().getBooleanPreference( this, 13, true));
		
		setSortField();
		m_bResume = true;		
		
		// On SDK 11 and later, returning to a finished list always reruns the full search.
		if(Build.VERSION.SDK_INT >= 11)
		{
			if(m_nStatus == SEARCH_STATUS_FINISH)
				refreshList();
		}
		
		onOrientationChanged();
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		CMLog.d(tag, "onPause()");
		m_bResume = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		CMLog.d(tag, "onDestroy()");
		// Pending messages are dropped, so no confirm dialog or search update runs after the
		// activity is destroyed.
		if ( m_oListHandler != null )
		{
	        m_oListHandler.removeCallbacksAndMessages( null );
		}
		
		if( uiUpdateHandler != null)
		{
			uiUpdateHandler.removeCallbacksAndMessages( null );
		}
		super.onDestroy();
	}
	
	private void fileOperationGotoFolder( FileListItem oFileListItem )
	{ 
		// Hands the file's folder and name back to the caller with RESULT_GOTO_FOLDER and closes
		// this list.
		Intent oIntent = new Intent();
		oIntent.putExtra( "key_storage_path", oFileListItem.path );
		oIntent.putExtra( "key_storage_file", oFileListItem.getFullFileName() );
		setResult( PODefine.Result.RESULT_GOTO_FOLDER, oIntent );
		finish();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		CMLog.d(tag, "onCreateContextMenu()");
		
		AdapterView.AdapterContextMenuInfo oMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		// Stores the pressed position and its view top for the current depth, so the scroll
		// position can be restored later.
		m_oMapItemIdx.put(m_nCurDepth, oMenuInfo.position);
		m_oMapItemTop.put(m_nCurDepth, oMenuInfo.targetView.getTop());
		
		menu.clear();

		FileListItem oFileItem = (FileListItem) oMenuInfo.targetView.getTag(R.integer.tag_file_item);
		
		// Folders get an empty menu. Only files set m_oSelectedItem and inflate the file menu, and
		// "go to folder" appears only when the browser is enabled.
		if ( !oFileItem.isFolder )
		{
			m_oSelectedItem = oFileItem;
			getMenuInflater().inflate( R.menu.po_fm_context_menu, menu );
			menu.setHeaderTitle( getResources().getString(R.string.po_menu_title_file ));
			
			//set send
			menu.findItem(R.id.fm_file_send).setVisible(true);
			//set info
			menu.findItem(R.id.fm_file_info).setVisible(true);
			//set goto Folder
			menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER());
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		CMLog.d(tag, "onContextItemSelected()");

		// m_oSelectedItem is set only by onCreateContextMenu. If it is missing, the item is read
		// again from the menu's target view.
		FileListItem oFileItem = m_oSelectedItem;
        if( oFileItem == null )
        {
        	AdapterView.AdapterContextMenuInfo oMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();		
    		oFileItem = (FileListItem) oMenuInfo.targetView.getTag(R.integer.tag_file_item);
        }
        
        boolean bResult = false;	
		int nId = item.getItemId();
		
		if ( nId == R.id.fm_goto_folder )
		{
			fileOperationGotoFolder( oFileItem );
			bResult = true;
		}
		else if ( nId == R.id.fm_file_send )
		{
			bResult = super.onContextItemSelected(item);
		}
		else if ( nId == R.id.fm_file_info )
		{
			bResult = super.onContextItemSelected(item);
		}
		else
			bResult = super.onContextItemSelected(item);
		
		return bResult;
	}
	
	@Override
	public void onButtonClick( View v )
	{
		CMLog.d(tag, "onButtonClick()");
		// The button is disabled before delegating, so a second tap is ignored until it is enabled
		// again.
		if( !Utils.isButtonEnable() )
			return;
		
		Utils.setButtonDisable();
		
		v.getId();
		
		super.onButtonClick( v );
	}
	
	@Override
	public void onLocaleChanged( int nLocale )
	{
		CMLog.d(tag, "onLocaleChanged()");
		m_nLocaleCode = nLocale;
		this.closeContextMenu();
		// With no SD card on local storage the no-card text is shown; otherwise the configured
		// empty text, or the generic one if none is set.
		if( !FileUtils.isSdcard(this) && isLocalStorage() == true)
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
		else if( m_nEmptyTextId > 0 )
			m_tvEmptyText.setText( m_nEmptyTextId );
		else
			m_tvEmptyText.setText(R.string.fm_msg_no_items);
		// Open dialogs are given their text again in the new locale.
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
		{
			m_oProgressDialog.setMessage(this.getString(m_nTitleId));
		}
		
		if(m_oConfirmDialog != null && m_oConfirmDialog.isShowing())
		{
			m_oConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oConfirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			m_oConfirmDialog.setMessage(this.getString(R.string.po_msg_types_update));
		}
		
		super.onLocaleChanged(nLocale);
	}

	public void refreshList()
	{
		CMLog.d(tag, "refreshList()");
		// Clears the list and its stale flag, then sets CONFIRM so the next updateList pass
		// started from onUpdateList calls searchList.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		m_nStatus = SEARCH_STATUS_CONFIRM;
		m_bFinish = true;
		m_bSearch = true;
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		onUpdateList();        
	}
	
	@Override
	public void isSdCardAction(String nowAction)
	{
		CMLog.d(tag, "isSdCardAction()");
		// Mount or unmount on local storage marks the list stale and resets the cycle. The update
		// runs now only if the activity is resumed; otherwise it waits for a later update.
		if( (nowAction.equals(Intent.ACTION_MEDIA_MOUNTED)) || (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)))
		{		
			if( m_nStorageType == 1 )
			{
				RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
				m_nStatus = SEARCH_STATUS_NONE;
				m_bFinish = true;
				if(m_bResume)
					onUpdateList();
			}
		}
	}
	
	@Override
	protected void updateList()
	{		
		CMLog.d(tag, "updateList()");
		if( m_bFinish )
		{
			m_lvFileList.setOnScrollListener( null );
			if(m_nStatus == SEARCH_STATUS_NONE)
			{
				// A search starts only when the stored flag marks this content as stale and
				// isUpdatable allows it.
				if(RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType) && isUpdatable())
				{
					setUpdateState(true);
					if(!m_bSearch)
					{
						refreshList();
					}
					else
					{
						if(Build.VERSION.SDK_INT >= 11)
							refreshList();
						else
							m_oListHandler.sendEmptyMessage(MESSAGE_CONFIRM_UPDATE);
					}
				}
			}
			else if(m_nStatus == SEARCH_STATUS_CONFIRM)
				searchList();
			else
			{				
				removeList();
				setUpdateState(false);
			}
		}
	}
	
	private void searchList()
	{
		CMLog.d(tag, "searchList()");
		m_bFinish = false;
		
		// The temporary item describes the search root: the external storage path, the wildcard
		// extension "*", and the current storage and service types.
		FileListItem oTempItem = new FileListItem();

		oTempItem.path = SEARCH_PATH;
		oTempItem.serviceType = m_nServiceType;
		oTempItem.ext = "*";
		oTempItem.type = m_nStorageType;
		
		// The selected list is reset and handed to FileManager before the controller starts.
		m_oSelectedList.clear();
		
		FileManager oFileManager = FileManager.getInstance( this );
		m_oSelectedList.setUserInfo(m_strStorageId, "");
		m_oSelectedList.setMode(0);
		oFileManager.setItemList(m_oSelectedList);
		FileAsyncControlHandler controlHandler = new FileAsyncControlHandler(this, oTempItem, uiUpdateHandler);
		
		// The controller runs at minimum thread priority and reports to uiUpdateHandler through
		// controlHandler.
		m_oAsyncController = new FileAsyncController(this, 20, oTempItem, controlHandler, false );
		m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
		
		// For local storage with external SD support, each SD card path is searched as well as the
		// main root.
		if ( m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD())
		{
			for ( int i = 0; i < m_oSDCardList.size(); i++ )
				m_oAsyncController.addPathList( m_oSDCardList.get(i).path );
		}
		
		m_oAsyncController.start();
		// The adapter is attached and the empty screen hidden while results arrive.
		m_lvFileList.setAdapter( m_oFileAdapter );
		showEmptyScreen( false );
	}
	
	private void removeList()
	{
		CMLog.d(tag, "removeList()");
		int nCount = m_oFileAdapter.getCount();
		FileListItem oItem;
		ArrayList<FileListItem> arItem = new ArrayList<FileListItem>();
		
		// Copies every item out, clears the adapter and adds them back in the same order. For
		// example, items a, b, c come back as a, b, c and are then sorted by sortFileList.
		for(int nPos=0; nPos<nCount; nPos++ )
		{
			oItem = (FileListItem)m_oFileAdapter.getItem(nPos);
			arItem.add(oItem);
		}
		
		oItem = null;
		m_oFileAdapter.clearList();
		if( !arItem.isEmpty() )
			oItem = arItem.remove(0);	
		
		while( oItem != null )
		{	
			m_oFileAdapter.addList( oItem );
			if( !arItem.isEmpty() )
				oItem = arItem.remove(0);
			else
				oItem = null;
		}
		
		// The scroll listener that updateList removed is restored only when there are items to
		// show.
		if ( m_oFileAdapter.getCount() > 0 )
		{
			m_lvFileList.setOnScrollListener( m_oScrollListener );
			m_oFileAdapter.sortFileList();
			m_oFileAdapter.notifyDataSetChanged();
			showEmptyScreen( false );
		}
		else 
			showEmptyScreen( true );
		
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		
		m_nTitleId = R.string.fm_msg_progress_update;
	}
	
	private void addList( Object oItem )
	{
		CMLog.d(tag, "addList()");
		FileListItem oFileItem;
		FavoriteListManager oFavoriteManager = FavoriteListManager.getInstance( this );
		// On local storage the message holds a path string; files that no longer exist are skipped
		// and the rest become new items with size, time and favorite state. On other storage types
		// the message is already a FileListItem.
		if( m_nStorageType == 1 )
		{
			File oFile = new File( (String)oItem );
			if( !oFile.exists() )
			{
				return;
			}
			
			oFileItem = new FileListItem();
			oFileItem.isFolder = false;
			oFileItem.type = m_nStorageType;
			oFileItem.path = oFile.getParent();
			oFileItem.setName( oFile.getName() );
			oFileItem.size = oFile.length();
			oFileItem.updateTime = oFile.lastModified();
			oFileItem.isFavorite = oFavoriteManager.isAddedFavorite( oFile.getAbsolutePath());
		}
		else
			oFileItem = (FileListItem)oItem;
		
		m_oFileAdapter.addList( oFileItem );
		m_oFileAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Dispatches controller messages: 1 opens the progress dialog, 4 adds one result, 8 marks the
	 * search finished, and 9 and 10 finish and start the FINISH pass; only 9 can show the "list
	 * created" toast.
	 */
	protected	Handler	uiUpdateHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			int updateType 	= msg.what;			
			Object msgObj	= msg.obj;

			CMLog.d(tag, "uiUpdateHandler() updateType = " + updateType);
			
			switch (updateType)
			{		
				case 1:
					startProgressing((String)msgObj);
					break;
										
				case 4:
					if( !m_bFinish )
						addList(msgObj);
					break;
					
				case 8:
					m_nStatus = SEARCH_STATUS_FINISH;
					stopProgressing();
					break;					
					
				case 9:
					// The toast appears only when results exist, the search was not cancelled, and
					// the vendor is not "FV14".
					if(!m_oFileAdapter.isEmpty() && !m_bFinish && !((CMModelDefine.S.CURRENT_VENDOR()).equals("FV14")))
						onToastMessage(getString(R.string.po_msg_list_created));
					
					m_nStatus = SEARCH_STATUS_FINISH;
					m_bFinish = true;
					stopProgressing();
					onUpdateList();
					break;
					
				case 10:
					m_nStatus = SEARCH_STATUS_FINISH;
					m_bFinish = true;
					stopProgressing();					
					onUpdateList();
					break;
			}			
		}
	};
	
	private void startProgressing(String aTitle)
	{
		CMLog.d(tag, "startProgressing()");
		// Only one progress dialog exists at a time; stopProgressing clears the field so the next
		// search builds a new one.
		if ( m_oProgressDialog == null )
		{
			m_oProgressDialog = new ProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			m_oProgressDialog.setMessage(this.getString(m_nTitleId));
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);	// outside touch 설정
			m_oProgressDialog.setCancelable(true);				// back key 설정
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog)
				{
					onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
					// Cancelling stops the controller and waits for its thread on the UI thread;
					// m_bFinish is set first so queued results are dropped.
					if ( m_oAsyncController != null )
					{	
						m_bFinish = true;
						m_oAsyncController.Cancel();
						try
						{
							m_oAsyncController.join();
						}
						catch (InterruptedException e) { }
					}
				}			
			});
			
			m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
				{
					boolean bResult = false;
					// Back sets m_bFinish and returns false, so the cancelable dialog handles it
					// as a cancel. Other non-system keys are consumed.
					if (Utils.isSystemKey(keyCode) == false)
					{
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_BACK:
								m_bFinish = true;
								break;
							default:
								bResult = true;
								break;
						}
					}
					return bResult;
				}
			});
			m_oProgressDialog.show();
		}
	}
	
	private void stopProgressing()
	{
		CMLog.d(tag, "stopProgressing()");
		if ( m_oProgressDialog != null)
		{
			try
			{
				// The field is cleared only after a successful dismiss; an exception from dismiss
				// is ignored.
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			}
			catch ( Exception e )
			{
			}
		}
	}
}
