/*
 * Keeps process-wide state for the app: a static pointer to itself, static references to the
 * current viewer, text editor and slide show, and a list of enabled cloud service names. When
 * clouds are enabled, onCreate registers a permission-guarded receiver for the web storage actions
 * and then starts a background thread that rebuilds the service list and broadcasts a connection
 * request. Replies reach onBroadcastReceiver, which either registers a storage service
 * configuration or hands request results to the waiting listener of the matching WebStorageData
 * through resumeWebStorage. Bluetooth and macro receivers are created on demand and unregistered
 * in onTerminate, and a two-slot array records open document handles.
 */
package com.privenex.polarisoffice5;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.util.BCLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.File;
import java.util.ArrayList;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

public class MyApplication extends Application {

    public static final String[] CLOUD_PACKAGE = { "com.htc.cloudstorage.dropbox" };
    /**
     * Each name is compared case-insensitively against the WS_NAME extra and lowercased before
     * Utils.isServiceEnabled; makeServiceList and the registration branch of onBroadcastReceiver
     * both walk this array.
     */
    public static final String[] CLOUD_SERVICE_NAME = { "Google Drive", "Dropbox" };
    /**
     * Null until initPackageList runs on the background thread in makeServiceList; access is
     * synchronized on the list object itself, and it is set back to null if building it throws, so
     * every reader must check for null first.
     */
    public static ArrayList<String> m_oPackageList = null;
    /**
     * Assigned in the constructor, so getInstance works even before onCreate has run.
     */
    public static MyApplication m_oApplication = null;
    /**
     * These static fields are written by the instance setters below, so every caller in the
     * process sees the same current activities.
     */
    public static EvBaseViewerActivity m_oCurrentActivity = null;
    public static TextEditorActivity m_oCurrentTextEditor = null;
    public static SlideShowActivity m_oSlideShow = null;
    public static int m_nRequestCode = -1;

    /**
     * Null means not registered; createBluetoothReceiver and destoryBluetoothReceiver use this as
     * their flag, so repeated calls to either are no-ops.
     */
    private BluetoothReceiver onBluetoothReceiver = null;

    /**
     * isChecked makes the install lookup for the macro app run only once per process; isInstalled
     * caches its answer for later calls.
     */
    private boolean isChecked = false;
    private boolean isInstalled = false;
    private BroadcastReceiver onMacroConfigReceiver = null;
    
    /**
     * Slot 0 holds the item for a non-negative internal type and slot 1 the item for any negative
     * type; see setOpeninfoItem.
     */
    private OpenInfoItem[] listOpenInfoItems; 

    public MyApplication() {
        super();
        
        listOpenInfoItems = new OpenInfoItem[2];
        m_oApplication = this;
    }
    
    /**
     * Registers the Bluetooth state receiver only when none is registered yet, so calling this
     * repeatedly keeps a single registration.
     */
    public void createBluetoothReceiver() {
        if(onBluetoothReceiver == null) {
            onBluetoothReceiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(onBluetoothReceiver , intentFilter);
        }
    }
    
    /**
     * On SDK 7 and later an IllegalArgumentException from unregistering is swallowed; either way
     * the field is cleared so a later createBluetoothReceiver registers again.
     */
    public void destoryBluetoothReceiver() {
        if(onBluetoothReceiver != null) {
            if(Build.VERSION.SDK_INT >= 7) {
                try {
                    unregisterReceiver(onBluetoothReceiver);
                } catch(IllegalArgumentException ex) {}
            } else {
                unregisterReceiver(onBluetoothReceiver);
            }
            onBluetoothReceiver = null;
        }
    }

   /**
    * Restarts Bluetooth listening only on a transition into STATE_ON: STATE_TURNING_ON followed by
    * STATE_ON triggers it, while a STATE_ON report whose previous state is also STATE_ON does not.
    */
   private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bd = intent.getExtras();
            int state = bd.getInt(BluetoothAdapter.EXTRA_STATE);
            int prevState = bd.getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
            BCLog.d("BluetoothReceiver", "state : " + state + ", prevState : " + prevState);

