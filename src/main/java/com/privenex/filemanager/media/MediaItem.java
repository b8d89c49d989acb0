package com.privenex.filemanager.media;

import android.net.Uri;

/**
 * One queued media-database change: FileManager, the unzip and the download handlers add these
 * through FileBaseActivity.onAddMedia, and MediaScanner applies them. dbAction 1 scans targetPath,
 * 2 deletes the row of contentId from mediaUri, 3 deletes it and scans targetPath.
 */
public class MediaItem
{
	public String	sourcePath;
	public String	targetPath	= "";
	public int		dbAction	= 0;
	public int		contentId	= -1;
	public int		mediaType	= 0;
	public Uri		mediaUri	= null;
	public String	mimeType	= null;

	public MediaItem(String aSourcePath)
	{
		sourcePath = aSourcePath;
	}

	public void setTargetPath(String aTargetPath)
	{
		targetPath = aTargetPath;
	}
}
