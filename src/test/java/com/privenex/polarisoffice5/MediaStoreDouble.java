package com.privenex.polarisoffice5;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The device's media store as the type lists query it: a files table of the paths the media
 * scanner has seen, queried with the app's own selection.
 */
public class MediaStoreDouble extends ContentProvider
{
	private SQLiteDatabase m_oDb;

	/** Registers the media store holding aFiles. */
	public static void holding(File... aFiles)
	{
		MediaStoreDouble store = Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
		for (File file : aFiles)
		{
			ContentValues row = new ContentValues();
			row.put("_data", file.getAbsolutePath());
			store.m_oDb.insert("files", null, row);
		}
	}

	@Override
	public boolean onCreate()
	{
		m_oDb = SQLiteDatabase.create(null);
		m_oDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri aUri, String[] aColumns, String aSelection, String[] aArgs, String aOrder)
	{
		return m_oDb.query("files", aColumns, aSelection, aArgs, null, null, aOrder);
	}

	@Override public String getType(Uri aUri) { return null; }
	@Override public Uri insert(Uri aUri, ContentValues aValues) { return null; }
	@Override public int delete(Uri aUri, String aSelection, String[] aArgs) { return 0; }
	@Override public int update(Uri aUri, ContentValues aValues, String aSelection, String[] aArgs) { return 0; }
}
