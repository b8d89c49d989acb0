/*
 * Device porting settings grouped as nested classes: SD card names, icons and mount paths chosen
 * by SDK level, a sync service that is switched off, Google account listing, and a cloud agent
 * reached by broadcasts for Dropbox tokens and a document sync folder. Cloud state lives in static
 * fields shared across the process. checkDeviceCloud sets the enable flag,
 * requestDeviceCloudAccount clears the tokens and asks the agent for them, setDeviceCloudAccount
 * stores the reply, and getDeviceCloudAccount turns it into an account item. DropboxDI follows the
 * same request and reply pattern for the sync folder path.
 */
package com.privenex.filemanager.porting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import java.io.File;
import java.util.ArrayList;

public interface DeviceConfig
{
	/******************************************************************************
	 *
	 * SDCard 경로 및 아이콘 설정
	 *
	 ******************************************************************************/
	class SDCardList
	{
		public static final String[]	SDCARD_FOLDER_NAME = new String[] {"external_sd"};
		public static final int[]		SDCARD_FOLDER_ICON = new int[] {R.drawable.ico_sdcard};
		public static final int			MAX_SDCARD_COUNT = 1;

		/**
		 * Matches fileName exactly against the first MAX_SDCARD_COUNT names and decodes the icon
		 * at the same index. For example, "external_sd" gives ico_sdcard and any other name gives
		 * null. A new Bitmap is decoded on each call.
		 */
		public static Bitmap getSDCardIcon(Resources res, String fileName)
		{
			Bitmap icon = null;
			for (int i = 0; i < MAX_SDCARD_COUNT; ++i)
			{
				if (SDCARD_FOLDER_NAME[i].equals(fileName))
				{
					icon = BitmapFactory.decodeResource(res, SDCARD_FOLDER_ICON[i]);
					break;
				}
			}
			return icon;
		}
	}

	class SdDetectHelper
	{
		public static boolean isSdCardDirectory(Context oContext, File aItem, String aPath)
		{
			try
			{
				// True only when the item's absolute path equals the external storage directory
				// string and the storage state is mounted.
				if ( EnvironmentUtils.getExternalStorageDirectory(oContext).toString().compareTo(aItem.getAbsolutePath()) == 0 &&
					EnvironmentUtils.getExternalStorageState(oContext).compareTo(Environment.MEDIA_MOUNTED) == 0  )
					return true;
			}
			catch (NoSuchMethodError e)
			{
				// Fallback when a storage method is missing at run time: compares the caller's
				// aPath case-insensitively and also requires a lastModified of 0.
				if (aItem.lastModified() == 0 && aPath.compareToIgnoreCase(EnvironmentUtils.getExternalStorageDirectory(oContext).toString()) == 0)
					return true;
			}
			return false;
		}
	}

	class ExternalSD		// External SD List
	{
		/**
		 * Pre-Jelly Bean mount roots. The table below lists the same names under /storage in the
		 * same order, so an index names the same card in either table.
		 */
		private static final String[] EXTERNAL_FOLDER_PATH =
		{
			"/mnt/external_sd",
			"/Removable/MicroSD",
			"/mnt/extSdCard",
			"/mnt/sdcard1",
			"/mnt/sdcard2",
			"/mnt/extstorage",
			"/mnt/private",
			"/mnt/ext_sd",
			"/mnt/usb",
		};

		private static final String[] EXTERNAL_FOLDER_PATH_JB =
		{
			"/storage/external_sd",
			"/Removable/MicroSD",
			"/storage/extSdCard",
			"/storage/sdcard1",
			"/storage/sdcard2",
			"/storage/extstorage",
			"/storage/private",
			"/storage/ext_sd",
			"/storage/usb",
		};

