/*
 * Runs a file browser screen over three kinds of storage, chosen by m_nStorageType: a home list of
 * cloud services (0), the local file system (1) and one web storage account (2), with a sliding
 * navigation menu wrapped around the whole window. Navigation writes a pending path and depth (the
 * Tmp pair), and onUpdateList posts updateList to the main handler, which commits that pair, marks
 * the screen busy and starts FileUpdateThread to build m_oFileList off the main thread. That
 * thread posts m_runPostUpdate, whose updateScreen hands the list to FileListAdapter, re-applies
 * saved selections, restores the saved scroll position for the depth and shows the path. A second
 * thread dims the list with an overlay or dialog when an update lasts longer than a second.
 * Selection mode, operation progress dialogs, a drag thumb for fast scrolling, a folder tree panel
 * and a sync-folder icon animation all share these fields and report back through main-thread
 * handlers.
 */
package com.privenex.filemanager.file;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.FindByPositionEvent;
import com.privenex.common.event.FindByPositionListener;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.media.MediaScanner;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.treeview.FolderTreeItem;
import com.privenex.filemanager.treeview.FolderTreeView;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.polarisoffice5.RootFragmentActivity;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.navigation.SideNaviListFragment;
import com.privenex.polarisoffice5.navigation.lib.SlidingMenu;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 파일 관리자 액티비티 클래스<br>
 * 
 */
public class FileBaseActivity extends RootFragmentActivity implements FindByPositionListener, SlidingMenu.OnCloseListener
{
    private String                      tag             = "FileBaseActivity";

    /**
     * Message codes for m_oIndexHandler: HIDE removes the index bubble shown while the scroll
     * thumb is dragged, DRAW fills it from the FileListItem passed as the message object.
     */
    private static final int    INDEX_STATE_HIDE    = 0;
    private static final int    INDEX_STATE_DRAW    = 1;

    /**
     * Values stored in m_nUpdateState by onUpdateProgress and read by m_runUpdateProgress; the
     * progress thread in updateList posts START once, COLOR on each dimming step and END when the
     * update has finished.
     */
    private static final int    UPDATE_PROGRESS_START   = 0;
    private static final int    UPDATE_PROGRESS_COLOR   = 1;
    private static final int    UPDATE_PROGRESS_END     = 2;

    /**
     * Local root: the external storage directory by default, or "/" when external SD support is
     * on, in which case the root level lists the entries of m_oSDCardList instead of a real
     * directory. setCurPath, getRootPath and the folder tree measure depth and start from this
     * value.
     */
    private String      LOCAL_ROOT_PATH;
    /**
     * Root of every web storage path; a web folder path equal to it gets no ".." entry, and the
     * file id used for it is the empty string.
     */
    private String      WS_ROOT_PATH                    = "/";

    /**
     * When true, moveFolder shows the pending path as a toast after each navigation.
     */
    private boolean     m_bShowPath                     = false;
    /**
     * When false, entries that File.isHidden reports as hidden are left out of both the file list
     * and the folder tree children.
     */
    private boolean     m_bShowHidden                   = false;
    private boolean     m_bShowFolderPath               = false;
    private boolean     m_bShowFolderTree               = false;
    /**
     * Gates the breadcrumb bar built by setFolderPathHistory; while false that method returns at
     * once and the bar stays as it is.
     */
    private boolean     m_bShowSelectFolderPath         = false;
    /**
     * Set as the very first step of onDestroy; the progress thread, FileUpdateThread, updateScreen
     * and updateTree check it so work that finishes after destruction does not touch the views.
     */
    private boolean     m_bDestroy                      = false;

    /**
     * Smallest list size at which the drag thumb replaces the normal scroll bar; a value of 0 or
     * less turns the thumb off, since both scroll callbacks require it to be positive.
     */
    private int     m_nFastScrollCount              = CMModelDefine.I.MIN_FAST_SCROLL_COUNT();

    /**
     * Selection mode: 0 browses, 1 lets a tap toggle any item, 2 lets a tap toggle only files
     * while folder taps still navigate and drop the current selection.
     */
    private int     m_nSelectMode                   = 0;
    /**
     * Dimming step counter: the progress thread raises it by one every 10 ms up to 160, and
     * m_runUpdateProgress uses it as the alpha of the overlay's black background.
     */
    private int     m_nUpdateColor                  = 0;
    private int     m_nUpdateState                  = 0;

    /**
     * Dialog used in place of the dim overlay when the model flag SHOW_FILE_LIST_DIALOG is set;
     * created on each START and dismissed by offProgressDlg.
     */
    private ProgressDialog          m_oUpdateProgress   = null;
    /**
     * Shown by updateScreen while a large selection is re-applied on a background thread;
     * dismissed and cleared by m_runPostSelect or m_runPostUpdate.
     */
    private ProgressDialog          m_oSelectProgress   = null;
    /**
     * Shown for the duration of a media scan started by updateMedia; while it is showing,
     * updateList returns without rebuilding anything.
     */
    private ProgressDialog          m_oScanProgress     = null;
    protected ProgressDialog        m_oWebProgress      = null;
    /**
     * Both threads are created anew by every updateList call; for web storage they may wait
     * unstarted until onAllowCloudConnection starts them after the user agrees.
     */
    private FileUpdateThread        m_oUpdateThread     = null;
    private Thread                  m_oProgressThread   = null;
    /**
     * A single Toast is reused so a new message replaces the text of the one on screen;
     * m_strToastMsg is read only when m_runToastMsg runs, so a second onToastMessage call before
     * that replaces the first text.
     */
    private Toast                   m_oToastMsg         = null;
    private String                  m_strToastMsg       = null;

    /**
     * Set when back is pressed on the select progress dialog; updateSelect then drops the
     * remaining saved selections instead of re-applying them.
     */
    private boolean                 m_bCancelSelect     = false;
    /**
     * False while a list update or a file operation runs; setUpdateState stores the inverse of its
     * argument here, and while it is false onKeyUp consumes every key and updateList refuses to
     * start.
     */
    private boolean                 m_bUpdatable        = true;
    /**
     * Result of makeRootList: true when at least one web account exists and the service
     * configuration list is loaded; updateScreen then shows the account bar on the home list.
     */
    private boolean                 m_bAddAccount       = false;

    /**
     * Created by setSelectMode for any non-zero mode and handed to the adapter, which reports
     * selection changes through it as messages handled on the main thread.
     */
    private SelectHandler                           m_oSelectHandler    = null;
    /**
     * Folder name to SD card icon; makeLocalFileList looks each SD-like folder up by name and
     * marks it as an SD card only when an icon is found here.
     */
    private HashMap<String, Bitmap>                 m_oMapSDCardTable   = new HashMap<String, Bitmap>();
    /**
     * Alert shown after the user cancels an operation; stopProgressing re-enables its button and
     * makes it cancelable once the operation has actually stopped.
     */
    private AlertDialog                             m_oCancelDialog     = null;
    /**
     * Progress dialog for one file operation. Both startProgressing overloads create it only while
     * it is null, and stopProgressing dismisses and clears it, so an operation must end with
     * stopProgressing before a new dialog can appear.
     */
    private FileManagerProgressDialog               m_oProgressDialog   = null;

    /**
     * lastModified of the current local folder at its last listing; updateList skips rebuilding
     * while the folder's time still equals it, and setCurPath sets it to 0 to force a rebuild.
     */
    protected long      m_nCurUpdate        = 0;
    /**
     * Last key pressed, recorded by onKeyDown and reset to -1 once a key has been handled.
     */
    protected int       m_nDownKey          = -1;
    protected int       m_nStorageType      = 0;                            // 현재 저장소 타입
    protected int       m_nServiceType      = -1;                           // 현재 클라우드 서비스 타입
    protected FileListItem m_oSelectedItem  = null;
    /**
     * True on the home list when setStorageType(0, ...) received no account id; the back key at
     * depth 0 of another storage then returns to the home list.
     */
    protected boolean   m_bAccountList      = false;
    /**
     * Set by makeWebFileList when the web request threw WebStorageException, so subclasses can
     * tell a failed listing apart from an empty folder.
     */
    protected boolean   m_bFailToMakeWebFileList = false;

    protected String    m_strRootPath;          // 탐색시 원하는 최상위 폴더 지정
    protected String    m_strStoragePath;       // 저장소 최상위 루트
    protected String    m_strStorageId;         // 클라우드 접속 아이디
    protected String    m_strStorageToken1;
    protected String    m_strStorageToken2;
    protected String    m_strCurPath;           // 현재 폴더 Path
    protected String    m_strCurFile;           // 현재 선택 파일
    /**
     * Web storage id of the current folder; the empty string stands for the web root. moveFolder,
     * onListItemClick, moveFolderSelectedPath and the tree listeners keep it in step with
     * m_strCurPath.
     */
    protected String    m_strCurFileId      = "";
    protected String    m_strTreeFileId     = "";       // TreeView에서 선택한 File ID

    /**
     * Saved scroll state keyed by folder depth: the adapter index of the top row and that row's
     * pixel offset. Saved before entering a folder and on pause, removed when leaving a depth with
     * "..", and read back by setCurrentPosition.
     */
    protected HashMap<Integer, Integer> m_oMapItemIdx = new HashMap<Integer, Integer>();
    protected HashMap<Integer, Integer> m_oMapItemTop = new HashMap<Integer, Integer>();

    protected int       m_nCurDepth;            // 현재 폴더 Depth
    protected int       m_nTmpNetworkDepth;     // NetWork 실행전 현재 폴더 Depth
    /**
     * Pending depth paired with m_strTmpPath; updateList copies both into the current pair through
     * setCurState just before building the list.
     */
    protected int       m_nTmpDepth;
    protected String    m_strTmpPath;           // 서브 폴더 Path
    protected String    m_strTmpNetworkPath;    // NetWork 실행전 현재 폴더 Path

    protected int       m_nTitleId          = 0;    // 타이틀 문자열 Id
    protected int       m_nInfoId           = 0;
    protected int       m_nButtonId         = 0;

    /**
     * List kind set by subclasses; m_runPostScan skips its list refresh while it is 4.
     */
    protected int       m_nListType         = -1;
    protected int       m_nInternalMode     = 0;    // 파일 관리자 모드(일반, OPEN, SAVEAS... 등)
    /**
     * Filter type handed to the file filter when onCreate creates it; changing the field
     * afterwards does not change that filter.
     */
    protected int       m_nFilterType       = 0;
    protected int       m_nLocaleCode       = 0;
    protected int       m_nOrientation      = 0;

    protected ListView  m_lvFileList        = null;
    protected ListView  m_lvPathList        = null;
    /**
     * The folder filter is built with type 1 and the file filter with m_nFilterType;
     * makeLocalFileList sets each filter's path before every listFiles call.
     */
    protected FileListFilter m_oFolderFilter= null;
    protected FileListFilter m_oFileFilter  = null;

    protected FileListAdapter m_oFileAdapter= null;
    
    protected FolderTreeAdapter<FolderTreeItem> m_oTreeAdapter  = null;
    /**
     * List built by FileUpdateThread; each update replaces it with a new list object, and
     * updateScreen then hands it to the adapter.
     */
    protected ArrayList<FileListItem> m_oFileList   = null;
    /**
     * SD card and device storage entries built by makeSDCardList; the root listing, the tree root
     * and the SD path checks all read this list.
     */
    protected ArrayList<FileListItem> m_oSDCardList = null;
    protected FilePathAdapter m_oFilePathAdapter    = null;
    /**
     * Clones of the selected items together with their origin; it outlives list refreshes, and
     * updateSelect matches it back against the new adapter contents.
     */
    protected FileSelectedList m_oSelectedList      = null;

    protected FileAsyncController m_oAsyncController = null;

    protected LinearLayout m_layoutEmpty;
    protected ImageView m_ivEmptyImage;
    protected TextView  m_tvEmptyText;
    /**
     * Image and text resource ids for the empty screen; 0 means the defaults chosen in
     * showEmptyScreen are used.
     */
    protected int       m_nEmptyImageId     = 0;
    protected int       m_nEmptyTextId      = 0;

    /**
     * Registered in onCreate only when the model defines a receive action, and unregistered in
     * onDestroy when it exists.
     */
    private FindByPositionEvent     m_oFindReceiver = null;


    /**
     * Static, so it is shared by every instance: it stops a second progress START while one
     * progress run is already showing and is cleared when that run ends.
     */
    protected static boolean m_bIsUpdated = false;

    /**
     * Timer thread started by AddServiceChecker; the cancel handlers interrupt it and
     * stopProgressing ends it.
     */
    public ServiceChecker serviceChecker = null;
    /**
     * Remaining ticks for ServiceChecker; each new checker resets it to 10 and every tick lowers
     * it by one.
     */
    private int m_nServiceLife = 10;

    /**
     * String id used as the title of the current operation dialog; the cancel handlers compare it
     * with the web-load message to decide whether to delete downloaded files.
     */
    private int m_strProgressDialogTitleID = 0;

    /**
     * One-shot request for onResume to refresh the list; cleared right after that refresh.
     */
    protected boolean m_bNeedToUpdate = true;

    /**
     * When set, onResume rebuilds the SD card list, the navigation list and the file list one
     * second later, and clears the flag.
     */
    protected boolean m_bNeedToUpdateSDList = false;

    /**
     * SDCard Media Data
     */
    private static ArrayList<MediaItem> m_oMediaList        = null;


    /**
     * Created during construction on the main thread, so every runnable posted through it runs on
     * the main thread even when posted from a worker thread.
     */
    protected Handler   m_oHandler = new Handler();

    /**
     * Resets navigation to the top of the current storage: depth 0, the storage root as path, no
     * saved scroll positions, and a pending state equal to the current one so the next update
     * lists the root.
     */
    public void initState()
    {
        m_oMapItemIdx.clear();
        m_oMapItemTop.clear();
        m_nCurDepth = 0;
        m_strCurPath = m_strStoragePath;
        setTmpState();
    }

    /**
     * Commits the pending depth and path; updateList calls it right before building the list.
     */
    public void setCurState()
    {
        m_nCurDepth = m_nTmpDepth;
        m_strCurPath = m_strTmpPath;
    }

    /**
     * Copies the current depth and path into the pending pair, so an update started after it lists
     * the same folder again.
     */
    public void setTmpState()
    {
        m_nTmpDepth = m_nCurDepth;
        m_strTmpPath = m_strCurPath;
    }

    /**
     * Only stores the ids; they take effect the next time showEmptyScreen(true) runs.
     */
    public void setEmptyScreen(int aImageId, int aTextId)
    {
        m_nEmptyImageId = aImageId;
        m_nEmptyTextId  = aTextId;
    }

    /**
     * Switches between the file list and the empty screen, and refreshes the bottom buttons at the
     * end in either case.
     */
    public void showEmptyScreen(boolean aShow)
    {
        if(aShow == true)
        {
            m_ivEmptyImage.setVisibility(View.GONE);

            // Missing storage is reported only for local storage; the web and home lists fall
            // through to the normal empty message.
            if(FileUtils.isSdcard(this) == false && isLocalStorage() == true)
            {
                m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
                m_ivEmptyImage.setImageResource(R.drawable.img_no_sdcard);
                m_ivEmptyImage.setVisibility(View.VISIBLE);
            }
            else
            {
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_tvEmptyText.getLayoutParams();
                // A custom text gets a 25.5 dp top margin and no default image; the default case
                // shows the no-items image with a 10 dp margin.
                if(m_nEmptyTextId > 0)
                {
                    layoutParam.topMargin = Utils.dipToPixel(this, 25.5f);
                    m_tvEmptyText.setLayoutParams(layoutParam);
                    m_tvEmptyText.setText(m_nEmptyTextId);
                }
                else
                {
                    m_ivEmptyImage.setImageResource(R.drawable.img_no_toc);
                    m_ivEmptyImage.setVisibility(View.VISIBLE);
                    layoutParam.topMargin = Utils.dipToPixel(this, 10.0f);
                    m_tvEmptyText.setLayoutParams(layoutParam);
                    m_tvEmptyText.setText(R.string.fm_msg_no_items);

                    // In landscape with internal mode 1 the tree stays on screen, so it is
                    // refreshed even though the folder is empty.
                    if(m_bShowFolderTree == true && m_nOrientation == Configuration.ORIENTATION_LANDSCAPE && m_nInternalMode == 1 )   // 다이얼 로그 모드
                    {
                        onUpdateTree();
                    }
                }

                // A custom image replaces whichever image was chosen above.
                if(m_nEmptyImageId > 0)
                {
                    m_ivEmptyImage.setImageResource(m_nEmptyImageId);
                    m_ivEmptyImage.setVisibility(View.VISIBLE);
                }
            }
            m_lvFileList.setVisibility(View.GONE);

            if(m_nOrientation == Configuration.ORIENTATION_LANDSCAPE && m_nInternalMode == 1 )   // 다이얼 로그 모드
                m_layoutTree.setVisibility(View.VISIBLE);
            else
                m_layoutTree.setVisibility(View.GONE);

            m_layoutEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            m_lvFileList.setVisibility(View.VISIBLE);
            m_layoutEmpty.setVisibility(View.GONE);

            // With the folder tree on, the tree is shown beside the list and the combined
            // tree-and-list layout is hidden, with the list's padding cleared.
            if(m_bShowFolderTree == true)
            {
                m_layoutTree.setVisibility(View.VISIBLE);

                m_lvFileList.setPadding( 0, 0, 0, 0);
                m_layoutListFileTree.setVisibility(View.GONE);
            }
        }

        // 리스트 모드에 따른 하단 툴바
        setButtonState();
    }

    /**
     * Switches the storage kind and resets navigation through initState, which also runs for an
     * unknown type that changes no field. Type 0 marks the home list as an account list when aId
     * is null or empty; type 1 records the service type; type 2 also sets the web root as storage
     * path and keeps the id and both tokens for later requests. Example: onKeyUp passes (0, "",
     * "", "", -1), which makes m_bAccountList true.
     */
    public void setStorageType(int aType, String aId, String aToken1, String aToken2, int aServiceType )
    {
        switch(aType)
        {
        case 0:    // 디바이스 홈
            m_nStorageType = aType;

            if(aId == null || aId.length() == 0)
                m_bAccountList = true;
            else
                m_bAccountList = false;

            break;

        case 1:    // 로컬 저장소
            m_nStorageType = aType;
            m_nServiceType = aServiceType;
            break;

        case 2:    // 웹 저장소
            m_nStorageType = aType;
            m_strStoragePath = WS_ROOT_PATH;
            m_strStorageId = aId;
            m_strStorageToken1 = aToken1;
            m_strStorageToken2 = aToken2;
            m_nServiceType = aServiceType;
            break;
        }

        initState();
    }

    /**
     * Sets current and pending path together and derives the depth from slash counts: each '/' in
     * aPath adds one, and with aMakeTree the slashes of the root prefix are taken off. Example
     * with LOCAL_ROOT_PATH "/sdcard" (one slash) and aPath "/sdcard/Docs/A" (three slashes): depth
     * 2. A null or empty path changes nothing.
     */
    public void setCurPath(String aPath, boolean aMakeTree)
    {
        if(aPath == null || aPath.length() == 0)
            return;

        int nDepth = 0;
        int nLength = aPath.length();
        for(int i = 0; i < nLength; i++)
        {
            if(aPath.charAt(i) == '/')
                nDepth++;
        }

        if(aMakeTree == true)
        {
            // With the "/" root the depth counts from the SD entry holding the path, plus one for
            // that entry itself: "/storage/sdcard1/Docs" under entry "/storage/sdcard1" gives 3 -
            // 2 + 1 = 2.
            if(LOCAL_ROOT_PATH.equals("/"))
            {
                if(m_oSDCardList != null)
                {
                    FileListItem    oSDItem;

                    for(int i = 0; i < m_oSDCardList.size(); i++)
                    {
                        oSDItem = m_oSDCardList.get(i);
                        if(aPath.startsWith(oSDItem.path) == true)
                        {
                            nLength = oSDItem.path.length();
                            for(int j = 0; j < nLength; j++)
                            {
                                if(aPath.charAt(j) == '/')
                                    nDepth--;
                            }
                            nDepth++;
                            break;
                        }
                    }
                }
            }
            else
            {
                nLength = LOCAL_ROOT_PATH.length();
                for(int i = 0; i < nLength; i++)
                {
                    if(aPath.charAt(i) == '/')
                        nDepth--;
                }
            }
        }

        // A negative depth leaves the state untouched; otherwise m_nCurUpdate is reset so
        // updateList does not take its unchanged-folder shortcut.
        if(nDepth >= 0)
        {
            m_nCurDepth = nDepth;
            m_strCurPath = aPath;
            m_nTmpDepth = nDepth;
            m_strTmpPath = aPath;
            m_nCurUpdate = 0;
        }
    }

