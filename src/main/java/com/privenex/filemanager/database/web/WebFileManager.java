/*
 * Caches cloud folder listings in SQLite so a folder can be shown again without asking the
 * service. Every read and delete goes through query or delete, which put service name and account
 * id in front of the caller's own conditions, so one account's rows are never touched by another
 * account's calls. writeRow is the single place rows are written: it deletes any row at the same
 * absolute path and inserts a new one, so rewritten entries move to the end of the _id order.
 * Moves, renames and subtree removals load all of an account's rows, filter them in Java with
 * isUnder, and rewrite or delete them one by one. Each public call opens the helper and closes it
 * when done.
 */
package com.privenex.filemanager.database.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.util.ArrayList;

/**
 * Cache of the cloud folders listed so far, one row per entry (the ".." row included), so a folder
 * is shown again without asking the service. Rows are keyed by service name, account and the
 * entry's absolute path; path is the folder the entry sits in and parentFileId that folder's id.
 */
public class WebFileManager {

	public class WebFileDBHelper extends SQLiteOpenHelper {

		public static final String WEB_FILE_TABLE_NAME = "WebFiles";
		public static final String WEB_FILE_DB_NAME = "PrivenexWebFiles.db";
		/**
		 * Raising this runs onUpgrade, which drops the table, so every cached listing has to be
		 * fetched again.
		 */
		public static final int WEB_FILE_DB_VERSION = 1;

		public static final String WEB_FILE_DB_FIELD_PKEY = "_id";
		public static final String WEB_FILE_DB_FIELD_SERVICENAME = "servicename";
		public static final String WEB_FILE_DB_FIELD_ACCOUNTID = "accountid";
		public static final String WEB_FILE_DB_FIELD_ABSPATH = "abspath";
		public static final String WEB_FILE_DB_FIELD_PATH = "path";
		public static final String WEB_FILE_DB_FIELD_NAME = "name";
		public static final String WEB_FILE_DB_FIELD_EXT = "ext";
		public static final String WEB_FILE_DB_FIELD_WEBEXT = "webext";
		public static final String WEB_FILE_DB_FIELD_FILEID = "fileid";
		public static final String WEB_FILE_DB_FIELD_PARENT_FILEID = "parent_fileid";
		public static final String WEB_FILE_DB_FIELD_CONTENTSRC = "contentsrc";
		public static final String WEB_FILE_DB_FIELD_TYPE = "type";
		public static final String WEB_FILE_DB_FIELD_ISFOLDER = "isfolder";
		public static final String WEB_FILE_DB_FIELD_ISFAVORITE = "isfavorite";
		public static final String WEB_FILE_DB_FIELD_SIZE = "size";
		public static final String WEB_FILE_DB_FIELD_DATE_MODIFIED = "last_modified";

		public WebFileDBHelper(Context aCtx) {
			super(aCtx, WEB_FILE_DB_NAME, null, WEB_FILE_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + WEB_FILE_TABLE_NAME + "(" + WEB_FILE_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ WEB_FILE_DB_FIELD_SERVICENAME + " TEXT,"
					+ WEB_FILE_DB_FIELD_ACCOUNTID + " TEXT,"
					+ WEB_FILE_DB_FIELD_ABSPATH + " TEXT,"
					+ WEB_FILE_DB_FIELD_PATH + " TEXT,"
					+ WEB_FILE_DB_FIELD_NAME + " TEXT,"
					+ WEB_FILE_DB_FIELD_EXT + " TEXT,"
					+ WEB_FILE_DB_FIELD_WEBEXT + " TEXT,"
					+ WEB_FILE_DB_FIELD_FILEID + " TEXT,"
					+ WEB_FILE_DB_FIELD_PARENT_FILEID + " TEXT,"
					+ WEB_FILE_DB_FIELD_CONTENTSRC + " TEXT,"
					+ WEB_FILE_DB_FIELD_TYPE + " INTEGER,"
					+ WEB_FILE_DB_FIELD_ISFOLDER + " INTEGER,"
					+ WEB_FILE_DB_FIELD_ISFAVORITE + " INTEGER,"
					+ WEB_FILE_DB_FIELD_SIZE + " LONG,"
					+ WEB_FILE_DB_FIELD_DATE_MODIFIED + " LONG" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + WEB_FILE_TABLE_NAME);
			onCreate(db);
		}
	}