		/**
		 * Icon ids that line up with the path tables by index; getCount caps the count at this
		 * table's length.
		 */
		private static final int[] EXTERNAL_FOLDER_ICON =
		{
			R.drawable.ico_sdcard, R.drawable.ico_sdcard, R.drawable.ico_sdcard,
			R.drawable.ico_sdcard, R.drawable.ico_sdcard, R.drawable.ico_sdcard,
			R.drawable.ico_sdcard, R.drawable.ico_sdcard, R.drawable.ico_sdcard
		};

		/**
		 * String resource ids per index, where 0 means no name and makes getFolderName return
		 * null; with this table that holds for every index.
		 */
		private static final int[] EXTERNAL_FOLDER_NAME =
		{
			0, 0, 0,
			0, 0, 0,
			0, 0, 0
		};

		public static boolean useExternalSD()
		{
			return true;
		}

		public static int getCount()
		{
			if (!useExternalSD())
				return 0;

			// Counts from the pre-Jelly Bean table on every SDK level. Both path tables hold nine
			// entries, so the result is 9.
			int extCnt = EXTERNAL_FOLDER_PATH.length;
			if (extCnt > EXTERNAL_FOLDER_ICON.length)
				extCnt = EXTERNAL_FOLDER_ICON.length;

			return extCnt;
		}

		public static String getFolderPath(int nIndex)
		{
			// Returns null for an index past the table's end; a negative index throws
			// ArrayIndexOutOfBoundsException.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				if (nIndex < EXTERNAL_FOLDER_PATH_JB.length)
					return EXTERNAL_FOLDER_PATH_JB[nIndex];
			}
			else
			{
				if (nIndex < EXTERNAL_FOLDER_PATH.length)
					return EXTERNAL_FOLDER_PATH[nIndex];
			}
			return null;
		}

		public static String getFolderName(Resources res, int nIndex)
		{
			if (nIndex >= EXTERNAL_FOLDER_NAME.length || EXTERNAL_FOLDER_NAME[nIndex] == 0) {
				return null;
			}
			return res.getString(EXTERNAL_FOLDER_NAME[nIndex]);
		}

		public static Bitmap getFolderIcon(Resources res, int nIndex)
		{
			// Only the upper bound is checked, as in getFolderName, and a fresh Bitmap is decoded
			// on each call.
			if (nIndex >= EXTERNAL_FOLDER_ICON.length) {
				return null;
			}
			return BitmapFactory.decodeResource(res, EXTERNAL_FOLDER_ICON[nIndex]);
		}

		public static boolean isSdCardFile(String aPath)
		{
			// A plain prefix test against each mount root for this SDK level, so any path beneath
			// a listed root counts; a null aPath throws.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				for(int i=0; i < EXTERNAL_FOLDER_PATH_JB.length; i++)
				{
					if(aPath.startsWith(EXTERNAL_FOLDER_PATH_JB[i]))
						return true;
				}
			}
			else
			{
				for(int i=0; i < EXTERNAL_FOLDER_PATH.length; i++)
				{
					if(aPath.startsWith(EXTERNAL_FOLDER_PATH[i]))
						return true;
				}
			}

