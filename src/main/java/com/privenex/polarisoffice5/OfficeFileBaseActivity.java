/*
 * Adds the office-document actions to the shared file browser: context-menu and action-bar
 * commands for copy, move, delete, rename, broadcast, search, sort, new documents, extraction and
 * web-storage transfers. A command first stores its targets in m_oSelectedList and the item-info
 * fields, then often starts a picker activity for a result. onActivityResult checks the chosen
 * destination for name clashes and either asks to overwrite through createDialog or continues
 * directly with fileOperationPaste or onPostAction. onPostAction posts the shared m_runAction to
 * m_oHandler, which starts the upload, download or rename work; worker threads report back through
 * onPostAction or the m_oWebHandler messages. Sort settings go through a popup with its own
 * working fields and are stored per list type in RuntimeConfig; the auto-save test walks a
 * snapshot of the file list one document at a time.
 */
package com.privenex.polarisoffice5;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuAdapter;
import com.privenex.polarisoffice5.dialog.FileManagerMenuItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Activity layer on top of FileBaseActivity. It also registers itself as the SdCardListener of its
 * own media-event receiver, although its isSdCardAction callback does nothing here.
 */
public class OfficeFileBaseActivity extends FileBaseActivity implements SdCardListener, TEConstant.Flag {

    public final float TITLE_BUTTON_WIDTH	= 48.0f;
    public final float POPUP_RIGHT_MARGIN  = 0.0f;

    /**
     * Popup widths in dp. The popup builders convert them with Utils.dipToPixel, and
     * fitToTheItemWidth may widen the result to fit the longest item or narrow it to the screen.
     */
    public final float NEW_FORM_POPUP_WIDTH= 169.0f;
    public final float MORE_POPUP_WIDTH	= 144.0f;

    /**
     * Bounds for the move popup in dp. onOrientationChanged converts them into m_nMoveWidthMin and
     * m_nMoveWidthMax, using the landscape maximum when the device is not in portrait.
     */
    public final float MOVE_POPUP_MIN_WIDTH		= 233.33f;
    public final float MOVE_POPUP_MAX_WIDTH_PORT	= 301.33f;
    public final float MOVE_POPUP_MAX_WIDTH_LAND	= 368.0f;
    /**
     * Filled in onCreate from CMModelDefine. Most vendor checks in this class still call
     * CURRENT_VENDOR() directly instead of reading this field.
     */
    public String m_strVendor = "";
    /**
     * Text shown as the action-bar title when setTitleBar runs for list type 2, which has no fixed
     * string resource.
     */
    public String m_strActionBarStorageName = "";

    public RuntimeConfig m_oSetting = null;

    /**
     * Pixel offsets and sizes recomputed on every onOrientationChanged. m_nMoreOffsetX and
     * m_nFormOffsetX are the starting left shifts of the More and New popups before
     * fitToTheItemWidth adjusts them.
     */
    public int m_nMoveOffsetX = 0;
    public int m_nMoveOffsetY = 0;
    public int m_nMoveWidthMin= 0;
    public int m_nMoveWidthMax= 0;
    public int m_nFormOffsetX = 0;
    public int m_nMoreOffsetX = 0;
    public int m_nMenuOffsetY = 0;

    /**
     * Service type of the first selected item, captured by downloadWebStorage when it builds the
     * update handler for a download.
     */
    private int m_nTmpServiceType = -1;

    /**
     * Non-null only while a More or New popup is up: dismissPopupWindow and m_oDismissListener
     * both reset it to null. The menu-key logic in onKeyUp relies on this.
     */
    public PopupWindow 	m_oMenuPopup = null;		// SubMenu PopupWindow
    /**
     * Reused for every file-manager dialog this class opens. onLocaleChanged calls onShow on it
     * again so a dialog that is already open redraws its text.
     */
    public FileManagerDialog	m_oFileDialog = null;

    private SdCardEvent m_oSDReceiver = null;

    /**
     * Id that the overwrite dialog was built for (101, 200, 201, 301 or 302), or 305 for the
     * delete popup. The dialog's OK listener reads it to decide which action to continue.
     */
    private int		m_nPopupType = 0;

    /**
     * Each popup is kept in a field instead of a local so later code can reach it. onLocaleChanged
     * rebuilds the sort popup and rewrites the delete popup's text while they are showing.
     */
    private AlertDialog m_oDuplicatePopup = null;
    private AlertDialog m_oExtractPopup = null;
    private AlertDialog m_oSortPopup = null;
    private AlertDialog m_oDownloadPopup = null;
    private AlertDialog m_oDeleteFolderPopup = null;

    /**
     * Rebuilt by setActionBarList each time a popup opens. The popup adapter, the click listener
     * and fitToTheItemWidth all index into this same list, so it must not change while a popup is
     * open.
     */
    public ArrayList<FileActionBarItem> m_oActionList;	// ActionBar's Item list

    /**
     * Created by unzip(). The overwrite dialog for id 101 sends it message 5 to continue an
     * extraction that hit an existing file.
     */
    public UnzipProgressHandler unzipProgressHandler;

    /**
     * Counters filled by createDialog(305) and deleteCountInfo. The total counts every file to be
     * deleted, and the supported count only non-hidden files whose extension FileUtils.isSupported
     * accepts. Both the delete message and its locale refresh print total and total minus
     * supported.
     */
    private int 	m_nSupportDeleteCount;
    private int 	m_nTotalDeleteCount;

    /**
     * Passed as the move flag to both unzip and fileOperationExtract from the extract dialog.
     */
    private boolean	m_bIsMove;

    /**
     * The first selected item for copy, move and download; for broadcast, the item only when it is
     * a web file (otherwise null). The copy/move result branch compares its path with the chosen
     * folder, and the create-room result uses it to add web sync extras.
     */
    private FileListItem m_oTmpItem	= null;				// item to broadcast
    /**
     * These item fields are set together by setOperationItemInfo and partly by
     * fileOperationRename. The checks treat a storage type of 1 as a local path (java.io.File and
     * the one-argument isExist) and any other value as web storage.
     */
    private int		m_nItemServiceType = -1;			// -1 is Local
    private int		m_nItemStorageType = 1;
    private String	m_strItemPath	= null;
    private String	m_strNewName	= null;
    private String	m_strAccountId	= null;
    /**
     * Paths of the local items selected for the folder delete popup. onConfirmDelete sends each
     * one to onMediaDBBroadCast after the async delete starts.
     */
    private ArrayList<String>	m_oTargetFolderList = null;

    /**
     * Created with the activity on the main thread, so the messages it receives run there. The
     * worker thread in createWebFolder uses it to get back to the UI.
     */
    private ActionHandler 	m_oWebHandler = new ActionHandler();	// Handler for createWebFolder()

    /**
     * Destination folder of a pending upload, download or overwrite-confirmed paste. It is kept in
     * a field so the overwrite dialog's OK listener can pass it on later.
     */
    private FileListItem	m_oActionItem = null;
    /**
     * One shared Runnable built in onCreate. It reads m_nAction only when it runs, so two
     * onPostAction calls before the handler gets to it both run the later action.
     */
    private Runnable		m_runAction = null;
    /**
     * Item passed to onPostAction's two-argument form. uploadWebStorage and downloadWebStorage
     * hand it to FileManager as the target.
     */
    private FileListItem 	m_oPostItem = null;
    private int		m_nAction = FMACTION_NONE;		// onPostAction

    /**
     * FMACTION_WEB_STORAGE_CREATE and FMACTION_NONE share the value 0. CREATE is only used as a
     * message code for m_oWebHandler, where it starts createWebFolder; m_runAction has no case for
     * 0, so posting 0 does nothing.
     */
    static final int	FMACTION_WEB_STORAGE_CREATE		= 0;		// createWebFolder()
    static final int	FMACTION_WEB_STORAGE_UPLOAD		= 11;
    static final int	FMACTION_WEB_STORAGE_DOWNLOAD	= 12;
    static final int	FMACTION_WEB_STORAGE_WEBLOAD	= 13;
    static final int    FMACTION_WEB_STORAGE_WEBOPEN	= 14;
    static final int	FMACTION_WEB_STORAGE_RENAME		= 15;	// renameWebFile
    /**
     * Serves as both the m_runAction code that closes the progress dialog and reloads, and the
     * m_oWebHandler message code that reports createWebFolder's result in arg1.
     */
    static final int	FMACTION_WEB_STORAGE_CLOSE		= 99;

    static final int	FMACTION_NONE					= 0;

    /**
     * Stays -1 until m_runAction sets it to 0 right before a download. It is passed to the update
     * handler through setDownloadMode.
     */
    private int		m_nDownloadMode = -1;

    /**
     * True while the More popup was opened by the hardware menu key. showActionBarMorePopup then
     * adds a key listener so a second menu press closes it; onKeyUp clears the flag once no popup
     * is showing.
     */
    private boolean m_bMenuKeyDown	= false;	// Menu Key Press on ActionBar