            if (state == BluetoothAdapter.STATE_ON && state != prevState) {
                BluetoothManager.reStartListen();
            }
        }
    }

    /**
     * Dispatches web storage broadcasts by action: NAME[0] registers a service, NAME[2] carries
     * file operation results, NAME[1] carries login and account results, and NAME[3] carries sync
     * results. isCancel is shared across broadcasts: a cancel result sets it, and the next login
     * result then takes the failure path and clears it.
     */
    public BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
        private boolean isCancel = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getPackage();
            // Only broadcasts addressed to this app's own package are handled; all others are
            // ignored.
            if (packageName.equals(getBaseContext().getPackageName()) == false)
                return;

            String action = intent.getAction();

            if (action.equalsIgnoreCase(WSDefine.Action.NAME[0]) == true) {
                String ws_name = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_NAME");

                // skip cloud services that are disabled on this device
                for (int cnt = 0; cnt < CLOUD_SERVICE_NAME.length; cnt++) {
                    // If the name matches a listed service that is disabled on the device, the
                    // whole broadcast is dropped; names not in the list pass through.
                    if (CLOUD_SERVICE_NAME[cnt].equalsIgnoreCase(ws_name) == true) {
                        if (Utils.isServiceEnabled(context, CLOUD_SERVICE_NAME[cnt].toLowerCase()) == false) {
                            return;
                        }
                    }
                }

                Bitmap ws_icon1 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON1");
                Bitmap ws_icon2 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON2");
                Bitmap ws_icon3 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON3");

                Bitmap ws_icon4 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON4");
                Bitmap ws_icon5 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON5");
                // When neither extra icon is sent, the launcher icon fills both and a further
                // connection request is broadcast; otherwise the two icons are also copied into an
                // already known configuration, found by name, whose index is not -1.
                if (ws_icon4 == null && ws_icon5 == null) {
                    ws_icon4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
                    ws_icon5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
                    Intent intentConnection = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
                    intentConnection.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
                    intentConnection.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
                    intentConnection.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1016);
                    context.sendBroadcast(intentConnection, "com.privenex.filemanager.webstorage.PERMISSION");
                } else {

                    int serviceType = WebStorageAPI.getServiceTypeByName(ws_name);
                    if (serviceType != -1) {
                        WebStorageAPI.WSConfigDataList.get(serviceType).WSIcon4 = ws_icon4;
                        WebStorageAPI.WSConfigDataList.get(serviceType).WSIcon5 = ws_icon5;
                    }
                }

                String ws_version = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_VERSION");
                String ws_action = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_ACTION");
                boolean ws_no_size = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_SIZE", false);
                boolean ws_no_overwrite = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_OVERWRITE", false);
                boolean ws_is_webdav = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_IS_WEBDAV", false);
                boolean ws_get_progress = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_GET_PROGRESS", false);
                boolean ws_put_progress = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_PUT_PROGRESS", false);
                boolean ws_use_oauth = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_USE_OAUTH", false);
                String ws_url_signup = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_SIGNUP");
                String ws_url_terms = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_TERMS");
                // Missing URLs become empty strings, so the stored configuration never holds null
                // URLs.
                if (ws_url_signup == null)
                    ws_url_signup = "";
                if (ws_url_terms == null)
                    ws_url_terms = "";

                // Name, the first two icons and the action are required; if any is missing,
                // nothing is registered and no sync data is read.
                if (ws_name != null && ws_icon1 != null && ws_icon2 != null && ws_action != null) {
                    // Takes this name off the list of enabled services, which matches names
                    // exactly and case-sensitively.
                    removePackage(ws_name);

                    WebStorageConfigData wsData = new WebStorageConfigData();
                    wsData.WSName = ws_name;
                    wsData.WSIcon1 = ws_icon1;
                    wsData.WSIcon2 = ws_icon2;
                    wsData.WSIcon3 = ws_icon3;
                    wsData.WSIcon4 = ws_icon4;
                    wsData.WSIcon5 = ws_icon5;
                    wsData.WSVersion = ws_version;
                    wsData.WSAction = ws_action;
                    wsData.WSNoSize = ws_no_size;
                    wsData.WSNoOverWrite = ws_no_overwrite;
                    wsData.WSIsWebDAV = ws_is_webdav;
                    wsData.WSGetProgress = ws_get_progress;
                    wsData.WSPutProgress = ws_put_progress;
                    wsData.WSUrlSignup = ws_url_signup;
                    wsData.WSUrlTerms = ws_url_terms;
                    wsData.WSUseOauth = ws_use_oauth;

                    // Added only when no equal service exists yet, so manageAccount for the Google
                    // Drive entry runs only on its first registration.
                    if (WebStorageAPI.isWebServiceExist(wsData) == false) {
                        WebStorageAPI.WSConfigDataList.add(wsData);
                        if (DeviceConfig.GoogleDrive.getServiceName().equals(wsData.WSName)) {
                            DeviceConfig.GoogleDrive.manageAccount(context);
                        }
                    }

                    // sync data
                    String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
                    // Sync settings are read only when SYNC_ID is present and non-empty; if they
                    // are absent, network defaults to 0, period to 1 and max size to 500.
                    if (sync_id != null && sync_id.length() != 0) {
                        String sync_token1 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
                        String sync_token2 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
                        String sync_path = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
                        if (sync_token1 == null)
                            sync_token1 = "";
                        if (sync_token2 == null)
                            sync_token2 = "";
                        if (sync_path == null)
                            sync_path = "";

                        WebSyncSettingItem syncData = new WebSyncSettingItem();
                        syncData.syncID = sync_id;
                        syncData.syncToken1 = sync_token1;
                        syncData.syncToken2 = sync_token2;
                        syncData.syncPath = sync_path;
                        syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
                        syncData.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
                        syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);

                        // Kept globally for later SYNC_GET_STATUS updates, then written to
                        // preferences by setSyncData.
                        WebStorageAPI.WSSyncData = syncData;
                        setSyncData(syncData);
                    }

                }

            } else if (action.equalsIgnoreCase(WSDefine.Action.NAME[2]) == true) {
                // Each of the three result branches reads the same request, response, service and
                // login extras; -1 is the fallback when an extra is absent.
                int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                String loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                WebStorage webStorage = WebStorage.getInstance(context);
                // May be null when no entry matches the service type and login id;
                // resumeWebStorage then does nothing.
                WebStorageData webData = webStorage.getData(serviceType, loginId);

                switch (reqMsg) {
                case WSMessage.Request.CANCEL_ACTION:
                    // Recorded so the next login result is treated as a failure even if its
                    // response is a success.
                    isCancel = true;
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                case WSMessage.Request.GET_FILE_LIST:
                case WSMessage.Request.SEARCH:
                    if (resMsg == WSMessage.Response.SUCCESS && webData != null) {
                        webData.fileInfoList = intent.getParcelableArrayListExtra("com.privenex.filemanager.webstorage.FILE_LIST");
                        webData.setDefaultPath(intent.getStringExtra("com.privenex.filemanager.webstorage.DEFAULT_PATH"));
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                case WSMessage.Request.CREATE_FOLDER:
                    if (resMsg == WSMessage.Response.SUCCESS && webData != null) {
                        webData.fileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                case WSMessage.Request.DOWNLOAD:
                    // Byte-progress responses only forward the size to the UI handler and leave
                    // the listener waiting; every other download response resumes it.
                    if (resMsg == WSMessage.Response.BYTE_PROGRESS) {
                        int Progress = intent.getIntExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                        sendMessage(12, 6, Progress, "");
                    } else {
                        resumeWebStorage(webData, resMsg, reqMsg);
                    }
                    break;
                case WSMessage.Request.GET_PROPERTY:
                    if (resMsg == WSMessage.Response.SUCCESS && webData != null) {
                        webData.property = new WebFileProperty();
                        webData.property.folderCount = intent.getIntExtra("com.privenex.filemanager.webstorage.FOLDER_COUNT", 0);
                        webData.property.fileCount = intent.getIntExtra("com.privenex.filemanager.webstorage.FILE_COUNT", 0);
                        webData.property.size = intent.getLongExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                        webData.property.entryNo = intent.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0);
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                case WSMessage.Request.UPLOAD:
                    if (resMsg == WSMessage.Response.BYTE_PROGRESS) {
                        int Progress = intent.getIntExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                        sendMessage(11, 6, Progress, "");
                    } else {
                        // Stores the reported limit before resuming, so the resumed caller can
                        // read WebStorageAPI.limitSize.
                        if (resMsg == WSMessage.Response.UPLOAD_LIMIT) {
                            WebStorageAPI.limitSize = intent.getStringExtra("com.privenex.filemanager.webstorage.LIMIT_SIZE");
                        }
                        if (resMsg == WSMessage.Response.SUCCESS && webData != null) {
                            webData.uploadFileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                            if (webData.uploadFileInfo != null) {
                                if (webData.uploadFileInfo.getFileInfo() != null) {
                                    webData.setUploadFileItem(webData.uploadFileInfo.getFileInfo(), "");
                                }
                            }
                        }
                        resumeWebStorage(webData, resMsg, reqMsg);
                    }
                    break;
                case WSMessage.Request.COPY:
                    if (resMsg == WSMessage.Response.SUCCESS && webData != null) {
                        webData.copyFileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                default:
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                }
            } else if (action.equalsIgnoreCase(WSDefine.Action.NAME[1]) == true) {
                int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                String loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                WebStorage webStorage = WebStorage.getInstance(context);
                WebStorageData webData = webStorage.getData(serviceType, loginId);

                switch (reqMsg) {
                case WSMessage.Request.LOGIN:
                    // The login result is matched against the entry stored under an empty login
                    // id, and the LOGINID returned in the broadcast becomes the global account
                    // name.
                    webData = webStorage.getData(serviceType, "");
                    String accountId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
                    WebStorageAPI.accountName = accountId;

                    if (resMsg == WSMessage.Response.SUCCESS && webData != null && isCancel == false) {
                        String authToken1 = intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
                        String authToken2 = intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
                        webData.setAuthToken(authToken1, authToken2);
                        String defaultPath = intent.getStringExtra("com.privenex.filemanager.webstorage.DEFAULT_PATH");
                        webData.setDefaultPath(defaultPath);

                    } else {
                        // On failure or after a cancel, both the entry for the returned login id
                        // and the one under the empty id are removed; webData still refers to the
                        // looked-up object, so its listener is resumed with the failure result.
                        isCancel = false;
                        webStorage.removeData(serviceType, loginId);
                        webStorage.removeData(serviceType, "");
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                case WSMessage.Request.REGISTER_ACCOUNT:
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;

                }
            } else if (action.equalsIgnoreCase(WSDefine.Action.NAME[3]) == true) {
                int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                String loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                WebStorage webStorage = WebStorage.getInstance(context);
                WebStorageData webData = webStorage.getData(serviceType, loginId);

                switch (reqMsg) {
                // Only updates the status of the global sync settings and resumes no listener, so
                // no caller waits on this request.
                case WSMessage.Request.SYNC_GET_STATUS:
                    if (WebStorageAPI.WSSyncData != null) {
                        WebStorageAPI.WSSyncData.syncStatus = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_STATUS", 0);
                    }
                    break;

                case WSMessage.Request.SYNC_SET_CONFIG:
                case WSMessage.Request.SYNC_GET_CONFIG:
                case WSMessage.Request.SYNC_ADD_ACCOUNT:
                case WSMessage.Request.SYNC_REMOVE_ACCOUNT:
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                }
            }
        }
    };

    /**
     * Picks the listener by request code: 1006, 1005, 1000 and 1012 each have a dedicated listener
     * and any other code uses the general wsListener. The result is stored before
     * resumeWebStorageData runs, so the resumed side reads it; null data resumes nothing.
     */
    private void resumeWebStorage(WebStorageData data, int result, int request) {
        if (data != null) {
            if (request == 1006) {
                data.wsUploadListener.result = result;
                data.wsUploadListener.resumeWebStorageData();
            } else if (request == 1005) {
                data.wsDownloadListener.result = result;
                data.wsDownloadListener.resumeWebStorageData();
            } else if (request == 1000) {
                data.wsLoginListener.result = result;
                data.wsLoginListener.resumeWebStorageData();
            } else if (request == 1012) {
                data.wsCancelListener.result = result;
                data.wsCancelListener.resumeWebStorageData();
            } else {
                data.wsListener.result = result;
                data.wsListener.resumeWebStorageData();
            }
        }
    }

    /**
     * Network 0 writes true and 1 writes false to the boolean preference, and any other value
     * leaves it as it was; period and max size are always written. For example, network 1, period
     * 1, max 500 writes false, 1 and 500.
     */
    private void setSyncData(final WebSyncSettingItem syncData) {
        RuntimeConfig config = RuntimeConfig.getInstance();
        Context context = getBaseContext();

        switch (syncData.syncNetwork) {
        case 0:
            config.setBooleanPreference(context, 82, true);
            break;
        case 1:
            config.setBooleanPreference(context, 82, false);
            break;
        }
        config.setIntPreference(context, 81, syncData.syncPeriod);
        config.setIntPreference(context, 83, syncData.syncMaxSize);
    }

    /**
     * A null directory means the app cache directory. Subdirectories are recursed into and their
     * files deleted, but the directories themselves remain; any exception, including one from a
     * null listing, silently ends the pass.
     */
    public static void clearApplicationCache(Context a_oContext, File a_oDirectory) {
        if (a_oDirectory == null) {
            a_oDirectory = a_oContext.getCacheDir();
        }
        if (a_oDirectory != null) {
            File[] arrFiles = a_oDirectory.listFiles();
            try {
                for (int nLoop = 0; nLoop < arrFiles.length; nLoop++) {
                    if (arrFiles[nLoop].isDirectory())
                        clearApplicationCache(a_oContext, arrFiles[nLoop]);
                    else
                        arrFiles[nLoop].delete();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate() {

        // The receiver is registered with the web storage permission, so only senders holding it
        // can deliver; it is registered before makeServiceList so the replies to that method's
        // connection broadcast are caught.
        if (CMModelDefine.HOME.USE_CLOUDS() == true) {
            IntentFilter intentFilter = new IntentFilter();

            for (int nLoop = 0; nLoop < WSDefine.Action.NAME.length; nLoop++) {
                intentFilter.addAction(WSDefine.Action.NAME[nLoop]);
            }
            registerReceiver(onBroadcastReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
            makeServiceList(getBaseContext());
        }

        // initStorageList runs first, then each configured external SD folder that exists on disk
        // is appended to the storage list.
        if (DeviceConfig.ExternalSD.useExternalSD() == true) {
            FileUtils.initStorageList(MyApplication.this);
            for (int nCount = 0; nCount < DeviceConfig.ExternalSD.getCount(); nCount++) {
                File oSDcard = new File(DeviceConfig.ExternalSD.getFolderPath(nCount));
                if (oSDcard.exists()) {
                    FileUtils.m_oStorageList.add(oSDcard.getAbsolutePath());
                }
            }
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Removes the office working folder before the receivers are torn down.
        String sUITempPath = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH();
        FileUtils.deleteDirectory(sUITempPath, false);

        if (CMModelDefine.HOME.USE_CLOUDS() == true) {
            // Mirrors destoryBluetoothReceiver: on SDK 7 and later an IllegalArgumentException is
            // swallowed, and because both calls share one try block, a failure on the first skips
            // unregistering the macro receiver.
            if (Build.VERSION.SDK_INT >= 7) {
                try {
                    unregisterReceiver(onBroadcastReceiver);
                    if(onMacroConfigReceiver != null) {
                        unregisterReceiver(onMacroConfigReceiver);
                    }
                } catch (IllegalArgumentException ex) {
                }
            } else {
                unregisterReceiver(onBroadcastReceiver);
                if(onMacroConfigReceiver != null) {
                    unregisterReceiver(onMacroConfigReceiver);
                }
            }
        }

        destoryBluetoothReceiver();
        super.onTerminate();
    }

    /**
     * Replaces any existing list with a new empty one.
     */
    public static void initPackageList() {
        m_oPackageList = new ArrayList<String>();
    }

    /**
     * Runs on a new thread: it rebuilds the enabled service list under the list's lock, then
     * clears stored configurations and the Google Drive account and broadcasts a connection
     * request naming this package with NAME[0] as the reply action. Each service that answers
     * comes back through the first branch of onBroadcastReceiver, which removes its name from the
     * list. AddWebStorage runs even when building the list failed.
     */
    public static void makeServiceList(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m_oPackageList == null)
                        initPackageList();
                    synchronized (m_oPackageList) {
                        m_oPackageList.clear();
                        for (int cnt = 0; cnt < CLOUD_SERVICE_NAME.length; cnt++) {
                            if (Utils.isServiceEnabled(context, CLOUD_SERVICE_NAME[cnt].toLowerCase()) == true) {
                                m_oPackageList.add(CLOUD_SERVICE_NAME[cnt]);
                            }
                        }
                    }
                } catch (Exception e) {
                    m_oPackageList = null;
                    e.printStackTrace();
                }

                AddWebStorage();
            }

            private void AddWebStorage() {
                WebStorageAPI.clearConfigData();
                DeviceConfig.GoogleDrive.clearAccount();

                Intent i = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
                i.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
                i.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
                i.putExtra("com.privenex.filemanager.webstorage.USE_WEBDAV", CMModelDefine.B.USE_WEBDAV());

                // This flag is added only on SDK versions above 11.
                if (Build.VERSION.SDK_INT > 11)
                    i.setFlags(0x00000020);
                context.sendBroadcast(i, "com.privenex.filemanager.webstorage.PERMISSION");
            }
        }).start();

    }

    /**
     * Removes only the first exact, case-sensitive match, under the same lock that makeServiceList
     * holds while filling the list.
     */
    private void removePackage(String packageName) {
        if (m_oPackageList != null) {
            synchronized (m_oPackageList) {
                for (int nLoop = 0; nLoop < m_oPackageList.size(); nLoop++) {
                    if (m_oPackageList.get(nLoop).equals(packageName)) {
                        m_oPackageList.remove(nLoop);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Posts cmd as what, type as arg1 and progress as arg2 to the web storage handler with a 10 ms
     * delay; when no handler is set, the update is dropped.
     */
    private void sendMessage(int cmd, int type, int progress, String message) {
        if (WebStorageAPI.webHandler != null) {
            Message msg = WebStorageAPI.webHandler.obtainMessage();
            msg.what = cmd;
            msg.arg1 = type;
            msg.arg2 = progress;
            msg.obj = message;
            WebStorageAPI.webHandler.sendMessageDelayed(msg, 10);
        }
    }
    
    /**
     * Returns false when the macro app is not installed; otherwise it registers the receiver once,
     * broadcasts a connection request and blocks the calling thread for 500 ms, giving the macro
     * app time to reply. It returns true on later calls too, without broadcasting again.
     */
    public boolean registMacroConfigReceiver(Context context) {
        if(!isChecked) {
            isChecked = true ;
            // EventMacro가 설치되어 있으면 macro 설정값 받아오기
            isInstalled = Utils.isInstalled(context, "com.privenex.eventmacro");
        }
        
        if(!isInstalled) { 
            return false;
        }
        
        if(onMacroConfigReceiver == null) {
            onMacroConfigReceiver = new BroadcastReceiver() {
    
                @Override
                public void onReceive(Context context, Intent recvIntent) {
                    
                    // Forwards the three macro extras to OfficeEventMacro; FLAG_ACTIVITY_NEW_TASK
                    // is needed because a receiver's context is not an activity.
                    Intent intent = new Intent(context, OfficeEventMacro.class);
                    intent.putExtra("eventmacro_recording", recvIntent.getBooleanExtra("eventmacro_recording", false));
                    intent.putExtra("eventmacro_macro", recvIntent.getStringExtra("eventmacro_macro"));
                    intent.putExtra("eventmacro_bind", recvIntent.getStringExtra("eventmacro_bind"));
                    
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            };
            
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.privenex.eventmacro.SET_MACRO");
            // Only apps holding this signature permission (EventMacro) can set the macro.
            registerReceiver(onMacroConfigReceiver, intentFilter, WSMessage.Data.PERMISSION, null);
    
            Intent sendIntent = new Intent("com.privenex.eventmacro.CONNECTION");
            context.sendBroadcast(sendIntent);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
        }
        return true;
    }
    
    /**
     * Holds one open document's interface handle, internal type and the viewer, text editor and
     * slide show activities given with it.
     */
    public class OpenInfoItem
    {
        int interfaceHandle ;
        int internalType ;
        EvBaseViewerActivity viewer ;
        TextEditorActivity texteditor ;
        SlideShowActivity slideshow ;
        
        
        public OpenInfoItem(int aInterfaceHandle, int aInternalType, EvBaseViewerActivity aViewer, 
                TextEditorActivity aEditor, SlideShowActivity aSlideshow) {
            interfaceHandle = aInterfaceHandle ; 
            internalType    = aInternalType ; 
            viewer = aViewer ; 
            texteditor = aEditor ; 
            slideshow = aSlideshow ;
        }
    }
    
    /**
     * Overwrites the slot chosen by type: type 3 goes to slot 0, while -1 or -5 go to slot 1,
     * replacing whatever item was there.
     */
    public void setOpeninfoItem(int aInterfaceHandle, int aInternalType, EvBaseViewerActivity aViewer, 
            TextEditorActivity aEditor, SlideShowActivity aSlideshow)
    {
        int index = aInternalType > -1 ? 0 : 1 ;
        listOpenInfoItems[index] = new OpenInfoItem(aInterfaceHandle, aInternalType, aViewer, aEditor, aSlideshow);
    }
    
    /**
     * Returns the live array, so callers see and can change the stored slots.
     */
    public OpenInfoItem[] getOpenInfoItem() {
        return listOpenInfoItems ;
    }
    
    /**
     * True only when the slot for this type holds the same handle. A type above -1 checks slot 0,
     * and exactly -1 checks slot 1: with slot 0 holding handle 7, (7, 2) gives true and (8, 2)
     * false, and a type such as -2 always gives false.
     */
    public boolean getHandlerDeleteState(int interfaceHandle, int internalType)
    {
        boolean bReturn = false ;
        if(listOpenInfoItems[0] != null && internalType > -1) {
            bReturn = listOpenInfoItems[0].interfaceHandle == interfaceHandle ? true : false ;
        } else if(listOpenInfoItems[1] != null && internalType == -1) {
            bReturn = listOpenInfoItems[1].interfaceHandle == interfaceHandle ? true : false ;
        }
        
        
        return bReturn ;
    }
    
    
    /**
     * Returns the instance recorded by the constructor.
     */
    public static MyApplication getInstance() {
        return m_oApplication;
    }

    /**
     * The setters and getters below work on the static fields, so every instance shares the same
     * current activities.
     */
    public void setCurrentViewer(EvBaseViewerActivity a_oViewer) {
        m_oCurrentActivity = a_oViewer;
    }

    public void setCurrentTextEditor(TextEditorActivity a_oEditor) {
        m_oCurrentTextEditor = a_oEditor;
    }

    public void setCurrentSlideShow(SlideShowActivity a_oSlideShow) {
        m_oSlideShow = a_oSlideShow;
    }

    public EvBaseViewerActivity getCurrentViewer() {
        return m_oCurrentActivity;
    }

    public TextEditorActivity getTextEditor() {
        return m_oCurrentTextEditor;
    }

    public SlideShowActivity getSlideShow() {
        return m_oSlideShow;
    }
}
