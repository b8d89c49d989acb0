/*
 * Stores the cloud accounts the user added in a SQLite table and hands them out as
 * WebAccountListItem entries that display like folders. Every public operation opens the database
 * from the helper and closes the helper in a finally block, so no connection stays open between
 * calls, and database errors are logged and swallowed. Writes match on service name plus account
 * name, and insertWebAccount updates an existing row in place rather than adding a second one. The
 * instance is rebuilt whenever getInstance receives a different application context.
 */
package com.privenex.filemanager.database.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import java.util.ArrayList;

/**
 * Cloud accounts the user added. An account is keyed by its service name and account name; the
 * service type of a read account is the index of its service in WebStorageAPI.WSConfigDataList
 * (-1 while that service has not registered).
 */
public class WebAccountManager {

	public class WebAccountDBHelper extends SQLiteOpenHelper {

		public static final String WEB_ACCOUNT_TABLE_NAME = "WebAccounts";
		public static final String WEB_ACCOUNT_DB_NAME = "PrivenexWebAccounts.db";
		/**
		 * Raising this runs onUpgrade, which drops the table, so every stored account and its
		 * tokens are lost.
		 */
		public static final int WEB_ACCOUNT_DB_VERSION = 1;

		public static final String WEB_ACCOUNT_DB_FIELD_PKEY = "_id";
		public static final String WEB_ACCOUNT_DB_FIELD_SERVICENAME = "servicename";
		public static final String WEB_ACCOUNT_DB_FIELD_NAME = "name";
		public static final String WEB_ACCOUNT_DB_FIELD_NICKNAME = "nickname";
		public static final String WEB_ACCOUNT_DB_FIELD_TOKEN1 = "token1";
		public static final String WEB_ACCOUNT_DB_FIELD_TOKEN2 = "token2";

		public WebAccountDBHelper(Context aCtx) {
			super(aCtx, WEB_ACCOUNT_DB_NAME, null, WEB_ACCOUNT_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + WEB_ACCOUNT_TABLE_NAME + "(" + WEB_ACCOUNT_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ WEB_ACCOUNT_DB_FIELD_SERVICENAME + " TEXT,"
					+ WEB_ACCOUNT_DB_FIELD_NAME + " TEXT,"
					+ WEB_ACCOUNT_DB_FIELD_NICKNAME + " TEXT,"
					+ WEB_ACCOUNT_DB_FIELD_TOKEN1 + " TEXT,"
					+ WEB_ACCOUNT_DB_FIELD_TOKEN2 + " TEXT" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + WEB_ACCOUNT_TABLE_NAME);
			onCreate(db);
		}
	}

	private static final String WAM_LOGTAG = "WebAccountMgr";

	/**
	 * Volatile so the double-checked lock in getInstance never hands another thread a half-built
	 * instance.
	 */
	private static volatile WebAccountManager mWebAccountManager = null;
	private WebAccountDBHelper mWebAccountDBHelper = null;
	/**
	 * Identifies which application context the instance belongs to; getInstance compares against
	 * it by reference.
	 */
	private Context mContext = null;

	/**
	 * Bound to the application's context, the one that lasts as long as the process.
	 */
	public static WebAccountManager getInstance(Context aCtx) {
		Context appContext = aCtx.getApplicationContext() != null ? aCtx.getApplicationContext() : aCtx;
		// Both checks also compare the context, so a different application context replaces the
		// instance and its helper; the second check inside the lock stops two threads from both
		// rebuilding.
		if (mWebAccountManager == null || mWebAccountManager.mContext != appContext) {
			synchronized (WebAccountManager.class) {
				if (mWebAccountManager == null || mWebAccountManager.mContext != appContext) {
					mWebAccountManager = new WebAccountManager(appContext);
				}
			}
		}
		return mWebAccountManager;
	}

	private WebAccountManager(Context aCtx) {
		mContext = aCtx;
		mWebAccountDBHelper = new WebAccountDBHelper(aCtx);
	}

	/**
	 * Every account, in the order they were added.
	 */
	public ArrayList<WebAccountListItem> getWebAccountList() {
		return readAccounts(null, null);
	}

	/**
	 * The accounts of the service with this name.
	 */
	public ArrayList<WebAccountListItem> getWebAccountList(String serviceName) {
		// A null serviceName would go in as a bind argument; no null check is made here.
		return readAccounts(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICENAME + "=?", new String[] { serviceName });
	}

