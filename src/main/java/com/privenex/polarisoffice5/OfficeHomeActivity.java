/*
 * Runs the home screen. It shows a paged grid of recently opened documents, where a long press
 * turns on delete mode, plus a row of shortcut buttons that each start OfficeHomeSwitch with its
 * own list type. It also has title-bar popups for new documents and for settings and help, and a
 * picker for cloud accounts. The view tree is rebuilt by updateLayout whenever m_oHandler receives
 * ORIENTATION_CHANGE. setThumbnailPageInfo then re-reads the recent list and installs a fresh
 * RecentPagerAdapter, which calls makeThumbnailPage once per page. Lifecycle callbacks and
 * onActivityResult chain the logo, registration, recovery and account flows, and m_bLogoCompleted
 * gates thumbnail loading in onResume.
 */
package com.privenex.polarisoffice5;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.notice.NoticeService;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.register.LicenseAgreement;
import com.privenex.common.register.UserRegister;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Implements SdCardListener so that the SdCardEvent receiver registered in onCreate can call
 * isSdCardAction. Implements OnLayoutChangeListener so that size changes of the root view that
 * happen without a rotation, such as entering or resizing split-screen, reach onLayoutChange. Most
 * view references below are replaced every time setLayout runs, because setContentView inflates a
 * new tree; code that caches a view across a rebuild therefore sees the old one.
 */
public class OfficeHomeActivity extends RootActivity implements SdCardListener, View.OnLayoutChangeListener  {
    private String tag = "OfficeHomeActivity";
    /**
     * Static, so its value is shared by every instance of this activity in the process and
     * survives recreation. It is toggled by initWebstorage: the first call sets it and logs a
     * stack trace, and the next call clears it again.
     */
    private static boolean init_registered = false;
    /**
     * Message codes handled by m_oHandler. REMOVE_COMPLETE is posted from the account-removal
     * thread in onRemoveSyncAccount, so its UI work (closing the progress dialog and refreshing
     * the account list) runs on the handler's thread rather than on the worker thread.
     */
    private interface HandleMsg {
        public final static int REMOVE_COMPLETE = 10;
        public final static int ORIENTATION_CHANGE = 11;
        public final static int SET_THUMBNAIL = 12;
        public final static int SET_NOTICE = 13;
    }
    
    /**
     * Integer sizes here and in ThumbnailSize are in units of a screen 720 pixels wide and are
     * scaled by resizePixelByWidth. The float values are dp and go through the Utils dip helpers
     * instead. For example, RECENT_VIEW_PORT_HEIGHT 764 on a 1080-wide reference gives
     * 1080*764/720 = 1146 px.
     */
    private interface LayoutSize {
        // RECENT LAYOUT
        public final static int RECENT_VIEW_PORT_HEIGHT = 764;
        public final static int RECENT_VIEW_LAND_HEIGHT = 379;
        
        // BOTTOM LAYOUT
        public final static float BOTTOM_ICON_MARGIN_LAND = 160.0f;
        public final static float TITLE_BUTTON_WIDTH_PORT = 48.0f;
        public final static float TITLE_BUTTON_WIDTH_LAND = 40.0f;
    }
    
    /**
     * ICON_MARGIN_RATIO is the one value that is not a reference-width size. In multi-window mode
     * it sets the file-type icon to 70 percent of the name row's height. Example for the others:
     * with phoneWidth 1080, IMAGE_HEIGTH becomes 1080*310/720 = 465 px and TEXT_HEIGTH becomes 103
     * px.
     */
    private interface ThumbnailSize {
        // THUMBNAIL
        public final static int VIEW_WITDH = 309;
        public final static int MARGIN = 6;
        public final static int MARGIN_PORT = 48;
        public final static int MARGIN_LAND = 13;
        public final static int VIEW_HEIGTH = 379;
        public final static int IMAGE_HEIGTH = 310;
        public final static int TEXT_HEIGTH = 69;
        public final static int DELETE_HEIGTH = 69;
        public final static int PORT_LEFT_MARGIN = 50;
        public final static int PORT_TOP_MARGIN = 21;
        public final static int LAND_LEFT_MARGIN = 7;
        public final static int LAND_TOP_MARGIN = 51;
        public final static float ICON_MARGIN_RATIO = 0.7f;
    }
    
    /**
     * Delay in milliseconds before the layout is rebuilt after a size change in multi-window mode.
     * In single-window mode onConfigurationChanged sends the message with no delay.
     */
    private final static int MULTIWINDOW_MODE_CHANGED_TIME = 200;
    
    public final float POPUP_RIGHT_MARGIN = 0.0f;
    public final float NEW_FORM_POPUP_WIDTH = 169.0f;
    public final float MORE_POPUP_WIDTH = 144.0f;
    /**
     * Milliseconds to wait after a successful add-account result before the success toast and the
     * reopened cloud popup are shown.
     */
    private final int CLOUD_POPUP_DELAY = 500;
    
    private Point mScreenSize;
    private int m_nOrientation = 0;
    private int m_nThumbnailPortLeftMargin;
    private int m_nThumbnailPortTopMargin;
    private int m_nThumbnailLandLeftMargin;
    private int m_nThumbnailLandTopMargin;
    private int m_nThumbnailViewHeight;
    private int m_nThumbnailImageHeight;
    private int m_nThumbnailTextHeight;
    private int m_nThumbnailDeleteHeight;
    private int m_nRecentViewPortHeight;
    private int m_nRecentViewLandHeight;
        
    // View Pager Adapter Property
    private final static int m_nMaxRecentCount = CMModelDefine.I.MAX_RECENT_COUNT();
    
    // View Components
    private SdCardEvent m_oSDReceiver = null;
    /**
     * Becomes true once the logo activity returns, or at once when the activity is restored from
     * saved state. onResume loads thumbnails and offers document recovery only after this is set.
     */
    private boolean m_bLogoCompleted = false;
    /**
     * Set when the recovery screen returns, so the recovery prompt in onResume appears at most
     * once per activity instance.
     */
    private boolean m_bRecoveryCompleted = false;
    /**
     * Tracks whether the MENU key opened the more-popup. When true, showActionBarMorePopup
     * installs a key listener so that a second MENU press closes the popup; onKeyUp clears the
     * flag once no popup is showing.
     */
    private boolean m_bMenuKeyDown = false;
    /**
     * Left and right margin of the bottom icon row in portrait, set once in onCreate: 60 dp when
     * the model has three home icons and 20 dp otherwise. onLayoutChange reapplies it in portrait.
     */
    private int m_nIconSideMargine = 0;
    /**
     * Locale code from the last configuration. onConfigurationChanged calls setText only when the
     * new locale's code differs from this value.
     */
    private int m_nLocaleCode = 0;
    private Toast m_oToastMsg = null;
    private String m_strToastMsg = null;
    private ProgressDialog m_oProgressDialog = null;
    private Button m_btnButton = null;
    /**
     * Set when a thumbnail tap starts opening a file, so that further taps are ignored until
     * onResume or a failure path in excuteFile clears it.
     */
    private boolean isExecute = false;
    /**
     * True while delete mode is on, meaning one thumbnail shows its delete button in place of its
     * name. Touching elsewhere, pressing BACK, rotating or rebuilding the pages turns it off, and
     * setThumbnailPageInfo resets it.
     */
    private boolean isThumbLongClick = false;
    /**
     * Absolute path of the first file in the temporary save folder, captured in onResume before
     * the recovery screen opens. If that screen returns RESULT_OK, this path is the file that is
     * opened.
     */
    private String m_strOpenPath = null;
    
    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. Every handled message touches views, and the null check simply drops a missing
     * message.
     */
    private Handler m_oHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            if ( msg == null ) {
                return;
            }
            