    /**
     * Posted by onMoveStorage so that finish runs on a later turn of the handler, after setResult
     * has stored the intent.
     */
    private Runnable m_runFinish = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Registers the media-event receiver with getSdcardIntentFilter (onDestroy unregisters it) and
     * the list's context menu, then builds m_runAction. The receiver and the context menu must
     * stay paired with their removal in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)	{

        super.onCreate(savedInstanceState);

        m_strVendor = CMModelDefine.S.CURRENT_VENDOR();

        m_oSetting = RuntimeConfig.getInstance();

        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );

        registerForContextMenu(m_lvFileList);

        // Dispatcher for onPostAction. Upload and download branches read m_oPostItem and
        // m_oSelectedList as they are when the Runnable runs.
        m_runAction = new Runnable() {
            @Override
            public void run() {
                switch(m_nAction) {

                    case FMACTION_WEB_STORAGE_RENAME:
                        renameWebFile();
                        break;

                    case FMACTION_WEB_STORAGE_UPLOAD:
                        uploadWebStorage();
                        break;

                    case FMACTION_WEB_STORAGE_DOWNLOAD:
                        // A download started through this path always uses mode 0; the value is
                        // handed on to the update handler.
                        m_nDownloadMode = 0;
                        downloadWebStorage();
                        break;

                    // Closes the web progress dialog first, then reloads. The types list (type 4)
                    // rebuilds with typesListUpdate and every other list type with onUpdateList.
                    case FMACTION_WEB_STORAGE_CLOSE:
                        onCloseThread();
                        if ( m_nListType == 4 )
                        {
                            typesListUpdate();
                        }
                        else
                        {
                            onUpdateList();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Dismisses this class's popup and the navigation fragment's popup before the base pause, so
     * no menu stays attached while the activity is not in front.
     */
    @Override
    public void onPause() {

        dismissPopupWindow();

        m_oNaviFragment.dismissPopupWindow();

        super.onPause();
    }

    /**
     * 200 ms after resuming, the requested orientation is released to UNSPECIFIED. This undoes any
     * fixed orientation such as the one lockScreenOrientation requests.
     */
    @Override
    public void onResume() {
        m_oHandler.postDelayed( new Runnable() {
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 200);
        super.onResume();
    }

    /**
     * Shows the sliding menu's content 700 ms after creation. The delay is a posted Runnable, so
     * it runs only once the handler gets to it.
     */
    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        m_oHandler.postDelayed( new Runnable() {
            public void run() {
                m_oSlidingMenu.showAbove();
            }
        }, 700);
    }

    /**
     * Removes the popup and the media receiver, then clears any pending unzip messages. Without
     * that, unzipCallbackHandler could still call createDialog or onToastMessage on a destroyed
     * activity.
     */
    @Override
    public void onDestroy()	{

        dismissPopupWindow();

        if ( m_oSDReceiver != null )
            unregisterReceiver( m_oSDReceiver );

        unregisterForContextMenu(m_lvFileList);

        if ( m_oTargetFolderList != null )
        {
            m_oTargetFolderList = null;
        }

        // Passing null to removeCallbacksAndMessages drops every queued message and Runnable for
        // this handler.
        if(unzipCallbackHandler != null) {
            unzipCallbackHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * An m_oSelectedItem that is already set takes priority over the long-pressed row. Otherwise
     * the row's tag item is read and stored there. The browser's storage type is switched to the
     * item's type before the chosen operation runs, and the method returns true for any item id.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        FileListItem fileItem;
        if (m_oSelectedItem == null) {
            fileItem = (FileListItem)((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getTag(R.integer.tag_file_item);
            m_oSelectedItem = fileItem;
        } else {
            fileItem = m_oSelectedItem;
        }

        if ( m_nStorageType != fileItem.type )
        {
            m_nStorageType = fileItem.type;
        }

        int nItemId = item.getItemId();
        if ( nItemId == R.id.fm_file_send ) {				// Send
            mFileSharer.onRequestShareFile(fileItem.getAbsolutePath(this));
        } else if ( nItemId == R.id.fm_file_info ) {		// Info
            onFileInfo(fileItem);
        } else if ( nItemId == R.id.fm_file_copy ) {		// Copy
            fileOperationCopy( fileItem );
        } else if ( nItemId == R.id.fm_file_move ) {		// Move
            fileOperationMove( fileItem );
        } else if ( nItemId == R.id.fm_file_delete ) {		// Delete
            fileOperationDelete( fileItem );
        } else if ( nItemId == R.id.fm_file_broadcast ) {	// Broadcast
            fileOperationBroadcast( fileItem );
        } else if ( nItemId == R.id.fm_folder_rename || nItemId == R.id.fm_file_rename ) {	// Rename
            fileOperationRename( fileItem );
        }

        return true;
    }


    /**
     * Returns false to hide the options menu while buttons are locked or the list depth is out of
     * step with m_nTmpDepth. Otherwise it saves the scroll position and rebuilds the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean showMenuOption = true;


        if( !Utils.isButtonEnable() )
            showMenuOption = false;
        else if ( m_nCurDepth != m_nTmpDepth )
            showMenuOption = false;
        else
        {
            // Records the first visible row's adapter index and top pixel for the current depth,
            // so the list can come back to the same scroll position later.
            View v = m_lvFileList.getChildAt(0);

            if( v != null )
            {
                FileListItem item = (FileListItem)v.getTag( R.integer.tag_file_item );
                m_oMapItemIdx.put( m_nCurDepth, m_oFileAdapter.getPosition(item));
                m_oMapItemTop.put( m_nCurDepth, v.getTop() );
            }

            menu.clear();

            // Help and Setting are added only when the list can update and the path list is
            // hidden. Their ids 7 and 8 must match the switch in onOptionsItemSelected.
            if( isUpdatable() && m_lvPathList.getVisibility() != View.VISIBLE )
            {
                int idx = 0;
                if( CMModelDefine.B.USE_MENU_OPTION() )
                {
                    // Help
                    menu.add(0, 7, idx++, R.string.po_menu_item_help).setIcon(R.drawable.ico_menu_help);

                    // Setting
                    menu.add(0, 8, idx++, R.string.po_menu_item_setting).setIcon(R.drawable.ico_menu_settings);

                }
            }
        }


        return showMenuOption;
    }

    /**
     * Handles ids 7 and 8 here and sends everything else, and a null item, to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        if( item == null )
            result = super.onOptionsItemSelected(item);
        else
        {
            result = true;

            switch( item.getItemId() )
            {
                case 7:			// Help
                    onHelp();
                    break;

                case 8:			// Setting
                    onSetting();
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;

            }
        }
        return result;

    }

    /**
     * Closes any action-bar popup before the configuration change, because its offsets were
     * computed for the old orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        dismissPopupWindow();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Central return point for every picker and editor this activity starts. Each request code
     * continues the operation that launched it, and most branches end by setting m_bNeedToUpdate
     * and refreshing the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );

        switch( requestCode )
        {
            case PODefine.Request.DIALOG_ADD_ACCOUNT:		// Add account
                if (resultCode == RESULT_OK ) {
                    m_oNaviFragment.setAddAccount(true);
                    onToastMessage( getString(R.string.fm_msg_success_account) );
                } else if( resultCode == RESULT_CANCELED ) {
                    onToastMessage( getString(R.string.fm_err_canceled_by_user) );
                } else if( resultCode == PODefine.Result.RESULT_ADD_DEVICE_CLOUD ) {
                    m_oNaviFragment.dismissPopupWindow();
                    m_oNaviFragment.fill();
                }
                break;

            case PODefine.Request.DIALOG_OPEN_DOCUMENT:		// Back From Other Activity
            {
                // While browsing web storage (service type other than -1), the refresh is skipped
                // when the cloud-connection popup is being shown.
                if( m_nServiceType != -1 && Utils.isShowCloudConnectionPopup(this))
                {
                    break;
                }

                // For vendor "FV05", the list is reloaded only if the closed editor set one of the
                // three flags in shared preferences. The flags are cleared afterwards so the next
                // return starts clean. MODE_MULTI_PROCESS lets this read see writes made from
                // another process.
                if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {

                    SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", MODE_MULTI_PROCESS);
                    boolean bSaveAs = pref.getBoolean("key_is_saved_as_file", false);
                    boolean bNewFile = pref.getBoolean("key_is_new_created", false);
                    boolean bUploaded = pref.getBoolean("key_is_uploaded_file", false);

                    if (bSaveAs || bNewFile || bUploaded) {
                        m_bNeedToUpdate = true;
                        onUpdateList();
                    }

                    SharedPreferences.Editor e = pref.edit();

                    e.putBoolean("key_is_saved_as_file", false);
                    e.putBoolean("key_is_new_created", false);
                    e.putBoolean("key_is_uploaded_file", false);

                    e.commit();
                } else {
                    m_bNeedToUpdate = true;
                    onUpdateList();
                }
            }
            break;

            case PODefine.Request.DIALOG_OPEN_SETTINGS:		// Back From Setting
            {
                // For vendor "FV05" the list is reloaded only when Settings set setDisplayExt;
                // other vendors reload on every return. Either way the flag is reset to false.
                SharedPreferences pref=getSharedPreferences("setDisplayExt_HTC", MODE_PRIVATE);

                if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV05") ||
                        pref.getBoolean("setDisplayExt", false)) {
                    m_bNeedToUpdate = true;
                    onUpdateList();
                    SharedPreferences.Editor e = pref.edit();
                    e.putBoolean("setDisplayExt", false);
                    e.commit();
                }
            }
            break;

            // An empty or missing path ends the handling. Outside list types 1 and 2 the path is
            // not opened here: it is passed back to the calling activity with RESULT_GOTO_FOLDER
            // and this activity finishes.
            case PODefine.Request.DIALOG_OPEN_SEARCH:		// Back From Search
            {
                if( resultCode == RESULT_OK )
                {
                    String strPath = data.getStringExtra( "key_storage_path" );
                    if ((strPath == null) || (strPath.length() == 0)) {
                        break;
                    }

                    if ( (m_nListType != 1) && (m_nListType != 2) ) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra( "key_storage_path", strPath );
                        resultIntent.putExtra( "key_storage_file", data.getStringExtra( "key_storage_file" ) );
                        setResult(PODefine.Result.RESULT_GOTO_FOLDER, resultIntent);
                        finish();
                        break;
                    }

                    // Storage type 1 calls setCurPath with true and type 2 with false; any other
                    // type keeps the current path but still records the file and id.
                    if ( m_nStorageType == 1 )
                    {
                        setCurPath( strPath, true );
                    } else if( m_nStorageType == 2 ) {
                        setCurPath( strPath, false );
                    }
                    setCurFile(data.getStringExtra("key_storage_file"));
                    setCurFileId(data.getStringExtra("key_file_id"));

                    if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        m_bNeedToUpdate = true;
                        onUpdateList();
                    }
                }
            }
            break;

            case 4126:
                onUpdateMedia();
                break;

            case PODefine.Request.DIALOG_COPY_FOLDER:
            case PODefine.Request.DIALOG_MOVE_FOLDER:
            {
                // The internal-mode extra (spelled key_interanl_mode, matching the extra that
                // fileOperationCopy, fileOperationMove and fileOperationDownload put in) tells the
                // picker's purpose: 14 upload, 15 download, anything else a copy or move.
                if( resultCode == RESULT_OK && data != null )
                {
                    switch( data.getIntExtra( "key_interanl_mode", 0 ) )
                    {
                        case 14:	// Web Storage Upload
                            if( resultCode == RESULT_OK )
                            {
                                int nServiceType	= data.getIntExtra( "key_service_type", -1 );	// 선택된 StorageType
                                String strCurPath	= data.getStringExtra( "key_current_folder" );		// 선택된 Destination
                                String strAccountId	= data.getStringExtra( "key_account_id"	);
                                String strFileId	= data.getStringExtra( "key_file_id");

                                m_strAccountId = strAccountId;

                                // Keeps the original selection in curItemList, so it can be put
                                // back if a folder turns up and the upload is refused.
                                ArrayList<String> strFileList = new ArrayList<String>();
                                FileSelectedList curItemList = new FileSelectedList();	// 선택된 파일 리스트

                                for( int nIdx = 0 ; nIdx < m_oSelectedList.size() ; nIdx++ )
                                {
                                    strFileList.add( m_oSelectedList.get(nIdx).getAbsolutePath(this) );
                                    curItemList.add(m_oSelectedList.get(nIdx));
                                }
                                // m_oSelectedList is rebuilt from the files on disk, with name,
                                // extension, time and size taken from the File, so the upload
                                // works on fresh local metadata.
                                m_oSelectedList.clear();

                                boolean bDuplicate = false;
                                for( int nIdx = 0 ; nIdx < strFileList.size() ; nIdx++ )
                                {
                                    File file = new File( strFileList.get( nIdx ) );
                                    if( file.isDirectory() )
                                    {
                                        onToastMessage( getString(R.string.po_err_upload_folder) );
                                        setUpdateState( false );
                                        m_oSelectedList = curItemList;
                                        return;
                                    }

                                    FileListItem item = new FileListItem();
                                    item.path = file.getParent();
                                    item.name = WebStorageAPI.cutExtension( file.getName() );
                                    item.ext = WebStorageAPI.cutFileName( file.getName() );
                                    item.updateTime = file.lastModified();
                                    item.size = file.length();
                                    m_oSelectedList.add(item);

                                    // Avoids a double slash at the root. For "/" the candidate is
                                    // "/a.doc"; for "/Docs" it is "/Docs/a.doc". Any clash sets
                                    // bDuplicate, and the loop still checks the rest.
                                    String strDir;
                                    if (strCurPath.equals("/"))
                                        strDir = "/";
                                    else
                                        strDir = strCurPath + "/";

                                    if( FileManager.isExist(strDir + item.getFullFileName(), false, this, nServiceType, strAccountId) )
                                        bDuplicate = true;
                                }

                                // Builds the destination folder item. Its fileId is looked up from
                                // the cached web folder unless the destination is the web root
                                // (getRootPath(2)), in which case it stays null.
                                FileListItem fileItem = new FileListItem();
                                if ( !strCurPath.equalsIgnoreCase(getRootPath(2)) ) {
                                    WebFileManager wManager = WebFileManager.getInstance( this );
                                    FileListItem oItem = wManager.getWebFolder(nServiceType, strAccountId, strCurPath, strFileId);

                                    if ( oItem != null )
                                        fileItem.fileId = oItem.fileId;
                                } else {
                                    fileItem.fileId = null;
                                }

                                fileItem.isFolder = true;
                                fileItem.path = strCurPath;
                                fileItem.type = 2;
                                fileItem.serviceType = nServiceType;
                                m_oActionItem = fileItem;

                                // A clash on upload is not offered for overwrite: it shows error
                                // -3 and ends the update state. Only a clash-free upload goes to
                                // onPostAction.
                                if( bDuplicate ) {	// 파일중복
                                    onToastMessage(FileError.getErrorMessage(this, -3 ));
                                    setUpdateState( false );
                                } else {
                                    onPostAction( FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
                                }
                            }
                            else if( resultCode == RESULT_CANCELED )
                            {	// 파일작업 취소시
                                setUpdateState( false );
                            }
                            break;

                        case 15:		// Web Storage Download
                        {
                            // Same check as DIALOG_DOWNLOAD_FOLDER: any selected name already
                            // present in the local folder opens the overwrite prompt (301);
                            // otherwise the download is posted.
                            if( resultCode == RESULT_OK && data != null )
                            {
                                String strPath = data.getStringExtra( "key_new_folder" );

                                m_oActionItem = new FileListItem();
                                m_oActionItem.path = strPath;

                                boolean bExist = false;
                                for( int nIdx = 0 ; nIdx < m_oSelectedList.size() ; nIdx++ )
                                {
                                    FileListItem item = m_oSelectedList.get( nIdx );

                                    if( FileManager.isExist( strPath + "/" + item.getFullFileName() ) )
                                    {
                                        bExist = true;
                                        break;
                                    }
                                }
                                if ( bExist == true ) {
                                    createDialog( 301 );
                                } else {
                                    onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
                                }
                            }
                        }
                        break;

                        // Copy or move into a folder. The destination is compared with
                        // m_oTmpItem's folder. When it differs, clashes give local items an
                        // overwrite prompt (201 move, 200 copy) and web items error -3. When it is
                        // the same, a move or any web item is refused, while a local copy
                        // continues to the paste.
                        default:	// ContextMenu Copy or Move
                        {
                            String strPath = data.getStringExtra( "key_new_folder" );

                            if( m_oTmpItem.path.compareTo(strPath) != 0 )
                            {
                                setUpdateState( true );
                                boolean bExist = false;
                                for( int nIdx = 0 ; nIdx < m_oSelectedList.size() ; nIdx++ )
                                {
                                    FileListItem item = m_oSelectedList.get( nIdx );

                                    if ( m_nItemStorageType == 1 ) {
                                        if( FileManager.isExist( strPath + "/" + item.getFullFileName() ) )
                                        {
                                            // m_oActionItem is set only for local clashes, because
                                            // only they lead to the overwrite dialog, whose OK
                                            // passes it to fileOperationPaste.
                                            m_oActionItem = new FileListItem();
                                            m_oActionItem.path = strPath;
                                            bExist = true;
                                            break;
                                        }
                                    } else {
                                        String strDir;
                                        if (strPath.equals("/"))
                                            strDir = "/";
                                        else
                                            strDir = strPath + "/";

                                        if( FileManager.isExist( strDir + item.getFullFileName(), false, this, m_nServiceType, m_strStorageId) )
                                        {
                                            bExist = true;
                                            break;
                                        }
                                    }
                                }

                                if( bExist )	// 파일중복
                                {
                                    if ( m_nItemStorageType == 1 ) {
                                        if( requestCode == PODefine.Request.DIALOG_MOVE_FOLDER )
                                        {
                                            createDialog( 201 );		// 파일이동
                                        }
                                        else
                                        {
                                            createDialog( 200 );		// 파일복사
                                        }
                                    } else {
                                        onToastMessage(FileError.getErrorMessage(this, -3 ));
                                        setUpdateState( false );
                                    }
                                    break;
                                }
                            }
                            else if ( (m_oSelectedList.getMode() == 2) || ( m_nItemStorageType == 2 ) )
                            {	// 같은경로선택시
                                if ( m_oSelectedList.getMode() == 2 )
                                    onToastMessage( getBaseContext().getResources().getString(R.string.fm_err_same_folder));
                                else
                                    onToastMessage(FileError.getErrorMessage(this, -3 ));
                                break;
                            }

                            // fileOperationPaste rebuilds the target as path + "/" + name. A local
                            // folder is therefore split: "/sdcard/Docs" becomes path "/sdcard" and
                            // name "Docs". A web destination keeps the whole path plus the
                            // picker's file id.
                            FileListItem item;
                            if ( m_nItemStorageType == 1 ) {
                                File file = new File(strPath);
                                item = new FileListItem();
                                item.path = file.getParent();
                                item.name = file.getName();
                            } else {
                                String strFileId	= data.getStringExtra( "key_file_id");
                                item = new FileListItem();
                                item.serviceType = m_nItemServiceType;
                                item.path = strPath;
                                item.fileId = strFileId;
                            }
                            fileOperationPaste(item, true);
                        }
                        break;
                    }
                }
                // Set whenever this request code returns, including cancellations and refused
                // operations, so the next refresh reloads the list.
                m_bNeedToUpdate = true;
            }
            break;

            case PODefine.Request.DIALOG_DOWNLOAD_FOLDER:		// Web Storage Download
            {
                if( resultCode == RESULT_OK && data != null )
                {
                    String strPath = data.getStringExtra( "key_new_folder" );

                    m_oActionItem = new FileListItem();
                    m_oActionItem.path = strPath;

                    boolean bExist = false;
                    for( int nIdx = 0 ; nIdx < m_oSelectedList.size() ; nIdx++ )
                    {
                        FileListItem item = m_oSelectedList.get( nIdx );

                        if( FileManager.isExist( strPath + "/" + item.getFullFileName() ) )
                        {
                            bExist = true;
                            break;
                        }
                    }
                    if ( bExist == true ) {
                        createDialog( 301 );
                    } else {
                        onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
                    }
                }
            }
            break;

            // Reloads for any vendor except "FV05" when the result is OK.
            case 4136:
                if (resultCode == RESULT_OK && !CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                    m_bNeedToUpdate = true;
                    onUpdateList();
                }
                break;

            // The picked file path is passed as the save folder of a new document with no
            // template; the content type defaults to 0 when the extra is missing.
            case 4146:	// Get file from FileSelectActivity
            {
                if( resultCode == RESULT_OK )
                {
                    String strPath = data.getStringExtra( "key_file_path" );
                    int nType = data.getIntExtra( "key_content_type", 0 );

                    openNewForm( nType, strPath, null );
                }
            }
            break;

            // A missing content type gives -1, which openNewForm ignores.
            case PODefine.Request.DIALOG_TEMPLATE_LIST:	// New form from template
            {
                if( resultCode == RESULT_OK && data != null )
                {
                    String strTemplate = data.getStringExtra( "key_template_file" );
                    String strPath = data.getStringExtra( "key_current_folder" );
                    int nType = data.getIntExtra( "key_content_type", -1 );

                    openNewForm( nType, strPath, strTemplate );
                }
            }
            break;

            // Opens the chosen file in broadcast-master mode. Local files in a savable folder are
            // added to the recent list by path. A web file kept in m_oTmpItem is added with its
            // full web metadata, and the sync extras are attached so the editor can sync it back.
            case PODefine.Request.DIALOG_CREATE_ROOM:		// Broadcast start
            {
                if ( resultCode == RESULT_OK )
                {
                    String strFilePath = data.getStringExtra( "key_broadcast_file_path" );

                    if ( (strFilePath == null) || (strFilePath.length() == 0) ) {
                        break;
                    }

                    if ( FileUtils.isSavableDirectory(this, strFilePath))	// RecentFileList에 추가하기 위해서
                    {
                        RecentFileManager rManager = RecentFileManager.getInstance();
                        rManager.InsertFileInfoToDB(this, strFilePath);
                    }

                    Intent intent = new Intent(this, OfficeLauncherActivity.class);
                    intent.putExtra( "INTCMD", 0 );
                    intent.putExtra( "key_filename", strFilePath );
                    intent.putExtra( "key_broadcast_mode", true);
                    intent.putExtra( "key_broadcast_master", true);

                    if ( m_oTmpItem != null )	// Web File을 broadcast할때
                    {
                        RecentFileManager rm = RecentFileManager.getInstance();
                        rm.InsertFileInfoToDB(	this,
                                m_oTmpItem.getAbsolutePath(this),
                                m_oTmpItem.size,
                                m_oTmpItem.updateTime,
                                m_oTmpItem.serviceType,
                                m_oTmpItem.accountId,
                                m_oTmpItem.fileId,
                                m_oTmpItem.parentFileId,
                                m_oTmpItem.contentSrc );

                        intent.putExtra( "key_sync_current_file", m_oTmpItem.getAbsolutePath(this) );
                        intent.putExtra( "key_sync_file_path", m_oTmpItem.path );
                        intent.putExtra( "key_sync_target_id", m_oTmpItem.parentFileId );
                        intent.putExtra( "key_sync_file_id", m_oTmpItem.fileId );
                        intent.putExtra( "key_sync_storage_id", m_oTmpItem.accountId );
                        intent.putExtra( "key_contentsrc", m_oTmpItem.contentSrc );
                        intent.putExtra( "key_sync_service_type", m_oTmpItem.serviceType );
                        intent.putExtra( "key_sync_updatetime", m_oTmpItem.updateTime );
                        intent.putExtra( "key_sync_size", m_oTmpItem.size );
                    }
                    startActivity( intent );
                }

            }
            break;
            // Second step of broadcasting a web file: fileOperationBroadcast starts the sync
            // activity with this code, and the synced local path is now sent on to the room screen
            // under DIALOG_CREATE_ROOM.
            case 4200:		// Broadcast ready
            {
                if ( resultCode == RESULT_OK )
                {
                    String strFilePath = data.getStringExtra( "key_broadcast_file_path" );

                    Intent intent = new Intent(this, CreateRoomActivity.class);
                    intent.putExtra( "key_broadcast_file_path", strFilePath );
                    startActivityForResult( intent, PODefine.Request.DIALOG_CREATE_ROOM );

                }
            }
            break;
            // The launched document has closed. The stop flag is cleared, a Close line is appended
            // to the log in the file's folder, and the test moves on. For "/sdcard/a.docx",
            // pathString is "/sdcard" and saveString is "/a.docx".
            case PODefine.Request.AUTO_SAVE_TEST:		// AutoSave test finished
            {
                mStopAutoTestFlag = false;
                String path = this.item.getAbsolutePath(this);
                int m = path.lastIndexOf('/');
                String pathString = path.substring(0, m);
                String saveString = path.substring(m, path.length());

                FileWriter writerMessage = null;
                try {
                    writerMessage = new FileWriter(pathString+"/AutoSaveLOG.txt", true);
                    writerMessage.append("[AutoSave]"+"[" + saveString + "][Close]" + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(writerMessage != null) {
                        try {
                            writerMessage.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                reStartAutoSaveTest();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Every button except Select All passes through the global button lock and disables it, so a
     * second tap cannot start a second action. Select All is exempt so it can be toggled quickly.
     */
    @Override
    public void onButtonClick(View v) {

        if ( v.getId() != R.id.title_menu_select_all ) {
            if (!Utils.isButtonEnable())
                return;
            Utils.setButtonDisable();
        }

        if ( v.getId() == R.id.title_menu_new ) {
            // show menu
        	showActionBarNewFormPopup();
        } else if( v.getId() == R.id.title_menu_more ) {
            // show menu
        	showActionBarMorePopup();
        } else if ( v.getId() == R.id.title_menu_sort ) {
            onSortBy();
        } else if ( v.getId() == R.id.title_menu_search ) {
            if ( m_nListType == 4 )
            {
                onTypesListLoadingStop(true);	// Loading Thread 종료
            }
            fileOperationSearch( 0, "" );
        } else if ( v.getId() == R.id.title_menu_select_all ) {
            // Selects everything unless every manageable row is already selected. With 0
            // manageable rows the counts still differ from nothing selected, so it selects all.
            int nCount = m_oFileAdapter.getManageCount();

            if ( nCount == 0 ||
                    m_oSelectedList.size() != nCount )
            {
                setAllSelected( true );
            }
            else
            {
                setAllSelected( false );
            }
        } else if (v.getId() == R.id.file_btn_move ) {
            fileOperationMove(null);
        } else if (v.getId() == R.id.file_btn_copy ) {
            fileOperationCopy(null);
        } else if (v.getId() == R.id.file_btn_delete ) {
            if ( m_nListType == 4 ) {
                onTypesListLoadingStop(true);	// Loading Thread 종료
            }
            fileOperationDelete( null );
        } else if (v.getId() == R.id.file_btn_send ) {
            mFileSharer.onRequestShareFile(m_oSelectedList);
        } else {
            super.onButtonClick( v );
        }
    }

    /**
     * Refreshes each visible piece of text in the new language: the shared dialog, the context
     * menu (closed), the title bar and the file dialog.
     */
    @Override
    public void onLocaleChanged(int nLocale) {

        if ( DialogManager.instance().isShowing() ) {
            DialogManager.instance().onLocaleChanged();
        }

        m_nLocaleCode = nLocale;

        closeContextMenu();

        setTitleBar();

        if( m_oFileDialog != null && m_oFileDialog.isShowing() )
            m_oFileDialog.onShow();

        // Sort 창이 열린상태에서 언어설정변경시.
        if( m_oSortPopup != null )
        {
            if( m_oSortPopup.isShowing() == true )
            {
                m_oSortPopup.dismiss();
                onSortBy();
            }
        }

        if (m_oDeleteFolderPopup != null)
        {
            if(m_oDeleteFolderPopup.isShowing() == true)
            {
                // Uses the same message formula as createDialog(305), so the wording stays
                // consistent after a language change.
                String strMsg = "";
                if( m_nTotalDeleteCount == 0 ) {
                    strMsg = String.format( getString(R.string.cm_msg_delete_file), m_oSelectedList.size() );
                } else {
                    strMsg = String.format( getString(R.string.cm_msg_delete_folder_support_file), m_nTotalDeleteCount, m_nTotalDeleteCount - m_nSupportDeleteCount);
                }
                m_oDeleteFolderPopup.setTitle(R.string.po_menu_item_delete);
                m_oDeleteFolderPopup.setMessage(strMsg);
                m_oDeleteFolderPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
                m_oDeleteFolderPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
            }
        }

        super.onLocaleChanged( nLocale );
    }

    /**
     * Recomputes title height, popup offsets and index margins for the current orientation. List
     * types 4 and 5 hide the folder tree and path. Manage mode 5 shows only the selection bar; for
     * list types 4 and 5 it offers Send and Delete but not Move and Copy.
     */
    @Override
    public void onOrientationChanged() {

        m_nOrientation = getResources().getConfiguration().orientation;

        Utils.setScreenMode( getWindow(), m_nOrientation);

        FrameLayout.LayoutParams indexparams = (FrameLayout.LayoutParams) m_layoutIndex.getLayoutParams();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
        LinearLayout.LayoutParams title_text = (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
        title_text.leftMargin = 0;
        if( m_nInternalMode == 5 )
            title_text.leftMargin = (int) Utils.dipToPx( this, 13 );
        m_tvTitle.setLayoutParams(title_text);
        m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);

        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            param.height = Utils.dipToPixel(this, 48);
            m_layoutTitle.setLayoutParams(param);

            m_nMoveOffsetX 	= Utils.dipToPixel( this, 3.33f );
            m_nMoveOffsetY	= Utils.dipToPixel( this, 10 );
            m_nMoveWidthMin	= Utils.dipToPixel( this, MOVE_POPUP_MIN_WIDTH );
            m_nMoveWidthMax	= Utils.dipToPixel( this, MOVE_POPUP_MAX_WIDTH_PORT );
            // The New popup starts half of 121 dp to the left of its button;
            // showActionBarNewFormPopup may replace this with 73 dp.
            m_nFormOffsetX	= Utils.dipToPixel( this, 121 ) / 2;
            switch( m_nListType )
            {
                case 1:
                    indexparams.bottomMargin = (int)Utils.dipToPx( this, 35 );
                    m_layoutIndex.setLayoutParams(indexparams);
                    break;
                case 4:
                    indexparams.bottomMargin = (int)Utils.dipToPx( this, 35 );
                    m_layoutIndex.setLayoutParams(indexparams);
                    setShowFolderTree( false );
                    setShowSelectFolderPath( false );
                    break;
                case 5:
                    setShowFolderTree( false );
                    setShowSelectFolderPath( false );
                    break;
                default:
                    break;
            }

            m_nMoreOffsetX	= Utils.dipToPixel( this, 96 );
            m_nMenuOffsetY	= Utils.dipToPixel( this, 3 );
        }
        else
        {
            param.height = Utils.dipToPixel(this, 40);
            m_layoutTitle.setLayoutParams(param);

            m_nMoveOffsetX 	= Utils.dipToPixel( this, 3.33f );
            m_nMoveOffsetY	= Utils.dipToPixel( this, 6.67f );
            m_nMoveWidthMin	= Utils.dipToPixel( this, MOVE_POPUP_MIN_WIDTH );
            m_nMoveWidthMax	= Utils.dipToPixel( this, MOVE_POPUP_MAX_WIDTH_LAND );
            m_nFormOffsetX	= Utils.dipToPixel( this, 121 ) / 2;
            switch( m_nListType )
            {
                case 1:
                    indexparams.bottomMargin = 0;
                    m_layoutIndex.setLayoutParams(indexparams);
                    break;
                case 4:
                    indexparams.bottomMargin = (int)Utils.dipToPx( this, 35);
                    m_layoutIndex.setLayoutParams(indexparams);
                    setShowFolderTree( false );
                    setShowSelectFolderPath( false );
                    break;
                case 5:
                    setShowFolderTree( false );
                    setShowSelectFolderPath( false );
                    break;
                default:
                    break;
            }

            m_nMoreOffsetX	= Utils.dipToPixel( this, 96 );
            m_nMenuOffsetY	= Utils.dipToPixel( this, 3 );

        }

        // 파일선택 or 컨텍스트 선택시
        if( m_nInternalMode == 5 )
        {
            setShowFolderTree( false );	// hide
            setShowFolderPath( false );
            setShowSelectFolderPath( false );	// hide

            showSelectedMenu( true );

            if ( m_nListType == 5 || m_nListType == 4 ) {
                m_layoutSend.setVisibility( View.VISIBLE );
                m_layoutDelete.setVisibility( View.VISIBLE );
                m_layoutMove.setVisibility( View.GONE );
                m_layoutCopy.setVisibility( View.GONE );
            }
        }

        super.onOrientationChanged();
    }


    /**
     * Enables or disables the title and the four title buttons together with the base state, so no
     * action can start while a file operation is running.
     */
    @Override
    public void onUpdateState( boolean bEnable )
    {
        m_tvTitle.setEnabled( bEnable );
        m_btnTitleMenuNew.setEnabled( bEnable );
        m_btnTitleMenuSearch.setEnabled( bEnable );
        m_btnTitleMenuSort.setEnabled( bEnable );
        m_btnTitleMenuMore.setEnabled( bEnable );

        super.onUpdateState( bEnable );
    }

    /**
     * Only plain taps outside select mode are handled here. A web file needs a network connection;
     * supported documents with web load enabled open through the sync activity and are added to
     * recent files, while other web files get the download prompt (300). Web folders only need the
     * network check; everything else goes to the base class.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {

        FileListItem item = getFileItem( position );

        if( getSelectMode() != 0 )
        {
            super.onListItemClick(l, v, position, id);
        }
        else
        {
            if( !item.isFolder )			// 디렉토리가 아닌 파일일때만..
            {
                if( item.type == 2 )	// Web Storage에서만 이 로직이 적용됨.
                {
                    if( !Utils.isNetworkConnected( this ) )
                    {
                        onToastMessage( getString( R.string.cm_err_network_connect ) );
                        return;
                    }

                    if( item.isSupported() && CMModelDefine.B.USE_WEB_LOAD() )
                    {
                        // The recent-file entry is written only when a web storage configuration
                        // list is loaded and not empty.
                        if ( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0 ) {
                            RecentFileManager rManager = RecentFileManager.getInstance();	// RecentFileList에 추가하기 위해서
                            rManager.InsertFileInfoToDB(this, item.getAbsolutePath(this), item.size, item.updateTime,
                                    item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc);
                        }

                        Intent intent = new Intent( this, FileSyncActivity.class );
                        intent.putExtra( "key_sync_current_file", item.getAbsolutePath(this) );
                        intent.putExtra( "key_sync_file_path", item.path );
                        intent.putExtra( "key_sync_target_id", item.parentFileId );
                        intent.putExtra( "key_sync_file_id", item.fileId );
                        intent.putExtra( "key_sync_storage_id", item.accountId );
                        intent.putExtra( "key_contentsrc", item.contentSrc );
                        intent.putExtra( "key_sync_service_type", item.serviceType );
                        intent.putExtra( "key_sync_updatetime", item.updateTime );
                        intent.putExtra( "key_sync_size", item.size );
                        startActivityForResult( intent, PODefine.Request.DIALOG_OPEN_DOCUMENT );
                        return;
                    }
                    else	// Image, Video, Music, Unknown of Web Storage
                    {
                        createDialog(300);
                        return;
                    }
                }
            }
            else
            {
                if( item.isFolder && (item.type == 2) )
                {
                    if( !Utils.isNetworkConnected( this ) )
                    {
                        onToastMessage( getString( R.string.cm_err_network_connect ) );
                        return;
                    }
                }
            }

            super.onListItemClick(l, v, position, id);
        }
    }

    /**
     * Builds a FileManagerDialog with no item and shows its network dialog.
     */
    @Override
    public void showCloudConnectionDialog() {

        m_oFileDialog = new FileManagerDialog(this, null);
        m_oFileDialog.useNetworkDlg();
    }

    /**
     * 각종 AlertDialog 호출 Method
     * @param nId
     */
    public void createDialog( int nId )
    {
        // Builds one of the confirmation dialogs by id: 100 extract, 101/200/201/301/302 overwrite
        // prompts, 300 web download, 305 folder delete. Unknown ids do nothing. Dialogs 100 and
        // 300 need m_oSelectedItem and are skipped when it is null.
        switch( nId )
        {
            case 100:				// extract
                if( m_oSelectedItem != null )
                {
                    String strMsg = String.format( getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName() );

                    m_oExtractPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
                            .setIcon(R.drawable.ico_share)
                            .setTitle(R.string.po_title_extract)
                            .setMessage( strMsg )
                            .setPositiveButton(R.string.cm_btn_extract, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The archive's name encoding is chosen from the device
                                    // locale's ANSI charset, with UTF-8 used when none is known.
                                    int nLocale = Utils.getLocaleType(getResources().getConfiguration().locale);
                                    String strCharset = Utils.getANSICharSet(nLocale);
                                    if (strCharset == null) {
                                        strCharset = "UTF-8";
                                    }
                                    unzip(m_oSelectedItem.getAbsolutePath(OfficeFileBaseActivity.this), strCharset, m_bIsMove);
                                }
                            })
                            .setNeutralButton(R.string.cm_btn_preview, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fileOperationExtract(m_oSelectedItem, m_bIsMove);
                                }
                            })
                            .setNegativeButton(R.string.cm_btn_cancel, null)
                            .create();

                    m_oExtractPopup.setCanceledOnTouchOutside(false);
                    m_oExtractPopup.show();
                }
                break;

            case 101:				// extract overwrite
            case 200:				// copy File
            case 201:				// move
            case 301:				// Web Storage Download
            case 302:				// Web Storage Upload
                {
                    String strTitle = "";

                    if( nId == 200 )
                    {
                        strTitle = getString(R.string.po_menu_title_file) + " " + getString(R.string.po_menu_item_copy);
                    }
                    else if( nId == 201 )
                    {
                        strTitle = getString(R.string.po_menu_title_file) + " " + getString(R.string.po_menu_item_move);
                    }
                    else
                    {
                        strTitle = getString(R.string.cm_notification_title);
                    }

                    // Stored before the dialog is built because the OK listener runs later and
                    // must know which prompt it belongs to.
                    m_nPopupType = nId;

                    String strMsg = "";
                    strMsg = getString(R.string.fm_err_already_exist) + " "+ getString(R.string.cm_msg_overwrite);

                    m_oDuplicatePopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
                            .setIcon(R.drawable.ico_share)
                            .setTitle(strTitle)
                            .setMessage( strMsg )
                            .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    switch( m_nPopupType )
                                    {
                                        case 101:
                                        {
                                            // 101 hands the overwrite answer back to the running
                                            // extraction through unzipProgressHandler as message
                                            // 5.
                                            Message message = new Message();
                                            message.what = 5;
                                            unzipProgressHandler.sendMessage(message);
                                        }
                                        break;

                                        case 200:			// copy
                                        case 201:			// move
                                            fileOperationPaste(m_oActionItem, true);
                                            break;

                                        case 301:	// Web Storage download
                                            onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
                                            break;

                                        case 302:	// Web Storage upload
                                            onPostAction( FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setUpdateState( false );	// Post-Process가 끝났음을 설정.
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                                    setUpdateState( false );	// Post-Process가 끝났음을 설정.
                                    return false;
                                }
                            })
                            .create();

                    m_oDuplicatePopup.setCanceledOnTouchOutside(false);
                    m_oDuplicatePopup.show();
                }
                break;

            case 300:				// Web Storage file download
                if( m_oSelectedItem != null )
                {
                    String strMsg = String.format( getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName() );

                    m_oDownloadPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
                            .setIcon(R.drawable.ico_share)
                            .setTitle(R.string.cm_notification_title)
                            .setMessage( strMsg )
                            .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    fileOperationDownload( m_oSelectedItem );
                                }
                            })
                            .setNegativeButton(R.string.cm_btn_cancel, null)
                            .create();

                    m_oDownloadPopup.setCanceledOnTouchOutside(false);
                    m_oDownloadPopup.show();
                }
                break;

            case 305:				// delete folder
            {
                m_nPopupType = nId;
                m_nTotalDeleteCount = 0;
                m_nSupportDeleteCount = 0;
                // First pass over the selection: web items (serviceType above -1) are skipped, and
                // each local non-folder adds one to both counters. Folders are counted recursively
                // in the next loop.
                for( int isDir = 0 ; isDir < m_oSelectedList.size() ; isDir++)
                {
                    FileListItem item = m_oSelectedList.get(isDir);
                    if( item.serviceType > -1 ) continue;

                    if (!item.isFolder) {
                        m_nTotalDeleteCount++;
                        m_nSupportDeleteCount++;
                    }
                }

                // Second pass, by index. The walk stops at the first null that m_oSelectedList.get
                // returns. Only local (type 1) items are added to m_oTargetFolderList, and local
                // folders also add their contents to the counters.
                int i = 0;
                FileListItem selectedItem = m_oSelectedList.get(i);
                if (m_oTargetFolderList != null) {
                    m_oTargetFolderList = null;
                }

                m_oTargetFolderList = new ArrayList<String>();

                while( selectedItem != null )
                {
                    if ( selectedItem.type == 1 ) {
                        File deleteFile = new File(selectedItem.getAbsolutePath(this));

                        if (selectedItem.isFolder) {
                            deleteCountInfo(deleteFile);
                        }
                        m_oTargetFolderList.add(deleteFile.getPath());
                    }
                    selectedItem = m_oSelectedList.get(++i);
                }

                // With no files counted, the message gives only the item count. Otherwise, for
                // example 5 files of which 3 are supported, the message reads 5 and 5 - 3 = 2.
                String strMsg = "";
                if( m_nTotalDeleteCount == 0 ) {
                    strMsg = String.format( getString(R.string.cm_msg_delete_file), m_oSelectedList.size() );
                } else {
                    strMsg = String.format( getString(R.string.cm_msg_delete_folder_support_file), m_nTotalDeleteCount, m_nTotalDeleteCount - m_nSupportDeleteCount);
                }

                m_oDeleteFolderPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
                        .setIcon(R.drawable.ico_share)
                        .setTitle(R.string.po_menu_item_delete)
                        .setMessage( strMsg )
                        .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onConfirmDelete();
                            }
                        })
                        .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();

                m_oDeleteFolderPopup.setCanceledOnTouchOutside(false);
                m_oDeleteFolderPopup.show();
            }
            break;

            default:
                break;
        }
    }

    /**
     * On key release: Back leaves manage mode; Alt focuses the More button; Menu opens or closes
     * the More popup; F1 opens help. Alt, F1 and Menu act only outside the local root. Menu
     * returns false without reaching the base class; other keys fall through to it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean bResult = true;

        switch(keyCode) {

            case KeyEvent.KEYCODE_BACK: // Back Key
                if ( m_nInternalMode == 5 )
                {
                    fileManageClose();
                    return bResult;
                }
                break;

            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                if ( m_nListType != 1 || (m_nListType == 1 && !m_strCurPath.equals(getRootPath(m_nStorageType) ) ) )
                {
                    m_btnTitleMenuMore.requestFocus();
                }
                break;

            case KeyEvent.KEYCODE_MENU:
            {
                // Opens the More popup on a menu press unless it was opened by the menu key
                // already, the vendor is "FV03" or "FV13", the local root is shown, or the More
                // button is hidden.
                if ( !m_bMenuKeyDown
                        && !CMModelDefine.S.CURRENT_VENDOR().equals("FV03")
                        && !CMModelDefine.S.CURRENT_VENDOR().equals("FV13")
                        && (m_nListType != 1 || (m_nListType == 1 && !m_strCurPath.equals(getRootPath(m_nStorageType))))
                        && m_btnTitleMenuMore.isShown() ) {
                    m_bMenuKeyDown = true;
                    showActionBarMorePopup();
                }

                // Clears the flag when no popup is showing, so the next menu press can open the
                // popup again.
                if (m_oMenuPopup == null) {
                    m_bMenuKeyDown = false;
                } else if (m_oMenuPopup != null && !m_oMenuPopup.isShowing()) {
                    m_bMenuKeyDown = false;
                }
            }
            return false;

            case KeyEvent.KEYCODE_F1:
                if ( m_nListType != 1 || (m_nListType == 1 && !m_strCurPath.equals(getRootPath(m_nStorageType) ) ) )
                {
                    onHelp();
                }
                break;

            default:
                break;
        }
        bResult = super.onKeyUp(keyCode, event);
        return bResult;
    }

    /**
     * Menu ids 61 to 65 map to list types 1 to 5; 62 also carries the account and service type.
     * The caller gets RESULT_MOVE_STORAGE with these extras, and finishing is posted so it runs
     * after setResult.
     */
    public void onMoveStorage(int menuId, String accountId, int serviceType ) {

        Intent intent = new Intent();
        switch( menuId )
        {
            case 61:
                intent.putExtra( "key_list_type", 1 );
                break;

            case 62:
                intent.putExtra( "key_list_type", 2 );
                intent.putExtra( "key_account_id", accountId );
                intent.putExtra( "key_service_type", serviceType );
                break;

            case 63:
                intent.putExtra( "key_list_type", 3 );
                break;

            case 64:
                intent.putExtra( "key_list_type", 4 );
                break;

            case 65:
                intent.putExtra( "key_list_type", 5 );
                break;

            default:
                break;
        }

        setResult( PODefine.Result.RESULT_MOVE_STORAGE, intent );
        m_oHandler.post( m_runFinish );
    }


    /**
     * Local storage needs no network; web storage does. The name dialog (type 7) gets the web
     * service and account when the current view is remote, and its confirmation comes back through
     * onConfirmCreateFolder.
     */
    public void onNewFolder() {

        if( m_nStorageType == 1 || Utils.isNetworkConnected( this ) )
        {
        	boolean blocal = true;
            if( m_nServiceType != -1 ) blocal = false;
            m_oFileDialog = new FileManagerDialog( this, null );

            if(m_nServiceType!=-1){
            	m_oFileDialog.setWebInfo(m_nServiceType, m_strStorageId);
            }
            m_oFileDialog.inputNameDlg( 7, "", m_strCurPath, "", blocal );
        }
        else
        {
            onToastMessage( getString( R.string.cm_err_network_connect ) );
        }
    }

    /**
     * Starts the async delete (controller mode 2) of the items in FileManager's list. The UI
     * update handler is tied to the first selected item's web location when that item is remote
     * but the current view is local; otherwise it uses the current view. Media broadcasts,
     * text-editor info and the types list are updated right after the start, not after completion.
     */
    public void onConfirmDelete() {
        OfficeFileUpdateHandler uiUpdateHandler = null;
        if (m_oSelectedList != null && m_oSelectedList.get(0) != null && m_oSelectedList.get(0).serviceType > -1) {
            if (m_nServiceType == -1) {
                uiUpdateHandler = new OfficeFileUpdateHandler( this, m_oSelectedList.get(0).serviceType, 2, m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).path );
            } else {
                uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
            }
        } else {
            uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
        }

        FileAsyncControlHandler handler = new FileAsyncControlHandler( this, null, uiUpdateHandler );
        m_oAsyncController = new FileAsyncController( this, 2, null, handler, false );
        m_oAsyncController.start();

        if ( m_oTargetFolderList != null )
        {
            for( int t = 0 ; t < m_oTargetFolderList.size() ; t++ )
            {
                String tempName = m_oTargetFolderList.get(t);
                onMediaDBBroadCast(tempName);
            }
        }

        if ( m_oSelectedList != null ) {
            TextEditorActivity.updateTextInfo( getApplicationContext(), 1, m_oSelectedList, null );
        }

        typesListUpdate();
    }

    /**
     * Joins the folder and the new name without doubling the slash at the root, and ignores an
     * empty name. An existing name gives error -3. Local folders are made with mkdir. Web folders
     * are handed to m_oWebHandler, which runs createWebFolder on the main thread.
     */
    public void onConfirmCreateFolder(String strCmd) {
        String strPath = "";
        if (m_strCurPath.compareTo("/") == 0) {
            strPath = m_strCurPath;
        } else {
            strPath = m_strCurPath + "/";
        }

        String strName = strCmd;
        if ((strName == null) || (strName.length() == 0))
            return;

        String strNewFolder = strPath + strName;

        boolean bLocal = true;
        if( m_nServiceType != -1 ) bLocal = false;

        if( FileManager.isExist( strNewFolder, bLocal, this, m_nServiceType, m_strStorageId ) ) {
            onErrorMessage(-3, false);
        } else {
            if( m_nServiceType == -1 )	// Local folder
            {
                File newFolder = new File(strNewFolder);
                // When mkdir fails, error -29 is reported when the parent has no free blocks (or
                // StatFs rejects the path) and error -1 for any other failure.
                if( !newFolder.mkdir() )
                {
                    int nFreeBlock = 0;
                    try {
                        StatFs sf = new StatFs( newFolder.getParent() );
                        nFreeBlock = sf.getAvailableBlocks();
                    } catch (IllegalArgumentException e) {
                        nFreeBlock = 0;
                    }

                    if( nFreeBlock == 0 )
                    {
                        onErrorMessage(-29, false);
                    }
                    else
                    {
                        onErrorMessage(-1, false);
                    }
                }
                else
                {
                    m_bNeedToUpdate = true;
                    onUpdateList();

                    onMediaDBBroadCast(strNewFolder);
                }
            }
            else
            {
                // Web Storage인경우 Handler를 통해 생성
                m_strNewName = strCmd;
                Message message = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CREATE);
                m_oWebHandler.sendMessage( message );
            }
        }
    }

    /**
     * Local renames go through FileManager with a one-item copy of the selection. Web renames
     * store the new name and post FMACTION_WEB_STORAGE_RENAME, which runs renameWebFile.
     */
    public void onConfirmRename(String strName) {

        if( m_nItemServiceType == -1 )
        {
            FileSelectedList oSelectedList = new FileSelectedList();
            oSelectedList.clear();
            FileListItem fileItem = new FileListItem();

            fileItem.path = m_oSelectedList.get( 0 ).path;
            fileItem.name = m_oSelectedList.get( 0 ).name;
            fileItem.ext = m_oSelectedList.get( 0 ).ext;
            oSelectedList.add( fileItem );

            FileManager fm = FileManager.getInstance(this);
            fm.setItemList(oSelectedList);
            // The extension may change only when the model allows it and preference 13 (default
            // true) is on; the same flag goes to fm.rename.
            boolean bExt = CMModelDefine.B.USE_EXT_CHANGE();
            boolean b = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
            int nResult = fm.rename( this, strName, bExt && b);
            // For "report.docx" renamed to "final" with extension change off, the new path is
            // "dir/final.docx"; with it on, it is "dir/final". A favorite entry is moved to the
            // new path, and both old and new paths are broadcast to the media database.
            if( nResult == 0 )
            {
                // FileManager.rename keeps the old extension unless it may change.
                String strNewPath = fileItem.path + "/" + strName + ((bExt && b) || fileItem.ext.length() == 0 ? "" : "." + fileItem.ext);
                if( m_oSelectedList.get(0).isFavorite ) {
                    FavoriteListManager fManager = FavoriteListManager.getInstance(this);
                    fManager.deleteFile(fileItem.getAbsolutePath(this));
                    fManager.InsertFileInfoToDB( strNewPath);
                }

                onUpdateMedia();
                typesListUpdate();

                onMediaDBBroadCast(strNewPath);
                onMediaDBBroadCast(fileItem.getAbsolutePath(this));
            }
            else
            {
                onErrorMessage(nResult, false);
            }
        }
        else
        {
            m_strNewName = strName;
            onPostAction( FMACTION_WEB_STORAGE_RENAME);		// renameWebFile()
        }

    }

    /**
     * Enters manage mode 5 with selection on and sliding off, then redraws the title and layout.
     * An empty list only shows an error.
     */
    public void onManageFile() {

        if( m_oFileAdapter != null )
        {
            if( m_oFileAdapter.isEmpty() )
            {
                onToastMessage( getString(R.string.fm_err_src_not_defined) );
            }
            else
            {
                m_oSlidingMenu.setSlidingEnabled(false);
                m_nInternalMode = 5;

                setSelectMode( 1 );
                setTitleBar();
                onOrientationChanged();
            }
        }
    }

    /**
     * Opens the sort popup on a working copy of the stored field and direction. Tapping the field
     * already chosen flips the direction; tapping another picks it with its stored direction. OK
     * saves with setSortInfo and applies with setSortField(); Cancel drops the changes.
     */
    public void onSortBy() {

        m_nSortField = getSortField();
        m_bAscending = isAscending( m_nSortField );

        FileManagerMenuAdapter oAdapter = new FileManagerMenuAdapter( this, 6, m_nListType, m_nServiceType );
        oAdapter.setSortField( m_nSortField );
        oAdapter.setAscending( m_bAscending );
        oAdapter.isListPopup( true );

        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View oLayout = inflate.inflate( R.layout.cm_menu_popup, null );
        final ListView lvMenuList = (ListView)oLayout.findViewById( R.id.cm_menu_list );
        lvMenuList.setAdapter( oAdapter );
        final FileManagerMenuAdapter adapter = oAdapter;
        lvMenuList.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                FileManagerMenuItem item = (FileManagerMenuItem)adapter.getItem(position);
                // Menu ids 30 to 35 map to sort fields 1 to 6. Each case updates the working
                // values and redraws the popup list so the checkmark and arrow follow the choice.
                switch( item.m_nMenuId )
                {
                    case 30:
                    {
                        if( m_nSortField == 1 )
                            setAscending( m_nSortField );
                        else
                            setSortField( 1 );

                        adapter.setAscending( m_bAscending );
                        adapter.setSortField( m_nSortField );
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    case 31:
                    {
                        if( m_nSortField == 2 )
                            setAscending( m_nSortField );
                        else
                            setSortField( 2 );

                        adapter.setAscending( m_bAscending );
                        adapter.setSortField( m_nSortField );
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    case 32:
                    {
                        if( m_nSortField == 3 )
                            setAscending( m_nSortField );
                        else
                            setSortField( 3 );

                        adapter.setAscending( m_bAscending );
                        adapter.setSortField( m_nSortField );
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    case 33:
                    {
                        if( m_nSortField == 4 )
                            setAscending( m_nSortField );
                        else
                            setSortField( 4 );

                        adapter.setAscending( m_bAscending );
                        adapter.setSortField( m_nSortField );
                        adapter.notifyDataSetChanged();
                    }
                    break;
                    case 34:
                    {
                        if( m_nSortField == 5 )
                            setAscending( m_nSortField );
                        else
                            setSortField( 5 );

                        adapter.setAscending( m_bAscending );
                        adapter.setSortField( m_nSortField );
                        adapter.notifyDataSetChanged();
                    }
                    break;
                    case 35:
                    {
                        if( m_nSortField == 6 )
                            setAscending( m_nSortField );
                        else
                            setSortField( 6 );

                        adapter.setAscending( m_bAscending );
                        adapter.setSortField( m_nSortField );
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    default:
                        break;
                }
            }
        } );

        m_oSortPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME())
                .setTitle( getString(R.string.po_title_sort) )
                .setView( oLayout )
                .setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        setSortInfo();
                        setSortField();
                    }
                })
                .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .create();

        m_oSortPopup.setCanceledOnTouchOutside(false);
        m_oSortPopup.show();
    }

    /**
     * Search Activity호출.
     */
    private void fileOperationSearch( int nType, String strKey ) {
        // Opens search at the current folder. Local storage at "/" uses the storage root instead.
        // The search type, key, account and storage are passed, and the result returns under
        // DIALOG_OPEN_SEARCH.
        Intent intent = new Intent( this, SearchListActivity.class );

        String strPath;
        if ( m_nServiceType == -1 ) {
            if (m_strCurPath.equals("/"))
                strPath = getRootPath(m_nStorageType);
            else
                strPath = m_strCurPath;
        } else {
            strPath = m_strCurPath;
        }
        intent.putExtra( "key_search_path", strPath );			// 초기위치 설정
        intent.putExtra( "key_search_type", nType );
        intent.putExtra( "key_service_type", m_nServiceType );
        intent.putExtra( "key_file_id", m_strCurFileId );
        switch( nType )
        {
            case 0:
                intent.putExtra( "key_search_key", strKey );	// 검색어
                break;

            default:
                break;
        }
        intent.putExtra( "key_account_id", m_strStorageId );
        intent.putExtra( "key_storage_type", m_nStorageType );
        startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_SEARCH);
    }

    public void onRemoveAccount() {
        m_oNaviFragment.onRemoveAccount();
    }

    /**
     * Starts the sync-folder run only when the sync status is 0, using the stored sync id and
     * tokens.
     */
    public void onSyncStart()
    {
        if( WebStorageAPI.getSyncStatus() == 0 )
        {
            WebStorageAPI wsapi = WebStorageAPI.getInstance();
            wsapi.startSync(this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
        }
    }

    /**
     * Like onSyncStart, this sends the cancel request only when the status is 0.
     */
    public void onSyncCancel()
    {
        if( WebStorageAPI.getSyncStatus() == 0 )
        {
            WebStorageAPI wsapi = WebStorageAPI.getInstance();
            wsapi.cancelSync(this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
        }
    }

    /**
     * Empty here; the Upload menu id 4 calls it.
     */
    public void onUpload() {}


    /**
     * For web storage only (storage type other than 0 and 1): the cached entries for the current
     * folder are deleted through WebFileManager and the list reloads. Without a network connection
     * it only shows a message.
     */
    public void onRefresh()
    {
        // 로컬파일은 refresh가 불필요하다.
        if( Utils.isNetworkConnected( this ) == false )
        {
            onToastMessage( getString(R.string.cm_err_network_connect) );
        }
        else
        {
            if ( m_nStorageType != 0 && m_nStorageType != 1 )
            {
                WebFileManager wManager = WebFileManager.getInstance( this );
                wManager.deleteWebFiles(m_nServiceType, m_strStorageId, m_strCurPath);
                /* update file list */
                m_bNeedToUpdate = true;
                onUpdateList();
            }
        }
    }

    /**
     * Help opens only after the network-check prompt is agreed to. The URL comes from
     * NoticeNotifyManager or, when that returns null, from the string resource, and opens in the
     * in-app web view or any app that handles ACTION_VIEW.
     */
    public void onHelp() {

        new ChinaNetworkCheck( this ).onStartNetworkCheck( new ChinaNetworkCheck.OnChinaNetworkCheckListner() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onAgree() {
                String strUrl = NoticeNotifyManager.getHelpUrl( OfficeFileBaseActivity.this );
                if( strUrl == null )
                    strUrl = getString(R.string.po_url_help);

                if( CMModelDefine.B.USE_WEB_VIEW() )
                {
                    Intent i = new Intent(OfficeFileBaseActivity.this, OfficeWebView.class);
                    i.putExtra("key_web_title", R.string.po_web_title_help);
                    i.putExtra("key_web_url", strUrl);
                    startActivity(i);
                }
                else
                {
                    final Intent urlIntent = new Intent( Intent.ACTION_VIEW );
                    Uri uriUrl = Uri.parse( strUrl);
                    urlIntent.setData( uriUrl );
                    startActivity( urlIntent );
                }
            }
        } );
    }

    /**
     * The true extra tells the settings screen it was opened from inside the app; the return
     * refreshes through DIALOG_OPEN_SETTINGS.
     */
    public void onSetting() {

        Intent intent = new Intent( this, SettingActivity.class );
        intent.putExtra( "key_interanl_mode", true );
        startActivityForResult( intent, PODefine.Request.DIALOG_OPEN_SETTINGS );
    }

    /**
     * A web folder needs the network. The item is serialized with ObjectOutputStream into a byte
     * array (100 KB initial buffer) and passed to the info screen; a serialization failure shows
     * an unknown-error toast instead.
     */
    public void onFileInfo( FileListItem item ) {

        if( m_nStorageType == 2 )
            if( item.isFolder )
                if( Utils.isNetworkConnected( this ) == false )
                {
                    onToastMessage( getString( R.string.cm_err_network_connect ) );
                    return;
                }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(100*1024);
            ObjectOutputStream oos = new ObjectOutputStream( baos );
            oos.writeObject(item);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            onToastMessage( getString( R.string.fm_err_unknown ) );
            return;
        }

        Intent intent = new Intent( this, FileInfoActivity.class );
        intent.putExtra( "key_storage_type", m_nStorageType );
        intent.putExtra( "key_service_id", m_strStorageId );
        intent.putExtra( "key_file_item", baos.toByteArray() );
        startActivity( intent );
    }

    /**
     * With a non-null item only that item is copied; otherwise the current multi-selection is
     * copied. Web items need the network. A service flagged WSNoSize is downloaded instead of
     * copied. The destination picker starts in the item's folder with mode 11, and its answer
     * returns to the DIALOG_COPY_FOLDER branch.
     */
    private void fileOperationCopy( FileListItem item ) {

        if (item != null) {
            m_oSelectedList.clear();
            m_oSelectedList.add(item);
        }

        m_oTmpItem = m_oSelectedList.get(0);

        if ( (m_oTmpItem != null) && (m_oSelectedList.get(0) != null) ) {
            setOperationItemInfo(m_oSelectedList.get(0));

            if ( m_nItemStorageType != 1 ) {
                if ( Utils.isNetworkConnected( this ) == false ) {
                    onToastMessage( getString(R.string.cm_err_network_connect) );
                    return;
                } else if ( WebStorageAPI.WSConfigDataList != null
                        && WebStorageAPI.WSConfigDataList.get(m_oSelectedList.get(0).serviceType).WSNoSize ) {
                    fileOperationDownload( item );
                    return;
                } else {
                    m_oSelectedList.setUserInfo(m_strAccountId, "");
                }
            }

            m_oSelectedList.setMode(1);
            Intent intent = new Intent( this, FileSelectActivity.class );

            if ( m_nItemStorageType == 2 ) {
                intent.putExtra( "key_file_id", m_oSelectedList.get(0).parentFileId );			// 초기위치 설정
                intent.putExtra( "key_account_id", m_strAccountId );
            }

            intent.putExtra( "key_current_folder", m_strItemPath );
            intent.putExtra( "key_current_file", m_oSelectedList.get(0).getAbsolutePath(this) );
            intent.putExtra( "key_storage_type", m_nItemStorageType);
            intent.putExtra( "key_service_type", m_nItemServiceType);
            intent.putExtra( "key_interanl_mode", 11 );
            intent.putExtra( "key_file_count", m_oSelectedList.size() );
            startActivityForResult(intent, PODefine.Request.DIALOG_COPY_FOLDER);
        }

    }

    /**
     * Same shape as fileOperationCopy, with selection mode 2 and picker mode 12. The remote check
     * here uses the selection list's type rather than the item's storage type.
     */
    private void fileOperationMove( FileListItem item ) {
        if (item != null) {
            m_oSelectedList.clear();
            m_oSelectedList.add(item);
        }

        m_oTmpItem = m_oSelectedList.get(0);
        setOperationItemInfo(m_oSelectedList.get(0));

        if ( m_oSelectedList.getType() != 1 ) {
            if ( Utils.isNetworkConnected( this ) == false ) {
                onToastMessage( getString(R.string.cm_err_network_connect) );
                return;
            } else {
                m_oSelectedList.setUserInfo(m_strAccountId, "");
            }
        }

        m_oSelectedList.setMode(2);
        Intent intent = new Intent( this, FileSelectActivity.class );

        if ( m_nItemStorageType == 2 ) {
            intent.putExtra( "key_file_id", m_oSelectedList.get(0).parentFileId );			// 초기위치 설정
            intent.putExtra( "key_account_id", m_strAccountId );
        }

        intent.putExtra( "key_current_folder", m_strItemPath );
        intent.putExtra( "key_storage_type", m_nItemStorageType);
        intent.putExtra( "key_service_type", m_nItemServiceType);
        intent.putExtra( "key_interanl_mode", 12 );
        intent.putExtra( "key_file_count", m_oSelectedList.size() );
        startActivityForResult(intent, PODefine.Request.DIALOG_MOVE_FOLDER);

    }

    /**
     * Runs the copy or move chosen earlier (selection mode 1 or 2) into the destination item; an
     * empty selection does nothing. Local targets use controller modes 0 and 1 and refresh the
     * current view. Remote targets use modes 4 and 5 and refresh the source location from the item
     * fields. Each thread runs at the lowest priority.
     */
    private void fileOperationPaste( FileListItem item, boolean bOverwite )
    {
        // Full destination path (for example "/sdcard" + "/" + "Docs"), passed to the text
        // editor's info update for local copies and moves.
        String strPath = item.path + "/" + item.name;

        if ( isOperationExist() ) {

            FileManager fm = FileManager.getInstance(this);
            fm.setItemList(m_oSelectedList);

            if( item.serviceType == -1 )	// Local Folder
            {
                switch( m_oSelectedList.getMode() )
                {
                    case 1:		// copy
                    {
                        OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
                        FileAsyncControlHandler handler = new FileAsyncControlHandler( this, item, uiUpdateHandler );
                        m_oAsyncController = new FileAsyncController( this, 0, item, handler, bOverwite );
                        m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
                        m_oAsyncController.start();
                        TextEditorActivity.updateTextInfo( getApplicationContext(), 2, m_oSelectedList, strPath );
                    }
                    break;

                    case 2:		// move
                    {
                        OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
                        FileAsyncControlHandler handler = new FileAsyncControlHandler( this, item, uiUpdateHandler );
                        m_oAsyncController = new FileAsyncController( this, 1, item, handler, bOverwite );
                        m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
                        m_oAsyncController.start();
                        TextEditorActivity.updateTextInfo( getApplicationContext(), 3, m_oSelectedList, strPath );
                    }
                    break;

                    default:
                        break;
                }
            }
            else	// remote file
            {
                switch( m_oSelectedList.getMode() )
                {
                    case 1:		// copy
                    {
                        OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nItemServiceType, m_nItemStorageType, m_strAccountId, m_strItemPath );
                        FileAsyncControlHandler handler = new FileAsyncControlHandler( this, item, uiUpdateHandler );
                        m_oAsyncController = new FileAsyncController( this, 4, item, handler, bOverwite );
                        m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
                        m_oAsyncController.start();
                    }
                    break;

                    case 2:		// move
                    {
                        OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nItemServiceType, m_nItemStorageType, m_strAccountId, m_strItemPath );
                        // For a remote move the update handler also learns the destination
                        // folder's id and path.
                        uiUpdateHandler.setMoveFolderItem(item.fileId, item.path);

                        FileAsyncControlHandler handler = new FileAsyncControlHandler( this, item, uiUpdateHandler );
                        m_oAsyncController = new FileAsyncController( this, 5, item, handler, bOverwite );
                        m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
                        m_oAsyncController.start();
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Web Storage File Upload Method Upload Thread생성
     */
    private void uploadWebStorage() {

        // Uploads the prepared m_oSelectedList into the folder in m_oPostItem. It is refused while
        // another web-storage thread is alive or without network. The handler is stored in
        // WebStorageAPI.webHandler, and AddServiceChecker is given 3000 along with it.
        WebStorageAPI wsApi = WebStorageAPI.getInstance();

        if ( wsApi.checkThreadAlive() ) {
            onToastMessage( getString(R.string.fm_err_webstorage_busy) );
            setUpdateState( false );
        }
        else if( Utils.isNetworkConnected( this ) == false )
        {
            onToastMessage( getString(R.string.cm_err_network_connect) );
        }
        else
        {
            FileManager fm = FileManager.getInstance(this);
            m_oSelectedList.setUserInfo(m_strAccountId, "");
            m_oSelectedList.setMode(0);
            fm.setItemList(m_oSelectedList);

            OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( this, m_oActionItem.serviceType, m_oActionItem.type, m_strAccountId, m_oActionItem.path );
            FileAsyncControlHandler handler = new FileAsyncControlHandler( this, null, uiUpdateHandler );
            WebStorageAPI.webHandler = handler;
            // Manage mode is left on a posted Runnable, after the upload has been started below.
            if ( m_nInternalMode == 5 ) {
                m_oHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        fileManageClose();
                    }
                });
            }

            int nResult = fm.upload( null, handler, m_oPostItem, false );
            if( nResult != 0 ) {

                String strMsg = FileError.getErrorMessage( this, nResult );
                onToastMessage( strMsg );
            }

            AddServiceChecker( 3000, handler );
        }
    }

    /**
     * Web Storage File Download Method Download Thread생성
     */
    private void downloadWebStorage() {

        // Downloads the selection using the first item's account, service and folder for the
        // update handler. A busy web thread, no network or a null selection each end with a
        // message only.
        WebStorageAPI wsApi = WebStorageAPI.getInstance();

        if ( wsApi.checkThreadAlive() ) {
            onToastMessage(getString(R.string.fm_err_webstorage_busy));	// 작업 중입니다.
        }
        else if( Utils.isNetworkConnected( this ) == false )
        {
            onToastMessage( getString(R.string.cm_err_network_connect) );
        }
        else if( m_oSelectedList == null )
        {
            onToastMessage( getString(R.string.fm_err_webstorgae_download) );
        }
        else
        {
            m_oTmpItem = m_oSelectedList.get(0);
            FileManager fm = FileManager.getInstance(this);
            m_oSelectedList.setUserInfo(m_oSelectedList.get(0).accountId, "");
            m_oSelectedList.setMode(0);
            fm.setItemList(m_oSelectedList);
            m_nTmpServiceType = m_oSelectedList.get(0).serviceType;
            OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( this, m_nTmpServiceType, m_oSelectedList.get(0).type, m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).path );
            uiUpdateHandler.setDownloadMode(m_nDownloadMode);
            FileAsyncControlHandler handler = new FileAsyncControlHandler( this, null, uiUpdateHandler );
            WebStorageAPI.webHandler = handler;
            int nResult = fm.download( null, handler, m_oPostItem, m_nTmpServiceType, true );

            if( nResult != 0 ) {

                String strMsg = FileError.getErrorMessage( this, nResult );
                onToastMessage( strMsg );
            }
            AddServiceChecker( 3000, handler );
        }
    }

    /**
     * Opens the archive browser for the zip with the move flag; its result uses
     * DIALOG_OPEN_EXTRACT.
     */
    public void fileOperationExtract(FileListItem item, boolean bIsMove) {
        Intent intent = new Intent(this, UnzipFileListActivity.class);
        intent.putExtra("key_zip_file", item.getAbsolutePath(this));
        intent.putExtra("key_zip_move", bIsMove);
        startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_EXTRACT);
    }

    /**
     * Downloads accept files only: any folder in the selection aborts with a message. The local
     * destination picker opens at the root with mode 15, and the chosen folder returns through
     * DIALOG_DOWNLOAD_FOLDER.
     */
    private void fileOperationDownload( FileListItem item )
    {
        if(item != null)
        {
            m_oSelectedList.clear();
            m_oSelectedList.add( item );
        }

        for ( int i = 0 ; i < m_oSelectedList.size() ;++i ) {
            if ( m_oSelectedList.get(i).isFolder ) {
                onToastMessage( getString(R.string.po_err_download_folder) );
                return;
            }
        }

        if( Utils.isNetworkConnected( this ) == false )
        {
            onToastMessage( getString(R.string.cm_err_network_connect) );
            return;
        }
        else
        {
            m_oSelectedList.setMode(0);
            Intent intent = new Intent( this, FileSelectActivity.class );
            intent.putExtra( "key_current_folder", getRootPath(1) );
            intent.putExtra( "key_interanl_mode", 15 );
            intent.putExtra( "key_service_type", m_nServiceType );
            intent.putExtra( "key_file_count", m_oSelectedList.size() );

            startActivityForResult(intent, PODefine.Request.DIALOG_DOWNLOAD_FOLDER);
        }
    }

    /**
     * Prepares FileManager's list for deleting and opens the confirmation. Remote selections need
     * the network and use the view's account or, when it is empty, the first item's. When only
     * supported documents are shown, any local folder switches to the folder-delete popup (305),
     * which counts the files inside.
     */
    private void fileOperationDelete( FileListItem item ) {

        if( item != null )
        {
            m_oSelectedList.clear();
            m_oSelectedList.add(item);
        }

        m_oSelectedList.setMode(0);

        FileManager fm = FileManager.getInstance(this);
        fm.setItemList(m_oSelectedList);

        if( m_oSelectedList.getType() != 1 )
        {
            if( Utils.isNetworkConnected( this ) == false )
            {
                onToastMessage( getString( R.string.cm_err_network_connect ) );
                return;
            }
            else
            {
                if(m_strStorageId != null && m_strStorageId.length() != 0)
                {
                    m_oSelectedList.setUserInfo(m_strStorageId, "");
                }
                else
                {
                    m_oSelectedList.setUserInfo(m_oSelectedList.get(0).accountId, "");
                }
            }
        }

        m_oFileDialog = new FileManagerDialog( this, m_oSelectedList.get(0) );

        if(CMModelDefine.B.SHOW_ONLY_SUPPORT_DOCUMENT())
        {
            for( int isDir = 0 ; isDir < m_oSelectedList.size() ; isDir++)
            {
                FileListItem selectItem = m_oSelectedList.get(isDir);
                if( selectItem.serviceType > -1 ) continue;

                if (selectItem.isFolder)
                {
                    createDialog( 305 );	// 폴더삭제
                    return;
                }
            }

            m_oFileDialog.deleteDlg(m_oSelectedList.size());
        }
        else
        {
            m_oFileDialog.deleteDlg(m_oSelectedList.size());
        }
    }

    /**
     * Web files are first synced to a local copy (request 4200, mode 17) and kept in m_oTmpItem
     * for the later extras. Local files go straight to the room screen.
     */
    private void fileOperationBroadcast( FileListItem item ) {
        m_oTmpItem = null;

        if ( item.type == 2 ) {
            m_oTmpItem = item;
            Intent intent = new Intent( this, FileSyncActivity.class );
            intent.putExtra( "key_sync_current_file", item.getAbsolutePath(this) );
            intent.putExtra( "key_sync_file_path", item.path );
            intent.putExtra( "key_sync_storage_id", item.accountId );
            intent.putExtra( "key_sync_target_id", item.parentFileId );
            intent.putExtra( "key_sync_file_id", item.fileId );
            intent.putExtra( "key_contentsrc", item.contentSrc );
            intent.putExtra( "key_sync_service_type", item.serviceType );
            intent.putExtra( "key_sync_updatetime", item.updateTime );
            intent.putExtra( "key_sync_size", item.size );
            intent.putExtra( "key_interanl_mode", 17 );
            startActivityForResult( intent, 4200 );
        } else {
            Intent intent = new Intent( this, CreateRoomActivity.class );
            intent.putExtra( "key_broadcast_file_path", item.getAbsolutePath(this) );
            startActivityForResult( intent, PODefine.Request.DIALOG_CREATE_ROOM );
        }
    }

    /**
     * Web items need the network. The extension shown in the dialog is webExt when that is not
     * empty, otherwise ext. Folders use name dialog type 6 and files type 5; the answer returns
     * through onConfirmRename.
     */
    private void fileOperationRename( FileListItem item  ) {
        if( item != null )
        {
            if ( item.type != 1 ) {
                if( Utils.isNetworkConnected( this ) == false ) {
                    onToastMessage( getString(R.string.cm_err_network_connect) );
                    return;
                }
            }

            if( item != null )
            {
                m_oSelectedList.clear();
                m_oSelectedList.add(item);
            }
            m_nItemServiceType = item.serviceType;
            m_strAccountId = item.accountId;

            String ext = "";
            if (item.webExt.equals("") || item.webExt.length() == 0)
                ext = item.ext;
            else
                ext = item.webExt;

            boolean bLocal = true;
            if( m_nItemServiceType != -1 ) bLocal = false;

            m_oFileDialog = new FileManagerDialog( this, m_oSelectedList.get(0) );

            if( !bLocal )
                m_oFileDialog.setWebInfo(m_nItemServiceType, m_strAccountId);

            if( item.isFolder )
                m_oFileDialog.inputNameDlg( 6, item.name, item.path,  ext, bLocal);	// 폴더이름변경
            else
                m_oFileDialog.inputNameDlg( 5, item.name, item.path,  ext, bLocal);		// 파일이름변경
        }
    }

    /**
     * Shows a progress dialog that swallows every non-system key, then renames on a worker thread
     * using the first selected item, m_strNewName and the item fields. On success the favorite and
     * recent entries and the cached web entry follow the new name; in every case
     * FMACTION_WEB_STORAGE_CLOSE is posted at the end.
     */
    private void renameWebFile() {

        if( Utils.isNetworkConnected( this ) == false )
        {
            onToastMessage( getString( R.string.cm_err_network_connect ) );
        }
        else
        {
            final WebStorageAPI WSApi = WebStorageAPI.getInstance();

            m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
            m_oWebProgress.setCanceledOnTouchOutside(false);
            m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_rename));
            m_oWebProgress.setOnKeyListener( new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bResult = false;
                    if( Utils.isSystemKey( keyCode ) == false )
                    {
                        bResult = true;
                        onToastMessage( getString(R.string.fm_err_webstorage_busy) );
                    }
                    return bResult;
                }
            } );
            m_oWebProgress.show();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String strNewName = m_strNewName;
                    String strName = m_oSelectedList.get( 0 ).name;
                    String strPath = m_oSelectedList.get( 0 ).path;
                    String strFileId = m_oSelectedList.get( 0 ).fileId;
                    boolean bFolder = m_oSelectedList.get( 0 ).isFolder;

                    String strExt = "";
                    if( m_oSelectedList.get( 0 ).ext == null || m_oSelectedList.get( 0 ).ext.length() == 0 )
                        strExt = m_oSelectedList.get( 0 ).webExt;
                    else
                        strExt =  m_oSelectedList.get( 0 ).ext;

                    // Example: path "/Docs", name "a", ext "docx", new name "b" gives old
                    // "/Docs/a.docx" and target "/Docs/b.docx". When only webExt is set, the old
                    // name gets it but the target does not, giving "/Docs/b".
                    String strDir = strPath;
                    if ( !strDir.equals("/") )
                        strDir = strDir + "/";

                    String strOldName = strDir + strName;
                    String strTargetName = strDir + strNewName;

                    if (bFolder == false) {
                        if( strExt != null && strExt.length() != 0 ) {
                            strOldName = strOldName + "." + strExt;
                            if (m_oSelectedList.get(0).ext != null && m_oSelectedList.get(0).ext.length() != 0)
                                strTargetName = strTargetName + "." + strExt;
                        }
                    }

                    try {
                        if( WSApi.rename( OfficeFileBaseActivity.this, m_nItemServiceType, m_strAccountId, strFileId, strOldName, strTargetName, bFolder ) )
                        {
                            if( m_oSelectedList.get( 0 ).isFavorite ) {
                                FavoriteListManager fManager = FavoriteListManager.getInstance(OfficeFileBaseActivity.this);
                                fManager.deleteFile(strOldName, m_nItemServiceType, m_strAccountId);
                                fManager.InsertFileInfoToDB(strTargetName, m_oSelectedList.get(0).size, m_oSelectedList.get(0).updateTime,
                                        m_oSelectedList.get(0).serviceType, m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).fileId,
                                        m_oSelectedList.get(0).parentFileId, m_oSelectedList.get(0).contentSrc);
                            }

                            RecentFileManager rManager = RecentFileManager.getInstance();
                            rManager.deleteFile(OfficeFileBaseActivity.this, m_oSelectedList.get(0).getAbsolutePath(OfficeFileBaseActivity.this), m_oSelectedList.get(0).serviceType, m_oSelectedList.get(0).accountId);
                            if (strFileId == null)
                                strFileId = "";

                            WebFileManager wfManager = WebFileManager.getInstance(OfficeFileBaseActivity.this);
                            if (bFolder) {
                                wfManager.renameWebFolder(m_nItemServiceType, m_strAccountId, strPath, strName, strNewName, strFileId);
                            } else {
                                wfManager.renameWebFile(m_nItemServiceType, m_strAccountId, strPath, strName, strExt, strNewName, strFileId);
                            }
                        }
                        else
                        {
                            // A false result is reported only when the old and target names are
                            // the same (error -3); other false results show no message.
                            if (strOldName.equals(strTargetName))
                            {
                                onErrorMessage(-3, false);
                            }
                        }
                    } catch (WebStorageException e) {
                        // The exception's message is parsed as the web error code; an empty
                        // message gives -1.
                        int nResponseCode = -1;
                        if (e.getMessage() != null && e.getMessage().length() > 0) {
                            nResponseCode = Integer.parseInt(e.getMessage());
                        }
                        onErrorMessage(nResponseCode, true);
                    }

                    // Posted on every path, including a failed rename or a
                    // WebStorageException. This dismisses the progress dialog and reloads the
                    // list.
                    onPostAction( FMACTION_WEB_STORAGE_CLOSE );		// onCloseThread()
                }
            }).start();
        }
    }

    /**
     * True when there is at least one selected item.
     */
    private boolean isOperationExist() {
        boolean bExist = false;

        if( m_oSelectedList != null && m_oSelectedList.size() != 0 )
        {
            bExist = true;
        }

        return bExist;
    }

    /**
     * Opens a file that has no built-in viewer. For DRM content an expired right ends with a
     * message, otherwise its category is added to the intent. If no intent is found, or any
     * exception comes from startActivity, the not-supported message is shown.
     */
    public void onUnknownExt(String strFileName) {
        DRM drm = DRM.getInstance();
        String strCategory = null;
        if (drm.isDRM(strFileName, this) > 0) {
            int m_nExSoType = drm.getContentType(strFileName);

            int nRight = drm.getDrmContentJudge(m_nExSoType);
            if (nRight == 0) {
                onToastMessage(getString(R.string.cm_err_drm_license_expired)); // Right Error
                return;
            }

            m_nExSoType = drm.getContentType(strFileName);
            strCategory = drm.getContentCategory(m_nExSoType);
        }

        Intent mIntent = Utils.getUnknownIntent( this, strFileName, null );

        if ( mIntent != null ) {
            try {
                if ( strCategory != null && strCategory.length() != 0) mIntent.addCategory(strCategory);
                startActivity(mIntent);
                return;
            } catch (Exception e) {
            }
        }

        onToastMessage( getString(R.string.po_msg_not_support_app) );
    }

    /**
     * Web Storage Folder Create Method Thread생성 함수
     */
    private void createWebFolder() {
        // Runs only for web storage with a network connection. It shows a key-blocking progress
        // dialog and creates the folder on a worker thread. arg1 of the CLOSE message carries 0
        // for success, -1 when createFolder returns false, or the parsed code from the exception.
        final WebStorageAPI WSApi = WebStorageAPI.getInstance();

        if( m_nServiceType == -1 )
        {
            onToastMessage( getString(R.string.fm_err_unknown) );
        }
        else if( Utils.isNetworkConnected( this ) == false )
        {
            onToastMessage( getString(R.string.cm_err_network_connect) );
        }
        else
        {
            m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
            m_oWebProgress.setCanceledOnTouchOutside(false);
            m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_create));
            m_oWebProgress.setOnKeyListener( new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bResult = false;
                    if( Utils.isSystemKey( keyCode ) == false )
                    {
                        bResult = true;
                        onToastMessage( getString(R.string.fm_err_webstorage_busy) );
                    }
                    return bResult;
                }
            } );
            m_oWebProgress.show();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    int nResponseCode = -1;
                    Message msg = m_oWebHandler.obtainMessage( FMACTION_WEB_STORAGE_CLOSE );
                    msg.arg1 = 0;	// Default Success

                    String strFolderName = m_strNewName;
                    try {
                        if( WSApi.createFolder( OfficeFileBaseActivity.this, m_nServiceType, m_strStorageId, m_strCurFileId, m_strCurPath, strFolderName ) )
                        {
                            WebFileManager wfManager = WebFileManager.getInstance( OfficeFileBaseActivity.this );
                            // The created folder is read from WebStorageAPI.responseFileItem and
                            // added to the local web-file cache, so the reload shows it without a
                            // server list.
                            wfManager.insertWebFile(WebStorageAPI.responseFileItem, m_strStorageId);
                        }
                        else
                        {
                            msg.arg1 = nResponseCode;
                        }
                    } catch (WebStorageException e) {
                        if (e.getMessage() != null && e.getMessage().length() > 0) {
                            nResponseCode = Integer.parseInt(e.getMessage());
                        }
                        msg.arg1 = nResponseCode;
                    }

                    m_oWebHandler.sendMessage( msg );
                }
            }).start();
        }
    }

    /**
     * 파일시스템 작업후 후속작업
     */
    public void onPostAction( int nAction )
    {
        // Records the action and posts the shared Runnable, so the work runs on m_oHandler's
        // thread. The two-argument form also sets m_oPostItem first.
        m_nAction = nAction;
        m_oHandler.post(m_runAction);
    }
    public void onPostAction( int nAction, FileListItem item )
    {
        m_nAction = nAction;
        m_oPostItem = item;
        m_oHandler.post(m_runAction);
    }

    /**
     * Manage mode 5 hides the action buttons except Select All and shows the selection count, with
     * the singular string only for exactly 1. Other modes set the title, icon and buttons by list
     * type, and the New button is hidden when the model has no editor.
     */
    public void setTitleBar() {

        switch(m_nInternalMode) {

            case 5:    // Select/Manage Mode
                m_ivTitle.setVisibility(View.GONE);
                m_btnTitleMenuNew.setVisibility(View.GONE);
                m_btnTitleMenuSort.setVisibility(View.GONE);
                m_btnTitleMenuSearch.setVisibility(View.GONE);
                m_btnTitleMenuMore.setVisibility(View.GONE);
                m_btnTitleMenuSelectAll.setVisibility(View.VISIBLE);

                String strTitle;
                if( m_oSelectedList.size() == 1 )
                {
                    strTitle = String.format( getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size());
                }
                else
                {
                    strTitle = String.format( getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size());
                }
                m_tvTitle.setText( strTitle );
                break;

            default:
                switch(m_nListType) {

                    case 1:    // Local List Mode
                        m_layoutTitleBar.setVisibility(View.VISIBLE);
                        m_nTitleId = R.string.po_title_browser;
                        m_tvTitle.setText( m_nTitleId );
                        // 타이틀 왼쪽 아이콘과 간격을 띄우기 위한 스페이스
                        m_tvTitle.append("  ");
                        m_ivTitle.setVisibility(View.VISIBLE);
                        m_ivTitle.setImageResource(R.drawable.title_ico_browser);

                        m_btnTitleMenuNew.setVisibility(View.VISIBLE);
                        m_btnTitleMenuSearch.setVisibility(View.VISIBLE);

                        // At the storage root with external SD support the More button is hidden
                        // and an open menu popup is dismissed with it.
                        if( DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals( getRootPath(m_nStorageType) ) ) {
                            m_btnTitleMenuMore.setVisibility(View.GONE);
                            if ( m_oMenuPopup != null && m_oMenuPopup.isShowing() ) {
                                m_oMenuPopup.dismiss();
                            }
                        } else {
                            m_btnTitleMenuMore.setVisibility(View.VISIBLE);
                        }

                        m_btnTitleMenuSort.setVisibility(View.GONE);
                        m_btnTitleMenuSelectAll.setVisibility(View.GONE);
                        break;

                    case 2: // Remote List Mode
                        m_layoutTitleBar.setVisibility(View.VISIBLE);
                        m_nTitleId = 0;
                        m_tvTitle.setText(m_strActionBarStorageName);
                        m_tvTitle.append("  ");

                        if( WebStorageAPI.WSConfigDataList != null &&
                                WebStorageAPI.WSConfigDataList.size() != 0 )
                        {
                            m_ivTitle.setVisibility(View.VISIBLE);
                            // The icon comes from the config entry at index m_nServiceType, so the
                            // service type doubles as a list index.
                            m_ivTitle.setImageBitmap( WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSIcon2  );
                        }

                        m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
                        m_btnTitleMenuMore.setVisibility(View.VISIBLE);

                        if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") ) {
                            m_btnTitleMenuNew.setVisibility(View.GONE);
                        } else {
                            m_btnTitleMenuNew.setVisibility(View.VISIBLE);
                        }

                        m_btnTitleMenuSort.setVisibility(View.GONE);
                        m_btnTitleMenuSelectAll.setVisibility(View.GONE);
                        break;

                    case 3:	// All types
                        m_layoutTitleBar.setVisibility(View.VISIBLE);
                        m_nTitleId = R.string.po_title_all_types;
                        m_tvTitle.setText(m_nTitleId);
                        m_tvTitle.append("  ");
                        m_ivTitle.setVisibility(View.VISIBLE);
                        m_ivTitle.setImageResource(R.drawable.title_ico_type);

                        m_btnTitleMenuNew.setVisibility(View.VISIBLE);
                        m_btnTitleMenuSort.setVisibility(View.VISIBLE);

                        m_btnTitleMenuSearch.setVisibility(View.GONE);
                        m_btnTitleMenuMore.setVisibility(View.GONE);
                        m_btnTitleMenuSelectAll.setVisibility(View.GONE);
                        break;

                    case 4:	// Types
                        m_layoutTitleBar.setVisibility(View.VISIBLE);
                        m_nTitleId = R.string.po_title_types;
                        m_tvTitle.setText(m_nTitleId);
                        m_tvTitle.append("  ");
                        m_ivTitle.setVisibility(View.VISIBLE);
                        m_ivTitle.setImageResource(R.drawable.title_ico_type);

                        m_btnTitleMenuNew.setVisibility(View.VISIBLE);
                        m_btnTitleMenuSort.setVisibility(View.GONE);

                        m_btnTitleMenuSearch.setVisibility(View.GONE);
                        m_btnTitleMenuMore.setVisibility(View.VISIBLE);
                        m_btnTitleMenuSelectAll.setVisibility(View.GONE);
                        break;

                    case 5:	// Favorite
                        m_layoutTitleBar.setVisibility(View.VISIBLE);
                        m_nTitleId = R.string.po_title_favorite;
                        m_tvTitle.setText(m_nTitleId);
                        m_tvTitle.append("  ");
                        m_ivTitle.setVisibility(View.VISIBLE);
                        m_ivTitle.setImageResource(R.drawable.title_ico_favorite);

                        m_btnTitleMenuNew.setVisibility(View.VISIBLE);
                        m_btnTitleMenuSort.setVisibility(View.GONE);

                        m_btnTitleMenuSearch.setVisibility(View.GONE);
                        m_btnTitleMenuMore.setVisibility(View.VISIBLE);
                        m_btnTitleMenuSelectAll.setVisibility(View.GONE);

                        break;

                    default:
                        break;
                }

                if(!CMModelDefine.B.HAS_EDITOR()){
                    m_btnTitleMenuNew.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Reads the stored sort field and direction for this list type (types 1 and 2 share key 31)
     * and applies them only when they differ from the adapter's. Favorites sorted by field 6
     * reload the list instead of sorting in memory; the types list uses sortTypesList.
     */
    public void setSortField()
    {
        // update sort property
        int nSortField 		= m_oFileAdapter.getSortField();
        boolean bAscending 	= true;

        switch( m_nListType )
        {
            case 1:
            case 2:
                nSortField = m_oSetting.getIntPreference(this, 31, m_oFileAdapter.getSortField() );
                bAscending = m_oSetting.isAscending( this, 31, nSortField );
                break;

            case 3:
                nSortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField() );
                bAscending = m_oSetting.isAscending( this, 32, nSortField );
                break;

            case 4:
                nSortField = m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField() );
                bAscending = m_oSetting.isAscending( this, 33, nSortField );
                break;

            case 5:
                nSortField = m_oSetting.getIntPreference(this, 34, m_oFileAdapter.getSortField() );
                bAscending = m_oSetting.isAscending( this, 34, nSortField );
                break;

            default:
                break;
        }

        if(( nSortField != m_oFileAdapter.getSortField() ) ||
                ( bAscending != m_oFileAdapter.isAscending()) )
        {
            m_oFileAdapter.setSortField( nSortField );
            m_oFileAdapter.setAscending( bAscending );

            if( m_nListType == 5 && nSortField == 6 ) {
                m_bNeedToUpdate = true;
                onUpdateList();
            } else {
                if( m_nListType == 4 )
                {
                    m_oFileAdapter.sortTypesList();
                }
                else
                {
                    m_oFileAdapter.sortFileList();
                }

                m_oFileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true when a popup existed and was dismissed, false when none was open.
     */
    public boolean dismissPopupWindow() {

        boolean bResult = true;

        if( m_oMenuPopup != null ) {

            m_oMenuPopup.dismiss();
            m_oMenuPopup = null;
        }
        else
        {
            bResult = false;
        }
        return bResult;
    }

    /**
     * Dismisses the web progress dialog if it is showing and drops the reference; it expects
     * m_oWebProgress to have been created.
     */
    private void closeWebProgress()
    {
        if( m_oWebProgress.isShowing() )
                m_oWebProgress.dismiss();

        m_oWebProgress = null;
    }

    /**
     * Chooses the web error table or the file error table for the code, then shows the text as a
     * toast.
     */
    @Override
    public void onErrorMessage( final int nErrCode, final boolean bWebError ) {

        String strMsg = "";
        if( bWebError == true )
        {
            strMsg = WSError.getErrorMessage( this, nErrCode );
        }
        else
        {
            strMsg = FileError.getErrorMessage( this, nErrCode );
        }
        onToastMessage(strMsg);
    }

    /**
     * Leaves manage mode 5 and goes back to mode 4 for favorites, 1 for local and web lists, and 0
     * for the rest. It also restores sliding, clears selection and redraws.
     */
    public void fileManageClose() {

        if ( m_nInternalMode == 5 )
        {
            m_nInternalMode = 0;

            if ( m_nListType == 5 ) {
                m_nInternalMode = 4;
            } else if (m_nListType == 1 || m_nListType == 2) {
                m_nInternalMode = 1;
            }
            m_oSlidingMenu.setSlidingEnabled(true);
            setSelectMode( 0 );
            setTitleBar();
            onOrientationChanged();
        }
    }

    /**
     * Fills m_oActionList for a popup: 0 is the New menu (three document types, then text), 99 is
     * the More menu for the current list type. Any other id leaves the list empty.
     */
    private void setActionBarList( int menuId )
    {
        m_oActionList = new ArrayList<FileActionBarItem>();

        switch( menuId )
        {
            case 0:		// NewForm Popup
                if ( CMModelDefine.B.USE_DEFAULT_FORMAT() )
                {
                    // With the default-format option, preference 11 equal to 1 (also the default)
                    // picks the docx/xlsx/pptx items 21, 23 and 25; any other value picks
                    // doc/xls/ppt items 20, 22 and 24.
                    int nFormat = RuntimeConfig.getInstance().getIntPreference( this, 11, 1 );
                    if( nFormat == 1 )
                    {
                        m_oActionList.add( new FileActionBarItem( 21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc) ) );
                        m_oActionList.add( new FileActionBarItem( 23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls) ) );
                        m_oActionList.add( new FileActionBarItem( 25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt) ) );
                    }
                    else
                    {
                        m_oActionList.add( new FileActionBarItem( 20, R.drawable.ico_file_doc, getString(R.string.po_menu_item_new_doc) ) );
                        m_oActionList.add( new FileActionBarItem( 22, R.drawable.ico_file_xls, getString(R.string.po_menu_item_new_xls) ) );
                        m_oActionList.add( new FileActionBarItem( 24, R.drawable.ico_file_ppt, getString(R.string.po_menu_item_new_ppt) ) );
                    }
                }
                else
                {
                    m_oActionList.add( new FileActionBarItem( 21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc) ) );
                    m_oActionList.add( new FileActionBarItem( 23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls) ) );
                    m_oActionList.add( new FileActionBarItem( 25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt) ) );
                }
                m_oActionList.add( new FileActionBarItem( 26, R.drawable.ico_file_txt, getString(R.string.po_menu_item_new_txt) ) );
                break;

            case 99:	// Other Popup
                FileActionBarItem oHelpItem = new FileActionBarItem( 7, 0, getString(R.string.po_menu_item_help) );
                switch(m_nListType) { // FileView List Type에 따라 Mode변경

                    case 1:   // Local
                        // New Folder is left out of the local More menu when the current path is
                        // one that isKkExternalFile flags. Sync items appear only when the sync
                        // folder is in use, as start at status 0 and cancel otherwise.
                        if( !CMModelDefine.isKkExternalFile( m_strCurPath ) )
                            m_oActionList.add( new FileActionBarItem( 1, 0, getString(R.string.po_menu_item_new_folder) ) );

                        m_oActionList.add( new FileActionBarItem( 3, 0, getString(R.string.po_menu_item_manage) ) );
                        m_oActionList.add( new FileActionBarItem( 6, 0, getString(R.string.po_menu_item_sort) ) );
                        m_oActionList.add( new FileActionBarItem( 8, 0, getString(R.string.po_menu_item_setting) ) );
                        m_oActionList.add(oHelpItem);

                        if( WebStorageAPI.useSyncFolder(this) ) {
                            if ( WebStorageAPI.getSyncStatus() == 0 )
                                m_oActionList.add( new FileActionBarItem( 10, 0, getString(R.string.po_menu_item_sync_folder) ) );
                            else
                                m_oActionList.add( new FileActionBarItem( 11, 0, getString(R.string.po_menu_item_sync_cancel) ) );
                        }
                        break;

                    case 2:		// Web Storage List
                        m_oActionList.add( new FileActionBarItem( 1, 0, getString(R.string.po_menu_item_new_folder) ) );

                        if( !CMModelDefine.S.CURRENT_VENDOR().equals("FV05") )
                            m_oActionList.add( new FileActionBarItem( 3, 0, getString(R.string.po_menu_item_manage) ) );

                        m_oActionList.add( new FileActionBarItem( 5, 0, getString(R.string.po_menu_item_refresh) ) );
                        m_oActionList.add( new FileActionBarItem( 6, 0, getString(R.string.po_menu_item_sort) ) );
                        m_oActionList.add( new FileActionBarItem( 8, 0, getString(R.string.po_menu_item_setting) ) );
                        m_oActionList.add(oHelpItem);

                        break;

                    case 4:		// Types List
                        m_oActionList.add( new FileActionBarItem( 3, 0, getString(R.string.po_menu_item_manage) ) );
                        m_oActionList.add( new FileActionBarItem( 6, 0, getString(R.string.po_menu_item_sort) ) );
                        m_oActionList.add( new FileActionBarItem( 8, 0, getString(R.string.po_menu_item_setting) ) );
                        m_oActionList.add(oHelpItem);

                        break;

                    case 5:		// Favorite List
                        m_oActionList.add( new FileActionBarItem( 3, 0, getString(R.string.po_menu_item_manage) ) );

                        m_oActionList.add( new FileActionBarItem( 6, 0, getString(R.string.po_menu_item_sort) ) );
                        m_oActionList.add( new FileActionBarItem( 8, 0, getString(R.string.po_menu_item_setting) ) );
                        m_oActionList.add(oHelpItem);

                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * ActionBar More Popup Menu Show
     */
    private void showActionBarMorePopup()
    {
        // Builds the More popup from setActionBarList(99) and places it under the More button. The
        // key listener is added only when the menu key opened it.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        setActionBarList(99);
        FileActionBarAdapter oAdapter = new FileActionBarAdapter( this, m_oActionList );

        View actionBarPopup = layoutInflater.inflate(R.layout.fm_actionbar_popup, null);

        ListView lvFileMenu = (ListView) actionBarPopup.findViewById(R.id.fm_more_list);
        lvFileMenu.setAdapter( oAdapter );
        lvFileMenu.setOnItemClickListener( m_oItemClickListener);

        int nOffsetX = m_nMoreOffsetX;
        int popupWidth = Utils.dipToPixel( this, MORE_POPUP_WIDTH );
        int popupHeight = 0;

        //every view's height include divider's height, Don't use divider count for view's height
        lvFileMenu.measure(0, 0);
        if ( m_oActionList.size() != 0 )
            popupHeight = ((lvFileMenu.getMeasuredHeight()+lvFileMenu.getDividerHeight())* m_oActionList.size()) + Utils.dipToPixel(getApplicationContext(), 2);

        // The widened width and adjusted offset come back as one array, width first; the negative
        // offset in showAsDropDown shifts the popup left from the button.
        int oResultValue[] = fitToTheItemWidth(popupWidth, nOffsetX);
        popupWidth = oResultValue[0];
        nOffsetX = oResultValue[1];

        m_oMenuPopup = new PopupWindow(actionBarPopup, popupWidth, popupHeight);
        m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
        m_oMenuPopup.setClippingEnabled(false);
        // A second menu press while the popup has focus closes it. The listener returns true for
        // any key, so other keys do not reach the list.
        if (m_bMenuKeyDown) {
            m_oMenuPopup.getContentView().setFocusableInTouchMode(true);
            m_oMenuPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_MENU){
                        dismissPopupWindow();
                        m_bMenuKeyDown = true;
                    }
                    return true;
                }
            });
        }

        m_oMenuPopup.setOnDismissListener( m_oDismissListener );
        m_oMenuPopup.showAsDropDown(m_btnTitleMenuMore, -nOffsetX, 0 );
        m_oMenuPopup.update();

        m_btnTitleMenuMore.setSelected(true);

    }

    /**
     * Shared by both popups: it clears the popup field and the selected look of the title and its
     * buttons, however the popup was closed.
     */
    private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            m_oMenuPopup = null;
            m_tvTitle.setSelected( false );
            m_btnTitleMenuNew.setSelected( false );
            m_btnTitleMenuMore.setSelected( false );
        }
    };

    /**
     * ActionBar New Form Popup Menu Show
     */
    private void showActionBarNewFormPopup() {

    	// Builds the New popup under the New button. For the types and favorite lists, and for the
    	// local root with external SD, it starts 73 dp to the left in either orientation; other
    	// cases use m_nFormOffsetX.
    	LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        setActionBarList(0);
        FileActionBarAdapter oAdapter = new FileActionBarAdapter( this, m_oActionList );

        View actionBarPopup = layoutInflater.inflate(R.layout.fm_actionbar_popup, null);

        ListView lvFileMenu = (ListView) actionBarPopup.findViewById(R.id.fm_more_list);
        lvFileMenu.setAdapter(oAdapter);
        lvFileMenu.setOnItemClickListener(m_oItemClickListener);

        int popupWidth = Utils.dipToPixel( this, NEW_FORM_POPUP_WIDTH );
        int popupHeight = 0;

        //every view's height include divider's height, Don't use divider count for view's height
        lvFileMenu.measure(0, 0);
        if ( m_oActionList.size() != 0 )
            popupHeight = ((lvFileMenu.getMeasuredHeight()+lvFileMenu.getDividerHeight())* m_oActionList.size()) + Utils.dipToPixel(getApplicationContext(), 2);

        int nOffsetX;
        int nBGResId;

    	nOffsetX = m_nFormOffsetX;
    	if ( (m_nListType == 1)&&DeviceConfig.ExternalSD.useExternalSD()&&m_strCurPath.equals(getRootPath(m_nStorageType))
    			|| (m_nListType == 5) || (m_nListType == 4 ) ) {

    		nBGResId = R.drawable.popover_bg;
    		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
    		{
    			nOffsetX = Utils.dipToPixel( this, 73 );
    		}
    		else
    		{
    			nOffsetX = Utils.dipToPixel( this, 73 );
    		}
    	} else {
    		nBGResId = R.drawable.popover_bg;
    	}

        int oResultValue[] = fitToTheItemWidth(popupWidth, nOffsetX);
        popupWidth = oResultValue[0];
        nOffsetX = oResultValue[1];

        m_oMenuPopup = new PopupWindow(actionBarPopup, popupWidth, popupHeight);
        m_oMenuPopup.setBackgroundDrawable( getResources().getDrawable(nBGResId) );
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setOutsideTouchable(true);
        m_oMenuPopup.setClippingEnabled(false);

        m_oMenuPopup.setOnDismissListener( m_oDismissListener );

        m_oMenuPopup.showAsDropDown(m_btnTitleMenuNew, -nOffsetX, 0 );
        m_oMenuPopup.update();

        m_btnTitleMenuNew.setSelected( true );

    }

    /**
     * ActionBar Popup Menu Menu Item Click Event Listener
     */
    private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {

        // Closes the popup and stops types-list loading before acting. New documents are saved in
        // the current folder for local and web lists (external storage when at the local root),
        // otherwise in the folder stored as preference 15 or external storage. Only ids 61 to 65
        // and 100 reach onAutoSaveTest; every other id returns first.
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {

            dismissPopupWindow();

            if ( m_nListType == 4 )
            {
                onTypesListLoadingStop(true);
            }

            if ( position > m_oActionList.size() )
                return;

            FileActionBarItem oItem = m_oActionList.get(position);

            RuntimeConfig sp = RuntimeConfig.getInstance();
            String strPath = sp.getStringPreference( OfficeFileBaseActivity.this, 15, null );

            if ( m_nListType == 1 || m_nListType == 2 ){
                strPath = m_strCurPath;
                if ( m_nStorageType == 1
                        && m_strCurPath.equals(getRootPath(m_nStorageType)) )
                    strPath = EnvironmentUtils.getExternalStorageDirectory(OfficeFileBaseActivity.this).toString();
            }else{
                if(strPath == null){
                    strPath = EnvironmentUtils.getExternalStorageDirectory(OfficeFileBaseActivity.this).toString();
                }

            }

            switch(oItem.m_nMenuId)
            {
                case 1:		// New Folder
                    onNewFolder();
                    return;

                case 3:		// Manage
                    onManageFile();
                    return;

                case 4:		// Upload
                    onUpload();
                    return;

                case 5:		// Refresh
                    onRefresh();
                    return;

                case 6:		// Sort
                    onSortBy();
                    return;

                case 7:			// Help
                    onHelp();
                    return;

                case 8:		// Setting
                    onSetting();
                    return;

                case 10:	// Sync folder
                    m_oFileDialog = new FileManagerDialog( OfficeFileBaseActivity.this, null );
                    m_oFileDialog.selvasSyncDlg();
                    return;

                case 11:	// Sync cancel
                    onSyncCancel();
                    return;

                case 20:	// Create New Document (doc)
                    openNewForm( 1, strPath, null );
                    return;

                case 21:	// Create New Document (docx)
                    openNewForm( 4, strPath, null );
                    return;

                case 22:	// Create New Sheet (xls)
                    openNewForm( 3, strPath, null );
                    return;

                case 23:	// Create New Sheet (xlsx)
                    openNewForm( 6, strPath, null );
                    return;

                case 24:	// Create New Presentation (ppt)
                    openNewForm( 2, strPath, null );
                    return;

                case 25:	// Create New Presentation (pptx)
                    openNewForm( 5, strPath, null );
                    return;

                case 26:		// Create New TEXT
                    openNewForm( 8, strPath, null );
                    return;

                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                    onMoveStorage( oItem.m_nMenuId, oItem.m_strUserId, oItem.m_nServiceType  );
                    break;

                case 100:
                    break;

                default :
                    return;
            }

            onAutoSaveTest();
        }

    };

    /**
     * Ignores negative content types, local folders with no free blocks, and types with no known
     * extension. Otherwise it picks a new file name in the folder and starts the editor with
     * INTCMD 2 and the template, or INTCMD 1 without one. Web locations add the sync extras.
     */
    private void openNewForm( int nContentType, String strSavePath, String strTemplate ) {

        if ( nContentType < 0 ) {
            return;
        }

        if( m_nServiceType == -1 )		// 저장공간이 있는지 check!!
        {
            if( FileUtils.getFreeBlock(strSavePath)==0 )
            {
                onToastMessage(getString(R.string.fm_err_insufficient_memory));
                return;
            }
        }

        String strFileExt = "";
        strFileExt = FileUtils.getFileExtension( nContentType, true );
        if ( (strFileExt == null) || (strFileExt.length() == 0) ) {
            return;
        }

        Intent intent = new Intent(this, OfficeLauncherActivity.class);
        intent.putExtra( "key_content_type", nContentType );
        intent.putExtra( "key_new_file", FileUtils.decideFileName( this, strFileExt, strSavePath ) );

        if ( (strTemplate != null) && (strTemplate.length() != 0) ) {
            intent.putExtra("INTCMD", 2);
            intent.putExtra( "key_template_file", strTemplate );
        } else {
            intent.putExtra("INTCMD", 1);
        }

        if( m_nServiceType != -1 ) // Storage관련.
        {
            intent.putExtra( "key_sync_file_path", m_strCurPath );
            intent.putExtra( "key_sync_target_id", m_strCurFileId );
            intent.putExtra( "key_sync_storage_id", m_strStorageId );
            intent.putExtra( "key_sync_service_type", m_nServiceType );
        }
        startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_DOCUMENT);
    }

    /**
     * File 정렬 팝업
     */
    private boolean	m_bAscending;
    /**
     * Working copy edited by the sort popup; it is only saved when the popup's OK runs
     * setSortInfo.
     */
    private int		m_nSortField;

    /**
     * Saves the working field and direction under the list type's key: 31 for local and web lists,
     * 32 to 34 for types 3 to 5. Other list types save nothing.
     */
    private void setSortInfo()
    {
        RuntimeConfig sp = RuntimeConfig.getInstance();
        switch( m_nListType )
        {
            case 1:
            case 2:
                sp.setIntPreference( this, 31, m_nSortField );
                sp.setAscending( this, 31, m_nSortField, m_bAscending );
                break;

            case 3:
                sp.setIntPreference( this, 32, m_nSortField );
                sp.setAscending( this, 32, m_nSortField, m_bAscending );
                break;

            case 4:
                sp.setIntPreference( this, 33, m_nSortField );
                sp.setAscending( this, 33, m_nSortField, m_bAscending );
                break;

            case 5:
                sp.setIntPreference( this, 34, m_nSortField );
                sp.setAscending( this, 34, m_nSortField, m_bAscending );
                break;

            default:
                break;
        }
    }

    /**
     * Picking a new field also loads that field's stored direction, so each field remembers its
     * own direction.
     */
    private void setSortField( int sortField ) {
        m_nSortField 	= sortField;
        m_bAscending 	= isAscending( m_nSortField );
    }

    /**
     * The argument is not used; the method only flips the working direction.
     */
    private void setAscending( int sortField ) {

        m_bAscending 	= !m_bAscending;
    }

    /**
     * Stored field for the list type, defaulting to 1, except favorites, which default to 6.
     * Unknown list types return 1.
     */
    private int getSortField()
    {
        int sortField = 1;
        RuntimeConfig sp = RuntimeConfig.getInstance();
        switch( m_nListType )
        {
            case 1:
            case 2:
                sortField = sp.getIntPreference( this, 31, sortField );
                break;

            case 3:
                sortField = sp.getIntPreference( this, 32, sortField );
                break;

            case 4:
                sortField = sp.getIntPreference( this, 33, sortField );
                break;

            case 5:
                sortField = sp.getIntPreference( this, 34, 6 );
                break;

            default:
                break;
        }

        return sortField;
    }

    /**
     * Stored direction for the field under the list type's key; unknown list types report
     * ascending.
     */
    private boolean isAscending( int sortField )
    {
        boolean result = true;
        RuntimeConfig sp = RuntimeConfig.getInstance();
        switch( m_nListType )
        {
            case 1:
            case 2:
                result = sp.isAscending( this, 31, sortField );
                break;

            case 3:
                result = sp.isAscending( this, 32, sortField );
                break;

            case 4:
                result = sp.isAscending( this, 33, sortField );
                break;

            case 5:
                result = sp.isAscending( this, 34, sortField );
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Media mount, unmount, eject and scanner actions. The "file" data scheme is required because
     * these broadcasts carry a file URI, and a filter with no scheme would not match them.
     */
    private IntentFilter getSdcardIntentFilter()
    {
        IntentFilter filter = new IntentFilter();

        filter.addAction( Intent.ACTION_MEDIA_MOUNTED 					 );
        filter.addAction( Intent.ACTION_MEDIA_SHARED 					 );
        filter.addAction( Intent.ACTION_MEDIA_UNMOUNTED 				 );
        filter.addAction( Intent.ACTION_MEDIA_SCANNER_STARTED 			 );
        filter.addAction( Intent.ACTION_MEDIA_SCANNER_FINISHED 			 );
        filter.addAction( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE 		 );
        filter.addAction( Intent.ACTION_MEDIA_EJECT 					 );
        filter.addAction( Intent.ACTION_MEDIA_NOFS   					 );
        filter.addAction( Intent.ACTION_MEDIA_REMOVED 					 );

        filter.addDataScheme( "file" );

        return filter;
    }

    /**
     * Copies the item's service, storage type, folder and account into the fields that the copy,
     * move and paste steps read later.
     */
    private void setOperationItemInfo( FileListItem item ) {
        m_nItemServiceType = item.serviceType;
        m_nItemStorageType = item.type;
        m_strItemPath = item.path;
        m_strAccountId = item.accountId;
    }

    @Override
    public void isSdCardAction(String nowAction)
    {
    }


    /**
     * Builds the extraction handler that reports back through unzipCallbackHandler; a null file
     * name does nothing.
     */
    public void unzip( String strFileName, String strCharset, boolean bIsMove ) {

        if( strFileName!= null )
            unzipProgressHandler = new UnzipProgressHandler( this, unzipCallbackHandler, strFileName, bIsMove, strCharset );
    }

    /**
     * Opens the input dialog in action type 3 when the archive asks for a password; the result
     * returns as DIALOG_INPUT_PASSWORD.
     */
    public void onInputPassword() {
        Intent intent = new Intent( this, FileManagerInputDialog.class );
        intent.putExtra("key_action_type", 3 );
        startActivityForResult(intent, PODefine.Request.DIALOG_INPUT_PASSWORD);
    }

    /**
     * Widens a popup to its longest item, then narrows it to the screen. Each item's width is its
     * text measured at 17.33 sp, plus one pixel per character, plus 4 dp on both sides, plus 1 dp
     * and a 42.67 dp icon for the new-form ids 20 to 26.
     */
    public int[] fitToTheItemWidth(int popupWidth, int nOffsetX)
    {
        TextView tempview = new TextView(this);
        if(tempview!=null){
            int maxItemWidth = 0;
            tempview.setWidth(popupWidth);
            tempview.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.33f);
            int marginimage = Utils.dipToPixel(this, 1);
            int margintext = Utils.dipToPixel(this, 4f);
            int imageWidth = Utils.dipToPixel(this, 42.67f);
            int itemCount = m_oActionList.size();
            int itemWidth = 0;
            for(int i=0;i<itemCount;i++){
                FileActionBarItem item = m_oActionList.get(i);
                itemWidth=0;

                // new form items have an icon
                if(item.m_nMenuId >= 20 && item.m_nMenuId <= 26)
                {
                    itemWidth += marginimage + imageWidth;
                }
                itemWidth += (int)tempview.getPaint().measureText(item.m_strText);
                itemWidth += item.m_strText.length();
                itemWidth += margintext*2;

                if(maxItemWidth < itemWidth)
                {
                    maxItemWidth = itemWidth;
                }
            }
            // The offset grows by as much as the width so the right edge stays under the button.
            // For example, width 432 and widest item 480 give width 480 and offset plus 48.
            if(popupWidth < maxItemWidth){
                nOffsetX += maxItemWidth - popupWidth;
                popupWidth = maxItemWidth;
            }
        }

        // fit to the screen size
        int screenMaxWidth = Utils.getScreenWidthPixels(this);
        screenMaxWidth -= 10;
        if(screenMaxWidth < popupWidth){
            nOffsetX += screenMaxWidth - popupWidth;
            popupWidth = screenMaxWidth;
        }

        int [] result = new int [] {popupWidth, nOffsetX};
        return result;
    }

    /**
     * Same steps as closeWebProgress; m_runAction calls it for the CLOSE action.
     */
    public void onCloseThread() {
        if( m_oWebProgress.isShowing() )
            m_oWebProgress.dismiss();

        m_oWebProgress = null;
    }

    /**
     * Web Storage Handler(UI Main Thread)
     */
    private class ActionHandler extends Handler {
        /**
         * Runs on the main thread: CLOSE reloads the list when arg1 is 0 or shows the web error
         * for arg1, then closes the progress dialog; CREATE starts createWebFolder.
         */
        public ActionHandler() { }

        @Override
        public void handleMessage(Message msg) {

            switch( msg.what )
            {
                case FMACTION_WEB_STORAGE_CLOSE:			// Progress Close
                    if( msg.arg1 == 0 )
                    {
                        onUpdateList();
                    }
                    else
                    {
                        onErrorMessage( msg.arg1, true );
                    }
                    closeWebProgress();
                    break;

                case FMACTION_WEB_STORAGE_CREATE:		// Folder Create
                    createWebFolder();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Receives the extraction's requests on the main thread: 0 asks for a password, 1 opens
     * createDialog with arg1, 2 shows the String in obj, 3 refreshes media after extraction, and 4
     * moves the extracted files to the path in obj.
     */
    public Handler unzipCallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int ActionType = msg.what;

            switch( ActionType )
            {
                case 0:		// password
                    onInputPassword();
                    break;
                case 1:		// dialog
                {
                    int id = msg.arg1;
                    createDialog(id);
                }
                break;
                case 2:		// toast
                {
                    String tMessage = (String) msg.obj;
                    onToastMessage(tMessage);
                }
                break;
                case 3:		// extract complete
                	onUpdateMedia();
                	break;
                case 4:		// move files after extract
                {
                    String targetPath = (String) msg.obj;
                    moveFolder(targetPath);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Ctrl plus up moves focus to the More button outside the local root; a long press on Menu
     * stops types-list loading and opens search. Both still pass the key to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean isCtrlPressed = (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON;

        switch(keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
                if (isCtrlPressed && (m_nListType != 1 || (m_nListType == 1 && !m_strCurPath.equals(getRootPath(m_nStorageType) ) ) ) )
                {
                    m_btnTitleMenuMore.requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (event.isLongPress()) {
                    if ( m_nListType == 4 )
                    {
                        onTypesListLoadingStop(true);
                    }
                    fileOperationSearch( 0, "" );
                }
                break;
            default:
                break;
        }

        return super.onKeyDown( keyCode, event);
    }
    /**
     * Empty here; the types-list subclass is expected to stop its loader. Callers run it before
     * search, delete and popup actions.
     */
    public void onTypesListLoadingStop(boolean bIsBack) {
        // for override
    }
    /**
     * Holds the current sensor orientation (portrait or landscape) until onResume releases it.
     */
    protected void lockScreenOrientation() {

        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Snapshots the file list, appends a timestamped header to the log in the first item's folder,
     * and walks the items until one is launched. onAutoSaveTestThread sets the stop flag on
     * launch, so after the first launch the loop breaks with resentOpenFileNumber set to the
     * following index.
     */
    public void onAutoSaveTest(){
        m_fixedFileList = m_oFileList;
        Calendar c = Calendar.getInstance();
        String path = m_fixedFileList.get(0).getPath();
        FileWriter writerMessage = null;
        try {
            writerMessage = new FileWriter(path+"/AutoSaveLOG.txt", true);
            writerMessage.append("=============" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) +1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) +" =============" + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(writerMessage != null) {
                try {
                    writerMessage.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Trace: item 0 launches and sets the flag; on i = 1 the index is stored as 1 and the loop
        // breaks, so a restart begins at item 1.
        for (int i = 0; i < m_fixedFileList.size(); i++) {
            resentOpenFileNumber = i;
            if (mStopAutoTestFlag) break;
            item = m_fixedFileList.get(i);
            onAutoSaveTestThread();
        }
    }
    /**
     * Resumes the test from resentOpenFileNumber only when preference 214 is not 0. The index is
     * incremented after each item, so after launching item i it points at i + 1.
     */
    public void reStartAutoSaveTest(){
        RuntimeConfig oSetting = RuntimeConfig.getInstance();
        int autosave_Count = oSetting.getIntPreference(this, 214, 0);
        if( autosave_Count != 0){
            for(int i = resentOpenFileNumber ; i< m_fixedFileList.size();i++){
                if( mStopAutoTestFlag) break;
                item = m_fixedFileList.get(i);
                onAutoSaveTestThread();
                resentOpenFileNumber++;
            }
        }
    }
    /**
     * Test state: item is the file being tried, resentOpenFileNumber the next index to resume
     * from, and mStopAutoTestFlag true while a launched document is open.
     */
    private FileListItem item;
    private int resentOpenFileNumber;
    private ArrayList<FileListItem> m_fixedFileList;
    private boolean mStopAutoTestFlag = false;
    /**
     * Only local files are tried. Zips open the extract prompt, txt and pdf are skipped, and
     * unsupported types go to onUnknownExt. A supported document gets an Open-Start log line and
     * is launched with the auto-save extra, which sets the stop flag until its result returns.
     */
    public void onAutoSaveTestThread(){
        if( !item.isFolder && (item.type == 1 )) {
            if( !item.isFolder && item.ext.equalsIgnoreCase("zip") )
            {
                createDialog( 100 );
            }
            else{
                // equalsIgnoreCase already covers the upper-case forms, so each extension needs
                // only one check.
                if ( item.ext.equalsIgnoreCase("txt") || item.ext.equalsIgnoreCase("TXT") || item.ext.equalsIgnoreCase("pdf") || item.ext.equalsIgnoreCase("PDF") )
                    return;

                String path = item.getAbsolutePath(this);
                if( !item.isSupported() ) {
                    onUnknownExt(path);
                }
                else
                {
                    Intent intent = new Intent(this, OfficeLauncherActivity.class);
                    intent.putExtra( "INTCMD", 0);
                    int m = path.lastIndexOf('/');
                    String pathString = path.substring(0, m);
                    String saveString = path.substring(m, path.length());

                    FileWriter writerMessage = null;
                    try {
                        writerMessage = new FileWriter(pathString+"/AutoSaveLOG.txt", true);
                        writerMessage.append("[AutoSave]"+"[" + saveString + "][Open-Start]" + "\n");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if(writerMessage != null) {
                            try {
                                writerMessage.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    intent.putExtra("key_filename", path);
                    intent.putExtra("key_auto_save_test", 4);
                    mStopAutoTestFlag = true;
                    startActivityForResult(intent, PODefine.Request.AUTO_SAVE_TEST);

                    RecentFileManager rManager = RecentFileManager.getInstance();
                    rManager.InsertFileInfoToDB(this, path);
                }
            }
        }
    }
    /**
     * Counts the files under a folder, at any depth, into the delete counters. Subfolders add
     * nothing themselves, and a folder whose list() returns null is skipped. The extension is the
     * text after the last dot, and a name with no dot has an empty extension.
     */
    private void deleteCountInfo(File deleteFile) {
		String[] oSubList = deleteFile.list();
		if(oSubList != null) {
			for ( String n : oSubList ) {
				File sourceSubFile = new File(deleteFile, n);
				if ( sourceSubFile.isDirectory() ) {
					deleteCountInfo(sourceSubFile);
				} else {
					m_nTotalDeleteCount++;
					String strFileExt = "";
					String strFileName = sourceSubFile.getName();
					int nIndex = strFileName.lastIndexOf(".");
					if( nIndex != -1 ) {
						strFileExt = strFileName.substring(nIndex + 1);
					}
					if( !sourceSubFile.isHidden() && FileUtils.isSupported(strFileExt) ) {
						m_nSupportDeleteCount++;
					}
				}
			}
		}
	}
}
