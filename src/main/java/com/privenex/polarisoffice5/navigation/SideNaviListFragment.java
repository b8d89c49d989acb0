/*
 * Builds and drives the side navigation list: a browser title row, storage card rows, cloud
 * account rows, and type, favorite and optional broadcast title rows. fill() rebuilds m_oItemList
 * from the storage card list, the web account list and an account order kept in 25 string
 * preferences. That list is then handed to a fresh SideNaviAdapter. A row tap either hides the
 * navigation or sets a result Intent carrying a list type and finishes the host activity. A long
 * press on an account row opens a drag or delete popup; the list view's remove and drop callbacks
 * reorder rows, and setStorage() writes the new order back. m_oItemList, m_oStorageItem and the
 * popup fields are shared by these paths, so fill() must run before any of them.
 */
package com.privenex.polarisoffice5.navigation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.navigation.lib.SlidingMenu;

import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * The host activity must be a FileBaseActivity, because fill() casts to it. The list view calls
 * back into remove(), drop() and dropFail() while a row is being dragged.
 */
public class SideNaviListFragment extends Fragment implements SideNaviListView.DropListener, SideNaviListView.RemoveListener, SideNaviListView.DropFailListener {
	/**
	 * Both fields are set either by the two-argument constructor or, for a framework-created
	 * fragment, in onActivityCreated.
	 */
	private Context m_cContext;
	private Activity m_aActivity;
	private SideNaviListView m_lvNaviList;
	private SideNaviAdapter m_oNaviAdapter;
	private FileActionBarAdapter m_oActionAdapter;
	/**
	 * Holds the row taken out by remove() until drop() puts it back at its new position.
	 */
	private SideNaviItem m_oDragData;
	/**
	 * The long-pressed row view, which is deselected again when a drag drops or fails.
	 */
	private View m_vSelectedList;
	/**
	 * Sizes in dp for the title add button and the cloud popup; showCloudPopup converts them with
	 * Utils.dipToPixel.
	 */
	private float TITLE_BUTTON_WIDTH = 48;
	private float CLOUD_POPUP_WIDTH = 169;
	private int m_nOrientation;
	/**
	 * Pixel offset set by getStatusBarSize. It is added to the context popup's y position, and a
	 * value of 0 also makes the long press start the list in drop-request mode.
	 */
	private int m_nStatusBarHeight;
	/**
	 * Position of the row last long-pressed; onRemoveAccount removes this index from both the item
	 * list and the adapter.
	 */
	private int m_nDragIndex;
	private SideNaviItem m_oDeleteItem = null;
	private SlidingMenu m_oSlideMenu;
	/**
	 * m_bAccountAdd makes the next fill() append the newest web account and skip the delayed
	 * disconnected-account check in onResume. m_bChange makes the next fill() persist the row
	 * order through setStorage().
	 */
	private boolean m_bAccountAdd = false;
	private boolean m_bChange = false;
	/**
	 * Set by a leftward swipe in the touch listener; the next item click only clears it, so a
	 * swipe is never also treated as a tap.
	 */
	private boolean m_bNaviHiding = false;

	/**
	 * Row model in adapter order: index 0 is always the browser title row, and the type, favorite
	 * and broadcast title rows come last.
	 */
	private ArrayList <SideNaviItem> m_oItemList = new ArrayList <SideNaviItem> ();
	private ArrayList <FileListItem> m_oSDCardList = null;
	/**
	 * Up to 25 "serviceName:nickName" entries read by getStorage(); the first null entry marks the
	 * end of the saved order.
	 */
	private ArrayList <String> m_oStorageItem = null;
	private WebAccountListItem m_oRemoveItem = null;
	private FileManagerDialog m_oFileDialog = null;
	private ImageView m_ivAdd;

	/**
	 * At most one popup (context or cloud) is tracked here; the dismiss listener and
	 * dismissPopupWindow() clear it.
	 */
	private PopupWindow m_oMenuPopup = null;
	private Handler m_oHandler = new Handler();

