/*
 * Maps a file extension to a drawable id, then derives both a type-name string and a cached bitmap
 * from that id, so the icon and the type label always agree. One shared instance serves all
 * callers; bitmap lookups are synchronized because the cache is a plain HashMap.
 */
package com.privenex.filemanager.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.docmaster.R;

import java.util.HashMap;

/**
 * File icons and type names by extension. Bitmaps are decoded once and shared; an unknown or null
 * extension gets the default file icon.
 */
public class IconManager
{
	/**
	 * Created lazily by getInstance and kept for the rest of the process.
	 */
	private static IconManager m_oInstance = null;

	/**
	 * Matched without regard to case by contains, so "JPG" counts as an image too.
	 */
	private static final String[] IMAGE_EXT = { "jpg", "jpeg", "png", "gif", "bmp", "wbmp", "webp" };
	private static final String[] AUDIO_EXT = { "mp3", "wav", "ogg", "aac", "m4a", "amr", "mid", "midi", "wma", "flac" };
	private static final String[] VIDEO_EXT = { "mp4", "3gp", "avi", "mkv", "wmv", "mov", "webm" };

	private Context m_oContext;
	/**
	 * Keyed by drawable id, not extension, so extensions sharing an icon share one bitmap: "doc"
	 * and "rtf" both resolve to ico_file_doc and are decoded only once.
	 */
	private final HashMap<Integer, Bitmap> m_oBitmapCache = new HashMap<Integer, Bitmap>();

	private IconManager(Context aContext)
	{
		// Keeping the application context, when there is one, stops the shared instance from
		// holding on to whichever screen first asked for it.
		m_oContext = aContext.getApplicationContext() != null ? aContext.getApplicationContext() : aContext;
	}

	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored.
	 */
	public static synchronized IconManager getInstance(Context aContext)
	{
		if (m_oInstance == null)
			m_oInstance = new IconManager(aContext);
		return m_oInstance;
	}

	public boolean isImageExt(String aExt)
	{
		return contains(IMAGE_EXT, aExt);
	}

	public int getResIdByExt(String aExt)
	{
		// Null becomes "", which matches no branch and ends at ico_file_etc. Lowercasing lets
		// "PDF" match the exact comparisons below.
		String ext = aExt == null ? "" : aExt.toLowerCase();
		if (ext.equals("doc") || ext.equals("dot") || ext.equals("rtf"))
			return R.drawable.ico_file_doc;
		if (ext.equals("docx") || ext.equals("dotx"))
			return R.drawable.ico_file_docx;
		if (ext.equals("xls") || ext.equals("xlt"))
			return R.drawable.ico_file_xls;
		if (ext.equals("xlsx") || ext.equals("xltx"))
			return R.drawable.ico_file_xlsx;
		if (ext.equals("csv"))
			return R.drawable.ico_file_csv;
		if (ext.equals("ppt") || ext.equals("pot"))
			return R.drawable.ico_file_ppt;
		if (ext.equals("pptx") || ext.equals("potx"))
			return R.drawable.ico_file_pptx;
		if (ext.equals("pps") || ext.equals("ppsx"))
			return R.drawable.ico_file_pps;
		if (ext.equals("pdf"))
			return R.drawable.ico_file_pdf;
		if (ext.equals("txt") || ext.equals("asc"))
			return R.drawable.ico_file_txt;
		if (ext.equals("hwp"))
			return R.drawable.ico_file_hwp;
		// The list checks come after the document checks, so the document extensions above always
		// win.
		if (isImageExt(ext))
			return R.drawable.ico_file_image;
		if (contains(AUDIO_EXT, ext))
			return R.drawable.ico_file_sound;
		if (contains(VIDEO_EXT, ext))
			return R.drawable.ico_file_movie;
		return R.drawable.ico_file_etc;
	}

	/**
	 * String resource naming the kind of file, for the file information screen.
	 */
	public int getTypeByExt(String aExt)
	{
		// The type follows the icon, so a new extension needs only a new branch in getResIdByExt.
		// For example, "rtf" gives ico_file_doc and then the document type, and "pps" gives
		// ico_file_pps and then the slide type. Any icon not listed here, such as ico_file_etc,
		// falls to the unknown type.
		switch (getResIdByExt(aExt))
		{
		case R.drawable.ico_file_doc:
		case R.drawable.ico_file_docx:
		case R.drawable.ico_file_hwp:
			return R.string.fm_property_type_document;
		case R.drawable.ico_file_xls:
		case R.drawable.ico_file_xlsx:
		case R.drawable.ico_file_csv:
			return R.string.fm_property_type_sheet;
		case R.drawable.ico_file_ppt:
		case R.drawable.ico_file_pptx:
		case R.drawable.ico_file_pps:
			return R.string.fm_property_type_slide;
		case R.drawable.ico_file_pdf:
			return R.string.fm_property_type_pdf;
		case R.drawable.ico_file_txt:
			return R.string.fm_property_type_text;
		case R.drawable.ico_file_image:
			return R.string.fm_property_type_image;
		case R.drawable.ico_file_sound:
			return R.string.fm_property_type_audio;
		case R.drawable.ico_file_movie:
			return R.string.fm_property_type_video;
		default:
			return R.string.fm_property_type_unknown;
		}
	}

	/**
	 * Synchronized so that two threads asking for the same icon at once do not both decode it and
	 * race on the HashMap.
	 */
	public synchronized Bitmap getBmpByExt(String aExt)
	{
		int resId = getResIdByExt(aExt);
		Bitmap bmp = m_oBitmapCache.get(resId);
		if (bmp == null)
		{
			// If decoding yields null, that null is stored, and the next call finds null and
			// decodes again.
			bmp = BitmapFactory.decodeResource(m_oContext.getResources(), resId);
			m_oBitmapCache.put(resId, bmp);
		}
		return bmp;
	}

	/**
	 * A null extension is never in a list; comparison ignores case.
	 */
	private static boolean contains(String[] aList, String aExt)
	{
		if (aExt == null)
			return false;
		for (String ext : aList)
		{
			if (ext.equalsIgnoreCase(aExt))
				return true;
		}
		return false;
	}
}