	private static final String WFM_LOGTAG = "WebFileMgr";

	/**
	 * Volatile so the double-checked lock in getInstance never hands another thread a half-built
	 * instance.
	 */
	private static volatile WebFileManager mWebFileManager = null;
	private WebFileDBHelper mWebFileDBHelper = null;
	/**
	 * Used as the getInstance identity check and passed to getAbsolutePath wherever a row key is
	 * computed.
	 */
	private Context mContext = null;

	/**
	 * Bound to the application's context, the one that lasts as long as the process.
	 */
	public static WebFileManager getInstance(Context aCtx) {
		Context appContext = aCtx.getApplicationContext() != null ? aCtx.getApplicationContext() : aCtx;
		// A different application context replaces the instance and its helper; the second check
		// inside the lock stops two threads from both rebuilding.
		if (mWebFileManager == null || mWebFileManager.mContext != appContext) {
			synchronized (WebFileManager.class) {
				if (mWebFileManager == null || mWebFileManager.mContext != appContext) {
					mWebFileManager = new WebFileManager(appContext);
				}
			}
		}
		return mWebFileManager;
	}

	private WebFileManager(Context aCtx) {
		mContext = aCtx;
		mWebFileDBHelper = new WebFileDBHelper(aCtx);
	}

	/**
	 * Whether the folder at aPath has been listed (its entries, or at least its ".." row, are
	 * cached under the folder id).
	 */
	public boolean isNavigated(int serviceType, String accountId, String folderId, String aPath) {
		// Not synchronized itself; it relies on getWebFiles, which is.
		return getWebFiles(serviceType, accountId, folderId, aPath).size() > 0;
	}

	/**
	 * The cached entries of the folder at aPath listed under folderId, in the order they came.
	 */
	public synchronized ArrayList<FileListItem> getWebFiles(int serviceType, String accountId, String folderId, String aPath) {
		// A null folderId is matched as "", the value writeRow stores for a null parentFileId. So
		// entries cached without a parent id are found with folderId null.
		return query(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + "=? AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID + "=?",
				new String[] { aPath, folderId == null ? "" : folderId });
	}

