/*
 * Lists documents of one chosen kind (word-processor, spreadsheet, presentation, text or PDF)
 * found on local storages and linked cloud accounts, grouped under storage title rows. A tab tap
 * sets m_nContentType and moveType resets the lists. updateList, driven by m_nStatus and
 * m_bFinish, then picks a storage and schedules searchList, which starts a FileAsyncController
 * whose progress and results come back as messages to uiUpdateHandler. Local hits are buffered in
 * m_oTempList and flushed by a polling thread, while cloud hits go straight into the adapter. When
 * one storage finishes, its title row is closed and the next queued storage in
 * m_oLoadingStorageList is searched; title rows can also be tapped to expand, collapse, cancel or
 * re-run one storage.
 */
package com.privenex.polarisoffice5.types;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import java.io.File;
import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Most list state it touches (m_oFileAdapter, m_oSelectedList, m_oHandler, m_nStorageType,
 * m_oAsyncController, m_nInternalMode) is inherited from OfficeFileBaseActivity. This class
 * overrides the base hooks for item clicks, context menus, refresh, the back key and loading stop
 * so that each one respects the search in progress.
 */
public class TypesListActivity extends OfficeFileBaseActivity {

    /**
     * States of the search cycle read by updateList. NONE only checks whether the kind needs a
     * refresh, CONFIRM picks the storage and schedules searchList, and FINISH settles the empty
     * screen and clears the update flag. refreshList and onRefresh set CONFIRM; messages 8, 9 and
     * 10 and onTypesListLoadingStop set FINISH; isSdCardAction sets NONE with the literal 0.
     */
    private static final int SEARCH_STATUS_NONE     = 0;
    private static final int SEARCH_STATUS_CONFIRM  = 1;
    private static final int SEARCH_STATUS_FINISH   = 2;

    /**
     * Root of the next search: the external storage directory at start and whenever the queue is
     * empty, a local title's own path, or "/" for a cloud account. It must be set before
     * searchList copies it into the request item.
     */
    private String  SEARCH_PATH;
    /**
     * Account id of the storage being searched. Together with m_nServiceType it identifies the
     * current storage's title row, and addList stamps it on every local result it builds.
     */
    private String  m_strStorageId;
    private int     m_nStatus           = SEARCH_STATUS_NONE;
    /**
     * Selected kind, using 1 for doc, 2 for ppt, 3 for xls, 7 for pdf and 8 for txt, as searchList
     * and isCurrentSearchType map them. It is saved under preference key 2 in onDestroy and read
     * back in onCreate.
     */
    private int     m_nContentType;
    /**
     * -1 while a local storage is searched; any other value is a cloud service type. A cloud value
     * makes addList put results in the adapter at once and makes message 10 advance without the
     * 500 ms delay.
     */
    private int     m_nServiceType      = -1;
    /**
     * Set by refreshList and onRefresh. Once it is set, a NONE-state update refreshes again only
     * on Honeycomb or later; older releases just clear the type-update flag.
     */
    private boolean m_bSearch           = false;
    /**
     * False only from searchList until the search ends or is stopped. While it is false,
     * updateList does nothing, message 4 results reach addList and the notify thread keeps
     * polling.
     */
    private boolean m_bFinish           = true;
    /**
     * True from moveType or onResume until onPause. isSdCardAction rebuilds the list right away
     * only while it is true; otherwise it only sets m_bNeedToUpdateSDList.
     */
    private boolean m_bResume           = false;
    /**
     * Makes message 1 rebuild the storage title rows once per refresh; refreshList and onRefresh
     * clear it again.
     */
    private boolean m_bProgressStart    = false;
    /**
     * Set first thing in onDestroy, so a delayed message 19 neither updates the title rows nor
     * starts another search.
     */
    private boolean m_bDestroy          = false;
    /**
     * Set by typesListUpdate so the next setStorageTitleBar marks the local titles idle (-1)
     * instead of making the first one the loading title; setStorageTitleBar clears it after that
     * one rebuild.
     */
    private boolean m_bUpdate           = false;

    /**
     * Title row of the storage being searched. storageTitleOpenClose compares a tapped loading
     * title with it to choose between cancelling the running search and dropping a queued storage.
     */
    private FileListItem m_oCurLoadingItem      = null;
    /**
     * The 25 strings read by getStorage, in key order; setStorageTitleBar stops reading at the
     * first null entry.
     */
    private ArrayList<String> m_oStorageItem    = null;
    /**
     * Every accepted result of the current kind across storages, plus the placeholder rows of
     * storages that had no result. It feeds the per-storage counts and the collapse, expand and
     * removal of one storage's rows.
     */
    private ArrayList<FileListItem> m_oFileList = null;
    /**
     * Local results waiting for message 18 to move them into the adapter as one sorted batch.
     */
    private ArrayList<FileListItem> m_oTempList = null;

    /**
     * Queue of title rows still to search, always taken from the front.
     * onTypesListLoadingStop(true) sets it to null and setStorageTitleSearchOrder recreates it
     * when needed.
     */
    private ArrayList<FileListItem> m_oLoadingStorageList   = null;
    /**
     * Item list handed to FileManager for each search; searchList clears it and sets the storage
     * id on it before every run.
     */
    private FileSelectedList        m_oSearchList           = null;

    /**
     * Recorded in onListItemClick before loading is stopped. If a search was running, isCanceled
     * stays false until message 8 or 10 resets it, and tapping a cloud file in that window shows
     * the busy toast.
     */
    boolean isThreadRunning = false;
    boolean isCanceled = true;

    private ImageButton m_ibDocTab;
    private ImageButton m_ibXlsTab;
    private ImageButton m_ibPptTab;
    private ImageButton m_ibTxtTab;
    private ImageButton m_ibPdfTab;

    /**
     * Polling thread started by notifyTypesList for each local search.
     */
    private Thread m_oNotifyThread;

