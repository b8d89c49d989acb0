/*
 * Prints through the Android print framework by having the engine render pages as image files and
 * then assembling those images into a PDF. onStart reads the total page count and empties the
 * print folder. onLayout stores the attributes and derives the page size in points. onWrite
 * creates a fresh PrintedPdfDocument and asks the engine, via ISetPrintEx, to render the requested
 * range into mPrintPath. setEngineCompleate then turns each image into a page, with drawPage
 * matching its orientation and drawBitmap scaling it, and writes the PDF to the destination;
 * onFinish closes the document and empties the folder again.
 */
package com.privenex.polarisoffice5.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativePrintAdapter extends PrintDocumentAdapter
{
	private Context mContext;
	private String mPrintPath;
	private PrintAttributes mAttributes;
	private WriteResultCallback mWriteResultCallback = null;
	private ParcelFileDescriptor mParcelFileDescriptor = null;
	private int mPrintResolution, mFromIndex, mToIndex, mPageCount, mTotalPageCount;

	/**
	 * Created anew in each onWrite and closed on cancel, on failure, after writing and in
	 * onFinish; setEngineCompleate needs the live one from the preceding onWrite.
	 */
	private PrintedPdfDocument mPdfDocument;
	private int pageWidth,pageHeight;
	private boolean m_bChanged = false;
	private boolean m_bControlFlag;

	public EvInterface mEvInterface;
	/**
	 * Chooses both the engine return mode in onWrite and the file extension drawPage looks for, so
	 * the two stay in step.
	 */
	private String m_strReturnType = "JPG";

	public NativePrintAdapter(Context a_context, String a_printPath)
	{
		mContext = a_context;
		mPdfDocument = null;
		mPrintPath = a_printPath;
		mEvInterface = null;
	}
	@Override
	public void onFinish()
	{
		if(mPdfDocument != null)
		{
			mPdfDocument.close() ;
			mPdfDocument = null ;
		}
		mAttributes = null;
		mWriteResultCallback = null;
		mParcelFileDescriptor = null;
		printFolderInitialize();
		super.onFinish();
	}
	@Override
	public void onStart()
	{
		mPdfDocument = null;
		mEvInterface= EvInterface.getInterface();
		mTotalPageCount = mEvInterface.IGetConfig().nTotalPages;
		mPageCount = 1;
		mToIndex = 1;
		mFromIndex = 1;
		m_bControlFlag = true;
		mPrintResolution = 4;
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
		// Mils are thousandths of an inch and a PDF point is 1/72 inch, so a letter sheet of 8500
		// by 11000 mils gives 612 by 792 points; drawBitmap stretches every image to this size.
		pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
		pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;
		if (cancellationSignal.isCanceled())
		{
            callback.onLayoutCancelled();
		}
		else
		{
            if (mTotalPageCount < 1)
            {
                callback.onLayoutFailed("Page count calculation failed.");
                return;
            }
            m_bChanged = mAttributes.equals(oldAttributes) ? false : true;
            if(m_bChanged)
            {

            }
    		final PrintDocumentInfo info = new PrintDocumentInfo.Builder("Print_Document.pdf")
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
		// onWrite may run several times per job, so any earlier document is closed before a new
		// one is built from the current attributes.
		if (mPdfDocument != null)
		{
			mPdfDocument.close();
		}
		mPdfDocument = new PrintedPdfDocument(mContext, mAttributes);

		// Before Lollipop the first write request is cancelled once.
		if(Utils.isLollyPop() == false && m_bControlFlag == true)
		{
			m_bControlFlag = false;
			mWriteResultCallback.onWriteCancelled();
			mPdfDocument.close();
			mPdfDocument = null;
		}
		else
		{

			if (cancellationSignal.isCanceled())
			{
				mWriteResultCallback.onWriteCancelled();
				mPdfDocument.close();
				mPdfDocument = null;
			}
			else
			{
				// Only the first range is used; for 2-4 the engine is given 2 and 4 and mPageCount
				// becomes 3.
				if ((pages.length == 1) && (pages[0].equals(PageRange.ALL_PAGES)))
				{
					mFromIndex = 0;
					mToIndex = mTotalPageCount;
					mPageCount = mTotalPageCount;
				}
				else
				{
					PageRange pgRange = pages[0];
					mFromIndex = pgRange.getStart();
					mToIndex = pgRange.getEnd();
					mPageCount = mToIndex-mFromIndex+1;
				}

				// JPG selects return mode 0 and any other type selects mode 2.
				int nReturnMode = 0;
				if(m_strReturnType.equals("JPG"))
					nReturnMode = 0;
				else
					nReturnMode = 2;
				mEvInterface.ISetPrintEx(mPrintResolution, mFromIndex, mToIndex, null, nReturnMode, null, mPrintPath, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Builds one PDF page per rendered image, using indexes 0 to mPageCount-1. It stops with a
	 * failure at the first image that is missing. On success it writes to the destination and
	 * reports the pages written. The document is closed whether the write succeeds or fails.
	 */
	public void setEngineCompleate()
	{
			// Image files are looked up by loop index from number 1 upward whatever mFromIndex is,
			// so the engine's output for any range has to be numbered from 1.
			for (int i = 0; i < mPageCount; i++)
			{
				final PdfDocument.Page page = mPdfDocument.startPage(i);
				if (!drawPage(page, i, mPrintPath,m_strReturnType))
				{
					mPdfDocument.finishPage(page);
					mPdfDocument.close();
					mPdfDocument = null;
					mWriteResultCallback.onWriteFailed("Error writing printed content");
					return;
				}
				mPdfDocument.finishPage(page);
			}
			try
			{
				mPdfDocument.writeTo(new FileOutputStream(mParcelFileDescriptor.getFileDescriptor()));
				// A result as long as the whole document is reported as ALL_PAGES; otherwise it is
				// reported as the single range sent to the engine.
				mWriteResultCallback.onWriteFinished(mPageCount == mTotalPageCount ? new PageRange[]{PageRange.ALL_PAGES} : new PageRange[]{new PageRange(mFromIndex, mToIndex)});
			}
			catch (final IOException e)
			{
				mWriteResultCallback.onWriteFailed("Error writing printed content");
			}
			finally
			{
				mPdfDocument.close();
				mPdfDocument = null;
			}
	}
	/**
	 * Loads the rendered image for one page and draws it, rotating it when its orientation differs
	 * from the page's; it returns false only when the file does not exist.
	 */
	private boolean drawPage(PdfDocument.Page a_Page, int a_PageNumber, String a_strPrintPath, String a_strExt)
	{
		Canvas canvas = a_Page.getCanvas();
		String strPageNum = "_0001." + a_strExt;
		String strPageName = "printimg";

		// File numbers are 1-based and zero-padded to four digits, and they are appended to the
		// print path without a separator: index 0 reads printimg_0001.JPG and index 11 reads
		// printimg_0012.JPG.
		int nCurrentPage = a_PageNumber + 1;

		if(nCurrentPage < 10)
		{
			strPageNum = "_000" +  nCurrentPage + "." + a_strExt;
		}
		else if(nCurrentPage < 100)
		{
			strPageNum = "_00" + nCurrentPage + "." + a_strExt;
		}
		else if(nCurrentPage < 1000)
		{
			strPageNum = "_0" + nCurrentPage + "." + a_strExt;
		}
		else if(nCurrentPage < 10000)
		{
			strPageNum = "_" + nCurrentPage + "." + a_strExt;
		}

		Bitmap bitmap = null;
		boolean b_isCanvasVertical = true;
		boolean b_isBitmapVertical = true;
		String strFinalPath = a_strPrintPath + strPageName + strPageNum;
		File f = new File(strFinalPath);
		if (!f.exists())
		{
			return false;
		}
		bitmap = BitmapFactory.decodeFile(strFinalPath);
		// Orientation is judged by width against height, so a square counts as vertical.
		if(((float)bitmap.getWidth()) > ((float)bitmap.getHeight()))
		{
			b_isBitmapVertical = false;
		}
		if(((float)canvas.getWidth()) > ((float)canvas.getHeight()))
		{
			b_isCanvasVertical = false;
		}
		if(b_isCanvasVertical == true && b_isBitmapVertical == true)
		{
				drawBitmap(bitmap, canvas);
		}
		else if(b_isCanvasVertical == true && b_isBitmapVertical != true)
		{
				// A landscape image on a portrait page is turned 90 degrees; createBitmap sizes
				// the new bitmap to the rotated bounds, so width and height swap, and the source
				// is recycled once copied.
				Matrix m = new Matrix();
				m.setRotate(90.0f, bitmap.getWidth(), bitmap.getHeight());
				Bitmap bitmap_rotate = null;
					bitmap_rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				bitmap.recycle();
				drawBitmap(bitmap_rotate, canvas);
		}
		else if(b_isCanvasVertical != true && b_isBitmapVertical == true)
		{
				// A portrait image on a landscape page is turned 270 degrees in the same way.
				Matrix m = new Matrix();
				m.setRotate(270.0f, bitmap.getWidth(), bitmap.getHeight());
				Bitmap bitmap_rotate = null;
					bitmap_rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				bitmap.recycle();
				drawBitmap(bitmap_rotate, canvas);
		}
		else if(b_isCanvasVertical != true && b_isBitmapVertical != true)
		{
				drawBitmap(bitmap, canvas);
		}
		return true;
	}
	/**
	 * Scales width and height separately to the page size from onLayout, so the image fills the
	 * page without keeping its aspect ratio; the input bitmap is recycled and must not be used
	 * afterwards.
	 */
	private void drawBitmap(Bitmap bitmapOrg, Canvas canvas)
	{
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		float scaleWidth = ((float)pageWidth) / width;
		float scaleHeight = ((float)pageHeight) / height;

		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = null;
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		bitmapOrg.recycle();
		canvas.drawBitmap(resizedBitmap, 0, 0, null);
	}
	/**
	 * Deletes each file directly inside the print folder, or creates the folder when it is
	 * missing; subfolders are not descended into.
	 */
	public void printFolderInitialize()
	{
		String filelist[] = null;
		File printPath = new File(CMDefine.OfficeDefaultPath.getInstance(mContext).PRINT_PATH());

		if (printPath.exists())
		{
			filelist = printPath.list();

			for (int loopCnt = 0; loopCnt < filelist.length; loopCnt++)
			{
				File tempFile = new File(CMDefine.OfficeDefaultPath.getInstance(mContext).PRINT_PATH() + "/" + filelist[loopCnt]);
				tempFile.delete();
			}
		}
		else
		{
			if (!printPath.isDirectory())
			{
				printPath.mkdirs();
			}
		}
	}
}
