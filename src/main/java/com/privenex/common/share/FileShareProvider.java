/*
 * Serves files from the app's cache directory to other apps through content URIs whose single path
 * segment is a file name. openFile maps that segment to a cache file and opens it read-only, and
 * query reports the file's name and size as a one-row cursor. SendFile writes the cache copies and
 * builds the URIs this provider answers.
 */
package com.privenex.common.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class FileShareProvider extends ContentProvider {

    /** 사용자 공유 파일 */
    public static final String AUTHORITY = "com.privenex.docmaster.FileShareProvider";
    /** 사용자 공유 파일 */
    private static final int MATCHING_ALL_FILES = 1;
    /**
     * Built in onCreate, and both openFile and query consult it, so they rely on onCreate having
     * run first.
     */
    private UriMatcher uriMatcher;

    private interface ColumnIndex {
        /** 파일명 */
        int DISPLAY_NAME = 0;
        /** 파일 크기 */
        int SIZE = 1;
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 공유 파일
        uriMatcher.addURI(AUTHORITY, "*", MATCHING_ALL_FILES);
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        return super.openAssetFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        return super.openAssetFile(uri, mode, signal);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    	 ParcelFileDescriptor pfd = null;
    	 String LOG_TAG = String.valueOf(getClass()) + " - openFile";
        switch (uriMatcher.match(uri)) {
	        case MATCHING_ALL_FILES: {
	        	 // local cache 파일에 대한 상대값을 만들기 위해 누락된 paths 복구 (파일명만 사용)
                String fileLocation = getContext().getCacheDir() + File.separator + new File(uri.getLastPathSegment()).getName();
                // The requested mode is not used and the file is always opened read-only. A
                // missing file throws FileNotFoundException back to the caller.
                pfd = ParcelFileDescriptor.open(new File(fileLocation), ParcelFileDescriptor.MODE_READ_ONLY);
                return pfd;
	        }
	        default: {
	            Log.v(LOG_TAG, "Unsupported uri: '" + uri + "'.");
	            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
	        }
        }
    }

    @Override
    public Cursor query(Uri  a_uri, String[] a_strProjections, String  a_strSelection, String[] a_strSelectionArgs, String a_strOrder) {
    	MatrixCursor cursor = null;
    	File cacheFile = new File(getContext().getCacheDir() + File.separator + a_uri.getLastPathSegment());
    	// Projection, selection and sort order are ignored. When the file is absent or the URI
    	// does not match, null is returned instead of a cursor.
    	if (cacheFile.exists() && (uriMatcher.match(a_uri) == MATCHING_ALL_FILES)) {
    		String[] strColumns = { 
    								OpenableColumns.DISPLAY_NAME, // 파일명
    								OpenableColumns.SIZE		  // 파일 크기
    								};
    		Object[] columnValues = new Object[strColumns.length];
    		// define the table used for the columns of a file
    		cursor = new MatrixCursor(strColumns);
    		// add one row
    		try {
    			columnValues[ColumnIndex.DISPLAY_NAME] = cacheFile.getName(); // 파일명
    			// File.length gives the size in bytes, so a 2048-byte cache file yields the row
    			// (name, 2048).
    			columnValues[ColumnIndex.SIZE] = cacheFile.length();          // 파일 크기
    			cursor.addRow(columnValues);
    			cursor.setNotificationUri(getContext().getContentResolver(), a_uri);
    		} catch (SQLException e) {
    			e.printStackTrace();
    			if ((cursor != null) && (cursor.isClosed() == false)) {
    				cursor.close();
    			}
    		}
    	}
        return cursor;
    }

    @Override
    public int update(Uri a_uri, ContentValues a_contentValues, String a_strSelection, String[] a_strSelectionArgs) {
        // Writes are not supported: update and delete report zero rows, insert returns null, and
        // getType reports no MIME type.
        return 0;
    }

    @Override
    public int delete(Uri a_uri, String a_strSelection, String[] a_strSelectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues a_contentValues) {
        return null;
    }

    @Override
    public String getType(Uri a_uri) {
        return null;
    }
}
