/*
 * Shows the user's favorite files in a sortable list and lets them open, inspect or manage each
 * entry. onCreate configures the shared file adapter from stored sort preferences, and updateList
 * rebuilds m_oFileList from FavoriteListManager. A click on a supported local file starts
 * OfficeLauncherActivity, and onActivityResult turns its result codes into toasts. A local zip
 * instead offers to return its folder to the caller through RESULT_GOTO_FOLDER. m_bResumed decides
 * whether an SD card change refreshes the list at once or is deferred through
 * m_bNeedToUpdateSDList.
 */
package com.privenex.polarisoffice5.favorite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * <pre>
 * 즐겨찾기 파일 목록 화면 액티비티.
 * </pre>
 */
public class FavoriteListActivity extends OfficeFileBaseActivity {
	
	///////////////////////////////////////////////////
	// Instance Fields
	///////////////////////////////////////////////////
	private boolean m_bResumed = false;

	
	///////////////////////////////////////////////////
	// Inherited Methods
	///////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		m_nListType = 5;
		m_nInternalMode	= 4;
		
		setEmptyScreen(R.drawable.img_no_favorites, R.string.fm_msg_no_favorite);
		showEmptyScreen(true);

		// The sort field is read from preference key 34, defaulting to 6, and the same key and
		// field are passed to isAscending so the stored direction matches the stored field.
		int nSortType = m_oSetting.getIntPreference(this, 34, 6);
		boolean bAscending = m_oSetting.isAscending(this, 34, nSortType);
		m_oFileAdapter.setSortField(nSortType);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setListType(2);
		m_oFileAdapter.setShowFavorite(true);

