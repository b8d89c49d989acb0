/*
 * Keeps a lasting list of favorite files, both local and web-storage entries, in one SQLite table
 * and mirrors part of it into a static in-memory map keyed by absolute path. Callers get the
 * single instance from getInstance, whose constructor builds the nested helper, and that helper's
 * constructor also creates the empty cache map. Each public add, update, delete or lookup first
 * calls a checkDuplicateFile overload to get the matching row's primary key, or -1 when absent and
 * -2 on error, then runs the insert, update or delete. Every database method opens the helper's
 * database and closes it in finally, so no connection stays open between calls.
 */
package com.privenex.filemanager.database.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Favorite file manager
 */
public class FavoriteListManager {

	/**
	 * Inner, non-static helper, so it needs an outer instance to be built; it owns the schema of
	 * the single favorites table and the database file name and version.
	 */
	public class FavoriteFileDBHelper extends SQLiteOpenHelper {

		public static final String FAVORITE_FILE_TABLE_NAME = "FavoriteFiles";
		public static final String FAVORITE_FILE_DB_NAME = "PrivenexFavoriteFiles.db";
		public static final int FAVORITE_FILE_DB_VERSION = 1;

		public static final String FAVORITE_FILE_DB_FIELD_PKEY = "_id";
		public static final String FAVORITE_FILE_DB_FIELD_NAME = "filename";
		public static final String FAVORITE_FILE_DB_FIELD_PATH = "path";
		public static final String FAVORITE_FILE_DB_FIELD_STORAGEID = "storageid";
		public static final String FAVORITE_FILE_DB_FIELD_STORAGENAME = "storagename";
		public static final String FAVORITE_FILE_DB_FIELD_FIELD = "fileid";
		public static final String FAVORITE_FILE_DB_FIELD_PARENT_FIELD = "parent_fileid";
        public static final String FAVORITE_FILE_DB_FIELD_CONTENTSRC = "contentsrc";
		public static final String FAVORITE_FILE_DB_FIELD_SIZE = "size";
		public static final String FAVORITE_FILE_DB_FIELD_DATE_MODIFIED = "last_modified";
		public static final String FAVORITE_FILE_DB_FIELD_DATE_ACCESSED = "last_accessed";
		public static final String FAVORITE_FILE_DB_FIELD_DRM_TYPE = "drm_type";

		/**
		 * Positional indexes used with SELECT *; each must equal the column's place in the CREATE
		 * TABLE statement below, e.g. drm_type is the twelfth column, so index 11. Adding or
		 * reordering a column means updating both lists together.
		 */
		public static final int FAVORITE_FILE_DB_FIELDIDX_PKEY = 0;
		public static final int FAVORITE_FILE_DB_FIELDIDX_NAME = 1;
		public static final int FAVORITE_FILE_DB_FIELDIDX_PATH = 2;
		public static final int FAVORITE_FILE_DB_FIELDIDX_STORAGEID = 3;
		public static final int FAVORITE_FILE_DB_FIELDIDX_STORAGENAME = 4;
		public static final int FAVORITE_FILE_DB_FIELDIDX_FIELID = 5;
		public static final int FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID = 6;
        public static final int FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC = 7;
		public static final int FAVORITE_FILE_DB_FIELDIDX_SIZE = 8;
		public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED = 9;
		public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED = 10;
		public static final int FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE = 11;