			return false;
		}
	}

	class Selvas	// Selvas List
	{
		public static boolean useSelvas()
		{
			// Returns false, so every other method in this class takes its early return: an empty
			// name, no sync setting and an empty sync path.
			return false;
		}

		public static String getServiceName()
		{
			if (!useSelvas())
				return "";

			return "Selvas";
		}

		public static boolean useSelvasSyncSetting()
		{
			if (!useSelvas())
				return false;

			return false;
		}

		public static String getSelvasSyncPath(Context oContext, String aVersionName)
		{
			if (!useSelvas())
				return "";

			// When enabled, the path is the external storage root, then the fixed folder literal,
			// an underscore and aVersionName; for example, version "3.1" yields
			// ".../<folder>_3.1".
			String syncPath = EnvironmentUtils.getExternalStorageDirectory(oContext).toString();
			syncPath += "/Selvas Mobile";
			syncPath += "_";
			syncPath += aVersionName;
			return syncPath;
		}
	}

	class GoogleDrive
	{
		/**
		 * Null until manageAccount first runs, and replaced by a new list on each later call to
		 * it.
		 */
		static ArrayList<WebAccountListItem> googleDriveList = null;

		public static String getServiceName()
		{
			return "Google Drive";
		}

		public static void manageAccount(Context context)
		{
			// Google Account List Load
			AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
			// Only accounts of type "com.google" are listed. Each one becomes a folder-like
			// account item whose name and nick name are both the account name.
			Account[] accounts = accountManager.getAccountsByType("com.google");

			String cloudName = getServiceName();
			int cloudServiceType = WebStorageAPI.getServiceTypeByName(cloudName);

			// Google Drive List 설정
			googleDriveList = new ArrayList<WebAccountListItem>();
			for (int i = 0; i < accounts.length; i++)
			{
				WebAccountListItem item = new WebAccountListItem();
				item.serviceType = cloudServiceType;
				item.name = accounts[i].name;

				item.nickName = accounts[i].name;
				item.cloudName = GoogleDrive.getServiceName();
				item.isFolder = true;
				item.isAccount = true;
				googleDriveList.add(item);
			}
		}

		public static ArrayList<WebAccountListItem> getAccount()
		{
			// Returns null both before manageAccount runs and when the list is empty; otherwise it
			// returns the shared list itself, so callers see later changes to it.
			if (googleDriveList == null || googleDriveList.size() != 0)
				return googleDriveList;
			return null;
		}

		public static void clearAccount()
		{
			// Empties the list in place rather than dropping it, after which getAccount returns
			// null.
			if (googleDriveList != null)
				googleDriveList.clear();
		}
	}

	class DeviceCloud
	{
		public static final String GOOGLE_PLAY_STORE_PACKAGE_NAME = "com.android.vending";
		public static final String DROP_BOX_PACKAGE_NAME = "com.dropbox.android";
		public static final String CLOUD_AGENT_DROPBOX_VERSION = "1.2.3";
		public static final String CLOUD_AGENT_DROPBOX_KEY = "YOUR_DROPBOX_APP_KEY";
		public static final String CLOUD_AGENT_DROPBOX_SECRET = "YOUR_DROPBOX_APP_SECRET";

		/**
		 * Package of the cloud agent. DropboxDI also uses it to test whether the agent is present
		 * and to address its change broadcasts.
		 */
		static final String CLOUD_AGENT_PACKAGE = "com.sec.android.cloudagent";
		static final String CLOUD_AGENT_ACTION_REQUEST_TOKEN = "com.sec.android.cloudagent.ACTION_REQUEST_TOKEN";
		static final String CLOUD_AGENT_ACTION_RESPONSE_TOKEN = "com.sec.android.cloudagent.ACTION_RESPONSE_TOKEN";
		static final String CLOUD_AGENT_ACTION_REQUEST_SIGN_IN = "com.sec.android.cloudagent.ACTION_REQUEST_SIGNIN";
		static final String CLOUD_AGENT_ACTION_LOG_IN = "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN";
		static final String CLOUD_AGENT_ACTION_LOG_OUT = "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT";
		static final String CLOUD_AGENT_TOKEN_KEY = "com.sec.android.cloudagent.dropbox.credential.tokenkey";
		static final String CLOUD_AGENT_TOKEN_SECRET = "com.sec.android.cloudagent.dropbox.credential.tokensecret";
		static final String CLOUD_AGENT_ACCOUNT_NAME = "com.sec.android.cloudagent.dropbox.credential.name";

		/**
		 * Written only by checkDeviceCloud and resetDeviceCloud, and read by useDeviceCloud.
		 */
		static boolean m_bUseDeviceCloud = false;
		//com,sec.android.cloudagent 의 API 사용 여부를 결정함

		static String m_strTokenKey = null;
		static String m_strTokenSecret = null;
		static String m_strUserName = null;

		public static boolean useDeviceCloud()
		{
			//com,sec.android.cloudagent 의 API 사용 여부를 결정함
			return m_bUseDeviceCloud;
		}

		public static void checkDeviceCloud(Context context, String DropboxVersion)
		{
			// Enabled only when the model flag allows it, the reported Dropbox version equals
			// CLOUD_AGENT_DROPBOX_VERSION exactly, and the agent package is installed; for
			// example, "1.2.4" or null disables it. Whenever the result is disabled, the stored
			// tokens are cleared.
			if(CMModelDefine.SAMSUNG.USE_DEVICE_CLOUD()){
				if (DropboxVersion != null && DropboxVersion.equals(CLOUD_AGENT_DROPBOX_VERSION)){
					if (Utils.isInstalled(context, CLOUD_AGENT_PACKAGE)){
						m_bUseDeviceCloud = true;
					}else{
						m_bUseDeviceCloud = false;
					}
				}else{
					m_bUseDeviceCloud = false;
				}

				if (m_bUseDeviceCloud == false){
					resetDeviceCloudAccount();
				}
			}else{
				m_bUseDeviceCloud = false;
				resetDeviceCloudAccount();
			}
		}

		public static String getServiceName()
		{
			return "Dropbox";
		}

		public static String getActionName()
		{
			return CLOUD_AGENT_ACTION_RESPONSE_TOKEN;
		}

		public static String getLoginActionName()
		{
			return CLOUD_AGENT_ACTION_LOG_IN;
		}

		public static String getLogoutActionName()
		{
			return CLOUD_AGENT_ACTION_LOG_OUT;
		}

		public static String getRequestSignInAction()
		{
			return CLOUD_AGENT_ACTION_REQUEST_SIGN_IN;
		}

		public static void requestDeviceCloudAccount(Context context)
		{
			// Clearing first means getDeviceCloudAccount returns null until a reply arrives,
			// rather than handing out the previous tokens.
			resetDeviceCloudAccount();

			Intent i = new Intent(CLOUD_AGENT_ACTION_REQUEST_TOKEN);
			i.putExtra("packageName", context.getPackageName());
			context.sendBroadcast(i);
		}

		public static void setDeviceCloudAccount(Intent intent)
		{
			int nServiceType = 0;

			nServiceType = intent.getIntExtra("storageVender", 0);
			// Only a storageVender extra of 1 is accepted. Any other value, or a missing extra,
			// leaves the stored tokens unchanged.
			if (nServiceType == 1)
			{
				m_strTokenKey = intent.getStringExtra(CLOUD_AGENT_TOKEN_KEY);
				m_strTokenSecret = intent.getStringExtra(CLOUD_AGENT_TOKEN_SECRET);
				m_strUserName = intent.getStringExtra(CLOUD_AGENT_ACCOUNT_NAME);
			}
		}

		public static WebAccountListItem getDeviceCloudAccount()
		{
			WebAccountListItem item = null;
			// Returns null unless the service is enabled and a token key has been stored; a
			// missing user name falls back to a fixed label.
			if (useDeviceCloud() && m_strTokenKey != null)
			{
				item = new WebAccountListItem();
				item.isFolder = true;
				item.isAccount = true;
				item.serviceType = WebStorageAPI.getServiceTypeByName(DeviceCloud.getServiceName());
				item.name = m_strUserName != null ? m_strUserName : "Samsung Cloud Account";
				item.nickName = item.name;
				item.cloudName = DeviceCloud.getServiceName();
				item.authToken1 = m_strTokenKey;
				item.authToken2 = m_strTokenSecret;
			}
			return item;
		}

		public static void resetDeviceCloud()
		{
			// Unlike resetDeviceCloudAccount, this also turns the service off until
			// checkDeviceCloud runs again.
			m_bUseDeviceCloud = false         ;
			resetDeviceCloudAccount();
		}

		public static void resetDeviceCloudAccount()
		{
			m_strTokenKey = null              ;
			m_strTokenSecret = null           ;
			m_strUserName = null              ;
		}
	}

	/******************************************************************************
	 *
	 * Dropbox DI 관련 설정
	 *
	 ******************************************************************************/
	class DropboxDI
	{
		/**
		 * Broadcast action names, the extra that carries the sync folder, and the change types
		 * passed as requestOperation's actionKey.
		 */
		public static interface mInterface {
			public static final String RESPONSE_DOCSYNC_PATH	= "com.sec.android.cloudagent.ACTION_RESPONSE_DOCSYNC_PATH";
			public static final String REQUEST_DOCSYNC_PATH	= "com.sec.android.cloudagent.ACTION_REQUEST_DOCSYNC_PATH";
			public static final String SYNC_PATH	= "docSyncPath";

			public static final String CREATED	= "FILE_CREATED";
			public static final String UPDATED	= "FILE_UPDATED";
			public static final String DELETED	= "FILE_DELETED";
			public static final String RENAMED	= "FILE_RENAMED";
		}


		private static String mDefaultPath = null;
		private static boolean bUseDropboxDI = false;

		public static boolean USE_DROPBOX_DI()
		{
			// Needs both a sync path from setDeviceCloudPath and an earlier isCloudAgentExist call
			// that found the agent; either one alone gives false.
			if(mDefaultPath == null)
				return false;
			return bUseDropboxDI;
		}

		public static String getDefaultPathActionName()
		{
			return mInterface.RESPONSE_DOCSYNC_PATH;
		}

		public static boolean isCloudAgentExist(Context context)
		{
			PackageInfo pi = null;
			try {
				// A missing package throws NameNotFoundException and leaves pi null, so the flag
				// becomes false. The flag is recorded here as a side effect.
				pi = context.getPackageManager().getPackageInfo(DeviceCloud.CLOUD_AGENT_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			bUseDropboxDI = pi != null;
			return bUseDropboxDI;
		}

		public static void requestDefaultPath(Context context)
		{
			// The reply uses the action that getDefaultPathActionName returns, and
			// setDeviceCloudPath reads its docSyncPath extra.
			Intent i = new Intent(mInterface.REQUEST_DOCSYNC_PATH);
			i.putExtra("packageName", context.getPackageName());
			context.sendBroadcast(i);
		}

		public static void setDeviceCloudPath(Intent intent)
		{
			mDefaultPath = intent.getStringExtra(mInterface.SYNC_PATH);
		}

		public static String getDeviceCloudPath()
		{
			return mDefaultPath;
		}

		public static void onDropboxAccountLogout()
		{
			// Clearing the path makes USE_DROPBOX_DI return false.
			mDefaultPath = null;
		}

		public static void requestOperation(Context context, String actionKey,
				String targetFile, String changedFile)
		{
			// The appended slash limits the match to files inside the sync folder. With path
			// "/sdcard/Dropbox", "/sdcard/Dropbox/a.docx" is sent, but "/sdcard/Dropbox2/a.docx"
			// and the folder itself are not.
			if (changedFile.startsWith(mDefaultPath + "/"))
			{
				Intent i = new Intent("com.sec.android.cloudagent.ACTION_FILE_CHANGE");
				// Addressed to the agent package only; the old path travels as fromFilePath, and
				// only for RENAMED changes.
				i.setPackage(DeviceCloud.CLOUD_AGENT_PACKAGE);
				i.putExtra("packageName", context.getPackageName());
				if (actionKey.equals(mInterface.RENAMED))
					i.putExtra("fromFilePath", targetFile);
				i.putExtra("filePath", changedFile);
				i.putExtra("changeType", actionKey);
				context.sendBroadcast(i);
			}
		}
	}
}
