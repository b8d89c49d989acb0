// Stand-in (stubs/java): the device DRM framework is not part of this program; this class finds no DRM
// in ordinary files and holds no rights. See the class comment below.
package com.privenex.filemanager.porting;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's DRM framework (OMA DRM v1 forward-lock / combined delivery). There is
 * no rights store here: a file counts as DRM content only when it has a DRM extension and starts
 * with an OMA DCF header (version 1, content type, content URI), so ordinary files are never DRM.
 * Without a rights store no right is ever valid, and no viewer category is known.
 */
public class DRM
{
	private static final String[] DRM_EXTENSIONS = { "dcf", "dm", "odf", "o4a", "o4v" };

	private static DRM m_oInstance = null;

	public static synchronized DRM getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new DRM();
		return m_oInstance;
	}

	public static boolean isDRMExt(String aExt)
	{
		if (aExt == null)
			return false;
		for (String ext : DRM_EXTENSIONS)
		{
			if (ext.equalsIgnoreCase(aExt))
				return true;
		}
		return false;
	}

	/**
	 * 1 for a file with an OMA DCF header, 0 for any other file.
	 */
	public int isDRM(String aPath, Context aContext)
	{
		return readContentMimeType(aPath) != null ? 1 : 0;
	}

	/**
	 * Content type of the protected object: 1 image, 2 audio, 3 video, 0 anything else.
	 */
	public int getContentType(String aPath)
	{
		String mime = readContentMimeType(aPath);
		if (mime == null)
			return 0;
		if (mime.startsWith("image/"))
			return 1;
		if (mime.startsWith("audio/"))
			return 2;
		if (mime.startsWith("video/"))
			return 3;
		return 0;
	}

	/**
	 * 1 means a valid right for the content type. No rights store exists here, so it is 0.
	 */
	public int getDrmContentJudge(int aContentType)
	{
		return 0;
	}

	public String getContentCategory(int aContentType)
	{
		return null;
	}

	public boolean isIconVisible(String aPath)
	{
		return isDRM(aPath, null) > 0;
	}

	/**
	 * DCF header: version byte 1, content-type length, content-URI length, then the content type.
	 */
	private String readContentMimeType(String aPath)
	{
		if (aPath == null)
			return null;
		InputStream in = null;
		try
		{
			in = new FileInputStream(aPath);
			int version = in.read();
			int typeLen = in.read();
			int uriLen = in.read();
			if (version != 1 || typeLen <= 0 || uriLen <= 0)
				return null;
			byte[] type = new byte[typeLen];
			if (in.read(type) != typeLen)
				return null;
			String mime = new String(type, "US-ASCII");
			return mime.indexOf('/') > 0 ? mime : null;
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); } catch (IOException e) { }
			}
		}
	}
}
