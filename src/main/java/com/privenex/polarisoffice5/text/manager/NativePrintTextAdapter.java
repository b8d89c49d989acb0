/*
 * Prints the editor's text through the Android print framework by drawing it as plain 12-point
 * text on PDF pages. onLayout measures the page, wraps all block text into lines stored in a
 * LineList file and reports the page count. onWrite then reads those lines back in order, drawing
 * a fixed number per page and skipping the lines of pages outside the requested ranges. The
 * LineList reader position ties each page index to its lines, so pages are visited in ascending
 * order. onStart and onFinish empty the print folder, and onFinish also releases the document,
 * callbacks and line file.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativePrintTextAdapter extends PrintDocumentAdapter
{
	// context
	private Context				mContext;
	private String 				mPrintPath;
	// EditCtrl
	private EditCtrl				mEditCtrl;
	// PrintAttribute
	private PrintAttributes		mAttributes;
	// FileName
	private String 					mFileName = null;
	// 작업 취소 신호
	private CancellationSignal	mCancellationSignal;
	// onWrite 발생 시
	private PrintedPdfDocument	mPdfDocument;
	// onLayout 발생 시
	private  int					mTotalPageCount;
	private LayoutResultCallback  mLayoutResultCallback;
	
	private	LineList				mLinelist;

	// onWrite 발생 시
	private WriteResultCallback 	mWriteResultCallback;
	private ParcelFileDescriptor 	mParcelFileDescriptor;

	// EditCtrl에서 받아오는 값
	private int					mTotalBlockCount;
	private int					mCurBlockCount;

	// Border와 관련된 정보
	private float					mPageHeight;
	private float					mPageWidth;
	private float					m_oneLineWidth;
	private float					mHeightMargin;
	private float					mWidthMargin;
	
	// PrintedPdfDocument에 직접 Text를 출력하기 때문에 Font 정보를 가지고 있어야 한다.
	private final int				PrintedTextSize = 12;
	/**
	 * Vertical advance per printed line, in points; it sets both the baseline step in drawPage and
	 * the number of lines per page.
	 */
	private final float				PrintedTextHeight = 20.58f;
	/**
	 * Lines that fit on one page, set during layout and used by drawPage and by onWrite to skip
	 * unrequested pages.
	 */
	private float					mPagePerLine = -1;
	
	/**
	 * Set by onStart. When Utils.isLollyPop() is false, onWrite cancels the first write that sees
	 * the flag set and then clears it.
	 */
	private boolean m_bControlFlag = false;

	private boolean m_bChanged = false;
	
	/**
	 * The job name is the given name with its extension replaced by .pdf, or a fixed name when
	 * none is given.
	 */
	public NativePrintTextAdapter(Context a_context, EditCtrl a_editCtrl, String name)
	{
		// mContext, mPrintPath
		mContext	= a_context;
		mPrintPath	= CMDefine.OfficeDefaultPath.getInstance(mContext).PRINT_PATH();
		// EditCtrl
		mEditCtrl	= a_editCtrl;
		
		if(name != null)
			mFileName = FileUtils.getFileNameWithoutExt(name) + ".pdf";
		else
			mFileName = "Print_Document.pdf";
	}

	@Override
	public void onStart()
	{
		m_bControlFlag = true;
		// 전체 Block 개수를 받아온다.
		mTotalBlockCount = mEditCtrl.getBlockCount();
		mLinelist = new LineList(mContext);

		mHeightMargin = 0;
		mWidthMargin = 0;
		printFolderInitialize();
		super.onStart();
	}
	
	@Override
	public void onFinish()
	{
		// Print 관련 자원 해제
		if(mPdfDocument != null)
		{
			mPdfDocument.close();
			mPdfDocument = null;
		}
		if (mLinelist != null) {
			mLinelist.delete();
			mLinelist = null;
		}
		
		mAttributes = null;
		mWriteResultCallback = null;
		mLayoutResultCallback = null;
		mParcelFileDescriptor = null;
		printFolderInitialize();
		super.onFinish();
	}

	@Override
	public void onLayout(PrintAttributes    oldAttributes,          // 구 프린트 속성
				         PrintAttributes    newAttributes,          // 바뀐 프린트 속성
				         CancellationSignal cancellationSignal,     // 작업 취소신호
				         LayoutResultCallback callback,             // Layout 결과 전달을 위한 callback
				         Bundle             metadata)
	{
		// 전역변수로 보유해야하는 값.
		mLayoutResultCallback 	= callback;
		mAttributes				= newAttributes;
		mCancellationSignal 	= cancellationSignal;
		
		// A cancelled request is answered at once, without measuring the text.
		if (mCancellationSignal.isCanceled())
		{
			// 현재 까지 진행된 onLayout 취소 동작 onLayoutCancelled
			mLayoutResultCallback.onLayoutCancelled();
			return;
		}
		
		// mils 단위를 point 단위로 변환
		mPageHeight = newAttributes.getMediaSize().getHeightMils()/1000f * 72;
		mPageWidth = newAttributes.getMediaSize().getWidthMils()/1000f * 72;
		
		// Margins take 13% of the width and 11% of the height on each side, leaving about 440.6 by
		// 656.5 points for text on that sheet.
		mWidthMargin = (float) (mPageWidth * 13.0 / 100.0);
		mHeightMargin = (float) (mPageHeight * 11.0 / 100.0);
		mPageWidth = mPageWidth - (2*mWidthMargin);
		mPageHeight = mPageHeight - (2*mHeightMargin);
		
		// A result of -1 means the wrap was cancelled or stopped, and the layout is reported as
		// cancelled.
		int totalLineCount = getTextLineResizing();
		if (totalLineCount == -1) {
			mLayoutResultCallback.onLayoutCancelled();
			return;
		}
		
		mTotalPageCount = getPageResizing(totalLineCount);
		if (mTotalPageCount == -1) {
			mLayoutResultCallback.onLayoutCancelled();
			return;
		}

		// No lines means no pages, which is reported as a failed layout.
		if (mTotalPageCount == 0) {
			mLayoutResultCallback.onLayoutFailed(mContext.getResources().getString(R.string.dm_print_failed));
		}
		
		// 이전 속성과 달라졌는지 여부
		m_bChanged = !mAttributes.equals(oldAttributes);
		
		// 문서 정보 생성
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(mFileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(mTotalPageCount).build();
		
		// The changed flag tells the framework whether pages written earlier must be rewritten.
		callback.onLayoutFinished(info, m_bChanged);
	}
	
	/**
	 * Block 텍스트를 페이지 폭에 맞게 줄 단위로 나누어 LineList에 저장하고 줄 수를 반환한다.
	 * 취소되거나 출력이 중단되면 -1을 반환한다.
	 */
	private int getTextLineResizing() {
		int textLine = 0;		

		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(PrintedTextSize);
		
		String strTemp;
		boolean isLast = false;
		
		int startPosition = 0;
		// Maximum number of characters the wrap looks back for a space before cutting a word.
		// Pages narrower than 130 points use floor(width / 11) - 2, so 110 points gives 8.
		int textLineMax = 10;

		if (mPageWidth < 130) {
			textLineMax = (int)Math.floor(mPageWidth / 11.0) - 2;
		}
		
		m_oneLineWidth = 0.0f;
		mCurBlockCount = 0;

		// LineList 재생성
		if(mLinelist != null) {
			mLinelist.delete();
			mLinelist = null;
		}

		// A fresh LineList truncates the line file, so each layout pass starts with no lines.
		mLinelist = new LineList(mContext);
		
		StringBuffer mBlockText = new StringBuffer();
		
		mBlockText.append(mEditCtrl.getBlockText(mCurBlockCount));
		
		// A single block narrower than the page is split only at line breaks.
		if (mTotalBlockCount <= 1 && paint.measureText(mBlockText.substring(0, mBlockText.length())) < mPageWidth) {
			final String[] splitString = mBlockText.substring(0, mBlockText.length()).split("\n");

			for(String oTemp : splitString) {
				mLinelist.add(oTemp);
			}
			textLine += splitString.length;

			mLinelist.finishAdd();
		} else {
			boolean measureflag = true;
			// Each pass adds the width of the character before position i and looks at the
			// character at i. A line ends at a line break or when the summed width exceeds the
			// text width. An index outside the buffer throws, and the catch below treats that as
			// reaching the end of the current text.
			for(int i = 0 ; true ; i++){
				if (mEditCtrl.getActParent().getPrintStopFlag()) {
					break;
				}
				
				try {
					if (mCancellationSignal.isCanceled()) {
						mLinelist.finishAdd();
						return -1;
					}
					
					m_oneLineWidth += paint.measureText(mBlockText.substring( startPosition + i - 1, startPosition + i ));
					if ((m_oneLineWidth > mPageWidth) || (mBlockText.charAt(startPosition + i) == '\n')) {
						m_oneLineWidth = 0.0f;
						// At a line break the line ends before the break and the next line starts
						// after it.
						if (mBlockText.charAt(startPosition + i) == '\n') {
							strTemp = mBlockText.substring(startPosition, startPosition + i);
							mLinelist.add(strTemp);
							textLine++;
							
							if (mBlockText.charAt(startPosition + i) == '\n') {
								startPosition = startPosition + 1;
							}
							startPosition = startPosition + i;
							i = 0;
						} else {
							// If a space is among the last two measured characters, the line ends
							// before the last measured one.
							if (mBlockText.charAt(startPosition + i - 2) == ' ' || mBlockText.charAt(startPosition + i - 1) == ' ') {
								strTemp = mBlockText.substring(startPosition, startPosition + i - 1);
								mLinelist.add(strTemp);
								textLine++;
								
								if (mBlockText.charAt(startPosition + i) == '\n') {
									startPosition = startPosition + 1;
								}
								startPosition = startPosition + i - 1;
								i = 0;
							} else {
								// Otherwise the line ends after a space found just before the
								// break point, or after one found scanning further back up to
								// textLineMax characters.
								int breakPosition = startPosition + i - 2;
								int z = 2;
								if (mBlockText.charAt(breakPosition - 1) == ' ') {
									strTemp = mBlockText.substring(startPosition, breakPosition);
									mLinelist.add(strTemp);
									textLine++;
									
									startPosition = breakPosition;
									i = 0;
								} else {
									measureflag = true;
									// 공백이 textLineMax 이내에 없으면 단어 중간에서 자른다.
									while (mBlockText.charAt(breakPosition - z) != ' ') {
										// When no space lies within the limit, the word is cut and
										// the line takes text up to and including breakPosition.
										if (z > textLineMax) {
											strTemp = mBlockText.substring(startPosition, breakPosition + 1);
											mLinelist.add(strTemp);
											textLine++;
											
											startPosition = breakPosition + 1;
											i = 0;											
											measureflag = false;
											break;
										}
										z++;
									}
									if (measureflag) {
										// The line keeps the space at breakPosition - z: with z of
										// 4 it ends at breakPosition - 3, and the next line starts
										// with the following word.
										strTemp = mBlockText.substring(startPosition, breakPosition - z + 1);
										mLinelist.add(strTemp);
										textLine++;
										
										startPosition = breakPosition - z + 1;
										i = 0;
									}
								}
							}
						}
					}

				} catch (Exception e) {
					// 현재 Block의 끝에 도달하면 남은 텍스트에 다음 Block을 이어 붙인다.
					if(mCurBlockCount < mTotalBlockCount){
						// The unwrapped rest is kept and the next block is appended, so text that
						// spans blocks wraps as one run.
						strTemp = mBlockText.substring(startPosition);
						mCurBlockCount++;
						mBlockText.setLength(0);
						mBlockText.append(strTemp);
						mBlockText.append(mEditCtrl.getBlockText(mCurBlockCount));
						startPosition = 0;
						i=0;
						m_oneLineWidth = 0.0f;
					}else{
						// Once every block has been appended, one more pass runs over the rest. On
						// the pass after that, the remainder becomes the last line and the count
						// is returned.
						if(mCurBlockCount == mTotalBlockCount && isLast == false){
							strTemp = mBlockText.substring(startPosition);
							mBlockText.setLength(0);
							mBlockText.append(strTemp);
							isLast = true;
							startPosition = 0;
							i=0;
							m_oneLineWidth = 0.0f;
						}else{
							strTemp = mBlockText.substring(startPosition);
							mLinelist.add(strTemp);
							textLine++;
							mLinelist.finishAdd();
							m_oneLineWidth = 0.0f;
							return textLine;
						}
					}
				}
			}
			// 출력 중단 요청으로 종료된 경우
			mLinelist.finishAdd();
			return -1;
		}
		return textLine;
	}
	
	/**
	 * Lines per page is floor(text height / 20.58) and pages are ceil(lines / lines per page).
	 * With 656.5 points that gives 31 lines per page, so 70 lines need 3 pages.
	 */
	private int getPageResizing(int a_totalLineCount) {
		int totalPageCount;
		
		mPagePerLine 	= (int)Math.floor(mPageHeight / PrintedTextHeight);
		totalPageCount 	= (int)Math.ceil((float)a_totalLineCount / mPagePerLine);
		
		return totalPageCount;
	}

   @Override
   public void onWrite(PageRange[]        pages,                  // Write 할 페이지 범위
					   ParcelFileDescriptor destination,           // Write 할 위치 정보를 갖는 Descriptor
					   CancellationSignal cancellationSignal,      // 작업 취소신호
					   WriteResultCallback callback)               // Write 결과 전달을 위한 callback
   {
	   // A new PDF document is created on each write call and closed before the call returns.
	   mPdfDocument = new PrintedPdfDocument(mContext, mAttributes);
	   
	   // callback과 descriptor를 필드로 보관한다.
	   mWriteResultCallback = callback;
	   mParcelFileDescriptor = destination;
	   
	   // When Utils.isLollyPop() is false, the first write after onStart only clears the control
	   // flag and is cancelled; later writes draw the pages.
	   if(Utils.isLollyPop() || !m_bControlFlag)
	   {
	   
		   // Reading starts again from the first line, so page i gets the lines from i ×
		   // mPagePerLine onward.
		   mLinelist.reset();
		   
		   for(int i = 0 ; i < mTotalPageCount ; i++)
		   {
			   if (cancellationSignal.isCanceled())
			   {
					mWriteResultCallback.onWriteCancelled();
					mPdfDocument.close();
					mPdfDocument = null;
					
					return;
			   }
			   
				// Page가 PageRange 내에 있으면 document에 page를 삽입해 준다.
				if(pageInRange(pages, i))
				{
					PdfDocument.Page page = mPdfDocument.startPage(i);
					drawPage(page, i);
					mPdfDocument.finishPage(page);
				}
				else
				{
					// Once past the end of the last range, no later page is drawn; this expects
					// the ranges in ascending order.
					if(i > pages[pages.length - 1].getEnd())
						break;
					else{
						// 범위 밖의 페이지는 해당 줄들을 건너뛴다.
						for(int z=1;z<=mPagePerLine;z++){
							mLinelist.get();
						}
					}
				}
		   }

		   try 
		   {
			    // On a write error the failure is reported and onWriteFinished is skipped; the
			    // finally block closes the document either way.
			    mPdfDocument.writeTo(new FileOutputStream(mParcelFileDescriptor.getFileDescriptor()));
		   } 
		   catch (IOException e) 
		   {
				    mWriteResultCallback.onWriteFailed(mContext.getResources().getString(R.string.dm_print_failed));
					return;
		   } 
		   finally 
		   {
		        mPdfDocument.close();
		        mPdfDocument = null;
		   }

			// write가 끝났음을 알린다.
			mWriteResultCallback.onWriteFinished(pages);
	   }
	   else
	   {
		   m_bControlFlag = false;
		   mPdfDocument.close();
		   mPdfDocument = null;
		   mWriteResultCallback.onWriteCancelled();
	   }
   }

	private boolean pageInRange(PageRange[] pageRanges, int page)
	{
		boolean contains = false;
		for (int i = 0; i < pageRanges.length; i++) {
			if(page >= pageRanges[i].getStart() && page <= pageRanges[i].getEnd()) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	private boolean drawPage(PdfDocument.Page a_Page, int a_PageNumber)
	{
		Canvas canvas = a_Page.getCanvas();
		// Each baseline sits one line height below the previous one, so the first is one line
		// height under the top margin. Null lines past the end of the file leave the rest of the
		// page blank.
		float titleBaseLine = mHeightMargin;
		float leftMargin = mWidthMargin;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(PrintedTextSize);
		String temp;
		
		for(int i=0;i<mPagePerLine;i++){
			titleBaseLine += PrintedTextHeight;
			temp = mLinelist.get();
			if (temp != null) {
				canvas.drawText(temp, leftMargin, titleBaseLine, paint);
			}
		}
		
		return true;
	}
	
	// Print 폴더의 파일을 모두 삭제하고, 폴더가 없으면 생성한다.
	public void printFolderInitialize(){
		File temp = new File(mPrintPath);
		if (temp.exists()) {	
			String[] filelist = temp.list();
			for(int listcnt = 0; listcnt < filelist.length; listcnt++	){
				File tempFile = new File(mPrintPath+"/"+filelist[listcnt]);
				tempFile.delete();
			}
		} else {
			// A missing folder is created together with any missing parent folders.
			if (!temp.isDirectory()){
				temp.mkdirs();
			}
		}
	}
}
