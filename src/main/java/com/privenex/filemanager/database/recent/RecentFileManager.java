/*
 * Keeps a SQLite history of opened documents, capped at the newest entries, and turns it into
 * FileListItem rows. Every write goes through insert or delete, which split the full path into
 * folder and file name the same way, so one path always maps to one path/filename pair. A single
 * lazily built instance holds one helper per application context, and open hands out its writable
 * database without ever closing it. getRecentRows reads the rows newest first and drops missing
 * local files, and getRecentFiles then pads that list with bundled samples.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Recently opened documents, newest first. Local files are keyed by path; cloud files by path,
 * service type and account. Local entries whose file is gone are left out of the list.
 */
public class RecentFileManager
{
	private static final String DB_NAME = "PrivenexRecentFiles.db";
	/**
	 * Raising this runs onUpgrade, which drops the table, so all recorded history is lost.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "RecentFiles";

	/**
	 * Only this many entries, the most recently opened, are kept.
	 */
	private static final int MAX_KEEPING_FILE_COUNT = 50;

	/**
	 * Volatile so the double-checked lock in getInstance never hands another thread a half-built
	 * instance.
	 */
	private static volatile RecentFileManager m_oInstance = null;
	/**
	 * Built by open and rebuilt whenever a different application context arrives; m_oAppContext
	 * records which context the current helper was made with.
	 */
	private RecentFileDBHelper m_oHelper = null;
	private Context m_oAppContext = null;

