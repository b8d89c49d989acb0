/*
 * Every row method opens the database through ThumbnailDBHelper, runs its statements and closes
 * the helper in finally, so no connection stays open between calls. Writes remove any row with the
 * same key before inserting, which keeps at most one row per key while insertRow is the only
 * writer. readRow turns a row into a ThumbnailItem and decodes the stored bytes into a Bitmap;
 * getThumbnail and isModified build on it. The row methods are synchronized on the single
 * instance, so calls from different threads run one at a time.
 */
package com.privenex.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * First-page thumbnails and summaries (title, author, last editor, pages, words) of the documents
 * the viewers opened, shown on the home screen's recent list. A local file is keyed by its path
 * and service type -1, and its row keeps the file's modification time; a cloud file is keyed by
 * path, service type and account (storage) id, with the cloud's update time.
 */
public class ThumbnailManager {

	/**
	 * The schema has no unique constraint on the key columns; one row per key comes only from
	 * insertRow's delete-then-insert.
	 */
	public static class ThumbnailDBHelper extends SQLiteOpenHelper {

		public static final String THUMBNAIL_TABLE_NAME = "Thumbnails";
		public static final String THUMBNAIL_DB_NAME = "PrivenexThumbnails.db";
		/**
		 * Raising this number makes onUpgrade drop the table, so every stored thumbnail is lost.
		 */
		public static final int THUMBNAIL_DB_VERSION = 1;

		public static final String THUMBNAIL_DB_FIELD_PKEY = "_id";
		public static final String THUMBNAIL_DB_FIELD_PATH = "path";
		public static final String THUMBNAIL_DB_FIELD_SERVICETYPE = "servicetype";
		public static final String THUMBNAIL_DB_FIELD_STORAGEID = "storageid";
		public static final String THUMBNAIL_DB_FIELD_UPDATETIME = "updatetime";
		public static final String THUMBNAIL_DB_FIELD_THUMBNAIL = "thumbnail";
		public static final String THUMBNAIL_DB_FIELD_TITLE = "title";
		public static final String THUMBNAIL_DB_FIELD_AUTHOR = "author";
		public static final String THUMBNAIL_DB_FIELD_LASTEDITOR = "lasteditor";
		public static final String THUMBNAIL_DB_FIELD_PAGE = "page";
		public static final String THUMBNAIL_DB_FIELD_WORD = "word";