	public synchronized int getWebAccountCount() {
		int count = 0;
		try {
			SQLiteDatabase db = mWebAccountDBHelper.getReadableDatabase();
			// Fetches every column only to count rows; on any failure the count stays 0.
			Cursor cursor = db.query(WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME, null, null, null, null, null, null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			CMLog.e(WAM_LOGTAG, "getWebAccountCount: " + e);
		} finally {
			// Closing after each call means the next call reopens the database file.
			mWebAccountDBHelper.close();
		}
		return count;
	}

	/**
	 * Stores the account, or refreshes nickname and tokens of the stored one of the same service
	 * and name.
	 */
	public synchronized void insertWebAccount(WebAccountListItem item) {
		String serviceName = item.getServiceName();
		ContentValues values = new ContentValues();
		values.put(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICENAME, serviceName);
		values.put(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NAME, item.name);
		values.put(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NICKNAME, item.nickName);
		values.put(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN1, item.authToken1);
		values.put(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN2, item.authToken2);

		try {
			SQLiteDatabase db = mWebAccountDBHelper.getWritableDatabase();
			// Updating first keeps the row's _id, so a refreshed account keeps its place in the
			// _id-ordered list. Zero rows updated means no such account yet, and a new row is
			// inserted.
			int updated = db.update(WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME, values, accountWhere(), new String[] { serviceName, item.name });
			if (updated == 0)
				db.insert(WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME, null, values);
		} catch (Exception e) {
			CMLog.e(WAM_LOGTAG, "insertWebAccount: " + e);
		} finally {
			mWebAccountDBHelper.close();
		}
	}

	public synchronized void deleteAccount(WebAccountListItem item) {
		try {
			SQLiteDatabase db = mWebAccountDBHelper.getWritableDatabase();
			// Deletes by service name and account name, so every row with that pair goes, whatever
			// its nickname.
			db.delete(WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME, accountWhere(), new String[] { item.getServiceName(), item.name });
		} catch (Exception e) {
			CMLog.e(WAM_LOGTAG, "deleteAccount: " + e);
		} finally {
			mWebAccountDBHelper.close();
		}
	}

	/**
	 * Whether the service already holds an account of this name; with bCheckNickName, one shown
	 * under the same nickname counts too (WebDAV accounts are told apart by nickname).
	 */
	public boolean isExist(WebAccountListItem item, boolean bCheckNickName) {
		// Not synchronized itself; the read it relies on is synchronized in readAccounts.
		ArrayList<WebAccountListItem> list = getWebAccountList(item.getServiceName());
		for (WebAccountListItem account : list) {
			// Name matching is exact and case-sensitive.
			if (account.name.equals(item.name))
				return true;
			// Stored accounts with a null nickname are skipped here, so a null nickname on item
			// never matches one.
			if (bCheckNickName && account.nickName != null && account.nickName.equals(item.nickName))
				return true;
		}
		return false;
	}

	private static String accountWhere() {
		return WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICENAME + "=? AND " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NAME + "=?";
	}

	/**
	 * With null selection and args, the query returns every account. On an exception, the rows
	 * read so far are returned.
	 */
	private synchronized ArrayList<WebAccountListItem> readAccounts(String selection, String[] args) {
		ArrayList<WebAccountListItem> list = new ArrayList<WebAccountListItem>();
		try {
			SQLiteDatabase db = mWebAccountDBHelper.getReadableDatabase();
			Cursor cursor = db.query(WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME, null, selection, args, null, null,
					WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + " ASC");
			while (cursor.moveToNext()) {
				WebAccountListItem item = new WebAccountListItem();
				item.cloudName = cursor.getString(cursor.getColumnIndexOrThrow(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICENAME));
				// The service type is looked up again on each read rather than stored, so it
				// follows the current order of registered services.
				item.serviceType = WebStorageAPI.getServiceTypeByName(item.cloudName);
				item.name = cursor.getString(cursor.getColumnIndexOrThrow(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NAME));
				item.nickName = cursor.getString(cursor.getColumnIndexOrThrow(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NICKNAME));
				item.authToken1 = cursor.getString(cursor.getColumnIndexOrThrow(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN1));
				item.authToken2 = cursor.getString(cursor.getColumnIndexOrThrow(WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN2));
				// Type 0 plus isFolder and isAccount let an account be listed and opened like a
				// folder.
				item.type = 0;
				item.isFolder = true;
				item.isAccount = true;
				list.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			CMLog.e(WAM_LOGTAG, "getWebAccountList: " + e);
		} finally {
			mWebAccountDBHelper.close();
		}
		return list;
	}
}