	/**
	 * The cached row of the folder whose absolute path is aPath (with id folderId when one is
	 * given), or null. Its path and parentFileId lead to the folder above.
	 */
	public synchronized FileListItem getWebFolder(int serviceType, String accountId, String aPath, String folderId) {
		ArrayList<FileListItem> list;
		// With no folder id, the first folder row at that absolute path in _id order is returned,
		// even if several are cached.
		if (folderId == null || folderId.length() == 0)
			list = query(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=? AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER + "=1",
					new String[] { aPath });
		else
			list = query(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=? AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER + "=1 AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + "=?", new String[] { aPath, folderId });
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized boolean isExistWebFile(int serviceType, String accountId, String absolutePath) {
		// Files and folders both count; no isfolder condition is applied.
		return !query(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=?", new String[] { absolutePath }).isEmpty();
	}

	/**
	 * Caches the entry, replacing the row held for the same absolute path.
	 */
	public synchronized void insertWebFile(FileListItem item, String accountId) {
		// A null item is ignored; an invalid serviceType throws inside writeRow, and the error is
		// logged.
		if (item == null)
			return;
		try {
			SQLiteDatabase db = mWebFileDBHelper.getWritableDatabase();
			writeRow(db, item, accountId);
		} catch (Exception e) {
			CMLog.e(WFM_LOGTAG, "insertWebFile: " + e);
		} finally {
			mWebFileDBHelper.close();
		}
	}

	public synchronized void insertWebFiles(ArrayList<FileListItem> list, String accountId) {
		try {
			SQLiteDatabase db = mWebFileDBHelper.getWritableDatabase();
			// All rows go in one transaction: if any writeRow throws, endTransaction runs without
			// setTransactionSuccessful, every row of this call is rolled back, and the error is
			// logged below.
			db.beginTransaction();
			try {
				for (FileListItem item : list)
					writeRow(db, item, accountId);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			CMLog.e(WFM_LOGTAG, "insertWebFiles: " + e);
		} finally {
			mWebFileDBHelper.close();
		}
	}

	/**
	 * Drops the entry and, for a folder, everything cached under it.
	 */
	public synchronized void deleteFile(FileListItem item, String accountId) {
		// The entry's own row is removed by absolute path; deleteWebFiles then removes the rows
		// whose folder is this path or lies below it.
		String absolutePath = item.getAbsolutePath(mContext);
		delete(item.serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=?", new String[] { absolutePath });
		if (item.isFolder)
			deleteWebFiles(item.serviceType, accountId, absolutePath);
	}

	/**
	 * Forgets the listing of the folder at aPath and of every folder below it, so they are asked
	 * for again.
	 */
	public synchronized void deleteWebFiles(int serviceType, String accountId, String aPath) {
		// Every row of the account is loaded and filtered in Java. Each match is deleted by its
		// own absolute path, so each match opens and closes the database once.
		for (FileListItem item : query(serviceType, accountId, null, null)) {
			// item.path is the folder an entry sits in, so this removes the folder's contents but
			// not the row of the folder at aPath itself.
			if (isUnder(item.path, aPath))
				delete(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=?", new String[] { item.getAbsolutePath(mContext) });
		}
	}

	/**
	 * Drops the row of the file with id fileId in the folder at aPath: the version a save upload
	 * replaced.
	 */
	public synchronized void deleteSaveFile(int serviceType, String accountId, String fileId, String aPath) {
		// Matches on folder path plus file id, not on name, so a row whose name changed is still
		// found; a null fileId is matched as "".
		delete(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + "=? AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + "=?",
				new String[] { aPath, fileId == null ? "" : fileId });
	}

	public synchronized void deleteAll() {
		try {
			SQLiteDatabase db = mWebFileDBHelper.getWritableDatabase();
			db.delete(WebFileDBHelper.WEB_FILE_TABLE_NAME, null, null);
		} catch (Exception e) {
			CMLog.e(WFM_LOGTAG, "deleteAll: " + e);
		} finally {
			mWebFileDBHelper.close();
		}
	}

	/**
	 * The folder aPath/oldName is now aPath/newName: its row and every row cached under it move
	 * along.
	 */
	public synchronized void renameWebFolder(int serviceType, String accountId, String aPath, String oldName, String newName, String fileId) {
		// A throwaway item computes both absolute paths the same way cached rows compute theirs,
		// so the equality test below lines up.
		FileListItem folder = new FileListItem();
		folder.path = aPath;
		folder.name = oldName;
		String oldPath = folder.getAbsolutePath(mContext);
		folder.name = newName;
		String newPath = folder.getAbsolutePath(mContext);

		// The rows are read in full before any is rewritten, so rows moved by replaceRow are not
		// visited again in this loop.
		for (FileListItem item : query(serviceType, accountId, null, null)) {
			String oldAbsolutePath = item.getAbsolutePath(mContext);
			// The folder's own row only gets its new name; its path, the parent folder, does not
			// change.
			if (oldAbsolutePath.equals(oldPath) && item.isFolder)
				item.name = newName;
			else if (isUnder(item.path, oldPath))
				item.path = newPath + item.path.substring(oldPath.length());
			else
				continue;
			replaceRow(item, accountId, oldAbsolutePath);
		}
	}

	/**
	 * The file aPath/oldName(.ext) is now called newName; its extension stays.
	 */
	public synchronized void renameWebFile(int serviceType, String accountId, String aPath, String oldName, String ext, String newName, String fileId) {
		FileListItem file = new FileListItem();
		file.path = aPath;
		file.name = oldName;
		file.ext = ext;
		// ext goes on the throwaway item so the lookup key is built the same way as that of the
		// cached row.
		String oldPath = file.getAbsolutePath(mContext);

		for (FileListItem item : query(serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=?", new String[] { oldPath })) {
			// Only the name changes; the row's ext and webExt are kept.
			item.name = newName;
			replaceRow(item, accountId, oldPath);
		}
	}

	private static boolean isUnder(String path, String folder) {
		// Example: folder "/Docs" gives prefix "/Docs/", so "/Docs" and "/Docs/A" match but
		// "/DocsOld" does not. Folder "/" keeps prefix "/" and matches every absolute path.
		String prefix = folder.endsWith("/") ? folder : folder + "/";
		return path.equals(folder) || path.startsWith(prefix);
	}

	private void replaceRow(FileListItem item, String accountId, String oldAbsolutePath) {
		// The old key is deleted first because the rewritten item has a new absolute path.
		// insertWebFile then also removes any row already at the new path, so an existing entry
		// there is replaced. Callers already hold the lock, and Java monitors are reentrant, so
		// the synchronized insertWebFile does not block.
		delete(item.serviceType, accountId, WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=?", new String[] { oldAbsolutePath });
		insertWebFile(item, accountId);
	}

	private void writeRow(SQLiteDatabase db, FileListItem item, String accountId) {
		// serviceType must be a valid index into WSConfigDataList; otherwise this throws before
		// anything is deleted.
		String serviceName = WebStorageAPI.WSConfigDataList.get(item.serviceType).WSName;
		String absolutePath = item.getAbsolutePath(mContext);

		// Delete then insert keeps one row per absolute path within the account, and the new row
		// gets a higher _id, so it moves to the end of its folder's order.
		db.delete(WebFileDBHelper.WEB_FILE_TABLE_NAME, accountSelection(WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH + "=?"),
				accountArgs(item.serviceType, accountId, new String[] { absolutePath }));

		ContentValues values = new ContentValues();
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICENAME, serviceName);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_ACCOUNTID, accountId == null ? "" : accountId);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_ABSPATH, absolutePath);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH, item.path);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME, item.name);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_EXT, item.ext);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT, item.webExt);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID, item.fileId);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID, item.parentFileId == null ? "" : item.parentFileId);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_CONTENTSRC, item.contentSrc);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_TYPE, item.type);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER, item.isFolder ? 1 : 0);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFAVORITE, item.isFavorite ? 1 : 0);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_SIZE, item.size);
		values.put(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_MODIFIED, item.updateTime);
		db.insert(WebFileDBHelper.WEB_FILE_TABLE_NAME, null, values);
	}

	/**
	 * Errors, including an invalid serviceType in accountArgs, are logged and swallowed, and the
	 * helper is closed after every call.
	 */
	private void delete(int serviceType, String accountId, String selection, String[] args) {
		try {
			SQLiteDatabase db = mWebFileDBHelper.getWritableDatabase();
			db.delete(WebFileDBHelper.WEB_FILE_TABLE_NAME, accountSelection(selection), accountArgs(serviceType, accountId, args));
		} catch (Exception e) {
			CMLog.e(WFM_LOGTAG, "delete: " + e);
		} finally {
			mWebFileDBHelper.close();
		}
	}

	private ArrayList<FileListItem> query(int serviceType, String accountId, String selection, String[] args) {
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		try {
			SQLiteDatabase db = mWebFileDBHelper.getReadableDatabase();
			Cursor cursor = db.query(WebFileDBHelper.WEB_FILE_TABLE_NAME, null, accountSelection(selection), accountArgs(serviceType, accountId, args),
					null, null, WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + " ASC");
			while (cursor.moveToNext()) {
				FileListItem item = new FileListItem();
				// The servicename and accountid columns are not read back; the item takes the
				// values the caller queried with, which match those columns by construction.
				item.serviceType = serviceType;
				item.accountId = accountId;
				item.path = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH));
				item.name = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME));
				item.ext = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_EXT));
				item.webExt = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT));
				item.fileId = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID));
				item.parentFileId = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID));
				item.contentSrc = cursor.getString(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_CONTENTSRC));
				item.type = cursor.getInt(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_TYPE));
				item.isFolder = cursor.getInt(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER)) != 0;
				item.isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFAVORITE)) != 0;
				item.size = cursor.getLong(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_SIZE));
				item.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_MODIFIED));
				list.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			CMLog.e(WFM_LOGTAG, "query: " + e);
		} finally {
			mWebFileDBHelper.close();
		}
		return list;
	}

	private static String accountSelection(String selection) {
		String where = WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICENAME + "=? AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_ACCOUNTID + "=?";
		// Example: selection "abspath=?" becomes "servicename=? AND accountid=? AND abspath=?";
		// null selection leaves only the account condition, so the call covers every row of the
		// account.
		return selection == null ? where : where + " AND " + selection;
	}

	private static String[] accountArgs(int serviceType, String accountId, String[] args) {
		int count = args == null ? 0 : args.length;
		String[] all = new String[count + 2];
		// The bind order must match accountSelection: service name first, account id second, then
		// the caller's args, for example {WSName, "", "/Docs"} for a null account and args
		// {"/Docs"}.
		all[0] = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		all[1] = accountId == null ? "" : accountId;
		for (int i = 0; i < count; i++)
			all[i + 2] = args[i];
		return all;
	}
}