		/**
		 * SQLiteOpenHelper only opens or creates the database file on the first
		 * getReadableDatabase or getWritableDatabase call, not here.
		 */
		public FavoriteFileDBHelper(Context aCtx) {
			super(aCtx, FAVORITE_FILE_DB_NAME, null, FAVORITE_FILE_DB_VERSION);

			// Replaces the outer class's static cache with an empty map each time a helper is
			// built; only the private outer constructor builds one, so this runs once per
			// singleton.
			mCache = new HashMap<String, FileListItem>();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keys start at 1 and are not reused after deletes, which keeps them
			// apart from the negative duplicate-check sentinels. Text columns are later bound as
			// arguments, while numeric columns are concatenated into the SQL.
			String CREATE_TABLE = "CREATE TABLE " + FAVORITE_FILE_TABLE_NAME + "(" + FAVORITE_FILE_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ FAVORITE_FILE_DB_FIELD_NAME + " TEXT," + FAVORITE_FILE_DB_FIELD_PATH + " TEXT,"
					+ FAVORITE_FILE_DB_FIELD_STORAGEID + " TEXT,"
					+ FAVORITE_FILE_DB_FIELD_STORAGENAME + " TEXT,"
					+ FAVORITE_FILE_DB_FIELD_FIELD + " TEXT,"
					+ FAVORITE_FILE_DB_FIELD_PARENT_FIELD + " TEXT,"
                    + FAVORITE_FILE_DB_FIELD_CONTENTSRC + " TEXT,"
					+ FAVORITE_FILE_DB_FIELD_SIZE + " LONG,"
					+ FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + " LONG,"
					+ FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " LONG,"
					+ FAVORITE_FILE_DB_FIELD_DRM_TYPE + " INTEGER" + ");";

			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version bump discards every stored favorite, because the table is dropped and
			// rebuilt empty rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_FILE_TABLE_NAME);
			onCreate(db);
		}
	}

	private static final String RFM_LOGTAG = "FavoriteFileMgr";
	/**
	 * Row limit enforced by shrinkFavoriteDB, which keeps the rows with the newest last_accessed
	 * values.
	 */
	private static final int MAX_KEEPING_FILE_COUNT = 255;

	/**
	 * Both sentinels are negative, so they cannot be mistaken for a real primary key, which is
	 * always 1 or more.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile FavoriteListManager mFavoriteFileManager = null;
	/**
	 * Static and shared; it is set only by the private constructor and used by every database
	 * method.
	 */
	private static FavoriteFileDBHelper mFavoriteFileDBHelper = null;

	private Context mContext = null;

	/**
	 * Keyed by absolute path; written by insertFile(File), updateFile(File, int),
	 * deleteFile(String), deleteAll and syncCacheDataFromDB, and read by isAddedFavoriteFromCache.
	 * It is a plain HashMap with no locking of its own.
	 */
	private static HashMap<String, FileListItem> mCache = null;

	/**
	 * Double-checked locking: only the first call's context is used, and later calls return the
	 * same instance whatever context they pass.
	 */
	public static FavoriteListManager getInstance(Context aCtx) {
		if (mFavoriteFileManager == null) {
			synchronized (FavoriteListManager.class) {
				if (mFavoriteFileManager == null) {
					mFavoriteFileManager = new FavoriteListManager(aCtx);
				}
			}
		}
		return mFavoriteFileManager;
	}

	/**
	 * An instance made here has a null context and builds no helper, so its database methods
	 * depend on getInstance having already set the static helper and cache.
	 */
	public FavoriteListManager() {
	}

	/**
	 * Constructor
	 */
	private FavoriteListManager(Context aCtx) {
		this.mContext = aCtx;
		mFavoriteFileDBHelper = new FavoriteFileDBHelper(aCtx);
	}

	/**
	 * get favorite file list
	 * @param isAscending
	 *            sorting order of favorite file list
	 * @return FavoriteFile array
	 */
	public ArrayList<FileListItem> getFavoriteFiles(boolean isAscending) {
		// Returns the favorites sorted by last access time; rows whose local file no longer exists
		// are left out of the result but stay in the table.
		ArrayList<FileListItem> favoriteFileList = new ArrayList<FileListItem>();

		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try {
			// Trims the table to the newest 255 rows before reading, so the list never holds more
			// than that.
			shrinkFavoriteDB();

			String strOrder = "";
			if (isAscending) {
				strOrder = " ASC";
			} else {
				strOrder = " DESC";
			}

			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			// Rows with the same last_accessed value come back in no fixed order relative to each
			// other.
			cursor = favoriteDB.rawQuery("SELECT *"
                    + " FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
                    + " ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder
                    , null);

			// make file item and save to arraylist (ignore invalid file)
			while (cursor.moveToNext()) {
				String filename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
				String accountId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
				String storageName = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
				String fileId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
                String parentFileId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
                String contentsrc = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
				long size = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
				long lastModifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long lastAccessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

				// make file item
				FileListItem fileItem = makeFileItem(filename, path, accountId, storageName, fileId, parentFileId, contentsrc, size, lastModifiedDate, lastAccessedDate, drmType);

				// check local file existence
				if (accountId == null || accountId.length() == 0) {
					// local file -> add only exist file
					File tempFile = new File(fileItem.getAbsolutePath(mContext));
					// Local rows, those with a null or empty storage id, are listed only if the
					// file is still on disk; web rows are always listed, since there is no local
					// copy to check.
					if (tempFile.exists()) {
						favoriteFileList.add(fileItem);
					}
				} else {
					// webstorage file -> add all file (ignore exception)
					favoriteFileList.add(fileItem);
				}
			}
		} catch (Exception e) {
			// Any failure is swallowed, so the caller gets whatever items were collected before
			// it, possibly an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			// The helper is closed first, which closes its database; the second close on the same
			// database object follows it.
			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}

		return favoriteFileList;
	}

