/*
 * Keeps a history of search words in one SQLite table through a single process-wide instance.
 * insertWordToDB adds a new row stamped with the current time, or, if the word is already stored,
 * refreshes only its AccessDate. getSearchWord lists words by prefix in alphabetical order, or,
 * with no filter, most recently used first. deleteExpiredWord removes rows whose AccessDate is
 * older than the expiry period. Each database access opens the database through the helper and
 * closes it in finally; errors are printed and swallowed, not thrown.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SearchListManager {

	/**
	 * volatile supports the double-checked locking in getInstance, so other threads never see a
	 * partly built instance.
	 */
	private static volatile SearchListManager mSearchListManager = null;
	private SearchWordDBHelper mSearchWordDBHelper = null;
	
	// expiry period in seconds (30 days)
	private static final long EXPIRED_DATE_DEF = 2592000;
	/**
	 * Return codes of checkDuplication; AUTOINCREMENT ids start at 1, so neither code can clash
	 * with a real row id.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;
	
	
	SearchListManager(){
	}
	
	SearchListManager(Context context){
		mSearchWordDBHelper = new SearchWordDBHelper( context );
	}
	
	/**
	 * Only the context from the first call is used to build the helper; contexts passed later are
	 * ignored.
	 */
	public static SearchListManager getInstance (Context context) {
		if(mSearchListManager == null){
			synchronized(SearchListManager.class) {
				if(mSearchListManager == null){
					mSearchListManager = new SearchListManager( context );
				}
			}
		}
		return mSearchListManager;
	}
	
	public void insertWordToDB(String str) {
		// -1 inserts a new row and a positive id refreshes that row. -2, from a failed query,
		// writes nothing, so the word is silently dropped.
		int nRet = checkDuplication(str);
		if(nRet == DUPLICATE_CHECK_NOTDUP) {
			insertWord(str);
		} else if(nRet > 0){
			updateWord(nRet, str);
		}			
	}
	
	public void deleteExpiredWord() {
		// If reading the rows fails, getAllData returns an empty list and nothing is deleted.
		deleteWordInDB(getAllData());
	}
	
	/**
	 * Returns the _id (column 0) of the first row whose word matches exactly, -1 when there is
	 * none, and -2 on any exception.
	 */
	private int checkDuplication(String path) {
		Cursor cursor = null;
		int nRet = -1;
		SQLiteDatabase db = null;
		
		try {
			db = mSearchWordDBHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM SearchWord WHERE word=?", new String[] { String.valueOf(path) });
			
			//중복없음.
			if( cursor.getCount() <= 0 ) {
				nRet = DUPLICATE_CHECK_NOTDUP; 
			}
			//중복있음.
			else {
				cursor.moveToFirst();
				nRet = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			nRet = DUPLICATE_CHECK_ERROR;
		} finally {
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			
			if (mSearchWordDBHelper != null) {
				mSearchWordDBHelper.close();
			}
			
			if(db != null){
				db.close();
				db = null;
			}
		}		
		return nRet;
	}
	
	private void insertWord (String word) {
		SQLiteDatabase db = null;
		long nCurrentTime = System.currentTimeMillis();
		
		try {
			db = mSearchWordDBHelper.getWritableDatabase();
			// The null first value lets AUTOINCREMENT assign _id; InsertDate and AccessDate both
			// start as the current time in milliseconds.
			db.execSQL("INSERT INTO SearchWord VALUES ( null, ?, ?, ? );", new Object[] { String.valueOf(word), nCurrentTime, nCurrentTime });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSearchWordDBHelper != null) {
				mSearchWordDBHelper.close();
			}
			if(db != null){
				db.close();
				db = null;
			}
		}
	}
	
	private void updateWord (int id, String path) {
		SQLiteDatabase db = null;
		long nCurrentTime = System.currentTimeMillis();
		try {
			db = mSearchWordDBHelper.getWritableDatabase();
			// Only AccessDate changes, so InsertDate keeps the first-insert time; the unfiltered
			// listing in getSearchWord sorts on this column.
			db.execSQL("UPDATE SearchWord    SET AccessDate=" + nCurrentTime + " WHERE _id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSearchWordDBHelper != null) {
				mSearchWordDBHelper.close();
			}
			
			if(db != null){
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * Maps columns by position 0 to 3, which follows the column order of the CREATE TABLE in the
	 * helper.
	 */
	private ArrayList<SearchListItem> getAllData () {		
		ArrayList<SearchListItem> sList = new ArrayList<SearchListItem> ();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = mSearchWordDBHelper.getReadableDatabase();			
			cursor = db.rawQuery("SELECT * FROM SearchWord", null);
			while (cursor.moveToNext()) {
				SearchListItem sItem = new SearchListItem ();
				sItem.m_nSearchId 	 = cursor.getInt(0);
				sItem.m_strWord 	 = cursor.getString(1);
				sItem.m_nInsertDate  = cursor.getLong(2);
				sItem.m_nAccessDate  = cursor.getLong(3);
				sList.add (sItem);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			if (mSearchWordDBHelper != null) {
				mSearchWordDBHelper.close();
			}
			
			if(db != null){
				db.close();
				db = null;
			}
		}				
		
		return sList;
	}
	
	private void deleteWordInDB (ArrayList<SearchListItem> sList) {
		SQLiteDatabase db = null;
		long curTime = System.currentTimeMillis();		
		
		for(int i=0; i<sList.size(); i++) {
			SearchListItem sItem = sList.get(i);
						
			long diff = curTime - sItem.m_nAccessDate;
			// 2592000 s × 1000 = 2592000000 ms, which exceeds the int range; EXPIRED_DATE_DEF is a
			// long, so the product stays exact. A row last accessed exactly 30 days ago is kept;
			// only strictly older rows are deleted.
			long expTime = EXPIRED_DATE_DEF * 1000;
			if (diff > expTime) {
				try {
					// The database is opened and closed again for each expired row.
					db = mSearchWordDBHelper.getWritableDatabase();
					db.execSQL("DELETE FROM SearchWord WHERE _id=" + sItem.m_nSearchId);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mSearchWordDBHelper != null) {
						mSearchWordDBHelper.close();
					}
					
					if(db != null){
						db.close();
						db = null;
					}
				}				
			}
		}
	}
	
	/**
	 * A filter such as "rep" becomes the LIKE pattern "rep%", so words starting with it come back
	 * in ascending order. SQLite's LIKE ignores ASCII case by default, and % or _ typed in the
	 * filter act as wildcards. A null or empty filter lists every word, newest AccessDate first.
	 */
	public ArrayList<SearchListItem> getSearchWord (String filterWord) {
		ArrayList<SearchListItem> searchWordList = new ArrayList<SearchListItem>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = mSearchWordDBHelper.getReadableDatabase();					
			
			if (filterWord != null && filterWord.length() != 0) {
				cursor = db.rawQuery("SELECT * FROM SearchWord Where word like ? ORDER BY word ASC", new String[] { filterWord + "%" });
			} else {
				cursor = db.rawQuery("SELECT * FROM SearchWord ORDER BY AccessDate DESC", null);
			}
			

			while (cursor.moveToNext()) {
				SearchListItem sItem = new SearchListItem ();
				sItem.m_nSearchId = cursor.getInt(0);
				sItem.m_strWord = cursor.getString(1);
				sItem.m_nInsertDate  = cursor.getLong(2);
				sItem.m_nAccessDate  = cursor.getLong(3);
				searchWordList.add(sItem);
			}			
		} catch (Exception e) {
			// On an exception the rows read so far are returned, and the finally block still
			// closes the cursor and the database.
			return searchWordList;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			if (mSearchWordDBHelper != null) {
				mSearchWordDBHelper.close();
			}
			
			if(db != null){
				db.close();
				db = null;
			}			
		}
		
		return searchWordList;	
	}
	
	public class SearchWordDBHelper extends SQLiteOpenHelper {
		
		public static final int SEARCH_WORD_DB_VERSION = 1;
		public static final String SEARCH_WORD_DB_NAME = "PolarisViewerSearch.db";
		
		public static final String SEARCH_WORD_TABLE_NAME = "SearchWord";
		
		public static final String SEARCH_WORD_DB_FIELD_PKEY = "_id";
		public static final String SEARCH_WORD_DB_FIELD_NAME = "word";
		public static final String SEARCH_WORD_DB_INSERT_DATE = "InsertDate";
		public static final String SEARCH_WORD_DB_ACCESS_DATE = "AccessDate";
		
		public static final int SEARCH_WORD_DB_FIELDIDX_PKEY = 0;
		public static final int SEARCH_WORD_DB_FIELDIDX_NAME = 1;
		public static final int SEARCH_WORD_DB_FIELDIDX_DATE_INSERT = 2;
		public static final int SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED = 3;
		
		public SearchWordDBHelper (final Context aCtx) {
			super (aCtx, SEARCH_WORD_DB_NAME, null, SEARCH_WORD_DB_VERSION);
		}

		@Override
		public void onCreate (final SQLiteDatabase aDb) {
			// The columns are _id, word, InsertDate and AccessDate, in that order, matching the
			// FIELDIDX constants and the positional reads above.
			aDb.execSQL("CREATE TABLE " + SEARCH_WORD_TABLE_NAME + "(" + SEARCH_WORD_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," + SEARCH_WORD_DB_FIELD_NAME + " TEXT," + SEARCH_WORD_DB_INSERT_DATE + " LONG," + SEARCH_WORD_DB_ACCESS_DATE + " LONG" + ");");
		}

		@Override
		public void onUpgrade (final SQLiteDatabase aDb, final int aOldVer, final int aNewVer) {
			// Any version change drops the table, so every saved word is lost before the table is
			// recreated empty.
			aDb.execSQL("DROP TABLE IF EXISTS " + SEARCH_WORD_TABLE_NAME);
			onCreate(aDb);
		}
	}
}