	private static class RecentFileDBHelper extends SQLiteOpenHelper
	{
		RecentFileDBHelper(Context aContext)
		{
			super(aContext, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Local rows carry servicetype -1 and empty strings in accountid, fileid,
			// parent_fileid and contentsrc; path holds the folder and filename the last segment.
			db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " filename TEXT, path TEXT, servicetype INTEGER, accountid TEXT,"
					+ " fileid TEXT, parent_fileid TEXT, contentsrc TEXT,"
					+ " size INTEGER, last_modified INTEGER, last_accessed INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public static RecentFileManager getInstance()
	{
		// The unsynchronized check skips the lock once the instance exists; the second check
		// inside the lock stops two threads that both saw null from creating two instances.
		if (m_oInstance == null)
		{
			synchronized (RecentFileManager.class)
			{
				if (m_oInstance == null)
					m_oInstance = new RecentFileManager();
			}
		}
		return m_oInstance;
	}

	private synchronized SQLiteDatabase open(Context aContext)
	{
		// Falls back to the given context when it has no application context, so the helper is
		// tied to the longest-lived context at hand.
		Context appContext = aContext.getApplicationContext() != null ? aContext.getApplicationContext() : aContext;
		// A helper is reused only for the same context object; another context gets a fresh helper
		// on the same database file.
		if (m_oHelper == null || m_oAppContext != appContext)
		{
			m_oAppContext = appContext;
			m_oHelper = new RecentFileDBHelper(appContext);
		}
		// The writable database is used for reads as well, so every caller shares one connection.
		return m_oHelper.getWritableDatabase();
	}

	/**
	 * Records a local file as opened now.
	 */
	public void InsertFileInfoToDB(Context aContext, String aPath)
	{
		// File.length and File.lastModified return 0 for a missing file, so such a path is still
		// recorded with size 0 and time 0.
		File file = new File(aPath);
		insert(aContext, aPath, file.length(), file.lastModified(), -1, "", "", "", "");
	}

	/**
	 * Records a file as opened now; a service type of -1 marks a local file.
	 */
	public void InsertFileInfoToDB(Context aContext, String aPath, long aSize, long aUpdateTime, int aServiceType,
			String aAccountId, String aFileId, String aParentFileId, String aContentSrc)
	{
		insert(aContext, aPath, aSize, aUpdateTime, aServiceType, aAccountId, aFileId, aParentFileId, aContentSrc);
	}

	private synchronized void insert(Context aContext, String aPath, long aSize, long aUpdateTime, int aServiceType,
			String aAccountId, String aFileId, String aParentFileId, String aContentSrc)
	{
		// A null or empty path records nothing and never reaches the path split below.
		if (aPath == null || aPath.length() == 0)
			return;

		// Example: "/sdcard/Docs/a.pdf" gives path "/sdcard/Docs" and name "a.pdf"; "/a.pdf"
		// (slash 0) and "a.pdf" (slash -1) both give path "/" and name "a.pdf".
		int slash = aPath.lastIndexOf('/');
		String path = slash <= 0 ? "/" : aPath.substring(0, slash);
		String name = aPath.substring(slash + 1);

		SQLiteDatabase db = open(aContext);
		// Removing the old row first means reopening a file moves it to the top instead of adding
		// a duplicate. The key includes service type and account, so the same path in two accounts
		// stays as two rows.
		delete(db, aPath, aServiceType, aAccountId);

		ContentValues values = new ContentValues();
		values.put("filename", name);
		values.put("path", path);
		values.put("servicetype", aServiceType);
		// Null becomes "" so the "" that deleteFile passes for local files matches these rows.
		values.put("accountid", aAccountId == null ? "" : aAccountId);
		values.put("fileid", aFileId == null ? "" : aFileId);
		values.put("parent_fileid", aParentFileId == null ? "" : aParentFileId);
		values.put("contentsrc", aContentSrc == null ? "" : aContentSrc);
		values.put("size", aSize);
		values.put("last_modified", aUpdateTime);
		values.put("last_accessed", System.currentTimeMillis());
		db.insert(TABLE, null, values);

		// After the 51st distinct file, the oldest row by last_accessed is dropped; _id DESC
		// breaks ties when two inserts share a millisecond. Rows of missing local files still
		// count toward the 50.
		db.execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
				+ " ORDER BY last_accessed DESC, _id DESC LIMIT ?)", new Object[] { MAX_KEEPING_FILE_COUNT });
	}

	public synchronized void deleteFile(Context aContext, String aPath)
	{
		// Uses the same -1 and "" keys that the path-only InsertFileInfoToDB stores.
		delete(open(aContext), aPath, -1, "");
	}

	public synchronized void deleteFile(Context aContext, String aPath, int aServiceType, String aAccountId)
	{
		delete(open(aContext), aPath, aServiceType, aAccountId);
	}

	private void delete(SQLiteDatabase db, String aPath, int aServiceType, String aAccountId)
	{
		// aPath must not be null here; the split matches insert's exactly, so stored rows are
		// found.
		int slash = aPath.lastIndexOf('/');
		String path = slash <= 0 ? "/" : aPath.substring(0, slash);
		String name = aPath.substring(slash + 1);
		db.delete(TABLE, "path=? AND filename=? AND servicetype=? AND accountid=?",
				new String[] { path, name, String.valueOf(aServiceType), aAccountId == null ? "" : aAccountId });
	}

	/**
	 * Removes every entry.
	 */
	public synchronized void clearRecentFiles(Context aContext)
	{
		open(aContext).delete(TABLE, null, null);
	}

	public boolean isEmpty(Context aContext)
	{
		// Counts only recorded rows whose local file still exists; the samples are never
		// considered.
		return getRecentRows(aContext).isEmpty();
	}

	/**
	 * The recent files, most recently opened first, then the samples in assets/sample (each with an
	 * empty path; the _chn copies are the Chinese locales' versions of the others) while the home's
	 * thumbnails have room.
	 */
	public synchronized ArrayList<FileListItem> getRecentFiles(Context aContext)
	{
		ArrayList<FileListItem> list = getRecentRows(aContext);
		// If the sample folder can't be listed, the IOException is swallowed and only the recorded
		// rows are returned.
		try
		{
			for (String name : aContext.getAssets().list("sample"))
			{
				// When the recorded rows already reach MAX_RECENT_COUNT, no sample is added at
				// all.
				if (list.size() >= CMModelDefine.I.MAX_RECENT_COUNT())
					break;
				if (name.contains("_chn."))
					continue;
				FileListItem item = new FileListItem();
				item.isFolder = false;
				item.setName(name);
				list.add(item);
			}
		}
		catch (IOException e)
		{
		}
		return list;
	}

	private synchronized ArrayList<FileListItem> getRecentRows(Context aContext)
	{
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		// Newest first, with _id DESC as tiebreak, the same order the trim in insert keeps.
		Cursor cursor = open(aContext).query(TABLE, null, null, null, null, null, "last_accessed DESC, _id DESC");
		try
		{
			while (cursor.moveToNext())
			{
				FileListItem item = new FileListItem();
				item.recentPkey = cursor.getInt(cursor.getColumnIndex("_id"));
				item.isFolder = false;
				item.path = cursor.getString(cursor.getColumnIndex("path"));
				item.setName(cursor.getString(cursor.getColumnIndex("filename")));
				item.serviceType = cursor.getInt(cursor.getColumnIndex("servicetype"));
				item.accountId = cursor.getString(cursor.getColumnIndex("accountid"));
				item.fileId = cursor.getString(cursor.getColumnIndex("fileid"));
				item.parentFileId = cursor.getString(cursor.getColumnIndex("parent_fileid"));
				item.contentSrc = cursor.getString(cursor.getColumnIndex("contentsrc"));
				item.size = cursor.getLong(cursor.getColumnIndex("size"));
				item.updateTime = cursor.getLong(cursor.getColumnIndex("last_modified"));
				item.accessTime = cursor.getLong(cursor.getColumnIndex("last_accessed"));

				// Only local rows are checked on disk; cloud rows are listed without any check.
				// Type 1 marks a local item and type 2 a cloud item.
				if (item.serviceType == -1)
				{
					// Local files that are gone are not listed.
					if (!new File(item.getAbsolutePath(aContext)).exists())
						continue;
					item.type = 1;
				}
				else
					item.type = 2;
				list.add(item);
			}
		}
		finally
		{
			cursor.close();
		}
		return list;
	}
}