	/**
	 * delete old record for favorite
	 */
	private void shrinkFavoriteDB() {
		// Deletes every row outside the 255 most recently accessed. Example: with 300 rows the
		// subquery picks the 255 newest ids and the 45 oldest rows are removed; with 255 or fewer
		// nothing changes.
		SQLiteDatabase favoriteDB = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			// delete old record excluding MAX_KEEPING_FILE_COUNT
			String query = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
					+ " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + " NOT IN ("
					+ "SELECT " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY
					+ " FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
					+ " ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " DESC LIMIT "
					+ MAX_KEEPING_FILE_COUNT
					+ ")";

			favoriteDB.execSQL(query);
		} catch (Exception e) {
			// Errors are only printed, so callers go on reading an untrimmed table.
			e.printStackTrace();
		} finally {
			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}
	}

	/**
	 * Looks up one row by primary key and returns null when no row matches or when the query
	 * fails; unlike getFavoriteFiles it neither trims the table nor checks that the file exists.
	 */
	public FileListItem getFavoriteFile(int aIdx) {
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		FileListItem item = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			// aIdx is an int, so concatenating it into the SQL yields a plain numeric comparison.
			cursor = favoriteDB.rawQuery("SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
					+ " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aIdx
					, null);

			// A primary key matches at most one row, so only the first row is read.
			if (cursor.getCount() > 0) {
			    cursor.moveToFirst();

			    String contentsrc = null;

                String filename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                String accountId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
                String storageName = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
                String fileId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
                String parentFileId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
                contentsrc = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
                long size = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long lastModifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long lastAccessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int drmType = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

				item = makeFileItem(filename, path, accountId, storageName, fileId, parentFileId, contentsrc, size, lastModifiedDate, lastAccessedDate, drmType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}

		return item;
	}

    /**
     * Turns one stored row into a list item flagged as a favorite. It starts as type 1, local, and
     * becomes type 2, web, when accountId is non-empty. drmType is accepted but not copied to the
     * item.
     */
    private FileListItem makeFileItem(String aFilename, String aPath, String accountId, String storageName, String fileId, String parentFileId, String contentsrc, long aSize, long aLastModifiedDate, long aLastAccessedDate, int aDrmType) {
        FileListItem item = new FileListItem();

        // local file
        item.type = 1;

        File file = new File(aPath + "/" + aFilename);
        // The directory test runs against the device file system for web rows too, so a web entry
        // is a folder only if a local directory exists at the same path.
        if (file.isDirectory()) {
            item.isFolder = true;
        } else {
            item.isFolder = false;
        }

        item.path = aPath;

        // Splits at the last dot. Example: "report.tar.gz" gives name "report.tar" and ext "gz";
        // ".profile" has its dot at index 0, giving name "" and ext "profile"; a name with no dot,
        // or any folder, keeps the whole name and an empty ext.
        int prevExtIdx = aFilename.lastIndexOf(".");
        if (item.isFolder || prevExtIdx == -1) {
            item.name = aFilename;
            item.ext = "";
        } else {
            item.name = aFilename.substring(0, prevExtIdx);
            item.ext = aFilename.substring(prevExtIdx + 1);
        }

        item.size = aSize;
        item.updateTime = aLastModifiedDate;
        item.accessTime = aLastAccessedDate;

        // serviceType becomes the index of the first WSConfigDataList entry whose WSName equals
        // the stored storage name, or stays -1 when none matches.
        if (accountId != null && accountId.length() != 0) {
            item.accountId = accountId;

            int serviceType = -1;
            for (int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
                if (storageName.equals(WebStorageAPI.WSConfigDataList.get(i).WSName)) {
                    serviceType = i;
                    break;
                }
            }

            // web storage file
            item.type = 2;
            item.serviceType = serviceType;
            item.fileId = fileId;
            // A null parent id is stored on the item as "" so later code sees no null.
            item.parentFileId = (parentFileId==null ? "" : parentFileId);
            item.contentSrc = contentsrc;
        }

        item.isFavorite = true;

        return item;
    }

    /**
     * Answers from the in-memory map only, with no database access, so it reflects just what
     * insertFile(File), deleteFile(String), deleteAll and syncCacheDataFromDB have put there or
     * removed.
     */
    public boolean isAddedFavoriteFromCache(String fileAbsolutePath) {
        FileListItem item  = mCache.get(fileAbsolutePath);
        if (item != null) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Matches on directory and file name only. A lookup error is reported as not added, so a
	 * failing database reads the same as an empty one.
	 */
	public boolean isAddedFavorite(String fileAbsolutePath) {
	    File targetFile = new File(fileAbsolutePath);

        int dupIdx = checkDuplicateFile(targetFile);
        if ((dupIdx == DUPLICATE_CHECK_ERROR) || (dupIdx == DUPLICATE_CHECK_NOTDUP))
            return false;
        else
            return true;
    }

    /**
     * Web lookup matches directory, account id, storage name and file name together; a lookup
     * error likewise yields false.
     */
    public boolean isAddedWebFavorite(String absolutePath, String userId, String storageName) {
        int dupIdx = checkDuplicateFile(absolutePath, storageName, userId);
        if ((dupIdx == DUPLICATE_CHECK_ERROR) || (dupIdx == DUPLICATE_CHECK_NOTDUP))
            return false;
        else
            return true;
    }

	/**
	 * Adds a local file, or, if a row with the same directory and name exists, refreshes its size,
	 * modified time and access time from the file on disk. Lookup errors are only logged.
	 */
	public void InsertFileInfoToDB(String fileAbsolutePath) {
        File targetFile = new File(fileAbsolutePath);

        int dupIdx = checkDuplicateFile(targetFile);
        if (dupIdx == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
        } else if (dupIdx == DUPLICATE_CHECK_NOTDUP) {
            insertFile(targetFile);
        } else {
            updateFile(targetFile, dupIdx);
        }
    }

    /**
     * Only refreshes an existing local row; an absent file is logged and nothing is inserted.
     */
    public void UpdateFileInfoToDB(String fileAbsolutePath) {
        File targetFile = new File(fileAbsolutePath);

        int dupIdx = checkDuplicateFile(targetFile);
        if (dupIdx == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
        } else if (dupIdx == DUPLICATE_CHECK_NOTDUP) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile notdup");
        } else {
            updateFile(targetFile, dupIdx);
        }
    }

    /**
     * serviceType indexes WSConfigDataList to get the storage name, so an index out of the list's
     * range throws before any database work. For an existing row only size, modified time and
     * access time change; file id, parent id and content source keep their stored values.
     */
    public void InsertFileInfoToDB(String absloutePath, long size, long updateTime, int serviceType, String accountId, String fileId, String parentFileId, String contentsrc) {
        String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
        String parent = parentFileId == null ? "" : parentFileId;

        int dupIdx = checkDuplicateFile(absloutePath, storageName, accountId);

        if (dupIdx == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
        } else if (dupIdx == DUPLICATE_CHECK_NOTDUP) {
            insertFile(absloutePath, size, updateTime, accountId, storageName, fileId, parent, contentsrc);
        } else {
            updateFile(absloutePath, size, updateTime, accountId, storageName, dupIdx);
        }
    }

    /**
     * Replaces an existing web row by deleting it and inserting a fresh one, so every column is
     * rewritten, the row gets a new primary key and its access time becomes now. An absent row is
     * only logged.
     */
    public void UpdateFileInfoToDB(String absolutePath, long size, long updateTime, int serviceType, String accountId, String fileId, String parentFileId, String contentsrc) {
        String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;

        int dupIdx = checkDuplicateFile(absolutePath, storageName, accountId);
        if (dupIdx == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
        } else if (dupIdx == DUPLICATE_CHECK_NOTDUP) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile notdup");
        } else {
            // deleteFile repeats the same lookup from serviceType, so it removes the row just
            // found above.
            deleteFile(absolutePath, serviceType, accountId);
            insertFile(absolutePath, size, updateTime, accountId, storageName, fileId, parentFileId == null ? "" : parentFileId, contentsrc);
        }
    }