		onOrientationChanged();
		setTitleBar();
	}
	
	@Override
	public void onPause() {
		// Cleared before the base pause so an SD card event arriving while paused sets
		// m_bNeedToUpdateSDList instead of posting a delayed refresh.
		m_bResumed = false;
		super.onPause();
	}	
	
	@Override
	public void onResume() {
		// manage settings
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		
		// The empty screen is recomputed from the adapter's current count on each resume rather
		// than kept from onCreate, where it was forced on.
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		m_oFileAdapter.notifyDataSetChanged();
		
		m_bResumed = true;
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position and top offset are stored for the current depth before any branching, so they
		// are kept even when the click is passed to the base class.
		m_oMapItemIdx.put(m_nCurDepth, position);
		m_oMapItemTop.put(m_nCurDepth, v.getTop());

		if (getSelectMode() != 0) {
			super.onListItemClick(l, v, position, id);
			return;
		}
		
		FileListItem oItem = getFileItem(position);
		m_oSelectedItem = oItem;
		
		// Folders are ignored, so tapping one does nothing in this list.
		if (oItem.isFolder) {
			return;
		} else {
			// A serviceType of -1 marks local storage, as the comment in the context menu notes; a
			// local zip is not opened but triggers dialog 102, which offers to go to its folder.
			if(!oItem.isFolder && oItem.ext.equalsIgnoreCase("zip") 
					&& oItem.serviceType == -1){
				createDialog(102);
				
			}else{
				String strPath = oItem.getAbsolutePath(this);
				
				
				// A supported local file is opened with INTCMD 0 and its absolute path under
				// DIALOG_OPEN_DOCUMENT, so onActivityResult can report failures, and the path is
				// also added to the recent files database.
				if (oItem.isSupported()) {
					if (oItem.serviceType == -1) {
						lockScreenOrientation();
						Intent intent = new Intent(this, OfficeLauncherActivity.class);
						intent.putExtra("INTCMD", 0);
						intent.putExtra("key_filename", oItem.getAbsolutePath(this));
						startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_DOCUMENT);	
						RecentFileManager oLocalDB = RecentFileManager.getInstance();
						oLocalDB.InsertFileInfoToDB(this, oItem.getAbsolutePath(this));
					}else{
						super.onListItemClick(l, v, position, id);
					}
				} else {
					// Unsupported local files go to onUnknownExt; remote files, supported or not,
					// are left to the base class.
					if (oItem.serviceType == -1) {
						onUnknownExt(strPath);
					} else {
						super.onListItemClick(l, v, position, id);
					}
				}
			}
		}
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Starts true so every back-key branch that only breaks reports the key as consumed.
		boolean bResult = true;
		switch (keyCode) {
		// Back closes an open sliding menu first, then defers to the base class in select mode,
		// then finishes if the model option allows it.
		case KeyEvent.KEYCODE_BACK:
			// HOME화면이 열려 있을때는 메뉴 닫기부터.
			if(m_oSlidingMenu.isBehindShowing()){
				m_oSlidingMenu.showAbove();
				break;
			}

			if (getSelectMode() != 0) {
				bResult = super.onKeyUp(keyCode, event);
				break;
			}
			// 백키로 종료하는 옵션.
			if (CMModelDefine.B.USE_FINISH_BACKKEY()) {
				finish();
				break;
			}
		// Also reached by fall-through when the back key finishes nothing, so the base class
		// handles it.
		default:
			bResult = super.onKeyUp(keyCode, event);
		}
		
		return bResult;
	}
	
	
	@Override	
	public void onConfigurationChanged(Configuration newConfig){
		// onOrientationChanged runs only when the orientation differs from the stored
		// m_nOrientation, not on every configuration change.
		if(m_nOrientation != newConfig.orientation){
			onOrientationChanged();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * 선택한 파일의 경로를 결과로 돌려주고 화면을 닫는다.
	 */
	private void fileOperationGotoFolder(FileListItem oItem) {
		Intent intent = new Intent();
		intent.putExtra("key_storage_path", oItem.path);
		intent.putExtra("key_storage_file", oItem.getFullFileName());
		
		setResult(PODefine.Result.RESULT_GOTO_FOLDER, intent);
		finish();
	}
	
	
	@Override
	public void createDialog(int nDlgID) {
		switch (nDlgID) {
		case 102:
			String gototMsg = "";
			
			if ( m_oSelectedItem != null ) {
				gototMsg = String.format(getString(R.string.string_filemanager_favorite_zip_file_open), m_oSelectedItem.getFullFileName());
				
				AlertDialog m_oGoToPopup = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME())
						.setIcon(R.drawable.ico_share)
						.setTitle(R.string.open)
						.setMessage(gototMsg)
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses m_oSelectedItem as it is when OK is pressed, not as it was
								// when the dialog was built.
								fileOperationGotoFolder(m_oSelectedItem);
							}
						})
						.setNegativeButton(R.string.cm_btn_cancel, null)
						.create();
				
				// Touching outside does not close the dialog; Cancel has no listener and only
				// dismisses it.
				m_oGoToPopup.setCanceledOnTouchOutside(false);
				m_oGoToPopup.show();						
			}
			break;
		default:
			super.createDialog(nDlgID);
			break;
		}	
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo oInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		m_oMapItemIdx.put(m_nCurDepth, oInfo.position);
		m_oMapItemTop.put(m_nCurDepth, oInfo.targetView.getTop());
		
		// The menu is cleared before inflating so entries from an earlier inflation are not kept.
		menu.clear();

		FileListItem oItem = (FileListItem)oInfo.targetView.getTag(R.integer.tag_file_item);
		// Folders return here, leaving an empty menu with no header.
		if(oItem.isFolder) return;
		
		m_oSelectedItem = oItem;
		// Kept as the index into WebStorageAPI.WSConfigDataList for the Google Drive check below.
		m_nServiceType = m_oSelectedItem.serviceType;
		
		MenuInflater oMenuInfla = getMenuInflater();
		oMenuInfla.inflate(R.menu.po_fm_context_menu, menu);

		// Outside select mode 0 the inflated menu is left with its resource defaults.
		if (getSelectMode() == 0) {
			menu.setHeaderTitle(oItem.getFullFileName());
			
			menu.findItem(R.id.fm_file_send).setVisible(true);
			menu.findItem(R.id.fm_file_info).setVisible(true);
			menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER());
			menu.findItem(R.id.fm_file_delete).setVisible(true);
			
			// Broadcast appears for a local file when broadcasting is enabled and its extension is
			// supported, or whenever its webExt is supported, whatever the setting.
			if((!oItem.isFolder && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oItem.ext))  
					|| FileUtils.isSupportedBroadcast(oItem.webExt)){
				menu.findItem(R.id.fm_file_broadcast).setVisible(true);
			}else{
				menu.findItem(R.id.fm_file_broadcast).setVisible(false);
			}
			
			menu.findItem(R.id.fm_file_move).setVisible(true);

	
			if(oItem.isFolder){
				menu.findItem(R.id.fm_folder_rename).setVisible(true);
			}else{
				menu.findItem(R.id.fm_file_rename).setVisible(true);
			}
			
			menu.findItem(R.id.fm_file_copy).setVisible(true);
			
			// Remote items lose send, go-to-folder, delete, folder rename, copy and move.
			// Broadcast for them additionally needs the cloud broadcast option.
			if(oItem.serviceType != -1){
				menu.findItem(R.id.fm_file_send).setVisible(false);
				menu.findItem(R.id.fm_goto_folder).setVisible(false);
				menu.findItem(R.id.fm_file_delete).setVisible(false);
				menu.findItem(R.id.fm_folder_rename).setVisible(false);
				menu.findItem(R.id.fm_file_copy).setVisible(false);
				menu.findItem(R.id.fm_file_move).setVisible(false);
							
				// Google Drive 파일이면 rename 숨김
				if( WebStorageAPI.WSConfigDataList != null 
						&& WebStorageAPI.WSConfigDataList.size() > 0 
						&& WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.GoogleDrive.getServiceName()) 
						&& !oItem.isFolder ) 
				{
					menu.findItem(R.id.fm_file_rename).setVisible(false);
				}
				
				if( (CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(oItem.ext))
						|| (CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(oItem.webExt)) ){
					menu.findItem(R.id.fm_file_broadcast).setVisible(true);
				}else{
					menu.findItem(R.id.fm_file_broadcast).setVisible(false);
				}
			} 
			
			//로컬 스토리지 일 경우에는 Move메뉴 활성화
			if(oItem.serviceType == -1){
				menu.findItem(R.id.fm_file_move).setVisible(true);
			}


			/* KK 외부 저장소 파일은 Rename, Delete, Move 기능이 제거됨. */
			if (CMModelDefine.isKkExternalFile(oItem.path)) {
				menu.findItem(R.id.fm_folder_rename).setVisible(false);
				menu.findItem(R.id.fm_file_rename).setVisible(false);
				menu.findItem(R.id.fm_file_move).setVisible(false);
				menu.findItem(R.id.fm_file_delete).setVisible(false);
			}
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		FileListItem oFileItem;	
		
		// With no item stored by the context menu, the item is taken from the tag of the view that
		// raised the menu.
		if(m_oSelectedItem == null){
			AdapterView.AdapterContextMenuInfo oInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			oFileItem = (FileListItem)oInfo.targetView.getTag(R.integer.tag_file_item);
		}
		else{
			oFileItem = m_oSelectedItem;
		}
		
		int nItemID = item.getItemId();
		boolean bReturn = false;

        // Only go-to-folder is handled here; every other menu item is passed to the base class.
        if (nItemID == R.id.fm_goto_folder) {
        	fileOperationGotoFolder(oFileItem);
        	bReturn = true; 
        } else if (nItemID == R.id.fm_file_send) {
        	bReturn = super.onContextItemSelected(item);
        } else if (nItemID == R.id.fm_file_info) {
        	bReturn = super.onContextItemSelected(item);
        } else {
        	bReturn = super.onContextItemSelected(item);
        }

		return bReturn;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PODefine.Request.DIALOG_OPEN_DOCUMENT:
	        switch (resultCode) {
	        // Result 4099 shows the cancelled-by-user toast and 4100 the open-failure toast; any
	        // other result is silent.
	        case 4099:
	        	onToastMessage(getString(R.string.fm_err_canceled_by_user));
	        	break;
	        case 4100:
	        	onToastMessage(getString(R.string.po_msg_thumbnail_open_fail));
				break;
	        default:
	        	break;
		    }        	
			break;
		case PODefine.Request.DIALOG_OPEN_EXTRACT:
			// The zip path, charset and move flag from the returned intent are passed unchanged to
			// unzip.
			if(resultCode == RESULT_OK){
				String sSelectedItemPath = data.getStringExtra("key_zip_file");
				String sSelectedZipFileCharset = data.getStringExtra("key_zip_charset");
				boolean m_bZipMove = data.getBooleanExtra("key_zip_move", false);
				unzip(sSelectedItemPath, sSelectedZipFileCharset, m_bZipMove);
			}
			break;
		case PODefine.Request.DIALOG_INPUT_PASSWORD:
			// The password re-entered for an encrypted zip is sent to unzipProgressHandler as
			// message 4 with the password as its object.
			if(resultCode == RESULT_OK && data != null){	// PW 다이얼로그 (암호걸린 압축파일 unzip시 암호입력 다시 받기 위함)
				String strPassWord = data.getStringExtra("key_input_filedhint");
				Message msg = new Message();
	        	msg.what = 4;
	        	msg.obj = strPassWord;
	        	unzipProgressHandler.sendMessage(msg);
			}
			break;	
		default:
			break;
		}
	}

	
	@Override
	public void onLocaleChanged(int nLocale) {
		// The new locale is stored before the open file dialog is redrawn and before the base
		// class handles the change.
		m_nLocaleCode = nLocale;

		// 열려 있는 파일 다이얼로그를 다시 그린다.
		if(m_oFileDialog != null && m_oFileDialog.isShowing()){
			m_oFileDialog.onShow();
		}
		super.onLocaleChanged(nLocale);
	}	
	
		

	@Override
	public void onButtonClick(View v) {
		super.onButtonClick(v);
	}
	
	
	public void onDeleteFavorite(){
		// Each non-null selected item is removed from the favorites database by absolute path, and
		// the list is refreshed after every removal. Select mode is reset to 0 after the loop,
		// even if nothing was removed.
		int size = m_oSelectedList.size();
		for (int i = 0; i < size; i++) {
			FileListItem oItem = m_oSelectedList.get(i);
			if (oItem != null) {
				FavoriteListManager oFavorite = FavoriteListManager.getInstance(this);
				String strPath = oItem.getAbsolutePath(this);
				oFavorite.deleteFile(strPath);
				onUpdateList();
			}
		}	
		setSelectMode(0);						
	}	
	
	
	@Override
	protected void updateList() {
		// Runs only when updatable; it marks the update as started, rebuilds the list and then
		// calls onPostUpdate.
		if (this.isUpdatable() == true) {
			this.setUpdateState(true);
			this.reloadFavoriteFiles();
			this.onPostUpdate();
		}
	}	
	
	
	private void reloadFavoriteFiles() {
		// The adapter's current direction is passed to the manager, and a new list replaces the
		// old one. Every returned item is flagged isFavorite before being added.
		boolean bAscending = m_oFileAdapter.isAscending();
		m_oFileList = new ArrayList<FileListItem>();
		
		for ( FileListItem oFileListItem: FavoriteListManager.getInstance(this).getFavoriteFiles(bAscending)) {
			oFileListItem.isFavorite = true;
			m_oFileList.add(oFileListItem);					
		}
	}	
	
	
	@Override
	public void isSdCardAction(String nowAction){
		// When resumed, the SD card list, navigation fragment and file list are rebuilt after a
		// 1000 ms delay; otherwise only the flag is set. The open dialog is notified in both
		// cases.
		if(m_bResumed){
			m_oHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					makeSDCardList();
					m_oNaviFragment.fill();
					onUpdateList();
				}
			}, 1000);
		} else {
			m_bNeedToUpdateSDList = true;
		}
	
		// SD카드 상태 변경을 열려 있는 파일 다이얼로그에 알린다.
		if(m_oFileDialog != null && m_oFileDialog.isShowing()){
			m_oFileDialog.onSDCardRemoved();
		}
	}
}
