/*
 * Runs the platform media scanner over a batch of MediaItem records. scanFile stores the list and
 * connects, and the connected callback drains the list by rescanning files or deleting their
 * MediaStore rows. finishScan counts down the pending scans. When the count reaches zero, or a
 * 3-second timeout fires, the parent's onPostScan runs once, but the connection is dropped only
 * when nothing is pending. Both callbacks and the timeout share the counter and flag under this
 * object's monitor.
 */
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

public class MediaScanner
{
	private MediaScannerConnection	m_oConnection	= null;
	private MediaScannerClient		m_oClient		= null;
	private FileBaseActivity			m_oParent;

	private ArrayList<MediaItem>	m_oMediaList	= null;
	private boolean					m_bScanComplete	= false;
	private int						m_nPendingScans	= 0;

	public MediaScanner(FileBaseActivity a_oParent)
	{
		m_oParent 	= a_oParent;
		// The walk casts every context in the parent chain to Activity, and oCxt ends as the
		// outermost one, which is the context the connection binds with.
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
		// The list is held by reference and emptied as it is processed, so the caller's list is
		// drained as well.
		m_oMediaList = a_oMediaList;
		m_oConnection.connect();
	}

	// Ends one pending scan, or the timeout. Post scan runs once; the connection is released when
	// no scan is pending.
	private void finishScan(boolean a_bTimeout)
	{
		boolean bPost, bDisconnect;
		synchronized(this)
		{
			if(!a_bTimeout) m_nPendingScans--;
			bDisconnect = m_nPendingScans <= 0;
			bPost = !m_bScanComplete && (bDisconnect || a_bTimeout);
			if(bPost) m_bScanComplete = true;
		}
		if(bDisconnect) m_oConnection.disconnect();
		if(bPost) m_oParent.onPostScan();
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

			// The count starts at 1 for this callback itself, so completions that arrive during
			// the loop cannot reach zero before the loop ends.
			synchronized(MediaScanner.this) { m_bScanComplete = false; m_nPendingScans = 1; }

			// Remove Unused Media Database
			MediaItem oMediaItem;

			while( !m_oMediaList.isEmpty() )
			{
				// check SdCard State
				if(EnvironmentUtils.getExternalStorageState(mContext).equals(Environment.MEDIA_MOUNTED) == false)
				{
					m_oMediaList.clear();
					break;
				}

				oMediaItem = m_oMediaList.remove(0);

				// dbAction 1 rescans the path, 2 deletes the MediaStore row, and 3 deletes and
				// then rescans; actions 2 and 3 need mediaUri and are skipped without it.
				if(oMediaItem.dbAction == 1)
				{
					synchronized(MediaScanner.this) { m_nPendingScans++; }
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
						synchronized(MediaScanner.this) { m_nPendingScans++; }
						m_oConnection.scanFile(oMediaItem.targetPath, oMediaItem.mimeType);
					}
				}
			}

			// Drops this callback's own count. Example: two dbAction 1 items raise the count from
			// 1 to 3, this call lowers it to 2, and the two onScanCompleted calls bring it to 0,
			// which disconnects and posts.
			finishScan(false);

			// force post Scan. The connection may call this on the scanning thread, which has no
			// looper, so the timeout runs on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){ public void run(){
				finishScan(true);
			}}, 3000);
		}

		@Override
		public void onScanCompleted(String path, Uri uri)
		{
			finishScan(false);
		}
	}
}