    public SlidingMenu getSlidingMenu()
    {
        return m_oSlidingMenu;
    }

    public ArrayList<FileListItem> getSdcardList()
    {
        return m_oSDCardList;
    }

    public void setRootPath(String aPath)
    {
        m_strRootPath = aPath;
    }

    /**
     * Type 1 is local storage, the kind onCreate starts with.
     */
    public boolean isLocalStorage()
    {
        if(m_nStorageType == 1)
            return true;
        else
            return false;
    }

    /**
     * showAbove brings the content back over the navigation menu, closing the menu.
     */
    public void hideNavigation()
    {
        m_oSlidingMenu.showAbove();
    }

    /**
     * Sliding container created in onCreate; onPostCreate moves the window content into it, and
     * findViewById also searches it.
     */
    protected SlidingMenu       m_oSlidingMenu;
    /**
     * The two views recorded by setContentView and setBehindContentView; onPostCreate wraps the
     * window only when both are set.
     */
    private View    m_oViewAbove;
    private View    m_oViewBehind;

    public void setBehindContentView(int layoutResID)
    {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view)
    {
        setBehindContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Records the menu view and gives it to the sliding container; m_oSlidingMenu must already
     * exist, which onCreate ensures by inflating it first.
     */
    public void setBehindContentView(View view, LinearLayout.LayoutParams layoutParams)
    {
        m_oViewBehind   = view;
        m_oSlidingMenu.setMenu(m_oViewBehind);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view)
    {
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every setContentView variant ends here, so the last content view set is what onPostCreate
     * checks for.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        m_oViewAbove    = view;
    }

    /**
     * Falls back to the sliding menu's views, so ids that live in the navigation layout resolve
     * through the activity; before the menu exists a missing id gives null.
     */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null) {
            return findViewId(id);
        }
        return view;
    }

    public View findViewId(int id)
    {
        if (m_oSlidingMenu != null) {
            View v = m_oSlidingMenu.findViewById(id);
            if (v != null)
                return v;
        }

        return null;
    }

    /**
     * Re-parents the window content into the sliding menu after the subclass has set both the
     * content and the menu views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // FileSelectActivity, SearchListActivity는 사이드 메뉴 불필요
        // check if the content and behind views have been set
        if(!(this instanceof FileSelectActivity) && !(this instanceof SearchListActivity) && m_oViewBehind != null && m_oViewAbove != null)
        {
            m_oSlidingMenu.setFitsSysWindows(true);
            // The first child of the decor view is removed and set as the menu's content, then the
            // menu itself is added to the decor, so the whole window content slides together with
            // the menu.
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decor.removeView(decorChild);
            m_oSlidingMenu.setContent(decorChild);
            decor.addView(m_oSlidingMenu);

            m_oSlidingMenu.showBehind();
        }
        // Runs for every subclass, including those that skip the sliding menu, so the navigation
        // fragment committed in onCreate must have its view by this point.
        m_oNaviFragment.getView().setFocusable(false);
    }

    protected FrameLayout           m_layoutProgress;

    protected FrameLayout           m_layoutFileList;
    protected FrameLayout           m_layoutTree;
    protected LinearLayout          m_layoutTitleBar;
    protected LinearLayout          m_layoutPath;
    protected LinearLayout          m_layoutTitle;
    protected LinearLayout          m_layoutSearch;
    protected LinearLayout          m_layoutInfo;
    protected LinearLayout          m_layoutType;                 // 파일 타입별 관련 레이아웃
    protected FrameLayout           m_layoutIndex;

    protected LinearLayout m_layoutAccount;
    protected Button       m_btnAddAccount;

    protected Button                    m_btnTitle;
    protected ImageView                 m_ivTitle;              // 파일관리자 타이틀 이미지
    protected TextView                  m_tvTitle;              // 파일관리자 타이틀
    protected TextView                  m_tvInfo;
    protected FrameLayout             m_layoutListFileTree;  // TreeView + ListView

    protected LinearLayout          m_layoutButton;         // 파일선택 하단 버튼
    protected LinearLayout          m_layoutCopy;
    protected LinearLayout          m_layoutMove;
    protected LinearLayout          m_layoutDownload;
    protected LinearLayout          m_layoutDelete;
    protected LinearLayout          m_layoutCopySync;
    protected LinearLayout          m_layoutSend;
    protected TextView              m_tvButtonCopy;
    protected TextView              m_tvButtonMove;
    protected TextView              m_tvButtonDownload;
    protected TextView              m_tvButtonDelete;
    protected TextView              m_tvButtonCopySync;
    protected TextView              m_tvButtonSend;
    protected ImageView             m_ivButtonCopy;
    protected ImageView             m_ivButtonMove;
    protected ImageView             m_ivButtonDownload;
    protected ImageView             m_ivButtonDelete;
    protected ImageView             m_ivButtonCopySync;
    protected ImageView             m_ivButtonSend;

    protected FolderTreeView        m_tvFileTree;
    protected ImageView             m_ivFileTree;
    protected FrameLayout           m_layoutFileTree;

    // 폴더 패스(index 관련) 관련
    protected TextView              m_textFolderPath;
    protected HorizontalScrollView  m_scrollFolderPath;
    protected LinearLayout          m_layoutFolderPath;
    protected ImageView             m_ivRoute;
    protected ImageButton           m_ibFolderPath;
    protected ImageButton           m_ibScrollButton;
    protected TextView              m_tvFolderPath;
    protected TextView              m_tvIndexFile;
    protected TextView              m_tvIndexFolder;
    protected ImageView             m_ivIndexIcon;
    protected TextView              m_tvIndexType;

    protected ImageButton           m_btnTitleMenuNew;
    protected ImageButton           m_btnTitleMenuNewFolder;
    protected ImageButton           m_btnTitleMenuSearch;
    protected ImageButton           m_btnTitleMenuSort;
    protected ImageButton           m_btnTitleMenuMore;
    protected ImageButton           m_btnTitleMenuSelectAll;
    protected ImageButton           m_btnTitleMenuCopy;
    protected ImageButton           m_btnTitleMenuMove;
    protected ImageButton           m_btnTitleMenuSave;
    protected ImageButton           m_btnTitleMenuSetting;

    /**
     * Scroll thumb state: m_nItemPosition is the list index the thumb stands for, m_nScrollCoordY
     * the thumb's top in list pixels, and m_nTouchCoordY the touch y on the thumb at ACTION_DOWN.
     */
    private int m_nItemPosition;
    private int m_nScrollCoordY;
    private int m_nTouchCoordY;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Default root; replaced by "/" below when external SD support is on.
        LOCAL_ROOT_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();

        LayoutInflater oLIflater = LayoutInflater.from(this);

        // set rootview
        this.setContentView(R.layout.fm_file_list);

        // The SD list must exist before the navigation fragment is created, because the fragment
        // receives the list when it is constructed.
        if(DeviceConfig.ExternalSD.useExternalSD() == true)
        {
            LOCAL_ROOT_PATH = "/";
            makeSDCardList();
        }

        // The menu is inflated here and must come before setBehindContentView, which hands the
        // behind view to it.
        m_oSlidingMenu = (SlidingMenu) oLIflater.inflate(R.layout.po_navi_view, null);

        m_oSlidingMenu.setTouchModeAbove(1);
        m_oSlidingMenu.setOnCloseListener(this);

        // set status bar show
        m_oSlidingMenu.showStatusBar(true);

        // set the behind view
        setBehindContentView(R.layout.po_navi_frame);

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        m_oNaviFragment = new SideNaviListFragment(this, m_oSDCardList);

        t.replace(R.id.menu_frame, m_oNaviFragment);
        t.commit();

        // Start on local storage at its root, with no web credentials and no restricted root.
        m_nStorageType = 1;
        m_strStoragePath = LOCAL_ROOT_PATH;

        m_strStorageId = "";
        m_strStorageToken1 = "";
        m_strStorageToken2 = "";
        m_strRootPath = null;

        // progress
        m_layoutProgress = (FrameLayout)findViewById(R.id.file_fl_progress);
        // The progress overlay is raised above its siblings so it covers the list while dimming.
        m_layoutProgress.bringToFront();

        // layout
        m_layoutFileList = (FrameLayout)findViewById(R.id.file_fl_filelist);
        m_layoutTitleBar = (LinearLayout)findViewById(R.id.file_ll_title);
        m_layoutTitleBar.setVisibility(LinearLayout.GONE);
        m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
        m_ivTitle = (ImageView)findViewById(R.id.cm_title_image);
        m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
        m_btnTitle = (Button)findViewById(R.id.cm_title_button);
        m_layoutInfo = (LinearLayout)findViewById(R.id.file_ll_info);
        m_layoutInfo.setVisibility(LinearLayout.GONE);
        m_tvInfo = (TextView)findViewById(R.id.file_info_text);
        m_layoutSearch = (LinearLayout)findViewById(R.id.file_ll_search);
        m_layoutSearch.setVisibility(LinearLayout.GONE);
        m_layoutType = (LinearLayout)findViewById(R.id.file_ll_type_tab);    // 파일 타입별 관련 레이아웃
        m_layoutType.setVisibility(LinearLayout.GONE);
        m_layoutIndex = (FrameLayout)findViewById(R.id.file_fl_index);
        m_layoutIndex.setVisibility(FrameLayout.GONE);
        m_tvIndexFile = (TextView)findViewById(R.id.file_index_file);
        m_tvIndexFolder = (TextView)findViewById(R.id.file_index_folder);
        m_ivIndexIcon = (ImageView)findViewById(R.id.file_index_icon);
        m_tvIndexType = (TextView)findViewById(R.id.file_index_type);
        
        m_layoutAccount = (LinearLayout)findViewById(R.id.file_ll_account);
        m_layoutAccount.setVisibility(LinearLayout.GONE);
        m_btnAddAccount = (Button)findViewById(R.id.btn_add_account);

        // 하단 버튼
        m_layoutButton = (LinearLayout)findViewById(R.id.file_ll_btn);
        m_layoutCopy = (LinearLayout)findViewById(R.id.file_btn_copy);
        m_layoutMove = (LinearLayout)findViewById(R.id.file_btn_move);
        m_layoutDelete = (LinearLayout)findViewById(R.id.file_btn_delete);
        m_layoutDownload = (LinearLayout)findViewById(R.id.file_btn_download);
        m_layoutCopySync = (LinearLayout)findViewById(R.id.file_btn_copysync);
        m_layoutSend = (LinearLayout)findViewById(R.id.file_btn_send);
        m_tvButtonCopy = (TextView)findViewById(R.id.file_btn_copy_text);
        m_tvButtonMove = (TextView)findViewById(R.id.file_btn_move_text);
        m_tvButtonDelete = (TextView)findViewById(R.id.file_btn_delete_text);
        m_tvButtonDownload = (TextView)findViewById(R.id.file_btn_download_text);
        m_tvButtonCopySync = (TextView)findViewById(R.id.file_btn_copysync_text);
        m_tvButtonSend = (TextView)findViewById(R.id.file_btn_send_text);
        m_ivButtonCopy = (ImageView)findViewById(R.id.file_btn_copy_image);
        m_ivButtonMove = (ImageView)findViewById(R.id.file_btn_move_image);
        m_ivButtonDelete = (ImageView)findViewById(R.id.file_btn_delete_image);
        m_ivButtonDownload = (ImageView)findViewById(R.id.file_btn_download_image);
        m_ivButtonCopySync = (ImageView)findViewById(R.id.file_btn_copysync_image);
        m_ivButtonSend = (ImageView)findViewById(R.id.file_btn_send_image);
        // Runs before m_oSelectedList exists; setButtonState returns early on a null list, so only
        // the bar's visibility is set here.
        showSelectedMenu(false);

        // 폴더 경로
        m_tvFolderPath = (TextView)findViewById(R.id.file_folder_path);
        m_tvFolderPath.setVisibility(TextView.GONE);
        m_layoutPath = (LinearLayout)findViewById(R.id.file_ll_folder_path);
        m_layoutPath.setVisibility(LinearLayout.GONE);
        m_scrollFolderPath = (HorizontalScrollView)findViewById(R.id.file_folder_path_scroll);
        m_layoutFolderPath = (LinearLayout)findViewById(R.id.file_folder_path_layout);
        m_ibFolderPath = (ImageButton)findViewById(R.id.file_folder_path_btn);
        // Path-bar button: go up one folder.
        m_ibFolderPath.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                moveFolder("..");
            }
        });
        
        // list
        m_ibScrollButton = (ImageButton)findViewById(R.id.file_scroll_button);
        m_ibScrollButton.bringToFront();
        m_ibScrollButton.setOnTouchListener(m_oTouchListener);

        // locale
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        // orientation
        m_nOrientation = getResources().getConfiguration().orientation;

        // 초기 상태 등록
        initState();
        m_oMapItemIdx.clear();
        m_oMapItemTop.clear();

        m_layoutEmpty =  (LinearLayout)findViewById(R.id.file_ll_empty);
        m_ivEmptyImage = (ImageView)findViewById(R.id.file_empty_image);
        m_tvEmptyText = (TextView)findViewById(R.id.file_empty_text);
        m_layoutEmpty.setVisibility(View.GONE);
        m_ivEmptyImage.setVisibility(View.GONE);

        m_lvFileList = (ListView)findViewById(R.id.file_list);
        m_lvFileList.setOnItemClickListener(m_oItemClickListener);
        m_lvFileList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        m_lvFileList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));

        m_lvPathList = (ListView)findViewById(R.id.path_list);
        m_lvPathList.setOnItemClickListener(m_oItemClickListener);
        m_lvPathList.setVisibility(View.GONE);

        m_layoutTree = (FrameLayout)findViewById(R.id.file_ll_tree);
        m_layoutTree.setVisibility(FrameLayout.GONE);
        m_ivFileTree = (ImageView)findViewById(R.id.file_tree_on);
        m_tvFileTree = (FolderTreeView)findViewById(R.id.file_tree);
        m_layoutFileTree = (FrameLayout)findViewById(R.id.file_tree_layout);

        /**
         * FolderTree + ListView
         */
        m_layoutListFileTree = (FrameLayout)findViewById(R.id.file_tree_list_layout);

        // The static media queue is replaced on every onCreate, so items queued through onAddMedia
        // before this point are dropped.
        m_oMediaList= new ArrayList<MediaItem>();

        // Folders use filter type 1; files use m_nFilterType as it is at this moment.
        m_oFolderFilter = new FileListFilter(this, 1);
        m_oFileFilter = new FileListFilter(this, m_nFilterType);
        m_oFileAdapter = new FileListAdapter(this);
        m_lvFileList.setAdapter(m_oFileAdapter);
        
        m_btnTitleMenuNew = (ImageButton) findViewById(R.id.title_menu_new);
        m_btnTitleMenuNewFolder = (ImageButton) findViewById(R.id.title_menu_new_folder);
        m_btnTitleMenuSearch = (ImageButton) findViewById(R.id.title_menu_search);
        m_btnTitleMenuSort = (ImageButton) findViewById(R.id.title_menu_sort);
        m_btnTitleMenuMore = (ImageButton) findViewById(R.id.title_menu_more);
        m_btnTitleMenuSelectAll = (ImageButton) findViewById(R.id.title_menu_select_all);
        m_btnTitleMenuCopy = (ImageButton) findViewById(R.id.title_menu_copy);
        m_btnTitleMenuMove = (ImageButton) findViewById(R.id.title_menu_move);
        m_btnTitleMenuSave = (ImageButton) findViewById(R.id.title_menu_ok);
        m_btnTitleMenuSetting = (ImageButton) findViewById(R.id.title_menu_setting);

        m_btnTitleMenuNew.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuNew, R.string.cm_tooltip_new_form);
                return true;
            }
        });

        m_btnTitleMenuNewFolder.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuNewFolder, R.string.cm_tooltip_new_folder);
                return true;
            }
        });

        m_btnTitleMenuSearch.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSearch, R.string.cm_tooltip_search);
                return true;
            }
        });

        m_btnTitleMenuMore.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuMore, R.string.cm_tooltip_more);
                return true;
            }
        });

        // The tooltip follows the state: deselect only when at least one manageable item exists
        // and all of them are selected, e.g. 5 of 5; 4 of 5, or no items, give select all.
        m_btnTitleMenuSelectAll.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                int itemCount = m_oFileAdapter.getManageCount();
                if (itemCount == 0 || m_oSelectedList.size() != itemCount) {
                    Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSelectAll, R.string.fm_msg_select_all);
                } else {
                    Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSelectAll, R.string.fm_msg_deselect_all);
                }
                return true;
            }
        });

        m_btnTitleMenuCopy.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuCopy, R.string.cm_btn_copy);
                return true;
            }
        });

        m_btnTitleMenuMove.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuMove, R.string.cm_btn_move);
                return true;
            }
        });

        m_btnTitleMenuSave.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSave, R.string.cm_btn_ok);
                return true;
            }
        });

        m_btnTitleMenuSetting.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSetting, R.string.cm_btn_setting);
                return true;
            }
        });
        
        
        // Applies the initial mode; with m_oSelectedList still null, clearSelectedList inside it
        // does nothing.
        setSelectMode(m_nSelectMode);

        // Sort field and direction come from preference key 31, with field 1 as default.
        RuntimeConfig config = RuntimeConfig.getInstance();
        int nSortField = config.getIntPreference(this, 31, 1);
        boolean bAscending = config.isAscending(this, 31, nSortField);

        m_oFileAdapter.setSortField(nSortField);
        m_oFileAdapter.setAscending(bAscending);
        m_oSelectedList = new FileSelectedList();

        // SDCard List Update
        clearSDCard();
        setSDCardConfig();

        // Find By Position
        IntentFilter oFilter = getFindByPositionIntentFilter();
        if(oFilter != null)
        {
            m_oFindReceiver = new FindByPositionEvent();
            m_oFindReceiver.setFindByPositionListener(this);
            registerReceiver(m_oFindReceiver,oFilter);
        }
        
        // Start with the list visible; setButtonState now has a selected list to read.
        showEmptyScreen(false);
        m_strCurFile = null;
        mFileSharer = new FileSharer(this);
    }

    @Override
    public void onResume()
    {
        // Drop the single-choice highlight left over from before the pause.
        m_lvFileList.clearChoices();

        CMLog.d(tag, "OnResume");
        // The one-second delay lets storage settle before the SD list is rebuilt; the SD list, the
        // navigation menu and the file list are then refreshed in that order.
        if(m_bNeedToUpdateSDList == true)
        {
            m_bNeedToUpdateSDList = false;
            m_oHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // sdcard list를 만든다.
                    makeSDCardList();
                    // 네비게이션 리스트를 업데이트한다.
                    m_oNaviFragment.fill();
                    // 파일 리스트를 업데이트한다.
                    onUpdateList();
                }
            }, 1000);

        }
        // Web storage and internal mode 5 skip this automatic refresh; otherwise it happens once
        // per request.
        if(m_nStorageType != 2 && m_nInternalMode != 5 && m_bNeedToUpdate == true)
        {
            onUpdateList();
            m_bNeedToUpdate = false;
        }

        if(m_oSyncThread != null)
            m_oSyncThread.onResume();
        super.onResume();
    }
    
    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        // Set first so threads still running see it and stop touching views.
        m_bDestroy = true;

        if (m_oFindReceiver != null) unregisterReceiver(m_oFindReceiver);

        if(m_oSyncThread != null)
            m_oSyncThread.cancel();

        // Adapters are detached and cleared, drawables unbound, and every handler's pending
        // callbacks removed, so nothing posted earlier runs against the torn-down views.
        if (m_lvFileList != null)
        {
            m_lvFileList.setAdapter(null);
        }

        if (m_lvPathList != null)
        {
            m_lvPathList.setAdapter(null);
        }

        if(m_tvFileTree != null)
        {
            m_tvFileTree.setAdapter(null);
        }

        m_oFileAdapter = null;
        m_oFilePathAdapter = null;
        m_oTreeAdapter = null;
        Utils.unbindDrawables(findViewById(R.id.file_ll_root));

        if(m_oHandler != null)
            m_oHandler.removeCallbacksAndMessages(null);
        if(m_oSelectHandler != null)
            m_oSelectHandler.removeCallbacksAndMessages(null);
        if(m_oIndexHandler != null)
            m_oIndexHandler.removeCallbacksAndMessages(null);
        if(m_oScrollHandler != null)
            m_oScrollHandler.removeCallbacksAndMessages(null);
        if(m_oSyncHandle != null)
            m_oSyncHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Saves the scroll state for the current depth: the selected row is preferred, otherwise
        // the first child, which is the top visible row, gives the adapter index and pixel offset.
        View oView = m_lvFileList.getSelectedView();
        if(oView == null)
            oView = m_lvFileList.getChildAt(0);

        if(oView != null)
        {
            int nPos;
            FileListItem oItem = (FileListItem)oView.getTag(R.integer.tag_file_item);

            nPos = m_oFileAdapter.getPosition(oItem);
            m_oMapItemIdx.put(m_nCurDepth, nPos);
            m_oMapItemTop.put(m_nCurDepth, oView.getTop());
        }

        // An open path list is closed and the folder text and the list or empty screen brought
        // back, as the back key does.
        if(m_lvPathList.getVisibility() == View.VISIBLE)
        {
            m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
            m_lvPathList.setVisibility(View.GONE);
            if(m_oFileAdapter.getCount() > 0){
                showEmptyScreen(false);
            }else{
                showEmptyScreen(true);
            }
        }

        if(m_oSyncThread != null)
            m_oSyncThread.onPause();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int nKeyCode, KeyEvent oMsg)
    {
        m_nDownKey = nKeyCode;
        return super.onKeyDown(nKeyCode, oMsg);
    }

    /**
     * While an update or operation runs every key is consumed. Back is handled in this order:
     * consumed in select mode 1, closes an open path list, passes to the default handler at a
     * restricted root, goes up one folder above depth 0, and at depth 0 of a storage reached from
     * the home list returns to that list.
     */
    @Override
    public boolean onKeyUp(int nKeyCode, KeyEvent oMsg)
    {
        boolean nReturn;

        if(isUpdatable() == false)
        {
            m_nDownKey = -1;
            nReturn = true;
        }
        else
        {
            switch(nKeyCode)
            {
            case KeyEvent.KEYCODE_BACK:
                if(m_nSelectMode == 1)
                    return true;

                if(m_lvPathList.getVisibility() == View.VISIBLE)
                {
                    m_lvPathList.setVisibility(View.GONE);
                    onPostUpdate();
                    return true;
                }

                if(m_strRootPath != null && m_strRootPath.length() != 0)
                {
                    // Reaching the restricted root given by setRootPath lets the default back
                    // handling run.
                    if(m_strCurPath.compareTo(m_strRootPath) == 0)
                    {
                        m_nDownKey = -1;
                        return super.onKeyUp(nKeyCode, oMsg);
                    }
                }

                if(m_nCurDepth > 0)
                {
                    moveFolder("..");
                    m_nDownKey = -1;
                    return true;
                }
                else if(m_nCurDepth == 0 && m_bAccountList && m_nStorageType != 0)
                {
                    // Going home resets navigation to the service list and lists it again.
                    setStorageType(0, "", "", "", -1);
                    onUpdateList();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_SEARCH:
                m_nDownKey = -1;
                return true;

            default:
                break;
            }

            m_nDownKey = -1;
            nReturn = super.onKeyUp(nKeyCode, oMsg);
        }

        return nReturn;
    }

    /**
     * Only real changes act: the orientation and locale stored earlier are compared with the new
     * ones.
     */
    @Override
    public void onConfigurationChanged(Configuration _newConfig)
    {
        // Any popup of the navigation fragment is closed first.
        m_oNaviFragment.dismissPopupWindow();
        
        // rotation change
        if(m_nOrientation != _newConfig.orientation)
            onOrientationChanged();

        // locale change
        int nLocale = Utils.getLocaleType(_newConfig.locale);
        if(m_nLocaleCode != nLocale)
            onLocaleChanged(nLocale);

        super.onConfigurationChanged(_newConfig);
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
        super.onActivityResult(aRequestCode, aResultCode, aData);

        switch(aRequestCode)
        {
        // Request code 257 refreshes the list when the started activity reports RESULT_OK.
        case 257:
            if(aResultCode == RESULT_OK)
                onUpdateList();
            break;
        }
    }

    /************************************************************************************
    * protected method
    ************************************************************************************/
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Handles a tap on a file list row: in a select mode it toggles the item, otherwise it
        // saves the scroll state and opens folders; a file tap in browse mode does nothing here.
        FileListItem item = getFileItem(position);
        if(item != null)
        {
            // Browsing web storage needs the file id of the folder being entered: the item's own
            // id, or for ".." the parent id of the record found for the current folder, or the
            // empty root id when no record exists.
            if(m_nStorageType == 2 && getSelectMode() == 0)
            {
                if(item.name.equals(".."))
                {
                    WebFileManager oManager = WebFileManager.getInstance(this);
                    FileListItem oFileItem = oManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, item.parentFileId);
                    if(oFileItem == null)
                        m_strCurFileId = "";
                    else
                        m_strCurFileId = oFileItem.parentFileId;
                }
                else
                    m_strCurFileId = item.fileId;
            }
            // A type 5 row toggles every item at once.
            if((getSelectMode() == 1 || getSelectMode() == 2) && item.type == 5)
            {
                setAllSelected(m_oFileAdapter.reverseSelect(item));
            }
            else if(getSelectMode() == 1 || (getSelectMode() == 2 && item.isFolder == false))
            {
                // reverseSelect flips the adapter's flag and returns the new state; a clone is
                // kept so the selection survives list rebuilds.
                if(m_oFileAdapter.reverseSelect(item) == true)
                    m_oSelectedList.add(item.cloneItem());
                else
                    m_oSelectedList.remove(this, item);

                m_oFileAdapter.notifyDataSetChanged();

                // The title shows the count, e.g. the singular text for 1 and the plural text for
                // 0 or 3.
                String  strMsg  = this.getString(R.string.fm_msg_item_select_plural);
                if(m_oSelectedList.size() == 1)
                    strMsg = this.getString(R.string.fm_msg_item_select_singular);
                strMsg = String.format(strMsg, m_oSelectedList.size());
                m_tvTitle.setText(strMsg);

                setButtonState();
            }
            else
            {
                // Saved under the current depth before moving, so coming back up restores this
                // position.
                m_oMapItemIdx.put(m_nCurDepth, position);
                m_oMapItemTop.put(m_nCurDepth, v.getTop());

                if(item.isFolder)
                {
                    // In mode 2 entering a folder drops the files selected so far.
                    if(getSelectMode() == 2)
                    {
                        clearSelectedList();
                        m_oFileAdapter.clearSelectedList();
                    }

                    // Folders are entered by name relative to the current path, except SD entries
                    // that are the primary external directory or lie outside it, which are passed
                    // as full paths. Example: with "/storage/emulated/0" as primary, an item at
                    // "/storage/sdcard1" moves to that full path.
                    String strPath = item.name;
                    if(item.isSDCard)
                    {
                        String strExSD = EnvironmentUtils.getExternalStorageDirectory(this).toString();
                        if(item.path.equals(strExSD) || item.path.startsWith(strExSD+"/") == false)
                            strPath = item.path;
                    }
                    moveFolder(strPath);
                }
            }
        }
    }

    /**
     * Applies a selection change reported by the adapter through SelectHandler; unlike
     * onListItemClick it takes the new state as given instead of flipping it. A type 5 row selects
     * or clears everything.
     */
    public void onListItemSelect(int position, boolean isSelect)
    {
        FileListItem item = getFileItem(position);

        if(item.type == 5)
        {
            setAllSelected(isSelect);
        }
        else
        {
            if(isSelect == true)
                m_oSelectedList.add(item.cloneItem());
            else
                m_oSelectedList.remove(this, item);

            String  strMsg  = this.getString(R.string.fm_msg_item_select_plural);
            if(m_oSelectedList.size() == 1)
                strMsg = this.getString(R.string.fm_msg_item_select_singular);
            strMsg = String.format(strMsg, m_oSelectedList.size());
            m_tvTitle.setText(strMsg);

            setButtonState();
        }
    }

    public void onButtonClick(View v){}

    /**
     * Reads the orientation from resources and resizes the menu: portrait leaves a 70 dp strip of
     * content visible, e.g. a 1080 px wide screen at density 3 gives 1080 - 210 = 870 px, while
     * landscape uses a fixed 238 dp. The landscape status bar follows the SHOW_LAND_INDICATOR
     * model flag.
     */
    public void onOrientationChanged()
    {
        m_nOrientation = getResources().getConfiguration().orientation;

        setFolderPathHistory();
        if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
        {   // 세로전환 시 
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            width -= Utils.dipToPixel(this, 70.0f);
            m_oSlidingMenu.showStatusBar(true);
            m_oSlidingMenu.setFitsSysWindows(true);
            m_oSlidingMenu.setBehindWidth(width);
        }
        else
        {   // 가로전환 시 
            if(CMModelDefine.B.SHOW_LAND_INDICATOR())
            {
                m_oSlidingMenu.showStatusBar(true);
                m_oSlidingMenu.setFitsSysWindows(true);
            }
            else
            {
                m_oSlidingMenu.showStatusBar(false);
                m_oSlidingMenu.setFitsSysWindows(false);
            }
            m_oSlidingMenu.setBehindWidth(Utils.dipToPixel( FileBaseActivity.this, 238.0f));
        }
    }

    /**
     * Reapplies every text that came from resources: SD names through makeSDCardList, the empty
     * message, the title unless internal mode is 5, and the labels of the six bottom buttons.
     */
    public void onLocaleChanged(int aLocaleCode)
    {
        m_nLocaleCode = aLocaleCode;

        if(DeviceConfig.ExternalSD.useExternalSD() == true)
        {   // locale changed되면 현재 저장소 이름 갱신한다.
            makeSDCardList();
        }

        if(FileUtils.isSdcard(this) == false && isLocalStorage() == true)
        {
            m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
        }
        else
        {
            if(m_nEmptyTextId > 0) {
                m_tvEmptyText.setText(m_nEmptyTextId);
            } else {
                m_tvEmptyText.setText(R.string.fm_msg_no_items);
            }
        }

        if(m_nInternalMode != 5 && m_nTitleId != 0)
            m_tvTitle.setText(m_nTitleId);

        m_tvButtonMove.setText(R.string.cm_btn_move);
        m_tvButtonCopy.setText(R.string.cm_btn_copy);
        m_tvButtonDelete.setText(R.string.cm_btn_delete);
        m_tvButtonDownload.setText(R.string.cm_btn_download);
        m_tvButtonCopySync.setText(R.string.cm_btn_copy_to_sync);
        m_tvButtonSend.setText(R.string.cm_btn_send);
    }

    /**
     * Hook for subclasses, called by setUpdateState with the new updatable value.
     */
    public void onUpdateState(boolean aUpdatable)
    {

    }

    /**
     * May be called from the progress thread; the state is stored only inside the posted runnable,
     * so each queued call applies its own state in order.
     */
    public void onUpdateProgress(final int aState)
    {
        m_oHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                m_nUpdateState = aState;
                m_runUpdateProgress.run();
            }
        });
    }

    /**
     * These posters let worker threads ask for UI work; each runnable runs on the main thread
     * after the current event completes.
     */
    public void onUpdateList()
    {
        m_oHandler.post(m_runUpdateList);
    }

    public void onUpdateTree()
    {
        m_oHandler.post(m_runUpdateTree);
    }

    public void onUpdateMedia()
    {
        m_oHandler.post(m_runUpdateMedia);
    }

    public void onPostScan()
    {
        m_oHandler.post(m_runPostScan);
    }

    public void onPostUpdate()
    {
        m_oHandler.post(m_runPostUpdate);
    }

    public void onPostSelect()
    {
        m_oHandler.post(m_runPostSelect);
    }

    /**
     * Asks the system to rescan external storage: when Utils.isKitKat() is true the root path is
     * scanned through MediaScannerConnection, otherwise a media-mounted broadcast for that
     * directory is sent.
     */
    public void onMediaDBBroadCast()
    {
        if(Utils.isKitKat())
        {
            String[] strArray = { EnvironmentUtils.getExternalStorageDirectory(this).toString() };
            MediaScannerConnection.scanFile(this, strArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) { }
            });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + EnvironmentUtils.getExternalStorageDirectory(this))));
        }
    }

    /**
     * Requests a scan of one file through the scan-file broadcast.
     */
    public void onMediaDBBroadCast(String targetFileName)
    {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetFileName))));
    }

    /**
     * Returns a copy taken under the list's lock so the caller can iterate while other threads add
     * or remove; null before any onCreate has created the list.
     */
    public static ArrayList<MediaItem> getMediaList()
    {
        ArrayList<MediaItem> oMediaList = null;

        if(m_oMediaList == null)
            oMediaList = null;
        else
        {
            oMediaList = new ArrayList<MediaItem>();
            synchronized (m_oMediaList)
            {
                for(int i = 0; i < m_oMediaList.size(); i++)
                    oMediaList.add(m_oMediaList.get(i));
            }
        }

        return oMediaList;
    }

    /**
     * The event to add MediaItem structure to array list
     *
     * @param oMediaItem    - MediaItem to be added
     */
    public static void onAddMedia(MediaItem oMediaItem)
    {
        // Items added before an onCreate has created the list are dropped.
        if(m_oMediaList != null)
        {
            synchronized (m_oMediaList)
            {
                m_oMediaList.add(oMediaItem);
            }
        }
    }

    public static void onClearMedia()
    {
        if(m_oMediaList != null)
        {
            synchronized (m_oMediaList)
            {
                m_oMediaList.clear();
            }
        }
    }

    /**
     * Posts initState to the main thread.
     */
    public void onInitState()
    {
        m_oHandler.post(m_runInitState);
    }

    /**
     * Null or empty messages are ignored.
     */
    public void onToastMessage(String strMsg)
    {
        m_strToastMsg = strMsg;
        if(m_strToastMsg != null && m_strToastMsg.length() != 0)
            m_oHandler.post(m_runToastMsg);
    }

    /********************************************************************************
    * private method
    ********************************************************************************/
    private void updateMedia()
    {
        // When the activity is finishing, the queue is handed to a full storage rescan and
        // cleared, with no dialog.
        if(isFinishing())
        {
            onMediaDBBroadCast();
            synchronized (m_oMediaList)
            {
                m_oMediaList.clear();
            }
        }
        else
        {
            // Otherwise a scan dialog is shown and the queue worked off on a new thread;
            // m_runPostScan closes the dialog afterwards.
            m_oScanProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
            m_oScanProgress.setCanceledOnTouchOutside(false);
            m_oScanProgress.setMessage(getString(R.string.fm_msg_progress_media_scan));
            m_oScanProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Keys for which Utils.isSystemKey is false are consumed, so they cannot close
                    // the dialog.
                    if(Utils.isSystemKey(keyCode) == true)
                        return false;

                    m_nDownKey = -1;
                    return true;
                }
            });
            m_oScanProgress.show();


            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // At most 30 items are resolved one by one; longer queues fall back to a full
                    // rescan.
                    final int MAX_MEDIA_COUNT = 30;
                    MediaItem oMediaItem;
                    ArrayList<MediaItem> oDeviceScanList = new ArrayList<MediaItem>();

                    // A queue of 100 or more is not resolved item by item: a full rescan is
                    // requested and the queue cleared, so the loop below does not run.
                    if(m_oMediaList.size() >= 100)
                    {
                        onMediaDBBroadCast();
                        synchronized (m_oMediaList)
                        {
                            m_oMediaList.clear();
                        }
                    }

                    // Drains the queue until it is empty, the storage is no longer mounted, or 30
                    // items have been collected.
                    while(m_oMediaList.isEmpty() == false)
                    {
                        boolean isMounted   = EnvironmentUtils.getExternalStorageState(FileBaseActivity.this).equals("mounted") == true;
                        // Unmounted storage: pending and collected items are both dropped and the
                        // scan ends with nothing to add.
                        if(isMounted == false)
                        {
                            synchronized (m_oMediaList)
                            {
                                m_oMediaList.clear();
                            }
                            oDeviceScanList.clear();
                            break;
                        }

                        if(oDeviceScanList.size() >= MAX_MEDIA_COUNT)
                            break;

                        // Items are taken from the head under the lock, since other threads add
                        // through onAddMedia.
                        synchronized (m_oMediaList) {
                            oMediaItem = m_oMediaList.remove(0);
                        }
                        // A target path ending with a dot loses that dot, e.g. "a.docx." becomes
                        // "a.docx".
                        if(oMediaItem.targetPath != null && oMediaItem.targetPath.length() != 0)
                        {
                            int idx_exe = oMediaItem.targetPath.lastIndexOf('.');
                            if(idx_exe == (oMediaItem.targetPath.length() - 1))
                                oMediaItem.targetPath = oMediaItem.targetPath.substring(0, oMediaItem.targetPath.length() - 1);
                        }


                        String szFileName = oMediaItem.sourcePath;
                        String dstFileName = oMediaItem.targetPath;
                        // Without a source path the target path is used to look the file up in the
                        // media database.
                        if(szFileName == null || szFileName.length() == 0)
                        {
                            szFileName = dstFileName;
                        }

                        CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo(getBaseContext(), szFileName);
                        // An item the media database already knows is kept with its stored id,
                        // media type, URI and MIME type.
                        if(mimeInfo != null && mimeInfo.mediaType != 0)
                        {
                            //  등록된 미디어 파일, 스캔할 필요 없음
                            oMediaItem.contentId = mimeInfo.id;
                            oMediaItem.mediaType = mimeInfo.mediaType;
                            oMediaItem.mediaUri = mimeInfo.mediaUri;
                            oMediaItem.mimeType = mimeInfo.mimeType;
                            oDeviceScanList.add(oMediaItem);
                        }
                        else if(oMediaItem.dbAction == 1)
                        {
                            //  media db에 등록 되지 않은 미디어 파일 - 수동 등록 필요
                            int idx_exe = dstFileName.lastIndexOf('.');
                            // Items with dbAction 1 that the database does not know get their
                            // media type from the extension; other unknown items are dropped.
                            if(idx_exe >= 0)
                            {
                                String szExt = dstFileName.substring(idx_exe + 1);

                                String mime = null;
                                int mime_index = -1;
                                // For DRM extensions the DRM module's content type decides a
                                // wildcard MIME type: 1 image, 2 audio, 3 video; any other result
                                // falls back to the extension lookup below.
                                if(DRM.isDRMExt(szExt) == true)
                                {
                                    DRM cDRM = DRM.getInstance();
                                    if(cDRM.isDRM(dstFileName, getBaseContext()) > 0)
                                    {
                                        switch(cDRM.getContentType(dstFileName))
                                        {
                                        case 1:
                                            mime = "image/*";
                                            break;
                                        case 2:
                                            mime = "audio/*";
                                            break;
                                        case 3:
                                            mime = "video/*";
                                            break;
                                        }
                                    }
                                }

                                if(mime == null) {
                                    mime = FileUtils.getMimeTypeFromExtension(szExt.toLowerCase());
                                }

                                if(mime != null){
                                    mime_index = mime.indexOf('/', 0);
                                }

                                // The part before the slash picks the media type, e.g. "video/mp4"
                                // gives 3; two application types count as audio, and document MIME
                                // types give 4. Items left at media type 0 are dropped.
                                if(mime_index != -1)
                                {
                                    String toptype = mime.substring(0, mime_index);

                                    if(mime.compareToIgnoreCase("application/ogg") == 0 )
                                        toptype = "audio";
                                    if(mime.compareToIgnoreCase("application/vnd.smaf") == 0)
                                        toptype = "audio";

                                    if(toptype.compareToIgnoreCase("image") == 0)
                                        oMediaItem.mediaType = 1;
                                    else if(toptype.compareToIgnoreCase("audio") == 0)
                                        oMediaItem.mediaType = 2;
                                    else if(toptype.compareToIgnoreCase("video") == 0)
                                        oMediaItem.mediaType = 3;
                                    else if(CMModelDefine.isDocumentsFile(mime))
                                        oMediaItem.mediaType = 4;

                                    if(oMediaItem.mediaType != 0)
                                    {
                                        oMediaItem.mimeType = mime;
                                        oDeviceScanList.add(oMediaItem);
                                    }
                                }
                            }
                        }
                    }

                    // Nothing collected: finish at once. 30 collected means the queue was longer,
                    // so a full rescan replaces the remaining items; otherwise MediaScanner
                    // handles the batch.
                    if(oDeviceScanList.isEmpty() == true)
                        onPostScan();
                    else
                    {
                        if(oDeviceScanList.size() >= MAX_MEDIA_COUNT)
                        {
                            onMediaDBBroadCast();
                            synchronized (m_oMediaList)
                            {
                                m_oMediaList.clear();
                            }
                            onPostScan();
                        }
                        else
                        {
                            MediaScanner oScanner = new MediaScanner(FileBaseActivity.this);
                            oScanner.scanFile(oDeviceScanList);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the home list: one folder entry per configured web service, with serviceType set to
     * the service's index in WSConfigDataList. The list is filled only when empty, which holds for
     * the new list FileUpdateThread creates before calling it. It also records whether the account
     * bar is shown.
     */
    protected void makeRootList()
    {
        m_oMapItemIdx.clear();
        m_oMapItemTop.clear();

        WebAccountManager oAccountMgr = WebAccountManager.getInstance(this);
        if(oAccountMgr.getWebAccountCount() > 0 && WebStorageAPI.WSConfigDataList != null)
        {
            m_bAddAccount = true;
        }
        else
        {
            m_bAddAccount = false;
        }

        if(WebStorageAPI.WSConfigDataList != null && m_oFileList.isEmpty() == true)
        {
            WebAccountListItem oListItem;

            for(int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++)
            {
                oListItem = new WebAccountListItem();
                oListItem.isFolder = true;
                oListItem.isAccount = false;
                oListItem.type = 0;
                oListItem.name = WebStorageAPI.WSConfigDataList.get(i).WSName;
                oListItem.serviceType = i;

                m_oFileList.add(oListItem);
            }
        }
    }

    /**
     * Asks StorageManager for its volumes through reflection and reports whether any is removable;
     * any reflection failure is reported as true.
     */
    private boolean hasRemovableStorage() {
        try {
            StorageManager svManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);

            Class<?> svClass = Class.forName("android.os.storage.StorageVolume");
            Class<?> svManager2 = Class.forName("android.os.storage.StorageManager");

            Method getVolumeList = svManager2.getDeclaredMethod("getVolumeList");
            Object[] arrStorageVolume = (Object[]) getVolumeList.invoke(svManager);
            
            for( Object sv : arrStorageVolume ) {
                Method isRemovable = svClass.getDeclaredMethod("isRemovable");
                if( (Boolean)isRemovable.invoke(sv) )
                    return true;
            }
            
        } catch (ClassNotFoundException e) {
            return true;
        } catch (NoSuchMethodException e) {
            return true;
        } catch (IllegalArgumentException e) {
            return true;
        } catch (IllegalAccessException e) {
            return true;
        } catch (InvocationTargetException e) {
            return true;
        }
            
        return false;
    }

    // SDCard 루프에 추가하여 사용해야 한다.
    protected void makeSDCardList()
    {
        // With external storage disabled by the model, internal modes 11, 12, 13 and 15 list no
        // secondary storage.
        boolean bHideExternalStorage = false;

        if(CMModelDefine.isKkDisuseExternal() && (m_nInternalMode == 11 || m_nInternalMode == 12 || m_nInternalMode == 13 ||  m_nInternalMode == 15))
        {
            bHideExternalStorage = true;        // 외부 저장소 미사용 가능 Activity
        }

        FileListItem  oListItem;
        // A new list is built on every call, so references handed out earlier keep the old
        // entries.
        m_oSDCardList = null;
        m_oSDCardList = new ArrayList<FileListItem>();

        hasRemovableStorage();
        // When the primary external storage is removable it comes first and the secondary paths
        // come from EnvironmentUtils.getPathList; otherwise the device storage comes first and the
        // secondary paths come from DeviceConfig. Secondary entries are added only when their
        // folder exists and can be listed.
        if(Environment.isExternalStorageRemovable())
        {
            File oSD = EnvironmentUtils.getExternalStorageDirectory(this);
            if(oSD.exists() == true)
            {
                Bitmap oIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_sdcard);

                oListItem = new FileListItem();
                oListItem.name = oSD.getName();
                // One vendor code replaces the folder name with the localized device storage name.
                if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
                {
                    oListItem.name = getResources().getString(R.string.fm_device_storage_name);
                }
                oListItem.isFolder = true;
                oListItem.isSDCard = true;
                oListItem.type = 1;
                oListItem.path = oSD.getAbsolutePath();
                oListItem.size = 0;
                oListItem.updateTime = oSD.lastModified();
                oListItem.icon = oIcon;

                m_oSDCardList.add(oListItem);
            }

            // 외부 SD Memory Card
            ArrayList<String> oExternalSDList = EnvironmentUtils.getPathList(this, true);
            for(int i=0; i<oExternalSDList.size(); i++) {
                // The secondary loop stops at once when external storage is hidden or when the
                // second Utils check in this condition returns true.
                if( (CMModelDefine.isKkDisuseExternal() == true && bHideExternalStorage) || Utils.isKnoxMode(getApplicationContext())) break;

                oSD = new File(oExternalSDList.get(i));
                if( oSD.exists() == true ) {
                    File[] aFileList = oSD.listFiles();
                    if( aFileList != null ) {
                        String  strName = DeviceConfig.ExternalSD.getFolderName(getResources(), i);
                        Bitmap  oIcon   = DeviceConfig.ExternalSD.getFolderIcon(getResources(), i);

                        oListItem = new FileListItem();
                        oListItem.name = (strName == null) ? oSD.getName() : strName;
                        // One vendor code shows a folder named "extSdCard" under the localized SD
                        // card name.
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
                        {
                            if(oListItem.name.equals("extSdCard"))
                                oListItem.name = getResources().getString(R.string.fm_SD_memory_card_name);
                        }
                        oListItem.isFolder = true;
                        oListItem.isSDCard = true;
                        oListItem.type = 1;
                        oListItem.path = oSD.getAbsolutePath();
                        oListItem.size = 0;
                        oListItem.updateTime = oSD.lastModified();
                        oListItem.icon = oIcon;

                        m_oSDCardList.add(oListItem);
                    }
                }
            }
        }
        else
        {
            //Get the directory of Device storage
            File oSD = new File(Environment.getExternalStorageDirectory().toString());
            if(oSD.exists() == true)
            {
                Bitmap oIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_sdcard);

                oListItem = new FileListItem();
                oListItem.name = oSD.getName();
                if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
                {
                    oListItem.name = getResources().getString(R.string.fm_device_storage_name);
                }
                oListItem.isFolder = true;
                oListItem.isSDCard = true;
                oListItem.type = 1;
                oListItem.path = oSD.getAbsolutePath();
                oListItem.size = 0;
                oListItem.updateTime = oSD.lastModified();
                oListItem.icon = oIcon;

                m_oSDCardList.add(oListItem);
            }

            //External SD Memory Card
            for(int i=0; i<DeviceConfig.ExternalSD.getCount(); i++)
            {
                if( (CMModelDefine.isKkDisuseExternal() == true && bHideExternalStorage) || Utils.isKnoxMode(getApplicationContext())) break;
                oSD = new File(DeviceConfig.ExternalSD.getFolderPath(i));
                if( oSD.exists() == true )
                {
                    File[] aFileList = oSD.listFiles();
                    if( aFileList != null ){
                        String  strName = DeviceConfig.ExternalSD.getFolderName(getResources(), i);
                        Bitmap  oIcon   = DeviceConfig.ExternalSD.getFolderIcon(getResources(), i);

                        oListItem = new FileListItem();
                        oListItem.name = ( strName == null ) ? oSD.getName() : strName;
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
                        {
                            if(oListItem.name.equals("extSdCard"))
                                oListItem.name = getResources().getString(R.string.fm_SD_memory_card_name);
                        }
                        oListItem.isFolder = true;
                        oListItem.isSDCard = true;
                        oListItem.type = 1;
                        oListItem.path = oSD.getAbsolutePath();
                        oListItem.size = 0;
                        oListItem.updateTime = oSD.lastModified();
                        oListItem.icon = oIcon;

                        m_oSDCardList.add(oListItem);
                    }
                }
            }
        }
    }

    /**
     * Fills m_oFileList for a local folder: a ".." entry, then folders, then files, or the SD
     * entries at the "/" root. Without storage the list stays empty, which updateScreen turns into
     * the no-storage screen.
     */
    protected void makeLocalFileList(String aPath)
    {
        if(FileUtils.isSdcard(this) == false)
        {
            return;
        }
        else
        {
            if(aPath.compareToIgnoreCase(getRootPath(1)) != 0)
            {
                // No ".." row at the root, in select mode 1, or in internal mode 1.
                if(getSelectMode() != 1 && m_nInternalMode != 1)
                {
                    FileListItem oListItem;

                    oListItem = new FileListItem();
                    oListItem.isFolder = true;
                    oListItem.type = 1;
                    oListItem.path = m_strCurPath;
                    oListItem.name = "..";

                    m_oFileList.add(oListItem);
                }
            }

            // At the root with an SD list the entries are clones of the SD items, so changes to
            // list items leave m_oSDCardList alone.
            if(aPath.compareToIgnoreCase(getRootPath(1)) == 0 && m_oSDCardList != null)
            {
                for(int i=0; i<m_oSDCardList.size(); i++)
                {
                    m_oFileList.add(m_oSDCardList.get(i).cloneItem());
                }
            }
            else
            {
                File oHome = new File(aPath);
                // Stored before listing so updateList can later skip rebuilding an unchanged
                // folder.
                m_nCurUpdate = oHome.lastModified();
                if(oHome != null)
                {
                    File[] aFileList;
                    File oFile;

                    // folder list
                    if(m_oFolderFilter != null)
                    {
                        m_oFolderFilter.setPath(aPath);
                        aFileList = oHome.listFiles(m_oFolderFilter);
                        // If the folder cannot be listed the method returns here, so files are
                        // skipped too.
                        if(aFileList == null)
                            return;

                        for(File file : aFileList)
                        {
                            oFile = file;
                            if(m_bShowHidden == true || oFile.isHidden() == false)
                            {
                                FileListItem oListItem;
                                oListItem = new FileListItem();
                                oListItem.isFolder = true;
                                oListItem.type = 1;
                                // Items keep the folder they sit in as path and the entry name as
                                // name; the full path is path + "/" + name.
                                oListItem.path = m_strCurPath;
                                oListItem.name = oFile.getName();
                                oListItem.size = 0;
                                oListItem.updateTime = oFile.lastModified();

                                // Sync Folder
                                if(WebStorageAPI.useSyncFolder(this) == true &&
                                        oFile.getAbsolutePath().equals(WebStorageAPI.WSSyncData.syncPath)){
                                    // The sync folder is left out while the sync path is hidden;
                                    // otherwise it is flagged and its icon follows preference key
                                    // 80.
                                    if(getShowSyncPath() == false)
                                        continue;
                                    oListItem.isSyncFolder = true;

                                    // Sync Folder 정책 설정에 따라 아이콘 결정
                                    if(RuntimeConfig.getInstance().getBooleanPreference(this, 80, true))
                                        oListItem.syncFolderIconId = R.drawable.ico_file_mydocuments_sync;
                                    else
                                        oListItem.syncFolderIconId =  R.drawable.ico_file_mydocuments_not;
                                }
                                // A folder the device config calls an SD card directory is marked
                                // as such only if the icon table has an icon for its name.
                                if( DeviceConfig.SdDetectHelper.isSdCardDirectory(FileBaseActivity.this, oFile, aPath) == true)
                                {
                                    oListItem.icon = getSDCardIcon(oListItem.name);
                                    if(oListItem.icon != null)
                                    {
                                        oListItem.isSDCard = true;
                                    }
                                }
                                m_oFileList.add(oListItem);
                            }
                        }
                    }

                    // file list
                    if(m_oFileFilter !=  null)
                    {
                        m_oFileFilter.setPath(aPath);
                        aFileList = oHome.listFiles(m_oFileFilter);
                        if(aFileList  != null)
                        {
                            FavoriteListManager favManager = FavoriteListManager.getInstance(this);
                            for(File file : aFileList)
                            {
                                oFile = file;

                                if(m_bShowHidden == true || oFile.isHidden() == false)
                                {
                                    FileListItem oListItem;
                                    oListItem = new FileListItem();
                                    oListItem.isFolder = false;
                                    oListItem.type = 1;
                                    oListItem.path = m_strCurPath;
                                    oListItem.setName( oFile.getName() );
                                    oListItem.size = oFile.length();
                                    oListItem.updateTime = oFile.lastModified();
                                    // Each file is checked against the favorites by its absolute
                                    // path.
                                    oListItem.isFavorite = favManager.isAddedFavorite(oFile.getAbsolutePath());
                                    m_oFileList.add(oListItem);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills aList with a web folder's entries and reports false only when the web request throws.
     * With aOnlyFromDB it uses the tree's file id and never goes to the network.
     */
    private boolean getWebFileList(String aPath, ArrayList<FileListItem> aList, boolean aOnlyFromDB)
    {
        boolean bSuccess = true;
        WebFileManager oFileMgr = WebFileManager.getInstance(this);
        String strFileId = (aOnlyFromDB == true) ? m_strTreeFileId : m_strCurFileId;

        if(strFileId == null)
            strFileId = "";

        ArrayList<FileListItem> oList;      //  web file manager에서 아래와 같이 재사용하므로 local instance로 처리!!

        // A folder already navigated is served from the local web file database; an empty cached
        // folder returns with nothing added.
        if(oFileMgr.isNavigated(m_nServiceType, m_strStorageId, strFileId, aPath) == true)
        {
            oList = oFileMgr.getWebFiles(m_nServiceType, m_strStorageId, strFileId, aPath);
            if(oList == null || oList.size() == 0)
            {
                return bSuccess;
            }
        }
        else if(aOnlyFromDB)
        {
            return bSuccess;
        }
        else
        {
            WebStorageAPI wsAPI = WebStorageAPI.getInstance();
            // While a login thread runs nothing is requested and an empty success is returned.
            if(wsAPI.checkLoginThreadAlive() == true) // 로그인 중이면 목록 요청하지 않음
            {
                return bSuccess;
            }
            
            oList = new ArrayList<FileListItem>();

            FileListItem oListItem;
            // Below the web root a ".." row comes first and carries the current file id as its
            // parent id, which onListItemClick uses to go up.
            if(aPath.equalsIgnoreCase(WS_ROOT_PATH) == false)
            {
                oListItem = new FileListItem();
                oListItem.isFolder = true;
                oListItem.type = m_nStorageType;
                oListItem.path = aPath;
                oListItem.name = "..";
                oListItem.serviceType = m_nServiceType;
                oListItem.parentFileId = strFileId;
                oList.add(oListItem);
            }
            WebStorage oWebStorage = WebStorage.getInstance(this);
            WebStorageData oData = oWebStorage.getData(m_nServiceType, m_strStorageId);
            // Creates the service data for this account if WebStorage has none yet.
            if(oData == null)
                oWebStorage.createData(m_strStorageId, m_strStorageToken1, m_strStorageToken2, m_nServiceType);
            
            try
            {
                wsAPI.getFileList(this, m_nServiceType, m_strStorageId, strFileId, aPath, oList);
            }
            catch(WebStorageException e)
            {
                bSuccess = false;
                return bSuccess;
            }
            // Results are cached, so the next visit takes the database branch above.
            oFileMgr.insertWebFiles(oList, m_strStorageId);
        }

        for(int i = 0; i < oList.size(); i++)
        {
            // Filters by internal mode: modes 1 and 5 drop the ".." row, modes 11, 12 and 13 keep
            // only folders, and mode 17 keeps folders plus files FileUtils.isSupportedBroadcast
            // accepts.
            FileListItem    file    = oList.get(i);
            
            //  내부 모드에 따라 상위폴더 또는 파일 항목은 제외
            if( ( m_nInternalMode == 5 && file.name.equals("..")) ||
                ( m_nInternalMode == 1 && file.name.equals("..")) ||
                ( m_nInternalMode == 12 && file.isFolder == false ) ||
                ( m_nInternalMode == 11 && file.isFolder == false ) ||
                ( m_nInternalMode == 13 && file.isFolder == false ) ||
                ( m_nInternalMode == 17 && !(file.isFolder || FileUtils.isSupportedBroadcast(file.ext)) ))
                continue;

            aList.add(file);
        }

        return bSuccess;
    }

    /**
     * Builds the web list into a new list and only then replaces m_oFileList. A successful request
     * records the current folder as the place to return to if a later cloud connection is
     * cancelled.
     */
    protected void makeWebFileList(String aPath)
    {
        CMLog.d(tag, "[makeWebFileList] - path : " + aPath);
        ArrayList<FileListItem> oList = new ArrayList<FileListItem>();

        if(getWebFileList(aPath, oList, false) == true) {
            setWebFolderInConnected();
            m_bFailToMakeWebFileList = false;
        } else {
            m_bFailToMakeWebFileList = true;
        }
        m_oFileList = oList;
    }
    
    /**
     * Restores the saved scroll state for the current depth. Example: index 40 saved but only 25
     * items now gives index 24. An index of 0 or less skips the call.
     */
    private void setCurrentPosition()
    {
        Integer nIdx = m_oMapItemIdx.get(m_nCurDepth);
        Integer nTop = m_oMapItemTop.get(m_nCurDepth);

        if(nIdx == null)
        {
            m_lvFileList.setSelectionFromTop(0, 0);
        }
        else
        {
            if(nIdx >= m_oFileAdapter.getCount())
            {
                nIdx = m_oFileAdapter.getCount() - 1;
            }

            if(nTop == null)
                nTop = 0;

            // nIdx 가 0 이하 일때는 setSelectionFromTop 무시.
            if( nIdx > 0 )
            {
                m_lvFileList.setSelectionFromTop(nIdx, nTop);
            }
        }
    }

    /**
     * Starts a list rebuild unless one is already running or a media scan dialog is showing.
     */
    protected void updateList()
    {
        if(isUpdatable() == false)
        {
            // 업데이트 중이면 목록 갱신하지 않음
            CMLog.d(tag, "updatelist ---- is not updatable return ");
            offProgressDlg();
            return;
        }
        if(m_oScanProgress != null && m_oScanProgress.isShowing() == true){
            return;
        }

        // Shortcut for local storage when no navigation is pending: if the folder's time is known,
        // unchanged and it is not the root, whose SD entries are not tied to one folder, only the
        // adapter is redrawn.
        if(m_nStorageType == 1 && m_strCurPath.compareTo(m_strTmpPath) == 0)
        {
            File oFile = new File(m_strCurPath);
            long nLastUpdate = oFile.lastModified();
            if(nLastUpdate != 0 && nLastUpdate == m_nCurUpdate && m_strCurPath.compareTo(getRootPath(1)) != 0)
            {
                if(m_oFileAdapter != null)
                    if(m_oFileAdapter == m_lvFileList.getAdapter())
                        m_oFileAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Progress thread: waits one second, shows the progress once if the update is still
        // running, then raises the dim level every 10 ms up to 160, about 1.6 s, and polls each
        // second after that until the update ends.
        m_oProgressThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int nSleepVal = 1000;
                CMLog.d(tag, "updatelist - progress thread run");
                try
                {
                    CMLog.d(tag, "updatelist - progress thread sleep");
                    Thread.sleep(nSleepVal);
                }
                catch(InterruptedException e1)
                {
                    CMLog.d(tag, "updatelist - Interrupted Exception");
                }

                if(m_bDestroy == true)
                {
                    CMLog.d(tag, "updatelist - activity destroy!, progress thread end");
                    return;
                }

                // The static flag stops two threads from both showing progress.
                if(isUpdatable() == false && m_bIsUpdated == false)
                {
                    m_bIsUpdated = true;

                    CMLog.d(tag, "updatelist - progress start");
                    onUpdateProgress(UPDATE_PROGRESS_START);
                }
                nSleepVal = 10;

                m_nUpdateColor = 0;
                while(isUpdatable() == false && m_bDestroy == false)
                {
                    try
                    {
                        Thread.sleep(nSleepVal);
                    }
                    catch(InterruptedException e)
                    {
                    }

                    if(m_nUpdateColor < 160)
                    {
                        m_nUpdateColor++;
                        onUpdateProgress(UPDATE_PROGRESS_COLOR);
                    }
                    else
                    {
                        nSleepVal = 1000;
                    }
                }

                CMLog.d("FileBaseActivity", "updatelist - progress thread end");
                onUpdateProgress(UPDATE_PROGRESS_END);
                m_bIsUpdated = false;
            }
        });

        // Commit the pending folder and mark the screen busy before either thread starts, so both
        // see isUpdatable false.
        setCurState();
        setUpdateState(true);

        // For web storage that needs the cloud connection prompt, the progress thread does not
        // start here; onAllowCloudConnection starts it once the user agrees.
        if(m_nStorageType == 1) {
            m_oProgressThread.start();
        } else {
            if(Utils.isShowCloudConnectionPopup(this) == false) {
                m_oProgressThread.start();
            }
        }

        // FileUpdateThread.start shows the cloud prompt instead of starting when one is needed.
        m_oUpdateThread = new FileUpdateThread();
        m_oUpdateThread.start();

        m_ibScrollButton.setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses: show the connection prompt and answer with onAllowCloudConnection or
     * onCancelCloudConnection.
     */
    public void showCloudConnectionDialog() {};

    /**
     * Starts the two threads the last updateList left unstarted; startThread stores preference key
     * 18 and starts without asking again.
     */
    public void onAllowCloudConnection()
    {
        m_oProgressThread.start();
        m_oUpdateThread.startThread();
    }

    /**
     * Drops the pending update: progress hidden, the last connected web folder restored, and the
     * old list shown again.
     */
    public void onCancelCloudConnection()
    {
        offProgressDlg();
        restoreWebFolderInNotConnected();
        updateScreen();
    }
    
    /**
     * Remembers the current web location after a successful listing.
     */
    private void setWebFolderInConnected()
    {
        m_nTmpNetworkDepth = m_nCurDepth;
        m_strTmpNetworkPath = m_strCurPath;
    }
    
    /**
     * Returns to the remembered location, or to the web root when none was remembered.
     */
    private void restoreWebFolderInNotConnected()
    {
        m_nCurDepth = m_nTmpNetworkDepth;
        m_strCurPath = m_strTmpNetworkPath;
        if(m_strTmpNetworkPath == null)
            m_strCurPath = "/";
    }
    
    /**
     * Runs on the main thread for each state posted by onUpdateProgress.
     */
    protected Runnable m_runUpdateProgress  = new Runnable()
    {
        @Override
        public void run()
        {
            switch(m_nUpdateState)
            {
            case UPDATE_PROGRESS_START:
                m_nUpdateColor = 0;

                CMLog.d(FileBaseActivity.this.tag, "Show Update progress - WEBProgress ( StorageType [ "+m_nStorageType +" ] InteralMode [ "+m_nInternalMode+" ] " );

                // Dialog or overlay depends on the model flag; neither is shown over a web
                // progress that is already visible.
                if(CMModelDefine.B.SHOW_FILE_LIST_DIALOG() == true)
                {
                    if(isWebProgressShowing() == false && m_bDestroy == false)
                    {
                        m_oUpdateProgress = new ProgressDialog(FileBaseActivity.this, CMModelDefine.I.DIALOG_THEME());
                        m_oUpdateProgress.setCanceledOnTouchOutside(false);
                        m_oUpdateProgress.setMessage(getString(R.string.fm_msg_progress_progress));
                        m_oUpdateProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                // Keys for which Utils.isSystemKey is false are consumed.
                                if(Utils.isSystemKey(keyCode) == true)
                                    return false;

                                return true;
                            }
                        });

                        if(m_bDestroy == false)
                        {
                            try {
                                m_oUpdateProgress.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else
                {
                    if(isWebProgressShowing() == false)
                        m_layoutProgress.setVisibility(View.VISIBLE);
                    else
                        m_layoutProgress.setVisibility(View.GONE);
                }
                break;

            case UPDATE_PROGRESS_COLOR:
                // Alpha goes in the top byte over black: 160 * 0x1000000 overflows int to a
                // negative value whose bits are 0xA0000000, which is black at alpha 160 of 255.
                if(CMModelDefine.B.SHOW_FILE_LIST_DIALOG() == false)
                    m_layoutProgress.setBackgroundColor(m_nUpdateColor * 0x1000000);
                break;

            case UPDATE_PROGRESS_END:
                offProgressDlg();
                break;
            }
        }
    };

    /**
     * Hides whichever progress display is in use, and the web progress dialog as well.
     */
    protected void offProgressDlg()
    {
        if(CMModelDefine.B.SHOW_FILE_LIST_DIALOG() == true)
        {
            if(m_oUpdateProgress != null && m_oUpdateProgress.isShowing() == true)
            {
                try
                {
                    m_oUpdateProgress.dismiss();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
            m_layoutProgress.setVisibility(View.GONE);

        if(m_oWebProgress != null && m_oWebProgress.isShowing())
            m_oWebProgress.dismiss();
    }

    protected Runnable m_runUpdateList = new Runnable()
    {
        @Override
        public void run()
        {
            updateList();
        }
    };

    protected Runnable m_runUpdateTree = new Runnable()
    {
        @Override
        public void run()
        {
            updateTree();
        }
    };
    
    /**
     * Pending media items are scanned first, and the end of the scan refreshes the list; with none
     * the list is refreshed now.
     */
    protected Runnable m_runUpdateMedia = new Runnable()
    {
        @Override
        public void run()
        {
            if(m_oMediaList != null && m_oMediaList.size() > 0)
                updateMedia();
            else
                onUpdateList();
        }
    };

    /**
     * Posted by FileUpdateThread when the new list is ready: closes the progress displays and
     * draws the list.
     */
    protected Runnable m_runPostUpdate = new Runnable()
    {
        @Override
        public void run()
        {
            if(m_oSelectProgress != null && m_oSelectProgress.isShowing() == true)
                m_oSelectProgress.dismiss();
            m_oSelectProgress = null;

            m_nUpdateColor = 0;
            offProgressDlg();
            
            CMLog.d(tag, "Call updateScreen!");
            updateScreen();
        }
    };

    /**
     * Closes the scan dialog and refreshes the list unless the list type is 4.
     */
    protected Runnable m_runPostScan = new Runnable()
    {
        @Override
        public void run()
        {
            if(m_oScanProgress != null && m_oScanProgress.isShowing() == true)
                m_oScanProgress.dismiss();
            m_oScanProgress = null;
            if(m_nListType != 4)
                onUpdateList();
        }
    };

    /**
     * Posted when updateSelect ends: closes its dialog, clears the cancel flag, redraws the rows
     * and re-enables the list.
     */
    protected Runnable m_runPostSelect = new Runnable()
    {
        @Override
        public void run()
        {
            CMLog.d(FileBaseActivity.this.tag, "runPostSelect");

            if(m_oSelectProgress != null && m_oSelectProgress.isShowing() == true)
            {
                CMLog.d(FileBaseActivity.this.tag, "runPostSelect select progress dismiss!!");
                m_oSelectProgress.dismiss();
            }
            m_bCancelSelect = false;

            if(m_oFileAdapter != null)
            {
                if(m_oFileAdapter == m_lvFileList.getAdapter())
                {
                    CMLog.d("FileBaseActivity", "runPostSelect notify dataset changed!!");
                    m_oFileAdapter.notifyDataSetChanged();
                }
            }

            m_oSelectProgress = null;

            setUpdateState(false);
        }
    };

    protected Runnable m_runInitState = new Runnable()
    {
        @Override
        public void run()
        {
            initState();
        }
    };

    /**
     * Reuses one Toast so quick messages replace each other on screen.
     */
    protected Runnable m_runToastMsg = new Runnable()
    {
        @Override
        public void run()
        {
            if(m_oToastMsg == null)
                m_oToastMsg = Toast.makeText(FileBaseActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
            else
                m_oToastMsg.setText(m_strToastMsg);

            m_oToastMsg.show();
        }
    };

    protected AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Taps on the file list hide the scroll thumb first.
            if(parent == m_lvFileList)
            {
                m_ibScrollButton.setVisibility(View.GONE);
                onListItemClick((ListView)parent, view, position, id);
            }
            else if(parent == m_lvPathList)
            {
                // 경로 목록에서 선택한 폴더로 이동
                m_lvFileList.setVisibility(View.VISIBLE);
                m_lvPathList.setVisibility(View.GONE);
                m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
                // A tap in the path list sets the pending folder from the adapter and refreshes; a
                // null or empty path or a negative depth is ignored.
                String strPath = m_oFilePathAdapter.getPath(position);
                if(strPath != null && strPath.length() != 0)
                {
                    int nDepth = m_oFilePathAdapter.getdepth(position);
                    if(nDepth >= 0)
                    {
                        m_nTmpDepth = nDepth;
                        m_strTmpPath = strPath;
                        onUpdateList();
                    }
                }
            }
        }
    };

    /**
     * Worker that builds m_oFileList for the current storage kind and posts m_runPostUpdate when
     * done.
     */
    private class FileUpdateThread extends Thread
    {
        public void startThread()
        {
            RuntimeConfig.getInstance().setBooleanPreference( FileBaseActivity.this, 18, true );
            super.start();
        }
        
        /**
         * Web storage that needs the connection prompt shows it instead of starting; startThread
         * goes around this check.
         */
        @Override
        public synchronized void start(){
            if(Utils.isShowCloudConnectionPopup(FileBaseActivity.this)  == true && m_nStorageType == 2)
            {
                showCloudConnectionDialog();
            }
            else
                super.start();
        }
        
        @Override
        public void run()
        {
            CMLog.d(FileBaseActivity.this.tag, "updatelist - updateThread - start - storageType : " + m_nStorageType);
            // No scroll callbacks while the list is being replaced.
            m_lvFileList.setOnScrollListener(null);

            m_oFileList = new ArrayList<FileListItem>();

            switch(m_nStorageType)
            {
            case 0:
                makeRootList();
                break;

            case 1:
                makeLocalFileList(m_strCurPath);
                break;

            case 2:
                makeWebFileList(m_strCurPath);
                break;
            }
            
            // The folder tree follows the listed folder.
            if(m_bShowFolderTree == true && m_bDestroy == false)
            {
                m_tvFileTree.onMoveFolder(m_strCurPath);
            }
            
            onPostUpdate();
        }
    }
    
    /**
     * Rebuilds the tree adapter if its data changed, focuses the node for the current path and
     * file id, and scrolls the tree so that node is at the top.
     */
    protected void updateTree()
    {
        if(m_bDestroy == false)
        {
            if(m_tvFileTree.getDataChanged() == true)
                m_tvFileTree.reconstructAdapter();
            int nPos = m_tvFileTree.setFocus(m_strCurPath, m_strCurFileId);
            m_oTreeAdapter.notifyDataSetChanged();
            if(nPos >= 0)
                m_tvFileTree.setSelectionFromTop(nPos,0);
        }
    }

    /**
     * Puts m_oFileList on screen after an update and brings back selection, scroll position, path
     * text and the sync-folder row index.
     */
    protected void updateScreen()
    {
        CMLog.d(FileBaseActivity.this.tag, "updateScreen");
        if(m_bDestroy == true)
            return;

        // The adapter is detached while its list is swapped and sorted.
        m_lvFileList.setAdapter(null);

        m_oFileAdapter.setList(m_oFileList);
        // The home list keeps service order; other lists are sorted.
        if(m_oFileAdapter.getCount() > 0 && m_nStorageType != 0)  // account 목록일 때는 정렬 안함
            m_oFileAdapter.sortFileList();

        m_lvFileList.setAdapter(m_oFileAdapter);

        if(m_oFileAdapter.getCount() > 0)
        {
            m_lvFileList.requestFocus();
            m_lvFileList.setOnScrollListener(m_oScrollListener);

            if(m_nSelectMode != 0)
            {
                // More than 100 items with more than 50 selections re-apply the selection on a
                // thread behind a dialog; smaller cases run inline.
                if(m_oFileAdapter.getCount() > 100 && m_oSelectedList.size() > 50)   // 선택 항목이 많을 때 프로그래스다이얼로그
                {
                    m_oSelectProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
                    m_oSelectProgress.setMessage(getString(R.string.fm_msg_progress_arrange));
                    m_oSelectProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                        {
                            if(Utils.isSystemKey(keyCode) == true)
                                return false;

                            m_nDownKey = -1;
                            switch(keyCode)
                            {
                            case KeyEvent.KEYCODE_BACK:
                                m_bCancelSelect = true;
                                break;
                            }
                            return true;
                        }
                    });
                    m_oSelectProgress.show();
                    m_bCancelSelect = false;

                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateSelect();
                        }
                    }).start();
                }
                else
                    updateSelect();
            }

            showEmptyScreen(false);
            m_oFileAdapter.notifyDataSetChanged();

            if(m_bShowFolderTree == true)
            {
                m_tvFileTree.onMoveFolder(m_strCurPath);
                onUpdateTree();
            }
            

            // Restore the saved position if any exists; otherwise start at the top.
            if(m_oMapItemIdx.size() != 0)
            {
                setCurrentPosition();
            }
            else
            {
                m_lvFileList.setSelectionFromTop(0, 0);
            }

            // A file set by setCurFile is scrolled into view and then forgotten; with several
            // matches the last one wins.
            if(m_strCurFile != null)
            {
                FileListItem fileItem;
                for(int i=0; i<m_oFileAdapter.getCount(); i++)
                {
                    fileItem = (FileListItem) m_oFileAdapter.getItem(i);
                    if(fileItem.getFullFileName().equals(m_strCurFile))
                    {
                        m_lvFileList.setSelectionFromTop(i, 0);
                    }
                }
                m_strCurFile = null;
            }

            // In select mode m_runPostSelect re-enables the list instead.
            if(m_nSelectMode == 0)
                setUpdateState(false);
        }
        else
        {
            // An empty folder leaves select mode.
            if(m_nSelectMode != 0)
                setSelectMode(0);
            if(m_oFileAdapter.getCount() > 0){
                showEmptyScreen(false);
            }else{
                showEmptyScreen(true);
            }
            setUpdateState(false);
        }

        if(m_nStorageType != 0 && m_nSelectMode == 0)
        {
            m_layoutAccount.setVisibility(View.GONE);

            // path 표시
            String strAdd = "$"+ getString(R.string.fm_root_folder_name);
            String strRoot = getRootPath(m_nStorageType);
            if (m_strCurPath.length() > strRoot.length()) {
                int pathStart = strRoot.length() == 1 ? 0 : strRoot.length();
                strAdd += m_strCurPath.substring(pathStart);
            }
            m_tvFolderPath.setText(strAdd);

            m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);

            setFolderPathHistory();
        }
        else
        {
            if(m_bAddAccount == true)
                m_layoutAccount.setVisibility(View.VISIBLE);
            else
                m_layoutAccount.setVisibility(View.GONE);

            m_tvFolderPath.setVisibility(View.GONE);
        }

        if(isWebProgressShowing() == true)
            m_oWebProgress.dismiss();

        // MyDoumets(Sync Folder)에 애니메이션 지정하기 위해 위치값을 저장한다.
        m_nSyncFolderPosition = -1;
        FileListItem item = null;
        // The sync folder is searched only among the leading folder rows; the search stops at the
        // first file.
        for(int i=0; i<m_oFileAdapter.getCount(); i++)
        {
            item = (FileListItem)m_oFileAdapter.getItem(i);
            // isSyncFolder를 찾을 때까지 또는 Folder가 이어지는 부분까지만 검색
            if(item.isSyncFolder == true){
                m_nSyncFolderPosition = i;
                return;
            }else if(item.isFolder == false)
                return;
        }
    }

    // 폴더 경로 표시
    private void setFolderPathHistory()
    {
        // Builds the breadcrumb bar when enabled: one tappable label per segment, route icons
        // between them, the last one larger and bold.
        if(m_bShowSelectFolderPath==false)
            return ;
        
        // Path "/" hides the bar.
        if(m_strCurPath.equals("/")){
            m_layoutPath.setVisibility(View.GONE);
        } else {
            m_layoutPath.setVisibility(View.VISIBLE);
            m_layoutFolderPath.removeAllViews();
            String sAdd ="";
            
            if (m_strCurPath.equals("/")) {
                sAdd = "HOME";
            }else if(m_nStorageType==2){
                sAdd = "HOME"+m_strCurPath;
            }else {
                // Local paths lose their first segment: "/sdcard/Docs/A" splits into "", "sdcard",
                // "Docs", "A", and starting from index 2 gives "HOME/Docs/A".
                String[] strCurPathList = m_strCurPath.split("/");
                String strsubPath = "";
                for(int i=2;i<strCurPathList.length;i++){
                    strsubPath=strsubPath+"/"+strCurPathList[i];
                }
                sAdd = "HOME"+strsubPath;
            }
            
            String[] strCurPathList = sAdd.split("/");
            for(int i=0;i<strCurPathList.length;i++){
                m_textFolderPath = new TextView(this);
                m_textFolderPath.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
                m_textFolderPath.setGravity(Gravity.CENTER);
                m_textFolderPath.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
                m_textFolderPath.setTextColor(getResources().getColorStateList(R.color.fm_folder_path_color));
                m_textFolderPath.setPadding(Utils.dipToPixel(this, 5.5f), 0, Utils.dipToPixel(this, 5.5f), 0);
                
                SpannableStringBuilder str = new SpannableStringBuilder();
                str.append(strCurPathList[i]);
                if (i == strCurPathList.length - 1) {
                    m_textFolderPath.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    str.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, strCurPathList[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    m_textFolderPath.setText(str);
                    m_textFolderPath.setTextColor(getResources().getColorStateList(R.color.fm_folder_path_last_color));
                    m_textFolderPath.setPaintFlags(m_textFolderPath.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                } else {
                    m_textFolderPath.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), 0, strCurPathList[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                    m_textFolderPath.setText(str);
                }
                // The segment index becomes the view id; moveFolderSelectedPath finds the labels
                // again by these ids.
                m_textFolderPath.setId(i);
                m_layoutFolderPath.addView(m_textFolderPath);
                m_textFolderPath.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        moveFolderSelectedPath(((TextView)v).getId(), m_nCurDepth);
                    }
                });

                if (i < strCurPathList.length - 1) {
                    m_ivRoute = new ImageView(this);
                    LinearLayout.LayoutParams oParam = new LinearLayout.LayoutParams(Utils.dipToPixel(this, 13.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
                    oParam.gravity = Gravity.CENTER;

                    m_ivRoute.setLayoutParams(oParam);
                    m_ivRoute.setImageResource(R.drawable.ico_route);
                    m_layoutFolderPath.addView(m_ivRoute);
                }
            }
    
            // Scroll to the last label after layout, when its position is known.
            m_scrollFolderPath.post(new Runnable() {
                @Override
                public void run() {
                    m_scrollFolderPath.scrollTo(m_textFolderPath.getRight(), 0);
                }
            });
        }
    }

    public void setShowSelectFolderPath(boolean aShowPath)
    {
        m_bShowSelectFolderPath = aShowPath;
        if(aShowPath)
            m_layoutPath.setVisibility(View.VISIBLE);
        else
            m_layoutPath.setVisibility(View.GONE);
    }
    
    /**
     * Navigates to a tapped breadcrumb by rebuilding paths from the label texts. It sets the
     * current folder to the segment after the tapped one and the pending folder to the tapped one,
     * so onUpdateList moves there.
     */
    private void moveFolderSelectedPath(int id, int curDepth)
    {
        String sFull = "";
        String sPath = "";
        String sPending = "";
        
        String[] sAdd = new String[id+2];
        
        for(int i=0;i<=id+1;i++){
            TextView oPathView = (TextView)findViewById(i);
            
            // Without a label at index id + 1, e.g. when the last segment is tapped, nothing
            // happens.
            if(oPathView==null)
                return;
            
            String sTemp = oPathView.getText().toString().trim();
            sAdd[i] = sTemp;
        }
        

        for(int j=0;j<=id+1;j++){
            sFull = sFull+"/"+sAdd[j];
            if(j==0){
                // Segment 0 becomes the root: "/HOME" is 5 characters and is cut off, and local
                // paths get the first segment of the external storage path in front. Example:
                // external "/sdcard", labels HOME, Docs, A and id 1 give sPath "/sdcard/Docs" and
                // sPending "/sdcard/Docs/A".
                if(m_nStorageType==2){
                    sFull = sFull.substring("".length()+5);
                }else{      // root 폴더 선택시 저장소 경로를 붙인다
                    String[] sOficeAdress = EnvironmentUtils.getExternalStorageDirectory(this).toString().split("/");
                    sFull = "/"+sOficeAdress[1]+sFull.substring("".length()+5);
                }
            }
                
            if(j==id)
                sPath=sFull;
            else if(j==id+1)
                sPending=sFull;
        }
        
        if(id==0)
            m_strTmpPath="/";
        else
            m_strTmpPath = sPath;
        
        // For web storage the file id is found by walking parent records up from the current
        // folder, one step per level between the tapped depth and the current depth.
        if(m_nStorageType==2){
            WebFileManager oWebFileMgr = WebFileManager.getInstance(this);
            String strAdd = m_strCurPath;
            String strFileId = m_strCurFileId;
            for(int i = id; i < curDepth; i++){
                FileListItem oListItem = oWebFileMgr.getWebFolder(m_nServiceType, m_strStorageId,strAdd ,strFileId );
                if(oListItem != null)
                {
                    strAdd = oListItem.path;
                    strFileId = oListItem.parentFileId;
                }
            }
            
            m_strCurFileId = strFileId;
            
        }
        m_strCurPath = sPending;
        m_nCurDepth = id+1;
        m_nTmpDepth = id;
        onUpdateList();
    }

    /**
     * 현재 FileListAdapter에서 FileListItem을 추출한다.
     *
     * @param aPosition - 추출할 FileListItem의 index
     * @return
     */
    protected FileListItem getFileItem(int aPosition)
    {
        if(m_oFileAdapter == null )
             return null;
        return (FileListItem)m_oFileAdapter.getItem(aPosition);
    }

    /**
     * 모든 아이템들이 선택되거나 선택 해제 되었을때 처리함수<br>
     *
     * 1. 선택된 리스트 비우기<br>
     * 2. All Selected Item을 제외하고 선택 리스트에 등록<br>
     * 3. 선택 개수 타이틀 표시<br>
     * 4. 선택된 리스트 버튼 설정<br>
     *
     * @param   aState -    true시 모든 파일들을 선택 / false시 모든 파일들의 선택을 없엔다.
     */
    protected void setAllSelected(boolean aState)
    {
        FileListItem oParam;

        m_oSelectedList.clear();
        for(int i=0; i<m_oFileAdapter.getCount(); i++)
        {
            oParam = getFileItem(i);
            if(oParam != null)
            {
                // Mode 2 marks only files, plus position 0.
                if(m_nSelectMode != 2 || oParam.isFolder == false || i == 0)
                {
                    m_oFileAdapter.setSelect(i, aState);
                    if(aState == true && oParam.type != 5)
                    {
                        FileListItem oListItem = oParam.cloneItem();
                        // Storage titles and type 6 rows are marked in the adapter but not added
                        // to the selection.
                        if(oListItem.isStorageTitle == false && oListItem.type != 6)
                            m_oSelectedList.add(oListItem);
                    }
                }
            }
        }

        String  strMsg  = this.getString(R.string.fm_msg_item_select_plural);
        if(m_oSelectedList.size() == 1)
            strMsg = this.getString(R.string.fm_msg_item_select_singular);
        strMsg = String.format(strMsg, m_oSelectedList.size());
        m_tvTitle.setText(strMsg);

        m_oFileAdapter.notifyDataSetChanged();
        setButtonState();
    }

    private void updateSelect()
    {
        CMLog.d("FileBaseActivity", "updateSelect start");
        // Re-applies m_oSelectedList to the new adapter contents and always ends with
        // onPostSelect.
        if(m_oSelectedList == null)
        {
            onPostSelect();
            return;
        }

        if(m_oSelectedList.size() > 0)
        {
            FileListItem oParam;
            boolean      bMatched;

            // Internal modes 2 and 4 keep selections from any folder; otherwise they are kept only
            // if taken in this storage type and folder, compared ignoring case.
            switch(m_nInternalMode)
            {
            case 2:     //  선택 리스트와 현재 경로 매칭 작업 무시
            case 4:
                bMatched    = true;
                break;
            default:
                if(m_oSelectedList.getType() == m_nStorageType && m_oSelectedList.getPath().compareToIgnoreCase(m_strCurPath) == 0)
                    bMatched    = true;
                else
                    bMatched    = false;
            }
            
            if(bMatched == true)
            {
                // Walks backwards so removing an entry leaves the unvisited indices unchanged;
                // entries the adapter no longer has, or all of them after a cancel, are removed.
                for(int i=m_oSelectedList.size()-1; i>=0; i--)
                {
                    oParam = m_oSelectedList.get(i);
                    if(m_bCancelSelect == true)
                    {
                        m_oSelectedList.remove(i);
                    }
                    else if(m_oFileAdapter.setSelect(oParam, true) == null)
                    {
                        m_oSelectedList.remove(i);
                    }
                }
            }
            else
            {
                m_oSelectedList.clear();
            }
        }

        // An empty selection is cleared and the buttons updated on the main thread.
        if(m_oSelectedList.size() == 0)
        {
            m_oHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    clearSelectedList();
                }
            });
        }

        onPostSelect();
    }

    /**
     * 선택된 리스트 지움<br>
     *
     * 선택된 리스트 지우고, 버튼 상태 설정
     */
    private void clearSelectedList()
    {
        // Null before onCreate creates the list.
        if(m_oSelectedList != null)
        {
            m_oSelectedList.clear();
            setButtonState();
        }
    }

    /**
     * Created at the end of onCreate.
     */
    protected FileSharer mFileSharer;
    /**
     * Side navigation fragment created in onCreate; onResume, onConfigurationChanged, onPostCreate
     * and onClose call into it.
     */
    protected SideNaviListFragment m_oNaviFragment;



    /**
     * The progress helpers below do nothing while no operation dialog exists.
     */
    public void setProgressUnit(int aValue)
    {
        if(m_oProgressDialog != null)
            m_oProgressDialog.setProgressUnit(aValue);
    }

    public void incrementProgressing(int aIncValue, String msg)
    {
        // A non-empty message also becomes the shown file name.
        if(m_oProgressDialog != null)
        {   // File name set
            if(msg != null && msg.length() != 0)
            {
                m_oProgressDialog.setFileName(msg);
                m_oProgressDialog.setMessage(msg);
            }
            m_oProgressDialog.incrementProgressBy(aIncValue);
        }
    }

    public void setValueProgressing(int aValue, String msg)
    {
        if(m_oProgressDialog != null)
        {   // File name set
            if(msg != null && msg.length() != 0)
            {
                m_oProgressDialog.setFileName(msg);
                m_oProgressDialog.setMessage(msg);
            }
            m_oProgressDialog.setProgress(aValue);
        }
    }

    public void setValueProgressingSub(int aValue)
    {
        if(m_oProgressDialog != null)
        {
            m_oProgressDialog.setProgressSub(aValue);
        }
    }

    /**
     * Opens a spinner dialog with the string asRegion as message unless one already exists, and
     * keeps the screen on until stopProgressing.
     */
    public void startProgressing(int asRegion)
    {
        if(m_oProgressDialog == null)
        {
            m_strProgressDialogTitleID = asRegion;
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                m_oProgressDialog = new FileManagerProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
            } else {
                m_oProgressDialog = new FileManagerProgressDialog(this);
            }
            m_oProgressDialog.setMessage(getString(asRegion));
            m_oProgressDialog.setCanceledOnTouchOutside(false);
            m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            m_oProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Cancel: tell the user, re-enable the list, cancel the web request and stop
                    // the service timer.
                    Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    setUpdateState(false);

                    WebStorageAPI webAPI = WebStorageAPI.getInstance();
                    webAPI.cancel();

                    if(serviceChecker != null)
                    {
                        serviceChecker.interrupt();
                    }
                    
                    // Cancelling the web load calls FileUtils.deleteDirectory on the default
                    // office root path.
                    if(m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load)
                    {
                        FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.getInstance(FileBaseActivity.this).OFFICE_ROOT_PATH(), false);
                    }
                }
            });
            m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                
                @Override
                public void onCancel(DialogInterface dialog){
                    Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    setUpdateState(false);
                    WebStorageAPI webAPI = WebStorageAPI.getInstance();
                    webAPI.closeService(FileBaseActivity.this, m_nServiceType, m_strStorageId);

                    if(serviceChecker != null)
                        serviceChecker.interrupt();
                    
                    // Here the cleanup target is a dot-prefixed folder under the local root.
                    if(m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load)
                    {
                        FileUtils.deleteDirectory(getRootPath(1)+"//.PolarisOffice", false);
                    }
                }
            });
            // Any key re-enables the list and is consumed.
            m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    setUpdateState(false);
                    return true;
                }
            });
            m_oProgressDialog.show();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    /**
     * Opens a determinate progress dialog for an operation, or only updates the maximum when a
     * dialog is already open.
     */
    public void startProgressing(final int aOperation, int aMax, int asRegion)
    {
        if(m_oProgressDialog != null)
        {
            m_oProgressDialog.setMax(aMax);
        }
        else
        {
            m_strProgressDialogTitleID = asRegion;
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                m_oProgressDialog = new FileManagerProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
            } else {
                m_oProgressDialog = new FileManagerProgressDialog(this);
            }
            m_oProgressDialog.setCanceledOnTouchOutside(false);

            m_oProgressDialog.setTitle(asRegion);
            m_oProgressDialog.setMax(aMax);
            // For one vendor code the message names the operation; otherwise the message is empty
            // and a horizontal bar is used.
            if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
            {
                if( aOperation == 12 )
                    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_download));
                else if( aOperation == 11 )
                    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
                else if( aOperation == 2 )
                    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_delete));
                else if( aOperation == 1 )
                    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_move));
                else if( aOperation == 3 )
                    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_rename));
                else
                    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_progress));
                m_oProgressDialog.setProgressStyle(2);
            }
            else
            {
                m_oProgressDialog.setMessage("");
                m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            m_oProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    m_oCancelDialog = Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    if(m_oCancelDialog != null)
                    {
                        m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        m_oCancelDialog.setCancelable(true);
                    }
                    setUpdateState(false);

                    // Operations 0, 1 and 2 run locally and are stopped through the async
                    // controller; other operations are cancelled through the web API.
                    if (isLocalOperation(aOperation) == false) {
                        WebStorageAPI webAPI = WebStorageAPI.getInstance();
                        webAPI.cancel();
                    } else if(m_oAsyncController != null)
                        m_oAsyncController.Cancel();
                }
            });
            m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    m_oCancelDialog = Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    if(m_oCancelDialog != null)
                    {
                        m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        m_oCancelDialog.setCancelable(true);
                    }
                    setUpdateState(false);

                    if (isLocalOperation(aOperation) == false) {
                        WebStorageAPI webAPI = WebStorageAPI.getInstance();
                        webAPI.cancel();
                    } else if(m_oAsyncController != null)
                        m_oAsyncController.Cancel();
                }
            });
            // Any key re-enables the list; only system keys are passed on.
            m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    setUpdateState(false);
                    if(Utils.isSystemKey(keyCode) == true)
                        return false;

                    return true;
                }
            });
            m_oProgressDialog.show();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Operations 0, 1 and 2 count as local.
     */
    private boolean isLocalOperation(int aOperaton)
    {
        boolean bLocal;
        
        switch(aOperaton)
        {
        case 0:
        case 1:
        case 2:
            bLocal = true;
            break;
        default:
            bLocal = false;
            break;
        }
        
        return bLocal;
    }

    /**
     * A maximum of 0 hides the secondary bar.
     */
    public void setSubProgressUse(int max)
    {
        if(m_oProgressDialog != null)
        {
            boolean bNoUse = false;

            if(max == 0)
                bNoUse = true;

            m_oProgressDialog.setGoneSubProgress(bNoUse);
        }
    }
    public void startSubProgressing(int aMax)
    {
        if(m_oProgressDialog != null)
        {
            m_oProgressDialog.setSubMax(aMax);
        }
    }

    /**
     * Ends an operation: re-enables the list, stops the service timer, drops keep-screen-on, lets
     * the cancel alert be closed, and dismisses and clears the dialog.
     */
    public void stopProgressing(boolean bFinish)
    {
        setUpdateState(false);

        if(serviceChecker != null)
            serviceChecker.onTerminate();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(m_oCancelDialog != null)
        {
            m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            m_oCancelDialog.setCancelable(true);
        }

        if(m_oProgressDialog != null)
        {
            if(m_oProgressDialog != null)
            {
                try
                {
                    m_oProgressDialog.dismiss();
                    m_oProgressDialog = null;
                }catch(Exception e){}
            }

            // In internal mode 1 the path bar or the tree is shown again afterwards, chosen by
            // orientation.
            if(m_nInternalMode == 1)
            {
                if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
                    setShowSelectFolderPath(true);
                else
                    setShowFolderTree(true);
            }
        }
    }

    /**
     * Picks the web storage or the file error text for the code and shows it as a toast.
     */
    public void onErrorMessage(int nResult, boolean bCallWSErrorMessage)
    {
        String strMsg;
        if(bCallWSErrorMessage == true)
            strMsg = WSError.getErrorMessage(this, nResult);
        else
            strMsg = FileError.getErrorMessage(this, nResult);
        onToastMessage(strMsg);
    }

    public void setFastScrollCount(int aCount)
    {
        m_nFastScrollCount = aCount;
    }

    /**
     * 파일 선택 상태 관리자 클래스<br>
     * Adapter에서 전달된 선택 상태를 Activity의 선택 리스트에 반영한다.
     */
    private class SelectHandler extends Handler
    {
        /**
         * The context is not used.
         */
        public SelectHandler(Context context)
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            if(msg != null)
            {
                // what 0 means deselected, anything else selected; arg1 is the row position.
                boolean bSelect = msg.what == 0 ? false : true;
                onListItemSelect(msg.arg1, bSelect);
            }
        }
    }

    // 인덱스 스크롤 연출 부분
    private int m_nSyncFolderPosition = -1; // OutOfBound의 경우 -1
    /**
     * Draws or hides the index bubble shown beside the scroll thumb.
     */
    private Handler  m_oIndexHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg != null)
            {
                switch(msg.what)
                {
                case INDEX_STATE_HIDE:
                    m_layoutIndex.setVisibility(View.GONE);
                    break;

                case INDEX_STATE_DRAW:
                    if(msg.obj != null)
                    {
                        int nSortField = m_oFileAdapter.getSortField();
                        // Only sort fields 1 and 5 have a bubble: field 1 shows the name's first
                        // letter in upper case, field 5 shows the folder label or the file's icon
                        // and extension.
                        if(nSortField != 1 && nSortField != 5)
                            break;

                        m_tvIndexFile.setVisibility(View.GONE);
                        m_tvIndexFolder.setVisibility(View.GONE);
                        m_ivIndexIcon.setVisibility(View.GONE);
                        m_tvIndexType.setVisibility(View.GONE);

                        FileListItem item = (FileListItem)msg.obj;
                        if(item.isFolder == true)
                        {   // Folder
                            m_layoutIndex.setBackgroundResource(R.drawable.ico_index_folder);
                            if(nSortField == 1)
                            {
                                m_tvIndexFolder.setText(item.name.substring(0,1).toUpperCase());
                                m_tvIndexFolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                                m_tvIndexFolder.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                m_tvIndexFolder.setText(R.string.fm_property_type_folder);
                                m_tvIndexFolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                m_tvIndexFolder.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {   // Files
                            m_layoutIndex.setBackgroundResource(R.drawable.ico_index_file);
                            if(nSortField == 1)
                            {
                                m_tvIndexFile.setText(item.name.substring(0,1).toUpperCase());
                                m_tvIndexFile.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                m_ivIndexIcon.setImageBitmap(m_oFileAdapter.getIcon(item));
                                m_ivIndexIcon.setVisibility(View.VISIBLE);
                                m_tvIndexType.setText(item.ext);
                                m_tvIndexType.setVisibility(View.VISIBLE);
                            }

                        }
                        // Storage title rows hide the bubble.
                        if(item.isStorageTitle == false)
                            m_layoutIndex.setVisibility(FrameLayout.VISIBLE);
                        else
                        {
                            m_layoutIndex.setVisibility(View.GONE);
                            m_tvIndexFile.setVisibility(View.GONE);
                            m_tvIndexFolder.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }
    };

    //nFirstItemPos : 리스트뷰 맨위의 아이템 포지션(ListView의 getFirstVisiblePosition()로 얻어온다.
    //nMaxItemPos : 전체 아이템 수 - 보이는 아이템 수
    private void showScrollButton(int nFirstItemPos, int nMaxItemPos)
    {
        // Records the list's first visible index, moves the thumb to match, then restarts the hide
        // timer.
        m_nItemPosition = nFirstItemPos;
        moveScrollButton( nMaxItemPos );
        UpdateScrollTimer();
    }

    private void hideScrollButton()
    {
        // Hidden only while the list itself is shown.
        if(m_lvFileList.isShown() == true)
            m_ibScrollButton.setVisibility(View.GONE);
    }

    //ListView scroll phase
    private void listScroll()
    {
        //   Move Coord Y check
        if (m_nScrollCoordY > (m_lvFileList.getHeight() - m_ibScrollButton.getHeight()))
            m_nScrollCoordY = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
        // The thumb is kept inside the list, between 0 and the list height minus its own height.
        if (m_nScrollCoordY < 0)
            m_nScrollCoordY = 0;

        //  OnScroll Position Set
        int nVisibleCount = m_lvFileList.getLastVisiblePosition() - m_lvFileList.getFirstVisiblePosition() + 1;
        // Maps thumb position to a list index: index = y * maxPos / range, where range is the list
        // height minus the thumb height. Example: 1000 px list, 100 px thumb, 200 items with 10
        // visible: range 900, maxPos 190, and y = 450 gives index 95.
        int nMaxPos = m_lvFileList.getCount() - nVisibleCount;
        int nRange = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
        m_nItemPosition = (m_nScrollCoordY * nMaxPos) / nRange;
        boolean bLastPosition = false;

        //  Last Position Check For Set Last Item
        if (m_nItemPosition + nVisibleCount == m_lvFileList.getCount())
            bLastPosition =  true;
        if (m_nItemPosition < 0)
            m_nItemPosition = 0;
        if (m_nItemPosition > nMaxPos)
            m_nItemPosition = nMaxPos;

        // At the very end the last item is selected outright so it is fully shown; elsewhere the
        // index row goes to the top.
        if(bLastPosition != true)
            m_lvFileList.setSelectionFromTop(m_nItemPosition, 0);
        else
            m_lvFileList.setSelection(m_lvFileList.getCount() - 1 );

        // Shows the index bubble for the row at the new position.
        FileListItem oListItem = (FileListItem)m_oFileAdapter.getItem(m_nItemPosition);
        m_oIndexHandler.sendMessage(m_oIndexHandler.obtainMessage(INDEX_STATE_DRAW, oListItem));

        //  Scroll Button Draw
        m_ibScrollButton.setVisibility(View.GONE);
        // The thumb is drawn at its new y through its top margin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_ibScrollButton.getLayoutParams();
        lp.setMargins(0, m_nScrollCoordY, 0, 0);
        m_ibScrollButton.setVisibility(View.VISIBLE);
    }

    //  nMaxPos : "Item Count - Visible Item Count"
    private void moveScrollButton(int nMaxPos)
    {
        //  Scroll Button Clear
        m_ibScrollButton.setVisibility(View.GONE);

        //  Position
        int nScrollRangeY = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
        // Inverse of listScroll: y = index * range / maxPos, e.g. index 95 with range 900 and
        // maxPos 190 gives 450. Callers pass maxPos only when the list has more items than fit, so
        // it is at least 1.
        m_nScrollCoordY = ((m_nItemPosition * nScrollRangeY) / nMaxPos);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_ibScrollButton.getLayoutParams();
        lp.setMargins(0, m_nScrollCoordY, 0, 0);
        m_ibScrollButton.setVisibility(View.VISIBLE);
    }

    protected void addFileItemToAdapter(FileListItem aFileItem)
    {
        m_oFileAdapter.addList(aFileItem);
    }

    // -- Button Event --

    private View.OnTouchListener m_oTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Drags the scroll thumb. Touch y is relative to the thumb, which moves with the
            // finger, so on each move the difference from the grab point is added to the thumb's
            // y.
            int nAction = event.getAction();
            int nY = (int) event.getY();

            switch(nAction)
            {
            case MotionEvent.ACTION_DOWN:
                //  Focus Set
                v.setSelected(true);
                m_nTouchCoordY = nY;
                break;

            case MotionEvent.ACTION_UP:
                //  Handler에서 전달받은 Message에 의해서 Index 표시를 off 시킨다.
                m_oIndexHandler.sendEmptyMessage(INDEX_STATE_HIDE);
                UpdateScrollTimer();
                v.setSelected(false);
                break;

            case MotionEvent.ACTION_MOVE:
                m_nScrollCoordY += nY - m_nTouchCoordY;
                listScroll();
                break;

            // A cancelled gesture ends the drag like ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                m_oIndexHandler.sendEmptyMessage(INDEX_STATE_HIDE);
                UpdateScrollTimer();
                v.setSelected(false);
                break;
            }
            // Returning false leaves the event to the button's own handling too.
            return false;
        }
    };

    /**
     * Uses the thumb in place of the list's scroll bar when the list has at least
     * m_nFastScrollCount items and more than fit on screen.
     */
    protected AbsListView.OnScrollListener m_oScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
        {
            int nMaxPosition = 0;

            if(visibleItemCount > 0  && m_nFastScrollCount > 0 && totalItemCount >= m_nFastScrollCount && totalItemCount > visibleItemCount)
            {    //  Fast Scroll On Case - 리스트 뷰의 스크롤바 숨김
                view.setVerticalScrollBarEnabled(false);

                // onScroll fires often; the thumb moves only when the first visible row changed.
                if(m_nItemPosition != firstVisibleItem)
                {
                    nMaxPosition = totalItemCount - visibleItemCount;
                    showScrollButton(firstVisibleItem, nMaxPosition);
                }
            }
            else
            {    //  Fast Scroll Off Case
                view.setVerticalScrollBarEnabled(true);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // When a scroll starts the thumb appears at once, before the first row changes.
            if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                int nMaxPosition = 0;

                int firstVisibleItem = view.getFirstVisiblePosition();
                int visibleItemCount = view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1;
                int totalItemCount = view.getCount();

                if(visibleItemCount > 0  && m_nFastScrollCount > 0 && totalItemCount >= m_nFastScrollCount && totalItemCount > visibleItemCount) 
                {   //  Fast Scroll On Case - 리스트 뷰의 스크롤바 숨김
                    view.setVerticalScrollBarEnabled(false);
                    nMaxPosition = totalItemCount - visibleItemCount;
                    showScrollButton(firstVisibleItem, nMaxPosition);
                } else {    //  Fast Scroll Off Case
                    view.setVerticalScrollBarEnabled(true);
                }
            }
        }
    };

    /**
     * Restarts the one-second timer after which the thumb is hidden.
     */
    private void UpdateScrollTimer()
    {
        if(m_oScrollHandler != null && m_oScrollTask != null)
        {
            m_oScrollHandler.removeCallbacks(m_oScrollTask);
            m_oScrollHandler.postDelayed(m_oScrollTask, 1000);
        }
    }

    private Handler m_oScrollHandler = new Handler();
    private Runnable m_oScrollTask = new Runnable()
    {
        @Override
        public void run()
        {
            hideScrollButton();
        }
    };


    /**
     * Hook for subclasses.
     */
    public void typesListUpdate(){}

    /**
     * Read once by updateScreen, which scrolls to the file with this full name and then clears it.
     */
    public void setCurFile(String strFile){
        m_strCurFile = strFile;
    }

    public void setCurFileId(String strFileId)
    {
        m_strCurFileId = strFileId;
    }

    public String getCurFileId(){
        return m_strCurFileId;
    }
    
    public String getStorageId() {
        return m_strStorageId;
    }

    public String getCurPath()
    {
        return m_strCurPath;
    }
    
    public int getServiceType(){
        return m_nServiceType;
    }
    
    public void setShowPath(boolean show){
        m_bShowPath = show;
    }

    /**
     * Turns the folder tree on or off. Its adapter, listeners and root are created only once, with
     * the root for the storage kind at that moment; later calls reuse them and only move the tree
     * to the current path.
     */
    public void setShowFolderTree(boolean show){

        m_bShowFolderTree = show;

        if(m_bShowFolderTree == true)
        {
            if(m_oTreeAdapter == null)
            {
                m_oTreeAdapter = new FolderTreeAdapter<FolderTreeItem>(this);
                m_tvFileTree.setAdapter(m_oTreeAdapter);
                m_tvFileTree.setOnLoadChildrenListener(new OnFolderLoadChildrenListener());
                m_tvFileTree.setOnItemClickListener(new OnFolderItemClickListener());
                m_tvFileTree.setOnExpandStateChangedListener(new OnFolderExpandStateChangedListener());

                FolderTreeItem rootItem = new FolderTreeItem();
                switch(m_nStorageType)
                {
                    case 1:
                        File file = new File(LOCAL_ROOT_PATH);
                        rootItem.m_strPath = file.getAbsolutePath();
                        rootItem.m_nUpdateTime = file.lastModified();
                        break;

                    case 2:
                        rootItem.m_strPath = WS_ROOT_PATH;
                        rootItem.m_nUpdateTime = 0;
                        rootItem.m_nServiceType = m_nServiceType;
                        rootItem.m_strUserId = m_strStorageId;
                        break;
                }

                m_tvFileTree.createTree(rootItem);
            }
        }

        if(m_bShowFolderTree == true)
        {
            m_tvFileTree.onMoveFolder(m_strCurPath);
            onUpdateTree();
            m_layoutTree.setVisibility(View.VISIBLE);
        }
        else
            m_layoutTree.setVisibility(View.GONE);

        if(m_layoutListFileTree != null)
            m_layoutListFileTree.setVisibility(View.GONE);

        if(m_lvFileList != null)
            m_lvFileList.setPadding( 0, 0, 0, 0);
    }

    public void setSelectMode(int type)
    {
        // Any non-zero mode gets a new SelectHandler and the selection buttons.
        if(type != 0)
        {
            m_tvFolderPath.setVisibility(View.GONE);
            m_oSelectHandler = new SelectHandler(this);
            showSelectedMenu(true);
        }
        else
        {
            m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);

            showSelectedMenu(false);
        }

        // Every call empties the selection, even when the mode is unchanged.
        clearSelectedList();

        if(m_oFileAdapter != null)
            m_oFileAdapter.setSelectMode(type, m_oSelectHandler);

        // On a real change the adapter's own marks are cleared too, when it is the adapter on
        // screen.
        if(m_nSelectMode != type) {
            m_nSelectMode = type;

            if(m_oFileAdapter != null)
            {
                if(m_oFileAdapter == m_lvFileList.getAdapter())
                {
                    m_oFileAdapter.clearSelectedList();

                    if((m_nStorageType == 1 && m_strCurPath.compareToIgnoreCase(LOCAL_ROOT_PATH) != 0) ||
                            (m_nStorageType == 2 && m_strCurPath.equalsIgnoreCase(WS_ROOT_PATH) == false))
                    {
                    }

                }
            }
        }

        if(m_oFileAdapter != null)
            m_oFileAdapter.notifyDataSetChanged();
    }

    public int getSelectMode()
    {
        return m_nSelectMode;
    }

    /**
     * Root path for a storage type: the local or web root, "" for any other type, and the
     * restricted root from setRootPath in place of either when set.
     */
    public String getRootPath(int aStorageType)
    {
        String strPath = "";

        switch(aStorageType)
        {
        case 1:
            strPath = LOCAL_ROOT_PATH;
            break;
        case 2:
            strPath = WS_ROOT_PATH;
            break;
        }

        if(m_strRootPath != null && m_strRootPath.length() != 0)
            strPath = m_strRootPath;

        return strPath;
    }

    public void setShowExt(boolean show)
    {
        // Both depend on the adapter created in onCreate.
        m_oFileAdapter.setShowExt(show);
    }

    public boolean getShowExt()
    {
        return m_oFileAdapter.getShowExt();
    }

    public void clearSDCard()
    {
        m_oMapSDCardTable.clear();
    }

    public void addSDCardIcon(String aName, Bitmap oIcon)
    {
        m_oMapSDCardTable.put(aName, oIcon);
    }

    /**
     * Returns the icon registered under the folder name, or null when none is.
     */
    public Bitmap getSDCardIcon(String aName)
    {
        Bitmap oIcon = null;

        Bitmap temp = m_oMapSDCardTable.get(aName);
        if(temp != null)
            oIcon = temp;

        return oIcon;
    }

    /**
     * The argument means an update is starting; the stored flag is its inverse, and the list is
     * disabled while busy.
     */
    public void setUpdateState(boolean updatable)
    {
        m_nUpdateColor = 0;
        m_bUpdatable = !updatable;

        if(m_layoutFileList != null)
            m_layoutFileList.setEnabled(m_bUpdatable);

        m_lvFileList.setEnabled(m_bUpdatable);

        onUpdateState(m_bUpdatable);
    }

    public boolean isUpdatable()
    {
        return m_bUpdatable;
    }

    /**
     * Shows or hides the bottom bar for select mode and picks its buttons by storage kind.
     */
    public void showSelectedMenu(boolean show)
    {
        if (show) {
            m_layoutButton.setVisibility(View.VISIBLE);

            m_layoutMove.setVisibility(View.GONE);
            m_layoutCopy.setVisibility(View.GONE);
            m_layoutDelete.setVisibility(View.GONE);
            m_layoutSend.setVisibility(View.GONE);
            m_layoutDownload.setVisibility(View.GONE);
            m_layoutCopySync.setVisibility(View.GONE);

            switch (m_nStorageType) {
            case 1:
                m_layoutMove.setVisibility(View.VISIBLE);
                m_layoutCopy.setVisibility(View.VISIBLE);
                m_layoutSend.setVisibility(View.VISIBLE);
                break;

            case 2:
                // Web services whose config entry has WSNoSize set get no move button.
                if(m_nServiceType >  -1 && WebStorageAPI.WSConfigDataList != null &&
                        (WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize == true))
                {
                    m_layoutMove.setVisibility(View.GONE);
                }
                else
                {
                    m_layoutMove.setVisibility(View.VISIBLE);
                }

                m_layoutCopy.setVisibility(View.VISIBLE);

                break;
            }

            m_layoutDelete.setVisibility(View.VISIBLE);
            
            // Paths that CMModelDefine.isKkExternalFile accepts hide move and delete.
            if(CMModelDefine.isKkExternalFile(m_strCurPath)) // 외부저장소 파일은 이동, 삭제 불가
            {
                m_layoutMove.setVisibility(View.GONE);
                m_layoutDelete.setVisibility(View.GONE);
            }

            // Copy to sync folder appears for local folders outside the sync folder.
            if(m_nStorageType == 1 && WebStorageAPI.useSyncFolder(this) == true){
                String strSyncPath= WebStorageAPI.WSSyncData.syncPath;
                if(m_strCurPath.startsWith(strSyncPath) == false){
                    m_layoutCopySync.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            m_layoutButton.setVisibility(View.GONE);
        }

        setButtonState();
    }

    /**
     * Enables the bottom buttons from the current selection: all off when nothing is selected;
     * otherwise move and copy-to-sync on, delete, download and send by the selection's own checks,
     * and copy on except for web storage, where it follows isButtonSelect.
     */
    public void setButtonState()
    {
        if(m_oSelectedList==null)
            return ;

        if(m_oSelectedList.size() == 0)
        {
            m_layoutCopy.setEnabled(false);
            m_layoutMove.setEnabled(false);
            m_layoutDelete.setEnabled(false);
            m_layoutDownload.setEnabled(false);
            m_layoutCopySync.setEnabled(false);
            m_layoutSend.setEnabled(false);

            m_ivButtonCopy.setEnabled(false);
            m_ivButtonMove.setEnabled(false);
            m_ivButtonDelete.setEnabled(false);
            m_ivButtonDownload.setEnabled(false);
            m_ivButtonCopySync.setEnabled(false);
            m_ivButtonSend.setEnabled(false);

            m_tvButtonCopy.setEnabled(false);
            m_tvButtonMove.setEnabled(false);
            m_tvButtonDelete.setEnabled(false);
            m_tvButtonDownload.setEnabled(false);
            m_tvButtonCopySync.setEnabled(false);
            m_tvButtonSend.setEnabled(false);
        }
        else
        {
            if(m_nStorageType == 2)
            {
                m_layoutCopy.setEnabled(m_oSelectedList.isButtonSelect());
            }
            else
            {
                m_layoutCopy.setEnabled(true);
            }
            m_layoutMove.setEnabled(true);
            m_layoutDelete.setEnabled(m_oSelectedList.isFileDeleteSelect());
            m_layoutDownload.setEnabled(m_oSelectedList.isButtonSelect());
            m_layoutCopySync.setEnabled(true);
            m_layoutSend.setEnabled(m_oSelectedList.isFileSendSelect());

            if(m_nStorageType == 2)
            {
                m_ivButtonCopy.setEnabled(m_oSelectedList.isButtonSelect());
            }
            else
            {
                m_ivButtonCopy.setEnabled(true);
            }

            m_ivButtonMove.setEnabled(true);
            m_ivButtonDelete.setEnabled(m_oSelectedList.isFileDeleteSelect());
            m_ivButtonDownload.setEnabled(m_oSelectedList.isButtonSelect());
            m_ivButtonCopySync.setEnabled(true);
            m_ivButtonSend.setEnabled(m_oSelectedList.isFileSendSelect());

            if(m_nStorageType == 2)
            {
                m_tvButtonCopy.setEnabled(m_oSelectedList.isButtonSelect());
            }
            else
            {
                m_tvButtonCopy.setEnabled(true);
            }
            m_tvButtonMove.setEnabled(true);
            m_tvButtonDelete.setEnabled(m_oSelectedList.isFileDeleteSelect());
            m_tvButtonDownload.setEnabled(m_oSelectedList.isButtonSelect());
            m_tvButtonCopySync.setEnabled(true);
            m_tvButtonSend.setEnabled(m_oSelectedList.isFileSendSelect());
        }

        // Each button layout is focusable only while its image is enabled.
        if(m_ivButtonCopy.isEnabled())
            m_layoutCopy.setFocusable(true);
        else
            m_layoutCopy.setFocusable(false);

        if(m_ivButtonMove.isEnabled())
            m_layoutMove.setFocusable(true);
        else
            m_layoutMove.setFocusable(false);

        if(m_ivButtonDelete.isEnabled())
            m_layoutDelete.setFocusable(true);
        else
            m_layoutDelete.setFocusable(false);

        if(m_ivButtonDownload.isEnabled())
            m_layoutDownload.setFocusable(true);
        else
            m_layoutDownload.setFocusable(false);

        if(m_ivButtonCopySync.isEnabled())
            m_layoutCopySync.setFocusable(true);
        else
            m_layoutCopySync.setFocusable(false);

        if(m_ivButtonSend.isEnabled())
            m_layoutSend.setFocusable(true);
        else
            m_layoutSend.setFocusable(false);

    }

    /**
     * The loop covers index 0 only, registering the first configured SD folder name and icon.
     */
    private void setSDCardConfig()
    {
        for(int i = 0; i < 1; i++)
        {
            String strSDName    = DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i];
            Bitmap oSDIcon  = BitmapFactory.decodeResource(getResources(), DeviceConfig.SDCardList.SDCARD_FOLDER_ICON[i]);
            if(strSDName != null && oSDIcon != null)
                addSDCardIcon(DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i], oSDIcon);
        }
    }

    public boolean getShowSyncPath(){
        return m_bShowSyncPath;
    }

    private boolean m_bShowSyncPath = true;

    /**
     * SD names are looked up by exact path, and only for local storage with external SD support.
     */
    public String getSDCardName(String strPath)
    {
        if(m_nStorageType != 1 || DeviceConfig.ExternalSD.useExternalSD() == false || m_oSDCardList == null)
            return null;

        for(int i=0; i<m_oSDCardList.size(); i++)
        {
            FileListItem oItem  = m_oSDCardList.get(i);
            if(strPath.equals(oItem.path))
                return oItem.name;
        }
        return null;
    }
    
    public boolean isSDCardPath(String strPath)
    {
        if(m_nStorageType != 1 || DeviceConfig.ExternalSD.useExternalSD() == false || m_oSDCardList == null)
            return false;

        for(int i=0; i<m_oSDCardList.size(); i++)
        {
            FileListItem oItem = m_oSDCardList.get(i);
            if(strPath.equals(oItem.path))
                return true;
        }

        return false;
    }

    /**
     * Shows or hides the path text; when shown, tapping it opens the list of parent folders.
     */
    public void setShowFolderPath(boolean show)
    {
        if(m_tvFolderPath != null)
        {
            m_bShowFolderPath = show;

            if(m_tvFolderPath != null)
                m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);

            if(m_bShowFolderPath)
            {
                m_tvFolderPath.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String strAdd = "$"+ getString(R.string.fm_root_folder_name);
                        String strCur = m_tvFolderPath.getText().toString();
                        // Only a text that still starts with the root marker opens the path list;
                        // Utils.isButtonEnable guards against repeated taps.
                        if(strCur.startsWith(strAdd))
                        {
                            closeOptionsMenu();
                            if(Utils.isButtonEnable() == true)
                            {
                                Utils.setButtonDisable();

                                m_oFilePathAdapter = new FilePathAdapter(FileBaseActivity.this, getRootPath(m_nStorageType), strCur);
                                m_lvPathList.setAdapter(m_oFilePathAdapter);
                                m_lvFileList.setVisibility(View.GONE);
                                m_lvPathList.setVisibility(View.VISIBLE);
                                m_tvFolderPath.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            else{
                // Turning it off brings back the list or the empty screen and hides the path list.
                m_tvFolderPath.setOnClickListener(null);
                
                if(m_oFileAdapter.getCount() > 0){
                    showEmptyScreen(false);
                }else{
                    showEmptyScreen(true);
                }
                m_lvPathList.setVisibility(View.GONE);
            }
        }
    }
    
    public void moveFolder(String strFolder)
    {
        if(strFolder.compareTo("..") == 0)              // 상위 폴더
        {
            // In web browsing the current folder's record gives the parent's file id, or "" when
            // it has none.
            if(m_nStorageType == 2 && getSelectMode() == 0)
            {
                WebFileManager oFileMngr = WebFileManager.getInstance(this);
                FileListItem oFileItem = oFileMngr.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, m_strCurFileId);
                if(oFileItem != null)
                {
                    if(oFileItem.parentFileId != null)
                        m_strCurFileId = oFileItem.parentFileId;
                    else
                        m_strCurFileId = "";
                }
            }

            // The saved scroll state of the depth being left is dropped, so entering that folder
            // again starts at the top.
            m_oMapItemIdx.remove(m_nCurDepth);
            m_oMapItemTop.remove(m_nCurDepth);

            if(m_nCurDepth > 0)
            {
                m_nTmpDepth = m_nCurDepth - 1;
                // From an SD entry going up leads to "/"; otherwise the last segment is cut, e.g.
                // "/sdcard/Docs" to "/sdcard", and "/Docs" to "/". At depth 0 the pending folder
                // is left as it is.
                if(isSDCardPath(m_strCurPath) == true)
                    m_strTmpPath = "/";
                else
                {
                    int nIndex = m_strCurPath.lastIndexOf('/');
                    if(nIndex >= 0)
                    {
                        m_strTmpPath = m_strCurPath.substring(0, nIndex);
                        if(m_strTmpPath.length() == 0)
                            m_strTmpPath = "/";
                    }
                }
            }
        }
        else                            // 서브 폴더
        {
            // The current location is remembered so a cancelled cloud connection can go back. SD
            // paths are used as given; other names are joined to the current path without a double
            // slash at "/", e.g. "/sdcard" + "Docs" gives "/sdcard/Docs".
            m_nTmpNetworkDepth = m_nCurDepth;
            m_nTmpDepth = m_nCurDepth + 1;
            if(isSDCardPath(strFolder) == true)
                m_strTmpPath = strFolder;
            else
            {
                m_strTmpNetworkPath = m_strCurPath;
                m_strTmpPath = m_strCurPath.compareTo("/") == 0 ? m_strCurPath + strFolder : m_strCurPath + "/" +strFolder;
            }
        }

        onUpdateList();

        if(m_bShowPath == true)
            onToastMessage(m_strTmpPath);
    }

    // -- Find By Position --
    protected String getFileByPosition(int x, int y)
    {
        // Returns the full path of the row under screen point (x, y), or "" while busy or outside
        // the list.
        String strFilePath = "";

        if(isUpdatable() == true)
        {
            int nLeft, nTop, nRight, nBottom;
            View view;

            //  get left and top position
            view = m_lvFileList;
            nLeft = nTop = 0;
            View root = view.getRootView();
            // The list's offsets are summed up to the root view to get its position in root
            // coordinates.
            while( view != root )
            {
                nLeft += view.getLeft();
                nTop += view.getTop();
                view = (View)view.getParent();
            }

            //  get right and bottom
            nRight = nLeft + m_lvFileList.getWidth() - 1;
            nBottom = nTop + m_lvFileList.getHeight() - 1;

            //  check if the point on list view
            if(x >= nLeft && x <= nRight && y >= nTop && y <= nBottom)
            {
                int nPos = m_lvFileList.pointToPosition(x - nLeft, y - nTop);
                FileListItem oFileItem = (FileListItem)m_oFileAdapter.getItem(nPos);

                if(oFileItem != null)
                    strFilePath = oFileItem.path + "/" + oFileItem.getFullFileName();
            }
        }

        return strFilePath;
    }

    public IntentFilter getFindByPositionIntentFilter()
    {
        // Model action "0" means the feature is off and no filter is made.
        IntentFilter oFilter = null;
        String strRecvFindPos = CMModelDefine.S.RECV_INTENT_FIND_BY_POS();
        if(strRecvFindPos.compareTo("0") != 0)
            oFilter = new IntentFilter(strRecvFindPos);

        return oFilter;
    }

    @Override
    public void isFindByPositionAction(Context context, Intent intent)
    {
        // Coordinates default to -1. The lookup and reply run on a new thread; any exception
        // silently skips the reply.
        final int x = intent.getIntExtra("pos_x", -1);
        final int y = intent.getIntExtra("pos_y", -1);
        Thread thread = new Thread(null, new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String strFileName = getFileByPosition(x, y);
                    Intent oIntent = new Intent(CMModelDefine.S.SEND_INTENT_FIND_BY_POS());
                    oIntent.putExtra("filepath", strFileName);
                    sendBroadcast(oIntent);
                }
                catch(Exception e)
                {

                }
            }
        });
        thread.start();
    }

    /**
     * True when a running service's class name equals the action configured for the current
     * service type, both trimmed.
     */
    protected synchronized boolean isServiceAlive()
    {
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        boolean bServiceFound = false;
        int nSize = services.size();
        for(int i = 0; i < nSize; i++)
        {
            if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSAction.trim().equals(services.get(i).service.getClassName().trim()))
            {
                bServiceFound = true;
                break;
            }
        }
        return bServiceFound;
    }

    protected void AddServiceChecker(int milSec, Handler resultHandler)
    {
        // Starts a checker when none exists; otherwise only clears the field, and the running
        // checker is not stopped here.
        if(serviceChecker == null)
        {
            serviceChecker = new ServiceChecker(milSec, resultHandler);
            serviceChecker.start();
        }
        else
            serviceChecker = null;
    }

    /**
     * When the tree shows a folder's contents the list moves to it, with the web file id taken
     * from the tree node.
     */
    private class OnFolderExpandStateChangedListener implements FolderTreeView.OnExpandStateChangedListener
    {
        @Override
        public void onShowFolderContents(FolderTreeView parent, FolderTreeItem selectedItem, FolderTreeItem upperItem)
        {
            if(m_strCurPath.equals(selectedItem.getAbsolutePath()) == false)
            {
                setCurPath(selectedItem.getAbsolutePath(), m_nStorageType == 1 ? true : false);
                if(m_nStorageType == 2)
                {
                    FileListItem fileItem = new FileListItem();
                    fileItem.fileId = selectedItem.m_strFileId;
                    m_oSelectedItem = fileItem;
                    m_strCurFileId = m_oSelectedItem.fileId;
                }
                onUpdateList();
            }
        }
    }

    private class OnFolderLoadChildrenListener implements FolderTreeView.OnLoadChildrenListener
    {
        @Override
        public List<FolderTreeItem> onLoadChildren(FolderTreeView parent, FolderTreeItem parentItem)
        {
            // Loads a tree node's child folders on expand, marks the node loaded and adds the
            // children to the tree.
            String strPath = parentItem.getAbsolutePath();
            m_strTreeFileId = parentItem.m_strFileId;
            
            List<FolderTreeItem> treeList = null;

            if(m_nStorageType == 1)
            {
                File parentFile = new File(strPath);
                if(parentFile == null || !parentFile.exists())
                    return null;

                parentItem.m_nUpdateTime = parentFile.lastModified();
                // With external SD support the local root's children are the SD entries, each
                // checked for subfolders.
                if(DeviceConfig.ExternalSD.useExternalSD() == true && strPath.equals(getRootPath(m_nStorageType)))
                {
                    if(m_oSDCardList == null || m_oSDCardList.size() == 0)
                        return null;

                    treeList = new ArrayList<FolderTreeItem>();
                    for(int i = 0; i < m_oSDCardList.size(); i++)
                    {
                        FileListItem fileItem = m_oSDCardList.get(i);
                        File sdfile = new File(fileItem.path);
                        FolderTreeItem treeItem = new FolderTreeItem();

                        treeItem.m_strPath = fileItem.path;
                        treeItem.m_strName = fileItem.name;
                        treeItem.m_nUpdateTime = sdfile.lastModified();
                        treeItem.m_bHasChildren = FileUtils.hasChildDirectory(sdfile, m_bShowHidden);
                        treeItem.setParent(parentItem);
                        treeItem.setSDCard(true);
                        treeItem.setSDIcon(fileItem.icon);
                        treeList.add(treeItem);
                    }
                    if(treeList != null)
                    {
                        parentItem.setLoaded(true);
                        m_tvFileTree.addList(treeList);
                    }

                    return treeList;
                }
                
                File[] fileList = parentFile.listFiles();
                if(fileList == null)
                    return null;

                treeList = new ArrayList<FolderTreeItem>();
                for(File file : fileList)
                {
                    if(file == null || !file.isDirectory() || (m_bShowHidden == false && file.isHidden()))
                        continue;

                    FolderTreeItem treeItem = new FolderTreeItem();
                    // Child nodes store their parent directory as path and their own name as name.
                    treeItem.m_strPath = file.getParent();
                    treeItem.m_strName = file.getName();
                    treeItem.m_nUpdateTime = file.lastModified();
                    treeItem.m_bHasChildren = FileUtils.hasChildDirectory(file, m_bShowHidden);
                    treeItem.setParent(parentItem);
                    treeList.add(treeItem);
                }
            }
            else if(m_nStorageType == 2)
            {
                // An empty web path means the root, with the root file id.
                if(strPath == null || strPath.length() == 0)
                {
                    strPath = "/";
                    m_strTreeFileId = "";
                }

                ArrayList<FileListItem> fileList = new ArrayList<FileListItem>();
                if(getWebFileList(strPath, fileList, true) == false)
                    return null;

                treeList = new ArrayList<FolderTreeItem>();
                for(int i=0; i<fileList.size(); i++)
                {
                    FileListItem fileItem = fileList.get(i);
                    if(fileItem.isFolder == false || fileItem.name.equals("..") == true)
                        continue;

                    FolderTreeItem treeItem = new FolderTreeItem();

                    treeItem.m_strPath = fileItem.path;
                    treeItem.m_strName = fileItem.name;
                    treeItem.m_nUpdateTime = fileItem.updateTime;
                    treeItem.m_strFileId = fileItem.fileId;
                    treeItem.m_strUserId = m_strStorageId;
                    treeItem.m_nServiceType = m_nServiceType;
                    // m_strTreeFileId is set to the child's id before the database-only lookup
                    // below, which reads it, so that lookup finds the child's own entries.
                    if(treeItem.getAbsolutePath().equals("/") == true)
                        m_strTreeFileId = "";
                    else
                        m_strTreeFileId =  fileItem.fileId;

                    boolean hasChild = false;
                    ArrayList<FileListItem> tempList = new ArrayList<FileListItem>();
                    // A child has children when its cached listing has any folder other than "..";
                    // uncached folders count as having none.
                    if(getWebFileList(treeItem.getAbsolutePath(), tempList, true) == true)
                    {
                        for(int j=0; j<tempList.size(); j++)
                        {
                            FileListItem tempItem = tempList.get(j);
                            if(tempItem.name.equals("..") == true || tempItem.isFolder == false)
                                continue;

                            hasChild = true;
                            break;
                        }
                    }
                    treeItem.m_bHasChildren = hasChild;
                    treeItem.setParent(parentItem);
                    treeList.add(treeItem);
                }
            }

            if(treeList != null)
            {
                parentItem.setLoaded(true);
                m_tvFileTree.addList(treeList);
            }

            return treeList;
        }
    }

    private class OnFolderItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Tapping the folder already shown only redraws the tree.
            FolderTreeItem treeItem = m_oTreeAdapter.getItem(position);
            if(m_strCurPath.equals(treeItem.getAbsolutePath()) == true && treeItem.m_strFileId.equals(m_strCurFileId) == true)
            {
                m_oTreeAdapter.notifyDataSetChanged();
                return;
            }

            setCurPath(treeItem.getAbsolutePath(), m_nStorageType == 1 ? true : false);
            if(m_nStorageType == 2)
            {
                FileListItem fileItem = new FileListItem();
                fileItem.fileId = treeItem.m_strFileId;
                m_oSelectedItem = fileItem;
                m_strCurFileId = m_oSelectedItem.fileId;
            }
            onUpdateList();
        }
    }
    
    @Override
    public void onClose()
    {
        // Closing the menu stops any drag in the navigation fragment.
        m_oNaviFragment.stopDrag();
    }
    
    /*******************************************************************************************************************
     * cloud 서비스 체크 스레드
     * 서비스 수명 카운트가 소진되면 연결 실패 메시지를 핸들러로 보낸다.
     *******************************************************************************************************************/
    protected class ServiceChecker extends AbstractThread 
    {
         /**
          * Milliseconds per tick. The checker sleeps one tick at a time until the shared life
          * counter reaches 0, then sends message 11 to its handler; with 1000 ms that is about 10
          * seconds. An interrupt ends the current sleep early.
          */
         int MAX_TIMER = 0;
         boolean isRun = false;
         public ServiceChecker(int time, Handler handler)
         {
             super("SVC_CHECKER", handler);
             
             threadType = "SVC_CHECKER";
             MAX_TIMER = time;
             isRun = true;
             // Each checker starts with a full life of 10 ticks.
             m_nServiceLife = 10;
         }
         
         /**
          * Stops the loop and reports completion to AbstractThread.
          */
         public void onTerminate()
         {
             isRun = false;
             super.done();
         }
         
         @Override
         public void run()
         {
             while(isRun)
             {
                 if( m_nServiceLife > 0)
                 {
                     try
                     {
                         m_nServiceLife--;
                        Thread.sleep(MAX_TIMER);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                 }
                 else
                 {
                    CMLog.d(tag, "Service is Not Running ");
                    sendMessage(11, 10, 0, "");
                    break;
                 }
             }
             onTerminate();
         }
    }
    
    /**
     * The dim overlay counts as web progress too.
     */
    protected boolean isWebProgressShowing()
    {
        return (m_oWebProgress != null && m_oWebProgress.isShowing()) || (m_layoutProgress.getVisibility() == View.VISIBLE);
    }
    
    public void setShowSyncPath(boolean show){
        m_bShowSyncPath = show;
    }
    
    private SyncThread  m_oSyncThread = null;
    private SyncHandle      m_oSyncHandle = null;
    /**
     * Starts the sync icon animation only while the sync path is shown; the handler belongs to the
     * looper of the calling thread.
     */
    public void startSyncThread()
    {
        if(getShowSyncPath() == true){
            m_oSyncHandle = new SyncHandle();
            m_oSyncThread = new SyncThread();
            m_oSyncThread.start();
        }
    }
    
    private class SyncHandle extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Icon ids are applied only while the sync folder row is on screen and still flagged
            // as the sync folder.
            if(msg != null && msg.what != 0 && m_lvFileList.getFirstVisiblePosition() <= m_nSyncFolderPosition && m_lvFileList.getLastVisiblePosition() >= m_nSyncFolderPosition ){
                FileListItem item = (FileListItem)m_oFileAdapter.getItem(m_nSyncFolderPosition);
                // 리스트안에있는 Mydocuments에만 애니메이션을 부여한다.
                if(item.isSyncFolder == true)
                {
                    item.syncFolderIconId = msg.what;
                    m_oFileAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    private class SyncThread extends Thread
    {
        /**
         * Seven animation frames, then the synced and the not-synced icons.
         */
        private int[] iconId = { R.drawable.ico_file_mydocuments_sync_01,
                                  R.drawable.ico_file_mydocuments_sync_02,
                                  R.drawable.ico_file_mydocuments_sync_03,
                                  R.drawable.ico_file_mydocuments_sync_04,
                                  R.drawable.ico_file_mydocuments_sync_05,
                                  R.drawable.ico_file_mydocuments_sync_06,
                                  R.drawable.ico_file_mydocuments_sync_07,
                                  R.drawable.ico_file_mydocuments_sync,
                                  R.drawable.ico_file_mydocuments_not};
        private int animationCount = 7;
        private int index = 0;
        private int delay = 100;
        private boolean isCancel = false;
        private boolean isPause = false;

        @Override
        public void run()
        {
            // Ticks every 100 ms while the sync folder is in use and every second otherwise.
            // Unless paused, each tick polls the sync status: a non-zero status steps through the
            // 7 frames, and zero shows the static icon picked by preference key 80, as
            // makeLocalFileList does.
            while(isCancel == false)
            {
                try
                {
                    if(WebStorageAPI.useSyncFolder(FileBaseActivity.this) == true){
                        Thread.sleep(delay);
                    }else{
                        Thread.sleep(1000);
                    }
                    if( (isPause == false) &&
                            (WebStorageAPI.useSyncFolder(FileBaseActivity.this) == true))
                    {
                        WebSyncSettingItem syncItem = WebStorageAPI.WSSyncData;
                        WebStorageAPI webAPI = WebStorageAPI.getInstance();

                        webAPI.updateSyncStatus(getBaseContext(), 0,syncItem.syncID,syncItem.syncToken1,syncItem.syncToken2); 
                    
                        if(m_nSyncFolderPosition >= 0)
                        {
                            // upload, download, synced
                            if(syncItem.syncStatus != 0)
                                m_oSyncHandle.sendEmptyMessage(iconId[index++ % animationCount]);
                            else if( RuntimeConfig.getInstance().getBooleanPreference(FileBaseActivity.this, 80, true))
                                m_oSyncHandle.sendEmptyMessage(iconId[animationCount]);
                            else
                                m_oSyncHandle.sendEmptyMessage(iconId[animationCount+1]);
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Resets so a later run starts from the first frame.
            isCancel = false;
            index = 0;
        }
        
        /**
         * The loop ends after its current sleep.
         */
        public void cancel()
        {
            isCancel = true;
        }
        
        /**
         * While paused the thread only sleeps, once a second.
         */
        public void onPause()
        {
            isPause = true;
            delay = 1000;
        }
        
        public void onResume()
        {
            isPause = false;
            delay = 100;
        }
    }
}
