/*
 * Runs the app's file operations (search, copy and move, delete, rename, and download or upload to
 * web storage) on one shared list of selected items, reporting progress to a Handler. Callers take
 * the single instance from getInstance and must then call setItemList, since every public
 * operation reads that list. Copy, move and delete consume the list from index 0 as each item
 * finishes, so after a failure or cancel it holds only the unprocessed items. Progress goes out as
 * Messages whose what, arg1, arg2 and obj carry opcode, progress code, value and payload. A public
 * cancel flag, checked between steps, stops the running operation.
 */
package com.privenex.filemanager.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileManager
{
	/**
	 * 5 MiB (5,242,880 bytes), the point where free-space headroom stops growing: smaller totals
	 * need 150% of their size, larger ones their size plus 2.5 MiB. A 2 MiB file needs 3 MiB free,
	 * a 100 MiB file 102.5 MiB.
	 */
	private static final int HUGE_FILE_SIZE = (5 * (1024 * 1024));
	/**
	 * Format for the counter getDuplicateName puts before the extension, so a clash on "a.txt"
	 * yields "a(1).txt", then "a(2).txt".
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";
	/**
	 * Bytes per copy step in copyFile (65,536), used both as the transferTo count and as the
	 * stream buffer size; sixteen steps make 1 MiB, after which copyFile sleeps.
	 */
	private static final int CHANNEL_BUFFER_SIZE = 64 * 1024;

	/**
	 * Set only in the constructor, so the context from the first getInstance call stays in use;
	 * contexts passed to later getInstance calls are ignored here.
	 */
	private Context mContext;
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile FileManager m_oFileManager = null;
	/**
	 * Selected items the operations act on; paste, webPaste and delete remove index 0 after each
	 * finished item, so the list shrinks as work proceeds.
	 */
	private FileSelectedList m_oActionItemList = null;
	/**
	 * Set from outside to stop the running operation; loops and recursive helpers check it between
	 * steps and return -7. Every getInstance call sets it back to false.
	 */
	public boolean m_bCancel = false;
	
	/**
	 * Total bytes of the local selection, rebuilt by preOperation and getFileCount; paste uses it
	 * to pick m_nProgressUnit.
	 */
	private static long m_nTotalSize = 0;
	/**
	 * Bytes already copied by earlier files of a multi-file paste; copyFile adds each finished
	 * file's bytes to it so position plus this value gives overall progress.
	 */
	private static long m_nProgressIndex = 0;
	/**
	 * Divisor for progress values, picked by paste from m_nTotalSize: 1, 1024 or 1,048,576.
	 */
	private int m_nProgressUnit = 1;
	public static boolean m_bUploadComplete = false;
	
	private FileManager(Context oContext) 
	{
		mContext = oContext;
	}
	
	// caution >> must set ItemList after this method
	public static FileManager getInstance(Context oContext) 
	{
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each building an instance.
		if (m_oFileManager == null)
		{
			synchronized (FileManager.class) 
			{
				if (m_oFileManager == null) 
				{
					m_oFileManager = new FileManager(oContext);
				}
			}
		}
		
		// Cleared on every fetch so a cancel left over from the previous operation does not abort
		// the next one at its first check.
		m_oFileManager.m_bCancel = false;
		return m_oFileManager;
	}
	
	public void setItemList(FileSelectedList oActionItemList) 
	{
		m_oActionItemList = oActionItemList;
	}
	
	/**
	 * Chooses a search type from the item: a non-empty name gives 0 (case-insensitive name match),
	 * otherwise the extension doc, xls, ppt, pdf, txt or * gives 1 to 6. Item type 1 is searched
	 * on the local file system; any other type goes to the recursive web search. Matches reach the
	 * handler as opcode 20, progress code 3 messages; the run is framed by code 1 and code 5, then
	 * code 0 only when the result is 0.
	 */
	public int search(FileAsyncControlHandler resultHandler, FileListItem searchItem, ArrayList<String> searchPathList)
	{
		int mode = searchItem.type;
        String accountID = m_oActionItemList.getId();
        int searchType = -1;
        String searchWord = null;

        if (searchItem.name != null && searchItem.name.length() != 0)
        {
        	searchType = 0;	// file & folder search
			searchWord = searchItem.name;
		}
        else if (searchItem.ext != null && searchItem.ext.compareTo("doc") == 0)
        {
        	searchType = 1;
        }
        else if (searchItem.ext != null && searchItem.ext.compareTo("xls") == 0)
        {
        	searchType = 2;
        }
        else if (searchItem.ext != null && searchItem.ext.compareTo("ppt") == 0)
        {
        	searchType = 3;
        }
        else if (searchItem.ext != null && searchItem.ext.compareTo("pdf") == 0)
        {
        	searchType = 4;
        }
        else if (searchItem.ext != null && searchItem.ext.compareTo("txt") == 0)
        {
        	searchType = 5;
        }
        else if (searchItem.ext != null && searchItem.ext.compareTo("*") == 0)
        {
        	searchType = 6;
        }

        // An unrecognised extension returns -1 here, before any start message is sent.
        if (searchType == -1)
			return -1;		// invalid search type

		int nResult = 0;

		String srcPath = null;
		
		sendProgress(20, 1, 0, searchWord, resultHandler);
		srcPath = searchItem.path;
		File srcFile = new File(srcPath);

		if (mode == 1)
		{
			// Extension searches on API 11 and later query MediaStore instead of walking folders;
			// name searches (type 0) always walk, since searchLocalFileByCP builds no selection
			// for type 0.
			if (Build.VERSION.SDK_INT>=11 && searchType!=0)
				nResult = searchLocalFileByCP(srcFile, searchType, searchWord, resultHandler);
			else if (searchPathList == null)
				nResult = searchDirectory(srcFile, searchType, searchWord, resultHandler);
			else
			{
				// Each existing path in the list is walked in turn and missing ones are skipped;
				// the first non-zero result (a cancel gives -7) ends the loop and becomes the
				// return value.
				for (int i = 0; i < searchPathList.size(); ++i)
				{
					File file = new File(searchPathList.get(i));
					if (file.exists())
					{
						nResult = searchDirectory(file, searchType, searchWord, resultHandler);
						if (nResult != 0)
							break;
					}
				}
			}
		}
		else
		{
			nResult = searchDirectory(resultHandler.activityCtx, srcPath, searchType, searchWord, searchItem.serviceType, accountID, resultHandler, searchItem.fileId);
		}

		sendProgress(20, 5, 0, searchWord, resultHandler);

		if (nResult == 0)
			sendProgress(20, 0, 0, searchWord, resultHandler);
		
		return nResult;
	}
	
	/**
	 * 
	 * @param isOverwrite(copy/move) 덮어쓰기 선택.
	 * 
	 */
	public int paste(FileAsyncControlHandler resultHandler, FileListItem targetItem, boolean isOverwrite, int nOpCode)
	{
		// Local-to-local copy (list mode 1) or move (mode 2) into a target folder. Result codes:
		// -4 empty list, -6 non-local source or target, -1 target not a folder or a failed step,
		// -2 same folder outside copy mode, -3 a name clash without overwrite, -11 target inside a
		// selected folder, -7 cancel, or the negative count from preOperation. Items finished are
		// removed from the list.
		int tRet = -1;
		String targetPath = null;
		int mode = m_oActionItemList.getMode();
		boolean isDeleteSource = false;
		
		sendProgress(nOpCode, 1, 0, "", resultHandler);
		
		if (isActionItemEmpty())
		{
			sendProgress(nOpCode, 5, 0, "", resultHandler);
			tRet = -4;
		}
		else
		{
			if (m_oActionItemList.getType() == 1 && targetItem.type == 1)
			{
				if (targetItem.isFolder == false)
				{
					sendProgress(nOpCode, 5, 0, "", resultHandler);
					tRet = -1;
				}
				else
				{
					targetPath = targetItem.getAbsolutePath(mContext);
					// Pasting into the source folder is allowed only for copy, where copyFile and
					// copyDirectory then give the new items "(n)" names. The name clash check
					// below is skipped in this branch because it is an else-if.
					if (m_oActionItemList.getPath().compareTo(targetPath) == 0)
					{
						if (mode != 1)
						{
							tRet = -2;
							sendProgress(nOpCode, 5, 0, "", resultHandler);
							return tRet;
						}
					}
					else if (isOverwrite == false)
					{
						if (isActionItemExist(targetPath) == true)
						{
							tRet = -3;
							sendProgress(nOpCode, 5, 0, "", resultHandler);
							return tRet;
						}
					}
					
					if (m_bCancel) 
						return -7;

					if ( isRecursivePath(targetPath) ) 
					{
						tRet = -11;
						sendProgress(nOpCode, 5, 0, "", resultHandler);
						return tRet;
					}
					
					if (m_bCancel) 
					{	
						sendProgress(nOpCode, 5, 0, "", resultHandler);
						return -7;
					}
					
					// Copy counts hidden entries (flag 0); move uses flag 2, so a hidden entry
					// anywhere in a selected folder aborts the move with -15. This call also
					// resets the size and progress counters.
					int nTotalCount = preOperation(mode == 1 ? 0 : 2);

					if (nTotalCount < 0)
					{
						sendProgress(nOpCode, 5, 0, "", resultHandler);
						return nTotalCount;
					}

					// Example: a 300 MiB selection is above 0x100000 (1 MiB) and not above
					// 0x40000000 (1 GiB), so the unit is 1024; a 2 GiB selection gets 1,048,576.
					if (m_nTotalSize > 0x100000 && m_nTotalSize <= 0x40000000)
						m_nProgressUnit = 1024;
					else if (m_nTotalSize > 0x40000000)
						m_nProgressUnit = 1024 * 1024;
					else
						m_nProgressUnit = 1;
					
					tRet = -1;
						
					if (m_oActionItemList.getMode() == 2)
						isDeleteSource = true;

					FileListItem item = m_oActionItemList.get(0);
					// Several items or a single folder go through the loop; only a single selected
					// file takes the shorter branch below.
					if (m_oActionItemList.size() != 1 || item.isFolder)
					{
						sendProgress(nOpCode, 1, nTotalCount, "", resultHandler);

						while (item != null) 
						{											
							if (m_bCancel) 
								return -7;

							File srcFile = new File(item.getAbsolutePath(mContext));
							File tagFile = new File(targetPath + "/" + srcFile.getName());

							boolean bRename = false;
							// A move without overwrite first tries a plain rename, which moves the
							// whole item at once when it succeeds; if renameTo fails, for example
							// because the target already exists or lies on another file system,
							// the item is copied and the source deleted instead.
							if (isDeleteSource && !isOverwrite)
								bRename = srcFile.renameTo(tagFile);

							if (bRename == true)
							{
								// After a rename the source path is gone, so the media records are
								// rebuilt by walking the new location and mapping each file back
								// to its old path.
								postRename(tagFile, srcFile.getAbsolutePath(), tagFile.getAbsolutePath());
								tRet = 0;
							}
							else 
							{
								if (item.isFolder)
									tRet = copyDirectory(srcFile, tagFile, isDeleteSource, resultHandler);
								else
									tRet = copyFile(srcFile, tagFile, isDeleteSource, resultHandler, false);
								
								if (tRet != 0)
									break;
							}
							
							if (tRet != 0)
								break;

							// Only a move drops the favorite entry; a copy leaves the source and
							// its favorite in place.
							if (isDeleteSource)
								deleteFavorite(m_oActionItemList.get(0));

							// The loop ends when get(0) returns null, which is how this code
							// detects that every item has been consumed.
							m_oActionItemList.remove(0);
							item = m_oActionItemList.get(0);
						}

						sendProgress(nOpCode, 5, 0, "", resultHandler);
						return tRet;
					}
					else	// file operation
					{									
						sendProgress(nOpCode, 1, nTotalCount, "", resultHandler);
						
						File srcFile = new File(item.getAbsolutePath(mContext));
						File tagFile = new File(targetPath + "/" + srcFile.getName());

						boolean bRename = false;
						// Unlike the loop branch, the single file move tries a rename even when
						// overwriting.
						if (isDeleteSource)
							bRename = srcFile.renameTo(tagFile);
						
						if (bRename == true)
						{
							postRename(tagFile, srcFile.getAbsolutePath(), tagFile.getAbsolutePath());
							tRet = 0;
						}
						else
							tRet = copyFile(srcFile, tagFile, isDeleteSource, resultHandler, false);
						
						if (tRet != 0)
						{
							sendProgress(nOpCode, 5, 0, "", resultHandler);
							return tRet;
						}

						if (isDeleteSource)
							deleteFavorite(m_oActionItemList.get(0));

						m_oActionItemList.remove(0);
					}

					sendProgress(nOpCode, 5, 0, "", resultHandler);
				}
			}
			else
			{
				sendProgress(nOpCode, 5, 0, "", resultHandler);
				tRet = -6;
			}
		}
		
		return tRet;
	}
	
	/**
	 * Clears a favorite entry for an item that has one. Local items (service type -1) are removed
	 * by path; web items are removed by path, service and account, then written back to
	 * WebFileManager with isFavorite false so its stored copy no longer shows the favorite.
	 */
	private void deleteFavorite(FileListItem item)
	{
		if (item.isFavorite)
		{
			FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(mContext);
			WebFileManager webFileManager = WebFileManager.getInstance(mContext);

			if (item.isFavorite)
			{
				if (item.serviceType == -1)
				{
					favoriteListManager.deleteFile(item.getAbsolutePath(mContext));
				}
				else
				{
					favoriteListManager.deleteFile(item.getAbsolutePath(mContext), item.serviceType, item.accountId);
					item.isFavorite = false;
					webFileManager.insertWebFile(item, item.accountId);
				}
				item.isFavorite = false;
			}
		}
	}

	/**
	 * Path-only variant used by copyFile once a moved local file has been copied.
	 */
	private void deleteFavorite(String szPath)
	{
		FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(mContext);
		favoriteListManager.deleteFile(szPath);
	}

	/**
	 * Copies (opcode 4) or moves (opcode 5) web items to a web target folder one at a time through
	 * pasteWebFile. Each success sends progress code 4 with the item as payload and removes it
	 * from the list; a move also drops the item's favorite entry. The first non-zero code from
	 * pasteWebFile is returned as is.
	 */
	public int webPaste(FileAsyncControlHandler resultHandler, FileListItem targetItem, int nOpCode) 
	{
		int tRet = -1;
		
		sendProgress(nOpCode, 1, 0, "", resultHandler);
		
		if (isActionItemEmpty())
		{
			sendProgress(nOpCode, 5, 0, "", resultHandler);
			tRet = -4;
		}
		else
		{	
			int nTotalCount = m_oActionItemList.size();
			
			if (nTotalCount < 0)
			{
				sendProgress(nOpCode, 5, 0, "", resultHandler);
				return nTotalCount;
			}			
			
			// Refuses with -11 when the target path equals or lies under one of the selected
			// folders.
			if ( isRecursivePath(targetItem.path) ) 
			{
				tRet = -11;
				sendProgress(nOpCode, 5, 0, "", resultHandler);
				return tRet;
			}
							
			sendProgress(nOpCode, 1, nTotalCount, "", resultHandler);
			sendProgress(nOpCode, 8, 0, "", resultHandler);

			tRet = -1;

			FileListItem item = m_oActionItemList.get(0);
			while (item != null) 
			{	
				if (m_bCancel)
					return -7;
				
				tRet = pasteWebFile(item, m_oActionItemList.getId(), resultHandler, nOpCode, targetItem);
				
				if (tRet == 0)
				{
					if (nOpCode == 4)
					{
						sendProgress(nOpCode, 4, -1, item, resultHandler);
					}
					else if (nOpCode == 5)
					{
						if (tRet == 0 && item.isFavorite)
						{
							FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(resultHandler.activityCtx);
							favoriteListManager.deleteFile(item.getAbsolutePath(mContext), item.serviceType, item.accountId);
						}

						sendProgress(nOpCode, 4, -1, item, resultHandler);

					}
				}
				else
					return tRet;

				m_oActionItemList.remove(0);
				item = m_oActionItemList.get(0);				
			}

			sendProgress(nOpCode, 5, 0, "", resultHandler);
		}
		
		return tRet;	
	}
	
	/**
	 * Deletes every selected item, local ones from disk and web ones through the web API, then
	 * drops their favorite entries and removes them from the list. For local lists preOperation(1)
	 * counts the entries first and returns -14 if any selected entry or anything inside a selected
	 * folder is hidden, so nothing is deleted in that case.
	 */
	public int delete(FileAsyncControlHandler resultHandler)
	{
		int tRet = -1;
		
		// Progress Start
		sendProgress(2, 1, 0, "", resultHandler);
		
		if (isActionItemEmpty())
		{
			sendProgress(2, 5, 0, "", resultHandler);
			tRet = -4;
		}
		else
		{
			int nTotalCount;
			if (m_oActionItemList.getType() == 1)
				nTotalCount = preOperation(1);		// get substance count of folder and increase m_nTotalSize.
			else
				nTotalCount = m_oActionItemList.size();							// set count of file and folder

			if (nTotalCount >= 0)
			{
				// Progress progressbar
				sendProgress(2, 1, nTotalCount, "", resultHandler);
				sendProgress(2, 8, 0, "", resultHandler);

				tRet = -1;
				FileListItem item = m_oActionItemList.get(0);

				while (item != null) 
				{
					if (m_bCancel) 
						return -7;

					// Type 1 marks a local item deleted through java.io.File; any other type goes
					// to the web storage service.
					if (item.type == 1)
					{
						File deleteFile = new File(item.getAbsolutePath(mContext));

						if (item.isFolder)
							tRet = deleteDirectory(deleteFile, resultHandler);
						else
							tRet = deleteFile(deleteFile, resultHandler);

						if (tRet != 0)
							break;
					}
					else
					{
						tRet = deleteWebFile(item, item.accountId, resultHandler);
						if (tRet != 0)
						{
							return tRet;
						}
						// Progress Send msg
						sendProgress(2, 4, -1, item, resultHandler);
					}

					if (tRet == 0 && item.isFavorite)
					{
						FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(resultHandler.activityCtx);
						if (item.serviceType == -1)
						{
							favoriteListManager.deleteFile(item.getAbsolutePath(mContext));
						}
						else
						{
							favoriteListManager.deleteFile(item.getAbsolutePath(mContext), item.serviceType, item.accountId);
						}
					}

					// remove from the ItemList
					m_oActionItemList.remove(0);
					item = m_oActionItemList.get(0);
				}

				// Progress Delete
				sendProgress(2, 5, 0, "", resultHandler);
			}
			else
			{
				tRet = nTotalCount;
				// Progress Delete
				sendProgress(2, 5, 0, "", resultHandler);
			}
		}
			
		return tRet;
	}

	/**
	 * Renames only the first selected item inside its own folder. When isExt is false the current
	 * extension is kept: name "notes" on an item with ext "txt" becomes "notes.txt"; when true,
	 * szName is used whole. Returns -4 on an empty list, -3 if the new name exists, -1 if renameTo
	 * fails and 0 on success.
	 */
	public int rename(Context context, String szName, boolean isExt)
	{
		int tRet = -1;
		
		if (isActionItemEmpty())
			tRet = -4;
		else
		{
			FileListItem item = m_oActionItemList.get(0);
			File srcFile = new File(item.getAbsolutePath(mContext));
			String ext = "";
			
			if (isExt==false && item.ext != null && item.ext.length() != 0)
				ext = "." + item.ext;
			
			File tagFile = new File(item.getPath() + "/" + szName + ext);		// new file name

			if (tagFile.exists() == true)	// if exist
				tRet = -3;
			else
			{
				// rename
				boolean bRet = srcFile.renameTo(tagFile);
				if (bRet == true)
				{
					postRename(tagFile, srcFile.getAbsolutePath(), tagFile.getAbsolutePath());
					tRet = 0;
				}
				else
					tRet = -1;
			}
		}
		
		return tRet;
	}
	
	/**
	 * 
	 * @param thread null이면 새로 만든다
	 */
	public int download(DownloadThread thread, FileAsyncControlHandler resultHandler, FileListItem targetItem, int serviceType, boolean isOverwrite)
	{
		// Starts a web-to-local download of all selected items into the target folder and returns
		// 0 once the thread is started; the transfer result comes from the thread. Returns -6 for
		// a local service type, -1 if the list holds a null item and -29 when free space is short
		// or StatFs rejects the path.
		int tRet = -1;
		int nRet = 0;
		
		if (isActionItemEmpty())
			tRet = -4;
		else
		{
			if (serviceType != -1)
			{
				String idName = m_oActionItemList.getId();
				
				long sizeTotal = 0;
				FileListItem srcItem = null;
				ArrayList<FileListItem> srcList = new ArrayList<FileListItem>();
				for (int i = 0; i < m_oActionItemList.size(); ++i)
				{
					srcItem = m_oActionItemList.get(i);
					if (srcItem == null)
					{
						nRet = -1;
						break;
					}
					
					sizeTotal += srcItem.size;
					srcList.add(srcItem);
				}
				
				if (nRet != 0)
					return -1;
				
				// for check enough free space
				StatFs fs = null;
				int blockCount = 0;
				int blockSize = 0;
				
				try {
					fs = new StatFs(targetItem.path);
					blockCount = fs.getAvailableBlocks();
					blockSize = fs.getBlockSize();
				} catch (IllegalArgumentException e) {
					return -29;
				}

				// Example: 10 MiB selected is above HUGE_FILE_SIZE, so 10 MiB + 2.5 MiB =
				// 13,107,200 bytes are needed; with 4096-byte blocks that is 3200 blocks, compared
				// with the available count.
				long increaseSizeTotal = (sizeTotal > HUGE_FILE_SIZE) ? (sizeTotal + HUGE_FILE_SIZE / 2)
						: (sizeTotal + (sizeTotal / 2));
				// Integer division drops a partial last block, so the need is rounded down by up
				// to one block.
				long blockLength = increaseSizeTotal / blockSize;
				if (!(blockCount >= blockLength))
				{
					return -29;
				}
								
				if (thread == null)
				{
					WebStorageAPI wsAPI = WebStorageAPI.getInstance();
					thread = (DownloadThread) wsAPI.createThreadByType(mContext, "DOWNLOAD", serviceType, idName, resultHandler);
				}
				thread.setSourceList(srcList);
				thread.setTargetPath(targetItem.path);
				thread.start();
				tRet = 0;
			}
			else
				tRet = -6;
		}
		
		return tRet;
	}

	/**
	 * 
	 * @param thread null이면 새로 만든다
	 */
	public int upload(UploadThread thread, FileAsyncControlHandler resultHandler, FileListItem targetItem, boolean isSaveUpload)
	{
		// Starts an upload of all selected items to the web target item and returns 0 once the
		// thread is started. The free-space check runs on the folder of the first source item,
		// using the same headroom rule as download. Returns -6 on an empty list, -1 for a null
		// item and -29 for short space.
		int tRet = 0;
		int nRet = 0;
		String idName = m_oActionItemList.getId();
		
		if (m_oActionItemList.size() == 0)
		{
			tRet = -6;
		}
		else
		{
			String srcPath = m_oActionItemList.get(0).path;
			
			long sizeTotal = 0;
			FileListItem srcItem = null;
			ArrayList<FileListItem> arUploadList = new ArrayList<FileListItem>();
			for (int i = 0; i < m_oActionItemList.size(); ++i)
			{
				srcItem = m_oActionItemList.get(i);
				if (srcItem == null)
				{
					nRet = -1;
					break;
				}
				
				sizeTotal += srcItem.size;
				arUploadList.add(srcItem);
			}
			
			if (nRet != 0)
				return -1;
			
			// for check enough free space
			StatFs fs = null;
			int blockCount = 0;
			int blockSize = 0;
			
			try {
				fs = new StatFs(srcPath);
				blockCount = fs.getAvailableBlocks();
				blockSize = fs.getBlockSize();
			} catch (IllegalArgumentException e) {
				return -29;
			}

			long increaseSizeTotal = (sizeTotal > HUGE_FILE_SIZE) ? (sizeTotal + HUGE_FILE_SIZE / 2)
					: (sizeTotal + (sizeTotal / 2));
			long blockLength = increaseSizeTotal / blockSize;
			if (!(blockCount >= blockLength))
			{
				return -29;
			}
			
			// if not exist
			if (thread == null)
			{
				WebStorageAPI wsAPI = WebStorageAPI.getInstance();
				thread = (UploadThread) wsAPI.createThreadByType(mContext, "UPLOAD", targetItem.serviceType, idName, resultHandler);
			}
			thread.setSourceList(arUploadList);
			thread.setTargetItem(targetItem);
			thread.setIsSaveUpload(isSaveUpload);
			thread.start();
			tRet = 0;
		}
		
		return tRet;
	}

	/**
	 * Returns false as soon as one selected folder has any child, true otherwise; selected files
	 * are ignored, so a selection with no folders counts as empty. Local lists (type 1) use
	 * File.list; web lists (type 2) ask WebStorageAPI per folder. Other list types return true.
	 */
	public boolean isEmpty(Context context)
	{
		boolean isEmpty = true;
		FileListItem item;
		
		switch (m_oActionItemList.getType())
		{
			case 1:
				for (int i = 0; i < m_oActionItemList.size(); ++i)
				{
					item = m_oActionItemList.get(i);
					if (item.isFolder)
					{
						File file = new File(item.getAbsolutePath(mContext));
						String [] oChildList = file.list();
						
						if (oChildList != null && oChildList.length > 0 )
						{
							isEmpty = false;
							break;
						}
					}
				}
				break;
			case 2:
				String loginId = m_oActionItemList.getId();
				WebStorageAPI wsAPI = WebStorageAPI.getInstance();
				for (int tCnt = 0; tCnt < m_oActionItemList.size(); tCnt++)
				{
					item = m_oActionItemList.get(tCnt);

					if (item.isFolder)
					{
						boolean bEmpty = wsAPI.isEmpty(context, item.serviceType, loginId, item.fileId, item.getAbsolutePath(mContext));
												
						if (bEmpty == false)
						{
							isEmpty = false;
							break;
						}
					}
				}
				break;
		}
		
		return isEmpty;
	}
	
	/**
	 * True when a local file or folder exists at the given path.
	 */
	public static boolean isExist(String szPath)
	{
		boolean bExist = false;

		File file = new File(szPath);
		if (file.exists())
			bExist = true;

		return bExist;
	}
	
	/**
	 * Local names are checked on disk; web names are looked up through WebFileManager by service
	 * type, login and name.
	 */
	public static boolean isExist(String szName, boolean bLocal, Context context, int nServiceType, String szLoginId)
	{
		boolean bExist = false;
		
		if (bLocal)
			bExist = FileManager.isExist(szName);
		else
		{
			WebFileManager webFileManager = WebFileManager.getInstance(context);
			bExist = webFileManager.isExistWebFile(nServiceType, szLoginId, szName);
		}
		
		return bExist;
	}
	
	/********************************** Search Method **********************************/
	/**
	 * search directory
	 * 
	 */	
	private int searchDirectory(File srcFile, int searchType, String searchWord, FileAsyncControlHandler resultHandler)
	{
		// Walks a local tree depth-first and sends each match as an opcode 20, code 3 message
		// carrying the absolute path. A hidden, missing or unreadable folder adds nothing and
		// returns 0. Returns -7 on cancel and stops at the first non-zero result from a subfolder.
		int nResult = 0;

		try
		{
			if (m_bCancel == true) 
			{
				nResult = -7;
			}
			else
			{
				if (srcFile.isHidden())
					nResult = 0;
				else if (!srcFile.exists())
					nResult = 0;
				else 
				{
					String[] aChildList = srcFile.list();

					if (aChildList == null)
						nResult = 0;
					else
					{
						for (String pathName : aChildList)
						{
							if (m_bCancel == true)
							{
								nResult = -7;
								return nResult;
							}
							
							File srcSubFile = new File(srcFile, pathName);
							
							// Directories reached through a symbolic link are not entered, which
							// keeps a link that points back up the tree from looping; such an
							// entry falls through and is matched as a file by its name.
							if (srcSubFile.isDirectory() && !isSymlink(srcSubFile))
							{
								nResult = searchDirectory(srcSubFile, searchType, searchWord, resultHandler);
							}
							else
							{
								if(srcSubFile.isHidden())
								{
									continue;
								}
								
								String fileName = srcSubFile.getName();
	
								if (searchType == 0)	// search file by name
								{
									if (fileName.toLowerCase().contains(searchWord.toLowerCase()))
									{
										// Progress Search filename
										sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
									}
								}
								else
								{
									int idx_exe = fileName.lastIndexOf('.');
									// Names with no dot or a dot only at index 0 have no extension
									// here: "report.pdf" gives "pdf", while ".profile" and
									// "README" are skipped.
									if (idx_exe <= 0)
										continue;
									
									String ext = fileName.substring(idx_exe + 1);

									switch (searchType)
									{
										// FileUtils.isDocumentType takes 1 for word, 2 for
										// powerpoint and 3 for excel, so the codes passed do not
										// follow the search type numbers.
										case 1:		// word
											if (FileUtils.isDocumentType(1, ext) )
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											break;
										case 2:		// excel
											if (FileUtils.isDocumentType(3, ext) )
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											break;
										case 3:		// powerpoint
											if (FileUtils.isDocumentType(2, ext) )
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											break;
										case 4:		// pdf
											if (ext.compareToIgnoreCase("pdf") == 0)
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											break;
										case 5:		// text
											if (ext.compareToIgnoreCase("txt") == 0)
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											break;
										case 6:		// like .*
											if ((ext.compareToIgnoreCase("txt") == 0) || (ext.compareToIgnoreCase("pdf") == 0))
											{
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											}
											else if (FileUtils.isDocumentType(1, ext) )
											{
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											}
											else if (FileUtils.isDocumentType(3, ext) )
											{
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
											}
											else if (FileUtils.isDocumentType(2, ext) )
												sendProgress(20, 3, 0, srcSubFile.getAbsolutePath(), resultHandler);
									}
								}
							}

							if (nResult != 0)
							{
								return nResult;
							}
						}
					}
				}
			}
		} catch (StackOverflowError e)
		{
			// A very deep folder tree can exhaust the stack during recursion; that ends the search
			// with -1 instead of crashing the worker.
			nResult = -1;
		}

		return nResult;
	}

	/**
	 * Finds files by type through the MediaStore files table instead of walking folders. Only
	 * paths under the root folder are reported, each as an opcode 20, code 3 message. Returns 0
	 * even if the query fails partway (the error is only printed), -7 when cancelled.
	 */
	private int searchLocalFileByCP(File srcFile, int searchType, String searchWord, FileAsyncControlHandler resultHandler)
	{
		CMLog.d("FileManager", "searchLocalFileByCP() searchType = " + searchType);
		int nResult = 0;

		if (m_bCancel == true)
		{
			nResult = -7;
			return nResult;
		}
		
		if (srcFile.isHidden())
			return nResult;
		
		if (!srcFile.exists())
			return nResult;

		Cursor cursor = null;
		String selection=null;
		String[] columns={MediaStore.Files.FileColumns.DATA};
		Uri mediaUri = MediaStore.Files.getContentUri("external");
		String strRootPath = srcFile.getAbsolutePath();
		if (Build.VERSION.SDK_INT>=23) {
			try {
				// On API 23 and later the root is resolved to its canonical form before the prefix
				// match against MediaStore paths; if that fails the absolute path is kept.
				strRootPath = srcFile.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// FileUtils.getTypeSelection codes used: 1 word, 3 excel, 2 powerpoint, 7 pdf, 8 text, 11
		// all document types; any other search type returns 0 with no results.
		switch (searchType)
		{
			case 1:		// word
				selection=FileUtils.getTypeSelection(1);
				break;
			case 2:		// excel
				selection=FileUtils.getTypeSelection(3);
				break;
			case 3:		// powerpoint
				selection=FileUtils.getTypeSelection(2);
				break;
			case 4:		// pdf
				selection=FileUtils.getTypeSelection(7);
				break;
			case 5:		// text
				selection=FileUtils.getTypeSelection(8);
				break;
			case 6:		// like .*
				selection=FileUtils.getTypeSelection(11);
				break;
		}
		if (selection==null)
		{
			return nResult;
		}
		
		try
		{
			cursor=resultHandler.activityCtx.getContentResolver().query(mediaUri, columns, selection, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				while (true)
				{
					if (m_bCancel == true)
					{
						nResult = -7;
						break;
					}
					
					String strPath = cursor.getString(cursor.getColumnIndex(columns[0]));

					if (strPath != null)
					{
						if (m_bCancel == true)
						{
							nResult = -7;
							break;
						}
						// filter only if local storage
						if (strPath.startsWith(strRootPath.endsWith("/") ? strRootPath : strRootPath + "/"))
						{
							File file = new File(strPath);
							if (!file.isDirectory())
							{
								// Skips any path with a segment starting with a dot, so
								// "/sdcard/.cache/a.pdf" is not reported.
								if (strPath.lastIndexOf("/.") < 0)
									sendProgress(20, 3, 0, strPath, resultHandler);
							}
						}
					}

					if (cursor.moveToNext() == false)
						break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}

		return nResult;
	}

	/**
	 * get web file list 
	 * 
	 */	
	private ArrayList<FileListItem> getWebFileList(Context context, final int nServiceType, String loginId, String strAbsolutePath, String strPrevId)
	{
		// Returns the children of a web folder. Folders already navigated come from
		// WebFileManager, or null when that store has no entries for them. Otherwise, when web
		// services are configured and no login thread is running, the list is fetched from the
		// service, stored through insertWebFiles and returned. A running login thread, no matching
		// account rows or a WebStorageException give null; with no configured services an empty
		// list is returned.
		ArrayList<FileListItem> childList = new ArrayList<FileListItem>();

		WebFileManager webFileManager = WebFileManager.getInstance(context);
		
		if (webFileManager.isNavigated(nServiceType, loginId, strPrevId, strAbsolutePath))
		{
			ArrayList<FileListItem> subChildList = webFileManager.getWebFiles(nServiceType, loginId, strPrevId, strAbsolutePath);
			
			if (subChildList == null || subChildList.size() == 0)
			{
				childList = null;
			}
			else
			{
				FileListItem item = null;
				for (int tCnt = 0; tCnt < subChildList.size(); tCnt++)
				{	
					item = subChildList.get(tCnt);
					childList.add(item);
				}
			}			
		}
		else if (WebStorageAPI.WSConfigDataList.size() != 0)
		{
			WebStorageAPI api = WebStorageAPI.getInstance();
			// Login Thread가 죽었나 살았나 체크.
			if(api.checkLoginThreadAlive())
			{
				childList = null;
			}
			else
			{
				String tFileId = null;

				// Every folder other than "/" gets a ".." entry pointing at the parent id;
				// searchDirectory skips it by name.
				if (strAbsolutePath.equalsIgnoreCase("/") == false)
				{
					FileListItem item = new FileListItem();
					item.isFolder = true;
					item.type = 2;
					item.path = strAbsolutePath;
					item.name = "..";
					item.parentFileId = strPrevId;
					item.serviceType = nServiceType;
					childList.add(item);
				}

				FileListItem folder = webFileManager.getWebFolder(nServiceType, loginId, strAbsolutePath, strPrevId);
				if (folder != null)
					tFileId = folder.fileId;

				// getFileList needs account data in WebStorage; when none is loaded it is built
				// from the tokens stored for this nickname and service type.
				WebStorage web = WebStorage.getInstance(context);
				WebStorageData data = web.getData(nServiceType, loginId);
				if (data == null)
				{
					String tokenString0 = null;
					String tokenString1 = null;

					WebAccountManager webAccountManager = WebAccountManager.getInstance(context);
					ArrayList<WebAccountListItem> arWebAccountList = webAccountManager.getWebAccountList(WebStorageAPI.WSConfigDataList.get(nServiceType).WSName);
					if (arWebAccountList == null || arWebAccountList.size() == 0)
						return null;
					
					for (int i = 0; i < arWebAccountList.size(); ++i)
					{
						// If several accounts match, the last one's tokens win; if none match,
						// createData receives null tokens.
						if (arWebAccountList.get(i).nickName.equals(loginId) && arWebAccountList.get(i).serviceType == nServiceType)
						{
							tokenString0 = arWebAccountList.get(i).authToken1;
							tokenString1 = arWebAccountList.get(i).authToken2;
						}
					}
					
					web.createData(loginId, tokenString0, tokenString1, nServiceType);	// memory operation for getFileList
				}

				try
				{
					api.getFileList(context, nServiceType, loginId, tFileId, strAbsolutePath, childList);
				}
				catch (WebStorageException e)
				{
					return null;
				}

				webFileManager.insertWebFiles(childList, loginId);
			}
		}
		return childList;
	}

	/**
	 * search web files
	 * 
	 */
	private int searchDirectory(Context context, String strAbsolutePath, int searchType, String searchWord, final int nServiceType, String loginId, FileAsyncControlHandler resultHandler, String strPrevId)
	{
		// Recursively searches a web folder tree from the listings of getWebFileList and sends
		// each match as an opcode 20, code 3 message carrying the FileListItem itself. Local
		// service type -1 returns 0 with no results; cancel returns -7. Extensions are matched
		// against fixed lists (doc or docx, xls or xlsx, ppt or pptx, pdf, txt) instead of
		// FileUtils.
		int nResult = 0;

		if (m_bCancel == true)
		{
			nResult = -7;
			return nResult;
		}


		if (nServiceType != -1)
		{
			ArrayList<FileListItem> childList = getWebFileList(context, nServiceType, loginId, strAbsolutePath, strPrevId);

			if (childList != null)
			{
				for (int i = 0; i < childList.size(); ++i)
				{
					FileListItem item = childList.get(i);

					if (item.name.equals(".."))
						continue;

					if (m_bCancel == true)
					{
						nResult = -7;
						return nResult;
					}

					if (item.isFolder)
						nResult = searchDirectory(context, item.getAbsolutePath(mContext), searchType, searchWord, nServiceType, loginId, resultHandler, item.fileId);
					else
					{
						// can not display hidden file for linux and window
						if (item.name.equals("") || item.name.charAt(0) == '.')
							continue;
						
						String fileName = item.getFullFileName();

						if (searchType == 0)	// search file by name
						{
							if (fileName.toLowerCase().contains(searchWord.toLowerCase()))
							{
								// Progress Search filename
								sendProgress(20, 3, 0, item, resultHandler);
							}
						}
						else
						{
							int idx_exe = fileName.lastIndexOf('.');
							if (idx_exe <= 0)
								continue;
							
							String ext = fileName.substring(idx_exe + 1);

							switch (searchType)
							{
								case 1:		// word
									if (ext.compareToIgnoreCase("doc") == 0 || ext.compareToIgnoreCase("docx") == 0)
										sendProgress(20, 3, 0, item, resultHandler);
									break;
								case 2:		// excel
									if (ext.compareToIgnoreCase("xls") == 0 || ext.compareToIgnoreCase("xlsx") == 0)
										sendProgress(20, 3, 0, item, resultHandler);
									break;
								case 3:		// powerpoint
									if (ext.compareToIgnoreCase("ppt") == 0 || ext.compareToIgnoreCase("pptx") == 0)
										sendProgress(20, 3, 0, item, resultHandler);
									break;
								case 4:		// pdf
									if (ext.compareToIgnoreCase("pdf") == 0)
										sendProgress(20, 3, 0, item, resultHandler);
									break;
								case 5:		// text
									if (ext.compareToIgnoreCase("txt") == 0)
										sendProgress(20, 3, 0, item, resultHandler);
									break;
								case 6:		// like .*
									if ((ext.compareToIgnoreCase("txt") == 0) || (ext.compareToIgnoreCase("pdf") == 0))
									{
										sendProgress(20, 3, 0, item, resultHandler);
									}
									else if (ext.compareToIgnoreCase("doc") == 0 || ext.compareToIgnoreCase("docx") == 0)
									{
										sendProgress(20, 3, 0, item, resultHandler);
									}
									else if (ext.compareToIgnoreCase("xls") == 0 || ext.compareToIgnoreCase("xlsx") == 0)
									{
										sendProgress(20, 3, 0, item, resultHandler);
									}
									else if (ext.compareToIgnoreCase("ppt") == 0 || ext.compareToIgnoreCase("pptx") == 0)
									{
										sendProgress(20, 3, 0, item, resultHandler);
									}
								}
						}
					}

					if (nResult != 0)
						return nResult;
				}
			}
		}
		
		return nResult;
	}

	/**
	 * Copies (opcode 4) or moves (opcode 5) one web item into a web folder under its current name.
	 * When the target's path is "/" the name is appended with no separator, else after "/".
	 * Returns 0 on success and -1 on failure or another opcode; a WebStorageException carrying a
	 * numeric message is mapped through WSError.getErrorDefineCode.
	 */
	private int pasteWebFile(FileListItem pasteItem, String IDName, FileAsyncControlHandler resultHandler, int nOpcode, FileListItem targetFileList) 
	{
		WebStorageAPI wsAPI = WebStorageAPI.getInstance();
		int serviceType = pasteItem.serviceType;
		String strAbsolutePath = pasteItem.getAbsolutePath(mContext);
		String folderName = strAbsolutePath.substring(strAbsolutePath.lastIndexOf("/") + 1);
		String dstPath;

		if (targetFileList.path.equals("/"))
		{
			dstPath = targetFileList.getAbsolutePath(mContext) + folderName;
		}
		else
		{
			dstPath = targetFileList.getAbsolutePath(mContext) + "/" + folderName;
		}
		
		// This name message uses opcode 0 whatever the paste opcode is.
		sendProgress(0, 3, -1, pasteItem.getAbsolutePath(mContext), resultHandler);

		boolean bRet = false;
		
		if (nOpcode == 4)
		{
			try 
			{
				bRet = wsAPI.copy(resultHandler.activityCtx, serviceType, IDName, pasteItem.fileId, pasteItem.getAbsolutePath(mContext), pasteItem.size, targetFileList.fileId, dstPath);
			} 
			catch (WebStorageException e) 
			{
				String err = e.getMessage();
				if (err!=null && err.length()>0)
					return WSError.getErrorDefineCode(resultHandler.activityCtx, Integer.parseInt(e.getMessage()));
				else 
					return -1;
			}
		}
		else if (nOpcode == 5)
		{
			try
			{
				bRet = wsAPI.move(resultHandler.activityCtx, serviceType, IDName, pasteItem.fileId, pasteItem.getAbsolutePath(mContext), targetFileList.fileId, dstPath, pasteItem.isFolder);
			} 
			catch (WebStorageException e) 
			{
				String err = e.getMessage();
				if (err!=null && err.length()>0)
					return WSError.getErrorDefineCode(resultHandler.activityCtx, Integer.parseInt(e.getMessage())); 
				else 
					return -1;
			}
		}
		
		if (bRet)
			return 0;
		else
			return -1;
	}

	/********************************** Copy Method **********************************/
	/**
	 * cut/copy folder
	 * 
	 */
	private int copyDirectory(File srcFile, File tagFile, boolean bCut, FileAsyncControlHandler resultHandler)
	{
		// Copies or moves a local folder tree, creating target folders as needed and stopping at
		// the first failing child. A hidden source folder is skipped with 0 on copy but fails with
		// -14 on move. A folder copied onto itself gets a "(n)" name. Returns -1 when the target
		// folder cannot be made or the source cannot be listed.
		int nResult = -1;

		if (m_bCancel)
		{
			nResult = -7;
			return nResult;
		}
		
		if (srcFile.isHidden())
		{
			if (bCut)
				nResult = -14;
			else
				nResult = 0;
			
			return nResult;
		}

		if (srcFile.getAbsolutePath().compareTo(tagFile.getAbsolutePath()) == 0)
		{
			tagFile = new File(getDuplicateName(srcFile.getParent(), srcFile.getName()));
		}
		
		if (tagFile.exists() == false)
			tagFile.mkdirs();

		if (tagFile.exists() == true)
		{
			nResult = -1;
			String[] aChildList = srcFile.list();
			File srcSubFile, tagSubFile;
			if (aChildList != null)
			{
				nResult = 0;
				for (String pathName: aChildList)
				{
					srcSubFile = new File(srcFile, pathName);
					tagSubFile = new File(tagFile, pathName);

					if (srcSubFile.isDirectory())
						nResult = copyDirectory(srcSubFile, tagSubFile, bCut, resultHandler);
					else
						nResult = copyFile(srcSubFile, tagSubFile, bCut, resultHandler, false);

					if (nResult != 0)
					{
						return nResult;
					}
				}
					
				// cut if
				if (bCut)
				{
					// By now each moved child has been copied and deleted, so the source folder is
					// empty and File.delete, which removes only empty folders, can take it away.
					srcFile.delete();
				}

				// Progress Paste - Folder end
				sendProgress(0, 3, -1, tagFile.getName(), resultHandler);
			}
			else
				nResult = -1;
		}
		return nResult;
	}

	/**
	 * cut/copy file
	 * 
	 */
	private int copyFile(File srcFile, File tagFile, boolean bCut, FileAsyncControlHandler resultHandler, boolean bSingle)
	{
		// Copies one file in 64 KiB steps and, for a move, deletes the source after the copy
		// succeeds. Needs free space under the target's parent by the headroom rule, else -29.
		// Progress: code 7 with the size, code 3 with the name unless bSingle, code 6 with the
		// byte position after each step. A zero-length file leaves the loop at once and yields an
		// empty target.
		int nResult = -1;

		if (m_bCancel)
		{
			nResult = -7;
			return nResult;
		}
				
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileChannel fic = null;
		FileChannel foc = null;

		boolean bResult = true;

		// check the duplicated name.
		if (srcFile.getAbsolutePath().compareTo(tagFile.getAbsolutePath()) == 0)
		{
			// re create tagFile that has new name.
			tagFile = new File(getDuplicateName(srcFile.getParent(), srcFile.getName()));
		}
		
		// check enough space on the device.
		long size = srcFile.length();

		boolean bSpace = true;
		StatFs fs = null;
		int blockCount = 0;
		int blockSize = 0;

		try
		{
			fs = new StatFs(tagFile.getParent());
			blockCount = fs.getAvailableBlocks();
			blockSize = fs.getBlockSize();
		} catch (IllegalArgumentException e)
		{
			bSpace = false;
		}

		if (bSpace == false)
		{
			return -29;
		}
		else
		{
			long lIncreaseSize = (size > HUGE_FILE_SIZE) ? (size + HUGE_FILE_SIZE / 2) : (size + (size / 2));
			long nBlockLength = lIncreaseSize / blockSize;
			if (!(blockCount >= nBlockLength))
			{
				nResult = -29;
				return nResult;
			}
		}

		if (srcFile.getAbsolutePath().compareTo(tagFile.getAbsolutePath()) == 0)
		{
			// re create tagFile that has new name.
			tagFile = new File(getDuplicateName(srcFile.getParent(), srcFile.getName()));
		}
		
		// Size and positions are cast to int for arg2, so values past 2^31-1 bytes wrap.
		sendProgress(0, 7, (int) size, "", resultHandler);

		if (!bSingle)
		{
			// Progress Send msg file name
			sendProgress(0, 3, -1, tagFile.getName(), resultHandler);
		}

		long already = m_nProgressIndex;

		try
		{
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(tagFile);

			// channels only for sizes below 2GB, buffered streams otherwise
			if (size < 0x80000000L)
			{
				fic = fis.getChannel();
				foc = fos.getChannel();
			}
			else
			{
				bis = new BufferedInputStream(fis);
				bos = new BufferedOutputStream(fos);
			}

			long position = 0;
			int nTransferred = 0;
			int nWait = 0;
			byte[] buffer = new byte[CHANNEL_BUFFER_SIZE];

			while (true)
			{
				if (position >= size)
				{
					break;
				}
				
				if (m_bCancel)
				{
					nResult = -7;
					bResult = false;
					break;
				}

				if (size < 0x80000000L)
				{
					// transferTo may move fewer bytes than requested, so the position advances by
					// the count it returns and the loop asks again from there.
					nTransferred = (int) fic.transferTo(position, CHANNEL_BUFFER_SIZE, foc);

					if (nTransferred < 0)
					{
						nResult = -1;
						bResult = false;
						break;
					}
				}
				else
				{
					nTransferred = bis.read(buffer, 0, CHANNEL_BUFFER_SIZE);

					if (nTransferred < 0)
					{
						nResult = -1;
						bResult = false;
						break;
					}

					bos.write(buffer, 0, nTransferred);
				}

				position += nTransferred;
				// Bytes of this file plus those of earlier files in the same paste.
				already = position + m_nProgressIndex;

				nWait++;

				// Progress Send msg update file buffer data
				sendProgress(0, 6, (int) position, "", resultHandler);

				// Every 16 steps (1 MiB) the copy pauses 100 ms: a 10 MiB file takes 160 steps and
				// about 1 second of pauses.
				if (nWait >= 16)
				{
					nWait = 0;
					Thread.sleep(100);
				}
			}

		} catch (Exception e)
		{
			bResult = false;
			nResult = -1;
		} finally
		{
			if (bSingle)
			{
				// Progress Send msg paste end
				sendProgress(0, 5, 0, "", resultHandler);
			}
			else
			{
				// Advances the shared counter by this file's copied bytes so the next file's
				// progress starts after them.
				m_nProgressIndex = already;
			}

			try
			{
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
				if (fic != null)
					fic.close();
				if (foc != null)
					foc.close();
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
				// A failed or cancelled copy deletes the partial target file.
				if (bResult == false)
				{
					tagFile.delete();
				}
			} catch (IOException iex)
			{
				// If closing fails the target is deleted and -1 returned even when every byte was
				// written; the source of a move is then kept.
				tagFile.delete();
				return -1;
			}
		}

		if (bResult)
		{
			// Media records: action 3 for a move, which also drops the source's favorite and
			// deletes it; action 1 for a copy.
			if (bCut)
			{
				addMedia(srcFile.getAbsolutePath(), tagFile.getAbsolutePath(), 3);
				deleteFavorite(srcFile.getAbsolutePath());
				srcFile.delete();
			}
			else
				addMedia(srcFile.getAbsolutePath(), tagFile.getAbsolutePath(), 1);
			nResult = 0;
		}

		return nResult;
	}

	/********************************** Delete Method **********************************/
	/**
	 * delete folder
	 * 
	 */
	private int deleteDirectory(File deleteFile, FileAsyncControlHandler resultHandler)
	{
		// Deletes a local folder depth-first and stops at the first failing child. A hidden folder
		// returns -14; an unreadable one returns -1 before anything inside is touched. When the
		// now-empty folder itself is deleted, its media record is removed (action 2) and 0
		// returned.
		int nResult = -1;

		if (m_bCancel)
		{
			nResult = -7;
			return nResult;
		}
				
		if (deleteFile.isHidden())
		{
			nResult = -14;
			return nResult;
		}

		String[] aChildList = deleteFile.list();
		File srcSubFile;

		if (aChildList != null)
		{
			for (String pathName: aChildList)
			{
				srcSubFile = new File(deleteFile, pathName);

				if (srcSubFile.isDirectory())
					nResult = deleteDirectory(srcSubFile, resultHandler);
				else
					nResult = deleteFile(srcSubFile, resultHandler);

				if (nResult != 0)
					return nResult;
			}
		}
		else
			return -1;

		// Progress Delete Start
		sendProgress(2, 3, -1, deleteFile.getAbsolutePath(), resultHandler);

		if (deleteFile.delete())
		{
			nResult = 0;
			addMedia(deleteFile.getAbsolutePath(), "", 2);
		}

		return nResult;
	}

	/**
	 * delete file
	 * 
	 */
	private int deleteFile(File deleteFile, FileAsyncControlHandler resultHandler)
	{
		// Sends the name message before the attempt, then deletes the file. On success it also
		// removes the path from the media store (action 2), favorites, recent files and thumbnails
		// and returns 0; a failed delete returns -1.
		int nResult = -1;

		if (m_bCancel)
		{
			nResult = -7;
			return nResult;
		}
				
		// Progress Delete Start
		sendProgress(2, 3, -1, deleteFile.getAbsolutePath(), resultHandler);
		if (deleteFile.delete())
		{
			addMedia(deleteFile.getAbsolutePath(), "", 2);
			FavoriteListManager.getInstance(mContext).deleteFile(deleteFile.getAbsolutePath());
			RecentFileManager.getInstance().deleteFile(resultHandler.activityCtx, deleteFile.getAbsolutePath());
			ThumbnailManager.getInstance(resultHandler.activityCtx).deleteFile(deleteFile.getAbsolutePath());
			nResult = 0;
		}

		return nResult;
	}

	/**
	 * delete web file
	 * 
	 */
	private int deleteWebFile(FileListItem deleteItem, String IDName, FileAsyncControlHandler resultHandler)
	{
		// Deletes one web item through the web API. A folder that still has children returns -16.
		// A WebStorageException with a numeric message maps through WSError; an API result of
		// false gives -1; success also clears the item's favorite, recent and thumbnail entries.
		CMLog.d("FileManager", "deleteWebFile start !! file name : " + deleteItem.getFullFileName());

		int nResult = 0;
		WebStorageAPI wsAPI = WebStorageAPI.getInstance();
		int serviceType = deleteItem.serviceType;
		boolean bRet = true;

		// 해당 folder에 파일이 존재하면 삭제를 수행하지 않는다.
		if (deleteItem.isFolder && wsAPI.isEmpty(resultHandler.activityCtx, serviceType, IDName, deleteItem.fileId, deleteItem.getAbsolutePath(mContext)) == false)
		{
			nResult = -16;
		}
		else
		{
			sendProgress(2, 3, -1, deleteItem.getAbsolutePath(mContext), resultHandler);
			
			try
			{
				bRet = wsAPI.delete(resultHandler.activityCtx, serviceType, IDName, deleteItem.fileId, deleteItem.getAbsolutePath(mContext), deleteItem.isFolder);

			}
			catch (WebStorageException e)
			{
				String err = e.getMessage();
				if (err!=null && err.length()>0)
					return WSError.getErrorDefineCode(resultHandler.activityCtx, Integer.parseInt(e.getMessage()));
				else
					return -1;
			}

			CMLog.d("FileManager", "deleteWebFile result : " + bRet);
			if (bRet == false)
			{
				nResult = -1;
			} else {
				
				deleteFavorite(deleteItem);
				
				RecentFileManager.getInstance().deleteFile(resultHandler.activityCtx, deleteItem.getAbsolutePath(mContext), deleteItem.serviceType, deleteItem.accountId);
				ThumbnailManager.getInstance(resultHandler.activityCtx).deleteFile(deleteItem.getAbsolutePath(mContext));
			}
		}
		return nResult;
	}

	
	
	/********************************** Etc Method **********************************/
	/**
	 * operation db
	 * 
	 */
	private void addMedia(String srcPath, String tagPath, int dbAction)
	{
		// dbAction values used in this class: 1 after a copy, 2 after a delete, 3 after a move or
		// rename; targetPath is empty for deletes.
		MediaItem item = new MediaItem(srcPath);
		item.dbAction = dbAction;
		item.targetPath = tagPath;
		FileBaseActivity.onAddMedia(item);
	}

	/**
	 * rename operation
	 * 
	 * @param file
	 *            new file
	 * @param before
	 *            previous path
	 */
	private void postRename(File file, String before, String after)
	{
		// Walks the new location and records a move (action 3) for every non-hidden file, building
		// each old path by swapping the new prefix for the old one. Example: before "/s/a", after
		// "/s/b", file "/s/b/x/y.jpg" gives "/s/a/x/y.jpg". Hidden files and hidden folders are
		// skipped, and folders get no record of their own.
		if (!file.isHidden())
		{
			if (file.isDirectory())
			{
				String[] aChildList = file.list();
				if (aChildList != null)
				{
					for (String pathName: aChildList)
					{
						postRename(new File(file, pathName), before, after);
					}
				}
			}
			else
			{
				String sPath = file.getAbsolutePath();
				String sBefore = before + sPath.substring(after.length());
				addMedia(sBefore, sPath, 3);
			}
		}
	}

	/**
	 * ready to operate file list before copy/cut/delete
	 */
	private int preOperation(int hiddenFlag)
	{
		// Resets both shared counters, then totals the entries and bytes of the selection. A
		// selected file counts 1 and adds its length; a folder adds its getFileCount result.
		// Example: a folder holding two files, plus one file, gives 3 + 1 = 4. The first negative
		// result from getFileCount is returned at once.
		File file;
		int ret;

		m_nTotalSize = 0;
		m_nProgressIndex = 0;

		int nReturn = 0;

		for (int i = 0; i < m_oActionItemList.size(); ++i)
		{
			FileListItem item = m_oActionItemList.get(i);
			file = new File(item.getAbsolutePath(mContext));

			if (file.isDirectory())
			{
				ret = getFileCount(file, hiddenFlag);

				if (ret < 0)
					return ret;

				nReturn += ret;
			}
			else
			{
				m_nTotalSize += file.length();
				++nReturn;
			}
		}

		return nReturn;
	}

	/**
	 * get substance count of directory.
	 * 
	 * @param directory
	 *            directory
	 * @return substance count
	 */
	private int getFileCount(File directory, int hiddenFlag)
	{
		// Counts an entry and, for a folder, everything beneath it, adding file lengths to
		// m_nTotalSize. Hidden entries, files as well as folders, follow hiddenFlag: 0 counts
		// them, 1 aborts with -14, 2 aborts with -15, any other value leaves them out. An
		// unreadable folder counts 0, not even itself.
		if (m_bCancel)
			return -7;
		
		if (directory.isHidden())
		{
			switch (hiddenFlag)
			{
				case 0:
					break;	// count hidden items too
				case 1:
					return -14;	// abort
				case 2:
					return -15;
				default:
					return 0;
			}
		}

		int nReturn = 1;

		// directory
		if (directory.isDirectory())
		{
			String[] aChildList = directory.list();			

			if (aChildList == null)
				return 0;
			
			int nRet = 0;

			for (String pathName: aChildList)
			{
				nRet = getFileCount(new File(directory, pathName), hiddenFlag);

				if (nRet < 0)
					return nRet;

				nReturn += nRet;
			}
		}
		// file
		else
			m_nTotalSize += directory.length();

		return nReturn;
	}

	private String getDuplicateName(String szPath, String szName)
	{
		// Returns the path unchanged when nothing is there; otherwise tries "(1)" to "(999)" and
		// returns the first free name, or "" when all are taken.
		File tempFile = new File(szPath+"/"+szName);

		if (tempFile.exists())
		{
			int nMaxFileNameLength = FMDefine.MAX_FILENAME_LENGTH + 5;
			for (int i = 1; i < 1000; ++i)
			{ 
				String preFix = String.format(DUPLICATE_PREFIX, i);
				String fileName = tempFile.getName();
				String fileExt = "";
				// fileName is taken from tempFile again on each pass, so a truncation on one try
				// does not carry into the next.
				if (tempFile.isDirectory())
				{
					nMaxFileNameLength = FMDefine.MAX_FILENAME_LENGTH;
				}
				else
				{
					int index = fileName.lastIndexOf('.');
					// Only an extension of at most five characters counting the dot is kept apart:
					// ".docx" stays at the end, while in "a.backup" the "(n)" goes after the whole
					// name.
					if (index > 0 && fileName.length()-index <= 5) // '.' exists and less then MAX(5)
					{
						fileExt = fileName.substring(index);
						fileName = fileName.substring(0, index);
					}
				}
				String newFileName = fileName+preFix+fileExt;
				int nOverSize = nMaxFileNameLength-newFileName.length();
				if (nOverSize < 0)
				{
					// When the new name is too long, the base is cut so that base, counter and
					// extension fill exactly the allowed length.
					fileName = fileName.substring(0, nMaxFileNameLength-(preFix+fileExt).length());
				}
				File newFile = new File(szPath+"/"+fileName+preFix+fileExt);
				if (newFile.exists())
					continue;
				else
					return newFile.getAbsolutePath();
			}
			return "";
		}
		else
		{
			return tempFile.getAbsolutePath();
		}
	}

	private boolean isRecursivePath(String szTarget)
	{
		// True when the target equals or lies below any selected folder; selected files are
		// ignored. Example: source "/a/b" with target "/a/b/c" is recursive, while "/a/bc" is not,
		// because the character after the shared prefix is 'c', not '/'.
		boolean bRecursive = true;
		
		for (int i = 0; i < m_oActionItemList.size(); ++i)
		{
			FileListItem item = m_oActionItemList.get(i);
			
			if (item.isFolder)
			{
				String szSource = item.getAbsolutePath(mContext);
				if(szTarget.length() < szSource.length() || ((szTarget.substring(0, szSource.length())).compareTo(szSource) != 0))
					// The path can write Different string-part between source and target
					continue;

			    if (szTarget.length() == szSource.length() || szTarget.charAt(szSource.length()) == '/')
			    	return bRecursive;
	    	}
		}

		bRecursive = false;
		return bRecursive;
	}

	private boolean isItemExist(FileListItem item, String refPath) 
	{
		// Checks for the item's full file name directly inside refPath.
		boolean bExist = false;
		
		File file = new File(refPath + "/" + item.getFullFileName());
		if (file.exists() == true)	// if exist
			bExist = true;	

		return bExist;
	}

	private boolean isActionItemExist(String refPath)
	{
		// True as soon as one selected item's name is already present in refPath.
		boolean bExist = false;
		
		for (int i = 0; i < m_oActionItemList.size(); ++i)
		{
			FileListItem item = m_oActionItemList.get(i);
			if (isItemExist(item , refPath))
			{
				bExist = true;
				break;
			}
		}

		return bExist;
	}

	private boolean isActionItemEmpty()
	{
		// A list never set and an empty list both count as empty.
		boolean bEmpty = false;
		if (m_oActionItemList == null || m_oActionItemList.size() == 0)
			bEmpty = true;	

		return bEmpty;
	}	

	private void sendProgress(int aOpCode, int aProgCode, int aValue, String strMsg, FileAsyncControlHandler resultHandler)
	{
		// Does nothing when no handler is given. what holds the opcode, arg1 the progress code,
		// arg2 the value and obj the payload. Progress codes sent in this class: 1 start (with a
		// count when known), 3 current name, path or item, 4 item finished, 5 end, 6 byte
		// position, 7 file size, 8 after the counted start, 0 search success.
		if (resultHandler != null)
		{
			Message msg = resultHandler.obtainMessage();
			msg.what = aOpCode;
			msg.arg1 = aProgCode;
			msg.arg2 = aValue;
			msg.obj = strMsg;
			resultHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Same message as the String overload but takes any payload; calls passing a FileListItem,
	 * such as web search matches and finished web items, land here.
	 */
	private void sendProgress(int aOpCode, int aProgCode, int aValue, Object strObj, FileAsyncControlHandler resultHandler)
	{
		if (resultHandler != null)
		{
			Message msg = resultHandler.obtainMessage();
			msg.what = aOpCode;
			msg.arg1 = aProgCode;
			msg.arg2 = aValue;
			msg.obj = strObj;
			resultHandler.sendMessage(msg);
		}
	}
	
	public class FileItemVOList
	{
		/**
		 * Service type -1 is the value this class uses for local items.
		 */
		public int m_nServiceType = -1;
		public ArrayList<FileListItem> m_oList = null;
	}

	/**
	 * Reports whether the last element of a path is a symbolic link; searchDirectory uses it to
	 * avoid entering linked folders.
	 */
	public static boolean isSymlink(File file)
	{
		boolean nIsSymlink = false;

		try
		{
			// Only the last path element is checked: the parent is resolved first, so a link
			// higher up the path does not count. If the path cannot be resolved, the result is false.
			File parent = file.getParentFile();
			File fileInCanonicalDir = (parent == null) ? file : new File(parent.getCanonicalFile(), file.getName());
			if (!fileInCanonicalDir.getAbsolutePath().equals(fileInCanonicalDir.getCanonicalPath()))
				nIsSymlink = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return nIsSymlink;
	}
}