            switch(msg.what) {
            case HandleMsg.REMOVE_COMPLETE:
                if (m_oProgressDialog != null && m_oProgressDialog.isShowing() ) {
                    m_oProgressDialog.dismiss();
                }
                onPostRemoveAccount();
                break;
                
            case HandleMsg.ORIENTATION_CHANGE:
                updateLayout();
                
                break;
                
            case HandleMsg.SET_THUMBNAIL:
                setThumbnailPageInfo();
                break;
                
            case HandleMsg.SET_NOTICE:
                setNoticeButton();
                break;
            }
            
        }
    };
    
    
    // View Components
    private Runnable m_runToastMsg = new Runnable()
    {
        public void run()
        {
            if ( m_oToastMsg == null ) {
                m_oToastMsg = Toast.makeText( OfficeHomeActivity.this, m_strToastMsg, Toast.LENGTH_SHORT );
                
            } else {
                m_oToastMsg.setText( m_strToastMsg );
            }
            
            m_oToastMsg.show();
        }
    };
    
    // View Components
    private int m_nThumbNailPageNumver = 0;
    /**
     * Loop bound for setNavigatorLayout. Indices that getNAvigatorLayout does not map come back
     * null and are skipped.
     */
    private int m_nMaxThumbNailPage = 6;
    /**
     * Recent files loaded by createThumbnails. Thumbnail views look items up in this list by the
     * index stored in their tag or view id, so those indices stay valid only until the next
     * reload.
     */
    private ArrayList<FileListItem> m_oFileListItems = null;
    
    // Layout Object
    private LinearLayout m_layoutRoot = null;
    private LinearLayout m_layoutNoRecent = null;
    private LinearLayout m_layoutTitle = null;
    private LinearLayout m_layoutRecent = null;
    private LinearLayout m_layoutBottom = null;
    private LinearLayout m_layoutIbBrowser = null;
    private LinearLayout m_layoutIbTypes = null;
    private LinearLayout m_layoutIbFavorites = null;
    private LinearLayout m_layoutIbAllTypes = null;
    private LinearLayout m_layoutIbBroadcast = null;
    private LinearLayout m_layoutTvBrowser = null;
    private LinearLayout m_layoutTvTypes = null;
    private LinearLayout m_layoutTvFavorites = null;
    private LinearLayout m_layoutTvAllTypes = null;
    private LinearLayout m_layoutTvBroadcast = null;
    private TextView m_tvTitle = null;
    private TextView m_tvNoRecent = null;
    private TextView m_tvBrowser = null;
    private TextView m_tvTypes = null;
    private TextView m_tvFavorites = null;
    private TextView m_tvAllTypes = null;
    private TextView m_tvBroadcast = null;
    private ImageButton m_ibBrowser = null;
    private ImageButton m_ibTypes = null;
    private ImageButton m_ibFavorites = null;
    private ImageButton m_ibBroadcast = null;
    private ImageButton m_ibAllTypes = null;
    private ImageButton m_ibNotice = null;
    private ImageButton m_ibNewForm = null;
    private ImageButton m_ibMenuMore = null;
    
    /**
     * Page shown by the pager. setNavigator records it, onResume resets it to 0, and
     * setThumbnailPageInfo restores it after each rebuild so the user stays on the same page.
     */
    private int m_nCurrentThumbnailPage = 0;
    private ViewPager m_vpRecent = null;
    private RecentPagerAdapter m_oRecentAdapter = null;
    
    // File Dialog
    private WebAccountListItem m_oRemoveItem = null;
    private FileManagerDialog m_oFileDialog = null;
    private AccountAdapter m_oAccountAdapter = null;
    
    // popup menu
    private ArrayList<FileActionBarItem> m_oActionList;
    private PopupWindow m_oMenuPopup = null;
    private AlertDialog mCloudsPopup = null;
    /**
     * Horizontal offsets in pixels for the title popups, computed in updateLayout. The more-popup
     * offset can grow further in fitToTheItemWidth when an item is wider than the popup.
     */
    private int m_nOffsetX = 0;
    private int m_nMoreOffsetX = 0;
    /**
     * Counts layout-change callbacks on the root view. onLayoutChange applies margins on five
     * calls in a row, then on the sixth call resets the counter and skips the update.
     */
    private int m_nLayoutChangeCount = 0;
    
    // event listener
    private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener () {
        public void onDismiss() {
            m_oMenuPopup = null;
            m_ibNewForm.setSelected(false);
            m_ibMenuMore.setSelected(false);
        }
    };
    
    /**
     * Shared by the new-form and more popups. Ids 7–9 come from the more menu and 20–26 from the
     * new-form menu. The popup is closed before the action starts.
     */
    private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismissPopupWindow();
            FileActionBarItem actionbar = m_oActionList.get( position );
            
            int contentType;
            RuntimeConfig config = RuntimeConfig.getInstance();
            // Preference 15 holds the folder where new documents are saved; when it is unset, the
            // external storage root is used. The path is passed to the template list as the
            // current file.
            String strSavePath = config.getStringPreference(OfficeHomeActivity.this, 15, null);
            if ( strSavePath == null ) {
                strSavePath =  EnvironmentUtils.getExternalStorageDirectory(OfficeHomeActivity.this).toString();
            }
            
            switch (actionbar.m_nMenuId) {

                case 7:
                    onHelp();
                    break;

                case 8:
                    onSetting();
                    break;

                case 9:
                    onCustomerService();
                    break;

                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    
                    // Maps each new-form menu id to the content type the template list expects:
                    // 20→1, 21→4, 22→3, 23→6, 24→2, 25→5, 26→8. For example, choosing id 25 sends
                    // key_content_type 5.
                    contentType = 1;
                    
                    if ( actionbar.m_nMenuId == 20 )
                    {
                        contentType = 1;
                    } 
                    else if ( actionbar.m_nMenuId == 21 )
                    {
                        contentType = 4;
                    }
                    else if ( actionbar.m_nMenuId == 22 )
                    {
                        contentType = 3;
                    }
                    else if ( actionbar.m_nMenuId == 23 )
                    {
                        contentType = 6;
                    } 
                    else if ( actionbar.m_nMenuId == 24 )
                    {
                        contentType = 2;
                    }
                    else if ( actionbar.m_nMenuId == 25 )
                    {
                        contentType = 5;
                    }
                    else if ( actionbar.m_nMenuId == 26 )
                    {
                        contentType = 8;
                    }
                    
                    // List type 6 makes OfficeHomeSwitch open the template list. The result comes
                    // back under DIALOG_TEMPLATE_LIST, which onActivityResult does not handle.
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                    intent.putExtra( "key_list_type", 6 );
                    intent.putExtra( "key_content_type", contentType );
                    intent.putExtra( "key_current_file", strSavePath );
                    startActivityForResult( intent, PODefine.Request.DIALOG_TEMPLATE_LIST );
                    
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Click handler for the bubble-style cloud popup. A real account opens its file list, and any
     * other row, including a service entry shown when no account exists, starts
     * AddAccountActivity.
     */
    private AdapterView.OnItemClickListener m_oAccountListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            WebAccountListItem item = (WebAccountListItem)m_oAccountAdapter.getItem(position);
            if ( item != null && item.isAccount) {
                Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                intent.putExtra( "key_list_type", 2 );
                intent.putExtra("key_storage_type", 2 );
                intent.putExtra("key_service_type", item.serviceType);
                intent.putExtra("key_account_id", item.name);
                intent.putExtra("key_account_nickname", item.nickName);
                intent.putExtra("key_account_token1", item.authToken1);
                intent.putExtra("key_account_token2", item.authToken2);
                intent.putExtra("key_is_account", item.isAccount);
                startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_CLOUDS );
            }
            else {
                // When there are no accounts, showCloudPopup builds the service entries with
                // serviceType equal to their list index, so the row position passed here matches
                // the entry's service type.
                Intent intent = new Intent(OfficeHomeActivity.this, AddAccountActivity.class);
                intent.putExtra("key_service_type", position);
                startActivityForResult(intent, PODefine.Request.DIALOG_ADD_ACCOUNT);
            }
        }
    };
    
    /**
     * Same routing as m_oAccountListener, but for the AlertDialog version of the cloud picker,
     * which reports the row as which. Unlike the bubble version, it does not pass
     * key_account_nickname.
     */
    private DialogInterface.OnClickListener mOnClickAccountListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            
            WebAccountListItem item = (WebAccountListItem)m_oAccountAdapter.getItem(which);
            if ( item != null && item.isAccount) {
                Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                intent.putExtra( "key_list_type", 2 );
                intent.putExtra("key_storage_type", 2 );
                intent.putExtra("key_service_type", item.serviceType);
                intent.putExtra("key_account_id", item.name);
                intent.putExtra("key_account_token1", item.authToken1);
                intent.putExtra("key_account_token2", item.authToken2);
                intent.putExtra("key_is_account", item.isAccount);
                startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_CLOUDS );
            }
            else {
                Intent intent = new Intent(OfficeHomeActivity.this, AddAccountActivity.class);
                intent.putExtra("key_service_type", which);
                startActivityForResult(intent, PODefine.Request.DIALOG_ADD_ACCOUNT);
            }
        }
    };
    
    /**
     * Runs only after ChinaNetworkCheck reports agreement. It marks the notice as read, opens its
     * URL in the in-app web view or in an external viewer depending on the model flag, then hides
     * the notice icon and stops both title views from reacting to clicks.
     */
    private View.OnClickListener onNoticeListener = new View.OnClickListener() {        
        @Override
        public void onClick(View v) {

            new ChinaNetworkCheck(OfficeHomeActivity.this).onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner()
            {
                @Override
                public void onCancel() {
                }

                @Override
                public void onAgree() {                 
                    m_tvTitle.setClickable( false );
                    m_ibNotice.setClickable( false );
                    NoticeNotifyManager.setNoticeRead(getBaseContext());
                    
                    if (CMModelDefine.B.USE_WEB_VIEW()) {
                        Intent intent = new Intent(getBaseContext(), OfficeWebView.class);
                        intent.putExtra("key_web_url", NoticeNotifyManager.getNoticeUrl());
                        intent.putExtra("key_web_title", R.string.app_name);
                        startActivity(intent);
                    } else {                    
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(NoticeNotifyManager.getNoticeUrl());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    
                    m_ibNotice.setVisibility(View.GONE);
                }
            });
            
        }
    };

    /**
     * Computes the grid shape, the item width and the page count once, in its constructor, from
     * the screen size and the list current at that moment. setThumbnailPageInfo therefore creates
     * a new adapter after every reload rather than notifying the old one.
     */
    private class RecentPagerAdapter extends PagerAdapter {
        
        int columNumber;
        int rowNumber;
        int itemWidth;
        
        int totalThumbNumber;
        int pageThumbNumber;
        int division;
        int remind;
        
        public RecentPagerAdapter() {
            super();

            // Item width is the screen width minus two side margins and the gaps between columns,
            // divided by the column count. Portrait at 1080 px: margins 1080*48/720 = 72 and gap
            // 9, so (1080-144-9)/2 = 463. Landscape at 1920 px: margins 34 and gaps 16, so
            // (1920-68-48)/4 = 451.
            int screenSize = mScreenSize.x;
            if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                columNumber = 4;
                rowNumber = 1;
                itemWidth = (screenSize -
                        (resizePixelByWidth(screenSize, ThumbnailSize.MARGIN_LAND) * 2) -
                        (resizePixelByWidth(screenSize, ThumbnailSize.MARGIN) * (columNumber - 1))) / columNumber;
                
            } else {
                columNumber = 2;
                rowNumber = 2;                     
                itemWidth = (screenSize -
                        (resizePixelByWidth(screenSize, ThumbnailSize.MARGIN_PORT) * 2) -
                        (resizePixelByWidth(screenSize, ThumbnailSize.MARGIN) * (columNumber - 1))) / columNumber;
            }
                
            // fixed thumbnail width on extra large screens
            Configuration config = getResources().getConfiguration();
            // On extra-large screens the width is fixed at the scaled VIEW_WITDH, which ignores
            // the column computation above.
            if ( (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
                itemWidth = resizePixelByWidth(screenSize, ThumbnailSize.VIEW_WITDH);
            }
            
            // Pages are rounded up. For example, 7 items at 4 per page gives division 1 and
            // remainder 3, so 2 pages. An empty list gives 0 pages, and a null list leaves the
            // previous count in place.
            if(m_oFileListItems != null) {
                totalThumbNumber = m_oFileListItems.size();
                if(totalThumbNumber == 0) {
                    m_nThumbNailPageNumver = 0;
                } else {
                    pageThumbNumber = columNumber * rowNumber;
                    division = totalThumbNumber / pageThumbNumber;
                    remind = totalThumbNumber % pageThumbNumber;
                    m_nThumbNailPageNumver = division;
                    if(remind != 0){
                        m_nThumbNailPageNumver++;
                    }
                }
            }
        }
        
        @Override
        public int getCount() {
            return m_nThumbNailPageNumver;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TableLayout pageLayout = new TableLayout(OfficeHomeActivity.this);
            TableLayout.LayoutParams pageParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT);
            
            pageLayout = makeThumbnailPage(position, totalThumbNumber, rowNumber, columNumber, itemWidth-2);
            
            ViewPager viewPage = (ViewPager)container;
            viewPage.addView(pageLayout, 0, pageParams);

            return pageLayout;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }

    /**
     * Builds one pager page as rowNumber TableRows of columNumber inflated cells. The first item
     * index is curPage*4, which matches both grids (2x2 in portrait, 4x1 in landscape). Cells past
     * the end of the list keep their frame but hide the thumbnail, so a partly filled last page
     * keeps the grid's shape. Depends on setThumbnailSize having set the height fields first.
     */
    private TableLayout makeThumbnailPage( int curPage, int totalThumbNumber, int rowNumber, int columNumber, int itemWidth)
    {
        int j = 0;
        int thumbIndex = 0;
        
        thumbIndex = curPage * 4;
        
        TableLayout pageLayout = new TableLayout(this);
        
        pageLayout.setGravity(Gravity.CENTER);
        
        FavoriteListManager favorite = FavoriteListManager.getInstance(this); 
        
        for( int i = 0; i < rowNumber; i++) // row 
        {
            
            TableRow rowLayout = new TableRow(this);
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            
            for( j = 0; j < columNumber; j++) // colum
            {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View recentView =  inflater.inflate(R.layout.po_home_thumbnail, null);

                // Note : ThumbNail Icon Layout
                RelativeLayout thumbnailItem = (RelativeLayout)recentView.findViewById(R.id.home_thumbnail_view);
                // The heights used here come from setThumbnailSize. If they were not set yet they
                // would be 0, and the cells would collapse.
                LinearLayout.LayoutParams thumbViewLayoutparam = new LinearLayout.LayoutParams(itemWidth, m_nThumbnailViewHeight); 
                thumbnailItem.setLayoutParams(thumbViewLayoutparam);

                // Thumbnail Icon LinearLayout
                final LinearLayout thumbnailView = (LinearLayout)recentView.findViewById(R.id.home_thumbnail_layout);
                thumbnailView.setBackgroundResource(R.drawable.home_thumbnail_bg);
                RelativeLayout.LayoutParams thumbLayoutparam = (RelativeLayout.LayoutParams)thumbnailView.getLayoutParams();
                thumbLayoutparam.height = m_nThumbnailViewHeight;
                thumbnailView.setLayoutParams(thumbLayoutparam);
                
                // Thumbnail Image
                ImageView thumbnailImage = (ImageView)recentView.findViewById(R.id.home_thumbnail_image);
                LinearLayout.LayoutParams imageLayoutparam = (LinearLayout.LayoutParams)thumbnailImage.getLayoutParams();
                imageLayoutparam.height = m_nThumbnailImageHeight;
                thumbnailImage.setLayoutParams(imageLayoutparam);

                // File Name
                final TextView thumbnailName = (TextView)recentView.findViewById(R.id.home_thumbnail_name);
                LinearLayout.LayoutParams textLayoutparam = (LinearLayout.LayoutParams)thumbnailName.getLayoutParams();
                textLayoutparam.height = m_nThumbnailTextHeight;
                thumbnailName.setLayoutParams(textLayoutparam);
            
                // In landscape multi-window mode the name row is short, so the name is kept to one
                // line; otherwise it takes two.
                if (isInMultiWindowMode() && m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    thumbnailName.setLines(1);
                }
                else {
                    thumbnailName.setLines(2);
                }

                // Favorite
                ImageView thumbnailFavorite = (ImageView)recentView.findViewById(R.id.home_thumbnail_favorite);
                
                // Delete
                final ImageButton thumbnailDelete = (ImageButton)recentView.findViewById(R.id.home_thumbnail_delete);
                RelativeLayout.LayoutParams deleteLayoutparam = (RelativeLayout.LayoutParams)thumbnailDelete.getLayoutParams();
                deleteLayoutparam.height = m_nThumbnailDeleteHeight;
                thumbnailDelete.setLayoutParams(deleteLayoutparam);
            
                // The delete button's view id is set to the list index, and its click handler
                // reads the index back from the id. Empty cells also receive an id, but it lies
                // past the end of the list, so the range check ignores them.
                thumbnailDelete.setId(thumbIndex);
                thumbnailDelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        int index = ((ImageButton)v).getId();
                        
                        if (index < m_oFileListItems.size()) {
                            FileListItem item = m_oFileListItems.get( index );
                            // Items with an empty path cannot be deleted, so the pages are rebuilt
                            // and a failure toast is shown. Local files (serviceType -1) are
                            // removed from the recent and thumbnail stores by path alone; cloud
                            // files also need their service type and account id.
                            if( item.path.equals("")) {
                                setThumbnailPageInfo();
                                onToastMessage( getString(R.string.po_msg_thumbnail_delete_fail) );
                                
                            } else {
                                String absolutePath = item.getAbsolutePath(OfficeHomeActivity.this);
                                if ( item.serviceType == -1) {
                                    RecentFileManager.getInstance().deleteFile(OfficeHomeActivity.this, absolutePath);
                                    ThumbnailManager.getInstance(OfficeHomeActivity.this).deleteFile(absolutePath);
                                    
                                } else {
                                    RecentFileManager.getInstance().deleteFile(OfficeHomeActivity.this, absolutePath, item.serviceType, item.accountId);
                                    ThumbnailManager.getInstance(OfficeHomeActivity.this).deleteFile(absolutePath, item.serviceType, item.accountId);
                                }
                            }
                            
                            // Rebuilding reloads the list, which drops the deleted item, and
                            // clears isThumbLongClick, which ends delete mode.
                            setThumbnailPageInfo();
                        }
                    }
                } );
                
                if(thumbIndex < totalThumbNumber) {

                    FileListItem item = m_oFileListItems.get( thumbIndex );
                    // The favorite badge is shown only when the favorites store has the item. A
                    // local file is matched by path; a cloud file is matched by path, account id
                    // and the service name looked up in WSConfigDataList.
                    if ( item.serviceType == -1) {
                        if ( favorite.isAddedFavorite( item.getAbsolutePath(this))) {
                            thumbnailFavorite.setVisibility(View.VISIBLE);
                        }
                        
                    } else {
                        if ( WebStorageAPI.WSConfigDataList != null ) {
                            String storageName = WebStorageAPI.WSConfigDataList.get( item.serviceType ).WSName;
                            if( favorite.isAddedWebFavorite(item.getAbsolutePath(this), item.accountId, storageName) ) {
                                thumbnailFavorite.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    
                    if(thumbIndex >= m_oFileListItems.size()){
                        return null;
                    }

                    // Local thumbnails are looked up by File. Cloud thumbnails are looked up by
                    // path, service type and account id, matching the keys used when deleting. A
                    // null result falls back to a placeholder drawable further down.
                    Bitmap thumbBitmap;
                    if (m_oFileListItems.get(thumbIndex).serviceType == -1) {
                        File file = new File( item.getAbsolutePath(this) );
                        thumbBitmap = ThumbnailManager.getInstance(this).getThumbnail(this, file);
                    } else {
                        thumbBitmap = ThumbnailManager.getInstance(this).getThumbnail( 
                                this, m_oFileListItems.get(thumbIndex).getAbsolutePath(this),
                                m_oFileListItems.get(thumbIndex).serviceType, m_oFileListItems.get(thumbIndex).accountId);  
                    }
                    
                    // Only changes the pressed look. While the finger moves, the highlight follows
                    // whether it is still inside the view's drawing rect. Returning false leaves
                    // the event to the normal handlers, so the click and long-click listeners
                    // below still fire.
                    thumbnailView.setOnTouchListener( new View.OnTouchListener() {
                        Rect r = new Rect();
                        boolean result = true;
                                                
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            
                            switch (event.getAction()) {
                            
                            case MotionEvent.ACTION_DOWN:
                              thumbnailName.setTextColor(getResources().getColor(R.color.po_home_file_name_pressed));
                              thumbnailView.setBackgroundResource(R.drawable.home_thumbnail_bg_pressed);
                              break;
                              
                            case MotionEvent.ACTION_UP:
                                thumbnailName.setTextColor(getResources().getColor(R.color.po_home_file_name_normal));
                                thumbnailView.setBackgroundResource(R.drawable.home_thumbnail_bg);
                                v.getDrawingRect(r);
                                
                                result = r.contains((int)event.getX(), (int)event.getY());                                 
                                if(!result){
                                }                              
                                break;
                                  
                            case MotionEvent.ACTION_MOVE:
                                v.getDrawingRect(r);
                                result = r.contains((int)event.getX(), (int)event.getY());
                                
                                if(result) {                           
                                    thumbnailView.setBackgroundResource(R.drawable.home_thumbnail_bg_pressed);
                                    thumbnailName.setTextColor(getResources().getColor(R.color.po_home_file_name_pressed));
                                } else {
                                    thumbnailView.setBackgroundResource(R.drawable.home_thumbnail_bg);
                                    thumbnailName.setTextColor(getResources().getColor(R.color.po_home_file_name_normal));
                                }
                                break;
                                  
                            case MotionEvent.ACTION_CANCEL:
                                thumbnailName.setTextColor(getResources().getColor(R.color.po_home_file_name_normal));
                                thumbnailView.setBackgroundResource(R.drawable.home_thumbnail_bg);
                            break;
                                  
                            }
                            return false; 
                        }                      
                    });
                                    
                    thumbnailView.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            // In delete mode a tap cancels the mode. Otherwise the list index from
                            // the tag is opened, and isExecute blocks a second launch until it is
                            // cleared.
                            if ( isThumbLongClick ) {
                                setThumbnailPageInfo();
                                onToastMessage( getString(R.string.fm_err_canceled_by_user) );
                            }
                            else {                                                               
                                int viewTag = -1;
                                if(view.getTag() != null) {
                                    viewTag = (Integer)view.getTag();
                                }
                                
                                if (viewTag != -1 && !isExecute) {
                                    isExecute = true;
                                    excuteFile(viewTag);
                                }
                            }
                        }
                    } );
                    
                    thumbnailView.setOnLongClickListener( new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick( View v ) {
                            
                            // The first long press puts the thumbnails into delete mode (name
                            // hidden, delete button shown); sample items with an empty path never
                            // enter it, and the user is told they cannot be deleted. A long press
                            // while delete mode is on cancels it.
                            if (!isThumbLongClick ) {
                                
                                int index = (Integer)v.getTag();
                                FileListItem item = m_oFileListItems.get( index );
                                if( item.path.equals("") ) {
                                    onToastMessage( getString(R.string.po_msg_thumbnail_delete_fail) );
                                } else {
                                    isThumbLongClick = true;
                                    thumbnailName.setVisibility(View.GONE);
                                    thumbnailDelete.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                setThumbnailPageInfo();
                                onToastMessage( getString(R.string.fm_err_canceled_by_user) );
                            }
                            return true;
                        }
                    });
                    // The tag holds the list index for the click and long-click handlers. It is
                    // set only on cells that have an item, so empty cells never carry an index.
                    thumbnailView.setTag(thumbIndex);
                    
                    // A bitmap taller than it is wide gets the portrait padding, so it is framed
                    // narrower; anything else gets the landscape padding.
                    if(thumbBitmap != null) {
                        thumbnailImage.setImageBitmap(thumbBitmap);
                        if ( thumbBitmap.getHeight() > thumbBitmap.getWidth() ) {
                            thumbnailImage.setPadding(   m_nThumbnailPortLeftMargin, m_nThumbnailPortTopMargin
                                                       , m_nThumbnailPortLeftMargin, m_nThumbnailPortTopMargin  );
                        }
                        else {
                            thumbnailImage.setPadding(   m_nThumbnailLandLeftMargin, m_nThumbnailLandTopMargin
                                                       , m_nThumbnailLandLeftMargin, m_nThumbnailLandTopMargin  );
                        }
                    }
                    else {
                        Drawable dummyThumbnail;
                        boolean isPortBitmap = false;
                        // Without a bitmap, a placeholder is chosen by file type: codes 2 or 5 get
                        // the slide art, 3 or 6 get the sheet art, 8 gets the text art, and
                        // everything else gets the word/pdf art. The text and word/pdf
                        // placeholders use the portrait padding.
                        int nType = FileUtils.getTypeByFileName(m_oFileListItems.get(thumbIndex).getFullFileName());
                        
                        if ( nType == 2 || nType == 5 ) {
                            dummyThumbnail = getResources().getDrawable( R.drawable.home_thumbnail_dummybg_slide );
                            dummyThumbnail.setCallback(null);
                        } 
                        else if ( nType == 3 || nType == 6 ) {
                            dummyThumbnail = getResources().getDrawable( R.drawable.home_thumbnail_dummybg_sheet );
                            dummyThumbnail.setCallback(null);
                        }
                        else if ( nType == 8 ) {
                            dummyThumbnail = getResources().getDrawable( R.drawable.home_thumbnail_dummybg_txt );
                            dummyThumbnail.setCallback(null);
                            isPortBitmap = true;
                        }
                        else {
                            dummyThumbnail = getResources().getDrawable( R.drawable.home_thumbnail_dummybg_wordpdf );
                            dummyThumbnail.setCallback(null);
                            isPortBitmap = true;
                        }

                        thumbnailImage.setImageDrawable(dummyThumbnail);
                        if ( isPortBitmap ) {
                            thumbnailImage.setPadding(   m_nThumbnailPortLeftMargin, m_nThumbnailPortTopMargin
                                                       , m_nThumbnailPortLeftMargin, m_nThumbnailPortTopMargin  );
                        }
                        else {
                            thumbnailImage.setPadding(   m_nThumbnailLandLeftMargin, m_nThumbnailLandTopMargin
                                                       , m_nThumbnailLandLeftMargin, m_nThumbnailLandTopMargin  );
                        }

                    }
                    
                    // FIT_XY stretches the image to fill the area left inside the padding chosen
                    // above.
                    thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    
                    // check file name mode
                    if (RuntimeConfig.getInstance().getBooleanPreference(this, 13, true)) {
                        thumbnailName.setText( m_oFileListItems.get(thumbIndex).getFullFileName() );
                    } 
                    else {
                        thumbnailName.setText( m_oFileListItems.get(thumbIndex).name );
                    }
                    
                    
                    thumbnailName.setPadding( (int)Utils.dipToPx( this, 7 ), 0 , (int)Utils.dipToPx( this, 7 ), 0);
                    thumbnailName.setCompoundDrawablePadding( (int)Utils.dipToPx( this, 4.5f ) );
                    
                    // The post-increment moves thumbIndex on to the next cell. Because this
                    // happens only in the branch with an item, empty cells keep pointing past the
                    // end of the list.
                    int imageId = getDocumentTypeIcon( m_oFileListItems.get(thumbIndex++).getFullFileName() );
                    if ( imageId != 0 ) {
                        Drawable drawable = getResources().getDrawable(imageId);
                        int imageSize = drawable.getIntrinsicWidth(); 
                        
                        // In multi-window mode the icon is sized from the row height instead of
                        // its own width. For example, a 103 px name row gives an icon of
                        // (int)(103*0.7) = 72 px.
                        if (isInMultiWindowMode()) {
                           imageSize = (int) (m_nThumbnailTextHeight * ThumbnailSize.ICON_MARGIN_RATIO);
                        }

                        drawable.setBounds(0, 0, imageSize, imageSize);
                        thumbnailName.setCompoundDrawables(drawable, null, null, null);
                    }
                    else {
                        // This branch runs only when getDocumentTypeIcon returned 0. Passing
                        // resource 0 removes any left drawable.
                        thumbnailName.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
                    }
                } else {
                    thumbnailView.setVisibility(View.GONE);
                }
                
                // Set Thumbnail Margin
                TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                                                                        TableRow.LayoutParams.WRAP_CONTENT, 
                                                                        TableRow.LayoutParams.WRAP_CONTENT);
                
                // Note : thumbnail 좌우 margine
                int getPhoneWidth = getResources().getDisplayMetrics().widthPixels;
                // In landscape the display height is used, so the spacing scales from the width
                // the device has when upright, the same rule setThumbnailSize follows.
                if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    getPhoneWidth = getResources().getDisplayMetrics().heightPixels;
                
                // Each cell gets a scaled left margin of MARGIN. The first cell's margin is added
                // on top of the row's own side margin.
                rowLayoutParams.leftMargin = resizePixelByWidth( getPhoneWidth, ThumbnailSize.MARGIN );
                rowLayout.addView(recentView, rowLayoutParams);
            }

            TableLayout.LayoutParams xlayoutPrms = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            
            // Note : row 상호간 Thumbnail Vertical Margin
            int getPhoneWidth = getResources().getDisplayMetrics().widthPixels;
            if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
                getPhoneWidth = getResources().getDisplayMetrics().heightPixels;
            
            // Every row except the last gets a bottom margin, so there is a gap between rows but
            // none below the grid. Side margins depend on the orientation, as in the adapter's
            // width formula.
            if( i != rowNumber - 1 )
                xlayoutPrms.bottomMargin = resizePixelByWidth( getPhoneWidth, ThumbnailSize.MARGIN );
            
            // Set Page Layout Side Margin
            if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
                xlayoutPrms.leftMargin = resizePixelByWidth( getPhoneWidth, ThumbnailSize.MARGIN_PORT );
                xlayoutPrms.rightMargin = resizePixelByWidth( getPhoneWidth, ThumbnailSize.MARGIN_PORT );
            }
            else {
                xlayoutPrms.leftMargin = resizePixelByWidth(getPhoneWidth, ThumbnailSize.MARGIN_LAND);
                xlayoutPrms.rightMargin = resizePixelByWidth(getPhoneWidth, ThumbnailSize.MARGIN_LAND);
            }
            
            pageLayout.addView(rowLayout, xlayoutPrms);
        }
        
        return pageLayout;
    }
    
    /**
     * Scales all thumbnail and recent-area heights from the width the device has when upright: in
     * landscape the display height is used. For example, with phoneWidth 1080, VIEW_HEIGTH becomes
     * 1080*379/720 = 568 px. updateLayout calls this before any page is built.
     */
    private void setThumbnailSize() {
        Display display = getWindowManager().getDefaultDisplay();
        int phoneWidth = display.getWidth();
        if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE )
            phoneWidth = display.getHeight();
        
        m_nRecentViewPortHeight = resizePixelByWidth( phoneWidth, LayoutSize.RECENT_VIEW_PORT_HEIGHT );
        m_nRecentViewLandHeight = resizePixelByWidth( phoneWidth, LayoutSize.RECENT_VIEW_LAND_HEIGHT );

        m_nThumbnailViewHeight = resizePixelByWidth( phoneWidth, ThumbnailSize.VIEW_HEIGTH );
        m_nThumbnailImageHeight = resizePixelByWidth( phoneWidth, ThumbnailSize.IMAGE_HEIGTH );
        m_nThumbnailTextHeight = resizePixelByWidth( phoneWidth, ThumbnailSize.TEXT_HEIGTH );
        m_nThumbnailDeleteHeight = resizePixelByWidth( phoneWidth, ThumbnailSize.DELETE_HEIGTH );
        
        m_nThumbnailPortTopMargin = resizePixelByWidth( phoneWidth, ThumbnailSize.PORT_TOP_MARGIN );
        m_nThumbnailPortLeftMargin = resizePixelByWidth( phoneWidth, ThumbnailSize.PORT_LEFT_MARGIN );
        m_nThumbnailLandTopMargin = resizePixelByWidth( phoneWidth, ThumbnailSize.LAND_TOP_MARGIN );
        m_nThumbnailLandLeftMargin = resizePixelByWidth( phoneWidth, ThumbnailSize.LAND_LEFT_MARGIN );
    }
    
    
    /**
     * Replaces m_oFileListItems with a fresh list from RecentFileManager, first clearing the old
     * list. It shows the no-recent layout when the result is null or empty and hides it otherwise.
     */
    private void createThumbnails() {
        CMLog.d( tag, "createThumbnails()" );
        
        // get ArrayList 
        if ( m_oFileListItems != null ) {
            m_oFileListItems.clear();
        }
                
        m_oFileListItems = RecentFileManager.getInstance().getRecentFiles(this);
        if ( m_oFileListItems == null || m_oFileListItems.size() == 0 ){
            m_layoutNoRecent.setVisibility(View.VISIBLE);
        }
        else {
            m_layoutNoRecent.setVisibility(View.GONE);
        }
    }
    
    /**
     * Takes the text after the last dot, lower-cased, and returns the icon for it. For example,
     * "Report.DOCX" gives the docx icon, and "notes" with no dot gives an empty extension and
     * returns 0. Any extension not listed also returns 0.
     */
    private int getDocumentTypeIcon( String a_strFileName ) {
        
        String ext = "";

        int idx_ext = a_strFileName.lastIndexOf('.');       
        {
            if( idx_ext < 0 )
                ext="";
            else
                ext = a_strFileName.substring(idx_ext+1).toLowerCase();
        }

        if (        ext.toLowerCase().equals( "doc" ) || ext.toLowerCase().equals( "dot" )  ) {
            return R.drawable.home_ico_file_doc;
        } else if ( ext.toLowerCase().equals( "docx" ) || ext.toLowerCase().equals( "dotx" )) {
            return R.drawable.home_ico_file_docx;
        } else if ( ext.toLowerCase().equals( "ppt" ) || ext.toLowerCase().equals( "pot" )  ) {
            return R.drawable.home_ico_file_ppt;
        } else if ( ext.toLowerCase().equals( "pptx" ) || ext.toLowerCase().equals( "potx" ) ) {
            return R.drawable.home_ico_file_pptx;
        } else if ( ext.toLowerCase().equals( "pps" ) || ext.toLowerCase().equals( "ppsx" )  ) {
            return R.drawable.home_ico_file_pps;
        } else if ( ext.toLowerCase().equals( "xls" ) || ext.toLowerCase().equals( "xlt" ) ) {
            return R.drawable.home_ico_file_xls;
        } else if ( ext.toLowerCase().equals( "xlsx" ) || ext.toLowerCase().equals( "xltx" ) ) {
            return R.drawable.home_ico_file_xlsx;
        } else if ( ext.toLowerCase().equals( "pdf" )  ) {
            return R.drawable.home_ico_file_pdf;
        } else if ( ext.toLowerCase().equals( "txt" ) || ext.toLowerCase().equals( "asc" )  ) {
            return R.drawable.home_ico_file_txt;
        } else if ( ext.toLowerCase().equals( "hwp" )  ) {
            return R.drawable.home_ico_file_hwp;
        } else if ( ext.toLowerCase().equals( "rtf" )  ) {
            return R.drawable.home_ico_file_rtf;
        } else if ( ext.toLowerCase().equals( "csv" )  ) {
            return R.drawable.home_ico_file_csv;
        }
        
        return 0;
    }
    
    /**
     * Does nothing when aPageIndex is not below the page count. Otherwise it gives that indicator
     * the focus image, gives the rest the normal image, and records the index as the current page.
     */
    public void setNavigator(int aPageIndex) {
        CMLog.d(tag, "setNavigator() aItemIndex = " + aPageIndex);
        
        if ( aPageIndex < m_nThumbNailPageNumver ) {
            for ( int i = 0; i < m_nThumbNailPageNumver; ++i ) {
                ImageView ivNavi = getImageView(i);
                if ( ivNavi != null ) {
                    if ( i == aPageIndex ) {
                        m_nCurrentThumbnailPage = aPageIndex;
                        ivNavi.setImageResource(R.drawable.home_indicator_focus);
                    } else {
                        ivNavi.setImageResource(R.drawable.home_indicator_normal);
                    }
                }
            }
        }
    }
    
    /**
     * Shows an indicator for each existing page and hides the rest, up to m_nMaxThumbNailPage.
     */
    public void setNavigatorLayout() {
        CMLog.d(tag, "setNavigatorLayout()");
        
        for ( int i = 0; i < m_nMaxThumbNailPage; ++i ) {
            LinearLayout llNavi = getNAvigatorLayout(i);
            if ( llNavi != null ) {
                if ( i < m_nThumbNailPageNumver ) {
                    llNavi.setVisibility(View.VISIBLE);
                } else {
                    llNavi.setVisibility(View.GONE);
                }
            }
        }    
    }
    
    /**
     * Maps a page index to its indicator container view. Any index other than 0–4 returns null,
     * and callers skip it.
     */
    public LinearLayout getNAvigatorLayout(int aPageIndex) {
        LinearLayout llNavi = null;
        switch (aPageIndex) {
            case 0:
                llNavi = (LinearLayout)findViewById(R.id.ll_navi_01);
                break;
            case 1:
                llNavi = (LinearLayout)findViewById(R.id.ll_navi_02);
                break;
            case 2:
                llNavi = (LinearLayout)findViewById(R.id.ll_navi_03);
                break;
            case 3:
                llNavi = (LinearLayout)findViewById(R.id.ll_navi_04);
                break;
            case 4:
                llNavi = (LinearLayout)findViewById(R.id.ll_navi_05);
                break;
        }
        
        return llNavi;
    }
    
    /**
     * Maps a page index to its indicator image view. Any index other than 0–4 returns null, and
     * setNavigator skips it.
     */
    public ImageView getImageView(int aItemIndex) {
        ImageView ivNavi = null;
        switch (aItemIndex) {
            case 0:
                ivNavi = (ImageView)findViewById(R.id.navi_01);
                break;
            case 1:
                ivNavi = (ImageView)findViewById(R.id.navi_02);
                break;
            case 2:
                ivNavi = (ImageView)findViewById(R.id.navi_03);
                break;
            case 3:
                ivNavi = (ImageView)findViewById(R.id.navi_04);
                break;
            case 4:
                ivNavi = (ImageView)findViewById(R.id.navi_05);
                break;
        }
        
        return ivNavi;
    }
    
    /**
     * Opens the recent item at a_nIndex in one of three ways. A bundled sample (empty path) is
     * copied out of the assets and handed to the launcher as a template. A local file is launched
     * directly. A cloud file goes through FileSyncActivity. Every failure path clears isExecute so
     * that the thumbnail can be tapped again.
     */
    public final void excuteFile(int a_nIndex) {
        CMLog.d(tag, "excuteFile(), a_nIndex = " + a_nIndex);
        
        // A negative index, a null list or a null entry skips the launch and releases isExecute.
        if( a_nIndex >= 0 && m_oFileListItems != null && m_oFileListItems.get(a_nIndex) != null  ) {
            FileListItem item = m_oFileListItems.get(a_nIndex);
            if( m_oFileListItems.get(a_nIndex).path.equals("") ) {
                AssetManager assetManager = getResources().getAssets(); 
                InputStream iStream;
                try {
                    // Under a Chinese default locale, the asset name gets "_chn" before its
                    // extension. For example, "Guide.docx" is read from "sample/Guide_chn.docx".
                    if ( Locale.getDefault().toString().startsWith(Locale.CHINESE.toString()) ) {
                        String fullName = item.getFullFileName();
                        int idx = fullName.lastIndexOf(".");
                        String name = fullName.substring(0, idx);
                        String ext = fullName.substring(idx);
                        String realName = name + "_chn" + ext;
                        
                        iStream = assetManager.open("sample/" + realName);
                    }
                    else {
                        String fullName = item.getFullFileName();
                        int idx = fullName.lastIndexOf(".");
                        String name = fullName.substring(0, idx);
                        String ext = fullName.substring(idx);
                        String realName = name + ext;
                        
                        iStream = assetManager.open("sample/" + realName);
                    }
                    
                    // The asset is copied to a temporary file in the cache directory, with prefix
                    // "sample" and the item's extension; createTempFile makes the name unique.
                    File defaultDir = getCacheDir();
                    if(defaultDir.exists() == false)
                        defaultDir.mkdir();
                    
                    File newFile = File.createTempFile
                           ("sample", "."+item.ext, defaultDir);
                     
                    FileOutputStream oStream = new FileOutputStream(newFile);
                    
                    byte[] buf = new byte[1024];
                    int numread = 0;
                         
                    // Copies in 1 KB chunks until read returns zero or -1.
                    while (true) {
                         numread = iStream.read(buf);
                         if (numread <= 0)
                             break;
                         oStream.write(buf, 0, numread);
                    }
                         
                    iStream.close();
                    oStream.close();
                    
                    String strFilePath = newFile.getAbsolutePath();
                    // The launcher receives the temporary copy as key_template_file, and a path
                    // under the external storage root, with the sample's name, as key_new_file.
                    // Because the absolute path of a created file is never empty, INTCMD ends up
                    // as 3.
                    File newFile1 = new File(EnvironmentUtils.getExternalStorageDirectory(this).toString() , item.getFullFileName());
                    
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeLauncherActivity.class );
                    intent.putExtra( "INTCMD", 0 );
                    intent.putExtra( "key_new_file", newFile1.getAbsolutePath() );
                    
                    if ( strFilePath != null && strFilePath.length() != 0 ) {
                        intent.putExtra( "INTCMD", 3 );
                        intent.putExtra( "key_template_file", strFilePath );
                    }
                    
                    startActivity( intent );
                    
                } catch (IOException e) {
                    isExecute = false;
                }
            } else {
                // A local file is launched directly, and its recent-list entry is refreshed in the
                // database.
                if( item.serviceType == -1 ) {
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeLauncherActivity.class );
                    intent.putExtra( "INTCMD", 0 );
                    intent.putExtra( "key_filename", item.getAbsolutePath(this) );
                    startActivity( intent );
                    
                    RecentFileManager.getInstance().InsertFileInfoToDB(this, item.getAbsolutePath(this) );
                    
                } else {
                    // get network state
                    boolean networCheckFlag = Utils.isNetworkConnected(OfficeHomeActivity.this);
                    
                    // network off
                    if(networCheckFlag == false) {
                        // Without a network connection, a cloud file cannot be opened, so only a
                        // toast is shown and the tap guard is released.
                        onToastMessage( getString( R.string.cm_err_network_connect ));
                        isExecute = false;
                        
                    } else {
                        // insert file in recent file DB
                        RecentFileManager.getInstance().InsertFileInfoToDB(this, 
                                item.getAbsolutePath(this), item.size, item.updateTime, item.serviceType, item.accountId, 
                                item.fileId, item.parentFileId, item.contentSrc );
                        
                        // Records the file as recent before syncing, then asks FileSyncActivity to
                        // fetch it. onActivityResult turns the sync's cancel or fail result into a
                        // toast. isExecute stays set here until onResume.
                        Intent intent = new Intent( OfficeHomeActivity.this, FileSyncActivity.class );
                        intent.putExtra( "key_sync_current_file", item.getAbsolutePath(this) ); // full path
                        intent.putExtra( "key_sync_file_path", item.path ); // remote file path
                        intent.putExtra( "key_sync_target_id", item.parentFileId );
                        intent.putExtra( "key_sync_file_id", item.fileId );
                        intent.putExtra( "key_sync_storage_id", item.accountId );
                        intent.putExtra( "key_contentsrc", item.contentSrc );
                        intent.putExtra( "key_sync_service_type", item.serviceType );
                        intent.putExtra( "key_sync_updatetime", item.updateTime );
                        intent.putExtra( "key_sync_size", item.size );
                        startActivityForResult( intent, PODefine.Request.DIALOG_OPEN_DOCUMENT );
                    }
                }
            }
        } 
        
        else {
            isExecute = false;
        }
    }
    
    /**
     * Hides each shortcut's icon layout and label layout together when the model turns that
     * shortcut off, so the remaining shortcuts keep their labels aligned.
     */
    private void setIconVisibility() {
        if( !CMModelDefine.HOME.USE_BROWSER() ) {
            m_layoutIbBrowser.setVisibility(View.GONE);
            m_layoutTvBrowser.setVisibility(View.GONE);
        }
        
        if( !CMModelDefine.HOME.USE_TYPES() ) {
            m_layoutIbTypes.setVisibility(View.GONE);
            m_layoutTvTypes.setVisibility(View.GONE);
        }
        
        if( !CMModelDefine.HOME.USE_FAVORITE() ) {
            m_layoutIbFavorites.setVisibility(View.GONE);
            m_layoutTvFavorites.setVisibility(View.GONE);
        }
        
        if( !CMModelDefine.HOME.USE_ALLTYPES() ) {
            m_layoutIbAllTypes.setVisibility(View.GONE);
            m_layoutTvAllTypes.setVisibility(View.GONE);
        }
        
        if( !CMModelDefine.HOME.USE_BROADCAST(this) ) {
            m_layoutIbBroadcast.setVisibility(View.GONE);
            m_layoutTvBroadcast.setVisibility(View.GONE);
        }
    }
    
    /**
     * Looks up the title and label views again and sets their text from resources, so a locale
     * change shows new strings without rebuilding the whole layout. It also resets the title's
     * height to wrap content and centers it vertically.
     */
    private void setText() {
        m_layoutTitle = (LinearLayout)findViewById( R.id.cm_title_bar );
        m_layoutBottom = (LinearLayout)findViewById(R.id.home_bottom);
        
        m_tvTitle = (TextView)findViewById( R.id.cm_title_text );
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
        layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        m_tvTitle.setLayoutParams(layoutParam);
        
        m_layoutTvBrowser = (LinearLayout)findViewById(R.id.ll_home_tv_browser);
        m_layoutTvTypes = (LinearLayout)findViewById(R.id.ll_home_tv_types);
        m_layoutTvFavorites = (LinearLayout)findViewById(R.id.ll_home_tv_favorites);
        
        m_tvNoRecent = (TextView)findViewById( R.id.home_no_recent_text );
        m_tvBrowser = (TextView)findViewById( R.id.home_tv_browser );
        m_tvTypes =  (TextView)findViewById( R.id.home_tv_types );
        m_tvFavorites =  (TextView)findViewById( R.id.home_tv_favorites );
        m_tvAllTypes =  (TextView)findViewById( R.id.home_tv_all_types );
        m_tvBroadcast =  (TextView)findViewById( R.id.home_tv_broadcast );
        
        m_tvNoRecent.setText( R.string.fm_msg_no_recent );
        m_tvBrowser.setText( R.string.po_title_browser );
        m_tvTypes.setText( R.string.po_title_types );
        m_tvFavorites.setText( R.string.po_title_favorite );
        m_tvAllTypes.setText( R.string.po_title_all_types );
        m_tvBroadcast.setText( R.string.po_title_broadcast );
    }
    
    /**
     * Looks the notice button up again on every call, because setLayout replaces the views. With a
     * new notice, the title and the icon both open it; without one, both are made unclickable.
     */
    private void setNoticeButton() {
        m_ibNotice = (ImageButton)findViewById(R.id.title_notice);
        if(NoticeNotifyManager.hasNewNotice()){
            m_ibNotice.setVisibility(View.VISIBLE);
            m_tvTitle.setOnClickListener( onNoticeListener );
            m_ibNotice.setOnClickListener( onNoticeListener );
        }else{
            m_ibNotice.setVisibility(View.GONE);
            m_tvTitle.setClickable( false );
            m_ibNotice.setClickable( false );
        }
    }
    
    @Override
    public void onCreate(Bundle saveInstanceState) {
        CMLog.w( tag, "onCreate()" );
        super.onCreate(saveInstanceState);
        
        // init orientation
        m_nOrientation = getResources().getConfiguration().orientation;
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        // The screen size is taken from the configuration's dp size multiplied by density.
        // onConfigurationChanged compares against this value to detect real size changes.
        float density = getResources().getDisplayMetrics().density;
        mScreenSize = new Point( (int) (getResources().getConfiguration().screenWidthDp * density),
                                 (int) (getResources().getConfiguration().screenHeightDp * density) );

        // get icon side margin
        int count = CMModelDefine.HOME.MAX_HOME_COUNT();
        if( count == 3) {
            m_nIconSideMargine = (int)Utils.dipToPx( this, 60.0f );
        }
        else {
            m_nIconSideMargine = (int)Utils.dipToPx( this, 20.0f );
        }

        // initWebstorage runs on a separate thread one second after creation.
        new Thread( new Runnable() {
            public void run() {
                // Note : Webstorage SDK init
                try { Thread.sleep( (long)1000.0 ); } catch ( InterruptedException e ) { e.printStackTrace(); }
                initWebstorage();
            }
        }).start();


        // Clears the cloud API state, the stored storage paths and the cached cloud file records
        // at every creation, so nothing carries over from an earlier instance.
        WebStorageAPI webAPI = WebStorageAPI.getInstance();
        webAPI.clear( this );
        
        StoragePathManager storagePathManager = StoragePathManager.getInstance();
        storagePathManager.clearStoragePath();
        
        WebFileManager webManager = WebFileManager.getInstance(this);
        webManager.deleteAll();
        
        // The logo is shown only on a fresh start; its result drives registration and sets
        // m_bLogoCompleted. When state is restored the logo is skipped and thumbnails may load at
        // once.
        if ( saveInstanceState == null ) {   
            Intent intent = new Intent( this, OfficeMainLogo.class );
            intent.putExtra( "key_show_time", 2000 );
            startActivityForResult(intent, PODefine.Request.DIALOG_SHOW_LOGO);
        } else {
            m_bLogoCompleted = true;
        }
        
        // Clearing preference 3 makes the browser button fall back to the save folder in
        // preference 15, instead of the last browsed folder, after a restart. Preference 95 is
        // reset to 0.
        RuntimeConfig config = RuntimeConfig.getInstance();
        config.setStringPreference(this, 3, null);
        config.setIntPreference(this, 95, 0);

        // set SD Card Listener
        m_oSDReceiver = new SdCardEvent();
        // onDestroy unregisters this receiver. The filter comes from getSdcardIntentFilter.
        m_oSDReceiver.setSdListener( this );
        this.registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );

        deleteAPKFile();

        // thumbnail view
        try {
            // The first layout is not built directly here: ORIENTATION_CHANGE makes the handler
            // call updateLayout, which inflates the views and fills the thumbnails.
            m_oHandler.sendEmptyMessage( HandleMsg.ORIENTATION_CHANGE );                
        } catch (InflateException e) {
            finish();
        } catch (OutOfMemoryError e) {
            Toast.makeText( getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        // Note for DB Cache
        FavoriteListManager.getInstance(this).syncCacheDataFromDB();
        // Reloads the favorites cache from the database so the favorite badges are current, and
        // removes files left over from sharing.
        FileSharer.deleteShareFiles(this);
    }
    
    @Override
    public void onPause() { 
        CMLog.w( tag, "onPause()" );
       
        // Closes any title or cloud popup before pausing, so none stays attached after the
        // activity leaves the screen.
        dismissPopupWindow();
        super.onPause();
    }
    
    @Override
    public void onResume() { 
        
        CMLog.w(tag, "onResume()");
        deleteAPKFile();
        
        CMLog.d(tag, "m_bLogoCompleted = " + m_bLogoCompleted);
        
        // thumbnail view
        if ( m_bLogoCompleted ) {
            try {
                // Each resume starts from page 0 with the tap guard and delete mode cleared, then
                // rebuilds the pages through the handler so that files opened meanwhile appear in
                // the recent list.
                m_nCurrentThumbnailPage = 0;
                isExecute = false;
                isThumbLongClick = false;
                m_oHandler.sendEmptyMessage( HandleMsg.SET_THUMBNAIL );
            }
            catch (InflateException e) {
                finish();
                
            } catch (OutOfMemoryError e) {
                Toast.makeText( getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());                  
            }
        }
        
        // google drive
        if (WebStorageAPI.WSConfigDataList != null) {
            // If any configured service has the same name as the DeviceConfig.GoogleDrive service,
            // its account handling runs once per resume.
            for (int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
                if (WebStorageAPI.WSConfigDataList.get(i).WSName.equals(DeviceConfig.GoogleDrive.getServiceName())) {
                    DeviceConfig.GoogleDrive.manageAccount(this);
                    break;
                }
            }
        }
        
        // notice icon update
        m_oHandler.sendEmptyMessage( HandleMsg.SET_NOTICE );

        // Offered only after the logo, only once per instance, and only when Utils reports a
        // document to recover. The first entry of the temporary save folder is kept in
        // m_strOpenPath and opened if the recovery screen returns RESULT_OK.
        if ( m_bLogoCompleted && !m_bRecoveryCompleted && Utils.isDocumentRecovery(this)) {
            String tempSaveFolder = CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH();
    
            File parentFile = new File(tempSaveFolder);
            File[] fileList = parentFile.listFiles();

            m_strOpenPath = fileList[0].getAbsolutePath();
            
            Intent intent = new Intent(this, OfficeRecoveryActivity.class);
            startActivityForResult( intent, PODefine.Request.DIALOG_AUTO_RECOVERY );
        }

        super.onResume();
    }
    
    @Override
    public void onDestroy() { 
        // unregister sd card Listener
        CMLog.w( tag ,"onDestroy()" );
        
        if ( m_oSDReceiver != null ) {
            this.unregisterReceiver( m_oSDReceiver );
        }
        
        // stop notice service
        Intent stopService = new Intent(this, NoticeService.class);
        stopService(stopService);
        
        Utils.unbindDrawables(  findViewById(R.id.RootView) );
        System.gc();

        if (m_oHandler != null) {
            // Drops any pending handler messages and runnables, such as toasts, delayed rebuilds
            // or the cloud-popup delay, so none of them runs against the destroyed views.
            m_oHandler.removeCallbacksAndMessages(null);
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared and rebuilt every time it is shown, so a model flag that changes
        // between showings takes effect.
        menu.clear();
        setMenuItems(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 7, 8 and 9 are the ones setMenuItems adds, and they reach the same actions as the
        // more-popup. Any other id goes to the superclass.
        switch (item.getItemId()) {

            case 7:
                onHelp();
                break;

            case 8:
                onSetting();
                break;

            case 9:
                onCustomerService();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CMLog.w( tag, "onConfigurationChanged()" );

        int locale = Utils.getLocaleType(newConfig.locale);
        // Only a change of locale type refreshes the texts; other configuration changes leave them
        // alone.
        if(m_nLocaleCode != locale) {
            m_nLocaleCode = locale;
            setText();
        }

        float density = getResources().getDisplayMetrics().density;
        Point newScreenSize = new Point( (int) (newConfig.screenWidthDp * density),
                (int) (newConfig.screenHeightDp * density) );

        // The layout is rebuilt only when the pixel size actually changes, as on rotation or a
        // multi-window resize. In multi-window mode the rebuild is delayed by
        // MULTIWINDOW_MODE_CHANGED_TIME; otherwise it runs on the next handler turn.
        if (newScreenSize.x != mScreenSize.x || newScreenSize.y != mScreenSize.y) {
            mScreenSize = newScreenSize;
            dismissPopupWindow();

            try {
                if (isInMultiWindowMode()) {
                    m_oHandler.sendEmptyMessageDelayed( HandleMsg.ORIENTATION_CHANGE, MULTIWINDOW_MODE_CHANGED_TIME );
                }
                else {
                    m_oHandler.sendEmptyMessage( HandleMsg.ORIENTATION_CHANGE );
                }
            } catch (InflateException e) {
                e.printStackTrace();
                finish();
            } catch (OutOfMemoryError e) {
                Toast.makeText( getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch( requestCode ) {
            // After the logo, models with user registration go to registration when it is needed.
            // Type 1 asks only when not yet registered and isExpirationWeek is false. Type 2 asks
            // until preference 84 is true. In both cases the method returns without setting
            // m_bLogoCompleted, which the DIALOG_USER_REGIST result sets later.
            case PODefine.Request.DIALOG_SHOW_LOGO :
                
                if( resultCode == RESULT_OK && data != null ) {
                    
                    if (CMModelDefine.B.USE_USER_REGISTER() ) {
                        boolean bAdded = true;
                        switch(CMModelDefine.I.REGISTER_TYPE()) {
                        case 1:     // User Register Type
                            bAdded = getStateUserRegisterAdded();
                            if( (!bAdded) && ( !isExpirationWeek()) ) {
                                Intent intent = new Intent( this, UserRegister.class );
                                startActivityForResult(intent, PODefine.Request.DIALOG_USER_REGIST);
                                return;
                            }
                            break;
                        case 2:     // User License Type
                            RuntimeConfig config = RuntimeConfig.getInstance();
                            bAdded = config.getBooleanPreference(this, 84, false );
                            if( !bAdded ) {
                                Intent intent = new Intent( this, LicenseAgreement.class );
                                startActivityForResult(intent, PODefine.Request.DIALOG_USER_REGIST);
                                return;
                            }
                        }
                    }
                    else     // Check Communication Network
                        new ChinaNetworkCheck(this).onStartNetworkCheck(null);

                } else {                    
                    // Anything other than RESULT_OK with data closes the home screen.
                    finish();   // Activity 강제 종료
                }

                // Reached when no registration step was started.
                m_bLogoCompleted = true;
                break;
            case PODefine.Request.DIALOG_USER_REGIST :    // User Register Agreement
                m_bLogoCompleted = true;
                break;
            case PODefine.Request.DIALOG_ADD_ACCOUNT :
                
                // On success, the toast and the reopened cloud picker wait CLOUD_POPUP_DELAY. A
                // cancel closes the popup and shows a cancel toast. RESULT_ADD_DEVICE_CLOUD only
                // closes the popup.
                if( resultCode == RESULT_OK ) {
                    m_oHandler.postDelayed(new Runnable() {
                        public void run() {
                            onToastMessage( getString( R.string.fm_msg_success_account ) );
                            showCloudPopup();
                        }
                    }, CLOUD_POPUP_DELAY);
                } else if ( resultCode == RESULT_CANCELED ) {
                    dismissPopupWindow();
                    onToastMessage( getString( R.string.fm_err_canceled_by_user ));
                    
                } else if( resultCode == PODefine.Result.RESULT_ADD_DEVICE_CLOUD) {
                    dismissPopupWindow();
                }
                
                // Restores the normal background of the add-account button that AccountAdapter
                // highlighted when it was tapped, then forgets the reference.
                if(m_btnButton != null ) {
                    m_btnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_normal));
                    m_btnButton = null;
                }
                
                break;
            case PODefine.Request.DIALOG_AUTO_RECOVERY :
                
                // Set whatever the result, so the prompt is not shown again in this instance.
                m_bRecoveryCompleted = true;
                
                if ( resultCode == RESULT_OK ) {
                    
                    Intent openIntent = new Intent( this, OfficeLauncherActivity.class );
                    openIntent.putExtra( "INTCMD", 0 );
                    openIntent.putExtra( "key_filename", m_strOpenPath );
                    startActivity( openIntent );
                }
                
                break;
                
            case PODefine.Request.DIALOG_OPEN_DOCUMENT:
                int errMsgId = 0;
                // Only the sync cancel and sync fail results produce a toast; errMsgId stays 0 for
                // every other result code.
                switch ( resultCode ) {
                    case PODefine.Result.RESULT_FILE_SYNC_CANCEL:       errMsgId = R.string.fm_err_canceled_by_user;        break;
                    case PODefine.Result.RESULT_FILE_SYNC_FAIL:       errMsgId = R.string.po_msg_thumbnail_open_fail;     break;
                }

                if ( errMsgId > 0 ) {
                    onToastMessage( getString(errMsgId) );
                }
                
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ctrl+Up moves focus to the more button. The key then still goes to the superclass.
        boolean isCtrl = (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON;
        
        switch(keyCode){
            
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                if( isCtrl ) {
                    m_ibMenuMore.requestFocus();
                }
                break;        
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bResult = true;
        switch( keyCode ){
            case KeyEvent.KEYCODE_MENU :
            {
                // MENU opens the more-popup unless one was opened by MENU already, or the vendor
                // is one of the two codes listed.
                if( !m_bMenuKeyDown && 
                    !CMModelDefine.S.CURRENT_VENDOR().equals("FV03") &&    // no menu popup for these vendors
                    !CMModelDefine.S.CURRENT_VENDOR().equals("FV13") ){
                        m_bMenuKeyDown = true;
                        showActionBarMorePopup();
                }
                // Once no popup is showing, the MENU state is cleared so the next press opens the
                // popup again.
                if( m_oMenuPopup != null && !m_oMenuPopup.isShowing() || m_oMenuPopup == null ) {
                    m_bMenuKeyDown = false;
                }
            }
            // Returning false without calling super leaves MENU unconsumed, and the options menu
            // is not handled here.
            return false;
            
            case KeyEvent.KEYCODE_BACK :
                // In delete mode, BACK only cancels the mode and consumes the key, so the activity
                // stays open.
                if(isThumbLongClick) {
                    setThumbnailPageInfo();
                    onToastMessage( getString(R.string.fm_err_canceled_by_user) );
                    return bResult;
                }
                break;
                
            case KeyEvent.KEYCODE_F1 :
                onHelp();
                break;
                
            case KeyEvent.KEYCODE_ALT_LEFT :
            case KeyEvent.KEYCODE_ALT_RIGHT :
            {
                m_ibMenuMore.requestFocus();
                break;
            }
        }
        bResult = super.onKeyUp(keyCode, event);
        
        return bResult;
    }

    /**
     * Rebuilds the whole screen in a fixed order. setLayout inflates the views, setThumbnailSize
     * computes the heights the thumbnails need, the title, bottom and recent areas are then sized,
     * and setThumbnailPageInfo builds the pages last. Swapping these steps would build pages with
     * stale sizes or old views.
     */
    private void updateLayout() {
        
        m_nOrientation = getResources().getConfiguration().orientation;
        
        Utils.setScreenMode(getWindow(), m_nOrientation );
        
        setLayout();
        setThumbnailSize();
        
        // get offset
        m_nOffsetX = Utils.dipToPixel(this, (int)LayoutSize.TITLE_BUTTON_WIDTH_LAND*2-7);
        // Offsets are fixed values in dp: 40*2-7 = 73 dp for the new-form popup and 40*2+16 = 96
        // dp for the more-popup, converted to pixels.
        m_nMoreOffsetX = Utils.dipToPixel(this, (int)LayoutSize.TITLE_BUTTON_WIDTH_LAND*2+16);
        
        // Portrait sets the title height, the bottom icon margins and the recent-area height.
        // Landscape sets only the title and recent heights, because onLayoutChange sets the bottom
        // margins there.
        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
            
            LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
            linearLayoutParam.height = (int) Utils.dipToPx( this, LayoutSize.TITLE_BUTTON_WIDTH_PORT );
            m_layoutTitle.setLayoutParams(linearLayoutParam);
            
            LinearLayout.LayoutParams linearLayoutParam2 = (LinearLayout.LayoutParams)m_layoutBottom.getLayoutParams();
            linearLayoutParam2.leftMargin = m_nIconSideMargine;
            linearLayoutParam2.rightMargin = m_nIconSideMargine;
            m_layoutBottom.setLayoutParams(linearLayoutParam2);
            
            LinearLayout.LayoutParams linearLayoutParam3 = (LinearLayout.LayoutParams)m_layoutRecent.getLayoutParams();
            linearLayoutParam3.height = m_nRecentViewPortHeight;
            m_layoutRecent.setLayoutParams(linearLayoutParam3);
        } else {
            
            LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
            linearLayoutParam.height = (int) Utils.dipToPx( this, LayoutSize.TITLE_BUTTON_WIDTH_LAND );
            m_layoutTitle.setLayoutParams(linearLayoutParam);
            
            LinearLayout.LayoutParams linearLayoutParam2 = (LinearLayout.LayoutParams)m_layoutRecent.getLayoutParams();
            linearLayoutParam2.height = m_nRecentViewLandHeight;
            m_layoutRecent.setLayoutParams(linearLayoutParam2);
        }
        
        // A rotation during delete mode ends it; the rebuild below clears the flag, and this toast
        // tells the user.
        if(isThumbLongClick) {
            onToastMessage( getString(R.string.fm_err_canceled_by_user) );
        }
        setThumbnailPageInfo();        
    }
    
    /**
     * Inflates the layout for the current orientation, so every view reference is replaced and
     * every listener below is attached again. It ends with setText and setIconVisibility, so
     * labels and shortcut visibility match the new views.
     */
    private void setLayout() {
        
        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
            setContentView(R.layout.po_home_view_portrait);
        } else {
            setContentView(R.layout.po_home_view_landscape);
        }
        
        // Set Layout
        m_layoutRoot = (LinearLayout)findViewById( R.id.RootView );
        // A touch anywhere on the root cancels delete mode. Returning false lets the touch
        // continue to its normal target.
        m_layoutRoot.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(isThumbLongClick) {
                    setThumbnailPageInfo();
                    onToastMessage( getString(R.string.fm_err_canceled_by_user) );
                }
                return false;
            }
        });
    
        // Listener for multiwindow (size is changed without screen rotation)
        m_layoutRoot.addOnLayoutChangeListener(this);
        
        // The title bar and title text get the home background and the branded title image each
        // time the layout is inflated.
        m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
        m_layoutTitle.setBackgroundColor(getResources().getColor(R.color.po_home_bg));
        m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
        m_tvTitle.setBackgroundResource(R.drawable.actionbar_title_bi);
        m_tvTitle.setFocusable(true);
        
        m_layoutRecent = (LinearLayout)findViewById(R.id.home_recent);
        m_layoutBottom = (LinearLayout)findViewById(R.id.home_bottom);
        
        m_layoutTvBrowser = (LinearLayout)findViewById(R.id.ll_home_tv_browser);
        m_layoutTvTypes = (LinearLayout)findViewById(R.id.ll_home_tv_types);
        m_layoutTvFavorites = (LinearLayout)findViewById(R.id.ll_home_tv_favorites);
        m_layoutTvAllTypes = (LinearLayout)findViewById(R.id.ll_home_tv_all_types);
        m_layoutTvBroadcast = (LinearLayout)findViewById(R.id.ll_home_tv_broadcast);
        
        m_tvBrowser = (TextView)findViewById(R.id.home_tv_browser);
        m_tvTypes =  (TextView)findViewById(R.id.home_tv_types);
        m_tvFavorites =  (TextView)findViewById(R.id.home_tv_favorites);
        m_tvAllTypes = (TextView)findViewById(R.id.home_tv_all_types);
        m_tvBroadcast = (TextView)findViewById(R.id.home_tv_broadcast);
        
        m_vpRecent = (ViewPager)findViewById(R.id.pager);
        m_layoutNoRecent = (LinearLayout)findViewById(R.id.home_no_recent);
        m_layoutNoRecent.setVisibility(View.GONE);
        m_tvNoRecent = (TextView)findViewById(R.id.home_no_recent_text);
        
        m_tvBrowser.setText(R.string.po_title_browser);
        m_tvTypes.setText(R.string.po_title_types);
        m_tvFavorites.setText(R.string.po_title_favorite);    
        
        // set Notice information
        setNoticeButton();
        
        m_layoutIbBrowser = (LinearLayout)findViewById(R.id.ll_home_ico_browser);
        m_layoutIbTypes = (LinearLayout)findViewById(R.id.ll_home_ico_types);
        m_layoutIbFavorites = (LinearLayout)findViewById(R.id.ll_home_ico_favorites);
        m_layoutIbAllTypes = (LinearLayout)findViewById(R.id.ll_home_ico_all_types);
        m_layoutIbBroadcast = (LinearLayout)findViewById(R.id.ll_home_ico_broadcast);
        
        m_ibBrowser = (ImageButton)findViewById( R.id.home_ico_browser );
        m_ibTypes = (ImageButton)findViewById( R.id.home_ico_types );
        m_ibFavorites = (ImageButton)findViewById( R.id.home_ico_favorites );
        m_ibAllTypes = (ImageButton)findViewById( R.id.home_ico_all_types );
        m_ibBroadcast = (ImageButton)findViewById( R.id.home_ico_broadcast );
        
        m_ibNewForm = (ImageButton)findViewById( R.id.title_menu_new );
        
        if (CMModelDefine.B.HAS_EDITOR())
            m_ibNewForm.setVisibility(View.VISIBLE);
        else
            m_ibNewForm.setVisibility(View.GONE);
        
        m_ibNewForm.setOnLongClickListener(new View.OnLongClickListener() {                 
            @Override
            public boolean onLongClick(View v) {
                Utils.showActionBarToolTip( OfficeHomeActivity.this, m_layoutTitle, m_ibNewForm, R.string.cm_tooltip_new_form );
                return true;
            }
        });
        
        m_ibMenuMore = (ImageButton)findViewById( R.id.title_menu_more );
        
        m_ibMenuMore.setVisibility(View.VISIBLE);
        
        m_ibMenuMore.setOnLongClickListener(new View.OnLongClickListener() {            
            @Override
            public boolean onLongClick(View v) {
                Utils.showActionBarToolTip( OfficeHomeActivity.this, m_layoutTitle, m_ibMenuMore, R.string.cm_tooltip_more );
                return true;
            }
        }); 
        
        // All the shortcut buttons share one pattern: a tap does something only when
        // Utils.isButtonEnable is true, and Utils.setButtonDisable is called before the activity
        // starts.
        m_ibBrowser.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                if( Utils.isButtonEnable() ) {
                    Utils.setButtonDisable();
                    
                    // open the folder that was visited last
                    RuntimeConfig config = RuntimeConfig.getInstance();
                    // Preference 3 is the last browsed folder, and preference 4 names its storage
                    // as "name<>id" or "name<>id<>folderId". For example, "Local<>x" means a local
                    // folder. A cloud name leads to a search for the matching account.
                    String strLastPath = config.getStringPreference(OfficeHomeActivity.this, 3, null);
                    if( strLastPath == null ) {
                        strLastPath = config.getStringPreference(OfficeHomeActivity.this, 15, null);
                    } else {
                        String strLastStorage = config.getStringPreference(OfficeHomeActivity.this, 4, null);
                        if( strLastStorage != null ) {
                            String storageName, storageId, curFolderId;
                            int index = strLastStorage.indexOf("<>");
                            storageName = strLastStorage.substring( 0, index );
                            curFolderId = null;
                            if( !storageName.equals("Local") ) {
                                String[] info = strLastStorage.split("<>");
                                storageId = info[1];
                                if(info.length == 3)
                                    curFolderId = info[2];
                                
                                ArrayList<WebAccountListItem> accountList = 
                                        WebAccountManager.getInstance(OfficeHomeActivity.this).getWebAccountList();
                                
                                if( accountList != null && accountList.size() != 0 ) {
                                    for(int i = 0; i < accountList.size(); i ++ ) {
                                        // An account matches when both its id and its cloud name
                                        // agree. It is opened at the last path, and at the last
                                        // folder id when one was stored.
                                        if( storageId.equals( accountList.get(i).name ) && 
                                                ( storageName.equals( accountList.get(i).cloudName ) ) ) {
                                            
                                            Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                                            intent.putExtra( "key_list_type", 2 );
                                            intent.putExtra("key_storage_type", 2 );
                                            intent.putExtra("key_service_type", accountList.get(i).serviceType );
                                            intent.putExtra("key_account_id", accountList.get(i).name );
                                            intent.putExtra("key_account_nickname", accountList.get(i).nickName );
                                            intent.putExtra("key_account_token1", accountList.get(i).authToken1 );
                                            intent.putExtra("key_account_token2", accountList.get(i).authToken2 );
                                            intent.putExtra("key_is_account", accountList.get(i).isAccount );
                                            intent.putExtra("key_storage_path", strLastPath);
                                            if(curFolderId != null)
                                                intent.putExtra("key_file_id", curFolderId );
                                            startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_CLOUDS );
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // Reached for local storage, when no cloud account matched, or when there is
                    // no stored storage. It opens the local browser at strLastPath, which may be
                    // null.
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                    intent.putExtra( "key_list_type", 1 );
                    intent.putExtra( "key_storage_type", 1 );
                    intent.putExtra( "key_storage_path", strLastPath);
                    startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_BROWSER );
                }
            }
        });
        
        // Each shortcut passes its own list type to OfficeHomeSwitch: types 4, favorites 5, all
        // types 3, broadcast 7. The browser uses 1 or 2, and templates use 6.
        m_ibTypes.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( Utils.isButtonEnable() ) {
                    Utils.setButtonDisable();
                    
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                    intent.putExtra( "key_list_type", 4 );
                    startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_TYPES );
                }
            }
            
        });
        
        m_ibFavorites.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( Utils.isButtonEnable() ) {  
                    Utils.setButtonDisable();

                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                    intent.putExtra( "key_list_type", 5 );
                    startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_FAVORITE );
                }
            }
            
        });
        
        m_ibAllTypes.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( Utils.isButtonEnable() ) {
                    Utils.setButtonDisable();
                    
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                    intent.putExtra( "key_list_type", 3 );
                    startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_ALLTYPES );
                }
            }
            
        });

        m_ibBroadcast.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( Utils.isButtonEnable() ) {
                    Utils.setButtonDisable();
                    
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class);
                    intent.putExtra( "key_list_type", 7 );
                    startActivityForResult( intent, PODefine.Request.DIALOG_MAIN_BROADCAST );
                }
            }
            
        });
        
        m_ibNewForm.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if( Utils.isButtonEnable() ) {
                    Utils.setButtonDisable();
                    
                    showActionBarNewFormPopup();
                }
            }
        });
        
        m_ibMenuMore.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if( Utils.isButtonEnable() ) {
                    Utils.setButtonDisable();
                    
                    showActionBarMorePopup();
                }
            }
            
        });
        
        setText();
        setIconVisibility();
    }
  
    /**
     * Reloads the recent list, leaves delete mode, installs a new adapter and restores both the
     * current page and its indicator. It also reattaches the pager listeners, because the adapter
     * and possibly the pager are new.
     */
    private void setThumbnailPageInfo() {
        createThumbnails();
        isThumbLongClick = false;
        
        m_oRecentAdapter = new RecentPagerAdapter();
        
        m_vpRecent.setAdapter( m_oRecentAdapter );
        
        setNavigatorLayout();
        // If the saved page no longer exists, for example after deletions shrink the list,
        // setNavigator leaves the indicators unchanged, and the pager picks its own valid page.
        setNavigator(m_nCurrentThumbnailPage);
        m_vpRecent.setCurrentItem(m_nCurrentThumbnailPage);
        
        // Touching the pager cancels delete mode, and the touch then goes on to paging.
        m_vpRecent.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ( isThumbLongClick ) {
                    setThumbnailPageInfo();
                    onToastMessage( getString(R.string.fm_err_canceled_by_user) );
                }
                return false;
            }
        });
        
        m_vpRecent.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                setNavigator( position );
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }
    
    // Note for ActionBar
    private void setActionBarList(int menuId) {
        // Menu 0 is the new-form list and 99 is the more list. The ids stored here are what
        // m_oItemClickListener switches on and what fitToTheItemWidth uses to decide which items
        // carry an icon.
        m_oActionList = new ArrayList<FileActionBarItem>();
        
        switch( menuId ) {
        case 0: // new File 
            {
                if( CMModelDefine.B.USE_DEFAULT_FORMAT() ) {
                
                    // Preference 11, which defaults to 1, chooses the file format. With 1 the list
                    // holds ids 21, 23 and 25 with their icons; any other value gives ids 20, 22
                    // and 24. The text item 26 is always added last.
                    int nDefaultFormat = RuntimeConfig.getInstance().getIntPreference(this, 11, 1);
                                  
                    if( nDefaultFormat == 1 ) {             
                        m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc)));
                        m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls)));
                        m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt)));
                    } else {
                        m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc, getString(R.string.po_menu_item_new_doc)));
                        m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls, getString(R.string.po_menu_item_new_xls)));
                        m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt, getString(R.string.po_menu_item_new_ppt)));
                    }
                } else {
                    // default format
                    m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc)));
                    m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls)));
                    m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt)));
                }
                m_oActionList.add(new FileActionBarItem(26, R.drawable.ico_file_txt, getString(R.string.po_menu_item_new_txt)));
            }
            break;    
        case 99: // more menu
            {
                m_oActionList.add(new FileActionBarItem(8, 0, getString(R.string.po_menu_item_setting)));
                m_oActionList.add(new FileActionBarItem(7, 0, getString(R.string.po_menu_item_help)));
                if( CMModelDefine.B.USE_CUSTOMER_SUPPORT() )
                    m_oActionList.add(new FileActionBarItem(9, 0, getString(R.string.po_menu_item_customer_support)));
            }
            break;
        } 
    }
    
    private void showActionBarNewFormPopup() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setActionBarList(0);
        FileActionBarAdapter adapter = new FileActionBarAdapter(this, m_oActionList);
        View popupView = inflater.inflate(R.layout.fm_actionbar_popup, null);
        ListView listView = (ListView)popupView.findViewById(R.id.fm_more_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(m_oItemClickListener);
        
        int nOffsetX = m_nOffsetX;
        int popupWindowWidth = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH);
        
        // Height is one measured row plus the divider, times the item count, plus 2 dp. For
        // example, 4 items at 120 px with a 2 px divider and 2 dp = 4 px give 4*122+4 = 492 px. An
        // empty list gives 0.
        listView.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );
        int popupWindowHeight = 0;
        if (m_oActionList.size() != 0)
            popupWindowHeight = (listView.getMeasuredHeight() + listView.getDividerHeight()) * m_oActionList.size() + Utils.dipToPixel(getApplicationContext(), 2);
        // Only the width is taken from fitToTheItemWidth, because this popup is anchored at the
        // right edge rather than by offset.
        popupWindowWidth = fitToTheItemWidth(popupWindowWidth, nOffsetX)[0];
        
        // set popup max height
        int[] nMenuButtonPos = new int[2];
        m_ibNewForm.getLocationInWindow( nMenuButtonPos );
        
        Rect rect = new Rect();
        m_ibNewForm.getGlobalVisibleRect( rect );
        int nButtonHeight = rect.bottom - rect.top;
        
        // The height is capped at the root's visible height minus the button's height, so the list
        // fits below the title bar.
        m_layoutRoot.getGlobalVisibleRect(rect);
        int nAvailableHeight = rect.bottom - rect.top - nButtonHeight;
        
        if (popupWindowHeight > nAvailableHeight)
            popupWindowHeight = nAvailableHeight;
        
        m_oMenuPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);
        m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
        m_oMenuPopup.setClippingEnabled(false);
        m_oMenuPopup.setOnDismissListener(m_oDismissListener);

        // Shown below the button, at its window y plus its height, aligned to the top-right.
        m_oMenuPopup.showAtLocation( m_ibNewForm, Gravity.TOP | Gravity.RIGHT, 0, nMenuButtonPos[1] + nButtonHeight );

        m_ibNewForm.setSelected(true);
    }
    
    /**
     * Builds the settings/help list and shows it as a dropdown under the more button. Its height
     * is capped to the space below the button, and its width and offset are widened when needed.
     * The more button is looked up again if it is null, since this can run from onKeyUp.
     */
    private void showActionBarMorePopup() {
        
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setActionBarList(99);
        FileActionBarAdapter adapter = new FileActionBarAdapter(this, m_oActionList);
        View popupView = inflater.inflate(R.layout.fm_actionbar_popup, null);
        ListView listView = (ListView)popupView.findViewById(R.id.fm_more_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(m_oItemClickListener);
        
        int nOffsetX = m_nMoreOffsetX;
        int popupWindowWidth = Utils.dipToPixel(this, MORE_POPUP_WIDTH);
        
        listView.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );
        int popupWindowHeight = 0;
        if (m_oActionList.size() != 0)
            popupWindowHeight = (listView.getMeasuredHeight() + listView.getDividerHeight()) * m_oActionList.size() + Utils.dipToPixel(getApplicationContext(), 2);
        
        // set popup max height
        Rect rect = new Rect();
        if ( m_ibMenuMore == null ){
            m_ibMenuMore = (ImageButton)findViewById( R.id.title_menu_more );    
        }
        
        if ( m_ibMenuMore != null ) {
            m_ibMenuMore.getGlobalVisibleRect( rect );
        }
        
        // If the space between the button's bottom edge and the window's bottom is smaller than
        // the list, the popup height shrinks to that space.
        int y = rect.bottom;
        View currentView = getWindow().getDecorView();
        if ( currentView.getBottom() - y <= popupWindowHeight ) {
            popupWindowHeight =  currentView.getBottom() - y;
        }
        
        int[] fitToTheItemWidthResult = fitToTheItemWidth( popupWindowWidth, nOffsetX );
        popupWindowWidth = fitToTheItemWidthResult[0];
        nOffsetX = fitToTheItemWidthResult[1];
        
        m_oMenuPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);
        m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
        m_oMenuPopup.setClippingEnabled(false);
        
        // When the popup was opened by MENU, its content takes key focus, and a second MENU closes
        // it. The listener consumes every key.
        if(m_bMenuKeyDown){
            m_oMenuPopup.getContentView().setFocusableInTouchMode(true);
            m_oMenuPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if( keyCode == KeyEvent.KEYCODE_MENU ){                        
                        dismissPopupWindow();
                        m_bMenuKeyDown = true;
                    }
                    return true;
                }
            });
        }
        
        m_oMenuPopup.setOnDismissListener(m_oDismissListener);
        // The negative offset moves the dropdown left, so it lines up at the right edge of the
        // title bar rather than starting at the button.
        m_oMenuPopup.showAsDropDown(m_ibMenuMore, -1*nOffsetX, 0);
        m_oMenuPopup.update();
        m_ibMenuMore.setSelected(true);
    }
    
    /**
     * Builds the cloud picker list. Existing accounts are shown followed by an add-account row,
     * or, when there are none, one entry per configured service. Installed package names from
     * MyApplication are appended after that. Depending on the model, it is shown as a centered
     * bubble popup or as an AlertDialog.
     */
    private void showCloudPopup() {
        dismissPopupWindow();
        
        boolean isAccount = true;
        ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();
        // With no accounts, isAccount becomes false, and one non-account entry per configured
        // service is listed, with its index as the service type, so a click opens
        // AddAccountActivity for that service.
        if ( accountList == null || accountList.size() == 0 ) {
            isAccount = false;
            if ( accountList == null ) {
                accountList = new ArrayList<WebAccountListItem>();
            }
            if ( WebStorageAPI.WSConfigDataList != null ) {
                
                if ( accountList.isEmpty() ) {
                    for (int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
                        WebAccountListItem item = new WebAccountListItem();
                        item.isFolder = true;
                        item.isAccount = false;
                        item.type = 0;
                        item.name = WebStorageAPI.WSConfigDataList.get(i).WSName;
                        item.serviceType = i;
                        accountList.add(item);
                    }
                }
            }
        }
        
        // installed package entries
        if( MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty() ) {
            // Package entries also get their index as the service type, which starts again at 0
            // after the service entries.
            for(int i = 0; i < MyApplication.m_oPackageList.size(); i++ ) {
                WebAccountListItem item = new WebAccountListItem();
                item.isFolder = true;
                item.isAccount = false;
                item.type = 0;
                item.name =  MyApplication.m_oPackageList.get(i);
                item.serviceType = i;
                accountList.add(item);
            }
        }
        
        // The add-account row is added, and long-press removal enabled, only when real accounts
        // exist.
        if ( isAccount ) {
            accountList.add(getAddAccountMenuItem());
        }
        
        m_oAccountAdapter = new AccountAdapter(this, accountList);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.po_home_cloud_popup, null);
        ListView listView = (ListView)popupView.findViewById(R.id.po_cloud_list);
        listView.setAdapter(m_oAccountAdapter);
        listView.setOnItemClickListener(m_oAccountListener);
        
        if ( isAccount ) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {     
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) {
                    
                    WebAccountListItem account = (WebAccountListItem)m_oAccountAdapter.getItem( position );
                    if ( !isAddAccountItem(account) ){
                        m_oRemoveItem = account;
                        m_oFileDialog = new FileManagerDialog(OfficeHomeActivity.this, account);
                        m_oFileDialog.removeAccountDlg(account.nickName);
                    }
                    return true;
                }
             });
        }
       
        // The bubble width is the widest display name, measured at 17.33 dp with 1 px added per
        // character, plus 53 dp, then kept between 205.33 dp and the maximum. The maximum is
        // 258.67 dp in portrait and 338.67 dp in landscape.
        if ( CMModelDefine.B.USE_BUBBLE_POPUP() ) {
            int popupWindowHeight;
            int popupWindowWidth = 0;
            
            int nMinWidth = Utils.dipToPixel(this, 205.33f);
            int nMaxWidth = Utils.dipToPixel(this, 258.67f);
            int nMaxCount = 8;
            
            if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                nMaxWidth = Utils.dipToPixel(this, 338.67f);
                nMaxCount = 4;
            }
            
            TextView tvWidthTest = new TextView(this);
            tvWidthTest.setWidth(nMaxWidth);
            tvWidthTest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.33f);
            for (int i=0; i<m_oAccountAdapter.getCount(); ++i) {
                WebAccountListItem item = (WebAccountListItem)m_oAccountAdapter.getItem(i);
                String displayName;
                if (item.nickName.length() > 0) {
                    displayName = item.nickName;
                } else {
                    displayName = item.name;
                }
                float[] widths = new float[displayName.length()];
                int nWidth = 0;
                int nCount = tvWidthTest.getPaint().getTextWidths(displayName, widths);
                for (int j=0; j<nCount; ++j) {
                    nWidth += widths[j] + 1;
                }
                if (popupWindowWidth < nWidth) {
                    popupWindowWidth = nWidth;
                }
            }
            popupWindowWidth += Utils.dipToPixel(this, 53);
            if (popupWindowWidth < nMinWidth) {
                popupWindowWidth = nMinWidth;
            }
            if (popupWindowWidth > nMaxWidth) {
                popupWindowWidth = nMaxWidth;
            }
            
            // Height is 17 dp plus 43.34 dp per row, with at most 8 rows in portrait and 4 in
            // landscape, so longer lists scroll. For example, 3 rows at density 2 give 34+86*3 =
            // 292 px.
            int nItemCount = accountList.size();
            if (nItemCount > nMaxCount) {
                nItemCount = nMaxCount;
            }
            popupWindowHeight = Utils.dipToPixel(this, 17) + Utils.dipToPixel(this, 43.34f) * nItemCount;
            
            m_oMenuPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);
            m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
            m_oMenuPopup.setFocusable(true);
            m_oMenuPopup.setTouchable(true);
            m_oMenuPopup.setOutsideTouchable(true);
            m_oMenuPopup.setClippingEnabled(false);
            m_oMenuPopup.setOnDismissListener(m_oDismissListener);
            m_oMenuPopup.update();
            m_oMenuPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        else {
            // The themed Builder constructor is used only on newer SDK levels; older ones get the
            // default theme.
            if ( Build.VERSION.SDK_INT > 11 ) {
            mCloudsPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                                            .setTitle(R.string.po_title_clouds)
                                            .setAdapter(m_oAccountAdapter, mOnClickAccountListener)
                                            .create();
            }
            else {
                mCloudsPopup = new AlertDialog.Builder(this)
                .setTitle(R.string.po_title_clouds)
                .setAdapter(m_oAccountAdapter, mOnClickAccountListener)
                .create();
            }

            ListView lstView = mCloudsPopup.getListView();
            if ( isAccount ) {
                lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {     
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) {
                        
                        WebAccountListItem account = (WebAccountListItem)m_oAccountAdapter.getItem( position );
                        if ( !isAddAccountItem(account) ){
                            m_oRemoveItem = account;
                            m_oFileDialog = new FileManagerDialog( OfficeHomeActivity.this, account);
                            m_oFileDialog.removeAccountDlg( account.name );
                        }
                        return true;
                    }
                 });
            }
            
            // An outside touch does not close the dialog.
            mCloudsPopup.setCanceledOnTouchOutside(false);
            mCloudsPopup.show();
        }
    }
    
    /**
     * Adapter for the cloud picker. The add-account row is recognized by its name and is drawn as
     * a button in place of the icon and name.
     */
    private class AccountAdapter extends BaseAdapter {
        
        private ArrayList<WebAccountListItem> m_oAccountList = new ArrayList<WebAccountListItem>();
        private LayoutInflater m_oInflater;
        private FileListIcon m_oFileIcon = null;

        private class ViewHolder {
            ImageView m_ivIcon;
            TextView m_tvItem;
            Button m_btnButton;
        }
        
        public AccountAdapter(Context context, ArrayList<WebAccountListItem> accountList) {
            m_oInflater = LayoutInflater.from(context);
            m_oFileIcon = new FileListIcon(context);
            m_oAccountList = accountList;            
        }
        
        public int getCount() {
            return m_oAccountList == null ? 0 : m_oAccountList.size();
        }

        public Object getItem(int position) {
            return (m_oAccountList != null && m_oAccountList.size() > position) ? m_oAccountList.get(position) : null;
        }

        public long getItemId(int position) {
            return (m_oAccountList != null && m_oAccountList.size() > position) ? position : 0;
        }

        /**
         * Views are recycled through a ViewHolder kept in the tag, and the row's item is also
         * stored under tag_file_item.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            
            if (convertView == null) {
                convertView = m_oInflater.inflate(R.layout.cm_icon_cloud_menu_item, null);
                holder = new ViewHolder();
                holder.m_ivIcon = (ImageView) convertView.findViewById(R.id.cm_cloud_menu_icon);
                holder.m_tvItem = (TextView) convertView.findViewById(R.id.cm_cloud_menu_name);
                holder.m_btnButton = (Button) convertView.findViewById(R.id.cm_cloud_btn_add_account);
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final WebAccountListItem item = (WebAccountListItem)getItem(position);
            convertView.setTag(R.integer.tag_file_item, item);
            
            if (!isAddAccountItem(item)){
                
                // Configured services take their icon from WSConfigDataList by service type; a
                // negative service type uses the root icon from FileListIcon.
                if ( item.serviceType > -1 ) {
                    holder.m_ivIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon1);
                } else {
                    holder.m_ivIcon.setImageBitmap( m_oFileIcon.getRootIcon(item.serviceType) );
                }
                
                // On older platform styles without the bubble popup, the name is drawn in black.
                if ( !CMModelDefine.B.USE_BUBBLE_POPUP() && !Utils.isICS() && !Utils.isHoneyComb() ) {
                    holder.m_tvItem.setTextColor(getResources().getColor(R.color.color_black));
                }
                // The nickname is shown when it is not empty; otherwise the account name is shown.
                holder.m_tvItem.setText(item.name);
                if (item.nickName.length() > 0){
                    holder.m_tvItem.setText(item.nickName);
                }
                
                holder.m_ivIcon.setVisibility(View.VISIBLE);
                holder.m_tvItem.setVisibility(View.VISIBLE);
                holder.m_btnButton.setVisibility(View.GONE);
                
            } else {
                
                holder.m_ivIcon.setVisibility(View.GONE);
                holder.m_tvItem.setVisibility(View.GONE);
                holder.m_btnButton.setVisibility(View.VISIBLE);
                
                // Tapping the add-account button closes the picker, gives the button a pressed
                // background, and keeps the button in m_btnButton so onActivityResult can restore
                // its background.
                holder.m_btnButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismissPopupWindow();
                        
                        holder.m_btnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pressed));
                        m_btnButton = holder.m_btnButton;
                        Intent intent = new Intent(OfficeHomeActivity.this, AddAccountActivity.class);
                        startActivityForResult(intent, PODefine.Request.DIALOG_ADD_ACCOUNT);
                    }
                });
            }
            // The first and last rows get the pressed-selector background.
            if ( position == 0 ) {
                convertView.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
            }
            else if ( position == m_oAccountList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
            }
            return convertView;
        }           
    }
    
    /**
     * Closes at most one popup per call: the title or bubble popup first, and the cloud dialog
     * only when there is no popup. Returns false when neither was open.
     */
    private boolean dismissPopupWindow() {
        
        boolean ret = true;
        
        if ( m_oMenuPopup != null ) {
            m_oMenuPopup.dismiss();
            m_oMenuPopup = null;
        } else if ( mCloudsPopup != null ) {
            mCloudsPopup.dismiss();
            mCloudsPopup = null;
        } else {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Compares the name with the localized add-account label, so any account whose name equals
     * that label is treated as the add-account row.
     */
    private boolean isAddAccountItem(WebAccountListItem item) {
        return item.name.equals(getString(R.string.cm_account_add));
    }
    
    /**
     * Shows a spinner that cannot be cancelled and swallows all keys except system keys. It then
     * removes the account data for m_oRemoveItem on a worker thread and posts REMOVE_COMPLETE,
     * which closes the spinner and refreshes the list.
     */
    public void onRemoveSyncAccount() {
        m_oProgressDialog = new ProgressDialog( OfficeHomeActivity.this, CMModelDefine.I.DIALOG_THEME() );
        m_oProgressDialog.setMessage( getString( R.string.fm_msg_progress_progress ));
        m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_oProgressDialog.setCanceledOnTouchOutside(false);
        m_oProgressDialog.setCancelable(false);
        m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return !Utils.isSystemKey(keyCode);
            }
        });
        
        m_oProgressDialog.show();
        
        new Thread( new Runnable() {
            public void run() {
                
                WebStorageAPI webAPI = WebStorageAPI.getInstance();
                webAPI.removeAccountData(getApplicationContext(), 
                        m_oRemoveItem.serviceType, m_oRemoveItem.name, m_oRemoveItem.authToken1, m_oRemoveItem.authToken2 );
                m_oHandler.sendEmptyMessage( HandleMsg.REMOVE_COMPLETE );
            }
        }).start();
    }
    
    /**
     * Removes m_oRemoveItem from the account store and logs out of its service on the calling
     * thread, then uses the same REMOVE_COMPLETE path as the sync variant.
     */
    public void onRemoveAccount() {
        WebAccountManager.getInstance(this).deleteAccount(m_oRemoveItem);
        WebStorageAPI.getInstance().logout( this, m_oRemoveItem.serviceType, m_oRemoveItem.name);
        
        // sync account remove
        m_oHandler.sendEmptyMessage( HandleMsg.REMOVE_COMPLETE );
    }
    
    private void onPostRemoveAccount() {
        /**
         * Note : account remove  >
         * 1. onRemoveAccount  -> DB account Data Remove
         * 2. onPostRemoveAccount -> Refresh Account List
         */
        ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();
        // The add-account row is appended to the reloaded list before it is handed to the adapter.
        // With a null list the popup is closed instead.
        if ( accountList != null ) {
            accountList.add(getAddAccountMenuItem());
        }
        
        if ( accountList != null && accountList.size() > 0 ) {
            m_oAccountAdapter.m_oAccountList = accountList;
            m_oAccountAdapter.notifyDataSetChanged();
            showCloudPopup();
        } else {
            dismissPopupWindow();
        }
    }
    
    /**
     * Builds the add-account row: a folder entry that is not an account, with service type -1. It
     * is recognized later by its name.
     */
    private WebAccountListItem getAddAccountMenuItem(){
        WebAccountListItem item = new WebAccountListItem();
        item.isFolder = true;
        item.isAccount = false;
        item.type = 0;
        item.name = getString(R.string.cm_account_add);
        item.serviceType = -1;
        return item;
    }
    
    /**
     * Null or empty messages are dropped. Others are shown through m_runToastMsg, posted on
     * m_oHandler.
     */
    private void onToastMessage( String message ) {
        m_strToastMsg = message;
        if( m_strToastMsg != null && m_strToastMsg.length() != 0 ) {
            m_oHandler.post( m_runToastMsg );
        }
    }
    
    /**
     * Only models with the menu-option flag get options items. Help and settings come first, and
     * customer support is added only when that flag is set.
     */
    private void setMenuItems( Menu menu ) {
        
        if (CMModelDefine.B.USE_MENU_OPTION()) {
            int index = 0;
            menu.add(0, 7, index++, R.string.po_menu_item_help).setIcon(R.drawable.ico_menu_help);
            menu.add(0, 8, index++, R.string.po_menu_item_setting).setIcon(R.drawable.ico_menu_settings);
            if( CMModelDefine.B.USE_CUSTOMER_SUPPORT() )
                menu.add(0, 9, index++, R.string.po_menu_item_customer_support).setIcon(R.drawable.ico_menu_help);
        }
    }
    
    /**
     * Opens help after the network check agrees. It uses the URL from NoticeNotifyManager, or the
     * built-in help URL when that is null, in the web view or an external viewer according to the
     * model.
     */
    public void onHelp() {
        
        new ChinaNetworkCheck(this).onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner()
        {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAgree() {                 
                String strUrl = NoticeNotifyManager.getHelpUrl(OfficeHomeActivity.this);
                if(strUrl == null)
                    strUrl = getString(R.string.po_url_help);
                
                if (CMModelDefine.B.USE_WEB_VIEW()) {
                    
                    Intent intent = new Intent(OfficeHomeActivity.this, OfficeWebView.class);
                    intent.putExtra("key_web_title", R.string.po_web_title_help);
                    intent.putExtra("key_web_url", strUrl);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(strUrl);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }
    
    public void onSetting() {
        
        Intent intent = new Intent( OfficeHomeActivity.this, SettingActivity.class );
        // Starts settings in internal mode. The DIALOG_OPEN_SETTINGS result is not handled in
        // onActivityResult.
        intent.putExtra( "key_interanl_mode", true );
        startActivityForResult( intent, PODefine.Request.DIALOG_OPEN_SETTINGS );
    }
    
    public void onCustomerService() {
        String strProduct = "PO5AP";
        String strAccount = "";
        String strLanguage = "";
        String strCountry = "";
        String strPath = "CP01";
        
        // Language and country come from the current locale, lower-cased; language "ko" is sent as
        // "kr".
        Locale locale = getResources().getConfiguration().locale;
        if (locale != null){
            if (locale.getLanguage() != null){
                strLanguage = locale.getLanguage().toLowerCase();
                if (strLanguage.equals("ko"))
                    strLanguage = "kr";
            }
            if (locale.getCountry() != null){
                strCountry = locale.getCountry().toLowerCase();
            }
        }
        
        // The name of the first device account of the requested type fills the email parameter,
        // which stays empty when there is none.
        AccountManager manager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        Account[] list = manager.getAccountsByType("com.google");
        if (list != null && list.length >= 1)
            strAccount = list[0].name;
      
        // The support URL carries the product and path codes, the device model, the SDK level, the
        // manufacturer, the app version and the locale values as query parameters, without
        // encoding.
        String strUrl = "http://support.example/QnA?code=" + strProduct
                + "&lang=" + strLanguage
                + "&email=" + strAccount
                + "&path=" + strPath
                + "&devicetype=1"
                + "&devicemodel=" + android.os.Build.MODEL
                + "&os=1"
                + "&osVersion=" + android.os.Build.VERSION.SDK_INT
                + "&deviceManufacturer=" + android.os.Build.MANUFACTURER
                + "&version=" + Utils.getVersionName(this)
                + "&country=" + strCountry
                ;
        
        if (CMModelDefine.B.USE_WEB_VIEW()) {
            Intent intent = new Intent(this, OfficeWebView.class);
            intent.putExtra("key_web_title", R.string.po_menu_item_customer_support);
            intent.putExtra("key_web_url", strUrl);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(strUrl);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Closes any open context menu, and tells an open file dialog that the SD card is gone, for
     * every media event. Only an unmount schedules the save-path check.
     */
    @Override
    public void isSdCardAction(String nowAction) {
        
        if( m_oFileDialog != null && m_oFileDialog.isShowing() ) {
            m_oFileDialog.onSDCardRemoved();
        }
        
        closeContextMenu();
        
        //SDCard 연결 해제 시
        if( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED ) ) {
            
            // run after 1.5 sec to detect SD Card is removed
           new Handler().postDelayed( new Runnable() {
               // The check runs 1.5 s later on a Handler made on this thread. If the path stored
               // in preference 15 no longer passes canExecute, the preference is reset to the
               // external storage root.
               public void run() {
                   // reset the save path when the stored one is no longer reachable
                   RuntimeConfig config = RuntimeConfig.getInstance();
                   String externalStoragePath = EnvironmentUtils.getExternalStorageDirectory(OfficeHomeActivity.this).toString();
                   if( externalStoragePath != null ) {
                       String startPath = config.getStringPreference(OfficeHomeActivity.this, 15, externalStoragePath);
                       File file = new File(startPath);
                       if( !file.canExecute() ) {
                           config.setStringPreference(OfficeHomeActivity.this, 15,
                                   EnvironmentUtils.getExternalStorageDirectory(OfficeHomeActivity.this).toString());
                       }
                   }
               }
            }, 1500 );
            
            
        } else if( nowAction.equals( 
            Intent.ACTION_MEDIA_MOUNTED ) ) {
            
        }
    }
    
    // Network and SDCard
    private IntentFilter getSdcardIntentFilter() {
        // Media mount broadcasts carry file: URIs, so the filter must name the "file" scheme or it
        // would match neither action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
        intentFilter.addAction( Intent.ACTION_MEDIA_MOUNTED );
        intentFilter.addDataScheme("file");
        
        return intentFilter;
    }
    
   /**
    * Flips init_registered: the first call sets it and logs the current stack trace, and the
    * second call clears it.
    */
   public void initWebstorage() {
        if( !init_registered ) {
            CMLog.trace(new Throwable().getStackTrace());
            init_registered = true;
        } else {
            init_registered = false;
        }
    }
   
   /**
    * Reads the registration-success flag from the shared preferences; it is false when the flag
    * was never written.
    */
   private boolean getStateUserRegisterAdded()  {
       SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster",MODE_PRIVATE);
       boolean bRegister = pref.getBoolean("UserRegisterSuccess", false);
       return bRegister;
   }
   
   /**
    * Returns true only when the show-after-week flag is set and the stored time plus seven days is
    * still later than now. For example, a time stored three days ago gives true, and one stored
    * ten days ago gives false. The stored value is in milliseconds and defaults to "0".
    */
   private boolean isExpirationWeek() {
       boolean bExpired = false;
       SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster",MODE_PRIVATE);
       boolean bWeek = pref.getBoolean("UserRegisterShowAfterWeek", false);

       if(bWeek) {
           Calendar cCurTime = new GregorianCalendar();
           
           String strOldTime = pref.getString("UserRegisterCurTime", "0");
           Calendar cOldTime = new GregorianCalendar();
           cOldTime.setTimeInMillis(Long.parseLong(strOldTime));
           cOldTime.add(Calendar.DAY_OF_MONTH, 7); 
           
           if(cOldTime.compareTo(cCurTime) > 0)
               bExpired = true;
           return bExpired;
       } else {
           return bExpired;
       }
   }
   
   /**
    * Deletes every file ending in ".apk", in any letter case, directly inside the app's temporary
    * folder; subfolders are not searched. It runs in onCreate and in every onResume. A
    * NullPointerException while listing is caught and printed.
    */
   public void deleteAPKFile()
   {
       String basePath = CMModelDefine.CUSTOM_TEMP_PATH(this);
       String tempPath = FileUtils.createCustomPath( basePath, "polarisTemp", 
               CMDefine.OfficeDefaultPath.getInstance( this ).TEMP_PATH(), this);
       
       if( tempPath != null )
       {
           try
           {
               File    tempDirectory = new File(tempPath);
               
               if( tempDirectory.isDirectory() )
               {
                   // Get files in the directory
                   File[]  fileList = tempDirectory.listFiles();
                   
                   // Delete files
                   for( int i = 0 ; i < fileList.length ; ++i )
                   {
                       if( fileList[i].isFile() && fileList[i].getName().toLowerCase().endsWith(".apk") )
                       {
                           fileList[i].delete();
                       }
                   }
               }
           }
           catch( NullPointerException e )
           {   
               e.printStackTrace();   
           }
       }
       else
           CMLog.w( tag, "Custome path could not be created!" );
   }
   
   /* 
    * Set the proper popup width 
    */
   public int[] fitToTheItemWidth(int popupWindowWidth, int nOffsetX) {
       
       // Widens a popup so its longest item fits. Each item's width is the measured text at 17.33
       // sp, plus its character count, plus 4 dp on each side, plus the icon width and 1 dp for
       // ids 20–26. If the widest item is wider than the popup, both the width and the offset grow
       // by the difference. For example, 300 with an item of 360 gives width 360 and offset +60.
       TextView tvTemp = new TextView(this);
       
       if ( tvTemp != null ) {
           tvTemp.setWidth(popupWindowWidth);
           tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);

           int imgMargin = Utils.dipToPixel( this, 1 );
           int txtMargin = Utils.dipToPixel( this, 4);
           
           int nImageWidth = Utils.dipToPixel(this, 42.67f);
           int nItemWidth = 0;
           
           int itemTotalNumber = m_oActionList.size();
           
           for (int i=0; i<itemTotalNumber; ++i) {
               FileActionBarItem item = m_oActionList.get(i);
               int nItemTextWidth = 0;
               if( item.m_nMenuId >= 20 && item.m_nMenuId <= 26 ) {
                   nItemTextWidth += imgMargin + nImageWidth;
               }
               nItemTextWidth += (int) tvTemp.getPaint().measureText(item.m_strText);
               nItemTextWidth += item.m_strText.length();
               nItemTextWidth += txtMargin * 2;
               
               if ( nItemWidth < nItemTextWidth ) {
                   nItemWidth = nItemTextWidth;
               }
           }
                   
           if( popupWindowWidth < nItemWidth ) {
               nOffsetX += nItemWidth - popupWindowWidth;
               popupWindowWidth = nItemWidth;
           }
       }
       
       return new int[] {popupWindowWidth,nOffsetX};
   }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        if (view == m_layoutRoot ) {
            
            if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                // In landscape, the bottom row's side margins come from the root's right edge. For
                // example, at density 2 (320 px per margin): right 1920 gives 1920-640 = 1280,
                // capped to 320; right 1000 gives 360/2 = 180; right 600 gives a negative value,
                // so 0.
                if( m_nLayoutChangeCount == 5 ) {
                    m_nLayoutChangeCount = 0;
                }
               
                else {
                    int untilIconMargin = right - Utils.dipToPixel(this, LayoutSize.BOTTOM_ICON_MARGIN_LAND)*2;
                    final int sideMargin;
                    if ( untilIconMargin <= 0 ) {
                        sideMargin = 0;
                    }
                    else if ( untilIconMargin >= Utils.dipToPixel(this, LayoutSize.BOTTOM_ICON_MARGIN_LAND)*2 ) {
                        sideMargin = Utils.dipToPixel(this, LayoutSize.BOTTOM_ICON_MARGIN_LAND);
                    }
                    else {
                        sideMargin = untilIconMargin/2;
                    }
                    
                    final LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_layoutBottom.getLayoutParams();
                    linearLayoutParam.leftMargin = sideMargin;
                    linearLayoutParam.rightMargin = sideMargin;
                    // The new parameters are applied through post, so setLayoutParams runs after
                    // the current layout pass rather than during it.
                    m_layoutBottom.post(new Runnable() {
                        @Override
                        public void run() {
                        m_layoutBottom.setLayoutParams(linearLayoutParam);
                        }
                    });
                    
                    m_nLayoutChangeCount++;
                }
            }
            
            else {
                // Portrait applies the fixed m_nIconSideMargine, and follows the same
                // five-then-skip counting as landscape.
                if( m_nLayoutChangeCount == 5 ) {
                    m_nLayoutChangeCount = 0;
                }
                
                else {
                    final LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_layoutBottom.getLayoutParams();
                    linearLayoutParam.leftMargin = m_nIconSideMargine;
                    linearLayoutParam.rightMargin = m_nIconSideMargine;
                    m_layoutBottom.post(new Runnable() {
                        @Override
                        public void run() {
                        m_layoutBottom.setLayoutParams(linearLayoutParam);
                        }
                    });
                    m_nLayoutChangeCount++;
                }
            }
        }
    }
    
    /**
     * Scales a size given in 720-wide reference units to a_width, and halves it in multi-window
     * mode. For example, 48 at width 1080 gives 1080*48/720 = 72, or 36 in multi-window. Integer
     * division truncates: 13 at 1920 gives 34.
     */
    private int resizePixelByWidth(int a_width, int a_pixel) {     
        int resizedPixel = a_width * a_pixel / 720; 
        
        if (isInMultiWindowMode()) 
            resizedPixel /= 2;
        
        return resizedPixel;
    }
}