	/**
	 * Routes a row tap by its title id; every navigation result uses RESULT_MOVE_STORAGE and then
	 * finishes the host activity.
	 */
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView <?> parent, View view, int position, long id)
        {
            // A tap that ends a swipe-to-hide gesture is swallowed here, so the swipe does not
            // also navigate.
            if(m_bNaviHiding == true)
            	m_bNaviHiding = false;
            else
            {
            	SideNaviItem item = m_oItemList.get(position);

            	Intent result = new Intent();

            	// Row 0 is the browser title, which carries the add icon; tapping it offers the
            	// cloud list instead of navigating.
            	if(position == 0)
            	{
            		m_ivAdd = m_oNaviAdapter.getAddIcon();
            		if(CMModelDefine.HOME.USE_CLOUDS() == true)
            		{
                    	if (WebStorageAPI.WSConfigDataList == null || WebStorageAPI.WSConfigDataList.isEmpty() == true)
                    		Toast.makeText(m_cContext, m_cContext.getString(R.string.fm_err_webstorage_empty), Toast.LENGTH_SHORT).show();
                    	else
                    		showCloudPopup();
            		}
            	}
            	else
            	{
                	StoragePathManager storagePathManager = StoragePathManager.getInstance();

	            	switch(item.m_nTitleId)
	            	{
	            	// For the broadcast row, the current path is sent, plus storage type, service,
	            	// account and file ids when the browser is not showing local storage.
	            	case R.string.po_title_broadcast:

	            		String strStoragePath = null;
		            	// check current path
	            		if(m_aActivity instanceof OfficeFileBrowser)
	            		{
	            			OfficeFileBrowser officeFileMangager = (OfficeFileBrowser)m_aActivity;

	            			strStoragePath = officeFileMangager.getCurPath();
	            			// Local browsing sends only the folder path and list type 7; cloud
	            			// browsing adds storage type 2 and the cloud identifiers.
	            			if(officeFileMangager.isLocalStorage() == false)
	            			{
	            				result.putExtra("key_storage_type", 2);
	            				result.putExtra("key_service_type", officeFileMangager.getServiceType());
	            				result.putExtra("key_account_id", officeFileMangager.getStorageId() );
	            				result.putExtra("key_file_id", officeFileMangager.getCurFileId() );
	            			}
	            		}

	            		result.putExtra("key_current_folder", strStoragePath);
	            		result.putExtra("key_list_type", 7);
	            		m_aActivity.setResult(PODefine.Result.RESULT_MOVE_STORAGE, result);
	            		m_aActivity.finish();
	            	    break;

	            	case R.string.po_title_browser:

	            		if(m_aActivity instanceof FileBaseActivity)
	            		{
	            			FileBaseActivity fileMangager = (FileBaseActivity)m_aActivity;
	            			String curPath = fileMangager.getCurPath();

	            			// When the current path already lies under this card's path, only the
	            			// navigation is hidden. The break here leaves the switch, so no result
	            			// is set.
	            			if(curPath.startsWith(item.m_strPath) == true)
	            			{
	            				fileMangager.hideNavigation();
	            				break;
	            			}
	            		}

	            		// A path stored for this account name takes priority over the card's root
	            		// path, so the browser reopens the last folder used on that card.
	            		String strPath = storagePathManager.getStoragePath(item.m_strAccountName);
	            		if(strPath == null)
	            			strPath = item.m_strPath;

	            		result.putExtra("key_list_type", 1);
	            		result.putExtra("key_file_path", strPath);
	            		m_aActivity.setResult(PODefine.Result.RESULT_MOVE_STORAGE, result);
	            		m_aActivity.finish();

	            		break;

	            	case R.string.po_title_types:
	            		result.putExtra("key_list_type", 4);
	            		m_aActivity.setResult(PODefine.Result.RESULT_MOVE_STORAGE, result);
	            		m_aActivity.finish();
	            		break;

	            	case R.string.po_title_favorite:
	            		result.putExtra("key_list_type", 5);
	            		m_aActivity.setResult(PODefine.Result.RESULT_MOVE_STORAGE, result);
	            		m_aActivity.finish();
	            		break;

	            	default:

                		// Tapping the account that is already open only hides the navigation; the
                		// service type and the account id must both match.
                		if(m_aActivity instanceof FileBaseActivity)
                		{
                			FileBaseActivity fileMangager = (FileBaseActivity)m_aActivity;
                			int nServiceType = fileMangager.getServiceType();
                			String strAccountName = fileMangager.getStorageId();

                			if(nServiceType == item.m_nServiceType && strAccountName.equals(item.m_strAccountName) == true)
                			{
                				fileMangager.hideNavigation();
                				break;
                			}
                		}

        				// The saved location key is "serviceName<>accountName". The stored value
        				// is "path<>fileId"; for example "/Docs<>abc" splits at index 5 into path
        				// "/Docs" and file id "abc".
        				String strWsName = WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSName;
        				String strStoragePathName = storagePathManager.getStoragePath(strWsName + "<>" + item.m_strAccountName);

        				if(strStoragePathName != null)
        				{
        					int   nIndex 		  = strStoragePathName.indexOf("<>");
        					String strFileId = strStoragePathName.substring(nIndex + 2);
        					strStoragePathName = strStoragePathName.substring(0, nIndex);

        					result.putExtra("key_storage_path", strStoragePathName);
	            			result.putExtra("key_file_id", strFileId);
        				}

        				result.putExtra("key_list_type", 2);
        				result.putExtra("key_account_id", item.m_strAccountName);
	            		result.putExtra("key_service_type", item.m_nServiceType);

	            		// The result is only applied in onAgree. If the network check is
	            		// cancelled, the activity stays open and the prepared Intent is dropped.
	            		ChinaNetworkCheck oChinaConfirm = new ChinaNetworkCheck(m_aActivity);
	            		oChinaConfirm.onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner() {

	            			@Override
	            			public void onAgree() {
	            				m_aActivity.setResult(PODefine.Result.RESULT_MOVE_STORAGE, result);
	            				m_aActivity.finish();
	            			}

	            			@Override
	            			public void onCancel() {
	            			}
	            		});
	            		break;
	            	}
            	}
            }
        }
    };

    /**
     * Long press is limited to cloud account rows. Title and browser rows return false, and rows
     * of the Google Drive service named by DeviceConfig only show a toast.
     */
    private AdapterView.OnItemLongClickListener m_oItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
		@Override
		public boolean onItemLongClick(AdapterView <?> parent, View view, int position, long id) {

			SideNaviItem item = m_oItemList.get(position);
			if(item.m_IsTitle == true || item.m_IsBrowser == true)
				return false;

			int nServiceType = item.m_nServiceType;
			String serviceName = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;

			if(DeviceConfig.GoogleDrive.getServiceName().equals(serviceName))
			{
				String strMsg = getString(R.string.po_err_delete_device_config_account);
				Toast.makeText(m_cContext, strMsg, Toast.LENGTH_SHORT).show();
				return true;
			}

			// These three fields feed the later delete and drag steps: onRemoveAccount uses
			// m_nDragIndex, and dropFail/remove use m_vSelectedList.
			m_oDeleteItem = item;
			m_nDragIndex = position;
			m_vSelectedList = view;

			// Bounds passed to the list view's drag start. For example, a storage count of 5 with
			// 3 web storages gives a bottom of 5 and a top of 5 - 3 + 1 = 3.
			int nBottomSpace = m_oNaviAdapter.getStorageCount() ;
			int nTopSpace = nBottomSpace - m_oNaviAdapter.getWebStorageCount() + 1;

			boolean isDropRequset = false;
			if(m_nStatusBarHeight == 0)
				isDropRequset = true;
			m_lvNaviList.start(m_nDragIndex, nBottomSpace, nTopSpace, isDropRequset);

			// The popup is placed over the pressed row using the row's own top, left and size;
			// showContextPopup adds the status bar offset to the top.
			showContextPopup(view.getTop(), view.getLeft(), view.getWidth(), view.getHeight());

			return false;
		}
    };

	/**
	 * Clears the tracked popup and the add icon's selected state, whichever way the popup was
	 * closed.
	 */
	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener()
	{
		public void onDismiss()
		{
			m_oMenuPopup = null;

			if(m_ivAdd != null)
				m_ivAdd.setSelected(false);
		}
	};

	/**
	 * Handles a pick from the cloud popup. It refuses when a matching device account already
	 * exists; otherwise it starts AddAccountActivity for the picked service type.
	 */
	private AdapterView.OnItemClickListener m_oAccountListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView <?> parent, View view, int position, long id)
        {
            FileActionBarItem item = (FileActionBarItem)m_oActionAdapter.getItem(position);
            dismissPopupWindow();

            if(item != null)
            {
            	ArrayList <WebAccountListItem> accountList;
            	WebAccountManager accountManager = WebAccountManager.getInstance(m_cContext);
            	accountList = accountManager.getWebAccountList();
            	Account[] accounts = null;
            	AccountManager am = (AccountManager)m_cContext.getSystemService(m_cContext.ACCOUNT_SERVICE);

            	// Only stored web accounts whose service type equals the picked one are checked.
            	// Their service name selects which device account type is queried, and any match
            	// aborts with a toast.
            	if(accountList.size() > 0)
            	{
            		for(int i = 0; i < accountList.size(); i++)
            		{
            			if (accountList.get(i).serviceType != -1)
            			{
            				if (accountList.get(i).serviceType == item.m_nServiceType)
            				{
            					if(accountList.get(i).getServiceName().equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[1]))
            					{
            						accounts = am.getAccountsByType("com.dropbox.android.account");
            					}
            					else if(accountList.get(i).getServiceName().equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[0]))
            					{
            						accounts = am.getAccountsByType("com.google");
            					}
            					if(accounts != null && accounts.length > 0)
            					{
            						Toast.makeText(m_cContext, m_cContext.getString(R.string.dm_print_account_exist), Toast.LENGTH_SHORT).show();
            						return;
            					}
            				}
            			}
            		}
            	}
            	Intent addAccountIntent = new Intent(m_cContext, AddAccountActivity.class);
            	addAccountIntent.putExtra("key_service_type", item.m_nServiceType);
            	// The host activity receives the result under DIALOG_ADD_ACCOUNT; setAddAccount is
            	// the public hook for marking an added account before the next fill().
            	m_aActivity.startActivityForResult(addAccountIntent, PODefine.Request.DIALOG_ADD_ACCOUNT);
            }
        }
    };

	/**
	 * The adapter gets this handler through setNavigationHandler in fill(); message code 20 opens
	 * the cloud popup with the same empty-config check as a tap on row 0.
	 */
	protected Handler uiUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int updateType = msg.what;

	        switch(updateType) {
	        case 20:
	        	if(WebStorageAPI.WSConfigDataList == null || WebStorageAPI.WSConfigDataList.isEmpty() == true)
	        		Toast.makeText(m_cContext, m_cContext.getString(R.string.fm_err_webstorage_empty), Toast.LENGTH_SHORT).show();
	        	else
	        		showCloudPopup();
	        	break;
	        }
		}
	};
	/**
	 * Detects a leftward swipe over the list and closes the sliding menu when the finger lifts. It
	 * always returns false, so the list's own click and scroll handling still runs.
	 */
	private View.OnTouchListener m_oListTouchListener = new View.OnTouchListener() {

		int x;
		int y;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				m_bNaviHiding = false;
				x = (int)event.getX();
				y = (int)event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				// A swipe counts when the finger moves more than 100 px left while staying within
				// 30 px of the start height. For example, down at (300, 200) and a move to (180,
				// 210) gives 200 > 180 and 170 < 210 < 230, so hiding is set.
				if(x - 100 > (int)event.getX() &&
				   y -  30 < (int)event.getY() &&
				   y +  30 > (int)event.getY())
				{
					m_bNaviHiding = true;
				}
				break;

			case MotionEvent.ACTION_UP:

				if(m_bNaviHiding == true && m_aActivity instanceof FileBaseActivity)
				{
					FileBaseActivity fileMangager = (FileBaseActivity)m_aActivity;

					// The sliding menu is fetched lazily from the host once and then reused.
					if(m_oSlideMenu == null)
						m_oSlideMenu = fileMangager.getSlidingMenu();

					m_oSlideMenu.showAbove();
					dismissPopupWindow();
				}
				break;

			}
			return false;
		}
	};

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment. Context and
	 * activity are then taken from the attached activity in onActivityCreated.
	 */
	public SideNaviListFragment(){

    }

	/**
	 * The context must be an Activity, since it is cast and later used for setResult and finish.
	 */
	public SideNaviListFragment(Context context, ArrayList <FileListItem> m_oSideCardItems) {
		m_aActivity = (Activity)context;
		m_cContext = context;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	// Inflated without a parent. The list view is kept for onActivityCreated and fill(), which
    	// both need it, so this must run before them.
    	View view = inflater.inflate(R.layout.po_navi_list, null);
		m_lvNaviList = (SideNaviListView)view.findViewById(R.id.po_navi_list);

    	return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// A fragment recreated through the no-argument constructor has no activity yet, so it
    	// takes the attached one here.
    	if(m_aActivity == null)
    	{
    		m_aActivity = getActivity();
    		m_cContext = m_aActivity;
    	}
    	m_lvNaviList.setOnItemClickListener(m_oItemClickListener);
    	m_lvNaviList.setOnTouchListener(m_oListTouchListener);
		// The long-press menu, and with it drag and delete, is only registered when the vendor
		// code is not "FV05".
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
			m_lvNaviList.setOnItemLongClickListener(m_oItemLongClickListener);
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilding picks up the new orientation and recomputes the status bar offset before the
		// rows are redrawn.
		fill();
		super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onResume()
    {
    	// An open account dialog is re-shown on resume through its own onShow hook.
    	if(m_oFileDialog != null && m_oFileDialog.isShowing())
    		m_oFileDialog.onShow();

    	// Unless an account was just added, the removal of disconnected cloud accounts runs 500 ms
    	// after resume, after the fill() below has built the list.
    	if(!m_bAccountAdd)
		{
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					removeDisconnectedCloudAccount();
				}
			}, 500);
		}
    	fill();
    	 super.onResume();
    }

    /**
     * Adding also sets m_bChange, so the fill() that appends the new account persists the new
     * order too.
     */
    public void setAddAccount(boolean isAdd)
    {
    	if(isAdd)
    		m_bChange = true;
    	m_bAccountAdd = isAdd;
    }

    /**
     * Rebuilds every row from scratch and installs a new adapter each time, so earlier adapter
     * positions and drag state are invalid after this call.
     */
    public void fill()
    {
    	FileBaseActivity fileMangager = (FileBaseActivity)m_aActivity;
    	m_oSDCardList = fileMangager.getSdcardList();
		m_nOrientation = m_cContext.getResources().getConfiguration().orientation;
		// Orientation is read first because getStatusBarSize and every row's m_nOrientation depend
		// on it.
		getStatusBarSize(m_nOrientation);

		m_oNaviAdapter = new SideNaviAdapter(m_cContext);
		m_oNaviAdapter.setNavigationHandler(uiUpdateHandler);
		m_lvNaviList.setAdapter(m_oNaviAdapter);
	    m_lvNaviList.setDragListener(this);
	    m_lvNaviList.setRemoveListener(this);
	    m_lvNaviList.setDropFailListener(this);
	    m_lvNaviList.setDivider(null);

	    m_oItemList.clear();

	    SideNaviItem item = new SideNaviItem();

	    item.m_IsTitle = true;
	    item.m_IsBrowser = true;
	    item.m_nTitleId = R.string.po_title_browser;
	    item.m_nIconId = R.drawable.title_ico_browser;
	    item.m_nOrientation = m_nOrientation;
	    m_oItemList.add(item);

	    getStorage();

	    WebAccountManager accountManager = WebAccountManager.getInstance(m_cContext);
	    ArrayList<WebAccountListItem> accountList = accountManager.getWebAccountList();

	    // A non-null first saved entry means a row order was stored earlier; then saved cloud
	    // accounts follow in that order, otherwise only card and Google Drive rows are listed.
	    if(m_oStorageItem.get(0) != null)	// if storage, list to set storage
	    {
	    	for(int i = 0; i < m_oSDCardList.size(); i++)
	    	{
	    		SideNaviItem internalSdcardItem = new SideNaviItem();
	    		internalSdcardItem.m_IsTitle = false;
	    		internalSdcardItem.m_IsBrowser = true;
	    		internalSdcardItem.m_nTitleId = R.string.po_title_browser;
	    		internalSdcardItem.m_strAccountName = m_oSDCardList.get(i).name;
	    		internalSdcardItem.m_strPath = m_oSDCardList.get(i).path;
	    		internalSdcardItem.m_nIconId = R.drawable.fm_navigation_sdcard;
	    		internalSdcardItem.m_nOrientation = m_nOrientation;
	    		m_oItemList.add(internalSdcardItem);
	    	}

	    	// Google Drive accounts are always listed, right after the cards and outside the saved
	    	// order; setStorage skips them when writing the order back.
	    	if(accountList.size() > 0)	// google drive => list to add for default config
            {
            	for(int i = 0; i < accountList.size(); i++)
            	{
            		int nServiceType = accountList.get(i).serviceType;
            		if (nServiceType != -1)
            		{
                		String serviceName = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;
                		if(DeviceConfig.GoogleDrive.getServiceName().equals(serviceName))
                		{
    	            		SideNaviItem googleDriveItem = new SideNaviItem();
    	            		googleDriveItem.m_IsTitle = false;
    	            		googleDriveItem.m_IsBrowser = false;
    	            		googleDriveItem.m_nOrientation = m_nOrientation;
    	            		googleDriveItem.m_strAccountName = accountList.get(i).name;
    	            		googleDriveItem.m_nServiceType = nServiceType;
    	            		m_oItemList.add(googleDriveItem);
                		}
            		}
            	}
            }

	    	// Each saved entry is "serviceName:nickName", split at the first colon; for example
	    	// "Cloud:work" gives "Cloud" and "work". The loop stops at the first null, and "Local"
	    	// entries add no row.
	    	for(int i = 0; i < m_oStorageItem.size(); i++)
	    	{
	    		String cloudName = m_oStorageItem.get(i);
	    		if(cloudName == null)
	    			break;

	    		int nSeIndex = cloudName.indexOf(":");
	    		String strWsName = cloudName.substring(0, nSeIndex);
	    		String strNickName = cloudName.substring(nSeIndex + 1);

                if(!strWsName.equals("Local"))
                {
                	if(accountList == null || accountList.size() == 0)
                		continue;

                	for(int j = 0; j < accountList.size(); j++)
                	{
                		// Every stored account with matching nick name and cloud name gets a row,
                		// so an entry whose account no longer exists simply produces none.
                		if(strNickName.equals(accountList.get(j).nickName) && strWsName.equals(accountList.get(j).cloudName))
                		{
                			SideNaviItem storageSelect = new SideNaviItem();
                			storageSelect.m_IsTitle = false;
		            		storageSelect.m_IsBrowser = false;
		            		storageSelect.m_nOrientation = m_nOrientation;
		            		storageSelect.m_strAccountName = accountList.get(j).name;
		            		storageSelect.m_strNickName = accountList.get(j).nickName;
		            		storageSelect.m_nServiceType = accountList.get(j).serviceType;
		            		m_oItemList.add(storageSelect);
                		}
                	}
                }
	    	}
	    }
	    else	// if no storage, list to set default configration
	    {
	    	for(int i = 0; i < m_oSDCardList.size(); i++)
	    	{
	    		SideNaviItem internalSdcardItem = new SideNaviItem();
	    		internalSdcardItem.m_IsTitle = false;
	    		internalSdcardItem.m_IsBrowser = true;
	    		internalSdcardItem.m_nTitleId = R.string.po_title_browser;
	    		internalSdcardItem.m_strAccountName = m_oSDCardList.get(i).name;
	    		internalSdcardItem.m_strPath = m_oSDCardList.get(i).path;
	    		internalSdcardItem.m_nIconId = R.drawable.fm_navigation_sdcard;
	    		internalSdcardItem.m_nOrientation = m_nOrientation;
	    		m_oItemList.add(internalSdcardItem);
	    	}

	    	if(accountList.size() > 0)
            {
            	for(int i = 0; i < accountList.size(); i++)
            	{
            		int nServiceType = accountList.get(i).serviceType;
            		if (nServiceType != -1)
            		{
                		String serviceName = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;
                		if(DeviceConfig.GoogleDrive.getServiceName().equals(serviceName))
                		{
    	            		SideNaviItem googleDriveItem = new SideNaviItem();
    	            		googleDriveItem.m_IsTitle = false;
    	            		googleDriveItem.m_IsBrowser = false;
    	            		googleDriveItem.m_nOrientation = m_nOrientation;
    	            		googleDriveItem.m_strAccountName = accountList.get(i).name;
    	            		googleDriveItem.m_nServiceType = nServiceType;
    	            		m_oItemList.add(googleDriveItem);
                		}
            		}
            	}
            }
	    }

	    // The newly added account is taken to be the last entry of the account list and is
	    // appended after the ordered rows; the flag is consumed here.
	    if(m_bAccountAdd)
	    {
	    	m_bAccountAdd = false;
	    	SideNaviItem addAccountItem = new SideNaviItem();
	    	addAccountItem.m_IsTitle = false;
	    	addAccountItem.m_IsBrowser = false;
	    	addAccountItem.m_nOrientation = m_nOrientation;
	    	addAccountItem.m_strAccountName = accountList.get(accountList.size() - 1).name;
	    	addAccountItem.m_strNickName = accountList.get(accountList.size() - 1).nickName;
	    	addAccountItem.m_nServiceType = accountList.get(accountList.size() - 1).serviceType;
	    	m_oItemList.add(addAccountItem);
	    }

		// The type and favorite title rows always close the list. setStorage relies on this tail
		// when it computes the last account index from MAX_HOME_COUNT.
		SideNaviItem driveItem = new SideNaviItem();
		driveItem.m_IsTitle = true;
		driveItem.m_nTitleId = R.string.po_title_types;
		driveItem.m_nIconId = R.drawable.title_ico_type;
		driveItem.m_nOrientation = m_nOrientation;
		m_oItemList.add(driveItem);

		driveItem = new SideNaviItem();
		driveItem.m_IsTitle = true;
		driveItem.m_nTitleId = R.string.po_title_favorite;
		driveItem.m_nIconId = R.drawable.title_ico_favorite;
		driveItem.m_nOrientation = m_nOrientation;
		m_oItemList.add(driveItem);

		m_oNaviAdapter.setList(m_oItemList);

	    // The broadcast row is optional, and the adapter list is set again so it includes the
	    // extra row.
	    if(CMModelDefine.HOME.USE_BROADCAST(m_aActivity))
	    {
	    	driveItem = new SideNaviItem();
	    	driveItem.m_IsTitle = true;
	    	driveItem.m_nTitleId = R.string.po_title_broadcast;
	    	driveItem.m_nIconId = R.drawable.title_ico_broadcast;
			driveItem.m_nOrientation = m_nOrientation;
	    	m_oItemList.add(driveItem);
	    	m_oNaviAdapter.setList(m_oItemList);
	    }
	    // The order is persisted only after the whole list is built, so setStorage sees the final
	    // rows.
	    if(m_bChange)
	    {
	    	m_bChange = false;
	    	setStorage();
	    }
    }

    /**
     * Shows the drag and delete buttons for the long-pressed row, sized to the row and shifted
     * down by the status bar offset.
     */
    private void showContextPopup(int nTop, int nLeft, int nWidth, int nHeight)
	{
    	LayoutInflater inflater = (LayoutInflater)m_cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.po_navi_context_popup, null);

		ImageButton btnDrag = (ImageButton)popupView.findViewById(R.id.po_navi_context_drag);
		ImageButton btnDelete = (ImageButton)popupView.findViewById(R.id.po_navi_context_delete);

		btnDrag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drag closes the popup and hands control to the list view, which then calls
				// remove() and drop() on this fragment.
				m_oMenuPopup.dismiss();
				m_oMenuPopup = null;
				m_lvNaviList.setDragMode(true);
				m_lvNaviList.showDragView();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissPopupWindow();

				// Browser rows never reach this point, because the long press rejects them; the
				// check still stops any attempt to delete a card row.
				if(m_oDeleteItem.m_IsBrowser == true)
					return;
				else
				{
					int nServiceType = m_oDeleteItem.m_nServiceType;
					String deleteAccountId = m_oDeleteItem.m_strAccountName;
					WebAccountListItem findAccount = null;
					WebAccountManager accountManager = WebAccountManager.getInstance(m_cContext);
			        ArrayList<WebAccountListItem> accountList = accountManager.getWebAccountList();

					// The row's account name and service type locate the stored account; the first
					// match wins, and findAccount stays null when none matches.
					for (int i=0; i < accountList.size(); i++)
					{
			            WebAccountListItem accountItem = accountList.get(i);
			            if (accountItem.name.equals(deleteAccountId) && accountItem.serviceType == nServiceType)
			            {
			            	findAccount = accountItem;
			            	break;
			            }
					}

					// m_oRemoveItem is kept for onRemoveAccount. The confirmation dialog is only
					// opened when an account was found.
					m_oRemoveItem = findAccount;
					m_oFileDialog = new FileManagerDialog(m_aActivity, findAccount);

					if(findAccount != null)
						m_oFileDialog.removeAccountDlg(findAccount.name);
				}
			}
		});
		m_oMenuPopup = new PopupWindow(popupView, nWidth, nHeight);
		m_oMenuPopup.setBackgroundDrawable(m_cContext.getResources().getDrawable(R.drawable.launcher));
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		m_oMenuPopup.showAtLocation(m_lvNaviList, Gravity.NO_GRAVITY, nLeft, m_nStatusBarHeight + nTop);
	}

	/**
	 * Lists every configured web storage and every package list entry as a choice, hiding an entry
	 * named "DropBox" unless Utils reports that service enabled.
	 */
	private void showCloudPopup()
    {
		dismissPopupWindow();

		m_ivAdd = m_oNaviAdapter.getAddIcon();

		ArrayList<WebAccountListItem> accountList = new ArrayList<WebAccountListItem> ();
		ArrayList<FileActionBarItem> m_oActionList = new ArrayList<FileActionBarItem> ();

	    if(WebStorageAPI.WSConfigDataList != null && accountList.isEmpty())
		{
			for (int i=0; i<WebStorageAPI.WSConfigDataList.size(); i++)
			{
				WebAccountListItem item = new WebAccountListItem();
				item.isFolder = true;
				item.isAccount = false;
				item.type = 0;
				item.name = WebStorageAPI.WSConfigDataList.get(i).WSName;
				// Service type is the index in WSConfigDataList; package list entries use their
				// own index, starting again from 0.
				item.serviceType = i;
				accountList.add(item);
			}
		}

		if(MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty())
		{
			for (int i=0; i<MyApplication.m_oPackageList.size(); i++)
			{
				WebAccountListItem item = new WebAccountListItem();
				item.isFolder = true;
				item.isAccount = false;
				item.type = 0;
				item.name = MyApplication.m_oPackageList.get(i);
				item.serviceType = i;
				accountList.add(item);
			}
		}

		for(int i=0; i<accountList.size(); i++)
        {
        	WebAccountListItem webItem = accountList.get(i);
            FileActionBarItem actionItem = new FileActionBarItem(62, 0, webItem.name, webItem.name, webItem.path);
            actionItem.m_nServiceType = webItem.serviceType;

            if(!actionItem.m_strText.equalsIgnoreCase("DropBox"))
            	m_oActionList.add(actionItem);
            else if(Utils.isServiceEnabled(m_cContext, actionItem.m_strText.toLowerCase()) == true)
            	m_oActionList.add(actionItem);
        }

	    m_oActionAdapter = new FileActionBarAdapter(m_cContext, m_oActionList, true);
		LayoutInflater inflater = (LayoutInflater)m_cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView)popupView.findViewById(R.id.fm_more_list);
		listView.setAdapter(m_oActionAdapter);

		listView.setOnItemClickListener(m_oAccountListener);

		int nWidth = Utils.dipToPixel(m_cContext, CLOUD_POPUP_WIDTH);
		int nHeight = 0;
		listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		if(m_oActionList.size() != 0)
		{
			// Height is one measured row plus a divider, times the row count, plus 2 dp. For
			// example, 48 px rows, a 1 px divider, 4 rows and 3 px for 2 dp give 49 * 4 + 3 = 199
			// px; with no rows it stays 0.
			nHeight = (listView.getMeasuredHeight() + listView.getDividerHeight()) * m_oActionList.size() +
							Utils.dipToPixel(m_cContext.getApplicationContext(), 2);
		}

		m_oMenuPopup = new PopupWindow(popupView, nWidth, nHeight);
		m_oMenuPopup.setBackgroundDrawable(m_cContext.getResources().getDrawable(R.drawable.popover_bg));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		// The shift is 169 - 48 + 4 = 125 dp to the left. The popup then ends at the add button's
		// left edge + 44 dp, which is 4 dp short of its right edge for a 48 dp button.
		m_oMenuPopup.showAsDropDown(m_ivAdd, -Utils.dipToPixel(m_cContext, CLOUD_POPUP_WIDTH - TITLE_BUTTON_WIDTH + 4), 0);
		m_oMenuPopup.update();
		m_ivAdd.setSelected(true);
    }

    /**
     * Leaving drag mode rebuilds the rows from stored data through fill(), which drops any row
     * taken out but not yet dropped.
     */
    public void stopDrag()
    {
    	if(m_lvNaviList != null)
		{
			if(m_lvNaviList.getDragMode() == true)
			{
				fill();
			}
			m_lvNaviList.stopDrag();
			m_lvNaviList.setDragMode(false);
		}
    }

	/**
	 * Every popup close also ends any drag. Returns true only when a popup was actually open.
	 */
	public boolean dismissPopupWindow()
	{
		stopDrag();

		if(m_oMenuPopup != null)
		{
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			return true;
		}
		else
			return false;
	}

	/**
	 * Called after the delete dialog confirms. It relies on m_oRemoveItem and m_nDragIndex from
	 * the last long press and delete tap.
	 */
	public void onRemoveAccount() {

		// Setting m_bChange makes the posted fill() write the order without the removed account.
		m_bChange = true;

		WebAccountManager accountManager = WebAccountManager.getInstance(m_aActivity);
		accountManager.deleteAccount(m_oRemoveItem);
		m_oItemList.remove(m_nDragIndex);
		m_oNaviAdapter.remove(m_nDragIndex);

		WebStorageAPI.getInstance().logout(m_aActivity, m_oRemoveItem.serviceType, m_oRemoveItem.name);

		m_oNaviAdapter.notifyDataSetChanged();

		// The rebuild is posted to run after the current event, so the list is refreshed once
		// deletion and logout have finished.
		m_oHandler.post(new Runnable() {

			@Override
			public void run() {
				fill();
			}
		});
	}

	/**
	 * Reads the saved row order from preference keys 100 to 124 in slot order; a missing key
	 * yields null.
	 */
	private void getStorage()
	{
		m_oStorageItem = new ArrayList <String> ();

		RuntimeConfig runtimeConfig = RuntimeConfig.getInstance();
	    String StorageName00 = runtimeConfig.getStringPreference(m_cContext, 100, null);
	    String StorageName01 = runtimeConfig.getStringPreference(m_cContext, 101, null);
	    String StorageName02 = runtimeConfig.getStringPreference(m_cContext, 102, null);
	    String StorageName03 = runtimeConfig.getStringPreference(m_cContext, 103, null);
	    String StorageName04 = runtimeConfig.getStringPreference(m_cContext, 104, null);
	    String StorageName05 = runtimeConfig.getStringPreference(m_cContext, 105, null);
	    String StorageName06 = runtimeConfig.getStringPreference(m_cContext, 106, null);
	    String StorageName07 = runtimeConfig.getStringPreference(m_cContext, 107, null);
	    String StorageName08 = runtimeConfig.getStringPreference(m_cContext, 108, null);
	    String StorageName09 = runtimeConfig.getStringPreference(m_cContext, 109, null);
	    String StorageName10 = runtimeConfig.getStringPreference(m_cContext, 110, null);
	    String StorageName11 = runtimeConfig.getStringPreference(m_cContext, 111, null);
	    String StorageName12 = runtimeConfig.getStringPreference(m_cContext, 112, null);
	    String StorageName13 = runtimeConfig.getStringPreference(m_cContext, 113, null);
	    String StorageName14 = runtimeConfig.getStringPreference(m_cContext, 114, null);
	    String StorageName15 = runtimeConfig.getStringPreference(m_cContext, 115, null);
	    String StorageName16 = runtimeConfig.getStringPreference(m_cContext, 116, null);
	    String StorageName17 = runtimeConfig.getStringPreference(m_cContext, 117, null);
	    String StorageName18 = runtimeConfig.getStringPreference(m_cContext, 118, null);
	    String StorageName19 = runtimeConfig.getStringPreference(m_cContext, 119, null);
	    String StorageName20 = runtimeConfig.getStringPreference(m_cContext, 120, null);
	    String StorageName21 = runtimeConfig.getStringPreference(m_cContext, 121, null);
	    String StorageName22 = runtimeConfig.getStringPreference(m_cContext, 122, null);
	    String StorageName23 = runtimeConfig.getStringPreference(m_cContext, 123, null);
	    String StorageName24 = runtimeConfig.getStringPreference(m_cContext, 124, null);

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

	/**
	 * Collects the account rows between the browser title and the trailing title rows, skipping
	 * service type -1 and Google Drive. It writes them as "serviceName:nickName" into the 25 slots
	 * and persists the slots.
	 */
	private void setStorage()
	{
		if(m_aActivity instanceof FileBaseActivity)
		{
			FileBaseActivity fileMangager = (FileBaseActivity)m_aActivity;
			// The host's type list is refreshed first whenever the storage order is saved.
			fileMangager.typesListUpdate();
		}

		int nTop = 1;
		// For example, with 9 rows and a MAX_HOME_COUNT of 3, rows 1 to 6 are checked, which
		// leaves out the last rows, taken to be the trailing title rows.
		int nBottom = m_oItemList.size() - CMModelDefine.HOME.MAX_HOME_COUNT();
		ArrayList <SideNaviItem> m_oStorageList = new ArrayList <SideNaviItem> ();

		for(int i = nTop; i <= nBottom; i++)		// to check google drive
		{
			int serviceType = m_oItemList.get(i).m_nServiceType;
			if (serviceType != -1)
			{
				String serviceName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
				if (!DeviceConfig.GoogleDrive.getServiceName().equals(serviceName))
					m_oStorageList.add(m_oItemList.get(i));
			}
		}

		for(int i = 0; i < m_oStorageItem.size(); i++)
		{
			String cloudType = "";
			String accountName = "";
			String cloudFullName = "";

			// The slot right after the last account is set to null and the loop ends there, so
			// readers stop at it; later slots keep their old values.
			if(i >= m_oStorageList.size())
			{
				m_oStorageItem.remove(i);
				m_oStorageItem.add(i, null);
				break;
			}

			int serviceType = m_oStorageList.get(i).m_nServiceType;
			if(serviceType == -1)
				cloudType = "Local";
			else
				cloudType = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;

			accountName = m_oStorageList.get(i).m_strNickName;
			cloudFullName = cloudType + ":" + accountName;

			m_oStorageItem.remove(i);
			m_oStorageItem.add(i, cloudFullName);
		}

		final RuntimeConfig runtimeConfig = RuntimeConfig.getInstance();
		// All 25 slots are written back, including the null terminator; m_oStorageItem must
		// already hold 25 entries from getStorage().
		runtimeConfig.setStringPreference(m_cContext, 100, m_oStorageItem.get(0));
		runtimeConfig.setStringPreference(m_cContext, 101, m_oStorageItem.get(1));
		runtimeConfig.setStringPreference(m_cContext, 102, m_oStorageItem.get(2));
		runtimeConfig.setStringPreference(m_cContext, 103, m_oStorageItem.get(3));
		runtimeConfig.setStringPreference(m_cContext, 104, m_oStorageItem.get(4));
		runtimeConfig.setStringPreference(m_cContext, 105, m_oStorageItem.get(5));
		runtimeConfig.setStringPreference(m_cContext, 106, m_oStorageItem.get(6));
		runtimeConfig.setStringPreference(m_cContext, 107, m_oStorageItem.get(7));
		runtimeConfig.setStringPreference(m_cContext, 108, m_oStorageItem.get(8));
		runtimeConfig.setStringPreference(m_cContext, 109, m_oStorageItem.get(9));
		runtimeConfig.setStringPreference(m_cContext, 110, m_oStorageItem.get(10));
		runtimeConfig.setStringPreference(m_cContext, 111, m_oStorageItem.get(11));
		runtimeConfig.setStringPreference(m_cContext, 112, m_oStorageItem.get(12));
		runtimeConfig.setStringPreference(m_cContext, 113, m_oStorageItem.get(13));
		runtimeConfig.setStringPreference(m_cContext, 114, m_oStorageItem.get(14));
		runtimeConfig.setStringPreference(m_cContext, 115, m_oStorageItem.get(15));
		runtimeConfig.setStringPreference(m_cContext, 116, m_oStorageItem.get(16));
		runtimeConfig.setStringPreference(m_cContext, 117, m_oStorageItem.get(17));
		runtimeConfig.setStringPreference(m_cContext, 118, m_oStorageItem.get(18));
		runtimeConfig.setStringPreference(m_cContext, 119, m_oStorageItem.get(19));
		runtimeConfig.setStringPreference(m_cContext, 120, m_oStorageItem.get(20));
		runtimeConfig.setStringPreference(m_cContext, 121, m_oStorageItem.get(21));
		runtimeConfig.setStringPreference(m_cContext, 122, m_oStorageItem.get(22));
		runtimeConfig.setStringPreference(m_cContext, 123, m_oStorageItem.get(23));
		runtimeConfig.setStringPreference(m_cContext, 124, m_oStorageItem.get(24));

	}

	/**
	 * Picks a fixed pixel height per display density bucket; anything above the listed buckets
	 * uses the same value as extra high.
	 */
	private void getStatusBarSize(int nOrientation)
	{
		DisplayMetrics oMetrics = new DisplayMetrics();

		WindowManager oWm = (WindowManager)m_cContext.getSystemService(Context.WINDOW_SERVICE);
		oWm.getDefaultDisplay().getMetrics(oMetrics);

		switch(oMetrics.densityDpi)	// statusbar
		{
		case DisplayMetrics.DENSITY_LOW:
			m_nStatusBarHeight = 19;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			m_nStatusBarHeight = 25;
			break;

		case DisplayMetrics.DENSITY_HIGH:
			m_nStatusBarHeight = 38;
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			m_nStatusBarHeight = 50;
			break;

		default:
			m_nStatusBarHeight = 50;
		}

		// In landscape without the indicator the offset becomes 0, which also switches long
		// presses into drop-request mode.
		if(nOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(CMModelDefine.B.SHOW_LAND_INDICATOR() == false)
				m_nStatusBarHeight = 0;
		}
	}

	/**
	 * Returns the first account row whose service type and account name match, or -1; title and
	 * browser rows are never matched.
	 */
	private int findItemIndex(WebAccountListItem account)
	{
		for(int k = 0; k < m_oItemList.size(); k++)
		{
			SideNaviItem row = m_oItemList.get(k);
			if(!row.m_IsTitle && !row.m_IsBrowser && row.m_nServiceType == account.serviceType
					&& account.name.equals(row.m_strAccountName))
				return k;
		}
		return -1;
	}

	@Override
	public void dropFail() {
		m_vSelectedList.setSelected(false);
	}

	/**
	 * The list view calls this when a drag lifts row `which`. The item is held in m_oDragData for
	 * drop(), and m_bChange is set so the order is saved.
	 */
	@Override
	public void remove(int which) {

		m_vSelectedList.setSelected(false);
		m_bChange = true;
		m_oDragData = (SideNaviItem)m_oNaviAdapter.getItem(which);
		m_oNaviAdapter.remove(which);
		m_oNaviAdapter.notifyDataSetChanged();
	}

	/**
	 * Must follow remove(): it reinserts the held item at the drop position and saves the new
	 * order immediately.
	 */
	@Override
	public void drop(int position) {
		m_oNaviAdapter.insert(position, m_oDragData);
		m_oNaviAdapter.notifyDataSetChanged();
		setStorage();
	}

	/**
	 * Deletes, logs out and unlists Dropbox accounts for which no Dropbox system account is found. Google
	 * Drive accounts are never deleted here. m_bChange records whether anything was removed, and
	 * the list is rebuilt afterwards.
	 */
	public void removeDisconnectedCloudAccount(){
		WebAccountManager accountManager = WebAccountManager.getInstance(m_cContext);
		ArrayList<WebAccountListItem> accountList = accountManager.getWebAccountList();
		AccountManager am = (AccountManager)m_cContext.getSystemService(m_cContext.ACCOUNT_SERVICE);
		Account[] accounts = null;
	    if(WebStorageAPI.WSConfigDataList != null && accountList.size() > 0)
		{
	    	// Only a service named CLOUD_SERVICE_NAME[1] triggers a device account lookup, and
	    	// accounts is reset each pass. Other services leave it null and are never removed.
	    	boolean bChange = false;
			for (int i=0; i < accountList.size(); i++)
			{
				if (accountList.get(i).serviceType != -1)
				{
					accounts = null;
					if(accountList.get(i).getServiceName().equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[1]))
					{
						accounts = am.getAccountsByType("com.dropbox.android.account");
					}
					if(accounts != null && accounts.length == 0)
					{
						if(!DeviceConfig.GoogleDrive.getServiceName().equals(accountList.get(i).getServiceName()))
						{
							bChange = true;
							WebAccountListItem item = accountList.get(i);
							accountManager = WebAccountManager.getInstance(m_aActivity);
							accountManager.deleteAccount(item);
							// A removed account's row is dropped from both the item list and the
							// adapter when it is found; a missing row just skips that step.
							int nRow = findItemIndex(item);
							if(nRow >= 0)
							{
								m_oItemList.remove(nRow);
								m_oNaviAdapter.remove(nRow);
							}
							WebStorageAPI.getInstance().logout(m_aActivity, item.serviceType, item.name);

							m_oNaviAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			// This overwrites any earlier m_bChange, so a pending order change is saved by the
			// posted fill() only if this pass removed something.
			m_bChange = bChange;

			m_oHandler.post(new Runnable() {
				@Override
				public void run() {
					fill();
				}
			});
		}
	}
}
