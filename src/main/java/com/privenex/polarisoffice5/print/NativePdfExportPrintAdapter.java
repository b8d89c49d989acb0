/*
 * Prints through the Android print framework by having the native engine export a PDF file and
 * then copying that file to the print destination. onStart reads the page count and prepares the
 * temporary export path. onLayout reports the page count. onWrite turns the requested ranges into
 * 1-based page numbers and starts the engine export into mPrintPath. makePdf copies the exported
 * file into the destination and reports the result through the callback stored by onWrite. The
 * callback and cancellation signal are static, so the static examinCancelPrint can act on the
 * write that is running.
 */
package com.privenex.polarisoffice5.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativePdfExportPrintAdapter extends PrintDocumentAdapter implements E.EV_DOCTYPE
{
	private Context mContext;
	private String mPrintPath;
	private PrintAttributes mAttributes;
	/**
	 * Static so that examinCancelPrint can reach the current write's callback; each onWrite
	 * replaces it and onFinish clears it.
	 */
	private static WriteResultCallback mWriteResultCallback = null;
	private static CancellationSignal mCancellationSignal = null;
	private ParcelFileDescriptor mParcelFileDescriptor = null;
	private boolean m_bChanged = false;
	private int mFromIndex;
	private int mToIndex;
	private int mPageCount;
	private PageRange[] mPages;
	private int mTotalPageCount;
	private boolean m_bControlFlag;
	/**
	 * Set true when onWrite starts an export, and false on cancel, in onFinish and when makePdf
	 * begins; isPrinting exposes it.
	 */
	private static boolean m_isPrinting = false;
	public EvInterface mEvInterface;
	private int mDocType = -1;
	private String mDocumentName;

	/**
	 * Polls the signal stored by the last onWrite; on cancel it stops the engine, clears the
	 * printing flag and reports the write as cancelled. Both statics start null, so onWrite must
	 * have run first.
	 */
	public static void examinCancelPrint()
	{
		if(mCancellationSignal.isCanceled())
		{
			EvInterface.getInterface().ICancel();
			m_isPrinting = false;
			mWriteResultCallback.onWriteCancelled();				
		}
	}


	public NativePdfExportPrintAdapter(Context oContext, int DocType, String DocumentName)
	{
		mContext = oContext;
		mEvInterface = null;
		mPages = null ;
		mDocType = DocType ;
		// The title shown to the print framework is the document name with .pdf appended, or a
		// fixed default when no name is given.
		if(DocumentName != null)
		{
			mDocumentName = FileUtils.getFileNameWithoutExt(DocumentName) + ".pdf";
		}
		else
		{
			mDocumentName = "Print_Document.pdf";
		}
	}

	public NativePdfExportPrintAdapter(String DocumentName)
	{
		mDocumentName = DocumentName;
	}
	@Override
	public void onFinish()
	{
		m_isPrinting = false;
		mAttributes = null;
		mWriteResultCallback = null;
		mParcelFileDescriptor = null;
		FileUtils.deleteDirectory(mPrintPath, true);
		super.onFinish();
	}
	@Override
	public void onStart()
	{
		mEvInterface= EvInterface.getInterface();
		
		// For document type 2 the job is fixed at one page; otherwise the engine's total page
		// count is used.
		if(mDocType == 2)
		{
			mTotalPageCount = 1;
		}
		else
		{
			mTotalPageCount = mEvInterface.IGetConfig().nTotalPages ;
		}
		mPageCount = 1;
		mToIndex = 1;
		mFromIndex = 1;
		
		// Arms the one-time cancel that onWrite performs before Lollipop.
		m_bControlFlag = true;
		
		printFolderInitialize();
		super.onStart();
	}
	@Override
	public void onLayout(PrintAttributes oldAttributes,
								PrintAttributes newAttributes,
								CancellationSignal cancellationSignal,
								LayoutResultCallback callback,
								Bundle extras)
	{
		mAttributes = newAttributes;
		if (cancellationSignal.isCanceled())
		{
			callback.onLayoutCancelled();
		}
		else
		{
            // A count below 1 means the engine gave no usable count, so layout fails instead of
            // reporting an empty document.
            if (mTotalPageCount < 1)
            {
                callback.onLayoutFailed("Page count calculation failed.");
                return;
            }

            // A change is reported only when the attributes differ from the previous ones, which
            // tells the framework whether a new write is needed.
            m_bChanged = mAttributes.equals(oldAttributes) ? false : true;
			final PrintDocumentInfo info = new PrintDocumentInfo.Builder(mDocumentName)
																.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
																.setPageCount(mTotalPageCount)
																.build();
            callback.onLayoutFinished(info, m_bChanged);

		}
	}
	@Override
	public void onWrite(final PageRange[] pages,
								final ParcelFileDescriptor destination,
								final CancellationSignal cancellationSignal,
								final WriteResultCallback callback)
	{
		mWriteResultCallback = callback;
		mParcelFileDescriptor = destination;
		mCancellationSignal = cancellationSignal;

		// Before Lollipop the first write request after onStart is cancelled once; the next
		// request goes through.
		if(Utils.isLollyPop() == false && m_bControlFlag == true)
		{
			m_bControlFlag = false;
			mWriteResultCallback.onWriteCancelled();		
		}
		else
		{
			int[] a_nPageArray = new int[1];
			mFromIndex = 0;
			mToIndex = mTotalPageCount;
			mPageCount = 0;
			// ALL_PAGES reaches the engine as page count 0 with a single 0 entry.
			if ((pages.length == 1) && (pages[0].equals(PageRange.ALL_PAGES)))
			{
				mFromIndex = 0;
				mToIndex = mTotalPageCount;
				mPageCount = 0;
				a_nPageArray = new int[1];
				a_nPageArray[0] = 0;
			}
			else
			{
				PageRange	pgRange = pages[0];

				mFromIndex= pgRange.getStart()+1;
				mToIndex = pgRange.getEnd()+1;
				mPageCount = 0;
				// Pages are counted over every range and shifted from 0-based to 1-based; ranges
				// 0-2 and 4-4 give mPageCount 4 and pages 1, 2, 3, 5.
				for(PageRange range : pages)
				{
					mPageCount += range.getEnd() - range.getStart() + 1;
				}

				a_nPageArray = new int[mPageCount];
				int nIndex = 0;
				for(PageRange range : pages)
				{
					for(int nPage = range.getStart()+1 ; nPage <= range.getEnd()+1 ; nPage++)
					{
						a_nPageArray[nIndex++] = nPage;
					}
				}


			}
			mPages = pages ;
			m_isPrinting = true;
			
			// The engine writes to mPrintPath; makePdf reads that file, so it only works after
			// this export has produced it.
			mEvInterface.IExportPDF(mPrintPath, mPageCount, a_nPageArray);			
		}
	}

	/**
	 * Copies the exported PDF into the descriptor from onWrite and reports finished, cancelled or
	 * failed through the stored callback.
	 */
	public void makePdf()
	{
		m_isPrinting = false;
		FileInputStream inStream = null;
		FileOutputStream fileOutputStream = null;

		try
		{
			File file = new File(mPrintPath);
			if (file.exists())
			{
				inStream = new FileInputStream(file);
				fileOutputStream = new FileOutputStream(mParcelFileDescriptor.getFileDescriptor());

				byte[] buffer = new byte[32*1024];
				int inc = 0 ;

				while(true)
				{
					// Cancellation is checked once every 32 reads, about every 1 MB with the 32 KB
					// buffer; the first check comes before the 33rd read.
					if(inc == 32)
					{
						inc = 0;
						if (mCancellationSignal.isCanceled())
						{
							inStream.close();
							fileOutputStream.close();
							mWriteResultCallback.onWriteCancelled();
							return;
						}
					}
					int read_bytes = inStream.read(buffer);
					if(read_bytes<=0)
					{
						break;
					}

					fileOutputStream.write(buffer, 0, read_bytes);
					inc++;
				}

				inStream.close();
				fileOutputStream.close();

				// Reports the ranges from onWrite as written, so the framework keeps the pages it
				// asked for.
				mWriteResultCallback.onWriteFinished(mPages);
			}
			else
			{
				mWriteResultCallback.onWriteFailed("Error writing printed content");
			}
		}
		catch(Exception e)
		{
			try
			{
				if(inStream != null)
					inStream.close();
				if(fileOutputStream != null)
					fileOutputStream.close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			e.printStackTrace();
			mWriteResultCallback.onWriteFailed("Error writing printed content");
		}
	}
	public static Boolean isPrinting()
	{
		return m_isPrinting;
	}
	
	
	public void printFolderInitialize()
	{
		// The export goes into a CloudPrint folder under the temp path, created here if needed;
		// every job reuses the same printFile.pdf name.
		File defaultDir = new File(CMDefine.OfficeDefaultPath.getInstance(mContext).TEMP_PATH());
		String mTempPrintPath = defaultDir.getAbsolutePath() +  "/CloudPrint";
		FileUtils.makeDirectories(mTempPrintPath);

		mPrintPath = mTempPrintPath + "/printFile.pdf";
	}
}