		public ThumbnailDBHelper(Context aCtx) {
			super(aCtx, THUMBNAIL_DB_NAME, null, THUMBNAIL_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// For local files, updatetime holds File.lastModified milliseconds; for cloud files it
			// holds whatever value the caller passes.
			db.execSQL("CREATE TABLE " + THUMBNAIL_TABLE_NAME + "(" + THUMBNAIL_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ THUMBNAIL_DB_FIELD_PATH + " TEXT,"
					+ THUMBNAIL_DB_FIELD_SERVICETYPE + " INTEGER,"
					+ THUMBNAIL_DB_FIELD_STORAGEID + " TEXT,"
					+ THUMBNAIL_DB_FIELD_UPDATETIME + " LONG,"
					+ THUMBNAIL_DB_FIELD_THUMBNAIL + " BLOB,"
					+ THUMBNAIL_DB_FIELD_TITLE + " TEXT,"
					+ THUMBNAIL_DB_FIELD_AUTHOR + " TEXT,"
					+ THUMBNAIL_DB_FIELD_LASTEDITOR + " TEXT,"
					+ THUMBNAIL_DB_FIELD_PAGE + " INTEGER,"
					+ THUMBNAIL_DB_FIELD_WORD + " INTEGER" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change recreates the table empty. isModified then reports each local
			// file as modified until it is stored again.
			db.execSQL("DROP TABLE IF EXISTS " + THUMBNAIL_TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * Together with an empty storage id, this value keeps local rows apart from cloud rows that
	 * have the same path.
	 */
	private static final int LOCAL_SERVICE_TYPE = -1;

	/**
	 * The field is volatile so that the double-checked lock in getInstance hands other threads a
	 * fully built instance.
	 */
	private static volatile ThumbnailManager mThumbnailManager = null;
	private ThumbnailDBHelper mThumbnailDBHelper = null;

	/**
	 * The first caller's application context is kept for the life of the process.
	 */
	public static ThumbnailManager getInstance(Context aCtx) {
		// The unlocked first check keeps later calls cheap. The second check inside the lock stops
		// two threads that both saw null from building two instances.
		if (mThumbnailManager == null) {
			synchronized (ThumbnailManager.class) {
				if (mThumbnailManager == null) {
					mThumbnailManager = new ThumbnailManager(aCtx.getApplicationContext());
				}
			}
		}
		return mThumbnailManager;
	}

	private ThumbnailManager(Context aCtx) {
		mThumbnailDBHelper = new ThumbnailDBHelper(aCtx);
	}

	/**
	 * Stores a local file's thumbnail (PNG bytes) and summary, replacing its earlier row. The row
	 * takes the file's current modification time.
	 */
	public void InsertFileInfoToDB(String path, byte[] thumbnail, String title, String author, String lastEditor, int page, int word) {
		// File.lastModified gives 0 for a missing file, so the row stores 0 and isModified later
		// compares against that value.
		insertRow(path, new File(path).lastModified(), LOCAL_SERVICE_TYPE, "", thumbnail, title, author, lastEditor, page, word);
	}

	/**
	 * Stores a cloud file's thumbnail and summary under its path, service type and storage id.
	 */
	public void InsertFileInfoToDB(String path, long updateTime, int serviceType, String storageId, byte[] thumbnail,
			String title, String author, String lastEditor, int page, int word) {
		// updateTime is stored as given and never compared here, because isModified handles only
		// local rows.
		insertRow(path, updateTime, serviceType, storageId, thumbnail, title, author, lastEditor, page, word);
	}

	private synchronized void insertRow(String path, long updateTime, int serviceType, String storageId, byte[] thumbnail,
			String title, String author, String lastEditor, int page, int word) {
		if (path == null)
			return;
		SQLiteDatabase db = null;
		try {
			db = mThumbnailDBHelper.getWritableDatabase();
			// Removing the existing row first leaves one row per key. Because the method is
			// synchronized, readers of this instance never see the key between the delete and the
			// insert.
			db.delete(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, getKeyClause(), getKeyArgs(path, serviceType, storageId));

			ContentValues values = new ContentValues();
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH, path);
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_SERVICETYPE, serviceType);
			// String.valueOf stores the id in the same text form that getKeyArgs builds for
			// lookups.
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID, String.valueOf(storageId));
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_UPDATETIME, updateTime);
			// A null thumbnail stores NULL, and readRow then leaves the item's bitmap null.
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL, thumbnail);
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE, title);
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_AUTHOR, author);
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LASTEDITOR, lastEditor);
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE, page);
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD, word);
			// insert reports failure by returning -1, not by throwing, so a failed insert leaves
			// the key with no row after the delete above.
			db.insert(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, null, values);
		} catch (Exception e) {
			// Errors are printed and swallowed, so callers get no sign that the row was not
			// written.
			e.printStackTrace();
		} finally {
			// The helper is closed after every call and reopened by the next getWritableDatabase.
			mThumbnailDBHelper.close();
		}
	}

	public void deleteFile(String path) {
		// Uses the same key as the local form of InsertFileInfoToDB: service type -1 and an empty
		// storage id.
		deleteRow(path, LOCAL_SERVICE_TYPE, "");
	}

	public void deleteFile(String path, int serviceType, String accountId) {
		deleteRow(path, serviceType, accountId);
	}

	private synchronized void deleteRow(String path, int serviceType, String storageId) {
		if (path == null)
			return;
		try {
			SQLiteDatabase db = mThumbnailDBHelper.getWritableDatabase();
			db.delete(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, getKeyClause(), getKeyArgs(path, serviceType, storageId));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mThumbnailDBHelper.close();
		}
	}

	/**
	 * The stored thumbnail of a local file, or null when there is none.
	 */
	public Bitmap getThumbnail(Context context, File file) {
		// The absolute path is the key, so a row stored under a relative path is not found here.
		ThumbnailItem item = readRow(file.getAbsolutePath(), LOCAL_SERVICE_TYPE, "");
		return item == null ? null : item.thumbnail;
	}

	public Bitmap getThumbnail(Context context, String path, int serviceType, String accountId) {
		ThumbnailItem item = readRow(path, serviceType, accountId);
		return item == null ? null : item.thumbnail;
	}

	/**
	 * True when the local file has no stored thumbnail or changed since it was stored, so the
	 * viewer should make a new one.
	 */
	public boolean isModified(String path) {
		if (path == null)
			return false;
		ThumbnailItem item = readRow(path, LOCAL_SERVICE_TYPE, "");
		// Exact millisecond values are compared, so any change to the modification time, later or
		// earlier, counts. A file deleted since then reads 0 and also counts, unless 0 was stored.
		return item == null || item.updateTime != new File(path).lastModified();
	}

	private synchronized ThumbnailItem readRow(String path, int serviceType, String storageId) {
		if (path == null)
			return null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mThumbnailDBHelper.getReadableDatabase();
			cursor = db.query(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, null, getKeyClause(), getKeyArgs(path, serviceType, storageId),
					null, null, null);
			// Only the first matching row is read; when no row matches, the result is null.
			if (!cursor.moveToFirst())
				return null;

			ThumbnailItem item = new ThumbnailItem();
			File file = new File(path);
			// Splits the key path, so /sdcard/a.docx gives path /sdcard and name a.docx. A bare
			// name has no parent and gets an empty path.
			item.path = file.getParent() == null ? "" : file.getParent();
			item.setName(file.getName());
			item.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_UPDATETIME));
			byte[] bytes = cursor.getBlob(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL));
			// An empty or null blob gives no bitmap. decodeByteArray returns null for bytes it
			// cannot decode, so the thumbnail can still be null.
			if (bytes != null && bytes.length > 0)
				item.thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			item.docTitle = cursor.getString(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE));
			item.docAuthor = cursor.getString(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_AUTHOR));
			item.docLastEditor = cursor.getString(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LASTEDITOR));
			item.docPage = cursor.getInt(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE));
			item.docWord = cursor.getInt(cursor.getColumnIndexOrThrow(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD));
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as getColumnIndexOrThrow missing a column, is reported as no row.
			return null;
		} finally {
			// The cursor is closed before the helper, so nothing is still reading when the
			// database closes.
			if (cursor != null)
				cursor.close();
			mThumbnailDBHelper.close();
		}
	}

	private static String getKeyClause() {
		// Holds three placeholders in the order getKeyArgs fills them: path, service type, storage
		// id.
		return ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? AND "
				+ ThumbnailDBHelper.THUMBNAIL_DB_FIELD_SERVICETYPE + "=? AND "
				+ ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=?";
	}

	/**
	 * A null storage id matches rows stored with the text "null", as insertRow writes them.
	 */
	private static String[] getKeyArgs(String path, int serviceType, String storageId) {
		// The service type is bound as text. Because the column has INTEGER affinity, SQLite
		// converts "-1" to a number before comparing, so it matches a stored -1.
		return new String[] { path, String.valueOf(serviceType), String.valueOf(storageId) };
	}
}
