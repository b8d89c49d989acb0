package com.privenex.filemanager.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.privenex.common.util.EnvironmentUtils;
import com.privenex.filemanager.file.FileBaseActivity;

import java.util.ArrayList;

/**
 * Feeds a queue of MediaItem changes to the system media scanner, then calls the parent's
 * onPostScan.
 */
public class MediaScanner
{
	private MediaScannerConnection	m_oConnection	= null;
	private MediaScannerClient		m_oClient		= null;
	private FileBaseActivity			m_oParent;

	private ArrayList<MediaItem>	m_oMediaList	= null;
	private boolean					m_bScanComplete	= false;

	public MediaScanner(FileBaseActivity a_oParent)
	{
		m_oParent 	= a_oParent;
		Context c 	= a_oParent;
		Context oCxt = c;
		// walk up to the root activity
		while(c != null)
		{
			oCxt = c;
			c = ((Activity)c).getParent();
		}

		if(m_oClient == null)
		{
			m_oClient = new MediaScannerClient(a_oParent);
		}

		if(m_oConnection == null)
		{
			m_oConnection = new MediaScannerConnection(oCxt, m_oClient);
		}
	}

	public void scanFile(ArrayList<MediaItem> a_oMediaList)
	{
		m_oMediaList = a_oMediaList;
		m_oConnection.connect();
	}

	class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient
	{
		Context mContext;
		public MediaScannerClient(Context oContext)
		{
			mContext = oContext;
		}

		@Override
		public void onMediaScannerConnected()
		{
			ContentResolver contentResolver = m_oParent.getContentResolver();

			m_bScanComplete = false;

			// Remove Unused Media Database
			MediaItem oMediaItem;

			// Items are removed as they are handled, so the list passed to scanFile is empty
			// afterwards.
			while( !m_oMediaList.isEmpty() )
			{
				// check SdCard State
				if(EnvironmentUtils.getExternalStorageState(mContext).equals(Environment.MEDIA_MOUNTED) == false)
				{
					m_oMediaList.clear();
					break;
				}

				oMediaItem = (MediaItem)m_oMediaList.remove(0);

				// dbAction 1 scans only. 2 deletes the row. 3 deletes the row and scans again. Any
				// other value is dropped.
				if(oMediaItem.dbAction == 1)
				{
					m_oConnection.scanFile(oMediaItem.targetPath, oMediaItem.mimeType);
				}
				else if(oMediaItem.mediaUri != null)
				{
					String whereClause = MediaStore.Audio.Media._ID + "=" + oMediaItem.contentId;

					if(oMediaItem.dbAction == 2)
					{
						contentResolver.delete(oMediaItem.mediaUri, whereClause, null);
					}
					else if(oMediaItem.dbAction == 3)
					{
						contentResolver.delete(oMediaItem.mediaUri, whereClause, null);
						m_oConnection.scanFile(oMediaItem.targetPath, oMediaItem.mimeType);
					}
				}
			}

			// force post Scan. The connection may call this on the scanning thread, which has no
			// looper, so the timeout runs on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){ public void run(){
				if(m_bScanComplete == false)
				{
					m_oParent.onPostScan();	m_bScanComplete = true;
				}
			}}, 3000);
		}

		@Override
		public void onScanCompleted(String path, Uri uri)
		{
			m_oConnection.disconnect();
			m_oParent.onPostScan();
			m_bScanComplete = true;
		}
	}
}