    /**
     * Reads the saved kind, where the default 0 becomes 1 (doc), wires the five type tabs to one
     * listener and lets moveType prepare the adapter. m_nStatus is still NONE here, so moveType
     * starts no refresh; any first search comes through updateList.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Default search root until a storage title supplies its own path.
        SEARCH_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
        m_layoutType.setVisibility(View.VISIBLE);
        // The same list type 4 is given to the adapter in moveType.
        m_nListType  = 4;

        m_nContentType = RuntimeConfig.getInstance().getIntPreference(this, 2, 0);
        if (m_nContentType == 0) {
            m_nContentType = 1;
        }
        RuntimeConfig.getInstance().initializeSetting(this);

        m_ibDocTab = (ImageButton) findViewById(R.id.file_type_tab_doc);
        m_ibXlsTab = (ImageButton) findViewById(R.id.file_type_tab_xls);
        m_ibPptTab = (ImageButton) findViewById(R.id.file_type_tab_ppt);
        m_ibTxtTab = (ImageButton) findViewById(R.id.file_type_tab_txt);
        m_ibPdfTab = (ImageButton) findViewById(R.id.file_type_tab_pdf);

        m_ibDocTab.setOnClickListener(m_oClickListener);
        m_ibXlsTab.setOnClickListener(m_oClickListener);
        m_ibPptTab.setOnClickListener(m_oClickListener);
        m_ibTxtTab.setOnClickListener(m_oClickListener);
        m_ibPdfTab.setOnClickListener(m_oClickListener);

        // Created once here and reused by every searchList call.
        m_oSearchList = new FileSelectedList();
        moveType();

        onOrientationChanged();
        setTitleBar();
    }

    /**
     * Switches the kind only when a different tab is tapped; tapping the selected tab returns
     * without stopping the search. A tap counts only when Utils reports buttons enabled, and the
     * buttons are disabled before it is handled.
     */
    private View.OnClickListener m_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isButtonEnable() ) {
                Utils.setButtonDisable();
                if (v == m_ibDocTab && m_nContentType != 1) {
                    m_nContentType = 1;
                } else if (v == m_ibXlsTab && m_nContentType != 3) {
                    m_nContentType = 3;
                } else if (v == m_ibPptTab && m_nContentType != 2) {
                    m_nContentType = 2;
                } else if (v == m_ibTxtTab && m_nContentType != 8) {
                    m_nContentType = 8;
                } else if (v == m_ibPdfTab && m_nContentType != 7) {
                    m_nContentType = 7;
                } else {
                    return;
                }

                // Stops the running search and empties the queue before moveType replaces the
                // lists. A stop sets FINISH, and moveType refreshes when the status is FINISH, so
                // the new kind is searched right away.
                onTypesListLoadingStop(true);
                moveType();
            }
        }
    };

    /**
     * Storage title rows and the type 6 placeholder rows added by updateStorageTitleBar cannot be
     * opened.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        FileListItem item = getFileItem(position);
        if (item.isStorageTitle || item.type == 6) {
            return;
        }

        m_oSelectedItem = item;
        String strPath = item.getAbsolutePath(this);
        // Remembers whether a search was running, because the stop below sets m_oAsyncController
        // to null.
        if (m_oAsyncController != null) {
            isThreadRunning = true;
            isCanceled = false;
        } else {
            isThreadRunning = false;
        }
        // Any search is stopped before the item is opened or passed on.
        onTypesListLoadingStop(true);

        // In selection mode the base class handles the tap.
        if ( getSelectMode() != 0) {
            super.onListItemClick(l, v, position, id);

        } else if (item.isSupported()) {
            // A supported local file opens in OfficeLauncherActivity with INTCMD 0 and its path,
            // after the screen orientation is locked, and is then written to the recent-files
            // database.
            if (item.serviceType == -1) {
                lockScreenOrientation();

                Intent intent = new Intent(this, OfficeLauncherActivity.class);
                intent.putExtra("INTCMD", 0);
                intent.putExtra("key_filename", item.getAbsolutePath(this));
                this.startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_DOCUMENT);

                RecentFileManager recent = RecentFileManager.getInstance();
                recent.InsertFileInfoToDB(this, item.getAbsolutePath(this));
            } else {
                // A cloud file tapped while a search was running shows the busy toast instead of
                // being opened.
                if (isThreadRunning && isCanceled == false) {
                    onToastMessage( getString(R.string.fm_err_webstorage_busy) );
                } else {
                    super.onListItemClick(l, v, position, id);
                }
            }

        } else {
            // An unsupported local file goes to onUnknownExt; an unsupported cloud file goes to
            // the base class.
            if (item.serviceType == -1) {
                onUnknownExt(strPath);
            } else {
                super.onListItemClick(l, v, position, id);
            }
        }
    }

    /**
     * On Honeycomb or later, a finished search (FINISH with m_bFinish) with m_bNeedToUpdate set is
     * redone through typesListUpdate. Dismissing an open file dialog also sets m_bFinish before
     * that check.
     */
    @Override
    public void onResume() {
        if (m_oFileDialog != null && m_oFileDialog.isShowing()) {
            m_bFinish = true;
            m_oFileDialog.dismiss();
        }
        showEmptyScreen(m_oFileAdapter.getCount() == 0);
        setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
        setSortField();
        m_bResume = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            if (m_nStatus == SEARCH_STATUS_FINISH && m_bFinish && m_bNeedToUpdate) {
                // With m_nInternalMode 5 the selection is emptied and the title shows the count 0
                // before the update.
                if (m_nInternalMode == 5) {
                    m_oSelectedList.clear();
                    String countMsg = String.format(getString(R.string.fm_msg_item_select_plural), 0);
                    m_tvTitle.setText(countMsg);
                }
                typesListUpdate();
            }
        }
        onOrientationChanged();
        // The adapter is set on the list view again on every resume.
        m_lvFileList.setAdapter(m_oFileAdapter);
        super.onResume();
    }

    @Override
    public void onPause() {
        m_bResume = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so delayed messages that arrive afterwards see it.
        m_bDestroy = true;
        super.onDestroy();

        // The kind is saved under key 2 so that onCreate reopens the same tab.
        RuntimeConfig.getInstance().setIntPreference(this, 2, m_nContentType);
    }

    /**
     * Returns RESULT_GOTO_FOLDER with the item's path, file name, service type, account id and
     * parent file id to the caller, then closes this screen.
     */
    private void fileOperationGotoFolder(FileListItem item) {
        Intent result = new Intent();
        result.putExtra("key_storage_path", item.path);
        result.putExtra("key_storage_file", item.getFullFileName());
        result.putExtra("key_service_type", item.serviceType);
        result.putExtra("key_account_id", item.accountId);
        result.putExtra("key_file_id", item.parentFileId);
        setResult(PODefine.Result.RESULT_GOTO_FOLDER, result);
        finish();
    }

    /**
     * Builds the long-press menu for files only; for folders the menu is cleared and left empty.
     * Several items are set more than once below, and the last call decides.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Saves the pressed row's position and top offset under the current depth in the
        // base-class maps.
        m_oMapItemIdx.put(m_nCurDepth, info.position);
        m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());
        menu.clear();
        // The row's FileListItem is read from its view tag.
        FileListItem fileItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
        if (fileItem.isFolder) {
            return;
        } else {
            m_oSelectedItem = fileItem;
        }

        this.getMenuInflater().inflate(R.menu.po_fm_context_menu, menu);
        // Items are configured only outside selection mode.
        if ( getSelectMode() == 0 ) {
            menu.setHeaderTitle(fileItem.getFullFileName());

            //rename
            if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")){
                // On vendor FV05, rename is hidden for cloud items.
                if (fileItem.serviceType != -1) {
                    menu.findItem(R.id.fm_file_rename).setVisible(false);
                } else {
                    menu.findItem(R.id.fm_file_rename).setVisible(true);
                }
            } else {
                menu.findItem(R.id.fm_file_rename).setVisible(true);
            }


            // Local items, items on vendors other than FV05, and Google Drive items pass this
            // check; the Google Drive lookup runs only for FV05 cloud items because the earlier
            // conditions short-circuit. The send item set here is hidden again below for every
            // cloud item.
            if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV05") || fileItem.serviceType == -1
                    || WebStorageAPI.WSConfigDataList.get(fileItem.serviceType).WSName.equalsIgnoreCase(DeviceConfig.GoogleDrive.getServiceName())) { // Google Drive
                menu.findItem(R.id.fm_file_send).setVisible(true);
                menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER());
                menu.findItem(R.id.fm_file_delete).setVisible(true);
                menu.findItem(R.id.fm_file_copy).setVisible(true);
            }

            menu.findItem(R.id.fm_file_delete).setVisible(true);
            menu.findItem(R.id.fm_file_copy).setVisible(true);

            // Final rename rule: hidden for cloud items on vendor FV05 and shown otherwise, unless
            // the external-file check below hides it.
            menu.findItem(R.id.fm_file_rename).setVisible(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05") || fileItem.serviceType == -1);
            menu.findItem(R.id.fm_file_info).setVisible(true);

            // For local items broadcast needs USE_BROADCAST and a supported ext; a supported
            // webExt alone also shows it.
            if ( (!fileItem.isFolder && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(fileItem.ext)) || FileUtils.isSupportedBroadcast(fileItem.webExt)) {
                menu.findItem(R.id.fm_file_broadcast).setVisible(true);
            } else {
                menu.findItem(R.id.fm_file_broadcast).setVisible(false);
            }

            // Cloud items never get send, and broadcast for them needs both USE_BROADCAST and
            // USE_CLOUD_BROADCAST with a supported ext or webExt.
            if (fileItem.serviceType != -1){
                menu.findItem(R.id.fm_file_send).setVisible(false);
                if( (CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(fileItem.ext)) ||
                    (CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(fileItem.webExt))) {
                    menu.findItem(R.id.fm_file_broadcast).setVisible(true);
                } else {
                    menu.findItem(R.id.fm_file_broadcast).setVisible(false);
                }
            }
            // Move is switched on here for local items only.
            if (fileItem.serviceType == -1)
                menu.findItem(R.id.fm_file_move).setVisible(true);
            // Files that isKkExternalFile matches lose rename, folder rename, move and delete,
            // whatever was set above.
            if (CMModelDefine.isKkExternalFile(fileItem.path)) {
                menu.findItem(R.id.fm_folder_rename).setVisible(false);
                menu.findItem(R.id.fm_file_rename).setVisible(false);
                menu.findItem(R.id.fm_file_move).setVisible(false);
                menu.findItem(R.id.fm_file_delete).setVisible(false);
            }
        }
    }

    /**
     * Any running search is stopped first. Only goto-folder is handled here; every other item goes
     * to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        onTypesListLoadingStop(true);
        FileListItem fileItem;
        // Without a selected item, use the item of the long-pressed view
        if (m_oSelectedItem == null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            fileItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
        } else {
            fileItem = m_oSelectedItem;
        }

        if (item.getItemId() == R.id.fm_goto_folder) {
            fileOperationGotoFolder(fileItem);

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onButtonClick(View target) {
        super.onButtonClick(target);
    }

    /**
     * Picks the empty-list text: no-SD-card when there is no SD card and local storage is shown,
     * else m_nEmptyTextId when it is above 0, else the generic no-items text.
     */
    @Override
    public void onLocaleChanged(int nLocale) {
        m_nLocaleCode = nLocale;
        closeContextMenu();

        if (!FileUtils.isSdcard(this) && isLocalStorage() )
        {
            m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
        }
        else if ( m_nEmptyTextId > 0)
        {
            m_tvEmptyText.setText(m_nEmptyTextId);
        } else
        {
            m_tvEmptyText.setText(R.string.fm_msg_no_items);
        }
        super.onLocaleChanged(nLocale);
    }

    /**
     * Maps menu ids 61 to 65 onto key_list_type 1 to 5 and returns RESULT_MOVE_STORAGE; for
     * example 63 gives list type 3. Only 62 also carries the account id and service type, and any
     * other id returns a result with no list type.
     */
    @Override
    public void onMoveStorage(int menuId, String accountId, int serviceType) {
        Intent result = new Intent();
        switch (menuId) {
            case 61:
                result.putExtra("key_list_type", 1);
                break;

            case 62:
                result.putExtra("key_list_type", 2);
                result.putExtra("key_account_id", accountId);
                result.putExtra("key_service_type", serviceType);
                break;

            case 63:
                result.putExtra("key_list_type", 3);
                break;

            case 64:
                result.putExtra("key_list_type", 4);
                break;

            case 65:
                result.putExtra("key_list_type", 5);
                break;

        }
        setResult(PODefine.Result.RESULT_MOVE_STORAGE, result);
        finish();
    }

    /**
     * Empties the adapter and result list, sets CONFIRM with m_bFinish true and clears this kind's
     * type-update flag, then asks for an update so that updateList picks a storage and schedules
     * the search. Does nothing while the adapter is null.
     */
    private void refreshList() {
        if (m_oFileAdapter != null) {
            m_oFileAdapter.clearList();
            m_oFileAdapter.notifyDataSetChanged();
            m_oFileList.clear();
            m_bProgressStart = false;
            m_nStatus = SEARCH_STATUS_CONFIRM;
            m_bFinish = true;

            m_bSearch = true;
            RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
            onUpdateList();
        }
    }
    /**
     * On SD card mount or unmount while a local storage is current, this kind is marked for update
     * and the status goes back to NONE. When the screen is resumed, the SD list, navigation
     * fragment and list are rebuilt after 1000 ms; otherwise only m_bNeedToUpdateSDList is set.
     */
    @Override
    public void isSdCardAction(String nowAction) {

        if(nowAction.equals("android.intent.action.MEDIA_MOUNTED") ||
                nowAction.equals("android.intent.action.MEDIA_UNMOUNTED") )
        {
            if( m_nStorageType == 1) {
                RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
                m_nStatus = 0;
                m_bFinish = true;
                if (m_bResume)
                {
                    m_oHandler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            makeSDCardList();
                            m_oNaviFragment.fill();
                            onUpdateList();
                        }
                    }, 1000);
                }
                else
                {
                    m_bNeedToUpdateSDList = true;
                }
            }
        }
    }
    /**
     * Queues every title row in state 2 (a finished storage) for a new search without marking it
     * as waiting. It sets m_bUpdate so the rebuilt local titles start idle, then refreshes after
     * 700 ms.
     */
    @Override
    public void typesListUpdate() {
        m_bUpdate = true;

        ArrayList<FileListItem> list = m_oFileAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            FileListItem titleItem = list.get(i);
            if (titleItem.isStorageTitle) {
                if (titleItem.storageTitleType == 2 ) {
                    setStorageTitleSearchOrder(titleItem, false);
                }
            }
        }

        m_oHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, 700);
    }
    /**
     * Runs the step for the current status, and only while no search is running.
     */
    @Override
    protected void updateList() {
        if (m_bFinish) {
            // The scroll listener is detached here and attached again only when a finished search
            // left rows.
            m_lvFileList.setOnScrollListener(null);
            if (m_nStatus == SEARCH_STATUS_NONE) {
                // NONE: a refresh starts only if this kind's type-update flag is set and
                // isUpdatable allows it.
                if (RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType) &&
                     isUpdatable() ){
                    setUpdateState( false );

                    if (!m_bSearch)
                    {
                        refreshList();
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            refreshList();
                        }
                        else
                        {
                            RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
                        }
                    }
                }
            } else if (m_nStatus == SEARCH_STATUS_CONFIRM) {
                // CONFIRM: the head of the queue becomes the storage to search. A cloud account
                // gets "/" and storage type 2; a local storage gets its own path and type 1.
                if (m_oLoadingStorageList != null && m_oLoadingStorageList.size() > 0) {
                    m_strStorageId = m_oLoadingStorageList.get(0).accountId;
                    m_nServiceType = m_oLoadingStorageList.get(0).serviceType;
                    if (m_nServiceType > -1) {
                        SEARCH_PATH = "/";
                        m_nStorageType = 2;
                    } else {
                        SEARCH_PATH = m_oLoadingStorageList.get(0).path;
                        m_nStorageType = 1;
                    }
                    m_oLoadingStorageList.remove(0);
                } else {
                    m_strStorageId  = "";
                    m_nServiceType  = -1;
                    m_nStorageType  = 1;
                    SEARCH_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
                }

                // The search starts 550 ms later through m_oHandler, not inside this call.
                m_oHandler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        searchList();
                    }
                }, 550);
            } else {
                // FINISH: shows the empty screen when no rows exist, otherwise restores scrolling,
                // then clears this kind's update flag and the update state.
                if (m_oFileAdapter != null) {
                    if (m_oFileAdapter.getCount() > 0) {
                        m_lvFileList.setOnScrollListener( m_oScrollListener );
                        showEmptyScreen(false);
                    } else {
                        showEmptyScreen(true);
                    }

                    RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
                    setUpdateState(false);
                }
            }
        }
    }

    /**
     * Same reset as refreshList: empties the lists, sets CONFIRM, m_bFinish and m_bSearch, clears
     * m_bProgressStart and the type-update flag, then asks for an update.
     */
    @Override
    public void onRefresh() {
        m_oFileAdapter.clearList();
        m_oFileAdapter.notifyDataSetChanged();
        m_oFileList.clear();
        m_nStatus = SEARCH_STATUS_CONFIRM;
        m_bFinish = true;

        m_bSearch = true;
        m_bProgressStart = false;

        RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
        onUpdateList();
    }

    /**
     * The five type tabs are enabled or disabled together with the base update state.
     */
    @Override
    public void onUpdateState(boolean isUpdatable) {
        m_ibDocTab.setEnabled(isUpdatable);
        m_ibXlsTab.setEnabled(isUpdatable);
        m_ibPptTab.setEnabled(isUpdatable);
        m_ibTxtTab.setEnabled(isUpdatable);
        m_ibPdfTab.setEnabled(isUpdatable);

        super.onUpdateState(isUpdatable);
    }

    /**
     * Back closes the sliding menu first. Otherwise a running search is stopped and the key is
     * reported as not handled; otherwise selection mode goes to the base, and the screen closes
     * when USE_FINISH_BACKKEY is on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if ( m_oSlidingMenu.isBehindShowing() ) {
                m_oSlidingMenu.showAbove();
            } else if (m_oAsyncController != null) {
                onTypesListLoadingStop(true);
                bRet = false;
            } else if (getSelectMode() != 0) {
                bRet = super.onKeyUp(keyCode, event);
            } else if (CMModelDefine.B.USE_FINISH_BACKKEY()) {
                finish();
            } else {
                bRet = super.onKeyUp(keyCode, event);
            }
            break;
        default:
            bRet = super.onKeyUp(keyCode, event);
            break;
        }
        return bRet;
    }

    /**
     * Starts the thread of the controller created in searchList once a cloud connection is
     * allowed, so m_oAsyncController must be set.
     */
    @Override
    public void onAllowCloudConnection() {
        m_oAsyncController.startThread();
    }

    /**
     * Cancels the search, returns the current storage's title row to idle (-1) and switches the
     * storage fields back to local.
     */
    @Override
    public void onCancelCloudConnection() {
        if (m_oAsyncController != null) {
            m_bFinish = true;
            m_oAsyncController.Cancel();
            m_oAsyncController = null;
        }

        ArrayList<FileListItem> list = m_oFileAdapter.getList();
        for (int i=0; i<list.size(); i++) {
            FileListItem item = list.get(i);
            if (item.isStorageTitle) {
                if (item.serviceType == m_nServiceType && item.accountId.equals(m_strStorageId)) {
                    item.storageTitleType = -1;
                    m_oFileAdapter.updateList( i, item );
                }
            }
        }
        m_nServiceType = -1;
        m_nStorageType = 1;
    }

    /**
     * Receives progress messages from FileAsyncControlHandler and the adapter, and message 18 from
     * the notify thread, on the thread that built the activity.
     */
    protected Handler uiUpdateHandler = new Handler() {
        // Counts message 9, and every second one posts message 19 after 500 ms. The first 9 leaves
        // i at 1; the second raises it to 2, resets it to 0 and posts 19.
        int i = 0;
        @Override
        public void handleMessage(Message msg) {
            int updateType = msg.what;
            Object msgObj = msg.obj;

            switch (updateType)
            {
                // search result
                case 4:
                    // Results that arrive after the search finished or was stopped are dropped.
                    if (!m_bFinish) {
                        addList(msgObj);
                    }
                    break;

                // loading started
                case 1:
                    // Message 1 disables updates and, only on the first start within a refresh,
                    // rebuilds the storage title rows.
                    setUpdateState(false);
                    if (!m_bProgressStart) {
                        m_bProgressStart = true;
                        setStorageTitleBar();
                    }
                    break;

                // loading canceled
                case 8:
                    // Message 8 marks the search as cancelled and FINISH but leaves m_bFinish and
                    // m_oAsyncController unchanged.
                    isThreadRunning = false;
                    isCanceled = true;
                    m_nStatus = SEARCH_STATUS_FINISH;
                    break;

                // storage title expand / collapse
                case 14:
                    // Messages 14 and 15 are handled alike: both pass the title row to
                    // storageTitleOpenClose.
                    if (msgObj != null && msgObj instanceof FileListItem) {
                        storageTitleOpenClose((FileListItem)msgObj);
                    }
                    break;

                case 15:
                    if (msgObj != null && msgObj instanceof FileListItem) {
                        storageTitleOpenClose((FileListItem)msgObj);
                    }
                    break;

                // storage title refresh
                case 16:
                    if (msgObj != null && msgObj instanceof FileListItem) {
                        storageTitleRefresh((FileListItem)msgObj);
                    }
                    break;

                // load the next queued storage
                case 19:
                    // Message 19 closes the current storage's title row, then starts the next
                    // queued storage unless the activity is being destroyed.
                    updateStorageTitleBar();
                    if (!m_bDestroy) {
                        nextLoadingStorageTitle();
                    }
                    break;

                case 9:
                    // Message 9 finishes the search like message 10 but leaves isThreadRunning and
                    // isCanceled unchanged, and only every second 9 moves on to the next storage.
                    m_nStatus = SEARCH_STATUS_FINISH;
                    m_bFinish = true;
                    m_oAsyncController = null;
                    setUpdateState(false);
                    onUpdateList();

                    if (++i == 2) {
                        i = 0;
                        uiUpdateHandler.sendEmptyMessageDelayed(19, 500);
                    }
                    break;

                // search finished
                case 10:
                    // Message 10 records the end of the search, clears the controller and lets
                    // updateList settle the FINISH state.
                    isThreadRunning = false;
                    isCanceled = true;
                    m_nStatus = SEARCH_STATUS_FINISH;
                    m_bFinish = true;
                    m_oAsyncController = null;
                    setUpdateState( false );
                    onUpdateList();

                    // A local search reaches the title update and the next storage through message
                    // 19 after 500 ms; a cloud search does both at once.
                    if (m_nServiceType == -1)
                        uiUpdateHandler.sendEmptyMessageDelayed(19, 500);
                    else{
                        updateStorageTitleBar();
                        nextLoadingStorageTitle();
                    }
                    break;

                // move pending local results into the list
                case 18:
                    if (m_oFileAdapter != null) {
                        // This loop's i is local and hides the handler's counter field. The whole
                        // batch is added, sorted and drawn once.
                        for (int i=0; i<m_oTempList.size(); i++) {
                            m_oFileAdapter.addList(m_oTempList.get(i));
                        }
                        m_oTempList.clear();
                        m_oFileAdapter.sortTypesList();
                        m_oFileAdapter.notifyDataSetChanged();
                    }
                    break;

                // queue a storage title for loading
                case 17:
                    if (msgObj != null && msgObj instanceof FileListItem) {
                        // Message 17 appends the title row to the queue and marks it as waiting
                        // (0).
                        setStorageTitleSearchOrder((FileListItem)msgObj, true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Resets the screen for m_nContentType: clears the selection, highlights the matching tab,
     * sets the empty-screen text for the kind, replaces the queue and both result lists, and
     * applies the saved sort order. The adapter is kept, so rows of the previous kind stay until
     * refreshList clears them.
     */
    private void moveType() {
        m_oSelectedList.clear();
        // With m_nInternalMode 5 the title shows a selection count of 0.
        if (m_nInternalMode == 5) {
            String countMsg = String.format(getString(R.string.fm_msg_item_select_plural), 0);
            m_tvTitle.setText(countMsg);
        }

        switch (m_nContentType) {
            case 1:
                setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_doc);
                m_ibDocTab.setSelected(true);
                m_ibXlsTab.setSelected(false);
                m_ibPptTab.setSelected(false);
                m_ibTxtTab.setSelected(false);
                m_ibPdfTab.setSelected(false);
                break;

            case 2:
                setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_ppt);
                m_ibDocTab.setSelected(false);
                m_ibXlsTab.setSelected(false);
                m_ibPptTab.setSelected(true);
                m_ibTxtTab.setSelected(false);
                m_ibPdfTab.setSelected(false);
                break;

            case 3:
                setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_xls);
                m_ibDocTab.setSelected(false);
                m_ibXlsTab.setSelected(true);
                m_ibPptTab.setSelected(false);
                m_ibTxtTab.setSelected(false);
                m_ibPdfTab.setSelected(false);
                break;

            case 7:
                setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_pdf);
                m_ibDocTab.setSelected(false);
                m_ibXlsTab.setSelected(false);
                m_ibPptTab.setSelected(false);
                m_ibTxtTab.setSelected(false);
                m_ibPdfTab.setSelected(true);
                break;

            case 8:
                setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_txt);
                m_ibDocTab.setSelected(false);
                m_ibXlsTab.setSelected(false);
                m_ibPptTab.setSelected(false);
                m_ibTxtTab.setSelected(true);
                m_ibPdfTab.setSelected(false);
                break;
        }

        // The adapter is created on the first call only and reused for later kinds.
        if( m_oFileAdapter == null )
        {
            m_oFileAdapter = new FileListAdapter(this);
        }

        // New lists drop any queued storages and collected results of the previous kind.
        m_oLoadingStorageList = new ArrayList<FileListItem>();
        m_oFileList = new ArrayList<FileListItem>();
        m_oTempList = new ArrayList<FileListItem>();

        // Sort field and direction are read under key 33, with the adapter's current field as the
        // default.
        int sortField   = m_oSetting.getIntPreference( this, 33, m_oFileAdapter.getSortField() );
        boolean bAsc    = m_oSetting.isAscending( this, 33, sortField );
        m_oFileAdapter.setSortField(sortField);
        m_oFileAdapter.setAscending(bAsc);
        m_oFileAdapter.setShowFavorite(true);
        // uiUpdateHandler is handed to the adapter as well, so adapter events come through the
        // same switch.
        m_oFileAdapter.setTypesListHandler(uiUpdateHandler);
        m_oFileAdapter.setListType(4);

        showEmptyScreen(m_oFileAdapter.getCount() == 0);
        setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
        setSortField();
        m_bResume = true;
        // After a finished or stopped search the new kind is searched at once; on first creation
        // the status is NONE and nothing starts here.
        if (m_nStatus == SEARCH_STATUS_FINISH) {
            refreshList();
        }
    }

    /**
     * Starts one search of SEARCH_PATH for the current kind. It builds a request item with the
     * path, service type, base extension and storage type, gives FileManager a cleared item list
     * carrying the storage id, and starts a FileAsyncController whose handler reports to
     * uiUpdateHandler. Callers set the storage fields first.
     */
    private void searchList() {
        // From here message 4 results reach addList, and updateList stays idle until the search
        // ends.
        m_bFinish = false;

        FileListItem item = new FileListItem();
        item.path = SEARCH_PATH;
        item.serviceType = m_nServiceType;
        // Only the base extension of the kind goes into the request; for example, kind 3 puts
        // "xls". addList then filters results with the wider list in isCurrentSearchType.
        switch (m_nContentType) {
            case 1:
                item.ext = "doc";
                break;
            case 2:
                item.ext = "ppt";
                break;
            case 3:
                item.ext = "xls";
                break;
            case 7:
                item.ext = "pdf";
                break;
            case 8:
                item.ext = "txt";
                break;
        }
        item.type = m_nStorageType;

        m_oSearchList.clear();
        FileManager manager = FileManager.getInstance(this);
        m_oSearchList.setUserInfo(m_strStorageId, "");
        m_oSearchList.setMode(0);
        manager.setItemList(m_oSearchList);

        FileAsyncControlHandler handler = new FileAsyncControlHandler(this, item, uiUpdateHandler);
        // Each search creates a new controller, and its priority is set to 1 before it starts.
        m_oAsyncController = new FileAsyncController( this, 20, item, handler, false );
        m_oAsyncController.setPriority(1);
        m_oAsyncController.start();

        // Only local searches get the polling thread, because only they buffer results in
        // m_oTempList.
        if (m_nServiceType == -1) {
            notifyTypesList();
        }

        // The empty screen stays hidden while the search runs.
        showEmptyScreen(false);
    }

    /**
     * Turns one search result into a list row. For local storage the result must be a path string;
     * for cloud storage it must be a FileListItem, and strings are ignored. Rows of another kind
     * and names starting with '.' are dropped.
     */
    private void addList(Object fileObj) {
        if( m_oFileAdapter != null ) {
            if ( m_nStorageType != 1 ) {
                if ( fileObj instanceof String )
                    return;
            } else {
                if ( fileObj instanceof String ) {
                    File file = new File((String)fileObj);
                    // Paths that no longer exist are skipped.
                    if (!file.exists()) {
                        return;
                    }

                    FileListItem item = null;
                    item = new FileListItem();
                    item.accountId = m_strStorageId;
                    item.isFolder = false;
                    item.type = m_nStorageType;
                    item.path = file.getParent();
                    item.setName( file.getName() );
                    item.size = file.length();
                    item.updateTime = file.lastModified();
                    // The favourite flag comes from FavoriteListManager's cache, looked up by
                    // absolute path.
                    FavoriteListManager favorite = FavoriteListManager.getInstance( this );
                    item.isFavorite = favorite.isAddedFavoriteFromCache(file.getAbsolutePath());
                    // The kind check uses the lower-cased extension, so "DOCX" becomes "docx" and
                    // matches only when m_nContentType is 1.
                    boolean isCurrentSearchType = isCurrentSearchType(item.ext.toLowerCase());

                    // A file equal to a row already in the adapter is skipped.
                    ArrayList<FileListItem> list = m_oFileAdapter.getList();
                    for (int i=0; i<list.size(); i++) {
                        FileListItem addItem = list.get(i);
                        if (addItem.equal(this, item)) {
                            return;
                        }
                    }
                    // Kept only if the name does not start with '.' and the kind matches. It then
                    // goes into m_oFileList and, for a local search, into the batch buffer;
                    // otherwise it goes straight into the sorted adapter.
                    if ((item.name.charAt(0) != '.') && isCurrentSearchType) {
                        m_oFileList.add(item);
                        if (m_nServiceType == -1) {
                            m_oTempList.add(item);
                        } else {
                            m_oFileAdapter.addList(item);
                            m_oFileAdapter.sortTypesList();
                            m_oFileAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                } else {
                    return;
                }
            }

            // Cloud branch: the result already is a FileListItem.
            FileListItem item = (FileListItem) fileObj;
            boolean isCurrentSearchType = false;

            // A non-empty webExt takes precedence over ext for the kind check.
            if (item.webExt != null && item.webExt.length() != 0) {
                isCurrentSearchType = isCurrentSearchType( item.webExt.toLowerCase() );
            } else {
                isCurrentSearchType = isCurrentSearchType( item.ext.toLowerCase() );
            }

            // Same acceptance rule as the local branch.
            if ((item.name.charAt(0) != '.') && isCurrentSearchType) {
                m_oFileList.add(item);
                if (m_nServiceType == -1) {
                    m_oTempList.add(item);
                } else {
                    m_oFileAdapter.addList(item);
                    m_oFileAdapter.sortTypesList();
                    m_oFileAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Maps an extension family to a kind and compares it with m_nContentType: doc, docx, dot and
     * dotx give 1; xls, xlsx, xlt and xltx give 3; ppt, pptx, pot, potx, pps and ppsx give 2; txt
     * gives 8; pdf gives 7. For example, "potx" yields 2 and is accepted only on the ppt tab.
     */
    private boolean isCurrentSearchType(String ext) {
        int itemType = 1;

        if ( ext.equals("doc") || ext.equals("docx") ||
                ext.equals("dot") || ext.equals("dotx") ) {
            itemType = 1;
        } else if ( ext.equals("xls") || ext.equals("xlsx") ||
                ext.equals("xlt") || ext.equals("xltx") ) {
            itemType = 3;
        } else if ( ext.equals("ppt") || ext.equals("pptx") ||
                ext.equals("pot") || ext.equals("potx") ||
                ext.equals("pps") || ext.equals("ppsx") ) {
            itemType = 2;
        } else if ( ext.equals("txt") ) {
            itemType = 8;
        } else if ( ext.equals("pdf") ) {
            itemType = 7;
        }

        return (itemType == m_nContentType) ? (true) : (false);
    }

    /**
     * Posts message 18 every 500 ms while a search runs. The sleep comes before the send, so one
     * more 18 is posted after m_bFinish turns true, also when the search ends before the thread
     * first looks, and it flushes the last batch.
     */
    private void notifyTypesList() {
        m_oNotifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    do {
                        // Each pass waits first, so the first batch appears about half a second
                        // after the search starts.
                        Thread.sleep(500);
                        uiUpdateHandler.sendEmptyMessage(18);
                    } while (!m_bFinish);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        m_oNotifyThread.start();
    }

    /**
     * Starts the next queued storage, but only when the last search finished and the queue is not
     * empty. The head is removed, becomes m_oCurLoadingItem and sets the storage fields ("/" and
     * type 2 for cloud, its path and type 1 for local), and searchList runs at once without a
     * delay.
     */
    private void nextLoadingStorageTitle() {
        if ((m_nStatus == SEARCH_STATUS_FINISH && m_bFinish)
                && m_oLoadingStorageList != null && m_oLoadingStorageList.size() != 0) {
            FileListItem item = m_oLoadingStorageList.get(0);
            m_oCurLoadingItem = item;
            m_oLoadingStorageList.remove(0);
            if (item.serviceType != -1) {
                m_nServiceType = item.serviceType;
                m_nStorageType = 2;
                m_strStorageId = item.accountId;
                SEARCH_PATH = "/";
            } else {
                m_nServiceType = item.serviceType;
                m_nStorageType = 1;
                m_strStorageId = item.accountId;
                SEARCH_PATH = item.path;
            }
            searchList();
        }
    }

    /**
     * Appends a title row to the search queue, creating the queue if onTypesListLoadingStop had
     * set it to null. With bWait, every title row with the same service type and account is set to
     * 0 and replaced in the adapter by item.
     */
    private void setStorageTitleSearchOrder(FileListItem item, boolean bWait) {
        if (m_oLoadingStorageList == null) {
            m_oLoadingStorageList = new ArrayList<FileListItem>();
        }
        m_oLoadingStorageList.add(item);

        if (bWait) {
            ArrayList<FileListItem> list = m_oFileAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                FileListItem titleItem = list.get(i);
                if (titleItem.isStorageTitle) {
                    if (titleItem.serviceType == item.serviceType && titleItem.accountId.equals(item.accountId)) {
                        item.storageTitleType = 0;
                        m_oFileAdapter.updateList(i, item);
                    }
                }
            }
        }
    }

    /**
     * Re-runs the search of one storage. It drops that storage's selected entries when
     * m_nInternalMode is 5, collapses and removes its results, and deletes cached records for a
     * cloud account. It then points the storage fields at the storage, posts searchList and marks
     * its title as loading (0).
     */
    private void storageTitleRefresh(FileListItem item)
    {
        if (m_nInternalMode == 5) {
            ArrayList<FileListItem> list = new ArrayList<FileListItem>();
            // Matching selected entries are collected first and removed afterwards, so the
            // selection list is not changed while it is being walked.
            for (int i=0; i<m_oSelectedList.size(); i++) {
                FileListItem selectItem = m_oSelectedList.get(i);
                if (selectItem.isSelect) {
                    if (selectItem.serviceType == item.serviceType && TextUtils.equals(selectItem.accountId, item.accountId))
                        list.add(selectItem);
                }
            }
            for (int i=0; i<list.size(); i++) {
                m_oSelectedList.remove( this, list.get(i) );
            }

            String countMsg = "";
            // The singular text is used for exactly one selected entry; the plural text is used
            // otherwise, zero included.
            if (m_oSelectedList.size() == 1) {
                countMsg = String.format(getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size());
            } else {
                countMsg = String.format(getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size());
            }
            m_tvTitle.setText(countMsg);
        }

        // That storage's rows are collapsed in the adapter before they are taken out of
        // m_oFileList.
        for (int i=0; i<m_oFileList.size(); i++) {
            if (item.isStorageTitle && m_oFileList.get(i).serviceType == item.serviceType &&
                    m_oFileList.get(i).accountId.equals(item.accountId)) {
                m_oFileAdapter.collapse(m_oFileList.get(i));
            }
        }

        // index is the first position of this storage's results, or 0 when there is none.
        int index = 0;
        for (int i=0; i<m_oFileList.size(); i++) {
            if (item.isStorageTitle && m_oFileList.get(i).serviceType == item.serviceType &&
                    m_oFileList.get(i).accountId.equals(item.accountId)) {
                index = i;
                break;
            }
        }
        // Removes the run of matching entries starting at index, testing at most the original size
        // times. For example, [A1, A2, B1] for storage A gives index 0; A1 and A2 are removed, B1
        // then stays at index 0, and the count runs out.
        for (int i=m_oFileList.size(); i>0;) {
            if (index >= 0 && index < m_oFileList.size()) {
                if (m_oFileList.get(index).serviceType == item.serviceType &&
                        m_oFileList.get(index).accountId.equals(item.accountId)) {
                    m_oFileList.remove(index);
                }
                i--;
            } else {
                break;
            }
        }

        if (item.serviceType != -1) {
            m_nServiceType = item.serviceType;
            m_nStorageType = 2;
            m_strStorageId = item.accountId;
            SEARCH_PATH = "/";
            // For a cloud account, the cached file records under "/" are deleted before the search
            // is redone.
            WebFileManager webManager = WebFileManager.getInstance(this);
            webManager.deleteWebFiles( m_nServiceType, m_strStorageId, SEARCH_PATH );
        } else {
            m_nServiceType = item.serviceType;
            m_nStorageType = 1;
            m_strStorageId = item.accountId;
            SEARCH_PATH = item.path;
        }

        // Posted, so searchList runs after this method has marked the title row.
        m_oHandler.post( new Runnable() {
            @Override
            public void run() {
                searchList();
            }
        });

        ArrayList<FileListItem> list = m_oFileAdapter.getList();
        for (int i=0; i<list.size(); i++) {
            FileListItem titleItem = list.get(i);
            // The storage's title row goes to loading (0).
            if (titleItem.serviceType == m_nServiceType && titleItem.accountId.equals(m_strStorageId)) {
                if (titleItem.isStorageTitle) {
                    titleItem.storageTitleType = 0;
                    m_oFileAdapter.updateList(i, item);
                }
            }
        }
    }

    /**
     * Acts on a tapped title row according to its state. -1 or 1 starts that storage's search, 0
     * cancels it or drops it from the queue, and 2 or 3 collapse or expand its rows and swap the
     * two states.
     */
    private void storageTitleOpenClose(FileListItem item) {
        if (item.isStorageTitle) {
            if (item.storageTitleType == 1 ||
                    item.storageTitleType == -1) {
                // Cloud titles need a network connection; without one only a toast is shown.
                if (item.serviceType > -1 && !Utils.isNetworkConnected(this)) {
                    onToastMessage(getString(R.string.cm_err_network_connect));
                    return;
                }

                m_nServiceType = item.serviceType;
                // The title's type, 1 for local and 2 for cloud as setStorageTitleBar assigns it,
                // becomes the storage type.
                m_nStorageType = item.type;
                m_strStorageId = item.accountId;
                SEARCH_PATH = item.path;
                m_oCurLoadingItem = item;
                // Posted, so the title rows below are marked loading before the search starts.
                m_oHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        searchList();
                    }
                });

                ArrayList<FileListItem> list = m_oFileAdapter.getList();
                for (int i=0; i<list.size(); i++) {
                    FileListItem titleItem = list.get(i);
                    if (titleItem.serviceType == m_nServiceType && titleItem.accountId.equals(m_strStorageId)) {
                        if (titleItem.isStorageTitle) {
                            titleItem.storageTitleType = 0;
                            m_oFileAdapter.updateList(i, item);
                        }
                    }
                }
            } else if (item.storageTitleType == 0) {
                // With storages queued, tapping the one being searched cancels its search, and
                // tapping a waiting one removes it from the queue and returns its title to idle
                // (-1). With nothing queued, all loading stops.
                if (m_oLoadingStorageList != null && m_oLoadingStorageList.size() > 0) {
                    if (m_oCurLoadingItem.equals(item)) {
                        if (m_oAsyncController != null) {
                            m_bFinish = true;
                            m_oAsyncController.Cancel();
                            m_oAsyncController = null;
                        }
                    } else {
                        m_oLoadingStorageList.remove(item);
                        ArrayList<FileListItem> list = m_oFileAdapter.getList();
                        for (int i=0; i<list.size(); i++) {
                            FileListItem titleItem = list.get(i);
                            if (titleItem.serviceType == item.serviceType && titleItem.accountId.equals(item.accountId)) {
                                if (titleItem.isStorageTitle) {
                                    titleItem.storageTitleType = -1;
                                    m_oFileAdapter.updateList(i, titleItem);
                                }
                            }
                        }
                    }
                } else {
                    onTypesListLoadingStop(true);
                }
            } else {
                // Collapsing a finished storage while m_nInternalMode is 5 also deselects its rows
                // and drops its entries from the selection, then refreshes the count and the
                // buttons.
                if (item.storageTitleType == 2) {
                    if (m_nInternalMode == 5) {
                        for (int i=0; i<m_oSelectedList.size(); i++) {
                            FileListItem selectedItem = m_oSelectedList.get(i);
                            for (int j=0; j<m_oFileAdapter.getCount(); j++) {
                                FileListItem fileItem = (FileListItem) m_oFileAdapter.getItem(j);
                                if (item.isStorageTitle) {
                                    if (selectedItem.serviceType == item.serviceType && selectedItem.accountId.equals(item.accountId) &&
                                            fileItem.serviceType == item.serviceType && fileItem.accountId.equals(item.accountId)) {
                                        m_oFileAdapter.setSelect(j, false);
                                    }
                                }
                            }
                        }

                        // index is the last selected entry of this storage, or 0 when there is
                        // none, and the walk below goes down from it removing matches. For
                        // example, [A, B, A] for storage A gives index 2 and leaves [B].
                        int index = 0;
                        for (int i=0; i<m_oSelectedList.size(); i++) {
                            if (item.isStorageTitle && m_oSelectedList.get(i).serviceType == item.serviceType &&
                                    m_oSelectedList.get(i).accountId.equals(item.accountId)) {
                                index = i;
                            }
                        }
                        for (int i=index; i>=0;) {
                            if (i >= 0 && i < m_oSelectedList.size()) {
                                if (m_oSelectedList.get(i).serviceType == item.serviceType &&
                                        m_oSelectedList.get(i).accountId.equals(item.accountId)) {
                                    m_oSelectedList.remove(i);
                                }
                                i--;
                            } else {
                                break;
                            }
                        }

                        String countMsg = "";
                        if (m_oSelectedList.size() == 1) {
                            countMsg = String.format(getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size());
                        } else {
                            countMsg = String.format(getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size());
                        }
                        m_tvTitle.setText(countMsg);
                        setButtonState();
                    }
                }

                // State 2 collapses the storage's rows, and state 3 expands them again.
                for (int i = 0; i < m_oFileList.size(); i++) {
                    if (item.isStorageTitle && m_oFileList.get(i).serviceType == item.serviceType &&
                            m_oFileList.get(i).accountId.equals(item.accountId)) {
                        if (item.storageTitleType == 2) {
                            m_oFileAdapter.collapse(m_oFileList.get(i));
                        } else {
                            m_oFileAdapter.expand(m_oFileList.get(i));
                        }
                    }
                }

                ArrayList<FileListItem> list = m_oFileAdapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    FileListItem subItem = list.get(i);
                    // The tapped title flips between 2 and 3, and the list is resorted.
                    if (item.equal(this, subItem)) {
                        if (subItem.storageTitleType == 2) {
                            subItem.storageTitleType = 3;
                        } else {
                            subItem.storageTitleType = 2;
                        }
                        m_oFileAdapter.updateList(i, subItem);
                        m_oFileAdapter.sortTypesList();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the storage title rows: local SD storages first, then Google Drive accounts, then
     * cloud accounts named in the stored entries. Without the first stored entry, the stored list
     * is not read, SD storages flagged isFormTypeImpossibility are left out and accounts with
     * service type -1 are skipped.
     */
    private void setStorageTitleBar() {
        if (m_oFileAdapter != null) {
            m_oFileAdapter.clearList();

            getStorage();
            ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();
            // getStorage always adds 25 entries, so index 0 exists; the branch depends only on
            // whether its value is null.
            if (m_oStorageItem.get(0) != null) {
                for (int i=0; i<m_oSDCardList.size(); i++) {
                    FileListItem item = new FileListItem();
                    item.accountId = m_oSDCardList.get(i).name;
                    item.isStorageTitle = true;
                    item.type = 1;
                    item.serviceType = -1;
                    item.name = m_oSDCardList.get(i).name;
                    item.path = m_oSDCardList.get(i).path;

                    // On a normal build the first SD storage becomes the loading title (0) and the
                    // current account; after typesListUpdate every local title starts idle (-1).
                    if (!m_bUpdate) {
                        if (i == 0) {
                            m_strStorageId = item.accountId;
                            m_oCurLoadingItem = item;
                            item.storageTitleType = 0;
                        }
                    } else {
                        item.storageTitleType = -1;
                    }
                    m_oFileAdapter.addList( item );
                }

                if (accountList.size() > 0) {
                    for (int i=0; i<accountList.size(); i++) {
                        int serviceType = accountList.get(i).serviceType;
                        String serviceName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
                        if (DeviceConfig.GoogleDrive.getServiceName().equals(serviceName)) {	// Google Drive
                            FileListItem item = new FileListItem();
                            item.accountId = accountList.get(i).name;
                            item.isStorageTitle = true;
                            item.type = 2;
                            item.serviceType = accountList.get(i).serviceType;
                            item.storageTitleType = -1;
                            item.name = accountList.get(i).name;
                            item.path = "/";
                            m_oFileAdapter.addList( item );
                        }
                    }
                }

                // Stored entries are read in order until the first null one.
                for (int i=0; i<m_oStorageItem.size(); i++) {
					String storageItem = m_oStorageItem.get(i);
					if (storageItem == null) {
                        break;
                    }

					// Splits at the first ':', so "A:B" gives category "A" and name "B"; category
					// "Local" adds nothing here.
					int index = storageItem.indexOf(":");	// "[CloudName]:[Nickname]"
					String storageCategory = storageItem.substring(0, index);
                    String storageName = storageItem.substring( index+1 );
                    if (!storageCategory.equals("Local") && accountList != null && accountList.size() != 0) {
                        for (int j=0; j<accountList.size(); j++) {
                            // A title is added for each account whose nickname and cloud name both
                            // match the entry.
                            if (storageName.equals(accountList.get(j).nickName) &&
                                    storageCategory.equals(accountList.get(j).cloudName)) {
                                FileListItem item = new FileListItem();
                                item.accountId = storageName;
                                item.isStorageTitle = true;
                                item.type = 2;
                                item.serviceType = accountList.get(j).serviceType;
                                item.storageTitleType = -1;
                                item.name = storageName;
                                item.path = "/";
                                m_oFileAdapter.addList(item);
                            }
                        }
                    }
                }
                // m_bUpdate affects this one rebuild only.
                m_bUpdate = false;
            } else {
                for (int i = 0; i < m_oSDCardList.size(); i++) {
                    if (!m_oSDCardList.get(i).isFormTypeImpossibility) {
                        FileListItem item = new FileListItem();
                        item.accountId = m_oSDCardList.get(i).name;
                        item.isStorageTitle = true;
                        item.type = 1;
                        item.serviceType = -1;
                        item.name = m_oSDCardList.get(i).name;
                        item.path = m_oSDCardList.get(i).path;

                        if (!m_bUpdate) {
                            if (i == 0) {
                                m_strStorageId = item.accountId;
                                m_oCurLoadingItem = item;
                                item.storageTitleType = 0;
                            }
                        } else {
                            item.storageTitleType = -1;
                        }
                        m_oFileAdapter.addList(item);
                    }
                }

                if (accountList.size() > 0) {
                    for (int i=0; i<accountList.size(); i++) {
                        int serviceType = accountList.get(i).serviceType;
                        if (serviceType != -1) {
                            String serviceName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
                            if (DeviceConfig.GoogleDrive.getServiceName().equals(serviceName)) {	// Google Drive
                                FileListItem item = new FileListItem();
                                item.accountId = accountList.get(i).name;
                                item.isStorageTitle = true;
                                item.type = 2;
                                item.serviceType = accountList.get(i).serviceType;
                                item.storageTitleType = -1;
                                item.name = accountList.get(i).name;
                                item.path = "/";
                                m_oFileAdapter.addList(item);
                            }
                        }
                    }
                }
                m_bUpdate = false;
            }
            m_oFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the current storage's title once its search ends. It counts that storage's results in
     * m_oFileList, adds a type 6 placeholder row when there are none, and sets the title to 2
     * either way.
     */
    private void updateStorageTitleBar() {
        if( !m_bDestroy ) {
            ArrayList<FileListItem> list = m_oFileAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                FileListItem item = list.get(i);
                if (item.serviceType == m_nServiceType && item.accountId.equals(m_strStorageId)) {
                    if (item.isStorageTitle) {
                        int service = item.serviceType;
                        String accountId = item.accountId;
                        int count = 0;
                        for (int j = 0; j < m_oFileList.size(); j++) {
                            FileListItem subItem = m_oFileList.get(j);
                            if (subItem.serviceType == service && subItem.accountId.equals(accountId)) {
                                count++;
                            }
                        }

                        // The placeholder carries the storage's service type and account id, so
                        // collapse, expand and refresh treat it like one of that storage's
                        // results.
                        if (count == 0) {
                            item.storageTitleType = 2;

                            FileListItem noItem = new FileListItem();
                            noItem.type = 6;
                            noItem.serviceType = m_nServiceType;
                            noItem.accountId = m_strStorageId;
                            m_oFileList.add(noItem);
                            m_oFileAdapter.addList(noItem);
                            m_oFileAdapter.sortTypesList();
                            m_oFileAdapter.notifyDataSetChanged();
                        } else {
                            item.storageTitleType = 2;
                        }
                        m_oFileAdapter.updateList(i, item);
                    }
                }
            }
        }
    }

    /**
     * Stops a running search, and nothing happens unless m_oAsyncController is set. With isAllStop
     * the queue is dropped and every waiting title (0) returns to idle (-1), except the current
     * storage's own title, which keeps its state.
     */
    @Override
    public void onTypesListLoadingStop(boolean isAllStop) {
        super.onTypesListLoadingStop(isAllStop);

        if (m_oAsyncController != null) {
            // m_bFinish is set before cancelling, so results that still arrive are dropped by
            // message 4.
            m_bFinish = true;
            m_oAsyncController.Cancel();
            m_oAsyncController = null;
            m_nStatus = SEARCH_STATUS_FINISH;

            if (isAllStop) {
                m_oLoadingStorageList = null;
                ArrayList<FileListItem> list = m_oFileAdapter.getList();
                for (int i=0; i<list.size(); i++) {
                    FileListItem item = list.get(i);
                    if (item.isStorageTitle) {
                        if (item.serviceType == m_nServiceType && item.accountId.equals(m_strStorageId)) {
                            continue;
                        }
                        if (item.storageTitleType == 0) {
                            item.storageTitleType = -1;
                            m_oFileAdapter.updateList( i, item );
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads string preferences 100 to 124 in order into m_oStorageItem, with null for unset keys,
     * giving 25 entries each time.
     */
    private void getStorage() {
        m_oStorageItem = new ArrayList<String>();
        RuntimeConfig config = RuntimeConfig.getInstance();

        final String StorageName00 = config.getStringPreference(this, 100, null);
        final String StorageName01 = config.getStringPreference(this, 101, null);
        final String StorageName02 = config.getStringPreference(this, 102, null);
        final String StorageName03 = config.getStringPreference(this, 103, null);
        final String StorageName04 = config.getStringPreference(this, 104, null);
        final String StorageName05 = config.getStringPreference(this, 105, null);
        final String StorageName06 = config.getStringPreference(this, 106, null);
        final String StorageName07 = config.getStringPreference(this, 107, null);
        final String StorageName08 = config.getStringPreference(this, 108, null);
        final String StorageName09 = config.getStringPreference(this, 109, null);

        final String StorageName10 = config.getStringPreference(this, 110, null);
        final String StorageName11 = config.getStringPreference(this, 111, null);
        final String StorageName12 = config.getStringPreference(this, 112, null);
        final String StorageName13 = config.getStringPreference(this, 113, null);
        final String StorageName14 = config.getStringPreference(this, 114, null);
        final String StorageName15 = config.getStringPreference(this, 115, null);
        final String StorageName16 = config.getStringPreference(this, 116, null);
        final String StorageName17 = config.getStringPreference(this, 117, null);
        final String StorageName18 = config.getStringPreference(this, 118, null);
        final String StorageName19 = config.getStringPreference(this, 119, null);

        final String StorageName20 = config.getStringPreference(this, 120, null);
        final String StorageName21 = config.getStringPreference(this, 121, null);
        final String StorageName22 = config.getStringPreference(this, 122, null);
        final String StorageName23 = config.getStringPreference(this, 123, null);
        final String StorageName24 = config.getStringPreference(this, 124, null);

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