	/**
	 * Removes a favorite by full path. The cache entry is dropped first, whatever the database
	 * outcome. The row lookup matches on directory and name only, whatever its storage columns
	 * hold.
	 */
	public void deleteFile(String aTargetFileFullPath) {
		if(mCache.containsKey(aTargetFileFullPath))
			mCache.remove(aTargetFileFullPath);

		// A path with no "/" makes the lookup throw internally and return -2, so nothing is
		// deleted.
		int dupRet = checkDuplicateFile(aTargetFileFullPath);

		if(dupRet == DUPLICATE_CHECK_NOTDUP || dupRet == DUPLICATE_CHECK_ERROR) {
			return;
		} else {
			SQLiteDatabase favoriteDB = null;

			try {
				favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

				favoriteDB.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
						+ " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + dupRet);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mFavoriteFileDBHelper != null) {
					mFavoriteFileDBHelper.close();
				}

				if (favoriteDB != null) {
					favoriteDB.close();
				}
			}
		}
	}

    /**
     * Web delete; the row is found by path, account id and the storage name taken from
     * WSConfigDataList, and the cache is not touched.
     */
    public void deleteFile(String absloutePath, int serviceType, String accountId) {
        String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;

        int dupRet = checkDuplicateFile(absloutePath, storageName, accountId);

        if (dupRet == DUPLICATE_CHECK_ERROR || dupRet == DUPLICATE_CHECK_NOTDUP) {
            return;
        } else {
            SQLiteDatabase favoriteDB = null;

            try {
                favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

                favoriteDB.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
                        + " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + dupRet);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mFavoriteFileDBHelper != null) {
                    mFavoriteFileDBHelper.close();
                }

                if (favoriteDB != null) {
                    favoriteDB.close();
                }
            }
        }
    }

	/**
	 * Empties the whole table; the cache is cleared only if the DELETE did not throw.
	 */
	public void deleteAll() {
		SQLiteDatabase favoriteDB = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			favoriteDB.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME);
			// After the DELETE, so a failed delete leaves the cache still matching the table.
			mCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}
	}

	/**
	 * Inserts a new local row built from the file's current size and modified time, with now as
	 * the access time, and adds the same item to the cache.
	 */
	private void insertFile(File aTargetFile) {
		SQLiteDatabase favoriteDB = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			// Every row written by this class gets drm type 0.
			int drmType = 0;

			String filename = aTargetFile.getName();
			String path = aTargetFile.getPath();
			// Keeps the parent directory: "/sdcard/a.txt" gives "/sdcard", and "/a.txt" gives "".
			// A path with no "/" throws here, the exception is caught below, and nothing is
			// inserted. checkDuplicateFile(File) splits the same way, so later lookups find this
			// row.
			path = path.substring(0, path.lastIndexOf("/"));
			long size = aTargetFile.length();
			long lastModifiedDate = aTargetFile.lastModified();
			// The access time is what shrinkFavoriteDB and the list ordering rank by.
			long lastAccessedDate = System.currentTimeMillis();
            // Empty storage columns are what mark a row as local when rows are read back.
            String userId = "";
            String storageName = "";
            String fileId = "";
            String parentFileId = "";
            String contentsrc = "";

			String query = "INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " VALUES ( null"
					+ ", ?"
					+ ", ?"
					+ ", ?"
					+ ", ?"
                    + ", ?"
                    + ", ?"
                    + ", ?"
					+ ", " + size
					+ ", " + lastModifiedDate
					+ ", " + lastAccessedDate
					+ ", " + drmType
					+ ");";

			// Text values are bound as arguments; the numeric values were concatenated above.
			favoriteDB.execSQL(query, new Object[] { filename, path, userId, storageName, fileId, parentFileId, contentsrc });

			// The cache key is getAbsolutePath, the same form that isAddedFavoriteFromCache and
			// deleteFile are expected to be given.
			mCache.put(aTargetFile.getAbsolutePath(), makeFileItem(filename, path, userId, storageName, fileId, parentFileId, contentsrc, size, lastModifiedDate, lastAccessedDate, drmType));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}
	}

    /**
     * Inserts a new web row with the caller's size and modified time and now as the access time;
     * unlike the local variant it does not add to the cache.
     */
    private void insertFile(String absolutePath, long size, long updateTime, String accountId, String storageName, String fileId, String parentFileId, String contentsrc) {
        SQLiteDatabase favoriteDB = null;

        try {
            favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            int drmType = 0;

            String path = "";
            // Splits the path at its last "/": "/docs/a.txt" gives "/docs" and "a.txt", "/a.txt"
            // gives "/" and "a.txt", and "a.txt" gives "" and "a.txt". checkDuplicateFile(String,
            // String, String) uses the same three cases, so lookups match what is stored here.
            int slashIdx = absolutePath.lastIndexOf("/");
            if (slashIdx < 0)
                path = "";
            else if (slashIdx == 0)
                path = "/";
            else
                path = absolutePath.substring(0, slashIdx);

            String name = absolutePath.substring(slashIdx + 1, absolutePath.length());

            long lastAccessedDate = System.currentTimeMillis();

            String query = "INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " VALUES ( null"
                    + ", ?"
                    + ", ?"
                    + ", ?"
                    + ", ?"
                    + ", ?"
                    + ", ?"
                    + ", ?"
                    + ", " + size
                    + ", " + updateTime
                    + ", " + lastAccessedDate
                    + ", " + drmType
                    + ");";

            // null values are stored as the text "null"
            favoriteDB.execSQL(query, new Object[] { name, path, String.valueOf(accountId), String.valueOf(storageName),
                    String.valueOf(fileId), String.valueOf(parentFileId), String.valueOf(contentsrc) });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }

            if (favoriteDB != null) {
                favoriteDB.close();
            }
        }
    }

	/**
	 * Refreshes an existing local row by primary key from the file on disk, then applies the same
	 * values to the cached item.
	 */
	private void updateFile(File aTargetFile, int aTargetIdx) {
		SQLiteDatabase favoriteDB = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			int drmType = 0;

			long size = aTargetFile.length();
			long lastModifiedDate = aTargetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();

			String query = "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
					+ "   SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE + "=" + size
					+ ", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + "=" + lastModifiedDate
					+ ", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate
					+ ", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE + "=" + drmType
					+ " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx;

			favoriteDB.execSQL(query);

			// The cached item is changed in place and put back under the same key; this runs only
			// after the UPDATE has run.
			FileListItem temp = mCache.get(aTargetFile.getAbsolutePath());
			temp.size = size;
			temp.updateTime = lastModifiedDate;
			temp.accessTime = lastAccessedDate;
			mCache.put(aTargetFile.getAbsolutePath(), temp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}
	}

    /**
     * Refreshes size, modified time, access time and drm type of the web row with this primary
     * key; the account and storage arguments play no part in the UPDATE.
     */
    private void updateFile(String absolutePath, long size, long updateTime, String accountId, String storageName, int aTargetIdx) {
        SQLiteDatabase favoriteDB = null;

        try {
            favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            int drmType = 0;

            long lastAccessedDate = System.currentTimeMillis();

            String query = "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
                    + "   SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE + "=" + size
                    + ", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + "=" + updateTime
                    + ", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate
                    + ", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE + "=" + drmType
                    + " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx;

            favoriteDB.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }

            if (favoriteDB != null) {
                favoriteDB.close();
            }
        }
    }

    /**
     * Synchronized on the instance, like the other two overloads. Returns column 0, the primary
     * key, of the first row matching directory and name, -1 when none matches, or -2 if anything
     * throws, for example a path without "/".
     */
    private synchronized int checkDuplicateFile(File aTargetFile) {
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			String path = aTargetFile.getPath();
			path = path.substring(0, path.lastIndexOf("/"));

			String query = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
					+ " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?"
					+ "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?"
					;

			cursor = favoriteDB.rawQuery(query, new String[] { path, aTargetFile.getName() });

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getInt(0);
			} else {
				return DUPLICATE_CHECK_NOTDUP;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DUPLICATE_CHECK_ERROR;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}
	}

	/**
	 * Same lookup as the File overload but from a raw string: "/sdcard/a.txt" gives "/sdcard" and
	 * "a.txt". A string with no "/" makes substring throw, which returns -2.
	 */
	private synchronized int checkDuplicateFile(String aTargetFileFullPath) {
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

            int slashIdx = aTargetFileFullPath.lastIndexOf("/");
			String path = aTargetFileFullPath.substring(0, slashIdx);
			String name = aTargetFileFullPath.substring(slashIdx + 1, aTargetFileFullPath.length());

			String query = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
					+ " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?"
					+ "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?"
					;

			cursor = favoriteDB.rawQuery(query, new String[] { path, name });

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getInt(0);
			} else {
				return DUPLICATE_CHECK_NOTDUP;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DUPLICATE_CHECK_ERROR;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (mFavoriteFileDBHelper != null) {
				mFavoriteFileDBHelper.close();
			}

			if (favoriteDB != null) {
				favoriteDB.close();
			}
		}
	}

    /**
     * Returns the primary key of the first row whose directory, account id, storage name and file
     * name all match, -1 if none, or -2 on any exception.
     */
    private synchronized int checkDuplicateFile(String aTargetFileFullPath, String storageName, String userId) {
        SQLiteDatabase favoriteDB = null;
        Cursor cursor = null;

        try {
            favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

            int slashIdx = aTargetFileFullPath.lastIndexOf("/");

            String path = "";
            if (slashIdx < 0)
                path = "";
            else if (slashIdx == 0)
                path = "/";
            else
                path = aTargetFileFullPath.substring(0, slashIdx);

            String name = aTargetFileFullPath.substring(slashIdx + 1, aTargetFileFullPath.length());

            String query = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
                    + " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?"
                    + "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "=?"
                    + "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?"
                    + "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?"
                    ;

            // null values are matched as the text "null"
            cursor = favoriteDB.rawQuery(query, new String[] { path, String.valueOf(userId), String.valueOf(storageName), name });

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            } else {
                return DUPLICATE_CHECK_NOTDUP;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DUPLICATE_CHECK_ERROR;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }

            if (favoriteDB != null) {
                favoriteDB.close();
            }
        }
    }

    /**
     * Rebuilds the cache from the table: it empties the map, trims the table to 255 rows, then
     * caches every web row and each local row whose file still exists. A failure part way leaves
     * the cache holding only the rows read before it.
     */
    public void syncCacheDataFromDB() {
        SQLiteDatabase favoriteDB = null;
        Cursor cursor = null;

        try {
            // Cleared before reading, so rows removed from the table never survive in the map.
            mCache.clear();
            shrinkFavoriteDB();

            // The order does not affect the HashMap's contents; when two rows give the same path,
            // the one read later, with the newer access time, wins.
            String strOrder = " ASC";
            favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

            cursor = favoriteDB.rawQuery("SELECT *"
                            + " FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
                            + " ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder
                    , null);

            // make file item and save to cache (ignore invalid file)
            while (cursor.moveToNext()) {
                String filename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                String accountId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
                String storageName = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
                String fileId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
                String parentFileId = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
                String contentsrc = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
                long size = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long lastModifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long lastAccessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int drmType = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

                // make file item
                FileListItem fileItem = makeFileItem(filename, path, accountId, storageName, fileId, parentFileId, contentsrc, size, lastModifiedDate, lastAccessedDate, drmType);

                // check local file existence
                if (accountId == null || accountId.length() == 0) {
                    // local file -> add only exist file
                    File tempFile = new File(fileItem.getAbsolutePath(mContext));
                    if (tempFile.exists()) {
                        // Key is the item's absolute path as built by FileListItem, normalized
                        // through File.getAbsolutePath.
                        mCache.put(tempFile.getAbsolutePath(), fileItem);
                    }
                } else {
                    // webstorage file -> add all file (ignore exception)
                    File tempFile = new File(fileItem.getAbsolutePath(mContext));
                    // Web rows are cached without any existence check, keyed the same way as local
                    // rows.
                    mCache.put(tempFile.getAbsolutePath(), fileItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }

            if (favoriteDB != null) {
                favoriteDB.close();
            }
        }
    }
}
